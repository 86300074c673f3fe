/*
 * Declares the IDirect form of the hierarchy contract, with the same six operations taking the DAO
 * to work through as the last argument instead of userId and userPage. Each method can fail with
 * BackendException, and no state or call order is declared.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

import java.util.List;

public interface IHierarchyDirect extends IDirect
{
    
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
                                           + "5725-T18\n"
                                           + "(C)Copyright Examplesoft Ltd. 2014-2016.\n"
                                           + "US Government Users Restricted Rights - Use, duplication or\n"
                                           + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";
    
    public abstract BeanList<HierarchyBean> find( HierarchyBean hier, boolean coverage, Paging paging, DAO oDao ) throws BackendException;
    
    public abstract HierarchyBean insert( HierarchyBean hier, DAO oDao ) throws BackendException;
    
    public abstract HierarchyBean update( HierarchyBean hier, DAO oDao ) throws BackendException;
    
    public abstract void delete( HierarchyBean hier, DAO oDao ) throws BackendException;
    
    public abstract void buildHierarchy( HierarchyBean hier, DAO oDao ) throws BackendException;
    
    /**
     * forceRefresh accepts a List, so the signature allows an empty or null list, and what happens
     * then is up to the implementation.
     */
    public abstract void forceRefresh( List<HierarchyBean> hierarchies, DAO oDao ) throws BackendException;
    
}
