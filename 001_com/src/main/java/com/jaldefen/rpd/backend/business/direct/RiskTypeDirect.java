/*
 * Serves risk-type operations by handing each one to a new RiskTypeDAO attached to the caller's
 * connection DAO. Exceptions from the DAO call go to ExceptionChecker.check, after which
 * BackendException(0) is thrown. The find method replaces a null filter with an empty RiskTypeBean
 * before querying.
 */
package com.jaldefen.rpd.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.rpd.backend.dao.risk.RiskTypeDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RiskTypeBean;
import com.jaldefen.rpd.common.interfaces.IRiskTypeDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

@Direct(name = "rpd.RiskTypeEJB")
public class RiskTypeDirect extends ArcDirect implements IRiskTypeDirect {

	public static final String COPYRIGHT =
	"Licensed Materials - Property of IBM\n5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Deletes the risk type within envBean; setDAO sits outside the try, so only the delete itself
	 * goes through ExceptionChecker.
	 */
	@Override
	public void delete(RiskTypeBean riskTypeBean, EnvironmentBean envBean, DAO connDao) throws BackendException {
		RiskTypeDAO dao = new RiskTypeDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.deleteRiskType(riskTypeBean, envBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * A null filter becomes a new RiskTypeBean, so the DAO never receives null and searches with a
	 * default bean instead.
	 */
	@Override
	public BeanList<RiskTypeBean> find(RiskTypeBean riskTypeBean, EnvironmentBean envBean, Paging paging, DAO connDao)
			throws BackendException {
		if (riskTypeBean == null) {
			riskTypeBean = new RiskTypeBean();
		}
		RiskTypeDAO dao = new RiskTypeDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			BeanList<RiskTypeBean> bl = dao.findRiskType(riskTypeBean, envBean, paging);
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * The parameter is overwritten with the DAO's result, so the caller gets the bean the DAO
	 * returns rather than the one it passed in.
	 */
	@Override
	public RiskTypeBean insert(RiskTypeBean riskTypeBean, EnvironmentBean envBean, DAO connDao)
			throws BackendException {
		RiskTypeDAO dao = new RiskTypeDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			riskTypeBean = dao.insertRiskType(riskTypeBean, envBean);
			return riskTypeBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Updates the risk type within envBean and returns nothing; a caller learns of failure only
	 * through BackendException.
	 */
	@Override
	public void update(RiskTypeBean riskTypeBean, EnvironmentBean envBean, DAO connDao) throws BackendException {
		RiskTypeDAO dao = new RiskTypeDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.updateRiskType(riskTypeBean, envBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, connDao.getLogger());
			throw new BackendException(0);
		}
	}

}
