/*
 * Runs queued risk analysis jobs that recompute low, medium and high risk counts for the users,
 * entitlements or groups of an environment and store them in incompatibility records. It also
 * builds job beans and reports the job status for each analysis type. startQueueComputation locks
 * the database and runs two preparation queries. It then aligns the incompatibility table to get
 * the entity ids and calls flagAllEntities repeatedly; each call flags entities until one pack is
 * written through the session, and the caller commits and saves progress on the Job row before the
 * next pack. The shared StopProcess can abort a run by throwing between phases, and the
 * operationSequence field, when above zero, replaces the job's own operation code in every step.
 */
package com.jaldefen.rpd.backend.dao.scheduler;

import com.jaldefen.job.backend.business.direct.JobDirect;
import com.jaldefen.job.backend.hbean.Job;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.LiveEvents;
import com.jaldefen.rpd.backend.dao.person.PersonRemediationDAO;
import com.jaldefen.rpd.backend.dao.procedure.RiskQueries;
import com.jaldefen.rpd.backend.dao.risk.CheckRiskDAO;
import com.jaldefen.rpd.backend.hbean.EntitlementIncomp;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.HierarchyIncomp;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.rpd.backend.hbean.key.EntitlementIncompKey;
import com.jaldefen.rpd.backend.hbean.key.HierarchyIncompKey;
import com.jaldefen.rpd.backend.hbean.key.PersonIncompKey;
import com.jaldefen.rpd.backend.job.performance.SodEntitlementAnalysisDispatcher;
import com.jaldefen.rpd.backend.job.performance.SodHierarchyAnalysisDispatcher;
import com.jaldefen.rpd.backend.job.performance.SodUserAnalysisDispatcher;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RequestBean;
import com.jaldefen.rpd.common.risk.RiskInfo;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Uses the cntSQL connection, the logger, lock, checkEnvironment and the align and calc queries it
 * inherits.
 */
public class RiskScheduleDAO extends RiskQueries {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Corp.\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	/**
	 * Stop signal checked between the phases of startQueueComputation; throwExceptionifStopped
	 * aborts the run by throwing. The one-argument constructor keeps its own fresh instance.
	 */
	protected StopProcess stop = new StopProcess();

	public RiskScheduleDAO(ILogger logger) {
		super(logger);
	}

	public RiskScheduleDAO(StopProcess stop, ILogger logger) {
		super(logger);
		this.stop = stop;
	}

	/**
	 * Converts common beans into entity objects in the flagSingle methods.
	 */
	PmConverterImpl converter = new PmConverterImpl();

	private static final int UPDATE_TEXT_DIM = 100;
	/**
	 * Number of collected records that triggers a write of the pending pack in flagAllEntities.
	 */
	private static final int UPDATE_PACK_DIM = 100;
	/**
	 * Despite the name this is a count, not a time. Once one flagAllEntities call has visited 2500
	 * entities it writes the pack even if fewer than 100 records were collected, so runs where
	 * most entities have no risk still return and report progress.
	 */
	private static final int UPDATE_PACK_TIMEOUT = 2500;

	/**
	 * Job state codes written to the Job row; setOperation adds error text only for STATE_ERROR.
	 */
	public static final int STATE_PENDING = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_COMPLETED = 2;
	public static final int STATE_ERROR = 3;

	/**
	 * Run-state codes reported in RequestBean; TOBEWORK is the default when a job has no runnable
	 * value.
	 */
	public static final int RUN_STATE_TOBEWORK = 0;
	public static final int RUN_STATE_STOPPED = 1;
	public static final int RUN_STATE_PAUSED = 2;

	/**
	 * Phase codes for setOperation that decide which timestamps and error fields are reset.
	 */
	private static final int PROCESS_STARTING = 0;
	private static final int PROCESS_ENDING_NORMALLY = 1;
	private static final int PROCESS_ENDING_WITH_ERRORS = 2;
	private static final int PROCESS_STOPPING = 3;
	private static final int PROCESS_PAUSING = 4;

	// Generic lock name to lock the dbms
	private final String LOCK = "RISKANALYSIS_LOCK";

	/**
	 * Read only by createJobBean for job type 104; if these are not set before that call, the job
	 * carries nulls for system and class.
	 */
	private String sapSystemName;
	private String sapClassName;
	/**
	 * When above zero, replaces the job's operation code for table choice, alignment and flagging
	 * in startQueueComputation; the value 2 also triggers the extra entitlement update pass.
	 */
	private int operationSequence;

	public void setSapSystemName(String sapSystemName) {
		this.sapSystemName = sapSystemName;
	}

	public void setSapClassName(String sapClassName) {
		this.sapClassName = sapClassName;
	}

	public void setOperationSequence(int operationSequence) {
		this.operationSequence = operationSequence;
	}

	/**
	 * Builds an unsaved pending job for the environment, with the environment id stored as text in
	 * attr1. Types 1 and 10 both become the user analysis, 2 the entitlement analysis and 6 the
	 * hierarchy analysis. Type 104 switches the application, sets runnable and dispatcher to 0 and
	 * takes system and class from the fields set earlier. Any other type returns null, so callers
	 * must check the result.
	 */
	public JobBean createJobBean(EnvironmentBean envBean, int jobType, String code_operation) throws Exception {

		logger.debug("START ");
		long t1 = System.currentTimeMillis();
		JobBean jobBean = new JobBean();
		// inizializzo i parametri mandatory del JobBean
		jobBean.setState((long) STATE_PENDING);
		jobBean.setDispatcher(1L);
		jobBean.setRunnable(null);
		jobBean.setCodOperation(code_operation);
		jobBean.setStartTime(GregorianCalendar.getInstance().getTime());
		jobBean.setApplication(IdeasApplications.ACCESSRISKCONTROLS.getName());

		jobBean.setAttr1("" + envBean.getId());

		switch (jobType) {
		case 1:
		case 10:
			jobBean.setName("ANALYZE_USER_AND_REMEDIATIONS");
			jobBean.setOperation(1L);
			jobBean.setClassName(SodUserAnalysisDispatcher.class.getName());
			break;

		case 2:
			jobBean.setName("ANALYZE_JOBROLE");
			jobBean.setOperation(2L);
			jobBean.setClassName(SodEntitlementAnalysisDispatcher.class.getName());
			break;

		case 6:
			jobBean.setName("ANALYZE_HIERARCHY");
			jobBean.setOperation(6L);
			jobBean.setClassName(SodHierarchyAnalysisDispatcher.class.getName());
			break;

		case 104:// SAP risk analysis
			jobBean.setName("ANALYSIS");
			jobBean.setOperation(104L);

			jobBean.setApplication(IdeasApplications.ACCESSRISKCONTROLS4SAP.getName());
			jobBean.setRunnable(0L);

			jobBean.setDispatcher(0L);
			jobBean.setAttr3(sapSystemName);
			jobBean.setClassName(sapClassName);

			break;

		default:
			return null;
		}
		logger.debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
		return jobBean;
	}

	/**
	 * Always returns false, without reading either argument.
	 */
	public boolean stopComputation(RequestBean requestBean, EnvironmentBean envBean) throws BackendException {
		return false;
	}

	/**
	 * Runs the risk analysis of the given job on the given environment
	 * 
	 * @param jobID
	 * @param env
	 * @return true when the analysis has been performed
	 */
	public boolean startQueueComputation(long jobID, Environment env) throws Exception {

		logger.debug("START ");
		// Takes the database lock named by LOCK before any reads.
		lock(LOCK); // lock dbms
		env = (Environment) cntSQL.cmdHome.checkID(env, true);

		Job job = new Job(jobID, null);
		job = findRequest(job);

		// Captured once and reused as the alignment start, as every record's lastModTime and as
		// the date passed to updateAllNonIllegal, so all records of one run share one timestamp.
		Calendar startProcessingDate = Calendar.getInstance();

		// A stop here, or at the other checks before the try block, propagates without marking the
		// job as failed.
		stop.throwExceptionifStopped();

		// The two preparation queries are committed separately, each followed by a stop check,
		// before the entity list is built.
		calculateDomainTask(env.getId());

		job = commitAndGetUpdatedRequest(job);

		stop.throwExceptionifStopped();

		calcTaskFlatHier(env.getId());

		job = commitAndGetUpdatedRequest(job);

		stop.throwExceptionifStopped();
		int operation = job.getOperation().intValue();
		// The job's stored operation stays unchanged; only the local code is replaced, while the
		// sequence value is saved in attr2 and the state is set to running.
		if ( operationSequence > 0 ) {
			operation = operationSequence; // l'operation del job non va toccata
			job.setState((long) STATE_RUNNING);
			job.setAttr2("" + operationSequence);
		}
		try {
			int i = 0;

			int excecutionState = 0;

			// Must come before alignment: it throws for any operation other than 1, 2 or 6, while
			// the alignment step would return null and the size call below would then fail.
			String tableName = getCurrentIncompTableName(job);
			ArrayList < Long > entityId = alignCurrentIncompTable(job, env, startProcessingDate);

			// The total is the number of aligned entities and progress restarts at 0; the commit
			// makes the total visible before flagging starts.
			setTotal(job, entityId.size());
			job = commitAndGetUpdatedRequest(job);
			stop.throwExceptionifStopped();

			// Each pass writes one pack and returns the index to resume from, so progress is
			// committed after every pack; for 250 users that all yield records, the passes return
			// 100, 200 and 250.
			while ((i < entityId.size()) && (excecutionState == 0)) {
				i = flagAllEntities(entityId, operation, env, i, startProcessingDate);

				Job j = job;
				// j and job are the same object, so the progress set here is what the next line
				// commits.
				j.setProgress((long) i);

				job = commitAndGetUpdatedRequest(j);
				stop.throwExceptionifStopped();
			}
			if ( excecutionState == 0 ) {
				updateAllNonIllegal(tableName, operation, startProcessingDate, env);
			}

			if ( operationSequence == 2 ) {
				updateEntitlementIncomp4Arcs(tableName, env);
			}

			if ( excecutionState == 0 ) {
				// Marks the job completed, sets its end time and clears any error before the final
				// commit.
				setOperation(job, STATE_COMPLETED, 0, null, null, null, PROCESS_ENDING_NORMALLY, null);

			}
			if ( excecutionState > -1 ) {
				job = commitAndGetUpdatedRequest(job);
			}
		} catch (Exception e) {
			// Any exception inside the try, including a stop check there, is recorded on the job
			// as STATE_ERROR with its text cut to 240 characters and committed. BackendExceptions
			// are rethrown as they are; other exceptions are replaced by BackendException(0).
			logger.error("ERROR ", e);
			setOperation(job, STATE_ERROR, 0, null, null, e.toString(), PROCESS_ENDING_WITH_ERRORS, null);
			commitAndGetUpdatedRequest(job);
			if ( e instanceof BackendException ) {
				throw (e);
			}
			throw new BackendException(0);
		}
		logger.debug("STOP ");
		return true;
	}

	// Flags the entities starting from begin, stops after the first pack has been updated; returns the next index
	private int flagAllEntities(List < Long > entityId, long operation, Environment environment, int begin,
	        Calendar startProcessingDate) throws BackendException {
		// Records waiting for a write; a record is added only when the flag method returns one, so
		// entitlements and groups without risks are left out.
		HashSet < Bean > entitiesToUpdate = new HashSet < Bean >();
		// autocommit is demanded to the caller
		int i = begin;
		// j counts the entities visited in this call from 1, and page drives a timing log every
		// 100 visits; both restart on each call.
		int page = 1;
		int j = 1;
		boolean updated = false;

		Long beginDateLong = Calendar.getInstance().getTimeInMillis();
		while (i < entityId.size() && !updated) {

			Bean entityIncomp = null;

			// Operation 1 handles people, 2 entitlements and 6 groups; any other code leaves
			// entityIncomp null, so nothing is written for that entity.
			if ( operation == 1L ) {
				PersonIncomp pI = new PersonIncomp();
				pI.setPerson(new Person(entityId.get(i)));
				pI.setEnvironment(environment);

				pI = (PersonIncomp) cntSQL.cmdHome.checkID(pI, true);

				entityIncomp = flagUserWithRem(pI, environment, startProcessingDate);
			}
			else
				if ( operation == 2L ) {
					EntitlementIncomp eI = new EntitlementIncomp();
					eI.setEntitlement(new Entitlement(entityId.get(i)));
					eI.setEnvironment(environment);

					eI = (EntitlementIncomp) cntSQL.cmdHome.checkID(eI, true);

					entityIncomp = flagEntitlement(eI, environment, startProcessingDate);
				}
				else {
					if ( operation == 6L ) {

						HierarchyIncomp hI = new HierarchyIncomp();
						hI.setGroup(new Group(entityId.get(i)));
						hI.setEnvironment(environment);

						hI = (HierarchyIncomp) cntSQL.cmdHome.checkID(hI, true);

						entityIncomp = flagHierarchy(hI, environment, startProcessingDate);
					}
				}

			if ( entityIncomp != null ) {
				entitiesToUpdate.add(entityIncomp);
			}
			// Logs the time spent on each block of 100 visited entities, at j equal to 100, 200
			// and so on.
			if ( j == page * 100 ) {
				long currentTime = Calendar.getInstance().getTimeInMillis();

				logger.debug("Elaborati " + (i + 1) + "/" + entityId.size() + " elementi. Ultimi " + 100 + " in "
				        + (currentTime - beginDateLong) + " ms");
				beginDateLong = currentTime;
				page++;
			}
			// A pack is written at 100 records or at 2500 visits, and because updateRecordPack
			// always returns true, the loop ends right after the write. Example: starting at 0
			// with entitlements that have no risks, the write happens at the 2500th visit with an
			// empty set, and 2500 is returned.
			if ((entitiesToUpdate.size() >= UPDATE_PACK_DIM) || (j >= UPDATE_PACK_TIMEOUT)) {
				updated = updateRecordPack(entitiesToUpdate);
				entitiesToUpdate.clear();
			}
			i++;
			j++;
		}

		// Reached when the list ran out before a pack filled; the remaining records are written
		// and the full size is returned.
		if ( entitiesToUpdate.size() != 0 ) {
			updateRecordPack(entitiesToUpdate);
			i = entityId.size();
		}

		return i;
	}

	/**
	 * Commits the current work, calls rollback(false), then reloads the job through findRequest,
	 * so the caller continues with the stored copy.
	 */
	private Job commitAndGetUpdatedRequest(Job request) {
		// commit, then reload the request from the db
		cntSQL.cmdHome.commit();
		cntSQL.cmdHome.rollback(false);
		return findRequest(request);
	}

	/**
	 * Maps the effective operation, with the override taking precedence, to the fully qualified
	 * incompatibility entity name used as the table name by the follow-up queries. For an unknown
	 * code it passes the message to setOperation with the current state, so the text reaches the
	 * job only if it is already in the error state; it also sets an end time and throws.
	 */
	private String getCurrentIncompTableName(Job job) throws BackendException {

		int operation = job.getOperation().intValue();
		if ( operationSequence > 0 ) {
			operation = operationSequence;
		}

		String tableName = null;

		if ( operation == 1 ) {
			tableName = "com.jaldefen.rpd.backend.hbean.PersonIncomp";
		}
		else {
			if ( operation == 2 ) {
				tableName = "com.jaldefen.rpd.backend.hbean.EntitlementIncomp";
			}
			else {
				if ( operation == 6 ) {
					tableName = "com.jaldefen.rpd.backend.hbean.HierarchyIncomp";
				}
				else {
					setOperation(job, job.getState().intValue(), 0, null, null, "Operation type not allowed",
					        PROCESS_ENDING_WITH_ERRORS, null);
					logger.error("Operation type not allowed");
					logger.error("ERROR ");
					throw new BackendException("Operation type not allowed");
				}
			}
		}
		return tableName;
	}

	/**
	 * Calls the alignment query for the effective operation and returns the ids of the entities to
	 * flag. The logged time counts from the run start, so it includes the preparation queries.
	 */
	private ArrayList < Long > alignCurrentIncompTable(Job request, Environment env, Calendar startProcessingDate)
	        throws BackendException {
		int operation = request.getOperation().intValue();

		if ( operationSequence > 0 ) {
			operation = operationSequence;
		}

		ArrayList < Long > entityId = null;

		logger.debug("Aligning entity table... Please wait!");
		if ( operation == 1 ) {
			entityId = alignPersonIncomp(env.getId(), startProcessingDate);
		}
		else {
			if ( operation == 2 ) {
				entityId = alignEntitlementIncomp(env.getId(), startProcessingDate);
			}
			else {
				if ( operation == 6 ) {
					entityId = alignHierarchyIncomp(env.getId(), startProcessingDate);
				}
			}
		}
		logger.debug("Entity table aligned in "
		        + (Calendar.getInstance().getTimeInMillis() - startProcessingDate.getTimeInMillis()) + " ms.");

		return entityId;
	}

	/**
	 * Flags single user with last time calculation
	 * 
	 * @param personIncomp
	 *            incompatibility record to be flagged
	 * @param environment
	 * @param flagDate
	 *            calculation date time
	 * @return flagged incompatibility record
	 * @throws BackendException
	 */
	private PersonIncomp flagUserWithRem(PersonIncomp personIncomp, Environment environment, Calendar flagDate)
	        throws BackendException {
		// commits are done by the caller

		long beginTime = Calendar.getInstance().getTimeInMillis();
		PersonRemediationDAO remDao = new PersonRemediationDAO(logger);
		remDao.setDAO(this);
		CheckRiskDAO rDao = new CheckRiskDAO(logger);
		rDao.setDAO(this);

		int oldLow = 0;
		int oldMedium = 0;
		int oldHigh = 0;

		// Previous counts, with null read as 0, let the method detect a change in any of the three
		// levels.
		oldLow = (personIncomp.getLow() == null) ? 0 : personIncomp.getLow().intValue();
		oldMedium = (personIncomp.getMedium() == null) ? 0 : personIncomp.getMedium().intValue();
		oldHigh = (personIncomp.getHigh() == null) ? 0 : personIncomp.getHigh().intValue();

		Person p = personIncomp.getPerson();
		// go on with computation
		RiskInfo rI = rDao.checkUser(p, null, null, environment, false);

		long endTime = Calendar.getInstance().getTimeInMillis();
		// Risk levels 0, 1 and 2 are stored as low, medium and high.
		int lowLevel = rI.getRiskLevel(0);
		int medLevel = rI.getRiskLevel(1);
		int highLevel = rI.getRiskLevel(2);

		// A change in any count raises an internal status-changed event for the person; for
		// example, old 0/0/0 and new low 2 fires it, while identical counts raise nothing.
		if ( (lowLevel != oldLow) || (medLevel != oldMedium) || (highLevel != oldHigh) ) {
			notifyInternalEvent(p, null, LiveEvents.INTERNAL_SODSTATUSCHANGED);
		}

		long elapsedTime = 0;
		// Computation time is kept only when at least one risk was found; otherwise 0 is stored.
		if ( rI.getRiskNumber() > 0 )
			elapsedTime = endTime - beginTime;

		personIncomp.setHigh(highLevel);
		personIncomp.setMedium(medLevel);
		personIncomp.setLow(lowLevel);
		personIncomp.setLastModTime(flagDate.getTime());
		personIncomp.setCompTime(elapsedTime == 0 ? 0 : elapsedTime);

		// The remediation DAO returns three flags, stored as 1 or 0 for under-remediated,
		// remediated and over-remediated. This also runs when the person has no risks, and this
		// method never returns null, so every user is written in the bulk run.
		Boolean[] remState = remDao.updatePersonRisk1(p, rI, environment, flagDate);

		personIncomp.setUnderRemediated(remState[0] ? 1L : 0L);
		personIncomp.setRemediated(remState[1] ? 1L : 0L);
		personIncomp.setOverRemediated(remState[2] ? 1L : 0L);

		endTime = Calendar.getInstance().getTimeInMillis();

		elapsedTime = endTime - beginTime;

		return personIncomp;
	}

	/**
	 * Flags single entitlement with last time calculation
	 * 
	 * @param entIncomp
	 *            incompatibilty record to be flagged
	 * @param environment
	 * @param flagDate
	 *            calculation date time
	 * @return flagged entitlement for incompatibility, null if it has no risks
	 * @throws BackendException
	 */
	private EntitlementIncomp flagEntitlement(EntitlementIncomp entIncomp, Environment environment, Calendar flagDate)
	        throws BackendException {
		long beginTime = Calendar.getInstance().getTimeInMillis();
		CheckRiskDAO rDao = new CheckRiskDAO(logger);
		rDao.setDAO(this);

		Entitlement ent = new Entitlement();
		// Only the entitlement id from the composite key is needed for the risk check.
		ent.setId(entIncomp.getCompositeKey().getEntitlement());

		// go on with computation
		RiskInfo rI = rDao.checkEntitlement(ent, null, null, environment, false);

		long endTime = Calendar.getInstance().getTimeInMillis();
		int lowLevel = rI.getRiskLevel(0);
		int medLevel = rI.getRiskLevel(1);
		int highLevel = rI.getRiskLevel(2);

		// When there are no risks, null is returned: the bulk run leaves the record unsaved, while
		// flagSingleEntitlement saves it with zero counts.
		if ( rI.getRiskNumber() < 1 ) {
			return null;
		}
		else {
			long elapsedTime = 0;
			if ( rI.getRiskNumber() > 0 )
				elapsedTime = endTime - beginTime;

			entIncomp.setHigh(highLevel);
			entIncomp.setMedium(medLevel);
			entIncomp.setLow(lowLevel);
			entIncomp.setLastModTime(flagDate.getTime());
			entIncomp.setCompTime((elapsedTime == 0 ? 0 : elapsedTime));
		}
		return entIncomp;
	}

	/**
	 * Flags single hierarchy with last time calculation
	 * 
	 * @param hierarchyIncomp
	 *            hierarchy incompatibility record to be flagged
	 * @param environment
	 * @param flagDate
	 *            calculation date time hierarchy
	 * @return flagged hierarchy for incompatibility, null if it has no risks
	 * @throws BackendException
	 */
	private HierarchyIncomp flagHierarchy(HierarchyIncomp hierarchyIncomp, Environment environment, Calendar flagDate)
	        throws BackendException {
		long beginTime = Calendar.getInstance().getTimeInMillis();
		CheckRiskDAO rDao = new CheckRiskDAO(logger);
		rDao.setDAO(this);

		GroupBean group = new GroupBean();
		group.setId(hierarchyIncomp.getCompositeKey().getGroup());

		// env
		EnvironmentBean envBean = new EnvironmentBean();
		// With no environment, or one whose id is 0, the environment is resolved from an empty
		// bean and the database user before the check.
		if ( (environment == null) || (environment.getId() == 0L) ) {
			environment = checkEnvironment(envBean, cntSQL.dbUser);
		}
		envBean.setId(environment.getId());
		// go on with computation
		RiskInfo rI = rDao.checkGroup(group, null, envBean, false);

		long endTime = Calendar.getInstance().getTimeInMillis();
		int lowLevel = rI.getRiskLevel(0);
		int medLevel = rI.getRiskLevel(1);
		int highLevel = rI.getRiskLevel(2);

		if ( rI.getRiskNumber() < 1 ) {
			return null;
		}
		else {

			long elapsedTime = 0;
			if ( rI.getRiskNumber() > 0 )
				elapsedTime = endTime - beginTime;

			hierarchyIncomp.setHigh(highLevel);
			hierarchyIncomp.setMedium(medLevel);
			hierarchyIncomp.setLow(lowLevel);
			hierarchyIncomp.setLastModTime(flagDate.getTime());
			hierarchyIncomp.setCompTime((elapsedTime == 0 ? 0 : elapsedTime));

		}
		return hierarchyIncomp;
	}

	/**
	 * Reloads the job through checkID; on failure it logs the error and returns the object it was
	 * given, so callers go on with the in-memory job instead of failing.
	 */
	private Job findRequest(Job request) {
		{
			try {
				request = (Job) cntSQL.cmdHome.checkID(request, true);
			} catch (Exception e) {
				logger.error("ERROR " + e.toString(), e);
			}
		}
		return request;
	}

	/**
	 * Sets the total and resets progress on the job object only; the values are stored at the next
	 * commit.
	 */
	private void setTotal(Job request, int total) throws BackendException {

		{
			request.setTotal((long) total);
			request.setProgress(0L);
		}
	}

	/**
	 * Changes the job object in memory only, and the state is always written. For STATE_ERROR a
	 * null text becomes a generic message, and longer text keeps its first 240 characters, so a
	 * 300-character exception string is cut to 240. The phase then sets the times: starting resets
	 * enqueue, start, end, error, progress and total and needs a non-null start date; a normal end
	 * sets the end time and clears the error; an error end sets only the end time; stopping and
	 * pausing set both start and end to now.
	 */
	private void setOperation(Job request, int state, int runState, Date enqueueTime, Calendar startProcessingDate,
	        String errorText, int processState, String randomCode) throws BackendException {
		// STATE: 0 - pending / 1 running / 2 complete / 3 error

		{
			{
				request.setState((long) state);
				if ( state == STATE_ERROR ) {

					if ( errorText == null ) {
						request.setError("Generic error...");
					}
					else {
						if ( errorText.length() > 240 ) {
							request.setError(errorText.substring(0, 240));
						}
						else {
							request.setError(errorText);
						}
					}
				}

				if ( processState == PROCESS_STARTING ) {
					request.setEnqueueTime(enqueueTime);
					request.setStartTime(startProcessingDate.getTime());
					request.setEndTime(null);
					request.setError(null);

					request.setProgress(0L);
					request.setTotal(0L);

				}
				if ( processState == PROCESS_ENDING_NORMALLY ) {
					request.setEndTime(Calendar.getInstance().getTime());
					request.setError(null);
				}
				if ( processState == PROCESS_ENDING_WITH_ERRORS ) {
					request.setEndTime(Calendar.getInstance().getTime());
				}
				if ( (processState == PROCESS_STOPPING) || (processState == PROCESS_PAUSING) ) {
					request.setStartTime(Calendar.getInstance().getTime());
					request.setEndTime(Calendar.getInstance().getTime());
				}
			}
		}
	}

	/**
	 * Updates a pack of incompatibility records in the current session
	 * 
	 * @param entitiesToUpdate
	 * @return true
	 * @throws BackendException
	 */
	private boolean updateRecordPack(HashSet < Bean > entitiesToUpdate) throws BackendException {

		Long beginTime = Calendar.getInstance().getTimeInMillis();

		Iterator < Bean > iters = entitiesToUpdate.iterator();

		while (iters.hasNext()) {

			Bean tmp = iters.next();

			// Each record is passed to the session's update in turn; nothing is committed here,
			// and the caller's commit persists the pack.
			cntSQL.cmdHome.getSession().update(tmp);

		}

		Long endTime = Calendar.getInstance().getTimeInMillis();

		logger.info("Record # " + entitiesToUpdate.size() + " updated in " + (endTime - beginTime) + " ms");

		return true;

	}

	/**
	 * Flags one user outside the queue. Null input raises DBMSException 310; otherwise the record
	 * for the person and environment is loaded by its composite key or created, then flagged with
	 * the current time and saved. No lock, stop check or job update takes part.
	 */
	public void flagSingleUser(UserBean userBean, EnvironmentBean environmentBean) throws BackendException {

		// Defaults
		if ( userBean == null )
			throw new DBMSException(310);

		logger.debug("START ");

		Environment environment = checkEnvironment(environmentBean, cntSQL.dbUser);
		Person p = (Person) converter.AB2HB(userBean);// get HB object
		p = (Person) cntSQL.cmdHome.checkID(p, true); // is mandatory to correctly perform checkRisk rules

		PersonIncompKey personIncompKey = new PersonIncompKey(p.getId(), environment.getId());
		PersonIncomp personIncomp = (PersonIncomp) cntSQL.cmdHome.getSession().get(PersonIncomp.class, personIncompKey);
		if ( personIncomp == null ) {
			personIncomp = new PersonIncomp(personIncompKey);
			personIncomp.setPerson(p);
		}

		personIncomp = flagUserWithRem(personIncomp, environment, Calendar.getInstance());
		if ( personIncomp != null ) {
			cntSQL.cmdHome.saveORupdate(personIncomp);
		}
		logger.debug("STOP ");

	}

	/**
	 * Flags one entitlement; unlike flagSingleUser, the record is built fresh from its entitlement
	 * and environment key instead of being loaded.
	 */
	public void flagSingleEntitlement(EntitlementBean entitlementBean, EnvironmentBean environmentBean)
	        throws BackendException {

		// Defaults
		if ( entitlementBean == null )
			throw new DBMSException(310);

		logger.debug("START ");

		Environment environment = checkEnvironment(environmentBean, cntSQL.dbUser);
		Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);// get HB object
		entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement, true); // is mandatory to correctly perform checkRisk rules

		EntitlementIncomp jobRoleIncomp = new EntitlementIncomp(
		        new EntitlementIncompKey(entitlement.getId(), environment.getId()));

		Calendar entFlagDate = Calendar.getInstance();
		EntitlementIncomp flaggedEntitlement = flagEntitlement(jobRoleIncomp, environment, entFlagDate);

		// Fills in zero counts, the flag time and a compute time of 0, which flagEntitlement
		// leaves unset when it returns null.
		if ( flaggedEntitlement == null ) {
			jobRoleIncomp.setHigh(0);
			jobRoleIncomp.setMedium(0);
			jobRoleIncomp.setLow(0);
			jobRoleIncomp.setLastModTime(entFlagDate.getTime());
			jobRoleIncomp.setCompTime(0L);
		}
		cntSQL.cmdHome.saveORupdate(jobRoleIncomp);
		logger.debug("STOP ");

	}

	/**
	 * Same steps as flagSingleEntitlement for a group, with the zero-count fallback when
	 * flagHierarchy finds no risk.
	 */
	public void flagSingleHierarchy(GroupBean groupBean, EnvironmentBean environmentBean) throws BackendException {

		// Defaults
		if ( groupBean == null )
			throw new DBMSException(310);

		logger.debug("START ");

		Environment environment = checkEnvironment(environmentBean, cntSQL.dbUser);
		Group group = (Group) converter.AB2HB(groupBean);// get HB object
		group = (Group) cntSQL.cmdHome.checkID(group, true); // is mandatory to correctly perform checkRisk rules

		HierarchyIncomp hierarchyIncomp = new HierarchyIncomp(new HierarchyIncompKey(group.getId(), environment.getId()));

		Calendar hierFlagDate = Calendar.getInstance();
		HierarchyIncomp flaggedHierarchy = flagHierarchy(hierarchyIncomp, environment, hierFlagDate);
		if ( flaggedHierarchy == null ) {
			hierarchyIncomp.setHigh(0);
			hierarchyIncomp.setMedium(0);
			hierarchyIncomp.setLow(0);
			hierarchyIncomp.setLastModTime(hierFlagDate.getTime());
			hierarchyIncomp.setCompTime(0L);
		}
		cntSQL.cmdHome.saveORupdate(hierarchyIncomp);
		logger.debug("STOP ");

	}

	// Returns, for the environment, the last job of each analysis type (or a pending placeholder if none exists)
	public BeanList < RequestBean > findRequest(RequestBean requestBean, EnvironmentBean envBean,
	        IdeasApplications ideasApplication,
	        DAO connDao) throws BackendException {

		// Jobs are read through the interface looked up by name from DirectFactory, while a
		// separate RiskScheduleDAO on the caller's connection resolves the environment.
		JobDirect jobLocal = (JobDirect) DirectFactory.getDirectInterface("job.JobEJB");
		// Keyed by operation code; the four keys 2, 1, 6 and 45 are always filled, either with a
		// found job or with a pending placeholder.
		HashMap < Long, JobBean > lastJob = new HashMap < Long, JobBean >();

		RiskScheduleDAO dao = new RiskScheduleDAO(logger);
		dao.setDAO(connDao);

		try {
			Environment environment = dao.checkEnvironment(envBean, connDao.getCntSQL().dbUser);

			int jobType = 104;

			// For the SAP application, the entitlement and user lookups both filter by operation
			// 104 under that application with no class name, so keys 2 and 1 can hold the same
			// job.
			boolean isArcs = false;
			if ( ideasApplication.getName().equalsIgnoreCase(IdeasApplications.ACCESSRISKCONTROLS4SAP.getName()) ) {
				isArcs = true;
			}

			// entitlement job
			JobBean roleJOB = new JobBean();

			if ( isArcs ) {
				roleJOB.setApplication(ideasApplication.getName());
				roleJOB.setOperation((long)jobType);
			}
			else {
				roleJOB.setApplication(IdeasApplications.ACCESSRISKCONTROLS.getName());
				roleJOB.setOperation(2L);
				roleJOB.setClassName(SodEntitlementAnalysisDispatcher.class.getName());
			}

			roleJOB.setAttr1("" + environment.getId());

			// Takes the first row of a two-row page returned by find; a placeholder gets id 0,
			// pending state and the name of the analysis.
			BeanList < JobBean > res = jobLocal.find(roleJOB, new Paging(2), ideasApplication, connDao);
			if ( res.size() > 0 ) {
				lastJob.put(2L, res.get(0));
			}
			else {
				roleJOB.setId(0L);
				roleJOB.setState(0L); // pending
				roleJOB.setName("ANALYZE_JOBROLE");

				lastJob.put(2L, roleJOB);
			}

			// user job
			JobBean userJOB = new JobBean();

			if ( isArcs ) {
				userJOB.setApplication(ideasApplication.getName());
				userJOB.setOperation((long)jobType);
			}
			else {
				userJOB.setApplication(IdeasApplications.ACCESSRISKCONTROLS.getName());
				userJOB.setOperation(1L);
				userJOB.setClassName(SodUserAnalysisDispatcher.class.getName());
			}

			userJOB.setAttr1("" + environment.getId());

			res = jobLocal.find(userJOB, new Paging(2), ideasApplication, connDao);

			if ( res.size() > 0 ) {
				lastJob.put(1L, res.get(0));
			}
			else {
				userJOB.setId(0L);
				userJOB.setState(0L); // pending
				userJOB.setName("ANALYZE_USER_AND_REMEDIATIONS");

				lastJob.put(1L, userJOB);
			}

			// hierarchy job
			JobBean hierarchyJOB = new JobBean();
			// The hierarchy and business activity lookups always use the standard application,
			// whatever application was requested.
			hierarchyJOB.setApplication(IdeasApplications.ACCESSRISKCONTROLS.getName());
			hierarchyJOB.setOperation(6L);
			hierarchyJOB.setClassName(SodHierarchyAnalysisDispatcher.class.getName());
			hierarchyJOB.setAttr1("" + environment.getId());

			res = jobLocal.find(hierarchyJOB, new Paging(2), ideasApplication, connDao);
			if ( res.size() > 0 ) {
				lastJob.put(6L, res.get(0));
			}
			else {
				hierarchyJOB.setId(0L);
				hierarchyJOB.setState(0L); // pending
				hierarchyJOB.setName("ANALYZE_HIERARCHY");

				lastJob.put(6L, hierarchyJOB);
			}

			// business activity job
			JobBean relationsJob = new JobBean();
			relationsJob.setApplication(IdeasApplications.ACCESSRISKCONTROLS.getName());
			relationsJob.setOperation(45L);
			relationsJob.setAttr1("" + environment.getId());

			res = jobLocal.find(relationsJob, new Paging(2), ideasApplication, connDao);
			if ( res.size() > 0 ) {
				lastJob.put(45L, res.get(0));
			}
			else {
				relationsJob.setId(0L);
				relationsJob.setState(0L); // pending
				relationsJob.setRunnable(0L);
				relationsJob.setName("ANALYZE_BUSINESS_ACTIVITY_ALL");

				lastJob.put(45L, relationsJob);
			}

			BeanList < RequestBean > bl = new BeanList < RequestBean >();

			// HashMap iteration order is not defined, so the order of the returned list is not
			// fixed.
			for (JobBean job : lastJob.values()) {

				RequestBean rBean = new RequestBean();
				rBean.setEnvironment_id(environment.getId());
				rBean.setEnvironment_name(environment.getName());
				rBean.setEnvironment_description(environment.getDescription());

				rBean.setOperation(job.getOperation());
				rBean.setState(job.getState());

				// Run state defaults to to-be-worked and is replaced by the job's runnable value
				// when one is present, such as 0 for the operation 45 placeholder.
				rBean.setRunState(RUN_STATE_TOBEWORK);
				if ( job.getRunnable() != null ) {
					rBean.setRunState(Integer.valueOf("" + job.getRunnable()));

				}
				rBean.setEnqueueTime(job.getEnqueueTime());
				rBean.setStartTime(job.getStartTime());
				rBean.setEndTime(job.getEndTime());
				rBean.setError(job.getError());
				// Missing totals and progress are reported as 0.
				rBean.setTotal(job.getTotal() == null ? 0 : job.getTotal());
				rBean.setProgress(job.getProgress() == null ? 0 : job.getProgress());

				bl.add(rBean);
			}

			// Returned as a single page whose size and count both equal the list size, which is 4.
			Paging paging = new Paging();
			paging.setPageSize(bl.size());
			paging.setCount(paging.getPageSize());
			paging.setSinglePage(true);
			bl.setPaging(paging);
			return bl;
		} catch (Exception ex) {
			// Any failure is passed to ExceptionChecker.check with the local DAO; if that call
			// returns, a generic BackendException(0) is thrown.
			ExceptionChecker.check(ex, dao, logger);
			throw new BackendException(0);
		}

	}

}
