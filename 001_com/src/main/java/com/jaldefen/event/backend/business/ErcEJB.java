/*
 * Runs one DAO call per method, against the user ERC table through UserErcDAO or the
 * organizational unit table through OrgUnitErcDAO. Each DAO is created, inited and opened for the
 * realm's database user. Each of the eight data methods first copies its non-null named arguments
 * into the caller's record map, so that map serves as input and is changed in place. Insert,
 * update and find catch any failure, roll back, close and return null. The two delete methods roll
 * back, close and rethrow instead.
 */
package com.jaldefen.event.backend.business;

import com.jaldefen.event.backend.dao.OrgUnitErcDAO;
import com.jaldefen.event.backend.dao.UserErcDAO;
import com.jaldefen.event.common.interfaces.local.ErcLocal;
import com.jaldefen.event.common.interfaces.remote.ErcRemote;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.backend.business.PMEjb;
import com.jaldefen.toolkit.common.BackendException;

import java.util.HashMap;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

/**
 * Stateless bean that inserts, updates, finds and deletes user and
 * organizational unit records in the ERC tables.
 */
@Stateless(name = "event.ErcEJB")
@TransactionManagement(value = TransactionManagementType.BEAN)

public class ErcEJB extends PMEjb implements ErcLocal, ErcRemote {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n" + "5725-T18\n"
			+ "(C)Copyright Acme Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	/**
	 * Neither init nor the three getters below carry behaviour here: init does nothing and the
	 * getters return null.
	 */
	@Override
	public void init(String dbUser) {
		
	}

	@Override
	public ILogger getLogger(String dbUser) {
		
		return null;
	}

	@Override
	public String getApplicationKey() {
		
		return null;
	}

	@Override
	public String getApplication() {
		
		return null;
	}

	/**
	 * The record map must be non-null whenever any named argument is non-null, because put is
	 * called on it. Named arguments overwrite matching keys: with record {OU: "A"} and ou "B", the
	 * row gets OU "B"; with ou null it keeps "A". The returned map is whatever insert yields, or
	 * null if the insert failed.
	 */
	public HashMap<String, Object> insertUser(String pm_code, String ou, String given_name, String surname, HashMap<String, Object> record, String realm) throws BackendException {
		String dbUser = Global.getDBUser("AccessGovernanceCore", realm);
		UserErcDAO ercDao = new UserErcDAO();
		ercDao.init(UserErcDAO.TABLE_USER_ERC, dbUser);
		ercDao.open(dbUser);
		if (pm_code != null) {
			record.put(UserErcDAO.PM_CODE, pm_code);
		}
		if (ou != null) {
			record.put(UserErcDAO.OU, ou);
		}
		if (given_name != null) {
			record.put(UserErcDAO.GIVEN_NAME, given_name);
		}
		if (surname != null) {
			record.put(UserErcDAO.SURNAME, surname);
		}
		HashMap<String, Object> result = null;
		try {
			result = ercDao.insert(record);
			ercDao.close();
		} catch (Exception e) {
			// The exception is not rethrown and result is still null, so a null return is the
			// caller's only sign of failure.
			ercDao.rollback();
			ercDao.close();
		}
		return result;
	}

	/**
	 * Same argument merge as insertUser, then update; a failed update likewise returns null rather
	 * than throwing.
	 */
	public HashMap<String, Object> updateUser(String pm_code, String ou, String given_name, String surname, HashMap<String, Object> record, String realm) throws BackendException {
		String dbUser = Global.getDBUser("AccessGovernanceCore", realm);
		UserErcDAO ercDao = new UserErcDAO();
		ercDao.init(UserErcDAO.TABLE_USER_ERC, dbUser);
		ercDao.open(dbUser);
		if (pm_code != null) {
			record.put(UserErcDAO.PM_CODE, pm_code);
		}
		if (ou != null) {
			record.put(UserErcDAO.OU, ou);
		}
		if (given_name != null) {
			record.put(UserErcDAO.GIVEN_NAME, given_name);
		}
		if (surname != null) {
			record.put(UserErcDAO.SURNAME, surname);
		}
		HashMap<String, Object> result = null;
		try {
			result = ercDao.update(record);
			ercDao.close();
		} catch (Exception e) {
			ercDao.rollback();
			ercDao.close();
		}
		return result;
	}

	/**
	 * Passes the merged map to select as the search input. A null return comes from the catch
	 * path, so null here marks a failed select.
	 */
	public List<HashMap<String, Object>> findUser(String pm_code, String ou, String given_name, String surname, HashMap<String, Object> record, String realm) throws BackendException {
		String dbUser = Global.getDBUser("AccessGovernanceCore", realm);
		UserErcDAO ercDao = new UserErcDAO();
		ercDao.init(UserErcDAO.TABLE_USER_ERC, dbUser);
		ercDao.open(dbUser);
		if (pm_code != null) {
			record.put(UserErcDAO.PM_CODE, pm_code);
		}
		if (ou != null) {
			record.put(UserErcDAO.OU, ou);
		}
		if (given_name != null) {
			record.put(UserErcDAO.GIVEN_NAME, given_name);
		}
		if (surname != null) {
			record.put(UserErcDAO.SURNAME, surname);
		}
		List<HashMap<String, Object>> result = null;
		try {
			result = ercDao.select(record);
			ercDao.close();
		} catch (Exception e) {
			ercDao.rollback();
			ercDao.close();
		}
		return result;
	}

	/**
	 * With all four named arguments null, the delete runs on the caller's map exactly as given.
	 */
	public void deleteUser(String pm_code, String ou, String given_name, String surname, HashMap<String, Object> record, String realm) throws BackendException {
		String dbUser = Global.getDBUser("AccessGovernanceCore", realm);
		UserErcDAO ercDao = new UserErcDAO();
		ercDao.init(UserErcDAO.TABLE_USER_ERC, dbUser);
		ercDao.open(dbUser);
		if (pm_code != null) {
			record.put(UserErcDAO.PM_CODE, pm_code);
		}
		if (ou != null) {
			record.put(UserErcDAO.OU, ou);
		}
		if (given_name != null) {
			record.put(UserErcDAO.GIVEN_NAME, given_name);
		}
		if (surname != null) {
			record.put(UserErcDAO.SURNAME, surname);
		}
		try {
			// No result is returned; a failed delete is rolled back and its exception reaches the
			// caller.
			ercDao.delete(record);
			ercDao.close();
		} catch (Exception e) {
			ercDao.rollback();
			ercDao.close();
			throw e;
		}
	}

	/**
	 * Organizational unit variant: non-null ou_code, parent_code and name overwrite OU_CODE,
	 * PARENT_CODE and NAME in the map. On failure the rollback runs and null is returned.
	 */
	public HashMap<String, Object> updateOrgUnit(String ou_code, String parent_code, String name, HashMap<String, Object> record, String realm) throws BackendException {
		String dbUser = Global.getDBUser("AccessGovernanceCore", realm);
		OrgUnitErcDAO ercDao = new OrgUnitErcDAO();
		ercDao.init(OrgUnitErcDAO.TABLE_OU_ERC, dbUser);
		ercDao.open(dbUser);
		if (ou_code != null) {
			record.put(OrgUnitErcDAO.OU_CODE, ou_code);
		}
		if (parent_code != null) {
			record.put(OrgUnitErcDAO.PARENT_CODE, parent_code);
		}
		if (name != null) {
			record.put(OrgUnitErcDAO.NAME, name);
		}
		HashMap<String, Object> result = null;
		try {
			result = ercDao.update(record);
			ercDao.close();
		} catch (Exception e) {
			ercDao.rollback();
			ercDao.close();
		}
		return result;
	}

	/**
	 * Same merge as updateOrgUnit, feeding insert. For example, ou_code "U1", parent_code "U0" and
	 * a null name set OU_CODE and PARENT_CODE and keep any NAME already in the map.
	 */
	public HashMap<String, Object> insertOrgUnit(String ou_code, String parent_code, String name, HashMap<String, Object> record, String realm) throws BackendException {
		String dbUser = Global.getDBUser("AccessGovernanceCore", realm);
		OrgUnitErcDAO ercDao = new OrgUnitErcDAO();
		ercDao.init(OrgUnitErcDAO.TABLE_OU_ERC, dbUser);
		ercDao.open(dbUser);
		if (ou_code != null) {
			record.put(OrgUnitErcDAO.OU_CODE, ou_code);
		}
		if (parent_code != null) {
			record.put(OrgUnitErcDAO.PARENT_CODE, parent_code);
		}
		if (name != null) {
			record.put(OrgUnitErcDAO.NAME, name);
		}
		HashMap<String, Object> result = null;
		try {
			result = ercDao.insert(record);
			ercDao.close();
		} catch (Exception e) {
			ercDao.rollback();
			ercDao.close();
		}
		return result;
	}

	/**
	 * Returns the select result for the merged map, or null if the select threw.
	 */
	public List<HashMap<String, Object>> findOrgUnit(String ou_code, String parent_code, String name, HashMap<String, Object> record, String realm) throws BackendException {
		String dbUser = Global.getDBUser("AccessGovernanceCore", realm);
		OrgUnitErcDAO ercDao = new OrgUnitErcDAO();
		ercDao.init(OrgUnitErcDAO.TABLE_OU_ERC, dbUser);
		ercDao.open(dbUser);
		if (ou_code != null) {
			record.put(OrgUnitErcDAO.OU_CODE, ou_code);
		}
		if (parent_code != null) {
			record.put(OrgUnitErcDAO.PARENT_CODE, parent_code);
		}
		if (name != null) {
			record.put(OrgUnitErcDAO.NAME, name);
		}
		List<HashMap<String, Object>> result = null;
		try {
			result = ercDao.select(record);
			ercDao.close();
		} catch (Exception e) {
			ercDao.rollback();
			ercDao.close();
		}
		return result;
	}

	/**
	 * Deletes using the merged map. Nothing is returned, and a failure is rolled back and
	 * rethrown to the caller.
	 */
	public void deleteOrgUnit(String ou_code, String parent_code, String name, HashMap<String, Object> record, String realm) throws BackendException {
		String dbUser = Global.getDBUser("AccessGovernanceCore", realm);
		OrgUnitErcDAO ercDao = new OrgUnitErcDAO();
		ercDao.init(OrgUnitErcDAO.TABLE_OU_ERC, dbUser);
		ercDao.open(dbUser);
		// Null arguments add nothing, so with all three null the delete uses the caller's map
		// unchanged.
		if (ou_code != null) {
			record.put(OrgUnitErcDAO.OU_CODE, ou_code);
		}
		if (parent_code != null) {
			record.put(OrgUnitErcDAO.PARENT_CODE, parent_code);
		}
		if (name != null) {
			record.put(OrgUnitErcDAO.NAME, name);
		}
		
		try {
			ercDao.delete(record);
			ercDao.close();
		} catch (Exception e) {
			ercDao.rollback();
			ercDao.close();
			throw e;
		}
		
		
	}

}
