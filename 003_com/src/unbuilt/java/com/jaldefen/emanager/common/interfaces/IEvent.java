/*
 * Declares the event operations shared by the local and remote EJB views: paged searches over
 * incoming and outgoing events, reprocessing of a batch, and single deletions. Every method takes
 * code_scope and secEntityUserERCCode and may throw PMSecurityException.
 */
package com.jaldefen.emanager.common.interfaces;

import com.jaldefen.emanager.common.bean.EventINBean;
import com.jaldefen.emanager.common.bean.EventOUTBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.UserBean;

import common.errorhandling.PMSecurityException;

public interface IEvent {
	
	/**
	 * The two find overloads differ only in bean type, so the argument's static type decides
	 * whether incoming or outgoing events are searched.
	 */
	public BeanList<EventINBean> find(EventINBean eventIN,UserBean connClientBean,Paging paging,
			String code_scope, String secEntityUserERCCode) throws PMSecurityException;

	public BeanList<EventOUTBean> find(EventOUTBean eventOUT,UserBean connClientBean,Paging paging,
			String code_scope, String secEntityUserERCCode) throws PMSecurityException;

	public void rielaboraEventi(BeanList<AbstractBean> eventIn,
			String code_scope, String secEntityUserERCCode) throws PMSecurityException;

	public void deleteEventIn(EventINBean evento,
			String code_scope, String secEntityUserERCCode) throws PMSecurityException;

	public void deleteEventOut(EventOUTBean evento,
			String code_scope, String secEntityUserERCCode) throws PMSecurityException;
}
