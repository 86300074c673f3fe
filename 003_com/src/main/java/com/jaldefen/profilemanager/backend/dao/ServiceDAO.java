/*
 * Provides the data-access calls behind the link between services and applications, profiles and
 * job roles, plus service attributes and the per-user service check. Each public method checks its
 * arguments for null and turns web beans into persistence beans through the inherited converter.
 * It then builds example objects, mostly ServiceAuth, and runs them through cntSQL.cmdHome.
 * Results go back to beans through ConverterImplWrapper.List2BeanList or converter.HB2AB.
 * checkService chains the escalation lookup for each role, the pending check in
 * isSomeServicePending and a PersonService lookup to build its answer. Every method logs through
 * Log.getLog, keyed by the realm database and the inherited logExt.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonService;
import com.jaldefen.profilemanager.backend.hbean.PersonServicePending;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.hbean.Service;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttribute;
import com.jaldefen.profilemanager.backend.hbean.ServiceAuth;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.ServiceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.List;

public class ServiceDAO extends SQLH {
  /**
   * costanti per definire tipi di findServicesEscalationByRole
   */
  public static final int RESEARCH_TYPE_ESCALATION  = 0;
  /**
   * Together with ESCALATION above, these values choose which link paths
   * findServicesEscalationByRole follows: ESCALATION runs all three branches and every other value
   * runs only its own. findEntityByService maps the bean classes it receives onto these same
   * values.
   */
  public static final int RESEARCH_TYPE_ROLE        = 1;
  public static final int RESEARCH_TYPE_PROFILE     = 2;
  public static final int RESEARCH_TYPE_APPLICATION = 3;

  /**
   * Leaves the inherited logExt null; logExt is passed as the second argument of every Log.getLog
   * call in this class.
   */
  public ServiceDAO() {
    this.logExt = null;
  }

  /**
   * The realm name is kept in logExt and reaches only the logging calls; the database name used in
   * those calls comes from cntSQL.getRealmDB().
   */
  public ServiceDAO(String realmName) {
    this.logExt = realmName;
  }

  /**
   * Ritorna i servizi associati ad un determinato JobRole.
   * (find_service_escalation).
   * @param jobRoleBean JobRole di cui si vuole conoscere i servizi associati
   * @return BeanList con i servizi (di escalation) seguiti dai servizi di profilo con i dati del profilo
   * @throws PMSecurityException
   */
  public BeanList findServicesEscalationByRole(ServiceBean serviceBean, JobRoleBean jobRoleBean, int RESEARCH_TYPE) throws BackendException {
    // Works on beans: it resolves the job role, delegates the search to the persistence-level
    // overload and flattens both result lists into one BeanList.
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    if (jobRoleBean == null) {
      throw new PMSecurityException(310);
    }
    JobRole jr = (JobRole)converter.AB2HB(jobRoleBean);
    try {
      // checkID is called with true on the converted role. Any exception here is logged and
      // reported as error 611, so later steps always get a role that passed this call.
      jr = (JobRole)cntSQL.cmdHome.checkID(jr, true);
    }
    catch (Exception e1) {
      Log.getLog(dbUser, logExt).error("ERROR ", e1);
      Log.getLog(dbUser, logExt).error("ERROR ", e1);
      throw new PMSecurityException(611);
    }
    if (serviceBean == null) {
      serviceBean = new ServiceBean();
    }
    // A null serviceBean is swapped for an empty one, so the converter and the query always
    // receive a Service object.
    Service service = (Service)converter.AB2HB(serviceBean);
    Object[] objResult = findServicesEscalationByRole(service, jr, RESEARCH_TYPE);
    BeanList blResult = ConverterImplWrapper.List2BeanList((List)objResult[0]);
    // A fresh Paging is attached, so the returned list carries no paging from the caller.
    blResult.setPaging(new Paging());
    List listServiceAuth = (List)objResult[1];
    // Profile-linked services are added after the plain services, one entry per ServiceAuth row. A
    // service linked to two profiles therefore appears twice, each copy carrying a different
    // profile id, name and description.
    for (int i = 0; i < listServiceAuth.size(); i++) {
      ServiceAuth sAuth = (ServiceAuth)listServiceAuth.get(i);
      Service s = sAuth.getService();
      Profile pro = sAuth.getProfile();
      ServiceBean sBean = (ServiceBean)converter.HB2AB(s);
      sBean.setProfile_id(pro.getId());
      sBean.setProfile_name(pro.getName());
      sBean.setProfile_description(pro.getDescription());
      blResult.add(sBean);
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
    return blResult;
  }

  /**
   * Ritorna i servizi associati ad un determinato JobRole.
   * (find_service_escalation).
   * @param jr JobRole di cui si vuole conoscere i servizi associati
   * @return Object[] = ritorna il servizi (di escalation) nella prima cella dell'array e i servizi con attributi nella seconda
   * @throws PMSecurityException
   */
  public Object[] findServicesEscalationByRole(Service service, JobRole jr, int RESEARCH_TYPE) throws PMSecurityException {
    // The same Service criteria object is changed as the branches run: its type becomes 0, then 1,
    // then null. The caller's Service is therefore left changed. The role branch inherits whatever
    // type is current. With ESCALATION the application branch has already set it to null; with
    // ROLE the caller's own type is used.
    Object[] objResult = null;
    if (service == null) {
      service = new Service();
    }
    // The first list gathers Service objects from every branch, without removing duplicates. The
    // second list holds whole ServiceAuth rows, so callers can read their profile.
    List listServiceAll = new ArrayList();
    List listServiceProfile = new ArrayList();
    List list;
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    try {
      if (RESEARCH_TYPE == RESEARCH_TYPE_PROFILE || RESEARCH_TYPE == RESEARCH_TYPE_ESCALATION) {
        service.setType(0L);
        ItRole itRole = new ItRole();
        // Builds a chain of nested criteria: job role, then IT roles holding it, then profiles
        // holding those. Type-0 services linked to such profiles are returned as Service objects
        // because objReturn is "service".
        itRole.addCriteria("jobRoles", jr, 4);
        Profile prof = new Profile();
        prof.addCriteria("itRoles", itRole, 4);
        ServiceAuth sAuth = new ServiceAuth();
        sAuth.setProfile(prof);
        sAuth.setService(service);
        sAuth.setObjReturn("service");
        list = cntSQL.cmdHome.findByCriteria(sAuth);
        listServiceAll.addAll(list);
        // crea lista dei servizi auth
        service.setType(1L);
        sAuth.setService(service);
        // Clearing objReturn makes the second query return the ServiceAuth rows themselves rather
        // than their services. Callers depend on this when they call getService and getProfile on
        // each element of the second list.
        sAuth.setObjReturn(null);
        list = cntSQL.cmdHome.findByCriteria(sAuth);
        listServiceProfile.addAll(list);
      }
      if (RESEARCH_TYPE == RESEARCH_TYPE_APPLICATION || RESEARCH_TYPE == RESEARCH_TYPE_ESCALATION) {
        // Clears the type left by the profile branch before querying services reached through
        // applications linked to the role's IT roles.
        service.setType(null);
        ItRole itRole = new ItRole();
        itRole.addCriteria("jobRoles", jr, 4);
        Application application = new Application();
        application.addCriteria("itRoles", itRole, 4);
        ServiceAuth sAuth = new ServiceAuth();
        sAuth.setApplication(application);
        sAuth.setService(service);
        sAuth.setObjReturn("service");
        list = cntSQL.cmdHome.findByCriteria(sAuth);
        listServiceAll.addAll(list);
      }
      if (RESEARCH_TYPE == RESEARCH_TYPE_ROLE || RESEARCH_TYPE == RESEARCH_TYPE_ESCALATION) {
        // Direct links: ServiceAuth rows that name this job role themselves.
        ServiceAuth sAuth = new ServiceAuth();
        sAuth.setService(service);
        sAuth.setJobRole(jr);
        sAuth.setObjReturn("service");
        list = cntSQL.cmdHome.findByCriteria(sAuth);
        listServiceAll.addAll(list);
      }
      // With an unrecognised RESEARCH_TYPE no branch runs, and both lists are returned empty
      // rather than null.
      objResult = new Object[] {listServiceAll, listServiceProfile};
    }
    catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR ", e);
      throw new PMSecurityException(0);
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
    return objResult;
  }

  ///////////////////////////////////////////////////////////////////////////
  // METODI PUBBLICI
  ///////////////////////////////////////////////////////////////////////////
  /**
   * Ritorna i servizi associati ad un determinato JobRole.
   * @param jobRoleBean JobRole di cui si vuole conoscere i servizi associati
   * @return BeanList la lista dei ServiceBean associati al JobRole
   * @throws PMSecurityException
   */
  public BeanList findServiceByRole(ServiceBean serviceBean, JobRoleBean jobRoleBean, Paging pNew) throws BackendException {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    if (jobRoleBean == null) {
      throw new PMSecurityException(310);
    }
    if (serviceBean == null) {
      serviceBean = new ServiceBean();
    }
    // Unlike the profile and application variants, the role is resolved with checkID before it is
    // used as a criterion. A failure is reported as 611, not 0.
    JobRole jr = (JobRole)converter.AB2HB(jobRoleBean);
    BeanList bl;
    try {
      jr = (JobRole)cntSQL.cmdHome.checkID(jr, true);
      bl = null;
    }
    catch (Exception e1) {
      Log.getLog(dbUser, logExt).error("ERROR ", e1);
      Log.getLog(dbUser, logExt).error("ERROR ", e1);
      throw new PMSecurityException(611);
    }
    try {
      ServiceAuth sAuth = new ServiceAuth();
      sAuth.setService((Service)converter.AB2HB(serviceBean));
      sAuth.setJobRole(jr);
      sAuth.setObjReturn("service");
      // pNew goes to the paged findByCriteria, and the list it returns is handed unchanged to
      // List2BeanList.
      List list = cntSQL.cmdHome.findByCriteria(sAuth, pNew);
      bl = ConverterImplWrapper.List2BeanList(list);
    }
    catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR ", e);
      throw new PMSecurityException(0);
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
    return bl;
  }

  /**
   * Ritorna i servizi associati ad un determinato Profile.
   * @return BeanList la lista dei ServiceBean associati al Profile.
   * @throws PMSecurityException
   */
  public BeanList findServiceByProfile(ServiceBean serviceBean, ProfileBean profileBean, Paging pNew) throws PMSecurityException {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    if (profileBean == null) {
      throw new PMSecurityException(310);
    }
    if (serviceBean == null) {
      serviceBean = new ServiceBean();
    }
    BeanList bl = null;
    try {
      // The profile bean is converted and used directly as the criterion, without checkID. Because
      // the conversion sits inside the try, a conversion failure also surfaces as error 0.
      Profile profile = (Profile)converter.AB2HB(profileBean);
      ServiceAuth sAuth = new ServiceAuth();
      sAuth.setService((Service)converter.AB2HB(serviceBean));
      sAuth.setProfile(profile);
      sAuth.setObjReturn("service");
      List list = cntSQL.cmdHome.findByCriteria(sAuth, pNew);
      bl = ConverterImplWrapper.List2BeanList(list);
    }
    catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR ", e);
      throw new PMSecurityException(0);
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
    return bl;
  }

  /**
   * Ritorna i servizi associati ad un determinato Application.
   * @return BeanList la lista dei ServiceBean associati all'Application.
   * @throws PMSecurityException
   */
  public BeanList findServiceByApplication(ServiceBean serviceBean, ApplicationBean applicationBean, Paging pNew) throws PMSecurityException {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    if (applicationBean == null) {
      throw new PMSecurityException(310);
    }
    if (serviceBean == null) {
      serviceBean = new ServiceBean();
    }
    BeanList bl = null;
    try {
      // Same pattern as findServiceByProfile, with an Application in the ServiceAuth instead of a
      // Profile.
      Application appl = (Application)converter.AB2HB(applicationBean);
      ServiceAuth sAuth = new ServiceAuth();
      sAuth.setService((Service)converter.AB2HB(serviceBean));
      sAuth.setApplication(appl);
      sAuth.setObjReturn("service");
      List list = cntSQL.cmdHome.findByCriteria(sAuth, pNew);
      bl = ConverterImplWrapper.List2BeanList(list);
    }
    catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR ", e);
      throw new PMSecurityException(0);
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
    return bl;
  }

  /**
   * Ritorna la lista di ApplicationBean o JobRoleBean o ProfileBean associati al ServiceBean passatogli.
   * @param serviceBean ServiceBean di cui si vuole conoscere le entita' associate
   * @return BeanList la lista dei AppBean o JobRoleBean o ProfileBean associati al ServiceBean.
   * @throws BackendException
   */
  public BeanList findEntityByService(AbstractBean entityBean, ServiceBean serviceBean, Paging p) throws BackendException {
    // 9 matches no constant, so an entity bean of any other class falls to the default branch,
    // which only logs and returns null. A null entityBean selects ESCALATION, which lists every
    // linked entity of the service whatever its kind.
    int TYPE = 9;
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    if (entityBean == null) {
      TYPE = RESEARCH_TYPE_ESCALATION;
    }
    else if (entityBean instanceof JobRoleBean) {
      TYPE = RESEARCH_TYPE_ROLE;
    }
    else if (entityBean instanceof ProfileBean) {
      TYPE = RESEARCH_TYPE_PROFILE;
    }
    else if (entityBean instanceof ApplicationBean) {
      TYPE = RESEARCH_TYPE_APPLICATION;
    }
    BeanList bl = null;
    if (serviceBean == null) {
      serviceBean = new ServiceBean();
    }
    List l;
    switch (TYPE) {
      case RESEARCH_TYPE_ESCALATION:
        // sAuth is declared inside this case, but the later cases assign it without declaring it
        // again because a switch body is one scope. Moving this declaration breaks those cases.
        ServiceAuth sAuth = new ServiceAuth();
        sAuth.setService((Service)converter.AB2HB(serviceBean));
        List authList;
        try {
          authList = cntSQL.cmdHome.findByCriteria(sAuth, p);
        }
        catch (Exception e) {
          Log.getLog(dbUser, logExt).error("ERROR ", e);
          throw new PMSecurityException(0);
        }
        // No rows gives null rather than an empty BeanList. Callers must handle null here, and
        // also in the default branch.
        if (authList == null || authList.size() == 0) {
          return null;
        }
        // The first element is the paging; the rows follow it.
        authList.remove(0);
        if (!authList.isEmpty()) {
        	// The kind of entity is decided from the first row alone, and that same getter is then
        	// read from every row. For example, if row 0 has an application, getApplication is
        	// collected from each row. If row 0 has none of the three kinds, the list stays empty.
        	ServiceAuth testServAuth =(ServiceAuth)authList.get(0);
        	List list = new ArrayList();
        	
	        	if(testServAuth.getApplication()!=null){
	        		for (int i = 0; i < authList.size(); i++) {
	            	list.add(((ServiceAuth)authList.get(i)).getApplication());
	        		}
	        	}else if(testServAuth.getJobRole()!=null){
	        		for (int i = 0; i < authList.size(); i++) {
	            	list.add(((ServiceAuth)authList.get(i)).getJobRole());
	        		}
	        	}else if(testServAuth.getProfile()!=null){
	        		for (int i = 0; i < authList.size(); i++) {
	            	list.add(((ServiceAuth)authList.get(i)).getProfile());
	        		}
	        	}
          bl = ConverterImplWrapper.List2BeanList(list);
        }
        break;
      case RESEARCH_TYPE_ROLE:
        sAuth = new ServiceAuth();
        sAuth.setService((Service)converter.AB2HB(serviceBean));
        try {
          // The search is turned around: the converted job-role bean is the query example, joined
          // through its serviceAuthorizations to a ServiceAuth filtered by the given service. The
          // result is therefore JobRole objects, not link rows.
          sAuth.addCriteria("jobRole", "", 5);
          JobRole jR = (JobRole)converter.AB2HB(entityBean);
          jR.addCriteria("serviceAuthorizations", sAuth, 4);
          l = cntSQL.cmdHome.findByCriteria(jR, p);
          bl = ConverterImplWrapper.List2BeanList(l);
        }
        catch (Exception e) {
          Log.getLog(dbUser, logExt).error("ERROR ", e);
          throw new PMSecurityException(0);
        }
        break;
      case RESEARCH_TYPE_PROFILE:
        sAuth = new ServiceAuth();
        sAuth.setService((Service)converter.AB2HB(serviceBean));
        try {
          // Mirrors the role case, returning Profile objects joined through serviceAuthorizations.
          sAuth.addCriteria("profile", "", 5);
          Profile profile = (Profile)converter.AB2HB(entityBean);
          profile.addCriteria("serviceAuthorizations", sAuth, 4);
          l = cntSQL.cmdHome.findByCriteria(profile, p);
          bl = ConverterImplWrapper.List2BeanList(l);
        }
        catch (Exception e) {
          Log.getLog(dbUser, logExt).error("ERROR ", e);
          throw new PMSecurityException(0);
        }
        break;
      case RESEARCH_TYPE_APPLICATION:
        sAuth = new ServiceAuth();
        sAuth.setService((Service)converter.AB2HB(serviceBean));
        try {
          // Mirrors the role case, returning Application objects joined through
          // serviceAuthorizations.
          sAuth.addCriteria("application", "", 5);
          Application application = (Application)converter.AB2HB(entityBean);
          application.addCriteria("serviceAuthorizations", sAuth, 4);
          l = cntSQL.cmdHome.findByCriteria(application, p);
          bl = ConverterImplWrapper.List2BeanList(l);
        }
        catch (Exception e) {
          Log.getLog(dbUser, logExt).error("ERROR ", e);
          throw new PMSecurityException(0);
        }
        break;
      default:
        Log.getLog(dbUser, logExt).debug("[ServiceDAO] - findEntityByService - TYPE sconosciuto");
        break;
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
    return bl;
  }

  /**
   * Aggiunge il ServiceBean all'AbstractBean passatogli.
   * @throws Exception
   */
  public void addServiceToEntity(ServiceBean serviceBean, AbstractBean entityBean) throws Exception {
    // A null entity is rejected with 310 even when the service is empty. An empty or null service
    // then returns silently, and nothing is saved.
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    if (entityBean == null) {
      throw new PMSecurityException(310);
    }
    if (serviceBean == null || serviceBean.isEmpty()) {
      return;
    }
    Bean bEntity = converter.AB2HB(entityBean);
    ServiceAuth sAuth = new ServiceAuth();
    ServiceAuth checkerServAuth = new ServiceAuth();
    Service hServ = (Service)converter.AB2HB(serviceBean);
    
    sAuth.setService(hServ);
    
    // Before a link is created, existing ServiceAuth rows for this service are queried with an
    // extra criterion on the property that matches the entity's kind. Any hit aborts with 327,
    // before anything is saved.
    if (bEntity instanceof Application) {
    	
    	checkerServAuth.addCriteria("application", "", 6);
    	checkerServAuth.setService((hServ));
    	List testList = cntSQL.cmdHome.findByCriteria(checkerServAuth);
    	if(testList.size()>0){
    		throw new PMSecurityException(327);
    	}
    	sAuth.setApplication((Application)bEntity);
    }
    else if (bEntity instanceof Profile) {
    	checkerServAuth.addCriteria("profile", "", 6);
    	checkerServAuth.setService((hServ));
      List testList = cntSQL.cmdHome.findByCriteria(checkerServAuth);
      if(testList.size()>0){
  			throw new PMSecurityException(327);
      }
      sAuth.setProfile((Profile)bEntity);
    }
    else if (bEntity instanceof JobRole) {
    	checkerServAuth.addCriteria("jobRole", "", 6);
    	checkerServAuth.setService((hServ));
      List testList = cntSQL.cmdHome.findByCriteria(checkerServAuth);
      if(testList.size()>0){
  			throw new PMSecurityException(327);
  		}
      sAuth.setJobRole((JobRole)bEntity);
    }
    else {
      // Only Application, Profile and JobRole are accepted; any other converted type is refused
      // with 324.
      throw new PMSecurityException(324);
    }
    // The new link goes through checkID with false, the same flag deleteServiceAttr uses before it
    // tests getId() > 0. The object that call returns is the one saved.
    sAuth = (ServiceAuth)cntSQL.cmdHome.checkID(sAuth, false);
    cntSQL.cmdHome.saveORupdate(sAuth);
    Log.getLog(dbUser, logExt).debug("STOP ");
  }

  /**
   * Rimuove un collegamento tra entita'(app o profile o jobrole)
   * @param entityBean l'entità
   */
  public void removeServiceToEntity(ServiceBean serviceBean, AbstractBean entityBean) throws BackendException {
    // The checks run before any logging, so rejected calls leave no START entry.
    if (entityBean == null) {
      throw new PMSecurityException(310);
    }
    if (serviceBean == null || serviceBean.isEmpty()) {
      return;
    }
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    Bean bEntity = converter.AB2HB(entityBean);
    ServiceAuth sAuth = new ServiceAuth();
    sAuth.setService((Service)converter.AB2HB(serviceBean));
    // If the entity converts to none of the three kinds, no entity is set. The delete criteria
    // then carry only the service.
    if (bEntity instanceof Application) {
      sAuth.setApplication((Application)bEntity);
    }
    else if (bEntity instanceof Profile) {
      sAuth.setProfile((Profile)bEntity);
    }
    else if (bEntity instanceof JobRole) {
      sAuth.setJobRole((JobRole)bEntity);
    }
    cntSQL.cmdHome.deleteByCriteria(sAuth);
    Log.getLog(dbUser, logExt).debug("STOP ");
  }

  ///////////////////////////////////////////////////////////////////////////
  // METODI CONTROLLO ATTRIBUTI SERVIZI
  ///////////////////////////////////////////////////////////////////////////
  public BeanList findServiceAttr(ServiceBean serviceBean, Paging pNew) throws BackendException {
    if (serviceBean == null) {
      throw new PMSecurityException(310);
    }
    // The service must pass checkID(true) first; both that failure and a query failure are
    // reported as 701. Attributes are then searched only by their service, with the caller's
    // paging.
    Service s = (Service)converter.AB2HB(serviceBean);
    try {
      s = (Service)cntSQL.cmdHome.checkID(s, true);
    }
    catch (Exception e) {
      Log.getLog(cntSQL.getRealmDB(), logExt).error(e.toString(), e);
      throw new PMSecurityException(701);
    }
    ServiceAttribute sA = new ServiceAttribute();
    sA.setService(s);
    List list = null;
    try {
      list = cntSQL.cmdHome.findByCriteria(sA, pNew);
    }
    catch (Exception e) {
      Log.getLog(cntSQL.getRealmDB(), logExt).error(e.toString(), e);
      throw new PMSecurityException(701);
    }
    BeanList result = ConverterImplWrapper.List2BeanList(list);
    return result;
  }

  public void insertUpdateServiceAttr(ServiceBean serviceBean, BeanList blServAttrBean) throws BackendException {
    if (serviceBean == null) {
      throw new PMSecurityException(310);
    }
    // An empty attribute list returns before the service is resolved, so an unknown service is not
    // reported in that case.
    if (blServAttrBean == null || blServAttrBean.isEmpty()) {
      return;
    }
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    Service s = (Service)converter.AB2HB(serviceBean);
    try {
      s = (Service)cntSQL.cmdHome.checkID(s, true);
    }
    catch (Exception e) {
      Log.getLog(cntSQL.getRealmDB(), logExt).error(e.toString(), e);
      throw new PMSecurityException(706);
    }
    // Each attribute is converted and bound to the resolved service, then saved one at a time. The
    // value is copied from the bean explicitly after conversion. A failure part way through leaves
    // the earlier attributes already saved.
    for (int i = 0; i < blServAttrBean.size(); i++) {
      ServiceAttributeBean sAttrBean = (ServiceAttributeBean)blServAttrBean.get(i);
      ServiceAttribute sAH = (ServiceAttribute)converter.AB2HB(sAttrBean);
      sAH.setValue(sAttrBean.getValue());
      sAH.setService(s);
      cntSQL.cmdHome.saveORupdate(sAH);
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
  }

  public void deleteServiceAttr(ServiceBean serviceBean, BeanList blServAttrBean) throws BackendException {
    if (serviceBean == null) {
      throw new PMSecurityException(310);
    }
    if (blServAttrBean == null || blServAttrBean.isEmpty()) {
      return;
    }
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    Service s = (Service)converter.AB2HB(serviceBean);
    try {
      s = (Service)cntSQL.cmdHome.checkID(s, true);
    }
    catch (Exception e) {
      Log.getLog(cntSQL.getRealmDB(), logExt).error(e.toString(), e);
      throw new PMSecurityException(701);
    }
    // Each attribute, bound to the resolved service, is looked up through checkID(false). Only
    // when that gives a positive id is it deleted, so attributes with no stored match are skipped
    // silently.
    for (int i = 0; i < blServAttrBean.size(); i++) {
      ServiceAttributeBean sAttrBean = (ServiceAttributeBean)blServAttrBean.get(i);
      ServiceAttribute sAH = (ServiceAttribute)converter.AB2HB(sAttrBean);
      sAH.setService(s);
      try {
        sAH = (ServiceAttribute)cntSQL.cmdHome.checkID(sAH, false);
      }
      catch (Exception e) {
        Log.getLog(cntSQL.getRealmDB(), logExt).error(e.toString(), e);
        throw new PMSecurityException(706);
      }
      if (sAH.getId() > 0) {
        cntSQL.cmdHome.delete(sAH);
      }
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
  }

  ///////////////////////////////////////////////////////////////////////////
  // METODI CHECK
  ///////////////////////////////////////////////////////////////////////////
  /**
 * Ritorna i servizi associati ad i ruoli corrispondenti.
 * Per ogni servizio riporta gli attributi e loro valori del ProfileManager. 
 * @param userBean L'utente per cui si vuole fare la richiesta.
 * @param jobRoleBL I Ruoli per cui si vuole una lista di servizi e attributi attualmente assegnati.
 * @return BeanList con i ServiceBean.
 * @throws PMSecurityException
 */
  public BeanList checkService(UserBean userBean, BeanList jobRoleBL) throws BackendException {
    // Both a null user and a null or empty role list are rejected with 310. The person and each
    // role must pass checkID(true), or the call fails with 611.
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    if (userBean == null) {
      throw new PMSecurityException(310);
    }
    if (jobRoleBL == null || jobRoleBL.size() == 0) {
      throw new PMSecurityException(310);
    }
    Person p = (Person)converter.AB2HB(userBean);
    try {
      p = (Person)cntSQL.cmdHome.checkID(p, true);
    }
    catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR ", e);
      throw new PMSecurityException(611);
    }
    // These two id lists remove duplicates across all roles: one by Service id for plain services,
    // the other by ServiceAuth id for profile-linked rows. For example, if roles A and B both
    // reach service 7 directly, only A's result holds it. A service may still appear once plain
    // and once per profile, because the two lists are kept apart.
    ArrayList<Long> serviceDouble = new ArrayList<Long>() ;
    ArrayList<Long> serviceAuthDouble = new ArrayList<Long>();
    BeanList roleServicesBean = new BeanList();
    List listServiceH, listServiceAuthH, result;
    for (int i = 0; i < jobRoleBL.size(); i++) {
      JobRoleBean jrBean = (JobRoleBean)jobRoleBL.get(i);
      JobRole jr = (JobRole)converter.AB2HB(jrBean);
      try {
        jr = (JobRole)cntSQL.cmdHome.checkID(jr, true);
      }
      catch (Exception e) {
        Log.getLog(dbUser, logExt).error("ERROR ", e);
        throw new PMSecurityException(611);
      }
      Object[] objResult = findServicesEscalationByRole(null, jr, RESEARCH_TYPE_ESCALATION);
      listServiceH = (List)objResult[0];
      listServiceAuthH = (List)objResult[1];
      result = new ArrayList();
      for (int j = 0; j < listServiceH.size(); j++) {
        Service sH = (Service)listServiceH.get(j);
        if (!serviceDouble.contains(new Long(sH.getId()))) {
          serviceDouble.add(new Long(sH.getId()));
          ServiceBean sB = (ServiceBean)converter.HB2AB(sH);
          result.add(sB);
        }
      }
      for (int j = 0; j < listServiceAuthH.size(); j++) {
        ServiceAuth sauthH = (ServiceAuth)listServiceAuthH.get(j);
        if (!serviceAuthDouble.contains(new Long(sauthH.getId()))) {
          serviceAuthDouble.add(new Long(sauthH.getId()));
          Service sH = sauthH.getService();
          Profile pro = sauthH.getProfile();
          ServiceBean sB = (ServiceBean)converter.HB2AB(sH);
          sB.setProfile_id(pro.getId());
          sB.setProfile_name(pro.getName());
          sB.setProfile_description(pro.getDescription());
          result.add(sB);
        }
      }
      // The pending check covers only the services this role added. The first role with a pending
      // service aborts the whole call with 305, and the results gathered for earlier roles are
      // discarded.
      if (this.isSomeServicePending(result, p)) {
        Log.getLog(dbUser, logExt).error("ERROR  TROVATI SERVIZI PENDENTI", new PMSecurityException(305));
        throw new PMSecurityException(305);
      }
      roleServicesBean.addAll(result);
    }
    BeanList resultServiceBean = new BeanList();
    Paging nPage = new Paging();
    nPage.setPageSize(serviceDouble.size());
    nPage.setCount(serviceDouble.size());
    PersonService pServ = new PersonService();
    for (int i = 0; i < roleServicesBean.size(); i++) {
      ServiceBean sBean = (ServiceBean)roleServicesBean.get(i);
      // A fresh PersonService example is built for each bean, from the person and the service id.
      // When the bean has a profile id, the lookup is restricted to that profile; otherwise a
      // criterion on the profile property is added instead.
      pServ = new PersonService();
      pServ.setPerson(p);
      Service sH = new Service();
      sH.setId(sBean.getId());
      pServ.setService(sH);
      Profile pro = null;
      if (sBean.getProfile_id() != null) {
        pro = new Profile();
        pro.setId(sBean.getProfile_id());
        pServ.setProfile(pro);
      }
      else {
        pServ.addCriteria("profile", 1, 6);
      }
      List list;
      try {
        list = cntSQL.cmdHome.findByCriteria(pServ);
      }
      catch (Exception e) {
        Log.getLog(dbUser, logExt).error("ERROR ", e);
        throw new PMSecurityException(0);
      }
      // recupero i valori fatti dall'utente sui service !!!
      if (list.size() > 0) {
        sBean.cleanAllAttributeValues();
        for (int j = 0; j < list.size(); j++) {
          pServ = (PersonService)list.get(j);
          sBean.addAttributeValues(pServ.getName(), pServ.getValue());
        }
      }
      resultServiceBean.add(sBean);
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
    return resultServiceBean;
  }

  ///////////////////////////////////////////////////////////////////////////
  // METODI PRIVATI
  ///////////////////////////////////////////////////////////////////////////

  private boolean isSomeServicePending(List<ServiceBean> servicesToCheckList, Person person) throws PMSecurityException {
    // One example object is reused for every service. Profile is set on every pass, to null when
    // the bean has none, so the previous service's profile cannot leak into the next query.
    PersonServicePending psp = new PersonServicePending();
    psp.setPerson(person);
    for (int i = 0; i < servicesToCheckList.size(); i++) {
      ServiceBean sB = servicesToCheckList.get(i);
      Service s = new Service();
      s.setId(sB.getId());
      psp.setService(s);
      Profile pro = null;
      if (sB.getProfile_id() != null) {
        pro = new Profile();
        pro.setId(sB.getProfile_id());
      }
      psp.setProfile(pro);
      psp.setObjReturn("service");
      List tmp = null;
      try {
        tmp = cntSQL.cmdHome.findByCriteria(psp);
      }
      catch (Exception e) {
        Log.getLog(cntSQL.getRealmDB(), logExt).error(e.toString(), e);
        throw new PMSecurityException(0);
      }
      // Returns at the first service with a pending row; an empty list returns false without any
      // query.
      if (tmp.size() > 0) {
        return true;
      }
    }
    return false;
  }
}
