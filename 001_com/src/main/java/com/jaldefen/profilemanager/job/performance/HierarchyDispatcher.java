/*
 * Plans one hierarchy-building run by filling a FIFO queue of HierarchyPackets, named for
 * HierMicroEngine through getEngineJobClassName. A call to setJobProperties switches on polling
 * mode and picks a single hierarchy to build. init then loads that hierarchy or all of them and
 * drops those isBuildAllowed rejects. For each remaining hierarchy it maps the column to a
 * USER_ERC attribute and splits the work either by distinct attribute values or by pages of user
 * ids. getNextPacket drains the queue, and getDependencyPackages yields one final packet holding
 * the whole hierarchy list, which HierMicroEngine uses to finalize every hierarchy.
 */
package com.jaldefen.profilemanager.job.performance;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.performance.ADispatcher;
import com.jaldefen.job.performance.Packet;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.dao.scope.HierarchyBuilder;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Repository;
import com.jaldefen.profilemanager.common.enumerations.HierarchyBehaviuor;
import com.jaldefen.profilemanager.common.enumerations.HierarchyConfType;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;

import org.hibernate.SQLQuery;

/**
 * Dispatcher that builds group scope hierarchies by queueing {@link HierarchyPacket}s for {@link HierMicroEngine}.
 * 
 * @see com.jaldefen.job.performance.ADispatcher
 */
public class HierarchyDispatcher extends ADispatcher {
	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Labs\n5725-T18\n(C)Copyright Northwind Labs 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

	public static String GROUP_SCOPE_NAME = "GROUP_SCOPE_NAME";
	private String hierarchyName = null;

	/**
	 * Becomes true only when setJobProperties runs; in that mode init requires a hierarchy name.
	 */
	private boolean isPolling = false;
	private List<Hierarchy> hierarchyList;
	private Date timestamp;

	/**
	 * @see com.jaldefen.job.performance.ADispatcher#setJobProperties(List)
	 */
	public void setJobProperties(List<JobProperty> list) {
		// Polling mode is switched on whenever this method is called, even if no matching property
		// is found.
		this.isPolling = true;

		Iterator<JobProperty> it = list.iterator();
		while (it.hasNext()) {
			JobProperty jP = it.next();
			String key = jP.getName();
			String value = jP.getValue();
			// The key comparison ignores case, and the first match wins.
			if (key.equalsIgnoreCase(GROUP_SCOPE_NAME)) {
				this.hierarchyName = value;
				break;
			}
		}
	}

	/**
	 * Performs all needed preprocessing
	 * 
	 * @see com.jaldefen.job.performance.ADispatcher#init(List, String)
	 */
	public void init(List<JobProperty> list, String realmName) {

		// The run's shared identifier: every packet carries it, and HierMicroEngine uses it as the
		// date for building and clearing.
		this.timestamp = Calendar.getInstance().getTime();

		HierarchyBuilder dao = new HierarchyBuilder(this.logger);

		try {
			this.dbUser = Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE, realmName);
			dao.setConnection(true, this.dbUser, "GroupScopeHierJob", System.currentTimeMillis() + "", IdeasApplications.ACCESSGOVERNANCECORE);


			if (this.isPolling) {
				this.logger.debug("polling mode");
				if (this.hierarchyName == null) {
					// In polling mode a missing hierarchy name aborts init, and the job ends in
					// error (PollingJob writes the state).
					throw new Exception("'" + GROUP_SCOPE_NAME + "' is required field");
				}
			}

			List<Hierarchy> hierarchyListTmp = new ArrayList<Hierarchy>();
			Hierarchy hierarchyTmp;
			if (this.hierarchyName != null) {
				hierarchyTmp = new Hierarchy();
				hierarchyTmp.setName(this.hierarchyName);
				// The name-only bean is replaced by whatever checkID returns for it.
				hierarchyTmp = (Hierarchy) dao.getCntSQL().cmdHome.checkID(hierarchyTmp, true);
				hierarchyListTmp.add(hierarchyTmp);
			} else {
				// An empty criteria bean selects every hierarchy.
				hierarchyListTmp = dao.getCntSQL().cmdHome.findByCriteria(new Hierarchy());
			}

			boolean canBeBuild;

			this.hierarchyList = new ArrayList<Hierarchy>();

			for (Hierarchy tmp : hierarchyListTmp) {

				canBeBuild = isBuildAllowed(tmp);

				if (canBeBuild) {
					// Kept hierarchies have their last execution date reset; HierMicroEngine sets
					// it again when it finalizes them.
					tmp.setLastExecutionDate(null);
					this.hierarchyList.add(tmp);
				}
			}

			this.logger.debug("Number hierarchies to be processed: " + this.hierarchyList.size());

			List<Object> attributeValues = new ArrayList<Object>();
			String attribute;
			String columnName;
			int totNodes;
			Externalmapping eM;
			Repository rep;
			SQLQuery q;
			String sqlH;
			int applicableUsers;
			List<?> listEM;

			for (Hierarchy hierarchy : this.hierarchyList) { 
				attributeValues = new ArrayList<Object>();

				columnName = hierarchy.getColumnName();
				attribute = "";
				int confTypeValue = hierarchy.getConfType();
				HierarchyConfType confType = HierarchyConfType.get(confTypeValue);

				totNodes = 0;
				eM = new Externalmapping();
				rep = new Repository();
				// The mapping is looked up in repository 1, with the hierarchy's column name as
				// the label. Without a match the hierarchy gets no packets, but it stays in
				// hierarchyList.
				rep.setId(1L);
				eM.setRepository(rep);
				eM.setLabel(columnName);

				listEM = dao.getCntSQL().cmdHome.findByCriteria(eM);
				if (listEM != null && !listEM.isEmpty()) {

					eM = (Externalmapping) listEM.get(0);

					// Distinct values of the mapped column. SQL DISTINCT also returns NULL as one
					// value, so totNodes can count it while the per-value loop below skips it.
					sqlH = "select distinct " + eM.getName() + " from " + this.dbUser + ".USER_ERC ue";
					q = dao.getCntSQL().cmdHome.getSession().createSQLQuery(sqlH);
					attributeValues = q.list();
					attribute = eM.getName();
					totNodes = attributeValues.size();
				} else {
					continue;
				}

				// NULLIF turns empty strings into NULL, so only persons whose attribute is neither
				// null nor empty are selected; sql feeds the user paging and sql1 counts the same
				// rows.
				String sql = "select p.id from " + this.dbUser + ".USER_ERC ue, " + this.dbUser + ".PERSON p WHERE p.user_erc = ue.id and NULLIF(ue."
						+ attribute + ", '') is not NULL";
				String sql1 = "select count(p.id) from " + this.dbUser + ".USER_ERC ue, " + this.dbUser + ".PERSON p WHERE p.user_erc = ue.id and NULLIF(ue."
						+ attribute + ", '') is not NULL";

				SQLQuery q1 = dao.getCntSQL().cmdHome.getSession().createSQLQuery(sql1);
				Object obj = q1.uniqueResult();

				// Depending on the driver the count comes back as a BigInteger or an Integer; both
				// become an int.
				if (obj instanceof BigInteger) {
					applicableUsers = ((BigInteger) obj).intValue();
				} else {
					applicableUsers = (Integer) obj;
				}

				// eM is the mapping found above, so the column name is set here.
				attribute = eM.getName();

				sqlH = "select distinct " + eM.getName() + " from " + this.dbUser + ".USER_ERC ue";
				q = dao.getCntSQL().cmdHome.getSession().createSQLQuery(sqlH);
				attributeValues = q.list();

				// Users per distinct value, e.g. 3000 users over 1500 values gives 2.0. With
				// totNodes 0 the result is Infinity or NaN, but 0 already passes the first test
				// below.
				float applicableUserRatio = (float) applicableUsers / totNodes;
				// Page counts are only logged: 1201 users at 500 per page gives ceil(2.402) = 3.
				double numOfUserPages = Math.ceil(applicableUsers / new Float(PAGE_SIZE));
				double numOfNodePages = Math.ceil((attributeValues.size() / new Float(PAGE_SIZE)));

				this.logger.info("HierarchyDispatcher:init(): \n\tapplicableUsers: " + applicableUsers + "\n\ttotNodes: " + totNodes
						+ "\n\tapplicableUserRatio: " + applicableUserRatio + "\n\tnumOfUserPages: " + numOfUserPages + "\n\tnumOfNodePages: " + numOfNodePages);

				// The work is split by attribute values when there are at most 10000 of them or at
				// least 2 users per value. For example, 20000 values with 30000 users (ratio 1.5)
				// go to the user branch, while 20000 values with 50000 users (ratio 2.5) stay
				// here.
				if ((totNodes <= MAX_QUARTZ_JOB_COUNT) || (applicableUserRatio >= 2)) {
					this.logger.info("HierarchyDispatcher:init(): will iterate over hierarchy attribute nodes.");
					// ADVANCED hierarchies ignore the attribute values: a fresh Paging walks all
					// person ids in pages of 500, one packet per page, until the last page or a
					// failed fetch.
					if (confType.equals(HierarchyConfType.ADVANCED)) {
						HierarchyPacket hREPacket;
						this.paging = new Paging(PAGE_SIZE);
						do {
							hREPacket = getHierRuleEngineNextPacket(hierarchy);
							if (hREPacket == null) {
								break;
							}
							this.queue.add(hREPacket);
						} while (!this.paging.isLastPage());

					} else {
						if (attributeValues == null || attributeValues.isEmpty()) {
							// This hierarchy gets no packets; the remaining hierarchies go on.
							continue;
						}

						// Queues one packet per distinct non-null value, with the attribute name
						// as both the field list and the field.
						for (Object value : attributeValues) {
							if (value == null) {
								continue;
							}

							ArrayList<String> fake = new ArrayList<String>();
							fake.add(attribute);

							HierarchyPacket bp = new HierarchyPacket(fake, attribute, value, hierarchy);

							bp.setIdentifier(this.timestamp);

							this.queue.add(bp);
						}
					}
				} else {
					this.logger.info("HierarchyDispatcher:init(): will iterate over users.");

					// Ids are paged 500 at a time from sql, so only persons with a non-empty
					// attribute are included; a zero count skips this hierarchy.
					ScrollablePersonPaging scrollablePaging = new ScrollablePersonPaging(dao.getCntSQL().dbUser, PAGE_SIZE, sql);
					if (scrollablePaging.getCount() == 0) {
						continue;
					}

					try {

						do {
							List<Long> ids = scrollablePaging.getNextPage();

							HierarchyPacket hREPacket = new HierarchyPacket(ids, null, null, hierarchy);
							// CHILD packets send HierMicroEngine down its user-list path; simple
							// ones also need the field name.
							hREPacket.setIteratorType(HierarchyPacket.IteratorType.CHILD);
							if (confType.equals(HierarchyConfType.ADVANCED)) {
								hREPacket.setIsAdvanced(true);
							} else {
								attribute = eM.getName();
								hREPacket.setField(attribute);
								hREPacket.setIsAdvanced(false);
							}
							hREPacket.setIdentifier(this.timestamp);
							this.queue.add(hREPacket);
						} while (!scrollablePaging.isLastPage());

					} catch (Exception e) {
						// A failure while paging is logged; packets already queued stay, and the
						// next hierarchy is still processed.
						this.logger.error(e);
					} finally {
						scrollablePaging.close();
					}
				}

			}

			this.packagesFor2ndCicle = new ArrayList<Packet>();
			// The single dependency packet carries every hierarchy that passed isBuildAllowed,
			// including those skipped above for lack of a mapping or values.
			HierarchyPacket h2ndPacket = new HierarchyPacket(this.hierarchyList, null, null, null);
			h2ndPacket.setIdentifier(this.timestamp);
			this.packagesFor2ndCicle.add(h2ndPacket);

		} catch (Exception e) {
			// Any failure, including the polling-mode check, leaves init as an
			// IllegalStateException; the connection is still closed below.
			throw new IllegalStateException(e);
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}
	}

	private static final int MAX_QUARTZ_JOB_COUNT = 10000; // above this node count (with a low user ratio)
														// iteration goes over users instead of
														// attribute node values
	private static final int PAGE_SIZE = 500;
	/**
	 * Fetches the next page of all person ids in id order over its own connection per call. The
	 * page number is advanced before the query. The first list element is the updated Paging,
	 * which is removed and kept so the caller's isLastPage check sees this page; the remaining
	 * elements are the ids. Returns a PARENT, advanced packet, or null after an error.
	 */
	private HierarchyPacket getHierRuleEngineNextPacket(Hierarchy hierarchy) {

		PersonDAO sql = new PersonDAO(this.logger);

		try {
			sql.setConnection(true, this.dbUser, "MicroEngine", "", IdeasApplications.ACCESSGOVERNANCECORE);

			this.paging.incrementPage();

			Person p = new Person();
			p.setObjReturn("id");
			p.addOrder("id", 0);
			List<?> userIDs = sql.getCntSQL().cmdHome.findByCriteria(p, this.paging);

			this.paging = (Paging) userIDs.remove(0);

			ArrayList<Long> ids = new ArrayList<>();
			for (Iterator<?> iterator = userIDs.iterator(); iterator.hasNext();) {
				Object object = (Object) iterator.next();
				ids.add((Long) object);
			}

			HierarchyPacket packet = new HierarchyPacket(ids, null, null, hierarchy);
			packet.setIdentifier(this.timestamp);
			packet.setIsAdvanced(true);
			packet.setIteratorType(HierarchyPacket.IteratorType.PARENT);

			return packet;

		} catch (Exception e) {
			this.logger.error(e);
			this.logger.error(e);
		} finally {
			try {
				sql.closeConnection();
			} catch (BackendException e) {
				this.logger.error(e);
			}
		}

		// Reached only after an error. The caller stops paging on this null.
		return null;

	}

	/**
	 * @see com.jaldefen.job.performance.ADispatcher#getEngineJobClassName()
	 */
	public String getEngineJobClassName() {
		return HierMicroEngine.class.getName();
	}

	/**
	 * @see com.jaldefen.job.performance.ADispatcher#getTotalPacket()
	 */
	public int getTotalPacket() {
		return 0;
	}

	/**
	 * Performs all needed postprocessing work on job's end
	 * 
	 * @see com.jaldefen.job.performance.ADispatcher#end(List)
	 */
	public void end(List<JobProperty> list) {
		// Nothing to do
	}

	protected ILogger logger;

	public HierarchyDispatcher() {
		super();
		this.logger = Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE);
	}
	private List<Packet> packagesFor2ndCicle;
	/**
	 * Filled by init in insertion order and drained by getNextPacket.
	 */
	public Queue<HierarchyPacket> queue = new LinkedList<>();
	/**
	 * Shared by init and getHierRuleEngineNextPacket; init replaces it before each ADVANCED
	 * hierarchy so paging restarts from the beginning.
	 */
	private Paging paging = new Paging(PAGE_SIZE);

	boolean isLastPage = false;

	Paging attrPaging = new Paging(PAGE_SIZE);

	boolean isLastAttrPage = false;

	/**
	 * Rejects hierarchy id 1, MANUAL hierarchies, and ADVANCED hierarchies with ONCE behaviour
	 * whose attr1 is "1", which HierMicroEngine sets after finalizing them; SIMPLE and other ones
	 * pass.
	 */
	private boolean isBuildAllowed(Hierarchy hierarchy) {

		if (hierarchy.getId() == 1)
			return false;

		int confTypeValue = hierarchy.getConfType();

		boolean goOn = true;

		HierarchyConfType confType = HierarchyConfType.get(confTypeValue);

		HierarchyBehaviuor behaviour = null;
		Integer behaviourValue;
		switch (confType) {
		case ADVANCED: {
			behaviourValue = hierarchy.getBehaviour();
			behaviour = HierarchyBehaviuor.get(behaviourValue);

			switch (behaviour) {
			case ONCE:
				if ("1".equalsIgnoreCase(hierarchy.getAttr1())) {
					goOn = false;
				}
				break;
			default:
				break;
			}
			break;
		}
		case SIMPLE:
			break;

		case MANUAL:
			goOn = false;
			break;
		default:
			break;
		}

		return goOn;
	}

	public Packet getNextPacket() {
		// An empty queue yields null instead of an exception.
		HierarchyPacket packet = null;
		try {
			packet = this.queue.remove();
		} catch (NoSuchElementException e) {
			packet = null;
		}
		return packet;
	}

	/**
	 * @return the packagesFor2ndCicle
	 */
	public List<Packet> getDependencyPackages() {
		// Null until init reaches its end.
		return this.packagesFor2ndCicle;
	}

}
