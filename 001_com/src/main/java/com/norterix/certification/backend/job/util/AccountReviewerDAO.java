package com.norterix.certification.backend.job.util;

import com.norterix.certification.backend.dao.account.AccountReviewDAO;
import com.norterix.certification.backend.hbean.AccountReview;
import com.norterix.certification.backend.hbean.AccountReviewer;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Implementation of the reviewers for all the Account Review on the selected
 * application.
 *
 */
public class AccountReviewerDAO extends ReviewerDAO {

	static public final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	private StopProcess stopProcess = new StopProcess();

	/**
	 * True if the the user can review yourself, and false in other cases. This
	 * parameter can be customized during the access certification
	 * configuration.
	 */
	private boolean allowSelfReview = false;

	/**
	 * List with the visibility defined in the access certification
	 * configuration.
	 */
	private HashMap<String, String> scopeBy;

	/**
	 * Beans of the reviewer profile.
	 */
	private BeanList<EntitlementBean> profileReviewerBeans = new BeanList<EntitlementBean>();

	/**
	 * Bean of the reviewer profile.
	 */
	private EntitlementBean profileReviewerBean;

	/**
	 * Bean of the supervisor profile.
	 */
	private EntitlementBean profileSupervisorBean;

	/**
	 * List with the Users excluded from the review.
	 */
	private List<Person> blUserExcluded;

	/**
	 * Attestation in under review
	 */
	private com.norterix.certification.backend.hbean.Attestation attestation;

	/**
	 * Default reviewer, used for the reviews without any reviewer.
	 */
	private Person defReviewer;

	/**
	 * Code for the default reviewer.
	 */
	private String defReviewerCode;

	/**
	 * Reviewer profile.
	 */
	private Entitlement profileReviewer;

	/**
	 * List of the reviewer profiles.
	 */
	private List<Entitlement> profiles;

	/**
	 * Constructor for Account Reviewer.
	 *
	 * @param logger
	 *            The logger used by the job.
	 */
	public AccountReviewerDAO(ILogger logger) {
		// This instance gets its own StopProcess, so only a caller holding that StopProcess can
		// stop the job.
		this(new StopProcess(), logger);
	}

	/**
	 * Constructor for Account Reviewer.
	 *
	 * @param stopProcess
	 *            StopProcess for the job. This flag can be used for any thread
	 *            to stop the job.
	 * @param logger
	 *            The logger used by the job.
	 */
	public AccountReviewerDAO(StopProcess stopProcess, ILogger logger) {
		super(logger);
		this.stopProcess = stopProcess;

		/* Bean Profile Reviewer */
		profileReviewerBean = new EntitlementBean();
		profileReviewerBean.setName("REVIEWER_ACCOUNT");
		profileReviewerBean.setApplication_name("AccessCertifier");

		// The reviewer profile is kept both as a single bean and in a one-element list, for
		// lookups that take a list.
		profileReviewerBeans.add(profileReviewerBean);
		/* Bean Profile Supervisor */
		profileSupervisorBean = new EntitlementBean();
		profileSupervisorBean.setApplication_name("AccessCertifier");
		profileSupervisorBean.setName("SUPERVISOR_ACCOUNT");

		/* Profile Reviewer */
		Application application = new Application();
		application.setName("AccessCertifier");
		profileReviewer = new Entitlement();
		profileReviewer.setName("REVIEWER_ACCOUNT");
		profileReviewer.setType(EntitlementType.PERMISSION.getCode());
		profileReviewer.setApplication(application);

		profiles = new ArrayList<Entitlement>();
		// The profile list holds only the account reviewer permission.
		profiles.add(profileReviewer);

	}

	/**
	 * Assign the reviewers to the account reviews of the attestation, according
	 * to the visibility configured.
	 *
	 * @param att
	 *            Attestation to process
	 * @return Return the list of the new reviewers, or null if no visibility is
	 *         selected.
	 */
	@Override
	public List<UserBean> executeJob(com.norterix.certification.backend.hbean.Attestation att)
			throws BackendException {

		/* Set reviewer attestation to check with the DB */
		this.attestation = (com.norterix.certification.backend.hbean.Attestation) cntSQL.cmdHome.checkID(att,
				Boolean.TRUE);

		/* Init Used filters in the configuration */
		BeanList<AttestationPropBean> blAttestationProp = getAttestationProp(attestation.getId());

		/* Init ExclusionList filter in the configuration */
		blUserExcluded = getUserBlackList(attestation.getId());

		/* Get default reviewer. */
		defReviewer = attestation.getReviewerDef();

		/* Get filters configured */
		HashMap<String, String> filters = getScopeFilters(blAttestationProp);

		scopeBy = getScopeByFilters(blAttestationProp);

		// A scope is active whenever its key is present, whatever its value.
		boolean userScope = filters.get("USER_SCOPE") != null;
		boolean entityScope = filters.get("OWNERSHIP_SCOPE") != null;

		// With neither scope configured, no reviewer is assigned, not even the default one, and
		// the caller receives null.
		if (!userScope && !entityScope) {// no visibility selected
			logger.error("No visibility selected");
			return null;
		} else { // At least one visibility
			allowSelfReview = getSelfReviewFilter(blAttestationProp);

			// UserBean list with the reviewers
			List<UserBean> blNewReviewers = new ArrayList<>();
			List<Person> newReviewersList = new ArrayList<Person>();
			// user visibility
			if (userScope) {
				String scopeName = filters.get("USER_SCOPE");
				HierarchyBean hierarchyBean = getGroupScope(scopeName);

				// When both scopes are set, the application-scope reviewers are added to this list
				// below.
				newReviewersList = setReviewerForHierarchyScope((Hierarchy) converter.AB2HB(hierarchyBean));

			}

			// owner visibility
			if (entityScope) {
				String nameEntity = filters.get("OWNERSHIP_SCOPE");
				// Only the value "0" selects application scope. Any other ownership value sets no
				// entity reviewers here.
				if (nameEntity.equalsIgnoreCase("0")) { // application scope
					List<Person> entityReviewers = setReviewerForEntityScopeApplication();
					entityReviewers.removeAll(newReviewersList);
					newReviewersList.addAll(entityReviewers);
				}
			}

			/* Convert personList to UserBean List */
			blNewReviewers = personListToUserList(newReviewersList);
			return blNewReviewers;
		}
	}

	/**
	 * Create the account reviewers with the reviewer/owner for application
	 * scope. (Entity scope)
	 *
	 * @return Return new reviewers
	 * @throws BackendException
	 *             If any exception occurred
	 */
	@SuppressWarnings("unchecked")
	private List<Person> setReviewerForEntityScopeApplication() throws BackendException {
		logger.info("	Review with scope " + "Application ");

		// ApplicationDAO
		ApplicationDAO appDAO = new ApplicationDAO(logger);
		appDAO.setDAO(this);

		// Cache of the reviewers.
		HashSet<Person> newReviewersHs = new HashSet<Person>();

		// Load all the applications in the admin console.
		BeanList<ApplicationBean> applicationBeans = (BeanList<ApplicationBean>) appDAO.findAB(new ApplicationBean(),
				new Paging(500));

		Iterator<ApplicationBean> iterator = applicationBeans.iterator();
		while (iterator.hasNext()) {

			// Application to process
			ApplicationBean applicationBean = iterator.next();

			logger.debug("	Searching for application: " + applicationBean.getName() + " managers");

			HashSet<Person> managers = findOwnerByApplicationScope(applicationBean, profileReviewerBean);

			logger.debug("  " + managers.size() + "	Found for application: " + applicationBean.getName());
			// Remove excluded
			managers.removeAll(blUserExcluded);

			Application application = (Application) converter.AB2HB(applicationBean);
			// Chain search
			Target target = new Target();
			// The nested criteria select account reviews whose password management configuration
			// targets this application.
			target.addCriteria("applications", application, 4);
			Pwdcfg pwdCfg = new Pwdcfg();
			pwdCfg.addCriteria("targets", target, 4);
			Pwdmanagement pwdMan = new Pwdmanagement();
			pwdMan.setPwdcfg(pwdCfg);

			// Search in the account review
			AccountReview accountReview = new AccountReview();
			accountReview.setAttestation(attestation);
			accountReview.setPwdmanagement(pwdMan);

			// Only return account code
			accountReview.setObjReturn("id");

			Paging pagingAccountReview = new Paging(20000);
			boolean msgDebug = true;

			// Account review to Set reviewers
			while (true) {
				// The outer while(true) runs once. The do/while performs the paging and the break
				// follows it.
				do {
					stopProcess.throwExceptionifStopped();

					pagingAccountReview.incrementPage();
					List<?> accountReviews = cntSQL.cmdHome.findByCriteria(accountReview, pagingAccountReview);
					// The first element of every paged result is the updated Paging, not a row. It
					// is removed before the ids are iterated, and it replaces the local Paging so
					// that hasMorePage reflects the query just run.
					pagingAccountReview = (com.jaldefen.pm.entity.Paging) accountReviews.remove(0);

					if (msgDebug) {
						logger.debug("  " + pagingAccountReview.getCount() + " elements to review for application: "
								+ applicationBean.getName());
						msgDebug = false;
					}

					for (Long erID : (List<Long>) accountReviews) {

						AccountReview accountReviewTmp = new AccountReview();
						accountReviewTmp.setId(erID);
						accountReviewTmp = (AccountReview) cntSQL.cmdHome.checkID(accountReviewTmp, Boolean.TRUE);

						// Add all the managers
						for (Person manager : managers) {

							if (allowSelfReview) {
								setReviewer(accountReviewTmp, manager, newReviewersHs, true);
							} else {
								// Avoid auto assign the reviewer
								if (!(manager.getId() == accountReviewTmp.getPerson().getId())) {
									setReviewer(accountReviewTmp, manager, newReviewersHs, true);
								}
							}
						}

						// Each account review is committed and the session cleared before the next
						// one, so the session never holds more than one review's reviewers. Any
						// entity loaded before this point is detached afterwards.
						cntSQL.cmdHome.commit();
						cntSQL.cmdHome.getSession().clear();
						stopProcess.throwExceptionifStopped();

					}
				} while (pagingAccountReview.hasMorePage());
				break;
			}
		}

		// Reviewer by default
		newReviewersHs = updateAllToDefault(newReviewersHs);
		logger.info("	END Review with scope " + "Application ");
		return new ArrayList<Person>(newReviewersHs);
	}

	/**
	 * Store the new reviewer in the database, if checkit is true the method
	 * check if the reviewer is already in the database of the reviewers.
	 *
	 * @param accountReviewTmp
	 *            target to certification
	 * @param owner
	 *            owner to certification the target passed
	 * @param newReviewersHs
	 *            Cache of the new reviewers
	 * @param checkit
	 *            True or False check the database for update
	 * @throws BackendException
	 *             If any exception occurred
	 */
	private void setReviewer(AccountReview accountReviewTmp, Person owner, HashSet<Person> newReviewersHs,
			boolean checkit) throws BackendException {

		AccountReviewer accountReviewer = new AccountReviewer();
		accountReviewer.setAccountReview(accountReviewTmp);
		accountReviewer.setCertFirstOwner(owner);

		if (checkit) {
			// When checkit is set, an id of 0 on the returned bean is treated as no existing
			// review/owner pair. Only then is the row saved and the owner counted as a new
			// reviewer, so running again adds no duplicates.
			accountReviewer = (AccountReviewer) cntSQL.cmdHome.checkID(accountReviewer, Boolean.FALSE);

			if (accountReviewer.getId() == 0) {
				cntSQL.cmdHome.saveORupdate(accountReviewer);
				newReviewersHs.add(owner);
			}
		} else {
			cntSQL.cmdHome.saveORupdate(accountReviewer);
			newReviewersHs.add(owner);
		}
	}

	/**
	 * Store the new reviewers to review account for the current campaign
	 *
	 * @param hierarchy
	 *            scope visibility
	 * @return Return new reviewers
	 * @throws BackendException
	 *             If any exception occurred
	 */
	@SuppressWarnings("unchecked")
	public List<Person> setReviewerForHierarchyScope(Hierarchy hierarchy) throws BackendException {
		logger.info("	Review with scope " + "Hierarchy scope ");

		AccountReviewDAO prDao = new AccountReviewDAO(logger);
		prDao.setDAO(this);

		HashSet<Person> linkedList = new HashSet<Person>();
		AccountReview employmentReview = new AccountReview();
		GroupPerson gp = new GroupPerson();
		gp.setHierarchy(new Hierarchy(1L));
		gp.addOrder("group", 1);
		gp.addOrder("person", 1);
		Person p = new Person();
		p.addCriteria("groupPersons", gp, 4);
		Pwdmanagement pwdManagement = new Pwdmanagement();
		pwdManagement.setPerson(p);
		employmentReview.setPwdmanagement(pwdManagement);

		// Get Attestation updated
		attestation = (com.norterix.certification.backend.hbean.Attestation) cntSQL.cmdHome.checkID(attestation,
				Boolean.TRUE);
		employmentReview.setAttestation(attestation);

		Paging pagingAccountReview = new Paging(500);

		// By default, scope by role visibility is enabled
		boolean scopeByRoleVisibility = true;
		// Only an explicit "0" turns this filter off. A missing key leaves it enabled.
		if ("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ROLE_VISIBILITY"))) {
			scopeByRoleVisibility = false;
		}

		// by default, scope by entity owner is enabled
		boolean scopeByOwner = true;
		// Only an explicit "0" disables owner scoping. A missing key keeps it.
		if ("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ENTITY_OWNER"))) {
			scopeByOwner = false;
		}

		// COndition to loop the account review, check all elements paginated.
		while (true) {
			do {
				stopProcess.throwExceptionifStopped();

				// Clear the cache of the manager for the reviewers
				managersGroupCache.clear();

				pagingAccountReview.incrementPage();
				List<?> listTmp = cntSQL.cmdHome.findByCriteria(employmentReview, pagingAccountReview);
				// As elsewhere, element 0 is the Paging. Removing it leaves only AccountReview
				// rows for the cast below, and the returned Paging drives the do/while condition.
				pagingAccountReview = (com.jaldefen.pm.entity.Paging) listTmp.remove(0);

				// Create and cache vars for check
				Person currentPerson = null;
				List<Group> listGroups = new ArrayList<Group>();

				for (AccountReview employmentReviewTmp : (List<AccountReview>) listTmp) {

					Person personTmp = employmentReviewTmp.getPerson();

					// Load the groups when the person changes.
					if (currentPerson == null || currentPerson.getId() != personTmp.getId()) {
						currentPerson = personTmp;

						GroupPerson gpTmp = new GroupPerson();
						gpTmp.setHierarchy(hierarchy);
						gpTmp.setPerson(personTmp);
						gpTmp.setObjReturn("group");
						listGroups = (List<Group>) cntSQL.cmdHome.findByCriteria(gpTmp);
					}

					// When the group lookup returns null, this review gets no hierarchy
					// reviewer and is left for the default-reviewer pass.
					if (listGroups == null) {
						continue;
					}

					HashSet<Person> listAvailableReviewer = new HashSet<Person>();

					for (Group group : listGroups) {

						// Add the managers of the group
						listAvailableReviewer.addAll(getManagers(group, profileReviewer, blUserExcluded, scopeByOwner,
								scopeByRoleVisibility));

						// Remove the target in case of not allow self review.
						if (!allowSelfReview) {
							// Removing the target person after each group's managers are added
							// means a manager who is also the reviewed person never reaches the
							// save loop when self review is off.
							listAvailableReviewer.remove(personTmp);
						}
					}

					for (Person personReviewer : listAvailableReviewer) {

						AccountReviewer arTmp = new AccountReviewer();
						arTmp.setAccountReview(employmentReviewTmp);
						arTmp.setCertFirstOwner(personReviewer);

						// A non-null key means this reviewer is already stored for the review, so
						// it is neither saved again nor reported as new.
						arTmp = (AccountReviewer) cntSQL.cmdHome.checkID(arTmp, Boolean.FALSE);
						if (arTmp.getKey() != null) {
							// Reviewer exist
							continue;
						}
						// Add the new reviewer
						cntSQL.cmdHome.saveORupdate(arTmp);
						stopProcess.throwExceptionifStopped();

						linkedList.add(personReviewer);
					}
					cntSQL.cmdHome.commit();
					cntSQL.cmdHome.getSession().clear();
					stopProcess.throwExceptionifStopped();

				}
			} while (pagingAccountReview.hasMorePage());
			break;
		}

		// Reviewer by default
		linkedList = updateAllToDefault(linkedList);
		logger.info("	END Review with scope " + "Hierarchy Scope ");
		return new ArrayList<Person>(linkedList);
	}

	/**
	 * Load the ARs without reviewer defined.
	 *
	 * @param paging
	 *            paging information
	 * @return Return a list of the AR without revewier defined.
	 * @throws BackendException
	 *             If any exception occurred
	 */
	@SuppressWarnings("unchecked")
	private List<?> findAccountReviewWithoutReviewer(Paging paging) throws BackendException {

		AccountReview er = new AccountReview();
		// This criterion restricts the search to reviews of this attestation that have no reviewer
		// rows.
		er.addCriteria("reviewers", null, 7);
		er.setAttestation(attestation);

		List<?> list = cntSQL.cmdHome.findByCriteria(er, paging);
		return list;
	}

	/**
	 * Update all the entities with orphan reviews to default reviewer. Return
	 * all new reviewers to notify.
	 *
	 * @param linkedList
	 *            list of the new reviewers
	 * @return Return a list of the new reviewer assigned.
	 * @throws BackendException
	 *             If any exception occurred
	 */
	@SuppressWarnings("unchecked")
	private HashSet<Person> updateAllToDefault(HashSet<Person> linkedList) throws BackendException {
		if (defReviewer == null) {
			return linkedList;
		}
		Paging pagingWithout = new Paging(500);
		boolean msgDebug = true;
		int i = 0;
		while (true) {
			i = 0;
			// Saved reviews leave the result set, so each pass reads the first page.
			pagingWithout = new Paging(500);
			pagingWithout.incrementPage();

			List<?> listReviews = findAccountReviewWithoutReviewer(pagingWithout);
			// Element 0 is the Paging. Its count, not the list size, decides below when the loop
			// ends.
			pagingWithout = (com.jaldefen.pm.entity.Paging) listReviews.remove(0);

			if (msgDebug) {
				logger.debug("  Found " + pagingWithout.getCount()
						+ " elements without reviewers. Assigning default reviewer : " + defReviewerCode);
				msgDebug = false;
			}

			// Set new reviewer.
			if (listReviews != null && !listReviews.isEmpty()) {
				// The default reviewer is recorded as new once any page contains reviews without a
				// reviewer.
				linkedList.add(defReviewer);
			}
			// Assign each review
			for (AccountReview employmentReviewTmp : (List<AccountReview>) listReviews) {
				AccountReviewer accountReviewer = new AccountReviewer();
				accountReviewer.setAccountReview(employmentReviewTmp);
				accountReviewer.setCertFirstOwner(defReviewer);
				accountReviewer = (AccountReviewer) cntSQL.cmdHome.checkID(accountReviewer, Boolean.FALSE);

				// The default reviewer is saved only when no such pair is stored yet.
				if (accountReviewer.getKey() == null) {
					cntSQL.cmdHome.saveORupdate(accountReviewer);
					i++;
					// An intermediate commit every 50 saves bounds the session inside a page of
					// 500. For example, a full page commits at 50, 100 and so on up to 500, then
					// once more after the loop.
					if (i % 50 == 0) {
						cntSQL.cmdHome.commit();
						cntSQL.cmdHome.getSession().clear();
					}
				}
			}
			// Push and clear the cache
			cntSQL.cmdHome.commit();
			cntSQL.cmdHome.getSession().clear();
			stopProcess.throwExceptionifStopped();

			// The loop stops only when the query reports a count of zero reviews without a
			// reviewer.
			if (pagingWithout.getCount() <= 0) { // No more elements found
				break;
			}
		}
		return linkedList;

	}

}
