/*
 * Copies the task assignments of each given role from a start connection to the same-named
 * permission in an end connection. Callers set the role list, both connections, both environments
 * and the functionality type before calling start, which reads all of them. For each role,
 * findProfile looks up the end permission by name, application name and functionality type name.
 * findActivity then reads the role's tasks from the start side, and addEndActivity replaces the
 * end permission's tasks with them. Each role is committed on the end connection on its own, while
 * the start connection is only rolled back.
 */
package com.jaldefen.rpd.backend.job.iamsync;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.rpd.backend.dao.EntitlementDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.ArrayList;
import java.util.List;

public class ActivityDefAlignment {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private ILogger logger;
	private List<Long> endApplIDList;
	private List<EntitlementBean> startItRoleList;
	private SQLH endConnection;
	private SQLH startConnection;
	private EnvironmentBean startEnvironment = null;
	private EnvironmentBean endEnvironment = null;
	private FunctionalityTypeBean ftBean;


	/**
	 * A null logger is replaced by the application log, so later debug and error calls never meet
	 * a null logger.
	 */
	public ActivityDefAlignment(ILogger logger){
		this.logger = logger;
		if (this.logger == null) {
			this.logger = Log.getLog(null, IdeasApplications.ACCESSRISKCONTROLS);
		}
	}
	
	/**
	 * Set the end applications, keeping their ids
	 * 
	 */

	public void setEndApplication(List<ApplicationBean> endApplication) {
		// Each call builds a fresh list, so ids from an earlier call are dropped; a null argument
		// fails in the loop.
		endApplIDList = new ArrayList<Long>(); 
		for (ApplicationBean aBean : endApplication) {
			endApplIDList.add(aBean.getId());
		}
	}

	/**
	 * Set the list of sap roles to align
	 */
	public void setSapRole(List<EntitlementBean> listSapRole) {
		// The list is kept by reference and iterated by start, so it must be set before start
		// runs.
		this.startItRoleList = listSapRole;
	}	
	
	

	
	/**
	 * Initialize the connection to command
	 */
	public void setConnection(SQLH startConnection, SQLH endConnection) {
		this.startConnection = startConnection;
		this.endConnection = endConnection;
	}

	/**
	 * Initialize the Environment
	 */
	public void setEnvironment(EnvironmentBean startEnvironment,
			EnvironmentBean endEnvironment) {
		this.startEnvironment = startEnvironment;
		this.endEnvironment = endEnvironment;
	}
	
	
	public void setFunctType(FunctionalityTypeBean ftBean) {
		// findProfile reads this bean's name as a lookup filter, so it must be set before start.
		this.ftBean = ftBean;
	}	

	public void checkInit() throws Exception {

	}

	/**
	 * Copies the activities of each sap role to the matching end profile
	 */
	public void start() throws Exception {
		for (EntitlementBean sapRole : startItRoleList) {
			logger.debug("[AlignmentSod] roleName: " + sapRole.getName() + " application: " + sapRole.getApplication_name() + " dbUser:" + startConnection.getCntSQL().dbUser);
			
			EntitlementBean endProfile = findProfile(sapRole);
			// A role with no matching end permission is logged and skipped, and nothing is
			// committed for it.
			if(endProfile==null){
				logger.debug("[AlignmentSod] role not found! roleName: " + sapRole.getName() + " application: " + sapRole.getApplication_name() + " dbUser:" + endConnection.getCntSQL().dbUser);
				continue;
			}
			
			BeanList<TaskBean> listTaskBean = findActivity(sapRole);
			
			addEndActivity(endProfile,listTaskBean);
            
			// Changes on the start side are rolled back, and the end side is committed after each
			// role. A failure in a later role therefore leaves the earlier roles committed.
			startConnection.rollback(false);
			endConnection.commit();
		}
	}

	private void addEndActivity(EntitlementBean endProfile, BeanList<TaskBean> listTaskBean) throws Exception {
		// Only a non-null PERMISSION entitlement is accepted; anything else raises DBMSException
		// 310.
		if(endProfile == null || !endProfile.getType().equals(EntitlementType.PERMISSION.getCode()))
			throw new DBMSException(310);
		EntitlementDAO dao = new EntitlementDAO(logger);
		dao.setDAO(endConnection);
		Paging p = new Paging();
		// A single page of up to 10000 tasks is read.
		p.setPageSize(10000);
		try{
			BeanList<TaskBean> currentTask = dao.findTask(null, endProfile, endEnvironment, p);
			
			// Every current task of the end profile is removed before the start tasks are added,
			// so the result is a full replacement rather than a merge.
			dao.removeTask(currentTask, endProfile, endEnvironment);
			
			logger.debug("[AlignmentSod] founded " + listTaskBean.size() + " activity to move");
			
			dao.addTask(listTaskBean, endProfile, endEnvironment);
		}catch(Exception e){
			logger.error("Role: '" + endProfile.getName() + "' Application: '" + endProfile.getApplication_name() + "'",e);
			// The error is logged with the role and application, then rethrown. This ends the loop
			// in start before its commit for that role runs.
			throw e; 
		}		
	}

	private BeanList<TaskBean> findActivity(EntitlementBean sapRole) throws Exception{
		EntitlementDAO itrDAO = new EntitlementDAO(logger);
		itrDAO.setDAO(startConnection);
		Paging p = new Paging();
		p.setPageSize(10000);
		// Tasks are looked up by role and start environment only, because the first filter is
		// null.
		BeanList<TaskBean> listTaskBean = itrDAO.findTask(null, sapRole, startEnvironment, p);
		return listTaskBean;
	}
	
	private EntitlementBean findProfile(EntitlementBean sapRole) throws Exception{
		EntitlementBean pBean = new EntitlementBean();
		pBean.setType(EntitlementType.PERMISSION.getCode());
		pBean.setName(sapRole.getName());
		pBean.setApplication_name(sapRole.getApplication_name());
		pBean.setFunctionalityType_name(ftBean.getName());
		// This is the profilemanager EntitlementDAO, not the rpd EntitlementDAO imported at the
		// top. It works against the end connection.
		com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO dao = new com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO(logger);
		dao.setDAO(endConnection);
		BeanList<EntitlementBean> blProfile =  dao.findEntitlement(pBean, null);
		if(blProfile==null || blProfile.size() == 0)
			return null;
		// When several entitlements match, only the first is used.
		pBean = blProfile.get(0);
		return pBean;
	}
}
