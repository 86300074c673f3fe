package com.jaldefen.toolkit.utility;

import com.jaldefen.logger.ILogger;
import com.jaldefen.toolkit.common.BackendException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import common.errorhandling.ErrorTable;

/**
 * Password hashes as stored in the accounts: "{ALGORITHM}" followed by the Base64 digest of the
 * UTF-8 text, e.g. {SHA-256}n4bQgYhMfWWaL+qgxVrQFaO/TxsrC4Is0V1sFbDwCgg=. SHA-256 passwords are
 * hashed with the account id in front.
 */
public class HashUtil {

	private static final String DEFAULT_ALGORITHM = "SHA-256";

	private ILogger logger;

	public HashUtil(ILogger logger) {
		this.logger = logger;
	}

	public String hash(String text, String algorithm) throws BackendException {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			// The text must not be null.
			byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
			return "{" + algorithm + "}" + Base64.getEncoder().encodeToString(digest);
		} catch (Exception e) {
			if (logger != null)
				logger.error("hash " + algorithm, e);
			// An unknown algorithm name also ends here, and is logged and reported as
			// PWDALG_UNEXPECTED_ERROR.
			throw new BackendException(ErrorTable.PWDALG_UNEXPECTED_ERROR);
		}
	}

	/**
	 * The algorithm a stored hash was made with, or null when it carries none.
	 */
	public String getAlgorithm(String storedHash) {
		// Needs at least one character between the braces, so "{}abc" gives null and "{MD5}x"
		// gives "MD5".
		if (storedHash == null || !storedHash.startsWith("{") || storedHash.indexOf('}') < 2)
			return null;
		return storedHash.substring(1, storedHash.indexOf('}'));
	}

	/**
	 * The password itself when it comes already hashed ("{ALGORITHM}..."), else null.
	 */
	public String isEncrypted(String password) {
		return getAlgorithm(password) != null ? password : null;
	}

	/**
	 * The hash of the password when it matches the stored one (made with storedAlgorithm, or
	 * algorithm when the stored hash names none), else null.
	 */
	public String check(String password, String algorithm, String storedHash, String storedAlgorithm) throws BackendException {
		if (password == null || storedHash == null)
			return null;
		// The stored hash's own algorithm wins, so hashes made with another algorithm still check.
		String hashed = hash(password, storedAlgorithm != null ? storedAlgorithm : algorithm);
		// Compared over the whole string, prefix included, with MessageDigest.isEqual.
		return MessageDigest.isEqual(hashed.getBytes(StandardCharsets.UTF_8), storedHash.getBytes(StandardCharsets.UTF_8)) ? hashed : null;
	}

	public String checkDefaultHash(String password, String storedHash) throws BackendException {
		// SHA-256 is used only when the stored hash names no algorithm.
		return check(password, DEFAULT_ALGORITHM, storedHash, getAlgorithm(storedHash));
	}
}
