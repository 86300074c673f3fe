/*
 * Stands in for IAIK-JCE's provider iaik.security.provider.IAIK (not served): the provider named
 * "IAIK" with the cipher "3DES" that InternalEncr asks for, done by the JDK (TripleDES).
 */
package iaik.security.provider;

import java.security.Provider;

public class IAIK extends Provider {

	private static final long serialVersionUID = 1L;

	public IAIK() {
		super("IAIK", "1.0", "IAIK stand-in over the JDK's ciphers");
		put("Cipher.3DES", "iaik.security.cipher.TripleDES");
	}
}
