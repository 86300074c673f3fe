/*
 * Administrative operations of the password service, each running on the caller's connection
 * through a ChallengeDAO or PwdCfgDAO built for that call. Most operations first resolve an
 * account configuration with findPwdcfg and then read or write its rows through the DAO's cmdHome.
 * A null argument to findPwdcfg stands for the realm's own configuration. Challenges are linked to
 * their I18n messages only by a shared localization code, so creating, updating and deleting a
 * challenge also touches the messages with that code. The operations that wrap their work in
 * try/catch pass any failure to ExceptionChecker.check and, if that returns, throw
 * BackendException(0); the policy and locale readers do not wrap.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.ibm.localizationservice.backend.hbean.I18nMessage;
import com.ibm.passwordservice.backend.dao.ChallengeDAO;
import com.ibm.passwordservice.backend.hbean.Challenge;
import com.ibm.passwordservice.backend.hbean.ChallengeAnswer;
import com.jaldefen.localizationservice.common.bean.I18nMessageBean;
import com.jaldefen.passwordservice.common.bean.ChallengeBean;
import com.jaldefen.passwordservice.common.policies.PasswordMergeResult;
import com.jaldefen.passwordservice.common.policies.PasswordPolicy;
import com.jaldefen.passwordservice.common.policies.PasswordPolicyHelper;
import com.jaldefen.passwordservice.common.policies.PasswordPolicyUtil;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.PwdCfgDAO;
import com.jaldefen.profilemanager.backend.hbean.Language;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.interfaces.IAdminPasswordServiceDirect;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Administration of the password service: account configurations and their properties and
 * accounts, the challenge questions with their texts in every language, and the password
 * policies of configurations, alone or merged.
 */
@Direct(name = "passwordServiceAdmin")
public class AdminPasswordServiceDirect extends AGCoreDirect implements IAdminPasswordServiceDirect {

	/**
	 * Creates a fresh DAO for every call and binds it with setDAO to the caller's connection, so
	 * its queries use that connection and its logger.
	 */
	private ChallengeDAO challengeDao(DAO connDao) {
		ChallengeDAO dao = new ChallengeDAO(connDao.getLogger());
		dao.setDAO(connDao);
		return dao;
	}

	/**
	 * Starts from the number of challenges plus one and increases it while any challenge already
	 * uses that code, rescanning the whole collection after each hit. For example, with
	 * challenge.1 and challenge.3 the size is 2, so 3 is tried, found taken, and challenge.4 is
	 * returned; an empty collection yields challenge.1.
	 */
	private String nextChallengeCode(Collection<? extends Challenge> challenges) {
		int n = challenges.size() + 1;
		boolean taken = true;
		while (taken) {
			taken = false;
			for (Challenge c : challenges)
				if (("challenge." + n).equals(c.getLocalizationCode())) {
					taken = true;
					n++;
					break;
				}
		}
		return "challenge." + n;
	}

	/**
	 * Same pattern as challengeDao: a new PwdCfgDAO per call, bound to the caller's connection.
	 */
	private PwdCfgDAO pwdCfgDao(DAO connDao) {
		PwdCfgDAO dao = new PwdCfgDAO(connDao.getLogger());
		dao.setDAO(connDao);
		return dao;
	}

	@Override
	public BeanList<PwdCfgBean> findPasswordCfg(PwdCfgBean bean, Paging paging, DAO connDao) throws BackendException {
		try {
			BeanList<PwdCfgBean> bl = new BeanList<PwdCfgBean>();
			// A null bean is replaced by an empty PwdCfgBean filter; each result is cast to
			// PwdCfgBean, and a failing cast ends in the catch below.
			for (Object o : pwdCfgDao(connDao).findAB(bean == null ? new PwdCfgBean() : bean, paging))
				bl.add((PwdCfgBean) o);
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Only callers holding MODIFY_REALM_SETTINGS reach this; the whole update is left to
	 * PwdCfgDAO.
	 */
	@Override
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public void updatePasswordCfg(PwdCfgBean bean, DAO connDao) throws BackendException {
		try {
			pwdCfgDao(connDao).updatePwdCfg(bean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * The properties of the account configuration (by id or name), filtered by name and value.
	 */
	@Override
	public BeanList<PropertyBean> findPasswordCfgProperties(PropertyBean filterProperty, PwdCfgBean filterPwdConfig, DAO connDao)
			throws BackendException {
		try {
			// The filter is first resolved to the stored configuration and converted back to a
			// bean, so the property lookup receives the stored record rather than the caller's
			// partial filter.
			PwdCfgBean pwdCfgBean = (PwdCfgBean) getConverter().HB2AB(challengeDao(connDao).findPwdcfg(filterPwdConfig));
			return pwdCfgDao(connDao).findPwdCfgProperties(filterProperty, pwdCfgBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public void updatePwdCfgProperties(BeanList<PropertyBean> properties, PwdCfgBean pwdCfgBean, DAO connDao) throws BackendException {
		try {
			pwdCfgDao(connDao).updatePwdCfgProperties(properties, pwdCfgBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * The accounts of the account configuration, filtered by filterBean.
	 */
	@Override
	public BeanList<AccountBean> findPasswordManagement(PwdCfgBean bean, AccountBean filterBean, Paging paging, DAO connDao)
			throws BackendException {
		try {
			ChallengeDAO dao = challengeDao(connDao);
			// A null filter becomes an empty AccountBean. After conversion, the configuration is
			// set on the criteria so only accounts of that configuration match.
			Pwdmanagement filter = (Pwdmanagement) getConverter().AB2HB(filterBean == null ? new AccountBean() : filterBean);
			filter.setPwdcfg(dao.findPwdcfg(bean));
			// With no paging, the unpaged findByCriteria is used; otherwise the paged overload is
			// used.
			List<?> list = (paging == null) ? dao.getCntSQL().cmdHome.findByCriteria(filter) : dao.getCntSQL().cmdHome.findByCriteria(filter, paging);
			return getConverter().list2BeanList(list);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	public void updatePasswordManagement(AccountBean accountBean, DAO connDao) throws BackendException {
		try {
			pwdCfgDao(connDao).updateAB(accountBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * The challenges of the account configuration with the bean's status (every status for ALL),
	 * with their text in the bean's locale.
	 */
	@Override
	public BeanList<ChallengeBean> findChallenge(ChallengeBean bean, PwdCfgBean ruleTypeBean, Paging paging, DAO connDao)
			throws BackendException {
		try {
			ChallengeDAO dao = challengeDao(connDao);
			// A null status means no status filter, and ALL is mapped to null for that reason.
			Long status = (bean == null || ChallengeBean.Status.ALL.getValue().equals(bean.getStatus())) ? null : bean.getStatus();
			// Locale strings use underscores, for example "en_US", which becomes "en-US" so
			// forLanguageTag yields the en_US locale; without a locale, null is passed on to
			// toBean.
			Locale locale = (bean == null || bean.getLocale() == null) ? null : Locale.forLanguageTag(bean.getLocale().replace('_', '-'));
			BeanList<ChallengeBean> bl = new BeanList<ChallengeBean>();
			// The localization code, when given, is matched here in memory against each challenge
			// of the configuration.
			for (Challenge c : dao.findChallenges(dao.findPwdcfg(ruleTypeBean), status))
				if (bean == null || bean.getLocalization_code() == null || bean.getLocalization_code().equals(c.getLocalizationCode()))
					bl.add(dao.toBean(c, locale));
			// The paging is only attached to the result; the list holds every matching challenge.
			bl.setPaging(paging);
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	public BeanList<I18nMessageBean> findChallengeAllLanguages(ChallengeBean challengeBean, DAO connDao) throws BackendException {
		try {
			ChallengeDAO dao = challengeDao(connDao);
			// The lookup runs against the realm's own configuration. If no stored challenge
			// matches (no key), the code in the bean is used, so messages can be listed for a code
			// that has no challenge yet.
			Challenge challenge = dao.findChallenge(challengeBean, dao.findPwdcfg(null));
			String code = (challenge.getKey() != null) ? challenge.getLocalizationCode() : challengeBean.getLocalization_code();
			BeanList<I18nMessageBean> bl = new BeanList<I18nMessageBean>();
			// Each stored message is copied field by field into a new I18nMessageBean.
			for (I18nMessage m : dao.findMessages(code)) {
				I18nMessageBean mb = new I18nMessageBean();
				mb.setLocalization_code(m.getLocalizationCode());
				mb.setLanguage_code(m.getLanguageCode());
				mb.setLanguage_country(m.getLanguageCountry());
				mb.setMessage(m.getMessage());
				bl.add(mb);
			}
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * A new active challenge of the account configuration, with the localization code of its
	 * messages (or "challenge." and the next number) and the messages.
	 */
	@Override
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public ChallengeBean createChallenge(PwdCfgBean filterPwdConfig, BeanList<I18nMessageBean> messages, DAO connDao)
			throws BackendException {
		try {
			ChallengeDAO dao = challengeDao(connDao);
			Pwdcfg pwdcfg = dao.findPwdcfg(filterPwdConfig);
			// The code comes from the first message when it has one; otherwise a free challenge.N
			// code is generated among every challenge of the configuration, whatever its status.
			String code = (messages != null && !messages.isEmpty() && messages.get(0).getLocalization_code() != null)
					? messages.get(0).getLocalization_code() : nextChallengeCode(dao.findChallenges(pwdcfg, null));
			Challenge challenge = new Challenge();
			challenge.setPwdcfg(pwdcfg);
			challenge.setLocalizationCode(code);
			challenge.setStatus(ChallengeBean.Status.ACTIVE.getValue());
			// The challenge row is written before its messages are saved under the same code.
			dao.getCntSQL().cmdHome.saveORupdate(challenge);
			dao.saveMessages(code, messages);
			return dao.toBean(challenge, null);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Stores the challenge (by id, else by localization code of the realm's own configuration,
	 * added when missing) with its status and messages.
	 */
	@Override
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public void updateChallenge(ChallengeBean bean, BeanList<I18nMessageBean> messages, DAO connDao) throws BackendException {
		try {
			ChallengeDAO dao = challengeDao(connDao);
			// Updates always resolve against the realm's own configuration, never a caller-chosen
			// one.
			Pwdcfg pwdcfg = dao.findPwdcfg(null);
			Challenge challenge = dao.findChallenge(bean, pwdcfg);
			// Only a new challenge (no key yet) is attached to the configuration; a stored one
			// keeps its own.
			if (challenge.getKey() == null)
				challenge.setPwdcfg(pwdcfg);
			// Null fields in the bean leave the stored localization code and status unchanged.
			if (bean.getLocalization_code() != null)
				challenge.setLocalizationCode(bean.getLocalization_code());
			if (bean.getStatus() != null)
				challenge.setStatus(bean.getStatus());
			dao.getCntSQL().cmdHome.saveORupdate(challenge);
			// Messages are saved under the challenge's code after any change above, so a renamed
			// code gets them.
			dao.saveMessages(challenge.getLocalizationCode(), messages);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Deletes the challenge with the accounts' answers to it and its messages.
	 */
	@Override
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public void deleteChallenge(ChallengeBean bean, DAO connDao) throws BackendException {
		try {
			ChallengeDAO dao = challengeDao(connDao);
			Challenge challenge = dao.findChallenge(bean, dao.findPwdcfg(null));
			// A challenge that is not stored is silently ignored rather than treated as an error.
			if (challenge.getKey() == null)
				return;
			// Answers reference the challenge, so they are found by it and deleted first; then the
			// messages sharing its code are deleted, and the challenge itself last.
			ChallengeAnswer answer = new ChallengeAnswer();
			answer.setChallenge(challenge);
			for (Object o : dao.getCntSQL().cmdHome.findByCriteria(answer))
				dao.getCntSQL().cmdHome.delete((ChallengeAnswer) o);
			for (I18nMessage m : dao.findMessages(challenge.getLocalizationCode()))
				dao.getCntSQL().cmdHome.delete(m);
			dao.getCntSQL().cmdHome.delete(challenge);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * The policy of the realm's own account configuration (id 1).
	 */
	@Override
	public PasswordPolicy getSystemPasswordPolicy(DAO connDao) throws BackendException {
		// Unlike the CRUD methods, the policy readers do not wrap DAO failures in a catch.
		ChallengeDAO dao = challengeDao(connDao);
		return dao.getPasswordPolicy(dao.findPwdcfg(null));
	}

	@Override
	public PasswordPolicy getPasswordPolicy(PwdCfgBean bean, DAO connDao) throws BackendException {
		ChallengeDAO dao = challengeDao(connDao);
		return dao.getPasswordPolicy(dao.findPwdcfg(bean));
	}

	/**
	 * The password policy that the account configuration shares, the realm's own policy when it
	 * shares none.
	 */
	@Override
	public PasswordPolicy getPwdPolicy(PwdCfgBean bean, DAO connDao) throws BackendException {
		ChallengeDAO dao = challengeDao(connDao);
		Pwdcfg pwdcfg = dao.findPwdcfg(bean);
		// A configuration with no policy of its own falls back to the realm's configuration.
		return dao.getPasswordPolicy(pwdcfg.getPwdPolicy() != null ? pwdcfg : dao.findPwdcfg(null));
	}

	@Override
	public PasswordPolicy getMergedPasswordPolicies(List<PwdCfgBean> profiles, DAO connDao) throws BackendException {
		ChallengeDAO dao = challengeDao(connDao);
		List<PasswordPolicy> policies = new ArrayList<PasswordPolicy>();
		// One policy per bean, in list order, is passed to mergePolicies as an array.
		for (PwdCfgBean bean : profiles)
			policies.add(dao.getPasswordPolicy(dao.findPwdcfg(bean)));
		return PasswordPolicyUtil.mergePolicies(policies.toArray(new PasswordPolicy[policies.size()]));
	}

	/**
	 * The languages of the realm that are on (status 1).
	 */
	@Override
	public List<Locale> getAllSupportedLocale(DAO connDao) throws BackendException {
		// Only languages with status 1 are read, and each code has its underscores turned into
		// hyphens for forLanguageTag.
		Language filter = new Language();
		filter.setStatus(1L);
		List<Locale> locales = new ArrayList<Locale>();
		for (Object o : connDao.getCntSQL().cmdHome.findByCriteria(filter))
			locales.add(Locale.forLanguageTag(((Language) o).getCode().replace('_', '-')));
		return locales;
	}

	/**
	 * Merges the policies of the account configurations, telling which configurations conflict.
	 */
	@Override
	public PasswordMergeResult mergePasswordPolicies(List<PwdCfgBean> pwdCfsBeans, DAO connDao) throws BackendException {
		ChallengeDAO dao = challengeDao(connDao);
		// The LinkedHashMap keeps the input order. If two configurations share a name, the later
		// entry replaces the earlier one while both policies stay in the list.
		Map<String, PwdCfgBean> byName = new LinkedHashMap<String, PwdCfgBean>();
		List<PasswordPolicy> policies = new ArrayList<PasswordPolicy>();
		for (PwdCfgBean bean : pwdCfsBeans) {
			Pwdcfg pwdcfg = dao.findPwdcfg(bean);
			byName.put(pwdcfg.getName(), (PwdCfgBean) getConverter().HB2AB(pwdcfg));
			policies.add(dao.getPasswordPolicy(pwdcfg));
		}
		return new PasswordPolicyHelper(byName, policies).mergePolicies();
	}
}
