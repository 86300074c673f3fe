/*
 * Serves the person-remediation review part of a certification campaign. It lists the reviews and
 * the reviewed users that belong to a logged reviewer. It lists reviewers, supervisors and
 * candidates to forward reviews to. It applies the approve, revoke, rollback, note, sign-off,
 * redirect and escalation actions. Reads use criteria probes passed to
 * cntSQL.cmdHome.findByCriteria, whose paged form puts a Paging at index 0 of the returned list,
 * or HQL strings built here and bound to :idAtt, :idCert and :personId. Ownership lives in
 * PersonRemediationReviewer rows: certFirstOwner is the current reviewer, certSecondOwner is the
 * reviewer it came from, and redirected records the redirection state. Campaign properties such as
 * ALLOW_REDIRECT, ESCALATION_SUPERVISOR, ALLOW_SELF_REVIEW and NOTE_MANDATORY gate the actions,
 * and a sign-off writes an account record and a history snapshot before it revokes or creates
 * person remediations.
 */
package com.norterix.certification.backend.dao.personrem;

import com.norterix.certification.backend.dao.AttestationDAO;
import com.norterix.certification.backend.dao.CertificationAbstractDAO;
import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.exception.AttestationException;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.AttestationProp;
import com.norterix.certification.backend.hbean.PersonRemediationReview;
import com.norterix.certification.backend.hbean.PersonRemediationReviewHistory;
import com.norterix.certification.backend.hbean.PersonRemediationReviewer;
import com.norterix.certification.backend.hbean.Supervisor;
import com.norterix.certification.backend.utility.FilterUtil;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.bean.PersonRemediationReviewBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.FullFillment;
import com.norterix.certification.common.enumeration.RedirectionStatus;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.enumeration.SignoffPolicy;
import com.norterix.certification.common.enumeration.SignoffStatus;
import com.norterix.certification.common.util.PersonRemediationReviewOption;
import com.norterix.certification.common.util.RedirectionInfo;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.custom.SpecificDBQueriesResolution;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.utility.GenericFilterBuilder;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.UmeType;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.person.PersonRemediationDAO;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.rpd.backend.hbean.PersonRemediation;
import com.jaldefen.rpd.backend.hbean.Remediation;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.rpd.common.bean.RemediationBean;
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
import java.util.Set;

import org.hibernate.Query;

public class PersonRemediationReviewDAO extends CertificationQueries {

	public final static String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
		+ "5725-T18\n"
		+ "(C)Copyright Examplesoft 2014-2016.\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	public PersonRemediationReviewDAO(ILogger logger) throws BackendException {
		super(logger);
	}

	/**
	 * Cache of PersonIncomp lookups keyed by person id, filled by checkPersonIncCache. findReview
	 * clears it before its loop, so entries do not outlive one call. A lookup that found no stored
	 * row is cached as well, so a person who appears in several reviews costs one query either
	 * way.
	 */
	private HashMap<Long, PersonIncomp> personIncompCache = new HashMap<Long, PersonIncomp>();

	/**
	 * Copies a person's incompatibility counters onto a review bean through the cache. The
	 * environment is not part of the cache key. This holds because the environment is fixed for
	 * the whole findReview call that owns the cache.
	 */
	private void checkPersonIncCache(Person p, PersonRemediationReviewBean empRevBean,
		Environment environment) throws BackendException {
		PersonIncomp pi = new PersonIncomp();
		if (!this.personIncompCache.containsKey(p.getId())) {
			pi.setPerson(p);
			pi.setEnvironment(environment);
			pi = (PersonIncomp) this.cntSQL.cmdHome.checkID(pi, false);
			this.personIncompCache.put(p.getId(), pi);
		} else {
			pi = this.personIncompCache.get(p.getId());
		}

		// A null key means checkID, called with false, found no incompatibility row for this
		// person and environment, so the bean's incompatibility fields keep their converted
		// values. Counts become flags: high=3 gives true, high=0 gives false.
		if (pi.getKey() != null) {
			empRevBean.setPersonToReview_incompHigh(pi.getHigh().intValue() > 0);
			empRevBean.setPersonToReview_incompMedium(pi.getMedium().intValue() > 0);
			empRevBean.setPersonToReview_incompLow(pi.getLow().intValue() > 0);
			empRevBean.setPersonToReview_overRemediated(pi.getOverRemediated());
			empRevBean.setPersonToReview_remediated(pi.getRemediated());
			empRevBean.setPersonToReview_underRemediated(pi.getUnderRemediated());
		}
	}

	/**
	 * Searches the PersonRemediationReview entities assigned to the logged reviewer,
	 * filling incompatibility and redirection data for each review.
	 * 
	 * @param personRemediationReviewBean contains fields/operators
	 * @param reviewOption
	 * @param attestationBean
	 * @param userLogged
	 * @param paging
	 * 
	 * @return BeanList<PersonRemediationReviewBean>
	 */
	public BeanList<PersonRemediationReviewBean> findReview(PersonRemediationReviewBean personRemediationReviewBean,
		PersonRemediationReviewOption reviewOption,
		AttestationBean attestationBean, UserBean userLogged, Paging paging) throws BackendException {
		// Both checks run before any lookup. reviewOption is read without a null test here and in
		// buildPersonRemediationReview, so a null option must fail early.
		DBMSException.checkForNotNull(reviewOption, "reviewOption");
		DBMSException.checkForNotNull(attestationBean, "attestationBean");

		Attestation attestation = (Attestation) this.converter.AB2HB(attestationBean);
		attestation = (Attestation) this.cntSQL.cmdHome.checkID(attestation, true);
		HashMap<String, String> attPropHM = findAttestationProp(attestation);
		// Property values are strings. Only the text "1" turns redirect or escalation on; a
		// missing property or any other value counts as off.
		String isRedirectEnabled = attPropHM.get("ALLOW_REDIRECT");
		String isEscalationEnabled = attPropHM.get("ESCALATION_SUPERVISOR");
		boolean allowRedirect = (isRedirectEnabled != null) && (isRedirectEnabled.equalsIgnoreCase("1"));
		boolean allowEscalation = (isEscalationEnabled != null) && (isEscalationEnabled.equalsIgnoreCase("1"));
		// The logged user is reloaded as a Person so the criteria below and the current-reviewer
		// fields use the stored entity.
		Person reviewer = (Person) this.converter.AB2HB(userLogged);
		reviewer = (Person) this.cntSQL.cmdHome.checkID(reviewer, true);

		// Builds a criteria probe that returns review ids, filtered by attestation, review state
		// and the logged user's owner role.
		PersonRemediationReview pr = buildPersonRemediationReview(personRemediationReviewBean,
			reviewOption, attestationBean, reviewer);

		// The paged findByCriteria result carries the updated Paging at index 0. Removing it
		// leaves a plain list of review ids, and each id is then loaded in full by checkID.
		List listTmp = this.cntSQL.cmdHome.findByCriteria(pr, paging);
		paging = (Paging) listTmp.remove(0);

		// The realm's working environment keys the PersonIncomp lookups for every review in this
		// page.
		Environment environment = RealmSetting.getRpdEnv(this.cntSQL.dbUser);

		BeanList result = new BeanList();
		// Cached lookups from an earlier call are dropped so counters are read fresh for this
		// search.
		this.personIncompCache.clear();
		for (Long personRemReviewTmpId: (List<Long>) listTmp) {
			PersonRemediationReview personRemediationReviewTmp = new PersonRemediationReview();
			personRemediationReviewTmp.setId(personRemReviewTmpId);
			personRemediationReviewTmp = (PersonRemediationReview) this.cntSQL.cmdHome.checkID(
				personRemediationReviewTmp, true);

			Person p = personRemediationReviewTmp.getPerson();

			PersonRemediationReviewBean personRemRevBean = (PersonRemediationReviewBean) this.converter.HB2AB(personRemediationReviewTmp);

			checkPersonIncCache(p, personRemRevBean, environment);

			// The current-reviewer fields come from the logged user, not from the stored reviewer
			// row. The bean-based redirect later reads getCurrentReviewer_id back as the owner it
			// moves reviews from.
			personRemRevBean.setCurrentReviewer_id(reviewer.getId());
			personRemRevBean.setCurrentReviewer_code(reviewer.getCode());
			personRemRevBean.setCurrentReviewer_name(reviewer.getName());
			personRemRevBean.setCurrentReviewer_surname(reviewer.getSurname());

			// Starts at 0. It is replaced by the stored redirected value only when redirection or
			// escalation is enabled for the campaign.
			personRemRevBean.setRedirected(Integer.valueOf(0));
			if (allowRedirect || allowEscalation) {
				PersonRemediationReviewer prTmp = new PersonRemediationReviewer();
				Integer redirect = reviewOption.getRedirected();
				if (redirect != null) {
					RedirectionStatus status = RedirectionStatus.get(redirect);
					// Only REDIRECTED_BY_ME looks up the owner row with the logged user as second
					// owner, because such reviews now sit with someone else. Every other status,
					// and a null status, looks the row up with the logged user as first owner.
					switch (status) {
						case REDIRECTED_BY_ME:
							prTmp.setCertSecondOwner(reviewer);
							break;
						case REDIRECTED_TO_ME:
						case RETURNED_TO_ME:
							prTmp.setCertFirstOwner(reviewer);
							break;
						case NO:
						case YES:
						default:
							prTmp.setCertFirstOwner(reviewer);
					}
				} else {
					prTmp.setCertFirstOwner(reviewer);
				}
				prTmp.setPersonRemediationReview(personRemediationReviewTmp);

				prTmp = (PersonRemediationReviewer) this.cntSQL.cmdHome.checkID(prTmp, false);

				// The previous-reviewer fields are filled only when the owner row has a second
				// owner. In that case the review reached or left the logged user through a
				// redirect.
				Person secondOwner = prTmp.getCertSecondOwner();
				if (secondOwner != null) {
					personRemRevBean.setPreviousReviewer_id(secondOwner.getId());
					personRemRevBean.setPreviousReviewer_code(secondOwner.getCode());
					personRemRevBean.setPreviousReviewer_name(secondOwner.getName());
					personRemRevBean.setPreviousReviewer_surname(secondOwner.getSurname());
				}
				Integer redirected = prTmp.getRedirected();
				personRemRevBean.setRedirected(redirected);
			}

			result.add(personRemRevBean);
		}

		result.setPaging(paging);
		return result;
	}

	/**
	 * This operation findUser returns a BeanList<UserReviewBean> where every user contains
	 * all the information for the review (the number of reviewed entitlement, the number
	 * of signed off, over-remediation, remediation, under-remediation,
	 * high/medium/low incompatibilities, redirection info).
	 * 
	 * 
	 * @param userReviewBean
	 * @param incomp
	 * @param hier
	 * @param reviewOption
	 * @param attestationBean
	 * @param userLogged
	 * @param paging
	 * @return
	 * @throws Exception
	 */
	public BeanList<UserReviewBean> findUser(UserReviewBean userReviewBean, Boolean incomp, boolean hier,
		PersonRemediationReviewOption reviewOption,
		AttestationBean attestationBean, UserBean userLogged, Paging paging) throws Exception {

		// Delegates with no task filter. The nine-argument findUser below computes the entitlement
		// statistics for every user.
		return findUser(userReviewBean, incomp, hier, reviewOption, (TaskBean) null, false, attestationBean, userLogged, paging);
	}

	/**
	 * Like the nine-argument findUser, except that getUserAttestationStat runs only when
	 * viewStatsBarFlag is true. Turning the flag off saves one HQL query per listed user.
	 */
	public BeanList<UserReviewBean> findUser(UserReviewBean userReviewBean, Boolean incomp, boolean hier,
		PersonRemediationReviewOption reviewOption, TaskBean taskBean, boolean taskHier, AttestationBean attestationBean,
		UserBean userLogged, Paging paging, boolean viewStatsBarFlag) throws Exception {

		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		DBMSException.checkForNotNull(userLogged, "userLoggedBean");

		Attestation attestation = (Attestation) this.converter.AB2HB(attestationBean);
		attestation = (Attestation) this.cntSQL.cmdHome.checkID(attestation, true);

		HashMap<String, String> hmProp = findAttestationProp(attestation);
		String isRedirectEnabled = hmProp.get("ALLOW_REDIRECT");
		String isEscalationEnabled = hmProp.get("ESCALATION_SUPERVISOR");
		boolean allowRedirect = (isRedirectEnabled != null) && (isRedirectEnabled.equalsIgnoreCase("1"));
		boolean allowEscalation = (isEscalationEnabled != null) && (isEscalationEnabled.equalsIgnoreCase("1"));

		Person certifier = (Person) this.converter.AB2HB(userLogged);
		certifier = (Person) this.cntSQL.cmdHome.checkID(certifier, true);

		String sqlH = new String();
		String sqlHCount = new String();

		// Unlike findReview, a null reviewOption is accepted here. It simply means no redirection
		// or review-state filter.
		Integer reviewState = reviewOption != null ? reviewOption.getReviewState() : null;

		Integer redirectionStatus = reviewOption != null ? reviewOption.getRedirected() : null;
		// here the filter is BUILT
		ArrayList<String> al = buildPersonRemediationReview(userReviewBean, redirectionStatus, reviewState,
			incomp, hier, taskBean, taskHier);
		sqlH = al.get(0);
		sqlHCount = al.get(1);

		// Both parameters must be bound. Every query string the builder returns uses :idAtt in its
		// base condition and :idCert in its owner condition.
		Query query = this.cntSQL.cmdHome.getSession().createQuery(sqlH).setLong("idAtt", attestation.getId()).setLong("idCert", certifier.getId());

		if (paging == null) {
			paging = new Paging();
		}
		// Pages are 1-based. For example, currentPage 3 with pageSize 20 gives firstResult 40 and
		// at most 20 rows.
		int start = (paging.getCurrentPage() - 1) * paging.getPageSize();
		int end = paging.getPageSize();
		query.setFirstResult(start);
		query.setMaxResults(end);

		List<?> listPerson = query.list();

		// The count query runs only when the page came back full. A short page already fixes the
		// total: page 3 of size 20 returning 7 rows gives 40 + 7 = 47, without a second query.
		if (listPerson.size() >= paging.getPageSize()) {
			query = this.cntSQL.cmdHome.getSession().createQuery(sqlHCount).setLong("idAtt", attestation.getId()).setLong("idCert", certifier.getId());
			Long listCount = (Long) query.uniqueResult();
			paging.setCount(listCount.intValue());
		} else {
			paging.setCount((paging.getCurrentPage() - 1) * paging.getPageSize() + listPerson.size());

		}

		// The Paging is put at index 0 and taken off again below, which gives the list the same
		// shape the paged findByCriteria calls return.
		List list = new ArrayList();
		list.add(paging);

		for (int i = 0; i < listPerson.size(); i++) {
			Person person = new Person();
			// The main query selects distinct p.code, so rows are normally Strings. A row that is
			// an Object[] (a multi-column projection) has its code taken from column 0.
			if ((listPerson.get(i) instanceof String)) {
				person.setCode((String) listPerson.get(i));
			} else if ((listPerson.get(i) instanceof Object[])) {
				person.setCode((String) ((Object[]) listPerson.get(i))[0]);

			}
			// Each code is turned back into a full Person so the converter and the PersonIncomp
			// lookup work on stored entities.
			person = (Person) this.cntSQL.cmdHome.checkID(person, true);

			list.add(person);
		}

		paging = (Paging) list.remove(0);
		Environment environment = RealmSetting.getRpdEnv(this.cntSQL.dbUser);

		BeanList<UserReviewBean> bl = new BeanList();

		for (Person person : (List<Person>) list) {
			// No cache is used here. Each listed user gets its own PersonIncomp lookup in the
			// realm environment.
			PersonIncomp pi = new PersonIncomp();
			pi.setPerson(person);
			pi.setEnvironment(environment);
			pi = (PersonIncomp) this.cntSQL.cmdHome.checkID(pi, false);

			UserReviewBean pB = this.converter.HB2AB(person, new UserReviewBean());

			if (pi.getKey() != null) {
				pB.setIncompHigh(pi.getHigh().intValue() > 0);
				pB.setIncompMedium(pi.getMedium().intValue() > 0);
				pB.setIncompLow(pi.getLow().intValue() > 0);
				pB.setOverRemediated(pi.getOverRemediated());
				pB.setRemediated(pi.getRemediated());
				pB.setUnderRemediated(pi.getUnderRemediated());
			}

			if (viewStatsBarFlag) {
				// getUserAttestationStat returns reviewed, total and signed-off counts at indexes
				// 0, 1 and 2, restricted to reviews this certifier owns first.
				List<Integer> stats = getUserAttestationStat(person, attestation, certifier);
				pB.setEntReviewed(stats.get(0).intValue());
				pB.setEntReviewable(stats.get(1).intValue());
				pB.setEntSignedOff(stats.get(2).intValue());
			}

			// An empty RedirectionInfo is the value kept when the campaign allows neither
			// redirection nor escalation.
			pB.setRedirectionInfo(new RedirectionInfo());

			boolean isRedirectable = false;
			if (allowRedirect || allowEscalation) {
				// Four counts of this person's reviews in the campaign, one per owner situation as
				// seen by the certifier; see find for the exact HQL conditions.
				Long neverRedirected = find(person, RedirectionStatus.NO, certifier, attestation);

				Long redirectedByMe = find(person, RedirectionStatus.REDIRECTED_BY_ME, certifier, attestation);

				Long redirectedToMe = find(person, RedirectionStatus.REDIRECTED_TO_ME, certifier, attestation);

				Long returnedToMe = find(person, RedirectionStatus.RETURNED_TO_ME, certifier, attestation);

				// Returns one row per distinct second owner among the redirected reviews the
				// certifier now holds for this person, each row holding a count and that owner's
				// id.
				ArrayList listCount = isRedirectable(person, certifier, attestation);

				UserBean redirectableToBean = null;
				// A user is redirectable back only when every redirected review came from a single
				// other reviewer and the certifier holds none of this person's reviews
				// unredirected or returned. Example: three reviews all redirected from reviewer X
				// give one group (3, X); with neverRedirected 0 and returnedToMe 0, the user can
				// be sent back to X.
				if ((listCount != null) && (listCount.size() == 1)) {
					if (neverRedirected.longValue() == 0L) {
						if (returnedToMe.longValue() == 0L) {
							isRedirectable = true;
							Object[] redirectableToObj = (Object[]) listCount.get(0);
							// Column 1 of the grouped row is certSecondOwner.id; column 0 is the
							// count.
							Long redirectableToId = (Long) redirectableToObj[1];
							Person redirectableTo = new Person(redirectableToId.longValue());
							redirectableTo = (Person) this.cntSQL.cmdHome.checkID(redirectableTo, false);
							redirectableToBean = (UserReviewBean) this.converter.HB2AB(redirectableTo, new UserReviewBean());
						}
					}
				}
				pB.setRedirectionInfo(new RedirectionInfo(neverRedirected.longValue(), redirectedByMe.longValue(),
					redirectedToMe.longValue(), returnedToMe.longValue(), isRedirectable, redirectableToBean));
			}

			bl.add(pB);
		}

		bl.setPaging(paging);
		return bl;
	}

	/**
	 * Lists the users a certifier reviews in a campaign, one page at a time. It builds the HQL
	 * with buildPersonRemediationReview, reloads each person by code, and adds incompatibility
	 * flags, entitlement statistics and redirection information to each bean.
	 */
	public BeanList<UserReviewBean> findUser(UserReviewBean userReviewBean, Boolean incomp, boolean hier,
		PersonRemediationReviewOption reviewOption, TaskBean taskBean, boolean taskHier, AttestationBean attestationBean,
		UserBean userLogged, Paging paging) throws Exception {

		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		DBMSException.checkForNotNull(userLogged, "userLoggedBean");

		Attestation attestation = (Attestation) this.converter.AB2HB(attestationBean);
		attestation = (Attestation) this.cntSQL.cmdHome.checkID(attestation, true);

		HashMap<String, String> hmProp = findAttestationProp(attestation);
		String isRedirectEnabled = hmProp.get("ALLOW_REDIRECT");
		String isEscalationEnabled = hmProp.get("ESCALATION_SUPERVISOR");
		boolean allowRedirect = (isRedirectEnabled != null) && (isRedirectEnabled.equalsIgnoreCase("1"));
		boolean allowEscalation = (isEscalationEnabled != null) && (isEscalationEnabled.equalsIgnoreCase("1"));

		Person certifier = (Person) this.converter.AB2HB(userLogged);
		certifier = (Person) this.cntSQL.cmdHome.checkID(certifier, true);

		String sqlH = new String();
		String sqlHCount = new String();
		Integer reviewState = reviewOption != null ? reviewOption.getReviewState() : null;
		Integer redirectionStatus = reviewOption != null ? reviewOption.getRedirected() : null;

		// here the filter is BUILT
		ArrayList<String> al = buildPersonRemediationReview(userReviewBean, redirectionStatus, reviewState,
			incomp, hier, taskBean, taskHier);
		sqlH = al.get(0);
		sqlHCount = al.get(1);

		Query query = this.cntSQL.cmdHome.getSession().createQuery(sqlH).setLong("idAtt", attestation.getId()).setLong("idCert", certifier.getId());

		if (paging == null) {
			paging = new Paging();
		}
		int start = (paging.getCurrentPage() - 1) * paging.getPageSize();
		int end = paging.getPageSize();
		query.setFirstResult(start);
		query.setMaxResults(end);

		List<?> listPerson = query.list();

		if (listPerson.size() >= paging.getPageSize()) {
			query = this.cntSQL.cmdHome.getSession().createQuery(sqlHCount).setLong("idAtt", attestation.getId()).setLong("idCert", certifier.getId());
			Long listCount = (Long) query.uniqueResult();
			paging.setCount(listCount.intValue());
		} else {
			paging.setCount((paging.getCurrentPage() - 1) * paging.getPageSize() + listPerson.size());

		}

		List list = new ArrayList();
		list.add(paging);

		for (int i = 0; i < listPerson.size(); i++) {
			Person person = new Person();
			if ((listPerson.get(i) instanceof String)) {
				person.setCode((String) listPerson.get(i));
			} else if ((listPerson.get(i) instanceof Object[])) {
				person.setCode((String) ((Object[]) listPerson.get(i))[0]);

			}
			person = (Person) this.cntSQL.cmdHome.checkID(person, true);

			list.add(person);
		}

		paging = (Paging) list.remove(0);
		Environment environment = RealmSetting.getRpdEnv(this.cntSQL.dbUser);

		BeanList<UserReviewBean> bl = new BeanList();

		for (Person person : (List<Person>) list) {
			PersonIncomp pi = new PersonIncomp();
			pi.setPerson(person);
			pi.setEnvironment(environment);
			pi = (PersonIncomp) this.cntSQL.cmdHome.checkID(pi, false);

			UserReviewBean pB = this.converter.HB2AB(person, new UserReviewBean());

			if (pi.getKey() != null) {
				pB.setIncompHigh(pi.getHigh().intValue() > 0);
				pB.setIncompMedium(pi.getMedium().intValue() > 0);
				pB.setIncompLow(pi.getLow().intValue() > 0);
				pB.setOverRemediated(pi.getOverRemediated());
				pB.setRemediated(pi.getRemediated());
				pB.setUnderRemediated(pi.getUnderRemediated());
			}

			// This overload always computes the statistics, one HQL query per user.
			List<Integer> stats = getUserAttestationStat(person, attestation, certifier);
			pB.setEntReviewed(stats.get(0).intValue());
			pB.setEntReviewable(stats.get(1).intValue());
			pB.setEntSignedOff(stats.get(2).intValue());

			pB.setRedirectionInfo(new RedirectionInfo());

			boolean isRedirectable = false;
			if (allowRedirect || allowEscalation) {
				Long neverRedirected = find(person, RedirectionStatus.NO, certifier, attestation);

				Long redirectedByMe = find(person, RedirectionStatus.REDIRECTED_BY_ME, certifier, attestation);

				Long redirectedToMe = find(person, RedirectionStatus.REDIRECTED_TO_ME, certifier, attestation);

				Long returnedToMe = find(person, RedirectionStatus.RETURNED_TO_ME, certifier, attestation);

				ArrayList listCount = isRedirectable(person, certifier, attestation);

				UserBean redirectableToBean = null;
				if ((listCount != null) && (listCount.size() == 1)) {
					if (neverRedirected.longValue() == 0L) {
						if (returnedToMe.longValue() == 0L) {
							isRedirectable = true;
							Object[] redirectableToObj = (Object[]) listCount.get(0);
							Long redirectableToId = (Long) redirectableToObj[1];
							Person redirectableTo = new Person(redirectableToId.longValue());
							redirectableTo = (Person) this.cntSQL.cmdHome.checkID(redirectableTo, false);
							redirectableToBean = (UserReviewBean) this.converter.HB2AB(redirectableTo, new UserReviewBean());
						}
					}
				}
				pB.setRedirectionInfo(new RedirectionInfo(neverRedirected.longValue(), redirectedByMe.longValue(),
					redirectedToMe.longValue(), returnedToMe.longValue(), isRedirectable, redirectableToBean));
			}

			bl.add(pB);
		}

		bl.setPaging(paging);
		return bl;
	}

	/**
	 * Builds the HQL query and the count query for the users to review.
	 * 
	 * @param userBean
	 * @param ownerStatus
	 * @param reviewState
	 * @param incomp
	 * @param hier
	 * @param taskBean
	 * @param taskHier
	 * @return
	 * @throws BackendException
	 */
	private ArrayList<String> buildPersonRemediationReview(UserBean userBean, Integer ownerStatus,
		Integer reviewState, Boolean incomp, boolean hier, TaskBean taskBean, boolean taskHier) throws BackendException {

		// An organizational-unit probe is built only when an id, a non-blank name or a non-blank
		// code is given. With none of these, no OU filter is added.
		OrganizationalUnit ou = null;
		if (userBean != null) {
			Long ouId = userBean.getOrganizationalunit_id();
			String ouName = userBean.getOrganizationalunit_name();
			String ouCode = userBean.getOrganizationalunit_code();

			if ((ouId != null) || ((ouName != null) && (ouName.trim().length() > 0))
				|| ((ouCode != null) && (ouCode.trim().length() > 0))) {
				ou = new OrganizationalUnit();
				ou.setId(ouId);
				ou.setName(ouName);
				ou.setCode(ouCode);
			}
		}
		this.logger.debug("START ");

		String whereOu = "";
		String fromOu = " ";
		if (ou != null) {
			// ouTotalCheck resolves the probe. A null result narrows the query only to people who
			// have some organizational unit.
			ou = ouTotalCheck(ou, "1", hier);
			if (ou == null) {
				whereOu = " and p.organizationalUnit is not null ";
			} else {
				// For a hierarchical search the OU filter joins the TmpJoin entity on its id. In
				// the flat case it compares with the single resolved unit id.
				if (hier) {
					fromOu = ", com.jaldefen.profilemanager.backend.hbean.TmpJoin tj";
					whereOu = " and p.organizationalUnit.id = tj.id ";
				} else {
					whereOu = " and p.organizationalUnit.id = " + ou.getId();

				}
			}
		}
		// The task probe takes its environment from taskBean.getEnvironment_id, and the task
		// filter further down reads it from there.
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
			// The id is captured before taskTotalCheck replaces the task object. The filters below
			// use the id that came from the bean.
			long taskId = task.getId();

			task = taskTotalCheck(task, environment, taskHier);

			fromTaskPerson = ", com.jaldefen.rpd.backend.hbean.TaskPerson tp";

			// Joining TaskPerson limits the people to those linked to a task in the bean's
			// environment. The task restriction itself is appended next.
			whereTask = " and tp.environment.id =" + environment.getId() + " and p.id = tp.person.id ";

			if (taskHier) {
				// In hierarchical mode, task id 1 adds no task restriction, which leaves only the
				// environment condition. Any other id joins TmpJoinTask.
				if (taskId != 1L) {
					fromTask = ", com.jaldefen.profilemanager.backend.hbean.TmpJoinTask tjt";
					whereTask = whereTask + "and tp.task.id = tjt.id ";
				}
			} else {
				whereTask = whereTask + "and tp.task.id = " + taskId + " ";
			}

		}

		String whereFilter = "";
		if (userBean != null) {
			// Each fragment of whereFilter ends in "and" because it is placed straight after
			// "where", in front of the base condition.
			String filter = userBean.getGenericFilter();
			if (filter != null) {
				// quotes are doubled so the value stays inside the HQL literal
				filter = filter.replace("'", "''");
				whereFilter = "  (lower(p.name) like lower('%" + filter + "%') or lower(p.surname) like lower('%" + filter
					+ "%') or lower(p.code) like lower('%" + filter + "%')) and ";
				// The whole fragment, including the filter text, goes through
				// SpecificDBQueriesResolution.turkishLowerCase after the lower() calls are built.
				whereFilter = SpecificDBQueriesResolution.turkishLowerCase(whereFilter);
			}

			Long filterId = userBean.getId();
			if (filterId != null) {
				// This assignment replaces the generic name filter rather than adding to it. An
				// explicit user id wins over the text search.
				whereFilter = "  p.id = " + filterId + " and ";
			}

			UmeType umeType = userBean.getUmeType();
			// A null umeType is also not equal to NONE, so it adds the master condition as well.
			if (umeType != UmeType.NONE) {
				whereFilter += " p.master is not null and";
			}
			Long masterId = userBean.getMaster_id();
			String masterCode = userBean.getMaster_code();

			if (masterId != null) {
				whereFilter += " p.master.id=" + masterId + " and ";
			}
			if ((masterCode != null) && (masterCode.trim().length() > 0)) {
				// Quotes in the master code are doubled for the same reason as in the generic
				// filter.
				whereFilter += " p.master.code='" + masterCode.replace("'", "''") + "' and ";
			}
		}

		String fromIncomp = "";
		String whereIncomp = "";
		// The environment is fetched even without the incompatibility filter, because the branch
		// for a null owner status also uses its id.
		Environment env = RealmSetting.getRpdEnv(this.cntSQL.dbUser);
		if ((incomp != null) && (incomp.booleanValue())) {
			fromIncomp = " , com.jaldefen.rpd.backend.hbean.PersonIncomp pi ";
			// Only people with a positive compTime in the PersonIncomp row for this environment
			// pass when incomp is true.
			whereIncomp = " and pi.compTime>0 and pi.person=pr.person and pi.environment.id=" + env.getId() + " ";
		}

		String whereOwnerStatus = "";

		// Each branch ties the owner row to the review (prr.personRemediationReview.id=pr.id) and
		// uses :idCert. REDIRECTED_BY_ME matches the certifier as second owner. The TO_ME and
		// RETURNED_TO_ME branches match the certifier as first owner with a second owner present.
		// The redirected literal is 1 or 2 respectively.
		if (ownerStatus != null) {
			int status = ownerStatus.intValue();
			RedirectionStatus redirectStatus = RedirectionStatus.get(status);
			switch (redirectStatus) {
				case REDIRECTED_BY_ME:
					whereOwnerStatus = " and prr.redirected=1 and prr.certSecondOwner.id=:idCert and prr.personRemediationReview.id=pr.id ";
					break;
				case REDIRECTED_TO_ME:
					whereOwnerStatus = " and prr.redirected=1 and prr.certSecondOwner is not null "
						+ " and prr.certFirstOwner.id=:idCert and prr.personRemediationReview.id=pr.id ";
					break;
				case RETURNED_TO_ME:
					whereOwnerStatus = " and prr.redirected=2 and prr.certSecondOwner is not null "
						+ " and prr.certFirstOwner.id=:idCert and prr.personRemediationReview.id=pr.id ";
					break;
				case NO:
				case YES:
				default:
					whereOwnerStatus = " and prr.certFirstOwner.id=:idCert and prr.personRemediationReview.id=pr.id";
			}
		} else {
			// Without an owner status, the default first-owner condition is also limited to
			// reviews in the working environment.
			whereOwnerStatus = " and prr.certFirstOwner.id=:idCert and prr.personRemediationReview.id=pr.id and pr.environment.id= "
				+ env.getId() + " ";
		}

		String whereStatus = "";

		// A plain state filter applies to every state except COMPLETE, which is handled as a set
		// difference below.
		if ((reviewState != null) && (reviewState.intValue() != ReviewStatus.COMPLETE.getCode())) {
			whereStatus = " and pr.reviewState=" + reviewState;
		}

		// Listing and count share the same from and where pieces. The listing returns distinct
		// person codes ordered ascending, and the count counts the same distinct codes.
		String sql = "select distinct p.code from  com.jaldefen.profilemanager.backend.hbean.Person p,  com.norterix.certification.backend.hbean.PersonRemediationReview pr,"
			+ " com.norterix.certification.backend.hbean.PersonRemediationReviewer prr " + fromIncomp + fromOu + fromTask + fromTaskPerson + " where "
			+ whereFilter + " p.id = pr.person  and pr.attestation.id =  :idAtt  " + whereIncomp + " " + whereOwnerStatus + whereOu + whereTask + whereStatus + " order by p.code asc";

		String sqlCount = "select count(distinct p.code) from com.jaldefen.profilemanager.backend.hbean.Person p,  "
			+ "com.norterix.certification.backend.hbean.PersonRemediationReview pr, com.norterix.certification.backend.hbean.PersonRemediationReviewer prr "
			+ fromIncomp + fromOu + fromTask + fromTaskPerson + " where " + whereFilter + " p.id = pr.person  and pr.attestation.id =  :idAtt  " + whereIncomp + " " + whereOwnerStatus
			+ whereOu + whereTask + whereStatus;

		// COMPLETE keeps people who have at least one non-pending review and no pending review.
		// Example: person A with states 1 and 2 is listed; person B with states 1 and 0 is removed
		// by the not-in subquery.
		if ((reviewState != null) && (reviewState.intValue() == ReviewStatus.COMPLETE.getCode())) {
			String sql1 = "from  com.jaldefen.profilemanager.backend.hbean.Person p,  com.norterix.certification.backend.hbean.PersonRemediationReview pr, com.norterix.certification.backend.hbean.PersonRemediationReviewer prr "
				+ fromIncomp + fromOu + fromTask + fromTaskPerson + " where " + whereFilter + " p.id = pr.person  and pr.attestation.id =  :idAtt  " + whereIncomp + " " + whereOwnerStatus
				+ whereOu + whereTask + " and pr.reviewState<>" + ReviewStatus.PENDING.getCode();
			String sqlMinus = "select distinct p.code  from  com.jaldefen.profilemanager.backend.hbean.Person p,  com.norterix.certification.backend.hbean.PersonRemediationReview pr, com.norterix.certification.backend.hbean.PersonRemediationReviewer prr "
				+ fromIncomp + fromOu + fromTask + fromTaskPerson + " where " + whereFilter + " p.id = pr.person  and pr.attestation.id =  :idAtt  " + whereIncomp + " " + whereOwnerStatus
				+ whereOu + whereTask + " and pr.reviewState=" + ReviewStatus.PENDING.getCode();
			// In the COMPLETE variant the codes are ordered descending, unlike the ascending order
			// of the other variants.
			sql = "select distinct p.code " + sql1 + " and p.code not in (" + sqlMinus + ") order by p.code desc";
			sqlCount = "select count(distinct p.code) " + sql1 + " and p.code not in (" + sqlMinus + ") ";
		}
		// Index 0 is the listing query and index 1 the count query; findUser reads them in that
		// order.
		ArrayList<String> al = new ArrayList();
		al.add(sql);
		al.add(sqlCount);
		return al;
	}

	/**
	 * Lists campaign reviewers with two kinds of statistics. getPRRUserAttestationStat supplies
	 * the reviewer totals. Three further criteria counts on reviews first-owned by each reviewer
	 * give the worked, total and signed-off entitlement figures.
	 */
	public BeanList<UserReviewBean> findReviewerWithStat(UserBean userBean, GroupBean groupBean,
		HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean, Paging paging)
		throws BackendException {

		Attestation attestation = (Attestation) this.converter.AB2HB(attestationBean);
		attestation = (Attestation) this.cntSQL.cmdHome.checkID(attestation, true);
		// findReviewerPri returns a Paging at index 0 followed by Person objects, the
		// certFirstOwner of matching owner rows.
		List<?> list = findReviewerPri(userBean, groupBean, hierarchyBean, hier, attestationBean, paging);
		paging = (Paging) list.remove(0);

		BeanList bl = new BeanList();
		for (Person person : (List<Person>) list) {
			UserReviewBean pB = this.converter.HB2AB(person, new UserReviewBean());

			ArrayList<Integer> stats = getPRRUserAttestationStat(attestation, person);
			pB.setUserReviewerTot(stats.get(0).intValue());
			pB.setUserReviewerWithAllEntWorked(stats.get(1).intValue());
			pB.setUserReviewerWithAllEntSignedOff(stats.get(2).intValue());

			// The first count matches the reviewState criterion (0, operator 11) OR'ed with the
			// null-risk criterion. Only the count that findByCriteria puts in the returned Paging
			// is used; the rows are discarded.
			PersonRemediationReview prr = new PersonRemediationReview();
			prr.setAttestation(attestation);
			prr.addOrCriteria("reviewState", Integer.valueOf(0), 11);
			prr.addOrCriteria("risk", null, 6);

			PersonRemediationReviewer prrr = new PersonRemediationReviewer();
			prrr.setCertFirstOwner(person);
			prrr.setPersonRemediationReview(prr);

			Paging p = new Paging(2);
			List<?> result = this.cntSQL.cmdHome.findByCriteria(prrr, paging);
			p = (Paging) result.remove(0);
			int entityWorked = p.getCount();

			// The second count has no state filter: it counts every review in the campaign
			// first-owned by this reviewer.
			prr = new PersonRemediationReview();

			prr.setAttestation(attestation);

			prrr = new PersonRemediationReviewer();
			prrr.setCertFirstOwner(person);
			prrr.setPersonRemediationReview(prr);

			p = new Paging(2);
			result = this.cntSQL.cmdHome.findByCriteria(prrr, paging);
			p = (Paging) result.remove(0);
			int entityTotal = p.getCount();

			// The third count matches reviews signed off per SignoffStatus.SIGNED_OFF, again OR'ed
			// with the null-risk criterion.
			prr = new PersonRemediationReview();
			prr.setAttestation(attestation);
			prr.addOrCriteria("signedOff", Integer.valueOf(SignoffStatus.SIGNED_OFF.getCode()), 4);
			prr.addOrCriteria("risk", null, 6);

			prrr = new PersonRemediationReviewer();
			prrr.setCertFirstOwner(person);
			prrr.setPersonRemediationReview(prr);

			p = new Paging(2);
			result = this.cntSQL.cmdHome.findByCriteria(prrr, paging);
			p = (Paging) result.remove(0);
			int entitySignedOff = p.getCount();

			// The total is shown as reviewable, the first count as reviewed and the third as
			// signed off.
			pB.setEntReviewable(entityTotal);
			pB.setEntReviewed(entityWorked);
			pB.setEntSignedOff(entitySignedOff);

			bl.add(pB);
		}

		bl.setPaging(paging);
		return bl;
	}

	/**
	 * Returns one page of the people who are first owners of any review in the campaign, for
	 * notification; no statistics are computed.
	 */
	public BeanList<UserReviewBean> findReviewerForNotification(AttestationBean attestationBean, Paging paging)
		throws BackendException {

		Attestation attestation = (Attestation) this.converter.AB2HB(attestationBean);
		attestation = (Attestation) this.cntSQL.cmdHome.checkID(attestation, true);

		PersonRemediationReview prr = new PersonRemediationReview();
		prr.setAttestation(attestation);

		PersonRemediationReviewer prrr = new PersonRemediationReviewer();
		prrr.setPersonRemediationReview(prr);
		// Projects the owner rows onto certFirstOwner, so the list after the Paging holds Person
		// entities.
		prrr.setObjReturn("certFirstOwner");

		List<?> list = this.cntSQL.cmdHome.findByCriteria(prrr, paging);
		paging = (Paging) list.remove(0);

		BeanList bl = new BeanList();
		for (Person person : (List<Person>) list) {
			UserReviewBean pB = this.converter.HB2AB(person, new UserReviewBean());
			bl.add(pB);
		}
		this.logger.info("Found +" + paging.getCount() + " reviewer(s) for campaing " + attestation.getName());
		bl.setPaging(paging);
		return bl;
	}

	/**
	 * Same search as findReviewerForNotification, but it walks every page and gathers all
	 * reviewers into one list.
	 */
	public BeanList<UserReviewBean> findReviewerForNotificationAll(AttestationBean attestationBean)
		throws BackendException {

		Attestation attestation = (Attestation) this.converter.AB2HB(attestationBean);
		attestation = (Attestation) this.cntSQL.cmdHome.checkID(attestation, true);

		PersonRemediationReview prr = new PersonRemediationReview();
		prr.setAttestation(attestation);

		PersonRemediationReviewer prrr = new PersonRemediationReviewer();
		prrr.setPersonRemediationReview(prr);
		prrr.setObjReturn("certFirstOwner");

		BeanList bl = new BeanList();

		// Pages of 200. The page is advanced before each fetch, and the loop stops when the
		// returned Paging reports no further page.
		Paging paging = new Paging(200);
		do {
			paging.incrementPage();
			List<?> list = this.cntSQL.cmdHome.findByCriteria(prrr, paging);
			paging = (Paging) list.remove(0);

			for (Person person : (List<Person>) list) {
				UserReviewBean pB = this.converter.HB2AB(person, new UserReviewBean());
				bl.add(pB);
			}

		} while (paging.hasMorePage());
		this.logger.info("Found +" + paging.getCount() + " reviewer(s) for campaing " + attestation.getName());
		bl.setPaging(paging);
		return bl;
	}

	/**
	 * Lists reviewers and always adds the reviewer totals from getPRRUserAttestationStat, but not
	 * the entitlement counts of findReviewerWithStat.
	 */
	public BeanList<UserReviewBean> findReviewer(UserBean userBean, GroupBean groupBean,
		HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean, Paging paging)
		throws BackendException {

		Attestation attestation = (Attestation) this.converter.AB2HB(attestationBean);
		attestation = (Attestation) this.cntSQL.cmdHome.checkID(attestation, true);
		List<?> list = findReviewerPri(userBean, groupBean, hierarchyBean, hier, attestationBean, paging);
		paging = (Paging) list.remove(0);

		BeanList bl = new BeanList();
		for (Person person : (List<Person>) list) {
			UserReviewBean pB = this.converter.HB2AB(person, new UserReviewBean());

			ArrayList<Integer> stats = getPRRUserAttestationStat(attestation, person);
			pB.setUserReviewerTot(stats.get(0).intValue());
			pB.setUserReviewerWithAllEntWorked(stats.get(1).intValue());
			pB.setUserReviewerWithAllEntSignedOff(stats.get(2).intValue());

			bl.add(pB);
		}

		bl.setPaging(paging);
		return bl;
	}

	/**
	 * Like the six-argument findReviewer, with the reviewer totals computed only when
	 * viewStatsBarFlag is true.
	 */
	public BeanList<UserReviewBean> findReviewer(UserBean userBean, GroupBean groupBean,
		HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean, Paging paging,
		boolean viewStatsBarFlag) throws BackendException {

		Attestation attestation = (Attestation) this.converter.AB2HB(attestationBean);
		attestation = (Attestation) this.cntSQL.cmdHome.checkID(attestation, true);
		List<?> list = findReviewerPri(userBean, groupBean, hierarchyBean, hier, attestationBean, paging);
		paging = (Paging) list.remove(0);

		BeanList bl = new BeanList();
		for (Person person : (List<Person>) list) {
			UserReviewBean pB = this.converter.HB2AB(person, new UserReviewBean());
			if (viewStatsBarFlag) {
				ArrayList<Integer> stats = getPRRUserAttestationStat(attestation, person);
				pB.setUserReviewerTot(stats.get(0).intValue());
				pB.setUserReviewerWithAllEntWorked(stats.get(1).intValue());
				pB.setUserReviewerWithAllEntSignedOff(stats.get(2).intValue());
			}
			bl.add(pB);
		}

		bl.setPaging(paging);
		return bl;
	}

	/**
	 * Builds the owner-row criteria behind the findReviewer variants: first owners of reviews in
	 * the campaign who match the user filter and belong to the resolved group in the given
	 * hierarchy. It returns the raw paged list with the Paging at index 0.
	 */
	public List<?> findReviewerPri(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean,
		boolean hier, AttestationBean attestationBean, Paging paging) throws BackendException {

		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");

		Attestation attestation = (Attestation) this.converter.AB2HB(attestationBean);
		attestation = (Attestation) this.cntSQL.cmdHome.checkID(attestation, true);

		PersonRemediationReview pr = new PersonRemediationReview();

		// A missing user filter becomes an empty bean, so the criteria carry no person conditions.
		if (userBean == null) {
			userBean = new UserBean();
		}

		Person person = (Person) this.converter.AB2HB(userBean);
		// GenericFilterBuilder adds the bean's filter fields onto the Person probe used as first
		// owner.
		GenericFilterBuilder.buildUserBean(userBean, person);
		Hierarchy hierarchy = (Hierarchy) this.converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) this.cntSQL.cmdHome.checkID(hierarchy, true);

		Group group = (Group) this.converter.AB2HB(groupBean);
		this.logger.debug("START ");
		// groupTotalCheck resolves the group within the hierarchy with the "1" flag and hier. Its
		// result supplies the hierarchy of the membership probe.
		group = groupTotalCheck(group, hierarchy, "1", hier);

		GroupPerson gp = new GroupPerson();
		gp.setGroup(group);
		gp.setHierarchy(group.getHierarchy());

		// Group membership is matched through the person's groupPersons collection.
		person.addCriteria("groupPersons", gp, 4);

		pr.setAttestation(attestation);

		PersonRemediationReviewer prr = new PersonRemediationReviewer();
		prr.setCertFirstOwner(person);
		prr.setPersonRemediationReview(pr);
		prr.setObjReturn("certFirstOwner");

		return this.cntSQL.cmdHome.findByCriteria(prr, paging);
	}

	/**
	 * Kept for the organizational-unit API: the unit bean's fields are copied into a GroupBean and
	 * searched in hierarchy id 1.
	 */
	@Deprecated
	public BeanList<UserReviewBean> findReviewer(UserBean userBean, OrgUnitBean ouBean, boolean hier,
		AttestationBean attestationBean, Paging paging) throws BackendException {

		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		return findReviewer(userBean, groupBean, new HierarchyBean(Long.valueOf(1L)), hier, attestationBean, paging);
	}

	/**
	 * Escalation is a redirect checked against ESCALATION_SUPERVISOR and the
	 * SUPERVISOR_PERSON_REMEDIATION profile.
	 */
	public void escalate(BeanList<PersonRemediationReviewBean> personRemediationReviewBeans, AttestationBean attestationBean,
		ReviewNoteBean noteBean) throws BackendException {
		redirect(personRemediationReviewBeans, attestationBean, noteBean, "SUPERVISOR_PERSON_REMEDIATION");
	}

	/**
	 * Escalates whole users to toUserBean under the supervisor profile.
	 */
	public void escalate(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean,
		UserBean fromUserBean, UserBean toUserBean, ReviewNoteBean noteBean) throws BackendException {
		redirect(userReviewBeans, attestationBean, fromUserBean, toUserBean, noteBean,
			"SUPERVISOR_PERSON_REMEDIATION");
	}

	/**
	 * Plain redirect: checked against ALLOW_REDIRECT and the REVIEWER_PERSON_REMEDIATION profile.
	 */
	public void redirect(BeanList<PersonRemediationReviewBean> personRemediationReviewBeans, AttestationBean attestationBean,
		ReviewNoteBean noteBean) throws BackendException {
		redirect(personRemediationReviewBeans, attestationBean, noteBean, "REVIEWER_PERSON_REMEDIATION");
	}

	/**
	 * Redirects all of a user's unsigned reviews owned by fromUserBean to toUserBean under the
	 * reviewer profile.
	 */
	public void redirect(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean,
		UserBean fromUserBean, UserBean toUserBean, ReviewNoteBean noteBean) throws BackendException {
		redirect(userReviewBeans, attestationBean, fromUserBean, toUserBean, noteBean, "REVIEWER_PERSON_REMEDIATION");
	}

	/**
	 * Moves individual reviews. A review the current reviewer has never redirected, or that was
	 * returned, goes to the person in the bean's previous-reviewer fields. A review already
	 * redirected to its holder goes back to its second owner. Every moved row gets a note, and
	 * each new holder gets one mail once the loop ends.
	 */
	private void redirect(BeanList<PersonRemediationReviewBean> personRemediationReviewBeans, AttestationBean attestationBean,
		ReviewNoteBean noteBean, String profileName) throws BackendException {
		if ((personRemediationReviewBeans == null) || (personRemediationReviewBeans.size() <= 0)) {
			return;
		}

		DBMSException.checkForNotNull(attestationBean, "attestationBean");

		AttestationDAO dao = new AttestationDAO(this.logger);
		dao.setDAO(this);

		// The property map holds AttestationPropBean values keyed by property name. The profile
		// name decides which property acts as the switch.
		HashMap attPropBeanHM = dao.findAttestationPropHM(attestationBean);
		String allowRedirect = null;
		if (profileName.equalsIgnoreCase("REVIEWER_PERSON_REMEDIATION")) {
			allowRedirect = ((AttestationPropBean) attPropBeanHM.get("ALLOW_REDIRECT")).getValue();
		}

		if (profileName.equalsIgnoreCase("SUPERVISOR_PERSON_REMEDIATION")) {
			allowRedirect = ((AttestationPropBean) attPropBeanHM.get("ESCALATION_SUPERVISOR")).getValue();
		}

		String allowSelfReview = ((AttestationPropBean) attPropBeanHM.get("ALLOW_SELF_REVIEW")).getValue();

		// The action does nothing unless the chosen property is "1".
		if (!"1".equalsIgnoreCase(allowRedirect)) {
			return;
		}

		Person firstOwner = null;
		FilterUtil filterUtil = new FilterUtil();
		HashSet reviewersToBeNotified = new HashSet();

		for (PersonRemediationReviewBean personRemediationReviewBean : personRemediationReviewBeans) {
			// With self-review forbidden, a review whose subject is also the chosen target is
			// skipped, so nobody receives their own review.
			if ("0".equalsIgnoreCase(allowSelfReview)) {
				if (personRemediationReviewBean.getPersonToReview_id().equals(
					personRemediationReviewBean.getPreviousReviewer_id())) {
					continue;
				}

			}
			Long entityReviewId = personRemediationReviewBean.getId();
			PersonRemediationReviewer prer = new PersonRemediationReviewer();

			PersonRemediationReview tmp = new PersonRemediationReview();
			tmp.setId(entityReviewId);
			prer.setPersonRemediationReview(tmp);
			Person firstCert = new Person();
			// The owner row is found by the review id and the bean's current reviewer, the field
			// findReview filled from the logged user.
			firstCert.setId(personRemediationReviewBean.getCurrentReviewer_id());
			prer.setCertFirstOwner(firstCert);

			prer = (PersonRemediationReviewer) this.cntSQL.cmdHome.checkID(prer,
				true);
			// A missing redirected value is treated as 0, and that value is looked up as a
			// RedirectionStatus in the switch below.
			Integer redirectValue = prer.getRedirected();
			if (redirectValue == null) {
				redirectValue = Integer.valueOf(0);
			}
			PersonRemediationReview pRR = (PersonRemediationReview) this.converter.AB2HB(personRemediationReviewBean);
			// Reviews that FilterUtil rejects for redirect or escalation are left unchanged.
			boolean isValid = filterUtil.checkForUpdate_RedirectEscalation(pRR, null);
			if (!isValid) {
				continue;
			}
			// Only the last processed owner is kept. All notification mails after the loop name
			// this owner as the sender.
			firstOwner = prer.getCertFirstOwner();

			Person p;
			switch (RedirectionStatus.get(redirectValue)) {
				case NO:
				case RETURNED:
					// In this path the bean's previous-reviewer fields carry the chosen target of
					// the redirect, not the last owner.
					Long newOwnerId = personRemediationReviewBean.getPreviousReviewer_id();
					String newOwnerName = personRemediationReviewBean.getPreviousReviewer_name();
					String newOwnerSurname = personRemediationReviewBean.getPreviousReviewer_surname();
					String newOwnerCode = personRemediationReviewBean.getPreviousReviewer_code();

					p = new Person();
					p.setId(newOwnerId);
					p.setName(newOwnerName);
					p.setSurname(newOwnerSurname);
					p.setCode(newOwnerCode);
					// checkForUserWithProfile returns null when the target lacks the profile. The
					// break then leaves this review unchanged.
					p = checkForUserWithProfile(p, profileName);
					if (p == null) {
						break;
					}
					PersonRemediationReviewer personRemediationReviewerTmp = new PersonRemediationReviewer();
					personRemediationReviewerTmp.setPersonRemediationReview(pRR);
					personRemediationReviewerTmp.setCertFirstOwner(p);

					// The move is skipped when the target already owns a row for this review. It
					// is also skipped when the current owner already appears as second owner of
					// one, which stops repeated redirects of the same review.
					personRemediationReviewerTmp = (PersonRemediationReviewer) this.cntSQL.cmdHome.checkID(personRemediationReviewerTmp,
						false);
					if (personRemediationReviewerTmp.getId() > 0L) {
						break;
					}
					personRemediationReviewerTmp = new PersonRemediationReviewer();
					personRemediationReviewerTmp.setPersonRemediationReview(pRR);
					personRemediationReviewerTmp.setCertSecondOwner(firstOwner);

					personRemediationReviewerTmp = (PersonRemediationReviewer) this.cntSQL.cmdHome.checkID(personRemediationReviewerTmp,
						false);

					if (personRemediationReviewerTmp.getId() > 0L) {
						break;
					}

					// The existing row is reused: the target becomes first owner, the previous
					// holder becomes second owner, and the state becomes YES.
					prer.setCertFirstOwner(p);
					prer.setCertSecondOwner(firstOwner);
					prer.setRedirected(RedirectionStatus.YES.getCode());
					reviewersToBeNotified.add(p);

					// The note is saved for this row with the old and new owners.
					saveNote(noteBean, prer, firstOwner, p, 3);

					break;
				// Reviews the holder redirected away, and any unlisted status, are ignored.
				case REDIRECTED_BY_ME:
				default:
					break;
				case YES:
					// A review redirected to its holder goes back to the second owner it came
					// from, after the same two duplicate checks.
					p = prer.getCertSecondOwner();
					PersonRemediationReviewer prerTmp = new PersonRemediationReviewer();
					prerTmp.setPersonRemediationReview(pRR);
					prerTmp.setCertFirstOwner(p);
					prerTmp = (PersonRemediationReviewer) this.cntSQL.cmdHome.checkID(prerTmp, false);
					if (prerTmp.getId() > 0L) {
						break;
					}
					prerTmp = new PersonRemediationReviewer();
					prerTmp.setPersonRemediationReview(pRR);
					prerTmp.setCertSecondOwner(firstOwner);

					prerTmp = (PersonRemediationReviewer) this.cntSQL.cmdHome.checkID(prerTmp, false);

					if (prerTmp.getId() > 0L) {
						break;
					}

					prer.setCertFirstOwner(p);
					prer.setCertSecondOwner(firstOwner);
					// RETURNED records that the review went back, so the bean-based redirect can
					// redirect it again later.
					prer.setRedirected(RedirectionStatus.RETURNED.getCode());
					reviewersToBeNotified.add(p);

					saveNote(noteBean, prer, firstOwner, p, 3);
			}

		}

		// The HashSet gives one mail per distinct new holder, however many reviews that person
		// received.
		if (!reviewersToBeNotified.isEmpty()) {
			Iterator iter = reviewersToBeNotified.iterator();
			while (iter.hasNext()) {
				Person person = (Person) iter.next();
				sendEmailForRedirectEscalation(person, firstOwner, attestationBean);
			}
		}
	}

	/**
	 * Moves all unsigned reviews of the given users from fromUserBean to toUserBean, or back to
	 * their second owners. It does this only when the campaign passes FilterUtil's status check
	 * and the property for the profile is "1". It refuses the whole batch when the selected
	 * reviews mix redirected and non-redirected states.
	 */
	private void redirect(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean,
		UserBean fromUserBean, UserBean toUserBean, ReviewNoteBean noteBean,
		String profileName) throws BackendException {
		if ((userReviewBeans == null) || (userReviewBeans.size() <= 0)) {
			return;
		}

		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		DBMSException.checkForNotNull(fromUserBean, "fromUserBean");

		Attestation attestation = (Attestation) this.converter.AB2HB(attestationBean);
		attestation = (Attestation) this.cntSQL.cmdHome.checkID(attestation, true);
		AttestationDAO dao = new AttestationDAO(this.logger);
		dao.setDAO(this);

		HashMap attPropBeanHM = dao.findAttestationPropHM(attestationBean);
		String allowRedirect = null;
		if (profileName.equalsIgnoreCase("REVIEWER_PERSON_REMEDIATION")) {
			allowRedirect = ((AttestationPropBean) attPropBeanHM.get("ALLOW_REDIRECT")).getValue();
		}

		if (profileName.equalsIgnoreCase("SUPERVISOR_PERSON_REMEDIATION")) {
			allowRedirect = ((AttestationPropBean) attPropBeanHM.get("ESCALATION_SUPERVISOR")).getValue();
		}
		FilterUtil filterUtil = new FilterUtil();

		// The campaign status check runs before the property check, and an invalid campaign is
		// logged.
		boolean attestatationValid = filterUtil.checkAttestationStatus(attestation);
		if (!attestatationValid) {
			this.logger.info("User redirection skipped...campaign no more valid");
			return;
		}

		if (!"1".equalsIgnoreCase(allowRedirect)) {
			return;
		}

		String allowSelfReview = ((AttestationPropBean) attPropBeanHM.get("ALLOW_SELF_REVIEW")).getValue();

		Person personFrom = (Person) this.converter.AB2HB(fromUserBean);
		// Any failure to resolve a person is replaced by DBMSException(720), hiding the original
		// cause.
		try {
			personFrom = (Person) this.cntSQL.cmdHome.checkID(personFrom, true);
		} catch (Exception ex) {
			throw new DBMSException(720);
		}

		Person personTo = (Person) this.converter.AB2HB(toUserBean);
		try {
			personTo = (Person) this.cntSQL.cmdHome.checkID(personTo, true);
		} catch (Exception ex) {
			throw new DBMSException(720);
		}
		List<Person> listPersonToReview = new ArrayList();
		for (UserBean userBean : userReviewBeans) {
			Person personToReview = (Person) this.converter.AB2HB(userBean);
			try {
				personToReview = (Person) this.cntSQL.cmdHome.checkID(personToReview, true);

			} catch (Exception ex) {
				throw new DBMSException(720);
			}
			// With self-review forbidden, a user who is also the target is dropped from the batch.
			if ("0".equalsIgnoreCase(allowSelfReview)) {
				if (personToReview.getId() == personTo.getId()) {
					continue;
				}

			}
			listPersonToReview.add(personToReview);

		}

		if ((listPersonToReview == null) || (listPersonToReview.isEmpty())) {
			return;
		}

		// A single redirection state for the whole batch decides which branch every row takes.
		RedirectionStatus goOn = areUserRemediationSameRedirectState(listPersonToReview, personFrom, attestation);

		Person toUser = null;
		HashSet reviewersToBeNotified = new HashSet();

		for (Person person : listPersonToReview) {
			// Each user's reviews are read 100 at a time. moved starts true, so the first pass
			// does not advance the page.
			Paging paging = new Paging(100);
			boolean moved = true;
			do {
				// redirected rows leave the search; the page moves on only past skipped ones
				if (!moved)
					paging.incrementPage();
				moved = false;
				List<?> list = findPersonRemReviewer(person, personFrom, attestation, paging);
				paging = (Paging) list.remove(0);

				for (PersonRemediationReviewer personRemediationReviewer : (List<PersonRemediationReviewer>) list) {
					switch (goOn) {
						case NO:
						case RETURNED:
							// The target is resolved once and reused. While it stays null because
							// the profile check failed, the lookup is tried again on the next row.
							if (toUser == null) {
								toUser = (Person) this.converter.AB2HB(toUserBean);
								toUser = checkForUserWithProfile(toUser, profileName);
							}
							if (toUser == null) {
								break;
							}
							PersonRemediationReviewer personRemediationReviewerTmp = new PersonRemediationReviewer();
							personRemediationReviewerTmp.setPersonRemediationReview(personRemediationReviewer.getPersonRemediationReview());
							personRemediationReviewerTmp.setCertFirstOwner(toUser);

							personRemediationReviewerTmp = (PersonRemediationReviewer) this.cntSQL.cmdHome.checkID(personRemediationReviewerTmp,
								false);

							// These two checks match those in the bean-based redirect. The row is
							// skipped if the target already owns a row for this review or if
							// personFrom is already second owner of one.
							if (personRemediationReviewerTmp.getId() > 0L) {
								break;
							}
							personRemediationReviewerTmp = new PersonRemediationReviewer();
							personRemediationReviewerTmp.setPersonRemediationReview(personRemediationReviewer.getPersonRemediationReview());
							personRemediationReviewerTmp.setCertSecondOwner(personFrom);

							personRemediationReviewerTmp = (PersonRemediationReviewer) this.cntSQL.cmdHome.checkID(personRemediationReviewerTmp,
								false);

							if (personRemediationReviewerTmp.getId() > 0L) {
								break;
							}

							personRemediationReviewer.setCertFirstOwner(toUser);
							personRemediationReviewer.setCertSecondOwner(personFrom);
							personRemediationReviewer.setRedirected(RedirectionStatus.YES.getCode());
							// Marks that a row left this owner's result set, so the next fetch
							// stays on the same page.
							moved = true;
							reviewersToBeNotified.add(toUser);

							saveNote(noteBean, personRemediationReviewer, personFrom, toUser, 3);

							break;
						case REDIRECTED_BY_ME:
						default:
							break;
						// goOn is the same for every row, so this return happens at the first row.
						// Nothing has been changed yet and no mail is sent.
						case UNDEFINED:
							this.logger.info("Redirection skipped...redirection status in not homogeneous");
							return;
						case YES:
							// A redirected review goes back to its own second owner, which can
							// differ from row to row.
							Person secondOwner = personRemediationReviewer.getCertSecondOwner();
							PersonRemediationReviewer prerTmp = new PersonRemediationReviewer();
							prerTmp.setPersonRemediationReview(personRemediationReviewer.getPersonRemediationReview());
							prerTmp.setCertFirstOwner(secondOwner);
							prerTmp = (PersonRemediationReviewer) this.cntSQL.cmdHome.checkID(prerTmp, false);
							if (prerTmp.getId() > 0L) {
								break;
							}
							prerTmp = new PersonRemediationReviewer();
							prerTmp.setPersonRemediationReview(personRemediationReviewer.getPersonRemediationReview());
							prerTmp.setCertSecondOwner(personFrom);

							prerTmp = (PersonRemediationReviewer) this.cntSQL.cmdHome.checkID(prerTmp, false);

							if (prerTmp.getId() > 0L) {
								break;
							}

							personRemediationReviewer.setCertFirstOwner(secondOwner);
							personRemediationReviewer.setCertSecondOwner(personFrom);
							personRemediationReviewer.setRedirected(RedirectionStatus.RETURNED.getCode());
							moved = true;
							reviewersToBeNotified.add(secondOwner);

							saveNote(noteBean, personRemediationReviewer, personFrom, secondOwner, 3);
					}

				}

			} while (paging.hasMorePage());
		}

		// Each distinct new holder gets one mail, sent from personFrom.
		if (!reviewersToBeNotified.isEmpty()) {
			Iterator iter = reviewersToBeNotified.iterator();
			while (iter.hasNext()) {
				Person person = (Person) iter.next();
				sendEmailForRedirectEscalation(person, personFrom, attestationBean);
			}
		}
	}

	/**
	 * Paged search for one person's unsigned (signedOff 0) reviews in the campaign whose owner row
	 * has certOwner as first owner. The Paging comes first in the list.
	 */
	private List<?> findPersonRemReviewer(Person person, Person certOwner, Attestation attestation, Paging paging)
		throws BackendException {
		PersonRemediationReview pr = new PersonRemediationReview();
		pr.setAttestation(attestation);
		pr.setPerson(person);
		pr.setSignedOff(Integer.valueOf(0));

		PersonRemediationReviewer prr = new PersonRemediationReviewer();
		prr.setCertFirstOwner(certOwner);
		prr.setPersonRemediationReview(pr);
		List list = this.cntSQL.cmdHome.findByCriteria(prr, paging);
		return list;
	}

	/**
	 * Reads the redirected values of the unsigned reviews the given people have under fromUser. It
	 * returns YES if only YES values occur and NO if only NO or RETURNED values occur. It returns
	 * UNDEFINED when both kinds occur, and null when there are no rows or only other values.
	 * Example: values [YES, RETURNED] give UNDEFINED; [NO, RETURNED] give NO.
	 */
	private RedirectionStatus areUserRemediationSameRedirectState(List<Person> blPersonToReview, Person fromUser,
		Attestation attestation) throws BackendException {

		PersonRemediationReview pr = new PersonRemediationReview();
		pr.setAttestation(attestation);
		pr.setSignedOff(Integer.valueOf(0));
		// One person is added as a plain criterion, several as OR'ed person criteria.
		if (blPersonToReview.size() == 1) {
			pr.addCriteria("person", blPersonToReview.get(0), 4);
		} else {
			for (Person person : blPersonToReview) {
				pr.addOrCriteria("person", person, 4);
			}
		}

		PersonRemediationReviewer prer = new PersonRemediationReviewer();
		prer.setPersonRemediationReview(pr);
		prer.setCertFirstOwner(fromUser);
		prer.setObjReturn("redirected");

		// The non-paged findByCriteria with objReturn "redirected" yields the values directly,
		// with no Paging at index 0.
		List<Integer> list = this.cntSQL.cmdHome.findByCriteria(prer);

		boolean isRedirected = false;
		boolean isReturnedOrNeverRedirected = false;
		RedirectionStatus redirectionStatus = null;
		if (list != null) {
			for (Integer integer : list) {
				if (integer.intValue() == RedirectionStatus.YES.getCode()) {
					isRedirected = true;
					redirectionStatus = RedirectionStatus.YES;
				} else if ((integer.intValue() == RedirectionStatus.NO.getCode())
					|| (integer.intValue() == RedirectionStatus.RETURNED.getCode())) {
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

	/**
	 * Signs off every unsigned review of one user in the campaign that the logged user owns first
	 * and that passes the reviewState criterion with value 0, operator 9. Each review FilterUtil
	 * accepts is marked signed, logged to the account and the history, and then sent on to
	 * revocation or remediation creation according to its state.
	 */
	public void signOff(UserReviewBean userBeanToSignOff, AttestationBean attestationBean, UserBean userLogged)
		throws BackendException {
		DBMSException.checkForNotNull(userBeanToSignOff, "userBeanToSignOff");
		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		DBMSException.checkForNotNull(userLogged, "userLogged");

		Attestation attestation = (Attestation) this.converter.AB2HB(attestationBean);
		attestation = (Attestation) this.cntSQL.cmdHome.checkID(attestation, true);

		Person userToSignOff = (Person) this.converter.AB2HB(userBeanToSignOff);
		userToSignOff = (Person) this.cntSQL.cmdHome.checkID(userToSignOff, true);

		Person pLogged = (Person) this.converter.AB2HB(userLogged);
		pLogged = (Person) this.cntSQL.cmdHome.checkID(pLogged, true);

		PersonRemediationReview pr1 = new PersonRemediationReview();

		PersonRemediationReviewer prr = new PersonRemediationReviewer();
		prr.setCertFirstOwner(pLogged);

		// The reviewers criterion limits the search to reviews with an owner row whose first owner
		// is the logged user.
		pr1.addCriteria("reviewers", prr, 4);

		pr1.setPerson(userToSignOff);
		pr1.setAttestation(attestation);
		pr1.addCriteria("signedOff", Integer.valueOf(0), 4);
		pr1.addCriteria("reviewState", Integer.valueOf(0), 9);

		List<PersonRemediationReview> list = this.cntSQL.cmdHome.findByCriteria(pr1);

		List<PersonRemediationReview> toRevoke = new BeanList();
		List<PersonRemediationReview> toApprove = new BeanList();

		FilterUtil filterUtil = new FilterUtil();
		for (PersonRemediationReview personRemRev : list) {
			if (filterUtil.checkForUpdate_SignedOff(personRemRev, null)) {
				personRemRev.setSignedOff(Integer.valueOf(1));
				// generateAccountCode is given 1 here and 2 in the revoke paths, together with the
				// PERSON_REMEDIATION type value.
				int codeXAccount = CertificationAbstractDAO.generateAccountCode(1,
					AttestationTypes.PERSON_REMEDIATION.getValue());
				writeToAccount(codeXAccount, personRemRev.getRisk().getName(), personRemRev.getPerson().getCode(),
					pLogged.getCode(), this.cntSQL.cod_operation);
				writeInHistory(personRemRev);

				// State 2 is the value revoke_action writes and state 1 the value approve writes;
				// any other state is signed off without a follow-up action.
				if (personRemRev.getReviewState().intValue() == 2) {
					toRevoke.add(personRemRev);
				}
				if (personRemRev.getReviewState().intValue() == 1) {
					toApprove.add(personRemRev);
				}

			}

		}

		// Revocations run as one batch after the loop, so the signed flags and history entries are
		// all written first.
		if (toRevoke.size() > 0) {
			revokePersonRemAction(toRevoke, attestation);
		}

		if (toApprove.size() > 0) {
			PersonRemediationReview tmp;
			for (PersonRemediationReview personRemRevToApprove : toApprove) {
				// Each approved review is reloaded before createPersonRemediation reads its
				// person, remediation and campaign.
				tmp = (PersonRemediationReview) this.cntSQL.cmdHome.checkID(personRemRevToApprove, true);
				createPersonRemediation(tmp);
			}
		}
	}

	/**
	 * Signs off the given reviews, each one checked against the logged user as first owner.
	 * Nothing happens for a null or empty list.
	 */
	public void signOff(BeanList<PersonRemediationReviewBean> blPersonRemReview, UserBean userLogged)
		throws BackendException {
		if ((blPersonRemReview == null) || (blPersonRemReview.size() == 0)) {
			return;
		}

		Person pLogged = (Person) this.converter.AB2HB(userLogged);
		pLogged = (Person) this.cntSQL.cmdHome.checkID(pLogged, true);

		List<PersonRemediationReview> toRevoke = new BeanList();
		List<PersonRemediationReview> toApprove = new BeanList();

		FilterUtil filterUtil = new FilterUtil();
		Attestation attestation = null;
		for (PersonRemediationReviewBean personRemReviewBean : blPersonRemReview) {
			PersonRemediationReview personRemReview = (PersonRemediationReview) this.converter.AB2HB(personRemReviewBean);

			PersonRemediationReviewer prr = new PersonRemediationReviewer();
			prr.setCertFirstOwner(pLogged);

			personRemReview.addCriteria("reviewers", prr, 4);

			personRemReview = (PersonRemediationReview) this.cntSQL.cmdHome.checkID(personRemReview, true);
			// The campaign comes from the last loaded review and is passed to the batch
			// revocation, so the list is expected to come from a single campaign.
			attestation = personRemReview.getAttestation();
			if (filterUtil.checkForUpdate_SignedOff(personRemReview, null)) {
				personRemReview.setSignedOff(Integer.valueOf(1));
				int codeXAccount = CertificationAbstractDAO.generateAccountCode(1,
					AttestationTypes.PERSON_REMEDIATION.getValue());
				writeToAccount(codeXAccount, personRemReview.getRisk().getName(),
					personRemReview.getPerson().getCode(), pLogged.getCode(), this.cntSQL.cod_operation);
				writeInHistory(personRemReview);

				if (personRemReview.getReviewState().intValue() == 2) {
					toRevoke.add(personRemReview);
				}
				if (personRemReview.getReviewState().intValue() == 1) {
					toApprove.add(personRemReview);
				}

			}

		}

		if (toRevoke.size() > 0) {
			revokePersonRemAction(toRevoke, attestation);
		}

		if (toApprove.size() > 0) {
			PersonRemediationReview tmp;
			for (PersonRemediationReview personRemRevToApprove : toApprove) {
				tmp = (PersonRemediationReview) this.cntSQL.cmdHome.checkID(personRemRevToApprove, true);
				createPersonRemediation(tmp);
			}
		}
	}

	/**
	 * Approves the given reviews owned first by the logged user. When the sign-off policy read
	 * from the first review says so, each approval is also signed off at once. That signs the
	 * review, creates its person remediation, writes history and logs to the account.
	 */
	public void approve(BeanList<PersonRemediationReviewBean> blReviewBean, UserBean userLogged, String note)
		throws BackendException {

		DBMSException.checkForNotNull(userLogged, "userLoggedBean");

		if ((blReviewBean == null) || (blReviewBean.size() == 0)) {
			return;
		}

		Person pLogged = (Person) this.converter.AB2HB(userLogged);
		pLogged = (Person) this.cntSQL.cmdHome.checkID(pLogged, true);

		PersonRemediationReview pr1 = (PersonRemediationReview) this.converter.AB2HB((AbstractBean) blReviewBean.get(0));
		pr1 = (PersonRemediationReview) this.cntSQL.cmdHome.checkID(pr1, true);

		// The policy is read once from the first review and applied to the whole list.
		boolean toSignOff = setSignedOffByPolicy(pr1);

		FilterUtil filterUtil = new FilterUtil();
		for (PersonRemediationReviewBean personRemRevBean : blReviewBean) {
			PersonRemediationReview tmp = (PersonRemediationReview) this.converter.AB2HB(personRemRevBean);

			PersonRemediationReviewer prr = new PersonRemediationReviewer();
			prr.setCertFirstOwner(pLogged);
			tmp.addCriteria("reviewers", prr, 4);

			tmp = (PersonRemediationReview) this.cntSQL.cmdHome.checkID(tmp, true);

			if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {
				tmp.setReviewState(Integer.valueOf(1));
				tmp.setReviewDate(Calendar.getInstance().getTime());
				// The reviewer info is stored as "surname name [code]" so it stays readable
				// without the Person row.
				tmp.setReviewedByInfo(pLogged.getSurname() + " " + pLogged.getName() + " [" + pLogged.getCode() + "]");
				tmp.setReviewedBy(pLogged);
				if ((note != null) && (!note.isEmpty())) {
					tmp.setNote(note);
				}
				// Approval clears any action note left from an earlier revoke.
				tmp.setAction_note("");

				if (toSignOff) {
					// The remediation is created before the signed flag is set. The history
					// snapshot then records the approved state together with the note.
					createPersonRemediation(tmp);

					tmp.setSignedOff(Integer.valueOf(1));

					writeInHistory(tmp);

					int codeXAccount = CertificationAbstractDAO.generateAccountCode(1,
						AttestationTypes.PERSON_REMEDIATION.getValue());
					writeToAccount(codeXAccount, tmp.getRisk().getName(), tmp.getPerson().getCode(),
						pLogged.getCode(), this.cntSQL.cod_operation);
				}
			}
		}
	}

	/**
	 * Approves every unsigned review with a remediation set for each given user in the campaign,
	 * where the logged user is first owner. Sign-off follows only under the AUTOMATIC policy.
	 */
	public void approve(BeanList<UserBean> userReviewBeans, AttestationBean attestationBean, UserBean userLogged,
		String note) throws BackendException {

		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		DBMSException.checkForNotNull(userLogged, "userLoggedBean");

		if ((userReviewBeans == null) || (userReviewBeans.size() == 0)) {
			return;
		}

		Person pLogged = (Person) this.converter.AB2HB(userLogged);
		pLogged = (Person) this.cntSQL.cmdHome.checkID(pLogged, true);

		Attestation attestation = (Attestation) this.converter.AB2HB(attestationBean);
		attestation = (Attestation) this.cntSQL.cmdHome.checkID(attestation, true);

		// The policy comes from the campaign's signOff value; this overload does not use
		// setSignedOffByPolicy.
		SignoffPolicy signOffPolicy = SignoffPolicy.get(attestation.getSignOff().intValue());
		FilterUtil filterUtil = new FilterUtil();
		for (UserBean userBean : userReviewBeans) {
			Person user = (Person) this.converter.AB2HB(userBean);
			user = (Person) this.cntSQL.cmdHome.checkID(user, true);

			PersonRemediationReview pr = new PersonRemediationReview();
			pr.setPerson(user);
			pr.setAttestation(attestation);
			pr.addCriteria("signedOff", new Integer(0), 4);
			// The remediation criterion is null with operator 5. The reviews are ordered by id, so
			// they are processed in id order.
			pr.addCriteria("remediation", null, 5);

			PersonRemediationReviewer prr = new PersonRemediationReviewer();
			prr.setCertFirstOwner(pLogged);

			pr.addCriteria("reviewers", prr, 4);
			pr.addOrder("id", 1);
			List<PersonRemediationReview> list = this.cntSQL.cmdHome.findByCriteria(pr);

			for (PersonRemediationReview tmp : list) {
				tmp = (PersonRemediationReview) this.cntSQL.cmdHome.checkID(tmp, true);

				if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {
					tmp.setReviewState(Integer.valueOf(1));
					tmp.setReviewDate(Calendar.getInstance().getTime());
					tmp.setReviewedByInfo(pLogged.getSurname() + " " + pLogged.getName() + " ["
						+ pLogged.getCode() + "]");
					tmp.setReviewedBy(pLogged);
					if ((note != null) && (!note.isEmpty())) {
						tmp.setNote(note);
					}
					tmp.setAction_note("");

					if (signOffPolicy == SignoffPolicy.AUTOMATIC) {
						createPersonRemediation(tmp);

						tmp.setSignedOff(Integer.valueOf(1));

						writeInHistory(tmp);

						int codeXAccount = CertificationAbstractDAO.generateAccountCode(1,
							AttestationTypes.PERSON_REMEDIATION.getValue());
						writeToAccount(codeXAccount, tmp.getRisk().getName(), tmp.getPerson().getCode(),
							pLogged.getCode(), this.cntSQL.cod_operation);
					}
				}
			}
		}
	}

	/**
	 * Sets the bean's remediation on the stored review, but only while no PersonRemediation is
	 * linked yet. It returns the stored review converted back to a bean.
	 */
	public PersonRemediationReviewBean insertRemediation(PersonRemediationReviewBean personRemediationReviewBean)
		throws BackendException {

		PersonRemediationReview personRemediationReview = (PersonRemediationReview) this.converter.AB2HB(personRemediationReviewBean);

		if (personRemediationReview == null) {
			// A null conversion is rejected before the id is read.
			throw new BackendException(310);
		}

		PersonRemediationReview pr = new PersonRemediationReview();
		pr.setId(personRemediationReview.getId());
		pr = (PersonRemediationReview) this.cntSQL.cmdHome.checkID(pr, true);

		Remediation remToInsert = personRemediationReview.getRemediation();

		if (pr.getPersonRemediation() == null) {
			pr.setRemediation(remToInsert);
		}

		return (PersonRemediationReviewBean) this.converter.HB2AB(pr);
	}

	/**
	 * Creates the person remediation for an approved review, unless the campaign uses logical
	 * fulfilment or the review already has one linked. The work is handed to
	 * PersonRemediationDAO.addRemediation with the person id and the remediation id.
	 */
	private void createPersonRemediation(PersonRemediationReview personRemediationReview) throws BackendException {
		Attestation attestation = personRemediationReview.getAttestation();
		if ((!isLogicalFulfillment(attestation)) && (personRemediationReview.getPersonRemediation() == null)) {
			Person person = personRemediationReview.getPerson();
			Remediation remediation = personRemediationReview.getRemediation();

			PersonRemediation pRem = new PersonRemediation();
			pRem.setPerson(person);
			pRem.setRemediation(remediation);
			// Looks up an existing person-remediation pairing. addRemediation is called only when
			// the returned object carries a remediation with a non-null key.
			pRem = (PersonRemediation) this.cntSQL.cmdHome.checkID(pRem, false);
			PersonRemediationDAO dao = new PersonRemediationDAO(this.logger);
			dao.setDAO(this);
			if ((pRem.getRemediation() != null) && (pRem.getRemediation().getKey() != null)) {
				UserBean userBean = new UserBean();
				userBean.setId(person.getId());
				RemediationBean remBean = new RemediationBean();
				remBean.setId(pRem.getRemediation().getId());
				BeanList<RemediationBean> blRemBean = new BeanList<RemediationBean>();
				blRemBean.add(remBean);
				dao.addRemediation(blRemBean, userBean, true);
			}
		}
	}

	/**
	 * Returns true only when the campaign's FULFILLMENT property is present and maps to
	 * FULFILLMENT_LOGICAL_VALUE. When several rows match, the first one wins.
	 */
	private boolean isLogicalFulfillment(Attestation attestation) throws BackendException {
		AttestationProp attestationProp = new AttestationProp();
		attestationProp.setAttestation(attestation);
		attestationProp.setName("FULFILLMENT");
		List<AttestationProp> listTmp = this.cntSQL.cmdHome.findByCriteria(attestationProp);
		if ((listTmp == null) || (listTmp.isEmpty())) {
			return false;
		}
		AttestationProp attProp = listTmp.get(0);
		String fulfillment = attProp.getValue();
		if (fulfillment != null) {
			// The value is parsed as an int, so a non-numeric value ends in a
			// NumberFormatException.
			int fulfillmentInt = Integer.parseInt(fulfillment);
			FullFillment status = FullFillment.getByValue(fulfillmentInt);
			if (FullFillment.FULFILLMENT_LOGICAL_VALUE.equals(status)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Revokes the given reviews owned first by the logged user. Under NOTE_MANDATORY "1" a blank
	 * action note rejects the call before anything changes. Reviews that already have a person
	 * remediation are collected and, if the policy signs off at once, revoked together at the end.
	 */
	public void revoke_action(BeanList<PersonRemediationReviewBean> blReviewBean, UserBean userLogged, String note,
		String action_note) throws BackendException {
		DBMSException.checkForNotNull(userLogged, "userLoggedBean");

		if ((blReviewBean == null) || (blReviewBean.size() == 0)) {
			return;
		}

		Person pLogged = (Person) this.converter.AB2HB(userLogged);
		pLogged = (Person) this.cntSQL.cmdHome.checkID(pLogged, true);

		AttestationDAO dao = new AttestationDAO(this.logger);
		dao.setDAO(this);

		PersonRemediationReview pr1 = (PersonRemediationReview) this.converter.AB2HB((AbstractBean) blReviewBean.get(0));
		pr1 = (PersonRemediationReview) this.cntSQL.cmdHome.checkID(pr1, true);

		Attestation attestation = pr1.getAttestation();
		// As in approve, the campaign and the sign-off policy come from the first review and apply
		// to the whole list.
		boolean toSignOff = setSignedOffByPolicy(pr1);

		AttestationBean attestationBean = (AttestationBean) this.converter.HB2AB(attestation);
		HashMap attPropBeanHM = dao.findAttestationPropHM(attestationBean);
		String noteMandatory = ((AttestationPropBean) attPropBeanHM.get("NOTE_MANDATORY")).getValue();

		if ((noteMandatory != null) && ("1".equalsIgnoreCase(noteMandatory))) {
			boolean isGeneralNoteEmpty = false;
			if ((action_note == null) || (action_note.trim().length() == 0)) {
				isGeneralNoteEmpty = true;
			}
			if (isGeneralNoteEmpty) {
				// The whole batch is refused when a mandatory action note is null or
				// whitespace-only.
				throw new AttestationException(3001);
			}
		}

		FilterUtil filterUtil = new FilterUtil();
		List<PersonRemediationReview> toRevoke = new BeanList();
		for (PersonRemediationReviewBean personRemRevBean : blReviewBean) {
			PersonRemediationReview tmp = (PersonRemediationReview) this.converter.AB2HB(personRemRevBean);

			PersonRemediationReviewer prTmp = new PersonRemediationReviewer();
			prTmp.setCertFirstOwner(pLogged);
			tmp.addCriteria("reviewers", prTmp, 4);

			List<PersonRemediationReview> prReviewList = this.cntSQL.cmdHome.findByCriteria(tmp);
			// Stops the whole batch, leaving later beans untouched, as soon as one bean does not
			// match exactly one review owned by the logged user; earlier ones are revoked below.
			if ((prReviewList == null) || (prReviewList.size() != 1)) {
				break;
			}

			PersonRemediationReview prReview = prReviewList.get(0);
			if (filterUtil.checkForUpdate_ApproveRevoke(prReview, null)) {
				// Only reviews already linked to a person remediation need the revoke action; the
				// others just change state.
				if (prReview.getPersonRemediation() != null) {
					toRevoke.add(prReview);
				}

				prReview.setReviewState(Integer.valueOf(2));
				prReview.setReviewDate(Calendar.getInstance().getTime());
				prReview.setReviewedByInfo(pLogged.getSurname() + " " + pLogged.getName() + " ["
					+ pLogged.getCode() + "]");
				prReview.setReviewedBy(pLogged);
				if ((note != null) && (!note.isEmpty())) {
					prReview.setNote(note);

				}
				// A null action note keeps the stored one, while the "" passed by the two-argument
				// revoke clears it.
				if (action_note != null) {
					prReview.setAction_note(action_note);
				}

				if (toSignOff) {
					prReview.setSignedOff(Integer.valueOf(1));
					int codeXAccount = CertificationAbstractDAO.generateAccountCode(2,
						AttestationTypes.PERSON_REMEDIATION.getValue());
					writeToAccount(codeXAccount, prReview.getRisk().getName(), prReview.getPerson().getCode(),
						pLogged.getCode(), this.cntSQL.cod_operation);
					writeInHistory(prReview);
				}
			}
		}

		// Linked remediations are revoked only when the reviews were signed off in this call.
		if ((toSignOff) && (toRevoke.size() > 0)) {
			revokePersonRemAction(toRevoke, attestation);
		}
	}

	/**
	 * Revokes without an action note; under NOTE_MANDATORY "1" this empty note makes revoke_action
	 * throw.
	 */
	public void revoke(BeanList<PersonRemediationReviewBean> blReviewBean, UserBean userLogged, String note)
		throws BackendException {
		revoke_action(blReviewBean, userLogged, note, "");
	}

	/**
	 * Passes the caller's action note through.
	 */
	public void revoke(BeanList<PersonRemediationReviewBean> blReviewBean, UserBean userLogged, String note,
		String action_note) throws BackendException {
		revoke_action(blReviewBean, userLogged, note, action_note);
	}

	/**
	 * Revokes, for each given user, every unsigned review with a remediation set in the campaign
	 * where the logged user is first owner. Sign-off and the remediation revocation follow only
	 * under the AUTOMATIC policy.
	 */
	public void revoke_action(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean,
		UserBean userLogged, String note, String action_note) throws BackendException {
		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		DBMSException.checkForNotNull(userLogged, "userLoggedBean");

		if ((userReviewBeans == null) || (userReviewBeans.size() == 0)) {
			return;
		}

		Person pLogged = (Person) this.converter.AB2HB(userLogged);
		pLogged = (Person) this.cntSQL.cmdHome.checkID(pLogged, true);

		AttestationDAO dao = new AttestationDAO(this.logger);
		dao.setDAO(this);

		Attestation attestation = (Attestation) this.converter.AB2HB(attestationBean);
		attestation = (Attestation) this.cntSQL.cmdHome.checkID(attestation, true);

		HashMap attPropBeanHM = dao.findAttestationPropHM(attestationBean);
		String noteMandatory = ((AttestationPropBean) attPropBeanHM.get("NOTE_MANDATORY")).getValue();

		// Same mandatory-note rule as the list version: a blank action note fails the call when
		// NOTE_MANDATORY is "1".
		if (((action_note == null) || (action_note.trim().length() == 0))
			&& (noteMandatory != null) && ("1".equalsIgnoreCase(noteMandatory))) {
			throw new AttestationException(3001);
		}

		// The policy is compared by its code here, while approve compares the enum.
		Integer signOffPolicy = attestation.getSignOff();
		List<PersonRemediationReview> toRevoke = new BeanList();
		FilterUtil filterUtil = new FilterUtil();
		for (UserReviewBean userBean : userReviewBeans) {
			Person user = (Person) this.converter.AB2HB(userBean);
			user = (Person) this.cntSQL.cmdHome.checkID(user, true);

			PersonRemediationReview pr = new PersonRemediationReview();
			pr.setPerson(user);
			pr.setAttestation(attestation);
			pr.addCriteria("signedOff", new Integer(0), 4);
			pr.addCriteria("remediation", null, 5);

			PersonRemediationReviewer prr = new PersonRemediationReviewer();
			prr.setCertFirstOwner(pLogged);

			pr.addCriteria("reviewers", prr, 4);
			pr.addOrder("id", 1);

			List<PersonRemediationReview> list = this.cntSQL.cmdHome.findByCriteria(pr);

			for (PersonRemediationReview tmp : list) {
				tmp = (PersonRemediationReview) this.cntSQL.cmdHome.checkID(tmp, true);
				if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {
					if (tmp.getPersonRemediation() != null) {
						toRevoke.add(tmp);
					}

					tmp.setReviewState(Integer.valueOf(2));
					tmp.setReviewDate(Calendar.getInstance().getTime());
					tmp.setReviewedByInfo(pLogged.getSurname() + " " + pLogged.getName() + " ["
						+ pLogged.getCode() + "]");
					tmp.setReviewedBy(pLogged);

					if ((note != null) && (!note.isEmpty())) {
						tmp.setNote(note);
					}
					if (action_note != null) {
						tmp.setAction_note(action_note);
					}

					if (signOffPolicy.intValue() == SignoffPolicy.AUTOMATIC.getCode()) {
						tmp.setSignedOff(Integer.valueOf(1));
						int codeXAccount = CertificationAbstractDAO.generateAccountCode(2,
							AttestationTypes.PERSON_REMEDIATION.getValue());
						writeToAccount(codeXAccount, tmp.getRisk().getName(), tmp.getPerson().getCode(),
							pLogged.getCode(), this.cntSQL.cod_operation);
						writeInHistory(tmp);
					}
				}
			}
		}
		// This runs once after the loop over users, with the reviews collected for all of them.
		if ((signOffPolicy.intValue() == SignoffPolicy.AUTOMATIC.getCode()) && (toRevoke.size() > 0)) {
			revokePersonRemAction(toRevoke, attestation);
		}
	}

	/**
	 * Revokes the users' reviews without an action note.
	 */
	public void revoke(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean,
		UserBean userLogged, String note) throws BackendException {
		revoke_action(userReviewBeans, attestationBean, userLogged, note, "");
	}

	/**
	 * Passes the caller's action note through.
	 */
	public void revoke(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean,
		UserBean userLogged, String note, String action_note) throws BackendException {
		revoke_action(userReviewBeans, attestationBean, userLogged, note, action_note);
	}

	/**
	 * Counts one person's reviews in the campaign that the certifier owns first. It returns
	 * reviewed, total and signed-off counts, in that order. A review with no risk counts as both
	 * reviewed and signed off. Example: rows (state 0, signed 0, risk 5), (state 1, signed 0, risk
	 * 5) and (state 0, signed 0, no risk) give reviewed 2, total 3, signed off 1.
	 */
	private List<Integer> getUserAttestationStat(Person p, Attestation attestation, Person certifier)
		throws BackendException {
		String sqlCount = "select distinct prr.id, prr.reviewState, prr.signedOff, prr.risk.id from "
			+ "com.norterix.certification.backend.hbean.PersonRemediationReview prr, "
			+ "com.norterix.certification.backend.hbean.PersonRemediationReviewer prrr  where  "
			+ "prr.person.id = :personId and prr.attestation.id =  :idAtt and "
			+ "prr.id=prrr.personRemediationReview and prrr.certFirstOwner.id=:idCert";

		Query query = this.cntSQL.cmdHome.getSession().createQuery(sqlCount).setLong("idAtt", attestation.getId()).setLong("idCert", certifier.getId()).setLong("personId", p.getId());

		List<Object[]> listResult = query.list();
		int reviewed = 0;
		int total = 0;
		int signedOff = 0;
		for (Object[] objects : listResult) {
			Integer reviewState = (Integer) objects[1];
			Integer signedOffI = (Integer) objects[2];
			Long jobUnit = (Long) objects[3];

			total++;
			// Reviewed means any state other than 0, or no risk at all.
			if ((!reviewState.equals(Integer.valueOf(0))) || (jobUnit == null)) {
				reviewed++;
			}
			// Rows that are neither signed (value 1) nor riskless are skipped before the
			// signed-off count.
			if ((!signedOffI.equals(Integer.valueOf(1))) && (jobUnit != null)) {
				continue;
			}
			signedOff++;
		}

		List<Integer> ar = new ArrayList();
		ar.add(Integer.valueOf(reviewed));
		ar.add(Integer.valueOf(total));
		ar.add(Integer.valueOf(signedOff));
		return ar;
	}

	/*
	 * Builds the criteria returning the ids of the reviews assigned to the logged
	 * reviewer, filtered by review state and redirection status.
	 */
	private PersonRemediationReview buildPersonRemediationReview(
		PersonRemediationReviewBean personRemediationReviewBean, PersonRemediationReviewOption reviewOption,
		AttestationBean attestationBean, Person userLogged) throws BackendException {

		PersonRemediationReview personRemediationReview = new PersonRemediationReview();

		// The converted bean replaces the empty review created above, and the campaign is set to
		// the stored one.
		Attestation attestation = (Attestation) this.converter.AB2HB(attestationBean);
		attestation = (Attestation) this.cntSQL.cmdHome.checkID(attestation, true);
		personRemediationReview = (PersonRemediationReview) this.converter.AB2HB(personRemediationReviewBean);
		personRemediationReview.setAttestation(attestation);
		// The risk probe is created if missing so it can carry the working environment. Reviews
		// are then limited to risks in the realm's environment.
		Risk risk = personRemediationReview.getRisk();
		if (risk == null) {
			risk = new Risk();
		}

		Environment envWorking = RealmSetting.getRpdEnv(getCntSQL().dbUser);
		risk.setEnvironment(envWorking);
		personRemediationReview.setRisk(risk);

		Integer revState = reviewOption.getReviewState();
		if (revState != null) {
			// COMPLETE drops any state taken from the bean and uses the (0, operator 11) criterion
			// that findReviewerWithStat also uses for its worked count.
			if (revState.intValue() == ReviewStatus.COMPLETE.getCode()) {
				personRemediationReview.setReviewState(null);
				personRemediationReview.addCriteria("reviewState", new Integer(0), 11);
			} else {
				personRemediationReview.addCriteria("reviewState", revState.intValue(), 4);
			}
		}

		Integer redirect = reviewOption.getRedirected();
		PersonRemediationReviewer prr = new PersonRemediationReviewer();
		if (redirect != null) {
			RedirectionStatus status = RedirectionStatus.get(redirect);
			switch (status) {
				case REDIRECTED_BY_ME:
					// For the redirect statuses the owner probe must carry redirected YES or
					// RETURNED. The criteria on certSecondOwner (null, operator 5) pair with a
					// first-owner match, as in the HQL variant of the builder.
					prr.setRedirected(null);
					prr.setRedirected(RedirectionStatus.YES.getCode());
					prr.setCertSecondOwner(userLogged);
					personRemediationReview.addCriteria("reviewers", prr, 4);
					break;
				case REDIRECTED_TO_ME:
					prr.setRedirected(null);
					prr.setRedirected(RedirectionStatus.YES.getCode());
					prr.addCriteria("certSecondOwner", null, 5);
					prr.setCertFirstOwner(userLogged);
					personRemediationReview.addCriteria("reviewers", prr, 4);
					break;
				case RETURNED_TO_ME:
					prr.setRedirected(null);
					prr.setRedirected(RedirectionStatus.RETURNED.getCode());
					prr.setCertFirstOwner(userLogged);
					prr.addCriteria("certSecondOwner", null, 5);
					personRemediationReview.addCriteria("reviewers", prr, 4);
					break;
				case NO:
				case YES:
				default:
					prr.setCertFirstOwner(userLogged);
					personRemediationReview.addCriteria("reviewers", prr, 4);
			}
		} else {
			prr.setCertFirstOwner(userLogged);
		}
		personRemediationReview.addCriteria("reviewers", prr, 4);

		// The probe returns review ids, which findReview loads one by one.
		personRemediationReview.setObjReturn("id");

		return personRemediationReview;
	}

	/**
	 * Puts the given reviews back to state 0 and clears the review date, reviewer and action note,
	 * but keeps the note. Only reviews owned first by the logged user that FilterUtil accepts are
	 * changed.
	 */
	public void rollback(BeanList<PersonRemediationReviewBean> blReviewBean,
		UserBean userLogged) throws BackendException {
		if ((blReviewBean == null) || (blReviewBean.size() == 0)) {
			return;
		}

		Person pLogged = (Person) this.converter.AB2HB(userLogged);
		pLogged = (Person) this.cntSQL.cmdHome.checkID(pLogged, true);

		AttestationDAO dao = new AttestationDAO(this.logger);
		dao.setDAO(this);

		PersonRemediationReview eR1 = (PersonRemediationReview) this.converter.AB2HB((AbstractBean) blReviewBean.get(0));
		eR1 = (PersonRemediationReview) this.cntSQL.cmdHome.checkID(eR1, true);

		FilterUtil filterUtil = new FilterUtil();
		for (PersonRemediationReviewBean personRemRevBean : blReviewBean) {
			PersonRemediationReview tmp = (PersonRemediationReview) this.converter.AB2HB(personRemRevBean);

			PersonRemediationReviewer prr = new PersonRemediationReviewer();
			prr.setCertFirstOwner(pLogged);
			tmp.addCriteria("reviewers", prr, 4);

			tmp = (PersonRemediationReview) this.cntSQL.cmdHome.checkID(tmp, true);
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
	 * Sets the same note on each given review owned first by the logged user that FilterUtil
	 * accepts.
	 */
	public void updateNote(BeanList<PersonRemediationReviewBean> blReviewBean, String note,
		UserBean userLogged) throws BackendException {
		if ((blReviewBean == null) || (blReviewBean.size() == 0)) {
			return;
		}

		Person pLogged = (Person) this.converter.AB2HB(userLogged);
		pLogged = (Person) this.cntSQL.cmdHome.checkID(pLogged, true);

		AttestationDAO dao = new AttestationDAO(this.logger);
		dao.setDAO(this);

		PersonRemediationReview pr1 = (PersonRemediationReview) this.converter.AB2HB((AbstractBean) blReviewBean.get(0));
		pr1 = (PersonRemediationReview) this.cntSQL.cmdHome.checkID(pr1, true);

		Attestation attestation = pr1.getAttestation();
		AttestationBean attestationBean = (AttestationBean) this.converter.HB2AB(attestation);
		HashMap attPropBeanHM = dao.findAttestationPropHM(attestationBean);
		String noteMandatory = ((AttestationPropBean) attPropBeanHM.get("NOTE_MANDATORY")).getValue();

		// The mandatory-note check runs before the loop, on the whole batch and the campaign's
		// NOTE_MANDATORY value.
		checkMandatoryNote(blReviewBean, note, noteMandatory);

		FilterUtil filterUtil = new FilterUtil();
		for (PersonRemediationReviewBean personRemRevBean : blReviewBean) {
			PersonRemediationReview tmp = (PersonRemediationReview) this.converter.AB2HB(personRemRevBean);

			PersonRemediationReviewer prr = new PersonRemediationReviewer();
			prr.setCertFirstOwner(pLogged);
			tmp.addCriteria("reviewers", prr, 4);

			tmp = (PersonRemediationReview) this.cntSQL.cmdHome.checkID(tmp, true);
			if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {
				tmp.setNote(note);
			}
		}
	}

	/**
	 * Saves a history row that copies names, descriptions and reviewer details as text next to the
	 * references. This keeps the record readable even if those rows change later.
	 */
	private void writeInHistory(PersonRemediationReview personRemReview) throws BackendException {
		PersonRemediationReviewHistory prH = new PersonRemediationReviewHistory();

		prH.setAttestationName(personRemReview.getAttestation().getName());
		prH.setPerson(personRemReview.getPerson());
		prH.setRisk(personRemReview.getRisk());
		Risk risk = personRemReview.getRisk();
		if (risk != null) {
			prH.setRiskDescription(risk.getDescription());
			prH.setRiskLevel(risk.getRiskLevel());
			prH.setRiskName(risk.getName());
			prH.setRiskType(risk.getRiskTypeId());
		}

		prH.setEnvironment(personRemReview.getRisk().getEnvironment());
		prH.setEnvironmentName(personRemReview.getEnvironment().getName());

		Remediation rem = personRemReview.getRemediation();
		if (rem != null) {
			prH.setRemediationCode(rem.getCode());
			prH.setRemediationDescription(rem.getDescription());
			prH.setRemediationName(rem.getName());
		}

		prH.setReviewDate(personRemReview.getReviewDate());
		// The owner fields of the history row describe who reviewed the entry (reviewedBy), not
		// who owns it now.
		if (personRemReview.getReviewedBy() != null) {
			prH.setCertFirstOwner(personRemReview.getReviewedBy());
			prH.setCertFirstOwnerCode(personRemReview.getReviewedBy().getCode());
			prH.setCertFirstOwnerName(personRemReview.getReviewedBy().getName());
			prH.setCertFirstOwnerSurname(personRemReview.getReviewedBy().getSurname());
		}

		prH.setReviewState(personRemReview.getReviewState());

		prH.setNote(personRemReview.getNote());
		prH.setAction_note(personRemReview.getAction_note());

		// saveORupdate stores the snapshot.
		prH = this.cntSQL.cmdHome.saveORupdate(prH);
	}

	/**
	 * Counts one person's reviews in the campaign that match an owner situation relative to the
	 * reviewer. The callers in this file pass NO and the three "by me / to me" statuses only.
	 */
	private Long find(Person p, RedirectionStatus status, Person reviewer, Attestation attestation)
		throws BackendException {
		String whereOwnerStatus = "";
		if (status != null) {
			switch (status) {
				case REDIRECTED_BY_ME:
					whereOwnerStatus = " and prr.redirected=1 and prr.certSecondOwner.id=:idCert";
					break;
				case REDIRECTED_TO_ME:
					whereOwnerStatus = " and prr.redirected=1 and prr.certSecondOwner is not null "
						+ " and prr.certFirstOwner.id=:idCert";
					break;
				case RETURNED_TO_ME:
					whereOwnerStatus = " and prr.redirected=2 and prr.certSecondOwner is not null "
						+ " and prr.certFirstOwner.id=:idCert";
					break;
				case NO:
					// NO means the reviewer holds the review with no second owner and redirected
					// 0.
					whereOwnerStatus = " and prr.certFirstOwner.id=:idCert and prr.certSecondOwner is null and prr.redirected=0";
					break;
				default:
					break;
			}

		} else {
			whereOwnerStatus = " and prr.certFirstOwner.id=:idCert and prr.personRemediationReview.id=pr.id";
		}

		// The owner condition is appended after the join of reviews and owner rows, so each
		// matching owner row counts once.
		String sqlCount = "select count(pr.id) from  com.norterix.certification.backend.hbean.PersonRemediationReview pr,"
			+ " com.norterix.certification.backend.hbean.PersonRemediationReviewer prr  where  pr.person.id"
			+ " = :personId and pr.attestation.id =  :idAtt and pr.id=prr.personRemediationReview "
			+ whereOwnerStatus;

		Query query = this.cntSQL.cmdHome.getSession().createQuery(sqlCount).setLong("idAtt", attestation.getId()).setLong("idCert", reviewer.getId()).setLong("personId", p.getId());

		Long listCount = (Long) query.uniqueResult();

		return listCount;
	}

	/**
	 * Groups the reviewer's redirected reviews of this person (redirected 1, second owner present)
	 * by their second owner. Each row is a count plus the second owner's id, and findUser uses the
	 * size of the list to decide whether the user is redirectable.
	 */
	private ArrayList isRedirectable(Person p, Person reviewer, Attestation attestation) throws BackendException {
		String sqlCount = "select count(prr.id), prr.certSecondOwner.id from  com.norterix.certification.backend.hbean.PersonRemediationReview pr, com.norterix.certification.backend.hbean.PersonRemediationReviewer prr  where  pr.person.id = :personId and pr.attestation.id =  :idAtt and prr.redirected=1 and prr.certSecondOwner is not null  and prr.certFirstOwner.id=:idCert and prr.personRemediationReview=pr.id group by  prr.certSecondOwner";

		Query query = this.cntSQL.cmdHome.getSession().createQuery(sqlCount).setLong("idAtt", attestation.getId()).setLong("idCert", reviewer.getId()).setLong("personId", p.getId());

		ArrayList listCount = (ArrayList) query.list();

		return listCount;
	}

	/**
	 * Lists the campaign's supervisors as escalation targets. Supervisors who already took part in
	 * the selected users' reviews are marked with state 1 and kept in the list.
	 */
	public BeanList<UserBean> findSupervisorToForward(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean)
		throws BackendException {
		DBMSException.checkForNotNull(attestationBean, "attestationBean");

		Attestation attestation = (Attestation) this.converter.AB2HB(attestationBean);
		attestation = (Attestation) this.cntSQL.cmdHome.checkID(attestation, true);

		BeanList<UserBean> supervisorsList = new BeanList();
		Set<Supervisor> supervisors = attestation.getSupervisors();
		for (Supervisor supervisor : supervisors) {
			UserBean userBean = this.converter.HB2AB(supervisor.getPerson(), new UserBean());

			supervisorsList.add(userBean);
		}

		// The excluded ids include the selected users themselves, so a supervisor who is one of
		// them is marked too.
		Set<Long> toExclude = getReviewersToExclude(userReviewBeans, attestation);
		if (!toExclude.isEmpty()) {
			for (UserBean userBean : supervisorsList) {
				Long idUB2 = userBean.getId();
				if (toExclude.contains(idUB2)) {
					userBean.setState(Long.valueOf(1L));
				}
			}
		}

		// A single page sized to the supervisor count holds the whole list.
		Paging paging = new Paging();
		paging.setPageSize(supervisors.size());
		paging.setCount(supervisors.size());

		supervisorsList.setPaging(paging);
		return supervisorsList;
	}

	/**
	 * Same as the user-based version, but the campaign comes from the first review. Exclusions
	 * come from the current and redirecting owners of the selected reviews.
	 */
	public BeanList<UserBean> findSupervisorToForward(BeanList<PersonRemediationReviewBean> personRemediationReviewBeans)
		throws BackendException {
		if ((personRemediationReviewBeans == null) || (personRemediationReviewBeans.isEmpty())) {
			// An empty list is refused, since the campaign is read from the first element.
			throw new IllegalArgumentException("The parameter personRemediationReviewBeans cannot be null or empty");
		}
		PersonRemediationReviewBean remediationRevBean = personRemediationReviewBeans.get(0);
		PersonRemediationReview remediationReview = (PersonRemediationReview) this.converter.AB2HB(remediationRevBean);
		remediationReview = (PersonRemediationReview) this.cntSQL.cmdHome.checkID(remediationReview, true);
		Attestation attestation = remediationReview.getAttestation();

		BeanList<UserBean> supervisorList = new BeanList();
		Set<Supervisor> supervisors = attestation.getSupervisors();
		for (Supervisor supervisor : supervisors) {
			UserBean userBean = this.converter.HB2AB(supervisor.getPerson(), new UserBean());

			supervisorList.add(userBean);
		}

		BeanList blExcludedUserBean = checkUserForwardingStatus(personRemediationReviewBeans);
		if (!blExcludedUserBean.isEmpty()) {
			for (Object reviewUser : blExcludedUserBean) {
				UserReviewBean userReviewBean = (UserReviewBean) reviewUser;
				Long excludedId = userReviewBean.getId();
				for (UserBean userBean : supervisorList) {
					Long availableId = userBean.getId();
					// The ids are compared with equals, since they are Long objects.
					if (availableId.equals(excludedId)) {
						userBean.setState(Long.valueOf(1L));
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
	 * Kept for the organizational-unit API: the unit is copied into a GroupBean and searched in
	 * hierarchy id 1.
	 */
	@Deprecated
	public BeanList<UserBean> findReviewerToForward(UserBean userBean, OrgUnitBean ouBean, boolean hier,
		BeanList<PersonRemediationReviewBean> personRemediationReviewBeans, String permissionName, Paging paging)
		throws BackendException {

		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		return findReviewerToForward(userBean, groupBean, new HierarchyBean(Long.valueOf(1L)), hier, personRemediationReviewBeans, permissionName, paging);
	}

	/**
	 * Finds users holding the named entitlement of functionality type AccessCertifier as
	 * forwarding targets. Users already involved in the selected reviews are marked with state 1.
	 * When self-review is off, the subjects of the reviews are marked too.
	 */
	public BeanList<UserBean> findReviewerToForward(UserBean userBean, GroupBean groupBean,
		HierarchyBean hierarchyBean, boolean hier, BeanList<PersonRemediationReviewBean> personRemediationReviewBeans,
		String permissionName, Paging paging) throws BackendException {
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
		DBMSException.checkForNotNull(personRemediationReviewBeans, "personRemediationReviewBeans");

		PersonRemediationReviewBean prBean = personRemediationReviewBeans.get(0);
		Long attestationId = prBean.getAttestation_id();
		// The campaign id comes from the first review bean, so the list is expected to belong to
		// one campaign.
		AttestationBean attBean = new AttestationBean(attestationId.longValue(), null);

		AttestationDAO adao = new AttestationDAO(this.logger);
		adao.setDAO(this);

		HashMap attPropBeanHM = adao.findAttestationPropHM(attBean);
		String allowSelfReview = ((AttestationPropBean) attPropBeanHM.get("ALLOW_SELF_REVIEW")).getValue();

		BeanList blEntitlementBean = new BeanList();

		EntitlementBean entitlementBean = new EntitlementBean();
		entitlementBean.setName(permissionName);
		entitlementBean.setFunctionalityType_name("AccessCertifier");

		blEntitlementBean.add(entitlementBean);

		EntitlementDAO dao = new EntitlementDAO(this.logger);
		dao.setDAO(this);

		BeanList<UserBean> blAvailableUserBean = null;
		try {
			// The "1" flag is passed straight to findUserByProfile.
			blAvailableUserBean = dao.findUserByProfile(userBean, groupBean, hierarchyBean, blEntitlementBean,
				hier, paging, "1");
		} catch (Exception ex) {
			// ExceptionChecker inspects the failure first, then a generic BackendException(0) is
			// thrown.
			ExceptionChecker.check(ex, dao, this.logger);
			throw new BackendException(0);
		}

		BeanList blExcludedUserBean = checkUserForwardingStatus(personRemediationReviewBeans);
		if (!blExcludedUserBean.isEmpty()) {
			for (Object reviewUser : blExcludedUserBean) {
				UserReviewBean userReviewBean = (UserReviewBean) reviewUser;
				Long excludedId = userReviewBean.getId();
				for (UserBean user : blAvailableUserBean) {

					Long availableId = user.getId();

					if (availableId.equals(excludedId)) {
						user.setState(Long.valueOf(1L));
					}
				}
			}
		}

		// Self-review off: any candidate who is the subject of one of the selected reviews is
		// marked as unavailable.
		if ("0".equalsIgnoreCase(allowSelfReview)) {
			for (PersonRemediationReviewBean personRemReview : personRemediationReviewBeans) {
				Long personToRevID = personRemReview.getPersonToReview_id();

				for (UserBean user : blAvailableUserBean) {

					if (personToRevID.equals(user.getId())) {
						user.setState(Long.valueOf(1L));
					}
				}
			}

		}

		return blAvailableUserBean;
	}

	/**
	 * Gathers, for the given reviews, the first owners of their unsigned owner rows and the second
	 * owners of rows with redirected 1. The HashSet removes people found more than once.
	 */
	private BeanList<UserReviewBean> checkUserForwardingStatus(BeanList<PersonRemediationReviewBean> personRemediationReviewBeans)
		throws BackendException {
		HashSet<Person> result = new HashSet<Person>();
		for (PersonRemediationReviewBean perRem : personRemediationReviewBeans) {
			PersonRemediationReview pr = (PersonRemediationReview) this.converter.AB2HB(perRem);
			pr = (PersonRemediationReview) this.cntSQL.cmdHome.checkID(pr, true);

			PersonRemediationReviewer prr = new PersonRemediationReviewer();
			PersonRemediationReview prFilter = new PersonRemediationReview();
			prFilter.setId(pr.getId());
			prFilter.setSignedOff(Integer.valueOf(SignoffStatus.NOT_SIGNED_OFF.getCode()));
			prr.setPersonRemediationReview(prFilter);
			prr.setObjReturn("certFirstOwner");

			List<Person> list1 = this.cntSQL.cmdHome.findByCriteria(prr);

			prr = new PersonRemediationReviewer();

			prr.setRedirected(Integer.valueOf(1));
			prr.setPersonRemediationReview(prFilter);
			prr.setObjReturn("certSecondOwner");

			List<Person> list2 = this.cntSQL.cmdHome.findByCriteria(prr);
			result.addAll(list1);

			result.addAll(list2);
		}

		return this.converter.list2BeanList(new ArrayList(result));
	}

	/**
	 * Kept for the organizational-unit API; forwards to findReviewerToForwardNew with the unit
	 * copied into a GroupBean and hierarchy id 1.
	 */
	@Deprecated
	public BeanList<UserBean> findReviewerToForward(UserBean userBean, OrgUnitBean ouBean, boolean hier,
		BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, UserBean userLoggedBean,
		String permissionName, Paging paging) throws BackendException {

		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		return findReviewerToForwardNew(userBean, groupBean, new HierarchyBean(Long.valueOf(1L)), hier, userReviewBeans, attestationBean, userLoggedBean, permissionName, paging);
	}

	/**
	 * Builds the set of person ids to mark as unavailable. It starts with the selected users
	 * themselves, then adds the first owners of their reviews in the campaign. The second query
	 * adds first owners again, restricted to rows whose redirected value is not RETURNED. The
	 * LinkedHashSet keeps insertion order and drops repeats.
	 */
	private Set<Long> getReviewersToExclude(BeanList<UserReviewBean> userReviewBeans,
		Attestation attestation) throws BackendException {
		String sqlCountFirstOwner = "select distinct err.certFirstOwner.id from com.norterix.certification.backend.hbean.PersonRemediationReview er, com.norterix.certification.backend.hbean.PersonRemediationReviewer err where er.attestation.id =  :idAtt and er.id=err.personRemediationReview and  er.person.id in :personId";
		String sqlCountSecondOwner = "select distinct err.certFirstOwner.id from com.norterix.certification.backend.hbean.PersonRemediationReview er, com.norterix.certification.backend.hbean.PersonRemediationReviewer err where er.attestation.id =  :idAtt and er.id=err.personRemediationReview and  er.person.id in :personId and err.redirected<>"
			+ RedirectionStatus.RETURNED.getCode();

		Set<Long> fooSet = new LinkedHashSet();

		// The same ids fill the array bound to the IN list and the result set.
		Object[] listUserToRedirect = new Object[userReviewBeans.size()];
		for (int i = 0; i < userReviewBeans.size(); i++) {
			listUserToRedirect[i] = userReviewBeans.get(i).getId();
			fooSet.add(userReviewBeans.get(i).getId());
		}
		// setParameterList expands the ids into the IN list; an empty selection has no owners to
		// look up.
		if (listUserToRedirect.length == 0) {
			return fooSet;
		}
		Query queryFirstOwner = this.cntSQL.cmdHome.getSession().createQuery(sqlCountFirstOwner).setLong("idAtt", attestation.getId()).setParameterList("personId", listUserToRedirect);

		List<Long> listFirstOwner = queryFirstOwner.list();
		fooSet.addAll(listFirstOwner);

		Query querySecondOwner = this.cntSQL.cmdHome.getSession().createQuery(sqlCountSecondOwner).setLong("idAtt", attestation.getId()).setParameterList("personId", listUserToRedirect);

		List<Long> listSecondOwner = querySecondOwner.list();
		fooSet.addAll(listSecondOwner);

		return fooSet;
	}

	/**
	 * Lists reviewer candidates through searchForAllReviewerCandidate and marks with state 1 those
	 * that getReviewersToExclude returns. A null user list is treated as empty, so the only
	 * exclusions then come from owner lookups that are skipped.
	 */
	public BeanList<UserBean> findReviewerToForwardNew(UserBean userBean, GroupBean groupBean,
		HierarchyBean hierarchyBean, boolean hier, BeanList<UserReviewBean> userReviewBeans,
		AttestationBean attestationBean, UserBean userLoggedBean, String permissionName, Paging paging)
		throws BackendException {
		DBMSException.checkForNotNull(attestationBean, "attestationBean");

		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");

		Attestation attestation = (Attestation) this.converter.AB2HB(attestationBean);
		attestation = (Attestation) this.cntSQL.cmdHome.checkID(attestation, true);

		if (userReviewBeans == null) {
			userReviewBeans = new BeanList();
		}

		Set<Long> toExclude = getReviewersToExclude(userReviewBeans, attestation);

		BeanList<UserBean> result = searchForAllReviewerCandidate(userBean, groupBean, hierarchyBean, hier, permissionName, paging);
		if (!toExclude.isEmpty()) {
			for (UserBean userBean2 : result) {
				Long idUB2 = userBean2.getId();

				if (toExclude.contains(idUB2)) {
					userBean2.setState(Long.valueOf(1L));
				}
			}
		}

		return result;
	}
}
