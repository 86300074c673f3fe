/*
 * Declares the IEjb history contract over HistoryBean filters. It offers a paged find, a
 * findRelease that returns a Map from Long keys to String values, and undoUnrevisioned, which
 * accepts any AbstractBean. Each method takes userId and userPage and can fail with
 * BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.history.HistoryBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

import java.util.Map;

public interface IHistory extends IEjb
{
    
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
                                           + "5725-T18\n"
                                           + "(C)Copyright Examplesoft Ltd. 2014-2016.\n"
                                           + "US Government Users Restricted Rights - Use, duplication or\n"
                                           + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";
    
    public abstract BeanList<HistoryBean> find( HistoryBean historyFilter, Paging paging, String userId, String userPage ) throws BackendException;
    
    /**
     * Unlike find, findRelease takes no Paging argument.
     */
    public abstract Map<Long,String> findRelease( HistoryBean historyFilter, String userId, String userPage ) throws BackendException;
    
    /**
     * target is typed as AbstractBean, so any subclass of it compiles as an argument here.
     */
    public abstract void undoUnrevisioned( AbstractBean target, String userId, String userPage ) throws BackendException;
    
}
