/*
 * Serves remediation records and their properties, users, domains and risks as a stateless EJB.
 * Each method opens a new RemediationDAO, hands it to remediationDirect and closes it on success;
 * on any exception it calls ExceptionChecker.check and throws BackendException(0). Methods that
 * change data require RPD/MODIFY_TASK, while lookups accept any authorization ("*"). delete,
 * insert and update accept an operation code from the caller and generate one only when it is
 * null; every other write generates its own code.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.backend.dao.RemediationDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.RemediationPropertyBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.interfaces.IRemediationDirect;
import com.jaldefen.rpd.common.interfaces.local.RemediationLocal;
import com.jaldefen.rpd.common.interfaces.remote.RemediationRemote;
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

@Interceptors({ Interceptor.class, AuthInterceptor.class })
@Stateless(name = "rpd.RemediationEJB")
@TransactionManagement(TransactionManagementType.BEAN)
@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSRISKCONTROLS, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP, IdeasApplications.ACCESSREQUESTS })
public class RemediationEJB extends ARpdEjb implements RemediationLocal, RemediationRemote {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n" + "5725-T18\n" + "(C)Copyright Example Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	// Resolved once per bean instance by the key that matches the @Stateless name; all work below
	// is delegated to it.
	private IRemediationDirect	remediationDirect	= (IRemediationDirect) DirectFactory.getDirectInterface("rpd.RemediationEJB");

	// Opens the connection with the first flag true and no operation code; findDomain and findRisk
	// pass false instead.
	@AuthorizedBy(auths = { "*" })
	public BeanList<RemediationBean> find(RemediationBean remediationBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
		RemediationDAO dao = new RemediationDAO(getLogger(dbUser));
		// This empty list is replaced by the direct result, and on failure the method throws, so
		// the initial value is never returned.
		BeanList<RemediationBean> bl = new BeanList<RemediationBean>();

		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, this.getApplication());
			bl = remediationDirect.find(remediationBean, envBean, paging, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return bl;
	}

	@AuthorizedBy(auths = { "RPD/MODIFY_TASK" })
	public void delete(RemediationBean remediationBean, EnvironmentBean envBean, String cod_oper, String token, String realm) throws BackendException {
		// Only a null code is replaced; a code supplied by the caller is used as is, so several
		// calls can share one code.
		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		RemediationDAO dao = new RemediationDAO(getLogger(dbUser));
		try {
			// cod_oper goes to the connection, not to remediationDirect.delete.
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, this.getApplication());
			remediationDirect.delete(remediationBean, envBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "RPD/MODIFY_TASK" })
	public RemediationBean insert(RemediationBean remediationBean, EnvironmentBean envBean, String cod_oper, String token, String realm) throws BackendException {
		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		RemediationDAO dao = new RemediationDAO(getLogger(dbUser));
		RemediationBean resultBean = null;
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, this.getApplication());
			// The method returns what remediationDirect.insert returns, not the remediationBean
			// argument.
			resultBean = remediationDirect.insert(remediationBean, envBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return resultBean;
	}

	@AuthorizedBy(auths = { "RPD/MODIFY_TASK" })
	public RemediationBean update(RemediationBean remediationBean, EnvironmentBean envBean, String cod_oper, String token, String realm) throws BackendException {
		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		RemediationDAO dao = new RemediationDAO(getLogger(dbUser));
		RemediationBean resultBean = null;
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, this.getApplication());
			// As in insert, the result is the direct layer's bean; resultBean stays null only if
			// that call returns null.
			resultBean = remediationDirect.update(remediationBean, envBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return resultBean;
	}

	@AuthorizedBy(auths = { "*" })
	public BeanList<PropertyBean> findProperties(RemediationPropertyBean propBean, RemediationBean remediationBean, Paging paging, String token, String realm) throws BackendException {
		RemediationDAO dao = new RemediationDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, this.getApplication());
			// The result is returned from inside the try, so closeConnection runs before the
			// method returns.
			BeanList<PropertyBean> bl = remediationDirect.findProperties(propBean, remediationBean, paging, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Like the other writes, this method needs RPD/MODIFY_TASK. The
	// same holds for deleteProperty, modifyProperty, addDomain, removeDomain, addRisk and
	// removeRisk.
	@AuthorizedBy(auths = { "RPD/MODIFY_TASK" })
	@Override
	public PropertyBean insertProperty(PropertyBean bean, RemediationBean remediationBean, String token, String realm) throws BackendException {
		RemediationDAO dao = new RemediationDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), this.getApplication());
			// bean is reassigned to the direct result, so the caller gets the returned object
			// rather than its own argument.
			bean = remediationDirect.insertProperty(bean, remediationBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return bean;
	}

	@AuthorizedBy(auths = { "RPD/MODIFY_TASK" })
	@Override
	public void deleteProperty(PropertyBean bean, String token, String realm) throws BackendException {
		RemediationDAO dao = new RemediationDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), this.getApplication());
			// The property bean is the only argument handed to the direct layer; no remediation or
			// environment goes with it.
			remediationDirect.deleteProperty(bean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "RPD/MODIFY_TASK" })
	@Override
	public void modifyProperty(BeanList<PropertyBean> bl, String token, String realm) throws BackendException {
		RemediationDAO dao = new RemediationDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), this.getApplication());
			// The whole list goes to the direct layer in one call on one connection.
			remediationDirect.modifyProperty(bl, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "*" })
	public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean orgUnitBean, RemediationBean remBean, boolean hier, Paging paging, String token, String realm) throws BackendException {
		RemediationDAO dao = new RemediationDAO(getLogger(dbUser));
		String code_scope = null;
		BeanList<UserBean> bl = new BeanList<UserBean>();
		try {
			// Read from the readToken field directly, before the connection opens, so a failure
			// here reaches the catch with the DAO not yet connected.
			code_scope = readToken.getOUVis(realm);
			// This lookup still passes a generated operation code, as findDomain does.
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), this.getApplication());
			bl = remediationDirect.findUser(userBean, orgUnitBean, remBean, hier, code_scope, paging, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return bl;
	}

	@AuthorizedBy(auths = { "*" })
	public BeanList<UserBean> findUser(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, RemediationBean remBean, boolean hier, Paging paging, String token, String realm) throws BackendException {
		RemediationDAO dao = new RemediationDAO(getLogger(dbUser));
		String code_scope = null;
		BeanList<UserBean> bl = new BeanList<UserBean>();
		try {
			code_scope = readToken.getOUVis(realm);
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), this.getApplication());
			bl = remediationDirect.findUser(userBean, groupBean, hierarchyBean, remBean, hier, code_scope, paging, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return bl;
	}

	@AuthorizedBy(auths = { "*" })
	public BeanList<DomainBean> findDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
		RemediationDAO dao = new RemediationDAO(getLogger(dbUser));
		BeanList<DomainBean> bl = new BeanList<DomainBean>();
		try {
			// Opens a read connection (false) but, unlike findRisk, with a generated operation
			// code.
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), this.getApplication());
			bl = remediationDirect.findDomain(domainBean, remediationBean, envBean, paging, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return bl;
	}

	@AuthorizedBy(auths = { "RPD/MODIFY_TASK" })
	public void addDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean envBean, String token, String realm) throws BackendException {
		// domainBean, remediationBean and envBean go unchanged to the direct layer; no null checks
		// are made here, unlike addProfile in ProfileGroupEJB.
		RemediationDAO dao = new RemediationDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), this.getApplication());
			remediationDirect.addDomain(domainBean, remediationBean, envBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "RPD/MODIFY_TASK" })
	public void removeDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean envBean, String token, String realm) throws BackendException {
		// Takes the same arguments as addDomain and gets a freshly generated operation code.
		RemediationDAO dao = new RemediationDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), this.getApplication());
			remediationDirect.removeDomain(domainBean, remediationBean, envBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "*" })
	public BeanList<RiskBean> findRisk(RiskBean riskBean, RemediationBean remediationBean, EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {
		RemediationDAO dao = new RemediationDAO(getLogger(dbUser));
		BeanList<RiskBean> bl = new BeanList<RiskBean>();
		try {
			// Opens a read connection with no operation code, the same setup as
			// ProfileGroupEJB.find.
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, this.getApplication());
			bl = remediationDirect.findRisk(riskBean, remediationBean, envBean, paging, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return bl;
	}

	@AuthorizedBy(auths = { "RPD/MODIFY_TASK" })
	public void addRisk(BeanList<RiskBean> blRiskBean, RemediationBean remediationBean, EnvironmentBean envBean, String token, String realm) throws BackendException {
		RemediationDAO dao = new RemediationDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), this.getApplication());
			// The whole risk list goes to the direct layer in one call on one connection; a null
			// or empty list is passed on without a check here.
			remediationDirect.addRisk(blRiskBean, remediationBean, envBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "RPD/MODIFY_TASK" })
	public void removeRisk(BeanList<RiskBean> blRiskBean, RemediationBean remediationBean, EnvironmentBean envBean, String token, String realm) throws BackendException {
		RemediationDAO dao = new RemediationDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(), this.getApplication());
			// Takes the same list shape as addRisk, so a set of risks added in one call can be
			// removed in one call.
			remediationDirect.removeRisk(blRiskBean, remediationBean, envBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			// As in every method here, ex is not handed to the thrown exception; only
			// ExceptionChecker.check receives it.
			throw new BackendException(0);
		}
	}

}
