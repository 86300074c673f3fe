package test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * A developer main runs against the database of scripts/postgres.sh with the settings of
 * scripts/mains.args, which win over the Oracle address, realm and database user written in it.
 */
public class MainsTest {

	@Test
	public void agCoreTestFindsAccountsOfTheLocalRealm() throws Exception {
		for (String line : Files.readAllLines(Paths.get("scripts/mains.args")))
			if (line.startsWith("-D"))
				System.setProperty(line.substring(2, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
		System.setProperty("IDEAS_DB_CONNECTION", "jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/pm");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			AGCoreTest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("FINITO AGCORE TEST"));
	}
}
