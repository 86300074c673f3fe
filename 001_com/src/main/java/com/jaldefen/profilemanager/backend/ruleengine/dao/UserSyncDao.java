/*
 * Turns one live target event (an account, password, right or permission change reported for a
 * marker) into resolved state: the matching account and user, the org unit, a level code and, for
 * right and permission events, a SyncStateBean listing the roles affected. buildNext is the single
 * entry point. It resets the instance, validates the marker and its applications, resolves the
 * account by code, then picks a branch by operation that looks up the permission (the profile) and
 * the roles that grant it. The helpers share results through instance fields such as listAppl,
 * person, profile and the jr lists, so they only work in the order buildNext calls them. Callers
 * read the outcome through the getters after buildNext returns, and each call overwrites the
 * previous result.
 */
package com.jaldefen.profilemanager.backend.ruleengine.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.EmploymentPwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.FunctionalityType;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.backend.hbean.event.EventTarget;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ExternalInfo;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.bean.rule.SyncStateBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.ruleengine.backend.enumerations.Flow;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.SimpleDateFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Database access goes through cntSQL, and conversion to beans through converter; neither is
 * declared here, so both are inherited through SQLH along with logger.
 */
public class UserSyncDao extends SQLH {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
            + "5725-T18\n"
            + "(C)Copyright IBM Corp. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Only passes the logger to SQLH; no lookup happens until buildNext runs.
     */
    public UserSyncDao(ILogger logger) {
        super(logger);
    }
    
    /**
     * Bean form of the account's person; stays null when no account matched or the account has no
     * person.
     */
    private UserBean user = null;
    private ExternalInfo extInfo = null;
    private OrgUnitBean orgUnit = null;
    private AccountBean account = null;
    /**
     * Result for right and permission events; stays null on paths that return without building it,
     * such as account events or a permission removal where the user holds no role containing the
     * profile.
     */
    private SyncStateBean syncStateBean = null;
    /**
     * Level code taken from EventTargetBean constants; checkAccount sets it first and later steps
     * in buildNext refine it.
     */
    private int level = 0;
    /**
     * Roles to synchronise: for additions, roles whose other permissions the user already holds;
     * for removals, roles left with no permission the user does not keep elsewhere.
     */
    private final BeanList<EntitlementBean> listaRuoli1 = new BeanList<EntitlementBean>();
    /**
     * Same split as listaRuoli1, but for the roles found by findRepresentedRoleByProfile.
     */
    private final BeanList<EntitlementBean> listaRepresentedRuoli1 = new BeanList<EntitlementBean>();
    /**
     * Compatible roles: roles that would also carry permissions the user lacks (additions), or
     * that still carry permissions the user keeps nowhere else (removals).
     */
    private final BeanList<EntitlementBean> listaRuoli2 = new BeanList<EntitlementBean>();
    /**
     * Represented counterpart of listaRuoli2, filled only by checkRepresentedRoleToRemove.
     */
    private final BeanList<EntitlementBean> listaRepresentedRuoli2 = new BeanList<EntitlementBean>();

    /**
     * Person owning the matched account, used as the filter in every role and employment query.
     */
    private Person person;
    /**
     * Applications on the marker requested with syncDisable 0, optionally narrowed by name;
     * checkApplication guarantees at least one, and several methods use the first as the default
     * application and password configuration.
     */
    private List<Application> listAppl;
    /**
     * Permission the event refers to: found by checkProfile, built from the event when not found,
     * or a placeholder for account removal.
     */
    private Entitlement profile;
    /**
     * Entitlements of the person's employments that include profile, set by findUserRoleByProfile.
     */
    private List<Entitlement> jrUserProfile;
    private List<Entitlement> jrRepresentedProfile;
    private List<Entitlement> jrOUProfile;
    /**
     * Every role containing profile, regardless of who holds it; used when the person's group
     * offers none.
     */
    private List<Entitlement> jrProfile;

    /**
     * Resets per-event state so a reused instance carries nothing over; jrRepresentedProfile and
     * jrProfile are left alone because their find methods reassign them before any read.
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
     * @param eTarget
     * @throws Exception
     */
    public void buildNext(EventTarget eTarget) throws Exception {
        
        logger.debug("buildNext. OPERATION: " + eTarget.getOperation() + " EVENT TARGET ID: " + eTarget.getId());
        
        // clear must run first: the check methods append to the role lists, which would otherwise
        // pile up roles from earlier events.
        clear();
        // Throws when the marker is unknown, has sync disabled or has no matching application, so
        // every later step can rely on listAppl.get(0).
        this.checkApplication(eTarget.getTarget(), eTarget.getApplication());
        // Sets account, person, user, orgUnit and level; when no account matches, account becomes
        // an empty AccountBean.
        this.checkAccount(eTarget.getCode(), eTarget);
        // Create and modify events only need the account data carried by the event, so they stop
        // here even when a user was found, and fillAccount then reports USER_NOT_FOUND.
        if (eTarget.getOperation() == Flow.LIVEEVENTS_TARGET_ACCOUNTCREATE.getOperation()
                || eTarget.getOperation() == Flow.LIVEEVENTS_TARGET_ACCOUNTMODIFY.getOperation()) {
            this.fillAccount(eTarget.getCode(), eTarget);
            return;
        }

        // An unknown account, or an account without a person, leaves the event data as the only
        // thing to report.
        if (level == EventTargetBean.USER_NOT_FOUND) {
            this.fillAccount(eTarget.getCode(), eTarget);
            return;
        }

        // A password change updates login statistics on the existing account bean. Each parse
        // failure is swallowed, so one bad attribute leaves only that field unchanged and does not
        // block the others.
        if (eTarget.getOperation() == Flow.LIVEEVENTS_TARGET_ACCOUNTPWDCHANGE.getOperation()) {
            SimpleDateFormat sdf = new SimpleDateFormat(SimpleDateFormat.DatePattern.DATE_AND_TIME_SECONDS);
            try {
                account.setLastlogin(sdf.parse(eTarget.getAttr4()));
            } catch (Exception ex) {
            }
            try {
                account.setLastWrongLogin(sdf.parse(eTarget.getAttr5()));
            } catch (Exception ex) {
            }
            try {
                account.setNumberLoginError(Long.parseLong(eTarget.getAttr6()));
            } catch (Exception ex) {
            }
            try {
                account.setLastChangePwd(sdf.parse(eTarget.getAttr7()));
            } catch (Exception ex) {
            }
            return;
        }

        // Enable and disable need only the resolved account and user, and return with level still
        // USER_FOUND.
        if (eTarget.getOperation() == Flow.LIVEEVENTS_TARGET_ACCOUNTDISABLE.getOperation()
                || eTarget.getOperation() == Flow.LIVEEVENTS_TARGET_ACCOUNTENABLE.getOperation()) {
            return;
        }

        // A user whose org unit did not convert stops here with OU_USER_NOT_FOUND and no sync
        // state.
        if (this.orgUnit == null) {
            level = EventTargetBean.OU_USER_NOT_FOUND;
            return;
        }

        // Account removal looks up no single profile; the placeholder carries only the application
        // name and target value. In checkRoleToRemove, a profile whose id is below 1 makes every
        // permission of listAppl's applications drop, rather than a single profile.
        if (eTarget.getOperation() == Flow.LIVEEVENTS_TARGET_ACCOUNTREMOVE.getOperation()) {
            this.profile = new Entitlement();
            this.profile.setType(1L);
            Application a = new Application();
            a.setName(eTarget.getApplication());
            Target t = new Target();
            t.setValue(eTarget.getTarget());
            a.setTarget(t);
            this.profile.setApplication(a);
        } else {
            this.checkProfile(eTarget);
        }

        // An unknown permission is reported on its own, already filled from the event by
        // checkProfile; no role lookup is done.
        if (this.level == EventTargetBean.PROFILE_NOT_FOUND) {
            this.syncStateBean = new SyncStateBean();

            this.syncStateBean.setProfile((EntitlementBean) converter.HB2AB(profile));
            return;
        }

        // Needed before every operation check below: the right and permission branches test
        // jrUserProfile, and account removal uses it in the remove branch.
        findUserRoleByProfile(eTarget);

        // Right additions report only the profile, whatever roles the user holds.
        if (eTarget.getOperation() == Flow.LIVEEVENTS_TARGET_RIGHTADD.getOperation()) {
            this.syncStateBean = new SyncStateBean();
            this.syncStateBean.setProfile((EntitlementBean) converter.HB2AB(profile));
            return;
        }

        // Removing a right the user still holds through a role reports the profile only; with no
        // such role, control continues to the checks below.
        if (eTarget.getOperation() == Flow.LIVEEVENTS_TARGET_RIGHTREMOVE.getOperation()) {
            if (!jrUserProfile.isEmpty()) {
                this.syncStateBean = new SyncStateBean();
                this.syncStateBean.setProfile((EntitlementBean) converter.HB2AB(profile));
                return;
            }
        }

        // Permission addition: if a role the user already holds grants it, only the profile is
        // returned, with level USER_PROFILE_FOUND.
        if (eTarget.getOperation() == Flow.LIVEEVENTS_TARGET_PERMISSIONADD.getOperation()) {

            if (!jrUserProfile.isEmpty()) {
                this.syncStateBean = new SyncStateBean();
                this.syncStateBean.setProfile((EntitlementBean) converter.HB2AB(profile));
                level = EventTargetBean.USER_PROFILE_FOUND;
                return;
            }

            // Roles offered to the person's group through job units come first, with level
            // USER_PROFILE_NOT_FOUND. Only when there are none does the search widen to every role
            // containing the permission, with level OU_PROFILE_NOT_FOUND.
            findOURoleByProfile(eTarget);
            if (jrOUProfile.isEmpty()) {
                level = EventTargetBean.OU_PROFILE_NOT_FOUND;
                findRoleByProfile(eTarget);
                checkRoleToAdd(jrProfile);

            } else {
                level = EventTargetBean.USER_PROFILE_NOT_FOUND;
                checkRoleToAdd(jrOUProfile);
            }

            // listaRuoli1 carries the roles to sync and listaRuoli2 the compatible alternatives,
            // as classified by checkRoleToAdd.
            this.syncStateBean = new SyncStateBean();

            this.syncStateBean.setProfile((EntitlementBean) converter.HB2AB(profile));
            this.syncStateBean.setSyncEntitlements(listaRuoli1);
            this.syncStateBean.setCompatibleEntitlements(listaRuoli2);
            return;
            
        }
        // Permission and account removal consider both held roles and represented roles that
        // contain the profile.
        if (eTarget.getOperation() == Flow.LIVEEVENTS_TARGET_PERMISSIONREMOVE.getOperation()
                || eTarget.getOperation() == Flow.LIVEEVENTS_TARGET_ACCOUNTREMOVE.getOperation()) {
            
            findRepresentedRoleByProfile(eTarget);

            // Nothing to revoke when neither kind of role includes the profile, so syncStateBean
            // stays null.
            if (jrUserProfile.isEmpty() && jrRepresentedProfile.isEmpty()) {
                level = EventTargetBean.USER_PROFILE_NOT_FOUND;
                return;
            } else {
                level = EventTargetBean.USER_PROFILE_FOUND;
            }

            logger.debug("buildNext. LEVEL: " + level + " EVENT TARGET ID: " + eTarget.getId());  
            
            // Each check runs only for its own non-empty list, so the other pair of lists stays
            // empty.
            if (!jrUserProfile.isEmpty()) {
                checkRoleToRemove();
            }

            if (!jrRepresentedProfile.isEmpty()) {
                checkRepresentedRoleToRemove();
            }

            this.syncStateBean = new SyncStateBean();
            this.syncStateBean.setProfile((EntitlementBean) converter.HB2AB(profile));
            this.syncStateBean.setSyncEntitlements(listaRuoli1);
            this.syncStateBean.setCompatibleEntitlements(listaRuoli2);
            this.syncStateBean.setSyncDelegateEntitlements(listaRepresentedRuoli1);
            this.syncStateBean.setCompatileDelegateEntitlements(listaRepresentedRuoli2);
            
            return;
        }

    }

    /**
     * @param eventTarget
     * @throws Exception
     */
    private void checkProfile(EventTarget eventTarget) throws Exception {
        // Resolves the event's permission into profile by querying with a probe entitlement built
        // from the event. When nothing matches, it keeps the probe, built only in memory, as the
        // profile and sets level PROFILE_NOT_FOUND.
        long t1 = System.currentTimeMillis();
        FunctionalityType fT = null;
        // A functionality type filter is added only when the event names one; an empty string
        // counts as none.
        if (eventTarget.getFunctionalityType() != null && !eventTarget.getFunctionalityType().equals("")) {
            fT = new FunctionalityType();
            fT.setName(eventTarget.getFunctionalityType());
        }
        boolean found = false;
        List<com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement> list = null;
        com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement proTmp = null;
        // checkApplication throws on an empty list, so under buildNext this branch always runs and
        // proTmp is not null below.
        if (!listAppl.isEmpty()) {
            proTmp = new com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement();
            proTmp.setExtType(3);
            if (eventTarget.getAttr4() != null && eventTarget.getAttr4().length() > 0) {
                EntitlementType entType = EntitlementType.get(eventTarget.getAttr4());
                if (entType == EntitlementType.EXTERNAL_ROLE)
                    proTmp.setExtType(4);
            }
            proTmp.setFunctionalityType(fT);
            // Matching is by external reference whenever attr3 is non-null, even when empty; only
            // a null attr3 lets matching fall back to the functionality name.
            if (eventTarget.getAttr3() != null) {
                proTmp.setExternalRef(eventTarget.getAttr3());
            } else {
                proTmp.setName(eventTarget.getFunctionality());
            }

            Target targetTmp = new Target();
            targetTmp.setValue(eventTarget.getTarget());

            Application tmpApplication = new Application();
            tmpApplication.setTarget(targetTmp);
            tmpApplication.setSyncDisable(0L);
            // Blank application names are left off the probe application, which keeps only the
            // target value and syncDisable 0.
            if (eventTarget.getApplication() != null && !eventTarget.getApplication().trim().isEmpty()) {
                tmpApplication.setName(eventTarget.getApplication());
                logger.debug("checkProfile. Application name: '" + eventTarget.getApplication() + "' "
                        + "Marker name: '" + eventTarget.getTarget() + "'");
            }
            proTmp.setApplication(tmpApplication);

            list = this.cntSQL.cmdHome.findByCriteria(proTmp, true);
            // An ambiguous match aborts the event rather than picking one.
            if (list != null && list.size() > 1) {
                throw new Exception("More than one profile found");
            }
            if (list != null && list.size() == 1) {
                this.profile = list.get(0);
                // Writes the external reference back into the caller's event when attr3 was
                // missing, so later processing sees it even when matching was by name.
                if (eventTarget.getAttr3() == null || "".equals(eventTarget.getAttr3())) {
                    eventTarget.setAttr3(this.profile.getExternalRef());
                }
                found = true;
            }
        }
        // Unmatched: the probe itself becomes the profile. It is retyped as a permission and
        // attached to the first application, replacing the probe's application that held only the
        // target.
        if (!found) {
            this.profile = proTmp;
            this.profile.setType(EntitlementType.PERMISSION.getCode());
            if (listAppl.size() > 0) {
                this.profile.setApplication(listAppl.get(0));
            }
            this.level = EventTargetBean.PROFILE_NOT_FOUND;
            // An external reference is set on both branches: the event's attr3 when non-empty,
            // otherwise a random code that is also written to attr3 so the event and the profile
            // agree.
            if (eventTarget.getAttr3() != null && !"".equals(eventTarget.getAttr3())) {
                this.profile.setExternalRef(eventTarget.getAttr3());
            } else {
                String randomcode = getRandomCode();
                this.profile.setExternalRef(randomcode);
                eventTarget.setAttr3(randomcode);
            }
            // The name falls back to attr3, which by now always holds the external reference, when
            // the event has no functionality name.
            if (eventTarget.getFunctionality() != null) {
                this.profile.setName(eventTarget.getFunctionality());
            } else {
                this.profile.setName(eventTarget.getAttr3());
            }
        }
        logger.debug("TIME CHECK PROFILE : " + (System.currentTimeMillis() - t1)+" LEVEL: "+ this.level+" EVENT TARGET ID: " + eventTarget.getId());  
    }

    /**
     * @param target 
     * @throws Exception
     */
    private void findUserRoleByProfile(EventTarget target) throws Exception {
        // Finds entitlements held through the person's employments whose flat hierarchy has
        // profile as a permission child. When an account is present, employments are also
        // restricted to those linked to a password management entry rebuilt from the bean's id,
        // code and pwdcfg.
        long t1 = System.currentTimeMillis();
        EntitlementFlatHier efh = new EntitlementFlatHier();
        efh.setChild(this.profile);
        efh.setChildType(EntitlementType.PERMISSION.getCode());
        Entitlement e = new Entitlement();
        e.addCriteria("entitlementParentFlatHier", efh, 4);
        Employment employment = new Employment();
        employment.setPerson(this.person);
        employment.setEntitlement(e);
        if (account != null) {
            Pwdmanagement pwdm = new Pwdmanagement();
            pwdm.setId(account.getId());
            pwdm.setCode(account.getCode());
            Pwdcfg pwdcfg = new Pwdcfg();
            pwdcfg.setId(account.getPwdcfg_id());
            pwdcfg.setName(account.getPwdcfg_name());
            pwdm.setPwdcfg(pwdcfg);

            EmploymentPwdmanagement emppwdm = new EmploymentPwdmanagement();
            emppwdm.setPwdmanagement(pwdm);

            employment.addCriteria("employmentPwdmanagements", emppwdm, 4);
        }
        employment.setObjReturn("entitlement");
        this.jrUserProfile = this.cntSQL.cmdHome.findByCriteria(employment);
        logger.debug("TIME findUserRoleByProfile : " + (System.currentTimeMillis() - t1) +" this.jrUserProfile: "+ this.jrUserProfile.size()+" EVENT TARGET ID: " + target.getId());
    }

    /**
     * @param target 
     * @throws Exception
     */
    private void findRepresentedRoleByProfile(EventTarget target) throws Exception {
        // Same entitlement match as findUserRoleByProfile, but without the account restriction and
        // with an extra criterion on the employment's parent property (null value, mode 5).
        long t1 = System.currentTimeMillis();
        EntitlementFlatHier efh = new EntitlementFlatHier();
        efh.setChild(this.profile);
        efh.setChildType(EntitlementType.PERMISSION.getCode());
        Entitlement e = new Entitlement();
        e.addCriteria("entitlementParentFlatHier", efh, 4);
        Employment del = new Employment();
        del.setPerson(this.person);
        del.setEntitlement(e);
        del.addCriteria("parent", null, 5);
        del.setObjReturn("entitlement");
        this.jrRepresentedProfile = this.cntSQL.cmdHome.findByCriteria(del);
        logger.debug("TIME findRepresentedRoleByProfile : " + (System.currentTimeMillis() - t1) +" this.jrRepresentedProfile: "+ this.jrRepresentedProfile.size()+" EVENT TARGET ID: " + target.getId());
    }

    /**
     * @param target
     * @throws Exception
     */
    private void findRoleByProfile(EventTarget target) throws Exception {
        // Returns the parents of profile in the flat hierarchy, that is every role containing the
        // permission, independent of the person.
        long t1 = System.currentTimeMillis();
        EntitlementFlatHier efh = new EntitlementFlatHier();
        efh.setChild(this.profile);
        efh.setChildType(EntitlementType.PERMISSION.getCode());
        efh.setObjReturn("parent");
        this.jrProfile = this.cntSQL.cmdHome.findByCriteria(efh);
        logger.debug("TIME findRoleByProfile : " + (System.currentTimeMillis() - t1) +" this.jrProfile: "+ this.jrProfile.size()+" EVENT TARGET ID: " + target.getId());
    }

    /**
     * @param target
     * @throws Exception
     */
    private void findOURoleByProfile(EventTarget target) throws Exception {
        
        // Resolves the person's group in hierarchy 1, then returns the entitlements of that
        // group's job units that contain profile.
        long t1 = System.currentTimeMillis();
        EntitlementFlatHier efh = new EntitlementFlatHier();
        efh.setChild(this.profile);
        efh.setChildType(EntitlementType.PERMISSION.getCode());
        Entitlement e = new Entitlement();
        e.addCriteria("entitlementParentFlatHier", efh, 4);
        JobUnit ju = new JobUnit();
        ju.setEntitlement(e);
        GroupPerson gp = new GroupPerson();
        gp.setPerson(this.person);
        gp.setHierarchy(new Hierarchy(1L));
        gp.setObjReturn("group");
        Group group = (Group) this.cntSQL.cmdHome.checkID(gp, false);
        // No group gives an empty list, so buildNext falls back to findRoleByProfile; the timing
        // log is skipped on this path.
        if (group.getKey() == null) {
            this.jrOUProfile = new ArrayList<Entitlement>();
            return;
        }
        ju.setGroup(group);
        ju.setObjReturn("entitlement");
        this.jrOUProfile = this.cntSQL.cmdHome.findByCriteria(ju);
        logger.debug("TIME findOURoleByProfile : " + (System.currentTimeMillis() - t1) +" this.jrOUProfile: "+ this.jrOUProfile.size()+" EVENT TARGET ID: " + target.getId());
    }

    /**
     * @param targetValue
     * @throws BackendException
     */
    private void checkApplication(String targetValue, String application) throws BackendException {
        // Validates the marker and loads its applications into listAppl. Each failure throws
        // BackendException naming the marker, which stops buildNext before any account lookup.
        long t1 = System.currentTimeMillis();
        com.jaldefen.profilemanager.backend.hbean.Target target = new com.jaldefen.profilemanager.backend.hbean.Target();
        target.setValue(targetValue);
        target = (com.jaldefen.profilemanager.backend.hbean.Target) this.cntSQL.cmdHome.checkID(target, false);
        if (target.getKey() == null) {
            throw new BackendException("Marker '" + targetValue + "' not found!!!");
        }
        // Sync counts as off when the marker's password configuration has sync null or 0.
        if (target.getPwdcfg().getSync() == null || target.getPwdcfg().getSync()==0) {
            throw new BackendException("Marker '" + targetValue + "' syncronization disabled");
        }
        Application appl1 = new Application();
        // The name filter applies only when the event names an application; in every case only
        // applications with syncDisable 0 are requested.
        if (application != null && !application.isEmpty()) {
            appl1.setName(application);
            logger.debug("checkApplication. Application name: '" + application + "' "
                    + "Marker name: '" + targetValue + "'");
        }
        appl1.setSyncDisable(0L);
        appl1.setTarget(target);
        this.listAppl = this.cntSQL.cmdHome.findByCriteria(appl1);
        
        if (this.listAppl == null || this.listAppl.isEmpty()) {
            throw new BackendException("No Application connected with marker '" + target.getName() + "'");
        }
        logger.debug("TIME CHECK APPLICATION : " + (System.currentTimeMillis() - t1));  
    }

    /**
     * @param code
     * @throws Exception
     */
    private void checkAccount(String code, EventTarget eventTarget) throws Exception {
        // Looks up the password management record by account code under the first application's
        // password configuration; an id above 0 means the record exists.
        long t1 = System.currentTimeMillis();
        Pwdmanagement pwdmgnt = new Pwdmanagement();
        pwdmgnt.setCode(code);
        pwdmgnt.setPwdcfg(this.listAppl.get(0).getTarget().getPwdcfg());
        pwdmgnt = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdmgnt, false);
        if (pwdmgnt.getId() > 0L) {
            // Uses a local converter instance here, while the other methods use the inherited
            // converter.
            PmConverterImpl converter = new PmConverterImpl();
            this.account = (AccountBean) converter.HB2AB(pwdmgnt);
            this.person = pwdmgnt.getPerson();
            // An account without a person is treated like no account: level USER_NOT_FOUND, with
            // user and orgUnit left null.
            if (this.person != null) {
                OrganizationalUnit ou = this.person.getOrganizationalUnit();
                this.user = ((UserBean) converter.HB2AB(this.person));
                this.orgUnit = ((OrgUnitBean) converter.HB2AB(ou));
                level = EventTargetBean.USER_FOUND;
            } else {
                level = EventTargetBean.USER_NOT_FOUND;
            }
        } else {
            // An empty bean, so fillAccount can fill it from the event without a null check.
            this.account = new AccountBean();
            this.level = EventTargetBean.USER_NOT_FOUND;
        }
        logger.debug("TIME CHECK ACCOUNT : " + (System.currentTimeMillis() - t1)+" LEVEL: "+ this.level+" EVENT TARGET ID: " + eventTarget.getId());
    }

    /**
     * @param code
     * @throws Exception
     */
    private void fillAccount(String code, EventTarget eTarget) throws Exception {
        // Copies the event's identity data onto account and sets the password configuration from
        // the first application's target. It forces level to USER_NOT_FOUND whatever checkAccount
        // found.
        this.account.setCode(eTarget.getCode());
        this.account.setPwdcfg_id(listAppl.get(0).getTarget().getPwdcfg().getId());
        this.account.setPwdcfg_name(listAppl.get(0).getTarget().getPwdcfg().getName());
        this.level = EventTargetBean.USER_NOT_FOUND;
        // String fields are copied only when non-null and non-empty, so an empty event value never
        // clears one already on the bean.
        if (eTarget.getName() != null && !eTarget.getName().equals("")) {
            this.account.setName(eTarget.getName());
        }
        if (eTarget.getSurname() != null && !eTarget.getSurname().equals("")) {
            this.account.setSurname(eTarget.getSurname());
        }
        if (eTarget.getDisplayName() != null && !eTarget.getDisplayName().equals("")) {
            this.account.setDisplayName(eTarget.getDisplayName());
        }
        if (eTarget.getDn() != null && !eTarget.getDn().equals("")) {
            this.account.setDn(eTarget.getDn());
        }
        if (eTarget.getEmail() != null && !eTarget.getEmail().equals("")) {
            this.account.setEmail(eTarget.getEmail());
        }
        if (eTarget.getIdentityUID() != null && !eTarget.getIdentityUID().equals("")) {
            this.account.setIdentityUID(eTarget.getIdentityUID());
        }
        SimpleDateFormat sdf = new SimpleDateFormat(SimpleDateFormat.DatePattern.DATE_AND_TIME_SECONDS);
        // On this path attr3 is read as an expiry date, while checkProfile reads attr3 as an
        // external reference. Dates use the date-and-time-with-seconds pattern, and unparsable
        // values are ignored.
        if (eTarget.getAttr3() != null && !eTarget.getAttr3().equals("")) {
            try {
                this.account.setExpire(sdf.parse(eTarget.getAttr3()));
            } catch (Exception ex) {
            }
        }
        if (eTarget.getAttr4() != null && !eTarget.getAttr4().equals("")) {
            try {
                this.account.setLastlogin(sdf.parse(eTarget.getAttr4()));
            } catch (Exception ex) {
            }
        }
        if (eTarget.getAttr5() != null && !eTarget.getAttr5().equals("")) {
            try {
                this.account.setLastWrongLogin(sdf.parse(eTarget.getAttr5()));
            } catch (Exception ex) {
            }
        }
        if (eTarget.getAttr6() != null && !eTarget.getAttr6().equals("")) {
            try {
                this.account.setNumberLoginError(Long.parseLong(eTarget.getAttr6()));
            } catch (Exception ex) {
            }
        }
        if (eTarget.getAttr7() != null && !eTarget.getAttr7().equals("")) {
            try {
                this.account.setLastChangePwd(sdf.parse(eTarget.getAttr7()));
            } catch (Exception ex) {
            }
        }
    }

    /**
     * @param jrRoles list of job role
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private void checkRoleToAdd(List<Entitlement> jrRoles) throws Exception {
        // Splits candidate roles into sync and compatible roles by comparing each role's other
        // permissions with those the user already has. Example: permission P is added, role R has
        // {P, Q} and the user holds Q; after P is removed, {Q} is covered, so R goes to
        // listaRuoli1. If R had {P, S} with S not held, R would go to listaRuoli2.
        long t1 = System.currentTimeMillis();
        List<Entitlement> userProfile = this.getUserProfiles();
        for (Entitlement ent : jrRoles) {
            EntitlementFlatHier efh = new EntitlementFlatHier();
            efh.setParent(ent);
            efh.setChildType(EntitlementType.PERMISSION.getCode());
            efh.setObjReturn("child");
            List<Entitlement> profiles = (List<Entitlement>) this.cntSQL.cmdHome.findByCriteria(efh);
            // A role with a single permission wins outright: both lists are cleared, that role
            // becomes the only sync role and the scan stops, skipping the timing log.
            if (profiles.size() == 1) {
                this.listaRuoli1.clear();
                this.listaRuoli2.clear();
                this.listaRuoli1.add((EntitlementBean) converter.HB2AB(ent));
                return;
            }
            // Drops the added permission itself, relying on Entitlement equality, so only the
            // role's other permissions are compared.
            profiles.remove(this.profile);
            if (userProfile.containsAll(profiles)) {
                this.listaRuoli1.add((EntitlementBean) converter.HB2AB(ent));
            } else {
                this.listaRuoli2.add((EntitlementBean) converter.HB2AB(ent));
            }
        }
        logger.debug("TIME checkRoleToAdd : " + (System.currentTimeMillis() - t1) +" this.listaRuoli1: "+ this.listaRuoli1.size()+" this.listaRuoli2: "+this.listaRuoli2.size());
    }

    /**
     * @throws BackendException
     */
    @SuppressWarnings("unchecked")
    private void checkRoleToRemove() throws BackendException {
        // For each held role containing profile, decides whether losing the permission lets the
        // whole role go. If no other permission remains, or every remaining one is still held
        // elsewhere, the role goes to listaRuoli1; otherwise it goes to listaRuoli2.
        long t1 = System.currentTimeMillis();
        // Permissions the person keeps through entitlements other than the roles in jrUserProfile.
        List<Entitlement> userProfile = this.getUserProfilesWithoutRoleToRemove();
        for (Iterator<Entitlement> iter1 = this.jrUserProfile.iterator(); iter1.hasNext();) {
            Entitlement ent = iter1.next();
            EntitlementFlatHier efh = new EntitlementFlatHier();
            efh.setParent(ent);
            efh.setChildType(EntitlementType.PERMISSION.getCode());
            efh.setObjReturn("child");
            List<Entitlement> profiles = (List<Entitlement>) this.cntSQL.cmdHome.findByCriteria(efh);
            // A profile id below 1 drops every child permission whose application is in listAppl;
            // otherwise only profile is removed. Example: for a role {P, Q} with Q held directly,
            // removing P leaves {Q}, which is covered, so the role is a sync candidate.
            if (profile.getId() < 1L) {
                ArrayList<Entitlement> profileToRemove = new ArrayList<Entitlement>();
                for (Entitlement pro : profiles) {
                    if (listAppl.contains(pro.getApplication())) {
                        profileToRemove.add(pro);
                    }
                }
                profiles.removeAll(profileToRemove);
            } else {
                profiles.remove(this.profile);
            }
            if (profiles.isEmpty() || userProfile.containsAll(profiles)) {
                this.listaRuoli1.add((EntitlementBean) converter.HB2AB(ent));
            } else {
                this.listaRuoli2.add((EntitlementBean) converter.HB2AB(ent));
            }
        }
        logger.debug("TIME checkRoleToRemove : " + (System.currentTimeMillis() - t1) +" this.listaRuoli1: "+ this.listaRuoli1.size());
    }

    /**
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private void checkRepresentedRoleToRemove() throws Exception {
        // Same decision as checkRoleToRemove applied to jrRepresentedProfile, compared against
        // permissions from the person's other represented employments, and filling
        // listaRepresentedRuoli1 and listaRepresentedRuoli2.
        long t1 = System.currentTimeMillis();
        List<Entitlement> userProfile = this.getRepresentedProfilesWithoutRoleToRemove();
        for (Iterator<Entitlement> iter1 = this.jrRepresentedProfile.iterator(); iter1.hasNext();) {
            Entitlement ent = iter1.next();
            EntitlementFlatHier efh = new EntitlementFlatHier();
            efh.setParent(ent);
            efh.setChildType(EntitlementType.PERMISSION.getCode());
            efh.setObjReturn("child");
            List<Entitlement> profiles = (List<Entitlement>) this.cntSQL.cmdHome.findByCriteria(efh);
            if (profile.getId() < 1L) {
                ArrayList<Entitlement> profileToRemove = new ArrayList<Entitlement>();
                for (Entitlement pro : profiles) {
                    if (listAppl.contains(pro.getApplication())) {
                        profileToRemove.add(pro);
                    }
                }
                profiles.removeAll(profileToRemove);
            } else {
                profiles.remove(this.profile);
            }
            if (profiles.isEmpty() || userProfile.containsAll(profiles)) {
                this.listaRepresentedRuoli1.add((EntitlementBean) converter.HB2AB(ent));
            } else {
                this.listaRepresentedRuoli2.add((EntitlementBean) converter.HB2AB(ent));
            }
        }
        logger.debug("TIME checkRepresentedRoleToRemove : " + (System.currentTimeMillis() - t1) +" this.listaRepresentedRuoli2: "+ this.listaRepresentedRuoli2.size());
    }

    /**
     * @return
     * @throws BackendException
     */
    private List<Entitlement> getUserProfiles() throws BackendException {
        // Collects the permission children of every entitlement held through the person's
        // employments; checkRoleToAdd tests candidate roles against this list.
        long t1 = System.currentTimeMillis();
        Employment e = new Employment();
        e.setPerson(this.person);
        Entitlement ent = new Entitlement();
        ent.addCriteria("employments", e, 4);
        EntitlementFlatHier efh = new EntitlementFlatHier();
        efh.setParent(ent);
        efh.setChildType(EntitlementType.PERMISSION.getCode());
        efh.setObjReturn("child");
        List<Entitlement> list = (List<Entitlement>) this.cntSQL.cmdHome.findByCriteria(efh);
        logger.debug("TIME getUserProfiles : " + (System.currentTimeMillis() - t1) +" list: "+ list.size());
        return list;
    }

    /**
     * @return
     * @throws BackendException
     */
    private List<Entitlement> getUserProfilesWithoutRoleToRemove() throws BackendException {
        // Builds the person's remaining permissions. It takes all employment entitlements minus
        // the roles under examination, keeps permissions as they are, and expands every other
        // entitlement, including those with a null type, into its permission children.
        long t1 = System.currentTimeMillis();
        Employment e = new Employment();
        e.setPerson(this.person);
        e.setObjReturn("entitlement");
        List<Entitlement> list = (List<Entitlement>) this.cntSQL.cmdHome.findByCriteria(e);
        // removeAll relies on Entitlement equality to exclude the roles in jrUserProfile.
        list.removeAll(this.jrUserProfile);
        List<Entitlement> profileList = new ArrayList<Entitlement>();
        List<Entitlement> listTmp = new ArrayList<Entitlement>();
        for (Iterator<Entitlement> iter1 = list.iterator(); iter1.hasNext();) {
            Entitlement ent = iter1.next();
            if (ent.getType() != null && ent.getType().longValue() == EntitlementType.PERMISSION.getCode()) {
                profileList.add(ent);
            } else {
                listTmp.add(ent);
            }
        }
        for (Entitlement entitlement : listTmp) {
            EntitlementFlatHier efh = new EntitlementFlatHier();
            efh.setParent(entitlement);
            efh.setChildType(EntitlementType.PERMISSION.getCode());
            efh.setObjReturn("child");
            List<Entitlement> profiles = (List<Entitlement>) this.cntSQL.cmdHome.findByCriteria(efh);
            profileList.addAll(profiles);
        }
        logger.debug("TIME getUserProfilesWithoutRoleToRemove : " + (System.currentTimeMillis() - t1) +" profileList: "+ profileList.size());
        return profileList;
    }

    /**
     * @return
     * @throws BackendException
     */
    private List<Entitlement> getRepresentedProfilesWithoutRoleToRemove() throws BackendException {
        
        // Represented counterpart of getUserProfilesWithoutRoleToRemove, using the same parent
        // criterion as findRepresentedRoleByProfile and excluding jrRepresentedProfile.
        long t1 = System.currentTimeMillis();
        Employment del = new Employment();
        del.setPerson(this.person);
        del.addCriteria("parent", null, 5);
        del.setObjReturn("entitlement");
        List<Entitlement> list = (List<Entitlement>) this.cntSQL.cmdHome.findByCriteria(del);
        list.removeAll(this.jrRepresentedProfile);
        List<Entitlement> profileList = new ArrayList<Entitlement>();
        List<Entitlement> listTmp = new ArrayList<Entitlement>();
        for (Iterator<Entitlement> iter1 = list.iterator(); iter1.hasNext();) {
            Entitlement ent = iter1.next();
            if (ent.getType() != null && ent.getType().longValue() == EntitlementType.PERMISSION.getCode()) {
                profileList.add(ent);
            } else {
                listTmp.add(ent);
            }
        }
        for (Entitlement entitlement : listTmp) {
            EntitlementFlatHier efh = new EntitlementFlatHier();
            efh.setParent(entitlement);
            efh.setChildType(EntitlementType.PERMISSION.getCode());
            efh.setObjReturn("child");
            List<Entitlement> profiles = (List<Entitlement>) this.cntSQL.cmdHome.findByCriteria(efh);
            profileList.addAll(profiles);
        }
        logger.debug("TIME getRepresentedProfilesWithoutRoleToRemove : " + (System.currentTimeMillis() - t1) +" profileList: "+ profileList.size());
        return profileList;
    }

    /**
     * After buildNext, null unless checkAccount found an account with a person.
     */
    public UserBean getUserBean() {
        return this.user;
    }

    public void setUserBean(UserBean user) {
        this.user = user;
    }

    /**
     * buildNext never sets it and clear resets it to null, so only setExtInfo gives it a value.
     */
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

    /**
     * The account bean as resolved by checkAccount and possibly updated by fillAccount or the
     * password-change branch.
     */
    public AccountBean getAccount() {
        return this.account;
    }

    public void setAccount(AccountBean account) {
        this.account = account;
    }

    /**
     * Null when buildNext returned before building a sync state.
     */
    public SyncStateBean getSyncStateBean() {
        return this.syncStateBean;
    }

    public void setSyncStateBean(SyncStateBean syncStateBean) {
        this.syncStateBean = syncStateBean;
    }

    /**
     * One of the EventTargetBean level constants, or 0 before any buildNext.
     */
    public int getLevel() {
        return this.level;
    }
}
