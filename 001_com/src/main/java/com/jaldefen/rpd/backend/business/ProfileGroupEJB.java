/*
 * Exposes profile-group operations as a stateless EJB in which every method follows one pattern:
 * build a DAO with the inherited logger, open its connection, delegate to profileGroupDirect with
 * that DAO, then close the connection. The three lookups open the connection with the first flag
 * false and no operation code. The writes pass true, and all of them except createEntity also pass
 * an operation code from generateCod_Operation. Any exception goes to ExceptionChecker.check
 * together with the DAO and is replaced by BackendException(0). The class-level interceptors and
 * AuthorizedApplicationsBy apply to every method.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.TaskDAO;
import com.jaldefen.rpd.backend.dao.risk.ProfileGroupTreeDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.ProfileGroupBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.IProfileGroupDirect;
import com.jaldefen.rpd.common.interfaces.local.ProfileGroupLocal;
import com.jaldefen.rpd.common.interfaces.remote.ProfileGroupRemote;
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
@Stateless(name = "rpd.ProfileGroupEJB")
@TransactionManagement(TransactionManagementType.BEAN)
@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSRISKCONTROLS, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP, IdeasApplications.EASYONBOARDING })
public class ProfileGroupEJB extends ARpdEjb implements ProfileGroupLocal, ProfileGroupRemote {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n" + "5725-T18\n" + "(C)Copyright Example Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	// Looked up by the same key as the bean's @Stateless name. Every method delegates its work to
	// this object and hands it a freshly opened DAO, so this class holds no query logic of its
	// own.
	private IProfileGroupDirect	profileGroupDirect	= (IProfileGroupDirect) DirectFactory.getDirectInterface("rpd.ProfileGroupEJB");

	// Returns children as AbstractBean, so one list may mix bean types. It passes getClientInfo()
	// as the second connection argument, where the write methods pass dbUser.
	@AuthorizedBy(auths = { "*" })
	public BeanList<AbstractBean> findChild(ProfileGroupBean bean, EnvironmentBean envBean, Paging p, String token, String realm) throws BackendException {
		// A new DAO is built on each call, so the stateless bean keeps no connection between
		// calls.
		ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(getLogger(dbUser));
		BeanList<AbstractBean> bl = null;
		try {
			dao.setConnection(false, this.getClientInfo(), getReadToken().getLastModUser(), null, this.getApplication());
			bl = profileGroupDirect.findChild(bean, envBean, p, dao);
			// The connection is closed here only on the success path; on failure the dao goes to
			// ExceptionChecker.check instead.
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			// Only code 0 is given to the thrown exception and ex is not passed to it, so callers
			// see the same failure whatever the cause.
			throw new BackendException(0);
		}
		return bl;
	}

	// Follows the same flow as findChild but returns ProfileGroupBean; envBean and the paging p go
	// unchanged to the direct layer.
	@AuthorizedBy(auths = { "*" })
	public BeanList<ProfileGroupBean> find(ProfileGroupBean bean, EnvironmentBean envBean, Paging p, String token, String realm) throws BackendException {
		ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(getLogger(dbUser));
		BeanList<ProfileGroupBean> bl = null;
		try {
			dao.setConnection(false, this.getClientInfo(), getReadToken().getLastModUser(), null, this.getApplication());
			bl = profileGroupDirect.find(bean, envBean, p, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return bl;
	}

	@AuthorizedBy(auths = { "*" })
	public BeanList<ProfileGroupBean> findProfileGroup4Analisys(ProfileGroupBean bean, Paging p, String token, String realm) throws BackendException {
		ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(getLogger(dbUser));
		BeanList<ProfileGroupBean> bl = null;
		try {
			// Unlike find and findChild, this lookup opens the connection with dbUser rather than
			// getClientInfo(), and it takes no environment.
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, this.getApplication());
			bl = profileGroupDirect.findProfileGroup4Analisys(bean, p, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return bl;
	}

	public ProfileGroupBean createEntity(ProfileGroupBean pgb, String token, String realm) throws BackendException {
		// A null bean returns null before any DAO connection is opened, so a null result can mean
		// that nothing was created.
		if (pgb == null) {
			return null;
		}
		ProfileGroupBean ret = null;
		ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(getLogger(dbUser));
		try {
			// Opens a write connection (true) but with a null operation code, unlike the other
			// writes in this class.
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, this.getApplication());
			ret = profileGroupDirect.createEntity(pgb, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return ret;
	}

	public void addProfile(ProfileGroupBean parent, BeanList<EntitlementBean> profileList, long condition, String token, String realm) throws BackendException {
		// A null parent, a null list or an empty list is a silent no-op: nothing is opened and
		// nothing is thrown.
		if (parent == null || profileList == null || profileList.isEmpty()) {
			return;
		}
		ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(getLogger(dbUser));
		try {
			// condition goes unchanged to the direct layer, and generateCod_Operation("") supplies
			// the operation code for this write.
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(""), this.getApplication());
			profileGroupDirect.addProfile(parent, profileList, condition, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Does the same as createAndReturnProfileGroup but discards the created group; both pass null
	// as the fourth direct argument.
	public void createProfileGroup(TaskBean taskBean, EnvironmentBean envBean, long condition, String token, String realm) throws BackendException {
		ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(""), this.getApplication());
			profileGroupDirect.createProfileGroup(taskBean, envBean, condition, null, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public ProfileGroupBean createAndReturnProfileGroup(TaskBean taskBean, EnvironmentBean envBean, long condition, String token, String realm) throws BackendException {
		ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(getLogger(dbUser));
		ProfileGroupBean prg = null;
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation(""), this.getApplication());
			// Returns whatever the direct layer builds; prg stays null only if that call returns
			// null.
			prg = profileGroupDirect.createAndReturnProfileGroup(taskBean, envBean, condition, null, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return prg;
	}

	public void removeGroup(ProfileGroupBean bean, String token, String realm) throws BackendException {
		// Unlike createEntity and addProfile, this method checks nothing on the bean, so a null
		// bean reaches the direct layer.
		ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(getLogger(dbUser));
		try {
			// removeGroup, removeProfile, modifyCondition and updateNameGroup pass "System" to
			// generateCod_Operation, while addProfile and both create methods pass an empty
			// string.
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation("System"), this.getApplication());
			profileGroupDirect.removeGroup(bean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

	}

	@Override
	public void removeProfile(EntitlementBean bean, TaskBean taskBean, EnvironmentBean envBean, String token, String realm) throws BackendException {
		// Uses a TaskDAO, not a ProfileGroupTreeDAO, for the connection it hands to the direct
		// layer.
		TaskDAO dao = new TaskDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation("System"), this.getApplication());
			// Wraps the single bean in a one-element list because the direct method takes a
			// BeanList; false is passed as its fourth argument.
			BeanList<EntitlementBean> blProfile = new BeanList<EntitlementBean>();
			blProfile.add(bean);
			profileGroupDirect.removeProfile(blProfile, taskBean, envBean, false, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public void modifyCondition(ProfileGroupBean bean, String token, String realm) throws BackendException {
		ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation("System"), this.getApplication());
			// The bean goes to the direct layer as given; no check on the bean or its condition is
			// made here.
			profileGroupDirect.modifyCondition(bean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public void updateNameGroup(ProfileGroupBean bean, String token, String realm) throws BackendException {
		ProfileGroupTreeDAO dao = new ProfileGroupTreeDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), generateCod_Operation("System"), this.getApplication());
			// Follows the same write flow as modifyCondition, with its own generated operation
			// code.
			profileGroupDirect.updateNameGroup(bean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

}
