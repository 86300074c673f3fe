package com.norterix.rolemining.common.interfaces;

import com.norterix.rolemining.common.bean.RMRequest;
import com.norterix.rolemining.common.bean.RMRoleStatistics;
import com.norterix.set.extras.PairExtraSet;
import com.norterix.set.pair.Pair;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rm.algorithms.dataset.Permission;
import com.jaldefen.rm.algorithms.dataset.User;
import com.jaldefen.toolkit.common.BackendException;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * EJB interface for the analytics methods
 */
public interface IAnalyticsEJB
{
    /**
     * Copyright Notice
     */
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Inc.\n5725-T18\n(C)Copyright Example Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";
    
    /**
     * Find the pairs <i>user-permission</i> associated with an organizational unit. The given organizational unit is extracted together with 
     * all its direct descendants (other organizational units within it). If <code><b>false</b></code> is given as second parameter only 
     * his direct descendants are involved in the search.
     * 
     * @param orgUnit an existing organization unit already stored with the permissions to be assigned to its users
     * @param includeDecsendants if true all the descendants are included
     * @param authority the authority needed to use the infoSphere entity manager
	 * @param password the password for the authority
     * 
     * @return a map with two components one associated with the permissions directly assigned to a user and one the permission assigned with 
     *         indication of the users holding them
     * 
     * @throws BackendException a standard backend exception
     */
    public PairExtraSet<User, Permission> findHashMapDirectByOU(OrgUnitBean orgUnit, boolean includeDecsendants, String authority, String password) throws BackendException;
    
    /**
     * Find the pairs <i>user-permission</i> associated with the tasks of a group
     * 
     * @param group an existing group
     * @param includeDecsendants if true all the descendants are included
     * @param authority the authority needed to use the infoSphere entity manager
	 * @param password the password for the authority
     * 
     * @return a list of <i>user-permission</i> pairs
     * 
     * @throws BackendException a standard backend exception
     */
    public ArrayList<Pair<User, Permission>> findHashMapTaskByOU(GroupBean group, boolean includeDecsendants, String authority, String password) throws BackendException;
    
    /**
     * Find the pairs <i>user-permission</i> associated with an application. The given application is extracted together with 
     * all the organizational units pointing to it.
     * 
     * @param application an existing application already stored with the permissions to be assigned to its users
     * @param authority the authority needed to use the infoSphere entity manager
	 * @param password the password for the authority
     * 
     * @return a map with two components one associated with the permissions directly assigned to a user and one the permission assigned with 
     *         indication of the users holding them
     * 
     * @throws BackendException a standard backend exception
     */
    public PairExtraSet<User, Permission> findHashMapDirectByApp(ApplicationBean application, String authority, String password) throws BackendException;
    
    /**
     * Find all the permissions (including the one inherited from hierarchy) associated with an organizational unit. The given organizational unit is 
     * extracted together with all its direct descendants (other organizational units within it). If <code><b>false</b></code> is given as second 
     * parameter only his direct descendants are involved in the search.
     * 
     * @param orgUnit an existing organization unit already stored with the permissions to be assigned to its users
     * @param includeDecsendants if true all the descendants are included
     * @param authority the authority needed to use the infoSphere entity manager
	 * @param password the password for the authority
     * 
     * @return a map with two components one associated with the permissions assigned to a user (direct and inherited) and one the permission 
     *         assigned with indication of the users holding them
     * 
     * @throws BackendException a standard backend exception
     */
    public PairExtraSet<User, Permission> findHashMapPermissionsByOU(OrgUnitBean orgUnit, boolean includeDecsendants, String authority, String password) throws BackendException;

    /**
     * Find the pairs <i>user-permission</i> associated with an application. The given application is extracted together with 
     * all the organizational units pointing to it. This selection comes from all the permissions (including the one inherited from hierarchy) 
     * and not only directly assigned.
     * 
     * @param application an existing application already stored with the permissions to be assigned to its users
     * @param authority the authority needed to use the infoSphere entity manager
	 * @param password the password for the authority
     * 
     * @return a map with two components one associated with the permissions assigned to a user (direct and inherited) and one the permission 
     *         assigned with indication of the users holding them
     * 
     * @throws BackendException a standard backend exception
     */
    public PairExtraSet<User, Permission> findHashMapPermissionsByApp(ApplicationBean application, String authority, String password) throws BackendException;
    
    /**
     * Compute the request to work on the role mining process starting from an organizational unit
     * 
     * @param request request filled with all the needed parameters for role mining
     * @param decimalFormat initialized decimal format to be used for different language
     * @param authority the authority needed to use the infoSphere entity manager
	 * @param password the password for the authority
     * 
     * @return the object to be used by the role mining engine to get the role (NB: It must be filled with the result any way)
     * 
     * @throws BackendException a standard backend exception
     */
    public RMRequest requestFromOU(RMRequest request, NumberFormat decimalFormat, String authority, String password) throws BackendException;
    
    /**
     * Compute the request to work on the role mining process starting from an application
     * 
     * @param request request filled with all the needed parameters for role mining
     * @param decimalFormat initialized decimal format to be used for different language
     * @param authority the authority needed to use the infoSphere entity manager
	 * @param password the password for the authority
     * 
     * @return the object to be used by the role mining engine to get the role (NB: It must be filled with the result any way)
     * 
     * @throws BackendException a standard backend exception
     */
    public RMRequest requestFromApp(RMRequest request, NumberFormat decimalFormat, String authority, String password) throws BackendException;
    
    /**
     * Return an error if o a task has associated users not in an organizational unit. That means a user assignment does not find a
     * connection in the direct assignments of the organizational unit    
     * 
     * @param entitlement and entitlement bean
     * @param authority the authority needed to use the infoSphere entity manager
	 * @param password the password for the authority
     * 
     * @return <code><b>true</b></code> if there are users not in the organization unit (user assignments is not correct)
     * 
     * @throws BackendException a standard backend exception
     */
    public boolean checkNotAssignedEntitlement(EntitlementBean entitlement, String authority, String password) throws BackendException;
    
    /**
     * Return an error if the organizational unit is of size lower than an accepted threshold
     * 
     * @param orgUnit an existing organization unit already stored with the permissions to be assigned to its users
     * @param includeDecsendants if true all the descendants are included
     * @param authority the authority needed to use the infoSphere entity manager
	 * @param password the password for the authority
     * 
     * @return <code><b>true</b></code> if the size is OK
     * 
     * @throws BackendException a standard backend exception
     */
    public boolean checkOUDimesionsOK(OrgUnitBean orgUnit, boolean includeDecsendants, String authority, String password) throws BackendException;
    
    /**
     * Return an error if the group is of size lower than an accepted threshold
     * 
     * @param entitlement a group bean
     * @param includeDecsendants if true all the descendants are included
     * @param authority the authority needed to use the infoSphere entity manager
	 * @param password the password for the authority
     * 
     * @return <code><b>true</b></code> if the size is OK
     * 
     * @throws BackendException a standard backend exception
     */
    public boolean checkGroupTaskDimesionsOK(GroupBean entitlement, boolean includeDecsendants, String authority, String password) throws BackendException;
    
    /**
     * Return an error if the application is of size lower than an accepted threshold
     * 
     * @param application an existing application already stored with the permissions to be assigned to its users
     * @param authority the authority needed to use the infoSphere entity manager
	 * @param password the password for the authority
     * 
     * @return <code><b>true</b></code> if the size is OK
     * 
     * @throws BackendException a standard backend exception
     */
    public boolean checkAppDimesionsOK(ApplicationBean application, String authority, String password) throws BackendException;
    
    /**
     * Return an error if the organizational unit is empty
     * 
     * @param orgUnit an existing organization unit already stored with the permissions to be assigned to its users
     * @param includeDecsendants if true all the descendants are included
     * @param authority the authority needed to use the infoSphere entity manager
	 * @param password the password for the authority
     * 
     * @return <code><b>true</b></code> if the size is OK
     * 
     * @throws BackendException a standard backend exception
     */
    public boolean checkEmptyOU(OrgUnitBean orgUnit, boolean includeDecsendants, String authority, String password) throws BackendException;

    /**
     * Return an error if the group is empty
     * 
     * @param entitlement a group bean
     * @param includeDecsendants if true all the descendants are included
     * @param authority the authority needed to use the infoSphere entity manager
	 * @param password the password for the authority
     * 
     * @return <code><b>true</b></code> if the size is OK
     * 
     * @throws BackendException a standard backend exception
     */
    public boolean checkEmptyGroupTask(GroupBean entitlement, boolean includeDecsendants, String authority, String password) throws BackendException;
    
    /**
     * Return an error if the application is empty
     * 
     * @param application an existing application already stored with the permissions to be assigned to its users
     * @param authority the authority needed to use the infoSphere entity manager
	 * @param password the password for the authority
     * 
     * @return <code><b>true</b></code> if the size is OK
     * 
     * @throws BackendException a standard backend exception
     */
    public boolean checkEmptyApp(ApplicationBean application, String authority, String password) throws BackendException;
    
    /**
     * Compute the request to work on the role mining process with all the organizational units assigned that are using a permission
     * 
     * @param entitlement an existing permission to be assigned to the users
     * @param authority the authority needed to use the infoSphere entity manager
	 * @param password the password for the authority
     * 
     * @return the object to be used by the role mining engine to get the role (NB: It must be filled with the result any way)
     * 
     * @throws BackendException a standard backend exception
     */
    public RMRequest allOUsByEntitlement(EntitlementBean entitlement, String authority, String password) throws BackendException;
    
    /**
     * Compute all the analytics in relation with a Role.
     * 
     * @param roleId the Id of the role in form of Long object
     * @param authority the authority needed to use the infoSphere entity manager
	 * @param password the password for the authority
     * 
     * @return all the statistics of a role
     * 
     * @throws BackendException a standard backend exception
     */
    public RMRoleStatistics roleStatistics(Long roleId, String authority, String password) throws BackendException;
}
