/*
 * Stateless session bean that serves certification template operations by forwarding each call to
 * a template direct implementation together with a freshly built TemplateDAO. Every public method
 * follows the same sequence: build a DAO with the logger for dbUser, open its connection with the
 * read token's last-modifying user and the current application, call the matching method on
 * direct, then close the connection. Writing methods first fill in a missing operation code from
 * generateCod_Operation() and pass it to setConnection, while lookups pass null. Failures go to
 * ExceptionChecker.check with the DAO, except in insert, which rolls back itself; if that check
 * returns, BackendException(0) is thrown. No call state is kept in fields, so the methods can be
 * called in any order.
 */
package com.norterix.certification.backend.business;

import com.norterix.certification.backend.dao.TemplateDAO;
import com.norterix.certification.common.bean.TemplateBean;
import com.norterix.certification.common.bean.TemplatePropBean;
import com.norterix.certification.common.interfaces.ITemplateDirect;
import com.norterix.certification.common.interfaces.local.TemplateLocal;
import com.norterix.certification.common.interfaces.remote.TemplateRemote;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * The four applications listed here are read by the authorization interceptor registered below.
 * The class runs with bean-managed transactions, so the container opens no transaction around
 * these methods. Transaction boundaries therefore come only from the DAO connection that each
 * method opens and closes.
 */
@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.JOB,
		IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ROLECONSTRUCTOR })
@Stateless(name = "certification.TemplateEJB")
@TransactionManagement(TransactionManagementType.BEAN)
@Interceptors({ Interceptor.class, AuthInterceptor.class })
public class TemplateEJB extends CertificationEjb implements TemplateLocal, TemplateRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" + "\n";

	// Resolved once in the constructor and never reassigned. Pooled stateless instances may share
	// nothing else between calls, because each method builds its own DAO instead of storing one
	// here.
	private final ITemplateDirect direct;

	public TemplateEJB() {
		// The lookup key is the same string as the bean name in @Stateless. The cast fails with a
		// ClassCastException when the bean is constructed if the factory returns anything that
		// does not implement ITemplateDirect.
		direct = (ITemplateDirect) DirectFactory.getDirectInterface("certification.TemplateEJB");
	}

	// Lists templates that match the given bean, page by page. The connection is opened with false
	// as its first argument, as in findProperty; the other lookups pass true.
	public BeanList<TemplateBean> find(TemplateBean templateBean, Paging paging, String token, String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, getApplication());
			// A null filter is swapped for a new default TemplateBean, so direct.find never
			// receives null from this method.
			if (templateBean == null) {
				templateBean = new TemplateBean();
			}
			BeanList<TemplateBean> bl = direct.find(templateBean, paging, dao);
			// The connection is closed only on the success path. On failure, the DAO is handed to
			// ExceptionChecker.check instead.
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			// If check returns rather than throwing, the generic BackendException(0) below
			// replaces the original exception for the caller.
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Creates a template and returns the bean produced by direct.insert. That returned bean may
	// differ from the argument, so callers should use the result.
	public TemplateBean insert(TemplateBean templateBean, String cod_oper, String token, String realm) throws BackendException {
		// This guard runs before any DAO or connection exists, so a null bean fails with code 310
		// and nothing needs to be rolled back.
		if (templateBean == null) {
			throw new DBMSException(310);
		}
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			// A caller may supply its own operation code. Otherwise one is generated here. For
			// example, insert(bean, null, t, r) passes the newly generated code to setConnection.
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			templateBean = direct.insert(templateBean, dao);
			dao.closeConnection();
			return templateBean;
		} catch (BackendException ex) {
			dao.rollback(true);
			getLogger(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollback(true);
			getLogger(dbUser).error(ex.toString(), ex);
			throw new BackendException(0);
		}
	}

	// Changes an existing template through direct.update inside a connection that carries an
	// operation code. No null check is made here, so a null bean is passed on to direct as it is.
	public void update(TemplateBean templateBean, String cod_oper, String token, String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.update(templateBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Deletes a template through direct.delete. It uses the same operation-code and error path as
	// update.
	public void delete(TemplateBean templateBean, String cod_oper, String token, String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.delete(templateBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Looks up organisational units against a template, with the int type passed through unchanged
	// to direct. Even though it only reads, it opens the connection with true and a null operation
	// code.
	@Deprecated
	public BeanList<OrgUnitBean> findOU(OrgUnitBean ouBean, TemplateBean templateBean, int type, Paging paging, String token, String reame)
			throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<OrgUnitBean> result = direct.findOU(ouBean, templateBean, type, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Same lookup pattern as findOU, but for groups. A HierarchyBean is passed along to
	// direct.findGroup as an extra filter argument.
	public BeanList<GroupBean> findGroup(GroupBean groupBean, HierarchyBean hierarchyBean, TemplateBean templateBean, int type, Paging paging,
			String token, String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<GroupBean> result = direct.findGroup(groupBean, hierarchyBean, templateBean, type, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Links an organisational unit to a template. addMode and type are forwarded to direct.addOU
	// unchanged, without any checks here.
	@Deprecated
	public void addOU(OrgUnitBean ouBean, TemplateBean templateBean, int addMode, int type, String cod_oper, String token, String reame)
			throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.addOU(ouBean, templateBean, addMode, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Group counterpart of addOU. The addMode and type values are interpreted only by
	// direct.addGroup.
	public void addGroup(GroupBean groupBean, TemplateBean templateBean, int addMode, int type, String cod_oper, String token, String reame)
			throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.addGroup(groupBean, templateBean, addMode, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Unlinks an organisational unit from a template. The boolean hier is forwarded as is to
	// direct.removeOU, which decides how it is used.
	public void removeOU(OrgUnitBean ouBean, TemplateBean templateBean, boolean hier, int type, String cod_oper, String token, String reame)
			throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.removeOU(ouBean, templateBean, hier, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Group counterpart of removeOU. It uses the same hier flag and the same error handling.
	public void removeGroup(GroupBean groupBean, TemplateBean templateBean, boolean hier, int type, String cod_oper, String token, String reame)
			throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.removeGroup(groupBean, templateBean, hier, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Paged lookup of applications relative to a template. The result list comes straight from
	// direct.findApplication.
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, TemplateBean templateBean, int type, Paging paging, String token,
			String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<ApplicationBean> result = direct.findApplication(appBean, templateBean, type, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Adds a whole list of applications in one call. Because the entire list goes to
	// direct.addApplication under a single connection and operation code, one failure aborts the
	// call for the whole list.
	public void addApplication(BeanList<ApplicationBean> listBean, TemplateBean templateBean, int type, String cod_oper, String token,
			String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.addApplication(listBean, templateBean, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Removes the listed applications under one generated or supplied operation code.
	public void removeApplication(BeanList<ApplicationBean> listBean, TemplateBean templateBean, int type, String cod_oper, String token,
			String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.removeApplication(listBean, templateBean, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Paged lookup of entitlements for a template.
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, TemplateBean templateBean, int type, Paging paging, String token,
			String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			// This is the only place where getClientInfo() is passed as the second argument of
			// setConnection. Every other method passes dbUser, while logging still uses dbUser.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> result = direct.findEntitlement(entBean, templateBean, type, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Adds a list of entitlements to a template under one connection.
	public void addEntitlement(BeanList<EntitlementBean> listBean, TemplateBean templateBean, int type, String cod_oper, String token,
			String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.addEntitlement(listBean, templateBean, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Removes the listed entitlements. To clear all of them without listing each one, use
	// removeAllEntitlement.
	public void removeEntitlement(BeanList<EntitlementBean> listBean, TemplateBean templateBean, int type, String cod_oper, String token,
			String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.removeEntitlement(listBean, templateBean, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Paged lookup of people (UserBean) relative to a template.
	public BeanList<UserBean> findPerson(UserBean persBean, TemplateBean templateBean, int type, Paging paging, String token, String reame)
			throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<UserBean> result = direct.findPerson(persBean, templateBean, type, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Paged lookup of accounts, expressed as PwdCfgBean, relative to a template.
	public BeanList<PwdCfgBean> findAccount(PwdCfgBean pwdCfgBean, TemplateBean templateBean, int type, Paging paging, String token,
			String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<PwdCfgBean> result = direct.findAccount(pwdCfgBean, templateBean, type, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

	}

	// Adds the listed people to a template.
	public void addPerson(BeanList<UserBean> listBean, TemplateBean templateBean, int type, String cod_oper, String token, String reame)
			throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.addPerson(listBean, templateBean, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Removes the listed people from a template.
	public void removePerson(BeanList<UserBean> listBean, TemplateBean templateBean, int type, String cod_oper, String token, String reame)
			throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.removePerson(listBean, templateBean, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Adds the listed account configurations to a template.
	public void addAccount(BeanList<PwdCfgBean> cfgBeans, TemplateBean templateBean, int type, String cod_oper, String token, String reame)
			throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.addAccount(cfgBeans, templateBean, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Removes the listed account configurations from a template.
	public void removeAccount(BeanList<PwdCfgBean> cfgBeans, TemplateBean templateBean, int type, String cod_oper, String token,
			String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.removeAccount(cfgBeans, templateBean, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Takes no list, only the template and type. direct.removeAllEntitlement decides which rows
	// are affected.
	public void removeAllEntitlement(TemplateBean templateBean, int type, String cod_oper, String token, String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.removeAllEntitlement(templateBean, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Bulk removal of people for the template and type, with the same operation-code handling as
	// the list-based methods.
	public void removeAllPerson(TemplateBean templateBean, int type, String cod_oper, String token, String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.removeAllPerson(templateBean, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Bulk removal of organisational units for the template and type.
	@Deprecated
	public void removeAllOU(TemplateBean templateBean, int type, String cod_oper, String token, String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.removeAllOU(templateBean, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Bulk removal of groups for the template and type.
	public void removeAllGroup(TemplateBean templateBean, int type, String cod_oper, String token, String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.removeAllGroup(templateBean, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Bulk removal of applications for the template and type.
	public void removeAllApplication(TemplateBean templateBean, int type, String cod_oper, String token, String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.removeAllApplication(templateBean, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Bulk removal of accounts for the template and type.
	public void removeAllAccount(TemplateBean templateBean, int type, String cod_oper, String token, String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.removeAllAccount(templateBean, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Paged lookup of risks relative to a template. Like the other typed lookups, it opens the
	// connection with true and no operation code.
	public BeanList<RiskBean> findRisk(RiskBean riskBean, TemplateBean templateBean, int type, Paging paging, String token, String reame)
			throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<RiskBean> result = direct.findRisk(riskBean, templateBean, type, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Adds the listed risks to a template.
	public void addRisk(BeanList<RiskBean> listBean, TemplateBean templateBean, int type, String cod_oper, String token, String reame)
			throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.addRisk(listBean, templateBean, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Removes the listed risks from a template.
	public void removeRisk(BeanList<RiskBean> listBean, TemplateBean templateBean, int type, String cod_oper, String token, String reame)
			throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.removeRisk(listBean, templateBean, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Bulk removal of risks for the template and type.
	public void removeAllRisk(TemplateBean templateBean, int type, String cod_oper, String token, String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.removeAllRisk(templateBean, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Pages through the properties of a template, filtered by templatePropBean.
	public BeanList<TemplatePropBean> findProperty(TemplatePropBean templatePropBean, TemplateBean templateBean, Paging paging, String token, String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			// The first argument is false here, matching find and differing from the other
			// lookups.
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, getApplication());
			BeanList<TemplatePropBean> bl = direct.findProperty(templatePropBean, templateBean, paging, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Writes a list of template properties in one direct.updateProperty call under a single
	// connection. No type argument is involved.
	public void updateProperty(BeanList<TemplatePropBean> propertyBeans, TemplateBean templateBean, String cod_oper, String token, String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.updateProperty(propertyBeans, templateBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Generic add in which each list element is an AbstractBean array and entityType is forwarded
	// to direct.addEntity. This method contains no per-entity branching; it adds nothing beyond
	// the common connection and error handling.
	public void addEntity(BeanList<AbstractBean[]> listBean, int entityType, TemplateBean templateBean, int type, String cod_oper, String token,
			String reame) throws BackendException {
		TemplateDAO dao = new TemplateDAO(getLogger(dbUser));

		try {
			if (cod_oper == null) {
				cod_oper = generateCod_Operation();
			}
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), cod_oper, getApplication());
			direct.addEntity(listBean, entityType, templateBean, type, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
}
