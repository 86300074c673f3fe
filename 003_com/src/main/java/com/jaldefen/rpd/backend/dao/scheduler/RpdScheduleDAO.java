/*
 * Runs and tracks incompatibility analyses of persons, job roles, IT roles and profiles within one
 * environment, keeping each run's status in a stored Request. useScheduler records a scheduler
 * Job, and properties naming the request and environment, for the batch side.
 * startSchedulerComputation resets the request through startComputation and then hands it to
 * startQueueComputation. That method takes a database lock, checks that the request can start,
 * marks it running under a fresh random code, aligns the incomp table and flags entities pack by
 * pack. After each pack it commits the progress and re-reads the request, so a stop set by
 * stopComputation, or a takeover by another run, ends the loop. The flagSingle methods apply the
 * same flag logic to one entity and save the result at once.
 */
package com.jaldefen.rpd.backend.dao.scheduler;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.JobDAO;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.Job;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.rpd.backend.dao.RpdDAO;
import com.jaldefen.rpd.backend.dao.person.PersonRemediationDAO;
import com.jaldefen.rpd.backend.dao.procedure.RpdQueries;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.ItRoleIncomp;
import com.jaldefen.rpd.backend.hbean.JobRoleIncomp;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.rpd.backend.hbean.ProfileIncomp;
import com.jaldefen.rpd.backend.hbean.Request;
import com.jaldefen.rpd.backend.hbean.key.ItRoleIncompKey;
import com.jaldefen.rpd.backend.hbean.key.JobRoleIncompKey;
import com.jaldefen.rpd.backend.hbean.key.PersonIncompKey;
import com.jaldefen.rpd.backend.hbean.key.ProfileIncompKey;
import com.jaldefen.rpd.backend.utility.ConverterRpdABH;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RequestBean;
import com.jaldefen.rpd.common.incompinfo.IncompInfo;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class RpdScheduleDAO extends RpdQueries {

    /**
     * Number of visited entities between two progress log lines in flagAllEntities.
     */
    private static final int UPDATE_TEXT_DIM = 100;
    /**
     * Number of flagged entities gathered before they are written as one pack. Writing a pack also
     * ends the current flagAllEntities call, so progress is committed once per pack.
     */
    private static final int UPDATE_PACK_DIM = 100;
    /**
     * Compared against the count j of entities visited in one flagAllEntities call, not against a
     * time: at the 2500th visited entity the pack is written even if it holds fewer than 100
     * entities, or none at all.
     */
    private static final int UPDATE_PACK_TIMEOUT = 2500;

    /**
     * Values of Request.state. checkRequestState only lets a pending request start, and
     * verifyState only lets a running one go on.
     */
    public static final int STATE_PENDING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_COMPLETED = 2;
    public static final int STATE_ERROR = 3;

    /**
     * Values of Request.runState, the control flag set from outside the loop (stopComputation sets
     * STOPPED) and read between packs by verifyState.
     */
    public static final int RUN_STATE_TOBEWORK = 0;
    public static final int RUN_STATE_STOPPED = 1;
    public static final int RUN_STATE_PAUSED = 2;

    /**
     * Values of setOperation's processState argument, which chooses which time, error and
     * random-code fields are reset. Callers pass the matching literals 0 to 4.
     */
    private static final int PROCESS_STARTING = 0;
    private static final int PROCESS_ENDING_NORMALLY = 1;
    private static final int PROCESS_ENDING_WITH_ERRORS = 2;
    private static final int PROCESS_STOPPING = 3;
    private static final int PROCESS_PAUSING = 4;

    /**
     * Creates a scheduler job for the given operation type and stores the
     * request/environment properties of the analysis.
     * 
     * @throws Exception
     */
    public void useScheduler(RequestBean requestBean, EnvironmentBean envBean, int operationType, String code_operation)
            throws Exception {

        String dbUser = this.cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        long t1 = System.currentTimeMillis();

        Job job = new Job();

        // A new job starts in state 0 and run state 0. stopSchedulerComputation later looks for
        // RPD jobs in state 1 and moves them to 2.
        job.setState(new Long(0));
        job.setRunState(new Long(0));
        job.setCodOperation(code_operation);
        job.setStartTime(GregorianCalendar.getInstance().getTime());
        job.setApplication("RPD");

        // Only operation types 15, 16, 17, 18, 150 and 160 create a job. Any other value returns
        // before anything is saved, so no properties are written either. These are the codes that
        // stopSchedulerComputation maps the request operations 1, 2, 3, 4, 10 and 5 onto.
        switch (operationType) {
        case 15:
            job.setName("ANALYZE_USER");
            job.setOperation(new Long(operationType));
            // The job returned by saveORupdate is kept so that the properties created afterwards
            // reference the saved instance.
            job = this.cntSQL.cmdHome.saveORupdate(job);
            break;
        case 16:
            job.setName("ANALYZE_JOBROLE");
            job.setOperation(new Long(operationType));
            job = this.cntSQL.cmdHome.saveORupdate(job);
            break;
        case 17:
            job.setName("ANALYZE_ITROLE");
            job.setOperation(new Long(operationType));
            job = this.cntSQL.cmdHome.saveORupdate(job);
            break;
        case 18:
            job.setName("ANALYZE_PROFILE");
            job.setOperation(new Long(operationType));
            job = this.cntSQL.cmdHome.saveORupdate(job);
            break;
        case 150:
            job.setName("ANALYZE_USER_AND_REMEDIATIONS");
            job.setOperation(new Long(operationType));
            job = this.cntSQL.cmdHome.saveORupdate(job);
            break;
        case 160:
            job.setName("ANALYZE_JOBROLE_FULL");
            job.setOperation(new Long(operationType));
            job = this.cntSQL.cmdHome.saveORupdate(job);
            break;
        default:
            return;
        }
        // Called only after the switch has saved the job, because each property points at it.
        createJobPropertyForAnalysis(this.cntSQL.cmdHome, requestBean, envBean, job);

        Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
    }

    /**
     * Writes a REQUEST property holding the stored request id, and an ENVIRONMENT property holding
     * the environment id only when envBean is non-null. stopSchedulerComputation finds its jobs
     * through the REQUEST property.
     */
    private void createJobPropertyForAnalysis(CmdHome cmdHome, RequestBean requestBean, EnvironmentBean envBean,
            Job job) throws Exception {

        JobProperty jobProperty = new JobProperty();
        jobProperty.setJob(job);
        jobProperty.setName("REQUEST");

        // The bean is converted and then resolved with checkID, so the id and description come
        // from the stored request.
        Request request = (Request) this.converter.AB2HB(requestBean);
        request = (Request) this.cntSQL.cmdHome.checkID(request, true);
        jobProperty.setValue(request.getId() + "");
        // Produces the request description, two spaces and "analysis", e.g. "Monthly  analysis".
        jobProperty.setDescription(request.getDescription() + " " + " analysis");
        this.cntSQL.cmdHome.saveORupdate(jobProperty);
        if (envBean != null) {
            jobProperty = new JobProperty();
            jobProperty.setJob(job);
            jobProperty.setName("ENVIRONMENT");
            jobProperty.setValue(envBean.getId() + "");
            jobProperty.setDescription(envBean.getName());
            this.cntSQL.cmdHome.saveORupdate(jobProperty);
        }
    }

    /**
     * Resets the stored request to a pending state, ready for computation.
     * 
     * @param requestBean
     * @param envBean
     * @return Request
     */
    public Request startComputation(RequestBean requestBean, EnvironmentBean envBean) throws BackendException {

        String dbUser = this.cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");
        // A null request bean is refused with code 310 before any lookup.
        if (requestBean == null) {
            throw new PMSecurityException(310);
        }

        // The resolved environment id is copied into the bean before conversion, and the entity is
        // also given the environment directly, so the lookup below is made within that
        // environment.
        Environment env = this.checkEnvironment(envBean, dbUser);
        requestBean.setEnvironment_id(env.getId());

        Request request = (Request) this.converter.AB2HB(requestBean);
        request.setEnvironment(env);

        // If the lookup fails, the converted request is returned as it is and the reset below is
        // skipped.
        try {
            request = (Request) this.cntSQL.cmdHome.checkID(request, true);
        } catch (Exception e) {
            e.printStackTrace();
            return request;
        }

        // Puts the request into exactly the state checkRequestState accepts: state 0 (pending) and
        // run state 0 (to be worked), with total and progress at 0, the error empty, start and end
        // times cleared, the enqueue time set to now and the user set to the last modifying user.
        request.setState(new Long(0));
        request.setTotal(new Long(0));
        request.setError("");
        request.setUserid(this.getLastModUser());
        request.setRunState(new Integer(0));
        request.setProgress(new Long(0));
        request.setStartTime(null);
        request.setEndTime(null);
        request.setEnqueueTime(new Date());
        return request;
    }

    /**
     * stop computation
     * 
     * @param requestBean
     * @param envBean
     * @return boolean: if true, the stop was correctly requested, otherwise the
     *         request is not in a running state
     */
    public boolean stopComputation(RequestBean requestBean, EnvironmentBean envBean) throws BackendException {

        String dbUser = this.cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");
        if (requestBean == null) {
            throw new PMSecurityException(310);
        }

        // The environment is resolved first so the request lookup below happens within it. A
        // failed lookup is reported as code 611.
        Environment env = this.checkEnvironment(envBean, dbUser);

        Request request = (Request) this.converter.AB2HB(requestBean);
        request.setEnvironment(env);
        try {
            request = (Request) this.cntSQL.cmdHome.checkID(request, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("Environment not found", e);
            throw new PMSecurityException(611);
        }

        // Only a running request (state 1) is marked STOPPED. The loop in startQueueComputation
        // sees this through verifyState after the current pack and completes the request.
        // Completed requests (2), and pending (0) or error (3) ones, return false and are left
        // unchanged.
        int state = request.getState().intValue();
        if (state == 1) {
            request.setRunState(RUN_STATE_STOPPED);
            return true;
        } else if (state == 2) {
            Log.getLog(dbUser, logExt).info("Request already completed!");
            Log.getLog(dbUser, logExt).error("ERROR ");
            return false;
        }
        Log.getLog(dbUser, logExt).info("Request not running!");
        Log.getLog(dbUser, logExt).error("ERROR ");
        return false;
    }

    /**
     * Stop scheduler computation.
     * Marks the running RPD jobs of the request (its operation and REQUEST property) as completed
     * (state 2).
     * 
     * @param requestBean
     * @param envBean
     * @throws Exception
     */
    public void stopSchedulerComputation(RequestBean requestBean, EnvironmentBean envBean) throws Exception {

        // The result of stopComputation is ignored, so matching jobs are closed even when the
        // request was not running.
        stopComputation(requestBean, envBean);

        String dbUser = this.cntSQL.getRealmDB();
        // The request is looked up again here because stopComputation does not return it.
        Environment env = this.checkEnvironment(envBean, dbUser);

        Request request = (Request) this.converter.AB2HB(requestBean);
        request.setEnvironment(env);
        try {
            request = (Request) this.cntSQL.cmdHome.checkID(request, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("Environment not found", e);
            throw new PMSecurityException(611);
        }

        // The JobDAO is given this DAO as its SQL handle, so its queries and updates go through
        // the same connection.
        JobDAO dao = new JobDAO();
        dao.setSQLH(this);
        // Search template for the jobs: application RPD in state 1. The operation is set below.
        JobBean job = new JobBean();
        job.setApplication("RPD");
        job.setState(new Long(1));
        // maps the request operation to the scheduler job operation
        Long operation = request.getOperation();
        long jobType = 0;
        // Maps a request operation to the operation that useScheduler gave the job: 1→15, 2→16,
        // 3→17, 4→18, 5→160, 10→150. For example, a request with operation 2 closes
        // ANALYZE_JOBROLE jobs. Any other operation leaves jobType at 0.
        switch (operation.intValue()) {
        case 1:
            jobType = 15;
            break;
        case 2:
            jobType = 16;
            break;
        case 3:
            jobType = 17;
            break;
        case 4:
            jobType = 18;
            break;
        case 5:
            jobType = 160;
            break;
        case 10:
            jobType = 150;
            break;
        }
        job.setOperation(jobType);
        BeanList<JobBean> bl = dao.find(job, null);
        // Matches the REQUEST property written by createJobPropertyForAnalysis, whose value is the
        // request id as text.
        PropertyBean requestProperty = new PropertyBean();
        requestProperty.setName("REQUEST");
        requestProperty.setValue(request.getId() + "");
        // Only the running RPD jobs of that type queued for this request, whose REQUEST property
        // holds its id, are set to state 2; jobs started for other requests keep their state.
        for (JobBean jobBean2 : bl) {
            if (dao.findProperties(requestProperty, jobBean2, null).isEmpty())
                continue;
            // Each matching job is updated on its own through the JobDAO.
            jobBean2.setState(new Long(2));
            dao.update(jobBean2);
        }
    }

    /**
     * start computation for Scheduler batch
     * @param requestBean
     * @param envBean
     * @return
     * @throws Exception
     */
    public boolean startSchedulerComputation(RequestBean requestBean, EnvironmentBean envBean) throws Exception {

        // Resets the request to pending and to-be-worked so that checkRequestState will accept it.
        Request request = startComputation(requestBean, envBean);

        String dbUser = this.cntSQL.getRealmDB();
        // The environment is resolved again because startQueueComputation needs the entity, not
        // the bean. It reloads it there.
        Environment env = this.checkEnvironment(envBean, dbUser);

        // Returns false when the request cannot be started (completed, in error, or stopped or
        // paused before it started). It throws when the request is already running, has an illegal
        // run state or fails during processing.
        Boolean bool = this.startQueueComputation(request.getId(), env);

        return bool;
    }

    /**
     * start the computation, we update the request
     * 
     * @param requestId
     * @param env
     * @return boolean: true if the processing ran, false if the request was not in a startable state
     * @throws Exception
     */
    public boolean startQueueComputation(long requestId, Environment env) throws Exception {

        // The caller's order matters: lock, check state, mark running and commit, align, then flag
        // in packs with a commit after each. The commits are what let another session's stop
        // request reach verifyState.
        String dbUser = this.cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        // block other transactions on db
        this.lock("RPD_LOCK");

        //time of enqueing
        Date enqueueTime = Calendar.getInstance().getTime();
        // Token that identifies this run. It is stored on the request when the run starts, and
        // verifyState compares it after each pack. If another run has since written its own code,
        // this run stops without committing its final state.
        String randomCode = Long.toString(Global.generateRandom().nextLong());

        try {
            // A failed environment lookup is reported as code 611 before the request is read.
            env = (Environment) this.cntSQL.cmdHome.checkID(env, true);
        } catch (Exception e1) {
            Log.getLog(dbUser, logExt).error("Environment not found", e1);
            throw new PMSecurityException(611);
        }

        // The request is rebuilt from its id and reloaded. From here on the flagging uses the
        // environment stored on the request, while updateAllNonIllegal below uses the id of the
        // passed env.
        Request request = new Request(requestId, env);
        request = this.findRequest(request);
        Environment environment = request.getEnvironment();

        // False means the request was completed, in error, or stopped or paused before starting. A
        // running request or an illegal run state throws instead.
        if (!this.checkRequestState(request)) {
            return false;
        }

        //time di start
        Date startProcessingDate = Calendar.getInstance().getTime();

        //mi metto in esecuzione
        setOperation(request, STATE_RUNNING, RUN_STATE_TOBEWORK, enqueueTime, startProcessingDate, null, 0, randomCode);
        // Commits the running state and the random code before the long work, so stopComputation
        // and verifyState can see them.
        request = this.commitAndGetUpdatedRequest(request);
        // Selects the entity type: 1 persons, 10 persons with remediations, 2 job roles, 3 IT
        // roles, 4 profiles.
        int operation = request.getOperation().intValue();

        try {
            int i = 0; // counter
            // 0 means continue, 1 means stopped by the user (verifyState has already marked the
            // request completed), and -1 means the request was taken over or is no longer running.
            int excecutionState = 0; // if executionState it will be non zero,
            // the process must be terminated

            String tableName = this.getCurrentIncompTableName(request);
            // Returns the ids of the entities to examine. getCurrentIncompTableName has already
            // thrown for any operation outside 1, 2, 3, 4 and 10.
            ArrayList<Long> entityId = this.alignCurrentIncompTable(request, startProcessingDate);

            // The total is the number of ids; setTotal also resets progress to 0.
            this.setTotal(request, entityId.size());//setto il totale
            request = this.commitAndGetUpdatedRequest(request);//commit! progress di 0

            //flg e update dell'intera tabella
            while (i < entityId.size() && excecutionState == 0) {
                // Each call handles one pack and returns the index of the next id to process. For
                // example, with 5000 ids and nothing flagged, the first call returns 2500 (its j
                // limit) and the second returns 5000. With every entity flagged, each call returns
                // 100 more than it started from.
                i = this.flagAllEntities(entityId, operation, environment, i, startProcessingDate);

                //scrivimi il progress...
                this.setProgress(request, i);
                // Commits the pack's updates together with the progress, then reloads the request
                // so that verifyState sees any change made by another session.
                request = this.commitAndGetUpdatedRequest(request);

                //check su state
                excecutionState = this.verifyState(request, randomCode);
            }

            //se tutto ok, update tutti i presumibilmente entità non illegal
            if (excecutionState == 0) {
                // Reached only when every id was processed without a stop or a takeover.
                // Afterwards processState 1 sets the end time and clears the error and the random
                // code.
                this.updateAllNonIllegal(tableName, operation, startProcessingDate, env.getId());

                //updato nella request
                this.setOperation(request, STATE_COMPLETED, RUN_STATE_TOBEWORK, null, null, null, 1, null);
            }

            // a negative state means the request is no longer owned by this run
            if (excecutionState > -1) {
                // For state 1 this commit persists the completed-and-stopped values that
                // verifyState set. For -1 nothing is committed, so this run does not overwrite the
                // other run's values.
                this.commitAndGetUpdatedRequest(request);
            }
        }
        //catch all
        catch (Exception e) {
            //update errori
            this.setOperation(request, STATE_ERROR, RUN_STATE_TOBEWORK, null, null, e.toString(), 2, null);
            this.commitAndGetUpdatedRequest(request);

            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(0);
        }

        Log.getLog(dbUser, logExt).debug("STOP ");
        return true;
    }

    /**
     * Visits ids from begin onwards, flags each entity with the method for its operation and keeps
     * only flagged ones. It returns once a pack has been written or the list has run out.
     */
    private int flagAllEntities(ArrayList<Long> entityId, long operation, Environment environment, int begin,
            Date startProcessingDate) throws PMSecurityException, BackendException {

        String dbUser = this.cntSQL.getRealmDB();

        // Pack of flagged entities waiting for updateRecordPack. It is cleared after each write.
        HashSet<Bean> entitiesToUpdate = new HashSet<Bean>();
        // i indexes entityId across calls; j counts from 1 the entities visited in this call only;
        // page selects the next multiple of UPDATE_TEXT_DIM for logging; updated ends the loop
        // once a pack is written.
        int i = begin;
        int page = 1;
        int j = 1;
        boolean updated = false;

        Long beginDateLong = Calendar.getInstance().getTimeInMillis();

        while (i < entityId.size() && !updated) {

            Bean entityIncomp = null;

            // Operations other than 1, 10, 2, 3 and 4 leave entityIncomp null, so nothing is
            // collected for them.
            if (operation == 1) {
                entityIncomp = new PersonIncomp(new PersonIncompKey(entityId.get(i), environment.getId()));
                entityIncomp = this.flagUser((PersonIncomp) entityIncomp, environment, startProcessingDate);
            } else if (operation == 10) {
                entityIncomp = new PersonIncomp(new PersonIncompKey(entityId.get(i), environment.getId()));
                entityIncomp = this.flagUserWithRem((PersonIncomp) entityIncomp, environment, startProcessingDate);
            } else if (operation == 2) {
                entityIncomp = new JobRoleIncomp(new JobRoleIncompKey(entityId.get(i), environment.getId()));
                entityIncomp = this.flagJobRole((JobRoleIncomp) entityIncomp, environment, startProcessingDate);
            } else if (operation == 3) {
                entityIncomp = new ItRoleIncomp(new ItRoleIncompKey(entityId.get(i), environment.getId()));
                entityIncomp = this.flagItRole((ItRoleIncomp) entityIncomp, environment, startProcessingDate);
            } else if (operation == 4) {
                entityIncomp = new ProfileIncomp(new ProfileIncompKey(entityId.get(i), environment.getId()));
                entityIncomp = this.flagProfile((ProfileIncomp) entityIncomp, environment, startProcessingDate);
            }

            // only entities with incompatibilities are persisted
            if (entityIncomp != null) {
                // The flag methods return null when no incompatibility level is set, so clean
                // entities are never written here.
                entitiesToUpdate.add(entityIncomp);
            }

            // progress log every UPDATE_TEXT_DIM elements
            if (j == (page * UPDATE_TEXT_DIM)) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                Log.getLog(dbUser, logExt).debug(
                        "Elaborati " + (i + 1) + "/" + entityId.size() + " elementi. Ultimi " + UPDATE_TEXT_DIM
                                + " in " + (currentTime - beginDateLong) + " ms");
                beginDateLong = currentTime;
                page++;
            }

            // persistenza per gruppi
            if (entitiesToUpdate.size() == UPDATE_PACK_DIM || j == UPDATE_PACK_TIMEOUT) {
                updated = this.updateRecordPack(entitiesToUpdate);
                // Cleared right after writing so the same entities are not written again in the
                // final flush below.
                entitiesToUpdate.clear();
            }

            //mi preparo all'elemento successivo
            i++;
            // j grows with every visited entity, flagged or not, which is why the 2500 limit
            // counts visits rather than flags.
            j++;
        }

        // persist the remaining entities
        if (entitiesToUpdate.size() != 0) {
            this.updateRecordPack(entitiesToUpdate);
            i = entityId.size();
        }

        return i;
    }

    //il commit e i find, li raggruppo per lisibilità
    private Request commitAndGetUpdatedRequest(Request request) {
        // Commits, then reloads the request. If the reload fails, findRequest logs the error and
        // hands back the same object.
        this.cntSQL.cmdHome.commit();
        request = this.findRequest(request);
        return request;
    }

    private String getCurrentIncompTableName(Request request) throws PMSecurityException {
        String dbUser = this.cntSQL.getRealmDB();

        // Operations 1 and 10 share the PersonIncomp table.
        int operation = request.getOperation().intValue();
        String tableName = null;
        if (operation == 1 || operation == 10) {
            tableName = "PersonIncomp";
        } else if (operation == 2) {
            tableName = "JobRoleIncomp";
        } else if (operation == 3) {
            tableName = "ItRoleIncomp";
        } else if (operation == 4) {
            tableName = "ProfileIncomp";
        } else {
            //non dovrebbe mai arrivare fino a questo punto ma per completezza...
            this.setOperation(request, request.getState().intValue(), RUN_STATE_TOBEWORK, null, null,
                    "Operation type not allowed", 2, null);
            Log.getLog(dbUser, logExt).info("Operation type not allowed");
            Log.getLog(dbUser, logExt).error("ERROR ");
            throw new PMSecurityException(0);
        }
        return tableName;
    }

    private ArrayList<Long> alignCurrentIncompTable(Request request, Date startProcessingDate)
            throws PMSecurityException {
        String dbUser = this.cntSQL.getRealmDB();

        // Calls the RpdQueries alignment for the entity type. Operations 1 and 10 both align the
        // person table, and any other operation returns null.
        int operation = request.getOperation().intValue();
        ArrayList<Long> entityId = null;

        Log.getLog(dbUser, logExt).debug("Aligning entity table... Please wait!");
        if (operation == 1) {
            entityId = alignPersonIncomp(request.getEnvironment().getId(), startProcessingDate);
        } else if (operation == 10) {
            entityId = alignPersonIncomp(request.getEnvironment().getId(), startProcessingDate);
        } else if (operation == 2) {
            entityId = alignJobRoleIncomp(request.getEnvironment().getId(), startProcessingDate);
        } else if (operation == 3) {
            entityId = alignItRoleIncomp(request.getEnvironment().getId(), startProcessingDate);
        } else if (operation == 4) {
            entityId = alignProfileIncomp(request.getEnvironment().getId(), startProcessingDate);
        }
        // The elapsed time is measured from startProcessingDate, so it also includes the commit
        // that marked the request running.
        Log.getLog(dbUser, logExt).debug(
                "Entity table aligned in " + (Calendar.getInstance().getTimeInMillis() - startProcessingDate.getTime())
                        + " ms.");
        return entityId;
    }

    private boolean checkRequestState(Request request) throws PMSecurityException {
        int state = request.getState().intValue();
        String dbUser = this.cntSQL.getRealmDB();

        // A pending request goes on to the run-state checks. Completed and error requests return
        // false unchanged, and a running one throws. A state value outside 0 to 3 also falls
        // through to the run-state checks.
        if (state != STATE_PENDING) {

            if (state == STATE_COMPLETED) {
                Log.getLog(dbUser, logExt).info("Request already completed!");
                Log.getLog(dbUser, logExt).error("ERROR ");
                return false;
            } else if (state == STATE_ERROR) {
                Log.getLog(dbUser, logExt).info("Request has errors! Please fix it! " + request.getError());
                Log.getLog(dbUser, logExt).error("ERROR ");
                return false;
            } else if (state == STATE_RUNNING) {
                Log.getLog(dbUser, logExt).info("Request already running!");
                Log.getLog(dbUser, logExt).error("ERROR ");
                throw new PMSecurityException(0);
            }

        }

        int runState = request.getRunState();

        // For a pending request, run state STOPPED closes it as completed with processState 3
        // (start and end set to now) and PAUSED does the same with processState 4. Both are
        // committed and return false. Any other non-zero run state is recorded as an error,
        // committed and thrown.
        if (runState != RUN_STATE_TOBEWORK) {

            if (runState == RUN_STATE_STOPPED) {
                this.setOperation(request, STATE_COMPLETED, runState, null, null, null, 3, null);
                request = this.commitAndGetUpdatedRequest(request);
                Log.getLog(dbUser, logExt).info("Not started request stopped!");
                Log.getLog(dbUser, logExt).error("ERROR ");
                return false;
            } else if (runState == RUN_STATE_PAUSED) {
                this.setOperation(request, STATE_COMPLETED, runState, null, null, null, 4, null);
                request = this.commitAndGetUpdatedRequest(request);
                Log.getLog(dbUser, logExt).info("Pause not supported (yet)!");
                Log.getLog(dbUser, logExt).error("ERROR ");
                return false;
            } else {
                this.setOperation(request, STATE_ERROR, runState, null, null, "Illegal run state!", 3, null);
                this.commitAndGetUpdatedRequest(request);

                Log.getLog(dbUser, logExt).info("Illegal run state!");
                Log.getLog(dbUser, logExt).error("ERROR ");
                throw new PMSecurityException(0);
            }

        }
        return true;
    }

    private PersonIncomp flagUser(PersonIncomp personIncomp, Environment environment, Date flagDate)
            throws PMSecurityException {

        long beginTime = Calendar.getInstance().getTimeInMillis();
        // initUser returns the ids of the domains to check for this person in the environment.
        ArrayList<Long> domainList = initUser(personIncomp.getCompositeKey().getPerson(), environment.getId());
        // Keys 0, 1 and 2 are the low, medium and high levels. Each starts at 0.
        HashMap<Integer, Long> incompNumber = new HashMap<Integer, Long>();
        incompNumber.put(0, 0L); // build up incomp map
        incompNumber.put(1, 0L); // to fill with max value for each
        incompNumber.put(2, 0L); // incomp level

        boolean found = false;
        // A non-zero count for a level replaces the stored value, so each level keeps the count
        // from the latest domain where it was non-zero. The loop stops once all three are
        // non-zero, since only non-zero-ness is used below. Example: domains giving (2,0,0),
        // (0,1,0) and (5,0,3) end at (5,1,3), and the loop stops after the third.
        for (int i = 0; !found && i < domainList.size(); i++) {
            HashMap<Integer, Long> incompPerDomain = this.getIncompNumber(domainList.get(i), environment);
            Long incompLow = incompPerDomain.get(0);
            Long incompMedium = incompPerDomain.get(1);
            Long incompHigh = incompPerDomain.get(2);

            if (incompLow != 0) {
                incompNumber.put(0, incompLow);
            }

            if (incompMedium != 0) {
                incompNumber.put(1, incompMedium);
            }

            if (incompHigh != 0) {
                incompNumber.put(2, incompHigh);
            }

            if (incompNumber.get(0) != 0 && incompNumber.get(1) != 0 && incompNumber.get(2) != 0) {
                found = true;
            }
        }

        long endTime = Calendar.getInstance().getTimeInMillis();

        int lowLevel = incompNumber.get(0).intValue();
        int medLevel = incompNumber.get(1).intValue();
        int highLevel = incompNumber.get(2).intValue();

        // Null tells the caller there is nothing to persist for this person.
        if (lowLevel == 0 && medLevel == 0 && highLevel == 0) {
            return null;
        }

        long elapsedTime = endTime - beginTime;

        //livelli! in personIncomp
        personIncomp.setHigh(highLevel != 0 ? 1 : 0);
        personIncomp.setMedium(medLevel != 0 ? 1 : 0);
        personIncomp.setLow(lowLevel != 0 ? 1 : 0);
        personIncomp.setLastModTime(flagDate);
        // The computation time is stored as at least 1 ms; a measured 0 ms is written as 1.
        personIncomp.setCompTime(elapsedTime == 0 ? 1 : elapsedTime);
        return personIncomp;
    }

    private PersonIncomp flagUserWithRem(PersonIncomp personIncomp, Environment environment, Date flagDate)
            throws PMSecurityException, BackendException {

        long beginTime = Calendar.getInstance().getTimeInMillis();
        // Both DAOs are given this DAO as their SQL handle, so their queries run on the same
        // connection.
        PersonRemediationDAO remDao = new PersonRemediationDAO();
        remDao.setSQLH(this);
        RpdDAO rDao = new RpdDAO();
        rDao.setSQLH(this);

        Person p = new Person();
        p.setId(personIncomp.getCompositeKey().getPerson());
        // The person's incompatibility data comes from RpdDAO rather than from the per-domain
        // counts that flagUser uses.
        IncompInfo iI = rDao.checkExistentUser(p, null, null, false);
        // remediation state: [under, remediated, over]
        Boolean remState[] = remDao.checkUpLowRem(iI, p, environment);
        long endTime = Calendar.getInstance().getTimeInMillis();

        // Level counts taken from the IncompInfo, using the same 0, 1, 2 keys as flagUser.
        int lowLevel = iI.getNumberIncomp(0);
        int medLevel = iI.getNumberIncomp(1);
        int highLevel = iI.getNumberIncomp(2);
        // Together with the else branch below, a person is returned only when getIncompLevel() is
        // 0 or more. A negative level gives null whatever the remediation state.
        if (iI.getIncompLevel() < 0 && !remState[0] && !remState[1]) {
            return null;
        }

        long elapsedTime = 0;
        if (iI.getIncompLevel() > -1) {
            elapsedTime = endTime - beginTime;
            personIncomp.setHigh(highLevel != 0 ? 1 : 0);
            personIncomp.setMedium(medLevel != 0 ? 1 : 0);
            personIncomp.setLow(lowLevel != 0 ? 1 : 0);
            personIncomp.setLastModTime(flagDate);
            // As in flagUser, a computation time of 0 ms is stored as 1.
            personIncomp.setCompTime(elapsedTime == 0 ? 1 : elapsedTime);
            // The three remediation results at indices 0, 1 and 2 are stored as 1/0.
            personIncomp.setUnderRemediated(remState[0] ? 1L : 0L);
            personIncomp.setRemediated(remState[1] ? 1L : 0L);
            personIncomp.setOverRemediated(remState[2] ? 1L : 0L);
        } else {
            return null;
        }

        return personIncomp;
    }

    /**
     * Same per-domain search and stop rule as flagUser, over the job role's domains from
     * initJobRole. The flags are stored as booleans and the time through setComputationTime, with
     * 0 ms stored as 1.
     */
    private JobRoleIncomp flagJobRole(JobRoleIncomp jobRoleIncomp, Environment environment, Date flagDate)
            throws PMSecurityException {

        long beginTime = Calendar.getInstance().getTimeInMillis();
        ArrayList<Long> domainList = initJobRole(jobRoleIncomp.getCompositeKey().getJobRole(), environment.getId());

        HashMap<Integer, Long> incompNumber = new HashMap<Integer, Long>();
        incompNumber.put(0, 0L); // build up incomp map
        incompNumber.put(1, 0L); // to fill with max value for each
        incompNumber.put(2, 0L); // incomp level

        boolean found = false;
        for (int i = 0; !found && i < domainList.size(); i++) {
            HashMap<Integer, Long> incompPerDomain = this.getIncompNumber(domainList.get(i), environment);
            Long incompLow = incompPerDomain.get(0);
            Long incompMedium = incompPerDomain.get(1);
            Long incompHigh = incompPerDomain.get(2);

            if (incompLow != 0) {
                incompNumber.put(0, incompLow);
            }

            if (incompMedium != 0) {
                incompNumber.put(1, incompMedium);
            }

            if (incompHigh != 0) {
                incompNumber.put(2, incompHigh);
            }

            if (incompNumber.get(0) != 0 && incompNumber.get(1) != 0 && incompNumber.get(2) != 0) {
                found = true;
            }
        }

        long endTime = Calendar.getInstance().getTimeInMillis();

        int lowLevel = incompNumber.get(0).intValue();
        int medLevel = incompNumber.get(1).intValue();
        int highLevel = incompNumber.get(2).intValue();

        // Null means the job role has no incompatibility level, and the caller then writes
        // nothing.
        if (lowLevel == 0 && medLevel == 0 && highLevel == 0) {
            return null;
        }


        long elapsedTime = endTime - beginTime;

        jobRoleIncomp.setHigh(highLevel != 0);
        jobRoleIncomp.setMedium(medLevel != 0);
        jobRoleIncomp.setLow(lowLevel != 0);
        jobRoleIncomp.setLastModTime(flagDate);
        jobRoleIncomp.setComputationTime(elapsedTime == 0 ? 1 : elapsedTime);
        return jobRoleIncomp;
    }

    /**
     * Same per-domain search and stop rule as flagUser, over the IT role's domains from
     * initItRole. The flags are stored as booleans and 0 ms is stored as 1.
     */
    private ItRoleIncomp flagItRole(ItRoleIncomp itRoleIncomp, Environment environment, Date flagDate)
            throws PMSecurityException {

        long beginTime = Calendar.getInstance().getTimeInMillis();
        ArrayList<Long> domainList = initItRole(itRoleIncomp.getCompositeKey().getItRole(), environment.getId());

        HashMap<Integer, Long> incompNumber = new HashMap<Integer, Long>();
        incompNumber.put(0, 0L); // build up incomp map
        incompNumber.put(1, 0L); // to fill with max value for each
        incompNumber.put(2, 0L); // incomp level

        boolean found = false;
        for (int i = 0; !found && i < domainList.size(); i++) {
            HashMap<Integer, Long> incompPerDomain = this.getIncompNumber(domainList.get(i), environment);
            Long incompLow = incompPerDomain.get(0);
            Long incompMedium = incompPerDomain.get(1);
            Long incompHigh = incompPerDomain.get(2);

            if (incompLow != 0) {
                incompNumber.put(0, incompLow);
            }

            if (incompMedium != 0) {
                incompNumber.put(1, incompMedium);
            }

            if (incompHigh != 0) {
                incompNumber.put(2, incompHigh);
            }

            if (incompNumber.get(0) != 0 && incompNumber.get(1) != 0 && incompNumber.get(2) != 0) {
                found = true;
            }
        }

        long endTime = Calendar.getInstance().getTimeInMillis();

        int lowLevel = incompNumber.get(0).intValue();
        int medLevel = incompNumber.get(1).intValue();
        int highLevel = incompNumber.get(2).intValue();

        // Null means no level was found for this IT role, so the caller skips persisting it.
        if (lowLevel == 0 && medLevel == 0 && highLevel == 0) {
            return null;
        }

        long elapsedTime = endTime - beginTime;

        itRoleIncomp.setHigh(highLevel != 0);
        itRoleIncomp.setMedium(medLevel != 0);
        itRoleIncomp.setLow(lowLevel != 0);
        itRoleIncomp.setLastModTime(flagDate);
        itRoleIncomp.setComputationTime(elapsedTime == 0 ? 1 : elapsedTime);
        return itRoleIncomp;
    }

    /**
     * Same per-domain search and stop rule as flagUser, over the profile's domains from
     * initProfile. The flags are stored as booleans and 0 ms is stored as 1.
     */
    private ProfileIncomp flagProfile(ProfileIncomp profileIncomp, Environment environment, Date flagDate)
            throws PMSecurityException {

        long beginTime = Calendar.getInstance().getTimeInMillis();
        ArrayList<Long> domainList = initProfile(profileIncomp.getCompositeKey().getProfile(), environment.getId());

        HashMap<Integer, Long> incompNumber = new HashMap<Integer, Long>();
        incompNumber.put(0, 0L); // build up incomp map
        incompNumber.put(1, 0L); // to fill with max value for each
        incompNumber.put(2, 0L); // incomp level

        boolean found = false;
        for (int i = 0; !found && i < domainList.size(); i++) {
            HashMap<Integer, Long> incompPerDomain = this.getIncompNumber(domainList.get(i), environment);
            Long incompLow = incompPerDomain.get(0);
            Long incompMedium = incompPerDomain.get(1);
            Long incompHigh = incompPerDomain.get(2);

            if (incompLow != 0) {
                incompNumber.put(0, incompLow);
            }

            if (incompMedium != 0) {
                incompNumber.put(1, incompMedium);
            }

            if (incompHigh != 0) {
                incompNumber.put(2, incompHigh);
            }

            if (incompNumber.get(0) != 0 && incompNumber.get(1) != 0 && incompNumber.get(2) != 0) {
                found = true;
            }
        }

        long endTime = Calendar.getInstance().getTimeInMillis();

        int lowLevel = incompNumber.get(0).intValue();
        int medLevel = incompNumber.get(1).intValue();
        int highLevel = incompNumber.get(2).intValue();

        // Null means no level was found for this profile, so the caller skips persisting it.
        if (lowLevel == 0 && medLevel == 0 && highLevel == 0) {
            return null;
        }

        long elapsedTime = endTime - beginTime;

        profileIncomp.setHigh(highLevel != 0);
        profileIncomp.setMedium(medLevel != 0);
        profileIncomp.setLow(lowLevel != 0);
        profileIncomp.setLastModTime(flagDate);
        profileIncomp.setComputationTime(elapsedTime == 0 ? 1 : elapsedTime);
        return profileIncomp;
    }

    // PRIVATE FUNCTION
    // rilegge la request e la rende
    private Request findRequest(Request request) {
        // On a failed lookup the error is only logged and the argument comes back unchanged, so
        // callers go on with the values they already had.
        String dbUser = this.cntSQL.getRealmDB();
        try {
            request = (Request) this.cntSQL.cmdHome.checkID(request, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
        }
        return request;
    }

    private int verifyState(Request request, String randomCode) throws PMSecurityException {
        String dbUser = this.cntSQL.getRealmDB();

        // Checked in a fixed order: the random code, then the state, then the run state. A code
        // different from this run's means another run's setOperation has written its own.
        if (!request.getRandomCode().equals(randomCode)) {
            Log.getLog(dbUser, logExt).info("Random code changed, new request has been lauched...");
            return -1;
        }

        // Any state other than running (e.g. completed or error set by another session) aborts the
        // loop with -1, and nothing further is committed.
        if (request.getState().longValue() != STATE_RUNNING) {
            Log.getLog(dbUser, logExt).info("Aborting current request...");
            return -1;
        }

        if (request.getRunState().intValue() == RUN_STATE_STOPPED) {
            Log.getLog(dbUser, logExt).info("Process stopped...");
            // request is stopped, and change request state
            this.setOperation(request, STATE_COMPLETED, RUN_STATE_STOPPED, null, null, "", 1, null);
            return 1;
        }
        return 0;
    }

    // PERSISTENCE FUNCTION
    // set progress
    private void setProgress(Request request, int progress) throws PMSecurityException {
        request.setProgress((long) progress);
    }

    // set total
    private void setTotal(Request request, int total) throws PMSecurityException {
        // Progress goes back to 0 with each new total, so a restarted run does not show the
        // previous run's progress.
        request.setTotal((long) total);
        request.setProgress(0L);
    }

    // set opeartion
    private void setOperation(Request request, int state, int runState, Date enqueueTime, Date startProcessingDate,
            String errorText, int processState, String randomCode) throws PMSecurityException {
        request.setState((long) state);
        request.setRunState(runState);
        //error only in error state
        if (state == STATE_ERROR) {
            if (errorText == null) {
                request.setError("Generic error...");
            } else if (errorText.length() > 240) {
                request.setError(errorText.substring(0, 240));
            } else {
                request.setError(errorText);
            }
        }

        // se lancio oper pulisco altri capi
        if (processState == PROCESS_STARTING) {
            request.setEnqueueTime(enqueueTime);
            request.setStartTime(startProcessingDate);
            request.setEndTime(null);
            request.setError(null);
            request.setProgress(0L);
            request.setTotal(0L);
            request.setRandomCode(randomCode);
        }

        // se lancio il completamento pulisco il random code
        if (processState == PROCESS_ENDING_NORMALLY) {
            // Normal completion sets the end time and clears the error and the random code. With
            // the code null, a later verifyState by this run no longer matches.
            request.setEndTime(Calendar.getInstance().getTime());
            request.setError(null);
            request.setRandomCode(null);
        }

        // se lancio il completamento con errore
        if (processState == PROCESS_ENDING_WITH_ERRORS) {
            // Completion with errors only sets the end time and keeps the error text set above.
            request.setEndTime(Calendar.getInstance().getTime());
        }

        // se lancio la stop o la pausa...
        if (processState == PROCESS_STOPPING || processState == PROCESS_PAUSING) {
            // Stop and pause set both start and end to now. checkRequestState uses them for
            // requests closed before they started.
            request.setStartTime(Calendar.getInstance().getTime());
            request.setEndTime(Calendar.getInstance().getTime());
        }
    }

    /**
     * Updates every entity of the pack in the current session and logs the elapsed time.
     *
     * @param entitiesToUpdate
     * @return always true
     * @throws PMSecurityException
     */
    private boolean updateRecordPack(HashSet<Bean> entitiesToUpdate) throws PMSecurityException {
        String dbUser = this.cntSQL.getRealmDB();
        Long beginTime = Calendar.getInstance().getTimeInMillis();
        Iterator<Bean> iters = entitiesToUpdate.iterator();
        while (iters.hasNext()) {
            // Each entity goes through the session's update. The commit that startQueueComputation
            // issues after each flagAllEntities call follows these updates.
            this.cntSQL.cmdHome.getSession().update(iters.next());
        }
        Long endTime = Calendar.getInstance().getTimeInMillis();
        Log.getLog(dbUser, logExt).info(
                "Aggiornati " + entitiesToUpdate.size() + " record in " + (endTime.longValue() - beginTime.longValue())
                        + " ms");
        return true;
    }

    public RequestBean insertRequest(RequestBean requestBean) throws Exception {
        String dbUser = this.cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");
        Request request = (Request) ConverterRpdABH.AB2HB(requestBean);

        // The bean is rebuilt from the entity that saveORupdate returns, so the caller sees the
        // stored values.
        request = this.cntSQL.cmdHome.saveORupdate(request);
        requestBean = (RequestBean) ConverterRpdABH.HB2AB(request);
        Log.getLog(dbUser, logExt).debug("STOP ");
        return requestBean;
    }

    public void updateRequest(RequestBean requestBean) throws Exception {
        String dbUser = this.cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");
        // Converts and saves without reading anything back; the bean passed in is not changed.
        Request request = (Request) ConverterRpdABH.AB2HB(requestBean);
        this.cntSQL.cmdHome.saveORupdate(request);
        Log.getLog(dbUser, logExt).debug("STOP ");
    }

    /**
     * flagSingleUser computes incompatibilyty flag for a single user
     * 
     * @param userBean
     * @param environmentBean
     */
    public void flagSingleUser(UserBean userBean, EnvironmentBean environmentBean) throws BackendException {

        // A null bean is refused with 310, and an unknown person with 701.
        if (userBean == null) {
            throw new PMSecurityException(310);
        }

        String dbUser = this.cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Environment environment = this.checkEnvironment(environmentBean, this.cntSQL.getRealmDB());

        Person p = (Person) this.converter.AB2HB(userBean);
        try {
            p = (Person) this.cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(701);
        }

        PersonIncomp personIncomp = new PersonIncomp(new PersonIncompKey(p.getId(), environment.getId()));
        // Uses flagUser, not the remediation variant, with the current time as the flag date.
        personIncomp = this.flagUser(personIncomp, environment, Calendar.getInstance().getTime());

        // When flagUser returns null nothing is written, so a row stored earlier for this person
        // keeps its flags.
        if (personIncomp != null) {
            this.cntSQL.cmdHome.saveORupdate(personIncomp);
        }
        Log.getLog(dbUser, logExt).debug("STOP ");
    }

    public void flagSingleJobRole(JobRoleBean jobRoleBean, EnvironmentBean environmentBean) throws BackendException {

        // Same steps as flagSingleUser for a job role: 310 for a null bean, 701 for a failed
        // lookup, and a save only when a level was found.
        if (jobRoleBean == null) {
            throw new PMSecurityException(310);
        }

        String dbUser = this.cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Environment environment = this.checkEnvironment(environmentBean, this.cntSQL.getRealmDB());

        JobRole jobRole = (JobRole) this.converter.AB2HB(jobRoleBean);
        try {
            jobRole = (JobRole) this.cntSQL.cmdHome.checkID(jobRole, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(701);
        }

        JobRoleIncomp jobRoleIncomp = new JobRoleIncomp(new JobRoleIncompKey(jobRole.getId(), environment.getId()));
        jobRoleIncomp = this.flagJobRole(jobRoleIncomp, environment, Calendar.getInstance().getTime());

        if (jobRoleIncomp != null) {
            this.cntSQL.cmdHome.saveORupdate(jobRoleIncomp);
        }
        Log.getLog(dbUser, logExt).debug("STOP ");
    }

    public void flagSingleItRole(ITRoleBean itRoleBean, EnvironmentBean environmentBean) throws BackendException {

        // Same steps as flagSingleUser for an IT role: 310 for a null bean, 701 for a failed
        // lookup, and a save only when a level was found.
        if (itRoleBean == null) {
            throw new PMSecurityException(310);
        }

        String dbUser = this.cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Environment environment = this.checkEnvironment(environmentBean, this.cntSQL.getRealmDB());

        ItRole itRole = (ItRole) this.converter.AB2HB(itRoleBean);
        try {
            itRole = (ItRole) this.cntSQL.cmdHome.checkID(itRole, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(701);
        }

        ItRoleIncomp itRoleIncomp = new ItRoleIncomp(new ItRoleIncompKey(itRole.getId(), environment.getId()));
        itRoleIncomp = this.flagItRole(itRoleIncomp, environment, Calendar.getInstance().getTime());

        if (itRoleIncomp != null) {
            this.cntSQL.cmdHome.saveORupdate(itRoleIncomp);
        }
        Log.getLog(dbUser, logExt).debug("STOP ");
    }

    public void flagSingleProfile(ProfileBean profileBean, EnvironmentBean environmentBean) throws BackendException {

        // Same steps as flagSingleUser for a profile: 310 for a null bean, 701 for a failed
        // lookup, and a save only when a level was found.
        if (profileBean == null) {
            throw new PMSecurityException(310);
        }

        String dbUser = this.cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Environment environment = this.checkEnvironment(environmentBean, this.cntSQL.getRealmDB());

        Profile profile = (Profile) this.converter.AB2HB(profileBean);
        try {
            profile = (Profile) this.cntSQL.cmdHome.checkID(profile, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(701);
        }

        ProfileIncomp profileIncomp = new ProfileIncomp(new ProfileIncompKey(profile.getId(), environment.getId()));
        profileIncomp = this.flagProfile(profileIncomp, environment, Calendar.getInstance().getTime());

        if (profileIncomp != null) {
            this.cntSQL.cmdHome.saveORupdate(profileIncomp);
        }
        Log.getLog(dbUser, logExt).debug("STOP ");
    }

    public BeanList<RequestBean> findRequest(RequestBean reqBean, EnvironmentBean envBean) throws BackendException {
        String dbUser = this.cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        // A null filter becomes an empty bean, so only the environment narrows the search.
        if (reqBean == null) { // no filter
            reqBean = new RequestBean();
        }

        Request req = (Request) ConverterRpdABH.AB2HB(reqBean);
        Environment environment = this.checkEnvironment(envBean, this.cntSQL.getRealmDB());
        // The environment from envBean replaces any set on the converted filter before findHB uses
        // it as the search template.
        req.setEnvironment(environment);

        List<?> list = this.findHB(req, null);

        Log.getLog(dbUser, logExt).debug("STOP ");

        // The matching entities are converted back to beans for the caller.
        BeanList<RequestBean> list2BeanList = ConverterRpdABH.List2BeanList(list);
        return list2BeanList;
    }
}
