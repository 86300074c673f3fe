/*
 * Marks roles for review campaigns, either on org-unit roles or on person roles, from a set of
 * string parameters. Three entry points each reduce their input to one Properties map and pass it
 * to execute(Properties, String). The Quartz entry point reads the job data map, and the
 * persisted-job entry point reads stored job properties inside a transaction. That method stores
 * the database user in a field, then routes on REVIEW_ON. launchCampaignOnOU or
 * launchCampaignOnUser then routes on OPERATION and hands a parameter bean to a campaign DAO. The
 * field must be set before either launch method runs, because both open their DAO connections with
 * it.
 */
package com.jaldefen.review.backend.job;

import com.jaldefen.ewscheduler.job.JobParameterDescriptor;
import com.jaldefen.ewscheduler.job.TattlerJob;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.review.backend.job.dao.OrgUnitCampaignDAO;
import com.jaldefen.review.backend.job.dao.PersonCampaignDAO;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Quartz invokes execute(JobExecutionContext); the other execute overloads let callers run the
 * same campaign logic directly.
 */
public class RequireReview implements Job, TattlerJob {
  /**
   * Written only by the execute overloads and read by the launch methods and the error log, so it
   * holds the user of the most recent run.
   */
  private String dbUser = null;
  private static final String REQUIREDBY = "SCHEDULER";

  public void execute(JobExecutionContext context) throws JobExecutionException {
    JobDetail detail = context.getJobDetail();
    JobDataMap dataMap = detail.getJobDataMap();
    String realmName = dataMap.getString("realm");
    String reviewOn = dataMap.getString("review_on");
    String operation = dataMap.getString("operation");
    String requiredBy = dataMap.getString("requiredby");
    String start = dataMap.getString("start (dd/mm/yyyy)");
    String end = dataMap.getString("end (dd/mm/yyyy)");
    String roleName = dataMap.getString("jobrole");
    String applicationName = dataMap.getString("application");
    String orgUnitCode = dataMap.getString("orgunit");
    String userCode = dataMap.getString("user");
    String hier = dataMap.getString("hier");
    Boolean hierBool = Boolean.FALSE;
    // The comparison already ignores case, so "TRUE" and "True" also give TRUE; anything else,
    // including null, leaves FALSE.
    if ((hier != null) && (hier.toLowerCase().equalsIgnoreCase("true")))
      hierBool = Boolean.TRUE;
    Properties property = new Properties();
    String concatRoleName = "";
    try
    {
      // Properties rejects null values with NullPointerException, so a missing realm, review_on or
      // operation aborts this block into the catch below, and every later key stays unset.
      property.setProperty("REALM", realmName);
      property.setProperty("REVIEW_ON", reviewOn);
      property.setProperty("OPERATION", operation);
      if (requiredBy != null)
        property.setProperty("REQUIREDBY", requiredBy);
      if (start != null)
        property.setProperty("START", start);
      if (end != null)
        property.setProperty("END", end);
      if (applicationName != null)
        property.setProperty("APPLICATION", applicationName);
      if (roleName != null) {
        // concatRoleName starts empty, so a role "Clerk" is stored as "§Clerk"; listRoles skips
        // the empty leading token and yields just ["Clerk"].
        concatRoleName = concatRoleName + "§" + roleName;
        property.setProperty("JOBROLE", concatRoleName);
      }
      if (orgUnitCode != null) {
        property.setProperty("ORGUNIT", orgUnitCode);
      }
      property.setProperty("HIER", hierBool.toString());
      if (userCode != null)
        property.setProperty("USER", userCode);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    try {
      // A null user makes execute(Properties, String) look the database user up from the realm.
      execute(property, null);
    } catch (Exception ex) {
      // Failures are logged, not rethrown, so Quartz sees the run as finished.
      Log.getLog(this.dbUser).error(new StringBuilder().append("Scheduler: ").append(this.dbUser).append(" ").append(ex.toString()).toString(), ex);
    }
  }

  public void execute(Properties property, String dbUser) throws Exception {
    String reviewOn = property.getProperty("REVIEW_ON");
    String realmName = property.getProperty("REALM");
    if (dbUser == null) {
      this.dbUser = Global.getDBUser(realmName);
    } else {
      this.dbUser = dbUser;
    }
    // REVIEW_ON is compared ignoring case; a value other than OU or USER returns without work, and
    // a null value throws NullPointerException.
    if (reviewOn.equalsIgnoreCase("OU")) {
      launchCampaignOnOU(property);
      return;
    }if (reviewOn.equalsIgnoreCase("USER")) {
      launchCampaignOnUser(property);
      return;
    }
  }

  /**
   * Stored properties are copied under their stored names and later read with exact upper-case
   * keys such as "REVIEW_ON", because Properties lookups are case-sensitive.
   */
  public void execute(com.jaldefen.profilemanager.backend.hbean.Job job, String dbUser)
    throws Exception
  {
    this.dbUser = dbUser;
    CmdHome cmdHome = new CmdHome("PROFILEMANAGER");
    cmdHome.openTransaction(this.dbUser);
    Properties property = new Properties();
    try {
    // The job is reloaded through checkID inside the open transaction so its property collection
    // can be iterated before the transaction closes.
    job = (com.jaldefen.profilemanager.backend.hbean.Job)cmdHome.checkID(job, true);
    Iterator<JobProperty> iter = job.getJobProperties().iterator();
    while (iter.hasNext()) {
      JobProperty jp = iter.next();
      String name = jp.getName();
      String value = jp.getValue();
      // Repeated JOBROLE entries are joined rather than overwritten: values A then B give "A§B".
      // Any other repeated name keeps only its last value.
      if (name.equalsIgnoreCase("JOBROLE")) {
        String valueTmp = property.getProperty(name);
        if (valueTmp != null) {
          value = new StringBuilder().append(valueTmp).append("§").append(value).toString();
        }

      }

      property.setProperty(name, value);
    }
    } finally {
    // The transaction is closed before the campaign runs, and it is closed even when loading
    // fails.
    cmdHome.closeTransaction(true);
    }
    execute(property, this.dbUser);
  }

  /**
   * Campaign on org-unit roles. OPERATION selects the scope: "OU", "APPLICATION_OU", "APPLICATION"
   * or "JOBROLE". Any other value does nothing, and a null OPERATION throws. The parameter bean
   * carries the state to review (1), without which FilterUtil.addReviewInfoToHB writes no window.
   */
  public void launchCampaignOnOU(Properties property) throws Exception {
    // A missing or unparseable START or END reaches the DAO as a null date.
    Date start = convertDate((String)property.get("START"));
    Date end = convertDate((String)property.get("END"));
    String operation = (String)property.get("OPERATION");
    String hier = property.getProperty("HIER");
    boolean hierBool = false;
    if (hier != null) {
      // parseBoolean is true only for "true" in any case; other text means no hierarchy.
      hierBool = Boolean.parseBoolean(hier);
    }
    String requiredBy = property.getProperty("REQUIREDBY");
    // Without REQUIREDBY the campaign is attributed to "SCHEDULER".
    if (requiredBy == null) {
      requiredBy = "SCHEDULER";
    }
    // The literal "1" and the hierarchy flag go to the DAO alongside the bean; only ORGUNIT
    // identifies the scope here.
    if (operation.equalsIgnoreCase("OU")) {
      OrgUnitBean ouBean = new OrgUnitBean();
      ouBean.setCode((String)property.get("ORGUNIT"));
      JobRoleBean jobRoleParamBean = new JobRoleBean();
      jobRoleParamBean.setReviewableFrom(start);
      jobRoleParamBean.setReviewableTo(end);
      jobRoleParamBean.setReviewRequiredBy(requiredBy);
      jobRoleParamBean.setReviewState(1);

      OrgUnitCampaignDAO ouReviewDAO = new OrgUnitCampaignDAO();
      try {
        // The operation code is computed at connection time, so it reflects the moment this branch
        // runs.
        ouReviewDAO.setConnection(true, this.dbUser, "SCHEDULER", getCode_Operation());
        ouReviewDAO.updateOuRoleByOu(ouBean, hierBool, jobRoleParamBean, "1");
      } finally {
        ouReviewDAO.closeConnection();
      }
      return;
    }if (operation.equalsIgnoreCase("APPLICATION_OU")) {
      ApplicationBean applicationBean = new ApplicationBean();
      applicationBean.setName((String)property.get("APPLICATION"));

      String ouCode = property.getProperty("ORGUNIT");
      OrgUnitBean ouBean = new OrgUnitBean();
      ouBean.setCode(ouCode);

      JobRoleBean jobRoleParamBean = new JobRoleBean();
      jobRoleParamBean.setReviewableFrom(start);
      jobRoleParamBean.setReviewableTo(end);
      jobRoleParamBean.setReviewRequiredBy(requiredBy);
      jobRoleParamBean.setReviewState(1);

      OrgUnitCampaignDAO ouReviewDAO = new OrgUnitCampaignDAO();
      try {
        ouReviewDAO.setConnection(true, this.dbUser, "SCHEDULER", getCode_Operation());
        ouReviewDAO.updateOuRoleByApplicationAndOu(applicationBean, ouBean, hierBool, jobRoleParamBean, "1");
      } finally {
        ouReviewDAO.closeConnection();
      }
      return;
    }if (operation.equalsIgnoreCase("APPLICATION")) {
      ApplicationBean applicationBean = new ApplicationBean();
      applicationBean.setName((String)property.get("APPLICATION"));

      JobRoleBean jobRoleParamBean = new JobRoleBean();
      jobRoleParamBean.setReviewableFrom(start);
      jobRoleParamBean.setReviewableTo(end);
      jobRoleParamBean.setReviewRequiredBy(requiredBy);

      OrgUnitCampaignDAO ouReviewDAO = new OrgUnitCampaignDAO();
      try {
        ouReviewDAO.setConnection(true, this.dbUser);
        ouReviewDAO.updateOuRoleByApplication(applicationBean, jobRoleParamBean);
      } finally {
        ouReviewDAO.closeConnection();
      }
      return;
    }if (operation.equalsIgnoreCase("JOBROLE")) {
      // A null JOBROLE makes StringTokenizer throw NullPointerException inside listRoles.
      String roleName = (String)property.get("JOBROLE");
      ArrayList alRoleName = listRoles(roleName);
      BeanList<JobRoleBean> blJobRoleBean = new BeanList();
      // Each bean carries only a role name, so the DAO must match roles by name.
      for (Iterator it = alRoleName.iterator(); it.hasNext(); ) {
        String rName = (String)it.next();
        JobRoleBean jobRoleBean = new JobRoleBean();
        jobRoleBean.setName(rName);
        blJobRoleBean.add(jobRoleBean);
      }

      JobRoleBean jobRoleParamBean = new JobRoleBean();
      jobRoleParamBean.setReviewableFrom(start);
      jobRoleParamBean.setReviewableTo(end);
      jobRoleParamBean.setReviewRequiredBy(requiredBy);
      jobRoleParamBean.setReviewState(1);

      OrgUnitCampaignDAO ouReviewDAO = new OrgUnitCampaignDAO();
      try {
        ouReviewDAO.setConnection(true, this.dbUser, "SCHEDULER", getCode_Operation());
        ouReviewDAO.updateOuRole(blJobRoleBean, jobRoleParamBean);
      } finally {
        ouReviewDAO.closeConnection();
      }
      return;
    }
  }

  /**
   * Mirrors launchCampaignOnOU for person roles. It accepts USER, APPLICATION, OU and JOBROLE, but
   * not APPLICATION_OU; any other value does nothing, and a null OPERATION throws.
   */
  private void launchCampaignOnUser(Properties property) throws Exception {
    Date start = convertDate((String)property.get("START"));
    Date end = convertDate((String)property.get("END"));
    String operation = (String)property.get("OPERATION");
    String hier = property.getProperty("HIER");
    boolean hierBool = false;
    if (hier != null) {
      hierBool = Boolean.parseBoolean(hier);
    }
    String requiredBy = property.getProperty("REQUIREDBY");
    if (requiredBy == null) {
      requiredBy = "SCHEDULER";
    }
    // The user branch ignores HIER; only the OU branch passes the hierarchy flag.
    if (operation.equalsIgnoreCase("USER")) {
      UserBean userBean = new UserBean();
      userBean.setCode((String)property.get("USER"));
      JobRoleBean jobRoleParamBean = new JobRoleBean();
      jobRoleParamBean.setReviewableFrom(start);
      jobRoleParamBean.setReviewableTo(end);
      jobRoleParamBean.setReviewRequiredBy(requiredBy);
      jobRoleParamBean.setReviewState(1);

      PersonCampaignDAO personReviewDAO = new PersonCampaignDAO();
      try {
        personReviewDAO.setConnection(true, this.dbUser, "SCHEDULER", getCode_Operation());
        personReviewDAO.updatePersonRoleByPerson(userBean, jobRoleParamBean);
      } finally {
        personReviewDAO.closeConnection();
      }
      return;
    }if (operation.equalsIgnoreCase("APPLICATION")) {
      ApplicationBean applicationBean = new ApplicationBean();
      applicationBean.setName((String)property.get("APPLICATION"));
      JobRoleBean jobRoleParamBean = new JobRoleBean();
      jobRoleParamBean.setReviewableFrom(start);
      jobRoleParamBean.setReviewableTo(end);
      jobRoleParamBean.setReviewRequiredBy(requiredBy);
      jobRoleParamBean.setReviewState(1);

      PersonCampaignDAO personReviewDAO = new PersonCampaignDAO();
      try {
        personReviewDAO.setConnection(true, this.dbUser, "SCHEDULER", getCode_Operation());
        // The leading null argument leaves the DAO with only the application as scope.
        personReviewDAO.updatePersonRoleByApplication(null, applicationBean, jobRoleParamBean);
      } finally {
        personReviewDAO.closeConnection();
      }
      return;
    }if (operation.equalsIgnoreCase("OU")) {
      OrgUnitBean ouBean = new OrgUnitBean();
      ouBean.setCode((String)property.get("ORGUNIT"));

      JobRoleBean jobRoleParamBean = new JobRoleBean();
      jobRoleParamBean.setReviewableFrom(start);
      jobRoleParamBean.setReviewableTo(end);
      jobRoleParamBean.setReviewRequiredBy(requiredBy);
      jobRoleParamBean.setReviewState(1);

      PersonCampaignDAO personReviewDAO = new PersonCampaignDAO();
      try {
        personReviewDAO.setConnection(true, this.dbUser, "SCHEDULER", getCode_Operation());
        personReviewDAO.updatePersonRoleByOu(ouBean, hierBool, jobRoleParamBean, "1");
      } finally {
        personReviewDAO.closeConnection();
      }
      return;
    }if (operation.equalsIgnoreCase("JOBROLE")) {
      String roleName = (String)property.get("JOBROLE");
      ArrayList alRoleName = listRoles(roleName);
      BeanList<JobRoleBean> blJobRoleBean = new BeanList();
      for (Iterator it = alRoleName.iterator(); it.hasNext(); ) {
        String rName = (String)it.next();
        JobRoleBean jobRoleBean = new JobRoleBean();
        jobRoleBean.setName(rName);
        blJobRoleBean.add(jobRoleBean);
      }

      JobRoleBean jobRoleParamBean = new JobRoleBean();
      jobRoleParamBean.setReviewableFrom(start);
      jobRoleParamBean.setReviewableTo(end);
      jobRoleParamBean.setReviewRequiredBy(requiredBy);
      jobRoleParamBean.setReviewState(1);

      PersonCampaignDAO personReviewDAO = new PersonCampaignDAO();
      try {
        personReviewDAO.setConnection(true, this.dbUser, "SCHEDULER", getCode_Operation());
        personReviewDAO.updatePersonRole(blJobRoleBean, jobRoleParamBean);
      } finally {
        personReviewDAO.closeConnection();
      }
      return;
    }
  }

  /**
   * StringTokenizer drops empty tokens, so "§A§§B" gives [A, B]; duplicate names are kept, and a
   * name containing § is split.
   */
  private ArrayList listRoles(String concatRoleName) {
    ArrayList list = new ArrayList();
    StringTokenizer strTok = new StringTokenizer(concatRoleName, "§");
    while (strTok.hasMoreElements()) {
      list.add((String)strTok.nextElement());
    }

    return list;
  }

  /**
   * Builds an "AR_" stamp from the current local time. The month is zero-based in Calendar and
   * gets +1, and fields are not zero-padded, so minute 7 appears as "7". Two runs in the same
   * minute get the same code.
   */
  private String getCode_Operation()
  {
    Calendar c = Calendar.getInstance();
    // Field numbers 1, 2, 5, 11 and 12 are Calendar.YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY and
    // MINUTE.
    String tmp = new StringBuilder().append("AR_").append(c.get(1)).append("-").append(c.get(2) + 1).append("-").append(c.get(5)).append(" ").append(c.get(11)).append(":").append(c.get(12)).toString();

    return tmp;
  }

  /**
   * The names must match the keys the Quartz execute reads from the job data map, including the
   * literal date-format suffix in the two date names.
   */
  public List<JobParameterDescriptor> getParameters() {
    LinkedList list = new LinkedList();

    list.add(new JobParameterDescriptor("realm", String.class, true));
    list.add(new JobParameterDescriptor("review_on", String.class, true));
    list.add(new JobParameterDescriptor("operation", String.class, true));
    list.add(new JobParameterDescriptor("start (dd/mm/yyyy)", String.class, true));
    list.add(new JobParameterDescriptor("end (dd/mm/yyyy)", String.class, true));
    list.add(new JobParameterDescriptor("requiredby", String.class, false));
    list.add(new JobParameterDescriptor("application", String.class, false));
    list.add(new JobParameterDescriptor("orgunit", String.class, false));
    // hier is the only parameter with a default, "FALSE", which the Quartz execute turns into a
    // false hierarchy flag.
    list.add(new JobParameterDescriptor("hier", String.class, false, new String("FALSE")));
    list.add(new JobParameterDescriptor("user", String.class, false));

    return list;
  }

  /**
   * Returns null for every name.
   */
  public Object getProperty(String name) {
    return null;
  }

  /**
   * Progress is always reported as zero, whatever the run has done.
   */
  public double workProgression() {
    return 0.0D;
  }

  private Date convertDate(String dateStr)
  {
    // A new formatter per call means no SimpleDateFormat instance is shared between runs. It
    // parses leniently by default, so day 32 rolls into the next month.
    DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    Date day = null;
    if (dateStr != null) {
      try {
        // parse reads from the start of the text and may ignore trailing characters after a valid
        // date.
        day = df.parse(dateStr);
      }
      catch (ParseException e)
      {
        // an unparseable date is treated as no date
      }
    }
    return day;
  }
}
