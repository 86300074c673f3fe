/*
 * Rebuilds group scope hierarchies as a singleton scheduled job, either the one named by
 * GROUP_SCOPE_NAME or all hierarchies. setJobProperties switches the job into polling mode and
 * takes the name from the job properties; otherwise execute reads it from the work properties at
 * run time. execute filters the hierarchies through isBuildAllowed, clears their last execution
 * dates, builds them in one DAO call, then for each one optionally assigns it to users or creates
 * the userid hierarchy, stamps the execution date, sets attr1 to "1" and commits.
 */
package com.jaldefen.profilemanager.job;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.ISingletonJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.scope.GroupScopeHierBuilderDAO;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.common.enumerations.HierarchyBehaviuor;
import com.jaldefen.profilemanager.common.enumerations.HierarchyConfType;
import com.jaldefen.toolkit.common.BackendException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

public class GroupScopeHierJob extends ASchedulerInt implements ISingletonJob {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor Ltd. 2014-2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n"+
            "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n";
	
	 private String dbUser;
	 private boolean isPolling = false;

	 
	 /**
	  * Property key, matched case-insensitively in setJobProperties and read as is from the work
	  * properties in execute.
	  */
	 public static String GROUP_SCOPE_NAME = "GROUP_SCOPE_NAME";

	 private String hierarchyName = null;
	
	public List<WorkPropBean> getInitPropertyList() {
		List<WorkPropBean> list = new BeanList();
 		WorkPropBean groupScopeName = new WorkPropBean(WorkPropType.STRING.getValue(), 0L, GROUP_SCOPE_NAME, null);
 		groupScopeName.setDescription("GroupScope Name");
 		list.add(groupScopeName);
		return list;
	}
    
    

	/**
	 * Any call enables polling, even when no property matches; the first property whose name
	 * matches wins and the loop stops there.
	 */
	public void setJobProperties(List<JobProperty> jobProperties) {
		this.isPolling = true;
		for (BackendBean bean : jobProperties) {
			JobProperty prop = (JobProperty) bean;
			String key = prop.getName();
			String value = prop.getValue();
			
			if(key.equalsIgnoreCase(GROUP_SCOPE_NAME)){
				this.hierarchyName = value;
				break;
			}
			
		}
	}
	
    /**
     * Excludes the hierarchy with id 1, MANUAL hierarchies, and ADVANCED ones with ONCE behaviour
     * whose attr1 is "1"; every other case is built. Example: ADVANCED, ONCE, attr1 null gives
     * true, and after a run sets attr1 to "1" the same hierarchy gives false.
     */
    private boolean isBuildAllowed(Hierarchy hierarchy) {
		if(hierarchy.getId() == 1L) return false;
		int confTypeValue = hierarchy.getConfType();
		HierarchyConfType confType = HierarchyConfType.get(confTypeValue);
		boolean goOn = true;
		switch (confType) {
		case ADVANCED:
			HierarchyBehaviuor behaviour = null;
			
			Integer behaviourValue = hierarchy.getBehaviour();
			behaviour = HierarchyBehaviuor.get(behaviourValue);

				switch (behaviour) {
				case ONCE:

					// Falls through into default, which only breaks.
					if ("1".equalsIgnoreCase(hierarchy.getAttr1()))
						goOn = false;
				default:
					break;
				}
			
			break;

		// Falls through into default, which only breaks, leaving goOn false.
		case MANUAL:
			goOn = false;
		default:
			break;
		}
		return goOn;

	}

	@Override
    public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
	     dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
	    if (dbUser == null)
            return false;
	    
	    // In polling mode a missing name is an error; otherwise a null name means every hierarchy
	    // found by findByCriteria.
	    if(isPolling){
    		logger.debug("polling mode");
    		if(hierarchyName == null){
    			throw new Exception("'"+ GROUP_SCOPE_NAME + "' is required field");
    		}
    	}else{
    		this.hierarchyName = (String)workProperties.get(GROUP_SCOPE_NAME);
    	}
	    
		GroupScopeHierBuilderDAO dao = new GroupScopeHierBuilderDAO(logger);
		try {
			
			stopProcess.throwExceptionifStopped();
			dao.setConnection(true, dbUser, "GroupScopeHierJob",
					"" + System.currentTimeMillis(), "ACCESSGOVERNANCECORE");
			
			List<Hierarchy> hierarchyListTmp = new ArrayList<Hierarchy>();
			
			if(hierarchyName != null){
				Hierarchy hierarchyTmp = new Hierarchy();
				hierarchyTmp.setName(hierarchyName);
				hierarchyTmp = (Hierarchy) dao.getCntSQL().cmdHome.checkID(hierarchyTmp, true);
				hierarchyListTmp.add(hierarchyTmp);
			} else {
				hierarchyListTmp = dao.getCntSQL().cmdHome.findByCriteria(new Hierarchy());
			}
			
			List<Hierarchy> hierarchyList = new ArrayList<Hierarchy>();
			for (Hierarchy tmp : hierarchyListTmp) {
				boolean canBeBuild = isBuildAllowed(tmp);
				if(canBeBuild)
					hierarchyList.add(tmp);
			}
			
			logger.debug("Number hierarchies to be processed: " + hierarchyList.size());
			
			// Nothing to build returns false; the finally block still rolls back.
			if (hierarchyList.isEmpty())
				return false;
			
			// Reset the last execution date before the rebuild
			for (Hierarchy hierarchy : hierarchyList) {
				hierarchy.setLastExecutionDate(null);
			}
			dao.commit();
			
			dao.buildHierarchy(hierarchyList, stopProcess);
			
			for (Hierarchy hierarchy : hierarchyList) {
				hierarchy = (Hierarchy) dao.getCntSQL().cmdHome.checkID(hierarchy, true);

				int confTypeValue = hierarchy.getConfType();
				HierarchyConfType confType = HierarchyConfType.get(confTypeValue);
				boolean goOn = true;
				if (confType == HierarchyConfType.ADVANCED) {
					HierarchyBehaviuor behaviour = null;
					
					Integer behaviourValue = hierarchy.getBehaviour();
					behaviour = HierarchyBehaviuor.get(behaviourValue);
					switch (behaviour) {
					case ONCE:

						if ("1".equalsIgnoreCase(hierarchy.getAttr1()))
							goOn = false;
					default:
						break;

					}
				}
				
				if(goOn){
					Long enableUserIdHier = hierarchy.getEnableUserID();
					// Only a value of exactly 1 enables each extra step; null or any other value
					// skips it.
					if (enableUserIdHier != null && enableUserIdHier == 1) {
						dao.assignHierarchyToUser(hierarchy, stopProcess);
					}
					
					Long createHierWithUserid = hierarchy.getUseridHierarchy();
					if(createHierWithUserid != null && createHierWithUserid == 1) {
						dao.createHierWithUserid(hierarchy, stopProcess);
					}
				}
				
				hierarchy.setLastExecutionDate(Calendar.getInstance().getTime());
				// Marks the hierarchy as built, so an ADVANCED hierarchy with ONCE behaviour is
				// excluded by isBuildAllowed on later runs.
				hierarchy.setAttr1("1");
				dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
				dao.commit();
				// The stop check comes after each hierarchy's commit, so hierarchies already
				// finished stay saved.
				stopProcess.throwExceptionifStopped();
			}
			dao.commit();
			return false;
		} catch (BackendException e) {
			throw e;
		}  finally {
		    // Rollback errors are swallowed so they cannot replace the exception or return value
		    // already in flight.
		    try {dao.rollback(true);} catch (Exception e) {}
		}
	}

	@Override
	public InputStream getResult() {
		
		return null;
	}

	
	
}
