/*
 * Declares the same four preference operations as IPreferences through IDirect, each taking only
 * the PreferenceBean and a caller-supplied DAO conn, with no caller, perspective or locale ids.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.PreferenceBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public interface IPreferencesDirect extends IDirect {
	/**
	 * Implicitly public, static and final, so this license notice text is shared by all
	 * implementers.
	 */
	public final static String COPYRIGHT =
		"Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Returns a single PreferenceBean, as the IEjb counterpart does.
	 */
	public PreferenceBean find(PreferenceBean pref, DAO conn)
			throws BackendException;

	/**
	 * Insert and modify return a PreferenceBean, while delete returns nothing.
	 */
	public PreferenceBean insert(PreferenceBean pref, DAO conn)
            throws BackendException;

	public PreferenceBean modify(PreferenceBean pref, DAO conn)
			throws BackendException;

	public void delete(PreferenceBean pref, DAO conn)
            throws BackendException;

}
