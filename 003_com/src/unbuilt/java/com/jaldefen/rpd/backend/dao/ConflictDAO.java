/*
 * Query helpers that read stored incompatibility rows for users, IT roles and profiles within one
 * environment and turn them into paged application beans. Each method resolves the environment
 * with checkEnvironment and converts the incoming bean to its Hibernate entity. It then builds an
 * incompatibility template (PersonIncomp, ItRoleIncomp or ProfileIncomp) carrying level flags and
 * a computationTime criterion, and runs cmdHome.findByCriteria on it. The returned list holds the
 * Paging at index 0 and results after it. Those results are either incompatibility rows, from
 * which the entity is read, or plain entities whose incompatibility row is fetched again with
 * checkID. Any query failure is logged and rethrown as PMSecurityException 701.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.review.backend.utility.FilterUtil;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.ItRoleIncomp;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.rpd.backend.hbean.ProfileIncomp;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.List;

/**
 *
 *   is the implementation of the API for the Conflict POJO
 * 
 */
public class ConflictDAO extends ARpdSQLH {

    /**
     * 
     * FIND USER       
     * @param userBean [userBean- in - UserBean] HB
     * @param orgUnitBean [orgUnitBean - in - OrganizationalUnitBean] HB
     * @param envBean [envBean - in - EnvironmentBean] environment
     * @param hier [hier - in - boolean]if true OU is hierarchic
     * @param paging [paging - in - Paging]
     * @param code_scope [code_scope - in - String] 
     */
    public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean orgUnitBean, EnvironmentBean envBean, boolean hier, String code_scope,
            Paging paging) throws PMSecurityException, BackendException {

        // Salvo l' environment load dal DB
        Environment environment = this.checkEnvironment(envBean, this.cntSQL.getRealmDB());

        // A null filter becomes an empty bean, so the level and remediation getters below can be
        // called, and the person template starts with no field filters.
        if (userBean == null) {
            userBean = new UserBean();
        }

        Person p = (Person) this.converter.AB2HB(userBean);
        // orgUnitBean may be absent. The organizational unit filter applies only when this
        // conversion yields a non-null entity.
        OrganizationalUnit ou = (OrganizationalUnit) this.converter.AB2HB(orgUnitBean);

        List<?> list;
        String dbUser = this.cntSQL.getRealmDB();

        Log.getLog(dbUser, this.logExt).debug("START ");

        if (ou != null) {
            // ouTotalCheck receives the scope and the hier flag. A null result adds an
            // organizationalUnit criterion of kind 5 with an empty value; otherwise the checked
            // unit is set on the person template.
            ou = ouTotalCheck(ou, code_scope, hier);
            if (ou == null)
                p.addCriteria("organizationalUnit", "", 5);
            else
                p.setOrganizationalUnit(ou);
        }

        // The query runs against PersonIncomp rather than Person, so results are incompatibility
        // rows and each row carries its person.
        PersonIncomp pi = new PersonIncomp();
        pi.setEnvironment(environment);

        pi.setPerson(p);

        // Controllo su livello di incompatibilita'
        pi.setHigh(userBean.getIncompHigh());
        // Each flag is copied as it is, including null. For example, high TRUE with medium and low
        // null sets only the high filter value.
        pi.setMedium(userBean.getIncompMedium());
        pi.setLow(userBean.getIncompLow());

        // Controllo su livello di remediation
        pi.setOverRemediated(userBean.getOverRemediated());
        // Remediation flags are placed on the same template, so level and remediation filters
        // apply to one query.
        pi.setUnderRemediated(userBean.getUnderRemediated());
        pi.setRemediated(userBean.getRemediated());

        // Every query in this class adds this same computationTime criterion, value 1 with kind 1.
        pi.addCriteria("computationTime", Long.valueOf(1), 1);

        try {
            list = this.cntSQL.cmdHome.findByCriteria(pi, paging);
        }
        catch (Exception e) {
            Log.getLog(dbUser, this.logExt).error("ERROR " + e.toString(), e);
            // Any error from findByCriteria is logged and replaced by code 701, so the caller
            // never sees the underlying exception.
            throw new PMSecurityException(701);
        }

        BeanList<UserBean> bl = new BeanList<UserBean>();

        // Element 0 is the Paging and results start at index 1. A list of one element gives a bean
        // list with paging and no users.
        bl.setPaging((Paging) list.get(0));
        for (int i = 1; i < list.size(); i++) {
            pi = (PersonIncomp) list.get(i);
            p = pi.getPerson();

            // Levels and remediation flags live on the PersonIncomp row, so they are copied onto
            // the bean converted from its person.
            UserBean pB = (UserBean) this.converter.HB2AB(p);
            pB.setIncompHigh(pi.getHigh());
            pB.setIncompMedium(pi.getMedium());
            pB.setIncompLow(pi.getLow());
            pB.setOverRemediated(pi.getOverRemediated());
            pB.setRemediated(pi.getRemediated());
            pB.setUnderRemediated(pi.getUnderRemediated());

            bl.add(pB);
        }

        Log.getLog(dbUser, this.logExt).debug("STOP ");

        return bl;
    }

    /**
     * 
     * FIND USER DAO      
     * @param userBean [userBean- in - UserBean]
     * @param orgUnitBean [orgUnitBean - in - OrgUnitBean]
     * @param paging [paging - in - Paging]
     * @param envBean [envBean - in - EnvironmentBean] environment
     * @param hier [hier - in - boolean]if true OU is hierarchic
     * @param code_scope [code_scope - in - String] 
     */

    public BeanList<UserBean> findUser(UserBean userBean, JobRoleBean jobRoleBean, OrgUnitBean orgUnitBean, EnvironmentBean envBean,
            boolean hier, String code_scope, Paging paging) throws PMSecurityException, Exception {

        // Salvo l' environment load dal DB
        Environment environment = this.checkEnvironment(envBean, this.cntSQL.getRealmDB());

        // Same null handling and organizational unit preparation as the first overload.
        if (userBean == null) {
            userBean = new UserBean();
        }

        Person p = (Person) this.converter.AB2HB(userBean);
        OrganizationalUnit ou = (OrganizationalUnit) this.converter.AB2HB(orgUnitBean);

        List<?> list;
        String dbUser = this.cntSQL.getRealmDB();

        Log.getLog(dbUser, this.logExt).debug("START ");

        if (ou != null) {
            ou = ouTotalCheck(ou, code_scope, hier);
            if (ou == null)
                p.addCriteria("organizationalUnit", "", 5);
            else
                p.setOrganizationalUnit(ou);
        }

        // The template is created before the job role check, but only the job role path below uses
        // it.
        PersonIncomp pi = new PersonIncomp();

        if (jobRoleBean == null) {
            // Without a job role the call goes to the first overload with the original beans. That
            // overload redoes the unit check, and the person and unit prepared above are dropped.
            return findUser(userBean, orgUnitBean, envBean, hier, code_scope, paging);
        }

        FilterUtil filter = new FilterUtil();

        // FilterUtil is given the job role and cmdHome before addReviewInfoToHB is called on it in
        // either branch.
        filter.setExtInfo(jobRoleBean, this.cntSQL.cmdHome);

        // This branch runs when at least one level flag is TRUE, and here the flags are not set on
        // the template. Example: high FALSE, medium FALSE, low null takes the else branch, which
        // sets those three values as filters.
        if ((userBean.getIncompHigh() != null && userBean.getIncompHigh()) || (userBean.getIncompMedium() != null && userBean.getIncompMedium())
                || (userBean.getIncompLow() != null && userBean.getIncompLow())) {
            // APPLICO I FILTRI DEL JOB ROLE SUL COLLEGAMENTO EMPLOYMENT ITROLEINCOMP
            JobRole jr = (JobRole) this.converter.AB2HB(jobRoleBean);
            // The job role is matched through an Employment template enriched by addReviewInfoToHB
            // and attached to the person's employments as a kind 4 criterion.
            Employment e = new Employment();
            e.setJobRole(jr);
            e = filter.addReviewInfoToHB(jobRoleBean, e, this.cntSQL.cmdHome);
            p.addCriteria("employments", e, 4);
            pi.addCriteria("computationTime", Long.valueOf(1), 1);
            // The person is attached as a kind 4 criterion instead of through setPerson, in both
            // branches.
            pi.addCriteria("person", p, 4);
            pi.setEnvironment(environment);
            // Results are Person entities, not PersonIncomp rows, which is why the loop below
            // casts to Person.
            pi.setObjReturn("person");
        }
        else {
            // APPLICO I FILTRI DEL JOB ROLE SUL COLLEGAMENTO EMPLOYMENT E SULL' UTENTE
            JobRole jr = (JobRole) this.converter.AB2HB(jobRoleBean);
            Employment e = new Employment();
            e.setJobRole(jr);
            e = filter.addReviewInfoToHB(jobRoleBean, e, this.cntSQL.cmdHome);
            p.addCriteria("employments", e, 4);
            // Controllo su livello di incompatibilita'
            pi.setHigh(userBean.getIncompHigh());
            pi.setMedium(userBean.getIncompMedium());
            pi.setLow(userBean.getIncompLow());
            // The else branch adds the same computationTime criterion, so both paths filter on it.
            pi.addCriteria("computationTime", Long.valueOf(1), 1);
            pi.addCriteria("person", p, 4);
            pi.setEnvironment(environment);
            pi.setObjReturn("person");
        }
        try {
            list = this.cntSQL.cmdHome.findByCriteria(pi, paging);
        }
        catch (Exception e) {
            Log.getLog(dbUser, this.logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(701);
        }

        BeanList<UserBean> bl = new BeanList<UserBean>();

        // Same layout as the first overload: Paging first, then one Person per following element.
        bl.setPaging((Paging) list.get(0));
        for (int i = 1; i < list.size(); i++) {
            p = (Person) list.get(i);

            PersonIncomp piTmp = new PersonIncomp();
            piTmp.setPerson(p);
            piTmp.setEnvironment(environment);
            // Each person's incompatibility row for this environment is fetched with checkID, one
            // extra lookup per result, because the query returned only persons.
            piTmp = (PersonIncomp) this.cntSQL.cmdHome.checkID(piTmp, true);

            // The remediation flags come from the fetched row as well, matching the fields filled
            // by the first overload.
            UserBean pB = (UserBean) this.converter.HB2AB(p);
            pB.setIncompHigh(piTmp.getHigh());
            pB.setIncompMedium(piTmp.getMedium());
            pB.setIncompLow(piTmp.getLow());
            pB.setOverRemediated(piTmp.getOverRemediated());
            pB.setRemediated(piTmp.getRemediated());
            pB.setUnderRemediated(piTmp.getUnderRemediated());

            bl.add(pB);
        }

        Log.getLog(dbUser, this.logExt).debug("STOP ");

        return bl;
    }


    /**
     * 
     * FIND IT ROLE       
     * @param itRoleBean [itRoleBean - in - UserBean] HB
     * @param envBean [envBean - in - EnvironmentBean] environment
     * @param paging [paging - in - Paging]
     * @return [BeanList<Object>] bl (list of itrole)
     * @exception Exception 
     */

    public BeanList<ITRoleBean> findITRole(ITRoleBean itRoleBean, EnvironmentBean envBean, Paging paging) throws Exception {

        // Salvo l' environment load dal DB
        Environment environment = this.checkEnvironment(envBean, this.cntSQL.getRealmDB());

        // A null filter becomes an empty bean, so the level getters below can be called.
        if (itRoleBean == null) {
            itRoleBean = new ITRoleBean();
        }

        ItRole itr = (ItRole) this.converter.AB2HB(itRoleBean);

        List<?> list;
        String dbUser = this.cntSQL.getRealmDB();

        Log.getLog(dbUser, this.logExt).debug("START ");

        // The template carries the environment, the IT role filter and the three level flags
        // copied as they are, null included.
        ItRoleIncomp itrInc = new ItRoleIncomp();
        itrInc.setEnvironment(environment);
        itrInc.setItRole(itr);
        itrInc.setHigh(itRoleBean.getIncompHigh());
        itrInc.setMedium(itRoleBean.getIncompMedium());
        itrInc.setLow(itRoleBean.getIncompLow());
        itrInc.addCriteria("computationTime", Long.valueOf(1), 1);
        // Results are ItRole entities, so each row's ItRoleIncomp is fetched again inside the
        // loop.
        itrInc.setObjReturn("itRole");

        try {
            list = this.cntSQL.cmdHome.findByCriteria(itrInc, paging);
        }
        catch (Exception e) {
            Log.getLog(dbUser, this.logExt).error("ERROR " + e.toString(), e);
            // Failures of the query become PMSecurityException 701 after logging, as in the other
            // finders.
            throw new PMSecurityException(701);
        }

        BeanList<ITRoleBean> bl = new BeanList<ITRoleBean>();

        // Index 0 is the Paging. Roles start at index 1.
        bl.setPaging((Paging) list.get(0));

        for (int i = 1; i < list.size(); i++) {
            itr = (ItRole) list.get(i);

            ItRoleIncomp itri = new ItRoleIncomp();
            itri.setEnvironment(environment);
            itri.setItRole(itr);
            // One checkID lookup per role gives the levels for this environment. Only the three
            // levels are copied, since no remediation flags are read for IT roles.
            itri = (ItRoleIncomp) this.cntSQL.cmdHome.checkID(itri, true);

            ITRoleBean itrB = (ITRoleBean) this.converter.HB2AB(itr);
            itrB.setIncompHigh(itri.getHigh());
            itrB.setIncompMedium(itri.getMedium());
            itrB.setIncompLow(itri.getLow());

            bl.add(itrB);
        }

        Log.getLog(dbUser, this.logExt).debug("STOP ");

        return bl;
    }

    /**
     * 
     * FIND PROFILE        
     * @param profileBean [profileBean - in - ProfileBean] HB bean
     * @param envBean [envBean - in - EnvironmentBean]
     * @param paging [paging - in - Paging]
     * @return [BeanList<Object>] bl (list of profile)
     * @exception PMSecurityException, BackendException 
     */

    public BeanList<ProfileBean> findProfile(ProfileBean profileBean, EnvironmentBean envBean, Paging paging) throws PMSecurityException,
            BackendException {

        // Salvo l' environment load dal DB
        Environment environment = this.checkEnvironment(envBean, this.cntSQL.getRealmDB());

        // A null filter becomes an empty bean, so the level getters below can be called.
        if (profileBean == null) {
            profileBean = new ProfileBean();
        }

        Profile p = (Profile) this.converter.AB2HB(profileBean);

        List<?> list;
        String dbUser = this.cntSQL.getRealmDB();

        Log.getLog(dbUser, this.logExt).debug("START ");

        // No object return is set, so results are ProfileIncomp rows, as in the first findUser.
        ProfileIncomp pi = new ProfileIncomp();
        pi.setEnvironment(environment);
        pi.setProfile(p);
        pi.setHigh(profileBean.getIncompHigh());
        pi.setMedium(profileBean.getIncompMedium());
        pi.setLow(profileBean.getIncompLow());
        // Same computationTime criterion as the other finders, value 1 with kind 1.
        pi.addCriteria("computationTime", Long.valueOf(1), 1);

        try {
            list = this.cntSQL.cmdHome.findByCriteria(pi, paging);
        }
        catch (Exception e) {
            Log.getLog(dbUser, this.logExt).error("ERROR " + e.toString(), e);
            // Any query failure is logged and rethrown as code 701.
            throw new PMSecurityException(701);
        }

        BeanList<ProfileBean> bl = new BeanList<ProfileBean>();

        // Paging at index 0. Each following element is a ProfileIncomp whose profile is read
        // below.
        bl.setPaging((Paging) list.get(0));
        for (int i = 1; i < list.size(); i++) {
            pi = (ProfileIncomp) list.get(i);
            // The profile comes straight from the row, so no extra lookup is needed, unlike
            // findITRole.
            p = pi.getProfile();

            ProfileBean pB = (ProfileBean) this.converter.HB2AB(p);
            // Only the three levels are copied onto the profile bean.
            pB.setIncompHigh(pi.getHigh());
            pB.setIncompMedium(pi.getMedium());
            pB.setIncompLow(pi.getLow());

            bl.add(pB);
        }

        Log.getLog(dbUser, this.logExt).debug("STOP ");

        return bl;
    }

}
