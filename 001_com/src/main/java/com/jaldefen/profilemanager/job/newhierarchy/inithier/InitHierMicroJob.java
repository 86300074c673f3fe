/*
 * Runs one packet of a hierarchy rebuild inside the job engine. It opens a database connection for
 * the realm and loads the hierarchy, then builds entries: hierarchical ones from GroupForHier
 * items, or simple ones from sorted strings, committing every 50 items. exit() re-reads the
 * hierarchy and stops the work, rolling back, as soon as the hierarchy's dispatcher id no longer
 * matches the packet's. On the last packet it may assign entitlements, then queues a
 * HierarchyADispatcher job. On failure it rolls back and, if the packet still owns the hierarchy,
 * records an error state. execute returns false on every path.
 */
package com.jaldefen.profilemanager.job.newhierarchy.inithier;

import com.jaldefen.job.backend.dao.JobDAO;
import com.jaldefen.job.client.AEngineJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.job.performance.Packet;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.scope.HierarchyBuilder;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.common.enumerations.HierarchyValue;
import com.jaldefen.profilemanager.job.newhierarchy.HierarchyADispatcher;
import com.jaldefen.profilemanager.job.newhierarchy.util.GroupForHier;
import com.jaldefen.profilemanager.job.newhierarchy.util.GroupPacket;
import com.jaldefen.profilemanager.job.newhierarchy.util.HierarchyStatus;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class InitHierMicroJob extends AEngineJob {

	public static final String COPYRIGHT =
		"Licensed Materials - Property of Example Co"+
		"\n5725-T18"+
		"\n(C)Copyright Example Co. 2014-2016."+
		"\nUS Government Users Restricted Rights - Use, duplication or"+
		"\ndisclosure restricted by GSA ADP Schedule Contract with Example Co."+
		"\n\n";
	
	/**
	 * Created anew in each execute call and shared with commit() and exit(), which both need it
	 * connected.
	 */
	private HierarchyBuilder dao = null;
	private Hierarchy hierarchy = new Hierarchy();
	/**
	 * hierarchyId and dispatcherId are copied from the packet at the start of execute and are what
	 * exit() compares against.
	 */
	private Long hierarchyId;
	private Long dispatcherId;
	
	public boolean execute(Properties workProperties, Packet packet) {
		long time = System.currentTimeMillis();
		
		GroupPacket packetToWork = (GroupPacket) packet;
		hierarchyId = packetToWork.getHierarchyId();
		dispatcherId = packetToWork.getDispatcherId();
		Long lastExecutionDate = packetToWork.getLastExecutionDate();

		String realm = (String) workProperties.get(JobKey.REALM.getValue());
		try {
			// crea un dao che sa accedere al database
			dao = new HierarchyBuilder(Log.getLog(Global.getDBUser(realm), IdeasApplications.JOB));
			// The connection is opened before any database read, and the finally block closes it
			// on every path.
			dao.setConnection(true, Global.getDBUser(realm), "InitHierMicroJob", "InitHierMicroJob", IdeasApplications.ACCESSGOVERNANCECORE);

			// This ownership check runs before any work, so a packet whose hierarchy has passed to
			// another dispatcher, or been released, changes nothing.
			if (exit()){
				return false;
			}
			
			//recuperare la gerarchia
			hierarchy.setId(hierarchyId);
			hierarchy = (Hierarchy) dao.getCntSQL().cmdHome.checkID(hierarchy, true);
	
			HierarchyValue hValue = null;
			// A null type or an unknown type code throws, which sends control to the catch block
			// and marks the hierarchy as failed.
			if (hierarchy.getType() != null) {
				hValue = HierarchyValue.get(hierarchy.getType().intValue());
				if (hValue == null) {
					logger.error("Hierarchy " + hierarchy.getName() + " (hierarchyId="+hierarchyId+", dispatcherId="+dispatcherId+") has invalid Hierarchy Type: " + hierarchy.getType());
					throw new Exception("Hierarchy " + hierarchy.getName() + " (hierarchyId="+hierarchyId+", dispatcherId="+dispatcherId+") has invalid Hierarchy Type: " + hierarchy.getType());
				}
			}
			else {
				logger.error("Hierarchy " + hierarchy.getName() + " (hierarchyId="+hierarchyId+", dispatcherId="+dispatcherId+") has no Type");
				throw new Exception("Hierarchy " + hierarchy.getName() + " (hierarchyId="+hierarchyId+", dispatcherId="+dispatcherId+") has no Type");
			}
			
			
			// The list is cast unchecked: HIERARCHY packets must hold GroupForHier items, and all
			// other types must hold Strings.
			if (HierarchyValue.HIERARCHY.getCode() == hierarchy.getType().intValue()) {
				List<GroupForHier> list = packetToWork.getList();
				
				int i = 0;
				int max = 50;
				
				// Commits after every 50th item. For example, 120 items commit after item 50 and
				// item 100, and the final commit covers the last 20.
				for (GroupForHier value : list) {				
					dao.buildHierarchicalHierarchy(value, hierarchy, new Date(lastExecutionDate));
					i++;
					if(i % max == 0) { 
						if (!commit()) return false;
						// The session is cleared only after a successful commit, so saved entities
						// do not pile up across batches.
						dao.getCntSQL().cmdHome.getSession().clear();
					} 
				}
			} else { 
				List<String> list = packetToWork.getList();
				// Sorts the packet's own list in place before building.
				Collections.sort(list);

				int i = 0;
				int max = 50;
				
				for (String value : list) {				
					dao.buildSimpleHierarchy(value, hierarchy);
					i++;
					if(i % max == 0) { 
						if (!commit()) return false;
						dao.getCntSQL().cmdHome.getSession().clear();
					} 
				}
			
			}
			// Only the packet flagged last assigns entitlements and schedules the follow-up job.
			if (packetToWork.isLast()){
				if (packetToWork.isAssignEntitlement()){
					long t = System.currentTimeMillis();
					dao.assignHierarchyEntitlementToUsers(hierarchy);
					
					long mt = (System.currentTimeMillis() - t);

					logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId="+hierarchyId+", dispatcherId="+dispatcherId+") isAssignEntitlement;millis;" + mt );
				} 
				
				JobBean jobBean = new JobBean();
				jobBean.setApplication("ACCESSGOVERNANCECORE");
				jobBean.setDispatcher(1L);
				jobBean.setClassName(HierarchyADispatcher.class.getName());
				// attr4 joins the dispatcher id with "_2". For example, dispatcherId 15 gives
				// "15_2".
				jobBean.setAttr4(dispatcherId.toString() + "_" +"2");
	
				BeanList<PropertyBean> jobPropertyBeanList = new BeanList<PropertyBean>();
				
				PropertyBean hierProp = new PropertyBean();
				hierProp.setName("idHier");
				hierProp.setValue(hierarchyId.toString());
				jobPropertyBeanList.add(hierProp);
				
				PropertyBean dispProp = new PropertyBean();
				dispProp.setName("idDisp");
				dispProp.setValue(dispatcherId.toString());
				jobPropertyBeanList.add(dispProp);
			
				PropertyBean endDateProp = new PropertyBean();
				endDateProp.setName("endDate");
				// endDate is passed as the epoch-millisecond number written as text.
				endDateProp.setValue("" + lastExecutionDate);
				jobPropertyBeanList.add(endDateProp);
				
				JobDAO j = new JobDAO(logger);
				// The job is inserted through this dao, before the final commit below.
				j.setDAO(dao);
				j.insert(jobBean, jobPropertyBeanList, IdeasApplications.ACCESSGOVERNANCECORE);
			}
			// This commit covers the items after the last multiple of 50, plus any job row
			// inserted above.
			if (!commit()) return false;

			long mt = (System.currentTimeMillis() - time);

			logger.debug("Hierarchy " + hierarchy.getName() + " (hierarchyId="+hierarchyId+", dispatcherId="+dispatcherId+") InitHierMicroJob;millis;" + mt );
			return false;

		
		} catch (Exception e) {
			logger.error(e.toString());
			
			// Discards only work since the last commit. Batches committed earlier stay in place.
			dao.rollback(false);
			try {
			
				// The error is recorded only while this packet still owns the hierarchy. A failure
				// here goes to the inner catch and is just logged.
				if (!exit()){
					hierarchy.setLastExecutionDate(new Date(lastExecutionDate));
					// Clearing the dispatcher id releases the hierarchy, so a later exit() check
					// reports true.
					hierarchy.setDispatcherId(null);
					
					// Gestisci lo stato dell'esecuzione
					HierarchyStatus hierStatus = HierarchyStatus.get(hierarchy.getState());
					// An unknown state becomes OTHER, which falls through to default and leaves
					// the stored state unchanged.
					if (hierStatus == null)
						hierStatus = HierarchyStatus.OTHER;
					
					// Non-dedicated run states become ERROR and dedicated ones become
					// ERROR_DEDICATED. MAINTENANCE, DELETING, MANUAL and OTHER are kept.
					switch(hierStatus) {
						case FORCEREFRESH:
						case REFRESHED:
						case RUNNING:
						case ERROR:
							hierarchy.setState(new Long(HierarchyStatus.ERROR.getCode()));
							break;
							
						case FORCEREFRESH_DEDICATED:
						case REFRESHED_DEDICATED:
						case RUNNING_DEDICATED:
						case ERROR_DEDICATED:
							hierarchy.setState(new Long(HierarchyStatus.ERROR_DEDICATED.getCode()));
							break;
							
						default:
							break;
					}
					
					Date endProcessDate = new Date(lastExecutionDate);
					// Stores the time elapsed from the packet's lastExecutionDate until now.
					hierarchy.setAttr4(diffTime(endProcessDate, new Date()));
					hierarchy.setTrace(e.getMessage());				
					
					dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
					
					return false;
				}
			}
			catch(Exception ee){
				logger.error(ee.toString());
			}
		} finally {
			try {
				// Runs on every return path, including the early false returns after exit() or
				// commit().
				dao.closeConnection();
			} catch (BackendException e) {
				logger.error(e.toString());
			}
		}
		return false;
	}

	/**
	 * Commits only while the packet still owns the hierarchy. Otherwise it rolls back and returns
	 * false, and the callers then return false at once.
	 */
	private boolean commit() throws Exception {
		if (!exit()) {
			dao.commit();			
		}
		else {
			dao.rollback(false);
			return false;
		} 
		return true;
	}
	
	/**
	 * Reloads a fresh Hierarchy rather than using the cached field, so a change of dispatcher made
	 * by another process is seen. Returns true when the dispatcher id is null or different.
	 */
	private boolean exit() throws Exception {
		Hierarchy h = new Hierarchy();
		h.setId(hierarchyId);
		h = (Hierarchy) dao.getCntSQL().cmdHome.checkID(h, true);
		if (h.getDispatcherId() == null || !h.getDispatcherId().equals(dispatcherId)) {
			logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId="+hierarchyId+", dispatcherId="+dispatcherId+") InitHierMicroJob exit");
			return true;
		}
		return false;
	}

	// differenza tra le due date nel formato dd:hh:mm:ss
	private String diffTime(Date startDate, Date endDate){
		try {
			if (endDate.equals(null) || startDate.equals(null)) 
			    return "";
			
			// Example: a difference of 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, which
			// gives "01:01:01:01".
			long millisDiff = endDate.getTime() - startDate.getTime();
			
			int seconds = (int)((millisDiff / 1000) % 60);  
	        int minutes = (int)((millisDiff / (1000 * 60)) % 60);
	        int hours = (int)((millisDiff / (1000 * 60 * 60)) % 24);
	        // Days are not wrapped and are only padded to two digits, so 100 days stays "100".
	        // Seconds, minutes and hours wrap by modulo.
	        int days = (int)(millisDiff / (1000 * 60 * 60 * 24));
  
	        String dd = ""+days;
	        String hh = ""+hours;
	        String mm = ""+minutes;
	        String ss = ""+seconds;
	          
	        dd = dd.length() == 1 ? ("0" + dd) : dd;  
	        hh = hh.length() == 1 ? ("0" + hh) : hh;
	        mm = mm.length() == 1 ? ("0" + mm) : mm;
	        ss = ss.length() == 1 ? ("0" + ss) : ss;
	          
	        return  dd + ":" + hh + ":" + mm + ":" + ss;
	        
		}
		catch(Throwable t){
			return "";
		}
	}

}
