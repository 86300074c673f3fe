/*
 * Runs a scheduled job that feeds an EventLoader from a streamer, where each subclass supplies the
 * streamer through getDispatchable. getInitPropertyList declares the single threadNumber property.
 * execute looks up the realm's database user, clamps the thread count to the range 1 to 10, links
 * the streamer and loader to each other, and runs the loader. interrupt only sets the inherited
 * stop flag. The StopProcess given to execute is kept in a field and passed through to the loader.
 */
package com.jaldefen.profilemanager.job.workstream;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.workstream.EventLoader;
import com.jaldefen.profilemanager.backend.workstream.IStreamer;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * La WorkStreamJob crea un EventLoader sullo streamer fornito dalle classi figlie e lo esegue
 * con il numero di thread configurato.
 */

abstract public class WorkStreamJob extends ASchedulerInt {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    public void interrupt () {
	stop = true;
    }

    public InputStream getResult () {
	return null;
    }
    
    /**
     * Name of the work property read in execute; getInitPropertyList declares the same name, so
     * the two must stay in step.
     */
    private String THREAD_NUMBER = "threadNumber";
	 private Integer THREAD_NUMBER_DEFAULT = 3;
	 private Integer THREAD_NUMBER_MIN = 1;
	 private Integer THREAD_NUMBER_MAX = 10;

	 //Properties
	 private Integer threadNumber;
	 private WorkPropBean threadNumberProp;
	    

	 public List<WorkPropBean> getInitPropertyList () {
	    List<WorkPropBean> list = new BeanList<WorkPropBean>();
	
	    threadNumberProp = new WorkPropBean(WorkPropType.INT.getValue(), 0L, THREAD_NUMBER, THREAD_NUMBER_DEFAULT.toString());
	    threadNumberProp.setDescription("Number of thread for each EventLoader. This value can be a number from "+ THREAD_NUMBER_MIN +" to "+THREAD_NUMBER_MAX +
		    ". Change this value taking care about the machines resources. Default value: "+THREAD_NUMBER_DEFAULT);
	    list.add(threadNumberProp);			
	    return list;
	 }
	 
	 public void setJobProperties (List<JobProperty> jobProperties) { return; }
    
    protected StopProcess stopProcess;
    
    protected EventLoader eventLoader;
 
    public boolean execute (Properties workProperties, StopProcess stopProcess) throws Exception {
	
      String realm = workProperties.getProperty(JobKey.REALM.getValue());
      dbUser = Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE.getName(), realm);
	
      this.stopProcess = stopProcess;          
      // un valore non intero viene ignorato e sostituito dal default
		 try {
			 // Only a value stored as an Integer is accepted; anything else, such as the string
			 // "5", throws ClassCastException, which is swallowed, and the field keeps whatever it
			 // held before: null on the first run, which then becomes the default 3.
			 this.threadNumber = (Integer)workProperties.get(THREAD_NUMBER);
		 }catch (Exception e) {};
			 		
		if (threadNumber == null)
			threadNumber = THREAD_NUMBER_DEFAULT;			
		// Clamp into range: for example 15 becomes 10, and 0 or a negative value becomes 1.
		if (threadNumber > THREAD_NUMBER_MAX)
			threadNumber = THREAD_NUMBER_MAX;				
		if (threadNumber < THREAD_NUMBER_MIN)
			threadNumber = THREAD_NUMBER_MIN;	        
		
		//Creo la mia istanza di streamer e di loader
		IStreamer iStreamer = getDispatchable();
		
		eventLoader = new EventLoader(iStreamer);
		// The streamer is given its loader before the loader runs, so both sides are linked when
		// work starts.
		iStreamer.setEventLoader(eventLoader);
		
		// The job's outcome is whatever the loader returns, and the stop process received here is
		// handed over unchanged.
		return eventLoader.execute(null, null, threadNumber, dbUser, logger, stopProcess);
    }

    abstract public IStreamer getDispatchable();
    
}
