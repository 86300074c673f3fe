/*
 * Stands in for IAIK-JCE's iaik.x509.X509Certificate (not served): an X.509 certificate read from
 * a stream (DER or PEM), parsed and checked by the JDK's certificate factory.
 */
package iaik.x509;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * IAIK's class extends java.security.cert.X509Certificate, but this one extends only Certificate,
 * so it cannot be passed where a JDK X509Certificate is expected.
 */
public class X509Certificate extends Certificate {

	private static final long serialVersionUID = 1L;

	private final java.security.cert.X509Certificate cert;

	public X509Certificate(InputStream in) throws CertificateException {
		super("X.509");
		cert = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
	}

	public byte[] getEncoded() throws CertificateEncodingException {
		return cert.getEncoded();
	}

	public void verify(PublicKey key) throws CertificateException, java.security.NoSuchAlgorithmException,
			java.security.InvalidKeyException, java.security.NoSuchProviderException, java.security.SignatureException {
		cert.verify(key);
	}

	public void verify(PublicKey key, String sigProvider) throws CertificateException, java.security.NoSuchAlgorithmException,
			java.security.InvalidKeyException, java.security.NoSuchProviderException, java.security.SignatureException {
		cert.verify(key, sigProvider);
	}

	public String toString() {
		return cert.toString();
	}

	public PublicKey getPublicKey() {
		return cert.getPublicKey();
	}
}
