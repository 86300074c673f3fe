/*
 * Runs a fixed set of stored procedures for entitlement statistics, entitlement hierarchy checks
 * and event processing, and returns their single-column numeric results as lists of Long. Each
 * public method looks up a Hibernate named query whose name is the uppercased database user plus a
 * fixed suffix, then branches on the database type reported by Global. For PostgreSQL and Oracle
 * it runs the named query through Hibernate. For DB2 it takes the query's SQL text and runs it as
 * a JDBC callable statement whose first parameter is a cursor out parameter. Both paths feed the
 * same two private converters, and all methods share the session, database user and logger
 * inherited from SQLH.
 */
package com.jaldefen.profilemanager.backend.dao.procedure;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.toolkit.common.BackendException;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class PMQueries extends SQLH
{
    public static final String COPYRIGHT = 
        "Licensed Materials - Property of Sample Vendor\n" +
                "5725-T18\n" +
                "(C)Copyright Sample Vendor 2014-2016.\n" +
                "US Government Users Restricted Rights - Use, duplication or\n" +
                "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

    /**
     * Hands the logger to SQLH, which owns the logger field that every catch block in this class
     * writes to.
     */
    public PMQueries(ILogger logger)
    {
        super(logger);
    }

    public PMQueries() {
    }

    /**
     * Runs the align-entitlement-stat procedure with no inputs and returns the ids it yields. The
     * result is null if the database type matches none of the cases, or if the DB2 call fails with
     * a Hibernate or SQL exception, because those are logged rather than rethrown.
     */
    public ArrayList<Long> alignEntitlementStat() throws BackendException
    {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        // The query name is built from the connected user, so the mapping must define one query
        // per user. With dbUser "pm" the lookup is "PM_align_entitlement_stat_SP".
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_align_entitlement_stat_SP");
        ArrayList<Long> ret = null;

        // There is no default branch, so for any other database type no procedure runs and the
        // method returns null.
        switch(Global.getDBType()){
            case POSTGRE:
            case ORACLE:
                // On this path the named query returns its rows directly, and each row is cast to
                // Long by the converter.
                ret = objectListToLongArrayList(query.list());
                break;
            case DB2:
                String sql = query.getQueryString();
                CallableStatement stmnt = null;
                try{
                    // The SQL text of the same named query is run as a raw JDBC call on the
                    // session's connection, so DB2 gets a callable statement with an out parameter
                    // instead of a Hibernate result list.
                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    // DB2 cursor type for the result set out parameter
                    stmnt.registerOutParameter(1, -100008);
                    stmnt.execute();
                    // The out parameter is read back as a ResultSet, and its first column becomes
                    // the list. A BackendException thrown by the converter is not caught here, so
                    // it leaves the method, but the finally block still closes the statement.
                    ret = resultSetToLongArrayList((ResultSet) stmnt.getObject(1));
                } catch (HibernateException e) {
                    // Hibernate and SQL failures are logged with an empty message and not
                    // rethrown, leaving ret null for the caller.
                    logger.error("", e);
                }
                catch (SQLException e) {
                    logger.error("", e);
                }
            finally {
                // Close errors are ignored, so a failure while closing cannot replace a result
                // that was already computed.
                try {
                    if(stmnt != null)
                        stmnt.close();
                } catch (SQLException e) {
                }

            }
        }

        return ret;
    }

    /**
     * Follows the same lookup, branch and conversion steps as alignEntitlementStat, using the
     * calc-assigned-number procedure. It returns null on a caught failure or an unmatched database
     * type.
     */
    public ArrayList<Long> calcAssignedEntitlement() throws BackendException
    {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_calc_assigned_number_SP");
        ArrayList<Long> ret = null;

        switch(Global.getDBType()){
            case POSTGRE:
            case ORACLE:
                ret = objectListToLongArrayList(query.list());
                break;
            case DB2:
                String sql = query.getQueryString();
                CallableStatement stmnt = null;
                try{
                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    // DB2 cursor type for the result set out parameter
                    stmnt.registerOutParameter(1, -100008);
                    stmnt.execute();
                    ret = resultSetToLongArrayList((ResultSet) stmnt.getObject(1));
                } catch (HibernateException e) {
                    logger.error("", e);
                }
                catch (SQLException e) {
                    logger.error("", e);
                }
                finally {
                    try {
                        if(stmnt != null)
                            stmnt.close();
                    } catch (SQLException e) {
                    }
                }
        }

        return ret;
    }

    /**
     * Calls the calc-used-number procedure with no inputs. Failure and unmatched-type cases give
     * null, as in the methods above.
     */
    public ArrayList<Long> calcUsedEntitlement() throws BackendException
    {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_calc_used_number_SP");
        ArrayList<Long> ret = null;

        switch(Global.getDBType()){
            case POSTGRE:
            case ORACLE:
                ret = objectListToLongArrayList(query.list());
                break;
            case DB2:
                String sql = query.getQueryString();
                CallableStatement stmnt = null;
                try{
                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    // DB2 cursor type for the result set out parameter
                    stmnt.registerOutParameter(1, -100008);
                    stmnt.execute();
                    ret = resultSetToLongArrayList((ResultSet) stmnt.getObject(1));
                } catch (HibernateException e) {
                    logger.error("", e);
                }
                catch (SQLException e) {
                    logger.error("", e);
                }
                finally {
                    try {
                        if(stmnt != null)
                            stmnt.close();
                    } catch (SQLException e) {
                    }
                }
        }

        return ret;
    }

    /**
     * Calls the calc-not-using-ou-number procedure with no inputs and returns its id list, or null
     * under the same conditions as the other parameterless calls.
     */
    public ArrayList<Long> calcOuNotUsingEntitlement() throws BackendException
    {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_calc_not_using_ou_number_SP");
        ArrayList<Long> ret = null;

        switch(Global.getDBType()){
            case POSTGRE:
            case ORACLE:
                ret = objectListToLongArrayList(query.list());
                break;
            case DB2:
                String sql = query.getQueryString();
                CallableStatement stmnt = null;
                try{
                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    // DB2 cursor type for the result set out parameter
                    stmnt.registerOutParameter(1, -100008);
                    stmnt.execute();
                    ret = resultSetToLongArrayList((ResultSet) stmnt.getObject(1));
                } catch (HibernateException e) {
                    logger.error("", e);
                }
                catch (SQLException e) {
                    logger.error("", e);
                }
                finally {
                    try {
                        if(stmnt != null)
                            stmnt.close();
                    } catch (SQLException e) {
                    }
                }
        }

        return ret;
    }

    /**
     * Passes an entitlement id and a published-only flag to the entitlement-parents procedure and
     * returns the ids it yields.
     */
    public ArrayList<Long> getEntitlementParents(Long entitlementId, boolean onlyPublished) throws BackendException
    {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_entitlement_parents_SP");
        ArrayList<Long> ret = null;

        switch(Global.getDBType()){
            case POSTGRE:
            case ORACLE:
                // Parameters are bound by name, so the named query must declare ENTITLEMENT_ID and
                // ONLY_PUBLISHED.
                query.setParameter("ENTITLEMENT_ID", entitlementId);
                // The boolean is sent as a number: true becomes 1 and false becomes 0.
                if(onlyPublished)
                   query.setParameter("ONLY_PUBLISHED", new Long(1));
                else
                   query.setParameter("ONLY_PUBLISHED", new Long(0));                
                ret = objectListToLongArrayList(query.list());
                break;
            case DB2:
                String sql = query.getQueryString();
                CallableStatement stmnt = null;
                try{
                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    // DB2 cursor type for the result set out parameter
                    stmnt.registerOutParameter(1, -100008);
                    // On DB2 the parameters are set by name on the callable statement after the
                    // out parameter is registered. Unboxing with longValue means a null
                    // entitlementId throws NullPointerException, which no catch block here
                    // handles.
                    stmnt.setLong("ENTITLEMENT_ID", entitlementId.longValue());
                    if(onlyPublished)
                       stmnt.setLong("ONLY_PUBLISHED", (new Long(1)).longValue());
                    else
                       stmnt.setLong("ONLY_PUBLISHED", (new Long(0)).longValue());                
                    stmnt.execute();
                    ret = resultSetToLongArrayList((ResultSet) stmnt.getObject(1));
                } catch (HibernateException e) {
                    logger.error("", e);
                }
                catch (SQLException e) {
                    logger.error("", e);
                }
                finally {
                    try {
                        if(stmnt != null)
                            stmnt.close();
                    } catch (SQLException e) {
                    }
                }
        }

        return ret;
    }

    /**
     * Realigns the flattened hierarchy for one entitlement, recording creationUser, and returns
     * the ids the procedure yields.
     */
    public ArrayList<Long> entitlementFlatHierAlign(Long entitlementId, String creationUser) throws BackendException
    {
        // Flushing first writes pending Hibernate changes to the database, so the procedure
        // running on the same connection sees them.
        cntSQL.cmdHome.getSession().flush();

        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        // A null creationUser is replaced with an empty string, so the procedure always receives a
        // non-null user value.
        if(creationUser == null)
            creationUser = "";
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_entitlement_flat_hier_align_SP");
        ArrayList<Long> ret = null;

        switch(Global.getDBType()){
            case POSTGRE:
            case ORACLE:
               query.setParameter("ENTITLEMENT_ID", entitlementId);
               query.setParameter("CREATION_USER", creationUser);
               ret = objectListToLongArrayList(query.list());
               break;
            case DB2:
               String sql = query.getQueryString();
               CallableStatement stmnt = null;
               try{
                   stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                   // DB2 cursor type for the result set out parameter
                   stmnt.registerOutParameter(1, -100008);
                   stmnt.setLong("ENTITLEMENT_ID", entitlementId.longValue());
                   // Unlike the numeric parameters, CREATION_USER is bound as a string.
                   stmnt.setString("CREATION_USER", creationUser);
                   stmnt.execute();
                   ret = resultSetToLongArrayList((ResultSet) stmnt.getObject(1));
               } catch (HibernateException e) {
                   logger.error("", e);
               }
               catch (SQLException e) {
                   logger.error("", e);
               }
               finally {
                  try {
                     if(stmnt != null)
                        stmnt.close();
                   } catch (SQLException e) {
                   }
              }
        }
 
        return ret;
    }

    /**
     * Sends a parent id and a child id to the check-hierarchy procedure and returns whatever ids
     * it yields. Both ids must be non-null on the DB2 path because they are unboxed.
     */
    public ArrayList<Long> checkHierarchy(Long parentId, Long childId) throws BackendException
    {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_check_hierarchy_SP");
        ArrayList<Long> ret = null;

        switch(Global.getDBType()){
            case POSTGRE:
            case ORACLE:
                query.setParameter("PARENT_ID", parentId);
                query.setParameter("CHILD_ID", childId);
                ret = objectListToLongArrayList(query.list());
                break;
            case DB2:
                String sql = query.getQueryString();
                CallableStatement stmnt = null;
                try{
                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    // DB2 cursor type for the result set out parameter
                    stmnt.registerOutParameter(1, -100008);
                    stmnt.setLong("PARENT_ID", parentId.longValue());
                    stmnt.setLong("CHILD_ID", childId.longValue());
                    stmnt.execute();
                    ret = resultSetToLongArrayList((ResultSet) stmnt.getObject(1));
                } catch (HibernateException e) {
                    logger.error("", e);
                }
                catch (SQLException e) {
                    logger.error("", e);
                }
                finally {
                    try {
                        if(stmnt != null)
                            stmnt.close();
                    } catch (SQLException e) {
                    }
                }
        }

        return ret;
    }

    /**
     * Runs the event-out procedure with an event count and a block size, and reports only whether
     * it returned any rows.
     */
    public boolean prcEventOut(int numEvent, int secBlock) throws BackendException
    {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_prc_event_out_SP");
        // Starting at -1 means a caught DB2 failure or an unmatched database type falls through to
        // a false result.
        int returnValue = -1;

        switch(Global.getDBType()){
            case POSTGRE:
            case ORACLE:
                query.setInteger("NUM_EVENT", numEvent);
                query.setInteger("SEC_BLOCK", secBlock);
                // Only the row count is used, so the row values are never converted.
                returnValue =  query.list().size();
                break;
            case DB2:
                String sql = query.getQueryString();
                CallableStatement stmnt = null;
                try{
                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    // DB2 cursor type for the result set out parameter
                    stmnt.registerOutParameter(1, -100008);
                    // The int arguments are widened to long for the callable statement.
                    stmnt.setLong("NUM_EVENT", numEvent);
                    stmnt.setLong("SEC_BLOCK", secBlock);
                    stmnt.execute();
                    // The list is built only to be counted. For example, three returned rows give
                    // returnValue 3 and a true result.
                    ArrayList<Long> ret = resultSetToLongArrayList((ResultSet) stmnt.getObject(1));
                    returnValue =  ret.size();
                } catch (HibernateException e) {
                    logger.error("", e);
                }
                catch (SQLException e) {
                    logger.error("", e);
                }
                finally {
                    try {
                        if(stmnt != null)
                            stmnt.close();
                    } catch (SQLException e) {
                    }
                }
        }

        // Zero rows and the -1 start value both give false.
        if(returnValue > 0)
            return true;
        else
            return false;

    }

    /**
     * Copies a Hibernate result list into a new ArrayList, casting each element to Long. An
     * element of any other type throws ClassCastException. An empty list gives an empty result,
     * not null.
     */
    private ArrayList<Long> objectListToLongArrayList(List<Object> list){
        ArrayList<Long> ret = new ArrayList<Long>();
        for(int i=0; i<list.size(); i++)
            ret.add((Long)list.get(i));
        return ret;
    }

    /**
     * Drains the cursor returned by DB2, reading only column 1 of each row. An SQLException while
     * reading is logged and turned into a BackendException with code 0, which the calling methods
     * do not catch.
     */
    private ArrayList<Long> resultSetToLongArrayList(ResultSet rs) throws BackendException{
        ArrayList<Long> ret = new ArrayList<Long>();
        try {
            while(rs.next()){
                // getLong returns 0 for an SQL NULL, so a null id arrives as 0L rather than null.
                Long l = rs.getLong(1);
                ret.add(l);
            }
        } catch (SQLException e) {
            logger.error("", e);
            throw new BackendException(0);
        }
        return ret;
    }
}
