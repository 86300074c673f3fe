package com.jaldefen.profilemanager.backend.ruleengine.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.Repository;
import com.jaldefen.profilemanager.backend.hbean.RepositoryAttribute;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.backend.hbean.event.EventIn;
import com.jaldefen.profilemanager.backend.hbean.event.EventOut;
import com.jaldefen.profilemanager.backend.utility.PMDate;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ExternalInfo;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserErcBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ReadFileCfg;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Per-record loader for the rule engine. Call initProperties() once before any
 * beforeNext/buildNext; the beans it holds describe only the last record processed and are
 * replaced by the next call, so one instance must not serve two records at once.
 */
public class UserErcDao extends SQLH {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * Retrieves the DB information associated with the event action: add,
     * modify, delete, move user. Information is also read from the UserErc
     * table.
     */

    private int EVENT_IN_ADD_USER = 1;
    private int EVENT_IN_MODIFY_USER = 2;
    private int EVENT_IN_REMOVE_USER = 3;
    private int EVENT_IN_MOVE_USER = 12;

    private static String CHECK = "CHECK";
    private static String SELECT = "SELECT";

    private HashMap<String, String> cfgProperties; // ruleengine.xml

    private List<Externalmapping> ueMetaData; // ExternalisedColumn with type
    // and length

    private List<Externalmapping> listEM;// Externalmapping entries of the
    // repository

    private String pmKey; // DB_KEY from RepositoryAttribute

    private String userErcKey; // key column name (or label) from Externalmapping

    // beans created by this class
    private UserBean userBean = null;
    private UserErcBean userErcBean = null;
    private ExternalInfo extInfo = null;
    private OrgUnitBean orgUnitBean = null;
    private AccountBean accountBean = null;
    private Person p;

    public UserErcDao(boolean isScheduled, ILogger logger) {
        super(logger);
        if (isScheduled) {
            // Scheduled runs use operation codes shifted by 100 (add 101, modify 102, remove 103,
            // move 112). Each instance compares EventIn operations against its own shifted set
            // only, so an event carrying an unshifted code matches no branch in a scheduled
            // instance.
            EVENT_IN_ADD_USER += 100;
            EVENT_IN_MODIFY_USER += 100;
            EVENT_IN_REMOVE_USER += 100;
            EVENT_IN_MOVE_USER += 100;
        }
    }

    /**
     * Resets per-record state. userBean and extInfo become empty objects rather than null, so
     * buildExternalInfo can add to them directly; the other beans stay null until a later step
     * fills them.
     */
    private void clear() {
        p = null;
        userErcBean = null;
        userBean = new UserBean();
        extInfo = new ExternalInfo();
        orgUnitBean = null;
        accountBean = null;
    }

    /**
     *
     * All beans are cleared.
     *
     */

    public void beforeNext(EventIn eI) throws Exception {
        logger.debug("START ");
        clear();


        // A remove event reads no UserErc row: the person and its stored external info are loaded
        // later by buildNext through checkPerson; the before flow gets an empty row.
        if (eI.getOperation().intValue() == EVENT_IN_REMOVE_USER) {
            userErcBean = new UserErcBean();
            return;
        }

        // UserErcBean uErcBean; retrieve external user data
        loadUserErc(eI.getExtTable());
        // Must follow loadUserErc, which creates a new userErcBean; EventIn attributes then
        // override the columns loaded from the row.
        mergeUserErcWithEventIn(eI);

        logger.debug("STOP ");
    }

    /**
     * REMOVE USER: the existing person is loaded together with its external
     * information. Otherwise the person is loaded (except on ADD USER), the
     * external information is built and, on ADD USER or MOVE USER, the
     * organizational unit is resolved.
     */
    public void buildNext(EventIn eI) throws Exception {

        logger.debug("START ");

        // Relies on beforeNext having run first for the same event, since the non-remove path
        // reads userErcBean and the userBean filled by clear().
        if (eI.getOperation().intValue() == EVENT_IN_REMOVE_USER) {
            checkPerson(eI.getExtTable(), true);
            logger.debug("STOP ");
            return;
        }

        if (eI.getOperation().intValue() != EVENT_IN_ADD_USER) {
            // On add no person exists yet, so only the other operations look one up by the
            // external table id; a lookup failure aborts the event.
            checkPerson(eI.getExtTable(), false);
        }
        // Runs after checkPerson so mapped values overwrite attributes of the loaded person bean
        // rather than the reverse.
        buildExternalInfo();

        if (eI.getOperation().intValue() == EVENT_IN_ADD_USER || eI.getOperation().intValue() == EVENT_IN_MOVE_USER) {
            // Throws NullPointerException if userErcBean is null, i.e. if beforeNext was not
            // called for this event.
            String code = (String) userErcBean.getAttribute("OU");
            checkOrgUnit(code);
        }


        logger.debug("STOP ");
    }

    /**
     * Build the next status for the account.
     */
    public void buildNext(EventOut eOut) throws Exception {
        logger.debug("START ");

        clear();
        // With no UserErc id only the account is resolved; p stays null, so checkAccount then
        // links a null person when the user id is also null.
        if (eOut.getUserErc() != null) {
            // UserErcBean uErcBean; retrieve external user data
            loadUserErc(eOut.getUserErc());
            checkPersonOut(eOut.getPerson(), true);
        }
        checkAccount(eOut);

        logger.debug("STOP ");
    }

    /**
     * Retrieves the cfgProperties values for CHECK and SELECT, stores the
     * metadata about UserErc and reads the repository key ("pmKey") and the
     * external mapping.
     */
    public void initProperties() throws Exception {

        // Order matters: readUserErcMetaData needs the CHECK query from readCf, and
        // buildExternalInfo later needs both ueMetaData and listEM.
        readCf(); // ruleengine.xml
        readUserErcMetaData(); // runs the CHECK query to read the column
        // metadata
        readExtMap(); // DB_KEY and Externalmapping of the repository

    }

    // ///////////////////////////////////////////////////////////////////
    // PRIVATE
    private void readCf() throws Exception {
        ReadFileCfg readFileConfig = new ReadFileCfg(Global.getDBSubstPath("/accessgovernancecore/backend/"));

        HashMap<String, Object> conf = readFileConfig.readCfg( "ruleengine.xml");

        // The USER_ERC section must define both CHECK and SELECT; a missing key makes the
        // replaceAll calls below throw NullPointerException.
        cfgProperties = (HashMap) conf.get("USER_ERC");

        // substitute DB~USER with the real db user name
        cfgProperties.put(CHECK, cfgProperties.get(CHECK).replaceAll("DB~USER", cntSQL.dbUser));
        cfgProperties.put(SELECT, cfgProperties.get(SELECT).replaceAll("DB~USER", cntSQL.dbUser));

    } // readCf

    /**
     * Retrieve the repository characteristic DB_KEY (pmKey) from the
     * RepositoryAttribute table. Retrieve the Externalmapping entries of the
     * repository; the entry marked as default gives userErcKey.
     *
     * @throws BackendException
     */
    private void readExtMap() throws BackendException {
        Repository repository = new Repository();
        // Repository id 1 is fixed here for both the DB_KEY lookup and the mapping list.
        repository.setId(new Long(1));
        /* REPOSITORY ATTRIBUTE ---------------- */
        RepositoryAttribute repAttr = new RepositoryAttribute();
        repAttr.setRepository(repository);
        repAttr.setName("DB_KEY");
        try {
            // A lookup failure is only logged; repAttr then keeps the search object built above,
            // so pmKey becomes whatever value that object holds rather than an exception being
            // raised.
            repAttr = (RepositoryAttribute) cntSQL.cmdHome.checkID(repAttr, true);
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }
        pmKey = repAttr.getValue();


        /* EXTERNALISED MAPPING ------------------- */
        // GET USER ERC KEY NAME
        Externalmapping extMapp = new Externalmapping();
        extMapp.setRepository(repository);
        // The full mapping list is read before setDefaultOption narrows the criteria, so listEM
        // holds every entry while the checkID below targets only the default one.
        listEM = cntSQL.cmdHome.findByCriteria(extMapp);
        extMapp.setDefaultOption(new Long(1));
        try {
            extMapp = (Externalmapping) cntSQL.cmdHome.checkID(extMapp, true);
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }
        // A non-empty label takes priority over the column name, e.g. name "EMP_ID" with label
        // "Employee" gives userErcKey "Employee".
        userErcKey = extMapp.getName();
        if (extMapp.getLabel() != null && !extMapp.getLabel().equals("")) {
            userErcKey = extMapp.getLabel();
        }

    } // readExtMap


    /**
     * retrieve metadata information executing the statement with prepared statement; for each column
     * of metadata check nullable property; field metadata type (SQL type)
     * transformed into PM type; field metadata size.
     *
     * @throws BackendException
     */
    private void readUserErcMetaData() throws BackendException {
        String query = cfgProperties.get(CHECK);
        PreparedStatement pS = null;
        try {
            pS = cntSQL.cmdHome.getSession().connection().prepareStatement(query);
            // The statement is executed only so that getMetaData returns the column description;
            // no rows are read.
            pS.execute(); // no resultset -> metadata to be extracted

            ResultSetMetaData rsmd = pS.getMetaData();
            int columNumber = rsmd.getColumnCount();
            ueMetaData = new ArrayList<Externalmapping>();

            for (int i = 1; i <= columNumber; i++) {
                String columnName = rsmd.getColumnName(i);
                int nullable = rsmd.isNullable(i);
                int type = rsmd.getColumnType(i);
                int size = rsmd.getColumnDisplaySize(i);

                // Unsupported SQL types are dropped here, so loadUserErc never reads those columns
                // and they never reach userErcBean.
                type = PMDate.getPMType(type);
                if (type == -1) {
                    //couldn't find corresponding type
                    logger.debug("Field not supported: " + columnName + " type: " + rsmd.getColumnType(i));
                    continue;
                }

                Externalmapping eM = new Externalmapping();
                eM.setName(columnName);
                eM.setRequired(new Long(0));
                // Only columns reported as columnNoNulls (0) are marked required; "nullable
                // unknown" (2) counts as optional.
                if (nullable == 0) {
                    eM.setRequired(new Long(1));
                }
                eM.setColumnType(type);
                eM.setColumnSize(size);

                ueMetaData.add(eM);
            }
        } catch (Exception ex) {
            logger.error("ERROR  " + query, ex);
            // Any failure, including a missing CHECK query, surfaces as BackendException 659 with
            // the query text in the log.
            throw new BackendException(659);
        } finally {
            try {
                if (pS != null) {
                    pS.close();
                }
            } catch (Exception ex) {
                // ignore
            }
        }
    }// readUserErcMetaData


    /**
     * userErc information is stored in a UserErcBean bean.
     * Externalised columns are retrieved according to metadata: information type
     * is verified in order to correctly extract values from resultset.
     *
     * @param l
     * @throws BackendException
     */
    private void loadUserErc(Long l) throws BackendException { // id
        userErcBean = new UserErcBean();

        String query = cfgProperties.get(SELECT);
        PreparedStatement pS = null;
        ResultSet rs = null;

        try {
            try {
                pS = cntSQL.cmdHome.getSession().connection().prepareStatement(query);
                // The SELECT query must have exactly one parameter, the UserErc id; only the first
                // row returned is used.
                pS.setLong(1, l);
                rs = pS.executeQuery();
                if (rs.next() == false) {
                    throw new BackendException("UserErc entry not found. ID: " + l);
                }
            } catch (SQLException ex) {
                logger.error("", ex);
                throw new DBMSException(701, "Error in the query to retrieve UserErc information");

            }

            // Values are read by column name using the metadata from the CHECK query, so CHECK and
            // SELECT must return columns with the same names.
            Iterator iter = ueMetaData.iterator(); //List
            while (iter.hasNext()) {
                Externalmapping eM = (Externalmapping) iter.next();
                String colNameTmp = eM.getName();
                int type = eM.getColumnType();

                Object value = null;
                try {
                    if (type == 2) {
                        //type text
                        value = rs.getString(colNameTmp);
                    }
                    if (type == 0) {
                        //type Number
                        value = rs.getLong(colNameTmp);
                        if (rs.wasNull()) {
                            value = null;
                        }
                    }
                    if (type == 1) {
                        //type Date
                        if (rs.getDate(colNameTmp) != null) {
                            value = rs.getDate(colNameTmp);
                        }
                    }
                } catch (SQLException e) {
                    logger.error(e.toString(), e);
                    throw new BackendException(653, "EXT_DB_COLUMN_NOTFOUND -" + colNameTmp + "-");
                }
                // Columns are always set, including null values, so every supported column has an
                // entry in userErcBean.
                userErcBean.setAttribute(colNameTmp, value);
            }//end while

        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
            if (pS != null) {
                try {
                    pS.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
        }
    }// loadUserErc


    /**
     * Each configured EXT_ATTRn key names the UserErc column that the event value replaces; a null
     * event value still overwrites the loaded column.
     */
    private void mergeUserErcWithEventIn(EventIn eI) throws BackendException {
        if (cfgProperties.containsKey("EXT_ATTR1")) {
            String ueColumnName = cfgProperties.get("EXT_ATTR1");
            userErcBean.setAttribute(ueColumnName, eI.getExtAttr1());
        }
        if (cfgProperties.containsKey("EXT_ATTR2")) {
            String ueColumnName = cfgProperties.get("EXT_ATTR2");
            userErcBean.setAttribute(ueColumnName, eI.getExtAttr2());
        }
        if (cfgProperties.containsKey("EXT_ATTR3")) {
            String ueColumnName = cfgProperties.get("EXT_ATTR3");
            userErcBean.setAttribute(ueColumnName, eI.getExtAttr3());
        }
        if (cfgProperties.containsKey("EXT_ATTR4")) {
            String ueColumnName = cfgProperties.get("EXT_ATTR4");
            userErcBean.setAttribute(ueColumnName, eI.getExtAttr4());
        }
        if (cfgProperties.containsKey("EXT_ATTR5")) {
            String ueColumnName = cfgProperties.get("EXT_ATTR5");
            userErcBean.setAttribute(ueColumnName, eI.getExtAttr5());
        }
        if (cfgProperties.containsKey("EXT_ATTR6")) {
            String ueColumnName = cfgProperties.get("EXT_ATTR6");
            userErcBean.setAttribute(ueColumnName, eI.getExtAttr6());
        }
        if (cfgProperties.containsKey("EXT_ATTR7")) {
            String ueColumnName = cfgProperties.get("EXT_ATTR7");
            userErcBean.setAttribute(ueColumnName, eI.getExtAttr7());
        }
        if (cfgProperties.containsKey("EXT_ATTR8")) {
            String ueColumnName = cfgProperties.get("EXT_ATTR8");
            userErcBean.setAttribute(ueColumnName, eI.getExtAttr8());
        }
        if (cfgProperties.containsKey("EXT_ATTR9")) {
            String ueColumnName = cfgProperties.get("EXT_ATTR9");
            userErcBean.setAttribute(ueColumnName, eI.getExtAttr9());
        }
        if (cfgProperties.containsKey("EXT_ATTR10")) {
            String ueColumnName = cfgProperties.get("EXT_ATTR10");
            userErcBean.setAttribute(ueColumnName, eI.getExtAttr10());
        }
    }

    /**
     * externalised information is extracted from the userErcBean created inside
     * this class and assigned to the userBean or to the external information,
     * according to the Externalmapping entries. The key entry (default option)
     * sets the pmKey attribute of userBean and is added to the external
     * information. An entry whose label starts with "_" is assigned to the
     * correspondent person field. Otherwise, the field is added to the
     * ExternalInfo information.
     *
     * @throws BackendException
     */
    private void buildExternalInfo() throws BackendException {
        Iterator i = listEM.iterator();
        while (i.hasNext()) {
            Externalmapping eM = (Externalmapping) i.next();
            logger.debug("[buildExternalInfo] - name " + eM.getName());
            Object value = userErcBean.getAttribute(eM.getName());
            logger.debug("[buildExternalInfo] - value " + value);

            // Throws NullPointerException if a mapping entry has no default option set.
            Boolean isPK = (eM.getDefaultOption().longValue() == 1) ? Boolean.TRUE : Boolean.FALSE;
            if (isPK.booleanValue()) {
                // A null key value leaves pmKey unset on userBean, but the key entry is still
                // added to the external info with a null value.
                if (value != null) {
                    userBean.setAttribute(pmKey, value);
                }

                UserExtInfoBean ueI = new UserExtInfoBean();
                ueI.setName(userErcKey);
                ueI.setKeyName(eM.getName());
                if (value != null) {
                    ueI.setValue(value.toString());
                }
                ueI.setObjectValue(value);
                ueI.setRequired(eM.getRequired());
                ueI.setType(eM.getColumnType());

                extInfo.addUserExtInfo(ueI);
            } else {
                if (eM.getLabel() != null && eM.getLabel().startsWith("_")) {
                    // label "_NAME" maps to the person attribute NAME
                    String pmAttrName = eM.getLabel().substring(1);
                    // A date of birth arriving as text is parsed with PMDate; any other value type
                    // is ignored and the attribute left untouched.
                    if (pmAttrName.equalsIgnoreCase("DATEOFBIRTH")) {
                        if (value instanceof Date) {
                            userBean.setAttribute(pmAttrName, value);
                        } else if (value instanceof String) {
                            Date d = PMDate.String2Date((String) value);
                            userBean.setAttribute(pmAttrName, d);
                        }
                    } else {
                        userBean.setAttribute(pmAttrName, value);
                        if (pmAttrName.equalsIgnoreCase("PERSONTYPE_NAME")) {
                            // Setting the type name clears the type id and description, presumably
                            // so the type is resolved again from the name rather than from stale
                            // values.
                            userBean.setPersontype_id(null);
                            userBean.setPersontype_description(null);
                        }
                    }
                } else {
                    // add extra attributes
                    UserExtInfoBean ueI = new UserExtInfoBean();
                    String tmp;
                    // The display name falls back to the column name when the label is null or
                    // empty, while keyName always keeps the column name.
                    if (eM.getLabel() != null && !eM.getLabel().equals("")) {
                        tmp = eM.getLabel();
                    } else {
                        tmp = eM.getName();
                    }
                    ueI.setName(tmp);
                    ueI.setKeyName(eM.getName());
                    if (value != null) {
                        ueI.setValue(value.toString());
                    } else {
                        ueI.setValue(null);
                    }
                    ueI.setObjectValue(value);
                    ueI.setRequired(eM.getRequired());

                    extInfo.addUserExtInfo(ueI);
                }
            }
        }
    }// buildExternalInfo

    private void checkPerson(Object id, boolean extInfo) throws Exception {
        p = new Person();
        // Looks the person up by the repository key attribute (pmKey) using the external id; zero
        // or several matches both raise the same exception.
        p.setAttribute(pmKey, id);
        try {
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e) {
            logger.error("FindUser", e);
            throw new Exception("User not found or not unique");
        }
        OrganizationalUnit ou = p.getOrganizationalUnit();
        orgUnitBean = (OrgUnitBean) converter.HB2AB(ou);
        userBean = (UserBean) converter.HB2AB(p);
        if (extInfo) {
            // Stored external info replaces the ExternalInfo that clear() created.
            List<UserExtInfoBean> listEI = getExtDBMgr().select(userBean, false);
            this.extInfo = new ExternalInfo();
            this.extInfo.setUserExtInfoList(listEI);
        }
    }

    private void checkPersonOut(Long personId, boolean extInfo) throws Exception {
        p = new Person();
        p.setId(personId);
        try {
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e) {
            logger.error("FindUser", e);
            throw new Exception("User not found or not unique");
        }
        OrganizationalUnit ou = p.getOrganizationalUnit();
        orgUnitBean = (OrgUnitBean) converter.HB2AB(ou);
        userBean = (UserBean) converter.HB2AB(p);
        if (extInfo) {
            List<UserExtInfoBean> listEI = getExtDBMgr().select(userBean, false);
            this.extInfo = new ExternalInfo();
            this.extInfo.setUserExtInfoList(listEI);
        }
    }







    // ///////////////////////////////////////////////////////////////////
    // ORGANIZATIONAL UNIT
    // ///////////////////////////////////////////////////////////////////

    /**
     * Current orgUnitBean: an unknown code yields a new OrgUnit bean with
     * that code as code and name
     *
     * @param code
     * @throws Exception
     */
    private void checkOrgUnit(String code) throws Exception {
        if (code != null && !code.equals("")) {
            OrganizationalUnit ou = new OrganizationalUnit();
            ou.setCode(code);
            List<?> list = cntSQL.cmdHome.findByCriteria(ou);
            // An unknown code does not fail: it yields an unsaved bean whose code and name are
            // both the code, e.g. "HR01" gives code "HR01" and name "HR01".
            if (list == null || list.isEmpty()) {
                // Add a new OrgUnit
                orgUnitBean = new OrgUnitBean();
                orgUnitBean.setCode(code);
                orgUnitBean.setName(code);
            } else {
                // Several units sharing one code abort the event instead of picking one.
                if (list.size() != 1) {
                    throw new Exception("Trova pi\ufffd Unit\ufffd Organizzative con il codice: " + code);
                }
                ou = (OrganizationalUnit) list.get(0);
                orgUnitBean = (OrgUnitBean) converter.HB2AB(ou);
            }
            return;
        }
        // An empty or null code gives a blank OrgUnitBean, never null.
        orgUnitBean = new OrgUnitBean();
    } // checkOrgUnit

    // ///////////////////////////////////////////////////////////////////
    // AGGIORNA ACCOUNT
    // ///////////////////////////////////////////////////////////////////

    private void checkAccount(EventOut eOut) throws Exception {
        // The "NotDefined" target, compared case-insensitively, means no account, so accountBean
        // stays null.
        if ("NotDefined".equalsIgnoreCase(eOut.getTarget())) {
            return;
        }
        Target t = new Target();
        t.setValue(eOut.getTarget());
        t = (Target) cntSQL.cmdHome.checkID(t, true);

        Pwdmanagement pwdmgnt = new Pwdmanagement();
        pwdmgnt.setPwdcfg(t.getPwdcfg());
        pwdmgnt.setCode(eOut.getUserID());
        // Without a user id the account is searched by person as well; the lookup flag false
        // differs from the other checkID calls, which pass true.
        if (eOut.getUserID() == null) {
            pwdmgnt.setPerson(p);
        }
        pwdmgnt = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdmgnt, false);
        accountBean = (AccountBean) converter.HB2AB(pwdmgnt);
    }

    // GETTERS

    public UserBean getUserBean() {
        return userBean;
    }

    public UserErcBean getUserErcBean() {
        return userErcBean;
    }

    public OrgUnitBean getOrgUnitBean() {
        return orgUnitBean;
    }

    public AccountBean getAccountBean() {
        return accountBean;
    }

    public ExternalInfo getExtInfo() {

        return extInfo;
    }
}// end class
