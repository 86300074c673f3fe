package com.norterix.certification.backend.job.util;

import com.norterix.certification.backend.dao.personrem.PersonRemediationReviewDAO;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.PersonRemediationReview;
import com.norterix.certification.backend.hbean.PersonRemediationReviewer;
import com.norterix.certification.common.bean.AttestationPropBean;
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
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Finds reviewers for person remediation reviews of an attestation, either by user hierarchy scope
 * or by risk ownership, and falls back to the attestation's default reviewer, if it has one.
 */
public class UserRemReviewerDAO extends ReviewerDAO {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	/**
	 * Replaced by the constructor; the job's StopProcess is checked between pages and reviews so
	 * the run can be stopped.
	 */
	private StopProcess stopProcess = new StopProcess();
	private boolean allowSelfReview = false;
	private EntitlementBean profileReviewerBean;
	private Entitlement profileReviewer;
	private List<Person> blUserExcluded;
	private Attestation attestation;
	private Person defReviewer;
	private String defReviewerCode;
	private List<Entitlement> profiles;
	private HashMap<String, String> scopeBy;

	public UserRemReviewerDAO(ILogger logger) {
		this(new StopProcess(), logger);
	}

	public UserRemReviewerDAO(StopProcess stopProcess, ILogger logger) {
		super(logger);
		this.stopProcess = stopProcess;

		// The reviewer entitlement is built once here. The bean form is used for the risk owner
		// lookup and the entity form for the group manager lookup.
		profileReviewerBean = new EntitlementBean();
		profileReviewerBean.setName("REVIEWER_PERSON_REMEDIATION");
		profileReviewerBean.setApplication_name("AccessCertifier");
		Application application = new Application();
		application.setName("AccessCertifier");

		profileReviewer = new Entitlement();
		profileReviewer.setName("REVIEWER_PERSON_REMEDIATION");
		profileReviewer.setType(EntitlementType.PERMISSION.getCode());
		profileReviewer.setApplication(application);

		profiles = new ArrayList<Entitlement>();
		profiles.add(profileReviewer);
	}

	@Override
	public List<UserBean> executeJob(Attestation attestation) throws BackendException {
		// Reload the attestation so its lists and default reviewer come from the database.
		this.attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		// get ATTESTATION PROP LISTS
		BeanList<AttestationPropBean> blAttestationProp = getAttestationProp(this.attestation.getId());

		
		// Reviewer Black List 
		blUserExcluded = getUserBlackList(this.attestation.getId());

		// default reviewer
		defReviewer = this.attestation.getReviewerDef();
		// The attestation may have no default reviewer; then the reviews that no manager takes are
		// left without a reviewer.
		defReviewerCode = defReviewer != null ? defReviewer.getCode() : null;

		// Filtri
		HashMap<String, String> filters = getScopeFilters(blAttestationProp);

		scopeBy = getScopeByFilters(blAttestationProp);

		boolean userScope = false, entityScope = false;

		// A scope counts as selected when its key is present with any value. Its content is read
		// later.
		userScope = filters.get("USER_SCOPE") != null ? true : false;
		entityScope = filters.get("OWNERSHIP_SCOPE") != null ? true : false;

		// No scope selected
		if (!userScope && !entityScope) {
			logger.error("No visibility selected");
			// Returns null, not an empty list, when no scope is selected.
			return null;
		}

		// get self review flag
		allowSelfReview = getSelfReviewFilter(blAttestationProp);

		// keep to return newReviewers
		List<UserBean> blNewReviewers = new ArrayList<UserBean>();
		List<Person> newReviewersList = new ArrayList<Person>();

		if (userScope) {
			// get parameter from filters
			String scopeName = filters.get("USER_SCOPE");

			// get group
			HierarchyBean hierarchyBean = getGroupScope(scopeName);

			// search and set reviewer with user scope
			newReviewersList = setReviewerForHierarchyScope((Hierarchy) converter.AB2HB(hierarchyBean));

		}

		// When both scopes are set, this runs after the hierarchy scope and the risk-scope
		// reviewers are added to newReviewersList.
		if (entityScope) {
			String nameEntity = filters.get("OWNERSHIP_SCOPE");

			// "2" selects the scope by risk
			if (nameEntity.equalsIgnoreCase("2")) {
				List<Person> entityReviewers = setReviewerForEntityScopeRisk();
				entityReviewers.removeAll(newReviewersList);
				newReviewersList.addAll(entityReviewers);
			}

		}

		// Converts the collected reviewers for return; with no matching scope branch this is the
		// empty list.
		blNewReviewers = personListToUserList(newReviewersList);

		return blNewReviewers;

	}

	/**
	 * Assigns each review to the risk owners that hold the reviewer entitlement, minus excluded
	 * users. Returns the distinct reviewers that were newly linked.
	 */
	private List<Person> setReviewerForEntityScopeRisk() throws BackendException {

		logger.info("\tReview with scope Risk ");

		// Reviews are read as ids, 20000 per page, and each one is loaded separately.
		Paging paging = new Paging(20000);

		// keep new reviewers
		HashSet<Person> newReviewersHs = new HashSet<Person>();

		do {
			stopProcess.throwExceptionifStopped();
			paging.incrementPage();

			List<?> list = findPersonRemReviewOrderByRisk(paging);

			// The first element of every findByCriteria page is the updated Paging, with total
			// count and more-pages state. It must be removed before the rest of the list is read
			// as review ids.
			paging = (Paging) list.remove(0);

			logger.debug("  " + paging.getCount() + " elements to review ");

			Risk currentRisk = null;
			HashSet<Person> riskManagers = new HashSet<Person>();

			for (Long idPR : (List<Long>) (List<?>) list) {
				PersonRemediationReview pr = new PersonRemediationReview();

				pr.setId(idPR);
				pr = (PersonRemediationReview) cntSQL.cmdHome.checkID(pr, true);

				Risk risk = pr.getRisk();

				// create hierarchy risk manager only if new different risk
				if (currentRisk == null || (currentRisk.getId() != risk.getId())) {
					riskManagers = new HashSet<Person>();

					logger.debug("	Searching for risk: " + risk.getName() + " on environment "
							+ RealmSetting.getRpdEnv(getCntSQL().dbUser) + "  managers");

					riskManagers = findOwnerByRiskScope(
							(RiskBean) converter.HB2AB(risk), 
							profileReviewerBean
					);
					logger.debug("  " + riskManagers.size() + " Managers found for risk: " + risk.getName()
							+ "on environment " + RealmSetting.getRpdEnv(getCntSQL().dbUser));

					// Elimino dal set dei managers gli esclusi
					riskManagers.removeAll(blUserExcluded);

					currentRisk = risk;

				}

				boolean foundManager = false;

				for (Person manager : riskManagers) {

					// skip if self review it's not allowed

					if (!allowSelfReview) {
						// search in the list the person to review

						Person personToRewiew = pr.getPerson();
						// Ids are compared rather than objects, so a manager who is the reviewed
						// person is skipped even when the two are different instances.
						if (personToRewiew.getId() == manager.getId()) {
							continue;
						}

					}

					setReviewer(pr, manager, newReviewersHs, true);
					foundManager = true;
				}

				// A review left with no manager, either because none was found or because self
				// review removed the only one, gets the default reviewer, if there is one.
				if (!foundManager && defReviewer != null) {
					// assegno reviewer di default
					setReviewer(pr, defReviewer, newReviewersHs, true);
				}

				// Commit and clear after each review so the session does not hold every loaded
				// entity across pages of up to 20000 ids. Anything used after this point must be
				// reloaded by id.
				cntSQL.cmdHome.commit();
				cntSQL.cmdHome.getSession().clear();
				stopProcess.throwExceptionifStopped();

			}

		} while (paging.hasMorePage());
		logger.info("\tEND Review with scope Risk ");
		return new ArrayList<Person>(newReviewersHs);
	}

	// trova le review in base al risk
	private List<?> findPersonRemReviewOrderByRisk(Paging paging) throws BackendException {
		PersonRemediationReview pr = new PersonRemediationReview();
		pr.setAttestation(attestation);
		Environment environment = RealmSetting.getRpdEnv(cntSQL.dbUser);

		Risk risk = new Risk();
		risk.addOrder("id", 1);
		risk.setEnvironment(environment);
		pr.setRisk(risk);

		pr.setObjReturn("id");

		List<?> list = cntSQL.cmdHome.findByCriteria(pr, paging);
		return list;
	}

	
	/**
	 * Assigns reviewers to every person remediation review of the attestation from the managers of
	 * the person's groups in the given hierarchy. Reviews left without any reviewer then get the
	 * default reviewer, if there is one. Returns each reviewer once.
	 */
	public List<Person> setReviewerForHierarchyScope(Hierarchy hierarchy) throws BackendException {
		logger.info("\tReview with scope Hierarchy Scope ");
		long startTotal = System.currentTimeMillis();
		PersonRemediationReviewDAO prDao = new PersonRemediationReviewDAO(logger);
		prDao.setDAO(this);
		HashSet<Person> linkedList = new HashSet<Person>();

		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

		PersonRemediationReview personRemReview = new PersonRemediationReview();
		personRemReview.setAttestation(attestation);
		personRemReview.addOrder("person", 1);
		personRemReview.setObjReturn("id");

		List<?> listTmp = new ArrayList<Object>();

		// recupero tutti i reviewers che ho per gli utenti da certificare
		// li tengo in cache psuedoRISK: nomeGruppo, Set utenti
		managersGroupCache.clear();

		// role visibility policy
		boolean scopeByRoleVisibility = true;
		// Only the value "0" turns this policy off. A missing key or any other value leaves it on.
		if ("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ROLE_VISIBILITY"))) {
			scopeByRoleVisibility = false;
		}

		// get policy entity
		boolean scopeByOwner = true;
		// Same rule as above: only "0" turns owner scoping off.
		if ("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ENTITY_OWNER"))) {
			scopeByOwner = false;
		}

		Paging paging = new Paging(100);

		// per ogni person remediation review trovo chi sono i reviewers
		do {
			paging.incrementPage();
			stopProcess.throwExceptionifStopped();
			listTmp = cntSQL.cmdHome.findByCriteria(personRemReview, paging);
			paging = (Paging) listTmp.remove(0);

			Person currentPerson = null;
			List<Group> listGroups = new ArrayList<Group>();

			for (Long employmentReviewIdTmp : (List<Long>) (List<?>) listTmp) {
				PersonRemediationReview personRemReviewTmp = new PersonRemediationReview();
				personRemReviewTmp.setId(employmentReviewIdTmp);

				// carico remediationReview
				personRemReviewTmp = (PersonRemediationReview) cntSQL.cmdHome.checkID(personRemReviewTmp, false);

				// skip reviews that could not be loaded
				if (personRemReviewTmp.getKey() == null) {
					continue;
				}

				// get person
				Person personTmp = personRemReviewTmp.getPerson();

				long start = System.currentTimeMillis();

				// il the group tmp non è valido lo ricarico
				// solo se cambia l'utente
				if (currentPerson == null || currentPerson.getId() != personTmp.getId()) {
					currentPerson = personTmp;

					GroupPerson gpTmp = new GroupPerson();

					// filtra per la selection del filtro
					gpTmp.setHierarchy(hierarchy);

					// for the current person
					gpTmp.setPerson(personTmp);

					// get on group field
					gpTmp.setObjReturn("group");

					listGroups = cntSQL.cmdHome.findByCriteria(gpTmp);

					// skip persons without groups in the hierarchy
					if (listGroups == null) {
						// A null group list skips this review, and currentPerson stays set.
						listGroups = new ArrayList<Group>();
						continue;
					}

				}
				if (logger.isDebugEnabled()) {
					logger.debug("[UserEntReviewerDAO] -getGroups- " + (System.currentTimeMillis() - start) / 1000
							+ " sec");
				}

				// process the personRemReiview
				HashSet<Person> listAvailableReviewer = new HashSet<Person>();

				start = System.currentTimeMillis();

				for (Group group : listGroups) {

					// Managers from every group of the person are merged; the set drops duplicates
					// across groups.
					listAvailableReviewer.addAll(getManagers(group, profileReviewer, blUserExcluded, scopeByOwner,
							scopeByRoleVisibility));
					// skip if self review it's not allowed
					if (!allowSelfReview) {
						// the person to review cannot be their own reviewer
						listAvailableReviewer.remove(personTmp);
					}
				}
				if (logger.isDebugEnabled()) {
					logger.debug("[UserRemReviewerDAO] -getManagers- " + (System.currentTimeMillis() - start) / 1000
							+ " sec");
				}
				start = System.currentTimeMillis();

				// per ogni reviewer assegno il recordReviewer
				// verifico se esiste già per questa person remediation role
				// review e per questa person
				for (Person personReviewer : listAvailableReviewer) {
					PersonRemediationReviewer prTmp = new PersonRemediationReviewer();
					prTmp.setPersonRemediationReview(personRemReviewTmp);
					prTmp.setCertFirstOwner(personReviewer);
					prTmp = (PersonRemediationReviewer) cntSQL.cmdHome.checkID(prTmp, false);

					// A reviewer row already stored for this review and person is left as is, so
					// running the job again adds no duplicate and does not count that person as
					// new.
					if (prTmp.getKey() != null) {
						continue;
					}
					cntSQL.cmdHome.saveORupdate(prTmp);
					stopProcess.throwExceptionifStopped();

					// add to return
					linkedList.add(personReviewer);
				}

				cntSQL.cmdHome.commit();
				cntSQL.cmdHome.getSession().clear();
				stopProcess.throwExceptionifStopped();

				if (logger.isDebugEnabled()) {
					logger.debug("[UserRemReviewerDAO] -assignReviewer- " + (System.currentTimeMillis() - start) / 1000
							+ " sec");
				}
			}

		} while (paging.hasMorePage());

		// AL termine dell'assegnazione verifica se quelle senza reviewer hanno
		// il default reviewers
		linkedList = updateAllToDefault(linkedList);
		if (logger.isDebugEnabled()) {
			logger.debug("[UserEntReviewerDAO] -assignReviewer- " + (System.currentTimeMillis() - startTotal) / 1000
					+ " sec");
		}
		logger.info("\tEND Review with scope Hierarchy Scope ");
		return new ArrayList<Person>(linkedList);
	}

	/**
	 * Links a review to an owner and records the owner in newReviewersHs. With checkId set, an
	 * existing link is kept and the owner is not added again; without it, the row is saved
	 * unconditionally.
	 */
	private void setReviewer(PersonRemediationReview personRemediationReview, Person owner,
			HashSet<Person> newReviewersHs, boolean checkId) throws BackendException {
		PersonRemediationReviewer personRemediationReviewer = new PersonRemediationReviewer();
		personRemediationReviewer.setPersonRemediationReview(personRemediationReview);
		personRemediationReviewer.setCertFirstOwner(owner);

		if (checkId) {
			// verify if already exist
			personRemediationReviewer = (PersonRemediationReviewer) cntSQL.cmdHome.checkID(personRemediationReviewer,
					false);

			// An id of 0 after checkID means no stored row matched, so a new row is saved and the
			// owner is counted as new.
			if (personRemediationReviewer.getId() == 0L) {
				cntSQL.cmdHome.saveORupdate(personRemediationReviewer);
				newReviewersHs.add(owner);
			}
		} else {
			cntSQL.cmdHome.saveORupdate(personRemediationReviewer);
			newReviewersHs.add(owner);
		}
	}

	// reviews of the attestation that have no reviewer yet
	private List<?> findPrReviewWithoutReviewer(Paging paging) throws BackendException {
		PersonRemediationReview review = new PersonRemediationReview();
		review.addCriteria("reviewers", null, 7);
		review.setAttestation(attestation);
		List<?> list = cntSQL.cmdHome.findByCriteria(review, paging);
		return list;

	}

	private HashSet<Person> updateAllToDefault(HashSet<Person> linkedList) throws BackendException {
		if (defReviewer == null) {
			return linkedList;
		}
		// get all without assigned reviewer
		Paging pagingWithout = new Paging(500);
		boolean msgDebug = true;
		do {
			pagingWithout = new Paging(500);
			pagingWithout.incrementPage();
			List<?> listReviews = findPrReviewWithoutReviewer(pagingWithout);
			pagingWithout = (Paging) listReviews.remove(0);

			if (msgDebug) {
				logger.debug(
						"  Found " + pagingWithout.getCount() + " elements without reviewers. Assigning default reviewer : " + defReviewerCode);
				msgDebug = false;
			}
			// The default reviewer is returned only when at least one page had a review without a
			// reviewer.
			if (listReviews != null && !listReviews.isEmpty()) {
				linkedList.add(defReviewer);
			}

			for (PersonRemediationReview personRemReviewTmp : (List<PersonRemediationReview>) (List<?>) listReviews) {
				PersonRemediationReviewer personRemReviewer = new PersonRemediationReviewer();
				personRemReviewer.setPersonRemediationReview(personRemReviewTmp);
				personRemReviewer.setCertFirstOwner(defReviewer);
				// verify if already exist
				personRemReviewer = (PersonRemediationReviewer) cntSQL.cmdHome.checkID(personRemReviewer, false);

				if (personRemReviewer.getKey() == null) {
					cntSQL.cmdHome.saveORupdate(personRemReviewer);
				}

			}

			cntSQL.cmdHome.commit();
			cntSQL.cmdHome.getSession().clear();
			stopProcess.throwExceptionifStopped();

		} while (pagingWithout.getCount() > 0);
		return linkedList;
	}



}
