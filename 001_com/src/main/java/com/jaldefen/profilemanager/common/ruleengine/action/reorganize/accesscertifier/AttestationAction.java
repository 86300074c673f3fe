/*
 * Static entry points for creating, reading, changing, copying and deleting attestations, and for
 * reading their properties, blacklisted users and the attestations a user can see. Every method
 * follows one path: check that the DAO argument is non-null (and usually the bean), build a fresh
 * AttestationDAO from that DAO's logger, bind it with setDAO, then forward the arguments. No state
 * is kept between calls, and each call owns its own AttestationDAO, so the caller's DAO decides
 * which connection is used. A failed check throws a plain Exception before any AttestationDAO is
 * built.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.reorganize.accesscertifier;

import com.norterix.certification.backend.dao.AttestationDAO;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.UserBean;

import java.util.HashMap;

public final class AttestationAction
{
/**
 * Fixed notice text that no method in this class reads.
 */
static public final String COPYRIGHT = 	
    "Licensed Materials - Property of Example Corp\n"+
    "5725-T18\n"+
    "(C)Copyright Example Corp. 2014-2016.\n"+
    "US Government Users Restricted Rights - Use, duplication or\n"+
    "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

/**
 * A null filter is swapped for a new default AttestationBean, so the DAO always gets a bean;
 * paging is passed on unchecked, null included.
 */
public static BeanList<AttestationBean> findAttestation(DAO sql, AttestationBean attestationBean, Paging paging) throws Exception{
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(attestationBean==null)
		attestationBean = new AttestationBean();
	AttestationDAO dao = new AttestationDAO(sql.getLogger());
	// setDAO binds the new AttestationDAO to the caller's DAO, and it comes before the query call
	// so the query runs through that DAO.
	dao.setDAO(sql);
	return dao.findAttestation(attestationBean, paging);
}

public static AttestationBean insertAttestation(DAO sql, BeanList<UserBean> userBlackList, BeanList<AttestationPropBean> attestationProperties, AttestationBean attestationBean, BeanList<UserBean> attestationSupervisor) throws Exception{
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(attestationBean==null)
		throw new Exception("AttestationBean is null");
	// Only null and the exact empty string are rejected, so a name made of spaces passes through
	// to the DAO.
	if(attestationBean.getName()==null || attestationBean.getName().equals(""))
		throw new Exception("AttestationBean name is null or empty");
	AttestationDAO dao = new AttestationDAO(sql.getLogger());
	dao.setDAO(sql);
	// The DAO takes the attestation first and the properties second, with the blacklist and
	// supervisors further on and two of its slots filled with null.
	return dao.insertAttestation(attestationBean, attestationProperties, null, userBlackList, attestationSupervisor, null);
}

public static AttestationBean updateAttestation(DAO sql, BeanList<UserBean> userBlackList, BeanList<AttestationPropBean> attestationProperties, AttestationBean attestationBean, BeanList<UserBean> attestationSupervisor) throws Exception{
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(attestationBean==null)
		throw new Exception("AttestationBean is null");
	// Unlike insert, the name is not checked here, so a bean with a null or empty name reaches the
	// DAO.
	AttestationDAO dao = new AttestationDAO(sql.getLogger());
	dao.setDAO(sql);
	return dao.updateAttestation(attestationBean, attestationProperties, userBlackList, attestationSupervisor);
}

public static void deleteAttestation(DAO sql, AttestationBean attestationBean) throws Exception{
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(attestationBean==null)
		throw new Exception("AttestationBean is null");
	AttestationDAO dao = new AttestationDAO(sql.getLogger());
	dao.setDAO(sql);
	dao.deleteAttestation(attestationBean);
}

/**
 * clonedAttestationName is forwarded as given, null or empty included.
 */
public static void cloneAttestation(DAO sql, String clonedAttestationName, AttestationBean attestationBean) throws Exception{
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(attestationBean==null)
		throw new Exception("AttestationBean is null");
	AttestationDAO dao = new AttestationDAO(sql.getLogger());
	dao.setDAO(sql);
	dao.cloneAttestation(clonedAttestationName, attestationBean);
}

public static BeanList<AttestationPropBean> findAttestationProp(DAO sql, AttestationBean attestationBean) throws Exception{
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(attestationBean==null)
		throw new Exception("AttestationBean is null");
	AttestationDAO dao = new AttestationDAO(sql.getLogger());
	dao.setDAO(sql);
	return dao.findAttestationProp(attestationBean);
}

/**
 * Takes the same inputs as findAttestationProp, but the DAO returns the properties as a map keyed
 * by String.
 */
public static HashMap<String, AttestationPropBean> findAttestationPropHM(DAO sql, AttestationBean attestationBean) throws Exception{
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(attestationBean==null)
		throw new Exception("AttestationBean is null");
	AttestationDAO dao = new AttestationDAO(sql.getLogger());
	dao.setDAO(sql);
	return dao.findAttestationPropHM(attestationBean);
}

public static BeanList<UserBean> findAttestationBlackList(DAO sql, AttestationBean attestationBean) throws Exception{
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(attestationBean==null)
		throw new Exception("AttestationBean is null");
	AttestationDAO dao = new AttestationDAO(sql.getLogger());
	dao.setDAO(sql);
	return dao.findAttestationBlackList(attestationBean);
}

/**
 * Only the user is required; attestationBean may be null and reaches the DAO as is, with
 * attestationType and paging moved after the user.
 */
public static BeanList<AttestationBean> findAttestationByUserVisibility(DAO sql, int attestationType, UserBean userBean, AttestationBean attestationBean,  Paging paging) throws Exception{
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(userBean==null)
		throw new Exception("UserBean is null");
	AttestationDAO dao = new AttestationDAO(sql.getLogger());
	dao.setDAO(sql);
	return dao.findAttestationByUserVisibility(attestationBean, userBean, attestationType, paging);
}

/**
 * This overload takes a boxed attestationType that may be null, has no paging and always passes
 * true as the DAO's last flag; calls are told apart by argument types, so a UserBean in third
 * place selects the other overload and an Integer selects this one.
 */
public static BeanList<AttestationBean> findAttestationByUserVisibility(DAO sql, int reviewerOrSupervisor, Integer attestationType, UserBean userBean, AttestationBean attestationBean) throws Exception{
	if(sql==null)
		throw new Exception("DAO parameter is null");
	if(userBean==null)
		throw new Exception("UserBean is null");
	AttestationDAO dao = new AttestationDAO(sql.getLogger());
	dao.setDAO(sql);
	return dao.findAttestationByUserVisibility(attestationBean, userBean, attestationType, reviewerOrSupervisor, true);
}

}
