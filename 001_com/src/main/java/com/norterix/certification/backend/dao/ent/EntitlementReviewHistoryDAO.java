/*
 * Looks up entitlement review history records that match optional filters and turns each into a
 * transfer bean. The public finder builds an example record through the private builder, runs one
 * paged criteria query through the inherited command home, and strips the leading paging element
 * from the result. It then copies display fields from each record's translated entitlement onto
 * that record's bean before adding it to the returned list.
 */
package com.norterix.certification.backend.dao.ent;

import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.hbean.EntitlementReviewHistory;
import com.norterix.certification.common.bean.EntitlementReviewHistoryBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;

public class EntitlementReviewHistoryDAO extends CertificationQueries {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public EntitlementReviewHistoryDAO(ILogger logger) throws BackendException {
		super(logger);
	}

	/**
	 * @param entitlementName
	 * @param entitlementCode
	 * @param applicationName
	 * @param entitlementType
	 * @param reviewStatus
	 * @param paging
	 * @return the entitlement review history matching the given filters
	 * @throws BackendException
	 */
	@SuppressWarnings("unchecked")
	public BeanList<EntitlementReviewHistoryBean> findReviewHistory(String entitlementName,String entitlementCode,String applicationName, EntitlementType entitlementType, ReviewStatus reviewStatus,Paging paging) throws BackendException {

		// Null or blank text filters add no criterion, so a call with every filter null queries
		// the history without restriction, ordered by id.
		EntitlementReviewHistory jurh = buildEntitlementReviewHistory(entitlementName, entitlementCode, applicationName, entitlementType, reviewStatus);
		jurh.addOrder("id", 1);
		
		List<?> listTmp = cntSQL.cmdHome.findByCriteria(jurh, paging);
		// the first element of the result is the paging information
		paging = (Paging) listTmp.remove(0);
		BeanList<EntitlementReviewHistoryBean> result = new BeanList<EntitlementReviewHistoryBean>();
		
		// After the removal the list holds only history records, which is what makes the unchecked
		// cast hold for each remaining element.
		for (EntitlementReviewHistory entitlementReviewTmp : (List<EntitlementReviewHistory>) listTmp) {
			// The converter fills the bean from the record's own columns, while the entitlement
			// fields below come from translating the linked entitlement separately.
			EntitlementReviewHistoryBean empRevHBean = (EntitlementReviewHistoryBean) converter.HB2AB(entitlementReviewTmp);
			Entitlement ent = entitlementReviewTmp.getEntitlement();
			EntitlementBean entBeanTmp = (EntitlementBean) translateEntity(ent);
			// When translation gives null the bean is still added, carrying only the fields the
			// converter set.
			if (entBeanTmp != null) {
				empRevHBean.setEntitlement_descriptionI18n(entBeanTmp.getDescriptionI18n());
				empRevHBean.setEntitlement_nameI18n(entBeanTmp.getNameI18n());
				empRevHBean.setEntitlement_type(entBeanTmp.getType());
				empRevHBean.setEntitlement_attributeBased(entBeanTmp.getAttributeBased());
				empRevHBean.setEntitlement_required(entBeanTmp.getRequired());
			} 
			result.add(empRevHBean);
		}
		return result;
	}
	
	/**
	 * Each text filter is added only when it has a non-whitespace character, so a value such as "
	 * " filters nothing. The type filter uses the enum's code, and the status is set directly on
	 * the example record rather than added as a criterion.
	 */
	private EntitlementReviewHistory buildEntitlementReviewHistory(String entitlementName,
			String entitlementCode, String applicationName,
			EntitlementType entitlementType, ReviewStatus reviewStatus) throws BackendException {
		EntitlementReviewHistory entitlementReviewHistory = new EntitlementReviewHistory();
		if (entitlementCode != null && entitlementCode.trim().length() > 0) {
			entitlementReviewHistory.addCriteria("entitlementCode", entitlementCode, 3);
		}
		if (entitlementName != null && entitlementName.trim().length() > 0) {
			entitlementReviewHistory.addCriteria("entitlementName", entitlementName, 3);
		}
		if (applicationName != null && applicationName.trim().length() > 0) {
			entitlementReviewHistory.addCriteria("applicationName", applicationName, 3);
		}
		if (entitlementType != null) {
			entitlementReviewHistory.addCriteria("entitlementType", entitlementType.getCode(), 4);
		}
		if (reviewStatus != null) {
			entitlementReviewHistory.setReviewState(reviewStatus.getCode());
		}		
		return entitlementReviewHistory;
	}
}
