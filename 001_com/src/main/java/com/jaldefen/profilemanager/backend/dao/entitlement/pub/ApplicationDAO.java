/*
 * Queries the entitlements and users tied to an application and returns them as paged bean lists.
 * Each query converts incoming beans to backend entities with converter.AB2HB and resolves the
 * application, and the hierarchy where one is given, through checkID. It then builds a nested
 * criteria object whose objReturn names the related entity to return, and passes it to
 * cntSQL.cmdHome.findByCriteria. The group-based methods can widen the group through
 * groupTotalCheck. The deprecated org-unit variants copy the org-unit bean into a GroupBean and
 * delegate with hierarchy id 1.
 */
package com.jaldefen.profilemanager.backend.dao.entitlement.pub;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.backend.utility.GenericFilterBuilder;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.util.List;

/**
 * The methods rely on members inherited from SQLH: logger, converter, cntSQL, getFilter,
 * translateEntity and groupTotalCheck.
 */
public class ApplicationDAO extends SQLH {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n0000-X00\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    public ApplicationDAO(ILogger l) {
	super(l);
    }

    /**
     * Returns the parent side of the flat-hierarchy rows whose parent application is the resolved
     * application, filtered by entitlementBean through getFilter. objReturn "parent" makes the
     * query yield entitlements rather than EntitlementFlatHier rows.
     */
    public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, ApplicationBean applicationBean, Paging paging)
	    throws BackendException {
	logger.debug("START ");

	Application a = (Application) converter.AB2HB(applicationBean);
	a = (Application) cntSQL.cmdHome.checkID(a, true);

	Entitlement entitlementFilter = getFilter(entitlementBean);
	EntitlementFlatHier efh = new EntitlementFlatHier();
	efh.setParent(entitlementFilter);
	efh.setParentApplication(a);
	efh.setObjReturn("parent");
	List<?> list = cntSQL.cmdHome.findByCriteria(efh, paging);
	BeanList<EntitlementBean> result = translateEntity(list);

	logger.debug("STOP ");

	return result;
    }

    /**
     * Copies the org-unit fields into a GroupBean and fixes the hierarchy to id 1, so the result
     * equals findEntitlementByGroup on that hierarchy.
     */
    @Deprecated
    public BeanList<EntitlementBean> findEntitlementByOrgUnit(EntitlementBean entitlementBean, OrgUnitBean ouBean,
	    ApplicationBean applicationBean, boolean hier, Paging paging, String code_scope) throws Exception {
	GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
	HierarchyBean hierarchyBean = new HierarchyBean(Long.valueOf(1L));
	return findEntitlementByGroup(entitlementBean, groupBean, hierarchyBean, applicationBean, hier, paging, code_scope);
    }

    /**
     * Finds entitlements assigned through job units to a group in a hierarchy, where the
     * entitlement has a flat-hierarchy parent row that matches the filter and whose child
     * application is the given one. applicationBean and hierarchyBean must be non-null, and both
     * are resolved before the group is built.
     */
    public BeanList<EntitlementBean> findEntitlementByGroup(EntitlementBean entitlementBean, GroupBean groupBean,
	    HierarchyBean hierarchyBean, ApplicationBean applicationBean, boolean hier, Paging paging, String code_scope)
	    throws Exception {
	logger.debug("START ");

	DBMSException.checkForNotNull(applicationBean, "applicationBean");
	DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
	Application a = (Application) converter.AB2HB(applicationBean);
	a = (Application) cntSQL.cmdHome.checkID(a, true);

	Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
	hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

	Entitlement entitlementFilter = getFilter(entitlementBean);

	Group group = (Group) converter.AB2HB(groupBean);
	// Total for all groups
	group = groupTotalCheck(group, hierarchy, code_scope, hier);

	EntitlementFlatHier efh = new EntitlementFlatHier();

	// condition ON ENTITLEMENT
	efh.setChildApplication(a);
	efh.setParent(entitlementFilter);

	// condition ON JOBUNIT
	Entitlement e = new Entitlement();
	// no filter for descendant entitlement
	e.addCriteria("entitlementParentFlatHier", efh, 4);
	// -------------------

	JobUnit ju = new JobUnit();
	ju.setGroup(group);
	ju.setEntitlement(e);
	ju.setHierarchy(hierarchy);
	// The JobUnit ties group, hierarchy and the nested entitlement criterion together, and
	// objReturn "entitlement" returns those entitlements instead of job units.
	ju.setObjReturn("entitlement");
	List<?> list = cntSQL.cmdHome.findByCriteria(ju, paging);
	BeanList<EntitlementBean> result = translateEntity(list);

	logger.debug("STOP ");

	return result;
    }

    /**
     * Finds persons employed on an entitlement that lies under the application and who are also
     * members of the group in the hierarchy. A null appBean or hierarchyBean raises DBMSException
     * 310, while a null userBean becomes an empty filter.
     */
    public BeanList<UserBean> findUserByGroup(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean,
	    ApplicationBean appBean, boolean hier, Paging paging, String code_scope) throws Exception {
	logger.debug("START ");

	if (appBean == null)
	    throw new DBMSException(310);

	if (hierarchyBean == null)
	    throw new DBMSException(310);

	Application application = (Application) converter.AB2HB(appBean);
	application = (Application) cntSQL.cmdHome.checkID(application, true);

	Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
	hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

	if (userBean == null)
	    userBean = new UserBean();

	Person person = (Person) converter.AB2HB(userBean);

	GenericFilterBuilder.buildUserBean(userBean, person);

	Group group = (Group) converter.AB2HB(groupBean);
	// Total for all groups
	group = groupTotalCheck(group, hierarchy, code_scope, hier);

	GroupPerson groupPerson = new GroupPerson();
	groupPerson.setGroup(group);
	groupPerson.setHierarchy(hierarchy);
	// Group membership is nested inside the person criterion, so only persons that have a
	// GroupPerson row for this group and hierarchy match.
	person.addCriteria("groupPersons", groupPerson, 4);

	EntitlementFlatHier efh = new EntitlementFlatHier();
	efh.setChildApplication(application);
	Entitlement e = new Entitlement();
	e.addCriteria("entitlementParentFlatHier", efh, 4);

	Employment emp = new Employment();
	emp.setPerson(person);
	emp.setEntitlement(e);
	emp.setObjReturn("person");

	List<?> list = cntSQL.cmdHome.findByCriteria(emp, paging);
	// The paged query returns the Paging as element 0, followed by Person rows. It is taken out so
	// the loop sees only persons and the returned list carries the updated paging.
	paging = (Paging) list.get(0);
	list.remove(0);
	Environment environment = RealmSetting.getRpdEnv(cntSQL.dbUser);

	BeanList<UserBean> bl = new BeanList<UserBean>();
	for (Person person1 : (List<Person>) (List<?>) list) {
	    PersonIncomp pi = new PersonIncomp();
	    pi.setPerson(person1);
	    pi.setEnvironment(environment);
	    // checkID with false looks for a PersonIncomp row for this person and environment. A null
	    // key afterwards means no row exists, and the bean keeps its default incompatibility
	    // values.
	    pi = (PersonIncomp) cntSQL.cmdHome.checkID(pi, false);
	    // The person is read back from pi, so the bean is built from whatever checkID returned.
	    person1 = pi.getPerson();
	    UserBean pB = (UserBean) converter.HB2AB(person1);
	    if (pi.getKey() != null) {
		// Each flag is true when its count is above zero: a high count of 2 gives true, and 0
		// gives false.
		pB.setIncompHigh(pi.getHigh().intValue() > 0);
		pB.setIncompMedium(pi.getMedium().intValue() > 0);
		pB.setIncompLow(pi.getLow().intValue() > 0);
		pB.setOverRemediated(pi.getOverRemediated());
		pB.setRemediated(pi.getRemediated());
		pB.setUnderRemediated(pi.getUnderRemediated());
	    }
	    bl.add(pB);
	}
	bl.setPaging(paging);
	logger.debug("STOP ");

	return bl;
    }

    /**
     * Same delegation as findEntitlementByOrgUnit: the org-unit fields are copied into a GroupBean
     * and hierarchy id 1 is used.
     */
    @Deprecated
    public BeanList<UserBean> findUserByOrgUnit(UserBean userBean, OrgUnitBean ouBean, ApplicationBean appBean, boolean hier,
	    Paging paging, String code_scope) throws Exception {
	GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
	HierarchyBean hierarchyBean = new HierarchyBean(Long.valueOf(1L));
	return findUserByGroup(userBean, groupBean, hierarchyBean, appBean, hier, paging, code_scope);
    }
}
