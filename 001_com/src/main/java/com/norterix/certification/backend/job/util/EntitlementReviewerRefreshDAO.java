/*
 * Re-checks the reviewer rows of an attestation's entitlement reviews that are not yet signed off
 * against the current owners, and returns the people added as reviewers. executeJob refuses to run
 * without a default reviewer, then fills the fields and dispatches on OWNERSHIP_SCOPE to an
 * application-scope or entitlement-scope pass. For each review, both passes copy the owner set and
 * call manageOwned and manageRedirected, which keep, repair or delete existing rows and strike
 * covered owners from the copy. The owners still left get new rows, or the default reviewer does
 * if nothing was found. Work is committed per review, and the stop flag is polled between steps.
 */
package com.norterix.certification.backend.job.util;

import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.EntitlementReview;
import com.norterix.certification.backend.hbean.EntitlementReviewer;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.enumeration.RedirectionStatus;
import com.norterix.certification.common.enumeration.SignoffStatus;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class EntitlementReviewerRefreshDAO extends ReviewerDAO{
	/**
	 * Polled between pages and reviews so a stop request can interrupt the refresh; rows committed
	 * before that stay committed.
	 */
	private StopProcess stopProcess = new StopProcess();
	private final BeanList<EntitlementBean> profileReviewerBeans = new BeanList<EntitlementBean>();
	private final EntitlementBean profileReviewerBean;
	private final EntitlementBean profileSupervisorBean;
	/**
	 * Removed from each owner set before rows are compared or written.
	 */
	private List<Person> blUserExcluded;
	private Attestation attestation;
	/**
	 * executeJob returns before any pass when this is null, so inside the passes it is always set.
	 */
	private Person defReviewer;
	private String defReviewerCode;


	public EntitlementReviewerRefreshDAO(ILogger logger) {
		this(new StopProcess(), logger);
	}

	public EntitlementReviewerRefreshDAO(StopProcess stopProcess, ILogger logger) {
		super(logger);
		this.stopProcess = stopProcess;

		//entitlement related to review
		this.profileReviewerBean = new EntitlementBean();
		profileReviewerBean.setName("REVIEWER_ENTITLEMENT");
		profileReviewerBean.setApplication_name("AccessCertifier");
		profileReviewerBeans.add(profileReviewerBean);
		
		this.profileSupervisorBean = new EntitlementBean();
		profileSupervisorBean.setApplication_name("AccessCertifier");
		profileSupervisorBean.setName("SUPERVISOR_ENTITLEMENT");
	}

	@Override
	public List<UserBean> executeJob(Attestation att) throws BackendException {

		// The reloaded attestation replaces the argument for every later query and for the log
		// messages.
		this.attestation = (Attestation) cntSQL.cmdHome.checkID(att,true);

		BeanList<AttestationPropBean> blAttestationProp = getAttestationProp(attestation.getId());
		blUserExcluded = getUserBlackList(attestation.getId());
		defReviewer = attestation.getReviewerDef();
		// Unlike first assignment, a refresh needs a default reviewer: without one it logs an
		// error and returns null without touching any row.
		if(defReviewer!=null) {

			defReviewerCode=defReviewer.getCode();
			HashMap<String, String> filters = getScopeFilters(blAttestationProp);
			boolean entityScope = filters.get("OWNERSHIP_SCOPE") != null;

			//Populate new list reviewers
			if(!entityScope)
			{
				logger.error("No visibility selected");
				return null;
			}
			List<UserBean> blNewReviewers = new ArrayList<UserBean>();
			List<Person> newReviewersList = new ArrayList<Person>();

			//Entity Scope
			if(entityScope) 
			{
				String nameEntity = filters.get("OWNERSHIP_SCOPE");
				// "0" selects application scope and "1" entitlement scope; any other value returns
				// an empty list.
				if (nameEntity.equalsIgnoreCase("0")){
					newReviewersList = refreshReviewerForEntityScopeApplication();
				}
				if (nameEntity.equalsIgnoreCase("1")){
					newReviewersList = refreshReviewerForEntityScopeEntitlement();
				}	
			}
			blNewReviewers=personListToUserList(newReviewersList);
			return blNewReviewers;
		}
		logger.error("Unable to refresh campaign "+attestation.getName()+". Default reviewer doesn't more exists");
		return null;
	}

	/**
	 * Refreshes application by application, reusing one owner set for all of an application's open
	 * reviews.
	 */
	private List<Person> refreshReviewerForEntityScopeApplication() throws BackendException{
		logger.info("\tRefresh entitlement campaign by application scope : "+attestation.getName());
		//Instance a new DAO sharing this one
		ApplicationDAO appDAO = new com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO(logger);
		appDAO.setDAO(this);

		HashSet<Person> newReviewersHs = new HashSet<>();

		//get filter list
		List<Application> listApplications = findApplicationInvoved(attestation, new EntitlementReview());

		//convert applications to beans
		BeanList<ApplicationBean> applicationBeans = converter.list2BeanList(listApplications);

		for (ApplicationBean applicationBean : applicationBeans) {
			logger.debug("   Searching for application : "+applicationBean.getName()+" owner");
			HashSet<Person> managers = findOwnerByApplicationScope(applicationBean, profileReviewerBean);

			logger.info("\tFound "+managers.size()+" owners");
			managers.removeAll(blUserExcluded);

			EntitlementReview entReview = new EntitlementReview();

			Entitlement entitlement = new Entitlement();
			EntitlementFlatHier efh = new EntitlementFlatHier();
			efh.setChildApplication((Application) converter.AB2HB(applicationBean));
			entitlement.addCriteria("entitlementParentFlatHier",efh, 4);
			

			entReview.setAttestation(attestation);
			entReview.setEntitlement(entitlement);
			// Only reviews still not signed off are touched, ordered by entitlement.
			entReview.addOrder("entitlement",1);
			entReview.setSignedOff(SignoffStatus.NOT_SIGNED_OFF.getCode());
			Paging pagingEntReview = new Paging(10000);
			boolean msgDebug = true;
			do {
				List<?> entitlementReviews;
				stopProcess.throwExceptionifStopped();
				pagingEntReview.incrementPage();
				entitlementReviews = cntSQL.cmdHome.findByCriteria(entReview,pagingEntReview);
				// Element 0 of the result is the updated Paging; the rest are reviews.
				pagingEntReview = (Paging) entitlementReviews.remove(0);
				if (msgDebug) {
					logger.info("\tFound "+pagingEntReview.getCount()+" elements to review for application "+applicationBean.getName());
					msgDebug = false;
				}
				
				if(entitlementReviews.size()!=0) {
					for (EntitlementReview entitlementReview : (List<EntitlementReview>)(List<?>) entitlementReviews)
					{
						// A fresh copy for each review: the helpers strike people from it, while
						// managers must stay whole for manageOwned's membership test and for the
						// application's later reviews.
						HashSet<Person> managersCloned = new HashSet<Person>();
						for(Person person : managers) {
							managersCloned.add(person);
						}
						boolean foundManager = false;
						// Both helpers run before any new row is written, so owners they find
						// already covered are not given a second row.
						boolean foundOwnedManager = manageOwned(entitlementReview,managers,managersCloned);
						
						boolean foundRedirectedManager = manageRedirected(entitlementReview,managersCloned);

						if (foundRedirectedManager || foundOwnedManager) {
							foundManager=true;
						}

						// Owners still in the copy have no kept row on this review. For example,
						// with owners {A, B, C}, where A holds a kept row and B is promoted from
						// second owner of a redirected row, only C gets a new row.
						for (Person newManager : managersCloned) {
							foundManager = true;
							setReviewer(entitlementReview, newManager,true);
						}

						// Reached only when neither helper kept a row and no owner was left to
						// add.
						if (!foundManager && defReviewer!=null) {
							setReviewer(entitlementReview, defReviewer,true);
							newReviewersHs.add(defReviewer);
						}

						cntSQL.cmdHome.commit();
						cntSQL.cmdHome.getSession().clear();
						stopProcess.throwExceptionifStopped();
						// The result receives every owner left in the copy, whether or not
						// setReviewer actually wrote a new row for him.
						newReviewersHs.addAll(managersCloned);
					}
					cntSQL.cmdHome.commit();
				}
			}while(pagingEntReview.hasMorePage());
		}
		logger.info("\tEND Refresh entitlement campaign by application scope : "+attestation.getName());
		return new ArrayList<Person>(newReviewersHs);
	}

	/**
	 * Refreshes review by review; unlike the application pass, owners are looked up again for
	 * every single review.
	 */
	private List<Person> refreshReviewerForEntityScopeEntitlement() throws BackendException{
		logger.info("\tRefresh entitlement campaign by entitlement scope : "+attestation.getName());

		HashSet<Person> newReviewersHs  = new HashSet<>();
		
		//page through the not signed off entitlement reviews
		Paging paging = new Paging(20000);
		boolean msgDebug=true;
		do{
			stopProcess.throwExceptionifStopped();
			paging.incrementPage();

			EntitlementReview entReview = new EntitlementReview();
			entReview.setAttestation(attestation);
			entReview.setSignedOff(SignoffStatus.NOT_SIGNED_OFF.getCode());
			List<?> entitlements = cntSQL.cmdHome.findByCriteria(entReview, paging);
			paging=(Paging)entitlements.remove(0);
			if(msgDebug) {
				logger.debug("  "+paging.getCount()+" elements to review ");
				msgDebug=false;
			}
			for (EntitlementReview entitlementReview : (List<EntitlementReview>)(List<?>) entitlements) {
				boolean foundManager = false;
				// Each review is reloaded before its entitlement is read and converted for the
				// owner lookup.
				entitlementReview=(EntitlementReview) cntSQL.cmdHome.checkID(entitlementReview, true);

				EntitlementBean entBean = (EntitlementBean) converter.HB2AB(entitlementReview.getEntitlement());
				logger.debug("   Searching for entitlement : "+entBean.getName()+" owner");
				HashSet<Person> managers = findOwnerByEntitlementScope(entBean, profileReviewerBean);

				logger.info("\tFound "+managers.size()+" owners");
				managers.removeAll(blUserExcluded);
				
				HashSet<Person> managersCloned = new HashSet<Person>();
				for(Person person : managers) {
					managersCloned.add(person);
				}
				//Se qualcuno ha riassegnato cose senza definire un "pending redirection",
				//queste verranno riaperte e riassegnate ai proprietari.

				boolean foundOwnedManager = manageOwned(entitlementReview,managers,managersCloned);
				if (foundOwnedManager) {
					foundManager = true;
				}
				//Rimuovo le redirezioni verso utenti che non hanno più il profilo di reviewer.

				boolean foundRedirectedManager = manageRedirected(entitlementReview,managersCloned);
				if (foundRedirectedManager) {
					foundManager = true;
				}

				for (Person newManager : managersCloned) {
					setReviewer(entitlementReview, newManager, true);
					foundManager=true;
				}

				// Same rule as in the application pass: the default reviewer takes the review only
				// if no row was kept and no owner remains.
				if (!foundManager && defReviewer!=null) {
					setReviewer(entitlementReview, defReviewer,true);
					newReviewersHs.add(defReviewer);
				}

				cntSQL.cmdHome.commit();
				cntSQL.cmdHome.getSession().clear();
				stopProcess.throwExceptionifStopped();				
				newReviewersHs.addAll(managersCloned);
			}
			cntSQL.cmdHome.commit();

		}while(paging.hasMorePage());
		logger.info("\tEND Refresh entitlement campaign by entitlement scope : "+attestation.getName());
		return new ArrayList<Person>(newReviewersHs);
	}

	/**
	 * Same existence check as in first assignment, but it records nobody; callers add people to
	 * the result themselves.
	 */
	private void setReviewer(EntitlementReview employmentReview, Person owner,boolean checkId) throws BackendException
	{	
		EntitlementReviewer entmploymentReviewer = new EntitlementReviewer();
		entmploymentReviewer.setEntitlementReview(employmentReview);
		entmploymentReviewer.setCertFirstOwner(owner);

		if(checkId) {
			entmploymentReviewer = (EntitlementReviewer) cntSQL.cmdHome.checkID(entmploymentReviewer,false);
			if(entmploymentReviewer.getId()==0) {
				cntSQL.cmdHome.saveORupdate(entmploymentReviewer);
			}
		}else {
			cntSQL.cmdHome.saveORupdate(entmploymentReviewer);
		}
		
	}

	/**
	 * Handles the review's rows with redirected equal to YES. If the first owner still has
	 * REVIEWER_ENTITLEMENT, the row is kept and both owners are struck from the copy. Else, if the
	 * first owner has SUPERVISOR_ENTITLEMENT, the row is kept and the second owner is struck.
	 * Else, if the second owner has REVIEWER_ENTITLEMENT, the second owner is promoted and struck.
	 * Otherwise the row is deleted. Returns true if any row was kept.
	 */
	private boolean manageRedirected(EntitlementReview review, HashSet<Person> managersCloned) throws BackendException {
		review=(EntitlementReview) cntSQL.cmdHome.checkID(review,true);
		//Verifico se il soggetto è ancora un proprietario
		EntitlementReviewer entr = new EntitlementReviewer();
		entr.setEntitlementReview(review);
		entr.addCriteria("redirected", RedirectionStatus.YES.getCode(), 4);
		List<EntitlementReviewer> listReviewers = cntSQL.cmdHome.findByCriteria(entr);

		boolean foundManager = false;
		for (EntitlementReviewer reviewer : listReviewers) {
			Person currentCertFirstOwner = reviewer.getCertFirstOwner();
			Person currentCertSecondOwner = reviewer.getCertSecondOwner();

			boolean hasProfile = hasProfile(currentCertFirstOwner,"REVIEWER_ENTITLEMENT");

			if(hasProfile) {
				managersCloned.remove(currentCertFirstOwner);
				managersCloned.remove(currentCertSecondOwner);
				foundManager = true;
			}else {
				boolean isSupervisor = hasProfile(currentCertFirstOwner,"SUPERVISOR_ENTITLEMENT");
				if(isSupervisor) {
					foundManager = true;
					managersCloned.remove(currentCertSecondOwner);
				}else {
					boolean hasProfileSecondOwner = hasProfile(currentCertSecondOwner, "REVIEWER_ENTITLEMENT");
					if(hasProfileSecondOwner) {
						// Promotion: for a row with first owner X and second owner Y, where X lost
						// both profiles but Y still has the reviewer profile, Y becomes first
						// owner, the second owner is cleared and the row is marked not redirected.
						reviewer.setCertFirstOwner(reviewer.getCertSecondOwner());
						reviewer.setCertSecondOwner(null);
						reviewer.setRedirected(RedirectionStatus.NO.getCode());
						managersCloned.remove(currentCertSecondOwner);
						foundManager = true;
					}else {
						cntSQL.cmdHome.delete(reviewer);
					}
				}
			}
		}
		return foundManager;
	}

	/**
	 * Goes through the review's rows picked by the redirected criterion with operator 9. A row is
	 * kept when its first owner is still a current owner, or is the default reviewer matched by
	 * code ignoring case; all other rows, and rows without a first owner, are deleted. Returns
	 * true if any row was kept.
	 */
	private boolean manageOwned(EntitlementReview review, HashSet<Person> managers, HashSet<Person> managersCloned) throws BackendException {
		review=(EntitlementReview) cntSQL.cmdHome.checkID(review,true);
		//Verifico se il soggetto è ancora un proprietario
		EntitlementReviewer entr = new EntitlementReviewer();
		entr.setEntitlementReview(review);
		entr.addCriteria("redirected", RedirectionStatus.YES.getCode(), 9);
		List<EntitlementReviewer> listReviewers = cntSQL.cmdHome.findByCriteria(entr);
		boolean foundManager = false;
		for (EntitlementReviewer reviewer : listReviewers) {
			Person currentCertFirstOwner = reviewer.getCertFirstOwner();
			// Tested against managers, not the copy, so an owner already struck from the copy
			// still keeps his row.
			if (managers.contains(currentCertFirstOwner)) {
				managersCloned.remove(currentCertFirstOwner);
				foundManager = true;
			}else {
				// During a refresh defReviewer is never null, so this delete is reached through a
				// missing first owner.
				if(currentCertFirstOwner==null || defReviewer==null) {
					cntSQL.cmdHome.delete(reviewer);
				}else {
					// Keeping the default reviewer's row counts as found, which stops a second
					// default row being added; owners left in the copy still get their own rows.
					if (currentCertFirstOwner.getCode().equalsIgnoreCase(defReviewerCode))
						foundManager=true;
					else
						cntSQL.cmdHome.delete(reviewer);						
				}
			}
		}
		return foundManager;
	}
}
