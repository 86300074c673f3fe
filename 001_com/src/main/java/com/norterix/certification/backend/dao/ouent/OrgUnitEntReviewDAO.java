package com.norterix.certification.backend.dao.ouent;

import com.norterix.certification.backend.dao.AttestationDAO;
import com.norterix.certification.backend.dao.CertificationAbstractDAO;
import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.exception.AttestationException;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.JobUnitReview;
import com.norterix.certification.backend.hbean.JobUnitReviewHistory;
import com.norterix.certification.backend.hbean.JobUnitReviewer;
import com.norterix.certification.backend.hbean.Supervisor;
import com.norterix.certification.backend.utility.FilterUtil;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.bean.JobUnitReviewBean;
import com.norterix.certification.common.bean.OrgUnitReviewBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.RedirectionStatus;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.enumeration.SignoffPolicy;
import com.norterix.certification.common.enumeration.SignoffStatus;
import com.norterix.certification.common.util.JobUnitReviewOption;
import com.norterix.certification.common.util.RedirectionInfo;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.FunctionalityType;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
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
import com.jaldefen.rpd.backend.hbean.HierarchyIncomp;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;

/**
 * Data access for the reviews of organizational unit entitlements in a campaign.
 */
public class OrgUnitEntReviewDAO extends CertificationQueries {

  	public static final String COPYRIGHT =
  			"Licensed Materials - Property of Example Corp.\n" +
  					"5725-T18\n" +
  					"(C)Copyright Example Corp. 2014-2016.\n" +
  					"US Government Users Restricted Rights - Use, duplication or\n" +
  					"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  	public OrgUnitEntReviewDAO(ILogger logger) throws BackendException {
		super(logger);
	}

	/**
	 * Search organizational units that have at least one access to review and with specific filters
	 * @param orgUnitReviewBean Current organizational units filter
	 * @param hier Not considered for some relations between entities
	 * @param reviewOption Review option, can be used to filter by review state
	 * @param attestationBean Attestation filter, mandatory
	 * @param userLogged Logged reviewer, mandatory
	 * @param paging Paging object
	 * @return Filtered organizational units that respect the criteria inserted, cannot be null
	 * @see {@link #findOrganizationalUnit(OrgUnitReviewBean, boolean, JobUnitReviewOption, TaskBean, 
	 * boolean, AttestationBean, UserBean, Paging)}
	 */
	public BeanList<OrgUnitReviewBean> findOrganizationalUnit(
			OrgUnitReviewBean orgUnitReviewBean,
			boolean hier, JobUnitReviewOption reviewOption, 
			AttestationBean attestationBean, UserBean userLogged, 
			Paging paging)
			throws Exception {
		// No task filter and no task hierarchy.
		return findOrganizationalUnit(orgUnitReviewBean, hier, reviewOption, 
				null, false, attestationBean, userLogged, paging);
	}

	/**
	 * Search organizational units that have at least one access to review and with specific filters
	 * @param orgUnitReviewBean Current organizational units filter
	 * @param taskHier Considered with the task filter, flag to expand the task hierarchy
	 * @param reviewOption Review option, can be used to filter by review state
	 * @param taskBean Currents task filter
	 * @param hier Not considered for some relations between entities
	 * @param attestationBean Attestation filter, mandatory
	 * @param paging Paging object
	 * @param userLogged Logged reviewer, mandatory
	 * @return Organizational units that respect the filters, cannot be null
	 * {@link #findOrganizationalUnit(OrgUnitReviewBean, boolean, JobUnitReviewOption, TaskBean, 
	 * boolean, AttestationBean, UserBean, Paging, boolean)}
	 */
	public BeanList<OrgUnitReviewBean> findOrganizationalUnit(
			OrgUnitReviewBean orgUnitReviewBean,
			boolean hier, JobUnitReviewOption reviewOption, 
			TaskBean taskBean, boolean taskHier,
			AttestationBean attestationBean, 
			UserBean userLogged, Paging paging)
			throws Exception {
		// Statistics are always computed through this overload.
		return findOrganizationalUnit(orgUnitReviewBean, hier, reviewOption, 
				taskBean, taskHier, attestationBean, userLogged, paging, true);
	}

	/**
	 * Search organizational units that have at least one access to review and with specific filters
	 * @param orgUnitReviewBean Current organizational units filter
	 * @param taskHier Considered with the task filter, flag to expand the task hierarchy
	 * @param reviewOption Review option, can be used to filter by review state
	 * @param taskBean Currents task filter
	 * @param hier Not considered for some relations between entities
	 * @param attestationBean Attestation filter, mandatory
	 * @param paging Paging object
	 * @param userLogged Logged reviewer, mandatory
	 * @param viewStatsBarFlag True if it's necessary to calculate and set statistics data (current
	 * reviewed accesses, current reviewable accesses and current sign off accesses)
	 * @return Organizational units that respect the filters, cannot be null
	 */
	public BeanList<OrgUnitReviewBean> findOrganizationalUnit(
			OrgUnitReviewBean orgUnitReviewBean, boolean hier,
			JobUnitReviewOption reviewOption,
			TaskBean taskBean, boolean taskHier,
			AttestationBean attestationBean, UserBean userLogged, 
			Paging paging, boolean viewStatsBarFlag) 
					throws Exception {
			// The campaign and the reviewer are both mandatory and must exist; checkID is called
			// with true for each.
			DBMSException.checkForNotNull(attestationBean, "attestationBean");
			DBMSException.checkForNotNull(userLogged, "userLoggedBean");
			
			Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
			attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
			
			HashMap<String, String> hmProp = findAttestationProp(attestation);
			// Campaign properties
			String isRedirectEnabled = hmProp.get("ALLOW_REDIRECT"); 
			String isEscalationEnabled = hmProp.get("ESCALATION_SUPERVISOR"); 
			// Parsing
			boolean allowRedirect = isRedirectEnabled != null && isRedirectEnabled.equalsIgnoreCase("1");
			boolean allowEscalation = isEscalationEnabled != null && isEscalationEnabled.equalsIgnoreCase("1");
			
			Person certifier = (Person) converter.AB2HB(userLogged);
			certifier = (Person) cntSQL.cmdHome.checkID(certifier, true);

			String sqlH = "";
			String sqlHCount = "";
			
			// A null reviewOption applies no state, redirection or visibility filter.
			Integer reviewState = reviewOption != null ? 
					reviewOption.getReviewState() : null;
			Integer redirectionStatus = reviewOption != null ? 
					reviewOption.getRedirected() : null;
			Integer visibilityViolation = reviewOption != null ? 
					reviewOption.getVisibilityViolation() : null;
			ArrayList<String> al = buildJobUnitReview(orgUnitReviewBean, 
					redirectionStatus, reviewState, hier, 
					visibilityViolation,
					taskBean, taskHier);

			sqlH = al.get(0);
			sqlHCount = al.get(1); 
			
			// buildJobUnitReview's queries always reference :idAtt and :idCert, so both are bound
			// here and again for the count query.
			Query query = cntSQL.cmdHome.getSession()
					.createQuery(sqlH)
					.setLong("idAtt", attestation.getId())
					.setLong("idCert", certifier.getId()); 
			
			if (paging == null) {
				paging = new Paging();
			}
			
			// Pages are 1-based. Page 3 with size 20 skips 40 rows and returns at most 20.
			int start = (paging.getCurrentPage() - 1) * paging.getPageSize();
			int end = paging.getPageSize();
			
            query.setFirstResult(start);
            query.setMaxResults(end);
			
			List<?> listOu = query.list();
			
			// The count query runs only when the page came back full, because only then can more
			// rows follow. A short page gives the total directly: page 3, size 20 and 7 rows give
			// a count of 47.
			if (listOu.size() >= paging.getPageSize()) {
				query = cntSQL.cmdHome.getSession()
						.createQuery(sqlHCount)
						.setLong("idAtt", attestation.getId())
						.setLong("idCert", certifier.getId()); 
				Long listCount = (Long) query.uniqueResult();
				paging.setCount(listCount.intValue());
			} else {
				paging.setCount((paging.getCurrentPage() - 1) * paging.getPageSize() + listOu.size());
			}
			
			// The Paging is held at index 0 and removed again below, leaving only Group entities
			// in the list.
			List list = new ArrayList();
			list.add(paging);
			for (int i = 0; i < listOu.size(); i++) {
				Group ouTmp = new Group();
				// Rows are either a bare id or an array whose first element is the id.
				if (listOu.get(i) instanceof Long) {
					ouTmp.setId((Long) listOu.get(i));
				} else if (listOu.get(i) instanceof Object[]) {
					ouTmp.setId((Long) ((Object[]) listOu.get(i))[0]);
				}
				ouTmp = (Group) cntSQL.cmdHome.checkID(ouTmp, true);
				list.add(ouTmp);
			}
			
			paging = (Paging) list.get(0);
			list.remove(0);
			
			BeanList<OrgUnitReviewBean> bl = new BeanList<OrgUnitReviewBean>();
			for (Group ou1 : (List<Group>) list) {
				Environment environment = RealmSetting.getRpdEnv(cntSQL.dbUser);
				HierarchyIncomp hI = new HierarchyIncomp();
				hI.setGroup(ou1);
				hI.setEnvironment(environment);
				// Looked up without requiring a match. Without an incompatibility row, the three
				// flags keep the bean defaults.
				hI = (HierarchyIncomp) cntSQL.cmdHome.checkID(hI, false);
				OrgUnitReviewBean ourBean = converter.HB2AB(ou1, new OrgUnitReviewBean());
				if (hI.getKey() != null) {
					// Each flag is set when its count is above zero.
					ourBean.setIncompHigh(hI.getHigh().intValue() > 0);
					ourBean.setIncompMedium(hI.getMedium().intValue() > 0);
					ourBean.setIncompLow(hI.getLow().intValue() > 0);
				}
				
				if(viewStatsBarFlag) {
				List<Integer> stats = getOUAttestationStat(ou1, attestation, certifier);
				ourBean.setEntReviewed(stats.get(0));
				ourBean.setEntReviewable(stats.get(1));
				ourBean.setEntSignedOff(stats.get(2));
				}
				// Redirection info
				ourBean.setRedirectionInfo(new RedirectionInfo());
				
				boolean isRedirectable = false;
				// The four counts are computed only when redirection or escalation is enabled.
				// Otherwise the unit keeps the empty RedirectionInfo set above.
				if (allowRedirect || allowEscalation) {
					Long neverRedirected = find(ou1, RedirectionStatus.NO, certifier, attestation);
					Long redirectedByMe = find(ou1, RedirectionStatus.REDIRECTED_BY_ME, certifier, attestation);
					Long redirectedToMe = find(ou1, RedirectionStatus.REDIRECTED_TO_ME, certifier, attestation);
					Long returnedToMe = find(ou1, RedirectionStatus.RETURNED_TO_ME, certifier, attestation);
					// Returns one row per previous owner of the reviews redirected to the logged
					// user. Each row is [count, previous owner id].
					ArrayList listCount = isRedirectable(ou1, certifier, attestation);
					UserBean redirectableToBean = null;
					if (listCount != null && listCount.size() == 1 &&
							neverRedirected == 0 && returnedToMe == 0) {
						/* No reviews never redirected, none returned,
						   and a single previous owner to send them back to */
						isRedirectable = true;
						Object[] redirectableToObj = (Object[]) listCount.get(0);
						// Element 1 of the row is the previous owner's id; element 0 is the count.
						Long redirectableToId = (Long) redirectableToObj[1];
						Person redirectableTo = new Person(redirectableToId);
						redirectableTo = (Person) cntSQL.cmdHome.checkID(redirectableTo, false);
						redirectableToBean =
								(UserReviewBean) converter.HB2AB(redirectableTo, new UserReviewBean());
					}
					ourBean.setRedirectionInfo(
							new RedirectionInfo(
									neverRedirected, redirectedByMe, redirectedToMe, 
									returnedToMe, isRedirectable, redirectableToBean));
				}
				
				bl.add(ourBean);
			}

			bl.setPaging(paging);
			
			return bl;
		}

	private HashMap<Long, EntitlementIncomp> entIncompCache = new HashMap<Long, EntitlementIncomp>();
	/**
	 * Caches incompatibility lookups by entitlement id. findReview clears it at the start, so
	 * within one search each entitlement is queried once even when many reviews share it. Lookups
	 * that find no row are cached too.
	 */
	private void checkEntitlementInCache(
			Entitlement ent, JobUnitReviewBean jobUnitReviewBean, Environment environment)
					throws BackendException {
		if (!entIncompCache.containsKey(ent.getId())) {
			EntitlementIncomp ei = new EntitlementIncomp();
			ei.setEntitlement(ent);
			ei.setEnvironment(environment);
			ei = (EntitlementIncomp) cntSQL.cmdHome.checkID(ei, false);
			entIncompCache.put(ent.getId(), ei);
		}
		EntitlementIncomp ei = entIncompCache.get(ent.getId());
		ei = (EntitlementIncomp) cntSQL.cmdHome.checkID(ei, false);
		if (ei.getKey() != null) {
			// Flags are copied only when a row exists. entitlement_incomp is true only for a
			// compTime above zero.
			jobUnitReviewBean.setEntitlement_incomp(
					ei.getCompTime() != null && ei.getCompTime().longValue() > 0);
			jobUnitReviewBean.setEntitlement_incompHigh(ei.getHigh());
			jobUnitReviewBean.setEntitlement_incompMedium(ei.getMedium());
			jobUnitReviewBean.setEntitlement_incompLow(ei.getLow());
		}
	}

	/**
	 * Search accesses that take part of campaign that respect filters
	 * @param filter Entity used as filter for the query, can be null
	 * @param incomp Flag that selects only the accesses with incompatibility violations
	 * @param paging Paging object
	 * @param userLogged User that is been searched
	 * @param attestationBean Campaign searched
	 * @param jobUnitReviewOption Filter used to filter by review state
	 * @return List of access findable with the specific filter passed, cannot be null
	 * @throws BackendException throw in case of search error
	 */
	public BeanList<JobUnitReviewBean> findReview(JobUnitReviewBean filter, 
			Boolean incomp, JobUnitReviewOption jobUnitReviewOption, 
			AttestationBean attestationBean, UserBean userLogged, Paging paging)			
					throws BackendException {

		// The option is mandatory because its redirection status is read below without a null
		// check.
		DBMSException.checkForNotNull(jobUnitReviewOption, "jobUnitReviewOption");
		DBMSException.checkForNotNull(attestationBean, "attestationBean");

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
		
		HashMap<String, String> attPropHM = findAttestationProp(attestation);
		/* Campaign properties */
		String isRedirectEnabled = attPropHM.get("ALLOW_REDIRECT"); 
		String isEscalationEnabled = attPropHM.get("ESCALATION_SUPERVISOR");
		boolean allowRedirect = isRedirectEnabled != null && isRedirectEnabled.equalsIgnoreCase("1");
		boolean allowEscalation = isEscalationEnabled != null && isEscalationEnabled.equalsIgnoreCase("1");
			
		/* User logged. */
		Person reviewer = (Person) converter.AB2HB(userLogged);
		reviewer = (Person) cntSQL.cmdHome.checkID(reviewer, true);
		/* JOB UNIT REVIEW TABLE */
		JobUnitReview juR = buildJobUnitReview(filter, incomp, jobUnitReviewOption, attestationBean, reviewer);
		
		// The list starts with the Paging, followed by review ids, because buildJobUnitReview
		// returns ids only.
		List listTmp = cntSQL.cmdHome.findByCriteria(juR, paging);
		paging = (Paging) listTmp.remove(0);
		Environment environment = RealmSetting.getRpdEnv(cntSQL.dbUser);
		BeanList<JobUnitReviewBean> result = new BeanList<JobUnitReviewBean>();
		// Cleared on every search so the incompatibility data is read fresh for these results.
		entIncompCache.clear();
		for (Long jobUnitReviewTmpId : (List<Long>) listTmp) {
			JobUnitReview jobUnitReviewTmp = new JobUnitReview();
			jobUnitReviewTmp.setId(jobUnitReviewTmpId);
			jobUnitReviewTmp = (JobUnitReview) cntSQL.cmdHome.checkID(jobUnitReviewTmp, true);
			JobUnitReviewBean jobUnitRevBean = (JobUnitReviewBean) converter.HB2AB(jobUnitReviewTmp);
			
			/* Entitlement table */
			Entitlement ent = jobUnitReviewTmp.getEntitlement();
			// Check for incompatibility in cache
			checkEntitlementInCache(ent, jobUnitRevBean, environment);
			EntitlementBean entBeanTmp = (EntitlementBean) translateEntity(ent);
			jobUnitRevBean.setEntitlement_descriptionI18n(entBeanTmp.getDescriptionI18n());
			jobUnitRevBean.setEntitlement_nameI18n(entBeanTmp.getNameI18n());	
			jobUnitRevBean.setEntitlement_type(entBeanTmp.getType());									
			// The logged user is written as current reviewer on every row. redirect() later uses
			// this id to find the reviewer row.
			jobUnitRevBean.setCurrentReviewer_id(reviewer.getId());
			jobUnitRevBean.setCurrentReviewer_code(reviewer.getCode());
			jobUnitRevBean.setCurrentReviewer_name(reviewer.getName());
			jobUnitRevBean.setCurrentReviewer_surname(reviewer.getSurname());
			// Stays 0 unless redirection or escalation is enabled for the campaign.
			jobUnitRevBean.setRedirected(0);
			if (allowRedirect || allowEscalation) {
			/* JobUnitReviewerTable */
			JobUnitReviewer jurr = new JobUnitReviewer();
			
			// The reviewer row is chosen by role. For REDIRECTED_BY_ME the user is the previous
			// (second) owner; for every other status, and for none, the user is the current owner.
			Integer redirect = jobUnitReviewOption.getRedirected();
			if (redirect != null) {
				RedirectionStatus status = RedirectionStatus.get(redirect);
				switch (status) {
					case REDIRECTED_BY_ME:
						jurr.setCertSecondOwner(reviewer);
						break;
					case REDIRECTED_TO_ME:
					case RETURNED_TO_ME:
						jurr.setCertFirstOwner(reviewer);
						break;
					default:
						jurr.setCertFirstOwner(reviewer);
						break;
				}
			} else {
				jurr.setCertFirstOwner(reviewer);
			}
			jurr.setJobUnitReview(jobUnitReviewTmp);
			// Looked up without requiring a match. The previous reviewer fields are filled only
			// when the row has a second owner.
			jurr = (JobUnitReviewer) cntSQL.cmdHome.checkID(jurr, false);
			
			Person secondOwner = jurr.getCertSecondOwner();
			if (secondOwner != null) {
				jobUnitRevBean.setPreviousReviewer_id(secondOwner.getId());
				jobUnitRevBean.setPreviousReviewer_code(secondOwner.getCode());
				jobUnitRevBean.setPreviousReviewer_name(secondOwner.getName());
				jobUnitRevBean.setPreviousReviewer_surname(secondOwner.getSurname());
			}
			Integer redirected = jurr.getRedirected();
			jobUnitRevBean.setRedirected(redirected);
			}
			result.add(jobUnitRevBean);
		}
		result.setPaging(paging);
		return result;
	}

	/**
	 * {@link #findApplication(ApplicationBean, GroupBean, HierarchyBean, AttestationBean, 
	 * UserBean, Paging)}
	 */
	@Deprecated
	public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, 
			OrgUnitBean ouBean, AttestationBean attestationBean, 
			UserBean userLoggedBean, Paging paging)
					throws Exception {
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		return findApplication(applicationBean, groupBean, new HierarchyBean(1L), 
				attestationBean, userLoggedBean, paging);
	}
		
	/**
	 * Search applications related with organizational units 
	 * @param applicationBean Current application filter, can be null
	 * @param groupBean Current organizational units filter
	 * @param hierarchyBean Current hierarchy filter, mandatory
	 * @param attestationBean Current attestation searched, mandatory 
	 * @param userLoggedBean User logged, mandatory 
	 * @param paging Paging object, can be null
	 * @return Filtered applications, never null
	 * @throws Exception throw in case of search error
	 */
	public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, 
			GroupBean groupBean, HierarchyBean hierarchyBean, 
			AttestationBean attestationBean, UserBean userLoggedBean, Paging paging)
					throws Exception {

		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		DBMSException.checkForNotNull(userLoggedBean, "userLoggedBean");
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
		Person pLogged = (Person) converter.AB2HB(userLoggedBean);
		pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
		
		Group ou = (Group) converter.AB2HB(groupBean, new Group());
		
		JobUnitReview jur = new JobUnitReview();
		JobUnitReviewer jurr = new JobUnitReviewer();
		// Matches reviews where the logged user is either the current or the previous owner.
		jurr.addOrCriteria("certFirstOwner", pLogged, 4);
		jurr.addOrCriteria("certSecondOwner", pLogged, 4);
		jur.addCriteria("reviewers", jurr, 4);
		jur.setGroup(ou);
		jur.setAttestation(attestation);

		Application application = (Application) converter.AB2HB(applicationBean);
		
		Entitlement ent = new Entitlement();
		ent.addCriteria("jobunitsReview", jur, 4);

	    EntitlementFlatHier efh = new EntitlementFlatHier();
	    efh.setParent(ent);
	    efh.setChildApplication(application);
	    efh.addCriteria("childApplication", null, 5);
	    // Returns the child applications of entitlements that have such reviews, so each result
	    // row is an Application.
	    efh.setObjReturn("childApplication");
		
		List listTmp = cntSQL.cmdHome.findByCriteria(efh, paging);
		BeanList<ApplicationBean> result = converter.list2BeanList(listTmp);
		return result;
	}
	
	/**
	 * Get amount of access affected to owner by redirection
	 * @param ou Organizational unit filter, mandatory
	 * @param status Redirection status, can be null
	 * @param reviewer Current owner of accesses, mandatory
	 * @param attestation Current campaign, mandatory
	 * @return Amount of access filtered by redirection state
	 * @throws BackendException throw in case of search or parameter error
	 */
	private Long find(Group ou, RedirectionStatus status, Person reviewer, 
			Attestation attestation) throws BackendException {
		
		// With no status, the query counts every row the reviewer currently owns. NO counts rows
		// never redirected. REDIRECTED_BY_ME counts rows the reviewer passed on, with the reviewer
		// as second owner. REDIRECTED_TO_ME and RETURNED_TO_ME count rows received, with
		// redirected 1 and 2 respectively.
		String whereOwnerStatus = "";
		if (status != null) {
			switch (status) {
				case REDIRECTED_BY_ME:
					whereOwnerStatus = " and jurr.redirected=1 and jurr.certSecondOwner.id=:idCert";
					break;
				case REDIRECTED_TO_ME:
					whereOwnerStatus = " and jurr.redirected=1 and jurr.certSecondOwner is not null "
							+ " and jurr.certFirstOwner.id=:idCert";
					break;
				case RETURNED_TO_ME:
					whereOwnerStatus = " and jurr.redirected=2 and jurr.certSecondOwner is not null "
							+ " and jurr.certFirstOwner.id=:idCert";
					break;
				case NO:
					whereOwnerStatus = " and jurr.certFirstOwner.id=:idCert and jurr.certSecondOwner is null "
							+ "and jurr.redirected=0";
					break;
				default:
					break;
			}
		} else {
			whereOwnerStatus = " and jurr.certFirstOwner.id=:idCert and jurr.jobUnitReview.id=jur.id";
		}
		
		String sqlCount = "select count(jur.id) "+
				"from  com.norterix.certification.backend.hbean.JobUnitReview jur, "+
				"com.norterix.certification.backend.hbean.JobUnitReviewer jurr  "+
				"where  jur.group.id = :ouId and jur.attestation.id =  :idAtt and jur.id=jurr.jobUnitReview "+
				whereOwnerStatus;
		
		Query query = cntSQL.cmdHome.getSession()
				.createQuery(sqlCount)
				.setLong("idAtt", attestation.getId())
				.setLong("idCert", reviewer.getId())
				.setLong("ouId", ou.getId());
		Long listCount = (Long) query.uniqueResult();
		return listCount;
	}
	
	/**
	 * Count the accesses redirected to a reviewer, grouped by the previous owner
	 * @param ou Organizational units filter, mandatory
	 * @param reviewer Current owner of the redirected accesses
	 * @param attestation Current campaign, mandatory
	 * @return Rows of amount and previous owner id
	 * @throws BackendException throw in case of search or parameter error
	 */
	private ArrayList isRedirectable(Group ou, Person reviewer, 
			Attestation attestation) throws BackendException {
		// Counts the reviewer rows redirected to the reviewer, one group per previous owner.
		String sqlCount = "select count(jurr.id), jurr.certSecondOwner.id "+
				"from  com.norterix.certification.backend.hbean.JobUnitReview jur, "+
				"com.norterix.certification.backend.hbean.JobUnitReviewer jurr  "+
				"where  jur.group.id = :ouId and jur.attestation.id =  :idAtt and jurr.redirected=1 "+
				"and jurr.certSecondOwner is not null  and jurr.certFirstOwner.id=:idCert "+
				"and jurr.jobUnitReview=jur.id group by  jurr.certSecondOwner";
		
		Query query = cntSQL.cmdHome.getSession()
				.createQuery(sqlCount)
				.setLong("idAtt", attestation.getId())
				.setLong("idCert", reviewer.getId())
				.setLong("ouId", ou.getId());
		ArrayList listCount = (ArrayList) query.list();
		return listCount;
	}

	
	/**
	 * Approve a {@link JobUnitReview} of an organizational units campaign, only the reviews owned
	 * by the logged user are updated
	 * @param jobUnitReviewBeanList Entities of job unit review to approve
	 * @param userLogged The logged user, null value is not allowed
	 * @param note Message of approving to set on job unit campaign
	 * @throws BackendException If something went wrong in approving
	 */
	public void approve(BeanList<JobUnitReviewBean> jobUnitReviewBeanList,  
			UserBean userLogged, String note) throws BackendException {
		
		DBMSException.checkForNotNull(userLogged, "userLoggedBean");			
		// A null or empty list does nothing and raises no error.
		if (jobUnitReviewBeanList != null && jobUnitReviewBeanList.size() != 0) {
			/* Get logged user */
			Person pLogged = (Person) converter.AB2HB(userLogged);
			pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);
			/* In case of campaign with signoff automatic */
			JobUnitReview juR1 = (JobUnitReview) converter.AB2HB(
					(AbstractBean) jobUnitReviewBeanList.get(0));
			juR1 = (JobUnitReview) cntSQL.cmdHome.checkID(juR1, true);
			boolean signedOff = setSignedOffByPolicy(juR1);
			FilterUtil filterUtil = new FilterUtil();
			for (JobUnitReviewBean jobUnitRevBean : jobUnitReviewBeanList) {
				
				JobUnitReview tmp = (JobUnitReview) converter.AB2HB(jobUnitRevBean);
				
				JobUnitReviewer jurr = new JobUnitReviewer();
				jurr.setCertFirstOwner(pLogged);
				// The lookup matches only when the logged user is the review's current owner.
				tmp.addCriteria("reviewers", jurr, 4);
				tmp = (JobUnitReview) cntSQL.cmdHome.checkID(tmp, true);
				
				// Check if the review can be updated
				if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {

					// Approval writes state 1; revocation writes 2 and rollback 0. Reviews refused
					// by the check above are skipped without error.
					tmp.setReviewState(1);
					tmp.setReviewDate(Calendar.getInstance().getTime());
					// Stored as "Surname Name [code]".
					tmp.setReviewedByInfo(
							pLogged.getSurname()+" "+pLogged.getName()+" ["+pLogged.getCode()+"]");
					tmp.setReviewedBy(pLogged);
					// A null or empty note keeps the stored note.
					if (note != null && !note.isEmpty()) {
						tmp.setNote(note);
					}
					// Approval clears any action note left by an earlier revocation.
					tmp.setAction_note("");

					if (signedOff) {
						tmp.setSignedOff(1);
						
						// The first argument is 1 for approvals and 2 for revocations. Account and
						// history rows are written here only when the review is signed off now;
						// otherwise signOff writes them.
						int codeXAccount = CertificationAbstractDAO.generateAccountCode(
								1, 
								AttestationTypes.OU_ENTITLEMENT.getValue());					
						writeToAccount(codeXAccount, tmp.getEntitlement().getName(), 
								tmp.getGroup().getCode(), pLogged.getCode(), cntSQL.cod_operation);
						
						// Written after every field above is set, so the history records this
						// approval.
						writeInHistory(tmp);
					}
				}
			}
		}
	}
	
	/**
	 * Approve a {@link JobUnitReview}s of more organizational units in a campaign
	 * @param orgUnitReviewBeanList Current organizational units, can be null
	 * @param  attestationBean Attestation associated at the organizational units, it cannot be null
	 * @param userLogged User that is responsible of the approving, it cannot be null
	 * @param note Message of approving, can be null or empty
	 * @throws BackendException If something went wrong in search or update operations
	 */
	public void approve(BeanList<OrgUnitReviewBean> orgUnitReviewBeanList, AttestationBean attestationBean,     		
			UserBean userLogged, String note) throws BackendException {
		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		DBMSException.checkForNotNull(userLogged, "userLoggedBean");
		
		if (orgUnitReviewBeanList != null && orgUnitReviewBeanList.size() != 0) {
			
			Person pLogged = (Person) converter.AB2HB(userLogged);
			pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);
			Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
			attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
			/* In case of campaign with signoff automatic */
			SignoffPolicy signOffPolicy = SignoffPolicy.get(attestation.getSignOff().intValue());
			FilterUtil filterUtil = new FilterUtil();
			for (OrgUnitReviewBean ouReviewBean : orgUnitReviewBeanList) {
				Group ou = (Group) converter.AB2HB(ouReviewBean, new Group());
				ou = (Group) cntSQL.cmdHome.checkID(ou, true);
				
				JobUnitReview jur = new JobUnitReview();
				jur.setGroup(ou);
				jur.setAttestation(attestation);
				// Only not signed off reviews owned by the user, in id order.
				jur.addCriteria("signedOff", new Integer(0), 4);
				
				JobUnitReviewer jurr = new JobUnitReviewer();
				jurr.setCertFirstOwner(pLogged);
				jur.addCriteria("reviewers", jurr, 4);
				jur.addOrder("id", 1);
												
				List<JobUnitReview> list = cntSQL.cmdHome.findByCriteria(jur);
				
				for (JobUnitReview tmp : list) {
					tmp = (JobUnitReview) cntSQL.cmdHome.checkID(tmp, true);
					// Check if the review can be updated
					if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {

						tmp.setReviewState(1);
						tmp.setReviewDate(Calendar.getInstance().getTime());
						tmp.setReviewedByInfo(
								pLogged.getSurname()+" "+pLogged.getName()+" ["+pLogged.getCode()+"]");
						tmp.setReviewedBy(pLogged);
						if (note != null && !note.isEmpty()) {
							tmp.setNote(note);
						}
						tmp.setAction_note("");
						if (signOffPolicy == SignoffPolicy.AUTOMATIC) {
							tmp.setSignedOff(1);
									
							int codeXAccount = CertificationAbstractDAO.generateAccountCode(
									1, 
									AttestationTypes.OU_ENTITLEMENT.getValue());					
							writeToAccount(codeXAccount, tmp.getEntitlement().getName(), 
									tmp.getGroup().getCode(), pLogged.getCode(), cntSQL.cod_operation);
							
							writeInHistory(tmp);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Represents operation of revoking a {@link JobUnitReview}s
	 * @param jobUnitReviewBeanList Entities of job unit review to revoke
	 * @param userLogged The logged user, null value is not allowed
	 * @param note Message of revoking
	 * @param action_note Action note, mandatory when the campaign requires notes
	 * @throws BackendException If something went wrong in revoking
	 */
	public void revoke_action(BeanList<JobUnitReviewBean> jobUnitReviewBeanList,
			UserBean userLogged, String note, String action_note) throws BackendException {
		DBMSException.checkForNotNull(userLogged, "userLoggedBean");
		
		if (jobUnitReviewBeanList != null && jobUnitReviewBeanList.size() != 0) {
			/* Get logged user */
			Person pLogged = (Person) converter.AB2HB(userLogged);
			pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);
			
			AttestationDAO dao = new AttestationDAO(logger);
			dao.setDAO(this);
			// In case of campaign with signoffPolicy automatic 
			JobUnitReview eR1 = (JobUnitReview) converter.AB2HB(
					(AbstractBean) jobUnitReviewBeanList.get(0));
			eR1 = (JobUnitReview) cntSQL.cmdHome.checkID(eR1, true);
			
			// The campaign and its sign-off policy come from the first review and are applied to
			// the whole batch.
			Attestation attestation = eR1.getAttestation();
			
			boolean signedOff = setSignedOffByPolicy(eR1);
						
			AttestationBean attestationBean =
					(AttestationBean) converter.HB2AB(attestation);
			HashMap<String, AttestationPropBean> attPropBeanHM = dao.findAttestationPropHM(attestationBean);
			
			// Get campaign property..
			String noteMandatory = attPropBeanHM.get("NOTE_MANDATORY").getValue();
			// Checked once for the whole batch before any review changes. Only action_note counts
			// here, unlike the unit variant, which also accepts the review's own note. A null,
			// empty or whitespace-only note throws 3001.
			if (noteMandatory != null && "1".equalsIgnoreCase(noteMandatory)) {
				/* If a revocation occurs, actionNote must be set if NOTE_MANDATORY property is set to 1*/
                boolean isGeneralNoteEmpty = false;
				if (action_note == null || action_note.trim().length() == 0) {
					isGeneralNoteEmpty = true;
				}				
				if (isGeneralNoteEmpty) {
					// Note is empty
					throw new AttestationException(3001);
				}
			}
			List<JobUnitReview> toRevoke = new BeanList<JobUnitReview>();
			FilterUtil filterUtil = new FilterUtil();
			for (JobUnitReviewBean jobUnitRevBean : jobUnitReviewBeanList) {
				JobUnitReview tmp = (JobUnitReview) converter.AB2HB(jobUnitRevBean);
				
				JobUnitReviewer jur = new JobUnitReviewer();
				jur.setCertFirstOwner(pLogged);
				tmp.addCriteria("reviewers", jur, 4);
						  
				// findByCriteria is used instead of checkID. Exactly one match, with the logged
				// user as current owner, is required; zero or several matches skip the review
				// without error.
				List<JobUnitReview> juReviewList = cntSQL.cmdHome.findByCriteria(tmp);				
				if (juReviewList != null && juReviewList.size() == 1) {
					JobUnitReview juReview = juReviewList.get(0);
					
					// Check if the review can be updated
					if (filterUtil.checkForUpdate_ApproveRevoke(juReview, null)) {
					
						// Only reviews with a job unit are queued for revokeOuEntAction. Reviews
						// without one still get the revoked state.
						if (juReview.getJobUnit() != null) {
							toRevoke.add(juReview);
						}
						juReview.setReviewState(2);
						juReview.setReviewDate(Calendar.getInstance().getTime());
						juReview.setReviewedByInfo(
								pLogged.getSurname()+" "+pLogged.getName()+" ["+pLogged.getCode()+"]");
						juReview.setReviewedBy(pLogged);
						if (note != null && !note.isEmpty()) {
							juReview.setNote(note);
						}
						
						// A null action note keeps the stored one. An empty string, as passed by
						// revoke without an action note, clears it.
						if (action_note !=null) {
							juReview.setAction_note(action_note);	
						}
						
						if (signedOff) {
							juReview.setSignedOff(1);
									
							int codeXAccount = CertificationAbstractDAO.generateAccountCode(
									2, 
									AttestationTypes.OU_ENTITLEMENT.getValue());					
							writeToAccount(codeXAccount, juReview.getEntitlement().getName(), 
									juReview.getGroup().getCode(), pLogged.getCode(), cntSQL.cod_operation);
							
							writeInHistory(juReview);
						}
					}
				} else {
					// In case of errors...
					continue;
				}
			}
			
			// Access removal runs once, after the loop, for the whole batch and only when sign-off
			// is automatic. Otherwise it happens in signOff.
			if (signedOff) {				
				if (toRevoke.size() > 0) {
					revokeOuEntAction(toRevoke, attestation);
				}
			}
			
		}
	}
	
	/**
	 * Represents operation of revoking a {@link JobUnitReview}s
	 * @param jobUnitReviewBeanList Entities of job unit review to revoke
	 * @param userLogged The logged user, null value is not allowed
	 * @param note Message of revoking
	 * @throws BackendException If something went wrong in revoking
	 */
	public void revoke(BeanList<JobUnitReviewBean> jobUnitReviewBeanList,
			UserBean userLogged, String note) throws BackendException {
		// Passes "" as the action note. On a campaign with NOTE_MANDATORY set to "1" this always
		// throws 3001; otherwise it clears the stored action notes.
		revoke_action(jobUnitReviewBeanList, userLogged, note, "");
	}

	/**
	 * ActionNote version for revoke
	 * @param jobUnitReviewBeanList
	 * @param userLogged
	 * @param note
	 * @param action_note
	 * @throws BackendException
	 */
	public void revoke(BeanList<JobUnitReviewBean> jobUnitReviewBeanList,
			UserBean userLogged, String note, String action_note) throws BackendException {
		revoke_action(jobUnitReviewBeanList, userLogged, note, action_note);
	}
	
	/**
	 * Revoke an organizational units of campaign that is not signed off
	 * @param ouReviewBeanList Current organizational unit, can be null
	 * @param attestationBean Current campaign, it cannot be null
	 * @param userLogged Logged user, cannot be null
	 * @param note Optional message of revoking, can be null
	 * @param action_note note for the user 
	 * @throws BackendException If something went wrong in search or update operations
	 */
	public void revoke_action(BeanList<OrgUnitReviewBean> ouReviewBeanList,
			AttestationBean attestationBean, UserBean userLogged, 
			String note, String action_note) throws BackendException {
		
		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		DBMSException.checkForNotNull(userLogged, "userLoggedBean");
		if (ouReviewBeanList != null && ouReviewBeanList.size() != 0) {
			/* Get logged user */
			Person pLogged = (Person) converter.AB2HB(userLogged);
			pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);
			
			AttestationDAO dao = new AttestationDAO(logger);
			dao.setDAO(this);
			
			Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
			attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
			
			HashMap<String, AttestationPropBean> attPropBeanHM = dao.findAttestationPropHM(attestationBean);
			/* Get campaign properties */
			String noteMandatory = attPropBeanHM.get("NOTE_MANDATORY").getValue();
			
			SignoffPolicy signOffPolicy = SignoffPolicy.get(attestation.getSignOff().intValue());
			FilterUtil filterUtil = new FilterUtil();
			for (Iterator iterator = ouReviewBeanList.iterator(); iterator.hasNext();) {
				// Reviews to revoke are collected per unit, and revokeOuEntAction runs once for
				// each unit after its reviews are updated.
				List<JobUnitReview> toRevoke = new BeanList<JobUnitReview>();
				GroupBean ouBean = (GroupBean) iterator.next();
				Group ou = (Group) converter.AB2HB(ouBean, new Group());
				ou = (Group) cntSQL.cmdHome.checkID(ou, true);
				
				JobUnitReview juR = new JobUnitReview();
				juR.setGroup(ou);
				juR.setAttestation(attestation);
				juR.addCriteria("signedOff", new Integer(0), 4);
				
				JobUnitReviewer jurr = new JobUnitReviewer();
				jurr.setCertFirstOwner(pLogged);
				juR.addCriteria("reviewers", jurr, 4);
				juR.addOrder("id", 1);
				
				List<JobUnitReview> list = cntSQL.cmdHome.findByCriteria(juR);				
				for (JobUnitReview tmp : list) {
					tmp = (JobUnitReview) cntSQL.cmdHome.checkID(tmp, true);
										
					// This check runs once per review, so the review's own note can satisfy it.
					// With a blank action_note, the first review without a note throws 3001 and
					// stops the call at that review.
					if (noteMandatory != null && "1".equalsIgnoreCase(noteMandatory)) {
						/*
						 * If a revocation occur, actionNote or the review note must be set 
						 * if NOTE_MANDATORY property is set to 1.
						 */							

						boolean isGeneralNoteEmpty = false;
						boolean isPunctualNoteEmpty = false;
						
						if (action_note == null || action_note.trim().length() == 0) {
							isGeneralNoteEmpty = true;
						}	
						String noteTmp = tmp.getNote();
						if (noteTmp == null || noteTmp.trim().length() == 0) {
							isPunctualNoteEmpty = true;
						}
						if (isGeneralNoteEmpty && isPunctualNoteEmpty) {
							// Note is empty
							throw new AttestationException(3001);
						}
					}						
					// The action note may be at most 2048 characters; 2049 throws 3003. The limit
					// is checked before checkForUpdate_ApproveRevoke, so it also applies to
					// reviews that would be skipped.
					int action_note_len = action_note == null ? 0 : action_note.length();
					if (action_note_len > 2048) {
						throw new AttestationException(3003);
					}
					// Check if the review can be updated
					if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {					
						if (tmp.getJobUnit() != null) {
							toRevoke.add(tmp);
						}
						tmp.setReviewState(2);
						tmp.setReviewDate(Calendar.getInstance().getTime());
						tmp.setReviewedByInfo(pLogged.getSurname()+" "+
								pLogged.getName()+" ["+pLogged.getCode()+"]");
						tmp.setReviewedBy(pLogged);
						if (note != null && !note.isEmpty()) {
							tmp.setNote(note);
						}	
						if (action_note !=null) {
							tmp.setAction_note(action_note);
						}
						
						if (signOffPolicy == SignoffPolicy.AUTOMATIC) {
							tmp.setSignedOff(1);			
							int codeXAccount = CertificationAbstractDAO.generateAccountCode(
									2, 
									AttestationTypes.OU_ENTITLEMENT.getValue());					
							writeToAccount(codeXAccount, tmp.getEntitlement().getName(), 
									tmp.getGroup().getCode(), pLogged.getCode(), cntSQL.cod_operation);
							
							writeInHistory(tmp);
						}
					}
				}

				if (signOffPolicy == SignoffPolicy.AUTOMATIC) {				
					if (toRevoke.size() > 0) {
						revokeOuEntAction(toRevoke, attestation);
					}
				}
			}
		}
	}	
		
	/**
	 * Revoke an organizational units of campaign that is not signed off
	 * @param ouReviewBeanList Current organizational units, can be null
	 * @param attestationBean Current campaign, it cannot be null
	 * @param userLogged Logged user value cannot be null
	 * @param note Message of revoking, can ne null
	 * @throws BackendException If something went wrong in search or update operations
	 */
	public void revoke(BeanList<OrgUnitReviewBean> ouReviewBeanList, AttestationBean attestationBean, 
			UserBean userLogged, String note) throws BackendException {
		// Passes "" as the action note, so with NOTE_MANDATORY set to "1" every review must carry
		// its own note.
		revoke_action(ouReviewBeanList, attestationBean, userLogged, note, "");
	}
	
	/**
	 * Revoke an organizational unit that is not signed off
	 * @param ouReviewBeanList Current organizational units
	 * @param attestationBean Campaign associated
	 * @param userLogged User that are revoking operation
	 * @param note Message of revoking
	 * @param action_note Note for the user
	 * @throws BackendException If something went wrong in revoking
	 */
	public void revoke(BeanList<OrgUnitReviewBean> ouReviewBeanList, 
			AttestationBean attestationBean, UserBean userLogged, 
			String note, String action_note) throws BackendException {
		revoke_action(ouReviewBeanList, attestationBean, userLogged, note, action_note);
	}
	
	/**
	 * Do the redirection of access to one of connected reviewer by configurations
	 * @param jobUnitReviewBeans List of job unit reviews to redirect
	 * @param attestationBean Campaign associated with reviews
	 * @param noteBean Message for each redirected reviews
	 * @param profileName Profile that selects the campaign property and that the new owner must have
	 * @throws BackendException Throw in case of parameter error, when profile is not set in 
	 * configuration or during persistence operation
	 */
	private void redirect(
			BeanList<JobUnitReviewBean> jobUnitReviewBeans, AttestationBean attestationBean, 
			ReviewNoteBean noteBean, String profileName) throws BackendException {

		if (jobUnitReviewBeans!= null && jobUnitReviewBeans.size() > 0) {
			DBMSException.checkForNotNull(attestationBean, "attestationBean");

			AttestationDAO dao = new AttestationDAO(logger);
			dao.setDAO(this);
			HashMap<String, AttestationPropBean> attPropBeanHM =
					dao.findAttestationPropHM(attestationBean);

			/* Get campaign properties */
			String allowRedirect = null;
			// The profile picks the campaign property. Any profile other than the two names leaves
			// it null, and nothing is redirected.
			if (profileName.equalsIgnoreCase("REVIEWER_OU_ENTITLEMENT")) {
				allowRedirect = attPropBeanHM.get("ALLOW_REDIRECT").getValue();
			}
			if (profileName.equalsIgnoreCase("SUPERVISOR_OU_ENTITLEMENT")) {
				allowRedirect = attPropBeanHM.get("ESCALATION_SUPERVISOR").getValue();
			}
			
			if ("1".equalsIgnoreCase(allowRedirect)) {
				Person firstOwner = null;
				FilterUtil filterUtil = new FilterUtil();
				// Manage of email
				HashSet<Person> reviewersToBeNotified = new HashSet<Person>();
			
				for (JobUnitReviewBean jobUnitReviewBean : jobUnitReviewBeans) {				
					Long entityReviewId = jobUnitReviewBean.getId();
					JobUnitReviewer jobUnitReviewer = new JobUnitReviewer();
					JobUnitReview tmp = new JobUnitReview();
					tmp.setId(entityReviewId);
					jobUnitReviewer.setJobUnitReview(tmp);
					Person firstCert = new Person();
					// The reviewer row is located by review id and by the current reviewer id
					// carried in the bean. findReview fills that id with the logged user.
					firstCert.setId(jobUnitReviewBean.getCurrentReviewer_id());
					jobUnitReviewer.setCertFirstOwner(firstCert);
					jobUnitReviewer = (JobUnitReviewer) cntSQL.cmdHome.checkID(jobUnitReviewer, true);
					Integer redirectValue = jobUnitReviewer.getRedirected();
					// A missing redirected value is read as 0.
					if (redirectValue == null) {
						redirectValue = 0;
					}
					JobUnitReview jobUnitReview =
							(JobUnitReview) converter.AB2HB(jobUnitReviewBean);
					// Check if redirect can be done
					boolean isValid = filterUtil.checkForUpdate_RedirectEscalation(jobUnitReview, null);	
					if(isValid) {
					firstOwner = jobUnitReviewer.getCertFirstOwner();
					/* New owner */
					switch (RedirectionStatus.get(redirectValue)) {
						case NO:
						case RETURNED:
							// The new owner comes from the bean's previous reviewer fields.
							// checkForUserWithProfile must accept that person under profileName;
							// otherwise the review is skipped.
							Long newOwnerId = jobUnitReviewBean.getPreviousReviewer_id();
							String newOwnerName = jobUnitReviewBean.getPreviousReviewer_name();
							String newOwnerSurname = jobUnitReviewBean.getPreviousReviewer_surname();
							String newOwnerCode = jobUnitReviewBean.getPreviousReviewer_code();

							Person p = new Person();
							p.setId(newOwnerId);
							p.setName(newOwnerName);
							p.setSurname(newOwnerSurname);
							p.setCode(newOwnerCode);
							p = checkForUserWithProfile(p, profileName);
							if (p != null) {
								JobUnitReviewer jobUnitReviewerTmp = new JobUnitReviewer();
								jobUnitReviewerTmp.setJobUnitReview(jobUnitReview);
								jobUnitReviewerTmp.setCertFirstOwner(p);
								jobUnitReviewerTmp = (JobUnitReviewer) cntSQL.cmdHome.checkID(jobUnitReviewerTmp, false);
								// continue inside the switch moves on to the next review of the
								// batch.
								if (jobUnitReviewerTmp.getId() > 0) {
									// Skip when the new owner already owns this job unit review
									continue;
								}
								jobUnitReviewerTmp = new JobUnitReviewer();
								jobUnitReviewerTmp.setJobUnitReview(jobUnitReview);
								jobUnitReviewerTmp.setCertSecondOwner(firstOwner);
								jobUnitReviewerTmp = (JobUnitReviewer) cntSQL.cmdHome.checkID(jobUnitReviewerTmp, false);
								if (jobUnitReviewerTmp.getId() > 0) {
									// Skip when the current owner already redirected this job unit review
									continue;
								}

								jobUnitReviewer.setCertFirstOwner(p);
								jobUnitReviewer.setCertSecondOwner(firstOwner);
								jobUnitReviewer.setRedirected(RedirectionStatus.YES.getCode());
								reviewersToBeNotified.add(p);	
								saveNote(noteBean, jobUnitReviewer, firstOwner, p, 3);
							}
							break;
						case YES:
							Person secondOwner = jobUnitReviewer.getCertSecondOwner();

							JobUnitReviewer jobUnitReviewerTmp = new JobUnitReviewer();
							jobUnitReviewerTmp.setJobUnitReview(jobUnitReview);
							jobUnitReviewerTmp.setCertFirstOwner(secondOwner);
							jobUnitReviewerTmp = (JobUnitReviewer) cntSQL.cmdHome.checkID(jobUnitReviewerTmp, false);
							if (jobUnitReviewerTmp.getId() > 0) {
								// Skip when the previous owner already owns this job unit review
								continue;
							}

							jobUnitReviewerTmp = new JobUnitReviewer();
							jobUnitReviewerTmp.setJobUnitReview(jobUnitReview);
							jobUnitReviewerTmp.setCertSecondOwner(firstOwner);
							jobUnitReviewerTmp = (JobUnitReviewer) cntSQL.cmdHome.checkID(jobUnitReviewerTmp, false);
							if (jobUnitReviewerTmp.getId() > 0) {
								// Skip when the current owner already redirected this job unit review
								continue;
							}
							
							jobUnitReviewer.setCertFirstOwner(secondOwner);
							jobUnitReviewer.setCertSecondOwner(firstOwner);
							jobUnitReviewer.setRedirected(RedirectionStatus.RETURNED.getCode());
							
							reviewersToBeNotified.add(secondOwner);
									
							saveNote(noteBean, jobUnitReviewer, firstOwner, secondOwner, 3);
							break;
					}
				  }
				}
				
				// Notify the new owners
				if (!reviewersToBeNotified.isEmpty()) {
					Iterator<Person> iter = reviewersToBeNotified.iterator();
					while (iter.hasNext()) {
						Person person = iter.next();
						// firstOwner holds the owner of the last valid review processed. Every
						// mail names that person as sender, even when the batch had several
						// owners.
						sendEmailForRedirectEscalation(person, firstOwner, attestationBean);

					}
				} 
			}
		}
	}
	
	/**
	 * Redirect the job unit review from one reviewer to another one
	 * @param orgUnitReviewBeans Current organizational units, can be null
	 * @param attestationBean Campaign associated with organizational units
	 * @param fromUserBean User that redirect the reviews
	 * @param toUserBean Future owner of the reviews
	 * @param noteBean Message set on redirection
	 * @param profileName Profile required to execute operation
	 * @throws BackendException Throw in case of parameter error or profile configuration error,
	 * or during persistence operations
	 */
	private void redirect(
			BeanList<OrgUnitReviewBean> orgUnitReviewBeans, AttestationBean attestationBean, 
			UserBean fromUserBean, UserBean toUserBean, ReviewNoteBean noteBean, String profileName)
					throws BackendException {
		if (orgUnitReviewBeans != null && orgUnitReviewBeans.size() > 0) {
			DBMSException.checkForNotNull(attestationBean, "attestationBean");
			DBMSException.checkForNotNull(fromUserBean, "fromUserBean");
			
			Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
			attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

			AttestationDAO dao = new AttestationDAO(logger);
			dao.setDAO(this);
			
			HashMap<String, AttestationPropBean> attPropBeanHM = dao.findAttestationPropHM(attestationBean);
			/** Get campaign properties */
			String allowRedirect = null;
			// The profile picks the campaign property: ALLOW_REDIRECT for reviewers,
			// ESCALATION_SUPERVISOR for supervisors. Any other profile leaves the value null, so
			// the call does nothing.
			if (profileName.equalsIgnoreCase("REVIEWER_OU_ENTITLEMENT")) {
				allowRedirect = attPropBeanHM.get("ALLOW_REDIRECT").getValue();
			}
			if (profileName.equalsIgnoreCase("SUPERVISOR_OU_ENTITLEMENT")) {
				allowRedirect = attPropBeanHM.get("ESCALATION_SUPERVISOR").getValue();
			}

			// Check campaign validity
    		FilterUtil filterUtil = new FilterUtil();
    		// When checkAttestationStatus rejects the campaign, the call ends with a log line
    		// only. No exception is thrown and nothing is changed.
    		boolean attestatationValid = filterUtil.checkAttestationStatus(attestation);
    		if (!attestatationValid) {
	    		logger.info("User redirection skipped...campaign no more valid");
	    		return;
	    	}
    		
			// Only the value "1" enables the operation. A missing or different value returns
			// without error.
			if ("1".equalsIgnoreCase(allowRedirect)) { 
				Person personFrom = (Person) converter.AB2HB(fromUserBean);
				/** Check of from user */
				try {
					// A sender or unit that cannot be found is reported as DBMSException 720,
					// whatever the underlying failure was.
					personFrom = (Person) cntSQL.cmdHome.checkID(personFrom, true);
				} catch (Exception ex) {
					throw new DBMSException(720);
				}
				
				/* List of organizational units to review by the person */
				List<Group> listOuToReview = new ArrayList<Group>();
				for (Iterator iterator = orgUnitReviewBeans.iterator(); iterator.hasNext();) {
					GroupBean ouBean = (GroupBean) iterator.next();
					Group ouToReview = (Group) converter.AB2HB(ouBean, new Group());
					try {
						ouToReview = (Group) cntSQL.cmdHome.checkID(ouToReview, true);
					} catch (Exception ex) {
						throw new DBMSException(720);
					}
					listOuToReview.add(ouToReview);
				}
				// Get the current redirect state
				RedirectionStatus goOn = areJobUnitEntitlementSameRedirectState(listOuToReview, personFrom, attestation);
				
				Person toUser = null;
				// New candidate for manage of email
				HashSet<Person> reviewersToBeNotified = new HashSet<Person>();
				
				for (Group ouTmp : listOuToReview) {
					// Pages hold 100 rows. A redirected or returned review gets a new first owner,
					// so it drops out of the next search and the rows behind it move up. The page
					// therefore advances only after a pass that moved nothing. With 150 movable
					// rows, the same page is read twice, moving 100 rows and then 50. Rows skipped
					// by the guards below keep their place, so once a pass moves nothing, the next
					// pass reads the following page.
					Paging paging = new Paging(100);
					boolean moved = true;
					do {	
						// redirected rows leave the search; the page moves on only past skipped ones
						if (!moved)
							paging.incrementPage();
						// Any single move in a pass keeps the next read on the same page.
						moved = false;
						List<?> list = findJobUnitReviewer(ouTmp, personFrom, attestation, paging);					
						
						paging = (Paging) list.remove(0);
				
						for (JobUnitReviewer jobUnitReviewer : (List<JobUnitReviewer>) list) {							
							// Every row sees the same state, so UNDEFINED returns at the first row
							// read, before any review is changed or any mail is sent.
							switch (goOn) {
								case NO:
								case RETURNED:
									// The target user is converted and checked against the profile
									// once, on the first row that needs it. If
									// checkForUserWithProfile yields null, every row of this
									// branch is skipped and only the paging moves on.
									if (toUser == null) {
										toUser = (Person) converter.AB2HB(toUserBean);
										toUser = checkForUserWithProfile(toUser, profileName);
									}
									
									if (toUser != null) {
										JobUnitReviewer jobUnitReviewerTmp = new JobUnitReviewer();
										jobUnitReviewerTmp.setJobUnitReview(jobUnitReviewer.getJobUnitReview());
										jobUnitReviewerTmp.setCertFirstOwner(toUser);
										jobUnitReviewerTmp = (JobUnitReviewer) cntSQL.cmdHome.checkID(jobUnitReviewerTmp, false);
										// A row that is found comes back with an id above 0. The
										// review is skipped when the target already owns one of
										// its reviewer rows, so no review gets two rows with the
										// same current owner.
										if (jobUnitReviewerTmp.getId() > 0) {
											// Skip when the new owner already owns this job unit review
											continue;
										}
										jobUnitReviewerTmp = new JobUnitReviewer();
										jobUnitReviewerTmp.setJobUnitReview(jobUnitReviewer.getJobUnitReview());
										jobUnitReviewerTmp.setCertSecondOwner(personFrom);
										jobUnitReviewerTmp = (JobUnitReviewer) cntSQL.cmdHome.checkID(jobUnitReviewerTmp, false);
										// A review that the sender has already passed on once,
										// with the sender as second owner of one of its rows, is
										// not redirected again.
										if (jobUnitReviewerTmp.getId() > 0) {
											// Skip when the current owner already redirected this job unit review
											continue;
										}

										// The existing reviewer row is rewritten in place: the
										// target becomes first owner, the sender second owner, and
										// the status YES.
										jobUnitReviewer.setCertFirstOwner(toUser);
										jobUnitReviewer.setCertSecondOwner(personFrom);
										jobUnitReviewer.setRedirected(RedirectionStatus.YES.getCode());
										moved = true;
										reviewersToBeNotified.add(toUser);	
										saveNote(noteBean, jobUnitReviewer, personFrom, toUser, 3);
									}
									break;
								case YES:
									// A redirected review goes back to its previous owner, the
									// row's second owner. The sender becomes the new second owner
									// and the status becomes RETURNED.
									Person secondOwner = jobUnitReviewer.getCertSecondOwner();

									JobUnitReviewer jobUnitReviewerTmp = new JobUnitReviewer();
									jobUnitReviewerTmp.setJobUnitReview(jobUnitReviewer.getJobUnitReview());
									jobUnitReviewerTmp.setCertFirstOwner(secondOwner);
									jobUnitReviewerTmp = (JobUnitReviewer) cntSQL.cmdHome.checkID(jobUnitReviewerTmp, false);
									if (jobUnitReviewerTmp.getId() > 0) {
										// Skip when the previous owner already owns this job unit review
										continue;
									}

									jobUnitReviewerTmp = new JobUnitReviewer();
									jobUnitReviewerTmp.setJobUnitReview(jobUnitReviewer.getJobUnitReview());
									jobUnitReviewerTmp.setCertSecondOwner(personFrom);
									jobUnitReviewerTmp = (JobUnitReviewer) cntSQL.cmdHome.checkID(jobUnitReviewerTmp, false);
									if (jobUnitReviewerTmp.getId() > 0) {
										// Skip when the current owner already redirected this job unit review
										continue;
									}

									jobUnitReviewer.setCertFirstOwner(secondOwner);
									jobUnitReviewer.setCertSecondOwner(personFrom);
									jobUnitReviewer.setRedirected(RedirectionStatus.RETURNED.getCode());
									moved = true;

									reviewersToBeNotified.add(secondOwner);	
	
									saveNote(noteBean, jobUnitReviewer, personFrom, secondOwner, 3);
									break;
								case UNDEFINED:
									logger.info("Redirection skipped...redirection status in not homogeneous");
									return;
								default:
									break;
							}
						}
					} while (paging.hasMorePage());
				}

				// Notify the new owners
				if (!reviewersToBeNotified.isEmpty()) {
					Iterator<Person> iter = reviewersToBeNotified.iterator();
					while (iter.hasNext()) {
						Person person = iter.next();
						// Every mail names personFrom as the sender, one mail for each collected
						// new owner.
						sendEmailForRedirectEscalation(person, personFrom, attestationBean);

					}
				} 
			}
		}
	}

	/**
	 * Get redirect or escalate from user for a list of organizational units
	 * @param blOuToReview List of organizational units , mandatory
	 * @param fromUser Owner of organizational units
	 * @param attestation Current campaign
	 * @return RedirectionStatus of job unit reviews
	 * @throws BackendException throw in case of search error
	 */
	private RedirectionStatus areJobUnitEntitlementSameRedirectState(List<Group> blOuToReview, 
			Person fromUser, Attestation attestation)
					throws BackendException {
		JobUnitReview jur = new JobUnitReview();
		jur.setAttestation(attestation);
		jur.setSignedOff(0);
		// A single unit gets a plain criterion; several units are joined as alternatives.
		if (blOuToReview.size() == 1){
			jur.addCriteria("group", blOuToReview.get(0), 4);
		} else {
			for (Group ou : blOuToReview) {
				jur.addOrCriteria("group", ou, 4);
			}
		}
		
		JobUnitReviewer jurr = new JobUnitReviewer();
		jurr.setJobUnitReview(jur);
		jurr.setCertFirstOwner(fromUser);
		
		jurr.setObjReturn("redirected");
		List<Integer> list = cntSQL.cmdHome.findByCriteria(jurr);
		boolean isRedirected = false;
		boolean isReturnedOrNeverRedirected = false;
		RedirectionStatus redirectionStatus = null;
		if (list != null) {
			for (Integer integer : list) {
				// YES sets one flag. NO and RETURNED both count as NO, since the caller handles
				// them alike. Other values are ignored.
				if (integer == RedirectionStatus.YES.getCode()) {
					isRedirected = true;
					redirectionStatus = RedirectionStatus.YES;
					continue;
				}
				if (integer == RedirectionStatus.NO.getCode() ||
						integer == RedirectionStatus.RETURNED.getCode()) {
					isReturnedOrNeverRedirected = true;
					redirectionStatus = RedirectionStatus.NO;
				}
			}
		}
		// YES mixed with NO or RETURNED gives UNDEFINED. When there are no rows, the result stays
		// null.
		if (isRedirected && isReturnedOrNeverRedirected) {
			return RedirectionStatus.UNDEFINED;
		}
		return redirectionStatus;
	}

	/**
	 * Not signed off reviewer rows of one unit in the campaign with certOwner as current owner,
	 * paged. The returned list starts with the Paging, followed by the rows.
	 */
	private List<?> findJobUnitReviewer(
			Group ou, Person certOwner, Attestation attestation, Paging paging)
					throws BackendException {
		JobUnitReview jur = new JobUnitReview();
		jur.setAttestation(attestation);
		jur.setGroup(ou);
		jur.setSignedOff(0);
		
		JobUnitReviewer jurr = new JobUnitReviewer();
		jurr.setCertFirstOwner(certOwner);
		jurr.setJobUnitReview(jur);
		List list = cntSQL.cmdHome.findByCriteria(jurr, paging);
		return list;
	}

	/**
	 * Signs off the reviewed entitlements of an organizational unit owned by the logged user.
	 * Pending entitlements are not signed off.
	 * 
	 * 1) Get the not signed off and reviewed {@link JobUnitReview}s of the organizational unit <br>
	 * 2) Revoke the accesses of the revoked reviews <br>
	 * 3) Write to account table <br>
	 * 4) Write to history table <br>
	 * 5) Update last cert time field of {@link JobUnit} <br>
	 * @param ouBeanToSignOff Organization unit details
	 * @param attestationBean Campaign associated with organization unit
	 * @param userLogged User that do the signing off
	 * @throws BackendException throw in case of parameter error, or during database operation
	 */
	public void signOff(GroupBean ouBeanToSignOff, AttestationBean attestationBean, UserBean userLogged) 
			throws BackendException {
		DBMSException.checkForNotNull(userLogged, "userLogged");
		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
		// Sign off del certificatore per una unita organizzativa.
		
		if (ouBeanToSignOff == null) {
			// A null unit is rejected only after the campaign lookup.
			throw new BackendException(310);
		}
		Group ouToSignOff = (Group) converter.AB2HB(ouBeanToSignOff, new Group());
		ouToSignOff = (Group) cntSQL.cmdHome.checkID(ouToSignOff, true);
		
		Person pLogged = (Person) converter.AB2HB(userLogged);
		pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);
		
		/** JOB UNIT REVIEW TABLE */
		JobUnitReview juR1 = new JobUnitReview();
		
		/** JOB UNIT REVIEWER TABLE */
		JobUnitReviewer jurr = new JobUnitReviewer();
		jurr.setCertFirstOwner(pLogged);
		juR1.addCriteria("reviewers", jurr, 4);

		juR1.setGroup(ouToSignOff);
		juR1.setAttestation(attestation);
		juR1.addCriteria("signedOff", new Integer(0), 4);
		
		// Only approved and revoke entitlements are considered
		juR1.addCriteria("reviewState", new Integer(0), 9);
		
		List<JobUnitReview> list = cntSQL.cmdHome.findByCriteria(juR1);
		List<JobUnitReview> toRevoke = new BeanList<JobUnitReview>();
		
		FilterUtil filterUtil = new FilterUtil();
		
		List<JobUnit> listToUpdate = new ArrayList<JobUnit>();
		List<JobUnitReview> listToUpdateReview = new ArrayList<JobUnitReview>();

		// Keep only the reviews that can be signed off
		for (JobUnitReview jobUnitRev : list) {						
			// Reviews refused by checkForUpdate_SignedOff are left out of every later step.
			if (filterUtil.checkForUpdate_SignedOff(jobUnitRev, null)) {
				if (jobUnitRev.getReviewState() == 2) {
					toRevoke.add(jobUnitRev);				
				}
				listToUpdateReview.add(jobUnitRev);					
				listToUpdate.add(jobUnitRev.getJobUnit());
			}
		}

		// Accesses of revoked reviews are removed before anything is marked signed off.
		if (toRevoke.size() > 0) {				
			revokeOuEntAction(toRevoke, attestation);
		}
		for (JobUnitReview jobUnitRev : listToUpdateReview) {	
			jobUnitRev.setSignedOff(1);
			jobUnitRev.setReviewedBy(pLogged);

			int codeXAccount = CertificationAbstractDAO.generateAccountCode(1, AttestationTypes.OU_ENTITLEMENT.getValue());					
			writeToAccount(codeXAccount, jobUnitRev.getEntitlement().getName(), 
					jobUnitRev.getGroup().getCode(), pLogged.getCode(), cntSQL.cod_operation);
			
			writeInHistory(jobUnitRev);			
		}
		// The last certification time is set only when the job unit search returns exactly one
		// match.
		for (JobUnit jobUnit : listToUpdate) {
			List listTmp = cntSQL.cmdHome.findByCriteria(jobUnit);
			if (listTmp != null && listTmp.size() == 1) {
				jobUnit.setLastCertTime(Calendar.getInstance().getTime());
			}
		}
	}
	
    /**
     * Escalate job unit reviews to a supervisor
     * @param jobUnitReviewBeans Job unit reviews to escalate
     * @param attestationBean Campaign associated with reviews
     * @param noteBean Message for each redirected reviews
     * @throws BackendException throw in case of persistence error
     */
	public void escalate(BeanList<JobUnitReviewBean> jobUnitReviewBeans, AttestationBean attestationBean, 
    		ReviewNoteBean noteBean) throws BackendException {
    	redirect(jobUnitReviewBeans, attestationBean, noteBean, "SUPERVISOR_OU_ENTITLEMENT");
    }
    
    /**
     * Redirect job unit reviews to another reviewer
     * @param jobUnitReviewBeans Job unit reviews to redirect
	 * @param attestationBean Campaign associated with reviews
	 * @param noteBean Message for each redirected reviews
     * @throws BackendException throw in case of persistence error
     */
	public void redirect(BeanList<JobUnitReviewBean> jobUnitReviewBeans, AttestationBean attestationBean, 
			ReviewNoteBean noteBean) throws BackendException {
		redirect(jobUnitReviewBeans, attestationBean, noteBean, "REVIEWER_OU_ENTITLEMENT");
	}
	
	/**
	 * Redirect the job unit review from one reviewer to another one
	 * @param orgUnitReviewBeans Current organizational units, can be null
	 * @param attestationBean Campaign associated with organizational units
	 * @param fromUserBean User that redirect the reviews
	 * @param toUserBean Future owner of the reviews
	 * @param noteBean Message set on redirection
	 * @throws BackendException Throw in case of parameter error or profile configuration error,
	 * or during persistence operations
	 * @see {@link #redirect(BeanList, AttestationBean, UserBean, UserBean, ReviewNoteBean, String)}
	 */
	public void redirect(BeanList<OrgUnitReviewBean> orgUnitReviewBeans, AttestationBean attestationBean, 
			UserBean fromUserBean, UserBean toUserBean, ReviewNoteBean noteBean) throws BackendException {
		redirect(orgUnitReviewBeans, attestationBean, fromUserBean, toUserBean, noteBean, "REVIEWER_OU_ENTITLEMENT");		
	}
	
	/**
	 * Escalate the job unit review from one reviewer to his supervisor
	 * @param orgUnitReviewBeans Current organizational units, can be null
	 * @param attestationBean Campaign associated with organizational units
	 * @param fromUserBean User that redirect the reviews
	 * @param toUserBean Future owner of the reviews
	 * @param noteBean Message set on redirection
	 * @throws BackendException Throw in case of parameter error or profile configuration error,
	 * or during persistence operations
	 * @see {@link #redirect(BeanList, AttestationBean, UserBean, UserBean, ReviewNoteBean, String)}
	 */
	public void escalate(BeanList<OrgUnitReviewBean> orgUnitReviewBeans, AttestationBean attestationBean, 
			UserBean fromUserBean, UserBean toUserBean, ReviewNoteBean noteBean) throws BackendException {
		redirect(orgUnitReviewBeans, attestationBean, fromUserBean, toUserBean, noteBean, "SUPERVISOR_OU_ENTITLEMENT");		
	}
	
	/**
	 * Signs off a list of job unit reviews owned by the logged user
	 * @param jobUnitReviewBeanList List of job unit reviews to sign off
	 * @param userLogged User that are reviewing the signing off
	 * @throws BackendException throw in case of signing off errors
	 */
	public void signOff(BeanList<JobUnitReviewBean> jobUnitReviewBeanList, UserBean userLogged) 
			throws BackendException {
		DBMSException.checkForNotNull(userLogged, "userLogged");			
		if (jobUnitReviewBeanList != null && jobUnitReviewBeanList.size() != 0) {
			/* Get logged user */
			Person pLogged = (Person) converter.AB2HB(userLogged);
			pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);
			
			List<JobUnitReview> toRevoke = new BeanList<JobUnitReview>();
		
			Attestation attestation = null;
			FilterUtil filterUtil = new FilterUtil();
			List<JobUnit> listToUpdate = new ArrayList<JobUnit>();
			List<JobUnitReview> listToUpdateReview = new ArrayList<JobUnitReview>();

			for (JobUnitReviewBean jobUnitReviewBean : jobUnitReviewBeanList) {						
				JobUnitReview jobUnitReview = (JobUnitReview) converter.AB2HB(jobUnitReviewBean);
				
				JobUnitReviewer jurr = new JobUnitReviewer();
				jurr.setCertFirstOwner(pLogged);
				jobUnitReview.addCriteria("reviewers", jurr, 4);
				
				// Matches only reviews the logged user currently owns.
				jobUnitReview = (JobUnitReview) cntSQL.cmdHome.checkID(jobUnitReview, true);
				// The campaign of the last review processed is passed to revokeOuEntAction for the
				// whole batch.
				attestation = jobUnitReview.getAttestation();

 				if (filterUtil.checkForUpdate_SignedOff(jobUnitReview, null)) {
 					if (jobUnitReview.getReviewState() == 2) {
 						toRevoke.add(jobUnitReview);				
 					}
 					listToUpdateReview.add(jobUnitReview);					
 					listToUpdate.add(jobUnitReview.getJobUnit());
 				}
			}
			if (toRevoke.size() > 0) {				
				revokeOuEntAction(toRevoke, attestation);
			}
			for (JobUnitReview jobUnitReview : listToUpdateReview) {	
				jobUnitReview.setSignedOff(1);
				jobUnitReview.setReviewedBy(pLogged);

				int codeXAccount = CertificationAbstractDAO.generateAccountCode(1, AttestationTypes.OU_ENTITLEMENT.getValue());					
				writeToAccount(codeXAccount, jobUnitReview.getEntitlement().getName(), 
						jobUnitReview.getGroup().getCode(), pLogged.getCode(), cntSQL.cod_operation);
				
				writeInHistory(jobUnitReview);			
			}
			
			for (JobUnit jobUnit : listToUpdate) {
				List listTmp = cntSQL.cmdHome.findByCriteria(jobUnit);
				if (listTmp != null && listTmp.size() == 1) {
					jobUnit.setLastCertTime(Calendar.getInstance().getTime());
				}
			}
			
		}		
	}

	/**
	 * Prepare query by all required organizational units filters and {@link JobUnitReview}
	 * filter. Are used also task filters
	 * @param ouBean Current organizational units filter, when null the root unit is used
	 * @param ownerStatus Redirection status filter, can be null
	 * @param reviewState Review state filter, can be null
	 * @param hier Parameter used with some organizational units filters
	 * @param visibilityViolation Indicates job units with some visibility violation, can be null
	 * @param taskBean Current task filter, can be null
	 * @param taskHier Flag that indicates if the task hierarchy is expanded during search
	 * with task filter
	 * @return List of query and count query, index 0 indicates query, index 1 indicates count query
	 * @throws BackendException Throw in case of parameter error, or in case of search error
	 */
	private ArrayList<String> buildJobUnitReview(OrgUnitReviewBean ouBean, Integer ownerStatus, 
			Integer reviewState, boolean hier, Integer visibilityViolation, 
			TaskBean taskBean, boolean taskHier)		
			throws BackendException {
		
		Group ou = (Group) converter.AB2HB(ouBean, new Group());
		
		// A null filter falls back to unit 1 in hierarchy 1, the root unit.
		if (ou == null) {
			ou = new Group();
			ou.setId(1L);
			ou.setHierarchy(new Hierarchy(1L));
		}
		
		ou = (Group) cntSQL.cmdHome.checkID(ou, true);
		
		// Organizational unit
		String whereOu = "";
		String fromOu = " ";
		if (ou != null) {
			// groupTotalCheck may produce a TmpJoin, and then the unit condition joins that table
			// instead of comparing one id. An id of 0 or less adds no unit condition.
			ou = groupTotalCheck(ou, ou.getHierarchy(), "1", hier);
			if (ou != null) {
				if (ou.getTmpJoin() != null) {
					fromOu = ", com.jaldefen.profilemanager.backend.hbean.TmpJoin tj ";
					whereOu = " and jur.group.id = tj.id ";
				} else {
					if (ou.getId() > 0) {
						whereOu = " and jur.group.id="+ou.getId();
					}
				}
			}
		}
		
		Task task = null;
		Environment environment = null;
		if (taskBean != null) {
			task = new Task();
			environment = new Environment();
			task.setId(taskBean.getId());
			task.setName(taskBean.getName());
			environment.setId(taskBean.getEnvironment_id());
		}
		
		String whereTask = "";
		String fromTask = " ";
		String fromTaskGroup = " "; 
		if (task != null) {
			// The task id is read before taskTotalCheck. The environment id comes from the task
			// bean.
			long taskId = task.getId();
			task = taskTotalCheck(task, environment, taskHier);
			fromTaskGroup = ", com.jaldefen.rpd.backend.hbean.TaskGroup tg";
			whereTask = " and tg.environment.id ="+environment.getId()+" and ou.id = tg.group.id ";
			
			if (taskHier) {
				// With task hierarchy, task id 1 adds only the environment condition. Other ids
				// join TmpJoinTask.
				if (taskId != 1) {
					fromTask = ", com.jaldefen.profilemanager.backend.hbean.TmpJoinTask tjt";
					whereTask = whereTask + "and tg.task.id = tjt.id ";
				}
			} else {
				whereTask = whereTask + "and tg.task.id = "+taskId+" ";
			}
		}
	
		String fromJu = "";
		String whereJu = "";
		
		// JOB UNIT FILTER		
		// Visibility filter
		if (visibilityViolation != null ) {
			fromJu = " , com.jaldefen.profilemanager.backend.hbean.JobUnit ju ";
			whereJu = " and ju.id = jur.jobUnit.id and ju.visibilityViolation="+visibilityViolation;
		}
        
		// whereFilter is always empty, so the first condition after "where" must not begin with
		// "and".
		String whereFilter = "";
		String whereOwnerStatus = "";
		// Every branch must contain :idCert, because findOrganizationalUnit binds it
		// unconditionally. Unlike find(), the NO status and unknown statuses add no redirection
		// condition; they only require the user as current owner.
		if (ownerStatus != null) {
			int status = ownerStatus; 
			RedirectionStatus redirectStatus = RedirectionStatus.get(status);
			switch (redirectStatus) {
				case REDIRECTED_BY_ME:
					whereOwnerStatus = " and jurr.redirected=1 and jurr.certSecondOwner.id=:idCert "+
							"and jurr.jobUnitReview.id=jur.id ";
					break;
				case REDIRECTED_TO_ME:
					whereOwnerStatus = " and jurr.redirected=1 and jurr.certSecondOwner is not null "+
							" and jurr.certFirstOwner.id=:idCert and jurr.jobUnitReview.id=jur.id ";
					break;
				case RETURNED_TO_ME:
					whereOwnerStatus = " and jurr.redirected=2 and jurr.certSecondOwner is not null "+
							" and jurr.certFirstOwner.id=:idCert and jurr.jobUnitReview.id=jur.id ";
					break;
				default:
					whereOwnerStatus = " and jurr.certFirstOwner.id=:idCert and jurr.jobUnitReview.id=jur.id";
					break;
			}
		
		} else {
			whereOwnerStatus = " and jurr.certFirstOwner.id=:idCert and jurr.jobUnitReview.id=jur.id";
		}
		
		String whereStatus = "";
		// COMPLETE is not a stored review state. It gets no equality filter here and is built from
		// the subtraction below.
		if (reviewState != null && reviewState != ReviewStatus.COMPLETE.getCode()) {
			whereStatus = " and jur.reviewState="+reviewState;
		}
		
		String sql = 
				"select distinct ou.id "+
				"from com.jaldefen.profilemanager.backend.hbean.Group ou,  "+
				"com.norterix.certification.backend.hbean.JobUnitReview jur,  "+
				"com.norterix.certification.backend.hbean.JobUnitReviewer jurr "+  
				fromJu +fromOu+ fromTask+ fromTaskGroup+
				" where "+
				whereFilter +
				" ou.id = jur.group.id "+
				" and jur.attestation.id =  :idAtt "+
				whereOwnerStatus +
				whereOu +
				whereTask +
				whereStatus+
				whereJu;
				
		String sqlCount = 
				"select count(distinct ou.id) "+
				"from com.jaldefen.profilemanager.backend.hbean.Group ou,  "+
				"com.norterix.certification.backend.hbean.JobUnitReview jur,  "+ 
				"com.norterix.certification.backend.hbean.JobUnitReviewer jurr  "+ 
				fromJu+ fromOu+ fromTask+ fromTaskGroup+
				" where "+
				whereFilter+
				" ou.id = jur.group.id "+
				" and jur.attestation.id =  :idAtt "+ 
				whereOwnerStatus +
				whereOu +
				whereTask +
				whereStatus+
				whereJu;	
		
		// Complete: units with reviewed accesses and no access still pending
		if (reviewState != null && reviewState == ReviewStatus.COMPLETE.getCode()) {
			String sql1 = 
					" from com.jaldefen.profilemanager.backend.hbean.Group ou,  "+
					"com.norterix.certification.backend.hbean.JobUnitReview jur,  "+ 
					"com.norterix.certification.backend.hbean.JobUnitReviewer jurr "+ 					
					fromJu+fromOu+ fromTask+ fromTaskGroup+
					" where "+
					whereFilter+
					" ou.id = jur.group.id "+
					" and jur.attestation.id =  :idAtt "+
					whereOwnerStatus +
					whereOu +
					whereTask +
					" and jur.reviewState<>" + ReviewStatus.PENDING.getCode() +
					whereJu;
			
			String sqlMinus =
					"select distinct ou.id "+
					" from " +
					"com.jaldefen.profilemanager.backend.hbean.Group ou,  "+
					"com.norterix.certification.backend.hbean.JobUnitReview jur,  "+ 
					"com.norterix.certification.backend.hbean.JobUnitReviewer jurr "+ 					
					fromJu+fromOu+ fromTask+ fromTaskGroup+
					" where "+
					whereFilter+
					" ou.id = jur.group.id "+
					" and jur.attestation.id =  :idAtt "+
					whereOwnerStatus +
					whereOu +
					whereTask +
					" and jur.reviewState=" + ReviewStatus.PENDING.getCode()+
					whereJu;
						
			// COMPLETE selects units that have at least one non-pending review of the user and
			// none still pending. For a unit with review states 1, 2 and 0, the pending row puts
			// it in sqlMinus and excludes it. With states 1 and 2 the unit is kept. The outer
			// query and the subquery share the :idAtt and :idCert bindings. Only this variant
			// orders by ou.id, descending.
			sql = "select distinct ou.id "+
					sql1+
					" and ou.id not in ("+sqlMinus+")"+
					" order by ou.id desc"; 
			sqlCount = "select count(distinct ou.id) "+
					sql1+
					" and ou.id not in ("+sqlMinus+") "; 
		}
			
		ArrayList<String> al = new ArrayList<String>();
		al.add(sql);
		al.add(sqlCount);
		return al;
	}
	
	/**
	 * Prepare search value for statistics section of an organizational unit
	 * @param ou Current organizational units
	 * @param attestation Current campaign
	 * @param certifier Current reviewer
	 * @return Reviewed, total and signed off amounts of the organizational unit
	 * @throws BackendException throw in case of search error
	 */
	private List<Integer> getOUAttestationStat(
			Group ou, Attestation attestation, Person certifier) throws BackendException {
		String sqlCount = "select distinct jur.id, jur.reviewState, jur.signedOff, jur.jobUnit.id "+
				"from com.norterix.certification.backend.hbean.JobUnitReview jur, "+
				"com.norterix.certification.backend.hbean.JobUnitReviewer jurr  "+
				"where  jur.group.id = :groupId and jur.attestation.id =  :idAtt "+
				"and jur.id=jurr.jobUnitReview and jurr.certFirstOwner.id=:idCert";
		Query query = cntSQL.cmdHome.getSession()
				.createQuery(sqlCount)
				.setLong("idAtt", attestation.getId())
				.setLong("idCert", certifier.getId())
				.setLong("groupId", ou.getId());
		
		List<Object[]> listResult = query.list();
		
		// The counts run over distinct (id, state, signedOff, job unit) rows, so a review is
		// counted once even with several reviewer rows for the user. For reviews A(state 1, not
		// signed), B(0, not signed), C(2, signed) and D(0, not signed, no job unit), the result is
		// reviewed 3, total 4, signed off 2.
		int reviewed = 0;
		int total = 0;
		int signedOff = 0;
		for (Object[] objects : listResult) {
			Integer reviewState = (Integer) objects[1];
			Integer signedOffI = (Integer) objects[2];
			Long jobUnit = (Long) objects[3];
			// Reviews without a job unit count as reviewed and signed off
			total++;
			if (reviewState.intValue() != 0 || jobUnit == null) {
				reviewed++;
			}
			if (signedOffI.intValue() == 1 || jobUnit == null) {
				signedOff++;
			}
		}
		
		// The index order is reviewed, total, signed off, and findOrganizationalUnit reads it in
		// that order.
		ArrayList<Integer> ar = new ArrayList<Integer>();
		ar.add(reviewed);
		ar.add(total);
		ar.add(signedOff);	
		
		return ar;
	}
	
	private JobUnitReview buildJobUnitReview(
			JobUnitReviewBean jobUnitReviewBean, Boolean incomp, JobUnitReviewOption 
			jobUnitReviewOption, AttestationBean attestationBean, 
			Person userLogged) throws BackendException {
		
		/* Campaign */
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		// Job Unit Review Table
		JobUnitReview juR = (JobUnitReview) converter.AB2HB(jobUnitReviewBean);
		juR.setAttestation(attestation);

		// initEntBean never returns null, but getFilter may. Each branch below creates the
		// entitlement filter when it needs it.
		EntitlementBean entitlementBean = initEntBean(jobUnitReviewBean);
		// Get order by property for application and entitlement 
		Map<String, Integer> orderByClause = entitlementBean.getOrderByClause();
		/* Entitlement TABLE FILTER */
		Entitlement entitlementFilter = getFilter(entitlementBean);
		
		/* Application TABLE fILTER */
		Application application = null;
		// The application filter is taken off the entitlement and applied through the flat
		// hierarchy below. Entitlements therefore match through their hierarchy link to that
		// application.
		if (entitlementFilter != null) {
			application = entitlementFilter.getApplication();
			entitlementFilter.setApplication(null);
		}
				
		boolean isApplicationOrder = false;
		for (String columnToOrder : orderByClause.keySet()) {
			if (columnToOrder.startsWith("application")) {
				isApplicationOrder = true;
				break;
			}
		}
		// Ordering by application without an application filter goes through EntitlementApp.
		if (application == null && isApplicationOrder) {
			/* Order by on application */
			if (entitlementFilter == null) {
				entitlementFilter = new Entitlement();
			}
			EntitlementApp eA = new EntitlementApp();
			addEntitlementApplOrderBy(orderByClause, eA);
			entitlementFilter.addCriteria("entitlementApp", eA , 4);
		}
		
		if (application != null) { 
			if (entitlementFilter == null) {
				entitlementFilter = new Entitlement();
			}
			addApplicationOrderBy(orderByClause, application);
			EntitlementFlatHier efh= new EntitlementFlatHier();
			efh.setChildApplication(application);
			efh.addCriteria("parentType", 0L, 11);
			entitlementFilter.addCriteria("entitlementParentFlatHier", efh, 4);
		}
		
		
		/** JobUnit Table */
		/** Visibility violation */ 		
		Integer visibilityViolation = jobUnitReviewOption.getVisibilityViolation();
		if (visibilityViolation != null) {
			JobUnit ju = new JobUnit();
			ju.setVisibilityViolation(visibilityViolation.longValue());
			juR.setJobUnit(ju);
		}		
		/* Entitlement Incompatibility Table Filter */
		if (incomp != null && incomp) {		
			if (entitlementFilter == null) {
				entitlementFilter = new Entitlement();
			}
			EntitlementIncomp ei = new EntitlementIncomp();
			ei.setEnvironment(RealmSetting.getRpdEnv(cntSQL.dbUser));
			ei.addCriteria("compTime", 0L, 11);
			entitlementFilter.addCriteria("entitlementIncomp", ei, 4);
		}
		
		Integer previouslyReviewed = jobUnitReviewOption.getPreviouslyReviewed();
		if (previouslyReviewed != null) {
			// Reuses the job unit filter from the visibility step, so both conditions apply to the
			// same job unit.
			JobUnit ju = juR.getJobUnit();
			if (ju == null) {
				ju = new JobUnit();
			}
			if (previouslyReviewed == ReviewStatus.PREVIOUSLY_REVIEWED.getCode()) {
				ju.addCriteria("lastCertTime", null, 5);
			}
			if (previouslyReviewed == ReviewStatus.NEVER_REVIEWED.getCode()) {
				ju.addCriteria("lastCertTime", null, 6);
			}
			juR.setJobUnit(ju);			
		}
		juR.setEntitlement(entitlementFilter);
		
		// Partial review filter
		Integer revState = jobUnitReviewOption.getReviewState();
		if (revState != null) {
			if (revState == ReviewStatus.COMPLETE.getCode()) {
				// Clears any review state copied from the filter bean before adding the COMPLETE
				// criterion.
				juR.setReviewState(null);
				juR.addCriteria("reviewState", new Integer(0), 11);				
			} else {
				juR.addCriteria("reviewState", revState, 4);
			}
		}
		
		// JOB UNIT REVIEWER TABLE
		Integer redirect = jobUnitReviewOption.getRedirected();
		JobUnitReviewer jurr = new JobUnitReviewer();
		
		if (redirect != null) {			
			RedirectionStatus status = RedirectionStatus.get(redirect);
			switch (status) {
				case REDIRECTED_BY_ME: 
						jurr.setRedirected(null);
						jurr.setRedirected(RedirectionStatus.YES.getCode());
						jurr.setCertSecondOwner(userLogged);
						juR.addCriteria("reviewers", jurr, 4);
					break;
				case REDIRECTED_TO_ME:
						jurr.setRedirected(null);
						jurr.setRedirected(RedirectionStatus.YES.getCode());
						jurr.addCriteria("certSecondOwner", null, 5);
						jurr.setCertFirstOwner(userLogged);
						juR.addCriteria("reviewers", jurr, 4);					
					break;
				case RETURNED_TO_ME:
						jurr.setRedirected(null);
						jurr.setRedirected(RedirectionStatus.RETURNED.getCode());
						jurr.setCertFirstOwner(userLogged);
						jurr.addCriteria("certSecondOwner", null, 5);
						juR.addCriteria("reviewers", jurr, 4);
					break;
				default: 
					jurr.setCertFirstOwner(userLogged);
					juR.addCriteria("reviewers", jurr, 4);
				break;
			}
		} else {
			jurr.setCertFirstOwner(userLogged);
		}
		juR.addCriteria("reviewers", jurr, 4);
		
		// Only ids are returned; findReview loads each review.
		juR.setObjReturn("id");
		return juR;
	}
	
	/**
	 * {@link #findReviewer(UserBean, GroupBean, HierarchyBean, boolean, AttestationBean, Paging)}
	 */
	@Deprecated
	public BeanList<UserReviewBean> findReviewer(
			UserBean userBean, OrgUnitBean ouBean, boolean hier, 
			AttestationBean attestationBean, Paging paging)
					throws BackendException {
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		return findReviewer(userBean, groupBean, new HierarchyBean(1l), hier, attestationBean, paging);
	}
	
	/**
	 * Search reviewer connected with a campaign that are reviewing organizational units
	 * @param attestationBean Current attestation
	 * @param paging Paging object for search
	 * @return List of users connected with an attestation
	 */
	public BeanList<UserReviewBean> findReviewerForNotification(
			AttestationBean attestationBean, Paging paging) throws BackendException {		

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		JobUnitReview jur = new JobUnitReview();
		jur.setAttestation(attestation);
		
		JobUnitReviewer jurr = new JobUnitReviewer();
		jurr.setJobUnitReview(jur);
		// One Person is returned for each matching reviewer row. The list starts with the Paging.
		jurr.setObjReturn("certFirstOwner");
		List<?> list = cntSQL.cmdHome.findByCriteria(jurr, paging);
		paging = (Paging) list.remove(0);
		
		BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();
		for (Person person : (List<Person>) list) {
			UserReviewBean pB = converter.HB2AB(person , new UserReviewBean());
			bl.add(pB);
		}
		logger.info("Found +"+paging.getCount()+ " reviewer(s) for campaing " 
				+ attestation.getName()); 
		bl.setPaging(paging);
		
		return bl;
	}
	
	/**
	 * Find all users associated with attestation
	 * @param attestationBean Current attestation
	 * @return List of users that are reviewers in this attestation
	 * @throws BackendException throw in case of search error
	 */
	public BeanList<UserReviewBean> findReviewerForNotificationAll(AttestationBean attestationBean)
			throws BackendException {

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		JobUnitReview jur = new JobUnitReview();
		jur.setAttestation(attestation);

		JobUnitReviewer jurr = new JobUnitReviewer();
		jurr.setJobUnitReview(jur);
		jurr.setObjReturn("certFirstOwner");
		BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();
		// Pages hold 200 rows, and the page is incremented before every read. The Paging returned
		// is the last page's.
		Paging paging = new Paging(200);
		do {
			paging.incrementPage();
			List<?> list = cntSQL.cmdHome.findByCriteria(jurr, paging);
			paging = (Paging) list.remove(0);

			for (Person person : (List<Person>) list) {
				UserReviewBean pB = converter.HB2AB(person, new UserReviewBean());
				bl.add(pB);
			}
		} while (paging.hasMorePage());

		logger.info("Found +" + paging.getCount() + " reviewer(s) for campaing " + attestation.getName());
		bl.setPaging(paging);

		return bl;
	}
	
	public BeanList<UserReviewBean> findReviewer(
			UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, 
			AttestationBean attestationBean, Paging paging)
					throws BackendException {
		/** Campaign property */
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		List<?> list = findReviewerPri(userBean, groupBean, hierarchyBean, hier, attestationBean, paging);
		paging = (Paging) list.remove(0);
		
		BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();
		for (Person person : (List<Person>) list) {	
			UserReviewBean pB = converter.HB2AB(person , new UserReviewBean());
			ArrayList<Integer> stats = getJURUserAttestationStat(attestation, person);
			pB.setUserReviewerTot(stats.get(0));
			pB.setUserReviewerWithAllEntWorked(stats.get(1));
			pB.setUserReviewerWithAllEntSignedOff(stats.get(2));
			bl.add(pB);
		}
		
		bl.setPaging(paging);
		
		return bl;
	}
	
	public BeanList<UserReviewBean> findReviewer(
			UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, 
			AttestationBean attestationBean, Paging paging, boolean viewProgressBarFlag)
					throws BackendException {
		/** Campaign property */
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		List<?> list = findReviewerPri(userBean, groupBean, hierarchyBean, hier, attestationBean, paging);
		paging = (Paging) list.remove(0);
		
		BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();
		for (Person person : (List<Person>) list) {	
			UserReviewBean pB = converter.HB2AB(person , new UserReviewBean());
			if(viewProgressBarFlag) {
			ArrayList<Integer> stats = getJURUserAttestationStat(attestation, person);
			pB.setUserReviewerTot(stats.get(0));
			pB.setUserReviewerWithAllEntWorked(stats.get(1));
			pB.setUserReviewerWithAllEntSignedOff(stats.get(2));
			}
			bl.add(pB);
		}
		
		bl.setPaging(paging);
		
		return bl;
	}
	
	
	public BeanList<UserReviewBean> findReviewerWithStat(
			UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, 
			AttestationBean attestationBean, Paging paging)
					throws BackendException {
		/** Campaign property */
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		List<?> list = findReviewerPri(userBean, groupBean, hierarchyBean, hier, attestationBean, paging);
		paging = (Paging) list.remove(0);
		
		BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();
		for (Person person : (List<Person>) list) {	
			UserReviewBean pB = converter.HB2AB(person , new UserReviewBean());
			ArrayList<Integer> stats = getJURUserAttestationStat(attestation, person);
			pB.setUserReviewerTot(stats.get(0));
			pB.setUserReviewerWithAllEntWorked(stats.get(1));
			pB.setUserReviewerWithAllEntSignedOff(stats.get(2));

			// Reviewed accesses of the reviewer
			JobUnitReview jur = new JobUnitReview();
			jur.setAttestation(attestation);
			jur.addOrCriteria("reviewState", 0, 11);
			jur.addOrCriteria("jobUnit", null, 6);
			JobUnitReviewer jurr = new JobUnitReviewer();
			jurr.setCertFirstOwner(person);
			jurr.setJobUnitReview(jur);
			Paging p = new Paging(2);
			List result = cntSQL.cmdHome.findByCriteria(jurr, paging);
			p = (Paging) result.remove(0);
			// The count comes from the Paging returned by the search, not from the rows. Reviews
			// without a job unit count as worked and signed off, as in getOUAttestationStat.
			int entityWorked = p.getCount();
			
			
			// All accesses of the reviewer
			jur = new JobUnitReview();
			jur.setAttestation(attestation);
			jurr = new JobUnitReviewer();
			jurr.setCertFirstOwner(person);
			jurr.setJobUnitReview(jur);
			p = new Paging(2);
			result = cntSQL.cmdHome.findByCriteria(jurr, paging);
			p = (Paging) result.remove(0);
			int entityTotal = p.getCount();
			
			
			jur = new JobUnitReview();
			jur.setAttestation(attestation);
			jur.addOrCriteria("signedOff", SignoffStatus.SIGNED_OFF.getCode(), 4);
			jur.addOrCriteria("jobUnit", null, 6);
			jurr = new JobUnitReviewer();
			jurr.setCertFirstOwner(person);
			jurr.setJobUnitReview(jur);
			p = new Paging(2);
			result = cntSQL.cmdHome.findByCriteria(jurr, paging);
			p = (Paging) result.remove(0);
			int entitySignedOff = p.getCount();
			
			pB.setEntReviewable(entityTotal);
			pB.setEntReviewed(entityWorked);
			pB.setEntSignedOff(entitySignedOff);
			
			bl.add(pB);
		}
		
		bl.setPaging(paging);
		
		return bl;
	}
	
	private List<?> findReviewerPri(
			UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, 
				AttestationBean attestationBean, Paging paging)
					throws BackendException {

		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);
		/* USER FILTER */
		if (userBean == null) {
			userBean = new UserBean();
		}
		Person person = (Person) converter.AB2HB(userBean);
		GenericFilterBuilder.buildUserBean(userBean, person);
		/* ORG UNIT FILTER*/ 
		Group group = (Group) converter.AB2HB(groupBean, new Group());		
		group = groupTotalCheck(group, hierarchy, "1", hier);
		logger.debug("START ");
		GroupPerson gp = new GroupPerson();
		gp.setHierarchy(hierarchy);
		gp.setGroup(group);		
		// Candidates are limited to members of the unit in the hierarchy, and only current owners
		// of reviews in the campaign are returned. The list starts with the Paging.
		person.addCriteria("groupPersons", gp, 4);
		JobUnitReview juR = new JobUnitReview();
		juR.setAttestation(attestation);
		
		JobUnitReviewer jurr = new JobUnitReviewer();
		jurr.setCertFirstOwner(person);
		jurr.setJobUnitReview(juR);
		jurr.setObjReturn("certFirstOwner");
		return cntSQL.cmdHome.findByCriteria(jurr, paging);
	}
	
	/**
	 * Undo of a review for a valid JobUnitReview
	 * @param jobUnitReviewBeanList Job unit reviews to bring back to pending
	 * @param userLogged User that are doing rolling operation
	 * @throws BackendException throw in case of saving error
	 */
	public void rollback(BeanList<JobUnitReviewBean> jobUnitReviewBeanList, 
			UserBean userLogged) throws BackendException {
		if (jobUnitReviewBeanList != null && jobUnitReviewBeanList.size() != 0) {
			
			Person pLogged = (Person) converter.AB2HB(userLogged);
			pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);	
			AttestationDAO dao = new AttestationDAO(logger);
			dao.setDAO(this);

			JobUnitReview juR1 = (JobUnitReview) converter.AB2HB(
					(AbstractBean) jobUnitReviewBeanList.get(0));
			juR1 = (JobUnitReview) cntSQL.cmdHome.checkID(juR1, true);
			
			FilterUtil filterUtil = new FilterUtil();			
			for (JobUnitReviewBean empRevBean : jobUnitReviewBeanList) {
				JobUnitReview tmp = (JobUnitReview) converter.AB2HB(empRevBean);
				
				JobUnitReviewer jurr = new JobUnitReviewer();
				jurr.setCertFirstOwner(pLogged);
				tmp.addCriteria("reviewers", jurr, 4);
				tmp = (JobUnitReview) cntSQL.cmdHome.checkID(tmp, true);
				
				// Check if editing is allowed
				if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {
					// The state goes back to 0 and the review details are cleared. The note and
					// the signed off flag are untouched.
					tmp.setReviewState(0);
					tmp.setReviewDate(null);
					tmp.setReviewedByInfo(null);
					tmp.setReviewedBy(null);
					tmp.setAction_note("");
				}				
			}
		}
	}
	
	/**
	 * Update the note field of more job unit review
	 * @param jobUnitReviewBeanList List of job unit reviews to update
	 * @param note A new updated message
	 * @param userLogged User associated with update operation
	 * @throws BackendException throw in case of parameter error, when note field is mandatory or
	 * in case of update error
	 */
	public void updateNote(BeanList<JobUnitReviewBean> jobUnitReviewBeanList, 
			String note, UserBean userLogged) throws BackendException {
		if (jobUnitReviewBeanList != null && jobUnitReviewBeanList.size() != 0) {
			/* Logged user */
			Person pLogged = (Person) converter.AB2HB(userLogged);
			pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);
			
			AttestationDAO dao = new AttestationDAO(logger);
			dao.setDAO(this);
			
			JobUnitReview juR1 = (JobUnitReview) converter.AB2HB(
					(AbstractBean) jobUnitReviewBeanList.get(0));
			juR1 = (JobUnitReview) cntSQL.cmdHome.checkID(juR1, true);
	
			Attestation attestation = juR1.getAttestation();
			AttestationBean attestationBean =
					(AttestationBean) converter.HB2AB(attestation);
			HashMap<String, AttestationPropBean> attPropBeanHM = 
					dao.findAttestationPropHM(attestationBean);
			
			// Get campaign properties
			String noteMandatory = attPropBeanHM.get("NOTE_MANDATORY").getValue();
			
			// The mandatory note check runs before any review is changed.
			checkMandatoryNote(jobUnitReviewBeanList, note, noteMandatory);
			
			FilterUtil filterUtil = new FilterUtil();						
			for (JobUnitReviewBean empRevBean : jobUnitReviewBeanList) {
				JobUnitReview tmp = (JobUnitReview) converter.AB2HB(empRevBean);
				
				JobUnitReviewer jurr = new JobUnitReviewer();
				jurr.setCertFirstOwner(pLogged);
				tmp.addCriteria("reviewers", jurr, 4);
				tmp = (JobUnitReview) cntSQL.cmdHome.checkID(tmp, true);
									
				if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {
					// Unlike approve, a null or empty note overwrites the stored one.
					tmp.setNote(note);
				}
			}
		}
	}
	
	/**
	 * Names and codes are copied next to the references, so the history keeps the values current
	 * when it is written. The history's first owner is the reviewedBy person. Callers set the
	 * review fields before calling.
	 */
	private void writeInHistory(JobUnitReview jobUnitReview) throws BackendException {
		JobUnitReviewHistory jurH = new JobUnitReviewHistory(); 		
		jurH.setAttestationName(jobUnitReview.getAttestation().getName());
		/** Entitlement/Profile info */
		Entitlement ent = jobUnitReview.getEntitlement();
		if (ent != null) {
			jurH.setEntitlement(ent);
			jurH.setEntitlementName(ent.getName());
			jurH.setEntitlementCode(ent.getCode());
			jurH.setEntitlementType(ent.getType());
			jurH.setEntitlementRequired(ent.getRequired());
			jurH.setEntitlementAttributeBased(ent.getAttributeBased());
			jurH.setEntitlementDescription(ent.getDescription());
			Application app = ent.getApplication();
			
			if (app != null) {
				jurH.setApplicationName(app.getName());
			}
			FunctionalityType fType = ent.getFunctionalityType();
			if (fType != null) {
				jurH.setProfileTypeName(fType.getName());
			}
		}
		/** Organizational unit info */
		jurH.setGroup(jobUnitReview.getGroup());
		/** Review info */
		jurH.setReviewDate(jobUnitReview.getReviewDate());			
		
		Person reviewedBy = jobUnitReview.getReviewedBy();
		if (reviewedBy != null) {
			jurH.setCertFirstOwner(reviewedBy);
			jurH.setCertFirstOwnerCode(reviewedBy.getCode());
			jurH.setCertFirstOwnerName(reviewedBy.getName());
			jurH.setCertFirstOwnerSurname(reviewedBy.getSurname());
		}
		
		jurH.setReviewState(jobUnitReview.getReviewState());
		jurH.setNote(jobUnitReview.getNote());			
		
		jurH.setAction_note(jobUnitReview.getAction_note());
		
		jurH = cntSQL.cmdHome.saveORupdate(jurH);
	}
	
	/**
	 * {@link #findReviewerToForwardNew(UserBean, GroupBean, HierarchyBean, boolean, 
	 * BeanList, AttestationBean, UserBean, String, Paging)}
	 */
	@Deprecated
	public BeanList<UserBean> findReviewerToForward(UserBean userBean, OrgUnitBean ouBean, 
			boolean hier, BeanList<OrgUnitReviewBean> orgUnitReviewBeans, 
			AttestationBean attestationBean, UserBean userLoggedBean, String permissionName, 
			Paging paging) throws BackendException {
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		return findReviewerToForwardNew(userBean, groupBean, new HierarchyBean(1l), hier, 
				orgUnitReviewBeans, attestationBean, userLoggedBean, permissionName, paging);
	}
	
	/**
	 * Supervisors of the campaign, the ones already owning reviews of the units are marked as excluded
	 * @param orgUnitReviewBeans List of organizational units that must be redirected to another
	 * reviewer
	 * @param attestationBean Attestation associated with organizational unit
	 * @return Supervisors of the campaign with their forwarding state
	 * @throws BackendException throw in case of parameter error
	 */
	public BeanList<UserBean> findSupervisorToForward(
			BeanList<OrgUnitReviewBean> orgUnitReviewBeans, AttestationBean attestationBean) 
					throws BackendException {
		
		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);	

		BeanList<UserBean> supervisorsList = new BeanList<UserBean>();
		Set<Supervisor> supervisors = attestation.getSupervisors();

		for (Supervisor supervisor : supervisors) {
			UserBean userBean = converter.HB2AB(supervisor.getPerson(), new UserBean());
			supervisorsList.add(userBean);
		}
		// orgUnitReviewBeans must not be null here, because getReviewersToExclude reads it
		// directly. State 1 marks an excluded supervisor.
		Set<Long> toExclude = getReviewersToExclude(orgUnitReviewBeans, attestation);
		
		if (!toExclude.isEmpty()) {
			for (UserBean userBean2 : supervisorsList) {
				Long idUB2 = userBean2.getId();
				if (toExclude.contains(idUB2)) {
					userBean2.setState(1l);
				}
			}
		}
		// All supervisors fit on a single page.
		Paging paging = new Paging();
		paging.setPageSize(supervisors.size());
		paging.setCount(supervisors.size());
		
		supervisorsList.setPaging(paging);
		
		return supervisorsList;
	}
		
	/**
	 * Search among all supervisors of the attestation provided in input, the ones who can be assigned
	 * @param jobUnitReviewList List of reviews to be escalated to a supervisor
	 * @return All the supervisors with the user forwarding state
	 * @throws BackendException throw in case of data error
	 */
	public BeanList<UserBean> findSupervisorToForward(
			BeanList<JobUnitReviewBean> jobUnitReviewList) throws BackendException {
		
		// The campaign is taken from the first review, so the list must not be empty.
		if (jobUnitReviewList == null || jobUnitReviewList.isEmpty()) {
			throw new IllegalArgumentException("The parameter jobUnitReviewList cannot be null or empty");
		}
		
		JobUnitReviewBean jobUnitRevBean = jobUnitReviewList.get(0);
		JobUnitReview jobUnitReview = (JobUnitReview) converter.AB2HB(jobUnitRevBean);
		jobUnitReview =(JobUnitReview) cntSQL.cmdHome.checkID(jobUnitReview, true);		
		Attestation attestation = jobUnitReview.getAttestation();
		
		BeanList<UserBean> supervisorList = new BeanList<UserBean>();
		Set<Supervisor> supervisors = attestation.getSupervisors();
		
		for (Supervisor supervisor : supervisors) {
			UserBean userBean = converter.HB2AB(supervisor.getPerson(), new UserBean());
			supervisorList.add(userBean);
		}
		// Modify the list of supervisor by state: if a supervisor is excluded,
		// set his state to 1
		BeanList<UserReviewBean> blExcludedUserBean = checkUserForwardingStatus(jobUnitReviewList);
		
		if (!blExcludedUserBean.isEmpty()) {
			for (UserReviewBean userReviewBean2 : blExcludedUserBean) {
				Long excludedId = userReviewBean2.getId();
				for (UserBean userBean2 : supervisorList) {
					Long availableId = userBean2.getId();
					if (availableId.equals(excludedId)) {
						userBean2.setState(1l);
					}
				}
			}
		}
		
		Paging paging = new Paging();
		paging.setPageSize(supervisors.size());
		paging.setCount(supervisors.size());
		supervisorList.setPaging(paging);
		
		return supervisorList;
	}
	
	/**
	 * Verify if there are user that cannot be able to forward
	 * @param jobUnitReviewList List of job reviews
	 * @return List of not available reviewers for selected job reviews
	 * @throws BackendException throw in case of search error
	 */
	private BeanList<UserReviewBean> checkUserForwardingStatus(
			BeanList<JobUnitReviewBean> jobUnitReviewList) throws BackendException {
		// For each review, collects the current owners while it is not signed off, plus the
		// previous owners of rows with redirected 1. Signed off reviews add nobody.
		HashSet<Person> result = new HashSet<Person>();
		
		for (JobUnitReviewBean JobUnitRevBean : jobUnitReviewList) {
			
			JobUnitReview jur = (JobUnitReview) converter.AB2HB(JobUnitRevBean);		
			jur = (JobUnitReview) cntSQL.cmdHome.checkID(jur, true);			

			JobUnitReviewer juer = new JobUnitReviewer();
			JobUnitReview jurFilter = new JobUnitReview();
			jurFilter.setId(jur.getId());
			jurFilter.setSignedOff(SignoffStatus.NOT_SIGNED_OFF.getCode());
			juer.setJobUnitReview(jurFilter);
			juer.setObjReturn("certFirstOwner");
			List<Person> list1 = cntSQL.cmdHome.findByCriteria(juer);
			
			/** Previous owners of the redirected reviews */		
			juer = new JobUnitReviewer();
			juer.setRedirected(new Integer(1));
			juer.setJobUnitReview(jurFilter);
			juer.setObjReturn("certSecondOwner");
			List<Person> list2 = cntSQL.cmdHome.findByCriteria(juer);	
					
			result.addAll(list1);
			result.addAll(list2);

		}
		return converter.list2BeanList(new ArrayList<Person>(result));
	}
	
	/**
	 * {@link #findReviewerToForward(UserBean, GroupBean, HierarchyBean, boolean, 
	 * BeanList, String)}
	 */
	@Deprecated
	public BeanList<UserBean> findReviewerToForward(UserBean userBean, OrgUnitBean ouBean, 
			boolean hier, BeanList<JobUnitReviewBean> jobUnitReviewList, String permissionName) 
					throws BackendException {
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		return findReviewerToForward(userBean, groupBean, new HierarchyBean(1l), 
				hier, jobUnitReviewList, permissionName);
	}
	
	/**
	 * List all users which can be selected as forwarding users from one specific permission.
	 * Users already owning the given reviews are marked as excluded.
	 * 
	 * @param userBean	User filter
	 * @param groupBean Organizational unit filter
	 * @param hierarchyBean Hierarchy filter
	 * @param hier		Hierarchy expanded or not
	 * @param jobUnitReviewList List of  job unit reviews to which check if it can be viable for each user the forwarding state
	 * @param permissionName needed to filter out all users 
	 * @return Candidate users with their forwarding state
	 * @throws BackendException
	 */
	public BeanList<UserBean> findReviewerToForward(UserBean userBean, GroupBean groupBean, 
			HierarchyBean hierarchyBean, boolean hier, 
			BeanList<JobUnitReviewBean> jobUnitReviewList, String permissionName) 
					throws BackendException {
		// A null list returns an empty result without searching for candidates.
		if (jobUnitReviewList == null) {
			return new BeanList<UserBean>();
		}
		
		/** Building of entitlements filter */
		BeanList<EntitlementBean> blEntitlementBean = new BeanList<EntitlementBean>(); 
		EntitlementBean entitlementBean = new EntitlementBean();
		entitlementBean.setName(permissionName);
		// Candidates hold the entitlement named permissionName with functionality type
		// "AccessCertifier". At most 500 are returned, on one page.
		entitlementBean.setFunctionalityType_name("AccessCertifier");
		
		blEntitlementBean.add(entitlementBean);
		
		EntitlementDAO dao = new EntitlementDAO(logger);
		dao.setDAO(this);
		Paging paging = new Paging(500);
		BeanList<UserBean> blAvailableUserBean = null;
		try {
			blAvailableUserBean = 
					dao.findUserByProfile(
							userBean, groupBean, hierarchyBean, blEntitlementBean, hier, paging, "1");
		} catch (Exception ex) {
			// Failures go to ExceptionChecker before BackendException 0 is thrown.
			ExceptionChecker.check(ex, dao, logger);
			throw new BackendException(0);
		}
			
		BeanList<UserReviewBean> blExcludedUserBean = checkUserForwardingStatus(jobUnitReviewList);
		
		if (!blExcludedUserBean.isEmpty()) {
			for (UserReviewBean userReviewBean2 : blExcludedUserBean) {
				Long excludedId = userReviewBean2.getId();
				for (UserBean userBean2 : blAvailableUserBean) {
					Long availableId = userBean2.getId();
					if (availableId.equals(excludedId)) {
						userBean2.setState(1l);
					}
				}
			}
		}
		return blAvailableUserBean;
	}
	
    /**
	 * Add inside beanOrderBy map the custom orderable column
	 * @param orderByClause Current columns that must be oredered
	 * @param entitlementBean Column related with  Entitalement entity
	 */
	private void addEntitlementBeanOrderBy(
			Map<String, Integer> orderByClause, EntitlementBean entitlementBean) {
		// Renames keys in the map passed in and keeps their direction: {"entitlement_name": 1}
		// becomes {"name": 1}. Keys not starting with "entitlement" stay for application ordering.
		// The map is set on the bean only when it is not empty.
		if (orderByClause != null && !orderByClause.isEmpty()) {
			for (String columnToOrder : orderByClause.keySet()) {
				if (columnToOrder.startsWith("entitlement")){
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
			entitlementBean.setOrderByClause(orderByClause);
		}
	}
	
	/**
	 * Initialize the EntitlemenBean by filter in job unit review bean
	 * @param jobUnitReviewBean Job unit review filter, can be null
	 * @return THe entitlement filter, cannot be null
	 */
	private EntitlementBean initEntBean(JobUnitReviewBean jobUnitReviewBean) {
		EntitlementBean result = new EntitlementBean();
		// A null filter gives an empty entitlement bean.
		if (jobUnitReviewBean != null) {
			result.setApplication_description(jobUnitReviewBean.getApplication_description());
			result.setApplication_name(jobUnitReviewBean.getApplication_name());
			result.setApplication_id(jobUnitReviewBean.getApplication_id());
			result.setCode(jobUnitReviewBean.getEntitlement_code());
			result.setDescription(jobUnitReviewBean.getEntitlement_description());
			result.setDescriptionI18n(jobUnitReviewBean.getEntitlement_descriptionI18n());
			result.setGenericFilter(jobUnitReviewBean.getEntitlement_genericFilter());
			result.setId(jobUnitReviewBean.getEntitlement_id());
			result.setName(jobUnitReviewBean.getEntitlement_name());
			result.setNameI18n(jobUnitReviewBean.getEntitlement_nameI18n());
			result.setType(jobUnitReviewBean.getEntitlement_type());
			addEntitlementBeanOrderBy(jobUnitReviewBean.getOrderByClause(), result);
		}
		return result;
	}
	
	/**
	 * Get the ids of the users that own reviews of the given organizational units in the attestation,
	 * as current owners or as previous owners of not returned redirections
	 * @param orgUnitReviewBeans List of all organizational units that are going to be redirected
	 * or escalated
	 * @param attestation Attestation connected
	 * @return Ids of the users that should be excluded
	 * @throws BackendException throw in case of search error
	 */
	private Set<Long> getReviewersToExclude(
			BeanList<OrgUnitReviewBean> orgUnitReviewBeans, Attestation attestation) 
					throws BackendException {
		// Collects the current owners of any review of the units.
		String sqlCountFirstOwner = "select distinct err.certFirstOwner.id "+
				"from com.norterix.certification.backend.hbean.JobUnitReview er, "+
				"com.norterix.certification.backend.hbean.JobUnitReviewer err "+
				"where er.attestation.id =  :idAtt and er.id=err.jobUnitReview "+
				"and  er.group.id in :groupId";
		// Previous owners are added too, except on returned rows.
		String sqlCountSecondOwner = "select distinct err.certSecondOwner.id "+
				"from com.norterix.certification.backend.hbean.JobUnitReview er, "+
				"com.norterix.certification.backend.hbean.JobUnitReviewer err "+
				"where er.attestation.id =  :idAtt and er.id=err.jobUnitReview "+
				"and  er.group.id in :groupId and err.redirected<>"+RedirectionStatus.RETURNED.getCode();
		Set<Long> fooSet = new LinkedHashSet<Long>();
		// An empty list returns an empty set without querying.
		if (orgUnitReviewBeans.isEmpty()) {
			return fooSet;
		}
		
		Object[] listOuToRedirect = new Object[orgUnitReviewBeans.size()];
		int index = 0;
		for (OrgUnitReviewBean orgUnitReviewBean : orgUnitReviewBeans) {
			listOuToRedirect[index++] = orgUnitReviewBean.getId();
		}
		
		Query queryFirstOwner = cntSQL.cmdHome.getSession()
				.createQuery(sqlCountFirstOwner)
				.setLong("idAtt", attestation.getId())
				.setParameterList("groupId", listOuToRedirect);
		List<Long> listFirstOwner = (List<Long>) queryFirstOwner.list();
		
		fooSet.addAll(listFirstOwner);		
		Query querySecondOwner = cntSQL.cmdHome.getSession()
				.createQuery(sqlCountSecondOwner)
				.setLong("idAtt", attestation.getId())
				.setParameterList("groupId", listOuToRedirect);
		List<Long> listSecondOwner = (List<Long>) querySecondOwner.list();
		
		fooSet.addAll(listSecondOwner);
		
		return fooSet;
	}
	
	/**
	 * Newer version of findReviewerToForward for redirect and escalation
	 * @param userBean
	 * @param groupBean
	 * @param hierarchyBean
	 * @param hier
	 * @param orgUnitReviewBeans   
	 * @param attestationBean
	 * @param userLoggedBean
	 * @param permissionName
	 * @param paging
	 * @return Candidate reviewers with their forwarding state
	 * @throws BackendException
	 */
	public BeanList<UserBean> findReviewerToForwardNew(UserBean userBean, GroupBean groupBean, 
			HierarchyBean hierarchyBean, boolean hier, 
			BeanList<OrgUnitReviewBean> orgUnitReviewBeans, AttestationBean attestationBean, 
			UserBean userLoggedBean, String permissionName, Paging paging)
					throws BackendException {
		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);			

		// All organizational unit that cannot be redirected
		if (orgUnitReviewBeans == null) {
			orgUnitReviewBeans = new BeanList<OrgUnitReviewBean>();
		}
		Set<Long> toExclude = getReviewersToExclude(orgUnitReviewBeans, attestation);
		
		BeanList<UserBean> result = null;		
		// Standard search on reviewers candidate	
		result = searchForAllReviewerCandidate(
				userBean, groupBean, hierarchyBean, hier, permissionName, paging);
		
		/** Mark the candidates already owning reviews of these organizational units */ 
		
		if (!toExclude.isEmpty()) {
			for (UserBean userBean2 : result) {
				Long idUB2 = userBean2.getId();
				if (toExclude.contains(idUB2)) {
					userBean2.setState(1l);
				}
			}
		}
		
		return result;
	}
}
