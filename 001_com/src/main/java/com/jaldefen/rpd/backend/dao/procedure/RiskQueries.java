/*
 * Runs the risk-calculation stored procedures and two bulk counter resets for the backend, each
 * procedure reached through a Hibernate named query whose name is the upper-cased database user
 * plus a fixed suffix. Each procedure method branches on Global.getDBType(): for PostgreSQL and
 * Oracle it binds named parameters on the query and lists its results, while for DB2 it takes the
 * same query's SQL text, prepares it as a JDBC callable statement whose first parameter is an
 * output cursor, and converts that cursor through the private result-set helpers at the bottom.
 * Most procedures yield a list of Long ids; checkRisk, checkRiskLevel and getRiskDetail yield
 * three-column rows instead. Every method works through the session from the inherited cntSQL, and
 * errors are reported through the inherited logger.
 */
package com.jaldefen.rpd.backend.dao.procedure;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.toolkit.common.BackendException;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Takes cntSQL (database user and session home) and logger from ARpdSQLH; apart from the static
 * constant below it holds no state of its own, so each call depends only on its arguments and the
 * shared session.
 */
public class RiskQueries extends ARpdSQLH {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
            + "5725-T18\n" + "(C)Copyright Example Corp. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * The logger handed to the superclass is the one every catch block below writes to.
     */
    public RiskQueries(ILogger logger) {
        super(logger);
    }

    public RiskQueries() {
    }

    /**
     * Calls the init-task procedure with a task id, an environment id and an int entity type, and
     * returns the Long values it produces. The result is null for a database type outside the
     * three handled ones, and also on the DB2 path when a HibernateException or SQLException is
     * caught and logged.
     */
    public ArrayList<Long> initTask(Long taskId, Long environmentId, int type) throws BackendException {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        // The procedure name is built from the database user, so a user "rpd" looks up the named
        // query "RPD_init_task_SP"; a mapping must exist under that exact name.
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_init_task_SP");
        ArrayList<Long> arrayList = null;

        // PostgreSQL and Oracle share one path through Hibernate; DB2 needs its own path because
        // its procedure result comes back as an output cursor rather than as query rows.
        switch (Global.getDBType()) {

            // No break here on purpose: POSTGRE falls through into the ORACLE case.
            case POSTGRE:
            case ORACLE:
                query.setParameter("TASK_ID", taskId);
                query.setParameter("ENVIRONMENT_ID", environmentId);
                query.setParameter("ENTITY_TYPE", type);

                // Each listed element is cast to Long, so the procedure must return one numeric
                // column that Hibernate maps to Long.
                arrayList = objectListToLongArrayList(query.list());

                break;

            case DB2:

                // The DB2 path reuses the SQL text of the same named query, so one mapping serves
                // all three databases.
                String sql = query.getQueryString();

                CallableStatement stmnt = null;
                try {

                    // The JDBC connection comes from the Hibernate session, so the callable
                    // statement runs on the session's connection.
                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    // The cursor must be registered at index 1 before execute(), because
                    // getObject(1) after execution reads the result set from that same slot.
                    stmnt.registerOutParameter(1, -100008); // DB2 cursor
                    // Parameters are bound by name, and the unboxing means taskId and
                    // environmentId must be non-null on this path or a NullPointerException
                    // escapes the catch blocks below.
                    stmnt.setLong("TASK_ID", taskId.longValue());
                    stmnt.setLong("ENVIRONMENT_ID", environmentId.longValue());
                    stmnt.setLong("ENTITY_TYPE", type);

                    stmnt.execute();

                    // If reading the cursor fails, the helper logs and throws BackendException,
                    // which these catch blocks do not handle, so it propagates to the caller after
                    // the finally block closes the statement.
                    arrayList = this.resultSetToLongArrayList((ResultSet)stmnt.getObject(1));

                } catch (HibernateException he) {

                    // After logging, execution continues past the switch with arrayList still
                    // null, which is what the caller receives.
                    logger.error("", he);
                } catch (SQLException sqle) {

                    logger.error("", sqle);
                } finally {
                    // The statement is closed whether the call succeeded or not; a failure while
                    // closing is ignored so it cannot replace the result or the original error.
                    try {
                        if (stmnt != null) {
                            stmnt.close();
                        }
                    } catch (SQLException sqle) {

                    }
                }
                break;

            // An unrecognised database type runs nothing and the method returns null.
            default:

                break;

        }
        return arrayList;
    }

    /**
     * Runs the init-risk-user procedure for one user in one environment and returns the Long
     * values it produces, null on an unhandled database type or on a logged DB2 failure.
     */
    public ArrayList<Long> initRiskUser(Long userId, Long environmentId) throws BackendException {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        // Named query looked up as the upper-cased database user followed by "_init_risk_user_SP".
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_init_risk_user_SP");
        ArrayList<Long> arrayList = null;

        switch (Global.getDBType()) {

            case POSTGRE:
            case ORACLE:
                query.setParameter("USER_ID", userId);
                query.setParameter("ENVIRONMENT_ID", environmentId);

                arrayList = objectListToLongArrayList(query.list());

                break;

            case DB2:

                String sql = query.getQueryString();

                CallableStatement stmnt = null;
                try {

                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    stmnt.registerOutParameter(1, -100008); // DB2 cursor
                    // Both ids are unboxed here, so neither may be null on the DB2 path.
                    stmnt.setLong("USER_ID", userId.longValue());
                    stmnt.setLong("ENVIRONMENT_ID", environmentId.longValue());

                    stmnt.execute();

                    arrayList = this.resultSetToLongArrayList((ResultSet)stmnt.getObject(1));

                } catch (HibernateException he) {

                    logger.error("", he);
                } catch (SQLException sqle) {

                    logger.error("", sqle);
                } finally {
                    try {
                        if (stmnt != null) {
                            stmnt.close();
                        }
                    } catch (SQLException sqle) {

                    }
                }
                break;

            default:

                break;

        }
        return arrayList;
    }

    /**
     * Same as initRiskUser but also passes an employment date, which goes to the procedure as the
     * text the caller supplies; nothing here parses or checks its format.
     */
    public ArrayList<Long> initRiskUserbyEmp(Long userId, Long environmentId, String employmentDate) throws BackendException {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_init_risk_user_by_emp_SP");
        ArrayList<Long> arrayList = null;

        switch (Global.getDBType()) {

            case POSTGRE:
            case ORACLE:
                query.setParameter("USER_ID", userId);
                query.setParameter("ENVIRONMENT_ID", environmentId);
                // The date string is bound unchanged under the EMP_LAST_MOD_TIME parameter name.
                query.setParameter("EMP_LAST_MOD_TIME", employmentDate);

                arrayList = objectListToLongArrayList(query.list());

                break;

            case DB2:

                String sql = query.getQueryString();

                CallableStatement stmnt = null;
                try {

                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    stmnt.registerOutParameter(1, -100008); // DB2 cursor
                    stmnt.setLong("USER_ID", userId.longValue());
                    stmnt.setLong("ENVIRONMENT_ID", environmentId.longValue());
                    // Bound with setString on DB2 as well, so both paths hand the procedure the
                    // same text.
                    stmnt.setString("EMP_LAST_MOD_TIME", employmentDate);

                    stmnt.execute();

                    arrayList = this.resultSetToLongArrayList((ResultSet)stmnt.getObject(1));

                } catch (HibernateException he) {

                    logger.error("", he);
                } catch (SQLException sqle) {

                    logger.error("", sqle);
                } finally {
                    try {
                        if (stmnt != null) {
                            stmnt.close();
                        }
                    } catch (SQLException sqle) {

                    }
                }
                break;

            default:

                break;

        }
        return arrayList;
    }

    /**
     * Runs the init-risk procedure for one organizational unit in one environment and returns the
     * Long values produced, or null as in the other procedure methods.
     */
    public ArrayList<Long> initRiskOu(Long ouId, Long environmentId) throws BackendException {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_init_risk_ou_SP");
        ArrayList<Long> arrayList = null;

        switch (Global.getDBType()) {

            case POSTGRE:
            case ORACLE:
                query.setParameter("OU_ID", ouId);
                query.setParameter("ENVIRONMENT_ID", environmentId);

                arrayList = objectListToLongArrayList(query.list());

                break;

            case DB2:

                String sql = query.getQueryString();

                CallableStatement stmnt = null;
                try {

                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    stmnt.registerOutParameter(1, -100008); // DB2 cursor
                    stmnt.setLong("OU_ID", ouId.longValue());
                    stmnt.setLong("ENVIRONMENT_ID", environmentId.longValue());

                    stmnt.execute();

                    arrayList = this.resultSetToLongArrayList((ResultSet)stmnt.getObject(1));

                } catch (HibernateException he) {

                    logger.error("", he);
                } catch (SQLException sqle) {

                    logger.error("", sqle);
                } finally {
                    try {
                        if (stmnt != null) {
                            stmnt.close();
                        }
                    } catch (SQLException sqle) {

                    }
                }
                break;

            default:

                break;

        }
        return arrayList;
    }

    /**
     * Runs the init-risk-entitlement procedure; the boolean firstLevel is sent to the procedure as
     * a number rather than a boolean, with the same null results on unhandled types and DB2
     * errors.
     */
    public ArrayList<Long> initRiskEntitlement(Long entitlementId, Long environmentId, boolean firstLevel)
            throws BackendException {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_init_risk_entitlement_SP");
        ArrayList<Long> arrayList = null;

        switch (Global.getDBType()) {

            case POSTGRE:
            case ORACLE:
                query.setParameter("ENTITLEMENT_ID", entitlementId);
                query.setParameter("ENVIRONMENT_ID", environmentId);
                // true becomes 1 and false becomes 0, passed as Long so the parameter has the same
                // type on both paths.
                if (firstLevel)
                    query.setParameter("FIRST_LEVEL", new Long(1));
                else
                    query.setParameter("FIRST_LEVEL", new Long(0));

                arrayList = objectListToLongArrayList(query.list());

                break;

            case DB2:

                String sql = query.getQueryString();

                CallableStatement stmnt = null;
                try {

                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    stmnt.registerOutParameter(1, -100008); // DB2 cursor
                    stmnt.setLong("ENTITLEMENT_ID", entitlementId.longValue());
                    stmnt.setLong("ENVIRONMENT_ID", environmentId.longValue());
                    // The DB2 path applies the same 1/0 mapping; the Long is unboxed by setLong.
                    if (firstLevel)
                        stmnt.setLong("FIRST_LEVEL", new Long(1));
                    else
                        stmnt.setLong("FIRST_LEVEL", new Long(0));

                    stmnt.execute();

                    arrayList = this.resultSetToLongArrayList((ResultSet)stmnt.getObject(1));

                } catch (HibernateException he) {

                    logger.error("", he);
                } catch (SQLException sqle) {

                    logger.error("", sqle);
                } finally {
                    try {
                        if (stmnt != null) {
                            stmnt.close();
                        }
                    } catch (SQLException sqle) {

                    }
                }
                break;

            default:

                break;

        }
        return arrayList;
    }

    /**
     * Runs the add/remove-entitlement procedure for an entitlement and an organizational unit,
     * returning the Long values produced. addRemoveEntitlement is passed through unchanged; the
     * value telling add from remove is interpreted only by the procedure.
     */
    protected ArrayList<Long> addRemoveRiskEntitlement(Long environmentId, Long entitlementId,
            Long organizationalUnitId, Long entityType, Long assignmentType, Long addRemoveEntitlement)
            throws BackendException {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        // A missing entity type is sent as 0, and this must happen before binding because the DB2
        // path unboxes it.
        if (entityType == null)
            entityType = new Long(0);
        // A missing assignment type is sent as 1, for the same reason.
        if (assignmentType == null)
            assignmentType = new Long(1);

        // The named query is resolved after the defaults are applied; the order does not affect
        // it, but binding below relies on both defaults being set.
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_add_rem_risk_entitlement_SP");
        ArrayList<Long> arrayList = null;

        switch (Global.getDBType()) {

            case POSTGRE:
            case ORACLE:
                query.setParameter("ENVIRONMENT_ID", environmentId);
                query.setParameter("ENTITLEMENT_ID", entitlementId);
                query.setParameter("OU_ID", organizationalUnitId);
                query.setParameter("ENTITY_TYPE", entityType);
                query.setParameter("ASSIGNMENT_TYPE", assignmentType);
                query.setParameter("ADD_REM_ENT", addRemoveEntitlement);

                arrayList = objectListToLongArrayList(query.list());

                break;

            case DB2:

                String sql = query.getQueryString();

                CallableStatement stmnt = null;
                try {

                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    stmnt.registerOutParameter(1, -100008); // DB2 cursor
                    stmnt.setLong("ENVIRONMENT_ID", environmentId.longValue());
                    stmnt.setLong("ENTITLEMENT_ID", entitlementId.longValue());
                    // Only the DB2 path unboxes organizationalUnitId, so a null there throws
                    // NullPointerException; environmentId, entitlementId and addRemoveEntitlement
                    // have the same requirement.
                    stmnt.setLong("OU_ID", organizationalUnitId.longValue());
                    stmnt.setLong("ENTITY_TYPE", entityType.longValue());
                    stmnt.setLong("ASSIGNMENT_TYPE", assignmentType.longValue());
                    stmnt.setLong("ADD_REM_ENT", addRemoveEntitlement.longValue());

                    stmnt.execute();

                    arrayList = this.resultSetToLongArrayList((ResultSet)stmnt.getObject(1));

                } catch (HibernateException he) {

                    logger.error("", he);
                } catch (SQLException sqle) {

                    logger.error("", sqle);
                } finally {
                    try {
                        if (stmnt != null) {
                            stmnt.close();
                        }
                    } catch (SQLException sqle) {

                    }
                }
                break;

            default:

                break;

        }
        return arrayList;
    }

    /**
     * Runs the profile-group calculation for one person in one environment and returns the Long
     * values produced, or null as the other procedure methods do.
     */
    protected ArrayList<Long> calcProfileGroup(Long personId, Long environmentId) throws BackendException {
        // A null person id is replaced by 0 before either path binds it, so the DB2 unboxing
        // cannot fail on it.
        if (personId == null)
            personId = new Long(0);

        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_calc_profile_group_SP");
        ArrayList<Long> arrayList = null;

        switch (Global.getDBType()) {

            case POSTGRE:
            case ORACLE:
                query.setParameter("ENVIRONMENT_ID", environmentId);
                // The person id is bound under the USER_ID parameter name.
                query.setParameter("USER_ID", personId);

                arrayList = objectListToLongArrayList(query.list());

                break;

            case DB2:

                String sql = query.getQueryString();

                CallableStatement stmnt = null;
                try {

                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    stmnt.registerOutParameter(1, -100008); // DB2 cursor
                    stmnt.setLong("ENVIRONMENT_ID", environmentId.longValue());
                    stmnt.setLong("USER_ID", personId.longValue());

                    stmnt.execute();

                    arrayList = this.resultSetToLongArrayList((ResultSet)stmnt.getObject(1));

                } catch (HibernateException he) {

                    logger.error("", he);
                } catch (SQLException sqle) {

                    logger.error("", sqle);
                } finally {
                    try {
                        if (stmnt != null) {
                            stmnt.close();
                        }
                    } catch (SQLException sqle) {

                    }
                }
                break;

            default:

                break;

        }
        return arrayList;
    }

    /**
     * Runs the check-risk procedure for a domain, environment and risk type, returning its rows as
     * Object arrays rather than as a list of ids.
     */
    public List<Object[]> checkRisk(Long domainId, Long environmentId, Long riskType) throws BackendException {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_check_risk_SP");
        List<Object[]> objectList = null;

        switch (Global.getDBType()) {

            case POSTGRE:
            case ORACLE:
                query.setParameter("DOMAIN_ID", domainId);
                query.setParameter("ENVIRONMENT_ID", environmentId);
                query.setParameter("RISK_TYPE", riskType);

                // The Hibernate result is returned as listed; its element types are whatever the
                // mapping of this named query produces.
                objectList = query.list();

                break;

            case DB2:

                String sql = query.getQueryString();

                CallableStatement stmnt = null;
                try {

                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    stmnt.registerOutParameter(1, -100008); // DB2 cursor
                    stmnt.setLong("DOMAIN_ID", domainId.longValue());
                    stmnt.setLong("ENVIRONMENT_ID", environmentId.longValue());
                    stmnt.setLong("RISK_TYPE", riskType.longValue());

                    stmnt.execute();

                    // Exactly three columns are read from each DB2 cursor row; extra columns are
                    // ignored and fewer cause an SQLException from the helper.
                    objectList = this.resultSetToObjectList((ResultSet)stmnt.getObject(1), 3);

                } catch (HibernateException he) {

                    logger.error("", he);
                } catch (SQLException sqle) {

                    logger.error("", sqle);
                } finally {
                    try {
                        if (stmnt != null) {
                            stmnt.close();
                        }
                    } catch (SQLException sqle) {

                    }
                }
                break;

            default:

                break;

        }
        return objectList;
    }

    /**
     * Same shape as checkRisk but calls the check-risk-level procedure, also returning
     * three-column Object rows.
     */
    public List<Object[]> checkRiskLevel(Long domainId, Long environmentId, Long riskType) throws BackendException {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_check_risk_level_SP");
        List<Object[]> objectList = null;

        switch (Global.getDBType()) {

            case POSTGRE:
            case ORACLE:
                query.setParameter("DOMAIN_ID", domainId);
                query.setParameter("ENVIRONMENT_ID", environmentId);
                query.setParameter("RISK_TYPE", riskType);

                objectList = query.list();

                break;

            case DB2:

                String sql = query.getQueryString();

                CallableStatement stmnt = null;
                try {

                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    stmnt.registerOutParameter(1, -100008); // DB2 cursor
                    stmnt.setLong("DOMAIN_ID", domainId.longValue());
                    stmnt.setLong("ENVIRONMENT_ID", environmentId.longValue());
                    stmnt.setLong("RISK_TYPE", riskType.longValue());

                    stmnt.execute();

                    // Three columns per row, with BigDecimal values narrowed to Long by the
                    // helper.
                    objectList = this.resultSetToObjectList((ResultSet)stmnt.getObject(1), 3);

                } catch (HibernateException he) {

                    logger.error("", he);
                } catch (SQLException sqle) {

                    logger.error("", sqle);
                } finally {
                    try {
                        if (stmnt != null) {
                            stmnt.close();
                        }
                    } catch (SQLException sqle) {

                    }
                }
                break;

            default:

                break;

        }
        return objectList;
    }

    /**
     * Runs the entitlement risk-detail procedure for a domain, environment, risk and task, then
     * converts each three-column row into a Long array of length three.
     */
    public List<Long[]> getRiskDetail(Long domainId, Long environmentId, Long riskId, Long taskId)
            throws BackendException {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        // Named query suffix is "_get_ent_risk_detail_SP", and riskId and taskId are bound as
        // RISK_ID and RISK_TASK_ID.
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_get_ent_risk_detail_SP");
        List<Object[]> objectList = null;

        switch (Global.getDBType()) {

            case POSTGRE:
            case ORACLE:
                query.setParameter("DOMAIN_ID", domainId);
                query.setParameter("ENVIRONMENT_ID", environmentId);
                query.setParameter("RISK_ID", riskId);
                query.setParameter("RISK_TASK_ID", taskId);

                objectList = query.list();

                break;

            case DB2:

                String sql = query.getQueryString();

                CallableStatement stmnt = null;
                try {

                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    stmnt.registerOutParameter(1, -100008); // DB2 cursor
                    stmnt.setLong("DOMAIN_ID", domainId.longValue());
                    stmnt.setLong("ENVIRONMENT_ID", environmentId.longValue());
                    stmnt.setLong("RISK_ID", riskId.longValue());
                    stmnt.setLong("RISK_TASK_ID", taskId.longValue());

                    stmnt.execute();

                    // The DB2 helper already turns BigDecimal columns into Long, which lets the
                    // casts below succeed for DB2 rows.
                    objectList = this.resultSetToObjectList((ResultSet)stmnt.getObject(1), 3);

                } catch (HibernateException he) {

                    logger.error("", he);
                } catch (SQLException sqle) {

                    logger.error("", sqle);
                } finally {
                    try {
                        if (stmnt != null) {
                            stmnt.close();
                        }
                    } catch (SQLException sqle) {

                    }
                }
                break;

            default:

                break;

        }

        // Results are copied into a new list, so the caller gets Long arrays while row order stays
        // the same as the procedure returned.
        List<Long[]> result = new ArrayList<Long[]>();

        // Each row needs at least three elements and the first three must be Long or null; on the
        // Hibernate path they come straight from the mapping, so any other numeric type raises
        // ClassCastException here.
        for (Object[] tmp : objectList) {

            Long[] lTmp = new Long[3];
            lTmp[0] = (Long)tmp[0];
            lTmp[1] = (Long)tmp[1];
            lTmp[2] = (Long)tmp[2];

            result.add(lTmp);
        }

        return result;
    }

    /**
     * Runs the flat task-hierarchy calculation for one environment and returns the Long values it
     * produces, or null on an unhandled database type or logged DB2 failure.
     */
    public ArrayList<Long> calcTaskFlatHier(Long environmentId) throws BackendException {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_task_flat_hier_calc_SP");
        ArrayList<Long> arrayList = null;

        switch (Global.getDBType()) {

            case POSTGRE:
            case ORACLE:
                query.setParameter("ENVIRONMENT_ID", environmentId);

                arrayList = objectListToLongArrayList(query.list());

                break;

            case DB2:

                String sql = query.getQueryString();

                CallableStatement stmnt = null;
                try {

                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    stmnt.registerOutParameter(1, -100008); // DB2 cursor
                    stmnt.setLong("ENVIRONMENT_ID", environmentId.longValue());

                    stmnt.execute();

                    arrayList = this.resultSetToLongArrayList((ResultSet)stmnt.getObject(1));

                } catch (HibernateException he) {

                    logger.error("", he);
                } catch (SQLException sqle) {

                    logger.error("", sqle);
                } finally {
                    try {
                        if (stmnt != null) {
                            stmnt.close();
                        }
                    } catch (SQLException sqle) {

                    }
                }
                break;

            default:

                break;

        }
        return arrayList;
    }

    /**
     * Runs the domain-task calculation for one environment and returns the Long values produced.
     */
    public ArrayList<Long> calculateDomainTask(Long envId) throws BackendException {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        // Flushing first writes pending changes held in the Hibernate session to the database, so
        // the procedure sees entities the caller changed in this session but had not yet saved.
        hbSession.flush();
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_calculate_domain_task_SP");
        ArrayList<Long> arrayList = null;

        switch (Global.getDBType()) {

            case POSTGRE:
            case ORACLE:
                query.setParameter("ENVIRONMENT_ID", envId);

                arrayList = objectListToLongArrayList(query.list());

                break;

            case DB2:

                String sql = query.getQueryString();

                CallableStatement stmnt = null;
                try {

                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    stmnt.registerOutParameter(1, -100008); // DB2 cursor
                    stmnt.setLong("ENVIRONMENT_ID", envId.longValue());

                    stmnt.execute();

                    arrayList = this.resultSetToLongArrayList((ResultSet)stmnt.getObject(1));

                } catch (HibernateException he) {

                    logger.error("", he);
                } catch (SQLException sqle) {

                    logger.error("", sqle);
                } finally {
                    try {
                        if (stmnt != null) {
                            stmnt.close();
                        }
                    } catch (SQLException sqle) {

                    }
                }
                break;

            default:

                break;

        }
        return arrayList;
    }

    /**
     * Runs the person incompatibility alignment for one environment and a modification time,
     * returning the Long values produced; modTime must be non-null on both paths because both
     * dereference it.
     */
    public ArrayList<Long> alignPersonIncomp(Long envId, Calendar modTime) throws BackendException {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_align_person_incomp_SP");
        ArrayList<Long> arrayList = null;

        switch (Global.getDBType()) {

            case POSTGRE:
            case ORACLE:
                query.setParameter("ENVIRONMENT_ID", envId);
                // Hibernate receives the time as a java.util.Date taken from the Calendar.
                query.setParameter("MOD_TIME", modTime.getTime());

                arrayList = objectListToLongArrayList(query.list());

                break;

            case DB2:

                String sql = query.getQueryString();

                CallableStatement stmnt = null;
                try {

                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    stmnt.registerOutParameter(1, -100008); // DB2 cursor
                    stmnt.setLong("ENVIRONMENT_ID", envId.longValue());
                    // DB2 receives a java.sql.Date built from the same millisecond value, bound
                    // with setDate.
                    stmnt.setDate("MOD_TIME", new Date(modTime.getTimeInMillis()));

                    stmnt.execute();

                    arrayList = this.resultSetToLongArrayList((ResultSet)stmnt.getObject(1));

                } catch (HibernateException he) {

                    logger.error("", he);
                } catch (SQLException sqle) {

                    logger.error("", sqle);
                } finally {
                    try {
                        if (stmnt != null) {
                            stmnt.close();
                        }
                    } catch (SQLException sqle) {

                    }
                }
                break;

            default:

                break;

        }
        return arrayList;
    }

    /**
     * Runs the entitlement incompatibility alignment for one environment and modification time;
     * binding and null handling match alignPersonIncomp.
     */
    public ArrayList<Long> alignEntitlementIncomp(Long envId, Calendar modTime) throws BackendException {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_align_entitlement_incomp_SP");
        ArrayList<Long> arrayList = null;

        switch (Global.getDBType()) {

            case POSTGRE:
            case ORACLE:
                query.setParameter("ENVIRONMENT_ID", envId);
                // The Calendar is converted to a java.util.Date for the Hibernate binding.
                query.setParameter("MOD_TIME", modTime.getTime());

                arrayList = objectListToLongArrayList(query.list());

                break;

            case DB2:

                String sql = query.getQueryString();

                CallableStatement stmnt = null;
                try {

                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    stmnt.registerOutParameter(1, -100008); // DB2 cursor
                    stmnt.setLong("ENVIRONMENT_ID", envId.longValue());
                    stmnt.setDate("MOD_TIME", new Date(modTime.getTimeInMillis()));

                    stmnt.execute();

                    arrayList = this.resultSetToLongArrayList((ResultSet)stmnt.getObject(1));

                } catch (HibernateException he) {

                    logger.error("", he);
                } catch (SQLException sqle) {

                    logger.error("", sqle);
                } finally {
                    try {
                        if (stmnt != null) {
                            stmnt.close();
                        }
                    } catch (SQLException sqle) {

                    }
                }
                break;

            default:

                break;

        }
        return arrayList;
    }

    /**
     * Runs the incompatibility alignment backed by the "_align_ou_incomp_SP" named query for one
     * environment and modification time, with the same binding as the other two align methods.
     */
    public ArrayList<Long> alignHierarchyIncomp(Long envId, Calendar modTime) throws BackendException {
        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_align_ou_incomp_SP");
        ArrayList<Long> arrayList = null;

        switch (Global.getDBType()) {

            case POSTGRE:
            case ORACLE:
                query.setParameter("ENVIRONMENT_ID", envId);
                query.setParameter("MOD_TIME", modTime.getTime());

                arrayList = objectListToLongArrayList(query.list());

                break;

            case DB2:

                String sql = query.getQueryString();

                CallableStatement stmnt = null;
                try {

                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    stmnt.registerOutParameter(1, -100008); // DB2 cursor
                    stmnt.setLong("ENVIRONMENT_ID", envId.longValue());
                    // DB2 again gets a java.sql.Date made from the Calendar's milliseconds.
                    stmnt.setDate("MOD_TIME", new Date(modTime.getTimeInMillis()));

                    stmnt.execute();

                    arrayList = this.resultSetToLongArrayList((ResultSet)stmnt.getObject(1));

                } catch (HibernateException he) {

                    logger.error("", he);
                } catch (SQLException sqle) {

                    logger.error("", sqle);
                } finally {
                    try {
                        if (stmnt != null) {
                            stmnt.close();
                        }
                    } catch (SQLException sqle) {

                    }
                }
                break;

            default:

                break;

        }
        return arrayList;
    }

    /**
     * Copies a Hibernate result list into an ArrayList of Long by casting each element, keeping
     * order; an empty list gives an empty result, and an element of another type throws
     * ClassCastException.
     */
    private ArrayList<Long> objectListToLongArrayList(List<Object> list) {
        ArrayList<Long> arrayList = new ArrayList<Long>();

        for (int i = 0; i < list.size(); i++) {
            arrayList.add((Long)list.get(i));
        }

        return arrayList;
    }

    /**
     * Bulk-resets the high, medium and low counters to zero on every row of the given entity in
     * one environment whose lastModTime is earlier than startProcessingDate, stamping those rows
     * with startProcessingDate and a compTime of 0. With operation 1 it also zeroes the three
     * remediation counters.
     */
    public void updateAllNonIllegal(String tableName, int operation, Calendar startProcessingDate,
            Environment env) {
        // tableName is put into the HQL text as the entity name with alias p, so it must name a
        // mapped entity that has all the properties listed.
        String sqlH = "update " + tableName
                + " p set p.high = :high, p.low = :low, p.medium = :medium, p.lastModTime = :lastMod, p.compTime = :compTime";
        // With operation 0 the update sets five properties; with operation 1 it sets eight.
        if (operation == 1) {
            // also reset the remediation counters
            sqlH = sqlH + ", p.underRemediated = :under, p.remediated = :rem, p.overRemediated = :over";
        }
        // Rows already stamped at or after startProcessingDate are excluded, and since the update
        // stamps rows with exactly that value, running it again with the same date leaves them
        // alone.
        sqlH = sqlH + " where p.lastModTime < :lastAnalisys and p.environment = :env";

        // createQuery parses HQL, so property names such as lastModTime refer to entity
        // properties, not column names.
        Query query = cntSQL.cmdHome.getSession().createQuery(sqlH);

        query.setInteger("high", 0);
        query.setInteger("low", 0);
        query.setInteger("medium", 0);
        // lastMod and lastAnalisys receive the same instant, which makes every updated row fail
        // the where condition on a repeated run.
        query.setTimestamp("lastMod", startProcessingDate.getTime());
        query.setTimestamp("lastAnalisys", startProcessingDate.getTime());
        query.setLong("compTime", 0);

        query.setEntity("env", env);

        // These binds must stay under the same condition as the extra set clause, because
        // Hibernate rejects binding a named parameter that the query text does not contain.
        if (operation == 1) {
            query.setLong("under", 0);
            query.setLong("rem", 0);
            query.setLong("over", 0);
        }

        // The bulk update goes straight to the database; entities already loaded in the session
        // keep their old counter values, and the returned row count is not used.
        query.executeUpdate();
    }

    /**
     * Zeroes the high2, medium2 and low2 counters on rows of the given entity in one environment
     * whose compTime is 0, which includes rows that updateAllNonIllegal has just reset when given
     * the same entity name.
     */
    public void updateEntitlementIncomp4Arcs(String tableName, Environment env) {
        String sqlH = "update " + tableName + " p set p.high2 = :high2, p.low2 = :low2, p.medium2 = :medium2";

        // Only compTime and environment filter the rows; no date is checked here.
        sqlH = sqlH + " where p.compTime = :compTime and p.environment = :env";

        Query query = cntSQL.cmdHome.getSession().createQuery(sqlH);

        query.setInteger("high2", 0);
        query.setInteger("low2", 0);
        query.setInteger("medium2", 0);
        query.setLong("compTime", 0);

        // The environment is bound as an entity, so Hibernate compares by its identifier.
        query.setEntity("env", env);

        query.executeUpdate();
    }

    /**
     * Runs the profile-group up-projection procedure with a group id, a group condition and two
     * destination ids, returning the Long values produced; all four must be non-null on the DB2
     * path because each is unboxed.
     */
    public ArrayList<Long> profileGroupUpProjection(Long GroupId, Long GroupCondition, Long DestRootId,
            Long DestParentId) throws BackendException {

        String dbUser = cntSQL.dbUser;
        Session hbSession = cntSQL.cmdHome.getSession();
        // Named query suffix is "_arc_40_pg_up_proj_SP", and each argument goes to a parameter
        // named after it.
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_arc_40_pg_up_proj_SP");
        ArrayList<Long> arrayList = null;

        switch (Global.getDBType()) {

            case POSTGRE:
            case ORACLE:
                query.setParameter("GROUP_ID", GroupId);
                query.setParameter("GROUP_COND", GroupCondition);
                query.setParameter("DEST_ROOT_ID", DestRootId);
                query.setParameter("DEST_PARENT_ID", DestParentId);

                arrayList = objectListToLongArrayList(query.list());

                break;

            case DB2:

                String sql = query.getQueryString();

                CallableStatement stmnt = null;
                try {

                    stmnt = cntSQL.cmdHome.getSession().connection().prepareCall(sql);
                    stmnt.registerOutParameter(1, -100008); // DB2 cursor
                    stmnt.setLong("GROUP_ID", GroupId.longValue());
                    stmnt.setLong("GROUP_COND", GroupCondition.longValue());
                    stmnt.setLong("DEST_ROOT_ID", DestRootId.longValue());
                    stmnt.setLong("DEST_PARENT_ID", DestParentId.longValue());

                    stmnt.execute();

                    arrayList = this.resultSetToLongArrayList((ResultSet)stmnt.getObject(1));

                } catch (HibernateException he) {

                    logger.error("", he);
                } catch (SQLException sqle) {

                    logger.error("", sqle);
                } finally {
                    try {
                        if (stmnt != null) {
                            stmnt.close();
                        }
                    } catch (SQLException sqle) {

                    }
                }
                break;

            default:

                break;

        }
        return arrayList;
    }

    /**
     * Reads the first column of every cursor row as a long, in cursor order; an empty cursor gives
     * an empty list.
     */
    private ArrayList<Long> resultSetToLongArrayList(ResultSet rS) throws BackendException {
        ArrayList<Long> arrayList = new ArrayList<Long>();

        try {
            while (rS.next()) {
                // getLong returns 0 for an SQL NULL, so a null id in the cursor appears here as 0L
                // rather than null.
                Long l = rS.getLong(1);
                arrayList.add(l);
            }
            return arrayList;
        } catch (SQLException sqle) {

            logger.error("", sqle);

            // Any read failure is logged and turned into BackendException(0), so callers see no
            // partial list.
            throw new BackendException(0);
        }
    }

    /**
     * Reads every cursor row into an Object array of the given length, taking columns 1 to length
     * in order; rows are kept in cursor order and an empty cursor gives an empty list.
     */
    private List<Object[]> resultSetToObjectList(ResultSet rS, int length) throws BackendException {
        List<Object[]> listO = new ArrayList<Object[]>();

        try {
            while (rS.next()) {
                Object[] tmp = new Object[length];

                // JDBC columns are 1-based while the array is 0-based, so column i is stored at
                // index i - 1; with length 3, columns 1, 2 and 3 fill indexes 0, 1 and 2.
                for (int i = 1; i <= length; i++) {
                    Object O1 = rS.getObject(i);

                    // BigDecimal values are narrowed with longValue(), which drops any fraction,
                    // so a column value of 42 becomes Long 42 and callers can cast it to Long.
                    if (O1 instanceof BigDecimal)
                        O1 = ((BigDecimal)O1).longValue();

                    tmp[i - 1] = O1;
                }

                listO.add(tmp);
            }
            return listO;
        } catch (SQLException sqle) {

            logger.error("", sqle);

            // As in the Long helper, a failure is logged and rethrown as BackendException(0)
            // instead of returning the rows read so far.
            throw new BackendException(0);
        }
    }

}
