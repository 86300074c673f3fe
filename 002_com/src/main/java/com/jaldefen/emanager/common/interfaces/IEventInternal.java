/*
 * Declares operations on EventInternalBean records under IEvent: a paged find filtered by an
 * Integer status, a list delete, an update returning the bean, and deletebyCriteria returning an
 * int. Each method takes a user id and locale and declares BackendException.
 */
package com.jaldefen.emanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.event.EventInternalBean;
import com.jaldefen.toolkit.common.BackendException;

public interface IEventInternal extends IEvent {
    String COPYRIGHT =
    "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    public BeanList<EventInternalBean> find(
        EventInternalBean eventInternal,
        Integer status,
        Paging paging, 
        String userId,
        String locale) throws BackendException;

    public void delete(BeanList<EventInternalBean> eventInternals, String userId, String locale) throws BackendException;

    public EventInternalBean update(EventInternalBean eventInternal, String userId, String locale) throws BackendException;

	/**
	 * Unlike find, this signature has no status or UserBean argument, only the EventInternalBean.
	 */
	public int deletebyCriteria(EventInternalBean eventInternal, String userId, String locale) throws BackendException;    	
}
