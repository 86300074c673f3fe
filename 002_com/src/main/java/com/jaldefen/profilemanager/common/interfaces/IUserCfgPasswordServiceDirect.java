package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.passwordservice.common.bean.ChallengeBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

import java.util.Locale;

/**
 * Manages dawn of ProfileManager - PasswordService configuration data
 * 
 */
public interface IUserCfgPasswordServiceDirect extends IEjb {
	
	/**
	 * Like the constants in the other interfaces, this is implicitly public, static and final and
	 * is inlined into callers when compiled. The challenge and answer methods below take the DAO
	 * from the caller, which means they run on whatever connection that caller supplies.
	 */
	static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	/**
	 * Save all user answers (adding now questions to previous ones)
	 * 
	 * @param account account
	 * @param userAnswers the user answers
	 * @param dao dao
	 * @return the list of user answers saved
	 * @throws BackendException if an error occur
	 */
	public BeanList<ChallengeBean> saveUserAnswers ( AccountBean account, BeanList<ChallengeBean> userAnswers, DAO dao ) throws BackendException;

	
	/**
	 * Find all user answers
	 * 
	 * @param account account
	 * @param dao dao
	 * @return the list of user answers saved
	 * @throws BackendException if an error occur
	 */
	public BeanList<ChallengeBean> findUserAnswers ( AccountBean account, DAO dao ) throws BackendException;
	
	
	/**
	 * Find all challenges and user answers
	 * 
	 * @param account account
	 * @param locale locale
	 * @param dao dao
	 * @return the joined list of challenge and user answers
	 * @throws BackendException if an error occur
	 */
	public BeanList<ChallengeBean> findUserChallengesAndAnswers ( AccountBean account, Locale locale, DAO dao ) throws BackendException;
}
