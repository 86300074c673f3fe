package com.jaldefen.profilemanager.data.mapping;

import com.jaldefen.profilemanager.setting.GlobalSetting;

import common.errorhandling.PMSecurityException;

import iaik.security.cipher.SecretKey;
import iaik.utils.Util;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import com.jaldefen.toolkit.common.BackendException;

/**
 * Classe che gestisce la decodifica dei campi che per l'applicazione
 * hanno bisogno di essere criptati
 */
public class InternalEncr extends InitEncr
{
  /**
   * Riferimento all'oggetto
   * <code>InternalEncr</code> per implementare il pattern Singleton
   */
  private static InternalEncr intEnc = null;
  /**
   * Riferimento al
   * <code>Cipher</code> che contiene la chiave simmetrica, utilizzato per la
   * decriptazione della stringhe
   */
  private static Cipher c = null;

  /**
   * Metodo che costruisce l'oggetto e lo restituisce
   *
   * @return
   *  InternalEncr
   * @throws PMSecurityException
   */
  public static InternalEncr getInstance() throws PMSecurityException, BackendException
  {
    if (intEnc == null)
    {
      intEnc = new InternalEncr();
    }
    // This runs on every call but builds the cipher only while c is null. The first successful
    // call fixes the key for the lifetime of the class.
    createCipherKey();
    return intEnc;
  }

  /**
   * Costruttore dell'oggetto
   */
  private InternalEncr()
  {
  }

  /**
   * Metodo che crea il
   * <code>Cipher</code> che contiene la chiave simmetrica, utilizzato per la
   * decriptazione della stringhe. Per la costruzione del
   * cipher si utilizza il secury API della IAIK
   *
   * @throws PMSecurityException
   */
  private static void createCipherKey() throws PMSecurityException, BackendException
  {
    // se il cipher non è stato creato
    if (c == null)
    {
      // inizializza i dati necessari per il Security API
      initializeCryptoApi();
      byte[] b = null;
      try
      {
        // prende il path della chiave simmetrica
        String path = (String) GlobalSetting.getParameter("AP_KEY");
        FileInputStream in = new FileInputStream(path);
        // converte il file in byte[]
        b = new byte[in.available()];
        in.read(b);
        in.close();
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
        throw new PMSecurityException(0);
      }
      // crea la chiave segreta
      SecretKey sK = new SecretKey(b, "3DES");
      try
      {
        // crea l'algoritmo da utilizzare per la decodifica
        // e ne prende i riferimento
        c = Cipher.getInstance("3DES", "IAIK");
        // inizializza l'engine in modalità di decodifica con la chiave
        // segreta
        c.init(Cipher.DECRYPT_MODE, sK);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        throw new PMSecurityException(0);
      }
    }
  }

  /**
   * Metodo che decripta un valore criptato con la chiave simmetrica contenuta
   * nel
   * <code>Cipher</code> in modalità
   * <code>Cipher.DECRYPT_MODE</code>
   *
   * @param enc
   *  stringa da decriptare
   * @return
   *  array di byte del valore decriptato
   * @throws Exception
   */
  public byte[] decript(String enc) throws Exception
  {
    try
    {
      // decodifica in base 64 la stringa
      byte[] b = Util.Base64Decode(enc.getBytes());
      // attraverso l'engine decripta
      // il valore codificato e lo restituisce
      synchronized (c)
      {
        return c.doFinal(b);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      // The exception is printed and then rethrown unchanged, so callers see the Base64 or padding
      // error itself.
      throw ex;
    }
  }
  private static SecureRandom random = null;

  /**
   * Metodo per la costruzione di una stringa casuale di 10 caratteri,
   * completata con "x" se il numero generato è più corto
   * @return
   *  Stringa costruita
   */
  public String getRandom()
  {
    if (random == null)
    {
      generateRandom();
    }
    // nextLong may be negative, so a leading "-" can appear. For example, "1234" becomes
    // "1234xxxxxx" and "-8123456789012" becomes "-812345678".
    String str = new String("" + random.nextLong());
    if (str.length() > 10)
    {
      return str.substring(0, 10);
    }
    else
    {
      while (str.length() < 10)
      {
        str += "x";
      }
      return str;
    }
  }

  /**
   * Genera il presupposto per la casualità
   */
  private static void generateRandom()
  {
    random = new SecureRandom();
    // 40 bytes from generateSeed are mixed into the generator's state by setSeed.
    byte b[] = random.generateSeed(5 * 8);
    random.setSeed(b);
  }
}
