package com.jaldefen.profilemanager.common.ruleengine.action.reorganize;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.rights.AccountRightsDAO;
import com.jaldefen.profilemanager.backend.dao.rights.EntitlementRightsDAO;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttributeLookup;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.RightsLookupBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementServiceBean;

import java.util.HashMap;

/**
 * Static facade over the rights DAOs. RightsDAO serves permissions, users and lookups,
 * EntitlementRightsDAO serves entitlement-scoped rights, and AccountRightsDAO serves password rule
 * and account rights. Each method validates its arguments, binds a fresh DAO to the caller's DAO
 * and delegates.
 */
public final class _RightsAction {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n" +
                                "5725-T18\n" +
                                "(C)Copyright Acme Software 2014-2016.\n" +
                                "US Government Users Restricted Rights - Use, duplication or\n" +
                                "disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n" +
                                "\n";
   

    public static void deleteServiceAttrLookup(DAO sql,String key, String value) 
		throws Exception {

        if (sql == null)
            throw new Exception("DAO parameter is null");

        // An empty key is rejected the same way as a null one. value is not checked, so it may be
        // null or empty when deleting.
        if (key == null || key.equals(""))
        	throw new Exception("Key parameter is null");
        
        RightsDAO dao = new RightsDAO(sql.getLogger());
        dao.setDAO(sql);

        // This ServiceAttributeLookup is built and named but never passed on. The delete uses key
        // and value directly.
        ServiceAttributeLookup sA=new ServiceAttributeLookup();
        sA.setName(key);
                    
    	dao.deleteServiceAttrLookup(key, value);		
    }

    public static void insertServiceAttrLookup(DAO sql, String key, String value)
	    throws Exception {

    	if (sql == null) {
    		throw new Exception("DAO parameter is null");
    	}

    	if (key == null || key.equals(""))
    		throw new Exception("Key parameter is null");
    	// Unlike delete, insert also requires a non-empty value.
    	if (value == null || value.equals(""))
        	throw new Exception("value is null");
                    
    	RightsDAO dao = new RightsDAO(sql.getLogger());
    	dao.setDAO(sql);

    	dao.insertServiceAttrLookup(key, value);		
    }
	
    /**
	 * Inserts into the database the rights assigned to an entitlement.
	 * 
	 * @param entitlementBean
	 *            object containing information of the entitlement to which
	 *            rights will be assigned, not null.
	 * @param eServList
	 *            list of right and service objects to be assigned to the
	 *            profile object previously mentioned, not null.
	 * @exception Exception
	 *                - occur when there's a problem on execute query or when
	 *                entitlementBean is null or empty.
	 */
    public static void insertEntitlementRights(DAO sql,
			EntitlementBean entitlementBean, BeanList<EntitlementServiceBean> eServList)
		throws Exception {

	if (sql == null) {
	    throw new Exception("DAO parameter is null");
	}

	if (entitlementBean == null) {
	    throw new Exception("EntitlementBean is null");
	}
	
	// An empty list is rejected before any DAO is made, so nothing is written for an empty
	// assignment.
	if(eServList == null || eServList.isEmpty()) {
	    throw new Exception("List of EntitlementServiceBean is null or empty");
	}

	EntitlementRightsDAO dao = new EntitlementRightsDAO(sql.getLogger());
	dao.setDAO(sql);

	dao.insertEntitlementRights(entitlementBean, eServList);
	
	}
    
    /**
	 * Removes a right and all of his values from another entitlement. This
	 * association is represented by the entitlementBean object containing
	 * information of the entitlement to which rights will be removed and the
	 * ServiceAttributeBean object for which the right will be deleted
	 * 
	 * @param entitlementBean
	 *            object containing information of the entitlement to which
	 *            rights will be removed, not null.
	 * @param sab
	 *            object containing information of the Service and Attribute for
	 *            desassociation, not null.
	 * @exception Exception
	 *                - occur when there's a problem on execute query or when
	 *                entitlementBean is null.
	 */
    public static void deleteEntitlementRights(DAO sql,
			EntitlementBean entitlementBean, ServiceAttributeBean sab)
		throws Exception {

	    	if (sql == null) {
	    		throw new Exception("DAO parameter is null");
	    	}
	
	    	// The order of the checks decides which message the caller sees when several arguments
	    	// are null: the ServiceAttributeBean message comes before the EntitlementBean one.
	    	if(sab == null) {
	    		throw new Exception("ServiceAttributeBean is null");
	    	}
	    	
	    	if (entitlementBean == null) {
	    	    throw new Exception("EntitlementBean is null");
	    	}
	
			EntitlementRightsDAO dao = new EntitlementRightsDAO(sql.getLogger());
			dao.setDAO(sql);
		
			dao.deleteEntitlementRights(entitlementBean, sab);
		}
    
	public static BeanList<EntitlementServiceBean> findEntitlementRightsValues(DAO sql,
	        EntitlementBean entitlementBean, ServiceAttributeBean sab, Paging paging) 
		   throws Exception
	{	    

	    	if (sql == null)
	    	    throw new Exception("DAO parameter is null");
	    	
	    	if(sab == null)
	    	    throw new Exception("ServiceAttributeBean is null");

	    	if(entitlementBean == null)
	    		throw new Exception("EntitlementBean is null");
			    	
	    	
			EntitlementRightsDAO dao = new EntitlementRightsDAO(sql.getLogger());
			dao.setDAO(sql);
		
			// The DAO takes the service attribute first and the entitlement second, which is the
			// reverse of this method's parameter order.
			return dao.findEntitlementRightsValues(sab, entitlementBean, paging);
	}
	
    /**
     * Returns the list of permissions who meet the search criteria represented by a
     * userBean and a permission rights. The second param is used to search permissions that have a right listed.
     * 
     * @param userBean the UserBean associated with permissions.
     * @param permission the entitlementBean containing values to be filtered on.
     * @return list of entitlementBean associated to the permissions.
     * @throws Exception
     */
    public static BeanList<EntitlementBean> findUserPermissionsWithRights(DAO sql, UserBean userBean,
																		  EntitlementBean permission, Paging paging) 
        throws Exception {

        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }
        // userBean is not checked and may be null. Only the permission is required.
        if (permission == null) 
            throw new Exception("Permission is null");

        RightsDAO dao = new RightsDAO(sql.getLogger());
        dao.setDAO(sql);

        return dao.findUserProfiles(permission, userBean, paging);
    }
    
    /**
     * Returns all rights defined into a given permission, specified by a entitlementBean bean. 
     * 
     * @param permission the entitlementBean whose rights are to find values.
     * @param serviceAttributeBean the rights to filter on.
     * @return list of service (right) associated with the permission.
     * @throws Exception when there's a problem on execute query, or if <CODE>permission</CODE> 
     * is null or is not a permission.
     */
    public static BeanList<ServiceAttributeBean> findPermissionRights(DAO sql, ServiceAttributeBean serviceAttributeBean, 
    		EntitlementBean permission, Paging paging) throws Exception{

        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }

        if (permission == null) 
            throw new Exception("Permission is null");
        
        // Type 1 marks a permission. The check runs only after the null test, because getType() is
        // called on the bean. If getType() returned null, longValue() would throw a
        // NullPointerException rather than this Exception.
        if (permission.getType().longValue() != 1L){
        	throw new Exception("The entitlement provided is not a permission");
        }
        
        RightsDAO dao = new RightsDAO(sql.getLogger());
        dao.setDAO(sql);

        return dao.findProfileRights(serviceAttributeBean, permission, paging);
    }
    
    /**
     * Returns all rights defined into a given permission, specified by a entitlementBean bean. 
     * 
     * @param permission the entitlementBean whose rights are to find values.
     * @param serviceAttributeBean the rights to filter on.
     * @param parentEntitlement the role that contains the permission
     * @return list of service (right) associated with the permission.
     * @throws Exception when there's a problem on execute query, or if <CODE>parentEntitlement</CODE> 
     * is null, or if <CODE>permission</CODE> is null or is not a permission.
     */
    public static BeanList<ServiceAttributeBean> findPermissionRights(DAO sql, ServiceAttributeBean serviceAttributeBean, 
    		EntitlementBean permission, EntitlementBean parentEntitlement, Paging paging) throws Exception{

        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }
        
        // The parent entitlement is checked before the permission, so that message wins when both
        // are null.
        if (parentEntitlement == null) {
            throw new Exception("EntitlementBean is null");
        }

        if (permission == null) 
            throw new Exception("Permission is null");
        
        if (permission.getType().longValue() != 1L){
        	throw new Exception("The entitlement provided is not a permission");
        }
        
        EntitlementRightsDAO dao = new EntitlementRightsDAO(sql.getLogger());
        dao.setDAO(sql);

        // The parent-scoped overload goes through EntitlementRightsDAO, while the overload without
        // a parent uses RightsDAO.
        return dao.findProfileRights(serviceAttributeBean, permission, parentEntitlement, paging);
    }
    
    /**
     * Returns all right values keys directly assigned to a user under a specific permission, specified by UserBean. 
     * The second parameter specifies the permission that right must be assigned, if null is specified
     * all distinct rights that are under a permission assigned to the user are returned.
     * 
     * @param userBean the UserBean whose rights are to find values.
     * @param serviceAttributeBean the rights to filter on.
     * @param permission the permission that rights must be assigned.
     * @return list of service (right) associated with the user.
     * @throws Exception when there's a problem on execute query, or if <CODE>permission</CODE> 
     * is not a permission.
     */
    public static BeanList<ServiceAttributeBean> findUserRights(DAO sql, ServiceAttributeBean serviceAttributeBean, 
    															EntitlementBean permission, UserBean userBean, Paging paging) throws Exception{
		
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		// A null permission is allowed and is passed on as is, which per the method doc returns
		// the user's rights under any permission. A non-null permission must have type 1.
		if (permission != null && permission.getType().longValue() != 1L){
			throw new Exception("The entitlement provided is not a permission");
		}
		
		RightsDAO dao = new RightsDAO(sql.getLogger());
		dao.setDAO(sql);
		
		return dao.findPersonRights(serviceAttributeBean, permission, userBean, paging);
    }

    /**
     * Returns all accounts' rights keys values related to a specific password rule key values as specified by PwdCfgBean and UserBean.
     * 
     * @param userBean if null, the
     *        select' filter will only by pwdCfgBean's id
     * @param pwdCfgBean the pwdCfg to be used to filter on rights
     * @exception Exception when there's a problem on execute query, or if pwdCfgBean is null.
     */
    public static BeanList<ServiceAttributeBean> findUserRights(DAO sql, ServiceAttributeBean serviceAttributeBean, 
    		PwdCfgBean pwdCfgBean, UserBean userBean,Paging paging) throws Exception{
		
		// The overload on the password rule requires pwdCfgBean, while userBean may be null.
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if (pwdCfgBean == null) {
			throw new Exception("PwdCfgBean is null");
		}
		
		AccountRightsDAO dao = new AccountRightsDAO(sql.getLogger());
		dao.setDAO(sql);
		
		return dao.findPersonRights(serviceAttributeBean, pwdCfgBean, userBean,paging);
    }

    /**
     * Verify if user have the rights to use the services of the specified entitlements.
     * 
     * @param userBean entity to use when searching services.
     * @param entBeanBL list of entitlements to check, not null or empty.
     * @return the rights of the user, grouped by entitlement.
     */
    public static HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> checkService(DAO sql, UserBean userBean,BeanList<EntitlementBean> entBeanBL)throws Exception {

		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		// Only the list is checked. userBean goes unchecked to the DAO.
		if(entBeanBL == null || entBeanBL.isEmpty()) {
		    throw new Exception("List of entitlements is null or empty");
		}
		
		RightsDAO dao = new RightsDAO(sql.getLogger());
		dao.setDAO(sql);
		
		return dao.checkService(userBean, entBeanBL);		
    }

    /**
     * Get a list of all RightsLookupBean key, value entries for the given right key.
     */
    public static BeanList<RightsLookupBean> findRightAttrLookup(DAO sql, String key,ServiceAttributeBean sab, Paging paging) throws Exception {

        if (sql == null) 
            throw new Exception("DAO parameter is null");
        
        // sab is accepted but never used. Only key and paging reach the DAO.
        if (key == null || key.equals(""))
          	throw new Exception("Right key is null or empty");
        
        
        RightsDAO dao = new RightsDAO(sql.getLogger());
        dao.setDAO(sql);

        return dao.findServiceAttrLookup(key, paging);
    }

    /**
     * Inserts into the database the rights for a permission.
     * 
     * @param permission the entitlement that will have the specifeid rights,
     *        not null.
     * @param rightsList list of ServiceAttributeBeans to be inserted for the
     *        profile, not null.
     * @exception Exception occur when there's a problem on execute query or i
     *            rights assignation.
     */
    public static void insertOrUpdateRight(DAO sql, EntitlementBean permission, BeanList<ServiceAttributeBean> rightsList) throws Exception{
    	
    	if (sql == null) {
    		throw new Exception("DAO parameter is null");
    	}
		
    	if (permission == null) 
    		throw new Exception("EntitlementBean is null");
    	
    	// The list check comes before the type check, so an empty list is reported even for a
    	// non-permission entitlement.
    	if(rightsList == null || rightsList.isEmpty()) {
    	    throw new Exception("List of rights is null or empty");
    	}
    	
    	if (permission.getType().longValue() != 1L){
        	throw new Exception("Entitlement provided is not a permission");
        }
		
		RightsDAO dao = new RightsDAO(sql.getLogger());
		dao.setDAO(sql);
		
		// The DAO takes the rights list first and the permission second.
		dao.insertOrUpdateRight(rightsList, permission);
    }
    
    /**
     * Updates the rights of a user.
     */
    public static void insertOrUpdateRight(DAO sql, UserBean userBean, BeanList<UserRightsBean> rightsList) throws Exception{
        
        if (sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if (userBean == null) 
			throw new Exception("UserBean is null");
		
		// An empty list is rejected, so this method can't be used to clear all of a user's rights.
		if(rightsList == null || rightsList.isEmpty()) {
		    throw new Exception("List of rights is null or empty");
		}
		
		RightsDAO dao = new RightsDAO(sql.getLogger());
		dao.setDAO(sql);
		
		dao.updateUserRights(rightsList, userBean);
		
    }
    
    
	/**
     * Inserts into the database the rights for an account.
     * 
     * @param pwdCfgBean the password rule of the account, not null.
     * @param userBean the user owning the account, not null.
     * @param rightsList list of ServiceAttributeBeans to be inserted for the
     *        account, not null.
     * @exception Exception occur when there's a problem on execute query or i
     *            rights assignation.
     */
    public static void insertOrUpdateRight(DAO sql, PwdCfgBean pwdCfgBean, UserBean userBean, BeanList<ServiceAttributeBean> rightsList) throws Exception{
		
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if (pwdCfgBean == null) 
			throw new Exception("PwdCfgBean is null");
		
		if (userBean == null) 
			throw new Exception("UserBean is null");
		
		if(rightsList == null || rightsList.isEmpty()) {
		    throw new Exception("List of rights is null or empty");
		}
		
		// Account rights are keyed by both the password rule and the user, so both must be
		// non-null.
		AccountRightsDAO dao = new AccountRightsDAO(sql.getLogger());
		dao.setDAO(sql);
		
		dao.updateUserRights(rightsList, pwdCfgBean, userBean);
    }
	
	/**
     * Inserts into the database the rights for a password rule.
     * 
     * @param pwdCfgBean the password rule that will have the specifeid rights,
     *        not null.
     * @param rightsList list of ServiceAttributeBeans to be inserted for the
     *        password rule, not null.
     * @exception Exception occur when there's a problem on execute query or i
     *            rights assignation.
     */
    public static void insertOrUpdateRight(DAO sql, PwdCfgBean pwdCfgBean, BeanList<ServiceAttributeBean> rightsList) throws Exception{
		
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if (pwdCfgBean == null) 
			throw new Exception("PwdCfgBean is null");
		
		if(rightsList == null || rightsList.isEmpty()) {
		    throw new Exception("List of rights is null or empty");
		}
		
		AccountRightsDAO dao = new AccountRightsDAO(sql.getLogger());
		dao.setDAO(sql);
		
		// Without a user, the rights are written for the password rule itself rather than for one
		// account.
		dao.insertOrUpdateRight(rightsList, pwdCfgBean);
    }

    /**
     * Returns all rights defined into a given password rule, specified by a
     * PwdCfgBean bean.
     * 
     * @param pwdCfgBean the pwdCfg whose rights are to find values.
     * @param rightBean the rights to filter on.
     * @return list of service (right) associated with the PwdCfg.
     * @throws Exception when there's a problem on execute query, or if
     *            <CODE>pwdCfgBean</CODE> is null.
     */
    public static BeanList<ServiceAttributeBean> findPwdCfgRights(DAO sql, PwdCfgBean pwdCfgBean, ServiceAttributeBean rightBean, Paging paging) throws Exception{

		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if (pwdCfgBean == null) {
			throw new Exception("PwdCfgBean is null");
		}
		
		AccountRightsDAO dao = new AccountRightsDAO(sql.getLogger());
		dao.setDAO(sql);
		
		return dao.findPwdCfgRights(rightBean, pwdCfgBean, paging);
    }    
    
    
    /**
     * Deletes rights from a profile. This method tries to delete rights for the
     * specified right specified as key, value.
     * 
     * @param permission the entitlement from which rights needs to be deleted,
     *        not null.
     * @param rightsList list of ServiceAttributeBeans to be deleted from the
     *        profile, not null.
     * @exception Exception occur when there's a problem on execute query or i
     *            rights desassignation.
     */
    public static void deleteRights(DAO sql, EntitlementBean permission, BeanList<ServiceAttributeBean> rightsList) throws Exception{
		
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if (permission == null) 
			throw new Exception("EntitlementBean is null");
		
		if(rightsList == null || rightsList.isEmpty()) {
		    throw new Exception("List of rights is null or empty");
		}
		
		// As in insertOrUpdateRight, the type check follows the list check. Only type 1
		// entitlements can have rights deleted here.
		if (permission.getType().longValue() != 1L){
        	throw new Exception("Entitlement provided is not a permission");
        }
		
		RightsDAO dao = new RightsDAO(sql.getLogger());
		dao.setDAO(sql);
		
		dao.deleteRight(rightsList, permission);
    }


    /**
     * Deletes rights from a passwordConfiguration. This method tries to delete rights for the
     * specified passwordConfiguration specified as key, value.
     * 
     * @param pwdCfgBean the ordConfiguration from which rights needs to be deleted,
     *        not null.
     * @param rightsList list of ServiceAttributeBeans to be deleted from the
     *        passwordConfiguration, not null.
     * @exception Exception occur when there's a problem on execute query or i
     *            rights desassignation.
     */
    public static void deleteRights(DAO sql, PwdCfgBean pwdCfgBean, BeanList<ServiceAttributeBean> rightsList) throws Exception{
		
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}
		
		if (pwdCfgBean == null) 
			throw new Exception("PwdCfgBean is null");
		
		if(rightsList == null || rightsList.isEmpty()) {
		    throw new Exception("List of rights is null or empty");
		}
		
		AccountRightsDAO dao = new AccountRightsDAO(sql.getLogger());
		dao.setDAO(sql);
		
		// Deletion for a password rule has no type check. Any non-null rule with a non-empty list
		// goes to the DAO.
		dao.deleteRight(rightsList, pwdCfgBean);
    }

}
