/*
 * Builds PasswordPolicy objects from lists of configuration properties, merges several policies,
 * turns policy failure states into numeric error codes, and generates random passwords that
 * satisfy a policy. Generation has two steps that share static fields. executeCheck copies the
 * policy's limits into those fields, validates them and fills the character pools. generatePass
 * then draws from those pools. generateRandomPassowrd runs both steps under one class lock. The
 * repeated-character limit is enforced by checkGeneratedCharRepeated counting each draw and
 * deleteChar removing characters that have run out from the shared pools.
 */
package com.jaldefen.passwordservice.common.policies;

import com.jaldefen.passwordservice.common.bean.PwdPolicyBean;
import com.jaldefen.passwordservice.common.policies.internal.LowercasePolicy;
import com.jaldefen.passwordservice.common.policies.internal.NumbersPolicy;
import com.jaldefen.passwordservice.common.policies.internal.SpecialCharsPolicy;
import com.jaldefen.passwordservice.common.policies.internal.UppercasePolicy;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.toolkit.common.BackendException;

import common.utils.Res;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class PasswordPolicyUtil {
	public final static String COPYRIGHT = 
		    "Licensed Materials - Property of IBM\n" +
		    "5725-T18\n" +
		    "(C)Copyright IBM Corp. 2014-2016.\n" +
		    "US Government Users Restricted Rights - Use, duplication or\n" +
		    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	
	/**
	 * Character pools keyed by LOWER_CHARACTERS..ALL_CHARS; shared static state, so generation
	 * mutates it for every later caller; access goes through synchronized methods.
	 */
	private static HashMap<Integer, String> characterSets = new HashMap<Integer, String>();
	private static boolean canPwdBeNull = false; // inizialmente a false non sono permessi i null
	private static int minLength; // numero minimo di caratteri nella pwd
	private static int maxLength; // numero massimo di caratteri nella pwd
	private static int minLowerChars; //numero minimo di lettere minuscole nella pwd -1 se non richiesto
	private static int minUpperChars; //numero minimo di lettere maiuscole nella pwd
	private static int minSpecialChars; //numero minimo di caratteri speciali nella pwd
	private static int minNumericChars; //numero minimo di caratteri numerici nella pwd
	/**
	 * Sum of the mandatory counts of the allowed classes. generatePass subtracts it from the
	 * target length to get how many free characters to add.
	 */
	private static int sumParameters;
	/**
	 * Set to true by executeCheck only after every check has passed. Until the first successful
	 * check, generatePass falls back to a random base-32 string.
	 */
	private static boolean parametersOk;
	/**
	 * When this is non-empty, generatePass returns it instead of generating a password.
	 * executeCheck sets it to the empty string.
	 */
	private static String defaultPassword;
	private static String specialCharList;
	private static boolean isRepeatedCharCaseSensitive;
	/**
	 * Holds -1 (DEF_NOT_CHECK) when repetitions are unlimited, because executeCheck maps a policy
	 * value of 0 to -1.
	 */
	private static int maxRepeatedChar;
	
	private static final int DEF_NOT_CHECK = -1;
	private static final int DEF_NULL_VALUE = 0;
	/**
	 * Floor for the generated length: generatePass produces at least 8 characters even when the
	 * policy minimum is lower, unless maxLength caps it.
	 */
	private static final int DEF_MIN_LENGTH = 8;
	private static final int DEF_MAX_LENGTH = 50;
	
	/**
	 * Keys into characterSets. ALL_CHARS holds the union of the pools of the allowed classes.
	 */
	private static final int LOWER_CHARACTERS = 0;
	private static final int UPPER_CHARACTERS = 1;
	private static final int NUMBERS = 2;
	private static final int SPECIALS = 3;
	private static final int ALL_CHARS = 4;
	
	/**
	 * Lowercase pool; the uppercase pool is derived from it with toUpperCase.
	 */
	private static final String CHARACTERS_LIST = "qwertyuiopasdfghjklzxcvbnm";
	private static final String NUMBERS_LIST = "0123456789";
	
	public static String MERGED_LABEL = "MERGED"; 
	public static String INCONSISTENT_LABEL = "INCONSISTENT";
	
	/**
	 * Delegates the merge to PasswordPolicyHelper. If the merge reports any violated target, the
	 * result is relabelled INCONSISTENT so callers can spot it by its label.
	 */
	public static PasswordPolicy mergePolicies(PasswordPolicy... policies){
		PasswordPolicyHelper h = new PasswordPolicyHelper(policies);
		
		PasswordMergeResult mergeResult = h.mergePolicies();
		PasswordPolicy pp = mergeResult.getPwdPolicy();
		if(mergeResult.getViolateTargetTotal() > 0)
			pp.setLabel(INCONSISTENT_LABEL);
		
		return pp;
	}

	/**
	 * A minimum equal to the maximum is accepted; only a minimum above the maximum is rejected.
	 */
	public static boolean isPolicyConsistent(PasswordPolicy passwordPolicy){
		if (passwordPolicy.getMinLenght() > passwordPolicy.getMaxLenght())
			return false;
		
		return true;
	}
	
	/**
	 * Refills the lower, upper and number pools on every call, because an earlier generation may
	 * have removed characters from them through deleteChar. The SPECIALS and ALL_CHARS pools are
	 * rebuilt by executeCheck.
	 */
	@Deprecated
	public static synchronized String generateRandomPassowrd(PasswordPolicy passwordPolicy) throws BackendException {
		characterSets.put(LOWER_CHARACTERS, CHARACTERS_LIST);
		characterSets.put(UPPER_CHARACTERS, CHARACTERS_LIST.toUpperCase());
		characterSets.put(NUMBERS, NUMBERS_LIST);
		
		executeCheck(passwordPolicy);
		return generatePass();
	}
	
	/**
	 * Copies the policy into the static fields and validates them. It throws BackendException when
	 * the minimum length is above a non-zero maximum, when no class is allowed, or when the
	 * mandatory counts exceed a non-zero minimum or maximum length.
	 */
	public static synchronized void executeCheck(PasswordPolicy passwordPolicy) throws BackendException {
		canPwdBeNull = passwordPolicy.isAllowEmptyPassword();
		
		minLength = (passwordPolicy.getMinLenght());
		maxLength = (passwordPolicy.getMaxLenght());

		// A disallowed class gets DEF_NOT_CHECK, so parametersSum skips it and allCharsBuilder
		// leaves its characters out. An allowed class with a minimum of 0 still adds its
		// characters to ALL_CHARS.
		if (passwordPolicy.getLowerCase().isAllowed())
			minLowerChars = (passwordPolicy.getLowerCase().getMin());
		else
			minLowerChars = DEF_NOT_CHECK;
		
		if (passwordPolicy.getUpperCase().isAllowed())
			minUpperChars = (passwordPolicy.getUpperCase().getMin());
		else
			minUpperChars = DEF_NOT_CHECK;
		
		if (passwordPolicy.getSpecialChar().isAllowed())
			minSpecialChars = (passwordPolicy.getSpecialChar().getMin());
		else
			minSpecialChars = DEF_NOT_CHECK;
		
		if (passwordPolicy.getNumber().isAllowed())
			minNumericChars = (passwordPolicy.getNumber().getMin());
		else
			minNumericChars = DEF_NOT_CHECK;
		
		isRepeatedCharCaseSensitive = passwordPolicy.isRepeatedCharCaseSensitive();
		// A policy value of 0 means no limit and is stored as -1.
		if(passwordPolicy.getMaxRepeatedChar() == DEF_NULL_VALUE)
			maxRepeatedChar = DEF_NOT_CHECK;
		else
			maxRepeatedChar = passwordPolicy.getMaxRepeatedChar();
		
		String tmp = null;
		if (tmp == null)
			defaultPassword ="";
		else
			defaultPassword = tmp;
		
		
		// specialCharList is empty when the policy lists no special characters.
		if(passwordPolicy.getSpecialChar()!=null && passwordPolicy.getSpecialChar().getAllowedCharList() != null){
			Iterator<Character> allowedCharsIte = passwordPolicy.getSpecialChar().getAllowedCharList().iterator();
			StringBuffer allowedChars = new StringBuffer();
			Character c = null;
			while(allowedCharsIte.hasNext()) {
				c = allowedCharsIte.next();
				allowedChars.append(c.toString());
			}
			
			specialCharList = allowedChars.toString();
		}
		else
			specialCharList = "";
		// The SPECIALS pool is replaced on every check, so deletions made during an earlier
		// generation do not persist for it.
		characterSets.put(SPECIALS, specialCharList);
 
		// A maxLength of 0 means no upper bound, here and in the later checks.
		if (minLength > maxLength && maxLength != DEF_NULL_VALUE)
			throw new BackendException(47);
		
		// At least one class must be allowed; otherwise ALL_CHARS would be empty.
		if (minLowerChars == DEF_NOT_CHECK && minUpperChars == DEF_NOT_CHECK 
				&& minSpecialChars == DEF_NOT_CHECK && minNumericChars == DEF_NOT_CHECK) 
			throw new BackendException(41);
		
		// Must run after specialCharList is set, because allCharsBuilder reads it.
		characterSets.put(ALL_CHARS, allCharsBuilder());

		sumParameters = parametersSum();
		
		// Example: minimums of 2 lower, 2 upper, 2 numbers and 3 specials sum to 9. With minLength
		// 8 this throws code 46. A minLength of 0 skips the check.
		if (sumParameters > minLength && minLength != DEF_NULL_VALUE) 
			throw new BackendException(46);
		
		if (maxLength != DEF_NULL_VALUE && maxLength < sumParameters)
			throw new BackendException(47);
		
		// checkParameters either throws or returns true.
		parametersOk = checkParameters();
	}
	
	/**
	 * Includes a class whenever its minimum is 0 or more, meaning the class is allowed, in the
	 * order lower, upper, special, number.
	 */
	private static String allCharsBuilder() {
		String allChars = "";
		if (minLowerChars >= DEF_NULL_VALUE)
			allChars += CHARACTERS_LIST;
		if (minUpperChars >= DEF_NULL_VALUE)
			allChars += CHARACTERS_LIST.toUpperCase();
		if (minSpecialChars >= DEF_NULL_VALUE)
			allChars += specialCharList;
		if (minNumericChars >= DEF_NULL_VALUE)
			allChars += NUMBERS_LIST;
		
		return allChars;
	}

	/**
	 * Adds the minimums of the allowed classes only, so a disallowed class's -1 never lowers the
	 * sum.
	 */
	private static int parametersSum() {
		int sumParam = DEF_NULL_VALUE;
		if(minLowerChars != DEF_NOT_CHECK)			
			sumParam += minLowerChars;
		if(minUpperChars != DEF_NOT_CHECK)
			sumParam += minUpperChars;
		if(minSpecialChars != DEF_NOT_CHECK)
			sumParam += minSpecialChars;
		if(minNumericChars != DEF_NOT_CHECK)
			sumParam += minNumericChars;
		
		return sumParam;
	}

	/**
	 * Shuffles the pool and then picks a random index. An empty pool makes nextInt(0) throw
	 * IllegalArgumentException.
	 */
	private static char getChar(String charSet) {
		Random rn = new SecureRandom();
		
		return shuffler(charSet).charAt(rn.nextInt(charSet.length()));
	}
	
	/**
	 * Splits the string into one-character strings, shuffles them and joins them again: the same
	 * characters in a new order.
	 */
	private static String shuffler(String in) {
		
		String [] array = new String[in.length()];
		for(int i = 0;i < array.length ;i++){
			array[i] = Character.toString(in.charAt(i));
		}
		
		String [] arr =	arrayShuffler(array);
		
		String out = "";
		for(int i = 0; i <arr.length;i++)
			out = out+arr[i];
		
		return out;
	}

	/**
	 * Arrays.asList is backed by the array, so the shuffle also reorders the input array. The
	 * result is copied into a new array.
	 */
	private static String[] arrayShuffler(String[] array) {
		List<String> lista = Arrays.asList(array);
		Collections.shuffle(lista, new SecureRandom());
		
		String []out = new String[lista.size()]; 

		for (int i = 0; i < lista.size();i++){
			out[i] = lista.get(i);
		}
		return out;
	}
	
	
	/**
	 * Draws the mandatory characters class by class (lower, upper, numbers, specials), fills up to
	 * the proposed length from ALL_CHARS, then shuffles so the mandatory characters are not
	 * grouped at the front. Without a successful check, it returns a 130-bit random number in base
	 * 32, at most 26 characters.
	 */
	@Deprecated
	public static synchronized String generatePass() throws BackendException {
		if (!parametersOk) {
			SecureRandom random = new SecureRandom();
	        return new BigInteger(130, random).toString(32);
	    }
		else{
			if(!defaultPassword.equals(""))
				return defaultPassword;
		}
		
		// The repetition counts are fresh on each call, but characters removed from the pools stay
		// removed in characterSets.
		Map<Character, Integer> repeatedCharMap = new HashMap<Character, Integer>();
		
		// This is an alias, not a copy: deletions made through it change the shared characterSets.
		HashMap<Integer, String> myCharacterSets = characterSets;
		
	    String pass = "";

	    // Loops for disallowed classes run zero times because their minimum is -1.
	    for (int i = 0 ; i < minLowerChars; i++) {
		    	Character c = null;
		    	// checkGeneratedCharRepeated returns null when a draw goes over the repetition
		    	// limit, after removing that character from the pools. The loop then retries with
		    	// the smaller pool.
		    	while (c == null) {
		    		c = checkGeneratedCharRepeated(maxRepeatedChar, myCharacterSets, LOWER_CHARACTERS, 
		    				repeatedCharMap, isRepeatedCharCaseSensitive);
		    		if (c != null) 
		    			pass += c;
		    	}
		}
	    
	    for (int i = 0; i < minUpperChars; i++) {
		    	Character c = null;
		    	while (c == null) {
		    		c = checkGeneratedCharRepeated(maxRepeatedChar, myCharacterSets, UPPER_CHARACTERS, 
		    				repeatedCharMap, isRepeatedCharCaseSensitive);
		    		if (c != null) 
		    			pass += c;
		    	}
	    }
	    
	    for (int i = 0; i < minNumericChars; i++) {
		    	Character c = null;
		    	while (c == null) {
		    		c = checkGeneratedCharRepeated(maxRepeatedChar, myCharacterSets, NUMBERS, 
		    				repeatedCharMap, isRepeatedCharCaseSensitive);
		    		if (c != null) 
		    			pass += c;
		    	}
	    }

	    for (int i = 0; i < minSpecialChars; i++) {
		    	Character c = null;
		    	while (c == null) {
		    		c = checkGeneratedCharRepeated(maxRepeatedChar, myCharacterSets, SPECIALS, 
		    				repeatedCharMap, isRepeatedCharCaseSensitive);
		    		if (c != null) 
		    			pass += c;
		    	}
	    }
	    
	    // Examples: minLength 6 with maxLength 0 gives max(6,8)=8, capped by Integer.MAX_VALUE, so
	    // 8. minLength 5 with maxLength 6 gives min(8,6)=6.
	    int proposedLenght = Math.min(Math.max(minLength, DEF_MIN_LENGTH), maxLength < 1 ? Integer.MAX_VALUE: maxLength); 

	    // If the mandatory sum already reaches the proposed length, this loop adds nothing.
	    for (int i = 0; i < proposedLenght - sumParameters; i++) {
		    	Character c = null;
		    	while (c == null) {
		    		c = checkGeneratedCharRepeated(maxRepeatedChar, myCharacterSets, ALL_CHARS, 
		    				repeatedCharMap, isRepeatedCharCaseSensitive);
		    		if (c != null) 
		    			pass += c;
		    	}
		}
	    return shuffler(pass);
	}
	
	/**
	 * The && binds tighter than ||. The method throws code 41 when the minimum length or the
	 * mandatory sum exceeds a non-zero maximum, and otherwise returns true.
	 */
	private static boolean checkParameters() throws BackendException {
		if (maxLength != DEF_NULL_VALUE && minLength > maxLength 
				|| (maxLength != DEF_NULL_VALUE) && (sumParameters > maxLength)) {
			throw new BackendException(41);
		}
		
		return true;
	}
	
	/**
	 * 
	 * This method checks if a inserted password contains more than 'maxRepeatedChar' repeated characters.
	 * 
	 * @param password
	 * The inserted password.
	 * 
	 * @param maxRepeatedChar
	 * The maximum allowed occurrence number of repeated characters.
	 * 
	 * @return
	 * <code> true </code> if the password contains more than 'maxRepeatedChar' repeated characters,
	 * <code> false </code> otherwise.
	 * 
	 */
	public static boolean checkRepeteadChar(String password, int maxRepeatedChar, boolean caseSensitive) {
		// A limit of 0 disables the check.
		if (maxRepeatedChar == DEF_NULL_VALUE)
			return false;
		
		Map<Character, Integer> charMap = new HashMap<Character, Integer>();
		char[] arr = password.toCharArray();
		for (char value : arr) {
			// Without case sensitivity, letters are counted under their lowercase key. Example:
			// "aAb" with limit 1 gives 'a' a count of 2, and 2 >= 1+1 returns true.
			if (!caseSensitive) {
				char c = Character.toLowerCase(value);
				if (!charMap.containsKey(c) && !charMap.containsKey(Character.toUpperCase(c)))
					charMap.put(c, 1);
				else
					charMap.put(c, charMap.get(c) + 1 );
				
			} else {
				if (charMap.containsKey(value))
					charMap.put(value, charMap.get(value) + 1);
				else
					charMap.put(value, 1);
			}
		}
		
		// Reports true as soon as any count goes over the limit.
		Iterator<Integer> vals = charMap.values().iterator();
		Integer valore;
		while (vals.hasNext()) {
			valore = vals.next();
			if (valore != null) {
				if (valore >= maxRepeatedChar + 1)
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 
	 * This method checks if the generated character is repeated at most 'maxRepeatedChar' times.
	 * If the character is repeated more than 'maxRepeatedChar' times, then it will be deleted from possibleCharMap
	 * and <code>null</code> is returned.
	 * 
	 * @param maxRepeatedChar
	 * Defines the maximum number of allowed repetitions for each character.
	 * If it is equal to 0 (or -1) then there is no constraint on the repetition of the characters in the generated password.
	 * 
	 * @param repeatedCharMap
	 * A map which represents the number of repetitions associated to each character.
	 * 
	 * @param type
	 * The type of the last generated character:
	 * - LOWER_CHARACTERS stands for lowercases;
	 * - UPPER_CHARACTERS stands for uppercases;
	 * - NUMBERS stands for numbers;
	 * - SPECIALS stands for special characters;
	 * - ALL_CHARS stands for any allowed character;
	 * 
	 * @param possibleCharMap
	 * Contains different types of characters which could be generated.
	 * 
	 */
	public static Character checkGeneratedCharRepeated(int maxRepeatedChar, HashMap<Integer, String> possibleCharMap,
			int type, Map<Character, Integer> repeatedCharMap, boolean caseSensitive) {
		
		Character returnedChar = null;
		
		// Draws from the pool of the requested type before any counting takes place.
		char c = getChar(possibleCharMap.get(type));
		
		// If there isn't any constraint on the repetition of the character in the generated password
		// then there is no need to check the repetitions of the generated character.
		if (maxRepeatedChar == DEF_NULL_VALUE || maxRepeatedChar == DEF_NOT_CHECK)
			return c;
		// Digits have no case, so they always use the exact-character branch.
		if (!caseSensitive && type != NUMBERS) {
			char lowerChar = Character.toLowerCase(c);
			if (!repeatedCharMap.containsKey(lowerChar) && !repeatedCharMap.containsKey(Character.toUpperCase(lowerChar))) {
				repeatedCharMap.put(lowerChar, 1);
				returnedChar = c;
			} else {
				// The count is raised even when the draw is then rejected.
				repeatedCharMap.put(lowerChar, repeatedCharMap.get(lowerChar) + 1);
				int repeatedCount = repeatedCharMap.get(lowerChar);
				// Example: with limit 2, the third draw of 'a' makes the count 3 >= 3, so the draw
				// is removed from the pools and null is returned.
				if (repeatedCount >= maxRepeatedChar + 1) {
					// For letters, both cases are removed from both letter pools, so neither can
					// be drawn again from them.
					if (type == UPPER_CHARACTERS || type == LOWER_CHARACTERS) {
						deleteChar(possibleCharMap, UPPER_CHARACTERS, Character.toUpperCase(lowerChar));
						deleteChar(possibleCharMap, LOWER_CHARACTERS, lowerChar);
					} else {
						deleteChar(possibleCharMap, type, c);
					}
					deleteChar(possibleCharMap, ALL_CHARS, c);
				} else {
					returnedChar = c;
				}
			}
		} else {
			// Counts the exact character: used for case-sensitive checks and for digits.
			if (repeatedCharMap.containsKey(c)) {
				repeatedCharMap.put(c, repeatedCharMap.get(c) + 1);
				int repeatedCount = repeatedCharMap.get(c);
				if (repeatedCount >= maxRepeatedChar + 1) {	
					deleteChar(possibleCharMap, type, c);
					deleteChar(possibleCharMap, ALL_CHARS, c);
				} else {
					returnedChar = c;
				}
			} else {
				repeatedCharMap.put(c, 1);
				returnedChar = c;
			}
		}
		
		return returnedChar;
	}

	/**
	 * Name and label both come from the configuration name; each property is then applied in list
	 * order.
	 */
	public static PasswordPolicy getPasswordPolicy(PwdCfgBean pwdCfg, List<PropertyBean> listBean) throws BackendException{
		PasswordPolicy pp = new PasswordPolicy();
		
		pp.setName(pwdCfg.getName());
		pp.setLabel(pwdCfg.getName());	
		fillPasswordPolicy(pp, listBean);
		
		return pp;
	}
	
	public static PasswordPolicy getPasswordPolicy(PwdPolicyBean policy, List<PropertyBean> listBean) throws BackendException {
		PasswordPolicy pp = new PasswordPolicy();
		
		pp.setName(policy.getName());
		pp.setLabel(policy.getName());	
		fillPasswordPolicy(pp, listBean);
		
		return pp;
	}

	/**
	 * Properties are applied in order, so a later property with the same key overwrites an earlier
	 * one.
	 */
	private static void fillPasswordPolicy(PasswordPolicy pp, List<PropertyBean> listBean) throws BackendException {
		for (PropertyBean pwdCfgCnt : listBean) {
			fillPasswordPolicy(pp, pwdCfgCnt);
		}
	}

	/**
	 * The key comes from getPropertyKey_name and falls back to getName. If both are null, the
	 * switch on a null string throws NullPointerException. Unknown keys are ignored, and a
	 * non-numeric value under a numeric key throws NumberFormatException.
	 */
	private static void fillPasswordPolicy(PasswordPolicy pp, PropertyBean pwdCfgCnt) throws BackendException {
		String name = pwdCfgCnt.getPropertyKey_name();
		if(name == null || name.length() == 0) 
			name = pwdCfgCnt.getName();
		switch (name) {
		case "ACCOUNT_CREATION_ENCRYPTED_PWD":
			// Boolean flags are true only for the exact value "1"; null or any other value gives
			// false.
			pp.setEncrypted(pwdCfgCnt.getValue() != null && "1".equals(pwdCfgCnt.getValue()));
			break;
		case "ACCOUNT_CREATION_CHECK_PWD":
			pp.setAdminPasswordPolicyCheckEnabled(pwdCfgCnt.getValue()!=null && "1".equals(pwdCfgCnt.getValue()));
			break;
		case "PWDSERVICE_ENABLE":
			pp.setEnabledPasswordManagment(pwdCfgCnt.getValue() != null && "1".equals(pwdCfgCnt.getValue()));
			break;
		case "PWD_MIN_LENGTH":
			if(pwdCfgCnt.getValue()!=null)
				pp.setMinLenght(Integer.parseInt(pwdCfgCnt.getValue()));
			break;
		case "PWD_MAX_LENGTH":
			if(pwdCfgCnt.getValue()!=null)
				pp.setMaxLenght(Integer.parseInt(pwdCfgCnt.getValue()) < 1 ? Integer.MAX_VALUE :Integer.parseInt(pwdCfgCnt.getValue()));
			break;
		case "PWD_LOWER_CASE":
			if(pwdCfgCnt.getValue()!=null)
				pp.setLowerCase(new LowercasePolicy("-1".equals(pwdCfgCnt.getValue()) ? 0 : Integer.parseInt(pwdCfgCnt.getValue()), !"-1".equals(pwdCfgCnt.getValue())));
			break;
		case "PWD_UPPER_CASE":
			if(pwdCfgCnt.getValue()!=null)
				pp.setUpperCase(new UppercasePolicy("-1".equals(pwdCfgCnt.getValue()) ? 0 : Integer.parseInt(pwdCfgCnt.getValue()), !"-1".equals(pwdCfgCnt.getValue())));
			break;			
		case "PWD_NUM_CHAR":
			if(pwdCfgCnt.getValue()!=null)
				pp.setNumber(new NumbersPolicy("-1".equals(pwdCfgCnt.getValue()) ? 0 : Integer.parseInt(pwdCfgCnt.getValue()), !"-1".equals(pwdCfgCnt.getValue())));
			break;
		case "PWD_SPECIAL_CHAR":
			// The special-character policy is created on demand, because PWD_SPECIAL_CHAR and
			// PWD_SPECIAL_CHAR_ALLOWED can arrive in either order and both update the same object.
			if(pp.getSpecialChar() == null )
				pp.setSpecialChar(new SpecialCharsPolicy(0, true, null));
			SpecialCharsPolicy specialPolicy = pp.getSpecialChar();
			if (pwdCfgCnt.getValue() != null) {
				specialPolicy.setAllowed(!"-1".equals(pwdCfgCnt.getValue()));
				specialPolicy.setMin("-1".equals(pwdCfgCnt.getValue()) ? 0 : Integer.parseInt(pwdCfgCnt.getValue()));
				pp.setSpecialChar(specialPolicy);
			}
			break;
		case "PWD_SPECIAL_CHAR_ALLOWED":
			if(pp.getSpecialChar() == null )
				pp.setSpecialChar(new SpecialCharsPolicy(0, true, null));
			
			HashSet<Character> chars = new HashSet<Character>();
			SpecialCharsPolicy specialPolicyChars = pp.getSpecialChar();
			
			if(pwdCfgCnt.getValue()!=null){
				// The value is a flag string aligned by position with
				// Res.PWD_SPECIAL_CHARACTER_LIST: a '1' at position i enables the first character
				// of entry i. A value shorter than the list makes charAt throw
				// StringIndexOutOfBoundsException.
				String allChars = pwdCfgCnt.getValue();
				for(int i =0 ; i < Res.PWD_SPECIAL_CHARACTER_LIST.length ; i++){
					if('1' == allChars.charAt(i))
						chars.add(Res.PWD_SPECIAL_CHARACTER_LIST[i].charAt(0));
				}

				specialPolicyChars.setAllowedCharList(chars);
				pp.setSpecialChar(specialPolicyChars);
			}
			break;
		case "PWD_RULE_CHECK":
			pp.setCheckCustomRule(pwdCfgCnt.getValue()!=null && "1".equals(pwdCfgCnt.getValue()));
			break;
		case "PWD_RULE_NAME":
			pp.setCustomRuleName(pp.getName(), pwdCfgCnt.getValue()!=null ? pwdCfgCnt.getValue() : "");
			break;
		case "PWD_CHECK_BUILD":
			pp.setCheckPasswordBuild(pwdCfgCnt.getValue()!=null && "1".equals(pwdCfgCnt.getValue()));
			break;
		case "PWD_MAX_REPEATED_CHAR":
			// A missing value becomes 0, which executeCheck reads as no limit.
			pp.setMaxRepeatedChar(pwdCfgCnt.getValue()!=null ? Integer.parseInt(pwdCfgCnt.getValue()) : DEF_NULL_VALUE);
			break;
		case "PWD_CHECK_PD":
			pp.setCheckPersonalData(pwdCfgCnt.getValue()!=null && "1".equals(pwdCfgCnt.getValue()));
			break;
		case "ENABLE_PWD_NULL":
			pp.setAllowEmptyPassword(pwdCfgCnt.getValue()!=null && "1".equals(pwdCfgCnt.getValue()));
			break;
		case "PWD_REPEATED_CHAR_CASE_SENSITIVE":
			pp.setRepeatedCharCaseSensitive(pwdCfgCnt.getValue()!=null && "1".equals(pwdCfgCnt.getValue()));
			break;
		case "PWD_DICTIONARY":
			// Only "1" enables the dictionary check; any other value leaves the policy unchanged.
			if(pwdCfgCnt.getValue()!=null && "1".equals(pwdCfgCnt.getValue())) {
				pp.setCheckDictionary(true);
				pp.setPwdCfgWithDictionary(pp.getName());
			}	
			break;
		case "ACCOUNT_NO_LAST_N_PWD":
			if (pwdCfgCnt.getValue() != null)
				pp.setLastNPassword(Integer.parseInt(pwdCfgCnt.getValue()));
			break;
		case "PWD_EXTENDED_SPECIAL_CHAR":
			pp.setUseExtendedASCII(pwdCfgCnt.getValue()!=null && "1".equals(pwdCfgCnt.getValue()));
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 
	 * Deletes a specified character from the character set of the given type in possibleCharMap.
	 * 
	 * @param possibleCharMap
	 * The map of character sets.
	 * 
	 * @param type
	 * The type of the character set from which the character is to be deleted.
	 * 
	 * @param c
	 * The character which has to be deleted.
	 * 
	 */
	private static void deleteChar(HashMap<Integer, String> possibleCharMap, int type, char c) {
		// Replaces every occurrence of c with a space, then strips all spaces, including any that
		// were already in the pool. The map is updated only when c is found.
		String val = possibleCharMap.get(type);
		String appo = val;
		for (int i = 0; i < appo.length(); i++) {
			if (appo.charAt(i) == c) {
				appo = appo.replace(appo.charAt(i), ' ');
				val = appo.replaceAll(" ", "");
				possibleCharMap.put(type, val);
			}
		}
	}
	
	/**
	 * 
	 * Deletes a specified character from a string.
	 * 
	 * @param input
	 * The string from which the character is to be deleted.
	 * 
	 * @param token
	 * The character which has to be deleted.
	 * 
	 * @return
	 * The new string without the specified character.
	 * 
	 */
	private static String deleteChar(String input, char token) {
		// Returns at the first match, by which point every occurrence has been replaced and all
		// spaces stripped. Without a match, the input is returned unchanged.
		String appo = input;
		for (int i = 0; i < appo.length(); i++) {
			if (appo.charAt(i) == token) {
				appo = appo.replace(appo.charAt(i), ' ');
				input = appo.replaceAll(" ", "");
				return input;
				
			}
		}
		
		return input;
	}

	/**
	 * Transform a set of states in a set of errors code
	 * @param states
	 * @return
	 */
	public static Set<Integer> toErrorCodes(Set<PasswordPolicy.State> states){
		// Each state adds one code. States that map to the same code collapse in the Set, and
		// states without a case here add nothing.
		Set<Integer> errorCodes = new HashSet<Integer>(states.size());
		for(PasswordPolicy.State status: states){
			switch (status) {
			case LAST_N_PASSWORD:
				errorCodes.add(new Integer(37));
				break;
			case USER_PERSONAL_DATA:
				errorCodes.add(new Integer(36));
				break;
			case EMPTY_PASSWORD:
				errorCodes.add(new Integer(41));
				break;
			case LOWER_CASE_POLICY_MIN_NUMBER:
				errorCodes.add(new Integer(33));
				break;
			case LOWER_CASE_POLICY_NOT_ALLOWED:
				errorCodes.add(new Integer(49));
				break;
			case NUMBER_POLICY_MIN_NUMBER:
				errorCodes.add(new Integer(34));
				break;
			case NUMBER_POLICY_NOT_ALLOWED:
				errorCodes.add(new Integer(50));
				break;
			case UPPER_CASE_POLICY_MIN_NUMBER:
				errorCodes.add(new Integer(32));
				break;
			case UPPER_CASE_POLICY_NOT_ALLOWED:
				errorCodes.add(new Integer(48));
				break;
			case SPECIAL_CHARS_POLICY_NOT_ALLOWED:
				errorCodes.add(new Integer(51));
				break;
			case SPECIAL_CHARS_POLICY_TOO_SHORT:
				errorCodes.add(new Integer(35));
				break;
			case TOO_LONG:
				errorCodes.add(new Integer(31));
				break;
			case TOO_SHORT:
				errorCodes.add(new Integer(30));
				break;
			case SPECIAL_CHARS_POLICY:
				errorCodes.add(new Integer(44));
				break;
			case DICTIONARY_CONTAINS:
				errorCodes.add(new Integer(52));
				break;
			case DICTIONARY_EXACT:
				errorCodes.add(new Integer(53));
				break;
			case PASSWORD_RULE:
				errorCodes.add(new Integer(54));
				break;
			case MAX_REPEATED_CHAR_EXEEDED:
				errorCodes.add(new Integer(55));
				break;
			}
		}
		
		return errorCodes;
	}
}
