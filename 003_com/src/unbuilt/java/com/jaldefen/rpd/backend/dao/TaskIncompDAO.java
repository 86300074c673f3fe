/*
 * Links task incompatibilities to remediations within an environment, lists incompatibilities and
 * their remediations, finds domains that both tasks of an incompatibility belong to, and changes
 * an incompatibility's level. Most public methods take the same first steps. They resolve the
 * environment with checkEnvironment and the realm database name, then load the stored
 * incompatibility through the private checkTaskIncomp, then build a criteria entity for
 * cntSQL.cmdHome. A failed incompatibility lookup becomes PMSecurityException 611. Query failures
 * in findRemediation and findDomainH become 701.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.DomainTask;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Remediation;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskIncomp;
import com.jaldefen.rpd.backend.hbean.TaskIncompAll;
import com.jaldefen.rpd.backend.hbean.TaskIncompRemediation;
import com.jaldefen.rpd.backend.hbean.key.TaskIncompKey;
import com.jaldefen.rpd.backend.hbean.key.TaskIncompRemediationKey;
import com.jaldefen.rpd.backend.utility.ConverterRpdABH;
import com.jaldefen.rpd.backend.utility.RPDConverterImpl;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.bean.TaskIncompBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.List;

public class TaskIncompDAO extends ARpdSQLH {

    /**
     * Converter shared by find and checkTaskIncomp; addRemediation and removeRemediation use the
     * inherited converter, findRemediation creates its own local instance, and findDomain uses the
     * static ConverterRpdABH.
     */
    private RPDConverterImpl rpdConv = new RPDConverterImpl();

    /**
     * Links every remediation in the list to the incompatibility in the given environment. A null
     * incompatibility bean throws 310. A null or empty list returns before any database work, even
     * before the environment is checked.
     */
    public void addRemediation(BeanList<RemediationBean> blRemediationBean,
                               TaskIncompBean taskIncompBean, EnvironmentBean envBean)
            throws Exception {
        if (taskIncompBean == null)
            throw new PMSecurityException(310);
        if (taskIncompBean == null)
            throw new PMSecurityException(310);
        if (blRemediationBean == null || blRemediationBean.size() == 0)
            return;
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");


        // The environment must be resolved first because checkTaskIncomp uses it both as query
        // criteria and to scope the loaded entity.
        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        TaskIncomp taskIncomp = null;
        try {
            taskIncomp = checkTaskIncomp(taskIncompBean, environment);
        } catch (BackendException e1) {
            throw new PMSecurityException(611);
        }

        for (int i = 0; i < blRemediationBean.size(); i++) {
            RemediationBean remediationBean = blRemediationBean.get(i);

            Remediation remediation = (Remediation) converter.AB2HB(remediationBean);
            // The remediation is loaded with true, while the link below is looked up with false;
            // for the link, the code then reads a null composite key as "no stored row".
            remediation = (Remediation) cntSQL.cmdHome.checkID(remediation, true);

            TaskIncompRemediation taskIncompRemediation = new TaskIncompRemediation();
            taskIncompRemediation.setTaskIncomp(taskIncomp);
            taskIncompRemediation.setRemediation(remediation);
            taskIncompRemediation = (TaskIncompRemediation) cntSQL.cmdHome.checkID(taskIncompRemediation, false);

            // Only an unlinked pair gets a key (incompatibility id, remediation id, environment
            // id) and is saved, so existing links are left alone. Example: adding A and B when A
            // is already linked saves only B.
            if (taskIncompRemediation.getCompositeKey() == null) {
                taskIncompRemediation.setCompositeKey(new TaskIncompRemediationKey(taskIncomp.getId(), remediation.getId(), environment.getId()));
                cntSQL.cmdHome.saveORupdate(taskIncompRemediation);
            }


        }
    }

    /**
     * Same lookups as addRemediation, but a link is deleted only when it was found with a
     * composite key. Remediations that are not linked are passed over without error.
     */
    public void removeRemediation(BeanList<RemediationBean> blRemediationBean,
                                  TaskIncompBean taskIncompBean, EnvironmentBean envBean) throws Exception {
        if (taskIncompBean == null)
            throw new PMSecurityException(310);
        if (taskIncompBean == null)
            throw new PMSecurityException(310);
        if (blRemediationBean == null || blRemediationBean.size() == 0)
            return;
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");


        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        TaskIncomp taskIncomp = null;
        try {
            taskIncomp = checkTaskIncomp(taskIncompBean, environment);
        } catch (BackendException e1) {
            throw new PMSecurityException(611);
        }

        for (int i = 0; i < blRemediationBean.size(); i++) {
            RemediationBean remediationBean = blRemediationBean.get(i);

            Remediation remediation = (Remediation) converter.AB2HB(remediationBean);
            remediation = (Remediation) cntSQL.cmdHome.checkID(remediation, true);

            TaskIncompRemediation taskIncompRemediation = new TaskIncompRemediation();
            taskIncompRemediation.setTaskIncomp(taskIncomp);
            taskIncompRemediation.setRemediation(remediation);
            taskIncompRemediation = (TaskIncompRemediation) cntSQL.cmdHome.checkID(taskIncompRemediation, false);

            if (taskIncompRemediation.getCompositeKey() != null)
                cntSQL.cmdHome.delete(taskIncompRemediation);


        }
    }

    /**
     * Lists the remediations linked to the incompatibility, filtered by the fields of
     * remediationBean. A null filter becomes an empty bean, which matches every linked
     * remediation. Paging is passed through to the query.
     */
    public BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, TaskIncompBean taskIncompBean,
                                                     EnvironmentBean envBean, Paging paging) throws BackendException {
        if (taskIncompBean == null)
            throw new PMSecurityException(310);
        if (taskIncompBean == null)
            throw new PMSecurityException(310);
        if (remediationBean == null)
            remediationBean = new RemediationBean();

        RPDConverterImpl rpdConv = new RPDConverterImpl();

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        TaskIncomp taskIncomp;
        try {
            taskIncomp = checkTaskIncomp(taskIncompBean, environment);
        } catch (BackendException e1) {
            throw new PMSecurityException(611);
        }

        List<Remediation> list;
        Remediation remediation = (Remediation) converter.AB2HB(remediationBean);

        TaskIncompRemediation taskIncompRemediation = new TaskIncompRemediation();
        taskIncompRemediation.setTaskIncomp(taskIncomp);
        taskIncompRemediation.setEnvironment(environment);
        taskIncompRemediation.setRemediation(remediation);
        // Setting objReturn to "remediation" makes the query yield Remediation entities rather
        // than link rows, which is what list2BeanList converts below.
        taskIncompRemediation.setObjReturn("remediation");
        BeanList<RemediationBean> result = null;

        try {
            list = cntSQL.cmdHome.findByCriteria(taskIncompRemediation, paging);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
            // Query failures are logged with the realm name and rethrown as 701; a conversion
            // failure below is rethrown as 311.
            throw new PMSecurityException(701);
        }
        try {
            result = rpdConv.list2BeanList(list);
        } catch (BackendException e) {
            throw new PMSecurityException(311);
        }
        Log.getLog(dbUser, logExt).debug("STOP ");

        return result;
    }

    /**
     * Lists incompatibilities in the environment; a null bean adds no filter, so all of them are
     * matched. Otherwise the bean's id and both tasks go on the TaskIncompAll criteria, and its id
     * and level go on a nested TaskIncomp.
     */
    public BeanList<TaskIncompBean> find(TaskIncompBean taskIncompBean,
                                         EnvironmentBean envBean, Paging paging)
            throws BackendException {

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());

        TaskIncompAll tIncompAll = new TaskIncompAll();
        tIncompAll.setEnvironment(environment);
        if (taskIncompBean != null) {
            TaskIncomp tITmp = null;
            try {
                tITmp = (TaskIncomp) rpdConv.AB2HB(taskIncompBean);
            } catch (BackendException e) {
                e.printStackTrace();
            }
            tIncompAll.setId(tITmp.getId());
            tIncompAll.setTask1(tITmp.getTask());
            tIncompAll.setTask2(tITmp.getTaskIncomp());
            TaskIncomp taskIncomp = new TaskIncomp();
            taskIncomp.setId(tITmp.getId());
            taskIncomp.setIncompLevel(tITmp.getIncompLevel());
            tIncompAll.setTaskIncomp(taskIncomp);
        }
        // With objReturn "taskIncompid" the query yields ids, not entities, so each match is
        // reloaded in the loop below.
        tIncompAll.setObjReturn("taskIncompid");

        List<?> list = cntSQL.cmdHome.findByCriteria(tIncompAll, paging);

        // the first element holds the paging info, the rest are task incompatibility ids
        Paging p = (Paging) list.get(0);
        BeanList<TaskIncompBean> result = new BeanList<TaskIncompBean>();
        result.setPaging(p);
        // Index 0 is skipped. Example: a result of [paging, 7, 9] reloads the keys (7, env) and
        // (9, env) and returns two beans, keeping the query's own paging object.
        for (int i = 1; i < list.size(); i++) {
            Long taskIncompId = (Long) list.get(i);
            TaskIncompKey tiK = new TaskIncompKey(taskIncompId, environment.getId());
            TaskIncomp taskINCOMP = new TaskIncomp(tiK);
            try {
                // A reload failure aborts the whole listing with 611 rather than skipping that one
                // incompatibility.
                taskINCOMP = (TaskIncomp) cntSQL.cmdHome.checkID(taskINCOMP, true);
            } catch (Exception e1) {
                Log.getLog(dbUser, logExt).error("ERROR " + e1.toString(), e1);
                throw new PMSecurityException(611);
            }
            result.add((TaskIncompBean) rpdConv.HB2AB(taskINCOMP));

        }

        Log.getLog(dbUser, logExt).debug("STOP ");
        return result;
    }

    /**
     * Returns the domains that both tasks of the incompatibility belong to, filtered by
     * domainBean. Each task is queried separately, and the results are intersected in memory. The
     * paging argument is not passed to those queries; the result's paging is built here and
     * carries only the count.
     */
    public BeanList<DomainBean> findDomain(DomainBean domainBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean, Paging paging)
            throws BackendException {

        if (taskIncompBean == null)
            throw new PMSecurityException(310);

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        TaskIncomp taskIncomp;
        try {
            taskIncomp = checkTaskIncomp(taskIncompBean, environment);
        } catch (BackendException e1) {
            throw new PMSecurityException(611);
        }

        Domain domain = (Domain) ConverterRpdABH.AB2HB(domainBean);

        List<Domain> domainT = findDomainH(domain, taskIncomp.getTask(), environment);
        List<Domain> domainTI = findDomainH(domain, taskIncomp.getTaskIncomp(), environment);

        // keep only the domains shared by both tasks
        List<Domain> resultH = new ArrayList<Domain>();
        // Intersection uses List.contains, so it relies on Domain equality and keeps the order of
        // the first task's list. Example: {A,B,C} and {B,C,D} give [B,C] with count 2.
        for (Domain d : domainT)
            if (domainTI.contains(d))
                resultH.add(d);

        Paging p = new Paging();
        p.setCount(resultH.size());
        BeanList<DomainBean> result = new BeanList<DomainBean>();
        result.setPaging(p);
        for (Domain d : resultH) {
            domainBean = (DomainBean) ConverterRpdABH.HB2AB(d);
            result.add(domainBean);
        }
        Log.getLog(dbUser, logExt).debug("STOP ");

        return result;
    }

    /**
     * Fetches every DomainTask row matching the environment, the task and the domain filter,
     * without paging, and returns their domains in query order. A query failure becomes 701.
     */
    private List<Domain> findDomainH(Domain domain, Task task, Environment environment) throws BackendException {
        String dbUser = cntSQL.getRealmDB();

        List<DomainTask> list = null;
        DomainTask ridt = new DomainTask();
        ridt.setEnvironment(environment);
        ridt.setTask(task);
        ridt.setDomain(domain);

        try {
            list = cntSQL.cmdHome.findByCriteria(ridt);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(701);
        }
        List<Domain> listD = new ArrayList<Domain>();
        for (DomainTask dT : list) {
            listD.add(dT.getDomain());
        }
        return listD;

    }

    /**
     * Loads the stored incompatibility that matches the bean's id and both tasks within the
     * environment. The TaskIncompAll criteria are attached to the TaskIncomp probe through its
     * "taskIncompAlls" association. Callers rely on the returned entity for its id, its tasks and
     * later updates. A load failure is logged and becomes 611.
     */
    private TaskIncomp checkTaskIncomp(TaskIncompBean taskIncompBean, Environment environment) throws BackendException {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        TaskIncomp tITmp = null;
        try {
            tITmp = (TaskIncomp) rpdConv.AB2HB(taskIncompBean);
        } catch (BackendException e) {
            e.printStackTrace();
        }
        TaskIncompAll tIncompAll = new TaskIncompAll();
        tIncompAll.setEnvironment(environment);
        tIncompAll.setId(tITmp.getId());
        tIncompAll.setTask1(tITmp.getTask());
        tIncompAll.setTask2(tITmp.getTaskIncomp());

        TaskIncomp taskIncomp = new TaskIncomp();
        taskIncomp.setId(tITmp.getId());
        taskIncomp.addCriteria("taskIncompAlls", tIncompAll, 4);
        taskIncomp.setEnvironment(environment);
        try {
            taskIncomp = (TaskIncomp) cntSQL.cmdHome.checkID(taskIncomp, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(611);
        }
        Log.getLog(dbUser, logExt).debug("STOP ");
        return taskIncomp;

    }

    /**
     * Sets a new level on the incompatibility between two tasks. The three beans must be non-null
     * because their ids are read directly. The lookup goes through checkTaskIncomp, so a failure
     * becomes 611 before anything is saved.
     */
    public void modifyTaskIncomp(TaskBean taskBean, TaskBean taskIncompBean, Long incompLevel, EnvironmentBean envBean) throws BackendException {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        TaskIncompBean taskIncomp = new TaskIncompBean();
        taskIncomp.setTask_id(taskBean.getId());
        taskIncomp.setTaskIncomp_id(taskIncompBean.getId());
        taskIncomp.setEnvironment_id(envBean.getId());
        TaskIncomp tI;
        try {
            tI = checkTaskIncomp(taskIncomp, environment);
        } catch (BackendException e1) {
            throw new PMSecurityException(611);
        }
        tI.setIncompLevel(incompLevel);
        cntSQL.cmdHome.saveORupdate(tI);
    }
}
