/*
 * Serves risk operations by handing each one to a new DAO bound to the caller's connection DAO.
 * Most methods use RiskDAO, but the user-by-profile lookup uses IntResDAO and first throws
 * DBMSException(310) when the risk is null. Unlike the remediation class, setDAO runs before the
 * try here, so only the data call itself is routed through ExceptionChecker.check, after which
 * BackendException(0) is thrown. Each call keeps its own DAO, so there is no shared state and
 * callers need no particular call order.
 */
package com.jaldefen.rpd.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.IntResDAO;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.risk.RiskDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.IRiskDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.List;

/**
 * Registered through the Direct annotation under the given name; its public methods must stay in
 * line with IRiskDirect.
 */
@Direct(name = "rpd.RiskEJB")
public class RiskDirect extends ArcDirect implements IRiskDirect {

	public static final String COPYRIGHT =
	"Licensed Materials - Property of IBM\n5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Deletes the risk within envBean; success returns nothing.
	 */
	@Override
	public void delete(RiskBean riskBean, EnvironmentBean envBean, DAO connDao) throws BackendException {
		RiskDAO dao = new RiskDAO(connDao.getLogger());
		// Attaching the connection sits outside the try, so an exception raised here or by the
		// constructor reaches the caller directly, without ExceptionChecker and without being
		// turned into BackendException(0).
		dao.setDAO(connDao);
		try {
			dao.deleteRisk(riskBean, envBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Returns the risks visible under codeScope by calling findRiskVisible.
	 */
	@Override
	public BeanList<RiskBean> findRisk(RiskBean riskBean, EnvironmentBean envBean, Long codeScope, Paging paging,
			DAO connDao) throws BackendException {
		RiskDAO dao = new RiskDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<RiskBean> bL;
		try {
			// findAllRisk below makes this exact DAO call, so for equal arguments the two methods
			// return the same result.
			bL = dao.findRiskVisible(riskBean, envBean, codeScope, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
		return bL;
	}

	/**
	 * Despite its name, this passes task_scope to findRiskVisible, the same query findRisk uses.
	 */
	@Override
	public BeanList<RiskBean> findAllRisk(RiskBean riskBean, EnvironmentBean envBean, Long task_scope, Paging paging,
			DAO connDao) throws BackendException {
		RiskDAO dao = new RiskDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<RiskBean> bL;
		try {
			bL = dao.findRiskVisible(riskBean, envBean, task_scope, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
		return bL;
	}

	/**
	 * Uses a separate DAO query, findRiskEmpty, that takes no scope value, only the filter,
	 * environment and paging.
	 */
	@Override
	public BeanList<RiskBean> findRiskEmpty(RiskBean riskBean, EnvironmentBean envBean, Paging paging, DAO connDao)
			throws BackendException {
		RiskDAO dao = new RiskDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<RiskBean> bL;
		try {
			bL = dao.findRiskEmpty(riskBean, envBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
		return bL;

	}

	/**
	 * Inserts the risk within envBean and returns the bean the DAO gives back.
	 */
	@Override
	public RiskBean insert(RiskBean riskBean, EnvironmentBean envBean, DAO connDao) throws BackendException {
		RiskDAO dao = new RiskDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			RiskBean rB = dao.insertRisk(riskBean, envBean);
			return rB;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Updates the risk within envBean; unlike insert, it returns nothing.
	 */
	@Override
	public void update(RiskBean riskBean, EnvironmentBean envBean, DAO connDao) throws BackendException {
		RiskDAO dao = new RiskDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.updateRisk(riskBean, envBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Links the listed tasks to the risk. hier is passed to the DAO unchanged, which decides its
	 * meaning.
	 */
	@Override
	public void addTask(BeanList<TaskBean> blTask, RiskBean riskBean, boolean hier, EnvironmentBean envBean,
			DAO connDao) throws BackendException {
		RiskDAO dao = new RiskDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.addTask(blTask, riskBean, hier, envBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Lists the tasks linked to the risk that match taskBean, one page at a time.
	 */
	@Override
	public BeanList<TaskBean> findTask(TaskBean taskBean, RiskBean riskBean, EnvironmentBean envBean, Paging paging,
			DAO connDao) throws BackendException {
		RiskDAO dao = new RiskDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<TaskBean> bL;
		try {
			bL = dao.findTask(taskBean, riskBean, envBean, paging);
			return bL;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Unlinks the listed tasks from the risk; unlike addTask, it takes no hier flag.
	 */
	@Override
	public void removeTask(BeanList<TaskBean> blTask, RiskBean riskBean, EnvironmentBean envBean, DAO connDao)
			throws BackendException {
		RiskDAO dao = new RiskDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {

			dao.removeTask(blTask, riskBean, envBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * Links the listed remediations to the risk in one DAO call.
	 */
	@Override
	public void addRemediation(BeanList<RemediationBean> blRemediation, RiskBean riskBean, EnvironmentBean envBean,
			DAO connDao) throws BackendException {
		RiskDAO dao = new RiskDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.addRemediation(blRemediation, riskBean, envBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Returns the remediations that the DAO's intersected query finds for the risk, filtered by
	 * remediationBean.
	 */
	@Override
	public BeanList<RemediationBean> findRemediationIntersected(RemediationBean remediationBean, RiskBean riskBean,
			EnvironmentBean envBean, Paging paging, DAO connDao) throws BackendException {
		RiskDAO dao = new RiskDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<RemediationBean> bL;
		try {
			bL = dao.findRemediationIntersected(remediationBean, riskBean, envBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
		return bL;
	}

	/**
	 * Lists the remediations linked to one risk.
	 */
	@Override
	public BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, RiskBean riskBean,
			EnvironmentBean envBean, Paging paging, DAO connDao) throws BackendException {
		RiskDAO dao = new RiskDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<RemediationBean> bL;
		try {
			bL = dao.findRemediation(remediationBean, riskBean, envBean, paging);
			return bL;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Overload that takes a plain List of risks instead of one risk; the DAO call has the same
	 * name and picks the matching form.
	 */
	@Override
	public BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, List<RiskBean> riskList,
			EnvironmentBean envBean, Paging paging, DAO connDao) throws BackendException {
		RiskDAO dao = new RiskDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<RemediationBean> bL;
		try {
			bL = dao.findRemediation(remediationBean, riskList, envBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
		return bL;
	}

	/**
	 * Unlinks the listed remediations from the risk; it mirrors addRemediation.
	 */
	@Override
	public void removeRemediation(BeanList<RemediationBean> blRemediation, RiskBean riskBean, EnvironmentBean envBean,
			DAO connDao) throws BackendException {
		RiskDAO dao = new RiskDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {

			dao.removeRemediation(blRemediation, riskBean, envBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * Returns a raw BeanList, so its item type is whatever IntResDAO puts in it.
	 */
	@Override
	public BeanList findUserByIntRiskAndProfile(UserBean userBean, OrgUnitBean ouBean, RiskBean riskBean,
			BeanList<EntitlementBean> blEntBean, boolean hier, boolean delegated, Paging paging, String code_scope,
			DAO connDao) throws BackendException {
		// Checked before any DAO is built, so a null risk fails at once with code 310 and no query
		// runs.
		if (riskBean == null) {
			throw new DBMSException(310);
		}
		// This lookup goes through IntResDAO, not RiskDAO, but still works on the caller's
		// connection.
		IntResDAO dao = new IntResDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList resourceBl = null;
		try {
			// The DAO takes code_scope before paging, the reverse of this method's own parameter
			// order.
			resourceBl = dao.findUserIntRiskByProfile(userBean, ouBean, riskBean, blEntBean, hier, delegated, code_scope, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
		return resourceBl;
	}

	/**
	 * Finds users tied to the risk, filtered by userBean and orgUnitBean. A null riskBean is
	 * passed on as it is, unlike in the profile lookup above.
	 */
	@Override
	public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean orgUnitBean, RiskBean riskBean, boolean hier,
			Paging paging, String code_scope, DAO connDao) throws BackendException {
		RiskDAO dao = new RiskDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<UserBean> bl = new BeanList<UserBean>();
		try {
			// As with the profile lookup, the DAO takes code_scope before paging, while this
			// method's signature lists paging first.
			bl = dao.findUser(userBean, orgUnitBean, riskBean, hier, code_scope, paging);
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

}
