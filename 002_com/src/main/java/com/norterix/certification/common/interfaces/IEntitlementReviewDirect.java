/*
 * Declares the entitlement operations whose every method takes a caller-supplied DAO as its last
 * argument. The queries return paged BeanLists of entitlement items, applications, notes, history,
 * reviewer users and users, and findReviewStats returns a map. The void actions all take a
 * BeanList of EntitlementReviewBean, the same type that findReview returns, so a caller can search
 * and then act on the result with the same DAO. The interface keeps no state besides a string
 * constant, and every method may throw BackendException.
 */
package com.norterix.certification.common.interfaces;

import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.EntitlementReviewBean;
import com.norterix.certification.common.bean.EntitlementReviewHistoryBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.util.EntitlementReviewOption;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

import java.util.HashMap;

public interface IEntitlementReviewDirect extends IDirect {

	public static final String COPYRIGHT =
			"Licensed Materials - Property of IBM\n" +
			"5725-T18\n" +
			"(C)Copyright IBM Corp. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    /**
     * The returned BeanList<EntitlementReviewBean> has the element type that approve, revoke,
     * redirect, escalate, signOff, rollback and updateNote accept.
     */
    public BeanList<EntitlementReviewBean> findReview(
			EntitlementReviewBean review, EntitlementReviewOption option,
			AttestationBean attestation, UserBean user, Paging paging, DAO dao)
				throws BackendException;

	public void approve(
			BeanList<EntitlementReviewBean> reviews, String reviewerId,
			String comment, DAO dao)
				throws BackendException;

	public void revoke(
			BeanList<EntitlementReviewBean> reviews, String reviewerId,
			String comment, DAO dao)
				throws BackendException;

	/**
	 * Differs from the overload above only by reason, which comes between comment and the DAO.
	 * comment and reason are both String, so swapping them still compiles and goes unnoticed.
	 */
	public void revoke(
			BeanList<EntitlementReviewBean> reviews, String reviewerId,
			String comment, String reason, DAO dao)
				throws BackendException;

	/**
	 * redirect and escalate share one signature shape and take a ReviewNoteBean and an
	 * AttestationBean but no reviewerId, unlike approve and revoke.
	 */
	public void redirect(
			BeanList<EntitlementReviewBean> reviews,
			AttestationBean attestation, ReviewNoteBean note, DAO dao)
				throws BackendException;

	public void escalate(
			BeanList<EntitlementReviewBean> reviews,
			AttestationBean attestation, ReviewNoteBean note, DAO dao)
				throws BackendException;

	public void signOff(
			BeanList<EntitlementReviewBean> reviews, String reviewerId,
			DAO dao)
				throws BackendException;

	public BeanList<ApplicationBean> findApplication(
			ApplicationBean application, EntitlementBean entitlement,
			UserBean user, AttestationBean attestation, Paging paging,
			DAO dao)
				throws BackendException;

	public BeanList<ReviewNoteBean> findMessage(
			ReviewNoteBean note, EntitlementReviewBean review, Paging paging,
			DAO dao)
				throws BackendException;

	public BeanList<EntitlementReviewHistoryBean> findReviewHistory(
			String userDn, String applicationDn, String entitlementDn,
			EntitlementType entitlementType, ReviewStatus reviewStatus,
			Paging paging, DAO dao)
				throws BackendException;

	/**
	 * Deprecated in favour of the next overload, which replaces the OrgUnitBean filter with a
	 * GroupBean and a HierarchyBean. Callers get a deprecation warning, but implementations must
	 * still provide both methods.
	 */
	@Deprecated
	public BeanList<UserReviewBean> findReviewer(
			UserBean user, OrgUnitBean filterOrgUnit, boolean hierarchicalFind,
			AttestationBean attestation, Paging paging, DAO dao)
				throws BackendException;

	public BeanList<UserReviewBean> findReviewer(
			UserBean user, GroupBean filterGroup, HierarchyBean filterHierarchy,
			boolean hierarchicalFind, AttestationBean attestation,
			Paging paging, DAO dao)
				throws BackendException;

	/**
	 * The values are boxed Integer, so calling get with a key the map lacks returns null, and
	 * unboxing that into an int throws NullPointerException.
	 */
	public HashMap<String, Integer> findReviewStats(
			UserBean user, AttestationBean attestation, DAO dao)
				throws BackendException;

	public void rollback(
			BeanList<EntitlementReviewBean> reviews, String reviewerId,
			DAO dao)
				throws BackendException;

	public void updateNote(
			BeanList<EntitlementReviewBean> reviews, String reviewerId,
			String comment, DAO dao)
				throws BackendException;

	/**
	 * Deprecated for the same reason as the findReviewer pair: the following overload takes
	 * GroupBean plus HierarchyBean in place of OrgUnitBean.
	 */
	@Deprecated
	public BeanList<UserBean> findReviewersForRedirect(
			UserBean user, OrgUnitBean filterOrgUnit, boolean hierarchicalFind,
			BeanList<EntitlementReviewBean> reviews, Paging paging, DAO dao)
				throws BackendException;

	public BeanList<UserBean> findReviewersForRedirect(
			UserBean user, GroupBean filterGroup, HierarchyBean filterHierarchy,
			boolean hierarchicalFind, BeanList<EntitlementReviewBean> reviews,
			Paging paging, DAO dao)
				throws BackendException;

	public BeanList<UserBean> findSupervisorsForEscalate(
			BeanList<EntitlementReviewBean> reviews, DAO dao)
				throws BackendException;

}
