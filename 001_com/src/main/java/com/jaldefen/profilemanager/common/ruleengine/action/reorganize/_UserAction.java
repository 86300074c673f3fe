package com.jaldefen.profilemanager.common.ruleengine.action.reorganize;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.business.direct.UserDirect;
import com.jaldefen.profilemanager.backend.dao.IntResDAO;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.dao.UmeDao;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonResourceDAO;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ExternalInfo;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.IntResource;
import com.jaldefen.rpd.backend.dao.person.PersonRemediationDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @brief Access methods for users and their related entity
 * <p>
 * This class can operate using all entities related to Users
 * <p>
 */
public final class _UserAction {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	/**
	 * Find the users using the search criteria
	 * 
	 * @param sql
	 *            Read transaction
	 * @param userBean
	 *            Search data
	 * @param paging
	 *            Range clause
	 * @return User List
	 * @throws Exception
	 */
	public static BeanList<UserBean> find(DAO sql, UserBean userBean, Paging paging) throws Exception {
		// Every public entry point rejects a null DAO before a DAO object is built, because each
		// helper DAO is created from sql.getLogger() and then bound to sql with setDAO.
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		// A new PersonDAO is built for each call and bound to the caller's transaction. No state
		// is kept between calls, so this class stays a set of static, stateless helpers.
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		return dao.findUser(userBean, paging);
	}

	/**
	 * Find the user using the unique given code
	 * 
	 * @param sql
	 *            Read transaction
	 * @param code
	 *            User code
	 * @return Instance of the user if found, otherwise null
	 * @throws Exception
	 */
	public static UserBean findUserByCode(DAO sql, String code) throws Exception {
		UserBean user = new UserBean();
		user.setCode(code);
		// The search uses a default Paging, and only the first row is kept. If the code matches
		// more than one user, the rest are silently dropped. find throws when sql is null, so this
		// method fails the same way without its own check.
		BeanList<UserBean> users = find(sql, user, new Paging());
		// An empty result maps to null, not to an exception. Callers must test for null before
		// using the returned user.
		if (users.isEmpty())
			return null;
		else
			return users.get(0);
	}

	/**
	 * Find the user using the unique given ercId
	 * 
	 * @param sql
	 *            Read transaction
	 * @param ercId
	 *            User ercId
	 * @return Instance of the user if found, otherwise null
	 * @throws Exception
	 */
	public static UserBean findUserByErcId(DAO sql, Long ercId) throws Exception {
		// Both null and zero are rejected, so a zero erc id never reaches the search as a "no
		// filter" value. Any other value, negative ones included, is passed on.
		if((ercId == null) || (ercId.equals(0L)))
			throw new Exception("Erc Id is null or invalid");
		UserBean user = new UserBean();
		user.setUserErc(ercId);
		// As in findUserByCode, only the first match is returned and an empty result gives null.
		BeanList<UserBean> users = find(sql, user, new Paging());
		if (users.isEmpty())
			return null;
		else
			return users.get(0);
	}

	/**
	 * Find the applications where the rights are defined on the given user
	 * 
	 * @param sql
	 *            Read transaction
	 * @param applicationBean
	 *            Search data
	 * @param userBean
	 *            User instance
	 * @param paging
	 *            Range clause
	 * @return List of all of applications with at least one right defined on user
	 * @throws Exception
	 */
	public static BeanList<ApplicationBean> findApplication(DAO sql, ApplicationBean applicationBean, UserBean userBean, Paging paging) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		PersonJRDAO dao = new PersonJRDAO(sql.getLogger());
		dao.setDAO(sql);
		return dao.findApplication(applicationBean, userBean, paging);
	}

	/**
	 * Retrieve the OrganizationalUnit of the given user
	 * 
	 * @param sql
	 *            Read transaction
	 * @param userBean
	 *            User instance
	 * @return The user organizational unit
	 * @throws Exception
	 */
	public static OrgUnitBean findOU(DAO sql, UserBean userBean) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		// The literal "1" is passed unchanged, as it is in the other PersonDAO calls of this
		// class.
		OrgUnitBean orgUnitBean = dao.findOU(userBean, "1");
		return orgUnitBean;
	}
	
	

	/**
	 * Find all accounts of an user
	 * 
	 * @param sql
	 *            Read transaction
	 * @param account
	 *            Account instance
	 * @param user
	 *            User instance
	 * @param paging
	 *            Range clause
	 * @return A list of all searched accounts
	 * @throws Exception
	 */
	public static BeanList<AccountBean> findAccount(DAO sql, AccountBean account, UserBean user, Paging paging) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == user)
			throw new Exception("UserBean is null");
		// A null account filter is replaced with an empty AccountBean, so the DAO always gets a
		// bean. An empty bean means the results are limited only by the user and the paging.
		if (null == account)
			account = new AccountBean();
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		// The boolean argument is always true here.
		BeanList<AccountBean> list = dao.findAccount(account, user, true, paging);
		return list;
	}

	/**
	 * Find the entitlements on the given user
	 * 
	 * @param sql
	 *            Read transaction
	 * @param entitlementBean
	 *            Entitlement instance
	 * @param applicationBean
	 *            Application instance
	 * @param userBean
	 *            User instance
	 * @param paging
	 *            Range clause
	 * @return A list of all entitlement on user
	 * @throws Exception
	 */
	public static BeanList<EntitlementBean> findEntitlements(DAO sql, EntitlementBean entitlementBean,
			ApplicationBean applicationBean, UserBean userBean, Paging paging) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		PersonJRDAO dao = new PersonJRDAO(sql.getLogger());
		dao.setDAO(sql);
		// The context value is a fixed "1", the same literal used by the other DAO calls in this
		// class.
		String contextSafecheck = "1";
		return dao.findEntitlement(entitlementBean, applicationBean, userBean, paging, contextSafecheck);
	}
	
	/**
	 * Store the given user
	 * 
	 * @param sql
	 *            Write transaction
	 * @param orgUnit
	 *            OU instance
	 * @param extInfo
	 *            User external info
	 * @param user
	 *            User instance
	 * @throws Exception
	 */
	public static void insertUser(DAO sql, OrgUnitBean orgUnit, ExternalInfo extInfo, UserBean user) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == user)
			throw new Exception("UserBean is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		// The external info entries are copied into a fresh BeanList, because PersonDAO.insert
		// takes a BeanList. The caller's ExternalInfo list is not handed to the DAO itself.
		BeanList<UserExtInfoBean> result = new BeanList<UserExtInfoBean>();
		for (UserExtInfoBean userExtInfoBean : extInfo.getUserExtInfoList()) {
			result.add(userExtInfoBean);
		}

		// The returned bean is used only for its id. No other field the DAO may have filled in is
		// copied back.
		UserBean tmp = dao.insert(user, result, orgUnit, "1");
		// The generated id is written back into the caller's bean, so the caller can go on using
		// that same instance, for example to add entitlements.
		user.setId(tmp.getId());
	}
	
	/**
	 * Store the given user, with generic extinfo list
	 * 
	 * @param sql
	 *            Write transaction
	 * @param extInfoBeanList
	 * 			 ExternalInfo List
	 * @param user
	 *            User instance
	 * @throws Exception
	 */
	public static void insertUser(DAO sql, BeanList<UserExtInfoBean> extInfoBeanList, UserBean user) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == user)
			throw new Exception("UserBean is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		// This overload passes no org unit (null) to the insert. The user is stored without an OU
		// unless the UserBean carries one.
		UserBean tmp = dao.insert(user, extInfoBeanList, null, "1");
		user.setId(tmp.getId());
	}

	/**
	 * Add the given entitlements on the given user
	 * 
	 * @param sql
	 *            Write transaction
	 * @param defaultEntitlements
	 *            Not used
	 * @param checkIncomp
	 *            Set true to check incompatibility
	 * @param orgUnit
	 *            OU instance
	 * @param entitlements
	 *            List of entitlement
	 * @param umeUserBean
	 * 			  New User bean
	 * @throws Exception
	 */
	public static void addEntitlements(DAO sql, boolean defaultEntitlements,
			boolean checkIncomp, OrgUnitBean orgUnit, BeanList<EntitlementBean> entitlements, UserBean umeUserBean) throws Exception {
			// This overload passes null for both the remediation list and the rights list, so only
			// the entitlement step of the full overload runs.
			addEntitlements(sql, defaultEntitlements, checkIncomp, null,null, orgUnit, entitlements,umeUserBean);
	}
	
	/**
	 * Add the given entitlements on the given user
	 * 
	 * @param sql
	 *            Write transaction
	 * @param defaultEntitlements
	 *            Not used
	 * @param checkIncomp
	 *            Set true to check incompatibility
	 * @param remediationList
	 * 			  Remediation List 
	 * @param rightsList
	 *            User rights to update
	 * @param orgUnit
	 *            OU instance
	 * @param entitlements
	 *            List of entitlement
	 * @param umeUserBean
	 *            New user
	 * @throws Exception
	 */
	@Deprecated
	public static void addEntitlements(DAO sql, boolean defaultEntitlements, boolean checkIncomp, BeanList <RemediationBean> remediationList,BeanList<UserRightsBean> rightsList, OrgUnitBean orgUnit, BeanList<EntitlementBean> entitlements, UserBean umeUserBean) throws Exception {
		// defaultEntitlements is dropped here. The overload it delegates to has no such parameter,
		// so the flag has no effect.
		addEntitlements(sql,checkIncomp,remediationList,rightsList,orgUnit, entitlements, umeUserBean);
	}
	
	public static void addEntitlements(DAO sql, boolean checkIncomp, BeanList <RemediationBean> remediationList,BeanList<UserRightsBean> rightsList,
			OrgUnitBean orgUnit, BeanList<EntitlementBean> entitlements, UserBean umeUserBean) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == umeUserBean)
			throw new Exception("UserBean is null");
		PersonJRDAO dao = new PersonJRDAO(sql.getLogger());
		dao.setDAO(sql);
		
		// A null remediation list skips this step. A non-null but empty list is still passed to
		// the DAO.
		if (null != remediationList) {
			PersonRemediationDAO pDao = new PersonRemediationDAO(sql.getLogger());
			pDao.setDAO(sql);
			// The last argument is false here. addRemediation passes true, so adding remediations
			// as part of an entitlement request differs from adding them on their own.
			pDao.addRemediation(remediationList, umeUserBean, false);
		}
		// A null rights list skips the rights update entirely.
		if(rightsList!=null)
		{
			RightsDAO rDao = new RightsDAO(sql.getLogger());
			// The rights DAO is bound to the PersonJRDAO rather than directly to sql, unlike the
			// other helper DAOs in this class.
			rDao.setDAO(dao);
			rDao.updateUserRights(rightsList, umeUserBean);
		}
		
		// Entitlements are added last, after the remediations and rights above have been written
		// through the same transaction. Any exception thrown earlier stops the method before this
		// call runs.
		dao.addEntitlement(entitlements, umeUserBean, orgUnit, checkIncomp, "1");
	}

	/**
	 * Add entitlements on the specified user
	 * 
	 * @param sql
	 *            Write transaction
	 * @param user
	 *            User instance
	 * @param group
	 *            Group instance
	 * @param entitlements
	 *            Entitlements to add
	 * @param accountList
	 *            Map that contains updating of accounts
	 * @param checkIncomp
	 *            Set true to check incompatibility
	 * @param defaultRights
	 *            Set true if default entitlements must be override
	 * @throws Exception
	 */
	public static void addRoles(DAO sql, UserBean user, GroupBean group, List<EntitlementBean> entitlements, Map<Long, AccountBean> accountList, 
		boolean checkIncomp, boolean defaultRights) throws Exception {
		if (null == sql)
			throw new Exception("SQLH is null");
		if (null == user)
			throw new Exception("UserBean is null");
			// The debug markers bracket the group-based assignment so its duration and its
			// failures show up in the log.
			sql.getLogger().debug("START ");
			UserDirect userD = new UserDirect();
			// The account map may be null, as the OU overload below passes it. Remediation and
			// rights are always passed as null from here.
			userD.addEntitlementByGroup(entitlements, accountList, null,null, user, group, checkIncomp, defaultRights,
					"1", sql);
		sql.getLogger().debug("STOP ");
	}
	
	/**
	 * Add Entitlements users 
	 * 
	 * @param sql
	 *            Write transaction
	 * @param user
	 *            User instance           
	 * @param orgUnit
	 *            OrgUnit          
	 * @param entitlements
	 *            Entitlements to add
	 * @param checkIncomp
	 *            Set true to check incompatibility
	 * @param defaultRights
	 *            Set true if default entitlements must be override
	 * @throws Exception
	 */
public static void addRoles(DAO sql, UserBean user, OrgUnitBean orgUnit, List<EntitlementBean> entitlements, boolean checkIncomp, boolean defaultRights) throws Exception {
		
		// The org unit's fields are copied onto a new GroupBean, so an OU can be handled by the
		// group-based assignment. Only fields that the copy maps onto GroupBean are carried over.
		GroupBean groupBean = ConverterTester.copyClass(orgUnit, new GroupBean());
		
		// No account updates are passed for an OU assignment (null map). The null checks on sql
		// and user happen in the called overload, after the copy has already run.
		addRoles(sql, user, groupBean, entitlements,null, checkIncomp, defaultRights);
}
	
	
	
	/**
	 * Update given user
	 * 
	 * @param sql
	 *            Write transaction
	 * @param extInfo
	 *            Wrap with user external info
	 * @param userBean
	 *            User instance
	 * @throws Exception
	 */
	public static void updateUser(DAO sql, ExternalInfo extInfo, UserBean userBean) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		// When extInfo is null, null is passed to update, not an empty list. This keeps "no
		// external info given" distinct from "external info set to nothing".
		BeanList<UserExtInfoBean> extUserInfo = null;
		if (extInfo != null){
			extUserInfo = new BeanList<UserExtInfoBean>();
			for (UserExtInfoBean userExtInfoBean : extInfo.getUserExtInfoList()) {
				extUserInfo.add(userExtInfoBean);
			}
		}
		
		dao.update(userBean, extUserInfo);
	}

	/**
	 * Delete the given user
	 * 
	 * @param sql
	 *            Write transaction
	 * @param user
	 *            User instance
	 * @throws Exception
	 */
	public static void deleteUser(DAO sql, UserBean user) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == user)
			throw new Exception("UserBean is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		// The delete is done through PersonDAO with the same fixed "1" literal used elsewhere in
		// this class.
		dao.delete(user, "1");
	}

	/**
	 * Remove given entitlements from specified user
	 * 
	 * @param sql
	 *            Write transaction
	 * @param entitlements
	 *            Entitlement instance
	 * @param userBean
	 *            User instance
	 * @throws Exception
	 */
	public static void removeEntitlements(DAO sql, BeanList<EntitlementBean> entitlements,UserBean userBean) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		PersonJRDAO dao = new PersonJRDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.removeEntitlement(userBean, entitlements);
	}

	/**
	 * Remove the given user from the given delegation
	 * 
	 * @param sql
	 *            Write transaction
	 * @param entitlements
	 *            Entitlements to remove
	 * @param represented
	 *            Not null if is a delegated user
	 * @param delegated
	 *            Not null if is a delegating user
	 * @throws Exception
	 */
	public static void removeDelegated(DAO sql, BeanList<EntitlementBean> entitlements, UserBean represented, UserBean delegated)
			throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		// At least one of the two users must be given. Either one alone is accepted, and the other
		// is passed to the DAO as null.
		if (null == delegated && null == represented)
			throw new Exception("UserBean is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.removeDelegated(delegated, represented, entitlements);
	}

	/**
	 * Get list of managers for the requested user
	 * 
	 * @param sql
	 *            Write transaction
	 * @param entBean
	 *            Permission
	 * @param userBean
	 *            User instance
	 * @return List of managers
	 * @throws Exception
	 */
	public static BeanList<UserBean> getUserManager(DAO sql, EntitlementBean entBean, UserBean userBean) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == entBean)
			throw new Exception("EntitlementBean is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		OrgUnitDAO ouDao = new OrgUnitDAO(sql.getLogger());
		ouDao.setDAO(sql);
		//reload the user
		userBean = (UserBean) ouDao.checkAB(userBean, true);
		OrgUnitBean ouB = new OrgUnitBean();
		ouB.setId(userBean.getOrganizationalunit_id());
		// The OU is reloaded from its id alone, so that findParentPath gets a fully populated
		// bean.
		ouB = (OrgUnitBean) ouDao.checkAB(ouB, true);
		IntResDAO intResDao = new IntResDAO(sql.getLogger());
		intResDao.setDAO(sql);
		// The parent path is walked in the order the DAO returns it. The first OU with at least
		// one user holding the entitlement wins, and the OUs after it are not searched.
		BeanList<OrgUnitBean> blOUPath = ouDao.findParentPath(ouB, false, "1");
		for (Iterator iterator = blOUPath.iterator(); iterator.hasNext();) {
			OrgUnitBean orgUnitBean = (OrgUnitBean) iterator.next();
			BeanList<UserBean> result = intResDao.findUser(null, null, entBean, orgUnitBean, false, false, "1", null);
			// A null result or an empty list both count as "none here", and the search moves on to
			// the next OU in the path.
			if (null != result && result.size() > 0){
				return result;
			}
		}
		// When no OU in the path yields a user, the method returns null, not an empty list, so
		// callers must check for null.
		return null;
	}

	/**
	 * Move the user to the given organizational unit; calls
	 * moveUser(DAO,OrgUnitBean,UserBean,int) with type 1
	 * 
	 * @param sql DAO
	 * @param newOrgUnit New OU for the user
	 * @param userBean
	 * @throws Exception
	 */
	public static void moveUser(DAO sql, OrgUnitBean newOrgUnit, UserBean userBean) throws Exception {
		// The two-argument form always uses move type 1.
		moveUser(sql, newOrgUnit, userBean,1);	
	}
		
	public static void moveUser(DAO sql, OrgUnitBean newOrgUnit, UserBean userBean, int type) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		if (null == newOrgUnit)
			throw new Exception("OrgUnitBean is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		// The current OU is looked up before the move. It may be null when the user has not been
		// placed in any OU yet.
		OrgUnitBean currentOrgUnit = dao.findOU(userBean, "1");
		//the user has no OU yet: assign the new one directly
		if (currentOrgUnit == null) {
			// A user with no OU gets the destination id stored directly. The moveOU call below
			// still runs, with a null source OU.
			userBean.setOrganizationalunit_id(newOrgUnit.getId());
			dao.update(userBean, null);
		}
		BeanList<UserBean> users = new BeanList<UserBean>();
		users.add(userBean);
		// A non-positive type is forced to 1. For example, 0 or -3 both become 1, while 2 is
		// passed unchanged.
		if(type<=0)type=1;
		dao.moveOU(users, currentOrgUnit, newOrgUnit, type,"1");
	}

	/**
	 * Move the individual to the given Organizational Unit
	 * 
	 * @param sql DAO
	 * @param type
	 *            Type of move
	 * @param orgUnitTO
	 *            Destination
	 * @param userBean individual to move
	 * @throws Exception
	 */
	public static void moveOU(DAO sql, int type, OrgUnitBean orgUnitTO,UserBean userBean) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == orgUnitTO)
			throw new Exception("OrgUnitBean is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		BeanList <UserBean> users=new BeanList<UserBean>();
		users.add(userBean);
		// The source OU is looked up from the user and may be null. Unlike moveUser, this method
		// passes type on without forcing it to be positive.
		OrgUnitBean orgUnitFrom = dao.findOU(userBean, "1");
		dao.moveOU(users, orgUnitFrom, orgUnitTO,type, "1");
	}
	

	/**
	 * Move individuals to the given Organizational Unit
	 * 
	 * @param sql DAO
	 * @param orgUnitTO
	 *            Destination
	 * @param userBean referencing individual that should be moved
	 * @throws Exception
	 */
	public static void moveOU(DAO sql, int type, OrgUnitBean orgUnitFrom, OrgUnitBean orgUnitTO,BeanList <UserBean> userBean) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		// An empty user list is rejected along with a null one, so the DAO is never asked to move
		// nobody.
		if (null == userBean || userBean.isEmpty())
			throw new Exception("List of UserBean is null or empty");
		if (null == orgUnitFrom)
			throw new Exception("Start OrgUnitBean is null");
		if (null == orgUnitTO)
			throw new Exception("End OrgUnitBean is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		// All users in the list are moved from the same given source OU. The source is not checked
		// against each user's actual OU here.
		dao.moveOU(userBean, orgUnitFrom, orgUnitTO,type, "1");
		return;
	}

	/**
	 * Retrieve the list of external info related to the given user
	 * 
	 * @param sql
	 *            Read transaction
	 * @param userBean
	 *            User instance
	 * @throws Exception
	 */
	public static BeanList<UserExtInfoBean> findUserExtInfo(DAO sql, UserBean userBean) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		// The boolean flag is always false here.
		BeanList<UserExtInfoBean> bl = dao.findExtInfo(userBean, false);
		return bl;
	}
	
	/**
	 * Retrieve the list of external info related to the given user
	 * 
	 * @param sql
	 *            Read transaction
	 * @param userBean
	 *            User instance
	 * @throws Exception
	 */
	public static ExternalInfo findExternalInfo(DAO sql, UserBean userBean) throws Exception {
		// The sql and userBean checks are done by findUserExtInfo. This method only wraps the
		// returned list in an ExternalInfo.
		BeanList<UserExtInfoBean> bl = _UserAction.findUserExtInfo(sql, userBean);
		ExternalInfo extInfo =  new ExternalInfo();
		extInfo.setUserExtInfoList(bl);
		return extInfo;
	}

	
	/**
	 * Find user external info 
	 * 
	 * @param sql
	 *            Read transaction
	 * @throws Exception
	 */
	public static BeanList<UserExtInfoBean> getSelectedExtInfo(DAO sql) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		// This call depends on no user. It returns whatever external info set the DAO treats as
		// selected.
		return dao.getSelectedExtInfo();
	}

	/**
	 * Find users assigned to the given user, according to given delegated
	 * entitlement
	 * 
	 * @param sql
	 *            Read transaction
	 * @param entitlementBean
	 *            Entitlement list
	 * @param delegated
	 *            Delegate instance
	 * @param represented
	 *            User instance
	 * @param paging
	 *            Range clause
	 * @return A list of all the users
	 * @throws Exception
	 */
	public static BeanList<UserBean> findDelegated(DAO sql, EntitlementBean entitlementBean, UserBean delegated,
			UserBean represented, Paging paging) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		// Only represented is required. Both delegated and the entitlement filter may be null and
		// are passed on as given.
		if (null == represented)
			throw new Exception("UserBean is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		BeanList<UserBean> list = dao.findDelegated(delegated, entitlementBean, represented, true, paging);
		return list;
	}
	
	/**
	 *Find user delegated by a permission
	 *@param sql Datasource
	 *@param permission,delegated,represented and paging
	 *@return list of user bean 
	 */
	public static BeanList<UserBean> findDelegatedByPermission(DAO sql, EntitlementBean permission,UserBean delegated,UserBean represented, Paging paging) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == represented)
			throw new Exception("UserBean represented is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		// This uses the profile-based lookup, and the permission takes the place of the
		// entitlement filter.
		BeanList<UserBean> list = dao.findDelegatedByProfile(delegated, permission, represented, true, paging);
		return list;
	}


	/**
	 * Find users represented by the given user at time of delegation
	 * 
	 * @param sql
	 *            Read transaction
	 * @param entitlement
	 *            Entitlement list
	 * @param represented
	 *            User instance
	 * @param delegated
	 *            Delegate instance
	 * @param paging
	 *            Range clause
	 * @return A list of all the users
	 * @throws Exception
	 */
	public static BeanList<UserBean> findRepresented(DAO sql, EntitlementBean entitlement, UserBean represented,
			UserBean delegated, Paging paging) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		// Here delegated is the required side and represented is optional, the reverse of
		// findDelegated.
		if (null == delegated)
			throw new Exception("UserBean delegated is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		BeanList<UserBean> list = dao.findRepresented(represented, entitlement, delegated, true, paging);
		return list;
	}
	
	/**
	 *Find Represented by a permission
	 *@param sql Datasource
	 *@param permission,delegated,represented and paging
	 *@return list of user bean 
	 */
	public static BeanList<UserBean> findRepresentedByPermission(DAO sql, EntitlementBean permission,UserBean represented,UserBean delegated, Paging paging) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == delegated)
			throw new Exception("UserBean delegated is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		// This uses the delegant lookup by profile. delegated is required and represented is
		// optional.
		BeanList<UserBean> list = dao.findDelegantByProfile(represented, permission, delegated, true, paging);
		return list;
	}

	/**
	 * Find user represented entitlements
	 * 
	 * @param sql
	 *            Read transaction
	 * @param entitlement
	 *            Entitlement instance
	 * @param delegated
	 *            Delegate instance
	 * @param represented
	 *            User instance
	 * @param paging
	 *            Range clause
	 * @return A list of all the entitlements
	 * @throws Exception
	 */
	public static BeanList<EntitlementBean> findRepresentedEntitlement(DAO sql, EntitlementBean entitlement, UserBean delegated,
			UserBean represented, Paging paging) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == represented)
			throw new Exception("UserBean represented is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		// This is the same DAO call as findDelegatedEntitlement. Only the required user differs:
		// represented must be set here, delegated there.
		BeanList<EntitlementBean> list = dao.findDelegatedEntitlement(entitlement,represented, delegated, true, paging);
		return list;
	}

	/**
	 * Find user delegated entitlements
	 * 
	 * @param sql
	 *            Read transaction
	 * @param entitlement
	 *            Entitlement instance
	 * @param represented
	 *            User instance
	 * @param delegated
	 *            Delegate instance
	 * @param paging
	 *            Range clause
	 * @return A list of all the entitlements
	 * @throws Exception
	 */
	public static BeanList<EntitlementBean> findDelegatedEntitlement(DAO sql, EntitlementBean entitlement,
			UserBean represented, UserBean delegated, Paging paging) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == delegated)
			throw new Exception("UserBean delegated is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		// Argument order matches the DAO signature: the entitlement first, then represented, then
		// delegated.
		BeanList<EntitlementBean> list = dao.findDelegatedEntitlement(entitlement,represented, delegated, true, paging);
		return list;
	}

	/**
	 * Add the given entitlement to the given delegation
	 * 
	 * @param sql
	 *            Write transaction
	 * @param checkIncompatibility
	 *            Set true to check incompatibility
	 * @param remediationList 
	 * 			  remediation List
	 * @param entitlementsToDelegate
	 *            List of entitlement
	 * @param represented
	 *            Not null if is a delegated user
	 * @param delegated
	 *            Not null if is a delegating user
	 * @throws Exception
	 */
	public static void addDelegatedEntitlement(DAO sql, boolean checkIncompatibility, BeanList <RemediationBean> remediationList, BeanList<EntitlementBean> entitlementsToDelegate,
			UserBean represented, UserBean delegated) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		// Unlike removeDelegated, both users are required here, and the list must be non-empty.
		if (entitlementsToDelegate == null || entitlementsToDelegate.isEmpty())
			throw new Exception("List of entitlements to delegate is null or empty");
		if (null == represented)
			throw new Exception("UserBean represented is null");
		if (null == delegated)
			throw new Exception("UserBean delegated is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		
		
		if (null != remediationList) {
			PersonRemediationDAO pDao = new PersonRemediationDAO(sql.getLogger());
			pDao.setDAO(sql);
			// Remediations are recorded against the delegated user with the flag false, as in
			// addEntitlements. They are written before the delegation itself.
			pDao.addRemediation(remediationList, delegated, false);
		}
		dao.addDelegated(delegated, represented, entitlementsToDelegate, checkIncompatibility);
	}

	/**
	 * Remove the given entitlement from the given delegation
	 * 
	 * @param sql
	 *            Write transaction
	 * @param entitlementsToRemove
	 *            List of entitlement to remove
	 * @param represented
	 *            Not null if is a delegated user
	 * @param delegated
	 *            Not null if is a delegating user
	 * @throws Exception
	 */
	public static void removeDelegatedEntitlement(DAO sql, BeanList<EntitlementBean> entitlementsToRemove, UserBean represented,
			UserBean delegated) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		// An empty list is rejected, so this method cannot remove a whole delegation. Use
		// removeDelegated for that.
		if (entitlementsToRemove == null || entitlementsToRemove.isEmpty())
			throw new Exception("List of entitlements to remove from delegation is null or empty");
		if (null == represented)
			throw new Exception("UserBean represented is null");
		if (null == delegated)
			throw new Exception("UserBean delegated is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.removeDelegated(delegated, represented, entitlementsToRemove);
	}

	/**
	 * Retrieve all the resources
	 * 
	 * @param sql
	 *            Read transaction
	 * @param type
	 *            Type of selection
	 * @param grouped
	 *            True for multitipe selection
	 * @param resBean
	 *            Bean for searching
	 * @param blEntitlementBean
	 *            List of entitlements defined on the resources
	 * @param userBean
	 *            User instance
	 * @param paging
	 *            Range clause
	 * @return A list of the resources
	 * @throws Exception
	 */
	public static BeanList findResource(DAO sql, int type, boolean grouped, AbstractBean resBean,
			BeanList<EntitlementBean> blEntitlementBean, UserBean userBean, Paging paging) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		PersonResourceDAO dao = new PersonResourceDAO(sql.getLogger());
		dao.setDAO(sql);
		// The int type is passed to the DAO as a raw value, unlike findResourcesByPermission,
		// which converts it first.
		return dao.findResource(resBean, userBean, blEntitlementBean, type, grouped, paging,"1");
	}

	/**
	 * Retrieve resources where have a given entitlements
	 * 
	 * @param sql
	 *            Read transaction
	 * @param type
	 *            Type of selection
	 * @param grouped
	 *            True for multitipe selection
	 * @param resBean
	 *            Bean for searching
	 * @param entBean
	 *            Entitlement list
	 * @param userBean
	 *            User instance
	 * @param paging
	 *            Range clause
	 * @return A list of the resources
	 * @throws Exception
	 */
	public static BeanList findResources(DAO sql, int type, boolean grouped, AbstractBean resBean,
			EntitlementBean entBean, UserBean userBean, Paging paging) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		PersonResourceDAO dao = new PersonResourceDAO(sql.getLogger());
		dao.setDAO(sql);
		// This is the single-entitlement form of findResource and uses the same DAO method with
		// one EntitlementBean.
		return dao.findResource(resBean, userBean, entBean, type, grouped, paging,"1");
	}
	
	/**
	 * Find list of user resources by permission
	 * @param sql
	 * @param type
	 * @param grouped
	 * @param resBean
	 * @param permission
	 * @param userBean
	 * @param paging
	 * @return A list of the resources
	 * @throws Exception
	 */
	public static BeanList findResourcesByPermission(DAO sql, int type, boolean grouped, AbstractBean resBean,
			EntitlementBean permission, UserBean userBean, Paging paging) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		PersonResourceDAO dao = new PersonResourceDAO(sql.getLogger());
		dao.setDAO(sql);
		// The int type is converted with IntResource.get before the call, so only values that
		// IntResource recognises give a valid type.
		return dao.findResourceByProfile(resBean, userBean, permission, IntResource.get(type), grouped, paging,"1");
	}
	
	
	/**
	 * Assign the given resource to the given user
	 * 
	 * @param sql
	 *            Write transaction
	 * @param resources
	 *            Resource list
	 * @param entitlementBean
	 *            Entitlement list
	 * @param userBean
	 *            User instance
	 * @throws Exception
	 */
	public static void addResources(DAO sql, BeanList<ResourceBean> resources, EntitlementBean entitlementBean, UserBean userBean)
			throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		PersonResourceDAO dao = new PersonResourceDAO(sql.getLogger());
		dao.setDAO(sql);
		//copy the resources into a list of generic beans
		List <AbstractBean> genericRes = new ArrayList<AbstractBean>(); 
		// The resources are copied into an AbstractBean list because the DAO takes a list of
		// generic beans. The caller's list is left unchanged.
		for (Iterator iterator = resources.iterator(); iterator.hasNext();) {
			AbstractBean res = (AbstractBean) iterator.next();
			genericRes.add(res);
		}
		dao.addResource(userBean, entitlementBean, genericRes);
	}

	/**
	 * Remove the given resource from the given user
	 * 
	 * @param sql
	 *            Write transaction
	 * @param resources
	 *            Resource list
	 * @param entitlementBean
	 *            Entitlement list
	 * @param userBean
	 *            User instance
	 * @throws Exception
	 */
	public static void removeResources(DAO sql, BeanList<ResourceBean> resources, EntitlementBean entitlementBean, UserBean userBean)
			throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		PersonResourceDAO dao = new PersonResourceDAO(sql.getLogger());
		dao.setDAO(sql);
		//copy the resources into a list of generic beans
		BeanList <AbstractBean> genericRes = new BeanList<AbstractBean>();
		// Here the copy is a BeanList rather than an ArrayList, matching what removeResource
		// takes.
		for (Iterator iterator = resources.iterator(); iterator.hasNext();) {
			AbstractBean res = (AbstractBean) iterator.next();
			genericRes.add(res);
		}
		dao.removeResource(userBean, entitlementBean, genericRes);
	}

	/**
	 * Find the remediation requested for the given user
	 * 
	 * @param sql
	 *            Read transaction
	 * @param remBean
	 *            Remediation instance
	 * @param userBean
	 *            User instance
	 * @param paging
	 *            Range clause
	 * @return A list of all remediations
	 * @throws Exception
	 */
	public static BeanList<RemediationBean> findRemediation(DAO sql, RemediationBean remBean, UserBean userBean,
			Paging paging) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		PersonRemediationDAO dao = new PersonRemediationDAO(sql.getLogger());
		dao.setDAO(sql);
		return dao.findRemediation(remBean, userBean, paging);
	}

	/**
	 * Add given remediation to the given user
	 * 
	 * @param sql Write transaction
	 * @param remediationsToAdd Remediation list
	 * @param userBean User instance
	 * @throws Exception
	 */
	public static void addRemediation(DAO sql, BeanList<RemediationBean> remediationsToAdd, UserBean userBean)
			throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		PersonRemediationDAO dao = new PersonRemediationDAO(sql.getLogger());
		dao.setDAO(sql);
		// The flag is true for a direct remediation add. The entitlement and delegation paths pass
		// false.
		dao.addRemediation(remediationsToAdd, userBean, true);
	}

	/**
	 * Remove the given remediations from the given user
	 * 
	 * @param sql
	 *            Write transaction
	 * @param remediationsToRemove
	 *            Remediation list
	 * @param userBean
	 *            User instance
	 * @throws Exception
	 */
	public static void removeRemediation(DAO sql, BeanList<RemediationBean> remediationsToRemove, UserBean userBean)
			throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		PersonRemediationDAO dao = new PersonRemediationDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.removeRemediation(remediationsToRemove, userBean);
	}

	/**
	 * Search the remediation related to the specified rules
	 * 
	 * @param sql
	 *            Write transaction
	 * @param riskList
	 *            Rules list
	 * @param envBean
	 *            Environment instance
	 * @param userBean
	 *            User instance
	 * @param paging
	 *            Range clause
	 * @return Map of remediations
	 * @throws Exception
	 */
	public static HashMap<RiskBean, BeanList<RemediationBean>> findRiskRemediation(DAO sql,
			BeanList<RiskBean> riskList,EnvironmentBean envBean, UserBean userBean, Paging paging) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == envBean)
			throw new Exception("EnvironmentBean is null");
		if (null == userBean)
			throw new Exception("UserBean is null");
		PersonRemediationDAO dao = new PersonRemediationDAO(sql.getLogger());
		dao.setDAO(sql);
		
		// riskList is not checked for null and is passed to the DAO as given. The map is keyed by
		// RiskBean.
		return dao.findRiskRemediation(riskList,userBean,envBean, paging);
	}

	/**
	 * Retrieves all ownerships
	 * 
	 * @param sql
	 *            Read transaction
	 * @param user
	 *            User instance
	 * @param paging
	 *            Not used
	 * @return A list of owned beans
	 * @throws Exception
	 */
	public static BeanList<AbstractBean> findOwnership(DAO sql, UserBean user, Paging paging) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == user)
			throw new Exception("UserBean is null");
		PersonDAO dao = new PersonDAO(sql.getLogger());
		dao.setDAO(sql);
		// The paging argument is ignored, and all ownerships are returned in one list.
		return dao.findOwnership(user);
	}

	/**
	 * @deprecated Use createUME(DAO,UserBean,GroupBean,UserBean) instead
	 */
	@Deprecated
	public static UserBean createUME(DAO sql, UserBean umeUserBean, UserBean masterUserBean) throws Exception {
		// The deprecated form creates the user with no group (null).
		return createUME(sql,umeUserBean,null, masterUserBean);
	}
		
	/**
	 * Save data of new user
	 * @param sql
	 * @param umeUserBean
	 * @param groupBean
	 * @param masterUserBean
	 * @return UserBean
	 * @throws Exception
	 */
	public static UserBean createUME(DAO sql, UserBean umeUserBean, GroupBean groupBean, UserBean masterUserBean) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == umeUserBean)
			throw new Exception("Ume UserBean is null");
		if (null == masterUserBean)
			throw new Exception("Master UserBean is null");		
		UmeDao dao = new UmeDao(sql.getLogger());
		dao.setDAO(sql);
		// The group may be null, but both the new user bean and the master user bean are required.
		return dao.createUME(umeUserBean, groupBean, masterUserBean);
	}
	
	/**
	 * Set user state DETACHED
	 * 
	 * @param sql
	 *            Write transaction
	 * @param userBean
	 *            User instance
	 */
	public static void detachUser(DAO sql, UserBean userBean) throws Exception {
		if (null == sql)
			throw new Exception("DAO parameter is null");
		if (null == userBean)
			throw new Exception("Master userBean is null");
		PersonJRDAO pDao = new PersonJRDAO(sql.getLogger());
		pDao.setDAO(sql);
		// The operation code comes from the transaction's current SQL context, so the detach is
		// recorded under the caller's operation.
		pDao.detachFromOU(userBean, sql.getCntSQL().cod_operation);
	}

}
