/*
 * Logs in to a remote server, finds one entitlement by name, changes it, saves it and reads it
 * back, printing its fields at each stage. run drives the steps in order. loginADM creates the
 * security context and configures InterfaceFactory. setCurrentApplication stores the token that
 * the find and update calls pass. Both calls look up the entitlement remote interface by name.
 * Credentials, realm and provider settings come from JVM properties with defaults.
 */
package test;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IEntitlement;
import com.jaldefen.security.SecurityContext;
import com.jaldefen.toolkit.interfaces.InterfaceFactory;

import java.util.Properties;

import javax.naming.Context;

public class TestRemote {
	/**
	 * Copyright
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Read once at class load, this realm is what the find and update calls receive; loginADM
	 * reads REALM again with a different default.
	 */
	private static final String realm = System.getProperty("REALM", "IDEAS");
	private static final String userid = System.getProperty("USERID", "admin");
	private static final String password = System.getProperty("PWD", "<admin-password>");

	/**
	 * Set only by loginADM, so setCurrentApplication must run after it.
	 */
	private SecurityContext scAdm;
	/**
	 * Null until setCurrentApplication runs; the find and update calls receive it as their token
	 * argument.
	 */
	private String token;

	private static final String AGCORE = "ACCESSGOVERNANCECORE";

	public void run() {
		try {
			// Login
			System.out.println("##############################################");
			System.out.println("                  TestRemote");
			System.out.println("##############################################");
			loginADM(userid, password);
			setCurrentApplication(AGCORE);

			// ESECUZIONE TEST
			BeanList<EntitlementBean> result = test_findEntitlement(token, realm);

			// The lookup must return exactly one entitlement; zero or several matches go to the
			// catch below before anything is changed.
			if (result.size() != 1)
				throw new Exception("Non unique entry");

			EntitlementBean entitlementBean = result.get(0);

			System.out.println(" NAME : " + entitlementBean.getName());
			System.out.println(" NAMEi18N : " + entitlementBean.getNameI18n());
			System.out.println(" CODE : " + entitlementBean.getCode());
			System.out.println(" DESC : " + entitlementBean.getDescription());
			System.out.println(" DESCi18N : " + entitlementBean.getDescriptionI18n());

			// Only the name i18n, description and code are changed, and the name stays "Sample",
			// so the later find by that name can still match.
			entitlementBean.setNameI18n("Sample Code");
			entitlementBean.setDescription("Test description Sample");
			entitlementBean.setCode("Test Code");

			System.out.println(" =======================================");
			System.out.println(" NAME : " + entitlementBean.getName());
			System.out.println(" NAMEi18N : " + entitlementBean.getNameI18n());
			System.out.println(" CODE : " + entitlementBean.getCode());
			System.out.println(" DESC : " + entitlementBean.getDescription());
			System.out.println(" DESCi18N : " + entitlementBean.getDescriptionI18n());

			test_updateEntitlement(entitlementBean, token, realm);

			// The second find repeats the same name query to show the stored values after the
			// update; its size is not checked again.
			result = test_findEntitlement(token, realm);

			entitlementBean = result.get(0);
			System.out.println(" =======================================");
			System.out.println(" NAME : " + entitlementBean.getName());
			System.out.println(" NAMEi18N : " + entitlementBean.getNameI18n());
			System.out.println(" CODE : " + entitlementBean.getCode());
			System.out.println(" DESC : " + entitlementBean.getDescription());
			System.out.println(" DESCi18N : " + entitlementBean.getDescriptionI18n());
			System.out.println("-------------------------------------------------------");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Logs in to the realm REALM (by default the admin realm) and configures the remote interface factory
	 * 
	 * @param userId
	 * @param pwd
	 * @throws Exception
	 */
	private void loginADM(String userId, String pwd) throws Exception {
		Properties prop = new Properties();
		// The provider URL and the initial context factory can be overridden with the standard
		// JNDI property names passed as -D; the literals are defaults.
		prop.setProperty(Context.PROVIDER_URL, System.getProperty(Context.PROVIDER_URL, "jnp://203.0.113.20:1099"));
		prop.setProperty(Context.INITIAL_CONTEXT_FACTORY, System.getProperty(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory"));

		prop.setProperty("CONNECTOR_IMPL_CLASS",
				"com.jaldefen.security.connectors.ejbconnector.EJB3RemoteConnector");
		scAdm = new SecurityContext(prop);
		// The login realm defaults to SecurityContext's admin realm key, not to the "IDEAS"
		// default of the realm field.
		scAdm.login(userId, pwd, System.getProperty("REALM", SecurityContext.ADMIN_REALM_KEY));

		System.out.println("\n-------------------------------------------------------\n");
		// The same properties, including the connector class, also go to InterfaceFactory before
		// any interface lookup in run.
		InterfaceFactory.setProperties(prop);
	}

	private BeanList<EntitlementBean> test_findEntitlement(String token, String realm) throws Exception {
		IEntitlement remote = (IEntitlement) InterfaceFactory.getInterface("profilemanager.EntitlementEJB");

		EntitlementBean entBean = new EntitlementBean();
		// Only the name is set on the bean passed to findEntitlement; the other two arguments
		// after it are passed as null.
		entBean.setName("Sample");

		BeanList<EntitlementBean> result = remote.findEntitlement(entBean, null, token, realm);
		return result;
	}

	private void test_updateEntitlement(EntitlementBean entBean, String token, String realm) throws Exception {
		IEntitlement remote = (IEntitlement) InterfaceFactory.getInterface("profilemanager.EntitlementEJB");

		remote.updateEntitlement(entBean, null, token, realm);
	}

	/**
	 * Setting current Application
	 * 
	 * @param applicationName
	 */
	private void setCurrentApplication(String applicationName) throws Exception {
		scAdm.setCurrentApplication(applicationName);
		// The token is read only after the application is switched, and run keeps this call ahead
		// of every remote call.
		token = scAdm.getToken();
	}

	public static void main(String[] args) {
		TestRemote main = new TestRemote();
		main.run();
	}
}
