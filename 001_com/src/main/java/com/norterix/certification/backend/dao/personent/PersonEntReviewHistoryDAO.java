/*
 * Reads review history for a person's entitlements, plus the account and right reviews tied to it,
 * and turns the Hibernate entities into beans for callers. Each search builds an example entity,
 * attaches filter criteria and sort orders to it, and passes it to cntSQL.cmdHome.findByCriteria.
 * The converter field maps between beans and entities in both directions. Related rows are
 * resolved with checkID before they serve as filters. buildEmploymentReviewHistory is shared by
 * findReviewHistory and findEmploymentAccountReviewHistory, and findReviewHistory calls the
 * private native-SQL summary method once for each record it returns.
 */
package com.norterix.certification.backend.dao.personent;

import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.hbean.EmploymentReviewAccountHistory;
import com.norterix.certification.backend.hbean.EmploymentReviewHistory;
import com.norterix.certification.backend.hbean.EmploymentReviewRightHistory;
import com.norterix.certification.common.bean.EmploymentReviewAccountHistoryBean;
import com.norterix.certification.common.bean.EmploymentReviewBean;
import com.norterix.certification.common.bean.EmploymentReviewHistoryBean;
import com.norterix.certification.common.bean.EmploymentReviewRightHistoryBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;

public class PersonEntReviewHistoryDAO extends CertificationQueries {
	
	/**
	 * Constructor
	 * 
	 * @param logger
	 * @throws BackendException 
	 */
	public PersonEntReviewHistoryDAO(ILogger logger) throws BackendException {
		super(logger);
	}
	
	/**
	 * Gets employment review history information according to the search criteria.
	 * 
	 * @param entitlementName 
	 * @param entitlementCode 
	 * @param applicationName 
	 * @param entitlementType 
	 * @param userBean 
	 * @param reviewStatus 
	 * @param paging 
	 * 
	 * @throws BackendException
	 */
	@SuppressWarnings("unchecked")
	public BeanList<EmploymentReviewHistoryBean> findReviewHistory(
				String entitlementName, String entitlementCode, String applicationName,
				EntitlementType entitlementType,
				UserBean userBean,
				ReviewStatus reviewStatus,
				Paging paging) throws BackendException {

		EmploymentReviewHistory erh = buildEmploymentReviewHistory(entitlementName, 
				entitlementCode, applicationName, 
				entitlementType, 
				userBean, 
				reviewStatus);
		
		// ordering by id.
		erh.addOrder("id", 1);

		List<?> listTmp = cntSQL.cmdHome.findByCriteria(erh, paging);

		// When given a paging argument, findByCriteria returns a list whose first element is the
		// updated Paging and whose other elements are the entities. Removing index 0 leaves only
		// EmploymentReviewHistory rows for the cast in the loop below.
		paging = (Paging) listTmp.remove(0);

		BeanList<EmploymentReviewHistoryBean> result = new BeanList<EmploymentReviewHistoryBean>();
		EmploymentReviewHistoryBean empRevHBean;
		Entitlement ent;
		EntitlementBean entBeanTmp;
		for (EmploymentReviewHistory employmentReviewTmp : (List<EmploymentReviewHistory>) listTmp) {
			// The converter fills the basic fields. The entitlement display fields come from
			// translateEntity, and when that returns null the i18n name, description and type stay
			// as the converter left them.
			empRevHBean = (EmploymentReviewHistoryBean) converter.HB2AB(employmentReviewTmp);

			ent=employmentReviewTmp.getEntitlement();

			entBeanTmp = (EntitlementBean) this.translateEntity(ent);
			if (entBeanTmp!=null) {
			  empRevHBean.setEntitlement_descriptionI18n(entBeanTmp.getDescriptionI18n());
			  empRevHBean.setEntitlement_nameI18n(entBeanTmp.getNameI18n());
			  empRevHBean.setEntitlement_type(entBeanTmp.getType());
			}

			// Each returned record triggers one native query to build its account summary, so a
			// page of n records costs n extra queries. A record with no account reviews gets null
			// here.
			empRevHBean.setEmpRevAccountList( this.findEmploymentReviewAccountHistory(Long.valueOf(employmentReviewTmp.getId())));

			result.add(empRevHBean);
		}
		
		// The bean list carries the Paging returned by the search, not the one the caller passed
		// in.
		result.setPaging(paging);
		
		return result;
	}
	
	/**
	 * @see this.findReviewHistory
	 * 
	 * @param entitlementName
	 * @param entitlementCode
	 * @param applicationName
	 * @param entitlementType
	 * @param userBean
	 * @param reviewStatus
	 * @return
	 * @throws BackendException
	 */
	@SuppressWarnings("rawtypes")
	private EmploymentReviewHistory buildEmploymentReviewHistory(
			String entitlementName, String entitlementCode, String applicationName,
			EntitlementType entitlementType,
			UserBean userBean,
			ReviewStatus reviewStatus) throws BackendException {
		// EMPLOYMENT_REVIEW_H
		EmploymentReviewHistory empReviewHistory = new EmploymentReviewHistory();

		// on entitlementCode
		if (entitlementCode!=null && entitlementCode.trim().length()>0) {
			// Each text filter is added only when it is non-blank after trimming, so "  " behaves
			// like null and adds no criterion.
			empReviewHistory.addCriteria("entitlementCode", entitlementCode, 3);
		}

		// ON entitlementName
		if (entitlementName != null && entitlementName.trim().length()>0) {
			empReviewHistory.addCriteria("entitlementName", entitlementName, 3);
		}

		// on applicationName
		if (applicationName != null && applicationName.trim().length()>0) {
			empReviewHistory.addCriteria("applicationName", applicationName, 3);
		}

		// on entitlementType
		if (entitlementType!=null ) {
			// The entitlement type is matched by its code, not by the enum value.
			empReviewHistory.addCriteria("entitlementType", entitlementType.getCode(), 4);
		}

		// on reviewStatus
		if (reviewStatus!=null) {
			// The review status is set as a plain field on the example entity instead of through
			// addCriteria.
			empReviewHistory.setReviewState(reviewStatus.getCode());
		}

		// ON userBean
		Person person = (Person) converter.AB2HB(userBean);
		// If the converter yields no Person, no person filter is applied. Otherwise checkID
		// resolves the person against the database before it becomes the filter.
		if (person != null) {
			person = (Person) cntSQL.cmdHome.checkID(person, true);
			empReviewHistory.setPerson(person);
		}

		return empReviewHistory;
	}
	
	/**
	 * Gets right review history information according to the search criteria.
	 * 
	 * @param filterBean 
	 * @param attestationName 
	 * @param userCode
	 * @param permissionCode
	 * @param paging 
	 * @throws BackendException
	 */
	@SuppressWarnings("unchecked")
	public BeanList<EmploymentReviewRightHistoryBean> findRightReviewHistory(
				EmploymentReviewRightHistoryBean filterBean,
				String attestationName,  String userCode, String permissionCode, Paging paging) throws BackendException {
		
		// Only null and exactly "" are rejected here. A blank string such as " " passes and goes
		// on to the checkID lookup below.
		if (userCode==null || userCode.equalsIgnoreCase("")) {
			throw new DBMSException(318, "The parameter 'userCode' cannot be empty");
		}
		
		if (permissionCode==null || permissionCode.equalsIgnoreCase("")) {
			throw new DBMSException(318, "The parameter 'permissionCode' cannot be empty");
		}
		
		Person personToReview = new Person();
		personToReview.setCode(userCode);
		// The person and the entitlement are each looked up by code alone, since only the code is
		// set on the new objects.
		personToReview  = (Person) cntSQL.cmdHome.checkID(personToReview, true);
		
		Entitlement entitlement = new Entitlement();
		entitlement.setCode(permissionCode);
		entitlement  = (Entitlement) cntSQL.cmdHome.checkID(entitlement, true);
		
		Entitlement entitlementFilter = null;
		// A type above 1 takes the hierarchy branch: the filter matches entitlements reached
		// through entitlementChildFlatHier under this parent with child type PERMISSION. A null
		// type, or a type of 1 or less, filters on the entitlement itself.
		if (entitlement.getType()!=null && entitlement.getType()>1L ) {
			entitlementFilter = new Entitlement();
			
			EntitlementFlatHier efh = new EntitlementFlatHier();
			efh.setParent(entitlement);
			efh.setChildType(EntitlementType.PERMISSION.getCode());
			
			entitlementFilter.addCriteria("entitlementChildFlatHier", efh, 4);
		} else {
			entitlementFilter=entitlement;
		}

        
		// This method defaults to the no-argument Paging, whereas the account history searches
		// below use Paging(Integer.MAX_VALUE).
		if(paging == null)
			paging = new Paging();
		
		
		// A null filterBean yields a fresh, empty example entity, so the person and entitlement
		// filters still apply.
		EmploymentReviewRightHistory employmentReviewRightHistory = (EmploymentReviewRightHistory) converter.AB2HB(filterBean);
		if (employmentReviewRightHistory ==  null)
			employmentReviewRightHistory = new EmploymentReviewRightHistory();
		
		// right name
		if (filterBean!=null && filterBean.getEntitlement_nameI18n()!=null 
				&& !filterBean.getEntitlement_nameI18n().equalsIgnoreCase("") ) {
			 // The bean's i18n name and its code overwrite whatever the converter placed in
			 // entitlementName and entitlementCode, but only when they are non-empty.
			 employmentReviewRightHistory.setEntitlementName(filterBean.getEntitlement_nameI18n());
		}
		
		// right code
		if (filterBean!=null && filterBean.getEntitlement_code()!=null 
				&& !filterBean.getEntitlement_code().equalsIgnoreCase("") ) {
			employmentReviewRightHistory.setEntitlementCode(filterBean.getEntitlement_code());
		}
		 
		// attestation name
		if (attestationName!=null && !attestationName.equalsIgnoreCase("")) {
			employmentReviewRightHistory.setAttestationName(attestationName);
		}
				
		// The person and the entitlement filter are set after the converter runs, so they always
		// replace any person or entitlement copied from filterBean.
		employmentReviewRightHistory.setPerson(personToReview);
		employmentReviewRightHistory.setEntitlement(entitlementFilter);
		
		// ordering
		employmentReviewRightHistory.addOrder("rightName", 0);
		// Results are sorted by rightName first, then by reviewDate.
		employmentReviewRightHistory.addOrder("reviewDate", 0);
		
		//Findby criteria
        List<?> listTmp = cntSQL.cmdHome.findByCriteria(employmentReviewRightHistory, paging);
	    // As in findReviewHistory, the leading Paging element is taken off before the rows are
	    // converted.
	    paging = (Paging) listTmp.remove(0);
	    BeanList<EmploymentReviewRightHistoryBean> result = new BeanList<EmploymentReviewRightHistoryBean>();
	    EmploymentReviewRightHistoryBean empRevHBean;
	    for (EmploymentReviewRightHistory tmpEmploymentReviewRightHistory : (List<EmploymentReviewRightHistory>) listTmp) 
		{
		 	empRevHBean = (EmploymentReviewRightHistoryBean) converter.HB2AB(tmpEmploymentReviewRightHistory);
			result.add(empRevHBean);
		}
		result.setPaging(paging);
		
		return result;
	}

	/**
	 * Builds a summary of the account reviews linked to an employment review history record,
	 * as "code [configuration]" entries separated by "; ".
	 * 
	 * @param empRevHistoryId id of the employment review history record
	 * @return the summary, or null if there are no account reviews
	 */
	@SuppressWarnings("unchecked")
	private String findEmploymentReviewAccountHistory(Long empRevHistoryId)  {
		// Ritorna la stringa degli account review
		
		List<String> result = new ArrayList<String>();

		if (empRevHistoryId != null) {
			// The schema prefix comes from clientInfo.getDbUser(), while the history id is bound
			// as a named parameter.
			String sql = "select t.pwdmanagement_code, t.pwdcfg_name from "+ clientInfo.getDbUser() +".employment_review_pwdman_h t where t.employment_review_h = :empRevHistoryId";

			Query query = cntSQL.cmdHome.getSession().createSQLQuery(sql);

			query.setLong("empRevHistoryId",empRevHistoryId.longValue());

			List<Object[]> list = query.list();

			// Each row becomes "code [name]", and String.valueOf turns a null column into the text
			// "null". For example, rows (PM1, Standard) and (PM2, Admin) give "PM1 [Standard]; PM2
			// [Admin]".
			for (int i = 0; i < list.size(); i++) {
				Object[] fields = list.get(i);
				if (fields.length>0) {
					String code =  String.valueOf(fields[0]);
					String configuration = "[" + String.valueOf(fields[1]) + "]";

					result.add(String.format("%s %s",code,configuration));
				}
			}

		}

		// Returns null rather than an empty string both when no rows match and when the id is
		// null.
		return result.isEmpty() ? null : String.join("; ", result);
	}
	
	/**
	 * Gets password management history information according to the search criteria.
	 * 
	 * @param filterBean 
	 * @param employmentReviewBean 
	 * @param paging 
	 * @throws BackendException
	 */
	public BeanList<EmploymentReviewAccountHistoryBean> findEmploymentReviewAccountHistory(
												EmploymentReviewAccountHistoryBean filterBean,
												EmploymentReviewHistoryBean employmentReviewHistoryBean,
												Paging paging) throws BackendException{
		//Check parameters values
		if (employmentReviewHistoryBean==null) {
			// The error is logged before DBMSException 312 is thrown.
			logger.error("The EmploymentReviewHistoryBean cannot be null");
			throw new DBMSException(312, "The EmploymentReviewHistoryBean cannot be null");
		}
		
        if(paging == null)
        	paging = new Paging(Integer.MAX_VALUE);
        
		logger.debug("EmploymentReviewHistoryBean: " + employmentReviewHistoryBean.toString());
        
		EmploymentReviewAccountHistory empRAH = new EmploymentReviewAccountHistory();
		EmploymentReviewHistory empRH = (EmploymentReviewHistory) converter.AB2HB(employmentReviewHistoryBean);
		// The history bean is converted and resolved with checkID, so the account rows are
		// filtered by that stored parent record.
		empRH = (EmploymentReviewHistory) cntSQL.cmdHome.checkID(empRH, true);
		empRAH.setEmploymentReviewHistory(empRH);
		
		// ordering
		empRAH.addOrder("id", 1);
		
		// filter criteria
		if (filterBean!=null && !(filterBean.isEmpty())) {
			logger.debug("EmploymentReviewAccountHistoryBean filter: " + filterBean.toString());
			
		    // When the filter is non-empty, every field is copied as it is, nulls included, onto
		    // the example entity.
		    empRAH.setPwdmanagementCode(filterBean.getPwdmanagementCode());
			empRAH.setIsDefault(filterBean.getIsDefault());
			empRAH.setPwdCfgName(filterBean.getPwdCfgName());
			empRAH.setPwdCfgDescription(filterBean.getPwdCfgDescription());
			empRAH.setAttr1(filterBean.getAttr1());
			empRAH.setAttr2(filterBean.getAttr2());
			empRAH.setAttr3(filterBean.getAttr3());
			empRAH.setAttr4(filterBean.getAttr4());
			empRAH.setAttr5(filterBean.getAttr5());
			empRAH.setAttr6(filterBean.getAttr6());
			empRAH.setAttr7(filterBean.getAttr7());
			empRAH.setAttr8(filterBean.getAttr8());
			empRAH.setAttr9(filterBean.getAttr9());
			empRAH.setAttr10(filterBean.getAttr10());
		}
		
		logger.debug("finding employment review account history");
		List<EmploymentReviewAccountHistory> criteriaResult = (List<EmploymentReviewAccountHistory>) cntSQL.cmdHome.findByCriteria(empRAH, paging);
		// The entity list from findByCriteria is handed straight to list2BeanList for conversion.
		BeanList<EmploymentReviewAccountHistoryBean> result = (BeanList<EmploymentReviewAccountHistoryBean>) converter.list2BeanList(criteriaResult);
		
		return result;
	}
	
	/**
	 * @see findReviewHistory
	 * 
	 * @param employmentReviewBean which specifies an EmploymentReview.
	 * @param paging about the List which will be returned
	 * @throws BackendException
	 */
	public BeanList<EmploymentReviewAccountHistoryBean> findEmploymentAccountReviewHistory(
	                                        				EmploymentReviewAccountHistoryBean filterBean,
														    EmploymentReviewBean employmentReviewBean,
														    Paging paging) throws BackendException {
		//Check parameters values
		if (employmentReviewBean==null) {
			logger.error("The EmploymentReviewHistoryBean cannot be null");
			throw new DBMSException(312, "The EmploymentReviewHistoryBean cannot be null");
		}
		
        if(paging == null)
        	paging = new Paging(Integer.MAX_VALUE);
		
        logger.debug("starting EmploymentReviewBean check... ");
		EmploymentReviewHistory erh = new EmploymentReviewHistory();
		// check if the id of EmploymentReview has been specified
		if (employmentReviewBean.getId()!=null) {
			// With an id, the history record is loaded directly by it, and the descriptive fields
			// of the bean are ignored.
			Long id = employmentReviewBean.getId();
			logger.debug("id: " + id);
			erh.setId(id);
			erh = (EmploymentReviewHistory)cntSQL.cmdHome.checkID(erh, true);
		} else {
			// gets the required data from employmentReviewBean
			String entitlementName = employmentReviewBean.getEntitlement_name();
			logger.debug("entitlementName: " + entitlementName);
			String entitlementCode = employmentReviewBean.getEntitlement_code();
			logger.debug("entitlementCode: " + entitlementCode);
			String applicationName = employmentReviewBean.getApplication_name();
			logger.debug("applicationName: " + applicationName);
			EntitlementType entitlementType = null;
			if (employmentReviewBean.getEntitlement_type()!=null) {
				// Raw codes are mapped to EntitlementType and ReviewStatus only when present. A
				// null code leaves that filter off in buildEmploymentReviewHistory.
				entitlementType = EntitlementType.get(employmentReviewBean.getEntitlement_type());
			}
			logger.debug("entitlementType: " + entitlementType);
			// The person to review is rebuilt as a UserBean so the shared builder can turn it into
			// a Person filter.
			UserBean userBean = new UserBean();
			userBean.setId(employmentReviewBean.getPersonToReview_id());
			userBean.setCode(employmentReviewBean.getPersonToReview_code());
			userBean.setName(employmentReviewBean.getPersonToReview_name());
			userBean.setSurname(employmentReviewBean.getPersonToReview_surname());
 			logger.debug("userBean: " + userBean.toString());
			ReviewStatus reviewStatus = null;
			if (employmentReviewBean.getReviewState()!=null) {
				reviewStatus = ReviewStatus.get(employmentReviewBean.getReviewState());
			}
			logger.debug("reviewStatus: " + reviewStatus);
			// build the EmploymentReviewHistory
			erh = buildEmploymentReviewHistory(entitlementName, entitlementCode, applicationName, 
					entitlementType, userBean, reviewStatus);
			// fill only the field "id"
			erh.setObjReturn("id");
			// Because setObjReturn("id") is set, this unpaged query returns only the ids of the
			// matching history records.
			List<Long> idList = (List<Long>)cntSQL.cmdHome.findByCriteria(erh);
			// Each id found becomes an in-criterion on the same example entity. For example, ids 4
			// and 9 let the account search match rows of either history record.
			for (Long id: idList) {
				erh.addInCriteria("id", id);
			}
		}
		logger.debug("ending EmploymentReviewBean check ");
		
		logger.debug("finding employment review account history");
		
		EmploymentReviewAccountHistory empRAH = new EmploymentReviewAccountHistory();
		// erh is either the record loaded by id or the example carrying the id criteria, depending
		// on the branch above.
		empRAH.setEmploymentReviewHistory(erh);
		
		
		// filter criteria
		if (filterBean!=null && !(filterBean.isEmpty())) {
			logger.debug("EmploymentReviewAccountHistoryBean filter: " + filterBean.toString());
			
		    empRAH.setPwdmanagementCode(filterBean.getPwdmanagementCode());
			empRAH.setIsDefault(filterBean.getIsDefault());
			empRAH.setPwdCfgName(filterBean.getPwdCfgName());
			empRAH.setPwdCfgDescription(filterBean.getPwdCfgDescription());
			empRAH.setAttr1(filterBean.getAttr1());
			empRAH.setAttr2(filterBean.getAttr2());
			empRAH.setAttr3(filterBean.getAttr3());
			empRAH.setAttr4(filterBean.getAttr4());
			empRAH.setAttr5(filterBean.getAttr5());
			empRAH.setAttr6(filterBean.getAttr6());
			empRAH.setAttr7(filterBean.getAttr7());
			empRAH.setAttr8(filterBean.getAttr8());
			empRAH.setAttr9(filterBean.getAttr9());
			empRAH.setAttr10(filterBean.getAttr10());
		}
		
		// ordering
		empRAH.addOrder("id", 1);
		
		
		// As in the other account search, the result goes directly to list2BeanList.
		List<EmploymentReviewAccountHistory> criteriaResult = (List<EmploymentReviewAccountHistory>) cntSQL.cmdHome.findByCriteria(empRAH, paging);
		BeanList<EmploymentReviewAccountHistoryBean> result = (BeanList<EmploymentReviewAccountHistoryBean>) converter.list2BeanList(criteriaResult);
		
		return result;
	}

	
}
