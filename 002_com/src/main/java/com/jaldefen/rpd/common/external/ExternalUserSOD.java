/*
 * Answers external user and entitlement risk checks with hard-coded risks and random entitlements,
 * and the risk content never comes from the user IDs or entitlements passed in. Each check calls
 * buildExternalRiskContainer. That method takes a one-entry map from getRandomRisk, turns its
 * RiskBean into a RiskDetail and each TaskBean into an SoDActivityDetail, then has
 * buildExternalActivityContainer attach four entitlement details made of random strings.
 * checkExternalUserRiskFull gathers several such results into a RiskPrevision, and both group
 * checks end in NotImplementedException. Calls keep no state between them and each draws new
 * random values, so repeated calls with the same input can return different risks.
 */
package com.jaldefen.rpd.common.external;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.external.bean.EntitlementDetail;
import com.jaldefen.rpd.common.external.bean.RiskDetail;
import com.jaldefen.rpd.common.external.bean.RiskLevel;
import com.jaldefen.rpd.common.external.bean.RiskPrevision;
import com.jaldefen.rpd.common.external.bean.SoDActivityDetail;
import com.jaldefen.rpd.common.interfaces.external.NotImplementedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ExternalUserSOD extends ExternalSOD {

	private static final long serialVersionUID = -6476736026967757205L;

public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
        + "5725-T18\n" + "(C)Copyright Example Corp. 2014-2016.\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  /**
   * Returns a list holding exactly one RiskDetail, because getRandomRisk yields a single-entry
   * map, and the code argument is never read. The detail gets one activity per task of the chosen
   * risk, each with four permissions. Drawing the risk built by getGordianRisk therefore gives 4
   * activities and 16 entitlement details.
   */
  private List<RiskDetail> buildExternalRiskContainer(String code) throws Exception {
    Map<RiskBean, List<TaskBean>> riskMap = this.getRandomRisk();
    List<RiskDetail> res = new ArrayList<RiskDetail>();

    for (Map.Entry<RiskBean, List<TaskBean>> entry : riskMap.entrySet()) {
      RiskBean risk = entry.getKey();
      List<TaskBean> taskList = entry.getValue();
      RiskDetail riskDetail = new RiskDetail();
      riskDetail.setName(risk.getName());
      riskDetail.setDescription(risk.getDescription());
      // The stored Long level (1 or 2 for the built-in risks) goes through RiskLevel.get to become
      // the detail's RiskLevel.
      riskDetail.setRiskLevel(RiskLevel.get(risk.getRiskLevel()));
      riskDetail.setRiskType_name(risk.getRiskType_name());
      for (TaskBean task : taskList) {
        SoDActivityDetail sodActivityDetail = new SoDActivityDetail();
        sodActivityDetail.setName(task.getName());
        sodActivityDetail.setDescription(task.getDescription());
        sodActivityDetail.setPath(task.getPath());
        sodActivityDetail.setCode(task.getCode());
        sodActivityDetail.setRiskHier(task.isRiskHier());
        // Fills this activity's related-permission list in place before the activity is added to
        // the risk.
        buildExternalActivityContainer(sodActivityDetail);
        riskDetail.addSoDActivityDetail(sodActivityDetail);
      }
      res.add(riskDetail);
    }
    return res;
  }

  /**
   * Makes four EntitlementBeans of random text, typed with the PERMISSION code. It then copies the
   * name, functionality type, application name and type of each into a new EntitlementDetail and
   * appends that to the activity's getRelatedPermissions list, so each call adds four entries to
   * whatever the list already holds.
   */
  private void buildExternalActivityContainer(SoDActivityDetail sodActivityDetail)
          throws Exception {
    BeanList<EntitlementBean> ents = new BeanList<EntitlementBean>();

    for (int i = 0; i < 4; i++) {
      EntitlementBean e = new EntitlementBean();
      // The lengths 10, 30, 10 and 20 set how many random characters each field gets.
      e.setName(randomString(10));
      e.setDescription(randomString(30));
      e.setFunctionalityType_name(randomString(10));
      e.setApplication_name(randomString(20));
      e.setType(EntitlementType.PERMISSION.getCode());
      ents.add(e);
    }

    for (EntitlementBean entitlementBean : ents) {

      EntitlementDetail entitlementDetail = new EntitlementDetail();
      entitlementDetail.setName(entitlementBean.getName());
      entitlementDetail.setFunctionality_type(entitlementBean.getFunctionalityType_name());
      entitlementDetail.setApplication_name(entitlementBean.getApplication_name());
      entitlementDetail.setType(entitlementBean.getType());

      sodActivityDetail.getRelatedPermissions().add(entitlementDetail);

    }
  }

  /**
   * Current risk comes from one call. After, delta and deleted risk each come from a further
   * separate call, but only when at least one entitlement is to be added or removed; otherwise
   * they stay empty lists. Each call draws its own random risk, so the four lists are not derived
   * from each other. Example: one entitlement to add and a null removal list make modified true
   * and lead to four calls, while both lists null or empty lead to one call and three empty lists.
   */
  @Override
  public RiskPrevision checkExternalUserRiskFull(String userid,
          List<EntitlementDetail> listEntitlements2Add,
          List<EntitlementDetail> listEntitlements2Rem) throws Exception {
    // Runs before the null lists are replaced, so it receives the original arguments, nulls
    // included.
    List<RiskDetail> currentRI = checkExternalUserRisk(userid, listEntitlements2Add, listEntitlements2Rem);

    // Null lists count as empty, so the isEmpty checks below cannot throw.
    if (listEntitlements2Add == null) {
      listEntitlements2Add = new ArrayList<EntitlementDetail>();
    }
    if (listEntitlements2Rem == null) {
      listEntitlements2Rem = new ArrayList<EntitlementDetail>();
    }
    boolean modified = !listEntitlements2Add.isEmpty() || !listEntitlements2Rem.isEmpty();

    List<RiskDetail> afterRI = new ArrayList<RiskDetail>();
    List<RiskDetail> deltaRI = new ArrayList<RiskDetail>();
    List<RiskDetail> deletedRI = new ArrayList<RiskDetail>();
    if (modified) {
      afterRI = checkExternalUserRisk(userid, listEntitlements2Add, listEntitlements2Rem);
      deltaRI = checkExternalUserRisk(userid, listEntitlements2Add, listEntitlements2Rem);
      deletedRI = checkExternalUserRisk(userid, listEntitlements2Add, listEntitlements2Rem);
    }
    RiskPrevision riskInfoFull = new RiskPrevision();
    riskInfoFull.setCurrentRisk(currentRI);
    riskInfoFull.setAfterRisk(afterRI);
    riskInfoFull.setDeltaRisk(deltaRI);
    riskInfoFull.setDeletedRisk(deletedRI);

    return riskInfoFull;
  }

  /**
   * Delegates to buildExternalRiskContainer with the user ID and reads neither entitlement list,
   * so the result is always one randomly chosen RiskDetail.
   */
  @Override
  public List<RiskDetail> checkExternalUserRisk(String userid,
          List<EntitlementDetail> listEntitlements2Add,
          List<EntitlementDetail> listEntitlements2Rem) throws Exception {

    List<RiskDetail> risks = buildExternalRiskContainer(userid);

    return risks;
  }

  /**
   * Passes null for both lists, which the three-argument form never reads.
   */
  @Override
  public List<RiskDetail> checkExternalUserRisk(String userid) throws Exception {

    return this.checkExternalUserRisk(userid, null, null);
  }

  /**
   * Throws NotImplementedException on every call, whatever the arguments.
   */
  @Override
  public List<RiskDetail> checkExternalGroupRisk(String ouCode,
          List<EntitlementDetail> listEntitlements) throws Exception {
    throw new NotImplementedException("Not implemented");
  }

  /**
   * Forwards with a null list to the two-argument form, so it throws NotImplementedException too.
   */
  @Override
  public List<RiskDetail> checkExternalGroupRisk(String ouCode) throws NotImplementedException,
          Exception {

    return this.checkExternalGroupRisk(ouCode, null);
  }

  /**
   * Concatenates two independent random draws, giving two RiskDetails that can describe the same
   * built-in risk twice; none of the arguments are read.
   */
  @Override
  public List<RiskDetail> checkExternalEntitlementRisk(EntitlementDetail entitlementDetail,
          List<EntitlementDetail> listEntitlements2Add,
          List<EntitlementDetail> listEntitlements2Rem) throws NotImplementedException, Exception {
    List<RiskDetail> risks = new ArrayList<RiskDetail>();
    risks.addAll(buildExternalRiskContainer(null));
    risks.addAll(buildExternalRiskContainer(null));

    return risks;
  }

  /**
   * Builds the same two-draw result as the single-entitlement check and never reads the list
   * argument.
   */
  @Override
  public List<RiskDetail> checkExternalEntitlementsRisk(List<EntitlementDetail> listEntitlements)
          throws NotImplementedException, Exception {
    List<RiskDetail> risks = new ArrayList<RiskDetail>();
    risks.addAll(buildExternalRiskContainer(null));
    risks.addAll(buildExternalRiskContainer(null));

    return risks;
  }

  /**
   * Uses the same two-draw construction as the overloads above, without delegating to them.
   */
  @Override
  public List<RiskDetail> checkExternalEntitlementRisk(EntitlementDetail entitlementDetail)
          throws NotImplementedException, Exception {

    List<RiskDetail> risks = new ArrayList<RiskDetail>();
    risks.addAll(buildExternalRiskContainer(null));
    risks.addAll(buildExternalRiskContainer(null));

    return risks;
  }

  // Builds all sample risks and returns a single one of them, picked at random
  private Map<RiskBean, List<TaskBean>> getRandomRisk() {
    Map<RiskBean, List<TaskBean>> riskMap = new HashMap<RiskBean, List<TaskBean>>();
    getUFODiapolonRisk(riskMap);
    getDaitarn3Risk(riskMap);
    getGoldrakeRisk(riskMap);
    getGrandeMazingaRisk(riskMap);
    getGordianRisk(riskMap);

    // Keys are copied into a list for index access, and the index falls in [0, size). The size is
    // positive because each builder above puts an entry. HashMap key order follows hashing, so a
    // given index does not map to a fixed risk.
    Random random = new Random();
    List<RiskBean> keys = new ArrayList<RiskBean>(riskMap.keySet());
    RiskBean randomKey = keys.get(random.nextInt(keys.size()));
    List<TaskBean> value = riskMap.get(randomKey);

    // Only the chosen key and its task list go into the returned map, which keeps
    // buildExternalRiskContainer's result to one RiskDetail.
    Map<RiskBean, List<TaskBean>> randomRisk = new HashMap<RiskBean, List<TaskBean>>();
    randomRisk.put(randomKey, value);
    return randomRisk;
  }

  /**
   * Adds a level-1 risk with a single hierarchical task whose path is null.
   */
  private void getGrandeMazingaRisk(Map<RiskBean, List<TaskBean>> riskMap) {
    RiskBean risk = new RiskBean();
    risk.setName("Imperatore delle Tenebre");
    risk.setDescription("Supremo capo dei Mikenes (gli antichi Micenei)");
    risk.setRiskLevel(Long.valueOf(1));
    risk.setRiskType_name("SoD - GrandeMazinger");
    List<TaskBean> rtSet = new ArrayList<TaskBean>();
    TaskBean rt = new TaskBean();
    rt.setRiskHier(true);
    rt.setName("Tetsuya Tsurugi");
    rt.setDescription("Con il Brian Condor è il comandante del Grande Mazinger");
    rt.setPath(null);
    rt.setCode("Tetsuya");
    rtSet.add(rt);
    riskMap.put(risk, rtSet);
  }

  /**
   * Adds another level-1 risk with one hierarchical task and no path.
   */
  private void getUFODiapolonRisk(Map<RiskBean, List<TaskBean>> riskMap) {
    RiskBean risk = new RiskBean();
    risk.setName("Dazaan");
    risk.setDescription("popolo invasore");
    risk.setRiskLevel(Long.valueOf(1));
    risk.setRiskType_name("SoD - UFODiapolon");
    List<TaskBean> rtSet = new ArrayList<TaskBean>();
    TaskBean rt = new TaskBean();
    rt.setRiskHier(true);
    rt.setName("Takeshi");
    rt.setDescription("brillante giocatore di football americano");
    rt.setPath(null);
    rt.setCode("Takeshi");
    rtSet.add(rt);
    riskMap.put(risk, rtSet);
  }

  /**
   * Adds a level-2 risk with four tasks, all hierarchical except the second. This is the largest
   * entry and yields four activities when drawn.
   */
  private void getGordianRisk(Map<RiskBean, List<TaskBean>> riskMap) {
    RiskBean risk = new RiskBean();
    risk.setName("Madocter");
    risk.setDescription("un popolo organizzato militarmente che si spaccia per \"razza eletta\"");
    risk.setRiskLevel(Long.valueOf(2));
    risk.setRiskType_name("SoD - Gordian");
    List<TaskBean> rtSet = new ArrayList<TaskBean>();
    TaskBean rt = new TaskBean();
    rt.setRiskHier(true);
    rt.setName("Daigo");
    rt.setDescription("È il giovane protagonista, figlio dello scienziato Otaki");
    rt.setPath(null);
    rt.setCode("Daigo");
    rtSet.add(rt);

    rt = new TaskBean();
    rt.setRiskHier(false);
    rt.setName("Protesser");
    rt.setDescription("il minore dei 3 robot che compongono Gordian");
    rt.setPath(null);
    rt.setCode("Protesser");
    rtSet.add(rt);

    rt = new TaskBean();
    rt.setRiskHier(true);
    rt.setName("Dellinger");
    rt.setDescription("Il robot mediano, rosso e bianco, utilizza una spada da combattimento");
    rt.setPath(null);
    rt.setCode("Dellinger");
    rtSet.add(rt);

    rt = new TaskBean();
    rt.setRiskHier(true);
    rt.setName("Garbin");
    rt.setDescription("il maggiore dei tre robot, blu e bianco, quando porta al suo interno anche gli altri due componenti si muta in Gordian assumendone tutte le potenzialità");
    rt.setPath(null);
    rt.setCode("Garbin");
    rtSet.add(rt);

    riskMap.put(risk, rtSet);
  }

  /**
   * Adds a level-2 risk with two tasks, the first hierarchical and the second not.
   */
  private void getDaitarn3Risk(Map<RiskBean, List<TaskBean>> riskMap) {
    RiskBean risk = new RiskBean();
    risk.setName("Don Zauker");
    risk.setDescription("il primo meganoide creato");
    risk.setRiskLevel(Long.valueOf(2));
    risk.setRiskType_name("SoD - Daitarn3");
    List<TaskBean> rtSet = new ArrayList<TaskBean>();
    TaskBean rt = new TaskBean();
    rt.setRiskHier(true);
    rt.setName("Haran Banjo");
    rt.setDescription("17-18 anni, il protagonista, guida il Daitarn3");
    rt.setPath(null);
    rt.setCode("HaranBanjo");
    rtSet.add(rt);

    rt = new TaskBean();
    rt.setRiskHier(false);
    rt.setName("Garrison Tokida");
    rt.setDescription("il maggiordomo tuttofare");
    rt.setPath(null);
    rt.setCode("Garrison");
    rtSet.add(rt);

    riskMap.put(risk, rtSet);
  }

  /**
   * Adds a level-2 risk with two tasks, hierarchical then not; the first task's code differs from
   * its name.
   */
  private void getGoldrakeRisk(Map<RiskBean, List<TaskBean>> riskMap) {
    RiskBean risk = new RiskBean();
    risk.setName("Vega");
    risk.setDescription("Le Forze di Vega si propongono di sottomettere i pianeti invadendoli ed annettendoli al loro impero");
    risk.setRiskLevel(Long.valueOf(2));
    risk.setRiskType_name("SoD - Goldrake");
    List<TaskBean> rtSet = new ArrayList<TaskBean>();
    TaskBean rt = new TaskBean();
    rt.setRiskHier(true);
    rt.setName("Duke Fleed");
    rt.setDescription("Utilizzare Goldrake per difendere il suo pianeta adottivo");
    rt.setPath(null);
    rt.setCode("Actarus");
    rtSet.add(rt);

    rt = new TaskBean();
    rt.setRiskHier(false);
    rt.setName("dottor Procton");
    rt.setDescription("direttore dell'Istituto di ricerche spaziali");
    rt.setPath(null);
    rt.setCode("Procton");
    rtSet.add(rt);

    riskMap.put(risk, rtSet);
  }

  /**
   * Builds a string of exactly len characters, each picked uniformly from the 36 digits and
   * capital letters, so len 10 gives 10 such characters. A new Random is created for each call.
   */
  private String randomString(int len) {
    Random rnd = new Random();
    String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    StringBuilder sb = new StringBuilder(len);
    for (int i = 0; i < len; i++)
      sb.append(AB.charAt(rnd.nextInt(AB.length())));
    return sb.toString();

  }

}
