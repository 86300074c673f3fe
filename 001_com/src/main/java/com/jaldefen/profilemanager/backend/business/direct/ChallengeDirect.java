package com.jaldefen.profilemanager.backend.business.direct;

import com.ibm.passwordservice.backend.dao.ChallengeDAO;
import com.ibm.passwordservice.backend.hbean.Challenge;
import com.ibm.passwordservice.backend.hbean.ChallengeAnswer;
import com.jaldefen.passwordservice.common.bean.ChallengeBean;
import com.jaldefen.passwordservice.common.bean.ForgotPwdCfgBean;
import com.jaldefen.passwordservice.common.policies.PasswordPolicy;
import com.jaldefen.passwordservice.common.policies.PasswordPolicyUtil;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.interfaces.IChallengeDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.Res;
import common.utils.annotation.Direct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The password service for an account: the challenge questions of forgot password, the ways of
 * forgot password of its configuration, and the checks and generation of passwords against its
 * policy.
 */
@Direct(name = "challengeService")
public class ChallengeDirect extends AGCoreDirect implements IChallengeDirect {

	/** Forgot password ways of an account configuration, each a property set to 1 or not. */
	private static final String[] FORGOT_MODES = { Res.PWDSERVICE_FORGOT_MODE_IMMEDIATE, Res.PWDSERVICE_FORGOT_MODE_EMAIL,
			Res.PWDSERVICE_FORGOT_MODE_EMAIL_WITH_USER_OVERRIDE, Res.PWDSERVICE_FORGOT_MODE_SMS };

	private static final int GENERATE_ATTEMPTS = 20;

	private ChallengeDAO dao(DAO connDao) {
		ChallengeDAO dao = new ChallengeDAO(connDao.getLogger());
		dao.setDAO(connDao);
		return dao;
	}

	/**
	 * PWDSERVICE_NUM_CR_RANDOM of the questions that the account has answered, in random order,
	 * waiting for their answers.
	 */
	@Override
	public BeanList<ChallengeBean> getChallenges(AccountBean account, Locale locale, DAO connDao) throws BackendException {
		try {
			ChallengeDAO dao = dao(connDao);
			Pwdmanagement pwdMan = dao.findAccount(account);
			Map<String, String> properties = dao.getProperties(pwdMan.getPwdcfg());
			List<ChallengeAnswer> answers = new ArrayList<ChallengeAnswer>();
			for (ChallengeAnswer a : dao.findAnswers(pwdMan))
				if (ChallengeBean.Status.ACTIVE.getValue().equals(a.getChallenge().getStatus()))
					answers.add(a);
			Collections.shuffle(answers);
			int asked = number(properties.get(Res.PWDSERVICE_NUM_CR_RANDOM), answers.size());
			long remaining = remainingAttempts(pwdMan, properties);
			BeanList<ChallengeBean> bl = new BeanList<ChallengeBean>();
			for (ChallengeAnswer a : answers.subList(0, Math.min(asked, answers.size()))) {
				ChallengeBean bean = dao.toBean(a.getChallenge(), locale);
				bean.setResponseStatus(ChallengeBean.ResponseStatus.WAITING_FOR_RESPONSE);
				bean.setRemainingAttempts(remaining);
				bl.add(bean);
			}
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Every active question of the account's configuration.
	 */
	@Override
	public BeanList<ChallengeBean> getAllChallenges(AccountBean account, Locale locale, DAO connDao) throws BackendException {
		try {
			ChallengeDAO dao = dao(connDao);
			PwdCfgBean pwdCfgBean = new PwdCfgBean();
			pwdCfgBean.setId(account.getPwdcfg_id());
			pwdCfgBean.setName(account.getPwdcfg_name());
			Pwdcfg pwdcfg = dao.findPwdcfg(pwdCfgBean);
			BeanList<ChallengeBean> bl = new BeanList<ChallengeBean>();
			for (Challenge c : dao.findChallenges(pwdcfg, ChallengeBean.Status.ACTIVE.getValue()))
				bl.add(dao.toBean(c, locale));
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Checks the answers against the account's: each is VALID or INVALID. With fewer right answers
	 * than PWDSERVICE_NUM_CORRECT_ANSWER the attempt counts as failed; once PWDSERVICE_NUM_ATTEMPTS
	 * attempts have failed, every answer is INVALID.
	 */
	@Override
	public BeanList<ChallengeBean> postChallenges(AccountBean account, BeanList<ChallengeBean> answers, DAO connDao)
			throws BackendException {
		try {
			ChallengeDAO dao = dao(connDao);
			Pwdmanagement pwdMan = dao.findAccount(account);
			Map<String, String> properties = dao.getProperties(pwdMan.getPwdcfg());
			boolean blocked = remainingAttempts(pwdMan, properties) <= 0;
			List<ChallengeAnswer> stored = dao.findAnswers(pwdMan);
			int right = 0;
			List<Object> counted = new ArrayList<Object>();
			for (ChallengeBean bean : answers) {
				boolean valid = false;
				for (ChallengeAnswer a : stored)
					if (a.getChallenge().getKey().equals(bean.getId()))
						valid = a.getAnswer() != null && dao.checkAnswer(bean.getAnswer(), a.getAnswer());
				if (valid && !counted.contains(bean.getId())) {
					counted.add(bean.getId());
					right++;
				}
				bean.setResponseStatus(valid && !blocked ? ChallengeBean.ResponseStatus.VALID : ChallengeBean.ResponseStatus.INVALID);
			}
			int needed = number(properties.get(Res.PWDSERVICE_NUM_CORRECT_ANSWER), answers.size());
			long failed = pwdMan.getChallengeFailedAttempts() == null ? 0 : pwdMan.getChallengeFailedAttempts();
			pwdMan.setChallengeCounter((pwdMan.getChallengeCounter() == null ? 0 : pwdMan.getChallengeCounter()) + 1);
			if (!blocked && right >= needed && !answers.isEmpty()) {
				pwdMan.setChallengeFailedAttempts(0L);
			} else {
				pwdMan.setChallengeFailedAttempts(failed + 1);
				for (ChallengeBean bean : answers)
					bean.setResponseStatus(ChallengeBean.ResponseStatus.INVALID);
			}
			dao.getCntSQL().cmdHome.saveORupdate(pwdMan);
			long remaining = remainingAttempts(pwdMan, properties);
			for (ChallengeBean bean : answers) {
				bean.setAnswer(null);
				bean.setRemainingAttempts(remaining);
			}
			return answers;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * No SMS gateway is joined to this installation: the message is written to the log of the
	 * account's realm.
	 */
	@Override
	public void sendSms(AccountBean account, String message, DAO connDao) {
		connDao.getLogger().info("SMS to account " + account.getCode() + ": " + message);
	}

	/**
	 * The ways of forgot password (PWDSERVICE_FORGOT_MODE_*) of the account configuration and
	 * whether each is on.
	 */
	@Override
	public List<ForgotPwdCfgBean> getNotificationConfig(PwdCfgBean pwdCfgBean, DAO connDao) throws BackendException {
		try {
			ChallengeDAO dao = dao(connDao);
			Map<String, String> properties = dao.getProperties(dao.findPwdcfg(pwdCfgBean));
			List<ForgotPwdCfgBean> list = new ArrayList<ForgotPwdCfgBean>();
			for (String mode : FORGOT_MODES) {
				ForgotPwdCfgBean bean = new ForgotPwdCfgBean();
				bean.setKey(mode);
				bean.setValue("1".equals(properties.get(mode)));
				list.add(bean);
			}
			return list;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Keeps the token of a password reset on the account.
	 */
	@Override
	public void storeAuthToken(AccountBean account, String tokenId, DAO connDao) throws BackendException {
		try {
			ChallengeDAO dao = dao(connDao);
			Pwdmanagement pwdMan = dao.findAccount(account);
			pwdMan.setAuthToken(tokenId);
			dao.getCntSQL().cmdHome.saveORupdate(pwdMan);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Checks a password against the realm's own account configuration: its policy, the user id as
	 * personal data and the given last passwords.
	 */
	@Deprecated
	@Override
	public Map<PasswordPolicy.State, String> validatePassword(String password, String userId, List<String> history, DAO connDao)
			throws BackendException {
		UserBean userBean = new UserBean();
		userBean.setCode(userId);
		AccountBean account = new AccountBean();
		account.setPwdcfg_id(1L);
		List<AccountBean> accounts = new ArrayList<AccountBean>();
		accounts.add(account);
		Map<PasswordPolicy.State, String> errors = validatePassword(userBean, password, accounts, true, connDao);
		if (history != null && history.contains(password))
			errors.put(PasswordPolicy.State.LAST_N_PASSWORD, null);
		return errors;
	}

	@Override
	public Map<PasswordPolicy.State, String> validatePassword(UserBean userBean, String password, List<AccountBean> accounts, DAO connDao)
			throws BackendException {
		return validatePassword(userBean, password, accounts, false, connDao);
	}

	/**
	 * Checks a password for the accounts of a user against the policies of their configurations.
	 * With skipHistoryCheck (a generated password) the account's last passwords are not looked at.
	 */
	@Override
	public Map<PasswordPolicy.State, String> validatePassword(UserBean userBean, String password, List<AccountBean> accounts,
			boolean skipHistoryCheck, DAO connDao) throws BackendException {
		try {
			return dao(connDao).validatePassword(userBean, password, accounts, skipHistoryCheck);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * A random password that the policies of all the accounts' configurations accept.
	 */
	@Override
	public String generatePassword(UserBean userBean, List<AccountBean> accounts, DAO connDao) throws BackendException {
		ChallengeDAO dao = dao(connDao);
		List<PasswordPolicy> policies = new ArrayList<PasswordPolicy>();
		for (AccountBean account : accounts) {
			PwdCfgBean pwdCfgBean = new PwdCfgBean();
			pwdCfgBean.setId(account.getPwdcfg_id());
			policies.add(dao.getPasswordPolicy(dao.findPwdcfg(pwdCfgBean)));
		}
		PasswordPolicy policy = PasswordPolicyUtil.mergePolicies(policies.toArray(new PasswordPolicy[policies.size()]));
		for (int i = 0; i < GENERATE_ATTEMPTS; i++) {
			String password = PasswordPolicyUtil.generateRandomPassowrd(policy);
			if (dao.validatePassword(userBean, password, accounts, true).isEmpty())
				return password;
		}
		throw new BackendException(41);
	}

	private static int number(String value, int whenUnset) {
		try {
			return (value == null || value.trim().length() == 0) ? whenUnset : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return whenUnset;
		}
	}

	private static long remainingAttempts(Pwdmanagement pwdMan, Map<String, String> properties) {
		int max = number(properties.get(Res.PWDSERVICE_NUM_ATTEMPTS), Integer.MAX_VALUE);
		long failed = pwdMan.getChallengeFailedAttempts() == null ? 0 : pwdMan.getChallengeFailedAttempts();
		return Math.max(0, max - failed);
	}
}
