/*
 * Passes TargetBean find, insert, modify and delete requests to a TargetDAO built for each call
 * with the caller's connDao logger and bound to that connDao. No arguments are checked. setDAO
 * sits inside each try, so a failure there is also handled by ExceptionChecker and ends as
 * BackendException(0).
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.application.TargetDAO;
import com.jaldefen.profilemanager.common.bean.TargetBean;
import com.jaldefen.profilemanager.common.interfaces.ITargetDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

@Direct(name = "profilemanager.TargetEJB")
public class TargetDirect extends AGCoreDirect implements ITargetDirect {

	public static final String COPYRIGHT = "Licensed Materials - Property of Contoso\n"
			+ "5725-T18\n"
			+ "(C)Copyright Contoso Ltd. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n";

	@Override
	public BeanList<TargetBean> find(TargetBean targetBean, Paging paging, DAO connDao) throws BackendException {
		TargetDAO dao = new TargetDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			BeanList<TargetBean> blAppl = dao.find(targetBean, paging);
			return blAppl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Returns the bean handed back by TargetDAO.modify, which may be a different object from the
	 * argument.
	 */
	@Override
	public TargetBean modify(TargetBean targetBean, DAO connDao) throws BackendException {
		TargetDAO dao = new TargetDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			targetBean = dao.modify(targetBean);
			return targetBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * Returns the caller's own targetBean, since nothing from TargetDAO.delete is used.
	 */
	@Override
	public TargetBean delete(TargetBean targetBean, DAO connDao) throws BackendException {

		// no checks are done when a target is deleted

		TargetDAO dao = new TargetDAO(connDao.getLogger());

		try {
			dao.setDAO(connDao);
			dao.delete(targetBean);
			return targetBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}

	}

	/**
	 * Like modify, it returns whatever TargetDAO.insert gives back in place of the argument.
	 */
	@Override
	public TargetBean insert(TargetBean targetBean, DAO connDao) throws BackendException {
		TargetDAO dao = new TargetDAO(connDao.getLogger());
		try {
			dao.setDAO(connDao);
			targetBean = dao.insert(targetBean);
			return targetBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
}
