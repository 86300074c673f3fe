/*
 * Refreshes the reviewer rows of one account-review campaign (an Attestation) so that each review
 * points to reviewers who currently qualify. executeJob resolves the two permission entitlements,
 * the campaign, its properties, its excluded users and its default reviewer. It then runs a
 * hierarchy-scope pass, an application-scope pass or both, and returns the reviewers those passes
 * assigned. Each pass walks the campaign's reviews page by page, deletes rows whose owners no
 * longer qualify, adds rows for owners who now qualify and falls back to the default reviewer,
 * committing as it goes and polling the stop flag. The private passes read fields that executeJob
 * sets, so executeJob must run before them.
 */
package com.norterix.certification.backend.job.util;

import com.norterix.certification.backend.dao.account.AccountReviewDAO;
import com.norterix.certification.backend.hbean.AccountReview;
import com.norterix.certification.backend.hbean.AccountReviewer;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.enumeration.RedirectionStatus;
import com.norterix.certification.common.enumeration.SignoffStatus;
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
import com.jaldefen.toolkit.common.DBMSException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Uses the inherited cntSQL, converter, logger and managersGroupCache, and the inherited lookups
 * getManagers, hasProfile, checkUserProfile and findOwnerByApplicationScope.
 */
public class AccountReviewerRefreshDAO extends ReviewerDAO {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
			"5725-T18\n" +
			"(C)Copyright IBM Corp. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
			"\n";
	/**
	 * Polled between pages and between reviews; throwExceptionifStopped aborts the refresh, and
	 * whatever was committed before that point stays in place.
	 */
	private StopProcess stopProcess = new com.jaldefen.job.backend.scheduler.StopProcess();
	/**
	 * When false, the person a review is about is never kept or added as that review's reviewer.
	 * executeJob sets it from the campaign properties.
	 */
	private boolean allowSelfReview = false;
	/**
	 * Holds profileReviewerBean, which the constructor adds as its one element.
	 */
	private BeanList<EntitlementBean> profileReviewerBeans = new BeanList();
	/**
	 * Reviewer-profile bean passed to findOwnerByApplicationScope to find application owners.
	 */
	private EntitlementBean profileReviewerBean;
	
	
	private List<Person> blUserExcluded;
	private Attestation attestation;
	private Person defReviewer;
	private String defReviewerCode;
	/**
	 * Template entitlements built in the constructor and swapped for their stored rows at the
	 * start of executeJob.
	 */
	private Entitlement profileReviewer;
	private Entitlement profileSupervisor;
	/**
	 * Ids of the reviewer and supervisor entitlements; the hierarchy pass hands them to
	 * checkUserProfile to test an existing first owner against both.
	 */
	private java.util.List<Long> profiles;
	/**
	 * Flags read by the hierarchy pass; only the value "0" turns off role-visibility or
	 * entity-owner scoping, and a missing key leaves scoping on.
	 */
	private HashMap<String, String> scopeBy;

	/**
	 * Supplies a fresh StopProcess for callers that have none of their own.
	 */
	public AccountReviewerRefreshDAO(ILogger logger) {
		this(new com.jaldefen.job.backend.scheduler.StopProcess(), logger);
	}

	/**
	 * Only builds the entitlement templates by name, type and application; their ids are resolved
	 * later, in executeJob, through checkID.
	 */
	public AccountReviewerRefreshDAO(StopProcess stopProcess, ILogger logger) {
		super(logger);
		this.stopProcess = stopProcess;
		profileReviewerBean = new EntitlementBean();
		profileReviewerBean.setName("REVIEWER_ACCOUNT");
		profileReviewerBean.setApplication_name("AccessCertifier");
		profileReviewerBeans.add(profileReviewerBean);
	
		Application application=new Application();
		application.setName("AccessCertifier");
		
		profileReviewer=new Entitlement();
		profileReviewer.setName("REVIEWER_ACCOUNT");
		profileReviewer.setType(EntitlementType.PERMISSION.getCode());
		
		profileReviewer.setApplication(application);
		
		profileSupervisor=new Entitlement();
		profileSupervisor.setName("SUPERVISOR_ACCOUNT");
		profileSupervisor.setType(EntitlementType.PERMISSION.getCode());
		profileSupervisor.setApplication(application);
	}

	@Override
	public List<UserBean> executeJob(Attestation attestation) throws BackendException {
		

		// Replaces the templates with stored rows so their ids can fill profiles; both passes
		// depend on this lookup having run first.
		profileReviewer=(Entitlement)cntSQL.cmdHome.checkID(profileReviewer, true);
		profileSupervisor=(Entitlement)cntSQL.cmdHome.checkID(profileSupervisor, true);
	
		
		profiles=new ArrayList<Long>();
		profiles.add(profileReviewer.getId());
		profiles.add(profileSupervisor.getId());
		
		// The campaign is reloaded so later criteria and log lines use the stored row.
		this.attestation =(Attestation) cntSQL.cmdHome.checkID(attestation, true);
		BeanList<AttestationPropBean> blAttestationProp=getAttestationProp(this.attestation.getId());
		
		scopeBy=getScopeByFilters(blAttestationProp);
				
		blUserExcluded=getUserBlackList(this.attestation.getId());

		// With no default reviewer the method logs an error and returns null without changing any
		// reviewer row.
		defReviewer = this.attestation.getReviewerDef();
		if (defReviewer != null) {

			defReviewerCode = defReviewer.getCode();

			HashMap<String, String> filters=getScopeFilters(blAttestationProp);
			boolean userScope = (filters.get("USER_SCOPE") != null);
			boolean entityScope = filters.get("OWNERSHIP_SCOPE") != null;

			// A campaign with neither a user scope nor an ownership scope also returns null before
			// any row is touched.
			if (!(userScope || entityScope)) {
				logger.error("No visibility selected");
				return null;
			}
			
			allowSelfReview=getSelfReviewFilter(blAttestationProp);

			List<UserBean> blNewReviewers = new ArrayList<UserBean>();

			List<Person> newReviewersList = new ArrayList<Person>();
			if (userScope) {
				String userScopeName = filters.get("USER_SCOPE");
				HierarchyBean hierarchyBean = null;
				// Only error code 325 leaves hierarchyBean null; other errors are rethrown. A null
				// hierarchy sends every review of the campaign to the default reviewer.
				try {
					hierarchyBean = getGroupScope(userScopeName);
				} catch (DBMSException ex) {
					if (ex.getErrorCode() == 325) {
						hierarchyBean = null;
					} else {
						throw ex;
					}
				}
				// When the scope lookup succeeds, the bean is converted to the stored-object form
				// that the pass builds its criteria from.
				newReviewersList = refreshReviewerForHierarchyScope((Hierarchy) converter.AB2HB(hierarchyBean));
			}
			if (entityScope) {
				String nameEntity = filters.get("OWNERSHIP_SCOPE");
				
				
				// Only the value "0" (application scope) is handled; its reviewers are added to
				// those of the user scope. Any other ownership value leaves newReviewersList as it was.
				if (nameEntity.equalsIgnoreCase("0")) { // Application Scope
					List<Person> entityReviewers = refreshReviewerForEntityScopeApplication();
					// Merges without duplicates: a hierarchy result of [A, B] and an application
					// result of [B, C] give [A, B, C].
					entityReviewers.removeAll(newReviewersList);
					newReviewersList.addAll(entityReviewers);
				}
				
			}
			// The list holds only persons who were given a row during this run, plus the default
			// reviewer when some review fell back to it.
			blNewReviewers = personListToUserList(newReviewersList);

			return blNewReviewers;
		}

		logger.error("Unable to refresh campaign " + this.attestation.getName() + ". Default reviewer doesn't more exists");
		return null;
	}

	
	/**
	 * Fetches applications in a single call with a page size of 500. For each one, it finds the
	 * owners holding the reviewer profile, drops blacklisted users, and reconciles every
	 * not-signed-off review of the campaign whose account configuration targets that application.
	 * The result is the set of persons who received rows.
	 */
	private List<Person> refreshReviewerForEntityScopeApplication() throws BackendException {
		logger.info("	Refresh account assignment campaign by application scope : " + attestation.getName());
		ApplicationDAO appDAO = new ApplicationDAO(logger);
		appDAO.setDAO(this);
		HashSet<Person> newReviewersHs = new HashSet<Person>();

		BeanList<ApplicationBean> applicationBeans = appDAO.findAB(new ApplicationBean(), new Paging(500));

		for (ApplicationBean applicationBean : applicationBeans) {

			logger.debug("   Searching for application : "+applicationBean.getName()+" owner");
			HashSet<Person> managers = findOwnerByApplicationScope(applicationBean, profileReviewerBean);
			// Removing excluded users from the shared managers set means neither manageOwned nor
			// the new-row loop can keep or add them.
			managers.removeAll(blUserExcluded);
			
			Application application = (Application) converter.AB2HB(applicationBean);
			
			Target target = new Target();
			// The numeric third argument is the criteria operator passed through to the query
			// layer.
			target.addCriteria("applications", application, 4);
			Pwdcfg pwdCfg = new Pwdcfg();
			pwdCfg.addCriteria("targets", target, 4);
			Pwdmanagement pwdMan = new Pwdmanagement();
			pwdMan.setPwdcfg(pwdCfg);
			AccountReview accountReview = new AccountReview();
			accountReview.setAttestation(attestation);
			accountReview.setPwdmanagement(pwdMan);

			// Reviews are returned ordered by person.
			accountReview.addOrder("person", 1);
			accountReview.setSignedOff(SignoffStatus.NOT_SIGNED_OFF.getCode());

			// The query result carries an updated Paging as its first element; the loop removes it
			// and stops once hasMorePage reports no further page.
			Paging pagingAccountReview = new Paging(1000);
			do {
				stopProcess.throwExceptionifStopped();
				pagingAccountReview.incrementPage();

				List<?> accountReviews = cntSQL.cmdHome.findByCriteria(accountReview, pagingAccountReview);
				pagingAccountReview = (Paging) accountReviews.remove(0);
				if (accountReviews.size() != 0) {

					for (AccountReview accountReviewTmp : (List<AccountReview>) accountReviews) {

						// This copy is made for each review. manageOwned and manageRedirected
						// remove owners who already hold a row on that review. Whoever is left
						// gets a new reviewer row.
						HashSet<Person> managersCloned = new HashSet<Person>();
						for (Person person : managers) {
							managersCloned.add(person);
						}

						// This flag is set per review. A review with no manager falls back to the
						// default reviewer.
						boolean foundManager = false;

						// manageOwned runs first and tests membership against the full managers
						// set while removing only from the copy. manageRedirected then removes
						// owners of redirected rows, so the copy ends up holding only owners who
						// still need a row.
						boolean foundOwnedManager = manageOwned(accountReviewTmp, managers, managersCloned);
						boolean foundRedirectedManager = manageRedirected(accountReviewTmp, managersCloned);

						if (foundRedirectedManager || foundOwnedManager) {
							foundManager = true;
						}
						// Each owner left in the copy gets a row; setReviewer with checkId true
						// skips an owner who already has one.
						for (Person newManager : managersCloned) {
							foundManager = true;
							setReviewer(accountReviewTmp, newManager, true);
						}
						// The default reviewer is assigned only when no kept row and no new owner
						// was found for this review.
						if (!foundManager && defReviewer != null) {
							setReviewer(accountReviewTmp, defReviewer, true);
							newReviewersHs.add(defReviewer);
						}

						// Committing and clearing the session after each review keeps the session
						// cache from growing across the whole page.
						cntSQL.cmdHome.commit();// Clean Cache
						cntSQL.cmdHome.getSession().clear();

						stopProcess.throwExceptionifStopped();
						// Everyone still in the copy was just passed to setReviewer, so all of
						// them count as reviewers assigned in this run.
						newReviewersHs.addAll(managersCloned);
					}
					cntSQL.cmdHome.commit();
				}

			} while (pagingAccountReview.hasMorePage());
		}
		logger.info("	END Refresh account assignment campaign by application scope : " + attestation.getName());
		return new ArrayList<Person>(newReviewersHs);
		

	}

	/**
	 * Reconciles the redirected rows of one review. If the first owner has the reviewer profile,
	 * the row stays and both owners leave the copy. If the first owner is a supervisor, the row
	 * stays and only the second owner leaves. Otherwise, if the second owner has the reviewer
	 * profile, it becomes the first owner and the row is marked not redirected. Failing all three,
	 * the row is deleted. Returns whether any row was kept.
	 */
	private boolean manageRedirected(AccountReview ar, HashSet<Person> managersCloned) throws BackendException {
		
		AccountReviewer arr=new AccountReviewer();
		arr.setAccountReview(ar);
		arr.addCriteria("redirected", RedirectionStatus.YES.getCode(), 4);
		List<AccountReviewer> listErr=cntSQL.cmdHome.findByCriteria(arr);
		boolean foundManager=false;
		
		for (AccountReviewer accountReviewer : listErr) {
			Person currentCertFirstOwner = accountReviewer.getCertFirstOwner();
			Person currentCertSecondOwner = accountReviewer.getCertSecondOwner();
			boolean hasProfile = hasProfile(currentCertFirstOwner,"REVIEWER_ACCOUNT");
			if(hasProfile){
				managersCloned.remove(currentCertFirstOwner);
				managersCloned.remove(currentCertSecondOwner);
				foundManager=true;
			}else{
				boolean isSupervisor=hasProfile(currentCertFirstOwner,"SUPERVISOR_ACCOUNT");
				if(isSupervisor){
					foundManager=true;
					managersCloned.remove(currentCertSecondOwner);
				}else{
					boolean hasProfileSecondOwner=hasProfile(currentCertSecondOwner,"REVIEWER_ACCOUNT");
					if(hasProfileSecondOwner){
						accountReviewer.setCertFirstOwner(accountReviewer.getCertSecondOwner());
						accountReviewer.setCertSecondOwner(null);
						accountReviewer.setRedirected(RedirectionStatus.NO.getCode());
						managersCloned.remove(currentCertSecondOwner);
						foundManager=true;
					}else{
						//Not owner of this profile
						cntSQL.cmdHome.delete(accountReviewer);
					}
				}
				
			}

		}
		
		return foundManager;
	}

	/**
	 * Reconciles the rows matched with operator 9 on the redirected status. A row is kept when its
	 * first owner is a current manager or has the default reviewer's code, compared without case,
	 * and is deleted otherwise. Returns whether any row was kept.
	 */
	private boolean manageOwned(AccountReview ar, HashSet<Person> managers, HashSet<Person> managersCloned) throws BackendException {
		
		// The review is reloaded so that getPerson below can be read for the self-review test.
		ar=(AccountReview)cntSQL.cmdHome.checkID(ar, true);
		
		AccountReviewer err=new AccountReviewer();
		err.setAccountReview(ar);
		err.addCriteria("redirected", RedirectionStatus.YES.getCode(), 9);
		
		List<AccountReviewer> listErr =cntSQL.cmdHome.findByCriteria(err);
		
		boolean foundManager=false;
		for (AccountReviewer accountReviewer : listErr) {
			Person currentCertFirstOwner = accountReviewer.getCertFirstOwner();
			// With self-review disallowed, the review's own person is taken out of the copy, and
			// any row that person owns is deleted before the manager test is reached.
			if(!allowSelfReview ){
				managersCloned.remove(ar.getPerson());
				
				if(currentCertFirstOwner.getId() == ar.getPerson().getId()){
					cntSQL.cmdHome.delete(accountReviewer);
					continue;
				}
			}
			if(managers.contains(currentCertFirstOwner)){
				managersCloned.remove(currentCertFirstOwner);
				foundManager=true;
			}else{
				if (currentCertFirstOwner != null &&defReviewer!= null&& currentCertFirstOwner.getCode().equalsIgnoreCase(defReviewerCode)) {
						foundManager = true;
				}else{
					cntSQL.cmdHome.delete(accountReviewer);
				}
				
			}

		}
		return foundManager;
		
	}

	/**
	 * Public entry for the user-scope pass. A null hierarchy moves every review of the campaign to
	 * the default reviewer. Otherwise, the pass gathers the campaign's reviews whose person has
	 * group memberships in the hierarchy with id 1, ordered by group and then person, and
	 * reconciles each review against the managers of that person's groups in the given hierarchy.
	 */
	public List<Person> refreshReviewerForHierarchyScope(Hierarchy hierarchy) throws BackendException {

		logger.info("	Refresh account assignment campaign by Hierarchy scope : " + attestation.getName());
		AccountReviewDAO prDao = new AccountReviewDAO(logger);
		prDao.setDAO(this);
		HashSet<Person> linkedList = new HashSet<Person>();
		if (hierarchy == null) {
			linkedList = updateAllToDefaultForNotExistingHier();
		} else {
			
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
			attestation = (Attestation)cntSQL.cmdHome.checkID(attestation, true);
			employmentReview.setAttestation(attestation);

			// Pages of 100 reviews; the Paging returned as the first element of each result drives
			// the loop.
			Paging pagingAccountReview = new Paging(100);

			boolean scopeByRoleVisibility=true;
			if("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ROLE_VISIBILITY"))){
				scopeByRoleVisibility=false;
			}
			
			boolean scopeByOwner=true;
			if("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ENTITY_OWNER"))){
				scopeByOwner=false;
			}
		
			
			
			do {
				stopProcess.throwExceptionifStopped();
				// The inherited manager cache is emptied on every page, so cached manager lookups
				// last for one page only.
				managersGroupCache.clear();
				pagingAccountReview.incrementPage();
				List<?> listTmp = cntSQL.cmdHome.findByCriteria(employmentReview, pagingAccountReview);
				pagingAccountReview = (Paging) listTmp.remove(0);

				Person currentPerson = null;

				List<Group> listGroups = new ArrayList<Group>();
				for (AccountReview employmentReviewTmp : (List<AccountReview>) listTmp) {

					Person personTmp = employmentReviewTmp.getPerson();

					// Groups are looked up again only when the person changes; reviews for P1, P1,
					// P2 in a row cost two lookups, and the second P1 review reuses the first
					// review's list.
					if (currentPerson==null || currentPerson.getId() != personTmp.getId()) {
						currentPerson = personTmp;
					
						GroupPerson gpTmp = new GroupPerson();
						gpTmp.setHierarchy(hierarchy);
						gpTmp.setPerson(personTmp);
						gpTmp.setObjReturn("group");
						listGroups = cntSQL.cmdHome.findByCriteria(gpTmp);
						
						if(listGroups==null){
							continue;
						}
					}
					
					// The candidates are the union of the managers of every group in the list,
					// with blacklisted users excluded through getManagers and the review's own
					// person removed when self-review is off.
					HashSet<Person> listAvailableReviewer = new HashSet<Person>();
					for (Group group : listGroups) {
						
						List<Person> managers=getManagers(group, profileReviewer, blUserExcluded,  scopeByOwner, scopeByRoleVisibility);
					
						listAvailableReviewer.addAll(managers);
						if(!allowSelfReview){
							listAvailableReviewer.remove(personTmp);
						}
					}

					// Candidates still in this copy at the end get new rows; every candidate who
					// already holds a kept row is removed from it.
					List<Person> clonedListReviewer=new ArrayList<Person>(listAvailableReviewer.size());
					clonedListReviewer.addAll(listAvailableReviewer);

					// The first pass covers redirected rows, ordered by first owner so that equal
					// owners are adjacent and the profile check runs once per owner. Only the
					// first 100 rows are fetched, and remove(0) drops the Paging element.
					AccountReviewer ar = new AccountReviewer();
					ar.setAccountReview(employmentReviewTmp);
					ar.setRedirected(1);
					ar.addOrder("certFirstOwner",0);
					List<AccountReviewer> listReviewer = cntSQL.cmdHome.findByCriteria(ar, new Paging(100));
					listReviewer.remove(0);

					Person certFirstOwnerCached = null;
					boolean validReviewer=false;
					for (AccountReviewer accountReviewerTmp : listReviewer) {
						
						Person certFirstOwner = accountReviewerTmp.getCertFirstOwner();
						if(certFirstOwnerCached==null || (certFirstOwner!=null && certFirstOwnerCached.getId() != certFirstOwner.getId())){
							certFirstOwnerCached=certFirstOwner;
							validReviewer=false;
							if (checkUserProfile(certFirstOwnerCached,profiles)) {
								validReviewer=true;
								clonedListReviewer.remove(certFirstOwner);
								clonedListReviewer.remove(accountReviewerTmp.getCertSecondOwner());
								
							}
						}
						
						// When the first owner fails the profile check, the row is deleted if it
						// has no second owner. If it has one, the second owner is promoted to
						// first, the second-owner field is cleared, the row is marked not
						// redirected and it is saved. The save is skipped when checkID returns a
						// keyed row for that owner.
						if(!validReviewer){
							Person certSecondOwner = accountReviewerTmp.getCertSecondOwner();
							if(certSecondOwner==null){
								cntSQL.cmdHome.delete(accountReviewerTmp);
							}else{
								clonedListReviewer.remove(certSecondOwner);
								
								accountReviewerTmp.setCertFirstOwner(accountReviewerTmp.getCertSecondOwner());
								accountReviewerTmp = (AccountReviewer)cntSQL.cmdHome.checkID(accountReviewerTmp, false);
								if(accountReviewerTmp.getKey() != null){
									continue;
								}
							
								accountReviewerTmp.setCertSecondOwner(null);
								accountReviewerTmp.setRedirected(0);
								cntSQL.cmdHome.saveORupdate(accountReviewerTmp);
							}
						
						}
					}
					cntSQL.cmdHome.commit();

					stopProcess.throwExceptionifStopped();
					
					// The second pass covers non-redirected rows. A row is kept only when its
					// owner is a current candidate and is not the default reviewer.
					// Default-reviewer rows are therefore deleted here and come back through
					// updateAllToDefault only if the review ends up with no reviewer.
					ar = new AccountReviewer();
					ar.setAccountReview(employmentReviewTmp);
					ar.setRedirected(0);
					listReviewer = cntSQL.cmdHome.findByCriteria(ar, new Paging(100));
					listReviewer.remove(0);

					for (AccountReviewer employmentReviewerTmp : listReviewer) {

						Person certFirstOwner = employmentReviewerTmp.getCertFirstOwner();
						if (listAvailableReviewer.contains(certFirstOwner) && !defReviewerCode.equalsIgnoreCase(certFirstOwner.getCode())) {//is manager for this group
							clonedListReviewer.remove(certFirstOwner);

						}else {
							cntSQL.cmdHome.delete(employmentReviewerTmp);
						}
					}

					cntSQL.cmdHome.commit();
					
					stopProcess.throwExceptionifStopped();

					// Creates rows for the candidates who are left. checkID returning a keyed row
					// means one already exists, so the save is skipped and the person is not
					// reported as newly assigned.
					for (Person personReviewer : clonedListReviewer) {
						AccountReviewer arTmp = new AccountReviewer();
						arTmp.setCertFirstOwner(personReviewer);
						arTmp.setAccountReview(employmentReviewTmp);
						
						arTmp = (AccountReviewer)cntSQL.cmdHome.checkID(arTmp, false);
						if(arTmp.getKey() != null){
							continue;
						}

						cntSQL.cmdHome.saveORupdate(arTmp);
						
						linkedList.add(personReviewer);
					}
				}
				cntSQL.cmdHome.commit();
				stopProcess.throwExceptionifStopped();

			} while (pagingAccountReview.hasMorePage());

			// Runs only after every page has been reconciled, so it sees only the reviews that
			// this pass left without a reviewer.
			linkedList = updateAllToDefault(linkedList);

		}
		logger.info("	END Refresh account campaign by group scope : " + attestation.getName());
		return new ArrayList<Person>(linkedList);

	}

	/**
	 * With checkId, a row is saved only when the lookup yields id 0, meaning no stored match;
	 * without checkId it is always saved.
	 */
	private void setReviewer(AccountReview accountReview, Person owner, boolean checkId) throws BackendException {
		AccountReviewer accountReviewer = new AccountReviewer();
		accountReviewer.setAccountReview(accountReview);
		accountReviewer.setCertFirstOwner(owner);
		if(checkId){
			accountReviewer =(AccountReviewer) cntSQL.cmdHome.checkID(accountReviewer, false);
			
			if(accountReviewer.getId() == 0){
				cntSQL.cmdHome.saveORupdate(accountReviewer);
			}
		}else{
			cntSQL.cmdHome.saveORupdate(accountReviewer);
		}
		
	}

	/**
	 * Returns the raw query result with the Paging as its first element; the caller removes that
	 * element.
	 */
	private List<?> findAccountReviewWithoutReviewer(Paging paging) throws BackendException {
		
		AccountReview er=new AccountReview();
		er.addCriteria("reviewers", null, 7);
		er.setAttestation(attestation);
		
		List<?> list =cntSQL.cmdHome.findByCriteria(er, paging);
	
		return list;
	}

	/**
	 * Assign default reviewer to account reviews without reviewer.
	 * 
	 * @param linkedList
	 * @throws BackendException
	 */
	private HashSet<Person> updateAllToDefault(HashSet<Person> linkedList) throws BackendException {
		// Every round requests page 1 again with a fresh Paging, because reviews that receive a
		// reviewer leave the query. For 1200 such reviews the rounds fix 500, 500 and 200, and the
		// fourth query reports a count of 0, which ends the loop.
		Paging pagingWithout = new Paging(500);
		boolean msgDebug = true;

		do {
			pagingWithout = new Paging(500);
			pagingWithout.incrementPage();

			List<?> listReviews = findAccountReviewWithoutReviewer(pagingWithout);
			pagingWithout = (Paging) listReviews.remove(0);

			if (msgDebug) {
				logger.debug("  Found " + pagingWithout.getCount() + " elements without reviewers. Assigning default reviewer : " + defReviewerCode);
				msgDebug = false;
			}
			// The default reviewer is added to the returned set only when at least one review
			// needed it.
			if (listReviews != null && !listReviews.isEmpty()) {
				linkedList.add(defReviewer);
			}
			for (AccountReview employmentReviewTmp : (List<AccountReview>) listReviews) {
				AccountReviewer accountReviewer = new AccountReviewer();
				accountReviewer.setAccountReview(employmentReviewTmp);
				accountReviewer.setCertFirstOwner(defReviewer);
				accountReviewer = (AccountReviewer)cntSQL.cmdHome.checkID(accountReviewer, false);
				if(accountReviewer.getKey() == null){
					cntSQL.cmdHome.saveORupdate(accountReviewer);
				}
				
			}
			cntSQL.cmdHome.commit();
			cntSQL.cmdHome.getSession().clear();
			
			stopProcess.throwExceptionifStopped();

		} while (pagingWithout.getCount() > 0);
		
		return linkedList;
	}
	/**
	 * Serves the case where the scope hierarchy no longer exists. For every review of the campaign
	 * it deletes all reviewer rows and then adds a default-reviewer row. Because the query does
	 * not depend on reviewers, it advances page by page in pages of 2000. The returned set always
	 * holds only the default reviewer, even when the campaign has no reviews.
	 */
	private HashSet<Person> updateAllToDefaultForNotExistingHier() throws BackendException {
		Paging pagingWithout = new Paging(2000);
		boolean msgDebug = true;

		do {
			pagingWithout.incrementPage();

			AccountReview review=new AccountReview();
			review.setAttestation(attestation);
			List<?> list =cntSQL.cmdHome.findByCriteria(review, pagingWithout);
			pagingWithout = (Paging) list.remove(0);

			if (msgDebug) {
				logger.debug("  Found " + pagingWithout.getCount() + " elements assigned to no more existent hierarchy. Assigning default reviewer : " + defReviewerCode);
				msgDebug = false;
			}
			
			
			for (AccountReview reviewTmp : (List<AccountReview>) list) {
				AccountReviewer ar=new AccountReviewer();
				ar.setAccountReview(reviewTmp);
				cntSQL.cmdHome.deleteByCriteria(ar);
	
				AccountReviewer accountReviewer = new AccountReviewer();
				accountReviewer.setAccountReview(reviewTmp);
				accountReviewer.setCertFirstOwner(defReviewer);
				accountReviewer = (AccountReviewer)cntSQL.cmdHome.checkID(accountReviewer, false);
				if(accountReviewer.getKey() == null){
					cntSQL.cmdHome.saveORupdate(accountReviewer);
				}
				
			}
			cntSQL.cmdHome.commit();
			cntSQL.cmdHome.getSession().clear();
			
			stopProcess.throwExceptionifStopped();

		} while (pagingWithout.hasMorePage());
		
		HashSet<Person> linkedList =new HashSet<Person>();
		linkedList.add(defReviewer);
		
		return linkedList;
	}
}
