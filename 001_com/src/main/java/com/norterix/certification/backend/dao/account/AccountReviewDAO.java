/*
 * Handles account reviews for certification campaigns. It finds reviewers and supervisors, lists a
 * reviewer's reviews through filter objects, and applies review actions: approve, revoke,
 * rollback, note update, sign-off, and redirect or escalation. Most methods convert incoming beans
 * to entities with converter.AB2HB, reload or query them through cntSQL.cmdHome, change their
 * state, and on sign-off call writeToAccount and writeInHistory. Paged queries return a Paging
 * object as element 0, which callers remove before reading the rows. personIncompCache is the only
 * state kept between calls, and findTotalReview clears it each time it runs.
 */
package com.norterix.certification.backend.dao.account;

import com.norterix.certification.backend.dao.AttestationDAO;
import com.norterix.certification.backend.dao.CertificationAbstractDAO;
import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.exception.AttestationException;
import com.norterix.certification.backend.hbean.AccountReview;
import com.norterix.certification.backend.hbean.AccountReviewHistory;
import com.norterix.certification.backend.hbean.AccountReviewer;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.Supervisor;
import com.norterix.certification.backend.utility.FilterUtil;
import com.norterix.certification.common.bean.AccountReviewBean;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.RedirectionStatus;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.enumeration.SignoffPolicy;
import com.norterix.certification.common.enumeration.SignoffStatus;
import com.norterix.certification.common.util.ReviewOption;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.EmploymentPwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.backend.utility.GenericFilterBuilder;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskPerson;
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
import java.util.List;
import java.util.Set;

/**
 * DAO implementation for the AccountReview entity.
 *
 */
public class AccountReviewDAO extends CertificationQueries {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n"
			+ "(C)Copyright Examplesoft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	/**
	 * Constructs a AccountReviewDAO object with a logger.
	 * 
	 * @param logger
	 * @throws BackendException
	 */
	public AccountReviewDAO(ILogger logger) throws BackendException {
		// The inherited logger field set up here is later passed to the helper DAOs that several
		// methods create, such as AttestationDAO and EntitlementDAO.
		super(logger);
	}

	/**
	 * Find supervisors which can be forwarded for review of
	 * AccountReviewBeans
	 * 
	 * @param accountReviewBeans
	 * @return
	 * @throws BackendException
	 */
	public BeanList<UserBean> findSupervisorsToForward(BeanList<AccountReviewBean> accountReviewBeans)
			throws BackendException {
		DBMSException.checkForNotNull(accountReviewBeans, "accountReviewBeans");
		// The null check above is followed by an explicit empty check, because an empty list gives
		// no first review to read the campaign from.
		if (accountReviewBeans == null || accountReviewBeans.isEmpty()) {
			throw new IllegalArgumentException("The parameter accountReviewBeans cannot be null or empty");
		}

		// Only the first bean decides the campaign, so every bean in the list is expected to
		// belong to the same attestation.
		AccountReviewBean accountReviewBean = accountReviewBeans.get(0);
		AccountReview accountReview = converter.AB2HB(accountReviewBean);
		accountReview = cntSQL.cmdHome.checkID(accountReview, true);
		Attestation attestation = accountReview.getAttestation();

		BeanList<UserBean> supervisorList = new BeanList<UserBean>();
		// Each Supervisor row of the attestation contributes its Person as one candidate,
		// converted to a UserBean.
		Set<Supervisor> supervisors = attestation.getSupervisors();
		UserBean userBean;
		for (Supervisor supervisor : supervisors) {
			userBean = converter.HB2AB(supervisor.getPerson(), new UserBean());
			supervisorList.add(userBean);
		}

		// Users who already hold one of the listed reviews are only flagged, not removed. Example:
		// with supervisors S1, S2 and S3, where S2 is already a first owner, all three are
		// returned and only S2 gets state 1.
		BeanList<UserReviewBean> blExcludedUserBean = checkUserForwardingStatus(accountReviewBeans);

		if (!blExcludedUserBean.isEmpty()) {
			for (UserReviewBean userReviewBean : blExcludedUserBean) {
				Long excludedId = userReviewBean.getId();
				for (UserBean userBean2 : supervisorList) {
					Long availableId = userBean2.getId();
					if (availableId.equals(excludedId)) {
						userBean2.setState(1L);
					}
				}
			}
		}

		// Page size and count are both the number of supervisors, so the whole list is reported as
		// a single full page.
		Paging paging = new Paging();
		paging.setPageSize(supervisors.size());
		paging.setCount(supervisors.size());
		supervisorList.setPaging(paging);
		return supervisorList;
	}

	/**
	 * Find map of users with permission, to be forwarded for review of
	 * AccountReviewBeans
	 * 
	 * @param userBean
	 * @param ouBean
	 * @param hier
	 * @param accountReviewBeans
	 * @param permissionName
	 * @param paging
	 * @return BeanList of UserBean
	 * @throws BackendException
	 */
	@Deprecated
	public BeanList<UserBean> findReviewerToForward(UserBean userBean, OrgUnitBean ouBean, boolean hier,
			BeanList<AccountReviewBean> accountReviewBeans, String permissionName, Paging paging)
					throws BackendException {
		// Copies the org unit's fields into a GroupBean and uses hierarchy id 1, then delegates to
		// the group-based overload.
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		return findReviewerToForward(userBean, groupBean, new HierarchyBean(1L), hier, accountReviewBeans,
				permissionName, paging);
	}
	
	/**
	 * Find map of users with permission, to be forwarded for review of
	 * AccountReviewBeans
	 * 
	 * @param userBean
	 * @param groupBean
	 * @param hierarchyBean
	 * @param hier
	 * @param accountReviewBeans
	 * @param permissionName
	 * @param paging
	 * @return BeanList of UserBean
	 * @throws BackendException
	 */
	public BeanList<UserBean> findReviewerToForward(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier,
			BeanList<AccountReviewBean> accountReviewBeans, String permissionName, Paging paging)
					throws BackendException {

		// A null review list becomes an empty one, so the forwarding check below returns nothing
		// and no user is flagged.
		if (accountReviewBeans == null) {
			accountReviewBeans = new BeanList();
		}

		BeanList<EntitlementBean> blEntitlementBean = new BeanList<EntitlementBean>();
		EntitlementBean entitlementBean = new EntitlementBean();
		entitlementBean.setName(permissionName);
		// Candidates must hold an entitlement with the given permission name and the functionality
		// type "AccessCertifier".
		entitlementBean.setFunctionalityType_name("AccessCertifier");

		blEntitlementBean.add(entitlementBean);

		// Find all reviewers
		EntitlementDAO dao = new EntitlementDAO(logger);
		// setDAO binds the helper EntitlementDAO to this DAO before it runs the profile query.
		dao.setDAO(this);

        BeanList<UserBean> blAvailableUserBean = null;
        
		try {
			blAvailableUserBean = dao.findUserByProfile(userBean, groupBean, hierarchyBean, blEntitlementBean,hier, paging, "1");
		} catch (Exception ex) {
			// Any failure is passed to ExceptionChecker with the helper DAO and logger, and is
			// then rethrown as a generic BackendException.
			ExceptionChecker.check(ex, dao, logger);
			throw new BackendException(0);
		}

		// mark already forwarded users
		BeanList<UserReviewBean> blExcludedUserBean = checkUserForwardingStatus(accountReviewBeans);

		if (!blExcludedUserBean.isEmpty()) {
			for (UserReviewBean userReviewBean : blExcludedUserBean) {
				Long excludedId = userReviewBean.getId();
				for (UserBean userBean2 : blAvailableUserBean) {
					Long availableId = userBean2.getId();
					if (availableId.equals(excludedId)) {
						userBean2.setState(1L);
					}
				}
			}
		}
		return blAvailableUserBean;
	}

	/**
	 * 
	 * @param accountReviewBeans
	 * @param attestationBean
	 * @param noteBean
	 * @param profileName
	 * @throws BackendException
	 */
	private void redirect(BeanList<AccountReviewBean> accountReviewBeans, AttestationBean attestationBean,
			ReviewNoteBean noteBean, String profileName) throws BackendException {
		// A null or empty list returns at once, before the attestation is checked or any
		// properties are read.
		if (accountReviewBeans == null || accountReviewBeans.size() <= 0) {
			return;
		}

		DBMSException.checkForNotNull(attestationBean, "attestationBean");

		// get AttestationProp
		AttestationDAO dao = new AttestationDAO(logger);
		dao.setDAO(this);
		// Find property of selected attestation
		HashMap<String, AttestationPropBean> attPropBeanHM = dao.findAttestationPropHM(attestationBean);
		String allowRedirect = null;
		if (profileName.equalsIgnoreCase("REVIEWER_ACCOUNT")) {
			allowRedirect = attPropBeanHM.get("ALLOW_REDIRECT").getValue();
		}
		if (profileName.equalsIgnoreCase("SUPERVISOR_ACCOUNT")) {
			allowRedirect = attPropBeanHM.get("ESCALATION_SUPERVISOR").getValue();
		}

		// check if criteria conditions are all verified
		if (!("1".equalsIgnoreCase(allowRedirect))) { // -> if redirect not
														// allowed
			return;
		}

		// firstOwner is overwritten for each review that passes the filter, so the emails after
		// the loop all use the value from the last such review.
		Person firstOwner = null;
		FilterUtil filterUtil = new FilterUtil();
		// The set collects each new owner once, by Person equality, so a user who receives several
		// reviews gets a single email.
		HashSet<Person> reviewersToBeNotified = new HashSet<Person>();

		for (AccountReviewBean accountReviewBean : accountReviewBeans) {
			// Loads the reviewer row of this review whose first owner is the bean's current
			// reviewer. That row is the one rewritten below.
			Long entityReviewId = accountReviewBean.getId();
			AccountReview tmp = new AccountReview();
			tmp.setId(entityReviewId);

			AccountReviewer arr = new AccountReviewer();
			arr.setAccountReview(tmp);
			Person firstCert = new Person();
			firstCert.setId(accountReviewBean.getCurrentReviewer_id());
			arr.setCertFirstOwner(firstCert);

			arr = cntSQL.cmdHome.checkID(arr, true);
			// A null redirect flag counts as 0 before it is mapped to a RedirectionStatus.
			Integer redirectValue = arr.getRedirected();
			if (redirectValue == null) {
				redirectValue = 0;
			}

			AccountReview eR = converter.AB2HB(accountReviewBean);
			// Reviews rejected by checkForUpdate_RedirectEscalation are skipped and keep their
			// owners.
			boolean isValid = filterUtil.checkForUpdate_RedirectEscalation(eR, null);

			if (!(isValid)) {
				continue;
			}

			firstOwner = arr.getCertFirstOwner();

			// The flag drives a small state machine. Example: a review owned by A with flag NO,
			// where B is chosen, becomes first owner B, second owner A, flag YES. If B redirects
			// again, it goes back to A, now first owner A and second owner B with flag RETURNED. A
			// RETURNED review is handled like NO.
			switch (RedirectionStatus.get(redirectValue)) {
			case NO:
			case RETURNED:
				// not redirected yet (or already returned): redirect to the chosen user
				Long newOwnerId = accountReviewBean.getPreviousReviewer_id();
				String newOwnerName = accountReviewBean.getPreviousReviewer_name();
				String newOwnerSurname = accountReviewBean.getPreviousReviewer_surname();
				String newOwnerCode = accountReviewBean.getPreviousReviewer_code();
				// The chosen user is checked with checkForUserWithProfile against the same profile
				// name. When that returns null, the review is left unchanged.
				Person p = new Person();
				p.setId(newOwnerId);
				p.setName(newOwnerName);
				p.setSurname(newOwnerSurname);
				p.setCode(newOwnerCode);
				// check Person exist and have profile name
				p = checkForUserWithProfile(p, profileName);
				// if exist add relation review person and redirect person
				if (p != null) {
					// check relation
					AccountReviewer arTmp = new AccountReviewer();
					arTmp.setAccountReview(eR);
					arTmp.setCertFirstOwner(p);
					arTmp = cntSQL.cmdHome.checkID(arTmp, false);
					// check if reviewer to add already exist
					if (arTmp.getId() > 0) {
						// This break and the ones below end the switch, not the loop, so the
						// method goes on with the next review. It is reached when the chosen user
						// is already a first owner on this review.
						break;
					}
					// check relation with redirect person
					arTmp = new AccountReviewer();
					arTmp.setAccountReview(eR);
					arTmp.setCertSecondOwner(firstOwner);
					// Second guard: if the current owner already appears as a second owner on this
					// review, the move is skipped as well.
					arTmp = cntSQL.cmdHome.checkID(arTmp, false);
					// if relation already exist(user already to plan as
					// second
					// owner), no add
					if (arTmp.getId() > 0l) {
						break;
					}
					// The chosen user becomes first owner and the previous owner becomes second
					// owner, so a later redirect can give the review back.
					arr.setCertFirstOwner(p);
					arr.setCertSecondOwner(firstOwner);
					arr.setRedirected(RedirectionStatus.YES.getCode());
					reviewersToBeNotified.add(p);
					// Records the move as a note with type 3, from the previous owner to the new
					// one.
					saveNote(noteBean, arr, firstOwner, p, 3);
				}
				break;
			case YES:
				// already redirected: give the review back to the previous owner
				Person secondOwner = arr.getCertSecondOwner();
				// check if a relation exist other wise add
				AccountReviewer arTmp = new AccountReviewer();
				// In the YES branch the target is the stored second owner. The same two guards
				// apply before the owners are swapped back.
				arTmp.setAccountReview(eR);
				arTmp.setCertFirstOwner(secondOwner);
				// if relation already exist, no add
				arTmp = cntSQL.cmdHome.checkID(arTmp, false);
				if (arTmp.getId() > 0l) {
					break;
				}
				// check relation with redirect person
				arTmp = new AccountReviewer();
				arTmp.setAccountReview(eR);
				arTmp.setCertSecondOwner(firstOwner);
				// if relation already exist(user already to plan as second
				// owner), no add
				arTmp = cntSQL.cmdHome.checkID(arTmp, false);
				if (arTmp.getId() > 0l) {
					break;
				}
				// Swaps the owners and sets the flag to RETURNED, so the next redirect goes
				// through the NO/RETURNED branch again.
				arr.setCertFirstOwner(secondOwner);
				arr.setCertSecondOwner(firstOwner);
				arr.setRedirected(RedirectionStatus.RETURNED.getCode());
				reviewersToBeNotified.add(secondOwner);
				saveNote(noteBean, arr, firstOwner, secondOwner, 3);
				break;
			// Any other status skips the review.
			default:
				continue;
			}
		}

		// Send email
		if (!reviewersToBeNotified.isEmpty()) {
			Iterator<Person> iter = reviewersToBeNotified.iterator();
			while (iter.hasNext()) {
				Person person = iter.next();
				// One email per new owner, each built with the same firstOwner and attestation.
				sendEmailForRedirectEscalation(person, firstOwner, attestationBean);
			}
		}
	}


	/**
	 * Escalate one or more reviews in certification.
	 * @param accountReviewBeans
	 * @param attestationBean
	 * @param noteBean
	 * @throws BackendException
	 */
	public void escalate(BeanList<AccountReviewBean> accountReviewBeans, AttestationBean attestationBean,
			ReviewNoteBean noteBean) throws BackendException {
		// Escalation runs the shared redirect logic under the supervisor profile and the
		// ESCALATION_SUPERVISOR property.
		redirect(accountReviewBeans, attestationBean, noteBean, "SUPERVISOR_ACCOUNT");
	}

	/**
	 * redirect one or more reviews in certification.
	 * @param accountReviewBeans
	 * @param attestationBean
	 * @param noteBean
	 * @throws BackendException
	 */
	public void redirect(BeanList<AccountReviewBean> accountReviewBeans, AttestationBean attestationBean,
			ReviewNoteBean noteBean) throws BackendException {
		// Redirection runs the shared redirect logic under the reviewer profile and the
		// ALLOW_REDIRECT property.
		redirect(accountReviewBeans, attestationBean, noteBean, "REVIEWER_ACCOUNT");
	}

	/**
	 * 
	 * @param blReviewBean
	 * @throws BackendException
	 */
	public void revoke_action(BeanList<AccountReviewBean> blReviewBean, UserBean userLogged, String note, String action_note)
			throws BackendException {
		// The logged user is checked before the empty-list return, so a null user fails even when
		// there is nothing to revoke.
		DBMSException.checkForNotNull(userLogged, "userLoggedBean");

		if (blReviewBean == null || blReviewBean.size() == 0) {
			return;
		}

		Person pLogged = converter.AB2HB(userLogged);

		pLogged = cntSQL.cmdHome.checkID(pLogged, true);

		AttestationDAO dao = new AttestationDAO(logger);
		dao.setDAO(this);

		// The first review supplies the attestation and the sign-off decision for the whole batch.
		AccountReview aR1 = converter.AB2HB(blReviewBean.get(0));
		aR1 = cntSQL.cmdHome.checkID(aR1, true);
		Attestation attestation = aR1.getAttestation();

		// setSignedOffByPolicy is called once, and its result decides sign-off for every review in
		// the list.
		boolean toSignOff = setSignedOffByPolicy(aR1);
		AttestationBean attestationBean = converter.HB2AB(attestation);
		// Find property of selected attestation
        HashMap<String, AttestationPropBean> attPropBeanHM = dao.findAttestationPropHM(attestationBean);
        // When NOTE_MANDATORY is "1", a null or blank action note raises AttestationException 3001
        // before any review is touched. The three-argument revoke passes "", so with a non-empty
        // list it always fails this check.
        String noteMandatory = attPropBeanHM.get("NOTE_MANDATORY").getValue();
        if (noteMandatory != null && "1".equalsIgnoreCase(noteMandatory)) {
        	// Check if the note is set & if it is a mandatory field
        	boolean isGeneralNoteEmpty = false;
        	if (action_note == null || action_note.trim().length() == 0)
        		isGeneralNoteEmpty = true;
        	// if empty throw exception
        	if(isGeneralNoteEmpty)
    			throw new AttestationException(3001);
        }
		FilterUtil filterUtil = new FilterUtil();

		// Collects only the reviews that have password management, to be passed to
		// revokeAccountAction after the loop.
		List<AccountReview> toRevoke = new BeanList<AccountReview>();
		for (AccountReviewBean arBean : blReviewBean) {

			AccountReview tmp = converter.AB2HB(arBean);

			AccountReviewer er = new AccountReviewer();
			er.setCertFirstOwner(pLogged);
			// Limits the lookup to reviews in which the logged user is first owner on the
			// reviewers relation.
			tmp.addCriteria("reviewers", er, 4);

			List<AccountReview> accReviewList = cntSQL.cmdHome.findByCriteria(tmp);

			if (accReviewList == null || accReviewList.size() != 1) {
				// A lookup that does not give exactly one review ends the whole loop, so later
				// beans in the batch are not handled.
				break;
			}

			AccountReview accReview = accReviewList.get(0);
			// Only reviews accepted by checkForUpdate_ApproveRevoke change. Others are skipped
			// silently.
			if (filterUtil.checkForUpdate_ApproveRevoke(accReview, null)) {
				// only accounts with a password management entry are revoked
				if (accReview.getPwdmanagement() != null) {
					toRevoke.add(accReview);
				}
				// Revoke writes review state 2, approve writes 1 and rollback resets to 0. signOff
				// reads 2 to find revoked reviews.
				accReview.setReviewState(2);
				accReview.setReviewDate(Calendar.getInstance().getTime());
				// The reviewer label is surname, name and bracketed code. Example: surname S, name
				// N and code C give "S N [C]".
				accReview.setReviewedByInfo(
						pLogged.getSurname() + " " + pLogged.getName() + " [" + pLogged.getCode() + "]");
				accReview.setReviewedBy(pLogged);
				// A null or empty note keeps the existing note. A non-null action note, even an
				// empty one, replaces the old one.
				if (note != null && !note.isEmpty()) {
					accReview.setNote(note);
				}
				if (action_note != null) {
					accReview.setAction_note(action_note);
				}

				// With sign-off, the review is written to the account record and copied to history
				// at once. Without it, state 2 waits for signOff.
				if (toSignOff) {
					accReview.setSignedOff(1);

					// Revoke passes 2 as the first argument of generateAccountCode, while approve
					// and signOff pass 1.
					int codeXAccount = CertificationAbstractDAO.generateAccountCode(2,
							AttestationTypes.ACCOUNT.getValue());
					// The review's own password configuration, which a review without password
					// management keeps as well.
					writeToAccount(codeXAccount, accReview.getPwdcfg().getName(),
							accReview.getPerson().getCode(), pLogged.getCode(), cntSQL.cod_operation);

					// Insert in history table
					writeInHistory(accReview);
				}

			}
		}

		// The actual account revocation runs only when the batch is signed off now. Otherwise
		// signOff performs it later.
		if (toSignOff && toRevoke.size() > 0) {
			revokeAccountAction(toRevoke, attestation);
		}
	}

	/**
	 * 
	 * @param blReviewBean
	 * @throws BackendException
	 */
	public void revoke(BeanList<AccountReviewBean> blReviewBean, UserBean userLogged, String note)
			throws BackendException {
		// Passes an empty action note, which the NOTE_MANDATORY check treats as missing.
		revoke_action(blReviewBean, userLogged, note, "");
	}

	/**
	 * 
	 * @param blReviewBean
	 * @throws BackendException
	 */
	public void revoke(BeanList<AccountReviewBean> blReviewBean, UserBean userLogged, String note, String action_note)
			throws BackendException {
		// Same as the shorter overload, with a caller-supplied action note that may satisfy the
		// mandatory-note rule.
		revoke_action(blReviewBean, userLogged, note, action_note);
	}

	/**
	 * Writes the outcome of the account review to the history table.
	 * 
	 * @param accReview
	 * @throws BackendException
	 */
	private void writeInHistory(AccountReview accReview) throws BackendException {
		// Makes a history snapshot of the review's final outcome, with the campaign name, person,
		// date, state and both notes.
		AccountReviewHistory arH = new AccountReviewHistory();
		arH.setAttestationName(accReview.getAttestation().getName());

		// The password configuration fields are copied only when present. Otherwise they stay
		// unset on the history record.
		Pwdcfg ent = accReview.getPwdcfg();
		if (ent != null) {
			arH.setPwdCfg(ent);
			arH.setPwdCfgName(ent.getName());
		}

		arH.setPerson(accReview.getPerson());
		arH.setReviewDate(accReview.getReviewDate());

		// The reviewer is stored both as a reference and as code, name and surname values.
		Person reviewedBy = accReview.getReviewedBy();
		if (reviewedBy != null) {
			arH.setCertFirstOwner(reviewedBy);
			arH.setCertFirstOwnerCode(reviewedBy.getCode());
			arH.setCertFirstOwnerName(reviewedBy.getName());
			arH.setCertFirstOwnerSurname(reviewedBy.getSurname());
		}

		arH.setReviewState(accReview.getReviewState());
		arH.setNote(accReview.getNote());
		// Each call saves a new AccountReviewHistory object, so every sign-off adds a history row.
		arH.setAction_note(accReview.getAction_note());

		// Save the history record
		arH = cntSQL.cmdHome.saveORupdate(arH);
	}

	/**
	 * 
	 * @param userReviewBeans
	 * @throws BackendException
	 */
	public void approve(BeanList<UserReviewBean> userReviewBeans, AttestationBean attestationBean, UserBean userLogged,
			String note) throws BackendException {
		// Both the attestation and the logged user must be non-null, even when the list is empty.
		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		DBMSException.checkForNotNull(userLogged, "userLoggedBean");

		if (userReviewBeans == null || userReviewBeans.size() == 0) {
			return;
		}

		// The logged user is reloaded so the label and reviewedBy below use stored values.
		Person pLogged = (Person) converter.AB2HB(userLogged);
		pLogged = cntSQL.cmdHome.checkID(pLogged, true);

		Attestation attestation = converter.AB2HB(attestationBean);
		attestation = cntSQL.cmdHome.checkID(attestation, true);
		// In this overload only an AUTOMATIC policy leads to sign-off at approval time.
		SignoffPolicy signOffPolicy = SignoffPolicy.get(attestation.getSignOff());

		FilterUtil filterUtil = new FilterUtil();

		// Each element is handled as a UserBean, the person whose reviews are approved, not as a
		// single review.
		for (Iterator iterator = userReviewBeans.iterator(); iterator.hasNext();) {

			UserBean userBean = (UserBean) iterator.next();

			// Approves every open review of this person in the campaign where the logged user is
			// first owner, not a chosen subset.
			Person user = (Person) converter.AB2HB(userBean);
			user = cntSQL.cmdHome.checkID(user, true);

			AccountReview ar = new AccountReview();
			ar.setPerson(user);
			ar.setAttestation(attestation);
			// Only reviews whose signedOff is 0 are selected, and they are ordered by id.
			ar.addCriteria("signedOff", new Integer(0), 4);

			AccountReviewer arr = new AccountReviewer();
			arr.setCertFirstOwner(pLogged);
			ar.addCriteria("reviewers", arr, 4);

			ar.addOrder("id", 1);

			List<AccountReview> list = cntSQL.cmdHome.findByCriteria(ar);
			for (AccountReview tmp : list) {
				tmp = cntSQL.cmdHome.checkID(tmp, true);

				// Same filter as the other approve. Approval sets state 1 and clears the action
				// note.
				if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {
					tmp.setReviewState(1);
					tmp.setReviewDate(Calendar.getInstance().getTime());
					tmp.setReviewedByInfo(
							pLogged.getSurname() + " " + pLogged.getName() + " [" + pLogged.getCode() + "]");
					tmp.setReviewedBy(pLogged);
					// set note
					if (note != null && !note.isEmpty()) {
						tmp.setNote(note);
					}
					tmp.setAction_note("");

					// On AUTOMATIC sign-off the review is closed, written to the account record
					// and copied to history in the same pass.
					if (signOffPolicy == SignoffPolicy.AUTOMATIC) {
						tmp.setSignedOff(1);

						int codeXAccount = CertificationAbstractDAO.generateAccountCode(1,
								AttestationTypes.ACCOUNT.getValue());
						writeToAccount(codeXAccount, tmp.getPwdcfg().getName(),
								tmp.getPerson().getCode(), pLogged.getCode(), cntSQL.cod_operation);

						// Insert in history table
						writeInHistory(tmp);
					}
				}
			}
		}
	}

	/**
	 * 
	 * @param blReviewBean
	 * @throws BackendException
	 */
	public void approve(BeanList<AccountReviewBean> blReviewBean, UserBean userLogged, String note)
			throws BackendException {
		DBMSException.checkForNotNull(userLogged, "userLoggedBean");

		if (blReviewBean == null || blReviewBean.size() == 0) {
			return;
		}

		// Per-review approval: unlike the overload above, each bean names one review directly.
		Person pLogged = (Person) converter.AB2HB(userLogged);
		pLogged = cntSQL.cmdHome.checkID(pLogged, true);

		AccountReview eR1 = (AccountReview) converter.AB2HB(blReviewBean.get(0));
		eR1 = cntSQL.cmdHome.checkID(eR1, true);

		// As in revoke, the first review decides sign-off for the whole batch.
		boolean toSignOff = setSignedOffByPolicy(eR1);
		FilterUtil filterUtil = new FilterUtil();
		for (AccountReviewBean arBean : blReviewBean) {

			AccountReview tmp = converter.AB2HB(arBean);

			AccountReviewer arr = new AccountReviewer();
			arr.setCertFirstOwner(pLogged);
			// Loads the review only together with the logged user as first owner on the reviewers
			// relation.
			tmp.addCriteria("reviewers", arr, 4);

			tmp = cntSQL.cmdHome.checkID(tmp, true);

			// Approval overwrites the revoke action note with an empty string.
			if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {
				tmp.setReviewState(1);
				tmp.setReviewDate(Calendar.getInstance().getTime());
				tmp.setReviewedByInfo(
						pLogged.getSurname() + " " + pLogged.getName() + " [" + pLogged.getCode() + "]");
				tmp.setReviewedBy(pLogged);
				// set action note to empty
				tmp.setAction_note("");
				// set note
				if (note != null && !note.isEmpty()) {
					tmp.setNote(note);
				}
				// set action note to empty
				tmp.setAction_note("");
				// Sign-off writes to the account record and history using code argument 1.
				if (toSignOff) {
					tmp.setSignedOff(1);

					int codeXAccount = CertificationAbstractDAO.generateAccountCode(1,
							AttestationTypes.ACCOUNT.getValue());
					writeToAccount(codeXAccount, tmp.getPwdcfg().getName(),
							tmp.getPerson().getCode(), pLogged.getCode(), cntSQL.cod_operation);

					// Insert in history table
					writeInHistory(tmp);
				}

			}
		}
	}

	/**
	 * 
	 * @param blEmploymenReview
	 * @param userLogged
	 * @throws BackendException
	 */
	public void signOff(BeanList<AccountReviewBean> blEmploymenReview, UserBean userLogged) throws BackendException {
		// Sign-off runs in two phases. First all eligible reviews are collected, then revocation
		// runs, then the reviews are closed, and last the password management entries get a
		// certification time.
		DBMSException.checkForNotNull(userLogged, "userLogged");

		// An empty or null list returns after the user null check, with no changes.
		if (blEmploymenReview == null || blEmploymenReview.size() == 0) {
			return;
		}

		Person pLogged = converter.AB2HB(userLogged);
		pLogged = cntSQL.cmdHome.checkID(pLogged, true);

		List<AccountReview> toRevoke = new BeanList<AccountReview>();
		FilterUtil filterUtil = new FilterUtil();
		Attestation attestation = null;
		List<Pwdmanagement> listToUpdate = new ArrayList<Pwdmanagement>();
		List<AccountReview> listToUpdateReview = new ArrayList<AccountReview>();

		// Each bean is loaded with the logged user as first owner, as in approve and revoke.
		for (AccountReviewBean accountReviewBean : blEmploymenReview) {

			AccountReview accReview = converter.AB2HB(accountReviewBean);

			AccountReviewer arr = new AccountReviewer();
			arr.setCertFirstOwner(pLogged);
			accReview.addCriteria("reviewers", arr, 4);

			// attestation keeps the value from the last review loaded, and revokeAccountAction
			// receives it for the whole batch.
			accReview = cntSQL.cmdHome.checkID(accReview, true);
			attestation = accReview.getAttestation();

			// Reviews rejected by checkForUpdate_SignedOff are neither revoked nor closed.
			if (filterUtil.checkForUpdate_SignedOff(accReview, null)) {
				// Review state is revoked
				if (accReview.getReviewState().intValue() == 2) {
					// Reviews in state 2, as set by revoke, are revoked on the account before any
					// review in the batch is marked signed off.
					toRevoke.add(accReview);
				}
				listToUpdateReview.add(accReview);
				if (accReview.getPwdmanagement() != null) {
					listToUpdate.add(accReview.getPwdmanagement());
				}
			}
		}

		// Revocation runs before the loop below, which sets signedOff and writes history.
		if (toRevoke.size() > 0) {
			revokeAccountAction(toRevoke, attestation);
		}

		// Every collected review, approved or revoked, is marked signed off with the logged user
		// as reviewer and copied to history.
		for (AccountReview accReview : listToUpdateReview) {
			accReview.setSignedOff(1);
			accReview.setReviewedBy(pLogged);

			// Sign-off always passes 1 here, whatever state the review had.
			int codeXAccount = CertificationAbstractDAO.generateAccountCode(1,
					AttestationTypes.ACCOUNT.getValue());
			writeToAccount(codeXAccount, accReview.getPwdcfg().getName(),
					accReview.getPerson().getCode(), pLogged.getCode(), cntSQL.cod_operation);

			// Insert in history table
			writeInHistory(accReview);
		}

		for (Pwdmanagement pwdManagement : listToUpdate) {
			List listTmp = cntSQL.cmdHome.findByCriteria(pwdManagement);
			// The certification time is set only when the criteria lookup for the entry gives
			// exactly one match.
			if (listTmp != null && listTmp.size() == 1) {
				pwdManagement.setLastCertTime(Calendar.getInstance().getTime());
			}
		}
	}

	/**
	 *
	 * @param blReviewBean
	 * @param userLogged
	 * @throws BackendException
	 */
	public void rollback(BeanList<AccountReviewBean> blReviewBean, UserBean userLogged) throws BackendException {
		// Unlike the other actions, this one does not check userLogged for null before converting
		// it.
		if (blReviewBean == null || blReviewBean.size() == 0) {
			return;
		}

		Person pLogged = (Person) converter.AB2HB(userLogged);
		pLogged = cntSQL.cmdHome.checkID(pLogged, true);

		AttestationDAO dao = new AttestationDAO(logger);
		dao.setDAO(this);

		AccountReview eR1 = (AccountReview) converter.AB2HB(blReviewBean.get(0));
		eR1 = cntSQL.cmdHome.checkID(eR1, true);

		FilterUtil filterUtil = new FilterUtil();
		// Each review whose logged user is first owner and that passes
		// checkForUpdate_ApproveRevoke goes back to the unreviewed state.
		for (AccountReviewBean arBean : blReviewBean) {
			AccountReview tmp = converter.AB2HB(arBean);
			AccountReviewer arr = new AccountReviewer();
			arr.setCertFirstOwner(pLogged);
			tmp.addCriteria("reviewers", arr, 4);
			tmp = cntSQL.cmdHome.checkID(tmp, true);
			if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {
				// State 0 with no date, label or reviewer undoes the fields that approve and
				// revoke set. The signedOff value is not changed.
				tmp.setReviewState(0);
				tmp.setReviewDate(null);
				tmp.setReviewedByInfo(null);
				tmp.setReviewedBy(null);
				// set action note to empty
				tmp.setAction_note("");
			}
		}
	}

	/**
	 * 
	 * @param blReviewBean
	 * @param note
	 * @param userLogged
	 * @throws BackendException
	 */
	public void updateNote(BeanList<AccountReviewBean> blReviewBean, String note, UserBean userLogged)
			throws BackendException {
		if (blReviewBean == null || blReviewBean.size() == 0) {
			return;
		}

		// The logged user is reloaded so the reviewers criteria below can match them as first
		// owner.
		Person pLogged = (Person) converter.AB2HB(userLogged);
		pLogged = cntSQL.cmdHome.checkID(pLogged, true);

		AttestationDAO dao = new AttestationDAO(logger);
		dao.setDAO(this);

		AccountReview eR1 = (AccountReview) converter.AB2HB(blReviewBean.get(0));
		eR1 = cntSQL.cmdHome.checkID(eR1, true);
		Attestation attestation = eR1.getAttestation();
		AttestationBean attestationBean = converter.HB2AB(attestation);
		// Find property of selected attestation
        HashMap<String, AttestationPropBean> attPropBeanHM = dao.findAttestationPropHM(attestationBean);
        // The campaign's NOTE_MANDATORY value is passed to checkMandatoryNote before any review is
        // changed.
        String noteMandatory = attPropBeanHM.get("NOTE_MANDATORY").getValue();

      // Check if the note is set & if it is a mandatory field
		checkMandatoryNote(blReviewBean, note, noteMandatory);

		FilterUtil filterUtil = new FilterUtil();
		for (AccountReviewBean arBean : blReviewBean) {
			AccountReview tmp = converter.AB2HB(arBean);
			AccountReviewer arr = new AccountReviewer();
			arr.setCertFirstOwner(pLogged);
			tmp.addCriteria("reviewers", arr, 4);
			tmp = cntSQL.cmdHome.checkID(tmp, true);

			if (filterUtil.checkForUpdate_ApproveRevoke(tmp, null)) {
				// The note is replaced as given, including null or empty values, unlike approve
				// and revoke, which keep the old note in those cases.
				tmp.setNote(note);
			}
		}
	}

	/**
	 * 
	 * @param accountReviewList
	 * @return
	 * @throws BackendException
	 */
	private BeanList<UserReviewBean> checkUserForwardingStatus(BeanList<AccountReviewBean> accountReviewList)
			throws BackendException {

		// Collects the users who already hold the listed reviews: first owners of reviewer rows on
		// reviews not yet signed off, and second owners of rows with redirect flag YES. The set
		// keeps each person once.
		HashSet<Person> result = new HashSet<Person>();

		List<Person> list2;
		for (AccountReviewBean reviewBean : accountReviewList) {

			AccountReview ar = converter.AB2HB(reviewBean);
			ar = cntSQL.cmdHome.checkID(ar, true);

			AccountReviewer arr = new AccountReviewer();
			AccountReview arFilter = new AccountReview();
			arFilter.setId(ar.getId());
			// The filter review has only the id and the NOT_SIGNED_OFF status, so rows of
			// signed-off reviews add no first owners.
			arFilter.setSignedOff(SignoffStatus.NOT_SIGNED_OFF.getCode());
			arr.setAccountReview(arFilter);
			// setObjReturn makes the query return the certFirstOwner persons instead of
			// AccountReviewer rows.
			arr.setObjReturn("certFirstOwner");

			List<Person> list1 = cntSQL.cmdHome.findByCriteria(arr);

			// A fresh filter adds the users who passed the review on: second owners on rows with
			// flag YES.
			arr = new AccountReviewer();
			arr.setRedirected(RedirectionStatus.YES.getCode());
			arr.setAccountReview(arFilter);
			arr.setObjReturn("certSecondOwner");

			list2 = cntSQL.cmdHome.findByCriteria(arr);

			result.addAll(list1);
			result.addAll(list2);
		}
		// The set is copied to a list before conversion, so the result order is not tied to the
		// input order.
		return converter.list2BeanList(new ArrayList<Person>(result));
	}

	/**
	 * 
	 * @param userBean
	 * @param groupBean
	 * @param hierarchyBean
	 * @param hier
	 * @param attestationBean
	 * @param paging
	 * @return
	 * @throws BackendException
	 */
	private List<?> findReviewerPri(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean, Paging paging)
			throws BackendException {

		// Both the attestation and the hierarchy must be non-null, because each is reloaded by id.
		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = cntSQL.cmdHome.checkID(attestation, true);
		
		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
        hierarchy = cntSQL.cmdHome.checkID(hierarchy, true);

		AccountReview eR = new AccountReview();
		// A null user filter becomes an empty bean, so any person matches on user fields.
		if (userBean == null) {
			userBean = new UserBean();
		}

		Person person = converter.AB2HB(userBean);
		// GenericFilterBuilder copies the user-bean filter fields onto the Person criteria object.
		GenericFilterBuilder.buildUserBean(userBean, person);

		Group group = converter.AB2HB(groupBean);
		// groupTotalCheck resolves the group in the given hierarchy, using the hier flag, before
		// it is used as a membership criterion.
		group = groupTotalCheck(group, hierarchy, "1", hier);
		
		logger.debug("START ");

		// The person must belong to the resolved group in that hierarchy through groupPersons.
		GroupPerson gp = new GroupPerson();
		gp.setHierarchy(hierarchy);
		gp.setGroup(group);
		person.addCriteria("groupPersons", gp, 4);

		eR.setAttestation(attestation);

		AccountReviewer arr = new AccountReviewer();
		arr.setCertFirstOwner(person);
		arr.setAccountReview(eR);
		// Returns the first owners of reviews in the campaign, paged. Element 0 of the result is
		// the Paging, which callers remove.
		arr.setObjReturn("certFirstOwner");

		return cntSQL.cmdHome.findByCriteria(arr, paging);
	}

	/**
	 * 
	 * @param attestationBean
	 * @param paging
	 * @return
	 * @throws BackendException
	 */
	public BeanList<UserReviewBean> findReviewerForNotification(AttestationBean attestationBean, Paging paging)
			throws BackendException {

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = cntSQL.cmdHome.checkID(attestation, true);

		AccountReview ar = new AccountReview();
		ar.setAttestation(attestation);

		AccountReviewer arr = new AccountReviewer();
		arr.setAccountReview(ar);
		arr.setObjReturn("certFirstOwner");
		List<?> list = cntSQL.cmdHome.findByCriteria(arr, paging);
		// Only one page is read here, and the returned Paging is attached to the result so the
		// caller can ask for further pages.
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
	 * Return ALL the users that must receive the notification that there's at
	 * least one reviewable attestation
	 * 
	 * @param attestationBean
	 * @return
	 * @throws BackendException
	 */
	public BeanList<UserReviewBean> findReviewerForNotificationAll(AttestationBean attestationBean)
			throws BackendException {

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = cntSQL.cmdHome.checkID(attestation, true);

		AccountReview ar = new AccountReview();
		ar.setAttestation(attestation);

		AccountReviewer arr = new AccountReviewer();
		arr.setAccountReview(ar);
		arr.setObjReturn("certFirstOwner");

		BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();

		// Reads every reviewer in pages of 200. incrementPage runs before each query, including
		// the first, and the loop stops when the returned Paging reports no further page.
		Paging paging = new Paging(200);
		List<?> list;
		do {
			paging.incrementPage();
			list = cntSQL.cmdHome.findByCriteria(arr, paging);
			// Each round replaces paging with the one the query returns, so hasMorePage reflects
			// the latest page.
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
	 * 
	 * @param userBean
	 * @param groupBean
	 * @param hierarchyBean
	 * @param hier
	 * @param attestationBean
	 * @param paging
	 * @return
	 * @throws BackendException
	 */
	public BeanList<UserReviewBean> findReviewer(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean,
			Paging paging) throws BackendException {

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = cntSQL.cmdHome.checkID(attestation, true);

		// findReviewerPri reloads the attestation again and checks the hierarchy. The list it
		// returns starts with a Paging.
		List<?> list = findReviewerPri(userBean, groupBean, hierarchyBean, hier, attestationBean, paging);
		paging = (Paging) list.remove(0);

		BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();

		for (Person person : (List<Person>) list) {
			UserReviewBean pB = converter.HB2AB(person, new UserReviewBean());
			// The statistics list is read by position: 0 is the total, 1 is reviews with all
			// entitlements worked, 2 is those fully signed off.
			ArrayList<Integer> stats = this.getARUserAttestationStat(attestation, person);
			pB.setUserReviewerTot(stats.get(0));
			pB.setUserReviewerWithAllEntWorked(stats.get(1));
			pB.setUserReviewerWithAllEntSignedOff(stats.get(2));
			bl.add(pB);
		}

		bl.setPaging(paging);

		return bl;
	}

	/**
	 * 
	 * @param userBean
	 * @param groupBean
	 * @param hierarchyBean
	 * @param hier
	 * @param attestationBean
	 * @param paging
	 * @param viewStatsBarFlag
	 * @return
	 * @throws BackendException
	 */
	public BeanList<UserReviewBean> findReviewer(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean,
			Paging paging, boolean viewStatsBarFlag) throws BackendException {

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = cntSQL.cmdHome.checkID(attestation, true);

		List<?> list = findReviewerPri(userBean, groupBean, hierarchyBean, hier, attestationBean, paging);
		paging = (Paging) list.remove(0);

		BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();

		for (Person person : (List<Person>) list) {
			UserReviewBean pB = converter.HB2AB(person, new UserReviewBean());
			// With viewStatsBarFlag false, the per-reviewer statistics query is skipped and those
			// fields keep their bean defaults.
			if (viewStatsBarFlag) {
				ArrayList<Integer> stats = this.getARUserAttestationStat(attestation, person);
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
	 * 
	 * @param userBean
	 * @param groupBean
	 * @param hierarchyBean
	 * @param hier
	 * @param attestationBean
	 * @param paging
	 * @return
	 * @throws BackendException
	 */
	public BeanList<UserReviewBean> findReviewerWithStat(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, AttestationBean attestationBean,
			Paging paging) throws BackendException {

		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = cntSQL.cmdHome.checkID(attestation, true);

		// Besides the three totals from getARUserAttestationStat, three more counts per reviewer
		// come from the queries below.
		List<?> list = findReviewerPri(userBean, groupBean, hierarchyBean, hier, attestationBean, paging);
		paging = (Paging) list.remove(0);

		BeanList<UserReviewBean> bl = new BeanList<UserReviewBean>();

		for (Person person : (List<Person>) list) {
			UserReviewBean pB = converter.HB2AB(person, new UserReviewBean());

			// Query to set userReviewerTot, userReviewerWithAllEntWorked,
			// userReviewerWithAllEntSignedOff
			ArrayList<Integer> stats = this.getARUserAttestationStat(attestation, person);
			pB.setUserReviewerTot(stats.get(0));
			pB.setUserReviewerWithAllEntWorked(stats.get(1));
			pB.setUserReviewerWithAllEntSignedOff(stats.get(2));

			// To set all the stats values
			// Query to set entReviewable and entReviewed

			AccountReview ar = new AccountReview();
			// Worked count: this reviewer's reviews in the campaign matching either the
			// reviewState criterion or the pwdmanagement criterion, which are OR-ed.
			ar.setAttestation(attestation);
			ar.addOrCriteria("reviewState", 0, 11);
			ar.addOrCriteria("pwdmanagement", null, 6);

			AccountReviewer arr = new AccountReviewer();
			arr.setCertFirstOwner(person);
			arr.setAccountReview(ar);

			Paging p = new Paging(2);

			// Each count is the total in the Paging that the query returns, read with getCount,
			// not the number of rows fetched. Each query is run with the caller's paging, and the
			// Paging(2) object created before it is replaced.
			List<?> result = cntSQL.cmdHome.findByCriteria(arr, paging);
			p = (Paging) result.remove(0);

			int entityWorked = p.getCount();

			// Query to set entTotal

			ar = new AccountReview();
			// Total count: every review in the campaign that has this reviewer as first owner,
			// with no state filter.
			ar.setAttestation(attestation);

			arr = new AccountReviewer();
			arr.setCertFirstOwner(person);
			arr.setAccountReview(ar);

			p = new Paging(2);

			result = cntSQL.cmdHome.findByCriteria(arr, paging);
			p = (Paging) result.remove(0);

			int entityTotal = p.getCount();

			// Query to set entSignedOff

			ar = new AccountReview();
			ar.setAttestation(attestation);
			// Signed-off count: signedOff equal to SIGNED_OFF, OR-ed with the same pwdmanagement
			// criterion.
			ar.addOrCriteria("signedOff", SignoffStatus.SIGNED_OFF.getCode(), 4);
			ar.addOrCriteria("pwdmanagement", null, 6);

			arr = new AccountReviewer();
			arr.setCertFirstOwner(person);
			arr.setAccountReview(ar);

			p = new Paging(2);

			result = cntSQL.cmdHome.findByCriteria(arr, paging);
			p = (Paging) result.remove(0);

			int entitySignedOff = p.getCount();

			// Total maps to reviewable, worked maps to reviewed and signed-off maps to signed off.
			pB.setEntReviewable(entityTotal);
			pB.setEntReviewed(entityWorked);
			pB.setEntSignedOff(entitySignedOff);

			bl.add(pB);
		}

		// The returned paging is the one from the reviewer query, not from the counting queries.
		bl.setPaging(paging);

		return bl;
	}

	/**
	 * Caches incompatibility lookups by person id for the duration of one findTotalReview call, so
	 * a person with several reviews is queried once. Lookups with no match are cached too.
	 */
	private HashMap<Long, PersonIncomp> personIncompCache = new HashMap<Long, PersonIncomp>();

	/**
	 * Check if person incompatibility has Incompatibility and insert info in
	 * accountRevBean
	 * 
	 * @param p
	 * @param accountRevBean
	 * @param environment
	 * @throws BackendException
	 */
	private void checkPersonIncCache(Person p, AccountReviewBean accountRevBean, Environment environment)
			throws BackendException {
		// On the first sight of a person, their incompatibility row for the environment is loaded
		// and cached, whether or not one exists.
		if (!personIncompCache.containsKey(p.getId())) {
			PersonIncomp pi = new PersonIncomp();
			pi.setPerson(p);
			pi.setEnvironment(environment);
			pi = cntSQL.cmdHome.checkID(pi, false);
			personIncompCache.put(p.getId(), pi);
		}
		PersonIncomp pi = personIncompCache.get(p.getId());
		// A null key means no incompatibility row, and the bean's incompatibility fields are then
		// left as they are.
		if (pi.getKey() != null) {
			// High, medium and low become flags that are true when the count is above zero. The
			// remediation values are copied unchanged.
			accountRevBean.setPersonToReview_incompHigh(pi.getHigh() > 0);
			accountRevBean.setPersonToReview_incompMedium(pi.getMedium() > 0);
			accountRevBean.setPersonToReview_incompLow(pi.getLow() > 0);
			accountRevBean.setPersonToReview_overRemediated(pi.getOverRemediated());
			accountRevBean.setPersonToReview_remediated(pi.getRemediated());
			accountRevBean.setPersonToReview_underRemediated(pi.getUnderRemediated());
		}

	}

	/**
	 * 
	 * @param userBean
	 * @param ouBean
	 * @param hier
	 * @param attestationBean
	 * @param paging
	 * @return
	 * @throws BackendException
	 */
	@Deprecated
	public BeanList<UserReviewBean> findReviewer(UserBean userBean, OrgUnitBean ouBean, boolean hier,
			AttestationBean attestationBean, Paging paging) throws BackendException {
		// Copies the org unit's fields into a GroupBean and uses hierarchy id 1, as the deprecated
		// forwarding overload does.
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		return findReviewer(userBean, groupBean, new HierarchyBean(1L), hier, attestationBean, paging);
	}

	/**
	 * 
	 * @param accountReviewBean
	 * @param hier
	 * @param incompUser
	 * @param reviewOption
	 * @param attestationBean
	 * @param userLogged
	 * @param paging
	 * @return
	 * @throws BackendException
	 */
	public BeanList<AccountReviewBean> findTotalReview(AccountReviewBean accountReviewBean, boolean hier,
			Boolean incompUser, ReviewOption reviewOption, AttestationBean attestationBean, UserBean userLogged,
			Paging paging) throws BackendException {
		// Same search without a task filter: null task and hierTask false.
		return findTotalReview(accountReviewBean, hier, incompUser, reviewOption, attestationBean, userLogged, null,
				false, paging);
	}

	/**
	 * 
	 * @param accountReviewBean
	 * @param hier
	 * @param incompUser
	 * @param reviewOption
	 * @param attestationBean
	 * @param userLogged
	 * @param taskBean
	 * @param hierTask
	 * @param paging
	 * @return
	 * @throws BackendException
	 */
	public BeanList<AccountReviewBean> findTotalReview(AccountReviewBean accountReviewBean, boolean hier,
			Boolean incompUser, ReviewOption reviewOption, AttestationBean attestationBean, UserBean userLogged,
			TaskBean taskBean, boolean hierTask, Paging paging) throws BackendException {
		// The user, options and attestation must be non-null. The review filter bean itself may be
		// null.
		DBMSException.checkForNotNull(userLogged, "userLoggedOption");
		DBMSException.checkForNotNull(reviewOption, "reviewOption");
		DBMSException.checkForNotNull(attestationBean, "attestationBean");

		Attestation attestation = converter.AB2HB(attestationBean);
		attestation = cntSQL.cmdHome.checkID(attestation, true);
		// The redirect properties are read once. Either one being "1", case-insensitively, enables
		// the owner lookup for each review below.
		HashMap<String, String> hmProp = findAttestationProp(attestation);
		String isRedirectEnabled = hmProp.get("ALLOW_REDIRECT");
		String isEscalationEnabled = hmProp.get("ESCALATION_SUPERVISOR");
		boolean allowRedirect = isRedirectEnabled != null && isRedirectEnabled.equalsIgnoreCase("1");
		boolean allowEscalation = isEscalationEnabled != null && isEscalationEnabled.equalsIgnoreCase("1");

		Person reviewer = converter.AB2HB(userLogged);
		reviewer = (Person) cntSQL.cmdHome.checkID(reviewer, true);

		// The built criteria return review ids only, so each review is reloaded in full in the
		// loop.
		AccountReview aR = buildAccountReviewForTotal(accountReviewBean, hier, incompUser, reviewOption, attestationBean,
				reviewer, taskBean, hierTask);

		// Element 0 of the result is the Paging with the total. The rest are review ids.
		List<?> listTmp = cntSQL.cmdHome.findByCriteria(aR, paging);
		paging = (Paging) listTmp.remove(0);

		// The realm's environment scopes the incompatibility lookups for this page.
		Environment environment = RealmSetting.getRpdEnv(cntSQL.dbUser);

		BeanList<AccountReviewBean> result = new BeanList<AccountReviewBean>();

		// Clearing here keeps incompatibility data from an earlier call from being reused in this
		// one.
		personIncompCache.clear();
		for (Long accountReviewTmpId : (List<Long>) listTmp) {
			AccountReview accountReviewTmp = new AccountReview();
			accountReviewTmp.setId(accountReviewTmpId);
			accountReviewTmp = cntSQL.cmdHome.checkID(accountReviewTmp, true);

			Person p = accountReviewTmp.getPerson();

			// Each id is loaded in full before conversion, so the bean gets every review field and
			// the person for the incompatibility check.
			AccountReviewBean accountRevBean = converter.HB2AB(accountReviewTmp);

			// Check if userToVerify has an Incompatibility
			checkPersonIncCache(p, accountRevBean, environment);

			// Add reviewer information
			accountRevBean.setCurrentReviewer_id(reviewer.getId());
			accountRevBean.setCurrentReviewer_code(reviewer.getCode());
			accountRevBean.setCurrentReviewer_name(reviewer.getName());
			accountRevBean.setCurrentReviewer_surname(reviewer.getSurname());
			// 0 is the default shown when redirection is disabled for the campaign. Otherwise the
			// stored flag replaces it.
			accountRevBean.setRedirected(0);

			// If redirect is allowed
			if (allowRedirect || allowEscalation) {
				AccountReviewer er = new AccountReviewer();
				// The filter option chooses which side of the reviewer row the logged user is on:
				// REDIRECTED_BY_ME matches them as second owner, and every other option matches
				// them as first owner.
				Integer redirect = reviewOption.getRedirected();
				// Select the reviewer relation to look up
				if (redirect != null) {
					RedirectionStatus status = RedirectionStatus.get(redirect);
					switch (status) {
					// Review assigned to me, redirected to other
					case REDIRECTED_BY_ME:
						er.setCertSecondOwner(reviewer);
						break;
					// Review assigned to me, redirected from other
					case REDIRECTED_TO_ME:
					case RETURNED_TO_ME:
						er.setCertFirstOwner(reviewer);
						break;
					default:
						er.setCertFirstOwner(reviewer);
						break;
					}
				} else
					er.setCertFirstOwner(reviewer);

				er.setAccountReview(accountReviewTmp);
				// The row found supplies the previous reviewer and the redirect flag that the UI
				// uses for a later redirect call.
				er = cntSQL.cmdHome.checkID(er, false);
				Person secondOwner = er.getCertSecondOwner();
				// Previous reviewer fields are filled only when the row has a second owner.
				// redirect later uses them as the default target.
				if (secondOwner != null) {
					accountRevBean.setPreviousReviewer_id(secondOwner.getId());
					accountRevBean.setPreviousReviewer_code(secondOwner.getCode());
					accountRevBean.setPreviousReviewer_name(secondOwner.getName());
					accountRevBean.setPreviousReviewer_surname(secondOwner.getSurname());
				}
				Integer redirected = er.getRedirected();
				accountRevBean.setRedirected(redirected);
			}

			// count entitlement
			int countEnt = countEntitlement(accountReviewTmp);
			// The entitlement count shown for the review comes from countEntitlement, one query
			// per review.
			accountRevBean.setEntitlementNum(countEnt);

			result.add(accountRevBean);
		}

		result.setPaging(paging);
		return result;
	}

	/**
	 * Counts the entitlements the review's person holds through employments tied to the review's
	 * password management entry, limited to entitlements whose flat-hierarchy child application
	 * targets the review's password configuration.
	 */
	private int countEntitlement(AccountReview accountReviewTmp) throws BackendException {
		Employment e = new Employment();
		e.setPerson(accountReviewTmp.getPerson());

		Pwdmanagement pwdMan = accountReviewTmp.getPwdmanagement();

		EmploymentPwdmanagement empPwdMan = new EmploymentPwdmanagement();
		empPwdMan.setPwdmanagement(pwdMan);

		Target t = new Target();
		t.setPwdcfg(accountReviewTmp.getPwdcfg());

		Application application = new Application();
		application.setTarget(t);

		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setChildApplication(application);

		Entitlement ent = new Entitlement();
		ent.addCriteria("entitlementParentFlatHier", efh, 4);

		e.setEntitlement(ent);
		e.addCriteria("employmentPwdmanagements", empPwdMan, 4);
		e.setObjReturn("entitlement");

		Paging paging = new Paging();
		// Page size 4 only limits the rows fetched. The value returned is the total count.
		// Example: with 9 matching entitlements the query fetches 4 rows but the method returns 9.
		paging.setPageSize(4);

		List<?> listTmp = cntSQL.cmdHome.findByCriteria(e, paging);
		paging = (Paging) listTmp.remove(0);

		return paging.getCount();
	}

	/**
	 * 
	 * @param accountReviewBean
	 * @param hier
	 * @param incompUser
	 * @param reviewOption
	 * @param attestationBean
	 * @param userLogged
	 * @param taskBean
	 * @param taskHier
	 * @return
	 * @throws BackendException
	 */
	private AccountReview buildAccountReviewForTotal(AccountReviewBean accountReviewBean, boolean hier,
			Boolean incompUser, ReviewOption reviewOption, AttestationBean attestationBean, Person userLogged,
			TaskBean taskBean, boolean taskHier) throws BackendException {

		Attestation attestation = converter.AB2HB(attestationBean);
		attestation = cntSQL.cmdHome.checkID(attestation, true);

		Group group = null;
		// A group filter is built only when the bean has a group id or a non-blank group name or
		// code. A null bean means no group filter.
		if (accountReviewBean != null) {
			Long ouId = accountReviewBean.getGroup_id();
			String ouName = accountReviewBean.getGroup_name();
			String ouCode = accountReviewBean.getGroup_code();
			if (ouId != null || (ouName != null && ouName.trim().length() > 0)
					|| (ouCode != null && ouCode.trim().length() > 0)) {
				group = new Group();
				group.setId(ouId);
				group.setName(ouName);
				group.setCode(ouCode);
			}
		}

		AccountReview accReview = new AccountReview();
		// The review filter starts from the converted bean, and the attestation is then forced to
		// the reloaded campaign.
		accReview = converter.AB2HB(accountReviewBean);
		accReview.setAttestation(attestation);

		Person person = accReview.getPerson();
		// The person's org unit is cleared so it adds no constraint. Group membership is applied
		// through groupPersons instead.
		if (person == null) {
			person = new Person();
		} else {
			// OrgUnitBean object in AccountReviewBean
			person.setOrganizationalUnit(null);
		}
		if (group != null) {
			// The group is resolved without a hierarchy, with the "1" argument and the hier flag.
			group = groupTotalCheckNoHier(group, null, "1", hier);
			
			GroupPerson gp = new GroupPerson();
	        gp.setGroup(group);
			person.addCriteria("groupPersons", gp, 4);
		}
		if(taskBean != null) {
			TaskPerson taskPerson = new TaskPerson();
			Environment environment =  new Environment();
			environment.setId(taskBean.getEnvironment_id());
			taskPerson.setEnvironment(environment);
			Task task = new Task();
			task.setId(taskBean.getId());
			task.setName(taskBean.getName());
			// taskTotalCheck resolves the task in the task's environment before it is used as a
			// criterion.
			task = taskTotalCheck(task, environment, taskHier); 
			if (taskHier) {
				// With hierarchical task search, a task with id 1 adds no task or join constraint,
				// so only the environment limits taskPersons. Other tasks filter through the join
				// that taskTotalCheck produced.
				if(task.getId() != 1L) {
					taskPerson.setTmpJoin(task.getTmpJoin());
				}
			} else {
				taskPerson.setTask(task);
			}
			person.addCriteria("taskPersons", taskPerson, 4);
		}
		// When incompUser is true, only persons with an incompatibility row in the realm
		// environment and a compTime criterion against 0 are kept.
		if (incompUser != null && incompUser) {
			Environment env = RealmSetting.getRpdEnv(cntSQL.dbUser);
			PersonIncomp pi = new PersonIncomp();
			pi.setEnvironment(env);
			pi.addCriteria("compTime", 0l, 11);
			person.addCriteria("personIncomp", pi, 4);
		}
		// The person moves from a direct property to a criterion so the group, task and
		// incompatibility sub-criteria apply.
		accReview.setPerson(null);
		accReview.addCriteria("person", person, 4);

		// COMPLETE is turned into a criterion on reviewState against 0 with its own code, and any
		// reviewState from the bean is cleared. Every other state is matched directly.
		Integer revState = reviewOption.getReviewState();
		if (revState != null) {
			if (revState == ReviewStatus.COMPLETE.getCode()) {
				accReview.setReviewState(null);
				accReview.addCriteria("reviewState", new Integer(0), 11);
			} else {
				accReview.addCriteria("reviewState", revState, 4);
			}
		}

		// Previously reviewed and never reviewed each put a different criterion on the entry's
		// lastCertTime. Any other value only attaches an empty password management filter.
		Integer previouslyReviewed = reviewOption.getPreviouslyReviewed();
		if (previouslyReviewed != null) {
			Pwdmanagement pwdman = accReview.getPwdmanagement();
			if (pwdman == null) {
				pwdman = new Pwdmanagement();
			}
			if (previouslyReviewed == ReviewStatus.PREVIOUSLY_REVIEWED.getCode()) {
				pwdman.addCriteria("lastCertTime", null, 5);
			}
			if (previouslyReviewed == ReviewStatus.NEVER_REVIEWED.getCode()) {
				pwdman.addCriteria("lastCertTime", null, 6);
			}
			accReview.setPwdmanagement(pwdman);
		}

		Integer entRedirect = reviewOption.getRedirected();

		AccountReviewer arr = new AccountReviewer();
		if (entRedirect != null) {
			RedirectionStatus status = RedirectionStatus.get(entRedirect);
			switch (status) {
			// Review is assigned by me
			case REDIRECTED_BY_ME:
				// By me: rows with flag YES where the logged user is second owner.
				arr.setRedirected(null);
				arr.setRedirected(RedirectionStatus.YES.getCode());
				arr.setCertSecondOwner(userLogged);
				accReview.addCriteria("reviewers", arr, 4);
				break;
			// Review is forwarded to me
			case REDIRECTED_TO_ME:
				arr.setRedirected(null);
				arr.setRedirected(RedirectionStatus.YES.getCode());
				// To me: rows with flag YES where the logged user is first owner and a criterion
				// is set on certSecondOwner.
				arr.addCriteria("certSecondOwner", null, 5);
				arr.setCertFirstOwner(userLogged);
				accReview.addCriteria("reviewers", arr, 4);
				break;
			// Review is forwarded back to me
			case RETURNED_TO_ME:
				// Returned to me: the same as to me, but with flag RETURNED.
				arr.setRedirected(null);
				arr.setRedirected(RedirectionStatus.RETURNED.getCode());
				arr.setCertFirstOwner(userLogged);
				arr.addCriteria("certSecondOwner", null, 5);
				accReview.addCriteria("reviewers", arr, 4);
				break;
			default:
				arr.setCertFirstOwner(userLogged);
				accReview.addCriteria("reviewers", arr, 4);
				break;
			}
		} else {
			// With no redirect option, the reviews are limited only to those where the logged user
			// is first owner.
			arr.setCertFirstOwner(userLogged);
		}

		// This adds the reviewer criteria in every path, so in the switch cases the same object is
		// added under reviewers a second time.
		accReview.addCriteria("reviewers", arr, 4);
		// Only ids are returned. findTotalReview reloads each review by id.
		accReview.setObjReturn("id");

		return accReview;
	}
}
