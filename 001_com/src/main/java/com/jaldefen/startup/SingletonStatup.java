/*
 * Runs once when the application is deployed. It prints a start banner, opens a connection from
 * the data source bound to the JNDI name PM, records session info for it and logs the database
 * product, URL, user and driver details, then records the session end and closes the connection.
 * Naming and SQL errors are only printed, so configuration initialisation still runs when the
 * database cannot be reached. Shutdown only prints a message.
 */
package com.jaldefen.startup;

import com.jaldefen.profilemanager.setting.Initializer;
import com.jaldefen.toolkit.utility.SessionInfoUtility;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.ConcurrencyManagement;
import javax.ejb.ConcurrencyManagementType;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

@Singleton
@TransactionManagement(TransactionManagementType.BEAN)
@ConcurrencyManagement(ConcurrencyManagementType.BEAN)
@Startup
public class SingletonStatup implements IStartup {

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n5725-T18\n" + "(C)Copyright Northwind Systems 2014-2016."
			+ "\nUS Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

	@PostConstruct
	public void startup() {
		System.out.println("SingletonStatup executing...");
		System.out.print("\n");
		System.out.println("###########################################################");
		System.out.println("\t\tIGI 5.2.5.3 Started");
		System.out.println("###########################################################");
		System.out.print("\n");

		Connection conn_PM = null;
		try {
			DataSource ds = null;
			String dsContextpm = "PM";
			InitialContext ctx = new InitialContext();
			// A failed lookup throws NamingException and skips the metadata block.
			ds = (DataSource) ctx.lookup(dsContextpm);
			if (ds != null) {
				conn_PM = ds.getConnection();
				// Marks the session as opened under this class name and thread; the matching call
				// with false in the finally marks it closed.
				SessionInfoUtility.saveSessionInfo(conn_PM, this.getClass().getSimpleName(), Thread.currentThread(), true);

				DatabaseMetaData dbmd = conn_PM.getMetaData();
				System.out.println("###########################################################");
				System.out.println("##### DatabaseProductName: " + dbmd.getDatabaseProductName());
				System.out.println("##### URL: " + dbmd.getURL());
				System.out.println("##### UserName: " + dbmd.getUserName());
				System.out.println("##### DatabaseProductVersion: " + dbmd.getDatabaseProductVersion());
				System.out.println("##### DriverVersion: " + dbmd.getDriverVersion());
				System.out.println("###########################################################");
			}
		} catch (NamingException ex) {
			System.out.println(ex.getMessage().toString());
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn_PM != null) {
					// Closed only if still open; an SQLException while closing is ignored so that
					// startup continues.
					if (!conn_PM.isClosed()) {
						SessionInfoUtility.saveSessionInfo(conn_PM, this.getClass().getSimpleName(), Thread.currentThread(), false);
						conn_PM.close();
					}
				}
			} catch (SQLException sqle) {
			}
		}
		// Runs after the connection is released, whatever happened with the database above.
		Initializer.initializeConfigXML();
		System.out.println("SingletonStatup executed");
	}

	@PreDestroy
	public void applicationShutdown() {
		System.out.println("SingletonStatup shutdown");
	}
}
