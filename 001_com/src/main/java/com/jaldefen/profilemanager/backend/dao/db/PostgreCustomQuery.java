/*
 * Builds and runs PostgreSQL statements for an organizational-unit and task hierarchy, a set of
 * session temporary tables and work-dispatch bookkeeping, all through the Statement or session
 * that a CntSQL carries. Hierarchy walks use the connectby table function. populateOUHier and
 * populateTaskHier first call createTempTable to make sure a temporary table exists and, unless
 * forced, to empty it, then insert the reachable ids; the visibility checks and findIDOUParent
 * query ancestors directly. Temporary table and view definitions come from static maps that
 * getTableType and getViewType fill on first use. Several methods only return SQL text with ?
 * placeholders, which the caller must prepare and bind.
 */
package com.jaldefen.profilemanager.backend.dao.db;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.CntSQL;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.profilemanager.common.bean.UserAttributeBean;
import com.jaldefen.profilemanager.common.enumerations.DBColumnType;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.sql.ResultSet;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.HibernateException;

/**
 * Holds no per-instance state; the four static maps below are shared by every instance.
 */
public class PostgreCustomQuery implements ICustomQuery {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" +
			"5725-T18\n" +
			"(C)Copyright Examplesoft Inc. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

	/*
	 * popolazione tabelle temporanee
	 */
	@Override
	public void populateOUHier(Long idOU, boolean forceInsert, CntSQL cntSQL) throws BackendException {

		Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).debug("Method populateOUHier");

		// Type 0 is tmp_join. With forceInsert false it is truncated first, so the table ends up
		// holding only this walk; with true, earlier rows stay and this insert adds to them.
		createTempTable(0, forceInsert, cntSQL);
		StringBuffer sb = new StringBuffer();
		sb.append("insert into tmp_join ");
		// An id of 1 takes every unit whose hierarchy column is 1 instead of walking the tree.
		if (idOU.equals(1L)) {
			sb.append(
					"select t.id from " + cntSQL.dbUser + ".organizational_unit t where t.hierarchy=1 ");

		} else {
			// The union adds idOU itself and drops duplicate ids. Only the first column of
			// tmp_join (code) is filled, so level stays null.
			sb.append("select " + idOU + " ");
			sb.append("union ");
			// connectby with key column id and parent column parent starts at idOU and returns it
			// and every descendant. Max depth 0 means no depth limit, and the AS clause is
			// required because connectby returns an untyped record set.
			sb.append("select id from connectby('" + cntSQL.dbUser + ".organizational_unit");
			sb.append("', 'id', 'parent', cast (" + idOU + " as varchar), 0) ");
			sb.append(" as t(id numeric(16), parent numeric(16), level int) ");

		}
		Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).debug("Method populateOUHier query: " + sb.toString());
		long t1 = System.currentTimeMillis();
		int i = -1;
		try {
			// i holds the inserted row count. On failure the SQL is logged and DBMSException 702
			// is thrown, so the timing log is skipped.
			i = cntSQL.getStmt().executeUpdate(sb.toString());
		} catch (SQLException e) {
			Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).error("Error during execute query" + sb.toString(), e);
			throw new DBMSException(702);
		}
		Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).debug("Record #" + i + " inserted in: " + (System.currentTimeMillis() - t1) + "ms");

	}

	@Override
	public boolean isOUVisible(Long idPadre, Long idFiglio, Long id_Hier, CntSQL cntSQL) {

		// An idPadre of 1, or an idPadre equal to idFiglio, answers true without touching the
		// database.
		if (idPadre.equals(1L)) {
			return true;
		}
		/* Stessa organizzazione */
		if (idPadre.equals(idFiglio)) { return true; }
		StringBuffer sb = new StringBuffer();
		sb.append("select t.id from ( ");
		// Swapping the key and parent columns makes connectby walk upward. Starting at idFiglio it
		// returns the child and each ancestor, so a row with id idPadre means idPadre is above
		// idFiglio. For a chain 1, 10, 20, idFiglio 20 yields 20, 10 and 1, so idPadre 10 is
		// visible and 30 is not.
		sb.append("select id from connectby('" + cntSQL.dbUser + ".organizational_unit");
		sb.append("', 'parent', 'id', cast (" + idFiglio + " as varchar), 0) ");
		sb.append(" as t(id numeric(16), parent numeric(16), level int) ");
		sb.append(") t where t.id = " + idPadre);

		ResultSet rS = null;
		try {
			long t1 = System.currentTimeMillis();
			// Any exception, including a failed query, is logged and read as not visible. The
			// result set is closed on both normal paths.
			rS = cntSQL.getStmt().executeQuery(sb.toString());

			if (rS.next()) {
				rS.close();
				return true;
			} else {
				rS.close();
				Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).debug(
						"Took: " + (System.currentTimeMillis() - t1));
				return false;
			}
		} catch (Exception e) {
			Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).error(e);
			return false;
		}
	}

	/**
	 * Ritorna una stringa riportante la conversione dell'oggetto java.lang.Data
	 * nel tipo di dato implementato nel database.
	 *
	 * @param date
	 *          Il parametro da convertire
	 * @return La stringa, contenente il parametro convertito in datatype del database
	 */
	@Override
	public String formatDBDate(Date date, boolean complete) throws BackendException {
		// A null date gives a null Java string, not the text NULL, so a caller splicing the result
		// into SQL has to handle that case itself.
		if (date == null) {
			return null;
		}
		// Fields are read through a default Calendar, so the text reflects the JVM's default time
		// zone.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		StringBuffer date_SQL = new StringBuffer();
		if (complete) {
			date_SQL = new StringBuffer("to_timestamp('");
		} else {
			date_SQL = new StringBuffer("TO_DATE('");
		}

		// Calendar months start at 0, hence the +1. Fields are not zero padded, so month index 2
		// is written 3 and a minute of 7 is written 7; the space-separated pattern still reads
		// them.
		date_SQL.append((c.get(Calendar.DAY_OF_MONTH) + " " + (c.get(Calendar.MONTH) + 1) + " " + c.get(Calendar.YEAR)));

		if (complete) {
			date_SQL.append(" ");
			date_SQL.append((c.get(Calendar.HOUR_OF_DAY) + " " + c.get(Calendar.MINUTE) + " " + c.get(Calendar.SECOND)));
		}

		// The format pattern must list fields in the same order as the values above. With
		// complete, the result has the form to_timestamp('d m yyyy h m s','DD MM YYYY HH24 MI
		// SS'); otherwise it is TO_DATE with only the date part.
		date_SQL.append("','");
		date_SQL.append("DD MM YYYY");
		if (complete) {
			date_SQL.append(" ");
			date_SQL.append("HH24 MI SS");
		}
		date_SQL.append("')");
		return date_SQL.toString();
	}

	@Override
	public List<Long> findIDOUParent(Long idFiglio, CntSQL cntSQL) throws BackendException {
		Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).debug("Method findIDOUParent");

		StringBuffer sb = new StringBuffer();
		// This is the same upward connectby walk as in isOUVisible, so the list holds idFiglio
		// itself and its ancestors, in the order connectby returns them.
		sb.append("select id from connectby('" + cntSQL.dbUser + ".organizational_unit");
		sb.append("', 'parent', 'id', cast (" + idFiglio + " as varchar), 0) ");
		sb.append(" as t(id numeric(16), parent numeric(16), level int) ");

		Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).debug("Method findIDOUParent query: " + sb.toString());
		List<Long> result = new LinkedList<Long>();

		ResultSet rs = null;

		try {
			rs = cntSQL.getStmt().executeQuery(sb.toString());

			while (rs.next()) {
				// getLong returns 0 for a SQL NULL, so a null id would appear in the list as 0.
				Long res = rs.getLong(1);
				result.add(res);
			}
			return result;
		} catch (Exception e1) {
			Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).error("ERROR " + e1.toString(), e1);
			// Any failure is logged and wrapped as BackendException 0. The finally block still
			// closes the result set and ignores errors from closing it.
			throw new BackendException(0);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					/*
					 * Non lancia eccezioni dall'interfaccia verso il front-end
					 */
				} // try
			} // if
		} // try

	}

	/**
	 * DA CAMBIARE CON CTE (Common Table Expression) SE IN NECESSARIO SCALARE SU MYSQL
	 * 
	 * @param idPadre
	 * @param idFiglio
	 * @param envId
	 * @param cntSQL
	 */
	@Override
	public boolean isTaskVisible(Long idPadre, Long idFiglio, Long envId, CntSQL cntSQL) {
		Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).debug("Method isTaskVisible");
		// This takes the same shortcuts as isOUVisible: an idPadre of 1 or equal to idFiglio
		// answers true without a query.
		if (idPadre.equals(1L)) {
			return true;
		}
		/* Stessa organizzazione */
		if (idPadre.equals(idFiglio)) {
			return true;
		}

		String tempTaskviewName = "task_env";
		// connectby takes a relation name and cannot filter rows, so a session temporary view
		// task_env restricted to envId is created or replaced first. The walk then only sees tasks
		// of that environment.
		String tempTaskViewCreate = "create or replace temporary view " + tempTaskviewName + " as select * from "
				+ cntSQL.dbUser + ".task where environment = " + envId;

		try {
			cntSQL.getStmt().executeUpdate(tempTaskViewCreate);
		} catch (SQLException e) {
			// A failure to build the view is only logged, and the walk below still runs.
			Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).error(e);
		}

		StringBuffer sb = new StringBuffer();
		sb.append("select t.id from ( ");
		// This is an upward walk from idFiglio, as in isOUVisible, but over task_env rather than
		// the whole task table.
		sb.append("select t.id from connectby('" + tempTaskviewName);
		sb.append("', 'parent', 'id', cast (" + idFiglio + " as varchar), 0) ");
		sb.append(" as t(id numeric(16), parent numeric(16), level int) ");
		sb.append(") t where t.id = " + idPadre);

		Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).debug("Method isTaskVisible query: " + sb.toString());
		ResultSet rS = null;
		try {
			long t1 = System.currentTimeMillis();
			rS = cntSQL.getStmt().executeQuery(sb.toString());

			if (rS.next()) {
				rS.close();
				return true;
			} else {
				rS.close();
				Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).debug(
						"Took: " + (System.currentTimeMillis() - t1));
				return false;
			}
		} catch (HibernateException e) {
			// Hibernate and SQL errors both close the result set and fall through to return false.
			// Other exception types propagate to the caller.
			Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).error("", e);
			if (rS != null) {
				try {
					rS.close();
				} catch (SQLException e1) {
					Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).error(e1);
				}
			}
		} catch (SQLException e) {
			Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).error("", e);
			if (rS != null) {
				try {
					rS.close();
				} catch (SQLException e1) {
					Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).error(e1);
				}
			}
		}
		return false;
	}

	@Override
	public void populateTaskHier(Long idTask, Long envId, boolean forceInsert, CntSQL cntSQL) throws BackendException {
		Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).debug("Method populateTaskHier");

		createTempTable(13, forceInsert, cntSQL);
		StringBuffer sb = new StringBuffer();
		// The rows go into tmp_join_task, the table created just above.
		// tmp_join_task is type 13 in getTableType.
		sb.append("insert into TMP_JOIN_TASK ");
		// An id of 1 copies every task id of envId instead of walking the tree.
		if (idTask.equals(1L)) {
			sb.append("select t.id from " + cntSQL.dbUser + ".task t ");
			sb.append("where t.environment = " + envId);
		} else {

			// This builds the same per-environment view as isTaskVisible, because connectby needs
			// a relation name rather than a filtered query.
			String tempTaskviewName = "task_env";
			String tempTaskViewCreate = "create or replace temporary view " + tempTaskviewName + " as select * from "
					+ cntSQL.dbUser + ".task where environment = " + envId;

			Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).debug(
					"Method populateTaskHier query: " + tempTaskViewCreate);

			try {
				cntSQL.getStmt().executeUpdate(tempTaskViewCreate);
			} catch (SQLException e) {
				Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).error(e);
			}

			// The insert takes idTask and its descendants within envId; the union drops
			// duplicates.
			sb.append("select " + idTask + " ");
			sb.append("union ");
			sb.append("select t.id from connectby('" + tempTaskviewName);
			sb.append("', 'id', 'parent', cast (" + idTask + " as varchar), 0) ");
			sb.append(" as t(id numeric(16), parent numeric(16), level int) ");
		}
		Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).debug("Method populateTaskHier query: " + sb.toString());
		long t1 = System.currentTimeMillis();
		int i = -1;
		try {
			// Unlike populateOUHier, a failed insert is not logged before DBMSException 702 is
			// thrown.
			i = cntSQL.getStmt().executeUpdate(sb.toString());
		} catch (SQLException e) {
			throw new DBMSException(702);
		}
		Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).debug("Record #" + i + " inserted in: " + (System.currentTimeMillis() - t1) + "ms");

	}

	@Override
	public void createTempTable(int table, CntSQL cntSQL) throws BackendException {
		// Because it delegates with forceInsert false, this entry point always truncates the
		// table.
		this.createTempTable(table, false, cntSQL);
	}

	/**
	 * Makes sure the temporary table exists, grants access to it, then empties it unless
	 * forceInsert is true. getTableType must run before tableName is read, because getTableType is
	 * what fills tableName on first use.
	 */
	public void createTempTable(int table, boolean forceInsert, CntSQL cntSQL) throws BackendException {

		StringBuffer sb = new StringBuffer();
		// if not exists lets repeated calls in one session reuse the table. on commit delete rows
		// clears it at each commit, so rows written by the populate methods last only until the
		// transaction ends.
		sb.append("create temporary table if not exists ");
		sb.append(getTableType(table));
		sb.append(" on commit delete rows");

		try {
			cntSQL.getStmt().executeUpdate(sb.toString());
		} catch (SQLException e) {
			// Create and grant errors are only logged. Only a failed truncate stops the caller,
			// with DBMSException 701.
			Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).error(e);
		}

		sb = new StringBuffer();
		sb.append("grant all on ");
		sb.append(tableName.get(table));
		sb.append(" to public");

		try {
			cntSQL.getStmt().executeUpdate(sb.toString());
		} catch (SQLException e) {
			Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).error(e);
		}

		// forceInsert true keeps rows from earlier inserts, so a caller can load several
		// hierarchies into one table.
		if (!forceInsert) {
			try {
				cntSQL.getStmt().executeUpdate("truncate table " + tableName.get(table));
			} catch (Exception e) {
				Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).error(e);
				throw new DBMSException(701);
			}
		}

	}

	@Override
	public void createTempView(int view, CntSQL cntSQL) throws BackendException {

		StringBuffer sb = new StringBuffer();
		sb.append("create or replace temporary view ");
		// getViewType returns the full view definition. An unknown view number yields null, so the
		// statement text ends in null, fails, and the error is only logged.
		sb.append(getViewType(view));

		try {
			cntSQL.getStmt().executeUpdate(sb.toString());
		} catch (SQLException e) {
			Log.getLog(cntSQL.dbUser,IdeasApplications.ACCESSGOVERNANCECORE).error(e);
		}

	}

	private static String getViewType(int type) {
		// Fills the view maps on the first call. Only number 101 is defined.
		if (viewType.isEmpty()) {
			viewType.put(101, "dual as select cast('X' as varchar);");
			viewName.put(101, "dual");
		}
		return viewType.get(type);
	}

	/**
	 * These static maps are shared by all instances and filled lazily by the two lookup methods
	 * below.
	 */
	private static HashMap<Integer, String> viewType = new HashMap<Integer, String>();
	private static HashMap<Integer, String> viewName = new HashMap<Integer, String>();

	private static HashMap<Integer, String> tableType = new HashMap<Integer, String>();

	private static HashMap<Integer, String> tableName = new HashMap<Integer, String>();

	private static String getTableType(int type) {
		// On the first call this fills tableType with column definitions and tableName with bare
		// names for numbers 0 to 13, using the same keys. createTempTable relies on that to
		// create, grant and truncate the same table for one number. An unknown number returns
		// null.
		if (tableType.isEmpty()) {
			tableType.put(0, "tmp_join (code numeric(16), level int)");
			tableName.put(0, "tmp_join");
			tableType.put(1, "tmp_job_role (code int)");
			tableName.put(1, "tmp_job_role");

			tableType.put(2, "tmp_codoperation (code varchar(128))");
			tableName.put(2, "tmp_codoperation");

			tableType.put(3, "tmp_hierarchy (code numeric(16))");
			tableName.put(3, "tmp_hierarchy");

			tableType.put(4, "tmp_join1 (id numeric(16))");
			tableName.put(4, "tmp_join1");

			tableType.put(5, "tmp_entitlement (entitlement numeric(16))");
			tableName.put(5, "tmp_entitlement");

			tableType
					.put(6,
							"tmp_rpd2_join (environment numeric(16), entity numeric(16), profile numeric(16), domain numeric(16), task "
									+ "numeric(16), employment numeric(16), assignment numeric(16))");
			tableName.put(6, "tmp_rpd2_join");

			tableType.put(7, "tmp_sequence_gen (id numeric(16))");
			tableName.put(7, "tmp_sequence_gen");

			tableType.put(8, "tmp_rpd_domain ( domain numeric(16) )");
			tableName.put(8, "tmp_rpd_domain");

			tableType.put(9, "tmp_rpd_risk_type ( risk_type numeric(16) )");
			tableName.put(9, "tmp_rpd_risk_type");

			tableType.put(10,
					"tmp_template ( environment numeric(16), id numeric(16), type numeric(2) )");
			tableName.put(10, "tmp_template");

			tableType.put(11, "tmp_entitlement_on_app ( entitlement numeric(16) )");
			tableName.put(11, "tmp_entitlement_on_app");

			tableType.put(12, "tmp_lock (name varchar(256))");
			tableName.put(12, "tmp_lock");

			tableType.put(13, "tmp_join_task (code numeric(16), level int)");
			tableName.put(13, "tmp_join_task");
		}
		return tableType.get(type);
	}

	@Override
	public void deleteOldWorkKeys(Long waitTime, CntSQL cntSQL, ILogger logger) {
		logger.debug("Method deleteOldWorkKeys");
		// A null waitTime makes this a no-op. Otherwise the delete removes rows whose
		// dispatcher_id is below waitTime, so waitTime is compared directly against dispatcher
		// ids.
		if (waitTime == null)
			return;

		StringBuffer sb = new StringBuffer();
		sb.append("delete from " + cntSQL.dbUser + ".Dispatched_Work_Keys t ");
		sb.append("where t.dispatcher_id < " + waitTime + " ");

		long t1 = System.currentTimeMillis();
		int i = -1;
		try {
			i = cntSQL.getStmt().executeUpdate(sb.toString());
		} catch (SQLException e) {
			// Errors are logged, not thrown; the count then logs as -1.
			logger.error("Error during execute query" + sb.toString(), e);
		}
		logger.debug("Record #" + i + " deleted in: " + (System.currentTimeMillis() - t1) + "ms");

	}

	@Override
	public void deleteWorkKeysByDispatcher(Long dispatcher_id, CntSQL cntSQL, ILogger logger) {

		logger.info("Method deleteWorkKeysByDispatcher");

		// A null dispatcher_id does nothing. Otherwise only rows with exactly that dispatcher_id
		// are removed, and errors are logged with a count of -1.
		if (dispatcher_id == null)
			return;

		StringBuffer sb = new StringBuffer();
		sb.append("delete from " + cntSQL.dbUser + ".Dispatched_Work_Keys t ");
		sb.append("where t.dispatcher_id = " + dispatcher_id + " ");

		long t1 = System.currentTimeMillis();
		int i = -1;
		try {
			i = cntSQL.getStmt().executeUpdate(sb.toString());
		} catch (SQLException e) {
			logger.error("Error during execute query" + sb.toString(), e);
		}
		logger.info("Record #" + i + " deleted in: " + (System.currentTimeMillis() - t1) + "ms");

	}

	@Override
	public void clearWorkEventIN(String extTable, Long idExtTable, Long idEvent, Long disp_id, CntSQL cntSQL,
			ILogger logger) {
		logger.info("Method clearWorkEventIN");

		StringBuffer sb = new StringBuffer();
		sb.append("update " + cntSQL.dbUser + ".event_in ");
		// Releases events claimed by disp_id by setting dispatcher_id back to null.
		sb.append("set dispatcher_id = null ");
		sb.append("where ");

		// disp_id is spliced in as given. A null renders as dispatcher_id = null, which matches no
		// row under SQL null comparison.
		sb.append("dispatcher_id = " + disp_id + " ");

		// A non-empty extTable together with idExtTable selects rows by erc and ext_table.
		// Otherwise idEvent selects one row, and with neither set every row of this dispatcher is
		// released. Single quotes are doubled to keep the value inside its SQL literal.
		if (!(extTable == null || "".equals(extTable)) && idExtTable != null) {
			sb.append("and erc = '" + extTable.replace("'", "''") + "' ");
			sb.append("and ext_table = " + idExtTable + " ");
		} else {
			if (idEvent != null)
				sb.append("and id = " + idEvent + " ");
		}

		long t1 = System.currentTimeMillis();
		int i = -1;
		try {
			i = cntSQL.getStmt().executeUpdate(sb.toString());
		} catch (SQLException e) {
			logger.error("Error during execute query" + sb.toString(), e);
		}
		logger.info("Record #" + i + " updated in: " + (System.currentTimeMillis() - t1) + "ms");
	}

	@Override
	public void clearWorkEventINTERNAL(String key, Long disp_id, CntSQL cntSQL, ILogger logger) {
		logger.info("Method clearWorkEventINTERNAL");

		StringBuffer sb = new StringBuffer();
		sb.append("update " + cntSQL.dbUser + ".event_internal ");
		sb.append("set dispatcher_id = null ");
		sb.append("where ");

		// Only the dispatcher id narrows this update, so every internal event held by disp_id is
		// released.
		sb.append("dispatcher_id = " + disp_id + " ");

		long t1 = System.currentTimeMillis();
		int i = -1;
		try {
			i = cntSQL.getStmt().executeUpdate(sb.toString());
		} catch (SQLException e) {
			logger.error("Error during execute query" + sb.toString(), e);
		}
		logger.info("Record #" + i + " updated in: " + (System.currentTimeMillis() - t1) + "ms");
	}

	@Override
	public void clearWorkEventOUT(String target, Long userId, Long idEvent, Long disp_id, CntSQL cntSQL, ILogger logger) {

		logger.info("Method clearWorkEventOUT");

		StringBuffer sb = new StringBuffer();
		sb.append("update " + cntSQL.dbUser + ".event_out ");
		sb.append("set dispatcher_id = null ");
		sb.append("where ");

		sb.append("dispatcher_id = " + disp_id + " ");

		// A non-empty target together with userId narrows the update to that target and person.
		// Otherwise it falls back to idEvent, and then to all rows of the dispatcher, as in
		// clearWorkEventIN.
		if (!(target == null || "".equals(target)) && userId != null) {
			sb.append("and target = '" + target.replace("'", "''") + "' ");
			sb.append("and person = " + userId + " ");
		} else {
			if (idEvent != null)
				sb.append("and id = " + idEvent + " ");
		}

		long t1 = System.currentTimeMillis();
		int i = -1;
		try {
			i = cntSQL.getStmt().executeUpdate(sb.toString());
		} catch (SQLException e) {
			logger.error("Error during execute query" + sb.toString(), e);
		}
		logger.info("Record #" + i + " updated in: " + (System.currentTimeMillis() - t1) + "ms");

	}

	@Override
	public void clearWorkEventTARGET(String target, String code, String groupIdentifier, String permissionName,
			Long idEvent, Long disp_id, CntSQL cntSQL, ILogger logger) {
		logger.info("Method clearWorkEventTARGET");

		StringBuffer sb = new StringBuffer();
		sb.append("update " + cntSQL.dbUser + ".event_target ");
		sb.append("set dispatcher_id = null ");
		sb.append("where ");

		sb.append("dispatcher_id = " + disp_id + " ");

		// The target branch needs a non-empty target and at least one of code, groupIdentifier and
		// permissionName. Otherwise the update falls back to idEvent, or to every row of the
		// dispatcher.
		if (!(target == null || "".equals(target)) 
			&& (!(code == null || "".equals(code)) 
			|| !(groupIdentifier == null || "".equals(groupIdentifier))
			|| !(permissionName == null || "".equals(permissionName)))) {
			
			sb.append("and target = '" + target.replace("'", "''") + "' ");

			// Only the first non-empty value among code, groupIdentifier and permissionName is
			// used. With code, operations 25 to 28 are excluded; with either of the other two,
			// only operations 25 to 28 match, on attr3 or attr1. For example, if code and
			// groupIdentifier are both set, only the code test applies.
			if (!(code == null || "".equals(code))) {
				sb.append("and code = '" + code.replace("'", "''") + "' ");
				sb.append("and (operation < 25 or operation > 28) ");
			} else if (!(groupIdentifier == null || "".equals(groupIdentifier))) {
				sb.append("and attr3 = '" + groupIdentifier.replace("'", "''") + "' ");
				sb.append("and operation > 24 and operation < 29 ");
			} else if (!(permissionName == null || "".equals(permissionName))) {
				sb.append("and attr1 = '" + permissionName.replace("'", "''") + "' ");
				sb.append("and operation > 24 and operation < 29 ");
			}

		} else {
			if (idEvent != null) {
				sb.append("and id = " + idEvent + " ");
			}
		}

		long t1 = System.currentTimeMillis();
		int i = -1;
		try {
			i = cntSQL.getStmt().executeUpdate(sb.toString());
		} catch (SQLException e) {
			logger.error("Error during execute query" + sb.toString(), e);
		}
		logger.info("Record #" + i + " updated in: " + (System.currentTimeMillis() - t1) + "ms");

	}

	@Override
	public String findUsersAdvancedSearch(final Long groupId, final boolean hier,
			final List<UserAttributeBean> userAttributesList, final String genericFilterValue, final Paging paging,
			CntSQL cntSQL, ILogger logger) {
		// Returns SQL text only. The caller executes it and binds a value for each ? mark.
		final String USER_TABLES = cntSQL.dbUser + ".PERSON p LEFT JOIN " + cntSQL.dbUser
				+ ".USER_ERC u ON p.user_erc = u.id ";
		final String TABLES_GROUP = USER_TABLES + " JOIN " + cntSQL.dbUser
				+ ".GROUP_PERSON gp ON gp.person = p.id ";
		// The hierarchical form joins TMP_JOIN, so populateOUHier must already have filled
		// tmp_join for the group in the same session and transaction, before a commit clears it.
		final String TABLES_GROUP_HIER = TABLES_GROUP + " JOIN TMP_JOIN tmp ON gp.organizational_unit = tmp.code ";

		/* Define query header */
		String query = "";
		// A null groupId lists rows whose organizational_unit is null. With hier, the SQL does not
		// use groupId and relies on tmp_join instead; otherwise only direct members of groupId are
		// returned.
		if (groupId == null) {
			query += "SELECT p.ID FROM " + USER_TABLES + " WHERE organizational_unit IS NULL";
		} else if (hier) {
			query += "SELECT p.ID FROM " + TABLES_GROUP_HIER + " WHERE 1=1";
		} else {
			query += "SELECT p.ID FROM " + TABLES_GROUP + " WHERE gp.organizational_unit=" + groupId;
		}

		/* Apply general filter */
		String genericFilterCondition = "";
		// The filter value goes into LIKE unchanged apart from doubled quotes, so the caller
		// supplies any % wildcards. Matching on code, name and surname ignores case.
		if (genericFilterValue != null) {
			String escapedFilterValue = genericFilterValue.replace("'", "''");
			genericFilterCondition = " and (lower(p.code) like lower('" + escapedFilterValue + "') or ";
			genericFilterCondition += "lower(p.name) like lower('" + escapedFilterValue + "') or ";
			genericFilterCondition += "lower(p.surname) like lower('" + escapedFilterValue + "'))";
		}

		/* Apply advanced search filters */
		String attributesCondition = "";
		if (userAttributesList != null && !userAttributesList.isEmpty()) {
			Iterator<UserAttributeBean> iterator = userAttributesList.iterator();
			while (iterator.hasNext()) {
				UserAttributeBean userAttributeBean = iterator.next();
				Object value = userAttributeBean.getValue();
				Integer operator = userAttributeBean.getSearchOperator();
				Integer columnType = userAttributeBean.getColumntype();
				/* 3 = like, 4 = equal, 5 = is not null, 6 = is null */
				if (operator == null) {
					if (columnType.intValue() == DBColumnType.TEXT.getValue()) {
						operator = 3;
					} else {
						operator = 4;
					}
				}
				// Attributes with a null value are skipped unless the operator is 5 or 6, which
				// need no value. Only operator 3 and the equal fallback add a ? mark, so the
				// caller binds values for those attributes alone, in list order.
				if (value != null || operator.intValue() == 6
						|| operator.intValue() == 5) {
					String column = userAttributeBean.getName();
					String tablealias = "p";
					// External attributes are read through the alias u, which is a left join. A
					// person without a USER_ERC row therefore matches only an is null test.
					if (userAttributeBean.isExternal()) {
						tablealias = "u";
					}
					String condition = "";
					// Column names are spliced in as given. Any operator other than 3, 5 and 6 is
					// treated as equal.
					if (operator.intValue() == 3) {
						condition = " and lower(" + tablealias + "." + column + ") like lower(?)";
					} else if (operator.intValue() == 6) {
						condition = " and " + tablealias + "." + column + " is null";
					} else if (operator.intValue() == 5) {
						condition = " and " + tablealias + "." + column + " is not null";
					} else {
						condition = " and " + tablealias + "." + column + " = ?";
					}
					attributesCondition += condition;
				}
			}
		}
		query += genericFilterCondition + attributesCondition;
		// Ordering by code keeps page contents stable between calls.
		query += " order by p.code";

		if (paging != null) {
			// Page numbers start at 1. Page 3 with a page size of 20 gives limit 20 offset 40;
			// page 1 gives offset 0.
			int first = (paging.getCurrentPage() - 1) * paging.getPageSize();
			/* LIMIT e OFFSET devono essere ultime istruzioni */
			query += " limit " + paging.getPageSize() + " offset " + first;
		}

		return query;
	}

	@Override
	public String recoveryHierarchy(CntSQL cntSQL) {
		// The SQL has five placeholders: the dispatcher threshold, then four excluded states. The
		// explicit state is null test keeps rows without a state, which not in alone would drop.
		// Id 1 is never returned.
		String sql = "select h.id from " + cntSQL.dbUser + ".hierarchy h " + "where h.dispatcher_id < ? "
				+ "and (h.state is null or h.state not in (?,?,?,?)) " + "and h.id > 1";
		return sql;
	}

	@Override
	public String recoveryHierarchyDedicated(CntSQL cntSQL) {
		// The SQL has two placeholders, the threshold and then the id. An id of 1 returns nothing
		// because of h.id > 1.
		String sql = "select h.id from " + cntSQL.dbUser + ".hierarchy h "
				+ "where h.dispatcher_id < ? and h.id = ? and h.id > 1";
		return sql;
	}

	@Override
	public void executeEtl(String schema, CntSQL cnt) throws BackendException {
		// The procedure argument is the realm setting SC_ETL_VALUE for this user, or C when that
		// setting is unset.
		String param = RealmSetting.getRealmPropertyValue("SC_ETL_VALUE", cnt.dbUser);
		if (param == null) {
			param = "C";
		}
		// schema is spliced into the call text. The call runs on the JDBC connection behind the
		// Hibernate session rather than on the CntSQL statement.
		String sql = "call " + schema + ".ideas_etl_pkg_main(?)";
		CallableStatement cS = null;
		try {
			cS = cnt.cmdHome.getSession().connection().prepareCall(sql);
			cS.setString(1, param);
			cS.execute();
			cS.close();
		} catch (Exception ex) {
			// Any failure logs only the exception message, closes the statement while ignoring
			// close errors, and is rethrown as DBMSException 0.
			Log.getLog(cnt.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(ex.getMessage());
			if (cS != null) {
				try {
					cS.close();
				} catch (SQLException e1) {
				}
			}
			throw new DBMSException(0);
		}
	}
}
