package com.jaldefen.xml.security;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

/**
 * The server's private key and certificate, read from a PKCS#12 file.
 */
public class KeyRepository {

	private PrivateKey privateKey;
	private Certificate certificate;

	/**
	 * Takes the first key entry of the PKCS#12; its password protects both the file and the key.
	 */
	public void setKeysAndCertificate(InputStream p12, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		// A wrong password fails here, in load, before any entry is read.
		ks.load(p12, password.toCharArray());
		Enumeration<String> aliases = ks.aliases();
		while (aliases.hasMoreElements()) {
			String alias = aliases.nextElement();
			// Certificate-only entries are skipped. With several key entries, whichever comes
			// first in alias order wins.
			if (ks.isKeyEntry(alias)) {
				privateKey = (PrivateKey) ks.getKey(alias, password.toCharArray());
				certificate = ks.getCertificate(alias);
				return;
			}
		}
		// A file holding only certificates ends here.
		throw new Exception("No key in the PKCS#12");
	}

	PrivateKey getPrivateKey() {
		return privateKey;
	}

	public Certificate getCertificate() {
		return certificate;
	}
}
