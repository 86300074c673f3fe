/*
 * Declares the same property key operations as IPropertyKey through IDirect, taking just the bean
 * and a caller-supplied DAO conn, plus Paging for find.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.PropertyKeyBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public interface IPropertyKeyDirect extends IDirect {
	/**
	 * Implicitly public, static and final, so every implementer shares this license notice text.
	 */
	public final static String COPYRIGHT =
		"Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Returns a PropertyKeyBean, while update and delete return nothing.
	 */
	public PropertyKeyBean insert(PropertyKeyBean key, DAO conn)
            throws BackendException;

	public void update(PropertyKeyBean key, DAO conn)
			throws BackendException;

	public void delete(PropertyKeyBean key, DAO conn)
            throws BackendException;

	/**
	 * Filter-plus-Paging search returning a BeanList of PropertyKeyBean.
	 */
	public BeanList<PropertyKeyBean> find(PropertyKeyBean propertyKeyFilter, Paging page, DAO conn)
            throws BackendException;
}
