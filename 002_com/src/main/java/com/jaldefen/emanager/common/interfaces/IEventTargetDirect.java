/*
 * Repeats IEventTarget's four operations under IEventDirect, taking a DAO where IEventTarget takes
 * a user id and locale.
 */
package com.jaldefen.emanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.toolkit.common.BackendException;

public interface IEventTargetDirect extends IEventDirect {
    String COPYRIGHT =
    "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    public BeanList<EventTargetBean> find(EventTargetBean eventTarget, Integer status, Paging paging, DAO dao) throws BackendException;

    public void delete(BeanList<EventTargetBean> eventTargets, DAO dao) throws BackendException;

    public EventTargetBean update(EventTargetBean eventTarget, DAO dao) throws BackendException;

	/**
	 * Takes the same EventTargetBean and status as find, without Paging, and returns an int where
	 * find returns a BeanList.
	 */
	public int deletebyCriteria(EventTargetBean eventTarget, Integer status, DAO dao) throws BackendException;	
}
