/*
 * Contract for turning a password into its stored form and back.
 */
package com.jaldefen.profilemanager.backend.connector.encrypter;

public interface IEncrypter {
    public String encrypt(String pwd);
    public String isEncrypted(String pwd);
    public String decrypt(String acryptedPwd);
}
