/*
 * Fills an account review campaign by running SQL built by the global custom-query builder, then
 * deletes reviews that fall inside an exclusion window. createReview runs the template-based
 * insert when the inherited check allows it. It then runs a declarative insert for each active
 * account attestation that shares the same template. afterExecute reads the campaign's exclusion
 * properties and deletes matching AccountReview rows page by page. The emptiness flags, cntSQL and
 * logger are inherited from CreateReview, and they decide what every generated statement contains.
 */
package com.norterix.certification.backend.dao.procedure;

import com.norterix.certification.backend.hbean.AccountReview;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.AttestationProp;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.CampaignStatus;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CreateAccountReview<T extends Bean> extends CreateReview<T> {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";


	public CreateAccountReview(ILogger logger) throws BackendException {
		super(logger);
	}

	/**
	 * Runs up to two inserts on the shared statement, first the template-driven one and then the
	 * declarative ones; each is decided on its own, so either can run without the other.
	 */
	@Override
	protected void createReview(Attestation att) throws Exception {
		String sql = null;
		boolean result = false;
			
			if(checkForUseTemplateData(att))
			{
				// The template's advanced properties go to the builder together with the inherited
				// OU, application, person and account emptiness flags.
				HashMap<String, String> hmAdvancedCondition  = getTemplateAdvancedProperties(att);
				
				sql = buildReviewSQL(att, hmAdvancedCondition);
				// Statement.execute returns true only when the first result is a result set, so an
				// insert that yields an update count logs false.
				result = cntSQL.getStmt().execute(sql);
				logger.debug("  Data write in campaign : " + result);
			}	
			
			// Declarative rows are not limited to att: every active account attestation on att's
			// template is looked up, and each one gets its own statement.
			if(!isAccountDeclarativeEmpty)
			{
				// get active attestation with declarative selection
	    		Attestation attestation = new Attestation();
	    		// The endDate criterion, state, template and type together narrow the lookup to
	    		// active account campaigns of the same template.
	    		attestation.addCriteria("endDate", null, 6);
	    		attestation.setState(CampaignStatus.ACTIVE.getCode());
	    		attestation.setTemplate(att.getTemplate());
				attestation.setType(AttestationTypes.ACCOUNT.getValue());
				attestation.setState(CampaignStatus.ACTIVE.getCode());

				List<Attestation> listAttestation = getCntSQL().cmdHome.findByCriteria(attestation);

				for(Attestation attes : listAttestation)
				{
					sql = buildReviewForDeclarativeSQL(attes);
					// The builder may return blank SQL, and such attestations are skipped instead
					// of executed.
					if(!sql.trim().isEmpty())
					{
						cntSQL.getStmt().execute(sql);
					}
				}
			}
	}

	/**
	 * Delegates to the global custom-query builder; a BackendException is logged and rethrown
	 * unchanged, so createReview still fails.
	 */
	private String buildReviewSQL(Attestation att,
			HashMap<String, String> advancedCondition) throws BackendException {
		String sql = "";
		try 
		{
			sql = GlobalSetting.getACCustomQuery().buildCreateAccountReviewSQL(att.getId(),
												advancedCondition, isOUEmpty, isApplEmpty, isPersonEmpty, isAccountEmpty, cntSQL.dbUser);
			return sql;
		} 
		catch (BackendException e) 
		{
			logger.error(e.getMessage());
			throw e;
		}
	}

	private String buildReviewForDeclarativeSQL(Attestation att) throws BackendException {
		String sql = "";
		try 
		{
			sql = GlobalSetting.getACCustomQuery().buildCreateAccountReviewForDeclarativeSQL(
													att.getId(), isAccountDeclarativeEmpty, cntSQL.dbUser);
			return sql;
		} 
		catch (BackendException e) 
		{
			logger.error(e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Account reviews need no preparation before execution.
	 */
	@Override
	public void beforeExecute(List<T> list) throws DBMSException {}

	/**
	 * Deletes, after creation, the reviews whose accounts match the exclusion filter; without both
	 * exclusion properties nothing is removed.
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
				// Names are compared ignoring case; if a name appears more than once, the last
				// value read is kept.
				if (attestationProp2Name.equalsIgnoreCase("EXCLUDE_REVIEWED_DURATION")) {
					exclusionDuration = attestationProp2.getValue();
				} else if (attestationProp2Name.equalsIgnoreCase("EXCLUDE_REVIEWED_DURATION_TYPE")) {
					exclusionDurationType = attestationProp2.getValue();
				}
			}

			// A campaign with only the duration or only its type keeps all of its reviews.
			if (exclusionDuration != null && exclusionDurationType != null) {
				AccountReview ar = new AccountReview();
				ar.setAttestation(attestation);
				ar.addOrder("id", 1);

				//get exclusion From Date
				Date startDate = attestation.getStartDate();
				// The cut-off date is derived from the campaign start date by the inherited
				// helper.
				Date exclusionDateFrom = computeExclusionDateFrom(startDate, exclusionDuration, exclusionDurationType);

				//set lastCertTime filter
				Pwdmanagement entity = new Pwdmanagement();
				// Reviews are chosen through their linked Pwdmanagement row, by comparing
				// lastCertTime with the cut-off using criterion operator 1.
				entity.addCriteria("lastCertTime", exclusionDateFrom, 1);
				ar.setPwdmanagement(entity);

				Paging paging = new Paging();
				paging.setPageSize(1000);
				// Each query returns a Paging object as element zero, followed by up to 1000
				// reviews. The Paging is removed first so that only reviews reach the cast and
				// delete. Each page is committed before the next query, and the loop repeats while
				// the returned count is above zero.
				do {
					List<?> list = cntSQL.cmdHome.findByCriteria(ar, paging);
					paging = (Paging) list.remove(0);
					for (AccountReview reviewTmp : (List<AccountReview>) list) {
						cntSQL.cmdHome.delete(reviewTmp);
					}
					cntSQL.cmdHome.commit();
				} while (paging.getCount() > 0);
			}
		}

	}
}
