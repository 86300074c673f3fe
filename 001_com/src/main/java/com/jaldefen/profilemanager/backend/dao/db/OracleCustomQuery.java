/*
 * Builds and runs Oracle-specific SQL for a profile manager backend. It walks organizational unit
 * and task trees with CONNECT BY, fills the TMP_JOIN and TMP_JOIN_TASK tables, and releases rows
 * that a dispatcher holds in the work-key and event tables. It also builds a paged user search and
 * two recovery queries, and calls an ETL procedure. Each statement is a string whose table names
 * are prefixed with the schema in CntSQL.dbUser. It is either executed on cntSQL.getStmt() or
 * returned to the caller to bind and run. The hierarchical user search joins TMP_JOIN, the table
 * populateOUHier fills, so with hier set it finds only users in units already inserted there.
 */
package com.jaldefen.profilemanager.backend.dao.db;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.custom.SpecificDBQueriesResolution;
import com.jaldefen.pm.dao.db.CntSQL;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.backend.hbean.TmpJoinTask;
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
import java.util.LinkedList;
import java.util.List;

import org.hibernate.HibernateException;

/**
 * Holds no per-instance data besides the constant below; every call takes its schema name,
 * statement and Hibernate home from the CntSQL argument.
 */
public class OracleCustomQuery
    implements ICustomQuery
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme.\n\n";

    public OracleCustomQuery()
    {
    }

    /**
     * Fills dbUser.tmp_join with the ids of unit idOU and everything below it. When idOU is 1 it
     * inserts every unit with hierarchy 1 instead. Unless forceInsert is true, it first checks
     * whether tmp_join already has rows and returns without inserting if so. An SQLException is
     * logged with the full statement and rethrown as DBMSException 702.
     */
    public void populateOUHier(Long idOU, boolean forceInsert, CntSQL cntSQL)
        throws BackendException
    {
        Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("Method populateOUHier");
        TmpJoin tj = new TmpJoin();
        if(!forceInsert)
        {
            Paging paging = new Paging();
            paging.setPageSize(5);
            // The first element of the result is cast to Paging, and its count is taken as the
            // number of rows tmp_join already holds.
            List<?> list = cntSQL.cmdHome.findByCriteria(tj, paging);
            paging = (Paging)list.get(0);
            if(paging.getCount() > 0)
                return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append((new StringBuilder("insert into ")).append(cntSQL.dbUser).append(".tmp_join ").toString());
        // Id 1 is the root case: no tree walk, just every unit whose hierarchy column is 1.
        if(idOU.equals(Long.valueOf(1L)))
        {
            sb.append((new StringBuilder("select t.id from ")).append(cntSQL.dbUser).append(".organizational_unit t ").append("where t.hierarchy=1 ").toString());
        } else
        {
            // Oracle hierarchical query: the unit and all its descendants
            sb.append((new StringBuilder("select distinct t.id from ")).append(cntSQL.dbUser).append(".organizational_unit t ").toString());
            sb.append("connect by prior t.id = t.parent ");
            // idOU is appended as a numeric literal. distinct removes any id that the walk reaches
            // more than once.
            sb.append((new StringBuilder("start with t.id = ")).append(idOU).toString());
        }
        Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug((new StringBuilder("Method populateOUHier query: ")).append(sb.toString()).toString());
        long t1 = System.currentTimeMillis();
        int i = -1;
        try
        {
            // executeUpdate returns the number of inserted rows, which the debug line below
            // reports with the elapsed milliseconds.
            i = cntSQL.getStmt().executeUpdate(sb.toString());
        }
        catch(SQLException e)
        {
            Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error((new StringBuilder("Error during execute query")).append(sb.toString()).toString(), e);
            throw new DBMSException(702);
        }
        Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug((new StringBuilder("Record #")).append(i).append(" inserted in: ").append(System.currentTimeMillis() - t1).append("ms").toString());
    }

    /**
     * Tells whether idPadre is idFiglio itself or one of its ancestors. If idPadre is 1 or equals
     * idFiglio, the result is true without a query. Otherwise the walk starts at idFiglio and
     * climbs through parents. The where filter, which Oracle applies after building the tree,
     * keeps only idPadre's row, so any returned row means visible. Example: with chain 7 → parent
     * 4 → parent 2, isOUVisible(2, 7, ...) is true and isOUVisible(7, 2, ...) is false. Any
     * exception is logged and gives false.
     */
    public boolean isOUVisible(Long idPadre, Long idFiglio, Long id_Hier, CntSQL cntSQL)
    {
        if(idPadre.equals(Long.valueOf(1L)))
            return true;
        if(idPadre.equals(idFiglio))
            return true;
        StringBuffer sb = new StringBuffer();
        sb.append((new StringBuilder("select distinct t.id from ")).append(cntSQL.dbUser).append(".organizational_unit t ").toString());
        sb.append((new StringBuilder("where t.id = ")).append(idPadre).append(" ").toString());
        sb.append("connect by t.id = prior t.parent ");
        sb.append((new StringBuilder("start with t.id = ")).append(idFiglio).toString());
        try
        {
            long t1 = System.currentTimeMillis();
            ResultSet rS = cntSQL.getStmt().executeQuery(sb.toString());
            // Only whether a row exists matters, so the result set is closed right after the first
            // next().
            if(rS.next())
            {
                rS.close();
                return true;
            }
            rS.close();
            Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug((new StringBuilder("Took: ")).append(System.currentTimeMillis() - t1).toString());
        }
        catch(Exception e)
        {
            Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(e);
        }
        return false;
    }

    // Builds an Oracle TO_DATE expression, with the time part when complete is set
    public String formatDBDate(Date date, boolean complete)
        throws BackendException
    {
        // A null date returns null instead of SQL text.
        if(date == null)
            return null;
        // The Calendar fields read are 5 (day of month), 2 (month, zero-based, hence the +1) and 1
        // (year). Day 5 with month index 2 starts the text with "5/3/" followed by the year.
        // Numbers are not zero-padded.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        StringBuffer date_SQL = new StringBuffer("TO_DATE('");
        date_SQL.append((new StringBuilder(String.valueOf(String.valueOf((new StringBuilder(String.valueOf(String.valueOf(c.get(5)))).append("/").append(c.get(2) + 1).toString())).concat((new StringBuilder("/")).append(c.get(1)).toString())))).toString());
        if(complete)
        {
            date_SQL.append(" ");
            // Fields 11, 12 and 13 are hour of day (0–23), minute and second, matching the
            // hh24:mi:ss mask added below. For example 14, 7 and 9 give "14:7:9".
            date_SQL.append((new StringBuilder(String.valueOf(String.valueOf((new StringBuilder(String.valueOf(String.valueOf(c.get(11)))).append(":").append(c.get(12)).toString())).concat((new StringBuilder(":")).append(c.get(13)).toString())))).toString());
        }
        // The mask follows the same order as the text, so the result looks like TO_DATE('d/m/yyyy
        // h:m:s','dd/MM/yyyy hh24:mi:ss'), with the time parts only when complete is set.
        date_SQL.append("','");
        date_SQL.append("dd/MM/yyyy");
        if(complete)
        {
            date_SQL.append(" ");
            date_SQL.append("hh24:mi:ss");
        }
        date_SQL.append("')");
        return date_SQL.toString();
    }

    /**
     * Returns idFiglio followed by its ancestors, nearest first. The walk climbs parents from
     * idFiglio and orders by level, where level 1 is idFiglio itself. Example: 7 with parent 4,
     * whose parent is 2, gives [7, 4, 2]. An id with no matching row gives an empty list. A
     * failure is logged and rethrown as BackendException 0. The finally block closes the result
     * set on both paths.
     */
    public List<Long> findIDOUParent(Long idFiglio, CntSQL cntSQL)
        throws BackendException
    {
        Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("Method findIDOUParent");
        StringBuffer sb = new StringBuffer();
        // level is selected as well because, with select distinct, Oracle only allows ordering by
        // expressions in the select list. Removing it would break the order by.
        sb.append((new StringBuilder("select distinct t.id, level from ")).append(cntSQL.dbUser).append(".organizational_unit t ").toString());
        sb.append("connect by t.id = prior t.parent ");
        sb.append((new StringBuilder("start with t.id = ")).append(idFiglio).toString());
        sb.append(" order by level asc");
        Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug((new StringBuilder("Method findIDOUParent query: ")).append(sb.toString()).toString());
        List<Long> result = new LinkedList<>();
        ResultSet rs = null;
        Long res;
        try
        {
            // Each row contributes column 1, the id; the level value is never read.
            for(rs = cntSQL.getStmt().executeQuery(sb.toString()); rs.next(); result.add(res))
                res = Long.valueOf(rs.getLong(1));

            return result;
        }
        catch(Exception e)
        {
            Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error((new StringBuilder("ERROR ")).append(e.toString()).toString(), e);
            throw new BackendException(0);
        }
        finally
        {
            if(rs != null)
                try
                {
                    rs.close();
                }
                catch(SQLException sqlexception) { }
        }
    }

    /**
     * Applies the same ancestor test as isOUVisible to tasks, but within one environment. The
     * start row and every parent step must have envId. If idPadre is 1 or equals idFiglio, the
     * result is true without a query. HibernateException and SQLException are logged, the set is
     * closed, and the method returns false. Other runtime exceptions propagate.
     */
    public boolean isTaskVisible(Long idPadre, Long idFiglio, Long envId, CntSQL cntSQL)
    {
        Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("Method isTaskVisible");
        if(idPadre.equals(Long.valueOf(1L)))
            return true;
        if(idPadre.equals(idFiglio))
            return true;
        StringBuffer sb = new StringBuffer();
        sb.append((new StringBuilder("select distinct t.id from ")).append(cntSQL.dbUser).append(".task t ").toString());
        sb.append((new StringBuilder("where t.id = ")).append(idPadre).append(" ").toString());
        // The environment test sits inside connect by rather than in where. That stops the climb
        // at the first parent outside envId instead of just hiding that row.
        sb.append((new StringBuilder("connect by t.id = prior t.parent and t.environment = ")).append(envId).append(" ").toString());
        sb.append((new StringBuilder("start with t.id = ")).append(idFiglio).append(" and t.environment = ").append(envId).toString());
        Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug((new StringBuilder("Method isTaskVisible query: ")).append(sb.toString()).toString());
        ResultSet rS = null;
        try
        {
            long t1 = System.currentTimeMillis();
            rS = cntSQL.getStmt().executeQuery(sb.toString());
            if(rS.next())
            {
                rS.close();
                return true;
            }
            rS.close();
            Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug((new StringBuilder("Took: ")).append(System.currentTimeMillis() - t1).toString());
        }
        catch(HibernateException e)
        {
            Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error("", e);
            if(rS != null)
                try
                {
                    rS.close();
                }
                catch(SQLException e1)
                {
                    Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(e1);
                }
        }
        catch(SQLException e)
        {
            Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error("", e);
            if(rS != null)
                try
                {
                    rS.close();
                }
                catch(SQLException e1)
                {
                    Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(e1);
                }
        }
        return false;
    }

    /**
     * Task counterpart of populateOUHier, writing to TMP_JOIN_TASK. Unless forced, it returns if
     * the table already has rows. Task 1 inserts every task of envId. Any other id inserts that
     * task and its descendants within envId. A failed insert becomes DBMSException 702 without
     * logging the statement.
     */
    public void populateTaskHier(Long idTask, Long envId, boolean forceInsert, CntSQL cntSQL)
        throws BackendException
    {
        Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("Method populateTaskHier");
        TmpJoinTask tj = new TmpJoinTask();
        StringBuffer sb = new StringBuffer();
        // The insert prefix is built before the row check; an early return simply discards the
        // buffer.
        sb.append((new StringBuilder("insert into ")).append(cntSQL.dbUser).append(".TMP_JOIN_TASK ").toString());
        if(!forceInsert)
        {
            Paging paging = new Paging();
            paging.setPageSize(5);
            List<?> list = cntSQL.cmdHome.findByCriteria(tj, paging);
            paging = (Paging)list.get(0);
            if(paging.getCount() > 0)
                return;
        }
        if(idTask.equals(Long.valueOf(1L)))
        {
            sb.append((new StringBuilder("select t.id from ")).append(cntSQL.dbUser).append(".task t ").toString());
            sb.append((new StringBuilder("where t.environment = ")).append(envId).toString());
        } else
        {
            sb.append((new StringBuilder("select t.id from ")).append(cntSQL.dbUser).append(".task t ").toString());
            // With the environment condition in connect by, a child in another environment is
            // dropped along with its whole subtree.
            sb.append((new StringBuilder("connect by prior t.id = t.parent and t.environment = ")).append(envId).append(" ").toString());
            sb.append((new StringBuilder("start with t.id = ")).append(idTask).append(" and t.environment = ").append(envId).toString());
        }
        Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug((new StringBuilder("Method populateTaskHier query: ")).append(sb.toString()).toString());
        long t1 = System.currentTimeMillis();
        int i = -1;
        try
        {
            i = cntSQL.getStmt().executeUpdate(sb.toString());
        }
        catch(SQLException e)
        {
            throw new DBMSException(702);
        }
        Log.getLog(cntSQL.dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug((new StringBuilder("Record #")).append(i).append(" inserted in: ").append(System.currentTimeMillis() - t1).append("ms").toString());
    }

    public void createTempTable(int table, CntSQL cntSQL)
        throws BackendException
    {
    }

    public void createTempView(int view, CntSQL cntSQL)
        throws BackendException
    {
    }

    /**
     * Deletes Dispatched_Work_Keys rows whose dispatcher_id is strictly below waitTime. A null
     * waitTime returns before any SQL. A failed delete is logged, not thrown, so the final debug
     * line reports -1 rows.
     */
    public void deleteOldWorkKeys(Long waitTime, CntSQL cntSQL, ILogger logger)
    {
        logger.debug("Method deleteOldWorkKeys");
        if(waitTime == null)
            return;
        StringBuffer sb = new StringBuffer();
        sb.append((new StringBuilder("delete from ")).append(cntSQL.dbUser).append(".Dispatched_Work_Keys t ").toString());
        sb.append((new StringBuilder("where t.dispatcher_id < ")).append(waitTime).append(" ").toString());
        long t1 = System.currentTimeMillis();
        int i = -1;
        try
        {
            i = cntSQL.getStmt().executeUpdate(sb.toString());
        }
        catch(SQLException e)
        {
            logger.error((new StringBuilder("Error during execute query")).append(sb.toString()).toString(), e);
        }
        logger.debug((new StringBuilder("Record #")).append(i).append(" deleted in: ").append(System.currentTimeMillis() - t1).append("ms").toString());
    }

    /**
     * Same delete, but matching dispatcher_id exactly. Null returns without SQL. A failure is
     * logged and the reported count stays -1.
     */
    public void deleteWorkKeysByDispatcher(Long dispatcher_id, CntSQL cntSQL, ILogger logger)
    {
        logger.info("Method deleteWorkKeysByDispatcher");
        if(dispatcher_id == null)
            return;
        StringBuffer sb = new StringBuffer();
        sb.append((new StringBuilder("delete from ")).append(cntSQL.dbUser).append(".Dispatched_Work_Keys t ").toString());
        sb.append((new StringBuilder("where t.dispatcher_id = ")).append(dispatcher_id).append(" ").toString());
        long t1 = System.currentTimeMillis();
        int i = -1;
        try
        {
            i = cntSQL.getStmt().executeUpdate(sb.toString());
        }
        catch(SQLException e)
        {
            logger.error((new StringBuilder("Error during execute query")).append(sb.toString()).toString(), e);
        }
        logger.info((new StringBuilder("Record #")).append(i).append(" deleted in: ").append(System.currentTimeMillis() - t1).append("ms").toString());
    }

    /**
     * Releases event_in rows claimed by disp_id by setting dispatcher_id to null. If extTable is
     * null or empty, or idExtTable is null, only idEvent narrows the update, when given. Without
     * idEvent, every row of that dispatcher is released. Otherwise rows must match erc = extTable
     * and ext_table = idExtTable. Example: extTable "X", idExtTable null, idEvent 9 gives
     * dispatcher_id = disp_id and id = 9.
     */
    public void clearWorkEventIN(String extTable, Long idExtTable, Long idEvent, Long disp_id, CntSQL cntSQL, ILogger logger)
    {
        logger.info("Method clearWorkEventIN");
        StringBuffer sb = new StringBuffer();
        sb.append((new StringBuilder("update ")).append(cntSQL.dbUser).append(".event_in t ").toString());
        sb.append("set t.dispatcher_id = null ");
        sb.append("where ");
        // A null disp_id is written as "= null", which matches no row under SQL comparison rules,
        // so nothing is updated.
        sb.append((new StringBuilder("t.dispatcher_id = ")).append(disp_id).append(" ").toString());
        if(extTable == null || "".equals(extTable) || idExtTable == null)
        {
            if(idEvent != null)
                sb.append((new StringBuilder("and t.id = ")).append(idEvent).append(" ").toString());
        } else
        {
            // Single quotes are doubled so a value such as a'b stays inside the string literal.
            sb.append((new StringBuilder("and t.erc = '")).append(extTable.replace("'", "''")).append("' ").toString());
            sb.append((new StringBuilder("and t.ext_table = ")).append(idExtTable).append(" ").toString());
        }
        long t1 = System.currentTimeMillis();
        int i = -1;
        try
        {
            i = cntSQL.getStmt().executeUpdate(sb.toString());
        }
        catch(SQLException e)
        {
            logger.error((new StringBuilder("Error during execute query")).append(sb.toString()).toString(), e);
        }
        logger.info((new StringBuilder("Record #")).append(i).append(" updated in: ").append(System.currentTimeMillis() - t1).append("ms").toString());
    }

    /**
     * Releases every event_internal row held by disp_id, with no further narrowing. Failures are
     * logged, not thrown.
     */
    public void clearWorkEventINTERNAL(String key, Long disp_id, CntSQL cntSQL, ILogger logger)
    {
        logger.info("Method clearWorkEventINTERNAL");
        StringBuffer sb = new StringBuffer();
        sb.append((new StringBuilder("update ")).append(cntSQL.dbUser).append(".event_internal t ").toString());
        sb.append("set t.dispatcher_id = null ");
        sb.append("where ");
        sb.append((new StringBuilder("t.dispatcher_id = ")).append(disp_id).append(" ").toString());
        long t1 = System.currentTimeMillis();
        int i = -1;
        try
        {
            i = cntSQL.getStmt().executeUpdate(sb.toString());
        }
        catch(SQLException e)
        {
            logger.error((new StringBuilder("Error during execute query")).append(sb.toString()).toString(), e);
        }
        logger.info((new StringBuilder("Record #")).append(i).append(" updated in: ").append(System.currentTimeMillis() - t1).append("ms").toString());
    }

    /**
     * Same pattern for event_out. When target is non-empty and userId is set, rows must match
     * target and person. Otherwise idEvent narrows when present; without it, every row of the
     * dispatcher is released.
     */
    public void clearWorkEventOUT(String target, Long userId, Long idEvent, Long disp_id, CntSQL cntSQL, ILogger logger)
    {
        logger.info("Method clearWorkEventOUT");
        StringBuffer sb = new StringBuffer();
        sb.append((new StringBuilder("update ")).append(cntSQL.dbUser).append(".event_out t ").toString());
        sb.append("set t.dispatcher_id = null ");
        sb.append("where ");
        sb.append((new StringBuilder("t.dispatcher_id = ")).append(disp_id).append(" ").toString());
        if(target == null || "".equals(target) || userId == null)
        {
            if(idEvent != null)
                sb.append((new StringBuilder("and t.id = ")).append(idEvent).append(" ").toString());
        } else
        {
            sb.append((new StringBuilder("and t.target = '")).append(target.replace("'", "''")).append("' ").toString());
            sb.append((new StringBuilder("and t.person = ")).append(userId).append(" ").toString());
        }
        long t1 = System.currentTimeMillis();
        int i = -1;
        try
        {
            i = cntSQL.getStmt().executeUpdate(sb.toString());
        }
        catch(SQLException e)
        {
            logger.error((new StringBuilder("Error during execute query")).append(sb.toString()).toString(), e);
        }
        logger.info((new StringBuilder("Record #")).append(i).append(" updated in: ").append(System.currentTimeMillis() - t1).append("ms").toString());
    }

    /**
     * For event_target, it falls back to idEvent, or all rows of disp_id, when target is empty or
     * all of code, groupIdentifier and permissionName are empty. Otherwise target must match. The
     * first non-empty value of code, groupIdentifier, permissionName, in that order, adds one more
     * test. Example: code empty and groupIdentifier "G" give t.attr3 = 'G' and operation 25 to 28.
     */
    public void clearWorkEventTARGET(String target, String code, String groupIdentifier, String permissionName, Long idEvent, Long disp_id, CntSQL cntSQL, ILogger logger)
    {
        logger.info("Method clearWorkEventTARGET");
        StringBuffer sb = new StringBuffer();
        sb.append((new StringBuilder("update ")).append(cntSQL.dbUser).append(".event_target t ").toString());
        sb.append("set t.dispatcher_id = null ");
        sb.append("where ");
        sb.append((new StringBuilder("t.dispatcher_id = ")).append(disp_id).append(" ").toString());
        // && binds tighter than ||, so the test reads: target missing, or code, groupIdentifier
        // and permissionName all missing.
        if(target == null || "".equals(target) || (code == null || "".equals(code)) && (groupIdentifier == null || "".equals(groupIdentifier)) && (permissionName == null || "".equals(permissionName)))
        {
            if(idEvent != null)
                sb.append((new StringBuilder("and t.id = ")).append(idEvent).append(" ").toString());
        } else
        {
            sb.append((new StringBuilder("and t.target = '")).append(target.replace("'", "''")).append("' ").toString());
            if(code != null && !"".equals(code))
            {
                sb.append((new StringBuilder("and t.code = '")).append(code.replace("'", "''")).append("' ").toString());
                // A code match is limited to operation values outside 25..28, while the group and
                // permission branches accept only 25..28. The two kinds of match therefore never
                // cover the same operations.
                sb.append("and (t.operation < 25 or t.operation > 28) ");
            } else
            if(groupIdentifier != null && !"".equals(groupIdentifier))
            {
                sb.append((new StringBuilder("and t.attr3 = '")).append(groupIdentifier.replace("'", "''")).append("' ").toString());
                sb.append("and t.operation > 24 and t.operation < 29 ");
            } else
            if(permissionName != null && !"".equals(permissionName))
            {
                sb.append((new StringBuilder("and t.attr1 = '")).append(permissionName.replace("'", "''")).append("' ").toString());
                sb.append("and t.operation > 24 and t.operation < 29 ");
            }
        }
        long t1 = System.currentTimeMillis();
        int i = -1;
        try
        {
            i = cntSQL.getStmt().executeUpdate(sb.toString());
        }
        catch(SQLException e)
        {
            logger.error((new StringBuilder("Error during execute query")).append(sb.toString()).toString(), e);
        }
        logger.info((new StringBuilder("Record #")).append(i).append(" updated in: ").append(System.currentTimeMillis() - t1).append("ms").toString());
    }

    /**
     * Returns a select of person ids without executing it. If groupId is null, it selects persons
     * whose organizational_unit is null. If hier is set, it selects persons in any unit listed in
     * TMP_JOIN; groupId does not appear in that SQL. Otherwise it selects members of exactly
     * groupId. A ? is left for each attribute that adds a like or equality test, in list order, so
     * the caller must bind values in that order.
     */
    public String findUsersAdvancedSearch(Long groupId, boolean hier, List<UserAttributeBean> userAttributesList, String genericFilterValue, Paging paging, 
            CntSQL cntSQL, ILogger logger) {
    	// PERSON is left joined to USER_ERC so persons with no USER_ERC row still appear. Alias u
    	// serves attributes marked external.
    	String USER_TABLES = (new StringBuilder(String.valueOf(String.valueOf((new StringBuilder(String.valueOf(cntSQL.dbUser))).append(".PERSON p LEFT JOIN ").toString())))).append(cntSQL.dbUser).append(".USER_ERC u ON p.user_erc = u.id ").toString();
    	String TABLES_GROUP = (new StringBuilder(String.valueOf(String.valueOf((new StringBuilder(String.valueOf(String.valueOf(USER_TABLES)))).append(" JOIN ").append(cntSQL.dbUser).append(".GROUP_PERSON gp ").toString())))).append("ON gp.person = p.id ").toString();
    	// Each table string extends the previous one: the base, then GROUP_PERSON, then TMP_JOIN
    	// matched on tmp.code.
    	String TABLES_GROUP_HIER = (new StringBuilder(String.valueOf(String.valueOf((new StringBuilder(String.valueOf(String.valueOf(TABLES_GROUP)))).append(" JOIN ").append(cntSQL.dbUser).append(".TMP_JOIN tmp ").toString())))).append("ON gp.organizational_unit = tmp.code ").toString();
        boolean isPagingSet = paging != null;
        String pageCond = " ";
        // row_number numbers the rows in p.code order inside the inner query so the outer query
        // can cut one page by line_number.
        if (isPagingSet)
            pageCond = ", row_number() over (ORDER BY p.code) line_number ";
        String query = "";
        if (groupId == null)
            query = (new StringBuilder(String.valueOf(String.valueOf(query)))).append("SELECT p.ID ").append(pageCond).append(" FROM ").append(USER_TABLES).append(" WHERE organizational_unit").append(" IS NULL").toString();
        else
        if (hier)
            query = (new StringBuilder(String.valueOf(String.valueOf(query)))).append("SELECT p.ID ").append(pageCond).append(" FROM ").append(TABLES_GROUP_HIER).append(" WHERE 1=1").toString();
        else
        	query = (new StringBuilder(String.valueOf(String.valueOf(query)))).append("SELECT p.ID ").append(pageCond).append(" FROM ").append(TABLES_GROUP).append(" WHERE gp.organizational_unit=").append(groupId).toString();
        String genericFilterCondition = "";
        // The filter value is used as the like pattern exactly as given; no wildcards are added,
        // so without % it must match the whole code, name or surname, ignoring case. Quotes are
        // doubled, and the finished condition goes through turkishLowerCase.
        if (genericFilterValue != null)
        {
            String escapedFilterValue = genericFilterValue.replace("'", "''");
            genericFilterCondition = " and (lower(p.code) like lower('" + escapedFilterValue + "') or ";
            genericFilterCondition = (new StringBuilder(String.valueOf(String.valueOf(genericFilterCondition)))).append("lower(p.name) like lower('").append(escapedFilterValue).append("') or ").toString();
            genericFilterCondition = (new StringBuilder(String.valueOf(String.valueOf(genericFilterCondition)))).append("lower(p.surname) like lower('").append(escapedFilterValue).append("'))").toString();
            genericFilterCondition = SpecificDBQueriesResolution.turkishLowerCase(genericFilterCondition);
        }
        String attributesCondition = "";
        if (userAttributesList != null && !userAttributesList.isEmpty())
        {
            for (UserAttributeBean userAttributeBean : userAttributesList)
            {
                Object value = userAttributeBean.getValue();
                Integer operator = userAttributeBean.getSearchOperator();
                Integer columnType = userAttributeBean.getColumntype();
                // With no operator set, TEXT columns default to 3 (case-insensitive like) and
                // other columns to 4, which ends up in the "= ?" branch.
                if (operator == null)
                    if (columnType.intValue() == DBColumnType.TEXT.getValue())
                        operator = Integer.valueOf(3);
                    else
                        operator = Integer.valueOf(4);
                // operators 5 and 6 (not null / null checks) need no value
                if (value != null || operator.intValue() == 6 || operator.intValue() == 5)
                {
                    // An attribute with a null value is skipped unless its operator is 5 or 6, so
                    // it emits no ?. The column name from getName is written into the SQL text.
                    String column = userAttributeBean.getName();
                    String tablealias = "p";
                    if (userAttributeBean.isExternal())
                        tablealias = "u";
                    String condition = "";
                    // Operator 3 gives a case-insensitive like, 6 gives is null, 5 gives is not
                    // null, and anything else gives equality. Only 3 and the equality case take a
                    // bound value.
                    if (operator.intValue() == 3)
                    {
                        condition = " and lower(" + tablealias + "." + column + ") like lower(?)";
                        condition = SpecificDBQueriesResolution.turkishLowerCase(condition);
                    } else
                    if (operator.intValue() == 6)
                        condition = (new StringBuilder(" and ")).append(tablealias).append(".").append(column).append(" is null").toString();
                    else
                    if (operator.intValue() == 5)
                        condition = (new StringBuilder(" and ")).append(tablealias).append(".").append(column).append(" is not null").toString();
                    else
                        condition = (new StringBuilder(" and ")).append(tablealias).append(".").append(column).append(" = ?").toString();
                    attributesCondition = (new StringBuilder(String.valueOf(String.valueOf(attributesCondition)))).append(condition).toString();
                }
            }

        }
        query = (new StringBuilder(String.valueOf(String.valueOf(query)))).append(genericFilterCondition).append(attributesCondition).toString();
        if (isPagingSet)
        {
            // Page numbers start at 1 and both bounds are inclusive: currentPage 3 with pageSize
            // 20 gives line_number 41 through 60.
            int first = (paging.getCurrentPage() - 1) * paging.getPageSize() + 1;
            int last = paging.getCurrentPage() * paging.getPageSize();
            query = (new StringBuilder("SELECT * FROM ( ")).append(query).append(" ) WHERE line_number BETWEEN ").append(first).append(" AND ").append(last).append("  ORDER BY line_number").toString();
        } else
        {
            // Without paging, the order comes straight from p.code, the same order the row_number
            // window uses when paging.
            query = (new StringBuilder(String.valueOf(String.valueOf(query)))).append(" order by p.code").toString();
        }
        return query;
    }
    
    /**
     * Returns SQL with five placeholders: the dispatcher_id upper bound first, then four state
     * values to exclude. Rows with a null state are kept, and id 1 is never returned.
     */
    public String recoveryHierarchy(CntSQL cntSQL)
    {
        String sql = (new StringBuilder("select h.id from ")).append(cntSQL.dbUser).append(".hierarchy h where h.dispatcher_id < ? and (h.state is null or h.state not in (?,?,?,?)) and h.id > 1").toString();
        return sql;
    }
    
    /**
     * Two placeholders, dispatcher_id first and then id. Because of the id > 1 clause, binding id
     * 1 always returns no row.
     */
    public String recoveryHierarchyDedicated(CntSQL cntSQL)
    {
        String sql = (new StringBuilder("select h.id from ")).append(cntSQL.dbUser).append(".hierarchy h where h.dispatcher_id < ? and h.id = ? and h.id > 1").toString();
        return sql;
    }

	/**
	 * Calls the stored procedure IDEAS_ETL_PKG.MAIN in the given schema. Its one text argument is
	 * the realm property SC_ETL_VALUE for cnt.dbUser, or "C" when unset. The call uses the JDBC
	 * connection of the Hibernate session, not cnt.getStmt(). Any exception is logged by message,
	 * the statement is closed, and DBMSException 0 is thrown.
	 */
	@Override
	public void executeEtl(String schema, CntSQL cnt) throws BackendException {
		String param = RealmSetting.getRealmPropertyValue("SC_ETL_VALUE", cnt.dbUser);
		if (param == null) {
			param = "C";
		}
		// With schema S and the default value this builds: call S.IDEAS_ETL_PKG.MAIN('C').
		String sql = "call " + schema + ".IDEAS_ETL_PKG.MAIN" + "('" + param + "')";
		CallableStatement cS = null;
		try {
			cS = cnt.cmdHome.getSession().connection().prepareCall(sql);
			cS.execute();
			cS.close();
		} catch (Exception ex) {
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
