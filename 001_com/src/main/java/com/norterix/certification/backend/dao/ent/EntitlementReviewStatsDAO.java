/*
 * Counts one certifier's review items within one attestation and returns them in a single map
 * keyed by fixed names. The public method resolves the user and attestation beans to stored
 * records and then calls three helpers. The helpers' maps use distinct keys, so merging them with
 * putAll loses nothing. The first two helpers each run several criteria queries and read only the
 * match count from the paging element at the head of each result. The third reads three positions
 * from a list returned by an inherited method.
 */
package com.norterix.certification.backend.dao.ent;

import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.EntitlementReview;
import com.norterix.certification.backend.hbean.EntitlementReviewer;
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

public class EntitlementReviewStatsDAO extends CertificationQueries  {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	public EntitlementReviewStatsDAO(ILogger logger) throws BackendException {
		super(logger);
	}
	
	public HashMap<String,Integer> findReviewStats(UserBean userBean, AttestationBean attestationBean) throws BackendException {
		// A null user or attestation throws before any lookup is made.
		if ((userBean == null)||(attestationBean == null)) throw new DBMSException(310);
		Person person = (Person)converter.AB2HB(userBean);
		person = (Person) cntSQL.cmdHome.checkID(person, true);
		Attestation attestation = (Attestation)converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
		// Each helper receives the resolved records, so all counts refer to the same stored
		// certifier and attestation.
		HashMap<String,Integer> tmp1 = getEntityTotAttestationStat(attestation, person);
		HashMap<String,Integer> tmp2 = getEntitySignedOffAttestationStat(attestation, person);
		HashMap<String,Integer> tmp3 = getUserSignedAttestationStat(attestation, person);
		HashMap<String,Integer> result = new HashMap<String,Integer>();
		result.putAll(tmp1);
		result.putAll(tmp2);
		result.putAll(tmp3);
		return result;
	}
	
	/**
	 * Builds ITEM_TOTAL and the per-state counts for reviews in the attestation where the
	 * certifier is a reviewer's first owner.
	 */
	private HashMap<String,Integer> getEntityTotAttestationStat(Attestation attestation, Person certifier) throws BackendException {

		EntitlementReview entitlementReview = new EntitlementReview();
		entitlementReview.setAttestation(attestation);
		
		EntitlementReviewer entitlementReviewer = new EntitlementReviewer();
		entitlementReviewer.setCertFirstOwner(certifier);
		entitlementReview.addCriteria("reviewers", entitlementReviewer, 4);
		// the first element of the result is the paging holding the count
		Paging paging = new Paging(0 + 4);
		List<?> list = cntSQL.cmdHome.findByCriteria(entitlementReview, paging);
		paging = (Paging) list.get(0);
		// total gates the three state queries below, sparing them for a certifier who has nothing
		// to review.
		int total = paging.getCount();
		
		int pending = 0;
		int approved = 0;
		int revoked = 0;
		int redirected = 0;
		
		// When the certifier has no items, the three state queries are skipped and those counts
		// stay zero.
		if (total != 0) {

			entitlementReview = new EntitlementReview();
			entitlementReview.setAttestation(attestation);
			// This reviewer example, with the certifier as first owner, is reused for the approved
			// and revoked queries.
			EntitlementReviewer entitlementReviewerTmp = new EntitlementReviewer();
			entitlementReviewerTmp.setCertFirstOwner(certifier);
			entitlementReview.addCriteria("reviewers", entitlementReviewer, 4);
			// State 0 is counted as pending, 1 as approved and 2 as revoked in the map built at
			// the end.
			entitlementReview.addCriteria("reviewState",new Integer(0), 4);
			paging = new Paging(0 + 4);
			list = cntSQL.cmdHome.findByCriteria(entitlementReview, paging);
			paging = (Paging) list.get(0);
			pending = paging.getCount();
			
			entitlementReview = new EntitlementReview();
			entitlementReview.setAttestation(attestation);
			entitlementReview.addCriteria("reviewers", entitlementReviewerTmp, 4);
			entitlementReview.addCriteria("reviewState",new Integer(1), 4);
		
			paging = new Paging(0 + 4);
			list = cntSQL.cmdHome.findByCriteria(entitlementReview, paging);
			paging = (Paging) list.get(0);
			approved = paging.getCount();
			
			entitlementReview = new EntitlementReview();
			entitlementReview.setAttestation(attestation);
			entitlementReview.addCriteria("reviewers", entitlementReviewerTmp, 4);
			entitlementReview.addCriteria("reviewState",new Integer(2), 4);
		
			paging = new Paging(0 + 4);
			list = cntSQL.cmdHome.findByCriteria(entitlementReview, paging);
			paging = (Paging) list.get(0);
			revoked = paging.getCount();
		}
			
			// The redirected count runs whether or not total is zero, and it matches the certifier
			// as second owner of a redirected reviewer. A certifier with ITEM_TOTAL 0 can
			// therefore still get, for example, ITEM_REDIRECTED 3.
			entitlementReview = new EntitlementReview();
			entitlementReview.setAttestation(attestation);
			EntitlementReviewer entitlementReviewerTmp = new EntitlementReviewer();
			entitlementReviewerTmp.addCriteria("redirected", RedirectionStatus.YES.getCode(), 4);
			entitlementReviewerTmp.setCertSecondOwner(certifier);
			entitlementReview.addCriteria("reviewers", entitlementReviewerTmp, 4);
			
			paging = new Paging(0 + 4);
			list = cntSQL.cmdHome.findByCriteria(entitlementReview, paging);
			paging = (Paging) list.get(0);
			redirected = paging.getCount();
			
		// All five keys are always present, and counts that were not queried stay 0.
		HashMap<String,Integer> ar = new HashMap<String, Integer>();
		ar.put("ITEM_TOTAL", total);
		ar.put("ITEM_PENDING", pending);
		ar.put("ITEM_APPROVED", approved);
		ar.put("ITEM_REVOKED", revoked);
		ar.put("ITEM_REDIRECTED", redirected);
		return ar;
	}
	
	/**
	 * Counts signed-off items for the certifier as first owner. A review counts toward
	 * ITEM_APPROVED_SO only with signedOff 1 and reviewState 1, and toward ITEM_REVOKED_SO only
	 * with signedOff 1 and reviewState 2.
	 */
	private HashMap<String,Integer> getEntitySignedOffAttestationStat(
			Attestation att, Person certifier) throws BackendException 
			{
		
		EntitlementReview er = new EntitlementReview();
		er.setAttestation(att);
		EntitlementReviewer err = new EntitlementReviewer();
		err.setCertFirstOwner(certifier);
		er.addCriteria("reviewers", err, 4);
		Paging p = new Paging(0 + 4);
		List<?> l  = cntSQL.cmdHome.findByCriteria(er, p);
		p = (Paging)l.get(0);
		int total = p.getCount();
		int approved = 0;
		int revoked = 0;
				
		// With total 0 both counts stay 0 and no further queries run.
		if (total != 0) {
			er = new EntitlementReview();
			er.setAttestation(att);
			// The same reviewer example err is reused in each query, since it carries only the
			// certifier.
			er.addCriteria("reviewers", err, 4);
			er.setSignedOff(1);
			er.addCriteria("reviewState",new Integer(1), 4);
				
			p = new Paging(0 + 4);
			l = cntSQL.cmdHome.findByCriteria(er, p);
			p = (Paging)l.get(0);
			approved = p.getCount();
			
			er = new EntitlementReview();
			er.setAttestation(att);
			er.addCriteria("reviewers", err, 4);
			er.setSignedOff(1);
			er.addCriteria("reviewState",new Integer(2), 4);
				
			p = new Paging(0 + 4);
			l = cntSQL.cmdHome.findByCriteria(er, p);
			p = (Paging)l.get(0);
			revoked = p.getCount();
		}
		HashMap<String,Integer> ar = new HashMap<String, Integer>();
		ar.put("ITEM_APPROVED_SO", approved);
		ar.put("ITEM_REVOKED_SO", revoked);
		return ar;
	}
	
	/**
	 * Maps positions 0, 1 and 2 of the list to ENTITY_TOTAL, ENTITY_TOTAL_SO and
	 * ENTITY_TOTAL_WORKED. A list with fewer than three elements makes get throw
	 * IndexOutOfBoundsException.
	 */
	private HashMap<String,Integer> getUserSignedAttestationStat(Attestation att, Person certifier) throws BackendException {
		ArrayList<Integer> al = getEntRUserAttestationStat(att,certifier);
		HashMap<String,Integer> ar = new HashMap<String, Integer>();
		ar.put("ENTITY_TOTAL",al.get(0));
		ar.put("ENTITY_TOTAL_SO",al.get(1));
		ar.put("ENTITY_TOTAL_WORKED",al.get(2));
		return ar;
	}
}
