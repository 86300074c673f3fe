package com.jaldefen.job.client;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.job.ISchedulerInt;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * Base of the jobs that the engine runs from a queued row: it creates the class named by the row,
 * hands it the row's properties (setJobProperties), and calls execute with the work properties
 * (the declared ones with their values, plus realm, dbUser and applicationName) and a StopProcess.
 * As an ISchedulerInt it also runs the way the older jobs do: init, then start.
 */
public abstract class ASchedulerInt implements ISchedulerInt {

	protected ILogger logger = Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE);

	protected String dbUser;

	/** Set by interrupt; long running jobs check it between steps. */
	protected boolean stop = false;

	private Properties properties = new Properties();

	private final StopProcess stopProcess = new StopProcess();

	/**
	 * Runs the job.
	 *
	 * @return true when the job asks to be run again
	 */
	public abstract boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception;

	/**
	 * The work properties the job accepts, with their types and default values.
	 */
	public List<WorkPropBean> getInitPropertyList() {
		return new BeanList<WorkPropBean>();
	}

	/**
	 * The property rows queued with the job.
	 */
	public void setJobProperties(List<JobProperty> list) {
	}

	public void interrupt() {
		stop = true;
	}

	/**
	 * Keeps the work properties for start.
	 */
	public void init(Properties pProp, List<BackendBean> pListBack) throws Exception {
		properties = pProp;
	}

	/**
	 * Runs the job with the properties given to init. Jobs that do their work here override it
	 * and call it from execute.
	 */
	public void start() throws Exception {
		execute(properties, stopProcess);
	}

	public void stop() {
		stopProcess.setStopped(true);
		interrupt();
	}

	public InputStream getResult() {
		return null;
	}
}
