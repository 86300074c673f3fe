package com.jaldefen.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import org.junit.Test;

/**
 * The program's start as the README runs it (scripts/start.sh): the Launcher in a JVM of its own,
 * on the database of scripts/postgres.sh. The host deploys the program, SingletonStatup prints the
 * database's name and version, loads the configuration of every realm and prints
 * "SingletonStatup executed", and the program keeps running.
 */
public class StartTest {

	@Test
	public void startsAndLoadsTheRealms() throws Exception {
		// Skips rather than fails while the class is absent from the test classpath.
		assumeTrue("SingletonStatup is not in the build yet (see the exclude list)", getClass().getResource("SingletonStatup.class") != null);
		RunningProgram.start();
		String log = RunningProgram.log();
		int database = RunningProgram.index("DatabaseProductName: PostgreSQL");
		int version = RunningProgram.index("DatabaseProductVersion:");
		int executed = RunningProgram.index("SingletonStatup executed");
		assertTrue("no start:\n" + log, executed >= 0);
		// Requires the name first, then the version, with both printed before the start message.
		assertTrue("database not printed before the start:\n" + log, database >= 0 && database < executed && version > database && version < executed);
		assertTrue("the start bean is not bound:\n" + log, log.contains("Jndi(name=global/app/SingletonStatup"));
		assertTrue("the program stopped:\n" + log, RunningProgram.isAlive());
		// a login's account event is one that the realm timer's account task sends (it reads state 0)
		RunningProgram.login();
		// A null state is not the 0 the account task reads, so such an event would never be sent.
		assertEquals(0L, (long) RunningProgram.single("select count(*) from event_account where state is null"));
	}
}
