package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.toolkit.common.BackendException;

import java.util.HashMap;

import javax.ejb.Local;

/**
 * EJB local view of the log download service.
 */
@Local
public interface LogDownloadLocal {

	/**
	 * Same signature as LogDownloadRemote, so keep the two in step.
	 */
	public HashMap<String, String> find(String applicationName, String token, String realm) throws BackendException;

}
