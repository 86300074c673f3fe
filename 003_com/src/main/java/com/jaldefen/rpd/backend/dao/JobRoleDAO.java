/*
 * Looks up job roles, and the domains and tasks reachable from them, within one environment, and
 * returns them as paged bean lists. Each method converts the incoming beans into hbean probes,
 * attaches further probes to them as criteria, and passes the top probe with the paging to
 * cntSQL.cmdHome.findByCriteria. Each method reads a Paging at index 0 of the query result and the
 * hits after it, so every loop starts at 1. Query failures are logged and rethrown as
 * PMSecurityException(701). The realm name from cntSQL serves both as the log key and as the
 * database passed to checkEnvironment.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.review.backend.utility.FilterUtil;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.DomainProfile;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.JobRoleIncomp;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskProfile;
import com.jaldefen.rpd.backend.hbean.key.DomainKey;
import com.jaldefen.rpd.backend.hbean.key.TaskKey;
import com.jaldefen.rpd.backend.utility.ConverterRpdABH;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.List;

public class JobRoleDAO extends ARpdSQLH {

    /**
     * Returns job roles, each carrying its high, medium and low incompatibility values for the
     * environment. The query is driven by a JobRoleIncomp probe whose job role comes from
     * jobRoleBean and whose incompatibility levels are copied from the same bean as filters.
     */
    public BeanList<JobRoleBean> find(JobRoleBean jobRoleBean,
                                      ApplicationBean appBean,
                                      EnvironmentBean envBean,
                                      Paging paging) throws Exception {

            JobRoleIncomp jri;
            Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
            // A null bean becomes an empty one, so the role adds no filter of its own and only the
            // application, environment and incompatibility settings narrow the result.
            if (jobRoleBean == null) jobRoleBean = new JobRoleBean();
            JobRole jr = (JobRole) converter.AB2HB(jobRoleBean);
            String dbUser = cntSQL.getRealmDB();
            Log.getLog(dbUser, logExt).debug("START ");

            // When an application is given, it is resolved through checkID and wrapped in an
            // ItRole, so only roles linked to an IT role of that application match.
            Application app = (Application) converter.AB2HB(appBean);
            if (app != null) {
                app = (Application) cntSQL.cmdHome.checkID(app, true);
                ItRole itRole = new ItRole();
                itRole.setApplication(app);
                jr.addCriteria("itRoles", itRole, 4);
            }

            jri = new JobRoleIncomp();
            jri.setEnvironment(environment);
            jri.setJobRole(jr);
            jri.setHigh(jobRoleBean.getIncompHigh());
            jri.setMedium(jobRoleBean.getIncompMedium());
            jri.setLow(jobRoleBean.getIncompLow());
            // Unlike findByOU, this criterion is added on every call, not only when the bean asks
            // for incompatibilities.
            jri.addCriteria("computationTime", 1L, 1);
            // Makes the query return JobRole objects, and the loop below casts each hit to that
            // type.
            jri.setObjReturn("jobRole");
            List<?> list;
            try {
             list = cntSQL.cmdHome.findByCriteria(jri, paging);
            }
            catch(Exception e) {
                    Log.getLog(dbUser, logExt).error("ERROR "+e.toString(), e);
                    throw new PMSecurityException(701);
            }
            BeanList<JobRoleBean> bl = new BeanList<JobRoleBean>();
            // Index 0 is the Paging and the hits follow it, so a result list of size 4 yields 3
            // beans.
            bl.setPaging((Paging) list.get(0));
            JobRoleBean jrB;
            for (int i = 1; i < list.size(); i++) {
              jr = (JobRole) list.get(i);
              // The jri probe is reused after the query. Each hit is set on the object returned by
              // the previous lookup, and checkID's result then replaces jri, which supplies that
              // role's incompatibility values.
              jri.setJobRole(jr);
              jri = (JobRoleIncomp) cntSQL.cmdHome.checkID(jri, true);
              jrB = (JobRoleBean) converter.HB2AB(jr);
              jrB.setIncompHigh(jri.getHigh());
              jrB.setIncompMedium(jri.getMedium());
              jrB.setIncompLow(jri.getLow());
              bl.add(jrB);
            }

            Log.getLog(dbUser, logExt).debug("STOP ");
            return bl;
    }


    /**
     * Finds domains reached from a job role through the chain role, IT role, profile,
     * DomainProfile, with domainBean as an extra filter on the domain side. roleBean is required
     * (310), and the role must pass checkID (611).
     */
    public BeanList<DomainBean> findDomain(DomainBean domainBean,
                                           JobRoleBean roleBean,
                                           EnvironmentBean envBean,
                                           Paging paging) throws BackendException {
            String dbUser = cntSQL.getRealmDB();
            Log.getLog(dbUser, logExt).debug("START ");

            if(roleBean==null) throw new PMSecurityException(310);
            if(domainBean==null) domainBean = new DomainBean();

            JobRole jobRole=(JobRole)ConverterRpdABH.AB2HB(roleBean);
            try {
                jobRole=(JobRole)cntSQL.cmdHome.checkID(jobRole,true);
            } catch (Exception e1) {
                throw new PMSecurityException(611);
            }
            ItRole itRole=new ItRole();
            // The nested criteria build the chain: IT roles linked to this role, then profiles
            // linked to those IT roles.
            itRole.addCriteria("jobRoles",jobRole,4);
            Profile profile =new Profile();
            profile.addCriteria("itRoles",itRole,4);

            Domain domain = (Domain)ConverterRpdABH.AB2HB(domainBean);

            DomainProfile dp = new DomainProfile();

            dp.setProfile(profile);
            dp.setDomain(domain);

            Environment environment = checkEnvironment(envBean,cntSQL.getRealmDB());

            dp.setEnvironment(environment);
            // The query returns domain ids only, so each domain is resolved again below.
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
              // Each id is combined with the environment id into a DomainKey and resolved through
              // checkID. A failing lookup aborts the whole list with 611.
              Long id=(long)(Long)list.get(i);
              Domain dom = new Domain();
              dom.setCompositeKey(new DomainKey(id,environment.getId()));
              try {
                  dom = (Domain)cntSQL.cmdHome.checkID(dom, true);
              } catch (Exception e) {
                  e.printStackTrace();
                  throw new PMSecurityException(611);
              }
              domainBean = (DomainBean)ConverterRpdABH.HB2AB(dom);
              result.add(domainBean);
            }
            Log.getLog(dbUser, logExt).debug("STOP ");

            return result;

    }


    /**
     * Follows the same chain as findDomain, but ends in TaskProfile and returns tasks filtered by
     * taskBean.
     */
    public BeanList<TaskBean> findTask(TaskBean taskBean,
                                       JobRoleBean roleBean,
                                       EnvironmentBean envBean,
                                       Paging paging) throws BackendException {
            String dbUser = cntSQL.getRealmDB();
            Log.getLog(dbUser, logExt).debug("START ");

            if(roleBean==null) throw new PMSecurityException(310);
            if(taskBean==null) taskBean = new TaskBean();

            JobRole jobRole=(JobRole)ConverterRpdABH.AB2HB(roleBean);
            // Unlike findDomain, a failed role lookup here is only printed, and the role converted
            // from the bean is used as the criterion.
            try {
                jobRole=(JobRole)cntSQL.cmdHome.checkID(jobRole,true);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            ItRole itRole=new ItRole();
            itRole.addCriteria("jobRoles",jobRole,4);
            Profile profile =new Profile();
            profile.addCriteria("itRoles",itRole,4);

            Task task = (Task)ConverterRpdABH.AB2HB(taskBean);

            TaskProfile rtp = new TaskProfile();

            rtp.setProfile(profile);
            rtp.setTask(task);

            Environment environment = checkEnvironment(envBean,cntSQL.getRealmDB());

            rtp.setEnvironment(environment);
            rtp.setObjReturn("taskid");

            List<?> list;
            try {
                list = cntSQL.cmdHome.findByCriteria(rtp, paging);
            }
            catch(Exception e) {
                    Log.getLog(dbUser, logExt).error("ERROR "+e.toString(), e);
                    throw new PMSecurityException(701);
            }

            Paging p = (Paging) list.get(0);
            BeanList<TaskBean> result=new BeanList<TaskBean>();
            result.setPaging(p);

            for(int i = 1; i < list.size(); i++) {
              Long id=(long)(Long)list.get(i);
              task = new Task();
              // Task ids are rebuilt into a TaskKey with the environment id and resolved. A
              // failing lookup ends the call with 611.
              task.setCompositeKey(new TaskKey(id,environment.getId()));
              try {
                  task = (Task)cntSQL.cmdHome.checkID(task, true);
              } catch (Exception e) {
                  e.printStackTrace();
                  throw new PMSecurityException(611);
              }
              taskBean = (TaskBean)ConverterRpdABH.HB2AB(task);
              result.add(taskBean);
            }
            Log.getLog(dbUser, logExt).debug("STOP ");

            return result;

    }

    /**
     * Finds job roles filtered through their job units. The organizational unit, the enabled,
     * visibility and last-modifier settings, and the review info from FilterUtil all go onto one
     * JobUnit probe. That probe becomes a criterion of the role, and the role in turn becomes a
     * criterion of a JobRoleIncomp probe.
     */
    public BeanList<JobRoleBean> findByOU(JobRoleBean jobRoleBean,
                                          ApplicationBean appBean,
                                          OrgUnitBean ouBean,
                                          EnvironmentBean envBean,
                                          Paging paging,
                                          String code_scope) throws Exception {
            JobRoleIncomp jri;
            Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
            String dbUser = cntSQL.getRealmDB();
            Log.getLog(dbUser, logExt).debug("START ");

            if (jobRoleBean == null) jobRoleBean = new JobRoleBean();
            JobRole jr = (JobRole) converter.AB2HB(jobRoleBean);

            // With an application, roles must reach it through an IT role and a profile: a Profile
            // carrying the application, IT roles whose profiles match it, and roles whose IT roles
            // match those.
            if (appBean != null) {
               Application application = (Application) ConverterImplWrapper.AB2HB(appBean);
               application = (Application) cntSQL.cmdHome.checkID(application, true);
                Profile pr = new Profile();
                pr.setApplication(application);
                ItRole itRole = new ItRole();
                itRole.addCriteria("profiles", pr, 4);
                jr.addCriteria("itRoles", itRole, 4);
            }

            jri = new JobRoleIncomp();
            JobUnit ju = new JobUnit();
            // Each Boolean flag maps to 1L or 0L on the job unit; a null flag leaves the field
            // unset, so it does not filter.
            if (jobRoleBean.getEnabled() != null) ju.setEnabled(jobRoleBean.getEnabled() ? 1L : 0L);
            if (jobRoleBean.getVisibilityViolation() != null) ju.setVisibilityViolation(jobRoleBean.getVisibilityViolation() ? 1L : 0L);
            if (jobRoleBean.getLastModUser() != null) ju.setLastModUser(jobRoleBean.getLastModUser());
            // The last modifier is moved to the job unit and cleared on the role, so it filters
            // job units rather than roles.
            jr.setLastModUser(null);

            if (ouBean != null) {
                OrganizationalUnit ou = (OrganizationalUnit) ConverterImplWrapper.AB2HB(ouBean);
                ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
                ju.setOrganizationalUnit(ou);
            }

            FilterUtil filter = new FilterUtil();
            // setExtInfo runs before addReviewInfoToHB, which returns the job unit to use. The
            // same filter object later adds review info to each result bean.
            filter.setExtInfo(jobRoleBean, cntSQL.cmdHome);

            ju = filter.addReviewInfoToHB(jobRoleBean, ju, cntSQL.cmdHome);

            jr.addCriteria("jobUnits", ju, 4);
            // Incompatibility timing is required only when incomp is true; null or false leaves
            // this criterion out.
            if (jobRoleBean.getIncomp() != null && jobRoleBean.getIncomp())
                jri.addCriteria("computationTime", 1L, 1);
            jri.setHigh(jobRoleBean.getIncompHigh());
            jri.setMedium(jobRoleBean.getIncompMedium());
            jri.setLow(jobRoleBean.getIncompLow());
            // Here the role becomes a criterion of jri, whereas find sets it with setJobRole.
            jri.addCriteria("jobRole", jr, 4);
            jri.setEnvironment(environment);
            jri.setObjReturn("jobRole");
            List<?> list;

            try {
                list = cntSQL.cmdHome.findByCriteria(jri, paging);
            }
            catch (Exception e) {
                    Log.getLog(dbUser, logExt).error("ERROR "+e.toString(), e);
                    throw new PMSecurityException(701);
            }
            BeanList<JobRoleBean> bl = new BeanList<JobRoleBean>();
            bl.setPaging((Paging) list.get(0));
            JobRoleBean jrB;
            for (int i = 1; i < list.size(); i++) {
              jr = (JobRole) list.get(i);
              // A fresh probe with the role and environment is looked up for each hit to fetch
              // that role's incompatibility values, so iterations do not share a probe.
              JobRoleIncomp jriTmp = new JobRoleIncomp();
              jriTmp.setJobRole(jr);
              jriTmp.setEnvironment(environment);
              jriTmp = (JobRoleIncomp) cntSQL.cmdHome.checkID(jriTmp, true);
              jrB = (JobRoleBean) converter.HB2AB(jr);
              jrB.setIncompHigh(jriTmp.getHigh());
              jrB.setIncompMedium(jriTmp.getMedium());
              jrB.setIncompLow(jriTmp.getLow());

              // Review info comes from the single ju probe built above, so every bean receives it
              // from the same job unit.
              jrB = filter.addReviewInfoToAB(jrB, ju);
              bl.add(jrB);
            }

            Log.getLog(dbUser, logExt).debug("STOP ");
            return bl;
    }
}
