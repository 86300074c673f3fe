/*
 * Declares attestation management for callers. It covers searching attestations and their
 * hierarchies, and creating, updating, deleting, launching, previewing, activating and cloning
 * them. It also reads properties, supervisors and black lists, and reads or replaces views. Most
 * search methods take Paging together with logicalOperator and language. insert and update both
 * take the attestation, its property beans and two user lists; insert returns an AttestationBean
 * and update returns nothing.
 */
package com.norterix.certification.common.interfaces;

import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.bean.AttestationViewBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;

public interface IAttestation {

	public BeanList<AttestationBean> find(AttestationBean attnr, Paging paging, String logicalOperator, String language) throws BackendException;

	/**
	 * Returns HierarchyBean entries that match the hierarchy filter for one account and
	 * attestation. The account is typed as a generic AbstractBean.
	 */
	public BeanList<HierarchyBean> findHierarchy(HierarchyBean hierarchy, AbstractBean account, AttestationBean attnr, Paging paging, String logicalOperator, String language) throws BackendException;

	public BeanList<AttestationBean> findComplete(AttestationBean attnr, Paging paging, String logicalOperator, String language) throws BackendException;

	/**
	 * Returns an AttestationBean, so the caller can use the returned bean after creation. The
	 * update call below takes the same arguments but returns nothing.
	 */
	public AttestationBean insert(AttestationBean attnr, BeanList<AttestationPropBean> attrProps, BeanList<UserBean> profileChecks, BeanList<UserBean> userBlackListChecks, String item, String tableName, String language)
			throws BackendException;

	public void update(AttestationBean attnr, BeanList<AttestationPropBean> attrProps, BeanList<UserBean> profileChecks, BeanList<UserBean> userBlackListChecks, String item, String tableName, String language)
			throws BackendException;

	/**
	 * Takes only the attestation, item, tableName and language, with no property or user lists.
	 */
	public void delete(AttestationBean attnr, String item, String tableName, String language) throws BackendException;

	/**
	 * launch takes a tableName but no language. launchPreview takes a language but no tableName.
	 */
	public void launch(AttestationBean attnr, String item, String tableName) throws BackendException;
	public void launchPreview(AttestationBean attnr, String item, String language) throws BackendException;

	/**
	 * Takes the same argument pattern as launch.
	 */
	public void active(AttestationBean attnr, String item, String tableName) throws BackendException;

	/**
	 * Takes no paging or language, only the attestation, item and tableName.
	 */
	public BeanList<AttestationPropBean> findAttestationProp(AttestationBean attnr, String item, String tableName) throws BackendException;

	public BeanList<UserBean> findSupervisor(UserBean user, AttestationBean attr, Paging paging, String logicalOperator, String language) throws BackendException;

	/**
	 * Not paged. It returns the users on the attestation's black list.
	 */
	public BeanList<UserBean> findAttestationBlackList(AttestationBean attr, String logicalOperator, String language) throws BackendException;

	/**
	 * The first visibility search takes an int mode and a Paging. The second takes a boxed Integer
	 * MODES and an absolute_relative int, and no paging.
	 */
	public BeanList<AttestationBean> findAttestationByUserVisibility(AttestationBean attr, UserBean user, int mode, Paging paging, String logicalOperator, String language) throws BackendException;

	public BeanList<AttestationBean> findAttestationByUserVisibility(AttestationBean attr, UserBean user, Integer MODES, int absolute_relative, String logicalOperator, String language) throws BackendException;

	/**
	 * Returns the new AttestationBean. The filter string comes first, before the source
	 * attestation.
	 */
	public AttestationBean cloneAttestation(String filter,AttestationBean attestation, String logicalOperator,String item1, String tableName)throws BackendException;
	
	public BeanList<AttestationViewBean> findAttestationView(AttestationViewBean attnrView, AttestationBean attestation, String filter, String language) throws BackendException;
	
	/**
	 * Takes a whole list of views for one attestation, and returns nothing.
	 */
	public void updateAttestationView(BeanList<AttestationViewBean> attestationViews, AttestationBean attestation, String filter, String language) throws BackendException;

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - "
			+ "Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
}
