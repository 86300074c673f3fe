/*
 * Reads a test spreadsheet from the classpath with XlsReader and checks row counts, cells looked
 * up by column name and empty rows across two sheets.
 */
package com.jaldefen.security.xlswrapper.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class XlsReaderTest {

	@Test
	public void cellsAreReadByColumnName() throws Exception {
		XlsReader xls = new XlsReader(new File(getClass().getResource("/xls/orgunit.xls").toURI()).getPath());
		xls.setSheetXls(1);
		assertEquals(4, xls.getRowCount());
		assertEquals("OU001", xls.getCellByColumnName("OU_CODE", 2));
		assertEquals("TRUE", xls.getCellByColumnName("EXCLUDE", 2));
		// Row 3 sits between two filled rows and reads as empty.
		assertTrue(xls.isemptyRow(3));
		assertFalse(xls.isemptyRow(4));
		assertEquals("1234", xls.getCellByColumnName("OU_CODE", 4));
		xls.setSheetXls(2);
		// trim drops any spaces around the cell value.
		assertEquals("SAP", xls.getCellByColumnName("APPLICATION", 2).trim());
		xls.closeReader();
	}
}
