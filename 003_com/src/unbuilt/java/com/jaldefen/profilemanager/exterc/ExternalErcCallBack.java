/*
 * Interceptor lifecycle callbacks for post-construct, post-activate, pre-passivate and
 * pre-destroy. Each one receives the InvocationContext and does nothing with it, so bean lifecycle
 * behaviour is unchanged.
 */
package com.jaldefen.profilemanager.exterc;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.PostActivate;
import javax.ejb.PrePassivate;
import javax.interceptor.InvocationContext;

public class ExternalErcCallBack {

	@PostConstruct
	public void construct(final InvocationContext invocationContext) {		
	}	

	@PostActivate
	public void activate(final InvocationContext invocationContext) {		
	}	

	@PrePassivate 
 	public void passivate(final InvocationContext invocationContext) { 		  
	}		 

	@PreDestroy
	public void destroy(final InvocationContext invocationContext) {		  
	}

}
