package com.jaldefen.toolkit.utility;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend's secret-key work: encryption of the synchronized passwords (the same text always
 * gives the same cipher text, so stored values can be compared), signatures of the light tokens
 * ("expiry millis@signature", valid LIGHT_TOKEN_VALIDITY) and plain digests. The key is the
 * file crypto.key of the configuration folder, made on first use.
 */
public class CryptoUtil {

	private static final String KEY_FILE = "crypto.key";
	/**
	 * 15 × 60 × 1000 = 900000 ms.
	 */
	private static final long LIGHT_TOKEN_VALIDITY = 15 * 60 * 1000L;

	private static byte[] key = null;

	/**
	 * Same key and no random part, so equal texts give equal cipher texts, as the stored values
	 * need.
	 */
	public String encrypt(String text) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getKey(), "AES"));
		return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	public String decrypt(String encrypted) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(getKey(), "AES"));
		return new String(c.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
	}

	/**
	 * The keyed signature (HMAC-SHA256, hex) of a text.
	 */
	public static String signature(String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(getKey(), "HmacSHA256"));
			return toHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A new light token of the user: its expiry and the signature of expiry, user and account
	 * configuration.
	 */
	public static String refreshTokenLight(String userid, String accountCfgName) {
		long expiration = System.currentTimeMillis() + LIGHT_TOKEN_VALIDITY;
		// The expiry is signed together with the user and the account configuration, so changing
		// any of them changes the signature. For example, now + 900000 ms @ hex HMAC.
		return expiration + "@" + signature(expiration + userid + accountCfgName);
	}

	/**
	 * The SHA-256 digest of a text, hex.
	 */
	public static String hash(String text) {
		try {
			return toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	/**
	 * Synchronized, so two first uses cannot each make and write a different key.
	 */
	private static synchronized byte[] getKey() throws Exception {
		if (key == null) {
			File file = new File(new ReadFileCfg(null).getPathFile() + KEY_FILE);
			if (file.exists()) {
				key = Base64.getDecoder().decode(new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim());
			} else {
				// 16 random bytes, an AES-128 key. The same bytes also key the HMAC signatures.
				byte[] k = new byte[16];
				new SecureRandom().nextBytes(k);
				file.getAbsoluteFile().getParentFile().mkdirs();
				// Written as Base64 text, which the read branch trims and decodes.
				Files.write(file.toPath(), Base64.getEncoder().encode(k));
				key = k;
			}
		}
		return key;
	}
}
