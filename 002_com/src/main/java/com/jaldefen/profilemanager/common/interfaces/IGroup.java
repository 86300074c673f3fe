/*
 * Declares the IEjb-facing group contract, in which each method takes the caller's userId and
 * userPage strings. The resource methods also take a language code, and the role methods take an
 * extra groupPage. Several methods pair a GroupBean with a HierarchyBean, the finders return paged
 * BeanList results, and the add and remove methods take the group plus a BeanList of items. No
 * state is shared between calls and no call order is declared; every method can fail with
 * BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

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
import com.jaldefen.toolkit.interfaces.IEjb;

public interface IGroup extends IEjb
{
    
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
                                           + "5725-T18\n"
                                           + "(C)Copyright Examplesoft Ltd. 2014-2016.\n"
                                           + "US Government Users Restricted Rights - Use, duplication or\n"
                                           + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";
    
    /**
     * Both booleans are positional and have no defaults, so a swapped internalCall and checkDup
     * still compiles; named locals at the call site keep them apart.
     */
    public abstract GroupBean insert( GroupBean group, HierarchyBean hier, GroupBean parent, boolean internalCall, boolean checkDup, String userId, String userPage )
        throws BackendException;
    
    /**
     * update receives two arguments of the same GroupBean type, the group and groupFilters, so
     * passing them in the wrong order still compiles.
     */
    public abstract GroupBean update( GroupBean group, GroupBean groupFilters, String userId, String userPage ) throws BackendException;
    
    public abstract void delete( GroupBean group, HierarchyBean hier, boolean internalCall, String userId, String userPage ) throws BackendException;
    
    /**
     * This shorter find lacks taskFilters and calculateNumChildren; the longer overload below adds
     * a TaskBean filter and a flag named calculateNumChildren.
     */
    public abstract BeanList<GroupBean> find( GroupBean groupFilters, HierarchyBean hier, GroupBean parent, Paging paging, String userId, String userPage )
        throws BackendException;
    
    public abstract BeanList<GroupBean> find( GroupBean groupFilters, HierarchyBean hier, GroupBean parent, TaskBean taskFilters, boolean calculateNumChildren,
                                              Paging paging, String userId, String userPage ) throws BackendException;
    
    /**
     * useRole and useSOD sit side by side, while removeResources takes only useRole; language is
     * the only string besides userId and userPage and sits between them.
     */
    public abstract void addResources( BeanList<ResourceBean> resourceSet, GroupBean group, boolean useRole, boolean useSOD, String userId, String language,
                                       String userPage ) throws BackendException;
    
    public abstract void removeResources( BeanList<ResourceBean> resourceSet, GroupBean group, boolean useRole, String userId, String language, String userPage )
        throws BackendException;
    
    public abstract BeanList<ResourceBean> findResource( ResourceBean resourceFilters, GroupBean group, Paging paging, String userId, String language, String userPage )
        throws BackendException;
    
    public abstract BeanList<GroupBean> findParent( GroupBean group, HierarchyBean hier, boolean checkEntitlements, String userId, String userPage )
        throws BackendException;
    
    /**
     * This findInHier takes no checkEntitlements argument and leaves that choice to the
     * implementation, while the next overload takes it explicitly.
     */
    public abstract BeanList<GroupBean> findInHier( GroupBean groupFilters, HierarchyBean hier, Paging paging, String userId, String userPage )
        throws BackendException;
    
    public abstract BeanList<GroupBean> findInHier( GroupBean groupFilters, HierarchyBean hier, boolean checkEntitlements, Paging paging, String userId, String userPage )
        throws BackendException;
    
    public abstract OUTypeBean insertType( OUTypeBean type, String userId, String userPage ) throws BackendException;
    
    public abstract void updateType( OUTypeBean type, String userId, String userPage ) throws BackendException;
    
    public abstract void deleteType( OUTypeBean type, String userId, String userPage ) throws BackendException;
    
    public abstract BeanList<OUTypeBean> findType( OUTypeBean typeFilters, Paging paging, String userId, String userPage ) throws BackendException;
    
    /**
     * The three findUser overloads differ by arity: eight parameters with a role and a composite
     * flag, ten with a TaskBean and summaryFormat added, and seven with no role and an
     * orphansSearch flag instead.
     */
    public abstract BeanList<UserBean> findUser( UserBean userFilters, EntitlementBean role, GroupBean group, HierarchyBean hier, boolean composite, Paging paging,
                                                 String userId, String userPage ) throws BackendException;
    
    public abstract BeanList<UserBean> findUser( UserBean userFilters, EntitlementBean role, GroupBean group, HierarchyBean hier, boolean setNumRoles, TaskBean task,
                                                 boolean summaryFormat, Paging paging, String userId, String userPage ) throws BackendException;
    
    public abstract BeanList<UserBean> findUser( UserBean userFilters, GroupBean group, HierarchyBean hier, boolean orphansSearch, Paging paging, String userId,
                                                 String userPage ) throws BackendException;
    
    /**
     * status is an EntitlementStatusOption, and calculateConflicts and simulateOnly are adjacent
     * booleans; the role methods also take groupPage after userPage, giving three strings in a row
     * that the compiler cannot tell apart.
     */
    public abstract void addRoles( BeanList<EntitlementBean> roles, GroupBean group, EntitlementStatusOption status, boolean calculateConflicts, boolean simulateOnly,
                                   String userId, String userPage, String groupPage ) throws BackendException;
    
    @Deprecated
    public void addRoles( BeanList<EntitlementBean> roles, GroupBean group, boolean decrementIfExists, boolean simulateOnly, String userId, String userPage, String groupPage )
        throws BackendException;
    
    /**
     * Although written without abstract, an interface method with no body is implicitly public and
     * abstract, so implementations must provide this one too.
     */
    public void addRoles( BeanList<EntitlementBean> roles, GroupBean group, boolean simulateOnly, String userId, String userPage, String groupPage )
        throws BackendException;
    
    public abstract void modifyRoles( BeanList<EntitlementBean> roles, GroupBean group, EntitlementStatusOption status, boolean calculateConflicts, boolean simulateOnly,
                                      String userId, String userPage, String groupPage ) throws BackendException;
    
    public abstract void removeRoles( BeanList<EntitlementBean> roles, GroupBean group, boolean simulateOnly, String userId, String userPage, String groupPage )
        throws BackendException;
    
    public abstract BeanList<ApplicationBean> findApplication( ApplicationBean applicationFilters, GroupBean group, Paging paging, String userId, String userPage )
        throws BackendException;
    
    /**
     * bSODEx and bUserSODEx are adjacent booleans passed with the group and hier, and nothing in
     * the signature stops them from being swapped.
     */
    public abstract void modifySOD( GroupBean group, HierarchyBean hier, boolean bSODEx, boolean bUserSODEx, String userId, String userPage ) throws BackendException;
    
    public abstract void removeProperties( BeanList<PropertyBean> properties, GroupBean group, String userId, String userPage ) throws BackendException;
    
    public abstract BeanList<PropertyBean> findProperty( PropertyBean propertyFilters, GroupBean group, Paging paging, String userId, String userPage )
        throws BackendException;
    
    public abstract void addProperties( BeanList<PropertyBean> properties, GroupBean group, String userId, String userPage ) throws BackendException;
    
    public abstract BeanList<EntitlementBean> findEntitlement( EntitlementBean roleFilters, ApplicationBean app, GroupBean group, boolean isNew, Paging paging, String userId,
                                                               String userPage ) throws BackendException;
    
    public abstract BeanList<ApplicationBean> findApplicationByEntitlement( ApplicationBean appFilters, EntitlementBean role, GroupBean group, Paging paging, String userId,
                                                                            String userPage ) throws BackendException;
    
    public abstract BeanList<GroupBean> findRoot( HierarchyBean hier, Paging paging, String userId, String userPage ) throws BackendException;
    
    /**
     * addInNoDefHierGroup and removeFromNoDefHierGroup form a pair that take the same UserBean and
     * GroupBean and no hierarchy argument.
     */
    public abstract void addInNoDefHierGroup( UserBean user, GroupBean group, String userId, String userPage ) throws BackendException;
    
    public abstract void removeFromNoDefHierGroup( UserBean user, GroupBean group, String userId, String userPage ) throws BackendException;
    
}
