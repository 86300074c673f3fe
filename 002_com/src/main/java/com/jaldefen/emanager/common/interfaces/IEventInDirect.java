/*
 * Repeats IEventIn's five operations under IEventDirect, with a single DAO argument where IEventIn
 * takes a user id and locale; each method still declares BackendException.
 */
package com.jaldefen.emanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventInBean;
import com.jaldefen.toolkit.common.BackendException;

public interface IEventInDirect extends IEventDirect {
    String COPYRIGHT =
    "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    public BeanList<EventInBean> find(EventInBean eventIn, Integer status, Paging paging, DAO dao) throws BackendException;

    public void delete(BeanList<EventInBean> eventIns, DAO dao) throws BackendException;

    public EventInBean update(EventInBean eventIn, DAO dao) throws BackendException;

	public BeanList<EventInBean> find(EventInBean eventIn, UserBean user, Integer status, Paging paging, DAO dao) throws BackendException;

	/**
	 * Takes the same EventInBean, UserBean and status arguments as the second find, without
	 * Paging, and returns an int instead of a BeanList.
	 */
	public int deletebyCriteria(EventInBean eventIn, UserBean user, Integer status, DAO dao) throws BackendException;	
}
