/*
 * Manages domains within an environment: creates, changes and deletes a domain, links or unlinks
 * entitlement profiles, applications and remediations, and pages through domains and their linked
 * items. Each method opens a DomainDAO connection, passes the work to the IDomainDirect held in a
 * field, and closes the connection on success. On any exception it passes the DAO to
 * ExceptionChecker.check and then throws a BackendException with code 0. Every method that changes
 * data is annotated RPD/MODIFY_DOMAIN, while the find methods are annotated "*". Only delete,
 * insert and update give the connection an operation code, and each generates one when the caller
 * passes null.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.DomainDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.IDomainDirect;
import com.jaldefen.rpd.common.interfaces.local.DomainLocal;
import com.jaldefen.rpd.common.interfaces.remote.DomainRemote;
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
 * EJB Session Bean for {@link com.jaldefen.rpd.common.interfaces.local.DomainLocal}
 */
@Stateless(name = "rpd.DomainEJB")
@TransactionManagement(TransactionManagementType.BEAN)
@Interceptors({Interceptor.class, AuthInterceptor.class})
@AuthorizedApplicationsBy(applications = {IdeasApplications.ACCESSGOVERNANCECORE,
		IdeasApplications.ACCESSRISKCONTROLS,IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP})
public class DomainEJB extends ARpdEjb implements DomainLocal, DomainRemote {

	// Looked up once per bean instance under the same key as the @Stateless name. Because the bean
	// is stateless and pooled, successive calls share this Direct and keep their own data in
	// arguments and the per-call DAO.
	private IDomainDirect domainDirect = (IDomainDirect) DirectFactory.getDirectInterface("rpd.DomainEJB");

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" +
            "5725-T18\n" +
            "(C)Copyright Examplesoft Inc. 2014-2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

	@AuthorizedBy(auths={"RPD/MODIFY_DOMAIN"})
	public void delete(DomainBean domainBean, EnvironmentBean envBean, String cod_oper, String token, String realm)
	throws BackendException {
		// A caller-supplied code is kept as is. Null is replaced by a generated code before the
		// connection opens, so setConnection receives whichever of the two applies.
		if (cod_oper==null) {
			cod_oper = generateCod_Operation();
		}
		// Created outside the try so that the catch can pass this same DAO to
		// ExceptionChecker.check even when setConnection itself failed.
		DomainDAO dao = new DomainDAO(getLogger(dbUser));
		try {
			
			// The fourth argument is the operation code. In the link, unlink and find methods this
			// position is null.
			dao.setConnection(true,dbUser,getReadToken().getLastModUser(),cod_oper, getApplication());
			this.domainDirect.delete(domainBean, envBean, dao);
			// Runs only if the Direct returns normally. Otherwise the open connection is left
			// inside the DAO that goes to ExceptionChecker.check.
			dao.closeConnection();
		}
		catch (Exception ex) {
			// If check returns, a BackendException with code 0 is thrown without the original
			// exception. If check throws, its exception propagates instead.
			ExceptionChecker.check(ex,dao,getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths={"RPD/MODIFY_DOMAIN"})
	public DomainBean insert(DomainBean domainBean, EnvironmentBean envBean, String cod_operation, String token, String realm)
	throws BackendException {
		// Same rule as delete: a null code is replaced with a generated one, and a non-null code
		// is used unchanged.
		if (cod_operation==null) {
			cod_operation = generateCod_Operation();
		}
		DomainDAO dao = new DomainDAO(getLogger(dbUser));
		try {
			dao.setConnection(true,dbUser,getReadToken().getLastModUser(),cod_operation, getApplication());
			// The bean returned by the Direct replaces the argument and is what the caller
			// receives, so any values the Direct sets during insertion reach the caller only
			// through this return.
			domainBean = this.domainDirect.insert(domainBean, envBean, dao);
			dao.closeConnection();
			return domainBean;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex,dao,getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths={"*"})
	public BeanList<DomainBean> find(DomainBean domainBean, EnvironmentBean envBean, Paging paging, String token, String realm)
	throws BackendException {
		DomainDAO dao = new DomainDAO(getLogger(dbUser));
		BeanList<DomainBean> bl = new BeanList<DomainBean>();
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			// paging and the filter bean domainBean are passed through unchanged; the Direct and
			// the DAO decide what is selected and how it is paged.
			bl = this.domainDirect.find(domainBean, envBean, paging, dao);
			dao.closeConnection();
			return bl;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths={"RPD/MODIFY_DOMAIN"})
	public void update(DomainBean domainBean, EnvironmentBean envBean, String cod_oper, String token, String realm)
	throws BackendException {
		// Same operation-code rule as delete and insert: null gets a generated code before the
		// connection opens.
		if (cod_oper==null) {
			cod_oper = generateCod_Operation();
		}
		DomainDAO dao = new DomainDAO(getLogger(dbUser));
		try {
			
			dao.setConnection(true,dbUser,getReadToken().getLastModUser(),cod_oper, getApplication());
			this.domainDirect.update(domainBean, envBean, dao);
			dao.closeConnection();
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex,dao,getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths={"RPD/MODIFY_DOMAIN"})
	public void addProfile(BeanList<EntitlementBean> blProfile, DomainBean domainBean, EnvironmentBean envBean, String token, String realm)
	throws BackendException {
		DomainDAO dao = new DomainDAO(getLogger(dbUser));
		try {
			// No operation code is given here. The connection opens with null, as in every other
			// link and unlink method of this class.
			dao.setConnection(true,dbUser,getReadToken().getLastModUser(),null, getApplication());
			// The whole batch in blProfile goes to the Direct in one call over the single
			// connection opened above.
			this.domainDirect.addProfile(blProfile, domainBean, envBean, dao);
			dao.closeConnection();
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex,dao,getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths={"RPD/MODIFY_DOMAIN"})
	public void removeProfile(BeanList<EntitlementBean> blProfile, DomainBean domainBean, EnvironmentBean envBean, String token, String realm)
	throws BackendException {
		DomainDAO dao = new DomainDAO(getLogger(dbUser));
		try {
			dao.setConnection(true,dbUser,getReadToken().getLastModUser(),null, getApplication());
			// Mirror of addProfile: same connection settings, with the batch handed to the
			// Direct's removal method.
			this.domainDirect.removeProfile(blProfile, domainBean, envBean, dao);
			dao.closeConnection();
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex,dao,getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths={"RPD/MODIFY_DOMAIN"})
	public void addApplication(BeanList<ApplicationBean> blApplication, DomainBean domainBean, EnvironmentBean envBean, String token, String realm)
	throws BackendException {
		DomainDAO dao = new DomainDAO(getLogger(dbUser));
		try {
			dao.setConnection(true,dbUser,getReadToken().getLastModUser(),null, getApplication());
			// Applications in blApplication are linked to domainBean within envBean by one Direct
			// call over this connection.
			this.domainDirect.addApplication(blApplication, domainBean, envBean, dao);
			dao.closeConnection();
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex,dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths={"RPD/MODIFY_DOMAIN"})
	public void removeApplication(BeanList<ApplicationBean> blApplication, DomainBean domainBean, EnvironmentBean envBean, String token, String realm)
	throws BackendException {
		DomainDAO dao = new DomainDAO(getLogger(dbUser));
		try {
			dao.setConnection(true,dbUser,getReadToken().getLastModUser(),null, getApplication());
			this.domainDirect.removeApplication(blApplication, domainBean, envBean, dao);
			dao.closeConnection();
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex,dao,getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths={"*"})
	public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, DomainBean domainBean, EnvironmentBean envBean, Paging paging, String token, String realm)
	throws BackendException {
		DomainDAO dao = new DomainDAO(getLogger(dbUser));
		BeanList<ApplicationBean> blApplication = new BeanList<ApplicationBean>();
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			// The Direct's list replaces the empty list created above. That empty list is never
			// returned, because a failure ends in the catch.
			blApplication =this.domainDirect.findApplication(applicationBean, domainBean, envBean, paging, dao);
			dao.closeConnection();
			return blApplication;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "*" })
	public BeanList<TaskBean> findTask(TaskBean taskBean, DomainBean domainBean, EnvironmentBean envBean, Paging paging, String token, String realm)
	throws BackendException {
		DomainDAO dao = new DomainDAO(getLogger(dbUser));
		
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			
			// Domain tasks are filtered by taskBean and paged by paging. The result is held in a
			// local so that the connection can be closed before it is returned.
			BeanList<TaskBean> result = this.domainDirect.findTask(taskBean, domainBean, envBean, paging, dao); 
			
			dao.closeConnection();
			
			return result;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths={"RPD/MODIFY_DOMAIN"})
	public void addRemediation(BeanList<RemediationBean> blRemediationBean, DomainBean domainBean, EnvironmentBean envBean, String cod_operation, String token, String realm)
	throws BackendException {
		DomainDAO dao = new DomainDAO(getLogger(dbUser));
		try {
			dao.setConnection(true,dbUser,getReadToken().getLastModUser(),null, getApplication());
			// The batch in blRemediationBean is linked to domainBean within envBean by a single
			// Direct call.
			this.domainDirect.addRemediation(blRemediationBean, domainBean, envBean, dao);
			dao.closeConnection();
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex,dao,getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths={"*"})
	public BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, DomainBean domainBean, EnvironmentBean envBean, Paging paging, String token, String realm)
	throws BackendException {
		DomainDAO dao = new DomainDAO(getLogger(dbUser));
		BeanList<RemediationBean> bl = new BeanList<RemediationBean>();
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			// remediationBean is the filter, and paging limits what comes back; both reach the
			// Direct unchanged.
			bl = this.domainDirect.findRemediation(remediationBean, domainBean, envBean, paging, dao);
			dao.closeConnection();
			return bl;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths={"RPD/MODIFY_DOMAIN"})
	public void removeRemediation(BeanList<RemediationBean> blRemediationBean, DomainBean domainBean, EnvironmentBean envBean, String cod_operation, String token, String realm)
	throws BackendException {
		DomainDAO dao = new DomainDAO(getLogger(dbUser));
		try {
			dao.setConnection(true,dbUser,getReadToken().getLastModUser(),null, getApplication());
			// Mirror of addRemediation, with the same null operation code on the connection.
			this.domainDirect.removeRemediation(blRemediationBean, domainBean, envBean, dao);
			dao.closeConnection();
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex,dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths={"*"})
	public BeanList<EntitlementBean> findProfile (EntitlementBean filterProfileBean, DomainBean domainBean, EnvironmentBean envBean, Paging paging, String token, String realm)
	throws BackendException {
		DomainDAO dao = new DomainDAO(getLogger(dbUser));
		BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();
		try {
			// As with getCompareEntitlement in CompareEnvironmentEJB, the second setConnection
			// argument is getClientInfo() rather than dbUser. This is the only method in this
			// class that does so.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			bl = this.domainDirect.findProfile(filterProfileBean, domainBean, envBean, paging, dao);
			dao.closeConnection();
			return bl;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
}
