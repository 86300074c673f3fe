/*
 * Declares operations on EventInBean records under IEvent: two paged find overloads, a list
 * delete, an update that returns an EventInBean, and deletebyCriteria, which returns an int. Every
 * method takes a user id and locale and declares BackendException. IEventInDirect repeats them
 * with a DAO instead.
 */
package com.jaldefen.emanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventInBean;
import com.jaldefen.toolkit.common.BackendException;

public interface IEventIn extends IEvent {
    String COPYRIGHT =
    "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    public BeanList<EventInBean> find(
        EventInBean eventIn,
        Integer status,
        Paging paging,
        String userId,
        String locale) throws BackendException;

    public void delete(BeanList<EventInBean> eventIns, String userId, String locale) throws BackendException;

    public EventInBean update(EventInBean eventIn, String userId, String locale) throws BackendException;

	/**
	 * Same as the find above with an added UserBean argument before status; the two overloads
	 * differ in argument count, so each call resolves by arity alone.
	 */
	public BeanList<EventInBean> find(EventInBean eventIn, UserBean user, Integer status, Paging paging, String userId,
			String locale) throws BackendException;    

	public int deletebyCriteria(EventInBean eventIn, UserBean user, Integer status, String userId,
			String locale) throws BackendException;    
}
