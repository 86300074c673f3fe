/*
 * Stands in for IAIK-JCE's iaik.security.cipher.SecretKey (not served): a secret key made from its
 * bytes. The JDK's cipher does the work; the IAIK algorithm name "3DES" is its "DESede".
 */
package iaik.security.cipher;

import javax.crypto.spec.SecretKeySpec;

public class SecretKey extends SecretKeySpec {

	private static final long serialVersionUID = 1L;

	public SecretKey(byte[] key, String algorithm) {
		super(key, "3DES".equalsIgnoreCase(algorithm) ? "DESede" : algorithm);
	}
}
