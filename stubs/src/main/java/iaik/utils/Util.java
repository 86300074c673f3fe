/*
 * Stands in for IAIK-JCE's iaik.utils.Util (not served): Base64 decoding, by the JDK.
 */
package iaik.utils;

import java.util.Base64;

public class Util {

	/** Line breaks in the encoded text are skipped. */
	public static byte[] Base64Decode(byte[] encoded) {
		return Base64.getMimeDecoder().decode(encoded);
	}
}
