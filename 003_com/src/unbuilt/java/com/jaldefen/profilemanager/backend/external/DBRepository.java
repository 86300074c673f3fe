/*
 * Maps user extension fields onto the columns of one external table through JDBC, building each
 * SQL statement as text at run time. setProperties must run first: it reads table, schema and
 * query-file names, loads the CHECK and KEY queries, and builds the label-to-mapping map.
 * openConnection then obtains a connection either by JNDI lookup or through DriverManager. Each
 * data operation turns beans into mappings with checkInternal, builds SQL with a builder that also
 * refills tmpDati in placeholder order, and binds tmpDati with setPreparedStmt. The mapping
 * objects in the map are changed by every call, and commit, rollback and close are left to the
 * caller.
 */
package com.jaldefen.profilemanager.backend.external;

import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.utility.PMDate;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.toolkit.utility.ReadFileCfg;

import common.errorhandling.PMSecurityException;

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

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;

public class DBRepository implements IExtDBConn {
	private String check = null;
	/**
	 * KEY query with table and schema placeholders filled in; setKey runs it to produce a new key,
	 * and a null or empty value turns key generation off.
	 */
	private String queryKey = null;
	/**
	 * Mapping marked as key (defaultOption true); insert, update and delete refuse to build SQL
	 * when the matched mappings do not contain it.
	 */
	private Externalmapping extKey;
	/**
	 * Mappings in the same order as the "?" placeholders of the last built statement; every
	 * builder replaces it and setPreparedStmt reads it, so a builder must run before binding.
	 */
	private ArrayList<Externalmapping> tmpDati;
	private Logger log;
	private Properties prop;
	private Connection connection = null;
	/**
	 * Keyed by trimmed, upper-cased label; checkInternal looks names up here and SELECT aliases
	 * every column with this label.
	 */
	private HashMap<String, Externalmapping> hMColumName;
	private String extTable;
	private String extDBUser;

	@Override
	public void closeConnection() {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				log.error(null, e);
			}
		}
	}

	@Override
	public void commit() {
		if (connection != null) {
			try {
				connection.commit();
			} catch (SQLException e) {
				log.error(null, e);
			}
		}
	}

	@Override
	public void rollBack() {
		if (connection != null) {
			try {
				connection.rollback();
			} catch (SQLException e) {
				log.error(null, e);
			}
		}
	}

	@Override
	public List<UserExtInfoBean> getSelectedUserData() throws PMSecurityException {
		// Order follows HashMap iteration, not the order of the configured mapping list.
		ArrayList<Externalmapping> tmp = new ArrayList<Externalmapping>(hMColumName.values());
		ArrayList<UserExtInfoBean> result = new ArrayList<UserExtInfoBean>();

		for (int i = 0; i < tmp.size(); i++) {
			Externalmapping eM = tmp.get(i);
			UserExtInfoBean ueB = new UserExtInfoBean();

			ueB.setName((String) eM.getLabel());
			ueB.setRequired((Boolean) eM.getRequired());
			result.add(ueB);
		}

		return result;
	}

	@Override
	public List<UserExtInfoBean> select(UserExtInfoBean userExtInfo) throws PMSecurityException {
		log.debug("START ");
		ArrayList<UserExtInfoBean> al = new ArrayList<UserExtInfoBean>();

		al.add(userExtInfo);

		// A single bean yields at most one mapping, so the WHERE clause holds at most one
		// condition; an unknown name leaves the list empty and buildSelect throws 657.
		List<Externalmapping> listEM = checkInternal(al);
		String query = buildSelect(listEM);

		log.debug("SELECT: " + query);

		PreparedStatement pS = null;
		ResultSet rS = null;

		try {
			// checkConnection returns the field unchanged, so openConnection must have succeeded
			// first; a null connection fails here and ends in the generic 657.
			pS = checkConnection().prepareStatement(query);
			pS = setPreparedStmt(pS);
			rS = pS.executeQuery();

			List<UserExtInfoBean> listExtInfo = loadResultSet(rS);

			log.debug("STOP ");

			return listExtInfo;
		} catch (PMSecurityException ex) {
			log.error(query, ex);
			throw ex;
		} catch (Exception ex) {
			log.error(query, ex);

			throw new PMSecurityException(657);
		} finally {
			try {
				if (rS != null) {
					rS.close();
				}
			} catch (Exception e) {
			}

			try {
				if (pS != null) {
					pS.close();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public UserExtInfoBean insert(List<UserExtInfoBean> listEI) throws PMSecurityException {
		// A null or empty list returns null and never touches the database.
		if ((listEI != null) && !listEI.isEmpty()) {
			log.debug("START ");

			// Runs before checkInternal because setKey may append a key bean to the caller's list,
			// so the generated key is included in the INSERT.
			UserExtInfoBean extKey = setKey(listEI);
			List<Externalmapping> listEM = checkInternal(listEI);
			// Built outside the try, so a 654 for a missing key propagates directly, while
			// failures while preparing, binding or executing all become 658.
			String query = buildInsert(listEM);

			log.debug("INSERT: " + query);

			PreparedStatement pS = null;

			try {
				pS = checkConnection().prepareStatement(query);
				pS = setPreparedStmt(pS);

				pS.execute();
				log.debug("STOP ");

				// The key bean is returned so the caller can learn the generated key; it is null
				// when no KEY query is configured.
				return extKey;
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new PMSecurityException(658);
			} finally {
				try {
					if (pS != null) {
						pS.close();
					}
				} catch (Exception e) {
				}
			}
		} else {
			return null;
		}
	}

	@Override
	public void update(List<UserExtInfoBean> listEI) throws PMSecurityException {
		log.debug("START ");

		List<Externalmapping> listEM = checkInternal(listEI);
		String query = buildUpdate(listEM);

		log.debug("UPDATE: " + query);

		PreparedStatement pS = null;

		try {
			pS = checkConnection().prepareStatement(query);
			pS = setPreparedStmt(pS);

			pS.execute();

			log.debug("STOP ");
		} catch (Exception ex) {
			log.error(query, ex);

			// Uses the same code 656 as delete, so the caller cannot tell the two operations apart
			// by code.
			throw new PMSecurityException(656);
		} finally {
			try {
				if (pS != null) {
					pS.close();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void delete(UserExtInfoBean userExtInfo) throws PMSecurityException {
		log.debug("START ");

		ArrayList<UserExtInfoBean> al = new ArrayList<UserExtInfoBean>();

		al.add(userExtInfo);

		List<Externalmapping> listEM = checkInternal(al);
		String query = buildDelete(listEM);

		log.debug("DELETE: " + query);

		PreparedStatement pS = null;

		try {
			pS = checkConnection().prepareStatement(query);
			pS = setPreparedStmt(pS);

			pS.execute();

			log.debug("STOP ");
		} catch (Exception ex) {
			log.error(query, ex);

			throw new PMSecurityException(656);
		} finally {
			try {
				if (pS != null) {
					pS.close();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void openConnection() throws PMSecurityException {
		log.debug("START ");

		String conType = prop.getProperty("CONNECTION_TYPE");

		// The JNDI property is used both as the value CONNECTION_TYPE is compared against,
		// ignoring case, and as the lookup name.
		if ((conType != null) && conType.equalsIgnoreCase(prop.getProperty("JNDI"))) {
			connection = initJndiConnection(prop.getProperty("JNDI"));
		} else {
			String url = prop.getProperty("URL");

			// URL, USER, PWD and DRIVER must all be non-blank; the first blank one stops with 661
			// before any connection is tried.
			if ((url != null) && !url.trim().equalsIgnoreCase("")) {
				String userid = prop.getProperty("USER");

				if ((userid != null) && !userid.trim().equalsIgnoreCase("")) {
					String pwd = prop.getProperty("PWD");

					if ((pwd != null) && !pwd.trim().equalsIgnoreCase("")) {
						String driver = prop.getProperty("DRIVER");

						if ((driver != null) && !driver.trim().equalsIgnoreCase("")) {
							connection = initExternalConnection(url, userid, pwd, driver);
							log.debug("STOP ");
						} else {
							throw new PMSecurityException(661);
						}
					} else {
						throw new PMSecurityException(661);
					}
				} else {
					throw new PMSecurityException(661);
				}
			} else {
				throw new PMSecurityException(661);
			}
		}
	}

	@Override
	public void setProperties(Properties prop, List<Externalmapping> ol, Logger log) throws PMSecurityException {
		// Log and properties are stored before validation, so later methods can log even after a
		// 661 here.
		this.log = log;
		this.prop = prop;

		extTable = prop.getProperty("DB_TABLENAME");

		if ((extTable != null) && !extTable.trim().equalsIgnoreCase("")) {
			String queryFile = prop.getProperty("DB_QUERYFILE");

			if ((queryFile != null) && !queryFile.trim().equalsIgnoreCase("")) {
				extDBUser = prop.getProperty("DB_SCHEMA");

				if ((extDBUser != null) && !extDBUser.trim().equalsIgnoreCase("")) {
					// The query file is read before the mapping map is built; a failure to read it
					// throws 652 and leaves the map from any earlier call in place.
					buildQuery(queryFile, extTable, extDBUser);
					setSelectedUserData(ol);
				} else {
					throw new PMSecurityException(661);
				}
			} else {
				throw new PMSecurityException(661);
			}
		} else {
			throw new PMSecurityException(661);
		}
	}

	private List<Externalmapping> checkInternal(List<UserExtInfoBean> listEI) {
		log.debug("START ");

		ArrayList<Externalmapping> alResult = new ArrayList<Externalmapping>();

		// A null list gives an empty result, which the builders then reject.
		if (listEI == null) {
			return alResult;
		}

		for (int i = 0; i < listEI.size(); i++) {
			UserExtInfoBean uEI = (UserExtInfoBean) listEI.get(i);

			// Names are trimmed and upper-cased like the map keys, so a label in any case matches.
			String key = (uEI.getName() == null) ? null : uEI.getName().trim().toUpperCase();
			// Names with no matching mapping are skipped silently. If a name appears twice, the
			// same mapping instance is added twice and carries the later value in both places.
			if (hMColumName.containsKey(key)) {
				Externalmapping eMNew = (Externalmapping) hMColumName.get(key);

				if (eMNew != null) {
					// Values are written into the shared mapping instances, so they persist until
					// the next call overwrites them.
					eMNew.setValue(uEI.getValue());

					if (uEI.getObjectValue() == null) {
						// With no object value the string value is used, so setPreparedStmt must
						// convert it by column type, for example parsing "42" to a long.
						eMNew.setObjValue(uEI.getValue());
					} else {
						eMNew.setObjValue(uEI.getObjectValue());
					}

					alResult.add(eMNew);
				}
			}
		}

		log.debug("STOP ");

		return alResult;
	}

	private List<UserExtInfoBean> loadResultSet(ResultSet rs) throws PMSecurityException {
		try {
			// An empty result set returns null rather than an empty list.
			if (!rs.next()) {
				return null;
			}
		} catch (SQLException ex) {
			log.error(ex);

			throw new PMSecurityException(650);
		}

		ArrayList<Externalmapping> tmp = new ArrayList<Externalmapping>(hMColumName.values());
		ArrayList<UserExtInfoBean> result = new ArrayList<UserExtInfoBean>();

		for (int i = 0; i < tmp.size(); i++) {
			Externalmapping eM = tmp.get(i);
			// Columns are read by label because buildSelect aliases every column as its label.
			String colNameTmp = (String) eM.getLabel();
			// A type code other than 2, 0 or 1 leaves both value and valueObj null for that field.
			int type = ((Integer) eM.getColumnType()).intValue();

			String value = null;
			Object valueObj = null;

			try {
				// column types: 2 = string, 0 = number, 1 = date
				if (type == 2) {
					value = rs.getString(colNameTmp);
					valueObj = value;
				} else if (type == 0) {
					valueObj = rs.getObject(colNameTmp);
					// The string form of a numeric value is its toString, so a BigDecimal of 42
					// gives "42".
					value = (valueObj == null) ? null : valueObj + "";
				} else if (type == 1) {
					Object obj = rs.getObject(colNameTmp);

					if (obj != null) {
						// The cast accepts java.sql.Date and Timestamp because both extend
						// java.util.Date; the copy hands the caller a plain java.util.Date.
						Date dSQL = (Date) obj;

						value = PMDate.Date2String(dSQL);
						valueObj = new Date(dSQL.getTime());
					}
				}
			} catch (SQLException ex) {
				log.error(ex);

				throw new PMSecurityException(653);
			}

			UserExtInfoBean ueB = new UserExtInfoBean();

			ueB.setName((String) eM.getLabel());
			ueB.setValue(value);
			ueB.setObjectValue(valueObj);
			ueB.setRequired((Boolean) eM.getRequired());
			result.add(ueB);
		}

		try {
			// A second row means the WHERE condition was not unique, and 611 is thrown instead of
			// returning partial data.
			if (rs.next()) {
				throw new PMSecurityException(611);
			}

			return result;
		} catch (SQLException ex) {
			log.error(ex);

			throw new PMSecurityException(650);
		}
	}

	/**
	 * Parameter index i+1 follows tmpDati order, which the builder made match the placeholders in
	 * the SQL text.
	 */
	private PreparedStatement setPreparedStmt(PreparedStatement prepStmt) throws Exception {
		for (int i = 0; i < tmpDati.size(); i++) {
			Externalmapping eM = tmpDati.get(i);
			int type = ((Integer) eM.getColumnType()).intValue();
			String currentValue = null;

			if (type == 2) {
				if (eM.getObjValue() != null) {
					if (eM.getObjValue() instanceof String) {
						currentValue = (String) eM.getObjValue();
					} else if (eM.getObjValue() instanceof java.util.Date) {
						// Dates going into a string column are formatted with PMDate, the same
						// format loadResultSet uses when reading dates back.
						currentValue = PMDate.Date2String((java.util.Date) eM.getObjValue());
					} else {
						currentValue = eM.getObjValue().toString();
					}

					prepStmt.setString(i + 1, currentValue);
				} else {
					// A null value is bound through setObject.
					prepStmt.setObject(i + 1, eM.getObjValue());
				}
			} else if (type == 0) {
				if (eM.getObjValue() instanceof String) {
					// A non-numeric string throws NumberFormatException here, which the calling
					// operation turns into its own error code.
					Long currentLongValue = Long.valueOf((String) eM.getObjValue());
					prepStmt.setLong(i + 1, currentLongValue.longValue());
				} else {
					prepStmt.setObject(i + 1, eM.getObjValue());
				}

			} else if (type == 1) {
				java.util.Date d = null;

				if (eM.getObjValue() instanceof String) {
					// A string date is parsed with PMDate; if neither a string nor a Date is
					// given, the raw object is bound with setObject.
					d = PMDate.String2Date((String) eM.getObjValue());
				} else if (eM.getObjValue() instanceof java.util.Date) {
					d = (java.util.Date) eM.getObjValue();
				}

				if (d != null) {
					java.sql.Date dSQL = new java.sql.Date(d.getTime());
					prepStmt.setDate(i + 1, dSQL);
				} else {
					prepStmt.setObject(i + 1, eM.getObjValue());
				}
			} else {
				prepStmt.setObject(i + 1, tmpDati.get(i).getObjValue());
			}
		}

		return prepStmt;
	}

	private String buildSelect(List<Externalmapping> listEM) throws PMSecurityException {
		if ((listEM != null) && !listEM.isEmpty()) {
			log.debug("START ");

			tmpDati = new ArrayList<Externalmapping>();

			StringBuffer selectCondition = new StringBuffer("select ");
			StringBuffer whereCondition = new StringBuffer(" from " + extDBUser + "." + extTable + " where ");
			Iterator<String> iter = hMColumName.keySet().iterator();

			boolean nextFirst = false;

			while (iter.hasNext()) {
				String label = (String) iter.next();
				Externalmapping eMTmp = hMColumName.get(label);
				String columnName = eMTmp.getName();

				if (nextFirst) {
					selectCondition.append(",");
				}

				// Example: label EMAIL on column MAIL_ADDR gives "MAIL_ADDR as EMAIL", so the
				// result set can be read by label.
				selectCondition.append(columnName + " as " + label);
				nextFirst = true;
			}

			for (int i = 0; i < listEM.size(); i++) {
				Externalmapping eM = (Externalmapping) listEM.get(i);

				// Each condition is appended with no separator, which matches the single condition
				// that select supplies.
				whereCondition.append(eM.getName() + "= ?");

				tmpDati.add(eM);
			}

			String select = selectCondition.toString() + whereCondition.toString();

			log.debug("STOP ");

			return select;
		} else {
			throw new PMSecurityException(657);
		}
	}

	private String buildInsert(List<Externalmapping> listEM) throws PMSecurityException {
		// The contains check relies on checkInternal returning the same instances held in the map,
		// extKey among them.
		if (!listEM.contains(extKey)) {
			throw new PMSecurityException(654);
		}

		log.debug("START ");

		tmpDati = new ArrayList<Externalmapping>();

		StringBuffer insertCondition = new StringBuffer("insert into " + extDBUser + "." + extTable + " (");
		StringBuffer valueCondition = new StringBuffer(" values (");
		boolean isFirst = true;

		for (int i = 0; i < listEM.size(); i++) {
			Externalmapping eM = listEM.get(i);
			String columnName = eM.getName();

			// Columns whose object value is null are left out of the statement. Example: ID=7,
			// NAME="x", PHONE null gives "insert into S.T (ID,NAME) values (?,?)" with tmpDati
			// [ID, NAME].
			if (eM.getObjValue() != null) {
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

		log.debug("STOP ");

		String insert = insertCondition.toString() + valueCondition.toString();

		return insert;
	}

	private String buildUpdate(List<Externalmapping> listEM) throws PMSecurityException {
		if (!listEM.contains(extKey)) {
			throw new PMSecurityException(654);
		}

		log.debug("START ");

		tmpDati = new ArrayList<Externalmapping>();

		StringBuffer updateCondition = new StringBuffer("update " + extDBUser + "." + extTable + " set ");
		StringBuffer whereCondition = new StringBuffer(" where ");
		Externalmapping eMKeyFound = null;

		boolean nextFirst = false;

		for (int i = 0; i < listEM.size(); i++) {
			Externalmapping eM = (Externalmapping) listEM.get(i);

			// The key moves into the WHERE clause and is never updated itself.
			if (eM.equals(extKey)) {
				whereCondition.append(extKey.getName() + "= ?");
				eMKeyFound = eM;
			} else {
				String columnName = eM.getName();

				if (eM.getObjValue() != null) {
					if (nextFirst) {
						updateCondition.append(",");
					}

					updateCondition.append(columnName + "=?");
					tmpDati.add(eM);
					nextFirst = true;
				}
			}
		}

		// The key is added last because its placeholder is the last one in the text. Example: [ID,
		// NAME, CITY] gives "update S.T set NAME=?,CITY=? where ID= ?" with tmpDati [NAME, CITY,
		// ID].
		tmpDati.add(eMKeyFound);

		log.debug("STOP ");

		String update = updateCondition.toString() + whereCondition.toString();

		return update;
	}

	private String buildDelete(List<Externalmapping> listEM) throws PMSecurityException {
		if (!listEM.contains(extKey)) {
			throw new PMSecurityException(654);
		}

		log.debug("START ");

		tmpDati = new ArrayList<Externalmapping>();

		StringBuffer deleteCondition = new StringBuffer("delete from " + extDBUser + "." + extTable + " where ");

		for (int i = 0; i < listEM.size(); i++) {
			Externalmapping eM = (Externalmapping) listEM.get(i);
			String columnName = eM.getName();

			// Only mappings with a non-null value become conditions, joined with "and", so extra
			// fields narrow the rows that are deleted.
			if (eM.getObjValue() != null) {
				if (i > 0) {
					deleteCondition.append(" and ");
				}

				deleteCondition.append(columnName + "=?");
				tmpDati.add(eM);
			}
		}

		log.debug("STOP ");

		String delete = deleteCondition.toString();

		return delete;
	}

	private void setSelectedUserData(List<Externalmapping> ol) throws PMSecurityException {
		log.debug("START ");

		// The map is rebuilt on every call, but extKey is not reset. When no mapping is marked as
		// key, extKey stays null on a first configuration and insert, update and delete then throw
		// 654.
		hMColumName = new HashMap<String, Externalmapping>();

		if ((ol != null) && !ol.isEmpty()) {
			int extElementNumber = 0;

			for (int i = 0; i < ol.size(); i++) {
				Externalmapping eM = (Externalmapping) ol.get(i);

				++extElementNumber;

				if ((eM.getLabel() == null) || (eM.getLabel().length() == 0)) {
					// A blank label falls back to the column name, so every mapping has a key in
					// the map and an alias in SELECT.
					eM.setLabel(eM.getName());
				}

				eM.setValue(eM.getLabel().toUpperCase());

				if ((eM.getDefaultOption() != null) && ((Boolean) eM.getDefaultOption()).booleanValue()) {
					// If several mappings are marked as key, the last one in the list wins.
					extKey = eM;
				}

				// When labels repeat after trimming and upper-casing, the later mapping replaces
				// the earlier one in the map.
				hMColumName.put(((String) eM.getLabel()).trim().toUpperCase(), eM);
			}

			log.debug("STOP ");
		}
	}

	private void buildQuery(String queryFile, String extTable, String extDBUser) throws PMSecurityException {
		ReadFileCfg rFC = new ReadFileCfg("/profilemanager/core/");
		HashMap<String, Object> hT = null;

		try {
			hT = rFC.readCfg(queryFile);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new PMSecurityException(652);
		}

		check = (String) hT.get("CHECK");
		// replaceAll treats the replacement as a regex replacement, so "$" or "\" in the table or
		// schema name would be read as special characters.
		check = check.replaceAll("TA~BLE", extTable);
		check = check.replaceAll("DB~USER", extDBUser);

		// KEY is optional; without it setKey does nothing and insert uses only the caller's
		// values.
		queryKey = (String) hT.get("KEY");

		if (queryKey != null) {
			queryKey = queryKey.replaceAll("TA~BLE", extTable);
			queryKey = queryKey.replaceAll("DB~USER", extDBUser);
		}
	}

	private Connection initExternalConnection(String url, String userid, String pwd, String driver)
			throws PMSecurityException {
		try {
			// Loading the driver class registers it with DriverManager; a missing class gives 660
			// and a failed connection gives 650.
			Class.forName(driver);
			return DriverManager.getConnection(url, userid, pwd);
		} catch (ClassNotFoundException ex) {
			log.error(ex);

			throw new PMSecurityException(660);
		} catch (SQLException ex) {
			log.error(ex);

			throw new PMSecurityException(650);
		}
	}

	private Connection initJndiConnection(String jndiNameDB) throws PMSecurityException {
		try {
			InitialContext initCtx = new InitialContext();

			// The null name is checked only after the context is created, so a naming failure
			// gives 651 before the 612 check is reached.
			if (jndiNameDB == null) {
				throw new PMSecurityException(612);
			}

			DataSource dSource = (DataSource) initCtx.lookup(jndiNameDB);
			return dSource.getConnection();
		} catch (NamingException ne) {
			log.error(ne);

			throw new PMSecurityException(651);
		} catch (SQLException ex) {
			log.error(ex);

			throw new PMSecurityException(651);
		}
	}

	private Connection checkConnection() throws PMSecurityException {
		try {
			return connection;
		} catch (HibernateException ex) {
			throw new PMSecurityException(0);
		}
	}

	private UserExtInfoBean setKey(List<UserExtInfoBean> listEI) throws PMSecurityException {
		if ((queryKey != null) && !queryKey.equals("")) {
			UserExtInfoBean uKey = new UserExtInfoBean();

			uKey.setName((String) extKey.getLabel());

			// Finding the caller's key bean depends on UserExtInfoBean equality; the caller's bean
			// replaces uKey, so a generated key is written into the caller's own object.
			if (listEI.contains(uKey)) {
				int pos = listEI.indexOf(uKey);
				uKey = (UserExtInfoBean) listEI.get(pos);

				if ((uKey.getValue() != null) || (uKey.getObjectValue() != null)) {
					// A key the caller already supplied, as a string or as an object, is returned
					// unchanged and the KEY query does not run.
					return uKey;
				}
			} else {
				// Appending the key bean lets checkInternal match the key mapping, which the
				// INSERT builder requires.
				listEI.add(uKey);
			}

			log.debug("START ");

			PreparedStatement pS = null;
			ResultSet rS = null;

			try {
				log.debug("QUERYKEY : " + queryKey);

				pS = checkConnection().prepareStatement(queryKey);
				rS = pS.executeQuery();

				Object chiaveExterna = null;

				while (rS.next()) {
					// Only the first column of the last row is kept; with no rows the key stays
					// null.
					chiaveExterna = rS.getObject(1);
				}

				if (chiaveExterna instanceof java.math.BigDecimal) {
					BigDecimal bD = (BigDecimal) chiaveExterna;
					// Numeric keys from the driver become Long so type-0 binding receives a whole
					// number; for example 1005 becomes 1005L, and any fractional part is dropped.
					chiaveExterna = Long.valueOf(bD.longValue());
				}

				uKey.setObjectValue(chiaveExterna);

				log.debug("STOP ");

				return uKey;
			} catch (Exception ex) {
				log.error(ex);

				throw new PMSecurityException(657);
			} finally {
				if (rS != null) {
					try {
						rS.close();
					} catch (Exception e) {
					}
				}

				if (pS != null) {
					try {
						pS.close();
					} catch (Exception e) {
					}
				}
			}
		} else {
			return null;
		}
	}
}
