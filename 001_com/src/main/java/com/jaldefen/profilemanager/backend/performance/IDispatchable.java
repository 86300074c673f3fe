/*
 * Contract that an application job implements so Dispatcher can drive it. It reports pending work,
 * reserves keys under a dispatcher id, lists dispatchers holding reservations, releases reserved
 * work, supplies Worker runnables and counts failures for a retry pass.
 */
package com.jaldefen.profilemanager.backend.performance;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.backend.dao.DispatchedWorkKeysDAO;

import java.util.LinkedHashSet;
import java.util.List;

public interface IDispatchable {
	
	public static final String COPYRIGHT =
	        "Licensed Materials - Property of IBM\n" +
	        "5725-T18\n" +
	        "(C)Copyright IBM Corp. 2014-2016.\n" +
	        "US Government Users Restricted Rights - Use, duplication or\n" +
	        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	public void setDispatcher(Dispatcher dispatcher);

	public boolean hasNext(DAO dao, ILogger logger) throws Exception;

	public LinkedHashSet<String> reservedWorkAndSelectWorkKeys(int rowCount, long dispatcherId, DAO dao, ILogger logger) throws Exception;

	public List<Long> selectWorkingDispatchers(DAO dao, ILogger logger) throws Exception;
	
	/**
	 * Dispatcher passes null to clear everything for a dispatcher id, and passes a list to release
	 * only those keys.
	 */
	public void clearWork(List<String> workKeys, long dispatcherId, DAO dao, ILogger logger) throws Exception;

	public Worker getWorker(int idNumber);
	
	public int resetErrors(Long dispatcherId, DispatchedWorkKeysDAO dao, ILogger logger) throws Exception;
}
