package com.jaldefen.profilemanager.common.encryption;

import com.jaldefen.profilemanager.backend.connector.encrypter.IEncrypter;
import com.jaldefen.toolkit.utility.ReadFileCfg;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * XOR encryption of the passwords that a target sends with its events: each byte of the UTF-8
 * text is XOR-ed with the shared key (accessgovernancecore/backend/internal_xor.key under
 * JALDEFEN_HOME, made there the first time it is needed, to be given to the target's side), and
 * the result is Base64.
 */
public class IEncrypterXORImpl implements IEncrypter {

	private static final String CONTEXT = "/accessgovernancecore/backend/";
	private static final String KEY_FILE = "internal_xor.key";

	/**
	 * Read or made once, then kept until the class is unloaded; a later change to the file is not
	 * seen.
	 */
	private static byte[] key = null;

	public String encrypt(String pwd) {
		return Base64.getEncoder().encodeToString(xor(pwd.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * @return null if the text is not Base64, otherwise the text
	 */
	public String isEncrypted(String pwd) {
		try {
			Base64.getDecoder().decode(pwd);
			return pwd;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public String decrypt(String acryptedPwd) {
		// XOR-ing twice with the same key byte gives the original byte back, so this reverses
		// encrypt.
		return new String(xor(Base64.getDecoder().decode(acryptedPwd)), StandardCharsets.UTF_8);
	}

	private static byte[] xor(byte[] in) {
		byte[] k = key();
		byte[] out = new byte[in.length];
		for (int i = 0; i < in.length; i++)
			out[i] = (byte) (in[i] ^ k[i % k.length]);
		return out;
	}

	/**
	 * Synchronized, so two first callers can't each write a different key to the file.
	 */
	private static synchronized byte[] key() {
		if (key != null)
			return key;
		File file = new File(new ReadFileCfg(CONTEXT).getExternalMappingPathFile(KEY_FILE));
		try {
			if (file.exists()) {
				// An existing file is used as it is, whatever its length.
				key = Files.readAllBytes(file.toPath());
			} else {
				byte[] k = new byte[32];
				new SecureRandom().nextBytes(k);
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), k);
				key = k;
			}
		} catch (Exception e) {
			// key stays null on failure, so every later call tries again.
			throw new IllegalStateException("XOR key not read from " + file, e);
		}
		return key;
	}
}
