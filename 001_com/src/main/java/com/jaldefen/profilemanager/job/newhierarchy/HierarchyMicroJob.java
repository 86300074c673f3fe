/*
 * Processes one packet of a hierarchy refresh, either expanding hierarchical values or writing
 * group-person links, and on the last packet records the hierarchy's final status and elapsed
 * time. execute reads the hierarchy and dispatcher ids from the packet into fields, opens a DAO
 * connection for the realm's database user, and keeps going only while exit() finds that the
 * stored hierarchy still carries this packet's dispatcher id. commit() repeats that ownership
 * check before each commit, so a packet whose dispatcher was replaced rolls back its work. On
 * failure the work is rolled back and the hierarchy is stored with an error state and the
 * exception message.
 */
package com.jaldefen.profilemanager.job.newhierarchy;

import com.jaldefen.job.client.AEngineJob;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.performance.Packet;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.backend.dao.scope.HierarchyBuilder;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.enumerations.HierarchyValue;
import com.jaldefen.profilemanager.job.newhierarchy.util.GroupPacket;
import com.jaldefen.profilemanager.job.newhierarchy.util.GroupPersonForHier;
import com.jaldefen.profilemanager.job.newhierarchy.util.HierarchyStatus;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Date;
import java.util.List;
import java.util.Properties;

public class HierarchyMicroJob extends AEngineJob {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	/**
	 * Created in execute; exit() and commit() use it, so neither may run before the connection is
	 * set up.
	 */
	private HierarchyBuilder dao = null;
	private Hierarchy hierarchy = new Hierarchy();
	/**
	 * Set from the packet at the start of execute; exit() reads both ids to decide whether this
	 * packet still owns the hierarchy.
	 */
	private Long hierarchyId;
	private Long dispatcherId;

	@Override
	public boolean execute(Properties workProperties, Packet packet) {
		long time = System.currentTimeMillis();
		GroupPacket packetToWork = (GroupPacket) packet;
		hierarchyId = packetToWork.getHierarchyId();
		dispatcherId = packetToWork.getDispatcherId();
		Long lastExecutionDate = packetToWork.getLastExecutionDate();
		String realm = (String) workProperties.get(JobKey.REALM.getValue());

		try {
			dao = new HierarchyBuilder(Log.getLog(Global.getDBUser(realm), IdeasApplications.JOB));
			dao.setConnection(true, Global.getDBUser(realm), "HierarchyMicroJob", "HierarchyMicroJob", IdeasApplications.ACCESSGOVERNANCECORE);

			//Exit from job
			if (exit())
				return false;

			hierarchy.setId(hierarchyId);
			// Replaces the blank instance with the object that checkID returns for this id, so the
			// type, state and name below come from that result.
			hierarchy = (Hierarchy) dao.getCntSQL().cmdHome.checkID(hierarchy, true);
			HierarchyValue hValue = null;
			if (hierarchy.getType() != null) {
				hValue = HierarchyValue.get(hierarchy.getType().intValue());
				if (hValue == null)
					throw new Exception("Hierarchy: " + hierarchy.getName() + " has invalid Hierarchy Type: " + hierarchy.getType());
				// Hierarchical type: the packet list holds string values, and each one is expanded
				// with the packet's column name. Every other valid type sends a list of
				// group-person rows instead.
				if (HierarchyValue.HIERARCHY.getCode() == hierarchy.getType().intValue()) {
					List<String> list = packetToWork.getList(); 
					for (String value : list) {
						long timeX = System.currentTimeMillis();
						dao.fillHierarchicalHierarchy(packetToWork.getColumnName(), value, hierarchy);
						logger.debug("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") HierarchyMicroJob value " + value + ";millis;" + ((System.currentTimeMillis() - timeX)));
						timeX = System.currentTimeMillis();
					}
					// Only the final packet clears the hierarchy's group-person rows relative to
					// lastExecutionDate and commits, then updates the status.
					if (packetToWork.isLast()) {
						long timeX = System.currentTimeMillis();
						dao.clearGroupPersonByHierarchy(hierarchy, new Date(lastExecutionDate));
						if (!commit())
							return false;
						logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") HierarchyMicroJob clearGroupPersonByHierarchy;millis;" + ((System.currentTimeMillis() - timeX)));
						if (exit())
							return false;
						hierarchy.setDispatcherId(null);
						HierarchyStatus hierStatus = HierarchyStatus.get(hierarchy.getState());
						if (hierStatus == null)
							hierStatus = HierarchyStatus.OTHER;
						// Plain states map to REFRESHED and dedicated states to
						// REFRESHED_DEDICATED. A state code that HierarchyStatus.get does not
						// recognise becomes OTHER and is left as stored.
						switch (hierStatus) {
							case FORCEREFRESH :
							case REFRESHED :
							case RUNNING :
							case ERROR :
								hierarchy.setState(new Long(HierarchyStatus.REFRESHED.getCode()));
								break;
							case FORCEREFRESH_DEDICATED :
							case REFRESHED_DEDICATED :
							case RUNNING_DEDICATED :
							case ERROR_DEDICATED :
								hierarchy.setState(new Long(HierarchyStatus.REFRESHED_DEDICATED.getCode()));
								break;
							default :
								break;
						}
						hierarchy.setLastExecutionDate(new Date(lastExecutionDate));
						hierarchy.setAttr1("1");
						// Elapsed time since the packet's execution date, for example 90061000 ms
						// formatted as "01:01:01:01".
						hierarchy.setAttr4(diffTime(new Date(lastExecutionDate), new Date()));
						dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
					}
				} else {
					List<GroupPersonForHier> list = packetToWork.getList(); 
					for (Object obj : list) {
						GroupPersonForHier gpfh = (GroupPersonForHier) obj;
						Group g = new Group(gpfh.getOu_id());
						Person p = new Person(gpfh.getPerson_id());
						Hierarchy h = new Hierarchy(gpfh.getHier());
						GroupPerson gp = new GroupPerson();
						gp.setPerson(p);
						gp.setGroup(g);
						gp.setHierarchy(h);
						// Each row links group, person and hierarchy by id only, then adds the
						// default entitlement for that combination.
						dao.getCntSQL().cmdHome.saveORupdate(gp);
						dao.addDefaultEntitlement(g, p, h);
					}
					if (!commit())
						return false;
					// Clears the session after each committed batch, so objects saved in earlier
					// packets are not held in memory.
					dao.getCntSQL().cmdHome.getSession().clear();
					if (packetToWork.isLast()) {

						Long createHierWithUserid = hierarchy.getUseridHierarchy();
						// The extra user-id pass runs only when useridHierarchy is exactly 1. A
						// null value or any other value skips it.
						if (createHierWithUserid != null && createHierWithUserid.longValue() == 1) {
							long timeX = System.currentTimeMillis();
							dao.createHierWithUserid(hierarchy, null);
							logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") " + "useridHierarchy;millis;" + ((System.currentTimeMillis() - timeX)));
						}

						if (exit())
							return false;
						hierarchy.setDispatcherId(null);
						HierarchyStatus hierStatus = HierarchyStatus.get(hierarchy.getState());
						if (hierStatus == null)
							hierStatus = HierarchyStatus.OTHER;
						switch (hierStatus) {
							case FORCEREFRESH :
							case REFRESHED :
							case RUNNING :
							case ERROR :
								hierarchy.setState(new Long(HierarchyStatus.REFRESHED.getCode()));
								break;
							case FORCEREFRESH_DEDICATED :
							case REFRESHED_DEDICATED :
							case RUNNING_DEDICATED :
							case ERROR_DEDICATED :
								hierarchy.setState(new Long(HierarchyStatus.REFRESHED_DEDICATED.getCode()));
								break;
							default :
								break;
						}
						// On success the trace is emptied. The failure path stores the exception
						// message there instead.
						hierarchy.setTrace("");
						hierarchy.setLastExecutionDate(new Date(lastExecutionDate));
						hierarchy.setAttr1("1");
						hierarchy.setAttr4(diffTime(new Date(lastExecutionDate), new Date()));
						dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
					}
				}
				logger.debug("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") HierarchyMicroJob;millis;" + ((System.currentTimeMillis() - time)));
			} else
				throw new Exception("Hierarchy: " + hierarchy.getName() + " has no Type");
		}
		catch (Exception e) {
			logger.error(e.toString());
			// Discards the packet's uncommitted changes before the error state is written.
			dao.rollback(false);
			try {
				// When another dispatcher now owns the hierarchy, the error is not recorded, so
				// its state is left to that dispatcher.
				if (exit())
					return false;
				hierarchy.setLastExecutionDate(new Date(lastExecutionDate));
				hierarchy.setDispatcherId(null);
				HierarchyStatus hierStatus = HierarchyStatus.get(hierarchy.getState());
				if (hierStatus == null)
					hierStatus = HierarchyStatus.OTHER;
				// Same grouping as on success, but plain states map to ERROR and dedicated states
				// to ERROR_DEDICATED.
				switch (hierStatus) {
					case FORCEREFRESH :
					case REFRESHED :
					case RUNNING :
					case ERROR :
						hierarchy.setState(new Long(HierarchyStatus.ERROR.getCode()));
						break;
					case FORCEREFRESH_DEDICATED :
					case REFRESHED_DEDICATED :
					case RUNNING_DEDICATED :
					case ERROR_DEDICATED :
						hierarchy.setState(new Long(HierarchyStatus.ERROR_DEDICATED.getCode()));
						break;
					default :
						break;
				}
				hierarchy.setAttr4(diffTime(new Date(lastExecutionDate), new Date()));
				hierarchy.setTrace(e.getMessage());
				dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
			}
			catch (Exception e1) {
				logger.error(e1.toString());
			}
		}
		finally {
			try {
				// Runs on every path; a failure while closing is only logged.
				dao.closeConnection();
			}
			catch (BackendException e) {
				logger.error(e.toString());
			}
		}
		// Every path through execute returns false, whether it succeeds, stops early or fails.
		return false;
	}

	/**
	 * Metodo che calcola la differenza in formato DD:HH:MM:SS fra le due date ricevute in arrivo
	 * 
	 * @param startDate data di inizio
	 * @param endDate data di fine
	 * @return la differenza formattata, oppure stringa vuota in caso di errore
	 */
	private String diffTime(Date startDate, Date endDate) {
		String timeDiff = "";
		try {
			if (endDate.equals(null) || startDate.equals(null))
				return timeDiff;
			String dd = "";
			String hh = "";
			String mm = "";
			String ss = "";

			// The difference is split into whole days, then hours modulo 24, minutes modulo 60 and
			// seconds modulo 60, with integer division.
			long millisDiff = endDate.getTime() - startDate.getTime();
			int seconds = (int) (millisDiff / 1000 % 60);
			int minutes = (int) (millisDiff / 60000 % 60);
			int hours = (int) (millisDiff / 3600000 % 24);
			int days = (int) (millisDiff / 86400000);

			dd += days;
			hh += hours;
			mm += minutes;
			ss += seconds;

			// Pads single-digit fields to two digits. Longer values such as 123 days stay as they
			// are.
			dd = dd.length() == 1 ? "0" + dd : dd;
			hh = hh.length() == 1 ? "0" + hh : hh;
			mm = mm.length() == 1 ? "0" + mm : mm;
			ss = ss.length() == 1 ? "0" + ss : ss;
			timeDiff = dd + ":" + hh + ":" + mm + ":" + ss;
		}
		catch (Throwable t) {
			return "";
		}
		return timeDiff;
	}

	private boolean commit() throws Exception {
		// Commits only while this packet still owns the hierarchy. Otherwise it rolls back and
		// returns false, and callers stop processing.
		if (!exit()) {
			dao.commit();
			return true;
		}
		dao.rollback(false);
		return false;
	}

	private boolean exit() throws Exception {
		Hierarchy h = new Hierarchy();
		h.setId(hierarchyId);
		// Looks up the hierarchy by id through checkID and compares its dispatcher id with the one
		// from the packet.
		h = (Hierarchy) dao.getCntSQL().cmdHome.checkID(h, true);
		// A null stored dispatcher id means the hierarchy is no longer assigned, and it is treated
		// the same as a different owner.
		if (h.getDispatcherId() == null || !h.getDispatcherId().equals(dispatcherId)){
			logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") HierarchyMicroJob exit");
			return true;
		}
		return false;
	}
}
