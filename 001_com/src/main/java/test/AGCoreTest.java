/*
 * Runs a set of data-access calls by hand against a database configured through JVM system
 * properties. The constructor builds the platform's connection and naming settings, puts any -D
 * values given at launch back on top, initializes Global, and then runs findAccount. Most helper
 * methods follow the same sequence: build a DAO around a log, open a connection with
 * setConnection, fill beans with lookup keys, call one DAO method, print the result, then commit
 * or close. The helpers that throw BackendException or PMSecurityException roll back and log on
 * failure before rethrowing. The last few helpers connect with a literal user name and a null log
 * instead of DB_USER and a log.
 */
package test;

import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.IntResDAO;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.dao.PwdCfgDAO;
import com.jaldefen.profilemanager.backend.dao.ResourceDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementPropertyDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.ResourceFamilyBean;
import com.jaldefen.profilemanager.common.bean.ResourceTypeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.rpd.backend.dao.EnvironmentCompareDAO;
import com.jaldefen.rpd.backend.dao.RemediationDAO;
import com.jaldefen.rpd.backend.dao.risk.CheckRiskDAO;
import com.jaldefen.rpd.backend.dao.risk.RiskDAO;
import com.jaldefen.rpd.backend.dao.scheduler.RiskScheduleDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.RemediationPropertyBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Properties;

import common.errorhandling.PMSecurityException;

/**
 * Holds no instance state; every helper creates and owns its own DAO and connection, so the
 * helpers do not depend on each other's order.
 */
public class AGCoreTest {
  public static final String COPYRIGHT = "Licensed Materials - Property of Acme Systems\n5725-T18\n(C)Copyright Acme Systems 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";
  
  /**
   * Read once from the DBUSER system property when the class loads, which is before the
   * constructor sets any properties, so it can only be changed with -DDBUSER at launch; otherwise
   * it is IGA_CORE.
   */
  private static final String DB_USER = System.getProperty("DBUSER", "IGA_CORE");
  
  /**
   * All work happens in the constructor; the command-line arguments are ignored.
   */
  public static void main(String[] args) {
    new AGCoreTest();
  }
  
  /**
   * Sets up the environment and runs one query. It never throws, because any failure is printed
   * and execution continues to the closing messages.
   */
  public AGCoreTest() {
    try {
      System.out.println("INIZIO ACTest");
      // The clone matters because System.getProperties() returns the live table: keeping a plain
      // reference instead would let the setProperty calls below change the snapshot, and the
      // restore step would then put back nothing from launch time.
      Properties given = (Properties) System.getProperties().clone(); // -D settings of the run win over the values below
      System.setProperty("IDEAS_HOME", "x:/WORKSPACES/_IDEAS_5_1_/Servers/IDEASPlatformEnv/properties");
      // Takes the database type string from the DBType enum, so it matches what the platform
      // compares against, rather than a hand-typed literal.
      System.setProperty("IDEAS_DB_TYPE", DBType.ORACLE.getValue());
      System.setProperty("IDEAS_DB_CONNECTION", "jdbc:oracle:thin:@10.10.100.148:1521:XE");
      System.setProperty("IDEAS_DB_DRIVER", "oracle.jdbc.driver.OracleDriver");
      System.setProperty("IDEAS_DB_DIALECT", "org.hibernate.dialect.Oracle10gDialect");
      System.setProperty("IDEAS_DB_PWD", "DB_PASSWORD_PLACEHOLDER");
      System.setProperty("IDEAS_EJB_LOOKUP_TYPE", "local");
      System.setProperty("IDEAS_EJB_PROVIDER_URL", "jnp://localhost:1099");
      System.setProperty("IDEAS_ENABLE_PRODUCT", "true");
      System.setProperty("IDEAS_JNDI_PREFIX", "java:/");
      System.setProperty("IDEAS_INITIAL_CONTEXT_FACTORY", "org.jnp.interfaces.NamingContextFactory");
      System.setProperty("IDEAS_DB_PWD_ENC", "false");
      System.setProperty("IDEAS_DB_SUBST", "true");
      System.setProperty("ENABLE_PRODUCT", "true");
      System.setProperty("IDEAS_DB_SERVICE_SCHEMA", "IGA_SERVICE");
      System.setProperty("IDEAS_HIB_SHOW_SQL", "true");
      System.setProperty("IDEAS_START_TP", "false");
      // Copies every launch-time property back over the defaults just set. For example, starting
      // with -DIDEAS_DB_CONNECTION=other keeps "other", because that key was in the snapshot and
      // putAll overwrites the default.
      System.getProperties().putAll(given);
      // Comes after the merge, so anything it reads from the system properties during
      // initialization sees the final combined values; placing it earlier would let it see the
      // table before the defaults or overrides exist.
      Global.initialize();
      // This is the only helper the constructor runs; the others take effect only if they are
      // called from here.
      findAccount();
      System.out.println("FINITO AGCORE TEST");
    } catch (Exception e) {
      e.printStackTrace();
    } 
    // These lines print whether or not the try block failed, which shows that the constructor
    // reached its end.
    System.out.println("fine1  ");
    System.out.println("fine2  ");
  }
  
  /**
   * Looks up an account by password-configuration name and person code. The null second argument
   * leaves that parameter unset. The returned value is not kept, and the commit ends the
   * transaction without an explicit close.
   */
  private void findAccount() throws Exception {
    AccountDAO dao = new AccountDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
    AccountBean account = new AccountBean();
    account.setPwdcfg_name("AD_204");
    account.setPerson_code("user01");
    dao.findAccount(account, null);
    dao.commit();
  }
  
  /**
   * Inserts one entitlement whose type is the BUSINESS_ROLE code. If the insert throws, the commit
   * is skipped and the exception reaches the caller with no rollback here.
   */
  private void insertEntitlement() throws Exception {
    EntitlementDAO dao = new EntitlementDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
    EntitlementBean entBean = new EntitlementBean();
    entBean.setName("Entitlement JobRole Test");
    entBean.setType(EntitlementType.BUSINESS_ROLE.getCode());
    dao.insertEntitlement(entBean);
    dao.commit();
  }
  
  /**
   * Queries users tied to a risk through an entitlement profile. The risk is identified by name
   * and environment 1, the profile is two entitlements each paired with a functionality type, and
   * the user bean is empty with a null org unit.
   */
  public void IntResDAO_findUserIntRiskByProfile() throws Exception {
    IntResDAO dao = new IntResDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
    UserBean userBean = new UserBean();
    OrgUnitBean ouBean = null;
    RiskBean riskBean = new RiskBean();
    riskBean.setName("SOD_-351184883");
    riskBean.setEnvironment_id(1L);
    boolean hier = false;
    boolean delegated = false;
    String code_scope = "1";
    EntitlementBean entBean = new EntitlementBean();
    entBean.setName("MODIFY_PERSONREMEDIATIONREVIEWER");
    entBean.setFunctionalityType_name("ACCESSCERTIFIER");
    EntitlementBean entBean1 = new EntitlementBean();
    entBean1.setName("FIND_PERSONREMEDIATIONREVIEWER");
    entBean1.setFunctionalityType_name("ACCESSCERTIFIER");
    BeanList<EntitlementBean> blEntProfileBean = new BeanList();
    blEntProfileBean.add(entBean);
    blEntProfileBean.add(entBean1);
    // Passes both flags as false, scope "1" and a null last argument, so no extra restrictions
    // beyond the beans are added here.
    BeanList<UserBean> bl = dao.findUserIntRiskByProfile(userBean, ouBean, riskBean, blEntProfileBean, hier, delegated, code_scope, null);
    int i = 1;
    // Numbers lines from 1 because the post-increment prints i before raising it: the first user
    // prints as " - 1 - USER : ...".
    for (UserBean userBean2 : bl) {
      System.out.println(" - " + i++ + " - USER : " + userBean2);
    } 
    // The connection is closed without a commit, since this path only reads.
    dao.closeConnection();
  }
  
  /**
   * Searches entitlements by a single property name/value pair. The first and third arguments are
   * null, and only the name of each match is printed.
   */
  public void PublishedEntitlementDAO_findByProperty() throws Exception {
    EntitlementPropertyDAO dao = new EntitlementPropertyDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
    PropertyBean propertyBean = new PropertyBean();
    propertyBean.setName("rule_name");
    propertyBean.setValue("user manager");
    BeanList<EntitlementBean> bl = dao.findEntitlement(null, propertyBean, null);
    for (EntitlementBean entitlementBean : bl)
      System.out.println("  --  " + entitlementBean.getName()); 
    dao.closeConnection();
  }
  
  /**
   * Sends a resource family that carries only a name to updateAB, then closes the connection
   * without an explicit commit.
   */
  public void ResourceFamily_insert() throws Exception {
    ResourceDAO dao = new ResourceDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
    ResourceFamilyBean resFamilyBean = new ResourceFamilyBean();
    resFamilyBean.setName("prova_all");
    dao.updateAB(resFamilyBean);
    dao.closeConnection();
  }
  
  /**
   * Creates a resource type under family id 122 through insertAB. The bean has no id, unlike the
   * update helper below.
   */
  public void ResourceType_insert() throws Exception {
    ResourceDAO dao = new ResourceDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
    ResourceTypeBean resTypeBean = new ResourceTypeBean();
    resTypeBean.setName("tipo100101Demo");
    resTypeBean.setDescription("desc tipo100101Demo1");
    resTypeBean.setResourcefamily_id(122L);
    dao.insertAB(resTypeBean);
    dao.closeConnection();
  }
  
  /**
   * Same bean shape as the insert, with id 218 added so updateAB can target an existing row; the
   * description drops the trailing digit.
   */
  public void ResourceType_update() throws Exception {
    ResourceDAO dao = new ResourceDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
    ResourceTypeBean resTypeBean = new ResourceTypeBean();
    resTypeBean.setName("tipo100101Demo");
    resTypeBean.setId(218L);
    resTypeBean.setDescription("desc tipo100101Demo");
    resTypeBean.setResourcefamily_id(122L);
    dao.updateAB(resTypeBean);
    dao.closeConnection();
  }
  
  public void PersonJRDAO_addEntitlement() throws Exception {
    PersonJRDAO dao = new PersonJRDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
    UserBean userBean = new UserBean();
    userBean.setCode("user02");
    BeanList<EntitlementBean> entBL = new BeanList();
    EntitlementBean entBean = new EntitlementBean();
    entBean.setName("FIND_ROLE_CONSTRUCTOR");
    entBL.add(entBean);
    dao.closeConnection();
  }
  
  /**
   * Runs the scheduler role update, which takes no arguments, between opening and closing the
   * connection.
   */
  public void PersonJRDAO_updateRole_forScheduler() throws Exception {
    PersonJRDAO dao = new PersonJRDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
    dao.updateRole_forScheduler();
    dao.closeConnection();
  }
  
  /**
   * Flags user 706 within environment 1; the DAO method needs both the user and the environment
   * bean.
   */
  public void RiskScheduleDAO_flagSingleUser() throws Exception {
    RiskScheduleDAO dao = new RiskScheduleDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
    UserBean userBean = new UserBean();
    userBean.setId(706L);
    EnvironmentBean envBean = new EnvironmentBean();
    envBean.setId(1L);
    dao.flagSingleUser(userBean, envBean);
    dao.closeConnection();
  }
  
  /**
   * Compares user 8886 between environments 1 and 114, with incompEnvDiff set to 3 on the user
   * bean, a false flag and scope "1". Every returned user is printed through its toString.
   */
  public void EnvironmentCompareDAO_compareUser() throws Exception {
    EnvironmentCompareDAO dao = new EnvironmentCompareDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
    UserBean userBean = new UserBean();
    userBean.setId(8886L);
    EnvironmentBean envBean = new EnvironmentBean();
    envBean.setId(1L);
    userBean.setIncompEnvDiff(3);
    EnvironmentBean envBean1 = new EnvironmentBean();
    envBean1.setId(114L);
    BeanList<UserBean> bL = dao.compareUser(userBean, null, false, envBean, envBean1, "1", null);
    for (UserBean userBean2 : bL)
      System.out.println("  " + userBean2); 
    dao.closeConnection();
  }
  
  /**
   * Fetches the parent path of the org unit with code "03059326" and prints the code and name of
   * each entry. It ends with commit rather than closeConnection.
   */
  public void OrgUnitDAO_findParent() throws Exception {
    OrgUnitDAO dao = new OrgUnitDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
    OrgUnitBean ouBean = new OrgUnitBean();
    ouBean.setCode("03059326");
    BeanList<OrgUnitBean> bl = dao.findParentPath(ouBean, false, "1");
    for (OrgUnitBean userBean : bl)
      System.out.println(userBean.getCode() + "  " + userBean.getName()); 
    dao.commit();
  }
  
  /**
   * Makes the same findParentPath call with the same arguments as OrgUnitDAO_findParent.
   */
  public void OrgUnitDAO_findParentPath() throws Exception {
    OrgUnitDAO dao = new OrgUnitDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
    OrgUnitBean ouBean = new OrgUnitBean();
    ouBean.setCode("03059326");
    BeanList<OrgUnitBean> bl = dao.findParentPath(ouBean, false, "1");
    for (OrgUnitBean userBean : bl)
      System.out.println(userBean.getCode() + "  " + userBean.getName()); 
    dao.commit();
  }
  
  /**
   * Finds users delegated by "user02" for an entitlement given by name, functionality type and the
   * PERMISSION type code; the remaining arguments are null or false.
   */
  public void PersonDAO_findDelegated() throws Exception {
    PersonDAO dao = new PersonDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
    EntitlementBean entBean = new EntitlementBean();
    entBean.setName("MODIFY_PERSONREVIEWER");
    entBean.setFunctionalityType_name("AccessCertifier");
    entBean.setType(EntitlementType.PERMISSION.getCode());
    UserBean userLoggedBean = new UserBean();
    userLoggedBean.setCode("user02");
    BeanList<UserBean> bl = dao.findDelegatedByProfile(userLoggedBean, entBean, null, false, null);
    for (UserBean userBean : bl)
      System.out.println(userBean.getCode() + "  " + userBean.getName() + "  " + userBean.getSurname()); 
    dao.commit();
  }
  
  /**
   * Same lookup shape as PublishedEntitlementDAO_findByProperty with a different name/value pair,
   * but each match is printed whole through its toString.
   */
  public void PublishedEntitlementDAO_findByProp() throws Exception {
    EntitlementPropertyDAO dao = new EntitlementPropertyDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
    PropertyBean propertyBean = new PropertyBean();
    propertyBean.setName("IDEAS_ADMIN");
    propertyBean.setValue("APPLICATION");
    BeanList<EntitlementBean> bl = dao.findEntitlement(null, propertyBean, null);
    for (EntitlementBean entitlementBean : bl)
      System.out.println(" -- " + entitlementBean); 
    dao.closeConnection();
  }
  
  /**
   * Inserts two type-3 entitlements, one published (1) and one not (0), in list order with a
   * single commit at the end. If the second insert throws, the commit is skipped, so neither is
   * committed by this method.
   */
  public void EntitlementDAO_insertEntitlement() throws Exception {
    EntitlementDAO dao = new EntitlementDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
    BeanList<EntitlementBean> entBl = new BeanList();
    EntitlementBean eb1 = new EntitlementBean();
    eb1.setName("test1");
    eb1.setType(3L);
    eb1.setPublished(1);
    entBl.add(eb1);
    EntitlementBean eb2 = new EntitlementBean();
    eb2.setName("test2");
    eb2.setType(3L);
    eb2.setPublished(0);
    entBl.add(eb2);
    for (EntitlementBean eb : entBl)
      dao.insertEntitlement(eb); 
    dao.commit();
  }
  
  /**
   * Looks up risks for remediation 106 in environment 1 and discards the result. Failures are
   * printed, rolled back with rollback(true) and logged before being rethrown.
   */
  public void RemediationDAO_finRisk() throws BackendException {
    RemediationDAO dao = new RemediationDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    try {
      dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
      RemediationBean remBean = new RemediationBean();
      remBean.setId(106L);
      EnvironmentBean envBean = new EnvironmentBean();
      envBean.setId(1L);
      dao.findRisk(null, remBean, envBean, null);
    } catch (BackendException ex) {
      ex.printStackTrace();
      dao.rollback(true);
      Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS).error(ex.toString(), ex);
      throw ex;
    } catch (Exception ex) {
      ex.printStackTrace();
      dao.rollback(true);
      Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS).error(ex.toString(), ex);
      throw new BackendException(0);
    } 
  }
  
  /**
   * Checks entitlement 25222 against a list of ten other entitlements, 25223 through 25232, in
   * environment 1 with the flag set to true. The first bean is left out of the list.
   */
  public void CheckRiskDAO_checkExistentEntitlement() throws BackendException {
    CheckRiskDAO dao = new CheckRiskDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    try {
      dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
      EntitlementBean entBean1 = new EntitlementBean();
      entBean1.setId(25222L);
      EntitlementBean entBean2 = new EntitlementBean();
      entBean2.setId(25223L);
      EntitlementBean entBean3 = new EntitlementBean();
      entBean3.setId(25224L);
      EntitlementBean entBean4 = new EntitlementBean();
      entBean4.setId(25225L);
      EntitlementBean entBean5 = new EntitlementBean();
      entBean5.setId(25226L);
      EntitlementBean entBean6 = new EntitlementBean();
      entBean6.setId(25227L);
      EntitlementBean entBean7 = new EntitlementBean();
      entBean7.setId(25228L);
      EntitlementBean entBean8 = new EntitlementBean();
      entBean8.setId(25229L);
      EntitlementBean entBean9 = new EntitlementBean();
      entBean9.setId(25230L);
      EntitlementBean entBean10 = new EntitlementBean();
      entBean10.setId(25231L);
      EntitlementBean entBean11 = new EntitlementBean();
      entBean11.setId(25232L);
      BeanList<EntitlementBean> bl = new BeanList();
      bl.add(entBean2);
      bl.add(entBean3);
      bl.add(entBean4);
      bl.add(entBean5);
      bl.add(entBean6);
      bl.add(entBean7);
      bl.add(entBean8);
      bl.add(entBean9);
      bl.add(entBean10);
      bl.add(entBean11);
      EnvironmentBean envB = new EnvironmentBean();
      envB.setId(1L);
      // The connection is closed only on this success path; both catch blocks roll back instead.
      dao.checkEntitlement(entBean1, bl, null, envB, true);
      dao.closeConnection();
    } catch (BackendException ex) {
      dao.rollback(true);
      Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS).error(ex.toString(), ex);
      throw ex;
    } catch (Exception ex) {
      dao.rollback(true);
      Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS).error(ex.toString(), ex);
      throw new BackendException(0);
    } 
  }
  
  /**
   * Updates risk 107 in environment 1 with a new name and a risk type given by both id 109 and
   * name. Error handling follows the same rollback, log and rethrow sequence as the other
   * BackendException helpers.
   */
  public void updateRisk() throws BackendException {
    RiskDAO dao = new RiskDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    try {
      dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
      RiskBean rB = new RiskBean();
      rB.setId(107L);
      rB.setName("DB Oracle Risk  001");
      rB.setRiskType_id(109L);
      rB.setRiskType_name("testA");
      EnvironmentBean envB = new EnvironmentBean();
      envB.setId(1L);
      dao.updateRisk(rB, envB);
      dao.closeConnection();
    } catch (BackendException ex) {
      dao.rollback(true);
      Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS).error(ex.toString(), ex);
      throw ex;
    } catch (Exception ex) {
      dao.rollback(true);
      Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS).error(ex.toString(), ex);
      throw new BackendException(0);
    } 
  }
  
  /**
   * Lists the properties of remediation 106 using an empty property bean as the filter and a
   * default Paging. Failures use the no-argument rollback() and surface as PMSecurityException.
   */
  private void findProperties() throws PMSecurityException {
    RemediationDAO dao = new RemediationDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    BeanList<RemediationPropertyBean> bl = new BeanList();
    try {
      RemediationPropertyBean propBean = new RemediationPropertyBean();
      RemediationBean remediationBean = new RemediationBean();
      remediationBean.setId(106L);
      dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
      // The empty list created above is replaced by the DAO's result; it only matters if the loop
      // runs after a failure, which the catch blocks prevent.
      bl = dao.findProperties(propBean, remediationBean, new Paging());
      for (RemediationPropertyBean remediationPropertyBean : bl)
        System.out.println("rem prop: " + remediationPropertyBean.getName()); 
      dao.closeConnection();
    } catch (PMSecurityException ex) {
      dao.rollback();
      Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS).error(ex.toString(), ex);
      throw ex;
    } catch (Exception ex) {
      dao.rollback();
      Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    } 
  }
  
  /**
   * Uses PwdCfgDAO to find the accounts of person "user03" under org unit 1 and password
   * configuration 1, with a true flag, default paging and scope "1".
   */
  private void findUser() throws PMSecurityException {
    PwdCfgDAO dao = new PwdCfgDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    BeanList<AccountBean> bl = new BeanList();
    try {
      AccountBean accountBean = new AccountBean();
      accountBean.setPerson_code("user03");
      dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
      PwdCfgBean pwdCfgBean = new PwdCfgBean();
      pwdCfgBean.setId(1L);
      OrgUnitBean ouBean = new OrgUnitBean();
      ouBean.setId(1L);
      bl = dao.findAccount(accountBean, ouBean, pwdCfgBean, true, new Paging(), "1");
      // Prints a fixed line for each account, so the number of lines printed equals the number of
      // results.
      for (AccountBean r : bl)
        System.out.println("---------------------> rem prop: "); 
      dao.closeConnection();
    } catch (PMSecurityException ex) {
      dao.rollback();
      Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS).error(ex.toString(), ex);
      throw ex;
    } catch (Exception ex) {
      dao.rollback();
      Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    } 
  }
  
  /**
   * Lists remediations named with the pattern "CS%" that are linked to risk 107 in environment 1,
   * using default paging, and prints each name.
   */
  private void findRiskRemediation() throws PMSecurityException {
    RiskDAO dao = new RiskDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    BeanList<RemediationBean> bl = new BeanList();
    try {
      RiskBean riskBean = new RiskBean();
      RemediationBean remediationBean = new RemediationBean();
      remediationBean.setName("CS%");
      riskBean.setId(107L);
      dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
      EnvironmentBean eB = new EnvironmentBean();
      eB.setId(1L);
      bl = dao.findRemediation(remediationBean, riskBean, eB, new Paging());
      for (RemediationBean r : bl)
        System.out.println("---------------------> rem prop: " + r.getName()); 
      dao.closeConnection();
    } catch (PMSecurityException ex) {
      dao.rollback();
      Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS).error(ex.toString(), ex);
      throw ex;
    } catch (Exception ex) {
      dao.rollback();
      Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    } 
  }
  
  /**
   * Removes the link between remediation 103 and risk 107 in environment 1. The DAO receives the
   * remediations as a list, here with one entry.
   */
  private void removeRiskRemediation() throws PMSecurityException {
    RiskDAO dao = new RiskDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    BeanList<RemediationBean> bl = new BeanList();
    try {
      RiskBean riskBean = new RiskBean();
      riskBean.setId(107L);
      RemediationBean remediationBean = new RemediationBean();
      remediationBean.setId(103L);
      dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
      EnvironmentBean eB = new EnvironmentBean();
      eB.setId(1L);
      bl.add(remediationBean);
      dao.removeRemediation(bl, riskBean, eB);
      dao.closeConnection();
    } catch (PMSecurityException ex) {
      dao.rollback();
      Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS).error(ex.toString(), ex);
      throw ex;
    } catch (Exception ex) {
      dao.rollback();
      Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    } 
  }
  
  /**
   * Adds remediation 103 to risk 107 in environment 1, then prints the name of each bean in the
   * input list after the call.
   */
  public void addRiskRemediation() throws PMSecurityException {
    RiskDAO dao = new RiskDAO(Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS));
    BeanList<RemediationBean> bl = new BeanList();
    try {
      RiskBean riskBean = new RiskBean();
      riskBean.setId(107L);
      RemediationBean remediationBean = new RemediationBean();
      remediationBean.setId(103L);
      bl.add(remediationBean);
      dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
      EnvironmentBean eB = new EnvironmentBean();
      eB.setId(1L);
      dao.addRemediation(bl, riskBean, eB);
      for (RemediationBean r : bl)
        System.out.println("rem prop: " + r.getName()); 
      dao.closeConnection();
    } catch (PMSecurityException ex) {
      dao.rollback();
      Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS).error(ex.toString(), ex);
      throw ex;
    } catch (Exception ex) {
      dao.rollback();
      Log.getLog("IGA_CORE", IdeasApplications.ACCESSREQUESTS).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    } 
  }
  
  /**
   * Connects as the literal "REALM" with a null log. The same org unit bean, id 1, is passed in
   * two argument positions along with two entitlements, true and false flags, scope "1" and a page
   * size of 10000.
   */
  private void IntResDAO_findUserByProfile() throws Exception {
    IntResDAO dao = new IntResDAO(null);
    dao.setConnection(true, "REALM", null, null, "ACCESSGOVERNANCECORE");
    EntitlementBean entBean = new EntitlementBean();
    entBean.setName("FIND_PERSONREVIEWER");
    EntitlementBean entBean1 = new EntitlementBean();
    entBean1.setName("MODIFY_PERSONREVIEWER");
    BeanList<EntitlementBean> blEntBean = new BeanList();
    blEntBean.add(entBean);
    blEntBean.add(entBean1);
    Paging paging = new Paging();
    paging.setPageSize(10000);
    OrgUnitBean ouBean = new OrgUnitBean();
    ouBean.setId(1L);
    BeanList<UserBean> al = dao.findUserByProfile(null, ouBean, ouBean, blEntBean, true, false, "1", paging);
    int i = 0;
    for (UserBean userBean : al) {
      // The pre-increment numbers the output from 1: the first user prints as "1  ...".
      int num = ++i;
      System.out.println(num + "  " + userBean);
    } 
    i = 0;
    System.out.println("===================================================");
    System.out.println("===================================================");
    dao.closeConnection();
  }
  
  /**
   * Finds the users who hold an entitlement named "FIND_Reviewer", with scope "1" and the other
   * arguments null or false, and prints them numbered from 1.
   */
  private void EntitlementDAO_findUserByProfile() throws Exception {
    EntitlementDAO dao = new EntitlementDAO(null);
    dao.setConnection(true, "REALM", null, null, "ACCESSGOVERNANCECORE");
    EntitlementBean entBean = new EntitlementBean();
    entBean.setName("FIND_Reviewer");
    BeanList<UserBean> al = dao.findUserByProfile(null, null, entBean, false, null, "1");
    int i = 0;
    for (UserBean userBean : al) {
      int num = ++i;
      System.out.println(num + "  " + userBean);
    } 
    i = 0;
    System.out.println("=====================================================");
    System.out.println("=====================================================");
    dao.closeConnection();
  }
  
  /**
   * Runs findDelegated for user "user04" and entitlement "USER MANAGER" with a true flag,
   * connecting as "realm525" with a null log; the result is not kept.
   */
  private void testDelegated() throws Exception {
    PersonDAO dao = new PersonDAO(null);
    dao.setConnection(true, "realm525", null, null, "ACCESSGOVERNANCECORE");
    UserBean loggato = new UserBean();
    loggato.setCode("user04");
    EntitlementBean entBean = new EntitlementBean();
    entBean.setName("USER MANAGER");
    dao.findDelegated(null, entBean, loggato, true, null);
    dao.closeConnection();
  }
}
