/*
 * Manages password synchronization policies and their linked account password configurations. Most
 * public methods build a new DAO, bind it to the caller's connection DAO, make one persistence
 * call, and turn any exception into a BackendException with code 0 after passing it to
 * ExceptionChecker. A sync policy is stored as a password-policy bean whose isPwdSync and
 * isAccountCfgPolicy flags are set to 1 on insert. getMergedPasswordPolicy joins the configs
 * already linked to a policy with a proposed list and asks the admin password service to merge
 * them and count conflicts. Property and dictionary writes are validated through ChallengeDAO
 * first, and getUserSyncPassword returns a stored per-user sync password only while it still
 * applies to some account and passes validation.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.passwordservice.common.bean.PasswordCfgCntBean;
import com.jaldefen.passwordservice.common.bean.PwdPolicyBean;
import com.jaldefen.passwordservice.common.bean.PwdPolicyPropertyBean;
import com.jaldefen.passwordservice.common.bean.PwdPolicyWordBean;
import com.jaldefen.passwordservice.common.policies.PasswordMergeResult;
import com.jaldefen.passwordservice.common.policies.PasswordPolicy;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.PersonSyncPwdDAO;
import com.jaldefen.profilemanager.backend.dao.PwdCfgDAO;
import com.jaldefen.profilemanager.backend.utility.PwdSyncHelper;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.PersonSyncPwdBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.interfaces.IAdminPasswordServiceDirect;
import com.jaldefen.profilemanager.common.interfaces.IChallengeDirect;
import com.jaldefen.profilemanager.common.interfaces.IPwdSyncCfgDirect;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;
import com.ibm.passwordservice.backend.dao.ChallengeDAO;
import com.ibm.passwordservice.backend.dao.PwdPolicyDAO;
import com.ibm.passwordservice.backend.dao.PwdPolicyPropertyDAO;

import common.direct.DirectFactory;
import common.utils.annotation.Direct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Profilemanager PwdSyncCfg business manager.
 */
@Direct(name = "profilemanager.PwdSyncCfgEJB")
public class PwdSyncCfgDirect extends AGCoreDirect implements IPwdSyncCfgDirect {
	
	/**
	 * Looked up once per instance from DirectFactory. Only getUserSyncPassword uses it, to check a
	 * stored sync password against the current policy.
	 */
	private final IChallengeDirect challengeDirect = (IChallengeDirect)DirectFactory.getDirectInterface("challengeService");


	/**
	 * inserts pwdSyncCfgBean in persistent storage
	 */
	@AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
	@Override
    public PwdPolicyBean insert(final PwdPolicyBean pwdSyncCfgBean, final DAO connDao) throws BackendException {
		PwdPolicyBean bean = null;
		PwdPolicyDAO dao = new PwdPolicyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		// Both flags are forced to 1 on the caller's own bean whatever it held, so every bean
		// inserted here is marked as a sync policy and as an account-config policy.
		pwdSyncCfgBean.setIsPwdSync(1L);
		pwdSyncCfgBean.setIsAccountCfgPolicy(1L);
		try {
        	bean = dao.insert(pwdSyncCfgBean);
        } catch (Exception ex) {
        	// ExceptionChecker receives the original exception and the connection's logger. If it
        	// returns, the caller gets a bare BackendException(0) with no cause attached. Every
        	// wrapped method below uses the same pair of steps.
        	ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return bean;
    }

	/**
	 * deletes pwdSyncCfgBean
	 */
	@AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
	@Override
    public void delete(final PwdPolicyBean pwdSyncCfgBean, final DAO connDao) throws BackendException {
        PwdPolicyDAO dao = new PwdPolicyDAO(connDao.getLogger());
		dao.setDAO(connDao);
        try {
        	dao.delete(pwdSyncCfgBean);
        } catch (Exception ex) {
        	ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

	/**
	 * finds pwdSyncCfgBean(s)
	 */
	@AuthorizedBy(auths = "*")
	@Override
    public BeanList<PwdPolicyBean> find(final PwdPolicyBean pwdCfgSyncBean, Paging paging, final DAO connDao) throws BackendException {
		PwdPolicyDAO dao = new PwdPolicyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		// The sync flag is written into the caller's search bean before the query, so the filter
		// always carries isPwdSync = 1 whatever was passed in, and the caller's bean stays changed
		// afterwards.
		pwdCfgSyncBean.setIsPwdSync(1L);
		BeanList<PwdPolicyBean> blPwdSyncCfgBean = new BeanList<PwdPolicyBean>();
        try {
        	blPwdSyncCfgBean = dao.find(pwdCfgSyncBean, paging);
        } catch (Exception ex) {
        	ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
		return blPwdSyncCfgBean;
	}

	/**
	 * updates pwdSyncCfgBean
	 */
	@AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
	@Override
    public void update(final PwdPolicyBean pwdSyncCfgBean, final DAO connDao) throws BackendException {
        PwdPolicyDAO dao = new PwdPolicyDAO(connDao.getLogger());
		dao.setDAO(connDao);
        try {
        	dao.update(pwdSyncCfgBean);
        } catch (Exception ex) {
        	ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

	/**
	 * finds pwdCfgBean(s) availabale to be added
	 */
	@AuthorizedBy(auths = "*")
	@Override
	public BeanList<PwdCfgBean> findAvailAccountCfg(final PwdCfgBean pwdCfgBean, Paging paging, final DAO connDao)
			throws BackendException {
		PwdPolicyDAO dao = new PwdPolicyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<PwdCfgBean> bl = new BeanList<PwdCfgBean>();
        try {
        	// Paging is passed through to the DAO unchanged.
        	bl = dao.getAvailAccountCfg(pwdCfgBean, paging);
        } catch (Exception ex) {
        	ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
		return bl;
	}

	/**
	 * links pwd policy cfg to pwd sync
	 */
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS", "Connectors/MODIFY_CONNECTOR" })
	@Override
	public void addAccountCfg(final PwdPolicyBean pwdSyncCfgBean, final BeanList<PwdCfgBean> pwdCfgBeanList,
			final DAO connDao) throws BackendException {
		PwdPolicyDAO dao = new PwdPolicyDAO(connDao.getLogger());
		dao.setDAO(connDao);
        try {
        	dao.addAccountCfg(pwdSyncCfgBean, pwdCfgBeanList);
        } catch (Exception ex) {
        	ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
	}

	/**
	 * unlinks pwd policy cfg from pwd sync
	 */
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS", "Connectors/MODIFY_CONNECTOR" })
	@Override
	public void removeAccountCfg(final PwdPolicyBean pwdSyncCfgBean, final BeanList<PwdCfgBean> pwdCfgBeanList,
			final DAO connDao) throws BackendException {
		PwdPolicyDAO dao = new PwdPolicyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.removeAccountCfg(pwdSyncCfgBean, pwdCfgBeanList);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * find all targt account policy cfg'c for the sync cfg
	 */
	private BeanList<PwdCfgBean> getPwdSyncTargets(final PwdPolicyBean pwdSyncCfgBean, final DAO connDao)
			throws BackendException {
		// Private helper with no exception wrapping, so a DAO failure reaches
		// getMergedPasswordPolicy unconverted. The only filter set is the sync policy's id in
		// pwdPolicy_id, which selects the configs linked to that policy; paging is null.
		PwdCfgDAO pwdDao = new PwdCfgDAO(connDao.getLogger());
		pwdDao.setDAO(connDao);
		PwdCfgBean findBean = new PwdCfgBean();
		findBean.setPwdPolicy_id(pwdSyncCfgBean.getId());
		return pwdDao.findAB(findBean, null);
	}

	/**
	 * return password policy merged from selected account policy cfgs
	 */
	@Override
	public PasswordMergeResult getMergedPasswordPolicy(final PwdPolicyBean pwdSyncCfgBean,
			final BeanList<PwdCfgBean> pwdCfgBeanList, final DAO connDao) throws BackendException {

		// get bl for existent targets
		BeanList<PwdCfgBean> bl = getPwdSyncTargets(pwdSyncCfgBean, connDao);

		// merge current targets and new list ...
		int num1 = bl.size();
		// The list is sized exactly to both inputs. Linked targets come first, then the proposed
		// ones, with no duplicate check: with 2 linked configs and a proposed list of 1, the
		// service gets 3 entries, and a proposed config that is already linked appears twice.
		int num2 = pwdCfgBeanList.size();
		List<PwdCfgBean> pwdCfgList = new ArrayList<PwdCfgBean>(num1 + num2);
		for (PwdCfgBean pwdCfg : bl) {
			pwdCfgList.add(pwdCfg);
		}
		for (PwdCfgBean pwdCfg : pwdCfgBeanList) {
			pwdCfgList.add(pwdCfg);
		}

		// merge and verfy passwords
		IAdminPasswordServiceDirect iAdminPWDirect = (IAdminPasswordServiceDirect) DirectFactory
				.getDirectInterface("passwordServiceAdmin");
		PasswordMergeResult mResult;
		try {
			mResult = iAdminPWDirect.mergePasswordPolicies(pwdCfgList, connDao);
			// Conflicts do not throw. Both outcomes only print to standard output, so callers must
			// read getViolateTargetTotal on the returned result themselves.
			int conflictNum = mResult.getViolateTargetTotal();
			if (conflictNum == 0) {
				System.out.println("Valid password policy.");
			} else {
				System.out.println("################################ Password Policies Conflict");
			}
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

		return mResult;
	}

    /**
     * find properties for passwordPolicy
     */
	@Override
	public BeanList<PropertyBean> findPolicyProperties(final PropertyBean propBean,
			final PwdPolicyBean pwdSyncPolicyBean, final DAO connDao) throws BackendException {
		PwdPolicyDAO dao = new PwdPolicyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<PropertyBean> bl = new BeanList<PropertyBean>();
        try {
			bl = dao.findPolicyProperties(propBean, pwdSyncPolicyBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
        return bl;
    }

	/**
	 * update properties for passwordPolicy
	 */
	@Override
	public void updatePolicyProperties(final BeanList<PropertyBean> propBeanList,
			final PwdPolicyBean pwdSyncPolicyBean, final DAO connDao) throws BackendException {
		ChallengeDAO cDao = new ChallengeDAO(connDao.getLogger());
		cDao.setDAO(connDao);
		// Validation runs before any write. Each reported state and its message go to
		// PasswordPolicy.throwsException, so the DAO update is reached only when the map is empty
		// or none of those calls throws. Validation failures are not wrapped in
		// BackendException(0).
		Map<PasswordPolicy.State, String> errorMap = cDao.validateDefaultPassword(propBeanList, pwdSyncPolicyBean);
		if (!errorMap.isEmpty()) {
			for (PasswordPolicy.State state : errorMap.keySet()) {
				PasswordPolicy.throwsException(state, errorMap.get(state));
			}
		}
		PwdPolicyDAO dao = new PwdPolicyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.updatePolicyProperties(propBeanList, pwdSyncPolicyBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * return stored sync password of user for policy, or null if not defined or no longer valid
	 */
	@Override
	public String getUserSyncPassword(AccountBean accountBean, final UserBean userBean, final PwdPolicyBean policyBean, final DAO connDao)
			throws BackendException {
		// Stays null when no stored record exists. The DAO calls in this method are not wrapped,
		// so their exceptions reach the caller directly.
		String paswd = null;
		PersonSyncPwdBean userPwdBean = new PersonSyncPwdBean();
		userPwdBean.setPerson_id(userBean.getId());
		userPwdBean.setPwdPolicy_id(policyBean.getId());
		PersonSyncPwdDAO dao = new PersonSyncPwdDAO(connDao.getLogger());
		dao.setDAO(connDao);
		// The lookup uses the person id together with the policy id. If several records match,
		// only the first one's password is used.
		BeanList<PersonSyncPwdBean> bl = dao.find(userPwdBean);
		PersonSyncPwdBean pspBean = null;
		if (bl.size() > 0) {
			pspBean = bl.get(0);
			paswd = pspBean.getPassword();
		}
		
		// A null or empty stored password skips all checks and is returned as is, so an empty
		// string comes back as "".
		if (paswd != null && paswd.length() > 0) {
			//see if it has not become invalid with recent policy changes 
			PwdSyncHelper helper = new PwdSyncHelper();
			// Checks whether the policy still affects any of the user's accounts under current
			// policy settings.
			List<AccountBean> accountList = helper.getAffectedAccounts(null, policyBean, userBean, false, connDao);
			//if no accounts are affected then this password does not apply anymore so we delete it
			if (accountList == null || accountList.isEmpty()) {
				// A password that no longer applies to any account is deleted from storage, not
				// just hidden. Later calls then find no record and return null.
				if (pspBean != null) {
					dao.delete(pspBean);
				}
				return null;
			}
			// Validation uses only the caller's accountBean, not every affected account, and the
			// PersonSyncPwdDAO is passed as the DAO argument.
			List<AccountBean> accountBeanList =  new ArrayList<AccountBean>(); 
			accountBeanList.add(accountBean);
			Map<PasswordPolicy.State, String> errorMap = null;
			errorMap = challengeDirect.validatePassword(userBean, paswd, accountBeanList, true, dao);
			// Any validation error hides the password by returning null, but unlike the
			// no-accounts case the stored record is kept.
			if (!errorMap.isEmpty()) {
				paswd = null;
			}
		}
		
		return paswd;
	}

	@Override
	public PasswordPolicy getPasswordPolicy(PwdPolicyBean pwdPolicyBean, final DAO connDao) throws BackendException {
		PwdPolicyDAO dao = new PwdPolicyDAO(connDao.getLogger());
		dao.setDAO(connDao);
        try {
			return dao.getPasswordPolicy(pwdPolicyBean);
		} catch (Exception ex) {
        	ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
	}

	/**
	 * Paging is passed straight through to the DAO.
	 */
	@Override
	public BeanList<PwdPolicyWordBean> findDictionary(PwdPolicyWordBean dictionaryBean, PwdPolicyBean pwdPolicyBean, Paging paging, final DAO connDao)
			throws BackendException {
		PwdPolicyDAO dao = new PwdPolicyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<PwdPolicyWordBean> blDictionary = dao.findDictionary(dictionaryBean, pwdPolicyBean, paging);
			return blDictionary;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
	}

	@Override
	public BeanList<PwdPolicyWordBean> addDictionary(BeanList<PwdPolicyWordBean> blWB, PwdPolicyBean pwdPolicyBean, final DAO connDao)
			throws BackendException {
		// Same validate-then-write order as updatePolicyProperties. validateNewDictionary checks
		// the proposed words against the policy, and any reported state goes to
		// PasswordPolicy.throwsException before insertDictionary runs.
		ChallengeDAO cDao = new ChallengeDAO(connDao.getLogger());
		cDao.setDAO(connDao);
		Map<PasswordPolicy.State, String> errorMap = cDao.validateNewDictionary(pwdPolicyBean, blWB);
		if (!errorMap.isEmpty()) {
			for (PasswordPolicy.State state : errorMap.keySet()) {
				PasswordPolicy.throwsException(state, errorMap.get(state));
			}
		}
		PwdPolicyDAO dao = new PwdPolicyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			// Returns the word list produced by insertDictionary, not the list passed in.
			return dao.insertDictionary(blWB, pwdPolicyBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
	}

	@Override
	public void modifyDictionary(BeanList<PwdPolicyWordBean> blWB, PwdPolicyBean pwdPolicyBean, final DAO connDao)
			throws BackendException {
		// Modified words get the same validateNewDictionary check as added words before
		// updateDictionary writes them.
		ChallengeDAO cDao = new ChallengeDAO(connDao.getLogger());
		cDao.setDAO(connDao);
		Map<PasswordPolicy.State, String> errorMap = cDao.validateNewDictionary(pwdPolicyBean, blWB);
		if (!errorMap.isEmpty()) {
			for (PasswordPolicy.State state : errorMap.keySet()) {
				PasswordPolicy.throwsException(state, errorMap.get(state));
			}
		}
		PwdPolicyDAO dao = new PwdPolicyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.updateDictionary(blWB, pwdPolicyBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
	}

	/**
	 * Removal skips validation, and the list is a raw BeanList handed unchanged to
	 * deleteDictionary.
	 */
	@Override
	public void removeDictionary(BeanList blWB, PwdPolicyBean pwdPolicyBean, final DAO connDao) throws BackendException {
		PwdPolicyDAO dao = new PwdPolicyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.deleteDictionary(blWB, pwdPolicyBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
	}

	/**
	 * One of three findPolicyProperties overloads. This one and the next query
	 * PwdPolicyPropertyDAO by the type of the example bean, while the PropertyBean variant above
	 * goes through PwdPolicyDAO and is scoped to one sync policy.
	 */
	@Override
	public BeanList<PasswordCfgCntBean> findPolicyProperties(final PasswordCfgCntBean propBean, Paging paging, final DAO connDao)
			throws BackendException {
		PwdPolicyPropertyDAO dao = new PwdPolicyPropertyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<PasswordCfgCntBean> bl = new BeanList<PasswordCfgCntBean>();
        try {
			bl = dao.find(propBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
        return bl;
	}

	/**
	 * Same lookup as the overload above, but with PwdPolicyPropertyBean as the example and result
	 * type.
	 */
	@Override
	public BeanList<PwdPolicyPropertyBean> findPolicyProperties(PwdPolicyPropertyBean propBean, Paging paging, DAO connDao)
			throws BackendException {
		PwdPolicyPropertyDAO dao = new PwdPolicyPropertyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<PwdPolicyPropertyBean> bl = new BeanList<PwdPolicyPropertyBean>();
        try {
			bl = dao.find(propBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
        return bl;
	}

}
