/*
 * Reads and writes entitlements and their links: hierarchy parents and children, extension
 * objects, families, and the people, groups and accounts tied to them through employments.
 * Searches turn a bean into a filter entity, run it through the inherited cntSQL.cmdHome helper
 * and convert the rows back to beans, often adding high, medium and low incompatibility flags from
 * the EntitlementIncomp row of the realm's RPD environment. Where rows are walked here, the first
 * element of a paged result is the Paging, and it is read or removed before the entities are cast.
 * Writes resolve referenced entities, probe for duplicates with a filter whose key comes back null
 * when nothing matches, then log account entries, realign the flat hierarchy through PMQueries and
 * raise live events. Filters on several applications or permissions put their ids into the
 * TmpJoin1 or TmpProfile scratch tables in the same session, join on them, and delete the rows
 * after the query.
 */
package com.jaldefen.profilemanager.backend.dao.entitlement;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.history.HistoryDAO;
import com.jaldefen.profilemanager.backend.dao.procedure.PMQueries;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.EmploymentPwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.FunctionalityType;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.I18nEntity;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.Language;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttribute;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin1;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementApp;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFamily;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementHier;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementObjExt;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementService;
import com.jaldefen.profilemanager.backend.hbean.entitlement.TmpProfile;
import com.jaldefen.profilemanager.backend.utility.GenericFilterBuilder;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.JobRoleFamilyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementObjExtBean;
import com.jaldefen.profilemanager.common.bean.history.HistoryBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.common.enumerations.EntityType;
import com.jaldefen.profilemanager.common.enumerations.LiveEvents;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.risk.CheckRiskDAO;
import com.jaldefen.rpd.backend.hbean.EntitlementIncomp;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskEntitlement;
import com.jaldefen.rpd.backend.hbean.key.EntitlementIncompKey;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.risk.RiskInfo;
import com.jaldefen.ruleengine.backend.hbean.Flow;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.RetryException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.common.enums.IdeasLanguage;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;

public class EntitlementDAO extends SQLH {
   
   public static final String COPYRIGHT = "Licensed Materials - Property of Example\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

   
   /**
    * Passes the logger to SQLH, which is where the cntSQL, converter and clientInfo fields and the
    * helper methods used below come from.
    */
   public EntitlementDAO(ILogger logger) {
      super(logger);
   }

   /**
    * Keeps business roles in the result when the search goes through an application, because
    * includeBusinessRole is passed as true.
    */
   public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, Paging p) throws BackendException {
      return findEntitlement(entitlementBean, p, true);
   }

   /**
    * Searches with no task filter: the task is null and taskHier is false.
    */
   public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, Paging p, boolean includeBusinessRole) throws BackendException {
      return findEntitlement(entitlementBean, null, false, p, includeBusinessRole);
   }

   /**
    * Main entitlement search. Without an application in the filter it queries EntitlementApp rows
    * and returns their entitlement. With an application it queries the flat hierarchy for rows
    * whose child application matches and returns the parent side. An optional task adds a
    * criterion on taskEntitlements. Each returned entitlement then gets its incompatibility flags
    * read from the RPD environment.
    */
   public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, TaskBean taskBean, boolean taskHier, Paging p, boolean includeBusinessRole) throws BackendException {
      logger.debug("START " + "");
      // A null bean becomes an empty one, so a null filter returns every entitlement the paging
      // allows.
      if (entitlementBean == null) {
         entitlementBean = new EntitlementBean();
      }
      Map<String, Integer> orderByClause = entitlementBean.getOrderByClause();

      Entitlement entitlementFilter = getFilter(entitlementBean);
      Application application = null;
      // getFilter can return null, so the application is read only when there is a filter.
      if (entitlementFilter != null) {
         application = entitlementFilter.getApplication();
         if (application != null) {
            // The application's sort keys are added to the bean's order map before the application
            // is taken off the filter.
            addApplicationOrderBy(orderByClause, application);
         }
         // The application is taken off the filter so it is not matched as a column of the
         // entitlement; it only decides which join entity is queried below.
         entitlementFilter.setApplication(null);
      }
      // The task filter is built from the bean's id, name and environment id; the resolved Task
      // returned by taskTotalCheck replaces the one built here.
      if (taskBean != null) {
         TaskEntitlement taskEntitlement = new TaskEntitlement();
         Environment environment = new Environment();
         environment.setId(taskBean.getEnvironment_id());
         taskEntitlement.setEnvironment(environment);
         Task task = new Task();
         task.setId(taskBean.getId());
         task.setName(taskBean.getName());
         task = taskTotalCheck(task, environment, taskHier);
         // With taskHier only the task is set. Without it, task and taskChild are both set to the
         // same resolved task.
         if (taskHier) {
            taskEntitlement.setTask(task);
         }
         else {
            taskEntitlement.setTask(task);
            taskEntitlement.setTaskChild(task);
         }
         entitlementFilter.addCriteria("taskEntitlements", taskEntitlement, 4);
      }
      Bean filterBean = null;
      // No application: EntitlementApp is queried with the entitlement filter nested in it, and
      // setObjReturn makes the entitlements the rows that come back.
      if (application == null) {
         EntitlementApp eA = new EntitlementApp();
         eA.setEntitlement(entitlementFilter);
         eA.setObjReturn("entitlement");
         addEntitlementApplOrderBy(orderByClause, eA);

         filterBean = eA;
      }
      else {
         // With an application, the EntitlementFlatHier rows whose childApplication is that
         // application are queried, and setObjReturn("parent") returns the entitlement on the
         // parent side of each row.
         EntitlementFlatHier efh = new EntitlementFlatHier();
         efh.setChildApplication(application);
         efh.setParent(entitlementFilter);
         efh.addCriteria("parentType", new Long(0), 11);
         // When business roles are excluded, a second parentType criterion with value 3 is added
         // to the one above.
         if (!includeBusinessRole) {
            efh.addCriteria("parentType", new Long(3), 9);
         }
         efh.setObjReturn("parent");
         filterBean = efh;
      }
      // PostgreSQL orders a SELECT DISTINCT only by the selected entitlement
      if (entitlementFilter.getOrder() != null)
         entitlementFilter.getOrder().clear();
      // The first element of the returned list is the Paging; the rest are Entitlement rows.
      List<?> list = cntSQL.cmdHome.findByCriteria(filterBean, p);
      BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();
      // The Paging is removed from the list so the loop below casts only entities.
      result.setPaging((Paging) list.remove(0));
      for (Entitlement tmp : (List<Entitlement>) list) {
         EntitlementBean entBean = (EntitlementBean) translateEntity(tmp);

         // The incompatibility row is looked up by entitlement and environment. For example,
         // high=2, medium=0 and low=0 give incompHigh true and the other two flags false.
         EntitlementIncomp entIncomp = new EntitlementIncomp();
         entIncomp.setEnvironment(RealmSetting.getRpdEnv(cntSQL.dbUser));
         entIncomp.setEntitlement(tmp);
         entIncomp = (EntitlementIncomp) cntSQL.cmdHome.checkID(entIncomp, false);
         // A null key means there is no incompatibility row, and the bean's flags are left as
         // translateEntity set them.
         if (entIncomp.getKey() != null) {
            entBean.setIncompHigh(entIncomp.getHigh().intValue() > 0);
            entBean.setIncompMedium(entIncomp.getMedium().intValue() > 0);
            entBean.setIncompLow(entIncomp.getLow().intValue() > 0);
         }

         result.add(entBean);
      }
      logger.debug("STOP " + "");
      return result;
   }

   /**
    * Runs the same application or flat-hierarchy query as findEntitlement but returns only the
    * entitlement ids. It has no task filter and does not clear the filter's order list.
    */
   public List<Long> findEntitlementId(EntitlementBean entitlementBean, Paging p, boolean includeBusinessRole) throws BackendException {
      logger.debug("START " + "");
      if (entitlementBean == null) {
         entitlementBean = new EntitlementBean();
      }
      Map<String, Integer> orderByClause = entitlementBean.getOrderByClause();

      Entitlement entitlementFilter = getFilter(entitlementBean);
      Application application = null;
      if (entitlementFilter != null) {
         application = entitlementFilter.getApplication();
         if (application != null) {
            addApplicationOrderBy(orderByClause, application);
         }
         entitlementFilter.setApplication(null);
      }
      Bean filterBean = null;
      if (application == null) {
         EntitlementApp eA = new EntitlementApp();
         eA.setEntitlement(entitlementFilter);
         eA.setObjReturn("entitlement");
         addEntitlementApplOrderBy(orderByClause, eA);

         filterBean = eA;
      }
      else {
         EntitlementFlatHier efh = new EntitlementFlatHier();
         efh.setChildApplication(application);
         efh.setParent(entitlementFilter);
         efh.addCriteria("parentType", new Long(0), 11);
         if (!includeBusinessRole) {
            efh.addCriteria("parentType", new Long(3), 9);
         }
         efh.setObjReturn("parent");
         filterBean = efh;
      }
      List<?> list = cntSQL.cmdHome.findByCriteria(filterBean, p);
      ArrayList<Long> result = new ArrayList<Long>();

      // Starting at index 1 skips the Paging at the head of the list instead of removing it.
      for (int i = 1; i < list.size(); i++) {
         Entitlement e = (Entitlement) list.get(i);
         result.add(new Long(e.getId()));
      }

      logger.debug("STOP " + "");
      return result;
   }

   /**
    * Searches without going through the flat hierarchy. When the filter names an application, the
    * Entitlement filter is queried directly, so only entitlements matched on their own application
    * column come back.
    */
   public BeanList<EntitlementBean> findEntitlementNoHier(EntitlementBean entitlementBean, boolean incompInfo, Paging p) throws BackendException {
      logger.debug("START " + "");
      if (entitlementBean == null) {
         entitlementBean = new EntitlementBean();
      }
      Map<String, Integer> orderByClause = entitlementBean.getOrderByClause();

      Entitlement entitlementFilter = getFilter(entitlementBean);
      // Unlike findEntitlement, the application stays on the filter so that it is matched as a
      // column when the entitlement is queried directly.
      Application application = entitlementFilter.getApplication();

      Bean filterBean = null;
      if (application == null) {
         EntitlementApp eA = new EntitlementApp();
         eA.setEntitlement(entitlementFilter);
         eA.setObjReturn("entitlement");

         addEntitlementApplOrderBy(orderByClause, eA);
         filterBean = eA;
      }
      else {
         filterBean = entitlementFilter;
      }
      List<?> list = cntSQL.cmdHome.findByCriteria(filterBean, p);
      BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();
      result.setPaging((Paging) list.remove(0));
      for (Entitlement tmp : (List<Entitlement>) list) {
         EntitlementBean entBean = (EntitlementBean) translateEntity(tmp);
         // When incompInfo is false the per-row incompatibility lookup is skipped, which saves one
         // query per row.
         if (incompInfo) {
            // read incompatibility info
            EntitlementIncomp entIncomp = new EntitlementIncomp();
            entIncomp.setEnvironment(RealmSetting.getRpdEnv(cntSQL.dbUser));
            entIncomp.setEntitlement(tmp);
            entIncomp = (EntitlementIncomp) cntSQL.cmdHome.checkID(entIncomp, false);
            if (entIncomp.getKey() != null) {
               entBean.setIncompHigh(entIncomp.getHigh().intValue() > 0);
               entBean.setIncompMedium(entIncomp.getMedium().intValue() > 0);
               entBean.setIncompLow(entIncomp.getLow().intValue() > 0);
            }
         }
         result.add(entBean);
      }
      logger.debug("STOP " + "");
      return result;
   }

   /**
    * Lists the groups where a user holds an entitlement. Matching employments are fetched as ids,
    * one page at a time, and each id is reloaded to reach its job unit's group. The parent
    * employment id, or null, is copied onto each group bean.
    */
   public BeanList<GroupBean> findGroup(GroupBean groupBean, UserBean userBean, EntitlementBean entitlementBean, Paging p) throws BackendException {

      logger.debug("START " + "");
      // Both user and entitlement are required; each is resolved to its stored entity before it is
      // used in the employment filter.
      DBMSException.checkForNotNull(userBean, "userBean");
      DBMSException.checkForNotNull(entitlementBean, "entitlementBean");
      Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);
      entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement, true);
      Person person = (Person) converter.AB2HB(userBean);
      person = (Person) cntSQL.cmdHome.checkID(person, true);

      Group group = (Group) converter.AB2HB(groupBean);
      if (group == null) {
         group = new Group();
      }

      Employment employment = new Employment();
      employment.setPerson(person);
      employment.setEntitlement(entitlement);

      JobUnit ju = new JobUnit();
      ju.setGroup(group);
      ju.addOrder("group", 1);

      // The query returns employment ids rather than entities; each id is loaded on its own in the
      // loop below.
      employment.setObjReturn("id");
      List<?> list = cntSQL.cmdHome.findByCriteria(employment, p);
      // The Paging is kept aside and attached to the result once every group has been converted.
      Paging p1 = (Paging) list.remove(0);

      BeanList<GroupBean> result = new BeanList<GroupBean>();
      for (Long employIDTmp : (List<Long>) list) {
         Employment employTmp = new Employment();
         employTmp.setId(employIDTmp);
         employTmp = (Employment) cntSQL.cmdHome.checkID(employTmp, true);

         Group groupTmp = employTmp.getJobUnit().getGroup();
         GroupBean groupTmpBean = (GroupBean) converter.HB2AB(groupTmp);
         // The employment's parent id is copied onto the group bean, or null when the employment
         // has no parent.
         groupTmpBean.setEmploymentParent_id((employTmp.getParent() != null) ? new Long(employTmp.getParent().getId()) : null);
         result.add(groupTmpBean);
      }
      result.setPaging(p1);
      return result;
   }

   /**
    * Searches with a list of applications and no task filter.
    */
   public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, List<ApplicationBean> applicationBeans, Paging p) throws BackendException {
      return findEntitlement(entitlementBean, applicationBeans, null, false, p);
   }

   /**
    * Searches entitlements linked to any of several applications. Business-role searches and an
    * empty list fall back to the single search with no application; a list of one is copied into
    * the bean. With more than one, the application ids go into TmpJoin1, the flat hierarchy is
    * joined on them, and the scratch rows are deleted after the query.
    */
   public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, List<ApplicationBean> applicationBeans, TaskBean taskBean, boolean taskHier, Paging p) throws BackendException {
      logger.debug("START " + "");
      if (entitlementBean == null) {
         entitlementBean = new EntitlementBean();
      }
      // The type is compared as a number with the BUSINESS_ROLE code; business-role searches
      // ignore the application list.
      if ((entitlementBean.getType() != null) && (entitlementBean.getType().intValue() == EntitlementType.BUSINESS_ROLE.getCode().longValue())) {
         return findEntitlement(entitlementBean, taskBean, taskHier, p, true);
      }
      if ((applicationBeans == null) || (applicationBeans.isEmpty())) {
         return findEntitlement(entitlementBean, taskBean, taskHier, p, true);
      }
      // With exactly one application its id and name are written into the caller's bean, so that
      // bean is changed by this call.
      if (applicationBeans.size() == 1) {
         ApplicationBean app = applicationBeans.get(0);
         entitlementBean.setApplication_id(app.getId());
         entitlementBean.setApplication_name(app.getName());
         return findEntitlement(entitlementBean, taskBean, taskHier, p, true);
      }

      EntitlementFlatHier efh = new EntitlementFlatHier();
      // Each application is resolved first, so the stored id is what goes into the scratch table.
      for (ApplicationBean applicationBean : applicationBeans) {
         Application app = (Application) converter.AB2HB(applicationBean);
         app = (Application) cntSQL.cmdHome.checkID(app, true);
         cntSQL.cmdHome.getSession().save(new TmpJoin1(new Long(app.getId())));
      }
      // The flush sends the saved TmpJoin1 rows to the database so that the query below can join
      // on them.
      cntSQL.cmdHome.getSession().flush();
      // An empty TmpJoin1 on the flat-hierarchy filter makes the query join on the scratch rows
      // saved above.
      efh.setTmpJoin1(new TmpJoin1());

      Entitlement entFilter = getFilter(entitlementBean);
      if (entFilter != null) {
         entFilter.setApplication(null);
      }
      // The entitlement must have a flat-hierarchy row that matches the join above.
      entFilter.addCriteria("entitlementParentFlatHier", efh, 4);
      // Here the task is used as built from the bean; it is not passed through taskTotalCheck as
      // in the single-application search.
      if (taskBean != null) {
         TaskEntitlement taskEntitlement = new TaskEntitlement();
         Environment environment = new Environment();
         environment.setId(taskBean.getEnvironment_id());
         taskEntitlement.setEnvironment(environment);
         Task task = new Task();
         task.setId(taskBean.getId());
         task.setName(taskBean.getName());
         if (taskHier) {
            taskEntitlement.setTask(task);
         }
         else {
            taskEntitlement.setTask(task);
            taskEntitlement.setTaskChild(task);
         }
         entFilter.addCriteria("taskEntitlements", taskEntitlement, 4);
      }

      List<?> list = cntSQL.cmdHome.findByCriteria(entFilter, p);
      // The scratch rows matched by an empty TmpJoin1 filter are deleted once the results have
      // been read.
      cntSQL.cmdHome.deleteByCriteria(new TmpJoin1());
      BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();
      // Here the Paging is read with get(0) and left in the list, so the loop starts at index 1.
      bl.setPaging((Paging) list.get(0));
      // The RPD environment is looked up once and shared by every incompatibility lookup in the
      // loop.
      Environment environment = RealmSetting.getRpdEnv(cntSQL.dbUser);
      for (int i = 1; i < list.size(); i++) {
         Entitlement e = (Entitlement) list.get(i);
         EntitlementBean entBean = (EntitlementBean) translateEntity(e);
         EntitlementIncomp entIncomp = new EntitlementIncomp();
         entIncomp.setEntitlement(e);
         entIncomp.setEnvironment(environment);
         entIncomp = (EntitlementIncomp) cntSQL.cmdHome.checkID(entIncomp, false);
         if (entIncomp.getKey() != null) {
            entBean.setIncompHigh(entIncomp.getHigh().intValue() > 0);
            entBean.setIncompMedium(entIncomp.getMedium().intValue() > 0);
            entBean.setIncompLow(entIncomp.getLow().intValue() > 0);
         }
         bl.add(entBean);
      }
      logger.debug("STOP " + "");
      return bl;
   }

   /**
    * Returns only ids for a search over several applications, using the same routing and TmpJoin1
    * join as the search above, but with no task filter.
    */
   public List<Long> findEntitlementId(EntitlementBean entitlementBean, List<ApplicationBean> applicationBeans, Paging p) throws BackendException {
      logger.debug("START " + "");
      if (entitlementBean == null) {
         entitlementBean = new EntitlementBean();
      }
      if ((entitlementBean.getType() != null) && (entitlementBean.getType().intValue() == EntitlementType.BUSINESS_ROLE.getCode().longValue())) {
         return findEntitlementId(entitlementBean, p, true);
      }

      if ((applicationBeans == null) || (applicationBeans.isEmpty())) {
         return findEntitlementId(entitlementBean, p, true);
      }
      if (applicationBeans.size() == 1) {
         ApplicationBean app = applicationBeans.get(0);
         entitlementBean.setApplication_id(app.getId());
         entitlementBean.setApplication_name(app.getName());
         return findEntitlementId(entitlementBean, p, true);
      }
      EntitlementFlatHier efh = new EntitlementFlatHier();
      for (ApplicationBean applicationBean : applicationBeans) {
         Application app = (Application) converter.AB2HB(applicationBean);
         app = (Application) cntSQL.cmdHome.checkID(app, true);
         cntSQL.cmdHome.getSession().save(new TmpJoin1(new Long(app.getId())));
      }
      cntSQL.cmdHome.getSession().flush();
      efh.setTmpJoin1(new TmpJoin1());

      Entitlement entFilter = getFilter(entitlementBean);
      if (entFilter != null) {
         entFilter.setApplication(null);
      }
      entFilter.addCriteria("entitlementParentFlatHier", efh, 4);
      // setObjReturn("id") makes the query return ids, so the list can be handed back as
      // List<Long>.
      entFilter.setObjReturn("id");

      List<Long> list = cntSQL.cmdHome.findByCriteria(entFilter, p);
      // The Paging is removed, so the caller gets only ids and no page information.
      list.remove(0);
      cntSQL.cmdHome.deleteByCriteria(new TmpJoin1());
      logger.debug("STOP " + "");
      return list;
   }

   /**
    * Loads entitlements by id, in the order the ids are iterated, and adds their incompatibility
    * flags. A stored entitlement must exist for each id.
    */
   public BeanList<EntitlementBean> getEntitlementsWithIncomp(Collection<Long> ids) throws BackendException {
      logger.debug("START " + "");
      Environment environment = RealmSetting.getRpdEnv(cntSQL.dbUser);
      BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();
      for (Long id : ids) {
         Entitlement e = new Entitlement();
         e.setId(id);
         e = (Entitlement) cntSQL.cmdHome.checkID(e, true);
         EntitlementBean entBean = (EntitlementBean) translateEntity(e);
         EntitlementIncomp entIncomp = new EntitlementIncomp();
         entIncomp.setEntitlement(e);
         entIncomp.setEnvironment(environment);
         entIncomp = (EntitlementIncomp) cntSQL.cmdHome.checkID(entIncomp, false);
         if (entIncomp.getKey() != null) {
            entBean.setIncompHigh(entIncomp.getHigh().intValue() > 0);
            entBean.setIncompMedium(entIncomp.getMedium().intValue() > 0);
            entBean.setIncompLow(entIncomp.getLow().intValue() > 0);
         }
         bl.add(entBean);
      }
      // A Paging is built with the count set to the number of beans returned; an empty collection
      // gives an empty list with count 0.
      Paging p = new Paging();
      p.setCount(bl.size());
      bl.setPaging(p);
      logger.debug("STOP " + "");
      return bl;
   }

   /**
    * Returns ids with no paging, from a filter converted straight from the bean.
    */
   public java.util.ArrayList<Long> findEntitlementId(EntitlementBean entitlementBean) throws BackendException {

      logger.debug("START " + "");
      if (entitlementBean == null) {
         entitlementBean = new EntitlementBean();
      }

      Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);
      entitlement.setObjReturn("id");

      java.util.ArrayList<Long> result = null;
      // Unlike the paged searches, nothing is removed from the head of this list.
      result = (java.util.ArrayList<Long>) cntSQL.cmdHome.findByCriteria(entitlement);
      logger.debug("STOP " + "");
      return result;
   }

   /**
    * Plain insert: a duplicate or a failed save is thrown as it is, not wrapped for retry.
    */
   public EntitlementBean insertEntitlement(EntitlementBean entitlementBean) throws BackendException {
      return insertEntitlement(entitlementBean, false);
   }

   /**
    * Creates an entitlement. Required links are checked and resolved, and name and external-ref
    * uniqueness are enforced according to the type. After the save it writes account entries,
    * creates a zeroed incompatibility row, realigns the flat hierarchy and raises a create event.
    * With safeCreate, duplicates and save failures come back as RetryException.
    */
   public EntitlementBean insertEntitlement(EntitlementBean entitlementBean, boolean safeCreate) throws BackendException {

      logger.debug("START " + "");
      if (entitlementBean == null) {
         throw new DBMSException(310);
      }

      // Missing flags get defaults before conversion: published 0, modified 0, administrative 0
      // and fulfilled true.
      if (entitlementBean.getPublished() == null) {
         entitlementBean.setPublished(0);
      }
      if (entitlementBean.getModified() == null) {
         entitlementBean.setModified(0);
      }
      if (entitlementBean.getAdministrative() == null) {
         entitlementBean.setAdministrative((long) 0);
      }
      if (entitlementBean.isFulFilled() == null) {
         entitlementBean.setFulFilled(true);
      }

      Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);

      // A non-empty localized name or description replaces the plain value on the entity.
      if ((entitlementBean.getNameI18n() != null) && (!entitlementBean.getNameI18n().isEmpty())) {
         entitlement.setName(entitlementBean.getNameI18n());
      }
      if ((entitlementBean.getDescriptionI18n() != null) && (!entitlementBean.getDescriptionI18n().isEmpty())) {
         entitlement.setDescription(entitlementBean.getDescriptionI18n());
      }

      // Builds the required-resources string; it stays null unless the entitlement is
      // administrative.
      String requiredResources = buildRequiredResources4Insert(entitlementBean);
      entitlement.setRequiredResources(requiredResources);

      Long typeId = entitlement.getType();

      // check uniqueness of name
      Entitlement entitlementCheck = new Entitlement();
      // The duplicate probe matches on name and type; the application and functionality type are
      // added below for the types that carry them.
      entitlementCheck.setName(entitlement.getName());
      entitlementCheck.setType(typeId);

      // check uniqueness of external ref within the application target
      String externalRef = null;
      // A blank or whitespace-only external ref gets a random code, which is used for the
      // uniqueness probe and, for permissions, stored later.
      if ((entitlement.getExternalRef() == null) || (entitlement.getExternalRef().trim().equals(""))) {
         externalRef = getRandomCode();
      }

      Entitlement entitlementExtRefCheck = new Entitlement();
      entitlementExtRefCheck.setExternalRef((entitlement.getExternalRef() != null) && (!entitlement.getExternalRef().trim().equals("")) ? entitlement.getExternalRef() : externalRef);

      // Types -1, PERMISSION, ITROLE and EXTERNAL_ROLE must name an application, and the duplicate
      // probe is scoped to it.
      if ((typeId.longValue() == -1l) || (typeId == EntitlementType.PERMISSION.getCode()) || (typeId == EntitlementType.ITROLE.getCode()) || (typeId == EntitlementType.EXTERNAL_ROLE.getCode())) {
         Application application = entitlement.getApplication();
         if (application == null) {
            logger.error("Application null");
            throw new DBMSException(310);
         }
         application = (Application) cntSQL.cmdHome.checkID(application, true);
         entitlement.setApplication(application);

         entitlementCheck.setApplication(application);

         // The external-ref probe filters only on the application's target, so a ref must be
         // unique across every application of that target.
         Application appToCheck = new Application();
         appToCheck.setTarget(application.getTarget());
         entitlementExtRefCheck.setApplication(appToCheck);

      }
      // The external-ref uniqueness check covers types -1, PERMISSION and EXTERNAL_ROLE; ITROLE is
      // left out.
      if ((typeId.longValue() == -1l) || (typeId == EntitlementType.PERMISSION.getCode()) || (typeId == EntitlementType.EXTERNAL_ROLE.getCode())) {
         // check uniqueness of externalRef and application
         entitlementExtRefCheck = (Entitlement) cntSQL.cmdHome.checkID(entitlementExtRefCheck, false);
         if (entitlementExtRefCheck.getKey() != null) {
            // A duplicate throws BackendException(720), or with safeCreate a RetryException that
            // wraps DBMSException(720).
            if (!safeCreate) {
               throw new BackendException(720);
            }
            else {
               throw new RetryException(new DBMSException(720));
            }
         }
      }

      // Types -1 and PERMISSION need a functionality type; it is looked up inside the
      // entitlement's application and also narrows the duplicate probe.
      if ((typeId.longValue() == -1l) || (typeId == EntitlementType.PERMISSION.getCode())) {
         FunctionalityType fT = entitlement.getFunctionalityType();
         if (fT == null) {
            throw new BackendException("Unable create a 'profile' without 'functionalityType'");
         }
         fT.setApplication(entitlement.getApplication());
         fT = (FunctionalityType) cntSQL.cmdHome.checkID(fT, true);
         entitlement.setFunctionalityType(fT);

         entitlementCheck.setFunctionalityType(fT);

         // These two types are also stored with sod set to 1.
         entitlement.setSod((long) 1);
      }
      else {
         // For other types any functionality type that came in with the bean is dropped.
         entitlement.setFunctionalityType(null);
      }

      // uniqueness of Name and typeId and Functionality Type
      entitlementCheck = (Entitlement) cntSQL.cmdHome.checkID(entitlementCheck, false);
      // A match on name, type and any application or functionality type added above means the
      // entitlement already exists.
      if (entitlementCheck.getKey() != null) {
         if (!safeCreate) {
            throw new BackendException(720);
         }
         else {
            throw new RetryException(new DBMSException(720));
         }
      }

      // The owner, both flows and the family are replaced by their stored entities when present,
      // so the save refers to existing rows.
      Person p = entitlement.getPerson();
      if (p != null) {
         p = (Person) cntSQL.cmdHome.checkID(p, true);
         entitlement.setPerson(p);
      }
      Flow fWF = entitlement.getFlowCheck();
      if (fWF != null) {
         fWF = (Flow) cntSQL.cmdHome.checkID(fWF, true);
         entitlement.setFlowCheck(fWF);
      }
      Flow fWA = entitlement.getFlowAuth();
      if (fWA != null) {
         fWA = (Flow) cntSQL.cmdHome.checkID(fWA, true);
         entitlement.setFlowAuth(fWA);
      }

      EntitlementFamily jrf = entitlement.getFamily();
      if (jrf != null) {
         jrf = (EntitlementFamily) cntSQL.cmdHome.checkID(jrf, true);
         entitlement.setFamily(jrf);
      }

      if (entitlement.getPublished() == null) {
         entitlement.setPublished(0);
      }
      // A null or empty code is replaced with a random one before the save.
      if ((entitlement.getCode() == null) || (entitlement.getCode().equalsIgnoreCase(""))) {
         entitlement.setCode(getRandomCode());
      }
      // Only PERMISSION entitlements keep the generated external ref; other types with a blank ref
      // are saved with it blank.
      if (((entitlement.getExternalRef() == null) || (entitlement.getExternalRef().trim().equals(""))) && (entitlement.getType() == EntitlementType.PERMISSION.getCode())) {
         entitlement.setExternalRef(externalRef);
      }

      // With safeCreate a DBMSException from the save is wrapped in RetryException; without it the
      // exception is rethrown unchanged.
      try {
         entitlement = cntSQL.cmdHome.saveORupdate(entitlement);
      }
      catch (DBMSException e) {
         if (safeCreate) {
            throw new RetryException(e);
         }
         else {
            throw e;
         }
      }

      // Writes account entry 40 with the entitlement name, and the application name when there is
      // one.
      if (entitlement.getApplication() == null) {
         writeToAccount(40, entitlement.getName(), null);
      }
      else {
         writeToAccount(40, entitlement.getName(), entitlement.getApplication().getName());
      }

      // Types -1 and PERMISSION get a second entry, 36; these types must have an application, as
      // checked above.
      if ((typeId.longValue() == -1l) || (typeId == EntitlementType.PERMISSION.getCode())) {
         writeToAccount(36, entitlement.getName(), entitlement.getApplication().getName());
      }
      // A zeroed incompatibility row with compTime 0 is created for the new entitlement in the RPD
      // environment, so the incompatibility lookups in the searches find a row.
      Environment env = RealmSetting.getRpdEnv(cntSQL.dbUser);
      EntitlementIncompKey eiK = new EntitlementIncompKey(new Long(entitlement.getId()), new Long(env.getId()));
      EntitlementIncomp ei = new EntitlementIncomp(eiK);
      ei.setCompTime(0l);
      ei.setHigh(0);
      ei.setMedium(0);
      ei.setLow(0);

      ei.setHigh2(0);
      ei.setMedium2(0);
      ei.setLow2(0);
      cntSQL.cmdHome.saveORupdate(ei);

      // The flat hierarchy is realigned for the new entitlement before the bean is built and the
      // event is raised.
      PMQueries pmQueries = new PMQueries(logger);
      pmQueries.setDAO(this);
      pmQueries.entitlementFlatHierAlign(entitlement.getId(), null);

      EntitlementBean eB = (EntitlementBean) converter.HB2AB(entitlement);
      // Notify Event
      notifyInternalEvent(entitlement, null, LiveEvents.INTERNAL_ENTITLEMENTCREATE);
      logger.debug("STOP " + "");

      return eB;
   }

   /**
    * Builds the required-resources string for an administrative entitlement, one character per
    * flag, with 1 for true and 0 for false or null. The order is ou, app, res, two fixed zeros,
    * ent, task, attrhier, risk, which makes nine characters. For example ou=true, ent=true and the
    * rest null give "100001000". Any administrative value other than 1 returns null.
    */
   private String buildRequiredResources4Insert(EntitlementBean entitlementBean) {
      String value = null;
      if ((entitlementBean.getAdministrative() != null) && (entitlementBean.getAdministrative().equals(1l))) {
         value = "";
         if ((entitlementBean.getRequiredRes_ou() != null) && (entitlementBean.getRequiredRes_ou().booleanValue())) {
            value = value + "1";
         }
         else {
            value = value + "0";
         }
         if ((entitlementBean.getRequiredRes_app() != null) && (entitlementBean.getRequiredRes_app().booleanValue())) {
            value = value + "1";
         }
         else {
            value = value + "0";
         }
         if ((entitlementBean.getRequiredRes_res() != null) && (entitlementBean.getRequiredRes_res().booleanValue())) {
            value = value + "1";
         }
         else {
            value = value + "0";
         }

         // fourth and fifth positions are always unset
         value = value + "0";
         value = value + "0";

         if ((entitlementBean.getRequiredRes_ent() != null) && (entitlementBean.getRequiredRes_ent().booleanValue())) {
            value = value + "1";
         }
         else {
            value = value + "0";
         }
         if ((entitlementBean.getRequiredRes_task() != null) && (entitlementBean.getRequiredRes_task().booleanValue())) {
            value = value + "1";
         }
         else {
            value = value + "0";
         }
         if ((entitlementBean.getRequiredRes_attrhier() != null) && (entitlementBean.getRequiredRes_attrhier().booleanValue())) {
            value = value + "1";
         }
         else {
            value = value + "0";
         }
         if ((entitlementBean.getRequiredRes_risk() != null) && (entitlementBean.getRequiredRes_risk().booleanValue())) {
            value = value + "1";
         }
         else {
            value = value + "0";
         }
      }
      return value;
   }

   /**
    * Merges bean flags into the stored string: a null flag keeps the stored character, a non-null
    * one overwrites it. The stored value is padded to 10 characters, with positions 3 and 4 always
    * forced to 0 and position 9 kept. For example stored "1010011110" and only app=true yields
    * "1110011110".
    */
   public String buildRequiredResources4Update(Entitlement entitlement, EntitlementBean entitlementBean) {
      String currentValue = entitlement.getRequiredResources();
      if (currentValue == null) {
         // A missing stored value is treated as all ten flags off.
         currentValue = "0000000000";
      }
      // Shorter stored values are padded with zeros; longer ones keep only their first ten
      // characters, because nothing past index 9 is read. For example "101" becomes "1010000000".
      while (currentValue.length() < 10) {
         currentValue += "0";
      }
      char[] charray = currentValue.toCharArray();
      String value = "";
      if (entitlementBean.getRequiredRes_ou() != null) {
         if (entitlementBean.getRequiredRes_ou().booleanValue()) {
            value = value + "1";
         }
         else {
            value = value + "0";
         }
      }
      else {
         value = value + charray[0];
      }

      if (entitlementBean.getRequiredRes_app() != null) {
         if (entitlementBean.getRequiredRes_app().booleanValue()) {
            value = value + "1";
         }
         else {
            value = value + "0";
         }
      }
      else {
         value = value + charray[1];
      }

      if (entitlementBean.getRequiredRes_res() != null) {
         if (entitlementBean.getRequiredRes_res().booleanValue()) {
            value = value + "1";
         }
         else {
            value = value + "0";
         }
      }
      else {
         value = value + charray[2];
      }

      value = value + "0";
      value = value + "0";

      if (entitlementBean.getRequiredRes_ent() != null) {
         if (entitlementBean.getRequiredRes_ent().booleanValue()) {
            value = value + "1";
         }
         else {
            value = value + "0";
         }
      }
      else {
         value = value + charray[5];
      }

      if (entitlementBean.getRequiredRes_task() != null) {
         if (entitlementBean.getRequiredRes_task().booleanValue()) {
            value = value + "1";
         }
         else {
            value = value + "0";
         }
      }
      else {
         value = value + charray[6];
      }
      if (entitlementBean.getRequiredRes_attrhier() != null) {
         if (entitlementBean.getRequiredRes_attrhier().booleanValue()) {
            value = value + "1";
         }
         else {
            value = value + "0";
         }
      }
      else {
         value = value + charray[7];
      }

      if (entitlementBean.getRequiredRes_risk() != null) {
         if (entitlementBean.getRequiredRes_risk().booleanValue()) {
            value = value + "1";
         }
         else {
            value = value + "0";
         }
      }
      else {
         value = value + charray[8];
      }
      // The tenth character has no bean flag and is copied from the stored value.
      value = value + charray[9];
      return value;
   }

   /**
    * Updates an entitlement from a bean, refusing a name that another entitlement already uses.
    * Published, modified, application, type, extType and revision are taken from the stored row,
    * so the bean cannot change them. The name and description go to the entity or to the I18n row
    * of the client locale. Afterwards, resource authorizations that the flags no longer allow are
    * deleted and a modify event is raised.
    */
   public EntitlementBean updateEntitlement(EntitlementBean entitlementBean) throws BackendException {
      // A null bean returns null without logging or touching the database.
      if (entitlementBean == null)
         return entitlementBean;

      logger.debug("START " + "");
      Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);

      Application app = entitlement.getApplication();
      if (app != null) {
         app = (Application) cntSQL.cmdHome.checkID(app, true);
         entitlement.setApplication(app);
      }
      // A functionality type without an application is scoped to the bean's resolved application
      // before it is looked up.
      FunctionalityType ft = entitlement.getFunctionalityType();
      if (ft != null) {
         if (ft.getApplication() == null) {
            ft.setApplication(app);
         }
         ft = (FunctionalityType) cntSQL.cmdHome.checkID(ft, true);
         entitlement.setFunctionalityType(ft);
      }
      // The duplicate probe uses name, type, and the functionality type and application when
      // present.
      Entitlement entitlement2 = new Entitlement();
      entitlement2.setName(entitlement.getName());
      // Under the UNUSED locale the localized name is probed instead of the plain name, to match
      // what is written to the entity below.
      if (clientInfo.getLocale().equals(IdeasLanguage.UNUSED))
         entitlement2.setName(entitlementBean.getNameI18n());
      entitlement2.setType(entitlement.getType());
      if (ft != null) {
         entitlement2.setFunctionalityType(ft);
      }
      if (app != null) {
         entitlement2.setApplication(app);
      }

      // check Key Duplication
      entitlement2 = (Entitlement) cntSQL.cmdHome.checkID(entitlement2, false);
      // The check fails only when a match exists and both keys are known and differ; finding the
      // same row is allowed.
      if (entitlement2.getKey() != null && entitlement.getKey() != null && !entitlement2.getKey().equals(entitlement.getKey())) {
         logger.debug("STOP " + "");
         logger.error("ERROR " + " : Element already exists");
         throw new DBMSException(720);
      }

      Person p = entitlement.getPerson();
      if (p != null) {
         p = (Person) cntSQL.cmdHome.checkID(p, true);
         entitlement.setPerson(p);
      }

      Flow fWF = entitlement.getFlowCheck();
      if (fWF != null) {
         fWF = (Flow) cntSQL.cmdHome.checkID(fWF, true);
         entitlement.setFlowCheck(fWF);
      }
      Flow fWA = entitlement.getFlowAuth();
      if (fWA != null) {
         fWA = (Flow) cntSQL.cmdHome.checkID(fWA, true);
         entitlement.setFlowAuth(fWA);
      }
      // The stored row is read by id, and its protected fields are copied over the values from the
      // bean.
      Entitlement eTmp = new Entitlement();
      eTmp.setId(entitlement.getId());
      eTmp = (Entitlement) cntSQL.cmdHome.checkID(eTmp, true);
      entitlement.setPublished(eTmp.getPublished());
      entitlement.setModified(eTmp.getModified());
      // The stored application replaces the one from the bean, so the bean's application only
      // affects the duplicate probe and the functionality-type lookup.
      entitlement.setApplication(eTmp.getApplication());
      entitlement.setType(eTmp.getType());
      entitlement.setExtType(eTmp.getExtType());
      entitlement.setRevision(eTmp.getRevision());

      // The stored value is taken from eTmp, the stored row being updated.
      String requiredResources = buildRequiredResources4Update(eTmp, entitlementBean);
      entitlement.setRequiredResources(requiredResources);

      // internationalization update
      if (clientInfo.getLocale().equals(IdeasLanguage.UNUSED)) {
         // Under the UNUSED locale the name and description go on the entity itself, using the
         // localized value when set and the plain one otherwise.
         if (entitlementBean.getNameI18n() != null) {
            entitlement.setName(entitlementBean.getNameI18n());
         }
         else {
            entitlement.setName(entitlementBean.getName());
         }

         if (entitlementBean.getDescriptionI18n() != null) {
            entitlement.setDescription(entitlementBean.getDescriptionI18n());
         }
         else {
            entitlement.setDescription(entitlementBean.getDescription());
         }
      }
      else {
         // Any other locale resolves the Language by its code and the I18nEntity for the stored
         // entitlement and that language, and writes the localized name and description there.
         Language l = new Language();
         l.setCode(clientInfo.getLocale().getCode());
         l = (Language) cntSQL.cmdHome.checkID(l, true);

         I18nEntity eI18n = new I18nEntity();
         eI18n.setEntitlement(eTmp);
         eI18n.setLanguage(l);
         eI18n = (I18nEntity) cntSQL.cmdHome.checkID(eI18n, true);
         eI18n.setName(entitlementBean.getNameI18n());
         eI18n.setDescription(entitlementBean.getDescriptionI18n());
      }

      // An owner whose lookup throws or whose id is below 1 is cleared, so the entitlement is
      // saved without one.
      Person owner = entitlement.getPerson();
      if (owner != null) {
         try {
            owner = (Person) cntSQL.cmdHome.checkID(owner, false);
            if (owner.getId() < 1) {
               owner = null;
            }
         }
         catch (Exception e) {
            owner = null;
         }
      }
      entitlement.setPerson(owner);

      // deleteIntResource is given the bean rebuilt from the saved entity rather than the caller's
      // bean.
      entitlement = (Entitlement) updateHB(entitlement);
      // return EntitlementBean
      entitlementBean = (EntitlementBean) converter.HB2AB(entitlement);

      deleteIntResource(entitlementBean);

      logger.debug("STOP " + "");
      notifyInternalEvent(entitlement, null, LiveEvents.INTERNAL_ENTITLEMENTMODIFY);

      return entitlementBean;
   }

   /**
    * For an administrative entitlement (administrative equal to 1), deletes the IntResAuth rows of
    * its employments for each kind of resource whose required flag is false. For example ou=false
    * removes the rows whose group is an organizational unit with hierarchy 1, and attrhier=false
    * removes those with hierarchy above 1.
    */
   public void deleteIntResource(EntitlementBean entitlementBean) throws BackendException {
      // Long.valueOf(1L).equals also returns false for a null administrative value, so
      // non-administrative entitlements return here.
      if (!Long.valueOf(1L).equals(entitlementBean.getAdministrative()))
         return;
      Entitlement e = new Entitlement();
      e.setId(entitlementBean.getId());
      String tmp;
      Query q;
      // Shared HQL head: rows of IntResAuth whose employment belongs to the entitlement bound to
      // :ent. Each branch below appends one condition and runs its own delete.
      String sqlH = "delete from com.jaldefen.profilemanager.backend.hbean.IntResAuth i where i.employment in " + "(select new com.jaldefen.profilemanager.backend.hbean.Employment( e.id) from com.jaldefen.profilemanager.backend.hbean.Employment e where e.entitlement = :ent) ";

      // A false app flag removes the rows that point at an application.
      if (!entitlementBean.getRequiredRes_app()) {
         tmp = sqlH + "and i.application is not null";
         q = cntSQL.cmdHome.getSession().createQuery(tmp);
         q.setEntity("ent", e);
         q.executeUpdate();
      }

      if (!entitlementBean.getRequiredRes_attrhier()) {
         tmp = sqlH + "and i.group in (select new com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit(gr.id) from com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit gr where gr.hierarchy >1)";
         q = cntSQL.cmdHome.getSession().createQuery(tmp);
         q.setEntity("ent", e);
         q.executeUpdate();
      }

      // A false ent flag removes the rows that point at an entitlement.
      if (!entitlementBean.getRequiredRes_ent()) {
         tmp = sqlH + "and i.entitlement is not null";
         q = cntSQL.cmdHome.getSession().createQuery(tmp);
         q.setEntity("ent", e);
         q.executeUpdate();
      }

      if (!entitlementBean.getRequiredRes_ou()) {
         tmp = sqlH + "and i.group in (select new com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit(gr.id) from com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit gr where gr.hierarchy=1)";
         q = cntSQL.cmdHome.getSession().createQuery(tmp);
         q.setEntity("ent", e);
         q.executeUpdate();
      }

      if (!entitlementBean.getRequiredRes_res()) {
      }

      // A false risk flag removes the rows whose risk has an environment.
      if (!entitlementBean.getRequiredRes_risk()) {
         RealmSetting.getRpdEnv(cntSQL.dbUser);
         tmp = sqlH + "and i.risk in (select new com.jaldefen.rpd.backend.hbean.risk.Risk(r.environment.id,r.id) from com.jaldefen.rpd.backend.hbean.risk.Risk r where r.environment is not null\t" + ")";
         q = cntSQL.cmdHome.getSession().createQuery(tmp);
         q.setEntity("ent", e);
         q.executeUpdate();
      }

      // A false task flag removes the rows whose task has an environment.
      if (!entitlementBean.getRequiredRes_task()) {
         RealmSetting.getRpdEnv(cntSQL.dbUser);
         tmp = sqlH + "and i.task in (select new com.jaldefen.rpd.backend.hbean.Task(t.environment.id,t.id) from com.jaldefen.rpd.backend.hbean.Task t where t.environment is not null\t" + ")";
         q = cntSQL.cmdHome.getSession().createQuery(tmp);
         q.setEntity("ent", e);
         q.executeUpdate();
      }
   }

   /**
    * Deletes an entitlement of any type. An unknown entitlement is ignored. Before the delete,
    * account entries are written, and afterwards a delete event is raised.
    */
   public void deleteEntitlementNoTypeCheck(EntitlementBean entitlementBean) throws BackendException {
      if (entitlementBean == null) {
         throw new DBMSException(310);
      }
      Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);
      entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement, false);
      if (entitlement.getKey() != null) {

         // Types above 0 log entry 41 and others entry 101; PERMISSION adds entry 37, with the
         // application name or null.
         if (entitlement.getType().longValue() > 0l) {
            writeToAccount(41, entitlement.getName(), (entitlement.getApplication() == null) ? null : entitlement.getApplication().getName());
         }
         else {
            writeToAccount(101, entitlement.getName(), (entitlement.getApplication() == null) ? null : entitlement.getApplication().getName());
         }

         if (entitlement.getType() == EntitlementType.PERMISSION.getCode()) {
            writeToAccount(37, entitlement.getName(), (entitlement.getApplication() == null) ? null : entitlement.getApplication().getName());
         }

         cntSQL.cmdHome.delete(entitlement);
         // Notify Event
         notifyInternalEvent(entitlement, null, LiveEvents.INTERNAL_ENTITLEMENTDELETE);
      }
   }

   /**
    * Deletes only stored entitlements whose type is not below the GROUP code; unknown ones and
    * lower types return without doing anything.
    */
   public void deleteEntitlement(EntitlementBean entitlementBean) throws BackendException {

      if (entitlementBean == null) {
         throw new DBMSException(310);
      }
      Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);
      entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement, false);
      if ((entitlement.getKey() == null) || (entitlement.getType().intValue() < EntitlementType.GROUP.getCode().longValue()))
         return;
      logger.debug("START " + "");
      // The bean is passed on rather than the resolved entity, so deleteEntitlementNoTypeCheck
      // looks the entitlement up a second time.
      deleteEntitlementNoTypeCheck(entitlementBean);
      logger.debug("STOP " + "");
   }

   /**
    * Deletes in list order; the first exception stops the loop, and the entitlements already
    * handled are not rolled back by this method.
    */
   public void deleteEntitlement(BeanList<EntitlementBean> entitlementBL) throws BackendException {
      if (entitlementBL == null) {
         throw new DBMSException(310);
      }
      for (EntitlementBean entitlementBean : entitlementBL) {
         deleteEntitlement(entitlementBean);
      }
   }

   /**
    * Links each child under one parent. Each link is refused if checkEntitlementHierarchy reports
    * a problem, or if the parent is an IT role whose existing child lies in another application.
    * Links that already exist are skipped. The flat hierarchy is realigned once, after every child
    * is processed, so an exception in the loop skips the realignment.
    */
   public void addEntitlementChild(BeanList<EntitlementBean> entitlementBeanList, EntitlementBean entitlementParentBean) throws BackendException {

      if (entitlementBeanList == null) {
         throw new DBMSException(310);
      }
      if (entitlementParentBean == null) {
         throw new DBMSException(310);
      }
      logger.debug("START " + "");
      Entitlement entitlementParent = (Entitlement) converter.AB2HB(entitlementParentBean);
      entitlementParent = (Entitlement) cntSQL.cmdHome.checkID(entitlementParent, true);
      // The application is taken once, from a child the parent already has, so the children in
      // this call are not checked against each other when the parent has none yet.
      Application app = checkIfEntitlementITRoleHasChild(entitlementParent);
      for (EntitlementBean entitlementBean : entitlementBeanList) {
         Entitlement entitlementChild = (Entitlement) converter.AB2HB(entitlementBean);
         entitlementChild = (Entitlement) cntSQL.cmdHome.checkID(entitlementChild, true);
         // Application ids are compared as primitives; a child in a different application throws
         // 344.
         if ((app != null) && (app.getId() != entitlementChild.getApplication().getId())) {
            throw new DBMSException(344);
         }
         // A result of 0 allows the link; any other value is mapped to an exception in the switch
         // below.
         int checkHier = checkEntitlementHierarchy(entitlementChild.getId(), entitlementParent.getId());
         if (checkHier == 0) {
            EntitlementHier entitlementHier = new EntitlementHier();
            entitlementHier.setChildType(entitlementChild.getType());
            entitlementHier.setChild(entitlementChild);
            entitlementHier.setParentType(entitlementParent.getType());
            entitlementHier.setParent(entitlementParent);
            entitlementHier = (EntitlementHier) cntSQL.cmdHome.checkID(entitlementHier, false);
            // A row that already exists is left alone, with no account entry and no change to the
            // parent.
            if (entitlementHier.getKey() == null) {
               cntSQL.cmdHome.saveORupdate(entitlementHier);
               // Any new link marks the parent as modified.
               entitlementParent.setModified(1);

               // Account entry 30 is written for IT-role children and entry 32 for permissions;
               // other child types write nothing.
               if (entitlementChild.getType() == EntitlementType.ITROLE.getCode()) {
                  writeToAccount(30, entitlementChild.getName(), entitlementParent.getName());
               }
               else if (entitlementChild.getType() == EntitlementType.PERMISSION.getCode()) {
                  writeToAccount(32, entitlementChild.getName(), entitlementParent.getName());
               }
            }
         }
         else {

            // -3, -2 and -1 become errors 342, 341 and 340; any other non-zero value becomes 343.
            switch (checkHier) {
               case -3:
                  throw new DBMSException(342);
               case -2:
                  throw new DBMSException(341);
               case -1:
                  throw new DBMSException(340);
               default:
                  throw new DBMSException(343);

            }
         }

      }
      // realign the flat hierarchy
      PMQueries pmQueries = new PMQueries(logger);
      pmQueries.setDAO(this);
      pmQueries.entitlementFlatHierAlign(entitlementParent.getId(), null);

      logger.debug("STOP " + "");
   }

   /**
    * For an IT-role parent, returns the application of the first child found, or null when it has
    * none. For any other type it returns null, which lifts the single-application rule in
    * addEntitlementChild.
    */
   private Application checkIfEntitlementITRoleHasChild(Entitlement entitlement) throws BackendException {
      if (entitlement.getType() != null && entitlement.getType().equals(EntitlementType.ITROLE.getCode())) {
         EntitlementHier entitlementHier = new EntitlementHier();
         entitlementHier.setParent(entitlement);
         entitlementHier.setObjReturn("child");
         Paging p = new Paging(2);
         java.util.List<?> list = cntSQL.cmdHome.findByCriteria(entitlementHier, p);
         // The Paging is removed so that index 0 is the first child.
         p = (Paging) list.remove(0);
         if (list.size() > 0) {
            Entitlement ent = (Entitlement) list.get(0);
            return ent.getApplication();
         }
      }

      return null;
   }

   /**
    * Lists the direct children of a parent, as recorded in EntitlementHier, that match a filter,
    * with incompatibility flags for each child.
    */
   public BeanList<EntitlementBean> findEntitlementChild(EntitlementBean filterBean, EntitlementBean parentBean, Paging p) throws BackendException {

      logger.debug("START " + "");
      Entitlement parent = getFilter(parentBean);
      // A business-role parent is looked up without its application.
      if ((parent.getType() != null) && (EntitlementType.BUSINESS_ROLE.getCode() == parent.getType())) {
         parent.setApplication(null);
      }
      parent = (Entitlement) cntSQL.cmdHome.checkID(parent, true);
      Entitlement filter = getFilter(filterBean);
      EntitlementHier entitlementHier = new EntitlementHier();
      entitlementHier.setParent(parent);
      entitlementHier.setChild(filter);
      entitlementHier.setObjReturn("child");
      List<?> list = cntSQL.cmdHome.findByCriteria(entitlementHier, p);
      BeanList<EntitlementBean> result = translateEntity(list);
      for (EntitlementBean entBean : result) {
         // read incompatibility info
         EntitlementIncomp entIncomp = new EntitlementIncomp();
         entIncomp.setEnvironment(RealmSetting.getRpdEnv(cntSQL.dbUser));
         // The lookup key is a new entitlement holding only the bean's id, because the loop walks
         // beans rather than entities.
         Entitlement tmp = new Entitlement();
         tmp.setId(entBean.getId());
         entIncomp.setEntitlement(tmp);
         entIncomp = (EntitlementIncomp) cntSQL.cmdHome.checkID(entIncomp, false);
         if (entIncomp.getKey() != null) {
            entBean.setIncompHigh(entIncomp.getHigh().intValue() > 0);
            entBean.setIncompMedium(entIncomp.getMedium().intValue() > 0);
            entBean.setIncompLow(entIncomp.getLow().intValue() > 0);
         }
      }
      logger.debug("STOP " + "");
      return result;
   }

   /**
    * Removes the direct link between a parent and a child, if it exists, and logs it. The flat
    * hierarchy is realigned whether or not a link was deleted. A permission child also loses its
    * EntitlementService rows under that parent.
    */
   public void removeEntitlementChild(EntitlementBean entitlementBean, EntitlementBean parentBean) throws BackendException {

      if (entitlementBean == null || parentBean == null) {
         throw new DBMSException(310);
      }

      logger.debug("START " + "");
      Entitlement entitlementChild = (Entitlement) converter.AB2HB(entitlementBean);
      entitlementChild = (Entitlement) cntSQL.cmdHome.checkID(entitlementChild, false);
      // An unknown child returns quietly; no realignment or cleanup follows.
      if (entitlementChild.getKey() == null) {
         logger.debug("Entitlement child not found. Nothing to delete");
         return;
      }

      Entitlement entitlementParent = (Entitlement) converter.AB2HB(parentBean);
      entitlementParent = (Entitlement) cntSQL.cmdHome.checkID(entitlementParent, true);
      if (entitlementParent.getKey() == null) {
         logger.debug("Entitlement parent not found. Nothing to delete");
         return;
      }

      EntitlementHier entitlementHier = new EntitlementHier();
      entitlementHier.setParent(entitlementParent);
      entitlementHier.setParentType(entitlementParent.getType());
      entitlementHier.setChild(entitlementChild);
      entitlementHier.setChildType(entitlementChild.getType());
      // The link is matched on parent, child and both types.
      entitlementHier = (EntitlementHier) cntSQL.cmdHome.checkID(entitlementHier, false);
      if (entitlementHier.getKey() != null) {
         cntSQL.cmdHome.delete(entitlementHier);
         entitlementParent.setModified(1);

         // Entry 33 is written when the parent is an IT role, and entry 31 for other parents.
         if (entitlementParent.getType() == EntitlementType.ITROLE.getCode()) {
            writeToAccount(33, entitlementChild.getName(), entitlementParent.getName());
         }
         else {
            writeToAccount(31, entitlementChild.getName(), entitlementParent.getName());
         }
      }

      // realign the flat hierarchy
      PMQueries pmQueries = new PMQueries(logger);
      pmQueries.setDAO(this);
      pmQueries.entitlementFlatHierAlign(entitlementParent.getId(), null);

      if (entitlementChild.getType() == EntitlementType.PERMISSION.getCode()) { // permission
         // elimino le tipologie di dati associate
         EntitlementService eServ = new EntitlementService();
         eServ.setEntitlement(entitlementParent);
         ServiceAttribute filter = new ServiceAttribute();
         filter.setProfile(entitlementChild);
         eServ.setServiceAttribute(filter);
         // Deletes the EntitlementService rows of the parent whose service attribute's profile is
         // the removed permission.
         cntSQL.cmdHome.deleteByCriteria(eServ);
      }
      logger.debug("STOP " + "");
   }

   /**
    * Lists the direct parents of an entitlement that match a filter, with incompatibility flags,
    * the mirror image of findEntitlementChild.
    */
   public BeanList<EntitlementBean> findEntitlementParent(EntitlementBean filterBean, EntitlementBean entitlementBean, Paging p) throws BackendException {
      logger.debug("START " + "");
      Entitlement entFilter = getFilter(filterBean);
      Entitlement entitlement = getFilter(entitlementBean);
      entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement, true);
      EntitlementHier entitlementHier = new EntitlementHier();
      entitlementHier.setChild(entitlement);
      entitlementHier.setParent(entFilter);
      entitlementHier.setObjReturn("parent");
      List<?> list = cntSQL.cmdHome.findByCriteria(entitlementHier, p);
      BeanList<EntitlementBean> result = translateEntity(list);

      for (EntitlementBean entBean : result) {
         // read incompatibility info
         EntitlementIncomp entIncomp = new EntitlementIncomp();
         entIncomp.setEnvironment(RealmSetting.getRpdEnv(cntSQL.dbUser));
         Entitlement tmp = new Entitlement();
         tmp.setId(entBean.getId());
         entIncomp.setEntitlement(tmp);
         entIncomp = (EntitlementIncomp) cntSQL.cmdHome.checkID(entIncomp, false);
         if (entIncomp.getKey() != null) {
            entBean.setIncompHigh(entIncomp.getHigh().intValue() > 0);
            entBean.setIncompMedium(entIncomp.getMedium().intValue() > 0);
            entBean.setIncompLow(entIncomp.getLow().intValue() > 0);
         }
      }
      logger.debug("STOP " + "");
      return result;
   }

   /**
    * Lists the extension objects of a stored entitlement, filtered by an optional extension bean.
    */
   public BeanList<EntitlementObjExtBean> findEntitlementObjExt(EntitlementObjExtBean entitlementObjExtBean, EntitlementBean entitlementBean, Paging p) throws BackendException {
      if (entitlementBean == null) {
         throw new DBMSException(310);
      }
      logger.debug("START " + "");
      Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);
      entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement, true);
      if (entitlementObjExtBean == null) {
         entitlementObjExtBean = new EntitlementObjExtBean();
      }
      EntitlementObjExt entObjExt = (EntitlementObjExt) converter.AB2HB(entitlementObjExtBean);
      entObjExt.setEntitlement(entitlement);

      java.util.List list = cntSQL.cmdHome.findByCriteria(entObjExt, p);
      BeanList<EntitlementObjExtBean> result = converter.list2BeanList(list);
      logger.debug("STOP " + "");
      return result;
   }

   /**
    * Replaces the whole set of extension objects of an entitlement; an empty list just removes
    * them all.
    */
   public void setEntitlementObjExt(List<EntitlementObjExtBean> listEntObjExtBean, EntitlementBean entitlementBean) throws BackendException {

      if (entitlementBean == null) {
         throw new DBMSException(310);
      }

      logger.debug("START " + "");
      Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);
      entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement, true);
      // delete old association
      EntitlementObjExt entObj = new EntitlementObjExt();
      entObj.setEntitlement(entitlement);
      cntSQL.cmdHome.deleteByCriteria(entObj);
      // The flush sends the delete before the inserts; Hibernate otherwise runs pending inserts
      // before pending deletes, so a new row could meet an old one still in the table.
      cntSQL.cmdHome.getSession().flush();

      // insert new association
      for (EntitlementObjExtBean entObjExtBean2 : listEntObjExtBean) {
         EntitlementObjExt entObjExt = (EntitlementObjExt) converter.AB2HB(entObjExtBean2);
         entObjExt.setEntitlement(entitlement);
         cntSQL.cmdHome.saveORupdate(entObjExt);

      }
   }

   /**
    * Returns the first number from the hierarchy check for a proposed link, or -1 when the check
    * returns null. addEntitlementChild treats 0 as allowed.
    */
   public int checkEntitlementHierarchy(Long childId, Long parentId) throws BackendException {
      if (childId == null || parentId == null) {
         throw new DBMSException(310);
      }
      logger.debug("START " + "");
      PMQueries pmQueries = new PMQueries(logger);
      pmQueries.setDAO(this);

      // PMQueries.checkHierarchy takes the parent first, the opposite order to this method's
      // parameters.
      java.util.ArrayList<Long> result = pmQueries.checkHierarchy(parentId, childId);

      logger.debug("STOP " + "");
      if (result != null)
         return result.get(0).intValue();
      return -1;
   }

   /**
    * Publishes an entitlement: negative types are refused with 345. Otherwise the flat hierarchy
    * is realigned with the creating user and published is set to 1. It returns the first value
    * from the realignment, or -1 when that is null.
    */
   public int publishEntitlement(EntitlementBean entitlementBean, String creationUser) throws BackendException {
      if (entitlementBean == null) {
         throw new DBMSException(310);
      }
      logger.debug("START " + "");
      Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);
      entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement, true);
      if (entitlement.getType().intValue() < 0) {
         logger.error("Cannot publish entitlement with fulfill null or false (int_type =" + entitlement.getType() + ")");
         throw new DBMSException(345);
      }

      PMQueries pmQueries = new PMQueries(logger);
      pmQueries.setDAO(this);
      java.util.ArrayList<Long> result = pmQueries.entitlementFlatHierAlign(entitlement.getId(), creationUser);
      // published is set after the realignment call, on the entity returned by checkID.
      entitlement.setPublished(1);

      logger.debug("STOP " + "");

      if (result != null)
         return result.get(0).intValue();
      return -1;

   }

   /**
    * Unpublishes a stored entitlement and deletes every JobUnit that references it; an unknown
    * entitlement is ignored.
    */
   public void unPublishEntitlement(EntitlementBean entitlementBean) throws BackendException {
      if (entitlementBean == null) {
         throw new DBMSException(310);
      }

      logger.debug("START " + "");

      Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);
      entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement, false);
      // Controllo esistenza
      if (entitlement.getKey() == null) {
         return;
      }
      entitlement.setPublished(0);
      // remove the job units assigned to this entitlement
      String sqlH = "delete from com.jaldefen.profilemanager.backend.hbean.JobUnit where entitlement = :entitlement ";

      // The HQL bulk delete runs straight against the table and does not go through the entities
      // loaded in the session.
      Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
      q.setEntity("entitlement", entitlement);
      q.executeUpdate();

      logger.debug("STOP " + "");
   }

   /**
    * When role policy is enabled for the realm, computes the risks of an IT role with the given
    * profiles, can refuse risky sets, and stores the counts per level in the role's
    * incompatibility row. When the policy is off, nothing is done.
    */
   public void refreshRPDState(List<Entitlement> listProfile, Entitlement itRole, boolean checkIllegal) throws BackendException {
      String dbUser = cntSQL.dbUser;
      // The setting is read with the core application's database user in the same realm as this
      // DAO's user.
      String realmName = Global.getRealmName(getApplicationName(), cntSQL.dbUser);
      String dbUserTmp = Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE.getName(), realmName);
      boolean isRolePolicyEnabled = RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", dbUserTmp);
      if (isRolePolicyEnabled) {
         logger.debug("START " + " checkIncomp " + itRole.getId() + "," + checkIllegal);

         CheckRiskDAO rpdDao = new CheckRiskDAO(logger);
         rpdDao.setDAO(this);
         RiskInfo iI = rpdDao.checkEntitlement(itRole, listProfile, null, null, false);
         // With checkIllegal set, any risk throws 751 before anything is stored.
         if ((iI.getRiskNumber() > 0) && (checkIllegal)) {
            throw new BackendException(751);
         }
         EntitlementIncompKey itRInPK = new EntitlementIncompKey(new Long(itRole.getId()), new Long(RealmSetting.getRpdEnv(dbUser).getId()));
         EntitlementIncomp irRoleIncomp = new EntitlementIncomp(itRInPK);
         irRoleIncomp = (EntitlementIncomp) cntSQL.cmdHome.checkID(irRoleIncomp, false);

         int incoLev[] = iI.getRiskLevel();
         // A null profile list first resets all three counts and compTime to 0.
         if (listProfile == null) {
            irRoleIncomp.setLow(0);
            irRoleIncomp.setMedium(0);
            irRoleIncomp.setHigh(0);
            irRoleIncomp.setCompTime(0l);
         }

         // Index 0 is low, 1 medium and 2 high. A level of 0 leaves the stored count unchanged; a
         // level above 0 overwrites it and sets compTime to 1000. For example {0,2,1} sets medium
         // 2 and high 1.
         if (incoLev[0] > 0) {
            irRoleIncomp.setLow(incoLev[0]);
            irRoleIncomp.setCompTime(1000l);
         }
         if (incoLev[1] > 0) {
            irRoleIncomp.setMedium(incoLev[1]);
            irRoleIncomp.setCompTime(1000l);
         }
         if (incoLev[2] > 0) {
            irRoleIncomp.setHigh(incoLev[2]);
            irRoleIncomp.setCompTime(1000l);
         }
         cntSQL.cmdHome.saveORupdate(irRoleIncomp);
      }
   }

   /**
    * Finds users by one entitlement inside an organizational unit: the unit is copied into a
    * GroupBean and hierarchy id 1 is used.
    */
   @Deprecated
   public BeanList<UserBean> findUserByProfile(UserBean userBean, OrgUnitBean ouBean, EntitlementBean entitlementBean, boolean hier, Paging paging, String code_scope) throws BackendException {

      BeanList<EntitlementBean> blEntitlementBean = new BeanList<EntitlementBean>();
      blEntitlementBean.add(entitlementBean);
      GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
      HierarchyBean hierarchyBean = new HierarchyBean(Long.valueOf(1l));
      return findUserByProfile(userBean, groupBean, hierarchyBean, blEntitlementBean, hier, paging, code_scope);
   }

   /**
    * Wraps the single entitlement in a list and uses the list search.
    */
   public BeanList<UserBean> findUserByProfile(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, EntitlementBean entitlementBean, boolean hier, Paging paging, String code_scope) throws BackendException {

      BeanList<EntitlementBean> blEntitlementBean = new BeanList<EntitlementBean>();
      blEntitlementBean.add(entitlementBean);
      return findUserByProfile(userBean, groupBean, hierarchyBean, blEntitlementBean, hier, paging, code_scope);

   }

   /**
    * Organizational-unit variant of the list search, also using hierarchy id 1.
    */
   @Deprecated
   public BeanList<UserBean> findUserByProfile(UserBean userBean, OrgUnitBean ouBean, BeanList<EntitlementBean> blEntitlementBean, boolean hier, Paging paging, String code_scope) throws BackendException {

      GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
      HierarchyBean hierarchyBean = new HierarchyBean(Long.valueOf(1l));
      return findUserByProfile(userBean, groupBean, hierarchyBean, blEntitlementBean, hier, paging, code_scope);
   }

   /**
    * Passes delegated as null, so the represented field does not filter the result.
    */
   @Deprecated
   public BeanList<UserBean> findUserByProfile(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, BeanList<EntitlementBean> blEntitlementBean, boolean hier, Paging paging, String code_scope) throws BackendException {
      return findUserByProfile(userBean, groupBean, hierarchyBean, blEntitlementBean, hier, null, paging, code_scope);
   }

   /**
    * Returns the people who hold, through an employment, an entitlement linked in the flat
    * hierarchy to one of the given permissions, filtered by user fields, group and hierarchy, and
    * optionally by delegation. Several permissions are passed through the TmpProfile scratch
    * table, which is emptied before it is filled and again after the query.
    */
   public BeanList<UserBean> findUserByProfile(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, BeanList<EntitlementBean> blEntitlementBean, boolean hier, Boolean delegated, Paging paging, String code_scope) throws BackendException {
      logger.debug("START " + "");
      // A null or empty entitlement list is rejected with error 310; the hierarchy must also be
      // given.
      if (blEntitlementBean == null || blEntitlementBean.size() == 0)
         throw new DBMSException(310);
      DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
      Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
      hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

      if (userBean == null) {
         userBean = new UserBean();
      }
      Person person = (Person) converter.AB2HB(userBean);
      GenericFilterBuilder.buildUserBean(userBean, person);

      Group group = (Group) converter.AB2HB(groupBean);
      // The group filter is rebuilt by groupTotalCheck from the hierarchy, the scope code and the
      // hier flag.
      group = groupTotalCheck(group, hierarchy, code_scope, hier);

      Entitlement entTmp = new Entitlement();
      // A single entitlement is looked up as a PERMISSION whatever type its bean carries.
      if (blEntitlementBean.size() == 1) {
         entTmp = (Entitlement) converter.AB2HB(blEntitlementBean.get(0));
         entTmp.setType(EntitlementType.PERMISSION.getCode());
         entTmp = (Entitlement) cntSQL.cmdHome.checkID(entTmp, true);
      }
      else {
         // With several entitlements each one is looked up as a permission and its id saved into
         // TmpProfile; the join marker below makes the query use those rows.
         TmpProfile tmpProfile = new TmpProfile();
         cntSQL.cmdHome.deleteByCriteria(tmpProfile);
         for (EntitlementBean entitlementBean : blEntitlementBean) {
            Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);
            entitlement.setType(EntitlementType.PERMISSION.getCode());
            entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement, true);
            tmpProfile = new TmpProfile(new Long(entitlement.getId()));
            cntSQL.cmdHome.getSession().save(tmpProfile);
         }
         entTmp.setTmpProfile(new TmpProfile());
      }

      // The employment's entitlement must match a flat-hierarchy row whose child is the
      // permission, or one of the listed permissions.
      EntitlementFlatHier efh = new EntitlementFlatHier();
      efh.setChild(entTmp);

      Entitlement e = new Entitlement();
      e.addCriteria("entitlementParentFlatHier", efh, 4);

      GroupPerson gp = new GroupPerson();
      gp.setGroup(group);
      gp.setHierarchy(hierarchy);
      person.addCriteria("groupPersons", gp, 4);

      Employment emp = new Employment();
      emp.setPerson(person);
      // true and false add different criteria on represented; null adds none.
      if (delegated != null) {
         if (delegated)
            emp.addCriteria("represented", null, 5);
         else
            emp.addCriteria("represented", null, 6);
      }
      emp.setEntitlement(e);
      // Rows come back as persons and are converted straight into user beans.
      emp.setObjReturn("person");

      java.util.List<?> list = cntSQL.cmdHome.findByCriteria(emp, paging);
      BeanList bl = converter.list2BeanList(list);
      cntSQL.cmdHome.deleteByCriteria(new TmpProfile());
      logger.debug("STOP " + "");
      return bl;
   }

   /**
    * Signs off an entitlement by increasing its stored revision. It requires a history record of a
    * change for the bean's id at the bean's revision, and throws 762 otherwise.
    */
   public void signOffEntitlement(EntitlementBean entitlementBean) throws BackendException {
      if (entitlementBean == null) {
         throw new DBMSException(310);
      }
      HistoryDAO hDao = new HistoryDAO(logger);
      hDao.setDAO(this);
      HistoryBean historyBean = new HistoryBean();
      historyBean.setEntId(entitlementBean.getId());
      historyBean.setEntType(EntityType.ENTITLEMENT.getValue());
      historyBean.setRevision(entitlementBean.getRevision());
      BeanList<HistoryBean> bl = hDao.findModified(historyBean, null);

      if (bl.size() < 1) {
         throw new DBMSException(762);
      }

      logger.debug("START " + "");
      Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);
      entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement, true);
      // The revision is increased on the stored entity, not taken from the bean.
      entitlement.setRevision(entitlement.getRevision() + 1);
   }

   public BeanList<JobRoleFamilyBean> findFamily(JobRoleFamilyBean eFamily, Paging paging) throws BackendException {
      return super.findAB(eFamily, paging);
   }

   public void deleteFamily(JobRoleFamilyBean bean) throws BackendException {
      JobRoleFamilyBean roleFamilyBean = bean;
      super.deleteAB(roleFamilyBean);
   }

   /**
    * Inserts an entitlement family after checking that no family has the same name; a duplicate
    * throws 720.
    */
   public JobRoleFamilyBean insertFamily(JobRoleFamilyBean jobRoleFamilyBean) throws Exception {
      logger.debug("START " + "");
      EntitlementFamily jobRoleFamily = (EntitlementFamily) converter.AB2HB(jobRoleFamilyBean);

      EntitlementFamily jobRoleFamily2 = new EntitlementFamily();
      jobRoleFamily2.setName(jobRoleFamily.getName());
      jobRoleFamily2 = (EntitlementFamily) cntSQL.cmdHome.checkID(jobRoleFamily2, false);
      if (jobRoleFamily2.getKey() != null) {
         logger.debug("STOP " + "");
         logger.error("ERROR " + " : Element already exists");
         throw new DBMSException(720);
      }

      jobRoleFamily = (EntitlementFamily) insertHB(jobRoleFamily);
      jobRoleFamilyBean = (JobRoleFamilyBean) converter.HB2AB(jobRoleFamily);
      logger.debug("STOP " + "");
      return jobRoleFamilyBean;
   }

   /**
    * Updates a family, refusing a name already used by a family with a different key.
    */
   public void updateFamily(JobRoleFamilyBean jobRoleFamilyBean) throws Exception {

      logger.debug("START " + "");

      EntitlementFamily jobRoleFamily = (EntitlementFamily) converter.AB2HB(jobRoleFamilyBean);
      // check Key Duplication
      EntitlementFamily jobRoleFamily2 = new EntitlementFamily();
      jobRoleFamily2.setName(jobRoleFamily.getName());
      jobRoleFamily2 = (EntitlementFamily) cntSQL.cmdHome.checkID(jobRoleFamily2, false);
      if (jobRoleFamily2.getKey() != null && jobRoleFamily.getKey() != null && !jobRoleFamily2.getKey().equals(jobRoleFamily.getKey())) {
         logger.debug("STOP " + "");
         logger.error("ERROR " + " : Element already exists");
         throw new DBMSException(720);
      }
      updateHB(jobRoleFamily);
      logger.debug("STOP " + "");
   }

   /**
    * Lists permissions under a parent in the flat hierarchy that have service attributes and match
    * the filter; a null filter matches any permission.
    */
   public BeanList<EntitlementBean> findPermissionWithRights(EntitlementBean permissionBean, EntitlementBean parentBean, Paging p) throws BackendException {

      Entitlement entitlementFilter = getFilter(permissionBean);

      Entitlement parent = getFilter(parentBean);
      parent = (Entitlement) cntSQL.cmdHome.checkID(parent, true);
      if (entitlementFilter == null) {
         entitlementFilter = new Entitlement();
      }
      entitlementFilter.addCriteria("serviceAttributes", null, 8);
      EntitlementFlatHier efh = new EntitlementFlatHier();
      efh.setParent(parent);
      efh.setChildType(EntitlementType.PERMISSION.getCode());
      efh.setChild(entitlementFilter);
      efh.setObjReturn("child");
      List<?> list = cntSQL.cmdHome.findByCriteria(efh, p);
      BeanList<EntitlementBean> result = translateEntity(list);
      logger.debug("STOP " + "");
      return result;
   }

   /**
    * Tells whether a parent has rights within the paging window. For type 0 it looks for service
    * attributes whose profile is the parent itself; for other types it looks for permissions under
    * it in the flat hierarchy that have service attributes.
    */
   public boolean checkRights(Entitlement parent, Paging p) throws BackendException {
      Bean obj = null;
      if (parent.getType().longValue() == 0) {
         ServiceAttribute sA = new ServiceAttribute();
         sA.setProfile(parent);
         obj = sA;
      }
      else {
         Entitlement entitlementFilter = new Entitlement();
         entitlementFilter.addCriteria("serviceAttributes", null, 8);
         EntitlementFlatHier efh = new EntitlementFlatHier();
         efh.setParent(parent);
         efh.setChildType(EntitlementType.PERMISSION.getCode());
         efh.setChild(entitlementFilter);
         efh.setObjReturn("id");
         obj = efh;
      }
      List<?> list = cntSQL.cmdHome.findByCriteria(obj, p);
      // The Paging is removed, so the result is true only when at least one real row came back.
      list.remove(0);
      return !list.isEmpty();
   }

   /**
    * Collects the distinct password configurations of the targets of the applications reached
    * through the flat hierarchy from the given entitlements. When a user is given, it also sets,
    * for each configuration, how many accounts the user has in it.
    */
   public BeanList<PwdCfgBean> findConfigurationsByRoles(UserBean userBean, BeanList<EntitlementBean> entitlementList) throws BackendException {
      Person person = null;
      if (entitlementList == null)
         throw new DBMSException(310);
      Map<String, Long> cardinalityMap = null;
      if (userBean != null) {
         person = (Person) converter.AB2HB(userBean);
         person = (Person) cntSQL.cmdHome.checkID(person, true);
         cardinalityMap = new HashMap<String, Long>();
         // count the person's accounts per password configuration
         java.util.Set<Pwdmanagement> acc = person.getPwdmanagements();
         // Counts the user's accounts by configuration name. For example accounts on A, A and B
         // give A=2 and B=1, and a returned configuration C gets 0. Configurations that share a
         // name share a count.
         for (Pwdmanagement userAcc : acc) {
            if (cardinalityMap.get(userAcc.getPwdcfg().getName()) == null)
               cardinalityMap.put(userAcc.getPwdcfg().getName(), 1l);
            else {
               Long l = cardinalityMap.get(userAcc.getPwdcfg().getName());
               l++;
               cardinalityMap.put(userAcc.getPwdcfg().getName(), l);

            }
         }
      }
      // create the list of new Configurations
      List<Pwdcfg> pwdCfgList = new ArrayList<Pwdcfg>();
      for (EntitlementBean currentEntitlement : entitlementList) {
         Entitlement ent = (Entitlement) converter.AB2HB(currentEntitlement);
         ent = (Entitlement) cntSQL.cmdHome.checkID(ent, true);
         EntitlementFlatHier efh = new EntitlementFlatHier();
         efh.setParent(ent);
         efh.addCriteria("childApplication", null, 5);
         efh.setObjReturn("childApplication");
         List<Application> listApp = cntSQL.cmdHome.findByCriteria(efh);
         for (Application application : listApp) {
            // contains relies on Pwdcfg equality, so a configuration reached through several
            // applications is added once.
            if (!pwdCfgList.contains(application.getTarget().getPwdcfg())) {
               pwdCfgList.add(application.getTarget().getPwdcfg());
            }
         }
      }
      BeanList<PwdCfgBean> toReturn = translateEntity(pwdCfgList);
      if ((person != null) && (cardinalityMap != null) && (toReturn != null)) {
         for (PwdCfgBean current : toReturn) {
            current.setUserAccountCardinality(cardinalityMap.get(current.getName()) != null ? cardinalityMap.get(current.getName()) : 0l);
         }

      }

      return toReturn;
   }

   /**
    * Collects the distinct password-management accounts linked to the employments that match the
    * entitlement, the person, the group's hierarchy and, when set, the bean's employment id.
    */
   public BeanList<AccountBean> findAccountsByAssignment(EntitlementBean entitlement, UserBean userBean, GroupBean groupBean) throws BackendException {
      List<Pwdmanagement> pwdMList = new ArrayList<Pwdmanagement>();
      Entitlement ent = (Entitlement) converter.AB2HB(entitlement);
      Person person = (Person) converter.AB2HB(userBean);
      Group group = (Group) converter.AB2HB(groupBean);
      ent = (Entitlement) cntSQL.cmdHome.checkID(ent, true);
      person = (Person) cntSQL.cmdHome.checkID(person, true);
      group = (Group) cntSQL.cmdHome.checkID(group, true);
      Employment emp = new Employment();
      if (entitlement.getEmploymentId() != null) {
         emp.setId(entitlement.getEmploymentId());
      }
      emp.setEntitlement(ent);
      emp.setPerson(person);
      // The group is resolved, but only its hierarchy is used to filter the employments.
      emp.setHierarchy(group.getHierarchy());
      List<Employment> empList = cntSQL.cmdHome.findByCriteria(emp);
      for (Employment employment : empList) {
         Set<EmploymentPwdmanagement> empPwdmList = employment.getEmploymentPwdmanagements();
         if (empPwdmList != null) {
            for (EmploymentPwdmanagement empPwdM : empPwdmList) {
               if (!pwdMList.contains(empPwdM.getPwdmanagement()))
                  pwdMList.add(empPwdM.getPwdmanagement());
            }
         }
      }
      return translateEntity(pwdMList);
   }

   /**
    * Returns the first person holding a matching employment for the entitlement, or null when none
    * is found. The user bean is used as a filter as given, without being resolved first.
    */
   public UserBean findUserByEmployment(EntitlementBean entitlement, UserBean userBean) throws BackendException {
      Entitlement ent = (Entitlement) converter.AB2HB(entitlement);
      Person person = (Person) converter.AB2HB(userBean);
      ent = (Entitlement) cntSQL.cmdHome.checkID(ent, true);
      Employment emp = new Employment();
      if (entitlement.getEmploymentId() != null) {
         emp.setId(entitlement.getEmploymentId());
      }
      emp.setEntitlement(ent);
      emp.setPerson(person);
      emp.setObjReturn("person");
      List<Person> pList = cntSQL.cmdHome.findByCriteria(emp);
      UserBean toReturn = null;
      if (pList != null && !pList.isEmpty()) {
         toReturn = (UserBean) converter.HB2AB(pList.get(0));
      }
      return toReturn;
   }

}
