/*
 * Declares the IDirect group contract, a counterpart of IGroup whose methods replace userId,
 * userPage and language with a single page string. The DAO to work through is always the last
 * argument. The type, property and no-default-hierarchy methods drop the page as well. Some
 * findUser overloads and one findEntitlement overload accept a List of groups or applications in
 * place of a single bean. No state or call order is declared, and every method can fail with
 * BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OUTypeBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.util.EntitlementStatusOption;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

import java.util.List;

public interface IGroupDirect extends IDirect
{
    
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
                                           + "5725-T18\n"
                                           + "(C)Copyright Examplesoft Ltd. 2014-2016.\n"
                                           + "US Government Users Restricted Rights - Use, duplication or\n"
                                           + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";

    public abstract GroupBean insert( GroupBean group, HierarchyBean hier, GroupBean parent, boolean internalCall, boolean checkDup, String page, DAO oDao )
        throws BackendException;

    public abstract GroupBean update( GroupBean group, GroupBean groupFilters, String page, DAO oDao ) throws BackendException;

    public abstract void delete( GroupBean group, HierarchyBean hier, boolean internalCall, String page, DAO oDao ) throws BackendException;

    public abstract BeanList<GroupBean> find( GroupBean groupFilters, HierarchyBean hier, GroupBean parent, Paging paging, String page, DAO oDao )
        throws BackendException;

    /**
     * With taskFilters and calculateNumChildren added, this find has eight parameters against six
     * for the shorter form above.
     */
    public abstract BeanList<GroupBean> find( GroupBean groupFilters, HierarchyBean hier, GroupBean parent, TaskBean taskFilters,
                                              boolean calculateNumChildren, Paging paging, String page, DAO oDao ) throws BackendException;

    public abstract void addResources( BeanList<ResourceBean> resourceSet, GroupBean group, boolean useRole, boolean useSOD, String page, DAO oDao )
        throws BackendException;

    public abstract void removeResources( BeanList<ResourceBean> resourceSet, GroupBean group, boolean useRole, String page, DAO oDao )
        throws BackendException;

    public abstract BeanList<ResourceBean> findResource( ResourceBean resourceFilters, GroupBean group, Paging paging, String page, DAO oDao )
        throws BackendException;

    public abstract BeanList<GroupBean> findParent( GroupBean group, HierarchyBean hier, boolean checkEntitlements, String page, DAO oDao )
        throws BackendException;

    /**
     * Only the overload with an explicit checkEntitlements flag is declared here, unlike the two
     * findInHier forms in IGroup.
     */
    public abstract BeanList<GroupBean> findInHier( GroupBean groupFilters, HierarchyBean hier, boolean checkEntitlements, Paging paging, String page, DAO oDao )
        throws BackendException;

    public abstract OUTypeBean insertType( OUTypeBean type, DAO oDao ) throws BackendException;

    public abstract void updateType( OUTypeBean type, DAO oDao ) throws BackendException;

    public abstract void deleteType( OUTypeBean type, DAO oDao ) throws BackendException;

    public abstract BeanList<OUTypeBean> findType( OUTypeBean typeFilters, Paging paging, DAO oDao ) throws BackendException;

    /**
     * The first two findUser overloads take one GroupBean and a page; the next three take a List
     * of groups and no page, so argument types decide which one a call binds to.
     */
    public abstract BeanList<UserBean> findUser( UserBean userFilters, EntitlementBean role, GroupBean group, HierarchyBean hier, boolean orphansSearch, Paging paging,
                                                 String page, DAO oDao ) throws BackendException;

    /**
     * This ten-argument form adds a TaskBean and summaryFormat to the one above, and its boolean
     * is named composite rather than orphansSearch.
     */
    public abstract BeanList<UserBean> findUser( UserBean userFilters, EntitlementBean role, GroupBean group, HierarchyBean hier, boolean composite, TaskBean task,
                                                 boolean summaryFormat, Paging paging, String page, DAO oDao ) throws BackendException;

    /**
     * Groups arrive here as a List; the signature accepts both an empty list and null, and how
     * either one narrows the search is left to the implementation.
     */
    public abstract BeanList<UserBean> findUser( UserBean userFilters, EntitlementBean role, List<GroupBean> groups, HierarchyBean hier, boolean orphansSearch,
                                                 Paging paging, DAO oDao ) throws BackendException;

    public abstract BeanList<UserBean> findUser( UserBean userFilters, EntitlementBean role, List<GroupBean> groups, HierarchyBean hier, boolean composite,
                                                 TaskBean task, boolean summaryFormat, Paging paging, DAO oDao ) throws BackendException;

    /**
     * orphan is a boxed Boolean, so null can be passed besides true and false, and it comes before
     * the group list, unlike orphansSearch in the overloads above.
     */
    public abstract BeanList<UserBean> findUser( UserBean userFilters, EntitlementBean role, Boolean orphan, List<GroupBean> groups, HierarchyBean hier,
                                                 boolean directOnly, TaskBean task, boolean summaryFormat, Paging paging, DAO oDao ) throws BackendException;

    /**
     * findUserWithoutGroup takes no group or role argument, only the user filters, the hierarchy
     * and paging.
     */
    public abstract BeanList<UserBean> findUserWithoutGroup( UserBean userFilters, HierarchyBean hier, Paging paging, DAO oDao ) throws BackendException;

    /**
     * Unlike the IGroup form, addRoles here takes one page string instead of userPage and
     * groupPage, and no deprecated or status-free overloads are declared.
     */
    public abstract void addRoles( BeanList<EntitlementBean> roles, GroupBean group, EntitlementStatusOption status, boolean calculateConflicts,
                                   boolean simulateOnly, String page, DAO oDao ) throws BackendException;

    public abstract void modifyRoles( BeanList<EntitlementBean> roles, GroupBean group, EntitlementStatusOption status, boolean calculateConflicts,
                                      boolean simulateOnly, String page, DAO oDao ) throws BackendException;

    public abstract void removeRoles( BeanList<EntitlementBean> roles, GroupBean group, boolean simulateOnly, String page, DAO oDao ) throws BackendException;

    public abstract BeanList<ApplicationBean> findApplication( ApplicationBean applicationFilters, GroupBean group, Paging paging, String page, DAO oDao )
        throws BackendException;

    /**
     * bSODEx and bUserSODEx are adjacent booleans that the compiler cannot tell apart if swapped.
     */
    public abstract void modifySOD( GroupBean group, HierarchyBean hier, boolean bSODEx, boolean bUserSODEx, String page, DAO oDao ) throws BackendException;

    public abstract void removeProperties( BeanList<PropertyBean> properties, GroupBean group, DAO oDao ) throws BackendException;

    public abstract BeanList<PropertyBean> findProperty( PropertyBean propertyFilters, GroupBean group, Paging paging, DAO oDao ) throws BackendException;

    public abstract void addProperties( BeanList<PropertyBean> properties, GroupBean group, DAO oDao ) throws BackendException;

    public abstract BeanList<EntitlementBean> findEntitlement( EntitlementBean roleFilters, ApplicationBean app, GroupBean group, boolean isNew, Paging paging,
                                                               String page, DAO oDao ) throws BackendException;

    public abstract BeanList<ApplicationBean> findApplicationByEntitlement( ApplicationBean applicationFilters, EntitlementBean roleFilters,
                                                                            GroupBean group, Paging paging, String page, DAO oDao ) throws BackendException;

    /**
     * This findEntitlement takes a List of applications where the earlier one takes a single
     * ApplicationBean, so a literal null as the second argument matches both and needs a cast.
     */
    public abstract BeanList<EntitlementBean> findEntitlement( EntitlementBean roleFilters, List<ApplicationBean> apps, GroupBean group, boolean isNew, Paging paging,
                                                               String page, DAO oDao ) throws BackendException;

    public abstract BeanList<GroupBean> findRoot( HierarchyBean hier, Paging paging, String page, DAO oDao ) throws BackendException;

    /**
     * The no-default-hierarchy methods take only the user, the group and the DAO, with no page
     * string.
     */
    public abstract void addInNoDefHierGroup( UserBean user, GroupBean group, DAO oDao ) throws BackendException;

    public abstract void removeFromNoDefHierGroup( UserBean user, GroupBean group, DAO oDao ) throws BackendException;

}
