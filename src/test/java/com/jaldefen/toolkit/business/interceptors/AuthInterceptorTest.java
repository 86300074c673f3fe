/*
 * Tests the authorization interceptor's checkAuthorization directly, with no container. A token is
 * signed by a TokenControl registered for the realm, and the hand-made InvocationContext Call
 * carries the target bean, the method and its arguments. realm() must run before any test: it
 * writes realms.properties, names that folder in JALDEFEN_HOME and registers the token control
 * with Global. An allowed call reaches the bean and returns its value. A refused call throws
 * AuthorizationException with the expected code and never reaches the bean.
 */
package com.jaldefen.toolkit.business.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.rpd.backend.business.TaskIncompEJB;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.security.token.TokenControl;
import com.jaldefen.security.xmlwr.Parameter;
import com.jaldefen.security.xmlwr.SimpleElement;
import com.jaldefen.security.xmlwr.SimpleNode;
import com.jaldefen.toolkit.business.EJB;
import com.jaldefen.toolkit.common.AuthorizationException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.interceptor.InvocationContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AuthInterceptorTest {

	/**
	 * Created and registered once in realm(), then used by token() to sign every test's token.
	 */
	private static TokenControl tokenControl;

	/**
	 * The interceptor reads two things from this bean: the applications named on the class and the
	 * auths named on each method. The token grants FEATURES/MODIFY_USER, and the tests expect
	 * findUser to pass and deleteRole to be refused.
	 */
	@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE })
	public static class UserEJB extends EJB {
		private static final long serialVersionUID = 1L;

		@AuthorizedBy(auths = { "FEATURES/FIND_USER" })
		public String findUser(String code, String token, String realm) {
			// Returning the first argument lets a passing call be checked by its return value.
			return code;
		}

		@AuthorizedBy(auths = { "FEATURES/MODIFY_ROLE" })
		public String deleteRole(String code, String token, String realm) {
			return code;
		}

		public ILogger getLogger(String dbUser) {
			return Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE);
		}

		public void init(String dbUser) {
		}

		public String getApplicationKey() {
			return "PM";
		}

		public String getApplication() {
			return IdeasApplications.ACCESSGOVERNANCECORE.getName();
		}

		public void setDbUser(String dbUser, String realmName) {
			// realmName is ignored; only the inherited dbUser field is set.
			this.dbUser = dbUser;
		}
	}

	/**
	 * Inherits findUser unchanged, but the class names only ACCESSCERTIFIER while the token's
	 * application is AccessGovernanceCore; the test expects code 408 for it.
	 */
	@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSCERTIFIER })
	public static class ReviewEJB extends UserEJB {
		private static final long serialVersionUID = 1L;
	}

	@BeforeClass
	public static void realm() throws Exception {
		File home = Files.createTempDirectory("jaldefen").toFile();
		try (FileWriter w = new FileWriter(new File(home, "realms.properties"))) {
			// Maps realm names to values; DEMO's value IGA_DEMO is the key the token control is
			// registered under below.
			w.write("DEMO=IGA_DEMO\nOTHER=IGA_OTHER\n");
		}
		// The folder is named before Global.initialize() runs on the next line.
		System.setProperty("JALDEFEN_HOME", home.getPath());
		Global.initialize();
		tokenControl = new TokenControl(null);
		tokenControl.init(true, 15L);
		Global.addRealmElement("TokenControl", tokenControl, "IGA_DEMO");
	}

	@AfterClass
	public static void noRealm() {
		// RunningProgram.start forwards JALDEFEN_HOME to the program it launches, so leaving this
		// set would point a later start in the same JVM at this temporary folder.
		System.clearProperty("JALDEFEN_HOME");
	}

	/** A user of DEMO working in AccessGovernanceCore whose role grants FEATURES/MODIFY_USER. */
	private static String token() throws Exception {
		SimpleNode secEntity = new SimpleNode("SecurityEntities");
		// The element's code matches the first argument that Call passes. The last-mod user
		// asserted in allowedCallGoesThrough is built from this code, then SURNAME, then NAME.
		SimpleElement user = new SimpleElement("User", "jdoe", "42");
		user.addParameter(new Parameter("NAME", "John"));
		user.addParameter(new Parameter("SURNAME", "Doe"));
		secEntity.addElement(user);
		// The realm named in the token; aUserOfOneRealmIsRefusedOnAnother calls with a different
		// realm.
		secEntity.addElement(new SimpleElement("Realm", "DEMO"));
		SimpleElement current = new SimpleElement("Current", "utente");
		SimpleElement application = new SimpleElement("Application", "AccessGovernanceCore");
		SimpleElement role = new SimpleElement("Role", "UserManager");
		role.addElement(new SimpleElement("Functionality", "MODIFY_USER", "FEATURES"));
		application.addElement(role);
		current.addElement(application);
		secEntity.addElement(current);
		return tokenControl.completeAndSignXML(secEntity, null, null);
	}

	/**
	 * Records whether proceed() ran, so a refusal can assert that the bean method was never
	 * invoked.
	 */
	private static class Call implements InvocationContext {
		final Object target;
		final Method method;
		Object[] parameters;
		boolean proceeded;

		Call(Object target, String method, String token) throws Exception {
			this.target = target;
			// Only the three-String signature (code, token, realm) is looked up here; the realm
			// argument is always DEMO.
			this.method = target.getClass().getMethod(method, String.class, String.class, String.class);
			this.parameters = new Object[] { "jdoe", token, "DEMO" };
		}

		/**
		 * For methods with other signatures, such as TaskIncompEJB.modifyTaskIncomp, whose
		 * arguments the caller supplies.
		 */
		Call(Object target, Method method, Object[] parameters) {
			this.target = target;
			this.method = method;
			this.parameters = parameters;
		}

		public Object getTarget() {
			return target;
		}

		public Object getTimer() {
			return null;
		}

		public Method getMethod() {
			return method;
		}

		public Constructor<?> getConstructor() {
			return null;
		}

		public Object[] getParameters() {
			return parameters;
		}

		public void setParameters(Object[] params) {
			parameters = params;
		}

		public Map<String, Object> getContextData() {
			// A new map on each call, so nothing put into the context data is kept.
			return new HashMap<String, Object>();
		}

		public Object proceed() throws Exception {
			// The flag is set before invoke, so it is true even if the bean method throws.
			proceeded = true;
			return method.invoke(target, parameters);
		}
	}

	@Test
	public void allowedCallGoesThrough() throws Exception {
		UserEJB ejb = new UserEJB();
		Call call = new Call(ejb, "findUser", token());
		assertEquals("jdoe", new AuthInterceptor().checkAuthorization(call));
		assertNotNull(ejb.getReadToken());
		assertEquals("jdoe - Doe John", ejb.getClientInfo().getLastModUser());
		assertSame(IdeasApplications.ACCESSGOVERNANCECORE, ejb.getClientInfo().getClientApplication());
	}

	@Test
	public void callWithoutTheAuthorizationIsRefused() throws Exception {
		Call call = new Call(new UserEJB(), "deleteRole", token());
		assertRefused(call, 401);
		call = new Call(new ReviewEJB(), "findUser", token());
		assertRefused(call, 408);
		// Alters the token text after it was signed; the test expects code 15 for it.
		call = new Call(new UserEJB(), "findUser", token().replace("jdoe", "root"));
		assertRefused(call, 15);
	}

	/** Changing the level of a task incompatibility is a write of the SoD tasks: it needs RPD/MODIFY_TASK. */
	@Test
	public void aTaskIncompatibilityIsNotChangedWithoutTheTaskRight() throws Exception {
		TaskIncompEJB ejb = new TaskIncompEJB();
		Method modify = TaskIncompEJB.class.getMethod("modifyTaskIncomp", TaskBean.class, TaskBean.class, Long.class, EnvironmentBean.class, String.class, String.class);
		// The token and the realm come last, as in the three-String methods, but this role grants
		// no RPD/MODIFY_TASK.
		assertRefused(new Call(ejb, modify, new Object[] { new TaskBean(), new TaskBean(), 2L, new EnvironmentBean(), token(), "DEMO" }), 401);
	}

	@Test
	public void aUserOfOneRealmIsRefusedOnAnother() throws Exception {
		Call call = new Call(new UserEJB(), "findUser", token());
		// parameters is the same array the interceptor reads, so this swaps only the realm
		// argument, while the token still names DEMO.
		call.parameters[2] = "OTHER";
		assertRefused(call, 402);
	}

	private static void assertRefused(Call call, int code) throws Exception {
		try {
			new AuthInterceptor().checkAuthorization(call);
			fail("call allowed");
		} catch (AuthorizationException e) {
			assertEquals(code, e.getErrorCode());
		}
		// Checked even when the expected exception was caught: a refusal must happen before
		// proceed().
		assertFalse(call.proceeded);
	}
}
