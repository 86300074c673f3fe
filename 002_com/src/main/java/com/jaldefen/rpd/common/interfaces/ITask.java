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

/**
 * Task contract in which trailing String arguments take the place of the DAO used by ITaskDirect.
 * Methods that change data take three Strings and lookups take two, except findProperties and
 * findEntitlement.
 */
public abstract interface ITask {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Takes two TaskBeans, which callers must pass in the declared order because both have the
	 * same type.
	 */
	public abstract TaskBean insert(TaskBean paramTaskBean1,
			TaskBean paramTaskBean2, EnvironmentBean paramEnvironmentBean,
			String paramString1, String paramString2, String paramString3)
			throws BackendException;

	public abstract void update(TaskBean paramTaskBean1,
			TaskBean paramTaskBean2, EnvironmentBean paramEnvironmentBean,
			String paramString1, String paramString2, String paramString3)
			throws BackendException;

	/**
	 * The boolean sits between the environment and the Strings. Here and in the profile and
	 * application methods, swapping positional booleans compiles silently.
	 */
	public abstract void delete(TaskBean paramTaskBean,
			EnvironmentBean paramEnvironmentBean, boolean paramBoolean,
			String paramString1, String paramString2, String paramString3)
			throws BackendException;

	public abstract BeanList<TaskBean> find(TaskBean paramTaskBean1,
			TaskBean paramTaskBean2, EnvironmentBean paramEnvironmentBean,
			Paging paramPaging, String paramString1, String paramString2)
			throws BackendException;

	/**
	 * Takes no Paging argument, unlike most finders here.
	 */
	public abstract BeanList<TaskBean> findParent(TaskBean paramTaskBean,
			EnvironmentBean paramEnvironmentBean, String paramString1,
			String paramString2) throws BackendException;

	public abstract BeanList<TaskBean> findInHier(TaskBean paramTaskBean,
			EnvironmentBean paramEnvironmentBean, boolean paramBoolean,
			Paging paramPaging, String paramString1, String paramString2)
			throws BackendException;

	/**
	 * addProfiles and removeProfiles share one parameter list, so they must be kept in step.
	 */
	public abstract void addProfiles(
			BeanList<EntitlementBean> paramBeanList, TaskBean paramTaskBean,
			EnvironmentBean paramEnvironmentBean, boolean paramBoolean,
			String paramString1, String paramString2, String paramString3)
			throws BackendException;

	public abstract void removeProfiles(
			BeanList<EntitlementBean> paramBeanList, TaskBean paramTaskBean,
			EnvironmentBean paramEnvironmentBean, boolean paramBoolean,
			String paramString1, String paramString2, String paramString3)
			throws BackendException;

	public abstract BeanList<EntitlementBean> findProfile(
			EntitlementBean paramEntitlementBean, TaskBean paramTaskBean,
			EnvironmentBean paramEnvironmentBean, boolean paramBoolean,
			Paging paramPaging, String paramString1, String paramString2)
			throws BackendException;

	public abstract BeanList<TaskBean> findTaskByEntitlement(
			TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean,
			EntitlementBean paramEntitlementBean, Paging paramPaging,
			String paramString1, String paramString2) throws BackendException;

	public abstract BeanList<TaskBean> findTaskByGroup(TaskBean paramTaskBean,
			EnvironmentBean paramEnvironmentBean,
			HierarchyBean paramHierarchyBean, GroupBean paramGroupBean,
			Paging paramPaging, String paramString1, String paramString2)
			throws BackendException;

	public abstract BeanList<TaskBean> findTaskByUser(TaskBean paramTaskBean,
			EnvironmentBean paramEnvironmentBean, UserBean paramUserBean,
			Paging paramPaging, String paramString1, String paramString2)
			throws BackendException;

	public abstract BeanList<TaskBean> findTasksOfUserGroups(
			TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean,
			UserBean paramUserBean, Paging paramPaging, String paramString1,
			String paramString2) throws BackendException;

	public abstract BeanList<TaskBean> findIncomp(TaskBean paramTaskBean1,
			TaskBean paramTaskBean2, EnvironmentBean paramEnvironmentBean,
			Paging paramPaging, String paramString1, String paramString2)
			throws BackendException;

	public abstract BeanList<DomainBean> findDomain(DomainBean paramDomainBean,
			TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean,
			Paging paramPaging, String paramString1, String paramString2)
			throws BackendException;

	public abstract void addApplication(ApplicationBean paramApplicationBean,
			TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean,
			boolean paramBoolean, String paramString1, String paramString2,
			String paramString3) throws BackendException;

	public abstract void removeApplication(
			ApplicationBean paramApplicationBean, TaskBean paramTaskBean,
			EnvironmentBean paramEnvironmentBean, boolean paramBoolean,
			String paramString1, String paramString2, String paramString3)
			throws BackendException;

	/**
	 * Paging comes before EnvironmentBean here but after it in ITaskDirect.findProperties, a trap
	 * when forwarding arguments. The return type is a raw BeanList.
	 */
	public abstract BeanList findProperties(
			TaskPropertyBean paramTaskPropertyBean, TaskBean paramTaskBean,
			Paging paramPaging, EnvironmentBean paramEnvironmentBean,
			String paramString1, String paramString2, String paramString3)
			throws BackendException;

	/**
	 * Takes a raw BeanList, so the compiler does not check the element type.
	 */
	public abstract void addProperties(BeanList paramBeanList,
			TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean,
			String paramString1, String paramString2, String paramString3)
			throws BackendException;

	public abstract void removeProperties(BeanList paramBeanList,
			TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean,
			String paramString1, String paramString2, String paramString3)
			throws BackendException;

	public abstract BeanList<RiskBean> findRisk(RiskBean paramRiskBean,
			TaskBean paramTaskBean, EnvironmentBean paramEnvironmentBean,
			Paging paramPaging, String paramString1, String paramString2)
			throws BackendException;

	/**
	 * The only lookup here with no EnvironmentBean and no Paging.
	 */
	public abstract BeanList<EntitlementBean> findEntitlement(
			TaskBean paramTaskBean, String paramString1, String paramString2)
			throws BackendException;

	/**
	 * Returns a Map keyed by Long. It takes two entitlement lists of the same type, so their order
	 * matters and is not checked by the compiler.
	 */
	public abstract Map<Long, TaskBean> calculateEntitlementImpact(
			UserBean paramUserBean, EnvironmentBean paramEnvironmentBean,
			GroupBean paramGroupBean,
			BeanList<EntitlementBean> paramBeanList1,
			BeanList<EntitlementBean> paramBeanList2, String paramString1,
			String paramString2) throws BackendException;
}
