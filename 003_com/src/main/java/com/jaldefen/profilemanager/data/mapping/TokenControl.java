package com.jaldefen.profilemanager.data.mapping;

import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.security.xmlwr.GenericElement;
import com.jaldefen.security.xmlwr.Parameter;
import com.jaldefen.security.xmlwr.Root;
import com.jaldefen.security.xmlwr.SimpleNode;
import com.jaldefen.xml.security.DomReference;
import com.jaldefen.xml.security.SigInfo;
import com.jaldefen.xml.security.XmlMessage;

import common.errorhandling.AuthorizationException;
import common.errorhandling.PMSecurityException;

import iaik.utils.CryptoUtils;

import java.security.cert.Certificate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.jaldefen.toolkit.common.BackendException;

/**
 * Builds tokens, signs them and verifies them using the PKCS#12 keys loaded by InitEncr.
 */
public class TokenControl extends InitEncr
{
  /**
   * Riferimento a<code>TokenControl</code> in modo di implementare il pattern singleton
   */
  private static TokenControl tokenC;
  /**
   * Converts minutes to milliseconds: 60000.
   */
  private long MINUTI = 60 * 1000;

  /**
   * Costruisce l'oggeto a ritorna il riferimento
   */
  public static TokenControl getInstance()
  {
    if (tokenC == null)
    {
      tokenC = new TokenControl();
    }
    return tokenC;
  }

  /**
   * Costruttore dell'oggetto
   */
  private TokenControl()
  {
  }

  /**
   * TOKEN_VALIDITY is read in minutes, with a floor of 15. A null value returns 900000 early
   * without logging. "30" gives 1800000, "5" is raised to 15, and an unparsable value stays at 15
   * through the catch.
   */
  private long getTimeOut(String dbUser)
  {
    long time = 15;
    try
    {
      String validity = RealmSetting.getRealmPropertyValue("TOKEN_VALIDITY", dbUser);
      if (validity == null)
      {
        return time * MINUTI;
      }
      time = Long.parseLong(validity);
    }
    catch (Exception ex)
    {
      Log.getLog(dbUser).warn("Campo 'validità token' non valido. Preso valore di defaul di 15 minuti. Reame: " + dbUser);
    }
    if (time < 15)
    {
      time = 15;
    }
    time = time * MINUTI;
    Log.getLog(dbUser).warn("Validità token: " + (time / MINUTI) + "minuti.  Reame: " + dbUser);
    return time;
  }

  /**
   * Funzione di creazione del XML e della relativa firma OPTIONAL di quella del server con il PKCS#12
   * 
   * @param gESecurityEntity Security Entity 
   * @param gEEncryptedArea Encrypted Area
   * @param extendedArea ExtendedArea, lasciare null se non viene utilizzato 
   * @param dbUser realmName
   * @return Token in XML
   * @throws PMSecurityException 
   */
  public String completeAndSignXML(GenericElement gESecurityEntity, GenericElement gEEncryptedArea, GenericElement extendedArea, String dbUser) throws PMSecurityException, BackendException
  {
    // prende l'Node di UserSecurityData
    SimpleNode usd = new SimpleNode("UserSecurityData");
    // aggiunge SE
    usd.addElement(gESecurityEntity);
    // An EncryptedArea is always present, even empty, because signXML looks up its first
    // occurrence.
    if (gEEncryptedArea == null)
    {
      gEEncryptedArea = new SimpleNode("EncryptedArea");
    }
    // aggiunge EA
    usd.addElement(gEEncryptedArea);

    // An ExtendedArea passed in by the caller is used as given. ReadToken needs it to carry both
    // TIMEOUT and TIMESTAMP.
    if (extendedArea == null)
    {
      // creo il ramo ExtendedArea
      extendedArea = new SimpleNode("ExtendedArea");
      // inserisce i parametri del tempo di vita del token
      extendedArea.addParameter(new Parameter("TIMEOUT", Long.toString(this.getTimeOut(dbUser))));
      // inserisce il tempo di firma del token
      long timeStamp = System.currentTimeMillis();
      extendedArea.addParameter(new Parameter("TIMESTAMP", Long.toString(timeStamp)));
    }
    // aggiunge l'ExtendedArea
    usd.addElement(extendedArea);
    // prende una istanza della classe che converte
    Root root = new Root();
    // prende il Document del token
    Document doc = root.getDocument(usd);

    // Signing happens only when CHECK_SECURITY is true for the realm. verifyXML uses the same
    // flag, so producer and verifier must agree on it.
    if (RealmSetting.getRealmBooleanValue("CHECK_SECURITY", dbUser))
    {
      // firma il xml con il certificato x509
      Log.getLog(dbUser).debug("Firma token. Reame: " + dbUser);
      // inizializza IAIK
      initializeCryptoApi();
      try
      {
        doc = this.signXML(doc);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        // Any signing failure, including encryption, becomes code 13.
        throw new PMSecurityException(13);
      }
    }
    //converte il document in string.
    try
    {
      String result = root.document2String(doc, true, true);
      return result;
    }
    catch (Exception ex)
    {
      throw new PMSecurityException(0);
    }
  }

  /**
   * Funzione di verifica del toke, che se richiesto, verifica la firma
   *
   * @param token
   * @param dbUser realmName
   * @throws PMSecurityException
   */
  public void verifyXML(String token, String dbUser) throws PMSecurityException, BackendException
  {
    if (RealmSetting.getRealmBooleanValue("CHECK_SECURITY", dbUser))
    {
      // verifica la firma del xml con il certificato del PKCS#12
      Log.getLog(dbUser).debug("Verifica token. Reame: " + dbUser);
      // inizializza IAIK
      initializeCryptoApi();
      try
      {
        // Only the outcome matters: success returns normally and failure throws. The stripped
        // token goes no further.
        token = this.verifyXMLSign(token, keyRep.getCertificate());
      }
      catch (PMSecurityException ex)
      {
        throw ex;
      }
      catch (Exception ex)
      {
        // PMSecurityException passes through unchanged. Any other failure becomes code 10.
        throw new PMSecurityException(10);
      }
    }
  }

  /**
   * criptazione e firma del documento passato come XML di tipo Document
   * @param doc
   * @return
   * @throws Exception
   */
  private Document signXML(Document doc) throws Exception
  {
    XmlMessage msg = new XmlMessage(doc);
    // prendo la root
    DomReference refs = new DomReference(doc);
    // setta l'xpath partendo dalla EncryptedArea
    refs.setXpath("/UserSecurityData/EncryptedArea/");
    NodeList nl = doc.getElementsByTagName("EncryptedArea");
    NodeList nl2 = nl.item(0).getChildNodes();
    // The EncryptedArea is encrypted only when it has more than one child node. Text nodes count
    // as children.
    if (nl2.getLength() > 1)
    {
      msg.encrypt(keyRep, refs, false);
    }
    // setta l'xpath partendo dalla root
    refs.setXpath("/");
    // firma il file XML
    msg.sign(keyRep, refs);
    return msg.toDocument();
  }

  /**
   * Metodo che verifica la firma del token
   * @param token
   * @param certFile
   * @return
   * @throws Exception
   */
  String verifyXMLSign(String token, Certificate certFile) throws Exception
  {
    XmlMessage msg = new XmlMessage(token);
    // verifico la firma
    SigInfo info = msg.verify();
    if (!info.isVerified())
    {
      throw new AuthorizationException(15);
    }
    // prende il certificato del firmatario
    Certificate cert = info.getSignerCertificate();
    // testo il certificato

    byte[] signerCertByte = cert.getEncoded();
    byte[] certByteFile = certFile.getEncoded();

    // A valid signature is not enough. The signer certificate must also match the expected one
    // byte for byte in its encoded form. A bad signature gives 15 and a different signer gives 16.
    if (!CryptoUtils.equalsBlock(signerCertByte, certByteFile))
    {
      throw new AuthorizationException(16);
    }
    // Removes the first "ds:Signature" element, matched by that prefixed tag name, so the caller
    // gets the token as it was before signing.
    cleanSignature(msg);
    return msg.toString(true);
  }

  /**
   * Rimuove la firma dal XML
   * @param msg
   */
  private void cleanSignature(XmlMessage msg)
  {
    Document doc = msg.toDocument();
    Element e = (Element) doc.getElementsByTagName("ds:Signature").item(0);
    e.getParentNode().removeChild(e);
  }
}
