/*
 * Declares operations on EventOutBean records under IEvent: two paged find overloads, one adding a
 * UserBean, and an update returning the bean. It also declares two list deletes and two criteria
 * deletes. No method here takes a status argument, and every one takes a user id and locale and
 * declares BackendException.
 */
package com.jaldefen.emanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.toolkit.common.BackendException;

public interface IEventOut extends IEvent {
    String COPYRIGHT =
    "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    public BeanList<EventOutBean> find(
        EventOutBean eventOut,
        Paging paging, 
        String userId,
        String locale) throws BackendException;

    public void delete(BeanList<EventOutBean> eventOuts, String userId, String locale) throws BackendException;
    
    /**
     * Same parameters and void result as delete above; only the name, with WithoutErcStatus, tells
     * the two apart.
     */
    public void deleteEventOutWithoutErcStatus(BeanList<EventOutBean> eventOuts, String userId, String locale) throws BackendException;

    public EventOutBean update(EventOutBean eventOut, String userId, String locale) throws BackendException;

	public BeanList<EventOutBean> find(EventOutBean eventOut, UserBean user, Paging paging, String userId,
			String locale) throws BackendException;

	public int deletebyCriteria(EventOutBean eventOut, UserBean user, String userId,
			String locale) throws BackendException;
	
	/**
	 * Same arguments and int result as deletebyCriteria, in the WithoutErcStatus form.
	 */
	public int deleteEventOutByCriteriaWithoutErcStatus(EventOutBean eventOut, UserBean user, String userId, String locale) 
			throws BackendException;
}
