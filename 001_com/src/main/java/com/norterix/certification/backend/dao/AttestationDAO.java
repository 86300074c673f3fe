/*
 * Stores and queries review campaigns and everything attached to them: properties, black-listed
 * people, supervisors, view rows and launch or close jobs. Each method converts incoming beans
 * into persistent entities with the inherited converter, reads or writes them through
 * cntSQL.cmdHome, and converts the results back. Creation and update apply defaults and a
 * state-transition table before saving. Both then reconcile related rows against the lists passed
 * in. Listing methods find campaigns by criteria, or by the person who reviews or supervises them,
 * and can attach progress counters. Those counters come from criteria counts and from native SQL
 * built by GlobalSetting.getACCustomQuery(). Several paths read the SCHEDULING_DURATION and
 * SCHEDULING_DURATION_TYPE properties directly, so a campaign needs them among its stored
 * properties.
 */
package com.norterix.certification.backend.dao;

import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.hbean.AccountReview;
import com.norterix.certification.backend.hbean.AccountReviewer;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.AttestationBlackList;
import com.norterix.certification.backend.hbean.AttestationProp;
import com.norterix.certification.backend.hbean.AttestationView;
import com.norterix.certification.backend.hbean.EmploymentReview;
import com.norterix.certification.backend.hbean.EmploymentReviewer;
import com.norterix.certification.backend.hbean.EntitlementReview;
import com.norterix.certification.backend.hbean.EntitlementReviewer;
import com.norterix.certification.backend.hbean.JobUnitReview;
import com.norterix.certification.backend.hbean.JobUnitReviewer;
import com.norterix.certification.backend.hbean.PersonRemediationReview;
import com.norterix.certification.backend.hbean.PersonRemediationReviewer;
import com.norterix.certification.backend.hbean.Supervisor;
import com.norterix.certification.backend.job.CloseCampaign;
import com.norterix.certification.backend.job.LaunchCampaign;
import com.norterix.certification.common.AttestationPropUtil;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.bean.AttestationViewBean;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.CampaignStatus;
import com.norterix.certification.common.enumeration.SignoffPolicy;
import com.norterix.certification.common.enumeration.ViewConfiguration;
import com.norterix.certification.common.enumeration.ViewType;
import com.jaldefen.job.backend.hbean.Job;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Data-access class for campaigns. The logger, converter and cntSQL it uses are inherited from
 * CertificationQueries, and every method here works through those three objects.
 */
public class AttestationDAO	extends CertificationQueries {
	
	public final static String COPYRIGHT = 
		    "Licensed Materials - Property of IBM\n"+
        	"5725-T18\n"+
        	"(C)Copyright IBM Corp. 2014-2016.\n"+
        	"US Government Users Restricted Rights - Use, duplication or\n"+
        	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp."+
        	"\n\n";
	  
	/**
	 * Only forwards the logger to CertificationQueries; no state of this class is set up here.
	 */
	public AttestationDAO(ILogger logger) throws BackendException{
		super(logger);
	}
	
	/**
	 * Creates a campaign and its related rows, or adds default user-view rows to an existing
	 * PERSON_ENTITLEMENT campaign of the same name when no view list is passed. Order: validate,
	 * save the campaign, save its properties, fix type-specific defaults, compute the end date,
	 * then add black list, supervisors and view rows. The returned bean is converted from the
	 * saved entity, so it carries the defaults applied here.
	 */
	public AttestationBean insertAttestation(	AttestationBean attestationBean, 
												BeanList<AttestationPropBean> blAttestationDataBean, 
												BeanList<AttestationViewBean> blAttestationViewBean, 
												BeanList<UserBean> blUserBeanList, 
												BeanList<UserBean> blSupervisor, 
												String reqByInfo) throws BackendException {
		
		// A null bean is not an error: the method returns null before touching the store.
		if(attestationBean==null)
			return null;
		// A name made only of blanks fails the trim check and is rejected like a null name.
		if(attestationBean.getName()==null || attestationBean.getName().trim().length()==0){
			logger.error("ERROR ");
			throw new DBMSException(318);
		}	
				
		// Probe carrying only name and type; the lookup result decides whether a campaign with
		// this name and type already exists.
		Attestation attTmp = new Attestation(); 
		attTmp.setName(attestationBean.getName());
		attTmp.setType(attestationBean.getType());
		attTmp = (Attestation)cntSQL.cmdHome.checkID(attTmp, false);
		
		// A positive id on the returned probe is read as an existing campaign. Every other
		// existing type, and PERSON_ENTITLEMENT with a view list, is rejected with error 720.
		if(attTmp.getId()>0) {						
			// for this type of campaign a review with an existing name only gets the view configuration
			if(attTmp.getType()==AttestationTypes.PERSON_ENTITLEMENT.getValue() && blAttestationViewBean==null){
				// insertAttestationView adds only the USER_VIEW entries of the default
				// configuration. The caller's bean comes back unchanged, without a new campaign
				// row.
				insertAttestationView(attestationBean);
				return attestationBean;
			}else throw new DBMSException(720);
		}
		
		// Null sign-off, state and type are filled with 0, NEW and 0. Later counters unbox the
		// sign-off value, so it must not stay null.
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation.setRequestedByInfo(reqByInfo);
		if (attestation.getSignOff() == null)
			attestation.setSignOff(0);

		if (attestation.getState() == null)
			attestation.setState(CampaignStatus.NEW.getCode());
		
		if (attestation.getType()==null)
			attestation.setType(0);

		// A missing start date falls back to the current time. Both branches go through the
		// inherited trimDate, so the end date computed later starts from the same trimmed value.
		java.util.Date startDate;
		if (attestation.getStartDate()!=null)
			startDate = trimDate(attestation.getStartDate());
		else
			startDate = trimDate(Calendar.getInstance().getTime());
		attestation.setStartDate(startDate);
		
		// Each new campaign starts with its history flag at 0.
		attestation.setWrittenInHistory(0);

		// The campaign is saved before any related row, so the properties, black list, supervisors
		// and views below can all point at the saved entity.
		attestation = cntSQL.cmdHome.saveORupdate(attestation);

		Integer type = attestation.getType();
		AttestationTypes attType = AttestationTypes.getByValue(type);

		// attestation data insertion

		AttestationPropUtil resCertData = new AttestationPropUtil();
		// AttestationPropUtil.buildAttestationDataBean replaces the caller's list. Both loops
		// below read the replacement, not the raw input.
		blAttestationDataBean = resCertData.buildAttestationDataBean(blAttestationDataBean);
		
		AttestationPropBean attestationDataBean = null;
		AttestationProp attesatationProp = null;
		// Maps property name to a converted entity. These objects are separate from the ones saved
		// in the next loop, so the scope and view code re-resolves them with checkID after setting
		// the campaign. If two properties share a name, the later one wins.
		HashMap<String, AttestationProp> hm = new HashMap<>();
				
		for (Iterator<AttestationPropBean> iterator = blAttestationDataBean.iterator(); iterator.hasNext();) {
			attestationDataBean = iterator.next();
			hm.put(attestationDataBean.getName(), (AttestationProp) converter.AB2HB(attestationDataBean));					
		}
		
		// With no scheduling properties both values stay "0". computeCampaignEndDate then adds
		// zero days, and the end date equals the trimmed start date.
		String duration="0";
		String durationType="0";
		
		// Converts each property again, captures the two scheduling values (matched
		// case-insensitively), links the property to the saved campaign and saves it.
		for (Iterator<AttestationPropBean> iterator = blAttestationDataBean.iterator(); iterator.hasNext();) {
			attestationDataBean = iterator.next();
			attesatationProp = (AttestationProp) converter.AB2HB(attestationDataBean);
			if("SCHEDULING_DURATION".equalsIgnoreCase(attesatationProp.getName())){
				duration=attesatationProp.getValue();
			}
			if("SCHEDULING_DURATION_TYPE".equalsIgnoreCase(attesatationProp.getName())){
				durationType=attesatationProp.getValue();
			}
			attesatationProp.setAttestation(attestation);			
			cntSQL.cmdHome.saveORupdate(attesatationProp);
		}
						
		AttestationProp scopeAssignment = null;
		AttestationProp scopeUser = null;		
				
		AttestationProp scopeOwnership = null;
		String scopeAssigmentValue = null;
		String scopeUserValue = null;
		String scopeOwnershipValue = null;
		
		// PERSON_ENTITLEMENT and ACCOUNT run the view check and then carry on into the
		// PERSON_REMEDIATION block, because no break separates them. All three therefore get the
		// scope defaults below.
		switch (attType) {
		case PERSON_ENTITLEMENT:
		case ACCOUNT:
			// at least one of tabular and detail view must be shown
			AttestationProp showTabular = hm.get("SHOW_TABULAR_VIEW");
			AttestationProp showDetail = hm.get("SHOW_DETAIL_VIEW");
			
			String showTabularValue = showTabular.getValue();
			String showDetailValue= showDetail.getValue();
			
			// The detail view is switched on only when both values are null or both are "0". For
			// example, tabular "0" with detail "0" sets detail to "1". Tabular null with detail
			// "0" matches neither test and changes nothing.
			if ((showTabularValue==null &&  showDetailValue==null) || ("0".equalsIgnoreCase(showTabularValue)  && "0".equalsIgnoreCase(showDetailValue)) ) {
				showDetail.setAttestation(attestation);
				showDetail = (AttestationProp) cntSQL.cmdHome.checkID(showDetail, true);
				showDetail.setValue("1");
			}
			
		// USER_SCOPE and ASSIGNMENT_SCOPE must be present because both are dereferenced.
		// OWNERSHIP_SCOPE is fetched, but scopeOwnershipValue is not assigned on this path and
		// keeps its initial null.
		case PERSON_REMEDIATION:
			scopeUser = hm.get("USER_SCOPE");
			scopeOwnership = hm.get("OWNERSHIP_SCOPE");

			scopeUserValue = scopeUser.getValue();

			scopeAssignment = hm.get("ASSIGNMENT_SCOPE");
			scopeAssignment.setAttestation(attestation);
			scopeAssignment = (AttestationProp) cntSQL.cmdHome.checkID(scopeAssignment, true);
			
			scopeAssigmentValue = scopeAssignment.getValue();

			// a missing assignment scope defaults to "1" for PERSON_ENTITLEMENT
			if (scopeAssigmentValue==null){
				if (attType == AttestationTypes.PERSON_ENTITLEMENT){
					scopeAssigmentValue = "1";
					scopeAssignment.setValue(scopeAssigmentValue);
					scopeAssigmentValue = scopeAssignment.getValue();
				}
			}else scopeAssignment.setValue(scopeAssigmentValue);
			
			// When no scope value is set, the user scope gets "ORGANIZATIONAL_UNIT".
			// PERSON_ENTITLEMENT never reaches this, because its assignment scope was just set to
			// "1". An ACCOUNT campaign with no assignment or user scope does reach it.
			if (scopeAssigmentValue == null && scopeUserValue == null && scopeOwnershipValue == null){
				scopeUser.setAttestation(attestation);
				scopeUser = (AttestationProp) cntSQL.cmdHome.checkID(scopeUser, true);
				scopeUser.setValue("ORGANIZATIONAL_UNIT");										
			
			}
			
		break;
			
		case ENTITLEMENT:
		case OU_ENTITLEMENT:
			// OWNERSHIP_SCOPE must be present for these two types; a null value is replaced with
			// "0".
			scopeOwnership = hm.get("OWNERSHIP_SCOPE");
			scopeOwnershipValue = scopeOwnership.getValue();

			if (scopeOwnershipValue==null && scopeOwnershipValue==null){
				scopeOwnership.setAttestation(attestation);
				scopeOwnership = (AttestationProp) cntSQL.cmdHome.checkID(scopeOwnership, true);
				scopeOwnership.setValue("0");										
					
			}

		break;
		// Types other than the five handled above get no scope or view defaults.
		default:
		break;
		}
		
		attestation.setEndDate(computeCampaignEndDate(duration, durationType, attestation.getStartDate()));
				
		// list of black-listed users processing
		if (blUserBeanList != null) {			
			// Each user is resolved to a stored Person. The black-list label joins name, surname
			// and code, so name "A", surname "B" and code "C1" give "A B [C1]".
			for (UserBean userBean : blUserBeanList) {				
				Person person = (Person) converter.AB2HB(userBean);
				person = (Person) cntSQL.cmdHome.checkID(person, false);
				AttestationBlackList attestationBlackList = new AttestationBlackList();
				attestationBlackList.setAttestation(attestation);
				attestationBlackList.setPerson(person);
				attestationBlackList.setInfo(person.getName() + " " + person.getSurname() +" [" + person.getCode() + "]");
				cntSQL.cmdHome.saveORupdate(attestationBlackList);
			}
		}
		
		// list of supervisor users processing

		if (blSupervisor != null) {
			// Supervisor rows link the resolved person to the campaign and carry no label.
			for (UserBean userBean : blSupervisor) {
				Person person = (Person) converter.AB2HB(userBean);
				person = (Person) cntSQL.cmdHome.checkID(person, false);
				Supervisor attestationSupervisor = new Supervisor();
				attestationSupervisor.setAttestation(attestation);
				attestationSupervisor.setPerson(person);			
				cntSQL.cmdHome.saveORupdate(attestationSupervisor);
			}
		}
		
		// view rules processing

		if (blAttestationViewBean != null && !blAttestationViewBean.isEmpty()) {			
            // A non-empty view list is copied field by field. A null or empty list falls to the
            // else branch and uses the type's default ViewConfiguration.
            for (AttestationViewBean attViewBean : blAttestationViewBean) {
                AttestationView attView = new AttestationView();
                attView.setAttestation(attestation);
                attView.setPosition(attViewBean.getPosition());
                attView.setVisible(attViewBean.getVisible());
                attView.setField(attViewBean.getField());
                attView.setView_name(attViewBean.getView_name());
                cntSQL.cmdHome.saveORupdate(attView,false);
            }			
		}else{
			// For the defaults, the configuration's getName becomes the view field and its
			// getFieldType becomes the view name; insertAttestationView uses the same mapping.
			ArrayList<ViewConfiguration> viewConfig =ViewConfiguration.getListByType(attestationBean.getType());
			
			for (Iterator<ViewConfiguration> iterator2 = viewConfig.iterator(); iterator2.hasNext();) {
				ViewConfiguration viewConfiguration =  iterator2.next();
				AttestationView attView = new AttestationView();
				attView.setAttestation(attestation);
				attView.setPosition(viewConfiguration.getPosition());
				attView.setVisible(viewConfiguration.getVisible());
				attView.setField(viewConfiguration.getName());			
				attView.setView_name(viewConfiguration.getFieldType());
				
				cntSQL.cmdHome.saveORupdate(attView,false);
			}
		
		}
		
		// The returned bean comes from the entity held in memory, including the end date set after
		// the save.
		attestationBean = (AttestationBean) converter.HB2AB(attestation);
		return attestationBean;
	}	
	
	/**
	 * Adds the duration to the start date. Duration type 1 counts in months; 0 and every other
	 * number count in days. For example, duration "2" with type "1" adds two months, and with type
	 * "0" or "7" adds two days.
	 */
	private Date computeCampaignEndDate(String duration, String durationType, Date startDate){
		
		int dateField = 0;
		// A null duration type yields a null end date. A non-numeric type, or a null or
		// non-numeric duration, makes Integer.parseInt throw NumberFormatException.
		if(durationType==null) return null;
		int repeatType=Integer.parseInt(durationType);
		switch (repeatType) {
		case 0:
			dateField = Calendar.DATE;
			break;
		case 1:
			dateField = Calendar.MONTH;
			break;
		default:
			dateField = Calendar.DATE;
			break;
		}
		// Calendar.add with MONTH clamps to the month's length, so a start on the 31st plus one
		// month lands on the last day of a shorter month.
		Calendar c = Calendar.getInstance();
		c.setTime(startDate);
		c.add(dateField, Integer.parseInt(duration));							
		
		// The result is trimmed by the inherited trimDate, like the start date.
		return trimDate(c.getTime());
	}
	
	/**
	 * Transition table used by updateAttestation. It returns true when the move is allowed. A null
	 * old or new state, or an unchanged state, is allowed. ERROR allows no move out. An old state
	 * the chain does not list, such as PROCESSING or CLOSED, falls to the final else and allows
	 * any move.
	 */
	private boolean checkForTransitionState(Long oldState, Long newState) {
		
		if(newState==null){
			return true;
		}
		
		if(oldState==null){
			return true;
		}
		
		// Both codes are mapped to CampaignStatus constants, so the comparisons below are between
		// enum values.
		CampaignStatus newStatus = CampaignStatus.get(newState);
		CampaignStatus oldStatus = CampaignStatus.get(oldState);
		
		if (newStatus==oldStatus)
			return true;
		
		
		// NEW may go only to SCHEDULED or LAUNCHED. For example, NEW to ACTIVE returns false,
		// while LAUNCHED to ACTIVE returns true.
		if (oldStatus==CampaignStatus.NEW){
			if (newStatus==CampaignStatus.SCHEDULED ||
				newStatus==CampaignStatus.LAUNCHED)
				return true;
			else return false;
		}else if (oldStatus==CampaignStatus.LAUNCHED){
			if (newStatus==CampaignStatus.PROCESSING ||
				newStatus==CampaignStatus.PREVIEW ||
				newStatus==CampaignStatus.ACTIVE ||
				newStatus==CampaignStatus.ERROR)
				return true;
			else return false;
			
		}else if (oldStatus==CampaignStatus.SCHEDULED){
			if (newStatus==CampaignStatus.LAUNCHED ||
				newStatus==CampaignStatus.CLOSED ||
				newStatus==CampaignStatus.CLOSING ||
				newStatus==CampaignStatus.SUSPENDED)
				return true;
			else return false;
			
		}else if (oldStatus==CampaignStatus.PREVIEW){
			if (newStatus==CampaignStatus.ACTIVE ||
				newStatus==CampaignStatus.CLOSED ||
				newStatus==CampaignStatus.CLOSING ||
				newStatus==CampaignStatus.SUSPENDED)
				return true;
			else return false;
			
		}else if (oldStatus==CampaignStatus.ACTIVE){
			if (newStatus==CampaignStatus.CLOSED ||
				newStatus==CampaignStatus.CLOSING ||
				newStatus==CampaignStatus.SUSPENDED)
				return true;
			else return false;
			
		}else if (oldStatus==CampaignStatus.CLOSING){
			if (newStatus==CampaignStatus.CLOSED ||
				newStatus==CampaignStatus.ERROR)
				return true;
			else return false;
			
		}else if (oldStatus==CampaignStatus.SUSPENDED){
			if (newStatus==CampaignStatus.CLOSED ||
				newStatus==CampaignStatus.CLOSING ||
				newStatus==CampaignStatus.ACTIVE)
				return true;
			else return false;
			
		}else if (oldStatus==CampaignStatus.ERROR){
			// ERROR is terminal: any different target state is refused.
			return false;			
		}else return true;
		
		
	}
	
	/**
	 * Builds the label used in error messages and job attributes: a fixed text for each known
	 * code, followed by the code in brackets. Code 2 gives "Review actived[2]", and an unlisted
	 * code such as 9 gives just "[9]". The state must not be null, because intValue is called on
	 * it.
	 */
	private String transactionString(Long state) {
		
		String attestationTmpState  = "";
		int attState = state.intValue();
		switch (attState) {
		case 0:
			attestationTmpState = "New Review";
			break;

		case 1:
			attestationTmpState = "Review launched";
			break;

		case 2:
			attestationTmpState = "Review actived";
			break;

		case 3:
			attestationTmpState = "Review schedules";
			break;

		case 4:
			attestationTmpState = "Closing review";
			break;
			
		case 5:
			attestationTmpState = "Review Closed";
			break;
			
		case 6:
			attestationTmpState = "Review launched in preview mode";
			break;
			
		case 7:
			attestationTmpState = "Review suspended";
			break;
			
		case 8:
			attestationTmpState = "Review processing";
			break;
			
		case 10:
			attestationTmpState = "Error";
			break;
			
		case 20:
			attestationTmpState = "Review launched and activated";
			break;
			
		default:
			break;
		}
		
		// The bracketed code is appended in every case, so the raw value stays visible even when
		// no label matches.
		attestationTmpState +="["+state+"]";
		return attestationTmpState;
	}

	/**
	 * Updates a stored campaign: name clash check, state transition check, save, property values,
	 * a recomputed end date, then black list and supervisors reconciled. Reconciliation runs only
	 * for lists that are not null. An empty list removes every current entry.
	 */
	public AttestationBean updateAttestation(AttestationBean attestationBean, BeanList<AttestationPropBean> blAttestationDataBean, BeanList<UserBean> blUserBeanList,
	BeanList<UserBean> supervisorList)
	throws BackendException {

		// A null bean returns null without any lookup.
		if(attestationBean==null)
			return null;
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);	
		// Probe by name and type. It finds any campaign that already uses the incoming name for
		// this type.
		Attestation attestation2 = new Attestation();
		attestation2.setName(attestation.getName());
		attestation2.setType(attestation.getType());
		attestation2= (Attestation)cntSQL.cmdHome.checkID(attestation2, false);

		// Error 720 is raised only when both keys are present and differ. If either key is null
		// the clash check is skipped.
		if (attestation2.getKey() != null && attestation.getKey()!=null){
			if (!attestation2.getKey().equals(attestation.getKey())){
				logger.error("ERROR  : Element already exists");
				throw new DBMSException(720);			
			}
		}
		
		Attestation attestationTmp = (Attestation) converter.AB2HB(attestationBean);
		// The stored campaign is looked up from the incoming entity. previousState therefore comes
		// from the store and newState from the caller.
		attestationTmp = (Attestation) cntSQL.cmdHome.checkID(attestation, false);
		Long previousState = attestationTmp.getState();
		Long newState = attestation.getState();
		
		// transactionString is reached only after checkForTransitionState returned false, which
		// requires both states to be non-null.
		if (!this.checkForTransitionState(previousState,newState)){
			
			String previousStateStr = transactionString(previousState);
			String newStateStr = transactionString(newState);
			
			throw new BackendException("Invalid transition state. Unable to pass from "+previousStateStr+" to "+newStateStr );
			
		}
		
		// The stored id is copied onto the incoming entity so the save targets the existing
		// campaign.
		attestation.setId(attestationTmp.getId());

		// insert/update attestation
		attestation = cntSQL.cmdHome.saveORupdate(attestation);
				
		// Each property is resolved by campaign and name. Its value, and its key when one is
		// given, are set on the returned entity; this loop makes no explicit save call.
		if (blAttestationDataBean != null) {
			for (AttestationPropBean attestationDataBean : blAttestationDataBean) {
				AttestationProp certDataTmp = new AttestationProp();
				certDataTmp.setAttestation(attestationTmp);
				certDataTmp.setName(attestationDataBean.getName());
				certDataTmp = (AttestationProp) cntSQL.cmdHome.checkID(certDataTmp, true);
				certDataTmp.setValue(attestationDataBean.getValue());				
								
				String key = attestationDataBean.getKey();				
				if (key != null) {									
					certDataTmp.setKey(attestationDataBean.getKey());	
				}	
			}
		}
		
		String duration="0";
		String durationType="0";				
		
		// The end date is recomputed from the properties read back through findAttestationPropHM.
		// Both scheduling properties must exist, because getValue is called on the map results.
		HashMap<String, AttestationPropBean> hmTmp= findAttestationPropHM(attestationBean);
				
		duration = hmTmp.get("SCHEDULING_DURATION").getValue();
		durationType = hmTmp.get("SCHEDULING_DURATION_TYPE").getValue();
		
		attestation.setEndDate(computeCampaignEndDate(duration, durationType, attestation.getStartDate()));										
		
		// list of black-listed users processing
		if (blUserBeanList != null) {
			// The black list is reconciled in two passes: delete rows whose person is missing from
			// the new list, then add rows for new people who have none. For example, current {A,
			// B} and new {B, C} delete A, keep B and create C.
			List<Person> listNewBlackList = new ArrayList<Person>();
			
			for (UserBean userBean : blUserBeanList) {				
				Person person = (Person) converter.AB2HB(userBean);
				person = (Person) cntSQL.cmdHome.checkID(person, false);
				
				listNewBlackList.add(person);					
			}
			// old Attestation Black List		

			AttestationBlackList attestationBlackListBean = new AttestationBlackList();
			attestationBlackListBean.setAttestation(attestation);
			
			// Current black-list rows are found by a criteria object that carries only the
			// campaign.
			List<AttestationBlackList> currentAttBlackList = (List<AttestationBlackList>)cntSQL.cmdHome.findByCriteria(attestationBlackListBean);
			
			List<AttestationBlackList> elementToRemoveFromBlackList = new ArrayList<AttestationBlackList>();
			for (AttestationBlackList attestationBlackList : currentAttBlackList) {
			
				boolean toRemove = true;
				for (Person person : listNewBlackList) {
						
						if(attestationBlackList.getPerson().getId()==person.getId())
							toRemove = false;
				}
				if(toRemove)
					elementToRemoveFromBlackList.add(attestationBlackList);
					
					
				}
			
			// Deletions run after the scan, so the list being iterated is not changed while it is
			// read.
			for (AttestationBlackList toRemoveBean : elementToRemoveFromBlackList) {				
					cntSQL.cmdHome.delete(toRemoveBean);				
			}
			// adding of new black list elements	
		
			for (Person person : listNewBlackList) {
								
	        		// A row is created only when checkID returns it without a key. People already
	        		// listed keep their original label and creation date.
	        		attestationBlackListBean = new AttestationBlackList();
	        		attestationBlackListBean.setAttestation(attestation);
	        		attestationBlackListBean.setPerson(person);
	        		attestationBlackListBean = (AttestationBlackList)cntSQL.cmdHome.checkID(attestationBlackListBean, false);
	        			        		
	        		if(attestationBlackListBean.getKey()==null){
						attestationBlackListBean.setInfo(person.getName() + " " + person.getSurname() + " [" + person.getCode() + "]");
						attestationBlackListBean.setCreationDate(Calendar.getInstance().getTime());
						cntSQL.cmdHome.saveORupdate(attestationBlackListBean);
							
	        		}
					
					
				}									
		}
		// Supervisors follow the same delete-then-add reconciliation as the black list, but their
		// rows carry no label or creation date.
		if (supervisorList != null){
		
			List<Person> listSupervisorList= new ArrayList<Person>();
			
			for (UserBean userBean : supervisorList) {				
				Person person = (Person) converter.AB2HB(userBean);
				person = (Person) cntSQL.cmdHome.checkID(person, false);
				listSupervisorList.add(person);					
			}			
			
			Supervisor attestationSupervisorListBean = new Supervisor();
			attestationSupervisorListBean.setAttestation(attestation);
			List<Supervisor> currentAttSupervisorList = (List<Supervisor>)cntSQL.cmdHome.findByCriteria(attestationSupervisorListBean);
			
			List<Supervisor> elementToRemoveFromSupervisorList = new ArrayList<Supervisor>();
			for (Supervisor attestationSupervisorList : currentAttSupervisorList) {
							
					
					boolean toRemove = true;
					for (Person person : listSupervisorList) {
						if(attestationSupervisorList.getPerson().getId()==person.getId())
							toRemove = false;
					}
					if(toRemove)
						elementToRemoveFromSupervisorList.add(attestationSupervisorList);
			}
					
			for (Supervisor toRemoveBean : elementToRemoveFromSupervisorList) {				
						cntSQL.cmdHome.delete(toRemoveBean);				
			}
			for (Person person : listSupervisorList) {
				
          		attestationSupervisorListBean = new Supervisor();
          		attestationSupervisorListBean.setAttestation(attestation);
          		attestationSupervisorListBean.setPerson(person);
          		attestationSupervisorListBean = (Supervisor)cntSQL.cmdHome.checkID(attestationSupervisorListBean, false);
          			        		
          		// Only supervisor links not already stored are saved; existing links are left as
          		// they are.
          		if(attestationSupervisorListBean.getKey()==null){
					
					cntSQL.cmdHome.saveORupdate(attestationSupervisorListBean);
						
          		}
				
				
			}	

		
		}
		
		attestationBean = (AttestationBean) converter.HB2AB(attestation);
		return attestationBean;
	}


	/**
	 * Deletes a campaign. If it was SCHEDULED, its pending launch job is deleted too. A null bean
	 * does nothing.
	 */
	public void deleteAttestation(AttestationBean attestationBean) throws BackendException {
		if(attestationBean==null)
			return;
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);			
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, false);
		
		// State and id are read before the delete because the job lookup below needs both.
		Long attesationStatus = attestation.getState();
		Long attestationId=attestation.getId();
		
		cntSQL.cmdHome.delete(attestation);

		if (
				attesationStatus!=null &&
				attesationStatus == CampaignStatus.SCHEDULED.getCode()
			){
			// The launch job is found by its class name and by attr1 holding the campaign id as
			// text. Id 42, for example, matches attr1 "42", the same form createCampaignJob
			// writes. A job is deleted only when one is found with a positive id.
			Job j= new Job();
			j.setAttr1(""+attestationId);
			j.setClassName(LaunchCampaign.class.getName());
			j = (Job)cntSQL.cmdHome.checkID(j, false);
			if (j.getId()>0){
				cntSQL.cmdHome.delete(j);
			}
		}
		
		
	}

	/**
	 * Lists campaigns that match the bean, ordered by id, each with its supervisor list attached.
	 * That costs one extra supervisor query per campaign returned.
	 */
	public BeanList<AttestationBean> findAttestation(AttestationBean attestationBean, Paging paging) throws BackendException {
		
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation.addOrder("id", 1);
		List<?> list = this.findHB(attestation, paging);
		// findHB puts a Paging object first in the list. It is removed here so the loop sees only
		// Attestation entities, and it is kept on the result.
		paging = (Paging) list.remove(0);

		BeanList<AttestationBean> result = new BeanList<AttestationBean>();
		result.setPaging(paging);
		
		for (Iterator<?> iterator = list.iterator(); iterator.hasNext();) {
			Attestation attestation2 = (Attestation) iterator.next();
			attestationBean = (AttestationBean) converter.HB2AB(attestation2);
			List<Person> listSupervisor = (List<Person>)findSupervisor(null, attestation2, null);			
			BeanList<UserBean> beanListSupervisor = (BeanList<UserBean>) converter.list2BeanList(listSupervisor);
						
			attestationBean.setSupervisors(beanListSupervisor);
			
			result.add(attestationBean);
		}

		return result;
	}

	/**
	 * Hierarchy list for an attestation
	 * @param hierarchyBean
	 * @param abBean
	 * @param attestationBean
	 * @param paging
	 * @return
	 * @throws BackendException
	 */
	public BeanList<HierarchyBean> findHierarchy(HierarchyBean hierarchyBean,AbstractBean abBean, AttestationBean attestationBean, Paging paging) throws BackendException {

		// Returns hierarchy entries linked to the campaign's reviews, using abBean as the reviewed
		// person (PERSON_ENTITLEMENT) or group (OU_ENTITLEMENT). A null campaign bean is rejected
		// by checkForNotNull.
		DBMSException.checkForNotNull(attestationBean, "attestationBean");
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation= (Attestation)cntSQL.cmdHome.checkID(attestation, false);	
		// getType is unboxed to int, so the stored campaign must have a type.
		int attType = attestation.getType();
		List<?> list= null;
		
		AttestationTypes attestationTypes = AttestationTypes.getByValue(attType);
		switch (attestationTypes) {
		case PERSON_ENTITLEMENT:
			{
				// If abBean is not a UserBean, the cast failure is logged and the search runs
				// without a person filter.
				EmploymentReview er = new EmploymentReview();
				try{
					UserBean userBean = UserBean.class.cast(abBean);				
					Person person =  (Person) converter.AB2HB(userBean,new Person());
					er.setPerson(person);
				}catch (Exception e) {
					logger.error("Unable to cast abBean parameter to required UserBean");
				}
				
	  			er.setAttestation(attestation);
	  			
	  			Employment e = new Employment();
	  			// Employment rows are matched through their employmentReviews relation, and the
	  			// hierarchy property is returned instead of the employment itself.
	  			e.addCriteria("employmentReviews", er, 4);
	  			e.setObjReturn("hierarchy");
	  			
	  			list = cntSQL.cmdHome.findByCriteria(e, paging);
			}
		break;
		// For ACCOUNT, PERSON_REMEDIATION and ENTITLEMENT only an error is logged. The list stays
		// null, and that null is what goes to converter.list2BeanList.
		case ACCOUNT:
			String errorMsg = "findHierarchy not implementted for ACCOUNT campaigns";
			logger.error(errorMsg);
			break;
		case PERSON_REMEDIATION:
			errorMsg = "findHierarchy not implementted for PERSON_REMEDIATION campaigns";
			logger.error(errorMsg);
			break;
		case ENTITLEMENT:
			errorMsg = "findHierarchy not implementted for ENTITLEMENT campaigns";
			logger.error(errorMsg);
			break;
		case OU_ENTITLEMENT:
			{
			// Same pattern as the person case, using a GroupBean and matching JobUnit rows through
			// their jobUnitReviews relation.
			JobUnitReview jur = new JobUnitReview();
			try{
				GroupBean groupBean = GroupBean.class.cast(abBean);				
				Group group =  (Group) converter.AB2HB(groupBean,new Group());
				jur.setGroup(group);
			}catch (Exception e) {
				logger.error("Unable to cast abBean parameter to required GroupBean");
			}
				
			jur.setAttestation(attestation);
			
			JobUnit ju = new JobUnit();
  			ju.addCriteria("jobUnitReviews", jur, 4);
  			ju.setObjReturn("hierarchy");
  			
  			list = cntSQL.cmdHome.findByCriteria(ju, paging);
			}
			break;
		default:
			break;
		}
		
		BeanList<HierarchyBean> result = converter.list2BeanList(list);
		return result;
	}
	
	
	
	/**
	 * Return an attestation list with informations about the entityState for recertifier and supervisor
	 * @param attestationBean
	 * @param paging
	 * @return a BeanList with attestationBean
	 * @throws BackendException
	 */	
	public BeanList<AttestationBean> findAttestationComplete(AttestationBean attestationBean, Paging paging) throws BackendException {
		  
		// Lists campaigns like findAttestation, adding counters computed without a certifier, so
		// they cover the whole campaign. Entity-level signed-off counts are computed only when the
		// campaign's sign-off value is 1.
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation.addOrder("id", 1);
		List<?> list = this.findHB(attestation, paging);
		paging = (Paging) list.remove(0);

		BeanList<AttestationBean> result = new BeanList<AttestationBean>();
		result.setPaging(paging);

		for (Iterator<?> iterator = list.iterator(); iterator.hasNext();) {
			Attestation attestation2 = (Attestation) iterator.next();
			AttestationTypes attType = AttestationTypes.getByValue(attestation2.getType());
			ArrayList<Integer> ar = getAttestationStat(attestation2, null,(attestation2.getSignOff()!=null && attestation2.getSignOff() ==1), attType );
			attestationBean = (AttestationBean) converter.HB2AB(attestation2);
			List<Person> listSupervisor = (List<Person>)findSupervisor(null, attestation2, null);			
			BeanList<UserBean> beanListSupervisor = (BeanList<UserBean>) converter.list2BeanList(listSupervisor);
						 
			attestationBean.setSupervisors(beanListSupervisor);   
			  
		    // Positions 0 to 7 follow the order getAttestationStat builds: signed off, worked,
		    // certifier total, worked entity, total entity, worked couple, total couple,
		    // signed-off entity.
		    attestationBean.setCertifierSignedOff(ar.get(0)); 
		    attestationBean.setCertifierWorked(ar.get(1)); 
		    attestationBean.setCertifierTotal(ar.get(2)); 
		    attestationBean.setWorkedEntity(ar.get(3)); 
		    attestationBean.setTotalEntity(ar.get(4));
		    attestationBean.setWorkedCouple(ar.get(5));
		    attestationBean.setTotalCouple(ar.get(6));
		    attestationBean.setSignedOffEntity(ar.get(7));

			result.add(attestationBean);
		}

		return result;
	}
	
	/**
	 * Computes eight progress counters for one campaign, optionally limited to one certifier.
	 * Totals come from criteria counts. Worked and signed-off values come from native SQL run on
	 * the inherited statement. attType must not be null, because each count helper switches on it.
	 */
	private ArrayList<Integer> getAttestationStat(Attestation attestation,Person certifier, boolean signOffByUser,  AttestationTypes attType ) throws BackendException  {
		// the worked/signed-off counters are computed with native sql queries
        // executed on the same connection
		
		Long certifierId = null;
		
		if (certifier!=null )
			certifierId = certifier.getId();
		
		ResultSet rS = null;
		
		// This reviewer total ignores the certifier argument and counts across the whole campaign.
		Integer totSignedOff = buildQueryForTotReviewCertifier(attestation, attType);
		int signedOff = 0;
		int worked = 0;
		
		Integer totEntity = buildQueryForTotEntityReview(attestation, certifier, attType);
		int workedEntity = 0;
		int signedOffEntity = 0;
		
		// The couple counts are computed before the SQL block and do not depend on it.
		int workedCouple = buildQueryForWorkedCoupleReview(attestation, certifier, attType);
		int totCouple = buildQueryForTotCoupleReview(attestation, certifier, attType);

		 try{
	            String sqlOff;
	            String sqlWorked;
	            String sqlWorkedEntity;
	            String sqlSignedOffEntity;
	           
	            // Queries 1 and 2 run only when the campaign has reviewers; otherwise signed-off
	            // and worked stay 0.
	            if (totSignedOff!=0){
	            
		            // Query-1
		            sqlOff = GlobalSetting.getACCustomQuery().buildQueryForSignedOffReviewCertifier(attestation, attType, cntSQL.dbUser);
		                       
		            // Execute query-1
		            rS = cntSQL.getStmt().executeQuery( sqlOff ); 
		            
		            
		            // Each loop keeps the first column of the last row returned, so a query is
		            // expected to return a single count row.
		            while (rS.next()) {
	                    signedOff = rS.getInt(1);
	                   
	                }
		            
		            // Query-2
		            sqlWorked = GlobalSetting.getACCustomQuery().buildQueryForWorkedReviewCertifier(attestation, attType, cntSQL.dbUser);		            

		            // Execute query-2
		            rS = cntSQL.getStmt().executeQuery( sqlWorked ); 
		            
		            while (rS.next()) {
		            	worked = rS.getInt(1);
		            }
	            
	            }
	            
	            // Queries 3 and 4 run only when there are reviewed entities. Query 4 also needs
	            // sign-off by user; otherwise signedOffEntity stays 0.
	            if (totEntity!=0){

		            sqlWorkedEntity = GlobalSetting.getACCustomQuery().buildQueryForWorkedEntityReview(attestation, attType, certifierId,false, cntSQL.dbUser);
		            
		            // Execute query-3
		            rS = cntSQL.getStmt().executeQuery( sqlWorkedEntity );
		                       
		              
		              while (rS.next()) {
			                    workedEntity = rS.getInt(1);
			                }
		              
		              sqlSignedOffEntity = "";
		              if (signOffByUser){
		            	  sqlSignedOffEntity = GlobalSetting.getACCustomQuery().buildQueryForWorkedEntityReview(attestation, attType, certifierId,true, cntSQL.dbUser);
		            	  
		            	  // Execute query-4
		            	  rS = cntSQL.getStmt().executeQuery( sqlSignedOffEntity );
		            	  
		                  
		            	  while (rS.next()) {
		                    signedOffEntity = rS.getInt(1);
		                  }
		            	  
		              }
		            
	            }
	            
	        } catch (SQLException e) {
	    		
	            // A SQL failure becomes a BackendException carrying the exception text. A failure
	            // while closing carries only the driver's error code.
	            throw new BackendException(e.toString());
	        } finally {  	
	        	try {if(rS!=null )rS.close();}catch (SQLException ex) {
	    			throw new BackendException(ex.getErrorCode());
	    		}
	        }

		// Order matters: callers read these values by index, with index 2 holding the reviewer
		// total between the two certifier counters.
		ArrayList<Integer> ar = new ArrayList<Integer>();
		ar.add(signedOff);
		ar.add(worked);
	
		ar.add(totSignedOff);
		
		ar.add(workedEntity);
		ar.add(totEntity);
		ar.add(workedCouple);
		ar.add(totCouple);

		ar.add(signedOffEntity);
		

		return ar;		
	}
	/**
	 * Dashboard version of getAttestationStat. It computes entity totals for types whose value is
	 * below 10 and reviewer totals for the rest. It always returns 0 for both couple counters. A
	 * null attType leaves both totals at 0, so no query runs.
	 */
	private ArrayList<Integer> getAttestationStatForDashboard(Attestation attestation,Person certifier, boolean signOffByUser,  AttestationTypes attType ) throws BackendException  {
		// the worked/signed-off counters are computed with native sql queries
        // executed on the same connection

		boolean totalEntityBoolean = false;
		boolean certifierTotalBoolean = false;
		if (attType!=null)
			if (attType.getValue()<10)
				totalEntityBoolean=true;
			else
				certifierTotalBoolean=true;
		
		Long certifierId = null;
		
		if (certifier!=null )
			certifierId = certifier.getId();
		
		ResultSet rS = null;
		
		// Only one of the two totals is looked up. The other stays 0, which also skips its SQL
		// block below.
		Integer totSignedOff = 0;
		if(certifierTotalBoolean) totSignedOff = buildQueryForTotReviewCertifier(attestation, attType);
		int signedOff = 0;
		int worked = 0;
		
		Integer totEntity = 0;
		if(totalEntityBoolean) totEntity = buildQueryForTotEntityReview(attestation, certifier, attType);
		int workedEntity = 0;
		int signedOffEntity = 0;

		 try{
	            String sqlOff;
	            String sqlWorked;
	            String sqlWorkedEntity;
	            String sqlSignedOffEntity;
	           
	            if (totSignedOff!=0){
	            
		            // Query-1
		            sqlOff = GlobalSetting.getACCustomQuery().buildQueryForSignedOffReviewCertifier(attestation, attType, cntSQL.dbUser);
		                       
		            // Execute query-1
		            rS = cntSQL.getStmt().executeQuery( sqlOff ); 
		            
		            
		            while (rS.next()) {
	                    signedOff = rS.getInt(1);
	                   
	                }
		            
		            // Query-2
		            sqlWorked = GlobalSetting.getACCustomQuery().buildQueryForWorkedReviewCertifier(attestation, attType, cntSQL.dbUser);		            

		            // Execute query-2
		            rS = cntSQL.getStmt().executeQuery( sqlWorked ); 
		            
		            while (rS.next()) {
		            	worked = rS.getInt(1);
		            }
	            
	            }
	            
	            if (totEntity!=0){

		            sqlWorkedEntity = GlobalSetting.getACCustomQuery().buildQueryForWorkedEntityReview(attestation, attType, certifierId,false, cntSQL.dbUser);
		            
		            // Execute query-3
		            rS = cntSQL.getStmt().executeQuery( sqlWorkedEntity );
		                       
		              
		              while (rS.next()) {
			                    workedEntity = rS.getInt(1);
			                }
		              
		              sqlSignedOffEntity = "";
		              if (signOffByUser){
		            	  sqlSignedOffEntity = GlobalSetting.getACCustomQuery().buildQueryForWorkedEntityReview(attestation, attType, certifierId,true, cntSQL.dbUser);
		            	  
		            	  // Execute query-4
		            	  rS = cntSQL.getStmt().executeQuery( sqlSignedOffEntity );
		            	  
		                  
		            	  while (rS.next()) {
		                    signedOffEntity = rS.getInt(1);
		                  }
		            	  
		              }
		            
	            }
	            
	        } catch (SQLException e) {
	    		
	            throw new BackendException(e.toString());
	        } finally {  	
	        	try {if(rS!=null )rS.close();}catch (SQLException ex) {
	    			throw new BackendException(ex.getErrorCode());
	    		}
	        }

		ArrayList<Integer> ar = new ArrayList<Integer>();
		ar.add(signedOff);
		ar.add(worked);
	
		ar.add(totSignedOff);
		
		ar.add(workedEntity);
		ar.add(totEntity);
		// Indices 5 and 6 are fixed at 0 so callers can read the same positions as from
		// getAttestationStat.
		ar.add(0);
		ar.add(0);

		ar.add(signedOffEntity);
		

		return ar;		
	}

	/**
	 * Counts reviewer rows of the campaign that match the certFirstOwner criterion, for the base
	 * or supervisor variant of each type. Types not listed leave the list null and return 0.
	 */
	private Integer buildQueryForTotReviewCertifier(Attestation attestation, AttestationTypes attType )  throws BackendException {
		
		// Page size 10 limits only the rows fetched. The count is read from the Paging object at
		// the head of the result, so it reflects every match.
		Paging p = new Paging();
		p.setPageSize(10);
		List<?> list = null;
		switch (attType) {
		case PERSON_ENTITLEMENT:
		case SUPERVISOR_PERSON_ENTITLEMENT:
				EmploymentReview er = new EmploymentReview();
	  			er.setAttestation(attestation);
	  			
	  			EmploymentReviewer err = new EmploymentReviewer();
	  			err.setEmploymentReview(er);
	  			err.addCriteria("certFirstOwner",null, 5);
	  			err.setObjReturn("certFirstOwner");
	  			list = cntSQL.cmdHome.findByCriteria(err,p);
	  			
	  			
				break;
		case ACCOUNT:
		case SUPERVISOR_ACCOUNT:
			AccountReview ar = new AccountReview();
  			ar.setAttestation(attestation);
  			
  			AccountReviewer arer = new AccountReviewer();
  			arer.setAccountReview(ar);
  			arer.addCriteria("certFirstOwner",null, 5);
  			arer.setObjReturn("certFirstOwner");
  			list = cntSQL.cmdHome.findByCriteria(arer,p);
			break;
		case PERSON_REMEDIATION:
		case SUPERVISOR_PERSON_REMEDIATION:
			PersonRemediationReview prr = new PersonRemediationReview();
			prr.setAttestation(attestation);
  			
  			PersonRemediationReviewer prer = new PersonRemediationReviewer();
  			prer.setPersonRemediationReview(prr);
  			prer.addCriteria("certFirstOwner",null, 5);
  			prer.setObjReturn("certFirstOwner");
  			list = cntSQL.cmdHome.findByCriteria(prer,p);
			break;
		case ENTITLEMENT:
		case SUPERVISOR_ENTITLEMENT:
			EntitlementReview entr = new EntitlementReview();
			entr.setAttestation(attestation);
  			
  			EntitlementReviewer enter = new EntitlementReviewer();
  			enter.setEntitlementReview(entr);
  			enter.addCriteria("certFirstOwner",null, 5);
  			enter.setObjReturn("certFirstOwner");
  			list = cntSQL.cmdHome.findByCriteria(enter,p);
			break;
		case OU_ENTITLEMENT:
		case SUPERVISOR_OU_ENTITLEMENT:
			JobUnitReview jur = new JobUnitReview();
			jur.setAttestation(attestation);
  			
  			JobUnitReviewer jurr = new JobUnitReviewer();
  			jurr.setJobUnitReview(jur);
  			jurr.addCriteria("certFirstOwner",null, 5);
  			jurr.setObjReturn("certFirstOwner");
  			list = cntSQL.cmdHome.findByCriteria(jurr,p);
			break;
			default:
			break;
		}
		// The lookup puts the Paging object first, and its count is the result, not the size of
		// the list.
		int count=0;
		if (list!=null){
			p = (Paging) list.remove(0);
			count = p.getCount();
		}
		
		return count;			
	}
	
	/**
	 * Counts the campaign's reviewed subjects: person for user, account and remediation reviews,
	 * entitlement for entitlement reviews, group for OU reviews. The certifier filter is added
	 * only for base types with a certifier. SUPERVISOR_* types and a null certifier count across
	 * the whole campaign.
	 */
	private Integer buildQueryForTotEntityReview(Attestation attestation, Person certifier, AttestationTypes attType )  throws BackendException {
		
		Paging p = new Paging();
		p.setPageSize(10);
		List<?> list = null;
		switch (attType) {
		case PERSON_ENTITLEMENT:
		case SUPERVISOR_PERSON_ENTITLEMENT:
				EmploymentReview er = new EmploymentReview();
	  			er.setAttestation(attestation);
	  			// For SUPERVISOR_PERSON_ENTITLEMENT the reviewer criterion is not added, even when
	  			// a certifier is given.
	  			if (attType == AttestationTypes.PERSON_ENTITLEMENT && certifier!=null){
	  				EmploymentReviewer err = new EmploymentReviewer();
	  				err.setCertFirstOwner(certifier);
	  				er.addCriteria("reviewers", err, 4);
	  			}
	  			
	  			er.setObjReturn("person");
	  			list = cntSQL.cmdHome.findByCriteria(er,p);
	  						
	  			
				break;
		case ACCOUNT:
		case SUPERVISOR_ACCOUNT:
			AccountReview aR = new AccountReview();
  			aR.setAttestation(attestation);
  			if (attType == AttestationTypes.ACCOUNT && certifier!=null){
				AccountReviewer aer = new AccountReviewer();
  				aer.setCertFirstOwner(certifier);
  				aR.addCriteria("reviewers", aer, 4);
			}
  			aR.setObjReturn("person");
  			list = cntSQL.cmdHome.findByCriteria(aR,p);
  			
			break;
			
		case PERSON_REMEDIATION:
		case SUPERVISOR_PERSON_REMEDIATION:
			PersonRemediationReview prr = new PersonRemediationReview();
			prr.setAttestation(attestation);
			if (attType == AttestationTypes.PERSON_REMEDIATION && certifier!=null){
				PersonRemediationReviewer prer = new PersonRemediationReviewer();
				prer.setCertFirstOwner(certifier);
				prr.addCriteria("reviewers", prer, 4);
			}
			prr.setObjReturn("person");
			list = cntSQL.cmdHome.findByCriteria(prr,p);
			break;
			
		case ENTITLEMENT:
		case SUPERVISOR_ENTITLEMENT:
			EntitlementReview entR = new EntitlementReview();
			entR.setAttestation(attestation);
			if ( attType == AttestationTypes.ENTITLEMENT && certifier!=null){
				EntitlementReviewer enter = new EntitlementReviewer();
				enter.setCertFirstOwner(certifier);
				entR.addCriteria("reviewers", enter, 4);
			}
			entR.setObjReturn("entitlement");
			list = cntSQL.cmdHome.findByCriteria(entR,p);
			break;
			
		case OU_ENTITLEMENT:
		case SUPERVISOR_OU_ENTITLEMENT:
			JobUnitReview jur = new JobUnitReview();
			jur.setAttestation(attestation);
			
			if (attType == AttestationTypes.OU_ENTITLEMENT && certifier!=null){
				JobUnitReviewer jurr = new JobUnitReviewer();
				jurr.setCertFirstOwner(certifier);
				jur.addCriteria("reviewers", jurr, 4);
			}
  			jur.setObjReturn("group");
  			list = cntSQL.cmdHome.findByCriteria(jur,p);
			break;
			default:
			break;
		}
		int count=0;
		if (list!=null){
			p = (Paging) list.remove(0);
			count = p.getCount();
		}
		
		return count;			
	}
	
	/**
	 * Counts review rows (the id property) of the campaign, filtered by certifier under the same
	 * rule as buildQueryForTotEntityReview. This is the total that the worked count below is
	 * measured against.
	 */
	private Integer buildQueryForTotCoupleReview(Attestation attestation, Person certifier, AttestationTypes attType )  throws BackendException {
		
		Paging p = new Paging();
		p.setPageSize(10);
		List<?> list = null;
		switch (attType) {
		case PERSON_ENTITLEMENT:
		case SUPERVISOR_PERSON_ENTITLEMENT:
				EmploymentReview er = new EmploymentReview();
	  			er.setAttestation(attestation);
	  			if (attType == AttestationTypes.PERSON_ENTITLEMENT && certifier!=null){
	  				EmploymentReviewer err = new EmploymentReviewer();
	  				err.setCertFirstOwner(certifier);
	  				er.addCriteria("reviewers", err, 4);
	  			}
	  			
	  			er.setObjReturn("id");
	  			list = cntSQL.cmdHome.findByCriteria(er,p);
	  						
	  			
				break;
		case ACCOUNT:
		case SUPERVISOR_ACCOUNT:
			AccountReview aR = new AccountReview();
  			aR.setAttestation(attestation);
  			if (attType == AttestationTypes.ACCOUNT && certifier!=null){
				AccountReviewer enter = new AccountReviewer();
  				enter.setCertFirstOwner(certifier);
  				aR.addCriteria("reviewers", enter, 4);
  			}  			
  			aR.setObjReturn("id");
  			list = cntSQL.cmdHome.findByCriteria(aR,p);
  			
			break;
			
		case PERSON_REMEDIATION:
		case SUPERVISOR_PERSON_REMEDIATION:
			PersonRemediationReview prr = new PersonRemediationReview();
			prr.setAttestation(attestation);
			if (attType == AttestationTypes.PERSON_REMEDIATION && certifier!=null){
				PersonRemediationReviewer prer = new PersonRemediationReviewer();
				prer.setCertFirstOwner(certifier);
				prr.addCriteria("reviewers", prer, 4);
			}
			prr.setObjReturn("id");
			list = cntSQL.cmdHome.findByCriteria(prr,p);
			break;
			
		case ENTITLEMENT:
		case SUPERVISOR_ENTITLEMENT:
			EntitlementReview entR = new EntitlementReview();
			entR.setAttestation(attestation);
			if ( attType == AttestationTypes.ENTITLEMENT && certifier!=null){
				EntitlementReviewer enter = new EntitlementReviewer();
				enter.setCertFirstOwner(certifier);
				entR.addCriteria("reviewers", enter, 4);
			}
			entR.setObjReturn("id");
			list = cntSQL.cmdHome.findByCriteria(entR,p);
			break;
			
		case OU_ENTITLEMENT:
		case SUPERVISOR_OU_ENTITLEMENT:
			JobUnitReview jur = new JobUnitReview();
			jur.setAttestation(attestation);
			if (attType == AttestationTypes.OU_ENTITLEMENT && certifier!=null){
				JobUnitReviewer jurer = new JobUnitReviewer();
				jurer.setCertFirstOwner(certifier);
				jur.addCriteria("reviewers", jurer, 4);
			}
  			jur.setObjReturn("id");
  			list = cntSQL.cmdHome.findByCriteria(jur,p);
			break;
			default:
			break;
		}
		int count=0;
		if (list!=null){
			p = (Paging) list.remove(0);
			count = p.getCount();
		}
		
		return count;			
	}
	
	/**
	 * Counts review rows that count as worked under the campaign's sign-off policy, with the same
	 * certifier rule as the totals.
	 */
	private Integer buildQueryForWorkedCoupleReview(Attestation attestation, Person certifier, AttestationTypes attType )  throws BackendException {
		
		Paging p = new Paging();
		p.setPageSize(10);
		List<?> list = null;
		// getSignOff is unboxed, so the campaign must have a sign-off value. insertAttestation
		// sets 0 when none is given.
		int signOffPolicy = attestation.getSignOff();
		
		switch (attType) {
		case PERSON_ENTITLEMENT:
		case SUPERVISOR_PERSON_ENTITLEMENT:
				EmploymentReview er = new EmploymentReview();
	  			er.setAttestation(attestation);
	  			if (attType == AttestationTypes.PERSON_ENTITLEMENT && certifier!=null){
	  				EmploymentReviewer err = new EmploymentReviewer();
	  				err.setCertFirstOwner(certifier);
	  				er.addCriteria("reviewers", err, 4);
	  			}
	  			// Under BY_USER the signedOff field is tested, otherwise reviewState. Each is then
	  			// combined with a second or-criterion on the review's subject field.
	  			if (signOffPolicy == SignoffPolicy.BY_USER.getCode()){
	  				er.addOrCriteria("signedOff", new Integer(0), 9);
	  			}else
	  				er.addOrCriteria("reviewState", new Integer(0), 9);
	  			
	  			er.addOrCriteria("employment", null, 6);
	  			er.setObjReturn("id");
	  			list = cntSQL.cmdHome.findByCriteria(er,p);
	  						
	  			
				break;
		case ACCOUNT:
		case SUPERVISOR_ACCOUNT:
			AccountReview aR = new AccountReview();
  			aR.setAttestation(attestation);
  			if (attType == AttestationTypes.ACCOUNT && certifier!=null){
				AccountReviewer enter = new AccountReviewer();
  				enter.setCertFirstOwner(certifier);
  				aR.addCriteria("reviewers", enter, 4);
  			}
  			
			if (signOffPolicy == SignoffPolicy.BY_USER.getCode()){
				aR.addOrCriteria("signedOff", new Integer(0), 9);
			}else
				aR.addOrCriteria("reviewState", new Integer(0), 9);
			
  			aR.addOrCriteria("pwdmanagement", null, 6);
  			aR.setObjReturn("id");
  			list = cntSQL.cmdHome.findByCriteria(aR,p);
			break;
			
		case PERSON_REMEDIATION:
		case SUPERVISOR_PERSON_REMEDIATION:
			PersonRemediationReview prr = new PersonRemediationReview();
			prr.setAttestation(attestation);
			if (attType == AttestationTypes.PERSON_REMEDIATION && certifier!=null){
				PersonRemediationReviewer prer = new PersonRemediationReviewer();
				prer.setCertFirstOwner(certifier);
				prr.addCriteria("reviewers", prer, 4);
			}
  			if (signOffPolicy == SignoffPolicy.BY_USER.getCode()){
  				prr.addOrCriteria("signedOff", new Integer(0), 9);
  			}else
  				prr.addOrCriteria("reviewState", new Integer(0), 9);

			prr.addOrCriteria("risk", null, 6);
			prr.setObjReturn("id");
			list = cntSQL.cmdHome.findByCriteria(prr,p);
			break;
		case ENTITLEMENT:
		case SUPERVISOR_ENTITLEMENT:
			EntitlementReview entR = new EntitlementReview();
			entR.setAttestation(attestation);
			if ( attType == AttestationTypes.ENTITLEMENT && certifier!=null){
				EntitlementReviewer enter = new EntitlementReviewer();
				enter.setCertFirstOwner(certifier);
				entR.addCriteria("reviewers", enter, 4);
			}
			// Entitlement reviews use a single reviewState criterion and do not consult the
			// sign-off policy.
			entR.addCriteria("reviewState", 0 , 11);
			entR.setObjReturn("id");
			list = cntSQL.cmdHome.findByCriteria(entR,p);
			break;
		case OU_ENTITLEMENT:
		case SUPERVISOR_OU_ENTITLEMENT:
			JobUnitReview jur = new JobUnitReview();
			jur.setAttestation(attestation);
			if (attType == AttestationTypes.OU_ENTITLEMENT && certifier!=null){
				JobUnitReviewer jurer = new JobUnitReviewer();
				jurer.setCertFirstOwner(certifier);
				jur.addCriteria("reviewers", jurer, 4);
			}

  			if (signOffPolicy == SignoffPolicy.BY_USER.getCode()){
  				jur.addOrCriteria("signedOff", new Integer(0), 9);
  			}else
  				jur.addOrCriteria("reviewState", new Integer(0), 9);
  			
  			jur.addOrCriteria("jobUnit", null, 6);
  			jur.setObjReturn("id");
  			list = cntSQL.cmdHome.findByCriteria(jur,p);
			break;
			default:
			break;
		}
		int count=0;
		if (list!=null){
			p = (Paging) list.remove(0);
			count = p.getCount();
		}		
		return count;			
	}	
	
	/**
	 * Resolves the stored campaign and returns all of its property rows as beans.
	 */
	public BeanList<AttestationPropBean> findAttestationProp(AttestationBean attestationBean) throws BackendException {
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
		AttestationProp attestationProp = new AttestationProp();
		attestationProp.setAttestation(attestation);
		List<AttestationProp> listTmp =  (List<AttestationProp>) cntSQL.cmdHome.findByCriteria(attestationProp);
				
		BeanList<AttestationPropBean> bl = (BeanList<AttestationPropBean>) converter.list2BeanList(listTmp);
		return bl;
	}
	
	/**
	 * Returns the black-listed people themselves, because the lookup returns the person property
	 * of each black-list row.
	 */
	public BeanList<UserBean> findAttestationBlackList(AttestationBean attestationBean) throws BackendException {
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
		AttestationBlackList attestationBlackList = new AttestationBlackList();
		attestationBlackList.setAttestation(attestation);
		attestationBlackList.setObjReturn("person");
		List<?> listTmp = cntSQL.cmdHome.findByCriteria(attestationBlackList);
				
		BeanList<UserBean> bl = (BeanList<UserBean>) converter.list2BeanList(listTmp);
		return bl;
	}
	
	/**
	 * Returns the Person objects linked as supervisors. A null person means every supervisor of
	 * the campaign. A paging argument switches to the paged lookup.
	 */
	private List<?> findSupervisor(Person person, Attestation attestation,Paging paging) throws BackendException {
		Supervisor attestationSupervisor = new Supervisor();
		attestationSupervisor.setPerson(person);
		attestationSupervisor.setAttestation(attestation);
		attestationSupervisor.setObjReturn("person");
		List<?> listTmp =null;
		if (paging!=null)
			listTmp = cntSQL.cmdHome.findByCriteria(attestationSupervisor,paging);		
		else
			listTmp = cntSQL.cmdHome.findByCriteria(attestationSupervisor);
		
		return listTmp;
	}
	
	/**
	 * Resolves the campaign and optionally filters its supervisors by person. cloneAttestation
	 * passes null for both person and paging.
	 */
	public BeanList<UserBean> findSupervisorList(UserBean userBean,AttestationBean attestationBean, Paging paging)throws BackendException {
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
		Person person = (Person) converter.AB2HB(userBean);
		
		List<?> listTmp = findSupervisor(person,attestation,paging);
		BeanList<UserBean> bl = (BeanList<UserBean>) converter.list2BeanList(listTmp);
		return bl;
	}
	
	/**
	 * Indexes the campaign's properties by name; if two share a name, the later one wins. Callers
	 * read SCHEDULING_DURATION and SCHEDULING_DURATION_TYPE from this map.
	 */
	public HashMap<String, AttestationPropBean> findAttestationPropHM(
			AttestationBean attestationBean) throws BackendException {
		BeanList<AttestationPropBean> bl = this.findAttestationProp(attestationBean);
		HashMap<String, AttestationPropBean> result = new HashMap<String, AttestationPropBean>();
		for (Iterator<AttestationPropBean> iterator = bl.iterator(); iterator.hasNext();) {
			AttestationPropBean attestationPropBean = iterator.next();
			result.put(attestationPropBean.getName(), attestationPropBean);			
		}
		
		return result;
	}
	
	/**
	 * Paged list of campaigns in which the person is a reviewer, with that person's counters
	 * attached. Only PERSON_ENTITLEMENT, OU_ENTITLEMENT and PERSON_REMEDIATION are accepted.
	 */
	public BeanList<AttestationBean> findAttestationByUserVisibility(AttestationBean attestationBean, UserBean userBean,int campaignType, Paging paging) throws BackendException {
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
				
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		
		if (attestation == null)
			attestation = new Attestation();
		
		BackendBean bean = null;
		
		// Each build*Review helper returns a criteria object matching reviews of this campaign
		// whose reviewer is the person, and returning the campaign. Any other type value throws
		// BackendException(0).
		if (AttestationTypes.PERSON_ENTITLEMENT.getValue() == campaignType){
			bean = this.buildEmploymentReview(attestation, p);
		}else if (AttestationTypes.OU_ENTITLEMENT.getValue() == campaignType){
			bean = this.buildJobUnitReview(attestation, p);
		}else if (AttestationTypes.PERSON_REMEDIATION.getValue() == campaignType){
			bean = this.buildPersonRemediationReview(attestation, p);
		}else
			throw new BackendException(0);
		
		// As elsewhere, the first element is the Paging object and is moved onto the result.
		List<?> listTmp = cntSQL.cmdHome.findByCriteria(bean, paging);
		paging = (Paging) listTmp.remove(0);

		BeanList<AttestationBean> result = new BeanList<AttestationBean>();
		result.setPaging(paging);
		for (Iterator<?> iterator = listTmp.iterator(); iterator.hasNext();) {
			Attestation attestation2 = (Attestation) iterator.next();
			AttestationTypes attType = AttestationTypes.getByValue(attestation2.getType());
			// Counters use the person as certifier, so entity and couple counts cover only that
			// person's reviews.
			ArrayList<Integer> ar = getAttestationStat(attestation2, p,(attestation2.getSignOff()!=null && attestation2.getSignOff() ==1), attType );
			attestationBean = (AttestationBean) converter.HB2AB(attestation2);
			
			List<Person> listSupervisor = (List<Person>)findSupervisor(null, attestation2, null);			
			BeanList<UserBean> beanListSupervisor = (BeanList<UserBean>) converter.list2BeanList(listSupervisor);
						 
			attestationBean.setSupervisors(beanListSupervisor);        
		    
		    attestationBean.setCertifierSignedOff(ar.get(0)); 
		    attestationBean.setCertifierWorked(ar.get(1)); 
		    attestationBean.setCertifierTotal(ar.get(2)); 
		    attestationBean.setWorkedEntity(ar.get(3)); 
		    attestationBean.setTotalEntity(ar.get(4));
		    attestationBean.setWorkedCouple(ar.get(5));
		    attestationBean.setTotalCouple(ar.get(6));
		    attestationBean.setSignedOffEntity(ar.get(7));
			
			result.add(attestationBean);
		}
		return result;
	}
	
	/**
	 * Resolves the person and turns the bean into a criteria entity, or an empty Attestation when
	 * the bean converts to null. It then delegates without the dashboard variant.
	 */
	public BeanList<AttestationBean> findAttestationByUserVisibility(AttestationBean attestationBean, UserBean userBean,Integer campaignType, Integer reviewerOrSupervisor, boolean stats) throws BackendException {
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
				
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
		
		if (attestation == null)
			attestation = new Attestation();
		
		return this.findAttestationByUserVisibility(attestation, p, campaignType, reviewerOrSupervisor, stats );
	}
	
	/**
	 * Shorthand for the full overload with dashboard set to false.
	 */
	public BeanList<AttestationBean> findAttestationByUserVisibility(Attestation attestation, Person person,Integer campaignType, Integer reviewerOrSupervisor, boolean stats) throws BackendException {
		return this.findAttestationByUserVisibility( attestation,  person, campaignType, reviewerOrSupervisor, stats, false);
	}
	
	/**
	 * Lists campaigns visible to a person as reviewer (reviewerOrSupervisor 0), as supervisor (any
	 * other value with a type, or 1 without), or both (null without a type). It then attaches
	 * supervisors and, when stats is set, counters. With no campaignType the reviewer results of
	 * all five types come first and supervisor results are appended. A campaign can therefore
	 * appear twice, once under its base type and once under its SUPERVISOR_* type.
	 */
	public BeanList<AttestationBean> findAttestationByUserVisibility(Attestation attestation, Person person,Integer campaignType, Integer reviewerOrSupervisor, boolean stats, boolean dashboard) throws BackendException {
		
		BackendBean bean = null;
		
		List listCertOuEnt = null;
		List listCertUserEnt = null;
		List listCertUserRem = null;
		List listCertEnt = null;
		List listCertAccount = null;
		List listTotalOuEnt = null;
		List listTotalUserEnt = null;
		List listTotalUserRem = null;
		List listTotalEnt = null;
		List listTotalAccount = null;
		
		BeanList<AttestationBean> bl = new BeanList<AttestationBean>();
				
		if (campaignType!=null){
			boolean isSpervisor = false;
			if (AttestationTypes.PERSON_ENTITLEMENT.getValue() == campaignType){
				// With a campaignType, reviewerOrSupervisor is unboxed, so it must not be null
				// here.
				if (reviewerOrSupervisor == 0){
					bean = this.buildEmploymentReview(attestation, person);
					listTotalUserEnt = cntSQL.cmdHome.findByCriteria(bean);
				}else{
					// Supervisor lookups add a criterion to the attestation object passed in and
					// force its type. The caller's object is changed by this call.
					Supervisor as = new Supervisor();
					as.setPerson(person);
					attestation.addCriteria("supervisors", as, 4);
					attestation.setType(AttestationTypes.PERSON_ENTITLEMENT.getValue());
					listTotalUserEnt = cntSQL.cmdHome.findByCriteria(attestation);
					isSpervisor = true;
				}
				
				bl = converter.list2BeanList(listTotalUserEnt);
			}else if (AttestationTypes.OU_ENTITLEMENT.getValue() == campaignType){
				if (reviewerOrSupervisor == 0){
					bean = this.buildJobUnitReview(attestation, person);
					listTotalOuEnt = cntSQL.cmdHome.findByCriteria(bean);
				}else{
					Supervisor as = new Supervisor();
					as.setPerson(person);
					attestation.addCriteria("supervisors", as, 4);
					attestation.setType(AttestationTypes.OU_ENTITLEMENT.getValue());
					listTotalOuEnt = cntSQL.cmdHome.findByCriteria(attestation);
					isSpervisor = true;
				}
				
				bl = converter.list2BeanList(listTotalOuEnt);
			}else if (AttestationTypes.PERSON_REMEDIATION.getValue() == campaignType){
				if (reviewerOrSupervisor == 0){
				bean = this.buildPersonRemediationReview(attestation, person);
					listTotalUserRem = cntSQL.cmdHome.findByCriteria(bean);
				}else{
					Supervisor as = new Supervisor();
					as.setPerson(person);
					attestation.addCriteria("supervisors", as, 4);
					attestation.setType(AttestationTypes.PERSON_REMEDIATION.getValue());
					listTotalUserRem = cntSQL.cmdHome.findByCriteria(attestation);
					isSpervisor = true;
				}
				bl = converter.list2BeanList(listTotalUserRem);
			}else if (AttestationTypes.ENTITLEMENT.getValue() == campaignType){
				if (reviewerOrSupervisor == 0){
					bean = this.buildEntitlementReview(attestation, person);
					listTotalEnt = cntSQL.cmdHome.findByCriteria(bean);
				}else{
					Supervisor as = new Supervisor();
					as.setPerson(person);
					attestation.addCriteria("supervisors", as, 4);
					attestation.setType(AttestationTypes.ENTITLEMENT.getValue());
					listTotalEnt = cntSQL.cmdHome.findByCriteria(attestation);
					isSpervisor = true;
				}
				
				bl = converter.list2BeanList(listTotalEnt);
			}else if (AttestationTypes.ACCOUNT.getValue() == campaignType){
				if (reviewerOrSupervisor == 0){
					bean = this.buildAccountReview(attestation, person);
					listTotalAccount = cntSQL.cmdHome.findByCriteria(bean);
				}else{
					Supervisor as = new Supervisor();
					as.setPerson(person);
					attestation.addCriteria("supervisors", as, 4);
					attestation.setType(AttestationTypes.ACCOUNT.getValue());
					listTotalAccount = cntSQL.cmdHome.findByCriteria(attestation);
					isSpervisor = true;
				}
				
				bl = converter.list2BeanList(listTotalAccount);
			}
			// Supervisor results are retyped to their SUPERVISOR_* variants. For those types the
			// count helpers skip the certifier filter, so supervisors see campaign-wide counts.
			if (isSpervisor){
				bl = setSupervisorType(bl);
			}
		}else{
			// caso in cui tutte le campagne sono visibili
			//as reviewer
			
			if (reviewerOrSupervisor==null || reviewerOrSupervisor==0){
				// All five reviewer lookups share the same attestation filter object, and their
				// results are joined in a fixed order: user, OU, remediation, entitlement,
				// account.
				bean = this.buildEmploymentReview(attestation, person);
				listCertUserEnt = cntSQL.cmdHome.findByCriteria(bean);
				
				bean = this.buildJobUnitReview(attestation, person);
				listCertOuEnt = cntSQL.cmdHome.findByCriteria(bean);
				
				bean = this.buildPersonRemediationReview(attestation, person);
				listCertUserRem = cntSQL.cmdHome.findByCriteria(bean);
				
				bean = this.buildEntitlementReview(attestation, person);
				listCertEnt = cntSQL.cmdHome.findByCriteria(bean);
				
				bean = this.buildAccountReview(attestation, person);
				listCertAccount = cntSQL.cmdHome.findByCriteria(bean);
				

				List total = new ArrayList<>();
				total.addAll(listCertUserEnt);
				total.addAll(listCertOuEnt);
				total.addAll(listCertUserRem);
				total.addAll(listCertEnt);
				total.addAll(listCertAccount);

								
				bl = converter.list2BeanList(total);
			}
			
			//as supervisor
			if (reviewerOrSupervisor==null || reviewerOrSupervisor==1){				
				// The supervisors criterion is added to the same attestation object the reviewer
				// lookups used, but only after those lookups have run.
				Supervisor as = new Supervisor();
    			as.setPerson(person);
    			attestation.addCriteria("supervisors", as, 4);
    			List<Attestation> listSuper = cntSQL.cmdHome.findByCriteria(attestation);
    			BeanList<AttestationBean> tmp = converter.list2BeanList(listSuper);
    			AttestationTypes attType;
    			// Same retyping as setSupervisorType, applied inline while appending to bl.
    			// Unlisted types are appended unchanged.
    			for(AttestationBean attBean: tmp){
    				attType = AttestationTypes.getByValue(attBean.getType());
    				switch (attType) {
    					case PERSON_ENTITLEMENT:
    						attBean.setType(AttestationTypes.SUPERVISOR_PERSON_ENTITLEMENT.getValue());
    						break;
    					case ACCOUNT:
    						attBean.setType(AttestationTypes.SUPERVISOR_ACCOUNT.getValue());
    						break;
    					case PERSON_REMEDIATION:
    						attBean.setType(AttestationTypes.SUPERVISOR_PERSON_REMEDIATION.getValue());
    						break;
    					case ENTITLEMENT:
    						attBean.setType(AttestationTypes.SUPERVISOR_ENTITLEMENT.getValue());
    						break;
    					case OU_ENTITLEMENT:
    						attBean.setType(AttestationTypes.SUPERVISOR_OU_ENTITLEMENT.getValue());
    						break;
    					default:
    						break;
    				}
    				bl.add(attBean);
    			}    				
			}
		}
							
		// Supervisors are attached to every listed campaign, costing one query per campaign.
		for (AttestationBean attestationBean3 : bl) {
			Attestation attestationTmp = (Attestation) converter.AB2HB(attestationBean3);

			List<Person> listSupervisor = (List<Person>)findSupervisor(null, attestationTmp, null);			
			BeanList<UserBean> beanListSupervisor = (BeanList<UserBean>) converter.list2BeanList(listSupervisor);
						 
			attestationBean3.setSupervisors(beanListSupervisor);

		}
		// The counters are computed from the possibly retyped bean, so a supervisor entry is
		// counted under its SUPERVISOR_* type.
		if(stats){ 
			for (AttestationBean attestationBean2 : bl) {
				AttestationTypes attType = AttestationTypes.getByValue(attestationBean2.getType());
				Attestation attestationTmp = (Attestation) converter.AB2HB(attestationBean2);
				ArrayList<Integer> ar = null;
				// The dashboard variant computes only the total suited to the type and returns 0
				// for the couple counters.
				if(dashboard){
					ar = getAttestationStatForDashboard(attestationTmp, person,(attestationTmp.getSignOff()!=null && attestationTmp.getSignOff() ==1), attType );
				}else{
					ar = getAttestationStat(attestationTmp, person,(attestationTmp.getSignOff()!=null && attestationTmp.getSignOff() ==1), attType );
				}
			    
			    attestationBean2.setCertifierSignedOff(ar.get(0)); 
			    attestationBean2.setCertifierWorked(ar.get(1)); 
			    attestationBean2.setCertifierTotal(ar.get(2)); 
			    attestationBean2.setWorkedEntity(ar.get(3)); 
			    attestationBean2.setTotalEntity(ar.get(4));
			    attestationBean2.setWorkedCouple(ar.get(5));
			    attestationBean2.setTotalCouple(ar.get(6));
			    attestationBean2.setSignedOffEntity(ar.get(7));
			}
		
		}
		return bl;
	}
	
	/**
	 * Changes each bean's type in place to its SUPERVISOR_* variant and collects the same beans
	 * into a new list. For example, PERSON_ENTITLEMENT becomes SUPERVISOR_PERSON_ENTITLEMENT;
	 * other types pass through unchanged.
	 */
	private BeanList<AttestationBean> setSupervisorType(BeanList<AttestationBean> bl){
		BeanList<AttestationBean> result = new BeanList<AttestationBean>();
		AttestationTypes attType;		
		for(AttestationBean attBean: bl){
			attType = AttestationTypes.getByValue(attBean.getType());
			switch (attType) {
				case PERSON_ENTITLEMENT:
					attBean.setType(AttestationTypes.SUPERVISOR_PERSON_ENTITLEMENT.getValue());
					break;
				case ACCOUNT:
					attBean.setType(AttestationTypes.SUPERVISOR_ACCOUNT.getValue());
					break;
				case PERSON_REMEDIATION:
					attBean.setType(AttestationTypes.SUPERVISOR_PERSON_REMEDIATION.getValue());
					break;
				case ENTITLEMENT:
					attBean.setType(AttestationTypes.SUPERVISOR_ENTITLEMENT.getValue());
					break;
				case OU_ENTITLEMENT:
					attBean.setType(AttestationTypes.SUPERVISOR_OU_ENTITLEMENT.getValue());
					break;
			default:
			break;
			}
			result.add(attBean);
		}
		return result;
	}
	
	/**
	 * This helper and the next four build the same criteria shape for different review kinds:
	 * reviews of the given campaign with a reviewer whose certFirstOwner is the person, returning
	 * the attestation property.
	 */
	private EmploymentReview buildEmploymentReview(Attestation attestation, Person userLogged) throws BackendException{
		EmploymentReview eR = new EmploymentReview();
		eR.setAttestation(attestation);
		EmploymentReviewer err = new EmploymentReviewer();
		err.setCertFirstOwner(userLogged);
		eR.addCriteria("reviewers", err, 4);
		eR.setObjReturn("attestation");
		return eR;
	}
	
	private AccountReview buildAccountReview(Attestation attestation, Person userLogged) throws BackendException{
		AccountReview aR = new AccountReview();
		aR.setAttestation(attestation);
		AccountReviewer arr = new AccountReviewer();
		arr.setCertFirstOwner(userLogged);
		aR.addCriteria("reviewers", arr, 4);
		aR.setObjReturn("attestation");
		return aR;
	}
	
	private EntitlementReview buildEntitlementReview(Attestation attestation, Person userLogged) throws BackendException{
		EntitlementReview eR = new EntitlementReview();
		eR.setAttestation(attestation);
		EntitlementReviewer err = new EntitlementReviewer();
		err.setCertFirstOwner(userLogged);
		eR.addCriteria("reviewers", err, 4);
		eR.setObjReturn("attestation");
		return eR;
	}
	
	private JobUnitReview buildJobUnitReview(Attestation attestation, Person userLogged) throws BackendException{
		JobUnitReview juR = new JobUnitReview();
		juR.setAttestation(attestation);
		JobUnitReviewer jrr = new JobUnitReviewer();
		jrr.setCertFirstOwner(userLogged);
		juR.addCriteria("reviewers", jrr, 4);
		juR.setObjReturn("attestation");
		return juR;
	}
	private PersonRemediationReview buildPersonRemediationReview(Attestation attestation, Person userLogged ) throws BackendException{
		PersonRemediationReview pr = new PersonRemediationReview();
		pr.setAttestation(attestation);
		PersonRemediationReviewer prr = new PersonRemediationReviewer();
		prr.setCertFirstOwner(userLogged);
		pr.addCriteria("reviewers", prr, 4);
		pr.setObjReturn("attestation");
		return pr;
	}
	
	/**
	 * Builds, but does not store, a job bean for the close job class. attr1 holds the campaign id
	 * as text. Types without a job name return null.
	 */
	public JobBean createCloseCampaignJob(AttestationBean attestationBean,String code_operation) throws Exception {					
	
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);			
		
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
		int type = attestation.getType();		
		JobBean jobBean = new JobBean();
		// State and runnable start at 0, and the fixed date is the campaign's start date.
		jobBean.setState(0L);
		jobBean.setRunnable(0L);
		jobBean.setClassName(CloseCampaign.class.getName());
		jobBean.setCodOperation(code_operation);
		jobBean.setStartTime(null);
		jobBean.setFixedDate(
			           attestation.getStartDate());
		jobBean.setAttr1("" +
			                	attestation.getId());
		// The application label is a fixed text, shared with createCampaignJob.
		jobBean.setApplication("AccessCertifier");
						
		AttestationTypes attType = AttestationTypes.getByValue(type);
		switch (attType) {
		case PERSON_ENTITLEMENT:
			jobBean.setName("PERSON_ENTITLEMENT_CAMPAIGN");
			jobBean.setOperation(new Long(AttestationTypes.PERSON_ENTITLEMENT.getValue()));
		break;
		case ACCOUNT:
			jobBean.setName("ACCOUNT_CAMPAIGN");
			jobBean.setOperation(new Long(AttestationTypes.ACCOUNT.getValue()));
			break;
			
		case PERSON_REMEDIATION:
			jobBean.setName("PERSON_REMEDIATION_CAMPAIGN");
			jobBean.setOperation(new Long(AttestationTypes.PERSON_REMEDIATION.getValue()));
			break;
		case ENTITLEMENT:
			jobBean.setName("ENTITLEMENT_CAMPAIGN");
			jobBean.setOperation(new Long(AttestationTypes.ENTITLEMENT.getValue()));
			break;
			
		case OU_ENTITLEMENT:
			jobBean.setName("OU_ENTITLEMENT_CAMPAIGN");
			jobBean.setOperation(new Long(AttestationTypes.OU_ENTITLEMENT.getValue()));
			break;
			
		default:
			return null;
		}
				
		return jobBean;
	}
	
	/**
	 * Builds, but does not store, a launch job bean after checking the campaign's current state
	 * against the requested mode. attr2 holds the mode for findLaunchModeFromJob, and attr3 holds
	 * its label.
	 */
	public JobBean createCampaignJob(AttestationBean attestationBean, long launchMode,String code_operation) throws Exception {					
		
		Attestation attestation = (Attestation) converter.AB2HB(attestationBean);			
		
		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);		
		Long attestationState = attestation.getState();
		CampaignStatus attestationStatus = CampaignStatus.get(attestationState);
		// PREVIEW and PROCESSING launches require a NEW campaign. Any other mode except ACTIVE
		// passes without a state check.
		if (launchMode == CampaignStatus.PREVIEW.getCode() || launchMode == CampaignStatus.PROCESSING.getCode()){
			
			if (attestationStatus != CampaignStatus.NEW){
				throw new BackendException("Unable to launch a new review for already existent reviews");
			}						
		}else if (launchMode == CampaignStatus.ACTIVE.getCode()){
			// ACTIVE is accepted only for a campaign currently in PREVIEW.
			if (attestationStatus != CampaignStatus.PREVIEW){
				throw new BackendException("Unable to activate a review not in preview state");
			}			
		}
		
		int type = attestation.getType();		
		JobBean jobBean = new JobBean();
		jobBean.setState(0L);
		jobBean.setRunnable(0L);
		jobBean.setClassName(LaunchCampaign.class.getName());
		jobBean.setCodOperation(code_operation);
		jobBean.setStartTime(null);
		jobBean.setFixedDate(
			           attestation.getStartDate());
		jobBean.setAttr1("" +
			                	attestation.getId());
		// The mode is written as plain decimal text, the same form findLaunchModeFromJob compares
		// against.
		jobBean.setAttr2("" + launchMode);
		jobBean.setAttr3("" + transactionString(launchMode));
		
		jobBean.setApplication("AccessCertifier");
						
		AttestationTypes attType = AttestationTypes.getByValue(type);
		switch (attType) {
		case PERSON_ENTITLEMENT:
			jobBean.setName("PERSON_ENTITLEMENT_CAMPAIGN");
			jobBean.setOperation(new Long(AttestationTypes.PERSON_ENTITLEMENT.getValue()));
		break;
		case ACCOUNT:
			jobBean.setName("ACCOUNT_CAMPAIGN");
			jobBean.setOperation(new Long(AttestationTypes.ACCOUNT.getValue()));
			break;
			
		case PERSON_REMEDIATION:
			jobBean.setName("PERSON_REMEDIATION_CAMPAIGN");
			jobBean.setOperation(new Long(AttestationTypes.PERSON_REMEDIATION.getValue()));
			break;
		case ENTITLEMENT:
			jobBean.setName("ENTITLEMENT_CAMPAIGN");
			jobBean.setOperation(new Long(AttestationTypes.ENTITLEMENT.getValue()));
			break;
			
		case OU_ENTITLEMENT:
			jobBean.setName("OU_ENTITLEMENT_CAMPAIGN");
			jobBean.setOperation(new Long(AttestationTypes.OU_ENTITLEMENT.getValue()));
			break;
			
		default:
			return null;
		}

		return jobBean;
	}

	/**
	 * Reads the campaign id from the stored job's attr1. It returns null when attr1 is missing or
	 * when the id does not match exactly one campaign.
	 */
	public AttestationBean findAttestationFromJob(JobBean jobBean) throws Exception {
		AttestationBean attBean = null;
			Job job = (Job) converter.AB2HB(jobBean,new Job());
			
			job = (Job) cntSQL.cmdHome.checkID(job, true);
			
			String idAttStr = job.getAttr1();
			if (idAttStr == null)
				return null;
			
			Attestation att = new Attestation();
			// A non-numeric attr1 makes Long.parseLong throw NumberFormatException.
			att.setId(Long.parseLong(idAttStr));
			List<Attestation> attestations = cntSQL.cmdHome.findByCriteria(att);
			if(attestations.size()!=1)
				return null;
			
			attBean = (AttestationBean) converter.HB2AB(attestations.get(0));
		return attBean;
	}
	
	/**
	 * Reads the launch mode back from the stored job's attr2, the value written by
	 * createCampaignJob.
	 */
	public long findLaunchModeFromJob(JobBean jobBean) throws Exception {		

		Job job = (Job) converter.AB2HB(jobBean,new Job());			
		job = (Job) cntSQL.cmdHome.checkID(job, true);
			
		// A job with no attr2 is treated as a PROCESSING launch.
		String idAtt2Str = job.getAttr2();
		if (idAtt2Str == null)
			return CampaignStatus.PROCESSING.getCode();
		
		// Only the text of the PREVIEW, PROCESSING or ACTIVE code is accepted; any other value
		// throws BackendException.
		if (idAtt2Str.equalsIgnoreCase(""+ CampaignStatus.PREVIEW.getCode()))
			return CampaignStatus.PREVIEW.getCode();
		else if (idAtt2Str.equalsIgnoreCase(""+ CampaignStatus.PROCESSING.getCode()))
			return CampaignStatus.PROCESSING.getCode();
		else if (idAtt2Str.equalsIgnoreCase(""+ CampaignStatus.ACTIVE.getCode()))
			return CampaignStatus.ACTIVE.getCode();
		else
			throw new BackendException("Unsupported campaign status");			
	}
	
	/**
	 * Copies a campaign into a new NEW campaign that starts today, reusing its black list,
	 * supervisors, properties and view rows through insertAttestation.
	 */
	public AttestationBean cloneAttestation(String attestationReviewName, AttestationBean attestationBean) throws Exception {				
			
		String attestationName = attestationBean.getName();	
		
		// The related data is read first, while the bean still identifies the source campaign; its
		// id is cleared a few lines below.
		BeanList<UserBean> blUser = findAttestationBlackList(attestationBean);
		BeanList<UserBean> blSupervisor = findSupervisorList(null,attestationBean, null);
		HashMap<String, AttestationPropBean> hm = findAttestationPropHM(attestationBean);
		BeanList<AttestationViewBean> blAttestationViewBean = findAttestationView(null, attestationBean);
		
		// start date of new attestation will be the current date

		AttestationBean newAttBean = new AttestationBean();		
		// The passed bean itself is reused and changed (id, dates, name, state), so the caller's
		// object no longer describes the source campaign.
		newAttBean= attestationBean;
		newAttBean.setId(null);
		java.util.Date startDate = trimDate(Calendar.getInstance().getTime());
		newAttBean.setStartDate(startDate);				
		
		AttestationPropBean durationBean= hm.get("SCHEDULING_DURATION");
		String duration = durationBean.getValue();
		AttestationPropBean durationTypeBean= hm.get("SCHEDULING_DURATION_TYPE");
		String durationType =durationTypeBean.getValue();			

		newAttBean.setEndDate(computeCampaignEndDate(duration, durationType, startDate));						
						
		BeanList<AttestationPropBean> blAttestationDataBean = this.convertHM2BL(hm);
		// A blank name, or one equal to the source name in any letter case, gets the source name
		// plus "_" plus the current milliseconds. A source named "Q1" with no new name becomes
		// "Q1_" followed by the current time in milliseconds.
		if ( 
				attestationReviewName == null ||
				attestationReviewName.trim().length() == 0 ||
				attestationReviewName.equalsIgnoreCase(attestationName)
			)
			attestationReviewName= attestationName+"_"+(System.currentTimeMillis());
		
		newAttBean.setName(attestationReviewName);
		newAttBean.setState(CampaignStatus.NEW.getCode());		
		// The view list passed is never null here, so an existing campaign with the same name and
		// type makes insertAttestation throw error 720. An empty view list falls back to the
		// default views there.
		attestationBean= this.insertAttestation(newAttBean, blAttestationDataBean, blAttestationViewBean, blUser, blSupervisor,attestationBean.getRequestedByInfo());
	
		return attestationBean;
	}
	
	/**
	 * Collects the map's values in HashMap iteration order, which has no defined sequence. A null
	 * map gives an empty list.
	 */
	private BeanList<AttestationPropBean> convertHM2BL(HashMap<String, AttestationPropBean> hm ) {
		BeanList<AttestationPropBean> result = new BeanList<AttestationPropBean>();
		if (hm != null){
			Iterator<String> iter = hm.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				result.add(hm.get(key));
			}
				
		}
		return result;
	}
	
	/**
	 * Returns the campaign's view rows ordered by position, optionally narrowed by the fields of
	 * attViewBean when it converts to a non-null entity.
	 */
	public BeanList<AttestationViewBean> findAttestationView(AttestationViewBean attViewBean, AttestationBean attestationBean) throws BackendException {
        
        Attestation attestation = (Attestation) converter.AB2HB(attestationBean);        
        attestation= (Attestation)cntSQL.cmdHome.checkID(attestation, true);
        AttestationView attestationView = (AttestationView) converter.AB2HB(attViewBean);
        if (attestationView == null)
            attestationView = new AttestationView();
        
        attestationView.setAttestation(attestation);
        attestationView.addOrder("position", 0);
        List<?> list = cntSQL.cmdHome.findByCriteria(attestationView);
        
        BeanList<AttestationViewBean> result = (BeanList<AttestationViewBean>) converter.list2BeanList(list);
        return result;
    }

    /**
     * Applies visibility changes and moves the listed rows after the unlisted ones. It then
     * renumbers USER_VIEW and ENTITLEMENT_VIEW rows from 1 in position order.
     */
    public void updateAttestationView(BeanList<AttestationViewBean> attestationViewBeanList, AttestationBean attestationBean) throws BackendException {
        // A null campaign is rejected with error 310. A null or empty view list returns without
        // any change.
        if (attestationBean == null)
            throw new DBMSException(310);
        
        if (attestationViewBeanList == null || attestationViewBeanList.isEmpty())
            return;
        
        Attestation attestation = (Attestation) converter.AB2HB(attestationBean);        
        attestation= (Attestation)cntSQL.cmdHome.checkID(attestation, true);
        
        for (int i = 0; i < attestationViewBeanList.size(); i++) {
            AttestationViewBean attViewBean = attestationViewBeanList.get(i);
            AttestationView attView = new AttestationView();
            attView.setAttestation(attestation);
            attView.setField(attViewBean.getField());
            attView.setView_name(attViewBean.getView_name());
            // Each row is resolved by campaign, field and view name, so beans that differ only in
            // position match the same stored row.
            attView = (AttestationView)cntSQL.cmdHome.checkID(attView, true);
                            
            // A missing visibility is stored as 0.
            if (attViewBean.getVisible() == null)
                attView.setVisible(0);
            else
                attView.setVisible(attViewBean.getVisible());
            // Temporary positions of 1000 and up push the listed rows behind the rest and keep
            // their list order. For example, rows X(1), Y(2), Z(3) with list [Z, X] give Z 1000
            // and X 1001. After renumbering the order is Y 1, Z 2, X 3.
            attView.setPosition(1000 + i);
        }
        
        /* user updated attestation view list */
        AttestationView attView = new AttestationView();
        // Reloads the USER_VIEW rows in position order so the renumbering sees the temporary
        // positions.
        attView.setAttestation(attestation);
        attView.setView_name(ViewType.USER_VIEW.getName());
        attView.addOrder("position", 0);
        List<AttestationView> listAttView = cntSQL.cmdHome.findByCriteria(attView);
        /* reassign position value */
        for (int i = 0; i < listAttView.size(); i++) {
            attView = listAttView.get(i);
            // Positions become consecutive from 1 in the sorted order.
            attView.setPosition(i+1);
        }
        /* entitlement attestation view list */
        cntSQL.cmdHome.getSession().flush();
        // The session is flushed just before this query, so the pending USER_VIEW position changes
        // are written before the ENTITLEMENT_VIEW rows are loaded and renumbered the same way.
        AttestationView attViewEntitlement = new AttestationView();
        attViewEntitlement.setAttestation(attestation);
        attViewEntitlement.setView_name(ViewType.ENTITLEMENT_VIEW.getName());
        attViewEntitlement.addOrder("position", 0);
        List<AttestationView> listAttViewEntitlement = cntSQL.cmdHome.findByCriteria(attViewEntitlement);
        /* reassign position value */
        for (int i = 0; i < listAttViewEntitlement.size(); i++) {
            attViewEntitlement = listAttViewEntitlement.get(i);
            attViewEntitlement.setPosition(i+1);
        } 
        
        return;
    }
    
    /**
     * Adds the default USER_VIEW rows for the campaign's type and returns the converted entity.
     * Other view names in the configuration are skipped.
     */
    public AttestationBean insertAttestationView(AttestationBean attestationBean) throws BackendException {
        Attestation attestation = (Attestation) converter.AB2HB(attestationBean);
                
        ArrayList<ViewConfiguration> viewConfig =ViewConfiguration.getListByType(attestationBean.getType());
                
        for (Iterator<ViewConfiguration> iterator2 = viewConfig.iterator(); iterator2.hasNext();) {
            ViewConfiguration viewConfiguration = iterator2.next();
            
            // The view-name test ignores letter case, and only matching configurations create a
            // row.
            if (viewConfiguration.getFieldType().equalsIgnoreCase(ViewType.USER_VIEW.getName())){
                AttestationView attView = new AttestationView();
                attView.setAttestation(attestation);
                attView.setPosition(viewConfiguration.getPosition());
                attView.setVisible(viewConfiguration.getVisible());
                attView.setField(viewConfiguration.getName());          
                attView.setView_name(viewConfiguration.getFieldType());
                cntSQL.cmdHome.saveORupdate(attView,false);
            }
        }
            
        attestationBean = (AttestationBean) converter.HB2AB(attestation);
        return attestationBean;
    }
}
