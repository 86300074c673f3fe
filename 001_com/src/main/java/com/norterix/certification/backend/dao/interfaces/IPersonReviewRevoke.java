/*
 * Declares how employment reviews are revoked. An implementation is set up through init with a map
 * of collaborating objects and is then asked to generate revoke requests for a list of employment
 * reviews, on behalf of an owner and a delegated user name.
 */
package com.norterix.certification.backend.dao.interfaces;

import com.norterix.certification.backend.hbean.EmploymentReview;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.toolkit.common.BackendException;

import java.util.HashMap;
import java.util.List;

public interface IPersonReviewRevoke {
	/**
	 * Interface fields are implicitly public, static and final, so every implementation shares
	 * this single text.
	 */
	static final String COPYRIGHT = "Licensed Materials - Property of Example\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\n" +
							 		 "US Government Users Restricted Rights - Use, duplication or\n" +
							 		 "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * The map is keyed and valued by Object, so this signature does not fix which entries an
	 * implementation reads.
	 */
	public void init(HashMap<Object, Object> beans);	
	
	/**
	 * Genera richiesta di revoca degli employment..
	 * @param employments
	 * @param owner
	 * @param delegatedUser
	 * @throws BackendException
	 */
	public void generateRevokeRequest(List<EmploymentReview> employments, Person owner, String delegatedUser) throws BackendException;
}
