/*
 * Runs one GroupPacket from AdvancedHierADispatcher, calling buildAdvancedHier for each person id
 * and committing every 50 people. For a packet flagged last, it then calls
 * clearGroupPersonByHierarchy, assignHierarchyToUser and createHierWithUserid. It releases the
 * hierarchy by clearing its dispatcher id, moving it to REFRESHED or REFRESHED_DEDICATED and
 * setting attr1 to "1". Each commit and the release first check through exit() that the hierarchy
 * still belongs to the packet's dispatcher, and stop if it does not. On an exception the hierarchy
 * is released in ERROR or ERROR_DEDICATED, with the message as its trace.
 */
package com.jaldefen.profilemanager.job.newhierarchy.advanced;

import com.jaldefen.job.client.AEngineJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.performance.Packet;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.backend.dao.scope.HierarchyBuilder;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.job.newhierarchy.util.GroupPacket;
import com.jaldefen.profilemanager.job.newhierarchy.util.HierarchyStatus;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Date;
import java.util.List;
import java.util.Properties;

public class AdvancedHierMicroJob extends AEngineJob {

	public final static String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n"
			+ "(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	/**
	 * Created anew on each execute call; its connection is closed in that call's finally block.
	 */
	private HierarchyBuilder dao = null;
	private Hierarchy hierarchy = new Hierarchy();
	private Long hierarchyId;
	private Long dispatcherId;

	public boolean execute(Properties workProperties, Packet packet) {
		long time = System.currentTimeMillis();
		GroupPacket packetToWork = (GroupPacket) packet;
		// Taken from the packet, so exit() compares against the dispatcher that built it.
		this.hierarchyId = packetToWork.getHierarchyId();
		this.dispatcherId = packetToWork.getDispatcherId();
		// The dispatcher's start time. It is passed to each build call and saved as the
		// hierarchy's last execution date.
		Long lastExecutionDate = packetToWork.getLastExecutionDate();
		
		String realm = (String) workProperties.get(JobKey.REALM.getValue());
		try {
			this.dao = new HierarchyBuilder(Log.getLog(Global.getDBUser(realm),
					IdeasApplications.JOB));
			this.dao.setConnection(true, Global.getDBUser(realm), "AdvancedHierMicroJob", "AdvancedHierMicroJob", IdeasApplications.ACCESSGOVERNANCECORE);
			
			if (exit()) {
				return false;
			}
			
			this.hierarchy.setId(this.hierarchyId);
			this.hierarchy = (Hierarchy) this.dao.getCntSQL().cmdHome.checkID(this.hierarchy, true);
	
			List<Long> list = packetToWork.getList();
			int i = 0;
			// Commits after every 50 users. With 120 ids, commits follow users 50 and 100, and the
			// last 20 get no commit inside the loop.
			int comm = 50;
			long timeX = System.currentTimeMillis();
			for (Long user : list) {
					this.dao.buildAdvancedHier(user, this.hierarchy, new Date(lastExecutionDate));
					
					i++;
					if (i % comm == 0) {
						
						if(commit())
						{
							// Detaches the entities loaded so far, so the session does not grow
							// with every user processed.
							this.dao.getCntSQL().cmdHome.getSession().clear();
							logger.debug("AdvancedHierMicroJob buildAdvancedHier " + i + " users done in;millis;" + (System.currentTimeMillis() - timeX));
						}else{
							// commit() has already rolled back here because ownership was lost.
							return false;
						}
					}
			}
			
			//Last pkg 
			if (packetToWork.isLast()) 
			{
				// Runs only for the packet flagged last, after its own users are processed, using
				// the run's start date.
				this.dao.clearGroupPersonByHierarchy(this.hierarchy, new Date(lastExecutionDate));
				if(commit())
				{
					this.logger.info("Hierarchy " + this.hierarchy.getName() + " (hierarchyId=" + this.hierarchyId + ", dispatcherId=" 
							+ this.dispatcherId + ") AdvancedHierMicroJob clearGroupPersonByHierarchy;millis;" + (System.currentTimeMillis() - timeX));
					timeX = System.currentTimeMillis();
				}else{
					return false;
				}
				
				this.dao.assignHierarchyToUser(this.hierarchy, null);
				this.logger.info("Hierarchy " + this.hierarchy.getName() + " (hierarchyId=" + this.hierarchyId + ", dispatcherId=" 
						+ this.dispatcherId + ") AdvancedHierMicroJob assignHierarchyToUser;millis;" + (System.currentTimeMillis() - timeX));
				timeX = System.currentTimeMillis();
				
				this.dao.createHierWithUserid(this.hierarchy, null);
				this.logger.info("Hierarchy " + this.hierarchy.getName() + " (hierarchyId=" + this.hierarchyId + ", dispatcherId=" 
						+ this.dispatcherId + ") AdvancedHierMicroJob createHierWithUserid;millis;" + (System.currentTimeMillis() - timeX));
				
				// Rechecked before release so that the state of a hierarchy now held by another
				// dispatcher is not overwritten.
				if (exit()) {
					return false;
				}
				
				//Release Hierarchy
				this.hierarchy.setDispatcherId(null);
				// Any running-related or error state becomes REFRESHED or REFRESHED_DEDICATED,
				// keeping the dedicated variant; OTHER is left unchanged.
				HierarchyStatus hierStatus = HierarchyStatus.get(this.hierarchy.getState());
				if (hierStatus == null) {
					hierStatus = HierarchyStatus.OTHER;
				}
				
				switch (hierStatus) {
				case FORCEREFRESH:
				case REFRESHED:
				case RUNNING:
				case ERROR: {
					this.hierarchy.setState(new Long(HierarchyStatus.REFRESHED.getCode()));
					break;
				}
				case FORCEREFRESH_DEDICATED:
				case REFRESHED_DEDICATED:
				case RUNNING_DEDICATED:
				case ERROR_DEDICATED: {
					this.hierarchy.setState(new Long(HierarchyStatus.REFRESHED_DEDICATED.getCode()));
					break;
				}
				default: {
				}
				}
				
				this.hierarchy.setLastExecutionDate(new Date(lastExecutionDate));
				// Makes isBuildAllowed refuse later builds of a ONCE hierarchy.
				this.hierarchy.setAttr1("1");
				// Stores the time elapsed since the dispatcher started, not since this packet
				// began.
				this.hierarchy.setAttr4(diffTime(new Date(lastExecutionDate), new Date()));
				this.hierarchy.setTrace("");

				this.dao.getCntSQL().cmdHome.saveORupdate(this.hierarchy);
				
			}
			this.logger.debug("Hierarchy " + this.hierarchy.getName() + " (hierarchyId=" + this.hierarchyId + ", dispatcherId=" 
					+ this.dispatcherId + ") AdvancedHierMicroJob;millis;" + (System.currentTimeMillis() - time));	
			return false;

		} catch (Exception e) {
			this.logger.error(e.toString());
			// Mirrors the dispatcher's failure path. After the rollback, the hierarchy is released
			// in an error state unless another dispatcher now holds it. Only the exception text is
			// logged.
			this.dao.rollback(false);
			try {
				if (!exit()) {
					this.hierarchy.setLastExecutionDate(new Date(lastExecutionDate));
					this.hierarchy.setDispatcherId(null);

					HierarchyStatus hierStatus = HierarchyStatus.get(this.hierarchy.getState());
					if (hierStatus == null) {
						hierStatus = HierarchyStatus.OTHER;
					}

					switch (hierStatus) {
					case FORCEREFRESH:
					case REFRESHED:
					case RUNNING:
					case ERROR: {
						this.hierarchy.setState(new Long(HierarchyStatus.ERROR.getCode()));
						break;
					}
					case FORCEREFRESH_DEDICATED:
					case REFRESHED_DEDICATED:
					case RUNNING_DEDICATED:
					case ERROR_DEDICATED: {
						this.hierarchy.setState(new Long(HierarchyStatus.ERROR_DEDICATED.getCode()));
						break;
					}
					default: {
					}
					}

					this.hierarchy.setAttr4(diffTime(new Date(lastExecutionDate), new Date()));
					this.hierarchy.setTrace(e.getMessage());

					dao.getCntSQL().cmdHome.saveORupdate(this.hierarchy);
				}
			}catch (Exception err) {
				this.logger.error(err.toString());
			}
		} finally {
			try {
				this.dao.closeConnection();
			} catch (BackendException e) {
				this.logger.error(e.toString());
			}
		}
		return false;
	}
	
	/**
	 * Same format as the dispatcher's diffTime; for example, 3725000 ms gives "00:01:02:05".
	 */
	private String diffTime(Date startDate, Date endDate) {
		try {
			if (endDate.equals(null) || startDate.equals(null))
				return "";
			long millisDiff = endDate.getTime() - startDate.getTime();

			int seconds = (int) (millisDiff / 1000 % 60);
			int minutes = (int) (millisDiff / (1000 * 60) % 60);
			int hours = (int) (millisDiff / (1000 * 60 * 60) % 24);
			int days = (int) (millisDiff / (1000 * 60 * 60 * 24));

			String dd = "" + days;
			String hh = "" + hours;
			String mm = "" + minutes;
			String ss = "" + seconds;

			dd = ((dd.length() == 1) ? "0" + dd : dd);
			hh = ((hh.length() == 1) ? "0" + hh : hh);
			mm = ((mm.length() == 1) ? "0" + mm : mm);
			ss = ((ss.length() == 1) ? "0" + ss : ss);

			return dd + ":" + hh + ":" + mm + ":" + ss;

		} catch (Throwable t) {
			return "";
		}
	}
	
	/**
	 * Commits only while this dispatcher still holds the hierarchy; otherwise it rolls back and
	 * returns false so the caller stops.
	 */
	private boolean commit() throws Exception {
		if (!exit()) {
			dao.commit();
			return true;
		} else {	
			dao.rollback(false);
			return false;
		}
	}

	/**
	 * Unlike the dispatcher's exit(), it only logs and returns true; each caller must return on
	 * its own.
	 */
	private boolean exit() throws Exception {
		Hierarchy h = new Hierarchy();
		h.setId(hierarchyId);
		h = (Hierarchy) this.dao.getCntSQL().cmdHome.checkID(h, true);
		if (h.getDispatcherId() == null || !h.getDispatcherId().equals(dispatcherId)) {
			this.logger.info("Hierarchy " + this.hierarchy.getName() + " (hierarchyId=" + this.hierarchyId
					+ ", dispatcherId=" + this.dispatcherId + ") AdvancedHierMicroJob exit");
			return true;
		}
		return false;
	}
}
