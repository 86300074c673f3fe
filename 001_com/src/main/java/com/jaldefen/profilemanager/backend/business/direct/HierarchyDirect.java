/*
 * Exposes hierarchy operations under the direct name profilemanager.HierarchyEJB, and keeps no
 * state between calls. Each method builds a fresh HierarchyDAO from the caller's DAO logger, hands
 * it that same DAO, and makes a single DAO call. Any failure goes through ExceptionChecker.check
 * and is then rethrown as BackendException(0). The find, insert, update, delete and buildHierarchy
 * methods are annotated as open to any authorization ("*"), while forceRefresh carries no
 * AuthorizedBy annotation.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.hierarchy.HierarchyDAO;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.interfaces.IHierarchyDirect;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.List;

@Direct(name = "profilemanager.HierarchyEJB")
public class HierarchyDirect extends AGCoreDirect implements IHierarchyDirect {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" + "5725-T18\n" + "(C)Copyright Examplesoft Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc." + "\n\n";

	@Override
	@AuthorizedBy(auths = { "*" })
	public BeanList<HierarchyBean> find(HierarchyBean hierarchyBean, boolean excludeOU, Paging paging, DAO connDao) throws BackendException
	{
		// The DAO calls below depend on the caller's connection, which setDAO hands to the new
		// DAO.
		HierarchyDAO dao = new HierarchyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		// This empty BeanList is replaced by the DAO result on success and left unused on failure,
		// so it is never what gets returned.
		BeanList<HierarchyBean> result = new BeanList();
		try {
			result = dao.find(hierarchyBean, excludeOU, paging);
			return result;
		} catch (Exception ex) {
			// Only this method prints the stack trace before the checker sees the exception.
			ex.printStackTrace();
			ExceptionChecker.check(ex, null, connDao.getLogger());
			// The throw always follows check, so a failing call never returns a value, and the
			// caught exception is not passed into the BackendException.
			throw new BackendException(0);
		}
	}

	@Override
	@AuthorizedBy(auths = { "*" })
	public HierarchyBean insert(HierarchyBean hierarchyBean, DAO connDao) throws BackendException {
		HierarchyDAO dao = new HierarchyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			// The method returns the bean the DAO gives back, which need not be the argument
			// object.
			hierarchyBean = dao.insert(hierarchyBean);
			return hierarchyBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	@AuthorizedBy(auths = { "*" })
	public HierarchyBean update(HierarchyBean hierarchyBean, DAO connDao) throws BackendException {
		HierarchyDAO dao = new HierarchyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			hierarchyBean = dao.update(hierarchyBean);
			return hierarchyBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	@AuthorizedBy(auths = { "*" })
	public void delete(HierarchyBean hierarchyBean, DAO connDao) throws BackendException {
		HierarchyDAO dao = new HierarchyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			// The ENABLE_SCHEDULER realm flag is read for this connection's database user. When it
			// is true, removal goes through deleteFromUI, and otherwise through delete. A failure
			// while reading the flag is handled the same way as a DAO failure.
			boolean isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER", connDao.getCntSQL().dbUser);
			if (isSchedulerEnabled)
				dao.deleteFromUI(hierarchyBean);
			else
				dao.delete(hierarchyBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	@AuthorizedBy(auths = { "*" })
	public void buildHierarchy(HierarchyBean hierarchyBean, DAO connDao) throws BackendException {
		HierarchyDAO dao = new HierarchyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			// Building is not done here; the whole request is delegated to createGroupJob.
			dao.createGroupJob(hierarchyBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	/**
	 * The whole list is passed to the DAO in one call, so a failure on any bean fails the entire
	 * request.
	 */
	@Override
	public void forceRefresh(List<HierarchyBean> hierBeans, DAO connDao) throws BackendException {
		HierarchyDAO dao = new HierarchyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			dao.forceRefresh(hierBeans);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
}
