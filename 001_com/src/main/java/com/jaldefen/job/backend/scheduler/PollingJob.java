package com.jaldefen.job.backend.scheduler;

import com.jaldefen.job.backend.dao.JobDAO;
import com.jaldefen.job.backend.hbean.Job;
import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.ISingletonJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.job.performance.ADispatcher;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.job.ISchedule;
import com.jaldefen.toolkit.job.ISchedulerInt;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimerTask;

import org.quartz.JobDataMap;

/**
 * The job engine of a realm: on each run it takes the pending rows of JOB whose start date has
 * come, marks them running, creates the class each names, passes it the row's properties and runs
 * it with a StopProcess (a class that is an ISchedulerInt only gets init and start); then it writes
 * the outcome (executed, error with its message, or stopped) and the end time on the row. A job
 * that asks to run again is queued anew with the same properties. It runs on the realm's timer,
 * or as the ISchedule of a Quartz GenericJob whose job data names the realm's dbUser.
 */
public class PollingJob extends TimerTask implements ISchedule {

	/**
	 * Error text is cut to this many characters before it is written; a 2500-character message
	 * keeps its first 2000.
	 */
	private static final int ERROR_LENGTH = 2000;

	/** StopProcess of the running jobs, by job id. */
	private static final Map<Long, StopProcess> running = new Hashtable<Long, StopProcess>();

	private String dbUser;

	private ILogger logger;

	/**
	 * For the Quartz way: init must set dbUser before execute runs.
	 */
	public PollingJob() {
		this.logger = Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE);
	}

	/**
	 * For the realm's timer.
	 */
	public PollingJob(String dbUser) {
		this.dbUser = dbUser;
		this.logger = Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE);
	}

	/**
	 * Asks the running job with that id to stop.
	 *
	 * @return false when no such job runs here
	 */
	public static boolean stop(Long jobId) {
		// The map is static, so only jobs started in this JVM are found; an ended job gives false.
		StopProcess stopProcess = running.get(jobId);
		if (stopProcess == null)
			return false;
		// This only sets the flag; the job ends when it next checks it.
		stopProcess.setStopped(true);
		return true;
	}

	public void init(JobDataMap map) throws Exception {
		// The realm's dbUser is derived from the realm name only when the job data gives no
		// dbUser.
		dbUser = map.getString(JobKey.DBUSER.getValue());
		if (dbUser == null)
			dbUser = Global.getDBUser(map.getString(JobKey.REALM.getValue()));
		logger = Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE);
	}

	public void execute() throws Exception {
		poll(Global.getRealmName(dbUser), dbUser);
	}

	/**
	 * Asks every job running here to stop.
	 */
	public void interrupt() throws Exception {
		// The map is static, so this reaches the jobs of every engine in this JVM.
		for (StopProcess stopProcess : running.values())
			stopProcess.setStopped(true);
	}

	@Override
	public void run() {
		// Nothing may escape: an exception thrown out of a TimerTask ends the Timer's thread and
		// with it every later run.
		try {
			poll(Global.getRealmName(dbUser), dbUser);
		} catch (Exception e) {
			logger.error("PollingJob: " + dbUser + " " + e.toString(), e);
		}
	}

	/**
	 * Runs the jobs of the realm that are due, one after the other.
	 */
	public void poll(String realm, String dbUser) throws Exception {
		// Two phases: under the lock, due rows are marked RUNNING and committed; then the jobs run
		// outside that connection.
		List<Job> jobs = new ArrayList<Job>();
		JobDAO dao = new JobDAO(logger);
		try {
			// The connection name carries the time so each poll's name differs.
			dao.setConnection(true, dbUser, "PollingJob", "PollingJob" + System.currentTimeMillis(), IdeasApplications.ACCESSGOVERNANCECORE);
			// one engine at a time takes rows, so that no row is taken twice
			dao.lock("PollingJob");
			for (Job job : dao.findRunnable()) {
				// A singleton row whose class is already running stays pending and is tried again
				// on a later poll.
				if (isSingleton(job) && dao.isRunning(job.getClassName(), job.getId()))
					continue;
				job.setState(JobStatus.JOB_RUNNING.getValue());
				job.setStartTime(new Date());
				jobs.add(dao.update(job));
			}
			// Committed before any job runs, so the RUNNING state is visible while the jobs work.
			dao.commit();
		} catch (Exception e) {
			// On failure no row is claimed and the exception reaches run or execute.
			dao.rollback(true);
			throw e;
		} finally {
			dao.closeConnection();
		}

		// Jobs run one after the other in this thread, so a long job delays the rest of the batch.
		for (Job job : jobs) {
			Properties properties = new Properties();
			properties.setProperty(JobKey.REALM.getValue(), realm);
			properties.setProperty(JobKey.DBUSER.getValue(), dbUser);
			// Realm and dbuser set here override row properties of the same name, as
			// workProperties adds them last.
			executeJob(properties, job, dbUser);
		}
	}

	/**
	 * Runs the given job now, whatever its state, and writes its outcome.
	 */
	public void executeTestJob(Properties properties, Job job, String dbUser) throws Exception {
		// Unlike poll, this neither marks the row RUNNING nor sets its start time; only the
		// outcome is written.
		executeJob(properties, job, dbUser);
	}

	private void executeJob(Properties properties, Job job, String dbUser) {
		StopProcess stopProcess = new StopProcess();
		// Registered before the properties are read, so a stop request is seen from the start; the
		// finally always removes it.
		running.put(job.getId(), stopProcess);
		// Stays EXECUTED unless the job is stopped or throws.
		Long state = JobStatus.JOB_EXECUTED.getValue();
		String error = null;
		boolean again = false;
		List<JobProperty> jobProperties = null;
		try {
			jobProperties = readProperties(job, dbUser);
			// Needs a public no-argument constructor; a missing class or a failing constructor
			// ends the job as JOB_ERROR.
			Object instance = Class.forName(job.getClassName()).newInstance();
			Properties workProperties = workProperties(properties, instance, jobProperties, job, dbUser);
			logger.info("PollingJob: start job " + job.getId() + " " + job.getClassName());
			// ADispatcher is also an ASchedulerInt and so must be tested first to get the rows. A
			// class that is neither ends in a ClassCastException, so the job fails. ISchedulerInt
			// jobs leave again false and are never requeued.
			if (instance instanceof ADispatcher)
				again = ((ADispatcher) instance).execute(jobProperties, workProperties, stopProcess);
			else if (instance instanceof ASchedulerInt) {
				((ASchedulerInt) instance).setJobProperties(jobProperties);
				again = ((ASchedulerInt) instance).execute(workProperties, stopProcess);
			} else {
				// the older jobs (003) read their properties as the profile manager's JobProperty
				List<BackendBean> beans = new ArrayList<BackendBean>();
				for (JobProperty jobProperty : jobProperties) {
					com.jaldefen.profilemanager.backend.hbean.JobProperty bean = new com.jaldefen.profilemanager.backend.hbean.JobProperty();
					bean.setName(jobProperty.getName());
					bean.setValue(jobProperty.getValue());
					bean.setDescription(jobProperty.getDescription());
					beans.add(bean);
				}
				((ISchedulerInt) instance).init(workProperties, beans);
				((ISchedulerInt) instance).start();
			}
			// A job that returns normally after a stop request still counts as stopped.
			if (stopProcess.isStopped())
				state = JobStatus.JOB_STOPPED.getValue();
		} catch (Throwable e) {
			logger.error("PollingJob: job " + job.getId() + " " + job.getClassName() + " " + e.toString(), e);
			// A throw after a stop request, such as JobException 707, counts as stopped; its text
			// is kept all the same.
			state = stopProcess.isStopped() ? JobStatus.JOB_STOPPED.getValue() : JobStatus.JOB_ERROR.getValue();
			error = e.toString();
			if (error.length() > ERROR_LENGTH)
				error = error.substring(0, ERROR_LENGTH);
		} finally {
			running.remove(job.getId());
		}
		logger.info("PollingJob: end job " + job.getId() + " state " + state);

		JobDAO dao = new JobDAO(logger);
		try {
			dao.setConnection(true, dbUser, "PollingJob", "PollingJob" + job.getId(), IdeasApplications.ACCESSGOVERNANCECORE);
			Job stored = new Job(job.getId());
			// The row is fetched again by id and the outcome set on that copy.
			stored = (Job) dao.getCntSQL().cmdHome.checkID(stored, true);
			stored.setState(state);
			stored.setError(error);
			stored.setEndTime(new Date());
			// Set to 100 whatever the outcome, even on error or stop.
			stored.setProgress(100L);
			dao.update(stored);
			// A stopped or failed job is not requeued even when it asked to run again.
			if (again && JobStatus.JOB_EXECUTED.getValue().equals(state))
				requeue(stored, jobProperties, dao);
			dao.commit();
		} catch (Exception e) {
			// Logged, not thrown, so the rest of the batch still runs; a row claimed by poll then
			// keeps RUNNING.
			logger.error("PollingJob: unable to write the end of job " + job.getId() + " " + e.toString(), e);
			dao.rollback(true);
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				logger.error(e);
			}
		}
	}

	private List<JobProperty> readProperties(Job job, String dbUser) throws Exception {
		JobDAO dao = new JobDAO(logger);
		try {
			dao.setConnection(false, dbUser, "PollingJob", "PollingJob" + job.getId(), IdeasApplications.ACCESSGOVERNANCECORE);
			// A new list, so JOB_ID is added only to this copy.
			List<JobProperty> list = new ArrayList<JobProperty>(dao.findProperties(job));
			// the job itself travels as the property "JOB_ID"
			JobProperty id = new JobProperty();
			id.setName(JobKey.ID.getValue());
			// The id as decimal text, e.g. "42".
			id.setValue("" + job.getId());
			id.setJob(job);
			list.add(id);
			return list;
		} finally {
			// A read failure still closes the connection and then ends the job in error in
			// executeJob.
			dao.closeConnection();
		}
	}

	/**
	 * The job's declared properties with the values of its rows (or their defaults), turned into
	 * their types, plus the rows it does not declare, realm, dbUser and application name.
	 */
	private Properties workProperties(Properties properties, Object instance, List<JobProperty> jobProperties, Job job, String dbUser) {
		// Precedence: row values, then declared ones typed or defaulted, then application name if
		// absent; the caller's properties override everything; dbuser is added only as a fallback.
		Properties workProperties = new Properties();
		for (JobProperty jobProperty : jobProperties)
			if (jobProperty.getName() != null && jobProperty.getValue() != null)
				workProperties.put(jobProperty.getName(), jobProperty.getValue());
		// The base class declares none, so only overriding jobs get typing and defaults.
		List<WorkPropBean> declared = instance instanceof ASchedulerInt ? ((ASchedulerInt) instance).getInitPropertyList() : null;
		if (declared != null) {
			for (WorkPropBean workProp : declared) {
				Object value = workProperties.get(workProp.getName());
				// The default applies only when no row gives a value.
				if (value == null)
					value = workProp.getDefaultValue();
				// An unknown or null type leaves the value as text.
				WorkPropType type = WorkPropType.get(workProp.getType());
				if (type != null && value != null)
					value = type.toObject(value.toString());
				if (value != null)
					workProperties.put(workProp.getName(), value);
				else
					workProperties.remove(workProp.getName());
			}
		}
		// The job's application column is used only when no property gives one.
		if (job.getApplication() != null && !workProperties.containsKey(JobKey.APPLICATION_NAME.getValue()))
			workProperties.put(JobKey.APPLICATION_NAME.getValue(), job.getApplication());
		workProperties.putAll(properties);
		// Only when the caller passed no dbuser, as executeTestJob may.
		if (!workProperties.containsKey(JobKey.DBUSER.getValue()))
			workProperties.put(JobKey.DBUSER.getValue(), dbUser);
		return workProperties;
	}

	private void requeue(Job job, List<JobProperty> jobProperties, JobDAO dao) throws BackendException {
		// Only these columns are copied; state, dates, progress, total, runnable and error are not
		// carried over.
		JobBean jobBean = new JobBean();
		jobBean.setName(job.getName());
		jobBean.setDescription(job.getDescription());
		jobBean.setApplication(job.getApplication());
		jobBean.setClassName(job.getClassName());
		jobBean.setDispatcher(job.getDispatcher());
		jobBean.setCodOperation(job.getCodOperation());
		jobBean.setOperation(job.getOperation());
		jobBean.setAttr1(job.getAttr1());
		jobBean.setAttr2(job.getAttr2());
		jobBean.setAttr3(job.getAttr3());
		jobBean.setAttr4(job.getAttr4());
		jobBean.setAttr5(job.getAttr5());
		List<PropertyBean> properties = new ArrayList<PropertyBean>();
		for (JobProperty jobProperty : jobProperties) {
			// Built by readProperties; the new row gets its own id.
			if (JobKey.ID.getValue().equals(jobProperty.getName()))
				continue;
			PropertyBean propertyBean = new PropertyBean();
			propertyBean.setName(jobProperty.getName());
			propertyBean.setValue(jobProperty.getValue());
			propertyBean.setDescription(jobProperty.getDescription());
			properties.add(propertyBean);
		}
		dao.insert(jobBean, properties, null);
	}

	private boolean isSingleton(Job job) {
		try {
			// An unknown class counts as not singleton; the row is claimed and then fails in
			// executeJob.
			return ISingletonJob.class.isAssignableFrom(Class.forName(job.getClassName()));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
