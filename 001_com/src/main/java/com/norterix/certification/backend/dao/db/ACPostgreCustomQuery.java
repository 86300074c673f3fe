/*
 * Builds and runs PostgreSQL statements for access-certification attestations. The create* methods
 * fill the session table tmp_template with typed id sets, taken from a template's template_entity
 * rows or from whole tables, and beforeExecuteUserRoleReview adds persons the same way. The
 * buildCreate*SQL methods then return INSERT ... SELECT text that joins those typed rows to create
 * review rows for an attestation, so the tmp_template contents and the isXEmpty flags passed to a
 * builder have to agree. Count builders return SELECT text measuring how many certifiers, objects
 * or per-certifier items are fully worked or signed off. The get*HQuery methods return bucketed
 * copies of signed-off reviews into history tables. Statements run here use the JDBC connection of
 * cntSQL's Hibernate session or its plain statement, and tmp_join feeds the two template-OU
 * methods.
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
import java.sql.Types;
import java.util.HashMap;
import java.util.List;

import org.hibernate.HibernateException;

/**
 * Postgre Dialect specific custom query.
 */
public class ACPostgreCustomQuery extends ACCustomQuery implements IACCustomQuery {

    // ---------------------------------------------------------------------
    // Public Methods
    // ---------------------------------------------------------------------

    @Override
    public String buildQueryForSignedOffReviewCertifier(Attestation attestation, AttestationTypes attType, String dbUser) {
        // Only the attestation id is read from the attestation, and dbUser is pasted in as the
        // schema prefix of every table, so it has to name the schema that holds the review tables.
        long idAtt = attestation.getId();
        String sqlH = "";
        // Types are handled in pairs: each SUPERVISOR_ type shares the tables and the query of its
        // plain counterpart.
        switch (attType) {
        case PERSON_ENTITLEMENT:
        case SUPERVISOR_PERSON_ENTITLEMENT:
            // Counts certifiers whose employment reviews in this attestation are all finished. The
            // first set holds each non-null cert_first_owner with at least one row that is signed
            // off (signed_off > 0) or has no employment left. EXCEPT then removes every owner who
            // still has a row with signed_off = 0 and a non-null employment. Example: owner 7 with
            // rows at signed_off 1 and 0 (employment set) lands in both sets and is dropped, while
            // owner 9 with rows at 1 and 2 stays, so the count is 1.
            sqlH = "select count(1) from (select distinct tr.cert_first_owner from " + dbUser + ".employment_review t ,"
                    + dbUser + ".employment_reviewer tr where t.attestation=" + idAtt
                    + " and tr.employment_review=t.id " + " and tr.cert_first_owner is not null"
                    + " and (t.signed_off > 0 or ( t.signed_off = 0 and t.employment is null))" + " except "
                    + " select distinct  tr.cert_first_owner from " + dbUser + ".employment_review t, " + dbUser
                    + ".employment_reviewer tr  where t.attestation=" + idAtt + " and  (t.signed_off = 0 and t.employment is not null) "
                    + "and t.id=tr.employment_review and tr.cert_first_owner is not null ) t";
            break;
        case OU_ENTITLEMENT:
        case SUPERVISOR_OU_ENTITLEMENT:
            // Same shape for organizational-unit reviews, with job_unit as the target column. A
            // row with no job_unit counts as done even at signed_off 0, so an owner whose rows all
            // lack a job_unit is counted.
            sqlH = "select count(1) from (select distinct  tr.cert_first_owner from " + dbUser + ".job_unit_review t, "
                    + dbUser + ".job_unit_reviewer tr where t.attestation=" + idAtt
                    + " and tr.job_unit_review=t.id " + " and tr.cert_first_owner is not null"
                    + " and (t.signed_off > 0 or (t.signed_off = 0 and t.job_unit is null))" + " except "
                    + " select distinct  tr.cert_first_owner from " + dbUser + ".job_unit_review t, " + dbUser
                    + ".job_unit_reviewer tr  where t.attestation=" + idAtt + " and  (t.signed_off = 0 and t.job_unit is not null) "
                    + "and t.id=tr.job_unit_review and tr.cert_first_owner is not null ) t";
            break;
        case PERSON_REMEDIATION:
        case SUPERVISOR_PERSON_REMEDIATION:
            // Remediation reviews use risk as the null-target test. A pending row here means
            // signed_off equal to the code of SignoffStatus.NOT_SIGNED_OFF while a risk is still
            // set.
            sqlH = "select count(1) from (select distinct  tr.cert_first_owner from " + dbUser + ".person_rem_review t ,"
                    + dbUser + ".person_rem_reviewer tr where t.attestation=" + idAtt
                    + " and tr.person_rem_review=t.id " + " and tr.cert_first_owner is not null "
                    + " and (t.signed_off > 0 or (t.signed_off = 0 and t.risk is null))" + " except "
                    + " select distinct  tr.cert_first_owner from " + dbUser + ".person_rem_review t, " + dbUser
                    + ".person_rem_reviewer tr  where t.attestation=" + idAtt + " and  (t.signed_off = " + SignoffStatus.NOT_SIGNED_OFF.getCode() + " and t.risk is not null) "
                    + "and  t.id=tr.person_rem_review and tr.cert_first_owner is not null ) t";
            break;
        case ENTITLEMENT:
        case SUPERVISOR_ENTITLEMENT:
            // Entitlement reviews have no null-target clause. Any row of the owner puts them in
            // the first set, and a single row at the NOT_SIGNED_OFF code removes them. Example:
            // owner 3 with one signed row and one unsigned row is not counted.
            sqlH = "select count(1) from (select distinct  tr.cert_first_owner from " + dbUser
                    + ".entitlement_review t ," + dbUser + ".entitlement_reviewer tr where t.attestation=" + idAtt
                    + " and tr.entitlement_review=t.id " + " and tr.cert_first_owner is not null "
                    + " except  select distinct  tr.cert_first_owner from " + dbUser + ".entitlement_review t, " + dbUser
                    + ".entitlement_reviewer tr  where t.attestation=" + idAtt + " and " + " t.signed_off = "
                    + SignoffStatus.NOT_SIGNED_OFF.getCode() + " and  t.id=tr.entitlement_review and tr.cert_first_owner is not null ) t";
            break;
        case ACCOUNT:
        case SUPERVISOR_ACCOUNT:
            // Account reviews use pwdmanagement as the target column in both halves, so an account
            // row without a pwdmanagement never keeps its owner out of the count.
            sqlH = "select count(1) from (select distinct tr.cert_first_owner from " + dbUser + ".account_review t ,"
                    + dbUser + ".account_reviewer tr where t.attestation=" + idAtt
                    + " and tr.account_review=t.id " + " and tr.cert_first_owner is not null"
                    + " and (t.signed_off > 0 or (t.signed_off = 0 and t.pwdmanagement is null)) " + " except "
                    + " select distinct  tr.cert_first_owner from " + dbUser + ".account_review t, " + dbUser
                    + ".account_reviewer tr  where t.attestation=" + idAtt + " and  (t.signed_off = 0 "
                    + "and t.pwdmanagement is not null) and t.id=tr.account_review and tr.cert_first_owner is not null ) t";
            break;
        // Any other attestation type leaves sqlH as the empty string, so the caller receives ""
        // rather than a query.
        default:
            break;
        }
        return sqlH;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.IACCustomQuery#buildQueryForWorkedReviewCertifier(com.norterix .certification.backend.hbean.Attestation,
     * com.norterix.certification.common.enumeration.AttestationTypes, java.lang.String)
     */
    @Override
    public String buildQueryForWorkedReviewCertifier(Attestation attestation, AttestationTypes attType, String dbUser) {
        // Counterpart of buildQueryForSignedOffReviewCertifier that measures work done rather than
        // sign-off. It compares review_state and returns an empty string for types outside the
        // switch.
        long idAtt = attestation.getId();

        // Only the column prefix is shared. Each branch appends its own comparison, > 0 for a
        // worked row and = 0 for a pending one.
        String signOffCondition = "t.review_state ";

        String sqlH = "";
        switch (attType) {
        case PERSON_ENTITLEMENT:
        case SUPERVISOR_PERSON_ENTITLEMENT:
            // Unlike the signed-off variant, neither half filters out a null cert_first_owner, and
            // a done row needs only review_state > 0 or a null employment. EXCEPT treats nulls as
            // equal, so all rows without an owner collapse into one value, which adds one to the
            // count when none of those rows is pending.
            sqlH = "select count(1) from (select distinct tr.cert_first_owner from " + dbUser + ".employment_review t ,"
                    + dbUser + ".employment_reviewer tr where t.attestation=" + idAtt
                    + " and tr.employment_review=t.id" + " and (" + signOffCondition + " > 0" + " or "
                    + " t.employment is null ) except " + " select distinct  tr.cert_first_owner from " + dbUser
                    + ".employment_review t, " + dbUser + ".employment_reviewer tr  where t.attestation=" + idAtt
                    + " and  (" + signOffCondition + " = 0 and t.employment is not null) and t.id=tr.employment_review) t";
            break;
        case OU_ENTITLEMENT:
        case SUPERVISOR_OU_ENTITLEMENT:
            sqlH = "select count(1) from (select distinct  tr.cert_first_owner from " + dbUser + ".job_unit_review t, "
                    + dbUser + ".job_unit_reviewer tr  where t.attestation=" + idAtt
                    + " and tr.job_unit_review=t.id" + " and (" + signOffCondition + " > 0" + " or "
                    + " t.job_unit is null)" + " except " + " select distinct tr.cert_first_owner from " + dbUser
                    + ".job_unit_review t, " + dbUser + ".job_unit_reviewer tr  where t.attestation=" + idAtt
                    + " and  (" + signOffCondition + " = 0 and t.job_unit is not null) and  t.id=tr.job_unit_review) t";
            break;
        case PERSON_REMEDIATION:
        case SUPERVISOR_PERSON_REMEDIATION:
            sqlH = "select count(1) from (select distinct  tr.cert_first_owner from " + dbUser + ".person_rem_review t, "
                    + dbUser + ".person_rem_reviewer tr   where t.attestation=" + idAtt + " "
                    + " and tr.person_rem_review=t.id" + " and (" + signOffCondition + " > 0" + " or "
                    + " t.risk is null) " + " except " + " select distinct tr.cert_first_owner from " + dbUser
                    + ".person_rem_review t, " + dbUser + ".person_rem_reviewer tr  where t.attestation=" + idAtt + " "
                    + "and  (" + signOffCondition + " = 0 and t.risk is not null) " + "and  t.id=tr.person_rem_review) t";
            break;
        case ENTITLEMENT:
        case SUPERVISOR_ENTITLEMENT:
            // The first half has no state test at all, so it lists every owner of an entitlement
            // review row in the attestation. The EXCEPT keeps only owners with no row at
            // review_state = 0. Example: owner 4 with rows in states 2 and 0 is removed, and owner
            // 5 with states 1 and 3 remains.
            sqlH = "select count(1) from (select distinct  tr.cert_first_owner from " + dbUser
                    + ".entitlement_review t, " + dbUser + ".entitlement_reviewer tr   where t.attestation=" + idAtt
                    + " " + " and tr.entitlement_review=t.id " + " except " + " select distinct tr.cert_first_owner from "
                    + dbUser + ".entitlement_review t, " + dbUser + ".entitlement_reviewer tr  where t.attestation="
                    + idAtt + " " + "and  t.review_state = 0 " + "and  t.id=tr.entitlement_review) t";
            break;
        case ACCOUNT:
        case SUPERVISOR_ACCOUNT:
            // Account rows without a pwdmanagement count as worked whatever their review_state,
            // and only rows holding a pwdmanagement can mark an owner as pending.
            sqlH = "select count(1) from (select distinct tr.cert_first_owner from " + dbUser + ".account_review t ,"
                    + dbUser + ".account_reviewer tr where t.attestation=" + idAtt
                    + " and tr.account_review=t.id" + " and (" + signOffCondition + " > 0" + " or "
                    + " t.pwdmanagement is null) " + " except " + " select distinct  tr.cert_first_owner from "
                    + dbUser + ".account_review t, " + dbUser + ".account_reviewer tr  where t.attestation=" + idAtt
                    + " and  " + "(" + signOffCondition + " = 0 and t.pwdmanagement is not null) "
                    + "and t.id=tr.account_review) t";
            break;
        default:
            break;
        }
        return sqlH;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.IACCustomQuery#buildQueryForWorkedEntityReview(com.norterix .certification.backend.hbean.Attestation,
     * com.norterix.certification.common.enumeration.AttestationTypes, java.lang.Long, boolean, java.lang.String)
     */
    @Override
    public String buildQueryForWorkedEntityReview(Attestation attestation, AttestationTypes attType, Long certifierId, boolean signOffByUser,
            String dbUser) {
        // Counts distinct reviewed objects whose rows are all done, rather than distinct
        // certifiers. The object is the person, the organizational unit or the entitlement,
        // depending on the type. The result column is aliased counter.
        long idAtt = attestation.getId();
        String certWhereCondition2 = "";
        // With a null certifierId the count covers all certifiers. A non-null id is pasted into
        // both halves of the EXCEPT, so a person pending only for another certifier still counts
        // as done for this one. Example: certifierId 12 gives the clause " and
        // tr.cert_first_owner=12 ".
        if (certifierId != null) {
            certWhereCondition2 = " and tr.cert_first_owner=" + certifierId + " ";
        }

        String signOffByUserCondition1 = "(t.review_state > 0) ";
        String signOffByUserCondition2 = "(t.review_state = 0) ";

        // When signOffByUser is true, "done" means signed off; otherwise it means worked
        // (review_state). The other branches rebuild both conditions with their own null-target
        // clause; the entitlement branch uses these defaults.
        if (signOffByUser) {
            signOffByUserCondition1 = "(t.signed_off > 0) ";
            signOffByUserCondition2 = "(t.signed_off = 0) ";
        }

        String sqlH = "";
        switch (attType) {
        case PERSON_ENTITLEMENT:
        case SUPERVISOR_PERSON_ENTITLEMENT:
            // These branches overwrite the defaults set above so that a row whose target (here
            // employment) is null counts as done and never as pending. The signOffByUser test is
            // repeated because the overwrite discards the earlier choice.
            signOffByUserCondition1 = "(t.review_state > 0 or t.employment is null) ";
            signOffByUserCondition2 = "(t.review_state = 0 and t.employment is not null) ";
            if (signOffByUser) {
                signOffByUserCondition1 = "(t.signed_off > 0 or t.employment is null) ";
                signOffByUserCondition2 = "(t.signed_off = 0 and t.employment is not null) ";
            }
            // The first half lists persons with at least one done row or a row without employment.
            // The second half lists persons with a pending row that still holds an employment. The
            // difference is the set of persons fully handled. Example: person 30 with one done row
            // and one pending row falls out, so two other persons, each fully done, give counter =
            // 2.
            sqlH = "select count(1) as counter from (select distinct t.person from " + dbUser + ".employment_review t ,"
                    + dbUser + ".employment_reviewer tr where t.attestation=" + idAtt
                    + " and  tr.employment_review=t.id and " + signOffByUserCondition1 + certWhereCondition2
                    + " except " + " select distinct t.person from " + dbUser + ".employment_review t, " + dbUser
                    + ".employment_reviewer tr  where t.attestation=" + idAtt + " and  " + signOffByUserCondition2
                    + " and  t.id=tr.employment_review" + certWhereCondition2 + ") t";
            break;
        case OU_ENTITLEMENT:
        case SUPERVISOR_OU_ENTITLEMENT:
            signOffByUserCondition1 = "(t.review_state > 0 or t.job_unit is null) ";
            signOffByUserCondition2 = "(t.review_state = 0 and t.job_unit is not null) ";
            if (signOffByUser) {
                signOffByUserCondition1 = "(t.signed_off > 0 or t.job_unit is null) ";
                signOffByUserCondition2 = "(t.signed_off = 0 and t.job_unit is not null) ";
            }
            // Counts distinct organizational units. A unit reviewed through several job units is
            // done only when none of its rows with a job_unit is still at 0.
            sqlH = "select count(1) as counter from (select distinct t.organizational_unit from " + dbUser + ".job_unit_review t ,"
                    + dbUser + ".job_unit_reviewer tr where t.attestation=" + idAtt
                    + " and  tr.job_unit_review=t.id" + " and " + signOffByUserCondition1 + certWhereCondition2
                    + " except " + " select distinct t.organizational_unit from " + dbUser + ".job_unit_review t, " + dbUser
                    + ".job_unit_reviewer tr  where t.attestation=" + idAtt + " and  " + signOffByUserCondition2
                    + " and  t.id=tr.job_unit_review" + certWhereCondition2 + ") t";
            break;
        case PERSON_REMEDIATION:
        case SUPERVISOR_PERSON_REMEDIATION:
            signOffByUserCondition1 = "(t.review_state > 0 or t.risk is null) ";
            signOffByUserCondition2 = "(t.review_state = 0 and t.risk is not null) ";
            if (signOffByUser) {
                signOffByUserCondition1 = "(t.signed_off > 0 or t.risk is null) ";
                signOffByUserCondition2 = "(t.signed_off = 0 and t.risk is not null) ";
            }
            sqlH = "select count(1) as counter from (select distinct t.person from " + dbUser + ".person_rem_review t ,"
                    + dbUser + ".person_rem_reviewer tr where t.attestation=" + idAtt
                    + " and  tr.person_rem_review=t.id" + " and " + signOffByUserCondition1 + certWhereCondition2
                    + " except " + " select distinct t.person from " + dbUser + ".person_rem_review t, " + dbUser
                    + ".person_rem_reviewer tr  where t.attestation=" + idAtt + " and  " + signOffByUserCondition2
                    + " and  t.id=tr.person_rem_review" + certWhereCondition2 + ") t";
            break;
        // This branch compares signed_off when signOffByUser is true, otherwise review_state.
        case ENTITLEMENT:
        case SUPERVISOR_ENTITLEMENT:
            // Example: entitlement 8 with rows in states 1 and 0 for the same certifier appears in
            // both halves and is not counted, while entitlement 9 whose only row is at 1 is
            // counted.
            sqlH = "select count(1) as counter from (select distinct t.entitlement from " + dbUser
                    + ".entitlement_review t," + dbUser + ".entitlement_reviewer tr where t.attestation=" + idAtt
                    + " and  tr.entitlement_review=t.id " + "and " + signOffByUserCondition1 + certWhereCondition2
                    + " except " + " select distinct t.entitlement from " + dbUser + ".entitlement_review t, " + dbUser
                    + ".entitlement_reviewer tr  where t.attestation=" + idAtt + " " + "and  " + signOffByUserCondition2
                    + "and  t.id=tr.entitlement_review" + certWhereCondition2 + ") t";
            break;
        case ACCOUNT:
        case SUPERVISOR_ACCOUNT:
            signOffByUserCondition1 = "(t.review_state > 0 or t.pwdmanagement is null) ";
            signOffByUserCondition2 = "(t.review_state = 0 and t.pwdmanagement is not null) ";
            if (signOffByUser) {
                signOffByUserCondition1 = "(t.signed_off > 0 or t.pwdmanagement is null) ";
                signOffByUserCondition2 = "(t.signed_off = 0 and t.pwdmanagement is not null) ";
            }
            // Counts distinct persons, not accounts. A person with two accounts under review is
            // counted once, and only when none of their account rows with a pwdmanagement is still
            // at 0.
            sqlH = "select count(1) as counter from (select distinct t.person from " + dbUser + ".account_review t ,"
                    + dbUser + ".account_reviewer tr where t.attestation=" + idAtt
                    + " and  tr.account_review=t.id" + " and " + signOffByUserCondition1 + certWhereCondition2
                    + " except " + " select distinct t.person from " + dbUser + ".account_review t, " + dbUser
                    + ".account_reviewer tr  where t.attestation=" + idAtt + " and  " + signOffByUserCondition2
                    + " and  t.id=tr.account_review" + certWhereCondition2 + ") t";
            break;
        default:
            break;
        }
        return sqlH;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#addOuToTemplate(com.norterix.certification.
     * backend.hbean.Template, int, java.lang.Long, com.jaldefen.pm.dao.db.CntSQL)
     */
    @Override
    public void addOuToTemplate(Template template, int type, Long transactionId, CntSQL cntSQL) throws DBMSException {

        // Inserts into template_entity one row per tmp_join code that is not already linked to
        // this template and type, so a second call with the same codes adds nothing. Codes are
        // cast to numeric and stored as organizational_unit, entity is written as 0, and ids come
        // from template_entity_seq. tmp_join has to hold the codes on this connection before the
        // call, otherwise nothing is inserted.
        String sql = "insert into " + cntSQL.dbUser + ".template_entity " +
                "(id, template, type, organizational_unit, entity, transaction) " +
                "select nextval('" + cntSQL.dbUser + ".template_entity_seq'), %d, %d, cast(tj.code as numeric) , " + 0 + ",%d "
                + "from tmp_join tj where not exists (select 1 from " + cntSQL.dbUser
                + ".template_entity te where te.template = %d and te.type = %d and te.organizational_unit = cast(tj.code as numeric) )";

        // Fills the five %d slots in order: template id, type and transactionId for the insert,
        // then template id and type again for the NOT EXISTS test. A null transactionId is
        // formatted as the text null, which the statement stores as SQL NULL in the transaction
        // column.
        sql = String.format(sql, template.getId(), type, transactionId, template.getId(), type);

        PreparedStatement ps = null;
        try {
            // Runs on the JDBC connection behind the Hibernate session, so the insert sees the
            // tmp_join rows written on that same connection.
            ps = cntSQL.cmdHome.getSession().connection().prepareStatement(sql);
            ps.execute();
        } catch (HibernateException e) {
            // Errore esecuzione statement
            throw new DBMSException(703, e.getMessage());
        } catch (SQLException e) {
            // Errore esecuzione statement
            throw new DBMSException(703, e.getMessage());
        } finally {
            // A failure while closing is swallowed so that it cannot replace a DBMSException
            // already thrown from the try block.
            if (ps != null)
                try {
                    ps.close();
                } catch (SQLException e) {
                }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#removeOuFromTemplate(com.norterix.certification
     * .backend.hbean.Template, int, com.jaldefen.pm.dao.db.CntSQL)
     */
    @Override
    public void removeOuFromTemplate(Template template, int type, CntSQL cntSQL) throws DBMSException {
        // Deletes this template's template_entity rows of the given type whose organizational_unit
        // matches a tmp_join code cast to numeric. The entity and transaction columns are not
        // tested, so matching rows are removed whatever their transaction.
        String sql = "delete from " + cntSQL.dbUser + ".template_entity te " +
                "where te.template = %d and te.type = %d and exists ( select 1 from tmp_join tj " +
                "where cast(tj.code as numeric) = te.organizational_unit )";

        // Only two slots here: template id, then type. An empty tmp_join deletes nothing.
        sql = String.format(sql, template.getId(), type);

        PreparedStatement ps = null;
        try {
            ps = cntSQL.cmdHome.getSession().connection().prepareStatement(sql);
            ps.execute();
        } catch (HibernateException e) {
            // Errore esecuzione statement
            throw new DBMSException(704, e.getMessage());
        } catch (SQLException e) {
            // Errore esecuzione statement
            throw new DBMSException(704, e.getMessage());
        } finally {
            if (ps != null)
                try {
                    ps.close();
                } catch (SQLException e) {
                }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#buildPRRTotalUserCompleted(java.lang .String)
     */
    @Override
    public String buildPRRTotalUserCompleted(String dbUser) {
        // @formatter:off
        String sql = "with person_rem_rev as ( " + 
                     " select t.person, t.review_state, t.risk, count(1) from " + dbUser + ".person_rem_review t ," + dbUser + ".person_rem_reviewer tr " +
                     " where tr.person_rem_review=t.id and t.attestation = :att and tr.cert_first_owner = :cert " +
                     " group by t.person, t.review_state, t.risk " + 
                     " ) " + 
                     " select count(1) from " 
                     + "( "
                     + "select t.person from person_rem_rev t where t.review_state > 0 or (t.review_state = 0 and t.risk is null) "
                     + " except "
                     + " select t.person from person_rem_rev t where t.review_state = 0 and t.risk is not null ) t";
        // @formatter:on

        return sql;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#buildPRRTotalUserSigndOff(java.lang .String)
     */
    @Override
    public String buildPRRTotalUserSigndOff(String dbUser) {
        // @formatter:off
        String sql = "with person_rem_rev as ( " + 
                     " select t.person, t.signed_off, t.risk, count(1) from " + dbUser + ".person_rem_review t ," + dbUser + ".person_rem_reviewer tr " +
                     " where tr.person_rem_review=t.id and t.attestation = :att and tr.cert_first_owner = :cert " +
                     " group by t.person, t.signed_off, t.risk " + 
                     " ) " +
                     " select count(1) from " 
                     + " ( "
                     + " select t.person from person_rem_rev t where t.signed_off > 0 or (t.signed_off = 0 and t.risk is null)"
                     + " except " 
                     + " select t.person from person_rem_rev t where t.signed_off = 0 and t.risk is not null ) t";
        // @formatter:on

        return sql;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#buildERTotalUserCompleted(java.lang .String)
     */
    @Override
    public String buildERTotalUserCompleted(String dbUser) {
        // @formatter:off
        String sql = "with emp_rev as ( " + 
                     " select t.person, t.review_state, t.employment, count(1) from " + dbUser + ".employment_review t ," + dbUser + ".employment_reviewer tr " +
                     " where tr.employment_review=t.id and t.attestation = :att and tr.cert_first_owner = :cert " +
                     " group by t.person, t.review_state, t.employment " + 
                     " ) " +
                     " select count(1) from " 
                     + " ( "
                     + " select t.person from emp_rev t where t.review_state > 0 or ( t.review_state = 0 and t.employment is null)"
                     + "except " 
                     + " select t.person from emp_rev t where t.review_state = 0 and t.employment is not null ) t";
        // @formatter:on

        return sql;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#buildERTotalUserSignedOff(java.lang .String)
     */
    @Override
    public String buildERTotalUserSignedOff(String dbUser) {
        // @formatter:off
        String sql = "with emp_rev as ( " + 
                     " select t.person, t.signed_off, t.employment, count(1) from " + dbUser + ".employment_review t ," + dbUser + ".employment_reviewer tr " +
                     " where tr.employment_review=t.id and t.attestation = :att and tr.cert_first_owner = :cert " + 
                     " group by t.person, t.signed_off, t.employment " +
                     " ) " +
                     " select count(1) from " 
                     + " ( "
                     + " select t.person from emp_rev t where t.signed_off > 0 or (t.signed_off = 0 and t.employment is null)"
                     + "except " 
                     + " select t.person from emp_rev t where t.signed_off = 0 and t.employment is not null) t";
        // @formatter:on

        return sql;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#buildEntRTotalUserCompleted(java.lang .String)
     */
    @Override
    public String buildEntRTotalUserCompleted(String dbUser) {
        // Unlike the person, unit and account totals, this counts every entitlement with at least
        // one worked row for :cert in :att, with no EXCEPT. An entitlement with rows in states 1
        // and 0 therefore still counts. The caller binds the named parameters :att and :cert.
        String sql = "select count(distinct(t.entitlement)) " + "from " + dbUser + ".entitlement_review t," + dbUser
                + ".entitlement_reviewer tr " + " where tr.entitlement_review=t.id "
                + "and t.attestation = :att and tr.cert_first_owner = :cert and t.review_state > 0 ";
        return sql;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#buildEntRTotalUserSignedOff(java.lang .String)
     */
    @Override
    public String buildEntRTotalUserSignedOff(String dbUser) {
        // Same shape as the worked total but on signed_off, so an entitlement counts as soon as
        // one of its rows for :cert is signed off.
        String sql = "select count(distinct(t.entitlement)) " + "from " + dbUser + ".entitlement_review t," + dbUser
                + ".entitlement_reviewer tr " + " where tr.entitlement_review=t.id "
                + "and t.attestation = :att and tr.cert_first_owner = :cert and t.signed_off > 0 ";
        return sql;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#buildJURTotalUserCompleted(java.lang .String)
     */
    @Override
    public String buildJURTotalUserCompleted(String dbUser) {
        // @formatter:off
        String sql = "with ju_rev as ( " + 
                     "select t.organizational_unit, t.review_state, t.job_unit, count(1) from " + dbUser + ".job_unit_review t ," + dbUser + ".job_unit_reviewer tr " + 
                     " where tr.job_unit_review=t.id and t.attestation = :att and tr.cert_first_owner = :cert group by t.organizational_unit, t.review_state, t.job_unit " + 
                     ") " + 
                     "select count(1) from " + 
                     "(  " +    
                     "select t.organizational_unit from ju_rev t where (t.review_state > 0 or ( t.review_state = 0 and t.job_unit is null)) " +  
                     "except " +        
                     "select t.organizational_unit from ju_rev t where t.review_state = 0 and t.job_unit is not null) t";
        // @formatter:on
        return sql;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#buildJURTotalUserSignedOff(java.lang .String)
     */
    @Override
    public String buildJURTotalUserSignedOff(String dbUser) {
        // @formatter:off
        String sql = "with ju_rev as ( " +
                     "select t.organizational_unit, t.signed_off, t.job_unit, count(1) from " + dbUser + ".job_unit_review t ," + dbUser + ".job_unit_reviewer tr " + 
                     " where tr.job_unit_review=t.id and t.attestation = :att and tr.cert_first_owner = :cert  group by t.organizational_unit, t.signed_off, t.job_unit) " + 
                     "select count(1) from " + 
                     "( " +
                     "select t.organizational_unit from ju_rev t where t.signed_off > 0 or (t.signed_off = 0 and t.job_unit is null) " +
                     "except " +
                     " select t.organizational_unit from ju_rev t where t.signed_off = 0  and t.job_unit is not null) t";
        // @formatter:on

        return sql;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#buildARTotalUserCompleted(java.lang .String)
     */
    @Override
    public String buildARTotalUserCompleted(String dbUser) {
        // @formatter:off
        String sql = "with acc_rev as ( " + 
                     " select t.person, t.review_state, t.pwdmanagement, count(1) from " + dbUser + ".account_review t ," + dbUser + ".account_reviewer tr " +
                     " where tr.account_review=t.id and t.attestation = :att and tr.cert_first_owner = :cert " +
                     " group by t.person, t.review_state, t.pwdmanagement " +
                     " ) " +
                     " select count(1) from " 
                     + " ( "
                     + " select t.person from acc_rev t where (t.review_state > 0 or ( t.review_state = 0 and t.pwdmanagement is null))"
                     + " except " 
                     + " select t.person from acc_rev t where t.review_state = 0 and t.pwdmanagement is not null ) t";
        // @formatter:on
        return sql;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#buildARTotalUserSignedOff(java.lang .String)
     */
    @Override
    public String buildARTotalUserSignedOff(String dbUser) {
        // @formatter:off
        String sql = "with acc_rev as ( " + 
                     " select t.person, t.signed_off, t.pwdmanagement, count(1) from " + dbUser + ".account_review t ," + dbUser + ".account_reviewer tr " + 
                     " where tr.account_review=t.id and t.attestation = :att and tr.cert_first_owner = :cert  group by t.person, t.signed_off, t.pwdmanagement " +
                     " ) " + 
                     " select count(1) from " 
                     + " ( "
                     + " select t.person from acc_rev t where t.signed_off > 0 or (t.signed_off = 0 and t.pwdmanagement is null)"
                     + " except " 
                     + " select t.person from acc_rev t where t.signed_off = 0 and t.pwdmanagement is not null ) t";
        // @formatter:on
        return sql;
    }

    @Override
    public String buildCreateUserRoleReviewSQL(Long idAtt, boolean isOUEmpty, boolean isApplEmpty, boolean isEntEmpty,
            boolean isPersonEmpty, String dbUser) throws BackendException {
        // Delegates with null for the advanced-condition map. How that map becomes SQL is up to
        // createUserRoleAdvancedCondition.
        return buildCreateUserRoleReviewSQL(idAtt, /* advancedCondition */null, isOUEmpty, isApplEmpty,
                isEntEmpty, isPersonEmpty, dbUser);
    }

    @Override
    public String buildCreateUserRoleReviewSQL(Long idAtt, HashMap<String, String> advancedCondition,
            boolean isOUEmpty, boolean isApplEmpty, boolean isEntEmpty, boolean isPersonEmpty, String dbUser)
            throws BackendException {
        // Produces an INSERT ... SELECT that adds one employment_review row per distinct matching
        // employment, taking organizational_unit from the employment's job_unit. The %d slots for
        // attestation and review_state are filled at the end, so every new row starts at review
        // state 0 for attestation idAtt. Each isXEmpty flag has to match tmp_template: a false
        // flag with no rows of that type joins against nothing, and the insert adds zero rows.
        String sql = "insert into " + dbUser
                + ".employment_review (id, attestation, review_state, employment, person, entitlement, organizational_unit) "
                + " select nextval('" + dbUser
                + ".employment_review_seq'), %d, %d , t.e_id, t.e_person, t.e_entitlement, t.ju_ou from (select distinct e.id as e_id, e.person as e_person, e.entitlement as e_entitlement, ju.organizational_unit as ju_ou "
                + " from " + dbUser + ".employment e,  " + dbUser + ".job_unit ju ";

        String from = "";
        // Starting with the employment-to-job_unit join makes whereCondition non-empty from the
        // outset. Each later filter is therefore prefixed with and, and the final WHERE is always
        // emitted.
        String whereCondition = " ju.id=e.job_unit ";
        // The inner SELECT DISTINCT stops a person who belongs to several organizational units in
        // group_person from producing duplicate employment reviews through this join.
        if (!isPersonEmpty || !isOUEmpty) { // filtro su persona o ou necessita di una join con gruppo_person
            from = from + ", " + dbUser + ".group_person gp ";
            if (!whereCondition.trim().isEmpty())
                whereCondition += " and ";
            whereCondition += "e.person = gp.person ";

            if (!isPersonEmpty) {
                // Type 1 rows in tmp_template are those written by createPerson or
                // beforeExecuteUserRoleReview.
                from = from + ", tmp_template pWhite ";
                whereCondition += " and gp.person = pWhite.id and pWhite.type = 1 ";
            }

            if (!isOUEmpty) {
                // Type 0 rows come from createOu. The type 20 rows tested just below are also
                // written by createOu, from the group_person members of the units on the
                // template's blacklist.
                from = from + ", tmp_template ouWhite  ";
                whereCondition += "and gp.organizational_unit = ouWhite.id and ouWhite.type = 0 ";

                // devo escludere tutti i supervisor facenti parte delle ou
                whereCondition += " and not exists ( select 1 from tmp_template where type = 20 and id = e.person ) ";
            }
        }

        // Type 3 rows come from createEntitlement, and the employment's own entitlement must be
        // among them.
        if (!isEntEmpty) {
            from = from + ", tmp_template entWhite ";
            if (!whereCondition.trim().isEmpty())
                whereCondition += " and ";

            whereCondition += "e.entitlement = entWhite.id and entWhite.type = 3 ";
        }

        if (!isApplEmpty) {
            // The application filter goes through entitlement_flat_hier: an employment qualifies
            // when its entitlement is a parent whose child_application is a type 2 row written by
            // createApplication.
            from = from + "," + dbUser + ".entitlement_flat_hier efh,  tmp_template aWhite ";
            if (!whereCondition.trim().isEmpty())
                whereCondition += " and ";

            whereCondition += " e.entitlement = efh.parent and efh.child_application = aWhite.id and aWhite.type = 2 ";
        }

        // Whatever createUserRoleAdvancedCondition returns is appended verbatim after an and, and
        // its text decides whether person_incomp is joined.
        String whereAdvanceCondition =
                createUserRoleAdvancedCondition(
                        advancedCondition,
                        dbUser);

        // person_incomp is joined as pi only when the advanced text contains comp_time, because
        // that text refers to pi and the alias must exist in FROM. The test is a plain substring
        // search.
        if (!whereCondition.trim().isEmpty() && !whereAdvanceCondition.trim().isEmpty()) {
            if (whereAdvanceCondition.contains("comp_time"))
                from = from + "," + dbUser + ".person_incomp pi ";

            whereCondition += " and ";
        }
        whereCondition += whereAdvanceCondition;

        // The extra tables in from are added only together with the WHERE, since they are
        // constrained only there.
        sql += ((whereCondition.trim().isEmpty()) ? "" : (from + " where " + whereCondition));

        sql = sql + " ) t";
        // Example: idAtt 42 fills the two slots as 42 and 0, giving select nextval(...), 42, 0 ,
        // t.e_id, ...
        sql = String.format(sql, idAtt, 0);
        return sql;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#buildCreateUserRoleReviewForDeclarativeSQL(java.lang.Long, boolean)
     */
    @Override
    public String buildCreateUserRoleReviewForDeclarativeSQL(Long idAtt, boolean isEmploymentEmpty, String dbUser) {
        // Returns null rather than SQL when isEmploymentEmpty is true, so the caller has to test
        // for null before executing.
        String sql = null;

        // Selects employments listed as type 11 rows by createEmployment. The NOT EXISTS skips an
        // employment that already has a review in this attestation with signed_off 0, so a rerun
        // adds no second open review. An employment whose earlier review has a non-zero signed_off
        // gets a new row.
        if (!isEmploymentEmpty) {
            sql = "insert into " + dbUser + ".employment_review (id, attestation, review_state, employment, "
                    + "person, entitlement, organizational_unit) "
                    + " select nextval('" + dbUser + ".employment_review_seq'), %d, %d , t.e_id, t.e_person, "
                    + "t.e_entitlement, t.ju_ou from (select distinct e.id as e_id, e.person as e_person, "
                    + "e.entitlement as e_entitlement, ju.organizational_unit as ju_ou "
                    + "from " + dbUser + ".employment e ," + dbUser + ".job_unit ju , tmp_template empWhite "
                    + " where ju.id=e.job_unit and e.id = empWhite.id and empWhite.type = "
                    + 11 + " and not exists "
                    + "(select 1 from  " + dbUser
                    + ".employment_review t1 where t1.attestation = " + idAtt
                    + "  and t1.employment = e.id and t1.signed_off=" + 0
                    + ")) t ";

            sql = String.format(sql, idAtt, 0);
        }
        return sql;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#includeRightsToReview(java.lang.Long, java.lang.String)
     */
    @Override
    public String includeRightsToReview(Long idAtt, String dbUser) throws BackendException {
        // Copies per-attribute rights under each employment review of the attestation. A row is
        // added for every person_service of that person whose profile is a child of the reviewed
        // entitlement in entitlement_flat_hier, whose pwdmanagement is linked to the same
        // employment, and whose value is not null. Review state, date, reviewer and signed_off are
        // copied from the parent review, so each copy reflects the parent's state at the moment
        // the statement runs.
        String sqlH = "insert into " + dbUser + ".employment_review_right" +
                "(id, employment_review, permission, right_name, right_value, review_state, review_date, " +
                "reviewed_by_info, reviewed_by, signed_off, right_isrequired, person_service) ";

        sqlH +=
                "select nextval('" + dbUser + ".employment_review_right_seq'), er.id, ps.profile, " +
                        "ps.name, ps.value, er.review_state, er.review_date, er.reviewed_by_info, er.reviewed_by, er.signed_off, sa.required, ps.id " +
                        "from " + dbUser + ".employment_review er, " + dbUser +
                        ".entitlement_flat_hier efh, " + dbUser + ".person_service ps, " + dbUser + ".service_attribute sa, " + dbUser +
                        ".employment_pwdmanagement emp_pwdm " +
                        "where er.entitlement = efh.parent and efh.child = ps.profile and er.person = ps.person " +
                        "and ps.service_attribute = sa.id and er.attestation =" + idAtt + " and ps.value is not null and ( ps.value is not null " +
                        "or length ( ps.value ) > 0 ) and ps.pwdmanagement = emp_pwdm.pwdmanagement and emp_pwdm.employment = er.employment ";

        return sqlH;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#beforeExecuteUserRoleReview(java .util.List)
     */
    @Override
    public boolean beforeExecuteUserRoleReview(List<Person> list, CntSQL cntSQL) throws DBMSException {
        // inserisco i persistent object identifier all'interno della tabella temporanea
        String sqlH = "insert into tmp_template (type, id) values (?, ?)";
        // Starts true and turns false on the first insert, so the return value tells whether the
        // list was empty and can be passed on as isPersonEmpty.
        boolean isPersonEmpty = true;
        PreparedStatement pS = null;
        try {
            // One prepared statement is reused for every person. Each execute writes a single (1,
            // id) row into tmp_template, the type read back by the person filters of the review
            // builders.
            pS = cntSQL.cmdHome.getSession().connection().prepareStatement(sqlH);
            for (Person person : list) {
                // The id inserted is that of the object checkID returns, which replaces the list
                // element inside the loop.
                person = (Person) cntSQL.cmdHome.checkID(person, true);
                pS.setInt(1, 1);
                pS.setLong(2, person.getId());
                pS.execute();
                isPersonEmpty = false;
            }
        } catch (Exception ex) {
            // Any failure, including one from checkID, becomes DBMSException(0) without its cause.
            // Rows inserted before the failure remain in tmp_template.
            throw new DBMSException(0);
        } finally {
            if (pS != null) {
                try {
                    pS.close();
                } catch (SQLException e) {
                }
            }
        }
        return isPersonEmpty;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.IACCustomQuery #buildCreateOuRoleReviewSQL(java.lang .Long)
     */
    @Override
    public String buildCreateOuRoleReviewSQL(Long idAtt, boolean isOUEmpty, boolean isApplEmpty, boolean isEntEmpty,
            String dbUser) throws BackendException {
        // Delegates with null for the advanced-condition map, which createOuRoleAdvancedCondition
        // then turns into SQL.
        return buildCreateOuRoleReviewSQL(idAtt, /* advancedCondition */null, isOUEmpty, isApplEmpty, isEntEmpty, dbUser);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.IACCustomQuery#buildCreateOuRoleReviewSQL(java.lang .Long)
     */
    @Override
    public String buildCreateOuRoleReviewSQL(Long idAtt, HashMap<String, String> advancedCondition,
            boolean isOUEmpty, boolean isApplEmpty, boolean isEntEmpty, String dbUser) throws BackendException {
        // Adds one job_unit_review per distinct job_unit passing the filters, copying its
        // organizational unit and entitlement. The slots become idAtt and review state 0.
        String sql = "insert into " + dbUser
                + ".job_unit_review (id, attestation, review_state, job_unit, organizational_unit, entitlement) "
                + " select " + "nextval('" + dbUser
                + ".job_unit_review_seq'), %d, %d, t.ju_id, t.ju_ou, t.ju_entitlement from (select distinct ju.id as ju_id, "
                + "ju.organizational_unit as ju_ou, ju.entitlement as ju_entitlement"
                + " from " + dbUser + ".job_unit ju ";

        String from = "";
        // Unlike the user-role builder, the condition starts blank. With all three flags true and
        // no advanced condition, the statement has no WHERE and reviews every job_unit.
        String whereCondition = " ";
        if (!isOUEmpty) {
            from = from + ", tmp_template ouWhite  ";
            if (!whereCondition.trim().isEmpty())
                whereCondition += " and ";
            whereCondition += " ju.organizational_unit = ouWhite.id and ouWhite.type = 0 ";
        }

        if (!isEntEmpty) {
            from = from + ", tmp_template entWhite ";
            if (!whereCondition.trim().isEmpty())
                whereCondition += " and ";

            whereCondition += "ju.entitlement = entWhite.id and entWhite.type = 3 ";
        }

        if (!isApplEmpty) {
            from = from + "," + dbUser + ".entitlement_flat_hier efh, tmp_template aWhite ";
            if (!whereCondition.trim().isEmpty())
                whereCondition += " and ";

            whereCondition += " ju.entitlement = efh.parent and efh.child_application = aWhite.id and aWhite.type = 2 ";
        }

        String whereAdvanceCondition =
                createOuRoleAdvancedCondition(
                        advancedCondition);

        // The separating and is added only when a flag filter came first; otherwise the advanced
        // text alone forms the WHERE. This builder does not join person_incomp.
        if (!whereCondition.trim().isEmpty() && !whereAdvanceCondition.trim().isEmpty()) {
            whereCondition += " and ";
        }
        whereCondition += whereAdvanceCondition;

        // Example: with only isOUEmpty false, the tail reads from job_unit ju , tmp_template
        // ouWhite where ju.organizational_unit = ouWhite.id and ouWhite.type = 0 ) t.
        sql += ((whereCondition.trim().isEmpty()) ? "" : (from + " where " + whereCondition));

        sql = sql + " ) t";
        sql = String.format(sql, idAtt, 0);
        return sql;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#buildCreateOuRoleReviewForDeclarativeSQL(java.lang.Long, boolean, java.lang.String)
     */
    @Override
    public String buildCreateOuRoleReviewForDeclarativeSQL(Long idAtt, boolean isJobUnitEmpty, String dbUser) {
        // Returns null when isJobUnitEmpty is true. Otherwise it selects job units listed as type
        // 10 rows by createJobUnit, skipping any that already have a review in this attestation
        // with signed_off 0.
        String sql = null;
        if (!isJobUnitEmpty) {
            sql = "insert into " + dbUser + ".job_unit_review (id, attestation, review_state, job_unit, "
                    + "organizational_unit, entitlement)  select nextval('" + dbUser + ".job_unit_review_seq'), %d, %d, t.ju_id, "
                    + "t.ju_ou, t.ju_entitlement from (select distinct ju.id as ju_id, ju.organizational_unit as ju_ou, "
                    + "ju.entitlement as ju_entitlement from " + dbUser + ".job_unit ju , tmp_template juWhite  "
                    + "where ju.id = juWhite.id and juWhite.type = " + 10
                    + " and not exists (select 1 from  " + dbUser + ".job_unit_review t1 where t1.attestation = "
                    + idAtt + "  and t1.job_unit = ju.id and t1.signed_off=" + 0
                    + ")) t ";
            sql = String.format(sql, idAtt, 0);
        }
        return sql;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#buildCreateUserRemReviewSQL(java.lang .Long)
     */
    @Override
    public String buildCreateUserRemReviewSQL(Long idAtt, boolean isOUEmpty, boolean isPersonEmpty, boolean isRiskEmpty,
            String dbUser) throws BackendException {
        return buildCreateUserRemReviewSQL(idAtt, /* advancedCondition */null, isOUEmpty, isPersonEmpty, isRiskEmpty, dbUser);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#buildCreateUserRemReviewSQL(java.lang .Long)
     */
    @Override
    public String buildCreateUserRemReviewSQL(Long idAtt, HashMap<String, String> advancedCondition, boolean isOUEmpty,
            boolean isPersonEmpty, boolean isRiskEmpty, String dbUser) throws BackendException {
        // The environment comes from RealmSetting for this dbUser and is used three times: it is
        // stored in each new row, required of the person_risk rows, and required of the risk
        // whitelist rows. A lookup failure is logged and rethrown unchanged.
        Environment env = null;
        try {
            env = RealmSetting.getRpdEnv(dbUser);
        } catch (BackendException e) {
            Log.getLog(dbUser, IdeasApplications.ACCESSCERTIFIER).error(e);
            throw e;
        }

        String sql = "insert into " + dbUser + ".person_rem_review (id, attestation, review_state, risk, environment, "
                + "person, remediation, person_remediation)  "
                + "select nextval('" + dbUser + ".person_rem_review_seq'), %d, %d ," 
                + "t.risk_id, %d , t.person_id, t.remediation_id, t.personrem_id from ";
        
        // The LEFT OUTER JOIN keeps person risks with no matching person_remediation, which are
        // inserted with a null person_remediation. The subquery is aliased t, and the filters
        // below are written against its columns.
        String innerSql =   "(select distinct pr.risk as risk_id, pr.person as person_id, pr.remediation as remediation_id, " 
                            + "prr.id as personrem_id, pr.environment as rem_env from " + dbUser + ".person_risk pr " 
                            + "LEFT OUTER JOIN " + dbUser + ".person_remediation prr ON prr.person = pr.person and prr.remediation = pr.remediation) t";
        

        String from = "";
        String whereCondition = "";
        // whereCondition starts empty here, so the first filter needs no leading and. The person
        // and OU filters rely on the group_person join added on this branch.
        if (!isPersonEmpty || !isOUEmpty) { // filtro su persona o ou necessita di una join con gruppo_person
            from = from + ", " + dbUser + ".group_person gp ";
            whereCondition += "t.person_id = gp.person ";

            if (!isPersonEmpty) {
                from = from + ", tmp_template pWhite ";
                whereCondition += " and gp.person = pWhite.id and pWhite.type = 1 ";
            }

            if (!isOUEmpty) {
                from = from + ", tmp_template ouWhite  ";
                whereCondition += "and gp.organizational_unit = ouWhite.id and ouWhite.type = 0 ";
            }
        }

        // Type 4 rows come from createRisk, which also stores an environment. Only rows of the
        // current environment are accepted, so a risk whitelisted for another environment does not
        // match.
        if (!isRiskEmpty) {
            from = from + ", tmp_template riskWhite ";
            if (!whereCondition.trim().isEmpty())
                whereCondition += " and ";

            whereCondition += "t.risk_id = riskWhite.id and riskWhite.type = 4 and  riskWhite.environment="+env.getId() + " ";
        }

        String whereAdvanceCondition =
                createPersonRiskAdvancedCondition(
                        advancedCondition,
                        dbUser);

        if (!whereCondition.trim().isEmpty() && !whereAdvanceCondition.trim().isEmpty()) {
            if (whereAdvanceCondition.contains("comp_time"))
                from = from + "," + dbUser + ".person_incomp pi ";

            whereCondition += " and ";
        }
        whereCondition += whereAdvanceCondition;
        
        // The environment test is appended in both cases, so only person risks of the current
        // environment are ever selected. With no filters the WHERE is just t.rem_env = id.
        innerSql += ((whereCondition.trim().isEmpty()) ? (" where t.rem_env="+env.getId()) : (from + " where " + whereCondition + " and t.rem_env="+env.getId()));

        sql = sql + innerSql;
        // Three slots here: idAtt, review state 0, then the environment id stored in the
        // environment column.
        sql = String.format(sql, idAtt, 0, env.getId()); 
        return sql;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#buildCreateUserRemReviewForDeclarativeSQL(java.lang.Long, boolean)
     */
    @Override
    public String buildCreateUserRemReviewForDeclarativeSQL(Long idAtt, boolean isPersonRiskEmpty, String dbUser) throws BackendException {
        String sql = null;
        // The SQL is built only when the template has person risks. Otherwise the method returns null.
        if (!isPersonRiskEmpty) {
            Environment env = null;
            try {
                env = RealmSetting.getRpdEnv(dbUser);
            } catch (BackendException e) {
                Log.getLog(dbUser, IdeasApplications.ACCESSCERTIFIER).error(e);
                throw e;
            }

            sql =
                    "insert into " + dbUser
                            + ".person_rem_review (id, attestation, review_state, risk, environment, person, remediation, person_remediation)  select nextval('"
                            + dbUser + ".person_rem_review_seq'), %d, %d ," +
                            "t.risk_id, %d , t.person_id, t.remediation_id, t.personrem_id from ";

            // Type 13 rows come from createPersonRisk and hold person_risk ids, matched against
            // pr_id. The environment test is applied as in the non-declarative builder.
            String innerSql =
                    "(select distinct pr.risk as risk_id, pr.person as person_id, pr.remediation as remediation_id, prr.id as personrem_id,  pr.id as pr_id, pr.environment as rem_env from " + dbUser + ".person_risk pr LEFT OUTER JOIN " + dbUser
                            + ".person_remediation prr ON prr.person = pr.person and prr.remediation = pr.remediation) t, tmp_template prWhite where t.rem_env="+env.getId()+" and t.pr_id=prWhite.id and prWhite.type = 13 ";
            sql += innerSql;

            sql = String.format(sql, idAtt, 0, env.getId());
        }

        return sql;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.IACCustomQuery #createPerson(java.lang.Long,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void createPerson(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent, String transactionId,
            CntSQL cntSQL) throws BackendException {
        // Fills tmp_template with type 1 person ids for the template. With a whitelist, the ids
        // come from template rows of type 1 and entity 1 that either have no transaction or carry
        // the given transactionId; without one, every person is taken. A blacklist (template rows
        // of type 0 and entity 1) removes persons in both cases.
        String sqlH = "insert into tmp_template (type, id) ";
        if (whiteElementisPresent) {
            // The outer select repeats the type as the literal 1 and reads the person column of
            // the union, so the NOT EXISTS appended below can refer to t.person.
            String preSelect = "select  1, person from (";
            String select = "select 1, white.person from " + cntSQL.dbUser + ".template_entity white " +
                    "where white.type = 1" +
                    " and white.Template = " + idTemplate + " and white.entity=" + 1 +
                    " and white.transaction is null";

            // The single ? in this half is what executeWithTransactionId binds. UNION also drops a
            // person listed both without a transaction and with this one.
            String unionTransaction = "select 1, white.person from " + cntSQL.dbUser + ".template_entity white " +
                    "where white.type = 1" +
                    " and white.Template = " + idTemplate + " and white.entity=" + 1 +
                    " and white.transaction = ?";

            select = preSelect + " " + select + " union " + unionTransaction + ") t ";

            // Example: person 5, whitelisted and also blacklisted for the template, is not
            // inserted.
            if (blackElementisPresent) {
                select += " where not exists (select 1 from " + cntSQL.dbUser + ".template_entity teBlack where teBlack.Type = 0"
                        + " and "
                        + "teBlack.Template = " + idTemplate + " and teBlack.entity=" + 1 +
                        " and teBlack.person = t.person)";
            }
            sqlH += select;
        } else {
            String select = "select 1, white.id from " + cntSQL.dbUser + ".person white ";
            if (blackElementisPresent) {
                select += "where not exists (select 1 from " + cntSQL.dbUser + ".template_entity teBlack where teBlack.Type = 0"
                        + " and "
                        + "teBlack.Template = " + idTemplate + " and teBlack.entity=" + 1 +
                        " and teBlack.person = white.id)";
            }
            sqlH += select;
        }
        // Only the whitelist text contains a ?, so only it needs the prepared statement; the other
        // text runs on cntSQL's plain statement. An SQLException is wrapped with its message only.
        try {
            if (whiteElementisPresent) {
                executeWithTransactionId(sqlH, transactionId, cntSQL);
            } else {
                cntSQL.getStmt().execute(sqlH);
            }
        } catch (SQLException e) {
            throw new BackendException(e.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.IACCustomQuery #createOu(java.lang.Long, java.lang.String,
     * java.lang.String)
     */
    @Override
    public void createOu(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent, String transactionId,
            CntSQL cntSQL) throws BackendException {
        // Same pattern for organizational units as type 0 rows, plus a second insert of type 20
        // person rows when a blacklist exists.
        String sqlH = "insert into tmp_template (type, id) ";
        String sqlH_blackList = "insert into tmp_template (type, id) ";
        String select_blacklist = "";
        if (whiteElementisPresent) {
            String preSelect = "select 0, organizational_unit from (";
            // This half also accepts rows whose transaction is the string '1', besides rows with
            // no transaction.
            String select = "select 0, white.organizational_unit from " + cntSQL.dbUser + ".template_entity white " +
                    "where white.type = 1" +
                    " and white.Template = " + idTemplate + " and white.entity=" + 0 +
                    " and (white.transaction is null or white.transaction='1') ";

            String unionTransaction = " select 0, white.organizational_unit from " + cntSQL.dbUser + ".template_entity white " +
                    "where white.type = 1" +
                    " and white.Template = " + idTemplate + " and white.entity=" + 0 +
                    " and white.transaction = ?";

            select = preSelect + " " + select + " union " + unionTransaction + ") t ";

            // A blacklist does two things. It keeps the unit itself out of the type 0 rows, and it
            // prepares select_blacklist, which lists every group_person member of any blacklisted
            // unit as type 20. buildCreateUserRoleReviewSQL uses those type 20 rows to drop the
            // persons.
            if (blackElementisPresent) {
                select += " where not exists (select 1 from " + cntSQL.dbUser + ".template_entity teBlack where teBlack.Type = 0"
                        + " and "
                        + "teBlack.Template = " + idTemplate + " and teBlack.entity=" + 0 +
                        " and teBlack.Organizational_Unit = t.Organizational_Unit )";

                // creo un blacklist per escludere i supervisori delle business unit facenti parte della blacklist
                select_blacklist = "select 20, gp.person from " + cntSQL.dbUser + ".group_person gp where exists ( " +
                        "select 1 from " + cntSQL.dbUser + ".template_entity teBlack where teBlack.Type = 0 " +
                        "and teBlack.Template = " + idTemplate + " and teBlack.entity=" + 0 + " and " +
                        "teBlack.organizational_unit = gp.organizational_unit )";
            }
            sqlH += select;
        } else {
            String select = "select 0, white.id from " + cntSQL.dbUser + ".organizational_unit white ";
            if (blackElementisPresent) {
                select += " where not exists (select 1 from " + cntSQL.dbUser + ".template_entity teBlack where teBlack.Type = 0"
                        + " and "
                        + "teBlack.Template = " + idTemplate + " and teBlack.entity=" + 0 + " and "
                        + "teBlack.Organizational_Unit = white.id )";

                // creo un blacklist per escludere i supervisori delle business unit facenti parte della blacklist
                select_blacklist = "select 20, gp.person from " + cntSQL.dbUser + ".group_person gp where exists ( " +
                        "select 1 from " + cntSQL.dbUser + ".template_entity teBlack where teBlack.Type = 0 " +
                        "and teBlack.Template = " + idTemplate + " and teBlack.entity=" + 0 + " and " +
                        "teBlack.organizational_unit = gp.organizational_unit )";
            }
            sqlH += select;
        }

        try {
            if (whiteElementisPresent) {
                executeWithTransactionId(sqlH, transactionId, cntSQL);
            } else {
                cntSQL.getStmt().execute(sqlH);
            }

            // inserisco le persone esclusi dall'attestazione poichè facenti parte di una business unit esclusa dalla
            // blackList
            if (blackElementisPresent) {
                // The type 20 insert runs after the type 0 insert, on the plain statement, in both
                // the whitelist case and the full-list case.
                sqlH_blackList += select_blacklist;
                cntSQL.getStmt().execute(sqlH_blackList);
            }
        } catch (SQLException e) {
            throw new BackendException(e.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.IACCustomQuery #createApplication(java.lang.Long,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void createApplication(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent, String transactionId,
            CntSQL cntSQL) throws BackendException {
        // Writes application ids as type 2 rows, taken from entity 2 template rows or from every
        // application, minus blacklisted ones. The application filters read them through
        // entitlement_flat_hier or target.
        String sqlH = "insert into tmp_template (type, id) ";
        if (whiteElementisPresent) {
            String preSelect = "select 2, application from (";
            String select = "select 2, white.application from " + cntSQL.dbUser + ".template_entity white " +
                    "where white.type = 1" +
                    " and white.Template = " + idTemplate + " and " +
                    "white.entity=" + 2 +
                    " and white.transaction is null";
            String unionTransaction = "select 2, white.application from " + cntSQL.dbUser + ".template_entity white " +
                    "where white.type = 1" +
                    " and white.Template = " + idTemplate + " and white.entity=" + 2 +
                    " and white.transaction = ?";

            select = preSelect + "" + select + " union " + unionTransaction + ") t";

            if (blackElementisPresent) {
                select += " where not exists (select 1 from " + cntSQL.dbUser + ".template_entity teBlack where teBlack.Type = 0"
                        + " and "
                        + "teBlack.Template = " + idTemplate + " and teBlack.entity=" + 2 + " and "
                        + "teBlack.application = t.application)";
            }
            sqlH += select;
        } else {
            String select = "select 2, white.id from " + cntSQL.dbUser + ".application white ";
            if (blackElementisPresent) {
                select += " where not exists (select 1 from " + cntSQL.dbUser + ".template_entity teBlack where teBlack.Type = 0"
                        + " and "
                        + "teBlack.Template = "
                        + idTemplate + " and teBlack.entity=" + 2 + " and "
                        + "teBlack.application = white.id)";
            }
            sqlH += select;
        }
        try {
            if (whiteElementisPresent) {
                executeWithTransactionId(sqlH, transactionId, cntSQL);
            } else {
                cntSQL.getStmt().execute(sqlH);
            }
        } catch (SQLException e) {
            throw new BackendException(e.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.IACCustomQuery #createEntitlement(java.lang.Long,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void createEntitlement(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent, String transactionId,
            CntSQL cntSQL) throws BackendException {
        // Writes entitlement ids as type 3 rows, taken from entity 3 template rows or from every
        // entitlement, minus blacklisted ones.
        String sqlH = "insert into  tmp_template (type, id) ";
        if (whiteElementisPresent) {
            String preSelect = "select 3, entitlement from (";
            String select = "select 3, white.entitlement from " + cntSQL.dbUser + ".template_entity white " +
                    "where white.type = 1" +
                    " and white.Template = " + idTemplate + " and white.entity=" + 3 +
                    " and white.transaction is null";

            String unionTransaction = "select 3, white.entitlement from " + cntSQL.dbUser + ".template_entity white " +
                    "where white.type = 1" + " and white.Template" +
                    " = " + idTemplate + " and white.entity=" + 3 +
                    " and white.transaction = ?";

            select = preSelect + "" + select + " union " + unionTransaction + ") t";

            if (blackElementisPresent) {
                select += " where not exists (select 1 from " + cntSQL.dbUser + ".template_entity teBlack where teBlack.Type = 0"
                        + " " +
                        "and teBlack.Template = " + idTemplate + " and teBlack.entity=" +
                        3 + " and "
                        + "teBlack.entitlement = t.entitlement)";
            }
            sqlH += select;
        } else {
            String select = "select 3, white.id from " + cntSQL.dbUser + ".entitlement white ";
            if (blackElementisPresent) {
                select += " where not exists (select 1 from " + cntSQL.dbUser + ".template_entity teBlack where teBlack.Type =" +
                        " 0" + " and " +
                        "teBlack.Template = " + idTemplate + " and teBlack.entity=" +
                        3 + " and "
                        + "teBlack.entitlement = white.id)";
            }
            sqlH += select;
        }
        try {
            if (whiteElementisPresent) {
                executeWithTransactionId(sqlH, transactionId, cntSQL);
            } else {
                cntSQL.getStmt().execute(sqlH);
            }
        } catch (SQLException e) {
            throw new BackendException(e.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.IACCustomQuery #createRisk(java.lang.Long,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void createRisk(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent, String transactionId,
            CntSQL cntSQL) throws BackendException {
        // Risks go in as type 4 with their environment as a third column. The blacklist must match
        // both risk and environment, so blacklisting a risk in one environment leaves it
        // whitelisted in another.
        String sqlH = "insert into tmp_template (type, id, environment) ";
        if (whiteElementisPresent) {
            String preSelect = "select  4, risk , environment from (";
            String select = "select 4 ,white.risk,  white.environment  from " + cntSQL.dbUser + ".template_entity white "
                    +
                    "where white.type = 1" + " and white.template = " + idTemplate + " and " +
                    "white.entity=" + 4 + " and white.transaction is null";

            String unionTransaction = "select 4 ,white.risk,  white.environment  from " + cntSQL.dbUser + ".template_entity white "
                    +
                    "where white.type = 1" + " and white.template = " + idTemplate + " and " +
                    "white.entity=" + 4 + " and white.transaction = ?";

            select = preSelect + "" + select + " union " + unionTransaction + ") t";

            if (blackElementisPresent) {
                select += " where not exists (select 1 from " + cntSQL.dbUser + ".template_entity teBlack where teBlack.type = 0"
                        + " " +
                        "and teBlack.template = " + idTemplate + " and teBlack.entity=" + 4 +
                        " and teBlack.risk = t.risk and teBlack.environment = t.environment)";
            }
            sqlH += select;
        } else {
            String select = "select 4, white.id, white.environment from " + cntSQL.dbUser + ".risk white ";
            if (blackElementisPresent) {
                select += " where not exists (select 1 from " + cntSQL.dbUser + ".template_entity teBlack where teBlack.type = 0"
                        + " " +
                        "and teBlack.template = " + idTemplate + " and teBlack.entity=" + 4 +
                        " and "
                        + "teBlack.risk = white.id and teBlack.environment = white.environment)";
            }
            sqlH += select;
        }
        try {
            if (whiteElementisPresent) {
                executeWithTransactionId(sqlH, transactionId, cntSQL);
            } else {
                cntSQL.getStmt().execute(sqlH);
            }
        } catch (SQLException e) {
            throw new BackendException(e.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.IACCustomQuery #createAccount(java.lang.Long,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void createAccount(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent, String transactionId,
            CntSQL cntSQL) throws BackendException {
        // Writes pwdcfg ids as type 5 rows, which buildCreateAccountReviewSQL matches against
        // pwdman.pwdcfg.
        String sqlH = "insert into  tmp_template (type, id) ";
        if (whiteElementisPresent) {
            String preSelect = "select  5, pwdcfg from (";
            String select = "select 5, white.pwdcfg from " + cntSQL.dbUser + ".template_entity white " +
                    "where white.type = 1" +
                    " and white.Template = " + idTemplate + " and white.entity=" + 5 +
                    " and white.transaction is null";

            String unionTransaction = "select 5, white.pwdcfg from " + cntSQL.dbUser + ".template_entity white "
                    + "where white.type = 1" +
                    " and white.Template = " + idTemplate + " and white.entity=" + 5 +
                    " and white.transaction" +
                    " = ?";

            select = preSelect + "" + select + " union " + unionTransaction + ") t";

            if (blackElementisPresent) {
                select += " where not exists (select 1 from " + cntSQL.dbUser + ".template_entity teBlack where teBlack.type = 0"
                        + " and "
                        + "teBlack.template = " + idTemplate + " and teBlack.entity=" + 5 +
                        " and "
                        + "teBlack.pwdcfg = t.pwdcfg)";
            }
            sqlH += select;
        } else {
            String select = "select 5, white.id from " + cntSQL.dbUser + ".pwdcfg white ";
            if (blackElementisPresent) {
                select += " where not exists (select 1 from " + cntSQL.dbUser + ".template_entity teBlack where teBlack.Type = 0"
                        + " and "
                        + "teBlack.Template = " + idTemplate + " and teBlack.entity=" + 5 +
                        " and "
                        + "teBlack.pwdcfg = white.id)";
            }
            sqlH += select;
        }

        try {
            if (whiteElementisPresent) {
                executeWithTransactionId(sqlH, transactionId, cntSQL);
            } else {
                cntSQL.getStmt().execute(sqlH);
            }
        } catch (SQLException e) {
            throw new BackendException(e.getMessage());
        }
    }

    /**
     * Binds transactionId to the only ? of the statement and runs it on the session's connection.
     * The statement is closed even when execute fails, and a failure in prepareStatement throws
     * before anything is open.
     */
    private void executeWithTransactionId(String sql, String transactionId, CntSQL cntSQL) throws SQLException {
        PreparedStatement ps = cntSQL.cmdHome.getSession().connection().prepareStatement(sql);
        try {
            // Types.OTHER lets the PostgreSQL driver send the string without declaring it as text,
            // so the server resolves it against the transaction column's type. A null
            // transactionId matches no rows in the = ? half.
            ps.setObject(1, transactionId, Types.OTHER);
            ps.execute();
        } finally {
            ps.close();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#createEmployment(java.lang.Long,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void createEmployment(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent, CntSQL cntSQL)
            throws BackendException {

        // se esiste si è individuato un perimitro di employment
        // riporto nella tabella tmp_template i persistent object identifier dei soli employment esistenti
        String sqlH = "insert into  tmp_template (type, id) ";
        // Employment ids go in as type 11. With a whitelist, an employment matches an entity 11
        // template row with the same person and entitlement; the transaction column is not read
        // here.
        if (whiteElementisPresent) {
            String select = "select 11, e.id from " + cntSQL.dbUser + ".template_entity white ," + cntSQL.dbUser + ".employment e " +
                    "where white.type = 1" +
                    " and white.Template = " + idTemplate + " and white.entity=" + 11 +
                    " " +
                    " and e.entitlement=white.entitlement " +
                    " and e.person=white.person ";

            // A blacklist row excludes the same person and entitlement, as on the path without a
            // whitelist.
            if (blackElementisPresent) {
                select += " and not exists (select 1 from " + cntSQL.dbUser + ".template_entity teBlack "
                        + "where teBlack.Type = 0" +
                        " and teBlack.Template = " + idTemplate + " and teBlack.entity=" + 11 +
                        " and teBlack.entitlement = white.entitlement and teBlack.person = white.person)";
            }
            sqlH += select;
        } else {
            // devo individuare tutti gli employment disponibili
            String select = "select 11, white.id from " + cntSQL.dbUser + ".employment white ";

            if (blackElementisPresent) {
                select += " where not exists (select 1 from " + cntSQL.dbUser + ".template_entity teBlack where " +
                        "teBlack.Type = 0" + " and "
                        + "teBlack.Template = " + idTemplate + " and teBlack.entity="+
                        11 +
                        " and teBlack.entitlement = white.entitlement and"
                        + " teBlack.person = white.person)";
            }
            sqlH += select;
        }

        try {
            // Runs on the plain statement, since there is no parameter to bind.
            cntSQL.getStmt().execute(sqlH);
        } catch (SQLException e) {
            throw new BackendException(e.getMessage());
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#createPwdManagement(java.lang.Long,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void createPwdManagement(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent, CntSQL cntSQL)
            throws BackendException {

        // Fills tmp_template with type 15 pwdmanagement ids, which
        // buildCreateAccountReviewForDeclarativeSQL reads later.
        String schema = cntSQL.dbUser;

        String sqlH = "insert into  tmp_template (type, id) ";

        // Three UNIONed parts read entity 15 whitelist rows according to how much they name. A row
        // with neither pwdcfg nor pwdmanagement takes all of that person's accounts. A row with
        // only pwdcfg takes the person's accounts under that configuration. A row with both takes
        // that one account if it belongs to the person and configuration. Example: person P owns X
        // under config A and Y under config B; rows (P), (P,A) and (P,A,X) give {X,Y}, {X} and
        // {X}, and UNION keeps X and Y once each.
        String select =
                " select distinct " + 15 + ", pwdman.id from " + schema
                        + ".pwdmanagement pwdman where (pwdman.person, pwdman.pwdcfg) in ( select distinct te.person, "
                        + "pwdman.pwdcfg from " + schema + ".template_entity te, " + schema + ".pwdmanagement pwdman where "
                        + "te.pwdcfg is null and te.pwdmanagement is null "
                        + "and te.type = 1" + " and te.entity = " + 15
                        + " and te.Template = "
                        + idTemplate
                        + " and pwdman.person = te."
                        + "person)"
                        + "union "
                        +
                        "select distinct "
                        + 15
                        + ", pwdman.id"
                        + " from "
                        + schema
                        + ".pwdmanagement pwdman where (pwdman.person, pwdman.pwdcfg) in (select distinct te.person, pwdman.pwdcfg from "
                        + schema + ".template_entity te, " + schema +
                        ".pwdmanagement pwdman where te.pwdcfg is not null and te.pwdcfg=pwdman.pwdcfg and "
                        + "te.pwdmanagement is null and te.type = 1"
                        + " and te.entity = " + 15 + " and te.Template = "
                        + idTemplate + " and pwdman.person = te.person)"
                        + " union "
                        + "select distinct "
                        + 15
                        + ", te.pwdmanagement"
                        + " from " + schema + ".template_entity te, " + schema +
                        ".pwdmanagement pwdman where te.pwdcfg is not null and te.pwdcfg=pwdman.pwdcfg "
                        + "and te.pwdmanagement is not null and te.pwdmanagement=pwdman.id and te.type = 1"
                        + " and te.entity = " + 15 + " and te.Template = "
                        + idTemplate
                        + " and pwdman.person = te.person";

        sqlH += select;

        try {
            cntSQL.getStmt().execute(sqlH);
        } catch (SQLException e) {
            throw new BackendException(e.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#createJobUnit(java.lang.Long,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void createJobUnit(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent, CntSQL cntSQL)
            throws BackendException {

        // se esiste si è individuato un perimitro di job unit
        // riporto nella tabella tmp_template i persistent object identifier dei soli job unit esistenti
        String sqlH = "insert into  tmp_template (type, id) ";
        // Writes job unit ids as type 10, matched from entity 10 template rows on both entitlement
        // and organizational unit. The blacklist excludes the same pair.
        if (whiteElementisPresent) {
            String select = "select 10, ju.id from " + cntSQL.dbUser + ".template_entity white, " + cntSQL.dbUser + ".job_unit ju "
                    + "where white.type = 1" +
                    " and white.Template = " + idTemplate + " and white.entity=" + 10 +
                    " " +
                    " and ju.entitlement=white.entitlement " +
                    " and ju.organizational_unit=white.organizational_unit ";

            if (blackElementisPresent) {
                select += " and not exists (select 1 from " + cntSQL.dbUser + ".template_entity teBlack "
                        + "where teBlack.Type = 0" +
                        " and teBlack.Template = " + idTemplate + " and teBlack.entity=" + 10 +
                        " and teBlack.entitlement = white.entitlement and teBlack.organizational_unit = white.organizational_unit)";
            }
            sqlH += select;
        } else {
            // devo individuare tutti i job unit disponibili
            String select = "select 10, white.id from " + cntSQL.dbUser + ".job_unit white ";

            if (blackElementisPresent) {
                select += " where not exists (select 1 from " + cntSQL.dbUser + ".template_entity teBlack where " +
                        "teBlack.Type = 0" + " and "
                        + "teBlack.Template = " + idTemplate + " and teBlack.entity="+
                        10 +
                        " and teBlack.entitlement = white.entitlement and"
                        + " teBlack.organizational_unit = white.organizational_unit)";
            }
            sqlH += select;
        }

        try {
            cntSQL.getStmt().execute(sqlH);
        } catch (SQLException e) {
            throw new BackendException(e.getMessage());
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#createPersonRisk(java.lang.Long,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void createPersonRisk(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent, CntSQL cntSQL)
            throws BackendException {

        // se esiste si è individuato un perimetro di person risk
        // riporto nella tabella tmp_template i persistent object identifier dei soli person risk esistenti
        String sqlH = "insert into  tmp_template (type, id, environment) ";
        // Writes person risk ids as type 13 with their environment, matched on person, risk and
        // environment together. The table names carry no schema prefix here, so PostgreSQL
        // resolves them through the connection's search path.
        if (whiteElementisPresent) {
            String select = " select " + 13 + ", pr.id , pr.environment from " + "template_entity white, person_risk pr "
                    + "where white.type = 1" +
                    " and white.template = " + idTemplate + " and white.entity=" + 13 +
                    " " +
                    " and pr.person=white.person " +
                    " and pr.risk=white.risk and " +
                    " pr.environment=white.environment";

            if (blackElementisPresent) {
                select += " and not exists (select 1 from " + "template_entity teBlack "
                        + "where teBlack.type = 0" +
                        " and teBlack.template = " + idTemplate + " and teBlack.entity=" + 13 +
                        " and teBlack.person = white.person and teBlack.risk = white.risk and teBlack.environment = white.environment)";
            }
            sqlH += select;
        } else {
            // devo individuare tutti i person risk disponibili
            String select = "select 13, white.id , white.environment from " + "person_risk white ";

            if (blackElementisPresent) {
                select += " where not exists (select 1 from " + "template_entity teBlack where " +
                        "teBlack.type = 0" + " and "
                        + "teBlack.template = " + idTemplate + " and teBlack.entity="+
                        13 +
                        " and teBlack.person = white.person and" + " teBlack.risk = white.risk and teBlack.environment = white.environment)";
            }
            sqlH += select;
        }

        try {
            cntSQL.getStmt().execute(sqlH);
        } catch (SQLException e) {
            throw new BackendException(e.getMessage());
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#createEntitlementDeclarative(java.lang.Long,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void createEntitlementDeclarative(Long idTemplate, boolean whiteElementisPresent, boolean blackElementisPresent,
            CntSQL cntSQL) throws BackendException {

        // se esiste si è individuato un perimetro di entitlement
        // riporto nella tabella tmp_template i persistent object identifier dei soli entitlement esistenti
        String sqlH = "insert into  tmp_template (type, id) ";
        // Writes entitlement ids as type 12, taken straight from the entitlement column of entity
        // 12 whitelist rows without a join to the entitlement table. Without a whitelist, every
        // entitlement is taken.
        if (whiteElementisPresent) {
            String select = "select 12, white.entitlement from " + cntSQL.dbUser + ".template_entity white "
                    + "where white.type = 1" +
                    " and white.Template = " + idTemplate + " and white.entity=" + 12;


            if (blackElementisPresent) {
                select += " and not exists (select 1 from " + cntSQL.dbUser + ".template_entity teBlack "
                        + "where teBlack.Type = 0" +
                        " and teBlack.Template = " + idTemplate + " and teBlack.entity=" + 12 +
                        " and teBlack.entitlement = white.entitlement)";
            }
            sqlH += select;
        } else {
            // devo individuare tutti gli entitlement disponibili
            String select = "select 12, white.id from " + cntSQL.dbUser + ".entitlement white ";

            if (blackElementisPresent) {
                select += " where not exists (select 1 from " + cntSQL.dbUser + ".template_entity teBlack where " +
                        "teBlack.Type = 0" + " and "
                        + "teBlack.Template = " + idTemplate + " and teBlack.entity="+
                        12 +
                        " and teBlack.entitlement = white.id)";
            }
            sqlH += select;
        }

        try {
            cntSQL.getStmt().execute(sqlH);
        } catch (SQLException e) {
            throw new BackendException(e.getMessage());
        }
    }
    
    
    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.IACCustomQuery # buildCreateEntitlementReviewSQL(java.lang.Long)
     */
    @Override
    public String buildCreateEntitlementReviewSQL(Long idAtt, boolean isApplEmpty, 
            boolean isEntEmpty, String dbUser) {
        // Adds one entitlement_review per distinct entitlement passing the filters. The slots
        // become idAtt and review state 0.
        String sql = "insert into " + dbUser + ".entitlement_review (id, attestation, review_state, entitlement) "
                + " select nextval('" + dbUser + ".entitlement_review_seq'), %d, %d , t.e_entitlement from "
                + "(select distinct e.id as e_entitlement from " + dbUser + ".entitlement e ";

        String from = "";
        String whereCondition = "";

        if (!isEntEmpty) {
            from = from + ", tmp_template entWhite ";
            if (!whereCondition.trim().isEmpty())
                whereCondition += " and ";

            whereCondition += "e.id = entWhite.id and entWhite.type = 3 ";
        }
        
        if (!isApplEmpty) {
            from = from + "," + dbUser + ".entitlement_flat_hier efh, tmp_template aWhite ";
            if (!whereCondition.trim().isEmpty())
                whereCondition += " and ";
            
            whereCondition += " e.id = efh.parent and efh.child_application = aWhite.id and aWhite.type = 2 ";
        }
        
        // whereCondition starts empty, so with both flags true the statement has no WHERE and
        // reviews every entitlement. With only isEntEmpty false the tail reads from entitlement e
        // , tmp_template entWhite where e.id = entWhite.id and entWhite.type = 3.
        sql += ((whereCondition.trim().isEmpty()) ? "" : (from + " where " + whereCondition));

        sql = sql + " ) t";
        sql = String.format(sql, idAtt, 0);
        return sql;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao. ACCustomQuery # buildCreateEntitlementReviewForDeclarativeSQL(java.lang.Long, boolean, java.lang.String)
     */
    @Override
    public String buildCreateEntitlementReviewForDeclarativeSQL(Long idAtt, boolean isEntDeclarativeEmpty, String dbUser) {
        // Returns null when isEntDeclarativeEmpty is true. Otherwise it selects type 12
        // entitlements that are not already under a review of this attestation with signed_off 0.
        String sql = null;
        if (!isEntDeclarativeEmpty) {
            sql = "insert into " + dbUser
                    + ".entitlement_review (id, attestation, review_state, entitlement) "
                    + " select nextval('" + dbUser + ".entitlement_review_seq'), %d, %d , t.e_entitlement "
                    + "from (select distinct e.id as e_entitlement "
                    + "from " + dbUser + ".entitlement e, tmp_template entWhite  "
                    + "where e.id = entWhite.id and entWhite.type = " + 12
                    + " and not exists (select 1 from " + dbUser + ".entitlement_review t1 where t1.attestation = "
                    + idAtt
                    + " and t1.entitlement = e.id and t1.signed_off=" + 0
                    + ")) t ";
            sql = String.format(sql, idAtt, 0);
        }
        return sql;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.IACCustomQuery # buildCreateAccountReviewSQL(java.lang.Long)
     */
    @Override
    public String buildCreateAccountReviewSQL(Long idAtt, boolean isOUEmpty, boolean isApplEmpty, boolean isPersonEmpty, boolean isAccountEmpty, String dbUser)
            throws BackendException {
        // Delegates with null for the advanced-condition map, which createAccountAdvancedCondition
        // below turns into an empty string.
        return buildCreateAccountReviewSQL(idAtt, /* advancedCondition */null, isOUEmpty, isApplEmpty, isPersonEmpty, isAccountEmpty, dbUser);
    }

    @Override
    protected String createAccountAdvancedCondition(
            HashMap<String, String> advancedCondition,
            String dbUSer) throws BackendException {
        // Turns the map into one parenthesised condition on pwdman, joining its parts with and. A
        // null or empty map, or one that enables nothing, yields the empty string, which the
        // caller treats as no advanced condition.
        String advancedConditionString = "";

        if (advancedCondition != null && !advancedCondition.isEmpty()) {
            String condition = " and ";

            // Each switch counts as enabled only when its value equals 1, ignoring case; any other
            // value or a missing key leaves it out. The SoD part names pi.comp_time, which makes
            // the caller join person_incomp as pi. It also fetches the environment id from
            // RealmSetting, whose BackendException propagates.
            if ("1".equalsIgnoreCase(advancedCondition.get("CONDITION_SOD"))) {
                if (!advancedConditionString.trim().isEmpty())
                    advancedConditionString += condition;

                advancedConditionString += " pwdman.person=pi.person and pi.environment="
                        + RealmSetting.getRpdEnv(dbUSer).getId()
                        + " and pi.comp_time>0";
            }

            if ("1".equalsIgnoreCase(advancedCondition.get("ACCOUNT_CONDITION_ENABLED"))) {
                if (!advancedConditionString.trim().isEmpty())
                    advancedConditionString += condition;

                advancedConditionString += " pwdman.disabled = 1 ";
            }

            String ACCOUNT_CONDITION_LASTLOGIN = advancedCondition.get("ACCOUNT_CONDITION_LASTLOGIN");
            // The day count is checked for null and blank, then parsed. Spaces around the digits,
            // or non-numeric text, make parseInt throw NumberFormatException, and zero or negative
            // values add nothing.
            if (ACCOUNT_CONDITION_LASTLOGIN != null &&
                    !ACCOUNT_CONDITION_LASTLOGIN.trim().isEmpty() &&
                    Integer.parseInt(ACCOUNT_CONDITION_LASTLOGIN) > 0) {
                if (!advancedConditionString.trim().isEmpty())
                    advancedConditionString += condition;

                // The cutoff is midnight of the day N days ago: now() minus N days is formatted as
                // a date, 00:00 is appended, and the result is parsed back. Example: N = 30 keeps
                // accounts whose lastlogin is before the start of the day 30 days back. A null
                // lastlogin never satisfies the comparison.
                advancedConditionString +=
                        " pwdman.lastlogin < to_date( to_char ( now()- interval '" +
                                advancedCondition.get("ACCOUNT_CONDITION_LASTLOGIN") +
                                " days', 'dd/mm/yyyy' ) ||' 00:00' , 'dd/mm/yyyy hh24:mi' ) ";
            }

            // The parentheses keep the parts grouped when the caller appends this text after its
            // own and.
            if (!advancedConditionString.trim().isEmpty())
                advancedConditionString = " ( " + advancedConditionString + " ) ";
        }

        return advancedConditionString;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.IACCustomQuery # buildCreateAccountReviewSQL(java.lang.Long)
     */
    @Override
    public String buildCreateAccountReviewSQL(Long idAtt, HashMap<String, String> advancedCondition, boolean isOUEmpty, boolean isApplEmpty, boolean isPersonEmpty, boolean isAccountEmpty, String dbUser)
            throws BackendException {
        // Adds one account_review per distinct pwdmanagement passing the filters, with its person
        // and pwdcfg. The slots become idAtt and 0.
        String sql = "insert into " + dbUser + ".account_review (id, attestation, review_state, pwdmanagement, person, pwdcfg) "
                + " select nextval('" + dbUser + ".account_review_seq'), %d, %d , t.pwdman_id, "
                + "t.pwdman_person, t.pwdman_pwdcfg from (select distinct pwdman.id as pwdman_id, pwdman.person as pwdman_person, pwdman.pwdcfg as pwdman_pwdcfg "
                + "from " + dbUser + ".pwdmanagement pwdman ";

        String from = "";
        // Accounts without a person are excluded from the start. This also makes whereCondition
        // non-empty, so every filter is prefixed with and.
        String whereCondition = " pwdman.person is not null ";
        if (!isPersonEmpty || !isOUEmpty) { // filtro su persona o ou necessita di una join con gruppo_person
            from = from + ", " + dbUser + ".group_person gp ";

            if (!whereCondition.trim().isEmpty())
                whereCondition += " and ";

            whereCondition += "pwdman.person = gp.person ";

            if (!isPersonEmpty) {
                from = from + ", tmp_template pWhite ";
                whereCondition += " and gp.person = pWhite.id and pWhite.type = 1 ";
            }

            if (!isOUEmpty) {
                from = from + ", tmp_template ouWhite  ";
                whereCondition += " and gp.organizational_unit = ouWhite.id and ouWhite.type = 0 ";

            }
        }

        if (!isApplEmpty) {
            // The application filter keeps accounts whose pwdcfg belongs to the target of a type 2
            // application written by createApplication.
            from = from + "," + dbUser + ".application application, " + dbUser + ".target target,  tmp_template aWhite ";
            if (!whereCondition.trim().isEmpty())
                whereCondition += " and ";

            whereCondition += " pwdman.pwdcfg = target.pwdcfg and target.id = application.target and application.id=aWhite.id and aWhite.type = 2 ";
        }

        if (!isAccountEmpty) {
            from = from + ", tmp_template accountWhite ";
            if (!whereCondition.trim().isEmpty())
                whereCondition += " and ";

            // Type 5 rows from createAccount hold pwdcfg ids, so this filter keeps accounts under
            // a listed configuration rather than listed accounts.
            whereCondition += " pwdman.pwdcfg = accountWhite.id and accountWhite.type = 5 ";
        }

        String whereAdvanceCondition =
                createAccountAdvancedCondition(
                        advancedCondition,
                        dbUser);

        if (!whereCondition.trim().isEmpty() && !whereAdvanceCondition.trim().isEmpty()) {
            if (whereAdvanceCondition.contains("comp_time"))
                from = from + "," + dbUser + ".person_incomp pi ";

            whereCondition += " and ";
        }
        whereCondition += whereAdvanceCondition;

        sql += ((whereCondition.trim().isEmpty()) ? "" : (from + " where " + whereCondition));

        sql = sql + " ) t";
        // String.format fills idAtt and review state 0 into the two %d slots of the insert header.
        sql = String.format(sql, idAtt, 0);
        return sql;
    }
    
    
    
    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao. ACCustomQuery # buildCreateAccountReviewForDeclarativeSQL(java.lang.Long, boolean, java.lang.String)
     */
    @Override
    public String buildCreateAccountReviewForDeclarativeSQL(Long idAtt, boolean isAccountEmpty, String dbUser)
            throws BackendException {
        // Returns null when isAccountEmpty is true. Otherwise it inserts reviews for type 15
        // pwdmanagement ids from createPwdManagement, skipping those already under a review of
        // this attestation with signed_off 0.
        String sql = null;
        if (!isAccountEmpty) {
            sql = "insert into " + dbUser
                    + ".account_review (id, attestation, review_state, pwdmanagement, person, pwdcfg) "
                    + " select nextval('" + dbUser + ".account_review_seq'), %d, %d , t.e_id, t.e_person, t.e_pwdcfg "
                    + "from (select distinct e.id as e_id, e.person as e_person, e.pwdcfg as e_pwdcfg "
                    + "from " + dbUser + ".pwdmanagement e,  tmp_template pwdWhite   "
                    + "where e.id = pwdWhite.id and pwdWhite.type = " + 15
                    + " and not exists (select 1 from  " + dbUser + ".account_review t1 where t1.attestation = "
                    + idAtt
                    + "  and t1.pwdmanagement = e.id and t1.signed_off=" + 0
                    + ")) t ";

            sql = String.format(sql, idAtt, 0);
        }
        return sql;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norterix.certification.backend.dao.db.ACCustomQuery#beforeExecuteAccountReview(java.util.List)
     */
    @Override
    public boolean beforeExecuteAccountReview(List<Person> list, CntSQL cntSQL) throws DBMSException {
        // Does no preparation for account reviews and reports false.
        return false;
    }
    
    
    @Override
    public String getEmploymentReviewHQuery(long attId, int startFrom, int HISTORY_BUCKET, String dbUser){
    
        // Copies one bucket of the attestation's employment reviews whose signed_off equals the
        // SIGNING_OFF code into EMPLOYMENT_REVIEW_H, flattening entitlement, application, profile
        // type and names. The CERT_FIRST_OWNER columns are filled from the REVIEWED_BY person, and
        // ATTR1 keeps the source review id that getEmploymentReviewPwdHQuery joins on. Rows are
        // chosen by id in [startFrom, startFrom + HISTORY_BUCKET): startFrom 1000 with bucket 500
        // takes ids 1000 to 1499. The sum uses int arithmetic, so a total above Integer.MAX_VALUE
        // wraps negative and selects nothing.
        String query="INSERT INTO "+dbUser+".EMPLOYMENT_REVIEW_H(id, \r\n" + 
                "person, \r\n" + 
                "ENTITLEMENT,\r\n" + 
                "ENTITLEMENT_TYPE,\r\n" + 
                "ENTITLEMENT_NAME,\r\n" + 
                "CERT_FIRST_OWNER, \r\n" + 
                "CERT_FIRST_OWNER_CODE, \r\n" + 
                "CERT_FIRST_OWNER_NAME, \r\n" + 
                "CERT_FIRST_OWNER_SURNAME, \r\n" + 
                "REVIEW_STATE, \r\n" + 
                "REVIEW_DATE, \r\n" + 
                "ATTESTATION_NAME, \r\n" + 
                "APPLICATION_NAME, \r\n" + 
                "PROFILE_TYPE_NAME, \r\n" + 
                "NOTE, \r\n" + 
                "ENTITLEMENT_CODE, \r\n" + 
                "ENTITLEMENT_DESCRIPTION, \r\n" + 
                "ACTION_NOTE, \r\n" + 
                "ATTR1)\r\n" + 
                "select "
                + "nextval('"+dbUser+".EMPLOYMENT_REVIEW_H_seq'), \r\n" + 
                "p.id, \r\n" + 
                "e.id, \r\n" + 
                "e.INT_TYPE,\r\n" + 
                "e.NAME, \r\n" + 
                "pr.id, \r\n" + 
                "pr.CODE, \r\n" + 
                "pr.name, \r\n" + 
                "pr.SURNAME, \r\n" + 
                "er.REVIEW_STATE, \r\n" + 
                "er.REVIEW_DATE, \r\n" + 
                "att.NAME, \r\n" + 
                "a.NAME, \r\n" + 
                "ft.NAME, \r\n" + 
                "er.note, \r\n" + 
                "e.CODE, \r\n" + 
                "e.DESCRIPTION, \r\n" + 
                "er.ACTION_NOTE,\r\n" + 
                "er.ID\r\n" + 
                "\t\t\t\tfrom   "+dbUser+".employment_review er\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".attestation att ON  er.ATTESTATION=att.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".entitlement e ON  er.ENTITLEMENT=e.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".APPLICATION a ON  e.APPLICATION=a.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".PROFILE_TYPE ft ON  e.PROFILE_TYPE=ft.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".PERSON pr ON  er.REVIEWED_BY=pr.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".PERSON p on p.id=er.person\r\n" + 
                "\t\t\t\twhere att.id="+attId+" and er.signed_off="+SignoffStatus.SIGNING_OFF.getCode() + "  and er.id>="+startFrom+" and er.id<"+(startFrom+HISTORY_BUCKET);

        return query;
    }
    
    
    @Override
    public String getEmploymentReviewPwdHQuery(long attId, int startFrom, int HISTORY_BUCKET, String dbUser){
    
        // Adds password-management details for history rows that already exist. Each
        // EMPLOYMENT_REVIEW_H row is joined back to its review through ATTR1 cast to text, then
        // through the employment to every linked pwdmanagement and its configuration, so this
        // query has to run after getEmploymentReviewHQuery for the same bucket. The bucket is
        // tested on ATTR1 cast to numeric, rows with no password code are left out, and one
        // history row yields one row per linked account.
        String query="INSERT INTO "+dbUser+".EMPLOYMENT_REVIEW_PWDMAN_H(id, \r\n" + 
                "EMPLOYMENT_REVIEW_H, \r\n" + 
                "PWDMANAGEMENT_CODE,\r\n" + 
                "IS_DEFAULT,\r\n" + 
                "PWDCFG_NAME,\r\n" + 
                "PWDCFG_DESCRIPTION\r\n" + 
                ")" + 
                "select "
                + "nextval('"+dbUser+".EMPLOYMENT_REVIEW_PWDMAN_H_seq'), \r\n" + 
                "erh.id, \r\n" + 
                "pwd.CODE, \r\n" + 
                " pwd.IS_DEFAULT,\r\n" + 
                "pwdcfg.name, \r\n" + 
                "pwdcfg.description \r\n" + 
                "from   "+dbUser+".EMPLOYMENT_REVIEW_H erh\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".employment_review er  ON  er.id::varchar=erh.attr1\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".attestation att ON  er.ATTESTATION=att.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".EMPLOYMENT emp  ON  emp.id=er.EMPLOYMENT\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".EMPLOYMENT_PWDMANAGEMENT empPwd  ON  emp.id=EMPPWD.EMPLOYMENT\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".PWDMANAGEMENT pwd  ON  empPwd.PWDMANAGEMENT=pwd.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".PWDCFG pwdcfg  ON  pwdcfg.id=pwd.PWDCFG\r\n" + 
                "\t\t\t\twhere att.id="+attId+" and er.signed_off="+SignoffStatus.SIGNING_OFF.getCode() + " and erh.ATTR1::numeric>="+startFrom+" and erh.ATTR1::numeric<"+(startFrom+HISTORY_BUCKET)+" and pwd.code IS NOT null";

        return query;
    }
    
    
    @Override
    public String getJobUnitReviewHQuery(long attId, int startFrom, int HISTORY_BUCKET, String dbUser){
    
        // Same bucketed copy for job unit reviews into JOB_UNIT_REVIEW_H, keyed by organizational
        // unit instead of person and with no ATTR1 link.
        String query="INSERT INTO "+dbUser+".JOB_UNIT_REVIEW_H(id, \r\n" + 
                "ORGANIZATIONAL_UNIT, \r\n" + 
                "ENTITLEMENT,\r\n" + 
                "ENTITLEMENT_TYPE,\r\n" + 
                "ENTITLEMENT_NAME,\r\n" + 
                "CERT_FIRST_OWNER, \r\n" + 
                "CERT_FIRST_OWNER_CODE, \r\n" + 
                "CERT_FIRST_OWNER_NAME, \r\n" + 
                "CERT_FIRST_OWNER_SURNAME, \r\n" + 
                "REVIEW_STATE, \r\n" + 
                "REVIEW_DATE, \r\n" + 
                "ATTESTATION_NAME, \r\n" + 
                "APPLICATION_NAME, \r\n" + 
                "PROFILE_TYPE_NAME, \r\n" + 
                "NOTE, \r\n" + 
                "ENTITLEMENT_CODE, \r\n" + 
                "ENTITLEMENT_DESCRIPTION, \r\n" + 
                "ACTION_NOTE)\r\n" + 
                "select "
                + "nextval('"+dbUser+".JOB_UNIT_REVIEW_H_seq'), \r\n" + 
                "o.id, \r\n" +
                "e.id, \r\n" + 
                "e.INT_TYPE,\r\n" + 
                "e.NAME, \r\n" + 
                "pr.id, \r\n" + 
                "pr.CODE, \r\n" + 
                "pr.name, \r\n" + 
                "pr.SURNAME, \r\n" + 
                "jur.REVIEW_STATE, \r\n" + 
                "jur.REVIEW_DATE, \r\n" + 
                "att.NAME, \r\n" + 
                "a.NAME, \r\n" + 
                "ft.NAME, \r\n" + 
                "jur.note, \r\n" + 
                "e.CODE, \r\n" + 
                "e.DESCRIPTION, \r\n" + 
                "jur.ACTION_NOTE \r\n" +
                "\tfrom   "+dbUser+".JOB_UNIT_REVIEW jur\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".attestation att ON  jur.ATTESTATION=att.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".entitlement e ON  jur.ENTITLEMENT=e.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".APPLICATION a ON  e.APPLICATION=a.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".PROFILE_TYPE ft ON  e.PROFILE_TYPE=ft.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".PERSON pr ON  jur.REVIEWED_BY=pr.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".ORGANIZATIONAL_UNIT o on o.id=jur.ORGANIZATIONAL_UNIT\r\n" + 
                "\t\t\t\twhere att.id="+attId+" and jur.signed_off="+SignoffStatus.SIGNING_OFF.getCode() + " and jur.id>="+startFrom+" and jur.id<"+(startFrom+HISTORY_BUCKET);

        return query;
    }
    
    
    @Override
    public String getEntitlementReviewHQuery(long attId, int startFrom, int HISTORY_BUCKET, String dbUser){
    
        // Same bucketed copy for entitlement reviews. There is no person or unit column, only the
        // entitlement and the reviewer.
        String query="INSERT INTO "+dbUser+".ENTITLEMENT_REVIEW_H(id, \r\n" + 
                "ENTITLEMENT,\r\n" + 
                "ENTITLEMENT_TYPE,\r\n" + 
                "ENTITLEMENT_NAME,\r\n" + 
                "CERT_FIRST_OWNER, \r\n" + 
                "CERT_FIRST_OWNER_CODE, \r\n" + 
                "CERT_FIRST_OWNER_NAME, \r\n" + 
                "CERT_FIRST_OWNER_SURNAME, \r\n" + 
                "REVIEW_STATE, \r\n" + 
                "REVIEW_DATE, \r\n" + 
                "ATTESTATION_NAME, \r\n" + 
                "APPLICATION_NAME, \r\n" + 
                "PROFILE_TYPE_NAME, \r\n" + 
                "NOTE, \r\n" + 
                "ENTITLEMENT_CODE, \r\n" + 
                "ENTITLEMENT_DESCRIPTION, \r\n" + 
                "ACTION_NOTE)\r\n" + 
                "select "
                + "nextval('"+dbUser+".ENTITLEMENT_REVIEW_H_seq'), \r\n" + 
                "e.id, \r\n" + 
                "e.INT_TYPE,\r\n" + 
                "e.NAME, \r\n" + 
                "pr.id, \r\n" + 
                "pr.CODE, \r\n" + 
                "pr.name, \r\n" + 
                "pr.SURNAME, \r\n" + 
                "entr.REVIEW_STATE, \r\n" + 
                "entr.REVIEW_DATE, \r\n" + 
                "att.NAME, \r\n" + 
                "a.NAME, \r\n" + 
                "ft.NAME, \r\n" + 
                "entr.note, \r\n" + 
                "e.CODE, \r\n" + 
                "e.DESCRIPTION, \r\n" + 
                "entr.ACTION_NOTE \r\n" +
                "\tfrom   "+dbUser+".ENTITLEMENT_REVIEW entr\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".attestation att ON  entr.ATTESTATION=att.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".entitlement e ON  entr.ENTITLEMENT=e.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".APPLICATION a ON  e.APPLICATION=a.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".PROFILE_TYPE ft ON  e.PROFILE_TYPE=ft.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".PERSON pr ON  entr.REVIEWED_BY=pr.id\r\n" + 
                "\t\t\t\twhere att.id="+attId+" and entr.signed_off="+SignoffStatus.SIGNING_OFF.getCode() + "  and entr.id>="+startFrom+" and entr.id<"+(startFrom+HISTORY_BUCKET);

        return query;
    }
    
    
    @Override
    public String getAccountReviewHQuery(long attId, int startFrom, int HISTORY_BUCKET, String dbUser){
    
        // Bucketed copy of account reviews with the person and the password configuration name.
        // The bucket range applies to account_review ids.
        String query="INSERT INTO "+dbUser+".ACCOUNT_REVIEW_H(id, \r\n" + 
                "person, \r\n" + 
                "PWDCFG,\r\n" + 
                "PWDCFG_NAME,\r\n" + 
                "CERT_FIRST_OWNER, \r\n" + 
                "CERT_FIRST_OWNER_CODE, \r\n" + 
                "CERT_FIRST_OWNER_NAME, \r\n" + 
                "CERT_FIRST_OWNER_SURNAME, \r\n" + 
                "REVIEW_STATE, \r\n" + 
                "REVIEW_DATE, \r\n" + 
                "ATTESTATION_NAME, \r\n" + 
                "NOTE, \r\n" + 
                "ACTION_NOTE)\r\n" + 
                "select "
                + "nextval('"+dbUser+".ACCOUNT_REVIEW_H_seq'), \r\n" + 
                "p.id, \r\n" + 
                "pcfg.id, \r\n" + 
                "pcfg.NAME,\r\n" + 
                "pr.id, \r\n" + 
                "pr.CODE, \r\n" + 
                "pr.name, \r\n" + 
                "pr.SURNAME, \r\n" + 
                "accr.REVIEW_STATE, \r\n" + 
                "accr.REVIEW_DATE, \r\n" + 
                "att.NAME, \r\n" + 
                "accr.note, \r\n" +
                "accr.ACTION_NOTE" +
                "\t\t\t\tfrom   "+dbUser+".ACCOUNT_REVIEW accr\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".attestation att ON  accr.ATTESTATION=att.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".pwdcfg pcfg ON  accr.PWDCFG=pcfg.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".PERSON pr ON  accr.REVIEWED_BY=pr.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".PERSON p on p.id=accr.person\r\n" + 
                "\t\t\t\twhere att.id="+attId+" and accr.signed_off="+SignoffStatus.SIGNING_OFF.getCode() + " and accr.id>="+startFrom+" and accr.id<"+(startFrom+HISTORY_BUCKET);

        return query;
    }
    
    
    @Override
    public String getPersonRemReviewHQuery(long attId, int startFrom, int HISTORY_BUCKET, String dbUser){
    
        // Bucketed copy of person remediation reviews, flattening remediation, risk and
        // environment names. The reviewed person and the reviewer come from two separate PERSON
        // joins.
        String query="INSERT INTO "+dbUser+".PERSON_REM_REVIEW_H(id, \r\n" + 
                "person, \r\n" + 
                "REMEDIATION,\r\n" + 
                "REMEDIATION_NAME,\r\n" + 
                "REMEDIATION_CODE,\r\n" + 
                "REMEDIATION_DESC,\r\n" + 
                "RISK,\r\n" + 
                "RISK_NAME,\r\n" + 
                "RISK_DESCRIPTION,\r\n" + 
                "RISK_LEVEL,\r\n" + 
                "RISK_TYPE,\r\n" + 
                "ENVIRONMENT,\r\n" + 
                "ENVIRONMENT_NAME,\r\n" + 
                "CERT_FIRST_OWNER, \r\n" + 
                "CERT_FIRST_OWNER_CODE, \r\n" + 
                "CERT_FIRST_OWNER_NAME, \r\n" + 
                "CERT_FIRST_OWNER_SURNAME, \r\n" + 
                "REVIEW_STATE, \r\n" + 
                "REVIEW_DATE, \r\n" + 
                "ATTESTATION_NAME, \r\n" + 
                "NOTE, \r\n" + 
                "ACTION_NOTE)\r\n" + 
                "select "
                + "nextval('"+dbUser+".PERSON_REM_REVIEW_H_seq'), \r\n" + 
                "p.id, \r\n" + 
                "r.id, \r\n" + 
                "r.NAME,\r\n" + 
                "r.CODE, \r\n" + 
                "r.DESCRIPTION, \r\n" + 
                "risk.id, \r\n" + 
                "risk.NAME, \r\n" + 
                "risk.DESCRIPTION, \r\n" + 
                "risk.RISK_LEVEL, \r\n" + 
                "risk.RISK_TYPE, \r\n" + 
                "env.ID, \r\n" + 
                "env.NAME, \r\n" + 
                "pr.id, \r\n" + 
                "pr.CODE, \r\n" + 
                "pr.name, \r\n" + 
                "pr.SURNAME, \r\n" + 
                "prr.REVIEW_STATE, \r\n" + 
                "prr.REVIEW_DATE, \r\n" + 
                "att.NAME, \r\n" + 
                "prr.note, \r\n" +
                "prr.ACTION_NOTE \r\n" + 
                "\t\t\t\tfrom   "+dbUser+".person_rem_review prr\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".attestation att ON  prr.ATTESTATION=att.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".remediation r ON  prr.remediation=r.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".risk risk ON  prr.risk=risk.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".environment env  ON  prr.environment=env.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".PERSON pr ON  prr.REVIEWED_BY=pr.id\r\n" + 
                "\t\t\t\tLEFT OUTER JOIN "+dbUser+".PERSON p on p.id=prr.person\r\n" + 
                "\t\t\t\twhere att.id="+attId+" and prr.signed_off="+SignoffStatus.SIGNING_OFF.getCode() + " and prr.id>="+startFrom+" and prr.id<"+(startFrom+HISTORY_BUCKET);

        return query;
    }
}
