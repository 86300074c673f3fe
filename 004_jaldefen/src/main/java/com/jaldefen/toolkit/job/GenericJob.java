/*
 * Quartz job that runs a pluggable task: execute reads a class name from the job data map under
 * schedule_class_name, creates it reflectively as an ISchedule, then calls init with the whole map
 * and execute. The instance is kept in a field so interrupt, which Quartz calls from another
 * thread, can reach it. Each failure is printed and rethrown wrapped in the Quartz exception of
 * that stage.
 */
package com.jaldefen.toolkit.job;

import com.jaldefen.ewscheduler.job.JobParameterDescriptor;
import com.jaldefen.ewscheduler.job.TattlerJob;

import java.util.LinkedList;
import java.util.List;

import org.quartz.InterruptableJob;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.UnableToInterruptJobException;

/**
 * Job generico.
 */
public class GenericJob implements InterruptableJob,TattlerJob 
{
    /**
     * Default constructor.
     */
    public GenericJob() 
    {
    }
    
    /**
     * The schedule instance run by this job.
     */
    private ISchedule iSchedule;
    /**
     * Init must succeed before execute runs; if it throws, execute is never called.
     */
    public void execute(JobExecutionContext context) throws JobExecutionException 
    {
        //---- Get JobDetail
        JobDetail jd = context.getJobDetail();
        
        //---- Get JobDataMap
        JobDataMap dataMap = jd.getJobDataMap();
    
    	//--- instancie l'ISchedule
        this.iSchedule = getISchedule(dataMap);
       
        //--- initialise l'ISchedule
       try 
        {
            this.iSchedule.init(dataMap);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            // Wrapping lets Quartz record the failed run, with the original exception kept as the
            // cause.
            throw new JobExecutionException(e);
        }
        
        //--- execute
        try 
        {
            this.iSchedule.execute();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            throw new JobExecutionException(e);
        }
    }

    /**
     * Instancie l'ISchedule à partir du nom de classe "schedule_class_name".
     */
    protected ISchedule getISchedule(JobDataMap dataMap) throws JobExecutionException 
    {
        String schedule;
        
        try 
        {
            schedule = dataMap.getString("schedule_class_name");
            
            // The class needs a public no-argument constructor; a null or unknown name, or a class
            // that is not an ISchedule, ends in JobExecutionException.
            Class clazz = Class.forName(schedule);
            iSchedule = (ISchedule)clazz.newInstance();
            
            return iSchedule;
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            throw new JobExecutionException(e);
        }
    }

    /**
     * Interrupt the execution of a schedule.
     */
    public void interrupt() throws UnableToInterruptJobException 
    {
        // Before execute has created a schedule there is nothing to stop, so the call does
        // nothing.
        if (iSchedule != null)
		try 
        {
            iSchedule.interrupt();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            throw new UnableToInterruptJobException(e);
        }
    }

    public List<JobParameterDescriptor> getParameters() 
    {
        LinkedList list = new LinkedList();
        // Declares schedule_class_name, the only key execute reads, as a String parameter.
        list.add(new JobParameterDescriptor("schedule_class_name", String.class, true));
        return list;
    }
    
    public Object getProperty(String propertyName)
    {
    	return null;
    }

    /**
     * Progress is not tracked; callers always get 0.
     */
    public double workProgression()
	{
		return 0.0D;
	}
}
