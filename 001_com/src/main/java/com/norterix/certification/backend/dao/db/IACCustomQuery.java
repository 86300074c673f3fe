/*
 * Declares the query-building and review-population operations for the certification reviews. The
 * String methods return query text for a given database user. The void create* methods do their
 * work through a passed CntSQL. The get*HQuery methods take paging bounds. Several builders come
 * in overloaded pairs, where one version adds a HashMap of advanced conditions of the kind
 * ACCustomQuery's helpers read.
 */
package com.norterix.certification.backend.dao.db;

import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.Template;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.jaldefen.pm.dao.db.CntSQL;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.HashMap;
import java.util.List;

/**
 * Holds no state beyond the constant, and every method is implicitly public and abstract.
 */
public interface IACCustomQuery {
	/**
	 * Interface fields are implicitly public, static and final, so implementing classes inherit
	 * this constant.
	 */
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of IBM\n"
			+ "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n"
			+ "\n"; 
			
			
	/**
	 * The two certifier builders share one parameter list: the attestation, its AttestationTypes
	 * value and the database user.
	 */
	public String buildQueryForSignedOffReviewCertifier(Attestation attestation, AttestationTypes attestationType, String dbUser);
	
	public String buildQueryForWorkedReviewCertifier(Attestation attestation, AttestationTypes attestationType, String dbUser);
	
	/**
	 * Unlike the certifier builders, this one also takes an entity id and a declarative flag.
	 */
	public String buildQueryForWorkedEntityReview(Attestation attestation, AttestationTypes attestationType, Long entityId, boolean declarative, String dbUser);
	
	/**
	 * Template changes go through the caller's CntSQL and may throw DBMSException. Removal takes
	 * only the ou type, not an id.
	 */
	public void addOuToTemplate(Template template, int ouType, Long ouId, CntSQL cntSQL) throws DBMSException;
	
	public void removeOuFromTemplate(Template template, int ouType, CntSQL cntSQL) throws DBMSException;
	
	/**
	 * The ten build*Total* methods each take only the database user and return query text, one
	 * ...Completed and one ...SignedOff (or SigndOff) for each prefix.
	 */
	public String buildPRRTotalUserCompleted(String dbUser);
	
	public String buildPRRTotalUserSigndOff(String dbUser);
	
	public String buildERTotalUserCompleted(String dbUser);
	
	public String buildERTotalUserSignedOff(String dbUser);
	
	public String buildJURTotalUserCompleted(String dbUser);
	
	public String buildJURTotalUserSignedOff(String dbUser);
	
	public String buildEntRTotalUserCompleted(String dbUser);
	
	public String buildEntRTotalUserSignedOff(String dbUser);
	
	public String buildARTotalUserCompleted(String dbUser);
	
	public String buildARTotalUserSignedOff(String dbUser);
	
	/**
	 * The completed, signedOff, enabled and declarative flags come with the review id. The
	 * overload below adds an advanced-condition map.
	 */
	public String buildCreateUserRoleReviewSQL(Long reviewId, boolean completed, boolean signedOff, boolean enabled, boolean declarative, String dbUser) throws BackendException;

	public String buildCreateUserRoleReviewSQL(Long reviewId, HashMap<String, String> advancedCondition, boolean completed, boolean signedOff, boolean enabled, boolean declarative, String dbUser) throws BackendException;
	
	/**
	 * Each *ForDeclarativeSQL variant takes only the review id, the declarative flag and the user.
	 */
	public String buildCreateUserRoleReviewForDeclarativeSQL(Long reviewId, boolean declarative, String dbUser) throws BackendException ;
	
	/**
	 * Takes a list of Person and the connection, returns a boolean and may throw DBMSException, as
	 * does beforeExecuteAccountReview.
	 */
	public boolean beforeExecuteUserRoleReview(List<Person> persons, CntSQL cntSQL) throws DBMSException;
	
	public String includeRightsToReview(Long reviewId, String dbUSer) throws BackendException;
	
	/**
	 * The Ou role and UserRem builders have no declarative parameter, unlike the user-role and
	 * account builders.
	 */
	public String buildCreateOuRoleReviewSQL(Long reviewId, boolean completed, boolean signedOff, boolean enabled, String dbUser) throws BackendException;
	
	public String buildCreateOuRoleReviewSQL(Long reviewId, HashMap<String, String> advancedCondition, boolean completed, boolean signedOff, boolean enabled, String dbUser) throws BackendException;
	
	public String buildCreateOuRoleReviewForDeclarativeSQL(Long reviewId, boolean declarative, String dbUser) throws BackendException ;
	
	public String buildCreateUserRemReviewSQL(Long reviewId, boolean completed, boolean signedOff, boolean enabled, String dbUser) throws BackendException;
	
	public String buildCreateUserRemReviewSQL(Long reviewId, HashMap<String, String> advancedCondition, boolean completed, boolean signedOff, boolean enabled, String dbUser) throws BackendException;
	
	public String buildCreateUserRemReviewForDeclarativeSQL(Long reviewId, boolean declarative, String dbUser) throws BackendException;
	
	/**
	 * The account builders follow the same shape as the user-role pair, declarative flag included.
	 */
	public String buildCreateAccountReviewSQL(Long reviewId, boolean completed, boolean signedOff, boolean enabled, boolean declarative, String dbUser) throws BackendException;
	
	public String buildCreateAccountReviewSQL(Long reviewId, HashMap<String, String> advancedCondition, boolean completed, boolean signedOff, boolean enabled, boolean declarative, String dbUser) throws BackendException;
	
	public String buildCreateAccountReviewForDeclarativeSQL(Long reviewId, boolean declarative, String dbUser) throws BackendException;
	
	public boolean beforeExecuteAccountReview(List<Person> persons, CntSQL cntSQL) throws DBMSException;
	
	/**
	 * The create* methods with a dbUser parameter cover person, ou, application, entitlement, risk
	 * and account.
	 */
	public void createPerson(Long reviewId, boolean completed, boolean signedOff, String dbUser, CntSQL cntSQL) throws BackendException;
	
	public void createOu(Long reviewId, boolean completed, boolean signedOff, String dbUser, CntSQL cntSQL) throws BackendException;
	
	public void createApplication(Long reviewId, boolean completed, boolean signedOff, String dbUser, CntSQL cntSQL) throws BackendException;
	
	public void createEntitlement(Long reviewId, boolean completed, boolean signedOff, String dbUser, CntSQL cntSQL) throws BackendException;
	
	public void createRisk(Long reviewId, boolean completed, boolean signedOff, String dbUser, CntSQL cntSQL) throws BackendException;
	
	public void createAccount(Long reviewId, boolean completed, boolean signedOff, String dbUser, CntSQL cntSQL) throws BackendException;
	
	/**
	 * The five create* methods from here on take no database user, only the review id, the two
	 * state flags and the connection.
	 */
	public void createEmployment(Long reviewId, boolean completed, boolean signedOff, CntSQL cntSQL) throws BackendException;
	
	public void createPwdManagement(Long reviewId, boolean completed, boolean signedOff, CntSQL cntSQL) throws BackendException;
	
	public void createJobUnit(Long reviewId, boolean completed, boolean signedOff, CntSQL cntSQL) throws BackendException;
	
	public void createPersonRisk(Long reviewId, boolean completed, boolean signedOff, CntSQL cntSQL) throws BackendException;
	
	public void createEntitlementDeclarative(Long reviewId, boolean completed, boolean signedOff, CntSQL cntSQL) throws BackendException;
	
	/**
	 * The entitlement builders have no advanced-condition overload and declare no checked
	 * exception.
	 */
	public String buildCreateEntitlementReviewSQL(Long reviewId, boolean completed, boolean signedOff, String dbUser);
	
	public String buildCreateEntitlementReviewForDeclarativeSQL(Long reviewId, boolean declarative, String dbUser);
	
	/**
	 * Each get*HQuery method takes a primitive long review id plus firstResult and maxResults
	 * paging bounds, and returns query text.
	 */
	public String getEmploymentReviewHQuery(long reviewId, int firstResult, int maxResults, String dbUser);

	public String getEmploymentReviewPwdHQuery(long reviewId, int firstResult, int maxResults, String dbUser);

	public String getJobUnitReviewHQuery(long reviewId, int firstResult, int maxResults, String dbUser);

	public String getEntitlementReviewHQuery(long reviewId, int firstResult, int maxResults, String dbUser);

	public String getAccountReviewHQuery(long reviewId, int firstResult, int maxResults, String dbUser);

	public String getPersonRemReviewHQuery(long reviewId, int firstResult, int maxResults, String dbUser);
	
}
