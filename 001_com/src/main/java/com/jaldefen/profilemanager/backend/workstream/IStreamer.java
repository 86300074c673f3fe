/*
 * Contract that a work source implements for EventLoader. It says whether work remains, reserves
 * keys under a dispatcher id, lists working dispatchers, releases work and builds the worker
 * Runnables, all through the DAO it is given.
 */
package com.jaldefen.profilemanager.backend.workstream;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;

import java.util.LinkedHashSet;
import java.util.List;

public interface IStreamer {

	public static final String COPYRIGHT 		= "Licensed Materials - Property of IBM\n"
	+"5725-T18\n"
	+"(C)Copyright IBM Corp. 2014-2016.\n"
		+"US Government Users Restricted Rights - Use, duplication or\n"
		+"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";



	void setEventLoader( EventLoader aEventLoader);

	boolean hasNext( DAO dao, ILogger logger) throws Exception;

	LinkedHashSet<String> reservedWorkAndSelectWorkKeys( int rowCount, long dispatcherId, DAO dao, ILogger logger) throws Exception;

	List<Long> selectWorkingDispatchers(DAO dao, ILogger logger) throws Exception;

	/**
	 * EventLoader passes either a key list or null for a dispatcher's whole work.
	 */
	void clearWork( List<String> workKeys, long dispatcherId, DAO dao, ILogger logger) throws Exception;

	StreamWorker getStreamWorker( int idNumber);
}
