/*
 * Loads a whole .xls file into memory when the reader is built and answers cell queries from that
 * copy. workbookStream follows sector chains through the compound file to extract the workbook
 * stream. readWorkbook then scans the stream's global records for sheet offsets and the
 * shared-string table, and readSheet turns each sheet's cell records into maps from row to column
 * to text. The query methods read only the current sheet, which is the first one until setSheetXls
 * picks another. closeReader empties the sheet list; after that setSheetXls fails, although the
 * current sheet can still be read.
 */
package com.jaldefen.security.xlswrapper.reader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Reads the cells of an Excel 97-2003 workbook (.xls: a BIFF8 "Workbook" stream in an OLE2
 * compound file) as text. Sheets and rows count from 1; row 1 holds the column names that
 * getCellByColumnName looks for. Whole numbers read without decimals (1234, not 1234.0).
 */
public class XlsReader {

	/**
	 * Holds one map per sheet, in the order the workbook lists the sheets; keys are zero-based row
	 * and column indexes, so row 1 in the public methods is key 0.
	 */
	private final List<TreeMap<Integer, TreeMap<Integer, String>>> sheets = new ArrayList<TreeMap<Integer, TreeMap<Integer, String>>>();
	/**
	 * The sheet that every query method reads.
	 */
	private TreeMap<Integer, TreeMap<Integer, String>> sheet;

	public XlsReader(String fileName) throws IOException {
		// The whole file is held in memory; besides IOException, a malformed file can also fail
		// with unchecked index exceptions from the buffer reads.
		readWorkbook(workbookStream(Files.readAllBytes(Paths.get(fileName))));
		if (sheets.isEmpty())
			throw new IOException("No sheet in " + fileName);
		sheet = sheets.get(0);
	}

	public void setSheetXls(int number) {
		// Sheet numbers count from 1, so 0, or a number past the last sheet, throws
		// IndexOutOfBoundsException from the list.
		sheet = sheets.get(number - 1);
	}

	/**
	 * The number of the last row that has a cell.
	 */
	public int getRowCount() {
		// Row keys are zero-based, so the last key plus one gives the one-based number; e.g. cells
		// only at keys 0 and 4 give 5, although rows 2 to 4 have no cells.
		return sheet.isEmpty() ? 0 : sheet.lastKey() + 1;
	}

	public boolean isemptyRow(int row) {
		TreeMap<Integer, String> cells = sheet.get(row - 1);
		if (cells == null)
			return true;
		for (String value : cells.values()) {
			// A row whose cells hold only whitespace counts as empty, just as a row with no cell
			// records does.
			if (value.trim().length() > 0)
				return false;
		}
		return true;
	}

	/**
	 * The text of the row's cell in the column named so in row 1; "" when either is empty.
	 */
	public String getCellByColumnName(String columnName, int row) {
		// The header is row key 0, so asking for row 1 returns header text.
		TreeMap<Integer, String> header = sheet.get(0);
		TreeMap<Integer, String> cells = sheet.get(row - 1);
		if (header == null || cells == null)
			return "";
		// Columns are scanned in ascending order and the first header that matches after trimming,
		// ignoring case, wins, so a duplicated column name resolves to the leftmost column.
		for (Integer col : header.keySet()) {
			if (header.get(col).trim().equalsIgnoreCase(columnName)) {
				String value = cells.get(col);
				return value == null ? "" : value;
			}
		}
		return "";
	}

	public void closeReader() {
		sheets.clear();
	}

	// ---------------------------------------------------------------- OLE2 compound file

	private static ByteBuffer workbookStream(byte[] file) throws IOException {
		ByteBuffer b = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
		// Files shorter than 512 bytes, or whose first eight bytes differ from the expected
		// signature, are refused.
		if (file.length < 512 || b.getLong(0) != 0xE11AB1A1E011CFD0L)
			throw new IOException("Not an Excel 97-2003 file");
		// Both sector sizes are powers of two whose exponents the header stores; e.g. an exponent
		// of 9 gives 512-byte sectors and an exponent of 6 gives 64-byte mini sectors.
		int sectorSize = 1 << b.getShort(0x1E);
		int miniSectorSize = 1 << b.getShort(0x20);
		// Streams smaller than this cutoff are stored in the mini stream instead of in ordinary
		// sectors.
		int cutoff = b.getInt(0x38);
		List<Integer> fatSectors = new ArrayList<Integer>();
		// The header itself holds the first 109 FAT sector numbers; any further ones come from the
		// DIFAT chain below.
		for (int i = 0; i < 109; i++)
			fatSectors.add(b.getInt(0x4C + i * 4));
		// Each DIFAT sector holds sectorSize / 4 - 1 more FAT sector numbers, with the number of
		// the next DIFAT sector in its last four bytes; the loop stops after the counted sectors
		// or at a negative link.
		for (int difat = b.getInt(0x44), n = b.getInt(0x48); n > 0 && difat >= 0; n--) {
			// Sector n starts at (n + 1) * sectorSize because the header fills the first
			// sector-sized block; e.g. sector 0 of a file with 512-byte sectors starts at offset
			// 512.
			int off = (difat + 1) * sectorSize;
			for (int i = 0; i < sectorSize / 4 - 1; i++)
				fatSectors.add(b.getInt(off + i * 4));
			difat = b.getInt(off + sectorSize - 4);
		}
		int fatCount = b.getInt(0x2C);
		// In the FAT, entry i gives the sector that follows sector i in its chain, and a negative
		// entry ends the chain.
		int[] fat = new int[fatCount * sectorSize / 4];
		for (int s = 0; s < fatCount; s++) {
			int off = (fatSectors.get(s) + 1) * sectorSize;
			for (int i = 0; i < sectorSize / 4; i++)
				fat[s * sectorSize / 4 + i] = b.getInt(off + i * 4);
		}
		byte[] dir = chain(file, fat, b.getInt(0x30), sectorSize, -1);
		ByteBuffer d = ByteBuffer.wrap(dir).order(ByteOrder.LITTLE_ENDIAN);
		// The first directory entry is the root, and its start and size locate the mini stream.
		int rootStart = d.getInt(116);
		int rootSize = d.getInt(120);
		// Entries are 128 bytes each: a UTF-16LE name, the byte length of that name at 64, a type
		// byte at 66 that must be 2, and the start sector and size at 116 and 120.
		for (int e = 0; e + 128 <= dir.length; e += 128) {
			int nameLength = d.getShort(e + 64);
			if (nameLength < 2 || d.get(e + 66) != 2)
				continue;
			// nameLength includes the two-byte terminator, which is dropped; e.g. "Workbook" has
			// length 18 and 16 bytes are decoded.
			String name = new String(dir, e, nameLength - 2, StandardCharsets.UTF_16LE);
			if (!name.equals("Workbook") && !name.equals("Book"))
				continue;
			int start = d.getInt(e + 116);
			int size = d.getInt(e + 120);
			if (size >= cutoff)
				return ByteBuffer.wrap(chain(file, fat, start, sectorSize, size)).order(ByteOrder.LITTLE_ENDIAN);
			byte[] miniStream = chain(file, fat, rootStart, sectorSize, rootSize);
			byte[] miniFatBytes = chain(file, fat, b.getInt(0x3C), sectorSize, -1);
			int[] miniFat = new int[miniFatBytes.length / 4];
			ByteBuffer.wrap(miniFatBytes).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(miniFat);
			// Mini sectors are numbered from the start of the mini stream, so the base here is 0
			// instead of one sector.
			return ByteBuffer.wrap(chain(miniStream, miniFat, start, miniSectorSize, size, 0)).order(ByteOrder.LITTLE_ENDIAN);
		}
		throw new IOException("No workbook stream");
	}

	private static byte[] chain(byte[] file, int[] fat, int start, int sectorSize, int size) {
		return chain(file, fat, start, sectorSize, size, sectorSize);
	}

	/** The sectors of a chain, each at base + n * sectorSize, cut to size (unless -1). */
	private static byte[] chain(byte[] data, int[] fat, int start, int sectorSize, int size, int base) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// Walks the chain while the sector number is a valid FAT index and, for a sized read,
		// until enough bytes have been collected; a negative or out-of-range link ends the walk.
		for (int s = start; s >= 0 && s < fat.length && (size < 0 || out.size() < size); s = fat[s]) {
			int off = base + s * sectorSize;
			// The last sector of the file may be short, so only the bytes that remain are copied.
			out.write(data, off, Math.min(sectorSize, data.length - off));
		}
		byte[] bytes = out.toByteArray();
		// Chains cover whole sectors, so a sized read is trimmed; e.g. a 1000-byte stream in
		// 512-byte sectors reads 1024 bytes and keeps 1000.
		return size < 0 || bytes.length <= size ? bytes : java.util.Arrays.copyOf(bytes, size);
	}

	// ---------------------------------------------------------------- BIFF8 records

	private void readWorkbook(ByteBuffer wb) {
		List<Integer> sheetOffsets = new ArrayList<Integer>();
		List<String> sst = new ArrayList<String>();
		int pos = 0;
		// Each record is a two-byte type and a two-byte length followed by that many data bytes,
		// and pos moves from one record header to the next.
		while (pos + 4 <= wb.limit()) {
			int type = wb.getShort(pos) & 0xFFFF;
			int len = wb.getShort(pos + 2) & 0xFFFF;
			if (type == 0x0085) {
				// Each of these records gives the stream offset at which one sheet's records
				// begin.
				sheetOffsets.add(wb.getInt(pos + 4));
			} else if (type == 0x00FC) {
				// The shared-string table may spill into the directly following 0x003C records, so
				// their data ranges are collected together with its own before decoding.
				List<int[]> parts = new ArrayList<int[]>();
				parts.add(new int[] { pos + 4, len });
				int next = pos + 4 + len;
				while (next + 4 <= wb.limit() && (wb.getShort(next) & 0xFFFF) == 0x003C) {
					int l = wb.getShort(next + 2) & 0xFFFF;
					parts.add(new int[] { next + 4, l });
					next += 4 + l;
				}
				readSst(wb, parts, sst);
			} else if (type == 0x000A && !sheetOffsets.isEmpty()) {
				// The first end-of-file record after a sheet offset ends the global part; sheets
				// are parsed only afterwards because their shared-string cells index the complete
				// table.
				break;
			}
			pos += 4 + len;
		}
		for (int offset : sheetOffsets)
			sheets.add(readSheet(wb, offset, sst));
	}

	private TreeMap<Integer, TreeMap<Integer, String>> readSheet(ByteBuffer wb, int pos, List<String> sst) {
		TreeMap<Integer, TreeMap<Integer, String>> rows = new TreeMap<Integer, TreeMap<Integer, String>>();
		boolean formulaString = false;
		int fRow = 0, fCol = 0;
		while (pos + 4 <= wb.limit()) {
			int type = wb.getShort(pos) & 0xFFFF;
			int len = wb.getShort(pos + 2) & 0xFFFF;
			int d = pos + 4;
			// Cell records begin with a row and a column; records shorter than four bytes get 0 so
			// that these reads stay inside the record.
			int row = len >= 4 ? wb.getShort(d) & 0xFFFF : 0;
			int col = len >= 4 ? wb.getShort(d + 2) & 0xFFFF : 0;
			switch (type) {
			case 0x00FD: // LABELSST
				put(rows, row, col, sst.get(wb.getInt(d + 6)));
				break;
			case 0x0203: // NUMBER
				put(rows, row, col, number(wb.getDouble(d + 6)));
				break;
			case 0x027E: // RK
				put(rows, row, col, number(rk(wb.getInt(d + 6))));
				break;
			case 0x00BD: // MULRK
				for (int i = 0; 6 + i * 6 + 6 <= len; i++)
					put(rows, row, col + i, number(rk(wb.getInt(d + 6 + i * 6))));
				break;
			case 0x0204: // LABEL
				put(rows, row, col, string(wb, d + 6));
				break;
			case 0x0006: // FORMULA: a number, or a string in the STRING record that follows
				// When the two bytes at d + 12 are all ones the cached result is not a number, and
				// a zero byte at d + 6 then marks a string result; any other non-number result
				// leaves no cell.
				formulaString = (wb.getShort(d + 12) & 0xFFFF) == 0xFFFF && wb.get(d + 6) == 0;
				if (!formulaString && (wb.getShort(d + 12) & 0xFFFF) != 0xFFFF)
					put(rows, row, col, number(wb.getDouble(d + 6)));
				// The position is remembered so that the STRING record that follows can be stored
				// in this cell.
				fRow = row;
				fCol = col;
				break;
			case 0x0207: // STRING
				if (formulaString)
					put(rows, fRow, fCol, string(wb, d));
				// Reset here so that a later, unrelated STRING record is not written into this
				// formula's cell.
				formulaString = false;
				break;
			case 0x000A: // EOF
				return rows;
			default:
			}
			pos = d + len;
		}
		return rows;
	}

	private static void put(TreeMap<Integer, TreeMap<Integer, String>> rows, int row, int col, String value) {
		TreeMap<Integer, String> cells = rows.get(row);
		if (cells == null) {
			cells = new TreeMap<Integer, String>();
			rows.put(row, cells);
		}
		// A later record for the same cell overwrites the earlier value.
		cells.put(col, value);
	}

	private static String number(double value) {
		// Whole values below 1e15 in magnitude print without decimals, e.g. 1234.0 gives "1234";
		// fractional or larger values use Double.toString, e.g. 0.5 gives "0.5".
		if (value == Math.rint(value) && Math.abs(value) < 1e15)
			return Long.toString((long) value);
		return Double.toString(value);
	}

	private static double rk(int rk) {
		// With bit 1 set, the upper 30 bits are a signed integer, and the arithmetic shift keeps
		// the sign; otherwise they are the high bits of a double. Bit 0 divides by 100, so 4938
		// gives 1234 and 4939 gives 12.34.
		double value = (rk & 2) != 0 ? (double) (rk >> 2) : Double.longBitsToDouble(((long) (rk & 0xFFFFFFFC)) << 32);
		return (rk & 1) != 0 ? value / 100 : value;
	}

	/** A BIFF8 string of one record: character count, flags, characters. */
	private static String string(ByteBuffer wb, int pos) {
		// cch counts characters, not bytes, and bit 0 of the flags byte selects two bytes per
		// character.
		int cch = wb.getShort(pos) & 0xFFFF;
		boolean wide = (wb.get(pos + 2) & 1) != 0;
		byte[] chars = new byte[wide ? cch * 2 : cch];
		for (int i = 0; i < chars.length; i++)
			chars[i] = wb.get(pos + 3 + i);
		// One-byte characters are the low bytes of UTF-16 code units, which ISO-8859-1 maps one to
		// one.
		return new String(chars, wide ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
	}

	/** The shared strings, whose characters may go on in the CONTINUE records that follow. */
	private static void readSst(ByteBuffer wb, List<int[]> parts, List<String> sst) {
		SstCursor c = new SstCursor(wb, parts);
		// The first four bytes are skipped, and the next four give the number of strings that are
		// read.
		c.skip(4);
		int count = c.readInt();
		// Reading stops early if the data runs out before the stated count is reached.
		for (int n = 0; n < count && !c.atEnd(); n++) {
			int cch = c.readShort();
			int flags = c.readByte();
			// Optional rich-text run counts and extended-data sizes follow the flags; their bytes
			// come after the characters and are skipped there.
			int runs = (flags & 0x08) != 0 ? c.readShort() : 0;
			int ext = (flags & 0x04) != 0 ? c.readInt() : 0;
			boolean wide = (flags & 1) != 0;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < cch; i++) {
				// When the characters cross into a continuation record, that record starts with a
				// fresh flags byte, so the character width can change in the middle of a string.
				if (c.atPartEnd()) {
					c.nextPart();
					wide = (c.readByte() & 1) != 0;
				}
				sb.append(wide ? (char) c.readShort() : (char) c.readByte());
			}
			c.skip(runs * 4 + ext);
			sst.add(sb.toString());
		}
	}

	/**
	 * Reads the SST record and its continuation records as one byte sequence; pos is an absolute
	 * buffer index and part is the range that pos lies in.
	 */
	private static class SstCursor {
		private final ByteBuffer wb;
		private final List<int[]> parts;
		private int part = 0;
		private int pos;

		SstCursor(ByteBuffer wb, List<int[]> parts) {
			this.wb = wb;
			this.parts = parts;
			this.pos = parts.get(0)[0];
		}

		boolean atPartEnd() {
			return pos >= parts.get(part)[0] + parts.get(part)[1];
		}

		boolean atEnd() {
			return atPartEnd() && part == parts.size() - 1;
		}

		void nextPart() {
			part++;
			pos = parts.get(part)[0];
		}

		int readByte() {
			// Crossing a range boundary here consumes no flags byte; readSst handles that itself
			// for character data by checking atPartEnd first.
			if (atPartEnd())
				nextPart();
			return wb.get(pos++) & 0xFF;
		}

		int readShort() {
			// Values are little-endian, so the first byte read is the low byte.
			return readByte() | (readByte() << 8);
		}

		int readInt() {
			return readShort() | (readShort() << 16);
		}

		void skip(int n) {
			// Skipping stops at the end of the last range instead of reading past it.
			for (int i = 0; i < n && !atEnd(); i++)
				readByte();
		}
	}
}
