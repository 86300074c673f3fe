/*
 * Declares the IDirect form of the history contract, with the same three history operations taking
 * the DAO to work through as the last argument in place of userId and userPage. The result types
 * are the same: a paged BeanList, a Map from Long to String, and no value from undoUnrevisioned.
 * Each method can fail with BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.history.HistoryBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

import java.util.Map;

public interface IHistoryDirect extends IDirect
{
    
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
                                           + "5725-T18\n"
                                           + "(C)Copyright Examplesoft Ltd. 2014-2016.\n"
                                           + "US Government Users Restricted Rights - Use, duplication or\n"
                                           + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";
    
    public abstract BeanList<HistoryBean> find( HistoryBean historyFilter, Paging paging, DAO oDao ) throws BackendException;
    
    public abstract Map<Long,String> findRelease( HistoryBean historyFilter, DAO oDao ) throws BackendException;
    
    public abstract void undoUnrevisioned( AbstractBean target, DAO oDao ) throws BackendException;
    
}
