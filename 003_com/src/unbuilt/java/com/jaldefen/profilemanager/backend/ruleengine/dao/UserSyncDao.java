/*
 * Resolves one synchronization event for an external target into user, account, org unit and role
 * data, plus a status code in level; callers read these through the getters after buildNext.
 * buildNext resets the per-event state, loads the target's applications and looks up the account
 * by code. Only for the add functionality, remove functionality and remove account events does it
 * then set a profile and query the job roles that carry it. Those roles are split into two lists:
 * roles whose grant or loss changes no profile of the person except the target one, and roles that
 * also change other profiles.
 */
package com.jaldefen.profilemanager.backend.ruleengine.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Delegated;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.EventTarget;
import com.jaldefen.profilemanager.backend.hbean.FunctionalityType;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.ItRoleJobRole;
import com.jaldefen.profilemanager.backend.hbean.ItRoleProfile;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ExternalInfo;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.rule.EventTargetBean;
import com.jaldefen.profilemanager.common.bean.rule.SyncStateBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserSyncDao extends SQLH {
    /**
     * Operation codes of an EventTarget; buildNext compares getOperation() against these same
     * values written as long literals (1, 2, 3, 6, 7, 10, 11).
     */
    private static final int EVENT_TARGET_ADD_FUNCTIONALITY = 1;
    private static final int EVENT_TARGET_REMOVE_FUNCTIONALITY = 2;
    private static final int EVENT_TARGET_CHANGE_PASSWORD = 3;
    private static final int EVENT_TARGET_DISABLE_ACCOUNT = 6;
    private static final int EVENT_TARGET_ENABLE_ACCOUNT = 7;
    private static final int EVENT_TARGET_CREATE_ACCOUNT = 10;
    private static final int EVENT_TARGET_REMOVE_ACCOUNT = 11;
    /**
     * Results of the last buildNext, exposed through the getters and reset by clear at the start
     * of each event.
     */
    private UserBean user = null;
    private ExternalInfo extInfo = null;
    private OrgUnitBean orgUnit = null;
    private AccountBean account = null;
    private SyncStateBean syncStateBean = null;
    /**
     * EventTargetBean status code showing how far resolution got, such as USER_FOUND,
     * PROFILE_NOT_FOUND or USER_PROFILE_FOUND.
     */
    private int level = 0;
    /**
     * listaRuoli1 holds roles whose grant (for add) or removal (for remove) changes no profile of
     * the person except the target one; listaRuoli2 holds roles that also change others. The
     * Represented lists hold the same split for roles held through Delegated records.
     */
    private final ArrayList<JobRoleBean> listaRuoli1 = new ArrayList();
    private final ArrayList<JobRoleBean> listaRepresentedRuoli1 = new ArrayList();
    private final ArrayList<JobRoleBean> listaRuoli2 = new ArrayList();
    private final ArrayList<JobRoleBean> listaRepresentedRuoli2 = new ArrayList();
    /**
     * Entities behind the beans: the account's person, the target's applications, and the profile
     * being added or removed.
     */
    private Person person;
    private List<Application> listAppl;
    private Profile profile;
    /**
     * Job roles carrying the profile: held by the person via Employment, held via Delegated,
     * assigned to the person's organizational unit, and all such roles.
     */
    private List jrUserProfile;
    private List jrRepresentedProfile;
    private List jrOUProfile;
    private List jrProfile;

    /**
     * The lists are final, so they are emptied rather than replaced. jrRepresentedProfile and
     * jrProfile are not reset here; on every path of buildNext their finder reassigns them before
     * they are read.
     */
    private void clear() {
        this.user = null;
        this.extInfo = null;
        this.orgUnit = null;
        this.account = null;
        this.syncStateBean = null;
        this.level = 0;
        this.listaRuoli1.clear();
        this.listaRepresentedRuoli1.clear();
        this.listaRuoli2.clear();
        this.listaRepresentedRuoli2.clear();
        this.person = null;
        this.profile = null;
        this.jrUserProfile = null;
        this.jrOUProfile = null;
        this.listAppl = null;
    }

    /**
     * Exceptions from the lookups propagate, and fields set before the failure keep their values.
     */
    public void buildNext(EventTarget eTarget) throws Exception {
        this.clear();
        // checkApplication must run first because checkAccount reads the password configuration of
        // listAppl's first entry.
        this.checkApplication(eTarget.getTarget());
        this.checkAccount(eTarget.getCode(), eTarget.getTarget());
        // Account creation (10) needs only the account lookup, whether or not the code was found.
        if (eTarget.getOperation() == 10L) {
            return;
        }

        // Every later step needs this.person, which is set only when the account exists.
        if (this.level == EventTargetBean.USER_NOT_FOUND) {
            return;
        }

        // Password change (3), disable (6) and enable (7) stop here with level USER_FOUND.
        if (eTarget.getOperation() == 3L || eTarget.getOperation() == 6L || eTarget.getOperation() == 7L) {
            return;
        }

        // orgUnit is the converted organizational unit of the person; without it no profile step
        // is attempted.
        if (this.orgUnit == null) {
            this.level = EventTargetBean.OU_USER_NOT_FOUND;
            return;
        }

        // Account removal (11) names no single functionality. Instead of looking up a profile, it
        // builds an unsaved Profile whose application criteria repeat checkApplication's query.
        // When that profile's id is below 1, checkRoleToRemove filters by application rather than
        // by this one profile.
        if (eTarget.getOperation() == 11L) {
            this.profile = new Profile();
            Application a = new Application();
            a.addOrCriteria("attr1", "1", 4);
            a.addOrCriteria("attr1", "2", 4);
            a.setAttr2(eTarget.getTarget());
            this.profile.setApplication(a);
        } else {
            this.checkProfile(eTarget);
        }

        // Both not-found codes can only come from checkProfile; in any other case this.profile is
        // used for the role queries.
        if (this.level != EventTargetBean.PROFILE_NOT_FOUND && this.level != EventTargetBean.JR_PROFILE_NOT_FOUND) {
            this.findUserRoleByProfile(eTarget);
            if (eTarget.getOperation() == 1L) {
                // The person already has the profile through one of their own job roles, so
                // nothing is to be added.
                if (!this.jrUserProfile.isEmpty()) {
                    this.level = EventTargetBean.USER_PROFILE_FOUND;
                    return;
                }

                // Roles of the person's organizational unit come first. Only when none of them
                // carries the profile are all roles carrying it considered; level then stays
                // OU_PROFILE_NOT_FOUND while the lists are still filled.
                this.findOURoleByProfile(eTarget);
                if (this.jrOUProfile.isEmpty()) {
                    this.level = EventTargetBean.OU_PROFILE_NOT_FOUND;
                    this.findRoleByProfile(eTarget);
                    this.checkRoleToAdd(this.jrProfile);
                } else {
                    this.checkRoleToAdd(this.jrOUProfile);
                }

                // For an add, only the two role lists go into the state; the represented lists are
                // not set.
                this.syncStateBean = new SyncStateBean();
                BeanList bl1 = new BeanList();
                bl1.addAll(this.listaRuoli1);
                BeanList bl2 = new BeanList();
                bl2.addAll(this.listaRuoli2);
                this.syncStateBean.setListaRuolo1(bl1);
                this.syncStateBean.setListaRuolo2(bl2);
            } else if (eTarget.getOperation() == 2L || eTarget.getOperation() == 11L) {
                this.findRepresentedRoleByProfile(eTarget);
                // There is nothing to remove when neither an own nor a delegated role carries the
                // profile.
                if (this.jrUserProfile.isEmpty() && this.jrRepresentedProfile.isEmpty()) {
                    this.level = EventTargetBean.USER_PROFILE_NOT_FOUND;
                    return;
                }

                // The two checks are independent, so a person can get entries in both the own and
                // the represented lists.
                if (!this.jrUserProfile.isEmpty()) {
                    this.checkRoleToRemove();
                }

                if (!this.jrRepresentedProfile.isEmpty()) {
                    this.checkRepresentedRoleToRemove();
                }

                this.syncStateBean = new SyncStateBean();
                BeanList bl1 = new BeanList();
                bl1.addAll(this.listaRuoli1);
                BeanList bl2 = new BeanList();
                bl2.addAll(this.listaRuoli2);
                BeanList blRep1 = new BeanList();
                blRep1.addAll(this.listaRepresentedRuoli1);
                BeanList blRep2 = new BeanList();
                blRep2.addAll(this.listaRepresentedRuoli2);
                this.syncStateBean.setListaRuolo1(bl1);
                this.syncStateBean.setListaRuolo2(bl2);
                this.syncStateBean.setListaRepresented1(blRep1);
                this.syncStateBean.setListaRepresented2(blRep2);
            }

        }
    }

    /**
     * Finds the single profile named by the event's functionality, and by its functionality type
     * when one is given, across the target's applications, and stores it in this.profile. A second
     * match, in the same or another application, throws. Once a profile is found, it also counts
     * the job roles reached through IT roles that carry it.
     */
    private void checkProfile(EventTarget target) throws Exception {
        Profile proTmp = null;
        FunctionalityType fT = null;
        // Only a non-empty functionality type becomes a FunctionalityType; otherwise null is set
        // on each query profile.
        if (target.getFunctionalityType() != null && !target.getFunctionalityType().equals("")) {
            fT = new FunctionalityType();
            fT.setName(target.getFunctionalityType());
        }

        boolean found = false;
        List list = null;
        Iterator iterator = this.listAppl.iterator();

        // The loop ends only through return or throw; the exit checks run once the iterator is
        // exhausted.
        do {
            if (!iterator.hasNext()) {
                if (!found) {
                    this.level = EventTargetBean.PROFILE_NOT_FOUND;
                    return;
                } else {
                    ItRole itRole = new ItRole();
                    itRole.addCriteria("profiles", this.profile, 4);
                    ItRoleJobRole itRoleJR = new ItRoleJobRole();
                    itRoleJR.setItRole(itRole);
                    itRoleJR.setObjReturn("jobRole");
                    // A page size of 5 is requested, and only whether the result holds fewer than
                    // two entries is used.
                    Paging p = new Paging();
                    p.setPageSize(5);
                    list = this.cntSQL.cmdHome.findByCriteria(itRoleJR, p);
                    // Zero or one job role, for example a list of size 1, sets
                    // JR_PROFILE_NOT_FOUND, which makes buildNext skip every role step.
                    if (list.size() < 2) {
                        this.level = EventTargetBean.JR_PROFILE_NOT_FOUND;
                    }

                    return;
                }
            }

            Application tmpAppl = (Application) iterator.next();
            proTmp = new Profile();
            proTmp.setFunctionalityType(fT);
            proTmp.setName(target.getFunctionality());
            proTmp.setApplication(tmpAppl);
            list = this.cntSQL.cmdHome.findByCriteria(proTmp);
            // Example: applications A and B share the target. One match in A sets the profile, a
            // further match in B then throws, and two matches within A throw at once.
            if (list != null && list.size() == 1) {
                if (found) {
                    throw new Exception("Found more profile in different Application for same TARGET");
                }

                this.profile = (Profile) list.get(0);
                found = true;
            } else if (list != null && list.size() > 1) {
                throw new Exception("More one profile found");
            }
        } while (true);
    }

    /**
     * Job roles held by the person through Employment whose IT roles include this.profile.
     */
    private void findUserRoleByProfile(EventTarget target) throws Exception {
        ItRole itRole = new ItRole();
        itRole.addCriteria("profiles", this.profile, 4);
        JobRole jr = new JobRole();
        jr.addCriteria("itRoles", itRole, 4);
        Employment e = new Employment();
        e.setPerson(this.person);
        e.setJobRole(jr);
        e.setObjReturn("jobRole");
        this.jrUserProfile = this.cntSQL.cmdHome.findByCriteria(e);
    }

    /**
     * Same query as findUserRoleByProfile, but through Delegated records of the person.
     */
    private void findRepresentedRoleByProfile(EventTarget target) throws Exception {
        ItRole itRole = new ItRole();
        itRole.addCriteria("profiles", this.profile, 4);
        JobRole jr = new JobRole();
        jr.addCriteria("itRoles", itRole, 4);
        Delegated del = new Delegated();
        del.setPerson(this.person);
        del.setJobRole(jr);
        del.setObjReturn("jobRole");
        this.jrRepresentedProfile = this.cntSQL.cmdHome.findByCriteria(del);
    }

    /**
     * All job roles whose IT roles include the profile, regardless of person or unit.
     */
    private void findRoleByProfile(EventTarget target) throws Exception {
        ItRole itRole = new ItRole();
        itRole.addCriteria("profiles", this.profile, 4);
        JobRole jr = new JobRole();
        jr.addCriteria("itRoles", itRole, 4);
        this.jrProfile = this.cntSQL.cmdHome.findByCriteria(jr);
    }

    /**
     * Job roles linked by JobUnit to the person's organizational unit whose IT roles include the
     * profile.
     */
    private void findOURoleByProfile(EventTarget target) throws Exception {
        ItRole itRole = new ItRole();
        itRole.addCriteria("profiles", this.profile, 4);
        JobRole jr = new JobRole();
        jr.addCriteria("itRoles", itRole, 4);
        JobUnit ju = new JobUnit();
        ju.setJobRole(jr);
        ju.setOrganizationalUnit(this.person.getOrganizationalUnit());
        ju.setObjReturn("jobRole");
        this.jrOUProfile = this.cntSQL.cmdHome.findByCriteria(ju);
    }

    /**
     * Loads the target's applications with attr1 equal to 1 or 2 into listAppl. All of them must
     * share one password configuration, because checkAccount looks the account up under the first
     * one's. Throws when no such application exists.
     */
    private void checkApplication(String target) throws Exception {
        Application appl = new Application();
        appl.addOrCriteria("attr1", "1", 4);
        appl.addOrCriteria("attr1", "2", 4);
        appl.setAttr2(target);
        this.listAppl = new ArrayList();
        List list = this.cntSQL.cmdHome.findByCriteria(appl);
        if (list != null && !list.isEmpty()) {
            Long idpwdcfg = null;
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                Object b = iterator.next();
                Application applTmp = (appl = (Application) b);
                String propaga = applTmp.getAttr1();
                // The attr1 filter is applied again to each result, so only values 1 or 2 enter
                // listAppl even if the query returns others.
                if (propaga != null && (propaga.equals("1") || propaga.equals("2"))) {
                    this.listAppl.add(applTmp);
                    // Example: pwdcfg ids 4 then 4 pass; 4 then 5 throws on the second
                    // application.
                    if (idpwdcfg != null && idpwdcfg.compareTo(applTmp.getPwdcfg().getId()) != 0) {
                        throw new Exception("Trovate più configurazioni per il TARGET '" + target + "'");
                    }

                    idpwdcfg = applTmp.getPwdcfg().getId();
                }
            }

            if (this.listAppl.isEmpty()) {
                throw new Exception("Applicazione con TARGET '" + target + "' non trovata nel PM");
            }

        } else {
            throw new Exception("Applicazione con TARGET '" + target + "' non trovata nel PM");
        }
    }

    /**
     * An id above 0 on the Pwdmanagement returned by checkID counts as an existing account;
     * account, person, user and orgUnit are then filled from it. Otherwise only an AccountBean
     * with the code and the configuration's id and name is built, which callers read through
     * getAccount.
     */
    private void checkAccount(String code, String target) throws Exception {
        Pwdmanagement pwdmgnt = new Pwdmanagement();
        pwdmgnt.setCode(code);
        pwdmgnt.setPwdcfg(this.listAppl.get(0).getPwdcfg());
        pwdmgnt = (Pwdmanagement) this.cntSQL.cmdHome.checkID(pwdmgnt, false);
        if (pwdmgnt.getId() > 0L) {
            this.account = (AccountBean) ConverterImplWrapper.HB2AB(pwdmgnt);
            this.person = pwdmgnt.getPerson();
            OrganizationalUnit ou = this.person.getOrganizationalUnit();
            this.user = (UserBean) ConverterImplWrapper.HB2AB(this.person);
            this.orgUnit = (OrgUnitBean) ConverterImplWrapper.HB2AB(ou);
            this.level = EventTargetBean.USER_FOUND;
        } else {
            this.account = new AccountBean();
            this.account.setCode(code);
            this.account.setPwdcfg_id(this.listAppl.get(0).getPwdcfg().getId());
            this.account.setPwdcfg_name(this.listAppl.get(0).getPwdcfg().getName());
            this.level = EventTargetBean.USER_NOT_FOUND;
        }

    }

    /**
     * Sorts candidate roles for adding the profile. A role whose other profiles the person already
     * has goes to listaRuoli1; a role that would also grant new profiles goes to listaRuoli2.
     */
    private void checkRoleToAdd(List jrRoles) throws Exception {
        List userProfile = this.getUserProfiles();

        for (int i = 0; i < jrRoles.size(); ++i) {
            JobRole jr = (JobRole) jrRoles.get(i);
            ItRole itRole = new ItRole();
            itRole.addCriteria("jobRoles", jr, 4);
            ItRoleProfile itRoleProfile = new ItRoleProfile();
            itRoleProfile.setItRole(itRole);
            itRoleProfile.setObjReturn("profile");
            List profiles = this.cntSQL.cmdHome.findByCriteria(itRoleProfile);
            // Every candidate carries the target profile, so a size of 1 means the role grants
            // only that profile. Such a role replaces both lists and ends the scan, discarding
            // roles that were already sorted.
            if (profiles.size() == 1) {
                this.listaRuoli1.clear();
                this.listaRuoli2.clear();
                this.listaRuoli1.add((JobRoleBean) converter.HB2AB(jr));
                return;
            }

            // Example: the role grants P (the target) and Q. After P is removed, the role goes to
            // listaRuoli1 if the user's profiles contain Q, otherwise to listaRuoli2.
            profiles.remove(this.profile);
            if (userProfile.containsAll(profiles)) {
                this.listaRuoli1.add((JobRoleBean) converter.HB2AB(jr));
            } else {
                this.listaRuoli2.add((JobRoleBean) converter.HB2AB(jr));
            }
        }

    }

    /**
     * Sorts the person's own roles that carry the profile. listaRuoli1 gets roles whose removal
     * loses no profile that the person's other roles do not also grant; listaRuoli2 gets the rest.
     */
    private void checkRoleToRemove() throws Exception {
        List userProfile = this.getUserProfilesWithoutRoleToRemove();
        // With no profiles from other roles, every matching role goes to listaRuoli1 without a
        // check of what else it grants.
        if (userProfile.isEmpty()) {
            // jrUserProfile holds JobRole entities, not JobRoleBean, so each is converted before
            // being added to the JobRoleBean list.
            for (Object o : this.jrUserProfile) {
                this.listaRuoli1.add((JobRoleBean) converter.HB2AB((JobRole) o));
            }
        } else {
            for (int i = 0; i < this.jrUserProfile.size(); ++i) {
                JobRole jr = (JobRole) this.jrUserProfile.get(i);
                ItRole itRole = new ItRole();
                itRole.addCriteria("jobRoles", jr, 4);
                ItRoleProfile itRoleProfile = new ItRoleProfile();
                itRoleProfile.setItRole(itRole);
                itRoleProfile.setObjReturn("profile");
                List profiles = this.cntSQL.cmdHome.findByCriteria(itRoleProfile);
                // With a profile id below 1, every profile of the role whose application is in
                // listAppl is dropped; otherwise only this.profile is dropped.
                if (this.profile.getId() < 1L) {
                    ArrayList<Profile> profileToRemove = new ArrayList();

                    for (int j = 0; j < profiles.size(); ++j) {
                        Profile proTmp = (Profile) profiles.get(j);
                        if (this.listAppl.contains(proTmp.getApplication())) {
                            profileToRemove.add(proTmp);
                        }
                    }

                    profiles.removeAll(profileToRemove);
                } else {
                    profiles.remove(this.profile);
                }

                // An empty remainder means the role grants only what is being removed. Example:
                // the role grants P and Q and P is removed; it goes to listaRuoli1 if another role
                // gives Q, otherwise to listaRuoli2.
                if (profiles.isEmpty() || userProfile.containsAll(profiles)) {
                    this.listaRuoli1.add((JobRoleBean) converter.HB2AB(jr));
                } else {
                    this.listaRuoli2.add((JobRoleBean) converter.HB2AB(jr));
                }
            }

        }
    }

    /**
     * Same split as checkRoleToRemove, for roles held through Delegated records. It fills the
     * represented lists and compares only against profiles from the person's other delegated
     * roles.
     */
    private void checkRepresentedRoleToRemove() throws Exception {
        List userProfile = this.getRepresentedProfilesWithoutRoleToRemove();
        if (userProfile.isEmpty()) {
            for (Object o : this.jrRepresentedProfile) {
                this.listaRepresentedRuoli1.add((JobRoleBean) converter.HB2AB((JobRole) o));
            }
        } else {
            for (int i = 0; i < this.jrRepresentedProfile.size(); ++i) {
                JobRole jr = (JobRole) this.jrRepresentedProfile.get(i);
                ItRole itRole = new ItRole();
                itRole.addCriteria("jobRoles", jr, 4);
                ItRoleProfile itRoleProfile = new ItRoleProfile();
                itRoleProfile.setItRole(itRole);
                itRoleProfile.setObjReturn("profile");
                List profiles = this.cntSQL.cmdHome.findByCriteria(itRoleProfile);
                if (this.profile.getId() < 1L) {
                    ArrayList<Profile> profileToRemove = new ArrayList();

                    for (int j = 0; j < profiles.size(); ++j) {
                        Profile proTmp = (Profile) profiles.get(j);
                        if (this.listAppl.contains(proTmp.getApplication())) {
                            profileToRemove.add(proTmp);
                        }
                    }

                    profiles.removeAll(profileToRemove);
                } else {
                    profiles.remove(this.profile);
                }

                if (profiles.isEmpty() || userProfile.containsAll(profiles)) {
                    this.listaRepresentedRuoli1.add((JobRoleBean) converter.HB2AB(jr));
                } else {
                    this.listaRepresentedRuoli2.add((JobRoleBean) converter.HB2AB(jr));
                }
            }

        }
    }

    /**
     * All profiles reachable from every job role the person holds through Employment, including
     * roles that carry the target profile.
     */
    private List getUserProfiles() {
        JobRole jr = new JobRole();
        Employment e = new Employment();
        e.setPerson(this.person);
        jr.addCriteria("employments", e, 4);
        ItRole itRole = new ItRole();
        itRole.addCriteria("jobRoles", jr, 4);
        ItRoleProfile itRoleProfile = new ItRoleProfile();
        itRoleProfile.setItRole(itRole);
        itRoleProfile.setObjReturn("profile");
        List list = this.cntSQL.cmdHome.findByCriteria(itRoleProfile);
        return list;
    }

    /**
     * Profiles from the person's Employment roles other than those in jrUserProfile, so
     * jrUserProfile must be filled first. A profile granted by several roles appears several
     * times, which does not change the result of containsAll.
     */
    private List getUserProfilesWithoutRoleToRemove() {
        Employment e = new Employment();
        e.setPerson(this.person);
        e.setObjReturn("jobRole");
        List list = this.cntSQL.cmdHome.findByCriteria(e);
        list.removeAll(this.jrUserProfile);
        ArrayList profileList = new ArrayList();

        for (int i = 0; i < list.size(); ++i) {
            JobRole jr = (JobRole) list.get(i);

            Iterator iter = jr.getItRoles().iterator();

            while (iter.hasNext()) {
                ItRole it = (ItRole) iter.next();
                profileList.addAll(it.getProfiles());
            }
        }

        return profileList;
    }

    /**
     * Counterpart for Delegated roles, excluding jrRepresentedProfile, which must be set first.
     */
    private List getRepresentedProfilesWithoutRoleToRemove() {
        Delegated del = new Delegated();
        del.setPerson(this.person);
        del.setObjReturn("jobRole");
        List list = this.cntSQL.cmdHome.findByCriteria(del);
        list.removeAll(this.jrRepresentedProfile);
        ArrayList profileList = new ArrayList();

        for (int i = 0; i < list.size(); ++i) {
            JobRole jr = (JobRole) list.get(i);

            Iterator iter = jr.getItRoles().iterator();

            while (iter.hasNext()) {
                ItRole it = (ItRole) iter.next();
                profileList.addAll(it.getProfiles());
            }
        }

        return profileList;
    }

    public UserBean getUserBean() {
        return this.user;
    }

    public void setUserBean(UserBean user) {
        this.user = user;
    }

    public ExternalInfo getExtInfo() {
        return this.extInfo;
    }

    public void setExtInfo(ExternalInfo extInfo) {
        this.extInfo = extInfo;
    }

    public OrgUnitBean getOrgUnit() {
        return this.orgUnit;
    }

    public void setOrgUnit(OrgUnitBean orgUnit) {
        this.orgUnit = orgUnit;
    }

    public AccountBean getAccount() {
        return this.account;
    }

    public void setAccount(AccountBean account) {
        this.account = account;
    }

    /**
     * Set by buildNext only on the add and remove paths that reach the role split; on other paths
     * it stays null after clear.
     */
    public SyncStateBean getSyncStateBean() {
        return this.syncStateBean;
    }

    public void setSyncStateBean(SyncStateBean syncStateBean) {
        this.syncStateBean = syncStateBean;
    }

    /**
     * Status of the last buildNext, one of the EventTargetBean codes assigned there.
     */
    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

}
