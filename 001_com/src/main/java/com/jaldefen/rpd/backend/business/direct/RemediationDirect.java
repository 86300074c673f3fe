/*
 * Serves each remediation operation by passing its arguments to a new RemediationDAO bound to the
 * caller's connection DAO, and returns whatever that DAO gives back. Every method runs the same
 * steps: build the DAO with the connection's logger, attach the connection with setDAO, make one
 * DAO call, then return. No state is shared between calls, because each call makes and drops its
 * own DAO. Any exception is first handed to ExceptionChecker.check along with the DAO and logger;
 * if check returns, a BackendException with code 0 is thrown, so no method ends normally after an
 * error.
 */
package com.jaldefen.rpd.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.backend.dao.RemediationDAO;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.RemediationPropertyBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.interfaces.IRemediationDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

/**
 * Registered through the Direct annotation under the given name and bound to the
 * IRemediationDirect contract, so any change to a signature here must also be made in that
 * interface.
 */
@Direct(name = "rpd.RemediationEJB")
public class RemediationDirect extends ArcDirect implements IRemediationDirect {

	public static final String COPYRIGHT =
	"Licensed Materials - Property of IBM\n5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Searches remediations that match the filter bean inside envBean, one page at a time as
	 * paging asks. The list is the DAO's own result, returned without any change.
	 */
	@Override
	public BeanList<RemediationBean> find(RemediationBean remediationBean, EnvironmentBean envBean, Paging paging,
			DAO connDao) throws BackendException {
		// A fresh DAO per call means no query state carries over from an earlier request; it logs
		// through the same logger the connection uses.
		RemediationDAO dao = new RemediationDAO(connDao.getLogger());
		BeanList<RemediationBean> bl = new BeanList<RemediationBean>();
		try {
			// setDAO must run before the query so the DAO works on the caller's connection. It
			// sits inside the try, so a failure while attaching also goes through
			// ExceptionChecker.
			dao.setDAO(connDao);
			bl = dao.findRemediation(remediationBean, envBean, paging);
			return bl;
		} catch (Exception ex) {
			// check receives the DAO as well as the exception; whatever it does with them, control
			// only reaches the next line when it returns, and then the caller always gets
			// BackendException(0).
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Inserts the remediation and returns the bean the DAO hands back. Only remediationBean
	 * reaches the DAO here; envBean is accepted but not passed on.
	 */
	@Override
	public RemediationBean insert(RemediationBean remediationBean, EnvironmentBean envBean, DAO connDao)
			throws BackendException {
		RemediationDAO dao = new RemediationDAO(connDao.getLogger());
		RemediationBean resultBean = null;
		try {
			dao.setDAO(connDao);
			resultBean = dao.insertRemediation(remediationBean);
			return resultBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Updates the remediation within envBean and returns the DAO's result bean. Both beans are
	 * passed, unlike insert.
	 */
	@Override
	public RemediationBean update(RemediationBean remediationBean, EnvironmentBean envBean, DAO connDao)
			throws BackendException {
		RemediationDAO dao = new RemediationDAO(connDao.getLogger());
		RemediationBean resultBean = null;
		try {
			dao.setDAO(connDao);
			resultBean = dao.updateRemediation(remediationBean, envBean);
			return resultBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Deletes the remediation within envBean; on success nothing is returned, so a caller learns
	 * of failure only through BackendException.
	 */
	@Override
	public void delete(RemediationBean remediationBean, EnvironmentBean envBean, DAO connDao) throws BackendException {
		RemediationDAO dao = new RemediationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			dao.deleteRemediation(remediationBean, envBean);
			return;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Finds users tied to remBean, filtered by userBean and orgUnitBean. hier and code_scope are
	 * passed to the DAO unchanged, and it alone decides how they narrow the result.
	 */
	@Override
	public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean orgUnitBean, RemediationBean remBean,
			boolean hier, String code_scope, Paging paging, DAO connDao) throws BackendException {
		RemediationDAO dao = new RemediationDAO(connDao.getLogger());
		BeanList<UserBean> bl = new BeanList<UserBean>();
		try {
			dao.setDAO(connDao);
			bl = dao.findUser(userBean, orgUnitBean, remBean, hier, code_scope, paging);
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Same user search as the overload above, but it filters by group and hierarchy instead of an
	 * org unit. The argument order is kept as it is when passed to the DAO.
	 */
	@Override
	public BeanList<UserBean> findUser(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean,
			RemediationBean remBean, boolean hier, String code_scope, Paging paging, DAO connDao)
			throws BackendException {
		RemediationDAO dao = new RemediationDAO(connDao.getLogger());
		BeanList<UserBean> bl = new BeanList<UserBean>();
		try {
			dao.setDAO(connDao);
			bl = dao.findUser(userBean, groupBean, hierarchyBean, remBean, hier, code_scope, paging);
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Lists the domains linked to the remediation in envBean that match domainBean, one page at a
	 * time.
	 */
	@Override
	public BeanList<DomainBean> findDomain(DomainBean domainBean, RemediationBean remediationBean,
			EnvironmentBean envBean, Paging paging, DAO connDao) throws BackendException {
		RemediationDAO dao = new RemediationDAO(connDao.getLogger());
		BeanList<DomainBean> bl = new BeanList<DomainBean>();
		try {
			dao.setDAO(connDao);
			bl = dao.findDomain(domainBean, remediationBean, envBean, paging);
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Links domainBean to the remediation in envBean. The matching removeDomain below takes the
	 * same three beans.
	 */
	@Override
	public void addDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean envBean, DAO connDao)
			throws BackendException {
		RemediationDAO dao = new RemediationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			dao.addDomain(domainBean, remediationBean, envBean);
			return;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Unlinks domainBean from the remediation; it mirrors addDomain argument for argument.
	 */
	@Override
	public void removeDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean envBean,
			DAO connDao) throws BackendException {
		RemediationDAO dao = new RemediationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			dao.removeDomain(domainBean, remediationBean, envBean);
			return;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Filters with a RemediationPropertyBean but returns PropertyBean items, so the filter type
	 * and the result type differ.
	 */
	@Override
	public BeanList<PropertyBean> findProperties(RemediationPropertyBean propBean, RemediationBean remediationBean,
			Paging paging, DAO connDao) throws BackendException {
		RemediationDAO dao = new RemediationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			BeanList<PropertyBean> bl = dao.findProperties(propBean, remediationBean, paging);
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Adds one property to the remediation and returns the bean the DAO gives back.
	 */
	@Override
	public PropertyBean insertProperty(PropertyBean bean, RemediationBean remediationBean, DAO connDao)
			throws BackendException {
		RemediationDAO dao = new RemediationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			return dao.insertProperty(bean, remediationBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Deletes a property using only its own bean; no remediation or environment is passed.
	 */
	@Override
	public void deleteProperty(PropertyBean bean, DAO connDao) throws BackendException {
		RemediationDAO dao = new RemediationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			dao.deleteProperty(bean);
			return;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Sends the whole property list to the DAO in a single call rather than once per item.
	 */
	@Override
	public void modifyProperty(BeanList<PropertyBean> bl, DAO connDao) throws BackendException {
		RemediationDAO dao = new RemediationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			dao.modifyProperty(bl);
			return;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Lists the risks linked to the remediation in envBean that match riskBean, one page at a
	 * time.
	 */
	@Override
	public BeanList<RiskBean> findRisk(RiskBean riskBean, RemediationBean remediationBean, EnvironmentBean envBean,
			Paging paging, DAO connDao) throws BackendException {
		RemediationDAO dao = new RemediationDAO(connDao.getLogger());
		BeanList<RiskBean> bl = new BeanList<RiskBean>();
		try {
			dao.setDAO(connDao);
			bl = dao.findRisk(riskBean, remediationBean, envBean, paging);
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * Links each risk in the list to the remediation in one DAO call. An empty list is still
	 * passed on as it is.
	 */
	@Override
	public void addRisk(BeanList<RiskBean> blRiskBean, RemediationBean remediationBean, EnvironmentBean envBean,
			DAO connDao) throws BackendException {
		RemediationDAO dao = new RemediationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			dao.addRisk(blRiskBean, remediationBean, envBean);
			return;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Unlinks the listed risks from the remediation; it mirrors addRisk argument for argument.
	 */
	@Override
	public void removeRisk(BeanList<RiskBean> blRiskBean, RemediationBean remediationBean, EnvironmentBean envBean,
			DAO connDao) throws BackendException {
		RemediationDAO dao = new RemediationDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			dao.removeRisk(blRiskBean, remediationBean, envBean);
			return;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

}
