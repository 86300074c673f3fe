/*
 * Pages through job-unit review history records, filtered by entitlement code, name, application,
 * entitlement type, org unit and review state. Each record becomes a view bean carrying the
 * entitlement's translated name and description, type and flags. findReviewHistory gets its
 * criteria object from buildJobUnitReviewHistory and runs it through the cntSQL command home
 * inherited from CertificationQueries. It then reads the paging state that the query returns as
 * the first list element.
 */
package com.norterix.certification.backend.dao.ouent;

import com.norterix.certification.backend.dao.procedure.CertificationQueries;
import com.norterix.certification.backend.hbean.JobUnitReviewHistory;
import com.norterix.certification.common.bean.JobUnitReviewHistoryBean;
import com.norterix.certification.common.enumeration.ReviewStatus;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;

public class OrgUnitEntReviewHistoryDAO extends CertificationQueries {

	public final static String COPYRIGHT = "Licensed Materials - Property of Example\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\n" +
										   "US Government Users Restricted Rights - Use, duplication or\n" +
										   "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public OrgUnitEntReviewHistoryDAO(ILogger logger) throws BackendException {
		super(logger);
	}

	/**
	 * Restituisce l'history dei JobUnitReview per Entitlement
	 * @param entitlementName
	 * @param entitlementCode
	 * @param applicationName
	 * @param entitlementType
	 * @param jobUnitBean
	 * @param reviewStatus
	 * @param paging
	 * @return
	 * @throws BackendException
	 */
	public BeanList<JobUnitReviewHistoryBean> findReviewHistory(String entitlementName, 
																String entitlementCode, 
																String applicationName, 
																EntitlementType entitlementType, 
																GroupBean jobUnitBean, 
																ReviewStatus reviewStatus, 
																Paging paging) throws BackendException {
		// Every filter argument that is null or blank is simply left out of the criteria.
		JobUnitReviewHistory jurh = buildJobUnitReviewHistory(entitlementName, entitlementCode, applicationName, entitlementType, jobUnitBean, reviewStatus);
		// An ordering on id gives the pages a fixed order from one request to the next.
		jurh.addOrder("id", 1);
		List<?> listTmp = cntSQL.cmdHome.findByCriteria(jurh, paging);
		// findByCriteria returns the updated Paging ahead of the rows. Removing it leaves only
		// history records in the list, and that Paging, not the caller's, is the one attached to
		// the result.
		paging = (Paging) listTmp.remove(0);
		BeanList<JobUnitReviewHistoryBean> result = new BeanList<JobUnitReviewHistoryBean>();
		// The cast is unchecked: once the Paging element is removed, every element is expected to
		// be a JobUnitReviewHistory.
		for (JobUnitReviewHistory jobUnitReviewTmp : (List<JobUnitReviewHistory>) listTmp) {
			JobUnitReviewHistoryBean empRevHBean = (JobUnitReviewHistoryBean) converter.HB2AB(jobUnitReviewTmp);
			Entitlement ent = jobUnitReviewTmp.getEntitlement();
			// When translation yields null, the bean keeps the entitlement fields the converter
			// copied and gets no I18n text.
			EntitlementBean entBeanTmp = (EntitlementBean) translateEntity(ent);
			if (entBeanTmp!=null) {
				empRevHBean.setEntitlement_descriptionI18n(entBeanTmp.getDescriptionI18n());
				empRevHBean.setEntitlement_nameI18n(entBeanTmp.getNameI18n());
				empRevHBean.setEntitlement_type(entBeanTmp.getType());
				empRevHBean.setEntitlement_attributeBased(entBeanTmp.getAttributeBased());
				empRevHBean.setEntitlement_required(entBeanTmp.getRequired());
			}
			result.add(empRevHBean);
		}
		result.setPaging(paging);
		return result;
	}

	/**
	 * Builds a query-by-example object in which only the supplied filters become criteria.
	 */
	private JobUnitReviewHistory buildJobUnitReviewHistory(	String entitlementName,
															String entitlementCode,
															String applicationName,
															EntitlementType entitlementType,
															GroupBean groupBean,
															ReviewStatus reviewStatus) throws BackendException {
		JobUnitReviewHistory jobUnitReviewHistory = new JobUnitReviewHistory();
		// Whitespace-only strings are skipped because they trim to length 0. For example, "  "
		// adds no entitlementCode criterion, while "AB" adds one with match mode 3.
		if (entitlementCode!=null && entitlementCode.trim().length()>0) jobUnitReviewHistory.addCriteria("entitlementCode",entitlementCode,3);
		if (entitlementName!=null && entitlementName.trim().length()>0) jobUnitReviewHistory.addCriteria("entitlementName",entitlementName,3);
		if (applicationName!=null && applicationName.trim().length()>0) jobUnitReviewHistory.addCriteria("applicationName",applicationName,3);
		if (entitlementType != null) jobUnitReviewHistory.addCriteria("entitlementType",entitlementType.getCode() ,4);
		// The review state is set as a plain field on the example object, not through addCriteria
		// like the other filters.
		if (reviewStatus != null) jobUnitReviewHistory.setReviewState(reviewStatus.getCode());
		// When the conversion yields null, no group is attached and the history is not restricted
		// to an org unit.
		Group ou = (Group) converter.AB2HB(groupBean, new Group());
		if (ou!=null) {
			// The converted group is resolved through checkID before it becomes the group filter.
			ou = (Group) cntSQL.cmdHome.checkID(ou, true);
			jobUnitReviewHistory.setGroup(ou);
		}
		return jobUnitReviewHistory;
	}
}
