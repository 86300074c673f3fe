/*
 * Holds one DBInterface per instance, configured by init from the CfgParser properties and the
 * table mapping registered under a table key. open, close, commit and rollback only forward to
 * that instance. init must run first, because it is the only place that creates dbInterface, and
 * any other call before it fails with a NullPointerException. Subclasses run their data operations
 * through the same protected field.
 */
package com.jaldefen.event.backend.dao;

import com.jaldefen.logger.Logger;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class InternalDAO {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + 
		"5725-T18\n" + 
		"(C)Copyright IBM Corp. 2014-2016.\n" + 
		"US Government Users Restricted Rights - Use, duplication or\n" + 
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Static field
	 */
	public static String TABLE_USER_ERC = "USER_ERC";
	public static String TABLE_OU_ERC = "ORGANIZATIONAL_UNIT_ERC";
	public static String TABLE_TARGET_ERC = "EVENT_TARGET";
	
	/**
	 * Null until init runs, then shared by the lifecycle methods here and the data methods of the
	 * subclasses.
	 */
	protected DBInterface dbInterface;
	
	/**
	 * Method called to initialize external datastore connection
	 * @param keyTable
	 * @param dbUser
	 */
	public void init(String keyTable, String dbUser) throws BackendException {
		// Each call builds a fresh DBInterface and replaces the one held before.
		dbInterface = new DBInterface();
		CfgParser cfg = new CfgParser();
		// The table key selects both the prefixed properties and, on the next line, the column
		// mapping.
		Properties prop = buildProperties(cfg.getCfgProp(), keyTable);
		// The mapping lookup result is cast to a raw List unchecked, and the logger is picked by
		// dbUser.
		dbInterface.setProperties(prop, (List) cfg.getTablesMapping().get(keyTable), Logger.getImpl(dbUser));
	}
	
	/**
	 * Copies every entry whose key starts with keyTable under the key with that prefix removed,
	 * then sets DB_TABLENAME. The passed Properties object itself is modified and returned, not
	 * the clone.
	 */
	private Properties buildProperties(Properties prop, String keyTable){
		// Iterating the clone's keys avoids changing the table being walked, since new entries are
		// added to prop inside the loop.
		Properties tmp = (Properties)prop.clone();
		for (Object keyO : tmp.keySet()) {
			String key = (String)keyO;
			if(key.startsWith(keyTable)){
				// Strips the prefix plus one separator character; with keyTable USER_ERC, the key
				// USER_ERC.URL becomes URL, and the prefixed entry is kept as well.
				String newKey = key.substring(keyTable.length() + 1);
				prop.put(newKey, prop.get(key));
			}
		}
		// Written last, so it overrides any DB_TABLENAME that came from the file or from a
		// stripped prefix.
		prop.put("DB_TABLENAME",keyTable);
		return prop;
	}
	
	public void open(String dbUser) throws BackendException {
		dbInterface.openConnection(dbUser);
	}
	
	public void close() {
		dbInterface.closeConnection();
	}
	
	public void commit() {
		dbInterface.commit();
	}
	
	public void rollback() {
		dbInterface.rollBack();
	}
	
	private Properties getProperties(){
		Properties prop = new Properties();
		prop.setProperty("DB_TABLENAME", "user_erc");
		prop.setProperty("DB_QUERYFILE", "test_suser.xml");
		prop.setProperty("DB_SCHEMA", "realm_sample");
		prop.setProperty("URL", "jdbc:oracle:thin:@db.example:1521:orcl");
		prop.setProperty("USER", "realm_sample");
		prop.setProperty("PWD", "<PASSWORD>");
		prop.setProperty("DRIVER", "oracle.jdbc.driver.OracleDriver");
		return prop;
	}
	
	 private List<Externalmapping> getMapping(){
		com.jaldefen.profilemanager.backend.hbean.Externalmapping id = new Externalmapping();
		id.setName("ID");
		id.setColumnType(0);
		id.setDefaultOption(1L);
		
		com.jaldefen.profilemanager.backend.hbean.Externalmapping surname = new Externalmapping();
		surname.setName("SURNAME");
		surname.setColumnType(2);
		
		com.jaldefen.profilemanager.backend.hbean.Externalmapping name = new Externalmapping();
		name.setName("GIVEN_NAME");
		name.setColumnType(2);
		
		com.jaldefen.profilemanager.backend.hbean.Externalmapping pmCode = new Externalmapping();
		pmCode.setName("PM_CODE");
		pmCode.setColumnType(2);
		
		List<com.jaldefen.profilemanager.backend.hbean.Externalmapping> list = new ArrayList<Externalmapping>();
		list.add(id);
		list.add(surname);
		list.add(name);
		list.add(pmCode);
		
		return list;
	}

}
