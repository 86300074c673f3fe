/*
 * Reads and changes IT roles and the profiles linked to them through ItRoleProfile rows, and lists
 * the tasks reached through those profiles. Each public method converts the incoming beans with
 * the inherited converter, resolves them against the store with cntSQL.cmdHome.checkID, and then
 * saves, deletes or queries. Queries go through findByCriteria, and the matching entities are
 * converted back into beans. When profile links are added or removed, refreshRPDState records the
 * role's incompatibility levels, and checkItRoleType counts the role's remaining profiles. All
 * database work shares one session, which is why removeProfile flushes before it queries again.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.ItRoleProfile;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.RpdDAO;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.ItRoleIncomp;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskProfile;
import com.jaldefen.rpd.backend.hbean.key.ItRoleIncompKey;
import com.jaldefen.rpd.backend.utility.ConverterRpdABH;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.incompinfo.IncompInfo;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.List;
import com.jaldefen.toolkit.common.BackendException;

/**
 * Every method takes the realm database name from cntSQL only to label its START/STOP and error
 * log lines; the actual persistence goes through cntSQL.cmdHome.
 */
public class ITRoleDAO extends SQLH {

    public ITRoleDAO() {
        logExt = null;
    }

    public ITRoleDAO(String logExt) {
        super(logExt);
    }

    /**
     * Converts the bean to an ItRole, swaps its application for the stored one, saves the role and
     * returns a bean built from the saved entity rather than from the input.
     */
    public ITRoleBean insertITRole(ITRoleBean itRoleBean) throws Exception {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        ItRole itRole = (ItRole) converter.AB2HB(itRoleBean);

        Application a = itRole.getApplication();
        // The application must be resolved before saving so the role points at a stored
        // Application; the true flag is passed for every parent lookup in this class.
        a = (Application) cntSQL.cmdHome.checkID(a, true);
        itRole.setApplication(a);

        itRole = cntSQL.cmdHome.saveORupdate(itRole);
        itRoleBean = (ITRoleBean) converter.HB2AB(itRole);

        Log.getLog(dbUser, logExt).debug("STOP ");

        return itRoleBean;
    }

    /**
     * Saves each role in the batch; a null or empty list returns before anything is logged.
     */
    public void insertITRole(BeanList blITRoleBean) throws Exception {
        if (blITRoleBean == null || blITRoleBean.size() == 0)
            return;

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        ItRole itRole;
        ArrayList<Application> arrayAppl = new ArrayList<Application>();
        for (int i = 0; i < blITRoleBean.size(); i++) {

            itRole = (ItRole) converter.AB2HB((ITRoleBean) blITRoleBean.get(i));

            Application a = itRole.getApplication();
            // Keeps a list of applications already resolved so that roles sharing an application,
            // compared by equals, run checkID on it only once per batch.
            if (!arrayAppl.contains(a)) {
                a = (Application) cntSQL.cmdHome.checkID(a, true);
                arrayAppl.add(a);
            }
            itRole.setApplication(a);

            itRole = cntSQL.cmdHome.saveORupdate(itRole);
        }

        Log.getLog(dbUser, logExt).debug("STOP ");
    }

    /**
     * Follows the same conversion and application lookup as the single insert, but discards the
     * saved entity and returns nothing.
     */
    public void updateITRole(ITRoleBean itRoleBean) throws Exception {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        ItRole itRole = (ItRole) converter.AB2HB(itRoleBean);

        Application a = itRole.getApplication();
        a = (Application) cntSQL.cmdHome.checkID(a, true);
        itRole.setApplication(a);

        cntSQL.cmdHome.saveORupdate(itRole);

        Log.getLog(dbUser, logExt).debug("STOP ");
    }

    @SuppressWarnings("unchecked")
    public ApplicationBean findApplication(ITRoleBean itRoleBean) throws Exception {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        if (itRoleBean == null) {
            throw new PMSecurityException(310);
        }

        ItRole itRole = (ItRole) converter.AB2HB(itRoleBean);
        itRole = (ItRole) cntSQL.cmdHome.checkID(itRole, true);
        // Marks the application association as what findByCriteria returns, so the list holds
        // Application entities rather than roles.
        itRole.setObjReturn("application");
        List<?> list;
        try {
            list = cntSQL.cmdHome.findByCriteria(itRole);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
            // Any query failure is logged with its cause and then reported to callers only as
            // security error 701; the same mapping is used by every query in this class.
            throw new PMSecurityException(701);
        }

        BeanList result = ConverterImplWrapper.List2BeanList(list);

        Log.getLog(dbUser, logExt).debug("STOP ");
        return (ApplicationBean) result.get(0);
    }

    @SuppressWarnings("unchecked")
    public BeanList findProfile(ProfileBean profileBean, ITRoleBean itRoleBean, Paging paging) throws Exception {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        if (itRoleBean == null) {
            throw new PMSecurityException(310);
        }
        // A null profile filter becomes an empty bean, so the converter always receives a bean and
        // the join template always carries a Profile.
        if (profileBean == null) {
            profileBean = new ProfileBean();
        }

        ItRole itRole = (ItRole) converter.AB2HB(itRoleBean);
        itRole = (ItRole) cntSQL.cmdHome.checkID(itRole, true);

        Profile profile = (Profile) converter.AB2HB(profileBean);

        ItRoleProfile itRoleProfile = new ItRoleProfile();
        itRoleProfile.setItRole(itRole);
        itRoleProfile.setProfile(profile);
        itRoleProfile.setObjReturn("profile"); // estraggo solo profili
        List<?> list;
        try {
            list = cntSQL.cmdHome.findByCriteria(itRoleProfile, paging);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(701);
        }
        BeanList result = ConverterImplWrapper.List2BeanList(list);
        Log.getLog(dbUser, logExt).debug("STOP ");
        return result;
    }

    /**
     * Links each listed profile to the role, writes an account entry for every new link, and
     * recomputes the role type; a null role fails with 310 before the empty-list check.
     */
    public void addProfile(BeanList blProfile, ITRoleBean itRoleBean, boolean checkIllegal) throws Exception {
        if (itRoleBean == null) {
            throw new PMSecurityException(310);
        }
        if (blProfile == null || blProfile.size() == 0) {
            return;
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        ItRole itRole = (ItRole) converter.AB2HB(itRoleBean);
        itRole = (ItRole) cntSQL.cmdHome.checkID(itRole, true);
        List<Profile> listProfile = new ArrayList<Profile>();

        for (int i = 0; i < blProfile.size(); i++) {
            ProfileBean proBean = (ProfileBean) blProfile.get(i);
            Profile profile = (Profile) converter.AB2HB(proBean);
            // Every profile is resolved up front, so an unknown profile fails the call before any
            // link or incompatibility state is written.
            profile = (Profile) cntSQL.cmdHome.checkID(profile, true);
            listProfile.add(profile);

        }
        // The incompatibility check runs before any link is saved, so when checkIllegal is true
        // and conflicts exist, error 751 leaves the links unchanged.
        refreshRPDState(listProfile, itRole, checkIllegal);
        for (int i = 0; i < listProfile.size(); i++) {

            ItRoleProfile itRolePro = new ItRoleProfile();
            itRolePro.setItRole(itRole);
            itRolePro.setProfile(listProfile.get(i));
            // The join row is looked up with false; an id below 1 afterwards means no link exists
            // yet, so only new links are saved and logged, and duplicates are skipped.
            itRolePro = (ItRoleProfile) cntSQL.cmdHome.checkID(itRolePro, false);
            if (itRolePro.getId() < 1) {
                cntSQL.cmdHome.saveORupdate(itRolePro);
                String profName = listProfile.get(i).getName();
                String appName = listProfile.get(i).getApplication().getName();
                String funTypeName = listProfile.get(i).getFunctionalityType().getName();
                // The account text joins profile, application and functionality type names with
                // pipes, so profile P of application A with type T gives "P|A|T", alongside the
                // role name.
                writeToAccount(32, new StringBuilder(String.valueOf(profName)).append("|").append(appName).append("|").append(
                    funTypeName).toString(), itRole.getName());
            }
        }
        // Runs after the loop so the profile count includes the links just saved.
        itRole.setType(checkItRoleType(itRole));
        Log.getLog(dbUser, logExt).debug("STOP ");
    }

    /**
     * Calcola il tipo dell'itRole dal numero di profili associati
     *
     * @param itRole itRole di cui fare il check
     * @return 2 se non ha profili, 1 se ne ha uno solo, 0 se ne ha piu' di uno
     */
    @SuppressWarnings("unchecked")
    private Long checkItRoleType(ItRole itRole) {
        ItRoleProfile itRolePr = new ItRoleProfile();
        itRolePr.setItRole(itRole);
        itRolePr.setObjReturn("profile");
        List profiles = cntSQL.cmdHome.findByCriteria(itRolePr);
        if (profiles.size() == 0) {
            return 2L;
        } else if (profiles.size() == 1) {
            return 1L;
        } else {
            return 0L;
        }

    }

    /**
     * When the realm setting ENABLE_ROLE_POLICY is on, checks the role and profiles through RpdDAO
     * and stores the low, medium and high flags in the ItRoleIncomp row keyed by role id and the
     * realm's environment id.
     */
    protected void refreshRPDState(List<Profile> listProfile, ItRole itRole, boolean checkIllegal)
        throws PMSecurityException, BackendException {
        String dbUser = cntSQL.getRealmDB();

        // With the policy off, the method does nothing, so neither the 751 check nor the
        // ItRoleIncomp update happens.
        boolean isRolePolicyEnabled = RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY",cntSQL.dbUser);
        if (isRolePolicyEnabled) {
            Log.getLog(dbUser, logExt).debug(
                new StringBuilder("START  checkIncomp ").append(itRole.getId()).append(",").append(checkIllegal)
                    .toString());
            RpdDAO rpdDao = new RpdDAO();
            rpdDao.setSQLH(this);

            // RpdDAO is given this DAO through setSQLH, so its check runs on the same cntSQL
            // connection and session.
            IncompInfo iI = rpdDao.checkExistentItRole(itRole, listProfile, null, false);
            // caso di errore
            if (iI.getNumberIncomp() > 0 && checkIllegal) { throw new PMSecurityException(751); }

            ItRoleIncompKey itRInPK = new ItRoleIncompKey(Long.valueOf(itRole.getId()), Long.valueOf(RealmSetting
                .getRpdEnv(cntSQL.getRealmDB()).getId()));
            ItRoleIncomp irRoleIncomp = new ItRoleIncomp(itRInPK);
            try {
                // A lookup failure here is reported as 611, which differs from the 701 used for
                // query failures.
                irRoleIncomp = (ItRoleIncomp) cntSQL.cmdHome.checkID(irRoleIncomp, false);
            } catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR ", e);
                throw new PMSecurityException(611);
            }
            int[] incoLev = iI.getNumberListIncomp();
            // A null list comes from removeProfile; in that case all three flags and the
            // computation time are reset before the levels are read again.
            if (listProfile == null) {
                irRoleIncomp.setLow(Boolean.FALSE);
                irRoleIncomp.setMedium(Boolean.FALSE);
                irRoleIncomp.setHigh(Boolean.FALSE);
                irRoleIncomp.setComputationTime(0L);
            }
            // Each level found sets its flag to true and the time to 1000. A level with a count of
            // zero leaves the stored flag unchanged, unless the null-list reset above already
            // cleared it.
            if (incoLev[0] > 0) {
                irRoleIncomp.setLow(Boolean.TRUE);
                irRoleIncomp.setComputationTime(1000L);
            }
            if (incoLev[1] > 0) {
                irRoleIncomp.setMedium(Boolean.TRUE);
                irRoleIncomp.setComputationTime(1000L);
            }
            if (incoLev[2] > 0) {
                irRoleIncomp.setHigh(Boolean.TRUE);
                irRoleIncomp.setComputationTime(1000L);
            }
            cntSQL.cmdHome.saveORupdate(irRoleIncomp);
        }
    }

    /**
     * Deletes the role's links to each listed profile that exists, logs each deletion, and then
     * refreshes incompatibility state and role type; an empty list returns before the null-role
     * check.
     */
    public void removeProfile(BeanList blProfile, ITRoleBean itRoleBean) throws Exception {

        if (blProfile == null || blProfile.size() == 0) {
            return;
        }
        if (itRoleBean == null) {
            throw new PMSecurityException(310);
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        ItRole itRole = (ItRole) converter.AB2HB(itRoleBean);
        itRole = (ItRole) cntSQL.cmdHome.checkID(itRole, true);

        for (int i = 0; i < blProfile.size(); i++) {

            ProfileBean proBean = (ProfileBean) blProfile.get(i);
            Profile profile = (Profile) converter.AB2HB(proBean);

            ItRoleProfile itRolePro = new ItRoleProfile();
            itRolePro.setItRole(itRole);
            itRolePro.setProfile(profile);

            itRolePro = (ItRoleProfile) cntSQL.cmdHome.checkID(itRolePro, false);

            // Profiles with no existing link are skipped quietly; only a link with an id of 1 or
            // more is deleted.
            if (itRolePro.getId() >= 1) {
                cntSQL.cmdHome.delete(itRolePro);
                // Names for the account entry come from the profile loaded with the stored link,
                // because the converted bean may not carry its application and functionality type.
                profile = itRolePro.getProfile();
                String profName = profile.getName();
                String appName = profile.getApplication().getName();
                String funTypeName = profile.getFunctionalityType().getName();
                writeToAccount(33, new StringBuilder(String.valueOf(profName)).append("|").append(appName).append("|").append(
                    funTypeName).toString(), itRole.getName());
            }
        }
        // forza la chiamata al Db..
        cntSQL.cmdHome.getSession().flush();

        // The flush above has to come first so that the deletions are visible to the
        // incompatibility check and to the profile count in checkItRoleType.
        refreshRPDState(null, itRole, false);

        itRole.setType(checkItRoleType(itRole));
        Log.getLog(dbUser, logExt).debug("STOP ");

    }

    /**
     * Lists the distinct tasks in the realm's environment that are linked, through TaskProfile, to
     * profiles of the given role, optionally narrowed by tb.
     */
    public BeanList<TaskBean> findTask(TaskBean tb, ITRoleBean itrB, EnvironmentBean envBean, Paging paging)
        throws Exception {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");
        if (itrB == null) { throw new PMSecurityException(310); }

        if (tb == null) {
            tb = new TaskBean();
        }

        // Converts with ConverterRpdABH rather than the inherited converter, the same as for the
        // Task below.
        ItRole itr = (ItRole) ConverterRpdABH.AB2HB(itrB);
        itr = (ItRole) cntSQL.cmdHome.checkID(itr, true);

        Environment environment = RealmSetting.getRpdEnv(dbUser);
        Task task = (Task) ConverterRpdABH.AB2HB(tb);
        if (task == null) {
            task = new Task();
        }
        task.setEnvironment(environment);

        Profile pro = new Profile();
        // Puts a criterion on the profile's itRoles association that refers to the resolved role,
        // so the TaskProfile rows are tied to that role's profiles.
        pro.addCriteria("itRoles", itr, 4);
        TaskProfile rtp = new TaskProfile();
        rtp.setProfile(pro);
        rtp.setTask(task);
        rtp.setEnvironment(environment);

        List<?> list;
        try {
            list = cntSQL.cmdHome.findByCriteria(rtp);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(701);
        }

        BeanList<TaskBean> result = new BeanList();
        TaskBean taskBean;
        ArrayList<Long> removeDouble = new ArrayList<Long>();
        for (int i = 0; i < list.size(); i++) {
            rtp = (TaskProfile) list.get(i);
            task = rtp.getTask();
            // One task can be reached through several profiles, so rows are de-duplicated by the
            // id in the task's composite key, keeping the first occurrence.
            if (!removeDouble.contains(task.getCompositeKey().getId())) {
                removeDouble.add(task.getCompositeKey().getId());
                taskBean = (TaskBean) ConverterRpdABH.HB2AB(task);
                result.add(taskBean);
            }
        }
        // The page size reported is the number of distinct tasks with a floor of 100, so 7 tasks
        // give 100 and 250 tasks give 250.
        Paging p = new Paging();
        p.setPageSize(removeDouble.size());

        // nel caso che removeDouble abbia meno di 100 elementi
        // setto la pagina a 100 elementi
        p.setPageSize(removeDouble.size() < 100 ? 100 : removeDouble.size());

        result.setPaging(p);
        Log.getLog(dbUser, logExt).debug("STOP ");
        return result;
    }

}
