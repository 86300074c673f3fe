/*
 * Repeats IEventOut's seven operations under IEventDirect, taking a DAO where IEventOut takes a
 * user id and locale; as in IEventOut, none of its methods has a status argument.
 */
package com.jaldefen.emanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.toolkit.common.BackendException;

public interface IEventOutDirect extends IEventDirect {
    String COPYRIGHT =
    "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    public BeanList<EventOutBean> find(EventOutBean eventOut, Paging paging, DAO dao) throws BackendException;

    public void delete(BeanList<EventOutBean> eventOuts, DAO dao) throws BackendException;
    
    /**
     * Shares the exact parameter list of delete, so the method name alone picks between the two
     * list deletes.
     */
    public void deleteEventOutWithoutErcStatus(BeanList<EventOutBean> eventOuts, DAO dao) throws BackendException;

    public EventOutBean update(EventOutBean eventOut, DAO dao) throws BackendException;

	public BeanList<EventOutBean> find(EventOutBean eventOut, UserBean user, Paging paging, DAO dao) throws BackendException;

	public int deletebyCriteria(EventOutBean eventOut, UserBean user, DAO dao) throws BackendException;	
	
	/**
	 * Pairs with deletebyCriteria the same way, with identical EventOutBean, UserBean and DAO
	 * arguments and an int result.
	 */
	public int deleteEventOutByCriteriaWithoutErcStatus(EventOutBean eventOut, UserBean user, DAO dao) throws BackendException;
}
