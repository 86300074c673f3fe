/*
 * Queries users from the command line and prints them. `init` points the command home at a
 * configuration file, sets `JALDEFEN_HOME`, initializes `Global` and reads the database user. Each
 * query method then opens its own DAO connection for that user, runs one search built from sample
 * beans, prints the users it finds and closes the connection. `main` calls only `findOUUser`.
 */
package test.dao.user;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.enumerations.UmeType;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

public class TestUserDAO
{
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  public TestUserDAO() {
  }
  /**
   * Exceptions from the query are printed and the process still exits with status 0.
   */
  public static void main(String args[]) {
    TestUserDAO test1 = new TestUserDAO();
    test1.init();

    try {
      test1.findOUUser(); } catch (Exception e) {
      e.printStackTrace();
    }
    System.exit(0);
  }

  /**
   * Searches by example: a `UserBean` with type MASTER and master id 100 is the filter, and a
   * fresh `Paging` is passed with it. Name and surname of each match are printed.
   */
  private void findUser() throws Exception {
    PersonDAO dao = new PersonDAO(null);
    dao.setConnection(true, this.dbUser, null, null, IdeasApplications.ACCESSGOVERNANCECORE.getName());

    UserBean userBean = new UserBean();
    userBean.setUmeType(UmeType.MASTER);
    userBean.setMaster_id(Long.valueOf(100L));
    BeanList<UserBean> bl = dao.findUser(userBean, new Paging());
    for (UserBean uB : bl)
      System.out.println(uB.getName() + " " + uB.getSurname());
    dao.closeConnection();
  }

  /**
   * Searches the users of org unit 1, again with a MASTER-type `UserBean` as the filter. The same
   * result list is walked twice: first each bean's full string form, then, after three separator
   * lines, just name and surname.
   */
  private void findOUUser() throws Exception {
    OrgUnitDAO dao = new OrgUnitDAO(null);
    dao.setConnection(true, this.dbUser, null, null, IdeasApplications.ACCESSGOVERNANCECORE.getName());

    UserBean userBean = new UserBean();
    userBean.setUmeType(UmeType.MASTER);
    OrgUnitBean ouBean = new OrgUnitBean();
    ouBean.setId(Long.valueOf(1L));

    BeanList<UserBean> bl = dao.findUser(userBean, null, ouBean, true, new Paging(), "1");
    for (UserBean uB : bl) {
      System.out.println(uB);
    }
    System.out.println("==============================================================");
    System.out.println("==============================================================");
    System.out.println("==============================================================");
    for (UserBean uB : bl) {
      System.out.println(uB.getName() + " " + uB.getSurname());
    }
    dao.closeConnection();
  }

  protected PmConverterImpl converter = new PmConverterImpl();

  /**
   * Null until `init` sets it, and both query methods pass it to `setConnection`.
   */
  private String dbUser;

  private void init()
  {
    System.out.println("INIZIO");
    String jaldefenHome = "d:\\WORKSPACES\\_IDEAS_5_0_\\Servers\\IDEASPlatformEnv\\properties\\";
    // A `PM_HIBER_CFG` system property overrides the default configuration path derived from
    // `jaldefenHome`.
    CmdHome
    .setCmdHome(System.getProperty("PM_HIBER_CFG", jaldefenHome + "accessgovernancecore\\backend\\agc.hiber.xml"), "ACCESSGOVERNANCECORE");
     System.setProperty("JALDEFEN_HOME", System.getProperty("JALDEFEN_HOME", jaldefenHome));
    // Runs after JALDEFEN_HOME is set, so that initialization can see the property.
    Global.initialize();
    // Read last, after `Global.initialize`, with "realm_demo" used when `DBUSER` is not set.
    this.dbUser = System.getProperty("DBUSER", "realm_demo");
  }
}
