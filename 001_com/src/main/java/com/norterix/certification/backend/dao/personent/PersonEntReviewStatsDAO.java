/*
 * Counts, for one attestation and one certifier, how many review items fall into each state, and
 * merges the counts into one map of ten named integers. findReviewStats resolves both beans to
 * stored entities and passes them to three private helpers. Two of those helpers build a fresh
 * EmploymentReview example for each query and read each count from the Paging object returned
 * first in the result list. The third repackages the list returned by the inherited
 * getERUserAttestationStat.
 */
package com.norterix.certification.backend.dao.personent;

import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.EmploymentReview;
import com.norterix.certification.backend.hbean.EmploymentReviewer;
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

@SuppressWarnings("unchecked")
public class PersonEntReviewStatsDAO extends CertificationQueries {

	public static final String COPYRIGHT =
			"Licensed Materials - Property of IBM\n" +
					"5725-T18\n" +
					"(C)Copyright IBM Corp. 2014-2016.\n" +
					"US Government Users Restricted Rights - Use, duplication or\n" +
					"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Passes the logger to CertificationQueries, whose inherited converter and cntSQL fields every
	 * method here uses.
	 */
	public PersonEntReviewStatsDAO(ILogger iLogger) throws BackendException {
		super(iLogger);
	}

	/**
	 * Find review stats
	 * 
	 * @param userBean The user
	 * @param attestationBean The attestation selected
	 * @return HashMap<String,Integer> The stats
	 * @throws BackendException
	 */
	public HashMap<String, Integer> findReviewStats(UserBean userBean, AttestationBean attestationBean) throws BackendException {
		// Both beans are required; if either is null, nothing is queried and DBMSException 310 is
		// thrown.
		if (userBean != null && attestationBean != null) {
			// Person verify the existence
			Person person = (Person) converter.AB2HB(userBean);
			// The object returned by checkID replaces the converted Person, and that returned
			// object is what every query below filters on.
			person = (Person) cntSQL.cmdHome.checkID(person, true);
			// Attestation verify them
			Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
			attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
			// Get statistics
			HashMap<String, Integer> tmp1 = getEntityTotAttestationStat(attestation, person);
			HashMap<String, Integer> tmp2 = getEntitySignedOffAttestationStat(attestation, person);
			HashMap<String, Integer> tmp3 = getUserSignedAttestationStat(attestation, person);
			// Merging all informations
			HashMap<String, Integer> result = new HashMap<String, Integer>();
			// The three helpers use disjoint keys (ITEM_*, ITEM_*_SO and ENTITY_*), so the putAll
			// order cannot overwrite a value and the result holds ten entries.
			result.putAll(tmp1);
			result.putAll(tmp2);
			result.putAll(tmp3);
			return result;
		} else {
			throw new DBMSException(310); 
		}
	}

	/**
	 * Get statistics of entity review items
	 * 
	 * @param attestation The attestation
	 * @param certifier The certifier
	 * @return HashMap<String, Integer> The statistics
	 * @throws BackendException
	 */
	private HashMap<String, Integer> getEntityTotAttestationStat(Attestation attestation, Person certifier) throws BackendException {
		// Each count starts at 0, so every key is still present in the map when total is 0 and the
		// state queries are skipped.
		int total = 0;
		int pending = 0;
		int approved = 0;
		int revoked = 0;
		int redirected = 0;
		// Get EmploymentReview
		EmploymentReview employmentReview = new EmploymentReview();
		employmentReview.setAttestation(attestation);
		// Get EmploymentReviewer
		EmploymentReviewer employmentReviewer = new EmploymentReviewer();
		employmentReviewer.setCertFirstOwner(certifier);
		employmentReview.addCriteria("reviewers", employmentReviewer, 4);
		// Get total number of items
		Paging paging = new Paging(4);
		// Counts come back through paging rather than as rows: the first element of the returned
		// list must be the Paging that carries the match count, or the cast or get(0) fails.
		List<?> list = cntSQL.cmdHome.findByCriteria(employmentReview, paging);
		paging = (Paging) list.get(0);
		// Total counts reviews on this attestation where the certifier is the first owner of a
		// reviewer.
		total = paging.getCount();
		// When the total is zero, the three per-state queries are skipped because each would also
		// return zero.
		if (total != 0) {
			// Get EmploymentReview
			employmentReview = new EmploymentReview();
			// Each query starts from a new EmploymentReview so criteria from the previous count do
			// not pile up; only the reviewer example employmentReviewerTmp is shared by the
			// pending, approved and revoked queries.
			employmentReview.setAttestation(attestation);
			// Get EmploymentReviewer
			EmploymentReviewer employmentReviewerTmp = new EmploymentReviewer();
			employmentReviewerTmp.setCertFirstOwner(certifier);
			employmentReview.addCriteria("reviewers", employmentReviewerTmp, 4);
			// Get Pending
			employmentReview.addCriteria("reviewState", new Integer(0), 4);
			paging = new Paging(4);
			list = cntSQL.cmdHome.findByCriteria(employmentReview, paging);
			paging = (Paging) list.get(0);
			pending = paging.getCount();
			// Get EmploymentReview
			employmentReview = new EmploymentReview();
			employmentReview.setAttestation(attestation);
			// Get EmploymentReviewer
			employmentReview.addCriteria("reviewers", employmentReviewerTmp, 4);
			// Get Approved
			employmentReview.addCriteria("reviewState", new Integer(1), 4);
			paging = new Paging(4);
			list = cntSQL.cmdHome.findByCriteria(employmentReview, paging);
			paging = (Paging) list.get(0);
			approved = paging.getCount();
			// Get EmploymentReview
			employmentReview = new EmploymentReview();
			employmentReview.setAttestation(attestation);
			// Get EmploymentReviewer
			employmentReview.addCriteria("reviewers", employmentReviewerTmp, 4);
			// Get Revoked
			employmentReview.addCriteria("reviewState", new Integer(2), 4);
			paging = new Paging(4);
			list = cntSQL.cmdHome.findByCriteria(employmentReview, paging);
			paging = (Paging) list.get(0);
			revoked = paging.getCount();
		}
			// Get EmploymentReview
			employmentReview = new EmploymentReview();
			// The redirected count runs outside the total check and matches reviewers whose second
			// owner is the certifier with the redirected flag set, not the first owner. For
			// example, a certifier who is first owner on no reviews but second owner on two
			// redirected reviews gets ITEM_TOTAL, ITEM_PENDING, ITEM_APPROVED and ITEM_REVOKED of
			// 0, and ITEM_REDIRECTED of 2.
			employmentReview.setAttestation(attestation);
			// Get EmploymentReviewer
			EmploymentReviewer employmentReviewerTmp = new EmploymentReviewer();
			// Get Redirected
			employmentReviewerTmp.addCriteria("redirected", RedirectionStatus.YES.getCode(), 4);
			employmentReviewerTmp.setCertSecondOwner(certifier);
			employmentReview.addCriteria("reviewers", employmentReviewerTmp, 4);
			paging = new Paging(4);
			list = cntSQL.cmdHome.findByCriteria(employmentReview, paging);
			paging = (Paging) list.get(0);
			redirected = paging.getCount();
		HashMap<String, Integer> ar = new HashMap<String, Integer>();
		ar.put("ITEM_TOTAL", total);
		ar.put("ITEM_PENDING", pending);
		ar.put("ITEM_APPROVED", approved);
		ar.put("ITEM_REVOKED", revoked);
		ar.put("ITEM_REDIRECTED", redirected);
		return ar;
	}

	/**
	 * Get statistics of signed entity review items
	 * 
	 * @param att The attestation
	 * @param certifier The certifier
	 * @return HashMap<String, Integer> The statistics
	 * @throws BackendException
	 */
	private HashMap<String, Integer> getEntitySignedOffAttestationStat(Attestation att, Person certifier) throws BackendException {
		// The same first-owner total as in the previous helper is recomputed here; it only decides
		// whether the signed-off queries run and is not returned.
		int total = 0;
		int approved = 0;
		int revoked = 0;
		EmploymentReview er = new EmploymentReview();
		er.setAttestation(att);
		EmploymentReviewer employmentReviewer = new EmploymentReviewer();
		employmentReviewer.setCertFirstOwner(certifier);
		er.addCriteria("reviewers", employmentReviewer, 4);
		Paging paging = new Paging(4);
		List<?> list = cntSQL.cmdHome.findByCriteria(er, paging);
		paging = (Paging) list.get(0);
		total = paging.getCount();
		if (total != 0) {
			er = new EmploymentReview();
			er.setAttestation(att);
			// employmentReviewer, the first-owner example built above, is reused as the reviewers
			// criterion in both signed-off queries.
			er.addCriteria("reviewers", employmentReviewer, 4);
			// The signed-off flag of 1 together with reviewState 1 limits this count to approved
			// reviews that were signed off; the revoked query below repeats this with reviewState
			// 2.
			er.setSignedOff(1);
			er.addCriteria("reviewState", new Integer(1), 4);
			paging = new Paging(4);
			list = cntSQL.cmdHome.findByCriteria(er, paging);
			paging = (Paging) list.get(0);
			approved = paging.getCount();
			er = new EmploymentReview();
			er.setAttestation(att);
			er.addCriteria("reviewers", employmentReviewer, 4);
			er.setSignedOff(1);
			er.addCriteria("reviewState", new Integer(2), 4);
			paging = new Paging(4);
			list = cntSQL.cmdHome.findByCriteria(er, paging);
			paging = (Paging) list.get(0);
			revoked = paging.getCount();
		}
		// Only the two signed-off counts are returned; a zero total leaves both at 0.
		HashMap<String, Integer> ar = new HashMap<String, Integer>();
		ar.put("ITEM_APPROVED_SO", approved);
		ar.put("ITEM_REVOKED_SO", revoked);
		return ar;
	}

	/**
	 * Get statistics of user signed review entity items
	 * 
	 * @param att The attestation
	 * @param certifier The user
	 * @return HashMap<String, Integer> The statistics
	 * @throws BackendException
	 */
	private HashMap<String, Integer> getUserSignedAttestationStat(Attestation att, Person certifier) throws BackendException {
		// The inherited helper must return at least three values; positions 0, 1 and 2 become
		// ENTITY_TOTAL, ENTITY_TOTAL_SO and ENTITY_TOTAL_WORKED, in that order.
		ArrayList<Integer> al = getERUserAttestationStat(att, certifier);
		HashMap<String, Integer> ar = new HashMap<String, Integer>();
		ar.put("ENTITY_TOTAL", al.get(0));
		ar.put("ENTITY_TOTAL_SO", al.get(1));
		ar.put("ENTITY_TOTAL_WORKED", al.get(2));
		return ar;
	}
}
