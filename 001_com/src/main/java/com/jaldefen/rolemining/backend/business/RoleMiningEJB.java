/*
 * Adds a role (entitlement) to users through a stateless bean that only the three listed
 * applications may call, wrapped by logging and authorization interceptors. Transactions are
 * bean-managed, so addRoleToUser leaves the work to an AssignRole DAO. It opens that DAO's
 * connection, runs the whole assignment through it, and closes the connection once it succeeds. On
 * failure it rolls the DAO back, logs the error and rethrows it.
 */
package com.jaldefen.rolemining.backend.business;

import com.jaldefen.profilemanager.backend.business.PMEjb;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rolemining.backend.dao.AssignRole;
import com.jaldefen.rolemining.common.interfaces.local.RoleMiningLocal;
import com.jaldefen.rolemining.common.interfaces.remote.RoleMiningRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

import org.hibernate.JDBCException;

@AuthorizedApplicationsBy(applications = {
		IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSCERTIFIER,
		IdeasApplications.ACCESSRISKCONTROLS4SAP })
@Interceptors( { Interceptor.class, AuthInterceptor.class })
@Stateless(name = "rolemining.RoleMiningEJB")
@TransactionManagement(TransactionManagementType.BEAN) 
public class RoleMiningEJB extends PMEjb implements RoleMiningLocal, RoleMiningRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\n"
    		+"US Government Users Restricted Rights - Use, duplication or\n"
    		+"disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

   
    public void addRoleToUser(EntitlementBean eBean, String token, String realm)
			throws BackendException {
    	// The DAO is built with a null logger; the next line opens its connection with dbUser, the
    	// token's last-modifying user and the calling application.
    	AssignRole dao = new AssignRole(null);
    	dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, getApplication());
    	try{
    		// The true argument makes the DAO's PersonJRDAO refresh internal SOD data for each
    		// person it updates.
    		dao.addRoleToUser(eBean, true);
    		
    		dao.closeConnection();	
    	}
    	catch (BackendException ex) {
    		// A BackendException is rolled back, logged and rethrown as is, so the caller keeps
    		// its original code.
    		dao.rollback(true);
    		getLogger(dbUser).error(ex.toString(), ex);
    		throw ex; 
		}
    	catch (Exception ex) {
    		dao.rollback(true);
    		// For JDBC failures the logged message comes from the chained next SQLException when
    		// there is one, otherwise from the SQLException itself; every non-backend failure then
    		// reaches the caller as BackendException code 0.
    		if(ex instanceof JDBCException){
    			JDBCException jdbcEx = (JDBCException)ex;
    			getLogger(dbUser).error(jdbcEx.getSQLException().getNextException() != null
    					? jdbcEx.getSQLException().getNextException().getMessage()
    					: jdbcEx.getSQLException().getMessage(), jdbcEx.getSQLException());
    		}	
    		else
    			getLogger(dbUser).error(ex.toString(), ex);
    		throw new BackendException(0);
		}
	}
}
