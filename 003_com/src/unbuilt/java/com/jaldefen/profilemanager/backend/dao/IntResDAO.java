/*
 * Finds the persons who are authorised on an internal resource (an organizational unit, a job role
 * or an application) through IntResAuth rows reached from Employment, or from Delegated when
 * delegated is true. Both finders convert and resolve their inputs, optionally add a user, job
 * role and scope-checked organizational unit as filters, and return only the Person side as a
 * BeanList. findUserIntOU first saves a TmpJoin1 row for each ancestor of the chosen unit in the
 * current session, and then matches IntResAuth through that join, so the inserts must come before
 * the query in the same session.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Delegated;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.IntResAuth;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin1;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.List;

/**
 * Uses the connection, converter and logExt inherited from SQLH; ouTotalCheck also comes from the
 * parent class.
 */
public class IntResDAO extends SQLH {

    public IntResDAO() {
        logExt = null;
    }

    public IntResDAO(String logExt) {
        super(logExt);
    }

    /**
     * Builds an IntResAuth template for the resolved resource, wraps it in an Employment or a
     * Delegated query that returns persons, and runs it with paging.
     */
    @SuppressWarnings("unchecked")
    public BeanList findUser(UserBean userBean, OrgUnitBean ouBean, JobRoleBean jrBean, AbstractBean intResBean,
        boolean hier, boolean delegated, String code_scope, Paging paging) throws BackendException {

        // Only the resource bean is required; userBean, ouBean and jrBean may each be null and
        // then add no filter.
        if (intResBean == null) { throw new PMSecurityException(310); }

        Person p = (Person) converter.AB2HB(userBean);
        Bean res = converter.AB2HB(intResBean);
        // res is one of three entities: OrganizationalUnit, JobRole or Application

        try {
            // Any lookup failure of the resource, or of the job role below, becomes error 611.
            res = cntSQL.cmdHome.checkID(res, true);
        } catch (Exception e) {
            throw new PMSecurityException(611);
        }

        // this jobrole is an optional filter added by the user to search the intresauths
        JobRole jr = null;

        if (jrBean != null) {
            jr = (JobRole) converter.AB2HB(jrBean);
            try {
                jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);
            } catch (Exception e) {
                throw new PMSecurityException(611);
            }
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        // ouTotalCheck receives the scope code and hier flag; when it returns null, no unit filter
        // is applied, and a Person template is created only when a unit has to be attached.
        if (ouBean != null) {
            // prendo l'ou
            OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
            // controllo scope
            ou = ouTotalCheck(ou, code_scope, hier);

            if (ou != null) {
                // inserisco l'ou
                if (p == null) {
                    p = new Person();
                }
                p.setOrganizationalUnit(ou);
            }
        }

        Bean findBean;
        // fill res entity with the matching object based on its class
        IntResAuth intResAuth = new IntResAuth();

        // The concrete class of the resolved resource decides which IntResAuth field is set; the
        // other two associations get a criterion with a null value and code 6, and any other class
        // fails with 324.
        if (res instanceof OrganizationalUnit) {
            intResAuth.setOrganizationalUnit((OrganizationalUnit) res);
            intResAuth.addCriteria("application", null, 6);
            intResAuth.addCriteria("jobRole", null, 6);
        } else if (res instanceof JobRole) {
            intResAuth.setJobRole((JobRole) res);
            intResAuth.addCriteria("application", null, 6);
            intResAuth.addCriteria("organizationalUnit", null, 6);
        } else if (res instanceof Application) {
            intResAuth.setApplication((Application) res);
            intResAuth.addCriteria("organizationalUnit", null, 6);
            intResAuth.addCriteria("jobRole", null, 6);
        } else { throw new PMSecurityException(324); }

        Employment empl = new Employment();
        // Ties the authorisation template to the employment through its intResAuths association,
        // so the persons are reached from authorised employments.
        empl.addCriteria("intResAuths", intResAuth, 4);

        // In the delegated case the Employment template is nested inside a Delegated template; in
        // both cases the same job role and person filters apply, and the results are persons.
        if (!delegated) {
            empl.setJobRole(jr);
            empl.setPerson(p);
            empl.setObjReturn("person");

            findBean = empl;
        } else {
            Delegated del = new Delegated();
            del.setEmployment(empl);
            del.setJobRole(jr);
            del.setPerson(p);

            del.setObjReturn("person");
            findBean = del;
        }

        List<?> list;
        try {
            list = cntSQL.cmdHome.findByCriteria(findBean, paging);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(701);
        }
        BeanList result = (BeanList) ConverterImplWrapper.List2BeanList(list);

        Log.getLog(dbUser, logExt).debug("STOP ");
        return result;
    }

    /**
     * Like findUser, but the resource is always an organizational unit, and authorisations are
     * matched through the TmpJoin1 rows for that unit's ancestors instead of the unit field.
     */
    @SuppressWarnings("unchecked")
    public BeanList findUserIntOU(UserBean userBean, OrgUnitBean ouBean, JobRoleBean jrBean,
        OrgUnitBean intResBean, boolean hier, boolean delegated, String code_scope, Paging paging)
        throws BackendException {

        if (intResBean == null) { throw new PMSecurityException(310); }

        Person p = (Person) converter.AB2HB(userBean);
        OrganizationalUnit resOU = (OrganizationalUnit) converter.AB2HB(intResBean);

        try {
            resOU = (OrganizationalUnit) cntSQL.cmdHome.checkID(resOU, true);
        } catch (Exception e) {
            throw new PMSecurityException(611);
        }

        // this jobrole is an optional filter added by the user to search the intresauths
        JobRole jr = null;

        if (jrBean != null) {
            jr = (JobRole) converter.AB2HB(jrBean);
            try {
                jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);
            } catch (Exception e) {
                throw new PMSecurityException(611);
            }
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        // The walk starts at the parent, so the selected unit itself gets no row: for a unit C
        // under B under root A, rows are saved for B and A only.
        OrganizationalUnit ouParent = resOU.getParent();

        // aggiungo i padri dell'ou selezionata alla tmp di join
        while (ouParent != null) {
            // crea la riga di join
            TmpJoin1 tmpJoin1 = new TmpJoin1(Long.valueOf(ouParent.getId()));

            // Rows are saved directly in the current session, so the query below runs in that same
            // session.
            cntSQL.cmdHome.getSession().save(tmpJoin1);
            // risale fino alla radice
            ouParent = ouParent.getParent();
        }

        if (ouBean != null) {
            // prendo l'ou
            OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
            // controllo scope
            ou = ouTotalCheck(ou, code_scope, hier);

            if (ou != null) {
                // inserisco l'ou
                if (p == null) {
                    p = new Person();
                }
                p.setOrganizationalUnit(ou);
            }
        }

        Bean findBean;
        IntResAuth intResAuth = new IntResAuth();
        // An empty TmpJoin1 on the template links IntResAuth to the temporary rows saved above,
        // rather than to one fixed unit.
        TmpJoin1 tmpJoin1 = new TmpJoin1();
        intResAuth.setTmpJoin1(tmpJoin1);

        Employment empl = new Employment();
        empl.addCriteria("intResAuths", intResAuth, 4);

        if (!delegated) {
            empl.setJobRole(jr);
            empl.setPerson(p);
            empl.setObjReturn("person");

            findBean = empl;
        } else {
            Delegated del = new Delegated();
            del.setEmployment(empl);
            del.setJobRole(jr);
            del.setPerson(p);

            del.setObjReturn("person");
            findBean = del;
        }

        List<?> list;
        try {
            list = cntSQL.cmdHome.findByCriteria(findBean, paging);

        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(701);
        }
        BeanList result = (BeanList) ConverterImplWrapper.List2BeanList(list);

        Log.getLog(dbUser, logExt).debug("STOP ");
        return result;
    }

}
