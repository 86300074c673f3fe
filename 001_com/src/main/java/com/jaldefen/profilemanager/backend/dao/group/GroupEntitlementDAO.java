/*
 * Reads and changes the JobUnit rows that link entitlements to organisational groups, and builds
 * the job and property beans that describe those changes for ScheduledJobPm. Each query method
 * converts beans to Hibernate entities, resolves them through checkID, and nests criteria objects
 * (Entitlement, EntitlementFlatHier, TaskEntitlement, GroupPerson) into a JobUnit probe for
 * findByCriteria. That call returns a list whose first element is the Paging and whose remaining
 * elements are the rows, which are then turned into EntitlementBean with incompatibility flags.
 * Hierarchical variants call createTmpGroup and join against TmpJoin, and the multi-application
 * search stages application ids in TmpJoin1 and deletes them after the query. Writes share the
 * inherited session in cntSQL: they commit and clear it in batches, and removal notifies each
 * affected person only after its delete has been committed.
 */
package com.jaldefen.profilemanager.backend.dao.group;

import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin1;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.backend.job.ScheduledJobPm;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.common.util.EntitlementStatusOption;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.EntitlementIncomp;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskEntitlement;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;

import org.hibernate.Query;

/**
 * Inherits its session holder (cntSQL), converter, logger and the helpers used here
 * (createTmpGroup, isOUVisible, groupTotalCheck, taskTotalCheck, writeToAccount, findUser, commit)
 * from GroupDAO, and keeps no fields of its own.
 */
public class GroupEntitlementDAO extends GroupDAO{

	public GroupEntitlementDAO(ILogger logger) {
		super(logger);
	}
	
	/**
	 * Group search without a task filter: it delegates with taskBean null and taskHier false.
	 */
	public BeanList<EntitlementBean> findEntitlement(
			EntitlementBean entitlementBean,
			List<ApplicationBean> applicationBeans,
			GroupBean groupBean,
			boolean hier,
			Paging paging,
			String code_scope) throws BackendException {
		return findEntitlement(entitlementBean, applicationBeans,groupBean, hier, null, false, paging, code_scope);
	}
	
	/**
	 * Group search. It resolves the group and reads its hierarchy, then picks a query by the
	 * number of applications. The rows come back as Entitlement objects and are converted one by
	 * one. When hier is false, each bean is also filled with the group's JobUnit status fields and
	 * the group and hierarchy details.
	 */
	public BeanList<EntitlementBean> findEntitlement(
			EntitlementBean entitlementBean, 
			List<ApplicationBean> applicationBeans,
			GroupBean groupBean,
			boolean hier,
			TaskBean taskBean,
			boolean taskHier,
			Paging paging,
			String code_scope) throws BackendException {
		String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		// The Group returned by checkID supplies the hierarchy that is converted to hierBean and
		// passed to every query helper below.
		Group group = (Group)converter.AB2HB(groupBean);
		group = (Group) cntSQL.cmdHome.checkID(group, true);
		HierarchyBean hierBean = (HierarchyBean)converter.HB2AB(group.getHierarchy());
		List<?> list = null;
		// null means no application filter, exactly one application uses the single-application
		// path, and anything else goes to the TmpJoin1 path. For example, an empty list has size
		// 0, so it takes the massive branch, whose loop then stages no ids.
		if (applicationBeans==null) {
			list=findEntitlement4Swim(entitlementBean, null, groupBean, hierBean, hier, taskBean, taskHier, paging, code_scope);
		} else if (applicationBeans.size()==1) {
			list=findEntitlement4Swim(entitlementBean, applicationBeans.get(0), groupBean, hierBean, hier, taskBean, taskHier, paging, code_scope);
		} else {
			list=findEntitlementMassive4Swim(entitlementBean, applicationBeans, groupBean, hierBean, hier, taskBean, taskHier, paging, code_scope);
		}
		BeanList<EntitlementBean> bl = new BeanList();
		// Element 0 of every findByCriteria result is the Paging, so the copy loop starts at index
		// 1.
		bl.setPaging((Paging)list.get(0));
		// The environment is looked up by database user and is used only for the EntitlementIncomp
		// lookup of each row.
		Environment environment = RealmSetting.getRpdEnv(dbUser);
		for (int i = 1; i < list.size(); i++) {
			Entitlement e = (Entitlement)list.get(i);
			EntitlementBean entBean = (EntitlementBean)translateEntity(e);
			// Only in the single-group case is each row paired with the selected group's own
			// JobUnit. With hier the bean carries just the entitlement data and the
			// incompatibility flags.
			if (!hier) {
				JobUnit jobUnit = new JobUnit();
				jobUnit.setGroup(group);
				jobUnit.setEntitlement(e);
				// The probe is keyed by group and entitlement. The fields read below come from the
				// JobUnit that checkID returns.
				jobUnit = (JobUnit)cntSQL.cmdHome.checkID(jobUnit, false);
				// A null default option counts as 0. Only exactly 1 gives TRUE, so a stored 2 or a
				// null both give FALSE.
				Long defValue = (jobUnit.getDefaultOption() != null ? jobUnit.getDefaultOption() : 0L);
				entBean.setDefaultOption(defValue==1?Boolean.TRUE:Boolean.FALSE);
				entBean.setEnabled(jobUnit.getEnabled());
				entBean.setVisibilityViolation(jobUnit.getVisibilityViolation());
				entBean.setLastModUser(jobUnit.getLastModUser());
				entBean.setCreationDate(jobUnit.getCreationDate());
				entBean.setCreationUser(jobUnit.getCreationUser());
				entBean.setLastCertTime(jobUnit.getLastCertTime());
				entBean.setGroup_code(group.getCode());
				entBean.setGroup_name(group.getName());
				entBean.setGroup_id(group.getId());
				entBean.setGroup_description(group.getDescription());
				entBean.setGroup_owner(group.getPerson() != null ? group.getPerson().getCode() : null);
				entBean.setHierarchy_name(hierBean.getName());
				entBean.setHierarchy_id(hierBean.getId());
				entBean.setHierarchy_description(hierBean.getDescription());
			}
			// Incompatibility counts are looked up per entitlement and environment. When no row
			// matches, getKey() is null and the three flags are left unset on the bean.
			EntitlementIncomp entIncomp = new EntitlementIncomp();
			entIncomp.setEntitlement(e);
			entIncomp.setEnvironment(environment);
			entIncomp = (EntitlementIncomp) cntSQL.cmdHome.checkID(entIncomp, false);
			if (entIncomp.getKey()!=null) {
				// A flag becomes true only when its count is above 1. A count of 1 gives false,
				// and a count of 2 gives true.
				entBean.setIncompHigh(entIncomp.getHigh().intValue()>1);
				entBean.setIncompMedium(entIncomp.getMedium().intValue()>1);
				entBean.setIncompLow(entIncomp.getLow().intValue()>1);
			}
			bl.add(entBean);
		}
		logger.debug("STOP ");
		return bl;
	}

	
	/**
	 * User search without a task filter: it delegates with taskBean null and taskHier false.
	 */
	public BeanList<EntitlementBean> findEntitlement(
			EntitlementBean eBean, 
			List<ApplicationBean> applicationBeans,
			UserBean userBean, 
			Paging paging) throws BackendException {
		return findEntitlement(eBean, applicationBeans, userBean, null, false, paging);
	}

	/**
	 * User search. It finds the JobUnits of every group the person belongs to, filtered by
	 * entitlement, application, task and role type. Each returned JobUnit id is reloaded, so every
	 * row carries the status, group and hierarchy of the link it actually came from.
	 */
	public BeanList<EntitlementBean> findEntitlement(
			EntitlementBean eBean, 
			List<ApplicationBean> applicationBeans,
			UserBean userBean, 
			TaskBean taskBean, 
			boolean taskHier, 
			Paging paging) throws BackendException {
		String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		Person p = (Person)converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		// The person reaches the query as a nested criterion: Group matches through groupPersons
		// containing this person, and the JobUnit is tied to that Group.
		GroupPerson groupPerson = new GroupPerson();
		groupPerson.setPerson(p);
		Group group = new Group();
		group.addCriteria("groupPersons", groupPerson, 4);
		List<Long> roleTypes = null;
		//Se published imposta il flag fulfilled
		if(eBean != null) {
			if(eBean.getPublished() != null && eBean.getPublished().intValue() == 1)
				eBean.setFulFilled(true);
			// The cached type list is captured before getFilter runs. It later replaces the single
			// type criterion that getFilter may set.
			roleTypes = eBean.getCachedListOfEntitlementTypes();
		}
		// getFilter can return null. An empty Entitlement then stands for "no entitlement filter",
		// so the criteria below always have an object to attach to.
		Entitlement entitlement = getFilter(eBean);
		if(entitlement==null)
			entitlement = new Entitlement();
		// The application filter depends on the filter's type. A type of exactly 3 matches through
		// the flat hierarchy, on children of type 3 in the listed applications. A type above 3
		// adds no application restriction. A null type or one below 3 uses applicationId IN the
		// list. For example, type 2 yields applicationId IN (…), and type 5 yields no application
		// criterion.
		if (applicationBeans!=null && applicationBeans.size()>0) {
			if (entitlement.getType()!=null && (entitlement.getType()==null || entitlement.getType()>=3L)) {
				if (entitlement.getType()!=null && entitlement.getType().longValue()==3L) {
					EntitlementFlatHier efh = new EntitlementFlatHier();
					Application app = new Application();
					for (ApplicationBean applicationBean:applicationBeans) {
						app.addInCriteria("id", applicationBean.getId());
					}
					efh.addCriteria("childType", 3L, 2);
					efh.setChildApplication(app);
					entitlement.addCriteria("entitlementParentFlatHier", efh, 4);
				}
			} else {
				for (ApplicationBean applicationBean:applicationBeans) {
					entitlement.addInCriteria("applicationId", applicationBean.getId());
				}
			}
		}
		// The task is resolved by taskTotalCheck in its environment. With taskHier only the task
		// side is set. Without it, the same task is set as both task and taskChild.
		if (taskBean!=null){
			TaskEntitlement taskEntitlement = new TaskEntitlement();
			Environment environment = new Environment();
			environment.setId(taskBean.getEnvironment_id());
			taskEntitlement.setEnvironment(environment);
			Task task = new Task();
			task.setId(taskBean.getId());
			task.setName(taskBean.getName());
			task = taskTotalCheck(task,environment,taskHier);
			if (taskHier)
				taskEntitlement.setTask(task);
			else {
				taskEntitlement.setTask(task);
				taskEntitlement.setTaskChild(task);
			}
			entitlement.addCriteria("taskEntitlements",taskEntitlement,4);
		}
		JobUnit jobUnit = new JobUnit();
		jobUnit.setGroup(group);
		//Filtro per ROLE in precedenza potrebbe essere stato impostato un semplice type di RBRProfile
		entitlement.removeCriteria("type");
		// OR criteria are built only when the filter has none yet and at least two types were
		// requested.
		if((entitlement.getOrCriteria() == null || entitlement.getOrCriteria().size() == 0)
				&& roleTypes != null && roleTypes.size() > 1) {
			// When PERMISSION is asked for without EXTERNAL_ROLE, rows with extType 4 are
			// excluded. For example, [PERMISSION, ROLE] gives "extType not in 4" AND ("type =
			// PERMISSION" OR "type = ROLE"). Adding EXTERNAL_ROLE instead turns that type into the
			// OR term "extType = 4".
			if(roleTypes.contains(EntitlementType.PERMISSION.getCode()) && !roleTypes.contains(EntitlementType.EXTERNAL_ROLE.getCode()))
				entitlement.addNotInCriteria("extType", 4);
			for(Long roleType : roleTypes) {
				if(roleType == EntitlementType.EXTERNAL_ROLE.getCode())
					entitlement.addOrCriteria("extType",4,4);
				else
					entitlement.addOrCriteria("type",new Long(roleType.longValue()),4);
			}
		}
		jobUnit.setEntitlement(entitlement);
		// Only JobUnit ids are returned. Each one is reloaded below so its group, hierarchy and
		// status fields can be read.
		jobUnit.setObjReturn("id");
		List<?> list = cntSQL.cmdHome.findByCriteria(jobUnit,paging);
		BeanList<EntitlementBean> bl = new BeanList();
		bl.setPaging((Paging)list.get(0));
		Environment environment = RealmSetting.getRpdEnv(dbUser);
		for(int i=1;i<list.size();i++) {
			Long juId = (Long)list.get(i);
			// The JobUnit is rebuilt from its id and resolved with checkID, and its linked
			// Entitlement becomes the row's bean.
			JobUnit jU = new JobUnit(juId.longValue());
			jU = (JobUnit)cntSQL.cmdHome.checkID(jU, true);
			Entitlement e = jU.getEntitlement();
			EntitlementBean entBean = (EntitlementBean)translateEntity(e);
			// This uses the same mapping as the group search: null counts as 0, and only 1 gives
			// TRUE.
			Long defValue = (jU.getDefaultOption() != null ? jU.getDefaultOption() : 0L);
			entBean.setDefaultOption(defValue==1?Boolean.TRUE:Boolean.FALSE);
			entBean.setEnabled(jU.getEnabled());
			entBean.setVisibilityViolation(jU.getVisibilityViolation());
			entBean.setLastModUser(jU.getLastModUser());
			entBean.setCreationDate(jU.getCreationDate());
			entBean.setCreationUser(jU.getCreationUser());
			entBean.setLastCertTime(jU.getLastCertTime());
			entBean.setGroup_code(jU.getGroup().getCode());
			entBean.setGroup_name(jU.getGroup().getName());
			entBean.setGroup_id(jU.getGroup().getId());
			entBean.setGroup_description(jU.getGroup().getDescription());
			entBean.setGroup_owner(jU.getGroup().getPerson() != null ? jU.getGroup().getPerson().getCode() : null);
			// The hierarchy comes from the JobUnit itself, not from the group.
			entBean.setHierarchy_name(jU.getHierarchy().getName());
			entBean.setHierarchy_id(jU.getHierarchy().getId());
			entBean.setHierarchy_description(jU.getHierarchy().getDescription());
			EntitlementIncomp entIncomp = new EntitlementIncomp();
			entIncomp.setEntitlement(e);
			entIncomp.setEnvironment(environment);
			entIncomp = (EntitlementIncomp) cntSQL.cmdHome.checkID(entIncomp, false);
			if (entIncomp.getKey()!=null) {
				entBean.setIncompHigh(entIncomp.getHigh().intValue()>1);
				entBean.setIncompMedium(entIncomp.getMedium().intValue()>1);
				entBean.setIncompLow(entIncomp.getLow().intValue()>1);
			}
			bl.add(entBean);
		}
		logger.debug("STOP ");
		return bl;
	}
	
	/**
	 * Multi-user search. It uses the same filters as the single-user search, but it matches
	 * JobUnits of groups containing any of the given people and returns Entitlement rows directly.
	 * As a result, the beans carry no JobUnit status or group fields. userList is iterated
	 * directly, so it must not be null.
	 */
	public BeanList<EntitlementBean> findEntitlement(
			EntitlementBean eBean, 
			List<ApplicationBean> applicationBeans,
			List<UserBean> userList, 
			TaskBean taskBean, 
			boolean taskHier, 
			Paging paging) throws BackendException {
		String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		// A single GroupPerson probe collects every resolved person id in one IN criterion, rather
		// than running one query per person.
		GroupPerson groupPerson = new GroupPerson();
		for (UserBean userBean:userList){
			Person p = (Person)converter.AB2HB(userBean);
			p = (Person) cntSQL.cmdHome.checkID(p, true);
			groupPerson.addInCriteria("personID", p.getId());
		}
		Group group = new Group();
		group.addCriteria("groupPersons", groupPerson, 4);
		List<Long> roleTypes = null;
		//Se published imposta il flag fulfilled
		if(eBean != null) {
			if(eBean.getPublished() != null && eBean.getPublished().intValue() == 1)
				eBean.setFulFilled(true);
			roleTypes = eBean.getCachedListOfEntitlementTypes();
		}
		Entitlement entitlement = getFilter(eBean);
		if(entitlement==null)
			entitlement = new Entitlement();
		if (applicationBeans!=null && applicationBeans.size()>0) {
			if (entitlement.getType()!=null && (entitlement.getType()==null || entitlement.getType()>=3L)) {
				if (entitlement.getType()!=null && entitlement.getType().longValue()==3L) {
					EntitlementFlatHier efh = new EntitlementFlatHier();
					Application app = new Application();
					for (ApplicationBean applicationBean:applicationBeans) {
						app.addInCriteria("id", applicationBean.getId());
					}
					efh.addCriteria("childType", 3L, 2);
					efh.setChildApplication(app);
					entitlement.addCriteria("entitlementParentFlatHier", efh, 4);
				}
			} else {
				for (ApplicationBean applicationBean:applicationBeans) {
					entitlement.addInCriteria("applicationId", applicationBean.getId());
				}
			}
		}
		if (taskBean != null){
			TaskEntitlement taskEntitlement = new TaskEntitlement();
			Environment environment = new Environment();
			environment.setId(taskBean.getEnvironment_id());
			taskEntitlement.setEnvironment(environment);
			Task task = new Task();
			task.setId(taskBean.getId());
			task.setName(taskBean.getName());
			task = taskTotalCheck(task, environment, taskHier);
			if (taskHier)
				taskEntitlement.setTask(task);
			else {
				taskEntitlement.setTask(task);
				taskEntitlement.setTaskChild(task);
			}
			entitlement.addCriteria("taskEntitlements", taskEntitlement, 4);
		}
		JobUnit jobUnit = new JobUnit();
		jobUnit.setGroup(group);
		//Filtro per ROLE in precedenza potrebbe essere stato impostato un semplice type di RBRProfile
		entitlement.removeCriteria("type");
		if((entitlement.getOrCriteria() == null || entitlement.getOrCriteria().size() == 0)
				&& roleTypes != null && roleTypes.size() > 1) {
			if(roleTypes.contains(EntitlementType.PERMISSION.getCode()) && !roleTypes.contains(EntitlementType.EXTERNAL_ROLE.getCode()))
				entitlement.addNotInCriteria("extType", 4);
			for(Long roleType : roleTypes) {
				if(roleType == EntitlementType.EXTERNAL_ROLE.getCode())
					entitlement.addOrCriteria("extType",4,4);
				else
					entitlement.addOrCriteria("type",new Long(roleType.longValue()),4);
			}
		}
		jobUnit.setEntitlement(entitlement);
		// Returning "entitlement" makes each row after the Paging an Entitlement, which is
		// converted directly below.
		jobUnit.setObjReturn("entitlement");
		List<?> list = cntSQL.cmdHome.findByCriteria(jobUnit,paging);
		BeanList<EntitlementBean> bl = new BeanList();
		bl.setPaging((Paging)list.get(0));
		Environment environment = RealmSetting.getRpdEnv(dbUser);
		for (int i=1; i<list.size(); i++) {
			Entitlement e = (Entitlement)list.get(i);
			EntitlementBean entBean = (EntitlementBean) translateEntity(e);
			EntitlementIncomp entIncomp = new EntitlementIncomp();
			entIncomp.setEntitlement(e);
			entIncomp.setEnvironment(environment);
			entIncomp = (EntitlementIncomp) cntSQL.cmdHome.checkID(entIncomp, false);
			if (entIncomp.getKey()!=null) {
				entBean.setIncompHigh(entIncomp.getHigh().intValue()>1);
				entBean.setIncompMedium(entIncomp.getMedium().intValue()>1);
				entBean.setIncompLow(entIncomp.getLow().intValue()>1);
			}
			bl.add(entBean);
		}
		logger.debug("STOP ");
		return bl;
	}
	
	/**
	 * Single-application search without a task filter: it delegates with taskBean null and
	 * taskHier false.
	 */
	public List<EntitlementBean> findEntitlement4Swim(
			EntitlementBean filterEntBean,
			ApplicationBean appBean,
			GroupBean groupBean,
			HierarchyBean hierarchyBean,
			boolean hier,
			Paging pNew,
			String code_scope) throws BackendException{
		return findEntitlement4Swim(filterEntBean,appBean,groupBean,hierarchyBean,hier,null,false,pNew,code_scope);
	}
	
	/**
	 * Single-application search, used by the group search. The returned list is the raw
	 * findByCriteria result: the Paging first, then the Entitlement rows, which the caller casts.
	 * The entitlements are matched through the flat hierarchy, whose parent side carries the
	 * filter and whose child side carries the application.
	 */
	public List<EntitlementBean> findEntitlement4Swim(
			EntitlementBean filterEntBean,
			ApplicationBean appBean,
			GroupBean groupBean,
			HierarchyBean hierarchyBean,
			boolean hier,
			TaskBean taskBean,
			boolean taskHier,
			Paging pNew,
			String code_scope) throws BackendException{
		// groupTotalCheck resolves the group using the hierarchy, scope and hier flag. A null
		// result is handled below by skipping the TmpJoin join.
		Group group = groupTotalCheck(groupBean, hierarchyBean, code_scope, hier);
		Entitlement entFilter = getFilter(filterEntBean);
		if(entFilter != null){
			// The filter's own application is cleared, so the application restriction comes only
			// from the child application set on efh.
			entFilter.setApplication(null);
		}else{
			//Per fare la find
			filterEntBean = new EntitlementBean();
		}
		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setParent(entFilter);
		Application application = (Application)converter.AB2HB(appBean);
		efh.setChildApplication(application);
		Entitlement e = new Entitlement();
		// Results are entitlements whose entitlementParentFlatHier rows match efh.
		e.addCriteria("entitlementParentFlatHier", efh, 4);
		if (taskBean!=null){
			TaskEntitlement taskEntitlement = new TaskEntitlement();
			Environment environment = new Environment();
			environment.setId(taskBean.getEnvironment_id());
			taskEntitlement.setEnvironment(environment);
			Task task = new Task();
			task.setId(taskBean.getId());
			task.setName(taskBean.getName());
			task = taskTotalCheck(task, environment, taskHier);
			if (taskHier)
				taskEntitlement.setTask(task);
			else {
				taskEntitlement.setTask(task);
				taskEntitlement.setTaskChild(task);
			}
			e.addCriteria("taskEntitlements", taskEntitlement, 4);
		}
		JobUnit jobUnit = new JobUnit();
		// With a resolved group and hier, the JobUnit joins TmpJoin instead of naming one group.
		// Otherwise the group, even if null, is set directly.
		if (group!=null && hier) {
			jobUnit.setTmpJoin(new TmpJoin());
		}
		else {
			jobUnit.setGroup(group);
		}
		jobUnit.setEntitlement(e);
		// visibilityViolation and enabled are copied even when null. lastModUser and defaultOption
		// are set only when present, and a Boolean default becomes 1 or 0.
		jobUnit.setVisibilityViolation(filterEntBean.getVisibilityViolation());
		jobUnit.setEnabled(filterEntBean.getEnabled());
		if (filterEntBean.getLastModUser() != null)
			jobUnit.setLastModUser(filterEntBean.getLastModUser());
		if (filterEntBean.getDefaultOption()!=null)
			jobUnit.setDefaultOption(filterEntBean.getDefaultOption()?1L:0L);
		jobUnit.setObjReturn("entitlement");
		List<EntitlementBean> list = cntSQL.cmdHome.findByCriteria(jobUnit,pNew);
		return list;
	}
	
	/**
	 * Multi-application search without a task filter: it delegates with taskBean null and taskHier
	 * false.
	 */
	public List<?> findEntitlementMassive4Swim(
			EntitlementBean filterEntBean,
			List<ApplicationBean> listAppBean,
			GroupBean groupBean,
			HierarchyBean hierarchyBean,
			boolean hier,
			Paging pNew,
			String code_scope) throws BackendException{
		return findEntitlementMassive4Swim(filterEntBean, listAppBean, groupBean, hierarchyBean, hier, null, false, pNew, code_scope);
	}

	/**
	 * Multi-application search. Each application is resolved and its id saved as a TmpJoin1 row in
	 * the current session. The query then runs, and all TmpJoin1 rows are deleted afterwards. The
	 * rows are written before findByCriteria and removed after it, so they exist only while this
	 * query runs. Apart from how applications are matched, the criteria are built the same way as
	 * in findEntitlement4Swim.
	 */
	public List<?> findEntitlementMassive4Swim(
			EntitlementBean filterEntBean,
			List<ApplicationBean> listAppBean,
			GroupBean groupBean,
			HierarchyBean hierarchyBean,
			boolean hier,
			TaskBean taskBean,
			boolean taskHier,
			Paging pNew,
			String code_scope) throws BackendException{
		Group group = groupTotalCheck(groupBean, hierarchyBean, code_scope, hier);
		Entitlement entFilter = getFilter(filterEntBean);
		if(entFilter != null){
			entFilter.setApplication(null);
		}else{
			//Per fare la find
			filterEntBean = new EntitlementBean();
		}
		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setParent(entFilter);
		if (listAppBean!=null) {
			for (ApplicationBean applicationBean : listAppBean) {
				Application app = (Application)converter.AB2HB(applicationBean);
				app = (Application) cntSQL.cmdHome.checkID(app, true);
				// Saving the resolved id, not the bean's, means an application the converter could
				// not identify makes checkID fail before any row is staged.
				cntSQL.cmdHome.getSession().save(new TmpJoin1(app.getId()));
				// The saved ids reach the query only through this TmpJoin1 link on efh. When
				// listAppBean is null, no link is made, and no application restriction applies.
				efh.setTmpJoin1(new TmpJoin1());
			}
		}
		Entitlement e = new Entitlement();
		e.addCriteria("entitlementParentFlatHier", efh, 4);
		if (taskBean!=null){
			TaskEntitlement taskEntitlement = new TaskEntitlement();
			Environment environment = new Environment();
			environment.setId(taskBean.getEnvironment_id());
			taskEntitlement.setEnvironment(environment);
			Task task = new Task();
			task.setId(taskBean.getId());
			task.setName(taskBean.getName());
			task = taskTotalCheck(task, environment, taskHier);
			if (taskHier)
				taskEntitlement.setTask(task);
			else {
				taskEntitlement.setTask(task);
				taskEntitlement.setTaskChild(task);
			}
			e.addCriteria("taskEntitlements", taskEntitlement, 4);
		}
		JobUnit jobUnit = new JobUnit();
		if (group!=null && hier) {
			jobUnit.setTmpJoin(new TmpJoin());
		}
		else {
			jobUnit.setGroup(group);
		}
		jobUnit.setEntitlement(e);
		jobUnit.setVisibilityViolation(filterEntBean.getVisibilityViolation());
		jobUnit.setEnabled(filterEntBean.getEnabled());
		if (filterEntBean.getLastModUser() != null)
			jobUnit.setLastModUser(filterEntBean.getLastModUser());
		if (filterEntBean.getDefaultOption()!=null)
			jobUnit.setDefaultOption(filterEntBean.getDefaultOption()?1L:0L);
		jobUnit.setObjReturn("entitlement");
		List<?> list = cntSQL.cmdHome.findByCriteria(jobUnit,pNew);
		// Deleting by an empty TmpJoin1 probe removes every staged row, so a later call starts
		// with an empty table.
		cntSQL.cmdHome.deleteByCriteria(new TmpJoin1());
		return list;
	}

	/**
	 * Remove the entitlement from the group. If hier is set to true, all the subgroups related to the group using the hierarchy are removed.
	 * @param entitlementBeans - Permission, Role, Report etc.
	 * @param groupBean - Group Bean: contains information about the group
	 * @param hier - TRUE to execute on all the subgroups, otherwise only on the selected group.
	 * @throws BackendException 
	 */
	public void removeEntitlement(BeanList<EntitlementBean> entitlementBeans, GroupBean groupBean, boolean hier, String lastModUser,
			String code_scope)
	throws BackendException {
		// A null group throws error 310, and an empty or null list returns before any database
		// work.
		if(groupBean == null)
			throw new DBMSException(310);
		if(entitlementBeans == null || entitlementBeans.size() == 0)
			return;

		logger.debug("START ");
		List<Entitlement> eaList = new ArrayList<Entitlement>();
		// Every entitlement is resolved before anything is deleted, so a failing checkID stops the
		// call before any row changes.
		for(int i=0;i<entitlementBeans.size();i++){
			Entitlement ent = (Entitlement)converter.AB2HB((AbstractBean)entitlementBeans.get(i));
			ent = (Entitlement)cntSQL.cmdHome.checkID(ent,true);
			eaList.add(ent);
		}
		Group group = (Group)converter.AB2HB(groupBean);
		group = (Group)cntSQL.cmdHome.checkID(group,true);
		// Groups in hierarchy 1 are checked with isOUVisible against the scope. code_scope must be
		// a numeric string, because Long.valueOf throws on anything else.
		if(group.getHierarchy() != null && group.getHierarchy().getId() == 1L)
			isOUVisible(Long.valueOf(group.getId()), Long.valueOf(code_scope));
		int codeXAccount = 27;
		long t1 = System.currentTimeMillis();
		String hqlSel = null;
		// The audit code passed to writeToAccount is 27 for one group and 29 for the hierarchical
		// removal. The hierarchical delete removes the entitlement's JobUnits from every group
		// listed in TmpJoin.
		if( hier ) {
			codeXAccount = 29;
			hqlSel = "delete from com.jaldefen.profilemanager.backend.hbean.JobUnit ju where ju.entitlement = :ent and exists (select 1 from com.jaldefen.profilemanager.backend.hbean.TmpJoin tj where tj.id = ju.group)";
		}
		else {
			hqlSel = "delete from com.jaldefen.profilemanager.backend.hbean.JobUnit ju where ju.entitlement = :ent and ju.group="+group.getId();
		}
		// One query is built and reused for every entitlement, with only :ent rebound each time.
		Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
		PersonJRDAO pJrDao = new PersonJRDAO(logger);
		pJrDao.setDAO(this);
		for(Entitlement eaTmp : eaList) {
			// Before the delete runs, this collects every person of the group and hierarchy who
			// holds an Employment with this entitlement. The people come in pages of 200 ordered
			// by id and are queued for notification after the commit.
			Queue<List<?>> queue = new LinkedList<List<?>>();
			Paging paging = new Paging(200);
			boolean isLastPage = false;
			while( !isLastPage ) {
				Employment emp = new Employment();
				emp.setEntitlement(eaTmp);
				Person p = new Person();
				p.addCriteria("employments",emp,4);
				GroupPerson gp = new GroupPerson();
				gp.setGroup(group);
				gp.setHierarchy(group.getHierarchy());
				gp.setPerson(p);
				gp.setObjReturn("person");
				gp.addOrder("id", 0);
				// The page number is advanced before each query, and the Paging removed from index
				// 0 becomes the state for the next round. Gathering stops on the last page or an
				// empty one. For example, 450 people give pages of 200, 200 and 50.
				paging.incrementPage();
				List<?> list = cntSQL.cmdHome.findByCriteria(gp, paging);
				paging = (Paging)list.remove(0);
				isLastPage = paging.isLastPage() || paging.getCountInPage()==0 ;
				queue.add(list);
			}
			// TmpJoin is rebuilt for each entitlement just before its delete, so the delete's
			// subquery sees the subgroups of this group.
			if( hier )
				createTmpGroup(""+group.getId()); 
			// The audit record is written before the delete and uses the entitlement name and
			// group code.
			writeToAccount(codeXAccount, eaTmp.getName(), group.getCode(), lastModUser);
			q.setLong("ent",eaTmp.getId());
			q.executeUpdate();
			// The delete is committed before any provisioning notification, so notifications never
			// run ahead of a removal that could still roll back.
			commit();
			// Notifica al provisioning la modifica alle autorizzazioni sugli utenti immediatamente dopo aver effettuato il commit
			try {
				// The queue is drained until remove() throws NoSuchElementException, which ends
				// the loop normally. Each queued page goes through removePersonServices and then
				// one pJrDao commit, so three pages give three commits.
				while (true) {
					List<?> personList = queue.remove();
					@SuppressWarnings("unchecked")
					Iterator<Person> iter = ((List<Person>)personList).iterator();
					while (iter.hasNext()) {
						Person currentPerson = iter.next();
						pJrDao.removePersonServices(currentPerson);
					}
					pJrDao.commit();
				}
			} catch (NoSuchElementException e) {
				// Fine
			}
		}
		logger.debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
	}

	/**
	 * Remove the entitlement from the group. If hier is set to true, all the subgroups related to the group using the hierarchy are removed.
	 * @param entitlementBeans - Permission, Role, Report etc.
	 * @param groupBean - Group Bean: contains information about the group
	 * @param hier - TRUE to execute on all the subgroups, otherwise only on the selected group.
	 * @throws BackendException 
	 */
	public void removeEntitlement(BeanList<EntitlementBean> entitlementBeans, GroupBean groupBean, boolean hier, 
			String code_scope) throws BackendException {
		// Removal without an audit user: it passes null as lastModUser.
		removeEntitlement(entitlementBeans, groupBean, hier, null, code_scope);
	}
	
	/**
	 * Links each entitlement to the group, or with hier to every group in TmpJoin, that does not
	 * have it yet. New JobUnits take their status from the option. When the default is true and
	 * alignUserToDef is set, each member of each newly linked group is also given the entitlement
	 * through PersonJRDAO.
	 */
	public void addEntitlement(List<EntitlementBean> entitlementBeans, GroupBean groupBean, 
			EntitlementStatusOption entitlementStatusOption, boolean hier, boolean alignUserToDef, String lastModUser,
			String code_scope) throws BackendException {
		// A null group or option throws here. A null or empty list returns without work.
		DBMSException.checkForNotNull(groupBean, "groupBean");
		DBMSException.checkForNotNull(entitlementStatusOption, "entitlementStatusOption");
		if(entitlementBeans == null || entitlementBeans.size() == 0)
			return;
		logger.debug("START ");
		Group group = (Group)converter.AB2HB(groupBean);
		group = (Group)cntSQL.cmdHome.checkID(group,true);
		if(group.getHierarchy() != null && group.getHierarchy().getId() == 1L)
			isOUVisible(Long.valueOf(group.getId()), Long.valueOf(code_scope));
		int codeXAccount = 26;
		String hqlSel = null;
		// The audit code is 26 for one group and 28 for the hierarchical add. Both queries select
		// only groups with no JobUnit for :ent, so groups already linked are skipped. For example,
		// a single group that already has the entitlement yields an empty list, and nothing is
		// written.
		if(  hier ) {
			codeXAccount = 28;
			hqlSel = "select new com.jaldefen.profilemanager.backend.hbean.Group(gr.id, gr.name, gr.code) from com.jaldefen.profilemanager.backend.hbean.Group gr, com.jaldefen.profilemanager.backend.hbean.TmpJoin tj where gr.id = tj.id and not exists (select 1 from com.jaldefen.profilemanager.backend.hbean.JobUnit ju where ju.group = gr.id and ju.entitlement = :ent)";
		} else {
			hqlSel = "select new com.jaldefen.profilemanager.backend.hbean.Group(gr.id, gr.name, gr.code) from com.jaldefen.profilemanager.backend.hbean.Group gr where gr.id = "+group.getId()+" and not exists (select 1 from com.jaldefen.profilemanager.backend.hbean.JobUnit ju where ju.group = "+group.getId()+" and ju.entitlement = :ent)";
		}
		Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
		long t1 = System.currentTimeMillis();
		// The status values are read once. A null value leaves that field unset on each new
		// JobUnit.
		Boolean def = entitlementStatusOption.getDefaultOption();
		Boolean vv = entitlementStatusOption.getVisibilityViolation();
		Boolean enabled = entitlementStatusOption.getEnabled();
		for (EntitlementBean eBean : entitlementBeans) {
			Entitlement ent = (Entitlement)converter.AB2HB(eBean);
			ent = (Entitlement)cntSQL.cmdHome.checkID(ent,true);
			q.setLong("ent",ent.getId());
			// TmpJoin is rebuilt per entitlement before the query that joins it runs.
			if( hier )
				createTmpGroup(""+group.getId()); 
			List<Group> list_groupID = (List<Group>)q.list();
			int i=0;
			int j=0;
			for (Group groupTmp : list_groupID) {
				// The query builds Group objects with only id, name and code, so checkID reloads
				// each one to get the code for the audit and the hierarchy for the JobUnit.
				groupTmp = (Group)cntSQL.cmdHome.checkID(groupTmp, true);
				writeToAccount(codeXAccount, ent.getName(), groupTmp.getCode(), lastModUser);
				JobUnit ju = new JobUnit();
				ju.setGroup(groupTmp);
				ju.setEntitlement(ent);
				ju.setHierarchy(groupTmp.getHierarchy());
				if(def != null)
					ju.setDefaultOption(def == true ? 1L : 0L);
				if(vv != null)
					ju.setVisibilityViolation(vv == true ? 1L : 0L);
				if(enabled != null)
					ju.setEnabled(enabled == true ? 1L : 0L);
				cntSQL.cmdHome.getSession().save(ju);
				// i is incremented before the test, so the session is committed and cleared after
				// every 101 saves.
				if( ++i > 100 ) {
					commit();
					cntSQL.cmdHome.getSession().clear();
					i=0;
				}
				boolean isRightsPresent = false;
				// This alignment step runs only when the new default is true and alignUserToDef is
				// set. isRightsPresent is recomputed for each group from RightsDAO.checkService on
				// this one entitlement and tells addEntitlementGroup whether service rights exist.
				if(def != null && def == true && alignUserToDef) {
					RightsDAO rDao = new RightsDAO(logger);
					rDao.setDAO(this);
					BeanList<EntitlementBean> eList = new BeanList<EntitlementBean>();
					eList.add(eBean);
					HashMap<EntitlementBean,BeanList<ServiceAttributeBean>> roleRights = rDao.checkService(null, eList);
					if(!roleRights.isEmpty())
						isRightsPresent = true;
					GroupBean ouB = new GroupBean();
					ouB.setId(groupTmp.getId());
					PersonJRDAO pDao = new PersonJRDAO(logger);
					pDao.setDAO(this);
					Paging paging = new Paging(100);
					// Members are read in pages of 100 ordered by person, and each one receives
					// the entitlement with the group bean ouB, which carries only the id. j counts
					// persons across pages and groups and forces a commit and clear after every
					// 101 of them. Further commits follow each page and the last page.
					do {
						paging.incrementPage();
						GroupPerson gp = new GroupPerson();
						gp.setGroup(groupTmp);
						gp.setObjReturn("person");
						gp.addOrder("person", 0);
						List<?> list = cntSQL.cmdHome.findByCriteria(gp, paging);
						paging = (Paging)list.remove(0); //Elimina il Paging
						Iterator<?> listIterator = list.iterator();
						while (listIterator.hasNext()) { //Sono persone
							Person tmpPers = (Person) listIterator.next();
							j++;
							UserBean userBean = new UserBean();
							userBean.setId(tmpPers.getId());
							eList = new BeanList<EntitlementBean>();
							eList.add(eBean);
							pDao.addEntitlementGroup(eList, userBean, ouB, false, isRightsPresent, "1");
							if( j > 100 ) {
								commit();
								cntSQL.cmdHome.getSession().clear();
								j=0;
							}
						}
						commit();
						cntSQL.cmdHome.getSession().clear();
					} while (paging.hasMorePage());
					commit();
					cntSQL.cmdHome.getSession().clear();
				}
            }
			// The hierarchical path commits after each entitlement. In the single-group path,
			// saves below the batch threshold are left uncommitted by this method.
			if( hier ) {
				commit();
				cntSQL.cmdHome.getSession().clear();
			}
		}
		logger.debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
	}
	
	/**
	 * Add with no audit user: it passes null as lastModUser.
	 */
	public void addEntitlement(List<EntitlementBean> entitlementBeans, GroupBean groupBean,
			EntitlementStatusOption entitlementStatusOption, boolean hier, boolean alignUserToDef, String code_scope) throws BackendException {
		addEntitlement(entitlementBeans, groupBean, entitlementStatusOption, hier, alignUserToDef, null, code_scope);
	}

	/**
	 * Builds the option from the first bean only and applies it to every entitlement. Enabled is
	 * false only when the first bean holds 0, so null also becomes true. Visibility violation is
	 * true only for exactly 1, and the default option is copied as is, including null.
	 */
	@SuppressWarnings("unused")
	@Deprecated
	public void addEntitlement(List<EntitlementBean> entitlementBeans, GroupBean groupBean,
			boolean hier, boolean alignUser, String code_scope) throws BackendException {
		EntitlementStatusOption entitlementStatusOption = new EntitlementStatusOption();
		if(entitlementBeans != null && !entitlementBeans.isEmpty()){
			EntitlementBean entitlementBean =  entitlementBeans.get(0);
			
			Long enabled = entitlementBean.getEnabled();
	    	if (enabled!=null && enabled == 0) { // Enable corretto come default 1
	    		entitlementStatusOption.setEnabled(false);
	    	}else entitlementStatusOption.setEnabled(true);
	    	
			Boolean defaultOption = entitlementBean.getDefaultOption();
			entitlementStatusOption.setDefaultOption(defaultOption);
			
			Long vv = entitlementBean.getVisibilityViolation();
			if(vv != null && vv == 1) 
				entitlementStatusOption.setVisibilityViolation(true);
			else
				entitlementStatusOption.setVisibilityViolation(false);
			
		}
		addEntitlement(entitlementBeans, groupBean, entitlementStatusOption,  hier, alignUser, code_scope);
	}
	
	/**
	 * Add without user alignment.
	 */
	@Deprecated
	public void addEntitlement(List<EntitlementBean> entitlementBeans, GroupBean groupBean,
			boolean hier, String code_scope) throws BackendException {
		addEntitlement(entitlementBeans, groupBean, hier, false, code_scope);
	}


	/**
	 * Updates the status fields of existing links between each entitlement and the group, or with
	 * hier every group in TmpJoin. When the default becomes true and alignUserToDef is set, it
	 * gives the entitlement to the group's users. When a link's visibility violation is 0, it also
	 * sets 0 on that link's Employments.
	 */
	public void updateEntitlement(BeanList<EntitlementBean> entitlementBeans, GroupBean groupBean, 
			EntitlementStatusOption entitlementStatusOption, boolean hier, boolean alignUserToDef, String lastModUser, String code_scope) throws BackendException {	
		DBMSException.checkForNotNull(groupBean, "groupBean");
		DBMSException.checkForNotNull(entitlementStatusOption, "entitlementStatusOption");
		if(entitlementBeans == null || entitlementBeans.size() == 0)
			return;
		logger.debug("START ");
		Group group = (Group)converter.AB2HB(groupBean);
		group = (Group)cntSQL.cmdHome.checkID(group,true);
		if(group.getHierarchy() != null && group.getHierarchy().getId() == 1L)
			isOUVisible(Long.valueOf(group.getId()), Long.valueOf(code_scope));
		String hqlSel = null;
		// TmpJoin is built once for the whole call, and both queries return ids only of groups
		// that already have a JobUnit for :ent.
		if(hier){
			createTmpGroup(""+group.getId()); 
			hqlSel = "select tj.id from com.jaldefen.profilemanager.backend.hbean.TmpJoin tj where exists (select 1 from com.jaldefen.profilemanager.backend.hbean.JobUnit ju where ju.group = tj.id and ju.entitlement = :ent )";	
		}else 
			hqlSel = "select g.id from com.jaldefen.profilemanager.backend.hbean.Group g where g.id = "+group.getId() +" and exists (select 1 from com.jaldefen.profilemanager.backend.hbean.JobUnit ju where ju.group = g.id and ju.entitlement = :ent )";
		long t1 = System.currentTimeMillis();
		Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
		Boolean def = entitlementStatusOption.getDefaultOption();
		Boolean vv = entitlementStatusOption.getVisibilityViolation();
		Boolean enabled = entitlementStatusOption.getEnabled();
		for (EntitlementBean jobRoleBean : entitlementBeans) {
			Entitlement entitlement = (Entitlement)converter.AB2HB(jobRoleBean);
			entitlement = (Entitlement)cntSQL.cmdHome.checkID(entitlement,true);
			q.setLong("ent",entitlement.getId());
			List<Long> list_groupID = q.list();
			for (Long id : list_groupID) {
				Group groupTmp = new Group();
				groupTmp.setId(id);
				groupTmp = ((Group)cntSQL.cmdHome.checkID(groupTmp,false));
				JobUnit ju = new JobUnit();
				ju.setGroup(groupTmp);
				ju.setEntitlement(entitlement);
				// The link is reloaded with checkID. If no JobUnit is found (null key), that group
				// is skipped.
				ju = (JobUnit)cntSQL.cmdHome.checkID(ju,false);
				if(ju.getKey() == null) continue;
				// Only non-null option values overwrite the stored fields. A true or false value
				// is written as 1 or 0.
				if ( def != null )
					ju.setDefaultOption(def == true ? 1L : 0L);
				if ( vv != null )
					ju.setVisibilityViolation(vv == true ? 1L : 0L);
				if ( enabled != null )
					ju.setEnabled(enabled == true ? 1L : 0L);
				// Users are fetched in pages of 100 through findUser for the group and its
				// hierarchy. Each user gets this entitlement, and there is a commit after every
				// page and once more at the end.
				if (def != null && def == true && alignUserToDef ) {
					GroupBean groupB = new GroupBean();
					groupB.setId(groupTmp.getId());
					HierarchyBean hierarchyBean = new HierarchyBean();
					hierarchyBean.setId(groupTmp.getHierarchy().getId());
					PersonJRDAO pDao = new PersonJRDAO(logger);
					pDao.setDAO(this);
					Paging paging = new Paging(100);
					do {
						paging.incrementPage();
						BeanList<UserBean> users = findUser(null, null, groupB, hierarchyBean, false, paging, code_scope);
						for (UserBean userBean : users) {
							BeanList<EntitlementBean> eList = new BeanList<EntitlementBean>();
							eList.add(jobRoleBean);
							pDao.addEntitlementGroup(eList, userBean, groupB, false, false, "1");
						}
						paging = users.getPaging();
						commit();
					} while (paging.hasMorePage());
					commit();
				}				
				// This reads the link's value after the update above, so it includes a change just
				// made by the option. Every Employment of this JobUnit then has its visibility
				// violation set to 0.
				if (ju.getVisibilityViolation().longValue()==0L) {
					Employment e = new Employment();
					e.setJobUnit(ju);
					List<?> list = cntSQL.cmdHome.findByCriteria(e);
					for (int j = 0; j<list.size(); j++ ) {
						e = (Employment)list.get(j);
						e.setVisibilityViolation(0L);
					}
				}
			}
		}
		logger.debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
	}

	/**
	 * Update with no audit user: it passes null as lastModUser.
	 */
	public void updateEntitlement(BeanList<EntitlementBean> entitlementBeans, GroupBean groupBean, 
			EntitlementStatusOption entitlementStatusOption, boolean hier, boolean alignUserToDef, String code_scope) throws BackendException {
		updateEntitlement(entitlementBeans, groupBean, entitlementStatusOption, hier, alignUserToDef, null, code_scope);
	}
	
	/**
	 * Takes its values from each bean instead of from one shared option. A visibility violation of
	 * 1 is stored as 1, any other non-null value as 0, and enabled is copied unchanged.
	 */
	@SuppressWarnings("unused")
	@Deprecated
	public void updateEntitlement(BeanList<EntitlementBean> entitlementBeans, GroupBean groupBean, 
			boolean hier, boolean alignUserToDef, String code_scope) throws BackendException {	
		if(groupBean == null)
			throw new DBMSException(310);
		if(entitlementBeans == null || entitlementBeans.size() == 0)
			return;

		logger.debug("START ");
		Group group = (Group)converter.AB2HB(groupBean);
		group = (Group)cntSQL.cmdHome.checkID(group,true);
		if(group.getHierarchy() != null && group.getHierarchy().getId() == 1L)
			isOUVisible(Long.valueOf(group.getId()), Long.valueOf(code_scope));
		String hqlSel = null;
		if(hier){
			createTmpGroup(""+group.getId()); 
			hqlSel = "select tj.id from com.jaldefen.profilemanager.backend.hbean.TmpJoin tj where exists (select 1 from com.jaldefen.profilemanager.backend.hbean.JobUnit ju where ju.group = tj.id and ju.entitlement = :ent )";	
		}else 
			hqlSel = "select g.id from com.jaldefen.profilemanager.backend.hbean.Group g where g.id = "+group.getId() +" and exists (select 1 from com.jaldefen.profilemanager.backend.hbean.JobUnit ju where ju.group = g.id and ju.entitlement = :ent )";
		long t1 = System.currentTimeMillis();
		Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);

		for (EntitlementBean jobRoleBean : entitlementBeans) {
			Entitlement entitlement = (Entitlement)converter.AB2HB(jobRoleBean);
			entitlement = (Entitlement)cntSQL.cmdHome.checkID(entitlement,true);
			q.setLong("ent",entitlement.getId());
			List<Long> list_groupID = q.list();
			for (Long id : list_groupID) {
				Group groupTmp = new Group();
				groupTmp.setId(id);
				groupTmp = ((Group)cntSQL.cmdHome.checkID(groupTmp,false));
				JobUnit ju = new JobUnit();
				ju.setGroup(groupTmp);
				ju.setEntitlement(entitlement);
				ju = (JobUnit)cntSQL.cmdHome.checkID(ju,false);
				if(ju.getKey() == null) continue;
				Boolean def = jobRoleBean.getDefaultOption();
				if(def != null)
					ju.setDefaultOption(def == true ? 1L : 0L);
				Long vv = jobRoleBean.getVisibilityViolation();
				if(vv != null)
					ju.setVisibilityViolation(vv == 1L ? 1L : 0L);
				Long enabled = jobRoleBean.getEnabled();
				if(enabled != null) 
					ju.setEnabled(enabled);
				// The test uses the link's stored default after the update. A link already at 1 is
				// therefore aligned even when the bean's default is null. Unlike the option-based
				// update, Employments are reset only inside this branch.
				if (ju.getDefaultOption()!=null && ju.getDefaultOption()==1L && alignUserToDef ) {
					GroupBean groupB = new GroupBean();
					groupB.setId(groupTmp.getId());
					HierarchyBean hierarchyBean = new HierarchyBean();
					hierarchyBean.setId(groupTmp.getHierarchy().getId());
					PersonJRDAO pDao = new PersonJRDAO(logger);
					pDao.setDAO(this);
					Paging paging = new Paging(100);
					do {
						paging.incrementPage();
						BeanList<UserBean> users = findUser(null, null, groupB, hierarchyBean, false, paging, code_scope);
						for (UserBean userBean : users) {
							BeanList<EntitlementBean> eList = new BeanList<EntitlementBean>();
							eList.add(jobRoleBean);
							pDao.addEntitlementGroup(eList, userBean, groupB, false, false, "1");
						}
						paging = users.getPaging();
						commit();
					} while (paging.hasMorePage());
					if (ju.getVisibilityViolation().longValue()==0) {
						Employment e = new Employment();
						e.setJobUnit(ju);
						List<?> list = cntSQL.cmdHome.findByCriteria(e);
						for (int j = 0; j<list.size(); j++ ) {
							e = (Employment)list.get(j);
							e.setVisibilityViolation(0L);
						}
					}
					commit();
				}				
			}
		}

		logger.debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
	}
	
	/**
	 * Sets the default option of the entitlement's links on the group, or with hier on every group
	 * in TmpJoin, to def. Only links holding the other value are selected and saved, and this
	 * method does not commit.
	 */
	public void setDefaultEntitlement(BeanList<EntitlementBean> entitlementBeans, GroupBean groupBean, boolean def, boolean hier, String code_scope) 
	throws BackendException {

		if(entitlementBeans == null || entitlementBeans.size() == 0)
			return;
		Group group = (Group)converter.AB2HB(groupBean);
		group = (Group)cntSQL.cmdHome.checkID(group,true);
		logger.debug("START ");
		if(group.getHierarchy() != null && group.getHierarchy().getId() == 1L)
			isOUVisible(Long.valueOf(group.getId()), Long.valueOf(code_scope));
		String hqlSel = null;
		if(hier){
			//Creo una TMP table con tutti i gruppi figli e successivamente la uso in una JOIN per fare UPDATE
			createTmpGroup(""+group.getId());
			// Parameter 0 filters on the current default option, bound to the opposite of the new
			// value, so only the job units that change are rewritten.
			hqlSel = "select ju from com.jaldefen.profilemanager.backend.hbean.JobUnit ju, com.jaldefen.profilemanager.backend.hbean.TmpJoin tj where ju.group = tj.id and ju.defaultOption = ? and ju.entitlement = ? ";				
		}else {
			//Finds the job units of this group
			hqlSel = "from com.jaldefen.profilemanager.backend.hbean.JobUnit ju where ju.group = "+group.getId()+" and ju.defaultOption = ? and ju.entitlement = ? ";
		}
		long t1 = System.currentTimeMillis();
		Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
		for (EntitlementBean entB : entitlementBeans) {
			Entitlement ent = (Entitlement)converter.AB2HB(entB);
			ent = (Entitlement)cntSQL.cmdHome.checkID(ent,true);
			// The opposite of def is bound as the filter, so only rows holding the other value are
			// selected and rewritten with def.
			q.setLong(0, def == true ? 0L : 1L);
			q.setLong(1, ent.getId());
			// The matching JobUnits are read through iterate(), then each is given the new value
			// and passed to saveORupdate. For example, with def true the units at 0 become 1, and
			// units already at 1 are never selected.
			Iterator<?> iter = q.iterate();
			while( iter.hasNext() ) {
				JobUnit ju = (JobUnit)iter.next();
				ju.setDefaultOption(def == true ? 1L : 0L);
				cntSQL.cmdHome.saveORupdate(ju);
			}
		}
		logger.debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
	}
	
	/**
	 * Builds an idle job bean (state 0, runnable 0) bound to ScheduledJobPm, with the end time set
	 * to now. operationType 1, 2 or 3 sets the matching name and the same number as the operation.
	 * Any other value returns null before the STOP log line.
	 */
	public JobBean createJobBean(int operationType, String code_operation) throws BackendException {
		getLogger().debug("START ");
		long t1 = System.currentTimeMillis();
		JobBean job = new JobBean();
		job.setState(new Long(0));
		job.setRunnable(new Long(0));
		job.setClassName(ScheduledJobPm.class.getName());
		job.setCodOperation(code_operation);
		job.setEndTime(GregorianCalendar.getInstance().getTime());
		job.setApplication("AccessGovernanceCore");
		switch (operationType) {
			case 1 :
				job.setName("ADD_ROLE_TO_OU");
				job.setOperation(new Long(1));
				break;
			case 2 :
				job.setName("REMOVE_ROLE_FROM_OU");
				job.setOperation(new Long(2));
				break;
			case 3 :
				job.setName("UPDATE_ROLE_FROM_OU");
				job.setOperation(new Long(3));
				break;
			default:
				return null;
		}
		getLogger().debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
		return job;
	}
	/**
	 * Passes a newly created option. Its DEFAULT, VV and ENABLE properties appear only if that
	 * option reports itself non-empty and holds non-null values.
	 */
	public BeanList<PropertyBean> createJobPropertyBean(GroupBean groupBean, BeanList<EntitlementBean> entitlementBeans, boolean alignUserToDef,
			boolean hier) throws BackendException {
		EntitlementStatusOption entitlementStatusOption = new EntitlementStatusOption();
		return createJobPropertyBean(groupBean, entitlementBeans, entitlementStatusOption,  alignUserToDef, hier);
	}
	
	/**
	 * Builds the job's properties in a fixed order: OU, ALIGN_USER, HIER, REQUESTOR, then DEFAULT,
	 * VV and ENABLE when set, then one JOB_ROLE per entitlement. Booleans are stored as "1" or
	 * "0", with "true" or "false" as the description. For example, a group with id 42, name Sales
	 * and code S1 gives OU with value "42" and description "Sales [S1]".
	 */
	public BeanList<PropertyBean> createJobPropertyBean(GroupBean groupBean, BeanList<EntitlementBean> entitlementBeans,
			EntitlementStatusOption entitlementStatusOption, boolean alignUserToDef, boolean hier) throws BackendException {
		BeanList<PropertyBean> result = new BeanList<PropertyBean>();
		Group group = (Group)converter.AB2HB(groupBean);
		group = (Group)cntSQL.cmdHome.checkID(group,true);
		PropertyBean jobProperty = new PropertyBean();
		jobProperty.setName("OU");
		jobProperty.setValue(group.getId()+"");
		jobProperty.setDescription(group.getName()+" ["+group.getCode()+"]");
		result.add(jobProperty);
		jobProperty = new PropertyBean();
		jobProperty.setName("ALIGN_USER");
		jobProperty.setDescription(Boolean.toString(alignUserToDef));
		jobProperty.setValue((alignUserToDef ? "1" : "0"));
		result.add(jobProperty);
		jobProperty = new PropertyBean();
		jobProperty.setName("HIER");
		jobProperty.setDescription(Boolean.toString(hier));
		jobProperty.setValue((hier ? "1" : "0"));
		result.add(jobProperty);
		jobProperty = new PropertyBean();
		jobProperty.setName("REQUESTOR");
		// The requestor comes from getLastModUser rather than from a parameter.
		jobProperty.setDescription(getLastModUser());
		jobProperty.setValue(getLastModUser());
		result.add(jobProperty);
		if(entitlementStatusOption != null && !entitlementStatusOption.isEmpty()){
			//Default option
			Boolean defaultOption = entitlementStatusOption.getDefaultOption();
			if(defaultOption != null){
				jobProperty = new PropertyBean();
				jobProperty.setName("DEFAULT");
				jobProperty.setDescription(defaultOption.toString());
				jobProperty.setValue(defaultOption ? "1" : "0");
				result.add(jobProperty);
			}
			Boolean vv = entitlementStatusOption.getVisibilityViolation();
			if(vv != null){
				jobProperty = new PropertyBean();
				jobProperty.setName("VV");
				jobProperty.setDescription(vv.toString());
				jobProperty.setValue(vv ? "1" : "0");
				result.add(jobProperty);
			}
			Boolean enabled = entitlementStatusOption.getEnabled();
			if(enabled != null){
				jobProperty = new PropertyBean();
				jobProperty.setName("ENABLE");
				jobProperty.setDescription(enabled.toString());
				jobProperty.setValue(enabled ? "1" : "0");
				result.add(jobProperty);
			}
		}
		// Each entitlement is resolved through checkID, so the JOB_ROLE value is the stored id and
		// the description is its name.
		for (EntitlementBean entitlementBean : entitlementBeans) {
			Entitlement ent = (Entitlement)converter.AB2HB(entitlementBean);
			ent = (Entitlement)cntSQL.cmdHome.checkID(ent,true);
			jobProperty = new PropertyBean();
			jobProperty.setName("JOB_ROLE");
			jobProperty.setValue(ent.getId()+"");
			jobProperty.setDescription(ent.getName());
			result.add(jobProperty);
		}
		return result;
	}


	
}
