package com.jaldefen.xml.security;

import java.security.cert.Certificate;

/**
 * The outcome of a signature check: whether it holds and the certificate of the signer.
 */
public class SigInfo {

	private boolean verified;
	private Certificate signerCertificate;

	/**
	 * Only verification in this package creates one. The certificate is null when no signature or
	 * no certificate was found.
	 */
	SigInfo(boolean verified, Certificate signerCertificate) {
		this.verified = verified;
		this.signerCertificate = signerCertificate;
	}

	public boolean isVerified() {
		return verified;
	}

	public Certificate getSignerCertificate() {
		return signerCertificate;
	}
}
