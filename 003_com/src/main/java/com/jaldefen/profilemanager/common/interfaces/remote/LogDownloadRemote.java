package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.toolkit.common.BackendException;

import java.util.HashMap;

import javax.ejb.Remote;

/**
 * Remote view of the log download service.
 */
@Remote
public interface LogDownloadRemote {

	/**
	 * The map arrives as a serialized copy, so changes to it stay local.
	 */
	public HashMap<String, String> find(String applicationName, String token, String realm) throws BackendException;

}
