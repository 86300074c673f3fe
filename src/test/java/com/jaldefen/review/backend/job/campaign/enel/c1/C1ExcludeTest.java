/*
 * Checks C1Exclude, and the C1Um job of a started program, against exclusion lists written as real
 * xls files. First JALDEFEN_HOME names a temporary folder holding orgunit.xls and application.xls,
 * and C1Exclude is asked directly. Then a folder of links to the shipped resources plus that
 * folder becomes the home, the program is started on it and C1Um runs on a freshly inserted
 * employment. keepHome and restoreHome put the property back as it was around the class.
 */
package com.jaldefen.review.backend.job.campaign.enel.c1;

import static com.jaldefen.startup.RunningProgram.single;
import static com.jaldefen.startup.RunningProgram.text;
import static com.jaldefen.startup.RunningProgram.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.startup.RunningProgram;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The exclusions of the C1 campaign jobs, read from the xls files of the configuration folder
 * (JALDEFEN_HOME/profilemanager/accessreview/c1/um) that the test writes, and the C1 job run by the
 * started program on them.
 */
public class C1ExcludeTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private static String oldHome;

	@BeforeClass
	public static void keepHome() {
		oldHome = System.getProperty("JALDEFEN_HOME");
	}

	@AfterClass
	public static void restoreHome() {
		if (oldHome == null)
			System.clearProperty("JALDEFEN_HOME");
		else
			System.setProperty("JALDEFEN_HOME", oldHome);
	}

	@Test
	public void applicationsAndOrgUnitsOfTheFilesAreLeftOutPunctuallyOrWithTheUnitsBelow() throws Exception {
		File um = new File(home.getRoot(), "profilemanager/accessreview/c1/um");
		um.mkdirs();
		writeXls(new File(um, "orgunit.xls"), new String[][] { { "OU_CODE", "EXCLUDE" }, { "SALES", "1" }, { "HR", "0" } });
		// The trailing space of "SAP " is deliberate: the first assertion below expects it to
		// match an application named plain SAP.
		writeXls(new File(um, "application.xls"), new String[][] { { "APPLICATION" }, { "SAP " } });
		System.setProperty("JALDEFEN_HOME", home.getRoot().getPath());

		// init reads the files under JALDEFEN_HOME, so the property has to be set before it.
		C1Exclude exclude = new C1Exclude();
		exclude.init(C1Exclude.UM_CAMPAIGN);

		assertTrue(exclude.excludeApplication(application("SAP")));
		assertFalse(exclude.excludeApplication(application("LDAP")));

		// SALES is marked 1, so SALES_NORTH, two parents below it through SALES_EAST, is excluded
		// by way of the parent chain. HR is marked 0, so HR itself is excluded but HR_PAYROLL
		// below it is not. IT is in no row.
		OrganizationalUnit sales = orgUnit("SALES", null);
		OrganizationalUnit hr = orgUnit("HR", null);
		assertTrue(exclude.excludeOu(sales));
		assertTrue(exclude.excludeOu(orgUnit("SALES_NORTH", orgUnit("SALES_EAST", sales))));
		assertTrue(exclude.excludeOu(hr));
		assertFalse(exclude.excludeOu(orgUnit("HR_PAYROLL", hr)));
		assertFalse(exclude.excludeOu(orgUnit("IT", null)));

		// the C1 job (C1Um) queued as a JOB row of the started program, whose configuration folder is the
		// shipped one with these files: it marks the employment of a role that reaches an application
		File conf = new File("target", "c1" + System.currentTimeMillis());
		conf.mkdirs();
		// The path is relative, so the test must run from the directory that holds 001_com;
		// listFiles gives null when it is missing. Each shipped resource is linked, not copied.
		for (File f : new File("001_com/src/main/resources").listFiles())
			Files.createSymbolicLink(new File(conf, f.getName()).toPath(), f.getAbsoluteFile().toPath());
		// The profilemanager link leads to the temporary home, so the started program finds the
		// two xls files written above beside the shipped configuration.
		Files.createSymbolicLink(new File(conf, "profilemanager").toPath(), new File(home.getRoot(), "profilemanager").toPath());
		System.setProperty("JALDEFEN_HOME", conf.getAbsolutePath());
		RunningProgram.start();
		long employment = employment(conf.getName());
		long job = RunningProgram.queueJob(C1Um.class.getName(), "START", "01/01/2030", "END", "31/01/2030");
		RunningProgram.endOfJob(job);
		// The job row's error column serves as the failure message. The expected string joins
		// review_state 1 with the END parameter in ISO form.
		assertEquals(text("select error from job where id = ?", job), "1 2030-01-31",
				text("select review_state || ' ' || reviewable_to::date from employment where id = ?", employment));
	}

	/** A person of ROOT employed in a job role that reaches the application through an IT role and its profile. */
	private static long employment(String name) throws Exception {
		// Every row takes the same name, the folder's timestamped one, so runs do not collide. The
		// chain runs application, profile, IT role, job role, person with an account, and the
		// employment.
		long application = single("insert into application (state, name, description, target) values (0, ?, ?, 1) returning id", name, name);
		long profile = single("insert into profile (state, application, name) values (0, ?, ?) returning id", application, name);
		long itRole = single("insert into it_role (state, application, name) values (0, ?, ?) returning id", application, name);
		update("insert into it_role_profile (state, it_role, profile) values (0, ?, ?)", itRole, profile);
		long jobRole = single("insert into job_role (state, name) values (0, ?) returning id", name);
		update("insert into it_role_job_role (state, it_role, job_role) values (0, ?, ?)", itRole, jobRole);
		long person = single("insert into person (state, code, name, surname, organizational_unit) "
				+ "values (0, ?, 'C1', 'User', (select id from organizational_unit where code = 'ROOT')) returning id", name);
		update("insert into pwdmanagement (state, code, person, pwdcfg) values (0, ?, ?, 1)", name, person);
		return single("insert into employment (state, person, job_role) values (0, ?, ?) returning id", person, jobRole);
	}

	private static Application application(String name) {
		Application a = new Application();
		a.setName(name);
		return a;
	}

	private static OrganizationalUnit orgUnit(String code, OrganizationalUnit parent) {
		OrganizationalUnit ou = new OrganizationalUnit();
		ou.setCode(code);
		ou.setParent(parent);
		return ou;
	}

	/**
	 * An Excel 97-2003 workbook of one sheet with these rows of text: a BIFF8 Workbook stream
	 * (LABEL cells) in an OLE2 compound file of 512-byte sectors.
	 */
	private static void writeXls(File file, String[][] rows) throws Exception {
		ByteArrayOutputStream sheet = new ByteArrayOutputStream();
		// The sheet stream is a BOF, one LABEL record per cell, then an empty closing record.
		record(sheet, 0x0809, bof(0x0010));
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length; c++) {
				byte[] text = rows[r][c].getBytes(StandardCharsets.ISO_8859_1);
				// The LABEL body is 9 + n bytes: row, column, a zero format index and the length
				// as shorts, a zero option byte, then one ISO-8859-1 byte per character. Row and
				// column are the array indices.
				ByteBuffer label = le(9 + text.length).putShort((short) r).putShort((short) c).putShort((short) 0)
						.putShort((short) text.length).put((byte) 0).put(text);
				record(sheet, 0x0204, label.array());
			}
		}
		record(sheet, 0x000A, new byte[0]);

		byte[] name = "Sheet1".getBytes(StandardCharsets.ISO_8859_1);
		// This is the offset of the sheet's BOF in the stream. The workbook BOF takes 4 + 16
		// bytes, BOUNDSHEET 4 + 8 + name and the closing record 4; for "Sheet1" that is 20 + 18 +
		// 4 = 42, stored as BOUNDSHEET's first field.
		int globalsLength = 4 + 16 + 4 + 8 + name.length + 4;
		ByteArrayOutputStream workbook = new ByteArrayOutputStream();
		record(workbook, 0x0809, bof(0x0005));
		record(workbook, 0x0085, le(8 + name.length).putInt(globalsLength).putShort((short) 0).put((byte) name.length)
				.put((byte) 0).put(name).array());
		record(workbook, 0x000A, new byte[0]);
		workbook.write(sheet.toByteArray());
		byte[] stream = java.util.Arrays.copyOf(workbook.toByteArray(), Math.max(4096, workbook.size()));

		// The header takes bytes 0 to 511, the FAT sits at 512, the directory at 1024 and the
		// stream from 1536, which are sectors 0, 1 and 2 onward. A 4096-byte stream needs (4096 +
		// 511) / 512 = 8 sectors, so the file is 512 × 11 = 5632 bytes.
		int streamSectors = (stream.length + 511) / 512;
		ByteBuffer out = le(512 * (3 + streamSectors));
		out.putLong(0, 0xE11AB1A1E011CFD0L).putShort(0x18, (short) 0x3E).putShort(0x1A, (short) 3)
				.putShort(0x1C, (short) 0xFFFE).putShort(0x1E, (short) 9).putShort(0x20, (short) 6)
				.putInt(0x2C, 1).putInt(0x30, 1).putInt(0x38, 4096).putInt(0x3C, -2).putInt(0x44, -2).putInt(0x48, 0)
				.putInt(0x4C, 0);
		for (int i = 1; i < 109; i++)
			out.putInt(0x4C + i * 4, -1);
		int fat = 512;
		for (int i = 0; i < 128; i++)
			out.putInt(fat + i * 4, -1);
		// Sector 0, which holds this table, gets -3, and sector 1, the directory, is a one-sector
		// chain ended by -2. The stream chains 2 → 3 → … and its last sector, 1 + streamSectors,
		// gets -2; with 8 sectors that chain runs from 2 to 9.
		out.putInt(fat, -3).putInt(fat + 4, -2);
		for (int s = 2; s < 2 + streamSectors; s++)
			out.putInt(fat + s * 4, s == 1 + streamSectors ? -2 : s + 1);
		int dir = 1024;
		directoryEntry(out, dir, "Root Entry", 5, -2, 0);
		directoryEntry(out, dir + 128, "Workbook", 2, 2, stream.length);
		out.position(1536);
		out.put(stream);
		Files.write(file.toPath(), out.array());
	}

	private static void directoryEntry(ByteBuffer out, int at, String name, int type, int start, int size) {
		byte[] n = name.getBytes(StandardCharsets.UTF_16LE);
		for (int i = 0; i < n.length; i++)
			out.put(at + i, n[i]);
		// Offset 64 holds the name length in bytes with a two-byte terminator, 22 for "Root
		// Entry". Offset 76 points a type 5 entry at entry 1, the Workbook written 128 bytes after
		// it; every other entry gets -1 there.
		out.putShort(at + 64, (short) (n.length + 2)).put(at + 66, (byte) type).put(at + 67, (byte) 1)
				.putInt(at + 68, -1).putInt(at + 72, -1).putInt(at + 76, type == 5 ? 1 : -1)
				.putInt(at + 116, start).putInt(at + 120, size);
	}

	private static byte[] bof(int type) {
		return le(16).putShort((short) 0x0600).putShort((short) type).array();
	}

	private static void record(ByteArrayOutputStream out, int type, byte[] data) throws Exception {
		out.write(le(4).putShort((short) type).putShort((short) data.length).array());
		out.write(data);
	}

	private static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}
}
