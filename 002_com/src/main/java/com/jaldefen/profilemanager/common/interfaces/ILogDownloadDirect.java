package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

import java.util.HashMap;

/**
 * Direct access to the log files of an application, on the caller's DAO.
 */
public interface ILogDownloadDirect extends IDirect {

	/**
	 * Returns a string-to-string map for the named application, read through the caller's DAO.
	 */
	public HashMap<String, String> find(String applicationName, DAO dao) throws BackendException;

}
