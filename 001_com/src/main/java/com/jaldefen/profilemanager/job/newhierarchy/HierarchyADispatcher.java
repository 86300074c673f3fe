/*
 * Prepares the work for one run that rebuilds a hierarchy's person-to-group links.
 * setJobProperties must run first, because init uses the hierarchy id, dispatcher id and end date
 * it stores. init opens a connection, reloads the hierarchy and resolves its user_erc column. It
 * then deletes employment and group_person rows that no longer match and fills the queue with
 * packets of at most 500 items, built in a way chosen by the hierarchy type. The framework drains
 * the queue through getNextPacket and then receives one dependency packet from
 * getDependencyPackages. Between steps, exit() re-reads the stored dispatcher id; once that id no
 * longer matches, it empties both the queue and the dependency list, and init returns.
 */
package com.jaldefen.profilemanager.job.newhierarchy;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.performance.ADispatcher;
import com.jaldefen.job.performance.Packet;
import com.jaldefen.pm.dao.custom.SpecificDBQueriesResolution;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.scope.GroupScopeHierBuilderDAO;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.Repository;
import com.jaldefen.profilemanager.common.enumerations.HierarchyValue;
import com.jaldefen.profilemanager.job.newhierarchy.util.GroupPacket;
import com.jaldefen.profilemanager.job.newhierarchy.util.GroupPersonForHier;
import com.jaldefen.profilemanager.job.newhierarchy.util.HierarchyStatus;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.StringTokenizer;

import org.hibernate.SQLQuery;

public class HierarchyADispatcher extends ADispatcher{
	
	public static final String COPYRIGHT =
		"Licensed Materials - Property of Sample Vendor\n" +
		"5725-T18\n" +
		"(C)Copyright Sample Vendor 2014-2016.\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	/**
	 * Every query, delete, commit and rollback in this class goes through this DAO; init opens its
	 * connection and closes it in its finally block.
	 */
	private GroupScopeHierBuilderDAO dao = new GroupScopeHierBuilderDAO(logger);
	/**
	 * Starts as an empty placeholder; init replaces it with the row reloaded by checkID, and the
	 * catch block writes state, trace and elapsed time back into it.
	 */
	private Hierarchy hierarchy = new Hierarchy();
	private Long hierarchyId;
	private Long dispatcherId;
	/**
	 * Epoch milliseconds taken from the "endDate" property. It is stamped into every packet, and
	 * on failure it becomes the hierarchy's last execution date and the start time that diffTime
	 * measures from.
	 */
	private Long lastExecutionDate;
	/**
	 * A FIFO that init fills and getNextPacket drains. exit() replaces it with an empty list, so a
	 * run that is no longer the owner hands out nothing.
	 */
	public Queue<GroupPacket> queue = new LinkedList<GroupPacket>();
	/**
	 * Holds the single packet that init adds at the end, with an empty list, no column name and
	 * its last boolean true; it is returned unchanged by getDependencyPackages.
	 */
	private List<Packet> packagesFor2ndCicle = new ArrayList<Packet>();

	
	/**
	 * Matches the keys case-insensitively and parses each value as a Long, so a non-numeric value
	 * throws NumberFormatException. The loop stops once all three keys are seen, so a repeat after
	 * that point is ignored, while a repeat before it overwrites the earlier value. A missing key
	 * leaves its field null.
	 */
	public void setJobProperties(List<JobProperty> jobProperties) {
		boolean idH = false;
		boolean idD = false;
		boolean endD = false;
		for (JobProperty jobProperty : jobProperties) {
			String key = jobProperty.getName();
			if (key.equalsIgnoreCase("idHier")) {
				this.hierarchyId = Long.valueOf(jobProperty.getValue());
				idH = true;
			} else if (key.equalsIgnoreCase("idDisp")) {
				this.dispatcherId = Long.valueOf(jobProperty.getValue());
				idD = true;
			} else if (key.equalsIgnoreCase("endDate")) {
				this.lastExecutionDate = Long.valueOf(jobProperty.getValue());
				endD = true;
			}
			if (idH && idD && endD) {
				break;
			}
		}

	}

	@Override
	public void init(List<JobProperty> properties, String realm) {
		// Used as a stopwatch: each phase's log line reports the milliseconds since the last
		// reset, and the clock is reset after it.
		long time = System.currentTimeMillis();
		try {
			// The connection must be open before exit() runs, since exit() reads the hierarchy
			// through it.
			dao.setConnection(true, Global.getDBUser(realm), "HierarchyADispatcher", "HierarchyADispatcher", IdeasApplications.ACCESSGOVERNANCECORE);
			// If another dispatcher already owns the hierarchy, return before anything is written;
			// the finally block still closes the connection.
			if(exit()) {
				return;
			}
			//Setting Hierarchy Running State
			this.hierarchy.setId(hierarchyId);
			this.hierarchy = (Hierarchy) dao.getCntSQL().cmdHome.checkID(hierarchy, true);
			dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
			// The commit happens only while this dispatcher still owns the hierarchy; otherwise
			// the save is rolled back and init stops.
			if(!this.commit()) {
				return;
			}
			
			logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") set running;millis;"+(System.currentTimeMillis()-time));
			time = System.currentTimeMillis();
			
			// Looks up the external mapping whose label equals the hierarchy's column name, using
			// the repository built with 1. Exactly one match is required, and its name becomes the
			// user_erc column used in every query below.
			Externalmapping externalMapping = new Externalmapping();
			externalMapping.setRepository(new Repository(1, null));
			externalMapping.setLabel(hierarchy.getColumnName());
			List<?> externalMappings = dao.getCntSQL().cmdHome.findByCriteria(externalMapping);
			// if no mapping --> error
			if (externalMappings == null || externalMappings.isEmpty()) {
				logger.error("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") is built on a no longer existing column");
				throw new Exception("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") is built on a no longer existing column");
			} else {
				if(externalMappings.size()>1) {
					logger.error("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") is built on a column present more that 1 time");
					throw new Exception("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") is built on a column present more that 1 time");
				}
				externalMapping = (Externalmapping)externalMappings.get(0);
			}
			if(externalMapping==null || externalMapping.getName() == null || "".equals(externalMapping.getName())) {
				logger.error("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") is built on a column without name");
				throw new Exception("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") is built on a column without name");
			}
			String columnName = externalMapping.getName();
			
			// A null type code, or one that HierarchyValue does not recognise, throws and so ends
			// in the error handling of the catch block.
			HierarchyValue hValue = null;
			if(hierarchy.getType() != null) {
				hValue = HierarchyValue.get(hierarchy.getType().intValue());	
				if(hValue == null) {
					logger.error("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") has invalid Hierarchy Type: " + hierarchy.getType());
					throw new Exception("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") has invalid Hierarchy Type: " + hierarchy.getType());
				}
			}
			else {
				logger.error("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") has no Type");
				throw new Exception("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") has no Type");
			}
			
			String separator = hierarchy.getSeparator();
			logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") columnName=" + columnName + ";millis;"+(System.currentTimeMillis()-time));
			time = System.currentTimeMillis();

			// Counts the items queued: for SINGLE and MULTI these are group-person rows, and for
			// HIERARCHY they are distinct column values.
			int groups = 0;
			switch (hValue) {
			case SINGLE:
				// Employments are deleted before group_person rows because the employment delete
				// finds its targets through those group_person rows. Each delete is committed on
				// its own, and each commit checks ownership again.
				int deletedEmploymentSingle = this.delete(this.getQueryRemoveEmploymentSimple(hierarchy.getId(), columnName, dao));
				if(!this.commit()) {
					return;
				}
				logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") DELETE EMPLOYMENTS;millis;" + (System.currentTimeMillis() - time) + ";elements;" + deletedEmploymentSingle);
				time = System.currentTimeMillis();
				
				int deletedGroupPersonSingle = this.delete(this.getQueryRemoveSimple(hierarchy.getId(), columnName, dao));
				if(!this.commit()) {
					return;
				}
				logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") DELETE GROUP_PERSON;millis;" + (System.currentTimeMillis() - time) + ";elements;" + deletedGroupPersonSingle);
				time = System.currentTimeMillis();

				// Queues only links that are missing, where the lowercased column value equals the
				// group name exactly.
				groups = this.createPackets(this.getAddQueryEqual(columnName, hierarchy.getId(), dao));
				break;
			case MULTI:
				if(separator == null || "".equals(separator)) {
					throw new Exception("Hierarchy: " + hierarchy.getName() + " is MULTI Type but the separator is not present");
				}
				// the separator is embedded in SQL string literals
				separator = separator.replace("'", "''");
				// Same order as SINGLE (employments first, then group_person), but a row counts as
				// still valid if any of four patterns matches.
				int deletedEmploymentMulti = this.delete(this.getQueryRemoveEmploymentMulti(hierarchy.getId(),columnName, separator,dao));
				if(!this.commit()) {
					return;
				}
				logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") DELETE EMPLOYMENTS;millis;" + (System.currentTimeMillis() - time) + ";elements;" + deletedEmploymentMulti);
				time = System.currentTimeMillis();

				int deletedGroupPersonMulti = this.delete(this.getQueryRemoveMulti(hierarchy.getId(),columnName, separator, dao));
				if(!this.commit()) {
					return;
				}
				logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") DELETE GROUP_PERSON;millis;" + (System.currentTimeMillis() - time) + ";elements;" + deletedGroupPersonMulti);
				time = System.currentTimeMillis();
				
				// The HashSet merges the four query results, so a triple matched by more than one
				// pattern is queued once. With separator "/", the value "A/B/C" links to group "A"
				// through starts-with, to "C" through ends-with and to "B" through contains.
				HashSet<String> groupPersons = new HashSet<String>();
				ArrayList<String> calculateGroupPerson = this.calculateGroupPerson(this.getAddQueryEqual(columnName, hierarchy.getId(), dao));
				groupPersons.addAll(calculateGroupPerson);
				logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") CALCULATE GROUP_PERSON EQUAL;millis;" + (System.currentTimeMillis() - time) + ";elements;" + calculateGroupPerson.size());
				time = System.currentTimeMillis();
				
				calculateGroupPerson = this.calculateGroupPerson(this.getAddQueryStartsWith(columnName, hierarchy.getId(), separator, dao));
				groupPersons.addAll(calculateGroupPerson);
				logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") CALCULATE GROUP_PERSON STARTSWITH;millis;" + (System.currentTimeMillis() - time) + ";elements;" + calculateGroupPerson.size());
				time = System.currentTimeMillis();
				
				calculateGroupPerson = this.calculateGroupPerson(this.getAddQueryEndsWith(columnName, hierarchy.getId(), separator, dao));
				groupPersons.addAll(calculateGroupPerson);
				logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") CALCULATE GROUP_PERSON ENDSWITH;millis;" + (System.currentTimeMillis() - time) + ";elements;" + calculateGroupPerson.size());
				time = System.currentTimeMillis();
				
				calculateGroupPerson = this.calculateGroupPerson(this.getAddQueryContains(columnName, hierarchy.getId(), separator, dao));
				groupPersons.addAll(calculateGroupPerson);
				logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") CALCULATE GROUP_PERSON CONTAINS;millis;" + (System.currentTimeMillis() - time) + ";elements;" + calculateGroupPerson.size());
				time = System.currentTimeMillis();				
				
				groups = this.createPackets(groupPersons);
				break;
			case HIERARCHY:
				// HIERARCHY mode collects the distinct column values of users who have a person
				// row. Its packets carry these strings plus the column name rather than
				// group-person triples.
				String sqlH = "select distinct ue."+columnName+" from "+dao.getCntSQL().dbUser+".USER_ERC ue, "+dao.getCntSQL().dbUser+".PERSON p WHERE p.user_erc = ue.id";
				SQLQuery query = dao.getCntSQL().cmdHome.getSession().createSQLQuery(sqlH);
				int packetSize = 500;
				Paging paging = new Paging(10000);
				List<String> listGroups = new ArrayList<String>();
				do {
					paging.incrementPage();
					// findGenericQuery returns the updated Paging as the first element, followed
					// by the rows. It is removed before the rows are read and decides whether
					// another page of 10000 is fetched.
					List<?> result = dao.getCntSQL().cmdHome.findGenericQuery(query, paging);					
					paging = (Paging) result.remove(0);
					for (Object obj : result) {
						String attributeValue = null;
						// A row arrives either as a String or as a two-element array; for Oracle
						// the value is taken from index 0 and for other databases from index 1.
						if(obj instanceof String)
							attributeValue = (String)obj;
						else if(obj instanceof Object[] && ((Object[])obj).length==2){
							if(Global.isDBType(DBType.ORACLE))
								attributeValue = (String)((Object[])obj)[0];
							else
								attributeValue = (String)((Object[])obj)[1];								
						}
						// Null and empty values are skipped and are not counted in groups.
						if (attributeValue != null && attributeValue instanceof String && !"".equals(attributeValue)) {	
							groups++;
							listGroups.add(attributeValue);
							// Every 500th value flushes a copy of the batch. For example, 1201
							// values give packets of 500 and 500 here, and the remaining 201 are
							// queued after the loop.
							if (groups % packetSize == 0) {
								queue.add(new GroupPacket(new ArrayList<String>(listGroups), hierarchyId, dispatcherId, lastExecutionDate, columnName, false, false));
								listGroups = new ArrayList<String>();
							}

						}
					}					

				} while (paging.hasMorePage());
				if(!listGroups.isEmpty()) {
					queue.add(new GroupPacket(new ArrayList<String>(listGroups), hierarchyId, dispatcherId, lastExecutionDate, columnName, false, false));
				}				
				break;
			default:
				break;
			}
			
			// Built after the main packets on every type path, including the default case, which
			// queues nothing.
			this.packagesFor2ndCicle.add(new GroupPacket(new ArrayList<String>(), hierarchyId.longValue(), dispatcherId.longValue(), lastExecutionDate.longValue(), null, false, true));
			
			// Ownership may have changed while the packets were built; in that case exit() empties
			// the queue and this packet list, so nothing is dispatched.
			if(exit()) {
				return;
			}
			logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") HIER " + hValue.name() + ";millis;"+(System.currentTimeMillis()-time) + ";elements;" + groups + ";packets;" + queue.size());
		
			
		} catch (Exception e) {
			// The rollback undoes any uncommitted delete. Status is written only if this
			// dispatcher is still the owner, and clearing the dispatcher id releases the
			// hierarchy.
			logger.error(e.toString(), e);			
			dao.rollback(false);
			try {
				if(!this.exit()) {
					this.hierarchy.setLastExecutionDate(new Date(lastExecutionDate));
					this.hierarchy.setDispatcherId(null);
					// The four plain states become ERROR and the four dedicated states become
					// ERROR_DEDICATED. An unknown state maps to OTHER, which leaves the stored
					// state unchanged.
					HierarchyStatus hierStatus = HierarchyStatus.get(hierarchy.getState());
					if(hierStatus == null) {
						hierStatus = HierarchyStatus.OTHER;
					}
					switch (hierStatus) {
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
					// attr4 receives the elapsed time since lastExecutionDate in dd:hh:mm:ss form,
					// and trace receives the exception message.
					hierarchy.setAttr4(diffTime(new Date(lastExecutionDate), new Date()));
					hierarchy.setTrace(e.getMessage());
					dao.getCntSQL().cmdHome.saveORupdate(hierarchy);
				}
			} catch(Exception e1) {
				logger.error(e1.toString(), e1);				
			}
		} finally { 
			try {
				// Runs on every exit path, including the early returns after a failed commit or an
				// exit() check.
				dao.closeConnection();
			} catch (BackendException e) {
				logger.error(e.toString(), e);			
			}
		}
		
	}

	@Override
	public int getTotalPacket() {
		// One more than the queued packets, counting the dependency packet held in
		// packagesFor2ndCicle.
		return queue.size() + 1;
	}

	@Override
	public Packet getNextPacket() {
		// An empty queue makes remove() throw, which is turned into a null return meaning there
		// are no more packets.
		GroupPacket packet = null;
		try {
			packet = queue.remove();
		} catch (NoSuchElementException e) {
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
		return HierarchyMicroJob.class.getName();
	}

	@Override
	public void end(List<JobProperty> jobProperties) {
	}
	
	@Override
	public List<Packet> getDependencyPackages() {
		return packagesFor2ndCicle;
	}
	
	/**
	 * Runs the query page by page and turns each row into a "person;group;hier" string. When the
	 * first column is a BigDecimal the ids are at indexes 0 to 2; when it is a BigInteger they are
	 * shifted to indexes 1 to 3. For example, the row [5, 12, 3] gives "5;12;3".
	 */
	private ArrayList<String> calculateGroupPerson(String query) throws Exception {
		SQLQuery sqlQuery = dao.getCntSQL().cmdHome.getSession().createSQLQuery(query);
		Paging paging = new Paging(10000);
		ArrayList<String> groupPersonsIds = new ArrayList<String>();
		do {
			paging.incrementPage();
			List<?> result = dao.getCntSQL().cmdHome.findGenericQuery(sqlQuery, paging);					
			paging = (Paging) result.remove(0);
			BigDecimal first = null, second = null, third = null;
			for (Object[] obj : (List<Object[]>)result) {
				first = null; third = null; second = null;
				if(obj[0] instanceof BigDecimal){
					first = (BigDecimal) obj[0];
					second = (BigDecimal) obj[1];
					third = (BigDecimal) obj[2];
				}
				else if(obj[0] instanceof BigInteger){
					first = (BigDecimal) obj[1];
					second = (BigDecimal) obj[2];
					third = (BigDecimal) obj[3];
				}
								
				groupPersonsIds.add(""+first.longValue()+";"+second.longValue()+";"+third.longValue());						
			}	
		} while(paging.hasMorePage());
		return groupPersonsIds;
	}
	
	/**
	 * Decodes the rows the same way as calculateGroupPerson but builds GroupPersonForHier objects
	 * directly and queues them in packets of 500. It returns the number of rows; 1000 rows give
	 * exactly two full packets, and the final flush has nothing left to add.
	 */
	private int createPackets(String query) throws Exception {
		SQLQuery sqlQuery = dao.getCntSQL().cmdHome.getSession().createSQLQuery(query);
		int groupPersons = 0;
		int packetSize = 500;
		Paging paging = new Paging(10000);
		List<GroupPersonForHier> listGroupPersons = new ArrayList<GroupPersonForHier>();
		do {
			paging.incrementPage();
			List<?> result = dao.getCntSQL().cmdHome.findGenericQuery(sqlQuery, paging);					
			paging = (Paging) result.remove(0);
			BigDecimal first = null, second = null, third = null;
			for (Object[] obj : (List<Object[]>)result) {
				groupPersons++;
				first = null; third = null; second = null;
				if(obj[0] instanceof BigDecimal){
					first = (BigDecimal) obj[0];
					second = (BigDecimal) obj[1];
					third = (BigDecimal) obj[2];
				}
				else if(obj[0] instanceof BigInteger){
					first = (BigDecimal) obj[1];
					second = (BigDecimal) obj[2];
					third = (BigDecimal) obj[3];
				}				
				listGroupPersons.add(new GroupPersonForHier(first.longValue(), second.longValue(), third.longValue()));
				if(groupPersons % packetSize == 0) {
					queue.add(new GroupPacket(new ArrayList<GroupPersonForHier>(listGroupPersons), hierarchyId, dispatcherId, lastExecutionDate, null, false, false));
					listGroupPersons = new ArrayList<GroupPersonForHier>();
				}
			}
		} while(paging.hasMorePage());
		
		if(!listGroupPersons.isEmpty()) {
			queue.add(new GroupPacket(new ArrayList<GroupPersonForHier>(listGroupPersons), hierarchyId, dispatcherId, lastExecutionDate, null, false, false));
		}
		
		return groupPersons;
	}
	
	/**
	 * Parses each "person;group;hier" string back into three longs. HashSet iteration order is
	 * unspecified, so which triples share a packet can change from run to run. It returns the
	 * number of distinct triples.
	 */
	private int createPackets(HashSet<String> groupPersonsIds) throws Exception {
		int groupPersons = 0;
		int packetSize = 500;
		List<GroupPersonForHier> listGroupPersons = new ArrayList<GroupPersonForHier>();
		for (String groupPerson : groupPersonsIds) {
			groupPersons++;
			String[] values = this.splitUsingTokenizer(groupPerson, ";");
			listGroupPersons.add(new GroupPersonForHier(new Long(values[0]).longValue(), new Long(values[1]).longValue(), new Long(values[2]).longValue()));
			if(groupPersons % packetSize == 0) {
				queue.add(new GroupPacket(new ArrayList<GroupPersonForHier>(listGroupPersons), hierarchyId, dispatcherId, lastExecutionDate, null, false, false));
				listGroupPersons = new ArrayList<GroupPersonForHier>();
			}
		}	
		if(!listGroupPersons.isEmpty()) {
			queue.add(new GroupPacket(new ArrayList<GroupPersonForHier>(listGroupPersons), hierarchyId, dispatcherId, lastExecutionDate, null, false, false));
		}		
		
		return groupPersons;
	}
	

	/**
	 * StringTokenizer treats runs of delimiters as one and drops empty tokens, so "5;;3" yields
	 * two tokens and not three. The subject length is used only as the list's starting capacity.
	 */
	private  String[] splitUsingTokenizer(String subject, String delimiters) {
	    StringTokenizer tokenizer = new StringTokenizer(subject, delimiters);
	    ArrayList<String> tokens = new ArrayList<String>(subject.length());

	    while (tokenizer.hasMoreTokens()) {
	        tokens.add(tokenizer.nextToken());
	    }

	    return tokens.toArray(new String[0]);
	}
	
	
	/**
	 * Selects (person, group, hierarchy) triples for this hierarchy where the lowercased user_erc
	 * column equals the group name. It leaves out pairs that already have a group_person row and
	 * orders by person id, newest first. Every query builder passes its SQL through
	 * turkishLowerCase before returning it.
	 */
	private String getAddQueryEqual(String column, Long hier, GroupScopeHierBuilderDAO dao) {
		String sql = "select p.id person_id, g.id ou_id, g.hierarchy hier_id from " + dao.getCntSQL().dbUser + 
				".person p, " + dao.getCntSQL().dbUser + 
				".user_erc ue, " + dao.getCntSQL().dbUser + 
				".organizational_unit g where p.user_erc = ue.id and lower(ue." + column + ") = lower(g.name) and g.hierarchy = " + hier.toString() + " and not exists (select 1 from " + dao.getCntSQL().dbUser + ".group_person gp where gp.organizational_unit = g.id and gp.hierarchy = " + hier.toString() + " and gp.person = p.id) order by p.id desc";
		sql = SpecificDBQueriesResolution.turkishLowerCase(sql);
		return sql;
	}
	
	/**
	 * Matches a value that begins with the group name followed by the separator. With separator
	 * "/", the group "Sales" matches "sales/emea" but not "salesforce".
	 */
	private String getAddQueryStartsWith(String column, Long hier, String separator, GroupScopeHierBuilderDAO dao) {
		String sql = "select p.id person_id, g.id ou_id, g.hierarchy hier_id from " + dao.getCntSQL().dbUser + 
				".person p, " + dao.getCntSQL().dbUser + 
				".user_erc ue, " + dao.getCntSQL().dbUser + 
				".organizational_unit g where p.user_erc = ue.id and lower(ue." + column + ") like lower(g.name || '" + separator + "%') and g.hierarchy = " + hier.toString() + " and not exists (select 1 from " + dao.getCntSQL().dbUser + ".group_person gp where gp.organizational_unit = g.id and gp.hierarchy = " + hier.toString() + " and gp.person = p.id) order by p.id desc";
		sql = SpecificDBQueriesResolution.turkishLowerCase(sql);
		return sql;
	}
	
	/**
	 * Matches a value that ends with the separator followed by the group name, such as
	 * "emea/sales" for the group "Sales".
	 */
	private String getAddQueryEndsWith(String column, Long hier, String separator, GroupScopeHierBuilderDAO dao) {
		String sql = "select p.id person_id, g.id ou_id, g.hierarchy hier_id from " + dao.getCntSQL().dbUser + 
				".person p, " + dao.getCntSQL().dbUser + 
				".user_erc ue, " + dao.getCntSQL().dbUser + 
				".organizational_unit g where p.user_erc = ue.id and lower(ue." + column + ") like lower('%" + separator + "' || g.name) and g.hierarchy = " + hier.toString() + " and not exists (select 1 from " + dao.getCntSQL().dbUser + ".group_person gp where gp.organizational_unit = g.id and gp.hierarchy = " + hier.toString() + " and gp.person = p.id) order by p.id desc";
		sql = SpecificDBQueriesResolution.turkishLowerCase(sql);
		return sql;
	}
	
	/**
	 * Matches the group name as a middle segment enclosed by separators, such as "x/sales/y".
	 * Together with equality, starts-with and ends-with, this covers the name standing as a whole
	 * segment in any position.
	 */
	private String getAddQueryContains(String column, Long hier, String separator, GroupScopeHierBuilderDAO dao) {
		String sql = "select p.id person_id, g.id ou_id, g.hierarchy hier_id from " + dao.getCntSQL().dbUser + 
				".person p, " + dao.getCntSQL().dbUser + 
				".user_erc ue, " + dao.getCntSQL().dbUser + 
				".organizational_unit g where p.user_erc = ue.id and lower(ue." + column + ") like lower('%" + separator + "' || g.name || '" + separator + "%') and g.hierarchy = " + hier.toString() + " and not exists (select 1 from " + dao.getCntSQL().dbUser + ".group_person gp where gp.organizational_unit = g.id and gp.hierarchy = " + hier.toString() + " and gp.person = p.id) order by p.id desc";
		sql = SpecificDBQueriesResolution.turkishLowerCase(sql);
		return sql;
	}
	
	
	
	
	/**
	 * Runs the statement on the DAO's JDBC connection and returns the number of affected rows. It
	 * does not commit; the caller's commit() decides between commit and rollback.
	 */
	private int delete(String query) throws Exception {			
		PreparedStatement ps = dao.getCntSQL().getConnection().prepareStatement(query);
		int deleted = ps.executeUpdate();
		ps.close();
		return deleted;
	}
	
	
	/**
	 * Deletes this hierarchy's employments whose person and job unit rest on a group_person row
	 * whose group name no longer equals the person's column value. It must run before
	 * getQueryRemoveSimple removes those group_person rows.
	 */
	private String getQueryRemoveEmploymentSimple(Long hier, String nameAttr, GroupScopeHierBuilderDAO dao) {
		String sql = "delete from " + dao.getCntSQL().dbUser + ".employment e where e.hierarchy = " + hier.toString() + " and exists (select 1 from " + dao.getCntSQL().dbUser + ".job_unit ju, " + dao.getCntSQL().dbUser + ".group_person gp where ju.hierarchy = " + hier.toString() + " and gp.hierarchy = " + hier.toString() + " and ju.id = e.job_unit and gp.person = e.person and gp.organizational_unit = ju.organizational_unit and not exists (select 1 from " + dao.getCntSQL().dbUser + ".person p, " + dao.getCntSQL().dbUser + ".user_erc ue, " + dao.getCntSQL().dbUser + ".organizational_unit g where g.hierarchy = " + hier.toString() + " and p.id = gp.person and g.id = gp.organizational_unit and p.user_erc = ue.id and lower(ue." + nameAttr + ") = lower(g.name)))";
		sql = SpecificDBQueriesResolution.turkishLowerCase(sql);
		return sql;
	}

	/**
	 * Deletes this hierarchy's group_person rows whose person's column value no longer equals the
	 * linked group's name, ignoring case.
	 */
	private String getQueryRemoveSimple(Long hier, String nameAttr, GroupScopeHierBuilderDAO dao) {
		String sql = "delete from " + dao.getCntSQL().dbUser + ".group_person gp where gp.hierarchy = " + hier.toString() + " and not exists (select 1 from " + dao.getCntSQL().dbUser + ".person p, " + dao.getCntSQL().dbUser + ".user_erc ue, " + dao.getCntSQL().dbUser + ".organizational_unit g where g.hierarchy = " + hier.toString() + " and p.id = gp.person and g.id = gp.organizational_unit and p.user_erc = ue.id and lower(ue." + nameAttr + ") = lower(g.name))";
		sql = SpecificDBQueriesResolution.turkishLowerCase(sql);
		return sql;
	}
	
	/**
	 * Same employment delete as the SINGLE version, but a link is kept when any of the four
	 * patterns (equal, starts-with, ends-with, contains) still matches.
	 */
	private String getQueryRemoveEmploymentMulti(Long hier, String nameAttr, String separator, GroupScopeHierBuilderDAO dao) {
		String sql = "delete from " + dao.getCntSQL().dbUser + ".employment e where e.hierarchy = " + hier.toString() + " and exists (select 1 from " + dao.getCntSQL().dbUser + ".job_unit ju, " + dao.getCntSQL().dbUser + ".group_person gp where ju.hierarchy = " + hier.toString() + " and gp.hierarchy = " + hier.toString() + " and ju.id = e.job_unit and gp.person = e.person and gp.organizational_unit = ju.organizational_unit and not exists (select 1 from " + dao.getCntSQL().dbUser + ".person p, " + dao.getCntSQL().dbUser + ".user_erc ue, " + dao.getCntSQL().dbUser + ".organizational_unit g where g.hierarchy = " + hier.toString() + " and p.id = gp.person and g.id = gp.organizational_unit and p.user_erc = ue.id and ((lower(ue." + nameAttr + ") = lower(g.name)) or (lower(ue." + nameAttr + ") like lower(g.name||'" + separator + "%')) or (lower(ue." + nameAttr + ") like lower('%" + separator + "'||g.name)) or (lower(ue." + nameAttr + ") like lower('%" + separator + "' || g.name || '" + separator + "%')))))";
		sql = SpecificDBQueriesResolution.turkishLowerCase(sql);
		return sql;
	}
	
	/**
	 * Deletes group_person rows that match none of the four patterns used to add them, so the add
	 * and delete rules stay consistent.
	 */
	private String getQueryRemoveMulti(Long hier, String nameAttr, String separator, GroupScopeHierBuilderDAO dao) {
		String sql = "delete from " + dao.getCntSQL().dbUser + ".group_person gp where gp.hierarchy = " + hier.toString() + " and not exists (select 1 from " + dao.getCntSQL().dbUser + ".person p, " + dao.getCntSQL().dbUser + ".user_erc ue, " + dao.getCntSQL().dbUser + ".organizational_unit g where g.hierarchy = " + hier.toString() + " and p.id = gp.person and g.id = gp.organizational_unit and p.user_erc = ue.id and ((lower(ue." + nameAttr + ") = lower(g.name)) or (lower(ue." + nameAttr + ") like lower(g.name||'" + separator + "%')) or (lower(ue." + nameAttr + ") like lower('%" + separator + "'||g.name)) or (lower(ue." + nameAttr + ") like lower('%" + separator + "' || g.name || '" + separator + "%'))))";
		sql = SpecificDBQueriesResolution.turkishLowerCase(sql);
		return sql;
	}
	
	/**
	 * Commits only while this dispatcher still owns the hierarchy; otherwise it rolls back and
	 * returns false, and every caller then returns at once.
	 */
	private boolean commit() throws Exception {
		if(!this.exit()) {
			dao.commit();	
			return true;
		} else {
			dao.rollback(false);
			return false;
		}
	}
	
	/**
	 * Reads the hierarchy fresh from the database on every call. Ownership is lost when the stored
	 * dispatcher id is null or differs from this one, and as a side effect the queue and
	 * dependency list are emptied.
	 */
	private boolean exit() throws Exception {	
		Hierarchy h = new Hierarchy();
		h.setId(hierarchyId);
		h = (Hierarchy) dao.getCntSQL().cmdHome.checkID(h, true);
		if (h.getDispatcherId()==null || !h.getDispatcherId().equals(dispatcherId)) {
			this.queue = new LinkedList<GroupPacket>();
			this.packagesFor2ndCicle = new ArrayList<Packet>();
			logger.info("Hierarchy " + hierarchy.getName() + " (hierarchyId=" + hierarchyId + ", dispatcherId=" + dispatcherId + ") HierarchyADispatcher exit");
			return true;
		}
		return false;
	}
	
	/**
	 * Formats the elapsed time as dd:hh:mm:ss, padding each part to at least two digits; days are
	 * not capped. For example, 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, giving
	 * "01:01:01:01". Any Throwable yields an empty string.
	 */
	private String diffTime(Date startDate, Date endDate) {
		try {
		    if(endDate.equals(null) || startDate.equals(null)) {
		        return "";
		    }
		    long millisDiff = endDate.getTime() - startDate.getTime();
		    int seconds = (int) ((millisDiff/1000) % 60);
		    int minutes = (int) ((millisDiff/(1000*60)) % 60);
		    int hours = (int) ((millisDiff/(1000*60*60)) % 24);
		    int days = (int) (millisDiff/(1000*60*60*24));		    
		    
			String dd = "" + days;
			String hh = "" + hours;
			String mm = "" + minutes;
			String ss = "" + seconds;
			
			dd = dd.length() == 1 ? "0" + dd : dd;
			hh = hh.length() == 1 ? "0" + hh : hh;
			mm = mm.length() == 1 ? "0" + mm : mm;
			ss = ss.length() == 1 ? "0" + ss : ss;
			
			return dd + ":" + hh+ ":" + mm + ":" + ss;
		    
		 
		}catch(Throwable t) {
			return "";		
		}
	}
}
