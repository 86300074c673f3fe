/*
 * Exposes the incompatible-task operations (remediations, incompatible task pairs, domains and
 * incompatibility level changes) as a stateless EJB restricted to a fixed set of applications.
 * Each method follows the same sequence: it builds a fresh TaskIncompDAO, opens its connection,
 * hands the request and that DAO to the ITaskIncompDirect implementation, and closes the
 * connection. Any exception goes through ExceptionChecker with the same DAO and is replaced by a
 * BackendException with code 0. No state is kept between calls apart from the direct reference.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.rpd.backend.dao.TaskIncompDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.bean.TaskIncompBean;
import com.jaldefen.rpd.common.interfaces.ITaskIncompDirect;
import com.jaldefen.rpd.common.interfaces.local.TaskIncompLocal;
import com.jaldefen.rpd.common.interfaces.remote.TaskIncompRemote;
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
 * Bean-managed transactions mean the container starts no transaction around these methods, so each
 * call's work runs on the connection its own DAO opens. The three writing methods require
 * RPD/MODIFY_TASK, and the reads carry the wildcard auth "*".
 */
@AuthorizedApplicationsBy (applications = { IdeasApplications.ACCESSGOVERNANCECORE,IdeasApplications.ACCESSRISKCONTROLS, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP})
@Interceptors (value = { Interceptor.class, AuthInterceptor.class })
@Stateless(name = "rpd.TaskIncompEJB")
@TransactionManagement (TransactionManagementType.BEAN)
public class TaskIncompEJB extends ARpdEjb implements TaskIncompLocal, TaskIncompRemote {
	
	public static final String	COPYRIGHT	= "Licensed Materials - Property of Northwind Systems\n5725-T18\n"+
	"(C)Copyright Northwind Systems 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n"+
	"disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
	// Looked up once per bean instance under the same name the bean declares in @Stateless; every
	// method delegates its logic here and passes its own DAO in.
	private ITaskIncompDirect taskIncomp = (ITaskIncompDirect)DirectFactory.getDirectInterface("rpd.TaskIncompEJB");

	//*************************************************
	//******************* REMEDIATION *****************
	//*************************************************
	
	@AuthorizedBy (auths = { "RPD/MODIFY_TASK" })
	public void addRemediation(BeanList<RemediationBean> blRemediationBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean, String cod_operation, String token, String realm) throws BackendException {
		// A new DAO per call, so no connection is shared between concurrent requests on the pooled
		// stateless instances.
		TaskIncompDAO dao = new TaskIncompDAO(getLogger(dbUser));
		try {
			// The leading true sits where ArcDirect.openDAO places its commit flag; all five
			// methods of this bean open their connection this way.
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			taskIncomp.addRemediation(blRemediationBean, taskIncompBean, envBean, dao);
			// The connection is closed only on the success path; on failure the still-open DAO is
			// handed to ExceptionChecker below.
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			// Whatever the original exception, the caller sees only BackendException code 0;
			// details reach the caller only through what ExceptionChecker does with the logger.
			throw new BackendException(0);
		}
	}

	@AuthorizedBy (auths = { "*" })
	public BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
		TaskIncompDAO dao = new TaskIncompDAO(getLogger(dbUser));
		BeanList<RemediationBean> bl = new BeanList<RemediationBean>();
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			bl = taskIncomp.findRemediation(remediationBean, taskIncompBean, envBean, paging, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		// Reached only when the direct call and closeConnection both succeed, since the catch
		// always throws.
		return bl;
	}

	@AuthorizedBy (auths = { "RPD/MODIFY_TASK" })
	public void removeRemediation(BeanList<RemediationBean> blRemediationBean, TaskIncompBean taskIncompBean,	EnvironmentBean envBean, String cod_operation, String token, String realm) throws BackendException{
		TaskIncompDAO dao = new TaskIncompDAO(getLogger(dbUser));
		try{
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			taskIncomp.removeRemediation(blRemediationBean, taskIncompBean, envBean, dao);
			dao.closeConnection();
		}catch (Exception ex){
			ExceptionChecker.check(ex,dao,getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	//*************************************************
	//****************** TASKINCOMPATIBILE ************
	//*************************************************
	
	@AuthorizedBy (auths = { "*" })
	public BeanList<TaskIncompBean> findTaskIncomp(TaskIncompBean taskIncompBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
		TaskIncompDAO dao = new TaskIncompDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			// The list is returned only after closeConnection succeeds; if closing throws, the
			// caller gets BackendException(0) instead of the result.
			BeanList<TaskIncompBean> bl = taskIncomp.findTaskIncomp(taskIncompBean, envBean, paging, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	//*************************************************
	//********************* DOMINI ********************
	//*************************************************
	
	@AuthorizedBy (auths = { "*" })
	public BeanList<DomainBean> findDomain(DomainBean domainBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
		TaskIncompDAO dao = new TaskIncompDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<DomainBean> bl = taskIncomp.findDomain(domainBean, taskIncompBean, envBean, paging, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	//*************************************************
	//************** MODIFY_TASKINCOMPATIBILE *********
	//*************************************************
	
	@AuthorizedBy (auths = { "RPD/MODIFY_TASK" })
	public void modifyTaskIncomp(TaskBean taskBean, TaskBean taskIncompBean, Long incompLevel, EnvironmentBean envBean, String token, String realm) throws BackendException {
		TaskIncompDAO dao = new TaskIncompDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			// Both task beans and incompLevel pass through unchanged; this bean does no validation
			// and leaves interpreting the level to the direct implementation.
			taskIncomp.modifyTaskIncomp(taskBean, taskIncompBean, incompLevel, envBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
}
