/*
 * Creates and launches attestation campaigns through AttestationDAO. Each method builds its own
 * DAO from the caller's DAO. generateCampaignForUsers makes a system-named campaign that starts
 * now and ends after a given number of days, then hands it to launchUserRole. launchUserRole and
 * launchUserRem follow the same steps and differ only in campaign type and review procedure: reuse
 * a matching campaign or insert one, run the review over the users, then mark the campaign ACTIVE
 * and save it.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.reorganize.accesscertifier;

import com.norterix.certification.backend.dao.AttestationDAO;
import com.norterix.certification.backend.dao.procedure.CreateUserRemediationReview;
import com.norterix.certification.backend.dao.procedure.CreateUserRoleReview;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.converter.CertificationConverterImpl;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.CampaignStatus;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.utility.SimpleDateFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class _CampaignAction {

	/**
	 * A null filter becomes an empty AttestationBean, in the same way as in
	 * TemplateAction.findTemplate.
	 */
	public static BeanList<AttestationBean> find(DAO sql, AttestationBean attestationBean, Paging paging) throws Exception{
		
		if(sql == null)
			throw new Exception("SQLH is null");
		
		if(attestationBean == null)
			attestationBean = new AttestationBean();
	
		AttestationDAO dao = new AttestationDAO(sql.getLogger());
		dao.setDAO(sql);
		
		BeanList<AttestationBean> blAttestationBean = dao.findAttestation(attestationBean, paging);
		
		return blAttestationBean;
	}
	

	/**
	 * Inserts the campaign as given, with no state or type set here; the third and sixth insert
	 * arguments are passed as null, as in the launch methods.
	 */
	public static AttestationBean createCampaign(DAO sql, AttestationBean attestationBean, BeanList<AttestationPropBean> blAttestationPropBean, BeanList<UserBean> attestationCertifierBlackList, BeanList<UserBean> attestationSupervisorList) throws Exception{

		if(sql == null)
			throw new Exception("SQLH is null");
		
		if(attestationBean == null)
			throw new Exception("AttestationBean is null");
		

		AttestationDAO dao = new AttestationDAO(sql.getLogger());
		dao.setDAO(sql);

		attestationBean = dao.insertAttestation(attestationBean, blAttestationPropBean, null, attestationCertifierBlackList,attestationSupervisorList, null);

		return attestationBean;
		
		
	}
	
	
	/**
	 * templateName is the only field of the campaign the caller controls directly; the name,
	 * requester and dates are built below.
	 */
	public static void generateCampaignForUsers(DAO sql, String templateName, BeanList<UserBean> users, BeanList<AttestationPropBean> blAttestationPropBean, BeanList<UserBean> attestationCertifierBlackList, BeanList<UserBean> attestationSupervisor, int days) throws Exception{

		if(sql == null)
			throw new Exception("SQLH is null");
		
		if(templateName == null)
			throw new Exception("template name is null");
	
		if(users == null || users.isEmpty())
			throw new Exception("no users specified");
		

		
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		Date startDate = calendar.getTime();
		// The current time in milliseconds is added to the name so that two campaigns made on the
		// same day get different names.
		long random = System.currentTimeMillis();

		AttestationBean aBean = new AttestationBean();
		aBean.setTemplate_name(templateName);
		// The name has the form SYS_, then the start day as dd/MM/yyyy, then an underscore and the
		// millisecond value.
		aBean.setName("SYS_" + formatter.format(startDate) + "_" + random);
		aBean.setRequestedByInfo("AUTOMATIC SYSTEM");
		aBean.setStartDate(startDate);

		// startDate was taken before this add, so only the end date moves; for example, days = 30
		// puts the end 30 days after the start.
		calendar.add(Calendar.DAY_OF_YEAR, days);
		aBean.setEndDate(calendar.getTime());
		
		// The launched campaign that launchUserRole returns is not passed back to this method's
		// caller.
		launchUserRole(sql, users, aBean, blAttestationPropBean, attestationCertifierBlackList, attestationSupervisor);
		
	}
	
	
	
	public static AttestationBean launchUserRole(DAO sql,
			BeanList<UserBean> blUserBean, AttestationBean attestationBean, BeanList<AttestationPropBean> blAttestationPropBean, BeanList<UserBean> attestationCertifierBlackList, BeanList<UserBean> attestationSupervisor) throws Exception {

		// Returns null instead of throwing when there is no campaign bean or no users; sql is not
		// checked here.
		if(attestationBean == null || blUserBean == null || blUserBean.isEmpty())
			return null;
		
		attestationBean.setType(AttestationTypes.PERSON_ENTITLEMENT.getValue());
		
		AttestationDAO dao = new AttestationDAO(sql.getLogger());
		dao.setDAO(sql);

		// The type is set before this lookup, so the search matches on the campaign type as well
		// as the caller's fields.
		BeanList<AttestationBean> list = dao.findAB(attestationBean, new Paging());
		
		// When no campaign matches, a new one is inserted in state LAUNCHED; otherwise the first
		// match is reused and nothing is inserted.
		if(list.isEmpty()){
			
			attestationBean.setState(CampaignStatus.LAUNCHED.getCode());
			
			attestationBean = dao.insertAttestation(attestationBean, blAttestationPropBean, null, attestationCertifierBlackList,attestationSupervisor, null);
			
			// After the insert, the campaign is read back and the first hit is used, so later
			// steps work on the stored record.
			BeanList<AttestationBean> bl = dao.findAB(attestationBean, new Paging());
			attestationBean = bl.get(0);
			
		} else {
			attestationBean = list.get(0);
		}
		
		// Users are turned into Person entities because the review procedure works on that type.
		PmConverterImpl converter = new PmConverterImpl();
		List<Person> listPerson = new ArrayList<Person>();
		
		for (UserBean userBean : blUserBean) {
			listPerson.add((Person) converter.AB2HB(userBean));
 		}
		
		
		CertificationConverterImpl acConverter = new CertificationConverterImpl();
		
		CreateUserRoleReview<Person> userReview = new CreateUserRoleReview<Person>(sql.getLogger());
		userReview.setDAO(dao);
		// beforeExecute gets the user list before execute runs against the attestation, so the
		// review knows whom to cover.
		userReview.beforeExecute(listPerson);
		userReview.execute((Attestation) acConverter.AB2HB(attestationBean));

		// The state becomes ACTIVE only after the review ran without throwing; the saved bean is
		// what the method returns.
		attestationBean.setState(CampaignStatus.ACTIVE.getCode());
		return dao.updateAttestation(attestationBean, blAttestationPropBean, attestationCertifierBlackList, attestationSupervisor);
	}

	
	
	/**
	 * Same flow as launchUserRole, but with type PERSON_REMEDIATION and the remediation review
	 * procedure.
	 */
	public static AttestationBean launchUserRem(DAO sql,
			BeanList<UserBean> blUserBean, AttestationBean attestationBean, BeanList<AttestationPropBean> blAttestationPropBean, BeanList<UserBean> attestationCertifierBlackList, BeanList<UserBean> attestationSupervisor) throws Exception {

		if(attestationBean == null || blUserBean == null || blUserBean.isEmpty())
			return null;
		
		attestationBean.setType(AttestationTypes.PERSON_REMEDIATION.getValue());
		
		AttestationDAO dao = new AttestationDAO(sql.getLogger());
		dao.setDAO(sql);

		BeanList<AttestationBean> list = dao.findAB(attestationBean, new Paging());
		
		if(list.isEmpty()){
			
			attestationBean.setState(CampaignStatus.LAUNCHED.getCode());
			
			attestationBean = dao.insertAttestation(attestationBean, blAttestationPropBean, null, attestationCertifierBlackList,attestationSupervisor, null);
			
			BeanList<AttestationBean> bl = dao.findAB(attestationBean, new Paging());
			attestationBean = bl.get(0);
			
		} else {
			attestationBean = list.get(0);
		}
		
		PmConverterImpl converter = new PmConverterImpl();
		List<Person> listPerson = new ArrayList<Person>();
		
		for (UserBean userBean : blUserBean) {
			listPerson.add((Person) converter.AB2HB(userBean));
 		}
		
		
		CertificationConverterImpl acConverter = new CertificationConverterImpl();
		
		CreateUserRemediationReview<Person> userReview = new CreateUserRemediationReview<Person>(sql.getLogger());
		userReview.setDAO(dao);
		userReview.beforeExecute(listPerson);
		userReview.execute((Attestation) acConverter.AB2HB(attestationBean));

		attestationBean.setState(CampaignStatus.ACTIVE.getCode());
		return dao.updateAttestation(attestationBean, blAttestationPropBean, attestationCertifierBlackList, attestationSupervisor);
	}
}
