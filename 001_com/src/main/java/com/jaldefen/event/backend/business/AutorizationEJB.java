/*
 * Builds one row per target operation and inserts it into the target ERC table, using a new
 * TargetErcDAO for each call. Each working method follows the same order. It looks up the database
 * user for the realm under the "AccessGovernanceCore" key, then inits the DAO with the table and
 * that user and opens it. It then fills a HashMap whose OPERATION entry comes from a Flow
 * constant, and inserts it. The methods differ only in the Flow constant and in which arguments
 * fill PERMISSION, PERMISSION_TYPE, APPLICATION, ATTR1 and ATTR2, and no state is kept between
 * calls.
 */
package com.jaldefen.event.backend.business;

import com.jaldefen.event.backend.dao.TargetErcDAO;
import com.jaldefen.event.common.interfaces.local.AutorizationLocal;
import com.jaldefen.event.common.interfaces.remote.AutorizationRemote;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.backend.business.PMEjb;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.ruleengine.backend.enumerations.Flow;
import com.jaldefen.toolkit.common.BackendException;

import java.util.HashMap;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

/**
 * Stateless bean that queues target operations (permissions, accounts,
 * entitlements) as records in the target ERC table.
 */
@Stateless(name = "event.AutorizationEJB")
@TransactionManagement(value = TransactionManagementType.BEAN)

public class AutorizationEJB extends PMEjb implements AutorizationLocal, AutorizationRemote {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n" + "5725-T18\n"
			+ "(C)Copyright Acme Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	/**
	 * Lifecycle hook left empty; the methods below set up their own DAO on every call, so nothing
	 * here depends on it.
	 */
	@Override
	public void init(String dbUser) {
		
	}

	/**
	 * Returns null, so any caller of this override has to handle a null logger.
	 */
	@Override
	public ILogger getLogger(String dbUser) {
		
		return null;
	}

	/**
	 * Returns null, as getApplication below also does; none of the operation methods in this bean
	 * read either value.
	 */
	@Override
	public String getApplicationKey() {
		
		return null;
	}

	@Override
	public String getApplication() {
		
		return null;
	}

	/**
	 * Queues a permission grant: CODE holds the user, PERMISSION and PERMISSION_TYPE say what is
	 * granted, and TARGET and APPLICATION say where. Every record built in this bean carries
	 * PRIORITY as the string "0", not a number.
	 */
	public void addPermission(String userCode, String permission, String permissionType, String application, String target, String realm) throws BackendException {
		// The realm decides which database user the DAO runs as; every method in this bean uses
		// the same lookup key.
		String dbUser = Global.getDBUser("AccessGovernanceCore", realm);
		TargetErcDAO ercDao = new TargetErcDAO();
		ercDao.init(TargetErcDAO.TABLE_TARGET_ERC, dbUser);
		ercDao.open(dbUser);
		HashMap<String, Object> record = new HashMap<String, Object>();
		record.put(TargetErcDAO.CODE, userCode);
		// removePermission builds the same record with only this operation value changed, so
		// OPERATION is what tells the two rows apart.
		record.put(TargetErcDAO.OPERATION, Flow.LIVEEVENTS_TARGET_PERMISSIONADD.getOperation());
		record.put(TargetErcDAO.PERMISSION, permission);
		record.put(TargetErcDAO.PERMISSION_TYPE, permissionType);
		record.put(TargetErcDAO.TARGET, target);
		record.put(TargetErcDAO.APPLICATION, application);
		record.put(TargetErcDAO.PRIORITY, "0");
			
		HashMap<String, Object> result = null;
		// A failing insert is caught here. The DAO is rolled back and closed, and the exception is
		// then passed on to the caller.
		try {
			result = ercDao.insert(record);
			ercDao.close();
		} catch (Exception e) {
			ercDao.rollback();
			ercDao.close();
			// Rethrowing a caught Exception fits the BackendException throws clause because Java's
			// precise rethrow limits e to what the try block can throw.
			throw e;
		}
		
	}

	/**
	 * Mirror of addPermission with the PERMISSIONREMOVE operation. The same fields are written, so
	 * the add and remove records differ only in OPERATION.
	 */
	public void removePermission(String userCode, String permission, String permissionType, String application, String target, String realm) throws BackendException {
		String dbUser = Global.getDBUser("AccessGovernanceCore", realm);
		TargetErcDAO ercDao = new TargetErcDAO();
		ercDao.init(TargetErcDAO.TABLE_TARGET_ERC, dbUser);
		ercDao.open(dbUser);
		HashMap<String, Object> record = new HashMap<String, Object>();
		record.put(TargetErcDAO.CODE, userCode);
		record.put(TargetErcDAO.OPERATION, Flow.LIVEEVENTS_TARGET_PERMISSIONREMOVE.getOperation());
		record.put(TargetErcDAO.PERMISSION, permission);
		record.put(TargetErcDAO.PERMISSION_TYPE, permissionType);
		record.put(TargetErcDAO.TARGET, target);
		record.put(TargetErcDAO.APPLICATION, application);
		record.put(TargetErcDAO.PRIORITY, "0");
			
		HashMap<String, Object> result = null;
		try {
			result = ercDao.insert(record);
			ercDao.close();
		} catch (Exception e) {
			ercDao.rollback();
			ercDao.close();
			throw e;
		}
		
	}

	/**
	 * Empty body: no DAO is opened and no row is written, so a call returns normally with no
	 * effect.
	 */
	public void resetPassword(String userCode, String permission, String realm) throws BackendException {
		
		
	}

	/**
	 * Account operations write only CODE, OPERATION, TARGET and PRIORITY. PERMISSION,
	 * PERMISSION_TYPE and APPLICATION are absent from the map, not set to null.
	 */
	public void enableAccount(String userCode, String target, String realm) throws BackendException {
		String dbUser = Global.getDBUser("AccessGovernanceCore", realm);
		TargetErcDAO ercDao = new TargetErcDAO();
		ercDao.init(TargetErcDAO.TABLE_TARGET_ERC, dbUser);
		ercDao.open(dbUser);
		HashMap<String, Object> record = new HashMap<String, Object>();
		record.put(TargetErcDAO.CODE, userCode);
		record.put(TargetErcDAO.OPERATION, Flow.LIVEEVENTS_TARGET_ACCOUNTENABLE.getOperation());
		record.put(TargetErcDAO.TARGET, target);
		record.put(TargetErcDAO.PRIORITY, "0");
			
		HashMap<String, Object> result = null;
		try {
			result = ercDao.insert(record);
			ercDao.close();
		} catch (Exception e) {
			ercDao.rollback();
			ercDao.close();
			throw e;
		}
	}

	/**
	 * Same four fields as enableAccount, with the ACCOUNTDISABLE operation in place of
	 * ACCOUNTENABLE.
	 */
	public void disableAccount(String userCode, String target, String realm) throws BackendException {
		String dbUser = Global.getDBUser("AccessGovernanceCore", realm);
		TargetErcDAO ercDao = new TargetErcDAO();
		ercDao.init(TargetErcDAO.TABLE_TARGET_ERC, dbUser);
		ercDao.open(dbUser);
		HashMap<String, Object> record = new HashMap<String, Object>();
		record.put(TargetErcDAO.CODE, userCode);
		record.put(TargetErcDAO.OPERATION, Flow.LIVEEVENTS_TARGET_ACCOUNTDISABLE.getOperation());
		record.put(TargetErcDAO.TARGET, target);
		record.put(TargetErcDAO.PRIORITY, "0");
			
		HashMap<String, Object> result = null;
		try {
			result = ercDao.insert(record);
			ercDao.close();
		} catch (Exception e) {
			ercDao.rollback();
			ercDao.close();
			throw e;
		}
	}

	/**
	 * Name and surname go into the generic ATTR1 and ATTR2 columns. For example, name "N1" and
	 * surname "S1" give ATTR1="N1" and ATTR2="S1" beside CODE=userCode.
	 */
	public void createAccount(String userCode, String name, String surname, String target, String realm) throws BackendException {
		String dbUser = Global.getDBUser("AccessGovernanceCore", realm);
		TargetErcDAO ercDao = new TargetErcDAO();
		ercDao.init(TargetErcDAO.TABLE_TARGET_ERC, dbUser);
		ercDao.open(dbUser);
		HashMap<String, Object> record = new HashMap<String, Object>();
		record.put(TargetErcDAO.CODE, userCode);
		record.put(TargetErcDAO.OPERATION, Flow.LIVEEVENTS_TARGET_ACCOUNTCREATE.getOperation());
		record.put(TargetErcDAO.ATTR1, name);
		record.put(TargetErcDAO.ATTR2, surname);
		record.put(TargetErcDAO.TARGET, target);
		record.put(TargetErcDAO.PRIORITY, "0");
			
		HashMap<String, Object> result = null;
		try {
			result = ercDao.insert(record);
			ercDao.close();
		} catch (Exception e) {
			ercDao.rollback();
			ercDao.close();
			throw e;
		}
		
	}

	/**
	 * Writes the same fields as createAccount, including name and surname, under the ACCOUNTREMOVE
	 * operation.
	 */
	public void removeAccount(String userCode, String name, String surname, String target, String realm) throws BackendException {
		String dbUser = Global.getDBUser("AccessGovernanceCore", realm);
		TargetErcDAO ercDao = new TargetErcDAO();
		ercDao.init(TargetErcDAO.TABLE_TARGET_ERC, dbUser);
		ercDao.open(dbUser);
		HashMap<String, Object> record = new HashMap<String, Object>();
		record.put(TargetErcDAO.CODE, userCode);
		record.put(TargetErcDAO.OPERATION, Flow.LIVEEVENTS_TARGET_ACCOUNTREMOVE.getOperation());
		record.put(TargetErcDAO.ATTR1, name);
		record.put(TargetErcDAO.ATTR2, surname);
		record.put(TargetErcDAO.TARGET, target);
		record.put(TargetErcDAO.PRIORITY, "0");
			
		HashMap<String, Object> result = null;
		try {
			result = ercDao.insert(record);
			ercDao.close();
		} catch (Exception e) {
			ercDao.rollback();
			ercDao.close();
			throw e;
		}
		
	}

	/**
	 * Entitlement rows reuse the permission columns: nome goes to PERMISSION, the entitlement
	 * type's code to ATTR1 and desc to ATTR2, under the ROLECREATE operation.
	 */
	public void addEntitlement(String userCode, String nome, String permissionType, String desc, EntitlementType type, String target, String realm) throws BackendException {
		String dbUser = Global.getDBUser("AccessGovernanceCore", realm);
		TargetErcDAO ercDao = new TargetErcDAO();
		ercDao.init(TargetErcDAO.TABLE_TARGET_ERC, dbUser);
		ercDao.open(dbUser);
		HashMap<String, Object> record = new HashMap<String, Object>();
		record.put(TargetErcDAO.CODE, userCode);
		record.put(TargetErcDAO.PERMISSION, nome);
		record.put(TargetErcDAO.PERMISSION_TYPE, permissionType);		
		record.put(TargetErcDAO.OPERATION, Flow.LIVEEVENTS_TARGET_ROLECREATE.getOperation());
		// type must be non-null, since getCode is called on it while the map is built.
		record.put(TargetErcDAO.ATTR1, type.getCode());
		record.put(TargetErcDAO.ATTR2, desc);
		record.put(TargetErcDAO.TARGET, target);
		record.put(TargetErcDAO.PRIORITY, "0");
			
		HashMap<String, Object> result = null;
		try {
			result = ercDao.insert(record);
			ercDao.close();
		} catch (Exception e) {
			ercDao.rollback();
			ercDao.close();
			throw e;
		}
		
	}

	/**
	 * Same layout as addEntitlement under the ROLEREMOVE operation, so an add and its removal
	 * carry identical CODE, PERMISSION, PERMISSION_TYPE, ATTR1 and ATTR2.
	 */
	public void removeEntitlement(String userCode, String nome, String permissionType, String desc, EntitlementType type, String target, String realm) throws BackendException {
		String dbUser = Global.getDBUser("AccessGovernanceCore", realm);
		TargetErcDAO ercDao = new TargetErcDAO();
		ercDao.init(TargetErcDAO.TABLE_TARGET_ERC, dbUser);
		ercDao.open(dbUser);
		HashMap<String, Object> record = new HashMap<String, Object>();
		record.put(TargetErcDAO.CODE, userCode);
		record.put(TargetErcDAO.PERMISSION, nome);
		record.put(TargetErcDAO.PERMISSION_TYPE, permissionType);		
		record.put(TargetErcDAO.OPERATION, Flow.LIVEEVENTS_TARGET_ROLEREMOVE.getOperation());
		record.put(TargetErcDAO.ATTR1, type.getCode());
		record.put(TargetErcDAO.ATTR2, desc);
		record.put(TargetErcDAO.TARGET, target);
		record.put(TargetErcDAO.PRIORITY, "0");
			
		HashMap<String, Object> result = null;
		try {
			result = ercDao.insert(record);
			ercDao.close();
		} catch (Exception e) {
			ercDao.rollback();
			ercDao.close();
			throw e;
		}
		
	}

	/**
	 * Links a child entitlement under a father entitlement. The parameters come child-first, but
	 * the columns are filled father-first. For child "C" and father "F", the row gets CODE="F",
	 * PERMISSION="C", ATTR1 = father type code and ATTR2 = child type code. Neither a user code
	 * nor PERMISSION_TYPE is written.
	 */
	public void addChildEntitlement(String childName, EntitlementType childType, String fatherName, EntitlementType fatherType, String target, String realm) throws BackendException {
		String dbUser = Global.getDBUser("AccessGovernanceCore", realm);
		TargetErcDAO ercDao = new TargetErcDAO();
		ercDao.init(TargetErcDAO.TABLE_TARGET_ERC, dbUser);
		ercDao.open(dbUser);
		HashMap<String, Object> record = new HashMap<String, Object>();
		
		// CODE holds the father name here rather than a user code as in the other methods, so the
		// meaning of CODE depends on OPERATION.
		record.put(TargetErcDAO.CODE, fatherName);
		record.put(TargetErcDAO.PERMISSION, childName);
		record.put(TargetErcDAO.OPERATION, Flow.LIVEEVENTS_TARGET_ROLEADDCHILD.getOperation());
		record.put(TargetErcDAO.ATTR1, fatherType.getCode());
		record.put(TargetErcDAO.ATTR2, childType.getCode());
		record.put(TargetErcDAO.TARGET, target);
		record.put(TargetErcDAO.PRIORITY, "0");
			
		HashMap<String, Object> result = null;
		try {
			result = ercDao.insert(record);
			ercDao.close();
		} catch (Exception e) {
			ercDao.rollback();
			ercDao.close();
			throw e;
		}
		
	}

	/**
	 * Reverse of addChildEntitlement with the ROLEREMOVECHILD operation. Field placement is
	 * identical, so the two rows match on CODE, PERMISSION, ATTR1 and ATTR2.
	 */
	public void removeChildEntitlement(String childName, EntitlementType childType, String fatherName, EntitlementType fatherType, String target, String realm) throws BackendException {
		String dbUser = Global.getDBUser("AccessGovernanceCore", realm);
		TargetErcDAO ercDao = new TargetErcDAO();
		ercDao.init(TargetErcDAO.TABLE_TARGET_ERC, dbUser);
		ercDao.open(dbUser);
		HashMap<String, Object> record = new HashMap<String, Object>();
		
		record.put(TargetErcDAO.CODE, fatherName);
		record.put(TargetErcDAO.PERMISSION, childName);
		record.put(TargetErcDAO.OPERATION, Flow.LIVEEVENTS_TARGET_ROLEREMOVECHILD.getOperation());
		record.put(TargetErcDAO.ATTR1, fatherType.getCode());
		record.put(TargetErcDAO.ATTR2, childType.getCode());
		record.put(TargetErcDAO.TARGET, target);
		record.put(TargetErcDAO.PRIORITY, "0");
			
		HashMap<String, Object> result = null;
		try {
			result = ercDao.insert(record);
			ercDao.close();
		} catch (Exception e) {
			ercDao.rollback();
			ercDao.close();
			throw e;
		}
		
	}

}
