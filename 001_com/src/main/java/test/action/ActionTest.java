/*
 * A command-line driver that points the persistence layer at a configuration file, fills in
 * default system properties and then runs one database scenario, testChangeAccount. Each private
 * scenario follows the same order: set up a configuration, open a DAO connection, call one or more
 * static rule-engine actions (UserAction, RightsAction), then close the connection. Any exception
 * from the scenario is printed, and "FINE" is printed either way.
 */
package test.action;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationDAO;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttributeLookup;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.common.ruleengine.action.RightsAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.rpd.backend.dao.UserDAO;

public class ActionTest
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n" + "5725-T18\n"
			+ "(C)Copyright Acme Software 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	
	public static void main(String[] args)
	{
		// A PM_HIBER_CFG value given on the command line overrides the built-in path. The
		// configuration is registered under ACCESSGOVERNANCECORE, the same name that every
		// setConnection call in this class passes.
		CmdHome.setCmdHome(System.getProperty("PM_HIBER_CFG", "D:\\WORKSPACES\\_IDEAS_5_0_\\Servers\\IDEASPlatformEnv\\properties\\accessgovernancecore\\backend\\agc.hiber.xml"), "ACCESSGOVERNANCECORE");
		// Writes the property back to itself when already given, or to the default otherwise, so
		// later readers of JALDEFEN_HOME always find a value. IDEAS_DB_TYPE is handled the same
		// way, defaulting to the Oracle value.
		System.setProperty("JALDEFEN_HOME", System.getProperty("JALDEFEN_HOME", "d:\\WORKSPACES\\_IDEAS_5_0_\\Servers\\IDEASPlatformEnv\\properties\\"));
	
		System.setProperty("IDEAS_DB_TYPE", System.getProperty("IDEAS_DB_TYPE", DBType.ORACLE.getValue()));
		try
		{
			testChangeAccount();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// Reached whether the scenario succeeded or threw.
		System.out.println("FINE");
	}

	
	private static void addService() throws Exception
	{
		// Before connecting, this scenario points CmdHome at its own test configuration instead of
		// relying on the one set in main.
		CmdHome.setCmdHome("R:\\devel\\JBoss\\jboss-6.1.0.final@Ideas4.5\\IDEASPlatformEnv\\properties\\accessgovernancecore\\backend\\agc.hiber.test.xml", "ACCESSGOVERNANCECORE");
		
		UserBean userBean = new UserBean();
		userBean.setCode("A015982");
		EntitlementBean profileBean = new EntitlementBean(); 
		profileBean.setName("mailbox_enabled");
		profileBean.setType(EntitlementType.PERMISSION.getCode());
		String key = "singleToMulti";
		String value = "singleVal3";
		
		UserDAO dao = new UserDAO(null);
		// The appended System.currentTimeMillis() gives each run a different fourth argument, for
		// example "cod_oper" followed by the current millisecond count.
		dao.setConnection(true, System.getProperty("DBUSER", "realm_demo"), "test", "cod_oper" + System.currentTimeMillis(), "ACCESSGOVERNANCECORE");
		// The user is identified only by its code, and the entitlement only by its name and
		// permission type. The key/value pair is passed along with them.
		UserAction.addService(dao, userBean, profileBean, key, value);
		dao.closeConnection();
		System.out.println("fine10");
	}
	
	private static void insertServiceLookup() throws Exception
	{
		CmdHome.setCmdHome("R:\\devel\\JBoss\\jboss-6.1.0.final@Ideas4.3\\IDEASPlatformEnv\\properties\\accessgovernancecore\\backend\\agc.hiber.cfg.xml", "ACCESSGOVERNANCECORE");
		
		String key = "key1";
		String value = "val2";
		
		ServiceAttributeLookup lBean = new ServiceAttributeLookup();
		lBean.setName(key);
		lBean.setValue(value);
		
		UserDAO dao = new UserDAO(null);
		dao.setConnection(true, System.getProperty("DBUSER", "realm_demo"), "test", "cod_oper" + System.currentTimeMillis(), "ACCESSGOVERNANCECORE");
		RightsAction.insertServiceAttrLookup(dao, key, value);
		dao.closeConnection();
		System.out.println("fine10");
	}
	
	private static void deleteServiceLookup() throws Exception
	{
		CmdHome.setCmdHome("R:\\devel\\JBoss\\jboss-6.1.0.final@Ideas4.3\\IDEASPlatformEnv\\properties\\accessgovernancecore\\backend\\agc.hiber.cfg.xml", "ACCESSGOVERNANCECORE");
		
		String key = "key1";
		// The value is null here, so the key is the only non-null lookup data handed to
		// deleteServiceAttrLookup.
		String value = null;
		
		ServiceAttributeLookup lBean = new ServiceAttributeLookup();
		lBean.setName(key);
		lBean.setValue(value);
		
		UserDAO dao = new UserDAO(null);
		dao.setConnection(true, System.getProperty("DBUSER", "realm_demo"), "test", "cod_oper" + System.currentTimeMillis(), "ACCESSGOVERNANCECORE");
		RightsAction.deleteServiceAttrLookup(dao, key, value);
		dao.closeConnection();
		System.out.println("fine10");
	}
	
	private static void testChangeAccount() throws Exception
	{
		ApplicationDAO dao = new ApplicationDAO(null);
		
		// Unlike the other scenarios, this one makes no CmdHome call of its own and depends on the
		// registration already done in main. Its DB user default is uppercase.
		dao.setConnection(true, System.getProperty("DBUSER", "REALM_DEMO"), null, "1", "ACCESSGOVERNANCECORE");
		
		String fullerCode = "A015631";
		UserBean userFilter = new UserBean();
		userFilter.setCode(fullerCode);
		
		// Renames the user's Active Directory account, unless the new code is already in use
		BeanList ul = UserAction.find(dao, userFilter);
		boolean found = !ul.isEmpty();
		if (found)
		{
			// The filter is replaced by the first stored user, so the account lookups below work
			// from the full record. If several users share the code, only the first is used.
			userFilter = (UserBean)ul.get(0);
			
			String eventUserCode = fullerCode + "_TEST";
			eventUserCode = "A015009";
			AccountBean accNew = new AccountBean();
			accNew.setPwdcfg_name("Active Directory");
			// The account filter carries only the password configuration name, so this returns the
			// user's accounts under "Active Directory". Only the first of them is considered.
			BeanList acc = UserAction.findAccount(dao, userFilter, accNew);
			boolean foundAccountAD = !acc.isEmpty();
			if (foundAccountAD)
			{
				AccountBean oldAcc = new AccountBean();
				oldAcc = (AccountBean)acc.get(0);
				// The fetched account, now carrying the new code, doubles as the lookup filter. An
				// empty result is the only case that proceeds to the update.
				oldAcc.setCode(eventUserCode);
				BeanList tmp = UserAction.findAccount(dao, userFilter, oldAcc);
				if (tmp.isEmpty())
				{
					// The bean sent to updateAccount keeps the fetched account's other fields and
					// carries only the code changed.
					UserAction.updateAccount(dao, oldAcc);
				}
			}
		}
	}
	
	private static void testRule() throws Exception
	{
		CmdHome.setCmdHome("R:\\devel\\JBoss\\jboss-6.1.0.final@Ideas4.5\\IDEASPlatformEnv\\properties\\accessgovernancecore\\backend\\agc.hiber.test.xml", "ACCESSGOVERNANCECORE");
		EntitlementBean b = new EntitlementBean();
		
		
		UserDAO sql = new UserDAO(null);
		sql.setConnection(true, System.getProperty("DBUSER", "realm_demo"), "test", "cod_oper" + System.currentTimeMillis(), "ACCESSGOVERNANCECORE");
		// Inserts a lookup pair, then grants a service on the same connection. Here the user and
		// entitlement are identified by their ids, 844 and 28402, rather than by code and name.
		RightsAction.insertServiceAttrLookup(sql, "Test_NAME111", "VALUE111");
		
		UserBean u = new UserBean(); u.setId(844L);
		EntitlementBean e = new EntitlementBean();
		e.setId(28402L);
		
		UserAction.addService(sql, u, e, "testuser", "VVV2");
		
		
		
		sql.closeConnection();
	}
}
