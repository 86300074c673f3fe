package com.jaldefen.startup;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The program's start as the README runs it (scripts/start.sh): the Launcher in a JVM of its own,
 * on the database of scripts/postgres.sh. The host deploys the program, SingletonStatup prints the
 * database's name and version, loads the configuration of every realm and prints
 * "SingletonStatup executed", and the program keeps running.
 */
public class StartTest {

	private static final long START_SECONDS = 180;

	@Test
	public void startsAndLoadsTheRealms() throws Exception {
		assumeTrue("SingletonStatup is not in the build yet (see the exclude list)", getClass().getResource("SingletonStatup.class") != null);
		// the program's classes and libraries, without the tests
		StringBuilder classPath = new StringBuilder();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (!entry.endsWith("test-classes"))
				classPath.append(classPath.length() == 0 ? "" : File.pathSeparator).append(entry);
		}
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"--add-opens=java.base/java.lang=ALL-UNNAMED", "-Djdk.attach.allowAttachSelf=true",
				"-cp", classPath.toString(), Launcher.class.getName());
		builder.environment().put("PM_HTTP_PORT", String.valueOf(port));
		builder.redirectErrorStream(true);
		Process program = builder.start();
		List<String> lines = new ArrayList<String>();
		try {
			Thread reader = new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(program.getInputStream()))) {
					String line;
					while ((line = in.readLine()) != null) {
						synchronized (lines) {
							lines.add(line);
							if (line.contains("SingletonStatup executed"))
								lines.notifyAll();
						}
					}
				} catch (Exception e) {
					// the program was stopped
				}
				synchronized (lines) {
					lines.notifyAll();
				}
			});
			reader.setDaemon(true);
			reader.start();
			long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(START_SECONDS);
			synchronized (lines) {
				while (index(lines, "SingletonStatup executed") < 0 && program.isAlive() && System.currentTimeMillis() < end)
					lines.wait(1000);
			}
			String log;
			synchronized (lines) {
				log = String.join("\n", lines);
			}
			int database = index(lines, "DatabaseProductName: PostgreSQL");
			int version = index(lines, "DatabaseProductVersion:");
			int executed = index(lines, "SingletonStatup executed");
			assertTrue("no start:\n" + log, executed >= 0);
			assertTrue("database not printed before the start:\n" + log, database >= 0 && database < executed && version > database && version < executed);
			assertTrue("the start bean is not bound:\n" + log, log.contains("Jndi(name=global/app/SingletonStatup"));
			assertTrue("the program stopped:\n" + log, program.isAlive());
		} finally {
			program.destroy();
			if (!program.waitFor(30, TimeUnit.SECONDS))
				program.destroyForcibly();
		}
	}

	private static int index(List<String> lines, String text) {
		synchronized (lines) {
			for (int i = 0; i < lines.size(); i++) {
				if (lines.get(i).contains(text))
					return i;
			}
		}
		return -1;
	}
}
