/*
 * Tells the dispatcher whether out-of-sync synchronization work exists and builds the workers that
 * carry it out. hasNext runs two count queries on the dbUser schema. The first covers pending
 * EVENT_TARGET and EVENT_OUT rows with SYNC_STATUS = 0. The second covers EVENT_OUT rows with
 * SYNC_STATUS = 1 and a positive ERC_STATUS. setDispatcher must run before getWorker, since each
 * worker receives whatever dispatcher is held at that moment.
 */
package com.jaldefen.profilemanager.backend.performance.outofsync;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.backend.dao.DispatchedWorkKeysDAO;
import com.jaldefen.profilemanager.backend.performance.Dispatcher;
import com.jaldefen.profilemanager.backend.performance.IDispatchable;
import com.jaldefen.profilemanager.backend.performance.Worker;

import java.util.LinkedHashSet;
import java.util.List;

import org.hibernate.Query;

/**
 * Dispatchable per la sincronizzazioni out-of-sync
 *
 */
public class OutOfSyncDispatchable implements IDispatchable {

	private Dispatcher dispatcher;
	private ILogger logger;
	private String dbUser;
	private StopProcess stopProcess;

	public OutOfSyncDispatchable(String dbUser, StopProcess stopProcess, ILogger logger) {
		this.dbUser 	= dbUser;
		this.logger 	= logger;
		this.stopProcess = stopProcess;
	}

	@Override
	public void setDispatcher(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean hasNext(DAO connectionDao, ILogger logger) throws Exception {
		// Either table having a pending row is enough; the second query runs only when this count
		// is zero or missing.
		Query query = connectionDao.getCntSQL().cmdHome.getSession().createSQLQuery(
				getQuery()
		);
		List list = query.list();
		if ( list != null && list.size() > 0 ) {
			Object obj = list.get(0);
			// The count is parsed from its string form, so any numeric type the driver returns
			// works as long as its text is an integer; a null value counts as no work.
			Integer count = (obj != null ? Integer.parseInt(""+obj) : null);
			if ( count != null && count.intValue() > 0 ) {
				return true;
			}
		}

		query = connectionDao.getCntSQL().cmdHome.getSession().createSQLQuery(
				getEventOutQuery()
		);
		list = query.list();
		if ( list != null && list.size() > 0 ) {
			Object obj = list.get(0);
			Integer count = (obj != null ? Integer.parseInt(""+obj) : null);
			if ( count != null && count.intValue() > 0 ) {
				return true;
			}
		}

		return false;
	}

	@Override
	public LinkedHashSet<String> reservedWorkAndSelectWorkKeys(int row_count, long disp_id, DAO connectionDao, ILogger logger) throws Exception {
		LinkedHashSet<String> wk = new LinkedHashSet<String>();
		// The only key is the class's canonical name; row_count and disp_id play no part in it.
		wk.add(this.getClass().getCanonicalName());
		return wk;
	}

	@Override
	public List<Long> selectWorkingDispatchers(DAO connectionDao, ILogger logger) throws Exception {
		return null;
	}

	@Override
	public void clearWork(List<String> work_keys, long disp_id, DAO connectionDao, ILogger logger) throws Exception {
	}

	@Override
	public Worker getWorker(int i) {
		// All workers built here share the same stopProcess and logger; i distinguishes them.
		return new OutOfSyncWorker(dbUser, i, dispatcher, stopProcess, logger);
	}

	@Override
	public int resetErrors(Long dispatcherId, DispatchedWorkKeysDAO dao, ILogger logger) throws Exception {
		return 0;
	}

	private String getQuery() {
		// MAX over the two counts is positive exactly when either table has a pending row; counts
		// 0 and 3 give 3. UNION collapses equal counts into one row, which leaves the MAX
		// unchanged.
		String sql =	  "SELECT MAX(event) FROM (";

		sql += "SELECT count(1) as event FROM " + dbUser + ".EVENT_TARGET WHERE (OPERATION = 1 OR OPERATION = 2 OR OPERATION = 12 OR OPERATION = 13) AND STATE > 0 AND SYNC_STATUS = 0";
		sql +=	" UNION ";
		sql += "SELECT count(1) as event FROM " + dbUser + ".EVENT_OUT WHERE (OPERATION = 1 OR OPERATION = 2 OR OPERATION = 12 OR OPERATION = 13) AND STATE > 0 AND SYNC_STATUS = 0";

		sql += ") TMP";
		return sql;
	}

	private String getEventOutQuery() {
		// Same filter as OutOfSyncQuery.getNextOutQuery, so this count is positive exactly when
		// that query returns rows.
		String sql = "SELECT count(1) FROM " + dbUser + ".EVENT_OUT WHERE (OPERATION = 1 OR OPERATION = 2 OR OPERATION = 12 OR OPERATION = 13) AND ERC_STATUS > 0";
		sql += " AND SYNC_STATUS = 1";
		return sql;
	}
}
