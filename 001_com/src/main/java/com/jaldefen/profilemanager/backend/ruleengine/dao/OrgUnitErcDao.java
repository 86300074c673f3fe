package com.jaldefen.profilemanager.backend.ruleengine.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.event.EventIn;
import com.jaldefen.profilemanager.backend.utility.PMDate;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitErcBean;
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
import java.util.List;

/**
 * 
 * Dao to support rule engine for organizational unit changes
 * 
 * 
 */
public class OrgUnitErcDao extends SQLH {

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n5725-T18\n(C)Copyright Northwind Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";

	private int OPER_ADD_ORGUNIT = 9;
	private int OPER_REMOVE_ORGUNIT = 11;

	private static final String CHECK = "CHECK";
	private static final String SELECT = "SELECT";
	private static final String KEY = "KEY";

	private HashMap<String, String> cfgProperties;

	// in this list I'll store the different columns from the org unit table
	private List<Externalmapping> ueMetaData;

	// this objects key in the PME
	private String pmKey;

	// Current objects
	private OrgUnitBean orgUnit = null;
	private OrgUnitErcBean erc = null;

	public OrgUnitErcDao(boolean isScheduled, ILogger logger) {
		super(logger);
		/**
		 * If it is scheduled install the constant have to be incremented
		 */
		if (isScheduled) {
			// Scheduled events carry operation codes offset by 100, so a scheduled add is compared
			// against 109 and a scheduled remove against 111.
			OPER_ADD_ORGUNIT = OPER_ADD_ORGUNIT + 100;
			OPER_REMOVE_ORGUNIT = OPER_REMOVE_ORGUNIT + 100;
		}
	}

	/**
	 * Both current objects are reset before each event so that state from the previous event never
	 * leaks into the next one.
	 */
	private void clear() {
		erc = null;
		orgUnit = null;
	}

	public void beforeNext(EventIn eI) throws Exception {
		logger.debug("START ");
		clear();
		if (eI.getOperation().intValue() != OPER_REMOVE_ORGUNIT) {
			// Only when the org unit is not being removed
			buildErc(eI);
		}
		logger.debug("STOP ");

	}

	public void buildNext(EventIn eI) throws Exception {
		orgUnit = new OrgUnitBean();
		// The ERC is rebuilt here even when beforeNext already built it, so each call reads the
		// external row again.
		if (eI.getOperation().intValue() != OPER_REMOVE_ORGUNIT) {
			// Only when the org unit is not being removed
			buildErc(eI);
		}
		// For any operation except an add, check() replaces the empty bean created above with the
		// converted stored org unit, so buildOrgUnit then overwrites fields on the existing unit.
		if (eI.getOperation().intValue() != OPER_ADD_ORGUNIT) {
			// Only when the org unit is not being added
			// Check if the org unit exists
			check(eI.getExtTable());
		}
		if (eI.getOperation().intValue() != OPER_REMOVE_ORGUNIT) {
			// Only when the org unit is not being removed
			buildOrgUnit();
		}
	}

	public OrgUnitErcBean getOrgUnitErc() {
		return erc;
	}

	public OrgUnitBean getOrgUnit() {
		return orgUnit;
	}

	public void initProperties() throws Exception {
		readCf();
		readMetaData();
	}

	/**
	 * Read the configuration information from the file
	 * 
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private void readCf() throws Exception {
		// the name of the file is always the same
		ReadFileCfg readFileConfig = new ReadFileCfg(
				Global.getDBSubstPath("/accessgovernancecore/backend/"));
		HashMap<String, Object> conf = readFileConfig
				.readCfg("ruleengine.xml");
		// The ORGUNIT_ERC section must define CHECK and SELECT, otherwise the get calls below fail
		// with a NullPointerException; KEY gives the attribute that holds the external id.
		cfgProperties = (HashMap<String, String>) conf.get("ORGUNIT_ERC");
		// Substitute the DB user placeholder in the queries
		cfgProperties.put(CHECK, cfgProperties.get(CHECK).replaceAll("DB~USER",
				cntSQL.dbUser));
		cfgProperties.put(SELECT, cfgProperties.get(SELECT).replaceAll(
				"DB~USER", cntSQL.dbUser));
		pmKey = cfgProperties.get(KEY);
	}

	/**
	 * Creates an erc object to store the list of the values passed in the event,
	 * this list of value will be used to update the org unit information
	 * 
	 * @param eI
	 * @throws Exception
	 */
	private void buildErc(EventIn eI) throws Exception {
		erc = loadErc(eI.getExtTable());
		// Each EXT_ATTRn entry names an ERC column that is overwritten with the matching event
		// attribute, so event values take precedence over the values loaded from the database.
		if (cfgProperties.containsKey("EXT_ATTR1")) {
			String ueColumnName = cfgProperties.get("EXT_ATTR1");
			erc.setAttribute(ueColumnName, eI.getExtAttr1());
		}
		if (cfgProperties.containsKey("EXT_ATTR2")) {
			String ueColumnName = cfgProperties.get("EXT_ATTR2");
			erc.setAttribute(ueColumnName, eI.getExtAttr2());
		}
		if (cfgProperties.containsKey("EXT_ATTR3")) {
			String ueColumnName = cfgProperties.get("EXT_ATTR3");
			erc.setAttribute(ueColumnName, eI.getExtAttr3());
		}
		if (cfgProperties.containsKey("EXT_ATTR4")) {
			String ueColumnName = cfgProperties.get("EXT_ATTR4");
			erc.setAttribute(ueColumnName, eI.getExtAttr4());
		}
		if (cfgProperties.containsKey("EXT_ATTR5")) {
			String ueColumnName = cfgProperties.get("EXT_ATTR5");
			erc.setAttribute(ueColumnName, eI.getExtAttr5());
		}
		if (cfgProperties.containsKey("EXT_ATTR6")) {
			String ueColumnName = cfgProperties.get("EXT_ATTR6");
			erc.setAttribute(ueColumnName, eI.getExtAttr6());
		}
		if (cfgProperties.containsKey("EXT_ATTR7")) {
			String ueColumnName = cfgProperties.get("EXT_ATTR7");
			erc.setAttribute(ueColumnName, eI.getExtAttr7());
		}
		if (cfgProperties.containsKey("EXT_ATTR8")) {
			String ueColumnName = cfgProperties.get("EXT_ATTR8");
			erc.setAttribute(ueColumnName, eI.getExtAttr8());
		}
		if (cfgProperties.containsKey("EXT_ATTR9")) {
			String ueColumnName = cfgProperties.get("EXT_ATTR9");
			erc.setAttribute(ueColumnName, eI.getExtAttr9());
		}
		if (cfgProperties.containsKey("EXT_ATTR10")) {
			String ueColumnName = cfgProperties.get("EXT_ATTR10");
			erc.setAttribute(ueColumnName, eI.getExtAttr10());
		}
	}

	/**
	 * This method will read all the value associated with the extcode
	 * 
	 * @param extTable
	 * @throws BackendException
	 */
	private OrgUnitErcBean loadErc(Long extTable) throws BackendException {
		PreparedStatement pS = null;
		ResultSet rs = null;
		try {
			OrgUnitErcBean erc = new OrgUnitErcBean();
			String query = cfgProperties.get(SELECT);
			try {
				pS = cntSQL.cmdHome.getSession().connection()
						.prepareStatement(query);
				// The SELECT query must take exactly one parameter, the external table id of the
				// event.
				pS.setLong(1, extTable);
				rs = pS.executeQuery();
				boolean found = rs.next();
				// A missing row is an error; no default ERC is built.
				if (!found) {
					throw new BackendException("OrgUnitErc entry not found");
				}
			} catch (SQLException ex) {
				logger.error("", ex);
				throw new DBMSException(701,
						"Error in the query to retrieve OrgUnitErc information");
			}
			// Values are read by column name using the order and types captured by readMetaData,
			// so initProperties must run before any event is processed.
			for (Externalmapping eM : ueMetaData) {
				String colNameTmp = eM.getName();
				int type = eM.getColumnType();
				String value = null;
				try {
					switch (type) {
					case 0:
						// A null integer column is stored as null, not as "0".
						value = "" + rs.getInt(colNameTmp);
						if (rs.wasNull()) value = null;
						break;
					case 1:
						// A null date column leaves the value null; only non-null dates are
						// formatted with PMDate.
						if (rs.getDate(colNameTmp) != null) {
							Date d = rs.getDate(colNameTmp);
							value = PMDate.Date2String(d);
						}
						break;
					case 2:
						value = rs.getString(colNameTmp);
						break;
					// Types other than 0, 1 and 2 leave the value null, but the column name is
					// still stored in the ERC.
					default:
						break;
					}
				} catch (SQLException ex) {
					logger.error("", ex);
					throw new BackendException(
							653,
							"EXT_DB_COLUMN_NOTFOUND -" + colNameTmp + "-");
				}
				erc.setAttribute(colNameTmp, value);
			}
			return erc;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					logger.error(e);
				}
			if (pS != null)
				try {
					pS.close();
				} catch (Exception e) {
					logger.error(e);
				}
		}
	}

	private void readMetaData() throws BackendException {
		// execute a query on HR db for checking if the table is found and to
		// read the columns
		String query = cfgProperties.get(CHECK);
		PreparedStatement pS = null;
		try {
			pS = cntSQL.cmdHome.getSession().connection()
					.prepareStatement(query);
			// The CHECK query is only run to take its column metadata; its rows are never read.
			pS.execute();
			ResultSetMetaData rsmd = pS.getMetaData();
			int columnNumber = rsmd.getColumnCount();
			String columnName = null;
			ueMetaData = new ArrayList<Externalmapping>();
			// The loop runs from 1 to columnNumber, so every column of the CHECK query is
			// considered for ueMetaData and read by loadErc.
			for (int i = 1; i <= columnNumber; i++) {
				columnName = rsmd.getColumnName(i);
				int nullable = rsmd.isNullable(i);
				int type = rsmd.getColumnType(i);
				int size = rsmd.getColumnDisplaySize(i);
				type = PMDate.getPMType(type);
				// Columns whose SQL type PMDate cannot map are skipped and only logged at debug
				// level.
				if (type == -1)
					logger.debug("Field not supported: "
							+ columnName + " type: "
							+ rsmd.getColumnType(i));
				else {
					Externalmapping eM = new Externalmapping();
					eM.setName(columnName);
					eM.setRequired(0L);
					// Only columns declared NOT NULL are marked as required; an unknown
					// nullability counts as optional.
					if (nullable == ResultSetMetaData.columnNoNulls) {
						eM.setRequired(1L);
					}
					eM.setColumnType(type);
					eM.setColumnSize(size);
					ueMetaData.add(eM);
				}
			}
		} catch (Exception ex) {
			logger.error("ERROR  " + query, ex);
			throw new BackendException(659);
		} finally {
			try {
				if (pS != null) {
					pS.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private void buildOrgUnit() throws Exception {
		// The ERC must contain the columns OU, NAME, DESCRIPTION, ID and PARENT; a missing one
		// gives null on the org unit.
		orgUnit.setCode((String) erc.getAttribute("OU"));
		orgUnit.setName((String) erc.getAttribute("NAME"));
		orgUnit.setDescription((String) erc
				.getAttribute("DESCRIPTION"));
		// set the id
		orgUnit.setAttribute(pmKey, erc.getAttribute("ID"));
		// set the parent
		String parentId = (String) erc.getAttribute("PARENT");
		// An empty or null PARENT leaves the parent unset; otherwise the parent code is resolved
		// to an id through checkID.
		if (parentId != null && parentId.length() > 0) {
			OrganizationalUnit orgUnitParent = new OrganizationalUnit();
			orgUnitParent.setCode(parentId);
			orgUnitParent = (OrganizationalUnit) cntSQL.cmdHome.checkID(
					orgUnitParent, true);
			orgUnit.setParent(orgUnitParent.getId());
		}
	}

	private void check(Long id) throws Exception {
		OrganizationalUnit orgUnitHB = new OrganizationalUnit();
		// The org unit is looked up by its external id stored under the pmKey attribute, not by
		// code.
		orgUnitHB.setAttribute(pmKey, id.toString());
		orgUnitHB = (OrganizationalUnit) cntSQL.cmdHome.checkID(orgUnitHB, true);
		// Convert the one of the DB into the ab
		PmConverterImpl converter = new PmConverterImpl();
		orgUnit = (OrgUnitBean) converter.HB2AB(orgUnitHB);
	}

}
