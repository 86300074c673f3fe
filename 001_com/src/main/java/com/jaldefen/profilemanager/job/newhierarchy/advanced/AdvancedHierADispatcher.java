/*
 * Prepares one run of an advanced hierarchy build for the job engine. init relies on the hierarchy
 * and dispatcher ids that setJobProperties stores. It checks that the hierarchy may be built,
 * marks it running, gathers every person id into a single GroupPacket on the queue, and adds an
 * empty packet to packagesFor2ndCicle. The engine drains the queue through getNextPacket and runs
 * each packet with AdvancedHierMicroJob, the class named by getEngineJobClassName. Before each
 * step, exit() reloads the hierarchy; if its stored dispatcher id no longer matches this one, it
 * empties both packet lists so nothing more is dispatched.
 */
package com.jaldefen.profilemanager.job.newhierarchy.advanced;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.performance.ADispatcher;
import com.jaldefen.job.performance.Packet;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.scope.GroupScopeHierBuilderDAO;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.enumerations.HierarchyBehaviuor;
import com.jaldefen.profilemanager.common.enumerations.HierarchyConfType;
import com.jaldefen.profilemanager.job.newhierarchy.util.GroupPacket;
import com.jaldefen.profilemanager.job.newhierarchy.util.HierarchyStatus;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;

public class AdvancedHierADispatcher extends ADispatcher {

	public final static String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n"
			+ "(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
	/**
	 * Built with the inherited logger; its connection is opened only inside init and closed in
	 * init's finally block.
	 */
	private GroupScopeHierBuilderDAO dao = new GroupScopeHierBuilderDAO(logger);
	private Hierarchy hierarchy = new Hierarchy();
	private Long hierarchyId;
	private Long dispatcherId;
	
	/**
	 * Source for getNextPacket. init adds at most one packet, holding all person ids, and exit()
	 * replaces the list with an empty one when ownership is lost.
	 */
	public Queue<GroupPacket> queue = new LinkedList <GroupPacket>();
	
	/**
	 * Returned by getDependencyPackages. init adds one packet with an empty id list, whose last
	 * boolean argument is true where the queued packet's is false.
	 */
	private List<Packet> packagesFor2ndCicle = new ArrayList<Packet>();

	/**
	 * Matches the keys case-insensitively and stops once both have been seen. If a key repeats
	 * before the other appears, its last value wins. A missing key leaves its field as it was, and
	 * a non-numeric value makes Long.valueOf throw NumberFormatException.
	 */
	public void setJobProperties(List<JobProperty> jobProperties) {
		boolean idH = false;
		boolean idD = false;
		for (JobProperty jP : jobProperties) {
			String key = jP.getName();
			if (key.equalsIgnoreCase("idHier")) {
				this.hierarchyId = Long.valueOf(jP.getValue());
				idH = true;
			} else if (key.equalsIgnoreCase("idDisp")) {
				this.dispatcherId = Long.valueOf(jP.getValue());
				idD = true;
			}
			if (idH && idD)
				break;
		}

	}

	public int getTotalPacket() {
		return queue.size() + 1;
	}

	public InputStream getResult() {
		return null;
	}

	public String getEngineJobClassName() {
		return AdvancedHierMicroJob.class.getName();
	} 

	public void end(List<JobProperty> jobProperties) {
	}

	public void init(List<JobProperty> properties, String realm) {
		// Start time of the run: it is copied into every packet and is the start point for the
		// elapsed time stored if init fails.
		long lastExecutionDate = System.currentTimeMillis();
		
		long time = System.currentTimeMillis();
		try {
			this.dao.setConnection(true, Global.getDBUser(realm), "AdvancedHierADispatcher", "AdvancedHierADispatcher",
					IdeasApplications.ACCESSGOVERNANCECORE);

			// Checked before any write. If the hierarchy is no longer held by this dispatcher,
			// init returns at once, and the finally block still closes the connection.
			if (exit()) {
				return;
			}

			this.hierarchy.setId(this.hierarchyId);
			// Replaces the id-only placeholder with the row loaded for that id.
			this.hierarchy = (Hierarchy) this.dao.getCntSQL().cmdHome.checkID(this.hierarchy, true);
			// Throwing here sends control to the catch block, which releases the hierarchy in an
			// error state.
			if (!isBuildAllowed(this.hierarchy)) {
				this.logger.error("Hierarchy " + this.hierarchy.getName() + " (hierarchyId=" + this.hierarchyId
						+ ", dispatcherId=" + this.dispatcherId + ") can't be built!");
				throw new Exception("Hierarchy " + this.hierarchy.getName() + " (hierarchyId=" + this.hierarchyId
						+ ", dispatcherId=" + this.dispatcherId + ") can't be built!");
			}
			this.logger.info("Hierarchy " + this.hierarchy.getName() + " (hierarchyId=" + this.hierarchyId
					+ ", dispatcherId=" + this.dispatcherId + ") can be built!;millis;"
					+ (System.currentTimeMillis() - time));

			time = System.currentTimeMillis();
			// Unknown state codes become OTHER, which both switches leave unchanged.
			HierarchyStatus hierStatus = HierarchyStatus.get(hierarchy.getState());
			if (hierStatus == null) {
				hierStatus = HierarchyStatus.OTHER;
			}

			// Only a hierarchy still holding a dispatcher id is moved to RUNNING or
			// RUNNING_DEDICATED, keeping the dedicated variant. The error cases also clear attr4,
			// where a failed run stores its elapsed time.
			if (hierarchy.getDispatcherId() != null) {
				switch (hierStatus) {
				case FORCEREFRESH:
				case REFRESHED: {
					hierarchy.setState(HierarchyStatus.RUNNING.getCode());
					hierarchy.setTrace("");
					dao.getCntSQL().cmdHome.saveORupdate(hierarchy);

					break;
				}
				case ERROR: {
					hierarchy.setState(HierarchyStatus.RUNNING.getCode());
					hierarchy.setTrace("");
					hierarchy.setAttr4("");
					dao.getCntSQL().cmdHome.saveORupdate(hierarchy);

					break;
				}
				case FORCEREFRESH_DEDICATED:
				case REFRESHED_DEDICATED: {
					hierarchy.setState(HierarchyStatus.RUNNING_DEDICATED.getCode());
					hierarchy.setTrace("");
					dao.getCntSQL().cmdHome.saveORupdate(hierarchy);

					break;
				}
				case ERROR_DEDICATED: {
					hierarchy.setState(HierarchyStatus.RUNNING_DEDICATED.getCode());
					hierarchy.setTrace("");
					hierarchy.setAttr4("");
					dao.getCntSQL().cmdHome.saveORupdate(hierarchy);

					break;
				}
				default: {
				}
				}
			}

			// commit() rechecks ownership first. If it is lost, the state change is rolled back
			// and init stops with empty packet lists.
			if(!commit())
					return;
			this.logger.info("Hierarchy " + this.hierarchy.getName() + " (hierarchyId=" + this.hierarchyId
					+ ", dispatcherId=" + this.dispatcherId + ") set running;millis;"
					+ (System.currentTimeMillis() - time));
			time = System.currentTimeMillis();
			
			// Person serves as criteria that return only the id column, sorted by id. Pages of
			// 10000 are read until Paging reports no more; for 25000 people, pages 1 to 3 fill one
			// list of 25000 ids.
			Person p = new Person();
 			p.setObjReturn("id");
 			
 			Paging paging = new Paging(10000);
			List<Long> listIds = new ArrayList<Long>();
 			do {
 				p.addOrder("id", 0);
 				paging.incrementPage();
 				List<?> result = dao.getCntSQL().cmdHome.findByCriteria(p, paging);
 				// The first element of the result is the updated Paging and the rest are ids, so
 				// removing it leaves only ids for addAll.
 				paging =  (Paging) result.remove(0);
 				listIds.addAll((Collection<? extends Long>) result);
 			} while(paging.hasMorePage());
 			
			// All ids go into one packet. With no people nothing is queued, but the empty packet
			// below is still added.
			if (!listIds.isEmpty()) 
			{
				// Add packet's elements
				queue.add(new GroupPacket(listIds, this.hierarchyId, this.dispatcherId, lastExecutionDate, null, false, false));
			}
			packagesFor2ndCicle.add(new GroupPacket(new ArrayList<Long>(), this.hierarchyId.longValue(), this.dispatcherId.longValue(), lastExecutionDate, null, false, true));

			// Last ownership check; if it fails, exit() discards both packets just built.
			if (exit()) {
				return;
			}
			
			this.logger.info(
					"Hierarchy " + this.hierarchy.getName() + " (hierarchyId=" + this.hierarchyId + ", dispatcherId="
							+ this.dispatcherId + ") INIT HIER ADVANCED;millis;" + (System.currentTimeMillis() - time)
							+ ";elements;" + listIds.size() + ";pakets;" + queue.size());

		}
		catch (Exception e) {
			this.logger.error(e.toString(), e);
			// On failure the work is rolled back. Unless ownership is lost, the hierarchy is then
			// released: dispatcher id cleared, state mapped to ERROR or ERROR_DEDICATED, elapsed
			// time and exception message stored. Errors in this step are only logged.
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
					case ERROR:
					case RUNNING: {
						this.hierarchy.setState(new Long(HierarchyStatus.ERROR.getCode()));
						break;
					}
					case FORCEREFRESH_DEDICATED:
					case REFRESHED_DEDICATED:
					case ERROR_DEDICATED:
					case RUNNING_DEDICATED: {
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
			} catch (Exception err) {
				this.logger.error(err.toString(), err);
			}
		} finally {

			try {
				this.dao.closeConnection();
			} catch (BackendException e) {
				this.logger.error(e.toString(), e);
			}
		}

	}

	/**
	 * Returns null instead of throwing once the queue is empty.
	 */
	public Packet getNextPacket() {
		GroupPacket packet = null;
		try {
			packet = queue.remove();
		} catch (NoSuchElementException e) {
			packet = null;
		} 
		return packet;
	}

	public List<Packet> getDependencyPackages() {
		return this.packagesFor2ndCicle;
	}
	
	/**
	 * Allows only ADVANCED hierarchies whose behaviour is AUTO, or ONCE with attr1 not "1". The id
	 * 1 is rejected outright. AdvancedHierMicroJob sets attr1 to "1" after a finished build, so a
	 * ONCE hierarchy passes only until then.
	 */
	private boolean isBuildAllowed(Hierarchy hierarchy) {
		// The hierarchy with id 1 is never built
		if (hierarchy.getId() == 1) {
			return false;
		}
		
		int confTypeValue = hierarchy.getConfType();
		HierarchyConfType confType = HierarchyConfType.get(confTypeValue);
		boolean goOn = false;
		switch(confType){
		case ADVANCED:
			HierarchyBehaviuor behaviour = null;
			Integer behaviourValue = hierarchy.getBehaviour();
			behaviour = HierarchyBehaviuor.get(behaviourValue);
			switch (behaviour) {
			case AUTO:
				goOn = true;
				break;
			case ONCE:
				if (!"1".equalsIgnoreCase(hierarchy.getAttr1())) {
					goOn = true;
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		
		return goOn;
	}
	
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
	 * Ownership is lost when the reloaded dispatcher id is null or differs from dispatcherId. In
	 * that case both packet lists are replaced with empty ones and true tells the caller to stop.
	 */
	private boolean exit() throws Exception {
		Hierarchy h = new Hierarchy();
		h.setId(hierarchyId);
		h = (Hierarchy) dao.getCntSQL().cmdHome.checkID(h, true);
		if (h.getDispatcherId() == null || !h.getDispatcherId().equals(dispatcherId)) 
		{
			this.queue = new LinkedList <GroupPacket>();
			this.packagesFor2ndCicle = new ArrayList<Packet>();
			logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + this.hierarchyId + ", dispatcherId=" + this.dispatcherId
					+ ") AdvancedHierADispatcher exit");
			return true;
		}
		return false;
	}
	
	/**
	 * Formats the gap as dd:hh:mm:ss, each part padded to two digits, with days not wrapped. For
	 * example, 90061000 ms gives 1 day, 1 h, 1 min and 1 s, so "01:01:01:01". Any exception yields
	 * "".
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
}
