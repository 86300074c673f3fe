/*
 * Registers a log-download direct under profilemanager.LogDownloadEJB whose only method ignores
 * its application name and DAO and returns null, so callers get no map back.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.interfaces.ILogDownloadDirect;
import com.jaldefen.toolkit.common.BackendException;

import common.utils.annotation.Direct;

import java.util.HashMap;

@Direct(name = "profilemanager.LogDownloadEJB")
public class LogDownloadDirect extends AGCoreDirect implements ILogDownloadDirect {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" + "5725-T18\n" + "(C)Copyright Examplesoft Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc." + "\n\n";

	/**
	 * No DAO is built and no AuthorizedBy check is declared, and nothing here throws the declared
	 * BackendException.
	 */
	public HashMap<String, String> find(String applicationName, DAO dao) throws BackendException {
		return null;
	}
}
