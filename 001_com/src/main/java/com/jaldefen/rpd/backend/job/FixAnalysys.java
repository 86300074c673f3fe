/*
 * Scheduled job that inserts job beans built by RiskScheduleDAO.createJobBean through the job
 * service instead of doing the analysis work itself. The scheduler may call setJobProperties
 * before execute, which puts the instance into polling mode. execute opens a DAO connection and
 * resolves the target environment, and only when not polling does it create and insert one job
 * bean or three. The StopProcess shared with the DAO is the one that interrupt flags, and the
 * connection is closed in a finally block.
 */
package com.jaldefen.rpd.backend.job;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.job.common.interfaces.IJobDirect;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.rpd.backend.dao.scheduler.RiskScheduleDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class FixAnalysys extends ASchedulerInt {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM"+ "\n5725-T18"+ "\n(C)Copyright IBM Corp. 2014-2016." + "\nUS Government Users Restricted Rights - Use, duplication or"+ "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp."+"\n\n";
	private String dbUser;
	
	private JobBean jBean = null;
	
	private boolean isPolling = false;
	
	StopProcess stop = new StopProcess();

	
	/**
	 * Declares the two settings execute reads: sodAnalysis, a LONG that selects one analysis type,
	 * and environmentName, a STRING naming the target environment.
	 */
	public List<WorkPropBean> getInitPropertyList() {
		List<WorkPropBean> list = new BeanList();
		WorkPropBean type = new WorkPropBean(WorkPropType.LONG.getValue(),
				0L, "sodAnalysis", null);
		type.setDescription("-1- Users analysis, -2- Entitlements analysis, -3- Hierarchy analysis, -<Empty>- all analisys");
		WorkPropBean envName = new WorkPropBean(WorkPropType.STRING.getValue(),
				0L, "environmentName", null);
		envName.setDescription("If not assigned use current working environment");
		list.add(type);
		list.add(envName);
		return list;
	}
	
	
	public void setJobProperties(List<JobProperty> jobProperties) {
		// Any call, even with an empty list, marks the run as polling, and that makes execute skip
		// job creation entirely.
		isPolling = true;
		Iterator<JobProperty> it = jobProperties.iterator();
		
		while (it.hasNext()) {
			JobProperty jP = it.next();
			String key = jP.getName();
			String value = jP.getValue();
			
			// Only the JOB_ID property is used; a non-numeric value throws NumberFormatException
			// from Long.valueOf.
			if(key.equalsIgnoreCase("JOB_ID")) {
				jBean = new JobBean();
				jBean.setId(Long.valueOf(value));
			}
		}
		
	}
	
	
	public boolean execute(Properties workProperties, StopProcess stopProcess)
			throws Exception {
		
		dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());

		// Without a database user no connection can be opened, so the job ends early and returns
		// false.
		if (dbUser == null)
			return false;
		
		String applicationName = workProperties .getProperty(JobKey.APPLICATION_NAME.getValue());
			
		if (applicationName == null || applicationName.trim().equals("")) {
			applicationName = IdeasApplications.ACCESSGOVERNANCECORE.getName();
		}
		
		RiskScheduleDAO analysisDao = new RiskScheduleDAO(stop, logger);
		
		try {
			
			Calendar c = Calendar.getInstance();
			logger.info("==============================================");
			logger.info("RPDAnalysis Job  starting at "+ c.get(Calendar.HOUR_OF_DAY)+ ":"+ c.get(Calendar.MINUTE)+ ":"+ c.get(Calendar.SECOND));
			
			// Opens the connection that every later DAO call and each jobDirect.insert reuses; the
			// finally block below closes it.
			analysisDao.setConnection (true,dbUser,   "FixAnalisys", 	getCode_Operation(),  applicationName);
			
			IJobDirect jobDirect = (IJobDirect) DirectFactory.getDirectInterface("job.JobEJB");
			
			EnvironmentBean envB = new EnvironmentBean();
			
			if (!isPolling) {

				logger.info("Fix analysis");

				Long typeAnalisys = (Long) workProperties.get("sodAnalysis");
				logger.info("sodAnalysis: " + typeAnalisys);

				// A named environment takes priority; otherwise the bean is only flagged as
				// working, so checkAB looks the environment up by that flag.
				if (workProperties.getProperty("environmentName") != null) {
					envB.setName(workProperties.getProperty("environmentName"));
				} else {
					envB.setWorking(1L);
				}
				envB = (EnvironmentBean) analysisDao.checkAB(envB, true);

				// With no sodAnalysis value, jobs for types 1, 2 and 6 are created and inserted
				// one after another, each insert replacing jBean. Otherwise only the given type is
				// used, so a value of 2 yields one job of type 2.
				if (typeAnalisys == null) {
					logger.info("Users analysis - Entitlements analysis");
					jBean = analysisDao.createJobBean(envB, 1, "batch scheduling");
					jBean = jobDirect.insert( jBean, null, IdeasApplications.ACCESSRISKCONTROLS, analysisDao);
					jBean = analysisDao.createJobBean(envB, 2, "batch scheduling");
					jBean = jobDirect.insert( jBean, null, IdeasApplications.ACCESSRISKCONTROLS, analysisDao);
					jBean = analysisDao.createJobBean(envB, 6, "batch scheduling");
					jBean = jobDirect.insert( jBean, null, IdeasApplications.ACCESSRISKCONTROLS, analysisDao);
				} else {
					jBean = analysisDao.createJobBean(envB,
							typeAnalisys.intValue(), "batch scheduling");
					jBean = jobDirect.insert(jBean, null, IdeasApplications.ACCESSRISKCONTROLS, analysisDao);
				}
			}

		} finally {
			// Failures while closing are swallowed so they cannot hide an exception thrown from
			// the try block.
			try {
				analysisDao.closeConnection();
			} catch (Exception e) {

			}

		}
		return false;

	}
	
	@Override
	public void interrupt() {
			// Flags the StopProcess that was handed to RiskScheduleDAO, not the one execute
			// receives.
			stop.setStopped();
	}
	
	@Override
	public InputStream getResult() {
		return null;
	}

	/*
	 * Builds an operation code from the current date and time
	 */
	private String getCode_Operation() {
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, hence the +1, and no field is zero-padded, so minute 5
		// appears as 5 and hour 9 as 9.
		String tmp = "PM_" + c.get(Calendar.YEAR) +"-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) +" " + c.get(Calendar.HOUR_OF_DAY) +":" + c.get(Calendar.MINUTE);
		return tmp;
	}


}
