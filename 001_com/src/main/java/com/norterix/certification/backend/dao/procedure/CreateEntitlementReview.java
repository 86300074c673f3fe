/*
 * Fills an entitlement review campaign and then deletes reviews that fall inside an exclusion
 * window. createReview runs the template SQL when the inherited check allows it, then declarative
 * SQL for the same attestation. The declarative builder returns an empty string when the
 * declarative selection is empty, and that string is not executed. afterExecute reads the
 * exclusion properties of the campaign, computes a cut-off date and deletes matching
 * EntitlementReview rows in committed pages.
 */
package com.norterix.certification.backend.dao.procedure;

import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.AttestationProp;
import com.norterix.certification.backend.hbean.EntitlementReview;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CreateEntitlementReview<T extends Bean> extends CreateReview<T> {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";


	public CreateEntitlementReview(ILogger logger) throws BackendException {
		super(logger);
	}

	/**
	 * Unlike the account variant, the declarative step is run only for att itself, not for every
	 * campaign on the same template.
	 */
	@Override
	protected void createReview(Attestation att) throws Exception {
		String sql = null;		
			if(checkForUseTemplateData(att))
			{
				// The advanced properties are fetched but the builder call below receives only the
				// application and entitlement flags.
				HashMap<String, String> hmAdvancedCondition  = getTemplateAdvancedProperties(att);
				sql = buildReviewSQL(att, hmAdvancedCondition);
				cntSQL.getStmt().execute(sql);
			}	
			
			sql = buildReviewForDeclarativeSQL(att);
			// An empty string from the declarative builder means no declarative entitlements, so
			// nothing is executed.
			if(!sql.trim().isEmpty())
			{
				cntSQL.getStmt().execute(sql);
			}
	}

	/**
	 * Errors from the builder are logged and rethrown so createReview aborts before any later
	 * insert.
	 */
	private String buildReviewSQL(Attestation att,HashMap<String, String> advancedCondition) throws BackendException 
	{
		String sql = "";
		try 
		{
			sql = GlobalSetting.getACCustomQuery().buildCreateEntitlementReviewSQL(att.getId(), isApplEmpty, isEntEmpty, cntSQL.dbUser);
			return sql;
		} 
		catch (BackendException e) 
		{
			logger.error(e.getMessage());
			throw e;

		}
	}

	private String buildReviewForDeclarativeSQL(Attestation att) throws BackendException 
	{
		String sql = "";
		try 
		{
			// When the declarative selection is empty, the method returns the initial empty string
			// without calling the builder.
			if(!isEntDeclarativeEmpty)
			{
				sql = GlobalSetting.getACCustomQuery().buildCreateEntitlementReviewForDeclarativeSQL(att.getId(), isEntEmpty, cntSQL.dbUser);
			}
			return sql;
		} 
		catch (BackendException e) 
		{
			logger.error(e.getMessage());
			throw e;

		}
	}

	@Override
	public void beforeExecute(List<T> list) throws DBMSException {}

	@Override
	public void afterExecute(Attestation attestation) throws BackendException {
		AttestationProp attestationProp = new AttestationProp();
		attestationProp.setAttestation(attestation);
		List<AttestationProp> listTmp = (List<AttestationProp>) cntSQL.cmdHome.findByCriteria(attestationProp);

		String exclusionDuration = null;
		String exclusionDurationType = null;

		if (listTmp != null) {	
			//get value of exclusion duration & exclusion duration type
			for (AttestationProp attestationProp2 : listTmp) {
				String attestationProp2Name = attestationProp2.getName();
				// Property names match ignoring case, and a repeated name keeps its last value.
				if (attestationProp2Name.equalsIgnoreCase("EXCLUDE_REVIEWED_DURATION")) {
					exclusionDuration = attestationProp2.getValue();
				} else if (attestationProp2Name.equalsIgnoreCase("EXCLUDE_REVIEWED_DURATION_TYPE")) {
					exclusionDurationType = attestationProp2.getValue();
				}
			}

			if (exclusionDuration != null && exclusionDurationType != null) {
				EntitlementReview review = new EntitlementReview();
				review.setAttestation(attestation);
				review.addOrder("id", 1);

				//get exclusion From Date
				Date startDate = attestation.getStartDate();
				// The cut-off is computed from the campaign start date by the inherited helper and
				// is then compared with lastDateReviewed.
				Date exclusionDateFrom = computeExclusionDateFrom(startDate, exclusionDuration, exclusionDurationType);

				//set lastDateReviewed filter
				Entitlement entity = new Entitlement();
				// The filter is placed on the linked Entitlement with criterion operator 1, so it
				// selects reviews by that entitlement's last review date.
				entity.addCriteria("lastDateReviewed", exclusionDateFrom, 1);
				review.setEntitlement(entity);

				Paging paging = new Paging();
				paging.setPageSize(1000);
				// The first list element is the Paging state and the rest are up to 1000 reviews.
				// Each page is deleted and committed, and the query repeats while the returned
				// count is positive.
				do {
					List<?> list = cntSQL.cmdHome.findByCriteria(review, paging);
					paging = (Paging) list.remove(0);
					for (EntitlementReview reviewTmp : (List<EntitlementReview>) list) {
						cntSQL.cmdHome.delete(reviewTmp);
					}
					cntSQL.cmdHome.commit();
				} while (paging.getCount() > 0);
			}
		}
		
	}

}
