/*
 * Declares account-recovery and password-policy operations: fetching and answering challenge
 * questions for an account, reading notification settings, sending an SMS, storing an auth token,
 * and validating or generating passwords. It extends IEjb instead of IDirect, yet every method
 * still takes a DAO as its last argument. Each password check returns a map from
 * PasswordPolicy.State to a String.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.passwordservice.common.bean.ChallengeBean;
import com.jaldefen.passwordservice.common.bean.ForgotPwdCfgBean;
import com.jaldefen.passwordservice.common.policies.PasswordPolicy;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface IChallengeDirect extends IEjb {
	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	/**
	 * getChallenges and getAllChallenges take the same AccountBean and Locale and differ only by
	 * name.
	 */
	public BeanList<ChallengeBean> getChallenges(AccountBean randomQuestions, Locale locale, DAO dao) throws BackendException;

	public BeanList<ChallengeBean> getAllChallenges(AccountBean question, Locale locale, DAO dao) throws BackendException;

	/**
	 * Takes the caller's answers as a BeanList of ChallengeBean and returns a BeanList of the same
	 * type.
	 */
	public BeanList<ChallengeBean> postChallenges(AccountBean account, BeanList<ChallengeBean> randomQuestionAnswers, DAO dao)
			throws BackendException;

	/**
	 * The only method here without a throws clause, so an implementation cannot throw a checked
	 * exception from it.
	 */
	public void sendSms(AccountBean account, String message, DAO dao);

	public List<ForgotPwdCfgBean> getNotificationConfig(PwdCfgBean pwdCfgBean, DAO dao) throws BackendException;

	public void storeAuthToken(AccountBean pwdCfgBean, String tokenId, DAO dao) throws BackendException;

	/**
	 * Deprecated. This form takes a bare userId and a list of past passwords as strings, while the
	 * newer overloads take a UserBean and a list of AccountBean.
	 */
	@Deprecated
	public Map<PasswordPolicy.State, String> validatePassword(String password, String userId, List<String> history, DAO dao)
			throws BackendException;

	public Map<PasswordPolicy.State, String> validatePassword(UserBean userBean, String password, List<AccountBean> account, DAO dao)
			throws BackendException;

	public String generatePassword(UserBean userBean, List<AccountBean> account, DAO dao) throws BackendException;

	/**
	 * Same as the overload above plus a boolean generatePassword, placed before the DAO.
	 */
	public Map<PasswordPolicy.State, String> validatePassword(UserBean userBean, String password, List<AccountBean> account,
			boolean generatePassword, DAO dao) throws BackendException;

}
