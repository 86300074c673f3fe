/*
 * Carries the four settings TrustManager needs to open a keystore file and take one key pair from
 * it, as mutable strings that start null.
 */
package eu.garrevel.federationproxy.trust;

public class PkcsBean {

  /* ~ Attributes ============================================================ */
  private String pkcsCertFilePath = null;
  /**
   * TrustManager calls toCharArray on this before KeyStore.load, so it must be non-null when
   * TrustManager.init runs.
   */
  private String pkcsCertFilePassword = null;
  /**
   * Names both the private key entry and the certificate whose public key TrustManager reads.
   */
  private String pkcsCertFilePrivateKeyAlias = null;
  /**
   * Unlocks the private key entry, separately from the file password. It is also converted with
   * toCharArray, so null is not accepted.
   */
  private String pkcsPrivateKeyPassword = null;

  /* ~ Getter ================================================================ */
  public String getPkcsCertFilePath() {
    return pkcsCertFilePath;
  }

  /* ~ Setter ================================================================ */
  public void setPkcsCertFilePath(String certFilePath) {
    // Used twice by TrustManager: its extension picks the keystore format, then the file itself is
    // opened with FileInputStream.
    pkcsCertFilePath = certFilePath;
  }

  /* ~ Getter ================================================================ */
  public String getPkcsCertFilePassword() {
    return pkcsCertFilePassword;
  }

  /* ~ Setter ================================================================ */
  public void setPkcsCertFilePassword(String certFilePassword) {
    this.pkcsCertFilePassword = certFilePassword;
  }

  /* ~ Getter ================================================================ */
  public String getPkcsCertFilePrivateKeyAlias() {
    return pkcsCertFilePrivateKeyAlias;
  }

  /* ~ Setter ================================================================ */
  public void setPkcsCertFilePrivateKeyAlias(String certFilePrivateKeyAlias) {
    this.pkcsCertFilePrivateKeyAlias = certFilePrivateKeyAlias;
  }

  /* ~ Getter ================================================================ */
  public String getPkcsPrivateKeyPassword() {
    return pkcsPrivateKeyPassword;
  }

  /* ~ Setter ================================================================ */
  public void setPkcsPrivateKeyPassword(String privateKeyPassword) {
    this.pkcsPrivateKeyPassword = privateKeyPassword;
  }
}
