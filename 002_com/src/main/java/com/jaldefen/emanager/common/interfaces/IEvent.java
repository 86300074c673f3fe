package com.jaldefen.emanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.toolkit.common.BackendException;

/**
 * Contract shared by the event queues (in, out, target, internal): events of any queue can be
 * processed again.
 */
public interface IEvent {

	/**
	 * token and realm travel with the list; the direct form takes a DAO instead.
	 */
	public void rielaboraEventi(BeanList<AbstractBean> eventList, String token, String realm) throws BackendException;

}
