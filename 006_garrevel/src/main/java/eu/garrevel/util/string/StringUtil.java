package eu.garrevel.util.string;

/**
 * Static string utility functions
 * 
 */
public class StringUtil {
    /**
     * String empty identifier
     */
    public static final String STRING_EMPTY = "";

    /**
     * String null identifier
     */
    public static final String STRING_NULL = "null";

    /**
     * Checks if the string text is not empty after trimming
     * 
     * @param text
     * @return true text is not empty or false otherwise
     */
    public static boolean isNotEmpty(String text) {
        boolean isNotEmpty = false;

        // Whitespace-only text counts as empty here, unlike isEmpty, which does not trim.
        if (text != null && !StringUtil.STRING_EMPTY.equals(text.trim())) {
            isNotEmpty = true;
        }

        return isNotEmpty;
    }

    /**
     * Checks object as equal to the STRING_EMPTY
     * 
     * @param text
     * @return object is equals to the STRING_EMPTY or false otherwise
     */
    public static boolean isEmpty(Object text) {
        boolean isEmpty = false;
        // Any non-String object, including null, gives false.
        if (text != null && text instanceof String) {
            String requestText = (String) text;
            isEmpty = STRING_EMPTY.equals(requestText);
        }
        return isEmpty;
    }

    /**
     * Checks object, once trimmed, as equal to the STRING_EMPTY
     * 
     * @param text
     * @return trimmed object is equals to the STRING_EMPTY or false otherwise
     */
    public static boolean isTrimEmpty(Object text) {
        boolean isTrimEmpty = false;
        if (text != null && text instanceof String) {
            String requestText = ((String) text).trim();
            isTrimEmpty = isEmpty(requestText);
        }
        return isTrimEmpty;
    }

    /**
     * Checks object as null or equal to the STRING_EMPTY
     * 
     * @param text
     * @return object is null or equals to the STRING_EMPTY or false otherwise
     */
    public static boolean isNullOrEmpty(Object text) {
        boolean isNullOrEmpty = false;
        // Non-String objects give false, because isEmpty only accepts strings.
        if (text == null || isEmpty(text)) {
            isNullOrEmpty = true;
        }
        return isNullOrEmpty;
    }

    /**
     * Checks object as equal to the STRING_EMPTY, null or whitespace
     * 
     * @param text
     * @return object is equals to the 3 cases or false otherwise
     */
    public static boolean isNullOrTrimEmpty(Object text) {
        boolean isNullOrTrimEmpty = false;
        if (text == null || isTrimEmpty(text)) {
            isNullOrTrimEmpty = true;
        }
        return isNullOrTrimEmpty;
    }

    /**
     * Replaces every occurrence of textReplace in source with newText. The search continues after
     * each inserted newText, so the inserted text is not scanned again.
     * 
     * @param source
     * @param textReplace
     * @param newText
     * @return source with the occurrences replaced
     */
    public static String replace(String source, String textReplace, String newText) {
        String resultSource = source;
        StringBuffer sbSource = new StringBuffer(resultSource);
        // An empty textReplace is found at 0 and then after every inserted text; for "ab" with
        // newText "x" this gives "xaxbx".
        int pos = resultSource.indexOf(textReplace);
        int lastPos = 0;

        // The pos >= lastPos test stops the loop if a search ever lands before the end of the last
        // inserted text.
        while (pos > -1 && pos >= lastPos) {
            /*
             * Rebuilds the source with the current occurrence replaced.
             */
            sbSource = new StringBuffer(resultSource.substring(0, pos));
            sbSource.append(newText);
            sbSource.append(resultSource.substring(pos + textReplace.length()));

            /*
             * Setup the new results
             */
            resultSource = sbSource.toString();

            // Moving past newText keeps it from being matched again; replacing "a" with "aa" in
            // "a" gives "aa", not an endless loop.
            lastPos = pos + newText.length() + (textReplace.isEmpty() ? 1 : 0);
            pos = resultSource.indexOf(textReplace, lastPos);
        }

        return resultSource;
    }

    /**
     * Replaces every occurrence of textReplace in source with newText, ignoring case. The search
     * continues after each inserted newText, so the inserted text is not scanned again.
     * 
     * @param source
     * @param textReplace
     * @param newText
     * @return source with the occurrences replaced
     */
    public static String replaceInsensitive(String source, String textReplace, String newText) {
        String resultSource = source;
        // Positions from the upper case copy are only valid if upper-casing keeps the length;
        // characters such as the German sharp s grow and throw the positions off.
        String upperSource = source.toUpperCase();
        String upperTextReplace = textReplace.toUpperCase();
        StringBuffer sbUpperSource = new StringBuffer(upperSource);
        StringBuffer sbSource = new StringBuffer(source);
        int pos = upperSource.indexOf(upperTextReplace);
        int lastPos = 0;

        while (pos > -1 && pos >= lastPos) {
            /*
             * Rebuilds the upper case copy and the source in step, so positions found in the
             * upper case copy stay valid for the source.
             */
            sbUpperSource = new StringBuffer(upperSource.substring(0, pos));
            sbSource = new StringBuffer(resultSource.substring(0, pos));
            // newText goes into the upper case copy unconverted, which is why the search resumes
            // after it and never matches inside it.
            sbUpperSource.append(newText);
            sbSource.append(newText);
            sbUpperSource.append(upperSource.substring(pos + textReplace.length()));
            sbSource.append(resultSource.substring(pos + textReplace.length()));

            /*
             * Setup the new results
             */
            upperSource = sbUpperSource.toString();
            resultSource = sbSource.toString();

            lastPos = pos + newText.length() + (textReplace.isEmpty() ? 1 : 0);
            pos = upperSource.indexOf(upperTextReplace, lastPos);
        }

        return resultSource;
    }

    /**
     * Cuts the string to fixed size.
     * 
     * @param text
     * @param maxLength
     * @return String
     */
    public static String cut(String text, int maxLength) {
        if (text == null) {
            return StringUtil.STRING_EMPTY;
        }

        // A negative maxLength makes substring throw.
        if (text.length() > maxLength) {
            return text.substring(0, maxLength);
        }

        return text;
    }

    /**
     * Capitalizes a chain
     * 
     * @param text
     * @return String capitalized text
     */
    public static String capitalize(String text) {
        // A null text throws here, unlike cut, which maps null to empty.
        if (text.isEmpty()) {
            return text;
        }
        char[] charArray = text.toCharArray();
        // Only the first character changes; "hello world" becomes "Hello world".
        charArray[0] = Character.toUpperCase(charArray[0]);
        return new String(charArray);
    }

    /**
     * Compare two strings and compare also the case when both are null
     * 
     * @param a
     * @param b
     */
    public static boolean equals(String a, String b) {
        boolean result = false;

        // Two nulls are equal, one null is never equal to a string.
        if (a == null && b == null) {
            result = true;
        } else if (a != null && b != null && a.equals(b)) {
            result = true;
        }

        return result;
    }
}
