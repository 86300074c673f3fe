package com.jaldefen.startup;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.naming.Context;
import javax.naming.InitialContext;

import com.jaldefen.profilemanager.common.interfaces.ISecApi;

/**
 * The program started as the README starts it (scripts/start.sh): the Launcher in a JVM of its own,
 * on the database of scripts/postgres.sh, on a free port; once per test JVM, stopped when the JVM ends.
 * Tests reach it as its clients do: over HTTP, and through the remote EJB views (openejb-client).
 */
public final class RunningProgram {

	private static final long START_SECONDS = 180;
	/**
	 * filled by the reader thread; every access holds the list's monitor, and waiters are notified
	 * on each line
	 */
	private static final List<String> lines = new ArrayList<String>();
	private static Process program;
	private static int port;

	private RunningProgram() {
	}

	/** Starts the program unless this JVM already did; returns once it answers, or fails with its output. */
	public static synchronized void start() throws Exception {
		if (program != null)
			return;
		// the program's classes and libraries, without the tests
		StringBuilder classPath = new StringBuilder();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (!entry.endsWith("test-classes"))
				classPath.append(classPath.length() == 0 ? "" : File.pathSeparator).append(entry);
		}
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"--add-opens=java.base/java.lang=ALL-UNNAMED", "-Djdk.attach.allowAttachSelf=true",
				"-cp", classPath.toString(), Launcher.class.getName());
		// the port is chosen before the start, so url() and lookup() can name it
		builder.environment().put("PM_HTTP_PORT", String.valueOf(port()));
		// a configuration folder of the test's own (JALDEFEN_HOME set before the start)
		if (System.getProperty("JALDEFEN_HOME") != null)
			builder.environment().put("JALDEFEN_HOME", System.getProperty("JALDEFEN_HOME"));
		// stderr is merged so that the one reader drains both streams and the log holds both; an
		// undrained pipe can stall the child
		builder.redirectErrorStream(true);
		program = builder.start();
		final Process started = program;
		// the program is killed when the test JVM ends
		Runtime.getRuntime().addShutdownHook(new Thread(() -> started.destroyForcibly()));
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(started.getInputStream()))) {
				String line;
				while ((line = in.readLine()) != null) {
					synchronized (lines) {
						lines.add(line);
						lines.notifyAll();
					}
				}
			} catch (Exception e) {
				// the program was stopped
			}
			synchronized (lines) {
				// wakes the waiter at end of output, so a program that died is noticed without
				// waiting out the second
				lines.notifyAll();
			}
		});
		reader.setDaemon(true);
		reader.start();
		long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(START_SECONDS);
		synchronized (lines) {
			// ends on the listening line, on the program's exit, or after START_SECONDS; each wait
			// is bounded, so the deadline is rechecked
			while (index("Listening on http://") < 0 && program.isAlive() && System.currentTimeMillis() < end)
				lines.wait(1000);
		}
		// a timeout and an exit both end here, with all the output
		if (index("Listening on http://") < 0)
			throw new IllegalStateException("the program did not start:\n" + log());
	}

	/** The port the program answers on, chosen (free) before the start, so that settings can name it. */
	public static synchronized int port() throws Exception {
		if (port == 0) {
			// the socket is closed before the program binds the port
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
		}
		return port;
	}

	public static boolean isAlive() {
		return program != null && program.isAlive();
	}

	/** What the program printed so far. */
	public static String log() {
		synchronized (lines) {
			return String.join("\n", lines);
		}
	}

	/** The first line, from the start, that holds the text; -1 when none does. */
	public static int index(String text) {
		synchronized (lines) {
			for (int i = 0; i < lines.size(); i++) {
				if (lines.get(i).contains(text))
					return i;
			}
		}
		return -1;
	}

	/** http://127.0.0.1:port/app followed by the path. */
	public static String url(String path) {
		// port stays 0 until port() or start() has run
		return "http://127.0.0.1:" + port + "/app" + path;
	}

	/** A remote bean by the name the host binds it under, e.g. "profilemanager.OrgUnitEJB/remote". */
	@SuppressWarnings("unchecked")
	public static <T> T lookup(String name) throws Exception {
		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.RemoteInitialContextFactory");
		p.put(Context.PROVIDER_URL, "http://127.0.0.1:" + port + "/tomee/ejb");
		return (T) new InitialContext(p).lookup(name);
	}

	/** A token of the seeded administrator (90_first_realm.sql: admin/admin, realm PM). */
	public static String login() throws Exception {
		ISecApi api = lookup("profilemanager.SecurityApiEJB/remote");
		return api.login("admin", "admin", "PM");
	}

	/** The seeded administrator's token for ACCESSGOVERNANCECORE, the application whose beans the tests call. */
	public static String token() throws Exception {
		ISecApi api = lookup("profilemanager.SecurityApiEJB/remote");
		return api.getApplicationAuth(login(), null, "ACCESSGOVERNANCECORE");
	}

	private static Connection db;

	/** The program's database (scripts/postgres.sh), for what a test writes or reads beside the program. */
	public static synchronized Connection db() throws Exception {
		// one shared autocommit connection for the JVM, never closed
		if (db == null)
			db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/"
					+ System.getProperty("PM_DB_NAME", "pm"), "pm", "pm");
		return db;
	}

	public static void update(String sql, Object... values) throws Exception {
		try (PreparedStatement ps = db().prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			ps.executeUpdate();
		}
	}

	public static ResultSet query(String sql, Object... values) throws Exception {
		PreparedStatement ps = db().prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		// closing the ResultSet also closes its statement, so callers close only the result set
		ps.closeOnCompletion();
		return ps.executeQuery();
	}

	public static Long single(String sql, Object... values) throws Exception {
		try (ResultSet rs = query(sql, values)) {
			return rs.next() ? rs.getLong(1) : null;
		}
	}

	public static String text(String sql, Object... values) throws Exception {
		try (ResultSet rs = query(sql, values)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Queues a job for the realm's job engine: a JOB row of the class, with JOB_PARAM rows from name, value pairs; its id. */
	public static long queueJob(String className, String... params) throws Exception {
		long job = single("insert into job (name, class_name, state, enqueue_time) values ('test', ?, 0, now()) returning id", className);
		// params go in name, value pairs, e.g. ("A", "1", "B", "2") gives two rows; an odd count
		// throws on the last name
		for (int i = 0; i < params.length; i += 2)
			update("insert into job_param (job_id, name, value) values (?, ?, ?)", job, params[i], params[i + 1]);
		return job;
	}

	/** The state that the job ends in (2 executed, 3 error) once the job engine has run it. */
	public static long endOfJob(long job) throws Exception {
		// 150 seconds
		long end = System.currentTimeMillis() + 150_000;
		long state;
		// states below 2 count as not yet ended; a missing job row gives null, which throws when
		// unboxed into state
		while ((state = single("select state from job where id = ?", job)) < 2) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("job " + job + " did not end:\n" + log());
			Thread.sleep(1000);
		}
		return state;
	}
}
