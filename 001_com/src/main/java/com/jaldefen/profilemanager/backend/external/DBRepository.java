/*
 * Reads and writes one external database table of user attributes over JDBC, with each column
 * described by an Externalmapping entry. setProperties must run first: it checks the table,
 * schema, query-file and key properties, loads the KEY and CHECK queries from the query file and
 * builds hMColumName, a map from upper-cased label to mapping, choosing extKey along the way.
 * openConnection then opens the single held connection through JNDI or DriverManager. The select,
 * insert, update and delete methods match incoming UserExtInfoBean names against hMColumName
 * through checkInternal and build SQL text with a build* method. setPreparedStmt then binds values
 * in the order the build* method left in tmpDati, so each build and its binding must run back to
 * back on the same instance.
 */
package com.jaldefen.profilemanager.backend.external;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.utility.PMDate;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.common.external.IExtDBConn;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ReadFileCfg;
import com.jaldefen.toolkit.utility.SessionInfoUtility;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.hibernate.HibernateException;

/**
 * Keeps mutable per-call state (tmpDati and the values written into the shared mappings), so one
 * instance carries out one statement at a time; commit, rollBack and closeConnection all act on
 * the same connection field.
 */
public class DBRepository implements IExtDBConn {
    /**
     * Filled by buildQuery from the CHECK entry, with the TA~BLE and DB~USER tokens replaced by
     * the configured table and schema.
     */
    private String check;
    /**
     * KEY query from the query file; when it is null or empty, both setKey variants return at once
     * and no key value is fetched.
     */
    private String queryKey;
    /**
     * Mapping whose default option equals 1; buildInsert, buildUpdate and buildDelete throw 654
     * unless it is in their input list.
     */
    private Externalmapping extKey;
    /**
     * Mappings in placeholder order: entry i is bound to parameter i + 1 by setPreparedStmt, and
     * each build* method replaces the list.
     */
    private ArrayList<Externalmapping> tmpDati;
    private transient ILogger logger;
    /**
     * Configuration stored by setProperties and read again by openConnection, so openConnection
     * relies on setProperties having run.
     */
    private Properties prop;
    private Connection connection;
    /**
     * Keys are trimmed upper-case labels; the mapping objects are shared across calls, and
     * checkInternal overwrites their values each time.
     */
    private HashMap<String, Externalmapping> hMColumName;
    private String extTable;
    private String extDBUser;
    /**
     * Name of the UserBean attribute that holds the external id, taken from the DB_KEY property.
     */
    private String pmKey;

    /**
     * Starts with a default logger; setProperties replaces it with the logger it is given.
     */
    public DBRepository() {
	this.check = null;
	this.queryKey = null;
	this.logger = Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE);
	this.connection = null;
    }

    @Override
	public void closeConnection() {
		if (this.connection != null) {
			try {
				SessionInfoUtility.saveSessionInfo(connection,
						this.getClass().getSimpleName(),
						Thread.currentThread(), false);
			
				this.connection.close();
			} catch (SQLException e) {
				this.logger.error((Object) null, e);
			}
		}
	}

    @Override
	public void commit() {
		if (this.connection != null) {
			try {
				this.connection.commit();
			} catch (SQLException e) {
				this.logger.error((Object) null, e);
			}
		}
	}

    @Override
	public void rollBack() {
		if (this.connection != null) {
			try {
				this.connection.rollback();
			} catch (SQLException e) {
				this.logger.error((Object) null, e);
			}
		}
	}

    @Override
	public List<UserExtInfoBean> getSelectedUserData() throws BackendException {
		final ArrayList<Externalmapping> tmp = new ArrayList<Externalmapping>(
				this.hMColumName.values());
		final ArrayList<UserExtInfoBean> result = new ArrayList<UserExtInfoBean>();
		for (int i = 0; i < tmp.size(); ++i) {
			final Externalmapping eM = tmp.get(i);
			final UserExtInfoBean ueB = new UserExtInfoBean();
			ueB.setName(eM.getLabel());
			ueB.setRequired(eM.getRequired());
			ueB.setType(eM.getColumnType());
			result.add(ueB);
		}
		return result;
	}

    @Override
	public List<UserExtInfoBean> select(final UserExtInfoBean userExtInfo)
			throws BackendException {
		this.logger.debug("START ");
		final ArrayList<UserExtInfoBean> al = new ArrayList<UserExtInfoBean>();
		al.add(userExtInfo);
		final List<Externalmapping> listEM = this.checkInternal(al);
		final String query = this.buildSelect(listEM);
		this.logger.debug("SELECT: " + query);
		PreparedStatement pS = null;
		ResultSet rS = null;
		try {
			pS = this.checkConnection().prepareStatement(query);
			this.setPreparedStmt(pS);
			rS = pS.executeQuery();
			final List<UserExtInfoBean> listExtInfo = this.loadResultSet(rS);
			this.logger.debug("STOP ");
			return listExtInfo;
		} catch (BackendException ex) {
			this.logger.error(query, ex);
			throw ex;
		} catch (Exception ex) {
			this.logger.error(query, ex);
			final BackendException b = new DBMSException(657);
			b.setCausedBy(ex);
			throw b;
		} finally {
			// Close errors are ignored so that they cannot replace the result or the exception
			// already under way.
			try {
				if (rS != null) {
					rS.close();
				}
			} catch (Exception ignored) {
			}
			try {
				if (pS != null) {
					pS.close();
				}
			} catch (Exception ignored) {
			}
		}
	}

    /**
     * Fetches an external key for the user only when a KEY query is configured and the pmKey
     * attribute is still unset. The first column of the last row returned is kept; a BigDecimal is
     * narrowed with longValue, so 1234.9 becomes the Long 1234.
     */
    private void setKey(final UserBean p) throws BackendException {
	if (this.queryKey == null || this.queryKey.equals("")) {
		return;
	}
	this.logger.debug("START ");
	final Object valueO = p.getAttribute(this.pmKey);
	if (valueO != null) {
		return;
	}
	PreparedStatement pS = null;
	ResultSet rS = null;
	try {
		this.logger.debug("Query executed: " + this.queryKey);
		pS = this.checkConnection().prepareStatement(this.queryKey);
		rS = pS.executeQuery();
		Object chiaveExterna = new Object();
		while (rS.next()) {
			chiaveExterna = rS.getObject(1);
		}
		if (chiaveExterna instanceof BigDecimal) {
			final BigDecimal bD = (BigDecimal) chiaveExterna;
			chiaveExterna = bD.longValue();
		}
		this.logger.debug("Key found: "
				+ chiaveExterna.getClass().getName() + " - "
				+ chiaveExterna);
		p.setAttribute(this.pmKey, chiaveExterna);
		// If the bean still reports null after the object is set, the key is stored again in its
		// string form.
		if (p.getAttribute(this.pmKey) == null) {
			p.setAttribute(this.pmKey, "" + chiaveExterna);
		}
		this.logger.debug("STOP ");
	} catch (Exception ex) {
		// Every failure, whether from the query or from the attribute setters, ends as code 657;
		// the cause is only logged.
		this.logger.error(ex);
		throw new DBMSException(657);
	} finally {
		if (rS != null) {
			try {
				rS.close();
			} catch (Exception ignored) {
			}
		}
		if (pS != null) {
			try {
				pS.close();
			} catch (Exception ignored) {
			}
		}
	}
}

    @Override
	public List<UserExtInfoBean> select(final UserBean p, final boolean onlyVisible)
			throws BackendException {
		Object pmCode = null;
		try {
			this.setKey(p);
			pmCode = p.getAttribute(this.pmKey);
		} catch (Exception e) {
			// A failure inside setKey, including its own 657, is reported as a new 657.
			throw new DBMSException(657);
		}
		// Schema and table come from the properties and are joined into the text; only the key
		// value is bound as a parameter.
		final String query = "select * from " + this.extDBUser + "."
				+ this.extTable + " e where id = ?";
		if (query != null && !query.equals("")) {
			PreparedStatement pS = null;
			ResultSet rS = null;
			try {
				pS = this.checkConnection().prepareStatement(query);
				pS.setObject(1, pmCode);
				rS = pS.executeQuery();
				List<UserExtInfoBean> result = new ArrayList<UserExtInfoBean>();
				while (rS.next()) {
					result = this.loadObjectList(rS, onlyVisible);
				}
				return result;
			} catch (Exception ex) {
				throw new DBMSException(657);
			} finally {
				try {
					if (rS != null) {
						rS.close();
					}
				} catch (Exception ignored) {
				}
				try {
					if (pS != null) {
						pS.close();
					}
				} catch (Exception ignored) {
				}
			}
		}
		return null;
	}

    /**
     * Reads each configured column by its mapping name and groups the beans in a TreeMap keyed by
     * position, so the output is sorted by ascending position. Null or non-positive positions all
     * count as 0 and come first. For example, positions 3, null and 1 give the order null, 1, 3.
     * With onlyVisible set, entries whose position or visible flag counts as 0 are dropped, so the
     * null-position entry would not appear.
     */
    private List<UserExtInfoBean> loadObjectList(final ResultSet rs,final boolean onlyVisible)
			throws BackendException 
		{		
			this.logger.debug("START ");
			final Iterator<Externalmapping> iter = this.hMColumName.values().iterator();
			final ArrayList<UserExtInfoBean> al = new ArrayList<UserExtInfoBean>();
			final Map<Long,List<UserExtInfoBean>> mhToOrder = new TreeMap<Long,List<UserExtInfoBean>>(); 
			
			while (iter.hasNext()) 
			{
				final Externalmapping eM = iter.next();
				final String colNameTmp = eM.getName();
				final int type = eM.getColumnType();
				String value = null;
				Object valueObj = null;
				try {
					// Type 2 is read as a string, type 0 as a long, and type 1 as a timestamp
					// turned into a Date plus a PMDate string; any other type leaves both value
					// and object value null.
					if (type == 2) {
						value = rs.getString(colNameTmp);
						valueObj = value;
					} else if (type == 0) {
						// A SQL NULL leaves both value and object value null.
						valueObj = rs.getLong(colNameTmp);
						if (rs.wasNull()) valueObj = null;
						value = valueObj == null ? null : "" + valueObj;
					} else if (type == 1) {
						if (rs.getTimestamp(colNameTmp) != null) {
							final Timestamp ts = rs.getTimestamp(colNameTmp);
							final Calendar c = GregorianCalendar.getInstance();
							c.setTimeInMillis(ts.getTime());
							value = PMDate.Date2String(c.getTime());
							valueObj = c.getTime();
						}
					}
				} catch (SQLException ex) {
					// The column name is logged before the failure is turned into code 653, so the
					// log shows which column could not be read.
					this.logger.error("Read column: '" + colNameTmp + "'");
					this.logger.error(ex);
					throw new BackendException(653);
				}
			
				// Only the grouping key is normalised; the bean below still receives the raw
				// position from the mapping.
				Long position = eM.getPosition();
				if (position == null || position <= 0l){
					position = 0l;
				}
				
				Long visible= eM.getVisible();
				if (visible == null || visible <= 0l){
					visible = 0l;
				}
				
				if( onlyVisible &&( position  == 0l || visible == 0l))
				{
				    continue;
				}
				
				final UserExtInfoBean ueB = new UserExtInfoBean();
				ueB.setName(eM.getLabel());
				ueB.setValue(value);
				ueB.setObjectValue(valueObj);
				ueB.setRequired(eM.getRequired());
				ueB.setType(eM.getColumnType());
				ueB.setPosition(eM.getPosition());
				ueB.setLocalization(eM.getLocalization());
				
				
				// Beans that share a position keep the order of HashMap iteration within their
				// group.
				List<UserExtInfoBean> list =  mhToOrder.get(position);
				if (list == null)
					list = new ArrayList<UserExtInfoBean>();
				list.add(ueB);
				mhToOrder.put(position, list);
			}
			
	       //now it does ordering and insering them all in the last list	
	       Iterator iter1 = mhToOrder.keySet().iterator();
	       while (iter1.hasNext()) {
	    	   List<UserExtInfoBean> value = mhToOrder.get(iter1.next());
	    	   al.addAll(value);
	       }
	       
			this.logger.debug("STOP ");
			return al;
		}
    
    @Override
	public UserExtInfoBean insert(final List<UserExtInfoBean> listEI)
			throws BackendException {
		if (listEI != null && !listEI.isEmpty()) {
			this.logger.debug("START ");
			final UserExtInfoBean extKey = this.setKey(listEI);
			final List<Externalmapping> listEM = this.checkInternal(listEI);
			final String query = this.buildInsert(listEM);
			this.logger.debug("INSERT: " + query);
			PreparedStatement pS = null;
			try {
				pS = this.checkConnection().prepareStatement(query);
				this.setPreparedStmt(pS);
				pS.execute();
				this.logger.debug("STOP ");
				return extKey;
			} catch (Exception ex) {
				this.logger.error(ex);
				final BackendException b = new DBMSException(658);
				b.setCausedBy(ex);
				throw b;
			} finally {
				try {
					if (pS != null) {
						pS.close();
					}
				} catch (Exception ex2) {
				}
			}
		}
		return null;
	}

    @Override
	public void update(final List<UserExtInfoBean> listEI) throws BackendException {
		this.logger.debug("START ");
		final List<Externalmapping> listEM = this.checkInternal(listEI);
		final String query = this.buildUpdate(listEM);
		this.logger.debug("UPDATE: " + query);
		PreparedStatement pS = null;
		try {
			pS = this.checkConnection().prepareStatement(query);
			this.setPreparedStmt(pS);
			pS.execute();
			this.logger.debug("STOP ");
		} catch (Exception ex) {
			this.logger.error(query, ex);
			final BackendException e = new DBMSException(656);
			e.setCausedBy(ex);
			throw e;
		} finally {
			try {
				if (pS != null) {
					pS.close();
				}
			} catch (Exception ignored) {
			}
		}
	}

    @Override
	public void delete(final UserExtInfoBean userExtInfo) throws BackendException {
		this.logger.debug("START ");
		final ArrayList<UserExtInfoBean> al = new ArrayList<UserExtInfoBean>();
		al.add(userExtInfo);
		final List<Externalmapping> listEM = this.checkInternal(al);
		final String query = this.buildDelete(listEM);
		this.logger.debug("DELETE: " + query);
		PreparedStatement pS = null;
		try {
				pS = this.checkConnection().prepareStatement(query);
	    		this.setPreparedStmt(pS);
	    		pS.execute();
	    		this.logger.debug("STOP ");
		} catch (Exception ex) {
	    		this.logger.error(query, ex);
				throw new DBMSException(656);
		} finally {
	    		try {
				if (pS != null) {
			   	 	pS.close();
				}
	    		} catch (Exception ignored) {
	    		}
		}
    }

    @Override
	public void openConnection() throws BackendException {
		this.logger.debug("START ");
		final String conType = this.prop.getProperty("CONNECTION_TYPE");
		if (conType != null
				&& conType.equalsIgnoreCase("JNDI")) {
			this.connection = this.initJndiConnection(this.prop
					.getProperty("JNDI"));
			return;
		}
		final String url = this.prop.getProperty("URL");
		if (url != null && !url.trim().equalsIgnoreCase("")) {
			final String userid = this.prop.getProperty("USER");
			if (userid != null && !userid.trim().equalsIgnoreCase("")) {
				final String pwd = this.prop.getProperty("PWD");
				if (pwd != null && !pwd.trim().equalsIgnoreCase("")) {
					final String driver = this.prop.getProperty("DRIVER");
					if (driver != null
							&& !driver.trim().equalsIgnoreCase("")) {
						this.connection = this.initExternalConnection(url,
								userid, pwd, driver);
						this.logger.debug("STOP ");
						return;
					}
					throw new DBMSException(661);
				} else {
					throw new DBMSException(661);
				}
			} else {
				throw new DBMSException(661);
			}
		} else {
			throw new DBMSException(661);
		}
	}

	/**
	 * The logger is set first so that later validation errors are logged through it. DB_TABLENAME,
	 * DB_QUERYFILE, DB_SCHEMA and DB_KEY must all be non-blank, or 661 is thrown. Each entry of ol
	 * is then cast to Externalmapping in setSelectedUserData.
	 */
	public void setProperties(final Properties prop, final List<BackendBean> ol,
			final ILogger log) throws BackendException {
		this.logger = log;
		this.prop = prop;
		this.extTable = prop.getProperty("DB_TABLENAME");
		if (this.extTable == null
				|| this.extTable.trim().equalsIgnoreCase("")) {
			throw new BackendException(661);
		}
		final String queryFile = prop.getProperty("DB_QUERYFILE");
		if (queryFile == null || queryFile.trim().equalsIgnoreCase("")) {
			throw new BackendException(661);
		}
		this.extDBUser = prop.getProperty("DB_SCHEMA");
		if (this.extDBUser == null
				|| this.extDBUser.trim().equalsIgnoreCase("")) {
			throw new BackendException(661);
		}
		this.pmKey = prop.getProperty("DB_KEY");
		if (this.pmKey == null || this.pmKey.trim().equalsIgnoreCase("")) {
			throw new DBMSException(661);
		}
		this.buildQuery(queryFile, this.extTable, this.extDBUser);
		this.setSelectedUserData(ol);
	}

    /**
     * Matches each bean by its upper-cased name and skips names that are not configured, for
     * example "email" finds the EMAIL mapping. The value is copied into the shared mapping, and
     * the object value falls back to the string value when it is null. A bean with a null name
     * throws NullPointerException. A name given twice adds the same mapping twice, carrying the
     * last values.
     */
    private List<Externalmapping> checkInternal(final List<UserExtInfoBean> listEI) {
		this.logger.debug("START ");
		final ArrayList<Externalmapping> alResult = new ArrayList<Externalmapping>();
		if (listEI == null) {
			return alResult;
		}
		for (int i = 0; i < listEI.size(); ++i) {
			final UserExtInfoBean uEI = listEI.get(i);
			String key = uEI.getName();
			key = key.toUpperCase();
			if (!this.hMColumName.containsKey(key)) {
				continue;
			}
			final Externalmapping eMNew = this.hMColumName
					.get(key);
			if (eMNew == null) {
				continue;
			}
			eMNew.setValue(uEI.getValue());
			if (uEI.getObjectValue() == null) {
				eMNew.setObjValue(uEI.getValue());
			} else {
				eMNew.setObjValue(uEI.getObjectValue());
			}
			alResult.add(eMNew);
		}
	this.logger.debug("STOP ");return alResult;
}

    /**
     * Returns null when there is no row and throws 720 when a second row exists, so callers get at
     * most one row. Columns are read by label because buildSelect aliases every column to its
     * label.
     */
    private List<UserExtInfoBean> loadResultSet(final ResultSet rs) throws BackendException {
	try {
	    	if (!rs.next()) {
				return null;
	    	}
	} catch (SQLException ex) {
			this.logger.error(ex);
			throw new DBMSException(650);
	}
	final ArrayList<Externalmapping> tmp = new ArrayList<Externalmapping>(
				this.hMColumName.values());
	final ArrayList<UserExtInfoBean> result = new ArrayList<UserExtInfoBean>();
	for (int i = 0; i < tmp.size(); ++i) {
	    	final Externalmapping eM = tmp.get(i);
	    	final String colNameTmp = eM.getLabel();
	    	final int type = eM.getColumnType();
	    	String value = null;
	    	Object valueObj = null;
	    	try {
			if (type == 2) {
		    		value = rs.getString(colNameTmp);
		    		valueObj = value;
			} else if (type == 0) {
		    		valueObj = rs.getObject(colNameTmp);
		    		value = valueObj == null ? null : "" + valueObj;
			} else if (type == 1) {
				final Object dats = rs.getObject(colNameTmp);
				if (dats != null) {
						// The cast to java.util.Date accepts java.sql.Timestamp and java.sql.Date,
						// both of which are subclasses; any other type throws ClassCastException,
						// which select wraps as 657.
						final Date dSQL = (Date) dats;
						value = PMDate.Date2String(dSQL);
						final Date d = new Date(dSQL.getTime());
						valueObj = d;
					}
				}
			} catch (SQLException ex) {
					this.logger.error(ex);
					throw new DBMSException(653);
			}
	    	final UserExtInfoBean ueB = new UserExtInfoBean();
	    	ueB.setName(eM.getLabel());
	    	ueB.setValue(value);
	    	ueB.setObjectValue(valueObj);
	    	ueB.setRequired(eM.getRequired());
			result.add(ueB);
		}
		try {
	    if (rs.next()) {
			throw new DBMSException(720);
	    }
	    return result;
		} catch (SQLException ex) {
	    	this.logger.error(ex);
				throw new DBMSException(650);
		}
	}

    /**
     * Binds tmpDati entry i to parameter i + 1 by column type. Type 2 binds a String as it is, a
     * Date through PMDate and anything else through toString. Type 0 parses a String with
     * Long.valueOf, so "12" becomes 12 and "abc" throws NumberFormatException. Type 1 accepts a
     * String parsed by PMDate or a Date, and binds null otherwise. A type 2 entry with a null
     * value falls through to the last branch and is bound as null.
     */
    private PreparedStatement setPreparedStmt(PreparedStatement prepStmt) throws Exception {
	for (int i = 0; i < this.tmpDati.size(); ++i) {
	    final Externalmapping eM = this.tmpDati.get(i);
	    final int type = eM.getColumnType();
	    if (type == 2 && eM.getObjValue() != null) {
			String currentValue = null;
			if (eM.getObjValue() instanceof String) {
		    		currentValue = (String) eM.getObjValue();
			} else if (eM.getObjValue() instanceof Date) {
		    		currentValue = PMDate.Date2String((Date) eM.getObjValue());
			} else {
		    		currentValue = eM.getObjValue().toString();
			}
			prepStmt.setString(i + 1, currentValue);
	    } else if (type == 0) {
			if (eM.getObjValue() instanceof String) {
		    		final Long currentValue = Long.valueOf((String) eM.getObjValue());
		    		prepStmt.setLong(i + 1, currentValue);
				} else {
		    		prepStmt.setObject(i + 1, eM.getObjValue());
				}
	     	} else if (type == 1) {
			Date d = null;
			if (eM.getObjValue() instanceof String) {
		    		d = PMDate.String2Date((String) eM.getObjValue());
			} else if (eM.getObjValue() instanceof Date) {
		    		d = (Date) eM.getObjValue();
				}
			if (d != null) {
		    	final Timestamp tsSQL = new Timestamp(d.getTime());
		    	prepStmt.setTimestamp(i + 1, tsSQL);
			} else {
		    	prepStmt.setObject(i + 1, null);
				}
			} else {
				prepStmt.setObject(i + 1,(this.tmpDati.get(i)).getObjValue());
			}
	    }
		return prepStmt;
	}

    /**
     * An empty criteria list throws 657. Every configured column is selected as "name as label",
     * for example E_MAIL as EMAIL, which lets loadResultSet read columns by label. The criteria
     * mappings are added to tmpDati in placeholder order.
     */
    private String buildSelect(final List<Externalmapping> listEM) throws BackendException {
	if (listEM == null || listEM.isEmpty()) {
			throw new DBMSException(657);
		}
		this.logger.debug("START ");
		this.tmpDati = new ArrayList<Externalmapping>();
		final StringBuffer selectCondition = new StringBuffer("select ");
		final StringBuffer whereCondition = new StringBuffer(" from "
				+ this.extDBUser + "." + this.extTable + " where ");
		final Iterator<String> iter = this.hMColumName.keySet().iterator();
		boolean nextFirst = false;
		while (iter.hasNext()) {
			final String label = iter.next();
			final Externalmapping eMTmp = this.hMColumName.get(label);
			final String columnName = eMTmp.getName();
			if (nextFirst) {
		   		selectCondition.append(",");
			}
			selectCondition.append(String.valueOf(columnName) + " as "
					+ label);
			nextFirst = true;
		}
		for (int i = 0; i < listEM.size(); ++i) {
			final Externalmapping eM = listEM.get(i);
			whereCondition.append(String.valueOf(eM.getName()) + "= ?");
			this.tmpDati.add(eM);
		}
		final String select = selectCondition.toString()+ whereCondition.toString();
		this.logger.debug("STOP ");
		return select;
	}

    /**
     * Requires extKey in the list (654 otherwise) and lists only mappings with a non-null object
     * value, in list order. For example, NAME="x", PHONE null and a key ID=7 appended by setKey
     * give "insert into S.T (NAME,ID) values (?,?)".
     */
    private String buildInsert(final List<Externalmapping> listEM) throws BackendException {
			if (!listEM.contains(extKey)){
				throw new DBMSException(654);
			}
	    	this.logger.debug("START ");
	    	this.tmpDati = new ArrayList<Externalmapping>();
	    	final StringBuffer insertCondition = new StringBuffer("insert into " + this.extDBUser + "." + this.extTable + " (");
	    	final StringBuffer valueCondition = new StringBuffer(" values (");
	    	boolean isFirst = true;
	    	for (int i = 0; i < listEM.size(); ++i) {
	    		final Externalmapping eM = listEM.get(i);
	    		final String columnName = eM.getName();
	    		if (eM.getObjValue() != null) {
	    			if (!isFirst) {
	    				insertCondition.append(",");
	    				valueCondition.append(",");
	    			}
	    			insertCondition.append(columnName);
	    			valueCondition.append("?");
	    			isFirst = false;
				this.tmpDati.add(eM);
	    		}
	    	}
	    	insertCondition.append(")");
	    	valueCondition.append(")");
	    	this.logger.debug("STOP ");
	    	final String insert = insertCondition.toString() + valueCondition.toString();
	    	return insert;
	}

    /**
     * The key goes into the WHERE clause and is added to tmpDati last so that it binds to the
     * final placeholder. For example, [NAME="x", ID=7] gives "update S.T set NAME=? where ID= ?"
     * with tmpDati [NAME, ID]. Null values other than the key are left out of the SET list.
     */
    private String buildUpdate(final List<Externalmapping> listEM) throws BackendException {
		if (!listEM.contains(extKey)){
			BackendException b = new DBMSException(654);
			b.setCausedBy(new Exception("External DB key not found into input parameters"));
			throw b;
		}
	    this.logger.debug("START ");
	    this.tmpDati = new ArrayList<Externalmapping>();
	    final StringBuffer updateCondition = new StringBuffer("update " + this.extDBUser + "." + this.extTable + " set ");
	    final StringBuffer whereCondition = new StringBuffer(" where ");
	    Externalmapping eMKeyFound = null;
	    boolean nextFirst = false;
	    for (int i = 0; i < listEM.size(); ++i) {
	    	final Externalmapping eM = listEM.get(i);
			if (eM.equals(this.extKey)) {
			    whereCondition.append(String.valueOf(this.extKey.getName()) + "= ?");
				eMKeyFound = eM;
			} else {
			    final String columnName = eM.getName();
				if (eM.getObjValue() != null) {
				    	if (nextFirst) {
				    	    updateCondition.append(",");
				    	}
					    updateCondition.append(String.valueOf(columnName) + "=?");
					    this.tmpDati.add(eM);
					nextFirst = true;
			    	}
			}
	    }
	    this.tmpDati.add(eMKeyFound);
	    this.logger.debug("STOP ");
	    final String update = updateCondition.toString() + whereCondition.toString();
	    return update;
	}

    /**
     * Requires extKey in the list (654 otherwise) and adds one "column=?" condition for each
     * mapping with a non-null object value, joined by " and ".
     */
    private String buildDelete(final List<Externalmapping> listEM) throws BackendException {
	if (!listEM.contains(this.extKey)) {
		throw new DBMSException(654);
	}
	this.logger.debug("START ");
	this.tmpDati = new ArrayList<Externalmapping>();
	final StringBuffer deleteCondition = new StringBuffer("delete from " + this.extDBUser + "." + this.extTable + " where ");
	for (int i = 0; i < listEM.size(); ++i) {
	    final Externalmapping eM = listEM.get(i);
	    final String columnName = eM.getName();
	    if (eM.getObjValue() != null) {
			if (i > 0) {
			    deleteCondition.append(" and ");
			}
			deleteCondition.append(String.valueOf(columnName) + "=?");
			this.tmpDati.add(eM);
	    	}
	}
	this.logger.debug("STOP ");
	final String delete = deleteCondition.toString();
	return delete;
    }

    /**
     * A null or empty list leaves the map empty. A blank label is replaced by the column name, and
     * the mapping's value is set to the upper-case label. When more than one entry has default
     * option 1, the last one becomes extKey. A later mapping with the same trimmed upper-case
     * label replaces an earlier one in the map.
     */
    private void setSelectedUserData(final List<BackendBean> ol) throws BackendException {
	this.logger.debug("START ");
	this.hMColumName = new HashMap<String, Externalmapping>();
	if (ol == null || ol.isEmpty()) {
			return;
		}
	for (int i = 0; i < ol.size(); ++i) {
	    	final Externalmapping eM = (Externalmapping) ol.get(i);
    	if (eM.getLabel() == null || eM.getLabel().length() == 0) {
            	eM.setLabel(eM.getName());
	    	}
	    eM.setValue(eM.getLabel().toUpperCase());
	    final Boolean candidateKey = (eM.getDefaultOption() != null && eM.getDefaultOption() == 1L) ? Boolean.TRUE : Boolean.FALSE;
	    if (candidateKey) {
			this.extKey = eM;
		}
	    this.hMColumName.put(eM.getLabel().trim().toUpperCase(), eM);
	}
	this.logger.debug("STOP ");
    }

    /**
     * The query file is resolved under the path returned by Global.getDBSubstPath, and a read
     * failure becomes 652. CHECK must be present because replaceAll is called on it directly; KEY
     * is optional. replaceAll treats the TA~BLE and DB~USER tokens as regular expressions.
     */
    private void buildQuery(final String queryFile, final String extTable, final String extDBUser) throws BackendException {
	final ReadFileCfg rFC = new ReadFileCfg(Global.getDBSubstPath("/accessgovernancecore/backend/"));
	HashMap<String, Object> hT = null;
	try {
	    hT = rFC.readCfg(queryFile);
	} catch (Exception ex) {
	    this.logger.error(ex);
	    throw new DBMSException(652);
	}
	this.check = (String) hT.get("CHECK");
	this.check = this.check.replaceAll("TA~BLE", extTable);
	this.check = this.check.replaceAll("DB~USER", extDBUser);
	this.queryKey = (String) hT.get("KEY");
	if (this.queryKey != null) {
	    this.queryKey = this.queryKey.replaceAll("TA~BLE", extTable);
	    this.queryKey = this.queryKey.replaceAll("DB~USER", extDBUser);
	}
    }

    /**
     * Loads the driver class by name before asking DriverManager for a connection, and records
     * session info with a true flag. A missing driver class gives 660; a connection failure gives
     * 650.
     */
    private Connection initExternalConnection(final String url, final String userid, final String pwd, final String driver) throws BackendException {
	try {
	    Class.forName(driver);
	    final Connection c1 = DriverManager.getConnection(url,userid,pwd);
	    SessionInfoUtility.saveSessionInfo(c1, this.getClass().getSimpleName(),Thread.currentThread(),true);
	    return c1;
	} catch (ClassNotFoundException ex) {
	    this.logger.error(ex);
	    throw new DBMSException(660);
	} catch (SQLException ex) {
			this.logger.error(ex);
			throw new DBMSException(650);
	}
    }

    /**
     * A null JNDI name throws 612, which is not caught by the handlers below and so reaches the
     * caller as it is. Lookup and connection failures both become 651.
     */
    private Connection initJndiConnection(final String jndiNameDB) throws BackendException {
	try {
	    final InitialContext initCtx = new InitialContext();
	    if (jndiNameDB == null) {
		throw new BackendException(612);
	    }
	    final DataSource dSource = (DataSource) initCtx.lookup(jndiNameDB);
	    final Connection c = dSource.getConnection();
	    SessionInfoUtility.saveSessionInfo(c,this.getClass().getSimpleName(),Thread.currentThread(),true);
	    return c;
	} catch (NamingException ne) {
	    this.logger.error(ne);
	    throw new DBMSException(651);
	} catch (SQLException ex) {
	    this.logger.error(ex);
	    throw new DBMSException(651);
	}
    }

    /**
     * Returns the field as it is, without checking that openConnection has run; a null connection
     * then fails at prepareStatement inside the caller's try.
     */
    private Connection checkConnection() throws BackendException {
	try {
	    return this.connection;
	} catch (HibernateException ex) {
	    throw new BackendException(0);
	}
    }

    /**
     * Returns null when no KEY query is configured. Otherwise it looks for the key bean by the
     * extKey label using the list's contains and indexOf, which follow UserExtInfoBean equality. A
     * bean that already holds a string or object value is returned untouched. An absent bean is
     * appended to the caller's list and then filled from the KEY query, so the same object reaches
     * checkInternal.
     */
    private UserExtInfoBean setKey(final List<UserExtInfoBean> listEI) throws BackendException {
		if (queryKey == null || queryKey.equals("")) {
			return null;
		}
		UserExtInfoBean uKey = new UserExtInfoBean();
		uKey.setName(extKey.getLabel());
		if (listEI.contains(uKey)) {
	   		int pos = listEI.indexOf(uKey);
	    	uKey = listEI.get(pos);
	    	if ((uKey.getValue() != null && !uKey.getValue().isEmpty()) || uKey.getObjectValue() != null) {
				return uKey;
			}
		} else {
			listEI.add(uKey);
		}
		this.logger.debug("START ");
		PreparedStatement pS = null;
		ResultSet rS = null;
		try {
	    	this.logger.debug("QUERYKEY : " + this.queryKey);
	    	pS = this.checkConnection().prepareStatement(this.queryKey);
	    	rS = pS.executeQuery();
	    	Object chiaveExterna = null;
	    	while (rS.next()) {
	    		chiaveExterna = rS.getObject(1);
	    	}
	    	// As in the other setKey, a BigDecimal key is narrowed to a long, so 42 becomes the
	    	// Long 42; with no rows the object value is set to null.
	    	if (chiaveExterna instanceof BigDecimal) {
	    		final BigDecimal bD = (BigDecimal) chiaveExterna;
				chiaveExterna = bD.longValue();
			}
	    	uKey.setObjectValue(chiaveExterna);
	    	this.logger.debug("STOP ");
	    	return uKey;
		} catch (Exception ex) {
	    	this.logger.error(ex);
	    	throw new DBMSException(657);
		} finally {
	    	if (rS != null) {
	     		try {rS.close();} catch (Exception ex1) {}
	     	}
	    	if (pS != null) {
	     		try {pS.close();} catch (Exception ex2) {}
			}
		}
    }
}
