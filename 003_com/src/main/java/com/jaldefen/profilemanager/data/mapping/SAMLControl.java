package com.jaldefen.profilemanager.data.mapping;

import com.jaldefen.profilemanager.setting.GlobalSetting;

import common.errorhandling.PMSecurityException;

import iaik.x509.X509Certificate;

import java.io.FileInputStream;
import java.util.Date;
import com.jaldefen.toolkit.common.BackendException;

/**
 * Holds the certificate that signed SAML tokens must carry. It is read once, when the object is
 * built, from the X509_SAML setting.
 */
public class SAMLControl
{
  private X509Certificate x509SAML;

  public SAMLControl() throws PMSecurityException, BackendException
  {
    // legge il file con il certificato per la firma di Token SAML
    String x509SAMLpath = (String) GlobalSetting.getParameter("X509_SAML");
    // A missing setting gives code 313. A file that cannot be read or parsed gives code 17.
    if (x509SAMLpath == null)
    {
      throw new PMSecurityException(313);
    }
    try
    {
      FileInputStream f1 = new FileInputStream(x509SAMLpath);
      x509SAML = new X509Certificate(f1);
      f1.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      throw new PMSecurityException(17);
    }
  }

  /**
   * Order matters here. The signature is verified and stripped before parsing, and the dates are
   * checked before the IP. A null ip skips the IP check.
   */
  public ReadSAMLToken verifySaml(String saml, String ip) throws PMSecurityException
  {
    // verifica la firma, e restituisce il SAML senza firma
    saml = verifySAMLSign(saml);
    // costruisce una classe capace di riconvertire il SAML
    ReadSAMLToken rSamlToken = new ReadSAMLToken(saml);
    // verifica le date
    verifyDate(rSamlToken);
    // se richiesto controlla l'IP
    if (ip != null)
    {
      verifyIp(rSamlToken, ip);
    }
    return rSamlToken;
  }

  /**
   * Verifica la firma del token saml e lo restituisce senza firma
   * @param saml Token firmato
   * @return Token saml senza firma
   * @throws PMSecurityException
   */
  private String verifySAMLSign(String saml) throws PMSecurityException
  {
    try
    {
      TokenControl tokenControl = TokenControl.getInstance();
      saml = tokenControl.verifyXMLSign(saml, x509SAML);
      return saml;
    }
    catch (PMSecurityException ex)
    {
      ex.printStackTrace();
      throw ex;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      // PMSecurityException passes through unchanged. Any other failure becomes code 18.
      throw new PMSecurityException(18);
    }
  }

  private boolean verifyIp(ReadSAMLToken readToken, String ip) throws PMSecurityException
  {
    String SAMLIp = readToken.getIPFromSAML();
    // The IP comparison ignores case. A mismatch gives code 20.
    if (SAMLIp.equalsIgnoreCase(ip))
    {
      return true;
    }
    throw new PMSecurityException(20);
  }

  private boolean verifyDate(ReadSAMLToken readToken) throws PMSecurityException
  {
    Date notBefore = readToken.getNotBeforeDateFromSAML();
    Date notAfter = readToken.getNotAfterDateFromSAML();
    Date currentDate = new Date(System.currentTimeMillis());
    // The window includes both ends: the token is valid when notBefore <= now <= notAfter.
    if (!(currentDate.after(notAfter)) && !(currentDate.before(notBefore)))
    {
      return true;
    }
    throw new PMSecurityException(19);
  }
}
