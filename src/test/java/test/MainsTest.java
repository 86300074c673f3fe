package test;

import static org.junit.Assert.assertTrue;

import com.jaldefen.startup.RunningProgram;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.naming.Context;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * A developer main runs against the database of scripts/postgres.sh with the settings of
 * scripts/mains.args, which win over the Oracle address, realm and database user written in it;
 * a remote main reaches the started program with the realm, user and password of -D settings.
 */
public class MainsTest {

	@Test
	public void agCoreTestFindsAccountsOfTheLocalRealm() throws Throwable {
		// Each "-D" line becomes a system property. The key is the text before the first '=' and
		// the value is the rest, so "-Da=b=c" sets a to "b=c". A -D line without '=' throws.
		for (String line : Files.readAllLines(Paths.get("scripts/mains.args")))
			if (line.startsWith("-D"))
				System.setProperty(line.substring(2, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
		// Set after the file's lines, so it wins over any connection named there. The port is
		// 55432 unless PM_DB_PORT is set.
		System.setProperty("IDEAS_DB_CONNECTION", "jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/pm");
		// The main reports only by printing, so its output is captured and searched.
		String printed = printedBy(() -> AGCoreTest.main(new String[0]));
		assertTrue(printed, printed.contains("FINITO AGCORE TEST"));
	}

	@Test
	public void testRemoteLogsInWithTheGivenRealmUserAndPassword() throws Throwable {
		// Started before the insert, which runs against the program's database.
		RunningProgram.start();
		// the entitlement that its scenario finds by name and changes
		RunningProgram.update("insert into entitlement (state, last_mod_user, last_mod_time, int_type, name, code, description, administrative, published)"
				+ " values (0, 'test', now(), 3, 'Sample', 'SAMPLE', 'changed by TestRemote', 0, 1)");
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.RemoteInitialContextFactory");
		System.setProperty(Context.PROVIDER_URL, "http://127.0.0.1:" + RunningProgram.port() + "/tomee/ejb");
		System.setProperty("REALM", "PM");
		System.setProperty("USERID", "admin");
		System.setProperty("PWD", "admin");
		String printed = printedBy(() -> TestRemote.main(new String[0]));
		// Cleared so that later tests in this JVM do not pick up the remote naming context. REALM,
		// USERID and PWD stay set.
		System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		System.clearProperty(Context.PROVIDER_URL);
		assertTrue(printed, printed.contains(" CODE : Test Code"));
	}

	/**
	 * System.out is restored even when the main throws, so later output is not lost in the buffer.
	 */
	private static String printedBy(ThrowingRunnable main) throws Throwable {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		// Decoded with the platform's default charset, the same one the PrintStream used to
		// encode.
		return printed.toString();
	}
}
