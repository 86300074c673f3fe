/*
 * Hashes a string with a named MessageDigest algorithm, Base64-encodes the digest and returns null
 * on any failure. Also extracts the Base64 part of a password stored as {sha} plus 28 characters.
 */
package com.jaldefen.profilemanager.backend.utility;

import java.security.MessageDigest;

import sun.misc.BASE64Encoder;

public class Encrypter {

  public String encrypt(String str, String algoritmo){
	  try{
	    MessageDigest md = MessageDigest.getInstance(algoritmo);
	    md.update(str.getBytes());
	    byte[] digest = md.digest();
	    return new BASE64Encoder().encode(digest);
	  }catch(Exception ex){
	    ex.printStackTrace();
	    return null;
	  }
	}
	
	public String isEncrypted(String pwd){
		if(pwd.startsWith("{sha}"))
		  return isSHA(pwd);
		return null;
	}
	
	// "{sha}" seguito da 28 caratteri base64 (digest SHA-1)
	private String isSHA(String pwd){
		if (pwd.length()!=33) return null;
		return pwd.substring(5);
	}
}
