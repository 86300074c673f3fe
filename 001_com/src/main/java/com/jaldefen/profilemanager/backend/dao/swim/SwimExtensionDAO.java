package com.jaldefen.profilemanager.backend.dao.swim;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.group.GroupEntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitJRDAO;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitResourceDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonResourceDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.ResAuthorization;
import com.jaldefen.profilemanager.backend.hbean.Resourc;
import com.jaldefen.profilemanager.backend.hbean.ResourceType;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.backend.utility.PagingUtility;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResourceTypeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;

/**
 * Swim extension DAO.
 *
 */
public class SwimExtensionDAO extends SQLH {

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n5725-T18\n"
			+ "(C)Copyright Northwind Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.\n\n";

	public SwimExtensionDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Builds a fresh paging object for the internal queries. The page size of 10000 lets each
	 * candidate list come back in a single page, so the difference is computed over whole lists
	 * and only the final result is paged with the caller's paging.
	 */
	private Paging getPaging() {
		Paging internalPaging = new Paging();
		// we want to be able to request a big page size
		internalPaging.setPageSize(10000);
		return internalPaging;
	}

	/**
	 * This method finds the list of entitlements published by the application
	 * and removes the entitlements assigned to the OU. It returns the list of
	 * missing entitlements
	 */
	public BeanList<EntitlementBean> findMissingEntitlementForOu(EntitlementBean entitlementBean,
			ApplicationBean applicationBean, OrgUnitBean ouBean, Paging paging)
			throws BackendException {
		// first research all role published by application
		ApplicationDAO dao = new ApplicationDAO(logger);
		dao.setDAO(this);
		// Stays null only if the lookup throws, and in that case the method throws too.
		List allEntitlementByApplication = null;
		try {
			allEntitlementByApplication = dao.findPublishedEntitlement4Swim(entitlementBean,
					applicationBean, getPaging());
		} catch (Exception e) {
			// Any failure of the lookup, checked or not, is reported as a BackendException with
			// code 0.
			throw new BackendException(0);
		}
		// the 1st result list the total of record.
		allEntitlementByApplication.remove(0);
		// if all entitlement in application is empty we can end the search
		if (allEntitlementByApplication.isEmpty())
			return PagingUtility.getBeanListPage(this, allEntitlementByApplication, paging);

		// Find the entitlement in OU
		OrgUnitJRDAO ouJrDao = new OrgUnitJRDAO(logger);
		ouJrDao.setDAO(this);
		List listentitlementByApplication = null;
		// Forced research the not visible to search
		try {
			if (entitlementBean == null)
				entitlementBean = new EntitlementBean();
			// This changes the caller's bean, if one was given, after the application lookup has
			// already used it. Swapping the two lookups would make the published list filtered by
			// visibility as well.
			entitlementBean.setVisibilityViolation(0L);
			listentitlementByApplication = ouJrDao.findEntitlement4Swim(entitlementBean,
					applicationBean, ouBean, false, getPaging(), "1");
		} catch (Exception e) {
			throw new BackendException(0);
		}
		// the 1st result list the total of record.
		listentitlementByApplication.remove(0);
		// The ou has no entitlements.
		if (listentitlementByApplication.size() == 0)
			return PagingUtility.getBeanListPage(this, allEntitlementByApplication, paging);

		// needs get the difference
		allEntitlementByApplication.removeAll(listentitlementByApplication);
		return PagingUtility.getBeanListPage(this, allEntitlementByApplication, paging);
	}

	/**
	 *
	 * This method finds the list of entitlements published by the application
	 * and removes the entitlements assigned to the group in the default
	 * hierarchy. It returns the list of missing entitlements
	 */
	@Deprecated
	public BeanList<EntitlementBean> findMissingEntitlementForGroup(EntitlementBean entitlementBean,
			ApplicationBean applicationBean, GroupBean groupBean,
			Paging paging) throws BackendException {
		// Uses the hierarchy with id 1 as the default hierarchy.
		return findMissingEntitlementForGroup(entitlementBean, applicationBean,groupBean, 
				new HierarchyBean(Long.valueOf(1L)), paging);
	}
	
	/**
	 * This method finds the list of entitlements published by the application
	 * and removes the entitlements assigned to the group. It returns the list
	 * of missing entitlements
	 */
	public BeanList<EntitlementBean> findMissingEntitlementForGroup(EntitlementBean entitlementBean,
			ApplicationBean applicationBean, GroupBean groupBean,
			HierarchyBean hierarchyBean, Paging paging) throws BackendException {
		// first research all role published by application
		ApplicationDAO dao = new ApplicationDAO(logger);
		dao.setDAO(this);
		List allEntitlementByApplication = null;
		try {
			allEntitlementByApplication = dao.findPublishedEntitlement4Swim(entitlementBean,
					applicationBean, getPaging());
		} catch (Exception e) {
			throw new BackendException(0);
		}
		// the 1st result list the total of record.
		allEntitlementByApplication.remove(0);
		// if all entitlement in application is empty we can end the search
		if (allEntitlementByApplication.isEmpty())
			return PagingUtility.getBeanListPage(this, allEntitlementByApplication, paging);

		// Find the entitlement in the group
		GroupEntitlementDAO ouJrDao = new GroupEntitlementDAO(logger);
		// Despite its name, this variable holds the group DAO and queries group assignments, not
		// OU ones.
		ouJrDao.setDAO(this);
		List listentitlementByApplication = null;
		// Force the entitlement list search
		try {
			if (entitlementBean == null)
				entitlementBean = new EntitlementBean();
			// This changes the caller's bean in the same way as the OU variant, and for the same
			// ordering reason.
			entitlementBean.setVisibilityViolation(0L);
			listentitlementByApplication = ouJrDao.findEntitlement4Swim(entitlementBean,
					applicationBean, groupBean, hierarchyBean, false, getPaging(), "1");
		} catch (Exception e) {
			throw new BackendException(0);
		}
		// the 1st result list the total of record.
		listentitlementByApplication.remove(0);
		// The group has no entitlements.
		if (listentitlementByApplication.size() == 0)
			return PagingUtility.getBeanListPage(this, allEntitlementByApplication, paging);

		// needs get the difference
		allEntitlementByApplication.removeAll(listentitlementByApplication);
		return PagingUtility.getBeanListPage(this, allEntitlementByApplication, paging);
	}

	/**
	 * Find job roles that are visible on the OU to which the user belongs , but
	 * that are not assigned to the user
	 */
	public BeanList<EntitlementBean> findMissingJobRolesForUser(EntitlementBean jobRoleBean,
			ApplicationBean applicationBean, UserBean userBean, Paging paging)
			throws Exception {
		// Any failure of the private lookup propagates unchanged, unlike the BackendException(0)
		// wrapping in the methods above.
		List<Entitlement> roleOuByApplicationList = findMissingJobRolesForUser(jobRoleBean,
				applicationBean, userBean);
		return PagingUtility.getBeanListPage(this, roleOuByApplicationList, paging);
	}

	/**
	 * Find job roles that are visible on the OU to which the user belongs, but
	 * that are not already assigned to the user
	 *
	 * @return List<Entitlement>
	 */
	private List<Entitlement> findMissingJobRolesForUser(EntitlementBean jobRoleBean,
			ApplicationBean applicationBean, UserBean userBean) throws Exception {
		// throw an exception if null
		if (userBean == null)
			throw new BackendException(310);
		// find the OU of the user
		Person p = (Person) converter.AB2HB(userBean);
		// Replaces the converted bean with the persisted person. Later steps read its
		// organizational unit, so this must come first.
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		OrgUnitBean ouBean = new OrgUnitBean();
		// Throws NullPointerException if the person has no organizational unit.
		ouBean.setId(p.getOrganizationalUnit().getId());
		// first find all job roles assigned to the OU
		OrgUnitJRDAO dao = new OrgUnitJRDAO(logger);
		dao.setDAO(this);
		List roleOuByApplicationList = null;
		if (jobRoleBean == null)
			jobRoleBean = new EntitlementBean();

		// These settings change the caller's bean, or the new one created above. They then apply
		// to both person lookups below as well.
		jobRoleBean.setVisibilityViolation(0L);
		jobRoleBean.setEnabled(1L);
		// Each list returned by these SW lookups has a total-count entry first. Every remove(0) in
		// this method depends on that, and throws IndexOutOfBoundsException on an empty list.
		roleOuByApplicationList = dao.findEntitlement4Swim(jobRoleBean, applicationBean, ouBean,
				false, getPaging(), "1");
		// the 1st result list the total of record.
		roleOuByApplicationList.remove(0);
		// if all entitlement in application is empty we can end the search
		if (roleOuByApplicationList.isEmpty()) {
			// return an empty list
			roleOuByApplicationList = new ArrayList<Entitlement>();
			return roleOuByApplicationList;
		}
		// then find the job roles assigned to the USER
		PersonJRDAO personJrDao = new PersonJRDAO(logger);
		personJrDao.setDAO(this);
		List<Entitlement> userRoleByApplicationList = new ArrayList<Entitlement>();
		// find the user existing roles or users that are managed by the Rule
		// engine
		List userEmploymentList = personJrDao.findEntitlementSW(jobRoleBean, applicationBean,
				userBean, getPaging(), "1");
		// the 1st result list the total of record.
		userEmploymentList.remove(0);
		// convert the employments to roles
		userRoleByApplicationList = convertEmployToJobRole(userEmploymentList);
		// set a entitlement to filter the list of rules assigned by the rules
		// engine
		List<Entitlement> jobRoleTargetList = null;
		// This must run after the first person lookup. Setting this value on the shared bean is
		// what turns the second lookup into the rule-engine subset, so moving it earlier would
		// make both lookups return the same subset.
		jobRoleBean.setLastModUser("rule engine target");
		List userEmploymentByTargetList = personJrDao.findEntitlementSW(jobRoleBean, applicationBean,
				userBean, getPaging(), "1");
		// the 1st result list the total of record.
		userEmploymentByTargetList.remove(0);
		// convert the employments to roles
		jobRoleTargetList = convertEmployToJobRole(userEmploymentByTargetList);
		// now remove from the list of rules on the user the list of job roles
		// assigned by the rule engine
		userRoleByApplicationList.removeAll(jobRoleTargetList);
		// The user has no job role assigned
		if (userRoleByApplicationList.size() == 0)
			return roleOuByApplicationList;
		// needs get the difference
		roleOuByApplicationList.removeAll(userRoleByApplicationList);
		return roleOuByApplicationList;
	}

	/**
	 * Finds the applications of the job roles missing for the user; for
	 * business roles the applications of the child entitlements are used.
	 */
	public BeanList<ApplicationBean> findMissingApplForUser(ApplicationBean applicationBean, UserBean userBean,
			Paging paging) throws Exception {
		// Passing a null role filter makes the lookup create its own bean, so no caller bean is
		// changed here.
		List<Entitlement> missingJRUserList = this.findMissingJobRolesForUser(null,
				applicationBean, userBean);
		Application appFilter = (Application) converter.AB2HB(applicationBean);
		// A set, so an application reached through several roles appears once. Iteration order,
		// and so page order, is not stable.
		HashSet<Application> result = new HashSet<Application>();
		for (Entitlement ent : missingJRUserList) {
			// Throws NullPointerException if an entitlement has no type.
			if (!ent.getType().equals(EntitlementType.BUSINESS_ROLE.getCode())) {
				result.add(ent.getApplication());
			} else {
				// A business role contributes the applications of its child entitlements in the
				// flat hierarchy, restricted by the same application filter, instead of its own
				// application.
				EntitlementFlatHier efh = new EntitlementFlatHier();
				efh.setParent(ent);
				efh.setChildApplication(appFilter);
				efh.addCriteria("childApplication", null, 5);
				efh.setObjReturn("childApplication");
				// Each business role costs one extra query.
				List<Application> listApp = cntSQL.cmdHome.findByCriteria(efh);
				result.addAll(listApp);
			}
		}
		return PagingUtility.getBeanListPage(this, new ArrayList<Application>(result), paging);
	}

	/**
	 * Returns all resource types assigned at the OU to which the user belongs,
	 * but that are not directly assigned to the user
	 * 
	 * @param filter
	 *            The resource type filter
	 * @param userBean
	 *            the user to evaluate
	 */
	public BeanList<ResourceTypeBean> findMissingResourceTypesByUser(ResourceTypeBean filter, UserBean userBean)
			throws Exception {
		// throw an exception if null
		if (userBean == null)
			throw new BackendException(310);
		// retrieve the user
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		// retrieve the OU to which the user belongs
		OrganizationalUnit ou = p.getOrganizationalUnit();
		// retrieve all resources assigned at the OU-level for the resource type
		// at issue
		OrgUnitResourceDAO dao = new OrgUnitResourceDAO(logger);
		dao.setDAO(this);
		// comvert the AB entity filter into an HB entity filter
		ResourceType resType = (ResourceType) converter.AB2HB(filter);
		Resourc res = null;
		// With no filter, res stays null and the same null is passed to both resource lookups.
		if (resType != null) {
			res = new Resourc();
			res.setResourceType(resType);
		}
		// find the visible resources
		List resAuth = dao.findResourceSW(res, ou, Boolean.FALSE, "1",
				getPaging());
		// the 1st result list the total of record.
		resAuth.remove(0);
		// create a list with only the Resourcs assigned at the OU
		List<Resourc> ouResourc = new ArrayList<Resourc>();
		ListIterator resAuthIte = resAuth.listIterator();
		while (resAuthIte.hasNext()) {
			Object tmp = resAuthIte.next();
			// Every element after the count entry is expected to be a ResAuthorization; anything
			// else throws ClassCastException.
			ResAuthorization resourcAuth = (ResAuthorization) tmp;
			ouResourc.add(resourcAuth.getResourc());
		}
		// retrieve resources that are directly assigned to the user
		PersonResourceDAO dao1 = new PersonResourceDAO(logger);
		dao1.setDAO(this);
		List userResourc = dao1.findDirectResourceSW(res, p, null, getPaging());
		// the 1st result list the total of record.
		userResourc.remove(0);
		// remove from the list of OU-assigned resources the
		// user-directly-assigned resources
		ouResourc.removeAll(userResourc);
		// get the list of the relative types
		HashSet<ResourceType> ouResType = new HashSet<ResourceType>();
		for (Resourc tmp : ouResourc) {
			ouResType.add(tmp.getResourceType());
		}
		BeanList<ResourceTypeBean> result = converter.list2BeanList(new ArrayList<ResourceType>(ouResType));
		return result;
	}

	/**
	 * Returns all resource types assigned at the OU to which the user belongs,
	 * but that are not directly assigned to the user
	 * 
	 * @param filter
	 *            The resource type filter
	 * @param userBean
	 *            the user to evaluate
	 * @see SwimExtensionDAO#findMissingResourceTypesByUser(ResourceTypeBean,
	 *      UserBean)
	 */
	public BeanList<ResourceTypeBean> findMissingResourceTypesByUser(ResourceTypeBean filter, UserBean userBean,
			Paging paging) throws Exception {
		return findMissingResourceTypesByUser(filter, userBean);
	}

	/**
	 * converts a list of employments objects to a list of role objects
	 */
	private List<Entitlement> convertEmployToJobRole(List<Employment> employmentList) {
		// A null list yields null rather than an empty list.
		if (employmentList == null)
			return null;
		List<Entitlement> roleList = new ArrayList<Entitlement>(employmentList.size());
		ListIterator it = employmentList.listIterator();
		while (it.hasNext()) {
			Entitlement entitlement = ((Employment) it.next()).getEntitlement();
			roleList.add(entitlement);
		}
		return roleList;
	}
}
