/*
 * Declares the task operations reached with a String token and realm. They create, change and
 * remove a TaskBean, walk its parent and hierarchy, attach and detach profiles, applications and
 * properties, and search tasks by entitlement, group, user or findTasksOfUserGroups. They also
 * list the domains, risks and Incomp tasks linked to a task, and compute an entitlement impact as
 * a map from Long keys to TaskBean values. Writing methods take a codOper string that no other
 * method except findProperties takes, and every method throws BackendException. ITaskDirect
 * declares the same-named methods with a DAO in place of these strings.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.bean.TaskPropertyBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.Map;

public abstract interface ITask {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * insert and update both take a taskParentBean alongside the task itself; only insert returns
	 * a TaskBean.
	 */
	public abstract TaskBean insert(TaskBean taskBean,
			TaskBean taskParentBean, EnvironmentBean envBean,
			String codOper, String token, String realm)
			throws BackendException;

	public abstract void update(TaskBean taskBean,
			TaskBean taskParentBean, EnvironmentBean envBean,
			String codOper, String token, String realm)
			throws BackendException;

	/**
	 * delete takes a boolean hier and no parent bean, unlike insert and update.
	 */
	public abstract void delete(TaskBean taskBean,
			EnvironmentBean envBean, boolean hier,
			String codOper, String token, String realm)
			throws BackendException;

	/**
	 * Besides the filter TaskBean, find takes a second TaskBean named taskBeanStart, placed before
	 * the EnvironmentBean.
	 */
	public abstract BeanList<TaskBean> find(TaskBean taskBean,
			TaskBean taskBeanStart, EnvironmentBean envBean,
			Paging paging, String token, String realm)
			throws BackendException;

	/**
	 * findParent, findEntitlement and calculateEntitlementImpact are the only read methods here
	 * with no Paging argument.
	 */
	public abstract BeanList<TaskBean> findParent(TaskBean taskBean,
			EnvironmentBean envBean, String token,
			String realm) throws BackendException;

	/**
	 * This findInHier takes a boolean oneLevel, where ITaskDirect.findInHier takes a Long
	 * taskScope instead.
	 */
	public abstract BeanList<TaskBean> findInHier(TaskBean taskBean,
			EnvironmentBean envBean, boolean oneLevel,
			Paging paging, String token, String realm)
			throws BackendException;

	/**
	 * addProfiles, removeProfiles and findProfile all carry the hier flag, and the profiles to
	 * change arrive as a BeanList of EntitlementBean.
	 */
	public abstract void addProfiles(
			BeanList<EntitlementBean> blProfileBean, TaskBean taskBean,
			EnvironmentBean envBean, boolean hier,
			String codOper, String token, String realm)
			throws BackendException;

	public abstract void removeProfiles(
			BeanList<EntitlementBean> blProfileBean, TaskBean taskBean,
			EnvironmentBean envBean, boolean hier,
			String codOper, String token, String realm)
			throws BackendException;

	public abstract BeanList<EntitlementBean> findProfile(
			EntitlementBean entitlementBean, TaskBean taskBean,
			EnvironmentBean envBean, boolean hier,
			Paging paging, String token, String realm)
			throws BackendException;

	/**
	 * The four findTask... methods share a leading filter TaskBean and filter EnvironmentBean and
	 * differ in what they search by: an EntitlementBean, a HierarchyBean with a GroupBean, a
	 * UserBean, and a UserBean again for findTasksOfUserGroups.
	 */
	public abstract BeanList<TaskBean> findTaskByEntitlement(
			TaskBean filterTaskBean, EnvironmentBean filterEnvironmentBean,
			EntitlementBean entitlementBean, Paging paging,
			String token, String realm) throws BackendException;

	public abstract BeanList<TaskBean> findTaskByGroup(TaskBean filterTaskBean,
			EnvironmentBean filterEnvironmentBean,
			HierarchyBean hierarchyBean, GroupBean groupBean,
			Paging paging, String token, String realm)
			throws BackendException;

	public abstract BeanList<TaskBean> findTaskByUser(TaskBean filterTaskBean,
			EnvironmentBean filterEnvironmentBean, UserBean userBean,
			Paging paging, String token, String realm)
			throws BackendException;

	public abstract BeanList<TaskBean> findTasksOfUserGroups(
			TaskBean filterTaskBean, EnvironmentBean filterEnvironmentBean,
			UserBean userBean, Paging paging, String token,
			String realm) throws BackendException;

	/**
	 * findIncomp takes two TaskBeans, incompTaskBean first and then taskBean.
	 */
	public abstract BeanList<TaskBean> findIncomp(TaskBean incompTaskBean,
			TaskBean taskBean, EnvironmentBean envBean,
			Paging paging, String token, String realm)
			throws BackendException;

	public abstract BeanList<DomainBean> findDomain(DomainBean domainBean,
			TaskBean taskBean, EnvironmentBean envBean,
			Paging paging, String token, String realm)
			throws BackendException;

	/**
	 * Adds or removes a single ApplicationBean per call rather than a BeanList, unlike profiles
	 * and properties.
	 */
	public abstract void addApplication(ApplicationBean applicationBean,
			TaskBean taskBean, EnvironmentBean envBean,
			boolean hier, String codOper, String token,
			String realm) throws BackendException;

	public abstract void removeApplication(
			ApplicationBean applicationBean, TaskBean taskBean,
			EnvironmentBean envBean, boolean hier,
			String codOper, String token, String realm)
			throws BackendException;

	/**
	 * Paging comes before EnvironmentBean here, the reverse of the other methods in this interface
	 * and of ITaskDirect.findProperties, so positional callers must keep this order. The result is
	 * a raw BeanList.
	 */
	public abstract BeanList findProperties(
			TaskPropertyBean propBean, TaskBean taskBean,
			Paging paging, EnvironmentBean envBean,
			String codOper, String token, String realm)
			throws BackendException;

	/**
	 * addProperties and removeProperties take a raw BeanList, so the compiler does not check its
	 * element type.
	 */
	public abstract void addProperties(BeanList propBl,
			TaskBean taskBean, EnvironmentBean envBean,
			String codOper, String token, String realm)
			throws BackendException;

	public abstract void removeProperties(BeanList propBl,
			TaskBean taskBean, EnvironmentBean envBean,
			String codOper, String token, String realm)
			throws BackendException;

	public abstract BeanList<RiskBean> findRisk(RiskBean riskBean,
			TaskBean taskBean, EnvironmentBean envBean,
			Paging paging, String token, String realm)
			throws BackendException;

	/**
	 * findEntitlement takes only the TaskBean besides token and realm, with no EnvironmentBean or
	 * Paging.
	 */
	public abstract BeanList<EntitlementBean> findEntitlement(
			TaskBean taskBean, String token, String realm)
			throws BackendException;

	/**
	 * Takes entitlements to add and to remove as two BeanLists for one UserBean, EnvironmentBean
	 * and GroupBean. It returns a Map keyed by Long with TaskBean values and carries no codOper.
	 */
	public abstract Map<Long, TaskBean> calculateEntitlementImpact(
			UserBean user, EnvironmentBean environment,
			GroupBean organizationalUnit,
			BeanList<EntitlementBean> toAdd,
			BeanList<EntitlementBean> toRemove, String token,
			String realm) throws BackendException;
}
