/*
 * Serves the person-entitlement certification screens for one campaign (an Attestation). It lists
 * reviews, reviewed people, reviewers and forwarding candidates as seen by the logged-in reviewer,
 * and applies approve, revoke, rollback, note, sign-off, redirect and escalate actions to
 * EmploymentReview rows. Ownership is kept in EmploymentReviewer rows: the first owner holds the
 * review now, the second owner is the one it came from, and a redirected code tracks the move.
 * Searches read the campaign properties ALLOW_REDIRECT and ESCALATION_SUPERVISOR to decide whether
 * to load this ownership data. Per-instance caches of incompatibility and rights data are cleared
 * at the start of each review search and filled as rows are converted. Decisions that end in
 * sign-off write an account record and a history snapshot, then pass the reviews to
 * personEntFullfilAction.
 */
package com.norterix.certification.backend.dao.personent;

import com.norterix.certification.backend.dao.AttestationDAO;
import com.norterix.certification.backend.dao.CertificationAbstractDAO;
import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.exception.AttestationException;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.EmploymentReview;
import com.norterix.certification.backend.hbean.EmploymentReviewAccountHistory;
import com.norterix.certification.backend.hbean.EmploymentReviewHistory;
import com.norterix.certification.backend.hbean.EmploymentReviewRight;
import com.norterix.certification.backend.hbean.EmploymentReviewer;
import com.norterix.certification.backend.hbean.Supervisor;
import com.norterix.certification.backend.utility.FilterUtil;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.bean.EmploymentReviewBean;
import com.norterix.certification.common.bean.EmploymentReviewRightBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.RedirectionStatus;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.enumeration.SignoffPolicy;
import com.norterix.certification.common.enumeration.SignoffStatus;
import com.norterix.certification.common.util.EmploymentReviewOption;
import com.norterix.certification.common.util.RedirectionInfo;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.custom.SpecificDBQueriesResolution;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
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
import com.jaldefen.profilemanager.backend.hbean.PersonEntitlement;
import com.jaldefen.profilemanager.backend.hbean.PersonEntitlementKey;
import com.jaldefen.profilemanager.backend.hbean.PersonRiskScore;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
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
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.common.enumerations.UmeType;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.EntitlementIncomp;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskPerson;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;
import com.ibm.igi.utils.CIAProperties;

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
 * Uses converter, cntSQL, logger and helpers such as getFilter, translateEntity, groupTotalCheck,
 * taskTotalCheck, saveNote, writeToAccount and personEntFullfilAction, none of which is declared
 * here, so they come from the parent classes. The three caches are instance HashMaps, so an
 * instance carries state from one call to the next until a search clears them.
 */
public class PersonEntReviewDAO extends CertificationQueries {

	public static final String COPYRIGHT =
		"Licensed Materials - Property of Acme\n"
			+ "5725-T18\n"
			+ "(C)Copyright Acme Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	/**
	 * Note character upper limit.
	 */
	public static final int NOTE_CHAR_LIMIT = 2048;

	/**
	 * Hands the logger to the parent constructor. The caches start empty and are filled only by
	 * the search methods.
	 */
	public PersonEntReviewDAO(ILogger logger) throws BackendException {
		super(logger);
	}

	/**
	 * Esegue la ricerca dei permesso che sono in review ed in tutti i report.
	 */
	public BeanList<EmploymentReviewBean> findTotalReview(EmploymentReviewBean employmentReviewBean, boolean hier, Boolean incompUser, EmploymentReviewOption employmentReviewOption, AttestationBean attestationBean, UserBean userLogged, Paging paging) throws BackendException {
		// Delegates with no task filter: taskBean is null and taskHier is false, so
		// buildEmploymentReviewForTotal adds no task criteria.
		return findTotalReview(employmentReviewBean, hier, incompUser, employmentReviewOption, null, false, attestationBean, userLogged, paging);
	}

	/**
	 * Esegue la ricerca dei permesso che sono in review ed in tutti i report.
	 */
	public BeanList<EmploymentReviewBean> findTotalReview(EmploymentReviewBean employmentReviewBean, boolean hier, Boolean incompUser, EmploymentReviewOption employmentReviewOption, TaskBean taskBean, boolean taskHier, AttestationBean attestationBean, UserBean userLogged, Paging paging) throws BackendException {
		// Fails fast on a null user, option set or campaign. employmentReviewBean is dereferenced
		// below without a check of its own, so callers must pass one.
		DBMSException.checkForNotNull(userLogged, "userLoggedOption");
		DBMSException.checkForNotNull(employmentReviewOption, "employmentReviewOption");
		DBMSException.checkForNotNull(attestationBean, "attestationBean");

		// The campaign bean is turned into an Attestation and run through checkID before its
		// properties are read and before it is used in criteria.
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		// findAttestationProp gives a map from property name to value for this campaign; only the
		// two redirection properties are read from it here.
		HashMap<String, String> hmProp = findAttestationProp(attestation);
		String isRedirectEnabled = hmProp.get("ALLOW_REDIRECT");
		String isEscalationEnabled = hmProp.get("ESCALATION_SUPERVISOR");
		// A property turns its feature on only when it equals "1", ignoring case. A missing key,
		// "0" or any other text leaves it off, and then no EmploymentReviewer lookup is made for
		// each row.
		boolean allowRedirect = ((isRedirectEnabled != null) && isRedirectEnabled.equalsIgnoreCase("1"));
		boolean allowEscalation = ((isEscalationEnabled != null) && isEscalationEnabled.equalsIgnoreCase("1"));
		List<?> listTmp = null;

		// The logged-in user is the reviewer that the ownership criteria are matched against, and
		// whose identity is written into every returned bean as current reviewer.
		Person reviewer = (Person) converter.AB2HB(userLogged);
		reviewer = (Person) cntSQL.cmdHome.checkID(reviewer, true);

		// A bean that is flagged as filtered and already carries a list skips the criteria search.
		// That list is used as the id list, and the caller's paging is kept as it is, possibly
		// null.
		if (employmentReviewBean.isFilterFlag() && employmentReviewBean.getFilteredList() != null) {
			listTmp = employmentReviewBean.getFilteredList();
		} else {
			EmploymentReview eR = buildEmploymentReviewForTotal(employmentReviewBean, hier, incompUser, employmentReviewOption, taskBean, taskHier, attestationBean, reviewer);

			// The criteria from buildEmploymentReviewForTotal return ids, because objReturn is
			// "id". findByCriteria puts the Paging at index 0 ahead of them, so it has to be
			// removed before the list is treated as ids.
			listTmp = cntSQL.cmdHome.findByCriteria(eR, paging);

			paging = (Paging) listTmp.remove(0);
		}

		// The realm's environment is read once and reused for every PersonIncomp lookup in the
		// loop.
		Environment environment = RealmSetting.getRpdEnv(cntSQL.dbUser);

		BeanList<EmploymentReviewBean> result = new BeanList<EmploymentReviewBean>();
		if (listTmp != null && (!listTmp.isEmpty())) {
			// The caches are emptied so that incompatibility and rights flags from an earlier
			// search on this instance are not reused. entIncompCache is not consulted on this
			// path.
			this.personIncompCache.clear();
			this.righsCache.clear();

			// The id list is turned into text for inlining into HQL. A list [5, 9, 12] prints as
			// "[5, 9, 12]", and the substring drops the brackets, leaving "5, 9, 12". The isEmpty
			// guard above keeps this from producing an empty IN list.
			String idStr = listTmp.toString();

			idStr = idStr.substring(1, idStr.length() - 1);

			// Rights flags for all the ids are filled by one grouped query before the loop. The
			// loop then reads them through checkRightsInCacheOnly without running further queries.
			populateRightsInCache(idStr);

			// Loads the full rows for all the ids in one query. There is no order by clause, so
			// the rows need not come back in the order of the id list.
			String hqlSel = "from com.norterix.certification.backend.hbean.EmploymentReview emp where emp.id in (" + idStr + " )";
			Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);

			// Paging can still be null here on the pre-filtered path when the caller passed none.
			// A fresh Paging keeps setPaging below from receiving null.
			if (paging == null)
				paging = new Paging();

			List<EmploymentReview> empReviewList = q.list();

			for (EmploymentReview employmentReviewTmp : empReviewList) {

				Person p = employmentReviewTmp.getPerson();
				EmploymentReviewBean empRevBean = (EmploymentReviewBean) converter.HB2AB(employmentReviewTmp);

				// Fills the person's incompatibility flags. PersonIncomp is queried only the first
				// time a person id is met in this search.
				checkPersonIncCache(p, empRevBean, environment);

				Entitlement ent = employmentReviewTmp.getEntitlement();

				// Reads only the cache that populateRightsInCache filled; a review absent from it
				// gets false.
				checkRightsInCacheOnly(empRevBean);

				// translateEntity supplies the localized name, localized description and type that
				// are copied onto the bean.
				EntitlementBean entBeanTmp = (EntitlementBean) translateEntity(ent);

				empRevBean.setEntitlement_descriptionI18n(entBeanTmp.getDescriptionI18n());
				empRevBean.setEntitlement_nameI18n(entBeanTmp.getNameI18n());
				empRevBean.setEntitlement_type(entBeanTmp.getType());

				// The current reviewer is always the logged-in user, whatever owner row is found
				// below.
				empRevBean.setCurrentReviewer_id(reviewer.getId());
				empRevBean.setCurrentReviewer_code(reviewer.getCode());
				empRevBean.setCurrentReviewer_name(reviewer.getName());
				empRevBean.setCurrentReviewer_surname(reviewer.getSurname());

				// A review with an employment takes its group and hierarchy from the employment's
				// job unit and may carry accounts. A review without one takes them from the
				// review's own group.
				if (employmentReviewTmp.getEmployment() != null) {
					Employment e = employmentReviewTmp.getEmployment();
					JobUnit ju = e.getJobUnit();
					empRevBean.setGroupemploy_name(ju.getGroup().getName());
					empRevBean.setGroupemploy_code(ju.getGroup().getCode());
					empRevBean.setGroupemploy_description(ju.getGroup().getDescription());
					empRevBean.setHierarchy_id(ju.getHierarchy().getId());
					empRevBean.setHierarchy_name(ju.getHierarchy().getName());

					// accountMap maps each password configuration name to an account code, so two
					// accounts under the same configuration name keep only the later one.
					// accountId is the id of the single account, or "-1" when there are two or
					// more. With no accounts, neither field is set.
					List<Pwdmanagement> accountId = new ArrayList<Pwdmanagement>();
					Set<EmploymentPwdmanagement> empPwdSet = e.getEmploymentPwdmanagements();
					if (empPwdSet != null && !empPwdSet.isEmpty()) {
						Map<String, String> accountMap = new HashMap<String, String>();
						for (EmploymentPwdmanagement currentEP : empPwdSet) {
							Pwdmanagement pwdManagement = currentEP.getPwdmanagement();
							accountMap.put(pwdManagement.getPwdcfg().getName(), pwdManagement.getCode());
							accountId.add(pwdManagement);
						}
						empRevBean.setAccountMap(accountMap);
						if (accountId.size() > 1)
							empRevBean.setAccountId(String.valueOf(-1));
						else
							empRevBean.setAccountId(String.valueOf(accountId.get(0).getId()));
					}
				} else {
					empRevBean.setGroupemploy_name(employmentReviewTmp.getGroup().getName());
					empRevBean.setGroupemploy_code(employmentReviewTmp.getGroup().getCode());
					empRevBean.setGroupemploy_description(employmentReviewTmp.getGroup().getDescription());
					empRevBean.setHierarchy_id(employmentReviewTmp.getGroup().getHierarchy().getId());
					empRevBean.setHierarchy_name(employmentReviewTmp.getGroup().getHierarchy().getName());

				}

				// Defaults to 0, so rows read while redirect and escalation are both off still
				// carry a redirected value.
				empRevBean.setRedirected(0);
				if (allowEscalation || allowRedirect) {
					EmploymentReviewer er = new EmploymentReviewer();
					// The redirection filter decides which owner slot the reviewer is matched in.
					// REDIRECTED_BY_ME looks for the reviewer as second owner; every other value,
					// and null, looks for the reviewer as first owner.
					Integer redirect = employmentReviewOption.getRedirected();
					if (redirect != null) {
						RedirectionStatus status = RedirectionStatus.get(redirect.intValue());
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
					er.setEmploymentReview(employmentReviewTmp);

					// The matched reviewer row supplies the previous reviewer, which is its second
					// owner, and the redirected code shown in the bean.
					er = (EmploymentReviewer) cntSQL.cmdHome.checkID(er, false);

					Person secondOwner = er.getCertSecondOwner();
					if (secondOwner != null) {
						empRevBean.setPreviousReviewer_id(secondOwner.getId());
						empRevBean.setPreviousReviewer_code(secondOwner.getCode());
						empRevBean.setPreviousReviewer_name(secondOwner.getName());
						empRevBean.setPreviousReviewer_surname(secondOwner.getSurname());
					}

					Integer redirected = er.getRedirected();
					empRevBean.setRedirected(redirected);
				}

				result.add(empRevBean);
			}

			// When CIAProperties reports it enabled, each bean gets a risk score and external ids
			// from PersonEntitlement through getUserEntitlementRiskScore.
			if (CIAProperties.isCiaEnabled()) {
				result = this.getUserEntitlementRiskScore(result);
			}

			// Paging is attached only when rows were found; an empty result is returned with no
			// paging set on it.
			result.setPaging(paging);
		}

		return result;

	}

	/**
	 * Enriches each bean in place and returns the same list. The PersonEntitlement key is built
	 * from the string forms of the person, entitlement, account and application ids. It uses "-1"
	 * when the bean has no application id, and the account id itself can be "-1" for an employment
	 * with several accounts.
	 */
	private BeanList<EmploymentReviewBean> getUserEntitlementRiskScore(BeanList<EmploymentReviewBean> bList) throws BackendException {
		for (EmploymentReviewBean eB : bList) {
			PersonEntitlement personEntitlement = new PersonEntitlement();
			PersonEntitlementKey personEntitlementKey = new PersonEntitlementKey();
			personEntitlementKey.setPerson(String.valueOf(eB.getPersonToReview_id()));
			personEntitlementKey.setEntitlement(String.valueOf(eB.getEntitlement_id()));
			personEntitlementKey.setAccount(eB.getAccountId());
			if (eB.getApplication_id() != null)
				personEntitlementKey.setApplication(String.valueOf(eB.getApplication_id()));
			else
				personEntitlementKey.setApplication(String.valueOf(-1));

			personEntitlement.setCompositeKey(personEntitlementKey);
			// The row that checkID returns for the composite key supplies the external ids and the
			// risk score copied to the bean.
			personEntitlement = (PersonEntitlement) cntSQL.cmdHome.checkID(personEntitlement, false);

			eB.setExternalAccountId(personEntitlement.getExternalAccount());
			eB.setExternalEntitlementId(personEntitlement.getExternalEntitlement());
			eB.setExternalPersonId(personEntitlement.getExternalPerson());
			eB.setRiskScore(personEntitlement.getRiskScore());
		}

		return bList;
	}

	/**
	 * Looks up PersonRiskScore by the person id as text, one lookup per bean. The score and the
	 * external user id are copied only when the score is above zero; beans with zero or less keep
	 * their defaults. The list is changed in place and returned.
	 */
	private BeanList<UserReviewBean> findUsersWithRiskScore(BeanList<UserReviewBean> bL) throws BackendException {
		for (UserReviewBean pB : bL) {

			PersonRiskScore personRiskScore = new PersonRiskScore();
			personRiskScore.setPerson(String.valueOf(pB.getId()));
			personRiskScore = (PersonRiskScore) cntSQL.cmdHome.checkID(personRiskScore, false);
			if (personRiskScore.getRiskScore() > 0) {
				pB.setRiskScore(personRiskScore.getRiskScore());
				pB.setExternalUserID(String.valueOf(personRiskScore.getExternalPersonId()));
			}
		}
		return bL;
	}

	/**
	 * Delegates with no task filter.
	 */
	public BeanList<UserReviewBean> findUser(UserReviewBean userReviewBean, Boolean incomp, boolean hier, EmploymentReviewOption reviewOption, UserBean userLogged, AttestationBean attestationBean, Paging paging, boolean bstats) throws BackendException {
		return findUser(userReviewBean, incomp, hier, reviewOption, null, false, userLogged, attestationBean, paging, bstats);
	}

	/**
	 * Lists the people under review in a campaign for the logged-in certifier, one page at a time,
	 * using HQL built by buildEmploymentReview. Each person is then loaded and given
	 * incompatibility flags and review statistics. Redirection counts are added when redirect or
	 * escalation is enabled, and risk scores when CIAProperties is enabled.
	 */
	public BeanList<UserReviewBean> findUser(UserReviewBean userReviewBean, Boolean incomp, boolean hier, EmploymentReviewOption reviewOption, TaskBean taskBean, boolean taskHier, UserBean userLogged, AttestationBean attestationBean, Paging paging, boolean viewStatsBarFlag) throws BackendException {
		DBMSException.checkForNotNull(attestationBean, "attestationBean");

		DBMSException.checkForNotNull(userLogged, "userLoggedBean");

		boolean ciaEnabled = CIAProperties.isCiaEnabled();

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
		HashMap<String, String> hmProp = findAttestationProp(attestation);
		String isRedirectEnabled = hmProp.get("ALLOW_REDIRECT");
		String isEscalationEnabled = hmProp.get("ESCALATION_SUPERVISOR");
		boolean allowRedirect = ((isRedirectEnabled != null) && isRedirectEnabled.equalsIgnoreCase("1"));
		boolean allowEscalation = ((isEscalationEnabled != null) && isEscalationEnabled.equalsIgnoreCase("1"));

		Person certifier = (Person) converter.AB2HB(userLogged);
		certifier = (Person) cntSQL.cmdHome.checkID(certifier, true);

		String sqlH = "";
		String sqlHCount = "";
		// A null option set means the HQL gets no review-state filter and no redirection filter.
		Integer reviewState = reviewOption != null ? reviewOption.getReviewState() : null;
		Integer redirectionStatus = reviewOption != null ? reviewOption.getRedirected() : null;

		// Index 0 holds the page query and index 1 the matching count query. Both expect the named
		// parameters idAtt and idCert.
		ArrayList<String> al = buildEmploymentReview(userReviewBean, redirectionStatus, reviewState, incomp, hier, taskBean, taskHier);
		sqlH = al.get(0);
		sqlHCount = al.get(1);

		Query query = cntSQL.cmdHome.getSession().createQuery(sqlH).setLong("idAtt", attestation.getId()).setLong("idCert", certifier.getId());

		if (paging == null)
			paging = new Paging();

		// Offsets come from a 1-based page number: page 3 with page size 20 gives first result 40
		// and at most 20 rows.
		int start = (paging.getCurrentPage() - 1) * (paging.getPageSize());
		int end = paging.getPageSize();

		query.setFirstResult(start);
		query.setMaxResults(end);

		List<?> listPerson = query.list();

		// A full page may have more rows after it, so the count query runs. A short page is the
		// last one, and the count follows from it: page 3 of size 20 returning 7 rows gives
		// (3-1)*20+7 = 47 without a second query.
		if (listPerson.size() >= paging.getPageSize()) {
			query = cntSQL.cmdHome.getSession().createQuery(sqlHCount).setLong("idAtt", attestation.getId()).setLong("idCert", certifier.getId());

			Long listCount = (Long) query.uniqueResult();
			paging.setCount(listCount.intValue());

		} else
			paging.setCount((paging.getCurrentPage() - 1) * paging.getPageSize() + listPerson.size());

		Environment environment = RealmSetting.getRpdEnv(cntSQL.dbUser);

		BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();
		// Each row is an Object[] of person id and code, from the distinct select. Only the id is
		// used, to load the person.
		for (int i = 0; i < listPerson.size(); i++) {

			Person person = new Person();

			Object[] pTmp = (Object[]) listPerson.get(i);

			person.setId((Long) pTmp[0]);

			person = (Person) cntSQL.cmdHome.checkID(person, false);

			PersonIncomp pi = new PersonIncomp();
			pi.setPerson(person);
			pi.setEnvironment(environment);
			pi = (PersonIncomp) cntSQL.cmdHome.checkID(pi, false);

			UserReviewBean pB = converter.HB2AB(person, new UserReviewBean());

			// A null key means no PersonIncomp row was found for the person in this environment,
			// so the incompatibility flags and remediation counts stay unset. A level flag is true
			// only when its count is above zero.
			if (pi.getKey() != null) {
				pB.setIncompHigh(((pi.getHigh() != null) && (pi.getHigh().intValue() > 0)));
				pB.setIncompMedium(((pi.getMedium() != null) && (pi.getMedium().intValue() > 0)));
				pB.setIncompLow(((pi.getLow() != null) && (pi.getLow().intValue() > 0)));

				pB.setOverRemediated(pi.getOverRemediated());
				pB.setRemediated(pi.getRemediated());
				pB.setUnderRemediated(pi.getUnderRemediated());
			}

			// Every bean gets an empty RedirectionInfo first, so it is never null when redirect
			// and escalation are off.
			pB.setRedirectionInfo(new RedirectionInfo());

			if (viewStatsBarFlag) {
				// getUserAttestationStat returns the reviewed, total and signed-off counts at
				// indexes 0, 1 and 2.
				List<Integer> stats = getUserAttestationStat(person, attestation, certifier);
				pB.setEntReviewed(stats.get(0));
				pB.setEntReviewable(stats.get(1));
				pB.setEntSignedOff(stats.get(2));
			}

			List<Integer> stats = getUserAttestationStat(person, attestation, certifier);
			pB.setEntReviewed(stats.get(0));
			pB.setEntReviewable(stats.get(1));
			pB.setEntSignedOff(stats.get(2));

			boolean isRedirectable = false;
			// find returns the counts of rows redirected by the certifier, redirected to them,
			// returned to them and never redirected, plus a map keyed by the second owners who
			// redirected rows to the certifier.
			if (allowRedirect || allowEscalation) {
				Object[] result = find(person, certifier, attestation);
				int redirectedByMe = ((Integer) result[0]).intValue();
				int redirectedToMe = ((Integer) result[1]).intValue();
				int returnedToMe = ((Integer) result[2]).intValue();
				int neverRedirected = ((Integer) result[3]).intValue();
				HashMap<Long, Integer> stat = (HashMap<Long, Integer>) result[4];

				UserBean redirectableToBean = null;

				// The person can be redirected back only when all rows redirected to the certifier
				// came from one second owner and the certifier holds no never-redirected or
				// returned rows for them. Example: two rows redirected by B and nothing else gives
				// one key, B, and marks the person redirectable to B. A third row that was never
				// redirected blocks this.
				if (!stat.isEmpty() && stat.size() == 1 && neverRedirected == 0 && returnedToMe == 0) {
					isRedirectable = true;
					// The single key is the person the rows can go back to; that person is loaded
					// and converted for RedirectionInfo.
					Long redirectableToId = stat.keySet().iterator().next();
					Person redirectableTo = new Person(redirectableToId.longValue());
					redirectableTo = (Person) cntSQL.cmdHome.checkID(redirectableTo, false);
					redirectableToBean = (UserReviewBean) converter.HB2AB(redirectableTo, new UserReviewBean());
				}
				pB.setRedirectionInfo(new RedirectionInfo(neverRedirected, redirectedByMe, redirectedToMe, returnedToMe, isRedirectable, redirectableToBean));

			}

			bl.add(pB);
		}

		// Risk scores are added after the page is built, with one PersonRiskScore lookup per
		// person.
		if (ciaEnabled) {
			bl = this.findUsersWithRiskScore(bl);
		}
		// Paging carries the count worked out above, either from the count query or from the short
		// page.
		bl.setPaging(paging);

		return bl;
	}

	/**
	 * Maps a person id to its PersonIncomp lookup result for the current search. Misses are stored
	 * too, so a person without a row is not queried again. findReview and findTotalReview clear
	 * it.
	 */
	private HashMap<Long, PersonIncomp> personIncompCache = new HashMap<Long, PersonIncomp>();

	/**
	 * Looks up once per person id, then copies the cached flags onto the bean. The lookup matches
	 * on person and environment, but the cache key is the person id alone, so all calls within one
	 * search have to use the same environment.
	 */
	private void checkPersonIncCache(Person p, EmploymentReviewBean empRevBean, Environment environment) throws BackendException {
		if (!this.personIncompCache.containsKey(p.getId())) {
			PersonIncomp pi = new PersonIncomp();
			pi.setPerson(p);
			pi.setEnvironment(environment);
			pi = (PersonIncomp) cntSQL.cmdHome.checkID(pi, false);
			this.personIncompCache.put(p.getId(), pi);
		}
		PersonIncomp pi = this.personIncompCache.get(p.getId());

		// A null key means the lookup found no row, and the bean's flags are left as converted.
		if (pi.getKey() != null) {
			empRevBean.setPersonToReview_incompHigh(((pi.getHigh() != null) && (pi.getHigh().intValue() > 0)));
			empRevBean.setPersonToReview_incompMedium(((pi.getMedium() != null) && (pi.getMedium().intValue() > 0)));
			empRevBean.setPersonToReview_incompLow(((pi.getLow() != null) && (pi.getLow().intValue() > 0)));

			empRevBean.setPersonToReview_overRemediated(pi.getOverRemediated());
			empRevBean.setPersonToReview_remediated(pi.getRemediated());
			empRevBean.setPersonToReview_underRemediated(pi.getUnderRemediated());
		}
	}

	/**
	 * Maps an entitlement id to its EntitlementIncomp lookup result, misses included. It is filled
	 * only on the findReview path, which is also the only search that clears it.
	 */
	private HashMap<Long, EntitlementIncomp> entIncompCache = new HashMap<Long, EntitlementIncomp>();

	/**
	 * Follows the same pattern as checkPersonIncCache, for entitlements. entitlement_incomp is
	 * true only when compTime is above zero, and each level flag only when its count is above
	 * zero.
	 */
	private void checkEntitlementInCache(Entitlement ent, EmploymentReviewBean empRevBean, Environment environment) throws BackendException {
		if (!this.entIncompCache.containsKey(ent.getId())) {
			EntitlementIncomp ei = new EntitlementIncomp();
			ei.setEntitlement(ent);
			ei.setEnvironment(environment);
			ei = (EntitlementIncomp) cntSQL.cmdHome.checkID(ei, false);
			this.entIncompCache.put(ent.getId(), ei);
		}
		EntitlementIncomp ei = this.entIncompCache.get(ent.getId());

		if (ei.getKey() != null) {
			empRevBean.setEntitlement_incomp(((ei.getCompTime() != null) && (ei.getCompTime().longValue() > 0L)));
			empRevBean.setEntitlement_incompHigh(((ei.getHigh() != null) && (ei.getHigh().intValue() > 0)));
			empRevBean.setEntitlement_incompMedium(((ei.getMedium() != null) && (ei.getMedium().intValue() > 0)));
			empRevBean.setEntitlement_incompLow(((ei.getLow() != null) && (ei.getLow().intValue() > 0)));
		}
	}

	/**
	 * Maps a review id to whether the review has rights. findReview fills it one review at a time
	 * through checkRightsInCache; findTotalReview fills it in bulk through populateRightsInCache.
	 */
	private HashMap<Long, Boolean> righsCache = new HashMap<Long, Boolean>();

	/**
	 * On a cache miss the review is resolved and its EmploymentReviewRight rows are searched with
	 * a one-row page. The leading Paging is removed, and any remaining row means the review has
	 * rights.
	 */
	private void checkRightsInCache(EmploymentReviewBean empRevBean) throws BackendException {
		if (!this.righsCache.containsKey(empRevBean.getId())) {
			EmploymentReview eR = (EmploymentReview) converter.AB2HB(empRevBean);
			eR = (EmploymentReview) cntSQL.cmdHome.checkID(eR, true);

			EmploymentReviewRight eRr = new EmploymentReviewRight();
			eRr.setEmploymentReview(eR);
			List<?> list = cntSQL.cmdHome.findByCriteria(eRr, new Paging(1));
			list.remove(0);
			this.righsCache.put(empRevBean.getId(), Boolean.valueOf(!list.isEmpty()));
		}

		Boolean b = this.righsCache.get(empRevBean.getId());

		empRevBean.setHasRights(b);
	}

	/**
	 * Never queries. A review that populateRightsInCache did not record is reported as having no
	 * rights.
	 */
	private void checkRightsInCacheOnly(EmploymentReviewBean empRevBean) throws BackendException {
		Boolean b = this.righsCache.get(empRevBean.getId());

		if (b == null)
			b = new Boolean(false);

		empRevBean.setHasRights(b);
	}

	/**
	 * The rights count of 25 that populateRightsInCache compares against, using the same value
	 * written inline.
	 */
	private static final int RIGHTS_CACHE_COUNT = 25;

	/**
	 * Counts the rights of each review in the comma-separated id text with one grouped query. The
	 * join drops reviews that have no rights, so they stay out of the cache and read as false
	 * later. A review is marked true only when its count exceeds 25: 30 rights gives true, while
	 * 25 or 10 gives false.
	 */
	private void populateRightsInCache(String empRevBeanArray) throws BackendException {
		String erSel = "select er.id,count(err.id) from com.norterix.certification.backend.hbean.EmploymentReviewRight err, " + " com.norterix.certification.backend.hbean.EmploymentReview er " + " where er.id in (" + empRevBeanArray + " ) and er.id=err.employmentReview" + " group by er.id ";
		Query q = cntSQL.cmdHome.getSession().createQuery(erSel);

		List<?> empReviewRightList = q.list();
		for (int i = 0; i < empReviewRightList.size(); i++) {
			Object[] employmentReviewRight = (Object[]) empReviewRightList.get(i);

			// Going through the string form lets one parse accept whichever numeric type the query
			// returns for the id.
			Long empId = Long.parseLong(employmentReviewRight[0] + "");

			String rightsCount = employmentReviewRight[1].toString();
			int rCnt = 0;
			// A count that does not parse is printed and left at 0, which marks the review false.
			try {
				rCnt = Integer.parseInt(rightsCount);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			if (rCnt > 25)
				this.righsCache.put(empId, Boolean.valueOf(true));
			else
				this.righsCache.put(empId, Boolean.valueOf(false));
		}
	}

	/**
	 * Esegue la ricerca dei permesso che sono in review.
	 */
	public BeanList<EmploymentReviewBean> findReview(EmploymentReviewBean employmentReviewBean, EmploymentReviewOption emplReviewOption, AttestationBean attestationBean, UserBean userLogged, Paging paging) throws BackendException {
		DBMSException.checkForNotNull(employmentReviewBean, "employmentReviewBean");
		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		DBMSException.checkForNotNull(emplReviewOption, "emplReviewOption");

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		HashMap<String, String> attPropHM = findAttestationProp(attestation);
		String isRedirectEnabled = attPropHM.get("ALLOW_REDIRECT");
		String isEscalationEnabled = attPropHM.get("ESCALATION_SUPERVISOR");
		boolean allowRedirect = ((isRedirectEnabled != null) && isRedirectEnabled.equalsIgnoreCase("1"));
		boolean allowEscalation = ((isEscalationEnabled != null) && isEscalationEnabled.equalsIgnoreCase("1"));

		Person reviewer = (Person) converter.AB2HB(userLogged);
		reviewer = (Person) cntSQL.cmdHome.checkID(reviewer, true);
		// The first argument is null, so no entitlement incompatibility criterion is added.
		EmploymentReview eR = buildEmploymentReview(null, employmentReviewBean, emplReviewOption, attestationBean, reviewer);

		List<?> listTmp = cntSQL.cmdHome.findByCriteria(eR, paging);

		// The Paging at index 0 replaces the caller's. The rest of the list holds review ids,
		// because the builder sets objReturn to "id".
		paging = (Paging) listTmp.remove(0);

		Environment environment = RealmSetting.getRpdEnv(cntSQL.dbUser);

		BeanList<EmploymentReviewBean> result = new BeanList<EmploymentReviewBean>();
		// All three caches are cleared so that flags from earlier searches on this instance do not
		// leak into this page.
		this.personIncompCache.clear();
		this.entIncompCache.clear();
		this.righsCache.clear();

		for (Long employmentReviewTmpId : (List<Long>) listTmp) {
			EmploymentReview employmentReviewTmp = new EmploymentReview();

			employmentReviewTmp.setId(employmentReviewTmpId);
			// Each id is loaded on its own through checkID, which means one lookup per row.
			employmentReviewTmp = (EmploymentReview) cntSQL.cmdHome.checkID(employmentReviewTmp, true);

			Person p = employmentReviewTmp.getPerson();
			EmploymentReviewBean empRevBean = (EmploymentReviewBean) converter.HB2AB(employmentReviewTmp);

			checkPersonIncCache(p, empRevBean, environment);

			Entitlement ent = employmentReviewTmp.getEntitlement();

			// On this path, unlike findTotalReview, entitlement incompatibility flags are also
			// set, cached per entitlement id.
			checkEntitlementInCache(ent, empRevBean, environment);

			// Rights are checked per review, with a query on each cache miss, instead of the bulk
			// count used by findTotalReview.
			checkRightsInCache(empRevBean);

			EntitlementBean entBeanTmp = (EntitlementBean) translateEntity(ent);

			empRevBean.setEntitlement_descriptionI18n(entBeanTmp.getDescriptionI18n());
			empRevBean.setEntitlement_nameI18n(entBeanTmp.getNameI18n());
			empRevBean.setEntitlement_type(entBeanTmp.getType());

			empRevBean.setCurrentReviewer_id(reviewer.getId());
			empRevBean.setCurrentReviewer_code(reviewer.getCode());
			empRevBean.setCurrentReviewer_name(reviewer.getName());
			empRevBean.setCurrentReviewer_surname(reviewer.getSurname());

			if (employmentReviewTmp.getEmployment() != null) {
				Employment e = employmentReviewTmp.getEmployment();
				JobUnit ju = e.getJobUnit();
				empRevBean.setGroupemploy_name(ju.getGroup().getName());
				empRevBean.setGroupemploy_code(ju.getGroup().getCode());
				empRevBean.setGroupemploy_description(ju.getGroup().getDescription());
				empRevBean.setHierarchy_id(ju.getHierarchy().getId());
				empRevBean.setHierarchy_name(ju.getHierarchy().getName());

				List<Pwdmanagement> accountId = new ArrayList<Pwdmanagement>();
				Set<EmploymentPwdmanagement> empPwdSet = e.getEmploymentPwdmanagements();
				if (empPwdSet != null && !empPwdSet.isEmpty()) {
					Map<String, String> accountMap = new HashMap<String, String>();
					for (EmploymentPwdmanagement currentEP : empPwdSet) {
						Pwdmanagement pwdManagement = currentEP.getPwdmanagement();
						accountMap.put(pwdManagement.getPwdcfg().getName(), pwdManagement.getCode());
						accountId.add(pwdManagement);
					}
					empRevBean.setAccountMap(accountMap);
					if (accountId.size() > 1)
						empRevBean.setAccountId(String.valueOf(-1));
					else
						empRevBean.setAccountId(String.valueOf(accountId.get(0).getId()));
				}
			} else {
				empRevBean.setGroupemploy_name(employmentReviewTmp.getGroup().getName());
				empRevBean.setGroupemploy_code(employmentReviewTmp.getGroup().getCode());
				empRevBean.setGroupemploy_description(employmentReviewTmp.getGroup().getDescription());
				empRevBean.setHierarchy_id(employmentReviewTmp.getGroup().getHierarchy().getId());
				empRevBean.setHierarchy_name(employmentReviewTmp.getGroup().getHierarchy().getName());

			}

			empRevBean.setRedirected(0);
			if (allowRedirect || allowEscalation) {
				EmploymentReviewer er = new EmploymentReviewer();
				Integer redirect = emplReviewOption.getRedirected();
				if (redirect != null) {
					RedirectionStatus status = RedirectionStatus.get(redirect.intValue());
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
				er.setEmploymentReview(employmentReviewTmp);

				er = (EmploymentReviewer) cntSQL.cmdHome.checkID(er, false);

				Person secondOwner = er.getCertSecondOwner();
				if (secondOwner != null) {
					empRevBean.setPreviousReviewer_id(secondOwner.getId());
					empRevBean.setPreviousReviewer_code(secondOwner.getCode());
					empRevBean.setPreviousReviewer_name(secondOwner.getName());
					empRevBean.setPreviousReviewer_surname(secondOwner.getSurname());
				}

				Integer redirected = er.getRedirected();
				empRevBean.setRedirected(redirected);

			}

			result.add(empRevBean);
		}

		if (CIAProperties.isCiaEnabled()) {
			result = this.getUserEntitlementRiskScore(result);
		}
		result.setPaging(paging);

		return result;
	}

	/**
	 * Esegue la ricerca delle applicazioni che sono state in certifica.
	 */
	public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, UserBean userBean, AttestationBean attestationBean, UserBean userLoggedBean, Paging paging) throws BackendException {
		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		DBMSException.checkForNotNull(userLoggedBean, "userLoggedBean");

		Person pLogged = (Person) converter.AB2HB(userLoggedBean);
		pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		Person person = (Person) converter.AB2HB(userBean);
		EmploymentReview er = new EmploymentReview();
		EmploymentReviewer err = new EmploymentReviewer();
		// Both owner slots are matched against the logged-in user through addOrCriteria with
		// operator code 4.
		err.addOrCriteria("certFirstOwner", pLogged, 4);
		err.addOrCriteria("certSecondOwner", pLogged, 4);
		er.addCriteria("reviewers", err, 4);
		er.setPerson(person);
		er.setAttestation(attestation);

		Application application = (Application) converter.AB2HB(applicationBean);

		Entitlement ent = new Entitlement();
		ent.addCriteria("employmentsReview", er, 4);

		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setParent(ent);
		efh.setChildApplication(application);
		efh.setObjReturn("childApplication");

		List<?> list = cntSQL.cmdHome.findByCriteria(efh, paging);

		BeanList<ApplicationBean> result = converter.list2BeanList(list);

		return result;
	}

	/**
	 * Esegue la ricerca dei revisori da notificare
	 */
	public BeanList<UserReviewBean> findReviewerForNotification(AttestationBean attestationBean, Paging paging) throws BackendException {
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		EmploymentReview er = new EmploymentReview();
		er.setAttestation(attestation);
		EmploymentReviewer err = new EmploymentReviewer();
		err.setEmploymentReview(er);
		err.setObjReturn("certFirstOwner");

		List<?> list = cntSQL.cmdHome.findByCriteria(err, paging);
		paging = (Paging) list.remove(0);

		BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();
		for (Person person : (List<Person>) list) {
			UserReviewBean pB = converter.HB2AB(person, new UserReviewBean());
			bl.add(pB);
		}

		logger.info("Found +" + paging.getCount() + " reviewer(s) for campaing " + attestation.getName());
		bl.setPaging(paging);
		return bl;
	}

	/**
	 * Collects every first owner of reviewer rows in the campaign, page by page, and attaches the
	 * last Paging to the result.
	 */
	public BeanList<UserReviewBean> findReviewerForNotificationAll(AttestationBean attestationBean) throws BackendException {
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		EmploymentReview er = new EmploymentReview();
		er.setAttestation(attestation);
		EmploymentReviewer err = new EmploymentReviewer();
		err.setEmploymentReview(er);
		err.setObjReturn("certFirstOwner");

		BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();

		Paging paging = new Paging(200);
		// Each pass advances the page, queries it and adopts the Paging that comes back. That
		// Paging's hasMorePage decides whether the loop goes on.
		do {
			paging.incrementPage();

			List<?> list = cntSQL.cmdHome.findByCriteria(err, paging);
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

	/**
	 * Lists reviewers through findReviewerPri and adds, for each one, the three counts from
	 * getERUserAttestationStat at indexes 0, 1 and 2.
	 */
	public BeanList<UserReviewBean> findReviewer(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean, Paging paging) throws BackendException {
		List<?> list = findReviewerPri(userBean, groupBean, hierarchyBean, hier, attestationBean, paging);

		// The campaign is resolved again here because findReviewerPri returns only the raw list.
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		paging = (Paging) list.remove(0);

		BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();
		for (Person person : (List<Person>) list) {
			UserReviewBean pB = converter.HB2AB(person, new UserReviewBean());
			ArrayList<Integer> stats = getERUserAttestationStat(attestation, person);
			pB.setUserReviewerTot(stats.get(0));
			pB.setUserReviewerWithAllEntWorked(stats.get(1));
			pB.setUserReviewerWithAllEntSignedOff(stats.get(2));

			bl.add(pB);
		}

		bl.setPaging(paging);

		return bl;
	}

	/**
	 * Same as the previous overload, but the per-reviewer statistics, a set of queries for each
	 * person, run only when viewStatsBarFlag is set.
	 */
	public BeanList<UserReviewBean> findReviewer(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean, Paging paging, boolean viewStatsBarFlag) throws BackendException {
		List<?> list = findReviewerPri(userBean, groupBean, hierarchyBean, hier, attestationBean, paging);

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		paging = (Paging) list.remove(0);

		BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();
		for (Person person : (List<Person>) list) {
			UserReviewBean pB = converter.HB2AB(person, new UserReviewBean());

			if (viewStatsBarFlag) {
				ArrayList<Integer> stats = getERUserAttestationStat(attestation, person);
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
	 * Lists reviewers and adds, besides the getERUserAttestationStat counts, three entitlement
	 * counts for rows where the reviewer is first owner: worked, total and signed off. Each count
	 * is read from the Paging that findByCriteria returns at index 0, not from the rows
	 * themselves.
	 */
	public BeanList<UserReviewBean> findReviewerWithStats(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean, Paging paging) throws BackendException {
		List<?> list = findReviewerPri(userBean, groupBean, hierarchyBean, hier, attestationBean, paging);

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		paging = (Paging) list.remove(0);

		BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();
		for (Person person : (List<Person>) list) {
			UserReviewBean pB = converter.HB2AB(person, new UserReviewBean());

			ArrayList<Integer> stats = getERUserAttestationStat(attestation, person);
			pB.setUserReviewerTot(stats.get(0));
			pB.setUserReviewerWithAllEntWorked(stats.get(1));
			pB.setUserReviewerWithAllEntSignedOff(stats.get(2));
			EmploymentReview er = new EmploymentReview();
			er.setAttestation(attestation);
			// A worked entitlement is one whose reviewState passes operator code 11 against 0, or
			// one with no employment (operator code 6 on null).
			er.addOrCriteria("reviewState", 0, 11);
			er.addOrCriteria("employment", null, 6);
			EmploymentReviewer err = new EmploymentReviewer();
			err.setCertFirstOwner(person);
			err.setEmploymentReview(er);
			Paging p = new Paging(2);
			List<?> result = cntSQL.cmdHome.findByCriteria(err, paging);

			p = (Paging) result.remove(0);
			int entityWorked = p.getCount();

			er = new EmploymentReview();
			er.setAttestation(attestation);
			err = new EmploymentReviewer();
			err.setCertFirstOwner(person);
			err.setEmploymentReview(er);
			p = new Paging(2);
			result = cntSQL.cmdHome.findByCriteria(err, paging);

			p = (Paging) result.remove(0);
			int entityTotal = p.getCount();

			er = new EmploymentReview();
			er.setAttestation(attestation);
			// A signed-off entitlement is one whose signedOff matches SignoffStatus.SIGNED_OFF's
			// code with operator code 4, or one with no employment.
			er.addOrCriteria("signedOff", SignoffStatus.SIGNED_OFF.getCode(), 4);
			er.addOrCriteria("employment", null, 6);
			err = new EmploymentReviewer();
			err.setCertFirstOwner(person);
			err.setEmploymentReview(er);
			p = new Paging(2);
			result = cntSQL.cmdHome.findByCriteria(err, paging);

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

	/**
	 * Builds the shared reviewer search: people who match the user filter, belong to the resolved
	 * group, and are first owner of a reviewer row in the campaign. It returns the raw
	 * findByCriteria list, with the Paging at index 0 followed by Person rows, and each caller
	 * strips and converts it.
	 */
	private List<?> findReviewerPri(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean, Paging paging) throws BackendException {
		DBMSException.checkForNotNull(attestationBean, "attestationBean");

		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		EmploymentReview eR = new EmploymentReview();

		// A null user filter becomes an empty UserBean so the person criteria can still be built.
		if (userBean == null)
			userBean = new UserBean();

		Person person = (Person) converter.AB2HB(userBean);

		GenericFilterBuilder.buildUserBean(userBean, person);

		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);

		Group group = (Group) converter.AB2HB(groupBean);

		logger.debug("START ");

		// groupTotalCheck resolves the group filter within the hierarchy, taking hier into
		// account. Its result supplies both the group and the hierarchy for the GroupPerson
		// criterion.
		group = groupTotalCheck(group, hierarchy, "1", hier);

		GroupPerson gp = new GroupPerson();
		gp.setGroup(group);
		gp.setHierarchy(group.getHierarchy());

		person.addCriteria("groupPersons", gp, 4);

		eR.setAttestation(attestation);
		EmploymentReviewer err = new EmploymentReviewer();
		err.setCertFirstOwner(person);
		err.setEmploymentReview(eR);
		err.setObjReturn("certFirstOwner");

		return cntSQL.cmdHome.findByCriteria(err, paging);
	}

	/**
	 * Converts the org unit for callers that still pass one: it is copied into a GroupBean and
	 * searched in the hierarchy with id 1.
	 */
	@Deprecated
	public BeanList<UserReviewBean> findReviewer(UserBean userBean, OrgUnitBean ouBean, boolean hier, AttestationBean attestationBean, Paging paging) throws BackendException {
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());

		return findReviewer(userBean, groupBean, new HierarchyBean(Long.valueOf(1L)), hier, attestationBean, paging);
	}

	/**
	 * Lists every supervisor of the campaign and marks with state 1 those in the set from
	 * getReviewersToExclude, which holds the selected people and their owners. Marked supervisors
	 * stay in the list. Paging reports a single page holding all supervisors.
	 */
	public BeanList<UserBean> findSupervisorsToForward(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean) throws BackendException {
		DBMSException.checkForNotNull(attestationBean, "attestationBean");

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		BeanList<UserBean> supervisorsList = new BeanList<UserBean>();

		Set<Supervisor> supervisors = attestation.getSupervisors();

		for (Iterator iterator = supervisors.iterator(); iterator.hasNext();) {
			Supervisor supervisor = (Supervisor) iterator.next();
			UserBean userBean = converter.HB2AB(supervisor.getPerson(), new UserBean());
			supervisorsList.add(userBean);
		}

		Set<Long> toExclude = getReviewersToExclude(userReviewBeans, attestation);

		if (!toExclude.isEmpty()) {
			for (UserBean userBean2 : supervisorsList) {
				Long idUB2 = userBean2.getId();
				if (toExclude.contains(idUB2))
					userBean2.setState(Long.valueOf(1L));
			}
		}

		Paging paging = new Paging();
		paging.setPageSize(supervisors.size());
		paging.setCount(supervisors.size());

		supervisorsList.setPaging(paging);

		return supervisorsList;
	}

	/**
	 * Works from reviews instead of people. Only the first review is used to find the campaign and
	 * its supervisors, and the exclusions come from checkUserForwardingStatus over the whole list.
	 */
	public BeanList<UserBean> findSupervisorsToForward(BeanList<EmploymentReviewBean> employmentReviewList) throws BackendException {
		// An empty list is rejected because the campaign is taken from its first element.
		if ((employmentReviewList == null) || (employmentReviewList.isEmpty())) {
			throw new IllegalArgumentException("The parameter employmentReviewList cannot be null or empty");
		}

		EmploymentReviewBean employRevBean = employmentReviewList.get(0);
		EmploymentReview emplReview = (EmploymentReview) converter.AB2HB(employRevBean);
		emplReview = (EmploymentReview) cntSQL.cmdHome.checkID(emplReview, true);
		Attestation attestation = emplReview.getAttestation();
		BeanList<UserBean> supervisorList = new BeanList<UserBean>();
		Set<Supervisor> supervisors = attestation.getSupervisors();
		for (Iterator iterator = supervisors.iterator(); iterator.hasNext();) {
			Supervisor supervisor = (Supervisor) iterator.next();
			UserBean userBean = converter.HB2AB(supervisor.getPerson(), new UserBean());
			supervisorList.add(userBean);
		}
		// Supervisors who already own one of the reviews, as first owner of an unsigned row or as
		// second owner of a redirected row, are marked with state 1. Every excluded id is compared
		// with every supervisor.
		BeanList<UserReviewBean> blExcludedUserBean = checkUserForwardingStatus(employmentReviewList);
		if (!blExcludedUserBean.isEmpty()) {
			for (UserReviewBean userReviewBean : blExcludedUserBean) {
				Long excludedId = userReviewBean.getId();
				for (UserBean userBean2 : supervisorList) {
					Long availableId = userBean2.getId();
					if (availableId.equals(excludedId))
						userBean2.setState(Long.valueOf(1L));
				}
			}
		}
		Paging paging = new Paging();
		paging.setPageSize(supervisors.size());
		paging.setCount(supervisors.size());

		supervisorList.setPaging(paging);
		return supervisorList;
	}

	@Deprecated
	public BeanList<UserBean> findReviewerToForward(UserBean userBean, OrgUnitBean ouBean, boolean hier, BeanList<EmploymentReviewBean> employmentReviewList, String permissionName, Paging paging) throws BackendException {
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());

		return findReviewerToForward(userBean, groupBean, new HierarchyBean(Long.valueOf(1L)), hier, employmentReviewList, permissionName, paging);
	}

	/**
	 * Esegue una ricerca dei possibili revisori a cui poter effettuare la redirect.
	 */
	public BeanList<UserBean> findReviewerToForward(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, BeanList<EmploymentReviewBean> employmentReviewList, String permissionName, Paging paging) throws BackendException {
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");

		DBMSException.checkForNotNull(employmentReviewList, "employmentReviewList");

		// The campaign id comes from the first review; an empty list throws
		// IndexOutOfBoundsException at this get.
		EmploymentReviewBean erBean = employmentReviewList.get(0);

		Long attestationId = erBean.getAttestation_id();

		AttestationBean attBean = new AttestationBean(attestationId.longValue(), null);
		AttestationDAO adao = new AttestationDAO(this.logger);
		adao.setDAO(this);

		HashMap<String, AttestationPropBean> attPropBeanHM = adao.findAttestationPropHM(attBean);

		// The property is read without a null check, so the campaign must define
		// ALLOW_SELF_REVIEW.
		String allowSelfReview = attPropBeanHM.get("ALLOW_SELF_REVIEW").getValue();

		BeanList<EntitlementBean> blEntitlementBean = new BeanList<EntitlementBean>();
		EntitlementBean entitlementBean = new EntitlementBean();
		entitlementBean.setName(permissionName);
		entitlementBean.setFunctionalityType_name("AccessCertifier");

		blEntitlementBean.add(entitlementBean);

		EntitlementDAO dao = new EntitlementDAO(this.logger);
		dao.setDAO(this);

		BeanList<UserBean> blAvailableUserBean = null;
		try {
			blAvailableUserBean = dao.findUserByProfile(userBean, groupBean, hierarchyBean, blEntitlementBean, hier, null, paging, "1");
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, this.logger);
			throw new BackendException(0);
		}

		BeanList<UserReviewBean> blExcludedUserBean = checkUserForwardingStatus(employmentReviewList);
		if (!blExcludedUserBean.isEmpty()) {
			for (UserReviewBean userReviewBean : blExcludedUserBean) {
				Long excludedId = userReviewBean.getId();
				for (UserBean userBean2 : blAvailableUserBean) {
					Long availableId = userBean2.getId();
					if (availableId.equals(excludedId))
						userBean2.setState(Long.valueOf(1L));
				}
			}
		}

		// Self-review is blocked only when the property is exactly "0", ignoring case.
		if ("0".equalsIgnoreCase(allowSelfReview)) {
			for (EmploymentReviewBean employmentReview : employmentReviewList) {
				Long personToRevID = employmentReview.getPersonToReview_id();
				for (UserBean userBean2 : blAvailableUserBean) {
					if (personToRevID.equals(userBean2.getId()))
						userBean2.setState(Long.valueOf(1L));
				}
			}
		}

		return blAvailableUserBean;
	}

	/**
	 * Converts the org unit to a GroupBean, uses hierarchy 1 and delegates to
	 * findReviewerToForwardNew.
	 */
	@Deprecated
	public BeanList<UserBean> findReviewerToForward(UserBean userBean, OrgUnitBean ouBean, boolean hier, BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, UserBean userLoggedBean, String permissionName, Paging paging) throws BackendException {
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		return findReviewerToForwardNew(userBean, groupBean, new HierarchyBean(Long.valueOf(1L)), hier, userReviewBeans, attestationBean, userLoggedBean, permissionName, paging);
	}

	/**
	 * Builds the ids to disable as forwarding targets: the selected people themselves, every first
	 * owner of their reviews in the campaign, and the first owners of rows whose redirected code
	 * differs from RETURNED's. A LinkedHashSet drops duplicates and keeps the order of insertion.
	 */
	private Set<Long> getReviewersToExclude(BeanList<UserReviewBean> userReviewBeans, Attestation attestation) throws BackendException {
		String sqlCountFirstOwner = "select distinct err.certFirstOwner.id from com.norterix.certification.backend.hbean.EmploymentReview er, com.norterix.certification.backend.hbean.EmploymentReviewer err where er.attestation.id =  :idAtt and er.id=err.employmentReview and  er.person.id in :personId";

		String sqlCountSecondOwner = "select distinct err.certFirstOwner.id from com.norterix.certification.backend.hbean.EmploymentReview er, com.norterix.certification.backend.hbean.EmploymentReviewer err where er.attestation.id =  :idAtt and er.id=err.employmentReview and  er.person.id in :personId and err.redirected<>" + RedirectionStatus.RETURNED.getCode();

		Set<Long> fooSet = new LinkedHashSet<Long>();

		// The ids are copied into an array for setParameterList, and into the set so that the
		// people under review are excluded too.
		Object[] listUserToRedirect = new Object[userReviewBeans.size()];
		for (int i = 0; i < userReviewBeans.size(); i++) {
			listUserToRedirect[i] = userReviewBeans.get(i).getId();
			fooSet.add(userReviewBeans.get(i).getId());
		}

		// An empty selection has no owners to look up (an empty IN list is invalid).
		if (listUserToRedirect.length == 0) {
			return fooSet;
		}
		// Both queries bind the campaign id and the array of person ids.
		Query queryFirstOwner = cntSQL.cmdHome.getSession().createQuery(sqlCountFirstOwner).setLong("idAtt", attestation.getId()).setParameterList("personId", listUserToRedirect);

		List<Long> listFirstOwner = queryFirstOwner.list();
		fooSet.addAll(listFirstOwner);

		Query querySecondOwner = cntSQL.cmdHome.getSession().createQuery(sqlCountSecondOwner).setLong("idAtt", attestation.getId()).setParameterList("personId", listUserToRedirect);

		List<Long> listSecondOwner = querySecondOwner.list();
		fooSet.addAll(listSecondOwner);
		return fooSet;
	}

	/**
	 * Lists all reviewer candidates through searchForAllReviewerCandidate and marks with state 1
	 * those in the exclusion set for the selected people. A null selection is treated as empty and
	 * excludes nobody.
	 */
	public BeanList<UserBean> findReviewerToForwardNew(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, UserBean userLoggedBean, String permissionName, Paging paging) throws BackendException {
		DBMSException.checkForNotNull(attestationBean, "attestationBean");

		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		if (userReviewBeans == null) {
			userReviewBeans = new BeanList<UserReviewBean>();
		}

		Set<Long> toExclude = getReviewersToExclude(userReviewBeans, attestation);

		BeanList<UserBean> result = searchForAllReviewerCandidate(userBean, groupBean, hierarchyBean, hier, permissionName, paging);

		if (!toExclude.isEmpty()) {
			for (UserBean userBean2 : result) {
				Long idUB2 = userBean2.getId();
				if (toExclude.contains(idUB2))
					userBean2.setState(Long.valueOf(1L));
			}
		}

		return result;
	}

	/**
	 * Gathers, for each review, the first owners of its reviewer rows while it is not signed off,
	 * and the second owners of rows redirected with YES's code. The HashSet merges repeats before
	 * conversion to UserReviewBeans.
	 */
	private BeanList<UserReviewBean> checkUserForwardingStatus(BeanList<EmploymentReviewBean> employmentReviewList) throws BackendException {
		HashSet<Person> result = new HashSet<Person>();
		for (EmploymentReviewBean empRev : employmentReviewList) {
			EmploymentReview er = (EmploymentReview) converter.AB2HB(empRev);
			er = (EmploymentReview) cntSQL.cmdHome.checkID(er, true);

			EmploymentReviewer err = new EmploymentReviewer();

			// The filter is a copy, so the loaded review keeps its sign-off state.
			EmploymentReview erFilter = new EmploymentReview();
			erFilter.setId(er.getId());
			erFilter.setSignedOff(Integer.valueOf(SignoffStatus.NOT_SIGNED_OFF.getCode()));
			err.setEmploymentReview(erFilter);
			err.setObjReturn("certFirstOwner");
			// objReturn makes this search return Person objects, the certFirstOwner of each
			// matching row.
			List<Person> list1 = cntSQL.cmdHome.findByCriteria(err);

			err = new EmploymentReviewer();
			err.setRedirected(Integer.valueOf(RedirectionStatus.YES.getCode()));
			err.setEmploymentReview(erFilter);
			err.setObjReturn("certSecondOwner");
			List<Person> list2 = cntSQL.cmdHome.findByCriteria(err);
			result.addAll(list1);
			result.addAll(list2);
		}

		return converter.list2BeanList(new ArrayList(result));
	}

	/**
	 * Counts a person's reviews in the campaign whose reviewer row matches the status clause for
	 * the given reviewer. A null status means any row where the reviewer is first owner. A status
	 * outside the four cases adds no owner clause at all.
	 */
	private Long find(Person p, RedirectionStatus status, Person reviewer, Attestation attestation) throws BackendException {
		String whereOwnerStatus = "";
		if (status != null) {
			switch (status) {
			case REDIRECTED_BY_ME:
				whereOwnerStatus = " and err.redirected=1 and err.certSecondOwner.id=:idCert";
				break;
			case REDIRECTED_TO_ME:
				whereOwnerStatus = " and err.redirected=1 and err.certSecondOwner is not null  and err.certFirstOwner.id=:idCert";
				break;
			case RETURNED_TO_ME:
				whereOwnerStatus = " and err.redirected=2 and err.certSecondOwner is not null  and err.certFirstOwner.id=:idCert";
				break;
			case NO:
				whereOwnerStatus = " and err.certFirstOwner.id=:idCert and err.certSecondOwner is null and err.redirected=0";
				break;
			}
		} else
			whereOwnerStatus = " and err.certFirstOwner.id=:idCert" + " and err.employmentReview.id=er.id";

		// The status clause is appended after the join condition, which is why each clause text
		// starts with " and".
		String sqlCount = "select count(er.id) from  com.norterix.certification.backend.hbean.EmploymentReview er, com.norterix.certification.backend.hbean.EmploymentReviewer err  where  er.person.id = :personId and er.attestation.id =  :idAtt and er.id=err.employmentReview " + whereOwnerStatus;

		Query query = cntSQL.cmdHome.getSession().createQuery(sqlCount).setLong("idAtt", attestation.getId()).setLong("idCert", reviewer.getId()).setLong("personId", p.getId());

		Long listCount = (Long) query.uniqueResult();

		return listCount;
	}

	/**
	 * Redirects or escalates individual reviews owned by their current reviewer. A row that was
	 * never redirected, or was returned, moves to the user in the bean's previous-reviewer fields.
	 * A redirected row goes back to its second owner with RETURNED's code. Each new owner is
	 * emailed once at the end.
	 */
	private void redirect(BeanList<EmploymentReviewBean> blEmpReviewBeans, AttestationBean attestationBean, ReviewNoteBean noteBean, String profileName) throws BackendException {
		if ((blEmpReviewBeans == null) || (blEmpReviewBeans.size() <= 0)) {
			return;
		}
		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		AttestationDAO dao = new AttestationDAO(this.logger);
		dao.setDAO(this);

		HashMap<String, AttestationPropBean> attPropBeanHM = dao.findAttestationPropHM(attestationBean);

		// The profile name picks the property: ALLOW_REDIRECT for the reviewer profile and
		// ESCALATION_SUPERVISOR for the supervisor profile. Any other name leaves allowRedirect
		// null, and the method then changes nothing.
		String allowRedirect = null;
		if (profileName.equalsIgnoreCase("REVIEWER_PERSON_ENTITLEMENT"))
			allowRedirect = attPropBeanHM.get("ALLOW_REDIRECT").getValue();
		if (profileName.equalsIgnoreCase("SUPERVISOR_PERSON_ENTITLEMENT")) {
			allowRedirect = attPropBeanHM.get("ESCALATION_SUPERVISOR").getValue();
		}

		String allowSelfReview = attPropBeanHM.get("ALLOW_SELF_REVIEW").getValue();

		if ("1".equalsIgnoreCase(allowRedirect)) {
			Person firstOwner = null;
			FilterUtil filterUtil = new FilterUtil();
			HashSet<Person> reviewersToBeNotified = new HashSet<Person>();
			for (EmploymentReviewBean employmentReviewBean : blEmpReviewBeans) {
				// With self-review off, a review whose target user is the person under review is
				// skipped.
				if (("0".equalsIgnoreCase(allowSelfReview)) && (employmentReviewBean.getPersonToReview_id().equals(employmentReviewBean.getPreviousReviewer_id())))
					continue;
				Long entityReviewId = employmentReviewBean.getId();
				// The reviewer row is looked up by the review id and the current reviewer, both
				// taken from the bean.
				EmploymentReviewer err = new EmploymentReviewer();
				EmploymentReview tmp = new EmploymentReview();
				tmp.setId(entityReviewId);
				err.setEmploymentReview(tmp);
				Person firstCert = new Person();
				firstCert.setId(employmentReviewBean.getCurrentReviewer_id());
				err.setCertFirstOwner(firstCert);

				err = (EmploymentReviewer) cntSQL.cmdHome.checkID(err, true);

				// A row with no redirected value is handled as code 0.
				Integer redirectValue = err.getRedirected();
				if (redirectValue == null) {
					redirectValue = Integer.valueOf(0);
				}

				EmploymentReview eR = (EmploymentReview) converter.AB2HB(employmentReviewBean);
				// FilterUtil decides whether the review may still be redirected or escalated;
				// reviews it rejects are left untouched.
				boolean isValid = filterUtil.checkForUpdate_RedirectEscalation(eR, null);
				if (isValid) {
					// firstOwner is kept outside the loop, so the emails at the end pass the first
					// owner of the last handled row to sendEmailForRedirectEscalation.
					firstOwner = err.getCertFirstOwner();
					switch (RedirectionStatus.get(redirectValue.intValue())) {
					case NO:
					case RETURNED:
						// For a row not yet redirected, or already returned, the new owner comes
						// from the bean's previous-reviewer fields.
						Long newOwnerId = employmentReviewBean.getPreviousReviewer_id();
						String newOwnerName = employmentReviewBean.getPreviousReviewer_name();
						String newOwnerSurname = employmentReviewBean.getPreviousReviewer_surname();
						String newOwnerCode = employmentReviewBean.getPreviousReviewer_code();
						Person p = new Person();
						p.setId(newOwnerId);
						p.setName(newOwnerName);
						p.setSurname(newOwnerSurname);
						p.setCode(newOwnerCode);

						// When checkForUserWithProfile gives null, the row is left as it is and
						// nobody is notified for it.
						p = checkForUserWithProfile(p, profileName);

						if (p != null) {
							// The two lookups stop the move when the target is already first owner
							// of a row for this review, or the current owner is already second
							// owner of one. An id above zero is taken as a found row.
							EmploymentReviewer erTmp = new EmploymentReviewer();
							erTmp.setEmploymentReview(eR);
							erTmp.setCertFirstOwner(p);

							erTmp = (EmploymentReviewer) cntSQL.cmdHome.checkID(erTmp, false);
							if (erTmp.getId() > 0L) {
								continue;
							}
							erTmp = new EmploymentReviewer();
							erTmp.setEmploymentReview(eR);
							erTmp.setCertSecondOwner(firstOwner);

							erTmp = (EmploymentReviewer) cntSQL.cmdHome.checkID(erTmp, false);
							if (erTmp.getId() > 0L) {
								continue;
							}
							// The loaded row is changed in place: the target becomes first owner,
							// the old owner is kept as second owner, and redirected is set to
							// YES's code. saveNote is then called with 3.
							err.setCertFirstOwner(p);
							err.setCertSecondOwner(firstOwner);
							err.setRedirected(Integer.valueOf(RedirectionStatus.YES.getCode()));

							reviewersToBeNotified.add(p);

							saveNote(noteBean, err, firstOwner, p, 3);
						}
						break;
					// A redirected row is handed back: its second owner becomes first owner again
					// and the code becomes RETURNED's, after the same two duplicate checks.
					case YES:
						Person secondOwner = err.getCertSecondOwner();
						EmploymentReviewer erTmp = new EmploymentReviewer();
						erTmp.setEmploymentReview(eR);
						erTmp.setCertFirstOwner(secondOwner);

						erTmp = (EmploymentReviewer) cntSQL.cmdHome.checkID(erTmp, false);
						if (erTmp.getId() > 0L) {
							continue;
						}
						erTmp = new EmploymentReviewer();
						erTmp.setEmploymentReview(eR);
						erTmp.setCertSecondOwner(firstOwner);

						erTmp = (EmploymentReviewer) cntSQL.cmdHome.checkID(erTmp, false);
						if (erTmp.getId() > 0L) {
							continue;
						}
						err.setCertFirstOwner(secondOwner);
						err.setCertSecondOwner(firstOwner);
						err.setRedirected(Integer.valueOf(RedirectionStatus.RETURNED.getCode()));

						reviewersToBeNotified.add(secondOwner);

						saveNote(noteBean, err, firstOwner, secondOwner, 3);
					}

				}

			}

			// Notification happens after all rows are handled. New owners are collected in a set,
			// so each is emailed once.
			if (!reviewersToBeNotified.isEmpty()) {
				Iterator<Person> iter = reviewersToBeNotified.iterator();
				while (iter.hasNext()) {
					Person person = iter.next();
					sendEmailForRedirectEscalation(person, firstOwner, attestationBean);
				}
			}
		}
	}

	/**
	 * Escalation runs the same flow as redirect under the supervisor profile, so
	 * ESCALATION_SUPERVISOR gates it.
	 */
	public void escalate(BeanList<EmploymentReviewBean> blEmpReviewBeans, AttestationBean attestationBean, ReviewNoteBean noteBean) throws BackendException {
		redirect(blEmpReviewBeans, attestationBean, noteBean, "SUPERVISOR_PERSON_ENTITLEMENT");
	}

	/**
	 * Redirect runs under the reviewer profile and is gated by ALLOW_REDIRECT.
	 */
	public void redirect(BeanList<EmploymentReviewBean> blEmpReviewBeans, AttestationBean attestationBean, ReviewNoteBean noteBean) throws BackendException {
		redirect(blEmpReviewBeans, attestationBean, noteBean, "REVIEWER_PERSON_ENTITLEMENT");
	}

	/**
	 * Esegue la revoke per tutti i EmploymentReviewBean sottomessi.
	 */
	private void revoke_action(BeanList<EmploymentReviewBean> blReviewBean, UserBean userLogged, String note, String action_note) throws BackendException {
		DBMSException.checkForNotNull(userLogged, "userLoggedBean");
		if ((blReviewBean == null) || (blReviewBean.size() == 0))
			return;
		Person pLogged = (Person) converter.AB2HB(userLogged);
		pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);

		AttestationDAO dao = new AttestationDAO(this.logger);
		dao.setDAO(this);

		EmploymentReview eR1 = (EmploymentReview) converter.AB2HB((AbstractBean) blReviewBean.get(0));
		eR1 = (EmploymentReview) cntSQL.cmdHome.checkID(eR1, true);
		Attestation attestation = eR1.getAttestation();

		// setSignedOffByPolicy on the first review decides whether the whole batch is signed off.
		boolean toSignOff = setSignedOffByPolicy(eR1);

		AttestationBean attestationBean = (AttestationBean) converter.HB2AB(attestation);
		HashMap<String, AttestationPropBean> attPropBeanHM = dao.findAttestationPropHM(attestationBean);

		// When NOTE_MANDATORY is "1", only action_note is checked here, not the per-review note. A
		// null, empty or whitespace-only note throws AttestationException 3001 before any review
		// changes.
		String noteMandatory = attPropBeanHM.get("NOTE_MANDATORY").getValue();
		if ((noteMandatory != null) && ("1".equalsIgnoreCase(noteMandatory))) {
			boolean isGeneralNoteEmpty = false;
			if ((action_note == null) || (action_note.trim().length() == 0)) {
				isGeneralNoteEmpty = true;
			}
			if (isGeneralNoteEmpty) {
				throw new AttestationException(3001);
			}
		}

		// A note longer than 2048 characters, the value of NOTE_CHAR_LIMIT, throws
		// AttestationException 3003. A null note counts as length 0.
		int action_note_len = action_note == null ? 0 : action_note.length();
		if (action_note_len > 2048) {
			throw new AttestationException(3003);
		}

		FilterUtil filterUtil = new FilterUtil();

		List<EmploymentReview> toRevoke = new BeanList<EmploymentReview>();
		for (EmploymentReviewBean empRevBean : blReviewBean) {
			EmploymentReview tmp = (EmploymentReview) converter.AB2HB(empRevBean);

			EmploymentReviewer er = new EmploymentReviewer();
			er.setCertFirstOwner(pLogged);
			// The review must have the logged-in user as first owner. Anything other than exactly
			// one match stops the batch; the earlier reviews, already changed, go to fulfilment
			// below.
			tmp.addCriteria("reviewers", er, 4);

			// tmp carries the bean's fields plus the owner criteria, so the search returns the
			// review only when the logged-in user is its first owner.
			List<EmploymentReview> empReviewList = cntSQL.cmdHome.findByCriteria(tmp);

			if ((empReviewList == null) || (empReviewList.size() != 1))
				break;
			EmploymentReview empReview = empReviewList.get(0);

			if (filterUtil.checkForUpdate_ApproveRevoke(empReview, null)) {
				// Only reviews with an employment go to fulfilment; the others are still revoked
				// and, when the batch signs off, signed off.
				if (empReview.getEmployment() != null) {
					toRevoke.add(empReview);
				}

				empReview.setReviewState(Integer.valueOf(2));
				empReview.setReviewDate(Calendar.getInstance().getTime());
				// The reviewer is stored as surname, name and code in brackets, for example "S N
				// [C]".
				empReview.setReviewedByInfo(pLogged.getSurname() + " " + pLogged.getName() + " [" + pLogged.getCode() + "]");
				empReview.setReviewedBy(pLogged);

				// A null or empty note keeps the review's existing note. action_note replaces the
				// stored one whenever it is not null, even when empty.
				if ((note != null) && (!note.isEmpty())) {
					empReview.setNote(note);
				}

				if (action_note != null)
					empReview.setAction_note(action_note);

				if (toSignOff) {
					empReview.setSignedOff(Integer.valueOf(1));

					// The account code is generated from 2, the state set on revoke, and the
					// person-entitlement campaign type. The record names the entitlement, the
					// person reviewed and the reviewer.
					int codeXAccount = CertificationAbstractDAO.generateAccountCode(2, AttestationTypes.PERSON_ENTITLEMENT.getValue());
					writeToAccount(codeXAccount, empReview.getEntitlement().getName(), empReview.getPerson().getCode(), pLogged.getCode(), cntSQL.cod_operation);
					writeInHistory(empReview);
				}

			}

		}

		// Fulfilment runs once for all collected reviews, and only when the batch was signed off.
		if ((toSignOff) && (toRevoke.size() > 0))
			personEntFullfilAction(toRevoke, attestation, pLogged);
	}

	/**
	 * Revokes with a null action_note, so a campaign with NOTE_MANDATORY "1" rejects the call with
	 * 3001.
	 */
	public void revoke(BeanList<EmploymentReviewBean> blReviewBean, UserBean userLogged, String note) throws BackendException {
		revoke_action(blReviewBean, userLogged, note, null);
	}

	public void revoke(BeanList<EmploymentReviewBean> blReviewBean, UserBean userLogged, String note, String action_note) throws BackendException {
		revoke_action(blReviewBean, userLogged, note, action_note);
	}

	/**
	 * updateRight receives 2 here, 4 from editRight and 0 from rollbackRight.
	 */
	public void revokeRight(EmploymentReviewRightBean emplReviewRighBean, UserBean userLogged) throws BackendException {
		updateRight(emplReviewRighBean, 2, userLogged);
	}

	public void editRight(EmploymentReviewRightBean emplReviewRighBean, UserBean userLogged) throws BackendException {
		updateRight(emplReviewRighBean, 4, userLogged);
	}

	public void rollbackRight(EmploymentReviewRightBean emplReviewRighBean, UserBean userLogged) throws BackendException {
		updateRight(emplReviewRighBean, 0, userLogged);
	}

	/**
	 * Applies the status to every right of the same personService within the same review, not only
	 * to the one passed in, and stamps the date and the reviewer on each. For status 4, the edited
	 * value from the bean is stored in attr1 of each of those rights.
	 */
	private void updateRight(EmploymentReviewRightBean emplReviewRighBean, int status, UserBean userLogged) throws BackendException {
		DBMSException.checkForNotNull(userLogged, "userLoggedBean");
		if (emplReviewRighBean == null)
			return;

		Person pLogged = (Person) converter.AB2HB(userLogged);
		pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);

		AttestationDAO dao = new AttestationDAO(this.logger);
		dao.setDAO(this);

		EmploymentReviewRight err = (EmploymentReviewRight) converter.AB2HB(emplReviewRighBean);
		err = (EmploymentReviewRight) cntSQL.cmdHome.checkID(err, true);

		EmploymentReviewRight sameRightInOtherRolesFilter = new EmploymentReviewRight();
		sameRightInOtherRolesFilter.setPersonService(err.getPersonService());
		sameRightInOtherRolesFilter.setEmploymentReview(err.getEmploymentReview());
		List list = cntSQL.cmdHome.findByCriteria(sameRightInOtherRolesFilter);
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			EmploymentReviewRight emplReviewRight = (EmploymentReviewRight) iterator.next();
			emplReviewRight.getEmploymentReview().getAttestation();
			setSignedOffByPolicy(emplReviewRight.getEmploymentReview());

			emplReviewRight.setReviewState(Integer.valueOf(status));
			emplReviewRight.setReviewDate(Calendar.getInstance().getTime());
			emplReviewRight.setReviewedByInfo(pLogged.getSurname() + " " + pLogged.getName() + " [" + pLogged.getCode() + "]");
			emplReviewRight.setReviewedBy(pLogged);

			if (status == 4) {
				emplReviewRight.setAttr1(emplReviewRighBean.getRightEditedValue());
			}
		}
	}

	/**
	 * Esegue la revoke per tutti gli UserBean sottomessi.
	 */
	public void revokeUsers_action(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, UserBean userLogged, String note, String action_note) throws BackendException {
		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		DBMSException.checkForNotNull(userLogged, "userLoggedBean");

		if ((userReviewBeans == null) || (userReviewBeans.size() == 0))
			return;

		Person pLogged = (Person) converter.AB2HB(userLogged);
		pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);

		AttestationDAO dao = new AttestationDAO(this.logger);
		dao.setDAO(this);

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		HashMap<String, AttestationPropBean> attPropBeanHM = dao.findAttestationPropHM(attestationBean);

		String noteMandatory = attPropBeanHM.get("NOTE_MANDATORY").getValue();

		// The campaign's sign-off policy, read once, decides below whether each revoked review is
		// signed off immediately.
		SignoffPolicy signOffPolicy = SignoffPolicy.get(attestation.getSignOff().intValue());

		List<EmploymentReview> toRevoke = new BeanList<EmploymentReview>();
		FilterUtil filterUtil = new FilterUtil();
		for (Iterator iterator = userReviewBeans.iterator(); iterator.hasNext();) {
			UserBean userBean = (UserBean) iterator.next();
			Person user = (Person) converter.AB2HB(userBean);
			user = (Person) cntSQL.cmdHome.checkID(user, true);

			EmploymentReview er = new EmploymentReview();
			er.setPerson(user);
			er.setAttestation(attestation);
			// signedOff 0 with operator code 4 selects reviews that are not yet signed off. The
			// same operator code attaches the owner criteria.
			er.addCriteria("signedOff", new Integer(0), 4);
			EmploymentReviewer err = new EmploymentReviewer();
			err.setCertFirstOwner(pLogged);
			er.addCriteria("reviewers", err, 4);
			er.addOrder("id", 1);

			List<EmploymentReview> list = cntSQL.cmdHome.findByCriteria(er);

			for (EmploymentReview tmp : list) {

				tmp = (EmploymentReview) cntSQL.cmdHome.checkID(tmp, true);

				// With NOTE_MANDATORY "1", the call fails with 3001 only when both the general
				// action_note and the review's own note are blank.
				if ((noteMandatory != null) && ("1".equalsIgnoreCase(noteMandatory))) {
					boolean isGeneralNoteEmpty = false;
					boolean isPunctualNoteEmpty = false;
					if ((action_note == null) || (action_note.trim().length() == 0)) {
						isGeneralNoteEmpty = true;
					}
					String noteTmp = tmp.getNote();
					if ((noteTmp == null) || (noteTmp.trim().length() == 0))
						isPunctualNoteEmpty = true;
					if ((isGeneralNoteEmpty) && (isPunctualNoteEmpty)) {
						throw new AttestationException(3001);
					}
				}

				int action_note_len = action_note == null ? 0 : action_note.length();
				if (action_note_len > 2048) {
					throw new AttestationException(3003);
				}

				// action_note is written before the FilterUtil check, so it reaches every found
				// review, including ones the check then leaves unrevoked.
				if (action_note != null) {
					tmp.setAction_note(action_note);
				}
				if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {
					if (tmp.getEmployment() != null) {
						toRevoke.add(tmp);
					}

					tmp.setReviewState(Integer.valueOf(2));
					tmp.setReviewDate(Calendar.getInstance().getTime());
					tmp.setReviewedByInfo(pLogged.getSurname() + " " + pLogged.getName() + " [" + pLogged.getCode() + "]");
					tmp.setReviewedBy(pLogged);

					if ((note != null) && (!note.isEmpty())) {
						tmp.setNote(note);
					}

					// Under the AUTOMATIC policy the review is signed off immediately, with an
					// account record and a history snapshot.
					if (signOffPolicy == SignoffPolicy.AUTOMATIC) {
						tmp.setSignedOff(Integer.valueOf(1));

						int codeXAccount = CertificationAbstractDAO.generateAccountCode(2, AttestationTypes.PERSON_ENTITLEMENT.getValue());
						writeToAccount(codeXAccount, tmp.getEntitlement().getName(), tmp.getPerson().getCode(), pLogged.getCode(), cntSQL.cod_operation);
						writeInHistory(tmp);
					}

				}

			}
		}

		// Fulfilment runs once, after the loop over people, on the reviews collected for all of them.
		if ((signOffPolicy == SignoffPolicy.AUTOMATIC) && (toRevoke.size() > 0))
			personEntFullfilAction(toRevoke, attestation, pLogged);
	}

	/**
	 * Passes "" as action_note, which counts as blank for the mandatory-note check and is stored
	 * as the action note.
	 */
	public void revoke(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, UserBean userLogged, String note) throws BackendException {
		revokeUsers_action(userReviewBeans, attestationBean, userLogged, note, "");
	}

	public void revoke(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, UserBean userLogged, String note, String action_note) throws BackendException {
		revokeUsers_action(userReviewBeans, attestationBean, userLogged, note, action_note);
	}

	/**
	 * Saves a snapshot of a review into EmploymentReviewHistory. It copies the entitlement,
	 * application and functionality names as text next to the references, plus the person, date,
	 * state, notes and reviewer. It then saves one EmploymentReviewAccountHistory for each account
	 * of the employment.
	 */
	private void writeInHistory(EmploymentReview empReview) throws BackendException {
		EmploymentReviewHistory erH = new EmploymentReviewHistory();
		erH.setAttestationName(empReview.getAttestation().getName());

		Entitlement ent = empReview.getEntitlement();
		if (ent != null) {
			erH.setEntitlement(ent);
			erH.setEntitlementName(ent.getName());
			erH.setEntitlementCode(ent.getCode());
			erH.setEntitlementType(ent.getType());
			erH.setEntitlementAttributeBased(ent.getAttributeBased());
			erH.setEntitlementRequired(ent.getRequired());
			erH.setEntitlementDescription(ent.getDescription());

			Application app = ent.getApplication();
			if (app != null) {
				erH.setApplicationName(app.getName());
			}

			FunctionalityType fType = ent.getFunctionalityType();
			if (fType != null) {
				erH.setProfileTypeName(fType.getName());
			}
		}

		erH.setPerson(empReview.getPerson());
		erH.setReviewDate(empReview.getReviewDate());
		// reviewedBy becomes certFirstOwner in the history, so the snapshot records who decided
		// rather than who owns the reviewer row.
		Person reviewedBy = empReview.getReviewedBy();
		if (reviewedBy != null) {
			erH.setCertFirstOwner(reviewedBy);
			erH.setCertFirstOwnerCode(reviewedBy.getCode());
			erH.setCertFirstOwnerName(reviewedBy.getName());
			erH.setCertFirstOwnerSurname(reviewedBy.getSurname());
		}
		erH.setReviewState(empReview.getReviewState());
		erH.setNote(empReview.getNote());
		erH.setAction_note(empReview.getAction_note());

		erH = cntSQL.cmdHome.saveORupdate(erH);
		// The flush makes the history row be written before the account rows that point to it are
		// saved.
		cntSQL.cmdHome.getSession().flush();

		Employment emp = empReview.getEmployment();
		if (emp != null) {
			EmploymentReviewAccountHistory erAH = new EmploymentReviewAccountHistory();
			erAH.setEmploymentReviewHistory(erH);

			Set<EmploymentPwdmanagement> empPwdmanagement = emp.getEmploymentPwdmanagements();
			for (EmploymentPwdmanagement ePw : empPwdmanagement) {
				Pwdmanagement pM = ePw.getPwdmanagement();
				erAH.setPwdmanagementCode(pM.getCode());
				erAH.setIsDefault(pM.getIsDefault());
				if (pM.getPwdcfg() != null) {
					erAH.setPwdCfgName(pM.getPwdcfg().getName());
					erAH.setPwdCfgDescription(pM.getPwdcfg().getDescription());
				}
				cntSQL.cmdHome.saveORupdate(erAH);
			}
		}
	}

	/**
	 * Approves, for each selected person, every not-signed-off review in the campaign whose first
	 * owner is the logged-in user, setting reviewState to 1. Under the AUTOMATIC policy each
	 * review is also signed off with an account record and a history snapshot.
	 * personEntFullfilAction then runs once per person, on that person's found reviews.
	 */
	public void approve(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, UserBean userLogged, String note) throws BackendException {
		DBMSException.checkForNotNull(attestationBean, "attestationBean");

		DBMSException.checkForNotNull(userLogged, "userLoggedBean");

		if ((userReviewBeans == null) || (userReviewBeans.size() == 0)) {
			return;
		}

		Person pLogged = (Person) converter.AB2HB(userLogged);
		pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		SignoffPolicy signOffPolicy = SignoffPolicy.get(attestation.getSignOff().intValue());

		FilterUtil filterUtil = new FilterUtil();
		for (Iterator iterator = userReviewBeans.iterator(); iterator.hasNext();) {
			UserBean userBean = (UserBean) iterator.next();
			Person user = (Person) converter.AB2HB(userBean);
			user = (Person) cntSQL.cmdHome.checkID(user, true);

			EmploymentReview er = new EmploymentReview();
			er.setPerson(user);
			er.setAttestation(attestation);
			er.addCriteria("signedOff", new Integer(0), 4);
			EmploymentReviewer err = new EmploymentReviewer();
			err.setCertFirstOwner(pLogged);
			er.addCriteria("reviewers", err, 4);
			er.addOrder("id", 1);

			List<EmploymentReview> list = cntSQL.cmdHome.findByCriteria(er);

			for (EmploymentReview tmp : list) {

				tmp = (EmploymentReview) cntSQL.cmdHome.checkID(tmp, true);

				if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {
					tmp.setReviewState(Integer.valueOf(1));
					tmp.setReviewDate(Calendar.getInstance().getTime());
					tmp.setReviewedByInfo(pLogged.getSurname() + " " + pLogged.getName() + " [" + pLogged.getCode() + "]");
					tmp.setReviewedBy(pLogged);
					// Approving clears any action note left by an earlier revoke.
					tmp.setAction_note("");

					if ((note != null) && (!note.isEmpty())) {
						tmp.setNote(note);
					}

					if (signOffPolicy == SignoffPolicy.AUTOMATIC) {
						tmp.setSignedOff(Integer.valueOf(1));

						// The account code is generated from 1, the state set on approve, and the
						// person-entitlement campaign type.
						int codeXAccount = CertificationAbstractDAO.generateAccountCode(1, AttestationTypes.PERSON_ENTITLEMENT.getValue());
						writeToAccount(codeXAccount, tmp.getEntitlement().getName(), tmp.getPerson().getCode(), pLogged.getCode(), cntSQL.cod_operation);
						writeInHistory(tmp);
					}

				}

			}

			if (list.size() > 0)
				personEntFullfilAction(list, attestation, pLogged);
		}
	}

	/**
	 * Moves all reviews of the selected people from one owner to another. It stops quietly when
	 * the profile's property is not "1" or when FilterUtil reports the campaign no longer valid.
	 * It drops people who would review themselves when ALLOW_SELF_REVIEW is "0", and it requires
	 * all of fromUser's rows for them to share one redirection state. Rows then either return to
	 * their second owner or move to toUser, and each new owner is emailed once.
	 */
	private void redirect(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, UserBean fromUserBean, UserBean toUserBean, ReviewNoteBean noteBean, String profileName) throws BackendException {
		if ((userReviewBeans == null) || (userReviewBeans.size() <= 0)) {
			return;
		}

		DBMSException.checkForNotNull(attestationBean, "attestationBean");

		DBMSException.checkForNotNull(fromUserBean, "fromUserBean");

		DBMSException.checkForNotNull(toUserBean, "toUserBean");

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		AttestationDAO dao = new AttestationDAO(this.logger);
		dao.setDAO(this);

		HashMap<String, AttestationPropBean> attPropBeanHM = dao.findAttestationPropHM(attestationBean);

		String allowRedirect = null;
		if (profileName.equalsIgnoreCase("REVIEWER_PERSON_ENTITLEMENT"))
			allowRedirect = attPropBeanHM.get("ALLOW_REDIRECT").getValue();
		if (profileName.equalsIgnoreCase("SUPERVISOR_PERSON_ENTITLEMENT")) {
			allowRedirect = attPropBeanHM.get("ESCALATION_SUPERVISOR").getValue();
		}

		FilterUtil filterUtil = new FilterUtil();
		boolean attestatationValid = filterUtil.checkAttestationStatus(attestation);
		if (!attestatationValid) {
			this.logger.info("User redirection skipped...campaign no more valid");
			return;
		}

		if ("1".equalsIgnoreCase(allowRedirect)) {
			String allowSelfReview = attPropBeanHM.get("ALLOW_SELF_REVIEW").getValue();

			Person personFrom = (Person) converter.AB2HB(fromUserBean);
			// Any person that checkID cannot resolve is reported as DBMSException 720, whatever
			// the underlying error was.
			try {
				personFrom = (Person) cntSQL.cmdHome.checkID(personFrom, true);
			} catch (Exception ex1) {
				throw new DBMSException(720);
			}

			Person personTo = (Person) converter.AB2HB(toUserBean);
			try {
				personTo = (Person) cntSQL.cmdHome.checkID(personTo, true);
			} catch (Exception ex1) {
				throw new DBMSException(720);
			}

			List<Person> listPersonToReview = new ArrayList<Person>();

			for (Iterator iterator = userReviewBeans.iterator(); iterator.hasNext();) {
				UserBean userBean = (UserBean) iterator.next();

				Person personToReview = (Person) converter.AB2HB(userBean);
				try {
					personToReview = (Person) cntSQL.cmdHome.checkID(personToReview, true);
				} catch (Exception ex1) {
					throw new DBMSException(720);
				}

				// With self-review off, the target user's own reviews are left out of the move.
				if (("0".equalsIgnoreCase(allowSelfReview)) && (personToReview.getId() == personTo.getId()))
					continue;
				listPersonToReview.add(personToReview);
			}

			// When nothing is left after self-reviews are removed, the method returns without
			// moving anything or sending emails.
			if ((listPersonToReview == null) || (listPersonToReview.isEmpty())) {
				return;
			}

			// All not-signed-off rows that fromUser owns for these people must share one state:
			// YES if every one was redirected, NO if every one was never redirected or was
			// returned, and UNDEFINED if they are mixed.
			RedirectionStatus goOn = areUserEntitlementSameRedirectState(listPersonToReview, personFrom, attestation);

			Person toUser = null;
			HashSet<Person> reviewersToBeNotified = new HashSet<Person>();
			for (Person person : listPersonToReview) {
				// Each person's rows are read 100 at a time.
				Paging paging = new Paging(100);
				boolean moved = true;
				do {
					// redirected rows leave the search; the page moves on only past skipped ones
					if (!moved)
						paging.incrementPage();
					// moved records whether any row on this page changed owner. Such rows leave
					// the result set, so the same page number is read again.
					moved = false;
					List<?> list = findEmploymentReviewer(person, personFrom, attestation, paging);
					paging = (Paging) list.remove(0);
					for (EmploymentReviewer empReviewer : (List<EmploymentReviewer>) list) {
						EmploymentReviewer erTmp;
						// For YES, the row goes back to its second owner with RETURNED's code. For
						// NO or RETURNED, it goes to toUser with YES's code. In both cases the
						// move is skipped when the new owner already owns a row for this review or
						// fromUser is already second owner of one.
						switch (goOn) {
						case YES:
							Person secondOwner = empReviewer.getCertSecondOwner();
							erTmp = new EmploymentReviewer();
							erTmp.setEmploymentReview(empReviewer.getEmploymentReview());
							erTmp.setCertFirstOwner(secondOwner);

							erTmp = (EmploymentReviewer) cntSQL.cmdHome.checkID(erTmp, false);
							if (erTmp.getId() > 0L) {
								continue;
							}
							erTmp = new EmploymentReviewer();
							erTmp.setEmploymentReview(empReviewer.getEmploymentReview());
							erTmp.setCertSecondOwner(personFrom);

							erTmp = (EmploymentReviewer) cntSQL.cmdHome.checkID(erTmp, false);
							if (erTmp.getId() > 0L) {
								continue;
							}
							empReviewer.setCertFirstOwner(secondOwner);
							empReviewer.setCertSecondOwner(personFrom);
							empReviewer.setRedirected(Integer.valueOf(RedirectionStatus.RETURNED.getCode()));
							moved = true;
							reviewersToBeNotified.add(secondOwner);

							saveNote(noteBean, empReviewer, personFrom, secondOwner, 3);
							break;
						case NO:
						case RETURNED:
							// The target is resolved through checkForUserWithProfile once and then
							// reused. If that gives null, no row moves to it.
							if (toUser == null) {
								toUser = (Person) converter.AB2HB(toUserBean);
								toUser = checkForUserWithProfile(toUser, profileName);
							}

							if (toUser != null) {
								erTmp = new EmploymentReviewer();
								erTmp.setEmploymentReview(empReviewer.getEmploymentReview());
								erTmp.setCertFirstOwner(toUser);

								erTmp = (EmploymentReviewer) cntSQL.cmdHome.checkID(erTmp, false);
								if (erTmp.getId() > 0L) {
									continue;
								}
								erTmp = new EmploymentReviewer();
								erTmp.setEmploymentReview(empReviewer.getEmploymentReview());
								erTmp.setCertSecondOwner(personFrom);

								erTmp = (EmploymentReviewer) cntSQL.cmdHome.checkID(erTmp, false);
								if (erTmp.getId() > 0L) {
									continue;
								}
								empReviewer.setCertFirstOwner(toUser);
								empReviewer.setCertSecondOwner(personFrom);
								empReviewer.setRedirected(Integer.valueOf(RedirectionStatus.YES.getCode()));
								moved = true;
								reviewersToBeNotified.add(toUser);

								saveNote(noteBean, empReviewer, personFrom, toUser, 3);
							}
							break;
						// Mixed states stop the whole call before any row changes, and no emails
						// are sent.
						case UNDEFINED:
							this.logger.info("Redirection skipped...redirection status in not homogeneous");

							return;
						}
					}
				} while (paging.hasMorePage());
			}
			if (!reviewersToBeNotified.isEmpty()) {
				Iterator<Person> iter = reviewersToBeNotified.iterator();
				while (iter.hasNext()) {
					Person person = iter.next();
					sendEmailForRedirectEscalation(person, personFrom, attestationBean);
				}
			}
		}
	}

	/**
	 * Returns the page of reviewer rows where certOwner is first owner of a not-signed-off review
	 * of the person in the campaign, with the Paging at index 0.
	 */
	private List<?> findEmploymentReviewer(Person person, Person certOwner, Attestation attestation, Paging paging) throws BackendException {
		EmploymentReview er = new EmploymentReview();
		er.setAttestation(attestation);
		er.setPerson(person);
		er.setSignedOff(Integer.valueOf(0));
		EmploymentReviewer err = new EmploymentReviewer();
		err.setCertFirstOwner(certOwner);
		err.setEmploymentReview(er);

		List<?> list = cntSQL.cmdHome.findByCriteria(err, paging);

		return list;
	}

	/**
	 * Collects the redirected codes of fromUser's first-owner rows on not-signed-off reviews of
	 * the given people. Example: the codes of YES and RETURNED give UNDEFINED, YES codes alone
	 * give YES, and NO with RETURNED gives NO. An empty result, or codes matching none of these,
	 * leaves the answer null.
	 */
	private RedirectionStatus areUserEntitlementSameRedirectState(List<Person> blPersonToReview, Person fromUser, Attestation attestation) throws BackendException {
		EmploymentReview er = new EmploymentReview();
		er.setAttestation(attestation);
		er.setSignedOff(Integer.valueOf(0));
		// A single person is added as a plain criterion; several people are added through
		// addOrCriteria.
		if (blPersonToReview.size() == 1)
			er.addCriteria("person", blPersonToReview.get(0), 4);
		else {
			for (Person person : blPersonToReview) {
				er.addOrCriteria("person", person, 4);
			}
		}

		EmploymentReviewer err = new EmploymentReviewer();
		err.setEmploymentReview(er);
		err.setCertFirstOwner(fromUser);
		err.setObjReturn("redirected");
		List<Integer> list = cntSQL.cmdHome.findByCriteria(err);

		boolean isRedirected = false;
		boolean isReturnedOrNeverRedirected = false;
		RedirectionStatus redirectionStatus = null;
		if (list != null) {
			for (Integer integer : list) {
				if (integer.intValue() == RedirectionStatus.YES.getCode()) {
					isRedirected = true;
					redirectionStatus = RedirectionStatus.YES;
				} else if ((integer.intValue() == RedirectionStatus.NO.getCode()) || (integer.intValue() == RedirectionStatus.RETURNED.getCode())) {
					isReturnedOrNeverRedirected = true;
					redirectionStatus = RedirectionStatus.NO;
				}
			}
		}

		if ((isRedirected) && (isReturnedOrNeverRedirected)) {
			return RedirectionStatus.UNDEFINED;
		}
		return redirectionStatus;
	}

	public void redirect(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, UserBean fromUserBean, UserBean toUserBean, ReviewNoteBean noteBean) throws BackendException {
		redirect(userReviewBeans, attestationBean, fromUserBean, toUserBean, noteBean, "REVIEWER_PERSON_ENTITLEMENT");
	}

	public void escalate(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, UserBean fromUserBean, UserBean toUserBean, ReviewNoteBean noteBean) throws BackendException {
		redirect(userReviewBeans, attestationBean, fromUserBean, toUserBean, noteBean, "SUPERVISOR_PERSON_ENTITLEMENT");
	}

	/**
	 * Approves the given reviews one by one, setting reviewState to 1 and clearing action_note.
	 * Whether they are signed off is decided by the first review's policy. The loaded reviews go
	 * to personEntFullfilAction only when signing off.
	 */
	public void approve(BeanList<EmploymentReviewBean> blReviewBean, UserBean userLogged, String note) throws BackendException {
		DBMSException.checkForNotNull(userLogged, "userLoggedBean");
		if ((blReviewBean == null) || (blReviewBean.size() == 0))
			return;
		Person pLogged = (Person) converter.AB2HB(userLogged);
		pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);

		EmploymentReview eR1 = (EmploymentReview) converter.AB2HB((AbstractBean) blReviewBean.get(0));
		eR1 = (EmploymentReview) cntSQL.cmdHome.checkID(eR1, true);
		boolean toSignOff = setSignedOffByPolicy(eR1);

		FilterUtil filterUtil = new FilterUtil();

		List<EmploymentReview> list = new ArrayList<EmploymentReview>();
		for (EmploymentReviewBean empRevBean : blReviewBean) {
			EmploymentReview tmp = (EmploymentReview) converter.AB2HB(empRevBean);

			EmploymentReviewer err = new EmploymentReviewer();
			err.setCertFirstOwner(pLogged);
			tmp.addCriteria("reviewers", err, 4);

			tmp = (EmploymentReview) cntSQL.cmdHome.checkID(tmp, true);

			list.add(tmp);

			if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {
				tmp.setReviewState(Integer.valueOf(1));
				tmp.setReviewDate(Calendar.getInstance().getTime());
				tmp.setReviewedByInfo(pLogged.getSurname() + " " + pLogged.getName() + " [" + pLogged.getCode() + "]");
				tmp.setReviewedBy(pLogged);
				tmp.setAction_note("");

				if ((note != null) && (!note.isEmpty())) {
					tmp.setNote(note);
				}

				if (toSignOff) {
					tmp.setSignedOff(Integer.valueOf(1));

					int codeXAccount = CertificationAbstractDAO.generateAccountCode(1, AttestationTypes.PERSON_ENTITLEMENT.getValue());
					writeToAccount(codeXAccount, tmp.getEntitlement().getName(), tmp.getPerson().getCode(), pLogged.getCode(), cntSQL.cod_operation);
					writeInHistory(tmp);
				}

			}

		}

		if ((blReviewBean.size() > 0) && (toSignOff))
			personEntFullfilAction(list, eR1.getAttestation(), pLogged);
	}

	/**
	 * Counts a person's rows redirected to the reviewer (code 1 in the HQL, with a non-null second
	 * owner), grouped by second owner. Each result row is an Object[] of the count and the second
	 * owner's id.
	 */
	private ArrayList isRedirectable(Person p, Person reviewer, Attestation attestation) throws BackendException {
		String sqlCount = "select count(err.id), err.certSecondOwner.id from  com.norterix.certification.backend.hbean.EmploymentReview er, com.norterix.certification.backend.hbean.EmploymentReviewer err  where  er.person.id = :personId and er.attestation.id =  :idAtt and err.redirected=1 and err.certSecondOwner is not null  and err.certFirstOwner.id=:idCert and err.employmentReview=er.id group by  err.certSecondOwner";

		Query query = cntSQL.cmdHome.getSession().createQuery(sqlCount).setLong("idAtt", attestation.getId()).setLong("idCert", reviewer.getId()).setLong("personId", p.getId());

		ArrayList listCount = (ArrayList) query.list();

		return listCount;
	}

	/**
	 * Counts a person's reviews in the campaign that the certifier holds as first owner, and
	 * returns the reviewed, total and signed-off counts in that order. A review without an
	 * employment counts as both reviewed and signed off, whatever its state. Example: rows (state
	 * 0, signed 0, employment 7), (state 1, signed 1, employment 8) and (state 0, signed 0, no
	 * employment) give reviewed 2, total 3, signed off 2.
	 */
	private List<Integer> getUserAttestationStat(Person p, Attestation attestation, Person certifier) throws BackendException {
		// distinct removes repeats when the certifier is first owner of several reviewer rows of
		// the same review.
		String sqlCount = "select distinct er.id, er.reviewState, er.signedOff, er.employment.id from " + "com.norterix.certification.backend.hbean.EmploymentReview er, " + "com.norterix.certification.backend.hbean.EmploymentReviewer err " + " where  er.person.id = :personId and er.attestation.id =  :idAtt and er.id=err.employmentReview and err.certFirstOwner.id=:idCert";

		Query query = cntSQL.cmdHome.getSession().createQuery(sqlCount).setLong("idAtt", attestation.getId()).setLong("idCert", certifier.getId()).setLong("personId", p.getId());

		List<Object[]> listResult = query.list();

		int reviewed = 0;
		int total = 0;
		int signedOff = 0;
		for (Iterator iterator = listResult.iterator(); iterator.hasNext();) {
			Object[] objects = (Object[]) iterator.next();

			Integer reviewState = (Integer) objects[1];
			Integer signedOffI = (Integer) objects[2];
			Long employment = (Long) objects[3];

			total++;

			if ((reviewState.intValue() != 0) || (employment == null)) {
				reviewed++;
			}
			if ((signedOffI.intValue() != 1) && (employment != null))
				continue;
			signedOff++;
		}

		List<Integer> ar = new ArrayList<Integer>();
		ar.add(Integer.valueOf(reviewed));
		ar.add(Integer.valueOf(total));
		ar.add(Integer.valueOf(signedOff));
		return ar;
	}

	/**
	 * Signs off every review of one person in the campaign that the logged-in user owns first,
	 * that is not signed off, and whose reviewState passes operator code 9 against 0. Reviews
	 * accepted by FilterUtil get signedOff 1, an account record coded from their own review state,
	 * and a history snapshot. Fulfilment then runs on them, and finally each matching employment's
	 * lastCertTime is set to now.
	 */
	public void signOff(UserBean userBeanToSignOff, AttestationBean attestationBean, UserBean userLogged) throws BackendException {
		DBMSException.checkForNotNull(userLogged, "userLogged");
		DBMSException.checkForNotNull(attestationBean, "attestationBean");

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		// A null person is reported as BackendException 310, after the campaign has already been
		// resolved.
		if (userBeanToSignOff == null) {
			throw new BackendException(310);
		}

		Person userToSignOff = (Person) converter.AB2HB(userBeanToSignOff);
		userToSignOff = (Person) cntSQL.cmdHome.checkID(userToSignOff, true);

		Person pLogged = (Person) converter.AB2HB(userLogged);
		pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);

		EmploymentReview eR1 = new EmploymentReview();
		EmploymentReviewer err = new EmploymentReviewer();
		err.setCertFirstOwner(pLogged);
		eR1.addCriteria("reviewers", err, 4);
		eR1.setPerson(userToSignOff);
		eR1.setAttestation(attestation);
		eR1.addCriteria("signedOff", Integer.valueOf(0), 4);
		eR1.addCriteria("reviewState", Integer.valueOf(0), 9);

		List<EmploymentReview> list = cntSQL.cmdHome.findByCriteria(eR1);

		FilterUtil filterUtil = new FilterUtil();

		List<Employment> listToUpdate = new ArrayList<Employment>();
		List<EmploymentReview> listToUpdateEmpReview = new ArrayList<EmploymentReview>();
		for (EmploymentReview empRev : list) {
			if (filterUtil.checkForUpdate_SignedOff(empRev, null)) {
				listToUpdateEmpReview.add(empRev);

				listToUpdate.add(empRev.getEmployment());
			}
		}

		for (EmploymentReview empReview : listToUpdateEmpReview) {
			empReview.setSignedOff(Integer.valueOf(1));
			empReview.setReviewedBy(pLogged);

			int codeXAccount = CertificationAbstractDAO.generateAccountCode(empReview.getReviewState().intValue(), AttestationTypes.PERSON_ENTITLEMENT.getValue());
			writeToAccount(codeXAccount, empReview.getEntitlement().getName(), empReview.getPerson().getCode(), pLogged.getCode(), cntSQL.cod_operation);
			writeInHistory(empReview);
		}

		if (listToUpdateEmpReview.size() > 0) {
			personEntFullfilAction(listToUpdateEmpReview, attestation, pLogged);
		}

		// Each employment is searched by its own fields and updated only when exactly one match
		// comes back.
		for (Employment employment : listToUpdate) {
			List listTmp = cntSQL.cmdHome.findByCriteria(employment);
			if ((listTmp != null) && (listTmp.size() == 1)) {
				employment = (Employment) listTmp.get(0);
				employment.setLastCertTime(Calendar.getInstance().getTime());
			}
		}
	}

	/**
	 * Runs the same sign-off flow on a given list of reviews, each resolved with the logged-in
	 * user as first owner. The campaign used for fulfilment is that of the last review in the
	 * list.
	 */
	public void signOff(BeanList<EmploymentReviewBean> blEmploymenReview, UserBean userLogged) throws BackendException {
		DBMSException.checkForNotNull(userLogged, "userLogged");
		if ((blEmploymenReview == null) || (blEmploymenReview.size() == 0))
			return;
		Person pLogged = (Person) converter.AB2HB(userLogged);
		pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);

		FilterUtil filterUtil = new FilterUtil();

		List<Employment> listToUpdate = new ArrayList<Employment>();
		List<EmploymentReview> listToUpdateEmpReview = new ArrayList<EmploymentReview>();
		Attestation attestation = null;
		for (EmploymentReviewBean employmentReviewBean : blEmploymenReview) {
			EmploymentReview empReview = (EmploymentReview) converter.AB2HB(employmentReviewBean);

			EmploymentReviewer err = new EmploymentReviewer();
			err.setCertFirstOwner(pLogged);
			empReview.addCriteria("reviewers", err, 4);
			empReview = (EmploymentReview) cntSQL.cmdHome.checkID(empReview, true);
			attestation = empReview.getAttestation();

			if (filterUtil.checkForUpdate_SignedOff(empReview, null)) {
				listToUpdateEmpReview.add(empReview);

				listToUpdate.add(empReview.getEmployment());
			}

		}

		for (EmploymentReview empReview : listToUpdateEmpReview) {
			empReview.setSignedOff(Integer.valueOf(1));
			empReview.setReviewedBy(pLogged);

			int codeXAccount = CertificationAbstractDAO.generateAccountCode(empReview.getReviewState().intValue(), AttestationTypes.PERSON_ENTITLEMENT.getValue());
			writeToAccount(codeXAccount, empReview.getEntitlement().getName(), empReview.getPerson().getCode(), pLogged.getCode(), cntSQL.cod_operation);
			writeInHistory(empReview);
		}

		if (listToUpdateEmpReview.size() > 0) {
			personEntFullfilAction(listToUpdateEmpReview, attestation, pLogged);
		}

		for (Employment employment : listToUpdate) {
			List listTmp = cntSQL.cmdHome.findByCriteria(employment);
			if ((listTmp != null) && (listTmp.size() == 1)) {
				employment = (Employment) listTmp.get(0);
				employment.setLastCertTime(Calendar.getInstance().getTime());
			}
		}
	}

	/**
	 * Esegue la rollback
	 */
	public void rollback(BeanList<EmploymentReviewBean> blReviewBean, UserBean userLogged) throws BackendException {
		if ((blReviewBean == null) || (blReviewBean.size() == 0))
			return;
		Person pLogged = (Person) converter.AB2HB(userLogged);
		pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);

		AttestationDAO dao = new AttestationDAO(this.logger);
		dao.setDAO(this);

		EmploymentReview eR1 = (EmploymentReview) converter.AB2HB((AbstractBean) blReviewBean.get(0));
		eR1 = (EmploymentReview) cntSQL.cmdHome.checkID(eR1, true);
		FilterUtil filterUtil = new FilterUtil();
		for (EmploymentReviewBean empRevBean : blReviewBean) {
			EmploymentReview tmp = (EmploymentReview) converter.AB2HB(empRevBean);

			EmploymentReviewer err = new EmploymentReviewer();
			err.setCertFirstOwner(pLogged);
			tmp.addCriteria("reviewers", err, 4);

			tmp = (EmploymentReview) cntSQL.cmdHome.checkID(tmp, true);
			if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {
				tmp.setReviewState(Integer.valueOf(0));
				tmp.setReviewDate(null);
				tmp.setReviewedByInfo(null);
				tmp.setReviewedBy(null);
				tmp.setAction_note("");
			}
		}
	}

	/**
	 * Checks the note with checkMandatoryNote against the campaign's NOTE_MANDATORY, then writes
	 * it to each review the logged-in user owns that FilterUtil accepts, replacing any earlier
	 * note. The campaign comes from the first review.
	 */
	public void updateNote(BeanList<EmploymentReviewBean> blReviewBean, String note, UserBean userLogged) throws BackendException {
		if ((blReviewBean == null) || (blReviewBean.size() == 0))
			return;
		Person pLogged = (Person) converter.AB2HB(userLogged);
		pLogged = (Person) cntSQL.cmdHome.checkID(pLogged, true);

		AttestationDAO dao = new AttestationDAO(this.logger);
		dao.setDAO(this);

		EmploymentReview eR1 = (EmploymentReview) converter.AB2HB((AbstractBean) blReviewBean.get(0));
		eR1 = (EmploymentReview) cntSQL.cmdHome.checkID(eR1, true);
		Attestation attestation = eR1.getAttestation();
		AttestationBean attestationBean = (AttestationBean) converter.HB2AB(attestation);
		HashMap<String, AttestationPropBean> attPropBeanHM = dao.findAttestationPropHM(attestationBean);

		String noteMandatory = attPropBeanHM.get("NOTE_MANDATORY").getValue();
		checkMandatoryNote(blReviewBean, note, noteMandatory);
		FilterUtil filterUtil = new FilterUtil();
		for (EmploymentReviewBean empRevBean : blReviewBean) {
			EmploymentReview tmp = (EmploymentReview) converter.AB2HB(empRevBean);

			EmploymentReviewer err = new EmploymentReviewer();
			err.setCertFirstOwner(pLogged);
			tmp.addCriteria("reviewers", err, 4);

			tmp = (EmploymentReview) cntSQL.cmdHome.checkID(tmp, true);
			if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null))
				tmp.setNote(note);
		}
	}

	/**
	 * Renames ordering keys for entitlement columns by dropping the entitlement_ prefix, so
	 * entitlement_name sorted with 1 becomes name sorted with 1, and hands the map to the
	 * EntitlementBean. Keys starting with entitlement that match none of the six names stay as
	 * they are.
	 */
	private void addEntitlementBeanOrderBy(Map<String, Integer> orderByClause, EntitlementBean entitlementBean) {
		if ((orderByClause != null) && (!orderByClause.isEmpty())) {
			// Iterates over a copy of the keys because the map is changed inside the loop.
			for (String columnToOrder : new ArrayList<String>(orderByClause.keySet())) {
				if (columnToOrder.startsWith("entitlement")) {
					Integer value = Integer.valueOf(-1);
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
	 * Copies the application and entitlement filter fields of the review bean into a new
	 * EntitlementBean for getFilter, including the renamed ordering. A null bean gives an empty
	 * EntitlementBean.
	 */
	private EntitlementBean initEntBean(EmploymentReviewBean employmentReviewBean) {
		EntitlementBean result = new EntitlementBean();
		if (employmentReviewBean != null) {
			result.setApplication_description(employmentReviewBean.getApplication_description());
			result.setApplication_name(employmentReviewBean.getApplication_name());
			result.setApplication_id(employmentReviewBean.getApplication_id());

			result.setCode(employmentReviewBean.getEntitlement_code());
			result.setDescription(employmentReviewBean.getEntitlement_description());
			result.setDescriptionI18n(employmentReviewBean.getEntitlement_descriptionI18n());
			result.setGenericFilter(employmentReviewBean.getEntitlement_genericFilter());
			result.setId(employmentReviewBean.getEntitlement_id());
			result.setName(employmentReviewBean.getEntitlement_name());
			result.setNameI18n(employmentReviewBean.getEntitlement_nameI18n());
			result.setType(employmentReviewBean.getEntitlement_type());
			addEntitlementBeanOrderBy(employmentReviewBean.getOrderByClause(), result);
		}
		return result;
	}

	/**
	 * Genera il filtro EmploymentReview per la ricerca totale dei permessi in review.
	 */
	private EmploymentReview buildEmploymentReviewForTotal(EmploymentReviewBean employmentReviewBean, boolean hier, Boolean incompUser, EmploymentReviewOption employmentReviewOption, TaskBean taskBean, boolean taskHier, AttestationBean attestationBean, Person userLogged) throws BackendException {
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);

		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		EntitlementBean entitlementBean = initEntBean(employmentReviewBean);
		Map<String, Integer> orderByClause = entitlementBean.getOrderByClause();

		Entitlement entitlementFilter = getFilter(entitlementBean);

		Application application = null;
		if (entitlementFilter != null) {

			// The application is taken off the entitlement filter and applied through
			// EntitlementFlatHier instead, with parentType passing operator code 11 against 0.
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

		// Sorting by an application column with no application filter still needs the application
		// join, so an EntitlementApp criterion carries the ordering.
		if ((application == null) && (isApplicationOrder)) {
			if (entitlementFilter == null) {
				entitlementFilter = new Entitlement();
			}
			EntitlementApp eA = new EntitlementApp();
			addEntitlementApplOrderBy(orderByClause, eA);

			entitlementFilter.addCriteria("entitlementApp", eA, 4);
		}

		if (application != null) {
			if (entitlementFilter == null) {
				entitlementFilter = new Entitlement();
			}
			addApplicationOrderBy(orderByClause, application);

			EntitlementFlatHier efh = new EntitlementFlatHier();
			efh.setChildApplication(application);
			efh.addCriteria("parentType", Long.valueOf(0L), 11);

			entitlementFilter.addCriteria("entitlementParentFlatHier", efh, 4);
		}

		Group ou = null;
		if (employmentReviewBean != null) {
			Long ouId = employmentReviewBean.getOrganizationalunit_id();
			String ouName = employmentReviewBean.getOrganizationalunit_name();
			String ouCode = employmentReviewBean.getOrganizationalunit_code();
			// An org-unit filter is built only when an id, or a non-blank name or code, is given.
			if ((ouId != null) || ((ouName != null) && (ouName.trim().length() > 0)) || ((ouCode != null) && (ouCode.trim().length() > 0))) {
				ou = new Group();
				ou.setId(ouId);
				ou.setName(ouName);
				ou.setCode(ouCode);
			}
		}

		EmploymentReview empReview = new EmploymentReview();
		empReview = (EmploymentReview) converter.AB2HB(employmentReviewBean);

		empReview.setAttestation(attestation);

		// filterByPerson tracks whether any person criterion exists. Without one the person
		// condition is not attached, so reviews of all people match.
		boolean filterByPerson = true;

		Person person = empReview.getPerson();

		if (person == null) {
			person = new Person();
			filterByPerson = false;
		}

		if (ou != null) {
			// The group is resolved through groupTotalCheckNoHier with no hierarchy, taking hier
			// into account.
			ou = groupTotalCheckNoHier(ou, null, "1", hier);

			GroupPerson gp = new GroupPerson();
			gp.setGroup(ou);

			filterByPerson = true;
			person.addCriteria("groupPersons", gp, 4);
		}

		if (taskBean != null) {
			TaskPerson taskPerson = new TaskPerson();

			Environment environment = new Environment();
			environment.setId(taskBean.getEnvironment_id());
			taskPerson.setEnvironment(environment);

			Task task = new Task();
			task.setId(taskBean.getId());
			task.setName(taskBean.getName());
			task = taskTotalCheck(task, environment, taskHier);

			// With taskHier, a task id of 1 sets no TmpJoin and other ids use the task's TmpJoin.
			// Without taskHier, the task itself is matched.
			if (taskHier) {
				if (task.getId() != 1L)
					taskPerson.setTmpJoin(task.getTmpJoin());
			} else {
				taskPerson.setTask(task);
			}

			filterByPerson = true;
			person.addCriteria("taskPersons", taskPerson, 4);
		}

		// Keeps only people with a PersonIncomp row in the realm's environment whose compTime
		// passes operator code 11 against 0.
		if ((incompUser != null) && (incompUser.booleanValue())) {
			Environment env = RealmSetting.getRpdEnv(cntSQL.dbUser);

			PersonIncomp pi = new PersonIncomp();
			pi.setEnvironment(env);
			pi.addCriteria("compTime", Long.valueOf(0L), 11);

			filterByPerson = true;
			person.addCriteria("personIncomp", pi, 4);
		}

		// The person is removed as a direct property so it is applied only through the criterion
		// below, if at all.
		empReview.setPerson(null);

		if (filterByPerson) {
			empReview.addCriteria("person", person, 4);
		}

		Employment employment = null;

		// A hierarchy option limits the results to reviews whose group belongs to that hierarchy.
		if (employmentReviewOption.getHierarchyBean() != null) {
			Hierarchy hierarchy = (Hierarchy) converter.AB2HB(employmentReviewOption.getHierarchyBean(), new Hierarchy());
			Group group = new Group();
			group.setHierarchy(hierarchy);
			empReview.setGroup(group);
		}

		if (employmentReviewOption.getVisibilityViolation() != null) {
			if (employment == null) {
				employment = new Employment();
			}
			employment.setVisibilityViolation(employmentReviewOption.getVisibilityViolation().longValue());
		}

		empReview.setEmployment(employment);

		Integer revState = employmentReviewOption.getReviewState();
		if (revState != null) {
			// COMPLETE clears any state taken from the bean and applies operator code 11 against
			// 0; any other code is matched with operator code 4.
			if (revState.intValue() == ReviewStatus.COMPLETE.getCode()) {
				empReview.setReviewState(null);
				empReview.addCriteria("reviewState", new Integer(0), 11);
			} else {
				empReview.addCriteria("reviewState", revState.intValue(), 4);
			}
		}

		Integer previouslyReviewed = employmentReviewOption.getPreviouslyReviewed();
		if (previouslyReviewed != null) {
			Employment emp = empReview.getEmployment();
			if (emp == null) {
				emp = new Employment();
			}

			// PREVIOUSLY_REVIEWED applies operator code 5 to lastCertTime against null, and
			// NEVER_REVIEWED applies operator code 6.
			if (previouslyReviewed.intValue() == ReviewStatus.PREVIOUSLY_REVIEWED.getCode()) {
				emp.addCriteria("lastCertTime", null, 5);
			}
			if (previouslyReviewed.intValue() == ReviewStatus.NEVER_REVIEWED.getCode()) {
				emp.addCriteria("lastCertTime", null, 6);
			}
			empReview.setEmployment(emp);
		}

		empReview.setAttribute("entitlement", entitlementFilter);

		// The redirection option picks the reviewer criterion. REDIRECTED_BY_ME matches the user
		// as second owner with YES's code. REDIRECTED_TO_ME and RETURNED_TO_ME match them as first
		// owner with YES's or RETURNED's code, plus operator code 5 on certSecondOwner against
		// null. Anything else matches them as first owner.
		Integer entRedirect = employmentReviewOption.getRedirected();

		EmploymentReviewer err = new EmploymentReviewer();
		if (entRedirect != null) {
			RedirectionStatus status = RedirectionStatus.get(entRedirect.intValue());
			switch (status) {
			case REDIRECTED_BY_ME:
				err.setRedirected(null);
				err.setRedirected(Integer.valueOf(RedirectionStatus.YES.getCode()));
				err.setCertSecondOwner(userLogged);
				empReview.addCriteria("reviewers", err, 4);
				break;
			case REDIRECTED_TO_ME:
				err.setRedirected(null);
				err.setRedirected(Integer.valueOf(RedirectionStatus.YES.getCode()));
				err.addCriteria("certSecondOwner", null, 5);
				err.setCertFirstOwner(userLogged);
				empReview.addCriteria("reviewers", err, 4);
				break;
			case RETURNED_TO_ME:
				err.setRedirected(null);
				err.setRedirected(Integer.valueOf(RedirectionStatus.RETURNED.getCode()));
				err.setCertFirstOwner(userLogged);
				err.addCriteria("certSecondOwner", null, 5);
				empReview.addCriteria("reviewers", err, 4);
				break;
			default:
				err.setCertFirstOwner(userLogged);
				empReview.addCriteria("reviewers", err, 4);
			}
		} else {
			// Without a redirection option, the reviewer criterion is attached only by the line
			// after this block.
			err.setCertFirstOwner(userLogged);
		}

		empReview.addCriteria("reviewers", err, 4);
		// objReturn "id" makes findByCriteria return review ids, which findTotalReview then
		// inlines into its HQL.
		empReview.setObjReturn("id");

		return empReview;
	}

	/**
	 * Genera la query HQL e la relativa query di conteggio degli utenti in review.
	 */
	private ArrayList<String> buildEmploymentReview(UserBean userBean, Integer ownerStatus, Integer reviewState, Boolean incomp, boolean hier, TaskBean taskBean, boolean taskHier) throws BackendException {
		OrganizationalUnit ou = null;
		if (userBean != null) {
			Long ouId = userBean.getOrganizationalunit_id();
			String ouName = userBean.getOrganizationalunit_name();
			String ouCode = userBean.getOrganizationalunit_code();
			if ((ouId != null) || ((ouName != null) && (ouName.trim().length() > 0)) || ((ouCode != null) && (ouCode.trim().length() > 0))) {
				ou = new OrganizationalUnit();
				ou.setId(ouId);
				ou.setName(ouName);
				ou.setCode(ouCode);
			}
		}

		String whereOu = "";
		String fromOu = " ";
		if (ou != null) {
			// ouTotalCheck resolves the org unit. A null result only requires the person to have
			// an org unit; a hierarchical search joins TmpJoin by id; otherwise the unit's id is
			// inlined.
			ou = ouTotalCheck(ou, "1", hier);
			if (ou == null)
				whereOu = " and p.organizationalUnit is not null ";
			else if (hier) {
				fromOu = ", com.jaldefen.profilemanager.backend.hbean.TmpJoin tj";
				whereOu = " and p.organizationalUnit.id = tj.id ";
			} else {
				whereOu = " and p.organizationalUnit.id = " + ou.getId();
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
		String fromTaskPerson = " ";
		if (task != null) {
			// The requested id is saved before taskTotalCheck replaces task, and both the
			// hierarchical and the exact-task branches use that saved id.
			long taskId = task.getId();
			task = taskTotalCheck(task, environment, taskHier);

			fromTaskPerson = ", com.jaldefen.rpd.backend.hbean.TaskPerson tp";
			whereTask = " and tp.environment.id =" + environment.getId() + " and p.id = tp.person.id ";
			if (taskHier) {
				// A task id of 1 with taskHier adds no task restriction beyond the environment
				// join.
				if (taskId != 1L) {
					fromTask = ", com.jaldefen.profilemanager.backend.hbean.TmpJoinTask tjt";
					whereTask = whereTask + "and tp.task.id = tjt.id ";
				}
			} else
				whereTask = whereTask + "and tp.task.id = " + taskId + " ";
		}

		String whereFilter = "";

		if (userBean != null) {
			// Every fragment added to whereFilter ends with "and", because the fixed condition
			// p.id = er.person follows it after where.
			String filter = userBean.getGenericFilter();
			if (filter != null) {
				// escape quotes so the value stays inside the HQL string literal
				filter = filter.replace("'", "''");

				// Example: the filter o'b has become o''b, giving lower(p.name) like
				// lower('%o''b%'), and the same test on surname and code, joined by or.
				whereFilter = "  (lower(p.name) like lower('%" + filter + "%') or lower(p.surname) like lower('%" + filter + "%') or lower(p.code) like lower('%" + filter + "%')) and ";
				whereFilter = SpecificDBQueriesResolution.turkishLowerCase(whereFilter);
			}
			Long filterId = userBean.getId();
			if (filterId != null) {
				// An id filter replaces the text filter built above instead of adding to it.
				whereFilter = "  p.id = " + filterId + " and ";
			}

			UmeType umeType = userBean.getUmeType();
			// Any value other than NONE, null included, requires the person to have a master.
			if (umeType != UmeType.NONE) {
				whereFilter = whereFilter + " p.master is not null and";
			}

			Long masterId = userBean.getMaster_id();
			String masterCode = userBean.getMaster_code();
			if (masterId != null) {
				whereFilter = whereFilter + " p.master.id=" + masterId + " and ";
			}
			if ((masterCode != null) && (masterCode.trim().length() > 0)) {
				whereFilter = whereFilter + " p.master.code='" + masterCode.replace("'", "''") + "' and ";
			}
		}

		String fromIncomp = "";
		String whereIncomp = "";
		if ((incomp != null) && (incomp.booleanValue())) {
			Environment env = RealmSetting.getRpdEnv(cntSQL.dbUser);
			fromIncomp = " , com.jaldefen.rpd.backend.hbean.PersonIncomp pi ";
			// The environment id is inlined, and pi is tied to the reviewed person through
			// er.person.
			whereIncomp = " and pi.compTime>0 and pi.person=er.person and pi.environment.id=" + env.getId() + " ";
		}

		String whereOwnerStatus = "";

		// Each owner-status clause refers to :idCert and joins err to er. REDIRECTED_BY_ME tests
		// the second owner; the other cases test the first owner, and unlisted states fall back to
		// plain first ownership.
		if (ownerStatus != null) {
			int status = ownerStatus.intValue();
			RedirectionStatus redirectStatus = RedirectionStatus.get(status);

			switch (redirectStatus) {
			case REDIRECTED_BY_ME:
				whereOwnerStatus = " and err.redirected=1 and err.certSecondOwner.id=:idCert and err.employmentReview.id=er.id ";
				break;
			case REDIRECTED_TO_ME:
				whereOwnerStatus = " and err.redirected=1 and err.certSecondOwner is not null  and err.certFirstOwner.id=:idCert and err.employmentReview.id=er.id ";
				break;
			case RETURNED_TO_ME:
				whereOwnerStatus = " and err.redirected=2 and err.certSecondOwner is not null  and err.certFirstOwner.id=:idCert and err.employmentReview.id=er.id ";
				break;
			default:
				whereOwnerStatus = " and err.certFirstOwner.id=:idCert" + " and err.employmentReview.id=er.id";
			}
		} else {
			whereOwnerStatus = " and err.certFirstOwner.id=:idCert and err.employmentReview.id=er.id";
		}

		String whereStatus = "";
		// A specific state is inlined here; COMPLETE is handled below by rebuilding both queries.
		if ((reviewState != null) && (reviewState.intValue() != ReviewStatus.COMPLETE.getCode())) {
			whereStatus = " and er.reviewState=" + reviewState;
		}

		String sql = "select distinct p.id, p.code from  com.jaldefen.profilemanager.backend.hbean.Person p,  com.norterix.certification.backend.hbean.EmploymentReview er, com.norterix.certification.backend.hbean.EmploymentReviewer err " + fromIncomp + fromOu + fromTask + fromTaskPerson + " where " + whereFilter + " p.id = er.person  and er.attestation.id =  :idAtt  " + whereIncomp + " " + whereOwnerStatus + whereOu + whereTask + whereStatus + " order by p.code asc";

		String sqlCount = "select count(distinct p.id) from  com.jaldefen.profilemanager.backend.hbean.Person p,  com.norterix.certification.backend.hbean.EmploymentReview er, com.norterix.certification.backend.hbean.EmploymentReviewer err " + fromIncomp + fromOu + fromTask + fromTaskPerson + " where " + whereFilter + " p.id = er.person  and er.attestation.id =  :idAtt  " + whereIncomp + " " + whereOwnerStatus + whereOu + whereTask + whereStatus + "";

		if ((reviewState != null) && (reviewState.intValue() == ReviewStatus.COMPLETE.getCode())) {
			// For COMPLETE, sql1 takes people with a non-pending review under the same filters,
			// and the subquery removes anyone who still has a pending one. Example: a person with
			// one approved and one pending review is excluded, while one with only decided reviews
			// stays. This variant sorts by code in descending order instead of ascending.
			String sql1 = " from  com.jaldefen.profilemanager.backend.hbean.Person p,  com.norterix.certification.backend.hbean.EmploymentReview er, com.norterix.certification.backend.hbean.EmploymentReviewer err " + fromIncomp + fromOu + fromTask + fromTaskPerson + " where " + whereFilter + " p.id = er.person  and er.attestation.id =  :idAtt  " + whereIncomp + " " + whereOwnerStatus + whereOu + whereTask + " and er.reviewState<>" + ReviewStatus.PENDING.getCode();

			String sqlMinus = "select distinct p.id from  com.jaldefen.profilemanager.backend.hbean.Person p,  com.norterix.certification.backend.hbean.EmploymentReview er, com.norterix.certification.backend.hbean.EmploymentReviewer err " + fromIncomp + fromOu + fromTask + fromTaskPerson + " where " + whereFilter + " p.id = er.person  and er.attestation.id =  :idAtt  " + whereIncomp + " " + whereOwnerStatus + whereOu + whereTask + " and er.reviewState=" + ReviewStatus.PENDING.getCode();

			sql = "select distinct p.id, p.code " + sql1 + " and p.id not in (" + sqlMinus + ") order by p.code desc";

			sqlCount = "select count(distinct p.id) " + sql1 + " and p.id not in (" + sqlMinus + ") ";
		}
		ArrayList<String> al = new ArrayList<String>();
		al.add(sql);
		al.add(sqlCount);

		return al;
	}

	/**
	 * Genera un bean EmploymentReview da EmploymentReviewBean, EmploymentReviewOption e AttestationBean.
	 */
	private EmploymentReview buildEmploymentReview(Boolean incomp, EmploymentReviewBean employmentReviewBean, EmploymentReviewOption employmentReviewOption, AttestationBean attestationBean, Person userLogged) throws BackendException {
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		EmploymentReview empReview = (EmploymentReview) converter.AB2HB(employmentReviewBean);

		empReview.setAttestation(attestation);

		EntitlementBean entitlementBean = initEntBean(employmentReviewBean);
		Map<String, Integer> orderByClause = entitlementBean.getOrderByClause();

		Entitlement entitlementFilter = getFilter(entitlementBean);

		Application application = null;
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

		if ((application == null) && (isApplicationOrder)) {
			if (entitlementFilter == null) {
				entitlementFilter = new Entitlement();
			}
			EntitlementApp eA = new EntitlementApp();
			addEntitlementApplOrderBy(orderByClause, eA);

			entitlementFilter.addCriteria("entitlementApp", eA, 4);
		}

		if (application != null) {
			if (entitlementFilter == null) {
				entitlementFilter = new Entitlement();
			}

			addApplicationOrderBy(orderByClause, application);

			EntitlementFlatHier efh = new EntitlementFlatHier();
			efh.setChildApplication(application);
			efh.addCriteria("parentType", Long.valueOf(0L), 11);

			entitlementFilter.addCriteria("entitlementParentFlatHier", efh, 4);
		}

		Employment employment = null;
		if (employmentReviewOption.getHierarchyBean() != null) {
			Hierarchy hierarchy = (Hierarchy) converter.AB2HB(employmentReviewOption.getHierarchyBean(), new Hierarchy());
			Group group = new Group();
			group.setHierarchy(hierarchy);
			empReview.setGroup(group);
		}

		Integer visibilityViolation = employmentReviewOption.getVisibilityViolation();
		if (visibilityViolation != null) {
			if (employment == null) {
				employment = new Employment();
			}
			employment.setVisibilityViolation(visibilityViolation.longValue());
		}

		empReview.setEmployment(employment);

		if ((incomp != null) && (incomp.booleanValue())) {
			if (entitlementFilter == null) {
				entitlementFilter = new Entitlement();
			}
			EntitlementIncomp ei = new EntitlementIncomp();
			ei.setEnvironment(RealmSetting.getRpdEnv(cntSQL.dbUser));
			ei.addCriteria("compTime", Long.valueOf(0L), 11);

			entitlementFilter.addCriteria("entitlementIncomp", ei, 4);
		}

		empReview.setEntitlement(entitlementFilter);

		Integer previouslyReviewed = employmentReviewOption.getPreviouslyReviewed();
		if (previouslyReviewed != null) {
			Employment emp = empReview.getEmployment();
			if (emp == null) {
				emp = new Employment();
			}

			if (previouslyReviewed.intValue() == ReviewStatus.PREVIOUSLY_REVIEWED.getCode()) {
				emp.addCriteria("lastCertTime", null, 5);
			}
			if (previouslyReviewed.intValue() == ReviewStatus.NEVER_REVIEWED.getCode()) {
				emp.addCriteria("lastCertTime", null, 6);
			}
			empReview.setEmployment(emp);
		}

		Integer revState = employmentReviewOption.getReviewState();
		if (revState != null) {
			if (revState.intValue() == ReviewStatus.COMPLETE.getCode()) {
				empReview.setReviewState(null);
				empReview.addCriteria("reviewState", new Integer(0), 11);
			} else {
				empReview.addCriteria("reviewState", revState.intValue(), 4);
			}
		}

		Integer redirect = employmentReviewOption.getRedirected();

		EmploymentReviewer err = new EmploymentReviewer();
		if (redirect != null) {
			RedirectionStatus status = RedirectionStatus.get(redirect.intValue());
			switch (status) {
			case REDIRECTED_BY_ME:
				err.setRedirected(null);
				err.setRedirected(Integer.valueOf(RedirectionStatus.YES.getCode()));
				err.setCertSecondOwner(userLogged);
				empReview.addCriteria("reviewers", err, 4);
				break;
			case REDIRECTED_TO_ME:
				err.setRedirected(null);
				err.setRedirected(Integer.valueOf(RedirectionStatus.YES.getCode()));
				err.addCriteria("certSecondOwner", null, 5);
				err.setCertFirstOwner(userLogged);
				empReview.addCriteria("reviewers", err, 4);
				break;
			case RETURNED_TO_ME:
				err.setRedirected(null);
				err.setRedirected(Integer.valueOf(RedirectionStatus.RETURNED.getCode()));
				err.setCertFirstOwner(userLogged);
				err.addCriteria("certSecondOwner", null, 5);
				empReview.addCriteria("reviewers", err, 4);
				break;
			default:
				err.setCertFirstOwner(userLogged);
				empReview.addCriteria("reviewers", err, 4);
			}
		} else {
			err.setCertFirstOwner(userLogged);
		}

		empReview.addCriteria("reviewers", err, 4);
		empReview.setObjReturn("id");

		return empReview;
	}

	/**
	 * Lists the review rights under a review's entitlement: the permission children of that
	 * entitlement in the flat hierarchy, each with its EmploymentReviewRight rows for this review,
	 * ordered by rightName. When a permission's application target has a password configuration
	 * that matches one of the employment's accounts, that account is attached to each right. All
	 * rows come back as a single page.
	 */
	public BeanList<EmploymentReviewRightBean> findTotalReviewChild(EmploymentReviewRightBean employmentReviewRightBean, EmploymentReviewBean employmentReviewBean) throws BackendException {
		DBMSException.checkForNotNull(employmentReviewBean, "employmentReviewBean");

		EmploymentReview employmentReview = (EmploymentReview) converter.AB2HB(employmentReviewBean);
		employmentReview = (EmploymentReview) cntSQL.cmdHome.checkID(employmentReview, true);

		EmploymentPwdmanagement empPwdm = new EmploymentPwdmanagement();
		empPwdm.setEmployment(employmentReview.getEmployment());
		empPwdm.setObjReturn("pwdmanagement");

		List<Pwdmanagement> pwdmList = cntSQL.cmdHome.findByCriteria(empPwdm);

		// Accounts are keyed by password configuration id, so two accounts with the same
		// configuration keep only the later one.
		Map<Long, Pwdmanagement> accountMap = new HashMap<Long, Pwdmanagement>();
		if (pwdmList != null) {
			for (Pwdmanagement currPwdm : pwdmList) {
				accountMap.put(currPwdm.getPwdcfg().getId(), currPwdm);
			}

		}
		if (employmentReviewRightBean == null) {
			employmentReviewRightBean = new EmploymentReviewRightBean();
		}
		EmploymentReviewRight employmentReviewRight = (EmploymentReviewRight) converter.AB2HB(employmentReviewRightBean);

		employmentReviewRight.setEmploymentReview(employmentReview);

		EntitlementBean entitlementBean = initEntBean(employmentReviewBean);
		EntitlementBean entitlementFilterBean = new EntitlementBean();
		if (employmentReviewRightBean.getEntitlement_id() != null) {
			entitlementFilterBean.setId(employmentReviewRightBean.getEntitlement_id());
		}

		Entitlement entitlementFilter = getFilter(entitlementFilterBean);

		Entitlement parent = getFilter(entitlementBean);
		parent = (Entitlement) cntSQL.cmdHome.checkID(parent, true);
		if (entitlementFilter == null) {
			entitlementFilter = new Entitlement();
		}

		entitlementFilter.addCriteria("serviceAttributes", null, 8);
		EntitlementFlatHier efh = new EntitlementFlatHier();

		efh.setParent(parent);
		efh.setChildType(EntitlementType.PERMISSION.getCode());
		efh.setChild(entitlementFilter);
		efh.setObjReturn("child");

		List<Entitlement> list = cntSQL.cmdHome.findByCriteria(efh);

		BeanList<EmploymentReviewRightBean> result = new BeanList<EmploymentReviewRightBean>();
		for (Entitlement current : list) {
			Pwdcfg pwdCfg = current.getApplication().getTarget().getPwdcfg();
			Pwdmanagement pwdman = null;
			// A configuration id of 0 is treated as no configuration, so no account is attached.
			if ((pwdCfg != null) && (pwdCfg.getId() != 0L)) {
				pwdman = accountMap.get(pwdCfg.getId());
			}
			employmentReviewRight.setEntitlement(current);
			employmentReviewRight.addOrder("rightName", 0);
			List<EmploymentReviewRight> listEmpRevR = cntSQL.cmdHome.findByCriteria(employmentReviewRight);
			for (EmploymentReviewRight currEmpRevR : listEmpRevR) {
				EmploymentReviewRightBean toAdd = (EmploymentReviewRightBean) converter.HB2AB(currEmpRevR);
				if (pwdman != null) {
					toAdd.setEntitlement_accountCode(pwdman.getCode());
					toAdd.setEntitlement_accountId(pwdman.getId());
					toAdd.setEntitlement_account_pwdcfgId(pwdman.getPwdcfg().getId());
					toAdd.setEntitlement_account_pwdcfgName(pwdman.getPwdcfg().getName());
				}
				result.add(toAdd);
			}
		}
		// Paging describes the whole result as a single page, since nothing here is paged.
		Paging newPage = new Paging();
		newPage.setPageSize(result.size());
		newPage.setCount(result.size());
		newPage.setSinglePage(true);
		result.setPaging(newPage);

		return result;
	}

	/**
	 * Answers whether the review's entitlement has permissions with rights, by calling
	 * findPermissionWithRights with a one-row page. A null or empty result means false.
	 */
	public boolean emplyomentHasRights(EmploymentReviewBean employmentReviewBean) throws BackendException {
		DBMSException.checkForNotNull(employmentReviewBean, "employmentReviewBean");

		EmploymentReview employmentReview = (EmploymentReview) converter.AB2HB(employmentReviewBean);
		employmentReview = (EmploymentReview) cntSQL.cmdHome.checkID(employmentReview, true);

		EntitlementBean entitlementBean = initEntBean(employmentReviewBean);
		EntitlementDAO dao = new EntitlementDAO(this.logger);
		dao.setDAO(this);
		BeanList<EntitlementBean> flatList = dao.findPermissionWithRights(null, entitlementBean, new Paging(1));

		return (flatList != null) && (flatList.size() > 0);
	}

	/**
	 * Counts, for the person's reviews in the campaign, the redirection states seen from the reviewer.
	 */
	private Object[] find(Person p, Person reviewer, Attestation attestation) throws BackendException {
		String sqlCount = "select err.redirected, err.certSecondOwner.id, err.certFirstOwner.id from com.norterix.certification.backend.hbean.EmploymentReview er, com.norterix.certification.backend.hbean.EmploymentReviewer err  where  er.person.id = :personId and er.attestation.id =  :idAtt and er.id=err.employmentReview ";

		Query query = cntSQL.cmdHome.getSession().createQuery(sqlCount).setLong("idAtt", attestation.getId()).setLong("personId", p.getId());

		List<Object[]> listPerson = query.list();

		int redirectedByMe = 0;
		int redirectedToMe = 0;
		int returnedToMe = 0;
		int NO = 0;
		HashMap<Long, Integer> stat = new HashMap<Long, Integer>();

		for (Iterator iterator = listPerson.iterator(); iterator.hasNext();) {
			Object[] objects = (Object[]) iterator.next();
			Integer redirected = (Integer) objects[0];
			Long secondOwner = (Long) objects[1];
			Long firstOwner = (Long) objects[2];

			// Redirected by me: code 1 with the reviewer as second owner, whoever holds the row
			// now.
			if ((redirected != null) && (redirected.intValue() == 1L) && (secondOwner != null) && (secondOwner.longValue() == reviewer.getId())) {
				redirectedByMe++;
			}

			// Redirected to me: code 1, some second owner, and the reviewer as first owner. The
			// second owner's id is recorded as a key of stat.
			if ((redirected != null) && (redirected.intValue() == 1L) && (secondOwner != null) && (firstOwner.longValue() == reviewer.getId())) {
				redirectedToMe++;
				if (!stat.containsKey(secondOwner))
					stat.put(secondOwner, Integer.valueOf(0));
				Integer count = stat.get(secondOwner);
				Integer integer = count;
				count = Integer.valueOf(count.intValue() + 1);
				stat.put(secondOwner, integer);
			}

			// Returned to me: code 2 with a second owner and the reviewer as first owner.
			if ((redirected != null) && (redirected.intValue() == 2L) && (secondOwner != null) && (firstOwner.longValue() == reviewer.getId())) {
				returnedToMe++;
			}

			// Never redirected: code 0, no second owner, and the reviewer as first owner.
			if ((redirected != null) && (redirected.intValue() == 0L) && (secondOwner == null) && (firstOwner.longValue() == reviewer.getId())) {
				NO++;
			}

		}

		// findUser reads indexes 0 to 3 as Integers and index 4 as the map, so the order of the
		// array must stay as it is.
		return new Object[] { Integer.valueOf(redirectedByMe), Integer.valueOf(redirectedToMe), Integer.valueOf(returnedToMe), Integer.valueOf(NO), stat };
	}
}
