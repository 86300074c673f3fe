/*
 * Creates role reviews for organisation units in a campaign and then deletes those that fall
 * inside an exclusion window. createReview runs the template insert when the inherited check
 * allows it, then the declarative insert for the same attestation when job units are selected.
 * afterExecute reads the exclusion duration and type from the campaign properties. It then deletes
 * matching JobUnitReview rows in committed pages of 1000.
 */
package com.norterix.certification.backend.dao.procedure;

import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.AttestationProp;
import com.norterix.certification.backend.hbean.JobUnitReview;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 *  Class add role Reviews for campaign
 * @param <T>
 */
public class CreateOURoleReview <T extends Bean> extends CreateReview<T>{

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";


	public CreateOURoleReview(ILogger logger) throws BackendException {
		super(logger);
	}


	/**
	 * Either insert may run alone; the declarative one depends only on whether the builder
	 * returned non-blank SQL.
	 */
	@Override
	/**
	 * Override method for create Role Review
	 */
	protected void createReview(Attestation att) throws Exception {
		String sql = null;
			if(checkForUseTemplateData(att))
			{
				// The template's advanced properties are passed to the builder together with the
				// OU, application and entitlement flags.
				HashMap<String, String> hmAdvancedCondition  = getTemplateAdvancedProperties(att);
				sql = buildReviewSQL(att, hmAdvancedCondition);
				cntSQL.getStmt().execute(sql);
			}	
			sql = buildReviewForDeclarativeSQL(att);
			// Blank SQL means no job units were declared, so nothing is executed.
			if(!sql.trim().isEmpty())
			{
				cntSQL.getStmt().execute(sql);
			}
	}

	
	/**
	 * Build adhoc query for create Role review
	 * @param att
	 * @param advancedCondition
	 * @return
	 * @throws BackendException
	 */
	private String buildReviewSQL(Attestation att,
			HashMap<String, String> advancedCondition) throws BackendException {
		// Builder failures are logged here and rethrown, which stops createReview before the
		// declarative step.
		String sql = "";
		try 
		{
			sql = GlobalSetting.getACCustomQuery().buildCreateOuRoleReviewSQL(att.getId(),
											advancedCondition, isOUEmpty, isApplEmpty, isEntEmpty, cntSQL.dbUser);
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
			// The builder is called only when job units are declared, so the isJobUnitEmpty value
			// it receives is always false; otherwise an empty string is returned.
			if(!isJobUnitEmpty)
			{
				sql = GlobalSetting.getACCustomQuery().buildCreateOuRoleReviewForDeclarativeSQL(
						att.getId(), isJobUnitEmpty, cntSQL.dbUser);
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
	 * Role reviews need no preparation before execution.
	 */
	@Override
	public void beforeExecute(List<T> list) throws DBMSException {

	}

	/**
	 * Deletes role reviews whose job unit matches the exclusion filter; a null property list or a
	 * missing property leaves every review in place.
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
				// Names are compared ignoring case, and a later duplicate overwrites an earlier
				// value.
				if (attestationProp2Name.equalsIgnoreCase("EXCLUDE_REVIEWED_DURATION")) {
					exclusionDuration = attestationProp2.getValue();
				} else if (attestationProp2Name.equalsIgnoreCase("EXCLUDE_REVIEWED_DURATION_TYPE")) {
					exclusionDurationType = attestationProp2.getValue();
				}
			}

			if (exclusionDuration != null && exclusionDurationType != null) {
				JobUnitReview review = new JobUnitReview();
				review.setAttestation(attestation);
				review.addOrder("id", 1);

				//get exclusion From Date
				Date startDate = attestation.getStartDate();
				// The cut-off is derived from the campaign start date through the inherited
				// helper.
				Date exclusionDateFrom = computeExclusionDateFrom(startDate, exclusionDuration, exclusionDurationType);

				//set lastCertTime filter
				JobUnit entity = new JobUnit();
				// Reviews are filtered through the linked JobUnit by comparing its lastCertTime
				// with the cut-off, using criterion operator 1.
				entity.addCriteria("lastCertTime", exclusionDateFrom, 1);
				review.setJobUnit(entity);

				Paging paging = new Paging();
				paging.setPageSize(1000);
				// Each result list starts with the Paging state, which is removed before the
				// remaining reviews are cast and deleted. Each page is committed before the next
				// query, and the loop repeats while the count is positive.
				do {
					List<?> list = cntSQL.cmdHome.findByCriteria(review, paging);
					paging = (Paging) list.remove(0);
					for (JobUnitReview reviewTmp : (List<JobUnitReview>) list) {
						cntSQL.cmdHome.delete(reviewTmp);
					}
					cntSQL.cmdHome.commit();
				} while (paging.getCount() > 0);
			}
		}
	}

}
