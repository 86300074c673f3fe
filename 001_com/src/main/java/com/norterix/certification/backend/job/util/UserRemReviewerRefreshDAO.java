/*
 * Reassigns reviewers for every person-remediation review in one campaign, after people,
 * hierarchies or permissions have changed. executeJob loads the stored permissions, the campaign
 * and its settings into fields, then picks one of two paths by the campaign's visibility scope: a
 * hierarchy path that rebuilds reviewers from group managers, or a risk path that rebuilds them
 * from risk owners. Both paths drop reviewer rows that no longer hold, add missing candidates, and
 * give any review left without a reviewer to the campaign's default reviewer. Work is committed
 * per review or per page, and the stop flag is checked between pages and reviews.
 */
package com.norterix.certification.backend.job.util;

import com.norterix.certification.backend.dao.personrem.PersonRemediationReviewDAO;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.PersonRemediationReview;
import com.norterix.certification.backend.hbean.PersonRemediationReviewer;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.enumeration.RedirectionStatus;
import com.norterix.certification.common.enumeration.SignoffStatus;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class UserRemReviewerRefreshDAO extends ReviewerDAO {

    public static final String COPYRIGHT =
            "Licensed Materials - Property of IBM\n" +
            "5725-T18\n" +
            "(C)Copyright IBM Corp. 2014-2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Checked between pages and reviews; when a stop is requested it throws, so the run ends after
     * the last committed review.
     */
    private StopProcess stopProcess=new StopProcess();

    /**
     * Set from the campaign properties in executeJob; when false, the reviewed person is never
     * kept or added as their own reviewer.
     */
    private boolean allowSelfReview=false;

    private BeanList<EntitlementBean> profileReviewerBeans = new BeanList<EntitlementBean>();

    /**
     * Passed to findOwnerByRiskScope as the permission a risk owner must hold to be chosen as a
     * reviewer.
     */
    private EntitlementBean profileReviewerBean;

    /**
     * Built in the constructor as an unsaved template and replaced by its stored record in
     * executeJob, so its id is usable only after that call.
     */
    private Entitlement profileReviewer;

    private Entitlement profileSupervisor;

    /**
     * Ids of the reviewer and supervisor permissions; checkUserProfile tests a redirected
     * reviewer's first owner against either one.
     */
    private List<Long> profiles;

    /**
     * People excluded from reviewing in this campaign; they are removed from every candidate set
     * before assignment.
     */
    private List<Person> blUserExcluded;

    private Attestation attestation;

    /**
     * Fallback reviewer for reviews with no valid candidate; executeJob stops early when it is
     * null, so the refresh paths can rely on it.
     */
    private Person defReviewer;

    /**
     * Compared by code, ignoring case, to recognise rows that already point to the default
     * reviewer.
     */
    private String defReviewerCode;

    /**
     * Scope-by flags of the campaign; a value of "0" turns off role visibility or entity-owner
     * matching in the hierarchy path.
     */
    private HashMap<String, String> scopeBy;

    /**
     * Uses a fresh StopProcess; pass a shared one through the other constructor so that an outside
     * stop request reaches this job.
     */
    public UserRemReviewerRefreshDAO(ILogger logger) {
        this(new StopProcess(), logger);
    }

    public UserRemReviewerRefreshDAO(StopProcess stopProcess,ILogger logger) {
        super(logger);
        this.stopProcess = stopProcess;
        // Builds the reviewer and supervisor permissions as search templates (name, permission
        // type, application) that are resolved later by checkID.
        profileReviewerBean = new EntitlementBean();
        profileReviewerBean.setName("REVIEWER_PERSON_REMEDIATION");
        profileReviewerBean.setApplication_name("AccessCertifier");
        profileReviewerBeans.add(profileReviewerBean);
        Application application = new Application();
        application.setName("AccessCertifier");
        profileReviewer = new Entitlement();
        profileReviewer.setName("REVIEWER_PERSON_REMEDIATION");
        profileReviewer.setType(EntitlementType.PERMISSION.getCode());
        profileReviewer.setApplication(application);
        profileSupervisor = new Entitlement();
        profileSupervisor.setName("SUPERVISOR_PERSON_REMEDIATION");
        profileSupervisor.setType(EntitlementType.PERMISSION.getCode());
        profileSupervisor.setApplication(application);
    }

    @Override
    public List<UserBean> executeJob(Attestation attestationToRefresh) throws BackendException {
        // Resolves both permission templates to stored entities so their ids can fill the profiles
        // list used in the hierarchy path.
        profileReviewer = (Entitlement) cntSQL.cmdHome.checkID(profileReviewer, true);
        profileSupervisor = (Entitlement) cntSQL.cmdHome.checkID(profileSupervisor, true);
        profiles = new ArrayList<Long>();
        profiles.add(profileReviewer.getId());
        profiles.add(profileSupervisor.getId());

        // Every later step reads the campaign from this field, so the refresh methods must run
        // only after executeJob has set it.
        attestation = (Attestation) cntSQL.cmdHome.checkID(attestationToRefresh, true);

        BeanList<AttestationPropBean> blAttestationProp = getAttestationProp(attestation.getId());

        // Extract the scope-by filters of the campaign
        scopeBy = getScopeByFilters(blAttestationProp);

        // Loaded once per run and reused on every page and review below.
        blUserExcluded = getUserBlackList(attestation.getId());

        defReviewer = attestation.getReviewerDef();

        if (defReviewer != null) {
            defReviewerCode = defReviewer.getCode();
        } else {
            logger.error("Unable to refresh campaign " + attestation.getName() + ". Default reviewer doesn't more exists");
            return null;
        }

        // USER_SCOPE takes priority: when both scopes are set, only the hierarchy path runs.
        HashMap<String, String> filters = getScopeFilters(blAttestationProp);
        boolean userScope = filters.get("USER_SCOPE") != null;
        boolean entityScope = filters.get("OWNERSHIP_SCOPE") != null;

        if (!userScope && !entityScope) {
            logger.error("No visibility selected");
            return null;
        }
        allowSelfReview = getSelfReviewFilter(blAttestationProp);
        List<Person> newReviewersList;
        List<UserBean> blNewReviewers = new ArrayList<UserBean>();
        newReviewersList = new ArrayList<Person>();
        if (userScope) {
            // User Scope
            String userScopeName = filters.get("USER_SCOPE");
            HierarchyBean hierarchyBean = null;
            try {
                hierarchyBean = getGroupScope(userScopeName);
            } catch (DBMSException ex) {
                // Error code 325 is handled as a missing hierarchy, and the null then routes every
                // review to the default reviewer; other errors are passed on to the caller.
                if (ex.getErrorCode() == 325) {
                    hierarchyBean = null;
                } else {
                    throw ex;
                }
            }
            // A null hierarchyBean is converted and passed on, which sends the job to the branch
            // that gives every review to the default reviewer.
            newReviewersList = refreshReviewerForHierarchyScope((Hierarchy) converter.AB2HB(hierarchyBean));
        } else if (entityScope) {
            // Entity Owner Scope
            String nameEntity = filters.get("OWNERSHIP_SCOPE");
            // Only ownership value "2" starts the risk path; any other value leaves the list
            // empty, so an empty user list is returned.
            if (nameEntity.equalsIgnoreCase("2")) {
                newReviewersList = refreshReviewerForEntityScopeRisk();
            }
        }
        // Returns only the reviewers that the chosen path reported as newly assigned, plus the
        // default reviewer when it was used.
        blNewReviewers = personListToUserList(newReviewersList);

        return blNewReviewers;
    }

    /**
     * Reviews arrive ordered by risk id, so risk owners are looked up once per run of reviews with
     * the same risk. For risks A, A, B the owner query runs twice. For each review, manageOwned
     * and manageRedirected prune the current reviewer rows, and the candidates left over become
     * new rows.
     */
    private List<Person> refreshReviewerForEntityScopeRisk() throws BackendException {
        logger.info("\tRefresh risk violation mitigation campaign by risk scope : " + attestation.getName());
        Paging paging = new Paging(20000);
        HashSet<Person> newReviewersHs = new HashSet<Person>();
        do {
            stopProcess.throwExceptionifStopped();
            paging.incrementPage();
            List<?> list = findPersonRemReviewOrderByRisk(paging);
            // The first list element is the updated Paging, which holds the total count and
            // whether more pages follow; the rest are review ids.
            paging = (Paging) list.remove(0);
            logger.debug("  " + paging.getCount() + " elements to review ");

            Risk currentRisk = null;
            HashSet<Person> managers = new HashSet<Person>();
            boolean foundManager = false;
            for (Long idPR : (List<Long>) list) {
                PersonRemediationReview pr = new PersonRemediationReview();
                pr.setId(idPR);
                pr = (PersonRemediationReview) cntSQL.cmdHome.checkID(pr , true);
                Risk risk = pr.getRisk();
                // A new risk resets the cached owner set; reviews on the same risk reuse it.
                if (currentRisk == null || currentRisk.getId() != risk.getId()) {
                    managers = new HashSet<Person>();

                    logger.debug("\tSearching for risk: " + risk.getName() + " on environment " + RealmSetting.getRpdEnv(getCntSQL().dbUser) +"  managers");
                    managers = findOwnerByRiskScope((RiskBean)converter.HB2AB(risk), profileReviewerBean);
                    logger.debug("  " + managers.size() + " Managers found for risk: " +risk.getName()+ " on environment "+RealmSetting.getRpdEnv(getCntSQL().dbUser));
                    // Excluded users are removed once per risk, so every review of that risk sees
                    // the pruned set.
                    managers.removeAll(blUserExcluded);

                    currentRisk = risk;
                }
                // The copy is pruned by the two helpers and ends up holding only owners not yet
                // assigned, while the original set still tells which existing owners remain valid.
                HashSet<Person> managersCloned = new HashSet<Person>(managers);
                foundManager = false;
                // Both helpers are always called, so owned rows and redirected rows are both
                // checked even when the first finds a valid reviewer.
                boolean foundOwnedManager = manageOwned(pr, managers, managersCloned);
                boolean foundRedirectedManager = manageRedirected(pr, managersCloned);
                if (foundRedirectedManager || foundOwnedManager) {
                    foundManager = true;
                }

                for (Person newManager : managersCloned) {
                    setReviewer(pr, newManager, true);
                    foundManager = true;
                }

                //Not found reviewer
                if (!foundManager) {
                    if(defReviewer!=null){
                        setReviewer(pr, defReviewer, true);
                        newReviewersHs.add(defReviewer);
                    }
                }
                // Committing and clearing the session after each review keeps memory flat across
                // pages of up to 20000 ids.
                cntSQL.cmdHome.commit();
                cntSQL.cmdHome.getSession().clear();
                stopProcess.throwExceptionifStopped();
                newReviewersHs.addAll(managersCloned);
            }
            cntSQL.cmdHome.commit();
        } while (paging.hasMorePage());

        logger.info("\tEND Refresh ou assignment campaign by risk scope : " + attestation.getName());
        return new ArrayList<Person>(newReviewersHs);
    }
    
    /**
     * Public, but it reads the attestation, scope-by flags, default reviewer and exclusion list
     * set by executeJob, so it must be called after them. Reviews are taken page by page; for each
     * one the candidate reviewers are the managers of the person's groups in the hierarchy.
     * Existing rows are kept, promoted or deleted against those candidates, the remaining
     * candidates are inserted, and afterwards reviews still without a reviewer get the default
     * one.
     */
    public List<Person>  refreshReviewerForHierarchyScope(Hierarchy hierarchy) throws BackendException {
        logger.info("\tRefresh remediation assignment campaign by Hiearchy scope : " + attestation.getName());

        HashSet<Person> linkedList = new HashSet<Person>();

        if (hierarchy == null) {
            // A missing hierarchy replaces every reviewer row of the campaign with the default
            // reviewer.
            linkedList = updateAllToDefaultForNotExistingHier();
        } else {
            PersonRemediationReviewDAO prDao = new PersonRemediationReviewDAO(logger);
            prDao.setDAO(this);

            PersonRemediationReview personRemReview = new PersonRemediationReview();
            // Timestamp taken once per run and written to every review processed on this path as a
            // shared run mark.
            String randomValueS = Long.toString(System.currentTimeMillis());
            personRemReview.setAttestation(attestation);
            personRemReview.addOrder("person", 1);
            personRemReview.setObjReturn("id");
            List<?> listTmp = new ArrayList<Object>();
            // Clears managersGroupCache, which is inherited from ReviewerDAO, before getManagers
            // is called for this run.
            managersGroupCache.clear();

            Paging paging = new Paging(1000);
            boolean scopeByRoleVisibility = true;
            // Each flag stays on unless its setting is exactly "0", ignoring case; a missing key
            // leaves it on.
            if ("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ROLE_VISIBILITY"))) {
                scopeByRoleVisibility = false;
            }
            boolean scopeByOwner = true;
            if ("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ENTITY_OWNER"))) {
                scopeByOwner = false;
            }
            do {
                paging.incrementPage();
                stopProcess.throwExceptionifStopped();
                // The criteria query pages on the loop's paging object, whose page counter is
                // advanced above; the returned paging carries that state forward.
                listTmp = cntSQL.cmdHome.findByCriteria(personRemReview, paging);
                paging = (Paging) listTmp.remove(0);

                Person currentPerson = null;
                List<Group> listGroups = new ArrayList<Group>();

                for (Long personRemReviewIdTmp : (List<Long>) listTmp) {
                    PersonRemediationReview personRemReviewTmp = new PersonRemediationReview();
                    personRemReviewTmp.setId(personRemReviewIdTmp);
                    personRemReviewTmp = (PersonRemediationReview) cntSQL.cmdHome.checkID(personRemReviewTmp, false);
                    // Skips ids whose review can no longer be loaded.
                    if (personRemReviewTmp.getKey() == null) {
                        continue;
                    }
                    Person personTmp = personRemReviewTmp.getPerson();

                    //update all personRemediationReviewer assigned to personRemReviewTmp that violates actual rule
                    //after the change of listGroups and listAvailableReviewer

                   if (currentPerson == null || currentPerson.getId() != personTmp.getId()) {
                        currentPerson = personTmp;
                        GroupPerson gpTmp = new GroupPerson();
                        gpTmp.setHierarchy(hierarchy);
                        gpTmp.setPerson(personTmp);
                        gpTmp.setObjReturn("group");

                        listGroups = cntSQL.cmdHome.findByCriteria(gpTmp);

                        if (listGroups == null) {
                            continue;
                        }
                    }

                    HashSet<Person> listAvailableReviewer = new HashSet<Person>();

                    for (Group group : listGroups) {
                        // Candidates are the union of managers over all of the person's groups in
                        // this hierarchy, already filtered by the exclusion list and the two scope
                        // flags.
                        List<Person> managers = getManagers(group, profileReviewer, blUserExcluded, scopeByOwner, scopeByRoleVisibility);
                        listAvailableReviewer.addAll(managers);
                        listAvailableReviewer.addAll(managers);
                        if (!allowSelfReview) {
                            listAvailableReviewer.remove(personTmp);
                        }
                    }

                    // remove old reviewer that doesn't violate rule
                    List<Person> clonedListReviewer = new ArrayList<Person>(listAvailableReviewer.size());
                    clonedListReviewer.addAll(listAvailableReviewer);
                    PersonRemediationReviewer pr = new PersonRemediationReviewer();
                    pr.setPersonRemediationReview(personRemReviewTmp);
                    pr.setRedirected(1);
                    pr.addOrder("certFirstOwner", 0);
                    List<PersonRemediationReviewer> listReviewer;
                    listReviewer = cntSQL.cmdHome.findByCriteria(pr, new Paging(100));
                    listReviewer.remove(0);
                    //first_owner  final con manage redirect 1
                    Person certFirstOwnerCached = null;
                    boolean validReviewer = false;
                    for (PersonRemediationReviewer personRemReviewerTmp : listReviewer) {
                        Person certFirstOwner = personRemReviewerTmp.getCertFirstOwner();
                        // Rows come ordered by first owner, so the profile check is cached and
                        // redone only when the first owner changes.
                        if (certFirstOwnerCached == null || (certFirstOwner != null && certFirstOwnerCached.getId() != certFirstOwner.getId())) {
                            certFirstOwnerCached = certFirstOwner;
                            validReviewer = false;
                            if (checkUserProfile(certFirstOwnerCached, profiles)) {
                                validReviewer = true;
                                // When the first owner still holds a reviewer or supervisor
                                // permission, the redirection stands and neither owner is added
                                // again.
                                clonedListReviewer.remove(certFirstOwner);
                                clonedListReviewer.remove(personRemReviewerTmp.getCertSecondOwner());
                            }
                        }
                        // The second owner is never re-added as a separate reviewer while this
                        // redirected row exists.
                        clonedListReviewer.remove(personRemReviewerTmp.getCertSecondOwner());
                        if (!validReviewer) {
                            Person certSecondOwner = personRemReviewerTmp.getCertSecondOwner();
                            // A row that cannot be promoted, because it has no second owner, is
                            // removed.
                            if (certSecondOwner == null) {
                                // Cannot associate up 2 level manager, remove personRemReviewerTmp
                                cntSQL.cmdHome.delete(personRemReviewerTmp);
                                continue;
                            }
                            clonedListReviewer.remove(certSecondOwner);
                            // Promotes the second owner to first owner; if a row with that owner
                            // already exists, the lookup returns it with a key and no duplicate is
                            // saved.
                            personRemReviewerTmp.setCertFirstOwner(personRemReviewerTmp.getCertSecondOwner());
                            personRemReviewerTmp = (PersonRemediationReviewer) cntSQL.cmdHome.checkID(personRemReviewerTmp, false);
                            if (personRemReviewerTmp.getKey() != null) {
                                continue;
                            }
                            // The promoted row becomes a plain, non-redirected assignment.
                            personRemReviewerTmp.setCertSecondOwner(null);
                            personRemReviewerTmp.setRedirected(0);
                            cntSQL.cmdHome.saveORupdate(personRemReviewerTmp);
                        }
                    }
                    cntSQL.cmdHome.commit();
                    stopProcess.throwExceptionifStopped();

                    //first_owner final con manage redirected 0
                    pr = new PersonRemediationReviewer();
                    pr.setPersonRemediationReview(personRemReviewTmp);
                    pr.setRedirected(0);
                    listReviewer = cntSQL.cmdHome.findByCriteria(pr, new Paging(100));
                    listReviewer.remove(0);
                    for (PersonRemediationReviewer personRemReviewerTmp : listReviewer) {
                        Person certFirstOwner = personRemReviewerTmp.getCertFirstOwner();
                        // A plain row survives only if its owner is still a candidate and is not
                        // the default reviewer. Default-reviewer rows are therefore removed here
                        // and added back by updateAllToDefault only when the review has no other
                        // reviewer.
                        if (listAvailableReviewer.contains(certFirstOwner) && !defReviewerCode.equalsIgnoreCase(certFirstOwner.getCode())) {
                            clonedListReviewer.remove(certFirstOwner);
                        } else {
                            // Hierarchy or Manager for this employee changed, remove personRemReviewerTmp
                            cntSQL.cmdHome.delete(personRemReviewerTmp);
                            continue;
                        }
                    }
                    cntSQL.cmdHome.commit();
                    stopProcess.throwExceptionifStopped();

                    // clonedListReviewer contains reviewer to add to personRemReviewTmp
                    for (Person personReviewer : clonedListReviewer) {
                        PersonRemediationReviewer prTmp = new PersonRemediationReviewer();
                        prTmp.setCertFirstOwner(personReviewer);
                        prTmp.setPersonRemediationReview(personRemReviewTmp);
                        prTmp = (PersonRemediationReviewer) cntSQL.cmdHome.checkID(prTmp, false);
                        if (prTmp.getKey() != null) {
                            continue;
                        }
                        cntSQL.cmdHome.saveORupdate(prTmp);
                        linkedList.add(personReviewer);
                    }

                    // mark this personRemReview
                    personRemReviewTmp.setAttr5(randomValueS);
                    cntSQL.cmdHome.commit();
                    // Clearing the session after each review keeps loaded entities from piling up
                    // across the page.
                    cntSQL.cmdHome.getSession().clear();
                }
                cntSQL.cmdHome.commit();
                stopProcess.throwExceptionifStopped();
            } while (paging.hasMorePage());

            // Update All without defined reviewers
            linkedList = updateAllToDefault(linkedList);
        }

        logger.info("\tEND Refresh remediation assignment campaign by OU scope : " + attestation.getName());
        return new ArrayList<Person>(linkedList);
    }

    /**
     * Selects only reviews not yet signed off whose risk is in the current environment, returning
     * ids ordered by risk id with the Paging object as the first element.
     */
    private List<?> findPersonRemReviewOrderByRisk(Paging paging) throws BackendException {
        PersonRemediationReview personRem = new PersonRemediationReview();
        personRem.setAttestation(attestation);
        personRem.setSignedOff(SignoffStatus.NOT_SIGNED_OFF.getCode());
        Risk risk = new Risk();
        risk.setEnvironment(RealmSetting.getRpdEnv(getCntSQL().dbUser));
        risk.addOrder("id", 1);
        personRem.setRisk(risk);
        personRem.setObjReturn("id");
        List<?> list = cntSQL.cmdHome.findByCriteria(personRem, paging);
        return list;
    }

    /**
     *  set the Reviewer of personRemediationReview
     */
    private void setReviewer(PersonRemediationReview personRemediationReview, Person owner, boolean checkId) throws BackendException {
        PersonRemediationReviewer reviewer = new PersonRemediationReviewer();
        reviewer.setPersonRemediationReview(personRemediationReview);
        reviewer.setCertFirstOwner(owner);
        if (checkId) {
            reviewer = (PersonRemediationReviewer) cntSQL.cmdHome.checkID(reviewer, false);
            if (reviewer.getId() == 0) {
                cntSQL.cmdHome.saveORupdate(reviewer);
            }
        } else {
            cntSQL.cmdHome.saveORupdate(reviewer);
        }
    }

    //search for actual managers of currents reviewer_remediation et remove this managers of available list
    private boolean manageRedirected(PersonRemediationReview personRemediationReview, HashSet<Person> managersCloned) throws BackendException {
        boolean foundManager;
        // Get actual REDIRECTED reviewer 
        personRemediationReview = (PersonRemediationReview) cntSQL.cmdHome.checkID(personRemediationReview, true);
        PersonRemediationReviewer prr = new PersonRemediationReviewer();
        prr.setPersonRemediationReview(personRemediationReview);
        prr.addCriteria("redirected", RedirectionStatus.YES.getCode(), 4);
        List<PersonRemediationReviewer> listErr = cntSQL.cmdHome.findByCriteria(prr);
        foundManager = false;
        for (PersonRemediationReviewer reviewer : listErr) {
            Person currentCertFirstOwner = reviewer.getCertFirstOwner();
            Person currentCertSecondOwner = reviewer.getCertSecondOwner();
            boolean hasProfile = hasProfile(currentCertFirstOwner, "REVIEWER_PERSON_REMEDIATION");
            if (hasProfile) {
                managersCloned.remove(currentCertFirstOwner);
                managersCloned.remove(currentCertSecondOwner);
                foundManager = true;
            }else {

                boolean isSupervisor = hasProfile(currentCertFirstOwner, "SUPERVISOR_PERSON_REMEDIATION");

                if(isSupervisor){
                    foundManager = true;
                    managersCloned.remove(currentCertSecondOwner);
                }else{
                    // if manager is not available, try second owner
                    boolean hasProfileSecondOwner = hasProfile(currentCertSecondOwner, "REVIEWER_PERSON_REMEDIATION");
                    if (hasProfileSecondOwner) {
                        // The promotion changes the loaded row in place and relies on the later
                        // commit to write it.
                        reviewer.setCertFirstOwner(reviewer.getCertSecondOwner());
                        reviewer.setCertSecondOwner(null);
                        reviewer.setRedirected(RedirectionStatus.NO.getCode());
                        managersCloned.remove(currentCertSecondOwner);
                        foundManager = true;
                    } else {
                        cntSQL.cmdHome.delete(reviewer);
                    }
                }
            }
        }
        return foundManager;
    }

    /**
     * Walks the review's rows selected by a criterion on the redirected status. It deletes
     * self-review rows when self-review is off. It keeps a row whose owner is still in the full
     * owner set, or who is the default reviewer, and removes that owner from the candidate copy.
     * Other rows are deleted. Returns whether any row stayed.
     */
    private boolean manageOwned(PersonRemediationReview personRemediationReview, HashSet<Person> managers, HashSet<Person> managersCloned) throws BackendException {
        boolean foundManager;
        // Get actual OWNED reviewer
        personRemediationReview = (PersonRemediationReview) cntSQL.cmdHome.checkID(personRemediationReview, true);
        PersonRemediationReviewer err = new PersonRemediationReviewer();
        err.setPersonRemediationReview(personRemediationReview);
        err.addCriteria("redirected", RedirectionStatus.YES.getCode(), 9);
        List<PersonRemediationReviewer> listReviewers = cntSQL.cmdHome.findByCriteria(err);
        foundManager = false;
        for (PersonRemediationReviewer reviewer : listReviewers) {
            Person currentCertFirstOwner = reviewer.getCertFirstOwner();
            if (!allowSelfReview) {
                // The reviewed person is dropped from candidates on every row, so they are never
                // added as a new reviewer either.
                managersCloned.remove(personRemediationReview.getPerson());

                if (currentCertFirstOwner.getId() == personRemediationReview.getPerson().getId()) {
                    cntSQL.cmdHome.delete(reviewer);
                    continue;
                }
            }
            // Membership is tested against the unpruned owner set, so an owner already removed
            // from the copy still counts as valid.
            if (managers.contains(currentCertFirstOwner)) {
                managersCloned.remove(currentCertFirstOwner);
                foundManager = true;
            } else {
                // if current manager is not valid, verify if is a defReviewer, if not remove;
                if (currentCertFirstOwner != null && defReviewer != null && currentCertFirstOwner.getCode().equalsIgnoreCase(defReviewerCode)) {
                    foundManager = true;
                } else {
                    cntSQL.cmdHome.delete(reviewer);
                }
            }
        }
        return foundManager;
    }

    /**
     * No setObjReturn is set, so full review entities come back (after the Paging element) rather
     * than ids, which the caller's cast depends on.
     */
    private List<?> findPersonRemReviewWithoutReviewer(Paging paging) throws BackendException {
        PersonRemediationReview review = new PersonRemediationReview();
        review.addCriteria("reviewers", null, 7);
        review.setAttestation(attestation);
        List<?> list = cntSQL.cmdHome.findByCriteria(review, paging);
        return list;
    }

    /**
     * Used when the campaign's hierarchy no longer exists: every review of the campaign loses all
     * its reviewer rows and gets the default reviewer. The page counter advances, since the query
     * does not depend on reviewer rows. The log message is written once, on the first page.
     */
    private HashSet<Person> updateAllToDefaultForNotExistingHier() throws BackendException {
        Paging pagingWithout = new Paging(2000);
        boolean msgDebug = true;
        do {
            pagingWithout.incrementPage();
            PersonRemediationReview review = new PersonRemediationReview();
            review.setAttestation(attestation);
            List<?> list = cntSQL.cmdHome.findByCriteria(review, pagingWithout);
            pagingWithout = (Paging) list.remove(0);
            if (msgDebug) {
                logger.debug("  Found " + pagingWithout.getCount() + " elements assigned to no more existent hierarchy. Assigning default reviewer : " + defReviewerCode);
                msgDebug = false;
            }

            //assign defReviewer to personRemReviewTmp
            for (PersonRemediationReview reviewTmp : (List<PersonRemediationReview>) list) {
                PersonRemediationReviewer prr = new PersonRemediationReviewer();
                prr.setPersonRemediationReview(reviewTmp);
                cntSQL.cmdHome.deleteByCriteria(prr);

                PersonRemediationReviewer personRemReviewer = new PersonRemediationReviewer();
                personRemReviewer.setPersonRemediationReview(reviewTmp);
                personRemReviewer.setCertFirstOwner(defReviewer);
                personRemReviewer = (PersonRemediationReviewer) cntSQL.cmdHome.checkID(personRemReviewer, false);
                if (personRemReviewer.getKey() == null) {
                    cntSQL.cmdHome.saveORupdate(personRemReviewer);
                }
            }
            cntSQL.cmdHome.commit();
            cntSQL.cmdHome.getSession().clear();
            stopProcess.throwExceptionifStopped(); //throw Exception if requested
        } while (pagingWithout.hasMorePage());

        // The only reviewer assigned on this path is the default one, so it is the only entry
        // returned.
        HashSet<Person> linkedList = new HashSet<Person>();
        linkedList.add(defReviewer);
        return linkedList;
    }

    /**
     * Adds the default reviewer to every review that has no reviewer row and returns the given
     * set, with the default reviewer added if any such review was found.
     */
    private HashSet<Person> updateAllToDefault(HashSet<Person> linkedList) throws BackendException {
        Paging pagingWithout = new Paging(500);
        boolean msgDebug = true;
        do {
            // A fresh Paging is built each pass, so page 1 is always read: reviews fixed in the
            // previous pass no longer match the query, and the next unassigned ones move up.
            pagingWithout = new Paging(500);
            pagingWithout.incrementPage();
            List<?> listReviews = findPersonRemReviewWithoutReviewer(pagingWithout);
            pagingWithout = (Paging) listReviews.remove(0);

            if (msgDebug) {
                logger.debug("  Found " + pagingWithout.getCount() + " elements without reviewers. Assigning default reviewer : " + defReviewerCode);
                msgDebug = false;
            }
            // The default reviewer is reported only when at least one review needed it.
            if (listReviews != null && !listReviews.isEmpty()) {
                linkedList.add(defReviewer);
            }

            //assign defReviewer to personRemReviewTmp
            for (PersonRemediationReview reviewTmp : (List<PersonRemediationReview>) listReviews) {
                PersonRemediationReviewer personRemReviewer = new PersonRemediationReviewer();
                personRemReviewer.setPersonRemediationReview(reviewTmp);
                personRemReviewer.setCertFirstOwner(defReviewer);
                personRemReviewer = (PersonRemediationReviewer) cntSQL.cmdHome.checkID(personRemReviewer, false);
                if (personRemReviewer.getKey() == null) {
                    cntSQL.cmdHome.saveORupdate(personRemReviewer);
                }
            }
            cntSQL.cmdHome.commit();
            cntSQL.cmdHome.getSession().clear();
            stopProcess.throwExceptionifStopped(); //throw Exception if requested
        } while (pagingWithout.getCount() > 0);

        return linkedList;
    }

}
