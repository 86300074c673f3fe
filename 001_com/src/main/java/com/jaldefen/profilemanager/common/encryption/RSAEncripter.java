package com.jaldefen.profilemanager.common.encryption;

import com.jaldefen.profilemanager.backend.connector.encrypter.IEncrypter;
import com.jaldefen.toolkit.utility.ReadFileCfg;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The installation's own ("INTERNAL") encryption of the passwords that go to the connectors and
 * of the credentials in its settings: RSA with the key pair kept in the configuration folder
 * (accessgovernancecore/backend/internal_rsa.key and .pub under JALDEFEN_HOME), made there the
 * first time it is needed. The text is Base64.
 */
public class RSAEncripter implements IEncrypter {

	private static final String CONTEXT = "/accessgovernancecore/backend/";
	private static final String KEY_FILE = "internal_rsa.key";
	private static final String PUB_FILE = "internal_rsa.pub";
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * Shared by every instance and loaded or made once per JVM; only keys() reads or writes it,
	 * under the class lock.
	 */
	private static KeyPair keyPair = null;

	public String encrypt(String pwd) {
		try {
			Cipher c = Cipher.getInstance(TRANSFORMATION);
			c.init(Cipher.ENCRYPT_MODE, keys().getPublic());
			// With PKCS#1 padding a 2048-bit key takes at most 245 bytes of input (256 - 11), so a
			// longer UTF-8 password fails here and comes out as IllegalStateException.
			return Base64.getEncoder().encodeToString(c.doFinal(pwd.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("RSA encryption failed", e);
		}
	}

	/**
	 * @return null if the text is not encrypted with the installation's key, otherwise the text
	 */
	public String isEncrypted(String pwd) {
		try {
			// Any failure, whether bad Base64, a wrong key or bad padding, comes back as
			// IllegalStateException, a RuntimeException, so it gives null.
			decrypt(pwd);
			return pwd;
		} catch (RuntimeException e) {
			return null;
		}
	}

	public String decrypt(String acryptedPwd) {
		try {
			Cipher c = Cipher.getInstance(TRANSFORMATION);
			c.init(Cipher.DECRYPT_MODE, keys().getPrivate());
			// A null text also fails inside the try and is reported the same way.
			return new String(c.doFinal(Base64.getDecoder().decode(acryptedPwd)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException("RSA decryption failed", e);
		}
	}

	private static synchronized KeyPair keys() throws Exception {
		if (keyPair != null)
			return keyPair;
		ReadFileCfg cfg = new ReadFileCfg(CONTEXT);
		File keyFile = new File(cfg.getExternalMappingPathFile(KEY_FILE));
		File pubFile = new File(cfg.getExternalMappingPathFile(PUB_FILE));
		KeyFactory kf = KeyFactory.getInstance("RSA");
		// Both files must be there. If either is missing, a new pair replaces both, and text
		// encrypted under the old pair no longer decrypts.
		if (keyFile.exists() && pubFile.exists()) {
			// PKCS#8 and X.509 are the formats getEncoded() writes for RSA keys below, so files
			// made here read back.
			PrivateKey priv = kf.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(keyFile.toPath())));
			PublicKey pub = kf.generatePublic(new X509EncodedKeySpec(Files.readAllBytes(pubFile.toPath())));
			keyPair = new KeyPair(pub, priv);
		} else {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(2048);
			keyPair = g.generateKeyPair();
			// Makes the folder first; otherwise the first write fails on a fresh installation.
			keyFile.getParentFile().mkdirs();
			Files.write(keyFile.toPath(), keyPair.getPrivate().getEncoded());
			Files.write(pubFile.toPath(), keyPair.getPublic().getEncoded());
		}
		return keyPair;
	}
}
