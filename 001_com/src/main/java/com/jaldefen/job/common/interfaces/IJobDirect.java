package com.jaldefen.job.common.interfaces;

import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.List;

/**
 * Queue of jobs ("job.JobEJB"): a job is queued as a row naming its class, with its properties,
 * in the caller's transaction; the job engine picks it up from there.
 */
public interface IJobDirect {

	/**
	 * The job and its properties go through connDao; the engine can see the row only once that
	 * transaction commits.
	 */
	public JobBean insert(JobBean jobBean, List<PropertyBean> properties, IdeasApplications application, DAO connDao) throws BackendException;

	/**
	 * Rows filtered by the non-null fields of jobBean, cut by paging.
	 */
	public BeanList<JobBean> find(JobBean jobBean, Paging paging, IdeasApplications application, DAO connDao) throws BackendException;
}
