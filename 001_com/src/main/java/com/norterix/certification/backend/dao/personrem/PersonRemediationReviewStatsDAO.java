package com.norterix.certification.backend.dao.personrem;

import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.PersonRemediationReview;
import com.norterix.certification.backend.hbean.PersonRemediationReviewer;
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
 * DAO computing review statistics for person remediation reviews of one attestation, for one
 * certifier; it returns the same keys as the entitlement variant.
 */
@SuppressWarnings("unchecked")
public class PersonRemediationReviewStatsDAO extends CertificationQueries {

	public static final String COPYRIGHT =
			"Licensed Materials - Property of IBM\n" +
					"5725-T18\n" +
					"(C)Copyright IBM Corp. 2014-2016.\n" +
					"US Government Users Restricted Rights - Use, duplication or\n" +
					"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public PersonRemediationReviewStatsDAO(ILogger iLogger) throws BackendException {
		super(iLogger);
	}

	/**
	 * <p>
	 * Calcola le statistiche delle PersonRemediationReview di un'attestazione per un utente.
	 * </p>
	 * 
	 * @param userBean L'utente.
	 * @param attestationBean L'attestazione.
	 * @return HashMap<String,Integer> Mappa di informazioni relative alle statistiche sulle revisioni di una attestazione.
	 * @throws BackendException
	 */
	public HashMap<String, Integer> findReviewStats(UserBean userBean, AttestationBean attestationBean) throws BackendException {
		// Both beans are required; a null in either raises DBMSException(310) instead of returning
		// empty statistics.
		if (userBean != null && attestationBean != null) {
			// Person verify the existence
			Person person = (Person) converter.AB2HB(userBean);
			// The person and attestation are resolved with checkID before being used as query
			// criteria.
			person = (Person) cntSQL.cmdHome.checkID(person, true);
			// Attestation verify them
			Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
			attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
			// Get statistics
			HashMap<String, Integer> tmp1 = getEntityTotAttestationStat(attestation, person);
			// The three partial maps have disjoint keys, so merge order does not change the
			// result.
			HashMap<String, Integer> tmp2 = getEntitySignedOffAttestationStat(attestation, person);
			HashMap<String, Integer> tmp3 = getUserSignedAttestationStat(attestation, person);
			// Merging all informations
			HashMap<String, Integer> result = new HashMap<String, Integer>();
			result.putAll(tmp1);
			result.putAll(tmp2);
			result.putAll(tmp3);
			return result;
		} else {
			throw new DBMSException(310);
		}
	}

	/**
	 * Restituisce il numero delle revisioni di una attestazione associate ad un determinato utente, per stato.
	 * 
	 * @param attestation L'attestazione.
	 * @param certifier L'utente.
	 * @return HashMap<String, Integer> Mappa delle informazioni sulle statistiche delle revisioni di una attestazione.
	 * @throws BackendException
	 */
	private HashMap<String, Integer> getEntityTotAttestationStat(Attestation attestation, Person certifier) throws BackendException {
		// Counters default to zero so every key is present even when the certifier has no reviews.
		int total = 0;
		int pending = 0;
		int approved = 0;
		int revoked = 0;
		int redirected = 0;
		// Get PersonRemediationReview
		PersonRemediationReview personRemediationReview = new PersonRemediationReview();
		personRemediationReview.setAttestation(attestation);
		// Get PersonRemediationReviewer
		PersonRemediationReviewer personRemediationReviewer = new PersonRemediationReviewer();
		personRemediationReviewer.setCertFirstOwner(certifier);
		// Reviews are matched through the "reviewers" association with the certifier as first
		// owner.
		personRemediationReview.addCriteria("reviewers", personRemediationReviewer, 4);
		// Get total number of items
		Paging paging = new Paging(4);
		List<?> list = cntSQL.cmdHome.findByCriteria(personRemediationReview, paging);
		// The first list element is the Paging object holding the match count; only that count is
		// read.
		paging = (Paging) list.get(0);
		total = paging.getCount();
		// A zero total skips the per-state queries, which could only return zero.
		if (total != 0) {
			// Get PersonRemediationReview
			personRemediationReview = new PersonRemediationReview();
			personRemediationReview.setAttestation(attestation);
			// Get PersonRemediationReviewer
			PersonRemediationReviewer personRemediationReviewerTmp = new PersonRemediationReviewer();
			personRemediationReviewerTmp.setCertFirstOwner(certifier);
			personRemediationReview.addCriteria("reviewers", personRemediationReviewerTmp, 4);
			// Get Pending
			personRemediationReview.addCriteria("reviewState", new Integer(0), 4);
			paging = new Paging(4);
			list = cntSQL.cmdHome.findByCriteria(personRemediationReview, paging);
			paging = (Paging) list.get(0);
			pending = paging.getCount();
			// Get PersonRemediationReview
			personRemediationReview = new PersonRemediationReview();
			personRemediationReview.setAttestation(attestation);
			// Get PersonRemediationReviewer
			personRemediationReview.addCriteria("reviewers", personRemediationReviewerTmp, 4);
			// Get Approved
			personRemediationReview.addCriteria("reviewState", new Integer(1), 4);
			paging = new Paging(4);
			list = cntSQL.cmdHome.findByCriteria(personRemediationReview, paging);
			paging = (Paging) list.get(0);
			approved = paging.getCount();
			// Get PersonRemediationReview
			personRemediationReview = new PersonRemediationReview();
			personRemediationReview.setAttestation(attestation);
			// Get PersonRemediationReviewer
			personRemediationReview.addCriteria("reviewers", personRemediationReviewerTmp, 4);
			// Get Revoked
			personRemediationReview.addCriteria("reviewState", new Integer(2), 4);
			paging = new Paging(4);
			list = cntSQL.cmdHome.findByCriteria(personRemediationReview, paging);
			paging = (Paging) list.get(0);
			revoked = paging.getCount();
		}
		// Get PersonRemediationReview
		personRemediationReview = new PersonRemediationReview();
		personRemediationReview.setAttestation(attestation);
		// Get PersonRemediationReviewer
		PersonRemediationReviewer personRemediationReviewerTmp = new PersonRemediationReviewer();
		// Get Redirected
		personRemediationReviewerTmp.addCriteria("redirected", RedirectionStatus.YES.getCode(), 4);
		personRemediationReviewerTmp.setCertSecondOwner(certifier);
		personRemediationReview.addCriteria("reviewers", personRemediationReviewerTmp, 4);
		paging = new Paging(4);
		list = cntSQL.cmdHome.findByCriteria(personRemediationReview, paging);
		paging = (Paging) list.get(0);
		redirected = paging.getCount();
		// For example, 8 reviews with 5 pending, 2 approved and 1 revoked give ITEM_TOTAL 8,
		// ITEM_PENDING 5, ITEM_APPROVED 2, ITEM_REVOKED 1.
		HashMap<String, Integer> ar = new HashMap<String, Integer>();
		ar.put("ITEM_TOTAL", total);
		ar.put("ITEM_PENDING", pending);
		ar.put("ITEM_APPROVED", approved);
		ar.put("ITEM_REVOKED", revoked);
		ar.put("ITEM_REDIRECTED", redirected);
		return ar;
	}

	/**
	 * Restituisce le statistiche delle revisioni quando è stato dato il signOff.
	 * 
	 * @param att L'attestazione.
	 * @param certifier Il revisionatore.
	 * @return HashMap<String, Integer> Mappa delle informazioni sulle statistiche delle revisioni di una attestazione.
	 * @throws BackendException
	 */
	private HashMap<String, Integer> getEntitySignedOffAttestationStat(Attestation att, Person certifier) throws BackendException {
		int total = 0;
		int approved = 0;
		int revoked = 0;
		PersonRemediationReview er = new PersonRemediationReview();
		er.setAttestation(att);
		PersonRemediationReviewer personRemediationReviewer = new PersonRemediationReviewer();
		personRemediationReviewer.setCertFirstOwner(certifier);
		er.addCriteria("reviewers", personRemediationReviewer, 4);
		Paging paging = new Paging(4);
		List<?> list = cntSQL.cmdHome.findByCriteria(er, paging);
		paging = (Paging) list.get(0);
		total = paging.getCount();
		// The signed-off counts run only when the certifier has reviews; otherwise both stay zero.
		if (total != 0) {
			er = new PersonRemediationReview();
			er.setAttestation(att);
			er.addCriteria("reviewers", personRemediationReviewer, 4);
			// Only signed-off reviews (signedOff 1) are counted, split into approved (state 1) and
			// revoked (state 2).
			er.setSignedOff(1);
			er.addCriteria("reviewState", new Integer(1), 4);
			paging = new Paging(4);
			list = cntSQL.cmdHome.findByCriteria(er, paging);
			paging = (Paging) list.get(0);
			approved = paging.getCount();
			er = new PersonRemediationReview();
			er.setAttestation(att);
			er.addCriteria("reviewers", personRemediationReviewer, 4);
			er.setSignedOff(1);
			er.addCriteria("reviewState", new Integer(2), 4);
			paging = new Paging(4);
			list = cntSQL.cmdHome.findByCriteria(er, paging);
			paging = (Paging) list.get(0);
			revoked = paging.getCount();
		}
		HashMap<String, Integer> ar = new HashMap<String, Integer>();
		ar.put("ITEM_APPROVED_SO", approved);
		ar.put("ITEM_REVOKED_SO", revoked);
		return ar;
	}

	/**
	 * Restituisce le statistiche della sommatoria delle revisioni nelle quali l'utente è il revisionatore.
	 * 
	 * @param att L'attestazione.
	 * @param certifier Il revisionatore.
	 * @return HashMap<String, Integer> Mappa delle informazioni sulle statistiche delle revisioni di una attestazione.
	 * @throws BackendException
	 */
	private HashMap<String, Integer> getUserSignedAttestationStat(Attestation att, Person certifier) throws BackendException {
		// The list is read by position: index 0 is the entity total, 1 the signed-off total, 2 the
		// worked total.
		ArrayList<Integer> al = getPRRUserAttestationStat(att, certifier);
		HashMap<String, Integer> ar = new HashMap<String, Integer>();
		ar.put("ENTITY_TOTAL", al.get(0));
		ar.put("ENTITY_TOTAL_SO", al.get(1));
		ar.put("ENTITY_TOTAL_WORKED", al.get(2));
		return ar;
	}
}
