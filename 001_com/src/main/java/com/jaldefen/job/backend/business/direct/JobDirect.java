/*
 * Serves the job queue's insert and find calls on a DAO connection handed in by the caller. Each
 * call builds a JobDAO with a logger for the connection's database user, attaches the caller's
 * connection to it, and delegates the work.
 */
package com.jaldefen.job.backend.business.direct;

import com.jaldefen.job.backend.dao.JobDAO;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.job.common.interfaces.IJobDirect;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.direct.AGCoreDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.List;

/**
 * Queues jobs and finds queued ones, in the caller's transaction.
 */
@Direct(name = "job.JobEJB")
public class JobDirect extends AGCoreDirect implements IJobDirect {

	@Override
	public JobBean insert(JobBean jobBean, List<PropertyBean> properties, IdeasApplications application, DAO connDao) throws BackendException {
		// A new JobDAO is made on each call, so no DAO state is shared between calls.
		JobDAO dao = new JobDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			return dao.insert(jobBean, properties, application);
		} catch (Exception ex) {
			// Any failure goes to ExceptionChecker with the connection's logger; if that returns,
			// a BackendException with code 0 is thrown instead of the original exception.
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	public BeanList<JobBean> find(JobBean jobBean, Paging paging, IdeasApplications application, DAO connDao) throws BackendException {
		JobDAO dao = new JobDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			return dao.find(jobBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
}
