/*
 * Carries out the closing decisions of access-certification reviews and supplies the queries those
 * steps need. Each fulfillment method (person-employment, job-unit, entitlement, account) loads
 * the attestation's properties through getAttestationProp, parses the FULFILLMENT value into a
 * FullFillment mode and branches on it. Logical mode writes account and history records, physical
 * mode changes or removes profile-manager data, workflow mode builds access requests through the
 * remote ProcessDesigner and Request interfaces, and custom mode fires a rule-engine flow with
 * converted beans. Other helpers escalate or redirect reviewers and record notes, mail the
 * redirect notification, count per-certifier progress and check mandatory notes. Database work
 * runs on the inherited cntSQL session, and the helper DAOs are attached to it with setDAO(this)
 * so they share this DAO's connection; the email path opens its own connection.
 */
package com.norterix.certification.backend.dao.procedure;

import com.norterix.ap.backend.util.SwimConverter2PM;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.interfaces.IRequestDirect;
import com.norterix.certification.backend.dao.AttestationDAO;
import com.norterix.certification.backend.dao.CertificationAbstractDAO;
import com.norterix.certification.backend.dao.account.AccountReviewDAO;
import com.norterix.certification.backend.dao.personent.PersonEntReviewDAO;
import com.norterix.certification.backend.exception.AttestationException;
import com.norterix.certification.backend.hbean.AccountReview;
import com.norterix.certification.backend.hbean.AccountReviewNote;
import com.norterix.certification.backend.hbean.AccountReviewer;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.AttestationProp;
import com.norterix.certification.backend.hbean.EmploymentReview;
import com.norterix.certification.backend.hbean.EmploymentReviewNote;
import com.norterix.certification.backend.hbean.EmploymentReviewRight;
import com.norterix.certification.backend.hbean.EmploymentReviewRightHistory;
import com.norterix.certification.backend.hbean.EmploymentReviewer;
import com.norterix.certification.backend.hbean.EntitlementReview;
import com.norterix.certification.backend.hbean.EntitlementReviewNote;
import com.norterix.certification.backend.hbean.EntitlementReviewer;
import com.norterix.certification.backend.hbean.JobUnitReview;
import com.norterix.certification.backend.hbean.JobUnitReviewNote;
import com.norterix.certification.backend.hbean.JobUnitReviewer;
import com.norterix.certification.backend.hbean.PersonRemediationReview;
import com.norterix.certification.backend.hbean.PersonRemediationReviewNote;
import com.norterix.certification.backend.hbean.PersonRemediationReviewer;
import com.norterix.certification.backend.hbean.Review;
import com.norterix.certification.backend.hbean.ReviewNote;
import com.norterix.certification.backend.hbean.Reviewer;
import com.norterix.certification.backend.hbean.Supervisor;
import com.norterix.certification.backend.job.util.InfoCampaign;
import com.norterix.certification.backend.job.util.Notification;
import com.norterix.certification.common.bean.AccountReviewBean;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.bean.EmploymentReviewBean;
import com.norterix.certification.common.bean.EntitlementReviewBean;
import com.norterix.certification.common.bean.JobUnitReviewBean;
import com.norterix.certification.common.bean.PersonRemediationReviewBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.abs.ReviewBean;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.FullFillment;
import com.norterix.certification.common.enumeration.RedirectionStatus;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.norterix.certification.common.enumeration.SignoffPolicy;
import com.norterix.email.backend.dao.EmailTemplateDAO;
import com.norterix.email.backend.dao.web.WebEmailDAO;
import com.norterix.email.common.bean.EmailDataBean;
import com.norterix.email.common.bean.EmailTemplateBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.interfaces.IProcessDesignerDirect;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupEntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.EmploymentPwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.FunctionalityType;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonService;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.Block;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.RightsBeanList;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.LockType;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.rpd.backend.dao.person.PersonRemediationDAO;
import com.jaldefen.rpd.backend.hbean.PersonRemediation;
import com.jaldefen.rpd.backend.hbean.Remediation;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.ruleengine.backend.enumerations.FlowContext;
import com.jaldefen.ruleengine.backend.event.AbstractSynchEvent;
import com.jaldefen.ruleengine.backend.hbean.Flow;
import com.jaldefen.ruleengine.common.errorhandling.RuleEngineException;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IAMSupportedLanguage;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;

/**
 * Adds the fulfillment, redirection and statistics logic on top of the base certification DAO. The
 * logger, converter, cntSQL and clientInfo members used throughout come from the base class, so an
 * instance must be built with a working logger and connection before any method here is called.
 */
public class CertificationQueries extends CertificationAbstractDAO{
	
	/**
	 * Public limit of 2048 characters for review note text, kept alongside the note-handling code
	 * in this class.
	 */
	public static final int NOTE_CHAR_LIMIT = 2048;
	/**
	 * Licence notice text held as a public constant string.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n0000-X00\n(C)Copyright Example Vendor Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	
	public CertificationQueries(ILogger logger) throws BackendException {
		super(logger);
	}


	/**
	 * Finds users who hold the named AccessCertifier permission by wrapping it in a one-element
	 * entitlement list and delegating to EntitlementDAO.findUserByProfile. The EntitlementDAO is
	 * bound to this DAO first, so the search runs inside the same session and transaction. User,
	 * group and hierarchy beans narrow the search, and the paging object limits the returned page.
	 */
	protected BeanList<UserBean> searchForAllReviewerCandidate(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, boolean hier, String permissionName, Paging paging) throws BackendException{
		BeanList<UserBean> tmpList;
		EntitlementDAO dao = new EntitlementDAO(logger);
		dao.setDAO(this);
		EntitlementBean entitlementBean = new EntitlementBean();
		entitlementBean.setName(permissionName);
		entitlementBean.setFunctionalityType_name("AccessCertifier");
		BeanList<EntitlementBean> blEntitlementBean = new BeanList<EntitlementBean>();
		blEntitlementBean.add(entitlementBean);
		tmpList = dao.findUserByProfile(userBean, groupBean, hierarchyBean, blEntitlementBean, hier, null, paging, "1");
		return tmpList;
	} 
	
	/**
	 * Looks up the group the person belongs to inside the given hierarchy by querying GroupPerson
	 * rows and returning their group side. Only an exact single match is returned; no match and
	 * several matches both give null, so callers cannot tell those two cases apart.
	 */
	protected Group findUserGroup(Person p,Hierarchy hierarchy) throws BackendException{
		GroupPerson gp = new GroupPerson();
		gp.setPerson(p);
		gp.setHierarchy(hierarchy);
		gp.setObjReturn("group");
		@SuppressWarnings("unchecked")
		List<Group> bl = cntSQL.cmdHome.findByCriteria(gp);
		if(bl.size()!=1)
			return null;
		return bl.get(0);
	}
	
	
	protected OrganizationalUnit ouTotalCheck(OrgUnitBean ouBean, String code_scope, boolean hier) throws BackendException
	{
		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
		return ouTotalCheck(ou, code_scope, hier);
	}
	
	
	/**
	 * Checks that the given person exists and holds the given profile
	 * @param person
	 * @param profileName
	 * @return the person, or null if it does not exist or lacks the profile
	 * @throws BackendException
	 */
	protected Person checkForUserWithProfile(Person person, String profileName) throws BackendException {
		// checkID resolves the person from the database; a resulting id of 0 is the signal used
		// below for a person that does not exist.
		person = (Person) cntSQL.cmdHome.checkID(person, false);
		if (person.getId()==0) {
			// Person does not exists 
			return null;
		}
		
		EntitlementDAO entDao = new EntitlementDAO(logger);
		entDao.setDAO(this);
		
		UserBean userBean = converter.HB2AB(person,new UserBean());
		
		EntitlementBean entBean = new EntitlementBean();
		entBean.setApplication_name("AccessCertifier");
		entBean.setName(profileName);
		
		// The person is searched by the AccessCertifier profile named in profileName; the same
		// user bean is the filter, so a hit means this person holds that profile.
		BeanList<UserBean> list = entDao.findUserByProfile(userBean, null, entBean, true, new Paging(2), "1");
		
		// Success requires exactly one returned user; a null list, an empty list or several rows
		// all fall through to the error log and a null result.
		if (list != null && list.size()==1) {
			return person;
		}
		
		logger.error("User "+person.getCode()+" does not have the profile required +"+ profileName);
		return null;
	}

	/**
	 * Tells whether the supervisor belongs to the attestation's supervisor set. The supervisor is
	 * first resolved to its persisted form so set membership compares stored entities; any failure
	 * during that lookup is replaced by DBMSException code 720.
	 */
	protected boolean checkForSupervisor(Attestation attestation, Supervisor supervisor) throws BackendException {
		
		Set<Supervisor> supervisors = attestation.getSupervisors();
		try {
			supervisor = (Supervisor) cntSQL.cmdHome.checkID(supervisor, true);
		} catch (Exception ex1) {
			throw new DBMSException(720);
		}
		if(!supervisors.contains(supervisor))
			return false;	
		return true;
	}
	
	/**
	 * Returns true only when the attestation's signOff policy equals SignoffPolicy.AUTOMATIC; a
	 * null policy or any other code yields false. The review itself is not changed.
	 */
	protected boolean setSignedOffByPolicy(Review review) {
		boolean setSignOff =false;
		Attestation attestation = review.getAttestation();
		
		Integer signOff = attestation.getSignOff();
		if( signOff != null && signOff.intValue() == SignoffPolicy.AUTOMATIC.getCode()) {
			setSignOff = true;
		}
		return setSignOff;
	}
	
	/**
	 * Loads every right row of the employment review and groups them by the profile entitlement of
	 * each row's person service. Rows without a person service are dropped, and a person service
	 * id is kept only the first time it appears across all profiles. Example: rows A(service 5,
	 * profile P), B(service 5, profile P) and C(service 7, profile Q) give {P:[A], Q:[C]}; B is
	 * dropped as a second row for service 5. The logical, physical, custom and approve paths all
	 * read rights through this map.
	 */
	private HashMap<Entitlement,List<EmploymentReviewRight>> buildHM (EmploymentReview emplReview) throws BackendException{
		
		EmploymentReviewRight employmentReviewRight = new EmploymentReviewRight();
		employmentReviewRight.setEmploymentReview(emplReview);
		
		@SuppressWarnings("unchecked")
		List<EmploymentReviewRight> emplReviewRights = cntSQL.cmdHome.findByCriteria(employmentReviewRight);
		
		HashMap<Entitlement, List<EmploymentReviewRight>> hm = new HashMap<Entitlement, List<EmploymentReviewRight>>();
		
		HashSet<Long> uniqueEvent = new HashSet<Long>();
		for (EmploymentReviewRight errr : emplReviewRights){
			// Group rights by permission, one entry per person service
			if(errr.getPersonService() != null){
				Entitlement profile = errr.getPersonService().getProfile();
				if(!hm.containsKey(profile))
					hm.put(profile, new ArrayList<EmploymentReviewRight>());
				// uniqueEvent spans the whole loop, not one profile, so a service id already taken
				// under one profile is never added again under another.
				if(!uniqueEvent.contains(errr.getPersonService().getId())){
					hm.get(profile).add(errr);
					uniqueEvent.add(errr.getPersonService().getId());
				}
			}
		}
		return hm;
	}
	
	/**
	 * Logical fulfillment of the rights of one employment review: person services are left as they
	 * are. For each grouped right it writes an account record whose code is derived from the
	 * right's review state and the PERSON_RIGHT attestation type, then appends a history row. The
	 * operator code is the logged user's code, or CLOSE_CAMPAIGN when that code is null, as when a
	 * campaign is closed without a user.
	 */
	public void userRightLogicalAction(EmploymentReview emplReview, Person pLogged) throws BackendException{
		
		HashMap<Entitlement, List<EmploymentReviewRight>> hm= buildHM(emplReview);
		
		for (Entitlement perm : hm.keySet()){
			List<EmploymentReviewRight> errFromPermission = hm.get(perm);
			for(EmploymentReviewRight err : errFromPermission){
				
				if(err.getPersonService() == null){
					continue;
				}
				int codeXAccount = generateAccountCode(err.getReviewState(), AttestationTypes.PERSON_RIGHT.getValue());
				//Writing in Account
				writeToAccount(codeXAccount, err.getEntitlement().getName(), err.getEmploymentReview().getPerson().getCode(), 
						(pLogged.getCode() != null ? pLogged.getCode(): "CLOSE_CAMPAIGN"), cntSQL.cod_operation);	
				//Writting in History Table
				writeInHistory(err);	
				
			}
		}
	}
	
	/**
	 * Physical fulfillment of the rights of one employment review. For each grouped right a
	 * detached copy of the current person service is built, taking attr1 (the reviewed value) as
	 * its value. State 2 deletes the existing person service. State 4 deletes it and saves the
	 * copy, then points the right at the new service so the history row references it. Other
	 * states store nothing but still write the account record and history. Example: state 4 with
	 * old value x and attr1 y ends with one service holding y.
	 */
	public void userRightPhysicalAction(EmploymentReview emplReview, Person pLogged) throws BackendException{
		
		HashMap<Entitlement, List<EmploymentReviewRight>> hm= buildHM(emplReview);
		
		for (Entitlement perm : hm.keySet()){
			List<EmploymentReviewRight> errFromPermission = hm.get(perm);
			for(EmploymentReviewRight err : errFromPermission){
				if(err.getPersonService() == null)
					continue;
				// The copy is built for every state but persisted only for state 4; it must be
				// taken from the original before that original is deleted below.
				PersonService newPS = new PersonService();
				newPS.setPwdmanagement(err.getPersonService().getPwdmanagement());
				newPS.setPwdcfg(err.getPersonService().getPwdcfg());
				newPS.setProfile(err.getPersonService().getProfile());
				newPS.setServiceAttribute(err.getPersonService().getServiceAttribute());
				newPS.setName(err.getPersonService().getName());
				newPS.setValue(err.getAttr1());
				newPS.setDescription(err.getPersonService().getDescription());
				newPS.setAttr2(err.getPersonService().getAttr2());
				newPS.setAttr3(err.getPersonService().getAttr3());
				newPS.setAttr4(err.getPersonService().getAttr4());
				newPS.setAttr5(err.getPersonService().getAttr5());
				newPS.setPerson(err.getPersonService().getPerson());
				newPS.setProfileName(err.getPersonService().getProfileName());
				newPS.setServiceName(err.getPersonService().getServiceName());
				
				// Deletion comes before the save, so for state 4 the old and new services never
				// coexist in the same step.
				if(err.getReviewState() == 2 || err.getReviewState() ==4){
					cntSQL.cmdHome.delete(err.getPersonService());
				}
				if (err.getReviewState() ==4 ){
					newPS= cntSQL.cmdHome.saveORupdate(newPS);
					err.setPersonService(newPS);
				}
				
				int codeXAccount = generateAccountCode(err.getReviewState(), AttestationTypes.PERSON_RIGHT.getValue());
				//Writing in Account
				writeToAccount(codeXAccount, err.getEntitlement().getName(), err.getEmploymentReview().getPerson().getCode(), 
						(pLogged.getCode() != null ? pLogged.getCode(): "CLOSE_CAMPAIGN"), cntSQL.cod_operation);	
				//Writting in History Table
				writeInHistory(err);	
				
			}
		}
	}
	
	/**
	 * Writes one history row for a reviewed right. Entitlement name, code, type, flags,
	 * description, application name and profile type name are copied as plain values beside the
	 * entity references, so the row carries its own copy of these values. Null entitlement,
	 * application, functionality type or reviewer simply leave those columns unset. The old value
	 * comes from rightValue and the new one from attr1.
	 */
	private void writeInHistory(EmploymentReviewRight empReview) throws BackendException{
		EmploymentReviewRightHistory  erH = new EmploymentReviewRightHistory();
		
		erH.setAttestationName(empReview.getEmploymentReview().getAttestation().getName());
		
		Entitlement ent = empReview.getEntitlement();
		if (ent!=null) {
			erH.setEntitlement(ent);
			erH.setEntitlementName(ent.getName());
			erH.setEntitlementCode(ent.getCode());
			erH.setEntitlementType(ent.getType());
			erH.setEntitlementAttributeBased(ent.getAttributeBased());
			erH.setEntitlementRequired(ent.getRequired());
			erH.setEntitlementDescription(ent.getDescription());
			
			Application app = ent.getApplication();
			if (app!=null) 
				erH.setApplicationName(app.getName());
			
			FunctionalityType fType = ent.getFunctionalityType();
			if (fType!=null) 
				erH.setProfileTypeName(fType.getName());
		}
		
		erH.setPerson(empReview.getEmploymentReview().getPerson());		
		
		erH.setReviewDate(empReview.getReviewDate());
		Person reviewedBy = empReview.getReviewedBy();
		if (reviewedBy!=null) {
			erH.setCertFirstOwner(reviewedBy);
			erH.setCertFirstOwnerCode(reviewedBy.getCode());
			erH.setCertFirstOwnerName(reviewedBy.getName());
			erH.setCertFirstOwnerSurname(reviewedBy.getSurname());
		}		
		erH.setReviewState(empReview.getReviewState());
		erH.setRightName(empReview.getRightName());		
		erH.setRightValueOld(empReview.getRightValue());
		erH.setRightValueNew(empReview.getAttr1());
		erH.setNote(empReview.getNote());
		erH.setAction_note(empReview.getAction_note());
		erH = cntSQL.cmdHome.saveORupdate(erH);
	}

	
	
	/**
	 * Applies the fulfillment configured on the attestation to the reviewed employments
	 * @param listEmploymentReview
	 * @param attestation
	 * @param userLogged
	 * @throws BackendException
	 */
	@SuppressWarnings("unchecked")
	public void personEntFullfilAction(List<EmploymentReview> listEmploymentReview, Attestation attestation, 
			Person userLogged) throws BackendException {
		
		// Property map keyed by name; the attestation must carry a FULFILLMENT property, since its
		// value is read straight away.
		HashMap<String, AttestationProp> result = getAttestationProp(attestation);

		String fulfillment = result.get("FULFILLMENT").getValue();
		if (fulfillment != null) {
			// Integer.parseInt throws NumberFormatException if the stored mode is not numeric
			// text; a null value skips all fulfillment.
			int fulfillmentInt = Integer.parseInt(fulfillment);
			
			FullFillment status = FullFillment.getByValue(fulfillmentInt);
			switch (status) {
			// Logical mode touches only the rights of each review, through userRightLogicalAction;
			// employments themselves are not ended or removed.
			case FULFILLMENT_LOGICAL_VALUE:
				for (EmploymentReview employmentReview : listEmploymentReview) {
					userRightLogicalAction(employmentReview, userLogged);
				}
				break;

			case FULFILLMENT_PHYSICAL_VALUE:
				PersonJRDAO dao = new PersonJRDAO(logger);
				dao.setDAO(this);

				String gracePeriod = result.get("FULFILLMENT_PHYSICAL_GRACE_PERIOD").getValue();

				// A non-zero grace period turns revocation into a deferred one: each revoked
				// review (state 2) with an employment gets its end date set to today plus that
				// many days, and approved reviews are left unchanged in this branch. Example:
				// grace 7 run on day D sets the end date to D+7. Calendar.add also accepts a
				// negative number, which moves the date into the past.
				if (gracePeriod != null && ((Integer.parseInt(gracePeriod)) != 0)) {
					for (EmploymentReview employmentReview : listEmploymentReview) {
						if (employmentReview.getReviewState() != 2) {
							continue;
						}
						Employment e = employmentReview.getEmployment();
						if (e != null) {
							java.util.Calendar c = java.util.Calendar.getInstance();
							c.add(java.util.Calendar.DATE, Integer.parseInt(gracePeriod));
							e.setEndDate(c.getTime());
							cntSQL.cmdHome.saveORupdate(e);
						}
					}
					
				} else {
					// Without a grace period, approved reviews (state 1) get their right changes
					// applied physically, and revoked reviews (state 2) are collected as user,
					// then group, then entitlement set, so removeEntitlement is called once per
					// user and group pair instead of once per review. Reviews in other states, or
					// without an employment, are only skipped.
					HashMap<UserBean, HashMap<GroupBean, HashSet<EntitlementBean>>> hmMapBean = new HashMap<UserBean, HashMap<GroupBean, HashSet<EntitlementBean>>>();

					for (EmploymentReview employmentReview : listEmploymentReview) {
						
						// On approve apply the changed employment rights
						if (employmentReview.getReviewState() == 1) {
							userRightPhysicalAction(employmentReview, userLogged);
						}
						
						if (employmentReview.getReviewState() != 2) {
							continue;
						}
						Employment e = employmentReview.getEmployment();
						if (e == null) {
							continue;
						}
						
						UserBean userBean = converter.HB2AB(e.getPerson(), new UserBean());
						EntitlementBean entBean = converter.HB2AB(e.getEntitlement(), new EntitlementBean());
						// The employment id travels on the entitlement bean so the removal call
						// receives which employment each entitlement came from.
						entBean.setEmploymentId(e.getId());
						
						HashMap<GroupBean, HashSet<EntitlementBean>> hmMapGroupEnt = hmMapBean.get(userBean);
						if (hmMapGroupEnt == null) {
							hmMapGroupEnt = new HashMap<GroupBean, HashSet<EntitlementBean>>();
						}

						// The group key comes from the review, not the employment, and carries
						// only the id; two reviews share a bucket only if GroupBean equality
						// treats such beans as equal.
						GroupBean gg = new GroupBean();
						gg.setId(employmentReview.getGroup().getId());

						HashSet<EntitlementBean> hsEntitlementBeans = hmMapGroupEnt.get(gg);
						if (hsEntitlementBeans == null) {
							hsEntitlementBeans = new HashSet<EntitlementBean>();
						}
						hsEntitlementBeans.add(entBean);
						hmMapGroupEnt.put(gg, hsEntitlementBeans);
						hmMapBean.put(userBean, hmMapGroupEnt);
					}
					
					if (!hmMapBean.isEmpty()) {
						Iterator<UserBean> iterator = hmMapBean.keySet().iterator();
						while (iterator.hasNext()) {
							UserBean userBean = iterator.next();

							HashMap<GroupBean, HashSet<EntitlementBean>> hmMapGroupEnt = hmMapBean.get(userBean);
							Iterator<GroupBean> groupIterator = hmMapGroupEnt.keySet().iterator();

							while (groupIterator.hasNext()) {
								GroupBean groupBean = groupIterator.next();
								HashSet<EntitlementBean> entitlements = hmMapGroupEnt.get(groupBean);
								List<EntitlementBean> entList = new ArrayList<EntitlementBean>();
								entList.addAll((Set<EntitlementBean>) entitlements);
								
								dao.removeEntitlement(userBean, groupBean, entList);
							}
						}
					}
				}
				break;

			// Workflow mode turns decisions into access requests: revoked reviews become one
			// revoke batch, and the other reviews become an approve batch only when they have
			// worked rights. Both batches use the reviewer of the first review as the applicant
			// and the workflow names from the FULFILLMENT_WORKFLOW and FULFILLMENT_WORKFLOW_ADMIN
			// properties.
			case FULFILLMENT_WORKFLOW_VALUE:

				PersonEntReviewDAO personEntDAO = new PersonEntReviewDAO(logger);
				personEntDAO.setDAO(this);
				
				String workFlow = result.get("FULFILLMENT_WORKFLOW").getValue();
				String workFlowForAdmin = result.get("FULFILLMENT_WORKFLOW_ADMIN").getValue();

				// The list must not be empty: get(0) throws IndexOutOfBoundsException on an empty
				// list before any request is made.
				EmploymentReview er = listEmploymentReview.get(0);

				try {
				
					Person reviewedBy = er.getReviewedBy();
					// The realm name comes from the database user of this connection and is passed
					// into every request's initialization parameters.
					String realmName = Global.getRealmName(cntSQL.dbUser);
					
					List<EmploymentReview> toRevoke = new BeanList<EmploymentReview>();
					List<EmploymentReview> toApprove = new BeanList<EmploymentReview>();
					
					for (EmploymentReview employmentReview : listEmploymentReview) {
						if (employmentReview.getReviewState() == 2) {
							toRevoke.add(employmentReview);
						
						} else {
							// Pending, approved, escalated and modified reviews reach the approve
							// batch only when checkWorkedRights reports rights rows beyond the
							// first; the rest produce no request.
							boolean worked = checkWorkedRights(employmentReview);
							if(worked)
								toApprove.add(employmentReview);
						}
					}
					if (!toRevoke.isEmpty())
						generateRevokeRequest(toRevoke, reviewedBy, workFlow, workFlowForAdmin, realmName);
					if (!toApprove.isEmpty())
						generateApproveRequest(toApprove, reviewedBy, workFlow, workFlowForAdmin, realmName);	
				} catch (BackendException ex) {
					logger.error(ex.getMessage(), ex);
					throw ex;
				}
				break;
				
			// Custom mode reads the flow id from the key of FULFILLMENT_FLOW, not its value. A
			// blank id skips the branch. A flow that checkID cannot find comes back with a null
			// key, and the method then logs and returns without firing anything for any review.
			case FULFILLMENT_CUSTOM_VALUE:
				String flowId = result.get("FULFILLMENT_FLOW").getKey();
				
				if (flowId != null && flowId.trim().length()>0) {
					Flow flow = new Flow();
					flow.setId(Integer.parseInt(flowId));
					
					flow = (Flow) cntSQL.cmdHome.checkID(flow, false);
					
					if (flow.getKey() == null) {
						logger.error("Unable to execute revoke fullfilment: Flow with id : "+flowId+" not found ");
						return;
					}
					
					for (EmploymentReview employmentReview : listEmploymentReview) {
						
						Attestation attestationTmp = employmentReview.getAttestation();
						AttestationBean attBean = (AttestationBean) converter.HB2AB(attestationTmp);
						
						Entitlement entitlement = employmentReview.getEntitlement();
						EntitlementBean entBean = (EntitlementBean) converter.HB2AB(entitlement);
						
						Person person = employmentReview.getPerson();
						UserBean userBean = converter.HB2AB(person,new UserBean());

						EmploymentReviewBean erBean = (EmploymentReviewBean) converter.HB2AB(employmentReview);
						
						AbstractSynchEvent aSE = new AbstractSynchEvent(Long.valueOf(0L), logger);
				        
						// Retrieving EntitlementRight Linked 
						HashMap<Entitlement, List<EmploymentReviewRight>> hm = buildHM(employmentReview);
						
						// We send beans only if they are of interest: at least one right has been changed
						HashMap<Entitlement, List<EmploymentReviewRight>> hmEditedOnly = new HashMap<Entitlement, List<EmploymentReviewRight>>();

						for (Entitlement e : hm.keySet()){
							boolean isDirty = false;
							for (EmploymentReviewRight err : hm.get(e)){
								// 0 pending - 1 approved - 2 revoked - 3 escalate - 4 Modified
								if (err.getReviewState()!= 0){
									isDirty = true;
									break;
								}
							}// inner for

							if (isDirty) {
								hmEditedOnly.put(e, hm.get(e));
							}
						}// outer for 
						
						// Reviews without an employment are skipped here, after their beans and
						// rights map were already built, so no flow is fired for them.
						if (employmentReview.getEmployment() == null) {
							continue;
						}
						
						entBean.setEmploymentId(employmentReview.getEmployment().getId());

						Set<EmploymentPwdmanagement> empPwdSet = employmentReview.getEmployment().getEmploymentPwdmanagements();

						RightsBeanList permRightsList = new RightsBeanList();
							
						for (Entitlement e : hmEditedOnly.keySet()){
							
							// Check account
		            		Pwdmanagement pwdman = null;
		            		AccountBean accountBean = null;

		            		// Finds the employment's account on the same password configuration as
		            		// the entitlement's application target. pwdman is reset to null after
		            		// each miss, so when no account matches, accountBean stays null and
		            		// the rights bean is sent without an account. The chain application,
		            		// target, password configuration must be non-null for every edited
		            		// profile.
		            		long pwdCfgId = e.getApplication().getTarget().getPwdcfg().getId();
		            		for (EmploymentPwdmanagement currentEP : empPwdSet){
		            			pwdman = currentEP.getPwdmanagement();
		            			long pwdCfgCheck = pwdman.getPwdcfg().getId();
		            		    if (pwdCfgCheck == pwdCfgId){
		            		    	accountBean = (AccountBean) converter.HB2AB(pwdman);	
		            		    	break;
		            		    }
		            		    pwdman = null;
		            		}                         		
		            		
		            		List<EmploymentReviewRight> emplList = hmEditedOnly.get(e);
		            		BeanList<ServiceAttributeBean> rights = new BeanList<ServiceAttributeBean>();
		            		// Value sent for each right: revoked (state 2) sends null, otherwise
		            		// attr1 when set, else the current rightValue. Example: attr1 B over
		            		// old A sends B; attr1 null over old A sends A; a revoked right sends
		            		// null whatever its values.
		            		for (EmploymentReviewRight err : emplList){
		            			ServiceAttributeBean sab = (ServiceAttributeBean)converter.HB2AB(err.getPersonService().getServiceAttribute());
		            			String value = null;
		            			if (err.getReviewState() != 2){
		            				value = err.getAttr1() != null ? err.getAttr1() : err.getRightValue();
		            			}
		            			sab.setValue(value);
		            			rights.add(sab);
		            		}
		            		UserRightsBean urb = new UserRightsBean((EntitlementBean)converter.HB2AB(e),rights);
		            		urb.setAccountBean(accountBean);
		            		permRightsList.add(urb);
						}
						// The flow receives these five beans in this order; changing the set or
						// the order changes what the flow's rules are given.
						Serializable[] beans = {entBean, userBean, attBean, erBean, permRightsList};
						
						try {
							// The flow context name is resolved from the context id of the flow's
							// event type, then the event type name and flow name select what runs.
							aSE.executeDrools(
									FlowContext.get(flow.getFlowEventType().getFlowContext_id().longValue()).getName(), 
									flow.getFlowEventType().getName(),
									flow.getName(),
									beans,
									this);
				        } catch (Exception e) {
				        	// A failure stops the loop at that review; flows already fired for
				        	// earlier reviews are not undone by this method.
				        	throw new RuleEngineException(1000, e.getCause().getMessage());
				        }
					}
				}
				break;
				
			default:
				break;
			}
			
		}
	}

	/**
	 * Checks if the employmentReview has rights matching the review state criteria
	 * @param employmentReview
	 */
	private boolean checkWorkedRights(EmploymentReview employmentReview) throws BackendException{
		boolean hasWorkedRights = false;
		EmploymentReviewRight eRR = new EmploymentReviewRight();
		eRR.setEmploymentReview(employmentReview);
		eRR.addCriteria("reviewState", 0, 11);		
		@SuppressWarnings("unchecked")
		List<EmploymentReviewRight> list = getCntSQL().cmdHome.findByCriteria(eRR, new Paging());
		list.remove(0);
		// Do I have at least one non pending right?
		if(list!= null && !list.isEmpty()){
			hasWorkedRights=true;
		}
		return hasWorkedRights;
	}
	
	
	/**
	 * Builds account lock requests for reviewed accounts. When a workflow name is given, the
	 * ProcessDesigner resolves the permission that generates it. Each valid account is marked with
	 * an authoritative lock and grouped by its owner, and one request per owner carries the
	 * accounts to lock. Reviews lacking an account, owner or password configuration are logged and
	 * skipped. Any failure while grouping or requesting is replaced by a plain BackendException,
	 * after the stack trace is printed.
	 */
	private void generateRevokeRequestAccount(List<AccountReview> listAccountReview, Person userRevoke, 
			String workflow, String realmName) throws BackendException {

		IProcessDesignerDirect iProcess = (IProcessDesignerDirect) DirectFactory.getDirectInterface("accessprovisioning.ProcessDesignerEJB");

		UserBean userReviewerBean = (UserBean) converter.HB2AB(userRevoke);
		// These first parameters carry no permission and serve only the permission lookup; each
		// request later gets parameters rebuilt with the resolved permission.
		InitializationParms params = new InitializationParms(realmName, null, userReviewerBean);

		String permission = null;

		if(workflow != null && workflow.trim().length()>0){
			CfgProcessBean process = new CfgProcessBean();
			process.setName(workflow);
			permission = iProcess.findGeneratorPermission(process, params, this);
		}

		IRequestDirect iRequest = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");				

		try {
			HashMap<Person, List<AccountBean>> hm = new HashMap<Person, List<AccountBean>>();

			for (AccountReview accountReview: listAccountReview) {

				// Retrieve pwdmanagement
				Pwdmanagement pwdMan = accountReview.getPwdmanagement();
				if (pwdMan==null){
					logger.info("\tPwdmanagement Review : "+accountReview.getId()+" skipped. Pwdmanagement null");
					continue;
				}
				
				AccountBean accountBean = (AccountBean) converter.HB2AB(pwdMan);

				Person beneficiary = pwdMan.getPerson();
				if (beneficiary==null) {
					logger.info("\tPwdmanagement Review : "+accountReview.getId()+" skipped. Person null");
					continue;
				}

				Pwdcfg pwdCfg = accountReview.getPwdcfg();
				if (pwdCfg==null) {
					logger.info("\tPwdmanagement Review : "+accountReview.getId()+" skipped. PwdCfg null");
					continue;
				}

				List<AccountBean> listPwdmanagements = hm.get(beneficiary);
				if (listPwdmanagements==null) {
					listPwdmanagements = new ArrayList<AccountBean>();
				}
				
				// The existing block of the converted account is edited in place, so other block
				// settings it already holds are kept.
				Block block = accountBean.getBlock();
				block.setLock(LockType.AUTHORITATIVE, 9);
				accountBean.setBlock(block);

				listPwdmanagements.add(accountBean);							

				hm.put(beneficiary, listPwdmanagements);
			}

			Iterator<Person> personIterator = hm.keySet().iterator();
			while (personIterator.hasNext()) {
				// The client application is set to access requests before each request is
				// generated, because the request call receives this DAO and its shared client
				// info.
				clientInfo.setClientApplication(IdeasApplications.ACCESSREQUESTS);
				
				Person person = personIterator.next();
				List<AccountBean> accountBeans = hm.get(person);
				if (!accountBeans.isEmpty()) {
					SwimRequestBean swimReqBean = new SwimRequestBean();
					swimReqBean.setApplicant_userid(userReviewerBean.getCode());
					swimReqBean.setBeneficiary_userid(person.getCode());

					swimReqBean.setToLock(accountBeans);

					params = new InitializationParms(realmName, permission, userReviewerBean);
					iRequest.generateRequest(swimReqBean, params, this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Request generation failed");
			throw new BackendException("Request generation failed");
		}
	}

	/**
	 * Builds update requests for approved employment reviews. Valid reviews are grouped by person;
	 * those missing an employment, person or entitlement are logged and skipped. The entitlement's
	 * attr2 is set to its job unit's group id as text. Then each review with at least one rights
	 * row gets one request whose single role-to-update carries service attribute values for
	 * profiles with any non-pending right, under the permission of the main workflow.
	 */
	private void generateApproveRequest(List<EmploymentReview> approvedEmploymentList, Person userApprove, 
			String workflow, String workflowAdmin, String realmName) throws BackendException {

		IProcessDesignerDirect iProcess = (IProcessDesignerDirect) DirectFactory.getDirectInterface("accessprovisioning.ProcessDesignerEJB");
		SwimConverter2PM swimConverter = new SwimConverter2PM();

		UserBean userReviewerBean = (UserBean) converter.HB2AB(userApprove);
		InitializationParms params = new InitializationParms(realmName, null, userReviewerBean);

		String permission = null;
		if(workflow != null && workflow.trim().length()>0){
			CfgProcessBean process = new CfgProcessBean();
			process.setName(workflow);
			permission = iProcess.findGeneratorPermission(process, params, this);
		}

		String permissionAdmin = null;
		if(workflowAdmin != null && workflowAdmin.trim().length()>0){
			CfgProcessBean process = new CfgProcessBean();
			process.setName(workflowAdmin);
			permissionAdmin = iProcess.findGeneratorPermission(process, params, this);
		}

		IRequestDirect iRequest = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");				

		HashMap<Person, List<EmploymentReview>> hm = new HashMap<Person, List<EmploymentReview>>();
		for (EmploymentReview employmentReview: approvedEmploymentList) {

			Employment e = employmentReview.getEmployment();

			if (e==null) {
				logger.info("\tEmployment Review : "+employmentReview.getId()+" skipped. Employment null");
				if(employmentReview.getPerson()!= null)
					logger.info("\tPerson id: "+employmentReview.getPerson().getId()+" code :"+employmentReview.getPerson().getCode());
				if(employmentReview.getEntitlement()!= null)
					logger.info("\tEntitlement id: "+employmentReview.getEntitlement().getId()+" Name :"+employmentReview.getEntitlement().getName());
				
				continue;
			}

			Person p = e.getPerson();
			if (p==null) {
				logger.info("\tEmployment Review : "+employmentReview.getId()+" skipped. Person null");
				continue;
			}

			Entitlement ent = e.getEntitlement();
			if (ent==null) {
				logger.info("\tEmployment Review : "+employmentReview.getId()+" skipped. Entitlement null");
				continue;
			}

			// The employment must have a job unit. attr2 is written on the entity and carries the
			// group id as a string; the revoke path reads this field back as a number.
			Group group = e.getJobUnit().getGroup();
			ent.setAttr2(group!=null?group.getId()+"":null);					

			if (hm.get(p)==null) {
				hm.put(p, new BeanList<EmploymentReview>());
			}

			List<EmploymentReview> pRoles = hm.get(p);
			pRoles.add(employmentReview);
		}

		Iterator<Person> personIterator = hm.keySet().iterator();
		while (personIterator.hasNext()) {
			clientInfo.setClientApplication(IdeasApplications.ACCESSREQUESTS);
			
			Person person = personIterator.next();

			List<EmploymentReview> userEmplRevList = hm.get(person); 

			for (EmploymentReview employmentReview : userEmplRevList) {

				EmploymentReviewRight employmentReviewRight = new EmploymentReviewRight();
				employmentReviewRight.setEmploymentReview(employmentReview);
				@SuppressWarnings("unchecked")
				List<EmploymentReviewRight> emplReviewRights = cntSQL.cmdHome.findByCriteria(employmentReviewRight);

				HashMap<Entitlement, List<EmploymentReviewRight>> hmPermRights = buildHM(employmentReview); 


				if (!emplReviewRights.isEmpty()) {

					SwimRequestBean swimReqBean = new SwimRequestBean();
					swimReqBean.setApplicant_userid(userReviewerBean.getCode());
					swimReqBean.setBeneficiary_userid(person.getCode());

					BeanList<EntitlementBean> l = new BeanList<EntitlementBean>();
	
					if (employmentReview.getEmployment()==null) {
						continue;
					}
	
					EntitlementBean entToApprove = (EntitlementBean) converter.HB2AB(employmentReview.getEmployment().getEntitlement());
					entToApprove.setEmploymentId(employmentReview.getEmployment().getId());
					l.add(entToApprove);
	
					// The bean list holds one entitlement, so the converted list's first element
					// is the role being updated.
					BeanList<SwimEntitlementBean> swL = swimConverter.listPM2Swim(l);
					
					SwimEntitlementBean swimEntitlementBean = swL.get(0);
	
					Map<EntitlementBean, BeanList<ServiceAttributeBean>> serviceAttributeMap = new HashMap<EntitlementBean, BeanList<ServiceAttributeBean>>();
					
					for (Entitlement perm :  hmPermRights.keySet()){
						
						EntitlementBean permBean = (EntitlementBean) converter.HB2AB(perm);
						if(serviceAttributeMap.get(perm)== null)
							serviceAttributeMap.put(permBean, new BeanList<ServiceAttributeBean>());
						
						boolean isDirty = false;
						for (EmploymentReviewRight err : hmPermRights.get(perm)){
							// 0 pending - 1 approved - 2 revoked - 3 escalate - 4 Modified
							if (!err.getReviewState().equals(0)){
								isDirty = true;
								break;
							}
						}
						if(isDirty ){
							for (EmploymentReviewRight err : hmPermRights.get(perm)){
								// revoked rights are left out of the update
								if (!err.getReviewState().equals(2)){
									ServiceAttributeBean sab = (ServiceAttributeBean)converter.HB2AB(err.getPersonService().getServiceAttribute());
									sab.setValue(err.getReviewState().equals(Integer.valueOf(4)) ? err.getAttr1() : err.getRightValue());
									serviceAttributeMap.get(permBean).add(sab);
								}
							}
						}
						// The same map object is attached on every pass, so after the loop the
						// role carries the entries of all profiles.
						swimEntitlementBean.setServiceattributeMap(serviceAttributeMap);
					}
					
					
					swimReqBean.setRolesToUpdate(swL);
					params = new InitializationParms(realmName, permission, userReviewerBean);
					iRequest.generateRequest(swimReqBean, params, this);
				}
			}
		}
	}

	/**
	 * Builds removal requests for revoked employment reviews (state 2 only). Entitlements are
	 * grouped per employment and split into administrative ones (administrative flag equal to 1)
	 * and regular ones. For each employment, regular entitlements go in one request under the main
	 * workflow permission, with account map and account id. Administrative ones go in a separate
	 * request under the admin workflow permission, without account data. Example: an employment
	 * with regular R and administrative A produces two requests. Failures become a plain
	 * BackendException.
	 */
	private void generateRevokeRequest(List<EmploymentReview> listEmpReview, Person userRevoke, 
			String workflow, String workflowAdmin, String realmName) throws BackendException {

		IProcessDesignerDirect iProcess = (IProcessDesignerDirect) DirectFactory.getDirectInterface("accessprovisioning.ProcessDesignerEJB");
		SwimConverter2PM swimConverter = new SwimConverter2PM();

		UserBean userReviewerBean = (UserBean) converter.HB2AB(userRevoke);
		InitializationParms params = new InitializationParms(realmName, null, userReviewerBean);

		String permission = null;

		if(workflow != null && workflow.trim().length()>0){
			CfgProcessBean process = new CfgProcessBean();
			process.setName(workflow);
			permission = iProcess.findGeneratorPermission(process, params, this);
		}

		String permissionAdmin = null;
		if(workflowAdmin != null && workflowAdmin.trim().length()>0){
			CfgProcessBean process = new CfgProcessBean();
			process.setName(workflowAdmin);
			permissionAdmin = iProcess.findGeneratorPermission(process, params, this);
		}

		IRequestDirect iRequest = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");				

		try {
			HashMap<Person, List<Employment>> hm = new HashMap<Person, List<Employment>>();
			// Keyed by Employment, so entitlements from several reviews of the same employment
			// accumulate into one UserRolesInner, as far as Employment equality matches them.
			HashMap<Employment, UserRolesInner> hmEmp = new HashMap<Employment, UserRolesInner>();

			for (EmploymentReview employmentReview: listEmpReview) {

				if (employmentReview.getReviewState() != 2) {
					continue;
				}

				Employment e = employmentReview.getEmployment();

				if (e==null) {
					logger.info("\tEmployment Review : "+employmentReview.getId()+" skipped. Employment null");
					if(employmentReview.getPerson()!= null)
						logger.info("\tPerson id: "+employmentReview.getPerson().getId()+" code :"+employmentReview.getPerson().getCode());
					if(employmentReview.getEntitlement()!= null)
						logger.info("\tEntitlement id: "+employmentReview.getEntitlement().getId()+" Name :"+employmentReview.getEntitlement().getName());

					continue;
				}

				Person p = e.getPerson();
				if (p==null) {
					logger.info("\tEmployment Review : "+employmentReview.getId()+" skipped. Person null");
					continue;
				}

				Entitlement ent = e.getEntitlement();
				if (ent==null) {
					logger.info("\tEmployment Review : "+employmentReview.getId()+" skipped. Entitlement null");
					continue;
				}

				Group group = e.getJobUnit().getGroup();
				ent.setAttr2(group!=null?(group.getId()+""):null);					

				List<Employment> empList = hm.get(p);
				if (empList==null) {
					empList = new ArrayList<Employment>();
				}

				empList.add(e);										
				hm.put(p, empList);

				UserRolesInner pRoles = hmEmp.get(e);
				if (pRoles==null) {
					pRoles = new UserRolesInner();
				}

				if((ent.getAdministrative() != null) && (ent.getAdministrative().longValue()==1L) ) {
					pRoles.addEntitlementAdmin(ent);
				} else {
					pRoles.addEntitlement(ent);
				}
				hmEmp.put(e, pRoles);
			}

			Iterator<Person> personIterator = hm.keySet().iterator();
			while (personIterator.hasNext()) {
				Person person = personIterator.next();

				List<Employment> empList = hm.get(person);
				for (Employment currentEmp : empList) {
					UserRolesInner ur = hmEmp.get(currentEmp);

					List<Entitlement> entList = ur.getEntitlement();
					List<Entitlement> entAdminList = ur.getEntitlementAdmin();

					clientInfo.setClientApplication(IdeasApplications.ACCESSREQUESTS);
					
					Set<EmploymentPwdmanagement> empPwdmSet = currentEmp.getEmploymentPwdmanagements();
					// accountMap maps password configuration id to account bean and
					// accountStringMap maps configuration name to account code; a later account on
					// the same configuration replaces an earlier one.
					Map<Long, AccountBean> accountMap = new HashMap<Long, AccountBean>();
					Map<String, String> accountStringMap = new HashMap<String, String>();
					
					for (EmploymentPwdmanagement cEP : empPwdmSet){
						Pwdmanagement pwdm = cEP.getPwdmanagement();
						accountMap.put(pwdm.getPwdcfg().getId(), (AccountBean)converter.HB2AB(pwdm));
						accountStringMap.put(pwdm.getPwdcfg().getName(), pwdm.getCode());
					}
					
					if (!entList.isEmpty()) {
						BeanList<EntitlementBean> entBeanList = new BeanList<EntitlementBean>();
						for (Entitlement entitlement: entList) {
							EntitlementBean entitlementBean = (EntitlementBean) converter.HB2AB(entitlement);
							// The group id set earlier as attr2 text is parsed back to a Long; a
							// null attr2 leaves the group unset.
							entitlementBean.setGroup_id(entitlement.getAttr2()!=null?new Long(entitlement.getAttr2()):null);
							entitlementBean.setEmploymentId(currentEmp.getId());
							entitlementBean.setAccountMap(accountStringMap);
							if(entitlement.getApplication() != null){
								// Account id is the employment's account on the application's
								// target password configuration, or null when the employment has
								// none there.
								Long pwdCfgId = entitlement.getApplication().getTarget().getPwdcfg().getId();
								entitlementBean.setAccountId(accountMap.get(pwdCfgId)!=null?accountMap.get(pwdCfgId).getId():null);
							}
							entBeanList.add(entitlementBean);
						}
						
						
						BeanList<SwimEntitlementBean> swimEntBeanList = swimConverter.listPM2Swim(entBeanList);
						
						SwimRequestBean swimReqBean = new SwimRequestBean();
						swimReqBean.setApplicant_userid(userReviewerBean.getCode());
						swimReqBean.setBeneficiary_userid(person.getCode());

						swimReqBean.setRolesToRemove(swimEntBeanList);

						params = new InitializationParms(realmName, permission, userReviewerBean);
						iRequest.generateRequest(swimReqBean, params, this);
					}

					if (!entAdminList.isEmpty()) {
						BeanList<EntitlementBean> entAdminBeanList = new BeanList<EntitlementBean>();
						for (Entitlement entitlement: entAdminList) {
							EntitlementBean entitlementBean = (EntitlementBean) converter.HB2AB(entitlement);
							entitlementBean.setGroup_id(entitlement.getAttr2()!=null?new Long(entitlement.getAttr2()):null);
							entitlementBean.setEmploymentId(currentEmp.getId());
							entAdminBeanList.add(entitlementBean);
						}

						BeanList<SwimEntitlementBean> swimEntAdminBeanList = swimConverter.listPM2Swim(entAdminBeanList);

						SwimRequestBean swimReqBean = new SwimRequestBean();
						swimReqBean.setApplicant_userid(userReviewerBean.getCode());
						swimReqBean.setBeneficiary_userid(person.getCode());

						swimReqBean.setRolesToRemove(swimEntAdminBeanList);

						params = new InitializationParms(realmName, permissionAdmin, userReviewerBean);
						iRequest.generateRequest(swimReqBean, params, this);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Request generation failed");
			throw new BackendException("Request generation failed");
		}
	}

	/**
	 * Per-employment holder of the entitlements to remove, kept as two separate lists so regular
	 * and administrative removals can be sent in separate requests under different permissions.
	 */
	private class UserRolesInner  {

		private BeanList<Entitlement> entitlement;

		private BeanList<Entitlement> entitlementAdmin;

		public UserRolesInner() {
			entitlement = new BeanList<Entitlement>();
			entitlementAdmin = new BeanList<Entitlement>();
		}

		public void addEntitlement(Entitlement ent) {
			entitlement.add(ent);
		}

		public void addEntitlementAdmin(Entitlement ent) {
			entitlementAdmin.add(ent);
		}

		public List<Entitlement> getEntitlement() {
			return entitlement;
		}

		public List<Entitlement> getEntitlementAdmin() {
			return entitlementAdmin;
		}
	}

	/**
	 * Fulfills job-unit reviews. Physical mode collects each job unit's entitlement under its
	 * group, so removeEntitlement runs once per group with every entitlement to drop; reviews
	 * without a job unit are skipped. Custom mode fires the configured flow per review with
	 * entitlement, group, attestation and review beans. Any other mode does nothing.
	 */
	public void revokeOuEntAction(List<JobUnitReview> listJobUnitReview, Attestation attestation) throws BackendException {

		HashMap<String, AttestationProp> result = getAttestationProp(attestation);

		String fulfillment = result.get("FULFILLMENT").getValue();
		if (fulfillment != null) {
			int fulfillmentInt = Integer.parseInt(fulfillment);

			FullFillment status = FullFillment.getByValue(fulfillmentInt);
			switch (status) {
			case FULFILLMENT_PHYSICAL_VALUE:
				GroupEntitlementDAO dao = new GroupEntitlementDAO(logger);
				dao.setDAO(this);

				HashMap<Group, HashSet<Entitlement>> hmMap = new HashMap<Group, HashSet<Entitlement>>();

				for (JobUnitReview jobUnitReview : listJobUnitReview) {
					JobUnit ju = jobUnitReview.getJobUnit();
					if (ju==null) {
						continue;
					}

					Group ou = ju.getGroup();
					Entitlement ent = ju.getEntitlement();

					HashSet<Entitlement> hsEntitlements = hmMap.get(ou);
					if (hsEntitlements==null) {
						hsEntitlements = new HashSet<Entitlement>();
					}
					hsEntitlements.add(ent);
					hmMap.put(ou, hsEntitlements);
				}

				if (!hmMap.isEmpty()) {
					Iterator<Group> iterator = hmMap.keySet().iterator();
					while (iterator.hasNext()) {
						Group ou = iterator.next();

						HashSet<Entitlement> entitlements = hmMap.get(ou);
						// The set removes duplicate entitlements before conversion; the list order
						// follows HashSet iteration and carries no meaning.
						List<Entitlement> list = new ArrayList<Entitlement>(entitlements);

						GroupBean ouBean = converter.HB2AB(ou, new GroupBean());
						BeanList<EntitlementBean> entitlementBeans = converter.list2BeanList(list);

						dao.removeEntitlement(entitlementBeans, ouBean, false, "1");
					}
				} 
				break;

			case FULFILLMENT_CUSTOM_VALUE:
				String flowId = result.get("FULFILLMENT_FLOW").getKey();
				
				if (flowId != null && flowId.trim().length()>0) {
					Flow flow = new Flow();
					flow.setId(Integer.parseInt(flowId));
					
					flow = (Flow) cntSQL.cmdHome.checkID(flow, false);
					
					if (flow.getKey() == null) {
						logger.error("Unable to execute revoke fullfilment: Flow with id : "+flowId+" not found ");
						return;
					}
					
					for (JobUnitReview jobUnitReview : listJobUnitReview) {
						
						Attestation attestationTmp = jobUnitReview.getAttestation();
						AttestationBean attBean = (AttestationBean) converter.HB2AB(attestationTmp);
						
						Entitlement entitlement = jobUnitReview.getEntitlement();
						EntitlementBean entBean = (EntitlementBean) converter.HB2AB(entitlement);
						
						Group ou = jobUnitReview.getGroup();
						GroupBean ouBean = (GroupBean) converter.HB2AB(ou);
						
						JobUnitReviewBean jurBean = (JobUnitReviewBean) converter.HB2AB(jobUnitReview);
						
						AbstractSynchEvent aSE = new AbstractSynchEvent(Long.valueOf(0L), logger);
				        Serializable[] beans = {entBean, ouBean, attBean, jurBean};
				        
				        try {
							aSE.executeDrools(
									FlowContext.get(flow.getFlowEventType().getFlowContext_id().longValue()).getName(), 
									flow.getFlowEventType().getName(),
									flow.getName(),
									beans,
									this);
				        } catch (Exception e) {
				        	throw new RuleEngineException(1000, e.getCause().getMessage());
				        }
					}
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Fulfills entitlement reviews. Physical mode stamps each entitlement's last review date with
	 * now and sets its expiration to now plus the grace period in days, or to now when the grace
	 * period is missing or 0. No review state is checked here, so every entitlement in the list is
	 * expired. Custom mode fires the configured flow per review with entitlement, attestation and
	 * review beans. Other modes do nothing.
	 */
	public void revokeEntitlementAction(List<EntitlementReview> listEntitlementReview, Attestation attestation) throws BackendException {
		HashMap<String, AttestationProp> result = getAttestationProp(attestation);

		String fulfillment = result.get("FULFILLMENT").getValue();
		if (fulfillment != null) {
			int fulfillmentInt = Integer.parseInt(fulfillment);

			FullFillment status = FullFillment.getByValue(fulfillmentInt);
			switch (status) {
			case FULFILLMENT_PHYSICAL_VALUE:
				String gracePeriod = result.get("FULFILLMENT_PHYSICAL_GRACE_PERIOD").getValue();

				for (EntitlementReview entitlementReview : listEntitlementReview) {
					Entitlement e = entitlementReview.getEntitlement();

					// The review date is set on the entity before either branch saves it, so both
					// outcomes persist it together with the expiration.
					e.setLastDateReviewed(java.util.Calendar.getInstance().getTime());

					if (gracePeriod != null && ((Integer.parseInt(gracePeriod)) != 0)) {
						java.util.Calendar c = java.util.Calendar.getInstance();
						c.add(java.util.Calendar.DATE, Integer.parseInt(gracePeriod));
						e.setExpiration(c.getTime());
						cntSQL.cmdHome.saveORupdate(e);					
					} else {
						Date d = java.util.Calendar.getInstance().getTime();
						e.setExpiration(d);
						cntSQL.cmdHome.saveORupdate(e);					
					}
				}
				break;

			case FULFILLMENT_CUSTOM_VALUE:
				String flowId = result.get("FULFILLMENT_FLOW").getKey();
				if (flowId != null && flowId.trim().length()>0) {
					Flow flow = new Flow();
					flow.setId(Integer.parseInt(flowId));
					
					flow = (Flow) cntSQL.cmdHome.checkID(flow, false);
					
					if (flow.getKey()==null) {
						logger.error("Unable to execute revoke fullfilment: Flow with id : "+flowId+" not found ");
						return;
					}
					
					for (EntitlementReview entReview : listEntitlementReview) {
						Attestation attestationTmp = entReview.getAttestation();
						AttestationBean attBean = (AttestationBean) converter.HB2AB(attestationTmp);

						Entitlement ent = entReview.getEntitlement();
						EntitlementBean entBean = (EntitlementBean) converter.HB2AB(ent);
						
						EntitlementReviewBean entRevBean = (EntitlementReviewBean) converter.HB2AB(entReview);
						
						AbstractSynchEvent aSE = new AbstractSynchEvent(Long.valueOf(0L), logger);
				        Serializable[] beans = {entBean, attBean, entRevBean};
				        
				        try {
							aSE.executeDrools(
									FlowContext.get(flow.getFlowEventType().getFlowContext_id().longValue()).getName(), 
									flow.getFlowEventType().getName(),
									flow.getName(),
									beans,
									this);
				        } catch (Exception e) {
				        	throw new RuleEngineException(1000, e.getCause().getMessage());
				        }
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Fulfills account reviews by mode. Physical deletes each reviewed account through AccountDAO.
	 * Workflow hands the whole list to generateRevokeRequestAccount, with the first review's
	 * reviewer as applicant. Custom fires the flow per review with password configuration, user,
	 * attestation and review beans. Physical lock replaces each account's block with an
	 * authoritative lock and updates it. Reviews without an account are skipped in the physical
	 * modes.
	 */
	public void revokeAccountAction(List<AccountReview> listAccountReview, Attestation attestation) throws BackendException {
		HashMap<String, AttestationProp> result = getAttestationProp(attestation);

		String fulfillment = result.get("FULFILLMENT").getValue();
		if (fulfillment != null) {
			int fulfillmentInt = Integer.parseInt(fulfillment);
			
			FullFillment status = FullFillment.getByValue(fulfillmentInt);
			switch (status) {
			case FULFILLMENT_PHYSICAL_VALUE:
				AccountDAO dao = new AccountDAO(logger);
				dao.setDAO(this);

				for (AccountReview accountReview : listAccountReview) {

					AccountBean accountBean = new AccountBean();
					// Person and password configuration ids are read before the account check, so
					// each review must carry both even when its account is missing.
					accountBean.setPerson_id(accountReview.getPerson().getId());
					accountBean.setPwdcfg_id(accountReview.getPwdcfg().getId());

					Pwdmanagement pwdmanagement = accountReview.getPwdmanagement();
					if (pwdmanagement == null) {
						continue;
					}
					accountBean.setId(accountReview.getPwdmanagement().getId());
					accountBean.setCode(accountReview.getPwdmanagement().getCode());
					try {
						dao.deleteAccount(accountBean);
					} catch (BackendException e) {
						throw e;
					}
				}
				break;

			case FULFILLMENT_WORKFLOW_VALUE:
				AccountReviewDAO personEntDAO = new AccountReviewDAO(logger);
				personEntDAO.setDAO(this);

				String workFlow = result.get("FULFILLMENT_WORKFLOW").getValue();

				// As in the employment workflow path, the list must not be empty, and the first
				// review's reviewer acts for all.
				AccountReview er = listAccountReview.get(0);

				try {

					Person reviewedBy = er.getReviewedBy();
					String realmName = Global.getRealmName(cntSQL.dbUser);

					generateRevokeRequestAccount(listAccountReview, reviewedBy, workFlow, realmName);

				} catch (BackendException ex) {
					logger.error(ex.getMessage(), ex);
					throw ex;
				}
				break;

			case FULFILLMENT_CUSTOM_VALUE:
				String flowId = result.get("FULFILLMENT_FLOW").getKey();
				
				if (flowId != null && flowId.trim().length()>0) {
					Flow flow = new Flow();
					flow.setId(Integer.parseInt(flowId));
					flow = (Flow) cntSQL.cmdHome.checkID(flow, false);
					
					if (flow.getKey()==null) {
						logger.error("Unable to execute revoke fullfilment: Flow with id : "+flowId+" not found ");
						return;
					}
					
					for (AccountReview accountReview : listAccountReview) {						
						Attestation attestationTmp = accountReview.getAttestation();
						AttestationBean attBean = (AttestationBean) converter.HB2AB(attestationTmp);
						
						Pwdcfg pwdcfg = accountReview.getPwdcfg();
						PwdCfgBean pwdCfgBean = (PwdCfgBean) converter.HB2AB(pwdcfg);
						
						Person person = accountReview.getPerson();
						UserBean userBean = (UserBean) converter.HB2AB(person);
						
						AccountReviewBean arBean = (AccountReviewBean) converter.HB2AB(accountReview);

						AbstractSynchEvent aSE = new AbstractSynchEvent(Long.valueOf(0L), logger);
				        Serializable[] beans = {pwdCfgBean, userBean, attBean, arBean};
				        
				        try {
							aSE.executeDrools(
									FlowContext.get(flow.getFlowEventType().getFlowContext_id().longValue()).getName(), 
									flow.getFlowEventType().getName(),
									flow.getName(),
									beans,
									this);
				        } catch (Exception e) {
				        	throw new RuleEngineException(1000, e.getCause().getMessage());
				        }
					}
				}				
				break;

			case FULFILLMENT_PHYSICAL_LOCK_VALUE:

				AccountDAO daoLock = new AccountDAO(logger);
				daoLock.setDAO(this);

				for (AccountReview accountReview : listAccountReview) {
					AccountBean accountBean = new AccountBean();

					Pwdmanagement pwdmanagement = accountReview.getPwdmanagement();
					if (pwdmanagement == null) {
						continue;
					}
					accountBean.setId(pwdmanagement.getId());

					// The full account bean is reloaded by id; the lookup must return at least one
					// row, and only the first is used.
					BeanList<AccountBean> list = findAB(accountBean, null);
					accountBean = list.get(0);

					// A fresh Block replaces any block the account held, unlike the account
					// workflow path, which edits the existing block.
					Block block = new Block();
					block.setLock(LockType.AUTHORITATIVE, 9);

					accountBean.setBlock(block);

					try {
						daoLock.updateAccount(accountBean);
					} catch (BackendException e) {
						throw e;
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Assigns remediations approved in review. Only reviews not yet linked to a PersonRemediation
	 * count: their remediations are collected per person, without duplicates, and added in one
	 * call per person. Reviews that already have a link are left out. No attestation property is
	 * consulted here.
	 */
	public void approvePersonRemAction(List<PersonRemediationReview> listPersonRemReview) throws BackendException {
		PersonRemediationDAO dao = new PersonRemediationDAO(logger);
		dao.setDAO(this);

		HashMap<Person, HashSet<Remediation>> hmMap = new HashMap<Person, HashSet<Remediation>>();

		for (PersonRemediationReview personRemediationReview : listPersonRemReview) {
			PersonRemediation personRemediation = personRemediationReview.getPersonRemediation();

			if (personRemediation==null) {
				Person person = personRemediationReview.getPerson();
				Remediation remediation = personRemediationReview.getRemediation();

				HashSet<Remediation> hsRemediations = hmMap.get(person);

				if (hsRemediations==null) {
					hsRemediations = new HashSet<Remediation>();
				}
				hsRemediations.add(remediation);
				hmMap.put(person, hsRemediations);
			}
		}

		if (!hmMap.isEmpty()) {
			Iterator<Person> iterator = hmMap.keySet().iterator();
			while (iterator.hasNext()) {
				Person person = iterator.next();
				HashSet<Remediation> remediations = hmMap.get(person);
				List<Remediation> list = new ArrayList<Remediation>(remediations);
				UserBean userBean = converter.HB2AB(person, new UserBean());

				BeanList<RemediationBean> remediationBeans = converter.list2BeanList(list);
				dao.addRemediation(remediationBeans, userBean, true);
			}
		}
	}

	/**
	 * Fulfills person-remediation reviews; the property map is built inline in the same way as
	 * getAttestationProp. Physical mode removes, per person, the remediations taken from each
	 * review's existing PersonRemediation link, so unlinked reviews or links without a remediation
	 * are ignored. Custom mode fires the flow per review with risk, user, attestation and review
	 * beans.
	 */
	public void revokePersonRemAction(List<PersonRemediationReview> listPersonRemReview, Attestation attestation) throws BackendException {
		AttestationProp attestationProp = new AttestationProp(); 
		attestationProp.setAttestation(attestation);
		List<AttestationProp> listTmp = cntSQL.cmdHome.findByCriteria(attestationProp);

		HashMap<String, AttestationProp> result = new HashMap<String, AttestationProp>();
		for (AttestationProp attestationPropTmp : listTmp) {
			result.put(attestationPropTmp.getName(), attestationPropTmp);
		}

		String fulfillment = result.get("FULFILLMENT").getValue();
		if (fulfillment != null) {
			int fulfillmentInt = Integer.parseInt(fulfillment);

			FullFillment status = FullFillment.getByValue(fulfillmentInt);
			switch (status) {
			case FULFILLMENT_PHYSICAL_VALUE:
				PersonRemediationDAO dao = new PersonRemediationDAO(logger);
				dao.setDAO(this);

				HashMap<Person, HashSet<Remediation>> hmMap = new HashMap<Person, HashSet<Remediation>>();

				for (PersonRemediationReview personRemediationReview : listPersonRemReview) {
					PersonRemediation personRemediation = personRemediationReview.getPersonRemediation();

					if (personRemediation!=null) {
						Person person = personRemediation.getPerson();
						Remediation remediation = personRemediation.getRemediation();

						if  (remediation==null) {
							continue;
						}

						HashSet<Remediation> hsRemediations = hmMap.get(person);

						if (hsRemediations==null) {
							hsRemediations = new HashSet<Remediation>();
						}
						hsRemediations.add(remediation);
						hmMap.put(person, hsRemediations);
					}
				}

				if (!hmMap.isEmpty()) {
					Iterator<Person> iterator = hmMap.keySet().iterator();
					while (iterator.hasNext()) {
						Person person = iterator.next();
						HashSet<Remediation> remediations = hmMap.get(person);
						List<Remediation> list = new ArrayList<Remediation>(remediations);

						UserBean userBean = converter.HB2AB(person, new UserBean());

						BeanList<RemediationBean> remediationBeans = converter.list2BeanList(list);
						dao.removeRemediation(remediationBeans, userBean);
					}
				}
				break;
			case FULFILLMENT_CUSTOM_VALUE:
				String flowId = result.get("FULFILLMENT_FLOW").getKey();
				
				if (flowId != null && flowId.trim().length()>0) {
					Flow flow = new Flow();
					flow.setId(Integer.parseInt(flowId));

					flow = (Flow) cntSQL.cmdHome.checkID(flow, false);
					
					if (flow.getKey()==null) {
						logger.error("Unable to execute revoke fullfilment: Flow with id : "+flowId+" not found ");
						return;
					}
					
					for (PersonRemediationReview pertsonRemReview : listPersonRemReview) {
						Attestation attestationTmp = pertsonRemReview.getAttestation();
						AttestationBean attBean = (AttestationBean) converter.HB2AB(attestationTmp);
						
						Risk risk = pertsonRemReview.getRisk();
						RiskBean riskBean = (RiskBean) converter.HB2AB(risk);
						
						Person person = pertsonRemReview.getPerson();
						UserBean userBean = (UserBean) converter.HB2AB(person);
						
						PersonRemediationReviewBean prrBean = (PersonRemediationReviewBean) converter.HB2AB(pertsonRemReview);

						AbstractSynchEvent aSE = new AbstractSynchEvent(Long.valueOf(0L), logger);
				        Serializable[] beans = {riskBean, userBean, attBean, prrBean};
				        
				        try {
							aSE.executeDrools(
									FlowContext.get(flow.getFlowEventType().getFlowContext_id().longValue()).getName(), 
									flow.getFlowEventType().getName(),
									flow.getName(),
									beans,
									this);
				        } catch (Exception e) {
				        	throw new RuleEngineException(1000, e.getCause().getMessage());
				        }
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Sends the redirect or escalation notice mail. It returns silently when either person is null
	 * or NOTIFICATION_REDIRECT is not 1. The recipient's address goes in To, the sender's address
	 * in From, and users delegated by the sender in CC. Campaign text is added only when
	 * NOTIFICATION_REDIRECT_INFO is 1. Any failure while mailing is logged and swallowed, so a
	 * mail problem never fails the caller.
	 */
	protected void sendEmailForRedirectEscalation(Person personTo, Person personFrom, AttestationBean attestationBean) throws BackendException{
		if(personFrom==null || personTo==null)
			return;
		AttestationDAO dao = new AttestationDAO(logger);
		dao.setDAO(this);
		HashMap<String,AttestationPropBean> hm = dao.findAttestationPropHM(attestationBean);
		String enable = hm.get("NOTIFICATION_REDIRECT").getValue();
		if((enable == null) || !(enable.equalsIgnoreCase("1")) )
			return;
		
		String template = hm.get("NOTIFICATION_REDIRECT_TEMPLATE").getValue();
		String templateId = hm.get("NOTIFICATION_REDIRECT_TEMPLATE").getKey();
		String includeCampaignInfo = hm.get("NOTIFICATION_REDIRECT_INFO").getValue();
		
		InfoCampaign ic = new InfoCampaign();
		BeanList<UserBean> supervisorList = dao.findSupervisorList(null, attestationBean, null);
		String campaignInfo = ic.campaignInfo(attestationBean, hm, supervisorList);		
		Map<String, String> campaignInfoMap = ic.campaignInfoMap(attestationBean, hm, supervisorList);		

		EmailTemplateDAO emailTemplateDAO = new EmailTemplateDAO(logger);
		try {
			// The email DAO opens its own connection for the email service with the same database
			// user; it is committed after submission and closed in finally whatever happens.
			emailTemplateDAO.setConnection(true, cntSQL.dbUser, null, null, IdeasApplications.EMAILSERVICE.getName());
			EmailTemplateBean etBean = new EmailTemplateBean();
			// A template id in the property's key wins; only without it is the template looked up
			// by the name in the value.
			if (templateId!=null) {
				etBean.setId(Long.parseLong(templateId));
			} else {
				etBean.setName(template);
			}
			etBean = emailTemplateDAO.findEmailTemplateDetails(etBean, IAMSupportedLanguage.UNUSED.getLocale());

			WebEmailDAO webMailDao = new WebEmailDAO(logger);
			webMailDao.setDAO(emailTemplateDAO);
			
			Notification notification = new Notification(webMailDao, logger);

			EmailDataBean emailDataBean = new EmailDataBean();

			ArrayList<String> emailAddress = new ArrayList<String>();


			emailAddress.add(personTo.getEmail());
			logger.debug("   Sending email to "+personTo.getCode()+" to email address"+personTo.getEmail());
			emailDataBean.setToAddresses(emailAddress);
			emailDataBean.setFromAddress(personFrom.getEmail());

			ic.setSender(personFrom.getName(),personFrom.getSurname());
			ic.setRecipient(personTo.getName(), personTo.getSurname());


			String additionalTemplateData=null;
			if("1".equalsIgnoreCase(includeCampaignInfo)){
				additionalTemplateData = campaignInfo;
			}						

			ArrayList<String> emailCCAddress = new ArrayList<String>();
			UserBean userBean = (UserBean) converter.HB2AB(personFrom);
			HashSet<UserBean> delegated = notification.getDelegatedUsers(attestationBean, userBean,0);

			for (UserBean delegatedUser : delegated) {
				logger.debug("   Sending email in CC to "+delegatedUser.getCode()+" to email address"+delegatedUser.getEmail());
				emailCCAddress.add(delegatedUser.getEmail());
			}
			if (!emailCCAddress.isEmpty()) {
				emailDataBean.setToCCAddresses(emailCCAddress);	
			}

			webMailDao.submitEmail(campaignInfoMap, additionalTemplateData, emailDataBean, template, "Access Certifier",null,null);					
			logger.debug("   Email to "+personTo.getCode()+" submitted");
			logger.debug("============================================================");

			emailTemplateDAO.commit();
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		finally{
			emailTemplateDAO.closeConnection();
		}
	}


	/**
	 * Returns three counts for one certifier in one attestation: [total, completed, signed off].
	 * The total counts distinct groups among job-unit reviews whose reviewer has the certifier as
	 * first owner. The other two come from database-specific SQL built for the current user and
	 * run only when the total is positive, so a certifier without reviews gets [0, 0, 0].
	 */
	protected ArrayList<Integer>getJURUserAttestationStat(Attestation att, Person certifier) throws BackendException{
		int totalUser = 0;
		int totalUserCompleted = 0;
		int totalUserSignedOff = 0;

		String sqlH = "select count(distinct t.group.id) as counter from com.norterix.certification.backend.hbean.JobUnitReview " +
				" t, com.norterix.certification.backend.hbean.JobUnitReviewer " +
				" t1 where t1.jobUnitReview.id=t.id and t1.certFirstOwner.id=:idCertFirstOwner and t.attestation.id=:idAtt";


		Query itemCountQuery = cntSQL.cmdHome.getSession().createQuery(sqlH).setLong("idAtt", att.getId()).setLong("idCertFirstOwner", certifier.getId());
		Long itemCount = (Long)itemCountQuery.uniqueResult();
		// The Long count becomes an int through its text; a count above Integer.MAX_VALUE would
		// throw NumberFormatException.
		totalUser = Integer.valueOf(itemCount+"");				
		if(totalUser>0){			
			String sql = GlobalSetting.getACCustomQuery().buildJURTotalUserCompleted(cntSQL.dbUser);
			Query query = cntSQL.cmdHome.getSession().createSQLQuery(sql);
			query.setLong("cert", certifier.getId());
			query.setLong("att", att.getId());
			@SuppressWarnings("unchecked")
			List<Long> countTotalUserEntReviewed = query.list();
			// Converting through the string form accepts whatever numeric type the native query
			// returns, as long as its text is a plain integer, for example a numeric 5 read as 5.
			totalUserCompleted = Integer.valueOf(countTotalUserEntReviewed.get(0)+"");

			sql = GlobalSetting.getACCustomQuery().buildJURTotalUserSignedOff(cntSQL.dbUser);
			query = cntSQL.cmdHome.getSession().createSQLQuery(sql);
			query.setLong("cert", certifier.getId());
			query.setLong("att", att.getId());
			@SuppressWarnings("unchecked")
			List<Long> countTotalUserEntSingedOff = query.list();
			totalUserSignedOff = Integer.valueOf(countTotalUserEntSingedOff.get(0)+"");

		} 
		ArrayList<Integer> ar = new ArrayList<Integer>();
		ar.add(totalUser);
		ar.add(totalUserCompleted);
		ar.add(totalUserSignedOff);
		return ar;
	}
	
	
	/**
	 * Same three counts for employment reviews, where the total counts distinct reviewed persons
	 * owned by the certifier.
	 */
	protected ArrayList<Integer>getERUserAttestationStat(Attestation att, Person certifier) throws BackendException{
		int totalUser = 0;
		int totalUserCompleted = 0;
		int totalUserSignedOff = 0;

		String sqlH = "select count(distinct t.person.id) as counter from com.norterix.certification.backend.hbean.EmploymentReview  " +
				"t,  com.norterix.certification.backend.hbean.EmploymentReviewer  " +
				"t1 where t1.employmentReview.id=t.id and t1.certFirstOwner.id=:idCertFirstOwner and  t.attestation.id=:idAtt";

		
		Query itemCountQuery = cntSQL.cmdHome.getSession().createQuery(sqlH).setLong("idAtt", att.getId()).setLong("idCertFirstOwner", certifier.getId());
		Long itemCount = (Long)itemCountQuery.uniqueResult();
		totalUser = Integer.valueOf(itemCount+"");				
		if(totalUser>0){			
			String sql = GlobalSetting.getACCustomQuery().buildERTotalUserCompleted(cntSQL.dbUser);
			Query query = cntSQL.cmdHome.getSession().createSQLQuery(sql);
			query.setLong("cert", certifier.getId());
			query.setLong("att", att.getId());
			@SuppressWarnings("unchecked")
			List<Long> countTotalUserEntReviewed = query.list();
			totalUserCompleted = Integer.valueOf(countTotalUserEntReviewed.get(0)+"");

			sql = GlobalSetting.getACCustomQuery().buildERTotalUserSignedOff(cntSQL.dbUser);
			query = cntSQL.cmdHome.getSession().createSQLQuery(sql);
			query.setLong("cert", certifier.getId());
			query.setLong("att", att.getId());
			@SuppressWarnings("unchecked")
			List<Long> countTotalUserEntSingedOff = query.list();
			totalUserSignedOff = Integer.valueOf(countTotalUserEntSingedOff.get(0)+"");

		} 
		ArrayList<Integer> ar = new ArrayList<Integer>();
		ar.add(totalUser);
		ar.add(totalUserCompleted);
		ar.add(totalUserSignedOff);
		return ar;
	}
	
	/**
	 * Same three counts for account reviews, with the total counting distinct account owners among
	 * the certifier's reviews.
	 */
	protected ArrayList<Integer>getARUserAttestationStat(Attestation att, Person certifier) throws BackendException{
		int totalUser = 0;
		int totalUserCompleted = 0;
		int totalUserSignedOff = 0;

		String sqlH = "select count(distinct t.person.id) as counter from com.norterix.certification.backend.hbean.AccountReview  " +
				"t,  com.norterix.certification.backend.hbean.AccountReviewer  " +
				"t1 where t1.accountReview.id=t.id and t1.certFirstOwner.id=:idCertFirstOwner and  t.attestation.id=:idAtt";


		Query itemCountQuery = cntSQL.cmdHome.getSession().createQuery(sqlH).setLong("idAtt", att.getId()).setLong("idCertFirstOwner", certifier.getId());
		Long itemCount = (Long)itemCountQuery.uniqueResult();
		totalUser = Integer.valueOf(itemCount+"");				
		if(totalUser>0){			
			String sql = GlobalSetting.getACCustomQuery().buildARTotalUserCompleted(cntSQL.dbUser);
			Query query = cntSQL.cmdHome.getSession().createSQLQuery(sql);
			query.setLong("cert", certifier.getId());
			query.setLong("att", att.getId());
			@SuppressWarnings("unchecked")
			List<Long> countTotalAccountReviewed = query.list();
			totalUserCompleted = Integer.valueOf(countTotalAccountReviewed.get(0)+"");

			sql = GlobalSetting.getACCustomQuery().buildARTotalUserSignedOff(cntSQL.dbUser);
			query = cntSQL.cmdHome.getSession().createSQLQuery(sql);
			query.setLong("cert", certifier.getId());
			query.setLong("att", att.getId());
			@SuppressWarnings("unchecked")
			List<Long> countTotalAccountSingedOff = query.list();
			totalUserSignedOff = Integer.valueOf(countTotalAccountSingedOff.get(0)+"");

		} 
		ArrayList<Integer> ar = new ArrayList<Integer>();
		ar.add(totalUser);
		ar.add(totalUserCompleted);
		ar.add(totalUserSignedOff);
		return ar;
	}
	
	/**
	 * Same three counts for person-remediation reviews, with the total counting distinct persons.
	 */
	protected ArrayList<Integer>getPRRUserAttestationStat(Attestation att, Person certifier) throws BackendException{
		int totalUser = 0;
		int totalUserCompleted = 0;
		int totalUserSignedOff = 0;

		String sqlH = "select count(distinct t.person.id) as counter from com.norterix.certification.backend.hbean.PersonRemediationReview t, " +
				"com.norterix.certification.backend.hbean.PersonRemediationReviewer  " +
				"t1 where t1.personRemediationReview.id=t.id and t1.certFirstOwner.id=:idCertFirstOwner and t.attestation.id=:idAtt";
		Query itemCountQuery = cntSQL.cmdHome.getSession().createQuery(sqlH).setLong("idAtt", att.getId()).setLong("idCertFirstOwner", certifier.getId());
		Long itemCount = (Long)itemCountQuery.uniqueResult();
		totalUser = Integer.valueOf(itemCount+"");				
		if(totalUser>0){			
			String sql = GlobalSetting.getACCustomQuery().buildPRRTotalUserCompleted(cntSQL.dbUser);
			Query query = cntSQL.cmdHome.getSession().createSQLQuery(sql);
			query.setLong("cert", certifier.getId());
			query.setLong("att", att.getId());
			@SuppressWarnings("unchecked")
			List<Long> countTotalUserEntReviewed = query.list();
			totalUserCompleted = Integer.valueOf(countTotalUserEntReviewed.get(0)+"");

			sql = GlobalSetting.getACCustomQuery().buildPRRTotalUserSigndOff(cntSQL.dbUser);
			query = cntSQL.cmdHome.getSession().createSQLQuery(sql);
			query.setLong("cert", certifier.getId());
			query.setLong("att", att.getId());
			@SuppressWarnings("unchecked")
			List<Long> countTotalUserEntSingedOff = query.list();
			totalUserSignedOff = Integer.valueOf(countTotalUserEntSingedOff.get(0)+"");

		} 
		ArrayList<Integer> ar = new ArrayList<Integer>();
		ar.add(totalUser);
		ar.add(totalUserCompleted);
		ar.add(totalUserSignedOff);
		return ar;
	}

	/**
	 * Same three counts for entitlement reviews, where the total counts distinct entitlements
	 * rather than persons.
	 */
	protected ArrayList<Integer>getEntRUserAttestationStat(Attestation att, Person certifier) throws BackendException{
		int totalUser = 0;
		int totalUserCompleted = 0;
		int totalUserSignedOff = 0;

		String sqlH = "select count(distinct t.entitlement.id) as counter from com.norterix.certification.backend.hbean.EntitlementReview " +
				" t, com.norterix.certification.backend.hbean.EntitlementReviewer " +
				" t1 where t1.entitlementReview.id=t.id and t1.certFirstOwner.id=:idCertFirstOwner and t.attestation.id=:idAtt";



		Query itemCountQuery = cntSQL.cmdHome.getSession().createQuery(sqlH).setLong("idAtt", att.getId()).setLong("idCertFirstOwner", certifier.getId());
		Long itemCount = (Long)itemCountQuery.uniqueResult();
		totalUser = Integer.valueOf(itemCount+"");				
		if(totalUser>0){			
			String sql = GlobalSetting.getACCustomQuery().buildEntRTotalUserCompleted(cntSQL.dbUser);
			Query query = cntSQL.cmdHome.getSession().createSQLQuery(sql);
			query.setLong("cert", certifier.getId());
			query.setLong("att", att.getId());
			@SuppressWarnings("unchecked")
			List<Long> countTotalUserEntReviewed = query.list();
			totalUserCompleted = Integer.valueOf(countTotalUserEntReviewed.get(0)+"");

			sql = GlobalSetting.getACCustomQuery().buildEntRTotalUserSignedOff(cntSQL.dbUser);
			query = cntSQL.cmdHome.getSession().createSQLQuery(sql);
			query.setLong("cert", certifier.getId());
			query.setLong("att", att.getId());
			@SuppressWarnings("unchecked")
			List<Long> countTotalUserEntSingedOff = query.list();
			totalUserSignedOff = Integer.valueOf(countTotalUserEntSingedOff.get(0)+"");

		} 
		ArrayList<Integer> ar = new ArrayList<Integer>();
		ar.add(totalUser);
		ar.add(totalUserCompleted);
		ar.add(totalUserSignedOff);
		return ar;
	}

	/**
	 * Stores a note against a reviewer. Nothing is saved when the bean is null or both note and
	 * description are blank. The note subclass matches the reviewer's type and is linked to it; an
	 * account reviewer gets an AccountReviewNote, and an unknown type saves nothing. Sender,
	 * recipient, current time and action code complete the note; escalate and redirect pass action
	 * 3.
	 */
	protected void saveNote(ReviewNoteBean noteBean, Reviewer reviewer, Person personFrom, Person personTo, Integer action) throws BackendException{
		if ((noteBean == null) 
				|| (((noteBean.getNote() == null) || (noteBean.getNote().trim().length() == 0)) && 
						    ((noteBean.getDescription() == null) || (noteBean.getDescription().trim().length() == 0)))) 
			return;
		ReviewNote rn = null;
		if(reviewer instanceof EmploymentReviewer){
			rn =(EmploymentReviewNote) converter.AB2HB(noteBean, new EmploymentReviewNote());
			((EmploymentReviewNote)rn).setEmploymentReviewer((EmploymentReviewer)reviewer);}
		else if(reviewer instanceof JobUnitReviewer){
			rn =(JobUnitReviewNote) converter.AB2HB(noteBean, new JobUnitReviewNote());
			((JobUnitReviewNote)rn).setJobUnitReviewer((JobUnitReviewer) reviewer);
		}else if (reviewer instanceof PersonRemediationReviewer){
			rn =(PersonRemediationReviewNote) converter.AB2HB(noteBean, new PersonRemediationReviewNote());
			((PersonRemediationReviewNote)rn).setPersonRemediationReviewer((PersonRemediationReviewer) reviewer);
		}else if (reviewer instanceof EntitlementReviewer){
			rn =(EntitlementReviewNote) converter.AB2HB(noteBean, new EntitlementReviewNote());
			((EntitlementReviewNote)rn).setEntitlementReviewer((EntitlementReviewer) reviewer);
		}else if (reviewer instanceof AccountReviewer){
			rn =(AccountReviewNote) converter.AB2HB(noteBean, new AccountReviewNote());
			((AccountReviewNote)rn).setAccountReviewer((AccountReviewer)reviewer);}
		else return;
		rn.setPersonFrom(personFrom);
		rn.setPersonTo(personTo);
		rn.setCreationDate(java.util.Calendar.getInstance().getTime());
		rn.setAction(action);
		cntSQL.cmdHome.saveORupdate(rn);
	}
	
	/**
	 * Moves a review to a supervisor. The probe reviewer is not tied to any review, so it matches
	 * reviewers of that type owned by personFrom. The first non-redirected match gets the
	 * supervisor as first owner and the old owner as second owner, is marked redirected, and a
	 * note is saved; the call returns true. If that owner already is the supervisor it returns
	 * false, and account reviews are not handled.
	 */
	protected boolean escalate(Review review,Person personFrom,Person supervisor,ReviewNoteBean noteBean) throws BackendException{
		boolean redirectAny = false;
		Reviewer reviewer = null;
		if(review instanceof EmploymentReview)
			reviewer = new EmploymentReviewer();
		else if(review instanceof JobUnitReview)
			reviewer = new JobUnitReviewer();
		else if(review instanceof PersonRemediationReview)
			reviewer = new PersonRemediationReviewer();
		else if(review instanceof EntitlementReview)
			reviewer = new EntitlementReviewer();
		else return false;
		reviewer.setCertFirstOwner(personFrom);
		@SuppressWarnings("unchecked")
		List<Reviewer> list = cntSQL.cmdHome.findByCriteria(reviewer);
		for(Reviewer currentReviewer: list){
			RedirectionStatus oldRedirectStatus = RedirectionStatus.get(currentReviewer.getRedirected());
			if(RedirectionStatus.NO==oldRedirectStatus){
				personFrom = currentReviewer.getCertFirstOwner();
				// Only one reviewer is changed per call; the first non-redirected match decides
				// the outcome and the loop ends there.
				if(personFrom.getId()==supervisor.getId())
					return false;
				currentReviewer.setCertFirstOwner(supervisor);
				currentReviewer.setCertSecondOwner(personFrom);
				currentReviewer.setRedirected(RedirectionStatus.YES.getCode());
				redirectAny = true;
				saveNote(noteBean, currentReviewer, personFrom, supervisor, 3);
				return true;
			}
		}
		return redirectAny;
	}
	
	/**
	 * Redirects a review between owners: personBeanFromNew is the current owner and
	 * personBeanFromOld the target. A non-redirected reviewer becomes owned by the target, keeps
	 * the current owner as second owner and is marked redirected. A redirected one may only go
	 * back to its second owner and is then unmarked. Example: A redirects to B; later B back to A
	 * is allowed; B to C returns null. A signed-off review, unknown type or self-redirect also
	 * returns null.
	 */
	protected HashSet<UserBean> redirect(ReviewBean review ,UserBean personBeanFromNew, UserBean personBeanFromOld, ReviewNoteBean noteBean) throws BackendException{
		HashSet<UserBean> resultHs = new HashSet<UserBean>();
		if(review.getSignedOff()==1)
			return null;
		Reviewer reviewer = null;
		if(review instanceof EmploymentReviewBean){
			reviewer = new EmploymentReviewer();
			EmploymentReview hbReview=  (EmploymentReview) converter.AB2HB(review);
				
			((EmploymentReviewer)reviewer).setEmploymentReview(hbReview);
		}
		else if(review instanceof JobUnitReviewBean){
			reviewer = new JobUnitReviewer();
			JobUnitReview hbReview=  (JobUnitReview) converter.AB2HB(review);
				
			((JobUnitReviewer)reviewer).setJobUnitReview(hbReview);
		}
		else if(review instanceof PersonRemediationReviewBean){
			reviewer = new PersonRemediationReviewer();
			PersonRemediationReview hbReview=  (PersonRemediationReview) converter.AB2HB(review);
				
			((PersonRemediationReviewer)reviewer).setPersonRemediationReview(hbReview);
		}
		else if(review instanceof EntitlementReviewBean){
			reviewer = new EntitlementReviewer();
			EntitlementReview hbReview=  (EntitlementReview) converter.AB2HB(review);
				
			((EntitlementReviewer)reviewer).setEntitlementReview(hbReview);
		}
		else return null;
		Person personFromUser =  (Person) converter.AB2HB(personBeanFromNew);
		reviewer.setCertFirstOwner(personFromUser);
		@SuppressWarnings("unchecked")
		List<Reviewer> list = cntSQL.cmdHome.findByCriteria(reviewer);
		for(Reviewer currentReviewer: list){
			RedirectionStatus oldRedirectStatus = RedirectionStatus.get(currentReviewer.getRedirected());
			Person oldCertSecondOwner = currentReviewer.getCertSecondOwner();
			// The self-redirect check sits inside the loop, so with no matching reviewer the
			// method returns an empty set even when both users are the same.
			if(personBeanFromNew.getId()==personBeanFromOld.getId()){
				logger.error("Unable to redirect review to itself ");
				logger.error("\t\tOwner ID: "+personBeanFromNew.getId());
				logger.error("\t\tTo ID: "+personBeanFromOld.getId());
				return null;
			}
			
			Person personFromOld =  (Person) converter.AB2HB(personBeanFromOld);
			Person personFromNew =  (Person) converter.AB2HB(personBeanFromNew);
			switch (oldRedirectStatus) {
			case NO:
				currentReviewer.setRedirected(RedirectionStatus.YES.getCode());
				currentReviewer.setCertFirstOwner(personFromOld);
				currentReviewer.setCertSecondOwner(personFromNew);
				// The set gains only the target user, so the result holds at most one entry
				// however many reviewers change.
				resultHs.add(personBeanFromOld);
				saveNote(noteBean, currentReviewer, personFromNew, personFromOld, 3);
				break;
			case YES:
				if(personFromOld.getId()!=oldCertSecondOwner.getId()){
					logger.error("Entity previously escalated/redirected. It can be redirect only to former reviewer ");
					return null;
				}
				currentReviewer.setCertFirstOwner(personFromOld);
				currentReviewer.setCertSecondOwner(personFromNew);
				currentReviewer.setRedirected(RedirectionStatus.NO.getCode());
				resultHs.add(personBeanFromOld);
				saveNote(noteBean, currentReviewer, personFromNew, personFromOld, 3);
				break;
			default:
				break;
			}				
		}
		return resultHs;
	}

	/**
	 * Builds a map from property name to property row for the attestation; when two rows share a
	 * name, the later one wins. A name with no row maps to null.
	 */
	private HashMap<String, AttestationProp> getAttestationProp(Attestation attestation) throws BackendException{
		AttestationProp attestationProp = new AttestationProp(); 
		attestationProp.setAttestation(attestation);
		List<AttestationProp> listTmp = cntSQL.cmdHome.findByCriteria(attestationProp);

		HashMap<String, AttestationProp> result = new HashMap<String, AttestationProp>();
		for (AttestationProp attestationPropTmp : listTmp) {
			result.put(attestationPropTmp.getName(), attestationPropTmp);
		}
		return result;
	}

	
	/**
	 * Enforces the mandatory-note rule when the flag is 1. It throws AttestationException 3001
	 * when the general note is null or blank and at least one review is in REVOKED state. Example:
	 * flag 1, note of spaces and states [1, 2] throws; note ok passes; flag 0 or null never
	 * throws.
	 */
	public void checkMandatoryNote(BeanList<? extends ReviewBean> blReviewBean, String newNote, String isNoteMandatory)
					throws AttestationException {

		if (isNoteMandatory!=null && "1".equalsIgnoreCase(isNoteMandatory)) {
			boolean isGeneralNoteEmpty = false;
			if (newNote==null || newNote.trim().length() == 0) {
				isGeneralNoteEmpty = true;
			}
			// if General Note is empty , check if at least one review is revoked
			boolean revokedExists = false;

			for (ReviewBean revBeanTmp : blReviewBean) {
				Integer revTmp = revBeanTmp.getReviewState();
				if (revTmp!=null && revTmp.intValue() == ReviewStatus.REVOKED.getCode()) {
					revokedExists = true;
					break;
				}
			}

			if (isGeneralNoteEmpty && revokedExists) {
				throw new AttestationException(3001);
			}
		}
	}
	
	
	/**
	 * Same lookup as getAttestationProp but keeps only each property's value; a property whose
	 * value is null maps to null just like a missing one.
	 */
	protected HashMap<String, String> findAttestationProp(Attestation attestation) throws BackendException{
		AttestationProp attestationProp = new AttestationProp(); 
		attestationProp.setAttestation(attestation);
		List<AttestationProp> listTmp = cntSQL.cmdHome.findByCriteria(attestationProp);

		HashMap<String, String> result = new HashMap<String, String>();
		for (AttestationProp attestationPropTmp : listTmp) {
			result.put(attestationPropTmp.getName(), attestationPropTmp.getValue());
		}
		return result;
	}

	/**
	 * Returns the value of one named property only when exactly one row matches; none or several
	 * rows both give null.
	 */
	protected String findAttestationProp(Attestation attestation, String propName) throws BackendException{
		AttestationProp attestationProp = new AttestationProp(); 
		attestationProp.setAttestation(attestation);
		attestationProp.setName(propName);

		List<AttestationProp> listTmp = cntSQL.cmdHome.findByCriteria(attestationProp);
		if (listTmp != null && listTmp.size() == 1) {
			return listTmp.get(0).getValue();
		} else {
			return null;
		}
	}
}
