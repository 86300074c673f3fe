/*
 * Creates user remediation reviews for a campaign and then deletes those that fall inside an
 * exclusion window. createReview runs the template SQL when the inherited check allows it, then
 * declarative SQL for the same attestation when person risks are declared. afterExecute looks up
 * the campaign's exclusion duration and type and computes a cut-off from the start date. It then
 * deletes matching PersonRemediationReview rows a page at a time, committing after each page.
 */
package com.norterix.certification.backend.dao.procedure;

import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.AttestationProp;
import com.norterix.certification.backend.hbean.PersonRemediationReview;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.rpd.backend.hbean.PersonRemediation;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * class add user remediation review for campaign
 * @param <T>
 */
public class CreateUserRemediationReview <T extends Bean> extends CreateReview<T>{

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";


	public CreateUserRemediationReview(ILogger logger) throws BackendException {
		super(logger);
	}

	/**
	 * The two inserts are decided on their own, so a campaign can receive template rows,
	 * declarative rows, both or neither.
	 */
	@Override
	/**
	 * Override method for create user remediation review
	 */
	protected void createReview(Attestation att) throws Exception {
		String sql = null;
		if(checkForUseTemplateData(att))
		{
			// The advanced properties are fetched, but the builder below receives only the OU,
			// person and risk flags.
			HashMap<String, String> hmAdvancedCondition  = getTemplateAdvancedProperties(att);
			
			sql = buildReviewSQL(att, hmAdvancedCondition);
			cntSQL.getStmt().execute(sql);
		}
			
			sql = buildReviewForDeclarativeSQL(att);
			// A blank statement means no declared person risks, and executing it is skipped.
			if(!sql.trim().isEmpty())
			{
				cntSQL.getStmt().execute(sql);
			}
	}

	/**
	 * Build adhoc query for create remediation Review
	 * @param att
	 * @param advancedCondition
	 * @return
	 * @throws BackendException
	 */
	private String buildReviewSQL(Attestation att,
			HashMap<String, String> advancedCondition) throws BackendException {
		// Builder errors are logged and rethrown unchanged, so the caller sees the original
		// BackendException.
		String sql = "";
		try 
		{
			sql = GlobalSetting.getACCustomQuery().buildCreateUserRemReviewSQL(
					att.getId(), isOUEmpty, isPersonEmpty, isRiskEmpty, cntSQL.dbUser);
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
			// The builder runs only when person risks are declared, so the flag it receives is
			// always false; otherwise an empty string comes back.
			if(!isPersonRiskEmpty)
			{
				sql = GlobalSetting.getACCustomQuery().buildCreateUserRemReviewForDeclarativeSQL(
						att.getId(), isPersonRiskEmpty, cntSQL.dbUser);
			}
			return sql;
		} 
		catch (BackendException e) 
		{
			logger.error(e.getMessage());
			throw e;

		}
	}

	/**
	 * Remediation reviews need no preparation before execution.
	 */
	@Override
	public void beforeExecute(List<T> list) throws DBMSException {}

	/**
	 * Deletes remediation reviews whose linked PersonRemediation matches the exclusion filter;
	 * nothing happens unless both exclusion properties are present.
	 */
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
				// Matching ignores case, and when a name repeats, the last value read is the one
				// used.
				if (attestationProp2Name.equalsIgnoreCase("EXCLUDE_REVIEWED_DURATION")) {
					exclusionDuration = attestationProp2.getValue();
				} else if (attestationProp2Name.equalsIgnoreCase("EXCLUDE_REVIEWED_DURATION_TYPE")) {
					exclusionDurationType = attestationProp2.getValue();
				}
			}

			if (exclusionDuration != null && exclusionDurationType != null) {
				PersonRemediationReview review = new PersonRemediationReview();
				review.setAttestation(attestation);
				review.addOrder("id", 1);

				//get exclusion From Date
				Date startDate = attestation.getStartDate();
				// The cut-off comes from the campaign start date, using the inherited helper.
				Date exclusionDateFrom = computeExclusionDateFrom(startDate, exclusionDuration, exclusionDurationType);

				//set lastCertTime filter
				PersonRemediation entity = new PersonRemediation();
				// The filter sits on the linked PersonRemediation and compares its lastCertTime
				// with the cut-off using criterion operator 1.
				entity.addCriteria("lastCertTime", exclusionDateFrom, 1);
				review.setPersonRemediation(entity);

				Paging paging = new Paging();
				paging.setPageSize(1000);
				// Element zero of each result is the Paging state, followed by up to 1000 reviews.
				// Each page is deleted and committed, and the query repeats while the returned
				// count stays above zero.
				do {
					List<?> list = cntSQL.cmdHome.findByCriteria(review, paging);
					paging = (Paging) list.remove(0);
					for (PersonRemediationReview reviewTmp : (List<PersonRemediationReview>) list) {
						cntSQL.cmdHome.delete(reviewTmp);
					}
					cntSQL.cmdHome.commit();
				} while (paging.getCount() > 0);
			}
		}
	}
}
