/*
 * Stands in for IAIK-JCE's iaik.utils.CryptoUtils (not served): comparison of byte blocks.
 */
package iaik.utils;

import java.security.MessageDigest;

public class CryptoUtils {

	public static boolean equalsBlock(byte[] a, byte[] b) {
		return MessageDigest.isEqual(a, b);
	}
}
