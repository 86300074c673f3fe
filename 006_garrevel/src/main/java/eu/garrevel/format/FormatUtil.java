package eu.garrevel.format;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/** Class to format data types.
 */

public class FormatUtil {

	public static final int MAXLENGTH = 2000;
	public static final String LIST_PREFIX = "\n<LIST>";
	public static final String LIST_SUFIX = "\n</LIST>";
	public static final String COMPLEXITEM_PREFIX = "[";
	public static final String COMPLEXITEM_SUFIX = "]";
	public static final String ITEM_PREFIX = "(";
	public static final String ITEM_SUFIX = ")";
	public static final String DATEPATTERN_DEFAULT = "dd/MM/yyyy";

	public FormatUtil() {
	}

	/**
	 * Prints a simple Object
	 * 
	 * @param key
	 *            - Item's key
	 * @param value
	 *            - Item's value
	 * @return String with the item content:
	 *         <p>
	 *         Object <--> "(key:value)"
	 *         </p>
	 *         or empty String if <b>key</b> or <b>value</b> is null
	 */
	public static String toString(String key, Object value) {
		StringBuffer sb = new StringBuffer();
		// A null key or null value gives an empty string, not "(key:null)".
		if ((value != null) && (key != null)) {
			String formatedValue = toString(value);
			sb.append(ITEM_PREFIX).append(key).append(":")
					.append(formatedValue).append(ITEM_SUFIX);
		}
		return sb.toString();
	}

	/**
	 * Prints a generic Object both if is a simple Object or a Collection of
	 * Objects
	 * 
	 * @param object
	 *            - Object to print
	 * @return String with the object content:
	 *         <p>
	 *         Object <--> "object"
	 *         </p>
	 *         <p>
	 *         Collection (or Array) contains Objects <--> "collection[]"
	 *         </p>
	 *         <p>
	 *         (null) Object <--> "null"
	 *         </p>
	 */
	public static String toString(Object object) {
		StringBuffer sb = new StringBuffer();
		// The buffer starts as String.valueOf(object), so types that no branch below handles print
		// through their own toString.
		sb.append(object);
		try {
			if (object == null) {
				sb = new StringBuffer();
				sb.append(object);
			} else if (object instanceof String) {
				sb = new StringBuffer();
				sb.append(object);
			} else if (object instanceof Number) {
				Number number = (Number) object;
				NumberFormat numberFormat = NumberFormat.getInstance();
				String formatted = numberFormat.format(number);
				sb = new StringBuffer();
				sb.append(formatted);
			} else if (object instanceof Integer) {
				sb = new StringBuffer();
				sb.append(object);
			} else if (object instanceof Date) {
				Date date = (Date) object;
				sb = new StringBuffer();
				// LOCALE_DEFAULT is declared below this method, but it is a static final field set
				// when the class loads, so it is already set here.
				sb.append(toString(date, DATEPATTERN_DEFAULT, LOCALE_DEFAULT));
			}

			else if (object instanceof ArrayList) {
				sb = new StringBuffer();
				ArrayList arrayList = (ArrayList) object;
				Iterator arrayListIterator = arrayList.iterator();
				sb.append(toString(arrayListIterator));
			}

			else if (object instanceof Set) {
				sb = new StringBuffer();
				Set set = (Set) object;
				Iterator arrayListIterator = set.iterator();
				sb.append(toString(arrayListIterator));
			} else if (object instanceof Vector) {
				sb = new StringBuffer();
				Vector vector = (Vector) object;
				Enumeration enumeration = vector.elements();
				sb.append(toString(enumeration));
			}

			else if (object instanceof Object[]) {
				sb = new StringBuffer();
				Object[] objectArray = (Object[]) object;
				int objectArrayLength = objectArray.length;
				sb.append(LIST_PREFIX);
				for (int i = 0; i < objectArrayLength; i++) {
					sb.append("\n").append(toString(objectArray[i]));
				}
				sb.append(LIST_SUFIX);
			} else if (object instanceof Properties) {
				sb = new StringBuffer();
				Properties properties = (Properties) object;
				// Example: {a=1} prints as "\n<LIST>\n(a:1)\n</LIST>".
				sb.append(LIST_PREFIX);
				Enumeration propertiesKeys = properties.keys();
				while (propertiesKeys.hasMoreElements()) {
					String key = (String) propertiesKeys.nextElement();
					String value = properties.getProperty(key);
					sb.append("\n").append(toString(key, value));
				}
				sb.append(LIST_SUFIX);
			} else if (object instanceof Enumeration) {
				sb = new StringBuffer();
				Enumeration enumeration = (Enumeration) object;
				sb.append(LIST_PREFIX);
				// The Enumeration or Iterator is used up, so passing it to this method a second
				// time prints an empty list.
				while (enumeration.hasMoreElements()) {
					Object enumerationItem = enumeration.nextElement();
					sb.append("\n").append(toString(enumerationItem));
				}

				sb.append(LIST_SUFIX);
			} else if (object instanceof Iterator) {
				sb = new StringBuffer();
				Iterator iterator = (Iterator) object;
				sb.append(LIST_PREFIX);
				while (iterator.hasNext()) {
					Object item = iterator.next();
					sb.append("\n").append(toString(item));
				}
				sb.append(LIST_SUFIX);
			} else if (object instanceof Throwable) {
				// The trace starts on a new line so it does not run into earlier log text.
				sb = new StringBuffer();
				StringWriter stringWriter = null;
				PrintWriter printWriter = null;
				try {
					Throwable throwable = (Throwable) object;
					stringWriter = new StringWriter();
					printWriter = new PrintWriter(stringWriter, true);

					throwable.printStackTrace(printWriter);
					printWriter.flush();
					stringWriter.flush();
					sb.append("\n").append(stringWriter.toString());
				}

				finally {
					if (printWriter != null)
						printWriter.close();
					if (stringWriter != null)
						stringWriter.close();
				}
			}
			String toString = sb.toString();

			return toString;

		} catch (Exception e) {
			sb = new StringBuffer();
			sb.append(object).append("_toStringException");
			return sb.toString();
		}
	}

	/**
	 * Prints a Date with a specific pattern
	 * 
	 * @param date
	 *            - Date to format
	 * @param pattern
	 *            - Date pattern (default: dd/MM/yyyy)
	 * @param locale
	 *            - Locale to use for formatting
	 * @return A String with the result of the formatting, or null if
	 *         <b>date</b> is null
	 */
	public static String toString(Date date, String pattern, Locale locale) {

		String dateStream = null;
		// A null pattern or locale falls back to the defaults; only a null date gives null.
		if (date != null) {
			if (pattern == null)
				pattern = DATEPATTERN_DEFAULT;
			if (locale == null)
				locale = LOCALE_DEFAULT;
			// A new SimpleDateFormat is built on each call because the class is not thread-safe;
			// an invalid pattern throws IllegalArgumentException.
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);

			dateStream = sdf.format(date);
		}
		return dateStream;
	}

	/**
	 * Taken once when the class loads, so later changes to the JVM default locale are not picked
	 * up.
	 */
	public static final Locale LOCALE_DEFAULT = Locale.getDefault();

	/**
	 * Parse a String that contains a Date
	 * 
	 * @param text
	 *            - Date (the date format will be dd/MM/yyyy)
	 * @return After the parsing of the String, will be returned a Date
	 * @exception ParseException
	 *                if the beginning of the string text cannot be parsed.
	 */
	public static Date toDate(String text) throws ParseException {
		Date date = toDate(text, DATEPATTERN_DEFAULT, LOCALE_DEFAULT);
		return date;
	}

	/**
	 * Parse a String that contains a Date
	 * 
	 * @param dateStream
	 *            - Date
	 * @param pattern
	 *            - Date pattern in which the parsing will be from the String
	 *            stream to a Date (default: dd/MM/yyyy)
	 * @param locale
	 *            - Locale to use for parsing
	 * @return Date object with the parsing of the String.
	 * @exception ParseException
	 *                if the beginning of the string text cannot be parsed.
	 */
	public static Date toDate(String dateStream, String pattern, Locale locale)
			throws ParseException {
		Date date = null;

		if (dateStream != null) {
			if (pattern == null)
				pattern = DATEPATTERN_DEFAULT;
			if (locale == null)
				locale = LOCALE_DEFAULT;
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);

			// The parse is lenient and may stop early: "31/02/2020" rolls over to 2 March, and
			// text after a valid date is ignored.
			date = sdf.parse(dateStream);
		}
		return date;
	}

	/**
	 * Parse a String that contains a Number
	 * 
	 * @param text
	 *            - Number
	 * @return After the parsing of the String, will be returned a Number
	 * @exception ParseException
	 *                if the beginning of the string text cannot be parsed.
	 */
	public static Number toNumber(String text) throws ParseException {
		NumberFormat numberFormat = NumberFormat.getInstance();
		// The default locale decides the separators; "1,5" may be 15 or 1.5 depending on the
		// locale. A null text throws.
		Number number = numberFormat.parse(text);
		return number;
	}

	/**
	 * Parse an Object that contains a String which contains a Boolean
	 * 
	 * @param object
	 *            - Object which contains the String to be parsed
	 * @return Boolean object with the parsing of the String.
	 */
	public static Boolean toBoolean(Object object) {
		Boolean toBoolean = null;

		if (object == null) {
			toBoolean = null;
		} else if (object instanceof String) {
			String text = (String) object;

			toBoolean = new Boolean(text);
		}
		return toBoolean;
	}

	/**
	 * Parser from String to Integer
	 * 
	 * @param object
	 *            - Object which contains the String to be parsed
	 * @return Integer object with the parsing of the String.
	 */

	public static Integer toInteger(Object object) {
		Integer toInteger = null;

		if (object == null) {
			toInteger = null;
		} else if (object instanceof String) {
			String text = (String) object;

			// Non-numeric text throws NumberFormatException, and objects that are not Strings give
			// null.
			toInteger = new Integer(text);
		}
		return toInteger;
	}
}
