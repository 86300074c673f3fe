/*
 * Implements the custom queries with temporary tables named with a leading #, Statement updates
 * built by string concatenation, and a PreparedStatement loop. populateOUHier first calls
 * createTempTable, which looks up the table definition and then truncates the table by name. The
 * name map is filled only as a side effect of the definition lookup, so that order matters. The
 * work-key and event methods share one pattern: build the statement text, run it on cntSQL's
 * Statement, log a failure without rethrowing, and log the affected row count or -1. The recovery
 * methods return SQL text only.
 */
package com.jaldefen.profilemanager.backend.dao.db;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.CntSQL;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.UserAttributeBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MsSqlCustomQuery implements ICustomQuery {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Fills #Tmp_Join with (code, level) rows: level 0 is the start, and each later pass adds the
	 * children of the rows at the previous level. Example: start 5 with children 8 and 9, and 12
	 * under 9. Pass 1 inserts 8 and 9 (2 rows), pass 2 inserts 12 (1 row), pass 3 inserts 0 rows
	 * and the loop ends.
	 */
	@Override
	public void populateOUHier(Long idOU, boolean forceInsert, CntSQL cntSQL)throws BackendException {
		// forceInsert false truncates the table, so rows from an earlier fill are dropped; true
		// appends to what is there.
		this.createTempTable(TABLE_TMP_JOIN, forceInsert, cntSQL);

		String sqlChildrenH = null;
		
		// Unit 1 is not walked: each unit whose hierarchy column is 1 goes in flat at level 0, and
		// a failure here is only logged.
		if (idOU.equals(1L)){//for the root there isn't a hierarchy
			sqlChildrenH = "insert into " + cntSQL.dbUser + ".#TMP_JOIN select ou.id, 0 from " + cntSQL.dbUser + ".organizational_unit ou where ou.hierarchy=1";
			
			try {
				cntSQL.getStmt().execute(sqlChildrenH);
			} catch (SQLException e) {
				Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(e);
			}
		} else{
			sqlChildrenH = "insert into " + cntSQL.dbUser + ".#TMP_JOIN select organizational_unit, ? from " + cntSQL.dbUser + ".org_unit_hierarchy ouh, " + cntSQL.dbUser + ".#Tmp_Join tj where ouh.hierarchy = 1 and ouh.parent = tj.code and tj.level = ?";
			PreparedStatement pS = null;
			try {
				// The seed row must be at level 0 before the loop, since the first pass joins on
				// tj.level = 0.
				cntSQL.getStmt().execute("insert into " + cntSQL.dbUser + ".#TMP_JOIN values("+idOU +", 0)");
				pS = cntSQL.getConnection().prepareStatement(sqlChildrenH);
			
				int i = 1;
				int level = 1;
				// i holds the row count of the last pass; starting it at 1 forces the first pass,
				// and a pass that adds nothing ends the walk.
				while (i != 0) {
					// Parameter 1 is the level written to the new rows, parameter 2 the level of
					// their parents.
					pS.setInt(1, level);
					pS.setInt(2,  (level - 1));
					i = pS.executeUpdate();
					level++;
				}
				pS.close();
			} catch (SQLException e) {
				if (pS != null)
					try {
						pS.close();
					} catch (SQLException inner) {
					}
				Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error("Error during execute query" + sqlChildrenH, e);
				// Unlike the root branch, a failure here closes the statement and then raises
				// DBMSException with code 702.
				throw new DBMSException(702);
			}
		}
		
		long t1 = System.currentTimeMillis();
		Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug(" Tempo: " + (System.currentTimeMillis() - t1));
	}
	
	public boolean isOUVisible(Long idPadre, Long idFiglio, Long id_Hier, CntSQL cntSQL)
	{
		// Unit 1 is taken as the top of the tree and sees every unit, and a unit always sees
		// itself; neither case touches the database.
		if (idPadre.equals(1L))//the root
			return true;
		else if (idPadre.equals(idFiglio))
		    return true;
		// walks up from the child to the root looking for the parent
		PreparedStatement pS = null;
		try {
			// Counting rows of the upward walk whose id equals idPadre tells whether idPadre is an
			// ancestor. Example: 7 under 3 under 1 yields rows 7, 3, 1, so idPadre 3 gives count 1
			// and true, while 4 gives 0 and false.
			pS = cntSQL.getConnection().prepareStatement("with up (id, parent) as (select id, parent from " + cntSQL.dbUser + ".organizational_unit where id = ? "
					+ "union all select ou.id, ou.parent from " + cntSQL.dbUser + ".organizational_unit ou join up on ou.id = up.parent) select count(*) from up where id = ?");
			pS.setLong(1, idFiglio);
			pS.setLong(2, idPadre);
			ResultSet rs = pS.executeQuery();
			return rs.next() && rs.getInt(1) > 0;
		} catch (SQLException e) {
			Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(e);
			// Database errors are logged and reported as not visible.
			return false;
		} finally {
			if (pS != null)
				try {
					pS.close();
				} catch (SQLException inner) {
				}
		}
	}
	
	/**
	 * Creates the table from its definition and then, unless forceInsert is true, truncates it.
	 * Any failure in the create step is ignored, while a truncate failure raises DBMSException
	 * 701.
	 */
	public void createTempTable(int table, boolean forceInsert, CntSQL cntSQL) throws BackendException {
		String createTable = "create table " + cntSQL.dbUser + "." + getTableType(table) ;
		
		try {
			cntSQL.getStmt().executeUpdate(createTable);
		} catch (SQLException e) {
		}
		
		if (!forceInsert){
			try {
				// tableName is read here only after getTableType has filled it on its first call.
				cntSQL.getStmt().executeUpdate("truncate table " + cntSQL.dbUser + "." + tableName.get(table));
			} catch (Exception e) {
				Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(e);
				throw new DBMSException(701);
			}
		}
	}
	
	@Override
	public void createTempTable(int table, CntSQL cntSQL) throws BackendException {
		this.createTempTable(table, false, cntSQL);
	}
	
	/**
	 * Static and filled on first use, shared by all instances. tableType holds the text placed
	 * after "create table", and tableName the bare name used by truncate.
	 */
	private static HashMap<Integer,String> tableType = new HashMap<Integer,String>();
	private static HashMap<Integer,String> tableName = new HashMap<Integer,String>();
	
	private static String getTableType(int type){
		// Both maps are filled together, keyed by the interface's table codes; only the JOIN,
		// JOB_ROLE and CODOPERATION codes get entries, and any other code yields null.
		if (tableType.isEmpty()){
			tableType.put(TABLE_TMP_JOIN, "#Tmp_Join (code int, level int)");
			tableName.put(TABLE_TMP_JOIN, "#Tmp_Join");
			tableType.put(TABLE_TMP_JOB_ROLE, "#Tmp_Job_Role (code int)");
			tableName.put(TABLE_TMP_JOB_ROLE, "#Tmp_Job_Role");
			tableType.put(TABLE_TMP_CODOPERATION, "#Tmp_CodOperation (code varchar(128))");
			tableName.put(TABLE_TMP_CODOPERATION, "#Tmp_CodOperation");
		}
		return tableType.get(type);
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		return value.replace("'", "''");
	}

	@Override
	public String formatDBDate(Date date, boolean complete) throws BackendException {
		return null;
	}

	@Override
	public List<Long> findIDOUParent(Long idFiglio, CntSQL cnt)	throws BackendException {
		return null;
	}

	@Override
	public boolean isTaskVisible(Long idPadre, Long idFiglio, Long id_Hier,
			CntSQL cnt) {
		return false;
	}

	@Override
	public void populateTaskHier(Long rootHier, Long idHier,
			boolean cleanData, CntSQL cntSQL) throws BackendException {
		//TODO to be implemented 
	}

	@Override
	public void createTempView(int table, CntSQL cnt) throws BackendException {
		//TODO to be implemented 
	}
	
	/**
	 * Deletes work keys whose dispatcher_id is below waitTime; a null waitTime returns before any
	 * query runs.
	 */
	@Override
	public void deleteOldWorkKeys(Long waitTime, CntSQL cntSQL, ILogger logger)  {
		logger.info("Method deleteOldWorkKeys");
		if (waitTime == null)
			return;
		
		StringBuffer sb = new StringBuffer();
		sb.append("delete t from " + cntSQL.dbUser + ".Dispatched_Work_Keys t ");
		sb.append("where t.dispatcher_id < "+waitTime+" ");

		long t1 = System.currentTimeMillis();
		int i = -1;
		try {
			i = cntSQL.getStmt().executeUpdate(sb.toString());
		} catch (SQLException e) {
			logger.error("Error during execute query" + sb.toString(), e);
		}
		// i stays -1 when the delete failed, so the log shows -1 rather than a count.
		logger.info("Record #"+i+" deleted in: "+(System.currentTimeMillis()-t1)+"ms");
	}

	/**
	 * Same as the previous delete, but matching one dispatcher_id exactly; a null id does nothing.
	 */
	@Override
	public void deleteWorkKeysByDispatcher(Long dispatcher_id, CntSQL cntSQL,
			ILogger logger) {
		logger.info("Method deleteWorkKeysByDispatcher");
		if (dispatcher_id == null)
			return;

		StringBuffer sb = new StringBuffer();
		sb.append("delete t from " + cntSQL.dbUser + ".Dispatched_Work_Keys t ");
		sb.append("where t.dispatcher_id = "+dispatcher_id+" ");
		
		long t1 = System.currentTimeMillis();
		int i = -1;
		try {
			i = cntSQL.getStmt().executeUpdate(sb.toString());
		} catch (SQLException e) {
			logger.error("Error during execute query" + sb.toString(), e);
		}
		logger.info("Record #"+i+" deleted in: "+(System.currentTimeMillis()-t1)+"ms");
	}

	/**
	 * Releases inbound events held by disp_id by setting their dispatcher_id back to null.
	 */
	@Override
	public void clearWorkEventIN(String extTable, Long idExtTable,
			Long idEvent, Long disp_id, CntSQL cntSQL, ILogger logger) {
		logger.info("Method clearWorkEventIN");
		
		StringBuffer sb = new StringBuffer();
		sb.append("update t ");
		sb.append("set t.dispatcher_id = null from " + cntSQL.dbUser + ".event_in t ");
		sb.append("where ");
		sb.append("t.dispatcher_id = "+disp_id+" ");
		// Without both an erc value and an ext_table id, rows are narrowed by event id when one is
		// given, or else every row of that dispatcher is released. With both, erc and ext_table
		// pick the rows and idEvent is ignored.
		if (extTable == null || "".equals(extTable)
		 || idExtTable == null){
			if (idEvent != null)
				sb.append("and t.id = "+idEvent+" ");
		}else {
			sb.append("and t.erc = '"+escapeSql(extTable)+"' ");
			sb.append("and t.ext_table = "+idExtTable+" ");
		}
		
		long t1 = System.currentTimeMillis();
		int i = -1;
		try {
			i = cntSQL.getStmt().executeUpdate(sb.toString());
		} catch (SQLException e) {
			logger.error("Error during execute query" + sb.toString(), e);
		}
		logger.info("Record #"+i+" updated in: "+(System.currentTimeMillis()-t1)+"ms");
	}

	/**
	 * Releases every internal event held by disp_id.
	 */
	@Override
	public void clearWorkEventINTERNAL(String key, Long disp_id, CntSQL cntSQL,
			ILogger logger) {
		logger.info("Method clearWorkEventINTERNAL");
		
		StringBuffer sb = new StringBuffer();
		sb.append("update t ");
		sb.append("set t.dispatcher_id = null from " + cntSQL.dbUser + ".event_internal t ");
		sb.append("where ");
		sb.append("t.dispatcher_id = "+disp_id+" ");
		
		long t1 = System.currentTimeMillis();
		int i = -1;
		try {
			i = cntSQL.getStmt().executeUpdate(sb.toString());
		} catch (SQLException e) {
			logger.error("Error during execute query" + sb.toString(), e);
		}
		logger.info("Record #"+i+" updated in: "+(System.currentTimeMillis()-t1)+"ms");
	}

	@Override
	public void clearWorkEventOUT(String target, Long userId, Long idEvent, Long disp_id, CntSQL cntSQL,
			ILogger logger) {
		logger.info("Method clearWorkEventOUT");
		
		StringBuffer sb = new StringBuffer();
		sb.append("update t ");
		sb.append("set t.dispatcher_id = null from " + cntSQL.dbUser + ".event_out t ");
		sb.append("where ");
		sb.append("t.dispatcher_id = "+disp_id+" ");
		// Same choice as for inbound events: target plus userId select by target and person,
		// otherwise the event id narrows the rows when given.
		if (target == null || "".equals(target)
		 || userId == null){
			if (idEvent != null)
				sb.append("and t.id = "+idEvent+" ");
		}else {
			sb.append("and t.target = '"+escapeSql(target)+"' ");
			sb.append("and t.person = "+userId+" ");
		}
		
		long t1 = System.currentTimeMillis();
		int i = -1;
		try {
			i = cntSQL.getStmt().executeUpdate(sb.toString());
		} catch (SQLException e) {
			logger.error("Error during execute query" + sb.toString(), e);
		}
		logger.info("Record #"+i+" updated in: "+(System.currentTimeMillis()-t1)+"ms");
	}

	@Override
	public void clearWorkEventTARGET(String target, String code, String groupIdentifier, String permissionName, Long idEvent, Long disp_id, CntSQL cntSQL, ILogger logger) {
		logger.info("Method clearWorkEventTARGET");
		
		StringBuffer sb = new StringBuffer();
		sb.append("update t ");
		sb.append("set t.dispatcher_id = null from " + cntSQL.dbUser + ".event_target t ");
		sb.append("where ");
		sb.append("t.dispatcher_id = "+disp_id+" ");
		// The narrow branch needs a target and at least one of code, groupIdentifier or
		// permissionName; otherwise only the event id, when present, narrows the rows.
		if (target == null || "".equals(target)
		 || (   (code == null || "".equals(code))
			 && (groupIdentifier == null || "".equals(groupIdentifier))
			 && (permissionName == null || "".equals(permissionName)))){
			if (idEvent != null)
				sb.append("and t.id = "+idEvent+" ");
		}else {
			sb.append("and t.target = '"+escapeSql(target)+"' ");

			// The first non-empty of code, groupIdentifier and permissionName wins. code matches
			// rows outside operations 25 to 28, the other two match rows inside that range.
			// Example: target T, empty code and group G give attr3 = 'G' and operation 25 to 28.
			if (code != null && !"".equals(code)) {
				sb.append("and t.code = '"+escapeSql(code)+"' ");
				sb.append("and (t.operation < 25 or t.operation > 28) ");
			} else if (groupIdentifier != null && !"".equals(groupIdentifier)) {
				sb.append("and t.attr3 = '"+escapeSql(groupIdentifier)+"' ");
				sb.append("and t.operation > 24 and t.operation < 29 ");
			} else if (permissionName != null && !"".equals(permissionName)) {
				sb.append("and t.attr1 = '"+escapeSql(permissionName)+"' ");
				sb.append("and t.operation > 24 and t.operation < 29 ");
			}
		}
		
		long t1 = System.currentTimeMillis();
		int i = -1;
		try {
			i = cntSQL.getStmt().executeUpdate(sb.toString());
		} catch (SQLException e) {
			logger.error("Error during execute query" + sb.toString(), e);
		}
		logger.info("Record #"+i+" updated in: "+(System.currentTimeMillis()-t1)+"ms");
	}
	
	@Override
	public String findUsersAdvancedSearch(Long orgId,boolean cascade,List<UserAttributeBean> userAttributes, String applyFilters, Paging paging,CntSQL cntSQL, ILogger logger) {
		// The search runs through OracleCustomQuery on the same connection, and its result is
		// returned.
		OracleCustomQuery oracleInstance = new OracleCustomQuery();
		return oracleInstance.findUsersAdvancedSearch(orgId, cascade, userAttributes, applyFilters, paging, cntSQL, logger);
	}

	@Override
	public String recoveryHierarchy(CntSQL cntSQL) {
		// The caller binds five placeholders: the dispatcher_id limit first, then four state
		// values to exclude. A null state always qualifies, and id 1 is never returned.
		String sql = "select h.id from " + cntSQL.dbUser +
                 ".hierarchy h where h.dispatcher_id < ? and (h.state is null or h.state not in (?,?,?,?)) and h.id > 1";
		
		return sql;
	}

    @Override
    public String recoveryHierarchyDedicated(CntSQL cntSQL) {
        // Two placeholders, the dispatcher_id limit and then the one hierarchy id; id 1 is
        // excluded even when asked for.
        String sql = "select h.id from " + cntSQL.dbUser +
                 ".hierarchy h where h.dispatcher_id < ? and h.id = ? and h.id > 1";
        
        return sql;
    }

	@Override
	public void executeEtl(String schema, CntSQL cnt) throws BackendException {

	}
}
