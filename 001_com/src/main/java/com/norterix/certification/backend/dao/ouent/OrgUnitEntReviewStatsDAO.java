/*
 * Counts the job-unit review items of one attestation for one certifier and merges the counts into
 * a single map keyed by statistic name. findReviewStats resolves the person and the attestation,
 * then combines three maps: per-state item counts, signed-off counts, and entity totals from
 * getJURUserAttestationStat. Each count is read from the Paging that a findByCriteria call returns
 * as its first element, not by counting rows.
 */
package com.norterix.certification.backend.dao.ouent;

import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.JobUnitReview;
import com.norterix.certification.backend.hbean.JobUnitReviewer;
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

public class OrgUnitEntReviewStatsDAO extends CertificationQueries{
	
	public final static String COPYRIGHT = "Licensed Materials - Property of Example\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\n" +
										   "US Government Users Restricted Rights - Use, duplication or\n" +
										   "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public OrgUnitEntReviewStatsDAO(ILogger logger) throws BackendException {
		super(logger);		
	}
	
	/**
	 * Statistics OU e Managed Entittlement.
	 * @param userBean
	 * @param attestationBean 
	 * @return
	 * @throws BackendException
	 */
	public HashMap<String, Integer> findReviewStats(UserBean userBean,AttestationBean attestationBean) throws BackendException {
		// Both beans are required; if either is null, a DBMSException with code 310 is thrown.
		if(userBean!=null && attestationBean!=null){
			Person person=(Person)converter.AB2HB(userBean);
			person=(Person)cntSQL.cmdHome.checkID(person, true);
			
			Attestation attestation=(Attestation)converter.AB2HB(attestationBean);				
			attestation=(Attestation)cntSQL.cmdHome.checkID(attestation, true);
			
			HashMap<String, Integer> tmp1 = getEntityTotAttestationStat(attestation,person);
			HashMap<String, Integer> tmp2 = getEntitySignedOffAttestationStat(attestation,person);
			HashMap<String, Integer> tmp3 = getUserSignedAttestationStat(attestation,person);
			
			// No key repeats across the three maps, so the order of the putAll calls does not
			// matter.
			HashMap<String, Integer> result = new HashMap<>();
			result.putAll(tmp1);
			result.putAll(tmp2);
			result.putAll(tmp3);
			return result;
		}else
			throw new DBMSException(310);	
	}
	

	/** 
	 * Statistics Entity Total	 
	 */
	private HashMap<String, Integer> getEntityTotAttestationStat(Attestation attestation, Person certifier) throws BackendException{
		// This first query matches every item of the attestation where the certifier is first
		// owner on a reviewer record, giving ITEM_TOTAL.
		JobUnitReview jobUnitReview=new JobUnitReview();		
		jobUnitReview.setAttestation(attestation);
		JobUnitReviewer jobUnitReviewer=new JobUnitReviewer();
		jobUnitReviewer.setCertFirstOwner(certifier);
		jobUnitReview.addCriteria("reviewers", jobUnitReviewer, 4);
		// A new Paging is used for each query so that one query's count is not read back for the
		// next.
		Paging paging=new Paging(4);
		List<?>list=cntSQL.cmdHome.findByCriteria(jobUnitReview, paging);
		// Only the count in the returned Paging is used; the rows themselves are ignored.
		paging=(Paging)list.get(0);
		int total=paging.getCount();
		
		//Statistics Entity pending, approved, revoked, redirected
		int pending=0,approved=0,revoked=0,redirected=0;
		// With no items for this certifier, the pending, approved and revoked counts stay 0 and
		// their queries are skipped.
		if(total!=0){		
			// A fresh criteria object is built for each state, so each query carries exactly one
			// reviewState criterion.
			jobUnitReview=new JobUnitReview();		
			jobUnitReview.setAttestation(attestation);			
			JobUnitReviewer jobUnitReviewerTmp=new JobUnitReviewer();
			jobUnitReviewerTmp.setCertFirstOwner(certifier);		
			jobUnitReview.addCriteria("reviewers", jobUnitReviewerTmp, 4);
			// Items in state 0 are stored as ITEM_PENDING, state 1 as ITEM_APPROVED and state 2 as
			// ITEM_REVOKED.
			jobUnitReview.addCriteria("reviewState",new Integer(0), 4);
			paging=new Paging(4);
			list=cntSQL.cmdHome.findByCriteria(jobUnitReview, paging);
			paging=(Paging)list.get(0);
			pending=paging.getCount();

			jobUnitReview=new JobUnitReview();		
			jobUnitReview.setAttestation(attestation);						
			// The reviewer filter built for the pending query is reused for the approved and
			// revoked queries.
			jobUnitReview.addCriteria("reviewers", jobUnitReviewerTmp, 4);
			jobUnitReview.addCriteria("reviewState",new Integer(1), 4);
			paging=new Paging(4);
			list=cntSQL.cmdHome.findByCriteria(jobUnitReview, paging);
			paging=(Paging)list.get(0);
			approved=paging.getCount();

			jobUnitReview=new JobUnitReview();		
			jobUnitReview.setAttestation(attestation);						
			jobUnitReview.addCriteria("reviewers", jobUnitReviewerTmp, 4);
			jobUnitReview.addCriteria("reviewState",new Integer(2), 4);
			paging=new Paging(4);
			list=cntSQL.cmdHome.findByCriteria(jobUnitReview, paging);
			paging=(Paging)list.get(0);
			revoked=paging.getCount();
		}


			// The redirected count runs even when total is 0. It matches the certifier as second
			// owner on a reviewer flagged redirected YES, rather than as first owner.
			jobUnitReview=new JobUnitReview();		
			jobUnitReview.setAttestation(attestation);			
			JobUnitReviewer jobUnitReviewerTmp=new JobUnitReviewer();	
			jobUnitReviewerTmp.addCriteria("redirected", RedirectionStatus.YES.getCode(), 4);
			jobUnitReviewerTmp.setCertSecondOwner(certifier);
			jobUnitReview.addCriteria("reviewers", jobUnitReviewerTmp, 4);
			paging=new Paging(4);
			list=cntSQL.cmdHome.findByCriteria(jobUnitReview, paging);
			paging=(Paging)list.get(0);
			redirected=paging.getCount();
		// Example: with 10 items of which 4 are pending, 5 approved and 1 revoked, the map holds
		// ITEM_TOTAL 10, ITEM_PENDING 4, ITEM_APPROVED 5 and ITEM_REVOKED 1, plus the separate
		// redirected count.
		HashMap<String, Integer> ar = new HashMap<>();
		ar.put("ITEM_TOTAL", total);
		ar.put("ITEM_PENDING", pending);
		ar.put("ITEM_APPROVED", approved);		
		ar.put("ITEM_REVOKED", revoked);
		ar.put("ITEM_REDIRECTED", redirected);
		return ar;
	}
	
	/** 
	 * Statistics SignedOff	 
	 */
	private HashMap<String, Integer> getEntitySignedOffAttestationStat(Attestation att, Person certifier) throws BackendException{
		
		// The same first-owner total as in getEntityTotAttestationStat is computed again here to
		// decide whether the signed-off queries are needed.
		JobUnitReview jur=new JobUnitReview();
		jur.setAttestation(att);
		JobUnitReviewer jurr=new JobUnitReviewer();
		jurr.setCertFirstOwner(certifier);
		jur.addCriteria("reviewers", jurr, 4);
		Paging paging=new Paging(4);
		List<?>list=cntSQL.cmdHome.findByCriteria(jur, paging);
		paging=(Paging)list.get(0);
		int total=paging.getCount();

		// When the certifier has no items, both signed-off counts stay 0 without querying.
		int approved=0,revoked=0;
		if(total!=0){
			jur=new JobUnitReview();		
			jur.setAttestation(att);
			// Each signed-off query reuses the first-owner reviewer filter and adds signedOff 1
			// together with the state. State 1 feeds ITEM_APPROVED_SO and state 2 feeds
			// ITEM_REVOKED_SO.
			jur.addCriteria("reviewers", jurr, 4);
			jur.setSignedOff(1);
			jur.addCriteria("reviewState",new Integer(1), 4);
			paging=new Paging(4);
			list=cntSQL.cmdHome.findByCriteria(jur, paging);
			paging=(Paging)list.get(0);
			approved=paging.getCount();

			jur=new JobUnitReview();
			jur.setAttestation(att);
			jur.addCriteria("reviewers", jurr, 4);
			jur.setSignedOff(1);
			jur.addCriteria("reviewState",new Integer(2), 4);
			paging=new Paging(4);
			list=cntSQL.cmdHome.findByCriteria(jur, paging);
			paging=(Paging)list.get(0);
			revoked=paging.getCount();
		}
		HashMap<String, Integer> ar = new HashMap<>();
		ar.put("ITEM_APPROVED_SO", approved);
		ar.put("ITEM_REVOKED_SO", revoked);
		return ar;
	}

	/** 
	 * Statistics Signed User	 
	 */
	private HashMap<String, Integer> getUserSignedAttestationStat(Attestation att, Person certifier) throws BackendException{
		// The list must hold at least three entries, read in order as total, signed-off and worked
		// counts; a shorter list throws IndexOutOfBoundsException.
		ArrayList<Integer>al=getJURUserAttestationStat(att, certifier);		
		HashMap<String, Integer> ar = new HashMap<>();
		ar.put("ENTITY_TOTAL", al.get(0));
		ar.put("ENTITY_TOTAL_SO", al.get(1));
		ar.put("ENTITY_TOTAL_WORKED", al.get(2));
		return ar;
	}
}
