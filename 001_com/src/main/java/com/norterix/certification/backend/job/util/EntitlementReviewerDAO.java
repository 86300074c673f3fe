/*
 * Creates reviewer rows (EntitlementReviewer) for the entitlement reviews of one attestation and
 * returns, as UserBeans, the people who got at least one new row. executeJob loads the
 * attestation, its excluded users and its default reviewer into fields, then reads the
 * OWNERSHIP_SCOPE property and calls either the application-scope or the entitlement-scope method.
 * Both methods read those fields, so they can only run after executeJob has filled them. Both
 * write rows through setReviewer and commit after every review, checking the stop flag between
 * steps.
 */
package com.norterix.certification.backend.job.util;

import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.EntitlementReview;
import com.norterix.certification.backend.hbean.EntitlementReviewer;
import com.norterix.certification.common.bean.AttestationPropBean;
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

/**
 * Assigns reviewers to every entitlement review of one attestation. The scope property decides
 * whether owners are looked up per application or per entitlement. Items still without a reviewer
 * go to the attestation's default reviewer, if it has one.
 */
public class EntitlementReviewerDAO extends ReviewerDAO{
	/**
	 * Polled through throwExceptionifStopped between pages and reviews, so a stop request can
	 * interrupt a long run; rows committed before that point stay committed.
	 */
	private StopProcess stopProcess = new StopProcess();
	private EntitlementBean profileReviewerBean;
	/**
	 * Removed from every owner set before any row is written; the default reviewer is assigned
	 * without being checked against this list.
	 */
	private List<Person> blUserExcluded;
	private Attestation attestation;
	/**
	 * Collects the people given new rows in entitlement scope. It is created once per instance and
	 * executeJob never empties it, so a second run on the same instance also returns people from
	 * earlier runs.
	 */
	private HashSet<Person> hsManager = new HashSet<Person>();
	private Person defReviewer;
	/**
	 * Used only in log output in this class.
	 */
	private String defReviewerCode;
	
	public EntitlementReviewerDAO(ILogger logger) {
		this(new StopProcess(), logger);
	}

	public EntitlementReviewerDAO(StopProcess stopProcess, ILogger logger) {
		super(logger);
		this.stopProcess = stopProcess;
		//Entitlement related to review
		this.profileReviewerBean = new EntitlementBean();
		profileReviewerBean.setName("REVIEWER_ENTITLEMENT");
		profileReviewerBean.setApplication_name("AccessCertifier");
	}

	@Override
	public List<UserBean> executeJob(Attestation attestation) throws BackendException {
		
		// The attestation returned by checkID, not the argument, is kept in the field and used by
		// every later query.
		this.attestation = (Attestation) cntSQL.cmdHome.checkID(attestation,true);
		
		BeanList<AttestationPropBean> blAttestationProp = getAttestationProp(this.attestation.getId());
		blUserExcluded = getUserBlackList(this.attestation.getId());
		defReviewer = this.attestation.getReviewerDef();
		// An attestation may have no default reviewer: the owners are still assigned, and the
		// reviews that no owner takes are left without a reviewer.
		defReviewerCode = defReviewer != null ? defReviewer.getCode() : null;
		HashMap<String, String> filters = getScopeFilters(blAttestationProp);
		// Only the presence of OWNERSHIP_SCOPE is tested here; its value picks the branch below.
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
			// "0" selects application scope and "1" entitlement scope. Any other value skips both,
			// so an empty list is returned rather than null.
			if (nameEntity.equalsIgnoreCase("0")){
				newReviewersList = setReviewerForEntityScopeApplication();
			}
			if (nameEntity.equalsIgnoreCase("1")){
				newReviewersList = setReviewerForEntityScopeEntitlement();
			}	
		}
		blNewReviewers=personListToUserList(newReviewersList);
		return blNewReviewers;
	}
	
	/**
	 * Adds every owner of each involved application as reviewer of that application's entitlement
	 * reviews. A second pass then gives any review still without a reviewer to the default
	 * reviewer, if there is one. Returns only the people for whom at least one reviewer row was
	 * created.
	 */
	private List<Person> setReviewerForEntityScopeApplication() throws BackendException{
		logger.info("\tReview with scope Application ");
		//Instance a new DAO sharing this one
		ApplicationDAO appDAO = new com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO(logger);
		appDAO.setDAO(this);

		HashSet<Person> newReviewersHs = new HashSet<>();
		
		//get filter list
		List<Application> listApplications = findApplicationInvoved(attestation, new EntitlementReview());

		//convert applications to beans
		BeanList<ApplicationBean> applicationBeans = converter.list2BeanList(listApplications);

		for (ApplicationBean applicationBean : applicationBeans) {

			logger.info("\tSearching for application "+applicationBean.getName()+" owners");
			// Owners are looked up once per application and reused for all of its reviews.
			HashSet<Person> managers = findOwnerByApplicationScope(applicationBean, profileReviewerBean);

			logger.info("\tFound "+managers.size()+" owners");
			// For example, owners {A, B} with A excluded give rows only to B; if nothing remains,
			// that application's reviews are left for the default-reviewer pass.
			managers.removeAll(blUserExcluded);
			
			EntitlementReview entReview = new EntitlementReview();
			
			Entitlement entitlement = new Entitlement();
			EntitlementFlatHier efh = new EntitlementFlatHier();
			efh.setChildApplication((Application) converter.AB2HB(applicationBean));
			// Narrows the review query to entitlements linked to this application through
			// entitlementParentFlatHier.
			entitlement.addCriteria("entitlementParentFlatHier",efh, 4);
			
			entReview.setAttestation(attestation);
			entReview.setEntitlement(entitlement);
			
			Paging pagingEmpReview = new Paging(1000);
			boolean msgDebug=true;
			do{
				List<?> entitlementReviews;
				stopProcess.throwExceptionifStopped();
				//fetch the next page of entitlement reviews
				pagingEmpReview.incrementPage();
				entitlementReviews = cntSQL.cmdHome.findByCriteria(entReview,pagingEmpReview);
				// findByCriteria returns the updated Paging as element 0. Removing it leaves only
				// reviews in the list, and the new Paging drives hasMorePage.
				pagingEmpReview = (Paging) entitlementReviews.remove(0);
				
				// msgDebug limits the count message to the first page.
				if(msgDebug){
					logger.info("\tFound "+pagingEmpReview.getCount()+" elements to review for application "+applicationBean.getName());
					msgDebug=false;
				}
				for (EntitlementReview entitlementReview : (List<EntitlementReview>)(List<?>) entitlementReviews)
				{
					// Reviewer aggiuntivi da parte dei proprietari
					for(Person manager : managers)
					{
						setReviewer(entitlementReview,manager,newReviewersHs,true);
					}
					// Each review's rows are committed and the session emptied before the next
					// review, so loaded reviews do not pile up across a page.
					cntSQL.cmdHome.commit();
					cntSQL.cmdHome.getSession().clear();
					
					stopProcess.throwExceptionifStopped();

				}
				cntSQL.cmdHome.commit();
			}while(pagingEmpReview.hasMorePage());

		}	

		//Elementi di revisione che non hanno un reviewer vengono assegnati al reviewer default della 
		//certificazione.
		Paging pagingWithout = new Paging(500);
		boolean msgDebug=true;

		if (defReviewer != null) {
			do {
				// A new Paging on page 1 is built on every pass. The loop ends only when the query
				// reports a count of zero, so it depends on each pass's assignments taking those
				// reviews out of the next result.
				pagingWithout = new Paging(500);
				pagingWithout.incrementPage();
				List<?> listReview = findEntReviewWithoutReviewer(attestation, pagingWithout);
				pagingWithout=(Paging)listReview.remove(0);
				if(msgDebug) {
					logger.debug("  Found "+pagingWithout.getCount()+" elements without reviewers. Assigning default reviewer : "+defReviewerCode);
					msgDebug=false;
				}
				for(EntitlementReview review : (List<EntitlementReview>)(List<?>)listReview) {
					// The default reviewer enters newReviewersHs only if setReviewer wrote a new
					// row for him.
					setReviewer(review,defReviewer,newReviewersHs,true);
				}
				cntSQL.cmdHome.commit();
				cntSQL.cmdHome.getSession().clear();
				stopProcess.throwExceptionifStopped();
			}while (pagingWithout.getCount()>0);
		}
		
		logger.info("\tEND Review with scope Application ");
		return new ArrayList<Person>(newReviewersHs);
	}
	
	/**
	 * Walks the attestation's review ids in entitlement-id order and gives each review to every
	 * remaining owner of its entitlement, or to the default reviewer when none remains. Returns
	 * the contents of hsManager.
	 */
	private List<Person> setReviewerForEntityScopeEntitlement() throws BackendException{
		logger.info("\tReview with scope Entitlement ");
		Paging paging = new Paging(20000);

		do{
			stopProcess.throwExceptionifStopped();

			paging.incrementPage();
			List<?> list = findEntReviewOrderByEntitlement(paging);
			logger.debug(paging.getCount()+" elements to Review ");
			paging=(Paging)list.remove(0);

			// Reset on each page, so the first review of every page always triggers an owner
			// lookup.
			Entitlement currentEntitlement = null;
			HashSet<Person> entManagers = new HashSet<Person>();
			
			for(Long idER : (List<Long>)(List<?>)list) {
				EntitlementReview er = new EntitlementReview(); 
				er.setId(idER);

				er=(EntitlementReview) cntSQL.cmdHome.checkID(er, true);
				
				Entitlement entitlement = er.getEntitlement();
				// Owners are fetched again only when the entitlement changes. Reviews arriving for
				// entitlements E1, E1, E2 cause two lookups, not three; this relies on the id
				// ordering of the query.
				if(currentEntitlement==null || currentEntitlement.getId()!=entitlement.getId()) {
					logger.debug("\tSearching for entitlement "+entitlement.getName()+" owners");
					entManagers = findOwnerByEntitlementScope((EntitlementBean) converter.HB2AB(entitlement), profileReviewerBean);
					
					logger.debug("\tFound "+entManagers.size()+" owners");
					entManagers.removeAll(blUserExcluded);
					currentEntitlement=entitlement;
				}
				
				// Stays false when there were no owners or all were excluded.
				boolean foundManager = false;
				for (Person manager : entManagers) {
					setReviewer(er,manager,hsManager,true);
					foundManager=true;
				}
				
				if(!foundManager && defReviewer != null) {
					setReviewer(er,defReviewer,hsManager,true);
				}
				
				cntSQL.cmdHome.commit();
				cntSQL.cmdHome.getSession().clear();
				stopProcess.throwExceptionifStopped();
			}
		}while(paging.hasMorePage());
		
		logger.info("\tEND Review with scope Entitlement ");
		return new ArrayList<Person>(hsManager);
	}
	
	/**
	 * Links one review to one owner. With checkId true, a row is saved and the owner added to the
	 * set only when the object returned by checkID has id 0, so an owner enters the set only when
	 * a row is written for him. Every caller passes true.
	 */
	private void setReviewer(EntitlementReview review, Person owner, HashSet<Person> newReviewersHs,boolean checkId) throws BackendException
	{	
		EntitlementReviewer reviewer = new EntitlementReviewer();
		reviewer.setEntitlementReview(review);
		reviewer.setCertFirstOwner(owner);
		
		if(checkId) {
			reviewer = (EntitlementReviewer) cntSQL.cmdHome.checkID(reviewer,false);
			if(reviewer.getId()==0) {
				cntSQL.cmdHome.saveORupdate(reviewer);
				newReviewersHs.add(owner);
			}
		}else {
			cntSQL.cmdHome.saveORupdate(reviewer);
			newReviewersHs.add(owner);
		}
	}
	
	
	private List<?> findEntReviewOrderByEntitlement(Paging paging) throws BackendException
	{
		// Returns only review ids (objReturn "id"), sorted by entitlement id, so reviews of one
		// entitlement arrive together; element 0 of the result is the Paging.
		EntitlementReview er = new EntitlementReview();
		er.setAttestation(attestation);
		Entitlement ent = new Entitlement();
		ent.addOrder("id",1);
		er.setEntitlement(ent);
		er.setObjReturn("id");
		List<?> list = cntSQL.cmdHome.findByCriteria(er, paging);
		
		return list;
	}
	
	private List<?> findEntReviewWithoutReviewer(Attestation attestation,Paging paging) throws BackendException
	{
		// Used only by the default-reviewer pass: reviews of the attestation matched by the null
		// criterion on reviewers.
		EntitlementReview er = new EntitlementReview();
		er.addCriteria("reviewers",null,7);
		er.setAttestation(attestation);
		List<?> list=cntSQL.cmdHome.findByCriteria(er,paging);
		
		return list;
	}
}
