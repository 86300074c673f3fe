package com.jaldefen.emanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

/**
 * Direct form shared by the event queues, on the caller's DAO.
 */
public interface IEventDirect extends IDirect {

	/**
	 * Works through the DAO the caller passes instead of a token and realm.
	 */
	public void rielaboraEventi(BeanList<AbstractBean> eventList, DAO connDao) throws BackendException;

}
