/*
 * Runs a scheduled job by handing a subclass-supplied IDispatchable to a new Dispatcher. execute
 * resolves the database user from the realm property, takes the thread count from the job
 * properties and clamps it into range, and converts the optional wait time to milliseconds. It
 * then links the Dispatcher and the dispatchable to each other before starting the Dispatcher,
 * whose result becomes the job's result.
 */
package com.jaldefen.profilemanager.job.performance;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.performance.Dispatcher;
import com.jaldefen.profilemanager.backend.performance.IDispatchable;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * Base scheduler job that runs a {@link Dispatcher} over the {@link IDispatchable} provided by subclasses.
 * 
 * @see com.jaldefen.job.client.ASchedulerInt
 */
public abstract class DispatcherJob extends ASchedulerInt {
    public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Labs\n5725-T18\n(C)Copyright Northwind Labs 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

    /**
     * Only raises the inherited stop flag; nothing in this class halts the Dispatcher directly.
     */
    public void interrupt() {
        stop = true;
    }

    public InputStream getResult() {
        return null;
    }

    /**
     * Key and bounds for the thread count: execute falls back to 3 and clamps into 1..10, and
     * getInitPropertyList advertises the same values in its description.
     */
    private String THREAD_NUMBER = "threadNumber";
    private Integer THREAD_NUMBER_DEFAULT = 3;
    private Integer THREAD_NUMBER_MIN = 1;
    private Integer THREAD_NUMBER_MAX = 10;
    /**
     * Job property read by execute and multiplied by 60000, so a value of 5 becomes 300000
     * milliseconds.
     */
    protected String WAIT_TIME = "recoveryTime";

    protected StopProcess stopProcess;
    protected Dispatcher dispatcher;

    /**
     * @see com.jaldefen.job.client.ASchedulerInt#getInitPropertyList()
     */
    @Override
    public List<WorkPropBean> getInitPropertyList() {
        List<WorkPropBean> list = new BeanList();

        // Declares only the thread count, as an INT property whose default is the string "3".
        WorkPropBean wptThreadNumber = new WorkPropBean(WorkPropType.INT.getValue(), 0L, THREAD_NUMBER, THREAD_NUMBER_DEFAULT.toString());
        wptThreadNumber.setDescription(
                "Number of thread for each Dispatcher. This value can be a number from " + THREAD_NUMBER_MIN + " to " + THREAD_NUMBER_MAX + ". Change this value taking care about the machines resources. Default value: " + THREAD_NUMBER_DEFAULT);
        list.add(wptThreadNumber);

        return list;
    }

    /**
     * @see com.jaldefen.job.client.ASchedulerInt#setJobProperties(List)
     */
    public void setJobProperties(List<JobProperty> list) {
    }

    public boolean execute(Properties props, StopProcess stopProcess) throws Exception {
        String realm = props.getProperty(JobKey.REALM.getValue());

        dbUser = Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE.getName(), realm);

        this.stopProcess = stopProcess;

        Integer threadNumber = null;
        try {
            // A missing key gives null, and a value not stored as an Integer (a String, say)
            // throws a ClassCastException that is swallowed; either way the default 3 applies
            // below.
            threadNumber = (Integer) props.get(THREAD_NUMBER);
        } catch (Exception e) {
        }
        if (threadNumber == null) {
            threadNumber = THREAD_NUMBER_DEFAULT;
        }
        // Clamp into range: 15 becomes 10, and 0 or a negative becomes 1.
        if (threadNumber > THREAD_NUMBER_MAX) {
            threadNumber = THREAD_NUMBER_MAX;
        }
        if (threadNumber < THREAD_NUMBER_MIN) {
            threadNumber = THREAD_NUMBER_MIN;
        }

        Long waitTime = null;
        try {
            // If the key is absent, unboxing null throws and the exception is swallowed, so
            // waitTime stays null and is passed on as null.
            waitTime = ((Long) props.get(WAIT_TIME)) * 60000;
        } catch (Exception e) {
        }

        IDispatchable iDispatchable = getDispatchable();

        // The Dispatcher is created first and then handed back to the dispatchable, so each holds
        // the other before execute starts.
        this.dispatcher = new Dispatcher(iDispatchable);
        iDispatchable.setDispatcher(this.dispatcher);

        boolean execute = this.dispatcher.execute(null, waitTime, threadNumber, dbUser, this.logger, this.stopProcess);

        return execute;
    }

    /**
     * Subclasses supply the work; it is called once per execute, and a fresh Dispatcher wraps
     * whatever instance it returns.
     */
    public abstract IDispatchable getDispatchable();
}
