/*
 * Forwards user, entitlement, delegation, resource, service, remediation and risk-score requests
 * to DAO helpers that run on the caller's connection. Most methods create a fresh PersonDAO,
 * PersonJRDAO, PersonResourceDAO, PersonServiceDAO or PersonRemediationDAO, bind it to connDao
 * with setDAO, make one call and return its result. Failures go to ExceptionChecker.check, and if
 * that returns they surface as BackendException code 0. Deprecated org-unit methods copy an
 * OrgUnitBean into a GroupBean and call the group-based method. The addEntitlementByGroup
 * overloads all end in one private method that validates rights and then writes remediations,
 * entitlements and rights in a fixed order.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonResourceDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonServiceDAO;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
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
import com.jaldefen.rpd.backend.dao.person.PersonRemediationDAO;
import com.jaldefen.rpd.backend.dao.risk.RiskScoreDAO;
import com.jaldefen.rpd.common.bean.CIARiskResponseBean;
import com.jaldefen.rpd.common.bean.CIARiskScoreBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * The class has no instance fields, so nothing is shared between calls through this object. Each
 * DAO is a local of the method that builds it, so a setting such as the SOD refresh flag affects
 * only that one call. Argument checks in insertInGroup, moveUserInGroup and the entitlement-rights
 * validation throw DBMSException directly, before any DAO exists, so those errors skip
 * ExceptionChecker.
 */
@Direct(name="profilemanager.UserEJB")
public class UserDirect extends AGCoreDirect implements IUserDirect
{

	/**
	 * Fixed licence notice text exposed as a public constant; none of the methods here read it.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Contoso\n5725-T18\n(C)Copyright Contoso 2014-2016.\n" +
	            "US Government Users Restricted Rights - Use, duplication or\n" +
	            "disclosure restricted by GSA ADP Schedule Contract with Contoso.\n" + "\n";
	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findUserAttributesConfig(com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	public com.jaldefen.profilemanager.common.bean.UserAttributeMappings findUserAttributesConfig(com.jaldefen.pm.dao.db.DAO connDao)
            throws BackendException
    {
        // The logger comes from connDao, and setDAO then binds the new PersonDAO to that same
        // connection. The methods below repeat this two-step setup before their first DAO call.
        PersonDAO dao = new PersonDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            com.jaldefen.profilemanager.common.bean.UserAttributeMappings bl = dao.findUserAttributesConfig();
            return bl;
        }
        catch (Exception ex) {
            // If ExceptionChecker.check returns without throwing, control leaves the catch and
            // reaches the BackendException(0) below. A failure therefore always ends in an
            // exception and never in a null result.
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        // Reached only after a caught exception, because the try block returns on success.
        throw new BackendException(0);
    }
    
	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findUserAttributesConfig(java.lang.String , com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	public com.jaldefen.profilemanager.common.bean.UserAttributeMappings findUserAttributesConfig(String languageCode, com.jaldefen.pm.dao.db.DAO connDao)
            throws BackendException
    {
        PersonDAO dao = new PersonDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
        	// Builds a Locale with only a language part, for example "en" gives a Locale whose
        	// getLanguage() is "en" and whose country is empty. A null languageCode makes the
        	// Locale constructor throw NullPointerException, and the catch below handles that like
        	// any other failure.
        	Locale locale = new Locale (languageCode);
            com.jaldefen.profilemanager.common.bean.UserAttributeMappings bl = dao.findUserAttributesConfig(locale);
            return bl;
        }
        catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
    }

    /**
     * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findAdvanced(java.util.List, java.lang.String, com.jaldefen.profilemanager.common.bean.GroupBean, boolean, com.jaldefen.pm.entity.Paging, com.jaldefen.pm.dao.db.DAO)
     */
    @Override
    @AuthorizedBy(auths="*")
    public BeanList<UserBean> findAdvanced(List<UserAttributeBean> userAttributesList, String genericFilterValue, GroupBean groupBean, boolean hier, Paging paging, DAO connDao) throws BackendException {
        // The @AuthorizedBy value is not read inside this method, and the method filters nothing
        // itself. connDao is used twice: once through setDAO and once as the last argument of
        // findUserAdvanced.
        PersonDAO dao = new PersonDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            BeanList<UserBean> bl =  dao.findUserAdvanced(userAttributesList, genericFilterValue, groupBean, hier, paging, connDao);
            return bl;
        } 
        catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}
	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#find(com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.pm.entity.Paging, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="*")
	public BeanList<UserBean> find(UserBean userBean, Paging paging, DAO connDao)
			throws BackendException 
	{
		 PersonDAO dao = new PersonDAO(connDao.getLogger());
		 dao.setDAO(connDao);
		 // A null filter is replaced by an empty UserBean, so findUser never receives null. What
		 // an empty bean matches is decided by the DAO.
		 if (userBean == null) userBean = new UserBean();
		 try
		 {
			 BeanList<UserBean> bl = dao.findUser(userBean, paging);
			 return bl;
		 }
		 catch (Exception ex)
		 {
			 ExceptionChecker.check(ex, null, connDao.getLogger());
		 }
		 throw new BackendException(0);
	}

    /**
     * Bridges the org-unit form to insertInGroup. copyClass fills a new GroupBean from ouBean, and
     * the hierarchy id is then set to 1 whatever ouBean held, so every insert through this method
     * targets hierarchy 1.
     */
    @Deprecated
	@AuthorizedBy(auths="FEATURES/MODIFY_USER")
	public UserBean insert(UserBean userBean, BeanList<UserExtInfoBean> extInfoBeanList, 
			OrgUnitBean ouBean, String code_scope,  DAO connDao)
			throws BackendException {
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		groupBean.setHierarchy_id(1L);
		return insertInGroup(userBean, extInfoBeanList, groupBean, code_scope, connDao);
	}
	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#insertInGroup(com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.pm.entity.BeanList, com.jaldefen.profilemanager.common.bean.GroupBean, java.lang.String, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	public UserBean insertInGroup(UserBean userBean, BeanList<UserExtInfoBean> extInfoBeanList, 
			GroupBean groupBean, String code_scope,  DAO connDao)
			throws BackendException {
        // A null user is rejected with DBMSException code 310 before any DAO is created. Because
        // this happens outside the try, the check below never sees it.
        if (userBean == null) throw new DBMSException(310);
        
        PersonDAO dao = new PersonDAO(connDao.getLogger());
        dao.setDAO(connDao);
        
        // A blank password is stored as null
        String pwd = userBean.getPassword();
        // trim() makes whitespace-only passwords count as blank, so "   " becomes null while a
        // null password stays null. The change is made on the caller's bean in place, before the
        // DAO sees it.
        if (pwd != null && pwd.trim().equalsIgnoreCase("")) userBean.setPassword(null);  
        
        try
		{
			userBean = dao.insertInGroup(userBean, extInfoBeanList, groupBean, code_scope);
			return userBean;
		}
		catch (Exception ex)
		{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			// Unlike most methods here, a BackendException from the DAO is rethrown as it is after
			// the check. It keeps its own code instead of being replaced by code 0; only other
			// exception types reach the generic throw below.
			if (ex instanceof BackendException)
			{
				throw (BackendException) ex;
			}
		}
		throw new BackendException(0);
	}

	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#update(com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.pm.entity.BeanList, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="FEATURES/MODIFY_USER")
	public UserBean update(UserBean userBean, BeanList<UserExtInfoBean> extInfoBeanList, DAO connDao)
			throws BackendException {

		PersonDAO dao = new PersonDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
		{
			// The bean returned by PersonDAO.update replaces the argument and is what the caller
			// gets back. Callers should use the return value rather than the reference they passed
			// in.
			userBean = dao.update(userBean, extInfoBeanList);
			return userBean;
		}
		catch (Exception ex)
		{
			ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}

	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#delete(com.jaldefen.profilemanager.common.bean.UserBean, java.lang.String, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="FEATURES/MODIFY_USER")
	public void delete(UserBean userBean, String code_scope, DAO connDao) throws BackendException {
		PersonDAO dao = new PersonDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
		{
			// Void methods throw BackendException(0) inside the catch rather than after it,
			// because leaving the try normally is their success path.
			dao.delete(userBean,code_scope);
		}
		catch (Exception ex)
		{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findPersonalDataFromAccount(java.lang.String, java.lang.String, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	public HashMap<String, String> findPersonalDataFromAccount(String userid,
			String accountCfgName, DAO connDao) throws BackendException {
		
		// Builds a lookup probe from the account configuration name and the user id. The user is
		// then found through the password-management record instead of through PersonDAO.
		Pwdcfg pwdcfg = new Pwdcfg();
		pwdcfg.setName(accountCfgName);
		
		Pwdmanagement pwdmanagement = new Pwdmanagement();
		pwdmanagement.setPwdcfg(pwdcfg);
		pwdmanagement.setCode(userid);
		
		// This lookup and the conversion below run outside the try. A failure here, including a
		// null result that makes getPerson() throw, propagates as thrown, without ExceptionChecker
		// and without the code-0 wrapping.
		pwdmanagement = (Pwdmanagement) connDao.getCntSQL().cmdHome.checkID(pwdmanagement, true);
		
		// The inherited converter's HB2AB turns the person linked to the found record into a
		// UserBean. That bean is then passed through checkAB before it is used.
		UserBean userBean = (UserBean) getConverter().HB2AB(pwdmanagement.getPerson());
		
		HashMap<String, String> hm = new HashMap<String, String>();
		
        PersonDAO dao = new PersonDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
        	// The bean returned by checkAB replaces the converted one. It is used both for the
        	// ext-info lookup and for the fixed keys added after the loop.
        	userBean = (UserBean) connDao.checkAB(userBean, true, getConverter());
            BeanList<UserExtInfoBean> bl =  dao.findExtInfo(userBean, false);
            for (UserExtInfoBean userExtInfoBean : bl) {
            	// Only values longer than three characters are copied: "abc" is skipped and "abcd"
            	// is kept, and null values are skipped too. Ext info is read with onlyVisible
            	// false, unlike callers of findUserExtInfo that may pass true.
            	if (userExtInfoBean.getValue() != null && userExtInfoBean.getValue().length() > 3)
            	{
            		hm.put(userExtInfoBean.getName(), userExtInfoBean.getValue());
            	}
			}
            // The fixed keys are written after the ext-info loop. An ext-info entry named name,
            // surname, code, SSN, email or phoneNumber is therefore overwritten whenever the
            // user's own field is non-null. getCodfisc is published under the key SSN.
            if (userBean.getName() != null) hm.put("name",userBean.getName());
            if (userBean.getSurname() != null) hm.put("surname",userBean.getSurname());
            if (userBean.getCode() != null) hm.put("code",userBean.getCode());
            if (userBean.getCodfisc() != null) hm.put("SSN",userBean.getCodfisc());
            if (userBean.getEmail() != null) hm.put("email",userBean.getEmail());
            if (userBean.getPhoneNumber() != null) hm.put("phoneNumber",userBean.getPhoneNumber());
            
            return hm;
        }
        catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
    }

	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findUserExtInfo(com.jaldefen.profilemanager.common.bean.UserBean, boolean, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	public BeanList<UserExtInfoBean> findUserExtInfo(UserBean userBean,
			boolean onlyVisible, DAO connDao) throws BackendException {
        PersonDAO dao = new PersonDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            // onlyVisible is forwarded untouched. findPersonalDataFromAccount calls the same DAO
            // method with false.
            BeanList<UserExtInfoBean> bl =  dao.findExtInfo(userBean, onlyVisible);
            return bl;
        }
        catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}
	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#getSelectedExtInfo(com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="FEATURES/FIND_USER")
	public BeanList<UserExtInfoBean> getSelectedExtInfo(DAO connDao) throws BackendException {
        PersonDAO dao = new PersonDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            BeanList<UserExtInfoBean> bl =  dao.getSelectedExtInfo();
            return bl;
        }
        catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}
	
	/**
	 * Both org units are copied into new GroupBeans. Unlike insert and addEntitlement, no
	 * hierarchy id is set here, so the groups carry only what copyClass transfers.
	 */
	@Deprecated
	@AuthorizedBy(auths="FEATURES/MODIFY_ORGUNIT_ENTITLEMENT")
	public void moveUser(BeanList<UserBean> userBeanList, OrgUnitBean ouStartBean, OrgUnitBean ouEndBean, int type, String code_scope, DAO connDao) throws BackendException {
		GroupBean groupStartBean = ConverterTester.copyClass(ouStartBean, new GroupBean());
		GroupBean groupEndBean = ConverterTester.copyClass(ouEndBean, new GroupBean());
		
		moveUserInGroup(userBeanList, groupStartBean, groupEndBean, type, code_scope, connDao);
	}
	
	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#moveUserInGroup(com.jaldefen.pm.entity.BeanList, com.jaldefen.profilemanager.common.bean.GroupBean, com.jaldefen.profilemanager.common.bean.GroupBean, int, java.lang.String, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	public void moveUserInGroup(BeanList<UserBean> userBeanList, GroupBean groupStartBean, 
			GroupBean groupEndBean, int type, String code_scope, DAO connDao) throws BackendException {
		// Only a missing destination group is rejected, with DBMSException code 300, before the
		// DAO exists. A null start group or a null user list is passed on to moveGroup.
		if (groupEndBean == null) throw new DBMSException(300);
		
		PersonDAO dao = new PersonDAO(connDao.getLogger());
		dao.setDAO(connDao);
		
		try
		{
			dao.moveGroup(userBeanList, groupStartBean, groupEndBean, type, code_scope);
		}
		catch (Exception ex)
        {
            // On failure, writeToAccount is called first with code 71, the label text, the "-"
            // placeholder, the last-modifying user and operation code from the DAO's connection,
            // and the database user from connDao. The check and the code-0 exception come after
            // it. If writeToAccount itself throws, that exception propagates instead.
            writeToAccount(71, "Sposta impiego", "-",
                           dao.getCntSQL().lastModUser, dao.getCntSQL().cod_operation, connDao.getCntSQL().dbUser);
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
		}
	}
	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findEntitlement(com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean, com.jaldefen.profilemanager.common.bean.ApplicationBean, com.jaldefen.profilemanager.common.bean.UserBean , com.jaldefen.pm.entity.Paging , java.lang.String , com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean eBean, ApplicationBean appBean, 
			UserBean userBean, Paging paging, String code_scope, DAO connDao)
			throws BackendException {
		
		// Entitlement, assignment, permission and profile-role queries go through PersonJRDAO,
		// while user, group and delegation queries use PersonDAO. Both are bound to connDao in the
		// same way.
		PersonJRDAO dao = new PersonJRDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try
        {
        	BeanList<EntitlementBean> result = dao.findEntitlement(eBean, appBean, userBean, paging, code_scope);
            return result;
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}
	
	/**
	 * Adds an AccountBean filter to the entitlement search. All filters are passed straight to the
	 * PersonJRDAO overload of the same shape.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean eBean, ApplicationBean appBean, AccountBean accountBean,
			GroupBean groupBean, UserBean userBean, Paging paging, String code_scope, DAO connDao) throws BackendException {
		
		PersonJRDAO dao = new PersonJRDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try
        {
        	BeanList<EntitlementBean> result = dao.findEntitlement(eBean, appBean, accountBean, groupBean, userBean, paging, code_scope);
            return result;
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}


    /**
     * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findEntitlement(com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean, com.jaldefen.profilemanager.common.bean.ApplicationBean, com.jaldefen.profilemanager.common.bean.GroupBean , com.jaldefen.profilemanager.common.bean.UserBean , com.jaldefen.pm.entity.Paging , java.lang.String , com.jaldefen.pm.dao.db.DAO)
     */
    @Override
    public BeanList<EntitlementBean> findEntitlement(EntitlementBean eBean, ApplicationBean appBean, 
            GroupBean groupBean, UserBean userBean, Paging paging, String code_scope, 
            DAO connDao) throws BackendException {
        
       // The call passes null for entTypes, so overload resolution picks the List-of-types method
       // below, not the AccountBean method above, whose third parameter is an AccountBean.
       return findEntitlement(eBean, null, appBean, groupBean, userBean, paging, code_scope, connDao);
    }

    public BeanList<EntitlementBean> findEntitlement(EntitlementBean eBean, List<Long> entTypes, ApplicationBean appBean, 
            GroupBean groupBean, UserBean userBean, Paging paging, String code_scope, 
            DAO connDao) throws BackendException {
        
        PersonJRDAO dao = new PersonJRDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try
        {
            // The account slot of PersonJRDAO.findEntitlement is filled with null. This method can
            // therefore filter by entitlement types but not by account, while the AccountBean
            // overload above does the reverse.
            BeanList<EntitlementBean> result = dao.findEntitlement(eBean, entTypes, appBean, null, groupBean, userBean, paging, code_scope);
            return result;
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
    }

    /**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findAssignment(
     *                      com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean, 
     *                      com.jaldefen.profilemanager.common.bean.ApplicationBean, 
     *                      com.jaldefen.profilemanager.common.bean.AccountBean,
     *                      com.jaldefen.profilemanager.common.bean.GroupBean , 
     *                      com.jaldefen.profilemanager.common.bean.UserBean , 
     *                      boolean,
     *                      com.jaldefen.pm.entity.Paging , java.lang.String , com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	public BeanList<AssignmentBean> findAssignment(EntitlementBean eBean, ApplicationBean appBean, AccountBean accountBean,
			GroupBean groupBean, UserBean userBean, boolean defaultAccountsOnly, Paging paging, String code_scope, DAO connDao) throws BackendException {
		
		PersonJRDAO dao = new PersonJRDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try
        {
            // defaultAccountsOnly travels with the account and group filters in one call. The DAO
            // applies all of them together with paging and code_scope.
            BeanList<AssignmentBean> result = dao.findAssignment(eBean, appBean, accountBean, groupBean, userBean, defaultAccountsOnly, paging, code_scope);
            return result;
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}
	
	/**
	 * Same org-unit bridge as insert: hierarchy id 1 is forced on the copied group. The BeanList
	 * overload is then called, which adds a null account map and derives defaultRights from
	 * rightsList.
	 */
	@Deprecated
	@AuthorizedBy(auths="FEATURES/MODIFY_USER_ENTITLEMENT")
	public void addEntitlement(BeanList<EntitlementBean> entBeanList, BeanList<UserRightsBean> rightsList, BeanList<RemediationBean> blRemBean,
            UserBean userBean, OrgUnitBean ou, boolean checkIncompatibility, String code_scope,
			DAO connDao) throws BackendException {
		
		GroupBean groupBean = ConverterTester.copyClass(ou, new GroupBean());
		groupBean.setHierarchy_id(1L);

		addEntitlementByGroup(entBeanList, rightsList, blRemBean, userBean, groupBean, checkIncompatibility, code_scope, connDao);
	}
	
    /**
     * Public entry that takes a plain List. It adds a null account map but keeps the caller's
     * defaultRights, unlike the BeanList overloads further down, which compute defaultRights from
     * rightsList.
     */
    public void addEntitlementByGroup(List<EntitlementBean> entBeanList, BeanList<UserRightsBean> rightsList,
                BeanList<RemediationBean> blRemBean, UserBean userBean, GroupBean groupBean,
                boolean checkIncompatibility, boolean defaultRights, String code_scope, DAO connDao) throws BackendException{
        addEntitlementByGroup(entBeanList, null, rightsList, blRemBean, userBean, groupBean, checkIncompatibility, defaultRights, code_scope, connDao);
    }
            
    /**
     * Fills skipPwdHistoryCheck with false. Because entBeanList is typed only as List here, the
     * call resolves to the List-typed overload below.
     */
    public void addEntitlementByGroup(List<EntitlementBean> entBeanList, Map<Long, AccountBean> accountList, BeanList<UserRightsBean> rightsList,
                BeanList<RemediationBean> blRemBean, UserBean userBean, GroupBean groupBean,
                boolean checkIncompatibility, boolean defaultRights, String code_scope, DAO connDao) throws BackendException{
        addEntitlementByGroup(entBeanList, accountList, rightsList, blRemBean, userBean, groupBean, checkIncompatibility, defaultRights, false, code_scope, connDao);
    }
    
    /**
     * This is the last public step of the List chain, and it always passes refreshInternalSOD
     * true. Only addEntitlementByGroupNOcheckSOD reaches the private method with false.
     */
    public void addEntitlementByGroup(List<EntitlementBean> entBeanList, Map<Long, AccountBean> accountList, BeanList<UserRightsBean> rightsList,
            BeanList<RemediationBean> blRemBean, UserBean userBean, GroupBean groupBean,
            boolean checkIncompatibility, boolean defaultRights, boolean skipPwdHistoryCheck, String code_scope, DAO connDao) throws BackendException{
    	addEntitlementByGroup(entBeanList, accountList, rightsList, blRemBean, userBean, groupBean, checkIncompatibility, defaultRights, skipPwdHistoryCheck, code_scope, connDao, true);
    }
    
    /**
     * Forces both checkIncompatibility and refreshInternalSOD to false. The caller still chooses
     * defaultRights and skipPwdHistoryCheck.
     */
    @Override
	public void addEntitlementByGroupNOcheckSOD(List<EntitlementBean> entBeanList, Map<Long, AccountBean> accountList, BeanList<UserRightsBean> rightsList,
            BeanList<RemediationBean> blRemBean, UserBean userBean, GroupBean groupBean,
            boolean defaultRights, boolean skipPwdHistoryCheck, String code_scope, DAO connDao) throws BackendException{
		addEntitlementByGroup(entBeanList, accountList, rightsList, blRemBean, userBean, groupBean, false, defaultRights, skipPwdHistoryCheck, code_scope, connDao, false);
	}
	
    /**
     * Every entitlement-grant overload above ends here. The steps run in this order: validate
     * required service attributes, record remediations, then write entitlements and, when rights
     * are explicit, update the rights.
     */
    private void addEntitlementByGroup(List<EntitlementBean> entBeanList, Map<Long, AccountBean> accountList, BeanList<UserRightsBean> rightsList,
            BeanList<RemediationBean> blRemBean, UserBean userBean, GroupBean groupBean,
            boolean checkIncompatibility, boolean defaultRights, boolean skipPwdHistoryCheck, String code_scope, DAO connDao, boolean refreshInternalSOD) throws BackendException
    {

		// Required service attributes must have a value
		if (rightsList != null) {
	        // Validation finishes before any DAO is created, so a request with a missing required
	        // value writes nothing, not even its remediations.
	        for(UserRightsBean userRightBean: rightsList){
	        	for(ServiceAttributeBean serviceAttributeBean: userRightBean.getRights()){
        			List<String> values = serviceAttributeBean.getValues();
        			String vTest = "";
	        		for (String v: values) {
	        			vTest += v;
	        		}
	        		// Values are concatenated before trimming, so the check fails only when all of
	        		// them are blank together. For example, [" ", ""] joins to " ", trims to empty
	        		// and throws DBMSException 331 if getRequired() is above 0, while [" ", "x"]
	        		// passes. A null getRequired() or a value of 0 skips the check.
	        		if (serviceAttributeBean.getRequired() != null && serviceAttributeBean.getRequired() > 0L && vTest.trim().length() < 1) {
	        			throw new DBMSException(331);
	        		}
	        	}
	        }
		}

		// The remediation and rights DAOs below are bound to this PersonJRDAO through setDAO, not
		// to connDao directly.
		PersonJRDAO dao = new PersonJRDAO(connDao.getLogger());
        dao.setDAO(connDao);
        
        try
        {
			PersonRemediationDAO pDao = new PersonRemediationDAO(connDao.getLogger());
			pDao.setDAO(dao);
			
			// Remediations are stored before any entitlement change, with updateSOD false. A null
			// list skips this step, while an empty list is still passed to the DAO.
			if (blRemBean != null) pDao.addRemediation(blRemBean, userBean, false);
			
			// With default rights no RightsDAO runs, and the entitlement DAO receives the caller's
			// refresh flag itself. In both branches the caller's refreshInternalSOD ends up on
			// whichever DAO writes last.
			if (!defaultRights) {
				// SOD is not refreshed while adding the entitlements, only after the rights update
				dao.setRefreshInternalSOD(false);
				dao.addEntitlementGroup(entBeanList, accountList, userBean, groupBean, checkIncompatibility, defaultRights, code_scope);

				RightsDAO rDao = new RightsDAO(connDao.getLogger());
				rDao.setDAO(dao);
				rDao.setRefreshInternalSOD(refreshInternalSOD);
				rDao.updateUserRights(rightsList, userBean, accountList);
			}
			else 
			{
				dao.setRefreshInternalSOD(refreshInternalSOD);
				dao.addEntitlementGroup(entBeanList, accountList, userBean, groupBean, checkIncompatibility, defaultRights, code_scope);
			}
		}
		catch (Exception ex)
		{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			// Any failure in the remediation, entitlement or rights steps is reported as code 0
			// after the check. This method performs no rollback of earlier steps itself.
			throw new BackendException(0);
		}
		return;
	}
	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#addEntitlementByGroup(com.jaldefen.pm.entity.BeanList, com.jaldefen.pm.entity.BeanList, com.jaldefen.pm.entity.BeanList, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.profilemanager.common.bean.GroupBean, boolean, java.lang.String, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	public void addEntitlementByGroup(BeanList<EntitlementBean> entBeanList, BeanList<UserRightsBean> rightsList, BeanList<RemediationBean> blRemBean,
            UserBean userBean, GroupBean groupBean, boolean checkIncompatibility, String code_scope,
			DAO connDao) throws BackendException {
		
        // Adds a null account map. With a BeanList first argument, the call resolves to the
        // nine-argument BeanList overload directly below.
        addEntitlementByGroup(entBeanList, null, rightsList, blRemBean, userBean, groupBean, checkIncompatibility, code_scope, connDao);
		
	}
	
	@Override
	public void addEntitlementByGroup(BeanList<EntitlementBean> entBeanList, Map<Long, AccountBean> accountList, BeanList<UserRightsBean> rightsList, BeanList<RemediationBean> blRemBean,
            UserBean userBean, GroupBean groupBean, boolean checkIncompatibility, String code_scope,
            DAO connDao) throws BackendException {
        // Here too the BeanList first argument makes Java choose the more specific BeanList
        // overload below over the List one above. The false passed here is therefore
        // skipPwdHistoryCheck, and defaultRights is derived from rightsList.
        addEntitlementByGroup(entBeanList, accountList, rightsList, blRemBean, userBean, groupBean, checkIncompatibility, false, code_scope, connDao);
    }
    
    @Override
    public void addEntitlementByGroup(BeanList<EntitlementBean> entBeanList, Map<Long, AccountBean> accountList, BeanList<UserRightsBean> rightsList, BeanList<RemediationBean> blRemBean,
            UserBean userBean, GroupBean groupBean, boolean checkIncompatibility, boolean skipPwdHistoryCheck, String code_scope,
            DAO connDao) throws BackendException {
        
        boolean defaultRights = false;
        // An absent or empty rights list selects default rights. For example, an empty BeanList
        // gives defaultRights true, so the private method skips the RightsDAO step.
        if (rightsList == null || rightsList.isEmpty()) defaultRights = true;
        addEntitlementByGroup(entBeanList, accountList, rightsList, blRemBean, userBean, groupBean, checkIncompatibility, defaultRights, skipPwdHistoryCheck, code_scope, connDao);
    }
    
    
    /**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#removeEntitlement(com.jaldefen.pm.entity.BeanList, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.pm.dao.db.DAO)
	 */
    @Override
    @Deprecated
	@AuthorizedBy(auths={"FEATURES/MODIFY_USER_ENTITLEMENT", "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT"} )
	public void removeEntitlement(BeanList<EntitlementBean> entBeanList, 
			UserBean userBean, DAO connDao) throws BackendException {
		
		PersonJRDAO dao = new PersonJRDAO(connDao.getLogger());
        dao.setDAO(connDao);
        
        try
        {
        	// Removal runs against hierarchy 1, the same hierarchy the deprecated org-unit bridges
        	// force.
        	dao.removeEntitlement(userBean, new HierarchyBean(Long.valueOf(1L)), entBeanList);
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
	}
	
	@Override
	@AuthorizedBy(auths={"FEATURES/MODIFY_USER_ENTITLEMENT", "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT"} )
	public void removeEntitlement(BeanList<EntitlementBean> entBeanList, Integer directlyAssigned, UserBean userBean, DAO connDao) throws BackendException {
		
		PersonJRDAO dao = new PersonJRDAO(connDao.getLogger());
        dao.setDAO(connDao);
        
        try
        {
        	// Uses the PersonJRDAO overload that takes the list first and a null middle argument.
        	// The refresh flag is left at whatever the new DAO starts with.
        	dao.removeEntitlement(entBeanList, null, userBean);
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
	}

	@Override
	@AuthorizedBy(auths={"FEATURES/MODIFY_USER_ENTITLEMENT", "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT"} )
	public void removeEntitlementNOcheckSOD(BeanList<EntitlementBean> entBeanList, UserBean userBean, DAO connDao) throws BackendException {
		
		PersonJRDAO dao = new PersonJRDAO(connDao.getLogger());
        dao.setDAO(connDao);
        
        // The refresh flag is switched off on this freshly built DAO only, before the removal, so
        // other calls are not affected. Apart from this flag the method matches the one above.
        dao.setRefreshInternalSOD(false);
        
        try
        {
        	dao.removeEntitlement(entBeanList, null, userBean);
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
	}

	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#removeEntitlement(com.jaldefen.pm.entity.BeanList, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.profilemanager.common.bean.HierarchyBean, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths={"FEATURES/MODIFY_USER_ENTITLEMENT", "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT"} )
	public void removeEntitlement(BeanList<EntitlementBean> entBeanList, 
			UserBean userBean, HierarchyBean hierarchyBean, DAO connDao) throws BackendException {
		
		PersonJRDAO dao = new PersonJRDAO(connDao.getLogger());
        dao.setDAO(connDao);
        
        try
        {
        	// The hierarchy bean goes in the middle slot of the same PersonJRDAO method name that
        	// the next method calls with a group bean.
        	dao.removeEntitlement(userBean, hierarchyBean, entBeanList);
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
		
	}

	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#removeEntitlement(com.jaldefen.pm.entity.BeanList, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.profilemanager.common.bean.GroupBean, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths={"FEATURES/MODIFY_USER_ENTITLEMENT", "ACCESSCERTIFIER/REVIEWER_PERSON_ENTITLEMENT"} )
	public void removeEntitlement(BeanList<EntitlementBean> entBeanList,
			UserBean userBean, GroupBean groupBean, DAO connDao) throws BackendException {
		
		PersonJRDAO dao = new PersonJRDAO(connDao.getLogger());
        dao.setDAO(connDao);
        
        try
        {
        	// Same call shape as the hierarchy variant, with a GroupBean scoping the removal
        	// instead.
        	dao.removeEntitlement(userBean, groupBean, entBeanList);
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
		
	}
	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findDelegated(com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean, com.jaldefen.profilemanager.common.bean.UserBean, boolean, com.jaldefen.pm.entity.Paging, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	public BeanList<UserBean> findDelegated(UserBean delegated, EntitlementBean entitlementBean, 
			UserBean represented, boolean isByUser, Paging paging, DAO connDao)
			throws BackendException {
		 PersonDAO dao = new PersonDAO(connDao.getLogger());
		 dao.setDAO(connDao);
		 try
		 {
			 // Delegation lookups forward their arguments in the given order. findRepresented and
			 // findDelegantByProfile take the represented user first and the delegated one third,
			 // which mirrors this method.
			 BeanList<UserBean> bl = dao.findDelegated(delegated, entitlementBean, represented, isByUser, paging);
			 return bl;
		 }
		 catch (Exception ex)
		 {
			 ExceptionChecker.check(ex, null, connDao.getLogger());
		 }
		 throw new BackendException(0);
	}


    /**
     * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findDelegatedByProfile(com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean, com.jaldefen.profilemanager.common.bean.UserBean, boolean, com.jaldefen.pm.entity.Paging, com.jaldefen.pm.dao.db.DAO)
     */
    @Override
    public BeanList<UserBean> findDelegatedByProfile(UserBean delegated, EntitlementBean entitlementBean, 
                UserBean represented, boolean isByUser, Paging paging, DAO connDao)
                throws BackendException {
         PersonDAO dao = new PersonDAO(connDao.getLogger());
         dao.setDAO(connDao);
         try
         {
             BeanList<UserBean> bl = dao.findDelegatedByProfile(delegated, entitlementBean, represented, isByUser, paging);
             return bl;
         }
         catch (Exception ex)
         {
             ExceptionChecker.check(ex, null, connDao.getLogger());
         }
         throw new BackendException(0);
    }

	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findRepresented(com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean, com.jaldefen.profilemanager.common.bean.UserBean, boolean, com.jaldefen.pm.entity.Paging, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	public BeanList<UserBean> findRepresented(UserBean represented, EntitlementBean entitlementBean, 
			UserBean delegated, boolean isByDelegated, Paging paging, DAO connDao)
			throws BackendException {
		 PersonDAO dao = new PersonDAO(connDao.getLogger());
		 dao.setDAO(connDao);
		 try
		 {
			 // The roles are swapped compared with findDelegated: represented comes first, and
			 // isByDelegated is the flag passed on.
			 BeanList<UserBean> bl = dao.findRepresented(represented, entitlementBean, delegated, isByDelegated, paging);
			 return bl;
		 }
		 catch (Exception ex)
		 {
			 ExceptionChecker.check(ex, null, connDao.getLogger());
		 }
		 throw new BackendException(0);
	}


    /**
     * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findDelegantByProfile(com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean, com.jaldefen.profilemanager.common.bean.UserBean, boolean, com.jaldefen.pm.entity.Paging, com.jaldefen.pm.dao.db.DAO)
     */
    @Override
    public BeanList<UserBean> findDelegantByProfile(UserBean represented, EntitlementBean entitlementBean, 
                UserBean delegated, boolean isByDelegated, Paging paging, DAO connDao)
                throws BackendException {
         PersonDAO dao = new PersonDAO(connDao.getLogger());
         dao.setDAO(connDao);
         try
         {
             BeanList<UserBean> bl = dao.findDelegantByProfile(represented, entitlementBean, delegated, isByDelegated, paging);
             return bl;
         }
         catch (Exception ex)
         {
             ExceptionChecker.check(ex, null, connDao.getLogger());
         }
         throw new BackendException(0);
    }
    
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#addDelegatedEnt(com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.pm.entity.BeanList, com.jaldefen.pm.entity.BeanList, boolean, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="FEATURES/MODIFY_DELEGATED")
	public void addDelegatedEnt(UserBean delegated, UserBean represented,
			BeanList<EntitlementBean> entBeanList, BeanList<RemediationBean> blRemBean,
            boolean checkIncompatibility, DAO connDao) throws BackendException {
		PersonDAO dao = new PersonDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
		{
			 PersonRemediationDAO pDao = new PersonRemediationDAO(connDao.getLogger());
			 pDao.setDAO(dao);
			
			 // Remediations for the delegated user are stored first, through a
			 // PersonRemediationDAO bound to the PersonDAO and with updateSOD false. The
			 // delegation itself is written afterwards, and a null list skips the remediation
			 // step.
			 if (blRemBean != null) pDao.addRemediation(blRemBean, delegated, false);
			
			 dao.addDelegated(delegated, represented, entBeanList, checkIncompatibility);
		}
		catch (Exception ex)
		{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return ;
	}


	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#removeDelegatedEnt(com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.pm.entity.BeanList, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="FEATURES/MODIFY_DELEGATED")
	public void removeDelegatedEnt(UserBean delegated, UserBean represented, 
			BeanList<EntitlementBean> entBeanList, DAO connDao) throws BackendException {
		PersonDAO dao = new PersonDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
		{
			dao.removeDelegated(delegated, represented, entBeanList);
		}
		catch (Exception ex)
		{
            // On failure, writeToAccount receives code 71, the label text and text built from the
            // delegated user's CODE attribute before the check runs. If delegated is null, this
            // line throws NullPointerException instead, and that exception propagates.
            writeToAccount(71, "Cancellazione delega", 
                    (String) delegated.getAttribute("CODE") + " " + (String) delegated.getAttribute("CODE") , dao.getCntSQL().lastModUser, 
                    dao.getCntSQL().cod_operation, connDao.getCntSQL().dbUser);
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
	
	
    @Deprecated
	public BeanList<EntitlementBean> findDelegatedEntitlement(EntitlementBean entBean, UserBean represented,
			UserBean delegated, boolean isByRepresented, Paging paging, DAO connDao) throws BackendException
	{
		
		// Calls the group-aware search with both the group and the hierarchy filter set to null.
		return findDelegatedEntitlementInGroup(entBean, represented, delegated, null, null, isByRepresented, paging, connDao);
	}
	
	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findDelegatedEntitlementInGroup(com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.profilemanager.common.bean.UserBean , com.jaldefen.profilemanager.common.bean.GroupBean, com.jaldefen.profilemanager.common.bean.HierarchyBean, boolean, com.jaldefen.pm.entity.Paging, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	public BeanList<EntitlementBean> findDelegatedEntitlementInGroup(EntitlementBean entBean, UserBean represented, 
			UserBean delegated, GroupBean groupBean, HierarchyBean hierarchyBean, boolean isByRepresented, Paging paging, DAO connDao) throws BackendException
	{
		PersonDAO dao = new PersonDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
        {
			BeanList<EntitlementBean> result = dao.findDelegatedEntitlementInGroup(entBean, represented, delegated, groupBean, hierarchyBean, isByRepresented, paging);
            return result;
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}

	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#addResource(com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean, com.jaldefen.pm.entity.BeanList, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="FEATURES/MODIFY_USER_RESOURCES")
	public void addResource(UserBean userBean, EntitlementBean entBean,
			BeanList<AbstractBean> blResources, DAO connDao)
			throws BackendException {
		PersonResourceDAO dao = new PersonResourceDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
		{
			 dao.addResource(userBean, entBean, blResources);
		}
		catch (Exception ex)
		{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return;		
	}
	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#addResource(com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean, com.jaldefen.profilemanager.common.bean.GroupBean, com.jaldefen.pm.entity.BeanList, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="FEATURES/MODIFY_USER_RESOURCES")
	public void addResource(UserBean userBean, EntitlementBean entBean, GroupBean groupBean,
			BeanList<AbstractBean> blResources, DAO connDao)
			throws BackendException {
		// Differs from the overload above only in the group handed to
		// PersonResourceDAO.addResource.
		PersonResourceDAO dao = new PersonResourceDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
		{
			 dao.addResource(userBean, entBean, groupBean, blResources);
		}
		catch (Exception ex)
		{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return;		
	}




	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findResources(com.jaldefen.pm.web.bean.AbstractBean, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean, int, boolean, com.jaldefen.pm.entity.Paging, java.lang.String, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="*")
	public BeanList<? extends AbstractBean> findResources(AbstractBean resBean, UserBean userBean,
			EntitlementBean entBean, int type, boolean grouped, Paging paging, String code_scope, DAO connDao)
			throws BackendException {
		PersonResourceDAO dao = new PersonResourceDAO(connDao.getLogger());
		dao.setDAO(connDao);
		// The empty starting list is always replaced by the DAO result before the return. A
		// failure never returns it, because the catch leads to an exception.
		BeanList<? extends AbstractBean> blRes = new BeanList<AbstractBean>();
		try
        {
            blRes =  dao.findResource(resBean, userBean, entBean, type, grouped, paging, code_scope);
            // For type 3 the rows are copied into OrgUnitBean instances; every other type is
            // returned exactly as the DAO produced it. For example, type 3 yields OrgUnitBeans,
            // while type 1 yields the DAO's own beans.
            switch (type)
            {
				case 3:
					blRes = ConverterTester.copyClass(blRes, new OrgUnitBean());
					break;
            }
            return blRes;
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}


	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findResourcesByProfile(com.jaldefen.pm.web.bean.AbstractBean, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean, com.jaldefen.profilemanager.common.enumerations.IntResource, boolean, com.jaldefen.pm.entity.Paging, java.lang.String, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="*")
	public BeanList<?> findResourcesByProfile(AbstractBean resBean, UserBean userBean,
			EntitlementBean entProfileBean, IntResource type, boolean grouped, 
			Paging paging, String code_scope, DAO connDao)
			throws BackendException {
		PersonResourceDAO dao = new PersonResourceDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
        {
            BeanList<?> blRes =  dao.findResourceByProfile(resBean, userBean, 
            		entProfileBean, type, grouped, paging, code_scope);
            // The same conversion, but keyed on the IntResource constant ORGUNIT. A null type
            // makes the switch throw NullPointerException, which the catch handles like a DAO
            // failure.
            switch (type)
            {
				case ORGUNIT:
					blRes = ConverterTester.copyClass(blRes, new OrgUnitBean());
					break;
            }
            return blRes;
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}

	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#removeResource(com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean, com.jaldefen.pm.entity.BeanList, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="FEATURES/MODIFY_USER_RESOURCES")
	public void removeResource(UserBean userBean, EntitlementBean entBean, BeanList blResources, 
			DAO connDao) throws BackendException {
		PersonResourceDAO dao = new PersonResourceDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
		{
			 dao.removeResource(userBean, entBean, blResources);
		}
		catch (Exception ex)
		{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return;		
	}
	
    /**
     * Reads groups in hierarchy 1 with no group filter and copies them into OrgUnitBeans. A
     * failure inside findGroup arrives here already as a BackendException.
     */
    @Deprecated
	@AuthorizedBy(auths="*")
	public BeanList<OrgUnitBean> findOU(UserBean userBean, String code_scope, DAO connDao)
			throws BackendException {
		
		BeanList<GroupBean> blGroups = findGroup(null, new HierarchyBean(Long.valueOf(1L)), userBean, code_scope, connDao);
		return ConverterTester.copyClass(blGroups, new OrgUnitBean());
	}
	
	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findGroup(com.jaldefen.profilemanager.common.bean.GroupBean, com.jaldefen.profilemanager.common.bean.HierarchyBean, com.jaldefen.profilemanager.common.bean.UserBean, java.lang.String, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	public BeanList<GroupBean> findGroup(GroupBean groupBean, HierarchyBean hierarchyBean, UserBean userBean, String code_scope, DAO connDao)
			throws BackendException {
		
		PersonDAO dao = new PersonDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
        {
			BeanList<GroupBean> groupBeans = dao.findGroup(groupBean, hierarchyBean, userBean, code_scope);
            return groupBeans;
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}


    /**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findUserAccountMap(com.jaldefen.profilemanager.common.bean.AccountBean, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="*")
	public HashMap<String, HashMap<String, Boolean>> findUserAccountMap(AccountBean accountBean, UserBean userBean, DAO connDao)
			throws BackendException {
		
		PersonResourceDAO dao = new PersonResourceDAO(connDao.getLogger());
		dao.setDAO(connDao);
		
		// Stays null only until the DAO returns. On failure the method throws and does not return
		// it.
		HashMap<String, HashMap<String, Boolean>> mapAccount = null;
		try
		{
			mapAccount = dao.findUserAccountMap(accountBean, userBean);
	        return mapAccount;
		}
	    catch (Exception ex)
	    {
	        ExceptionChecker.check(ex, null, connDao.getLogger());
	    }
		throw new BackendException(0);
	}
	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findAccount(com.jaldefen.profilemanager.common.bean.AccountBean, com.jaldefen.profilemanager.common.bean.UserBean, boolean, com.jaldefen.pm.entity.Paging, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="*")
	public BeanList<AccountBean> findAccount(AccountBean accountBean, UserBean userBean,
			boolean isByUser, Paging paging, DAO connDao) throws BackendException {
		
		PersonResourceDAO dao = new PersonResourceDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<AccountBean> blAccount = null;
		try
		{
			blAccount = dao.findAccount(accountBean, userBean, isByUser, paging);
	        return blAccount;
		}
	    catch (Exception ex)
	    {
	        ExceptionChecker.check(ex, null, connDao.getLogger());
	    }
		throw new BackendException(0);
	}

	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#addServicePending(java.util.HashMap, java.lang.String, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="FEATURES/MODIFY_USER_SERVICES")
	public void addServicePending(HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> blServiceBean, 
			String request, UserBean userBean, DAO connDao) throws BackendException {
		// Each entitlement key maps to its service attributes. The map, the request string and the
		// user are handed to setServicePending unchanged.
		PersonServiceDAO dao = new PersonServiceDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
		{
			 dao.setServicePending(blServiceBean, request, userBean);
		}
		catch (Exception ex)
		{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return;		
	}

	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#removeServicePending(java.lang.String, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="FEATURES/MODIFY_USER_SERVICES")
	public void removeServicePending(String request, UserBean userBean, DAO connDao) throws BackendException {
		PersonServiceDAO dao = new PersonServiceDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
		{
			 dao.deleteServicePending(request, userBean);
		}
		catch (Exception ex)
		{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return;		
	}
	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#addRemediation(com.jaldefen.pm.entity.BeanList, com.jaldefen.profilemanager.common.bean.UserBean, boolean, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths={"FEATURES/MODIFY_USER", "ACCESSCERTIFIER/REVIEWER_PERSON_REMEDIATION"})
	public void addRemediation(BeanList blRemBean, UserBean userBean, boolean updateSOD, DAO connDao) throws BackendException {
		PersonRemediationDAO dao = new PersonRemediationDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
		{
			 // Here the caller chooses updateSOD, whereas the entitlement and delegation paths
			 // above always pass false.
			 dao.addRemediation(blRemBean, userBean, updateSOD);
		}
		catch (Exception ex)
		{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return;		
	}

	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findRemediation(com.jaldefen.rpd.common.bean.RemediationBean, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.pm.entity.Paging, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="*")
	public BeanList findRemediation(RemediationBean remBean, UserBean userBean,
			Paging paging, DAO connDao) throws BackendException {
		PersonRemediationDAO dao = new PersonRemediationDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
		{
			BeanList bl = dao.findRemediation(remBean, userBean, paging);
	        return bl;
		}
	    catch (Exception ex)
	    {
	        ExceptionChecker.check(ex, null, connDao.getLogger());
	    }
		throw new BackendException(0);
	}


    /**
     * Replaces the cached CIA response on riskScoreBean with an empty one when the page size or
     * the first sort entry differs from what was cached. Otherwise the cached response is left in
     * place. A null paging, response bean or sort map throws NullPointerException, which
     * findRiskScore turns into code 0.
     */
    private void checkResponseCacheValidity(CIARiskScoreBean riskScoreBean, Paging paging) {
        CIARiskResponseBean responseBean = riskScoreBean.getResponseBean();
        
        // CACHE RESET EVENT 1 = different paging page size is set
        boolean resetCache = false;
        // A page-size mismatch alone decides the reset; the sort is compared only when the sizes
        // match.
        if (paging.getPageSize() != responseBean.getPageSize()) {
            resetCache = true;
        } else {
            // CACHE RESET EVENT 2 = different sorting criteria is set
            Map<String, Integer> currentSortMap = riskScoreBean.getOrderByClause();
            Map<String, Integer> cachedSortMap = responseBean.getSortMap();
            
            String currentSortKey = null;
            String cachedSortKey = null;
            // A null key with order -1 stands for an empty sort map, so two empty maps compare
            // equal and keep the cache.
            int currentSortOrder = -1;
            int cachedSortOrder = -1;
            if(!cachedSortMap.isEmpty())
            {
            	// Only the first key from each map's iterator is compared. For maps with several
            	// entries the result depends on their iteration order.
            	cachedSortKey = cachedSortMap.keySet().iterator().next();
            	cachedSortOrder = cachedSortMap.get(cachedSortKey);
            }
            if(!currentSortMap.isEmpty())
            {
            	currentSortKey = currentSortMap.keySet().iterator().next();
            	currentSortOrder = currentSortMap.get(currentSortKey);
            }
            
            // Objects.equals accepts a null key on either side. For example, cached {name=1} and
            // current {name=0} have equal keys but orders 1 and 0, so the cache is reset.
            if (!Objects.equals(currentSortKey, cachedSortKey) || currentSortOrder != cachedSortOrder) {
                resetCache = true;
            }
        }
        // The reset stores a new CIARiskResponseBean on riskScoreBean, and the DAO call that
        // follows sees that bean.
        if (resetCache)
            riskScoreBean.setResponseBean(new CIARiskResponseBean());
        
    }
	/**
     * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findRiskScore(com.jaldefen.rpd.common.bean.CIARiskScoreBean, com.jaldefen.pm.entity.Paging, com.jaldefen.pm.dao.db.DAO)
     */
    @Override
    @AuthorizedBy(auths="*")
    public BeanList findRiskScore(CIARiskScoreBean riskScoreBean, Paging paging, DAO connDao) throws BackendException, IOException
    {
        
        try
        {
        	// connDao itself must be a RiskScoreDAO. Any other type fails this cast with
        	// ClassCastException, which matches neither branch of the generic catch and ends in
        	// code 0.
        	RiskScoreDAO dao = (RiskScoreDAO) connDao;
            
            // The cache check must run before findRiskScore so the DAO sees the reset response
            // bean when paging or sorting has changed.
            checkResponseCacheValidity(riskScoreBean, paging);
            
            BeanList bl = dao.findRiskScore(riskScoreBean, paging);
            return bl;
        }
        catch (IOException ioe)
        {
            // A direct IOException becomes code 20000 without being logged.
            throw new BackendException(20000);
        }
        catch (Exception ex)
        {
            // An IOException wrapped by the DAO
            if (ex.getCause() instanceof IOException) 
            {
                // A wrapped IOException gets the same code 20000 but is logged first. A
                // BackendException whose cause is an IOException also takes this branch, not the
                // one below.
                connDao.getLogger().error("CIA REST Services unavailable, probably owing to hostname mismatch.",ex);
                throw new BackendException(20000);
            } 
            else if (ex instanceof BackendException) 
            {
                // Any other BackendException is logged and rethrown with its own code. Other
                // exceptions fall through to code 0, and ExceptionChecker is not used in this
                // method.
                connDao.getLogger().error("CIA Service not configured.",ex);
                throw ex;
            }
        }
        throw new BackendException(0);
    }
	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#removeRemediation(com.jaldefen.pm.entity.BeanList, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="FEATURES/MODIFY_USER")
	public void removeRemediation(BeanList blRemBean, UserBean userBean, DAO connDao) throws BackendException {
		PersonRemediationDAO dao = new PersonRemediationDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
		{
			 dao.removeRemediation(blRemBean, userBean);
		}
		catch (Exception ex)
		{
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return;		
	}

    /**
     * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#removeRemediation(com.jaldefen.pm.entity.BeanList, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.pm.dao.db.DAO)
     */
    @AuthorizedBy(auths="FEATURES/MODIFY_USER")
    public void removeRemediation(BeanList blRemBean, UserBean userBean, DAO connDao, boolean removeTemoparyMitigation) throws BackendException {
        PersonRemediationDAO dao = new PersonRemediationDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try
        {
             // removeTemoparyMitigation is forwarded to the three-argument DAO method, while the
             // overload above uses the DAO's two-argument form.
             dao.removeRemediation(blRemBean, userBean, removeTemoparyMitigation);
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return;       
    }    
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findRiskRemediation(com.jaldefen.pm.entity.BeanList, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.rpd.common.bean.EnvironmentBean, com.jaldefen.pm.entity.Paging, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="*")
	public HashMap<RiskBean, BeanList<RemediationBean>> findRiskRemediation(BeanList<RiskBean> riskList, UserBean userBean, EnvironmentBean envBean, Paging paging, DAO connDao) throws BackendException {
		PersonRemediationDAO dao = new PersonRemediationDAO(connDao.getLogger());
		dao.setDAO(connDao);
		HashMap map = null;
		try
		{
			map = dao.findRiskRemediation(riskList, userBean, envBean, paging);
			return map;
		}
		catch (Exception e)
		{
			ExceptionChecker.check(e, null, connDao.getLogger());
	    }
		throw new BackendException(0);
	}

	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findApplication(com.jaldefen.profilemanager.common.bean.ApplicationBean, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.pm.entity.Paging, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="*")
	public BeanList<ApplicationBean> findApplication(
			ApplicationBean appBean, UserBean userBean, Paging paging,
			DAO connDao) throws BackendException {
		
		PersonJRDAO dao = new PersonJRDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try
        {
            BeanList<ApplicationBean> bl =  dao.findApplication(appBean, userBean, paging);
            
            return bl;
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}
	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findResource(com.jaldefen.pm.web.bean.AbstractBean, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.pm.entity.BeanList, int, boolean, com.jaldefen.pm.entity.Paging, java.lang.String, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="*")
	public BeanList<? extends AbstractBean> findResource(AbstractBean resBean, UserBean userBean,
			BeanList<EntitlementBean> blEntitlementBean, int type, boolean grouped, Paging paging, String code_scope, DAO connDao)
			throws BackendException {
		PersonResourceDAO dao = new PersonResourceDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
        {
			// Unlike findResources, this method takes a whole list of entitlements as the filter
			// and applies no OrgUnitBean conversion for any type.
			BeanList<? extends AbstractBean> blRes =  dao.findResource(resBean, userBean, blEntitlementBean, type, grouped, paging, code_scope);
            return blRes;
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}

	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findServicePending(com.jaldefen.profilemanager.common.bean.ServiceAttributeBean, java.lang.String, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.pm.entity.Paging, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	public HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> findServicePending(ServiceAttributeBean serviceAttributeBean,
			String request, UserBean userBean, Paging paging, DAO connDao) throws BackendException {
	
        PersonServiceDAO dao = new PersonServiceDAO(connDao.getLogger());
        dao.setDAO(connDao);
		try
        {
			HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> map =  dao.findServicePending(serviceAttributeBean, request, userBean, paging);
            return map;
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}

	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findOwnership(com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	public BeanList<AbstractBean> findOwnership(UserBean userBean, DAO connDao)
			throws BackendException {
		
		PersonDAO dao = new PersonDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
        {
			BeanList<AbstractBean> bl = dao.findOwnership(userBean);
			return bl;
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}

	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#findOwnerResources(com.jaldefen.pm.web.bean.AbstractBean, com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.profilemanager.common.enumerations.IntResource, com.jaldefen.pm.entity.Paging, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	@AuthorizedBy(auths="*")
	public BeanList<?> findOwnerResources(AbstractBean resBean, UserBean userBean, 
			IntResource type, Paging paging, DAO connDao)
			throws BackendException {
		PersonResourceDAO dao = new PersonResourceDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try
        {
			BeanList<?> blRes =  dao.findOwnerResources(resBean, userBean, type, paging);
			 // Same ORGUNIT conversion as findResourcesByProfile. A null type throws
			 // NullPointerException in the switch, and the catch handles it.
			 switch (type)
	            {
					case ORGUNIT:
						blRes = ConverterTester.copyClass(blRes, new OrgUnitBean());
						break;
	            }
            return blRes;
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}
	
	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#checkPermission(com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	public BeanList<EntitlementBean> checkPermission(UserBean userBean, EntitlementBean entBean, DAO connDao) throws BackendException
	{
		PersonJRDAO dao = new PersonJRDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try
        {
            BeanList<EntitlementBean> bl =  dao.checkPermission(userBean, entBean);
            
            return bl;
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}
	
	
	@Override
	public BeanList<PersonProfileBean> checkPersonProfileByRole(UserBean userBean, EntitlementBean entBean, EntitlementBean filterEntitlementChild, Long status, DAO connDao) throws BackendException
	{
		PersonJRDAO dao = new PersonJRDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try
        {
            BeanList<PersonProfileBean> bl =  dao.checkPersonProfileByRole(userBean, entBean, filterEntitlementChild, status);
            
            return bl;
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}
	
	public BeanList<EntitlementBean> findProfile(EntitlementBean profileBean, 
			UserBean userBean, Paging paging, DAO connDao) throws BackendException
	{
		PersonDAO dao = new PersonDAO(connDao.getLogger());
		dao.setDAO(connDao);
        try
        {
            BeanList<EntitlementBean> bl =  dao.findProfile(profileBean, userBean, paging);
            return bl;
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}
	
	/**
	 * Status, verifier and date go unchanged to PersonJRDAO.notifyPersonProfile. Being void, it
	 * reports a failure only through the code-0 exception.
	 */
	public void notifyUserProfile(UserBean userBean, EntitlementBean profileBean, Long status, String verifiedBy, Date date, DAO connDao) throws BackendException
	{
		PersonJRDAO dao = new PersonJRDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try
        {
            dao.notifyPersonProfile(userBean, profileBean, status, verifiedBy, date);
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
	}


	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#checkPersonProfileServiceByRole(com.jaldefen.profilemanager.common.bean.UserBean, com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean, com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean, java.lang.Long, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	public BeanList<PersonProfileServiceBean> checkPersonProfileServiceByRole(UserBean userBean, EntitlementBean entBean, EntitlementBean filterEntitlementChild, Long status, DAO connDao) throws BackendException
	{
		PersonJRDAO dao = new PersonJRDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try
        {
            BeanList<PersonProfileServiceBean> bl =  dao.checkPersonProfileServiceByRole(userBean, entBean, filterEntitlementChild, status);
            
            return bl;
        }
        catch (Exception ex)
        {
        	// Prints the stack trace to standard error before the check; no other method here does
        	// this.
        	ex.printStackTrace();
        	
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}
	
    /**
     * Runs the same required-attribute validation as the private addEntitlementByGroup, but in a
     * different write order: entitlements first, then remediations, then rights. Any validation
     * failure throws DBMSException 331 before a DAO is created.
     */
    @Override
    @Deprecated
    public void addEntitlementNoDefHierGroup(BeanList<EntitlementBean> entBL, BeanList<UserRightsBean> rightsList, BeanList<RemediationBean> blRemBean, 
            UserBean userBean, GroupBean groupBean, boolean checkIncompatibility, DAO connDao) throws BackendException
    {
        if (rightsList != null) {
            for(UserRightsBean userRightBean: rightsList){
                for(ServiceAttributeBean serviceAttributeBean: userRightBean.getRights()){
                    List<String> values = serviceAttributeBean.getValues();
                    String vTest = "";
                    for (String v: values) {
                        vTest += v;
                    }
                    if (serviceAttributeBean.getRequired() != null && serviceAttributeBean.getRequired() > 0L && vTest.trim().length() < 1) {
                        throw new DBMSException(331);
                    }
                }
            }
        }
        PersonJRDAO dao = new PersonJRDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try
        {
            
            boolean defaultRights = false;
            // defaultRights is derived as in the BeanList overloads, but it reaches only the
            // entitlement call. The rights update below runs in every case.
            if (rightsList == null || rightsList.isEmpty()) defaultRights = true;
        
            dao.addEntitlementNoDefHierGroup(entBL, userBean, groupBean, checkIncompatibility, defaultRights);
            
            // Remediation
            PersonRemediationDAO pDao = new PersonRemediationDAO(connDao.getLogger());
            pDao.setDAO(dao);
            if (blRemBean != null) pDao.addRemediation(blRemBean, userBean, false);
            
            RightsDAO rDao = new RightsDAO(connDao.getLogger());
            // Refresh is switched off on the rights DAO unconditionally, unlike the private path,
            // which passes on the caller's refreshInternalSOD. No account map is given to
            // updateUserRights here.
            rDao.setRefreshInternalSOD(false);
            rDao.setDAO(dao);
            rDao.updateUserRights(rightsList, userBean);
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return;
    }
    
	@Override
	public void removeEntitlementNotDefHier(UserBean user,
			GroupBean groupBean, BeanList<EntitlementBean> entBL, DAO connDao) throws BackendException
	{
        PersonJRDAO dao = new PersonJRDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try
        {
            dao.removeEntitlementNotDefHier(user, groupBean, entBL);
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
		
	}

	/**
	 * @see com.jaldefen.profilemanager.common.interfaces.IUserDirect#checkUserEntitlement(java.lang.Long, java.util.ArrayList, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
	public boolean checkUserEntitlement(Long userId, ArrayList<String> entitlementsName, DAO connDao) throws BackendException
	{
        PersonDAO dao = new PersonDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try
        {
            // The DAO's boolean is returned directly. A failure ends in an exception rather than a
            // false result.
            return dao.checkUserEntitlement(userId, entitlementsName);
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
				
	}

	@Override
	public BeanList<EntitlementBean> findFlatUserProfileList(ApplicationBean appBean, UserBean userBean,
			Paging paging, DAO connDao) throws BackendException
	{
        PersonJRDAO dao = new PersonJRDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try
        {
            // The flat profile list comes from PersonJRDAO with the same failure path as the other
            // finders.
            BeanList<EntitlementBean> result = dao.findFlatUserProfileList(appBean, userBean, paging);
            return result;
        }
        catch (Exception ex)
        {
            ExceptionChecker.check(ex, null, connDao.getLogger());
        }
        throw new BackendException(0);
	}
	
}
