package com.jaldefen.emanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.toolkit.common.BackendException;

/**
 * What every event table's EJB offers: sending events back to the rule engine.
 */
public interface IEvent {

	public void rielaboraEventi(BeanList<AbstractBean> eventList, String token, String realm) throws BackendException;
}
