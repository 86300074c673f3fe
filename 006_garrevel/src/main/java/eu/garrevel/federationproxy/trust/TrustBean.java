/*
 * Describes one trusted partner: a lookup key, a certificate file path, a type, three switches for
 * signing, signature validation and encryption, and a response address. TrustManager stores these
 * beans by key and returns them from getTrustBean. No value is checked here.
 */
package eu.garrevel.federationproxy.trust;

public class TrustBean {

  /* ~ Attributes ============================================================ */
  private String trustKey = null;
  /**
   * Only stored. TrustManager loads its key pair from PkcsBean and does not open this path.
   */
  private String trustCertFilePath = null;
  private String trustType = null;
  /**
   * All three flags stay false until a setter turns them on.
   */
  private boolean trustSignFlag = false;
  private boolean trustValidateSignFlag = false;
  private boolean trustEncryptFlag = false;
  /**
   * Where the proxy posts its answers to this partner's attribute and authorization queries.
   */
  private String trustResponseUrl = null;

  /* ~ Getter ================================================================ */
  public String getTrustKey() {
    return trustKey;
  }

  /* ~ Setter ================================================================ */
  public void setTrustKey(String trustKey) {
    // TrustManager indexes by this value at construction, so a later change does not re-key the
    // stored bean. A duplicate key replaces the earlier bean.
    this.trustKey = trustKey;
  }

  /* ~ Getter ================================================================ */
  public String getTrustCertFilePath() {
    return trustCertFilePath;
  }

  /* ~ Setter ================================================================ */
  public void setTrustCertFilePath(String trustCertFilePath) {
    this.trustCertFilePath = trustCertFilePath;
  }

  /* ~ Getter ================================================================ */
  public boolean getTrustValidateSignFlag() {
    return trustValidateSignFlag;
  }

  public boolean getTrustSignFlag() {
    return trustSignFlag;
  }

  /**
   * Signing and signature validation are independent switches; setting one leaves the other as it
   * was.
   */
  public void setTrustSignFlag(boolean signFlag) {
    this.trustSignFlag = signFlag;
  }

  public void setTrustValidateSignFlag(boolean validateSignFlag) {
    this.trustValidateSignFlag = validateSignFlag;
  }

  /* ~ Getter ================================================================ */
  public boolean getTrustEncryptFlag() {
    return trustEncryptFlag;
  }

  /* ~ Setter ================================================================ */
  public void setTrustEncryptFlag(boolean encryptFlag) {
    this.trustEncryptFlag = encryptFlag;
  }

  /* ~ Getter ================================================================ */
  public String getTrustType() {
    return trustType;
  }

  /* ~ Setter ================================================================ */
  public void setTrustType(String trustType) {
    this.trustType = trustType;
  }

  /* ~ Getter ================================================================ */
  public String getTrustResponseUrl() {
    return trustResponseUrl;
  }

  /* ~ Setter ================================================================ */
  public void setTrustResponseUrl(String trustResponseUrl) {
    // Stored as given, with no URL parsing or null check here.
    this.trustResponseUrl = trustResponseUrl;
  }
}
