/*
 * Stands in for IAIK-JCE's 3DES cipher (not served): the cipher "3DES" of the provider "IAIK",
 * handing every operation to the JDK's DESede cipher (ECB, PKCS5 padding unless the caller names
 * another mode or padding).
 */
package iaik.security.cipher;

import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;

public class TripleDES extends CipherSpi {

	private String mode = "ECB";
	private String padding = "PKCS5Padding";
	private Cipher cipher;

	protected void engineSetMode(String mode) {
		this.mode = mode;
	}

	protected void engineSetPadding(String padding) {
		this.padding = padding;
	}

	private Cipher cipher() throws java.security.GeneralSecurityException {
		if (cipher == null)
			cipher = Cipher.getInstance("DESede/" + mode + "/" + padding);
		return cipher;
	}

	protected int engineGetBlockSize() {
		return 8;
	}

	protected int engineGetOutputSize(int inputLen) {
		return cipher == null ? inputLen + 8 : cipher.getOutputSize(inputLen);
	}

	protected byte[] engineGetIV() {
		return cipher == null ? null : cipher.getIV();
	}

	protected AlgorithmParameters engineGetParameters() {
		return cipher == null ? null : cipher.getParameters();
	}

	protected void engineInit(int opmode, Key key, SecureRandom random) throws java.security.InvalidKeyException {
		try {
			cipher().init(opmode, key, random);
		} catch (java.security.InvalidKeyException e) {
			throw e;
		} catch (java.security.GeneralSecurityException e) {
			throw new java.security.InvalidKeyException(e);
		}
	}

	protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException {
		try {
			cipher().init(opmode, key, params, random);
		} catch (java.security.InvalidKeyException | java.security.InvalidAlgorithmParameterException e) {
			throw e;
		} catch (java.security.GeneralSecurityException e) {
			throw new java.security.InvalidKeyException(e);
		}
	}

	protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
			throws java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException {
		try {
			cipher().init(opmode, key, params, random);
		} catch (java.security.InvalidKeyException | java.security.InvalidAlgorithmParameterException e) {
			throw e;
		} catch (java.security.GeneralSecurityException e) {
			throw new java.security.InvalidKeyException(e);
		}
	}

	protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
		return cipher.update(input, inputOffset, inputLen);
	}

	protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws javax.crypto.ShortBufferException {
		return cipher.update(input, inputOffset, inputLen, output, outputOffset);
	}

	protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
			throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
		return cipher.doFinal(input, inputOffset, inputLen);
	}

	protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
		return cipher.doFinal(input, inputOffset, inputLen, output, outputOffset);
	}
}
