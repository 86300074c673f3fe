package com.norterix.certification.backend.dao.interfaces;

import com.norterix.certification.backend.hbean.JobUnitReview;
import com.jaldefen.pm.dao.db.CntSQL;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.toolkit.common.BackendException;

import java.util.HashMap;
import java.util.List;

/**
 * Contract for turning reviewed org-unit entitlements into revoke actions; implementations get
 * their collaborators through init before any other call.
 */
public interface IOrgUnitReviewRevoke {
	static final String COPYRIGHT = "Licensed Materials - Property of Example\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\n" +
							 		 "US Government Users Restricted Rights - Use, duplication or\n" +
							 		 "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	/**
	 * Receives the collaborator beans the implementation needs; call it before
	 * generateRevokeRequest or removeFromIam.
	 */
	public void init(HashMap<Object, Object> beans);
	
	/**
	 * Genera richiesta di revoca di una JobUnitReview..
	 * @param jobUReviews
	 * @param owner
	 * @param cntSQL
	 * @throws BackendException
	 */
	public void generateRevokeRequest(List<JobUnitReview> jobUReviews, Person owner, CntSQL cntSQL) throws BackendException;
	
	/**
	 * Rimuove JobUnitReview
	 * @param jobUReviews
	 * @param owner
	 * @param cntSQL
	 * @throws BackendException
	 */
	public void removeFromIam(List<JobUnitReview> jobUReviews, Person owner, CntSQL cntSQL) throws BackendException;
}
