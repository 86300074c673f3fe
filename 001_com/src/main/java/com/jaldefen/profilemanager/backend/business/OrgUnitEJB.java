package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitJRDAO;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitResourceDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OUTypeBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IOrgUnitDirect;
import com.jaldefen.profilemanager.common.interfaces.local.OrgUnitLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.OrgUnitRemote;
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
 * Stateless session bean offered through both the local and the remote interface. Every business
 * method follows one pattern: build a fresh DAO, open its connection tagged with client info, last
 * modifying user, operation code and calling application, delegate the real work to the shared
 * direct object, then close the connection. Bean-managed transactions mean the container starts no
 * transaction around these methods. The listed interceptor classes wrap every business method.
 */
@Stateless(name = "profilemanager.OrgUnitEJB")
@TransactionManagement(value = TransactionManagementType.BEAN)
@Interceptors( { Interceptor.class, AuthInterceptor.class })
@AuthorizedApplicationsBy(applications = {
		IdeasApplications.ACCESSGOVERNANCECORE,
		IdeasApplications.ACCESSRISKCONTROLS,
		IdeasApplications.JOB,
		IdeasApplications.ACCESSCERTIFIER,
		IdeasApplications.ACCESSRISKCONTROLS4SAP,
		IdeasApplications.REPORTS,
		IdeasApplications.CONNECTORS,
		IdeasApplications.PROCESSDESIGNER,
		IdeasApplications.ACCESSREQUESTS })
public class OrgUnitEJB extends PMEjb implements OrgUnitLocal, OrgUnitRemote {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	// Fetched once per bean instance from the factory, under the same name this bean is registered
	// with. Each method passes it a freshly built DAO and the scope worked out for that call, so
	// no connection or scope is kept on this field between calls.
	private final IOrgUnitDirect orgUnitDirect = (IOrgUnitDirect) DirectFactory
			.getDirectInterface("profilemanager.OrgUnitEJB");

	// Attaches resources to an org unit over a writing connection. The hier and employ flags go
	// unchanged to the direct call, and the realm's visibility scope goes with them.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ORGUNIT_RESOURCE" })
	public void addResources(BeanList<ResourceBean> blResources, OrgUnitBean ouBean, boolean hier, boolean employ,
			String cod_oper, String token, String realm) throws BackendException {
		// A caller may pass its own operation code so that several calls are tagged with the same
		// code. A null asks for a fresh one, which is generated before the DAO exists so the
		// connection is opened with it.
		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		// Resource links use their own DAO type rather than OrgUnitDAO. The direct method works
		// with whichever DAO the bean built.
		OrgUnitResourceDAO dao = new OrgUnitResourceDAO(getLogger(dbUser));

		try {
			// The OU visibility scope for the realm is read before the connection is opened. If
			// the token lookup fails, the catch gets a DAO whose connection was never set.
			String code_scope = readToken.getOUVis(realm);
			// The first argument is true in every method here that changes data and false in every
			// lookup. The remaining values tag the connection with client info, last modifying
			// user, operation code and calling application.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			orgUnitDirect.addResources(blResources, ouBean, hier, employ, code_scope, dao);
			// Closing is reached only on success. On any exception the DAO goes to
			// ExceptionChecker instead, together with the logger.
			dao.closeConnection();
		} catch (Exception ex) {
			// Every method here handles failure the same way. The checker receives the exception,
			// the DAO and the logger, and then a BackendException with code 0 is thrown, so
			// callers get the same code whatever the cause.
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Plain search with paging. The "*" feature list is used on all the ordinary finders. The
	// example bean, start unit and paging are forwarded unchanged alongside the scope.
	@AuthorizedBy(auths = { "*" })
	public BeanList<OrgUnitBean> find(OrgUnitBean ouBean, OrgUnitBean ouStart, Paging paging, String token,
			String realm) throws BackendException {
		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));

		try {
			String code_scope = readToken.getOUVis(realm);
			// Lookups open the connection with false and a null operation code.
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<OrgUnitBean> bL = orgUnitDirect.find(ouBean, ouStart, paging, code_scope, dao);
			dao.closeConnection();
			return bL;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Same read flow as find, forwarding showAdmin and the scope to the direct findParent.
	@AuthorizedBy(auths = { "*" })
	public BeanList<OrgUnitBean> findParent(OrgUnitBean ouBean, boolean showAdmin, String token, String realm)
			throws BackendException {
		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));

		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<OrgUnitBean> bL = orgUnitDirect.findParent(ouBean, showAdmin, code_scope, dao);
			dao.closeConnection();
			return bL;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Creates an org unit under ouParentBean over a writing connection. A fresh operation code is
	// generated on every call, whereas the resource and role methods accept one from the caller.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ORGUNIT" })
	public OrgUnitBean insert(OrgUnitBean ouBean, OrgUnitBean ouParentBean, boolean roleParent, boolean resourceParent,
			String token, String realm) throws BackendException {

		String cod_operation = generateCod_Operation();
		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));

		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_operation, getApplication());
			// The bean returned by the direct call replaces the argument and is what the caller
			// receives.
			ouBean = orgUnitDirect.insert(ouBean, ouParentBean, roleParent, resourceParent, code_scope, dao);
			dao.closeConnection();
			return ouBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Lists the same two features as modifySOD. It generates a fresh operation code on each call
	// and returns the bean produced by the direct update.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ORGUNIT", "FEATURES/MODIFY_ROLE_POLICY" })
	public OrgUnitBean update(OrgUnitBean ouBean, OrgUnitBean ouParentBean, String token, String realm)
			throws BackendException {

		String cod_operation = generateCod_Operation();
		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_operation, getApplication());
			ouBean = orgUnitDirect.update(ouBean, ouParentBean, code_scope, dao);
			dao.closeConnection();
			return ouBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Writes with a null operation code, unlike insert, update and delete, which always generate
	// one. The enableSOD and hier flags go straight through.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ORGUNIT", "FEATURES/MODIFY_ROLE_POLICY" })
	public void modifySOD(OrgUnitBean ouBean, boolean enableSOD, boolean hier, String token, String realm)
			throws BackendException {
		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));

		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			orgUnitDirect.modifySOD(ouBean, enableSOD, hier, code_scope, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Removes an org unit over a writing connection with a freshly generated operation code. The
	// hier flag is forwarded to the direct delete.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ORGUNIT" })
	public void delete(OrgUnitBean ouBean, boolean hier, String token, String realm) throws BackendException {

		String cod_operation = generateCod_Operation();
		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));

		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_operation, getApplication());
			orgUnitDirect.delete(ouBean, hier, code_scope, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Unpaged overload, equivalent to the findAdmin overload below called with false. Both unpaged
	// forms map onto the direct findInHier that takes no paging.
	@Deprecated
	@AuthorizedBy(auths = { "*" })
	public BeanList<OrgUnitBean> findInHier(OrgUnitBean ouBean, String token, String realm) throws BackendException {

		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));

		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<OrgUnitBean> bL = orgUnitDirect.findInHier(ouBean, false, code_scope, dao);
			dao.closeConnection();
			return bL;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Unpaged overload that forwards findAdmin together with the scope.
	@Deprecated
	@AuthorizedBy(auths = { "*" })
	public BeanList<OrgUnitBean> findInHier(OrgUnitBean ouBean, boolean findAdmin, String token, String realm)
			throws BackendException {

		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));

		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<OrgUnitBean> bL = orgUnitDirect.findInHier(ouBean, findAdmin, code_scope, dao);
			dao.closeConnection();
			return bL;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Paged overload that always passes findAdmin as false, matching the unpaged single-flag form.
	@AuthorizedBy(auths = { "*" })
	public BeanList<OrgUnitBean> findInHier(OrgUnitBean ouBean, Paging paging, String token, String realm)
			throws BackendException {

		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));

		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<OrgUnitBean> bL = orgUnitDirect.findInHier(ouBean, false, paging, code_scope, dao);
			dao.closeConnection();
			return bL;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Paged overload that forwards findAdmin, paging and the scope to the direct call.
	@AuthorizedBy(auths = { "*" })
	public BeanList<OrgUnitBean> findInHier(OrgUnitBean ouBean, boolean findAdmin, Paging paging, String token,
			String realm) throws BackendException {

		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));

		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<OrgUnitBean> bL = orgUnitDirect.findInHier(ouBean, findAdmin, paging, code_scope, dao);
			dao.closeConnection();
			return bL;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Type lookups read no visibility scope. The direct findType receives null as its second
	// argument.
	@AuthorizedBy(auths = { "*" })
	public BeanList<OUTypeBean> findType(OUTypeBean OUTypebean, Paging paging, String token, String realm)
			throws BackendException {
		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<OUTypeBean> bL = orgUnitDirect.findType(OUTypebean, null, dao);
			dao.closeConnection();
			return bL;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Type writes open a writing connection with a null operation code and no scope. The type bean
	// returned by the direct call is handed back.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ORGUNIT" })
	public OUTypeBean insertType(OUTypeBean OUTypebean, String token, String realm) throws BackendException {
		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			OUTypeBean res = orgUnitDirect.insertType(OUTypebean, dao);
			dao.closeConnection();
			return res;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Same write flow as insertType, with no result returned.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ORGUNIT" })
	public void updateType(OUTypeBean OUTypebean, String token, String realm) throws BackendException {
		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			orgUnitDirect.updateType(OUTypebean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Same write flow as insertType, removing the given type.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ORGUNIT" })
	public void deleteType(OUTypeBean OUTypebean, String token, String realm) throws BackendException {
		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			orgUnitDirect.deleteType(OUTypebean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Raw BeanList overload. When an org unit is given, it forwards a null entitlement to the
	// direct findUser.
	@AuthorizedBy(auths = { "*" })
	public BeanList findUser(UserBean userBean, OrgUnitBean ouBean, boolean hier, Paging paging, String token,
			String realm) throws BackendException {
		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));
		BeanList result = null;
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// Without an org unit, the search goes to findUserWithoutOU instead. That call gets
			// neither the scope, hier nor the entitlement, so those inputs matter only when ouBean
			// is non-null.
			if (ouBean == null)
				result = orgUnitDirect.findUserWithoutOU(userBean, paging, dao);
			else
				result = orgUnitDirect.findUser(userBean, null, ouBean, hier, paging, code_scope, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		// Returned after the try. Both branches assign result, so it is set whenever no exception
		// was thrown.
		return result;
	}

	// Typed overload with the same null check as the raw one. It forwards the entitlement only on
	// the branch where an org unit is given.
	@AuthorizedBy(auths = { "*" })
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, OrgUnitBean ouBean,
			boolean hier, Paging paging, String token, String realm) throws BackendException {
		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));
		BeanList<UserBean> result = null;
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			if (ouBean == null)
				result = orgUnitDirect.findUserWithoutOU(userBean, paging, dao);
			else
				result = orgUnitDirect.findUser(userBean, entitlementBean, ouBean, hier, paging, code_scope, dao);

			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return result;
	}

	// Unlike the other finders, this lookup accepts or generates an operation code and passes it
	// to its non-writing connection.
	@AuthorizedBy(auths = { "*" })
	public BeanList<ResourceBean> findResource(ResourceBean resourcBean, OrgUnitBean ouBean, Paging paging,
			String cod_oper, String token, String realm) throws BackendException {

		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}

		// Lookups on resources use the resource DAO, matching the one addResources and
		// removeResources use for writes.
		OrgUnitResourceDAO dao = new OrgUnitResourceDAO(getLogger(dbUser));
		BeanList<ResourceBean> blResources = null;

		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			blResources = orgUnitDirect.findResource(resourcBean, ouBean, paging, code_scope, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return blResources;
	}

	// Removal counterpart of addResources, without the employ flag. It uses the same
	// caller-supplied-or-generated operation code and a writing connection.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ORGUNIT_RESOURCE" })
	public void removeResources(BeanList<ResourceBean> blResources, OrgUnitBean ouBean, boolean hier,
			String cod_oper, String token, String realm) throws BackendException {

		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}

		OrgUnitResourceDAO dao = new OrgUnitResourceDAO(getLogger(dbUser));

		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			orgUnitDirect.removeResources(blResources, ouBean, hier, code_scope, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Same read flow as find. It forwards the application example, the org unit, paging and the
	// scope.
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, OrgUnitBean ouBean, Paging paging,
			String token, String realm) throws BackendException {
		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<ApplicationBean> bL = orgUnitDirect.findApplication(appBean, ouBean, paging, code_scope, dao);
			dao.closeConnection();
			return bL;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Role links go through OrgUnitJRDAO. The hier and alignUserToDef flags are forwarded together
	// with the scope.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ORGUNIT_ENTITLEMENT" })
	public void addRoles(BeanList<EntitlementBean> entBl, OrgUnitBean ouBean, boolean hier, boolean alignUserToDef,
			java.lang.String cod_oper, String token, String realm) throws BackendException {
		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		OrgUnitJRDAO dao = new OrgUnitJRDAO(getLogger(dbUser));
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			orgUnitDirect.addRoles(entBl, ouBean, hier, alignUserToDef, code_scope, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "FEATURES/MODIFY_ORGUNIT_ENTITLEMENT" })
	public void addRoles(BeanList<EntitlementBean> entBl, OrgUnitBean ouBean, boolean hier, java.lang.String cod_oper,
			String token, String realm) throws BackendException {
		// This is a plain Java call on this, so it stays inside the current invocation and the
		// container does not run the interceptors a second time. For example, addRoles(list, ou,
		// true, "OP1", t, r) becomes addRoles(list, ou, true, false, "OP1", t, r).
		addRoles(entBl, ouBean, hier, false, cod_oper, token, realm);
	}

	// Same shape as addRoles, routed to the direct modifyRoles. It uses the same JR DAO and the
	// same way of picking an operation code.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ORGUNIT_ENTITLEMENT" })
	public void modifyRoles(BeanList<EntitlementBean> entBl, OrgUnitBean ouBean, boolean hier, boolean alignUserToDef,
			java.lang.String cod_oper, String token, String realm) throws BackendException {
		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		OrgUnitJRDAO dao = new OrgUnitJRDAO(getLogger(dbUser));
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			orgUnitDirect.modifyRoles(entBl, ouBean, hier, alignUserToDef, code_scope, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Removal counterpart of addRoles, with no alignUserToDef flag.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ORGUNIT_ENTITLEMENT" })
	public void removeRoles(BeanList<EntitlementBean> entBl, OrgUnitBean ouBean, boolean hier,
			java.lang.String cod_oper, String token, String realm) throws BackendException {
		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		OrgUnitJRDAO dao = new OrgUnitJRDAO(getLogger(dbUser));
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			orgUnitDirect.removeRoles(entBl, ouBean, hier, code_scope, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Property changes read no visibility scope and pass a null operation code. This method lists
	// a different feature from addProperties.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public void removeProperties(BeanList<PropertyBean> blPropertyBean, OrgUnitBean orgUnitBean, String token,
			String realmAdm) throws BackendException {
		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			orgUnitDirect.removeProperties(blPropertyBean, orgUnitBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Same write flow as removeProperties, adding the listed properties to the unit.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ORGUNIT" })
	public void addProperties(BeanList<PropertyBean> blPropertyBean, OrgUnitBean orgUnitBean, String token,
			String realmAdm) throws BackendException {
		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			orgUnitDirect.addProperties(blPropertyBean, orgUnitBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Property lookup with no scope, forwarding paging to the direct findProperty.
	public BeanList<PropertyBean> findProperty(PropertyBean orgUnitPropertyBean, OrgUnitBean orgUnitBean,
			Paging paging, String token, String realmAdm) throws BackendException {
		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<PropertyBean> blPropBean = orgUnitDirect.findProperty(orgUnitPropertyBean, orgUnitBean, paging,
					dao);
			dao.closeConnection();
			return blPropBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// The only lookup that uses OrgUnitJRDAO. It forwards the entitlement and application
	// examples, the org unit, hier, paging and the scope.
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, ApplicationBean appBean,
			OrgUnitBean ouBean, boolean hier, Paging paging, String token, String realm) throws BackendException {
		OrgUnitJRDAO dao = new OrgUnitJRDAO(getLogger(dbUser));
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());	
			BeanList<EntitlementBean> result = orgUnitDirect.findEntitlement(entBean, appBean, ouBean, hier, paging, code_scope, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Same read flow as the other finders. The result is returned after the try, as in findUser.
	public BeanList<ApplicationBean> findApplicationByEntitlement(ApplicationBean appBean, EntitlementBean entBean,
			OrgUnitBean orgUnit, Paging paging, String token, String realm) throws BackendException {
		BeanList<ApplicationBean> result = null;
		OrgUnitDAO dao = new OrgUnitDAO(getLogger(dbUser));
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());	
			result = orgUnitDirect.findApplicationByEntitlement(appBean, entBean, orgUnit, paging, code_scope, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		return result;
	}

}
