package com.norterix.certification.backend.job.util;

import com.norterix.certification.backend.dao.personent.PersonEntReviewDAO;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.EmploymentReview;
import com.norterix.certification.backend.hbean.EmploymentReviewer;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.enumeration.RedirectionStatus;
import com.norterix.certification.common.enumeration.SignoffStatus;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class UserEntReviewerRefreshDAO extends ReviewerDAO {

	private StopProcess stopProcess = new StopProcess();

	private boolean allowSelfReview = false;

	private BeanList<EntitlementBean> profileReviewerBeans = new BeanList<EntitlementBean>();

	private EntitlementBean profileReviewerBean;

	private Entitlement profileReviewer;
	private Entitlement profileSupervisor;

	private List<Long> profiles;
	private List<Person> blUserExcluded;

	private Attestation attestation;
	private Person defReviewer;
	private String defReviewerCode;

	private HashMap<String, String> scopeBy;

	public UserEntReviewerRefreshDAO(ILogger logger) {
		this(new StopProcess(),logger);

	}

	public UserEntReviewerRefreshDAO(StopProcess stopProcess, ILogger logger) {
		super(logger);
		this.stopProcess = stopProcess;

		// load reviewer profile entitlements

		profileReviewerBean = new EntitlementBean();
		profileReviewerBean.setName("REVIEWER_PERSON_ENTITLEMENT");
		profileReviewerBean.setApplication_name("AccessCertifier");

		profileReviewerBeans.add(profileReviewerBean);

		Application application = new Application();
		application.setName("AccessCertifier");

		profileReviewer = new Entitlement();
		profileReviewer.setName("REVIEWER_PERSON_ENTITLEMENT");
		profileReviewer.setType(EntitlementType.PERMISSION.getCode());
		profileReviewer.setApplication(application);

		profileSupervisor = new Entitlement();
		profileSupervisor.setName("SUPERVISOR_PERSON_ENTITLEMENT");
		profileSupervisor.setType(EntitlementType.PERMISSION.getCode());
		profileSupervisor.setApplication(application);

	}

	@Override
	public List<UserBean> executeJob(Attestation attestation) throws BackendException {

		// reviewer profile entitlement
		profileReviewer = (Entitlement) cntSQL.cmdHome.checkID(profileReviewer, true);

		// supervisor profile person entitlement
		profileSupervisor = (Entitlement) cntSQL.cmdHome.checkID(profileSupervisor, true);

		profiles = new ArrayList<Long>();
		profiles.add(profileReviewer.getId());
		profiles.add(profileSupervisor.getId());

		this.attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
		
		
		
		BeanList<AttestationPropBean> blAttestationProp = getAttestationProp(this.attestation.getId());
		scopeBy=getScopeByFilters(blAttestationProp);

		// exclude users list
		blUserExcluded = getUserBlackList(this.attestation.getId());
		defReviewer = this.attestation.getReviewerDef();
		// Without a default reviewer nothing is refreshed and null is returned, since every
		// fallback path needs one.
		if (defReviewer != null) {
			defReviewerCode = defReviewer.getCode();
			

			HashMap<String, String> filters=getScopeFilters(blAttestationProp);
			String assigmentScopeFilter = filters.get("ASSIGNMENT_SCOPE");
			
			// campagna per assignment scope
			boolean assigmentScope = false;
			// campagna per gruppi di assignment scope
			if ("1".equalsIgnoreCase(assigmentScopeFilter)) {
				assigmentScope = true;
			}

			// campagna per user scope
			boolean userScope = filters.get("USER_SCOPE") != null;

			// campagna per entity scope
			boolean entityScope = filters.get("OWNERSHIP_SCOPE") != null;
			if (assigmentScope || userScope || entityScope) {
				allowSelfReview=getSelfReviewFilter(blAttestationProp);
				List<UserBean> blNewReviewers = new ArrayList<UserBean>();

				List<Person> newReviewersList = new ArrayList<Person>();
				if (assigmentScope) {
					newReviewersList = refreshReviewerForEmploymentScope();
				} else if (userScope) {
					String userScopeName = filters.get("USER_SCOPE");
					HierarchyBean hierarchyBean = null;

					try {
						hierarchyBean = getGroupScope(userScopeName);
					} catch (DBMSException ex) {
						// Error code 325 leaves the hierarchy null, so reviews fall back to the
						// default reviewer. Any other DBMSException is thrown on.
						if (ex.getErrorCode() == 325)
							hierarchyBean = null;
						else
							throw ex;
					}

					newReviewersList = refreshReviewerForHierarchyScope((Hierarchy) converter.AB2HB(hierarchyBean));
				} else if (entityScope) {
					String nameEntity = filters.get("OWNERSHIP_SCOPE");
					// per applicazioni
					if (nameEntity.equalsIgnoreCase("0")) {
						newReviewersList = refreshReviewerForEntityScopeApplication();
					}
					// per entitlement
					if (nameEntity.equalsIgnoreCase("1")) {
						newReviewersList = refreshReviewerForEntityScopeEntitlement();
					}
				}
				blNewReviewers = personListToUserList(newReviewersList);

				return blNewReviewers;
			} else {
				logger.error("No visibility selected");
				return null;

			}
		} else {
			logger.error(
					"Unable to refresh campaign " + this.attestation.getName() + ". Default reviewer doesn't more exists");
			return null;
		}

	}

	private List<Person> refreshReviewerForEntityScopeApplication() throws BackendException {
		logger.info("	Refresh user assignment campaign by application scope : " + attestation.getName());
		ApplicationDAO appDAO = new ApplicationDAO(logger);
		appDAO.setDAO(this);

		HashSet<Person> newReviewersHs = new HashSet<Person>();

		// Ricerca assegnamenti per applicazione
		List<Application> listApplications = findApplicationInvoved(attestation, new EmploymentReview());
		BeanList<ApplicationBean> applicationBeans = converter.list2BeanList(listApplications);
		
		boolean scopeByRoleVisibility = true;
		// Each visibility source is on unless its property is exactly "0".
		if ("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ROLE_VISIBILITY"))) {
			scopeByRoleVisibility = false;
		}
		
		boolean scopeByOwner = true;
		if ("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ENTITY_OWNER"))) {
			scopeByOwner = false;
		}

		// per ogni applicazione coinvolta nella certificazione
		for (ApplicationBean applicationBean : applicationBeans) {
			logger.debug("   Searching for application : " + applicationBean.getName() + " owner");
			HashSet<Person> managers = new HashSet<Person>();
			// Ricerca manager in base a ruolo di reviewer
			// (REVIEWER_PERSON_ENTITLEMENT)

			if (scopeByRoleVisibility ) {
				managers.addAll(findOwnerByApplicationScope(applicationBean, profileReviewerBean));
			}
			if (scopeByOwner) {
				managers.addAll(findOwnerByApplScopeNoModel(applicationBean, profileReviewerBean));
			}
			
			logger.debug("  " + managers.size() + "	Found for application: " + applicationBean.getName());
			// Blacklist user for manager owner
			managers.removeAll(blUserExcluded);

			// per ogni utente destinatario di assegnamenti
			EmploymentReview empReview = new EmploymentReview();
			Entitlement ent = new Entitlement();
			EntitlementFlatHier efh = new EntitlementFlatHier();
			efh.setChildApplication((Application) converter.AB2HB(applicationBean));
			ent.addCriteria("entitlementParentFlatHier", efh, 4);
			empReview.setAttestation(attestation);
			empReview.setEntitlement(ent);
			empReview.addOrder("person", 1);
			empReview.setSignedOff(SignoffStatus.NOT_SIGNED_OFF.getCode());

			Paging pagingEmpReview = new Paging(1000);
			// Pages of 1000 not-signed-off reviews whose entitlement belongs to this application,
			// ordered by person; the first element returned is the updated Paging, removed before
			// the rows are read.
			do {
				stopProcess.throwExceptionifStopped();
				pagingEmpReview.incrementPage();
				// assegnzionie per cui la certificazione non e' chiusa
				List<?> employmentReviews = cntSQL.cmdHome.findByCriteria(empReview, pagingEmpReview);
				pagingEmpReview = (Paging) employmentReviews.remove(0);

				if (employmentReviews.size() != 0) {
					// Fresh copy for each review; manageOwned and manageRedirected remove existing
					// owners from it so only new managers get rows.
					HashSet<Person> managersCloned = new HashSet<Person>();

					// iterazioni su ogni assignment per ricerca di situazioni
					// di rimozione
					for (Person person : managers) {
						managersCloned.add(person);
					}

					boolean foundManager = false;
					// managersCloned and foundManager are reset for each review, so managers removed
					// for one review are still added to the later reviews of the same page, and a
					// review with no manager falls back to the default reviewer.
					for (EmploymentReview employmentReview : (List<EmploymentReview>) employmentReviews) {
						managersCloned = new HashSet<Person>(managers);
						foundManager = false;
						boolean foundOwnedManager = manageOwned(employmentReview, managers, managersCloned);
						// verifica anche i referenti redirected
						boolean foundRedirectedManager = manageRedirected(employmentReview, managersCloned);

						if (foundRedirectedManager || foundOwnedManager) {
							foundManager = true;
						}

						// Every manager still in the copy becomes a reviewer; setReviewer skips
						// pairs that already have a row.
						for (Person newManager : managersCloned) {
							foundManager = true;
							setReviewer(employmentReview, newManager, true);
						}

						// se nessun manager e' stato trovato e' stato definito
						// un referente di default
						if (!foundManager && defReviewer != null) {
							setReviewer(employmentReview, defReviewer, true);
							newReviewersHs.add(defReviewer);
						}
						// Commit and clear the session after each review so the session does not
						// grow over large campaigns.
						cntSQL.cmdHome.commit();
						cntSQL.cmdHome.getSession().clear();
						stopProcess.throwExceptionifStopped();
						newReviewersHs.addAll(managersCloned);

					}
					cntSQL.cmdHome.commit();

				}
			} while (pagingEmpReview.hasMorePage());

		}

		// Aggiornamento/Assegnazione assignment che non hanno ancora un
		// reviewer

		newReviewersHs = updateAllToDefault(newReviewersHs);

		logger.info("	END Refresh user assignment campaign by application scope : " + attestation.getName());
		return new ArrayList<Person>(newReviewersHs);
	}

	// refresh reviewer per gli assignment
	private List<Person> refreshReviewerForEntityScopeEntitlement() throws BackendException {
		logger.info("	Refresh user assignment campaign by entitlement scope : " + attestation.getName());
		HashSet<Person> newReviewersHs = new HashSet<Person>();

		// get review incomplete ordered by entitlement
		Paging paging = new Paging(20000);
		boolean msgDebug = true;
		boolean scopeByRoleVisibility = true;
		if ("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ROLE_VISIBILITY"))) {
			scopeByRoleVisibility = false;
		}
		boolean scopeByOwner = true;
		if ("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ENTITY_OWNER"))) {
			scopeByOwner = false;
		}
		do {
			stopProcess.throwExceptionifStopped();
			paging.incrementPage();

			// assignment non ancora firmati
			List<?> list = findEmpReviewOrderByEntitlement(paging);
			if (msgDebug) {
				logger.debug("  " + paging.getCount() + " elements to review ");
				msgDebug = false;
			}

			// get paging
			paging = (Paging) list.remove(0);
			// per ogni manager cerco, tra quelli validi quali non hanno ancora
			// un owner
			Entitlement currentEntitlement = null;
			HashSet<Person> managers = new HashSet<Person>();
			for (Long idER : (List<Long>) list) {
				// Reset per review, so a review with no manager falls back to the default reviewer.
				boolean foundManager = false;
				EmploymentReview er = new EmploymentReview();
				er.setId(idER);
				er = (EmploymentReview) cntSQL.cmdHome.checkID(er, true);

				// entitlement di riferimento
				Entitlement entitlement = er.getEntitlement();
				// Ids compared with != ; this works only while getId() returns a primitive long.
				if (currentEntitlement == null || currentEntitlement.getId() != entitlement.getId()) {
					managers = new HashSet<Person>();
					logger.debug("	Searching for entitlement: " + entitlement.getName() + " managers");
					if (scopeByRoleVisibility) {
						managers.addAll(findOwnerByEntitlementScope((EntitlementBean) converter.HB2AB(entitlement),
								profileReviewerBean));
					}
					if (scopeByOwner) {
						managers.addAll(findOwnerByEntScopeNoModel((EntitlementBean) converter.HB2AB(entitlement),
								profileReviewerBean));
					}

					logger.debug("  " + managers.size() + " Managers	found for entitlement: " + entitlement.getName());
					// elimino manager in blacklist
					managers.removeAll(blUserExcluded);
					currentEntitlement = entitlement;
				}

				HashSet<Person> managersCloned = new HashSet<Person>();

				for (Person person : managers) {
					managersCloned.add(person);
				}
				// se trovati rimuove tutti gli utenze non piu' referenti
				boolean foundOwnedManager = manageOwned(er, managers, managersCloned);

				// prova a rimuovere tutti gli utenze non piu'
				// referenti di second livello
				boolean foundRedirectedManager = manageRedirected(er, managersCloned);

				if (foundRedirectedManager || foundOwnedManager)
					foundManager = true;
				for (Person newManager : managersCloned) {
					setReviewer(er, newManager, true);
					foundManager = true;
				}

				// se nessun manager e' stato trovato e' stato definito un
				// referente di default
				if (!foundManager && defReviewer != null) {
					setReviewer(er, defReviewer, true);
					newReviewersHs.add(defReviewer);
				}

				cntSQL.cmdHome.commit();
				cntSQL.cmdHome.getSession().clear();
				stopProcess.throwExceptionifStopped();
				newReviewersHs.addAll(managersCloned);
			}
			cntSQL.cmdHome.commit();

		} while (paging.hasMorePage());

		newReviewersHs = updateAllToDefault(newReviewersHs);
		logger.info("	END Refresh user assignment campaign by entitlement scope : " + attestation.getName());
		return new ArrayList<Person>(newReviewersHs);
	}

	/**
	 * Returns the Paging first, then the ids of this campaign's not-signed-off reviews ordered by
	 * entitlement id.
	 */
	private List<?> findEmpReviewOrderByEntitlement(Paging paging) throws BackendException {
		// ricerca gli id delle revisioni non ancora firmate ordinate per entitlement
		EmploymentReview er = new EmploymentReview();
		er.setAttestation(attestation);
		er.setSignedOff(SignoffStatus.NOT_SIGNED_OFF.getCode());

		Entitlement ent = new Entitlement();
		ent.addOrder("id", 1);
		er.setEntitlement(ent);
		er.setObjReturn("id");
		List<?> list = cntSQL.cmdHome.findByCriteria(er, paging);
		return list;
	}

	/**
	 * Handles redirected reviewer rows. A first owner with the reviewer profile keeps the row. A
	 * first owner with the supervisor profile keeps it too. Otherwise the second owner is promoted
	 * if he holds the reviewer profile, and the row is deleted if he does not. Owners kept are
	 * removed from managersCloned so no duplicate rows are created. Returns true if any row stays.
	 */
	private boolean manageRedirected(EmploymentReview er, HashSet<Person> managersCloned) throws BackendException {
		er = (EmploymentReview) cntSQL.cmdHome.checkID(er, true);
		// caso particolare user invalidi
		EmploymentReviewer err = new EmploymentReviewer();
		err.setEmploymentReview(er);
		err.addCriteria("redirected", RedirectionStatus.YES.getCode(), 4);
		List<EmploymentReviewer> listErr = cntSQL.cmdHome.findByCriteria(err);
		boolean foundManager = false;
		for (EmploymentReviewer employmentReviewer : listErr) {
			Person currentCertFirstOwner = employmentReviewer.getCertFirstOwner();
			Person currentCertSecondOwner = employmentReviewer.getCertSecondOwner();
			boolean hasProfile = hasProfile(currentCertFirstOwner, "REVIEWER_PERSON_ENTITLEMENT");
			if (hasProfile) {
				managersCloned.remove(currentCertFirstOwner);
				managersCloned.remove(currentCertSecondOwner);
				foundManager = true;
				// ha upper perm
			} else {
				// l'utenza appartiene al un supervisor per quella risorsa
				// rimuovo solo il secondo
				boolean isSupervisor = hasProfile(currentCertFirstOwner, "SUPERVISOR_PERSON_ENTITLEMENT");
				if (isSupervisor) {
					foundManager = true;
					managersCloned.remove(currentCertSecondOwner);
				} else {
					// controllo se l'utenza di second level ha il profilo
					// valido

					// non ha upper perm, provo a verificare se exista un
					// secondo livello con perm
					boolean hasProfileSecondOwner = hasProfile(currentCertSecondOwner, "REVIEWER_PERSON_ENTITLEMENT");
					if (hasProfileSecondOwner) {
						// Promotion: the second owner becomes first owner and the row stops being
						// redirected.
						employmentReviewer.setCertFirstOwner(employmentReviewer.getCertSecondOwner());
						employmentReviewer.setCertSecondOwner(null);
						employmentReviewer.setRedirected(RedirectionStatus.NO.getCode());
						managersCloned.remove(currentCertSecondOwner);
						foundManager = true;
					} else {
						// nessun manager con perm cancello quindi il secondo
						// livello
						cntSQL.cmdHome.delete(employmentReviewer);
					}
				}
			}
		}
		return foundManager;
	}

	/**
	 * Handles rows that are not redirected. With self-review off, rows owned by the reviewed
	 * person are deleted and that person is dropped from the candidates. Rows whose owner is a
	 * current manager or the default reviewer (matched by code, ignoring case) are kept. All other
	 * rows are deleted. Returns true if any row stays.
	 */
	private boolean manageOwned(EmploymentReview er, HashSet<Person> managers, HashSet<Person> managersCloned)
			throws BackendException {
		// update to default Users with owned user
		er = (EmploymentReview) cntSQL.cmdHome.checkID(er, true);
		// caso particolare user invalidi
		EmploymentReviewer err = new EmploymentReviewer();
		err.setEmploymentReview(er);
		err.addCriteria("redirected", RedirectionStatus.YES.getCode(), 9);
		List<EmploymentReviewer> listErr = cntSQL.cmdHome.findByCriteria(err);
		boolean foundManager = false;
		for (EmploymentReviewer employmentReviewer : listErr) {
			Person currentCertFirstOwner = employmentReviewer.getCertFirstOwner();
			if (!allowSelfReview) {
				managersCloned.remove(er.getPerson());
				// Compared by id, so currentCertFirstOwner must be non-null here.
				if (currentCertFirstOwner.getId() == er.getPerson().getId())
					cntSQL.cmdHome.delete(employmentReviewer);
				else {
					// l'utenza e' un manager valido
					if (managers.contains(currentCertFirstOwner)) {
						managersCloned.remove(currentCertFirstOwner);
						foundManager = true;
					}
					// l'utenza e' il referente di default
					else if (currentCertFirstOwner != null && defReviewer != null
							&& currentCertFirstOwner.getCode().equalsIgnoreCase(defReviewerCode)) {
						foundManager = true;
					} else {
						cntSQL.cmdHome.delete(employmentReviewer);
					}
				}
			} else {
				// l'utenza e' un manager valido
				if (managers.contains(currentCertFirstOwner)) {
					managersCloned.remove(currentCertFirstOwner);
					foundManager = true;
				}
				// l'utenza e' il referente di default
				else if (currentCertFirstOwner != null && defReviewer != null
						&& currentCertFirstOwner.getCode().equalsIgnoreCase(defReviewerCode)) {
					foundManager = true;
				} else {
					cntSQL.cmdHome.delete(employmentReviewer);
				}
			}
		}

		return foundManager;
	}

	/**
	 * Loads the campaign, its blacklist and default reviewer for callers that skip executeJob. A
	 * campaign with no default reviewer throws a NullPointerException here.
	 */
	public void setAttestaion(Attestation attestation) throws BackendException {
		this.attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
		this.blUserExcluded = getUserBlackList(this.attestation.getId());
		this.scopeBy = getScopeByFilters(getAttestationProp(this.attestation.getId()));
		profileReviewer = (Entitlement) cntSQL.cmdHome.checkID(profileReviewer, true);
		profileSupervisor = (Entitlement) cntSQL.cmdHome.checkID(profileSupervisor, true);
		profiles = new ArrayList<Long>();
		profiles.add(profileReviewer.getId());
		profiles.add(profileSupervisor.getId());
		this.defReviewer = this.attestation.getReviewerDef();
		this.defReviewerCode = defReviewer.getCode();

	}

	/**
	 * Refresh of reviewers looking on the group of each assignment's job unit
	 *
	 * @throws BackendException
	 */
	@SuppressWarnings("unchecked")
	public List<Person> refreshReviewerForEmploymentScope() throws BackendException {

		logger.info("	Review with scope Assignment Scope ");

		PersonEntReviewDAO prDao = new PersonEntReviewDAO(logger);
		prDao.setDAO(this);
		
		HashSet<Person> linkedList = new HashSet<Person>();

		EmploymentReview employmentReview = new EmploymentReview();
		// Stamp for this run, taken from the clock so a stamp left by an earlier run does not
		// match and its reviews are processed again.
		String randomValueS = Long.toString(System.currentTimeMillis());
		employmentReview.addOrCriteria("attr5", null, 6);
		employmentReview.addOrCriteria("attr5", randomValueS, 9);
		employmentReview.setAttestation(attestation);
		employmentReview.addOrder("person", 1);
		employmentReview.addOrder("id", 1);
		employmentReview.setObjReturn("id");
		List<?> listTmp = new ArrayList<Long>();

		List<EmploymentReviewer> listReviewer;
		// Clears the group-manager cache so managers found in an earlier run are not reused.
		managersGroupCache.clear();

		// recupero la visibilita' via modello

		boolean scopeByRoleVisibility = true;
		if ("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ROLE_VISIBILITY"))) {
			scopeByRoleVisibility = false;
		}

		// recupero la visibilita' per assignments anomali
		boolean scopeByOwner = true;
		if ("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ENTITY_OWNER"))) {
			scopeByOwner = false;
		}

		do {
			stopProcess.throwExceptionifStopped();
			// The query matches reviews whose attr5 is null or differs from this run's stamp, and
			// each processed review gets the stamp, so every pass returns only unprocessed rows
			// from page one; the loop ends when a pass returns none.
			listTmp = cntSQL.cmdHome.findByCriteria(employmentReview, new Paging(1000));
			listTmp.remove(0);
			Person currentPerson = null;
			List<Group> listGroups = new ArrayList<Group>();

			// per ogni assignment senza reviewer cerco di identificare quali
			// reviewer assegnargli
			for (Long employmentReviewIdTmp : (List<Long>) listTmp) {
				EmploymentReview employmentReviewTmp = new EmploymentReview();
				employmentReviewTmp.setId(employmentReviewIdTmp);
				employmentReviewTmp = (EmploymentReview) cntSQL.cmdHome.checkID(employmentReviewTmp, false);
				// A null key means the review was not found, so it is skipped; it is never
				// stamped, so it never blocks the loop.
				if (employmentReviewTmp.getKey() == null) {
					continue;
				}
				Employment employ = employmentReviewTmp.getEmployment();
				 
				if (employ != null) {
					JobUnit juTmp = employ.getJobUnit();
					if (juTmp != null) {
						Group group = juTmp.getGroup();
						HashSet<Person> listAvailableReviewer = new HashSet<Person>();
						// l'assignee ha manager col profilo di reviewer
						listAvailableReviewer.addAll(getManagers(group, profileReviewer, blUserExcluded, scopeByOwner,
								scopeByRoleVisibility));

						// elimina l'owner se non consentito l'autoreview (no4
						// occhi)
						if (!allowSelfReview) {
							for (Iterator<Person> it = listAvailableReviewer.iterator(); it.hasNext();) {
								Person person = it.next();
								if (person.getId() == employmentReviewTmp.getPerson().getId()) {
									it.remove();
								}
							}
						}
						// Copy of the candidates: existing owners are removed from it as rows are
						// checked, and what is left gets new reviewer rows.
						List<Person> clonedListReviewer = new ArrayList<Person>(listAvailableReviewer.size());
						clonedListReviewer.addAll(listAvailableReviewer);

						// gli hierarchy owner attuali
						EmploymentReviewer er = new EmploymentReviewer();
						er.setEmploymentReview(employmentReviewTmp);
						er.setRedirected(1);
						er.addOrder("certFirstOwner", 0);

						listReviewer = cntSQL.cmdHome.findByCriteria(er, new Paging(100));
						listReviewer.remove(0);

						// per ogni utente cerco di identificare gli owner
						// effettivi
						Person certFirstOwnerCached = null;
						boolean validReviewer = false;
						for (EmploymentReviewer employmentReviewerTmp : listReviewer) {
							Person certFirstOwner = employmentReviewerTmp.getCertFirstOwner();
							// Rows are ordered by certFirstOwner, so the profile check runs once
							// per distinct first owner and validReviewer carries over to that
							// owner's later rows.
							if (certFirstOwnerCached == null || (certFirstOwner != null
									&& certFirstOwnerCached.getId() != certFirstOwner.getId())) {
								certFirstOwnerCached = certFirstOwner;
								// verifico se il reviewer e' valido
								validReviewer = false;
								// A first owner who still holds the reviewer or supervisor profile
								// stays; he and his second owner are dropped from the new
								// candidates, so no duplicate row is created.
								if (checkUserProfile(certFirstOwnerCached, profiles)) {
									validReviewer = true;
									clonedListReviewer.remove(certFirstOwner);
									clonedListReviewer.remove(employmentReviewerTmp.getCertSecondOwner());

								}
							}
							// se l'owner non e' valido cerco di recuperare il
							// secondo owner

							clonedListReviewer.remove(employmentReviewerTmp.getCertSecondOwner());

							// verifico se l'owner di primo livello e' valido
							// per quell'assignment o meno
							if (!validReviewer) {
								// verifico se l'owner di secondo livello e'
								// valido
								Person certSecondOwner = employmentReviewerTmp.getCertSecondOwner();
								// With no second owner to fall back on, the row for an owner
								// without a profile is deleted.
								if (certSecondOwner == null) {
									// nessun owner second level, cancello gli
									// owner di primo livello
									cntSQL.cmdHome.delete(employmentReviewerTmp);
								} else {
									clonedListReviewer.remove(certSecondOwner);

									// aggiorno il primo livello con il secondo
									employmentReviewerTmp
											.setCertFirstOwner(employmentReviewerTmp.getCertSecondOwner());
									// The second owner is promoted to first owner; if no row
									// already exists for that pair, the redirection is cleared and
									// the row is saved. If one exists, the promoted values are not
									// saved.
									employmentReviewerTmp = (EmploymentReviewer) cntSQL.cmdHome
											.checkID(employmentReviewerTmp, false);

									if (employmentReviewerTmp.getKey() == null) {
										employmentReviewerTmp.setCertSecondOwner(null);
										employmentReviewerTmp.setRedirected(0);
										cntSQL.cmdHome.saveORupdate(employmentReviewerTmp);
									}
								}
							}
						}

						cntSQL.cmdHome.commit();
						stopProcess.throwExceptionifStopped();

						// verifico se sono presenti owner second level
						// assegnati
						er = new EmploymentReviewer();
						er.setEmploymentReview(employmentReviewTmp);
						er.setRedirected(0);

						listReviewer = cntSQL.cmdHome.findByCriteria(er, new Paging(100));
						listReviewer.remove(0);
						// se un owner da assegnare e' gia stato assegnato al
						// second level non devo piu rigenerarlo
						for (EmploymentReviewer employmentReviewerTmp : listReviewer) {
							Person certFirstOwner = employmentReviewerTmp.getCertFirstOwner();
							// A non-redirected row is kept only if its owner is still a candidate
							// and is not the default reviewer; default-reviewer rows are deleted
							// here and updateAllToDefault recreates them only where a review is
							// left with none.
							if (listAvailableReviewer.contains(certFirstOwner)
									&& !defReviewerCode.equalsIgnoreCase(certFirstOwner.getCode())) {
								// l'owner manager e' stato aggiunto come secondo
								// manager nn lo devo piu inserire
								clonedListReviewer.remove(certFirstOwner);
							} else {
								// l'owner recuperato e' invalido lo elimino
								cntSQL.cmdHome.delete(employmentReviewerTmp);
							}
						}
						cntSQL.cmdHome.commit();

						stopProcess.throwExceptionifStopped();
						// salva i nuovi diversi come owner
						for (Person personReviewer : clonedListReviewer) {
							EmploymentReviewer erTmp = new EmploymentReviewer();
							erTmp.setCertFirstOwner(personReviewer);
							erTmp.setEmploymentReview(employmentReviewTmp);
							// A row is created only if none exists for this owner and review; the
							// person is added to the result only when a new row is written.
							erTmp = (EmploymentReviewer) cntSQL.cmdHome.checkID(erTmp, false);
							if (erTmp.getKey() == null) {
								cntSQL.cmdHome.saveORupdate(erTmp);
								linkedList.add(personReviewer);
							}
						}

						cntSQL.cmdHome.commit();
						stopProcess.throwExceptionifStopped();

					}
				}
				// Stamping happens even when the review has no employment or job unit; without it
				// the same review would come back on every pass and the loop would never end.
				employmentReviewTmp.setAttr5(randomValueS);
				cntSQL.cmdHome.commit();
				cntSQL.cmdHome.getSession().clear();

			}

		} while (listTmp.size() > 0);

		linkedList = updateAllToDefault(linkedList);
		logger.info("	END Refresh with Assignment scope : " + attestation.getName());

		return new ArrayList<Person>(linkedList);

	}

	/**
	 * Refresh of revierwer looking on group model (Hierarchy used)
	 *
	 * @param hierarchy
	 *            hierarchy of the scope, null if it no longer exists
	 * @throws BackendException
	 */
	@SuppressWarnings("unchecked")
	public List<Person> refreshReviewerForHierarchyScope(Hierarchy hierarchy) throws BackendException {

		logger.info("	Refresh with Hierarchy scope : " + attestation.getName());

		PersonEntReviewDAO prDao = new PersonEntReviewDAO(logger);
		prDao.setDAO(this);

		HashSet<Person> linkedList = new HashSet<Person>();
		if (hierarchy == null) {
			linkedList = updateAllToDefaultForNotExistingHier();

		} else {

			EmploymentReview employmentReview = new EmploymentReview();
			// Same run stamp as the assignment-scope refresh: reviews already handled in this run
			// are excluded from later passes.
			String randomValueS = Long.toString(System.currentTimeMillis());
			employmentReview.addOrCriteria("attr5", null, 6);
			employmentReview.addOrCriteria("attr5", randomValueS, 9);
			employmentReview.setAttestation(attestation);
			employmentReview.addOrder("person", 1);
			employmentReview.addOrder("id", 1);
			employmentReview.setObjReturn("id");
			List<?> listTmp = new ArrayList<Long>();

			List<EmploymentReviewer> listReviewer;
			managersGroupCache.clear();

			// recupero la visibilita' via modello

			boolean scopeByRoleVisibility = true;
			if ("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ROLE_VISIBILITY"))) {
				scopeByRoleVisibility = false;
			}

			// recupero la visibilita' per assignments anomali
			boolean scopeByOwner = true;
			if ("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ENTITY_OWNER"))) {
				scopeByOwner = false;
			}

			do {
				stopProcess.throwExceptionifStopped();

				// Always page one of 1000; progress comes from the attr5 stamp, not from paging
				// forward.
				listTmp = cntSQL.cmdHome.findByCriteria(employmentReview, new Paging(1000));
				listTmp.remove(0);
				Person currentPerson = null;
				List<Group> listGroups = new ArrayList<Group>();

				// per ogni assignment senza reviewer cerco di identificare
				// quali reviewer assegnargli
				for (Long employmentReviewIdTmp : (List<Long>) listTmp) {

					EmploymentReview employmentReviewTmp = new EmploymentReview();
					employmentReviewTmp.setId(employmentReviewIdTmp);
					employmentReviewTmp = (EmploymentReview) cntSQL.cmdHome.checkID(employmentReviewTmp, false);
					if (employmentReviewTmp.getKey() == null) {
						continue;
					}
					Person personTmp = employmentReviewTmp.getPerson();
					// Reviews are ordered by person, so the group lookup runs only when the person
					// changes and consecutive reviews of the same person reuse listGroups.
					if (currentPerson == null || currentPerson.getId() != personTmp.getId()) {
						currentPerson = personTmp;
						GroupPerson gpTmp = new GroupPerson();
						gpTmp.setHierarchy(hierarchy);
						gpTmp.setPerson(personTmp);
						gpTmp.setObjReturn("group");
						listGroups = cntSQL.cmdHome.findByCriteria(gpTmp);
						// This continue skips the review without stamping it; it still returns on
						// the next pass if findByCriteria gives null.
						if (listGroups == null)
							continue;
					}

					HashSet<Person> listAvailableReviewer = new HashSet<Person>();
					for (Group group : listGroups) {
						// l'assignee ha manager col profilo di reviewer
						List<Person> managers = getManagers(group, profileReviewer, blUserExcluded,
								scopeByOwner, scopeByRoleVisibility);

						// aggiungi should review
						listAvailableReviewer.addAll(managers);
						// The second addAll adds nothing, because the set already holds these
						// managers.
						listAvailableReviewer.addAll(managers);

						// nel caso di no 4 occhi elimino dalla lista dei
						// reviewer l'owner della risorsa
						if (!allowSelfReview) {
							// Without self-review the reviewed person is dropped from the
							// candidates, so nobody reviews their own assignment.
							listAvailableReviewer.remove(personTmp);
						}

					}

					List<Person> clonedListReviewer = new ArrayList<Person>(listAvailableReviewer.size());
					clonedListReviewer.addAll(listAvailableReviewer);

					// gli hierarchy owner attuali

					EmploymentReviewer er = new EmploymentReviewer();
					er.setEmploymentReview(employmentReviewTmp);
					er.setRedirected(1);
					er.addOrder("certFirstOwner", 0);

					listReviewer = cntSQL.cmdHome.findByCriteria(er, new Paging(100));
					listReviewer.remove(0);

					// per ogni utente cerco di identificare gli owner effettivi
					Person certFirstOwnerCached = null;
					boolean validReviewer = false;
					for (EmploymentReviewer employmentReviewerTmp : listReviewer) {
						Person certFirstOwner = employmentReviewerTmp.getCertFirstOwner();
						if (certFirstOwnerCached == null || (certFirstOwner != null
								&& certFirstOwnerCached.getId() != certFirstOwner.getId())) {
							certFirstOwnerCached = certFirstOwner;
							// verifico se il reviewer e' valido
							validReviewer = false;
							if (checkUserProfile(certFirstOwnerCached, profiles)) {
								validReviewer = true;
								clonedListReviewer.remove(certFirstOwner);
								clonedListReviewer.remove(employmentReviewerTmp.getCertSecondOwner());

							}
						}
						// se l'owner non e' valido cerco di recuperare il
						// secondo owner

						clonedListReviewer.remove(employmentReviewerTmp.getCertSecondOwner());

						// verifico se l'owner di primo livello e' valido per
						// quell'assignment o meno
						if (!validReviewer) {
							// verifico se l'owner di secondo livello e' valido
							Person certSecondOwner = employmentReviewerTmp.getCertSecondOwner();
							if (certSecondOwner == null) {
								// nessun owner second level, cancello gli owner
								// di primo livello
								cntSQL.cmdHome.delete(employmentReviewerTmp);
							} else {
								clonedListReviewer.remove(certSecondOwner);

								// aggiorno il primo livello con il secondo
								employmentReviewerTmp.setCertFirstOwner(employmentReviewerTmp.getCertSecondOwner());
								employmentReviewerTmp = (EmploymentReviewer) cntSQL.cmdHome.checkID(employmentReviewerTmp,
										false);

								if (employmentReviewerTmp.getKey() == null) {
									employmentReviewerTmp.setCertSecondOwner(null);
									employmentReviewerTmp.setRedirected(0);
									cntSQL.cmdHome.saveORupdate(employmentReviewerTmp);
								}
							}
						}
					}

					cntSQL.cmdHome.commit();
					stopProcess.throwExceptionifStopped();

					// verifico se sono presenti owner second level assegnati
					er = new EmploymentReviewer();
					er.setEmploymentReview(employmentReviewTmp);
					er.setRedirected(0);

					listReviewer = cntSQL.cmdHome.findByCriteria(er, new Paging(100));
					listReviewer.remove(0);
					// se un owner da assegnare e' gia stato assegnato al second
					// level non devo piu rigenerarlo
					for (EmploymentReviewer employmentReviewerTmp : listReviewer) {
						Person certFirstOwner = employmentReviewerTmp.getCertFirstOwner();
						if (listAvailableReviewer.contains(certFirstOwner)
								&& !defReviewerCode.equalsIgnoreCase(certFirstOwner.getCode())) {
							// l'owner manager e' stato aggiunto come secondo
							// manager nn lo devo piu inserire
							clonedListReviewer.remove(certFirstOwner);
						} else {
							// l'owner recuperato e' invalido lo elimino
							cntSQL.cmdHome.delete(employmentReviewerTmp);
						}
					}
					cntSQL.cmdHome.commit();

					stopProcess.throwExceptionifStopped();
					// salva i nuovi diversi come owner
					for (Person personReviewer : clonedListReviewer) {
						EmploymentReviewer erTmp = new EmploymentReviewer();
						erTmp.setCertFirstOwner(personReviewer);
						erTmp.setEmploymentReview(employmentReviewTmp);
						erTmp = (EmploymentReviewer) cntSQL.cmdHome.checkID(erTmp, false);
						if (erTmp.getKey() == null) {
							cntSQL.cmdHome.saveORupdate(erTmp);
							linkedList.add(personReviewer);
						}
					}
					// Stamp the review as handled even when no group was found, so the outer loop
					// can end.
					employmentReviewTmp.setAttr5(randomValueS);
					cntSQL.cmdHome.commit();
					cntSQL.cmdHome.getSession().clear();

				}

				cntSQL.cmdHome.commit();
				stopProcess.throwExceptionifStopped();

			} while (listTmp.size() > 0);
			linkedList = updateAllToDefault(linkedList);
		}

		logger.info("	END Refresh with Hierarchy scope : " + attestation.getName());

		return new ArrayList<Person>(linkedList);

	}

	// aggiornamento certificazione
	private HashSet<Person> updateAllToDefault(HashSet<Person> linkedList) throws BackendException {
		List<?> listReviews;
		Paging pagingWithout = new Paging(500);
		boolean msgDebug = true;
		do {

			// inserisco il reviewer di default per quelli che non hanno
			// un reviewer
			listReviews = new ArrayList<EmploymentReview>();
			listReviews = findEmpReviewWithoutReviewer(pagingWithout);
			pagingWithout = (Paging) listReviews.remove(0);
			if (msgDebug) {
				logger.debug("  Found " + pagingWithout.getCount()
						+ " elements without reviewers. Assigning default reviewer : " + defReviewerCode);
				msgDebug = false;
			}
			// salvo il reviewer di default per la lista dei nuovi
			// reviewer
			if (listReviews != null && !listReviews.isEmpty()) {
				linkedList.add(defReviewer);
			}
			for (EmploymentReview employmentReviewTmp : (List<EmploymentReview>) listReviews) {
				EmploymentReviewer employmentReviewer = new EmploymentReviewer();
				employmentReviewer.setEmploymentReview(employmentReviewTmp);
				employmentReviewer.setCertFirstOwner(defReviewer);
				// A row is saved only if none exists for this default-reviewer pair.
				employmentReviewer = (EmploymentReviewer) cntSQL.cmdHome.checkID(employmentReviewer, false);
				if (employmentReviewer.getKey() == null) {
					cntSQL.cmdHome.saveORupdate(employmentReviewer);
				}
			}
			cntSQL.cmdHome.commit();
			cntSQL.cmdHome.getSession().clear();
			stopProcess.throwExceptionifStopped();
		} while (listReviews.size() > 0);
		cntSQL.cmdHome.commit();
		return linkedList;
	}

	private void setReviewer(EmploymentReview employmentReview, Person owner, boolean checkId)
			throws BackendException {
		EmploymentReviewer employmentReviewer = new EmploymentReviewer();
		employmentReviewer.setEmploymentReview(employmentReview);
		// setto il primo livello al default
		employmentReviewer.setCertFirstOwner(owner);
		if (checkId) {
			employmentReviewer = (EmploymentReviewer) cntSQL.cmdHome.checkID(employmentReviewer, false);
			// Here "not found" is tested by id 0, while the other methods test for a null key.
			if (employmentReviewer.getId() == 0)
				cntSQL.cmdHome.saveORupdate(employmentReviewer);
		} else {
			cntSQL.cmdHome.saveORupdate(employmentReviewer);
		}
	}

	private List<?> findEmpReviewWithoutReviewer(Paging paging) throws BackendException {
		// ricerca tutti i reivewer non ancora associati
		EmploymentReview er = new EmploymentReview();
		er.addCriteria("reviewers", null, 7);
		er.setAttestation(attestation);
		List<?> list = cntSQL.cmdHome.findByCriteria(er, paging);
		return list;
	}

	/**
	 * The scope hierarchy no longer exists, so every review of the campaign has all its reviewer
	 * rows deleted and gets the default reviewer instead; the result is the default reviewer
	 * alone.
	 */
	private HashSet<Person> updateAllToDefaultForNotExistingHier() throws BackendException {
		Paging pagingWithout = new Paging(2000);
		boolean msgDebug = true;
		do {
			pagingWithout.incrementPage();
			EmploymentReview review = new EmploymentReview();
			review.setAttestation(attestation);

			List<?> list = cntSQL.cmdHome.findByCriteria(review, pagingWithout);
			pagingWithout = (Paging) list.remove(0);
			if (msgDebug) {
				logger.debug("  Found " + pagingWithout.getCount()
						+ " elements assigned to no more existent hierarchy. Assigning default reviewer : "
						+ defReviewerCode);
				msgDebug = false;
			}
			for (EmploymentReview reviewTmp : (List<EmploymentReview>) list) {
				// cancella tutti quelli esistenti
				EmploymentReviewer er = new EmploymentReviewer();
				er.setEmploymentReview(reviewTmp);
				// Existing rows are deleted before the default row is added, so each review ends
				// with only the default reviewer.
				cntSQL.cmdHome.deleteByCriteria(er);
				// salva quello / quelli del referente di default
				EmploymentReviewer employmentReviewer = new EmploymentReviewer();
				employmentReviewer.setEmploymentReview(reviewTmp);
				employmentReviewer.setCertFirstOwner(defReviewer);
				employmentReviewer = (EmploymentReviewer) cntSQL.cmdHome.checkID(employmentReviewer, false);
				if (employmentReviewer.getKey() == null) {
					cntSQL.cmdHome.saveORupdate(employmentReviewer);
				}
			}

			cntSQL.cmdHome.commit();
			cntSQL.cmdHome.getSession().clear();
			stopProcess.throwExceptionifStopped();
		} while (pagingWithout.hasMorePage());
		HashSet<Person> linkedList = new HashSet<Person>();
		linkedList.add(defReviewer);
		return linkedList;
	}

}
