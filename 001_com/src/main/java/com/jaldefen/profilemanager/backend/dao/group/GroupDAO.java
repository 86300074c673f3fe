package com.jaldefen.profilemanager.backend.dao.group;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.IntResDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementPropertyDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.GroupProperty;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnitType;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.ResAuthorization;
import com.jaldefen.profilemanager.backend.hbean.Resourc;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.backend.utility.GenericFilterBuilder;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.HierarchyConfType;
import com.jaldefen.profilemanager.common.enumerations.LiveEvents;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.HierarchyIncomp;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskGroup;
import com.jaldefen.rpd.backend.hbean.TaskPerson;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.RetryException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.hibernate.exception.DataException;

public class GroupDAO extends SQLH {

	/**
	 * GroupDAO public constructor
	 */
	public GroupDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Find a Group or a list of Group given some search criteria.
	 * 
	 * @param groupBean
	 *            search criteria (can be null).
	 * @param hierarchyBean
	 *            specifies the Hierarchy.
	 * @param groupStartBean
	 *            specify the scope of the search, whether subtree or upper nodes (<code>null</code> indicates all nodes).
	 * @param code_scope
	 *            code-scope.
	 * @return all Group matching the search criteria.
	 * @throws BackendException
	 *             if some error occurs.
	 */
	public BeanList<GroupBean> find(GroupBean groupBean, HierarchyBean hierarchyBean, GroupBean groupStartBean, String code_scope, Paging paging) throws BackendException {
		return find(groupBean, hierarchyBean, groupStartBean, code_scope, null, false, paging);
	}

	/**
	 * Find a Group or a list of Group given some search criteria.
	 * 
	 * @param groupBean
	 *            search criteria (can be null).
	 * @param hierarchyBean
	 *            specifies the Hierarchy.
	 * @param groupStartBean
	 *            specify the scope of the search, whether subtree or upper nodes (<code>null</code> indicates all nodes).
	 * @param code_scope
	 *            code-scope.
	 * @param taskBean
	 *            specifies the Task to which groups are linked.
	 * @param taskHier
	 *            specifies whether to search groups linked to the Task
	 *            hierarchy.
	 * @return all Group matching the search criteria.
	 * @throws BackendException
	 *             if some error occurs.
	 */

	public BeanList<GroupBean> find(GroupBean groupBean, HierarchyBean hierarchyBean, GroupBean groupStartBean, String code_scope, TaskBean taskBean, boolean taskHier, Paging paging)
			throws BackendException {
		logger.debug("START ");

		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

		Group groupStart = (Group) converter.AB2HB(groupStartBean);
		// Called with hier=true, so the start group's subtree, when given, reaches the query
		// through its temporary join.
		groupStart = groupTotalCheck(groupStart, hierarchy, code_scope, true);

		Group group = (Group) converter.AB2HB(groupBean);
		if (group == null) {
			group = new Group();
		}
		group.setHierarchy(hierarchy);

		// When a key is given, every other criterion is dropped and only the resolved ID is
		// searched. An unknown key yields an empty list rather than an error.
		if (group.getKey() != null) {
			Group groupTmp = null;
			groupTmp = (Group) cntSQL.cmdHome.checkID(group, false);
			if (groupTmp.getKey() == null) {
				// "Element not exists"
				return new BeanList<GroupBean>();
			}
			/*
			 * Now search by ID only
			 */
			group = new Group();
			group.setId(groupTmp.getId());
		}

		if (groupStart != null) {
			// The start group's temporary join limits the result to its scope. When no start group
			// is given, all nodes of the hierarchy are searched.
			group.setTmpJoin(groupStart.getTmpJoin());
		}

		List<?> list = null;

		if (taskBean != null) {
			TaskGroup taskGroup = new TaskGroup();
			taskGroup.setHierarchy(hierarchy);

			Environment environment = new Environment();
			environment.setId(taskBean.getEnvironment_id());
			taskGroup.setEnvironment(environment);
			taskGroup.setGroup(group);

			Task task = new Task();
			task.setId(taskBean.getId());
			task.setName(taskBean.getName());

			task = taskTotalCheck(task, environment, taskHier);

			if (taskHier) {
				// With taskHier and task ID 1, neither a task nor a temporary join is set, so the
				// search is not narrowed to any task. For any other ID the task subtree held in
				// the temporary join table restricts the search.
				if (task.getId() != 1) {
					taskGroup.setTmpJoin(task.getTmpJoin());
				}
			} else {
				taskGroup.setTask(task);
			}

			taskGroup.setObjReturn("group");
			list = cntSQL.cmdHome.findByCriteria(taskGroup, paging);

		} else {
			list = cntSQL.cmdHome.findByCriteria(group, paging);
		}
		BeanList<GroupBean> result = getIncompGroupList(list);
		logger.debug("STOP ");
		return result;
	}

	/**
	 * Assumes that the first element in the list is the Paging if it's present.
	 */
	@SuppressWarnings("unchecked")
	private BeanList<GroupBean> getIncompGroupList(List<?> list) throws BackendException {
		// The incompatibility counts are read per environment, taken from the realm setting of the
		// current database user.
		Environment environment = RealmSetting.getRpdEnv(cntSQL.dbUser);

		BeanList<GroupBean> result = new BeanList<GroupBean>();
		if (list.isEmpty()) {
			return new BeanList<GroupBean>();
		} else {
			// Paging is present only when the query was paged. The unpaged findChildren call
			// returns plain Group rows.
			if (list.get(0) != null) {
				if (list.get(0) instanceof Paging) {
					result.setPaging((Paging) list.remove(0));
				}
			}
		}

		for (Group g : (List<Group>) list) {
			HierarchyIncomp hI = new HierarchyIncomp();

			hI.setGroup(g);

			hI.setEnvironment(environment);

			hI = (HierarchyIncomp) cntSQL.cmdHome.checkID(hI, false);

			GroupBean gB = (GroupBean) converter.HB2AB(g);
			if (hI.getKey() != null) {
				// Each flag is true when the stored count for that severity is above zero. Groups
				// without an incompatibility record keep the bean defaults.
				gB.setIncompHigh(hI.getHigh().intValue() > 0);
				gB.setIncompMedium(hI.getMedium().intValue() > 0);
				gB.setIncompLow(hI.getLow().intValue() > 0);
			}

			result.add(gB);
		}
		return result;
	}

	/**
	 * Find a list of User work in the specified Group with the specified
	 * Entitlement. <br>
	 * This is equivalent to the union of the results returned by the the same
	 * method where the Group is replaced by a list of child Group.
	 * 
	 * @param userBean
	 *            search criteria (can be null).
	 * @param entitlementBean
	 *            specifies the Entitlement.
	 * @param groupBean
	 *            specifies the Group.
	 * @param hierarchyBean
	 *            specifies the Hierarchy.
	 * @param hier
	 *            specifies whether to consider all subtree under the specified
	 *            Group.
	 * @param code_scope
	 *            code-scope.
	 * @return a list of User work the specified Entitlement in the Group.
	 * @throws BackendException
	 *             if some error occurs.
	 */
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, Paging paging, String code_scope)
			throws BackendException {

		return findUser(userBean, entitlementBean, (Boolean) null, groupBean, hierarchyBean, hier, null, false, paging, code_scope);

	}

	/**
	 * Find a list of User work in the specified Group with the specified
	 * Entitlement. <br>
	 * This is equivalent to the union of the results returned by the the same
	 * method where the Group is replaced by a list of child Group.
	 * 
	 * @param userBean
	 *            search criteria (can be null).
	 * @param entitlementBean
	 *            specifies the Entitlement.
	 * @param groupBean
	 *            specifies the Group.
	 * @param hierarchyBean
	 *            specifies the Hierarchy.
	 * @param hier
	 *            specifies whether to consider all subtree under the specified
	 *            Group.
	 * @param taskBean
	 *            specifies the Task to which the users are linked.
	 * @param taskHier
	 *            specifies whether to search users linked to the Task hierarchy.
	 * @param code_scope
	 *            code-scope.
	 * @return a list of User work the specified Entitlement in the Group.
	 * @throws BackendException
	 *             if some error occurs.
	 */
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, TaskBean taskBean, boolean taskHier,
			Paging paging, String code_scope) throws BackendException {

		return findUser(userBean, entitlementBean, (Boolean) null, groupBean, hierarchyBean, hier, taskBean, taskHier, paging, code_scope);

	}

	/**
	 * Find a list of User work in the specified Group with the specified
	 * Entitlement, without computing incompatibilities and group details. <br>
	 * When a Task is specified, the full search is performed.
	 * 
	 * @param userBean
	 *            search criteria (can be null).
	 * @param entitlementBean
	 *            specifies the Entitlement.
	 * @param delegated
	 *            filters on delegated (true) or direct (false) employments
	 *            (<code>null</code> indicates both).
	 * @param groupBean
	 *            specifies the Group.
	 * @param hierarchyBean
	 *            specifies the Hierarchy.
	 * @param hier
	 *            specifies whether to consider all subtree under the specified
	 *            Group.
	 * @param taskBean
	 *            specifies the Task to which the users are linked.
	 * @param taskHier
	 *            specifies whether to search users linked to the Task hierarchy.
	 * @param code_scope
	 *            code-scope.
	 * @return a list of User work the specified Entitlement in the Group.
	 * @throws BackendException
	 *             if some error occurs.
	 */
	public BeanList<UserBean> findUserSlim(UserBean userBean, EntitlementBean entitlementBean, Boolean delegated, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, TaskBean taskBean,
			boolean taskHier, Paging paging, String code_scope) throws BackendException {

		// A task filter needs the full search, so the slim path applies only when no task is
		// given.
		if (taskBean != null) {
			return findUser(userBean, entitlementBean, delegated, groupBean, hierarchyBean, hier, taskBean, taskHier, paging, code_scope);
		}

		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

		if (userBean == null) {
			userBean = new UserBean();
		}
		Person p = (Person) converter.AB2HB(userBean);
		GenericFilterBuilder.buildUserBean(userBean, p);

		if (entitlementBean != null) {
			Entitlement ent = (Entitlement) converter.AB2HB(entitlementBean);

			Employment e = new Employment();
			e.setEntitlement(ent);

			// A null delegated applies no criterion on "represented", so both direct and delegated
			// employments match.
			if (delegated != null) {
				if (delegated) {
					e.addCriteria("represented", null, 5);
				} else {
					e.addCriteria("represented", null, 6);
				}
			}

			// The employment criterion is attached to the person, so only users holding the
			// entitlement are returned.
			p.addCriteria("employments", e, 4);
		}

		Group group = (Group) converter.AB2HB(groupBean);
		logger.debug("START ");

		group = groupTotalCheck(group, hierarchy, code_scope, hier);

		GroupPerson gp = new GroupPerson();
		gp.setGroup(group);
		gp.setPerson(p);
		gp.setHierarchy(hierarchy);
		gp.setObjReturn("person");

		List<?> list = cntSQL.cmdHome.findByCriteria(gp, paging);
		BeanList<UserBean> result = converter.list2BeanList(list);

		logger.debug("STOP ");
		return result;
	}

	/**
	 * Find a list of User work in the specified Group with the specified
	 * Entitlement. <br>
	 * This is equivalent to the union of the results returned by the the same
	 * method where the Group is replaced by a list of child Group.
	 * 
	 * @param userBean
	 *            search criteria (can be null).
	 * @param entitlementBean
	 *            specifies the Entitlement.
	 * @param groupBean
	 *            specifies the Group.
	 * @param hierarchyBean
	 *            specifies the Hierarchy.
	 * @param hier
	 *            specifies whether to consider all subtree under the specified
	 *            Group.
	 * @param taskBean
	 *            specifies the Task to which the users are linked.
	 * @param taskHier
	 *            specifies whether to search users linked to the Task hierarchy.
	 * @param code_scope
	 *            code-scope.
	 * @return a list of User work the specified Entitlement in the Group.
	 * @throws BackendException
	 *             if some error occurs.
	 */
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, Boolean delegated, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, TaskBean taskBean,
			boolean taskHier, Paging paging, String code_scope) throws BackendException {

		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

		if (userBean == null) {
			userBean = new UserBean();
		}
		Person p = (Person) converter.AB2HB(userBean);
		GenericFilterBuilder.buildUserBean(userBean, p);

		Group group = (Group) converter.AB2HB(groupBean);
		logger.debug("START ");

		group = groupTotalCheck(group, hierarchy, code_scope, hier);

		if (entitlementBean != null) {
			Entitlement ent = (Entitlement) converter.AB2HB(entitlementBean);

			Employment e = new Employment();
			e.setEntitlement(ent);

			if (delegated != null) {
				if (delegated) {
					e.addCriteria("represented", null, 5);
				} else {
					e.addCriteria("represented", null, 6);
				}
			}

			p.addCriteria("employments", e, 4);
		}

		if (taskBean != null) {

			TaskPerson taskPerson = new TaskPerson();

			Environment environment = new Environment();
			environment.setId(taskBean.getEnvironment_id());
			taskPerson.setEnvironment(environment);

			Task task = new Task();
			task.setId(taskBean.getId());
			task.setName(taskBean.getName());

			task = taskTotalCheck(task, environment, taskHier);

			if (taskHier) {
				// Same rule as the group search: task ID 1 under taskHier applies no task
				// restriction at all.
				if (task.getId() != 1) {
					taskPerson.setTmpJoin(task.getTmpJoin());
				}
			} else {
				taskPerson.setTask(task);
			}

			p.addCriteria("taskPersons", taskPerson, 4);
		}

		GroupPerson gp = new GroupPerson();
		gp.setGroup(group);
		gp.setPerson(p);
		gp.setHierarchy(hierarchy);
		gp.setObjReturn("person");

		List<?> list = cntSQL.cmdHome.findByCriteria(gp, paging);
		Environment environment = RealmSetting.getRpdEnv(cntSQL.dbUser);
		BeanList<UserBean> result = new BeanList<UserBean>();
		// The first element of a paged result is the Paging. It is removed before the loop so that
		// only Person rows are cast, and the page data is handed back to the caller.
		result.setPaging((Paging) list.remove(0));
		for (Object o : list) {
			Person person = (Person) o;

			PersonIncomp pi = new PersonIncomp();

			pi.setPerson(person);

			pi.setEnvironment(environment);

			pi = (PersonIncomp) cntSQL.cmdHome.checkID(pi, false);

			UserBean pB = (UserBean) converter.HB2AB(person);
			if (pi.getKey() != null) {
				pB.setIncompHigh(pi.getHigh().intValue() > 0);
				pB.setIncompMedium(pi.getMedium().intValue() > 0);
				pB.setIncompLow(pi.getLow().intValue() > 0);
				pB.setOverRemediated(pi.getOverRemediated());
				pB.setRemediated(pi.getRemediated());
				pB.setUnderRemediated(pi.getUnderRemediated());
			}

			GroupPerson gp1 = new GroupPerson();
			gp1.setPerson(person);
			gp1.setHierarchy(hierarchy);
			@SuppressWarnings("unchecked")
			List<GroupPerson> listGP = (List<GroupPerson>) cntSQL.cmdHome.findByCriteria(gp1, new Paging(Integer.MAX_VALUE));
			// Drops the leading Paging entry. The Integer.MAX_VALUE page size fetches every
			// membership of the person in this hierarchy in one call.
			listGP.remove(0);
			if (!listGP.isEmpty()) {
				// With exactly one membership, that group and its hierarchy describe the user.
				// With several, only the group being searched is reported, and only when it
				// resolves to a stored record.
				if (listGP.size() == 1) {
					gp1 = listGP.get(0);
					if (gp1.getGroup() != null) {
						pB.setOrganizationalunit_code(gp1.getGroup().getCode());
						pB.setOrganizationalunit_id(gp1.getGroup().getId());
						pB.setOrganizationalunit_name(gp1.getGroup().getName());
					}
					if (gp1.getHierarchy() != null) {
						pB.setHierarchy_id(gp1.getHierarchy().getId());
						pB.setHierarchy_name(gp1.getHierarchy().getName());
					}
				} else {
					// Re-resolves the searched group. When it was not given or not found, no
					// organizational unit is set on the bean.
					group = (Group) cntSQL.cmdHome.checkID(group, false);
					if (group == null || group.getKey() == null) {
						// do nothing
					} else {
						for (GroupPerson gpTmp : listGP) {
							Group groupTmp = gpTmp.getGroup();
							if (groupTmp.getId() == group.getId()) {
								pB.setOrganizationalunit_code(group.getCode());
								pB.setOrganizationalunit_id(group.getId());
								pB.setOrganizationalunit_name(group.getName());
							}
						}
					}
				}
			}

			result.add(pB);
		}

		logger.debug("STOP ");
		return result;
	}

	/**
	 * Find a list of User work in a list of Group with the specified Entitlement.<br>
	 * This is equivalent to the union of the results returned by the the same method where the Group is replaced by a list of child Groups.
	 * 
	 * 
	 * @param userBean
	 *            search criteria (can be null).
	 * @param entitlementBean
	 *            specifies the Entitlement.
	 * @param groupBeans
	 *            a list of Group.
	 * @param hierarchyBean
	 *            specifies the Hierarchy.
	 * @param hier
	 *            specifies whether to consider all subtree under the specified Groups.
	 * @return a list a User work in the list of Group with the specified
	 *         Entitlement.
	 * @throws BackendException
	 *             if some error occurs.
	 */
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, List<GroupBean> groupBeans, HierarchyBean hierarchyBean, boolean hier, Paging paging)
			throws BackendException {

		return findUser(userBean, (Boolean) null, entitlementBean, groupBeans, hierarchyBean, hier, null, false, paging);
	}

	/**
	 * Find a list of User work in a list of Group with the specified Entitlement.<br>
	 * This is equivalent to the union of the results returned by the the same method where the Group is replaced by a list of child Groups.
	 * 
	 * 
	 * @param userBean
	 *            search criteria (can be null).
	 * @param entitlementBean
	 *            specifies the Entitlement.
	 * @param groupBeans
	 *            a list of Group.
	 * @param hierarchyBean
	 *            specifies the Hierarchy.
	 * @param hier
	 *            specifies whether to consider all subtree under the specified Groups.
	 * @param taskBean
	 *            specifies the Task to which the users are linked.
	 * @param taskHier
	 *            specifies whether to search users linked to the Task hierarchy.
	 * @return a list a User work in the list of Group with the specified
	 *         Entitlement.
	 * @throws BackendException
	 *             if some error occurs.
	 */
	public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, List<GroupBean> groupBeans, HierarchyBean hierarchyBean, boolean hier, TaskBean taskBean, boolean taskHier,
			Paging paging) throws BackendException {

		return findUser(userBean, (Boolean) null, entitlementBean, groupBeans, hierarchyBean, hier, taskBean, taskHier, paging);
	}

	/**
	 * Find a list of User work in a list of Group with the specified Entitlement.<br>
	 * This is equivalent to the union of the results returned by the the same method where the Group is replaced by a list of child Groups.
	 * 
	 * 
	 * @param userBean
	 *            search criteria (can be null).
	 * @param entitlementBean
	 *            specifies the Entitlement.
	 * @param groupBeans
	 *            a list of Group.
	 * @param hierarchyBean
	 *            specifies the Hierarchy.
	 * @param hier
	 *            specifies whether to consider all subtree under the specified Groups.
	 * @param taskBean
	 *            specifies the Task to which the users are linked.
	 * @param taskHier
	 *            specifies whether to search users linked to the Task hierarchy.
	 * @return a list a User work in the list of Group with the specified
	 *         Entitlement.
	 * @throws BackendException
	 *             if some error occurs.
	 */
	public BeanList<UserBean> findUser(UserBean userBean, Boolean delegated, EntitlementBean entitlementBean, List<GroupBean> groupBeans, HierarchyBean hierarchyBean, boolean hier, TaskBean taskBean,
			boolean taskHier, Paging paging) throws BackendException {

		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

		if (userBean == null) {
			userBean = new UserBean();
		}
		if (groupBeans != null) {
			// A null or empty list returns an empty BeanList that has no Paging set.
			if (!groupBeans.isEmpty()) {
				Person p = (Person) converter.AB2HB(userBean);
				GenericFilterBuilder.buildUserBean(userBean, p);

				/*
				 * createTmpGroup and add the result to the new Group criteria
				 */
				logger.debug("START ");
				// Duplicate groups are skipped so that their temporary join rows are not written
				// twice. Given IDs 5, 7, 5, only 5 and 7 are added.
				List<Long> uniqueID = new ArrayList<Long>();
				for (GroupBean groupBean : groupBeans) {
					Group ou = (Group) converter.AB2HB(groupBean);
					ou = (Group) cntSQL.cmdHome.checkID(ou, true);

					/*
					 * check if the Group is duplicated (unique ID by Hierarchy)
					 */
					if (uniqueID.contains(ou.getId())) {
						continue;
					} else {
						uniqueID.add(ou.getId());
					}

					// With hier, the whole subtree of the group goes into the temporary join
					// table; otherwise only the group's own ID does.
					if (hier) {
						createTmpGroup("" + ou.getId(), true);
					} else {
						TmpJoin tJ = new TmpJoin(ou.getId());
						getCntSQL().cmdHome.getSession().save(tJ);
					}
				}

				// The flush makes the temporary join rows visible to the query below, which joins
				// against them.
				cntSQL.cmdHome.getSession().flush();

				Group group = new Group();
				// An empty TmpJoin makes the group criterion match every ID stored in the
				// temporary join table, not one group.
				group.setTmpJoin(new TmpJoin());

				if (entitlementBean != null) {
					Entitlement ent = (Entitlement) converter.AB2HB(entitlementBean);

					Employment e = new Employment();
					e.setEntitlement(ent);

					if (delegated != null) {
						if (delegated) {
							e.addCriteria("represented", null, 5);
						} else {
							e.addCriteria("represented", null, 6);
						}
					}

					p.addCriteria("employments", e, 4);
				}

				if (taskBean != null) {

					TaskPerson taskPerson = new TaskPerson();

					Environment environment = new Environment();
					environment.setId(taskBean.getEnvironment_id());
					taskPerson.setEnvironment(environment);

					Task task = new Task();
					task.setId(taskBean.getId());
					task.setName(taskBean.getName());

					task = taskTotalCheck(task, environment, taskHier);

					if (taskHier) {
						// Same rule as the other task searches: task ID 1 under taskHier leaves
						// the search unrestricted by task.
						if (task.getId() != 1) {
							taskPerson.setTmpJoin(task.getTmpJoin());
						}
					} else {
						taskPerson.setTask(task);
					}

					p.addCriteria("taskPersons", taskPerson, 4);
				}

				GroupPerson gp = new GroupPerson();
				gp.setGroup(group);
				gp.setPerson(p);
				gp.setHierarchy(hierarchy);
				gp.setObjReturn("person");

				List<?> list = cntSQL.cmdHome.findByCriteria(gp, paging);
				Environment environment = RealmSetting.getRpdEnv(cntSQL.dbUser);
				BeanList<UserBean> result = new BeanList<UserBean>();
				result.setPaging((Paging) list.remove(0));

				for (Object o : list) {
					Person person = (Person) o;

					PersonIncomp pi = new PersonIncomp();

					pi.setPerson(person);

					pi.setEnvironment(environment);

					pi = (PersonIncomp) cntSQL.cmdHome.checkID(pi, false);

					UserBean pB = (UserBean) converter.HB2AB(person);
					if (pi.getKey() != null) {
						pB.setIncompHigh(pi.getHigh().intValue() > 0);
						pB.setIncompMedium(pi.getMedium().intValue() > 0);
						pB.setIncompLow(pi.getLow().intValue() > 0);
						pB.setOverRemediated(pi.getOverRemediated());
						pB.setRemediated(pi.getRemediated());
						pB.setUnderRemediated(pi.getUnderRemediated());
					}

					GroupPerson gp1 = new GroupPerson();
					gp1.setPerson(person);
					gp1.setHierarchy(hierarchy);
					@SuppressWarnings("unchecked")
					List<GroupPerson> listGP = (List<GroupPerson>) cntSQL.cmdHome.findByCriteria(gp1, new Paging(Integer.MAX_VALUE));
					// Drops the leading Paging entry of the unbounded membership query. Unlike the
					// single-group search, a person with several memberships gets no
					// organizational unit here.
					listGP.remove(0);
					if (!listGP.isEmpty()) {
						if (listGP.size() == 1) {
							gp1 = listGP.get(0);
							if (gp1.getGroup() != null) {
								pB.setOrganizationalunit_code(gp1.getGroup().getCode());
								pB.setOrganizationalunit_id(gp1.getGroup().getId());
								pB.setOrganizationalunit_name(gp1.getGroup().getName());
							}
							if (gp1.getHierarchy() != null) {
								pB.setHierarchy_id(gp1.getHierarchy().getId());
								pB.setHierarchy_name(gp1.getHierarchy().getName());
							}
						}
					}

					result.add(pB);
				}

				logger.debug("STOP ");
				return result;
			}
		}
		return new BeanList<UserBean>();
	}

	/**
	 * Find a list of User without groups.
	 * 
	 * @param userBean
	 *            search criteria (can be null).
	 * @param hierarchyBean
	 *            specifies the Hierarchy.
	 * @return a list a User without groups.
	 * @throws BackendException
	 *             if some error occurs.
	 */
	public BeanList<UserBean> findUserWithoutGroup(UserBean userBean, HierarchyBean hierarchyBean, Paging paging) throws BackendException {
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

		if (userBean == null) {
			userBean = new UserBean();
		}
		Person p = (Person) converter.AB2HB(userBean);
		if (p == null) {
			p = new Person();
		}

		GenericFilterBuilder.buildUserBean(userBean, p);

		GroupPerson groupPerson = new GroupPerson();
		groupPerson.setHierarchy(hierarchy);

		// Applies the groupPersons criterion, restricted to this hierarchy, to select users
		// without a group. The bare Person filter is created here when the converter returns null.
		p.addCriteria("groupPersons", groupPerson, 7);

		List<?> list = cntSQL.cmdHome.findByCriteria(p, paging);
		BeanList<UserBean> result = converter.list2BeanList(list);
		logger.debug("STOP ");

		return result;
	}

	/**
	 * Find the available Application for the given Group. <br>
	 * A Application is available when it has an Entitlement linked to the
	 * Group.
	 * 
	 * @param appBean
	 *            specifies the search criteria (can be null).
	 * @param groupBean
	 *            specifies the Group.
	 * @param code_scope
	 *            code-scope.
	 * @return all Application linked to the specified Group.
	 * @throws Exception
	 *             if some error occurs.
	 */
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, GroupBean groupBean, Paging paging, String code_scope) throws Exception {

		logger.debug("START ");
		DBMSException.checkForNotNull(groupBean, "groupBean");

		Group group = (Group) converter.AB2HB(groupBean);
		group = (Group) cntSQL.cmdHome.checkID(group, true);

		// Scopes the group to code_scope in its own hierarchy before it becomes the job unit
		// filter.
		group = groupTotalCheck(group, group.getHierarchy(), code_scope, false);

		if (appBean == null) {
			appBean = new ApplicationBean();
		}

		Application application = (Application) converter.AB2HB(appBean);
		// A password configuration filter is attached through a Target only when an ID or a name
		// was given.
		if ((appBean.getPwdcfg_id() != null) || (appBean.getPwdcfg_name() != null)) {
			Pwdcfg pwd = new Pwdcfg();
			pwd.setName(appBean.getPwdcfg_name());
			pwd.setId(appBean.getPwdcfg_id());

			Target t = new Target();
			t.setPwdcfg(pwd);
			application.setTarget(t);
		}

		JobUnit ju = new JobUnit();
		ju.setGroup(group);
		ju.setHierarchy(group.getHierarchy());

		Entitlement ent = new Entitlement();
		ent.addCriteria("jobunits", ju, 4);

		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setParent(ent);
		efh.setChildApplication(application);
		efh.addCriteria("childApplication", null, 5);
		efh.setObjReturn("childApplication");

		List<?> list;
		try {
			list = cntSQL.cmdHome.findByCriteria(efh, paging);
		} catch (Exception ex) {
			logger.error("ERROR " + ex.toString(), ex);
			// Any query failure is logged and reported as 701.
			throw new DBMSException(701);
		}
		BeanList<ApplicationBean> bl = converter.list2BeanList(list);
		return bl;
	}

	/**
	 * Find the path from a Group up to the code-scope Group.
	 * 
	 * @param groupBean
	 *            specifies the Group.
	 * @param hierarchyBean
	 *            specifies the Hierarchy.
	 * @param searchAdmin
	 *            specifies whether to retrieve also for each Group in the path
	 *            its administrators.
	 * @param code_scope
	 *            code-scope.
	 * @return the path from a Group up to the code-scope Group (or to the top
	 *         of the Hierarchy).
	 * @throws BackendException
	 */
	public BeanList<GroupBean> findParentPath(GroupBean groupBean, HierarchyBean hierarchyBean, boolean searchAdmin, String code_scope) throws BackendException {

		DBMSException.checkForNotNull(groupBean, "groupBean");
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
		logger.debug("START ");

		Group currentGroup = groupTotalCheck(groupBean, hierarchyBean, code_scope, false);
		// code_scope must be a numeric group ID; Long.valueOf throws NumberFormatException
		// otherwise.
		Long idCodeScope = Long.valueOf(code_scope);

		BeanList<GroupBean> bL = new BeanList<GroupBean>();
		HashSet<Long> bLIDs = new HashSet<Long>();

		if (currentGroup != null) {
			GroupBean first = (GroupBean) converter.HB2AB(currentGroup);
			bL.add(first);

			bLIDs.add(first.getId());
		}

		// Climbs the parent chain until the code-scope group is reached, or until a group has no
		// parent. The set of seen IDs stops a cyclic chain. The repeated group is still added once
		// before the break, so the last element may duplicate an earlier one.
		while (currentGroup != null && !Long.valueOf(currentGroup.getId()).equals(idCodeScope)) {
			currentGroup = currentGroup.getParent();
			if (currentGroup == null) {
				continue;
			}
			GroupBean currentBean = (GroupBean) converter.HB2AB(currentGroup);
			bL.add(currentBean);
			if (bLIDs.contains(currentBean.getId())) {
				/*
				 * In order to avoid infinity-loop.
				 */
				break;
			}

			bLIDs.add(currentBean.getId());
		}

		if (searchAdmin) {
			EntitlementPropertyDAO entDao = new EntitlementPropertyDAO(logger);
			entDao.setDAO(this);
			/*
			 * Get List of Entitlement
			 */
			PropertyBean propertyBean = new PropertyBean();
			// Admin entitlements are the published ones carrying property IDEAS_ADMIN with value
			// OU.
			propertyBean.setPropertyKey_name("IDEAS_ADMIN");
			propertyBean.setValue("OU");

			EntitlementBean eBean = new EntitlementBean();
			eBean.setPublished(1);

			BeanList<EntitlementBean> blEntBean = entDao.findEntitlement(eBean, propertyBean, null);

			IntResDAO intResDao = new IntResDAO(logger);
			intResDao.setDAO(this);

			for (GroupBean groupBean1 : bL) {
				BeanList<UserBean> blUserAdminDirect = new BeanList<UserBean>();
				BeanList<UserBean> blUserAdminDelegated = new BeanList<UserBean>();

				for (EntitlementBean entitlementBean : blEntBean) {
					// The admins are found per group and per admin entitlement, once direct and
					// once delegated, so the query count is groups × entitlements × 2.
					BeanList<UserBean> blUserAdminDirect1 = intResDao.findUser(null, null, entitlementBean, groupBean1, false, false, "1", null);
					blUserAdminDirect.addAll(blUserAdminDirect1);

					BeanList<UserBean> blUserAdminDelegated1 = intResDao.findUser(null, null, entitlementBean, groupBean1, false, true, "1", null);
					blUserAdminDelegated.addAll(blUserAdminDelegated1);

				}
				groupBean1.setAdminList(blUserAdminDirect);
				groupBean1.setAdminByDelegationList(blUserAdminDelegated);
			}
		}

		logger.debug("STOP ");
		return bL;
	}

	/**
	 * Find the children of a Group.
	 * 
	 * @param groupBean
	 *            specifies the Group whose children are researched.
	 * @param hierarchyBean
	 *            specifies the Hierarchy.
	 * @param code_scope
	 *            code-scope.
	 * @return a list of children Group of the specified Group.
	 * @throws BackendException
	 */
	public BeanList<GroupBean> findChildren(GroupBean groupBean, HierarchyBean hierarchyBean, String code_scope) throws BackendException {

		DBMSException.checkForNotNull(groupBean, "groupBean");
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
		logger.debug("START ");

		Group group = groupTotalCheck(groupBean, hierarchyBean, code_scope, false);
		Group ouH = new Group();
		ouH.setParent(group);

		List<?> list = cntSQL.cmdHome.findByCriteria(ouH);

		BeanList<GroupBean> bl = getIncompGroupList(list);

		logger.debug("STOP ");
		return bl;
	}

	/**
	 * Find the children of a Group.
	 * 
	 * @param groupBean
	 *            specifies the Group whose children are researched.
	 * @param hierarchyBean
	 *            specifies the Hierarchy.
	 * @param searchAdmin
	 *            specifies whether to retrieve the administrators of the
	 *            returned children.
	 * @param code_scope
	 *            code-scope.
	 * @return a list of children Group of the specified Group.
	 * @throws BackendException
	 */
	public BeanList<GroupBean> findChildren(GroupBean groupBean, HierarchyBean hierarchyBean, boolean searchAdmin, String code_scope) throws BackendException {

		BeanList<GroupBean> bl = findChildren(groupBean, hierarchyBean, searchAdmin, null, code_scope);
		return bl;
	}

	/**
	 * Find the children of a Group.
	 * 
	 * @param groupBean
	 *            specifies the Group whose children are researched.
	 * @param hierarchyBean
	 *            specifies the Hierarchy.
	 * @param searchAdmin
	 *            specifies whether to retrieve the administrators of the
	 *            returned children.
	 * @param code_scope
	 *            code-scope.
	 * @param paging
	 *            paging info.
	 * @return a list of children Group of the specified Group.
	 * @throws BackendException
	 */
	public BeanList<GroupBean> findChildren(GroupBean groupBean, HierarchyBean hierarchyBean, boolean searchAdmin, Paging paging, String code_scope) throws BackendException {
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
		logger.debug("START ");

		Group group = groupTotalCheck(groupBean, hierarchyBean, code_scope, false);

		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

		/*
		 * Now search by the specified hierarchy
		 */

		Group ouH = new Group();
		ouH.setParent(group);
		ouH.setHierarchy(hierarchy);

		List<?> list = null;

		// Without paging the plain query is used, and its list carries no leading Paging.
		if (paging == null) {
			list = cntSQL.cmdHome.findByCriteria(ouH);
		} else {
			list = cntSQL.cmdHome.findByCriteria(ouH, paging);
		}

		BeanList<GroupBean> bl = getIncompGroupList(list);

		if (searchAdmin) {
			EntitlementPropertyDAO entDao = new EntitlementPropertyDAO(logger);
			entDao.setDAO(this);
			/*
			 * Get List of Entitlement
			 */
			PropertyBean propertyBean = new PropertyBean();
			propertyBean.setPropertyKey_name("IDEAS_ADMIN");
			propertyBean.setValue("OU");

			EntitlementBean eBean = new EntitlementBean();
			eBean.setPublished(1);

			BeanList<EntitlementBean> blEntBean = entDao.findEntitlement(eBean, propertyBean, null);

			IntResDAO intResDao = new IntResDAO(logger);
			intResDao.setDAO(this);

			for (GroupBean groupBeanTmp : bl) {
				BeanList<UserBean> blUserAdminDirect = new BeanList<UserBean>();
				BeanList<UserBean> blUserAdminDelegated = new BeanList<UserBean>();

				for (EntitlementBean entitlementBean : blEntBean) {
					BeanList<UserBean> blUserAdminDirect1 = intResDao.findUser(null, null, entitlementBean, groupBeanTmp, false, false, "1", null);
					blUserAdminDirect.addAll(blUserAdminDirect1);

					BeanList<UserBean> blUserAdminDelegated1 = intResDao.findUser(null, null, entitlementBean, groupBeanTmp, false, true, "1", null);
					blUserAdminDelegated.addAll(blUserAdminDelegated1);

				}
				groupBeanTmp.setAdminList(blUserAdminDirect);
				groupBeanTmp.setAdminByDelegationList(blUserAdminDelegated);
			}
		}
		if (group == null) {
			group = new Group();
			group.setName("empty");
		}
		// Index 0 of the result is always the parent group itself, or a placeholder named "empty"
		// when there is none. Callers must skip it to get only the children.
		bl.add(0, (GroupBean) converter.HB2AB(group));
		logger.debug("STOP ");
		return bl;
	}

	private void isCRUDAllowed(Hierarchy hierarchy) throws BackendException {
		// Hierarchy 1 is always editable. Any other hierarchy configured as ADVANCED rejects
		// insert, update, delete and move with error 999.
		if (hierarchy.getId() == 1L) {
			return;
		}

		int confTypeValue = hierarchy.getConfType();

		HierarchyConfType confType = HierarchyConfType.get(confTypeValue);
		if ((confType == HierarchyConfType.ADVANCED)) {
			logger.info("CRUD Operation not allowed for hierarchy : " + hierarchy.getName() + "[" + hierarchy.getId() + "]");

			throw new DBMSException(999);
		}

		return;

	}

	/**
	 * A new Group is stored into the database. <br>
	 * A code is automatically created when missing. <br>
	 * It is possible to copy in the new Group all the Job Units of the parent
	 * Group and/or to give to the new Group the authorization to manage
	 * resources of the parent Group.
	 * 
	 * @param groupBean
	 *            specifies the new Group.
	 * @param groupParentBean
	 *            specifies the parent Group.
	 * @param hierarchyBean
	 *            specifies the Hierarchy.
	 * @param roleParent
	 *            specifies if the Job Units of the parent Group must be copied
	 *            in the new Group.
	 * @param resourceParent
	 *            specifies if the new Group must be authorized to manage
	 *            resources of the parent Group.
	 * @param code_scope
	 *            code-scope.
	 * @return the new Group.
	 * @throws BackendException
	 *             if some error occurs.
	 */
	public GroupBean insert(GroupBean groupBean, GroupBean groupParentBean, HierarchyBean hierarchyBean, boolean roleParent, boolean resourceParent, String code_scope) throws BackendException {
		return insert(groupBean, groupParentBean, hierarchyBean, roleParent, resourceParent, code_scope, false);
	}

	/**
	 * A new Group is stored into the database. <br>
	 * A code is automatically created when missing. <br>
	 * It is possible to copy in the new Group all the Job Units of the parent
	 * Group and/or to give to the new Group the authorization to manage
	 * resources of the parent Group.
	 * 
	 * @param groupBean
	 *            specifies the new Group.
	 * @param groupParentBean
	 *            specifies the parent Group.
	 * @param hierarchyBean
	 *            specifies the Hierarchy.
	 * @param roleParent
	 *            specifies if the Job Units of the parent Group must be copied
	 *            in the new Group.
	 * @param resourceParent
	 *            specifies if the new Group must be authorized to manage
	 *            resources of the parent Group.
	 * @param code_scope
	 *            code-scope.
	 * @param safeCreate
	 *            specifies if the errors must be wrapped in a
	 *            <code>RetryException</code>.
	 * @return the new Group.
	 * @throws BackendException
	 *             if some error occurs.
	 */
	public GroupBean insert(GroupBean groupBean, GroupBean groupParentBean, HierarchyBean hierarchyBean, boolean roleParent, boolean resourceParent, String code_scope, boolean safeCreate)
			throws BackendException {

		DBMSException.checkForNotNull(groupBean, "groupBean");
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");

		Group group = (Group) converter.AB2HB(groupBean);
		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

		isCRUDAllowed(hierarchy);

		Group groupParent = null;
		// In hierarchy 1 every new group needs a parent; elsewhere a null parent creates a root
		// group.
		if (hierarchy.getId() == 1) {
			DBMSException.checkForNotNull(groupParentBean, "groupParentBean");
		}
		// Managing the case of null Parent Bean
		if (groupParentBean != null) {
			groupParent = (Group) converter.AB2HB(groupParentBean);
			groupParent = (Group) cntSQL.cmdHome.checkID(groupParent, true);
			/*
			 * Looking if it's possible to modify parentGroup
			 */
			if (groupParent.getHierarchy() != null && groupParent.getHierarchy().getId() == 1) {
				isOUVisible(groupParent.getId(), Long.valueOf(code_scope));
			}
		}

		logger.debug("START ");

		// A missing or empty code is replaced with a generated one before the uniqueness check, so
		// the check always runs on a concrete code.
		if (group.getCode() == null || group.getCode().equals("")) {
			group.setCode(getRandomCode());
		}
		// checking if the unique name is respected
		group.setHierarchy(hierarchy);
		Group groupTmp = new Group();
		groupTmp.setHierarchy(hierarchy);
		groupTmp.setCode(group.getCode());
		groupTmp = (Group) cntSQL.cmdHome.checkID(groupTmp, false);
		// Codes are unique per hierarchy. With safeCreate the error is wrapped in RetryException
		// so the caller can try again, for example with a new generated code.
		if (groupTmp.getKey() != null) {
			if (!safeCreate) {
				logger.debug("STOP ");
				logger.error("ERROR  : Element already exists");
				// "Element already exists"
				throw new DBMSException(720);
			}
			throw new RetryException(new DBMSException(720));
		}

		OrganizationalUnitType groupType = group.getOrganizationalUnitType();
		if (groupType != null) {
			try {
				groupType = (OrganizationalUnitType) cntSQL.cmdHome.checkID(groupType, false);
				// A type that resolves to an ID below 1, or that fails to resolve, is silently
				// dropped, and the group is stored without a type.
				if (groupType.getId() < 1) {
					groupType = null;
				}
			} catch (Exception e) {
				groupType = null;
			}
		}
		group.setOrganizationalUnitType(groupType);

		if (groupParent != null) {
			group.setParent(groupParent);
		}

		String ownerCode = group.getOwnerCode();
		Person owner = group.getPerson();
		// Owner resolution runs in two steps. When the owner Person also carries a code, that code
		// wins over ownerCode because it is applied last. A code that cannot be found fails the
		// insert through checkID.
		if (ownerCode != null && ownerCode.trim().length() > 0) {
			Person personOwnerCode = new Person();
			personOwnerCode.setCode(ownerCode);
			personOwnerCode = (Person) cntSQL.cmdHome.checkID(personOwnerCode, true);
			group.setPerson(personOwnerCode); /* Set Owner for new group */
			group.setOwnerCode(personOwnerCode.getCode());
		}

		if (owner != null) {
			if (owner.getCode() != null && owner.getCode().trim().length() > 0) {
				Person person = new Person();
				person.setCode(owner.getCode());
				person = (Person) cntSQL.cmdHome.checkID(person, true);
				group.setPerson(person); /* Set Owner for new group */
				group.setOwnerCode(person.getCode());
			}
		}
		try {
			group = cntSQL.cmdHome.saveORupdate(group);
			// The flush forces the insert now, so constraint and data errors surface inside this
			// try. A DataException is reported as 703 and is never wrapped for retry.
			cntSQL.cmdHome.getSession().flush();
		} catch (DBMSException e) {
			if (safeCreate) {
				throw new RetryException(e);
			}
			throw e;
		} catch (DataException e) {
			throw new DBMSException(703);
		}

		// The account record holds "code|hierarchy name" and is written after the group exists but
		// before job units and resources are copied.
		writeToAccount(45, group.getCode() + "|" + group.getHierarchy().getName(), "");

		// Each job unit of the parent is copied with the same entitlement and default option. The
		// copy is reset to state 0 and stamped with the current user and time.
		if (roleParent) { // JobUnit
			JobUnit ju = new JobUnit();
			ju.setGroup(groupParent);

			List<?> list;
			try {
				list = cntSQL.cmdHome.findByCriteria(ju);
			} catch (Exception e) {
				logger.error("ERROR ", e);
				if (safeCreate) {
					throw new RetryException(e);
				}
				throw new DBMSException(701);
			}

			for (int i = 0; i < list.size(); i++) {
				ju = (JobUnit) list.get(i);

				JobUnit juI = new JobUnit();
				juI.setGroup(group);
				juI.setHierarchy(group.getHierarchy());
				juI.setEntitlement(ju.getEntitlement());
				juI.setDefaultOption(ju.getDefaultOption());
				juI.setState(0L);
				juI.setLastModTime(new Date());
				juI.setLastModUser(cntSQL.lastModUser);

				try {
					cntSQL.cmdHome.saveORupdate(juI);
				} catch (DBMSException e) {
					if (safeCreate) {
						throw new RetryException(e);
					}
					throw e;
				}

			}

		}

		// Grants the new group an authorization on every resource found for the parent within
		// code_scope.
		if (resourceParent) { // Resources
			GroupResourceDAO daoGroupRes = new GroupResourceDAO(logger);
			daoGroupRes.setDAO(this);

			BeanList<ResourceBean> resources = daoGroupRes.findResource(null, (GroupBean) converter.HB2AB(groupParent), code_scope, null);

			for (int i = 0; i < resources.size(); i++) {
				Resourc r = (Resourc) converter.AB2HB(resources.get(i));

				ResAuthorization resAuth = new ResAuthorization();
				resAuth.setGroup(group);
				resAuth.setResourc(r);

				try {
					cntSQL.cmdHome.saveORupdate(resAuth);
				} catch (DBMSException e) {
					if (safeCreate) {
						throw new RetryException(e);
					}
					throw e;
				}
			}
		}

		logger.debug("STOP ");

		// The create event fires only after every copy has succeeded. An earlier exception means
		// no event is sent.
		notifyInternalEvent(group, null, LiveEvents.INTERNAL_ORGUNITCREATE);

		return (GroupBean) converter.HB2AB(group);

	}

	protected Group groupTotalCheck(GroupBean groupBean, HierarchyBean hierarchyBean, String code_scope, boolean hier) throws BackendException {
		Group group = (Group) converter.AB2HB(groupBean);
		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

		return groupTotalCheck(group, hierarchy, code_scope, hier);
	}

	protected Group groupTotalCheckNoHier(GroupBean groupBean, HierarchyBean hierarchyBean, String code_scope, boolean hier) throws BackendException {
		Group group = (Group) converter.AB2HB(groupBean);
		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);

		return groupTotalCheck(group, hierarchy, code_scope, hier);
	}

	public void delete(GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, String code_scope) throws BackendException {

		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");

		logger.debug("START ");

		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

		isCRUDAllowed(hierarchy);

		Group group = (Group) converter.AB2HB(groupBean);
		if (group == null) {
			return;
		}

		group.setHierarchy(hierarchy);

		// A non-hierarchical delete keeps the subtree. The children move up to the deleted group's
		// parent, which is null for a root, so they become roots.
		if (!hier) {
			group = (Group) cntSQL.cmdHome.checkID(group, false);
			if (group.getKey() == null) {
				/* "Element not exists" */
				return;
			}

			writeToAccount(46, group.getCode() + "|" + hierarchyBean.getName(), "");

			Group newParent = group.getParent();
			Group groupChild = new Group();
			groupChild.setParent(group);

			List<?> list = null;

			list = cntSQL.cmdHome.findByCriteria(groupChild);
			for (int i = 0; i < list.size(); i++) {
				Group groupTmp = (Group) list.get(i);
				groupTmp.setParent(newParent);
			}
			// Users are detached before the group row is deleted, which matters only in hierarchy
			// 1.
			removeUsersFromGroup(hierarchy, group);

			cntSQL.cmdHome.delete(group);

			logger.debug("STOP ");
			// The group was found by checkID, so an unknown group returns earlier without an
			// account record or event.
			notifyInternalEvent(group, null, LiveEvents.INTERNAL_ORGUNITDELETE);
			return;
		} else if (hier) {

			deleteInHier(group, hierarchy);

		}

		logger.debug("STOP ");

	}

	/**
	 * Depth first: the children are removed before their parent, so no child ever points at a
	 * deleted row. Each group is committed on its own, so a failure partway leaves the already
	 * deleted descendants deleted.
	 */
	private void deleteInHier(Group group, Hierarchy hierarchy) throws BackendException {
		Group groupChildFilter = new Group();
		groupChildFilter.setParent(group);
		List<Group> list = cntSQL.cmdHome.findByCriteria(groupChildFilter);
		for (Group groupChild : list) {
			deleteInHier(groupChild, hierarchy);
		}
		group = (Group) cntSQL.cmdHome.checkID(group, false);
		// A group that is already gone skips the user detach but is still passed to delete and
		// reported.
		if (group.getKey() != null) {
			removeUsersFromGroup(hierarchy, group);
		}

		cntSQL.cmdHome.delete(group);
		writeToAccount(46, group.getCode() + "|" + hierarchy.getName(), "");
		notifyInternalEvent(group, null, LiveEvents.INTERNAL_ORGUNITDELETE);
		commit();
	}

	/**
	 * Unlinks the users from the organizational unit of the deleted Group
	 * (only for hierarchy 1).
	 */
	private void removeUsersFromGroup(Hierarchy hierarchy, Group groupDel) throws BackendException {
		List<Group> listGroupDel = new ArrayList<Group>();
		listGroupDel.add(groupDel);
		removeUsersFromGroup(hierarchy, listGroupDel);

	}

	/**
	 * Unlinks the users from the organizational units of the deleted Groups
	 * (only for hierarchy 1).
	 */
	private void removeUsersFromGroup(Hierarchy hierarchy, List<Group> listGroupDel) throws BackendException {
		// Only hierarchy 1 groups are linked to persons as organizational units; other hierarchies
		// need no detach.
		if (hierarchy.getId() == 1L) {
			for (int i = 0; i < listGroupDel.size(); i++) {
				Person p = new Person();
				OrganizationalUnit ou = new OrganizationalUnit(listGroupDel.get(i).getId());
				p.setOrganizationalUnit(ou);
				// Persons are read in pages of 1000 to bound memory. Each person loaded loses the
				// link.
				Paging paging = new Paging(1000);

				do {
					List<?> list = cntSQL.cmdHome.findByCriteria(p, paging);
					paging = (Paging) list.remove(0);
					for (Object o : list) {
						Person person = (Person) o;
						person.setOrganizationalUnit(null);
					}

					/**
					 * Fin tanto che ho pagine da caricare.
					 */
				} while (paging.getCount() > 0);
			}
		}

	}

	/**
	 * Modify the Group. <br>
	 * It is possible to move the Group to another parent.
	 * 
	 * @param groupBean
	 *            specifies the new Group.
	 * @param groupParentBean
	 *            specifies the parent Group.
	 * @param code_scope
	 *            code-scope.
	 * @return the modified Group.
	 * @throws BackendException
	 *             if some error occurs.
	 */
	public GroupBean update(GroupBean groupBean, GroupBean groupParentBean, String code_scope) throws BackendException {

		DBMSException.checkForNotNull(groupBean, "groupBean");

		logger.debug("START ");

		Group group4CheckID = (Group) converter.AB2HB(groupBean);
		group4CheckID = (Group) cntSQL.cmdHome.checkID(group4CheckID, true);
		/*
		 * Looking if it's possible to modify Group
		 */
		if (group4CheckID.getHierarchy() != null && group4CheckID.getHierarchy().getId() == 1) {
			isOUVisible(group4CheckID.getId(), Long.valueOf(code_scope));
		}

		Hierarchy hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(group4CheckID.getHierarchy(), true);

		isCRUDAllowed(hierarchy);

		Group group = (Group) converter.AB2HB(groupBean);
		Group groupTmp = new Group();
		// An empty or missing code keeps the stored code, so an update never blanks it.
		if (group.getCode() == null || group.getCode().equalsIgnoreCase("")) {
			group.setCode(group4CheckID.getCode());
		}
		// checking if the unique name is respected
		groupTmp.setHierarchy(group4CheckID.getHierarchy());
		groupTmp.setCode(group.getCode());
		groupTmp = (Group) cntSQL.cmdHome.checkID(groupTmp, false);
		// A clash is reported only when both keys are known and differ; updating a group with its
		// own code passes.
		if (groupTmp.getKey() != null && group.getKey() != null && !groupTmp.getKey().equals(group.getKey())) {
			logger.debug("STOP ");
			logger.error("ERROR  : Element already exists");
			// "Element already exists"
			throw new DBMSException(720);
		}

		OrganizationalUnitType groupType = group.getOrganizationalUnitType();
		if (groupType != null) {
			try {
				// Unlike insert, a type ID below 1 is not filtered here. Any resolution failure
				// stores the group without a type.
				groupType = (OrganizationalUnitType) cntSQL.cmdHome.checkID(groupType, true);
			} catch (Exception e) {
				groupType = null;
			}
		}
		group.setOrganizationalUnitType(groupType);

		// The stored parent is always kept here. Reparenting happens only through groupParentBean
		// and moveGroup below.
		group.setParent(group4CheckID.getParent());

		String ownerCode = group.getOwnerCode();
		Person owner = group.getPerson();
		if (ownerCode != null && ownerCode.trim().length() > 0) {
			Person personOwnerCode = new Person();
			personOwnerCode.setCode(ownerCode);
			personOwnerCode = (Person) cntSQL.cmdHome.checkID(personOwnerCode, true);
			group.setPerson(personOwnerCode);
			group.setOwnerCode(personOwnerCode.getCode());
		}

		if (owner != null) {
			if (owner.getCode() != null && owner.getCode().trim().length() > 0) {
				Person person = new Person();
				person.setCode(owner.getCode());
				person = (Person) cntSQL.cmdHome.checkID(person, true);
				group.setPerson(person);
				group.setOwnerCode(person.getCode());
			}
		}

		group = cntSQL.cmdHome.saveORupdate(group);

		// The modify event fires before any move, so a move rejected with 317 still leaves the
		// field changes saved and announced.
		notifyInternalEvent(group, null, LiveEvents.INTERNAL_ORGUNITMODIFY);

		if (groupParentBean == null) {
			return (GroupBean) converter.HB2AB(group);
		}

		Group groupParent = (Group) converter.AB2HB(groupParentBean);
		groupParent = (Group) cntSQL.cmdHome.checkID(groupParent, true);

		// When isOUVisible reports true for the group against the new parent in hierarchy 1, the
		// move is refused with 317.
		if (isOUVisible(group.getId(), groupParent.getId(), 1L)) {
			throw new DBMSException(317);
		}

		moveGroup(group, groupParent);

		logger.debug("STOP ");
		return (GroupBean) converter.HB2AB(group);
	}

	public void modifySOD(GroupBean groupBean, HierarchyBean hierarchyBean, boolean enableSOD, boolean hier, String code_scope) throws BackendException {
		logger.debug("START ");

		Group group = groupTotalCheck(groupBean, hierarchyBean, code_scope, hier);

		if (!hier) {

			// The SOD flag is stored as 1 or 0.
			group.setEnableSOD(enableSOD ? 1L : 0L);
			cntSQL.cmdHome.saveORupdate(group);

			logger.debug("STOP ");
			return;
		}

		// With hier, every group matched by the checked group's criteria is updated, not just the
		// single group.
		List<Group> listGroup = cntSQL.cmdHome.findByCriteria(group);

		for (Group group2 : listGroup) {
			group2.setEnableSOD(enableSOD ? 1L : 0L);
			cntSQL.cmdHome.saveORupdate(group2);
		}

		logger.debug("STOP ");

	}

	/**
	 * Insert the properties of the Group.
	 * 
	 * @param groupBean
	 *            specifies the Group.
	 * @param groupPropertieBeans
	 *            specifies the properties.
	 * @throws BackendException
	 *             if some error occurs.
	 */
	public void insertProperties(GroupBean groupBean, BeanList<PropertyBean> groupPropertieBeans) throws BackendException {
		logger.debug("START ");

		Group group = (Group) converter.AB2HB(groupBean);
		group = (Group) cntSQL.cmdHome.checkID(group, true);

		if (groupPropertieBeans != null) {
			for (PropertyBean propertyBean : groupPropertieBeans) {
				GroupProperty groupProperty = propBean2groupProp(propertyBean);
				groupProperty.setGroup(group);
				cntSQL.cmdHome.saveORupdate(groupProperty);
			}
		}
		logger.debug("STOP ");

	}

	/**
	 * Find the properties of a Group matching the search criteria.
	 * 
	 * @param propBean
	 *            search criteria (can be null).
	 * @param groupBean
	 *            specifies the Group.
	 * @return all matching properties.
	 * @throws BackendException
	 *             if some error occurs.
	 */
	public BeanList<PropertyBean> findProperties(PropertyBean propBean, GroupBean groupBean, Paging paging) throws BackendException {

		if (groupBean == null) {
			// checkForNotNull runs only for a null bean, which means it always throws there.
			DBMSException.checkForNotNull(groupBean, "groupBean");
		}
		logger.debug("START ");

		Group group = (Group) converter.AB2HB(groupBean);
		group = (Group) cntSQL.cmdHome.checkID(group, true);

		if (propBean == null) {
			propBean = new PropertyBean();
		}
		GroupProperty groupProperty = propBean2groupProp(propBean);
		groupProperty.setGroup(group);

		List<GroupProperty> list = cntSQL.cmdHome.findByCriteria(groupProperty, paging);
		BeanList<PropertyBean> bl = converter.list2BeanList(list);

		logger.debug("STOP ");
		return bl;
	}

	/**
	 * Remove the properties from the Group.
	 * 
	 * @param groupBean
	 *            specifies the Group.
	 * @param groupPropertieBeans
	 *            specifies the properties.
	 * @throws BackendException
	 *             if some error occurs.
	 */
	public void removeProperties(GroupBean groupBean, BeanList<PropertyBean> groupPropertieBeans) throws BackendException {
		logger.debug("START ");

		Group ou = (Group) converter.AB2HB(groupBean);
		ou = (Group) cntSQL.cmdHome.checkID(ou, true);

		if (groupPropertieBeans != null) {
			for (PropertyBean propertyBean : groupPropertieBeans) {
				GroupProperty groupProperty = propBean2groupProp(propertyBean);
				groupProperty.setGroup(ou);
				cntSQL.cmdHome.remove(groupProperty);
			}
		}
		logger.debug("STOP ");

	}

	public void moveGroup(Group groupToMove, Group newGroupParent) throws BackendException {
		// The isOUVisible guard applies only when the new parent is in hierarchy 1. The ADVANCED
		// check uses the new parent's hierarchy.
		if (newGroupParent.getHierarchy() != null) {
			if (newGroupParent.getHierarchy().getId() == 1) {
				if (isOUVisible(groupToMove.getId(), newGroupParent.getId(), 1L)) {
					throw new DBMSException(317);
				}
			}
		}

		Hierarchy hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(newGroupParent.getHierarchy(), true);

		isCRUDAllowed(hierarchy);

		logger.debug("START ");

		try {
			// check esistenza
			groupToMove = (Group) cntSQL.cmdHome.checkID(groupToMove, true);
		} catch (BackendException e) {
			logger.error("ERROR ", e);
			throw e;
		}

		// update del parent
		groupToMove.setParent(newGroupParent);
		cntSQL.cmdHome.saveORupdate(groupToMove);

		logger.debug("STOP ");
	}

	private GroupProperty propBean2groupProp(PropertyBean propBean) {
		GroupProperty groupProperty = new GroupProperty();

		// Only non-null fields are copied, so a null in the bean leaves that criterion unset
		// instead of matching null.
		if (propBean.getId() != null) {
			groupProperty.setId(propBean.getId());
		}
		if (propBean.getName() != null) {
			groupProperty.setName(propBean.getName());
		}
		if (propBean.getValue() != null) {
			groupProperty.setValue(propBean.getValue());
		}
		return groupProperty;
	}

	/**
	 * Find the available Application for the given Group and Entitlement. <br>
	 * A Application is available when it has an Entitlement linked to the
	 * Group.
	 * 
	 * @param appBean
	 *            specifies the search criteria (can be null).
	 * @param entitlementBean
	 *            specifies the Entitlement.
	 * @param groupBean
	 *            specifies the Group.
	 * @param code_scope
	 *            code-scope.
	 * @return all Application linked to the specified Group.
	 * @throws Exception
	 *             if some error occurs.
	 */
	public BeanList<ApplicationBean> findApplicationByEntitlement(ApplicationBean appBean, EntitlementBean entitlementBean, GroupBean groupBean, Paging paging, String code_scope) throws Exception {
		logger.debug("START ");

		Group group = (Group) converter.AB2HB(groupBean);
		group = (Group) cntSQL.cmdHome.checkID(group, true);
		group = groupTotalCheck(group, group.getHierarchy(), code_scope, false);

		Application application = (Application) converter.AB2HB(appBean);
		if (application == null) {
			application = new Application();
		}
		JobUnit ju = new JobUnit();
		ju.setGroup(group);

		Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);
		if (entitlement == null) {
			entitlement = new Entitlement();
		}

		// Clearing the application keeps the entitlement from being filtered by its own
		// application; the application filter sits on the flattened child.
		entitlement.setApplication(null);

		entitlement.addCriteria("jobunits", ju, 4);

		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setParent(entitlement);
		efh.setChildApplication(application);
		efh.addCriteria("childApplication", null, 5);
		efh.setObjReturn("childApplication");
		List<?> list = cntSQL.cmdHome.findByCriteria(efh, paging);

		BeanList<ApplicationBean> bl = converter.list2BeanList(list);

		return bl;
	}

	/**
	 * Find the root Groups of the specified Hierarchy. <br>
	 * For hierarchy 1 the root is the code-scope Group, otherwise the roots are
	 * the Groups without a parent.
	 * 
	 * @return the root Groups.
	 * @throws BackendException
	 *             if some error occurs.
	 */
	public BeanList<GroupBean> findRoot(HierarchyBean hierarchyBean, String code_scope, Paging paging) throws BackendException {

		logger.debug("START ");
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");

		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

		Group group = null;
		group = new Group();
		group.setHierarchy(hierarchy);

		// In hierarchy 1 the single root is the code-scope group. Elsewhere the roots are the
		// groups whose parent is null.
		if (hierarchy.getId() == 1) {
			group.setId(Long.valueOf(code_scope));
		} else {
			group.addCriteria("parent", null, 6);
		}

		List<?> list = cntSQL.cmdHome.findByCriteria(group, paging);
		logger.debug("STOP ");

		BeanList<GroupBean> bl = getIncompGroupList(list);

		return bl;
	}

}
