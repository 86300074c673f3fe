/*
 * Loads users, entitlements, org units and their assignments through Hibernate HQL queries and
 * turns them into the input structures of the role mining algorithms, then computes per-role,
 * per-permission and per-person statistics into an RMRequest. requestFromOU and requestFromApp run
 * a fixed sequence: prepareTmpJoin fills the temporary org-unit table when a hierarchical filter
 * needs it, prepareOrgUnitTree loads the org tree, and loadDataPermission, loadPerson and
 * loadDataPerson leave id maps on the request that later steps read and then clear. loadData
 * builds the user-permission pairs, writeParams derives the statistics, and
 * prepareRequestForSerialization flattens the keyed maps into lists and id lists. The check
 * methods compare query counts with fixed limits. roleStatistics runs native SQL on the realm
 * schema to score one entitlement.
 */
package com.norterix.rolemining.backend.dao;

import com.norterix.rolemining.common.bean.RMApplication;
import com.norterix.rolemining.common.bean.RMOrgUnit;
import com.norterix.rolemining.common.bean.RMPerson;
import com.norterix.rolemining.common.bean.RMProfile;
import com.norterix.rolemining.common.bean.RMRequest;
import com.norterix.rolemining.common.bean.RMRequestParam;
import com.norterix.rolemining.common.bean.RMRole;
import com.norterix.rolemining.common.bean.RMRoleStatistics;
import com.norterix.rolemining.common.bean.mapbean.ApplicationMapBean;
import com.norterix.rolemining.common.bean.mapbean.OrgUnitMapBean;
import com.norterix.rolemining.common.bean.mapbean.PermissionMapBean;
import com.norterix.rolemining.common.bean.mapbean.UserMapBean;
import com.norterix.set.collection.CollectionMap;
import com.norterix.set.extras.IndexedExtraSet;
import com.norterix.set.extras.PairExtraSet;
import com.norterix.set.extras.interfaces.ExtraSet;
import com.norterix.set.pair.Pair;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.group.GroupDAO;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rm.algorithms.clustering.Cluster;
import com.jaldefen.rm.algorithms.clustering.SimpleCluster;
import com.jaldefen.rm.algorithms.dataset.Application;
import com.jaldefen.rm.algorithms.dataset.InputData;
import com.jaldefen.rm.algorithms.dataset.OrgUnit;
import com.jaldefen.rm.algorithms.dataset.Permission;
import com.jaldefen.rm.algorithms.dataset.User;
import com.jaldefen.rm.algorithms.rolemining.Role;
import com.jaldefen.rm.algorithms.rolemining.RoleSet;
import com.jaldefen.rm.algorithms.utilities.Tree;
import com.jaldefen.rpd.backend.dao.TaskDAO;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskGroup;
import com.jaldefen.rpd.backend.hbean.TaskPerson;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;

/**
 * Uses the cntSQL session, the logger and createTmpOU, all reached through SQLH; every query in
 * this class goes through cntSQL.
 */
public class AnalyticsDAO extends SQLH {

  public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + 
                                         "5725-T18\n" + 
                                         "(C)Copyright Example Vendor 2014-2016.\n" + 
                                         "US Government Users Restricted Rights - Use, duplication or\n" + 
                                         "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";


  public AnalyticsDAO(final ILogger logger) {
    super(logger);
  }

  
  /**
   * Fills the temporary org-unit table for the group id when hier requires it, then returns the
   * user-task pairs built by loadTaskData. The result is null, not an empty list, when no task
   * person matches.
   */
  public ArrayList<Pair<User, Permission>> findHashMapTaskByOU(final GroupBean filter, final boolean hier) throws BackendException {
    prepareTmpJoin(filter.getId(), hier);
    return loadTaskData(filter, hier);
  }

  /**
   * Direct mode: each pair is a user and the entitlement of one of that user's top-level
   * employments, with no expansion through the entitlement hierarchy. An empty filter result gives
   * an empty set, never null.
   */
  public PairExtraSet<User, Permission> findHashMapDirectByOU(final OrgUnitBean filter, final boolean hier) throws BackendException {
    prepareTmpJoin(filter.getId(), hier);
    return loadData(filter.getId(), hier, null, true).getAssignments();
  }

  /**
   * Hierarchy mode: each pair is a user and a permission reached from an assigned permission, IT
   * role or business role through EntitlementFlatHier.
   */
  public PairExtraSet<User, Permission> findHashMapPemissionsByOU(final OrgUnitBean filter, final boolean hier) throws BackendException {
    prepareTmpJoin(filter.getId(), hier);
    return loadData(filter.getId(), hier, null, false).getAssignments();
  }

  /**
   * No org unit is passed, so isOUFilterWithTmpJoin yields null, no org unit filter is added and
   * no temporary table is needed.
   */
  public PairExtraSet<User, Permission> findHashMapDirectByApp(final ApplicationBean filter) throws BackendException {
    return loadData(null, false, filter.getId(), true).getAssignments();
  }

  public PairExtraSet<User, Permission> findHashMapPemissionsByApp(final ApplicationBean filter) throws BackendException {
    return loadData(null, false, filter.getId(), false).getAssignments();
  }
  

  /**
   * Call order matters. loadDataPermission must run before loadDataPerson, which fills the persons
   * of the roles map it builds, and before loadData, which reads its permission id map. loadPerson
   * must run before loadDataPerson, which reads personsIds and the user-to-org-unit map, and
   * before loadData. nf is set to two decimals because writeParams formats the person supports
   * with it. A BackendException passes through unchanged, and any other exception is logged and
   * wrapped.
   */
  public RMRequest requestFromOU(final RMRequest request, final NumberFormat nf) throws BackendException {
    try {
      nf.setMaximumFractionDigits(2);
      nf.setMinimumFractionDigits(2);

      final Long id_ORG_UNIT = request.getId();
      // The hierarchy flag arrives as a string; only the exact value "1" turns it on, and anything
      // else, null included, means false.
      final boolean hier = "1".equals(request.getORGANIZATIONAL_UNIT_HIER_SEARCH());
      // Must run before any load step, because their WHERE clauses read the TmpJoin table when the
      // filter is hierarchical.
      prepareTmpJoin(id_ORG_UNIT, hier);

      final InputData inputData = new InputData();

      // Sets both the tree and the allOUs map on the request. Only the tree is passed into
      // inputData, which the role statistics use for org-unit distances.
      prepareOrgUnitTree(request);
      inputData.setOrgUnitTree(request.getOrgUnitTree());

      loadDataPermission(request, inputData, id_ORG_UNIT, hier, null);
      loadPerson(request, inputData, id_ORG_UNIT, hier, null);
      loadDataPerson(request, inputData, id_ORG_UNIT, hier, null);
      // The request-based overload consumes the id maps that loadDataPermission and loadPerson
      // left on the request, then detaches and clears them.
      loadData(request, inputData, id_ORG_UNIT, hier, null, false);
      request.setPas(inputData.getAssignments());
      writeParams(request, inputData, nf);

      return prepareRequestForSerialization(request);
    } catch (BackendException e) {
      throw e;
    } catch (Exception e) {
      logger.error(e);
      throw new BackendException("requestFromOU");
    }
  }

  /**
   * Same sequence as requestFromOU, but with no org unit id: no temporary table is filled and
   * every query is restricted only by the application. Unlike requestFromOU, exceptions are not
   * wrapped here; they propagate as thrown.
   */
  public RMRequest requestFromApp(final RMRequest request, final NumberFormat nf) throws BackendException {
    nf.setMaximumFractionDigits(2);
    nf.setMinimumFractionDigits(2);

    final Long id_APPLICATION = request.getId();

    final InputData inputData = new InputData();

    prepareOrgUnitTree(request);
    inputData.setOrgUnitTree(request.getOrgUnitTree());

    loadDataPermission(request, inputData, null, false, id_APPLICATION);
    loadPerson(request, inputData, null, false, id_APPLICATION);
    loadDataPerson(request, inputData, null, false, id_APPLICATION);
    loadData(request, inputData, null, false, id_APPLICATION, false);
    request.setPas(inputData.getAssignments());
    writeParams(request, inputData, nf);

    return prepareRequestForSerialization(request);
  }


  /**
   * Clear rm data structures and keep full backend data structures.
   */

  private RMRequest prepareRequestForSerialization(final RMRequest request) {

    // allOUs holds every unit of hierarchy 1. It is cut down to the nodes of the subtree that
    // orgUnitTree.subTree builds from the request's own org units. If the tree, allOUs or ous is
    // missing, allOUs is left whole.
    final HashMap<OrgUnit, RMOrgUnit> allOUsNew = new HashMap<OrgUnit, RMOrgUnit>();
    final HashMap<OrgUnit, RMOrgUnit> allOUs = request.getAllOUs();

    final Tree<OrgUnit> orgUnitTree = request.getOrgUnitTree();
    final HashMap<OrgUnit, RMOrgUnit> ous = request.getOus();

    if (allOUs != null && orgUnitTree != null && ous != null) {
      for (final OrgUnit ou : orgUnitTree.subTree(ous.keySet()).nodes()) {
        allOUsNew.put(ou, allOUs.get(ou));
      }
      request.setAllOUs(allOUsNew);
    }

    // The tree is not needed past this point and is dropped from the request.
    request.setOrgUnitTree(null);

    // Each keyed map becomes a BeanList of its values and the map is set to null. The list order
    // follows HashMap iteration, so it is not defined; a missing map yields an empty list.
    BeanList<RMOrgUnit> allOUsBackend = new BeanList<RMOrgUnit>();
    if (request.getAllOUs() != null) {
      allOUsBackend.addAll(request.getAllOUs().values());
    }
    request.setAllOUsBackend(allOUsBackend);
    request.setAllOUs(null);

    BeanList<RMRole> rolesMap = new BeanList<RMRole>();
    if (request.getRolesMap() != null) {
      rolesMap.addAll(request.getRolesMap().values());

    }
    request.setRolesMapBackend(rolesMap);
    request.setRolesMap(null);

    // For each role, the key sets of map beans become lists of integer ids. The casts hold because
    // loadDataPermission fills the permission and application keys with PermissionMapBean and
    // ApplicationMapBean, and loadDataPerson fills the person and org unit keys from UserMapBean
    // and OrgUnitMapBean instances.
    for (final RMRole rmRole : rolesMap) {
      ArrayList<Integer> roleProfilesKeysBackend = new ArrayList<Integer>();
      ArrayList<Integer> roleApplicationsKeysBackend = new ArrayList<Integer>();
      ArrayList<Integer> rolePersonsKeysBackend = new ArrayList<Integer>();
      ArrayList<Integer> roleOusKeysBackend = new ArrayList<Integer>();

      for (@SuppressWarnings("unchecked")
      final Permission pp : (Set<Permission>) rmRole.getRoleProfilesKeys()) {
        final PermissionMapBean perm = (PermissionMapBean) pp;
        roleProfilesKeysBackend.add(perm.getId());
      }

      for (@SuppressWarnings("unchecked")
      final Application aa : (Set<Application>) rmRole.getRoleApplicationsKeys()) {
        final ApplicationMapBean app = (ApplicationMapBean) aa;
        roleApplicationsKeysBackend.add(app.getId());
      }
      for (@SuppressWarnings("unchecked")
      final User uu : (Set<User>) rmRole.getRolePersonsKeys()) {
        final UserMapBean user = (UserMapBean) uu;
        rolePersonsKeysBackend.add(user.getId());
      }

      for (@SuppressWarnings("unchecked")
      final OrgUnit oo : (Set<OrgUnit>) rmRole.getRoleOusKeys()) {
        final OrgUnitMapBean ou = (OrgUnitMapBean) oo;
        roleOusKeysBackend.add(ou.getId());
      }

      rmRole.setRoleProfilesKeysBackend(roleProfilesKeysBackend);
      rmRole.setRoleApplicationsKeysBackend(roleApplicationsKeysBackend);
      rmRole.setRolePersonsKeysBackend(rolePersonsKeysBackend);
      rmRole.setRoleOusKeysBackend(roleOusKeysBackend);

      // The bean sets are cleared once copied, so only the id lists stay on the role.
      rmRole.setRoleProfilesKeys(null);
      rmRole.setRoleApplicationsKeys(null);
      rmRole.setRolePersonsKeys(null);
      rmRole.setRoleOusKeys(null);

      BeanList<RMOrgUnit> roleOUsValues = new BeanList<RMOrgUnit>();
      if (rmRole.getRoleOUsValues() != null) {
        roleOUsValues.addAll(rmRole.getRoleOUsValues().values());
      }
      rmRole.setRoleOUsValuesBackend(roleOUsValues);
      rmRole.setRoleOUsValues(null);
    }

    // Each profile's org-unit map, filled by writeParams, is flattened the same way as the role
    // maps.
    if (request.getProfiles() != null) {
      for (final RMProfile rmProfile : request.getProfiles().values()) {
        BeanList<RMOrgUnit> profileOUsValues = new BeanList<RMOrgUnit>();
        if (rmProfile.getProfileOUsValues() != null) {
          profileOUsValues.addAll(rmProfile.getProfileOUsValues().values());
        }
        rmProfile.setProfileOUsValuesBackend(profileOUsValues);
        rmProfile.setProfileOUsValues(null);
      }
    }

    BeanList<RMProfile> profilesBackend = new BeanList<RMProfile>();
    BeanList<RMApplication> applicationsBackend = new BeanList<RMApplication>();
    BeanList<RMPerson> personsBackend = new BeanList<RMPerson>();
    BeanList<RMOrgUnit> ousBackend = new BeanList<RMOrgUnit>();

    if (request.getProfiles() != null) {
      profilesBackend.addAll(request.getProfiles().values());
    }
    if (request.getApplications() != null) {
      applicationsBackend.addAll(request.getApplications().values());
    }
    if (request.getPersons() != null) {
      personsBackend.addAll(request.getPersons().values());
    }
    if (request.getOus() != null) {
      ousBackend.addAll(request.getOus().values());
    }

    request.setProfilesBackend(profilesBackend);
    request.setApplicationsBackend(applicationsBackend);
    request.setPersonsBackend(personsBackend);
    request.setOusBackend(ousBackend);

    request.setProfiles(null);
    request.setApplications(null);
    request.setPersons(null);
    request.setOus(null);

    // Only the parameter list stored under key 13 is kept; writeParams stores all its output
    // parameters under that key.
    if (request.getHASH_PARAM() != null) {
      request.setHASH_PARAMBackend(request.getHASH_PARAM().get(13));
    }
    request.setHASH_PARAM(null);

    // The assignments are written with Java serialization inside a map under key 0, then handed to
    // zipAndSetBlob_hash. If writing fails, the error is logged and setPas(null) is skipped, so
    // the assignments stay on the request.
    try {
      final HashMap<Integer, Object> blob_hash = new HashMap<Integer, Object>();
      blob_hash.put(0, request.getPas());
      final ByteArrayOutputStream baos = new ByteArrayOutputStream();
      final ObjectOutputStream oos = new ObjectOutputStream(baos);
      oos.writeObject(blob_hash);
      request.zipAndSetBlob_hash(baos.toByteArray());
      request.setPas(null);
    } catch (final Exception e) {
      logger.error(e.getMessage(), e);
    }

    return request;
  }


  /**
   * Builds a new request holding the full org tree and the org units linked to the entitlement
   * through job units. prepareRequestForSerialization then trims allOUs to the subtree that spans
   * those units. If the entitlement has no job unit, ous is null and allOUs is kept whole.
   */
  public RMRequest allOUsByEntitlement(final EntitlementBean eb) throws BackendException {
    final RMRequest request;
    try {
      request = new RMRequest();
      prepareOrgUnitTree(request);
      request.setOus(loadOUsFromEntitlement(eb.getId()));
      return prepareRequestForSerialization(request);

    } catch (final BackendException e) {
      throw e;
    } catch (final Exception e) {
      logger.error(e);
      throw new BackendException("requestFromOU");
    }
  }
  
  /**
   * Returns null when the entitlement has no job unit in hierarchy 1.
   */
  public HashMap<OrgUnit, RMOrgUnit> ousByEntitlement(final EntitlementBean eb) throws BackendException {
    return loadOUsFromEntitlement(eb.getId());
  }

  /**
   * Returns null when no application is reached.
   */
  public BeanList<RMApplication> appsByEntitlement(final EntitlementBean eb) throws BackendException {
    return loadAppsFromEntitlement(eb.getId());
  }



  /**
   * True only when the count of top-level employments (parent null) for the entitlement is below
   * 1, that is, zero.
   */
  public boolean checkNotAssignedEntitlement(final EntitlementBean filter) throws BackendException {
    final Long id_ENTITLEMENT = filter.getId();
    final String queryEmployments =
        "SELECT COUNT(*) FROM com.jaldefen.profilemanager.backend.hbean.Employment emp WHERE emp.parent is null AND emp.entitlement = " + id_ENTITLEMENT;
    return countQueryUnderOf(queryEmployments, 1);
  }

  /**
   * True when the org unit scope holds no assignment reached through the entitlement hierarchy.
   * The temporary table is filled first because the WHERE clause may read it.
   */
  public boolean checkEmptyOU(final OrgUnitBean filter, final boolean hier) throws BackendException {
    final Long id_ORG_UNIT = filter.getId();
    prepareTmpJoin(id_ORG_UNIT, hier);
    final String queryAssignments = "SELECT COUNT(*)" + loadDataWhere(id_ORG_UNIT, hier, null, false);
    return countQueryUnderOf(queryAssignments, 1);
  }
  
  public boolean checkEmptyApp(final ApplicationBean filter) throws BackendException {
    final Long id_APPLICATION = filter.getId();
    final String queryAssignments = "SELECT COUNT(*)" + loadDataWhere(null, false, id_APPLICATION, false);
    return countQueryUnderOf(queryAssignments, 1);
  }

  /**
   * All three counts must be strictly below their limits: 19 999 assignments pass, 20 000 fail.
   * The && short-circuits, so the permission and user counts are not run once an earlier count
   * fails.
   */
  public boolean checkOUDimesionsOK(final OrgUnitBean filter, final boolean hier) throws BackendException {
    final Long id_ORG_UNIT = filter.getId();
    prepareTmpJoin(filter.getId(), hier);
    final String queryAssignments = "SELECT COUNT(*)" + loadDataWhere(id_ORG_UNIT, hier, null, false);
    final String queryPermissions = "SELECT COUNT(*)" + loadDataPermissionWhere(id_ORG_UNIT, hier, null, false);
    final String queryUsers = "SELECT COUNT(*)" + loadDataPersonWhere(id_ORG_UNIT, hier, null, false);
    return (countQueryUnderOf(queryAssignments, TOO_ASSIGNMENTS) && countQueryUnderOf(queryPermissions, TOO_PERMISSIONS) && countQueryUnderOf(queryUsers, TOO_PERSONS));
  }

  /**
   * Persons are matched through their group membership for the given group, then their task
   * assignments are fetched without a page limit. The first element of the result is removed
   * before the emptiness test, as in loadTaskData.
   */
  public boolean checkEmptyGroupTask(final GroupBean filter, final boolean hier) throws BackendException {
    final Group group = new Group();
    group.setId(filter.getId());

    final GroupPerson gp1 = new GroupPerson();
    gp1.setGroup(group);

    final Person person = new Person();
    person.addCriteria("groupPersons", gp1, 4);

    final TaskPerson tp = new TaskPerson();
    tp.setPerson(person);
    List<TaskPerson> tpList = cntSQL.cmdHome.findByCriteria(tp, new Paging(Integer.MAX_VALUE));

    tpList.remove(0);
    if (tpList == null || tpList.isEmpty()) {
      return true;
    }
    return false;
  }


  /**
   * GroupDAO and TaskDAO are bound to this DAO through setDAO. Unlike countQueryUnderOf, the test
   * here is "not greater than": exactly 1000 users and 1000 tasks still pass, while 1001 of either
   * fails.
   */
  public boolean checkGroupTaskDimesionsOK(final GroupBean filter, final boolean hier) throws BackendException {
    final GroupDAO gDAO = new GroupDAO(logger);
    gDAO.setDAO(this);
    HierarchyBean hierarchyBean = new HierarchyBean();
    hierarchyBean.setName(filter.getHierarchy_name());
    hierarchyBean.setId(filter.getHierarchy_id());
    final BeanList<UserBean> userList = gDAO.findUser(null, null, filter, hierarchyBean, hier, null, "1");

    final TaskDAO taskDAO = new TaskDAO(logger);
    taskDAO.setDAO(this);
    final BeanList<TaskBean> taskList = taskDAO.findTaskByGroup(null, null, hierarchyBean, filter, null);

    final boolean tooManyP = userList.size() > TOO_PERSONS;
    final boolean tooManyT = taskList.size() > TOO_PERMISSIONS;

    return (!tooManyP && !tooManyT);
  }

  public boolean checkAppDimesionsOK(final ApplicationBean filter) throws BackendException {
    final Long id_APPLICATION = filter.getId();
    final String queryAssignments = "SELECT COUNT(*)" + loadDataWhere(null, false, id_APPLICATION, false);
    final String queryPermissions = "SELECT COUNT(*)" + loadDataPermissionWhere(null, false, id_APPLICATION, false);
    final String queryUsers = "SELECT COUNT(*)" + loadDataPersonWhere(null, false, id_APPLICATION, false);
    return (countQueryUnderOf(queryAssignments, TOO_ASSIGNMENTS) && countQueryUnderOf(queryPermissions, TOO_PERMISSIONS) && countQueryUnderOf(queryUsers, TOO_PERSONS));
  }

  /**
   * A null count, from a query returning no rows, gives false. Example: a count of 0 with too = 1
   * gives true; a count of 1 gives false.
   */
  public boolean countQueryUnderOf(final String query, final int too) {
    final Long count = countQuery(query);
    if ((count != null) && (count.intValue() < too)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * The query must select a single aggregate; the first row is cast to Long, which is what a
   * Hibernate COUNT returns. An empty result list gives null.
   */
  public Long countQuery(final String query) {
    @SuppressWarnings("deprecation")
    Query que = cntSQL.cmdHome.getSession().createQuery(query);
    List<?> lis = que.list();
    if (lis.isEmpty()) {
      return null;
    }
    que = null;
    final Long result = (Long) lis.get(0);
    lis = null;
    return result;
  }


  /**
   * Load assignment data of a given org unit and/or application, either direct or
   * through the entitlement hierarchy. Hierarchical org unit structure is taken
   * into account, if required.
   * If a NULL org unit is provided, then all the org units will be taken.
   *
   * @param id_ORG_UNIT Id of the organizational unit.
   * @param hier Is the org unit hierarchy taken into account?
   * @return Data Structure for algorithm input and output data storage.
   * @throws BackendException When an error occurs.
   */
  private InputData loadData(final Long id_ORG_UNIT, final Boolean hier, final Long id_APPLICATION, final boolean direct) throws BackendException {
    final InputData inputData = new InputData();

    // Columns: user id, name, surname and code, then entitlement id, name, type, application id
    // and extType; the indices below depend on this order.
    final String query =
        "SELECT u.id, u.name, u.surname, u.code, e.id, e.name, e.type, e.applicationId, e.extType" + loadDataWhere(id_ORG_UNIT, hier, id_APPLICATION, direct);
    @SuppressWarnings("deprecation")
    Query que = cntSQL.cmdHome.getSession().createQuery(query);
    List<?> lis = que.list();
    // Returns an empty assignment structure when nothing matches the filter.
    if (lis.isEmpty()) {
      inputData.setAssignments(new PairExtraSet<User, Permission>(new ArrayList<Pair<User, Permission>>(), true));
      return inputData;
    }
    que = null;

    // Users and permissions are deduplicated by id, so every pair that shares a user or a
    // permission refers to the same object.
    final Map<Integer, User> userIdToUser = new HashMap<Integer, User>(lis.size());
    final Map<Integer, Permission> entIdToPermission = new HashMap<Integer, Permission>(lis.size());
    final HashMap<Long, String> appNames = new HashMap<Long, String>();

    ArrayList<Pair<User, Permission>> assignments = new ArrayList<Pair<User, Permission>>(lis.size());

    for (int i = 0; i < lis.size(); i++) {
      final Object[] auth = ((Object[]) lis.get(i));
      // Each row is cleared from the list once read, so its memory can be freed while the loop
      // runs.
      lis.set(i, null);
      final Integer uid = ((Long) auth[0]).intValue();
      final Integer eid = ((Long) auth[4]).intValue();

      if (!userIdToUser.containsKey(uid)) {
        final StringBuilder sb = new StringBuilder();
        // Label format "name surname [code] " with a trailing space; a null part prints "-".
        // Example: name Ann, no surname, code A1 gives "Ann - [A1] ".
        sb.append(auth[1] == null ? "-" : String.valueOf(auth[1])).append(" ").append(auth[2] == null ? "-" : String.valueOf(auth[2])).append(" [")
            .append(auth[3] == null ? "-" : String.valueOf(auth[3])).append("] ");
        final String uName = sb.toString();

        userIdToUser.put(uid, new UserMapBean(uid, uName));
      }

      if (!entIdToPermission.containsKey(eid)) {
        Long aidLong = null;
        final Object aid = auth[7];

        // Application names are cached by id, so checkID runs once per distinct application, not
        // once per permission.
        if (aid != null) {
          aidLong = (Long) aid;
          if (!appNames.containsKey(aidLong)) {
            com.jaldefen.profilemanager.backend.hbean.Application app = new com.jaldefen.profilemanager.backend.hbean.Application();
            app.setId(aidLong);
            app = (com.jaldefen.profilemanager.backend.hbean.Application) cntSQL.cmdHome.checkID(app, true);
            appNames.put(aidLong, app.getName());
          }
        }
        final Integer extType = (Integer) auth[8];
        final Long intType = (Long) auth[6];
        // A permission whose extType is 4 is labelled with the external-role code; any other
        // combination keeps its stored type.
        final Long entitlementType = (EntitlementType.PERMISSION.getCode().equals(intType)) && (extType == 4) ? EntitlementType.EXTERNAL_ROLE.getCode() : intType;

        // Permission label "type name | application"; the application part is omitted when the
        // entitlement has none.
        final String eName = entitlementType + " " + (String) auth[5] + (aidLong == null ? "" : " | " + appNames.get(aidLong));
        entIdToPermission.put(eid, new PermissionMapBean(eid, eName));
      }

      final Pair<User, Permission> p = new Pair<User, Permission>(userIdToUser.get(uid), entIdToPermission.get(eid));
      assignments.add(p);
    }
    lis = null;

    final PairExtraSet<User, Permission> ps = new PairExtraSet<User, Permission>(assignments, true);
    assignments = null;

    inputData.setAssignments(ps);
    return inputData;
  }



  /**
   * Works in the realm's task environment. It collects the group's tasks, then the task
   * assignments of the group's members in that environment. A pair is kept only when its task is
   * among the group's tasks.
   */
  private ArrayList<Pair<User, Permission>> loadTaskData(final GroupBean groupBean, final Boolean hier) throws BackendException {
    final ArrayList<Pair<User, Permission>> assignments = new ArrayList<Pair<User, Permission>>();

    final Group group = new Group();
    group.setId(groupBean.getId());
    final Environment environment = RealmSetting.getRpdEnv(cntSQL.dbUser);

    final TaskGroup rtp = new TaskGroup();
    rtp.setEnvironment(environment);
    rtp.setGroup(group);
    rtp.setObjReturn("task");
    final List<Task> listTask = cntSQL.cmdHome.findByCriteria(rtp, new Paging(Integer.MAX_VALUE));

    final GroupPerson gp1 = new GroupPerson();
    gp1.setGroup(group);

    final Person person = new Person();
    person.addCriteria("groupPersons", gp1, 4);

    final TaskPerson tp = new TaskPerson();
    tp.setPerson(person);
    tp.setEnvironment(environment);
    final List<TaskPerson> tpList = cntSQL.cmdHome.findByCriteria(tp, new Paging(Integer.MAX_VALUE));

    // The first element of the result is removed before the loop.
    tpList.remove(0);
    for (final TaskPerson taskPerson : tpList) {
      final Person p = taskPerson.getPerson();
      final Task t1 = taskPerson.getTask();

      if (!listTask.contains(t1)) {
        continue;
      }

      // The Long ids go through a string to become Integer; an id beyond the int range makes
      // parseInt throw NumberFormatException.
      final Integer uId = Integer.parseInt(p.getId() + "");
      final Integer tId = Integer.parseInt(t1.getId() + "");

      final StringBuilder sb = new StringBuilder();
      sb.append(p.getName() == null ? "-" : String.valueOf(p.getName())).append(" ").append(p.getSurname() == null ? "-" : String.valueOf(p.getSurname())).append(" [")
          .append(p.getCode() == null ? "-" : String.valueOf(p.getCode())).append("] ");
      // The label uses plain concatenation, so a null name, surname or code appears as the text
      // null.
      final Pair<User, Permission> pair =
          new Pair<User, Permission>(new UserMapBean(uId, p.getName() + " " + p.getSurname() + " [" + p.getCode() + "]"), new PermissionMapBean(tId, t1.getName()));
      assignments.add(pair);
    }

    if (assignments.isEmpty()) {
      return null;
    }

    return assignments;
  }



  /**
   * Load assignment data of a given org unit and/or application using the users
   * and permissions already loaded in the request. Hierarchical org unit structure
   * is taken into account, if required.
   * If a NULL org unit is provided, then all the org units will be taken.
   *
   * @param hier Is the org unit hierarchy taken into account?
   */
  @SuppressWarnings("unused")
  private InputData loadData(final RMRequest request, final InputData inputData, Long id_ORG_UNIT, final Boolean hier, final Long id_APPLICATION, final boolean direct)
      throws BackendException {
    // Returns inputData unchanged when the request lacks either id map, which happens if
    // loadDataPermission or loadPerson found no rows. Returns null, leaving the assignments unset,
    // when the query matches nothing.
    try {

      if (inputData == null || request == null || request.getPersonsIdsForID() == null || request.getPermissionsIdsForID() == null)
        return inputData;

      // Only the ids are selected; the objects come from the maps built earlier, so these pairs
      // share instances with the request's id maps.
      final String query = "SELECT u.id, e.id" + loadDataWhere(id_ORG_UNIT, hier, id_APPLICATION, direct);
      @SuppressWarnings("deprecation")
      Query que = cntSQL.cmdHome.getSession().createQuery(query);
      List<?> lis = que.list();
      if (lis.isEmpty()) {
        return null;
      }
      que = null;

      Map<Integer, User> userIdToUser = request.getPersonsIdsForID();
      Map<Integer, Permission> entIdToPermission = request.getPermissionsIdsForID();

      // The maps are detached from the request before use, so a second call finds them null and
      // returns early.
      request.setPersonsIdsForID(null);
      request.setPermissionsIdsForID(null);

      ArrayList<Pair<User, Permission>> assignments = new ArrayList<Pair<User, Permission>>(lis.size());

      for (int i = 0; i < lis.size(); i++) {
        final Object[] auth = ((Object[]) lis.get(i));
        lis.set(i, null);
        final Integer uid = ((Long) auth[0]).intValue();
        final Integer eid = ((Long) auth[1]).intValue();
        // An id that the earlier loads did not see maps to null inside the pair.
        final Pair<User, Permission> p = new Pair<User, Permission>(userIdToUser.get(uid), entIdToPermission.get(eid));
        assignments.add(p);
      }
      lis = null;
      final PairExtraSet<User, Permission> ps = new PairExtraSet<User, Permission>(assignments, true);
      assignments.clear();
      assignments = null;
      // These are the same map objects the request held, so clearing them frees the id maps
      // entirely.
      userIdToUser.clear();
      userIdToUser = null;
      entIdToPermission.clear();
      entIdToPermission = null;

      inputData.setAssignments(ps);
      return inputData;

    } catch (final Exception e) {
      logger.error(e);
      throw new BackendException("loadData");
    }
  }


  @SuppressWarnings("unused")
  private String loadDataWhere(final Long id_ORG_UNIT, final Boolean hier, final Long id_APPLICATION, final boolean direct) throws BackendException {
    String q =
        " FROM com.jaldefen.profilemanager.backend.hbean.Employment emp, com.jaldefen.profilemanager.backend.hbean.Person u, com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement e";
    // Hierarchy mode with no application: e is a permission child, in EntitlementFlatHier, of the
    // employment's entitlement, and that entitlement is a permission, IT role or business role.
    if (direct == false) {
      q += ", com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier eap";
      if (id_APPLICATION != null) {
        q += ", com.jaldefen.profilemanager.backend.hbean.Application a";
      }
    } else if (id_APPLICATION != null) {
      q += ", com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier eap, com.jaldefen.profilemanager.backend.hbean.Application a";
    }
    q += " WHERE emp.parent is null AND emp.hierarchy = 1 AND emp.person = u.id";
    if (direct == false) {
      q += " AND emp.entitlement = eap.parent AND eap.parentType in (" +
          EntitlementType.PERMISSION.getCode() + ", " + EntitlementType.ITROLE.getCode() + ", " + EntitlementType.BUSINESS_ROLE.getCode() + ")" +
          " AND eap.child = e.id" + " AND eap.childType = " + EntitlementType.PERMISSION.getCode();
      if (id_APPLICATION != null) {
        q += " AND e.application = a.id";
      }
    } else if (id_APPLICATION != null) {
      q += " AND emp.entitlement = eap.parent" + " AND eap.parentType in (" +
          EntitlementType.PERMISSION.getCode() + ", " + EntitlementType.ITROLE.getCode() + ", " + EntitlementType.BUSINESS_ROLE.getCode() + ")" + " AND eap.parent = e.id" + " AND eap.childApplication = a.id";
    } else { // direct && id_APPLICATION == null
      q += " AND emp.entitlement = e.id";
    }
    final Boolean isOUFilterWithTmpJoin = isOUFilterWithTmpJoin(id_ORG_UNIT, hier);
    if (isOUFilterWithTmpJoin != null) {
      if (isOUFilterWithTmpJoin == false) {
        q += " AND EXISTS (SELECT 1 FROM com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit ou WHERE ou.hierarchy=1 AND ou.id = u.organizationalUnit AND ou.id = " + id_ORG_UNIT + ")";
      } else {
        q += " AND EXISTS (SELECT 1 FROM com.jaldefen.profilemanager.backend.hbean.TmpJoin tj WHERE tj.id = u.organizationalUnit)";
      }
    }
    if (id_APPLICATION != null) {
      // The EXISTS pins the joined application to the requested id.
      q += " AND EXISTS (SELECT 1 FROM com.jaldefen.profilemanager.backend.hbean.Application ap WHERE ap.id = a.id AND ap.id = " + id_APPLICATION + ")";
    }
    return q;
  }


  /**
   * Load the complete organizational unit Tree.
   *
   * @param request Request for which the data is loaded.
   * @return Tree of all the organizational units.
   */
  private Tree<OrgUnit> prepareOrgUnitTree(final RMRequest request) throws BackendException {
    // Reads every unit of hierarchy 1. bridge maps each unit to a bean for its parent, and the
    // tree is rooted at unit 1. Returns null, without touching the request, when no unit exists.
    // With a null request only the tree is built.
    try {
      final HashMap<OrgUnit, OrgUnit> bridge = new HashMap<OrgUnit, OrgUnit>();

      final String query = "SELECT o.id, o.parentId, o.name, o.code FROM com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit o where o.hierarchy=1";
      @SuppressWarnings("deprecation")
      Query que = cntSQL.cmdHome.getSession().createQuery(query);
      List<?> lis = que.list();
      if (lis.isEmpty()) {
        return null;
      }
      que = null;

      final HashMap<OrgUnit, RMOrgUnit> allOUs = new HashMap<OrgUnit, RMOrgUnit>();

      for (int i = 0; i < lis.size(); i++) {
        final Object[] auth = ((Object[]) lis.get(i));
        lis.set(i, null);
        final Integer oid = ((Long) auth[0]).intValue();
        final OrgUnitMapBean bean = new OrgUnitMapBean(oid);
        Integer pid = null;

        // The root org unit (id 1) has no parent
        if (oid != 1) {
          // Every non-root unit must have a parent id; a null parent fails on intValue and
          // surfaces as a BackendException.
          pid = ((Long) auth[1]).intValue();
          bridge.put(bean, new OrgUnitMapBean(pid));
        }

        if (request != null) {
          // allOUs keeps the parent id, which the ous map built in loadPerson does not carry.
          allOUs.put(bean, orgunitToRMOrgUnit(Long.valueOf(oid), pid == null ? null : Long.valueOf(pid), (String) auth[2], (String) auth[3]));
        }
      }
      final Tree<OrgUnit> tree = new Tree<OrgUnit>(new OrgUnitMapBean(1), bridge);

      if (request != null) {
        request.setOrgUnitTree(tree);
        request.setAllOUs(allOUs);
      }

      return tree;
    } catch (final Exception e) {
      logger.error(e);
      throw new BackendException("prepareOrgUnitTree");
    }
  }


  /**
   * Load permission data. All loaded items are set in the specified request.
   *
   * @param request Request of analysis
   * @return Request with:
   *         - The role map.
   *         - The profiles.
   *         - The applications.
   *
   */
  @SuppressWarnings("unchecked")
  private RMRequest loadDataPermission(final RMRequest request, final InputData inputData, final Long id_ORG_UNIT, final Boolean hier, final Long id_APPLICATION)
      throws BackendException {
    // Reads, in role-id order, each permission, IT role or business role e that has a job unit in
    // scope, with its permission children p and their applications. It builds the roles map,
    // profiles, applications and a permission id map for loadData. When no row matches, the
    // request is returned untouched and nothing is set on inputData.
    try {
      final String query =
          "SELECT e.id, e.name, e.type, p.id, p.name, a.id, a.name, e.extType, p.extType" + loadDataPermissionWhere(id_ORG_UNIT, hier, id_APPLICATION, true);
      @SuppressWarnings("deprecation")
      Query que = cntSQL.cmdHome.getSession().createQuery(query);
      List<?> lis = que.list();
      if (lis.isEmpty()) {
        return request;
      }
      que = null;

      final HashMap<Integer, RMRole> roles = new HashMap<Integer, RMRole>();
      HashMap<Integer, Permission> permissionsIds = new HashMap<Integer, Permission>();
      final HashMap<Integer, Permission> permissionsIdsForID = new HashMap<Integer, Permission>();
      HashMap<Integer, Application> applicationsIds = new HashMap<Integer, Application>();
      final HashMap<Permission, RMProfile> profiles = new HashMap<Permission, RMProfile>();
      final HashMap<Application, RMApplication> applications = new HashMap<Application, RMApplication>();

      Integer rid = -1;
      String rname = null;
      String rappName = null;
      Long rtype = null;
      Long rappId = null;

      Object[] auth = null;
      HashSet<Permission> roleProfilesKeys = new HashSet<Permission>();
      HashSet<Application> roleApplicationsKeys = new HashSet<Application>();

      final Map<Permission, Application> permToApplication = new HashMap<Permission, Application>();

      // Rows are ordered by role id: a role is stored when the next one starts
      for (int i = 0; i < lis.size(); i++) {
        auth = ((Object[]) lis.get(i));
        lis.set(i, null);
        // Example: rows (10,p1,a1), (10,p2,a1), (12,p3,a2) give role 10 the keys {p1,p2} and {a1};
        // role 10 is stored when 12 starts, and role 12 after the loop.
        if (!Integer.valueOf(((Long) auth[0]).intValue()).equals(rid)) {
          if (rid > -1) {
            // Persons and org units start empty here; loadDataPerson replaces them when
            // employments exist.
            roles.put(rid, entitlementToRMRole(request.getId(), Long.valueOf(rid), rname, rtype, rappId, rappName));
            roles.get(rid).setRoleProfilesKeys(roleProfilesKeys);
            roles.get(rid).setRoleApplicationsKeys(roleApplicationsKeys);
            roles.get(rid).setRolePersonsKeys(new HashSet<User>());
            roles.get(rid).setRoleOusKeys(new HashSet<OrgUnit>());
          }

          rid = ((Long) auth[0]).intValue();
          rname = (String) auth[1];
          // The role type becomes external role for a permission with extType 4. Business roles
          // get no application, while other types take the application of the current row.
          rtype = ((Long) auth[2]).equals(EntitlementType.PERMISSION.getCode()) && ((Integer) auth[7]) == 4 ? EntitlementType.EXTERNAL_ROLE.getCode() : (Long) auth[2];
          rappId = ((Long) auth[2]).equals(EntitlementType.BUSINESS_ROLE.getCode()) ? null : (Long) auth[5];
          rappName = ((Long) auth[2]).equals(EntitlementType.BUSINESS_ROLE.getCode()) ? null : (String) auth[6];

          roleProfilesKeys = new HashSet<Permission>();
          roleApplicationsKeys = new HashSet<Application>();
        }

        final Integer pid = ((Long) auth[3]).intValue();
        final Integer aid = ((Long) auth[5]).intValue();

        if (!permissionsIds.containsKey(pid)) {
          // The profile type comes from the child's own extType, not from the role row.
          final Long entitlementType = ((Integer) auth[8]) == 4 ? EntitlementType.EXTERNAL_ROLE.getCode() : EntitlementType.PERMISSION.getCode();
          final String eName = entitlementType + " " + (String) auth[4] + " | " + (String) auth[6];
          final PermissionMapBean bean = new PermissionMapBean(pid, eName);
          // A second bean with the same id and name goes into the map used by loadData, so the
          // assignment pairs use separate instances from the role and profile keys.
          final PermissionMapBean bean1 = new PermissionMapBean(pid, eName);
          permissionsIds.put(pid, bean);
          permissionsIdsForID.put(pid, bean1);
          profiles.put(bean,
              entitlementToRMProfile(request.getId(), Long.valueOf(pid), (String) auth[4], ((Integer) auth[8]) == 4 ? EntitlementType.EXTERNAL_ROLE.getCode() : EntitlementType.PERMISSION.getCode(), Long.valueOf(aid),
                  (String) auth[6]));
        }

        if (!applicationsIds.containsKey(aid)) {
          final ApplicationMapBean bean = new ApplicationMapBean(aid);
          applicationsIds.put(aid, bean);
          applications.put(bean, applicationToRMApplication(Long.valueOf(aid), (String) auth[6]));
        }

        // A permission keeps the application of the first row in which it appears.
        if (!permToApplication.containsKey(permissionsIds.get(pid))) {
          permToApplication.put(permissionsIds.get(pid), applicationsIds.get(aid));
        }

        roleProfilesKeys.add(permissionsIds.get(pid));
        roleApplicationsKeys.add(applicationsIds.get(aid));
      }
      // The last role has no following row to trigger its storing, so it is stored here; the
      // non-empty result guarantees that rid is set.
      roles.put(rid, entitlementToRMRole(request.getId(), Long.valueOf(rid), rname, rtype, rappId, rappName));
      roles.get(rid).setRoleProfilesKeys(roleProfilesKeys);
      roles.get(rid).setRoleApplicationsKeys(roleApplicationsKeys);
      roles.get(rid).setRolePersonsKeys(new HashSet<User>());
      roles.get(rid).setRoleOusKeys(new HashSet<OrgUnit>());

      request.setRolesMap(roles);
      request.setProfiles(profiles);
      request.setPermissionsIdsForID(permissionsIdsForID);
      permissionsIds.clear();
      permissionsIds = null;
      request.setApplications(applications);
      applicationsIds.clear();
      applicationsIds = null;

      inputData.setPermsAndApplications(permToApplication);

      lis = null;
      return request;
    } catch (final Exception e) {
      logger.error(e);
      throw new BackendException("loadDataPermission");
    }
  }


  private String loadDataPermissionWhere(final Long id_ORG_UNIT, final Boolean hier, final Long id_APPLICATION, final boolean ordered) throws BackendException {
    // The shared FROM and WHERE for permission data: p is a permission child of a permission, IT
    // role or business role e, and e must have a job unit. The org unit filter applies to that job
    // unit's group; with no filter, any job unit qualifies.
    String q =
        " FROM com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier eap, com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement e, com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement p, com.jaldefen.profilemanager.backend.hbean.Application a";
    q += " WHERE eap.parent = e.id AND eap.parentType in (" +
        EntitlementType.PERMISSION.getCode() + ", " + EntitlementType.ITROLE.getCode() + ", " + EntitlementType.BUSINESS_ROLE.getCode() + ")" +
        " AND eap.child = p.id AND eap.childType = " + EntitlementType.PERMISSION.getCode() + " AND p.application = a.id";
    q += " AND EXISTS (SELECT 1 FROM com.jaldefen.profilemanager.backend.hbean.JobUnit ju WHERE eap.parent = ju.entitlement";
    final Boolean isOUFilterWithTmpJoin = isOUFilterWithTmpJoin(id_ORG_UNIT, hier);
    if (isOUFilterWithTmpJoin != null) {
      if (isOUFilterWithTmpJoin == false) {
        q += " AND ju.group = " + id_ORG_UNIT;
      } else {
        q += " AND EXISTS (SELECT 1 FROM com.jaldefen.profilemanager.backend.hbean.TmpJoin tj WHERE tj.id = ju.group)";
      }
    }
    // Closes the JobUnit EXISTS opened above, after the optional org unit condition.
    q += ")";
    if (id_APPLICATION != null) {
      q += " AND a.id = " + id_APPLICATION;
    }
    // loadDataPermission needs rows grouped by e.id for its run-length loop; count queries pass
    // false, because ORDER BY has no use in a count.
    if (ordered) {
      q += " ORDER BY e.id";
    }
    return q;
  }


  /**
   * Load Persons and Organizational Units. All loaded items are set in the
   * specified request.
   *
   * @param request Request of analysis
   * @return Request with:
   *         - The Persons and Organizational Units.
   */
  @SuppressWarnings("unchecked")
  private RMRequest loadPerson(final RMRequest request, final InputData inputData, final Long id_ORG_UNIT, final Boolean hier, final Long id_APPLICATION)
      throws BackendException {
    // Loads the persons in scope together with their org unit. In application mode a person
    // appears once per matching assignment, so rows repeat and are deduplicated by id. Returns the
    // request untouched when nothing matches.
    try {

      final String query = "SELECT u.id, u.name, u.surname, u.code, o.id, o.name, o.code" + loadPersonWhere(id_ORG_UNIT, hier, id_APPLICATION);
      @SuppressWarnings("deprecation")
      Query que = cntSQL.cmdHome.getSession().createQuery(query);
      List<?> lis = que.list();
      if (lis.isEmpty()) {
        return request;
      }
      que = null;

      HashMap<Integer, User> personsIds = new HashMap<Integer, User>();
      final HashMap<Integer, User> personsIdsForID = new HashMap<Integer, User>();
      HashMap<Integer, OrgUnit> orgunitsIds = new HashMap<Integer, OrgUnit>();
      final HashMap<User, RMPerson> persons = new HashMap<User, RMPerson>();
      final HashMap<OrgUnit, RMOrgUnit> ous = new HashMap<OrgUnit, RMOrgUnit>();

      Map<User, OrgUnit> userToOrgUnit = new HashMap<User, OrgUnit>();

      for (int i = 0; i < lis.size(); i++) {
        final Object[] auth = ((Object[]) lis.get(i));
        lis.set(i, null);

        final Integer uid = ((Long) auth[0]).intValue();
        final Integer oid = ((Long) auth[4]).intValue();

        if (!personsIds.containsKey(uid)) {
          final StringBuilder sb = new StringBuilder();
          sb.append(auth[1] == null ? "-" : String.valueOf(auth[1])).append(" ").append(auth[2] == null ? "-" : String.valueOf(auth[2])).append(" [")
              .append(auth[3] == null ? "-" : String.valueOf(auth[3])).append("] ");
          final String uName = sb.toString();
          // The key bean carries no name and is shared by persons, personsIds and userToOrgUnit.
          // The named copy goes to the map that loadData reads.
          final UserMapBean bean = new UserMapBean(uid);
          final UserMapBean bean1 = new UserMapBean(uid, uName);
          personsIds.put(uid, bean);
          personsIdsForID.put(uid, bean1);
          persons.put(bean,
              personToRMPerson(request.getId(), Long.valueOf(uid), (String) auth[1], (String) auth[2], (String) auth[3], Long.valueOf(oid), (String) auth[5], (String) auth[6]));
        }

        if (!orgunitsIds.containsKey(oid)) {
          final OrgUnitMapBean bean = new OrgUnitMapBean(oid);
          orgunitsIds.put(oid, bean);
          // Org units here get no parent id; parents are known only from prepareOrgUnitTree.
          ous.put(bean, orgunitToRMOrgUnit(Long.valueOf(oid), null, (String) auth[5], (String) auth[6]));
        }

        // A user keeps the first org unit seen; the query joins on the user's single
        // organizationalUnit, so repeated rows carry the same unit.
        if (!userToOrgUnit.containsKey(personsIds.get(uid))) {
          userToOrgUnit.put(personsIds.get(uid), orgunitsIds.get(oid));
        }
      }
      request.setPersons(persons);
      request.setPersonsIdsForID(personsIdsForID);
      request.setPersonsIds(personsIds);
      request.setOus(ous);
      orgunitsIds.clear();
      orgunitsIds = null;

      inputData.setUsersAndOrgUnits(userToOrgUnit);

      lis = null;

      return request;
    } catch (final Exception e) {
      logger.error(e);
      throw new BackendException("loadPerson");
    }
  }


  /**
   * Persons of hierarchy 1 units. With an application, only persons with a top-level employment
   * whose entitlement reaches, through EntitlementFlatHier, a child in that application. The
   * child's type is not restricted here.
   */
  private String loadPersonWhere(final Long id_ORG_UNIT, final Boolean hier, final Long id_APPLICATION) throws BackendException {
    String q = " FROM com.jaldefen.profilemanager.backend.hbean.Person u, com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit o";
    if (id_APPLICATION != null) {
      q +=
          ", com.jaldefen.profilemanager.backend.hbean.Employment emp, com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier eap, com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement p, com.jaldefen.profilemanager.backend.hbean.Application a";
    }
    q += " WHERE o.hierarchy=1 AND u.organizationalUnit = o.id";
    if (id_APPLICATION != null) {
      q += " AND emp.parent is null AND emp.hierarchy = 1 AND emp.person = u.id AND emp.entitlement = eap.parent AND eap.parentType in (" +
          EntitlementType.PERMISSION.getCode() + ", " + EntitlementType.ITROLE.getCode() + ", " + EntitlementType.BUSINESS_ROLE.getCode() + ")" +
          " AND eap.child = p.id" + " AND p.application = a.id";
    }

    final Boolean isOUFilterWithTmpJoin = isOUFilterWithTmpJoin(id_ORG_UNIT, hier);
    if (isOUFilterWithTmpJoin != null) {
      if (isOUFilterWithTmpJoin == false) {
        q += " AND o.id = " + id_ORG_UNIT;
      } else {
        q += " AND EXISTS (SELECT 1 FROM com.jaldefen.profilemanager.backend.hbean.TmpJoin tj WHERE tj.id = u.organizationalUnit)";
      }
    }
    if (id_APPLICATION != null) {
      q += " AND a.id = " + id_APPLICATION;
    }
    return q;
  }


  /**
   * Load direct role assignments of persons and set, for each role of the
   * request, its persons and their organizational units.
   *
   * @param request Request of analysis
   * @param id_APPLICATION Application Id or null if we're not working in
   *          app mode.
   * @return Request with the persons and org units of each role.
   */
  @SuppressWarnings("unchecked")
  private RMRequest loadDataPerson(final RMRequest request, final InputData inputData, final Long id_ORG_UNIT, final Boolean hier, final Long id_APPLICATION)
      throws BackendException {
    // Reads, in role-id order, each directly assigned entitlement and its user. It replaces each
    // role's empty person and org-unit sets with the users and their units. A role id missing from
    // the roles map only produces a warning. Returns the request untouched when nothing matches.
    try {

      final String query = "SELECT e.id, u.id" + loadDataPersonWhere(id_ORG_UNIT, hier, id_APPLICATION, true);
      @SuppressWarnings("deprecation")
      Query que = cntSQL.cmdHome.getSession().createQuery(query);
      List<?> lis = que.list();
      if (lis.isEmpty()) {
        return request;
      }
      que = null;
      final HashMap<Integer, RMRole> roles = request.getRolesMap();
      HashMap<Integer, User> personsIds = request.getPersonsIds();
      // personsIds is detached from the request here and cleared at the end, so this step can run
      // only once per request.
      request.setPersonsIds(null);

      final Map<User, OrgUnit> userToOrgUnit = inputData.getUserToOrgUnit();

      Integer rid = -1;
      HashSet<User> rolePersonsKeys = new HashSet<User>();
      HashSet<OrgUnit> roleOrgUnitKeys = new HashSet<OrgUnit>();

      for (int i = 0; i < lis.size(); i++) {
        final Object[] auth = ((Object[]) lis.get(i));
        lis.set(i, null);
        if (!Integer.valueOf(((Long) auth[0]).intValue()).equals(rid)) {
          if (rid > -1) {
            if (roles.get(rid) != null) {
              roles.get(rid).setRolePersonsKeys(rolePersonsKeys);
              roles.get(rid).setRoleOusKeys(roleOrgUnitKeys);
            } else {
              logger.warn("Role without permissions assigned: " + rid);
            }
          }

          rid = ((Long) auth[0]).intValue();
          rolePersonsKeys = new HashSet<User>();
          roleOrgUnitKeys = new HashSet<OrgUnit>();
        }

        final Integer uid = ((Long) auth[1]).intValue();
        rolePersonsKeys.add(personsIds.get(uid));
        // The unit comes from the map loadPerson put in inputData; a user it did not load adds
        // null to both sets.
        roleOrgUnitKeys.add(userToOrgUnit.get(personsIds.get(uid)));
      }

      if (roles.get(rid) != null) {
        roles.get(rid).setRolePersonsKeys(rolePersonsKeys);
        roles.get(rid).setRoleOusKeys(roleOrgUnitKeys);
      } else {
        logger.warn("Role without permissions assigned: " + rid);
      }

      lis = null;
      personsIds.clear();
      personsIds = null;

      return request;
    } catch (final Exception e) {
      logger.error(e);
      throw new BackendException("loadDataPerson");
    }
  }


  @SuppressWarnings("unused")
  private String loadDataPersonWhere(final Long id_ORG_UNIT, final Boolean hier, final Long id_APPLICATION, final boolean ordered) throws BackendException {
    String q = " FROM com.jaldefen.profilemanager.backend.hbean.Employment emp, com.jaldefen.profilemanager.backend.hbean.Person u," +
        " com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement e";
    if (id_APPLICATION != null) {
      q += ", com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier eap, com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement p, com.jaldefen.profilemanager.backend.hbean.Application a";
    }
    q += " WHERE emp.parent is null AND emp.hierarchy = 1 AND emp.person = u.id" +
        " AND emp.entitlement = e.id";
    if (id_APPLICATION != null) {
      q += " AND emp.entitlement = eap.parent AND eap.parentType in (" +
          EntitlementType.PERMISSION.getCode() + ", " + EntitlementType.ITROLE.getCode() + ", " + EntitlementType.BUSINESS_ROLE.getCode() + ")" +
          " AND eap.child = p.id" + " AND p.application = a.id";
    }
    final Boolean isOUFilterWithTmpJoin = isOUFilterWithTmpJoin(id_ORG_UNIT, hier);
    if (isOUFilterWithTmpJoin != null) {
      if (isOUFilterWithTmpJoin == false) {
        q += " AND u.organizationalUnit = " + id_ORG_UNIT;
      } else {
        q += " AND EXISTS (SELECT 1 FROM com.jaldefen.profilemanager.backend.hbean.TmpJoin tj WHERE tj.id = u.organizationalUnit)";
      }
    }
    if (id_APPLICATION != null) {
      q += " AND a.id = " + id_APPLICATION;
    }

    if (ordered) {
      q += " ORDER BY e.id";
    }

    return q;
  }


  /**
   * Compute role, permission and person statistics and write them into the request.
   *
   * @param request Request with the loaded roles, profiles, persons and org units.
   * @param inputData Input data structure.
   * @param nf Number format.
   */
  private void writeParams(final RMRequest request, final InputData inputData, final NumberFormat nf) throws BackendException {
    Map<User, Integer> coveredProfilesOf;
    CollectionMap<User, Application, Set<Application>> coveredApplicationsOf;
    RoleSet personSet;
    try {
      final HashMap<Integer, RMRole> rolesRM = request.getRolesMap();

      // All loaded roles as a role set.
      RoleSet roles = new RoleSet(inputData);
      HashMap<Role, Integer> roleToOldId = new HashMap<Role, Integer>();
      // loadRoles fills roleToOldId, which later maps each algorithm Role back to its RMRole.
      roles.addAll(loadRoles(request, inputData, roleToOldId));

      // These totals are the denominators of every support below. Double division by zero gives
      // NaN or Infinity rather than an exception.
      final int totalUsers = request.getPersons().size();
      final int totalOus = request.getOus().size();
      final int totalProfiles = request.getProfiles().size();
      final int totalApplications = request.getApplications().size();

      Integer transactionCount;
      Integer getOrgUnitCount; 
      Integer itemCount;
      Integer getApplicationCount;

      // Support is the count as a percentage of the totals. Example: 3 persons out of 60 gives
      // 5.0. ASSIGNMENT_CNT is profiles times persons, for example 4 × 3 = 12.
      for (final RMRole r : rolesRM.values()) {

        transactionCount = r.getRolePersonsKeys().size();
        getOrgUnitCount = r.getRoleOusKeys().size();
        itemCount = r.getRoleProfilesKeys().size();
        getApplicationCount = r.getRoleApplicationsKeys().size();

        r.setPERSON_CNT(transactionCount);
        r.setPERSON_SUPPORT((transactionCount.doubleValue() / totalUsers) * 100.0);
        r.setORG_UNIT_CNT(getOrgUnitCount);
        r.setORG_UNIT_SUPPORT((getOrgUnitCount.doubleValue() / totalOus) * 100.0);
        r.setPROFILE_CNT(itemCount);
        r.setPROFILE_SUPPORT((itemCount.doubleValue() / totalProfiles) * 100.0);
        r.setAPPLICATION_CNT(getApplicationCount);
        r.setAPPLICATION_SUPPORT((getApplicationCount.doubleValue() / totalApplications) * 100.0);
        r.setASSIGNMENT_CNT(itemCount * transactionCount);
      }

      // Role stats: roles that are not plain permissions are collected in rolesRoles.
      RoleSet rolesRoles = new RoleSet(inputData);
      HashSet<User> countUserPermissions = new HashSet<User>();
      for (final Role role : roles) {
        final RMRole r = rolesRM.get(roleToOldId.get(role));
        if (r == null) {
          logger.warn("Role without permissions assigned: " + roleToOldId.get(role));
          continue;
        }

        // Permission-type entitlements do not count as roles; their users are gathered separately
        // so they can be subtracted from the covered people.
        if (!Long.valueOf(EntitlementType.PERMISSION.getCode()).equals(r.getTYPE().longValue())) {
          rolesRoles.add(role);
        } else {
          countUserPermissions.addAll(role.transactions());
        }

        r.setORG_UNIT_SPREAD(role.getSpread());
        r.setORG_UNIT_MIN_FARNESS(role.getMinFarness());
        r.setORG_UNIT_AVG_FARNESS(role.getAvgFarness());
        r.setORG_UNIT_AVG_COVERAGE(role.getAvgCoverage() * 100.0);
        r.setORG_UNIT_MAX_COVERAGE(role.getMaxCoverage() * 100.0);

        if (!role.getOrgUnits().isEmpty()) {
          final HashMap<Integer, RMOrgUnit> roleOUsValues = new HashMap<Integer, RMOrgUnit>();
          for (final Role.RoleOrgUnit o : role.getOrgUnits()) {
            final RMOrgUnit ouRole = new RMOrgUnit();
            ouRole.setREQUEST(request.getId().toString());

            ouRole.setROLE_ID(r.getID());
            ouRole.setIS_IN_ROLE("1");

            // The role's org units come from its users, so each is expected in the request's ous
            // map; a missing one fails on getId.
            final RMOrgUnit ouRequest = request.getOus().get(o.getOrgUnit());

            ouRole.setId(ouRequest.getId());
            ouRole.setID(ouRequest.getID());
            ouRole.setNAME(ouRequest.getNAME());
            ouRole.setCODE(ouRequest.getCODE());
            ouRole.setPERSON_CNT(o.getUserCount());
            ouRole.setCOVERAGE(o.getCoverage() * 100.0);
            ouRole.setFARNESS(o.getFarness());

            roleOUsValues.put(((OrgUnitMapBean) o.getOrgUnit()).getId(), ouRole);
          }
          r.setRoleOUsValues(roleOUsValues);
        }
      }

      final BeanList<RMRequestParam> algorithmOut = new BeanList<RMRequestParam>();
      // People covered: involved users minus every user who holds a permission-type entitlement.
      final HashSet<User> personsWithOnlyRoles = new HashSet<User>();
      personsWithOnlyRoles.addAll(roles.getInvolvedUsers());
      personsWithOnlyRoles.removeAll(countUserPermissions);

      // Every output parameter gets type 13 and the request ID as an int.
      writeParam(algorithmOut, request.getID().intValue(), 13, "OUT_000_AAA_ROL", "" + sizeOf(rolesRM.values())); // Roles analyzed
      writeParam(algorithmOut, request.getID().intValue(), 13, "OUT_000_CNT_ROL", "" + sizeOf(rolesRoles)); // Roles analyzed, without permissions
      writeParam(algorithmOut, request.getID().intValue(), 13, "OUT_100_USR_ANA", "" + totalUsers); // People included
      writeParam(algorithmOut, request.getID().intValue(), 13, "OUT_200_USR_INV", "" + sizeOf(roles.getInvolvedUsers())); // People involved
      writeParam(algorithmOut, request.getID().intValue(), 13, "OUT_300_USR_COV", "" + sizeOf(personsWithOnlyRoles)); // People covered
      writeParam(algorithmOut, request.getID().intValue(), 13, "OUT_400_PRO_ANA", "" + totalProfiles); // Permissions included
      writeParam(algorithmOut, request.getID().intValue(), 13, "OUT_500_PRO_INV", "" + sizeOf(roles.getInvolvedPerms())); // Permissions involved
      writeParam(algorithmOut, request.getID().intValue(), 13, "OUT_600_PRO_COV", "" + sizeOf(rolesRoles.getInvolvedPerms())); // Permissions covered
      writeParam(algorithmOut, request.getID().intValue(), 13, "OUT_710_ROL_REL", "" + rolesRoles.getRoleToUserAssignmentCount()); // Role to user assignments
      writeParam(algorithmOut, request.getID().intValue(), 13, "OUT_730_TOT", "" + sizeOf(inputData.getAssignments()));
      writeParam(algorithmOut, request.getID().intValue(), 13, "OUT_740_COV", "" + sizeOf(rolesRoles.getCoveredAssignments())); // Assignments covered
      writeParam(algorithmOut, request.getID().intValue(), 13, "OUT_741_OUT", "" + sizeOf(rolesRoles.getOutOfRoleAssignments())); // Assignments out of roles
      // Redundancy: covered assignments minus role-to-user assignments. Example: 120 covered and
      // 15 role assignments give 105.
      writeParam(algorithmOut, request.getID().intValue(), 13, "OUT_745_REL_RED",
          "" + (sizeOf(rolesRoles.getCoveredAssignments()) - rolesRoles.getRoleToUserAssignmentCount()));

      writeParam(algorithmOut, request.getID().intValue(), 13, "OUT_800_PRO_ANA", "" + sizeOf(rolesRM.values())); // Roles included
      writeParam(algorithmOut, request.getID().intValue(), 13, "OUT_810_PRO_INV", "" + sizeOf(roles)); // Roles involved
      writeParam(algorithmOut, request.getID().intValue(), 13, "OUT_820_PRO_COV", "" + sizeOf(rolesRoles)); // Roles covered

      // prepareRequestForSerialization reads back the list under key 13.
      final HashMap<Integer, BeanList<RMRequestParam>> HASH_PARAM = new HashMap<Integer, BeanList<RMRequestParam>>();
      HASH_PARAM.put(13, algorithmOut);

      request.setHASH_PARAM(HASH_PARAM);

      roleToOldId = null;
      roles = null;
      countUserPermissions = null;

      // Permissions stats

      CollectionMap<User, Permission, IndexedExtraSet<Permission>> profilesOf =
          CollectionMap.newCollectionMap(new IndexedExtraSet<Permission>(inputData.getAssignments().allItems(), true));
      CollectionMap<Permission, User, IndexedExtraSet<User>> usersOf =
          CollectionMap.newCollectionMap(new IndexedExtraSet<User>(inputData.getAssignments().allTransactions(), true));
      for (final Pair<User, Permission> p : inputData.getAssignments()) {
        usersOf.putItem(p.item, p.transaction);
        profilesOf.putItem(p.transaction, p.item);
      }

      coveredProfilesOf = new HashMap<User, Integer>();
      coveredApplicationsOf =
          CollectionMap.newCollectionMap(new IndexedExtraSet<Application>(inputData.getApplications(), true));
      Map<Permission, Integer> coveredUsersOf = new HashMap<Permission, Integer>();
      CollectionMap<Permission, OrgUnit, Set<OrgUnit>> coveredOrgUnitsOf =
          CollectionMap.newCollectionMap(new IndexedExtraSet<OrgUnit>(inputData.getOrgUnits(), true));

      // Counting covered users, org units, permissions and applications
      Integer c;
      // Covered assignments from the non-permission roles are tallied per permission (users), per
      // user (permissions), and into sets of covered org units per permission and covered
      // applications per user.
      final Set<Pair<User, Permission>> coveredAssignments = rolesRoles.getCoveredAssignments();
      rolesRoles = null;
      for (final Pair<User, Permission> p : coveredAssignments) {
        c = coveredUsersOf.get(p.item);
        if (c == null) {
          c = 1;
        } else {
          c++;
        }
        // The returned previous value is not used; c was already incremented above.
        c = coveredUsersOf.put(p.item, c);

        coveredOrgUnitsOf.putItem(p.item, inputData.getUserToOrgUnit().get(p.transaction));

        c = coveredProfilesOf.get(p.transaction);
        if (c == null) {
          c = 1;
        } else {
          c++;
        }
        c = coveredProfilesOf.put(p.transaction, c);

        coveredApplicationsOf.putItem(p.transaction, inputData.getPermToApplication().get(p.item));
      }

      // One single-permission cluster per permission with all its users; wrapping them in a
      // RoleSet yields per-permission org unit statistics through the Role API.
      List<Cluster<User, Permission>> profileRoles = new ArrayList<Cluster<User, Permission>>(inputData.getAssignments().allItems().size());
      for (final Map.Entry<Permission, IndexedExtraSet<User>> e : usersOf.entrySet()) {
        final ExtraSet<Permission> single = inputData.getAssignments().allItems().convert(e.getKey());
        profileRoles.add(new SimpleCluster(e.getValue(), single));
      }
      usersOf = null;

      RoleSet profileSet = new RoleSet(inputData, profileRoles, false, false);
      profileRoles = null;

      for (final Role prof : profileSet) {
        // The cluster holds exactly one permission, so last() returns it.
        final Permission permission = prof.items().last();
        final RMProfile profilePM = request.getProfiles().get(permission);

        profilePM.setPERSON_CNT(prof.transactionCount());
        profilePM.setPERSON_SUPPORT(prof.getUserSupport() * 100.0);
        final Integer users = coveredUsersOf.get(permission);
        profilePM.setIN_ROLE_PERSON_CNT(users == null ? 0 : users);
        profilePM.setORG_UNIT_CNT(prof.getOrgUnitCount());
        profilePM.setORG_UNIT_SUPPORT(prof.getOrgUnitSupport() * 100.0);
        final Set<OrgUnit> ous = coveredOrgUnitsOf.get(permission);
        profilePM.setIN_ROLE_ORG_UNIT_CNT(ous == null ? 0 : ous.size());
        profilePM.setORG_UNIT_SPREAD(prof.getSpread());
        profilePM.setORG_UNIT_MIN_FARNESS(prof.getMinFarness());
        profilePM.setORG_UNIT_AVG_FARNESS(prof.getAvgFarness());
        profilePM.setORG_UNIT_AVG_COVERAGE(prof.getAvgCoverage() * 100.0);
        profilePM.setORG_UNIT_MAX_COVERAGE(prof.getMaxCoverage() * 100.0);
        // Covered users over users, as a percentage. Example: 3 covered out of 12 gives 25.0. The
        // 0.0 branch makes the conditional a double, so this is never integer division.
        profilePM.setPERSON_COVERAGE((users == null ? 0.0 : users.doubleValue()) / prof.transactionCount() * 100.0);
        // The same double promotion applies: covered org units over the permission's org units,
        // for example 1 of 4 gives 25.0.
        profilePM.setORG_UNIT_COVERAGE((ous == null ? 0.0 : ous.size()) / prof.getOrgUnitCount() * 100.0);

        final HashMap<OrgUnit, RMOrgUnit> roleOUsValues = new HashMap<OrgUnit, RMOrgUnit>();
        if (!prof.getOrgUnits().isEmpty()) {
          for (final Role.RoleOrgUnit o : prof.getOrgUnits()) {
            final RMOrgUnit ouFromRequest = request.getOus().get(o.getOrgUnit());
            final RMOrgUnit rmO = orgunitToRMOrgUnit(ouFromRequest.getId(), null, ouFromRequest.getNAME(), ouFromRequest.getCODE());
            rmO.setROLE_ID(profilePM.getPROFILE());
            rmO.setREQUEST(profilePM.getREQUEST());
            if (o != null) {
              rmO.setPERSON_CNT(o.getUserCount());
              rmO.setCOVERAGE(o.getCoverage() * 100.0);
              rmO.setFARNESS(o.getFarness());
            }
            roleOUsValues.put(o.getOrgUnit(), rmO);
          }
        }
        profilePM.setProfileOUsValues(roleOUsValues);
      }

      coveredUsersOf = null;
      coveredOrgUnitsOf = null;
      profileSet = null;

      // Persons stats

      List<Cluster<User, Permission>> personRoles = new ArrayList<Cluster<User, Permission>>(inputData.getAssignments().allTransactions().size());
      for (final Map.Entry<User, IndexedExtraSet<Permission>> e : profilesOf.entrySet()) {
        final ExtraSet<User> single = inputData.getAssignments().allTransactions().convert(e.getKey());
        personRoles.add(new SimpleCluster(single, e.getValue()));
      }
      profilesOf = null;

      personSet = new RoleSet(inputData, personRoles, false, false);
      personRoles = null;
      for (final Role person : personSet) {
        final User user = person.transactions().last();
        final RMPerson personPM = request.getPersons().get(user);
        personPM.setPROFILE_CNT("" + person.itemCount());
        // Supports are stored as text formatted by nf with two decimals. Example: 0.1234 × 100
        // gives "12.34", with the separator of the locale of nf.
        personPM.setPROFILE_SUPPORT(nf.format(person.getPermSupport() * 100.0));
        final Integer perms = coveredProfilesOf.get(user);
        personPM.setIN_ROLE_PROFILE_CNT("" + (perms == null ? 0 : perms));
        personPM.setAPPLICATION_CNT("" + person.getApplicationCount());
        personPM.setAPPLICATION_SUPPORT(nf.format(person.getApplicationSupport() * 100.0));
        final Set<Application> apps = coveredApplicationsOf.get(user);
        personPM.setIN_ROLE_APPLICATION_CNT("" + (apps == null ? 0 : apps.size()));
        // Covered permissions over the person's permissions, as a double percentage. Example: 2 of
        // 8 gives 25.0.
        personPM.setPROFILE_COVERAGE((perms == null ? 0.0 : perms.doubleValue()) / person.itemCount() * 100.0);
        personPM.setAPPLICATION_COVERAGE((apps == null ? 0.0 : apps.size()) / person.getApplicationCount() * 100.0);
      }

    } catch (final Exception e) {
      logger.error(e);
      throw new BackendException("writeParams");
    }
    coveredProfilesOf = null;
    coveredApplicationsOf = null;
    personSet = null;
  }


  private void writeParam(final BeanList<RMRequestParam> algorithmOut, final Integer request, final int type, final String name, final String value) {
    final RMRequestParam param = new RMRequestParam();
    param.setREQUEST(request);
    param.setTYPE(String.valueOf(type));
    param.setNAME(name);
    param.setVALUE(value);
    algorithmOut.add(param);
  }


  /**
   * Treats a null collection as empty, so the parameter values read 0 instead of failing.
   */
  private int sizeOf(final Collection<?> c) {
    if (c == null) {
      return 0;
    }
    return c.size();
  }


  /**
   * Creates a collection of roles from the RMRoles of the request, already mapped
   * with the ids of both users and permissions.
   * Roles without persons or permissions are skipped.
   *
   * @param request Request holding the map of roles.
   * @param inputData Input data structure.
   * @param roleToOldId Map filled with the equivalence between the new roles
   *          and the ids of the old ones.
   * @return All the roles created.
   */
  private Collection<Role> loadRoles(final RMRequest request, final InputData inputData, final HashMap<Role, Integer> roleToOldId) {
    // Roles with no persons or no permissions are skipped. The key sets are converted into the
    // assignment universe through convert. A Role equal to one already collected is dropped, so
    // only the first RMRole id is kept for it. Any exception while building one role is logged as
    // a warning and that role is left out.
    final Collection<Role> all = new HashSet<Role>();
    Cluster<User, Permission> c = null;
    final HashMap<Integer, RMRole> roles = request.getRolesMap();

    for (final RMRole rol : roles.values()) {
      try {
        if ((rol.getRolePersonsKeys() == null) || rol.getRolePersonsKeys().isEmpty() || (rol.getRoleProfilesKeys() == null) || rol.getRoleProfilesKeys().isEmpty()) {
          continue;
        }

        final HashSet<User> setRolePersons = rol.getRolePersonsKeys();
        final HashSet<Permission> setRoleProfiles = rol.getRoleProfilesKeys();

        final SimpleCluster cluster = new SimpleCluster(inputData.getAssignments().allTransactions().convert(setRolePersons), inputData.getAssignments().allItems().convert(setRoleProfiles));
        final Role r2 = new Role(cluster, inputData);
        if (!all.contains(r2)) {
          all.add(r2);
          roleToOldId.put(r2, rol.getId().intValue());
        }
      } catch (final Exception e) {
        logger.warn(e.getMessage(), e);
      }
    }

    return all;
  }


  /**
   * Returns null when the entitlement has no job unit in hierarchy 1. Org units here carry no
   * parent id.
   */
  private HashMap<OrgUnit, RMOrgUnit> loadOUsFromEntitlement(final Long id_ENTITLEMENT) throws BackendException {
    try {
      final String query = "SELECT o.id, o.name, o.code" + loadOUsFromEntitlementWhere(id_ENTITLEMENT);
      @SuppressWarnings("deprecation")
      Query que = cntSQL.cmdHome.getSession().createQuery(query);
      List<?> lis = que.list();
      if (lis.isEmpty()) {
        return null;
      }
      que = null;

      final HashMap<OrgUnit, RMOrgUnit> result = new HashMap<OrgUnit, RMOrgUnit>();

      for (int i = 0; i < lis.size(); i++) {
        final Object[] auth = ((Object[]) lis.get(i));
        lis.set(i, null);
        final Integer oid = ((Long) auth[0]).intValue();
        result.put(new OrgUnitMapBean(oid), orgunitToRMOrgUnit(Long.valueOf(oid), null, (String) auth[1], (String) auth[2]));
      }

      lis = null;

      return result;
    } catch (final Exception e) {
      logger.error(e);
      throw new BackendException("loadOusFromEntitlement");
    }
  }

  private String loadOUsFromEntitlementWhere(final Long id_ENTITLEMENT) throws BackendException {
    String q = " FROM com.jaldefen.profilemanager.backend.hbean.JobUnit ju, com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit o";
    q += " WHERE o.hierarchy=1 AND ju.group = o.id and ju.hierarchy = 1";
    q += " AND ju.entitlement = " + id_ENTITLEMENT;
    return q;
  }


  private BeanList<RMApplication> loadAppsFromEntitlement(final Long id_ENTITLEMENT) throws BackendException {
    try {
      // DISTINCT removes the repeats caused by several children sharing an application.
      final String query = "SELECT DISTINCT a.id, a.name" + loadAppsFromEntitlementWhere(id_ENTITLEMENT);
      @SuppressWarnings("deprecation")
      Query que = cntSQL.cmdHome.getSession().createQuery(query);
      List<?> lis = que.list();
      if (lis.isEmpty()) {
        return null;
      }
      que = null;

      final BeanList<RMApplication> result = new BeanList<RMApplication>();

      for (int i = 0; i < lis.size(); i++) {
        final Object[] auth = ((Object[]) lis.get(i));
        lis.set(i, null);
        result.add(applicationToRMApplication((Long) auth[0], (String) auth[1]));
      }

      lis = null;

      return result;
    } catch (final Exception e) {
      logger.error(e);
      throw new BackendException("loadAppsFromEntitlement");
    }
  }

  /**
   * Applications of the entitlement's flat-hierarchy children, kept only when the entitlement
   * itself has a job unit; children of any type count.
   */
  private String loadAppsFromEntitlementWhere(final Long id_ENTITLEMENT) throws BackendException {
    String q =
        " FROM com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier eap, com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement p, com.jaldefen.profilemanager.backend.hbean.Application a";
    q += " WHERE eap.child = p.id AND p.application = a.id";
    q += " AND EXISTS (SELECT 1 FROM com.jaldefen.profilemanager.backend.hbean.JobUnit ju WHERE eap.parent = ju.entitlement)";
    q += " AND eap.parent = " + id_ENTITLEMENT;
    return q;
  }




  /**
   * TYPE_NAME comes from the localization code of the EntitlementType for the code; idRequest must
   * be non-null, because toString is called on it.
   */
  private RMRole entitlementToRMRole(final Long idRequest, final Long id, final String name, final Long type, final Long appId, final String appName) {
    final RMRole rmrole = new RMRole();
    rmrole.setREQUEST(idRequest.toString());
    rmrole.setID(String.valueOf(id));
    rmrole.setId(id);
    rmrole.setNAME(name);
    rmrole.setTYPE(type.intValue());
    rmrole.setTYPE_NAME(EntitlementType.get(type).getLocalizationCode());
    rmrole.setAPPLICATION(appId);
    rmrole.setAPPLICATION_NAME(appName);
    return rmrole;
  }

  /**
   * Every statistic starts at zero so a profile that writeParams does not reach still carries
   * values.
   */
  private RMProfile entitlementToRMProfile(final Long idRequest, final Long id, final String name, final Long type, final Long appId, final String appName) {
    final RMProfile p = new RMProfile();

    p.setId(id);
    p.setID(String.valueOf(id));
    p.setPROFILE(String.valueOf(id));
    p.setNAME(name);
    p.setAPPLICATION(String.valueOf(appId));
    p.setAPPLICATION_NAME(appName);

    p.setINT_TYPE(type.intValue());
    p.setINT_TYPE_NAME(EntitlementType.get(type).getLocalizationCode());

    p.setREQUEST(idRequest.toString());
    p.setPERSON_CNT(0);
    p.setPERSON_SUPPORT(0.0);
    p.setIN_ROLE_PERSON_CNT(0);
    p.setORG_UNIT_CNT(0);
    p.setORG_UNIT_SUPPORT(0.0);
    p.setIN_ROLE_ORG_UNIT_CNT(0);
    p.setORG_UNIT_SPREAD(0.0);
    p.setORG_UNIT_MIN_FARNESS(0.0);
    p.setORG_UNIT_AVG_FARNESS(0.0);
    p.setORG_UNIT_AVG_COVERAGE(0.0);
    p.setORG_UNIT_MAX_COVERAGE(0.0);
    p.setPERSON_COVERAGE(0.0);
    p.setORG_UNIT_COVERAGE(0.0);

    return p;
  }

  private RMApplication applicationToRMApplication(final Long id, final String name) {
    final RMApplication aa = new RMApplication();
    aa.setId(id);
    aa.setID(String.valueOf(id));
    aa.setNAME(name);
    return aa;
  }



  /**
   * Statistics start as "0" strings, or 0.0 for the coverages, until writeParams overwrites them.
   */
  private RMPerson personToRMPerson(final Long idRequest, final Long id, final String name, final String surname, final String code, final Long ouId, final String ouName, final String ouCode) {
    final RMPerson p = new RMPerson();
    p.setId(id);
    p.setID(String.valueOf(id));
    p.setPERSON(String.valueOf(id));
    p.setNAME(name);
    p.setSURNAME(surname);
    p.setCODE(code);
    p.setID_ORG_UNIT(String.valueOf(ouId));
    p.setORG_UNIT_NAME(ouName);
    p.setORG_UNIT_CODE(ouCode);
    p.setREQUEST(idRequest.toString());

    p.setPROFILE_CNT("0");
    p.setPROFILE_SUPPORT("0");
    p.setIN_ROLE_PROFILE_CNT("0");
    p.setAPPLICATION_CNT("0");
    p.setAPPLICATION_SUPPORT("0");
    p.setIN_ROLE_APPLICATION_CNT("0");
    p.setPROFILE_COVERAGE(0.0);
    p.setAPPLICATION_COVERAGE(0.0);

    return p;
  }

  private RMOrgUnit orgunitToRMOrgUnit(final Long id, final Long parentId, final String name, final String code) {
    final RMOrgUnit oo = new RMOrgUnit();
    oo.setId(id);
    oo.setID(String.valueOf(id));
    oo.setParentId(parentId);
    oo.setNAME(name);
    oo.setCODE(code);
    return oo;
  }


  /**
   * Tells how queries filter by org unit.
   *
   * @param id_ORG_UNIT
   * @param hier
   * @return TRUE: filter through the temporary join table; FALSE: filter by
   *         equality on the org unit; NULL: no org unit filter.
   */
  private Boolean isOUFilterWithTmpJoin(final Long id_ORG_UNIT, final Boolean hier) throws BackendException {
    // Cases: no org unit gives null (no filter); hier false gives FALSE (equality on that unit,
    // even for unit 1); hier true on unit 1 gives null, since the root covers every unit; hier
    // true on any other unit gives TRUE. hier must be non-null when an id is given, because it is
    // unboxed.
    if (id_ORG_UNIT != null) {
      if (!hier) {
        return false;
      }
      if (id_ORG_UNIT == 1) {
        return null;
      }
      return true;
    }
    return null;
  }

  /**
   * Fills the temporary org unit join table when the org unit filter needs it.
   *
   * @param id_ORG_UNIT
   * @param hier
   */
  private void prepareTmpJoin(final Long id_ORG_UNIT, final Boolean hier) throws BackendException {
    // Only the TRUE case fills the table; the query builders add their TmpJoin EXISTS in exactly
    // that case, so this must run before them.
    final Boolean tmpJoin = isOUFilterWithTmpJoin(id_ORG_UNIT, hier);
    if ((tmpJoin != null) && tmpJoin) {
      createTmpOU(id_ORG_UNIT.toString());
    }
  }


  /**
   * Upper bounds for the dimension checks; countQueryUnderOf requires a count strictly below them.
   */
  private final static int TOO_ASSIGNMENTS = 20000;
  private final static int TOO_PERMISSIONS = 1000;
  private final static int TOO_PERSONS = 1000;


  /**
   * Statistics of a role: structure, visibility violations, user assignments,
   * SoD and risks.
   *
   * @param idSelected Id of the selected entitlement.
   * @param workingRealm Working realm.
   * @return The role statistics.
   * @throws BackendException
   */
  public RMRoleStatistics roleStatistics(final Long idSelected, final String workingRealm) throws BackendException {
    try {

      // Native SQL is run against the realm's database schema, so each table name is prefixed with
      // that schema.
      final String realm = Global.getDBUser(workingRealm);

      final String selectCount = "SELECT COUNT(1) count FROM ";
      final String selectAvg = "SELECT AVG(count) FROM (";
      final String selectMax = "SELECT MAX(count) FROM (";
      final String and = " AND ";
      final String equal = " = ";
      final String more = " > ";
      final String groupBy = " GROUP BY ";
      final String closeParenthesis = ") ph";

      final String selectParent = "SELECT efh.parent FROM ";

      // Ancestors of the selected entitlement: every flat-hierarchy parent at a level above 0.
      final String parents = realm + ".entitlement_flat_hier efh WHERE efh.lvl > 0 AND efh.child" + equal + idSelected;
      final String queryParents = selectParent + parents;

      /////////////// STRUCTURE: ROLES //////////////////////////////////////
      final String structure = realm + ".entitlement_flat_hier efh WHERE efh.lvl > 0 AND efh.child_int_type";

      final String structureSelectedField = "efh.parent";
      final String inheritedSelectedField = "efh.child";

      // DIRECT
      final String queryPermissions = selectCount + structure + equal + EntitlementType.PERMISSION.getCode();
      final String queryItroles = selectCount + structure + equal + EntitlementType.ITROLE.getCode();
      final String queryBusinessroles = selectCount + structure + equal + EntitlementType.BUSINESS_ROLE.getCode();

      // INHERITED
      final String queryInherited = selectCount + structure + more + EntitlementType.GROUP.getCode();

      // Direct children of the selected entitlement counted by type. inherited counts the
      // flat-hierarchy rows where the selected entitlement is the child and the child type is
      // above the group code.
      final Long permissions = countSQLQuery(queryPermissions + and + structureSelectedField + equal + idSelected);
      final Long itroles = countSQLQuery(queryItroles + and + structureSelectedField + equal + idSelected);
      final Long businessroles = countSQLQuery(queryBusinessroles + and + structureSelectedField + equal + idSelected);
      final Long inherited = countSQLQuery(queryInherited + and + inheritedSelectedField + equal + idSelected);

      /////////////// STRUCTURE STATS //////////////////////////////////////
      final Double permissionsAVG = avgSQLQuery(selectAvg + queryPermissions + groupBy + structureSelectedField + closeParenthesis);
      final Double itrolesAVG = avgSQLQuery(selectAvg + queryItroles + groupBy + structureSelectedField + closeParenthesis);
      final Double businessrolesAVG = avgSQLQuery(selectAvg + queryBusinessroles + groupBy + structureSelectedField + closeParenthesis);
      final Double inheritedAVG = avgSQLQuery(selectAvg + queryInherited + groupBy + inheritedSelectedField + closeParenthesis);
      final Double entitlementsAVG = avgSQLQuery(selectAvg + queryInherited + groupBy + structureSelectedField + closeParenthesis);

      /////////////// VISIBILITY VIOLATION //////////////////////////////////////
      final String queryVVFirstPart = "SELECT COUNT(1) FROM (SELECT visibility_violation, case when exists (SELECT 1 FROM " + realm + ".employment e WHERE e.job_unit = ju.id) then 1 else 0 end used FROM " + realm +
          ".job_unit ju WHERE entitlement";

      final String queryVVSecondPartEqual = " = " + idSelected + ") ph";
      final String queryVVSecondPartIn = " in (" + queryParents + ")) ph";

      final String queryVVThirdPartVV = " WHERE visibility_violation = ";
      final String queryVVFourthPartUsed = " AND used = ";

      // The selected entitlement's job units, split by visibility violation (0 or 1) and by
      // whether any employment uses the job unit; the four counts add up to entitlementOUsAssigns.
      final Long vvUsed = countSQLQuery(queryVVFirstPart + queryVVSecondPartEqual + queryVVThirdPartVV + 1 + queryVVFourthPartUsed + 1);
      final Long vvNotUsed = countSQLQuery(queryVVFirstPart + queryVVSecondPartEqual + queryVVThirdPartVV + 1 + queryVVFourthPartUsed + 0);
      final Long notVVUsed = countSQLQuery(queryVVFirstPart + queryVVSecondPartEqual + queryVVThirdPartVV + 0 + queryVVFourthPartUsed + 1);
      final Long notVVNotUsed = countSQLQuery(queryVVFirstPart + queryVVSecondPartEqual + queryVVThirdPartVV + 0 + queryVVFourthPartUsed + 0);

      // Job units of all ancestors, counted without the split.
      final Long inheritedOUsAssigns = countSQLQuery(queryVVFirstPart + queryVVSecondPartIn);

      /////////////// VV STATS //////////////////////////////////////
      final String queryOUAVG = "SELECT AVG(count) FROM (SELECT COUNT(1) count FROM " + realm + ".job_unit ju GROUP BY ju.entitlement) ph";
      final Long entitlementOUsAssigns = vvUsed + vvNotUsed + notVVUsed + notVVNotUsed;
      final Double entitlementOUsAVG = avgSQLQuery(queryOUAVG);

      /////////////// USER DEFAULT //////////////////////////////////////
      final String queryEmploymentFirstPart = "SELECT COUNT(1) FROM (SELECT j.visibility_violation, j.default_option FROM " + realm + ".employment e, " + realm +
          ".job_unit j WHERE e.job_unit = j.id AND e.entitlement";

      final String queryEmploymentSecondPartEqual = " = " + idSelected + ") ph";
      final String queryEmploymentSecondPartIn = " in (" + queryParents + ")) ph";

      final String queryEmploymentThirdPartVV = " WHERE visibility_violation = ";
      final String queryEmploymentFourthPartDefault = " AND default_option = ";

      // Employments of the selected entitlement, split by the visibility violation and the default
      // option of their job unit; the four counts add up to entitlementUsersAssigns.
      final Long vvDefault = countSQLQuery(queryEmploymentFirstPart + queryEmploymentSecondPartEqual + queryEmploymentThirdPartVV + 1 + queryEmploymentFourthPartDefault + 1);
      final Long vvNotDefault = countSQLQuery(queryEmploymentFirstPart + queryEmploymentSecondPartEqual + queryEmploymentThirdPartVV + 1 + queryEmploymentFourthPartDefault + 0);
      final Long notVVDefault = countSQLQuery(queryEmploymentFirstPart + queryEmploymentSecondPartEqual + queryEmploymentThirdPartVV + 0 + queryEmploymentFourthPartDefault + 1);
      final Long notVVNotDefault = countSQLQuery(queryEmploymentFirstPart + queryEmploymentSecondPartEqual + queryEmploymentThirdPartVV + 0 + queryEmploymentFourthPartDefault + 0);

      final Long inheritedUsersAssigns = countSQLQuery(queryEmploymentFirstPart + queryEmploymentSecondPartIn);

      /////////////// USERS STATS //////////////////////////////////////
      final String queryUserAVG = "SELECT AVG(count) FROM (SELECT COUNT(1) count FROM " + realm + ".employment e GROUP BY e.entitlement) ph";
      final Long entitlementUsersAssigns = vvDefault + vvNotDefault + notVVDefault + notVVNotDefault;
      final Double entitlementUsersAVG = avgSQLQuery(queryUserAVG);

      /////////////// SOD //////////////////////////////////////
      final String selectHigh = "SELECT high FROM ";
      final String selectMedium = "SELECT medium FROM ";
      final String selectLow = "SELECT low FROM ";

      final String sod = realm + ".entitlement_incomp i WHERE i.environment = (SELECT env.id FROM " + realm + ".environment env WHERE env.working = 1)";
      final String sodSelectedField = "i.entitlement";

      final String queryHigh = selectHigh + sod;
      final String queryMedium = selectMedium + sod;
      final String queryLow = selectLow + sod;

      // Only the first incompatibility row of the working environment is read for each level; with
      // no row the value is 0.
      final Long sodHigh = countSQLQuery(queryHigh + and + sodSelectedField + equal + idSelected);
      final Long sodMedium = countSQLQuery(queryMedium + and + sodSelectedField + equal + idSelected);
      final Long sodLow = countSQLQuery(queryLow + and + sodSelectedField + equal + idSelected);

      /////////////// SOD STATS //////////////////////////////////////
      final String selectHighMAX = "SELECT MAX(high) FROM ";
      final String selectMediumMAX = "SELECT MAX(medium) FROM ";
      final String selectLowMAX = "SELECT MAX(low) FROM ";
      final String selectSodMAX = "SELECT MAX(high + medium + low) FROM ";

      // Maxima over all incompatibility rows of the working environment; the last one sums the
      // three levels per row.
      final Long sodHighMAX = countSQLQuery(selectHighMAX + sod);
      final Long sodMediumMAX = countSQLQuery(selectMediumMAX + sod);
      final Long sodLowMAX = countSQLQuery(selectLowMAX + sod);
      final Long sodMAX = countSQLQuery(selectSodMAX + sod);

      /////////////// RISKS //////////////////////////////////////
      final String commonTables = realm + ".task_profile tp, " + realm + ".entitlement_flat_hier h";
      final String activityTables = commonTables;
      final String riskTables = ", " + realm + ".risk_task rt";
      final String hierTables = ", " + realm + ".task_flat_hier tfh";

      // //// WHERES //////
      final String activityWhere = " WHERE tp.environment = (SELECT env.id FROM " + realm + ".environment env WHERE env.working = 1)";
      final String riskWhere = " AND tp.environment = rt.environment";
      final String hierWhere = " AND tp.environment = tfh.environment";

      // Direct risks of the task, or risks of its child tasks in the task hierarchy
      final String onlyRiskWhere = " AND tp.task = rt.task AND rt.hier = 0";
      final String onlyHierWhere = " AND tp.task = tfh.parent AND tfh.child = rt.task AND rt.hier = 1";

      // //// SELECTED FIELDS //////
      final String selectedPermissions = " AND tp.profile = h.child AND child_int_type = " + EntitlementType.PERMISSION.getCode();

      final String activitySelectedField = "h.parent";

      // Activities count the task-profile rows of the working environment whose profile is a
      // permission descendant of the entitlement. The risk variants add direct task risks (hier 0)
      // or the risks of child tasks through task_flat_hier (hier 1).
      final String queryActivity = selectCount + activityTables + activityWhere + selectedPermissions;
      final String queryRisk = selectCount + activityTables + riskTables + activityWhere + riskWhere + onlyRiskWhere + selectedPermissions;
      final String queryHier = selectCount + activityTables + riskTables + hierTables + activityWhere + riskWhere + hierWhere + onlyHierWhere + selectedPermissions;

      /////////////// ACTIVITY STATS //////////////////////////////////////
      final Long activities = countSQLQuery(queryActivity + and + activitySelectedField + equal + idSelected);
      final Long risksDirect = countSQLQuery(queryRisk + and + activitySelectedField + equal + idSelected);
      final Long risksHier = countSQLQuery(queryHier + and + activitySelectedField + equal + idSelected);

      // Maxima of the same counts over all parents, used as the scale of each contribution.
      final Long activitiesMAX = countSQLQuery(selectMax + queryActivity + groupBy + activitySelectedField + closeParenthesis);
      final Long risksDirectMAX = countSQLQuery(selectMax + queryRisk + groupBy + activitySelectedField + closeParenthesis);
      final Long risksHierMAX = countSQLQuery(selectMax + queryHier + groupBy + activitySelectedField + closeParenthesis);

      final RMRoleStatistics rmrStat = new RMRoleStatistics();

      rmrStat.setPermissions(permissions);
      rmrStat.setItroles(itroles);
      rmrStat.setBusinessroles(businessroles);
      rmrStat.setInherited(inherited);

      rmrStat.setPermissionsAVG(permissionsAVG);
      rmrStat.setItrolesAVG(itrolesAVG);
      rmrStat.setBusinessrolesAVG(businessrolesAVG);
      rmrStat.setInheritedAVG(inheritedAVG);
      rmrStat.setEntitlementsAVG(entitlementsAVG);

      rmrStat.setVvUsed(vvUsed);
      rmrStat.setVvNotUsed(vvNotUsed);
      rmrStat.setNotVVUsed(notVVUsed);
      rmrStat.setNotVVNotUsed(notVVNotUsed);

      rmrStat.setInheritedOUsAssigns(inheritedOUsAssigns);

      rmrStat.setEntitlementOUsAVG(entitlementOUsAVG);

      rmrStat.setVvDefault(vvDefault);
      rmrStat.setVvNotDefault(vvNotDefault);
      rmrStat.setNotVVDefault(notVVDefault);
      rmrStat.setNotVVNotDefault(notVVNotDefault);

      rmrStat.setInheritedUsersAssigns(inheritedUsersAssigns);

      rmrStat.setEntitlementUsersAVG(entitlementUsersAVG);

      rmrStat.setActivities(activities);
      rmrStat.setRisksDirect(risksDirect);
      rmrStat.setRisksHier(risksHier);

      rmrStat.setSodHigh(sodHigh);
      rmrStat.setSodMedium(sodMedium);
      rmrStat.setSodLow(sodLow);

      // Each contribution is the value over 75% of its maximum, capped at 1, and the risk is their
      // mean as a percentage. Example: activities 30 with max 80 give 30/60 = 0.5; risks 9 with
      // max(12, 8) give 9/9 = 1.0; SoD 0 with max 0 gives 0; (0.5 + 1 + 0) / 3 × 100 = 50.0.
      final Double acivitiesContribution = 0 == activitiesMAX ? 0 : (activities.doubleValue() / (activitiesMAX.doubleValue() * 0.75));
      final Double risksContribution = 0 == Math.max(risksDirectMAX, risksHierMAX) ? 0 : (Long.valueOf((risksDirect + risksHier)).doubleValue() / (Long.valueOf(Math.max(risksDirectMAX, risksHierMAX)).doubleValue() * 0.75));
      final Double sodContribution = 0 == sodMAX ? 0 : Long.valueOf(sodHigh + sodMedium + sodLow).doubleValue() / (sodMAX.doubleValue() * 0.75);

      final Double sumContributions = (acivitiesContribution > 1 ? 1 : acivitiesContribution) + (risksContribution > 1 ? 1 : risksContribution) + (sodContribution > 1 ? 1 : sodContribution);
      rmrStat.setRoleRisk((sumContributions / 3.0) * 100);

      return rmrStat;
    } catch (final Exception e) {
      logger.error(e);
      throw new BackendException("roleStatistics");
    }
  }

  /**
   * Only column 1 of the first row is read. An SQL NULL is read as 0 by getLong, so an empty
   * average or maximum returns 0. A query with no row also returns 0.
   */
  private Long countSQLQuery(final String query) throws Exception {
    ResultSet que = cntSQL.getStmt().executeQuery(query);
    final Long result = que.next() ? que.getLong(1) : 0L;
    que.close();
    return result;
  }

  /**
   * An aggregate without GROUP BY always returns one row, and getDouble reads an SQL NULL, such as
   * the average of no rows, as 0.0.
   */
  private Double avgSQLQuery(final String query) throws Exception {
    ResultSet que = cntSQL.getStmt().executeQuery(query);
    que.next();
    final Double result = que.getDouble(1);
    que.close();
    return result;
  }


}
