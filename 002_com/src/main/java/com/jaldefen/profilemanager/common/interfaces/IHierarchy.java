/*
 * Declares the IEjb contract for HierarchyBean values: a paged find with a coverage flag, insert
 * and update that each return a bean, and a void delete. It also has two further void calls,
 * buildHierarchy for one bean and forceRefresh for a List. Every method takes the caller's userId
 * and userPage and can fail with BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

import java.util.List;

public interface IHierarchy extends IEjb
{
    
    /**
     * Implicitly public, static and final; because it is a constant expression, its value is
     * copied at compile time into each class that reads it.
     */
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
                                           + "5725-T18\n"
                                           + "(C)Copyright Examplesoft Ltd. 2014-2016.\n"
                                           + "US Government Users Restricted Rights - Use, duplication or\n"
                                           + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";
    
    public abstract BeanList<HierarchyBean> find( HierarchyBean hier, boolean coverage, Paging paging, String userId, String userPage ) throws BackendException;
    
    public abstract HierarchyBean insert( HierarchyBean hier, String userId, String userPage ) throws BackendException;
    
    public abstract HierarchyBean update( HierarchyBean hier, String userId, String userPage ) throws BackendException;
    
    public abstract void delete( HierarchyBean hier, String userId, String userPage ) throws BackendException;
    
    public abstract void buildHierarchy( HierarchyBean hier, String userId, String userPage ) throws BackendException;
    
    public abstract void forceRefresh( List<HierarchyBean> hierarchies, String userId, String userPage ) throws BackendException;
    
}
