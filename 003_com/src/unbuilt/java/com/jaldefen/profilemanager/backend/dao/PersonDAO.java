/*
 * Handles persons: searching them, creating, updating and deleting them with their main account
 * and external info, moving them between organizational units, and granting or revoking
 * delegations of job roles between two persons. Most methods follow the same path: convert the
 * incoming bean with the inherited converter, resolve it through cntSQL.cmdHome.checkID, query or
 * change through cmdHome, and convert results back with ConverterImplWrapper or converter.HB2AB.
 * Lookup exceptions are logged and rethrown as PMSecurityException with a numeric code, and units
 * are checked with isOUVisible against the caller's code_scope before acting on them. Changes are
 * audited through writeToAccount. Some methods pass this object to AccountDAO, RpdDAO or
 * PersonRemediationDAO via setSQLH so that those helpers work through it.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.external.ExtDBManager;
import com.jaldefen.profilemanager.backend.hbean.Delegated;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.ItRoleProfile;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonType;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.utility.PMDate;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.rpd.backend.dao.RpdDAO;
import com.jaldefen.rpd.backend.dao.person.PersonRemediationDAO;
import com.jaldefen.rpd.common.incompinfo.IncompInfo;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Inherits cntSQL, converter, logExt, isOUVisible, insertHB, writeToAccount and getExtDBMgr from
 * SQLH; the queries and changes below go through those members.
 */
public class PersonDAO extends SQLH {

    /**
     * Builds with the superclass defaults and then clears logExt, so log lookups get a null
     * extension.
     */
    public PersonDAO() {
        super();
        logExt = null;
    }

    /**
     * Hands the log extension to the superclass; logExt then carries it into the Log.getLog calls
     * of this class.
     */
    public PersonDAO(String logExt) {
        super(logExt);
    }

    /**
     * Pages through persons matching the fields of userBean, a null bean becoming an empty
     * UserBean. The converted Person gets one extra criterion before the search, and the raw list
     * is turned into a BeanList.
     */
    public BeanList findFree(UserBean userBean, Paging paging) throws Exception {
        if (userBean == null) {
            userBean = new UserBean();
        }
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Person p = (Person) converter.AB2HB(userBean);

        // Extra criterion on field organizationalUnit with value "1" and criterion code 6,
        // interpreted by the query layer in cmdHome.
        p.addCriteria("organizationalUnit", "1", 6);

        List list = cntSQL.cmdHome.findByCriteria(p, paging);
        BeanList bl = ConverterImplWrapper.List2BeanList(list);

        Log.getLog(dbUser, logExt).debug("STOP ");
        return bl;
    }

    /**
     * Returns the organizational unit of an existing person as an OrgUnitBean. A null bean raises
     * 310 and a failed lookup raises 611.
     */
    public AbstractBean findOU(UserBean userBean, String code_scope) throws BackendException {

        if (userBean == null) {
            throw new PMSecurityException(310);
        }

        Person p = (Person) converter.AB2HB(userBean);

        String dbUser = cntSQL.getRealmDB();


        Log.getLog(dbUser, logExt).debug("START ");
        try {
            // checkID with true resolves the bean to the stored Person; any exception is logged
            // and replaced by code 611, so callers do not see the original cause.
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        OrganizationalUnit ou = p.getOrganizationalUnit();

        // A person without a unit returns null before the visibility check, so no scope check runs
        // in that case.
        if (ou == null) {
            return null;
        }
        //verifica livello visibilità
        isOUVisible("" + ou.getId(), code_scope);
        //fine verifica livello visbilità

        OrgUnitBean ouBean = (OrgUnitBean) converter.HB2AB(ou);
        Log.getLog(dbUser, logExt).debug("STOP ");
        return ouBean;

    }

    /**
     * Pages through accounts (Pwdmanagement rows) matching the fields of account; a null account
     * becomes an empty AccountBean. With isByUser true the person must exist and is resolved
     * first; with false the converted userBean is attached as given, without the existence check.
     */
    public BeanList findAccount(AccountBean account, UserBean userBean, boolean isByUser, Paging paging) throws BackendException {
        if (account == null) {
            account = new AccountBean();
        }
        if (userBean == null && isByUser) {
            throw new PMSecurityException(310);
        }
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");
        BeanList bl = null;
        Person p = (Person) converter.AB2HB(userBean);
        if (isByUser) {
            try {
                p = (Person) cntSQL.cmdHome.checkID(p, true);
            } catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR ", e);
                throw new PMSecurityException(611);
            }
        }
        Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(account);
        // The person, resolved or not, is set on the account criteria so the search is narrowed by
        // it.
        pwdMan.setPerson(p);
        List list;
        try {
            // Query failures are logged and reported as 701, unlike lookup failures, which are
            // 611.
            list = cntSQL.cmdHome.findByCriteria(pwdMan, paging);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(701);
        }
        bl = ConverterImplWrapper.List2BeanList(list);
        Log.getLog(dbUser, logExt).debug("STOP ");
        return bl;
    }

    /**
     * Lists delegates of represented, optionally narrowed by a delegate filter and a job role.
     * represented is always required (310) but is only checked for existence when isByUser is
     * true.
     */
    public BeanList findDelegated(UserBean delegated, JobRoleBean jRBean, UserBean represented, boolean isByUser, Paging paging) throws BackendException {

        if (represented == null) {
            throw new PMSecurityException(310);
        }
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Person pRep = (Person) converter.AB2HB(represented);
        if (isByUser) {
            try {
                pRep = (Person) cntSQL.cmdHome.checkID(pRep, true);
            } catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR ", e);
                throw new PMSecurityException(611);
            }
        }
        JobRole jr = (JobRole) converter.AB2HB(jRBean);

        Person pDelFil = (Person) converter.AB2HB(delegated);
        Delegated d = new Delegated();
        d.setPerson(pDelFil);
        d.setRepresented(pRep);
        // The job role filter reaches the Delegated criteria through a fresh Employment; with no
        // role bean the employment stays unset.
        if (jr != null) {
            Employment e = new Employment();
            e.setJobRole(jr);
            d.setEmployment(e);
        }
        // Names "person" as the object to return from each match; findRepresented uses
        // "represented" for the opposite side.
        d.setObjReturn("person");

        List list = cntSQL.cmdHome.findByCriteria(d, paging);
        BeanList bl = ConverterImplWrapper.List2BeanList(list);
        Log.getLog(dbUser, logExt).debug("STOP ");
        return bl;
    }

    /**
     * Mirror of findDelegated: lists persons represented by delegated. The delegate is required
     * and resolved only when isByDelegated is true; represented and the job role act as optional
     * filters.
     */
    public BeanList findRepresented(UserBean represented, JobRoleBean jRBean, UserBean delegated, boolean isByDelegated, Paging paging) throws BackendException {

        if (delegated == null && isByDelegated) {
            throw new PMSecurityException(310);
        }
        String dbUser = cntSQL.getRealmDB();

        Log.getLog(dbUser, logExt).debug("START ");
        JobRole jr = (JobRole) converter.AB2HB(jRBean);

        Person pDel = (Person) converter.AB2HB(delegated);
        if (isByDelegated) {
            try {
                pDel = (Person) cntSQL.cmdHome.checkID(pDel, true);
            } catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR ", e);
                throw new PMSecurityException(611);
            }
        }
        Delegated d = new Delegated();
        d.setPerson(pDel);

        Person pRepFil = (Person) converter.AB2HB(represented);
        d.setRepresented(pRepFil);

        if (jr != null) {
            Employment e = new Employment();
            e.setJobRole(jr);
            d.setEmployment(e);
        }

        d.setObjReturn("represented");
        List list;
        // Query failures become 701 here, while findDelegated lets exceptions from findByCriteria
        // pass unchanged.
        try {
            list = cntSQL.cmdHome.findByCriteria(d, paging);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(701);
        }
        BeanList bl = ConverterImplWrapper.List2BeanList(list);
        Log.getLog(dbUser, logExt).debug("STOP ");
        return bl;
    }

    /**
     * Creates one delegation per job role in jRBeanList, all sharing the start and end dates given
     * as strings and parsed by PMDate.String2Date. Both persons are required (310) and both dates
     * must be non-null and non-empty (326).
     */
    public void addDelegated(UserBean delegated, UserBean represented, BeanList jRBeanList, String startDate, String endDate) throws BackendException {
        if (delegated == null) {
            throw new PMSecurityException(310);
        }
        if (represented == null) {
            throw new PMSecurityException(310);
        }
        if (startDate == null || endDate == null || startDate.equals("") || endDate.equals("")) {
            throw new PMSecurityException(326);
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        java.util.Date dateI = PMDate.String2Date(startDate);
        java.util.Date dateE = PMDate.String2Date(endDate);
        java.util.Date currC = Calendar.getInstance().getTime();
        // A start after the end is not an error: the method returns without writing anything.
        if (dateI.after(dateE)) {
            Log.getLog(dbUser, logExt).debug("STOP ");
            return;
        }
        // state is 0 when the current time lies inside the period and 1 when the period has not
        // begun or has ended; e.g. a start of tomorrow gives 1, while a start of yesterday with an
        // end next week gives 0.
        Long state = new Long(0);
        if (currC.before(dateI)) {
            state = new Long(1);
        }
        if (currC.after(dateE)) {
            state = new Long(1);
        }

        Person pDel = (Person) converter.AB2HB(delegated);
        try {
            pDel = (Person) cntSQL.cmdHome.checkID(pDel, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        Person pRap = (Person) converter.AB2HB(represented);
        try {
            pRap = (Person) cntSQL.cmdHome.checkID(pRap, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        // A person cannot be delegated to themselves; equal ids raise 319.
        if (pDel.getId() == pRap.getId()) {
            throw new PMSecurityException(319);
        }

        // Delegations are collected first and inserted only after the loop, so a failed lookup for
        // any role in the list leaves none of them inserted by this call.
        ArrayList<Delegated> delegatedToInsert = new ArrayList<Delegated>();
        //controlo l'esistenza di tutti gli employment

        for (int i = 0; i < jRBeanList.size(); i++) {
            JobRoleBean jRBTmp = (JobRoleBean) jRBeanList.get(i);
            JobRole jr = (JobRole) converter.AB2HB(jRBTmp);

            try {
                // Each role must exist and the represented person must hold an Employment for it;
                // a failure in either lookup raises 611.
                jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);
            } catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR ", e);
                throw new PMSecurityException(611);
            }

            Employment e = new Employment();
            e.setPerson(pRap);
            e.setJobRole(jr);

            try {
                e = (Employment) cntSQL.cmdHome.checkID(e, true);
            } catch (Exception e1) {
                Log.getLog(dbUser, logExt).error("ERROR ", e1);
                throw new PMSecurityException(611);
            }

            Delegated d = new Delegated();
            d.setPerson(pDel);
            d.setRepresented(pRap);
            d.setEmployment(e);

            try {
                // checkID with false is used for the delegation itself, so a delegation not yet
                // stored is accepted; the returned object then receives the role, dates and state.
                d = (Delegated) cntSQL.cmdHome.checkID(d, false);
            } catch (Exception e1) {
                Log.getLog(dbUser, logExt).error("ERROR ", e1);
                throw new PMSecurityException(611);
            }

            d.setJobRole(jr);
            d.setStartDate(dateI);
            d.setEndDate(dateE);
            d.setState(state);

            delegatedToInsert.add(d);

        } //fine FOR

        for (int i = 0; i < delegatedToInsert.size(); i++) {
            Delegated d = delegatedToInsert.get(i);
            // Each insert is audited with code 47, the role name and
            // "representedCode|delegateCode", e.g. "A17|B42" for represented A17 and delegate B42.
            insertHB(d);
            writeToAccount(47, d.getJobRole().getName(), d.getRepresented().getCode() + "|" + d.getPerson().getCode());
        }
    }

    /**
     * Same as the string-date overload, but each role takes its own dates from its JobRoleBean,
     * either of which may be null; it can also check incompatibilities and refreshes the delegate
     * after inserting.
     */
    public void addDelegated(UserBean delegated, UserBean represented, BeanList jRBeanList, boolean checkIncomp) throws BackendException {
        if (delegated == null) {
            throw new PMSecurityException(310);
        }
        if (represented == null) {
            throw new PMSecurityException(310);
        }
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");
        Person pDel = (Person) converter.AB2HB(delegated);
        try {
            pDel = (Person) cntSQL.cmdHome.checkID(pDel, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }
        Person pRap = (Person) converter.AB2HB(represented);
        try {
            pRap = (Person) cntSQL.cmdHome.checkID(pRap, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        if (pDel.getId() == pRap.getId()) {
            throw new PMSecurityException(319);
        }

        java.util.Date currC = Calendar.getInstance().getTime();
        ArrayList<Delegated> delegatedToInsert = new ArrayList<Delegated>();

        ArrayList<JobRole> jrToAdd = new ArrayList<JobRole>();

        //controlo l'esistenza di tutti gli employment
        Date dateI;
        Date dateE;
        for (int i = 0; i < jRBeanList.size(); i++) {
            JobRoleBean jRBTmp = (JobRoleBean) jRBeanList.get(i);
            JobRole jr = (JobRole) converter.AB2HB(jRBTmp);

            Employment e = new Employment();
            e.setPerson(pRap);
            e.setJobRole(jr);

            try {
                e = (Employment) cntSQL.cmdHome.checkID(e, true);

            } catch (Exception e1) {
                Log.getLog(dbUser, logExt).error("ERROR ", e1);
                throw new PMSecurityException(611);
            }

            // The role is taken back from the resolved Employment, so the stored JobRole is used
            // for the delegation and the incompatibility check rather than the converted bean.
            jr = e.getJobRole();

            dateI = jRBTmp.getStartdate();
            dateE = jRBTmp.getEnddate();
            // A role whose start is after its end is skipped silently while the others are still
            // processed; a null date on either side disables that comparison.
            if (dateI != null && dateE != null && dateI.after(dateE)) {
                continue;
            }

            // A null date never forces state 1 by itself: with start null and end yesterday the
            // state is 1, with both null it stays 0.
            Long state = new Long(0);
            if (dateI != null && currC.before(dateI)) {
                state = new Long(1);
            }
            if (dateE != null && currC.after(dateE)) {
                state = new Long(1);
            }

            Delegated d = new Delegated();
            d.setPerson(pDel);
            d.setRepresented(pRap);
            d.setEmployment(e);

            try {
                d = (Delegated) cntSQL.cmdHome.checkID(d, false);
            } catch (Exception e1) {
                Log.getLog(dbUser, logExt).error("ERROR ", e1);
                throw new PMSecurityException(611);
            }
            // A delegation lookup that returns no key marks a role not yet delegated; only those
            // roles go to the incompatibility check.
            if (d.getKey() == null) {
                jrToAdd.add(jr);
            }

            d.setJobRole(jr);
            d.setStartDate(dateI);
            d.setEndDate(dateE);
            d.setState(state);
            delegatedToInsert.add(d);
        }
        // The check runs before any insert, for the delegate and the new roles only; an
        // incompatibility count above zero raises 751 and nothing is inserted by this call.
        if (checkIncomp) {
            RpdDAO rpdDao = new RpdDAO();
            rpdDao.setSQLH(this);
            IncompInfo iI = rpdDao.checkExistentUser(pDel, jrToAdd, null, false);

            if (iI.getNumberIncomp() > 0) {
                throw new PMSecurityException(751);
            }
        }

        for (int i = 0; i < delegatedToInsert.size(); i++) {
            Delegated d = delegatedToInsert.get(i);
            insertHB(d);
            writeToAccount(47, d.getJobRole().getName(), d.getRepresented().getCode() + "|" + d.getPerson().getCode());
        }

        // After all inserts, PersonRemediationDAO is given this object and internalRefreshSODState
        // is called for the delegate.
        PersonRemediationDAO pDao = new PersonRemediationDAO();
        pDao.setSQLH(this);
        pDao.internalRefreshSODState(pDel);

        Log.getLog(dbUser, logExt).debug("STOP ");

    }

    /**
     * Deletes delegations between delegated and represented; either may be null but not both
     * (310). A given person must exist (611); a null side leaves that field unset in the criteria.
     */
    public void removeDelegated(UserBean delegated, UserBean represented, BeanList jRBeanList) throws BackendException {
        if (delegated == null && represented == null) {
            throw new PMSecurityException(310);
        }
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Person pDel = (Person) converter.AB2HB(delegated);
        if (pDel != null) {
            try {
                pDel = (Person) cntSQL.cmdHome.checkID(pDel, true);
            } catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR ", e);
                throw new PMSecurityException(611);
            }
        }
        Person pRap = (Person) converter.AB2HB(represented);
        if (pRap != null) {
            try {
                pRap = (Person) cntSQL.cmdHome.checkID(pRap, true);
            } catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR ", e);
                throw new PMSecurityException(611);
            }
        }

        // With no role list, every delegation found for the pair is deleted, skipping rows with id
        // 0 or below; these deletions are not audited.
        if (jRBeanList == null || jRBeanList.size() == 0) {
            Delegated d = new Delegated();
            d.setPerson(pDel);
            d.setRepresented(pRap);
            List list = null;
            try {
                list = cntSQL.cmdHome.findByCriteria(d);
            } catch (Exception e1) {
                Log.getLog(dbUser, logExt).error("ERROR ", e1);
                throw new PMSecurityException(611);
            }
            for (int i = 0; i < list.size(); i++) {
                d = (Delegated) list.get(i);
                if (d.getId() > 0) {
                    cntSQL.cmdHome.delete(d);
                }
            }
        } else {
            // With a role list, each role must exist, and the delegation for the pair and that
            // role is deleted and audited with code 48 only when the lookup returned a stored row
            // with id above zero.
            for (int i = 0; i < jRBeanList.size(); i++) {
                JobRoleBean jRBTmp = (JobRoleBean) jRBeanList.get(i);
                JobRole jr = (JobRole) converter.AB2HB(jRBTmp);

                try {
                    jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);
                } catch (Exception e) {
                    Log.getLog(dbUser, logExt).error("ERROR ", e);
                    throw new PMSecurityException(611);
                }

                Delegated d = new Delegated();
                d.setPerson(pDel);
                d.setRepresented(pRap);
                d.setJobRole(jr);
                try {
                    d = (Delegated) cntSQL.cmdHome.checkID(d, false);
                } catch (Exception e1) {
                    Log.getLog(dbUser, logExt).error("ERROR ", e1);
                    throw new PMSecurityException(611);
                }
                if (d.getId() > 0) {
                    cntSQL.cmdHome.delete(d);
                    writeToAccount(48, d.getJobRole().getName(), d.getRepresented().getCode() + "|" + d.getPerson().getCode());
                }
            }
        }

        // The refresh runs once, after all deletions, for the delegate through this same object.
        PersonRemediationDAO pDao = new PersonRemediationDAO();
        pDao.setSQLH(this);
        pDao.internalRefreshSODState(pDel);

        Log.getLog(dbUser, logExt).debug("STOP ");

    }

    /**
     * Lists delegated job roles seen from the represented side when isByRepresented is true and
     * from the delegate side otherwise; the person on the chosen side is required (310) and
     * resolved, the other only filters.
     */
    public BeanList findDelegatedRole(JobRoleBean jRBean, UserBean represented, UserBean delegated, boolean isByRepresented, Paging paging) throws BackendException {
        if (delegated == null && !isByRepresented) {
            throw new PMSecurityException(310);
        }
        if (represented == null && isByRepresented) {
            throw new PMSecurityException(310);
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");
        JobRole jr;
        Person pDel = (Person) converter.AB2HB(delegated);

        Person pRep = (Person) converter.AB2HB(represented);
        if (!isByRepresented) {
            if (pDel != null) {
                try {
                    pDel = (Person) cntSQL.cmdHome.checkID(pDel, true);
                } catch (Exception e) {
                    Log.getLog(dbUser, logExt).error("ERROR ", e);
                    throw new PMSecurityException(611);
                }
            }
        } else {
            if (pRep != null) {
                try {
                    pRep = (Person) cntSQL.cmdHome.checkID(pRep, true);
                } catch (Exception e) {
                    Log.getLog(dbUser, logExt).error("ERROR ", e);
                    throw new PMSecurityException(611);
                }
            }
        }

        jr = (JobRole) converter.AB2HB(jRBean);

        Delegated d = new Delegated();
        d.setPerson(pDel);
        d.setRepresented(pRep);
        d.setJobRole(jr);

        List list = null;
        try {
            list = cntSQL.cmdHome.findByCriteria(d, paging);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(701);
        }
        // The first element of the result list is read as the Paging for this page and the
        // delegation rows start at index 1, which is why the loop begins at 1.
        paging = (Paging) list.get(0);
        BeanList bl = new BeanList();
        bl.setPaging(paging);
        for (int i = 1; i < list.size(); i++) {
            d = (Delegated) list.get(i);
            // Each role bean gets the delegation's state and dates, so a role appears once per
            // matching delegation, each with its own period.
            jRBean = (JobRoleBean) converter.HB2AB(d.getJobRole());
            jRBean.setState(d.getState());
            jRBean.setStartdate(d.getStartDate());
            jRBean.setEnddate(d.getEndDate());
            bl.add(jRBean);
        }
        Log.getLog(dbUser, logExt).debug("STOP ");
        return bl;
    }

    /*Methods for ProfileManagement*/
    public void moveOU(BeanList userBeanList, OrgUnitBean ouStartBean, OrgUnitBean ouEndBean, int type, String code_scope) throws PMSecurityException, Exception {

        // Moves persons into the unit ouEndBean and realigns their employments with the job units
        // of that unit. The persons are those in userBeanList or, when it is empty, all persons
        // found in ouStartBean; with neither, it returns after checking that the target exists.
        if (ouEndBean == null) {
            throw new PMSecurityException(300);
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        OrganizationalUnit ouEnd = (OrganizationalUnit) converter.AB2HB(ouEndBean);
        try {
            ouEnd = (OrganizationalUnit) cntSQL.cmdHome.checkID(ouEnd, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

//costruzione lista users
        List<Person> pList = new ArrayList<Person>(); //lista dei Persons da muovere

        if (userBeanList == null || userBeanList.size() == 0) {
            if (ouStartBean == null) {
                Log.getLog(dbUser, logExt).debug("STOP ");
                return;
            }
            OrganizationalUnit ouStart = (OrganizationalUnit) converter.AB2HB(ouStartBean);
            try {
                ouStart = (OrganizationalUnit) cntSQL.cmdHome.checkID(ouStart, true);
            } catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR ", e);
                throw new PMSecurityException(611);
            }
            // The start unit, each listed person's current unit and finally the target are checked
            // with isOUVisible before any person is changed.
            isOUVisible("" + ouStart.getId(), code_scope);
            Person p = new Person();
            p.setOrganizationalUnit(ouStart);
            pList = (ArrayList<Person>) cntSQL.cmdHome.findByCriteria(p);

        } else {
            for (int i = 0; i < userBeanList.size(); i++) {
                UserBean userBean = (UserBean) userBeanList.get(i);
                Person p = (Person) converter.AB2HB(userBean);
                try {
                    p = (Person) cntSQL.cmdHome.checkID(p, true);
                } catch (Exception e) {
                    Log.getLog(dbUser, logExt).error("ERROR ", e);
                    throw new PMSecurityException(611);
                }
                if (p.getOrganizationalUnit() != null) {
                    isOUVisible("" + p.getOrganizationalUnit().getId(), code_scope);
                }
                pList.add(p);
            }
        }

        //verifica livello visibilità
        isOUVisible("" + ouEnd.getId(), code_scope);

        //costruzione ruoli di default
        JobUnit ju = new JobUnit();
        // type selects the handling of roles: 2 loads only default job units of the target, so
        // employments on its other roles are removed as well; 1 keeps matching employments and
        // adds no defaults; other values keep matching ones and add missing defaults.
        if (type == 2) {
            ju.setDefaultOption(Boolean.TRUE); //getting only default options    
        }
        ju.setOrganizationalUnit(ouEnd);

        List list = cntSQL.cmdHome.findByCriteria(ju);

        // A target with no job units, or for type 2 no default ones, raises 311 before any person
        // is modified.
        if (list.size() == 0) {
            //NO in the ouEnd there aren't Role
            throw new PMSecurityException(311);
        }

        ArrayList<JobUnit> juDefault = new ArrayList<JobUnit>();
        // Job units are indexed by job role id; if two units in the target share a role, the later
        // one in the list wins.
        HashMap<Long, JobUnit> rIdJobUnit = new HashMap<Long, JobUnit>();
        for (int i = 0; i < list.size(); i++) {
            ju = (JobUnit) list.get(i);
            rIdJobUnit.put(ju.getJobRole().getId(), ju);
            if (ju.getDefaultOption() != null) {
                if (ju.getDefaultOption().booleanValue()) {
                    juDefault.add(ju);
                }
            }
        }

        Date currentDate = GregorianCalendar.getInstance().getTime();

        // Example with type 0: the target has units for R1 (default) and R2; a person with
        // employments on R1 and R3 keeps R1, re-pointed to the target unit, loses R3 and gains
        // nothing. A person holding only R3 loses it and gains R1.
        for (int i = 0; i < pList.size(); i++) {
            Person p = (Person) pList.get(i);
            // Audit code 23 records the person's code and the target code before the person's
            // fields are changed.
            writeToAccount(23, p.getCode(), ouEnd.getCode());
            p.setOrganizationalUnit(ouEnd);
            p.setLastModUser(cntSQL.lastModUser);
            p.setLastModTime(currentDate);

            Set<Employment> s = p.getEmployments();
            Iterator iter = s.iterator();
            ArrayList<Employment> juCurrent = new ArrayList<Employment>();
            while (iter.hasNext()) {
                Employment e = (Employment) iter.next();

                if (rIdJobUnit.containsKey(e.getJobRole().getId())) {
                    e.setJobUnit((JobUnit) rIdJobUnit.get(e.getJobRole().getId()));
                    e.setLastModUser(cntSQL.lastModUser);
                    e.setLastModTime(currentDate);
                    juCurrent.add(e);
                } else {
                    // Employments whose role has no unit in the target are removed through cmdHome
                    // and audited with code 21 and the role name.
                    cntSQL.cmdHome.remove(e);
                    writeToAccount(21, e.getJobRole().getName(), p.getCode());
                }
            }

            // The type test sits in the loop header, so type 1 skips defaults entirely; a default
            // already matched by a kept employment, compared with JobUnit.equals, is not added
            // again.
            for (int j = 0; type != 1 && j < juDefault.size(); j++) {
                ju = juDefault.get(j);
                boolean found = false;
                for (int k = 0; k < juCurrent.size(); k++) {
                    Employment eCurrent = juCurrent.get(k);
                    if (eCurrent.getJobUnit().equals(ju)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    Employment e = new Employment();
                    e.setPerson(p);
                    e.setJobUnit(ju);
                    e.setJobRole(ju.getJobRole());
                    e.setState(Long.valueOf(0));
                    e.setLastModUser(cntSQL.lastModUser);
                    e.setLastModTime(currentDate);
                    // New employments start with state 0, carry the target unit and its role, are
                    // stored with saveORupdate and audited with code 20.
                    cntSQL.cmdHome.saveORupdate(e);
                    writeToAccount(20, e.getJobRole().getName(), p.getCode());
                }
            }
        }


        Log.getLog(dbUser, logExt).debug("STOP ");
    }

    /* Methods for User/Account Management*/
    public void delete(UserBean userBean, String code_scope) throws BackendException {

        // Deletes a person after a visibility check on the person's unit, first through cmdHome
        // and then from the external store. A missing person is not an error: a lookup exception
        // is logged as a warning and a result without key also returns quietly.
        if (userBean == null) {
            throw new PMSecurityException(310);
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");
        Person p = (Person) converter.AB2HB(userBean);
        try {
            p = (Person) cntSQL.cmdHome.checkID(p, false);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).warn("User you intend to delete not present yet", e);
            return;
        }
        if (p.getKey() == null) {
            return;
        }

        //verifica livello visibilità
        OrganizationalUnit ou = p.getOrganizationalUnit(); //livello del person che cancello
        if (ou != null) {
            isOUVisible("" + ou.getId(), code_scope);
        }
        //fine verifica livello visibilità


        userBean = (UserBean) converter.HB2AB(p);
        // The person was converted to a bean before removal so the external delete gets the stored
        // values; the audit entry with code 43 is written before the removal.
        writeToAccount(43, p.getCode(), "");
        cntSQL.cmdHome.remove(p);
        getExtDBMgr().delete(userBean);
        Log.getLog(dbUser, logExt).debug("STOP ");

    }

    /**
     * Creates a person with a main account and external info and returns the stored data as a
     * UserBean, or null for a null bean. The code is required (318) and must not belong to a
     * stored person.
     */
    public AbstractBean insert(UserBean userBean, BeanList extInfoBeanList, OrgUnitBean ouBean, String code_scope) throws BackendException {
        String dbUser = cntSQL.getRealmDB();
        if (userBean == null) {
            return null;
        }
        Log.getLog(dbUser, logExt).debug("START ");

        ArrayList<UserExtInfoBean> listEI = new ArrayList<UserExtInfoBean>();
        for (int i = 0; extInfoBeanList != null && i < extInfoBeanList.size(); i++) {
            UserExtInfoBean eI = (UserExtInfoBean) extInfoBeanList.get(i);
            listEI.add(eI);
        }
        //SECURITY code not found
        if (userBean.getCode() == null || userBean.getCode().equals("")) {
            Log.getLog(dbUser, logExt).error("ERROR ");
            throw new PMSecurityException(318);
        }
        //SECURITY code present
        Person p2 = new Person();
        p2.setCode(userBean.getCode());
        try {
            p2 = (Person) cntSQL.cmdHome.checkID(p2, false);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }
        // An id above zero means a stored person already has this code, which raises 611.
        if (p2.getId() > 0) {
            Log.getLog(dbUser, logExt).debug("STOP ");
            throw new PMSecurityException(611);
        }
        // The plain password is read from the bean before conversion and later given to
        // AccountDAO.buildAccount inside a new Pwdmanagement.
        String newPwd = userBean.getPassword();
        //User creation
        ExtDBManager extDBMng = getExtDBMgr();
        extDBMng.setKey(userBean);
        Person p = (Person) converter.AB2HB(userBean);
        PersonType pT = p.getPersonType();
        // An unknown person type, or one whose lookup throws, is dropped rather than failing the
        // insert, so the person is saved without a type.
        if (pT != null) {
            try {
                pT = (PersonType) cntSQL.cmdHome.checkID(pT, false);
                if (pT.getId() < 1) {
                    pT = null;
                }
            } catch (Exception e) {
                pT = null;
            }
        }
        p.setPersonType(pT);
        // The unit is optional; when given it must exist (611) and be visible in code_scope.
        if (ouBean != null) {
            OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
            try {
                ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
            } catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR ", e);
                throw new PMSecurityException(611);
            }
            isOUVisible("" + ou.getId(), code_scope);
            p.setOrganizationalUnit(ou);
        }

        p = (Person) cntSQL.cmdHome.saveORupdate(p);
        //Account creation
        Pwdcfg pwdCfg = new Pwdcfg();
        // The account uses password configuration id 1, the id that deleteAccount refuses (322),
        // so this account cannot be removed through deleteAccount.
        pwdCfg.setId(Long.valueOf("1"));
        Pwdmanagement pwdMan = new Pwdmanagement();
        pwdMan.setPassword(newPwd);
        AccountDAO aD = new AccountDAO();
        aD.setSQLH(this); //senza richiedere un'ulteriore connessione
        pwdMan = aD.buildAccount(p, pwdMan, pwdCfg);

        pwdMan.setPerson(p);
        pwdMan = (Pwdmanagement) cntSQL.cmdHome.saveORupdate(pwdMan);

        HashSet<Pwdmanagement> hS = new HashSet<Pwdmanagement>();
        hS.add(pwdMan);
        // The saved account is attached to the person before conversion, so the returned bean is
        // built from a person carrying its account.
        p.setPwdmanagements(hS);

        userBean = (UserBean) converter.HB2AB(p);
        // The external store receives insert and then update with the same bean and info list.
        cntSQL.extDBMgr.insert(userBean, listEI);

        cntSQL.extDBMgr.update(userBean, listEI);
        //Audit registration
        writeToAccount(42, p.getCode(), "");
        Log.getLog(dbUser, logExt).debug("STOP ");

        return userBean;
    }

    /**
     * Deletes one account; a null bean or an account whose lookup gives an id below 1 returns
     * without error. An account with configuration id 1 raises 322. The audit entry (code 50,
     * configuration name, person code) is written before the delete, and a failure in either step
     * becomes 704.
     */
    public void deleteAccount(AccountBean accountBean) throws BackendException {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        if (accountBean == null) {
            Log.getLog(dbUser, logExt).debug("STOP ");
            return;
        }
        Pwdmanagement pwdMan = (Pwdmanagement) converter.AB2HB(accountBean);

        try {
            pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, false);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        if (pwdMan.getId() < 1) {
            return;
        }
        if (pwdMan.getPwdcfg().getId() == 1) {
            throw new PMSecurityException(322);
        }
        try {
            writeToAccount(50, pwdMan.getPwdcfg().getName(), pwdMan.getPerson().getCode());
            cntSQL.cmdHome.delete(pwdMan);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(704);
        }
        Log.getLog(dbUser, logExt).debug("STOP ");


    }

    /**
     * Updates a person's fields and external info while keeping the unit already stored. The
     * person is found by the bean's id and must exist (611).
     */
    public void update(UserBean userBean, BeanList extUserInfoBeanList) throws BackendException {
        if (userBean == null) {
            throw new PMSecurityException(310);
        }
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        ArrayList<UserExtInfoBean> listEI = new ArrayList<UserExtInfoBean>();
        if (extUserInfoBeanList != null) {
            for (int i = 0; i < extUserInfoBeanList.size(); i++) {
                UserExtInfoBean eI = (UserExtInfoBean) extUserInfoBeanList.get(i);
                listEI.add(eI);
            }
        }

        Person p = (Person) converter.AB2HB(userBean);

        Person p2 = new Person();
        p2.setId(p.getId());
        try {
            p2 = (Person) cntSQL.cmdHome.checkID(p2, true);
        } catch (Exception e1) {
            Log.getLog(dbUser, logExt).error("ERROR ", e1);
            throw new PMSecurityException(611);
        }
        // The comparison ignores case, so a change only in letter case, e.g. stored "abc" to
        // "ABC", skips the duplicate check; a truly different code must not belong to another
        // stored person (611).
        if (!p2.getCode().equalsIgnoreCase(p.getCode())) {
            //cambiato codice
            Person p3 = new Person();
            p3.setCode(p.getCode());
            try {
                p3 = (Person) cntSQL.cmdHome.checkID(p3, false);
            } catch (Exception e1) {
                Log.getLog(dbUser, logExt).error("ERROR ", e1);
                throw new PMSecurityException(611);
            }
            if (p3.getId() > 0) {
                throw new PMSecurityException(611);
            }
        }

        //keeping the same Organizational Unit
        p.setOrganizationalUnit(p2.getOrganizationalUnit());

        //aggiornamento del person type in modo da preservare la integrità dell'HB
        PersonType pT = p.getPersonType();
        if (pT != null) {
            try {
                pT = (PersonType) cntSQL.cmdHome.checkID(pT, false);
                if (pT.getId() < 1) {
                    pT = null;
                }
            } catch (Exception e) {
                pT = null;
            }
        }
        p.setPersonType(pT);
        // The password is cleared on the Person before saving.
        p.setPassword(null);
        p = (Person) cntSQL.cmdHome.saveORupdate(p);
        //update account
        Pwdcfg pwdCfg = new Pwdcfg();
        pwdCfg.setId(Long.valueOf("1"));
        Pwdmanagement pwdMan = new Pwdmanagement();
        // The person's account with configuration id 1 must exist, otherwise 611; its code is then
        // set to the person's code.
        pwdMan.setPerson(p);
        pwdMan.setPwdcfg(pwdCfg);
        try {
            pwdMan = (Pwdmanagement) cntSQL.cmdHome.checkID(pwdMan, true);
        } catch (Exception e1) {
            Log.getLog(dbUser).error("ERROR ", e1);
            throw new PMSecurityException(611);
        }
        pwdMan.setCode(p.getCode());

        userBean = (UserBean) converter.HB2AB(p);
        // The external store is updated from a bean converted from the saved person; id, attr1 and
        // attr2 are then copied onto that local bean.
        getExtDBMgr().update(userBean, listEI);
        userBean.setId(p.getId());
        userBean.setAttr1(p.getAttr1());
        userBean.setAttr2(p.getAttr2());
        writeToAccount(44, p.getCode(), "");
        Log.getLog(dbUser, logExt).debug("STOP ");
    }

    /**
     * Pages through profiles reachable from a person's job roles, filtered by the fields of
     * profileBean; the person is required (310) and must exist (611).
     */
    public BeanList findProfile(ProfileBean profileBean, UserBean userBean, Paging paging) throws BackendException {

        if (profileBean == null) {
            profileBean = new ProfileBean();
        }
        if (userBean == null) {
            throw new PMSecurityException(310);
        }
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Person p = (Person) converter.AB2HB(userBean);

        try {
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        BeanList bl = null;
        Profile pr = (Profile) converter.AB2HB(profileBean);

        // The criteria chain is built inside out: an Employment of the person, a JobRole tied to
        // it through "employments", an ItRole tied to that role through "jobRoles", both with
        // criterion code 4; the ItRoleProfile links that ItRole to the profile filter and names
        // "profile" as the object to return.
        Employment e = new Employment();
        e.setPerson(p);
        JobRole jR = new JobRole();
        jR.addCriteria("employments", e, 4);
        ItRole itRole = new ItRole();
        itRole.addCriteria("jobRoles", jR, 4);
        ItRoleProfile itRoleProf = new ItRoleProfile();
        itRoleProf.setItRole(itRole);
        itRoleProf.setProfile(pr);
        itRoleProf.setObjReturn("profile");

        List<?> hList = cntSQL.cmdHome.findByCriteria(itRoleProf, paging);
        bl = ConverterImplWrapper.List2BeanList(hList);

        Log.getLog(dbUser, logExt).debug("STOP ");
        return bl;
    }

    /*extra info*/
    public BeanList getSelectedExtInfo() {
        // Lists every Externalmapping as a UserExtInfoBean holding only its label as name and its
        // required flag; the empty Externalmapping object serves as the criteria.
        Externalmapping eM = new Externalmapping();
        List<?> listEM = cntSQL.cmdHome.findByCriteria(eM);
        BeanList result = new BeanList();
        for (int i = 0; i < listEM.size(); i++) {
            eM = (Externalmapping) listEM.get(i);
            UserExtInfoBean userExtInfoBean = new UserExtInfoBean();
            userExtInfoBean.setName(eM.getLabel());
            //Condizione per la lista che ritorniamo al client
            userExtInfoBean.setRequired(eM.getRequired());
            result.add(userExtInfoBean);
        }
        return result;
    }

    /**
     * Returns the external info of an existing person; a failed lookup becomes 611 without being
     * logged. The resolved person is converted back to a bean so the external select gets the
     * stored values, with null as second argument.
     */
    public BeanList findExtInfo(UserBean userBean) throws BackendException {
        if (userBean == null) {
            throw new PMSecurityException(310);
        }
        Person p = (Person) converter.AB2HB(userBean);
        try {
            p = (Person) cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e) {
            throw new PMSecurityException(611);
        }
        userBean = (UserBean) converter.HB2AB(p);
        List<UserExtInfoBean> list = getExtDBMgr().select(userBean, null);
        BeanList result = new BeanList();
        for (int i = 0; i < list.size(); i++) {
            UserExtInfoBean eM = (UserExtInfoBean) list.get(i);
            result.add(eM);
        }
        return result;
    }

    /**
     * Pages through persons holding a delegation of the given job role; the role is required (310)
     * and must exist (611), while userBean only filters the delegates, a null one becoming an
     * empty UserBean.
     */
    public BeanList<UserBean> findUserWithDelegatedRole(UserBean userBean, JobRoleBean jobRoleBean, Paging paging) throws BackendException {
        if (jobRoleBean == null) {
            throw new PMSecurityException(310);
        }
        if (userBean == null) {
            userBean = new UserBean();
        }
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Person person = (Person) converter.AB2HB(userBean);

        JobRole jobRole = (JobRole) converter.AB2HB(jobRoleBean);
        try {
            jobRole = (JobRole) cntSQL.cmdHome.checkID(jobRole, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        Delegated d = new Delegated();
        d.setPerson(person);
        d.setJobRole(jobRole);
        // As in findDelegated, "person" is named as the object to return from each match.
        d.setObjReturn("person");

        List list = null;
        try {
            list = cntSQL.cmdHome.findByCriteria(d, paging);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(701);
        }

        Log.getLog(dbUser, logExt).debug("STOP ");
        return ConverterImplWrapper.List2BeanList(list);
    }
}
