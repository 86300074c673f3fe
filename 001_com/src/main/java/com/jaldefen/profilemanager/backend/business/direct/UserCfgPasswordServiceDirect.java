/*
 * Manages an account's own answers to the challenge questions of its configuration, each call
 * working through a ChallengeDAO bound to the caller's connection. The account's Pwdmanagement
 * record, found with findAccount, ties the answers to the account and, through its configuration,
 * to the questions and the length limits. Saving validates every submitted answer before storing
 * any of them, and the answer text is cleared from every bean returned after a save. Read methods
 * mark a question as edited when the account has a stored answer for it.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.ibm.passwordservice.backend.dao.ChallengeDAO;
import com.ibm.passwordservice.backend.hbean.Challenge;
import com.ibm.passwordservice.backend.hbean.ChallengeAnswer;
import com.jaldefen.passwordservice.common.bean.ChallengeBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.interfaces.IUserCfgPasswordServiceDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.Res;
import common.utils.annotation.Direct;

import java.util.Locale;
import java.util.Map;

/**
 * A user's own settings of the password service: the answers of an account to the challenge
 * questions of its configuration.
 */
@Direct(name = "passwordServiceUserCfg")
public class UserCfgPasswordServiceDirect extends AGCoreDirect implements IUserCfgPasswordServiceDirect {

	/**
	 * A new ChallengeDAO per call, bound with setDAO to the caller's connection and logger.
	 */
	private ChallengeDAO dao(DAO connDao) {
		ChallengeDAO dao = new ChallengeDAO(connDao.getLogger());
		dao.setDAO(connDao);
		return dao;
	}

	/**
	 * Checks each answer against PWDSERVICE_MIN_LENGTH_ANSWER and PWDSERVICE_MAX_LENGTH_ANSWER;
	 * when all are VALID they are stored, each replacing the account's former answer to its
	 * question.
	 */
	@Override
	public BeanList<ChallengeBean> saveUserAnswers(AccountBean account, BeanList<ChallengeBean> userAnswers, DAO connDao)
			throws BackendException {
		try {
			ChallengeDAO dao = dao(connDao);
			Pwdmanagement pwdMan = dao.findAccount(account);
			Map<String, String> properties = dao.getProperties(pwdMan.getPwdcfg());
			// The minimum answer length defaults to 1 and the maximum to no limit when the
			// property is unset, blank or not a number.
			int min = number(properties.get(Res.PWDSERVICE_MIN_LENGTH_ANSWER), 1);
			int max = number(properties.get("PWDSERVICE_MAX_LENGTH_ANSWER"), Integer.MAX_VALUE);
			boolean allValid = true;
			for (ChallengeBean answer : userAnswers) {
				// A null answer counts as empty. Length is measured after trimming, so with a
				// minimum of 3, "  ab " trims to "ab" (length 2) and is TOO_SHORT, while the
				// untrimmed text is what gets saved.
				String text = answer.getAnswer() == null ? "" : answer.getAnswer().trim();
				if (text.length() == 0)
					answer.setValidateStatus(ChallengeBean.ValidateStatus.EMPTY);
				else if (text.length() < min)
					answer.setValidateStatus(ChallengeBean.ValidateStatus.TOO_SHORT);
				else if (text.length() > max)
					answer.setValidateStatus(ChallengeBean.ValidateStatus.TOO_LONG);
				else
					answer.setValidateStatus(ChallengeBean.ValidateStatus.VALID);
				// A single failing answer blocks every save; the beans then come back carrying
				// only their statuses.
				allValid &= answer.getValidateStatus() == ChallengeBean.ValidateStatus.VALID;
			}
			if (allValid)
				for (ChallengeBean answer : userAnswers) {
					// The question must belong to the account's configuration. If one is not
					// found, the BackendException goes through the catch below after earlier
					// answers in this loop have already been passed to saveAnswer.
					Challenge challenge = dao.findChallenge(answer, pwdMan.getPwdcfg());
					if (challenge.getKey() == null)
						throw new BackendException(0, "Challenge not found: " + answer.getId());
					dao.saveAnswer(pwdMan, challenge, answer.getAnswer());
					// The answer text is removed from the bean so it is not returned to the
					// caller.
					answer.setAnswer(null);
				}
			return userAnswers;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * The questions that the account has answered (the answers themselves are kept as hashes and
	 * are not returned).
	 */
	@Override
	public BeanList<ChallengeBean> findUserAnswers(AccountBean account, DAO connDao) throws BackendException {
		try {
			ChallengeDAO dao = dao(connDao);
			BeanList<ChallengeBean> bl = new BeanList<ChallengeBean>();
			for (ChallengeAnswer a : dao.findAnswers(dao.findAccount(account))) {
				// Built with a null locale, as only which questions are answered matters here.
				ChallengeBean bean = dao.toBean(a.getChallenge(), null);
				bean.setEdited(true);
				bl.add(bean);
			}
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Every active question of the account's configuration in the locale, those that the account
	 * has answered marked as edited.
	 */
	@Override
	public BeanList<ChallengeBean> findUserChallengesAndAnswers(AccountBean account, Locale locale, DAO connDao)
			throws BackendException {
		try {
			ChallengeDAO dao = dao(connDao);
			Pwdmanagement pwdMan = dao.findAccount(account);
			// Answers are loaded once and then matched by challenge key against each active
			// question below.
			java.util.List<ChallengeAnswer> answers = dao.findAnswers(pwdMan);
			BeanList<ChallengeBean> bl = new BeanList<ChallengeBean>();
			for (Challenge c : dao.findChallenges(pwdMan.getPwdcfg(), ChallengeBean.Status.ACTIVE.getValue())) {
				ChallengeBean bean = dao.toBean(c, locale);
				for (ChallengeAnswer a : answers)
					if (a.getChallenge().getKey().equals(c.getKey()))
						bean.setEdited(true);
				bl.add(bean);
			}
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Trims the value, so "5 " gives 5; a null, blank or non-numeric value such as "abc" gives
	 * whenUnset.
	 */
	private static int number(String value, int whenUnset) {
		try {
			return (value == null || value.trim().length() == 0) ? whenUnset : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return whenUnset;
		}
	}
}
