/*
 * Declares operations on EventTargetBean records under IEvent: a paged find filtered by an Integer
 * status, a list delete, an update returning the bean, and deletebyCriteria returning an int. Each
 * method takes a user id and locale and declares BackendException.
 */
package com.jaldefen.emanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.toolkit.common.BackendException;

public interface IEventTarget extends IEvent {
    String COPYRIGHT =
    "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    public BeanList<EventTargetBean> find(
        EventTargetBean eventTarget,
        Integer status,
        Paging paging, 
        String userId,
        String locale) throws BackendException;

    public void delete(BeanList<EventTargetBean> eventTargets, String userId, String locale) throws BackendException;

    public EventTargetBean update(EventTargetBean eventTarget, String userId, String locale) throws BackendException;

	/**
	 * Unlike the deletebyCriteria in IEventInternal, this one keeps the status argument that find
	 * uses, but it has no UserBean.
	 */
	public int deletebyCriteria(EventTargetBean eventTarget, Integer status, String userId,
			String locale) throws BackendException;    	
}
