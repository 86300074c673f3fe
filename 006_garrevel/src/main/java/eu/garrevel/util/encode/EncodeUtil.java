package eu.garrevel.util.encode;

import java.io.UnsupportedEncodingException;

/**
 * Static character encoding utility functions
 * 
 */
public class EncodeUtil {

    /**
     * Encodes a text held in one charset into another one: the bytes of the text in the target
     * charset, read as characters of the source charset
     * (e.g. encode("direcci\u00f3n", "ISO-8859-1", "UTF-8") gives "direcci\u00c3\u00b3n")
     * 
     * @param text
     * @param fromCharsetName charset the text is held in
     * @param toCharsetName charset the text is encoded into
     * @return the encoded text
     */
    public static String encode(String text, String fromCharsetName, String toCharsetName) throws UnsupportedEncodingException {
	// The bytes come from toCharsetName and are read back as fromCharsetName; swapping the names
	// reverses the conversion. For example, ó is two bytes in UTF-8, C3 B3, and each is read as
	// one ISO-8859-1 character.
	return new String(text.getBytes(toCharsetName), fromCharsetName);
    }
}
