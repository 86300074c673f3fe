/*
 * Declares preference find, insert, modify and delete through IEjb, each taking a PreferenceBean
 * followed by a caller id, a perspective id and a locale id.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.profilemanager.common.bean.PreferenceBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

public interface IPreferences extends IEjb {
	/**
	 * Interface fields are implicitly public, static and final, so this is shared license notice
	 * text.
	 */
	public final static String COPYRIGHT =
		"Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Returns a single PreferenceBean rather than a list and takes no Paging.
	 */
	public PreferenceBean find(PreferenceBean pref, String callerId, String perspectiveId, String localeId)
			throws BackendException;

	/**
	 * Insert and modify both hand back a PreferenceBean.
	 */
	public PreferenceBean insert(PreferenceBean pref, String callerId, String perspectiveId, String localeId)
            throws BackendException;

	public PreferenceBean modify(PreferenceBean pref, String callerId, String perspectiveId, String localeId)
			throws BackendException;

	/**
	 * Its last parameter is named locale, not localeId as in the other three methods.
	 */
	public void delete(PreferenceBean pref, String callerId, String perspectiveId, String locale)
            throws BackendException;

}
