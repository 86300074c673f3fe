/*
 * Exercises the event data-access objects and a generic external-database writer by hand. Running
 * main builds an instance whose constructor calls only testEventTarget, which inserts one target
 * record through TargetErcDAO. The other test methods are not called from the constructor. Each
 * DAO test fills a map keyed by column names, calls the DAO and then closes it. test1 combines
 * three inputs for a DBInterface: connection and table properties, a list of column mappings, and
 * the values that getInsertValue builds.
 */
package test;

import com.jaldefen.event.backend.dao.DBInterface;
import com.jaldefen.event.backend.dao.OrgUnitErcDAO;
import com.jaldefen.event.backend.dao.TargetErcDAO;
import com.jaldefen.event.backend.dao.UserErcDAO;
import com.jaldefen.event.common.bean.ExtInfoBean;
import com.jaldefen.logger.Logger;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.ruleengine.backend.enumerations.Flow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * Application for testing
 */
public class ExtDBTest {

	/**
	 * Copyright
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public static void main(String[] args) {
		new ExtDBTest();
	}

	public ExtDBTest() {
		// Any exception from the chosen test is printed and swallowed, so main ends normally even
		// when the insert fails.
		try {

			testEventTarget();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void testUserErc() throws Exception {
		UserErcDAO ercDao = new UserErcDAO();
		HashMap<String, Object> listInput = new HashMap<String, Object>();
		listInput.put("GIVEN_NAME", "fabProva1");
		listInput.put("SURNAME", "fabProva1");
		// The map is handed to select as its input, and the result is not kept.
		ercDao.select(listInput);
		ercDao.close();
	}

	private void testOUErc() throws Exception {
		OrgUnitErcDAO ercDao = new OrgUnitErcDAO();
		HashMap<String, Object> record = new HashMap<String, Object>();
		record.put("PARENT", "fabProva1");
		record.put("OU", "fabProva1");
		record.put("DESCRIPTION", "fabProva1");
		// The same map is used first to insert the row and then as the select input, so the select
		// runs with exactly the values just written.
		ercDao.insert(record);
		ercDao.select(record);
		ercDao.close();
	}

	private void testEventTarget() throws Exception {
		TargetErcDAO ercDao = new TargetErcDAO();
		HashMap<String, Object> record = new HashMap<String, Object>();
		record.put(TargetErcDAO.CODE, "fabProva1");
		// The operation value comes from the Flow enum rather than a literal, so the stored
		// operation follows the enum's value for a permission-add target event.
		record.put(TargetErcDAO.OPERATION, Flow.LIVEEVENTS_TARGET_PERMISSIONADD.getOperation());
		record.put(TargetErcDAO.PERMISSION, "fabProva1");
		record.put(TargetErcDAO.PERMISSION_TYPE, "fabProva1");
		record.put(TargetErcDAO.TARGET, "fabProva1");
		record.put(TargetErcDAO.APPLICATION, "fabProva1");
		// Priority is stored as the string "0", like every other value in this map.
		record.put(TargetErcDAO.PRIORITY, "0");
		ercDao.insert(record);
		ercDao.close();
	}

	private void test1() throws Exception {

		// SET Properties----------------------------------------------------
		Properties prop = new Properties();
		prop.setProperty("DB_TABLENAME", "user_erc");
		prop.setProperty("DB_QUERYFILE", "test_suser.xml");
		// Each connection setting can be overridden by a JVM system property of the same name; the
		// literal is only the fallback.
		prop.setProperty("DB_SCHEMA", System.getProperty("DB_SCHEMA", "realm_sample"));
		prop.setProperty("URL", System.getProperty("URL", "jdbc:oracle:thin:@10.10.100.2:1521:pomata"));
		prop.setProperty("USER", System.getProperty("USER", "realm_sample"));
		prop.setProperty("PWD", System.getProperty("PWD", "<db-password>"));
		prop.setProperty("DRIVER", System.getProperty("DRIVER", "oracle.jdbc.driver.OracleDriver"));

		// SET mappings----------------------------------------------------
		Externalmapping id = new Externalmapping();
		id.setName("ID");
		id.setColumnType(0);
		id.setDefaultOption(1L);

		Externalmapping surname = new Externalmapping();
		surname.setName("SURNAME");
		surname.setColumnType(2);

		Externalmapping name = new Externalmapping();
		name.setName("GIVEN_NAME");
		name.setColumnType(2);

		Externalmapping pmCode = new Externalmapping();
		pmCode.setName("PM_CODE");
		pmCode.setColumnType(2);

		// Four columns are mapped: ID plus the three that getInsertValue supplies, so the insert
		// list carries no ID value.
		List<Externalmapping> list = new ArrayList<Externalmapping>();
		list.add(id);
		list.add(surname);
		list.add(name);
		list.add(pmCode);

		// SET data to insert----------------------------------------------------
		DBInterface dbI = new DBInterface();
		// setProperties is called before insert so the writer holds the connection settings, the
		// column mapping and a logger when it writes.
		dbI.setProperties(prop, list, Logger.getImpl("prova"));
		List<ExtInfoBean> insertValue = getInsertValue();
		dbI.insert(insertValue);
		dbI.commit();
		dbI.rollBack();
		dbI.closeConnection();

	}

	/**
	 * Builds one name/value pair per column, with names matching the mappings in test1: SURNAME,
	 * GIVEN_NAME and PM_CODE. ID is left out.
	 */
	private List<ExtInfoBean> getInsertValue() {
		ExtInfoBean surname = new ExtInfoBean();
		surname.setName("SURNAME");
		surname.setObjectValue("prova1");

		ExtInfoBean name = new ExtInfoBean();
		name.setName("GIVEN_NAME");
		name.setObjectValue("prova2");

		ExtInfoBean pmCode = new ExtInfoBean();
		pmCode.setName("PM_CODE");
		pmCode.setObjectValue("provaCode1");

		List<ExtInfoBean> list = new ArrayList<ExtInfoBean>();
		list.add(surname);
		list.add(name);
		list.add(pmCode);
		return list;
	}

}
