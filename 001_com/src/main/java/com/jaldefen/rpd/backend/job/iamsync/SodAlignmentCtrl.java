/*
 * Scheduled job that aligns activity-group definitions from a start realm and environment to an
 * end realm and environment. Settings arrive either as the Properties handed to execute or
 * beforehand as a JobProperty list through the second setJobProperties overload, which sets
 * isPolling so execute then skips re-reading its Properties. Both overloads turn each realm name
 * into a database user through Global.getDBUser and replace a missing environment name with an
 * EnvironmentBean flagged as working. execute opens one connection per realm, gives both
 * connections and both environments to ActivityGroupDefAlignment, starts it and closes both
 * connections whatever the outcome.
 */
package com.jaldefen.rpd.backend.job.iamsync;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.toolkit.common.BackendException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SodAlignmentCtrl extends ASchedulerInt
{

	public final static String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
	
	/**
	 * Property keys shared by getInitPropertyList, which declares them, and both setJobProperties
	 * overloads, which read them back; renaming one changes the key that users must supply.
	 */
	private static String START_REALM = "startRealm";
	private static String END_REALM = "endRealm";
	private static String START_ENV = "startEnv";
	private static String END_ENV = "endEnv";
	private static String PROFILE_TYPE = "functType";
	
	/**
	 * Database users resolved from the realm properties; if a realm lookup fails the field keeps
	 * its previous value, which is null before the first successful setJobProperties call.
	 */
	private String startDBUser;
	private String endDbUser;
	private EnvironmentBean startEnvBean;
	private EnvironmentBean endEnvBean;
	private String functType;
	
	private String applName4Connection = "AccessGovernanceCore";
	/**
	 * Set only by the JobProperty-list overload, so the settings loaded there are not overwritten
	 * by the Properties passed to execute.
	 */
	private boolean isPolling = false;
	
	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception
	{
		// Properties are read here only when no JobProperty list has been applied before.
		if (!isPolling)
			setJobProperties(workProperties);
		
		FunctionalityTypeBean ftBean = new FunctionalityTypeBean();
		ftBean.setName(functType);
	
		SQLH startSQL = new SQLH(logger);
		SQLH endSQL = new SQLH(logger);
		try
		{
			
			// Each realm gets its own connection under its own database user, so the alignment
			// below holds one handle per side.
			startSQL.setConnection(true, startDBUser, "SodAlignmentCtrl", "123", applName4Connection);
			endSQL.setConnection(true, endDbUser, "SodAlignmentCtrl", "123", applName4Connection);
		
			// The alignment gets the stop handle, so a stop request reaches it, and it receives
			// both connections and both environments before start is called.
			ActivityGroupDefAlignment activityAlign = new ActivityGroupDefAlignment(stopProcess, logger);
			activityAlign.setConnection(startSQL,endSQL);
			activityAlign.setEnvironment(startEnvBean, endEnvBean);
			activityAlign.start();
						
		}
		catch (Exception e)
		{
			logger.error("",e);
			// The exception is logged and then rethrown so the caller sees the failure; the
			// finally block still closes both connections first.
			throw e;
		}
		finally
		{
			// Closing both connections here releases them on success, on failure and on a stop
			// alike.
			startSQL.closeConnection();
			endSQL.closeConnection();
		}
		
		// Always returns false, on every successful path.
		return false;
	}
	
	public List<WorkPropBean> getInitPropertyList()
	{
				
		// The order of the adds below is the order in which the five properties are listed.
		List<WorkPropBean> list = new BeanList();
		
		WorkPropBean startRealmBean = new WorkPropBean(WorkPropType.STRING.getValue(), 1L, START_REALM, null);
		startRealmBean.setDescription("Start realm name");
				
		WorkPropBean endRealmBean = new WorkPropBean(WorkPropType.STRING.getValue(), 1L, END_REALM, null);
		endRealmBean.setDescription("End realm name");
		
		WorkPropBean functTypeBean = new WorkPropBean(WorkPropType.STRING.getValue(), 0L, PROFILE_TYPE, null);
		functTypeBean.setDescription("End functionality type");
		
		
		WorkPropBean startEnvBan = new WorkPropBean(WorkPropType.STRING.getValue(), 0L, START_ENV, null);
		startEnvBan.setDescription("Start environment name. If <Empty> working environment is considered ");
		
		WorkPropBean endEnvBean = new WorkPropBean(WorkPropType.STRING.getValue(), 0L, END_ENV, null);
		endEnvBean.setDescription("End environment name. If <Empty> working environment is considered ");
		
		list.add(startRealmBean);
		list.add(endRealmBean);
		list.add(functTypeBean);
		list.add(startEnvBan);
		list.add(endEnvBean);
		
		return list;
	}

	public void interrupt()
	{
	}
	
	public void setJobProperties(Properties workProperties)
	{
	
    	
    	 try
        {
        	// A BackendException is logged and swallowed, so execute still runs and uses whatever
        	// startDBUser already held.
        	startDBUser = Global.getDBUser( workProperties.getProperty(START_REALM));
        } catch (BackendException e)
        {
        	logger.error("'" + START_REALM + "' not found: " + workProperties.getProperty(START_REALM) , e);
        }
        
        
        try
        {
        	endDbUser = Global.getDBUser(  workProperties.getProperty(END_REALM));
        } catch (BackendException e)
        {
        	logger.error("'" + END_REALM + "' not found: " + workProperties.getProperty(END_REALM) , e);
        }
        
        // Left null when the property is absent.
        functType = workProperties.getProperty(PROFILE_TYPE);
        
        String startEnv = workProperties.getProperty(START_ENV);
        String endEnv = workProperties.getProperty(END_ENV);
        
   
        startEnvBean = new EnvironmentBean();
		// With no environment name given, the bean is flagged as working, matching the property
		// description "If <Empty> working environment is considered".
		if (startEnv != null)
			startEnvBean.setName(startEnv);
		else
			startEnvBean.setWorking(1L);
		
		endEnvBean = new EnvironmentBean();
		if (endEnv != null)
			endEnvBean.setName(endEnv);
		else
			endEnvBean.setWorking(1L);
		
	}
	
	public void setJobProperties(List<JobProperty> jobProperties)
	{
		// From here on execute no longer reads its own Properties argument.
		isPolling = true;
		String startEnv = null;
		String endEnv = null;
		
        // A null list is treated as empty, so only the environment beans below are rebuilt.
        if (jobProperties == null)
            jobProperties = new ArrayList<>();
        // Names are matched case-insensitively and unknown names are ignored; if a name appears
        // twice, the later value wins. A realm or type missing from the list leaves its field as
        // it was.
        for (JobProperty jobProperty : jobProperties)
        {
            if (START_REALM.equalsIgnoreCase(jobProperty.getName()))
            {
                try
                {
                    startDBUser = Global.getDBUser(jobProperty.getValue());
                } catch (BackendException e)
                {
                    logger.error("'" + START_REALM + "' not found: " + jobProperty.getValue(), e);
                }
            } else if (END_REALM.equalsIgnoreCase(jobProperty.getName()))
            {
                try
                {
                    endDbUser = Global.getDBUser(jobProperty.getValue());
                } catch (BackendException e)
                {
                    logger.error("'" + END_REALM + "' not found: " + jobProperty.getValue(), e);
                }
            } else if (START_ENV.equalsIgnoreCase(jobProperty.getName()))
            {
            	startEnv =  jobProperty.getValue();
            } else if (END_ENV.equalsIgnoreCase(jobProperty.getName()))
            {
            	endEnv =  jobProperty.getValue();
            }
            else if (PROFILE_TYPE.equalsIgnoreCase(jobProperty.getName()))
            {
            	functType = jobProperty.getValue();
            }
        }
                
        // Unlike the realms and type, both environment beans are rebuilt on every call, so an
        // environment absent from the list always falls back to working.
        startEnvBean = new EnvironmentBean();
		if (startEnv != null)
			startEnvBean.setName(startEnv);
		else
			startEnvBean.setWorking(1L);
		
		endEnvBean = new EnvironmentBean();
		if (endEnv != null)
			endEnvBean.setName(endEnv);
		else
			endEnvBean.setWorking(1L);
	}


	
	public InputStream getResult() {
		return null;
	}
	
}
