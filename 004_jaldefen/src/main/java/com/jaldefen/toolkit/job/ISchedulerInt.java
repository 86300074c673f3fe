package com.jaldefen.toolkit.job;

import com.jaldefen.pm.entity.BackendBean;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * A job that gets properties and backend beans, runs, and exposes its output as a stream.
 */
public abstract interface ISchedulerInt
{
    public abstract void init(Properties pProp, List<BackendBean> pListBack)
            throws Exception;

    /** Starts the scheduled job. */
    public abstract void start() throws Exception;

    /** Stop the scheduled job. */
    public abstract void stop();

    /** Gets the result stream. */
    public abstract InputStream getResult();
}
