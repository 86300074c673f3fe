/*
 * Declares the attestation operations as an IDirect contract, with a caller-supplied DAO as the
 * last argument of every method. Searches drop logicalOperator and language. Update is named
 * updateAttestation and keeps item and language, while insert keeps only item. Instead of launch,
 * launchPreview and active, this contract declares createCampaign, which takes a CampaignStatus.
 */
package com.norterix.certification.common.interfaces;

import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.bean.AttestationViewBean;
import com.norterix.certification.common.enumeration.CampaignStatus;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public interface IAttestationDirect extends IDirect {

	/**
	 * Paged search with the DAO in place of logicalOperator and language.
	 */
	public BeanList<AttestationBean> find(AttestationBean attnr, Paging paging, DAO dao)throws BackendException;

	public BeanList<HierarchyBean> findHierarchy(HierarchyBean hierarchy, AbstractBean account, AttestationBean attnr, Paging paging, DAO dao) throws BackendException;

	public BeanList<AttestationBean> findComplete(AttestationBean attnr, Paging paging, DAO dao) throws BackendException;

	/**
	 * Returns the inserted AttestationBean. No tableName or language is passed, unlike the
	 * IAttestation insert.
	 */
	public AttestationBean insert(AttestationBean attnr, BeanList<AttestationPropBean> attrProps, BeanList<UserBean> profileChecks, BeanList<UserBean> userBlackListChecks, String item, DAO dao)
			throws BackendException;

	/**
	 * Unlike insert, this keeps a language argument, and it returns nothing.
	 */
	public void updateAttestation(AttestationBean attnr, BeanList<AttestationPropBean> attrProps, BeanList<UserBean> profileChecks, BeanList<UserBean> userBlackListChecks, String item, String language, DAO dao)
			throws BackendException;

	/**
	 * Needs only the attestation and the DAO.
	 */
	public void delete(AttestationBean attnr, DAO dao) throws BackendException;

	/**
	 * The campaign's starting status is passed explicitly as a CampaignStatus, together with item,
	 * language and the DAO.
	 */
	public void createCampaign(AttestationBean attnr, CampaignStatus campaignStatus, String item, String language, DAO dao) throws BackendException;

	public BeanList<AttestationPropBean> findAttestationProp(AttestationBean attnr, DAO dao) throws BackendException;

	public BeanList<UserBean> findSupervisor(UserBean user, AttestationBean attr, Paging paging, DAO dao) throws BackendException;

	public BeanList<UserBean> findAttestationBlackList(AttestationBean attr, DAO dao) throws BackendException;

	public BeanList<AttestationBean> findAttestationByUserVisibility(AttestationBean attr, UserBean user, int mode, Paging paging, DAO dao) throws BackendException;

	/**
	 * Mirrors the two visibility overloads: int mode with Paging, or a boxed Integer MODES with
	 * absolute_relative.
	 */
	public BeanList<AttestationBean> findAttestationByUserVisibility(AttestationBean attr, UserBean user, Integer MODES, int absolute_relative, DAO dao) throws BackendException;

	/**
	 * Returns the cloned AttestationBean. Only the filter, the source attestation and the DAO are
	 * passed.
	 */
	public AttestationBean cloneAttestation(String filter,AttestationBean attestation, DAO dao)throws BackendException;

	public BeanList<AttestationViewBean> findAttestationView(AttestationViewBean attnrView, AttestationBean attestation, DAO dao) throws BackendException;
	
	/**
	 * Replaces views with the given list for one attestation, with no filter or language.
	 */
	public void updateAttestationView(BeanList<AttestationViewBean> attestationViews, AttestationBean attestation, DAO dao) throws BackendException;

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - "
			+ "Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
}
