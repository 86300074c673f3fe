/*
 * Runs select, insert, update and delete on one external database table whose columns are
 * described by Externalmapping objects. setProperties must run first: it reads the table name and
 * the CHECK and KEY queries, and builds a column map keyed by label. openConnection then sets the
 * schema, substitutes it and the table into those queries, and opens one JDBC connection through
 * JNDI or DriverManager. Each data operation turns the caller's ExtInfoBean list into the matching
 * mapping objects and builds SQL with ? placeholders, recording the bound columns in tmpDati. It
 * then binds tmpDati in that order and executes, while commit, rollBack and closeConnection act on
 * the same connection.
 */
package com.jaldefen.event.backend.dao;

import com.jaldefen.event.common.bean.ExtInfoBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.utility.PMDate;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.SessionInfoUtility;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.hibernate.HibernateException;

public class DBInterface {

    public final static String COPYRIGHT =
            "Licensed Materials - Property of Acme Ltd.\n" +
                    "5725-T18\n" +
                    "(C)Copyright Acme Ltd. 2014-2016.\n" +
                    "US Government Users Restricted Rights - Use, duplication or\n" +
                    "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

    /**
     * Raw CHECK query from the properties, kept so that openConnection can substitute the schema
     * and table into it.
     */
    private String queryCheckOriginalValue;

    /**
     * Raw KEY query, kept for the same substitution; buildQuery writes the result into queryKey.
     */
    private String queryKeyOriginalValue;

    private String queryCheck;

    /**
     * KEY query with the schema and table filled in. setKey runs it with no parameters, and only
     * when it is non-empty.
     */
    private String queryKey;

    /**
     * The mapping whose defaultOption is 1, set by setSelectedUserData. insert, update and delete
     * each require it among the columns they receive.
     */
    private Externalmapping extKey;

    /**
     * Columns in the order of the ? placeholders of the statement built last. Every build method
     * resets it and setPreparedStmt binds from it, so each statement must be built and then bound
     * before another is built.
     */
    private ArrayList<Externalmapping> tmpDati;
    
    private transient ILogger logger = Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE);

    private Properties prop;

    // CONNECTION
    private java.sql.Connection connection = null;
    /**
     * Mappings keyed by trimmed, upper-cased label. A caller's bean name must match this form
     * exactly for checkInternal to pick it up.
     */
    private HashMap<String, Externalmapping> hMColumName;
    private String extTable; // nome tabella esterna
    private String extDBUser; // schema/utente del db

//------------------------------------------------------
    //                                 Public functions
//------------------------------------------------------

    /**
     * Close DB connection
     *
     */
    public void closeConnection() {
        // Session info is saved with false before closing. The field is not cleared, so the null
        // checks in commit and rollBack still pass after closing.
        if (connection != null) {
            try {
                SessionInfoUtility.saveSessionInfo(connection, this.getClass().getSimpleName(), Thread.currentThread(), false);
                connection.close();
            } catch (SQLException e) {
                logger.error(null, e);
            }
        }
    }

    /**
     * Commit
     *
     */
    public void commit() {
        // Does nothing without a connection. An SQLException is logged and not passed to the
        // caller.
        if (connection != null) {
            try {
                connection.commit();
            } catch (SQLException e) {
                logger.error(null, e);
            }
        }
    }

    /**
     * Rollback
     *
     */
    public void rollBack() {
        if (connection != null) {
            try {
                connection.rollback();
            } catch (SQLException e) {
                logger.error(null, e);
            }
        }
    }

    /**
     * Get the configured columns (label and required flag)
     *
     * @return an not ordered object List of all configured columns
     * @throws BackendException
     */
    public List<ExtInfoBean> getSelectedData() throws BackendException {
        List<ExtInfoBean> result;
        // Builds one bean per mapped column, in the map's iteration order, with only the label and
        // required flag set and no values.
        final ArrayList<Externalmapping> tmp = new ArrayList<Externalmapping>(hMColumName.values());
        result = new ArrayList<ExtInfoBean>();
        for (int i = 0; i < tmp.size(); i++) {
            final Externalmapping eM = tmp.get(i);
            ExtInfoBean ueB = new ExtInfoBean();
            ueB.setName(eM.getLabel());
            ueB.setRequired(eM.getRequired());
            result.add(ueB);
        }
        return result;
    }

    /**
     * Get Multi Row from db using object example to itentify row
     *
     * @param listEI an object List of all parameters used as filter
     * @return an List of extracted row values
     * @throws BackendException
     */
    public List<List<ExtInfoBean>> select(List<ExtInfoBean> listEI) throws BackendException {
        logger.debug("START ");
        // Only beans whose names are mapped become filters. If none match, buildSelect throws
        // DBMSException 657.
        final List<Externalmapping> listEM = checkInternal(listEI);
        final String query = buildSelect(listEM);
        logger.debug("SELECT: " + query);
        ResultSet rS = null;
        PreparedStatement pS1 = null;
        try {
            pS1 = checkConnection().prepareStatement(query);
            // Binds the filter values that buildSelect just recorded; the build has to come first
            // because both use tmpDati.
            pS1 = setPreparedStmt(pS1);
            rS = pS1.executeQuery();
            final List<List<ExtInfoBean>> listExtInfo = loadMultiRow(rS);
            logger.debug("STOP ");
            return listExtInfo;
        } catch (BackendException ex) {
            logger.error(query, ex);
            throw ex;
        } catch (Exception ex) {
            logger.error(query, ex);
            throw new DBMSException(657);
        } finally {
            try {
                if (rS != null)
                    rS.close();
            } catch (Exception e1) {
            }
            try {
                if (pS1 != null)
                    pS1.close();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Insert into DB from object example
     *
     * @param listEI object List of all parameters values
     * @return the extracted key
     */
    public ExtInfoBean insert(List<ExtInfoBean> listEI) throws BackendException {
        // A null or empty list returns null before any key lookup or SQL is run.
        if (listEI == null || listEI.isEmpty())
            return null;

        logger.debug("START ");
        // setKey may add a key bean to the caller's list and fill it from the KEY query, so the
        // next step picks up the key as a column value. It returns null when no KEY query is set.
        final ExtInfoBean extKey = setKey(listEI);
        final List<Externalmapping> listEM = checkInternal(listEI);
        final String query = buildInsert(listEM);
        logger.debug("INSERT: " + query);

        PreparedStatement pS1 = null;
        try {
            pS1 = checkConnection().prepareStatement(query);
            pS1 = setPreparedStmt(pS1);
            pS1.execute();
            logger.debug("STOP ");
            return extKey;
        } catch (Exception ex) {
            logger.error(ex);
            throw new DBMSException(658);
        } finally {
            try {
                if (pS1 != null)
                    pS1.close();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Update DB using object example
     *
     * @param listEI is a object List of all parameters values
     */
    public void update(List<ExtInfoBean> listEI) throws BackendException {
        logger.debug("START ");
        // The beans must include the key, which goes into the where clause. Other columns with a
        // null value are left out of the set list.
        final List<Externalmapping> listEM = checkInternal(listEI);
        final String query = buildUpdate(listEM);
        logger.debug("UPDATE: " + query);
        PreparedStatement pS1 = null;
        try {
            pS1 = checkConnection().prepareStatement(query);
            pS1 = setPreparedStmt(pS1);
            pS1.execute();
            logger.debug("STOP ");
        } catch (Exception ex) {
            logger.error(query, ex);
            throw new DBMSException(656);
        } finally {
            try {
                if (pS1 != null)
                    pS1.close();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Delete all row selected by example object
     *
     * @param extInfo This is object example to delete; this object must contain the key value
     */
    public void delete(ExtInfoBean extInfo) throws BackendException {
        logger.debug("START ");
        // The single bean is wrapped in a list so it goes through the same mapping as the other
        // operations. It must map to the key, or buildDelete throws 654.
        final ArrayList<ExtInfoBean> al = new ArrayList<ExtInfoBean>();
        al.add(extInfo);
        final List<Externalmapping> listEM = checkInternal(al);
        final String query = buildDelete(listEM);
        logger.debug("DELETE: " + query);

        PreparedStatement pS1 = null;
        try {
            pS1 = checkConnection().prepareStatement(query);
            pS1 = setPreparedStmt(pS1);
            pS1.execute();
            logger.debug("STOP ");
        } catch (Exception ex) {
            logger.error(query, ex);
            throw new DBMSException(656);
        } finally {
            try {
                if (pS1 != null)
                    pS1.close();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Call it before first retrieve/store operation
     *
     * @param dbUser
     */
    public void openConnection(String dbUser) throws BackendException {
        logger.debug("START ");
        // The schema and logger are set before buildQuery, so the substituted queries and later
        // log lines use dbUser. setProperties must already have run, because prop and the raw
        // queries come from it.
        extDBUser = dbUser;
        logger = Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE);
        buildQuery(queryCheckOriginalValue, queryKeyOriginalValue, extTable, extDBUser);
        final String jndiName = prop.getProperty("JNDI");
        // A JNDI property takes precedence, even if it is blank. Otherwise URL, USER, PWD and
        // DRIVER must all be non-blank; they are checked in that order, and the first missing one
        // is named in DBMSException 661.
        if (jndiName != null) {
            connection = initJndiConnection(jndiName);
            logger.debug("STOP ");
            return;
        } else {
            final String url = prop.getProperty("URL");
            if (url != null && !url.trim().equalsIgnoreCase("")) {
                final String userid = prop.getProperty("USER");
                if (userid != null && !userid.trim().equalsIgnoreCase("")) {
                    final String pwd = prop.getProperty("PWD");
                    if (pwd != null && !pwd.trim().equalsIgnoreCase("")) {
                        final String driver = prop.getProperty("DRIVER");
                        if (driver != null && !driver.trim().equalsIgnoreCase("")) {
                            connection = initExternalConnection(url, userid, pwd, driver);
                            logger.debug("STOP ");
                            return;
                        } else
                            throw new DBMSException(661, "key 'DRIVER' not found!");
                    } else
                        throw new DBMSException(661, "key 'PWD' not found!");
                } else
                    throw new DBMSException(661, "key 'USER' not found!");
            } else
                throw new DBMSException(661, "key 'URL' not found!");
        }
    }

    /**
     * Primary initialization
     *
     * @param prop
     * @param ol
     * @param log
     * @throws BackendException
     */
    public void setProperties(Properties prop, List<Externalmapping> ol, ILogger log) throws BackendException {
        // logger and prop are stored before any check, so they stay set even when a check below
        // throws.
        this.logger = log;
        this.prop = prop;
        // DB_TABLENAME, then CHECK, then KEY must each be non-blank, otherwise BackendException
        // 661 is thrown and the column map is not rebuilt.
        extTable = prop.getProperty("DB_TABLENAME");
        if (extTable != null && !extTable.trim().equalsIgnoreCase(""))
        {
            queryCheckOriginalValue = prop.getProperty("CHECK");
            if (queryCheckOriginalValue == null || queryCheckOriginalValue.trim().equalsIgnoreCase(""))
                throw new BackendException(661);
        } else
            throw new BackendException(661);


        queryKeyOriginalValue = prop.getProperty("KEY");
        if (queryKeyOriginalValue == null || queryKeyOriginalValue.trim().equalsIgnoreCase(""))
            throw new BackendException(661);

        setSelectedUserData(ol);
    }

//------------------------------------------------------
    //                               Internal functions
//------------------------------------------------------

    /**
     * Function to convert Object Example to mapping list, keeping only names present in the map
     *
     * @param listEI Object example to convert
     * @return list result
     */
    private List<Externalmapping> checkInternal(List<ExtInfoBean> listEI) {
        logger.debug("START ");
        final ArrayList<Externalmapping> alResult = new ArrayList<Externalmapping>();
        // A null list yields an empty list, which makes every build method reject the call.
        if (listEI == null) {
            return alResult;
        }
        for (int i = 0; i < listEI.size(); i++) {
            final ExtInfoBean uEI = listEI.get(i);
            // Names are looked up as given, with no trimming or case change. For example, "emp_id"
            // misses a column stored under "EMP_ID".
            if (!hMColumName.containsKey(uEI.getName()))
                continue;

            final Externalmapping eMNew = hMColumName.get(uEI.getName());
            if (eMNew != null) {
                // The map's own mapping objects are updated in place and returned, so their value
                // and objValue persist until a later call overwrites them. objValue falls back to
                // the string value when the bean has no object value.
                eMNew.setValue(uEI.getValue());
                if (uEI.getObjectValue() == null)
                    eMNew.setObjValue(uEI.getValue());
                else
                    eMNew.setObjValue(uEI.getObjectValue());
                alResult.add(eMNew);
            }
        }
        logger.debug("STOP ");
        return alResult;
    }

    /**
     * Function to populate object result
     *
     * @param rs ResulSet to convert
     * @return
     */
    private List<List<ExtInfoBean>> loadMultiRow(ResultSet rs) throws BackendException {
        final List<List<ExtInfoBean>> result = new ArrayList<List<ExtInfoBean>>();
        try {
            // Each row yields one inner list. All rows share the same column order because the map
            // is not changed while reading.
            while (rs.next()) {
                final List<ExtInfoBean> tmp = loadResultSet(rs);
                result.add(tmp);
            }
        } catch (SQLException ex) {
            logger.error(ex);
            throw new DBMSException(650);
        }
        return result;
    }

    /**
     * Function to populate object result
     *
     * @param rs ResulSet to convert
     * @return
     */
    private List<ExtInfoBean> loadResultSet(ResultSet rs) throws BackendException {
        // Columns are read by label, which matches the alias buildSelect gave each column.
        final ArrayList<Externalmapping> tmp = new ArrayList<Externalmapping>(hMColumName.values());
        List<ExtInfoBean> result;
        result = new ArrayList<ExtInfoBean>();
        for (int i = 0; i < tmp.size(); i++) {
            final Externalmapping eM = tmp.get(i);
            final String colNameTmp = eM.getLabel();
            // Column types other than 0, 1 and 2 produce a bean with null values, as does a null
            // number.
            final int type = eM.getColumnType();
            String value = null;
            Object valueObj = null;
            try {
                // column types: 2 = string, 0 = number, 1 = date
                if (type == 2) {
                    value = rs.getString(colNameTmp);
                    valueObj = value;
                } else if (type == 0) {
                    valueObj = rs.getObject(colNameTmp);
                    // A number column keeps the driver's object, such as a BigDecimal, and uses
                    // its toString as the string value.
                    value = valueObj == null ? null : valueObj + "";
                } else if (type == 1) {
                    // A date column is cast to java.util.Date, so java.sql.Date and Timestamp both
                    // fit. PMDate formats it for the string value, and a plain java.util.Date copy
                    // becomes the object value.
                    final Object obj = rs.getObject(colNameTmp);
                    if (obj != null) {
                        final java.util.Date dSQL = (java.util.Date) obj;
                        value = PMDate.Date2String(dSQL);
                        final java.util.Date d = new Date(dSQL.getTime());
                        valueObj = d;
                    }
                }

            } catch (SQLException ex) {
                // Any read failure aborts the whole row with DBMSException 653.
                logger.error(ex);
                throw new DBMSException(653);
            }

            final ExtInfoBean ueB = new ExtInfoBean();
            ueB.setName(eM.getLabel());
            ueB.setValue(value);
            ueB.setObjectValue(valueObj);
            ueB.setRequired(eM.getRequired());
            result.add(ueB);
        }
        return result;
    }

    /**
     * Fill prepared statement
     *
     * @param prepStmt
     * @return
     */
    private PreparedStatement setPreparedStmt(PreparedStatement prepStmt) throws Exception {
        // Parameter index i + 1 follows tmpDati order, which the build methods set to match the
        // order of the ? marks.
        for (int i = 0; i < tmpDati.size(); i++) {
            final Externalmapping eM = tmpDati.get(i);
            final int type = eM.getColumnType();
            // A type-2 value that is not a String is turned into text: PMDate formats dates, and
            // other values use toString. A null value falls through to the last branch and is
            // bound with setObject.
            if (type == 2 && eM.getObjValue() != null) {
                String currentValue = null;
                if (eM.getObjValue() instanceof String)
                    currentValue = (String) eM.getObjValue();
                else if (eM.getObjValue() instanceof java.util.Date)
                    currentValue = PMDate.Date2String((java.util.Date) eM.getObjValue());
                else
                    currentValue = eM.getObjValue().toString();
                prepStmt.setString(i + 1, currentValue);
            } else if (type == 0) {
                // Example: type 0 with objValue "42" calls setLong(i + 1, 42). A non-numeric
                // string throws NumberFormatException, which the calling operation turns into its
                // own DBMSException.
                if (eM.getObjValue() instanceof String) {
                    final java.lang.Long currentValue = Long.valueOf((String) eM.getObjValue());
                    prepStmt.setLong(i + 1, currentValue);
                } else
                    prepStmt.setObject(i + 1, eM.getObjValue());
            } else if (type == 1) {
                java.util.Date d = null;
                // String dates are parsed by PMDate.String2Date. If that gives null, or the value
                // is neither a String nor a Date, the raw value is bound with setObject.
                if (eM.getObjValue() instanceof String)
                    d = PMDate.String2Date((String) eM.getObjValue());
                else if (eM.getObjValue() instanceof java.util.Date)
                    d = (java.util.Date) eM.getObjValue();
                if (d != null) {
                    final java.sql.Date dSQL = new java.sql.Date(d.getTime());
                    prepStmt.setDate(i + 1, dSQL);
                } else
                    prepStmt.setObject(i + 1, eM.getObjValue());
            } else
                prepStmt.setObject(i + 1, tmpDati.get(i).getObjValue());
        }
        return prepStmt;
    }

    /**
     * Build a select statement
     *
     * @param listEM List of all parameters
     * @return the select statement
     */
    private String buildSelect(List<Externalmapping> listEM) throws BackendException {
        if (listEM == null || listEM.isEmpty())
            throw new DBMSException(657);

        logger.debug("START ");
        tmpDati = new ArrayList<Externalmapping>();
        final StringBuffer selectCondition = new StringBuffer("select ");
        final StringBuffer whereCondition = new StringBuffer(" from " + extDBUser + "." + extTable + " where ");
        // Every mapped column is selected, aliased by its map key. For example, column emp_id with
        // key EMPID gives "emp_id as EMPID".
        final Iterator<String> iter = hMColumName.keySet().iterator();
        boolean nextFirst = false;
        while (iter.hasNext()) {
            final String label = iter.next();
            final Externalmapping eMTmp = hMColumName.get(label);
            final String columnName = eMTmp.getName();
            if (nextFirst)
                selectCondition.append(",");
            selectCondition.append(columnName + " as " + label);
            nextFirst = true;
        }
        // Filters are equality tests joined with "and". Example: filters name and dept give "...
        // where name= ? and dept= ?" with tmpDati [name, dept].
        for (int i = 0; i < listEM.size(); i++) {
            if (i > 0)
                whereCondition.append(" and ");
            final Externalmapping eM = listEM.get(i);
            whereCondition.append(eM.getName() + "= ?");
            tmpDati.add(eM);
        }

        final String select = selectCondition.toString() + whereCondition.toString();
        logger.debug("STOP ");
        return select;
    }

    /**
     * Build an insert statement
     *
     * @param listEM List of all parameters
     * @return the insert statement
     */
    private String buildInsert(List<Externalmapping> listEM) throws BackendException {
        // The key mapping must be among the columns, otherwise DBMSException 654 is thrown. Since
        // checkInternal returns the map's own objects, this holds when a bean named after the
        // key's map entry was supplied.
        if (!listEM.contains(extKey))
            throw new DBMSException(654);

        logger.debug("START ");
        tmpDati = new ArrayList<Externalmapping>();
        final StringBuffer insertCondition = new StringBuffer("insert into " + extDBUser + "." + extTable + " (");
        final StringBuffer valueCondition = new StringBuffer(" values (");
        boolean isFirst = true;

        for (int i = 0; i < listEM.size(); i++) {
            final Externalmapping eM = listEM.get(i);
            final String columnName = eM.getName();

            // Example: id=7, name="x" and age null give "insert into S.T (id,name) values (?,?)"
            // with tmpDati [id, name].
            if (eM.getObjValue() != null) {
                // columns without a value (the key too) are left out

                if (!isFirst) {
                    insertCondition.append(",");
                    valueCondition.append(",");
                }
                insertCondition.append(columnName);
                valueCondition.append("?");
                isFirst = false;
                tmpDati.add(eM);
            }
        }
        insertCondition.append(")");
        valueCondition.append(")");

        logger.debug("STOP ");
        final String insert = insertCondition.toString() + valueCondition.toString();
        return insert;
    }

    /**
     * Build an update statement
     *
     * @param listEM List of all parameters
     * @return the update statement
     */
    private String buildUpdate(List<Externalmapping> listEM) throws BackendException {
        if (!listEM.contains(extKey))
            throw new DBMSException(654);

        logger.debug("START ");
        tmpDati = new ArrayList<Externalmapping>();
        final StringBuffer updateCondition = new StringBuffer("update " + extDBUser + "." + extTable + " set ");
        final StringBuffer whereCondition = new StringBuffer(" where ");
        Externalmapping eMKeyFound = null;
        boolean nextFirst = false;

        for (int i = 0; i < listEM.size(); i++) {
            final Externalmapping eM = listEM.get(i);
            // The key goes into the where clause and is held back from tmpDati until the loop
            // ends.
            if (eM.equals(extKey)) {
                whereCondition.append(extKey.getName() + "= ?");
                eMKeyFound = eM;
            } else {
                final String columnName = eM.getName();
                if (eM.getObjValue() != null) {

                    // non posso concatenare con la virgola perchè in questo modo
                    // da problemi se la chiave mi arriva per prima
                    // pertanto faccio questo controlo
                    if (nextFirst)
                        updateCondition.append(",");
                    updateCondition.append(columnName + "=?");
                    tmpDati.add(eM);
                    nextFirst = true;
                }
            }
        }
        // Appending the key last makes it bind to the final ?, after all the set columns. Example:
        // beans for name, id (the key) and age, with age null, give "update S.T set name=? where
        // id= ?" and tmpDati [name, id].
        tmpDati.add(eMKeyFound);
        logger.debug("STOP ");
        final String update = updateCondition.toString() + whereCondition.toString();
        return update;
    }

    /**
     * Build a delete statement
     *
     * @param listEM List of all parameters
     * @return the delete statement
     */
    private String buildDelete(List<Externalmapping> listEM) throws BackendException {
        if (!listEM.contains(extKey))
            throw new DBMSException(654);

        logger.debug("START ");
        tmpDati = new ArrayList<Externalmapping>();

        final StringBuffer deleteCondition = new StringBuffer("delete from " + extDBUser + "." + extTable + " where ");

        for (int i = 0; i < listEM.size(); i++) {
            final Externalmapping eM = listEM.get(i);
            final String columnName = eM.getName();

            // Only columns with a non-null value become conditions, joined with "and".
            if (eM.getObjValue() != null) {
                if (i > 0)
                    deleteCondition.append(" and ");
                deleteCondition.append(columnName + "=?");
                tmpDati.add(eM);
            }
        }

        logger.debug("STOP ");
        final String delete = deleteCondition.toString();
        return delete;
    }

    /**
     * Set in hashtable name, label, isKey (in list of selected data)
     *
     * @param ol (external info)
     */
    private void setSelectedUserData(List<Externalmapping> ol) throws BackendException {
        logger.debug("START ");
        // The map is rebuilt from scratch. A null or empty list leaves it empty, so later
        // operations find no mapped columns.
        hMColumName = new HashMap<String, Externalmapping>();
        if (ol == null || ol.isEmpty())
            return;
        for (int i = 0; i < ol.size(); i++) {
            final Externalmapping eM = ol.get(i);
            // Example: a mapping named "emp_id" with no label gets the label "emp_id", the value
            // "EMP_ID" and the map key "EMP_ID".
            if (eM.getLabel() == null || eM.getLabel().length() == 0) {
                // qui recupero il label
                eM.setLabel(eM.getName());
            }
            eM.setValue(eM.getLabel().toUpperCase());
            // extKey is only ever assigned here, never cleared. With several defaultOption 1
            // entries the last one wins, and with none it keeps any earlier value.
            if (eM.getDefaultOption() != null && eM.getDefaultOption().longValue() == 1)
                extKey = eM;
            // Labels that are equal after trimming and upper-casing replace earlier entries.
            hMColumName.put(eM.getLabel().trim().toUpperCase(), eM);
        }
        logger.debug("STOP ");
    }

    /**
     * Replace external value in query to check and chiave
     *
     * @param query_check
     * @param query_key
     * @param extTable
     * @param extDBUser
     */
    private void buildQuery(String query_check, String query_key, String extTable, String extDBUser) throws BackendException {
        queryCheck = query_check;
        // Every TA~BLE and DB~USER placeholder is replaced with the table and schema. queryCheck
        // must be non-null here, which setProperties ensures.
        queryCheck = queryCheck.replaceAll("TA~BLE", extTable);
        queryCheck = queryCheck.replaceAll("DB~USER", extDBUser);

        queryKey = query_key;
        if (queryKey != null) {
            queryKey = queryKey.replaceAll("TA~BLE", extTable);
            queryKey = queryKey.replaceAll("DB~USER", extDBUser);
        }
    }

    /**
     * Function to create connection using external information
     *
     * @param url
     * @param userid
     * @param pwd
     * @param driver
     * @return
     */
    private Connection initExternalConnection(String url, String userid, String pwd, String driver) throws BackendException {
        Connection c1 = null;
        try {
            // The driver class is loaded by name before DriverManager is asked for a connection. A
            // missing class gives DBMSException 660, and a connection error gives 650.
            Class.forName(driver);
            c1 = DriverManager.getConnection(url, userid, pwd);
            // Session info is saved with true on opening, paired with the false saved in
            // closeConnection.
            SessionInfoUtility.saveSessionInfo(c1, this.getClass().getSimpleName(), Thread.currentThread(), true);
        } catch (ClassNotFoundException ex) {
            logger.error(ex);
            throw new DBMSException(660);
        } catch (SQLException ex) {
            logger.error(ex);
            throw new DBMSException(650);
        }

        return c1;
    }

    /**
     * Retrieve the datasource associated with jndiNameDB
     *
     * @param jndiNameDB
     * @return
     */
    private Connection initJndiConnection(String jndiNameDB) throws BackendException {
        Connection c;
        try {
            final InitialContext initCtx = new InitialContext();
            if (jndiNameDB == null)
                throw new BackendException(612);
            // Naming and SQL errors from the lookup or getConnection both become DBMSException
            // 651.
            final DataSource dSource = (DataSource) initCtx.lookup(jndiNameDB);
            c = dSource.getConnection();
            SessionInfoUtility.saveSessionInfo(c, this.getClass().getSimpleName(), Thread.currentThread(), true);
        } catch (NamingException ne) {
            logger.error(ne);
            throw new DBMSException(651);
        } catch (SQLException ex) {
            logger.error(ex);
            throw new DBMSException(651);
        }
        return c;
    }

    /**
     * Function to check connection
     *
     * @return
     */
    private Connection checkConnection() throws BackendException {
        try {
            // Returns the current connection unchanged, which is null if openConnection has not
            // succeeded.
            return connection;
        } catch (HibernateException ex) {
            throw new BackendException(0);
        }
    }

    /**
     * Retrieve the key value for a new row, running the key query when the list has no value for it
     *
     * @param listEI
     * @throws BackendException
     */
    private ExtInfoBean setKey(List<ExtInfoBean> listEI) throws BackendException {

        // Without a KEY query no key is fetched, and insert returns null.
        if (queryKey == null || queryKey.equals("")) {
            return null;
        }

        ExtInfoBean uKey = new ExtInfoBean(); // primary key
        // The probe bean carries the key's trimmed, upper-cased label. contains and indexOf
        // compare it with the caller's beans.
        uKey.setName(extKey.getLabel().trim().toUpperCase()); // names attribute
        // verifico la presenza in lista
        if (listEI.contains(uKey)) {
            // recupero il campo specifico
            final int pos = listEI.indexOf(uKey);
            uKey = listEI.get(pos);
            // A bean that already has a string or object value is used as supplied. A bean without
            // a value is filled in by the query below.
            if (uKey.getValue() != null || uKey.getObjectValue() != null) {
                return uKey;
            }
        } else
            listEI.add(uKey);

        logger.debug("START ");
        ResultSet rS = null;
        Object chiaveExterna = null;
        PreparedStatement pS1 = null;
        try {
            logger.debug("QUERYKEY : " + queryKey);
            pS1 = checkConnection().prepareStatement(queryKey);
            rS = pS1.executeQuery();
            chiaveExterna = null;
            // The query takes no parameters. With several rows the last row's first column wins,
            // and with no rows the value stays null.
            while (rS.next()) {
                chiaveExterna = rS.getObject(1);
            }
            // numeric keys may come back as BigDecimal
            if (chiaveExterna instanceof BigDecimal) {
                final BigDecimal bD = (BigDecimal) chiaveExterna;
                // Example: a BigDecimal of 42 becomes the Long 42.
                chiaveExterna = bD.longValue();
            }
            uKey.setObjectValue(chiaveExterna);

            logger.debug("STOP ");
        } catch (Exception ex) {
            // Any failure while fetching the key, including SQL errors, becomes DBMSException 657.
            logger.error(ex);
            throw new DBMSException(657);
        } finally {
            if (rS != null)
                try {
                    rS.close();
                } catch (Exception e1) {
                }
            if (pS1 != null)
                try {
                    pS1.close();
                } catch (Exception e1) {
                }
        }

        return uKey;
    }
}
