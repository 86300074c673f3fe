package com.jaldefen.startup;

import java.io.File;
import java.util.Collections;
import java.util.Properties;

import javax.naming.Context;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

import org.apache.openejb.server.cxf.transport.util.CxfUtil;
import org.apache.tomee.catalina.remote.TomEERemoteWebapp;
import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;

/**
 * The program's start: the host's part. Starts the embedded application server with the classes of
 * the program deployed as the web application "/app" and the "PM" data source on PostgreSQL, so that
 * {@link SingletonStatup} runs at deployment.
 * Settings (environment): PM_HTTP_PORT (8080), PM_DB_HOST (127.0.0.1), PM_DB_PORT (55432),
 * PM_DB_NAME, PM_DB_USER, PM_DB_PASSWORD (pm), JALDEFEN_HOME (conf).
 */
public class Launcher {

	/**
	 * A variable that is unset and one that is set to an empty string both fall back to def.
	 */
	private static String env(String name, String def) {
		String v = System.getenv(name);
		return v == null || v.isEmpty() ? def : v;
	}

	public static void main(String[] args) {
		try {
			// A JALDEFEN_HOME system property wins over the environment variable. The last
			// fallback is 001_com/src/main/resources, relative to the working directory.
			if (System.getProperty("JALDEFEN_HOME") == null)
				System.setProperty("JALDEFEN_HOME", env("JALDEFEN_HOME", "001_com/src/main/resources"));
			System.setProperty("IDEAS_DB_TYPE", "postgre");
			// The schema defaults to the database user in upper case; for example, user pm gives
			// schema PM.
			if (System.getProperty("IDEAS_DB_SERVICE_SCHEMA") == null)
				System.setProperty("IDEAS_DB_SERVICE_SCHEMA", env("IDEAS_DB_SERVICE_SCHEMA", env("PM_DB_USER", "pm").toUpperCase()));
			System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.OpenEJBInitialContextFactory");
			Properties p = new Properties();
			// The PM.* keys below configure this same resource, named PM.
			p.setProperty("PM", "new://Resource?type=DataSource");
			p.setProperty("PM.JdbcDriver", "org.postgresql.Driver");
			p.setProperty("PM.JdbcUrl", "jdbc:postgresql://" + env("PM_DB_HOST", "127.0.0.1") + ":" + env("PM_DB_PORT", "55432") + "/" + env("PM_DB_NAME", "pm"));
			p.setProperty("PM.UserName", env("PM_DB_USER", "pm"));
			p.setProperty("PM.Password", env("PM_DB_PASSWORD", "pm"));
			// The connections of this data source do not take part in container-managed
			// transactions.
			p.setProperty("PM.JtaManaged", "false");
			p.setProperty("connector.attributes.address", "127.0.0.1");
			// The same switch is set on the CXF bus after deployment. Both settings keep Jackson
			// as the JSON reader.
			p.setProperty("org.apache.openejb.server.cxf.rs.johnzon.TomEEJsonbProvider.activated", "false");
			// remote EJB clients (the security library's EJB3RemoteConnector) at /tomee/ejb, beans bound as
			// "<name>/remote" and "<name>/local", the names InterfaceFactory looks up
			p.setProperty("tomee.remote.support", "true");
			p.setProperty("openejb.jndiname.format", "{deploymentId}/{interfaceType.annotationNameLC}");
			Configuration cfg = new Configuration();
			// A PM_HTTP_PORT that is not a number throws here, and the catch below ends the
			// process with status 1.
			cfg.setHttpPort(Integer.parseInt(env("PM_HTTP_PORT", "8080")));
			// the program's REST clients (RestClientFactory.getClient) reach its own services on this port
			if (System.getProperty("pm.rest.url") == null)
				System.setProperty("pm.rest.url", env("PM_REST_URL", "http://127.0.0.1:" + cfg.getHttpPort() + "/app/rest"));
			// Like the other relative paths here, this resolves against the working directory, so
			// the launcher must be started from the directory that holds 001_com and 006_garrevel.
			cfg.setDir("target/tomee");
			cfg.setProperties(p);
			Container container = new Container(cfg);
			// Serves the remote EJB endpoint that tomee.remote.support turns on.
			container.getTomcat().getHost().addChild(new TomEERemoteWebapp());
			// the federation proxy's web application (006) is served by the same host
			if (System.getProperty("federationProxy.configfilepath") == null)
				System.setProperty("federationProxy.configfilepath", "006_garrevel/src/main/webapp/WEB-INF/federationProxyConfig.xml");
			// SingletonStatup runs during this deployment, so every system property above must
			// already be set.
			container.deployClasspathAsWebApp("/app", new File("006_garrevel/src/main/webapp"));
			// the stand-ins of the outside servers (stubs/src/main/webapp: SAML peers, external SoD, CIA)
			container.deploy("peers", new File("stubs/src/main/webapp"), true);
			// the program's REST clients read JSON with Jackson, as its services do (CIARestClient's JsonNode
			// answers): the host's JSON-B reader would come first for application/json
			CxfUtil.getBus().setProperty("org.apache.openejb.server.cxf.rs.johnzon.TomEEJsonbProvider.activated", "false");
			// Replaces the bus provider list with Jackson alone.
			CxfUtil.getBus().setProperty("org.apache.cxf.jaxrs.bus.providers", Collections.singletonList(new JacksonJsonProvider()));
			System.out.println("Listening on http://127.0.0.1:" + cfg.getHttpPort() + "/app");
			// Blocks until the container stops.
			container.await();
		} catch (Throwable t) {
			// Any failure, errors included, prints its trace and ends the JVM with status 1.
			t.printStackTrace();
			System.exit(1);
		}
	}
}
