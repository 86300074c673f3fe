/*
 * Provides data access for applications and the records linked to them: properties, profiles,
 * functionality types, IT roles, job roles, organizational units and users. Most methods follow
 * one path: convert the incoming common beans to Hibernate beans with converter.AB2HB, confirm
 * required parents through cntSQL.cmdHome.checkID, wire the beans into a query-by-example object
 * whose setObjReturn names the related entity to return, run findByCriteria with the Paging, and
 * convert the rows back with List2BeanList or HB2AB. The raw findByCriteria list carries a Paging
 * as its first element, which several methods strip before walking the rows. Failures surface as
 * PMSecurityException codes: 310 for a missing required bean, 611 for a failed existence check and
 * 701 for a failed query or write. ITRoleDAO and JobRoleDAO are reused by handing them this
 * instance through setSQLH.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.ApplicationProperty;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.FunctionalityType;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.ItRoleJobRole;
import com.jaldefen.profilemanager.backend.hbean.ItRoleProfile;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.JobRoleStat;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.backend.utility.BuildOUHier;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitCBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.review.backend.utility.FilterUtil;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.JobRoleIncomp;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;

/**
 * cntSQL, converter and logExt are not declared here and come from SQLH; logExt is the second
 * argument of every Log.getLog call, so it selects the log this DAO writes to.
 */
public class ApplicationDAO extends SQLH {
  public ApplicationDAO() {
    super();
    // With no extension given, logExt is set to null explicitly, so Log.getLog receives null as
    // its extension.
    this.logExt = null;
  }

  public ApplicationDAO(String logExt) {
    super(logExt);
  }

  /**
   * Searches applications by example; when the property filter converts to a non-null
   * ApplicationProperty, the search runs on properties and returns the owning application instead.
   */
  public BeanList<ApplicationBean> find(ApplicationBean appBean, PropertyBean propertyBean, Paging pag) throws BackendException {

    String dbUser = cntSQL.getRealmDB();

    Log.getLog(dbUser, logExt).debug("START ");

    // A null conversion result means no application filter was given, so an empty Application is
    // used as a match-all example.
    Application a = (Application) converter.AB2HB(appBean);
    if (a == null)
      a =new Application();

    BackendBean beanFind = a;
    ApplicationProperty appProperty;
    // With a property filter the query target switches to ApplicationProperty linked to the
    // application example, and setObjReturn("application") makes the query return applications
    // rather than properties.
    appProperty = (ApplicationProperty) converter.AB2HB(propertyBean, new ApplicationProperty());
    if (appProperty != null) {
      appProperty.setApplication(a);
      appProperty.setObjReturn("application");
      beanFind = appProperty;
    }
    BeanList result = null;
    List<?> list;
    try {
      list = cntSQL.cmdHome.findByCriteria(beanFind, pag);
    } catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
      throw new PMSecurityException(701);
    }
    result = ConverterImplWrapper.List2BeanList(list);

    Log.getLog(dbUser, logExt).debug("STOP ");
    return result;

  } // find

  /**
   * Persists a new application whose target gets a password configuration, defaulting to the one
   * with id 1 when none is given or the given one cannot be found; returns the saved bean.
   */
  public ApplicationBean insertApplication(ApplicationBean aBean) throws Exception {

    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    Application a = (Application) converter.AB2HB(aBean);

    Pwdcfg pwdCfg = new Pwdcfg();
    pwdCfg.setId(1L);
    // a.getTarget() is dereferenced without a check, so the bean must carry a target.
    if (a.getTarget().getPwdcfg() != null) {
      try {
        pwdCfg = (Pwdcfg) cntSQL.cmdHome.checkID(a.getTarget().getPwdcfg(), true);
      } catch (Exception e) {
        // resta la configurazione di default (id 1)
      }
    }
    // The resolved configuration is set before insertHB so the stored target always references an
    // existing Pwdcfg or the default id 1.
    a.getTarget().setPwdcfg(pwdCfg);
    a = (Application) insertHB(a);
    aBean = (ApplicationBean) converter.HB2AB(a);

    Log.getLog(dbUser, logExt).debug("STOP ");
    return aBean;
  } // insertApplication

  /**
   * Converts the bean and writes it through updateHB with no prior existence check in this method.
   */
  public void updateApplication(ApplicationBean aBean) throws Exception {
    String dbUser = cntSQL.getRealmDB();

    Log.getLog(dbUser, logExt).debug("START ");

    Application a = (Application) converter.AB2HB(aBean);

    updateHB(a);

    Log.getLog(dbUser, logExt).debug("STOP ");
  } // updateApplication

  public void deleteApplication(ApplicationBean aBean) throws Exception {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    Application a = (Application) converter.AB2HB(aBean);

    // The application is first resolved through checkID with true, so deleteHB works on the
    // instance returned by the lookup rather than on the bare converted bean.
    a = (Application) cntSQL.cmdHome.checkID(a, true);
    deleteHB(a);

    Log.getLog(dbUser, logExt).debug("STOP ");
  } // deleteApplication

  /**
   * Searches profiles by example; a null filter becomes an empty ProfileBean so the search matches
   * all profiles.
   */
  public BeanList findProfile(ProfileBean profileBean, Paging pag) throws Exception {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    if (profileBean == null)
      profileBean = new ProfileBean();
    Profile profile = (Profile) converter.AB2HB(profileBean);
    BeanList result = null;
    List<?> list;
    try {
      list = cntSQL.cmdHome.findByCriteria(profile, pag);
    } catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
      throw new PMSecurityException(701);
    }
    result = ConverterImplWrapper.List2BeanList(list);
    Log.getLog(dbUser, logExt).debug("STOP ");
    return result;
  }

  /**
   * Returns the functionality types used by profiles of the given application: the query runs on
   * Profile and setObjReturn("functionalityType") projects each match to its type.
   */
  public BeanList findFunctionalityType(FunctionalityTypeBean functionalityTypeBean, ApplicationBean applicationBean, Paging pag) throws Exception {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    if (applicationBean == null)
      throw new PMSecurityException(310);

    if (functionalityTypeBean == null)
      functionalityTypeBean = new FunctionalityTypeBean();

    Application appl = (Application) converter.AB2HB(applicationBean);
    // The application must exist; checkID with true lets the lookup failure propagate unchanged
    // rather than being mapped to a code.
    appl = (Application) cntSQL.cmdHome.checkID(appl, true);
    FunctionalityType fType = (FunctionalityType) converter.AB2HB(functionalityTypeBean);
    Profile p = new Profile();
    p.setApplication(appl);
    p.setFunctionalityType(fType);
    p.setObjReturn("functionalityType");
    List<?> list = cntSQL.cmdHome.findByCriteria(p, pag);
    BeanList bl = ConverterImplWrapper.List2BeanList(list);
    Log.getLog(dbUser, logExt).debug("STOP ");
    return bl;
  }

  /**
   * Lists the properties of an existing application, filtered by the non-null fields of
   * propertyBean as copied by propBean2appProp.
   */
  public BeanList findProperty(PropertyBean propertyBean, ApplicationBean applicationBean, Paging pag) throws Exception {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    if (applicationBean == null)
      throw new PMSecurityException(310);

    Application app = (Application) converter.AB2HB(applicationBean);
    app = (Application) cntSQL.cmdHome.checkID(app, true);

    if (propertyBean == null)
      propertyBean = new PropertyBean();

    List<?> list;
    BeanList result = null;
    ApplicationProperty appProperty = propBean2appProp(propertyBean);
    appProperty.setApplication(app);
    try {
      list = cntSQL.cmdHome.findByCriteria(appProperty, pag);

    } catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
      throw new PMSecurityException(701);
    }
    result = ConverterImplWrapper.List2BeanList(list);
    Log.getLog(dbUser, logExt).debug("STOP ");
    return result;
  }

  /**
   * Adds properties by name to an application; a null or empty list returns before any database
   * access.
   */
  public void addProperties(BeanList blProp, ApplicationBean appBean) throws BackendException {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    if (appBean == null)
      throw new PMSecurityException(310);

    if (blProp == null || blProp.isEmpty())
      return;

    Application app = (Application) converter.AB2HB(appBean);

    try {
      app = (Application) cntSQL.cmdHome.checkID(app, true);
    } catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
      throw new PMSecurityException(611);
    }

    try {
      for (int i = 0; i < blProp.size(); i++) {
        PropertyBean pB = (PropertyBean) blProp.get(i);
        ApplicationProperty appProperty = new ApplicationProperty();
        appProperty.setApplication(app);
        appProperty.setName(pB.getName());
        // checkID with false returns a result whose id is below 1 when no property with this name
        // exists for the application, so only those are saved.
        appProperty = (ApplicationProperty) cntSQL.cmdHome.checkID(appProperty, false);
        appProperty.setValue(pB.getValue());
        // Properties already stored under the same name get their value set on the looked-up
        // object, but saveORupdate is called only for new ones; for example, a list with names A
        // (stored) and B (new) saves only B.
        if (appProperty.getId() < 1L) {
          cntSQL.cmdHome.saveORupdate(appProperty);
        }
      }
    } catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
      throw new PMSecurityException(701);
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
  }

  /**
   * Updates properties by id: each bean is rebuilt with propBean2appProp, must pass checkID with
   * true, then is reattached to the application and saved.
   */
  public void modifyProperties(BeanList blProp, ApplicationBean appBean) throws BackendException {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    if (appBean == null)
      throw new PMSecurityException(310);

    Application app = (Application) converter.AB2HB(appBean);

    // The application is converted before the emptiness check but is never looked up, so a null or
    // empty list returns without any query.
    if (blProp == null || blProp.isEmpty()) {
      return;
    }

    try {
      for (int i = 0; i < blProp.size(); i++) {
        ApplicationProperty appProp = propBean2appProp((PropertyBean) blProp.get(i));
        try {
          cntSQL.cmdHome.checkID(appProp, true);
        } catch (Exception e) {
          Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
          throw new PMSecurityException(611);
        }
        appProp.setApplication(app);
        cntSQL.cmdHome.saveORupdate(appProp);
      }
    } catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
      throw new PMSecurityException(701);
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
  }

  /**
   * Deletes each listed property by the fields propBean2appProp copies, with the application
   * attached; no existence check is done before deleteHB.
   */
  public void deleteProperties(BeanList blProp, ApplicationBean appBean) throws BackendException {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    if (appBean == null)
      throw new PMSecurityException(310);

    Application app = (Application) converter.AB2HB(appBean);

    if (blProp == null || blProp.size() == 0) {
      return;
    }
    try {
      for (int i = 0; i < blProp.size(); i++) {
        ApplicationProperty appProp = propBean2appProp((PropertyBean) blProp.get(i));
        appProp.setApplication(app);
        deleteHB(appProp);
      }
    } catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
      throw new PMSecurityException(701);
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
  }

  // Tutti i job role dell'applicazione con le incompatibilita` del job role
  public BeanList findJobRole(JobRoleBean jobRoleBean, ApplicationBean applicationBean, Paging pag) throws Exception {
    // The raw list still starts with the Paging; List2BeanList is given it as is, and remove(0)
    // then shifts the entities so list index i matches bean index i.
    List<?> list = findJobRoleSW(jobRoleBean, applicationBean, pag);
    BeanList bl = ConverterImplWrapper.List2BeanList(list);
    list.remove(0); // tolgo paging
    JobRoleIncomp jRi;
    for (int i = 0; i < bl.size(); i++) {
      jRi = new JobRoleIncomp();
      jRi.setJobRole((JobRole) list.get(i));
      // Incompatibility counts are read for the realm's RPD environment; checkID with false
      // returns the record used to fill high, medium and low for each job role bean.
      jRi.setEnvironment(RealmSetting.getRpdEnv(cntSQL.getRealmDB()));
      jRi = (JobRoleIncomp) cntSQL.cmdHome.checkID(jRi, false);
      JobRoleBean tmp = (JobRoleBean) bl.get(i);
      tmp.setIncompHigh(jRi.getHigh());
      tmp.setIncompMedium(jRi.getMedium());
      tmp.setIncompLow(jRi.getLow());
    }
    return bl;
  }

  /**
   * Returns the raw result, Paging first, of job roles linked through ItRoleJobRole to IT roles
   * that contain a profile of the given application.
   */
  public List<?> findJobRoleSW(JobRoleBean jobRoleBean, ApplicationBean applicationBean, Paging pag) throws Exception {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    if (applicationBean == null)
      throw new PMSecurityException(310);

    Application appl = (Application) converter.AB2HB(applicationBean);
    appl = (Application) cntSQL.cmdHome.checkID(appl, true);
    JobRole jr = (JobRole) converter.AB2HB(jobRoleBean);

    Profile p = new Profile();
    p.setApplication(appl);
    ItRole itr = new ItRole();
    // The profile example is attached to ItRole as a criterion on its profiles collection rather
    // than as a direct property, so matching IT roles need at least one profile of the
    // application.
    itr.addCriteria("profiles", p, 4);
    ItRoleJobRole itjr = new ItRoleJobRole();
    itjr.setItRole(itr);
    itjr.setJobRole(jr);
    itjr.setObjReturn("jobRole");
    List<?> list = cntSQL.cmdHome.findByCriteria(itjr, pag);
    return list;
  }

  // Job role dell'applicazione, ordinati per una property di JobRole o di JobRoleStat
  public BeanList<JobRoleBean> findJobRole(JobRoleBean jobRoleBean, ApplicationBean applicationBean, String strCampoOrder, int OrdinamentoTipo,
      Paging pag) throws Exception {
    // Lists the application's job roles, ordered by a field of JobRole or of JobRoleStat depending
    // on which one owns strCampoOrder.
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    if (applicationBean == null)
      throw new PMSecurityException(310);

    Application appl = (Application) converter.AB2HB(applicationBean);
    appl = (Application) cntSQL.cmdHome.checkID(appl, true);
    // The application id is concatenated into the SQL below, so it must be the value returned by
    // checkID, not one taken from the caller's bean.
    Long applId = appl.getId();

//  costruisco oggetto temporaneo per join
    {
      // Fills the tmp_join table with the distinct job role ids of IT roles of this application;
      // the TmpJoin set on jobRole later restricts the criteria query to these rows, so this
      // insert must run first and on the same session connection.
      String sqlH = "insert into " + cntSQL.getRealmDB() + ".tmp_join " + "select distinct job_role " + "from " + cntSQL.getRealmDB()
          + ".itrole_jobrole itRoleJR, " + cntSQL.getRealmDB() + ".it_role         itRole, " + cntSQL.getRealmDB() + ".application   a "
          + "where itRoleJR.It_Role = itRole.id " + "and itRole.application=" + applId;

      PreparedStatement ps = cntSQL.cmdHome.getSession().connection().prepareStatement(sqlH);
      ps.execute();
      ps.close();
    }

    if (jobRoleBean == null)
      jobRoleBean = new JobRoleBean();

    JobRole jobRole = (JobRole) converter.AB2HB(jobRoleBean);
    try {
      // getAttribute is used as a probe: if JobRole has a field named strCampoOrder the order goes
      // on JobRole, otherwise the exception sends control to the JobRoleStat branch.
      jobRole.getAttribute(strCampoOrder);

      // ordinamento property di JobRole --> va fatto mettendo l'ordinamento in JobRole
      switch (OrdinamentoTipo) {
        case 0:
          jobRole.addOrder(strCampoOrder, 0);
          break;
        case 1:
          jobRole.addOrder(strCampoOrder, 1);
          break;
      }

    } catch (Exception ex) {
      // ordinamento property di jobRoleStats
      JobRoleStat jobRoleStats = new JobRoleStat();
      // The order is placed on a JobRoleStat example joined through the jobRoleStats criterion, so
      // the sort applies to a statistics field; as above, values other than 0 and 1 add no order.
      switch (OrdinamentoTipo) {
        case 0:
          jobRoleStats.addOrder(strCampoOrder, 0);
          break;
        case 1:
          jobRoleStats.addOrder(strCampoOrder, 1);
          break;
      }
      jobRole.addCriteria("jobRoleStats", jobRoleStats, 4);
    }

    jobRole.setTmpJoin(new TmpJoin());

    List<?> list;
    BeanList result = null;
    try {
      list = cntSQL.cmdHome.findByCriteria(jobRole, pag);
    } catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
      throw new PMSecurityException(701);
    }
    result = ConverterImplWrapper.List2BeanList(list);
    Log.getLog(dbUser, logExt).debug("STOP ");
    return result;
  }

  /**
   * Returns the IT roles linked to an existing profile through ItRoleProfile, filtered by the IT
   * role example.
   */
  public BeanList findItRolebyProfile(ITRoleBean itRoleBean, ProfileBean profileBean, Paging pag) throws Exception {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    if (profileBean == null)
      throw new PMSecurityException(310);

    if (itRoleBean == null)
      itRoleBean = new ITRoleBean();

    Profile prof = (Profile) converter.AB2HB(profileBean);
    prof = (Profile) cntSQL.cmdHome.checkID(prof, true);
    ItRole itRole = (ItRole) converter.AB2HB(itRoleBean);
    ItRoleProfile itRoleProfile = new ItRoleProfile();
    itRoleProfile.setProfile(prof);
    itRoleProfile.setItRole(itRole);
    itRoleProfile.setObjReturn("itRole");

    List<?> list;
    BeanList result = null;
    try {
      list = cntSQL.cmdHome.findByCriteria(itRoleProfile, pag);
    } catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
      throw new PMSecurityException(701);
    }
    result = ConverterImplWrapper.List2BeanList(list);
    Log.getLog(dbUser, logExt).debug("STOP ");
    return result;
  }

  /**
   * Saves each profile after checking its application and functionality type, and optionally
   * creates a matching IT role per profile that is then linked to it; an empty list returns
   * immediately.
   */
  public void addProfile(BeanList blProfile, boolean buildItRole) throws Exception {
    if (blProfile.size() == 0)
      return;
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    ProfileBean profBean = (ProfileBean) blProfile.get(0);
    Profile p = (Profile) converter.AB2HB(profBean);
    BeanList blITRole = new BeanList();

    for (int i = 0; i < blProfile.size(); i++) {
      profBean = (ProfileBean) blProfile.get(i);
      p = (Profile) converter.AB2HB(profBean);
      Application a = p.getApplication();

      // controllo se applicazione esiste
      a = (Application) cntSQL.cmdHome.checkID(a, true);
      p.setApplication(a);

      FunctionalityType fT = p.getFunctionalityType();
      fT = (FunctionalityType) cntSQL.cmdHome.checkID(fT, true);
      p.setFunctionalityType(fT);

      // New profiles always start in state 0, whatever the bean held.
      p.setState(0L); // stato di partenza
      // The auth string must have exactly 10 characters; null or any other length is replaced by
      // ten ones, for example an 8-character value becomes "1111111111".
      if (p.getAuth() == null || p.getAuth().length() != 10) {
        p.setAuth("1111111111");
      }
      p = cntSQL.cmdHome.saveORupdate(p);
      if (buildItRole) {
        // aggiungo itrole con lo stesso nome del profilo
        ITRoleBean itRoleBean = new ITRoleBean();
        itRoleBean.setName(p.getName());
        itRoleBean.setDescription(p.getDescription());
        itRoleBean.setApplication_id(a.getId());
        itRoleBean.setApplication_name(a.getName());
        // controllo se l'itRole esiste gia` all'interno dell' applicazione
        ItRole itRole = new ItRole();
        itRole.setName(itRoleBean.getName());
        itRole.setApplication(a);
        itRole = (ItRole) cntSQL.cmdHome.checkID(itRole, false);
        // On a name clash the profile id is appended, so profile ADMIN saved with id 42 yields IT
        // role ADMIN_42.
        if (itRole.getId() > 0) {
          // itrole gia` presente pe applicazione
          itRoleBean.setName(itRoleBean.getName() + "_" + p.getId());
        }
        blITRole.add(itRoleBean);
      }
    }

    if (!blITRole.isEmpty()) {
      // la lista degli itRole da creare non e` vuota
      ITRoleDAO dao = new ITRoleDAO();
      dao.setSQLH(this);
      // blITRole gets exactly one entry per profile when buildItRole is true, so index i here
      // pairs each new IT role with the profile bean at the same index in blProfile.
      for (int i = 0; i < blITRole.size(); i++) {
        ITRoleBean itRoleB = (ITRoleBean) blITRole.get(i);
        itRoleB = dao.insertITRole(itRoleB);
        BeanList blTmpProfile = new BeanList();
        blTmpProfile.add(blProfile.get(i));
        // The original profile bean is passed to ITRoleDAO.addProfile with false as the last
        // argument.
        dao.addProfile(blTmpProfile, itRoleB, false);
      }
    }

    Log.getLog(dbUser, logExt).debug("STOP ");

  }

  /**
   * Updates each profile after confirming that it, its application and its functionality type
   * exist; every update resets the state to 0 and normalizes auth as addProfile does.
   */
  public void modifyProfile(BeanList blAB) throws Exception {
    if (blAB.size() == 0) {
      return;
    }
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    ProfileBean profBean = (ProfileBean) blAB.get(0);
    Profile p = (Profile) converter.AB2HB(profBean);
    ArrayList<Application> arrayAppl = new ArrayList<Application>();
    for (int i = 0; i < blAB.size(); i++) {
      profBean = (ProfileBean) blAB.get(i);
      p = (Profile) converter.AB2HB(profBean);
      cntSQL.cmdHome.checkID(p, true);

      Application a = p.getApplication();
      // arrayAppl holds the applications already looked up in this call, so repeated applications
      // skip checkID, as far as Application's contains check matches them.
      if (!arrayAppl.contains(a)) {
        // controllo se applicazione esiste
        a = (Application) cntSQL.cmdHome.checkID(a, true);
        arrayAppl.add(a);
      }
      p.setApplication(a);

      FunctionalityType fT = p.getFunctionalityType();
      // A missing functionality type is logged and reported as code 611 rather than propagating
      // the raw exception.
      try {
        fT = (FunctionalityType) cntSQL.cmdHome.checkID(fT, true);
      } catch (Exception e) {
        Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
        throw new PMSecurityException(611);
      }

      p.setFunctionalityType(fT);

      p.setState(0l);
      if (p.getAuth() == null || p.getAuth().length() != 10)
        p.setAuth("1111111111");
      updateHB(p);
    }

    Log.getLog(dbUser, logExt).debug("STOP ");
  }

  /**
   * Deletes profiles together with their PersonService rows; entries that are not ProfileBean are
   * skipped.
   */
  public void deleteProfile(BeanList bl) throws BackendException {

    // One HQL bulk delete is prepared once and rebound per profile, removing the PersonService
    // rows that reference it before the profile itself is deleted.
    String sqlH = "delete from PersonService ps " + "where ps.profile = :profile";
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    for (int i = 0; i < bl.size(); i++) {
      if (bl.get(i) instanceof ProfileBean) {
        ProfileBean pBean = (ProfileBean) bl.get(i);
        Profile p = (Profile) converter.AB2HB(pBean);
        try {
          // checkID with false is used so a profile that is not found yields a null key and is
          // skipped; only an exception from the lookup becomes code 0.
          p = (Profile) cntSQL.cmdHome.checkID(p, false);
        } catch (Exception e) {
          throw new PMSecurityException(0);
        }
        if (p.getKey() != null) {
          q.setEntity("profile", p);
          q.executeUpdate();
          cntSQL.cmdHome.delete(p);
        }
      } // if
    }
  }

  /**
   * Returns the job roles linked through ItRoleJobRole to IT roles that contain the given profile,
   * which must exist.
   */
  public BeanList<JobRoleBean> findJobRoleByProfile(JobRoleBean jrBean, ProfileBean profileBean, Paging pag) throws Exception {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    if (profileBean == null)
      throw new PMSecurityException(310);

    if (jrBean == null)
      jrBean = new JobRoleBean();

    Profile profile = (Profile) converter.AB2HB(profileBean);
    profile = (Profile) cntSQL.cmdHome.checkID(profile, true);
    JobRole jobRole = (JobRole) converter.AB2HB(jrBean);
    ItRole itRole = new ItRole();
    itRole.addCriteria("profiles", profile, 4);

    ItRoleJobRole itRoleJobRole = new ItRoleJobRole();
    itRoleJobRole.setItRole(itRole);
    itRoleJobRole.setJobRole(jobRole);
    itRoleJobRole.setObjReturn("jobRole");

    List<?> list;
    BeanList result = null;
    try {
      list = cntSQL.cmdHome.findByCriteria(itRoleJobRole, pag);
    } catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
      throw new PMSecurityException(701);
    }
    result = ConverterImplWrapper.List2BeanList(list);
    Log.getLog(dbUser, logExt).debug("STOP ");
    return (BeanList<JobRoleBean>) result;
  }

  /**
   * Lists active (state 0) job roles belonging to IT roles of the application and assigned to an
   * organizational unit, either the unit alone or its hierarchy when hier is true.
   */
  public BeanList findJobRolesByOrgUnit(JobRoleBean jobRoleBean, OrgUnitBean ouBean, ApplicationBean appBean, boolean hier, Paging pag,
      String code_scope) throws Exception {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    if (appBean == null)
      throw new PMSecurityException(310);

    if (jobRoleBean == null)
      jobRoleBean = new JobRoleBean();

    // The default-option filter is read before conversion; when it is set, every returned job role
    // is tagged with this value instead of being looked up.
    Boolean defaultJR = jobRoleBean.getDefaultOption();

    Application application = (Application) converter.AB2HB(appBean);
    application = (Application) cntSQL.cmdHome.checkID(application, true);

    OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
    ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
    // ouTotalCheck prepares the unit for the scope and hierarchy; with hier the search uses the
    // unit's TmpJoin, otherwise it matches the unit directly.
    ou = ouTotalCheck(ou, code_scope, hier);
    ItRole itRole = new ItRole();
    itRole.setApplication(application);
    JobRole jobRole = (JobRole) converter.AB2HB(jobRoleBean);
    jobRole.setState(0l);
    jobRole.addCriteria("itRoles", itRole, 4);
    JobUnit jUnit = new JobUnit();
    if (ou != null && hier) {
      jUnit.setTmpJoin(ou.getTmpJoin());
    } else {
      jUnit.setOrganizationalUnit(ou);
    }
    jUnit.setJobRole(jobRole);
    jUnit.setObjReturn("jobRole");

    List<?> list;
    try {
      list = cntSQL.cmdHome.findByCriteria(jUnit, pag);
    } catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
      throw new PMSecurityException(701);
    }

    BeanList bl = new BeanList();
    // The first element of the raw list is the Paging, so the loop starts at 1 and the Paging is
    // moved onto the result.
    bl.setPaging((Paging) list.get(0));

    for (int i = 1; i < list.size(); i++) {
      jobRole = (JobRole) list.get(i);
      JobRoleBean jrB = (JobRoleBean) converter.HB2AB(jobRole);
      if (defaultJR == null) {
        jUnit = new JobUnit();
        jUnit.setJobRole(jobRole);
        jUnit.setOrganizationalUnit(ou);
        // This lookup uses the unit itself, not the hierarchy; with hier, a job role not attached
        // directly to that unit is reported as not default.
        jUnit = (JobUnit) cntSQL.cmdHome.checkID(jUnit, !hier);
        // A job unit whose defaultOption equals 1 marks the job role as default; any other value,
        // or null, gives false.
        jrB.setDefaultOption(Long.valueOf(1).equals(jUnit.getDefaultOption()));
      } else {
        jrB.setDefaultOption(defaultJR);
      }
      bl.add(jrB);
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
    return bl;
  }

  /**
   * Lists the people employed in job roles that belong to IT roles of the application within the
   * given organizational unit, each with incompatibility and remediation data.
   */
  public BeanList findUserByOrgUnit(UserBean userBean, OrgUnitBean ouBean, ApplicationBean appBean, boolean hier, Paging pag, String code_scope)
      throws Exception {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    if (appBean == null) {
      throw new PMSecurityException(310);
    }
    if (userBean == null) {
      userBean = new UserBean();
    }
    Person person = (Person) converter.AB2HB(userBean);

    Application application = (Application) converter.AB2HB(appBean);
    application = (Application) cntSQL.cmdHome.checkID(application, true);
    OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
    ou = ouTotalCheck(ou, code_scope, hier);

    ItRole itRole = new ItRole();
    itRole.setApplication(application);
    JobRole jobRole = new JobRole();
    jobRole.addCriteria("itRoles", itRole, 4);

    person.setOrganizationalUnit(ou);

    Employment emp = new Employment();
    emp.setPerson(person);
    emp.setJobRole(jobRole);

    emp.setObjReturn("person");
    List<?> list;
    try {
      list = cntSQL.cmdHome.findByCriteria(emp, pag);
    } catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
      throw new PMSecurityException(701);
    }
    // The Paging is removed from the front of the list and reattached to the result, so the loop
    // below sees only Person rows.
    pag = (Paging) list.get(0); // tolgo paging
    list.remove(0);
    Environment environment = RealmSetting.getRpdEnv(dbUser);

    BeanList<UserBean> bl = new BeanList<UserBean>();

    for (Person person1 : (List<Person>) list) {
      PersonIncomp pi = new PersonIncomp();
      pi.setPerson(person1);
      pi.setEnvironment(environment);

      pi = (PersonIncomp) cntSQL.cmdHome.checkID(pi, false);

      person1 = pi.getPerson();
      UserBean pB = (UserBean) converter.HB2AB(person1);
      // Incompatibility counts become flags: any count above 0 is true, so counts 0, 3, 0 give
      // false, true, false.
      pB.setIncompHigh(pi.getHigh() > 0);
      pB.setIncompMedium(pi.getMedium() > 0);
      pB.setIncompLow(pi.getLow() > 0);

      pB.setOverRemediated(pi.getOverRemediated());
      pB.setRemediated(pi.getRemediated());
      pB.setUnderRemediated(pi.getUnderRemediated());
      bl.add(pB);
    }
    bl.setPaging(pag);

    Log.getLog(dbUser, logExt).debug("STOP ");
    return bl;
  }

  /**
   * Resolves the functionality type and delegates to JobRoleDAO.findJobRole with a profile filter
   * built from the type's id, name and description; a null job role filter becomes an empty one.
   */
  public BeanList findJobRoleByFunctType(JobRoleBean jrBean, FunctionalityTypeBean ftBean, Paging pag) throws Exception {
    String dbUser = cntSQL.getRealmDB();
    if (ftBean == null)
      throw new PMSecurityException(310);

    if (jrBean == null)
      jrBean = new JobRoleBean();

    FunctionalityType fT = (FunctionalityType) converter.AB2HB(ftBean);

    try {
      // A missing functionality type is logged and reported as code 611.
      fT = (FunctionalityType) cntSQL.cmdHome.checkID(fT, true);
    } catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
      throw new PMSecurityException(611);
    }

    // uso il metodo esistente di JobRoleDAO
    JobRoleDAO dao = new JobRoleDAO();
    dao.setSQLH(this);
    ProfileBean profileBean = new ProfileBean();
    profileBean.setFunctionalitytype_id(fT.getId());
    profileBean.setFunctionalitytype_name(fT.getName());
    profileBean.setFunctionalitytype_description(fT.getDescription());
    BeanList<JobRoleBean> list = dao.findJobRole(jrBean, null, profileBean, pag);
    return list;
  }

  /**
   * Saves or updates the IT role from the bean and returns the stored state converted back to a
   * bean; any save failure is reported as code 701.
   */
  public ITRoleBean addITRole(ITRoleBean itRBean) throws BackendException {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    if (itRBean == null)
      throw new PMSecurityException(310);

    ItRole itRole = (ItRole) converter.AB2HB(itRBean);
    try {
      itRole = cntSQL.cmdHome.saveORupdate(itRole);
    } catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
      throw new PMSecurityException(701);
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
    return (ITRoleBean) converter.HB2AB(itRole);
  }

  /**
   * Lists the IT roles of an existing application, filtered by the IT role example; a null filter
   * matches all of them.
   */
  public BeanList findITRole(ITRoleBean itRoleBean, ApplicationBean applicationBean, Paging pag) throws Exception {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    if (applicationBean == null) {
      throw new PMSecurityException(310);
    }

    if (itRoleBean == null) {
      itRoleBean = new ITRoleBean();
    }

    Application appl = (Application) converter.AB2HB(applicationBean);
    appl = (Application) cntSQL.cmdHome.checkID(appl, true);
    ItRole itRole = (ItRole) converter.AB2HB(itRoleBean);
    itRole.setApplication(appl);
    List<?> list;
    try {
      list = cntSQL.cmdHome.findByCriteria(itRole, pag);
    } catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
      throw new PMSecurityException(701);
    }
    BeanList result = ConverterImplWrapper.List2BeanList(list);
    Log.getLog(dbUser, logExt).debug("STOP ");
    return result;
  }

  /**
   * Builds an ApplicationProperty from only the non-null fields of the bean, so unset fields stay
   * unset in the example and do not constrain a search.
   */
  private ApplicationProperty propBean2appProp(PropertyBean propBean) {
    ApplicationProperty applicationProperty = new ApplicationProperty();

    // devo costruire ApplicationProperty
    if (propBean.getId() != null)
      applicationProperty.setId(propBean.getId());

    if (propBean.getName() != null)
      applicationProperty.setName(propBean.getName());

    if (propBean.getValue() != null)
      applicationProperty.setValue(propBean.getValue());

    if (propBean.getState() != null)
      applicationProperty.setState(Long.valueOf(propBean.getState()));
    return applicationProperty;
  }

  /**
   * Returns the organizational units from findOuPri as a flat bean list.
   */
  public BeanList<OrgUnitBean> findOU(JobRoleBean jobRoleBean, OrgUnitBean orgUnitF, OrgUnitBean ouStartBean, ApplicationBean applicationBean,
      Paging pag) throws Exception {

    List<?> list = findOuPri(jobRoleBean, orgUnitF, ouStartBean, applicationBean, pag);
    BeanList result = converter.list2BeanList(list);
    Log.getLog(cntSQL.getRealmDB(), logExt).debug("STOP ");

    return result;
  }

  public OrgUnitCBean findOuWithHier(JobRoleBean jobRoleBean, OrgUnitBean orgUnitF, OrgUnitBean ouStartBean, ApplicationBean applicationBean,
      Paging pag) throws BackendException {

    List<?> list = findOuPri(jobRoleBean, orgUnitF, ouStartBean, applicationBean, pag);
    // The leading Paging is removed and given to BuildOUHier, which receives the remaining units
    // one by one and assembles the hierarchical result.
    pag = (Paging) list.remove(0);
    BuildOUHier builder = new BuildOUHier(pag, getLogger());
    for (OrganizationalUnit ou : (List<OrganizationalUnit>) list) {
      builder.addOrgUnit(ou);
    }
    Log.getLog(cntSQL.getRealmDB(), logExt).debug("STOP ");
    return builder.getResult();
  }

  /**
   * Shared query for findOU and findOuWithHier: finds organizational units that have job units
   * whose job roles belong to IT roles of the application, and returns the raw list with the
   * Paging first.
   */
  private List<?> findOuPri(JobRoleBean jobRoleBean, OrgUnitBean orgUnitF, OrgUnitBean ouStartBean, ApplicationBean applicationBean, Paging pag)
      throws BackendException {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    if (applicationBean == null) {
      throw new PMSecurityException(310);
    }

    Application application = (Application) converter.AB2HB(applicationBean);
    try {
      // A missing application is reported as code 611 without logging the cause.
      application = (Application) cntSQL.cmdHome.checkID(application, true);
    } catch (Exception ex1) {
      throw new PMSecurityException(611);
    }

    OrganizationalUnit orgUnit = (OrganizationalUnit) converter.AB2HB(orgUnitF);

    // With a start unit, ouTotalCheck is called with hierarchy enabled; when it yields a unit, the
    // filter gets a TmpJoin so the query is restricted through the join table.
    if (ouStartBean != null) {
      OrganizationalUnit ouStart = (OrganizationalUnit) converter.AB2HB(ouStartBean);
      ouStart = ApplicationDAO.this.ouTotalCheck(ouStart, "1", true);
      if (ouStart != null) {
        if (orgUnit == null) {
          orgUnit = new OrganizationalUnit();
        }
        orgUnit.setTmpJoin(new TmpJoin());
      }
    } // if di esistenza di ouStart

    if (jobRoleBean == null) {
      jobRoleBean = new JobRoleBean();
    }
    JobRole jobRole = new JobRole();
    try {
      jobRole = (JobRole) converter.AB2HB(jobRoleBean);
    } catch (BackendException e) {
      // Conversion failure of the job role filter is reported as code 311.
      throw new PMSecurityException(311);
    }
    ItRole itRole = new ItRole();
    itRole.setApplication(application);
    jobRole.addCriteria("itRoles", itRole, 4);

    JobUnit ju = new JobUnit();
    ju.setOrganizationalUnit(orgUnit);
    ju.setJobRole(jobRole);
    ju.setObjReturn("organizationalUnit");

    FilterUtil filterUtil = new FilterUtil();
    try {
      // FilterUtil adds the review information from the job role bean to the JobUnit example
      // before the query; any failure here or in the query is logged and reported as code 701.
      filterUtil.setExtInfo(jobRoleBean, cntSQL.cmdHome);
      ju = filterUtil.addReviewInfoToHB(jobRoleBean, ju, cntSQL.cmdHome);

      List<?> list = cntSQL.cmdHome.findByCriteria(ju, pag);
      return list;
    } catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
      throw new PMSecurityException(701);
    }
  }
}
