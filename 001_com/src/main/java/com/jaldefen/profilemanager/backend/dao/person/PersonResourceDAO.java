/*
 * Reads and changes the links between a person's employment and what that person is authorised
 * for. External resources are linked through ResAuthorization rows, and internal objects such as
 * groups, entitlements, applications, tasks and risks through IntResAuth rows. Queries are built
 * by example: the person is resolved with checkID and wrapped with an entitlement filter in an
 * Employment. That Employment is attached to an authorization bean with extra criteria, passed to
 * cntSQL.cmdHome.findByCriteria, and the result is converted to beans. Writes run from the public
 * addResource/removeResource, through addResources/removeResources, which choose the external or
 * internal path from the first list element, to per-group workers that create or delete each link
 * and call writeToAccount.
 */
package com.jaldefen.profilemanager.backend.dao.person;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupResourceDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.IntResAuth;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.ResAuthorization;
import com.jaldefen.profilemanager.backend.hbean.Resourc;
import com.jaldefen.profilemanager.backend.hbean.ResourceFamily;
import com.jaldefen.profilemanager.backend.hbean.ResourceType;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.ResourceTypeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.IntResource;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.key.RiskKey;
import com.jaldefen.rpd.backend.hbean.key.TaskKey;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.util.ArrayList;
import java.util.List;

public class PersonResourceDAO extends PersonDAO {

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme.\n\n";


    /**
     * Passes the logger to PersonDAO; the helper DAOs created inside the lookup methods are given
     * this same logger.
     */
    public PersonResourceDAO(ILogger _logger) {
        super(_logger);
    }

    /**
     * Lists the resource types of the resources reached through the person's ResAuthorization rows
     * under the given entitlement. Only the person is resolved through checkID; the entitlement
     * and the resource type filter go into the query as converted.
     */
    public BeanList<ResourceTypeBean> findResourceType(ResourceTypeBean resTypeBean, UserBean userBean, EntitlementBean entBean) throws BackendException {
        logger.debug("START ");

        Entitlement entitlement = (Entitlement) converter.AB2HB(entBean);
        Person person = (Person) converter.AB2HB(userBean);
        person = (Person) cntSQL.cmdHome.checkID(person, true);

        Employment employment = new Employment();
        employment.setEntitlement(entitlement);
        employment.setPerson(person);

        ResAuthorization resAuth = new ResAuthorization();
        resAuth.setEmployment(employment);
        // The group criterion with code 6 and setObjReturn("resourc") prepare resAuth to yield
        // resources rather than authorization rows; resAuth is never queried on its own.
        resAuth.addCriteria("group", null, 6);
        resAuth.setObjReturn("resourc");

        ResourceType rT = (ResourceType) converter.AB2HB(resTypeBean);
        Resourc res = new Resourc();
        // resAuth becomes the value of the resAuthorizations criterion on Resourc, so only
        // resources reached by those authorizations match, and setObjReturn then projects each
        // match to its resourceType. No Paging object is passed to this query.
        res.addCriteria("resAuthorizations", resAuth, 4);
        res.setResourceType(rT);
        res.setObjReturn("resourceType");

        List<?> list = cntSQL.cmdHome.findByCriteria(res);

        BeanList<ResourceTypeBean> bl = converter.list2BeanList(list);
        return bl;
    }

    /**
     * Routes a lookup by numeric type: 0 and any number outside 0–10 throw; 1 lists resources
     * inherited through the user's group in hierarchy 1 via GroupResourceDAO; 2 lists direct
     * ResAuthorization resources; 3–7 and 9 go to findIntResource; 8 goes to tasks and 10 to
     * risks. The person and the entitlement filter from the inherited getFilter are built before
     * the switch, for every type including those that then throw.
     */
    public BeanList<? extends AbstractBean> findResource(AbstractBean resBean, UserBean userBean, EntitlementBean entBean, int type, boolean grouped, Paging paging, String code_scope) throws BackendException {
        Person person = (Person) converter.AB2HB(userBean);
        person = (Person) cntSQL.cmdHome.checkID(person, true);

        Entitlement ent = getFilter(entBean);

        // Converted once for all branches. Type 1 ignores it and works from resBean itself, while
        // types 8 and 10 cast it to Task and Risk, so for those types resBean must convert to that
        // class or be null.
        Bean res = converter.AB2HB(resBean);
        switch (type) {
            case 0:
                throw new BackendException("Type '" + type + "' no more supported");
            case 1: {
                // A non-null resBean is the caller's own object, so forcing isinheritable to 1
                // changes the caller's bean too. The flag is set after res was converted and only
                // reaches GroupResourceDAO. A null resBean becomes an empty ResourceBean whose
                // only filter is this flag.
                if (resBean == null) resBean = new ResourceBean();
                ((ResourceBean) resBean).setIsinheritable(1L);
                // setDAO(this) hands this DAO to the helper before findResource runs.
                // findUserGroup picks the user's group in hierarchy 1, which is converted to a
                // GroupBean for the helper.
                GroupResourceDAO ouDAO = new GroupResourceDAO(logger);
                ouDAO.setDAO(this);
                Group group = findUserGroup(person, new Hierarchy(1L));
                GroupBean groupBean = (GroupBean) converter.HB2AB(group);
                return ouDAO.findResource((ResourceBean) resBean, groupBean, code_scope, paging);
            }
            case 2: {
                List<?> resources = findDirectResourceSW(res, person, ent, paging);
                return converter.list2BeanList(resources);
            }
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Types 3 to 7 share one path: findIntResource maps the number to an IntResource
                // with IntResource.get, and when grouped is set it rearranges the results for type
                // 3 only.
                return findIntResource(res, person, ent, type, grouped, paging);
            case 8: {
                // A null resBean converts to a null res and the cast still passes.
                // findIntResourceTask then builds an empty Task, so type 8 with no filter is
                // restricted only by employment and environment.
                return findIntResourceTask((Task) res, person, ent, paging);
            }
            case 9: {
                // Type 9 takes the same path as 3–7 in a case of its own; the constant that
                // IntResource.get returns for it decides which link column is queried.
                return findIntResource(res, person, ent, type, grouped, paging);
            }
            case 10: {
                return findIntResourceRisk((Risk) res, person, ent, paging);
            }
            default:
                throw new BackendException("Type '" + type + "' unsupported");
        }

    }


    /**
     * Same routing as the single-entitlement findResource, but the entitlement filter is built
     * from a list. Each EntitlementBean is resolved with checkID and its id is added as an
     * in-criterion on one Entitlement, so links under any listed entitlement match. The list must
     * not be null because the for-each dereferences it, and an empty list adds no id restriction
     * from this loop.
     */
    public BeanList<? extends AbstractBean> findResource(AbstractBean resBean, UserBean userBean, BeanList<EntitlementBean> blEntitlementBean, int type, boolean grouped, Paging paging, String code_scope) throws BackendException {
        Person person = (Person) converter.AB2HB(userBean);
        person = (Person) cntSQL.cmdHome.checkID(person, true);
        Entitlement ent = new Entitlement();
        for (EntitlementBean entitlementBean : blEntitlementBean) {
            Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);
            entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement, true);
            ent.addInCriteria("id", entitlement.getId());
        }
        Bean res = converter.AB2HB(resBean);
        switch (type) {
            case 0:
                throw new BackendException("Type '" + type + "' no more supported");
            case 1: {
                // As in the single-entitlement overload, this path forces isinheritable to 1 on
                // the filter.
                if (resBean == null) resBean = new ResourceBean();
                ((ResourceBean) resBean).setIsinheritable(1L);
                GroupResourceDAO groupResDAO = new GroupResourceDAO(logger);
                groupResDAO.setDAO(this);
                // The group is found from the person alone, so the entitlement list plays no part
                // in type 1.
                Group group = findUserGroup(person, new Hierarchy(1L));
                GroupBean groupBean = (GroupBean)converter.HB2AB(group);
                return groupResDAO.findResource((ResourceBean)resBean, groupBean, code_scope, paging);
            }
            case 2: {
                List<?> resources = findDirectResourceSW(res, person, ent, paging);
                return converter.list2BeanList(resources);
            }
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return findIntResource(res, person, ent, type, grouped, paging);
            case 8: {
                return findIntResourceTask((Task) res, person, ent, paging);
            }
            case 9: {
                return findIntResource(res, person, ent, type, grouped, paging);
            }
            case 10: {
                return findIntResourceRisk((Risk) res, person, ent, paging);
            }
            default:
                throw new BackendException("Type '" + type + "' unsupported");
        }

    }

    /**
     * Lists internal objects authorised through employments whose entitlement is tied to the given
     * profile. The IntResAuth row is narrowed to one link column: that column gets code 5, every
     * other column gets code 6, and setObjReturn projects the rows onto it. The switch has no
     * default, and findResourceByProfile only sends the six kinds listed here.
     */
    private BeanList<?> findIntResourceByProfile(Bean resource, Person person, Entitlement profile, IntResource type, boolean grouped, Paging paging) throws BackendException {

        person = (Person) cntSQL.cmdHome.checkID(person, true);
        profile = (Entitlement) cntSQL.cmdHome.checkID(profile, true);

        // ent carries no id. Its only condition is the entitlementParentFlatHier criterion whose
        // child is the profile, so employments are matched through the flat hierarchy rather than
        // through the profile's own id.
        EntitlementFlatHier efh = new EntitlementFlatHier();
        efh.setChild(profile);
        Entitlement ent = new Entitlement();
        ent.addCriteria("entitlementParentFlatHier", efh, 4);

        Employment emp = new Employment();
        emp.setPerson(person);
        emp.setEntitlement(ent);
        // The parent criterion with code 6 is added to the Employment in every internal lookup of
        // this class, so this filter lines up with findIntResource and the task and risk queries.
        emp.addCriteria("parent", null, 6);

        IntResAuth intResAuth = new IntResAuth();
        intResAuth.setEmployment(emp);

        switch (type) {
            case ORGUNIT: {
                // ORGUNIT always replaces the group's hierarchy with Hierarchy(1L), even when the
                // caller's group named another one, so this query is always pinned to that
                // hierarchy.
                if (resource == null) resource = new Group();

                Hierarchy hier = new Hierarchy(1L);
                ((Group) resource).setHierarchy(hier);

                intResAuth.setGroup((Group) resource);
                intResAuth.addCriteria("taskid", null, 6);
                intResAuth.addCriteria("application", null, 6);
                intResAuth.addCriteria("entitlement", null, 6);
                intResAuth.addCriteria("resourceType", null, 6);
                intResAuth.addCriteria("resourceFamily", null, 6);
                intResAuth.addCriteria("riskid", null, 6);
                intResAuth.addCriteria("group", null, 5);
                intResAuth.setObjReturn("group");
                break;
            }
            case JOBROLE: {
                // The resource must be an Entitlement or null; findResourceByProfile passes here
                // what getFilter built from the caller's EntitlementBean.
                Entitlement e = (Entitlement) resource;
                intResAuth.setEntitlement(e);
                intResAuth.addCriteria("taskid", null, 6);
                intResAuth.addCriteria("group", null, 6);
                intResAuth.addCriteria("application", null, 6);
                intResAuth.addCriteria("resourceType", null, 6);
                intResAuth.addCriteria("resourceFamily", null, 6);
                intResAuth.addCriteria("riskid", null, 6);
                intResAuth.addCriteria("entitlement", null, 5);
                intResAuth.setObjReturn("entitlement");
                break;
            }
            case APPLICATION: {
                intResAuth.setApplication((Application) resource);
                intResAuth.addCriteria("taskid", null, 6);
                intResAuth.addCriteria("group", null, 6);
                intResAuth.addCriteria("entitlement", null, 6);
                intResAuth.addCriteria("resourceType", null, 6);
                intResAuth.addCriteria("resourceFamily", null, 6);
                intResAuth.addCriteria("riskid", null, 6);
                intResAuth.addCriteria("application", null, 5);
                intResAuth.setObjReturn("application");
                break;
            }
            case RESOURCE_TYPE: {
                intResAuth.setResourceType((ResourceType) resource);
                intResAuth.addCriteria("taskid", null, 6);
                intResAuth.addCriteria("resourceType", null, 5);
                intResAuth.addCriteria("group", null, 6);
                intResAuth.addCriteria("entitlement", null, 6);
                intResAuth.addCriteria("application", null, 6);
                intResAuth.addCriteria("resourceFamily", null, 6);
                intResAuth.addCriteria("riskid", null, 6);
                intResAuth.setObjReturn("resourceType");
                break;
            }
            case RESOURCE_FAMILY: {
                intResAuth.setResourceFamily((ResourceFamily) resource);
                intResAuth.addCriteria("taskid", null, 6);
                intResAuth.addCriteria("resourceFamily", null, 5);
                intResAuth.addCriteria("group", null, 6);
                intResAuth.addCriteria("entitlement", null, 6);
                intResAuth.addCriteria("resourceType", null, 6);
                intResAuth.addCriteria("application", null, 6);
                intResAuth.addCriteria("riskid", null, 6);
                intResAuth.setObjReturn("resourceFamily");
                break;
            }
            case GROUP_SCOPE: {
                // Unlike ORGUNIT, GROUP_SCOPE here keeps a caller-supplied group unchanged. Only a
                // null resource gets a new Group whose hierarchy carries an id criterion with code
                // 11 against 1L.
                if (resource == null){
                    resource = new Group();
                    Hierarchy hierarchy = new Hierarchy();
                    hierarchy.addCriteria("id", 1L, 11);
                    ((Group)resource).setHierarchy(hierarchy);
                }
                intResAuth.setGroup((Group) resource);
                intResAuth.addCriteria("taskid", null, 6);
                intResAuth.addCriteria("entitlement", null, 6);
                intResAuth.addCriteria("resourceType", null, 6);
                intResAuth.addCriteria("resourceFamily", null, 6);
                intResAuth.addCriteria("application", null, 6);
                intResAuth.addCriteria("riskid", null, 6);
                intResAuth.addCriteria("group", null, 5);
                intResAuth.setObjReturn("group");
                break;
            }
        }

        List resources = cntSQL.cmdHome.findByCriteria(intResAuth, paging);
        BeanList bl = converter.list2BeanList(resources);
        // Grouping applies to ORGUNIT only. Each returned GroupBean is expanded to its parent path
        // in hierarchy 1 through GroupDAO.findParentPath, and OUGroup merges those paths into the
        // list that replaces bl.
        if (grouped && type.getCode() == IntResource.ORGUNIT.getCode()) {
            GroupDAO ouDao = new GroupDAO(logger);
            ouDao.setDAO(this);
            ArrayList<BeanList<GroupBean>> al = new ArrayList<>();
            for (Object ouObj : bl) {
                GroupBean ou = (GroupBean) ouObj;
                // There is one findParentPath call per group, so a page of 20 groups makes 20
                // further calls before OUGroup runs.
                BeanList blTmp = ouDao.findParentPath(ou, new HierarchyBean(Long.valueOf(1)), false, "1");
                al.add(blTmp);
            }
            OUGroup ouGroup = new OUGroup();
            ouGroup.init(al);
            bl = ouGroup.getResult();
        }
        return bl;
    }

    /**
     * Forwards every argument unchanged to findOwnerResources, so both methods return the same
     * list.
     */
    @Deprecated
    public BeanList findIntResourceByOwner(AbstractBean resBean, UserBean userBean, IntResource internalResource, Paging paging) throws BackendException {
        return findOwnerResources(resBean, userBean, internalResource, paging);
    }


    /**
     * Shortcut with no job-unit restriction: passes null for ju, so the employment filter is built
     * from person and entitlement only.
     */
    private BeanList<? extends AbstractBean> findIntResource(Bean res, Person person, Entitlement ent, int type, boolean grouped, Paging paging) throws BackendException {
        return findIntResource(res, person, ent, null, type, grouped, paging);
    }

    /**
     * Lists internal objects the person holds through IntResAuth links under the entitlement
     * filter ent and an optional job unit ju. The numeric type is mapped to an IntResource, which
     * picks the one link column to keep: code 5 on that column, code 6 on the rest, with
     * setObjReturn projecting to it. Entitlement results go through translateEntity; all other
     * results go through converter.list2BeanList.
     */
    private BeanList<? extends AbstractBean> findIntResource(Bean res, Person person, Entitlement ent, JobUnit ju, int type, boolean grouped, Paging paging) throws BackendException {
        person = (Person) cntSQL.cmdHome.checkID(person, true);

        Employment employment = new Employment();
        employment.setEntitlement(ent);
        employment.setPerson(person);
        // ju is optional; when it is given, the employment must also match that job unit.
        if (ju != null)
            employment.setJobUnit(ju);
        employment.addCriteria("parent", null, 6);


        IntResAuth intResAuth = new IntResAuth();
        intResAuth.setEmployment(employment);


        // The switch lists six constants. A type that maps to any other constant leaves intResAuth
        // with only the employment filter and no projection.
        IntResource intResType = IntResource.get(type);
        switch (intResType) {
            case ORGUNIT: {

                // Same pinning as in findIntResourceByProfile: a null group becomes an empty
                // Group, and every group gets Hierarchy(1L).
                if (res == null) res = new Group();

                Hierarchy hier = new Hierarchy(1L);
                ((Group) res).setHierarchy(hier);

                intResAuth.setGroup((Group) res);
                intResAuth.addCriteria("taskid", null, 6);
                intResAuth.addCriteria("application", null, 6);
                intResAuth.addCriteria("entitlement", null, 6);
                intResAuth.addCriteria("resourceFamily", null, 6);
                intResAuth.addCriteria("resourceType", null, 6);
                intResAuth.addCriteria("riskid", null, 6);
                intResAuth.addCriteria("group", null, 5);
                intResAuth.setObjReturn("group");
                break;
            }
            case JOBROLE: {
                // res must be an Entitlement or null. Projecting to entitlement is what later
                // sends the result through translateEntity.
                Entitlement e = (Entitlement) res;
                intResAuth.setEntitlement(e);
                intResAuth.addCriteria("taskid", null, 6);
                intResAuth.addCriteria("application", null, 6);
                intResAuth.addCriteria("group", null, 6);
                intResAuth.addCriteria("resourceFamily", null, 6);
                intResAuth.addCriteria("resourceType", null, 6);
                intResAuth.addCriteria("riskid", null, 6);
                intResAuth.addCriteria("entitlement", null, 5);
                intResAuth.setObjReturn("entitlement");
            }
            break;
            case APPLICATION: {
                intResAuth.setApplication((Application) res);
                intResAuth.addCriteria("taskid", null, 6);
                intResAuth.addCriteria("group", null, 6);
                intResAuth.addCriteria("entitlement", null, 6);
                intResAuth.addCriteria("resourceFamily", null, 6);
                intResAuth.addCriteria("resourceType", null, 6);
                intResAuth.addCriteria("riskid", null, 6);
                intResAuth.addCriteria("application", null, 5);
                intResAuth.setObjReturn("application");
                break;
            }
            case RESOURCE_TYPE: {
                intResAuth.setResourceType((ResourceType) res);
                intResAuth.addCriteria("taskid", null, 6);
                intResAuth.addCriteria("group", null, 6);
                intResAuth.addCriteria("entitlement", null, 6);
                intResAuth.addCriteria("resourceFamily", null, 6);
                intResAuth.addCriteria("application", null, 6);
                intResAuth.addCriteria("riskid", null, 6);
                intResAuth.addCriteria("resourceType", null, 5);
                intResAuth.setObjReturn("resourceType");
                break;
            }
            case RESOURCE_FAMILY: {
                intResAuth.setResourceFamily((ResourceFamily) res);
                intResAuth.addCriteria("taskid", null, 6);
                intResAuth.addCriteria("group", null, 6);
                intResAuth.addCriteria("entitlement", null, 6);
                intResAuth.addCriteria("resourceType", null, 6);
                intResAuth.addCriteria("application", null, 6);
                intResAuth.addCriteria("riskid", null, 6);
                intResAuth.addCriteria("resourceFamily", null, 5);
                intResAuth.setObjReturn("resourceFamily");
                break;
            }
            case GROUP_SCOPE: {
                // Here GROUP_SCOPE always replaces the group's hierarchy with the id-criterion
                // hierarchy, even for a caller-supplied group. In findIntResourceByProfile only a
                // null resource gets it.
                if (res == null)
                    res = new Group();
                Hierarchy hierarchy = new Hierarchy();
                hierarchy.addCriteria("id", 1L, 11);
                ((Group)res).setHierarchy(hierarchy);
                intResAuth.setGroup((Group) res);

                intResAuth.addCriteria("taskid", null, 6);
                intResAuth.addCriteria("entitlement", null, 6);
                intResAuth.addCriteria("resourceFamily", null, 6);
                intResAuth.addCriteria("resourceType", null, 6);
                intResAuth.addCriteria("application", null, 6);
                intResAuth.addCriteria("riskid", null, 6);
                intResAuth.addCriteria("group", null, 5);

                intResAuth.setObjReturn("group");
                break;
            }
        }
        List<?> resources = cntSQL.cmdHome.findByCriteria(intResAuth, paging);
        BeanList blResult;
        // Entitlement rows are converted by the inherited translateEntity instead of
        // list2BeanList. The null check lets a query without projection fall through to
        // list2BeanList, and equalsIgnoreCase matches the string set in the JOBROLE case.
        if (intResAuth.getObjReturn() != null && intResAuth.getObjReturn().equalsIgnoreCase("entitlement"))
            blResult = translateEntity(resources);
        else
            blResult = converter.list2BeanList(resources);
        // Grouping here is keyed on the raw number 3 rather than on the IntResource constant. When
        // it applies, every element of blResult is cast to GroupBean, so grouped must only be
        // combined with a type whose results are groups.
        if (grouped && type == 3) {
            GroupDAO ouDao = new GroupDAO(logger);
            ouDao.setDAO(this);
            ArrayList<BeanList<GroupBean>> al = new ArrayList<>();
            for (Object ouObj : blResult) {
                GroupBean ou = (GroupBean) ouObj;
                BeanList blTmp = ouDao.findParentPath(ou, new HierarchyBean(Long.valueOf(1)), false, "1");
                al.add(blTmp);
            }
            OUGroup ouGroup = new OUGroup();
            ouGroup.init(al);
            blResult = ouGroup.getResult();
        }
        return blResult;
    }


    /**
     * Lists tasks linked to the person through IntResAuth rows in the environment that
     * RealmSetting gives for cntSQL.dbUser. The query returns only task ids; each id is paired
     * with the environment id into a TaskKey and loaded again, so a TaskBean appears only for ids
     * that still resolve. Example: a query returning [paging, 7, 9] where task 9 does not resolve
     * yields one TaskBean, while the paging still describes both ids.
     */
    private BeanList<TaskBean> findIntResourceTask(Task res, Person person, Entitlement ent, Paging paging) throws BackendException {
        person = (Person) cntSQL.cmdHome.checkID(person, true);

        Employment employment = new Employment();
        employment.setEntitlement(ent);
        employment.setPerson(person);
        employment.addCriteria("parent", null, 6);


        IntResAuth intResAuth = new IntResAuth();
        intResAuth.setEmployment(employment);

        // The environment is resolved before the task filter is built because its id is used
        // twice: as the filter's environment and as the second half of every TaskKey.
        Environment env = RealmSetting.getRpdEnv(cntSQL.dbUser);
        env = (Environment) cntSQL.cmdHome.checkID(env, true);


        Task task = res;
        if (task == null)
            task = new Task();

        // A caller-supplied Task is changed in place: its environment is overwritten with the
        // current one.
        task.setEnvironment(env);
        intResAuth.setTask(task);
        intResAuth.addCriteria("application", null, 6);
        intResAuth.addCriteria("entitlement", null, 6);
        intResAuth.addCriteria("resourceFamily", null, 6);
        intResAuth.addCriteria("resourceType", null, 6);
        intResAuth.addCriteria("group", null, 6);
        intResAuth.addCriteria("riskid", null, 6);
        intResAuth.addCriteria("taskid", null, 5);

        intResAuth.setObjReturn("taskid");

        BeanList<TaskBean> blResult = new BeanList<>();

        List<?> listTaskID = cntSQL.cmdHome.findByCriteria(intResAuth, paging);

        // the first element of the result carries the paging information
        paging = (Paging) listTaskID.remove(0);
        blResult.setPaging(paging);

        // The cast is unchecked, so the loop relies on every element left after the paging being a
        // Long id, as projected by setObjReturn("taskid").
        for (Long taskID : (List<Long>) listTaskID) {
            TaskKey tK = new TaskKey(taskID, env.getId());
            Task t = new Task(tK);
            // checkID with false is followed by a key test. A null key means the id has no task in
            // this environment, and that id is dropped instead of failing the whole call.
            t = (Task) cntSQL.cmdHome.checkID(t, false);
            if (t.getKey() != null) {
                TaskBean tB = (TaskBean) converter.HB2AB(t);
                blResult.add(tB);
            }
        }

        return blResult;
    }

    /**
     * Shortcut with no job-unit restriction; passes null for ju.
     */
    private BeanList<RiskBean> findIntResourceRisk(Risk res, Person person, Entitlement ent, Paging paging) throws BackendException {
        return findIntResourceRisk(res, person, ent, null, paging);
    }

    /**
     * Risk counterpart of findIntResourceTask, with an optional job unit. Ids come from the riskid
     * column, each is paired with the environment id into a RiskKey, and only risks that load with
     * a key reach the result.
     */
    private BeanList<RiskBean> findIntResourceRisk(Risk res, Person person, Entitlement ent, JobUnit ju, Paging paging) throws BackendException {
        person = (Person) cntSQL.cmdHome.checkID(person, true);

        Employment employment = new Employment();
        employment.setEntitlement(ent);
        employment.setPerson(person);
        if (ju != null)
           employment.setJobUnit(ju);
        employment.addCriteria("parent", null, 6);


        IntResAuth intResAuth = new IntResAuth();
        intResAuth.setEmployment(employment);

        Environment env = RealmSetting.getRpdEnv(cntSQL.dbUser);
        env = (Environment) cntSQL.cmdHome.checkID(env, true);


        Risk risk = res;
        if (risk == null)
            risk = new Risk();

        // As with tasks, a caller-supplied Risk has the current environment written into it.
        risk.setEnvironment(env);
        intResAuth.setRisk(risk);
        intResAuth.addCriteria("application", null, 6);
        intResAuth.addCriteria("entitlement", null, 6);
        intResAuth.addCriteria("resourceFamily", null, 6);
        intResAuth.addCriteria("resourceType", null, 6);
        intResAuth.addCriteria("group", null, 6);
        intResAuth.addCriteria("taskid", null, 6);
        intResAuth.addCriteria("riskid", null, 5);

        intResAuth.setObjReturn("riskid");

        BeanList<RiskBean> blResult = new BeanList<>();

        List<?> listTaskID = cntSQL.cmdHome.findByCriteria(intResAuth, paging);

        // The leading Paging must be removed before the loop, because every remaining element is
        // cast to Long and paired with the environment id.
        paging = (Paging) listTaskID.remove(0);
        blResult.setPaging(paging);

        for (Long riskID : (List<Long>) listTaskID) {
            RiskKey tK = new RiskKey(riskID, env.getId());
            Risk t = new Risk(tK);
            t = (Risk) cntSQL.cmdHome.checkID(t, false);
            if (t.getKey() != null) {
                RiskBean tB = (RiskBean) converter.HB2AB(t);
                blResult.add(tB);
            }
        }

        return blResult;
    }


    /**
     * Adds internal links for every group the person has in the given hierarchy. A null or empty
     * list returns before any argument check. The path is chosen from the first element only: if
     * that element is a ResourceBean, the whole list goes to addExtResource, which casts every
     * element to ResourceBean, so the list must hold one kind of bean.
     */
    private void addResources(UserBean userBean, HierarchyBean hierarchyBean, EntitlementBean entBean, List<AbstractBean> blResources) throws BackendException {
        if (blResources == null || blResources.isEmpty()) return;

        if (blResources.get(0) instanceof ResourceBean) {
            addExtResource(userBean, hierarchyBean, entBean, blResources);
            return;
        }
        // These null checks guard only the internal path; the external path repeats them itself.
        DBMSException.checkForNotNull(userBean, "userBean");
        DBMSException.checkForNotNull(entBean, "entBean");
        DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");

        Person person = (Person) converter.AB2HB(userBean);
        person = (Person) cntSQL.cmdHome.checkID(person, true);

        // employmentId is read from the entitlement bean and narrows the Employment in
        // addResource, together with job unit, entitlement and person.
        Long employmentId = entBean.getEmploymentId();
        Entitlement ent = (Entitlement) converter.AB2HB(entBean);
        ent = (Entitlement) cntSQL.cmdHome.checkID(ent, true);
        Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
        hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

        // A null group list raises DBMSException with code 300, while an empty list does nothing.
        // Each group is handled on its own, so a person in two groups adding three objects can
        // create up to six IntResAuth rows.
        List<Group> groups = findUserGroups(person, hierarchy);

        if (groups == null) throw new DBMSException(300);
        for (Group group : groups)
            addResource(person, ent, employmentId, group, blResources);
    }


    /**
     * Mirror of the hierarchy form of addResources: same early return, same first-element dispatch
     * to removeExtResource, and the same per-group loop calling removeResource for every group the
     * person has in the hierarchy.
     */
    private void removeResources(UserBean userBean, HierarchyBean hierarchyBean, EntitlementBean entBean, List<AbstractBean> blResources) throws BackendException {
        if (blResources == null || blResources.isEmpty()) return;
        if (blResources.get(0) instanceof ResourceBean) {
            removeExtResource(userBean, hierarchyBean, entBean, blResources);
            return;
        }
        DBMSException.checkForNotNull(userBean, "userBean");
        DBMSException.checkForNotNull(entBean, "entBean");
        DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");

        Person person = (Person) converter.AB2HB(userBean);
        person = (Person) cntSQL.cmdHome.checkID(person, true);

        Long employmentId = entBean.getEmploymentId();
        Entitlement ent = (Entitlement) converter.AB2HB(entBean);
        ent = (Entitlement) cntSQL.cmdHome.checkID(ent, true);
        Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
        hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

        List<Group> groups = findUserGroups(person, hierarchy);
        if (groups == null) throw new DBMSException(300);
        for (Group group : groups)
            removeResource(person, ent, employmentId, group, blResources);
    }


    /**
     * Creates each missing IntResAuth link between one employment and the listed objects, then
     * records it with writeToAccount using a per-kind code. The employment is looked up from job
     * unit (the given group), entitlement, person and employmentId. Objects that do not resolve
     * are skipped, and a kind with no branch throws BackendException with code 0. ResourceBeans
     * have no branch here, which is why the callers send them to addExtResource.
     */
    private void addResource(Person person, Entitlement ent, Long employmentId, Group group, List<AbstractBean> blResources) throws BackendException {

        JobUnit ju = new JobUnit();
        ju.setGroup(group);

        Employment employment = new Employment();
        employment.setId(employmentId);
        employment.setJobUnit(ju);
        employment.setEntitlement(ent);
        employment.setPerson(person);
        employment.addCriteria("parent", null, 6);
        // Resolved once before the loop, so every new link in this call hangs off this same
        // employment.
        employment = (Employment) cntSQL.cmdHome.checkID(employment, true);

        for (AbstractBean res : blResources) {
            Bean genericResource = converter.AB2HB(res);
            // An object that does not resolve to a key is skipped rather than failing the batch.
            genericResource = (Bean) cntSQL.cmdHome.checkID(genericResource, false);
            if (genericResource.getKey() == null) continue;
            if (genericResource instanceof Group) {
                Group rBean = (Group) genericResource;
                IntResAuth resAuth = new IntResAuth();
                resAuth.setEmployment(employment);
                resAuth.setGroup(rBean);
                // Existence is tested with getId() < 1 for groups, organizational units,
                // entitlements, applications, resource types and families, but with a null key for
                // tasks and risks. The test must come before insertHB so that a repeated call does
                // not add a second link.
                resAuth = (IntResAuth) cntSQL.cmdHome.checkID(resAuth, false);
                if (resAuth.getId() < 1) {
                    insertHB(resAuth);
                    // The account text is the OU type name and the group code joined by "|". With
                    // no OU type it starts with the bar, e.g. "|G100".
                    String ouTypeName = "";
                    if (rBean.getOrganizationalUnitType() != null){
                       ouTypeName = rBean.getOrganizationalUnitType().getName();
                    }
                    writeToAccount(13, ouTypeName + "|" + rBean.getCode(), employment.getPerson().getCode());
                }
            } else if (genericResource instanceof OrganizationalUnit) {
                OrganizationalUnit rBean = (OrganizationalUnit) genericResource;
                IntResAuth resAuth = new IntResAuth();
                resAuth.setEmployment(employment);
                // An OrganizationalUnit is copied into a Group so that the link is stored on the
                // group column; its account text has the same form as in the Group branch.
                Group groupRes = ConverterTester.copyClass(rBean, new Group());
                resAuth.setGroup(groupRes);
                resAuth = (IntResAuth) cntSQL.cmdHome.checkID(resAuth, false);
                if (resAuth.getId() < 1) {
                    insertHB(resAuth);
                    String ouTypeName = "";
                    if (rBean.getOrganizationalUnitType() != null){
                       ouTypeName = rBean.getOrganizationalUnitType().getName();
                    }
                    writeToAccount(13, ouTypeName + "|" + rBean.getCode(), employment.getPerson().getCode());
                }
            } else if (genericResource instanceof Task) {
                Task rBean = (Task) genericResource;
                IntResAuth resAuth = new IntResAuth();
                resAuth.setEmployment(employment);
                resAuth.setTask(rBean);
                // Task links also carry the task id and the environment taken from the task
                // itself, so lookup and insert both use that environment.
                resAuth.setTaskid(rBean.getId());
                resAuth.setEnvironment(rBean.getEnvironment());
                resAuth = (IntResAuth) cntSQL.cmdHome.checkID(resAuth, false);
                if (resAuth.getKey() == null) {
                    insertHB(resAuth);
                    writeToAccount(19, rBean.getName(), employment.getPerson().getCode());
                }
            } else if (genericResource instanceof Risk) {
                Risk rBean = (Risk) genericResource;
                IntResAuth resAuth = new IntResAuth();
                resAuth.setEmployment(employment);
                resAuth.setRisk(rBean);
                resAuth.setRiskid(rBean.getId());
                resAuth.setEnvironment(rBean.getEnvironment());
                resAuth = (IntResAuth) cntSQL.cmdHome.checkID(resAuth, false);
                if (resAuth.getKey() == null) {
                    insertHB(resAuth);
                    writeToAccount(79, rBean.getName(), employment.getPerson().getCode());
                }
            } else if (genericResource instanceof Entitlement) {
                Entitlement rBean = (Entitlement) genericResource;
                // Only the entitlement branch resolves the object a second time, with checkID
                // true, before linking it.
                rBean = (Entitlement) cntSQL.cmdHome.checkID(rBean, true);
                IntResAuth resAuth = new IntResAuth();
                resAuth.setEmployment(employment);
                resAuth.setEntitlement(rBean);
                resAuth = (IntResAuth) cntSQL.cmdHome.checkID(resAuth, false);
                if (resAuth.getId() < 1) {
                    insertHB(resAuth);
                    writeToAccount(17, rBean.getName(), employment.getPerson().getCode());
                }
            } else if (genericResource instanceof Application) {
                Application aBean = (Application) genericResource;
                IntResAuth resAuth = new IntResAuth();
                resAuth.setEmployment(employment);
                resAuth.setApplication(aBean);
                resAuth = (IntResAuth) cntSQL.cmdHome.checkID(resAuth, false);
                if (resAuth.getId() < 1) {
                    insertHB(resAuth);
                    writeToAccount(15, aBean.getName(), employment.getPerson().getCode());
                }
            } else if (genericResource instanceof ResourceType) {
                ResourceType aBean = (ResourceType) genericResource;
                IntResAuth resAuth = new IntResAuth();
                resAuth.setEmployment(employment);
                resAuth.setResourceType(aBean);
                resAuth = (IntResAuth) cntSQL.cmdHome.checkID(resAuth, false);
                if (resAuth.getId() < 1) {
                    insertHB(resAuth);
                    writeToAccount(51, aBean.getName(), employment.getPerson().getCode());
                }
            } else if (genericResource instanceof ResourceFamily) {
                ResourceFamily aBean = (ResourceFamily) genericResource;
                IntResAuth resAuth = new IntResAuth();
                resAuth.setEmployment(employment);
                resAuth.setResourceFamily(aBean);
                resAuth = (IntResAuth) cntSQL.cmdHome.checkID(resAuth, false);
                if (resAuth.getId() < 1) {
                    insertHB(resAuth);
                    writeToAccount(53, aBean.getName(), employment.getPerson().getCode());
                }
            } else {
                // Any other kind stops the loop here. Links already inserted for earlier elements
                // of this call are not undone by this method.
                throw new BackendException(0);
            }
        }
    }


    /**
     * Deletes existing links between one employment and each listed object, and records each
     * deletion with writeToAccount. Unlike addResource it handles Resourc, deleting that
     * ResAuthorization through the session directly. Missing objects and missing links are
     * skipped, and a kind with no branch throws BackendException with code 0.
     */
    private void removeResource(Person person, Entitlement ent, Long employmentId, Group group, List<AbstractBean> blResources) throws BackendException {
        // A null person or entitlement raises DBMSException with code 310 before the empty-list
        // check, so these are checked even when there is nothing to remove.
        if (person == null) throw new DBMSException(310);
        if (ent == null) throw new DBMSException(310);
        if (blResources == null || blResources.size() == 0) return;

        JobUnit ju = new JobUnit();
        ju.setGroup(group);

        Employment employment = new Employment();
        employment.setId(employmentId);
        employment.setJobUnit(ju);
        employment.setEntitlement(ent);
        employment.setPerson(person);
        employment.addCriteria("parent", null, 6);
        employment = (Employment) cntSQL.cmdHome.checkID(employment, true);

        for (AbstractBean res : blResources) {
            Bean genericResource = converter.AB2HB(res);
            genericResource = (Bean) cntSQL.cmdHome.checkID(genericResource, false);
            if (genericResource.getKey() == null) continue;
            if (genericResource instanceof Resourc) {
                Resourc rBean = (Resourc) genericResource;
                ResAuthorization resAuth = new ResAuthorization();
                resAuth.setEmployment(employment);
                resAuth.setResourc(rBean);
                resAuth = (ResAuthorization) cntSQL.cmdHome.checkID(resAuth, false);
                if (resAuth.getKey() != null) {
                    cntSQL.cmdHome.getSession().delete(resAuth);
                    // The account text joins resource family, resource type and resource name with
                    // "|", e.g. "Hardware|Laptop|L-42"; each of these getters must return non-null
                    // for the text to be built.
                    writeToAccount(12, rBean.getResourceType().getResourceFamily().getName() + "|" + rBean.getResourceType().getName() + "|" + rBean.getName(), employment.getPerson().getCode());
                }
            } else if (genericResource instanceof Group) {
                Group rBean = (Group) genericResource;
                IntResAuth resAuth = new IntResAuth();
                resAuth.setEmployment(employment);
                resAuth.setGroup(rBean);
                resAuth = (IntResAuth) cntSQL.cmdHome.checkID(resAuth, false);
                // When no link exists, only this element is skipped, so later resources in the
                // list are still processed.
                if (resAuth.getKey() == null) continue;
                deleteHB(resAuth);
                String ouTypeName = "";
                if (rBean.getOrganizationalUnitType() != null){
                   ouTypeName = rBean.getOrganizationalUnitType().getName();
                }
                writeToAccount(14, ouTypeName + "|" + rBean.getCode(), employment.getPerson().getCode());

            } else if (genericResource instanceof OrganizationalUnit) {
                OrganizationalUnit rBean = (OrganizationalUnit) genericResource;
                IntResAuth resAuth = new IntResAuth();
                resAuth.setEmployment(employment);
                Group groupRes = ConverterTester.copyClass(rBean, new Group());
                resAuth.setGroup(groupRes);
                resAuth = (IntResAuth) cntSQL.cmdHome.checkID(resAuth, false);
                if (resAuth.getKey() == null) continue;
                deleteHB(resAuth);
                String ouTypeName = "";
                if (rBean.getOrganizationalUnitType() != null){
                   ouTypeName = rBean.getOrganizationalUnitType().getName();
                }
                writeToAccount(14, ouTypeName + "|" + rBean.getCode(), employment.getPerson().getCode());

            } else if (genericResource instanceof Task) {
                Task rBean = (Task) genericResource;
                IntResAuth resAuth = new IntResAuth();
                resAuth.setEmployment(employment);
                resAuth.setTask(rBean);
                resAuth.setTaskid(rBean.getId());
                resAuth.setEnvironment(rBean.getEnvironment());
                resAuth = (IntResAuth) cntSQL.cmdHome.checkID(resAuth, false);
                if (resAuth.getKey() == null) continue;
                deleteHB(resAuth);
                // Task and risk removals are logged with code 14, like every other internal kind
                // here, not with the codes 19 and 79 used when they were added.
                writeToAccount(14, rBean.getName(), employment.getPerson().getCode());

            } else if (genericResource instanceof Risk) {
                Risk rBean = (Risk) genericResource;
                IntResAuth resAuth = new IntResAuth();
                resAuth.setEmployment(employment);
                resAuth.setRisk(rBean);
                resAuth.setRiskid(rBean.getId());
                resAuth.setEnvironment(rBean.getEnvironment());
                resAuth = (IntResAuth) cntSQL.cmdHome.checkID(resAuth, false);
                if (resAuth.getKey() == null) continue;
                deleteHB(resAuth);
                writeToAccount(14, rBean.getName(), employment.getPerson().getCode());

            } else if (genericResource instanceof Entitlement) {
                Entitlement rBean = (Entitlement) genericResource;
                rBean = (Entitlement) cntSQL.cmdHome.checkID(rBean, true);
                IntResAuth resAuth = new IntResAuth();
                resAuth.setEmployment(employment);
                resAuth.setEntitlement(rBean);
                resAuth = (IntResAuth) cntSQL.cmdHome.checkID(resAuth, false);
                if (resAuth.getKey() == null) continue;
                deleteHB(resAuth);
                writeToAccount(14, rBean.getName(), employment.getPerson().getCode());
            } else if (genericResource instanceof Application) {
                Application aBean = (Application) genericResource;
                IntResAuth resAuth = new IntResAuth();
                resAuth.setEmployment(employment);
                resAuth.setApplication(aBean);
                resAuth = (IntResAuth) cntSQL.cmdHome.checkID(resAuth, false);
                if (resAuth.getKey() == null) continue;
                deleteHB(resAuth);
                writeToAccount(14, aBean.getName(), employment.getPerson().getCode());
            } else if (genericResource instanceof ResourceType) {
                ResourceType aBean = (ResourceType) genericResource;
                IntResAuth resAuth = new IntResAuth();
                resAuth.setEmployment(employment);
                resAuth.setResourceType(aBean);
                resAuth = (IntResAuth) cntSQL.cmdHome.checkID(resAuth, false);
                if (resAuth.getKey() == null) continue;
                deleteHB(resAuth);
                writeToAccount(14, aBean.getName(), employment.getPerson().getCode());
            } else if (genericResource instanceof ResourceFamily) {
                ResourceFamily aBean = (ResourceFamily) genericResource;
                IntResAuth resAuth = new IntResAuth();
                resAuth.setEmployment(employment);
                resAuth.setResourceFamily(aBean);
                resAuth = (IntResAuth) cntSQL.cmdHome.checkID(resAuth, false);
                if (resAuth.getKey() == null) continue;
                deleteHB(resAuth);
                writeToAccount(14, aBean.getName(), employment.getPerson().getCode());
            } else
                throw new BackendException(0);
        }
    }

    /**
     * Adds internal links for one explicit group instead of every group in a hierarchy. Dispatch
     * and argument checks match the hierarchy form. The group bean is resolved with checkID and
     * becomes the employment's job-unit group in addResource.
     */
    private void addResources(UserBean userBean, EntitlementBean entBean, GroupBean groupBean, List<AbstractBean> blResources) throws BackendException {
        if (blResources == null || blResources.isEmpty()) return;

        if (blResources.get(0) instanceof ResourceBean) {
            addExtResource(userBean, entBean, groupBean, blResources);
            return;
        }
        DBMSException.checkForNotNull(userBean, "userBean");
        DBMSException.checkForNotNull(entBean, "entBean");
        DBMSException.checkForNotNull(groupBean, "groupBean");

        Long employmentId = entBean.getEmploymentId();
        Person person = (Person) converter.AB2HB(userBean);
        person = (Person) cntSQL.cmdHome.checkID(person, true);
        Entitlement ent = (Entitlement) converter.AB2HB(entBean);
        ent = (Entitlement) cntSQL.cmdHome.checkID(ent, true);
        Group group = (Group) converter.AB2HB(groupBean);
        group = (Group) cntSQL.cmdHome.checkID(group, true);

        addResource(person, ent, employmentId, group, blResources);
    }

    /**
     * Removal counterpart for one explicit group; it forwards either to removeExtResource or to
     * removeResource.
     */
    private void removeResources(UserBean userBean, EntitlementBean entBean, GroupBean groupBean, List<AbstractBean> blResources) throws BackendException {
        if (blResources == null || blResources.isEmpty()) return;

        if (blResources.get(0) instanceof ResourceBean) {
            removeExtResource(userBean, entBean, groupBean, blResources);
            return;
        }
        DBMSException.checkForNotNull(userBean, "userBean");
        DBMSException.checkForNotNull(entBean, "entBean");
        DBMSException.checkForNotNull(groupBean, "groupBean");

        Long employmentId = entBean.getEmploymentId();
        Person person = (Person) converter.AB2HB(userBean);
        person = (Person) cntSQL.cmdHome.checkID(person, true);
        Entitlement ent = (Entitlement) converter.AB2HB(entBean);
        ent = (Entitlement) cntSQL.cmdHome.checkID(ent, true);
        Group group = (Group) converter.AB2HB(groupBean);
        group = (Group) cntSQL.cmdHome.checkID(group, true);

        removeResource(person, ent, employmentId, group, blResources);

    }

    /**
     * Public entry that adds links in hierarchy 1 for every group the person has there.
     * OrgUnitBeans are first copied into GroupBeans so they take the Group branch later, and other
     * beans pass through unchanged. A null list becomes an empty one, which addResources then
     * ignores.
     */
    public void addResource(UserBean userBean, EntitlementBean entBean, List<AbstractBean> blResources) throws BackendException {
        List<AbstractBean> blResourcesTmp = new BeanList<>();
        if (blResources != null) {
            for (AbstractBean abstractBean : blResources) {
                if (abstractBean instanceof OrgUnitBean) {
                    // The copy keeps the element's position, which matters because addResources
                    // chooses its path from the first element.
                    GroupBean tmp = ConverterTester.copyClass(abstractBean, new GroupBean());
                    blResourcesTmp.add(tmp);
                } else {
                    blResourcesTmp.add(abstractBean);
                }
            }
        }

        // Hierarchy 1 is fixed here, so callers cannot choose another hierarchy through this
        // method.
        addResources(userBean, new HierarchyBean(Long.valueOf(1)), entBean, blResourcesTmp);
    }

    /**
     * Removal counterpart in hierarchy 1, with the same OrgUnitBean-to-GroupBean copying.
     */
    public void removeResource(UserBean userBean, EntitlementBean entBean, List<AbstractBean> blResources) throws BackendException {
        List<AbstractBean> blResourcesTmp = new BeanList<>();
        if (blResources != null) {
            for (AbstractBean abstractBean : blResources) {
                if (abstractBean instanceof OrgUnitBean) {
                    GroupBean tmp = ConverterTester.copyClass(abstractBean, new GroupBean());
                    blResourcesTmp.add(tmp);
                } else {
                    blResourcesTmp.add(abstractBean);
                }
            }
        }

        removeResources(userBean, new HierarchyBean(Long.valueOf(1)), entBean, blResourcesTmp);
    }

    /**
     * Adds links for one given group rather than for all of the person's groups, after the same
     * OrgUnitBean copying.
     */
    public void addResource(UserBean userBean, EntitlementBean entBean, GroupBean groupBean, List<AbstractBean> blResources) throws BackendException {
        List<AbstractBean> blResourcesTmp = new BeanList<>();
        if (blResources != null) {
            for (AbstractBean abstractBean : blResources) {
                if (abstractBean instanceof OrgUnitBean) {
                    GroupBean tmp = ConverterTester.copyClass(abstractBean, new GroupBean());
                    blResourcesTmp.add(tmp);
                } else {
                    blResourcesTmp.add(abstractBean);
                }
            }
        }

        addResources(userBean, entBean, groupBean, blResourcesTmp);
    }

    /**
     * Removes links for one given group after the same OrgUnitBean copying.
     */
    public void removeResource(UserBean userBean, EntitlementBean entBean, GroupBean groupBean, List<AbstractBean> blResources) throws BackendException {
        List<AbstractBean> blResourcesTmp = new BeanList<>();
        if (blResources != null) {
            for (AbstractBean abstractBean : blResources) {
                if (abstractBean instanceof OrgUnitBean) {
                    GroupBean tmp = ConverterTester.copyClass(abstractBean, new GroupBean());
                    blResourcesTmp.add(tmp);
                } else {
                    blResourcesTmp.add(abstractBean);
                }
            }
        }

        removeResources(userBean, entBean, groupBean, blResourcesTmp);
    }


    /**
     * Gives the person's employment in one group a personal ResAuthorization for each listed
     * resource. A resource is linked only when the group already holds it non-inheritably. The new
     * row points to that group row as its parent, and writeToAccount logs it with code 11. Missing
     * resources, resources the group does not hold that way, and links that already exist are
     * skipped.
     */
    private void addExtResource(Person person, Entitlement ent, Group group, List<AbstractBean> blResources) throws BackendException {

        JobUnit ju = new JobUnit();
        ju.setGroup(group);

        Employment employment = new Employment();
        employment.setJobUnit(ju);
        employment.setEntitlement(ent);
        employment.setPerson(person);
        employment.addCriteria("parent", null, 6);
        // No employment id is set here, unlike addResource. The employment is matched by job unit,
        // entitlement, person and the parent criterion.
        employment = (Employment) cntSQL.cmdHome.checkID(employment, true);

        for (Object tmp : blResources) {
            // Each element is cast to ResourceBean, so this list must hold only ResourceBeans.
            Resourc res = (Resourc) converter.AB2HB((ResourceBean) tmp);
            res = (Resourc) cntSQL.cmdHome.checkID(res, false);
            if (res.getKey() == null) continue;

            // the resource must be assigned to the group as non-inheritable
            ResAuthorization resAuthOU = new ResAuthorization();
            resAuthOU.setResourc(res);
            resAuthOU.setGroup(group);
            resAuthOU.setIsinheritable(0L);
            resAuthOU = (ResAuthorization) cntSQL.cmdHome.checkID(resAuthOU, false);
            if (resAuthOU.getKey() == null) continue;


            ResAuthorization resAuth = new ResAuthorization();
            resAuth.setEmployment(employment);
            resAuth.setResourc(res);
            resAuth = (ResAuthorization) cntSQL.cmdHome.checkID(resAuth, false);

            if (resAuth.getKey() == null) {
                // The parent is set before insertHB so that the stored row refers to the group
                // authorization it was derived from.
                resAuth.setParent(resAuthOU);
                insertHB(resAuth);
                writeToAccount(11, res.getResourceType().getResourceFamily().getName() + "|" + res.getResourceType().getName() + "|" + res.getName(), person.getCode());
            }
        }

    }

    /**
     * Reverse of addExtResource: for each resource the group holds non-inheritably, deletes the
     * person's own ResAuthorization and logs it with code 12. A personal link stays in place when
     * the group no longer holds the resource that way, because the loop skips that element before
     * looking for the personal link.
     */
    private void removeExtResource(Person person, Entitlement ent, Group group, List<AbstractBean> blResources) throws BackendException {
        JobUnit ju = new JobUnit();
        ju.setGroup(group);

        Employment employment = new Employment();
        employment.setJobUnit(ju);
        employment.setEntitlement(ent);
        employment.setPerson(person);
        employment.addCriteria("parent", null, 6);
        employment = (Employment) cntSQL.cmdHome.checkID(employment, true);


        for (Object tmp : blResources) {
            Resourc res = (Resourc) converter.AB2HB((ResourceBean) tmp);
            res = (Resourc) cntSQL.cmdHome.checkID(res, false);
            if (res.getKey() == null) continue;

            ResAuthorization resAuthOU = new ResAuthorization();
            resAuthOU.setResourc(res);
            resAuthOU.setGroup(group);
            resAuthOU.setIsinheritable(0L);
            resAuthOU = (ResAuthorization) cntSQL.cmdHome.checkID(resAuthOU, false);
            if (resAuthOU.getKey() == null) continue;

            ResAuthorization resAuth = new ResAuthorization();
            resAuth.setEmployment(employment);
            resAuth.setResourc(res);
            resAuth = (ResAuthorization) cntSQL.cmdHome.checkID(resAuth, false);

            if (resAuth.getKey() != null) {
                resAuth.setParent(resAuthOU);
                deleteHB(resAuth);
                writeToAccount(12, res.getResourceType().getResourceFamily().getName() + "|" + res.getResourceType().getName() + "|" + res.getName(), person.getCode());
            }
        }
    }


    /**
     * Applies addExtResource to every group the person has in the hierarchy. The list is checked
     * for null or empty before any argument check, and a null group list raises DBMSException with
     * code 300.
     */
    private void addExtResource(UserBean userBean, HierarchyBean hierarchyBean, EntitlementBean entBean, List<AbstractBean> blResources) throws BackendException {
        if (blResources == null || blResources.size() == 0) return;
        DBMSException.checkForNotNull(userBean, "userBean");
        DBMSException.checkForNotNull(entBean, "entBean");
        DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");

        Person person = (Person) converter.AB2HB(userBean);
        person = (Person) cntSQL.cmdHome.checkID(person, true);
        Entitlement ent = (Entitlement) converter.AB2HB(entBean);
        ent = (Entitlement) cntSQL.cmdHome.checkID(ent, true);
        Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
        hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

        List<Group> groups = findUserGroups(person, hierarchy);
        if (groups == null) throw new DBMSException(300);
        for (Group group : groups)
            addExtResource(person, ent, group, blResources);
    }

    /**
     * Applies removeExtResource to every group the person has in the hierarchy, with the same
     * checks as the add form.
     */
    private void removeExtResource(UserBean userBean, HierarchyBean hierarchyBean, EntitlementBean entBean, List<AbstractBean> blResources) throws BackendException {
        if (blResources == null || blResources.size() == 0) return;
        DBMSException.checkForNotNull(userBean, "userBean");
        DBMSException.checkForNotNull(entBean, "entBean");
        DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");

        Person person = (Person) converter.AB2HB(userBean);
        person = (Person) cntSQL.cmdHome.checkID(person, true);
        Entitlement ent = (Entitlement) converter.AB2HB(entBean);
        ent = (Entitlement) cntSQL.cmdHome.checkID(ent, true);
        Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
        hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

        List<Group> groups = findUserGroups(person, hierarchy);
        if (groups == null) throw new DBMSException(300);
        for (Group group : groups)
            removeExtResource(person, ent, group, blResources);
    }


    /**
     * Single-group form: resolves user, entitlement and group with checkID, then calls the
     * Person-based addExtResource once.
     */
    private void addExtResource(UserBean userBean, EntitlementBean entBean, GroupBean groupBean, List<AbstractBean> blResources) throws BackendException {
        if (blResources == null || blResources.size() == 0) return;
        DBMSException.checkForNotNull(userBean, "userBean");
        DBMSException.checkForNotNull(entBean, "entBean");
        DBMSException.checkForNotNull(groupBean, "groupBean");

        Person person = (Person) converter.AB2HB(userBean);
        person = (Person) cntSQL.cmdHome.checkID(person, true);
        Entitlement ent = (Entitlement) converter.AB2HB(entBean);
        ent = (Entitlement) cntSQL.cmdHome.checkID(ent, true);
        Group group = (Group) converter.AB2HB(groupBean);
        group = (Group) cntSQL.cmdHome.checkID(group, true);

        addExtResource(person, ent, group, blResources);
    }

    /**
     * Single-group removal form, with the same checks and resolution as its add counterpart.
     */
    private void removeExtResource(UserBean userBean, EntitlementBean entBean, GroupBean groupBean, List<AbstractBean> blResources) throws BackendException {

        if (blResources == null || blResources.size() == 0) return;

        DBMSException.checkForNotNull(userBean, "userBean");
        DBMSException.checkForNotNull(entBean, "entBean");
        DBMSException.checkForNotNull(groupBean, "groupBean");

        Person person = (Person) converter.AB2HB(userBean);
        person = (Person) cntSQL.cmdHome.checkID(person, true);
        Entitlement ent = (Entitlement) converter.AB2HB(entBean);
        ent = (Entitlement) cntSQL.cmdHome.checkID(ent, true);
        Group group = (Group) converter.AB2HB(groupBean);
        group = (Group) cntSQL.cmdHome.checkID(group, true);

        removeExtResource(person, ent, group, blResources);
    }

    /**
     * Routes a lookup by IntResource. OU_RES_HIER goes to GroupResourceDAO through the user's
     * group in hierarchy 1, RESOURCE goes to direct resources under the profile's flat hierarchy,
     * the internal kinds go to findIntResourceByProfile, and TASK and RISK go to their own
     * queries. A null type and NOT_SUPPORTED throw at once, and any constant not listed falls out
     * of the switch to the final throw.
     */
    public BeanList findResourceByProfile(AbstractBean resBean, UserBean userBean, EntitlementBean profileBean, IntResource type, boolean grouped, Paging paging, String code_scope) throws BackendException {
        // The person is not resolved here; each worker does that, except in OU_RES_HIER, which
        // passes the converted person straight to findUserGroup.
        Person p = (Person) converter.AB2HB(userBean);
        Entitlement profile = (Entitlement) converter.AB2HB(profileBean);
        Bean res = converter.AB2HB(resBean);

        if (type == null)
            throw new BackendException("Type null, unalbe to dected the resources");
        switch (type) {
            case NOT_SUPPORTED:
                throw new BackendException("Type '" + type + "' no more supported");
            case OU_RES_HIER: {
                if (resBean == null) resBean = new ResourceBean();
                ((ResourceBean) resBean).setIsinheritable(1L);
                GroupResourceDAO groupResDAO = new GroupResourceDAO(logger);
                groupResDAO.setDAO(this);
                Group group = findUserGroup(p, new Hierarchy(1L));
                GroupBean groupBean = (GroupBean)converter.HB2AB(group);
                return groupResDAO.findResource((ResourceBean) resBean, groupBean, code_scope, paging);
            }
            case RESOURCE: {
                return findDirectResourceByProfile(res, p, profile, paging);
            }
            case APPLICATION:
            case RESOURCE_TYPE:
            case RESOURCE_FAMILY:
            case ORGUNIT:
            case GROUP_SCOPE: {
                return findIntResourceByProfile(res, p, profile, type, grouped, paging);
            }
            case JOBROLE: {
                // JOBROLE builds its filter with getFilter on the caller's bean instead of using
                // the converted res. EntitlementBean.class.cast throws ClassCastException for any
                // other bean type and passes null through.
                Entitlement e = getFilter(EntitlementBean.class.cast(resBean));
                return findIntResourceByProfile(e, p, profile, type, grouped, paging);
            }
            // For TASK and RISK the profile itself is used as the employment's entitlement,
            // without the flat-hierarchy criterion used for the other kinds.
            case TASK:
                return findIntResourceTask((Task) res, p, profile, paging);
            case RISK:
                return findIntResourceRisk((Risk) res, p, profile, paging);

        }
        throw new BackendException("Type '" + type + "' unsupported");
    }

    /**
     * Shortcut with no job-unit restriction; passes null for ju.
     */
    public List<?> findDirectResourceSW(Bean res, Person person, Entitlement ent, Paging paging) throws BackendException {
       return findDirectResourceSW(res, person, ent, null, paging);
    }

    /**
     * Lists external resources linked directly to the person's employment through ResAuthorization
     * rows, projected to the resourc column. It returns the raw query list rather than beans, so
     * findResource converts it with list2BeanList. res must be a Resourc or null because of the
     * cast.
     */
    public List<?> findDirectResourceSW(Bean res, Person person, Entitlement ent, JobUnit ju, Paging paging) throws BackendException {
        logger.debug("START ");

        person = (Person) cntSQL.cmdHome.checkID(person, true);

        Employment employment = new Employment();
        employment.setEntitlement(ent);
        if (ju != null)
            employment.setJobUnit(ju);
        employment.setPerson(person);
        employment.addCriteria("parent", null, 6);

        ResAuthorization resAuth = new ResAuthorization();

        resAuth.setEmployment(employment);
        resAuth.setResourc((Resourc) res);
        resAuth.setObjReturn("resourc");

        List resources = cntSQL.cmdHome.findByCriteria(resAuth, paging);

        logger.debug("STOP ");

        return resources;
    }

    /**
     * Works like findDirectResourceSW, except that the employment's entitlement is the
     * flat-hierarchy criterion built from the profile and the employment has no parent criterion.
     * The result is converted to beans here.
     */
    private BeanList findDirectResourceByProfile(Bean res, Person person, Entitlement profile, Paging paging) throws BackendException {
        logger.debug("START ");
        person = (Person) cntSQL.cmdHome.checkID(person, true);

        EntitlementFlatHier efh = new EntitlementFlatHier();
        efh.setChild(profile);
        Entitlement ent = new Entitlement();
        ent.addCriteria("entitlementParentFlatHier", efh, 4);

        Employment emp = new Employment();
        emp.setPerson(person);
        emp.setEntitlement(ent);

        ResAuthorization resAuth = new ResAuthorization();

        resAuth.setEmployment(emp);
        resAuth.setResourc((Resourc) res);
        resAuth.setObjReturn("resourc");

        List resources = cntSQL.cmdHome.findByCriteria(resAuth, paging);
        BeanList bl = converter.list2BeanList(resources);

        logger.debug("STOP ");
        return bl;
    }

    /**
     * Lists objects whose own person field is the user, one kind at a time. The branch sets person
     * on a filter bean of that kind, creating an empty one when resBean is null, and queries that
     * bean directly rather than through an authorization table. ALL merges six kinds by recursion.
     * A kind with no branch leaves filter null, so the method returns null rather than an empty
     * list, and a null internalResource makes the enum switch throw NullPointerException.
     */
    public BeanList<AbstractBean> findOwnerResources(AbstractBean resBean, UserBean userBean, IntResource internalResource, Paging paging) throws BackendException {
        Person person = (Person) converter.AB2HB(userBean);
        person = (Person) cntSQL.cmdHome.checkID(person, true);
        Bean resource = converter.AB2HB(resBean);
        Bean filter = null;
        switch (internalResource) {
            case ORGUNIT:{
                Group ou = (Group) resource;
                if (ou == null) {
                    ou = new Group();
                    // A null filter gets Hierarchy(1L), while a caller's group keeps its own
                    // hierarchy.
                    ou.setHierarchy(new Hierarchy(1L));
                }
                ou.setPerson(person);
                filter = ou;
                break;
            }
            case JOBROLE: {
                // The filter is built with getFilter on resBean, not from the converted resource.
                // When the person owns applications, or-criteria match entitlements attached to
                // any of those applications or to the person; when the person owns none, only the
                // person criterion is added.
                Entitlement e = getFilter((EntitlementBean) resBean);
                if (e == null) {
                    e = new Entitlement();
                }
                Application appEnt = new Application();
                appEnt.addCriteria("person", person, 4);
                // This extra query lists the applications owned by the person, so that
                // entitlements attached to them are returned as well.
                List<?> apps = cntSQL.cmdHome.findByCriteria(appEnt);
                if (apps != null && !apps.isEmpty()) {
                    for (Object a : apps) {
                        Application app = (Application) a;
                        e.addOrCriteria("application", app, 4);
                    }
                    e.addOrCriteria("person", person, 4);
                } else {
                    e.addCriteria("person", person, 4);
                }
                filter = e;
                break;
            }
            case APPLICATION: {
                Application appTmp = (Application) resource;
                if (appTmp == null) {
                    appTmp = new Application();
                }
                appTmp.setPerson(person);
                filter = appTmp;
                break;
            }
            case GROUP_SCOPE: {
                Group g = (Group) resource;
                if (g == null){
                    g = new Group();
                    Hierarchy h = new Hierarchy();
                    h.addCriteria("id", 1L, 11);
                    g.setHierarchy(h);
                }
                g.setPerson(person);
                filter = g;
                break;
            }
            case TASK:{
                Task t = (Task) resource;
                if (t == null) {
                    t = new Task();
                }
                t.setPerson(person);
                filter = t;
                break;
            }
            case RISK:{
                Risk r = (Risk) resource;
                if (r == null){
                    r = new Risk();
                }
                r.setPerson(person);
                filter = r;
                break;
            }
            case ALL:{
                BeanList result = new BeanList();
                List<IntResource> intres = new ArrayList<IntResource>();
                intres.add(IntResource.ORGUNIT);
                intres.add(IntResource.APPLICATION);
                intres.add(IntResource.JOBROLE);
                intres.add(IntResource.RISK);
                intres.add(IntResource.TASK);
                intres.add(IntResource.GROUP_SCOPE);
                for (IntResource intResource : intres) {
                    // Each kind is queried with a null resBean and Paging(Integer.MAX_VALUE), so
                    // the caller's filter and paging are ignored, and a kind that returns null is
                    // skipped. The merged list follows the order of intres: ORGUNIT, APPLICATION,
                    // JOBROLE, RISK, TASK, GROUP_SCOPE.
                    BeanList<AbstractBean> tmp = findOwnerResources(null, userBean, intResource, new Paging(java.lang.Integer.MAX_VALUE));
                    if (tmp != null) {
                        result.addAll(tmp);
                    }
                }
                return result;
            }
        }
        // Reached only when a kind without a branch was given, e.g. RESOURCE_TYPE; ALL has already
        // returned by this point.
        if (filter == null) {
            return null;
        }

        List result = cntSQL.cmdHome.findByCriteria(filter, paging);
        BeanList bl = converter.list2BeanList(result);
        return bl;
    }
}
