/*
 * Finds the domains and tasks a user can reach in an environment through that user's profiles.
 * Both public methods follow the same order. They convert and load the person, nest criteria from
 * that person up to profiles, and query the domain- or task-profile link with paging and an
 * id-only return. Each id is then reloaded as a full entity keyed by id and environment. A null
 * user throws 310, conversion or load failures throw 611, and query failures throw 701.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.DomainProfile;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskProfile;
import com.jaldefen.rpd.backend.hbean.key.DomainKey;
import com.jaldefen.rpd.backend.hbean.key.TaskKey;
import com.jaldefen.rpd.backend.utility.ConverterRpdABH;
import com.jaldefen.rpd.backend.utility.RPDConverterImpl;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.List;

public class UserDAO extends ARpdSQLH {

    /**
     * Used only for the domain filter; the user is converted by the inherited converter, and tasks
     * and results go through the static ConverterRpdABH.
     */
    private RPDConverterImpl rpdConv = new RPDConverterImpl();

    /**
     * A null domainBean becomes an empty filter, so every domain reachable through the user's
     * profiles is matched.
     */
    public BeanList<DomainBean> findDomain(DomainBean domainBean, UserBean userBean, EnvironmentBean envBean, Paging paging)
            throws BackendException {
        Person person;

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        if (userBean == null)
            throw new PMSecurityException(310);
        if (domainBean == null)
            domainBean = new DomainBean();

        try {
            person = (Person) converter.AB2HB(userBean);
        } catch (BackendException e1) {
            throw new PMSecurityException(611);
        }
        try {
            // The person is loaded from storage so the criteria chain refers to the stored entity.
            person = (Person) cntSQL.cmdHome.checkID(person, true);
        } catch (Exception e1) {
            throw new PMSecurityException(611);
        }

        // profiles reached through person -> employments -> job roles -> IT roles
        List<?> list = null;
        JobRole jobRole = new JobRole();
        Employment empl = new Employment();
        // Criteria are built inside out. The employment is restricted to the person, the job role
        // to those employments, the IT role to those job roles, and the profile to those IT roles.
        // Profile is only a criteria holder here.
        empl.addCriteria("person", person, 4);
        jobRole.addCriteria("employments", empl, 4);

        ItRole itRole = new ItRole();
        itRole.addCriteria("jobRoles", jobRole, 4);

        Profile profile = new Profile();
        profile.addCriteria("itRoles", itRole, 4);

        Domain domain;
        try {
            domain = (Domain) rpdConv.AB2HB(domainBean);
        } catch (BackendException e1) {
            throw new PMSecurityException(611);
        }

        DomainProfile dp = new DomainProfile();
        dp.setProfile(profile);
        dp.setDomain(domain);

        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        dp.setEnvironment(environment);
        // objReturn "domainid" makes the query yield a Paging object at index 0 followed by domain
        // ids.
        dp.setObjReturn("domainid");

        try {
            list = cntSQL.cmdHome.findByCriteria(dp, paging);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(701);
        }

        Paging p = (Paging) list.get(0);
        BeanList<DomainBean> result = new BeanList<DomainBean>();
        result.setPaging(p);
        // Example: [paging, 3, 8] reloads the domain keys (3, env) and (8, env). If any reload
        // fails, the whole call fails with 611.
        for (int i = 1; i < list.size(); i++) {
            Long id = (Long) list.get(i);
            Domain dom = new Domain();
            dom.setCompositeKey(new DomainKey(id, environment.getId()));
            try {
                dom = (Domain) cntSQL.cmdHome.checkID(dom, true);
            } catch (Exception e) {
                e.printStackTrace();
                throw new PMSecurityException(611);
            }

            domainBean = (DomainBean) ConverterRpdABH.HB2AB(dom);
            result.add(domainBean);

        }
        Log.getLog(dbUser, logExt).debug("STOP ");

        return result;

    }

    /**
     * Same steps as findDomain but through TaskProfile with objReturn "taskid". A null taskBean
     * matches every task the user's profiles reach.
     */
    public BeanList<TaskBean> findTask(TaskBean taskBean, UserBean userBean, EnvironmentBean envBean, Paging paging)
            throws BackendException {
        Person person;

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        if (userBean == null)
            throw new PMSecurityException(310);
        if (taskBean == null)
            taskBean = new TaskBean();

        try {
            person = (Person) converter.AB2HB(userBean);
        } catch (BackendException e1) {
            throw new PMSecurityException(611);
        }
        try {
            person = (Person) cntSQL.cmdHome.checkID(person, true);
        } catch (Exception e1) {
            throw new PMSecurityException(611);
        }

        // profiles reached through person -> employments -> job roles -> IT roles
        List<?> list = null;
        JobRole jobRole = new JobRole();
        Employment empl = new Employment();
        empl.addCriteria("person", person, 4);
        jobRole.addCriteria("employments", empl, 4);

        ItRole itRole = new ItRole();
        itRole.addCriteria("jobRoles", jobRole, 4);

        Profile profile = new Profile();
        profile.addCriteria("itRoles", itRole, 4);

        // Unlike the person conversion above, a failure here is not wrapped, so the converter's
        // BackendException propagates as thrown.
        Task task = (Task) ConverterRpdABH.AB2HB(taskBean);

        TaskProfile rtp = new TaskProfile();
        rtp.setProfile(profile);
        rtp.setTask(task);

        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        rtp.setEnvironment(environment);
        rtp.setObjReturn("taskid");

        try {
            list = cntSQL.cmdHome.findByCriteria(rtp, paging);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(701);
        }

        Paging p = (Paging) list.get(0);
        BeanList<TaskBean> result = new BeanList<TaskBean>();
        result.setPaging(p);
        for (int i = 1; i < list.size(); i++) {
            Long id = (Long) list.get(i);
            // Reusing task is harmless because the filter has already been used by the query. Each
            // id forms the key (id, environment id).
            task = new Task();
            task.setCompositeKey(new TaskKey(id, environment.getId()));
            try {
                task = (Task) cntSQL.cmdHome.checkID(task, true);
            } catch (Exception e) {
                e.printStackTrace();
                throw new PMSecurityException(611);
            }
            taskBean = (TaskBean) ConverterRpdABH.HB2AB(task);
            result.add(taskBean);

        }
        Log.getLog(dbUser, logExt).debug("STOP ");

        return result;

    }

}
