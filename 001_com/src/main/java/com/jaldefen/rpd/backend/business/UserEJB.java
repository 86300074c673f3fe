/*
 * Serves user-centred reads as a stateless EJB: domains and tasks for a user, and users found
 * through conflicts within an organisational unit. Each method opens a DAO, delegates to the
 * IUserDirect implementation with that DAO, closes it and returns the list. Failures pass through
 * ExceptionChecker and surface as BackendException code 0. The incompatible-user search differs
 * from the other two in using a ConflictDAO, the true connection flag and the token's OU
 * visibility for the realm.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.backend.dao.ConflictDAO;
import com.jaldefen.rpd.backend.dao.UserDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.IUserDirect;
import com.jaldefen.rpd.common.interfaces.local.UserLocal;
import com.jaldefen.rpd.common.interfaces.remote.UserRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * ACCESSREQUESTS is authorised here in addition to the applications accepted by TaskIncompEJB.
 */
@AuthorizedApplicationsBy(applications={IdeasApplications.ACCESSGOVERNANCECORE,IdeasApplications.ACCESSRISKCONTROLS,IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP,IdeasApplications.ACCESSREQUESTS})
@Interceptors(value={Interceptor.class,AuthInterceptor.class})
@Stateless(name="rpd.UserEJB")
@TransactionManagement (TransactionManagementType.BEAN)
public class UserEJB extends ARpdEjb implements UserLocal,UserRemote{

	public static final String	COPYRIGHT	= "Licensed Materials - Property of Northwind Systems\n"+
	"5725-T18\n"+
	"(C)Copyright Northwind Systems 2014-2016.\n"+
	"US Government Users Restricted Rights - Use, duplication or\n"+
	"disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

	// Resolved under this bean's own @Stateless name and shared by all three methods.
	private IUserDirect userDirect = (IUserDirect)DirectFactory.getDirectInterface("rpd.UserEJB");
	
	@AuthorizedBy(auths={"*"})
	public BeanList<DomainBean> findDomain(DomainBean domainBean,UserBean userBean,EnvironmentBean envBean,Paging paging, String token,String realm) throws BackendException {
		UserDAO dao = new UserDAO(getLogger(dbUser));
		try{
			// Unlike findIncompUser, both plain reads open their connection with false in the
			// commit-flag position.
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<DomainBean> blDomain=userDirect.findDomain(domainBean, userBean, envBean, paging, dao);
			dao.closeConnection();
			return blDomain;
		}catch(Exception ex){
			ExceptionChecker.check(ex,dao,getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	@AuthorizedBy(auths={"*"})
	public BeanList<TaskBean> findTask(TaskBean taskBean,UserBean userBean,EnvironmentBean envBean,Paging paging, String token,String realm) throws BackendException {
		UserDAO dao = new UserDAO(getLogger(dbUser));
		try{
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<TaskBean> blTask=userDirect.findTask(taskBean, userBean, envBean, paging, dao);
			dao.closeConnection();
			return blTask;
		}catch(Exception ex){
			ExceptionChecker.check(ex,dao,getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	@AuthorizedBy(auths = { "*" })
	public BeanList<UserBean> findIncompUser(UserBean userBean, OrgUnitBean ou, boolean hier,EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
		// ConflictDAO rather than UserDAO, so the direct call runs this search on a
		// conflict-oriented DAO.
		ConflictDAO dao = new ConflictDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			// The organisational-unit visibility for the caller's realm becomes the scope code
			// passed to the direct call; ou and hier are forwarded as given.
			String code_scope = readToken.getOUVis(realm);
			BeanList<UserBean> bL = userDirect.findIncompUser(userBean, ou, hier, envBean, paging,code_scope, dao);
			dao.closeConnection();
			return bL;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
}
