/*
 * Keeps a database table of label translations in step with a properties file and looks labels up
 * in either direction. The single instance is built by init, whose first call connects over JDBC,
 * deletes every row of the configured table and inserts one row per file entry; later init calls
 * are ignored, and getInstance returns null until the first one. Lookups bind the label to a
 * PreparedStatement and run it through callQuery, which keeps the last statement in the shared
 * field s that closeConnection closes together with the connection. translateFriendlyName applies
 * a lookup to each Base64 item of a semicolon-separated list.
 */
package eu.garrevel.federationproxy.translation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

public class TranslationManager {
	protected static Logger logger = Logger.getLogger(TranslationManager.class);
	private static TranslationManager translationManagerSingleInstance = null;
	/**
	 * Only reported through getTranslationEnabledFlag; the lookups in this class do not consult
	 * it.
	 */
	private boolean translationEnabledFlag = false;
	private TranslationBean translationBean = null;
	/**
	 * Opened once by createConnection and shared by all queries; s holds whichever statement
	 * callQuery ran last.
	 */
	Connection conn = null;
	Statement s = null;

	public boolean getTranslationEnabledFlag() {
		return translationEnabledFlag;
	}

	public static void init(TranslationBean translationBean, boolean translationEnabledFlag) throws Exception {
		logger.debug("[TranslationManager.init()] Start");
		// The first call wins: a later init with another bean keeps the first instance and
		// discards its arguments.
		if (translationManagerSingleInstance == null)
			translationManagerSingleInstance = new TranslationManager(translationBean, translationEnabledFlag);
		logger.debug("[TranslationManager.init()] End");
	}

	// *********************************************************************************************************************************
	// *** Singleton-SingleInstance methods
	// *********************************************************************************************************************************

	public static TranslationManager getInstance() {
		return translationManagerSingleInstance;
	}

	private TranslationManager() {
	}

	private TranslationManager(TranslationBean translationBean, boolean translationEnabledFlag) throws Exception {
		this.translationBean = translationBean;
		this.translationEnabledFlag = translationEnabledFlag;

		//ConnectAndRepopulateTables
		this.createConnection();
		// Deleting first makes the table mirror the file on each start instead of adding duplicate
		// rows to what an earlier start inserted.
		this.dePopulateDB();
		this.populateDB();
	}

	// *********************************************************************************************************************************
	// *** Exceptions
	// *********************************************************************************************************************************

	@SuppressWarnings("serial")
	public class AttributeNotFoundException extends Exception {
		/**
		 * As a non-static inner class it can only be created with an enclosing TranslationManager,
		 * which the lookup methods supply.
		 */
		public AttributeNotFoundException(String message) { super(message); }
		public AttributeNotFoundException(String message, Throwable throwable) { super(message, throwable); }
	}

	// *********************************************************************************************************************************
	// *** Public methods
	// *********************************************************************************************************************************

	public TranslationBean getTranslationBean() {
		return translationBean;
	}

	public void setTranslationBean(TranslationBean translationBean) {
		this.translationBean = translationBean;
	}

	public String translateLabelIntoEnglish(String name) throws AttributeNotFoundException {
		PreparedStatement ps = null;
		try {
			// The table name is spliced in from configuration; only the label is bound as a
			// parameter.
			ps = conn.prepareStatement("SELECT English FROM " + translationBean.getProxyTransMappingTableName() + " WHERE FP_Language=?");
			ps.setString(1, name);
			ResultSet rs = this.callQuery("select", null, ps);
			// Only the first matching row is used. No row throws AttributeNotFoundException; if
			// the query itself failed, callQuery returns null and the method returns null without
			// throwing.
			if(rs != null && rs.next()){
				return rs.getString(1);
			}else{
				if (rs != null) {
					logger.error("------------------------------------------------------------------------");
					logger.error("The following attribute could not be found in the translation table: "+name);
					logger.error("------------------------------------------------------------------------");
					throw new AttributeNotFoundException("The following attribute could not be found in the translation table: "+name);
				}
			}
		}catch(SQLException e) {
			e.printStackTrace();
		}finally {
			// The statement is closed after getString has read the value, on the return path as
			// well.
			if (ps != null) {
				try { ps.close(); } catch (SQLException e) { e.printStackTrace(); }
			}
		}
		return null;
	}

	/**
	 * Mirrors translateLabelIntoEnglish, matching on the English column and returning FP_Language.
	 */
	public String translateLabelIntoFPLanguage(String name) throws AttributeNotFoundException{
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement("SELECT FP_Language FROM " + translationBean.getProxyTransMappingTableName() + " WHERE English=?");
			ps.setString(1, name);
			ResultSet rs = this.callQuery("select", null, ps);
			if(rs != null && rs.next()){
				return rs.getString(1);
			}else{
				if (rs != null) {
					logger.error("------------------------------------------------------------------------");
					logger.error("The following attribute could not be found in the translation table: "+name);
					logger.error("------------------------------------------------------------------------");
					throw new AttributeNotFoundException("The following attribute could not be found in the translation table: "+name);
				}
			}
		}catch(SQLException e) {
			e.printStackTrace();
		}finally {
			if (ps != null) {
				try { ps.close(); } catch (SQLException e) { e.printStackTrace(); }
			}
		}
		return null;
	}

	public String translateFriendlyName(String sourceFriendlyName, boolean intoEnglish) throws AttributeNotFoundException {
		String targetFriendlyName = "";
		// The -1 limit keeps trailing empty items, so "a;b;" splits into three items.
		String[] friendlyNameItems = sourceFriendlyName.split(";", -1);
		for (String friendlyNameItem : friendlyNameItems) {
			byte[] bytefriendlyNameItem = friendlyNameItem.getBytes();
			// Each item is Base64-decoded, translated, re-encoded and followed by ";", using the
			// platform default charset in both directions.
			String decodedValue = new String(Base64.decodeBase64(bytefriendlyNameItem));
			if(intoEnglish)
				targetFriendlyName += new String(Base64.encodeBase64(translateLabelIntoEnglish(decodedValue).getBytes()))+";";
			else
				targetFriendlyName += new String(Base64.encodeBase64(translateLabelIntoFPLanguage(decodedValue).getBytes()))+";";
		}
		// Strips the final separator: items X and Y build "X;Y;", and cutting at its last ";"
		// (index 3) returns "X;Y".
		targetFriendlyName = targetFriendlyName.substring(0, targetFriendlyName.lastIndexOf(";"));
		return targetFriendlyName;
	}

	/*** DB FUNCTIONS **/

	public Connection getConn() {
		return conn;
	}

	public void setConn(Connection conn) {
		this.conn = conn;
	}

	public Statement getS() {
		return s;
	}

	public void setS(Statement s) {
		this.s = s;
	}

	// METHOD TO CONNECT TO THE DB
	public int createConnection() {
		try {// STARTING INITILIZATION!
			// The driver is loaded by class name before connecting; the DB path is appended after
			// "jdbc:mysql:", so it should begin with "//host:port/dbName".
			Class.forName("com.mysql.jdbc.Driver").newInstance();
			// JDBC URL: jdbc:mysql://host:port/dbName?user=userName&password=pswd,
			// OR: jdbc:mysql://host:port/dbName, username, password
			conn = DriverManager.getConnection("jdbc:mysql:" + translationBean.getProxyDBPath(), translationBean.getProxyDBUser(), translationBean.getProxyDBPass());
			// Returns 1 on success and 0 on any failure, leaving conn as it was when the failure
			// happens.
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	// METHOD TO CALL QUERY
	public ResultSet callQuery(String queryType, String q, Statement s) {
		ResultSet rs = null;
		try {
			// A null s makes a plain Statement; either way the statement used is kept in the field
			// s, replacing the previous one.
			if (s == null) {
				this.s = conn.createStatement();
			} else{
				this.s = s;
			}

			// A null q means s must be a PreparedStatement with its parameters already bound,
			// since it is cast and run without SQL text.
			if (q == null) { //USE PreparedStatement
				PreparedStatement ps = (PreparedStatement) this.s;
				// queryType is compared by reference, so it must be one of the literals "insert",
				// "delete" or "select" as passed in this class; any other value runs nothing and
				// returns null.
				if (queryType == "insert" || queryType == "delete") {
					ps.execute();
				} else if (queryType == "select") {
					rs = ps.executeQuery();
				}
			} else { //USE Statement
				if (queryType == "insert" || queryType == "delete") {
					this.s.execute(q);
				} else if (queryType == "select") {
					rs = this.s.executeQuery(q);
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
		// Errors are printed and swallowed, so null means either an insert or delete, or a failed
		// query.
		return rs;
	}

	// METHOD PER CHIUDERE CONN
	public int closeConnection() {
		try {
			// Closes only the statement last kept by callQuery, then the connection; returns 1 or
			// 0 like createConnection.
			s.close();
			conn.close();
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	// POPULATION OF TABLE FROM THE MAPPING FILE
	public void populateDB() {
		File f = new File(translationBean.getProxyTranslationMappingPath());
		// With no mapping file nothing is inserted, so after dePopulateDB the table stays empty.
		if(f.exists()){
			//perform the insert, the file exists
			Properties pro = new Properties();
			FileInputStream in = null;
			try {
				in = new FileInputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			try {
				pro.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
			String key_EN = null;
			String value_FPLanguage = null;

			Enumeration<Object> keys = pro.keys();
			Enumeration<Object> values = pro.elements();
			// Each key is bound as the first value and its element as the second; every row is
			// inserted separately, and a failing row is printed and skipped.
			while (keys.hasMoreElements()) {
				key_EN = (String) keys.nextElement();
				value_FPLanguage = (String) values.nextElement();
				try {
					PreparedStatement ps = conn.prepareStatement("INSERT INTO " + translationBean.getProxyTransMappingTableName() + " VALUES (?, ?)");
					ps.setString(1, key_EN);
					ps.setString(2, value_FPLanguage);
					callQuery("insert", null, ps);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// DELETION FROM TABLE
	public void dePopulateDB() {
		// Removes every row through a plain Statement, since no parameters are needed.
		callQuery("delete","DELETE FROM " + translationBean.getProxyTransMappingTableName(), null);
	}

}
