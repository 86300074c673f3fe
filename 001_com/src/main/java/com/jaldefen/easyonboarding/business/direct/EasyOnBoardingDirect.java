/*
 * Implements the lookups registered under the easyonboarding.ApplicationEJB direct name, running
 * each one on a connection the caller has already opened. Each method wraps the caller's DAO in a
 * new EasyDAO through setDAO, runs one EasyDAO query and returns its result. Closing the
 * connection is left to the caller.
 */
package com.jaldefen.easyonboarding.business.direct;

import com.jaldefen.easyonboarding.common.interfaces.IEasyOnBoardingDirect;
import com.jaldefen.easyonboarding.dao.EasyDAO;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.direct.AGCoreDirect;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.common.enumerations.PermissionStatus;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskProfileBean;
import com.jaldefen.toolkit.common.BackendException;

import common.utils.annotation.Direct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Direct(name = "easyonboarding.ApplicationEJB")
public class EasyOnBoardingDirect extends AGCoreDirect implements IEasyOnBoardingDirect {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";

	@Override
	public BeanList<TaskProfileBean> findTaskProfile(TaskProfileBean taskProfileBean, EnvironmentBean envBean,
			BeanList<ApplicationBean> applications, Paging paging, DAO connDao) throws BackendException {
		// The logger is chosen by the database user of the caller's connection. setDAO makes this
		// EasyDAO share that connection instead of opening its own.
		EasyDAO dao = new EasyDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			BeanList<TaskProfileBean> result = dao.findTaskProfile(taskProfileBean, envBean, applications, paging);

			return result;
		} catch (Exception ex) {
			// The DAO argument is null because the connection belongs to the caller, whose own
			// catch block passes its DAO. If check returns, the final throw still reports a
			// failure.
			com.jaldefen.toolkit.utility.ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}

	@Override
	public BeanList<EntitlementBean> findPermission(EntitlementBean entitlementBean,
			BeanList<ApplicationBean> applicationFilter, Paging paging, DAO connDao) throws BackendException {
		EasyDAO dao = new EasyDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			// Limits the lookup to exactly two types, GROUP and PERMISSION. EasyDAO.findPermission
			// turns each into a type criterion and matches PERMISSION by extType.
			List<EntitlementType> permissionType = new ArrayList<EntitlementType>();
			permissionType.add(EntitlementType.GROUP);
			permissionType.add(EntitlementType.PERMISSION);
			BeanList<EntitlementBean> result = dao.findPermission(entitlementBean, applicationFilter, permissionType,
					paging);

			return result;
		} catch (Exception ex) {
			com.jaldefen.toolkit.utility.ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}

	@Override
	public HashMap<PermissionStatus, Long> countPermissionInfo(BeanList<ApplicationBean> applications, DAO connDao)
			throws BackendException {
		EasyDAO dao = new EasyDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			// The map holds only the statuses that have rows; a status with no entitlements is
			// absent rather than mapped to zero.
			HashMap<PermissionStatus, Long> result = dao.countInfo(applications);
			return result;
		} catch (Exception ex) {
			com.jaldefen.toolkit.utility.ExceptionChecker.check(ex, null, connDao.getLogger());
		}
		throw new BackendException(0);
	}
}
