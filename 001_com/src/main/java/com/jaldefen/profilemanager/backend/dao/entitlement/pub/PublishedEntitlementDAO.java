/*
 * Answers questions about one entitlement (its parent entitlements, child permissions,
 * applications, groups and users) and assigns users to it. Read methods resolve the input
 * entitlement through getFilter and checkID. They then build an EntitlementFlatHier, JobUnit or
 * Employment criterion whose objReturn picks the entity to return, and page it through
 * cntSQL.cmdHome.findByCriteria. A paged result list has the Paging as its first element, and the
 * methods that build their own BeanList remove it. addUsers resolves the hierarchy and entitlement
 * once, then for each user finds the user's group, creates a JobUnit if there is none, and hands
 * entitlement and resource assignment to PersonJRDAO and PersonResourceDAO.
 */
package com.jaldefen.profilemanager.backend.dao.entitlement.pub;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonResourceDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.backend.utility.GenericFilterBuilder;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.util.ArrayList;
import java.util.List;

public class PublishedEntitlementDAO extends SQLH {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n0000-X00\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    public PublishedEntitlementDAO(ILogger l) {
	super(l);
    }

    /**
     * Returns the first group the person belongs to in the hierarchy, using hierarchy id 1 when
     * hierarchy is null. Throws DBMSException 300 when the person has no group there. The query is
     * unpaged, so the list is read as Group rows only.
     */
    private Group check4UserGroup(Person person, Hierarchy hierarchy, boolean ex) throws BackendException {
	GroupPerson gp = new GroupPerson();
	if (hierarchy == null)
	    gp.setHierarchy(new Hierarchy(Long.valueOf(1L)));
	else
	    gp.setHierarchy(hierarchy);
	gp.setPerson(person);
	gp.setObjReturn("group");
	List<Group> bl = (List<Group>) cntSQL.cmdHome.findByCriteria(gp);
	if (bl.size() == 0)
	    throw new DBMSException(300);
	return bl.get(0);
    }

    /**
     * The profile's type is set to PERMISSION before checkID, so the lookup is restricted to
     * permissions. The method returns the parents of that profile in the flat hierarchy that match
     * eBean.
     */
    public BeanList<EntitlementBean> findEntitlementByProfile(EntitlementBean eBean, EntitlementBean profileBean, Paging paging)
	    throws BackendException {
	logger.debug("START ");

	Entitlement profile = getFilter(profileBean);
	profile.setType(EntitlementType.PERMISSION.getCode());
	profile = (Entitlement) cntSQL.cmdHome.checkID(profile, true);
	Entitlement entFilter = getFilter(eBean);
	EntitlementFlatHier efh = new EntitlementFlatHier();
	efh.setChild(profile);
	efh.setParent(entFilter);
	efh.setObjReturn("parent");
	List<?> list = cntSQL.cmdHome.findByCriteria(efh, paging);
	BeanList<EntitlementBean> result = translateEntity(list);
	logger.debug("STOP ");
	return result;
    }

    /**
     * Returns the child applications of the entitlement's flat-hierarchy rows. entitlementBean is
     * required (DBMSException 310), and a null applicationBean becomes an empty filter.
     */
    public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, EntitlementBean entitlementBean, Paging paging)
	    throws BackendException {
	logger.debug("START ");
	if (entitlementBean == null)
	    throw new DBMSException(310);

	if (applicationBean == null)
	    applicationBean = new ApplicationBean();

	Entitlement entitlement = getFilter(entitlementBean);
	entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement, true);

	Application applicationFilter = (Application) converter.AB2HB(applicationBean);

	// A password-config id or name is turned into a nested Target/Pwdcfg criterion, so only
	// applications whose target carries that config match. With neither set, no target filter is
	// added.
	if (applicationBean.getPwdcfg_id() != null || applicationBean.getPwdcfg_name() != null) {
	    Pwdcfg pwd = new Pwdcfg();
	    pwd.setName(applicationBean.getPwdcfg_name());
	    pwd.setId(applicationBean.getPwdcfg_id());
	    Target t = new Target();
	    t.setPwdcfg(pwd);
	    applicationFilter.setTarget(t);
	}

	EntitlementFlatHier efh = new EntitlementFlatHier();
	efh.setParent(entitlement);
	efh.setChildApplication(applicationFilter);
	efh.addCriteria("childApplication", null, 5);
	efh.setObjReturn("childApplication");
	List<?> list = cntSQL.cmdHome.findByCriteria(efh, paging);
	BeanList<ApplicationBean> result = converter.list2BeanList(list);
	logger.debug("STOP ");
	return result;
    }

    /**
     * Lists the groups that hold a job unit for the entitlement, optionally narrowed by the
     * hierarchy and group beans. Whole JobUnit rows are returned because no objReturn is set, and
     * each row's group is converted, so a group appears once per matching job unit.
     */
    public BeanList<GroupBean> findGroup(GroupBean groupBean, HierarchyBean hierarchyBean, EntitlementBean entitlementBean, Paging paging)
	    throws Exception {
	logger.debug("START ");

	DBMSException.checkForNotNull(entitlementBean, "entitlementBean");

	Entitlement entitlement = getFilter(entitlementBean);
	entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement, true);

	Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
	Group group = (Group) converter.AB2HB(groupBean);

	JobUnit jobUnit = new JobUnit();
	jobUnit.setEntitlement(entitlement);
	jobUnit.setGroup(group);
	jobUnit.setHierarchy(hierarchy);
	List<?> list = cntSQL.cmdHome.findByCriteria(jobUnit, paging);
	// remove(0) takes the Paging off the front and returns it in one step.
	paging = (Paging) list.remove(0);

	BeanList<GroupBean> bl = new BeanList<GroupBean>();
	for (JobUnit ju : (List<JobUnit>) (List<?>) list) {
	    Group groupTmp = ju.getGroup();
	    GroupBean groupTmpBean = (GroupBean) converter.HB2AB(groupTmp);
	    bl.add(groupTmpBean);
	}
	bl.setPaging(paging);

	logger.debug("STOP ");

	return bl;
    }

    /**
     * Runs findGroup on hierarchy id 1 with the org-unit fields copied into a GroupBean, then
     * copies the result back into org-unit form.
     */
    @Deprecated
    public BeanList<OrgUnitBean> findOU(OrgUnitBean orgUnitBean, EntitlementBean entitlementBean, Paging paging) throws Exception {
	HierarchyBean hierarchyBean = new HierarchyBean(Long.valueOf(1L));
	GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
	BeanList<GroupBean> result = findGroup(groupBean, hierarchyBean, entitlementBean, paging);
	return ConverterTester.copyClass(result, new OrgUnitBean());
    }

    /**
     * Returns the entitlement's children that are of type PERMISSION and carry the child ext type
     * set below, filtered by entFilterBean. entitlementBean is required, and a null filter matches
     * all children.
     */
    public BeanList<EntitlementBean> findProfile(EntitlementBean entFilterBean, EntitlementBean entitlementBean, Paging paging)
	    throws BackendException {
	logger.debug("START ");

	if (entitlementBean == null)
	    throw new DBMSException(310);

	if (entFilterBean == null)
	    entFilterBean = new EntitlementBean();

	Entitlement entitlementParent = getFilter(entitlementBean);
	entitlementParent = (Entitlement) cntSQL.cmdHome.checkID(entitlementParent, true);

	Entitlement entitlementFilter = getFilter(entFilterBean);

	EntitlementFlatHier efh = new EntitlementFlatHier();
	efh.setParent(entitlementParent);
	efh.setChildType(EntitlementType.PERMISSION.getCode());
	efh.setChildExtType(3L);
	efh.setChild(entitlementFilter);
	efh.setObjReturn("child");
	List<?> list = cntSQL.cmdHome.findByCriteria(efh, paging);

	BeanList<EntitlementBean> result = translateEntity(list);
	logger.debug("STOP ");
	return result;

    }

    /**
     * Works like findProfile, but the children are restricted by a fulfillment limit of 0 and an
     * extra level criterion instead of the ext type.
     */
    public BeanList<EntitlementBean> findFlatFulfilledChilds(EntitlementBean entFilterBean, EntitlementBean entitlementBean,
	    Paging paging) throws BackendException {
	logger.debug("START ");

	if (entitlementBean == null)
	    throw new DBMSException(310);

	if (entFilterBean == null)
	    entFilterBean = new EntitlementBean();

	Entitlement entitlementParent = getFilter(entitlementBean);
	entitlementParent = (Entitlement) cntSQL.cmdHome.checkID(entitlementParent, true);

	Entitlement entitlementFilter = getFilter(entFilterBean);

	EntitlementFlatHier efh = new EntitlementFlatHier();
	efh.setParent(entitlementParent);
	efh.setChildType(EntitlementType.PERMISSION.getCode());
	efh.setExtFulfillmentLimit(0);
	efh.setChild(entitlementFilter);
	efh.addCriteria("level", Long.valueOf(0L), 9);
	efh.setObjReturn("child");
	List<?> list = cntSQL.cmdHome.findByCriteria(efh, paging);

	BeanList<EntitlementBean> result = translateEntity(list);
	logger.debug("STOP ");
	return result;

    }

    /**
     * Finds persons employed directly on the entitlement and enriches each one with PersonIncomp
     * values for the realm environment and an owner flag. entitlementBean is required
     * (DBMSException 310).
     */
    public BeanList<UserBean> findUser(UserBean userBean, EntitlementBean entitlementBean, Paging paging, String code_scope)
	    throws Exception {
	logger.debug("START ");
	if (entitlementBean == null)
	    throw new DBMSException(310);
	Entitlement entitlement = getFilter(entitlementBean);
	entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement, true);

	Person person = (Person) converter.AB2HB(userBean);

	GenericFilterBuilder.buildUserBean(userBean, person);

	Employment employment = new Employment();
	employment.setPerson(person);
	employment.setEntitlement(entitlement);
	employment.setObjReturn("person");

	List<?> list = cntSQL.cmdHome.findByCriteria(employment, paging);
	Environment environment = RealmSetting.getRpdEnv(cntSQL.dbUser);

	BeanList<UserBean> result = new BeanList<UserBean>();
	// The Paging at index 0 is moved onto the result before the loop, so only Person rows are
	// iterated.
	result.setPaging((Paging) list.remove(0));
	for (Person p : (List<Person>) (List<?>) list) {
	    UserBean ub = (UserBean) converter.HB2AB(p);
	    PersonIncomp pi = new PersonIncomp();
	    pi.setPerson(p);
	    pi.setEnvironment(environment);
	    pi = (PersonIncomp) cntSQL.cmdHome.checkID(pi, false);
	    if (pi.getKey() != null) {
		ub.setIncompHigh(pi.getHigh().intValue() > 0);
		ub.setIncompMedium(pi.getMedium().intValue() > 0);
		ub.setIncompLow(pi.getLow().intValue() > 0);
		ub.setOverRemediated(pi.getOverRemediated());
		ub.setRemediated(pi.getRemediated());
		ub.setUnderRemediated(pi.getUnderRemediated());
	    }

	    // isOwner runs up to three further queries for each listed person, so the cost grows with
	    // page size.
	    boolean isOwner = isOwner(p);
	    ub.setIsOwner(isOwner);
	    result.add(ub);
	}

	logger.debug("STOP ");
	return result;
    }

    // True if the person owns at least one application, entitlement or risk
    @SuppressWarnings("unchecked")
    private boolean isOwner(Person p) throws BackendException {

	Application a = new Application();
	a.setPerson(p);
	// A paged result carries the Paging as element 0, as findUser relies on, so size() > 1 means
	// at least one matching row. The same test is used for entitlements and risks, and the first
	// match returns true without running the later queries.
	List<Application> result = (List<Application>) cntSQL.cmdHome.findByCriteria(a, new Paging(3));
	if (result.size() > 1)
	    return true;

	Entitlement e = new Entitlement();
	e.setPerson(p);
	List<Entitlement> resultEnt = (List<Entitlement>) cntSQL.cmdHome.findByCriteria(e, new Paging(3));
	if (resultEnt.size() > 1)
	    return true;

	Risk r = new Risk();
	r.setPerson(p);
	List<Risk> resultRisk = (List<Risk>) cntSQL.cmdHome.findByCriteria(r, new Paging(3));
	if (resultRisk.size() > 1)
	    return true;

	return false;
    }

    /**
     * Gives each user the entitlement and the listed resources, and makes sure the user's group
     * has a JobUnit for the entitlement in the hierarchy. hierarchyBean must be non-null.
     */
    public void addUsers(List<UserBean> listUserBean, List<AbstractBean> listResources, EntitlementBean entitlementBean, boolean vv,
	    HierarchyBean hierarchyBean) throws BackendException {

	DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
	Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
	hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

	Entitlement ent = getFilter(entitlementBean);
	ent = (Entitlement) getCntSQL().cmdHome.checkID(ent, true);

	List<EntitlementBean> listEntBean = new ArrayList<EntitlementBean>();

	// The resolved id is written into the caller's bean, so PersonJRDAO and PersonResourceDAO
	// receive the entitlement with that id.
	entitlementBean.setId(ent.getId());

	listEntBean.add(entitlementBean);

	List<BackendBean> resourcesBean = new ArrayList<BackendBean>();

	for (AbstractBean abRes : listResources) {
	    BackendBean resourc = converter.AB2HB(abRes);
	    resourc = cntSQL.cmdHome.checkID(resourc, true);
	    resourcesBean.add(resourc);
	}

	PersonJRDAO pDao = new PersonJRDAO(logger);
	// Both helper DAOs are handed this instance through setDAO before the user loop.
	pDao.setDAO(this);

	PersonResourceDAO resDao = new PersonResourceDAO(logger);
	resDao.setDAO(this);

	List<Long> ouRoleContainer = new ArrayList<Long>();

	for (UserBean userBean : listUserBean) {
	    Person p = (Person) converter.AB2HB(userBean);
	    p = (Person) cntSQL.cmdHome.checkID(p, true);
	    // Throws DBMSException 300 for a user with no group in the hierarchy, which ends the loop
	    // for the remaining users.
	    Group groupTmp = check4UserGroup(p, hierarchy, false);

	    if (groupTmp == null)
		continue;

	    if (ouRoleContainer.contains(groupTmp.getId()))
		// jobUnit exist previously => not updated its
		// VisibilityViolation
		;
	    else {
		// --insert jobUnit if not exist
		JobUnit ju = new JobUnit();
		ju.setGroup(groupTmp);
		ju.setEntitlement(ent);
		ju.setHierarchy(hierarchy);

		// checkID with false looks for an existing job unit. A null key means there is none, so a
		// new one is saved with VisibilityViolation 1 when vv is true and 0 otherwise (for
		// example, vv false stores 0L).
		ju = (JobUnit) cntSQL.cmdHome.checkID(ju, false);
		if (ju.getKey() == null) {
		    ju.setVisibilityViolation(vv ? 1L : 0L);
		    ju = cntSQL.cmdHome.saveORupdate(ju);
		}
	    }

	    // add entitlements
	    pDao.addEntitlement(listEntBean, userBean, null, false, "1");

	    // add resources
	    resDao.addResource(userBean, entitlementBean, listResources);

	}// end for
    }

    /**
     * Uses hierarchy id 1, the same default check4UserGroup applies when no hierarchy is given.
     */
    public void addUsers(List<UserBean> listUserBean, List<AbstractBean> listResources, EntitlementBean entitlementBean, boolean vv)
	    throws BackendException {
	addUsers(listUserBean, listResources, entitlementBean, vv, new HierarchyBean(Long.valueOf(1L)));
    }
}
