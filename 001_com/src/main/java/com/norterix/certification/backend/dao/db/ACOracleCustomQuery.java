/*
 * Builds and runs Oracle SQL for an access-certification backend. Its tasks are counting how far
 * certifiers and reviewed items have progressed, filling the review tables of an attestation,
 * staging template filters, and copying signed-off reviews into history tables. The create*
 * methods write ids into the scratch table tmp_template, each tagged with a numeric type. The
 * buildCreate*ReviewSQL methods later join on those same type codes, so staging must run before
 * their insert statements are executed. Most builders only return SQL text for the caller to run,
 * while the template and staging methods execute their own statements through CntSQL; every table
 * is prefixed with the schema given as dbUser or cntSQL.dbUser.
 */
package com.norterix.certification.backend.dao.db;

import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.Template;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.SignoffStatus;
import com.jaldefen.pm.dao.db.CntSQL;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.hibernate.HibernateException;

/**
 * Oracle flavour of the custom-query contract, using Oracle syntax such as MINUS, sequence nextval
 * and cast(... as number); the advanced-condition helpers called by the review builders are
 * inherited rather than defined here.
 */
public class ACOracleCustomQuery extends ACCustomQuery implements IACCustomQuery{

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp\n\n";
	
	/**
	 * Returns SQL counting certifiers (cert_first_owner) whose rows in the attestation are all
	 * signed off. The first set takes owners having a row with signed_off > 0 or a row with no
	 * target, and MINUS removes owners that still hold an unsigned row with a target. For example,
	 * an owner with one signed row and one pending row that has an employment falls in both sets
	 * and is not counted. Null owners are filtered out on both sides of the MINUS.
	 */
	@Override
	public String buildQueryForSignedOffReviewCertifier(Attestation attestation, AttestationTypes attType, String dbUser) {
		
		long idAtt = attestation.getId();
		String sqlH="";
		// Each SUPERVISOR_ type falls through to its plain counterpart, so both read the same
		// review and reviewer tables and produce the same query.
		switch (attType)
		{	
			case PERSON_ENTITLEMENT: // caso "Person Entitlement"
			case SUPERVISOR_PERSON_ENTITLEMENT:
				sqlH = "select count(1) as counter from (" +
						"select distinct tr.cert_first_owner from "+dbUser+".employment_review t ,"+dbUser+".employment_reviewer tr "+
						"where t.attestation="+idAtt+" and tr.employment_review=t.id and tr.cert_first_owner is not null " +
						"and (t.signed_off > 0 or ( t.signed_off = 0 and t.employment is null)) " +
						"minus  select distinct  tr.cert_first_owner from "+dbUser+".employment_review t, "+dbUser+".employment_reviewer tr  "+
						"where t.attestation="+idAtt+" and  (t.signed_off = 0 and t.employment is not null) " +
						"and t.id=tr.employment_review and tr.cert_first_owner is not null )";
				break;
			case OU_ENTITLEMENT: // caso "Org unit - Entitlement"
			case SUPERVISOR_OU_ENTITLEMENT:		
				sqlH = "select count(1) as counter from (" +
						"select distinct  tr.cert_first_owner from "+dbUser+".job_unit_review t, "+dbUser+".job_unit_reviewer tr "+
						"where t.attestation="+idAtt+" and tr.job_unit_review=t.id and tr.cert_first_owner is not null " +
						"and (t.signed_off > 0 or (t.signed_off = 0 and t.job_unit is null)) "+													
						"minus  select distinct  tr.cert_first_owner from "+dbUser+".job_unit_review t, "+dbUser+".job_unit_reviewer tr  "+
						"where t.attestation="+idAtt+" and  (t.signed_off = "+SignoffStatus.NOT_SIGNED_OFF.getCode()+" and t.job_unit is not null) " +
						"and t.id=tr.job_unit_review and tr.cert_first_owner is not null )";
				break;
			case PERSON_REMEDIATION: // caso "Person Remediation"
			case SUPERVISOR_PERSON_REMEDIATION:	
				sqlH = "select count(1) as counter from (" +
						"select distinct  tr.cert_first_owner from "+dbUser+".person_rem_review t ,"+dbUser+".person_rem_reviewer tr " +
						"where t.attestation="+idAtt+" and tr.person_rem_review=t.id  and tr.cert_first_owner is not null " +
						" and (t.signed_off > 0 or (t.signed_off = 0 and t.risk is null)) "+																				
						"minus  select distinct  tr.cert_first_owner from "+dbUser+".person_rem_review t, "+dbUser+".person_rem_reviewer tr  "+
						"where t.attestation="+idAtt+" and  (t.signed_off = "+SignoffStatus.NOT_SIGNED_OFF.getCode()+" and t.risk is not null) " +
						"and  t.id=tr.person_rem_review and tr.cert_first_owner is not null )";
				break;
			// Entitlement reviews have no target column to test, so the first set takes every
			// owner with any row, and only rows at the NOT_SIGNED_OFF code remove an owner.
			case ENTITLEMENT: //caso "Entitlement"
			case SUPERVISOR_ENTITLEMENT:		
				sqlH = "select count(1) as counter from (" +
						"select distinct  tr.cert_first_owner from "+dbUser+".entitlement_review t ,"+dbUser+".entitlement_reviewer tr " +
						"where t.attestation="+idAtt+" and tr.entitlement_review=t.id  and tr.cert_first_owner is not null  " +
						"minus  select distinct  tr.cert_first_owner from "+dbUser+".entitlement_review t, "+dbUser+".entitlement_reviewer tr  "+
						"where t.attestation="+idAtt+" and  t.signed_off = "+SignoffStatus.NOT_SIGNED_OFF.getCode()+" and  t.id=tr.entitlement_review " +
						"and tr.cert_first_owner is not null )";
				break; 
			case ACCOUNT: // caso "Account"
			case SUPERVISOR_ACCOUNT:
				sqlH = "select count(1) as counter from (" +
						"select distinct  tr.cert_first_owner from "+dbUser+".account_review t, "+dbUser+".account_reviewer tr "+
						"where t.attestation="+idAtt+" and tr.account_review=t.id  and tr.cert_first_owner is not null " +
						"and (t.signed_off > 0 or (t.signed_off = 0 and t.pwdmanagement is null))  " +
						"minus  select distinct  tr.cert_first_owner from "+dbUser+".account_review t, "+dbUser+".account_reviewer tr  "+
						"where t.attestation="+idAtt+" and  (t.signed_off = "+SignoffStatus.NOT_SIGNED_OFF.getCode()+" and t.pwdmanagement is not null) " +
						"and t.id=tr.account_review and tr.cert_first_owner is not null )";
				break;				               
            default: break;            			
		}
		// Callers receive an empty string, not null, for an attestation type that has no case
		// above.
		return sqlH;
	}


	/**
	 * Same owner-count shape as the signed-off variant, but progress is read from review_state, so
	 * it counts certifiers who have worked every row whether or not they signed off. Example:
	 * owner A with review_state 1 on all rows is counted; owner B with one row at review_state 0
	 * and a non-null employment is removed by the MINUS.
	 */
	@Override
	public String buildQueryForWorkedReviewCertifier(Attestation attestation, AttestationTypes attType, String dbUser) {
		
		long idAtt = attestation.getId();
		// Column prefix pasted before > 0 and = 0 in four of the cases below; the entitlement case
		// writes t.review_state directly, so changing this string does not affect it.
		String signOffCondition = "t.review_state ";
		String sqlH="";
		switch (attType)
		{	
		
			// A row without an employment counts as worked even at state 0, so it never keeps its
			// owner out of the count.
			case PERSON_ENTITLEMENT: // caso "Person Entitlement"
			case SUPERVISOR_PERSON_ENTITLEMENT:
				sqlH = "select count(1) as counter from (" +
						"select distinct tr.cert_first_owner from "+dbUser+".employment_review t ,"+dbUser+".employment_reviewer tr "+
						"where t.attestation="+idAtt+" and tr.employment_review=t.id and ("+signOffCondition+" > 0 or  t.employment is null ) " +
						"minus  select distinct  tr.cert_first_owner from "+dbUser+".employment_review t, "+dbUser+".employment_reviewer tr  "+
						"where t.attestation="+idAtt+" and  ("+signOffCondition+" = 0 and t.employment is not null) and t.id=tr.employment_review)";
				break;
			case OU_ENTITLEMENT: // caso "Org unit - Entitlement"
			case SUPERVISOR_OU_ENTITLEMENT:		
				sqlH = "select count(1) as counter from (" +
						"select distinct  tr.cert_first_owner from "+dbUser+".job_unit_review t, "+dbUser+".job_unit_reviewer tr "+
						" where t.attestation="+idAtt+" and tr.job_unit_review=t.id and ("+signOffCondition+" > 0 or  t.job_unit is null ) " +
						"minus  select distinct tr.cert_first_owner from "+dbUser+".job_unit_review t, "+dbUser+".job_unit_reviewer tr  "+
						"where t.attestation="+idAtt+" and  ("+signOffCondition+"= 0 and t.job_unit is not null) and  t.id=tr.job_unit_review)";
				break;
			case PERSON_REMEDIATION: // caso "Person Remediation"
			case SUPERVISOR_PERSON_REMEDIATION:	
				sqlH = "select count(1) as counter from (" +
						"select distinct  tr.cert_first_owner from "+dbUser+".person_rem_review t, "+dbUser+".person_rem_reviewer tr   " +
						"where t.attestation="+idAtt+" "+
						" and tr.person_rem_review=t.id and ("+signOffCondition+" > 0 or t.risk is null)  " +
						"minus  select distinct tr.cert_first_owner from "+dbUser+".person_rem_review t, "+dbUser+".person_rem_reviewer tr  "+
						"where t.attestation="+idAtt+" and ("+signOffCondition+" = 0 and t.risk is not null) and  t.id=tr.person_rem_review)";
				break;
			case ENTITLEMENT: //caso "Entitlement"
			case SUPERVISOR_ENTITLEMENT:		
				sqlH = "select count(1) as counter from (" +
						"select distinct  tr.cert_first_owner from "+dbUser+".entitlement_review t, "+dbUser+".entitlement_reviewer tr   " +
						"where t.attestation="+idAtt+"  and tr.entitlement_review=t.id  minus  select distinct tr.cert_first_owner from "+dbUser+".entitlement_review t, "+dbUser+".entitlement_reviewer tr  "+
						"where t.attestation="+idAtt+" and  t.review_state = 0 and  t.id=tr.entitlement_review)";
				break; 
			case ACCOUNT: // caso "Account"
			case SUPERVISOR_ACCOUNT:
				sqlH = "select count(1) as counter from (" +
						"select distinct tr.cert_first_owner from "+dbUser+".account_review t ,"+dbUser+".account_reviewer tr "+
						"where t.attestation="+idAtt+" and tr.account_review=t.id and ("+signOffCondition+" > 0 or  t.pwdmanagement is null ) " +
						" minus  select distinct  tr.cert_first_owner from "+dbUser+".account_review t, "+dbUser+".account_reviewer tr  "+
						"where t.attestation="+idAtt+" and  ("+signOffCondition+" = 0 and t.pwdmanagement is not null) and t.id=tr.account_review)";
				break;				               
            default: break;            			
		}
		return sqlH;
	}

	/**
	 * Counts reviewed items rather than certifiers: distinct persons, organizational units or
	 * entitlements whose rows are all complete, computed as the completed set MINUS the pending
	 * set. certifierId, when not null, narrows both halves to one certifier's reviewer rows, and
	 * signOffByUser picks signed_off instead of review_state as the progress column. Example: with
	 * signOffByUser true and certifier 42, a person with one signed-off row and one unsigned row
	 * with an employment, both under 42, appears in both sets and is not counted.
	 */
	@Override
	public String buildQueryForWorkedEntityReview(Attestation attestation, AttestationTypes attType, Long certifierId, boolean signOffByUser, String dbUser) {
		
		long idAtt = attestation.getId();
		String certWhereCondition2 = "";
		// A null certifierId leaves the condition empty, so the count covers every reviewer of the
		// attestation.
		if (certifierId != null) {
			certWhereCondition2 = " and tr.cert_first_owner="+certifierId+" ";
		}
		
		// The two conditions are complements (> 0 against = 0), so for each row an item lands in
		// exactly one of the done and pending sets; any edit must keep them paired.
		String signOffByUserCondition1 = "(t.review_state > 0) ";
		String signOffByUserCondition2 = "(t.review_state = 0) ";
		if (signOffByUser) {
			signOffByUserCondition1 = "(t.signed_off > 0) ";
			signOffByUserCondition2 = "(t.signed_off = 0) ";
		}
				
		String sqlH="";
		
		switch (attType)
		{	
		
			case PERSON_ENTITLEMENT: // caso "Person Entitlement"
			case SUPERVISOR_PERSON_ENTITLEMENT:
				// Rows with a null employment count as done regardless of state, and a pending row
				// only blocks the person when it has an employment; the if below applies the same
				// shape to signed_off.
				signOffByUserCondition1 = "(t.review_state > 0 or t.employment is null) ";
				signOffByUserCondition2 = "(t.review_state = 0 and t.employment is not null) ";
				if (signOffByUser) {
					signOffByUserCondition1 = "(t.signed_off > 0 or t.employment is null) ";
					signOffByUserCondition2 = "(t.signed_off = 0 and t.employment is not null) ";
				}
				
				// Each condition string ends with a space and the certifier filter starts with
				// one, so plain concatenation keeps the SQL tokens apart.
				sqlH = "select count(1) as counter from ("+
						"select distinct t.person from "+dbUser+".employment_review t ,"+dbUser+".employment_reviewer tr "+
						"where t.attestation="+idAtt+" and  tr.employment_review=t.id and "+signOffByUserCondition1+certWhereCondition2+" "+
						"minus  select distinct t.person from "+dbUser+".employment_review t, "+dbUser+".employment_reviewer tr  "+
						"where t.attestation="+idAtt+" and "+signOffByUserCondition2+"and  t.id=tr.employment_review"+certWhereCondition2+")";
				break;
			case OU_ENTITLEMENT: // caso "Org unit - Entitlement"
			case SUPERVISOR_OU_ENTITLEMENT:		
				// Organizational units are the counted item here, with job_unit as the target
				// column tested for null.
				signOffByUserCondition1 = "(t.review_state > 0 or t.job_unit is null) ";
				signOffByUserCondition2 = "(t.review_state = 0 and t.job_unit is not null) ";
				if (signOffByUser) {
					signOffByUserCondition1 = "(t.signed_off > 0 or t.job_unit is null) ";
					signOffByUserCondition2 = "(t.signed_off = 0 and t.job_unit is not null) ";
				}
				sqlH = "select count(1) as counter from ("+
						"select distinct t.organizational_unit from "+dbUser+".job_unit_review t ,"+dbUser+".job_unit_reviewer tr "+ 
						"where t.attestation="+idAtt+" and  tr.job_unit_review=t.id and "+signOffByUserCondition1+certWhereCondition2+" "+
						"minus  select distinct t.organizational_unit from "+dbUser+".job_unit_review t, "+dbUser+".job_unit_reviewer tr  "+ 
						"where t.attestation="+idAtt+" and  "+signOffByUserCondition2+" and  t.id=tr.job_unit_review"+certWhereCondition2+")";
				break;
			case PERSON_REMEDIATION: // caso "Person Remediation"
			case SUPERVISOR_PERSON_REMEDIATION:	
				// Remediation reviews are counted per person, with risk as the target column, so a
				// person is done only when no pending row with a risk remains.
				signOffByUserCondition1 = "(t.review_state > 0 or t.risk is null) ";
				signOffByUserCondition2 = "(t.review_state = 0 and t.risk is not null) ";
				if (signOffByUser) {
					signOffByUserCondition1 = "(t.signed_off > 0 or t.risk is null) ";
					signOffByUserCondition2 = "(t.signed_off = 0 and t.risk is not null) ";
				}
				sqlH = "select count(1) as counter from ("+
						"select distinct t.person from "+dbUser+".person_rem_review t ,"+dbUser+".person_rem_reviewer tr "+
						"where t.attestation="+idAtt+" and  tr.person_rem_review=t.id and "+signOffByUserCondition1+certWhereCondition2+" "+
						"minus  select distinct t.person from "+dbUser+".person_rem_review t, "+dbUser+".person_rem_reviewer tr  " +
						"where t.attestation="+idAtt+" and  "+signOffByUserCondition2+" and  t.id=tr.person_rem_review"+certWhereCondition2+")";
				break;
			case ENTITLEMENT: //caso "Entitlement"
			case SUPERVISOR_ENTITLEMENT:		
				// Entitlement uses the default conditions, with no null-target clause.
				sqlH = "select count(1) as counter from (" +
						"select distinct t.entitlement from "+dbUser+".entitlement_review t,"+dbUser+".entitlement_reviewer tr "+
						"where t.attestation="+idAtt+" and  tr.entitlement_review=t.id and "+signOffByUserCondition1+certWhereCondition2+
						" minus  select distinct t.entitlement from "+dbUser+".entitlement_review t, "+dbUser+".entitlement_reviewer tr  "+
						"where t.attestation="+idAtt+" and  "+signOffByUserCondition2+" and  t.id=tr.entitlement_review"+certWhereCondition2+")";
				break; 
			case ACCOUNT: // caso "Account"
			case SUPERVISOR_ACCOUNT:
				// Accounts are counted per person with pwdmanagement as the target column, so a
				// person is done only when no pending row with a password-management entry
				// remains.
				signOffByUserCondition1 = "(t.review_state > 0 or t.pwdmanagement is null) ";
				signOffByUserCondition2 = "(t.review_state = 0 and t.pwdmanagement is not null) ";
				if (signOffByUser) {
					signOffByUserCondition1 = "(t.signed_off > 0 or t.pwdmanagement is null) ";
					signOffByUserCondition2 = "(t.signed_off = 0 and t.pwdmanagement is not null) ";
				}
				sqlH = "select count(1) as counter from ("+
						"select distinct t.person from "+dbUser+".account_review t ,"+dbUser+".account_reviewer tr " +
						"where t.attestation="+idAtt+" and  tr.account_review=t.id and "+signOffByUserCondition1+certWhereCondition2+" "+
						"minus  select distinct t.person from "+dbUser+".account_review t, "+dbUser+".account_reviewer tr  " +
						"where t.attestation="+idAtt+" and  "+signOffByUserCondition2+" and  t.id=tr.account_review"+certWhereCondition2+")";
				break;				               
            default: break;            			
		}
		// Empty string for attestation types without a case, as in the other count builders.
		return sqlH;
		
	}
	
	
/**
 * inserisce all'interno di "template_entity" le organizzazioni presenti nella tabella temporanea "tmp_join", per il template specificato
 * @param template Template di riferimento
 * @param cntSQL connessione/sessione con il database
 * @throws DBMSException
 */
	@Override
	public void addOuToTemplate(Template template, int type, Long transactionId, CntSQL cntSQL) throws DBMSException {
		
		
		// Copies each code from tmp_join into template_entity as an organizational unit for this
		// template and type, with entity 0 and the given transaction; codes are cast to number, so
		// tmp_join must hold numeric text and must be filled before this call. The not exists
		// clause skips units already stored for the same template and type, so running it twice
		// over the same tmp_join adds nothing the second time.
		String sql = "insert into " +
			cntSQL.dbUser +
				".template_entity (id, template, type, organizational_unit, entity, transaction) " +
				"select " +
				cntSQL.dbUser + 
				".template_entity_seq.nextval, %d, %d, cast(tj.code as number) , "+
				0+","+
				"%d from " +
				cntSQL.dbUser +
				".tmp_join tj where not exists(select 1 from " +
				cntSQL.dbUser +
					".template_entity te "+
					" where "+
					" te.template = %d and " +
					"te.type = %d and " +
					"te.organizational_unit = cast(tj.code as number) " +
					")";

		// Arguments fill the five %d slots in order: template id, type, transaction id, then
		// template id and type again for the not exists check. A null transactionId is formatted
		// as the word null, which the insert reads as a null transaction.
		sql = String.format(sql,template.getId(),type,transactionId,template.getId(),type);
		PreparedStatement ps = null;		
		try{
			// Runs on the JDBC connection behind the current Hibernate session, so the insert
			// shares that session's transaction; no commit is issued here.
			ps = cntSQL.cmdHome.getSession().connection().prepareStatement(sql);
			ps.execute();
		}catch (HibernateException e) {
			// Both Hibernate and JDBC failures become DBMSException code 703, carrying only the
			// message text.
			throw new DBMSException(703,e.getMessage());
		} catch (SQLException e) {
			throw new DBMSException(703,e.getMessage());
		} finally {
			// Closing in finally releases the statement on every path, and a failure on close is
			// swallowed so it cannot replace the exception already being thrown.
			if(ps != null){
				try {
					ps.close();
				} catch (SQLException e) {}
			}	
		}
				
	}	
	
	/**
	 * cancella da "template_entity" le organizzazioni (di un template) presenti nella tabella temporanea "tmp_join"
	 * @param template template da cui rimuovere le organizzazioni
	 * @param cntSQL connessione/sessione con il database
	 * @throws DBMSException
	 */
	@Override
	public void removeOuFromTemplate(Template template, int type, CntSQL cntSQL) throws DBMSException {
		
		// Deletes the template's rows of the given type whose organizational unit matches any
		// numeric code in tmp_join; rows of other types or templates are left alone, and an empty
		// tmp_join deletes nothing.
		String sql = "delete from "+ 
		cntSQL.dbUser +
			".template_entity te "+
		"where te.template = %d and "+
		"te.type = %d and "+
		"exists ( "+
				"select 1 from " +
				cntSQL.dbUser +
					".tmp_join tj where cast(tj.code as number) = te.organizational_unit" +
				" )";
		
		// Only two placeholders here: template id, then type.
		sql = String.format(sql,template.getId(),type );
		PreparedStatement ps = null;
		
		try{
			ps = cntSQL.cmdHome.getSession().connection().prepareStatement(sql);
			ps.execute();
		}catch (HibernateException e) {
			// Same handling as addOuToTemplate but with code 704, so callers can tell a failed
			// delete from a failed insert.
			throw new DBMSException(704,e.getMessage());
		} catch (SQLException e) {
			throw new DBMSException(704,e.getMessage());
		} finally {
			if(ps != null){
				try {
					ps.close();
				} catch (SQLException e) {}
			}	
		}
	}



	/**
	 * Returns SQL with named parameters :att and :cert, which the caller must bind, counting
	 * persons in one certifier's remediation reviews that are complete by review_state. The
	 * person_rem_rev block collapses rows to one per person, state and risk. Persons with a state
	 * above 0 or a risk-less row at 0 form the first set, and MINUS removes persons with a row at
	 * 0 that has a risk. Example: a person with rows (state 2, risk R1) and (state 0, risk R2) is
	 * removed, so that person adds 0.
	 */
	@Override
	public String buildPRRTotalUserCompleted(String dbUser) {
		String sql = "with person_rem_rev as (  select t.person, t.review_state, t.risk, count(1) as counter " + 
				"from "+dbUser+".person_rem_review t ,"+dbUser+".person_rem_reviewer tr  " + 
				"where tr.person_rem_review=t.id and t.attestation = :att and tr.cert_first_owner = :cert " + 
				" group by t.person, t.review_state, t.risk  " + 
				") " + 
				"select count(1) as counter from ( " + 
				"select t.person from person_rem_rev t where t.review_state > 0 or (t.review_state = 0 and t.risk is null" + 
				") " + 
				"minus " +
				"select t.person from person_rem_rev t where (t.review_state = 0 and t.risk is not null) " +
				") t";
			
		return sql;
	}

	/**
	 * Signed-off twin of buildPRRTotalUserCompleted: same grouping and MINUS, but reads signed_off
	 * and compares against the NOT_SIGNED_OFF code.
	 */
	@Override
	public String buildPRRTotalUserSigndOff(String dbUser) {
		String sql = "with person_rem_rev as (  select t.person, t.signed_off, t.risk, count(1) as counter " + 
				"from "+dbUser+".person_rem_review t ,"+dbUser+".person_rem_reviewer tr " + 
				" where tr.person_rem_review=t.id and t.attestation = :att and tr.cert_first_owner = :cert  " + 
				"group by t.person, t.signed_off, t.risk  " + 
				") " + 
				" select count(1) as counter from  ( " + 
				" select t.person from person_rem_rev t where t.signed_off > "+SignoffStatus.NOT_SIGNED_OFF.getCode()+" or " + 
				"(t.signed_off = 0 and t.risk is null) " + 
				"minus select t.person from person_rem_rev t where t.signed_off = "+SignoffStatus.NOT_SIGNED_OFF.getCode()+" and t.risk is not null" + 
				") t";
		return sql;
	}

	/**
	 * Per-certifier count of persons whose employment reviews are all worked: persons with a row
	 * above state 0, or a row at 0 without an employment, minus persons with a row at 0 that has
	 * an employment. Binds the same :att and :cert parameters.
	 */
	@Override
	public String buildERTotalUserCompleted(String dbUser) {
		String sql = "with emp_rev as ( " + 
				" select t.person, t.review_state,t.employment, count(1) as counter\t" +
						"from "+dbUser+".employment_review t ," +dbUser+".employment_reviewer tr " + 
				" where tr.employment_review=t.id and t.attestation = :att \t" + 
				"and tr.cert_first_owner = :cert " + 
				" group by t.person, t.review_state, t.employment " + 
				" ) " + 
				" select count(1) as counter from  (" + 
				" select t.person from emp_rev t where t.review_state > 0 or ( t.review_state = 0 and t.employment is null)" +
				"minus select t.person from emp_rev t where (t.review_state = 0 and t.employment is not null )" +
				") t";
		return sql;
	}

	/**
	 * Same as buildERTotalUserCompleted with signed_off in place of review_state, so it counts
	 * persons whose employment reviews are all signed off.
	 */
	@Override
	public String buildERTotalUserSignedOff(String dbUser) {
		String sql = "with emp_rev as ( " + 
				" select t.person, t.signed_off,t.employment, count(1) as counter from "+dbUser+".employment_review t ,"+dbUser+".employment_reviewer tr " + 
				" where tr.employment_review=t.id and t.attestation = :att and tr.cert_first_owner = :cert " + 
				" group by t.person, t.signed_off, t.employment " + 
				" ) " + 
				" select count(1) as counter from  ( " + 
				" select t.person from emp_rev t where t.signed_off > "+SignoffStatus.NOT_SIGNED_OFF.getCode()+" or (t.signed_off = 0 and t.employment is null)" +
				"minus select t.person from emp_rev t where t.signed_off = "+SignoffStatus.NOT_SIGNED_OFF.getCode()+" and t.employment is not null" +
				") t";
		return sql;
	}

	/**
	 * Entitlement counts use no MINUS: every distinct entitlement with at least one of this
	 * certifier's rows above state 0 is counted, so an entitlement with one worked row and one
	 * pending row still adds 1.
	 */
	@Override
	public String buildEntRTotalUserCompleted(String dbUser) {
		String sql = "select count(distinct(t.entitlement)) as counter from "+dbUser+".entitlement_review t,"+dbUser+".entitlement_reviewer tr " +
				" where tr.entitlement_review=t.id and t.attestation = :att and tr.cert_first_owner = :cert and t.review_state > 0 ";
		
		return sql;
	}

	/**
	 * Counts distinct entitlements with a row whose signed_off is above the NOT_SIGNED_OFF code,
	 * bound by :att and :cert like the others.
	 */
	@Override
	public String buildEntRTotalUserSignedOff(String dbUser) {
		String sql = "select count(distinct(t.entitlement)) as counter from "+dbUser+".entitlement_review t,"+dbUser+".entitlement_reviewer tr " +
				" where tr.entitlement_review=t.id and t.attestation = :att and tr.cert_first_owner = :cert "
				+ "and t.signed_off > "+SignoffStatus.NOT_SIGNED_OFF.getCode()+" ";
		return sql;
	}

	/**
	 * Organizational-unit version of the completed count, grouping job unit reviews by unit, state
	 * and job unit; a unit drops out when any of its rows is at state 0 with a job unit.
	 */
	@Override
	public String buildJURTotalUserCompleted(String dbUser) {
		String sql = "with ju_rev as ( select t.organizational_unit, t.review_state, t.job_unit, count(1) as counter " +
				"from "+dbUser+".job_unit_review t ,"+dbUser+".job_unit_reviewer tr " +
				" where tr.job_unit_review=t.id and t.attestation = :att and tr.cert_first_owner = :cert " +
				"group by t.organizational_unit, t.review_state, t.job_unit ) " +
				"select count(1) as counter from ( " +
						" select t.organizational_unit from ju_rev t where (t.review_state > 0 or ( t.review_state = "+SignoffStatus.NOT_SIGNED_OFF.getCode()+" and t.job_unit is null)) " +
						"minus "+
						"select t.organizational_unit from ju_rev t where t.review_state = 0 and t.job_unit is not null" +
						") t";
		return sql;
	}

	/**
	 * Signed-off version of the unit count: a unit is counted when it has a signed-off or
	 * job-unit-less row and no unsigned row with a job unit.
	 */
	@Override
	public String buildJURTotalUserSignedOff(String dbUser) {
		String sql = "with ju_rev as ( select t.organizational_unit, t.signed_off, t.job_unit, count(1) as counter " + 
				"from "+dbUser+".job_unit_review t ,"+dbUser+".job_unit_reviewer tr " + 
				" where tr.job_unit_review=t.id and t.attestation = :att and tr.cert_first_owner = :cert " + 
				" group by t.organizational_unit, t.signed_off, t.job_unit" + 
				") " + 
				"select count(1) as counter from ( " + 
				"select t.organizational_unit from ju_rev t where t.signed_off > 0 or (t.signed_off = 0 and t.job_unit is null)" +
				" minus " + 
				" select t.organizational_unit from ju_rev t where t.signed_off = "+SignoffStatus.NOT_SIGNED_OFF.getCode()+" and t.job_unit is not null" + 
				") t";
		return sql;
	}

	/**
	 * Account version of the completed count, grouped per person, state and pwdmanagement; a
	 * person drops out when any row is at state 0 with a pwdmanagement entry.
	 */
	@Override
	public String buildARTotalUserCompleted(String dbUser) {
		String sql = "with acc_rev as (  select t.person, t.review_state, t.pwdmanagement, count(1) as counter " +
					"from "+dbUser+".account_review t ,"+dbUser+".account_reviewer tr " +
					" where tr.account_review=t.id and t.attestation = :att and tr.cert_first_owner = :cert " +
					" group by t.person, t.review_state, t.pwdmanagement " +
					" ) " +
				" select count(1) as counter from  ( " +
					" select t.person from acc_rev t where (t.review_state > 0 or ( t.review_state = "+SignoffStatus.NOT_SIGNED_OFF.getCode()+" and t.pwdmanagement is null)) " +
				"minus " +
					"select t.person from acc_rev t where t.review_state = 0 and t.pwdmanagement is not null " +
				") t";
		return sql;
	}

	/**
	 * Signed-off version of the account count, reading signed_off against the NOT_SIGNED_OFF code
	 * on both sides of the MINUS.
	 */
	@Override
	public String buildARTotalUserSignedOff(String dbUser) {
		String sql = "with acc_rev as (  select t.person, t.signed_off, t.pwdmanagement, count(1) as counter " + 
				"from "+dbUser+".account_review t ,"+dbUser+".account_reviewer tr " + 
				" where tr.account_review=t.id and t.attestation = :att and tr.cert_first_owner = :cert " + 
				" group by t.person, t.signed_off, t.pwdmanagement " + 
				" ) " + 
				" select count(1) as counter from  ( " + 
				" select t.person from acc_rev t where t.signed_off > "+SignoffStatus.NOT_SIGNED_OFF.getCode()+" or " + 
				"(t.signed_off = 0 and t.pwdmanagement is null) " + 
				"minus select t.person from acc_rev t where t.signed_off = "+SignoffStatus.NOT_SIGNED_OFF.getCode()+" and t.pwdmanagement is not null" + 
				") t";
		return sql;
	}

	/**
	 * Convenience overload that delegates with a null advanced-condition map.
	 */
	@Override
	public String buildCreateUserRoleReviewSQL(Long idAtt, boolean isOUEmpty, boolean isApplEmpty, boolean isEntEmpty, boolean isPersonEmpty, String dbUser) throws BackendException{

		return buildCreateUserRoleReviewSQL(idAtt, null, isOUEmpty, isApplEmpty, isEntEmpty, isPersonEmpty, dbUser);
	}
	/**
	 * Builds an insert into employment_review of one row per distinct employment, with its person,
	 * entitlement and its job unit's organizational unit, for attestation idAtt at review_state 0
	 * with ids from the sequence. Each false is*Empty flag adds a join to tmp_template rows of one
	 * type, so the matching staging must have run first: type 1 persons, type 0 units, type 3
	 * entitlements and type 2 applications. A flag set to true adds no filter for that dimension.
	 */
	@Override
	public String buildCreateUserRoleReviewSQL(Long idAtt, HashMap<String, String> advancedCondition, boolean isOUEmpty, boolean isApplEmpty, boolean isEntEmpty, boolean isPersonEmpty, String dbUser) throws BackendException {
		String sql = "insert into " +
			dbUser +".employment_review " +
				"(id, attestation, review_state, employment, person, entitlement, organizational_unit) " +
				" select " +
				dbUser + 
				".employment_review_seq.nextval, %d, %d , t.e_id, t.e_person, t.e_entitlement, t.ju_ou from " +
				"(select distinct e.id as e_id, e.person as e_person, e.entitlement as e_entitlement, ju.organizational_unit as ju_ou "+
				" from " +
				dbUser + ".employment e,  " +
				dbUser +".job_unit ju ";		
		String from = "";
		// Starts non-empty with the employment to job unit join, so a where clause is always
		// emitted and every later piece is joined with and.
		String whereCondition = 
				" ju.id=e.job_unit ";
		// Both the person and the unit filters need group_person to link the employment's person
		// to staged ids, so the join is added once and shared.
		if (!isPersonEmpty || !isOUEmpty){
			from+=", "+dbUser+".group_person gp ";			
			if (!whereCondition.trim().isEmpty()){
				whereCondition +=" and ";
			}						
			whereCondition +="e.person = gp.person ";		
			if(!isPersonEmpty){
				from+=", "+dbUser+".tmp_template pWhite ";
				whereCondition += " and gp.person = pWhite.id and pWhite.type = "+1 +" ";				
			}
			if (!isOUEmpty){
				from+=", "+dbUser+".tmp_template ouWhite  ";
				whereCondition += "and gp.organizational_unit = ouWhite.id and ouWhite.type = "+0 +" ";
				// When filtering by unit, persons staged as type 20 are dropped; createOu stages
				// those as the members of units excluded from the template.
				whereCondition +=" and not exists ( select 1 from tmp_template where type = "+20 +" and id = e.person ) ";
			}
		}
		if (!isEntEmpty){
			from+=", "+dbUser+".tmp_template entWhite ";
			if (!whereCondition.trim().isEmpty()){
				whereCondition +=" and ";
			}			
			whereCondition += "e.entitlement = entWhite.id and entWhite.type = "+3 +" ";
		}
		if (!isApplEmpty){			
			from+=","+dbUser+".entitlement_flat_hier efh, "+dbUser+".tmp_template aWhite ";
			if (!whereCondition.trim().isEmpty()){
				whereCondition +=" and ";
			}
		
			// efh.parent is matched to the employment's entitlement and efh.child_application to a
			// staged application, so an entitlement qualifies when its flattened hierarchy reaches
			// a staged application.
			whereCondition += " e.entitlement = efh.parent and efh.child_application = aWhite.id and aWhite.type = "+2 +" ";
		}
		// Advanced filter text comes from an inherited helper; when it mentions comp_time,
		// person_incomp is added under alias pi so that text can refer to it.
		String whereAdvanceCondition = createUserRoleAdvancedCondition( advancedCondition, dbUser);
		 
		 if (!whereCondition.trim().isEmpty() && !whereAdvanceCondition.trim().isEmpty()) {
			 if (whereAdvanceCondition.contains("comp_time") ) {
				 from +=","+dbUser+".person_incomp pi ";
			 }
			 whereCondition +=" and ";
		 }
		 whereCondition += whereAdvanceCondition;
		// The extra tables and the where clause go inside the distinct sub-select, before it is
		// closed as t.
		sql += whereCondition.trim().isEmpty()?"":from+ " where "+whereCondition;
		sql += " ) t";
		// Fills the two %d slots: attestation id, then the initial review_state 0.
		sql = String.format(sql,idAtt,0);
		return sql;
	}


	/**
	 * Returns null when isEmploymentEmpty is true, so callers must check before executing.
	 * Otherwise it inserts reviews for the employments staged as type 11 by createEmployment,
	 * skipping employments that already have an unsigned (signed_off 0) review in the same
	 * attestation, so a rerun does not duplicate open reviews.
	 */
	@Override
	public String buildCreateUserRoleReviewForDeclarativeSQL(Long idAtt, boolean isEmploymentEmpty, String dbUser) {
		String sql = null;
		
		if (!isEmploymentEmpty){
			sql = "insert into " +
				dbUser +".employment_review " +
					"(id, attestation, review_state, employment, person, entitlement, organizational_unit) " +
					" select " +
					dbUser + 
					".employment_review_seq.nextval, %d, %d , t.e_id, t.e_person, t.e_entitlement, t.ju_ou from " +
					"(select distinct e.id as e_id, e.person as e_person, e.entitlement as e_entitlement, ju.organizational_unit as ju_ou "+
					"from " +
					dbUser + ".employment e ," +
					dbUser+".job_unit ju ,"+
					dbUser+".tmp_template empWhite "+					
					" where ju.id=e.job_unit and e.id = empWhite.id and empWhite.type = "+11+
					" and not exists (select 1 from  "+dbUser+".employment_review t1 where t1.attestation = "+idAtt+"  and t1.employment = e.id " +
					"and t1.signed_off="+0 +")) t ";					
			sql = String.format(sql,idAtt,0);						
		}
		return sql;
	}
	
		
	/**
	 * Builds an insert giving each employment review of the attestation one right row per matching
	 * person_service value, copying the review's state, date, reviewer info and sign-off into the
	 * right. A value is linked when its profile is a child of the review's entitlement in
	 * entitlement_flat_hier, it belongs to the same person, and its password management is tied to
	 * the review's employment through employment_pwdmanagement.
	 */
	@Override
	public String includeRightsToReview(Long idAtt, String dbUser) {
		String sqlH 
		= "insert into "+	
				dbUser +
				".employment_review_right(id, employment_review, permission, " +
				"right_name, " +
				"right_value, " +
				"review_state, " +
				"review_date, " +
				"reviewed_by_info, " +
				"reviewed_by," +
				" signed_off, " +
				"right_isrequired, person_service) ";
		
		sqlH+="select "+dbUser+".employment_review_right_seq.nextval, er.id, ps.profile, ps.name, ps.value, er.review_state, er.review_date, "+			
		"er.reviewed_by_info, er.reviewed_by, er.signed_off, sa.required, ps.id from " + dbUser + ".employment_review er, "+ dbUser+".entitlement_flat_hier efh, "+dbUser+".person_service ps, " +
		dbUser+".service_attribute sa, "+dbUser+".employment_pwdmanagement emp_pwdm "+
		"where er.entitlement = efh.parent and "+
		"efh.child = ps.profile and er.person = ps.person and ps.service_attribute = sa.id and er.attestation ="+idAtt+
		" and ps.value is not null and "+
		"( ps.value is not null or length ( ps.value ) > 0 ) "+
		"and ps.pwdmanagement = emp_pwdm.pwdmanagement and emp_pwdm.employment = er.employment ";
							
		return sqlH;
	}
	
	/**
	 * Stages each person of the list in tmp_template as type 1, the type that
	 * buildCreateUserRoleReviewSQL joins as pWhite, and returns true only when the list is empty,
	 * so the result can be passed straight on as isPersonEmpty. One prepared statement is reused
	 * and executed once per person.
	 */
	@Override
	public boolean beforeExecuteUserRoleReview(List<Person> list, CntSQL cntSQL) throws DBMSException {
		String sqlH 
		= "insert into " + cntSQL.dbUser +
			".tmp_template (type, id) values (?, ?)";

		boolean isPersonEmpty = true;
		PreparedStatement  pS = null;
		
		try{
				pS = cntSQL.cmdHome.getSession().connection().prepareStatement(sqlH);				
				
				for (Person person : list) {
					// Each person is first passed through cmdHome.checkID, and the returned
					// object's id is the one staged.
					person = (Person) cntSQL.cmdHome.checkID(person, true);
					pS.setInt( 1,  1);
					pS.setLong( 2, person.getId());					
					pS.execute();
					isPersonEmpty = false;
				}
		}catch(Exception ex){
			throw new DBMSException(0);			
		}finally{
			if (pS != null){
				try {
					pS.close();
				} catch (SQLException e) {}
			}
		}

		return isPersonEmpty;
	}

	
	
	/**
	 * Convenience overload that delegates with a null advanced-condition map.
	 */
	@Override
	public String buildCreateOuRoleReviewSQL(Long idAtt,  boolean isOUEmpty, boolean isApplEmpty, boolean isEntEmpty, String dbUser) throws BackendException {
		return buildCreateOuRoleReviewSQL(idAtt, null, isOUEmpty, isApplEmpty, isEntEmpty, dbUser);
	}
	
	
	/**
	 * Inserts a job_unit_review row per distinct job unit for attestation idAtt, carrying its unit
	 * and entitlement, filtered by staged type 0 units, type 3 entitlements and type 2
	 * applications through entitlement_flat_hier. Unlike the user builder, the where text starts
	 * empty, so with every flag true and no advanced condition the statement has no where clause
	 * and covers all job units.
	 */
	@Override
	public String buildCreateOuRoleReviewSQL(Long idAtt, HashMap<String, String> advancedCondition, boolean isOUEmpty, boolean isApplEmpty, boolean isEntEmpty, String dbUser) throws BackendException {
		String sql = "insert into " +
			dbUser +".job_unit_review " +
				"(id, attestation, review_state, job_unit, organizational_unit, entitlement) " +
				" select " +
				dbUser + 
				".job_unit_review_seq.nextval, %d, %d, t.ju_id, t.ju_ou, t.ju_entitlement from " +
				"(select distinct ju.id as ju_id, ju.organizational_unit as ju_ou, ju.entitlement as ju_entitlement "+
				"from " +
				dbUser+".job_unit ju ";
		
		String from = "";
		String whereCondition = "";
		
		if (!isOUEmpty){
			from+=", "+dbUser+".tmp_template ouWhite  ";
			if (!whereCondition.trim().isEmpty()){
				whereCondition +=" and ";
			}
			whereCondition += " ju.organizational_unit = ouWhite.id and ouWhite.type = "+0 +" ";
		}
		if (!isEntEmpty){
			from+=", "+dbUser+".tmp_template entWhite ";
			if (!whereCondition.trim().isEmpty()){
				whereCondition +=" and ";
			}			
			whereCondition += "ju.entitlement = entWhite.id and entWhite.type = "+3 +" ";
		}
		if (!isApplEmpty){			
			from+=","+dbUser+".entitlement_flat_hier efh, "+dbUser+".tmp_template aWhite ";
			if (!whereCondition.trim().isEmpty()){
				whereCondition +=" and ";
			}
		
			whereCondition += " ju.entitlement = efh.parent and efh.child_application = aWhite.id and aWhite.type = "+2 +" ";
		}	
		// The unit variant of the advanced helper takes no schema, and its result never triggers
		// the person_incomp join.
		String whereAdvanceCondition = createOuRoleAdvancedCondition (advancedCondition);
		if (!whereCondition.trim().isEmpty() && !whereAdvanceCondition.trim().isEmpty()) {
			whereCondition +=" and ";
		}
		whereCondition += whereAdvanceCondition;
		
		sql += whereCondition.trim().isEmpty()?"":from+ " where "+whereCondition;
		
		sql += " ) t";		
		sql = String.format(sql,idAtt,0);	
		
		return sql;
	}
	
	/**
	 * Null when isJobUnitEmpty; otherwise inserts reviews for the job units staged as type 10 by
	 * createJobUnit, excluding job units that already have an unsigned review in this attestation.
	 */
	@Override
	public String buildCreateOuRoleReviewForDeclarativeSQL(Long idAtt, boolean isJobUnitEmpty, String dbUser) {
		String sql = null;
		if (!isJobUnitEmpty){
			sql = "insert into " +
				dbUser +".job_unit_review " +
					"(id, attestation, review_state, job_unit, organizational_unit, entitlement) " +
					" select " +
					dbUser + 
					".job_unit_review_seq.nextval, %d, %d, t.ju_id, t.ju_ou, t.ju_entitlement from " +
					"(select distinct ju.id as ju_id, ju.organizational_unit as ju_ou, ju.entitlement as ju_entitlement "+
					"from " +
					dbUser+".job_unit ju ,"+
					dbUser+".tmp_template juWhite "+										
					" where ju.id = juWhite.id and juWhite.type = "+10+ 
					" and not exists (select 1 from  "+dbUser+".job_unit_review t1 where t1.attestation = "+idAtt+" " +
					" and t1.job_unit = ju.id and t1.signed_off="+0+")) t ";					
			sql = String.format(sql,idAtt,0);
		}
		return sql;
	}

	/**
	 * Convenience overload that delegates with a null advanced-condition map.
	 */
	@Override
	public String buildCreateUserRemReviewSQL(Long idAtt, boolean isOUEmpty, boolean isPersonEmpty, boolean isRiskEmpty, String dbUser) throws BackendException {
		return buildCreateUserRemReviewSQL(idAtt, null, isOUEmpty, isPersonEmpty, isRiskEmpty, dbUser);
	}

	/**
	 * Inserts a person_rem_review per distinct person risk of the realm's environment, each with
	 * its remediation and, through the left outer join, the matching person_remediation row when
	 * one exists. The environment is looked up from the realm settings for dbUser, and a lookup
	 * failure is logged and rethrown. Staged filters are type 1 persons, type 0 units and type 4
	 * risks, the last also matched on the same environment.
	 */
	@Override
	public String buildCreateUserRemReviewSQL(Long idAtt, HashMap<String, String> advancedCondition, boolean isOUEmpty, boolean isPersonEmpty, boolean isRiskEmpty, String dbUser) throws BackendException {		
		Environment env= null;
		try {
			env = RealmSetting.getRpdEnv(dbUser);
		} catch (BackendException e) {
			Log.getLog(dbUser, IdeasApplications.ACCESSCERTIFIER).error(e);
			throw e;
		}
		 

		// Three placeholders: attestation id, review_state 0 and the environment id written into
		// every row.
		String sql = "insert into " +
			dbUser +".person_rem_review " +
				"(id, attestation, review_state, risk, environment, person, remediation, person_remediation) " +
				" select " +
				dbUser + 
				".person_rem_review_seq.nextval, %d, %d ,t.risk_id, %d , t.person_id, t.remediation_id, t.personrem_id from ";

		// The sub-select is already closed as t, so extra tables from the from string are appended
		// after it and the filters refer to t's aliased columns.
		String innerSql = "(select distinct pr.risk as risk_id, pr.person as person_id, pr.remediation as remediation_id, prr.id as personrem_id, pr.environment as rem_env from " +
				dbUser+".person_risk pr LEFT OUTER JOIN "+dbUser+".person_remediation prr ON " +
				"prr.person = pr.person and prr.remediation = pr.remediation"+
				") t";
		
		
		String from = "";
		String whereCondition = "";
		
		if (!isPersonEmpty || !isOUEmpty){
			from+=", "+dbUser+".group_person gp ";			
			whereCondition += "t.person_id = gp.person ";		
			if (!isPersonEmpty){
				from+=", "+dbUser+".tmp_template pWhite ";
				whereCondition += " and gp.person = pWhite.id and pWhite.type = "+1 +" ";				
			}
			if (!isOUEmpty){
				from += ", " + dbUser + ".tmp_template ouWhite  ";
				whereCondition+="and gp.organizational_unit = ouWhite.id and ouWhite.type = "+0 +" ";
			}
		}
		if (!isRiskEmpty){
			from+=", "+dbUser+".tmp_template riskWhite ";
			if (!whereCondition.trim().isEmpty()){
				whereCondition +=" and ";
			}			
			whereCondition += "t.risk_id = riskWhite.id and riskWhite.type = "+4 +" and  riskWhite.environment="+env.getId()+" ";
		}
		String whereAdvanceCondition = createPersonRiskAdvancedCondition( advancedCondition, dbUser);
		 
		 if (!whereCondition.trim().isEmpty() && !whereAdvanceCondition.trim().isEmpty()) {
			 if (whereAdvanceCondition.contains("comp_time") ) {
				 from +=","+dbUser+".person_incomp pi ";
			 }
			 whereCondition +=" and ";
		 }
		 whereCondition += whereAdvanceCondition;

		// The environment filter is applied with or without other conditions, so only person risks
		// of the realm's environment are reviewed.
		innerSql+=whereCondition.trim().isEmpty()?" where t.rem_env="+env.getId():from+ " where "+whereCondition+" and t.rem_env="+env.getId();
		sql = sql + innerSql;		
		sql = String.format(sql,idAtt,0, env.getId());
		return sql;
	}

	/**
	 * Null when isPersonRiskEmpty; otherwise inserts reviews for the person_risk ids staged as
	 * type 13 by createPersonRisk, limited to the realm's environment. The environment is resolved
	 * only in this branch, so an empty staging list never reads the realm settings.
	 */
	@Override
	public String buildCreateUserRemReviewForDeclarativeSQL(Long idAtt, boolean isPersonRiskEmpty, String dbUser) throws BackendException {
		String sql = null;
		if (!isPersonRiskEmpty){
			
			Environment env= null;
			try {
				env = RealmSetting.getRpdEnv(dbUser);
			} catch (BackendException e) {
				Log.getLog(dbUser, IdeasApplications.ACCESSCERTIFIER).error(e);
				throw e;
			}
				sql = "insert into " +
					dbUser +".person_rem_review " +
						"(id, attestation, review_state, risk, environment, person, remediation, person_remediation) " +
						" select " +
						dbUser+".person_rem_review_seq.nextval, %d, %d ,t.risk_id, %d , t.person_id, t.remediation_id, t.personrem_id from ";				
				// pr_id is exposed in the sub-select so it can be matched against the staged ids.
				String innerSql = "(select distinct pr.risk as risk_id, pr.person as person_id, pr.remediation as remediation_id, prr.id as personrem_id, "+ 
						" pr.id as pr_id, pr.environment as rem_env from " +
						dbUser+".person_risk pr LEFT OUTER JOIN "+dbUser+".person_remediation prr ON " +
						"prr.person = pr.person and prr.remediation = pr.remediation"+
						") t, "+dbUser+".tmp_template prWhite where t.rem_env="+env.getId()+" and t.pr_id=prWhite.id and prWhite.type = "+13+" ";		
				sql = sql + innerSql;		
				sql = String.format(sql,idAtt,0, env.getId());				
		}		
		return sql;
	}

	
/**
 * crea in tmp_template le righe relative agli utenti aggiunti/rimossi
 * @param idTemplate identificativo del template
 * @param whiteElementisPresent  vero se esiste la lista delle persone aggiunte
 * @param blackElementisPresent vero se esiste la lista delle persone rimosse
 * @param transactionId di riferimento in template_entity
 * @param cntSQL connessione a database
 * @throws BackendException
 */
	@Override
	public void createPerson(Long idTemplate, boolean whiteElementisPresent,
			boolean blackElementisPresent,String transactionId, CntSQL cntSQL) throws BackendException {

		// Stages the persons of template idTemplate in tmp_template as type 1. With a white list
		// present it takes persons from the template's type 1, entity 1 rows that have no
		// transaction or belong to transactionId; without one it takes every person. In both
		// cases, when a black list is present, persons named in the template's type 0, entity 1
		// rows are left out.
		String sqlH 
		= "insert into " + cntSQL.dbUser +
			".tmp_template (type, id) ";

		if (whiteElementisPresent){
			String preSelect = "select 1, person from (";
			String select = "select 1, white.person from " +
					cntSQL.dbUser+
						".template_entity white where white.type = 1 and white.Template = "+idTemplate+
						" and white.entity="+1+
						" and white.transaction is null";
			// The transaction id is embedded as a quoted literal with single quotes doubled, so a
			// quote in the id stays part of the literal.
			String unionTransaction = "select 1, white.person from " +
			cntSQL.dbUser+
				".template_entity white where white.type = 1 and white.Template = "+idTemplate+
				" and white.entity="+1+
				" and white.transaction = '"+String.valueOf(transactionId).replace("'", "''")+"' ";

			// union merges the rows without a transaction and those of this transaction, dropping
			// duplicates, and wrapping them as t lets the black-list check refer to t.person.
			select = preSelect + " "+select+" union "+unionTransaction+ ") t ";
			if (blackElementisPresent){
				select += " where not exists  (select 1 from "+ cntSQL.dbUser +
						".template_entity teBlack where teBlack.Type = 0 and teBlack.Template = "+
						idTemplate+
						" and teBlack.entity="+1+
						" and teBlack.person = t.person)";				
			}
			sqlH +=select;

		}else{			
			String select = "select 1, white.id from "+cntSQL.dbUser +".person white ";
			if (blackElementisPresent){
				select += " where not exists (select 1 from "+cntSQL.dbUser +
						".template_entity teBlack "+
						"where teBlack.Type = 0 and teBlack.Template = "+idTemplate+
						" and teBlack.entity="+1+
						" and teBlack.person = white.id)";				
			}
			sqlH +=select;			
		}	
		try{			
			// Executed through the shared statement from cntSQL, with SQL errors rethrown as
			// BackendException carrying the message.
			cntSQL.getStmt().execute(sqlH);				
		}catch(SQLException e){
			throw new BackendException(e.getMessage());					
		}
	}	
	
	/**
	 * Stages organizational units as type 0, from the template's type 1, entity 0 rows or from
	 * every unit when no white list exists, dropping units named in type 0 rows. When a black list
	 * exists, a second insert stages as type 20 every group_person member of the excluded units;
	 * buildCreateUserRoleReviewSQL uses those type 20 rows to drop such persons.
	 */
	@Override
	public void createOu(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent,String transactionId, CntSQL cntSQL) throws BackendException {
	
		String sqlH 
		= "insert into " + cntSQL.dbUser +
			".tmp_template (type, id) ";
		 
		String sqlH_blackList 
		= "insert into tmp_template (type, id) ";
		 String select_blacklist = "";
		if (whiteElementisPresent){
			String preSelect = "select 0, organizational_unit from (";
			String select = "select 0, white.organizational_unit from " +
					cntSQL.dbUser+
						".template_entity white where white.type = 1 and white.Template = "+idTemplate+
						" and white.entity="+0+
						" and (white.transaction is null or white.transaction=1) " ;
			
			String unionTransaction = " select 0, white.organizational_unit from " +
			cntSQL.dbUser+
				".template_entity white where white.type = 1 and white.Template = "+idTemplate+
				" and white.entity="+0+
				" and white.transaction = '"+String.valueOf(transactionId).replace("'", "''")+"' ";

			select = preSelect + " "+select+" union "+unionTransaction+ ") t ";

			if (blackElementisPresent){
				select += " where not exists (select 1 from "+cntSQL.dbUser +
						".template_entity teBlack "+
						"where teBlack.Type = 0 and teBlack.Template = "+idTemplate+
						" and teBlack.entity="+0+
						" and teBlack.Organizational_Unit = t.Organizational_Unit )";	
				// se la black list e' presente, vado alla ricerca delle persone da escludere e le aggiungo alle black list
				select_blacklist = "select 20, gp.person from " +
						cntSQL.dbUser +
						".group_person gp where exists ( select 1 " +
								"from "+cntSQL.dbUser +
									".template_entity teBlack "+
									"where teBlack.Type = 0 and teBlack.Template = "+idTemplate+
									" and teBlack.entity="+0+
									" and teBlack.organizational_unit = gp.organizational_unit )";				
			}
			sqlH +=select;
		}else{
			String select = "select 0, white.id from "+cntSQL.dbUser +".organizational_unit white ";

			
			if (blackElementisPresent){
				select += " where not exists (select 1 from "+cntSQL.dbUser +
						".template_entity teBlack "+
						"where teBlack.Type = 0 and teBlack.Template = "+idTemplate+
						" and teBlack.entity="+0+
						" and teBlack.Organizational_Unit = white.id )";	
				// se la black list e' presente, vado alla ricerca delle persone da escludere e le aggiungo alle black list
				select_blacklist = "select 20, gp.person from " +
						cntSQL.dbUser +
						".group_person gp where exists ( select 1 " +
								"from "+cntSQL.dbUser +
									".template_entity teBlack "+
									"where teBlack.Type = 0 and teBlack.Template = "+idTemplate+
									" and teBlack.entity="+0+
									" and teBlack.organizational_unit = gp.organizational_unit )";				
			}			
			sqlH +=select;
		}
		
		try{			
			// The unit insert runs before the person insert, and the second one only runs when
			// select_blacklist was filled in one of the branches above.
			cntSQL.getStmt().execute(sqlH);
			// se la black list e' presente, vado alla ricerca delle persone da escludere e le aggiungo alle black list
			if (blackElementisPresent){
				sqlH_blackList += select_blacklist;				
				cntSQL.getStmt().execute(sqlH_blackList);
			}
		}catch(SQLException e){
			throw new BackendException(e.getMessage());					
		}
	}
	
	/**
	 * Application version of the staging pattern, writing type 2 rows from entity 2 white entries
	 * or from every application, minus applications named in the template's entity 2 black
	 * entries.
	 */
	@Override	
	public void createApplication(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent,String transactionId, CntSQL cntSQL) throws BackendException  {
		String sqlH 
		= "insert into " + cntSQL.dbUser +
			".tmp_template (type, id) ";
		if (whiteElementisPresent){
			String preSelect = "select 2, application from (";
			String select = "select 2, white.application from " +
					cntSQL.dbUser+
						".template_entity white where white.type = 1 and white.Template = "+idTemplate+
						" and white.entity="+2+
						" and white.transaction is null";
			
			String unionTransaction = "select 2, white.application from " +
			cntSQL.dbUser+
				".template_entity white where white.type = 1 and white.Template = "+idTemplate+
				" and white.entity="+2+
				" and white.transaction = '"+String.valueOf(transactionId).replace("'", "''")+"'";

			// Each piece already starts or ends at a keyword or parenthesis, so no spaces are
			// added when joining them.
			select = preSelect + ""+select+" union "+unionTransaction+ ") t";

			if (blackElementisPresent){
				select += " where not exists (select 1 from "+cntSQL.dbUser +
						".template_entity teBlack "+
						"where teBlack.Type = 0 and teBlack.Template = "+idTemplate+
						" and teBlack.entity="+2+
						" and teBlack.application = t.application)";	
			}
			sqlH+=select;
		}else{
			String select = "select 2, white.id from "+cntSQL.dbUser +".application white ";
			if (blackElementisPresent){
				select += " where not exists (select 1 from "+cntSQL.dbUser +
						".template_entity teBlack "+
						"where teBlack.Type = 0 and teBlack.Template = "+idTemplate+
						" and teBlack.entity="+2+
						" and teBlack.application = white.id)";				
			}
			sqlH+=select;
		}	
		try{			
			cntSQL.getStmt().execute(sqlH);				
		}catch(SQLException e){
			throw new BackendException(e.getMessage());					
		}
		
	}

	/**
	 * Entitlement version of the staging pattern, writing type 3 rows that
	 * buildCreateUserRoleReviewSQL, buildCreateOuRoleReviewSQL and buildCreateEntitlementReviewSQL
	 * join as entWhite.
	 */
	@Override		
	public void createEntitlement(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent,String transactionId, CntSQL cntSQL) throws BackendException  {
		
		String sqlH 
		= "insert into " + cntSQL.dbUser +
			".tmp_template (type, id) ";
		if (whiteElementisPresent){
			String preSelect = "select 3, entitlement from (";
			String select = "select 3, white.entitlement from " +
					cntSQL.dbUser+
						".template_entity white where white.type = 1 and white.Template = "+idTemplate+
						" and white.entity="+3+
						" and white.transaction is null";
			
			String unionTransaction = "select 3, white.entitlement from " +
			cntSQL.dbUser+
				".template_entity white where white.type = 1 and white.Template = "+idTemplate+
				" and white.entity="+3+
				" and white.transaction = '"+String.valueOf(transactionId).replace("'", "''")+"'";

			select = preSelect + ""+select+" union "+unionTransaction+ ") t";
			
			if (blackElementisPresent){
				select += " where not exists (select 1 from "+cntSQL.dbUser +
						".template_entity teBlack "+
						"where teBlack.Type = 0 and teBlack.Template = "+idTemplate+
						" and teBlack.entity="+3+
						" and teBlack.entitlement = t.entitlement)";	
			}
			sqlH+=select;
		}else{	
			String select = "select 3, white.id from "+cntSQL.dbUser +".entitlement white ";
			if (blackElementisPresent){
				select += " where not exists (select 1 from "+cntSQL.dbUser +
						".template_entity teBlack "+
						"where teBlack.Type = 0 and teBlack.Template = "+idTemplate+
						" and teBlack.entity="+3+
						" and teBlack.entitlement = white.id)";				
			}
			sqlH+=select;			
		}	
		try{			
			cntSQL.getStmt().execute(sqlH);				
		}catch(SQLException e){
			throw new BackendException(e.getMessage());					
		}		
	}

	/**
	 * Risks are staged with their environment in tmp_template's environment column, because a risk
	 * is identified here by its id together with its environment. The black list likewise removes
	 * a risk only when both id and environment match. buildCreateUserRemReviewSQL later filters
	 * these type 4 rows by the realm's environment.
	 */
	@Override
	public void createRisk(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent,String transactionId, CntSQL cntSQL) throws BackendException {		
		String sqlH 
		= "insert into " + cntSQL.dbUser +
			".tmp_template (type, id, environment) ";
		if (whiteElementisPresent){
			String preSelect = "select  4, risk , environment from (";
			String select = "select 4 "+
							",white.risk, "+ 
							" white.environment "+
							" from " +
							cntSQL.dbUser+
						".template_entity white where white.type = 1 and white.template = "+idTemplate+
						" and white.entity="+4+
						" and white.transaction is null";
								
			String unionTransaction = "select 4 ,"+
			"white.risk, "+ 
			" white.environment "+
			" from " +
			cntSQL.dbUser+
				".template_entity white where white.type = 1 and white.template = "+idTemplate+
				" and white.entity="+4+
				" and white.transaction = '"+String.valueOf(transactionId).replace("'", "''")+"'";

			select = preSelect + ""+select+" union "+unionTransaction+ ") t";
			
			if (blackElementisPresent){
				select += " where not exists (select 1 from "+cntSQL.dbUser +
						".template_entity teBlack "+
						"where teBlack.type = 0 and teBlack.template = "+idTemplate+
						" and teBlack.entity="+4+
						" and teBlack.risk = t.risk and teBlack.environment = t.environment)";	
			}
			sqlH+=select;
		}else{

			// Without a white list every risk is staged, each with its own environment.
			String select = "select 4, white.id, white.environment from "+cntSQL.dbUser +".risk white ";
			if (blackElementisPresent){
				select += " where not exists (select 1 from "+cntSQL.dbUser +
						".template_entity teBlack "+
						"where teBlack.type = 0 and teBlack.template = "+idTemplate+
						" and teBlack.entity="+4+
						" and teBlack.risk = white.id and teBlack.environment = white.environment)";				
			}
			sqlH+=select;			
		}		
		try{			
			cntSQL.getStmt().execute(sqlH);				
		}catch(SQLException e){
			throw new BackendException(e.getMessage());					
		}
		
	}


	/**
	 * inserisce nella tabella temporanea "tmp_template"  gli account aggiunti/rimossi al template
	 * 
	 */
	@Override
	public void createAccount(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent,String transactionId, CntSQL cntSQL) throws BackendException {
		
		// Stages password configurations (pwdcfg) as type 5, which buildCreateAccountReviewSQL
		// matches against pwdman.pwdcfg.
		String sqlH = "insert into "+cntSQL.dbUser +".tmp_template (type, id) ";
		
		if (whiteElementisPresent){
			String preSelect = "select  5, pwdcfg from (";
			String select = "select 5, white.pwdcfg from " +
					cntSQL.dbUser+
						".template_entity white where white.type = 1 and white.Template = "+idTemplate+
						" and white.entity="+5+
						" and white.transaction is null";
			String unionTransaction = "select 5, white.pwdcfg from " +
			cntSQL.dbUser+
				".template_entity white where white.type = 1 and white.Template = "+idTemplate+
				" and white.entity="+5+
				" and white.transaction = '"+String.valueOf(transactionId).replace("'", "''")+"'";

			select = preSelect + ""+select+" union "+unionTransaction+ ") t";
			
			if (blackElementisPresent){
				select += " where not exists (select 1 from "+cntSQL.dbUser +
						".template_entity teBlack "+
						"where teBlack.type = 0 and teBlack.template = "+idTemplate+
						" and teBlack.entity="+5+
						" and teBlack.pwdcfg = t.pwdcfg)";	
			}
			sqlH+=select;	
		}else{	
			String select = "select 5, white.id from "+cntSQL.dbUser +".pwdcfg white ";
			
			if (blackElementisPresent){
				select += " where not exists (select 1 from "+cntSQL.dbUser +
						".template_entity teBlack "+
						"where teBlack.Type = 0 and teBlack.Template = "+idTemplate+
						" and teBlack.entity="+5+
						" and teBlack.pwdcfg = white.id)";				
			}
			sqlH+=select;			
		}			
		try{
			cntSQL.getStmt().execute(sqlH);	
		}catch(SQLException e){
			throw new BackendException(e.getMessage());					
		}
		
	}

	/**
	 * inserisce nella tabella temporanea "tmp_template" tutte le assegnazioni per utente 
	 * (in base ai criteri di aggiunta/rimozioni) per le quali creare le review
	 *
	 */
	@Override
	public void createEmployment(Long idTemplate,
			boolean whiteElementisPresent, boolean blackElementisPresent, CntSQL cntSQL) throws BackendException {
		
		// Stages employment ids as type 11 for the declarative user review. A white entry with
		// entity 11 names a person and entitlement pair, and every employment with that pair is
		// staged; the black list removes pairs present in the template's type 0 rows. No
		// transaction filter is applied here.
		String sqlH 
		= "insert into " + cntSQL.dbUser +
			".tmp_template (type, id) ";
		if (whiteElementisPresent){
			String select = "select 11, e.id from " +
					cntSQL.dbUser+
						".template_entity white ,"+
						cntSQL.dbUser+
						".employment e where white.type = 1 and white.Template = "+idTemplate+
						" and white.entity="+11+
						" " +
						" and e.entitlement=white.entitlement "+ 
						" and e.person=white.person ";
			
			if (blackElementisPresent){
				select += " and not exists (select 1 from " +
						cntSQL.dbUser+
						".template_entity teBlack where teBlack.Type = 0 and teBlack.Template = "+
						idTemplate+
						" and teBlack.entity="+11+
						" and teBlack.entitlement = white.entitlement and teBlack.person = white.person)";
			}
			sqlH+=select;
		}else{
			
			// Without a white list every employment is staged, minus those whose person and
			// entitlement pair is black-listed.
			String select = "select 11, white.id from "+cntSQL.dbUser +".employment white ";
			
			if (blackElementisPresent){
				select += " where not exists (select 1 from "+cntSQL.dbUser +
						".template_entity teBlack "+
						"where teBlack.Type = 0 and teBlack.Template = "+idTemplate+
						" and teBlack.entity="+11+
						" and teBlack.entitlement = white.entitlement "+
						"and teBlack.person = white.person)";				
			}
			
			sqlH+=select;
		}
		try{
			cntSQL.getStmt().execute(sqlH);	
		}catch(SQLException e){
			throw new BackendException(e.getMessage());					
		}
	}

	/**
	 * inserisce nella tabella temporanea "tmp_template" tutte le entitlement per unita' organizzativa 
	 * (in base ai criteri di aggiunta/rimozioni) per le quali creare le review
	 */
	@Override
	public void createJobUnit(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent, CntSQL cntSQL) throws BackendException {		
		// Same pairing as createEmployment but for job units: entries with entity 10 name an
		// organizational unit and entitlement, and the matching job units are staged as type 10
		// for buildCreateOuRoleReviewForDeclarativeSQL.
		String sqlH 
		= "insert into " + cntSQL.dbUser +
			".tmp_template (type, id) ";
		if (whiteElementisPresent){
			String select = "select 10, ju.id from " +
					cntSQL.dbUser+
						".template_entity white, "+
						cntSQL.dbUser+
						".job_unit ju where white.type = 1 and white.Template = "+idTemplate+
						" and white.entity="+10+
						" " +
						" and ju.entitlement=white.entitlement "+ 
						" and ju.organizational_unit=white.organizational_unit ";
			
			if (blackElementisPresent){
				select += " and not exists (select 1 from " +
						cntSQL.dbUser+
						".template_entity teBlack where teBlack.Type = 0 and teBlack.Template = "+
						idTemplate+
						" and teBlack.entity="+10+
						" and teBlack.entitlement = white.entitlement and teBlack.organizational_unit = white.organizational_unit)";
			}
						
			sqlH+=select;			
		}else{	
			String select = "select 10, white.id from "+cntSQL.dbUser +".job_unit white ";
			
			if (blackElementisPresent){
				select += " where not exists (select 1 from "+cntSQL.dbUser +
						".template_entity teBlack "+
						"where teBlack.Type = 0 and teBlack.Template = "+idTemplate+
						" and teBlack.entity="+10+
						" and teBlack.entitlement = white.entitlement "+
						"and teBlack.organizational_unit = white.organizational_unit)";				
			}
			sqlH+=select;
		}	
		try{
			cntSQL.getStmt().execute(sqlH);	
		}catch(SQLException e){
			throw new BackendException(e.getMessage());					
		}	
	}
	
	/**
	 * Stages person_risk ids as type 13 together with their environment. A white entry with entity
	 * 13 selects the person_risk with the same person, risk and environment, and a black entry
	 * with the same triple removes it.
	 */
	@Override
	public void createPersonRisk(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent, CntSQL cntSQL) throws BackendException {
		String sqlH 
		= "insert into " + cntSQL.dbUser +
			".tmp_template (type, id, environment)";
		if (whiteElementisPresent){
			String select = "select 13, pr.id , pr.environment from " +
					cntSQL.dbUser+
						".template_entity white, person_risk pr where white.type = 1 and white.template = "+idTemplate+
						" and white.entity="+13+
						"  and pr.person=white.person "+ 
						" and pr.risk=white.risk"+
						" and  pr.environment=white.environment";
			
			if (blackElementisPresent){
				select += " and not exists (select 1 from " +
						cntSQL.dbUser+
						".template_entity teBlack where teBlack.type = 0 and teBlack.template = "+
						idTemplate+
						" and teBlack.entity="+13+
						" and teBlack.person = white.person and teBlack.risk = white.risk and teBlack.environment = white.environment)";
			}
			sqlH+=select;
		}else{
			String select = "select 13, white.id , white.environment from "+cntSQL.dbUser +".person_risk white ";			
			if (blackElementisPresent){
				select += " where not exists (select 1 from "+cntSQL.dbUser +
						".template_entity teBlack "+
						"where teBlack.type = 0 and teBlack.template = "+idTemplate+
						" and teBlack.entity="+13+
						" and teBlack.person = white.person "+
						"and teBlack.risk = white.risk "+
						"and teBlack.environment = white.environment)";				
			}
			sqlH+=select;
		}	
		try{
			cntSQL.getStmt().execute(sqlH);	
		}catch(SQLException e){
			throw new BackendException(e.getMessage());					
		}	
		
	}
	/**
	 * inserisce nella tabella temporanea "tmp_template" tutte le direttive 
	 * (in base ai criteri di aggiunta/rimozioni) per le quali creare le review
	 */
	@Override	
	public void createEntitlementDeclarative(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent, CntSQL cntSQL) throws BackendException {
		// Stages entitlement ids as type 12, read directly from entity 12 white entries or from
		// all entitlements, for buildCreateEntitlementReviewForDeclarativeSQL.
		String sqlH 
		= "insert into " + cntSQL.dbUser +
			".tmp_template (type, id) ";
		if (whiteElementisPresent){
			String select = "select 12, white.entitlement from " +
					cntSQL.dbUser+
						".template_entity white where white.type = 1 and white.Template = "+idTemplate+
						" and white.entity="+12;
			
			if (blackElementisPresent){
				select += " and not exists (select 1 from " +
						cntSQL.dbUser+
						".template_entity teBlack where teBlack.Type = 0 and teBlack.Template = "+
						idTemplate+
						" and teBlack.entity="+12+
						" and teBlack.entitlement = white.entitlement)";
			}
			sqlH+=select;
			
		}else{
			String select = "select 12, white.id from "+cntSQL.dbUser +".entitlement white ";
			
			if (blackElementisPresent){
				select += " where not exists (select 1 from "+cntSQL.dbUser +
						".template_entity teBlack "+
						"where teBlack.Type = 0 and teBlack.Template = "+idTemplate+
						" and teBlack.entity="+12+
						" and teBlack.entitlement = white.id)";				
			}
			sqlH+=select;
		}	
		try{
			cntSQL.getStmt().execute(sqlH);	
		}catch(SQLException e){
			throw new BackendException(e.getMessage());					
		}	
	}
	
	/**
	 * costruisce la query di inserimento in "entitlement_review" delle entitlement 
	 * (in base ai criteri di aggiunta/rimozioni) per le quali creare le review
	 */
	@Override	
	public String buildCreateEntitlementReviewSQL(Long idAtt, boolean isApplEmpty, boolean isEntEmpty, String dbUser) {
		// Inserts an entitlement_review row per distinct entitlement for attestation idAtt at
		// review_state 0, filtered by staged type 3 entitlements and type 2 applications through
		// entitlement_flat_hier. With both flags true no where clause is added and every
		// entitlement gets a review.
		String sql = "insert into " +
			dbUser +".entitlement_review " +
				"(id, attestation, review_state, entitlement) " +
				" select " +
				dbUser + 
				".entitlement_review_seq.nextval, %d, %d , t.e_entitlement from " +
				"(select distinct e.id as e_entitlement "+
				"from " +
				dbUser + ".entitlement e ";		
		String from = "";
		String whereCondition = "";
		if (!isEntEmpty){
			from+=", "+dbUser+".tmp_template entWhite ";
			if (!whereCondition.trim().isEmpty()){
				whereCondition +=" and ";
			}			
			whereCondition += "e.id = entWhite.id and entWhite.type = "+3 +" ";
		}
		if (!isApplEmpty){			
			from+=","+dbUser+".entitlement_flat_hier efh, "+dbUser+".tmp_template aWhite ";
			if (!whereCondition.trim().isEmpty()){
				whereCondition +=" and ";
			}
		
			// An entitlement passes the application filter when its flattened hierarchy reaches a
			// staged application as child_application.
			whereCondition += " e.id = efh.parent and efh.child_application = aWhite.id and aWhite.type = "+2 +" ";
		}
		sql += whereCondition.trim().isEmpty()?"":from+ " where "+whereCondition;
		sql += " ) t";		
		sql = String.format(sql,idAtt,0);
		return sql;
	}	
	/**
	 * Null when isEntDeclarativeEmpty; otherwise inserts reviews for the type 12 entitlements,
	 * skipping entitlements that already have an unsigned review in this attestation.
	 */
	@Override	
	public String buildCreateEntitlementReviewForDeclarativeSQL(Long idAtt, boolean isEntDeclarativeEmpty, String dbUser) {
		String sql = null;		
			if (!isEntDeclarativeEmpty){
				sql = "insert into " +
					dbUser +".entitlement_review " +
						"(id, attestation, review_state, entitlement) " +
						" select " +
						dbUser + 
						".entitlement_review_seq.nextval, %d, %d , t.e_entitlement from " +
						"(select distinct e.id as e_entitlement "+
						"from " +
						dbUser + ".entitlement e ,"+
						dbUser+".tmp_template entWhite "+
						" where e.id = entWhite.id and entWhite.type = "+12 +
						" and not exists (select 1 from "+dbUser+".entitlement_review t1 where t1.attestation = "+idAtt+" and t1.entitlement = e.id and t1.signed_off="+
						0+")) t ";
					
				sql = String.format(sql,idAtt,0);
			}
		
		return sql;
	}	
	
	
	/**
	 * Convenience overload that delegates with a null advanced-condition map.
	 */
	@Override
	public String buildCreateAccountReviewSQL(Long idAtt, boolean isOUEmpty,
			boolean isApplEmpty, boolean isPersonEmpty, boolean isAccountEmpty, String dbUser) throws BackendException {
		return buildCreateAccountReviewSQL(idAtt, null, isOUEmpty, isApplEmpty, isPersonEmpty, isAccountEmpty, dbUser);
	}
	/**
	 * Inserts an account_review per distinct password-management entry, carrying its person and
	 * pwdcfg. Filters use staged type 1 persons and type 0 units through group_person, type 2
	 * applications reached through application.target and target.pwdcfg, and type 5 pwdcfg ids.
	 */
	@Override
	public String buildCreateAccountReviewSQL(Long idAtt, HashMap<String, String> advancedCondition, boolean isOUEmpty,
			boolean isApplEmpty, boolean isPersonEmpty, boolean isAccountEmpty, String dbUser) throws BackendException {
		String sql = "insert into " +
			dbUser +".account_review " +
				"(id, attestation, review_state, pwdmanagement, person, pwdcfg) " +
				" select " +
				dbUser + 
				".account_review_seq.nextval, %d, %d , t.pwdman_id, t.pwdman_person, t.pwdman_pwdcfg from " +
				"(select distinct pwdman.id as pwdman_id, pwdman.person as pwdman_person, pwdman.pwdcfg as pwdman_pwdcfg "+
				"from " +
				dbUser + ".pwdmanagement pwdman ";		
		String from = "";
		// Starting with pwdman.person is not null keeps entries without a person out and
		// guarantees that a where clause is always emitted.
		String whereCondition = " pwdman.person is not null ";
		if (!isPersonEmpty || !isOUEmpty){
			from+=", "+dbUser+".group_person gp ";			
			if (!whereCondition.trim().isEmpty()){
				whereCondition +=" and ";
			}						
			whereCondition +="pwdman.person = gp.person ";		
			if(!isPersonEmpty){
				from+=", "+dbUser+".tmp_template pWhite ";
				whereCondition += " and gp.person = pWhite.id and pWhite.type = "+1 +" ";				
			}
			if (!isOUEmpty){
				from+=", "+dbUser+".tmp_template ouWhite  ";
				whereCondition += " and gp.organizational_unit = ouWhite.id and ouWhite.type = "+0 +" ";
			}
		}
		if (!isApplEmpty){			
			// An entry matches a staged application when its pwdcfg is the pwdcfg of that
			// application's target.
			from+=","+dbUser+".application application, "+dbUser+".target target, "+dbUser+".tmp_template aWhite ";
			if (!whereCondition.trim().isEmpty()){
				whereCondition +=" and ";
			}
		
			whereCondition += " pwdman.pwdcfg = target.pwdcfg and target.id = application.target and application.id=aWhite.id and aWhite.type = "+2 +" ";
		}
		if (!isAccountEmpty){
			from+=", "+dbUser+".tmp_template accountWhite ";
			if (!whereCondition.trim().isEmpty()){
				whereCondition +=" and ";
			}			
			whereCondition += " pwdman.pwdcfg = accountWhite.id and accountWhite.type = "+5 +" ";
		}
		String whereAdvanceCondition = createAccountAdvancedCondition( advancedCondition, dbUser);
		 
		 if (!whereCondition.trim().isEmpty() && !whereAdvanceCondition.trim().isEmpty()) {
			 if (whereAdvanceCondition.contains("comp_time") ) {
				 from +=","+dbUser+".person_incomp pi ";
			 }
			 whereCondition +=" and ";
		 }
		 whereCondition += whereAdvanceCondition;
		sql += whereCondition.trim().isEmpty()?"":from+ " where "+whereCondition;
		sql += " ) t";		
		sql = String.format(sql,idAtt,0);		
		
		return sql;
	}
	
	/**
	 * Null when isAccountEmpty; otherwise inserts reviews for the pwdmanagement ids staged as type
	 * 15 by createPwdManagement, skipping those with an unsigned review already in this
	 * attestation.
	 */
	@Override	
	public String buildCreateAccountReviewForDeclarativeSQL(Long idAtt, boolean isAccountEmpty, String dbUser) throws BackendException {
		String sql = null;
		if (!isAccountEmpty){
			sql = "insert into " +
				dbUser +".account_review " +
					"(id, attestation, review_state, pwdmanagement, person, pwdcfg) " +
					" select " +
					dbUser + 
					".account_review_seq.nextval, %d, %d , t.e_id, t.e_person, t.e_pwdcfg from " +
					"(select distinct e.id as e_id, e.person as e_person, e.pwdcfg as e_pwdcfg "+
					"from " +
					dbUser + ".pwdmanagement e,  "+
					dbUser+".tmp_template pwdWhite  "+
					" where e.id = pwdWhite.id and pwdWhite.type = "+15 +
					" and not exists (select 1 from  "+dbUser+".account_review t1 where t1.attestation = "+idAtt+" " +					
					" and t1.pwdmanagement = e.id and t1.signed_off="+0 +")) t ";					
			sql = String.format(sql,idAtt,0);
		}
		return sql;
	}	
	
	/**
	 * Stages nothing for accounts and always reports the list as not empty.
	 */
	@Override
	public boolean beforeExecuteAccountReview(List<Person> list, CntSQL cntSQL) throws DBMSException {
		return false;
	}

	/**
	 * inserisce gli account aggiunti al template
	 * @param idTemplate templateId
	 * @param whiteElementisPresent vero se ci sono account aggiunti
	 * @param blackElementisPresent vero se ci sono account rimossi
	 * @param cntSQL connessione a database
	 * @throws BackendException
	 */
	@Override
	public void createPwdManagement(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent, CntSQL cntSQL) throws BackendException {
			// questo metodo e' indipendente dal fatto che il template sia nuovo o esistente.
		String schema = cntSQL.dbUser;
	
			
			// Stages pwdmanagement ids as type 15 from the template's type 1, entity 15 entries,
			// as the union of three cases. An entry with only a person stages every pwdmanagement
			// of that person; an entry with a person and a pwdcfg stages that person's entries for
			// that pwdcfg; an entry naming a pwdmanagement stages that id when its pwdcfg and
			// person match. Example: an entry for person 7 with no pwdcfg, where person 7 owns
			// pwdmanagement 30 and 31, stages both.
			String sqlH 
			= "insert into " + schema +
				".tmp_template (type, id) ";
			
				// union between the three selects drops duplicates, so an id reached by more than
				// one case is staged once.
				sqlH += 
				
				"select distinct " +15
				+", pwdman.id from " +
				schema+".pwdmanagement pwdman " +
				"where "+
				"(pwdman.person, pwdman.pwdcfg) in ( "+
				"select distinct te.person, pwdman.pwdcfg from "+schema+".template_entity te, "+schema+".pwdmanagement pwdman "+ 
				"where te.pwdcfg is null and te.pwdmanagement is null and te.type = 1 and te.entity = "+15+
				" and te.Template = "+idTemplate+
				" and pwdman.person = te.person"+
				")"+

				  "union " +
				  "select distinct " +15
				  +", pwdman.id from " +
				  schema+".pwdmanagement pwdman " +
				  "where "+
				  "(pwdman.person, pwdman.pwdcfg) in ("+
				  "select distinct te.person, pwdman.pwdcfg from "+schema+".template_entity te, "+schema+".pwdmanagement pwdman "+ 
				  "where te.pwdcfg is not null and te.pwdcfg=pwdman.pwdcfg and te.pwdmanagement is null and te.type = 1 and te.entity = "+15+
				  " and te.Template = "+idTemplate+
				  " and pwdman.person = te.person"+
				  ")"+
				  
				  " union " +
				  "select distinct " +15
				  +", te.pwdmanagement from " +
				  "" + schema + ".template_entity te, " + schema + ".pwdmanagement pwdman "+			 		  
				  "where te.pwdcfg is not null and te.pwdcfg=pwdman.pwdcfg "+
				  "and te.pwdmanagement is not null "+
				  "and te.pwdmanagement=pwdman.id "+	
				  "and te.type = 1 and te.entity = "+15+
				  " and te.Template = "+idTemplate+
				  " and pwdman.person = te.person";
							
				// Runs on the shared statement, and SQL errors are rethrown as BackendException
				// with the message.
				try{
					cntSQL.getStmt().execute(sqlH);	
				}catch(SQLException e){
					throw new BackendException(e.getMessage());					
				}	
		}
		
/**
 * costruisce la query di insert in EMPLOYMENT_REVIEW_H
 * @param attId identificativo attestation di riferimento
 * @param startFrom valore start
 * @param HISTORY_BUCKET ampiezza dell'intervallo di id da considerare
 * @param dbUser schema
 * @return query
 */
		@Override
		public String getEmploymentReviewHQuery(long attId, int startFrom,int HISTORY_BUCKET, String dbUser) 
		{
			// Builds an insert copying the employment reviews of attestation attId whose
			// signed_off equals the SIGNING_OFF code into EMPLOYMENT_REVIEW_H, flattening
			// entitlement, application, profile type, reviewer and person details into columns.
			// Only review ids in the half-open range from startFrom to startFrom + HISTORY_BUCKET
			// are taken, so callers move through large attestations in batches: startFrom 1000
			// with a bucket of 500 copies ids 1000 to 1499. The source review id is kept in ATTR1,
			// which getEmploymentReviewPwdHQuery uses to link back, so that query must run after
			// this one for the same range.
			String query ="INSERT INTO "+dbUser+".EMPLOYMENT_REVIEW_H(id, "+
							"\r\nperson, \r\n"+
							"ENTITLEMENT,\r\n"+
							"ENTITLEMENT_TYPE,\r\n"+
							"ENTITLEMENT_NAME,\r\n"+
							"CERT_FIRST_OWNER, \r\n"+
							"CERT_FIRST_OWNER_CODE, \r\n"+
							"CERT_FIRST_OWNER_NAME, \r\n"+
							"CERT_FIRST_OWNER_SURNAME, \r\n"+
							"REVIEW_STATE, \r\n"+
							"REVIEW_DATE, \r\n"+
							"ATTESTATION_NAME, \r\n"+
							"APPLICATION_NAME, \r\n"+
							"PROFILE_TYPE_NAME, \r\n"+
							"NOTE, \r\n"+
							"ENTITLEMENT_CODE, \r\n"+
							"ENTITLEMENT_DESCRIPTION, \r\n"+
							"ACTION_NOTE, \r\n"+
							"ATTR1)\r\n"+
							"select "+dbUser+".EMPLOYMENT_REVIEW_H_seq.NEXTVAL, \r\n"+
										"p.id, \r\n"+
										"e.id, \r\n"+
										"e.INT_TYPE,\r\n"+
										"e.NAME, \r\n"+
										"pr.id, \r\n"+
										"pr.CODE, \r\n"+
										"pr.name, \r\n"+
										"pr.SURNAME, \r\n"+
										"er.REVIEW_STATE, \r\n"+
										"er.REVIEW_DATE, \r\n"+
										"att.NAME, \r\n"+
										"a.NAME, \r\n"+
										"ft.NAME, \r\n"+
										"er.note, \r\n"+
										"e.CODE, \r\n"+
										"e.DESCRIPTION, \r\n"+
										"er.ACTION_NOTE,\r\n"+
										"er.ID\r\n"+
									"\t\t\t\tfrom   "+dbUser+".employment_review er\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".attestation att ON  er.ATTESTATION=att.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".entitlement e ON  er.ENTITLEMENT=e.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".APPLICATION a ON  e.APPLICATION=a.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".PROFILE_TYPE ft ON  e.PROFILE_TYPE=ft.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".PERSON pr ON  er.REVIEWED_BY=pr.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".PERSON p on p.id=er.person\r\n"+
									"\t\t\t\twhere att.id="+attId+" and er.signed_off="+
									SignoffStatus.SIGNING_OFF.getCode() +
									"  and er.id>="+startFrom +" and er.id<"+(startFrom+HISTORY_BUCKET);		
			
			return query;
		}
		@Override
		public String getEmploymentReviewPwdHQuery(long attId, int startFrom,int HISTORY_BUCKET, String dbUser) 
		{

			// Adds one EMPLOYMENT_REVIEW_PWDMAN_H row per password-management entry tied to an
			// already copied employment review, reached through ATTR1, the review's employment and
			// employment_pwdmanagement. The range test is on ATTR1, the source review id, so the
			// same startFrom and bucket select the same reviews as getEmploymentReviewHQuery; rows
			// without a pwd code are skipped.
			String query ="INSERT INTO "+dbUser+".EMPLOYMENT_REVIEW_PWDMAN_H(id, "+
					"\r\nEMPLOYMENT_REVIEW_H, \r\n"+
					"PWDMANAGEMENT_CODE,\r\n"+
					"IS_DEFAULT,\r\n"+
					"PWDCFG_NAME,\r\n"+
					"PWDCFG_DESCRIPTION\r\n"+
					")"+
					"select "+dbUser+".EMPLOYMENT_REVIEW_PWDMAN_H_SEQ.nextval, \r\n" +
							"erh.id, \r\n" +
							"pwd.CODE, \r\n " +
							"pwd.IS_DEFAULT,\r\n"+
							"pwdcfg.name, \r\n"+
							"pwdcfg.description \r\n" +
					"from   "+dbUser+".EMPLOYMENT_REVIEW_H erh\r\n" +
					"\t\t\t\tLEFT OUTER JOIN "+dbUser+".employment_review er  ON  er.id=erh.attr1\r\n"+
					"\t\t\t\tLEFT OUTER JOIN "+dbUser+".attestation att ON  er.ATTESTATION=att.id\r\n" +
					"\t\t\t\tLEFT OUTER JOIN "+dbUser+".EMPLOYMENT emp  ON  emp.id=er.EMPLOYMENT\r\n"+
					"\t\t\t\tLEFT OUTER JOIN "+dbUser+".EMPLOYMENT_PWDMANAGEMENT empPwd  ON  emp.id=EMPPWD.EMPLOYMENT\r\n"+
					"\t\t\t\tLEFT OUTER JOIN "+dbUser+".PWDMANAGEMENT pwd  ON  empPwd.PWDMANAGEMENT=pwd.id\r\n"+
					"\t\t\t\tLEFT OUTER JOIN "+dbUser+".PWDCFG pwdcfg  ON  pwdcfg.id=pwd.PWDCFG\r\n"+
					"\t\t\t\twhere att.id="+attId+" and er.signed_off="+SignoffStatus.SIGNING_OFF.getCode() +" and erh.ATTR1>="+startFrom+" and erh.ATTR1<"+(startFrom+HISTORY_BUCKET)+" and pwd.code IS NOT null";		
	
			
			return query;
		
} 

		@Override
		public String getJobUnitReviewHQuery(long attId, int startFrom,int HISTORY_BUCKET, String dbUser) 
		{

			// Job unit counterpart of the employment history copy: SIGNING_OFF reviews of the
			// attestation in the id range go to JOB_UNIT_REVIEW_H, with the organizational unit in
			// place of the person. Left outer joins keep a review whose entitlement or reviewer is
			// missing, with nulls in those columns, while the att.id condition keeps only reviews
			// whose attestation row exists.
			String query ="INSERT INTO "+dbUser+".JOB_UNIT_REVIEW_H(id, "+
							"\r\nORGANIZATIONAL_UNIT, \r\n"+
							"ENTITLEMENT,\r\n"+
							"ENTITLEMENT_TYPE,\r\n"+
							"ENTITLEMENT_NAME,\r\n"+
							"CERT_FIRST_OWNER, \r\n"+
							"CERT_FIRST_OWNER_CODE, \r\n"+
							"CERT_FIRST_OWNER_NAME, \r\n"+
							"CERT_FIRST_OWNER_SURNAME, \r\n"+
							"REVIEW_STATE, \r\n"+
							"REVIEW_DATE, \r\n"+
							"ATTESTATION_NAME, \r\n"+
							"APPLICATION_NAME, \r\n"+
							"PROFILE_TYPE_NAME, \r\n"+
							"NOTE, \r\n"+
							"ENTITLEMENT_CODE, \r\n"+
							"ENTITLEMENT_DESCRIPTION, \r\n"+
							"ACTION_NOTE)\r\n"+
							"select "+dbUser+".JOB_UNIT_REVIEW_H_seq.NEXTVAL, \r\n"+
										"o.id, \r\n"+
										"e.id, \r\n"+
										"e.INT_TYPE,\r\n"+
										"e.NAME, \r\n"+
										"pr.id, \r\n"+
										"pr.CODE, \r\n"+
										"pr.name, \r\n"+
										"pr.SURNAME, \r\n"+
										"jur.REVIEW_STATE, \r\n"+
										"jur.REVIEW_DATE, \r\n"+
										"att.NAME, \r\n"+
										"a.NAME, \r\n"+
										"ft.NAME, \r\n"+
										"jur.note, \r\n"+
										"e.CODE, \r\n"+
										"e.DESCRIPTION, \r\n"+
										"jur.ACTION_NOTE \r\n"+
									"\tfrom   "+dbUser+".JOB_UNIT_REVIEW jur\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".attestation att ON  jur.ATTESTATION=att.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".entitlement e ON  jur.ENTITLEMENT=e.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".APPLICATION a ON  e.APPLICATION=a.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".PROFILE_TYPE ft ON  e.PROFILE_TYPE=ft.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".PERSON pr ON  jur.REVIEWED_BY=pr.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".ORGANIZATIONAL_UNIT o on o.id=jur.ORGANIZATIONAL_UNIT\r\n"+
									"\t\t\t\twhere att.id="+attId+" and jur.signed_off="+
									SignoffStatus.SIGNING_OFF.getCode() +
									" and jur.id>="+startFrom +" and jur.id<"+(startFrom+HISTORY_BUCKET);		
			return query;
}
		@Override
		public String getEntitlementReviewHQuery(long attId, int startFrom,int HISTORY_BUCKET, String dbUser) 
		{
			// Entitlement counterpart of the history copy, writing SIGNING_OFF entitlement reviews
			// in the id range to ENTITLEMENT_REVIEW_H with entitlement, application, profile type
			// and reviewer details; no person or unit column is involved.
			String query ="INSERT INTO "+dbUser+".ENTITLEMENT_REVIEW_H(id, "+
							"\r\nENTITLEMENT,\r\n"+
							"ENTITLEMENT_TYPE,\r\n"+
							"ENTITLEMENT_NAME,\r\n"+
							"CERT_FIRST_OWNER, \r\n"+
							"CERT_FIRST_OWNER_CODE, \r\n"+
							"CERT_FIRST_OWNER_NAME, \r\n"+
							"CERT_FIRST_OWNER_SURNAME, \r\n"+
							"REVIEW_STATE, \r\n"+
							"REVIEW_DATE, \r\n"+
							"ATTESTATION_NAME, \r\n"+
							"APPLICATION_NAME, \r\n"+
							"PROFILE_TYPE_NAME, \r\n"+
							"NOTE, \r\n"+
							"ENTITLEMENT_CODE, \r\n"+
							"ENTITLEMENT_DESCRIPTION, \r\n"+
							"ACTION_NOTE)\r\n"+
							"select "+dbUser+".ENTITLEMENT_REVIEW_H_seq.NEXTVAL, \r\n"+
										"e.id, \r\n"+
										"e.INT_TYPE,\r\n"+
										"e.NAME, \r\n"+
										"pr.id, \r\n"+
										"pr.CODE, \r\n"+
										"pr.name, \r\n"+
										"pr.SURNAME, \r\n"+
										"entr.REVIEW_STATE, \r\n"+
										"entr.REVIEW_DATE, \r\n"+
										"att.NAME, \r\n"+
										"a.NAME, \r\n"+
										"ft.NAME, \r\n"+
										"entr.note, \r\n"+
										"e.CODE, \r\n"+
										"e.DESCRIPTION, \r\n"+
										"entr.ACTION_NOTE \r\n"+
									"\tfrom   "+dbUser+".ENTITLEMENT_REVIEW entr\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".attestation att ON  entr.ATTESTATION=att.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".entitlement e ON  entr.ENTITLEMENT=e.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".APPLICATION a ON  e.APPLICATION=a.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".PROFILE_TYPE ft ON  e.PROFILE_TYPE=ft.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".PERSON pr ON  entr.REVIEWED_BY=pr.id\r\n"+
									"\t\t\t\twhere att.id="+attId+" and entr.signed_off="+
									SignoffStatus.SIGNING_OFF.getCode() +
									"  and entr.id>="+startFrom +" and entr.id<"+(startFrom+HISTORY_BUCKET);		
			
			return query;
	
}
		@Override
		public String getAccountReviewHQuery(long attId, int startFrom,int HISTORY_BUCKET, String dbUser) 
		{
			// Account counterpart of the history copy: SIGNING_OFF account reviews in the id range
			// go to ACCOUNT_REVIEW_H with the reviewed person, the pwdcfg id and name, and
			// reviewer details.
			String query ="INSERT INTO "+dbUser+".ACCOUNT_REVIEW_H(id, "+
							"\r\nperson, \r\n"+
							"PWDCFG,\r\n"+
							"PWDCFG_NAME,\r\n"+
							"CERT_FIRST_OWNER, \r\n"+
							"CERT_FIRST_OWNER_CODE, \r\n"+
							"CERT_FIRST_OWNER_NAME, \r\n"+
							"CERT_FIRST_OWNER_SURNAME, \r\n"+
							"REVIEW_STATE, \r\n"+
							"REVIEW_DATE, \r\n"+
							"ATTESTATION_NAME, \r\n"+
							"NOTE, \r\n"+
							"ACTION_NOTE)\r\n"+
							"select "+dbUser+".ACCOUNT_REVIEW_H_seq.NEXTVAL, \r\n"+
										"p.id, \r\n"+
										"pcfg.id, \r\n"+
										"pcfg.NAME,\r\n"+
										"pr.id, \r\n"+
										"pr.CODE, \r\n"+
										"pr.name, \r\n"+
										"pr.SURNAME, \r\n"+
										"accr.REVIEW_STATE, \r\n"+
										"accr.REVIEW_DATE, \r\n"+
										"att.NAME, \r\n"+
										"accr.note, \r\n"+
										"accr.ACTION_NOTE\t\t\t\t" +
									"from   "+dbUser+".ACCOUNT_REVIEW accr\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".attestation att ON  accr.ATTESTATION=att.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".pwdcfg pcfg ON  accr.PWDCFG=pcfg.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".PERSON pr ON  accr.REVIEWED_BY=pr.id\r\n"	+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".PERSON p on p.id=accr.person\r\n"+
									"\t\t\t\twhere att.id="+attId+" and accr.signed_off="+
									SignoffStatus.SIGNING_OFF.getCode() +
									" and accr.id>="+startFrom +" and accr.id<"+(startFrom+HISTORY_BUCKET);		
			return query;
	
}
		@Override
		public String getPersonRemReviewHQuery(long attId, int startFrom,int HISTORY_BUCKET, String dbUser) 
		{
			// Remediation counterpart of the history copy: SIGNING_OFF person remediation reviews
			// in the id range go to PERSON_REM_REVIEW_H with remediation, risk and environment
			// details, the reviewed person and the reviewer. Each lookup is a left outer join, so
			// a review whose remediation or environment row is missing is still copied with nulls
			// in those columns.
			String query ="INSERT INTO "+dbUser+".PERSON_REM_REVIEW_H(id, "+
							"\r\nperson, \r\n"+
							"REMEDIATION,\r\n"+
							"REMEDIATION_NAME,\r\n"+
							"REMEDIATION_CODE,\r\n"+
							"REMEDIATION_DESC,\r\n"+
							"RISK,\r\n"+
							"RISK_NAME,\r\n"+
							"RISK_DESCRIPTION,\r\n"+
							"RISK_LEVEL,\r\n"+
							"RISK_TYPE,\r\n"+
							"ENVIRONMENT,\r\n"+
							"ENVIRONMENT_NAME,\r\n"+
							"CERT_FIRST_OWNER, \r\n"+
							"CERT_FIRST_OWNER_CODE, \r\n"+
							"CERT_FIRST_OWNER_NAME, \r\n"+
							"CERT_FIRST_OWNER_SURNAME, \r\n"+
							"REVIEW_STATE, \r\n"+
							"REVIEW_DATE, \r\n"+
							"ATTESTATION_NAME, \r\n"+
							"NOTE, \r\n"+
							"ACTION_NOTE)\r\n"+
							"select "+dbUser+".PERSON_REM_REVIEW_H_seq.NEXTVAL, \r\n"+
										"p.id, \r\n"+
										"r.id, \r\n"+
										"r.NAME,\r\n"+
										"r.CODE, \r\n"+
										"r.DESCRIPTION, \r\n"+
										"risk.id, \r\n"+
										"risk.NAME, \r\n"+
										"risk.DESCRIPTION, \r\n"+
										"risk.RISK_LEVEL, \r\n"+
										"risk.RISK_TYPE, \r\n"+
										"env.ID, \r\n"+
										"env.NAME, \r\n"+
										"pr.id, \r\n"+
										"pr.CODE, \r\n"+
										"pr.name, \r\n"+
										"pr.SURNAME, \r\n"+
										"prr.REVIEW_STATE, \r\n"+
										"prr.REVIEW_DATE, \r\n"+
										"att.NAME, \r\n"+
										"prr.note, \r\n"+
										"prr.ACTION_NOTE\t\t\t\t" +
									"from   "+dbUser+".person_rem_review prr\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".attestation att ON  prr.ATTESTATION=att.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".remediation r ON  prr.remediation=r.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".risk risk ON  prr.risk=risk.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".environment env  ON  prr.environment=env.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".PERSON pr ON  prr.REVIEWED_BY=pr.id\r\n"+
									"\t\t\t\tLEFT OUTER JOIN "+dbUser+".PERSON p on p.id=prr.person\r\n"+
									"\t\t\t\twhere att.id="+attId+" and prr.signed_off="+										
									SignoffStatus.SIGNING_OFF.getCode() +
									" and prr.id>="+startFrom +" and prr.id<"+(startFrom+HISTORY_BUCKET);	
			
			return query;
		
}


		
}
