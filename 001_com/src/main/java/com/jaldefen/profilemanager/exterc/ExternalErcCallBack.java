/*
 * Lifecycle interceptor for construction, activation, passivation and destruction that lets each
 * callback continue down the chain unchanged.
 */
package com.jaldefen.profilemanager.exterc;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.PostActivate;
import javax.ejb.PrePassivate;
import javax.interceptor.InvocationContext;

/**
 * Interceptor lifecycle callbacks; every method only proceeds, so the interceptor has no effect on
 * construction, activation, passivation or destruction.
 */
public class ExternalErcCallBack {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
    "5725-T18\n" +
    "(C)Copyright IBM Corp. 2014-2016.\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    @PostConstruct
	public void construct(InvocationContext ctx){
		proceed(ctx);
	}
	
	@PostActivate
	public void activate(InvocationContext ctx){
		proceed(ctx);
	}

	@PrePassivate
	public void passivate(InvocationContext ctx){
		proceed(ctx);
	}
	
	@PreDestroy
	public void destroy(InvocationContext ctx){
		proceed(ctx);
	}

	/**
	 * The callback methods declare no checked exceptions, so a checked exception from
	 * ctx.proceed() is wrapped in a RuntimeException. Runtime exceptions are rethrown as they are,
	 * which keeps their type for the container.
	 */
	private void proceed(InvocationContext ctx){
		try {
			ctx.proceed();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
}
