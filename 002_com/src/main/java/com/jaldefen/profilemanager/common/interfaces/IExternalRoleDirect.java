/*
 * Declares the IDirect operations on external roles, all carried as EntitlementBean values, with
 * each method taking the DAO to work through as its last argument. Results come back as the
 * updated or inserted bean or as a paged BeanList, and every method can fail with
 * BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public interface IExternalRoleDirect extends IDirect
{
    
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
                                           + "5725-T18\n"
                                           + "(C)Copyright Examplesoft Ltd. 2014-2016.\n"
                                           + "US Government Users Restricted Rights - Use, duplication or\n"
                                           + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";
    
    public abstract EntitlementBean updateExtRole( EntitlementBean role, DAO oDao ) throws BackendException;
    
    /**
     * Takes a whole BeanList of roles against one child, whereas removeExtRoleChild below handles
     * one role and one parent per call.
     */
    public abstract void addExtRoleChild( BeanList<EntitlementBean> roles, EntitlementBean child, DAO oDao ) throws BackendException;
    
    public abstract void removeExtRoleChild( EntitlementBean role, EntitlementBean parent, DAO oDao ) throws BackendException;
    
    public abstract EntitlementBean insertExternalRole( EntitlementBean role, DAO oDao ) throws BackendException;
    
    /**
     * The two-argument insertExternalRole lacks the internalCall flag, and the signature does not
     * say which value it implies.
     */
    public abstract EntitlementBean insertExternalRole( EntitlementBean role, boolean internalCall, DAO oDao ) throws BackendException;
    
    public abstract void deleteExternalRole( EntitlementBean roleBean, DAO oDao ) throws BackendException;
    
    public abstract void checkExternalTarget( DAO oDao ) throws BackendException;
    
    /**
     * availableFromUnit is a boxed Boolean, so callers may pass null as well as true or false.
     */
    public abstract BeanList<EntitlementBean> findExternalRole( EntitlementBean role, ApplicationBean app2Exclude, Boolean availableFromUnit, Paging paging, DAO oDao )
        throws BackendException;
    
}
