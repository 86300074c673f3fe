/*
 * Manages tasks within an environment: creating, updating and deleting them, walking the task
 * tree, linking tasks to profiles and applications, storing incompatible task pairs, and reading
 * domains, job roles and task properties. Nearly every public method follows one path. It converts
 * incoming beans to Hibernate entities, resolves them with cntSQL.cmdHome.checkID inside the
 * environment returned by checkEnvironment, queries or writes through cmdHome, and converts the
 * results back to beans. Operations over a whole subtree share the TMP_JOIN table, which
 * createTmpTask fills only while it is empty. Changes to task-profile links end with
 * calculateDomainTask for the environment. Incompatibility pairs written through executeUsingOrd
 * always keep the smaller task id first, and findIncomp reads a pair from either side.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.ItRoleJobRole;
import com.jaldefen.profilemanager.backend.hbean.Job;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.rpd.backend.dao.procedure.RpdQueries;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.DomainProfile;
import com.jaldefen.rpd.backend.hbean.DomainTask;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskIncomp;
import com.jaldefen.rpd.backend.hbean.TaskIncompAll;
import com.jaldefen.rpd.backend.hbean.TaskProfile;
import com.jaldefen.rpd.backend.hbean.TaskProperty;
import com.jaldefen.rpd.backend.hbean.key.TaskIncompKey;
import com.jaldefen.rpd.backend.hbean.key.TaskKey;
import com.jaldefen.rpd.backend.hbean.key.TaskProfileKey;
import com.jaldefen.rpd.backend.hbean.key.TaskPropertyKey;
import com.jaldefen.rpd.backend.utility.ConverterRpdABH;
import com.jaldefen.rpd.backend.utility.RPDConverterImpl;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.bean.TaskPropertyBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;

/**
 * DAO for the task hierarchy. It uses cntSQL, logExt, converter, checkEnvironment, the
 * generate*Key methods and calculateDomainTask, which are inherited from RpdQueries. Each public
 * method does its own null checks on the task bean and turns lookup failures into
 * PMSecurityException codes.
 */
public class TaskDAO extends RpdQueries {

    /**
     * Inserisce un task.
     */
    public TaskBean insertTask(TaskBean taskBean, TaskBean taskParentBean, EnvironmentBean envBean, String code_scope) throws BackendException {
        // The new task and its parent bean must both be non-null. If either is missing, code 310
        // is raised before any logging or database work.
        if (taskBean == null) {
            throw new PMSecurityException(310);
        }
        if (taskParentBean == null) {
            throw new PMSecurityException(310);
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Task taskParent = (Task) ConverterRpdABH.AB2HB(taskParentBean);
        try {
            // The parent must already exist. Any checkID failure is logged and becomes code 611.
            taskParent = (Task) cntSQL.cmdHome.checkID(taskParent, true);
        } catch (Exception ex) {
            Log.getLog(dbUser).error("ERROR ", ex);
            throw new PMSecurityException(611);
        }

        Task task = (Task) ConverterRpdABH.AB2HB(taskBean);
        // task1 is a probe that carries only the environment, the new name and the parent's id. It
        // is used to look for a sibling with the same name under the same parent.
        Task task1 = new Task();

        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        task1.setEnvironment(environment);
        task1.setName(task.getName());
        task1.setParent(taskParent.getCompositeKey().getId());

        try {
            task1 = (Task) cntSQL.cmdHome.checkID(task1, false);
        } catch (Exception ex) {
            Log.getLog(dbUser).error("ERROR ", ex);
            throw new PMSecurityException(611);
        }

        // An id above 1 after the probe lookup is treated as an existing sibling, as the log text
        // says. The method stops with code 706 and nothing is saved.
        if (task1.getId() > 1) {
            Log.getLog(dbUser).error("ERROR  : Elemento da inserire già presente");
            throw new PMSecurityException(706);
        }

        // The key pairs an id from generateTaskKey with the environment's id, so any id carried by
        // the bean is replaced.
        task.setCompositeKey(new TaskKey(generateTaskKey(), environment.getId()));
        task.setParent(taskParent.getCompositeKey().getId());

        // The path is the parent's path plus the parent's name. Example: a parent named Sales with
        // path "Root" gives "Root / Sales". A parent named Root with a null path gives just
        // "Root".
        String pathTmp = (taskParent.getPath() == null ? "" : taskParent.getPath() + " / ") + taskParent.getName();
        task.setPath(pathTmp);
        task = (Task) cntSQL.cmdHome.saveORupdate(task);
        
        // The self-incompatibility for a critical task (the task paired with itself at level 0) is
        // written only after saveORupdate has stored the task.
        if (task.getCritical().longValue() == 1) {
            operateIncompCritical(task, task, environment, 0, true);
        }

        Log.getLog(dbUser, logExt).debug("STOP ");
        // The returned bean comes from the saved entity, so it carries the generated key and the
        // computed path.
        return (TaskBean) ConverterRpdABH.HB2AB(task);
    }

    /**
     * Cancella un task. Gestione controllo del TaskBean.
     */
    public void deleteTask(TaskBean taskBean, EnvironmentBean envBean, boolean hier) throws BackendException {
        // Only the task bean is required. A null envBean is left to checkEnvironment.
        if (taskBean == null) {
            throw new PMSecurityException(310);
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Task task = (Task) ConverterRpdABH.AB2HB(taskBean);
        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        task.setEnvironment(environment);
        try {
            // The stored task must exist in the environment; otherwise code 611 is raised.
            task = (Task) cntSQL.cmdHome.checkID(task, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        // Without hier, only this task is deleted. Each direct child, found by parent id, has its
        // parent set to the deleted task's parent before the delete, so a child of task 8 under 5
        // gets parent 5.
        if (!hier) {
            Task taskNew = new Task();
            taskNew.setEnvironment(environment);
            taskNew.setParent(task.getCompositeKey().getId());

            List<?> list = null;
            try {
                list = cntSQL.cmdHome.findByCriteria(taskNew);
            } catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR ", e);
                // A failed child lookup raises code 704 and nothing is deleted.
                throw new PMSecurityException(704);
            }

            for (int i = 0; i < list.size(); i++) {
                Task taskTmp = (Task) list.get(i);
                taskTmp.setParent(task.getParent());
            }
            cntSQL.cmdHome.delete(task);
            Log.getLog(dbUser, logExt).debug("STOP ");
            return;
        }

        // With hier, taskTotalCheck fills TMP_JOIN with the subtree and returns a fresh criteria
        // Task whose TmpJoin selects those rows. Every matching task is then deleted one at a
        // time. For the root (id 1), taskTotalCheck returns the loaded root itself and the lookup
        // uses its own fields.
        task = (Task) taskTotalCheck(task, environment, hier);
        // The environment is set again because, for a non-root task, the criteria object returned
        // is a new Task with no environment.
        task.setEnvironment(environment);
        List<Task> listTaskDel = cntSQL.cmdHome.findByCriteria(task);
        for (int i = 0; i < listTaskDel.size(); i++)
            cntSQL.cmdHome.delete(listTaskDel.get(i));

        Log.getLog(dbUser, logExt).debug("STOP ");
    }

    /**
     * Loads the task in env and, when hier is set and the task is not the root, fills TMP_JOIN
     * from it. It then returns an empty Task whose only criterion is a TmpJoin, so callers search
     * the subtree instead of one task. Any exception in the block is logged and becomes 611,
     * including a 702 from createTmpTask.
     */
    private Task taskTotalCheck(Task task, Environment env, boolean hier) throws PMSecurityException {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        try {

            task.setEnvironment(env);
            task = (Task) cntSQL.cmdHome.checkID(task, true);

            // The loaded task has its TmpJoin cleared, so when it is returned unchanged (hier
            // false, or root) it carries no join criterion.
            task.setTmpJoin(null);
            if (hier && task.getId() != 1) {
                createTmpTask(task.getId(), env.getId());

                task = new Task();
                task.setTmpJoin(new TmpJoin());
            }
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        Log.getLog(dbUser, logExt).debug("STOP ");
        return task;
    }

    /**
     * Fills TMP_JOIN with task ids for idEnv, starting from idTask. Callers then join TMP_JOIN in
     * HQL to act on the whole set.
     */
    private void createTmpTask(Long idTask, Long idEnv) throws PMSecurityException {

        TmpJoin tj = new TmpJoin();
        Paging pNew = new Paging();

        // A page size of 0 makes findByCriteria return a list whose first element is the Paging
        // with the total count. Here it serves as a count of the TMP_JOIN rows.
        pNew.setPageSize(0);
        List list = cntSQL.cmdHome.findByCriteria(tj, pNew);

        pNew = (Paging) list.get(0);
        // If TMP_JOIN holds any row, the method returns at once. Rows are inserted only into an
        // empty table, so a later call with another task sees the rows that are already there.
        if (pNew.getCount() > 0)
            return;

        String sqlChildrenH = null;

        // The root id 1 takes every task of the environment without walking the tree.
        if (idTask.equals(new Long(1))) {

            sqlChildrenH = "insert into " + cntSQL.getRealmDB() + ".TMP_JOIN " + "select id " + "from " + cntSQL.getRealmDB()
                    + ".task where environment = " + idEnv;

        } else {
            // For any other task, Oracle's CONNECT BY starts at idTask and follows parent = prior
            // id downward, inserting the task and all its descendants. Example: 8 has parent 5 and
            // 12 has parent 8; starting at 5 inserts 5, 8 and 12.
            sqlChildrenH =
                    "insert into " + cntSQL.getRealmDB() + ".TMP_JOIN " + "select id " + "from " + cntSQL.getRealmDB()
                            + ".task where environment =" + idEnv + " connect by parent = prior id start with id=" + idTask;
        }

        long t1 = System.currentTimeMillis();
        int i = -1;
        try {
            // The insert runs as plain SQL on cntSQL's statement. An SQLException becomes code
            // 702, and on success i is the number of inserted rows that gets logged.
            i = cntSQL.getStmt().executeUpdate(sqlChildrenH);
        } catch (SQLException e) {
            throw new PMSecurityException(702);
        }
        Log.getLog(cntSQL.realmDB).debug("Inseriti " + i + " elementi. Tempo: " + (System.currentTimeMillis() - t1));

    }

    /**
     * Cerca un task
     */
    public BeanList<TaskBean> findTask(TaskBean taskBean, TaskBean taskBeanStart,EnvironmentBean envBean, Paging paging)
            throws BackendException {
        // A null filter becomes an empty bean, so only the environment set below constrains the
        // search.
        if (taskBean == null) {
            taskBean = new TaskBean();
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Task filterTask = (Task) ConverterRpdABH.AB2HB(taskBean);

        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        filterTask.setEnvironment(environment);

        try {
            List<?> list = cntSQL.cmdHome.findByCriteria(filterTask, paging);
            Log.getLog(dbUser, logExt).debug("STOP ");
            return ConverterRpdABH.List2BeanList(list);
        } catch (Exception e) {
            // A failed search is logged at debug level and raised as code 701.
            Log.getLog(dbUser, logExt).debug("ERROR ", e);
            throw new PMSecurityException(701);
        }
    }

    public TaskBean updateTask(TaskBean taskBean, TaskBean taskParentBean, EnvironmentBean envBean) throws BackendException {
        // Updates the task from the bean and, when a distinct existing parent is given, moves it
        // under that parent and syncs its self-incompatibility with any change in the critical
        // flag.
        if (taskBean == null) {
            throw new PMSecurityException(310);
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Task task = (Task) ConverterRpdABH.AB2HB(taskBean);

        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());

        task.setEnvironment(environment);
        // With hier false, taskTotalCheck only checks that the task exists (611 on failure). Its
        // returned entity is discarded, and the task built from the bean is what gets saved.
        taskTotalCheck(task, environment, false);
        // The root, id 1, always has its parent fields cleared, whatever the bean carries.
        if (task.getId() == 1) {
            task.setParent(null);
            task.setParentTask(null);
        }
        
        int criticalOld = -1;
        Task taskOld = null;
        // The stored critical value is read before saving so that a change can be detected later.
        // If this lookup fails, the error is only logged and criticalOld stays -1.
        try {
        	taskOld = (Task) cntSQL.cmdHome.checkID(task, true);
        	criticalOld = taskOld.getCritical().intValue();
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
        }
        

        // The save comes before any parent handling, so each early return below leaves this save
        // as the only change.
        task = (Task) cntSQL.cmdHome.saveORupdate(task);

        // Without a parent bean, the method returns here and the critical-flag sync below never
        // runs.
        if (taskParentBean == null) {
            return (TaskBean) ConverterRpdABH.HB2AB(task);
        }

        Task taskPadre = (Task) ConverterRpdABH.AB2HB(taskParentBean);
        taskPadre.setEnvironment(environment);
        try {
            // The new parent is looked up with checkID(false). A failure raises code 611, and a
            // parent without a composite key is treated as not found.
            taskPadre = (Task) cntSQL.cmdHome.checkID(taskPadre, false);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        // A task named as its own parent is left where it is.
        if (task.getId() == taskPadre.getId()) {
            return (TaskBean) ConverterRpdABH.HB2AB(task);
        }
        if (taskPadre.getCompositeKey() == null) {
            return (TaskBean) ConverterRpdABH.HB2AB(task);
        }

        // The parent id is set on the entity already returned by saveORupdate.
        task.setParent(taskPadre.getCompositeKey().getId());
        
        // Example: old 1 and new 0 removes the self pair; old 0 and new 1 inserts it. Any change
        // from a value other than 1 inserts, including criticalOld -1 after a failed lookup.
        if (task.getCritical().intValue()!=criticalOld){
        	if (criticalOld == 1)
        		operateIncompCritical(task, task, environment, 0, false);
			else
				operateIncompCritical(task, task, environment, 0, true);
        }
        Log.getLog(dbUser, logExt).debug("STOP ");
        // This exit returns the parent's bean, while the earlier exits return the updated task.
        return (TaskBean) ConverterRpdABH.HB2AB(taskPadre);
    }

    // Profiles

    /**
     * 
     * Funzioni che operano tra Profiles - Task
     * 
     */

    public void addProfile(BeanList<ProfileBean> blProfile, TaskBean taskBean, EnvironmentBean envBean, boolean hier)
            throws BackendException {

        // A null task raises code 310. A null or empty profile list returns silently, before any
        // logging or lookup.
        if (taskBean == null) {
            throw new PMSecurityException(310);
        }

        if (blProfile == null || blProfile.isEmpty()) {
            return;
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());

        ArrayList<Profile> hProfileList = new ArrayList<Profile>();
        ArrayList<Profile> profileToUpdate = new ArrayList<Profile>();
        // Every profile must exist, or code 611 stops the whole call before anything is written.
        // In a working environment, a profile whose sod is 1 is set to 0 and queued, to be saved
        // after the links.
        for (int i = 0; i < blProfile.size(); i++) {
            Profile profile = (Profile) converter.AB2HB((AbstractBean) blProfile.get(i));
            try {
                profile = (Profile) cntSQL.cmdHome.checkID(profile, true);
            } catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR ", e);
                throw new PMSecurityException(611);
            }
            if (profile.getSod().longValue()==1  && environment.getWorking()){
            	profile.setSod(0L);
            	profileToUpdate.add(profile);
            }
            hProfileList.add(profile);
        }

        Task task = (Task) ConverterRpdABH.AB2HB(taskBean);
        task.setEnvironment(environment);
        try {
            task = (Task) cntSQL.cmdHome.checkID(task, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        String hqlSel = null;

        // With hier, TMP_JOIN is filled from the task, and the query returns the ids of the
        // TMP_JOIN tasks that have no link yet to the bound profile. The environment key is
        // concatenated into the HQL text, and the profile id is bound as parameter 0.
        if (hier) {
            createTmpTask(task.getId(), environment.getId());
            hqlSel =
                    "select t.id from TmpJoin tj, Task t where ("+task.getCompositeKey().getEnvironmentKey()+", tj.id) = t.compositeKey " + "and not exists (select 1 from TaskProfile rtp where rtp.task = ("
                            +task.getCompositeKey().getEnvironmentKey()+", tj.id) and rtp.profile = ? )";
        } else {
            // Without hier, the same test runs for the single task, so each profile yields at most
            // one id.
            hqlSel =
                    "select t.id from Task t where t.compositeKey = ("+task.getCompositeKey().getEnvironmentKey()+", "+task.getCompositeKey().getId()+") and not exists "
                            + "(select 1 from TaskProfile rtp where rtp.task = t.compositeKey and rtp.profile = ? )";
        }

        long t1 = System.currentTimeMillis();
        // One Query is reused for every profile, and only parameter 0 changes between iterations.
        Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);

        List<TaskProfile> listToAdd = new ArrayList<TaskProfile>();
        for (int i = 0; i < hProfileList.size(); i++) {
            q.setLong(0, hProfileList.get(i).getId());
            Iterator<Long> iter = q.iterate();
            while (iter.hasNext()) {
                TaskKey key = new TaskKey(iter.next(), environment.getId());
                Task task1 = new Task(key);

                TaskProfile rtp = new TaskProfile();
                rtp.setTask(task1);
                rtp.setEnvironment(environment);
                rtp.setProfile(hProfileList.get(i));
                try {
                    // The checkID(false) lookup is a second test for an existing link. A result
                    // without a composite key gets the key (task id, profile id, environment id)
                    // and is queued.
                    rtp = (TaskProfile) cntSQL.cmdHome.checkID(rtp, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new PMSecurityException(611);
                }

                if (rtp.getCompositeKey() == null) {
                    rtp.setCompositeKey(new TaskProfileKey(task1.getCompositeKey().getId(), hProfileList.get(i).getId(), environment.getId()));
                    listToAdd.add(rtp);
                }
            }
        }

        // Writes happen only after all queries have run: new links first, then profile sod
        // updates, then calculateDomainTask for the whole environment.
        for (int i = 0; i < listToAdd.size(); i++) {
            cntSQL.cmdHome.getSession().save(listToAdd.get(i));
        }
        for (int i = 0; i < profileToUpdate.size(); i++) {
        	cntSQL.cmdHome.getSession().save(profileToUpdate.get(i));
        }

        calculateDomainTask(environment.getId());

        // The elapsed time starts at t1, so it covers the queries, the saves and the domain
        // recomputation, but not the profile and task lookups.
        Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
    }

    /**
     * Rimuove l'associazione tra il task e il/i profile.
     */
    public void removeProfile(BeanList<ProfileBean> blProfile, TaskBean taskBean, EnvironmentBean envBean, boolean hier)
            throws BackendException {

        // A null task raises code 310. A null or empty profile list returns silently.
        if (taskBean == null) {
            throw new PMSecurityException(310);
        }

        if (blProfile == null || blProfile.isEmpty()) {
            return;
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        ArrayList<Profile> hProfileList = new ArrayList<Profile>();
        // All profiles are resolved before the task, and a missing one raises code 611 before
        // anything is deleted.
        for (int i = 0; i < blProfile.size(); i++) {
            Profile prof = (Profile) converter.AB2HB((AbstractBean) blProfile.get(i));
            try {
                prof = (Profile) cntSQL.cmdHome.checkID(prof, true);
            } catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR ", e);
                throw new PMSecurityException(611);
            }
            hProfileList.add(prof);
        }

        Task task = (Task) ConverterRpdABH.AB2HB(taskBean);
        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        task.setEnvironment(environment);
        try {
            task = (Task) cntSQL.cmdHome.checkID(task, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        long t1 = System.currentTimeMillis();

        String hqlSel = null;

        // With hier, the query selects the composite keys of links from any TMP_JOIN task to the
        // bound profile. Without hier, it selects only the task's own link. Both restrict to the
        // environment.
        if (hier) {
            createTmpTask(task.getId(), environment.getId());
            hqlSel =
                    "select rtp.compositeKey from TaskProfile rtp, TmpJoin tj" + " where rtp.task = ("+task.getCompositeKey().getEnvironmentKey()+
                            ", tj.id) and rtp.profile = ? and rtp.environment = "
                            +environment.getId();
        } else {
            hqlSel = "select rtp.compositeKey from TaskProfile rtp" + " where rtp.task = ("+task.getCompositeKey().getEnvironmentKey()+", "
                        + task.getId()+") and rtp.profile = ? and rtp.environment = "+environment.getId();
        }

        Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);

        // For each profile, every returned key is deleted through a TaskProfile built from that
        // key and the environment, without loading the row first.
        for (int i = 0; i < hProfileList.size(); i++) {
            q.setLong(0, hProfileList.get(i).getId());
            Iterator<TaskProfileKey> iter = q.iterate();
            while (iter.hasNext()) {
                TaskProfile rtp = new TaskProfile(iter.next());
                rtp.setEnvironment(environment);
                cntSQL.cmdHome.delete(rtp);
            }
        }

        // Domains are recomputed once for the environment, after all deletions.
        calculateDomainTask(environment.getId());

        Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
    }

    // Task Padri

    public BeanList<TaskBean> findParentPath(TaskBean taskBean, EnvironmentBean envBean) throws BackendException {

        // The task bean is required; a lookup failure becomes 611 without being logged.
        if (taskBean == null) {
            throw new PMSecurityException(310);
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Task currentTask = (Task) ConverterRpdABH.AB2HB(taskBean);
        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        currentTask.setEnvironment(environment);
        try {
            currentTask = (Task) cntSQL.cmdHome.checkID(currentTask, true);
        } catch (Exception e) {
            throw new PMSecurityException(611);
        }

        // The list starts with the task itself and climbs through getParentTask until a task has a
        // null parent. Example: C under B under A gives [C, B, A].
        BeanList bL = new BeanList();
        bL.add(ConverterRpdABH.HB2AB(currentTask));

        while (currentTask.getParent() != null) {
            currentTask = currentTask.getParentTask();
            bL.add(ConverterRpdABH.HB2AB(currentTask));
        }

        Log.getLog(dbUser, logExt).debug("STOP ");
        return bL;
    }

    /**
     * Ricerca i task figli.
     */
    public BeanList<TaskBean> findTaskChildren(TaskBean taskBean, EnvironmentBean envBean, Paging paging) throws BackendException {

        // A null bean becomes an empty one, which leads to the root task below.
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        if (taskBean == null)
            taskBean = new TaskBean();

        Task task = (Task) ConverterRpdABH.AB2HB(taskBean);
        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        task.setEnvironment(environment);

        // without id or name the root task (no parent) is taken
        if (task.getId() < 1  && (task.getName()==null || task.getName().equals("")))
            task.addCriteria("parent", null, 6);
        try {
            task = (Task) cntSQL.cmdHome.checkID(task, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }
        // The probe carries only the parent id and the environment, so the lookup returns direct
        // children, not deeper descendants.
        Task taskChild = new Task();
        taskChild.setParent(task.getCompositeKey().getId());
        taskChild.setEnvironment(environment);

        List<?> list;
        try {

            list = cntSQL.cmdHome.findByCriteria(taskChild);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(701);
        }

        // The task itself is inserted at index 0 ahead of its children. Example: a root with
        // children 2 and 3 gives [root, 2, 3].
        BeanList bl = ConverterRpdABH.List2BeanList(list);
        bl.add(0, ConverterRpdABH.HB2AB(task));

        Log.getLog(dbUser, logExt).debug("STOP ");
        return bl;
    }

    /**
     * 
     * GESTIONE PROFILI E SUOI SOTTOTASK
     * 
     */

    public BeanList<ProfileBean> findProfile(ProfileBean filterProfileBean, TaskBean taskBean, EnvironmentBean envBean,
            boolean hier, Paging paging) throws BackendException {

        // Lists profiles linked to the task, or to its subtree when hier is set, narrowed by the
        // optional profile filter.
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Task task = (Task) ConverterRpdABH.AB2HB(taskBean);
        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        task.setEnvironment(environment);

        // taskTotalCheck checks that the task exists (611 on failure) and, with hier on a non-root
        // task, fills TMP_JOIN.
        task = (Task) taskTotalCheck(task, environment, hier);

        if (filterProfileBean == null) {
            filterProfileBean = new ProfileBean();
        }
        Profile profile = (Profile) converter.AB2HB(filterProfileBean);

        TaskProfile rtp = new TaskProfile();
        rtp.setEnvironment(environment);

        // Three cases apply. With hier on a non-root task, a TmpJoin criterion covers the subtree.
        // With hier on the root, neither task nor TmpJoin is set, so links anywhere in the
        // environment match. Without hier, only the task's own links match.
        if (hier) {
            if (task.getId() != 1) {
                rtp.setTmpJoin(new TmpJoin());
            }
        } else
            rtp.setTask(task);

        rtp.setProfile(profile);
        // The query returns the profile side of each matching link, which ConverterImplWrapper
        // turns into profile beans.
        rtp.setObjReturn("profile");

        List<?> list = cntSQL.cmdHome.findByCriteria(rtp, paging);
        BeanList bl = ConverterImplWrapper.List2BeanList(list);

        Log.getLog(dbUser, logExt).debug("STOP ");
        return bl;
    }

    /**
     * INCOMPATIBILITA'
     */

    public void addIncomp(TaskBean incompTaskBean, TaskBean taskBean, EnvironmentBean envBean, long incompLevel)
            throws BackendException {

        // Both beans are required; either one null raises code 310.
        if (taskBean == null) {
            throw new PMSecurityException(310);
        }
        if (incompTaskBean == null) {
            throw new PMSecurityException(310);
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());

        Task task = (Task) ConverterRpdABH.AB2HB(taskBean);
        task.setEnvironment(environment);

        Task taskIncomp = (Task) ConverterRpdABH.AB2HB(incompTaskBean);
        taskIncomp.setEnvironment(environment);

        try {
            // Both tasks must exist in the same environment, or code 611 is raised.
            task = (Task) cntSQL.cmdHome.checkID(task, true);
            taskIncomp = (Task) cntSQL.cmdHome.checkID(taskIncomp, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        // A task is never paired with itself here; equal ids return silently without logging.
        if (task.getCompositeKey().getId().equals(taskIncomp.getCompositeKey().getId())) {
            return;
        }

        // The two id lists from findIdTaskHier are handed to executeUsingOrd, which raises code 0
        // when one list contains the other.
        ArrayList<Long> t1 = (ArrayList<Long>) GlobalSetting.getCustomQuery().findIdTaskHier(task.getId(), environment.getId(), cntSQL);
        ArrayList<Long> t2 =
                (ArrayList<Long>) GlobalSetting.getCustomQuery().findIdTaskHier(incompTaskBean.getId(), environment.getId(), cntSQL);

        // insert is true, so pairs that already exist are updated to incompLevel instead of being
        // duplicated.
        executeUsingOrd(t1, t2, environment, incompLevel, true);
    }

    public void removeIncomp(BeanList<TaskBean> incompTaskBeanList, TaskBean taskBean, EnvironmentBean envBean, boolean hier)
            throws BackendException {

        // A null task raises code 310. A null or empty list of incompatible tasks returns
        // silently.
        if (taskBean == null) {
            throw new PMSecurityException(310);
        }

        if (incompTaskBeanList == null || incompTaskBeanList.isEmpty())
            return;

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Task task = (Task) ConverterRpdABH.AB2HB(taskBean);
        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        task.setEnvironment(environment);

        try {
            task = (Task) cntSQL.cmdHome.checkID(task, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(611);
        }

        // listTask holds the task id followed by each ancestor id up to the root. Example: task 12
        // under 8 under 1 gives [12, 8, 1].
        ArrayList<Long> listTask = new ArrayList<Long>();
        listTask.add(task.getCompositeKey().getId());

        Task tmpTask = task.getParentTask();
        while (tmpTask != null) {
            listTask.add(tmpTask.getCompositeKey().getId());
            tmpTask = tmpTask.getParentTask();
        }

        TaskBean taskIncompBean;
        Task taskIncomp;

        for (int i = 0; i < incompTaskBeanList.size(); i++) {

            taskIncompBean = (TaskBean) incompTaskBeanList.get(i);
            taskIncomp = (Task) ConverterRpdABH.AB2HB(taskIncompBean);
            taskIncomp.setEnvironment(environment);
            try {
                taskIncomp = (Task) cntSQL.cmdHome.checkID(taskIncomp, true);
            } catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
                throw new PMSecurityException(611);
            }

            // The same chain is built for each incompatible task, and every cross pair between the
            // two chains is deleted. If one chain contains the other, for instance when the
            // incompatible task is an ancestor of the task, executeUsingOrd raises code 0.
            ArrayList<Long> listTaskIncomp = new ArrayList<Long>();
            listTaskIncomp.add(taskIncomp.getCompositeKey().getId());
            Task tmpTaskIncomp = taskIncomp.getParentTask();
            while (tmpTaskIncomp != null) {
                listTaskIncomp.add(tmpTaskIncomp.getCompositeKey().getId());
                tmpTaskIncomp = tmpTaskIncomp.getParentTask();
            }
            executeUsingOrd(listTask, listTaskIncomp, environment, null, false);

        }

        // With hier, a second pass deletes pairs between the findIdTaskHier lists. The task's list
        // is computed once, outside the loop.
        if (hier) {
            ArrayList<Long> t1 = (ArrayList<Long>) GlobalSetting.getCustomQuery().findIdTaskHier(task.getId(), environment.getId(),
                    cntSQL);

            for (int i = 0; i < incompTaskBeanList.size(); i++) {

                taskIncompBean = (TaskBean) incompTaskBeanList.get(i);
                taskIncomp = (Task) ConverterRpdABH.AB2HB(taskIncompBean);
                taskIncomp.setEnvironment(environment);
                try {
                    // Each incompatible task is resolved again for this pass, with the same 611 on
                    // failure.
                    taskIncomp = (Task) cntSQL.cmdHome.checkID(taskIncomp, true);
                } catch (Exception e) {
                    Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
                    throw new PMSecurityException(611);
                }

                ArrayList<Long> t2 = (ArrayList<Long>) GlobalSetting.getCustomQuery().findIdTaskHier(taskIncomp.getId(),
                        environment.getId(), cntSQL);

                executeUsingOrd(t1, t2, environment, null, false);
            }
        }

        Log.getLog(dbUser, logExt).debug("STOP ");
    }

    private void executeUsingOrd(List<Long> t1, List<Long> t2, Environment environment, Long incompLevel, boolean insert)
            throws PMSecurityException {

        // Code 0 is raised when either list contains the other. This includes equal lists and an
        // empty list, since containsAll of an empty list is true.
        if (t1.containsAll(t2) || t2.containsAll(t1))
            throw new PMSecurityException(0);

        // Sorted copies are used, so the caller's lists are left untouched by the removals below.
        Long[] t1Array = t1.toArray(new Long[0]);

        Arrays.sort(t1Array);

        List<Long> task1 = new ArrayList<Long>(Arrays.asList(t1Array));

        Long[] t2Array = t2.toArray(new Long[0]);

        Arrays.sort(t2Array);
        List<Long> task2 = new ArrayList<Long>(Arrays.asList(t2Array));

        // pairs the smallest remaining id with every id of the other list, then drops it
        while (!task1.isEmpty() && !task2.isEmpty()) {
            Long ele1 = task1.get(0);
            Long ele2 = task2.get(0);
            // The smaller head is always at most every id in the other list, so each stored pair
            // has the smaller id as taskid. Example: [3,7] and [5,9] give (3,5), (3,9), (5,7) and
            // (7,9), each written once.
            if (ele1 < ele2) {
                operateTaskIncomp(ele1, task2, environment, incompLevel, insert);
                task1.remove(0);
            } else {
                operateTaskIncomp(ele2, task1, environment, incompLevel, insert);
                task2.remove(0);
            }
        }

    }

    /**
     * Pairs ele1 with each id in taskArr except an equal one. Equal ids occur when both lists
     * share an id, for example the root.
     */
    private void operateTaskIncomp(Long ele1, List<Long> taskArr, Environment environment, Long incompLevel, boolean insert)
            throws PMSecurityException {
        for (int i = 0; i < taskArr.size(); i++) {

            if (!ele1.equals(taskArr.get(i))) {
                TaskIncomp incompTask = new TaskIncomp();
                incompTask.setTaskid(ele1);
                incompTask.setTaskincompid(taskArr.get(i));
                incompTask.setEnvironment(environment);
                try {
                    // Lookup failures are ignored, and incompTask keeps the probe's fields.
                    incompTask = (TaskIncomp) cntSQL.cmdHome.checkID(incompTask, false);
                } catch (Exception e) {
                }

                // On insert, the level is set before saving. A fresh key is generated only when the
                // lookup found no stored pair.
                if (insert) {
                    incompTask.setIncompLevel(incompLevel);
                    if (incompTask.getKey() == null)
                        incompTask.setCompositeKey(new TaskIncompKey(generateIncompKey(), environment.getId()));
                    cntSQL.cmdHome.saveORupdate(incompTask);
                }
                // On removal, delete is called with whatever the lookup returned, whether or not a
                // stored pair was found.
                if (!insert) {
                    cntSQL.cmdHome.delete(incompTask);
                }
            }
        }
    }

    /**
     * Trova i task in incompatibilità.
     */
    public BeanList<TaskBean> findIncomp(TaskBean incompTaskBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging)
            throws BackendException {

        // Lists the partner tasks of every stored pair involving the task, with each pair's level,
        // optionally filtered by incompTaskBean and its level.
        if (taskBean == null) {
            throw new PMSecurityException(310);
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        RPDConverterImpl rpdConverter = new RPDConverterImpl();
        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());

        Task task = null;
        try {
            // A new RPDConverterImpl does the conversions here, and converter failures become code
            // 311.
            task = (Task) rpdConverter.AB2HB(taskBean);
        } catch (BackendException e1) {
            throw new PMSecurityException(311);
        }

        task.setEnvironment(environment);
        Task taskIncomp;

        try {
            task = (Task) cntSQL.cmdHome.checkID(task, true);
            taskIncomp = null;
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(611);
        }

        try {
            // The incompatible bean is converted without a null check and set as the second task
            // of the filter.
            taskIncomp = (Task) rpdConverter.AB2HB(incompTaskBean);
        } catch (BackendException e1) {
            throw new PMSecurityException(311);
        }

        TaskIncompAll taskIncompAll = new TaskIncompAll();
        taskIncompAll.setTask1(task);
        taskIncompAll.setTask2(taskIncomp);
        taskIncompAll.setEnvironment(environment);
        taskIncompAll.setObjReturn("taskIncompid");

        // A level filter is added only when the incompatible bean carries a level.
        if (incompTaskBean != null && incompTaskBean.getIncompLevel() != null) {
            TaskIncomp tI = new TaskIncomp();
            tI.setIncompLevel(incompTaskBean.getIncompLevel());
            taskIncompAll.setTaskIncomp(tI);
        }

        List<?> list;
        try {
            list = cntSQL.cmdHome.findByCriteria(taskIncompAll, paging);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(701);
        }

        // Index 0 of the result is the Paging and is copied into the result. Indexes from 1 up
        // hold the ids of TaskIncomp rows, because of the objReturn set above.
        Paging p = (Paging) list.get(0);
        BeanList result = new BeanList();
        result.setPaging(p);
        for (int i = 1; i < list.size(); i++) {

            Long taskIncompId = (Long) list.get(i);
            TaskIncompKey tiK = new TaskIncompKey(taskIncompId.longValue(), environment.getId());
            TaskIncomp taskINCOMP = new TaskIncomp(tiK);

            TaskBean riT;
            try {
                taskINCOMP = (TaskIncomp) cntSQL.cmdHome.checkID(taskINCOMP, true);
                riT = null;
            } catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
                throw new PMSecurityException(611);
            }

            try {
                // A pair may store the searched task on either side, so the side whose key equals
                // the searched task is skipped and the other side is returned. Example: for stored
                // (3, 9), searching 9 returns task 3.
                if (task.getKey().equals(taskINCOMP.getTask().getKey()))
                    riT = (TaskBean) rpdConverter.HB2AB(taskINCOMP.getTaskIncomp());
                else
                    riT = (TaskBean) rpdConverter.HB2AB(taskINCOMP.getTask());
            } catch (BackendException e) {
                throw new PMSecurityException(311);
            }

            // The level comes from the stored pair, not from the task.
            riT.setIncompLevel(taskINCOMP.getIncompLevel());

            result.add(riT);
        }

        Log.getLog(dbUser, logExt).debug("STOP ");
        return result;
    }

    /**
     * 
     * DOMINI DEI TASK
     * 
     */

    public BeanList<DomainBean> findDomain(DomainBean domainBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging)
            throws BackendException {

        // A null task raises code 310, and a null domain becomes an empty filter.
        if (taskBean == null)
            throw new PMSecurityException(310);
        if (domainBean == null)
            domainBean = new DomainBean();

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        Task task = (Task) ConverterRpdABH.AB2HB(taskBean);
        task.setEnvironment(environment);
        try {
            task = (Task) cntSQL.cmdHome.checkID(task, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(611);
        }

        Domain domain = (Domain) ConverterRpdABH.AB2HB(domainBean);

        DomainTask ridt = new DomainTask();
        ridt.setEnvironment(environment);
        ridt.setTask(task);
        ridt.setDomain(domain);

        List<?> list;
        try {
            list = cntSQL.cmdHome.findByCriteria(ridt, paging);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
            throw new PMSecurityException(701);
        }

        // Index 0 is the Paging. Each later DomainTask row contributes its domain to the result.
        Paging p = (Paging) list.get(0);
        BeanList result = new BeanList();
        result.setPaging(p);

        for (int i = 1; i < list.size(); i++) {
            ridt = (DomainTask) list.get(i);
            domain = ridt.getDomain();

            domainBean = (DomainBean) ConverterRpdABH.HB2AB(domain);
            result.add(domainBean);
        }

        Log.getLog(dbUser, logExt).debug("STOP ");
        return result;
    }

    /*
     * 
     * RIPARTIZIONI PROFILI PER APPLICAZIONE
     */

    public void addApplication(ApplicationBean applicationBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier)
            throws BackendException {

        // A null application returns silently, even before the task check, so with both arguments
        // null no error is raised. removeApplication checks the task first.
        if (applicationBean == null) {
            return;
        }
        if (taskBean == null) {
            throw new PMSecurityException(310);
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Task task = (Task) ConverterRpdABH.AB2HB(taskBean);
        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        task.setEnvironment(environment);
        try {
            task = (Task) cntSQL.cmdHome.checkID(task, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        Application application = (Application) converter.AB2HB(applicationBean);
        try {
            application = (Application) cntSQL.cmdHome.checkID(application, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        String hqlSel = null;

        // With hier, the query returns the id of every TMP_JOIN task that matches a task row.
        // Without hier, it returns only the task's own id.
        if (hier) {
            createTmpTask(task.getId(), environment.getId());
            hqlSel =
                    "select tj.id from TmpJoin tj, Task t where (" +task.getCompositeKey().getEnvironmentKey()+", tj.id) = t.compositeKey ";

        } else {
            hqlSel =
                    "select t.id from Task t where t.compositeKey = ("+task.getCompositeKey().getEnvironmentKey()+", "+task.getCompositeKey().getId()+")";
        }

        long t1 = System.currentTimeMillis();

        Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);

        PreparedStatement pS = null;
        try {
            // Plain SQL through the session's connection, with every table prefixed by dbUser.
            // Parameters 1 and 2 are the same task id and parameter 3 is the environment id.
            // Example: task 8, environment 2, application 40 inserts (8, p, 2) for each profile p
            // of application 40 not yet linked to task 8 in environment 2.
            String hqlSelInsert = "insert into " + dbUser + ".task_profile (task, profile, environment) ";
            // Only profiles of the application that this task does not hold yet are inserted,
            // so every task in the loop gets the ones it lacks.
            hqlSelInsert +=
                    "select ?, id, " + environment.getId() + " from " + dbUser + ".profile p " + "where p.application="
                            + application.getId() + " and  p.id not in " + "(select tp.profile from " + dbUser + ".task_profile tp where tp.task = ? and tp.environment = ?)";

            pS = cntSQL.cmdHome.getSession().connection().prepareStatement(hqlSelInsert);

            // All task ids are loaded with list() before the inserts, and the one prepared
            // statement is reused for each id.
            List lista = q.list();
            for (Object object : lista) {
                Long taskId = (Long) object;
                pS.setLong(1, taskId);
                pS.setLong(2, taskId);
                pS.setLong(3, environment.getId());
                pS.executeUpdate();

            }

            // calculateDomainTask runs inside the try, so its failures are also reported as code
            // 703.
            calculateDomainTask(environment.getId());
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(703);
        } finally {
            // The statement is closed even after a failure, and an error while closing is ignored.
            if (pS != null) {
                try {
                    pS.close();
                } catch (SQLException e) {
                }
            }
        }

        hqlSel = "update Profile p set p.sod=0 where p.sod=0 and p.application=" + application.getId();
        q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
        q.executeUpdate();

        Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));

    }

    public void removeApplication(ApplicationBean applicationBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier)
            throws BackendException {

        // A null task raises code 310, and a null application then returns silently.
        if (taskBean == null) {
            throw new PMSecurityException(310);
        }
        if (applicationBean == null) {
            return;
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Application application = (Application) converter.AB2HB(applicationBean);
        try {
            // The application and the task must both exist, or code 611 is raised.
            application = (Application) cntSQL.cmdHome.checkID(application, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        Task task = (Task) ConverterRpdABH.AB2HB(taskBean);
        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
        task.setEnvironment(environment);
        try {
            task = (Task) cntSQL.cmdHome.checkID(task, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        long t1 = System.currentTimeMillis();

        String hqlSel = null;

        // The selected keys belong to links whose profile's application is this application, from
        // any TMP_JOIN task when hier is set, else from the task alone.
        if (hier) {
            createTmpTask(task.getId(), environment.getId());
            hqlSel =
                    "select rtp.compositeKey from TaskProfile rtp, Profile p, TmpJoin tj where rtp.task = ("+
                            task.getCompositeKey().getEnvironmentKey()+", tj.id) "
							+ "and rtp.profile = p.id and p.application="+application.getId()+" and rtp.environment = "+environment.getId();

        } else {
            hqlSel = "select rtp.compositeKey from Profile p, TaskProfile rtp where rtp.task = ("+task.getCompositeKey().getEnvironmentKey()+", "+task.getId()+
                            ") and rtp.profile = p.id and p.application="
                            +application.getId()+ " and rtp.environment = "+environment.getId();

        }

        Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
        // Each key is deleted as a TaskProfile built from the key and the environment, and domains
        // are recomputed afterwards.
        Iterator<TaskProfileKey> iter = q.iterate();
        while (iter.hasNext()) {
            TaskProfile rtp = new TaskProfile(iter.next());
            rtp.setEnvironment(environment);
            cntSQL.cmdHome.delete(rtp);
        }

        calculateDomainTask(environment.getId());

        Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
    }

    public BeanList findJobRole(JobRoleBean jrB, DomainBean domBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging)
            throws BackendException {

        // Builds nested criteria, from TaskProfile through Profile and ItRole to ItRoleJobRole, so
        // the result holds the job roles whose IT roles have profiles linked to the task.
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());

        Task task = (Task) ConverterRpdABH.AB2HB(taskBean);
        task.setEnvironment(environment);
        try {
            task = (Task) cntSQL.cmdHome.checkID(task, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        // The domain is optional. When given, it must exist, and it also requires the profiles to
        // be linked to it.
        Domain dom = null;
        if (domBean != null) {
            dom = (Domain) ConverterRpdABH.AB2HB(domBean);
            dom.setEnvironment(environment);
            try {
                dom = (Domain) cntSQL.cmdHome.checkID(dom, true);
            } catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR ", e);
                throw new PMSecurityException(611);
            }
        }

        task.setEnvironment(environment);
        TaskProfile tp = new TaskProfile();
        tp.setEnvironment(environment);
        tp.setTask(task);

        Profile p = new Profile();
        p.addCriteria("taskProfiles", tp, 4);
        if (dom != null) {
            DomainProfile dP = new DomainProfile();
            dP.setEnvironment(environment);
            dP.setDomain(dom);
            p.addCriteria("domainProfiles", dP, 4);
        }
        ItRole itR = new ItRole();
        itR.addCriteria("profiles", p, 4);

        ItRoleJobRole itrJR = new ItRoleJobRole();
        itrJR.setItRole(itR);
        itrJR.setObjReturn("jobRole");
        List list = cntSQL.cmdHome.findByCriteria(itrJR, paging);
        BeanList bl = ConverterRpdABH.List2BeanList(list);

        return bl;

    }

    public void useScheduler(BeanList<AbstractBean> blAbstractBean, TaskBean taskBean, EnvironmentBean envBean, int operationType,
            String code_operation) throws Exception {

        // Records the requested operation as a Job plus JobProperty rows instead of performing it.
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        long t1 = System.currentTimeMillis();

        // A new job starts with state 0 and run state 0, is stamped with the current time as its
        // end time, and is tagged with the application RPD.
        Job job = new Job();
        job.setState(new Long(0));
        job.setRunState(new Long(0));
        job.setCodOperation(code_operation);
        job.setEndTime(GregorianCalendar.getInstance().getTime());
        job.setApplication("RPD");

        // Operation codes 11 to 14 each name and save the job before writing properties, so each
        // property points to the saved job returned by saveORupdate. Any other code returns
        // without saving anything and without the STOP log.
        switch (operationType) {
        case 11: {
            job.setName("ADD_PROFILE_TASK");
            job.setOperation(new Long(operationType));
            job = (Job) cntSQL.cmdHome.saveORupdate(job);
            createJobPropertyForProfile(cntSQL.cmdHome, taskBean, envBean, blAbstractBean, job);
            break;
        }
        case 12: {
            job.setName("REMOVE_PROFILE_TASK");
            job.setOperation(new Long(operationType));
            job = (Job) cntSQL.cmdHome.saveORupdate(job);
            createJobPropertyForProfile(cntSQL.cmdHome, taskBean, envBean, blAbstractBean, job);
            break;
        }
        case 13: {
            job.setName("ADD_APPLICATION_TASK");
            job.setOperation(new Long(operationType));
            job = (Job) cntSQL.cmdHome.saveORupdate(job);
            createJobPropertyForApplication(cntSQL.cmdHome, taskBean, envBean, blAbstractBean, job);
            break;
        }
        case 14: {
            job.setName("REMOVE_APPLICATION_TASK");
            job.setOperation(new Long(operationType));
            job = (Job) cntSQL.cmdHome.saveORupdate(job);
            createJobPropertyForApplication(cntSQL.cmdHome, taskBean, envBean, blAbstractBean, job);
            break;
        }
        default:
            return;
        }
        Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));

    }

    private void createJobPropertyForProfile(CmdHome cmdHome, TaskBean taskBean, EnvironmentBean envBean,
            BeanList<?> blProfileBean, Job job) throws Exception {

        // Writes a TASK property, one PROFILE property per bean and, only when envBean is
        // non-null, an ENVIRONMENT property. Ids are stored as text, for example id 42 becomes
        // "42".
        JobProperty jobProperty = new JobProperty();
        jobProperty.setJob(job);
        jobProperty.setName("TASK");
        Task task = (Task) converter.AB2HB(taskBean);
        // The task is looked up without an environment set, and its stored id and name fill the
        // TASK property.
        task = (Task) cntSQL.cmdHome.checkID(task, true);
        jobProperty.setValue("" + task.getId());
        jobProperty.setDescription(task.getName());
        cntSQL.cmdHome.saveORupdate(jobProperty);

        for (Iterator iterator = blProfileBean.iterator(); iterator.hasNext();) {
            jobProperty = new JobProperty();
            jobProperty.setJob(job);
            ProfileBean profileBean = (ProfileBean) iterator.next();
            // Each profile must exist, since checkID throws otherwise, but the property's value
            // and description are taken from the bean.
            Profile profile = (Profile) converter.AB2HB(profileBean);
            jobProperty.setName("PROFILE");
            profile = (Profile) cntSQL.cmdHome.checkID(profile, true);
            jobProperty.setValue("" + profileBean.getId());
            jobProperty.setDescription(profileBean.getName());
            cntSQL.cmdHome.saveORupdate(jobProperty);
        }

        if (envBean != null) {
            jobProperty = new JobProperty();
            jobProperty.setJob(job);
            jobProperty.setName("ENVIRONMENT");
            jobProperty.setValue(envBean.getId() + "");
            jobProperty.setDescription(envBean.getName());
            cntSQL.cmdHome.saveORupdate(jobProperty);
        }
    }

    private void createJobPropertyForApplication(CmdHome cmdHome, TaskBean taskBean, EnvironmentBean envBean,
            BeanList<?> blAplicationBean, Job job) throws Exception {

        // Same layout as the profile variant, but the TASK value and description come from the
        // bean rather than from the looked-up task.
        JobProperty jobProperty = new JobProperty();
        jobProperty.setJob(job);
        jobProperty.setName("TASK");
        Task task = (Task) converter.AB2HB(taskBean);
        task = (Task) cntSQL.cmdHome.checkID(task, true);
        jobProperty.setValue(taskBean.getId() + "");
        jobProperty.setDescription(taskBean.getName());
        cntSQL.cmdHome.saveORupdate(jobProperty);

        for (Iterator iterator = blAplicationBean.iterator(); iterator.hasNext();) {
            jobProperty = new JobProperty();
            jobProperty.setJob(job);
            // Each application bean yields one APPLICATION property holding its id and name, once
            // the application is found by checkID.
            ApplicationBean applicationBean = (ApplicationBean) iterator.next();
            Application application = (Application) converter.AB2HB(applicationBean);

            application = (Application) cntSQL.cmdHome.checkID(application, true);
            jobProperty.setName("APPLICATION");
            jobProperty.setValue("" + applicationBean.getId());
            jobProperty.setDescription(applicationBean.getName());
            cntSQL.cmdHome.saveORupdate(jobProperty);
        }
        if (envBean != null) {
            jobProperty = new JobProperty();
            jobProperty.setJob(job);
            jobProperty.setName("ENVIRONMENT");
            jobProperty.setValue(envBean.getId() + "");
            jobProperty.setDescription(envBean.getName());
            cntSQL.cmdHome.saveORupdate(jobProperty);
        }
    }

    public BeanList findProperties(TaskPropertyBean propBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging)
            throws BackendException {

        // A null task raises code 310, and a missing stored task raises 611.
        if (taskBean == null) {
            throw new PMSecurityException(310);
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());

        Task task = (Task) converter.AB2HB(taskBean);
        task.setEnvironment(environment);

        try {
            task = (Task) cntSQL.cmdHome.checkID(task, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);

            throw new PMSecurityException(611);
        }

        if (propBean == null)
            propBean = new TaskPropertyBean();

        // The filter is built from propBean (empty when null), and its task, task id and
        // environment are then overwritten with the checked values.
        TaskProperty taskProp = taskPropBean2taskProp(propBean);
        taskProp.setTask(task);
        taskProp.setTaskid(task.getCompositeKey().getId());
        taskProp.setEnvironment(environment);
        List list;

        try {

            // A failed search is raised as code 701.
            list = cntSQL.cmdHome.findByCriteria(taskProp, paging);

        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);

            throw new PMSecurityException(701);
        }

        BeanList bl = ConverterImplWrapper.List2BeanList(list);

        Log.getLog(dbUser, logExt).debug("STOP ");
        return bl;
    }

    public void addProperties(BeanList propBl, TaskBean taskBean, EnvironmentBean envBean) throws BackendException {

        // A null task raises code 310. A null or empty list returns silently.
        if (taskBean == null) {
            throw new PMSecurityException(310);
        }

        if (propBl == null || propBl.size() == 0)
            return;

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());

        Task task = (Task) converter.AB2HB(taskBean);
        task.setEnvironment(environment);
        try {
            task = (Task) cntSQL.cmdHome.checkID(task, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);

            throw new PMSecurityException(611);
        }

        for (int i = 0; i < propBl.size(); i++) {

            TaskPropertyBean taskPropBean = (TaskPropertyBean) propBl.get(i);
            TaskProperty taskProp = taskPropBean2taskProp(taskPropBean);
            taskProp.setTask(task);
            taskProp.setEnvironment(environment);

            // A composite key exists only when the bean had both an id and an environment id, and
            // then saveORupdate updates that row. Otherwise a new key is generated. Example: id 7
            // with environment 2 keeps key (7, 2), while a bean without an id gets a fresh key.
            if (taskProp.getCompositeKey() == null)
                taskProp.setCompositeKey(new TaskPropertyKey(generateTaskPropertyKey(), environment.getId()));

            // The task id is set on every property, and the environment from the bean was already
            // replaced by the checked environment.
            taskProp.setTaskid(task.getCompositeKey().getId());

            cntSQL.cmdHome.saveORupdate(taskProp);

        }

        Log.getLog(dbUser, logExt).debug("STOP ");
    }

    public void removeProperties(BeanList propBl, TaskBean taskBean, EnvironmentBean envBean) throws BackendException {

        // A null task raises code 310. A null or empty list returns silently.
        if (taskBean == null) {
            throw new PMSecurityException(310);
        }

        if (propBl == null || propBl.size() == 0)
            return;

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());

        Task task = (Task) converter.AB2HB(taskBean);
        task.setEnvironment(environment);

        try {
            task = (Task) cntSQL.cmdHome.checkID(task, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);

            throw new PMSecurityException(611);
        }

        for (int i = 0; i < propBl.size(); i++) {

            TaskPropertyBean taskPropBean = (TaskPropertyBean) propBl.get(i);
            TaskProperty taskProp = taskPropBean2taskProp(taskPropBean);
            taskProp.setTask(task);
            taskProp.setEnvironment(environment);
            taskProp.setTaskid(task.getCompositeKey().getId());

            try {
                // checkID(false) resolves the stored property from the bean's fields. A failure
                // raises code 611, which stops the loop with any earlier properties already
                // deleted.
                taskProp = (TaskProperty) cntSQL.cmdHome.checkID(taskProp, false);
            } catch (Exception ex) {
                Log.getLog(dbUser).error("ERROR ", ex);
                throw new PMSecurityException(611);
            }

            cntSQL.cmdHome.delete(taskProp);

        }

        Log.getLog(dbUser, logExt).debug("STOP ");
    }

    private TaskProperty taskPropBean2taskProp(TaskPropertyBean propBean) {
        // Copies only the non-null fields of the bean. Callers then set the task, task id and
        // environment themselves.
        TaskProperty taskProperty = new TaskProperty();

        if (propBean.getId() != null)
            taskProperty.setId(propBean.getId());

        if (propBean.getEnvironment_id() != null)
            taskProperty.setEnvironment(new Environment(propBean.getEnvironment_id().longValue()));

        // The composite key is set only when both the id and the environment id are present.
        // addProperties relies on this to choose between update and insert.
        if (propBean.getId() != null && propBean.getEnvironment_id() != null)
            taskProperty.setCompositeKey(new TaskPropertyKey(propBean.getId().longValue(), propBean.getEnvironment_id().longValue()));

        if (propBean.getName() != null)
            taskProperty.setName(propBean.getName());

        if (propBean.getValue() != null)
            taskProperty.setValue(propBean.getValue());

        // The state is converted with Long.valueOf.
        if (propBean.getState() != null)
            taskProperty.setState(Long.valueOf(propBean.getState()));

        return taskProperty;
    }

    private void operateIncompCritical(Task task, Task taskIncomp, Environment environment, long incompLevel, boolean insert)
            throws BackendException {
        // Writes or removes a task's self-incompatibility. Nothing happens unless both tasks are
        // non-null and share an id, and every call in this class passes the same task twice.
        if (task == null)
            return;
        if (taskIncomp == null)
            return;
        if (task.getId() != taskIncomp.getId())
            return;

        TaskIncomp incompatibleTask = new TaskIncomp();
        incompatibleTask.setTaskid(task.getCompositeKey().getId());
        incompatibleTask.setTaskincompid(taskIncomp.getCompositeKey().getId());
        incompatibleTask.setEnvironment(environment);
        try {
            // Lookup failures are ignored, and incompatibleTask keeps the probe's fields.
            incompatibleTask = (TaskIncomp) cntSQL.cmdHome.checkID(incompatibleTask, false);
        } catch (Exception e) {
        }

        // On insert, a row is written only when none exists, with the given level and a new key.
        // On removal, a row is deleted only when one was found.
        if (insert) {
            if (incompatibleTask.getKey() == null) {
                incompatibleTask.setIncompLevel(incompLevel);
                incompatibleTask.setCompositeKey(new TaskIncompKey(generateIncompKey(), environment.getId()));
                cntSQL.cmdHome.saveORupdate(incompatibleTask);
            }
        } else {
            if (incompatibleTask.getKey() != null)
                cntSQL.cmdHome.delete(incompatibleTask);
        }

    }

}
