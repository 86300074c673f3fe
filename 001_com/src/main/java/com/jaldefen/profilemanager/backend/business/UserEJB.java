/*
 * Stateless EJB facade for the user entity: most methods build a DAO, open its connection with
 * setConnection, delegate the work to the shared userDirect object, close the connection and
 * return the result. In most methods a failure goes with the DAO to ExceptionChecker.check and
 * then reaches the caller as BackendException(0); moveUserInGroup and findRiskScore handle their
 * errors on their own. Methods that change data usually pass true and an operation code to
 * setConnection, while lookups pass false and null. The class annotations list the permitted
 * applications and attach Interceptor and AuthInterceptor to every business call, and transactions
 * are bean-managed. Deprecated methods that take an OrgUnitBean copy it into a GroupBean and call
 * the group-based method.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonResourceDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonServiceDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.AssignmentBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PersonProfileBean;
import com.jaldefen.profilemanager.common.bean.PersonProfileServiceBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserAttributeMappings;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.IntResource;
import com.jaldefen.profilemanager.common.interfaces.IUserDirect;
import com.jaldefen.profilemanager.common.interfaces.local.UserLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.UserRemote;
import com.jaldefen.rpd.backend.dao.person.PersonRemediationDAO;
import com.jaldefen.rpd.backend.dao.risk.RiskScoreDAO;
import com.jaldefen.rpd.common.bean.CIARiskScoreBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * 
 * UserEJB è l'EJB di interfaccia a tutti i servizi del backend della Business Logic, relativi all'entita' Foundation Data User<br>
 * Dallo strato Toolkit riceve ed esegue i metodi dell'interfaccia UserLocal
 * 
 * 
 */
@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSRISKCONTROLS, IdeasApplications.JOB,IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP, IdeasApplications.ACCOUNTMATCHING, IdeasApplications.ACCESSREQUESTS })
@Interceptors( {Interceptor.class, AuthInterceptor.class} )
@Stateless(name="profilemanager.UserEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class UserEJB extends PMEjb implements UserRemote, UserLocal {

	/** @annotation <i> field <b>COPYRIGHT</b> of type String</i> */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + "5725-T18\n" + "(C)Copyright Example Vendor Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	// The single IUserDirect that every business method delegates to, looked up from DirectFactory
	// under the same name as the @Stateless bean. Because it is a field initializer, the lookup
	// and cast run when the bean instance is created, so a factory result of another type fails
	// there rather than in a method call.
	private final IUserDirect userDirect = (IUserDirect) DirectFactory
			.getDirectInterface("profilemanager.UserEJB");

	// Returns the user attribute configuration over a read-only connection. The result is held in
	// a local so that closeConnection can run before the return.
	@AuthorizedBy(auths = {"*"})
	public UserAttributeMappings findUserAttributesConfig(String token, String realmAdm) throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			// The client info, the read token's last-modifying user and the application go to the
			// DAO here. The false flag and null operation code mark this as a lookup, and
			// everything after this line in the try relies on this connection.
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			UserAttributeMappings attributes = userDirect.findUserAttributesConfig(dao);
			// closeConnection runs only on the success path. When anything above throws, the DAO
			// is handed to ExceptionChecker.check in the catch instead.
			dao.closeConnection();
			return attributes;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			// Any failure, whatever its type, reaches the caller as BackendException(0). If
			// ExceptionChecker.check throws first, that exception propagates instead of this one.
			throw new BackendException(0);
		}
	}

	// Same read as the two-argument form, except that languageCode is forwarded to the
	// language-aware overload of userDirect.findUserAttributesConfig.
	@AuthorizedBy(auths = {"*"})
	public UserAttributeMappings findUserAttributesConfig(String languageCode, String token, String realmAdm) throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			UserAttributeMappings attributes = userDirect.findUserAttributesConfig(languageCode, dao);
			dao.closeConnection();
			return attributes;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Paged search on a list of attribute filters plus a generic filter value, optionally narrowed
	// by a group. The hier flag and paging object go to userDirect unchanged, and the BeanList it
	// builds is returned as is.
	@AuthorizedBy(auths = {"*"})
	public BeanList<UserBean> findAdvanced(List<UserAttributeBean> userAttributesList, String genericFilterValue, GroupBean groupBean, boolean hier, Paging paging, String token, String realmAdm)
			throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<UserBean> bl = userDirect.findAdvanced(userAttributesList, genericFilterValue, groupBean, hier, paging, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Paged lookup in which userBean and paging are forwarded unchanged to userDirect.find over a
	// read-only PersonDAO connection.
	@AuthorizedBy(auths = {"*"})
	public BeanList<UserBean> find(UserBean userBean, Paging paging, String token, String realmAdm) throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<UserBean> bl = userDirect.find(userBean, paging, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Passes a null org unit to the next overload, so that overload receives a null ouBean.
	@Deprecated
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER" })
	public UserBean insert(UserBean userBean, BeanList<UserExtInfoBean> extInfoBeanList, String token, String realmAdm) throws BackendException {
		return insert(userBean, extInfoBeanList, null, token, realmAdm);
	}

	@Deprecated
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER" })
	public UserBean insert(UserBean userBean, BeanList<UserExtInfoBean> extInfoBeanList, OrgUnitBean ouBean, String token, String realmAdm) throws BackendException {
		// The org unit's data is copied into a fresh GroupBean by ConverterTester.copyClass,
		// because the group-based insert works only with GroupBean.
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		// Pins the copy to hierarchy id 1, the same id that findOU uses when it reads groups back
		// as org units. Org units from these deprecated calls therefore land in that one
		// hierarchy.
		groupBean.setHierarchy_id(1L);
		userBean = insertInGroup(userBean, extInfoBeanList, groupBean, token, realmAdm);
		return userBean;
	}

	// Group-based insert reached by both deprecated insert overloads. It opens a write connection
	// tagged with a freshly generated operation code and returns the bean that userDirect hands
	// back.
	public UserBean insertInGroup(UserBean userBean, BeanList<UserExtInfoBean> extInfoBeanList, GroupBean groupBean, String token, String realmAdm) throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
			// Fills a missing group id from the user's own org unit id. For example, a groupBean
			// with a null id and a user whose organizationalunit_id is 42 leaves with group id 42.
			// A null groupBean, a null userBean or an id that is already set skips this step, and
			// the caller's groupBean object is changed in place.
			if (groupBean != null && groupBean.getId() == null && userBean != null && userBean.getOrganizationalunit_id() != null) {
				groupBean.setId(userBean.getOrganizationalunit_id());
			}
			// The literal "1" is forwarded as given; delete passes the same value to userDirect.
			userBean = userDirect.insertInGroup(userBean, extInfoBeanList, groupBean, "1", dao);
			dao.closeConnection();
			return userBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Updates the user and its extended info list on one write connection with a new operation
	// code. The method returns whatever bean userDirect.update produces.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER" })
	public UserBean update(UserBean userBean, BeanList<UserExtInfoBean> extInfoBeanList, String token, String realmAdm) throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
			userBean = userDirect.update(userBean, extInfoBeanList, dao);
			dao.closeConnection();
			return userBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Deletes through a write connection with a fresh operation code. Nothing is returned, so
	// success shows only as the absence of a BackendException.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER" })
	public void delete(UserBean userBean, String token, String realmAdm) throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
			userDirect.delete(userBean, "1", dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Convenience overload that passes onlyVisible as false, so extended info is requested without
	// the visibility restriction.
	@AuthorizedBy(auths = {"*"})
	public BeanList<UserExtInfoBean> findUserExtInfo(UserBean userBean, String token, String realmAdm) throws BackendException {
		return findUserExtInfo(userBean, false, token, realmAdm);
	}

	// Read of the user's extended info, with onlyVisible handed straight to userDirect.
	@AuthorizedBy(auths = {"*"})
	public BeanList<UserExtInfoBean> findUserExtInfo(UserBean userBean, boolean onlyVisible, String token, String realmAdm) throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<UserExtInfoBean> bl = userDirect.findUserExtInfo(userBean, onlyVisible, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Reads the selected extended info. It takes no user or filter argument, so the result depends
	// only on what userDirect reads through the DAO connection.
	@AuthorizedBy(auths = {"*"})
	public BeanList<UserExtInfoBean> getSelectedExtInfo(String token, String realmAdm) throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<UserExtInfoBean> bl = userDirect.getSelectedExtInfo(dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Deprecated wrapper that copies both org units into GroupBeans and passes them on. Unlike
	// insert and addEntitlement, it sets no hierarchy id on the copies.
	@Deprecated
	@AuthorizedBy(auths = { "FEATURES/MODIFY_ORGUNIT_ENTITLEMENT" })
	public void moveUser(BeanList<UserBean> userBeanList, OrgUnitBean ouStartBean, OrgUnitBean ouEndBean, int type, String token, String realm) throws BackendException {
		GroupBean groupStartBean = ConverterTester.copyClass(ouStartBean, new GroupBean());
		GroupBean groupEndBean = ConverterTester.copyClass(ouEndBean, new GroupBean());
		moveUserInGroup(userBeanList, groupStartBean, groupEndBean, type, token, realm);
	}

	// Moves a list of users from a start group to an end group. Its error handling differs from
	// the rest of the class: it calls rollback explicitly and records the failure with
	// writeToAccount instead of calling ExceptionChecker.
	public void moveUserInGroup(BeanList<UserBean> userBeanList, GroupBean groupStartBean, GroupBean groupEndBean, int type, String token, String realm) throws BackendException {
		// The operation code is generated before the try, so both catch blocks pass writeToAccount
		// the same code that the connection was opened with.
		String cod_operation = generateCod_Operation();
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			// The realm's OU visibility scope is read from the token before the connection opens
			// and is passed to userDirect as code_scope.
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_operation, getApplication());
			userDirect.moveUserInGroup(userBeanList, groupStartBean, groupEndBean, type, code_scope, dao);
			dao.closeConnection();
		} catch (BackendException ex) {
			dao.rollback(true);
			getLogger(dbUser).error(ex.toString(), ex);
			writeToAccount(71, "Sposta impiego", "-", getReadToken().getLastModUser(), cod_operation, dbUser);
			throw ex;
		} catch (Exception ex) {
			dao.rollback(true);
			getLogger(dbUser).error(ex.toString(), ex);
			writeToAccount(71, "Sposta impiego", "-", getReadToken().getLastModUser(), cod_operation, dbUser);
			throw new BackendException(0);
		}
	}

	// Entitlement lookup for a user through PersonJRDAO. The realm's OU visibility scope is passed
	// to userDirect alongside the filters and paging.
	@AuthorizedBy(auths = {"*"})
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean eBean, ApplicationBean appBean, UserBean userBean, Paging paging, String token, String realm) throws BackendException {
		PersonJRDAO dao = new PersonJRDAO(getLogger(dbUser));
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> result = userDirect.findEntitlement(eBean, appBean, userBean, paging, code_scope, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Paged assignment lookup that combines entitlement, application, account, group and user
	// filters. defaultAccountsOnly and the realm's OU scope go to userDirect unchanged.
	@AuthorizedBy(auths = {"*"})
	public BeanList<AssignmentBean> findAssignment(EntitlementBean eBean, ApplicationBean appBean, AccountBean accountBean, GroupBean groupBean, UserBean userBean, boolean defaultAccountsOnly, Paging paging,
			String token, String realm) throws BackendException {
		PersonJRDAO dao = new PersonJRDAO(getLogger(dbUser));
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<AssignmentBean> result = userDirect.findAssignment(eBean, appBean, accountBean, groupBean, userBean, defaultAccountsOnly, paging, code_scope, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Group-aware overload of findEntitlement. It differs from the user-only form only in
	// forwarding groupBean to userDirect.
	@AuthorizedBy(auths = {"*"})
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean eBean, ApplicationBean appBean, GroupBean groupBean, UserBean userBean, Paging paging, String token, String realm) throws BackendException {
		PersonJRDAO dao = new PersonJRDAO(getLogger(dbUser));
		try {
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> result = userDirect.findEntitlement(eBean, appBean, groupBean, userBean, paging, code_scope, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Deprecated org-unit form: the org unit becomes a GroupBean on hierarchy 1, and the call
	// continues as addEntitlementByGroup with the same operation code.
	@Deprecated
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER_ENTITLEMENT" })
	public void addEntitlement(BeanList<EntitlementBean> entBeanList, BeanList<UserRightsBean> rightsList, BeanList<RemediationBean> blRemBean, UserBean userBean, OrgUnitBean ou, boolean checkIncompatibility,
			String cod_operation, String token, String realm) throws BackendException {
		GroupBean groupBean = ConverterTester.copyClass(ou, new GroupBean());
		groupBean.setHierarchy_id(1L);
		addEntitlementByGroup(entBeanList, rightsList, blRemBean, userBean, groupBean, checkIncompatibility, cod_operation, token, realm);
	}

	// Adds entitlements and rights for a user within a group. A caller-supplied cod_operation lets
	// several calls share one code. Only null triggers generation here, so an empty string is used
	// as given, unlike in the removeEntitlement overloads, which also replace "".
	public void addEntitlementByGroup(BeanList<EntitlementBean> entBeanList, BeanList<UserRightsBean> rightsList, BeanList<RemediationBean> blRemBean, UserBean userBean, GroupBean groupBean,
			boolean checkIncompatibility, String cod_operation, String token, String realm) throws BackendException {
		// Generating the code before the try means it already exists when setConnection is called.
		if (cod_operation == null)
			cod_operation = generateCod_Operation();
		PersonJRDAO dao = new PersonJRDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_operation, getApplication());
			String code_scope = readToken.getOUVis(realm);
			userDirect.addEntitlementByGroup(entBeanList, rightsList, blRemBean, userBean, groupBean, checkIncompatibility, code_scope, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Overload that also takes accounts keyed by Long. Before delegating, it works out whether the
	// caller is requesting for themselves.
	public void addEntitlementByGroup(BeanList<EntitlementBean> entBeanList, Map<Long, AccountBean> accountList, BeanList<UserRightsBean> rightsList, BeanList<RemediationBean> blRemBean, UserBean userBean,
			GroupBean groupBean, boolean checkIncompatibility, String cod_operation, String token, String realm) throws BackendException {
		if (cod_operation == null)
			cod_operation = generateCod_Operation();
		PersonJRDAO dao = new PersonJRDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_operation, getApplication());
			// The applicant is identified by the read token's PERSON_CODE parameter and compared
			// with the beneficiary's code. A null userBean fails at getCode with a
			// NullPointerException, which the catch turns into BackendException(0).
			String applicantCode = getReadToken().getUserParameter("PERSON_CODE");
			String beneficiaryCode = userBean.getCode();
			// Self-request is the default and is cleared only when both codes are known and
			// differ. With applicant "A1" and beneficiary "B7" it becomes false, so true is passed
			// below; if either code is null, the request counts as a self-request and false is
			// passed.
			boolean isSelfRequest = true;
			if (applicantCode != null && beneficiaryCode != null) {
				if (!applicantCode.equals(beneficiaryCode)) {
					isSelfRequest = false;
				}
			}
			String code_scope = readToken.getOUVis(realm);
			// userDirect receives the negated flag, so true here means the request was made for
			// someone other than the caller.
			userDirect.addEntitlementByGroup(entBeanList, accountList, rightsList, blRemBean, userBean, groupBean, checkIncompatibility, !isSelfRequest, code_scope, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Same self-request detection as the account-map addEntitlementByGroup. It calls the
	// NOcheckSOD variant of userDirect, accepts a plain List of entitlements, and passes
	// defaultRights where the other passes checkIncompatibility.
	public void addEntitlementByGroupNOcheckSOD(List<EntitlementBean> entBeanList, Map<Long, AccountBean> accountList, BeanList<UserRightsBean> rightsList, BeanList<RemediationBean> blRemBean, UserBean userBean, GroupBean groupBean, boolean defaultRights, String cod_operation, String token, String realm) throws BackendException {
		if (cod_operation == null)
			cod_operation = generateCod_Operation();
		PersonJRDAO dao = new PersonJRDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_operation, getApplication());
			String applicantCode = getReadToken().getUserParameter("PERSON_CODE");
			String beneficiaryCode = userBean.getCode();
			boolean isSelfRequest = true;
			if (applicantCode != null && beneficiaryCode != null) {
				if (!applicantCode.equals(beneficiaryCode)) {
					isSelfRequest = false;
				}
			}
			String code_scope = readToken.getOUVis(realm);
			// As above, !isSelfRequest is true only when both person codes are present and differ.
			userDirect.addEntitlementByGroupNOcheckSOD(entBeanList, accountList, rightsList, blRemBean, userBean, groupBean, defaultRights, !isSelfRequest, code_scope, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Deprecated removal by user only. A null or empty cod_operation is replaced with a new code,
	// so callers may pass "" to mean none.
	@Deprecated
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER_ENTITLEMENT", "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT" })
	public void removeEntitlement(BeanList<EntitlementBean> entBeanList, UserBean userBean, String cod_operation, String token, String realm) throws BackendException {
		if (cod_operation == null || cod_operation.equals(""))
			cod_operation = generateCod_Operation();
		PersonJRDAO dao = new PersonJRDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_operation, getApplication());
			userDirect.removeEntitlement(entBeanList, userBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Removal overload that also forwards directlyAssigned, an Integer passed through untouched,
	// null included.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER_ENTITLEMENT", "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT" })
	public void removeEntitlement(BeanList<EntitlementBean> entBeanList, Integer directlyAssigned, UserBean userBean, String cod_operation, String token, String realm) throws BackendException {
		if (cod_operation == null || cod_operation.equals(""))
			cod_operation = generateCod_Operation();
		PersonJRDAO dao = new PersonJRDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_operation, getApplication());
			userDirect.removeEntitlement(entBeanList, directlyAssigned, userBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Removal scoped by a HierarchyBean, with the same operation-code rule and error handling as
	// the other removeEntitlement overloads.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER_ENTITLEMENT", "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT" })
	public void removeEntitlement(BeanList<EntitlementBean> entBeanList, UserBean userBean, HierarchyBean hierarchyBean, String cod_operation, String token, String realm) throws BackendException {
		if (cod_operation == null || cod_operation.equals(""))
			cod_operation = generateCod_Operation();
		PersonJRDAO dao = new PersonJRDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_operation, getApplication());
			userDirect.removeEntitlement(entBeanList, userBean, hierarchyBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Removal scoped by a GroupBean. Null or empty cod_operation is replaced exactly as in the
	// other overloads.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER_ENTITLEMENT", "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT" })
	public void removeEntitlement(BeanList<EntitlementBean> entBeanList, UserBean userBean, GroupBean groupBean, String cod_operation, String token, String realm) throws BackendException {
		if (cod_operation == null || cod_operation.equals(""))
			cod_operation = generateCod_Operation();
		PersonJRDAO dao = new PersonJRDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_operation, getApplication());
			userDirect.removeEntitlement(entBeanList, userBean, groupBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Removal through the NOcheckSOD path of userDirect, with the same null-or-empty
	// operation-code rule.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER_ENTITLEMENT", "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT" })
	public void removeEntitlementNOcheckSOD(BeanList<EntitlementBean> entBeanList, UserBean userBean, String cod_operation, String token, String realm) throws BackendException {
		if (cod_operation == null || cod_operation.equals(""))
			cod_operation = generateCod_Operation();
		PersonJRDAO dao = new PersonJRDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_operation, getApplication());
			userDirect.removeEntitlementNOcheckSOD(entBeanList, userBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Looks up delegated users for an entitlement and a represented user. The literal true is
	// forwarded as userDirect's fourth argument.
	@AuthorizedBy(auths = {"*"})
	public BeanList<UserBean> findDelegated(UserBean delegated, EntitlementBean entitlementBean, UserBean represented, Paging paging, String token, String realm) throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<UserBean> bl = userDirect.findDelegated(delegated, entitlementBean, represented, true, paging, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Profile-based counterpart of findDelegated, forwarding the same fixed true.
	@AuthorizedBy(auths = {"*"})
	public BeanList<UserBean> findDelegatedByProfile(UserBean delegated, EntitlementBean entitlementBean, UserBean represented, Paging paging, String token, String realm) throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<UserBean> bl = userDirect.findDelegatedByProfile(delegated, entitlementBean, represented, true, paging, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Reverse direction of findDelegated: the represented user comes first and the delegated user
	// is passed as the third argument, again with true forwarded.
	@AuthorizedBy(auths = {"*"})
	public BeanList<UserBean> findRepresented(UserBean represented, EntitlementBean entitlementBean, UserBean delegated, Paging paging, String token, String realm) throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<UserBean> bl = userDirect.findRepresented(represented, entitlementBean, delegated, true, paging, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Profile-based counterpart of findRepresented, with the same argument order and fixed true.
	@AuthorizedBy(auths = {"*"})
	public BeanList<UserBean> findDelegantByProfile(UserBean represented, EntitlementBean entitlementBean, UserBean delegated, Paging paging, String token, String realm) throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<UserBean> bl = userDirect.findDelegantByProfile(represented, entitlementBean, delegated, true, paging, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Grants entitlements from a represented user to a delegated user, with optional remediations
	// and an incompatibility flag. It uses PersonDAO rather than PersonJRDAO, and only a null
	// cod_operation is replaced.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_DELEGATED" })
	public void addDelegatedEnt(UserBean delegated, UserBean represented, BeanList<EntitlementBean> entBeanList, BeanList<RemediationBean> blRemBean, boolean checkIncompatibility, String cod_operation,
			String token, String realm) throws BackendException {
		if (cod_operation == null)
			cod_operation = generateCod_Operation();
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_operation, getApplication());
			userDirect.addDelegatedEnt(delegated, represented, entBeanList, blRemBean, checkIncompatibility, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Revokes delegated entitlements. It takes no remediation or incompatibility arguments and
	// otherwise opens and closes the connection like addDelegatedEnt.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_DELEGATED" })
	public void removeDelegatedEnt(UserBean delegated, UserBean represented, BeanList<EntitlementBean> entBeanList, String cod_operation, String token, String realm) throws BackendException {
		if (cod_operation == null)
			cod_operation = generateCod_Operation();
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_operation, getApplication());
			userDirect.removeDelegatedEnt(delegated, represented, entBeanList, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Deprecated form that calls the group variant with null group and hierarchy.
	@Deprecated
	@AuthorizedBy(auths = {"*"})
	public BeanList<EntitlementBean> findDelegatedEntitlement(EntitlementBean entBean, UserBean represented, UserBean delegated, Paging paging, String token, String realm) throws BackendException {
		return findDelegatedEntitlementInGroup(entBean, represented, delegated, null, null, paging, token, realm);
	}

	// Both public delegation queries end in userDirect.findDelegatedEntitlementInGroup with
	// represented before delegated. This method passes true as the boolean and
	// findEntitlementDelegationInGroup passes false.
	public BeanList<EntitlementBean> findDelegatedEntitlementInGroup(EntitlementBean entBean, UserBean represented, UserBean delegated, GroupBean groupBean, HierarchyBean hierarchyBean, Paging paging, String token, String realm)
			throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> result = userDirect.findDelegatedEntitlementInGroup(entBean, represented, delegated, groupBean, hierarchyBean, true, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@Deprecated
	@AuthorizedBy(auths = {"*"})
	public BeanList<EntitlementBean> findEntitlementDelegation(EntitlementBean entBean, UserBean delegated, UserBean represented, Paging paging, String token, String realm) throws BackendException {
		return findEntitlementDelegationInGroup(entBean, delegated, represented, null, null, paging, token, realm);
	}

	// The parameters here are ordered delegated then represented, yet the call below passes
	// represented first, matching findDelegatedEntitlementInGroup. Swapping them would query the
	// opposite pair of users.
	public BeanList<EntitlementBean> findEntitlementDelegationInGroup(EntitlementBean entBean, UserBean delegated, UserBean represented, GroupBean groupBean, HierarchyBean hierarchyBean, Paging paging, String token,
			String realm) throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> result = userDirect.findDelegatedEntitlementInGroup(entBean, represented, delegated, groupBean, hierarchyBean, false, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Attaches resources to a user's entitlement through PersonResourceDAO on a write connection.
	// A null cod_oper gets a fresh code.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER_RESOURCES" })
	public void addResource(UserBean userBean, EntitlementBean entBean, BeanList<AbstractBean> blResources, String cod_oper, String token, String realm) throws BackendException {
		if (cod_oper == null)
			cod_oper = generateCod_Operation();
		PersonResourceDAO dao = new PersonResourceDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			userDirect.addResource(userBean, entBean, blResources, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Group-scoped form of addResource, forwarding groupBean between the entitlement and the
	// resource list.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER_RESOURCES" })
	public void addResource(UserBean userBean, EntitlementBean entBean, GroupBean groupBean, BeanList<AbstractBean> blResources, String cod_oper, String token, String realm) throws BackendException {
		if (cod_oper == null)
			cod_oper = generateCod_Operation();
		PersonResourceDAO dao = new PersonResourceDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			userDirect.addResource(userBean, entBean, groupBean, blResources, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}


	/**
	 * 
	 * @param type
	 *            permette di distinguere tra account e attributes
	 */
	@AuthorizedBy(auths = {"*"})
	public BeanList<? extends AbstractBean> findResources(AbstractBean resBean, UserBean userBean, EntitlementBean entBean, int type, boolean grouped, Paging paging, String token, String realm) throws BackendException {
		// Paged resource lookup in which the int type selects between the kinds named in the
		// Javadoc. The grouped flag and the realm's OU scope are forwarded to userDirect.
		PersonResourceDAO dao = new PersonResourceDAO(getLogger(dbUser));
		BeanList<? extends AbstractBean> blRes = new BeanList<AbstractBean>();
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			String code_scope = readToken.getOUVis(realm);
			blRes = userDirect.findResources(resBean, userBean, entBean, type, grouped, paging, code_scope, dao);
			dao.closeConnection();
			return blRes;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * 
	 * @param type
	 *            permette di distinguere tra account e attributes
	 */
	@AuthorizedBy(auths = {"*"})
	public BeanList<?> findResourcesByProfile(AbstractBean resBean, UserBean userBean, EntitlementBean entProfileBean, IntResource type, boolean grouped, Paging paging, String token, String realm)
			throws BackendException {
		// Same kind of lookup, keyed by an IntResource type and a profile entitlement, with the
		// realm's OU scope forwarded.
		PersonResourceDAO dao = new PersonResourceDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			String code_scope = readToken.getOUVis(realm);
			BeanList<?> blRes = userDirect.findResourcesByProfile(resBean, userBean, entProfileBean, type, grouped, paging, code_scope, dao);
			dao.closeConnection();
			return blRes;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Reads resources of the given IntResource type for userBean through PersonResourceDAO;
	// resBean, userBean, type and paging reach userDirect.
	@AuthorizedBy(auths = {"*"})
	public BeanList<?> findOwnerResources(AbstractBean resBean, UserBean userBean, IntResource type, Paging paging, String token, String realm) throws BackendException {
		PersonResourceDAO dao = new PersonResourceDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			readToken.getOUVis(realm);
			BeanList<?> blRes = userDirect.findOwnerResources(resBean, userBean, type, paging, dao);
			dao.closeConnection();
			return blRes;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Removes resources passed as a raw BeanList, so element types are not checked at compile time
	// on this path.
	@SuppressWarnings("rawtypes")
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER_RESOURCES" })
	public void removeResource(UserBean userBean, EntitlementBean entBean, BeanList blResources, String cod_oper, String token, String realm) throws BackendException {
		if (cod_oper == null)
			cod_oper = generateCod_Operation();
		PersonResourceDAO dao = new PersonResourceDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			userDirect.removeResource(userBean, entBean, blResources, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Deprecated: reads the user's groups in hierarchy 1 and converts the list into OrgUnitBeans
	// with copyClass, the reverse of the conversion done by insert and addEntitlement.
	@Deprecated
	@AuthorizedBy(auths = { "*" })
	public BeanList<OrgUnitBean> findOU(UserBean userBean, String token, String realm) throws BackendException {
		// A null group filter and a HierarchyBean with id 1 are handed to findGroup, which applies
		// the realm's OU scope.
		BeanList<GroupBean> blGroups = findGroup(null, new HierarchyBean(Long.valueOf(1)), userBean, token, realm);
		BeanList<OrgUnitBean> blOU = ConverterTester.copyClass(blGroups, new OrgUnitBean());
		return blOU;
	}

	// Reads a user's groups for a hierarchy with the realm's OU scope. findOU depends on it with a
	// null group and hierarchy id 1.
	public BeanList<GroupBean> findGroup(GroupBean groupBean, HierarchyBean hierarchyBean, UserBean userBean, String token, String realm) throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			String code_scope = readToken.getOUVis(realm);
			BeanList<GroupBean> bl = userDirect.findGroup(groupBean, hierarchyBean, userBean, code_scope, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Returns the two-level String-keyed map built by userDirect. The local starts as null but is
	// returned only after userDirect has assigned it.
	@AuthorizedBy(auths = {"*"})
	public HashMap<String, HashMap<String, Boolean>> findUserAccountMap(AccountBean accoutBean, UserBean userBean, String token, String realm) throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		HashMap<String, HashMap<String, Boolean>> mapAccount = null;
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			mapAccount = userDirect.findUserAccountMap(accoutBean, userBean, dao);
			dao.closeConnection();
			return mapAccount;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Paged account lookup for a user, with a fixed true passed to userDirect.
	@AuthorizedBy(auths = {"*"})
	public BeanList<AccountBean> findAccount(AccountBean accoutBean, UserBean userBean, Paging paging, String token, String realm) throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		BeanList<AccountBean> blAccount = null;
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			blAccount = userDirect.findAccount(accoutBean, userBean, true, paging, dao);
			dao.closeConnection();
			return blAccount;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Stores pending service attributes per entitlement for a request. The connection is opened
	// with the write flag but a null operation code, unlike most other write methods here.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER_SERVICES" })
	public void addServicePending(HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> blServiceBean, String request, UserBean userBean, String token, String realm) throws BackendException {
		PersonServiceDAO dao = new PersonServiceDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			userDirect.addServicePending(blServiceBean, request, userBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Clears pending services for the request and user, again with the write flag and a null
	// operation code.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER_SERVICES" })
	public void removeServicePending(String request, UserBean userBean, String token, String realm) throws BackendException {
		PersonServiceDAO dao = new PersonServiceDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			userDirect.removeServicePending(request, userBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Adds remediations through PersonRemediationDAO, forwarding a fixed true. The raw BeanList
	// leaves element types unchecked.
	@SuppressWarnings("rawtypes")
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER", "ACCESSCERTIFIER/REVIEWER_PERSON_REMEDIATION" })
	public void addRemediation(BeanList blRemBean, UserBean userBean, String token, String realmAdm) throws BackendException {
		PersonRemediationDAO dao = new PersonRemediationDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			userDirect.addRemediation(blRemBean, userBean, true, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Paged remediation lookup for a user over a read-only PersonRemediationDAO connection.
	@AuthorizedBy(auths = {"*"})
	public BeanList<RemediationBean> findRemediation(RemediationBean remBean, UserBean userBean, Paging paging, String token, String realmAdm) throws BackendException {
		PersonRemediationDAO dao = new PersonRemediationDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<RemediationBean> bl = userDirect.findRemediation(remBean, userBean, paging, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Risk score lookup that opens no connection and calls no ExceptionChecker. It maps errors
	// itself: IOException becomes BackendException(20000), a BackendException passes through
	// untouched, and anything else becomes BackendException(0).
	@AuthorizedBy(auths = {"*"})
	public BeanList<CIARiskScoreBean> findRiskScore(CIARiskScoreBean riskScoreBean, Paging paging, String token, String realmAdm) throws BackendException, IOException {
		RiskScoreDAO dao = new RiskScoreDAO(getLogger(dbUser));
		try {
			// The RiskScoreDAO is created but never connected or closed here; it goes to
			// userDirect as is.
			BeanList<CIARiskScoreBean> bl = userDirect.findRiskScore(riskScoreBean, paging, dao);
			return bl;
		} catch(IOException ioe){
			throw new BackendException(20000);
		} catch(BackendException be){
			// Rethrowing keeps the original error code. Without this catch, the generic branch
			// below would turn the exception into code 0.
			throw be;
		} catch (Exception ex) {
			throw new BackendException(0);
		}
	}

	// Removes remediations for the user over a write connection opened with a null operation code.
	@SuppressWarnings("rawtypes")
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER" })
	public void removeRemediation(BeanList blRemBean, UserBean userBean, String token, String realmAdm) throws BackendException {
		PersonRemediationDAO dao = new PersonRemediationDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			userDirect.removeRemediation(blRemBean, userBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Builds a map from each risk to its remediations for a user and environment, as returned by
	// userDirect.
	@AuthorizedBy(auths = {"*"})
	public HashMap<RiskBean, BeanList<RemediationBean>> findRiskRemediation(BeanList<RiskBean> riskList, UserBean userBean, EnvironmentBean envBean, Paging paging, String token, String realmAdm)
			throws BackendException {
		PersonRemediationDAO dao = new PersonRemediationDAO(getLogger(dbUser));
		HashMap<RiskBean, BeanList<RemediationBean>> map = null;
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			map = userDirect.findRiskRemediation(riskList, userBean, envBean, paging, dao);
			dao.closeConnection();
			return map;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Paged application lookup for the user through PersonJRDAO.
	@AuthorizedBy(auths = {"*"})
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, UserBean userBean, Paging paging, String token, String realmAdm) throws BackendException {
		PersonJRDAO dao = new PersonJRDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<ApplicationBean> bl = userDirect.findApplication(appBean, userBean, paging, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Interface implementation that takes a list of entitlements instead of a single one, with the
	// realm's OU scope forwarded.
	@Override
	@AuthorizedBy(auths = {"*"})
	public BeanList<? extends AbstractBean> findResource(AbstractBean resBean, UserBean userBean, BeanList<EntitlementBean> blEntitlementBean, int type, boolean grouped, Paging paging, String token, String realm)
			throws BackendException {
		PersonResourceDAO dao = new PersonResourceDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			String code_scope = readToken.getOUVis(realm);
			BeanList<? extends AbstractBean> blRes = userDirect.findResource(resBean, userBean, blEntitlementBean, type, grouped, paging, code_scope, dao);
			dao.closeConnection();
			return blRes;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// A read that still opens its connection with true, the flag the write methods use. A literal
	// null fills userDirect's fourth argument.
	@AuthorizedBy(auths = {"*"})
	public HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> findServicePending(ServiceAttributeBean serviceAttributeBean, String request, UserBean userBean, String token, String realm)
			throws BackendException {
		PersonServiceDAO dao = new PersonServiceDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> map = userDirect.findServicePending(serviceAttributeBean, request, userBean, null, dao);
			dao.closeConnection();
			return map;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Ownership lookup for userBean through PersonDAO; userDirect receives only the user and the
	// DAO.
	@AuthorizedBy(auths = {"*"})
	public BeanList<AbstractBean> findOwnership(AbstractBean filter, UserBean userBean, Paging paging, String token, String realm) throws BackendException {
		PersonDAO dao = new PersonDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<AbstractBean> bl = userDirect.findOwnership(userBean, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Checks a user against an entitlement and returns the entitlement list that userDirect
	// produces.
	@AuthorizedBy(auths = {"*"})
	public BeanList<EntitlementBean> checkPermission(UserBean userBean, EntitlementBean entBean, String token, String realm) throws BackendException {
		PersonJRDAO dao = new PersonJRDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> bl = userDirect.checkPermission(userBean, entBean, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Role-based profile check with a child-entitlement filter and a Long status, all forwarded
	// unchanged to userDirect.
	@AuthorizedBy(auths = {"*"})
	public BeanList<PersonProfileBean> checkPersonProfileByRole(UserBean userBean, EntitlementBean entBean, EntitlementBean filterEntitlementChild, Long status, String token, String realm) throws BackendException {
		PersonJRDAO dao = new PersonJRDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<PersonProfileBean> bl = userDirect.checkPersonProfileByRole(userBean, entBean, filterEntitlementChild, status, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Service-level counterpart of checkPersonProfileByRole, returning PersonProfileServiceBean
	// entries.
	@AuthorizedBy(auths = {"*"})
	public BeanList<PersonProfileServiceBean> checkPersonProfileServiceByRole(UserBean userBean, EntitlementBean entBean, EntitlementBean filterEntitlementChild, Long status, String token, String realm) throws BackendException {
		PersonJRDAO dao = new PersonJRDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<PersonProfileServiceBean> bl = userDirect.checkPersonProfileServiceByRole(userBean, entBean, filterEntitlementChild, status, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	
	// Deprecated add through userDirect.addEntitlementNoDefHierGroup. The connection gets a
	// freshly generated operation code.
	@Deprecated
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER_ENTITLEMENT" })
	public void addEntitlementNoDefHierGroup(BeanList<EntitlementBean> entBeanList, BeanList<UserRightsBean> rightsList, BeanList<RemediationBean> blRemBean, UserBean userBean, GroupBean groupBean, boolean checkIncompatibility, String cod_operation, String token, String realm) throws BackendException {
		PersonJRDAO dao = new PersonJRDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
			userDirect.addEntitlementNoDefHierGroup(entBeanList, rightsList, blRemBean, userBean, groupBean, checkIncompatibility, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Removal counterpart through removeEntitlementNotDefHier, also with a fresh operation code.
	// User, group and entitlement list go to userDirect in that order.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER_ENTITLEMENT", "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT" })
	public void removeEntitlementNotDefHier(UserBean user, GroupBean groupBean, BeanList<EntitlementBean> entBL, String token, String realm) throws BackendException {
		PersonJRDAO dao = new PersonJRDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
			userDirect.removeEntitlementNotDefHier(user, groupBean, entBL, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Paged read through userDirect.findFlatUserProfileList for an application and user, over a
	// read-only PersonJRDAO connection.
	@AuthorizedBy(auths = {"*"})
	public BeanList<EntitlementBean> findFlatUserProfileList(ApplicationBean appBean, UserBean userBean, Paging paging, String token, String realm) throws BackendException {
		PersonJRDAO dao = new PersonJRDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<EntitlementBean> result = userDirect.findFlatUserProfileList(appBean, userBean, paging, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}



}
