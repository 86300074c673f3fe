/*
 * Links organizational units to resources through ResAuthorization records. It looks up the
 * resources, resource families and resource types authorized for a unit, and grants or revokes
 * resources for one unit or for the unit ids read from TmpJoin. It can also enqueue a Job with
 * JobProperty rows so an add or remove runs later. The lookup and direct update methods convert
 * beans with converter.AB2HB, resolve the unit with cntSQL.cmdHome.checkID and call isOUVisible
 * with code_scope, directly or through findResourceSW, before any query. Queries run through
 * cntSQL.cmdHome, either as criteria objects or as HQL strings with one positional parameter that
 * is rebound for each resource.
 */
package com.jaldefen.profilemanager.backend.dao.orgunit;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.hbean.Job;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.ResAuthorization;
import com.jaldefen.profilemanager.backend.hbean.Resourc;
import com.jaldefen.profilemanager.backend.hbean.ResourceFamily;
import com.jaldefen.profilemanager.backend.hbean.ResourceType;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.ResourceFamilyBean;
import com.jaldefen.profilemanager.common.bean.ResourceTypeBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;

/**
 * Relies on the inherited fields cntSQL, converter and logExt for database access, bean conversion
 * and log naming.
 */
public class OrgUnitResourceDAO extends OrgUnitDAO {

  public OrgUnitResourceDAO() {
    // Leaves the inherited log extension null, so the Log.getLog calls in this class receive null
    // as the extension.
    logExt = null;
  }

  public OrgUnitResourceDAO(String logExt) {
    super(logExt);
  }

  /**
   * Returns the unit's authorized resources as ResourceBeans, with the paging produced by
   * findResourceSW attached to the BeanList.
   */
  public BeanList findResource(ResourceBean resourcBean, OrgUnitBean ouBean, String code_scope, Paging pNew) throws BackendException {
    String dbUser = cntSQL.getRealmDB();

    Log.getLog(dbUser, logExt).debug("START ");
    OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
    Resourc res = (Resourc) converter.AB2HB(resourcBean);

    Boolean isEreditable = null;
    // With a null resourcBean the inheritable filter stays null and is passed on as such.
    if (resourcBean != null)
      isEreditable = resourcBean.getIsinheritable();

    List<?> listResAuth = findResourceSW(res, ou, isEreditable, code_scope, pNew);

    BeanList bL = new BeanList();
    // first element is the paging info, the rest are the authorizations
    pNew = (Paging) listResAuth.get(0);
    bL.setPaging(pNew);
    // Starts at 1 because index 0 holds the Paging object, not an authorization.
    for (int i = 1; i < listResAuth.size(); i++) {
      ResAuthorization resAuth = (ResAuthorization) listResAuth.get(i);
      ResourceBean rB = (ResourceBean) converter.HB2AB(resAuth.getResourc());
      // The flag is copied from the authorization, not the resource, so each bean reports how that
      // resource is granted to this unit.
      rB.setIsinheritable(resAuth.getIsinheritable());
      bL.add(rB);
    }

    Log.getLog(dbUser, logExt).debug("STOP ");
    return bL;
  }

  /**
   * Returns the list from findByCriteria unchanged; findResource relies on its first element being
   * the Paging.
   */
  public List<?> findResourceSW(Resourc res, OrganizationalUnit ou, Boolean ereditabili, String code_scope, Paging pNew) throws PMSecurityException {
    String dbUser = cntSQL.getRealmDB();
    // OU esiste
    try {
      // A failed lookup is logged and turned into PMSecurityException(703), so callers never see
      // the underlying exception.
      ou = (OrganizationalUnit) this.cntSQL.cmdHome.checkID(ou, true);
    } catch (Exception ex) {
      Log.getLog(dbUser).error("ERROR ", ex);
      throw new PMSecurityException(703);
    }
    // Visibility is checked with the resolved id as a string, after checkID has replaced the
    // converted object.
    this.isOUVisible(ou.getId() + "", code_scope);

    //Personalizzo la select
    ResAuthorization resAuth = new ResAuthorization();
    resAuth.setOrganizationalUnit(ou);
    // Sets the employment property to null with code 6, kept in step with the other criteria built
    // from this unit in this class.
    resAuth.addCriteria("employment", null, 6);
    resAuth.setResourc(res);
    resAuth.setIsinheritable(ereditabili);

    List<?> listResAuth = cntSQL.cmdHome.findByCriteria(resAuth, pNew);
    return listResAuth;
  }

  /**
   * Walks the criteria from ResourceType through its resourcs and their resAuthorizations down to
   * the unit, returning the resource families that match.
   */
  public BeanList findResourceFamily(ResourceFamilyBean resFamilyBean, OrgUnitBean ouBean, String code_scope, Paging pNew) throws BackendException {
    String dbUser = cntSQL.getRealmDB();

    Log.getLog(dbUser, logExt).debug("START ");
    OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
    // OU esiste
    try {
      ou = (OrganizationalUnit) this.cntSQL.cmdHome.checkID(ou, true);
    } catch (Exception ex) {
      Log.getLog(dbUser).error("ERROR ", ex);
      throw new PMSecurityException(703);
    }
    this.isOUVisible(ou.getId() + "", code_scope);

    //Personalizzo la select
    ResAuthorization resAuth = new ResAuthorization();
    resAuth.setOrganizationalUnit(ou);
    resAuth.addCriteria("employment", null, 6);

    Resourc res = new Resourc();
    // Nests the authorization criteria inside the resource, so only resources authorized for the
    // unit qualify.
    res.addCriteria("resAuthorizations", resAuth, 4);

    ResourceType rT = new ResourceType();
    rT.addCriteria("resourcs", res, 4);

    ResourceFamily rF = (ResourceFamily) converter.AB2HB(resFamilyBean);
    rT.setResourceFamily(rF);
    // Makes the query return the resourceFamily property of each matching type instead of the type
    // itself.
    rT.setObjReturn("resourceFamily");
    List<?> list = cntSQL.cmdHome.findByCriteria(rT);
    BeanList bl = ConverterImplWrapper.List2BeanList(list);
    return bl;
  }

  /**
   * Same chain as findResourceFamily with one level fewer: resources authorized for the unit,
   * returning their resourceType.
   */
  public BeanList findResourceType(ResourceTypeBean resTypeBean, OrgUnitBean ouBean, String code_scope) throws BackendException {
    String dbUser = cntSQL.getRealmDB();

    Log.getLog(dbUser, logExt).debug("START ");
    OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
    // OU esiste
    try {
      ou = (OrganizationalUnit) this.cntSQL.cmdHome.checkID(ou, true);
    } catch (Exception ex) {
      Log.getLog(dbUser).error("ERROR ", ex);
      throw new PMSecurityException(703);
    }
    this.isOUVisible(ou.getId() + "", code_scope);

    //Personalizzo la select
    ResAuthorization resAuth = new ResAuthorization();
    resAuth.setOrganizationalUnit(ou);
    resAuth.addCriteria("employment", null, 6);

    ResourceType rT = (ResourceType) converter.AB2HB(resTypeBean);

    Resourc res = new Resourc();
    res.addCriteria("resAuthorizations", resAuth, 4);
    res.setResourceType(rT);
    res.setObjReturn("resourceType");
    List<?> list = cntSQL.cmdHome.findByCriteria(res);
    BeanList bl = ConverterImplWrapper.List2BeanList(list);
    return bl;
  }

  /**
   * Grants every resource in blResource to the unit, or with hier to a set of units, adding a
   * ResAuthorization only where the unit lacks one for that resource.
   */
  public void addResource(OrgUnitBean ouBean, BeanList blResource, boolean hier, boolean employ, String code_scope) throws Exception {
    if (ouBean == null)
      throw new PMSecurityException(310);
    // An empty or null list returns before the unit is checked, so no visibility error can occur
    // for it.
    if (blResource == null || blResource.isEmpty())
      return;

    OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);

    try {
      ou = (OrganizationalUnit) this.cntSQL.cmdHome.checkID(ou, true);
    } catch (Exception e1) {
      throw new PMSecurityException(0);
    }

    this.isOUVisible(ou.getId() + "", code_scope);
    String sqlH = null;

    if (hier == false) {
      // Returns the unit's own id only if it has no authorization for the bound resource yet.
      sqlH = "select ou.id " + "from OrganizationalUnit ou " + "where ou.id = " + ou.getId() + " and " + "not exists (" + "select 1 " + "from ResAuthorization resAuth " + "where resAuth.organizationalUnit = ou.id and "
          + "resAuth.resourc = ?)";
    } else {
      // With hier and id 1 the query has no unit filter and covers every OrganizationalUnit row.
      if (ou.getId().longValue() == 1L)
        sqlH = "select ou.id " + "from OrganizationalUnit ou " + "where not exists (" + "select 1 " + "from ResAuthorization resAuth " + "where resAuth.organizationalUnit = ou.id and "
            + "resAuth.resourc = ?)";
      else {
        // createTmpOU is called with the unit id before the query reads ids from TmpJoin, so it
        // must come first.
        createTmpOU(ou.getId() + "");

        sqlH = "select tj.id " + "from TmpJoin tj " + "where not exists (" + "select 1 " + "from ResAuthorization resAuth " + "where resAuth.organizationalUnit = tj.id and " + "resAuth.resourc = ?)";
      }
    }

    // The query is built once and reused, with parameter 0 rebound for each resource.
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);

    for (Object objTmp : blResource) {
      ResourceBean resBean = (ResourceBean) objTmp;

      Resourc res = (Resourc) converter.AB2HB(resBean);
      try {
        res = (Resourc) cntSQL.cmdHome.checkID(res, false);
      } catch (Exception e) {
        throw new PMSecurityException(0);
      }
      // Resources whose key is null after checkID are skipped without an error.
      if (res.getKey() == null)
        continue;
      q.setLong(0, res.getId().longValue());

      // For example, with resource 42 and units 10 and 11, where 11 already holds 42, the query
      // yields only 10 and one authorization is saved.
      Iterator<Long> iter = q.iterate();
      while (iter.hasNext()) {
        // Only the id is set on the unit object, which is enough to link the new authorization.
        OrganizationalUnit ouTmp = new OrganizationalUnit();
        ouTmp.setId(iter.next());

        ResAuthorization resAuth = new ResAuthorization();
        resAuth.setOrganizationalUnit(ouTmp);
        resAuth.setResourc(res);
        // The employ argument becomes the authorization's inheritable flag.
        resAuth.setIsinheritable(employ);
        cntSQL.cmdHome.saveORupdate(resAuth);
      }
    }
  }

  /**
   * Deletes in two passes: first authorizations tied to the unit or units, then authorizations
   * tied to employments of persons in them.
   */
  public void removeResource(OrgUnitBean ouBean, BeanList blResource, boolean hier, String code_scope) throws BackendException {

    if (ouBean == null)
      throw new PMSecurityException(310);
    if (blResource == null || blResource.isEmpty())
      return;

    OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
    try {
      ou = (OrganizationalUnit) this.cntSQL.cmdHome.checkID(ou, true);
    } catch (Exception e) {
      throw new PMSecurityException(611);
    }
    this.isOUVisible(ou.getId() + "", code_scope);
    Resourc rBean;

    // All resources are resolved before any delete, so a failing checkID throws
    // PMSecurityException(0) with nothing removed yet.
    ArrayList<Resourc> hBResources = new ArrayList<Resourc>();
    Iterator it = blResource.iterator();
    while (it.hasNext()) {
      AbstractBean res = (AbstractBean) it.next();
      rBean = (Resourc) converter.AB2HB(res);
      try {
        rBean = (Resourc) cntSQL.cmdHome.checkID(rBean, true);
      } catch (Exception e) {
        throw new PMSecurityException(0);
      }
      hBResources.add(rBean);
    }
    /*
    1) Prendere tutti i riferimenti Authorization a partire dal figlio associati alle risorse della OU voluta
    2) Prendere tutti i riferimenti Authorization dalla risorsa voluta associati a impiegati della OU voluta
     */
    String sqlH = null;

    if (hier == false)
      sqlH = "select new ResAuthorization(resAuth.id, resAuth.resourc, resAuth.organizationalUnit) " + "from ResAuthorization resAuth " + "where resAuth.resourc = ? and resAuth.organizationalUnit = "
          + ou.getId();
    else {
      // With hier and id 1 the first pass matches every authorization for the resource, whatever
      // its unit.
      if (ou.getId().longValue() == 1L)
        sqlH = "select new ResAuthorization(resAuth.id, resAuth.resourc, resAuth.organizationalUnit) " + "from ResAuthorization resAuth " + "where resAuth.resourc = ?";
      else {
        createTmpOU(ou.getId() + "");
        sqlH = "select new ResAuthorization(resAuth.id, resAuth.resourc, resAuth.organizationalUnit) " + "from ResAuthorization resAuth, TmpJoin tj " + "where resAuth.organizationalUnit = tj.id and "
            + "resAuth.resourc = ?";
      }
    }
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);

    for (Resourc res : hBResources) {
      q.setLong(0, res.getId().longValue());
      // Each row is built by the select new constructor with its id, resource and unit, and then
      // deleted.
      Iterator<ResAuthorization> iter = q.iterate();
      while (iter.hasNext()) {
        ResAuthorization resAuth = iter.next();
        cntSQL.cmdHome.delete(resAuth);
      }
    }

    if (hier == false)
      sqlH = "select new ResAuthorization(resAuth.id, resAuth.resourc, resAuth.employment) " + "from ResAuthorization resAuth, Employment e, Person p " + "where resAuth.employment = e.id and "
          + "e.person = p.id and " + "p.organizationalUnit = " + ou.getId() + " and " + "resAuth.resourc = ?";
    else {
      // With hier and id 1 the second pass is skipped, since sqlH stays null.
      if (ou.getId().longValue() == 1L)
        sqlH = null;
      else {
        if (ou.getId().longValue() != 1L)
          sqlH = "select new ResAuthorization(resAuth.id, resAuth.resourc, resAuth.employment) " + "from ResAuthorization resAuth, Employment e, Person p, TmpJoin tj " + "where resAuth.employment = e.id and "
              + "e.person = p.id and " + "p.organizationalUnit = tj.id and " + "resAuth.resourc = ?";
      }
    }

    if (sqlH != null) {
      q = cntSQL.cmdHome.getSession().createQuery(sqlH);

      for (Resourc res : hBResources) {
        q.setLong(0, res.getId().longValue());
        Iterator<ResAuthorization> iter = q.iterate();
        while (iter.hasNext()) {
          ResAuthorization resAuth = iter.next();
          cntSQL.cmdHome.delete(resAuth);
        }
      }
    }

  }

  /**
   * Enqueues a Job for a later add or remove instead of changing authorizations now; operationType
   * 4 adds, 5 removes, any other value returns before anything is written.
   */
  public void useSchedulerForResource(BeanList blResource, OrgUnitBean ouBean, boolean employ, int operationType, String code_operation) throws Exception {

    String dbUser = cntSQL.getRealmDB();

    Log.getLog(dbUser, logExt).debug("START ");
    long t1 = System.currentTimeMillis();

    Job job = new Job();
    job.setApplication("PM");

    switch (operationType) {
    case 4:
      job.setName("ADD_RESOURCE_TO_OU");
      job.setOperation(new Long(4L));
      break;
    case 5:
      job.setName("REMOVE_RESOURCE_FROM_OU");
      job.setOperation(new Long(5L));
      break;
    default:
      return;
    }

    // The job starts with state and run state both 0 and an enqueue time truncated to whole
    // seconds.
    job.setState(0L);
    job.setRunState(0L);
    job.setCodOperation(code_operation);
    job.setEnqueueTime(setTime());

    // The saved job returned here is the one every JobProperty points to.
    job = (Job) cntSQL.cmdHome.saveORupdate(job);

    // Inserico le properties
    JobProperty jobProperty = new JobProperty();

    jobProperty.setJob(job);
    jobProperty.setName("OU");

    OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);

    ou = (OrganizationalUnit) this.cntSQL.cmdHome.checkID(ou, true);

    // The OU property stores the bean's id, with a description such as "Sales [S01]" built from
    // its name and code.
    jobProperty.setValue(ouBean.getId() + "");
    jobProperty.setDescription(ouBean.getName() + " [" + ouBean.getCode() + "]");
    cntSQL.cmdHome.saveORupdate(jobProperty);

    // Writes one RESOURCE property per resource, in list order.
    for (Object objTmp : blResource) {
      ResourceBean resourceBean = (ResourceBean) objTmp;
      Resourc res = (Resourc) converter.AB2HB(resourceBean);
      jobProperty = new JobProperty();
      jobProperty.setJob(job);
      jobProperty.setName("RESOURCE");

      res = (Resourc) cntSQL.cmdHome.checkID(res, true);
      jobProperty.setValue(res.getId() + "");
      // Description is family/type/name, for example "F1/T1/R1", read through the resolved
      // resource.
      jobProperty.setDescription(res.getResourceType().getResourceFamily().getName() + "/" + res.getResourceType().getName() + "/" + res.getName());
      cntSQL.cmdHome.saveORupdate(jobProperty);

    }
    jobProperty = new JobProperty();
    jobProperty.setJob(job);
    jobProperty.setName("EMPLOY");
    // The EMPLOY property stores "1" when employ is true and "0" otherwise, in both value and
    // description.
    String strValue = "0";
    if (employ)
      strValue = "1";
    jobProperty.setValue(strValue);
    jobProperty.setDescription(strValue);
    cntSQL.cmdHome.saveORupdate(jobProperty);

    Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
  }

  /**
   * Formats the current time to seconds and parses it back, so milliseconds are dropped:
   * 12:00:05.789 becomes 12:00:05.000; a ParseException yields null.
   */
  private Date setTime() {
    long l = System.currentTimeMillis();
    Date date = new Date(l);
    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    String dateStr = formatter.format(date);
    try {
      return formatter.parse(dateStr);
    } catch (ParseException e) {
      return null;
    }
  }

}
