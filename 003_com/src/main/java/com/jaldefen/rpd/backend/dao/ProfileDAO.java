/*
 * Reads and changes the links between profiles and tasks or domains within one environment, and
 * lists profiles by whether they have tasks there. The find methods build a TaskProfile or
 * DomainProfile probe from the converted beans and ask cntSQL.cmdHome.findByCriteria for ids. They
 * then resolve each task or domain by a composite key that includes the environment id, reading
 * the Paging at index 0 of each query result. addTask and removeTask resolve the profile first,
 * then save or delete one TaskProfile per task. findProfile with assigned false relies on
 * findFreeProfile filling the realm's TMP_JOIN table before the profile query runs.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.DomainProfile;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskProfile;
import com.jaldefen.rpd.backend.hbean.key.DomainKey;
import com.jaldefen.rpd.backend.hbean.key.TaskKey;
import com.jaldefen.rpd.backend.hbean.key.TaskProfileKey;
import com.jaldefen.rpd.backend.utility.ConverterRpdABH;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.sql.SQLException;
import java.util.List;

public class ProfileDAO extends ARpdSQLH {

    /**
     * Returns tasks linked to a profile in the environment, filtered by taskBean. profileBean is
     * required (310), and failures of the profile or task lookups propagate unchanged, while query
     * failures become 701.
     */
    public BeanList<TaskBean> findTask(TaskBean taskBean,
                                       ProfileBean profileBean,
                                       EnvironmentBean envBean,
                                       Paging paging) throws Exception {
            String dbUser = cntSQL.getRealmDB();
            Log.getLog(dbUser, logExt).debug("START ");

            if(profileBean==null) throw new PMSecurityException(310);
            if(taskBean==null) taskBean = new TaskBean();

            Profile profile = (Profile)ConverterRpdABH.AB2HB(profileBean);
            profile = (Profile)cntSQL.cmdHome.checkID(profile, true);
            Task task = (Task)ConverterRpdABH.AB2HB(taskBean);

            TaskProfile rtp = new TaskProfile();

            rtp.setProfile(profile);
            rtp.setTask(task);

            Environment environment = checkEnvironment(envBean,cntSQL.getRealmDB());

            rtp.setEnvironment(environment);
            // Only task ids come back, so each task is resolved below by TaskKey(id, environment
            // id).
            rtp.setObjReturn("taskid");

            List<?> list;
            try {
                list = cntSQL.cmdHome.findByCriteria(rtp, paging);
            }
            catch(Exception e) {
                    Log.getLog(dbUser, logExt).error("ERROR "+e.toString(), e);
                    throw new PMSecurityException(701);
            }

            // Index 0 is the Paging; for example, a result of size 3 gives 2 tasks.
            Paging p = (Paging) list.get(0);
            BeanList<TaskBean> result=new BeanList<TaskBean>();
            result.setPaging(p);

            for(int i = 1; i < list.size(); i++) {
              Long id=(long)(Long)list.get(i);
              task = new Task();
              task.setCompositeKey(new TaskKey(id,environment.getId()));
              task = (Task)cntSQL.cmdHome.checkID(task, true);
              taskBean = (TaskBean)ConverterRpdABH.HB2AB(task);
              result.add(taskBean);
            }
            Log.getLog(dbUser, logExt).debug("STOP ");

            return result;

    }

    /**
     * Follows the same flow as findTask, but goes through DomainProfile and returns domains
     * resolved by DomainKey(id, environment id).
     */
    public BeanList<DomainBean> findDomain(DomainBean domainBean,
                                           ProfileBean profileBean,
                                           EnvironmentBean envBean,
                                           Paging paging) throws Exception {
            String dbUser = cntSQL.getRealmDB();
            Log.getLog(dbUser, logExt).debug("START ");

            if(profileBean==null) throw new PMSecurityException(310);
            if(domainBean==null) domainBean = new DomainBean();

            Profile profile = (Profile)ConverterRpdABH.AB2HB(profileBean);
            profile = (Profile)cntSQL.cmdHome.checkID(profile, true);
            Domain domain = (Domain)ConverterRpdABH.AB2HB(domainBean);

            DomainProfile dp = new DomainProfile();

            dp.setProfile(profile);
            dp.setDomain(domain);

            Environment environment = checkEnvironment(envBean,cntSQL.getRealmDB());

            dp.setEnvironment(environment);
            dp.setObjReturn("domainid");

            List<?> list;
            try {
                list = cntSQL.cmdHome.findByCriteria(dp, paging);
            }
            catch(Exception e) {
                    Log.getLog(dbUser, logExt).error("ERROR "+e.toString(), e);
                    throw new PMSecurityException(701);
            }

            Paging p = (Paging) list.get(0);
            BeanList<DomainBean> result=new BeanList<DomainBean>();
            result.setPaging(p);

            for(int i = 1; i < list.size(); i++) {
              Long id=(long)(Long)list.get(i);
              Domain dom = new Domain();
              dom.setCompositeKey(new DomainKey(id,environment.getId()));
              dom = (Domain)cntSQL.cmdHome.checkID(dom, true);
              domainBean = (DomainBean)ConverterRpdABH.HB2AB(dom);
              result.add(domainBean);
            }
            Log.getLog(dbUser, logExt).debug("STOP ");

            return result;

    }

    /**
     * assigned has three states: null lists all profiles matching profileBean, true lists those
     * with a TaskProfile in the environment, and false lists those with none.
     */
    public BeanList<ProfileBean> findProfile(ProfileBean profileBean,
                                             EnvironmentBean envBean,
                                             Boolean assigned,
                                             Paging paging) throws Exception {
            String dbUser = cntSQL.getRealmDB();
            Log.getLog(dbUser, logExt).debug("START ");

            if(profileBean==null) profileBean = new ProfileBean();

            Profile profile = (Profile)ConverterRpdABH.AB2HB(profileBean);
            // The environment is resolved before the branch, so checkEnvironment runs even when
            // assigned is null and the environment goes unused.
            Environment environment = checkEnvironment(envBean,cntSQL.getRealmDB());

            if(assigned==null) {
               List<?> list=cntSQL.cmdHome.findByCriteria(profile,paging);
               Log.getLog(dbUser, logExt).debug("STOP ");
               return ConverterRpdABH.List2BeanList(list);
            }

            if(assigned) {
              TaskProfile tp = new TaskProfile();
              tp.setEnvironment(environment);
              tp.setProfile(profile);
              // Returning the profile side of TaskProfile makes the hits profiles, which
              // List2BeanList then converts.
              tp.setObjReturn("profile");
              List<?> list=cntSQL.cmdHome.findByCriteria(tp,paging);
              Log.getLog(dbUser, logExt).debug("STOP ");
              return ConverterRpdABH.List2BeanList(list);
            }
            else {
              List<?> list=findFreeProfile(profile,environment,paging);
              Log.getLog(dbUser, logExt).debug("STOP ");
              return ConverterRpdABH.List2BeanList(list);
            }
    }

    /**
     * Works in two steps in a fixed order. First, the native insert fills TMP_JOIN with the ids of
     * profiles that have no Task_Profile row for this environment. Then setting a TmpJoin on the
     * probe ties the criteria query to that table. The realm name prefixes every table, and the
     * environment id is concatenated into the statement.
     */
    private List<Profile> findFreeProfile(Profile profile, Environment environment, Paging paging) throws Exception {
            String shql = "insert into " + cntSQL.getRealmDB() + ".TMP_JOIN "+
                    "select p.id from " + cntSQL.getRealmDB() +  ".profile p  where not exists (select 1 from "+cntSQL.getRealmDB() + 
			".Task_Profile tp where p.id=tp.profile and tp.environment="+environment.getId()+") ";
           try {
            cntSQL.getStmt().executeUpdate(shql);
           } catch (SQLException e) {
               // An SQL error on the insert becomes 702, and the profile query is not run.
               throw new PMSecurityException(702);
           }
           profile.setTmpJoin(new TmpJoin());
           List<Profile> list = cntSQL.cmdHome.findByCriteria(profile,paging);
           return list;
    }

    /**
     * Links each task in blTask to the profile in the environment. A null profile fails with 310
     * even for an empty list; an empty or null list otherwise returns at once without logging.
     */
    public void addTask(BeanList<TaskBean> blTask,
                        ProfileBean profileBean,
                        EnvironmentBean envBean) throws BackendException {

            if(profileBean==null) throw new PMSecurityException(310);
            if(blTask==null || blTask.isEmpty()) return;
            String dbUser = cntSQL.getRealmDB();
            Log.getLog(dbUser, logExt).debug("START ");

            Environment environment = checkEnvironment(envBean,cntSQL.getRealmDB());
            Profile profile = (Profile)ConverterRpdABH.AB2HB(profileBean);
            try {
                profile = (Profile)cntSQL.cmdHome.checkID(profile, true);
            } catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR "+e.toString(), e);
                throw new PMSecurityException(611);
            }

            for(int i = 0; i < blTask.size(); i++) {
                TaskBean taskBean = blTask.get(i);
                Task task = (Task)ConverterRpdABH.AB2HB(taskBean);
                // The environment is set before checkID so that the task is looked up in this
                // environment.
                task.setEnvironment(environment);

                // check if isn't an uninitialized object
                try {
                    task = (Task)cntSQL.cmdHome.checkID(task, true);
                } catch (Exception e) {
                    Log.getLog(dbUser, logExt).error("ERROR "+e.toString(), e);
                    throw new PMSecurityException(611);
                }
                TaskProfile tp = new TaskProfile();
                tp.setTask(task);
                tp.setProfile(profile);
                tp.setEnvironment(environment);
                // The key is the triple of task id, profile id and environment id, the same triple
                // removeTask uses to find the link.
                if(tp.getCompositeKey()==null) {
                    tp.setCompositeKey(new TaskProfileKey(task.getId(), profile.getId(), environment.getId()));
                }
                // A failing task lookup stops the loop with 611 after earlier tasks have already
                // been passed to saveORupdate.
                cntSQL.cmdHome.saveORupdate(tp);
            }
        }

    /**
     * Deletes the profile's link to each task in blTask for the environment, with the same null
     * and empty handling as addTask.
     */
    public void removeTask(BeanList<TaskBean> blTask,
                           ProfileBean profileBean,
                           EnvironmentBean envBean) throws BackendException {

            if(profileBean==null) throw new PMSecurityException(310);
            if(blTask==null || blTask.isEmpty()) return;
            String dbUser = cntSQL.getRealmDB();
            Log.getLog(dbUser, logExt).debug("START ");

            Environment environment = checkEnvironment(envBean,cntSQL.getRealmDB());
            Profile profile = (Profile)ConverterRpdABH.AB2HB(profileBean);
            try {
                profile = (Profile)cntSQL.cmdHome.checkID(profile, true);
            } catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR "+e.toString(), e);
                throw new PMSecurityException(611);
            }

            // Delete request
            for(int i = 0; i < blTask.size(); i++) {
                TaskBean taskBean = blTask.get(i);
                Task task = (Task)ConverterRpdABH.AB2HB(taskBean);
                task.setEnvironment(environment);
                // Check if the id is correct
                TaskProfile tp = new TaskProfile();
                // The key uses the id carried in the task bean; the task itself is never looked
                // up.
                tp.setCompositeKey(new TaskProfileKey(task.getId(), 
                                                      profile.getId(),
                                                      environment.getId()));
                try {
                    // A link that cannot be resolved aborts the loop with 611, after the links of
                    // earlier tasks in the list have already been passed to delete.
                    tp = (TaskProfile)cntSQL.cmdHome.checkID(tp, true);
                } catch (Exception e) {
                    Log.getLog(dbUser, logExt).error("ERROR "+e.toString(), e);
                    throw new PMSecurityException(611);
                }
                cntSQL.cmdHome.delete(tp);
            }
        }
}
