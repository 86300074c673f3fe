package com.jaldefen.profilemanager.common.ruleengine.action.reorganize;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.PwdCfgDAO;
import com.jaldefen.profilemanager.backend.dao.application.TargetDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.TargetBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.enumerations.AccountType;

import java.util.HashMap;
import java.util.List;

/**
 * Static facade over the password rule DAOs. Each method checks its arguments, builds a fresh DAO
 * bound to the caller's DAO and its logger, and delegates. Nothing is cached between calls, so
 * every call runs against whatever connection the caller passes in.
 */
public final class _PwdCfgAction {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n"
			+
		     "5725-T18\n" +
		     "(C)Copyright Acme Software 2014-2016.\n" +
		     "US Government Users Restricted Rights - Use, duplication or\n" +
		     "disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n" +
		     "\n";

	/**
	 * 
	 * @param pwdCfgBean
	 *            input
	 * @return the new PwdCfgBean inserted
	 * @throws Exception
	 *             database exception
	 */
	public static PwdCfgBean insertPwdCfg(DAO sql, PwdCfgBean pwdCfgBean)
			throws Exception {
		// The caller's DAO is checked first because the later lines read its logger and hand it to
		// the new DAO.
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (pwdCfgBean == null) {
			throw new Exception("PwdCfgBean is null");
		}

		// A new PwdCfgDAO is made on every call and bound to the caller's DAO through setDAO, so
		// the work runs in the caller's context and not on a connection of its own.
		PwdCfgDAO dao = new PwdCfgDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.insertPwdCfg(pwdCfgBean);
	}

	/**
	 * 
	 * @param pwdCfgBean
	 *            input
	 * @throws Exception
	 *             database exception
	 */
	public static void updatePwdCfg(DAO sql, PwdCfgBean pwdCfgBean)
			throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (pwdCfgBean == null) {
			throw new Exception("PwdCfgBean is null");
		}

		PwdCfgDAO dao = new PwdCfgDAO(sql.getLogger());
		dao.setDAO(sql);

		dao.updatePwdCfg(pwdCfgBean);
	}

	/**
	 * 
	 * @param pwdCfgBean
	 *            cfg pwc to remove
	 * @throws Exception
	 *             database access error
	 */
	public static void deletePwdCfg(DAO sql, PwdCfgBean pwdCfgBean)
			throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (pwdCfgBean == null) {
			throw new Exception("PwdCfgBean is null");
		}

		PwdCfgDAO dao = new PwdCfgDAO(sql.getLogger());
		dao.setDAO(sql);

		dao.deletePwdCfg(pwdCfgBean);
	}

	/**
	 * @param pwdCfgBean
	 *            the PwdCfgBean containing values to be filtered on
	 * @param paging
	 *            input parameters to limit result
	 * @return a new BeanList<PwdCfgBean> containing all PwdCfgBean w/ possible
	 *         filtered result
	 * @throws Exception
	 *             database access error
	 */
	public static BeanList<PwdCfgBean> find(DAO sql, PwdCfgBean pwdCfgBean,
			Paging paging) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		// A null filter becomes an empty PwdCfgBean, so find with no criteria still reaches the
		// DAO with a non-null bean. The caller's own bean is never replaced.
		PwdCfgBean pcB = pwdCfgBean;

		if (pcB == null) {
			pcB = new PwdCfgBean();
		}

		PwdCfgDAO dao = new PwdCfgDAO(sql.getLogger());
		dao.setDAO(sql);

		// The paging argument is passed on without a null check. Whatever happens on null paging
		// is left to findAB.
		return dao.findAB(pcB, paging);
	}

	/**
	 * Returns the list of property who meet the search criteria represented by
	 * a PropertyBean object and a PwdCfgBean.
	 * 
	 * @param propBean
	 *            bean represent Property, could be null
	 * @param pwdCfgBean
	 *            bean represent pwdCfg , not null
	 * @exception Exception
	 *                occur when there's a problem on execute query
	 * @return BeanList BeanList of property who met the search criteria, can
	 *         be empty but not null
	 */
	public static BeanList<PropertyBean> findProperties(DAO sql,
			PropertyBean propBean, PwdCfgBean pwdCfgBean) throws Exception {

		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (pwdCfgBean == null) {
			throw new Exception("PwdCfgBean is null");
		}

		PwdCfgDAO dao = new PwdCfgDAO(sql.getLogger());
		dao.setDAO(sql);

		// propBean may be null here. Only the password rule is required.
		return dao.findPwdCfgProperties(propBean, pwdCfgBean);
	}

	/**
	 * Return the list of users in a specific user password rule who meet a
	 * search criteria represented by a UserBean object.
	 * 
	 * @param userBean
	 *            bean represent users, could be null.
	 * @param pwdCfgBean
	 *            bean represent pwdCfg to which search on, not null.
	 * @return BeanList list of users who met the search criteria, can be empty
	 *         but not null.
	 * @throws Exception
	 *             occur when there's a problem on execute query.
	 */
	public static BeanList<UserBean> findUser(DAO sql, UserBean userBean,
			PwdCfgBean pwdCfgBean, Paging paging) throws Exception {

		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (pwdCfgBean == null) {
			throw new Exception("PwdCfgBean is null");
		}

		PwdCfgDAO dao = new PwdCfgDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findUser(userBean, pwdCfgBean, paging);
	}

	/**
	 * Returns the list of application who meet the search criteria represented
	 * by an ApplicationBean and a PwdCfgBean.
	 * 
	 * @param application
	 *            bean represent the application we want to search, could be
	 *            null.
	 * @param pwdCfgBean
	 *            bean represent pwdCfg to which search on, not null.
	 * @return BeanList list of application who met the search criteria, can be
	 *         empty but not null returns a list of applicationBeans.
	 * @throws Exception
	 *             occur when there's a problem on execute query.
	 */
	public static BeanList<ApplicationBean> findApplication(DAO sql,
			ApplicationBean application, PwdCfgBean pwdCfgBean, Paging paging)
			throws Exception {

		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (pwdCfgBean == null) {
			throw new Exception("PwdCfgBean is null");
		}

		PwdCfgDAO dao = new PwdCfgDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.findApplication(application, pwdCfgBean, paging);
	}

	/**
	 * There is no null check on pwdCfgBean or candidatePwd here. Both go unchecked to
	 * AccountDAO.checkPwdSyntax, which reports a failed syntax check by throwing, since this
	 * method returns nothing.
	 */
	public static void checkPwdSyntax(DAO sql, String candidatePwd,
			PwdCfgBean pwdCfgBean) throws Exception {

		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		AccountDAO dao = new AccountDAO(sql.getLogger());
		dao.setDAO(sql);

		dao.checkPwdSyntax(pwdCfgBean, candidatePwd);
	}

	/**
	 * Returns a count of accounts that belong to a specific password rule
	 * broken down by account type.
	 * 
	 * @param pwdCfgBean
	 *            bean represent pwdCfg to which accounts are related.
	 * @exception Exception
	 *                occur when there's a problem on execute query.
	 */
	public static HashMap<AccountType, Long> countInfoAccount(DAO sql,
			PwdCfgBean pwdCfgBean) throws Exception {

		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		// Syntax checking, counting and random generation go through AccountDAO rather than
		// PwdCfgDAO, even though they take a password rule.
		AccountDAO dao = new AccountDAO(sql.getLogger());
		dao.setDAO(sql);

		// pwdCfgBean is not checked for null here, unlike the other password rule lookups.
		return dao.countInfoAccount(pwdCfgBean);
	}

	public static String getRandomPwd(DAO sql, PwdCfgBean pwdCfgB)
			throws Exception {

		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (pwdCfgB == null) {
			throw new Exception("PwdCfgBean is null");
		}

		AccountDAO dao = new AccountDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.getRandomPwd(pwdCfgB);
	}

	/**
	 * Returns the default password for a specific password rule.
	 * 
	 * @param pwdCfgB
	 *            bean represent PwdCfg, related with the property where the
	 *            default password is contained, not null.
	 * @exception Exception
	 *                occur when there's a problem on execute query or when
	 *                pwdCfgB is null.
	 * @return String returns defualt password value or null if no <CODE>
	 * 				defualtRule</CODE> is found
	 */
	public static String getDefaultPwd(DAO sql, PwdCfgBean pwdCfgB)
			throws Exception {

		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (pwdCfgB == null) {
			throw new Exception("PwdCfgBean is null");
		}

		PwdCfgDAO dao = new PwdCfgDAO(sql.getLogger());
		dao.setDAO(sql);

		PropertyBean pB = new PropertyBean();
		// The default password is read from the rule's properties by the fixed name PWD_DEFAULT.
		pB.setName("PWD_DEFAULT");

		List<PropertyBean> listPB = dao.findPwdCfgProperties(pB, pwdCfgB);

		// The value is returned only when exactly one property matches. Zero matches and several
		// matches both fall through to null, so a duplicated PWD_DEFAULT reads as having no
		// default.
		if (listPB.size() == 1) {
			// Recupero la proprieta di default della pwd
			pB = listPB.get(0);
			// The result of this call is discarded. The value that is returned comes from the next
			// line.
			pB.getValue();

			return pB.getValue();
		}

		return null;
	}

	/**
	 * The password rule is selected by name only. When several accounts match, the first one the
	 * DAO returns is used, so which one you get depends on the DAO's ordering. When none match,
	 * the result is null.
	 */
	public static AccountBean findAccount(DAO sql, String pwdCfgName)
			throws Exception {

		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		AccountDAO dao = new AccountDAO(sql.getLogger());
		dao.setDAO(sql);

		AccountBean accountFilter = new AccountBean();
		accountFilter.setPwdcfg_name(pwdCfgName);

		BeanList<AccountBean> accounts = dao.findAccount(accountFilter,
				new Paging());

		if (accounts.isEmpty())
			return null;

		return accounts.get(0);

	}

	/**
	 * @param hierarchy
	 *            if searching in hierarchy
	 * @param orgUnit
	 *            input parameters
	 * @param account
	 *            bean used to filter account to return
	 * @param pwdCfgBean
	 *            pwdCfgBean to which accounts to search on
	 * @param paging
	 *            input parameters to limit result
	 * @return list of accounts
	 * @throws Exception
	 *             database exception
	 */
	public static BeanList<AccountBean> findAccount(DAO sql, boolean hierarchy,
			OrgUnitBean orgUnit, AccountBean account, PwdCfgBean pwdCfgBean,
			Paging paging) throws Exception {
		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (pwdCfgBean == null) {
			throw new Exception("PwdCfgBean is null");
		}

		PwdCfgDAO dao = new PwdCfgDAO(sql.getLogger());
		dao.setDAO(sql);

		// The literal "1" is passed as the last argument, and its meaning is defined by
		// PwdCfgDAO.findAccount. orgUnit and account are not checked here.
		return dao.findAccount(account, orgUnit, pwdCfgBean, hierarchy, paging,
				"1");
	}

	/**
	 * Returns the list of targets who meet the search criteria represented by a
	 * PwdCfgBean.
	 * 
	 * @param targetBean
	 *            bean represent related with target, could be null
	 * @param pwdCfgBean
	 *            bean represent pwdCfg , not null
	 * @exception
	 *                - occur when there's a problem on execute query
	 * @return returns a beanList of targets
	 */
	public static BeanList<TargetBean> findTarget(DAO sql,
			TargetBean targetBean, PwdCfgBean pwdCfgBean, Paging paging)
			throws Exception {

		if (sql == null) {
			throw new Exception("DAO parameter is null");
		}

		if (pwdCfgBean == null) {
			throw new Exception("PwdCfgBean is null");
		}

		// A null target filter is replaced with an empty bean, so the rule's id and name can
		// always be set on it.
		if (targetBean == null) {
			targetBean = new TargetBean();
		}

		// Both the id and the name are overwritten on the caller's bean. If a bean was passed in,
		// it leaves this method changed and filtered on this rule.
		targetBean.setPwdcfg_id(pwdCfgBean.getId());
		targetBean.setPwdcfg_name(pwdCfgBean.getName());

		TargetDAO dao = new TargetDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.find(targetBean, paging);
	}
}
