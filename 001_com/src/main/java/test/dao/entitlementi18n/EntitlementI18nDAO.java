/*
 * Lists entitlements with localized names through EntitlementDAO for a Spanish-language client.
 * The constructor sets system properties for the home folder, naming factory and schema, lets -D
 * values of the run override them, registers a configuration file with CmdHome, and then
 * initializes Global and the configuration XML. findEntitlement connects with a ClientInfo rather
 * than a plain user name and prints each entitlement's nameI18n, ordered by that field.
 */
package test.dao.entitlementi18n;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.setting.Initializer;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.common.enums.IdeasLanguage;

import java.util.Properties;

public class EntitlementI18nDAO {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	private  String dbUser=System.getProperty("DBUSER", "REALM_DEMO");
	
    protected PmConverterImpl converter = new PmConverterImpl();
	
	public EntitlementI18nDAO() {
		Properties given = (Properties) System.getProperties().clone(); // -D settings of the run win over the values below
		System.setProperty("IDEAS_HOME", "X:\\Acmeware\\Developer\\Ideas5.1\\jboss-6.1.0_for_Eclipse\\IDEASPlatformEnv\\properties");
		// Abilito Jboss come appserver, serve per piantare l'initial context
		System.setProperty("IDEAS_INITIAL_CONTEXT_FACTORY","org.jnp.interfaces.NamingContextFactory");
		// Also sets the standard JNDI property java.naming.factory.initial to the same factory, so
		// a plain InitialContext picks it up as well as the platform key above.
		System.setProperty("java.naming.factory.initial","org.jnp.interfaces.NamingContextFactory");
		// imposto schema per setup
		System.setProperty("IDEAS_DB_SERVICE_SCHEMA", "IGA_SERVICE");		
		System.setProperty("DEV_SCHEMA_KEY", "hibernate.default_schema");
		// Restores the snapshot over the values just set, before CmdHome and Global.initialize
		// run, so they see the final values; a run with -DIDEAS_HOME=Y keeps Y.
		System.getProperties().putAll(given);

		// PM_HIBER_CFG is read here directly, so a run can point at another configuration file
		// without a code change; the file is registered under the same ACCESSGOVERNANCECORE string
		// later passed to setConnection.
		CmdHome.setCmdHome(System.getProperty("PM_HIBER_CFG", "X:\\Acmeware\\Developer\\Ideas5.1\\jboss-6.1.0_for_Eclipse\\IDEASPlatformEnv\\properties\\accessgovernancecore\\backend\\agc.hiber.test.xml"), "ACCESSGOVERNANCECORE");
		
		Global.initialize();
		// Runs only after Global.initialize has completed, in this fixed order.
		Initializer.initializeConfigXML();
	}
	
	
	public static void main(String[] args) {
		EntitlementI18nDAO test1 = new EntitlementI18nDAO();
		try
		{
			test1.findEntitlement();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	
	private void findEntitlement() throws Exception {
		EntitlementDAO dao = new  EntitlementDAO(null);
		Global.initialize();
		// The ClientInfo carries Spanish as both language and client locale code, the
		// ACCESSGOVERNANCECORE application and the REALM property (default DEMO); it takes the
		// place of the user name string that TestDAO passes to setConnection.
		ClientInfo ci= new ClientInfo(IdeasLanguage.SPANISH);
		ci.setClientApplication(IdeasApplications.ACCESSGOVERNANCECORE);
		ci.setClientLocale(IdeasLanguage.SPANISH.getCode());
		ci.setRealm(System.getProperty("REALM", "DEMO"));
		
		dao.setConnection(false, ci, null, null, "ACCESSGOVERNANCECORE");
		EntitlementBean aBean = new EntitlementBean();
		// Orders by nameI18n with order argument 1, the same field printed for each result below.
		aBean.addOrderByClause("nameI18n", 1);
		BeanList<EntitlementBean> bl = dao.findEntitlement(aBean, new Paging());
		for(EntitlementBean a:bl){
			System.out.println(a.getNameI18n());
		}
		dao.closeConnection();
	}

}
