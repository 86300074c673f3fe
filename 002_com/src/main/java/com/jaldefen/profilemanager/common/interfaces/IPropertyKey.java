/*
 * Declares insert, update, delete and paged find for property keys through IEjb, each taking a
 * PropertyKeyBean with perspectiveId and locale strings.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.PropertyKeyBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

public interface IPropertyKey extends IEjb {
	/**
	 * Implicitly public, static and final, so this license notice text is shared across
	 * implementations.
	 */
	public final static String COPYRIGHT =
		"Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Only insert returns a PropertyKeyBean; update and delete return void.
	 */
	public PropertyKeyBean insert(PropertyKeyBean key, String perspectiveId, String locale, String argument)
            throws BackendException;

	public void update(PropertyKeyBean key, String perspectiveId, String locale, String argument)
			throws BackendException;

	/**
	 * Insert, update and delete each end with an extra string named argument.
	 */
	public void delete(PropertyKeyBean key, String perspectiveId, String locale, String argument)
            throws BackendException;

	/**
	 * Takes a filter and Paging and has no trailing argument string.
	 */
	public BeanList<PropertyKeyBean> find(PropertyKeyBean propertyKeyFilter, Paging page, String perspectiveId, String locale)
            throws BackendException;

}
