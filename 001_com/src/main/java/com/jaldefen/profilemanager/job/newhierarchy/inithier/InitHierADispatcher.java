/*
 * Prepares the distributed build of one hierarchy by turning the distinct values of a user column
 * into work packets for InitHierMicroJob. setJobProperties must run before init, because init and
 * exit() read the hierarchyId and dispatcherId it sets. init loads the hierarchy row, marks it
 * running, and publishes its entitlement when the hierarchy is a userId one. It then resolves the
 * column through an external mapping and pages through the distinct values, filling queue with
 * packets and packagesFor2ndCicle with one trailing packet. The fields are shared by the init*
 * builders, and exit() is checked between steps: once the stored dispatcher id no longer matches,
 * both queues are emptied and work stops. Any failure rolls back and records an error state, trace
 * and elapsed time on the row.
 */
package com.jaldefen.profilemanager.job.newhierarchy.inithier;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.performance.ADispatcher;
import com.jaldefen.job.performance.Packet;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.scope.GroupScopeHierBuilderDAO;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.Repository;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.HierarchyConfType;
import com.jaldefen.profilemanager.common.enumerations.HierarchyValue;
import com.jaldefen.profilemanager.job.newhierarchy.util.GroupForHier;
import com.jaldefen.profilemanager.job.newhierarchy.util.GroupPacket;
import com.jaldefen.profilemanager.job.newhierarchy.util.HierarchyStatus;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.StringTokenizer;

/**
 * Hierarchy INIT Dispatcher 
 * <p>
 * This class split in more than one job the building of an hierarchy
 * <p>
 * dispatcherId input identifier for Linking Jobs to this dispatcher <br>
 * hierarchyId input identifier for the Hierarchy to Init <br>
 */

public class InitHierADispatcher extends ADispatcher {
	
    public static final String COPYRIGHT =
    "Licensed Materials - Property of Northwind\n" +
    "5725-T18\n" +
    "(C)Copyright Northwind 2014-2016.\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Northwind.\n\n";

	/**
	 * Holds the one connection that init opens and closes in its finally block; every database
	 * call in this class goes through it, so the private helpers only work while init is running.
	 */
	private GroupScopeHierBuilderDAO dao = new GroupScopeHierBuilderDAO(logger);
	/**
	 * Starts as an empty bean that only carries the id to checkID, and is then replaced by the
	 * loaded row; error handling and exit() read its name and state.
	 */
	private Hierarchy hierarchy = new Hierarchy();
	/**
	 * Parsed from the idHier property; stays null if that property is absent.
	 */
	private Long hierarchyId;
	/**
	 * Parsed from the idDisp property; exit() compares it with the dispatcher id stored on the
	 * hierarchy row to decide whether this run still owns the build.
	 */
	private Long dispatcherId;

	/**
	 * Start time in milliseconds taken at the top of init; every packet copies it, and on failure
	 * it becomes the row's last execution date and the start of the elapsed time.
	 */
	private Long lastExecutionDate;
	/**
	 * Must be settled before any init* builder runs, because each packet copies its value at
	 * creation.
	 */
	private boolean assignEntitlement;

	/**
	 * FIFO of work packets drained by getNextPacket; exit() replaces it with a new empty list
	 * rather than clearing it.
	 */
	public Queue<GroupPacket> queue = new LinkedList<GroupPacket>(); 
	/**
	 * After a successful build this holds exactly one empty packet whose last flag is true, added
	 * at the end of whichever init* method ran.
	 */
	private List<Packet> packagesFor2ndCicle = new ArrayList<>(); 

	/**
	 * Matches the keys idHier and idDisp ignoring case and parses their values with Long.valueOf,
	 * so a non-numeric value throws NumberFormatException. If a key repeats before the other is
	 * found, the later value wins.
	 */
	@SuppressWarnings("unchecked")
	public void setJobProperties(List<JobProperty> jobProperties) {
		//Hierarchy ID
		boolean idH = false;
		//Dispatcher ID
		boolean idD = false;
		for (Iterator iterator = jobProperties.iterator(); iterator.hasNext();) {
			JobProperty jP = (JobProperty) iterator.next();
			String key = jP.getName();
			if (key.equalsIgnoreCase("idHier")) {
				hierarchyId = Long.valueOf(jP.getValue());
				idH = true;
			} else if (key.equalsIgnoreCase("idDisp")) {
				dispatcherId = Long.valueOf(jP.getValue());
				idD = true;
			}
			// The loop stops early only once both ids have been seen; otherwise it scans every
			// property.
			if(idH && idD) {
				break;
			}
		}
	}

	/**
	 * The steps run in a fixed order: open connection, check ownership, load and validate, set
	 * running and commit, handle entitlement, resolve the column, then build packets. Any
	 * exception after the connection opens falls into the error handler.
	 */
	public void init(List<JobProperty> properties, String realm) {
		lastExecutionDate = System.currentTimeMillis();
		long time = System.currentTimeMillis();
		try {
			// The ownership check right after opening the connection prevents a stale run from
			// touching the row at all.
			dao.setConnection(true, Global.getDBUser(realm), "InitHierADispatcher", "InitHierADispatcher",IdeasApplications.ACCESSGOVERNANCECORE);
			if (exit()) {
				return;
			}

			//Load Hierarchy from DB
			hierarchy.setId(hierarchyId);
			// Replaces the id-only bean with the stored row, so every later check sees the
			// persisted values.
			hierarchy = (Hierarchy) dao.getCntSQL().cmdHome.checkID(hierarchy, true);
			
			//check if the hierarchy can be built
			if(!isBuildAllowed(hierarchy)){
				logger.error("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") can't be built!");
				throw new Exception("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") can't be built!");
			}
			
			logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") can be built!;millis;" + (System.currentTimeMillis() - time));
			time = System.currentTimeMillis();
			
			//update hierarchy to set it in running state
			HierarchyStatus hierStatus = HierarchyStatus.get(hierarchy.getState());
			if(hierStatus==null){
				hierStatus = HierarchyStatus.OTHER;
			}
			
			// The state moves only when the row carries a dispatcher id. FORCEREFRESH and
			// REFRESHED become RUNNING, and ERROR also becomes RUNNING but additionally clears
			// attr4. The dedicated variants map to RUNNING_DEDICATED in the same way. Any other
			// state, including OTHER, leaves the row unsaved.
			if (hierarchy.getDispatcherId() != null) {
				switch (hierStatus) {
				case FORCEREFRESH:
				case REFRESHED: {
					hierarchy.setState(HierarchyStatus.RUNNING.getCode());
					hierarchy.setTrace("");
					dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
					break;
				}
				case ERROR:{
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
				case ERROR_DEDICATED:{
					hierarchy.setState(HierarchyStatus.RUNNING_DEDICATED.getCode());
					hierarchy.setTrace("");
					hierarchy.setAttr4("");
					dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
					break;
				}
				default:
					break;
				}
			}
			// commit() rechecks ownership first; if ownership was lost, the running state is
			// rolled back and init returns without building packets.
			if (commit()) {
				logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") set running;millis;" + (System.currentTimeMillis() - time));
				time = System.currentTimeMillis();
			} else {
				return;
			}

			/*
			 * check the entitlement and eventually published it
			 */
			//1) check if it is a userId hier
			assignEntitlement = false;
			Long enableUserIdHier = hierarchy.getEnableUserID();
			// Only the value 1 enables a userId hierarchy; null or any other value skips
			// entitlement handling and leaves assignEntitlement false.
			if (enableUserIdHier != null && enableUserIdHier.longValue() == 1) {
				//it is also necessary to assign the entitlement to users
				//check if there is an entitlement
				if (hierarchy.getEntitlement() == null) {
					logger.error("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") is a userId hier but Entitlement is null");
					throw new Exception("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") is a userId hier but Entitlement is null");
				}

				//check if the entitlement still exists
				Entitlement ent = new Entitlement();
				ent.setId(hierarchy.getEntitlement().getId());
				// A missing entitlement is detected by a null name on the bean returned from
				// checkID, not by an exception.
				ent = (Entitlement) dao.getCntSQL().cmdHome.checkID(ent, false);
				if (ent.getName() == null) {
					logger.error("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") is a userId hier but Entitlement no longer exists");
					throw new Exception("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") is a userId hier but Entitlement no longer exists");
				} else {
					//2) publish the entitlement
					EntitlementBean eBean = new EntitlementBean();
					eBean.setId(ent.getId());
					// Publishing happens only when the published flag is exactly 0. A null flag
					// skips publishing, yet assignEntitlement is still set to true.
					if (ent.getPublished() != null && ent.getPublished().intValue() == 0) {
						EntitlementDAO edao = new EntitlementDAO(logger);
						// The entitlement DAO is given this dispatcher's dao, so publishing runs
						// over the connection opened in init.
						edao.setDAO(dao);
						edao.publishEntitlement(eBean, null);
					}
					//3) assigned the entitlement
					assignEntitlement = true;
					logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") assignEntitlement=true;millis;" + (System.currentTimeMillis() - time));
				}
			}

			//Check if hierarchy name is present in defined external mapping
			Externalmapping eM = new Externalmapping();
			// Looks up mappings in repository 1 whose label equals the hierarchy's column name. No
			// match means the column no longer exists, and more than one match is rejected.
			eM.setRepository(new Repository(1,null));//identifies the right repository
			eM.setLabel(hierarchy.getColumnName());
			List<?> listEM = dao.getCntSQL().cmdHome.findByCriteria(eM);
			if (listEM != null && !listEM.isEmpty()) {
				//verify if there is only one result 
				if (listEM.size()>1) {
					logger.error("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") is built on a column present more that 1 time");
					throw new Exception("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") is built on a column present more that 1 time");
				}
				eM = (Externalmapping) listEM.get(0);
				//check if the name is valid
				if (eM != null && eM.getName() != null && !"".equals(eM.getName())) {
					String columnName = eM.getName();
					//check if the hierarchy Type is valid
					HierarchyValue hValue = null;
					if (hierarchy.getType() != null) {
						hValue = HierarchyValue.get(hierarchy.getType().intValue());
						if (hValue == null) {//invalid hierarchy type
							logger.error("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") has invalid Hierarchy Type: " + hierarchy.getType());
							throw new Exception("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") has invalid Hierarchy Type: " + hierarchy.getType());
						}
					} else {//no hierarchy type
						logger.error("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") has no Type");
						throw new Exception("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") has no Type");
					}
					
					//run the query for distinct values of the AM column
					String sqlH = "select distinct ue." + columnName + " from " + dao.getCntSQL().dbUser + ".USER_ERC ue, " + dao.getCntSQL().dbUser + ".PERSON p WHERE p.user_erc = ue.id";
					org.hibernate.SQLQuery query = dao.getCntSQL().cmdHome.getSession().createSQLQuery(sqlH);

					// The separator is required for MULTI and HIERARCHY and ignored for SINGLE;
					// each of its characters acts as a delimiter.
					String separator = hierarchy.getSeparator();
					
					logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") columnName=" + columnName + ";millis;" + (System.currentTimeMillis() - time));
					time = System.currentTimeMillis();
					int groups = 0;
					
					switch (hValue) {
						case SINGLE: {
							groups = initSingleHier(query);

							break;
						}
						case MULTI: {
							if(separator!=null && !"".equals(separator)){
								groups = initMultiHier(query, separator);
							}else{
								throw new Exception("Hierarchy: " + hierarchy.getName() +" is " + hValue.name() + " Type but the separator is not present");
							}

							break;
						}
						case HIERARCHY:{
							if(separator!=null && !"".equals(separator)){
								groups = initHierarchicalHier(query, separator);
							}else{
								throw new Exception("Hierarchy: " + hierarchy.getName() +" is " + hValue.name() + " Type but the separator is not present");
							}
							
							break;
						}
						default: {
							logger.error("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") has invalid Hierarchy Type: " + hierarchy.getType());
							throw new Exception("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") has invalid Hierarchy Type: " + hierarchy.getType());
						}
					}
					
					// Ownership is checked again after building; if it was lost, exit() empties
					// both queues so nothing gets dispatched.
					if (exit()) {
						return;
					}
					logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") INIT HIER "+ hValue.name() +";millis;" + (System.currentTimeMillis() - time) + ";elements;" + groups + ";packets;" + queue.size());
				} else {
					logger.error("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") is built on a column without name");
					throw new Exception("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") is built on a column without name");
				}

			} else {
				logger.error("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") is built on a no longer existing column");
				throw new Exception("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") is built on a no longer existing column");
			}
		} catch (Exception e) {
			// Rolls back first, then records the failure only if this run still owns the row. An
			// exception thrown by exit() itself lands in the inner catch and is only logged.
			logger.error(e.toString(), e);
			dao.rollback(false);
			try {
				if(!exit()){
					hierarchy.setLastExecutionDate(new Date(lastExecutionDate.longValue()));
					hierarchy.setDispatcherId(null);
					//gestire lo stato solo nel caso sia in stato refresh o running
					//se lo stato e' diverso non lo modifico e mi limito ad
					//a farne l'update
					HierarchyStatus hierStatus = HierarchyStatus.get(hierarchy.getState());
					if(hierStatus==null){
						hierStatus = HierarchyStatus.OTHER;
					}
					// Every normal, refresh, error or running state collapses to ERROR, and each
					// dedicated variant collapses to ERROR_DEDICATED; any other state is kept as
					// it is and only the other fields are updated.
					switch (hierStatus) {
						case FORCEREFRESH:
						case REFRESHED:
						case ERROR:
						case RUNNING: {
							hierarchy.setState(new Long(HierarchyStatus.ERROR.getCode()));
							break;
						}
						case FORCEREFRESH_DEDICATED:
						case REFRESHED_DEDICATED:
						case ERROR_DEDICATED:
						case RUNNING_DEDICATED: {
							hierarchy.setState(new Long(HierarchyStatus.ERROR_DEDICATED.getCode()));
							break;
						}
						default:
							break;
					}
					
					// attr4 receives the run's duration from diffTime, and trace receives the
					// exception message.
					hierarchy.setAttr4(diffTime(new Date(lastExecutionDate.longValue()), new Date()));
					hierarchy.setTrace(e.getMessage());
					dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
				}
			} catch (Exception e1) {
				logger.error(e1.toString(), e1);
			}

		} finally {
			try {
				// Runs on every path, including the early returns after exit() or a failed commit.
				dao.closeConnection();
			} catch (BackendException e) {
				logger.error(e.toString(), e);
			}
		}
		return;
	}

	@Override
	public int getTotalPacket() {
		// Reports the current queue size plus one; because getNextPacket removes packets, the
		// figure shrinks as packets are taken. For example, 3 queued packets report 4.
		return queue.size()+1;
	}

	@Override
	public Packet getNextPacket() {
		GroupPacket packet = null;
		try{
			// Removing from an empty queue throws NoSuchElementException, which is turned into
			// null to signal that no packets remain.
			packet = queue.remove();
		}catch(NoSuchElementException e){
			return null;
		}
	
		return packet;
	}

	@Override
	public InputStream getResult() {
		return null;
	}

	@Override
	public String getEngineJobClassName() {
		// Each queued packet is processed by InitHierMicroJob.
		return InitHierMicroJob.class.getName();
	}

	@Override
	public void end(List<JobProperty> jobProperties) {
		return;
	}
	
	//restituisce la queue dei secondi cicli;
	@Override
	public List<Packet> getDependencyPackages() {
		// Returns the live list; after exit() it is a new empty list.
		return packagesFor2ndCicle;
	}

	private boolean isBuildAllowed(Hierarchy hierarchy){
		//the hierarchy with id=1 can't be built
		if(hierarchy.getId()==1){
			return false;
		}
		//only hierarchies with config type simple can be built
		int confTypeValue = hierarchy.getConfType();
		// Apart from id 1, only the SIMPLE configuration type allows a build.
		if(HierarchyConfType.SIMPLE.getCode()==confTypeValue){
			return true;
		}
		return false;
	}
	
	/**
	 * build a single level hierarchy
	 * @param query
	 * @return a integer equals to the number of single groups
	 * @throws Exception
	 */
	private int initSingleHier(org.hibernate.SQLQuery query) throws Exception{
		// Values go into packets of 500 as they stream in, with pages of 10000 rows. For example,
		// 1234 non-empty values give packets of 500, 500 and 234. Values are not deduplicated
		// here; the count is of non-empty rows.
		int groups = 0;
		int packetSize = 500;
		List<String> listGroups = new ArrayList<String>();
		Paging paging = new Paging(10000);
		do{
			// Paging
			paging.incrementPage();
			List<?> result = dao.getCntSQL().cmdHome.findGenericQuery(query, paging);
			// Get the next Paging
			paging = (Paging) result.remove(0);
			for (Object obj : result) {
				String attributeValue = null;
				if (obj instanceof String) {
					attributeValue = (String) obj;
				} else if (obj instanceof Object[] && ((Object[]) obj).length == 2) {
					if (Global.isDBType(DBType.ORACLE)) {
						attributeValue = (String) ((Object[]) obj)[0];
					} else {
						attributeValue = (String) ((Object[]) obj)[1];
					}
				}
				if (attributeValue != null && (attributeValue) instanceof String && !"".equals(attributeValue)) {
					groups++;
					listGroups.add(attributeValue);
					
					// When the count reaches a multiple of 500, a copy of the list goes into a
					// packet and a fresh list is started.
					if(groups%packetSize==0){
						queue.add(new GroupPacket(new ArrayList<String>(listGroups),hierarchyId,dispatcherId,lastExecutionDate,null,assignEntitlement, false));
						listGroups = new ArrayList<String>();
					}
				}
			}

		} while (paging.hasMorePage());
		//add the final packet
		if(!listGroups.isEmpty()){
			queue.add(new GroupPacket(new ArrayList<String>(listGroups),hierarchyId,dispatcherId,lastExecutionDate,null,assignEntitlement, false));
		}
		//aggiunta la queue di secondo ciclo;
		packagesFor2ndCicle.add(new GroupPacket(new ArrayList<String>(), hierarchyId.longValue(), dispatcherId.longValue(), lastExecutionDate.longValue(), null, assignEntitlement, true));
		return groups;
	}
	
	/**
	 * build a multi level hierarchy
	 * @param query
	 * @return a integer equals to the number of groups
	 * @throws Exception
	 */
	private int initMultiHier(org.hibernate.SQLQuery query, String separator) throws Exception{
		// Each value is split into tokens, and tokens are deduplicated across all rows. For
		// example, with separator ";", the values "A;B" and "B;C" give 3 groups: A, B and C.
		// Whitespace-only tokens are skipped, but tokens are not trimmed, so " A" and "A" count
		// separately.
		int groups = 0;
		int i = 0;
		HashSet<String> hsGroups = new HashSet<String>();
		Paging paging = new Paging(10000);
		do{
			// Paging
			paging.incrementPage();
			List<?> result = dao.getCntSQL().cmdHome.findGenericQuery(query, paging);
			// Get the next Paging
			paging = (Paging) result.remove(0);
			for (Object obj : result) {
				String attributeValue = null;
				if (obj instanceof String) {
					attributeValue = (String) obj;
				} else if (obj instanceof Object[] && ((Object[]) obj).length == 2) {
					if (Global.isDBType(DBType.ORACLE)) {
						attributeValue = (String) ((Object[]) obj)[0];
					} else {
						attributeValue = (String) ((Object[]) obj)[1];
					}
				}
				if (attributeValue != null && (attributeValue) instanceof String && !"".equals(attributeValue)) {
					String[] values = splitUsingTokenizer(attributeValue, separator);
					for(String value: values){
						// hsGroups.add returns false for a duplicate, so groups counts only first
						// occurrences.
						if(value!=null && value.trim().length()!=0 && hsGroups.add(value)){
							groups++;
						}
					}
				}
			}

		} while (paging.hasMorePage());

		int packetSize = 500;
		// Packets are cut only after all pages are read, because deduplication needs the complete
		// set; HashSet iteration leaves the order of groups inside packets unspecified.
		if(!hsGroups.isEmpty()){
			String token;
			
			//creates the list of groups and splint them in packets of packetSize size and add them to the queue
			ArrayList<String> strings = new ArrayList<String>();
			//adds the packets to the queue
			for(Iterator<String> itt = hsGroups.iterator(); itt.hasNext();){
				token = itt.next();
				i++;
				strings.add(token);
				
				// Here i counts distinct tokens, cutting a packet every 500, just as
				// initSingleHier does.
				if(i%packetSize==0){
					queue.add(new GroupPacket(new ArrayList<String>(strings),hierarchyId,dispatcherId,lastExecutionDate,null, assignEntitlement, false));
					strings = new ArrayList<String>();
				}
			}

			if(!strings.isEmpty()){
				queue.add(new GroupPacket(new ArrayList<String>(strings),hierarchyId,dispatcherId,lastExecutionDate,null,assignEntitlement, false));
			}
		}
		//aggiunta la queue di secondo ciclo;
		packagesFor2ndCicle.add(new GroupPacket(new ArrayList<String>(), hierarchyId.longValue(), dispatcherId.longValue(), lastExecutionDate.longValue(), null, assignEntitlement, true));
		return groups;
	}
	
	/**
	 * build an hierarchical multilevel hierarchy
	 * @param query
	 * @return an integer equals to the total number of groups of the hierarchy
	 * @throws Exception
	 */
	private int initHierarchicalHier(org.hibernate.SQLQuery query, String separator) throws Exception{
		
		// Each value becomes a chain of path codes joined with "/". For example, "EU;IT;Rome" with
		// separator ";" yields EU with a null parent, EU/IT with parent EU, and EU/IT/Rome with
		// parent EU/IT. Shared prefixes collapse onto one key, and re-putting an existing key
		// keeps its original position, so every parent precedes its children.
		LinkedHashMap<String, GroupForHier> hmGroups = new LinkedHashMap<String, GroupForHier>();
		Paging paging = new Paging(10000);
		do{
			// Paging
			paging.incrementPage();
			List<?> result = dao.getCntSQL().cmdHome.findGenericQuery(query, paging);
			// Get the next Paging
			paging = (Paging) result.remove(0);
			for (Object obj : result) {
				String attributeValue = null;
				if (obj instanceof String) {
					attributeValue = (String) obj;
				} else if (obj instanceof Object[] && ((Object[]) obj).length == 2) {
					if (Global.isDBType(DBType.ORACLE)) {
						attributeValue = (String) ((Object[]) obj)[0];
					} else {
						attributeValue = (String) ((Object[]) obj)[1];
					}
				}
				if (attributeValue != null && (attributeValue) instanceof String && !"".equals(attributeValue)) {
					String[] values = splitUsingTokenizer(attributeValue, separator);
					String code = "";
					String parent = null;
					for(String value: values){
						if(value!=null && value.trim().length()!=0){
							// The first non-blank token has no parent; each later token takes the
							// code built so far as its parent before extending it.
							if(code.length()!=0){
								parent = code;
								code = code + "/";
							}
							code = code + value;
							hmGroups.put(code, new GroupForHier(code, parent));
						}
					}
				}
			}

		} while (paging.hasMorePage());
		
		
		if(!hmGroups.isEmpty()){
			//add the packet to the queue
			queue.add(new GroupPacket(new ArrayList<GroupForHier>(hmGroups.values()),hierarchyId,dispatcherId,lastExecutionDate,null,assignEntitlement, false));
		}
	
		//aggiunta la queue di secondo ciclo;
		packagesFor2ndCicle.add(new GroupPacket(new ArrayList<String>(), hierarchyId.longValue(), dispatcherId.longValue(), lastExecutionDate.longValue(), null, assignEntitlement, true));
		// Returns the number of distinct path codes, including intermediate levels.
		return hmGroups.size();
	}
	
	/**
	 * SPLIT a string using a token as a divisor
	 * @param subject
	 * @param delimiters
	 * @return
	 */
	private String[] splitUsingTokenizer(String subject, String delimiters) {
		// StringTokenizer treats each character of delimiters as a separator and drops empty
		// tokens, so "A;;B" with ";" gives A and B, and with "-/" either character splits.
		StringTokenizer strTkn = new StringTokenizer(subject, delimiters);
		ArrayList<String> arrLis = new ArrayList<String>(subject.length());

		while (strTkn.hasMoreTokens()) {
			arrLis.add(strTkn.nextToken());
		}

		return arrLis.toArray(new String[0]);
	}
	
	/**
	 * Commits only while this run still owns the row; otherwise it rolls back and returns false so
	 * init can stop.
	 */
	private boolean commit() throws Exception {
        if (exit()) {
            dao.rollback(false);
            return false;
        } else {
            dao.commit();
            return true;
        }
	}
	
	 /**
	  * Reloads the row on every call, so each check costs a database read. A null stored
	  * dispatcher id or one belonging to another run counts as exit, and both queues are then
	  * reset.
	  */
	 private boolean exit() throws Exception {
	     /*
	     * Check User Quit or execution terminated
	     */
	    Hierarchy h = new Hierarchy();
	    h.setId(hierarchyId);
	    h = (Hierarchy) dao.getCntSQL().cmdHome.checkID(h, true);
	    if (h.getDispatcherId() != null && h.getDispatcherId().equals(dispatcherId)) {
	        return false;
	    } else {
	    	queue = new LinkedList<GroupPacket>(); 
	    	packagesFor2ndCicle = new ArrayList<>(); 
	        logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") InitHierADispatcher exit");
	        return true;
	    }
	}
	 
	 /**
	  * Formats the difference as days:hours:minutes:seconds, each padded to at least two digits.
	  * For example, 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, giving "01:01:01:01"; a
	  * day count of 100 or more keeps all its digits.
	  */
	 private String diffTime(Date startDate, Date endDate) {
			try {
				if (endDate.equals(null) || startDate.equals(null)) {
					return "";
				}
				long millisDiff = endDate.getTime() - startDate.getTime();
				int seconds = (int) (millisDiff / 1000 % 60);
				int minutes = (int) (millisDiff / (60 * 1000) % 60);
				int hours = (int) (millisDiff / (60 * 60 * 1000) % 24);
				int days = (int) (millisDiff / (24 * 60 * 60 * 1000));
				String dd = days + "";
				String hh = hours + "";
				String mm = minutes + "";
				String ss = seconds + "";
				dd = dd.length() == 1 ? "0" + dd : dd;
				hh = hh.length() == 1 ? "0" + hh : hh;
				mm = mm.length() == 1 ? "0" + mm : mm;
				ss = ss.length() == 1 ? "0" + ss : ss;
				return dd + ":" + hh + ":" + mm + ":" + ss;
			} catch (Throwable t) {
	
			}
			return "";
		}
}
