/*
 * Checks candidate passwords against a policy read from a string map and can also generate
 * passwords that meet that policy. The constructor parses every value, builds the character pools
 * in characterSets, cross-checks class minimums against the lengths, and fixes minLength and
 * maxLength before checkParameters decides whether generation is allowed. checkSintax runs the
 * length, character-class and personal-data checks when PWD_CHECK_BUILD is on, then a dictionary
 * lookup through cntSQL. checkLastNPwd searches a stored history string, and generatePass draws
 * characters from the pools using the derived lengths. A class minimum of -1 forbids that class
 * both when validating and when generating.
 */
package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwddictionary;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;

import common.errorhandling.PMSecurityException;
import common.utils.Res;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SintassiPwd extends SQLH
{

  /* campi dati*/
  private final HashMap<Integer, String> characterSets = new HashMap<Integer, String>();
  /**
   * Numeric PWD_CHECK_BUILD flag: validation in checkSintax and checkLastNPwd runs only for 1, and
   * 0 makes checkParameters disable generation.
   */
  private final int checkPwdBuild;
  /**
   * Derived lower bound used only for generation; the length checks use minLengthRead instead.
   */
  private final int minLength;
  /**
   * Derived target length for generation, possibly drawn at random in the constructor;
   * generatePass always produces exactly this many characters.
   */
  private final int maxLength;
  /**
   * Raw configured bounds, where 0 means unset; these are what checkMinLength and checkMaxLength
   * enforce.
   */
  private final int minLengthRead;
  private final int maxLengthRead;
  /**
   * Per-class minimums: a positive value is a required count, 0 allows the class without requiring
   * it, and -1 forbids it.
   */
  private final int minLowerChars;
  private final int minUpperChars;
  private final int minSpecialChars;
  private final int minNumericChars;
  /**
   * When 1, checkPwdSintax rejects any character above code 127.
   */
  private final int extendedAscii;
  /**
   * Sum of the class minimums that are not -1; this is the number of mandatory characters in a
   * generated password.
   */
  private final int sumParameters;
  /**
   * False only when the build flag is 0; generatePass refuses to run in that case.
   */
  private final boolean parametersOk;
  /**
   * Number of history entries, each 28 characters long, that checkLastNPwd searches; 0 disables
   * that check.
   */
  private final int lastNPassword;
  private final String defaultPassword;
  /**
   * Mask with one character per entry of Res.PWD_SPECIAL_CHARACTER_LIST; a '1' at position i
   * admits entry i.
   */
  private final String specialCharAllowed;
  private final String[] specialCharAllowedArray;
  /**
   * Concatenation of the admitted special characters, used as the SPECIALS pool and for membership
   * tests.
   */
  private final String specialCharList;
  private final String[] specialCharListArray;
  private final String checkPersonalData;
  private final String pwdDictionary;


  /**
   *  costanti
   */
  private static final String STR_TRUE = "1";
  /**
   * Marks a character class as forbidden; parametersSum skips values equal to this.
   */
  private static final int DEF_NOT_CHECK = -1;
  private static final int DEF_NULL_VALUE = 0;
  /**
   * Fallback minimum used when PWD_MIN_LENGTH is 0 and the class minimums add up to less than
   * this.
   */
  private static final int DEF_MIN_LENGTH = 8;
  /**
   * Upper end of the random generation length when PWD_MAX_LENGTH is 0.
   */
  private static final int DEF_MAX_LENGTH = 10;
  private static final int LOWER_CHARACTERS = 0;
  private static final int UPPER_CHARACTERS = 1;
  private static final int NUMBERS = 2;
  private static final int SPECIALS = 3;
  private static final int ALL_CHARS = 4;
  private static final String CHARACTERS_LIST = "qwertyuiopasdfghjklzxcvbnm";
  private static final String NUMBERS_LIST = "0123456789";

  
  /* insiemi di caratteri fissi */
  {
    // The instance initializer runs before the constructor body, so the constructor only has to
    // add the SPECIALS and ALL_CHARS pools.
    characterSets.put(LOWER_CHARACTERS, CHARACTERS_LIST);
    characterSets.put(UPPER_CHARACTERS, CHARACTERS_LIST.toUpperCase());
    characterSets.put(NUMBERS, NUMBERS_LIST);
  }



  /**
   *   Controllo della validità dei parametri
   *
   * @param hashMap
   * @throws PMSecurityException
   *
   */
  public SintassiPwd(HashMap<String, String> hashMap) throws PMSecurityException
  {

    /* Controllo della validità dei parametri: STRINGA->INTERO
     *
     */

    checkPwdBuild = stringToInt(hashMap.get("PWD_CHECK_BUILD"), "PWD_CHECK_BUILD");
    // Kept as a raw string and interpreted by stringToBoolean in checkSintax.
    pwdDictionary = hashMap.get("PWD_DICTIONARY");
    minLengthRead = stringToInt(hashMap.get("PWD_MIN_LENGTH"), "PWD_MIN_LENGTH");
    maxLengthRead = stringToInt(hashMap.get("PWD_MAX_LENGTH"), "PWD_MAX_LENGTH");
    minLowerChars = stringToInt(hashMap.get("PWD_LOWER_CASE"), "PWD_LOWER_CASE");
    minUpperChars = stringToInt(hashMap.get("PWD_UPPER_CASE"), "PWD_UPPER_CASE");
    minSpecialChars = stringToInt(hashMap.get("PWD_SPECIAL_CHAR"), "PWD_SPECIAL_CHAR");
    minNumericChars = stringToInt(hashMap.get("PWD_NUM_CHAR"), "PWD_NUM_CHAR");
    extendedAscii = stringToInt(hashMap.get("PWD_EXTENDED_SPECIAL_CHAR"), "PWD_EXTENDED_SPECIAL_CHAR");
    checkPersonalData = hashMap.get("PWD_CHECK_PD");
    // Every key passed to stringToInt must be present and numeric; a null or non-numeric value
    // ends construction with error 41.
    lastNPassword = stringToInt(hashMap.get("ACCOUNT_NO_LAST_N_PWD"), "ACCOUNT_NO_LAST_N_PWD");
    String tmp = hashMap.get("PWD_DEFAULT");

    // A missing PWD_DEFAULT becomes "", which generatePass reads as "generate a random password".
    if (tmp == null)
    {
      defaultPassword = "";
    }
    else
    {
      defaultPassword = tmp;
    }

    // The mask must be validated and split before specialCharsBuilder runs, because the builder
    // indexes specialCharAllowedArray.
    specialCharAllowed = validateAllowedSpecialChars(hashMap.get("PWD_SPECIAL_CHAR_ALLOWED"));
    specialCharAllowedArray = stringToStringArray(specialCharAllowed);
    specialCharList = specialCharsBuilder();
    specialCharListArray = stringToStringArray(specialCharList);
    characterSets.put(SPECIALS, specialCharList);

    // Bounds are compared only when a maximum is set (non-zero).
    if ((minLengthRead > maxLengthRead) && (maxLengthRead != 0))
    {
      throw new PMSecurityException(41);
    }

    // At least one class must be allowed; otherwise no password can contain anything.
    if ((minLowerChars == -1) && (minUpperChars == -1) && (minSpecialChars == -1) && (minNumericChars == -1))
    {
      throw new PMSecurityException(41);
    }

    // Built only after specialCharList exists, because the combined pool includes the special
    // characters.
    characterSets.put(ALL_CHARS, allCharsBuilder());
    sumParameters = parametersSum();

    // Example: minimums 2, 2, 2 and 2 give a sum of 8, so a configured minimum length of 6 is
    // rejected with error 41.
    if ((minLengthRead != 0) && (sumParameters > minLengthRead))
    {
      throw new PMSecurityException(41);
    }

    // With no configured minimum, the floor is the larger of 8 and the mandatory count: sums of 5
    // and 11 give 8 and 11.
    if (minLengthRead == 0)
    {
      if (sumParameters < DEF_MIN_LENGTH)
      {
        minLength = DEF_MIN_LENGTH;
      }
      else
      {
        minLength = sumParameters;
      }
    }
    else
    {
      minLength = minLengthRead;
    }

    // Unset maximum: the length is picked uniformly from minLength up to max(10, minLength), e.g.
    // 8, 9 or 10 when minLength is 8.
    if (maxLengthRead == 0)
    {
      maxLength = getRandomNumberIn(Math.max(DEF_MAX_LENGTH, minLength), minLength);
    }
    else
    {
      // This compares against minLengthRead, not the derived minLength; Math.max keeps the upper
      // end at or above minLength so getRandomNumberIn never gets an inverted range.
      if (maxLengthRead > minLengthRead)
      {
        maxLength = getRandomNumberIn(Math.max(maxLengthRead, minLength), minLength);
      }
      else
      {
        // A maximum equal to the configured minimum fixes the length at that value.
        maxLength = maxLengthRead;
      }
    }

    // Runs last because it reads minLength, maxLength and sumParameters, which are all set above.
    parametersOk = checkParameters();

    return;
  }



  /**
   * Conversione da stringa a intero
   *
   * @return   int
   *
   * @param    str
   * @param    paramName
   * @throws PMSecurityException 
   *
   */

  private int stringToInt(String str, String paramName) throws PMSecurityException
  {
    // Integer.parseInt throws NumberFormatException on null as well as on bad text, so both cases
    // end in the log warning and error 41.
    int number = 0;

    try
    {
      number = Integer.parseInt(str);
      return number;
    }
    catch (Exception e)
    {
      Log.getLog(cntSQL.getRealmDB()).warn("Valore '" + paramName + "' della password non valido");
      throw new PMSecurityException(41);
    }
  }



  /**
   * ################           PROCEDURE DI VALIDAZIONE DELLA PASSWORD           ###############
   */
  /**
   * Controllo lunghezza minima password
   *
   * @param    pwd
   * @throws PMSecurityException 
   *
   */

  private void checkMinLength(String pwd) throws PMSecurityException
  {

    // A configured value of 0 or less means no lower bound is checked.
    if (minLengthRead <= 0)
    {
      return;
    }

    if (pwd.length() < minLengthRead)
    {
      throw new PMSecurityException(30);
    }
  }



  /**
   * Controllo lunghezza massima password
   *
   * @param    pwd
   * @throws PMSecurityException 
   *
   */

  private void checkMaxLength(String pwd) throws PMSecurityException
  {

    // A configured value of 0 or less means no upper bound is checked.
    if (maxLengthRead <= 0)
    {
      return;
    }

    if (pwd.length() > maxLengthRead)
    {
      throw new PMSecurityException(31);
    }
  }



  /**
   * Controllo sintassi password
   *
   * @param    pwd
   * @throws PMSecurityException 
   */

  private void checkPwdSintax(String pwd) throws PMSecurityException
  {

    // Each character is counted in exactly one class: digit, letter (upper case versus any other
    // letter) or special.
    int upper_found = 0;
    int lower_found = 0;
    int num_found = 0;
    int punctation_found = 0;

    char[] pwd_char = pwd.toCharArray();

    for (int i = 0; i < pwd_char.length; i++)
    {

      // The extended-ASCII test runs before classification, so such characters fail with 43 even
      // if they are digits or letters.
      if (extendedAscii == 1)
      {
        int j = (int) pwd_char[i];

        if (j > 127)
        {
          throw new PMSecurityException(43);
        }
      }

      if (Character.isDigit(pwd_char[i]))
      {
        num_found++;
      }
      else
      {
        if (Character.isLetter(pwd_char[i]))
        {
          if (Character.isUpperCase(pwd_char[i]))
          {
            upper_found++;
          }
          else
          {
            lower_found++;
          }
        }
        else
        {
          // Anything that is neither a digit nor a letter must belong to the admitted specials;
          // otherwise the check fails at once with 44.
          if (checkSpecialChar(pwd_char[i]) == false)
          {
            throw new PMSecurityException(44);
          }

          punctation_found++;
        }
      }
    }

    // Minimum counts are checked in the order upper, lower, numeric, special, so only the first
    // shortfall is reported.
    if (upper_found < minUpperChars)
    {
      throw new PMSecurityException(32);
    }

    if (lower_found < minLowerChars)
    {
      throw new PMSecurityException(33);
    }

    if (num_found < minNumericChars)
    {
      throw new PMSecurityException(34);
    }

    if (punctation_found < minSpecialChars)
    {
      throw new PMSecurityException(35);
    }

    // A class with a minimum of -1 or less is forbidden: one such character raises 44.
    if ((upper_found > 0) && (minUpperChars <= DEF_NOT_CHECK))
    {
      throw new PMSecurityException(44);
    }

    if ((lower_found > 0) && (minLowerChars <= DEF_NOT_CHECK))
    {
      throw new PMSecurityException(44);
    }

    if ((num_found > 0) && (minNumericChars <= DEF_NOT_CHECK))
    {
      throw new PMSecurityException(44);
    }

    if ((punctation_found > 0) && (minSpecialChars <= DEF_NOT_CHECK))
    {
      throw new PMSecurityException(44);
    }

  }



  /**
   * Controllo password contenente dati personali
   *
   * @param    person
   * @param    pwd
   * @throws PMSecurityException 
   */

  private void checkPersonalData(Person person, String pwd) throws PMSecurityException
  {

    // controllo che il valore sia 1
    boolean b = stringToBoolean(this.checkPersonalData);

    // The value is read through the inherited stringToBoolean; personal-data checks run only when
    // it yields true.
    if (b == false)
    {
      return;
    }

    // trasformo la password in uppercase
    pwd = pwd.toUpperCase();

    // Each field is matched in upper case as a substring; null or blank fields are skipped.
    // Example: name "abc" rejects "xAbC9" because "XABC9" contains "ABC".
    String surname = person.getSurname();
    String name = person.getName();
    String code = person.getCode();
    String codeFisc = person.getCodFisc();
    String dn = person.getDn();


    if (surname != null && !surname.trim().equals(""))
    {
      surname = surname.toUpperCase();
      int i = pwd.indexOf(surname);
      if (i > -1)
      {
        throw new PMSecurityException(36);
      }
    }

    if (name != null && !name.trim().equals(""))
    {
      name = name.toUpperCase();
      int i = pwd.indexOf(name);
      if (i > -1)
      {
        throw new PMSecurityException(36);
      }
    }

    if (code != null && !code.trim().equals(""))
    {
      code = code.toUpperCase();
      int i = pwd.indexOf(code);
      if (i > -1)
      {
        throw new PMSecurityException(36);
      }
    }

    if (codeFisc != null && !codeFisc.trim().equals(""))
    {
      codeFisc = codeFisc.toUpperCase();
      int i = pwd.indexOf(codeFisc);
      if (i > -1)
      {
        throw new PMSecurityException(36);
      }
    }

    if (dn != null && !dn.trim().equals(""))
    {
      dn = dn.toUpperCase();
      int i = pwd.indexOf(dn);
      if (i > -1)
      {
        throw new PMSecurityException(36);
      }
    }

    return;

  }



  /**
   * Controllo password presente nel dizionario
   *
   * @param    pwd
   * @param    pwdcfg
   * @throws PMSecurityException 
   */

  private void checkDictionary(String pwd, Pwdcfg pwdcfg) throws PMSecurityException
  {

    // trasformo la password in uppercase
    pwd = pwd.toUpperCase();

    // Dictionary rows are fetched per call, filtered by the given configuration.
    Pwddictionary pDictionary = new Pwddictionary();
    pDictionary.setPwdcfg(pwdcfg);
    List list = cntSQL.cmdHome.findByCriteria(pDictionary);

    for (int i = 0; i < list.size(); i++)
    {
      Pwddictionary pDict = (Pwddictionary) list.get(i);
      String name = pDict.getName().toUpperCase();
      String value = pDict.getValue();

      // Rows with value "1" reject any password that contains the word, with error 39; other rows
      // reject only an exact case-insensitive match, with error 40.
      if (value != null && value.equals("1"))
      {
        // controllo la presenza della password tramite indexOf (containsAll)
        int j = pwd.indexOf(name);
        if (j > -1)
        {
          throw new PMSecurityException(39);
        }
      }
      else
      {
        // controllo l'uguaglianza tra le due password 
        if (pwd.equals(name))
        {
          throw new PMSecurityException(40);
        }
      }
    }

  }



  /**
   * Confronto password in uso con le ultime N password utilizzate
   *
   * @param    pwdMan
   * @param    EncrNewPwdUpper
   *
   * @throws PMSecurityException 
   */

  public void checkLastNPwd(Pwdmanagement pwdMan, String EncrNewPwdUpper) throws PMSecurityException
  {

    // The history check runs only when the build flag is exactly 1.
    if (checkPwdBuild == 1)
    {

      if (lastNPassword == 0)
      {
        return;
      }

      String voLastNpwd = pwdMan.getLastnpwd();

      if (voLastNpwd == null)
      {
        return;
      }

      // ogni password memorizzata occupa 28 caratteri
      int no_last_n_pwd = lastNPassword * 28;

      // Only the newest lastNPassword entries are kept, e.g. N=3 keeps the first 84 characters.
      if (voLastNpwd.length() > no_last_n_pwd)
      {
        voLastNpwd = voLastNpwd.substring(0, no_last_n_pwd);
      }

      // determino se la password è già stata usata
      int i = voLastNpwd.indexOf(EncrNewPwdUpper);

      // A match anywhere in the kept prefix rejects the password with error 37.
      if (i >= 0)
      {
        throw new PMSecurityException(37);
      }
    }

  }



  /**
   * Controlli sulla password
   *  (sintassi, dati personali e dizionario)
   *
   * @param    person
   * @param    pwd
   * @param    pwdCfg
   *
   * @throws PMSecurityException 
   */
  public void checkSintax(Bean person, String pwd, Pwdcfg pwdCfg) throws PMSecurityException
  {
    // controllo che il valore sia 1
    boolean check_build_pwd = stringToBoolean(Integer.toString(this.checkPwdBuild));

    // Checks run in the order max length, min length, character classes, personal data, and the
    // first failure throws. The bean must be a Person, or the cast throws ClassCastException.
    if (check_build_pwd)
    {
      Log.getLog(cntSQL.getRealmDB()).debug("Controllo costruzione password");
      checkMaxLength(pwd);
      checkMinLength(pwd);
      checkPwdSintax(pwd);
      checkPersonalData((Person) person, pwd);
    }

    // controllo che il valore sia 1
    boolean check_dictionary = stringToBoolean(this.pwdDictionary);

    // controllo le password sul dizionario
    if (check_dictionary)
    {
      // The dictionary check depends only on PWD_DICTIONARY, not on the build flag.
      Log.getLog(cntSQL.getRealmDB()).debug("Controllo vocabolario");
      checkDictionary(pwd, pwdCfg);
    }

    return;
  }



  /**
   * Valida la maschera binaria dei caratteri speciali ammessi;
   * se assente li ammette tutti
   *
   * @param binaryString
   * @return la maschera validata
   * @throws PMSecurityException
   */
  private String validateAllowedSpecialChars(String binaryString) throws PMSecurityException
  {
    // A missing mask admits every listed special character, e.g. a list of five entries gives
    // "11111".
    if (binaryString == null)
    {
      binaryString = "";
      for (int i = 0; i < Res.PWD_SPECIAL_CHARACTER_LIST.length; i++)
      {
        binaryString += "1";
      }
    }
    // A mask whose length differs from the list is rejected with error 41.
    if (binaryString.length() != Res.PWD_SPECIAL_CHARACTER_LIST.length)
    {
      throw new PMSecurityException(41);
    }
    return binaryString;
  }



  /**
   * Splits a string into one-character strings, one per char.
   */
  private String[] stringToStringArray(String str)
  {
    String[] arr = new String[str.length()];
    for (int i = 0; i < str.length(); i++)
    {
      arr[i] = Character.toString(str.charAt(i));
    }
    return arr;
  }



  /**
   * Keeps entry i of the list when mask position i is '1'; any other character excludes it.
   * Example: mask "101" keeps entries 0 and 2.
   */
  private String specialCharsBuilder()
  {
    String tmp = "";
    for (int i = 0; i < Res.PWD_SPECIAL_CHARACTER_LIST.length; i++)
    {
      if (specialCharAllowedArray[i].equals("1"))
      {
        tmp += Res.PWD_SPECIAL_CHARACTER_LIST[i];
      }
    }
    return tmp;
  }



  /**
   * Returns a value uniformly from min to max inclusive by listing every value, shuffling, and
   * picking a random index. Callers pass max before min; for 10 and 8 the array holds "8", "9" and
   * "10".
   */
  private int getRandomNumberIn(int max, int min)
  {
    String[] arr = new String[max - min + 1];
    for (int i = min, j = 0; i < max + 1; i++, j++)
    {
      arr[j] = Integer.toString(i);
    }
    String[] arrShuffled = arrayShuffler(arr);
    return Integer.parseInt(arrShuffled[new Random(System.nanoTime()).nextInt(arr.length)]);
  }



  /**
   * Adds each class minimum unless it equals -1.
   */
  private int parametersSum()
  {
    int sumParam = 0;
    if (minLowerChars != DEF_NOT_CHECK)
    {
      sumParam += minLowerChars;
    }
    if (minUpperChars != DEF_NOT_CHECK)
    {
      sumParam += minUpperChars;
    }
    if (minSpecialChars != DEF_NOT_CHECK)
    {
      sumParam += minSpecialChars;
    }
    if (minNumericChars != DEF_NOT_CHECK)
    {
      sumParam += minNumericChars;
    }
    return sumParam;
  }



  /**
   * Classes with a minimum of 0 or more form the filler pool, so a class with minimum 0 may still
   * appear in generated passwords.
   */
  private String allCharsBuilder()
  {
    String allChars = "";
    if (minLowerChars >= 0)
    {
      allChars += CHARACTERS_LIST;
    }
    if (minUpperChars >= 0)
    {
      allChars += CHARACTERS_LIST.toUpperCase();
    }
    if (minSpecialChars >= 0)
    {
      allChars += specialCharList;
    }
    if (minNumericChars >= 0)
    {
      allChars += NUMBERS_LIST;
    }
    return allChars;
  }



  /**
   * Genera una password conforme ai parametri, o restituisce quella di default se configurata
   *
   * @return la password generata
   * @throws PMSecurityException
   */
  public String generatePass() throws PMSecurityException
  {
    String pass = "";

    // Generation is refused with error 41 when the build flag is 0.
    if (parametersOk == false)
    {
      throw new PMSecurityException(41);
    }

    // A non-empty default password is returned unchanged; otherwise the mandatory characters of
    // each class come first.
    if (defaultPassword.equals(""))
    {
      for (int i = 0; i < minLowerChars; i++)
      {
        pass += getChar(characterSets.get(LOWER_CHARACTERS));
      }
      for (int i = 0; i < minUpperChars; i++)
      {
        pass += getChar(characterSets.get(UPPER_CHARACTERS).toUpperCase());
      }
      for (int i = 0; i < minNumericChars; i++)
      {
        pass += getChar(characterSets.get(NUMBERS));
      }
      for (int i = 0; i < minSpecialChars; i++)
      {
        pass += getChar(characterSets.get(SPECIALS));
      }
      // Filler brings the length to maxLength: minimums 2, 1, 1 and 0 with maxLength 9 add 5
      // characters from the combined pool. The final shuffle removes the class-by-class ordering.
      for (int i = 0; i < maxLength - sumParameters; i++)
      {
        pass += getChar(characterSets.get(ALL_CHARS));
      }
      return shuffler(pass);
    }
    else
    {
      return defaultPassword;
    }
  }



  /**
   * Splits the string into characters, shuffles them with arrayShuffler, and joins them back.
   */
  private String shuffler(String in)
  {
    String[] array = new String[in.length()];
    for (int i = 0; i < array.length; i++)
    {
      array[i] = Character.toString(in.charAt(i));
    }
    String[] arr = arrayShuffler(array);
    String out = "";
    for (int i = 0; i < arr.length; i++)
    {
      out += arr[i];
    }
    return out;
  }



  private String[] arrayShuffler(String[] array)
  {
    // Arrays.asList is backed by the given array, so the shuffle also reorders the caller's array
    // before the copy is made.
    List<String> lista = Arrays.asList(array);
    Collections.shuffle(lista);
    String[] out = new String[lista.size()];
    for (int i = 0; i < lista.size(); i++)
    {
      out[i] = lista.get(i);
    }
    return out;
  }



  /**
   * Picks a character by SecureRandom index from a shuffled copy of the set. An empty set makes
   * nextInt throw IllegalArgumentException.
   */
  private char getChar(String charSet)
  {
    Random rn = new SecureRandom();
    return shuffler(charSet).charAt(rn.nextInt(charSet.length()));
  }



  private boolean checkParameters() throws PMSecurityException
  {
    // A build flag of 0 turns generation off without raising an error.
    if (checkPwdBuild == DEF_NULL_VALUE)
    {
      return false;
    }

    // The target length must fit both the minimum length and all mandatory characters, or error 41
    // is raised.
    if (minLength > maxLength || sumParameters > maxLength)
    {
      throw new PMSecurityException(41);
    }
    return true;
  }



  /**
   * controlla che il carattere appartenga alla lista di quelli speciali
   * @param character
   * @return true se il carattere è tra quelli speciali ammessi
   */
  private boolean checkSpecialChar(char character)
  {
    boolean found = false;

    // Linear scan that stops at the first match.
    for (int i = 0; (found == false) && (i < specialCharListArray.length); i++)
    {
      char tmp = specialCharListArray[i].charAt(0);

      if (tmp == character)
      {
        found = true;
      }
    }

    return found;
  }

}
