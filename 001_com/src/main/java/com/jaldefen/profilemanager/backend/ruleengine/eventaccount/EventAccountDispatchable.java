package com.jaldefen.profilemanager.backend.ruleengine.eventaccount;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.DispatchedWorkKeysDAO;
import com.jaldefen.profilemanager.backend.hbean.HRPlaceholderChanges;
import com.jaldefen.profilemanager.backend.performance.Dispatcher;
import com.jaldefen.profilemanager.backend.performance.IDispatchable;
import com.jaldefen.profilemanager.backend.performance.Worker;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * EventAccountDispatchable class is a JAVA class that implements the IDispatchable
 * interface to execute an account update based on a rule event.
 *
 */
public class EventAccountDispatchable implements IDispatchable {

    /**
     * COPYRIGHT
     */
    public final static String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    /**
     * Logger.
     */
    private ILogger logger;

    /**
     * Db User.
     */
    private String dbUser;

    /**
     * Dispatcher. Contains a reference to all the dispatch actions during the process.
     */
    private Dispatcher dispatcher;

    /**
     * Stop process.
     */
    private StopProcess stopProcess;

    /**
     * Constructor
     *
     * @param dbUser String, The database user. Used to obtain the DAO
     * @param stopProcess StopProcess. Class that indicates when to stop the process during
     * the dispatch flow
     * @param logger ILogger
     */
    public EventAccountDispatchable(String dbUser, StopProcess stopProcess, ILogger logger) {
        this.dbUser = dbUser;
        this.logger = logger;
        this.stopProcess = stopProcess;
    }

    /**
     * Set the Dispatcher. This linked class will be used to create a Worker.
     * @param dispatcher Dispatcher
     */
    @Override
    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Checks if it has data to process
     *
     * @param connectionDao the Update Connection
     * @param logger Logger
     * @return true if and only if it has data to process
     * @throws Exception error
     */
    @Override
    public boolean hasNext(DAO connectionDao, ILogger logger) throws Exception {
        // find rows without a dispatcher
        HRPlaceholderChanges filter = new HRPlaceholderChanges();
        filter.addCriteria("dispatcherId", null, 6);
        // The result holds the Paging at index 0 and at most one row after it, so a single
        // unreserved row makes its size 2.
        List<?> result = connectionDao.getCntSQL().cmdHome.findByCriteria(filter, new Paging(1));
        // return
        return result.size() > 1;
    }

    /**
     * Associates the dispatching ID to Work Keys. Select the work keys set
     * @param row_count Number of rows in the package
     * @param disp_id Dispatching ID
     * @param connectionDao DAO Factory object representing the Update Connection
     * @param logger Logger
     * @return Set of persons
     * @throws Exception error
     */
    @Override
    @SuppressWarnings("unchecked")
    public LinkedHashSet<String> reservedWorkAndSelectWorkKeys(int row_count, long disp_id, DAO connectionDao,
                                                               ILogger logger) throws Exception {
        // it uses LinkedHashSet to maintain the key insert order
        // instatiate the result
        LinkedHashSet<String> keysToWork = new LinkedHashSet<>();
        // find rows without a dispatcher
        HRPlaceholderChanges filter = new HRPlaceholderChanges();
        filter.addCriteria("dispatcherId", null, 6);
        // Only rows with no dispatcher are read, so rows already reserved by another dispatcher
        // are not taken again.
        List<HRPlaceholderChanges> result = connectionDao.getCntSQL().cmdHome.findByCriteria(filter, new Paging(row_count));
        // work to do
        for (int i = 1; i < result.size(); i++) {
            // get the obj
            HRPlaceholderChanges hrPlaceholderChanges = result.get(i);
            // set the dispatchid in each rows
            hrPlaceholderChanges.setDispatcherId(disp_id);
            // A person with several change rows becomes one key, because the set drops duplicates
            // while keeping the first insertion order.
            keysToWork.add(String.valueOf(hrPlaceholderChanges.getPerson()));
        }
        // Empty when the page holds fewer than two rows.
        return keysToWork;
    }

    /**
     * Find active dispatcher IDs
     * @param connectionDao DAO
     * @param logger ILogger
     * @return List of dispatcher IDs
     * @throws Exception, error
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<Long> selectWorkingDispatchers(DAO connectionDao, ILogger logger) throws Exception {
        // find rows with a dispatcher
        HRPlaceholderChanges filter = new HRPlaceholderChanges();
        // The operator code 5 is the one used for "rows with a dispatcher", the counterpart of 6
        // in hasNext.
        filter.addCriteria("dispatcherId", null, 5);
        // Only the dispatcherId column is returned, which is why the result is read as a list of
        // Long.
        filter.setObjReturn("dispatcherId");
        return connectionDao.getCntSQL().cmdHome.findByCriteria(filter);
    }

    /**
     * Clear work, remove the dispatching ID
     * @param work_keys Set of keys already processed
     * @param disp_id Dispatching ID to be removed
     * @param connectionDao DAO Open connection
     * @param logger ILogger
     * @throws Exception error
     */
    @Override
    @SuppressWarnings("unchecked")
    public void clearWork(List<String> work_keys, long disp_id, DAO connectionDao, ILogger logger)
            throws Exception {
        HRPlaceholderChanges filter = new HRPlaceholderChanges();
        // A null or empty key list falls through to clearing every row that carries disp_id.
        if (work_keys != null && work_keys.size() > 0) {
            // One key gives a plain AND of dispatcher and person.
            if (work_keys.size() == 1) {
                filter.addCriteria("dispatcherId", disp_id, 4);
                filter.addCriteria("person", Long.valueOf(work_keys.get(0)), 4);
            } else {
                // Each key is an OR on person, and the dispatcher id is then ANDed, so only this
                // dispatcher's rows for those people are cleared. A key that is not a number
                // throws NumberFormatException.
                work_keys.forEach(key -> {
                    filter.addOrCriteria("person", Long.valueOf(key), 4);
                });
                filter.addCriteria("dispatcherId", disp_id, 4);
            }
        } else {
            filter.setDispatcherId(disp_id);
        }
        // find
        List<HRPlaceholderChanges> listToUpdate = connectionDao.getCntSQL().cmdHome.findByCriteria(filter);
        // clear
        listToUpdate.forEach(element -> element.setDispatcherId(null));
    }


    /**
     * Create a Worker linked with the current Dispatcher
     * @param idNumber Worker ID
     * @return a new Worker.
     */
    @Override
    public Worker getWorker(int idNumber) {
        // Every worker shares this dispatcher, db user, stop flag and logger; setDispatcher must
        // run first or the worker gets null.
        return new EventAccountWorker(dbUser, idNumber, dispatcher, this.stopProcess, this.logger);
    }

    /**
     * Resets the errors of a dispatch; nothing is reset here.
     * @param dispId error dispatching ID
     * @param disp_dao the DAO where the errors are retrieved
     * @param logger ILogger
     * @return error rows fixed, always 0
     * @throws Exception error
     */
    @Override
    public int resetErrors(final Long dispId, DispatchedWorkKeysDAO disp_dao, ILogger logger) throws Exception {
        // Nothing is reset, so failed keys are left as they are.
        return 0;
    }
}
