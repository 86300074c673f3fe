package com.jaldefen.profilemanager.data.mapping;

import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.xml.security.Init;
import com.jaldefen.xml.security.KeyRepository;

import common.errorhandling.PMSecurityException;

import java.io.FileInputStream;

/**
 * Classe utilizzata per far partire il Security API della IAIK e per ricavare la
 * chiave contenuta nel file PKCS#12. Questa classe if utilizzata per le classi
 * di codifica e decodifica, in particolare
 * <code>InternalEncr</code> e
 * <code>TokenControl</code>.
 */
class InitEncr
{
  /**
   * True se il security API è stato inizializzato e la chiave recuperata.
   */
  private static boolean isCryptoInitialized = false;
  /**
   * Riferimento al repository delle chiavi e del certificato contenuti nel
   * PKCS#12.
   * @see <code> KeyRepository </code>
   */
  protected static KeyRepository keyRep;

  /**
   * Se non è stato fatto precedentemente inizializza il security API e ricava
   * chiavi e certificato dal file PKCS#12
   *
   * @throws PMSecurityException
   */
  protected static void initializeCryptoApi() throws PMSecurityException
  {
    // The flag is set only after the key store has loaded. A failed attempt leaves it false, so
    // the next call repeats the whole sequence, including Init.init().
    if (!isCryptoInitialized)
    {
      try
      {
        // inizializza il security API
        Init.init();
        // Crea un KeyRepository
        keyRep = new KeyRepository();

        //prende le informazioni relative al PKCS#12
        String p12_Path = (String) GlobalSetting.getParameter("P_12");
        String macPwd = (String) GlobalSetting.getParameter("MAC_PWD");
        FileInputStream fis = new FileInputStream(p12_Path);
        // acquisisce la chiave e il certificato contenuti nel PKCS#12
        keyRep.setKeysAndCertificate(fis, macPwd);
        isCryptoInitialized = true;
      }
      catch (Exception ex)
      {
        isCryptoInitialized = false;
        // Every failure becomes the same code 500: a missing setting, an unreadable P_12 file or a
        // wrong MAC_PWD.
        throw new PMSecurityException(500);
      }
    }
  }
}
