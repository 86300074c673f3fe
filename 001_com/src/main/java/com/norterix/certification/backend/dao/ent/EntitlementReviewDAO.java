/*
 * Serves entitlement reviews within an attestation campaign: it lists a reviewer's reviews with
 * filters and paging, records approve, revoke, rollback, note and sign-off decisions, and
 * redirects or escalates reviews between reviewers. It also lists the campaign's reviewers, their
 * applications and the users or supervisors a review can be forwarded to. Incoming beans are
 * converted to persistent entities and reloaded through cntSQL.cmdHome. The decision methods act
 * only on reviews whose reviewer row has the logged user as first owner and that FilterUtil lets
 * change. Signing off writes an account record and a history row, and signed-off revoked reviews
 * go to revokeEntitlementAction.
 */
package com.norterix.certification.backend.dao.ent;

import com.norterix.certification.backend.dao.AttestationDAO;
import com.norterix.certification.backend.dao.CertificationAbstractDAO;
import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.exception.AttestationException;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.EntitlementReview;
import com.norterix.certification.backend.hbean.EntitlementReviewHistory;
import com.norterix.certification.backend.hbean.EntitlementReviewer;
import com.norterix.certification.backend.hbean.Supervisor;
import com.norterix.certification.backend.utility.FilterUtil;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.bean.EntitlementReviewBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.RedirectionStatus;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.enumeration.SignoffStatus;
import com.norterix.certification.common.util.EntitlementReviewOption;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.FunctionalityType;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementApp;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.backend.utility.GenericFilterBuilder;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.EntitlementIncomp;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EntitlementReviewDAO extends CertificationQueries {

    public static final String COPYRIGHT =
            "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software\n\n";

    public EntitlementReviewDAO(ILogger logger) throws BackendException {
        super(logger);
    }

    /**
     * Incompatibility records keyed by entitlement id, shared by findReview and
     * checkEntitlementInCache. The map is emptied at the start of each findReview call, so entries
     * last only for one result page, and an entitlement seen on several reviews is looked up once.
     */
    private HashMap<Long, EntitlementIncomp> entIncompCache = new HashMap<Long, EntitlementIncomp>();

    /**
     * Sets the four incompatibility flags on the review bean from the entitlement's
     * incompatibility record in the given environment, using entIncompCache so each entitlement
     * hits the database at most once per findReview call.
     */
    private void checkEntitlementInCache(Entitlement ent, EntitlementReviewBean entRevBean, Environment environment) throws BackendException {
        {
            if (!entIncompCache.containsKey(ent.getId())) {
                EntitlementIncomp ei = new EntitlementIncomp();
                ei.setEntitlement(ent);
                ei.setEnvironment(environment);
                // The looked-up record is cached even when no row exists, so a miss is not
                // repeated for later reviews of the same entitlement.
                ei = (EntitlementIncomp)cntSQL.cmdHome.checkID(ei, false);
                entIncompCache.put(ent.getId(), ei);
            }
            EntitlementIncomp ei = entIncompCache.get(ent.getId());
            // A record with no key means no incompatibility row was found; the bean's flags then
            // stay as the converter set them. Each flag is true only for a non-null value above
            // zero, e.g. compTime 0 gives false and 3 gives true.
            if (ei.getKey() != null) {
                entRevBean.setEntitlement_incomp(ei.getCompTime() != null && ei.getCompTime() > 0);
                entRevBean.setEntitlement_incompHigh(ei.getHigh() != null && ei.getHigh().intValue() > 0);
                entRevBean.setEntitlement_incompMedium(ei.getMedium() != null && ei.getMedium().intValue() > 0);
                entRevBean.setEntitlement_incompLow(ei.getLow() != null && ei.getLow().intValue() > 0);
            }
        }
    }

    /**
     * Returns one page of the logged user's reviews in the attestation, matching the bean's
     * filters and the option's state, violation, previous-review and redirection choices. It
     * queries review ids, then reloads each review and enriches its bean with incompatibility
     * flags, translated entitlement text, the current reviewer, and the previous reviewer and
     * redirect state when the campaign allows redirect or escalation.
     */
    public BeanList<EntitlementReviewBean> findReview(EntitlementReviewBean entitlementReviewBean, EntitlementReviewOption entitlementReviewOption, AttestationBean attestationBean, UserBean userLogged, Paging paging) throws BackendException {
        DBMSException.checkForNotNull(entitlementReviewOption, "reviewOption");
        DBMSException.checkForNotNull(attestationBean, "attestationBean");
        Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
        attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
        HashMap<String, String> attPropHM = findAttestationProp(attestation);
        String isRedirectEnabled = attPropHM.get("ALLOW_REDIRECT");
        String isEscalationEnabled = attPropHM.get("ESCALATION_SUPERVISOR");
        // Only the value "1" turns a property on; a missing or any other value leaves it off.
        boolean allowRedirect = isRedirectEnabled != null && isRedirectEnabled.equalsIgnoreCase("1");
        boolean allowEscalation = isEscalationEnabled != null && isEscalationEnabled.equalsIgnoreCase("1");
        Person reviewer = (Person) converter.AB2HB(userLogged);
        reviewer = (Person) cntSQL.cmdHome.checkID(reviewer, true);
        // The criteria object is set to return ids only, so the query below yields a list of
        // review ids.
        EntitlementReview eR = buildEntitlementReview(entitlementReviewBean, entitlementReviewOption, attestationBean, reviewer);
        List<?> listTmp = cntSQL.cmdHome.findByCriteria(eR, paging);
        // With paging, findByCriteria returns the Paging as the first element and the rows after
        // it; removing it leaves only the ids for the loop.
        paging = (Paging) listTmp.remove(0);
        Environment environment = RealmSetting.getRpdEnv(cntSQL.dbUser);
        BeanList<EntitlementReviewBean> result = new BeanList<EntitlementReviewBean>();
        // Cleared here so incompatibility data from an earlier call or another environment is
        // never reused.
        entIncompCache.clear();
        // Each id is reloaded as a full review, one query per row, to reach its entitlement and
        // convert it to a bean.
        for (Long entitlementReviewTmpId: (List<Long>)listTmp) {
            EntitlementReview entitlementReviewTmp = new EntitlementReview();
            entitlementReviewTmp.setId(entitlementReviewTmpId);
            entitlementReviewTmp = (EntitlementReview)cntSQL.cmdHome.checkID(entitlementReviewTmp, true);
            Entitlement ent = entitlementReviewTmp.getEntitlement();
            EntitlementReviewBean entRevBean = (EntitlementReviewBean) converter.HB2AB(entitlementReviewTmp);
            checkEntitlementInCache(ent, entRevBean, environment);
            // The translated entitlement supplies the localized name and description and the type,
            // attribute-based and required flags shown in the list.
            EntitlementBean entBeanTmp = (EntitlementBean) translateEntity(ent);
            entRevBean.setEntitlement_descriptionI18n(entBeanTmp.getDescriptionI18n());
            entRevBean.setEntitlement_nameI18n(entBeanTmp.getNameI18n());
            entRevBean.setEntitlement_type(entBeanTmp.getType());
            entRevBean.setEntitlement_attributeBased(entBeanTmp.getAttributeBased());
            entRevBean.setEntitlement_required(entBeanTmp.getRequired());
            // The current reviewer fields always name the logged user, because the query only
            // returns reviews where that user holds a reviewer row.
            entRevBean.setCurrentReviewer_id(reviewer.getId());
            entRevBean.setCurrentReviewer_code(reviewer.getCode());
            entRevBean.setCurrentReviewer_name(reviewer.getName());
            entRevBean.setCurrentReviewer_surname(reviewer.getSurname());
            // Zero is the default shown when neither redirect nor escalation is enabled; otherwise
            // it is replaced by the reviewer row's value below.
            entRevBean.setRedirected(0);
            if (allowRedirect || allowEscalation) {
                EntitlementReviewer er = new EntitlementReviewer();
                Integer redirect = entitlementReviewOption.getRedirected();
                if (redirect != null) {
                    RedirectionStatus status = RedirectionStatus.get(redirect);
                    // Picks which side of the reviewer row the logged user is on: for
                    // REDIRECTED_BY_ME the user is the second owner, for every other status or no
                    // status the first owner, matching the criteria buildEntitlementReview used.
                    switch (status) {
                    case REDIRECTED_BY_ME:
                        er.setCertSecondOwner(reviewer);
                        break;
                    case REDIRECTED_TO_ME:
                    case RETURNED_TO_ME:
                        er.setCertFirstOwner(reviewer);
                        break;
                    default:
                        er.setCertFirstOwner(reviewer);
                        break;
                    }
                } else {
                    er.setCertFirstOwner(reviewer);
                }
                er.setEntitlementReview(entitlementReviewTmp);
                // The row is looked up with the false flag, and its second owner and redirected
                // value feed the bean only if present.
                er = (EntitlementReviewer) cntSQL.cmdHome.checkID(er, false);
                Person secondOwner = er.getCertSecondOwner();
                // A second owner is the reviewer the review came from, so it is shown as the
                // previous reviewer.
                if (secondOwner != null) {
                    entRevBean.setPreviousReviewer_id(secondOwner.getId());
                    entRevBean.setPreviousReviewer_code(secondOwner.getCode());
                    entRevBean.setPreviousReviewer_name(secondOwner.getName());
                    entRevBean.setPreviousReviewer_surname(secondOwner.getSurname());
                }
                Integer redirected = er.getRedirected();
                entRevBean.setRedirected(redirected);
            }
            result.add(entRevBean);
        }
        result.setPaging(paging);
        return result;
    }
	
    /**
     * Copies the review bean's entitlement and application filter fields onto a new entitlement
     * bean and renames its sort columns; a null review bean gives an empty entitlement bean with
     * no order map.
     */
    private EntitlementBean initEntBean(EntitlementReviewBean entitlementReviewBean) {
        EntitlementBean result = new EntitlementBean();
        if (entitlementReviewBean != null) {
        	result.setApplication_description(entitlementReviewBean.getApplication_description());
            result.setApplication_name(entitlementReviewBean.getApplication_name());
            result.setApplication_id(entitlementReviewBean.getApplication_id());
            result.setCode(entitlementReviewBean.getEntitlement_code());
            result.setDescription(entitlementReviewBean.getEntitlement_description());
            result.setDescriptionI18n(entitlementReviewBean.getEntitlement_descriptionI18n());
            result.setGenericFilter(entitlementReviewBean.getGenericFilter());
            result.setId(entitlementReviewBean.getEntitlement_id());
            result.setName(entitlementReviewBean.getEntitlement_name());
            result.setNameI18n(entitlementReviewBean.getEntitlement_nameI18n());
            result.setType(entitlementReviewBean.getEntitlement_type());
            result.setEntitlementFamily_id(entitlementReviewBean.getEntitlementfamily_id());
            result.setEntitlementFamily_name(entitlementReviewBean.getEntitlementfamily_name());
            addEntitlementBeanOrderBy(entitlementReviewBean.getOrderByClause(), result);
        }
        return result;
    }
    // Renames the review's "entitlement_*" sort columns to the entitlement's own property names
    private void addEntitlementBeanOrderBy(Map<String, Integer> orderByClause, EntitlementBean entitlementBean) {
        if (orderByClause != null && orderByClause.isEmpty() == false) {
            // Iterating over a copy of the keys lets the loop remove and add map entries without
            // failing on concurrent modification.
            for (String columnToOrder: new ArrayList<String>(orderByClause.keySet())) {
                // Only six exact names are renamed; other keys, such as "entitlementfamily_name"
                // or "application_name", pass through unchanged. For example
                // {"entitlement_code":1, "application_name":0} becomes {"code":1,
                // "application_name":0}.
                if (columnToOrder.startsWith("entitlement")) {
                    Integer value = -1;
                    if (columnToOrder.equalsIgnoreCase("entitlement_name")) {
                        value = orderByClause.get(columnToOrder);
                        orderByClause.remove("entitlement_name");
                        orderByClause.put("name", value);

                    } else if (columnToOrder.equalsIgnoreCase("entitlement_description")) {
                        value = orderByClause.get(columnToOrder);
                        orderByClause.remove("entitlement_description");
                        orderByClause.put("description", value);

                    } else if (columnToOrder.equalsIgnoreCase("entitlement_code")) {
                        value = orderByClause.get(columnToOrder);
                        orderByClause.remove("entitlement_code");
                        orderByClause.put("code", value);

                    } else if (columnToOrder.equalsIgnoreCase("entitlement_type")) {
                        value = orderByClause.get(columnToOrder);
                        orderByClause.remove("entitlement_type");
                        orderByClause.put("type", value);

                    } else if (columnToOrder.equalsIgnoreCase("entitlement_nameI18N")) {
                        value = orderByClause.get(columnToOrder);
                        orderByClause.remove("entitlement_nameI18N");
                        orderByClause.put("nameI18N", value);

                    } else if (columnToOrder.equalsIgnoreCase("entitlement_descriptionI18N")) {
                        value = orderByClause.get(columnToOrder);
                        orderByClause.remove("entitlement_descriptionI18N");
                        orderByClause.put("descriptionI18N", value);
                    }
                }
            }
            // The same map object the review bean holds is set on the entitlement bean, so the
            // review bean's order map is changed too.
            entitlementBean.setOrderByClause(orderByClause);
        }
    }
    /**
     * Builds the criteria for findReview: a review in the attestation, matching the bean's fields,
     * whose entitlement matches the entitlement filter, with criteria from the review options and
     * a reviewer row tied to the logged user. The object returns review ids only.
     */
    private EntitlementReview buildEntitlementReview(EntitlementReviewBean entitlementReviewBean, EntitlementReviewOption entitlementReviewOption, AttestationBean attestationBean, Person userLogged) throws BackendException {
    	
        EntitlementReview entitlementReview = new EntitlementReview();
        Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
        attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

        // The review entity comes from converting the bean, so the bean's own field values become
        // criteria before the attestation is set.
        entitlementReview = (EntitlementReview)converter.AB2HB(entitlementReviewBean);
        entitlementReview.setAttestation(attestation);

        EntitlementBean entitlementBean = initEntBean(entitlementReviewBean);

        // The entitlement bean's order map: the review bean's renamed one, or an empty one.
        Map<String, Integer> orderByClause = entitlementBean.getOrderByClause();
        
        // getFilter builds an entitlement filter from the entitlement bean and may return null,
        // which the steps below handle.
        Entitlement entitlementFilter = getFilter(entitlementBean);

        Application application = null;
        if(entitlementFilter != null){
        	application = entitlementFilter.getApplication();
        	// The application is taken off the entitlement filter so it is not matched on the
        	// entitlement directly; it is matched through the flat hierarchy further down instead.
        	entitlementFilter.setApplication(null);
        }
                
        boolean isApplicationOrder = false;
        // Any sort column starting with "application" means the results must be ordered by
        // application data.
        for (String columnToOrder: orderByClause.keySet()) {
            if (columnToOrder.startsWith("application")) {
                isApplicationOrder = true;
                break;
            }
        }

        // With no application filter but an application sort, an EntitlementApp criterion carries
        // the application sort order on the entitlement filter.
        if (application==null && isApplicationOrder) {
            if (entitlementFilter == null) {
                entitlementFilter = new Entitlement();
            }

            EntitlementApp eA = new EntitlementApp();
            addEntitlementApplOrderBy(orderByClause, eA);
            entitlementFilter.addCriteria("entitlementApp", eA, 4);

        }

        // With an application filter, entitlements are matched through their flat-hierarchy parent
        // rows whose child application is that application, with a parentType criterion against
        // zero, and the application sort is set on the application itself.
        if(application != null){
           if (entitlementFilter == null) {
	          entitlementFilter = new Entitlement();
           }
           addApplicationOrderBy(orderByClause, application);
           EntitlementFlatHier efh = new EntitlementFlatHier();
           efh.setChildApplication(application);
	       efh.addCriteria("parentType", Long.valueOf(0), 11);
	       entitlementFilter.addCriteria("entitlementParentFlatHier", efh, 4);
        }

        // From here on the entitlement filter is never null, so the option criteria can be added
        // to it.
        if (entitlementFilter == null) {
	        entitlementFilter = new Entitlement();
        }

        Boolean incomp = entitlementReviewOption.getViolation();
        
        // Only a true violation option adds the criterion; it ties the entitlement to an
        // incompatibility row in the current environment with a compTime criterion against zero.
        if (incomp != null && incomp) {
            EntitlementIncomp ei = new EntitlementIncomp();
            ei.setEnvironment(RealmSetting.getRpdEnv(cntSQL.dbUser));
            ei.addCriteria("compTime", Long.valueOf(0), 11);
            entitlementFilter.addCriteria("entitlementIncomp", ei, 4);
        }
        
        Integer revState = entitlementReviewOption.getReviewState();
        // The COMPLETE code replaces an exact state match with a reviewState criterion against
        // zero using operator 11; any other code is matched as given.
        if (revState != null) {
            if (revState == ReviewStatus.COMPLETE.getCode()) {
        		entitlementReview.setReviewState(null);
                entitlementReview.addCriteria("reviewState", new Integer(0), 11);
            } else {
                entitlementReview.addCriteria("reviewState", (int)revState, 4);
            }
        }

        Integer previouslyReviewed = entitlementReviewOption.getPreviouslyReviewed();
        // Each of the two codes adds a lastDateReviewed criterion with a null value and its own
        // operator; other codes add nothing.
        if (previouslyReviewed != null) {
            if (previouslyReviewed == ReviewStatus.PREVIOUSLY_REVIEWED.getCode()) {
                entitlementFilter.addCriteria("lastDateReviewed", null, 5);
            }
            if (previouslyReviewed == ReviewStatus.NEVER_REVIEWED.getCode()) {
                entitlementFilter.addCriteria("lastDateReviewed", null, 6);
            }
        }

        // The entitlement filter is attached after all its criteria are added, so the query sees
        // them.
        entitlementReview.setEntitlement(entitlementFilter);

        Integer entRevState = entitlementReviewOption.getReviewState();
        if (entRevState != null && entRevState == ReviewStatus.COMPLETE.getCode()) {
        		entitlementReview.setReviewState(null);
                entitlementReview.addCriteria("reviewState", new Integer(0), 11);
        }

        // Translates the redirection option into a reviewer criterion: REDIRECTED_BY_ME needs the
        // user as second owner with redirected YES; REDIRECTED_TO_ME needs the user as first owner
        // with redirected YES and a certSecondOwner criterion; RETURNED_TO_ME is the same with
        // redirected RETURNED; other statuses need only the user as first owner.
        Integer entRedirect = entitlementReviewOption.getRedirected();
        EntitlementReviewer err = new EntitlementReviewer();
        if (entRedirect != null) {
            RedirectionStatus status = RedirectionStatus.get(entRedirect);
            switch (status) {
            case REDIRECTED_BY_ME:
                err.setRedirected(null);
                err.setRedirected(RedirectionStatus.YES.getCode());
                err.setCertSecondOwner(userLogged);
        		entitlementReview.addCriteria("reviewers", err, 4);
                break;
            case REDIRECTED_TO_ME:
                err.setRedirected(null);
                err.setRedirected(RedirectionStatus.YES.getCode());
                err.addCriteria("certSecondOwner", null, 5);
                err.setCertFirstOwner(userLogged);
        		entitlementReview.addCriteria("reviewers", err, 4);
                break;
            case RETURNED_TO_ME:
                err.setRedirected(null);
                err.setRedirected(RedirectionStatus.RETURNED.getCode());
                err.setCertFirstOwner(userLogged);
                err.addCriteria("certSecondOwner", null, 5);
        		entitlementReview.addCriteria("reviewers", err, 4);
            break;
            default:
            	err.setCertFirstOwner(userLogged);
        		entitlementReview.addCriteria("reviewers", err, 4);
                break;
            }
        } else {
        	err.setCertFirstOwner(userLogged);      
        }
		// Adds the reviewer criterion in every case, so with no redirection option the query is
		// still limited to reviews where the user is first owner.
		entitlementReview.addCriteria("reviewers", err, 4);
		entitlementReview.setObjReturn("id");

        return entitlementReview;
    }

    /**
     * Escalation is a redirect checked against the ESCALATION_SUPERVISOR property, with targets
     * required to hold the SUPERVISOR_ENTITLEMENT profile.
     */
    public void escalate(BeanList<EntitlementReviewBean> entitlementReviewBeans, AttestationBean attestationBean, ReviewNoteBean noteBean) throws BackendException {
        redirect(entitlementReviewBeans, attestationBean, noteBean, "SUPERVISOR_ENTITLEMENT");
    }

    /**
     * A reviewer-to-reviewer redirect checked against the ALLOW_REDIRECT property, with targets
     * required to hold the REVIEWER_ENTITLEMENT profile.
     */
    public void redirect(BeanList<EntitlementReviewBean> entitlementReviewBeans, AttestationBean attestationBean, ReviewNoteBean noteBean) throws BackendException {
        redirect(entitlementReviewBeans, attestationBean, noteBean, "REVIEWER_ENTITLEMENT");
    }
	/**
	 * Marks the given reviews as revoked by the logged user, storing the note and action note, and
	 * signs them off when the policy says so. Signed-off revoked reviews are then passed together
	 * to revokeEntitlementAction. A null user fails; a null or empty list does nothing.
	 */
	public void revoke_action(BeanList<EntitlementReviewBean> blReviewBean, UserBean userLogged,String note,String action_note) throws BackendException {
        DBMSException.checkForNotNull(userLogged, "userLoggedBean");
        if (blReviewBean == null || blReviewBean.size() == 0) {
            return;
        }

        Person pLogged = (Person) converter.AB2HB(userLogged);
        pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);
		AttestationDAO dao = new AttestationDAO(logger);
		dao.setDAO(this);
		
	    // The first bean's review supplies the attestation and the sign-off policy for the whole
	    // batch, so every bean is assumed to belong to the same campaign.
	    EntitlementReview eR1 = (EntitlementReview) converter.AB2HB(blReviewBean.get(0));
	    eR1 = (EntitlementReview) cntSQL.cmdHome.checkID(eR1, true);
	    
		Attestation attestation = eR1.getAttestation();
		boolean toSignOff = setSignedOffByPolicy(eR1);
	    AttestationBean attestationBean = (AttestationBean) converter.HB2AB(attestation);
	    HashMap<String, AttestationPropBean> attPropBeanHM = dao.findAttestationPropHM(attestationBean);
	    // When the campaign's NOTE_MANDATORY property is "1", a null or blank action note stops
	    // the revoke with AttestationException(3001) before any review is changed.
	    String noteMandatory = attPropBeanHM.get("NOTE_MANDATORY").getValue();
        if (noteMandatory != null && "1".equalsIgnoreCase(noteMandatory)) {
        		 
		        boolean isGeneralNoteEmpty = false;
		        if(action_note == null || action_note.trim().length() == 0){
		        	isGeneralNoteEmpty = true;
		        }
		        
		        if(isGeneralNoteEmpty){
		        	throw new AttestationException(3001);
		        }
		}

        FilterUtil filterUtil = new FilterUtil();
        // Collects the reviews revoked in this call so they can be acted on together after the
        // loop.
        List<EntitlementReview> toRevoke = new BeanList();

        for (EntitlementReviewBean empRevBean: blReviewBean) {

        	EntitlementReview tmp = (EntitlementReview)converter.AB2HB(empRevBean);
        	EntitlementReviewer er = new EntitlementReviewer();
        	er.setCertFirstOwner(pLogged);
        	tmp.addCriteria("reviewers", er, 4);
            List<EntitlementReview> entReviewList = cntSQL.cmdHome.findByCriteria(tmp);
            // A bean that does not match exactly one review owned by the user stops the whole loop
            // with no error; rows already changed stay changed and are revoked below.
            if (entReviewList == null || entReviewList.size() != 1) {
                break;
            }

            EntitlementReview empReview = entReviewList.get(0);

            // FilterUtil decides whether the review may still be approved or revoked; reviews it
            // rejects are skipped without error.
            if (filterUtil.checkForUpdate_ApproveRevoke(empReview, null)) {
                toRevoke.add(empReview);
                // Review state values written in this class: 0 on rollback, 1 on approve, 2 on
                // revoke.
                empReview.setReviewState(2);
                empReview.setReviewDate(Calendar.getInstance().getTime());
                // Stores a readable reviewer label as "surname name [code]", e.g. surname S, name
                // N and code C give "S N [C]".
                empReview.setReviewedByInfo(pLogged.getSurname() + " " + pLogged.getName() + " [" + pLogged.getCode() + "]");
                empReview.setReviewedBy(pLogged);
                // An empty or null note keeps the existing note, while any non-null action note
                // replaces the stored one, including the empty string the three-argument revoke
                // passes.
                if (note != null && !note.isEmpty()) {
                    empReview.setNote(note);
                }
                if(action_note != null){
               	 empReview.setAction_note(action_note);
                }
                // Signing off here writes an account record and a history row right away, so the
                // history reflects the state, date and notes set just above.
                if (toSignOff) {
                    empReview.setSignedOff(1);

                    int codeXAccount = CertificationAbstractDAO.generateAccountCode(2,
                            AttestationTypes.ENTITLEMENT.getValue());
                    writeToAccount(codeXAccount, empReview.getEntitlement().getName(), null, pLogged.getCode(), cntSQL.cod_operation);

                    writeInHistory(empReview);

                }
            }
        }
        // The revocation action runs only when the reviews were signed off in this call, using the
        // first review's attestation.
        if (toSignOff && toRevoke.size() > 0) {    
            revokeEntitlementAction(toRevoke, attestation);
        }
	}
	
	
    /**
     * Passes an empty action note, which clears any stored action note on the revoked reviews.
     */
    public void revoke(BeanList<EntitlementReviewBean> blReviewBean, UserBean userLogged,String note) throws BackendException {
    	revoke_action(blReviewBean, userLogged, note, "");
	}
    
	public void revoke(BeanList<EntitlementReviewBean> blReviewBean, UserBean userLogged,String note,String action_note) throws BackendException {
		revoke_action(blReviewBean, userLogged, note, action_note);
	}
    

   /**
    * Marks the given reviews as approved by the logged user and, when the policy says so, signs
    * them off, stamps the entitlement's last review date and writes account and history records. A
    * null user fails; a null or empty list does nothing.
    */
   public void approve(BeanList<EntitlementReviewBean> blReviewBean, UserBean userLogged,String note) throws BackendException {
        DBMSException.checkForNotNull(userLogged, "userLoggedBean");
        if (blReviewBean == null || blReviewBean.size() == 0) {
            return;
        }
        Person pLogged = (Person) converter.AB2HB(userLogged);
        pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);

        EntitlementReview eR1 = (EntitlementReview) converter.AB2HB(blReviewBean.get(0));
        eR1 = (EntitlementReview) cntSQL.cmdHome.checkID(eR1, true);
        // As in revoke_action, the first bean's review decides whether the whole batch is signed
        // off immediately.
        boolean toSignOff = setSignedOffByPolicy(eR1);

        FilterUtil filterUtil = new FilterUtil();

        for (EntitlementReviewBean empRevBean: blReviewBean) {
            EntitlementReview tmp = (EntitlementReview)converter.AB2HB(empRevBean);
            EntitlementReviewer err = new EntitlementReviewer();
            err.setCertFirstOwner(pLogged);
            tmp.addCriteria("reviewers", err, 4);
            // The reviewer criterion means the review is loaded only if the logged user is its
            // first owner.
            tmp = (EntitlementReview) cntSQL.cmdHome.checkID(tmp, true);
            if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {
                tmp.setReviewState(1);
                tmp.setReviewDate(Calendar.getInstance().getTime());
                tmp.setReviewedByInfo(pLogged.getSurname() + " " + pLogged.getName() + " [" + pLogged.getCode() + "]");
                tmp.setReviewedBy(pLogged);
                if (note != null && !note.isEmpty()) {
                    tmp.setNote(note);
                }
                // Approval clears any action note left from an earlier revoke.
                tmp.setAction_note("");

                if (toSignOff) {
                    tmp.setSignedOff(1);

                    // The entitlement is reloaded before its last review date is set, so the date
                    // lands on the loaded entity.
                    Entitlement e = tmp.getEntitlement();
                    e = (Entitlement) cntSQL.cmdHome.checkID(e, true);
                    e.setLastDateReviewed(Calendar.getInstance().getTime());

                    int codeXAccount = CertificationAbstractDAO.generateAccountCode(1,
                            AttestationTypes.ENTITLEMENT.getValue());
                    writeToAccount(codeXAccount, tmp.getEntitlement().getName(), null, pLogged.getCode(), cntSQL.cod_operation);

                    writeInHistory(tmp);
                }
            }
        }
    }

    /**
     * Hands each valid review from its current first owner to another reviewer, or back to the
     * reviewer it came from, then sends one notification per new owner. Nothing happens for an
     * empty list, a property other than "1", or a profile name other than the two handled.
     */
    private void redirect(BeanList<EntitlementReviewBean> entitlementReviewBeans, AttestationBean attestationBean, ReviewNoteBean noteBean, String  profileName) throws BackendException {
        if (entitlementReviewBeans == null || entitlementReviewBeans.size() <= 0) {
            return;
        }

        DBMSException.checkForNotNull(attestationBean, "attestationBean");
		AttestationDAO dao = new AttestationDAO(logger);
		dao.setDAO(this);
        HashMap<String, AttestationPropBean> attPropBeanHM = dao.findAttestationPropHM(attestationBean);
        String allowRedirect = null;
        // The profile name picks which campaign property gates the action.
        if(profileName.equalsIgnoreCase("REVIEWER_ENTITLEMENT")){
        	allowRedirect = attPropBeanHM.get("ALLOW_REDIRECT").getValue();
        }
        if(profileName.equalsIgnoreCase("SUPERVISOR_ENTITLEMENT")){
        	allowRedirect = attPropBeanHM.get("ESCALATION_SUPERVISOR").getValue();
        }

        if ("1".equalsIgnoreCase(allowRedirect)) {
            Person firstOwner = null;
            FilterUtil filterUtil = new FilterUtil();
            
            // A set, so a reviewer receiving several reviews in one call is notified once.
            HashSet<Person> reviewersToBeNotified = new HashSet<Person>();
            for (EntitlementReviewBean entitlementReviewBean: entitlementReviewBeans) {
                Long entityReviewId = entitlementReviewBean.getId();
                EntitlementReviewer err = new EntitlementReviewer();
                EntitlementReview tmp = new EntitlementReview();
                tmp.setId(entityReviewId);

                err.setEntitlementReview(tmp);
                Person firstCert = new Person();
                // The bean's current reviewer identifies which reviewer row of the review is being
                // moved.
                firstCert.setId(entitlementReviewBean.getCurrentReviewer_id());
                err.setCertFirstOwner(firstCert);

                err = (EntitlementReviewer) cntSQL.cmdHome.checkID(err, true);

                Integer redirectValue = err.getRedirected();
                // A row with no redirected value is treated as 0.
                if (redirectValue == null) {
                    redirectValue = 0;
                }

                EntitlementReview entReview = (EntitlementReview) converter.AB2HB(entitlementReviewBean);
                // Validity is checked on the bean's converted review, not on the loaded reviewer
                // row.
                boolean isValid = filterUtil.checkForUpdate_RedirectEscalation(entReview, null);
                if (isValid) { 
                    // Reassigned for each valid review, so after the loop it holds the first owner
                    // of the last valid review.
                    firstOwner = err.getCertFirstOwner();                    
                    EntitlementReviewer entitlementReviewerTmp = null;
                    switch (RedirectionStatus.get(redirectValue)) {
                    // A redirected review goes back to its second owner, unless that person is
                    // already first owner of a row for this review, or the current owner already
                    // appears as second owner of one. A found row has a positive id, and either
                    // match skips this review.
                    case YES:
                        Person secondOwner = err.getCertSecondOwner();
					    entitlementReviewerTmp = new EntitlementReviewer();
					    entitlementReviewerTmp.setEntitlementReview(entReview);
					    entitlementReviewerTmp.setCertFirstOwner(secondOwner);
					    entitlementReviewerTmp = (EntitlementReviewer) cntSQL.cmdHome.checkID(entitlementReviewerTmp, false);
					    if (entitlementReviewerTmp.getId() > 0) {
					        break;
					    }
					    entitlementReviewerTmp = new EntitlementReviewer();
					    entitlementReviewerTmp.setEntitlementReview(entReview);
					    entitlementReviewerTmp.setCertSecondOwner(firstOwner);
					    entitlementReviewerTmp = (EntitlementReviewer) cntSQL.cmdHome.checkID(entitlementReviewerTmp, false);
					    if (entitlementReviewerTmp.getId() > 0) {
						    break;
					    }
					    // Swapping owners on the loaded row returns the review and marks it
					    // RETURNED, so the returner is now the second owner.
					    err.setCertFirstOwner(secondOwner);
					    err.setCertSecondOwner(firstOwner);
					    err.setRedirected(RedirectionStatus.RETURNED.getCode());
					    reviewersToBeNotified.add(secondOwner);
                        saveNote(noteBean, err, firstOwner, secondOwner, 3);
                        break;
                    // A review not redirected, or already returned, goes to the previous reviewer
                    // named in the bean, but only if checkForUserWithProfile returns that user as
                    // holding the profile.
                    case NO:
                    case RETURNED:
                    	Person p = null;
                    	Long newOwnerId         = entitlementReviewBean.getPreviousReviewer_id();
                        String newOwnerName     = entitlementReviewBean.getPreviousReviewer_name();
                        String newOwnerSurname  = entitlementReviewBean.getPreviousReviewer_surname();
                        String newOwnerCode     = entitlementReviewBean.getPreviousReviewer_code();
                    	p = new Person();
                    	p.setId(newOwnerId);
                    	p.setName(newOwnerName);
                    	p.setSurname(newOwnerSurname);
                    	p.setCode(newOwnerCode);
                        p = checkForUserWithProfile(p, profileName);
                        if (p != null) {
                            entitlementReviewerTmp = new EntitlementReviewer();
					        entitlementReviewerTmp.setEntitlementReview(entReview);
					        entitlementReviewerTmp.setCertFirstOwner(p);
					        entitlementReviewerTmp = (EntitlementReviewer) cntSQL.cmdHome.checkID(entitlementReviewerTmp, false);
					        // The same two duplicate checks as in the YES case skip the review
					        // when the target or the current owner already holds the matching
					        // position on another row.
					        if (entitlementReviewerTmp.getId() > 0) {
					            break;
					        }
					        entitlementReviewerTmp = new EntitlementReviewer();
					        entitlementReviewerTmp.setEntitlementReview(entReview);
					        entitlementReviewerTmp.setCertSecondOwner(firstOwner);
					        entitlementReviewerTmp = (EntitlementReviewer) cntSQL.cmdHome.checkID(entitlementReviewerTmp, false);
					        if (entitlementReviewerTmp.getId() > 0) {
					            break;
					        }

					        // The target becomes first owner and the current owner second owner,
					        // marked YES, so a later redirect of this row returns it.
					        err.setCertFirstOwner(p);
					        err.setCertSecondOwner(firstOwner);
					        err.setRedirected(RedirectionStatus.YES.getCode());
					        reviewersToBeNotified.add(p);
                            saveNote(noteBean, err, firstOwner, p, 3);
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
            if (!reviewersToBeNotified.isEmpty()) {
                Iterator<Person> iter = reviewersToBeNotified.iterator();
                while (iter.hasNext()) {
                    Person person = iter.next();
                    // Each notification names the same first owner, that of the last valid review
                    // processed, even when reviews came from different owners.
                    sendEmailForRedirectEscalation(person, firstOwner, attestationBean);
                }
            }
        }
    }
    
    /**
     * Signs off the given reviews owned by the logged user: sets the sign-off flag and reviewer,
     * writes account and history records, stamps the entitlement's review date, and passes revoked
     * reviews to revokeEntitlementAction. A null or empty list does nothing.
     */
    public void signOff(BeanList<EntitlementReviewBean> blEntitlementReview, UserBean userLogged) throws BackendException {
        if (blEntitlementReview == null || blEntitlementReview.size() == 0) {
            return;
        }

        Person pLogged = (Person) converter.AB2HB(userLogged);
        pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);
        List<EntitlementReview> toRevoke = new BeanList();

        FilterUtil filterUtil = new FilterUtil();
        // Reassigned for every bean, so the revocation below uses the attestation of the last
        // review loaded.
        Attestation attestation = null;

        for (EntitlementReviewBean entReviewBean: blEntitlementReview) {
            EntitlementReview entReview = (EntitlementReview) converter.AB2HB(entReviewBean);
            EntitlementReviewer err = new EntitlementReviewer();
            err.setCertFirstOwner(pLogged);
            entReview.addCriteria("reviewers", err, 4);
            entReview = (EntitlementReview) cntSQL.cmdHome.checkID(entReview, true);
            attestation = entReview.getAttestation();
            if (filterUtil.checkForUpdate_SignedOff(entReview, null)) {

                entReview.setSignedOff(1);
                entReview.setReviewedBy(pLogged);
                // The account code is generated with 1 here for every signed-off review, whatever
                // its review state.
                int codeXAccount = CertificationAbstractDAO.generateAccountCode(1,
                        AttestationTypes.ENTITLEMENT.getValue());
                writeToAccount(codeXAccount, entReview.getEntitlement().getName(), null, pLogged.getCode(), cntSQL.cod_operation);
                writeInHistory(entReview);

                // Only reviews in state 2, the revoked state written by revoke_action, are
                // collected for revocation.
                if (entReview.getReviewState().intValue() == 2) {
                    toRevoke.add(entReview);
                }

                Entitlement ent = entReview.getEntitlement();
                // Loaded with the false flag; the date is set only when the entitlement is found.
                ent = (Entitlement) cntSQL.cmdHome.checkID(ent, false);
                if (ent.getKey() != null) {
                    ent.setLastDateReviewed(Calendar.getInstance().getTime());
                }
            }
        }
        if (!toRevoke.isEmpty()) {
            revokeEntitlementAction(toRevoke, attestation);
        }
    }

    /**
     * Returns the applications whose entitlements have a review in the attestation on which the
     * logged user is first or second owner, narrowed by the application bean and the entitlement
     * filter. Applications are reached through flat-hierarchy rows whose parent is such an
     * entitlement.
     */
    public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, EntitlementBean entBean, AttestationBean attestationBean, UserBean userLoggedBean, Paging paging) throws BackendException {
        Person pLogged = (Person) converter.AB2HB(userLoggedBean);
        pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);

        Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
        attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
        
        EntitlementReviewer err = new EntitlementReviewer();
        // The two OR criteria match a reviewer row where the user is on either side, so redirected
        // reviews are included.
        err.addOrCriteria("certFirstOwner", pLogged, 4);
        err.addOrCriteria("certSecondOwner", pLogged, 4);
                
        EntitlementReview er = new EntitlementReview();
        er.addCriteria("reviewers", err, 4);
        er.setAttestation(attestation);
        
        Application application = (Application) converter.AB2HB(applicationBean);
        
        Entitlement entitlement = getFilter(entBean);
        if (entitlement == null) {
            entitlement = new Entitlement();
        }      
        entitlement.addCriteria("entitlementsReview", er, 4);    
        
		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setParent(entitlement);
		efh.setChildApplication(application);
		// The childApplication criterion with a null value and operator 5 is added next to the
		// child application set from the bean.
		efh.addCriteria("childApplication", null, 5);
		efh.setObjReturn("childApplication");
		List<?> list = cntSQL.cmdHome.findByCriteria(efh, paging);
		BeanList<ApplicationBean> result = (BeanList<ApplicationBean>) converter.list2BeanList(list);
		return result;
	}
    
    @Deprecated
    public BeanList<UserReviewBean> findReviewer(UserBean userBean, OrgUnitBean ouBean, boolean hier, AttestationBean attestationBean, Paging paging) throws BackendException {
        GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
        return findReviewer(userBean, groupBean, new HierarchyBean(Long.valueOf(1)), hier, attestationBean, paging);
    }

    /**
     * Queries the first owners of reviewer rows on reviews in the attestation, where the person
     * matches the user filter and belongs to the group in the hierarchy. The returned list still
     * starts with the Paging element, which every caller removes.
     */
    private List<?> findReviewerPri(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean, Paging paging) throws BackendException {
        DBMSException.checkForNotNull(attestationBean, "attestationBean");
        DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
        Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
        attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
        Hierarchy hierarchy = (Hierarchy)converter.AB2HB(hierarchyBean);
        hierarchy = (Hierarchy)cntSQL.cmdHome.checkID(hierarchy, true);

        EntitlementReview eR = new EntitlementReview();

        // A null user filter becomes an empty bean, so any person in the group matches.
        if (userBean == null) {
            userBean = new UserBean();
        }
        Person person = (Person)converter.AB2HB(userBean);
        GenericFilterBuilder.buildUserBean(userBean, person);
        
        Group group = (Group)converter.AB2HB(groupBean);
        // groupTotalCheck receives the hierarchy, the flag "1" and the hier choice to build the
        // group criterion.
        group = groupTotalCheck(group, hierarchy, "1", hier);
        logger.debug("START ");
        GroupPerson gp = new GroupPerson();
        gp.setHierarchy(hierarchy);
        gp.setGroup(group);
        person.addCriteria("groupPersons", gp, 4);
        eR.setAttestation(attestation);
        EntitlementReviewer err = new EntitlementReviewer();
        err.setCertFirstOwner(person);
        err.setEntitlementReview(eR);
        err.setObjReturn("certFirstOwner");
        return cntSQL.cmdHome.findByCriteria(err, paging);
    }

    /**
     * Returns one page of first owners of every reviewer row in the attestation, with no user or
     * group filter, for sending notifications.
     */
    public BeanList<UserReviewBean> findReviewerForNotification(AttestationBean attestationBean, Paging paging) throws BackendException {
        Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
        attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
        EntitlementReview er = new EntitlementReview();
        er.setAttestation(attestation);
        
        EntitlementReviewer err = new EntitlementReviewer();
        err.setEntitlementReview(er);
        err.setObjReturn("certFirstOwner");
        List<?> list = cntSQL.cmdHome.findByCriteria(err, paging);
        paging = (Paging)list.remove(0);
        BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();
        for (Person person : (List<Person>)list) {
            UserReviewBean pB = converter.HB2AB(person, new UserReviewBean());
            bl.add(pB);
        }
        // The logged count is the Paging total, not the size of this page.
        logger.info("Found +" + paging.getCount() + " reviewer(s) for campaing " + attestation.getName());
        bl.setPaging(paging);
        return bl;
    }

    /**
     * Collects all first owners of the attestation's reviewer rows by querying pages of 200 until
     * Paging reports no more pages, so callers get the whole set in one list.
     */
    public BeanList<UserReviewBean> findReviewerForNotificationAll(AttestationBean attestationBean) throws BackendException {
        Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
        attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
        EntitlementReview er = new EntitlementReview();
        er.setAttestation(attestation);
        
        EntitlementReviewer err = new EntitlementReviewer();
        err.setEntitlementReview(er);
        err.setObjReturn("certFirstOwner");
        BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();
        Paging paging = new Paging(200);
        do {
            // The page is advanced before each query, including the first one.
            paging.incrementPage();
            List<?> list = cntSQL.cmdHome.findByCriteria(err, paging);
            paging = (Paging)list.remove(0);
            for (Person person : (List<Person>)list) {
                UserReviewBean pB = converter.HB2AB(person, new UserReviewBean());
                bl.add(pB);
            }
        } while (paging.hasMorePage());
        logger.info("Found +" + paging.getCount() + " reviewer(s) for campaing " + attestation.getName());
        bl.setPaging(paging);
        return bl;
    }

    /**
     * Like findReviewerPri, but converts each reviewer to a bean with three statistics from
     * getEntRUserAttestationStat: entries 0, 1 and 2 fill the total, all-worked and all-signed-off
     * fields. The statistics add one call per reviewer on the page.
     */
    public BeanList<UserReviewBean> findReviewer(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean, Paging paging) throws BackendException {
         Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
         attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

         List<?> list = findReviewerPri(userBean, groupBean, hierarchyBean, hier, attestationBean, paging);
         paging = (Paging)list.remove(0);
         BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();
         for (Person person : (List<Person>)list) {
             UserReviewBean pB = converter.HB2AB(person, new UserReviewBean());
             ArrayList<Integer> stats = getEntRUserAttestationStat(attestation, person);
             pB.setUserReviewerTot(stats.get(0));
             pB.setUserReviewerWithAllEntWorked(stats.get(1));
             pB.setUserReviewerWithAllEntSignedOff(stats.get(2));
             bl.add(pB);
         }
         bl.setPaging(paging);
         return bl;
    }

    /**
     * Same as the six-argument findReviewer, except the statistics call per reviewer runs only
     * when viewStatsBarFlag is true.
     */
    public BeanList<UserReviewBean> findReviewer(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean, Paging paging, boolean viewStatsBarFlag) throws BackendException {
         Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
         attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

         List<?> list = findReviewerPri(userBean, groupBean, hierarchyBean, hier, attestationBean, paging);
         paging = (Paging)list.remove(0);
         BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();
         for (Person person : (List<Person>)list) {
             UserReviewBean pB = converter.HB2AB(person, new UserReviewBean());
             if (viewStatsBarFlag) {
                 ArrayList<Integer> stats = getEntRUserAttestationStat(attestation, person);
                 pB.setUserReviewerTot(stats.get(0));
                 pB.setUserReviewerWithAllEntWorked(stats.get(1));
                 pB.setUserReviewerWithAllEntSignedOff(stats.get(2));
             }
             bl.add(pB);
         }
         bl.setPaging(paging);
         return bl;
    }

    /**
     * Adds to the findReviewer statistics three counts per reviewer, in this attestation where
     * that reviewer is first owner: reviews matching a reviewState criterion against zero, all
     * reviews, and reviews signed off.
     */
    public BeanList<UserReviewBean> findReviewerWithStat(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean, Paging paging) throws BackendException {
        Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
        attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
        List<?> list = findReviewerPri(userBean, groupBean, hierarchyBean, hier, attestationBean, paging);
        paging = (Paging)list.remove(0);
        BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();
        for (Person person : (List<Person>)list) {
            UserReviewBean pB = converter.HB2AB(person, new UserReviewBean());
            ArrayList<Integer> stats = getEntRUserAttestationStat(attestation, person);
            pB.setUserReviewerTot(stats.get(0));
            pB.setUserReviewerWithAllEntWorked(stats.get(1));
            pB.setUserReviewerWithAllEntSignedOff(stats.get(2));
            
            EntitlementReview e = new EntitlementReview();
            e.setAttestation(attestation);
            e.addCriteria("reviewState", 0, 11);
            
            EntitlementReviewer er = new EntitlementReviewer();
            er.setCertFirstOwner(person);
            er.setEntitlementReview(e);
            // Only the Paging count is used, so a page size of 2 keeps each count query from
            // fetching many rows.
            Paging p = new Paging(2);
            List<?> result = cntSQL.cmdHome.findByCriteria(er, p);
            p = (Paging)result.remove(0);
            int entityWorked = p.getCount();

            e = new EntitlementReview();
            e.setAttestation(attestation);
            er = new EntitlementReviewer();
            er.setCertFirstOwner(person);
            er.setEntitlementReview(e);
            p = new Paging(2);
            result = cntSQL.cmdHome.findByCriteria(er, p);
            p = (Paging)result.remove(0);
            int entityTotal = p.getCount();

            e = new EntitlementReview();
            e.setAttestation(attestation);
            e.setSignedOff(SignoffStatus.SIGNED_OFF.getCode());
            er = new EntitlementReviewer();
            er.setCertFirstOwner(person);
            er.setEntitlementReview(e);
            p = new Paging(2);
            result = cntSQL.cmdHome.findByCriteria(er, p);
            p = (Paging)result.remove(0);
            int entitySignedOff = p.getCount();
            
            pB.setEntReviewable(entityTotal);
            pB.setEntReviewed(entityWorked);
            pB.setEntSignedOff(entitySignedOff);
            bl.add(pB);
        }
        bl.setPaging(paging);
        return bl;
    }

    /**
     * Resets the logged user's given reviews to state 0, clearing review date, reviewer label and
     * action note while keeping the note. Reviews rejected by checkForUpdate_ApproveRevoke, or not
     * owned by the user, are left as they were.
     */
    public void rollback(BeanList<EntitlementReviewBean> blReviewBean, UserBean userLogged) throws BackendException {
        if (blReviewBean == null || blReviewBean.size() == 0) {
        	return;
        }
        
        Person pLogged = (Person) converter.AB2HB(userLogged);
        pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);
        
		AttestationDAO dao = new AttestationDAO(logger);
		dao.setDAO(this);
		
	    EntitlementReview eR1 = (EntitlementReview) converter.AB2HB(blReviewBean.get(0));
	    eR1 = (EntitlementReview) cntSQL.cmdHome.checkID(eR1, true);

        FilterUtil filterUtil = new FilterUtil();

        for (EntitlementReviewBean entRevBean: blReviewBean) {
        	
        	EntitlementReview tmp = (EntitlementReview)converter.AB2HB(entRevBean);
            EntitlementReviewer err = new EntitlementReviewer();
            err.setCertFirstOwner(pLogged);
            tmp.addCriteria("reviewers", err, 4);
            tmp = (EntitlementReview) cntSQL.cmdHome.checkID(tmp, true);
            if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {
            	tmp.setReviewState(0);
            	tmp.setReviewDate(null);
             	tmp.setReviewedByInfo(null);
             	tmp.setAction_note("");
            }
        }
  }
    
    
    /**
     * Sets the same note on each of the given reviews that the logged user owns and that may still
     * be approved or revoked. The first bean's review decides which campaign's NOTE_MANDATORY
     * property applies.
     */
    public void updateNote(BeanList<EntitlementReviewBean> blReviewBean, String note, UserBean userLogged) throws BackendException {
        if (blReviewBean == null || blReviewBean.size() == 0) {
            return;
        }

        Person pLogged = (Person) converter.AB2HB(userLogged);
        pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);
        AttestationDAO dao = new AttestationDAO(logger);
        dao.setDAO(this);

        EntitlementReview entR1 = (EntitlementReview) converter.AB2HB(blReviewBean.get(0));
        entR1 = (EntitlementReview) cntSQL.cmdHome.checkID(entR1, true);
        Attestation attestation = entR1.getAttestation();
        
        AttestationBean attestationBean = (AttestationBean) converter.HB2AB(attestation);
        HashMap<String, AttestationPropBean> attPropBeanHM = dao.findAttestationPropHM(attestationBean);
        String noteMandatory = attPropBeanHM.get("NOTE_MANDATORY").getValue();

        // checkMandatoryNote gets the beans, the note and the property value before any review is
        // changed.
        checkMandatoryNote(blReviewBean, note, noteMandatory);

        FilterUtil filterUtil = new FilterUtil();

        for (EntitlementReviewBean empRevBean: blReviewBean) {
            EntitlementReview tmp = (EntitlementReview)converter.AB2HB(empRevBean);
            EntitlementReviewer err = new EntitlementReviewer();
            err.setCertFirstOwner(pLogged);
            tmp.addCriteria("reviewers", err, 4);
            tmp = (EntitlementReview) cntSQL.cmdHome.checkID(tmp, true);
            if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {
                // Unlike approve and revoke, the note is set even when null or empty.
                tmp.setNote(note);
            }
        }
 }
    
    /**
     * Saves a history row that copies the review's current attestation name, entitlement,
     * application and functionality type names, review date, state, note and action note, so it
     * must run after those fields are set. Missing entitlement, application, type or reviewer
     * leave the matching columns unset.
     */
    private void writeInHistory(EntitlementReview entReview) throws BackendException {

        EntitlementReviewHistory entrH = new EntitlementReviewHistory();

        entrH.setAttestationName(entReview.getAttestation().getName());
        
        Entitlement ent = entReview.getEntitlement();

		if (ent!=null) {
		    entrH.setEntitlement(ent);
		    entrH.setEntitlementName(ent.getName());
		    entrH.setEntitlementCode(ent.getCode());
		    entrH.setEntitlementType(ent.getType());
		    entrH.setEntitlementDescription(ent.getDescription());
		
		    Application app = ent.getApplication();
		    if (app!=null) {
		        entrH.setApplicationName(app.getName());
		    }
		
		    FunctionalityType fType = ent.getFunctionalityType();
		    if (fType!=null) {
		        entrH.setProfileTypeName(fType.getName());
		    }
		}

        entrH.setReviewDate(entReview.getReviewDate());

        Person reviewedBy = entReview.getReviewedBy();

        if (reviewedBy!=null) {
            // The history's first owner is the person who made the decision, taken from
            // reviewedBy, not from the reviewer row.
            entrH.setCertFirstOwner(reviewedBy);
            entrH.setCertFirstOwnerCode(reviewedBy.getCode());
            entrH.setCertFirstOwnerName(reviewedBy.getName());
            entrH.setCertFirstOwnerSurname(reviewedBy.getSurname());
        }

        entrH.setReviewState(entReview.getReviewState());
        entrH.setNote(entReview.getNote());
        entrH.setAction_note(entReview.getAction_note());

        entrH = cntSQL.cmdHome.saveORupdate(entrH);
    }

    @Deprecated
    public BeanList<UserBean> findUserToForward(UserBean userBean, OrgUnitBean ouBean, boolean hier,  BeanList<EntitlementReviewBean> entitlementReviewBeans,  String permissionName, Paging paging) throws BackendException{
        GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
        return findUserToForward(userBean, groupBean, new HierarchyBean(Long.valueOf(1)), hier, entitlementReviewBeans, permissionName, paging);
     }
    /**
     * Lists users in the group and hierarchy who hold the named permission of functionality type
     * "AccessCertifier", and sets state 1 on those already involved in the given reviews. Flagged
     * users stay in the list so the caller can show them as unavailable.
     */
    public BeanList<UserBean> findUserToForward(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier,  BeanList<EntitlementReviewBean> entitlementReviewBeans,  String permissionName, Paging paging) throws BackendException{
        if (entitlementReviewBeans == null) {
            entitlementReviewBeans = new BeanList<EntitlementReviewBean>();
        }
        BeanList<EntitlementBean> blEntitlementBean = new BeanList<EntitlementBean>();

        EntitlementBean entitlementBean = new EntitlementBean();
        entitlementBean.setName(permissionName);
        entitlementBean.setFunctionalityType_name("AccessCertifier");
        blEntitlementBean.add(entitlementBean);
        
        EntitlementDAO dao = new EntitlementDAO(logger);
        dao.setDAO(this);

        BeanList<UserBean> blAvailableUserBean = null;
        // Any failure of the profile search is passed to ExceptionChecker and then reported as
        // BackendException(0).
        try {
            blAvailableUserBean = dao.findUserByProfile(userBean, groupBean, hierarchyBean, blEntitlementBean, hier, paging, "1");
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, logger);
            throw new BackendException(0);
        }

        // A null review list was replaced with an empty one above, so no user is flagged in that
        // case.
        BeanList<UserReviewBean> blExcludedUserBean = checkUserForwardingStatus(entitlementReviewBeans);

        if (!blExcludedUserBean.isEmpty()) {
            for (UserReviewBean userReviewBean2: blExcludedUserBean) {
                Long excludedId = userReviewBean2.getId();

                for (UserBean userBean2: blAvailableUserBean) {
                    Long availableId = userBean2.getId();
                    // Matching is by id, so an excluded reviewer is flagged on every row with that
                    // id, e.g. excluded id 7 against available ids 5 and 7 flags only the second.
                    if (availableId.equals(excludedId)) {
                        userBean2.setState(1L);
                    }
                }
            }
            
        }
        return blAvailableUserBean;
     }
    
    /**
     * Offers the campaign's supervisors as escalation targets, flagging with state 1 those already
     * involved in the given reviews. The first review's attestation supplies the supervisors, and
     * a null or empty list throws IllegalArgumentException.
     */
    public BeanList<UserBean> findSupervisorToForward(BeanList<EntitlementReviewBean> entitlementReviewBeans) throws BackendException {
        if (entitlementReviewBeans != null && !entitlementReviewBeans.isEmpty()) {
            EntitlementReviewBean entRevBean = entitlementReviewBeans.get(0);
            
            EntitlementReview entReview = (EntitlementReview) converter.AB2HB(entRevBean);
            entReview = (EntitlementReview) cntSQL.cmdHome.checkID(entReview, true);
            Attestation attestation = entReview.getAttestation();

            BeanList<UserBean> supervisorList = new BeanList<UserBean>();
            Set<Supervisor> supervisors = attestation.getSupervisors();
            for (Supervisor supervisor : supervisors) {
                UserBean userBean = converter.HB2AB(supervisor.getPerson(), new UserBean());
                supervisorList.add(userBean);
            }
            BeanList<UserReviewBean> blExcludedUserBean = checkUserForwardingStatus(entitlementReviewBeans);
            if (!blExcludedUserBean.isEmpty()) {
                for (UserReviewBean userReviewBean2: blExcludedUserBean) {
                    Long excludedId = userReviewBean2.getId();

                    for (UserBean userBean2: supervisorList) {
                        Long availableId = userBean2.getId();
                        if (availableId.equals(excludedId)) {
                            userBean2.setState(1L);
                        }
                    }
                }
                
            }
            // Page size and count both equal the number of supervisors, so the whole list is
            // returned as one page.
            Paging paging = new Paging();
            paging.setPageSize(supervisors.size());
            paging.setCount(supervisors.size());
            supervisorList.setPaging(paging);
            return supervisorList;
        }
        throw new IllegalArgumentException("The parameter entitlementReviewBeans cannot be null or empty");
    }

    /**
     * Gathers everyone already involved in the given reviews: first owners of reviewer rows while
     * the review is not signed off, plus second owners of rows with redirected 1. Results from all
     * reviews are merged into one set before conversion.
     */
    private BeanList<UserReviewBean> checkUserForwardingStatus(BeanList<EntitlementReviewBean> entitlementReviewBeans) throws BackendException {
        HashSet<Person> result = new HashSet<Person>();
        

        for (EntitlementReviewBean entRev : entitlementReviewBeans) {
            EntitlementReview er = (EntitlementReview)converter.AB2HB(entRev);
            er = (EntitlementReview)cntSQL.cmdHome.checkID(er, true);
            EntitlementReviewer err = new EntitlementReviewer();
            // The filter is a copy, so the loaded review keeps its sign-off state.
            EntitlementReview erFilter = new EntitlementReview();
            erFilter.setId(er.getId());
            erFilter.setSignedOff(SignoffStatus.NOT_SIGNED_OFF.getCode());
            err.setEntitlementReview(erFilter);
            err.setObjReturn("certFirstOwner");
            List<Person> list1 = cntSQL.cmdHome.findByCriteria(err);
            err = new EntitlementReviewer();
            // The second query reuses the same review filter, so it also only matches reviews not
            // yet signed off.
            err.setRedirected(1);
            err.setEntitlementReview(erFilter);
            err.setObjReturn("certSecondOwner");
            List<Person> list2 = cntSQL.cmdHome.findByCriteria(err);
            result.addAll(list1);
            result.addAll(list2);
        }
        return converter.list2BeanList(new ArrayList(result));
    }
	
}
