package com.ibm.passwordservice.backend.dao;

import com.ibm.localizationservice.backend.dao.LocalizationDAO;
import com.ibm.localizationservice.backend.hbean.I18nMessage;
import com.ibm.passwordservice.backend.hbean.Challenge;
import com.ibm.passwordservice.backend.hbean.ChallengeAnswer;
import com.ibm.passwordservice.backend.hbean.PwdPolicy;
import com.ibm.passwordservice.backend.hbean.PwdPolicyWord;
import com.jaldefen.logger.ILogger;
import com.jaldefen.localizationservice.common.bean.I18nMessageBean;
import com.jaldefen.passwordservice.common.bean.ChallengeBean;
import com.jaldefen.passwordservice.common.bean.PwdPolicyBean;
import com.jaldefen.passwordservice.common.policies.PasswordPolicy;
import com.jaldefen.passwordservice.common.policies.PasswordPolicy.State;
import com.jaldefen.passwordservice.common.policies.PasswordPolicyUtil;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfgcnt;
import com.jaldefen.profilemanager.backend.hbean.Pwddictionary;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.HashUtil;

import common.errorhandling.ErrorTable;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The password service's data: checks of passwords against the password policy of their account
 * configurations (or of the password policy that these share): the syntax rules of the
 * properties, the user's personal data, the dictionary and the last passwords of the account;
 * the challenge questions of the configurations and the accounts' answers.
 */
public class ChallengeDAO extends SQLH {

	/** Length of one entry of an account's last passwords: "{SHA-256}" and a Base64 digest. */
	private static final int LAST_PWD_ENTRY = 53;

	/** Iterations of the PBKDF2 key of a challenge answer. */
	private static final int ANSWER_ITERATIONS = 600000;

	public ChallengeDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Validates the password for each account; the states that it breaks, none when it is valid.
	 */
	public Map<State, String> validatePassword(UserBean userBean, String password, List<AccountBean> accounts,
			boolean skipHistoryCheck) throws BackendException {
		Map<State, String> errors = new LinkedHashMap<State, String>();
		if (accounts == null)
			return errors;
		for (AccountBean account : accounts) {
			Pwdcfg pwdcfg = new Pwdcfg(account.getPwdcfg_id() == null ? 1L : account.getPwdcfg_id());
			pwdcfg = (Pwdcfg) cntSQL.cmdHome.checkID(pwdcfg, true);
			PasswordPolicy policy = getPasswordPolicy(pwdcfg);
			List<String> words = (pwdcfg.getPwdPolicy() != null) ? policyWords(pwdcfg.getPwdPolicy()) : pwdcfgWords(pwdcfg);
			for (State state : policy.validate(password == null ? "" : password))
				errors.put(state, pwdcfg.getName());
			if (policy.isCheckPersonalData() && containsPersonalData(password, userBean))
				errors.put(State.USER_PERSONAL_DATA, pwdcfg.getName());
			if (policy.isCheckDictionary())
				checkDictionary(password, words, pwdcfg.getName(), errors);
			if (!skipHistoryCheck && policy.getLastNPassword() > 0 && inLastPasswords(password, account, policy.getLastNPassword()))
				errors.put(State.LAST_N_PASSWORD, pwdcfg.getName());
		}
		return errors;
	}

	/**
	 * The policy of an account configuration: that of the password policy it shares, if any,
	 * else the one its own properties make.
	 */
	public PasswordPolicy getPasswordPolicy(Pwdcfg pwdcfg) throws BackendException {
		if (pwdcfg.getPwdPolicy() != null) {
			PwdPolicyDAO policyDao = new PwdPolicyDAO(logger);
			policyDao.setDAO(this);
			return policyDao.getPasswordPolicy((PwdPolicyBean) converter.HB2AB(pwdcfg.getPwdPolicy()));
		}
		return PasswordPolicyUtil.getPasswordPolicy((PwdCfgBean) converter.HB2AB(pwdcfg), properties(pwdcfg));
	}

	/**
	 * The properties of an account configuration by name.
	 */
	public Map<String, String> getProperties(Pwdcfg pwdcfg) throws BackendException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (PropertyBean p : properties(pwdcfg))
			map.put(name(p), p.getValue());
		return map;
	}

	/**
	 * The account configuration of the bean (by id, else by name), the realm's own (id 1) when
	 * the bean names none.
	 */
	public Pwdcfg findPwdcfg(PwdCfgBean pwdCfgBean) throws BackendException {
		Pwdcfg pwdcfg = new Pwdcfg();
		if (pwdCfgBean != null && pwdCfgBean.getId() != null)
			pwdcfg.setId(pwdCfgBean.getId());
		else if (pwdCfgBean != null && pwdCfgBean.getName() != null)
			pwdcfg.setName(pwdCfgBean.getName());
		else
			pwdcfg.setId(1L);
		return (Pwdcfg) cntSQL.cmdHome.checkID(pwdcfg, true);
	}

	/**
	 * The account of the bean: by id, else by its code on the account configuration that the bean
	 * names (id or name; the realm's own when none).
	 */
	public Pwdmanagement findAccount(AccountBean account) throws BackendException {
		Pwdmanagement pwdMan = new Pwdmanagement();
		if (account.getId() != null && account.getId() > 0) {
			pwdMan.setId(account.getId());
		} else {
			PwdCfgBean pwdCfgBean = new PwdCfgBean();
			pwdCfgBean.setId(account.getPwdcfg_id());
			pwdCfgBean.setName(account.getPwdcfg_name());
			pwdMan.setCode(account.getCode());
			pwdMan.setPwdcfg(findPwdcfg(pwdCfgBean));
		}
		return (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, true);
	}

	/**
	 * The challenges of an account configuration, only those with the given status unless it is
	 * null.
	 */
	public List<Challenge> findChallenges(Pwdcfg pwdcfg, Long status) throws BackendException {
		Challenge challenge = new Challenge();
		challenge.setPwdcfg(pwdcfg);
		challenge.setStatus(status);
		List<Challenge> list = new ArrayList<Challenge>();
		for (Object o : cntSQL.cmdHome.findByCriteria(challenge))
			list.add((Challenge) o);
		return list;
	}

	/**
	 * The challenge with the bean's id, else with its localization code on the account
	 * configuration; one not stored yet when there is none.
	 */
	public Challenge findChallenge(ChallengeBean bean, Pwdcfg pwdcfg) throws BackendException {
		Challenge challenge = new Challenge();
		if (bean.getId() != null) {
			challenge.setId(bean.getId());
		} else {
			challenge.setPwdcfg(pwdcfg);
			challenge.setLocalizationCode(bean.getLocalization_code());
		}
		return (Challenge) cntSQL.cmdHome.checkID(challenge, false);
	}

	public List<ChallengeAnswer> findAnswers(Pwdmanagement pwdMan) throws BackendException {
		ChallengeAnswer answer = new ChallengeAnswer();
		answer.setPwdmanagement(pwdMan);
		List<ChallengeAnswer> list = new ArrayList<ChallengeAnswer>();
		for (Object o : cntSQL.cmdHome.findByCriteria(answer))
			list.add((ChallengeAnswer) o);
		return list;
	}

	/**
	 * Stores the answer of the account to the challenge, replacing the one it had.
	 */
	public void saveAnswer(Pwdmanagement pwdMan, Challenge challenge, String answer) throws BackendException {
		ChallengeAnswer stored = new ChallengeAnswer();
		stored.setPwdmanagement(pwdMan);
		stored.setChallenge(challenge);
		stored = (ChallengeAnswer) cntSQL.cmdHome.checkID(stored, false);
		stored.setPwdmanagement(pwdMan);
		stored.setChallenge(challenge);
		stored.setAnswer(hashAnswer(answer));
		cntSQL.cmdHome.saveORupdate(stored);
	}

	/**
	 * Answers are compared ignoring case and the blanks around them, and stored as "{PBKDF2}", the
	 * Base64 of a random salt of their own, ":" and the Base64 of the PBKDF2WithHmacSHA256 key.
	 */
	public String hashAnswer(String answer) throws BackendException {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return "{PBKDF2}" + Base64.getEncoder().encodeToString(salt) + ":" + Base64.getEncoder().encodeToString(answerKey(answer, salt));
	}

	/** Whether the answer is the one stored by hashAnswer. */
	public boolean checkAnswer(String answer, String stored) throws BackendException {
		String[] saltAndKey = stored.substring("{PBKDF2}".length()).split(":");
		return MessageDigest.isEqual(Base64.getDecoder().decode(saltAndKey[1]), answerKey(answer, Base64.getDecoder().decode(saltAndKey[0])));
	}

	private byte[] answerKey(String answer, byte[] salt) throws BackendException {
		try {
			PBEKeySpec spec = new PBEKeySpec((answer == null ? "" : answer.trim().toUpperCase()).toCharArray(), salt, ANSWER_ITERATIONS, 256);
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		} catch (Exception e) {
			if (logger != null)
				logger.error("hash PBKDF2WithHmacSHA256", e);
			throw new BackendException(ErrorTable.PWDALG_UNEXPECTED_ERROR);
		}
	}

	/**
	 * The challenge as a bean with its text in the locale (in the first language that has one when
	 * the locale has none).
	 */
	public ChallengeBean toBean(Challenge challenge, Locale locale) throws BackendException {
		ChallengeBean bean = new ChallengeBean();
		bean.setId(challenge.getId());
		bean.setStatus(challenge.getStatus());
		bean.setLocalization_code(challenge.getLocalizationCode());
		LocalizationDAO localization = new LocalizationDAO(logger);
		localization.setDAO(this);
		String text = (locale == null) ? null : localization.findI18nMessage(challenge.getLocalizationCode(), locale);
		if (text == null) {
			I18nMessage filter = new I18nMessage();
			filter.setLocalizationCode(challenge.getLocalizationCode());
			List<?> messages = cntSQL.cmdHome.findByCriteria(filter);
			bean.setLocalizationMissing(true);
			if (!messages.isEmpty())
				text = ((I18nMessage) messages.get(0)).getMessage();
		}
		bean.setChallenge(text);
		bean.setLocale(locale == null ? null : locale.toString());
		return bean;
	}

	/**
	 * The messages of a localization code in every language.
	 */
	public List<I18nMessage> findMessages(String localizationCode) throws BackendException {
		I18nMessage filter = new I18nMessage();
		filter.setLocalizationCode(localizationCode);
		List<I18nMessage> list = new ArrayList<I18nMessage>();
		for (Object o : cntSQL.cmdHome.findByCriteria(filter))
			list.add((I18nMessage) o);
		return list;
	}

	/**
	 * Stores the messages of a localization code, one per language and country.
	 */
	public void saveMessages(String localizationCode, List<I18nMessageBean> messages) throws BackendException {
		if (messages == null)
			return;
		for (I18nMessageBean m : messages) {
			I18nMessage stored = new I18nMessage();
			stored.setLocalizationCode(localizationCode);
			stored.setLanguageCode(m.getLanguage_code());
			stored.addCriteria("languageCountry", m.getLanguage_country(), m.getLanguage_country() == null ? Bean.IS_NULL : Bean.EQUALS);
			List<?> found = cntSQL.cmdHome.findByCriteria(stored);
			I18nMessage message = found.isEmpty() ? new I18nMessage() : (I18nMessage) found.get(0);
			message.setLocalizationCode(localizationCode);
			message.setLanguageCode(m.getLanguage_code());
			message.setLanguageCountry(m.getLanguage_country());
			message.setMessage(m.getMessage());
			cntSQL.cmdHome.saveORupdate(message);
		}
	}

	/**
	 * Checks the default password (PWD_DEFAULT) of the new properties of an account configuration
	 * against the policy that these properties make.
	 */
	public Map<State, String> validateDefaultPassword(BeanList<PropertyBean> properties, PwdCfgBean pwdCfgBean)
			throws BackendException {
		if (pwdCfgBean == null)
			throw new DBMSException(ErrorTable.AB_NULL);
		Pwdcfg pwdcfg = (Pwdcfg) cntSQL.cmdHome.checkID(converter.AB2HB(pwdCfgBean), true);
		PasswordPolicy policy = PasswordPolicyUtil.getPasswordPolicy((PwdCfgBean) converter.HB2AB(pwdcfg), merged(properties(pwdcfg), properties));
		return validateDefault(policy, merged(properties(pwdcfg), properties), pwdcfgWords(pwdcfg), pwdcfg.getName());
	}

	/**
	 * Checks the default password (PWD_DEFAULT) of the new properties of a password policy against
	 * the policy that these properties make.
	 */
	public Map<State, String> validateDefaultPassword(BeanList<PropertyBean> properties, PwdPolicyBean policyBean)
			throws BackendException {
		if (policyBean == null)
			throw new DBMSException(ErrorTable.AB_NULL);
		PwdPolicyDAO policyDao = new PwdPolicyDAO(logger);
		policyDao.setDAO(this);
		PwdPolicy policy = (PwdPolicy) cntSQL.cmdHome.checkID(converter.AB2HB(policyBean), true);
		List<PropertyBean> all = merged(policyDao.findPolicyProperties(null, policyBean), properties);
		PasswordPolicy passwordPolicy = PasswordPolicyUtil.getPasswordPolicy((PwdPolicyBean) converter.HB2AB(policy), all);
		return validateDefault(passwordPolicy, all, policyWords(policy), policy.getName());
	}

	/**
	 * Checks the default password of an account configuration against its new dictionary words.
	 */
	public Map<State, String> validateNewDictionary(PwdCfgBean pwdCfgBean, BeanList words) throws BackendException {
		if (pwdCfgBean == null)
			throw new DBMSException(ErrorTable.AB_NULL);
		Pwdcfg pwdcfg = (Pwdcfg) cntSQL.cmdHome.checkID(converter.AB2HB(pwdCfgBean), true);
		List<PropertyBean> properties = properties(pwdcfg);
		PasswordPolicy policy = PasswordPolicyUtil.getPasswordPolicy((PwdCfgBean) converter.HB2AB(pwdcfg), properties);
		Map<State, String> errors = new LinkedHashMap<State, String>();
		String defaultPassword = value(properties, "PWD_DEFAULT");
		if (policy.isCheckDictionary() && defaultPassword != null)
			checkDictionary(defaultPassword, beanWords(words), pwdcfg.getName(), errors);
		return errors;
	}

	/**
	 * Checks the default password of a password policy against its new dictionary words.
	 */
	public Map<State, String> validateNewDictionary(PwdPolicyBean policyBean, BeanList words) throws BackendException {
		if (policyBean == null)
			throw new DBMSException(ErrorTable.AB_NULL);
		PwdPolicyDAO policyDao = new PwdPolicyDAO(logger);
		policyDao.setDAO(this);
		PwdPolicy policy = (PwdPolicy) cntSQL.cmdHome.checkID(converter.AB2HB(policyBean), true);
		List<PropertyBean> properties = policyDao.findPolicyProperties(null, policyBean);
		PasswordPolicy passwordPolicy = PasswordPolicyUtil.getPasswordPolicy((PwdPolicyBean) converter.HB2AB(policy), properties);
		Map<State, String> errors = new LinkedHashMap<State, String>();
		String defaultPassword = value(properties, "PWD_DEFAULT");
		if (passwordPolicy.isCheckDictionary() && defaultPassword != null)
			checkDictionary(defaultPassword, beanWords(words), policy.getName(), errors);
		return errors;
	}

	private Map<State, String> validateDefault(PasswordPolicy policy, List<PropertyBean> properties, List<String> words, String name) {
		Map<State, String> errors = new LinkedHashMap<State, String>();
		String defaultPassword = value(properties, "PWD_DEFAULT");
		if (defaultPassword == null || defaultPassword.length() == 0)
			return errors;
		for (State state : policy.validate(defaultPassword))
			errors.put(state, name);
		if (policy.isCheckDictionary())
			checkDictionary(defaultPassword, words, name, errors);
		return errors;
	}

	private List<PropertyBean> properties(Pwdcfg pwdcfg) throws BackendException {
		Pwdcfgcnt cnt = new Pwdcfgcnt();
		cnt.setPwdcfg(pwdcfg);
		return converter.list2BeanList(cntSQL.cmdHome.findByCriteria(cnt));
	}

	/** The stored properties with the new ones in place of those of the same name. */
	private static List<PropertyBean> merged(List<PropertyBean> stored, List<PropertyBean> changed) {
		Map<String, PropertyBean> byName = new LinkedHashMap<String, PropertyBean>();
		for (PropertyBean p : stored)
			byName.put(name(p), p);
		if (changed != null)
			for (PropertyBean p : changed)
				byName.put(name(p), p);
		return new ArrayList<PropertyBean>(byName.values());
	}

	private static String name(PropertyBean p) {
		return (p.getPropertyKey_name() == null || p.getPropertyKey_name().length() == 0) ? p.getName() : p.getPropertyKey_name();
	}

	private static String value(List<PropertyBean> properties, String name) {
		for (PropertyBean p : properties)
			if (name.equals(name(p)))
				return p.getValue();
		return null;
	}

	private List<String> pwdcfgWords(Pwdcfg pwdcfg) throws BackendException {
		Pwddictionary word = new Pwddictionary();
		word.setPwdcfg(pwdcfg);
		List<String> words = new ArrayList<String>();
		for (Object o : cntSQL.cmdHome.findByCriteria(word))
			words.add(word(((Pwddictionary) o).getValue(), ((Pwddictionary) o).getName()));
		return words;
	}

	private List<String> policyWords(PwdPolicy policy) throws BackendException {
		PwdPolicyWord word = new PwdPolicyWord();
		word.setPwdPolicy(policy);
		List<String> words = new ArrayList<String>();
		for (Object o : cntSQL.cmdHome.findByCriteria(word))
			words.add(word(((PwdPolicyWord) o).getValue(), ((PwdPolicyWord) o).getName()));
		return words;
	}

	private List<String> beanWords(BeanList words) throws BackendException {
		List<String> list = new ArrayList<String>();
		if (words != null)
			for (Object o : words) {
				Object hb = converter.AB2HB((com.jaldefen.pm.web.bean.AbstractBean) o);
				if (hb instanceof Pwddictionary)
					list.add(word(((Pwddictionary) hb).getValue(), ((Pwddictionary) hb).getName()));
				else if (hb instanceof PwdPolicyWord)
					list.add(word(((PwdPolicyWord) hb).getValue(), ((PwdPolicyWord) hb).getName()));
			}
		return list;
	}

	/** A dictionary entry's word is its value, or its name when it has no value. */
	private static String word(String value, String name) {
		return (value == null || value.length() == 0) ? name : value;
	}

	private static void checkDictionary(String password, List<String> words, String name, Map<State, String> errors) {
		if (password == null)
			return;
		String pwd = password.toUpperCase();
		for (String w : words) {
			if (w == null || w.length() == 0)
				continue;
			String word = w.toUpperCase();
			if (pwd.equals(word))
				errors.put(State.DICTIONARY_EXACT, name);
			else if (pwd.contains(word))
				errors.put(State.DICTIONARY_CONTAINS, name);
		}
	}

	/** Whether the password holds the user's surname, name or code. */
	private static boolean containsPersonalData(String password, UserBean user) {
		if (password == null || user == null)
			return false;
		String pwd = password.toUpperCase();
		for (String data : new String[] { user.getSurname(), user.getName(), user.getCode() })
			if (data != null && data.trim().length() > 0 && pwd.contains(data.trim().toUpperCase()))
				return true;
		return false;
	}

	/**
	 * Whether the password is one of the last n of the account: AccountDAO keeps them, newest
	 * first, as the SHA-256 of the account id and the upper-cased password.
	 */
	private boolean inLastPasswords(String password, AccountBean account, int n) throws BackendException {
		if (password == null || account.getId() == null || account.getId() < 1)
			return false;
		Pwdmanagement pwdMan = new Pwdmanagement();
		pwdMan.setId(account.getId());
		pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, false);
		String last = pwdMan.getLastnpwd();
		if (last == null)
			return false;
		if (last.length() > n * LAST_PWD_ENTRY)
			last = last.substring(0, n * LAST_PWD_ENTRY);
		String hash = new HashUtil(logger).hash((account.getId() + password).toUpperCase(), "SHA-256");
		return last.contains(hash);
	}
}
