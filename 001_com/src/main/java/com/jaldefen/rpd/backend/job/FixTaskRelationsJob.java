/*
 * For each task returned by findTaskForCurrentEnvironment, refills the relation tables chosen by
 * an analysis type, then runs the matching clear step. The type comes from the TYPE_ANALYSIS
 * property. If setJobProperties supplied a JOB_ID, it comes from that existing job's operation
 * code instead. A Job record is saved and committed before the loop and updated every 100 tasks.
 * At the end it is marked executed, or error on BackendException. The private helpers use the dao
 * field that execute creates, so they only work inside execute.
 */
package com.jaldefen.rpd.backend.job;

import com.norterix.ap.common.external.enums.JobStatus;
import com.jaldefen.job.backend.hbean.Job;
import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.ISingletonJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.job.common.errorhandling.JobException;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.rpd.backend.dao.TaskRelationDAO;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.InputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;

/**
 *  Rebuilds the task relation tables (entitlements, groups, persons) for the tasks
 *  of the current environment, tracking progress on a job record.
 */
public class FixTaskRelationsJob extends ASchedulerInt implements ISingletonJob {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM"+ "\n5725-T18"+ "\n(C)Copyright IBM Corp. 2014-2016." + "\nUS Government Users Restricted Rights - Use, duplication or"+ "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp."+"\n\n";
	private static final String TYPE_ANALYSIS 		= "TYPE_ANALYSIS";

	/**
	 * Analysis types; their numbering differs from the type codes fillTaskTable takes, and execute
	 * translates between them.
	 */
	private static final int TYPE_ANALYSIS_ALL = 0;
	private static final int TYPE_ANALYSIS_PERSON = 1;
	private static final int TYPE_ANALYSIS_GROUP = 2;
	private static final int TYPE_ANALYSIS_ENTITLEMENT = 3;
	
	public static final int STATE_PENDING = 0 ;
	public static final int STATE_RUNNING = 1 ;
	public static final int STATE_COMPLETED = 2 ;
	public static final int STATE_ERROR = 3 ;

	public static final int RUN_STATE_TOBEWORK = 0 ;
	public static final int RUN_STATE_STOPPED = 1 ;
	public static final int RUN_STATE_PAUSED = 2 ;
	
	
	private Long jobId = null;

	private TaskRelationDAO dao;

	@Override
	public void setJobProperties(List<JobProperty> listProp) {
		// Stops at the first JOB_ID; without one, jobId stays null and execute builds a new job
		// record instead of loading one.
		for (BackendBean bB : listProp) {
			JobProperty jP = (JobProperty) bB;

			String key = jP.getName();
			String value = jP.getValue();

			if (key.equalsIgnoreCase("JOB_ID")) {
				jobId = Long.valueOf(value);
				break;
			}

		}

	}
	@Override
	public InputStream getResult() {
		return null;
	}
	@Override
	public List<WorkPropBean> getInitPropertyList() {
		List<WorkPropBean> list = new BeanList();
		WorkPropBean applBean = new WorkPropBean(WorkPropType.INT.getValue(), 1L, TYPE_ANALYSIS, String.valueOf(0));

		list.add(applBean);

		return list;
	}
	@Override
	public boolean execute(Properties workProperties, StopProcess stopObject) throws Exception {
		final int COMMIT_COUNTER	= 100;
		int typeAnalysis = TYPE_ANALYSIS_ALL;

		logger.debug("START ");

		EnvironmentBean envBean;
		String environmentName;
		
		String applicationName = workProperties.getProperty(JobKey.APPLICATION_NAME.getValue());
		
		if (applicationName == null || applicationName.trim().equals("")) {
			applicationName = IdeasApplications.ACCESSGOVERNANCECORE.getName();
		}

		// A missing or non-numeric value makes parseInt throw; the exception is ignored, leaving
		// the type at TYPE_ANALYSIS_ALL.
		try {
			typeAnalysis = Integer.parseInt(workProperties .getProperty(TYPE_ANALYSIS));
		} catch (Exception e) { }

		// One timestamp serves as both the DAO's modification time and the job's start time.
		Date lastModTime = GregorianCalendar.getInstance().getTime();

		dao = new TaskRelationDAO(logger, lastModTime);

		
		dao.setConnection(true, workProperties .getProperty(JobKey.DBUSER.getValue()),  this.getClass().getSimpleName(), "FixTaskRelationsJob" , applicationName);

		Job job = new Job();
		try {

			// An existing job's stored operation code overrides the TYPE_ANALYSIS property read
			// above.
			if (jobId != null) {
				job.setId(jobId);
				job	= (Job)dao.getCntSQL().cmdHome.checkID(job, true);
				typeAnalysis = getTypeAnalysisFromJob(job);
			} else {
				envBean = new EnvironmentBean();

				environmentName = workProperties.getProperty("environmentName");
				if (environmentName != null && ! environmentName.trim().equals(""))
					envBean.setName(workProperties.getProperty("environmentName"));
				else
					envBean.setWorking(1L);

				// The resolved environment's id goes into attr1. The type becomes operation code
				// 45 to 42, and a type outside 0 to 3 throws BackendException here, ending in the
				// error path.
				envBean = (EnvironmentBean) dao.checkAB(envBean, true);
				
				job.setAttr1(""+envBean.getId());
				job.setName("BUSINESS_ACTIVITY_ANALYSIS");
				job.setOperation(getJobOperationFromTypeAnalysis(typeAnalysis));
				job.setIdeasApplication(IdeasApplications.ACCESSRISKCONTROLS.getId());			
				job.setCodOperation("batch scheduling");
			}


			List<Task> tasks = dao.findTaskForCurrentEnvironment() ;

			job.setStartTime(lastModTime);
			job.setApplication(IdeasApplications.ACCESSRISKCONTROLS.getName());
			job.setClassName(FixTaskRelationsJob.class.getName());
			job.setTotal((long)tasks.size());
			job.setProgress(0L);
			job.setState(JobStatus.EXECUTING.getCode());

			// Saving and committing before the loop makes the total and the executing state
			// visible before any task is processed.
			job	= dao.getCntSQL().cmdHome.saveORupdate(job);

			dao.commit() ;

			for (int i = 0; i < tasks.size(); i++) {
				// stop is inherited from ASchedulerInt and checked once per task, so an interrupt
				// takes effect before the next task starts.
				if (stop) 
					throw new JobException(707,"Interrupted Process!!!");

				dao.getCntSQL().cmdHome.checkID(new Job(job.getId(),job.getName()), true);
		
				// Progress is committed every 100 tasks: at i = 99 it becomes 100, at i = 199 it
				// becomes 200. With 250 tasks, the last 50 show only in the final progress update
				// after the loop.
				if (((i + 1) % COMMIT_COUNTER) == 0) {
					job.setProgress(i + 1L);
					dao.commit();
				}
				
				// Translates the analysis type into fillTaskTable codes: ALL fills 0, 1 and 2;
				// ENTITLEMENT (3) fills 0; GROUP (2) fills 1; PERSON (1) fills 2.
				switch (typeAnalysis) {
				case TYPE_ANALYSIS_ALL:
					fillTaskTable(tasks.get(i), TYPE_ANALYSIS_ALL) ;
					fillTaskTable(tasks.get(i), TYPE_ANALYSIS_PERSON) ;
					fillTaskTable(tasks.get(i), TYPE_ANALYSIS_GROUP) ;
					break;
				case TYPE_ANALYSIS_ENTITLEMENT:
					fillTaskTable(tasks.get(i), TYPE_ANALYSIS_ALL) ;
					break;
				case TYPE_ANALYSIS_GROUP:
					fillTaskTable(tasks.get(i), TYPE_ANALYSIS_PERSON) ;
					break;
				case TYPE_ANALYSIS_PERSON:
					fillTaskTable(tasks.get(i), TYPE_ANALYSIS_GROUP) ;
					break;
				default:
					return false;
				}
			}
			
			// Clearing runs once, after every task has been filled, and takes the analysis type
			// constants directly, so ALL clears all three tables.
			clearTaskTable(typeAnalysis) ;
					

			job.setState(JobStatus.EXECUTED.getCode());
			
			job.setEndTime(GregorianCalendar.getInstance().getTime());
			job.setProgress((long)tasks.size());
			dao.commit();
			
			dao.getCntSQL().cmdHome.saveORupdate(job);

			logger.debug("STOP ");

		} catch (BackendException e) {

			logger.debug("ERROR ");

			// Records the failure on the job before returning; the finally block still closes the
			// connection.
			job.setState(JobStatus.ERROR.getCode());
			dao.getCntSQL().cmdHome.saveORupdate(job);

			logger.error("FixTaskRelationsJob", e);


			return false;
		}
		finally {dao.closeConnection(); }

		return false;

	}
	// type: 0 = entitlements, 1 = groups, 2 = persons
	private void fillTaskTable(Task task, int type) throws BackendException{
		// initTask receives the task id, its environment id and the type, and returns the id list
		// passed to the matching fill call; any type other than 0, 1 or 2 throws.
		List<Long> listId = dao.initTask(task.getId(), task.getEnvironment().getId(), type);

		switch (type) {
		case 0: dao.fillTaskEntitlement(listId, task);
			break;
		case 1: dao.fillTaskGroup(listId, task);
			break;
		case 2: dao.fillTaskPerson(listId, task);
			break;
		default:
			throw new BackendException();
		}
	}
	
	private void clearTaskTable(int typeAnalysis) throws BackendException{
		switch (typeAnalysis) {
		case TYPE_ANALYSIS_ALL:
			dao.clearTaskEntitlement();
			dao.clearTaskGroup();
			dao.clearTaskPerson();
			break;
		case TYPE_ANALYSIS_PERSON: dao.clearTaskPerson();
			break;
		case TYPE_ANALYSIS_GROUP: dao.clearTaskGroup();
			break;
		case TYPE_ANALYSIS_ENTITLEMENT : dao.clearTaskEntitlement();
			break;
		default:
			throw new BackendException();
		}

	}
	private int getTypeAnalysisFromJob(Job job) throws BackendException {
		// Inverse of getJobOperationFromTypeAnalysis: codes 45, 44, 43 and 42 map to ALL, PERSON,
		// GROUP and ENTITLEMENT. Any other code throws BackendException, and a null operation
		// fails when unboxed.
		switch (job.getOperation().intValue()) {
		case 45: return TYPE_ANALYSIS_ALL;
		case 44: return TYPE_ANALYSIS_PERSON;
		case 43: return TYPE_ANALYSIS_GROUP;
		case 42: return TYPE_ANALYSIS_ENTITLEMENT;
		default:
			throw new BackendException();
		}

	}
	private Long getJobOperationFromTypeAnalysis(int typeAnalysis) throws BackendException{
		switch (typeAnalysis) {
		case TYPE_ANALYSIS_ALL:  return 45L;
		case TYPE_ANALYSIS_PERSON: return 44L;
		case TYPE_ANALYSIS_GROUP: return 43L;
		case TYPE_ANALYSIS_ENTITLEMENT: return 42L;
		default:
			throw new BackendException();
		}

	}

}
