/*
 * Holds the settings of one password policy (length bounds, rules per character class, a repeat
 * limit and several flags) and checks a candidate password against them. validate reads the
 * password once to count lowercase, uppercase, digit and other characters, then tests each rule in
 * turn and collects every failed rule as a State. One password can therefore yield several states,
 * and an empty list means it passed. throwsException turns a single State into a PWDException with
 * a numeric code, so the caller chooses which state to report. The custom rule map and the
 * dictionary name set only grow through their setters, and clone shares them with the copy.
 */
package com.jaldefen.passwordservice.common.policies;

import com.jaldefen.passwordservice.common.policies.internal.LowercasePolicy;
import com.jaldefen.passwordservice.common.policies.internal.NumbersPolicy;
import com.jaldefen.passwordservice.common.policies.internal.SpecialCharsPolicy;
import com.jaldefen.passwordservice.common.policies.internal.UppercasePolicy;
import com.jaldefen.toolkit.common.PWDException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PasswordPolicy implements Cloneable, java.io.Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	private String label;
	private boolean enabledPasswordManagment;
	private int lastNPassword = 0;
	private boolean checkPasswordBuild;
	private boolean allowEmptyPassword;
	private boolean encrypted;
	private boolean checkPersonalData;
	private boolean useExtendedASCII;
	/**
	 * With these defaults the length rule accepts any length; validate also treats a maximum of 0
	 * as no upper bound.
	 */
	private int minLenght = 0;
	private int maxLenght = Integer.MAX_VALUE;
	/**
	 * Each character-class policy may be null, and validate then skips both the minimum check and
	 * the not-allowed check for that class.
	 */
	private LowercasePolicy lowerCase;
	private UppercasePolicy upperCase;
	private NumbersPolicy number;
	private SpecialCharsPolicy specialChar;
	private boolean checkPwdRule;
	/**
	 * Keyed by a configuration name; setCustomRuleMap merges into this map, so entries whose keys
	 * are absent from the new map stay.
	 */
	private Map<String, String> pwdRuleNameMap = new HashMap<String, String>();
	/**
	 * Passed with the case flag to PasswordPolicyUtil.checkRepeteadChar, which decides what counts
	 * as a violation, including for 0.
	 */
	private int maxRepeatedChar = 0;
	private boolean repeatedCharCaseSensitive = false;
	private String name;
	/**
	 * Names are only ever added, by the two setters below; nothing in this class removes them.
	 */
	private Set<String> pwdCfgsWithDictionary = new HashSet<String>();
	private boolean checkDictionary = false;
	private boolean adminPasswordPolicyCheckEnabled = false;

	public PasswordPolicy() {
	}

	public PasswordPolicy(String label) {
		this.label = label;
	}

	/**
	 * The four policy objects are stored by reference, not copied; all other fields keep their
	 * defaults.
	 */
	public PasswordPolicy(String label, LowercasePolicy lower, UppercasePolicy upper, NumbersPolicy number, SpecialCharsPolicy special) {
		super();
		this.label = label;
		this.lowerCase = lower;
		this.upperCase = upper;
		this.number = number;
		this.specialChar = special;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMinLenght() {
		return minLenght;
	}

	public void setMinLenght(int minLenght) {
		this.minLenght = minLenght;
	}

	public int getMaxLenght() {
		return maxLenght;
	}

	public void setMaxLenght(int maxLenght) {
		this.maxLenght = maxLenght;
	}

	public LowercasePolicy getLowerCase() {
		return lowerCase;
	}

	public void setLowerCase(LowercasePolicy lowerCase) {
		this.lowerCase = lowerCase;
	}

	public UppercasePolicy getUpperCase() {
		return upperCase;
	}

	public void setUpperCase(UppercasePolicy upperCase) {
		this.upperCase = upperCase;
	}

	public NumbersPolicy getNumber() {
		return number;
	}

	public void setNumber(NumbersPolicy number) {
		this.number = number;
	}

	public SpecialCharsPolicy getSpecialChar() {
		return specialChar;
	}

	public void setSpecialChar(SpecialCharsPolicy specialChar) {
		this.specialChar = specialChar;
	}

	public boolean isAllowEmptyPassword() {
		return allowEmptyPassword;
	}

	public void setAllowEmptyPassword(boolean allowEmptyPassword) {
		this.allowEmptyPassword = allowEmptyPassword;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	/**
	 * Return is check is performed against personal data
	 */
	public boolean isCheckPersonalData() {
		return checkPersonalData;
	}

	/**
	 * Set if check is enable against personal data
	 */
	public void setCheckPersonalData(boolean checkPersonalData) {
		this.checkPersonalData = checkPersonalData;
	}

	public boolean isUseExtendedASCII() {
		return useExtendedASCII;
	}

	public void setUseExtendedASCII(boolean useExtendedASCII) {
		this.useExtendedASCII = useExtendedASCII;
	}

	public boolean isCheckPasswordBuild() {
		return checkPasswordBuild;
	}

	public void setCheckPasswordBuild(boolean checkPasswordBuild) {
		this.checkPasswordBuild = checkPasswordBuild;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isEnabledPasswordManagment() {
		return enabledPasswordManagment;
	}

	public void setEnabledPasswordManagment(boolean enabledPasswordManagment) {
		this.enabledPasswordManagment = enabledPasswordManagment;
	}

	public int getLastNPassword() {
		return lastNPassword;
	}

	public void setLastNPassword(int lastNPassword) {
		this.lastNPassword = lastNPassword;
	}

	public boolean isCheckCustomRule() {
		return checkPwdRule;
	}

	public void setCheckCustomRule(boolean checkPwdRule) {
		this.checkPwdRule = checkPwdRule;
	}

	/**
	 * Returns null when no rule name is registered for that configuration name.
	 */
	public String getCustomRuleName(String pwdCfgName) {
		return pwdRuleNameMap.get(pwdCfgName);
	}

	public void setCustomRuleName(String pwdCfgName, String customRuleName) {
		pwdRuleNameMap.put(pwdCfgName, customRuleName);
	}

	/**
	 * Returns the live map, so changes made through it alter this policy.
	 */
	public Map<String, String> getCustomRuleMap() {
		return pwdRuleNameMap;
	}

	/**
	 * Merges rather than replaces: for a key present in both maps the new value wins, and every
	 * other existing entry is kept.
	 */
	public void setCustomRuleMap(Map<String, String> customRuleNameMap) {
		this.pwdRuleNameMap.putAll(customRuleNameMap);
	}

	public int getMaxRepeatedChar() {
		return maxRepeatedChar;
	}

	public void setMaxRepeatedChar(int maxRepeatedChar) {
		this.maxRepeatedChar = maxRepeatedChar;
	}

	public boolean isRepeatedCharCaseSensitive() {
		return repeatedCharCaseSensitive;
	}

	public void setRepeatedCharCaseSensitive(boolean repeatedCharCaseSensitive) {
		this.repeatedCharCaseSensitive = repeatedCharCaseSensitive;
	}

	@Override
	public String toString() {
		return "PasswordPolicy [label=" + label + ", enabledPasswordManagment=" + enabledPasswordManagment + ", lastNPassword=" + lastNPassword
				+ ", checkPasswordBuild=" + checkPasswordBuild + ", allowEmptyPassword=" + allowEmptyPassword + ", encrypted=" + encrypted + ", checkPersonalData="
				+ checkPersonalData + ", useExtendedASCII=" + useExtendedASCII + ", minLenght=" + minLenght + ", maxLenght=" + maxLenght + ", maxRepeatedChar=" + maxRepeatedChar
				+ ", repeatedCharCaseSensitive=" + repeatedCharCaseSensitive + ", lowerCase=" + lowerCase + ", upperCase=" + upperCase + ", number=" + number + ", specialChar="
				+ specialChar + ", checkPwdRule=" + checkPwdRule + ", pwdRuleName=" + pwdRuleNameMap.toString() + ", checkDictionary=" + pwdCfgsWithDictionary.toString() 
				+ ", adminPasswordPolicyCheckEnabled=" +  adminPasswordPolicyCheckEnabled + "]";
	}
	

	/**
	 * Each constant carries an int equal to its declaration position, from TOO_SHORT at 0 to
	 * MAX_REPEATED_CHAR_EXEEDED at 18; validate reports a pass as an empty list, not as VALID.
	 */
	public enum State {

		TOO_SHORT(0), TOO_LONG(1), EMPTY_PASSWORD(2), LOWER_CASE_POLICY_MIN_NUMBER(3), LOWER_CASE_POLICY_NOT_ALLOWED(4), UPPER_CASE_POLICY_NOT_ALLOWED(
				5), UPPER_CASE_POLICY_MIN_NUMBER(6), NUMBER_POLICY_MIN_NUMBER(7), NUMBER_POLICY_NOT_ALLOWED(8), SPECIAL_CHARS_POLICY(
				9), SPECIAL_CHARS_POLICY_TOO_SHORT(10), SPECIAL_CHARS_POLICY_NOT_ALLOWED(11), VALID(12), LAST_N_PASSWORD(13), USER_PERSONAL_DATA(
				14), DICTIONARY_CONTAINS(15), DICTIONARY_EXACT(16), PASSWORD_RULE(17), MAX_REPEATED_CHAR_EXEEDED(18);

		int state;

		State(int state) {
			this.state = state;
		}

		public int getState() {
			return state;
		}
	}

	/**
	 * Check user password
	 * 
	 * @param password
	 */
	public List<State> validate(String password) {
		// Failures are appended in the order of the checks below, and SPECIAL_CHARS_POLICY may
		// appear more than once; password must not be null, since its length is read at once.
		List<State> validationList = new ArrayList<State>();

		// check password of password manager
		if (!isCheckPasswordBuild()) {
			if (password.length() < 1) {
				validationList.add(State.TOO_SHORT);
			}
			return validationList;
		}

		int lowercaseCount = 0;
		int uppercaseCount = 0;
		int numberCount = 0;
		int symbolCount = 0;
		Set<Character> specialCharUsed = new HashSet<Character>();
		// Lowercase is tested first, then uppercase, then digit; everything else, including spaces
		// and letters without case, counts as a symbol. "aB3!!" gives 1 lowercase, 1 uppercase, 1
		// digit, 2 symbols and specialCharUsed {'!'}.
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);

			if (Character.isLowerCase(c))
				lowercaseCount++;
			else if (Character.isUpperCase(c))
				uppercaseCount++;
			else if (Character.isDigit(c))
				numberCount++;
			else {
				symbolCount++;
				specialCharUsed.add(c);
			}
		}

		// An empty password with minLenght above 0 and empty passwords disallowed gets both
		// TOO_SHORT and EMPTY_PASSWORD.
		if (password.length() < minLenght) {
			validationList.add(State.TOO_SHORT);
		}

		// With maxLenght 8 a nine-character password gives TOO_LONG; with maxLenght 0 no length is
		// too long.
		if (maxLenght != 0 && password.length() > maxLenght) {
			validationList.add(State.TOO_LONG);
		}

		if (allowEmptyPassword == false && password.length() == 0) {
			validationList.add(State.EMPTY_PASSWORD);
		}

		// The minimum applies only to an allowed class, and a disallowed class is only checked for
		// absence. Lowercase allowed with minimum 2 and "aB3" gives LOWER_CASE_POLICY_MIN_NUMBER.
		if (lowerCase != null && lowerCase.isAllowed() && lowercaseCount < lowerCase.getMin()) {
			validationList.add(State.LOWER_CASE_POLICY_MIN_NUMBER);
		}

		// check if lower case is not allowed
		if (lowerCase != null && !lowerCase.isAllowed() && lowercaseCount > 0)
			validationList.add(State.LOWER_CASE_POLICY_NOT_ALLOWED);

		if (upperCase != null && upperCase.isAllowed() && uppercaseCount < upperCase.getMin()) {
			validationList.add(State.UPPER_CASE_POLICY_MIN_NUMBER);
		}

		// check if upper case is not allowed
		if (upperCase != null && !upperCase.isAllowed() && uppercaseCount > 0)
			validationList.add(State.UPPER_CASE_POLICY_NOT_ALLOWED);

		if (number != null && number.isAllowed() && numberCount < number.getMin()) {
			validationList.add(State.NUMBER_POLICY_MIN_NUMBER);
		}

		// check if number is not allowed
		if (number != null && !number.isAllowed() && numberCount > 0) {
			validationList.add(State.NUMBER_POLICY_NOT_ALLOWED);
		}

		// Runs whatever the class policies are, even when all four are null.
		if (PasswordPolicyUtil.checkRepeteadChar(password, this.maxRepeatedChar, this.repeatedCharCaseSensitive)) {
			validationList.add(State.MAX_REPEATED_CHAR_EXEEDED);
		}

		// check if special symbols are not allowed
		if (specialChar != null && !specialChar.isAllowed() && specialCharUsed.size() > 0) {
			validationList.add(State.SPECIAL_CHARS_POLICY_NOT_ALLOWED);
		}

		// The disabled-character scan runs only once the symbol minimum is met, so a password
		// short of symbols never also gets SPECIAL_CHARS_POLICY. One entry is added for each
		// disabled character present: with disabled {'!','#'} and minimum 2, "a!#" yields two
		// SPECIAL_CHARS_POLICY entries.
		if (specialChar != null && specialChar.isAllowed()) {
			if (symbolCount < specialChar.getMin()) {
				validationList.add(State.SPECIAL_CHARS_POLICY_TOO_SHORT);
			} else {
				// The loop needs getDisabledChars to return a non-null set.
				HashSet<Character> disabled = specialChar.getDisabledChars();
				for (Character character : disabled) {
					if (specialCharUsed.contains(character)) {
						validationList.add(State.SPECIAL_CHARS_POLICY);
					}
				}
			}
		}

		return validationList;
	}

	/**
	 * Always throws, passing a null message, which only the PASSWORD_RULE case reads.
	 */
	public static void throwsException(State status) throws PWDException {
		throwsException(status, null);
	}

	/**
	 * Every path ends in a throw, so this never returns normally. Each State maps to one fixed
	 * PWDException code, the message is used only for PASSWORD_RULE, and VALID, which has no case,
	 * falls to code 0.
	 */
	public static void throwsException(State status, String message) throws PWDException {
		switch (status) {
		case LAST_N_PASSWORD:
			throw new PWDException(37);
		case USER_PERSONAL_DATA:
			throw new PWDException(36);

		case EMPTY_PASSWORD:
			throw new PWDException(41);

		case LOWER_CASE_POLICY_MIN_NUMBER:
			throw new PWDException(33);

		case LOWER_CASE_POLICY_NOT_ALLOWED:
			throw new PWDException(49);

		case NUMBER_POLICY_MIN_NUMBER:
			throw new PWDException(34);

		case NUMBER_POLICY_NOT_ALLOWED:
			throw new PWDException(50);

		case UPPER_CASE_POLICY_MIN_NUMBER:
			throw new PWDException(32);

		case UPPER_CASE_POLICY_NOT_ALLOWED:
			throw new PWDException(48);

		case SPECIAL_CHARS_POLICY_NOT_ALLOWED:
			throw new PWDException(51);

		case SPECIAL_CHARS_POLICY_TOO_SHORT:
			throw new PWDException(35);

		case SPECIAL_CHARS_POLICY:
			throw new PWDException(44);

		case TOO_LONG:
			throw new PWDException(31);

		case TOO_SHORT:
			throw new PWDException(30);

		case DICTIONARY_CONTAINS:
			throw new PWDException(52);

		case DICTIONARY_EXACT:
			throw new PWDException(53);

		case PASSWORD_RULE:
			throw new PWDException(54, message);

		case MAX_REPEATED_CHAR_EXEEDED:
			throw new PWDException(55);

		default:
			throw new PWDException(0);
		}
	}

	/**
	 * Object.clone makes a shallow copy: the copy shares the four policy objects, the custom rule
	 * map and the dictionary set, so changes to any of them show in both. Because the class
	 * implements Cloneable, the catch and the null return are not normally reached.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
		}
		return null;
	}

	public boolean isCheckDictionary() {
		return checkDictionary;
	}

	public void setCheckDictionary(boolean b) {
		this.checkDictionary = b;
	}

	/**
	 * Adding a name already present leaves the set unchanged.
	 */
	public void setPwdCfgWithDictionary(String pwdCfgName) {
		pwdCfgsWithDictionary.add(pwdCfgName);
	}

	public void setPwdCfgsWithDictionary(Set<String> pwdCfgNames) {
		pwdCfgsWithDictionary.addAll(pwdCfgNames);
	}

	/**
	 * Returns the live set, so changes made through it alter this policy.
	 */
	public Set<String> getPwdCfgsWithDictionary() {
		return pwdCfgsWithDictionary;
	}

	public boolean isAdminPasswordPolicyCheckEnabled() {
		return adminPasswordPolicyCheckEnabled;
	}

	public void setAdminPasswordPolicyCheckEnabled(boolean adminPasswordPolicyCheckEnabled) {
		this.adminPasswordPolicyCheckEnabled = adminPasswordPolicyCheckEnabled;
	}

}
