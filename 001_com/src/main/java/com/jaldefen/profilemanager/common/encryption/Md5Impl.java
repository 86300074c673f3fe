package com.jaldefen.profilemanager.common.encryption;

import com.jaldefen.profilemanager.backend.connector.encrypter.IEncrypter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * MD5 digest in the form "{md5}" followed by the Base64 of the digest. A digest can't be
 * decrypted.
 */
public class Md5Impl implements IEncrypter {

	private static final String PREFIX = "{md5}";

	public String encrypt(String pwd) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The same text always gives the same digest, so digests are compared as strings.
			return PREFIX + Base64.getEncoder().encodeToString(md.digest(pwd.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return null if it isn't an MD5 digest, otherwise the digest without the {md5} prefix
	 */
	public String isEncrypted(String pwd) {
		// 5 characters of prefix and 24, the Base64 length of a 16-byte digest
		if (pwd == null || !pwd.startsWith(PREFIX) || pwd.length() != 29)
			return null;
		// "{md5}" followed by 24 characters gives back those 24 characters.
		return pwd.substring(5);
	}

	public String decrypt(String acryptedPwd) {
		// A password is checked by encrypting the candidate and comparing the digests.
		throw new UnsupportedOperationException("An MD5 digest can't be decrypted");
	}
}
