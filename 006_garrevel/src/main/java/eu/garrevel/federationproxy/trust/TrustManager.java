/*
 * Builds a process-wide registry of trusted partners keyed by trust key and loads one private key,
 * plus the public key of the certificate under the same alias, from a keystore. init creates the
 * single instance once. getInstance returns null before that, or when construction threw.
 */
package eu.garrevel.federationproxy.trust;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;

import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class TrustManager {

  /* ~ Attributes ============================================================ */

  protected static Logger logger = Logger.getLogger(TrustManager.class);
  private static TrustManager trustManagerSingleInstance = null;
  private HashMap<String, TrustBean> trustBeanMap = null;
  private PrivateKey trustPkcsPrivateKey = null;
  private PublicKey trustPkcsPublicKey = null;
  public static final String FP_TYPE = "FP";
  public static final String IA_TYPE = "IA";

  /* ~ Methods =============================================================== */
  public static void init(TrustBean[] trustBeanArray, PkcsBean pkcsBean) throws Exception {
    logger.debug("[TrustManager.init()] Start");
    // Only the first successful call builds the instance. A constructor exception leaves it null,
    // so init can be called again.
    if (trustManagerSingleInstance == null) {
      trustManagerSingleInstance = new TrustManager(trustBeanArray, pkcsBean);
    }
    logger.debug("[TrustManager.init()] End");
  }

  public static TrustManager getInstance() {
    return trustManagerSingleInstance;
  }

  private TrustManager() {}

  private TrustManager(TrustBean[] trustBeanArray, PkcsBean pkcsBean) throws Exception {
    // ~ Read trustBeanArray
    trustBeanMap = new HashMap<String, TrustBean>();
    if (trustBeanArray != null) {
      int trustBeanArrayLength = trustBeanArray.length;
      TrustBean trustBean = null;
      for (int i = 0; i < trustBeanArrayLength; i++) {
        trustBean = trustBeanArray[i];
        // Equal keys overwrite each other, so the last bean wins. A null array yields an empty
        // map.
        trustBeanMap.put(trustBean.getTrustKey(), trustBean);
      }
    }

    // Keystore type from the file extension: "jks" or else PKCS#12
    String keyInstance = pkcsBean.getPkcsCertFilePath().substring(
        pkcsBean.getPkcsCertFilePath().lastIndexOf(".") + 1);
    // The match is exact and case-sensitive: "keys.jks" gives jks, while "keys.JKS" and "keys.p12"
    // give pkcs12. A path with no dot keeps the whole path, so it is pkcs12 unless the path is
    // literally "jks".
    keyInstance = (keyInstance.equals("jks")) ? "jks" : "pkcs12";

    // Load keystore
    KeyStore keyStore = KeyStore.getInstance(keyInstance);
    keyStore.load(new FileInputStream(pkcsBean.getPkcsCertFilePath()), pkcsBean
        .getPkcsCertFilePassword().toCharArray());
    // The same alias selects the private key here and the certificate next. The key is unlocked
    // with its own password, not the file password.
    trustPkcsPrivateKey =
        (PrivateKey) keyStore.getKey(pkcsBean.getPkcsCertFilePrivateKeyAlias(), pkcsBean
            .getPkcsPrivateKeyPassword().toCharArray());
    trustPkcsPublicKey =
        keyStore.getCertificate(pkcsBean.getPkcsCertFilePrivateKeyAlias()).getPublicKey();
    // If either key is missing, construction stops with a generic Exception, so no instance exists
    // without both keys.
    if ((trustPkcsPrivateKey == null) || (trustPkcsPublicKey == null)) {
      throw new Exception("PkcsInitException");
    }
  }

  public TrustBean getTrustBean(String trustKey) {
    TrustBean trustBean = trustBeanMap.get(trustKey);
    return trustBean;
  }

  public PrivateKey getTrustPkcsPrivateKey() {
    return trustPkcsPrivateKey;
  }

  public PublicKey getTrustPkcsPublicKey() {
    return trustPkcsPublicKey;
  }
}
