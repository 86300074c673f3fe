package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.passwordservice.common.policies.PasswordPolicyUtil;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwddictionary;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.ruleengine.backend.enumerations.FlowType;
import com.jaldefen.ruleengine.backend.event.AbstractSynchEvent;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.PWDException;

import common.utils.Res;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@Deprecated
public class SintassiPwd extends SQLH {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    // PARAMETRI INCAPSULATI
    private static HashMap<Integer, String> characterSets = new HashMap<Integer, String>();
    /**
     * Copies the static map, which the static block has already filled with lower, upper and
     * numbers by the time any instance exists. SPECIALS and ALL_CHARS are added per instance in
     * executeCheck because they depend on the configuration.
     */
    private HashMap<Integer, String> instanceCharacterSets = new HashMap<Integer, String>(characterSets);
    private String pwdCfgName; // per stampare eccezioni

    private boolean canPwdBeNull = false; // PWD puo' essere null?
    private boolean pwdEncrypted = false; // la PWD e' cifrata?
    private int checkPwdBuild; // effettua controllo sintassi password?
    private int minLength; // lunghezza minima di una password
    private int maxLength; // lunghezza massima di una password
    private int minLowerChars; // numero minimo lettere minuscole
    private int minUpperChars; // numero minimo lettere maiuscole
    private int minSpecialChars; // numero minimo caratteri speciali
    private int minNumericChars; // numero minimo caratteri numerici
    private int extendedAscii; // controllo caratteri ASCII estesi
    private int sumParameters; // somma caratteri minimi
    private boolean parametersOk; // Ha senso generare la password? true in
                                  // caso positivo
    private int lastNPassword; // N ultime password
    private String defaultPassword; // password di default
    private String specialCharAllowed; // caratteri speciali consentiti (1:
                                       // abilitato - 0: non abilitato)
    private String[] specialCharAllowedArray; // array dei caratteri speciali
                                              // consentiti
    private String specialCharList; // tutti gli elementi in specialCharAllowed
                                    // sempre abilitati
    private String[] specialCharListArray; // array dei caratteri speciali della
                                           // specialCharList
    private String checkPersonalData; // inibisce l'uso di parti di dati
                                      // personali da usare nelle password
    private String pwdDictionary; // controlla l'uso di parole vietate
    private boolean checkPwdRule; // flag indication i fthere is a pwd rule
                                  // associated to this config
    private String pwdRuleName; // tyhe pwd rule name
    private int maxRepeatedChar; // flag indication the number of consecutive
                                 // occurrences alloed for a single char
    private boolean isRepeatedCharCaseSensitive;

    // COSTANTI
    private static final String STR_TRUE = "1";
    private static final int DEF_NOT_CHECK = -1;
    private static final int DEF_NULL_VALUE = 0;
    private static final int DEF_MIN_LENGTH = 8;
    private static final int DEF_MAX_LENGTH = 50;

    private static final int LOWER_CHARACTERS = 0;
    private static final int UPPER_CHARACTERS = 1;
    private static final int NUMBERS = 2;
    private static final int SPECIALS = 3;
    private static final int ALL_CHARS = 4;

    private static final String CHARACTERS_LIST = "qwertyuiopasdfghjklzxcvbnm";
    private static final String NUMBERS_LIST = "0123456789";

    /**
     * Leaves the instance unconfigured until executeCheck is called. Until then parametersOk is
     * false.
     */
    public SintassiPwd() throws BackendException {
        super((com.jaldefen.logger.ILogger) null);
    }

    public SintassiPwd(HashMap<String, String> hashMap, String pwdCfgName) throws BackendException {
        super((com.jaldefen.logger.ILogger) null);
        // Set before executeCheck so configuration errors can name this configuration.
        this.pwdCfgName = pwdCfgName;
        executeCheck(hashMap);
    }

    public void executeCheck(HashMap<String, String> hashMap) throws BackendException {

        // Without PWD_CHECK_BUILD every field keeps its Java default. parametersOk stays false, so
        // generatePass returns a random string and never reads defaultPassword.
        if (hashMap.get("PWD_CHECK_BUILD") == null) {
            // think to a configuration without check of password
            return;
        }

        // ENABLE_PWD_NULL
        canPwdBeNull = stringToBoolean(hashMap.get("ENABLE_PWD_NULL"));

        // CHECK_PASSWORD_ENCRYPTED
        pwdEncrypted = stringToBoolean(hashMap.get("ACCOUNT_CREATION_ENCRYPTED_PWD"));

        // check PWD build
        checkPwdBuild = stringToInt(hashMap.get("PWD_CHECK_BUILD"), "PWD_CHECK_BUILD");
        pwdDictionary = hashMap.get("PWD_DICTIONARY");
        minLength = stringToInt(hashMap.get("PWD_MIN_LENGTH"), "PWD_MIN_LENGTH");
        maxLength = stringToInt(hashMap.get("PWD_MAX_LENGTH"), "PWD_MAX_LENGTH");
        minLowerChars = stringToInt(hashMap.get("PWD_LOWER_CASE"), "PWD_LOWER_CASE");
        minUpperChars = stringToInt(hashMap.get("PWD_UPPER_CASE"), "PWD_UPPER_CASE");
        minSpecialChars = stringToInt(hashMap.get("PWD_SPECIAL_CHAR"), "PWD_SPECIAL_CHAR");
        minNumericChars = stringToInt(hashMap.get("PWD_NUM_CHAR"), "PWD_NUM_CHAR");
        extendedAscii = stringToInt(hashMap.get("PWD_EXTENDED_SPECIAL_CHAR"), "PWD_EXTENDED_SPECIAL_CHAR");
        checkPersonalData = hashMap.get("PWD_CHECK_PD");
        lastNPassword = stringToInt(hashMap.get("ACCOUNT_NO_LAST_N_PWD"), "ACCOUNT_NO_LAST_N_PWD");

        // check for maxRepeatedChar param
        if (hashMap.get("PWD_MAX_REPEATED_CHAR") == null)
            maxRepeatedChar = DEF_NULL_VALUE;
        else
            maxRepeatedChar = stringToInt(hashMap.get("PWD_MAX_REPEATED_CHAR"), "PWD_MAX_REPEATED_CHAR");

        // check for isRepeatedCharCaseSensitive param
        if (hashMap.get("PWD_REPEATED_CHAR_CASE_SENSITIVE") == null)
            isRepeatedCharCaseSensitive = false;
        else
            isRepeatedCharCaseSensitive = stringToBoolean(hashMap.get("PWD_REPEATED_CHAR_CASE_SENSITIVE"));

        String tmp = hashMap.get("PWD_DEFAULT");
        // A missing default becomes "", which generatePass treats as no default.
        if (tmp == null)
            defaultPassword = "";
        else
            defaultPassword = tmp;
        /*
         * verify if the paramters are coherent
         */
        specialCharAllowed = validateAllowedSpecialChars(hashMap.get("PWD_SPECIAL_CHAR_ALLOWED"));
        // Order matters: specialCharAllowedArray must exist before specialCharsBuilder reads it,
        // and specialCharList must exist before allCharsBuilder at the ALL_CHARS step appends it.
        specialCharAllowedArray = this.stringToStringArray(specialCharAllowed);
        specialCharList = specialCharsBuilder();
        specialCharListArray = this.stringToStringArray(specialCharList);
        instanceCharacterSets.put(SPECIALS, specialCharList);

        // A maxLength of 0 means no upper bound, so the min/max comparison applies only when a
        // maximum is set.
        if (((minLength > maxLength) && (maxLength != DEF_NULL_VALUE))) {
            throw new BackendException(47);
        }

        // -1 excludes a character class. Excluding all four leaves nothing to build or accept, so
        // it is rejected with 41.
        if ((minLowerChars == DEF_NOT_CHECK) && (minUpperChars == DEF_NOT_CHECK) && (minSpecialChars == DEF_NOT_CHECK) && (minNumericChars == DEF_NOT_CHECK)) {
            throw new BackendException(41);
        }

        // A case-sensitive repeat limit needs at least one letter class enabled.
        if ((minLowerChars == DEF_NOT_CHECK) && (minUpperChars == DEF_NOT_CHECK) && (maxRepeatedChar > 0) && (isRepeatedCharCaseSensitive == true)) {
            throw new BackendException(41);
        }

        instanceCharacterSets.put(ALL_CHARS, allCharsBuilder());
        sumParameters = parametersSum();

        // The required minimums must fit inside minLength. For example, 2 lower, 2 upper, 2 digits
        // and 2 specials sum to 8, which fails with minLength 6.
        if (sumParameters > minLength && minLength != DEF_NULL_VALUE)
            throw new BackendException(46);

        if (maxLength != DEF_NULL_VALUE && maxLength < sumParameters) {
            throw new BackendException(47);
        }
        // pwd rule check
        checkPwdRule = stringToBoolean(hashMap.get("PWD_RULE_CHECK"));
        pwdRuleName = hashMap.get("PWD_RULE_NAME");

        // This must come after sumParameters is set, because checkParameters compares it with
        // maxLength.
        parametersOk = checkParameters();

    }

    /*
     * convertStringToInt transform a String to an integer.
     * If the String has a not correct integer number the method throws a BackendException
     * 
     */
    private int stringToInt( String str, String paramName ) throws BackendException {
        // A null or non-numeric value fails with 41 and the configuration name, so every parameter
        // read this way is mandatory once PWD_CHECK_BUILD is present.
        int number = 0;
        try {
            number = Integer.parseInt(str);
            return number;
        } catch (Exception ex) {
            logger.warn("Valore '" + paramName + "' della password non valido");
            throw new BackendException(41, "Account configuration: " + pwdCfgName );
        }
    }

    @Deprecated
    private void checkMinLength( String pwd ) throws BackendException {
        // check length
        checkMinLength(pwd, null);
    }

    /*
     * checkMinLength controls minimum password length
     * 
     * se errors == null allora viene lanciata al primo errore incontrato un'eccezione se errors != null gli errori vengono
     * ammassati tutti e non viene lanciata l'eccezione
     */
    private void checkMinLength( String pwd, List<Integer> errors ) throws BackendException {
        // check length
        if (minLength <= DEF_NULL_VALUE)
            return;
        if (pwd.length() < minLength) {
            // throw or add error
            if (errors == null)
                throw new BackendException(30, "Account configuration: " + pwdCfgName);
            else
                errors.add(30);
        }
    }

    @Deprecated
    private void checkMaxLength( String pwd ) throws BackendException {
        // check length
        checkMaxLength(pwd, null);
    }

    /*
     * checkMaxLength controls maximum password length
     * 
     * se errors == null allora viene lanciata al primo errore incontrato un'eccezione se errors != null gli errori vengono
     * ammassati tutti e non viene lanciata l'eccezione
     */
    private void checkMaxLength( String pwd, List<Integer> errors ) throws BackendException {
        // check length
        if (maxLength <= DEF_NULL_VALUE)
            return;
        if (pwd.length() > maxLength) {
            // throw or add error
            if (errors == null)
                throw new BackendException(31, "Account configuration: " + pwdCfgName);
            else
                errors.add(31);
        }
    }

    /**
     * The argument order is max, then min, and max must be at least min, or the array size is
     * negative. For (5, 2) the candidates are 2, 3, 4 and 5.
     */
    private int getRandomNumberIn( int max, int min ) {

        String[] arr = new String[max - min + 1];
        int i = min;
        int j = 0;
        while (i < max + 1) {
            arr[j] = Integer.toString(i);
            i++;
            j++;
        }
        String[] arrShuffled = arrayShuffler(arr);
        return Integer.parseInt((arrShuffled[(new Random(System.nanoTime())).nextInt(arr.length)]));
    }

    /*
     * parametersSum returns the sum of the minimum char counts that are checked (different from -1)
     */
    private int parametersSum() {
        // Classes set to -1 add nothing. For example, lower 2, upper -1, special 1 and numeric 3
        // give 6.
        int sumParam = 0;
        if (minLowerChars != -1)
            sumParam = sumParam + minLowerChars;
        if (minUpperChars != -1)
            sumParam = sumParam + minUpperChars;
        if (minSpecialChars != -1)
            sumParam = sumParam + minSpecialChars;
        if (minNumericChars != -1)
            sumParam = sumParam + minNumericChars;
        return sumParam;
    }

    /**
     * A minimum of 0 still adds the class to the fill pool, so it is allowed but not required;
     * only -1 leaves it out.
     */
    private String allCharsBuilder() {
        String allChars = "";
        if (minLowerChars >= 0)
            allChars = allChars + CHARACTERS_LIST;
        if (minUpperChars >= 0)
            allChars = allChars + CHARACTERS_LIST.toUpperCase();
        if (minSpecialChars >= 0)
            allChars = allChars + specialCharList;
        if (minNumericChars >= 0)
            allChars = allChars + NUMBERS_LIST;
        return allChars;
    }

    /**
     * Unusable parameters give 130 random bits written in base 32, at most 26 characters, or fewer
     * when the leading digits are zero.
     */
    public String generatePass() throws BackendException {
        if (!parametersOk) {
            SecureRandom random = new SecureRandom();
            return new BigInteger(130, random).toString(32);
        }
        // A configured default password is returned as is, and no generation takes place.
        if (!defaultPassword.equals("")) {
            return defaultPassword;
        }

        Map<Character, Integer> repeatedCharMap = new HashMap<Character, Integer>();
        // Works on a fresh copy, so changes made to the map during this call do not reach
        // instanceCharacterSets.
        HashMap<Integer, String> myCharacterSets = new HashMap<Integer, String>(instanceCharacterSets);
        String pass = "";
        Character c;

        // Loops with a minimum of -1 or 0 add nothing. A null from the helper means retry for the
        // same position.
        for (int i = 0; i < minLowerChars; ++i) {
            c = null;
            while (c == null) {
                c = PasswordPolicyUtil.checkGeneratedCharRepeated(maxRepeatedChar, myCharacterSets, LOWER_CHARACTERS, repeatedCharMap, isRepeatedCharCaseSensitive);
                if (c != null) {
                    pass += c;
                }
            }
        }
        for (int i = 0; i < minUpperChars; ++i) {
            c = null;
            while (c == null) {
                c = PasswordPolicyUtil.checkGeneratedCharRepeated(maxRepeatedChar, myCharacterSets, UPPER_CHARACTERS, repeatedCharMap, isRepeatedCharCaseSensitive);
                if (c != null) {
                    pass += c;
                }
            }
        }
        for (int i = 0; i < minNumericChars; ++i) {
            c = null;
            while (c == null) {
                c = PasswordPolicyUtil.checkGeneratedCharRepeated(maxRepeatedChar, myCharacterSets, NUMBERS, repeatedCharMap, isRepeatedCharCaseSensitive);
                if (c != null) {
                    pass += c;
                }
            }
        }
        for (int i = 0; i < minSpecialChars; ++i) {
            c = null;
            while (c == null) {
                c = PasswordPolicyUtil.checkGeneratedCharRepeated(maxRepeatedChar, myCharacterSets, SPECIALS, repeatedCharMap, isRepeatedCharCaseSensitive);
                if (c != null) {
                    pass += c;
                }
            }
        }

        // The target length is at least minLength and at least 8, capped by maxLength only when
        // that is 1 or more. For example, min 6 and max 0 give 8; min 10 and max 12 give 10; min 0
        // and max 6 give 6.
        int proposedLenght = Math.min(Math.max(minLength, DEF_MIN_LENGTH), (maxLength < 1) ? Integer.MAX_VALUE : maxLength);

        // Fills up to the target length from every enabled class. For example, 8 - 6 = 2 extra
        // characters. A negative difference adds none.
        for (int i = 0; i < proposedLenght - sumParameters; ++i) {
            c = null;
            while (c == null) {
                c = PasswordPolicyUtil.checkGeneratedCharRepeated(maxRepeatedChar, myCharacterSets, ALL_CHARS, repeatedCharMap, isRepeatedCharCaseSensitive);
                if (c != null) {
                    pass += c;
                }
            }
        }
        // The mandatory characters were appended grouped by class, so shuffling removes that fixed
        // order.
        return shuffler(pass);
    }

    private String shuffler( String in ) {
        String[] array = new String[in.length()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = Character.toString(in.charAt(i));
        }
        String[] arr = arrayShuffler(array);
        String out = "";
        for (int i = 0; i < arr.length; i++) {
            out += arr[i];
        }
        return out;
    }

    /**
     * Arrays.asList is backed by the given array, so the shuffle also reorders the caller's array
     * in place before it is copied out.
     */
    private String[] arrayShuffler( String[] array ) {
        List<String> lista = Arrays.asList(array);
        Collections.shuffle(lista, new SecureRandom());
        String[] out = new String[lista.size()];
        for (int i = 0; i < lista.size(); ++i) {
            out[i] = lista.get(i);
        }
        return out;
    }

    /**
     * charSet must be non-empty, because nextInt(0) throws.
     */
    private char getChar( String charSet ) {
        Random rn = new Random(System.nanoTime());
        return shuffler(charSet).charAt(rn.nextInt(charSet.length()));
    }

    @Deprecated
    private void checkPwdSintax( String pwd ) throws BackendException {
        checkPwdSyntax(pwd, null);
    }

    /*
     * checkPwdSintax per inserimento istruzioni di controllo password
     * 
     * se errors == null allora viene lanciata al primo errore incontrato un'eccezione se errors != null gli errori vengono
     * ammassati tutti e non viene lanciata l'eccezione
     */
    private void checkPwdSyntax( String pwd, List<Integer> errors ) throws BackendException {
        int upper_found = 0;
        int lower_found = 0;
        int num_found = 0;
        int punctation_found = 0;

        char pwd_char[] = pwd.toCharArray();
        int i, j;
        for (i = 0; i < pwd_char.length; i++) { // check caratteri pwd
            /*
             * Check Extended Space Characters
             */

            if (extendedAscii == 1) {
                // Each character above 127 adds its own 43, so the errors list can hold
                // duplicates. The same happens for 44.
                j = pwd_char[i];
                if (j > 127) {
                    // throw or add error
                    if (errors == null)
                        throw new BackendException(43);
                    else
                        errors.add(43);
                }
            }

            if (Character.isDigit(pwd_char[i])) {
                num_found++;
            } else {
                // Letters that are not upper case, including uncased ones, are counted as lower
                // case.
                if (Character.isLetter(pwd_char[i])) {
                    if (Character.isUpperCase(pwd_char[i]))
                        upper_found++;
                    else
                        lower_found++;
                } else {
                    // Anything that is not a digit or a letter must be in the enabled special
                    // list, or it yields 44.
                    if (checkSpecialChar(pwd_char[i]))
                        punctation_found++;
                    else {
                        if (errors == null)
                            throw new BackendException(44);
                        else
                            errors.add(44);
                    }
                }
            }
        }
        // With a minimum of -1 these comparisons can never fail. Those classes are handled by the
        // checks below instead.
        if (upper_found < minUpperChars)
            if (errors == null)
                throw new BackendException(32, "Account configuration: " + pwdCfgName);
            else
                errors.add(32);
        if (lower_found < minLowerChars)
            if (errors == null)
                throw new BackendException(33, "Account configuration: " + pwdCfgName);
            else
                errors.add(33);
        if (num_found < minNumericChars)
            if (errors == null)
                throw new BackendException(34, "Account configuration: " + pwdCfgName);
            else
                errors.add(34);
        if (punctation_found < minSpecialChars)
            if (errors == null)
                throw new BackendException(35, "Account configuration: " + pwdCfgName);
            else
                errors.add(35);

        // A class set to -1 must not appear at all, whereas 0 only removes the requirement.
        if (upper_found > 0 && minUpperChars <= -1)
            if (errors == null)
                throw new BackendException(44, "Account configuration: " + pwdCfgName);
            else
                errors.add(44);

        if (lower_found > 0 && minLowerChars <= -1)
            if (errors == null)
                throw new BackendException(44, "Account configuration: " + pwdCfgName);
            else
                errors.add(44);

        if (num_found > 0 && minNumericChars <= -1)
            if (errors == null)
                throw new BackendException(44, "Account configuration: " + pwdCfgName);
            else
                errors.add(44);

        if (punctation_found > 0 && minSpecialChars <= -1)
            if (errors == null)
                throw new BackendException(44, "Account configuration: " + pwdCfgName);
            else
                errors.add(44);

    }

    /*
     * checkSpecialChar controls if character is a special one
     */
    private boolean checkSpecialChar( char character ) {
        boolean found = false;
        char tmp;
        // Compares the first character of each entry; the loop stops at the first match.
        for (int i = 0; found == false && i < specialCharListArray.length; ++i) {
            tmp = specialCharListArray[i].charAt(0);
            if (tmp == character)
                found = true;
        }
        return found;
    }

    @Deprecated
    private void checkPersonalData( Person person, String pwd ) throws BackendException {

        checkPersonalData(person, pwd, null);
    }

    /*
     * checkPersonalData controls if using of personal data is not allowed
     * 
     * se errors == null allora viene lanciata al primo errore incontrato un'eccezione se errors != null gli errori vengono
     * ammassati tutti e non viene lanciata l'eccezione
     */
    private void checkPersonalData( Person person, String pwd, List<Integer> errors ) throws BackendException {
        // Both sides are upper-cased, so a personal field found anywhere in the password, in any
        // case, yields 36. For example, surname "Abc" matches "xaBc9". Blank fields are skipped.
        boolean checkPData = stringToBoolean(this.checkPersonalData);
        if (!checkPData)
            return;
        pwd = pwd.toUpperCase();
        String surname = person.getSurname();
        String name = person.getName();
        String code = person.getCode();
        String codeFisc = person.getCodFisc();
        String dn = person.getDn();

        int i;
        if (surname != null && !surname.trim().equals("")) {
            surname = surname.toUpperCase();
            i = pwd.indexOf(surname);
            if (i > -1) {
                if (errors == null)
                    throw new BackendException(36, "Account configuration: " + pwdCfgName);
                else
                    errors.add(36);
            }
        }

        if (name != null && !name.trim().equals("")) {
            name = name.toUpperCase();
            i = pwd.indexOf(name);
            if (i > -1) {
                if (errors == null)
                    throw new BackendException(36, "Account configuration: " + pwdCfgName);
                else
                    errors.add(36);
            }
        }

        if (code != null && !code.trim().equals("")) {
            code = code.toUpperCase();
            i = pwd.indexOf(code);
            if (i > -1) {
                if (errors == null)
                    throw new BackendException(36, "Account configuration: " + pwdCfgName);
                else
                    errors.add(36);
            }
        }

        if (codeFisc != null && !codeFisc.trim().equals("")) {
            codeFisc = codeFisc.toUpperCase();
            i = pwd.indexOf(codeFisc);
            if (i > -1) {
                if (errors == null)
                    throw new BackendException(36, "Account configuration: " + pwdCfgName);
                else
                    errors.add(36);
            }
        }

        if (dn != null && !dn.trim().equals("")) {
            dn = dn.toUpperCase();
            i = pwd.indexOf(dn);
            if (i > -1) {
                if (errors == null)
                    throw new BackendException(36, "Account configuration: " + pwdCfgName);
                else
                    errors.add(36);
            }
        }

    }

    @Deprecated
    private void checkDictionary( String pwd, Pwdcfg pwdcfg ) throws BackendException {
        checkDictionary(pwd, pwdcfg, null);
    }

    /*
     * checkDictionary controls if the password is present in a list of not allowed Passwords (Dictionary)
     * 
     * se errors == null allora viene lanciata al primo errore incontrato un'eccezione se errors != null gli errori vengono
     * ammassati tutti e non viene lanciata l'eccezione
     */
    private void checkDictionary( String pwd, Pwdcfg pwdcfg, List<Integer> errors ) throws BackendException {
        pwd = pwd.toUpperCase();
        Pwddictionary p_dictionary = new Pwddictionary();
        p_dictionary.setPwdcfg(pwdcfg);
        // The dictionary is queried again on every call.
        List<Pwddictionary> list = cntSQL.cmdHome.findByCriteria(p_dictionary);
        Pwddictionary p_dict;
        for (int i = 0; i < list.size(); ++i) {
            p_dict = list.get(i);
            String name = p_dict.getName().toUpperCase();
            String value = p_dict.getValue();
            // A value of "1" forbids the word anywhere inside the password (52). Any other value
            // forbids only an exact, case-insensitive match (53).
            if (value != null && value.equals("1")) {
                int j = pwd.indexOf(name);
                if (j > -1) {
                    if (errors == null)
                        throw new BackendException(52);
                    else
                        errors.add(52);
                }
            } else {
                if (pwd.equals(name)) {
                    if (errors == null)
                        throw new BackendException(53);
                    else
                        errors.add(53);
                }
            }
        }

    }

    /*
     * checkMaxRepeatedChar controls if a char repeats for more times than allowed by manager
     * 
     * if errors != null the error is added to the list; in any case an exception is thrown
     */
    private void checkMaxRepeatedChar( String pwd, List<Integer> errors ) throws BackendException {
        // This always throws, even when errors is given, so in getPasswordViolations a repeat
        // violation stops the method there and the syntax, personal data, history, rule and
        // dictionary checks after it are not reached.
        if (PasswordPolicyUtil.checkRepeteadChar(pwd, maxRepeatedChar, isRepeatedCharCaseSensitive)) {
            if (errors != null) {
                errors.add(55);
            }
            throw new PWDException(55);
        }
    }

    /*
     * checkLastNPwd per inserimento intruizioni di controllo password
     */
    public void checkLastNPwd( Pwdmanagement pwdMan, String EncrNewPwdUpper ) throws BackendException {
        // History is checked only when checkPwdBuild is exactly 1. A count of 0, or no stored
        // history, passes.
        if (checkPwdBuild == 1) {
            if (lastNPassword == 0)
                return;

            String voLastNpwd = pwdMan.getLastnpwd();
            if (voLastNpwd == null)
                return;

            // Only the first lastNPassword * 28 characters are searched. For example, 3 gives 84.
            int no_last_n_pwd = lastNPassword * 28;
            if (voLastNpwd.length() > no_last_n_pwd)
                voLastNpwd = voLastNpwd.substring(0, no_last_n_pwd); // considero
            // stringa
            // da
            // nPwd
            // *28
            int i = voLastNpwd.indexOf(EncrNewPwdUpper);
            // The value is searched as given, so the caller must pass it in the same encoded form
            // as the stored history.
            if (i >= 0)
                throw new BackendException(37, "Account configuration: " + pwdCfgName);
        }
    }

    /*
     * checkLastNPwd controlla che le ultime N passord non abbiano la stessa password inserita nell'esecuzione della
     * prepareChange. Questo metodo serve per il controllo sintasi in creazione/modifica account. Il metodo e checkLastNPwd
     * sono similari , ma il primo effettua la selezione della classe Pwdmanagement. **ATTENZIONE** questo metodo ha senso se
     * usato prima di preparechange
     * 
     * gli errori vengono aggiunti alla lista errors
     */
    private void checkLastNPassword( Person person, Pwdcfg pwdCfg, String password, List<Integer> errors ) throws BackendException {

        // Loads the stored management record for this configuration and person to read its
        // history.
        AccountBean accountBean = new AccountBean();
        accountBean.setPwdcfg_id(pwdCfg.getId());
        Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(accountBean);

        pwdMan.setPerson(person);

        pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, true);

        if (checkPwdBuild == 1) {
            if (lastNPassword == 0)
                return;

            String voLastNpwd = pwdMan.getLastnpwd();
            if (voLastNpwd == null)
                return;

            int no_last_n_pwd = lastNPassword * 28;
            if (voLastNpwd.length() > no_last_n_pwd)
                voLastNpwd = voLastNpwd.substring(0, no_last_n_pwd); // considero
            // stringa
            // da
            // nPwd
            // *28

            Encrypter enc = new Encrypter(logger);
            String pwdEnc = null;
            String pwdEncUpper = null;
            // With encrypted input, the value from isEncrypted is compared as is. When it yields
            // null, the password is upper-cased and encoded with "SHA", so the history match
            // ignores case.
            if (pwdEncrypted) {
                pwdEnc = enc.isEncrypted(password);
                pwdEncUpper = pwdEnc;
            }
            if (pwdEnc == null) {
                pwdEncUpper = enc.encrypt(password.toUpperCase(), "SHA");
            }

            int i = voLastNpwd.indexOf(pwdEncUpper);
            if (i >= 0) {
                // Only records 37 and never throws, so errors must not be null.
                errors.add(37);
            }
        }
    }

    // ********************************************************************************
    // ********************* PWD CHECK GENERATORE DI PASSWORD *********************
    // ********************************************************************************
    private String RULECLASS = "Password";
    private String PROCESS_TYPE = "";

    static {
        // Only the fixed sets live here. Specials and the combined pool are per instance.
        characterSets.put(LOWER_CHARACTERS, CHARACTERS_LIST);
        characterSets.put(UPPER_CHARACTERS, CHARACTERS_LIST.toUpperCase());
        characterSets.put(NUMBERS, NUMBERS_LIST);
    }

    public void checkPasswordRule( Person person, Pwdcfg pwdCfg, String newPassword ) throws BackendException {

        // A fresh list is passed, so callers learn of a failure only through the thrown exception.
        List<Integer> errors = new ArrayList<Integer>();
        checkPasswordRule(person, pwdCfg, newPassword, errors);
    }

    private void checkPasswordRule( Person person, Pwdcfg pwdCfg, String newPassword, List<Integer> errors ) throws BackendException {

        if (!checkPwdRule) {
            logger.debug("Check Password disabled");
            return;
        }
        AbstractSynchEvent aSE = new AbstractSynchEvent();
        Object[] beans = { newPassword };
        try {
            // The password is the only bean passed, and this instance is passed as well.
            aSE.executeDrools(RULECLASS, PROCESS_TYPE, pwdRuleName, FlowType.RUN, beans, this);
            // la regola e' andata a buon fine
            return;
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is thrown even after adding 54 to errors, so a rule failure also ends
            // getPasswordViolations before the dictionary check.
            if (errors != null)
                errors.add(54);
            throw new BackendException(54);
        }

    }

    public List<Integer> getPasswordViolations( Person person, String pwd, Pwdcfg pwdCfg ) throws BackendException {
        // controlla la validit√† della password rispetto alle regole previste
        // dal manager
        // restituisce una lista con gli eventuali errori della password
        List<Integer> errors = new ArrayList<Integer>();
        if (!canPwdBeNull && pwd == null)
            errors.add(41);

        // se non c'e il flag di check password non fare nessun controllo e creare
        // l'utenza
        boolean check_build_pwd = this.stringToBoolean(Integer.toString(checkPwdBuild));
        if (!check_build_pwd)
            return errors;

        // All later checks see the trimmed password, so leading and trailing spaces count toward
        // neither length nor syntax.
        pwd = pwd.trim();

        logger.debug("Check Password built errors");

        logger.debug("Check Max length");
        checkMaxLength(pwd, errors);
        logger.debug("Check Min length");
        checkMinLength(pwd, errors);
        logger.debug("Check Max Repeated Char");
        checkMaxRepeatedChar(pwd, errors);

        logger.debug("Check Password Syntax");
        checkPwdSyntax(pwd, errors);
        logger.debug("Check Personal Data Syntax");
        checkPersonalData(person, pwd, errors);
        logger.debug("Check Last N Password");
        checkLastNPassword(person, pwdCfg, pwd, errors);

        checkPasswordRule(person, pwdCfg, pwd, errors);

        // se c'e il flag di check di parole proibite controlla nel dizionario
        // la presenza della parola
        boolean check_dictionary = this.stringToBoolean(pwdDictionary);
        if (check_dictionary) {
            logger.debug("Check dictionary");
            checkDictionary(pwd, pwdCfg, errors);
        }

        if (errors.isEmpty())
            logger.debug("No Password violation found");
        return errors;
    }

    /**
     * Unlike getPasswordViolations, this stops at the first failure, does not trim the password,
     * and runs the dictionary check even when the build check is off.
     */
    @Deprecated
    public void checkSintax( Bean person, String pwd, Pwdcfg pwdCfg ) throws BackendException {
        // controlla la validit‡ della password rispetto alle regole previste
        // dal manager
        // il flag checkPwdBuild specifica se deve effettuare controlli sintassi
        // o meno

        // se non c'Ë il flag di check password non fare nessun controllo e creare
        // l'utenza
        boolean check_build_pwd = this.stringToBoolean(Integer.toString(checkPwdBuild));
        if (check_build_pwd) {
            logger.debug("Check Password built");
            // Pwd Check
            checkMaxLength(pwd);
            checkMinLength(pwd);
            // The list is discarded, and a violation still surfaces as the thrown exception.
            checkMaxRepeatedChar(pwd, new ArrayList<Integer>());

            checkPwdSintax(pwd);
            // person must be a Person, or the cast throws.
            checkPersonalData((Person) person, pwd);
        }

        // se c'È il flag di check di parole proibite controlla nel dizionario
        // la presenza della parola
        boolean check_dictionary = this.stringToBoolean(pwdDictionary);
        if (check_dictionary) {
            logger.debug("Check dictionary");
            checkDictionary(pwd, pwdCfg);
        }

    }

    private String validateAllowedSpecialChars( String binaryString ) throws BackendException {

        // A missing flag string enables every special character: one "1" for each entry of the
        // list.
        if (binaryString == null) {
            binaryString = "";
            for (int i = 0; i < Res.PWD_SPECIAL_CHARACTER_LIST.length; ++i) {
                binaryString = binaryString + STR_TRUE;
            }
        }

        // The flags map one to one by position onto the list, so any other length is rejected with
        // 41.
        if (binaryString.length() != Res.PWD_SPECIAL_CHARACTER_LIST.length) {
            throw new BackendException(41, "Account configuration: " + pwdCfgName);
        }
        return binaryString;
    }

    private String[] stringToStringArray( String str ) {
        String[] arr = new String[str.length()];

        for (int i = 0; i < str.length(); ++i) {
            arr[i] = Character.toString(str.charAt(i));
        }
        return arr;
    }

    private String specialCharsBuilder() {
        String tmp = "";
        for (int i = 0; i < Res.PWD_SPECIAL_CHARACTER_LIST.length; ++i) {
            // Only "1" enables a position. Any other character disables it.
            if (specialCharAllowedArray[i].equals(STR_TRUE))
                tmp = tmp + Res.PWD_SPECIAL_CHARACTER_LIST[i];
        }

        return tmp;
    }

    private boolean checkParameters() throws BackendException {

        // With the build check set to 0, generatePass takes the random path.
        if (checkPwdBuild == 0)
            return false;

        if (((maxLength != DEF_NULL_VALUE && minLength > maxLength) || (maxLength != DEF_NULL_VALUE && sumParameters > maxLength))) {

            throw new BackendException(41, "Account configuration: " + pwdCfgName);
        }
        return true;
    }

}
