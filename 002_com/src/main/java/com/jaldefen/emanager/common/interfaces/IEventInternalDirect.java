/*
 * Repeats IEventInternal's four operations under IEventDirect, taking a DAO argument where
 * IEventInternal takes a user id and locale.
 */
package com.jaldefen.emanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.event.EventInternalBean;
import com.jaldefen.toolkit.common.BackendException;

public interface IEventInternalDirect extends IEventDirect {
    String COPYRIGHT =
    "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    /**
     * Only find takes a status; deletebyCriteria below receives nothing but the bean and the DAO,
     * matching IEventInternal.
     */
    public BeanList<EventInternalBean> find(EventInternalBean eventInternal, Integer status, Paging paging, DAO dao) throws BackendException;

    /**
     * Takes a BeanList and returns nothing, so the caller gets no count back, unlike the int from
     * deletebyCriteria.
     */
    public void delete(BeanList<EventInternalBean> eventInternals, DAO dao) throws BackendException;

    public EventInternalBean update(EventInternalBean eventInternal, DAO dao) throws BackendException;

    public int deletebyCriteria(EventInternalBean eventInternal, DAO dao) throws BackendException;	
}
