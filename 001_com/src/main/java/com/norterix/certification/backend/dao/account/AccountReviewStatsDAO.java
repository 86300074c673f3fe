package com.norterix.certification.backend.dao.account;

import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.hbean.AccountReview;
import com.norterix.certification.backend.hbean.AccountReviewer;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.enumeration.RedirectionStatus;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class with functionality regarding retrieve statistics on reviews
 */
public class AccountReviewStatsDAO  extends CertificationQueries {

	public AccountReviewStatsDAO(ILogger logger) throws BackendException {
    	super(logger);
    }

    //retrieve all statistics relative to a user
    public HashMap<String, java.lang.Integer> findReviewStats(UserBean userBean, AttestationBean attestationBean) throws BackendException {

        // Both inputs are required, because every count is scoped to one attestation and one
        // certifier.
        if (userBean == null || attestationBean == null)
            throw new DBMSException(310);

        Person person = (Person) converter.AB2HB(userBean);
        person = (Person) cntSQL.cmdHome.checkID(person, true);
        Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
        attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);

        HashMap tmp1 = getEntityTotAttestationStat(attestation, person);
        HashMap tmp2 = getEntitySignedOffAttestationStat(attestation, person);
        HashMap tmp3 = getUserSignedAttestationStat(attestation, person);
        HashMap result = new HashMap();
        result.putAll(tmp1);
        result.putAll(tmp2);
        result.putAll(tmp3);
        return result;
    }

    //retrieve the global statistics relative to the reviews assigned to the current user
    private HashMap<String, java.lang.Integer> getEntityTotAttestationStat(Attestation attestation, Person certifier) throws BackendException {
    	
		// All counts start at 0, so an unassigned user gets a map of zeros rather than missing
		// keys.
		List list;
		Paging paging;
		int total = 0;
		int pending = 0;
		int approved = 0;
		int revoked = 0;
		int redirected = 0;

		// count the total number of entities assigned to the current user
		AccountReview accountReview = new AccountReview();
		accountReview.setAttestation(attestation);
		AccountReviewer accountReviewer = new AccountReviewer();
		accountReviewer.setCertFirstOwner(certifier);
		accountReview.addCriteria("reviewers",accountReviewer, 4);
		
		// Only the count is used; a Paging of 4 limits how many rows each query fetches, while
		// getCount gives the full total.
		paging = new Paging(4);
		list = cntSQL.cmdHome.findByCriteria(accountReview, paging);
		// The first element of the result list is the Paging that carries the count.
		paging = (Paging) list.get(0);
		total = paging.getCount();
		
		//if the current user is not assigned to any entity then the state counts are not computed
		if(total!=0){
			
			// count the total number of entities assigned to the current user in status pending
			accountReview = new AccountReview();
			accountReview.setAttestation(attestation);
			AccountReviewer accountReviewerTmp = new AccountReviewer();
			accountReviewerTmp.setCertFirstOwner(certifier);
			accountReview.addCriteria("reviewers",accountReviewerTmp, 4);
			// Review states used here: 0 counts as pending, 1 as approved, 2 as revoked.
			accountReview.addCriteria("reviewState",new Integer(0), 4);
	
			paging = new Paging(4);
			list = cntSQL.cmdHome.findByCriteria(accountReview, paging);
			paging = (Paging) list.get(0);
			pending = paging.getCount();
			
			// count the total number of entities assigned to the current user in status approved
			accountReview = new AccountReview();
			// Each count needs a fresh AccountReview so that criteria from the previous query do
			// not carry over.
			accountReview.setAttestation(attestation);
			accountReview.addCriteria("reviewers",accountReviewerTmp, 4);
			accountReview.addCriteria("reviewState",new Integer(1), 4);
	
			paging = new Paging(4);
			list = cntSQL.cmdHome.findByCriteria(accountReview, paging);
			paging = (Paging) list.get(0);
			approved = paging.getCount();
			
			// count the total number of entities assigned to the current user in status revoked
			accountReview = new AccountReview();
			accountReview.setAttestation(attestation);
			accountReview.addCriteria("reviewers",accountReviewerTmp, 4);
			accountReview.addCriteria("reviewState",new Integer(2), 4);
	
			paging = new Paging(4);
			list = cntSQL.cmdHome.findByCriteria(accountReview, paging);
			paging = (Paging) list.get(0);
			revoked = paging.getCount();
		}
	
			// count the redirected entities where the current user is the second owner
			accountReview = new AccountReview();
			accountReview.setAttestation(attestation);
			// A new reviewer filter replaces the first-owner one; reusing the old object would
			// also require the certifier to be first owner.
			AccountReviewer accountReviewerTmp = new AccountReviewer();
			accountReviewerTmp.addCriteria("redirected", RedirectionStatus.YES.getCode(), 4);
			accountReviewerTmp.setCertSecondOwner(certifier);
			accountReview.addCriteria("reviewers",accountReviewerTmp, 4);
	
			paging = new Paging(4);
			list = cntSQL.cmdHome.findByCriteria(accountReview, paging);
			paging = (Paging) list.get(0);
			redirected = paging.getCount();
        
    	//build the map to return
        HashMap<String, java.lang.Integer> ar = new HashMap<String, java.lang.Integer>();
        ar.put("ITEM_TOTAL", total);
        ar.put("ITEM_PENDING", pending);
        ar.put("ITEM_APPROVED", approved);
        ar.put("ITEM_REVOKED", revoked);
        ar.put("ITEM_REDIRECTED", redirected);
    	
        return ar;
    }

    // get the number of signed off entities of the current user in state approved and in state revoked
    private HashMap<String, java.lang.Integer> getEntitySignedOffAttestationStat(Attestation att, Person certifier) throws BackendException {
        
    	AccountReview er;
		Paging paging;
		List list;
		// This total only decides whether the signed-off queries run; it is not put in the
		// returned map.
		int total = 0;
		int approved = 0;
		int revoked = 0;

		// count the total number of entities assigned to the current user
		er = new AccountReview();
		er.setAttestation(att);
		AccountReviewer accountReviewer = new AccountReviewer();
		accountReviewer.setCertFirstOwner(certifier);
		er.addCriteria("reviewers",accountReviewer, 4);
		
		paging = new Paging(4);
		list = cntSQL.cmdHome.findByCriteria(er, paging);
		paging = (Paging) list.get(0);
		total = paging.getCount();
		
		//if the current user is not assigned to any entity then no other stats are computed
		if(total!=0){
			
			// count the total number of entities assigned to the user with sign off in approved state
			er = new AccountReview();
			er.setAttestation(att);
			er.addCriteria("reviewers",accountReviewer, 4);
			// Only signed-off reviews (flag 1) are counted, split by approved (1) and revoked (2)
			// state.
			er.setSignedOff(1);
			er.addCriteria("reviewState",new Integer(1), 4);
	
			paging = new Paging(4);
			list = cntSQL.cmdHome.findByCriteria(er, paging);
			paging = (Paging) list.get(0);
			approved = paging.getCount();
	
			// count the total number of entities assigned to the user with sign off in revoked state
			er = new AccountReview();
			er.setAttestation(att);
			er.addCriteria("reviewers",accountReviewer, 4);
			er.setSignedOff(1);
			er.addCriteria("reviewState",new Integer(2), 4);
	
			paging = new Paging(4);
			list = cntSQL.cmdHome.findByCriteria(er, paging);
			paging = (Paging) list.get(0);
			revoked = paging.getCount();
		}

    	//build the map to return
        HashMap<String, java.lang.Integer> ar = new HashMap<String, java.lang.Integer>();
        ar.put("ITEM_APPROVED_SO", approved);
        ar.put("ITEM_REVOKED_SO", revoked);
        
        return ar;
    }

    // get the entity totals of the current user: overall, signed off and worked
    private HashMap<String, java.lang.Integer> getUserSignedAttestationStat(Attestation att, Person certifier) throws BackendException {
        
    	// The list holds, in order, the overall, signed-off and worked entity totals, and it must
    	// have at least three elements.
    	ArrayList<Integer> al = getERUserAttestationStat(att, certifier);
        
    	//build the map to return
        HashMap ar = new HashMap();
        ar.put("ENTITY_TOTAL", al.get(0));
        ar.put("ENTITY_TOTAL_SO", al.get(1));
        ar.put("ENTITY_TOTAL_WORKED", al.get(2));

        return ar;
    }
}
