/*
 * Hashes a string with a named MessageDigest algorithm and returns the digest Base64-encoded. It
 * also recognises stored values that carry a "{sha}" prefix.
 */
package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.logger.ILogger;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.security.MessageDigest;

import java.util.Base64;

public class Encrypter {

	public static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor\n"
		+ "5725-T18\n"
		+ "(C)Copyright Example Vendor Inc. 2014-2016.\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";
	
	protected transient ILogger logger;
	
	public Encrypter(ILogger _logger) {
		// Starts from the default logger and keeps the argument only when it is non-null.
		this.logger = Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE);
		if(_logger != null){
			this.logger = _logger;
		}
	}
	
	/**
	 * @param alg algoritmo di digest (es. SHA)
	 * @return digest codificato in Base64
	 */
	public String encrypt(String arg,String alg) throws BackendException {
		try {
			MessageDigest md = MessageDigest.getInstance(alg);
			
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// on machines with different charsets.
			md.update(arg.getBytes());
			
			byte dig[] = md.digest();
			
			Base64.Encoder encoder = Base64.getEncoder();
			
			return encoder.encodeToString(dig);
		} catch (Exception e) {
			logger.error("Error during encrypt operation",e);
			throw new BackendException(918, e.getMessage());
		} 
	}
	
	/**
	 * @return null if it isn't encrypted, otherwise the hash without the {sha} prefix
	 */
	public String isEncrypted(String pwd) {
		if(pwd.startsWith("{sha}"))
			return isSHA(pwd);
		return null;
	}
	
	private String isSHA(String pwd) {
		// 33 is the 5-character prefix plus 28 characters, the Base64 length of a 20-byte digest.
		// Any other length returns null.
		if(pwd.length() != 33)
			return null;
		return pwd.substring(5);
	}
}
