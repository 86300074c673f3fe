/*
 * Creates the review rows of a user-role certification campaign by running generated SQL in three
 * stages, then prunes employment reviews after the campaign runs. createReview runs the
 * template-based statement when checkForUseTemplateData allows it, then one declarative statement
 * per active person-entitlement attestation sharing the template when employments are present, and
 * finally the rights statement. Every statement comes from GlobalSetting.getACCustomQuery() and
 * runs on the inherited cntSQL statement, steered by the inherited emptiness flags, of which
 * beforeExecute sets isPersonEmpty. afterExecute deletes EmploymentReview rows filtered by the
 * employment's lastCertTime against a cutoff built from the campaign start date and two
 * attestation properties.
 */
package com.norterix.certification.backend.dao.procedure;

import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.AttestationProp;
import com.norterix.certification.backend.hbean.EmploymentReview;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.CampaignStatus;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.HashMap;
import java.util.List;

public class CreateUserRoleReview<T extends Bean> extends CreateReview<T> {
	
	public static final String 		COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			  	+ "5725-T18\n"
			  	+ "(C)Copyright Examplesoft 2014-2016.\n"
			  	+ "US Government Users Restricted Rights - Use, duplication or\n"
	            + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n"
	            + "\n";

	/******************************
	 * Constructor
	******************************/
	public CreateUserRoleReview(ILogger logger) throws BackendException {
		// Passes the logger to CreateReview; the logger and cntSQL fields used below are inherited
		// from it.
		super(logger);
	}

	/******************************
	 * Methods
	 * @throws Exception 
	******************************/
	protected void createReview(Attestation att) throws Exception {
		String sql = null; 
		boolean result = false;
		
		// Stage one runs only when checkForUseTemplateData approves the attestation; when it does
		// not, the template statement is skipped but the later stages still run.
		if(checkForUseTemplateData(att) == true) {
			// The template's advanced properties are handed to the SQL builder as extra
			// conditions.
			HashMap<String, String> hmAdvancedCondition = getTemplateAdvancedProperties(att);
			
	    	// Generate SQL clause
	    	sql = buildReviewSQL(att, hmAdvancedCondition);
	    	
	    	// ----- Execute SQL -----
	    	result = cntSQL.getStmt().execute(sql);
		
	    	// result is only logged and nothing branches on it, so the following stages run
	    	// whatever execute returned.
	    	logger.debug("  Data write in campaign : " + result);
		}
		
		// ----- Employement review -----
		if(isEmploymentEmpty == false) {
			// Builds a query-by-example Attestation that matches active campaigns of type
			// PERSON_ENTITLEMENT with the same template, plus an endDate criterion on null with
			// operator code 6.
			Attestation attestation = new Attestation();
			attestation.addCriteria("endDate", null, 6 );
			attestation.setState(CampaignStatus.ACTIVE.getCode());
			attestation.setTemplate(att.getTemplate());
			attestation.setType(AttestationTypes.PERSON_ENTITLEMENT.getValue());
			attestation.setState(CampaignStatus.ACTIVE.getCode());
			
			// Each attestation found here gets its own declarative statement below.
			List<Attestation> listAttestation = getCntSQL().cmdHome.findByCriteria(attestation);
			
			// With no match the loop does nothing and the rights stage still runs.
			for (Attestation attes : listAttestation) {
				sql = buildReviewForDeclarativeSQL(attes);
		    	
		    	// A blank string is treated as no statement, so nothing is executed for this
		    	// attestation.
		    	if(sql.trim().isEmpty() == false) {
		    		// ----- Execute SQL -----
			    	result = cntSQL.getStmt().execute(sql);
			    	
			    	logger.debug("  Declarative data write in campaign : " + result);
		    	}
			} 
		}
		
		// ----- UserRole review -----
		sql = completeReviewWithRightSQL(att);
		
    	// The rights stage always runs, but a blank statement is skipped the same way.
    	if(sql.trim().isEmpty() == false) {
    		// ----- Execute SQL -----
	    	result = cntSQL.getStmt().execute(sql);
	    	
	    	logger.debug(" User rights values write in campaign : " + result);
    	}
	}
	
	/**
	 * Delegates to the custom query builder with the id converted by Long.valueOf and the OU,
	 * application, entitlement and person flags; a BackendException is logged by message and
	 * rethrown unchanged, so the caller still sees the original error.
	 */
	private String buildReviewSQL(Attestation att, HashMap<String, String> advancedCondition) throws BackendException {
		String sql = "";
    	
    	try {
    		sql = GlobalSetting.getACCustomQuery().buildCreateUserRoleReviewSQL(Long.valueOf(att.getId()), advancedCondition, isOUEmpty, isApplEmpty, isEntEmpty, isPersonEmpty, cntSQL.dbUser);
		} catch (BackendException e) {
			logger.error(e.getMessage());
			throw e;
		}
		
		return sql;
	}
	
	/**
	 * Builds the last-stage statement for the same attestation id and database user, logging and
	 * rethrowing failures like the other builders.
	 */
	private String completeReviewWithRightSQL(Attestation att) throws BackendException {
		String sql = "";
    	
    	try {
    		sql = GlobalSetting.getACCustomQuery().includeRightsToReview( att.getId(), cntSQL.dbUser );
    		
		} catch (BackendException e) {
			logger.error(e.getMessage());
			throw e;
		}
		
		return sql;
	}
	
	/**
	 * Builds the declarative statement for one matched attestation; createReview calls it only
	 * inside its isEmploymentEmpty == false branch, so the flag passed here is false on that path.
	 */
	private String buildReviewForDeclarativeSQL(Attestation att) throws BackendException {
		String sql = "";
    	
    	try {
    		sql = GlobalSetting.getACCustomQuery().buildCreateUserRoleReviewForDeclarativeSQL( att.getId(), isEmploymentEmpty, cntSQL.dbUser);
    		
		} catch (BackendException e) {
			logger.error(e.getMessage());
			throw e;
		}
		
		return sql;
	}
	
	/**
	 * Lets the custom query inspect the incoming list through cntSQL and report the person flag;
	 * buildReviewSQL later passes that flag on, so createReview sees whatever the latest
	 * beforeExecute left.
	 */
	public void beforeExecute( List<T> list) throws DBMSException {
		// Reset first so that a failing call leaves the flag false instead of the previous run's
		// value.
		isPersonEmpty = false;

		try {
			isPersonEmpty = GlobalSetting.getACCustomQuery().beforeExecuteUserRoleReview((List)list, cntSQL);
		}catch(BackendException backEx){
			// Only the error code is passed on; the caught exception itself is not given to the
			// DBMSException.
			throw new DBMSException(backEx.getErrorCode());
		}
	}
	
	/**
	 * Deletes EmploymentReview rows of the given attestation only when both exclusion properties
	 * are present; with a null property list or either key missing it does nothing.
	 */
	public void afterExecute(Attestation attestation) throws BackendException {
		
		// Pulizia degli oggeti EmploymentReview
		AttestationProp attestationProp = new AttestationProp();
		attestationProp.setAttestation(attestation);
		// Loads the properties of this attestation by example, then scans them for the two
		// exclusion keys.
		List<AttestationProp> listTmp = (List<AttestationProp>)cntSQL.cmdHome.findByCriteria(attestationProp);
		String exclusionDuration 	 = null;
		String exclusionDurationType = null;
		
		if(listTmp != null) {
			for (AttestationProp attestationProp2 : listTmp) {
				String attestationProp2Name = attestationProp2.getName();
				
				// Keys are matched ignoring case; if a key appears twice, the later value wins.
				if(attestationProp2Name.equalsIgnoreCase("EXCLUDE_REVIEWED_DURATION")) {
					exclusionDuration = attestationProp2.getValue();
				}
				else if(attestationProp2Name.equalsIgnoreCase("EXCLUDE_REVIEWED_DURATION_TYPE")) {
					exclusionDurationType = attestationProp2.getValue();
				}
			}
			
			if(exclusionDuration != null && exclusionDurationType != null) {
				
				// Cancello dagli oggetti EmploymentReview
				EmploymentReview er = new EmploymentReview();
		    	er.setAttestation(attestation);
		    	er.addOrder("id", 1);
		    	
		    	// Recupero la data iniziale della campagna e sottraggo il 
		    	// periodo configurato nelle properties per vedere se l'employment 
		    	// va cancellato o meno
		    	java.util.Date startDate = attestation.getStartDate();
		    	
		    	java.util.Date exclusionDateFrom = null;
		    	
		    	// computeExclusionDateFrom receives the campaign start date and both raw property
		    	// strings.
		    	exclusionDateFrom = computeExclusionDateFrom(startDate, exclusionDuration, exclusionDurationType);
		    	
		    	// Filtro sugli Employment a cui mi voglio riferire
		        Employment entity = new Employment();
		        // Criterion code 1 on lastCertTime against the cutoff decides which employments,
		        // and so which reviews, are deleted.
		        entity.addCriteria("lastCertTime", exclusionDateFrom, 1 );
		        er.setEmployment(entity);
		        
		        Paging paging = new Paging();
				// Rows are read and deleted 1000 at a time.
				paging.setPageSize(1000);
				
				// The loop repeats while the returned Paging reports a count above zero and stops
				// after the first page whose count is zero.
				do{
					List<?> list = cntSQL.cmdHome.findByCriteria(er, paging);
		    		// The paged query returns the Paging object as the first element; removing it
		    		// leaves only EmploymentReview rows in the list.
		    		paging = (Paging)list.remove(0);
					
					for (EmploymentReview reviewTmp : (List<EmploymentReview>)list)
						cntSQL.cmdHome.delete(reviewTmp);
					
					// Each page is committed on its own, so a later failure keeps the deletions
					// already committed.
					cntSQL.cmdHome.commit();
				}while(paging.getCount()> 0 );
			}
		}
	}
}
