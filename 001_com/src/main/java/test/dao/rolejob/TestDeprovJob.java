/*
 * Runs one deprovisioning job from the command line: it configures the environment, opens a
 * `DeprovisioningDAO` connection, looks up the entitlements that match one name, then runs the job
 * and commits for each match. `init` must run before `TestJob`, because it sets the configuration
 * path, the `JALDEFEN_HOME` system property and `dbUser`, all of which the connection setup reads.
 */
package test.dao.rolejob;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rolemining.backend.dao.DeprovisioningDAO;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

public class TestDeprovJob
{
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  /**
   * Any exception from the job is only printed, so "END" is printed and the process exits with
   * status 0 whether the job succeeded or failed.
   */
  public static void main(String args[])
  {
    TestDeprovJob test1 = new TestDeprovJob();
    test1.init();

    try {
      test1.TestJob();
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("END");
    System.exit(0);
  }
  /**
   * Stays null until `init` reads it from the `DBUSER` system property, falling back to
   * "realm_demo".
   */
  private String dbUser;
  private void TestJob()
    throws Exception
  {
    DeprovisioningDAO dao = new DeprovisioningDAO(Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
    try {
      dao.setConnection(true, this.dbUser, "Deprovisioning", "Deprovisioning", "ACCESSGOVERNANCECORE");
      dao.setBehavior(false, false, false);

      EntitlementBean eBean = new EntitlementBean();
      eBean.setName("SAP-HRP025_Z:___RDCONTA_ACME");

      BeanList<EntitlementBean> blEnt = dao.checkEntitlement(eBean);
      // Commit follows each `executeJob`, so each entitlement is committed before the next one
      // runs, and a failure partway through leaves the earlier ones committed.
      for (EntitlementBean entitlementBean : blEnt) {
        dao.executeJob(entitlementBean);
        dao.commit();
      }

      dao.closeConnection();
    } catch (BackendException e) {
      throw e;
    } finally {
      try {
        dao.rollback(true);
      }
      catch (Exception ignored)
      {
      }
    }
  }

  private void init() {
    System.out.println("BEGIN");

    String jaldefenHome = "D:\\Development\\JBoss\\jboss-6.1.0_for_Eclipse\\IDEASPlatformEnv\\properties\\";
    // A `PM_HIBER_CFG` system property, if set, replaces the default configuration file path built
    // from `jaldefenHome`.
    CmdHome
    .setCmdHome(System.getProperty("PM_HIBER_CFG", jaldefenHome + "accessgovernancecore\\backend\\agc.hiber.cfg.xml"), "ACCESSGOVERNANCECORE");
    // Keeps any `JALDEFEN_HOME` value already set and falls back to `jaldefenHome` only when it is
    // absent.
    System.setProperty("JALDEFEN_HOME", System.getProperty("JALDEFEN_HOME", jaldefenHome));

    this.dbUser = System.getProperty("DBUSER", "realm_demo");
  }
}
