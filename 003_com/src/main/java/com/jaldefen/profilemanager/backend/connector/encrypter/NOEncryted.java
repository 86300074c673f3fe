/*
 * Pass-through IEncrypter: encrypt returns its argument unchanged, while isEncrypted and decrypt
 * throw UnsupportedOperationException on every call.
 */
package com.jaldefen.profilemanager.backend.connector.encrypter;

public class NOEncryted implements IEncrypter{

  public String encrypt(String arg) {
    return arg;
  }

  public String isEncrypted(String pwd){
    throw new UnsupportedOperationException("Method isEncrypted() not yet implemented.");
  }

  public String decrypt(String arg){
    throw new UnsupportedOperationException("Method decrypt() not yet implemented.");
  }

}
