/*
 * Links job roles to organizational units through JobUnit rows. It can search the roles of a unit,
 * add, remove and update those links, set their default option, or queue the same operations as
 * scheduler jobs. Search methods turn a JobRoleBean filter into a JobUnit criteria object and pass
 * it with a Paging to cmdHome.findByCriteria. Element 0 of the result is read as the Paging and
 * the later elements as rows. Write methods first resolve the unit and each role through checkID
 * and call isOUVisible with the scope. In hierarchical mode they call createTmpOU so that the HQL
 * can join against TmpJoin, and all of them work on the inherited cntSQL session.
 */
package com.jaldefen.profilemanager.backend.dao.orgunit;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.Job;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.review.backend.utility.FilterUtil;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.JobRoleIncomp;

import common.errorhandling.PMSecurityException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;

/**
 * Relies on inherited state and helpers: cntSQL, converter, logExt, ouTotalCheck, isOUVisible,
 * createTmpOU, writeToAccount and commit.
 */
public class OrgUnitJRDAO extends OrgUnitDAO {

    /**
     * Sets logExt to null itself instead of passing a value to the parent constructor.
     */
    public OrgUnitJRDAO() {
        logExt = null;
    }

    public OrgUnitJRDAO(String logExt) {
        super(logExt);
    }

    /*
     * Recupera i JobRole di una OU - Se hier = true si considerano in modo gerarchico anche le OU sottostanti.
     */
    public BeanList findRole(JobRoleBean filterJRBean, OrgUnitBean ouBean, boolean hier, Paging pNew, String code_scope)
            throws Exception {
        // ou may come back null; the branch below then puts a null unit on the criteria instead of
        // using TmpJoin.
        OrganizationalUnit ou = ouTotalCheck(ouBean, code_scope, hier);
        if (filterJRBean == null) {
            filterJRBean = new JobRoleBean();
        }
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");
        // ------------- INIZIO PREPARAZIONE JOBUNIT ------------------------------------------------------------------------------------
        JobRole jR = (JobRole) converter.AB2HB(filterJRBean);
        JobUnit jobUnit = new JobUnit();
        // With a unit and hier set, an empty TmpJoin is attached instead of a unit, so the search
        // goes through the TmpJoin table rather than one unit id.
        if (ou == null || hier != true) {
            jobUnit.setOrganizationalUnit(ou);
        } else {
            jobUnit.setTmpJoin(new TmpJoin());
        }
        // The role's lastModUser is cleared so that the filter's value applies only to the
        // JobUnit, which gets it a few lines below.
        jR.setLastModUser(null);
        jobUnit.setJobRole(jR);
        if (filterJRBean.getVisibilityViolation() != null) {
            jobUnit.setVisibilityViolation(filterJRBean.getVisibilityViolation());
        }
        if (filterJRBean.getEnabled() != null) {
            jobUnit.setEnabled(filterJRBean.getEnabled());
        }
        if (filterJRBean.getLastModUser() != null) {
            jobUnit.setLastModUser(filterJRBean.getLastModUser());
        }
        // Copied even when null, unlike the three flags above, which are copied only when present.
        jobUnit.setDefaultOption(filterJRBean.getDefaultOption());

        FilterUtil filterUtil = new FilterUtil();
        filterUtil.setExtInfo(filterJRBean, cntSQL.cmdHome);
        jobUnit = filterUtil.addReviewInfoToHB(filterJRBean, jobUnit, cntSQL.cmdHome);

        // Asks the criteria search to return the JobRole objects instead of JobUnit rows. That is
        // why the hier branch below converts the list directly and skips the per-row enrichment.
        if (hier) {
            jobUnit.setObjReturn("jobRole");
        }
        // ------------- FINE PREPARAZIONE JOBUNIT ------------------------------------------------------------------------------------
        List list = cntSQL.cmdHome.findByCriteria(jobUnit, pNew);
        if (hier == true) {
            return ConverterImplWrapper.List2BeanList(list);
        } else {
            BeanList bl = new BeanList();
            // findByCriteria puts the Paging at index 0, so rows start at 1; for a result of
            // [paging, ju1, ju2] the loop runs with i = 1 and 2.
            bl.setPaging((Paging) list.get(0));
            for (int i = 1; i < list.size(); i++) {
                jobUnit = (JobUnit) list.get(i);
                JobRoleBean jrBean = (JobRoleBean) ConverterImplWrapper.HB2AB(jobUnit.getJobRole());
                // Default, enabled, visibility violation and last modifier are stored per unit on
                // JobUnit, not on the role, so they are copied onto the bean here.
                jrBean.setDefaultOption(jobUnit.getDefaultOption());
                jrBean.setEnabled(jobUnit.getEnabled());
                jrBean.setVisibilityViolation(jobUnit.getVisibilityViolation());
                jrBean.setLastModUser(jobUnit.getLastModUser());
                jrBean = (JobRoleBean) filterUtil.addReviewInfoToAB(jrBean, jobUnit);
                // Imposto anche il livello di incompatibilita' della JR
                Environment environment = RealmSetting.getRpdEnv(dbUser);
                JobRoleIncomp jri = new JobRoleIncomp();
                jri.setJobRole(jobUnit.getJobRole());
                jri.setEnvironment(environment);
                jri = (JobRoleIncomp) cntSQL.cmdHome.checkID(jri, false);
                jrBean.setIncompHigh(jri.getHigh());
                jrBean.setIncompMedium(jri.getMedium());
                jrBean.setIncompLow(jri.getLow());
                bl.add(jrBean);
            }
            Log.getLog(dbUser, logExt).debug("STOP ");
            return bl;
        }
    }

    /**
     * Questo metodo ritorna i jobrole che contengono applicazioni impostate in input da utente per un'OU specificata. Il
     * jobrole deve coincidere con il filtro specificato.
     */
    public BeanList findRoleByApplication(JobRoleBean jobRoleBean, ApplicationBean appBean, OrgUnitBean ouBean,
            Paging paging, String code_scope) throws Exception {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");
        // Called only for its checks; its return value is discarded and the unit is resolved again
        // on the next two lines.
        ouTotalCheck(ouBean, code_scope, false);
        OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
	    ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
        // The result holds the Paging at index 0 and JobRole objects after it, because the
        // criteria asks for objReturn "jobRole".
        List list = findRoleByApplicationSW(jobRoleBean, appBean, ouBean, paging, code_scope);
        BeanList bl = new BeanList();
        bl.setPaging((Paging) list.get(0));

        FilterUtil filterUtil = new FilterUtil();
        for (int i = 1; i < list.size(); i++) {
            JobRole jobRole = (JobRole) list.get(i);
            JobUnit jobUnit = new JobUnit();
            jobUnit.setJobRole(jobRole);
            jobUnit.setOrganizationalUnit(ou);
	        // The JobUnit for this role and unit is reloaded so that its per-unit flags can be
	        // copied, since the search returned bare roles.
	        jobUnit = (JobUnit) cntSQL.cmdHome.checkID(jobUnit, true);
            JobRoleBean jrBean = (JobRoleBean) ConverterImplWrapper.HB2AB(jobUnit.getJobRole());
            jrBean.setDefaultOption(jobUnit.getDefaultOption());
            jrBean.setEnabled(jobUnit.getEnabled());
            jrBean.setVisibilityViolation(jobUnit.getVisibilityViolation());
            jrBean.setLastModUser(jobUnit.getLastModUser());
            jrBean = (JobRoleBean) filterUtil.addReviewInfoToAB(jrBean, jobUnit);
            // Imposto anche il livello di incompatibilita' della JR
            Environment environment = RealmSetting.getRpdEnv(dbUser);
            JobRoleIncomp jri = new JobRoleIncomp();
            jri.setJobRole(jobUnit.getJobRole());
            jri.setEnvironment(environment);
	        jri = (JobRoleIncomp) cntSQL.cmdHome.checkID(jri, false);
            jrBean.setIncompHigh(jri.getHigh());
            jrBean.setIncompMedium(jri.getMedium());
            jrBean.setIncompLow(jri.getLow());

            bl.add(jrBean);
        }
        Log.getLog(dbUser, logExt).debug("STOP ");
        return bl;
    }

    /**
     * Questo metodo ritorna i jobrole che contengono applicazioni impostate in input da utente per un'OU specificata. Il
     * jobrole deve coincidere con il filtro specificato.
     */
    public List findRoleByApplicationSW(JobRoleBean jobRoleBean, ApplicationBean appBean, OrgUnitBean ouBean,
            Paging paging, String code_scope) throws Exception {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");
        if (jobRoleBean == null) {
            jobRoleBean = new JobRoleBean();
        }
        JobRole jobRole = (JobRole) ConverterImplWrapper.AB2HB(jobRoleBean);
        // When an application is given, roles are narrowed to those whose itRoles hold a profile
        // of that application. This is done through nested addCriteria calls on itRoles and
        // profiles.
        if (appBean != null) {
            Application application = (Application) ConverterImplWrapper.AB2HB(appBean);
	        application = (Application) cntSQL.cmdHome.checkID(application, true);

            // find role matching the request
            Profile pr = new Profile();
            pr.setApplication(application);
            ItRole itRole = new ItRole();
            itRole.addCriteria("profiles", pr, 4);
            jobRole.addCriteria("itRoles", itRole, 4);
        }

        // Unlike findRole, this search is never hierarchical: the resolved unit is always set on
        // the criteria, so ouBean must identify an existing unit.
        OrganizationalUnit ou = (OrganizationalUnit) ConverterImplWrapper.AB2HB(ouBean);
	    ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
        JobUnit jUnit = new JobUnit();
        jUnit.setOrganizationalUnit(ou);
        if (jobRoleBean.getEnabled() != null) {
            jUnit.setEnabled(jobRoleBean.getEnabled());
        }
        if (jobRoleBean.getVisibilityViolation() != null) {
            jUnit.setVisibilityViolation(jobRoleBean.getVisibilityViolation());
        }
        if (jobRoleBean.getLastModUser() != null) {
            jUnit.setLastModUser(jobRoleBean.getLastModUser());
        }

        FilterUtil filterUtil = new FilterUtil();
        filterUtil.setExtInfo(jobRoleBean, cntSQL.cmdHome);
        jUnit = filterUtil.addReviewInfoToHB(jobRoleBean, jUnit, cntSQL.cmdHome);

        // Cleared for the same reason as in findRole: the lastModUser filter is meant for the
        // JobUnit, not the role.
        jobRole.setLastModUser(null);
        jUnit.setJobRole(jobRole);
        jUnit.setObjReturn("jobRole");

        List list = cntSQL.cmdHome.findByCriteria(jUnit, paging);
        return list;
    }

    /*
     * Rimuove la lista indicata di JobRole dall'OU indicata - Se hier = true anche dalle OU sottostanti
     */
    public void removeRole(BeanList blRole, OrgUnitBean ouBean, boolean hier, String code_scope) throws Exception {
        // A missing unit is rejected with PMSecurityException code 310. An empty role list returns
        // before any database or visibility work.
        if (ouBean == null) {
            throw new PMSecurityException(310);
        }
        if (blRole == null || blRole.size() == 0) {
            return;
        }
        OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
        ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");
        // controllo di OU visibili su cui non posso modificare la membership
        isOUVisible(ou.getId() + "", code_scope);

        JobRole jr;
        // Code passed to writeToAccount with the role name and unit code: 27 for a single unit,
        // switched to 29 for hierarchical removal.
        int codeXAccount = 27;
        long t1 = System.currentTimeMillis();
        String hqlSel = null;
        if (hier) {
            codeXAccount = 29;
            // The hierarchical delete removes the role's JobUnit rows from every unit listed in
            // TmpJoin. The flat delete puts the unit id straight into the HQL and binds only the
            // role.
            hqlSel = "delete from JobUnit ju where ju.jobRole = :jr and exists (select 1 from TmpJoin tj where tj.id = ju.organizationalUnit)";
        } else {
            hqlSel = "delete from JobUnit ju where ju.jobRole = :jr and ju.organizationalUnit="
                    + ou.getId();
        }
        // One query is created and reused for every role; only the jr parameter is rebound on each
        // pass.
        Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
        for (Object object : blRole) {
            JobRoleBean jrB = (JobRoleBean) object;
            jr = (JobRole) converter.AB2HB(jrB);
            jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);
            if (hier) {
                // TmpJoin is rebuilt for every role just before its delete, and each role's delete
                // is committed on its own. If a later role fails, the earlier roles have already
                // been removed.
                createTmpOU(ou.getId() + "");
            }
            // One account record per role, always with the top unit's code, even when the
            // hierarchical delete touches several units.
            writeToAccount(codeXAccount, jr.getName(), ou.getCode());
            q.setLong("jr", jr.getId());
            q.executeUpdate();
            commit(true);
        }
        Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
    }

    /**
     * Records the operation as a Job with JobProperty rows instead of changing JobUnit rows now.
     * operationType 1, 2 and 3 map to add, remove and update, and any other value returns before
     * anything is saved.
     */
    public void useSchedulerForRole(BeanList blRole, ApplicationBean applicationBean, OrgUnitBean ouBean,
            int operationType, String codOperation) throws Exception {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");
        long t1 = System.currentTimeMillis();
        Job job = new Job();
        job.setApplication("PM");

        switch (operationType) {
            case 1:
                job.setName("ADD_ROLE_TO_OU");
                job.setOperation(new Long(1));
                break;
            case 2:
                job.setName("REMOVE_ROLE_FROM_OU");
                job.setOperation(new Long(2));
                break;
            case 3:
                job.setName("UPDATE_ROLE_FROM_OU");
                job.setOperation(new Long(3));
                break;
            default:
                return;
        }
        job.setState(0L);
        job.setRunState(0L);
        job.setCodOperation(codOperation);
        // setTime gives the current time truncated to whole seconds.
        job.setEnqueueTime(setTime());

        // The Job is saved first, and the returned instance is used as the parent of every
        // property row below.
        job = (Job) cntSQL.cmdHome.saveORupdate(job);

        JobProperty jobProperty = new JobProperty();
        jobProperty.setJob(job);

        OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
        ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
        // Each job gets one "OU" property holding the unit id, plus an "APPLICATION" property only
        // when an application bean is given.
        jobProperty.setName("OU");
        jobProperty.setValue(ou.getId() + "");
        jobProperty.setDescription(ou.getName() + " [" + ou.getCode() + "]");
        cntSQL.cmdHome.saveORupdate(jobProperty);

        if (applicationBean != null) {
            Application application = (Application) converter.AB2HB(applicationBean);
            application = (Application) cntSQL.cmdHome.checkID(application, true);
            jobProperty = new JobProperty();
            jobProperty.setJob(job);
            jobProperty.setName("APPLICATION");
            jobProperty.setValue(application.getId() + "");
            jobProperty.setDescription(application.getName());
            cntSQL.cmdHome.saveORupdate(jobProperty);
        }

        jobProperty = new JobProperty();
        jobProperty.setJob(job);

        // One "JOB_ROLE" property per role holding its id. blRole is iterated without a null
        // check, so it must be non-null here.
        for (Iterator iterator = blRole.iterator(); iterator.hasNext(); ) {
            JobRoleBean jobRoleBean = (JobRoleBean) iterator.next();
            JobRole jr = (JobRole) converter.AB2HB(jobRoleBean);
            jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);
            jobProperty = new JobProperty();
            jobProperty.setJob(job);
            jobProperty.setName("JOB_ROLE");
            jobProperty.setValue(jr.getId() + "");
            jobProperty.setDescription(jr.getName());
            cntSQL.cmdHome.saveORupdate(jobProperty);
        }

        Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
    }

    /**
     * A missing unit throws code 310. An empty role list returns before the unit is resolved.
     */
    public void addRole(BeanList blRole, OrgUnitBean ouBean, boolean hier, String code_scope) throws Exception {
        if (ouBean == null) {
            throw new PMSecurityException(310);
        }
        if (blRole == null || blRole.size() == 0) {
            return;
        }
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");
        OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
        ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
        // verifico se i ruoli da aggiungere sono in una OU non visibile
        isOUVisible(ou.getId() + "", code_scope);
        JobRole jr;
        // Code for writeToAccount: 26 for a single unit, changed to 28 when hier is set.
        int codeXAccount = 26;
        String hqlSel = null;
        if (hier) {
            codeXAccount = 28;
            // Selects only the TmpJoin units that do not yet hold the role, so existing links are
            // not duplicated. The flat query returns the single unit only when it lacks the role,
            // so it returns zero or one row.
            hqlSel = "select new OrganizationalUnit(ou.id, ou.name, ou.code) from OrganizationalUnit ou, TmpJoin tj where ou.id = tj.id and not exists (select 1 from JobUnit ju where ju.organizationalUnit = ou.id and ju.jobRole = :jr)";
        } else {
            hqlSel = "select new OrganizationalUnit(ou.id, ou.name, ou.code) from OrganizationalUnit ou where ou.id = "
                    + ou.getId()
                    + " and not exists "
                    + "(select 1 from JobUnit ju where ju.organizationalUnit = "
                    + ou.getId() + " and ju.jobRole = :jr)";
        }
        Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
        JobUnit ju;
        OrganizationalUnit ouTmp;
        long t1 = System.currentTimeMillis();
        for (Object object : blRole) {
            JobRoleBean jrB = (JobRoleBean) object;
            jr = (JobRole) converter.AB2HB(jrB);
            jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);
            q.setLong("jr", jr.getId());
            if (hier) {
                createTmpOU(ou.getId() + "");
            }
            // Each unit returned needs a new JobUnit; the account record uses that unit's own
            // code, not the top unit's.
            List list_ouID = q.list();
            int i = 0;
            for (Object anIList_ouID : list_ouID) {
                ouTmp = (OrganizationalUnit) anIList_ouID;
                writeToAccount(codeXAccount, jr.getName(), ouTmp.getCode());
                ju = new JobUnit();
                ju.setOrganizationalUnit(ouTmp);
                ju.setJobRole(jr);
                // The new link takes its default, visibility violation and enabled values from the
                // role bean, nulls included.
                ju.setDefaultOption(jrB.getDefaultOption());
                ju.setVisibilityViolation(jrB.getVisibilityViolation());
                ju.setEnabled(jrB.getEnabled());
                cntSQL.cmdHome.getSession().save(ju);
                i++;
                // The session is flushed once the counter passes 1000, that is after every 1001
                // saves. With 2500 new units it flushes after the 1001st and the 2002nd save.
                if (i > 1000) {
                    cntSQL.cmdHome.getSession().flush();
                    i = 0;
                }
            }
            // Only hierarchical adds are committed here, once per role after its TmpJoin units are
            // processed.
            if (hier) {
                commit(true);
            }
        }
        Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
    }

    /**
     * A missing unit throws code 310, and an empty role list returns before any work.
     */
    public void updateRole(BeanList blRole, OrgUnitBean ouBean, boolean hier, String code_scope) throws Exception {
        if (ouBean == null) {
            throw new PMSecurityException(310);
        }
        if (blRole == null || blRole.size() == 0) {
            return;
        }
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");
        OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
        ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
        // verifico se i ruoli da aggiornare sono in una OU non visibile
        isOUVisible(ou.getId() + "", code_scope);
        String hqlSel = null;
        if (hier) {
            // In this method TmpJoin is filled once, before the role loop, unlike in addRole and
            // removeRole, which refill it for every role.
            createTmpOU(ou.getId() + "");
            // Returns the ids of the units that already hold the role; units without the link are
            // never updated.
            hqlSel = "select tj.id from TmpJoin tj where exists (select 1 from JobUnit ju where ju.organizationalUnit = tj.id and ju.jobRole = :jrId )";
        } else {
            hqlSel = "select ou.id from OrganizationalUnit ou where ou.id = " + ou.getId()
                    + " and exists (select 1 from JobUnit ju where ju.organizationalUnit = ou.id and ju.jobRole = :jrId )";
        }
        long t1 = System.currentTimeMillis();
        List<JobUnit> listToUpdate = new ArrayList<JobUnit>();
        JobUnit ju;
        Iterator<Long> iter;
        Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
        for (int i = 0; i < blRole.size(); i++) {
            JobRoleBean jobRoleBean = (JobRoleBean) blRole.get(i);
            JobRole jr = (JobRole) converter.AB2HB(jobRoleBean);
            jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);
            q.setLong("jrId", jr.getId());
            iter = q.iterate();
            OrganizationalUnit ou1;
            while (iter.hasNext()) {
                ou1 = new OrganizationalUnit();
                ou1.setId((Long) iter.next());
                ju = new JobUnit();
                ju.setOrganizationalUnit(ou1);
                ju.setJobRole(jr);
                // checkID(…, false) is used here, and a result with a null key means no JobUnit
                // row exists, so that id is skipped.
                ju = (JobUnit) cntSQL.cmdHome.checkID(ju, false);
                if (ju.getKey() == null) {
                    continue;
                }
                Boolean def = jobRoleBean.getDefaultOption();
                // A null default or enabled value in the bean keeps the stored value; only a
                // non-null value overwrites it.
                if (def != null) {
                    ju.setDefaultOption(def);
                }
                // Se l'utente porta il VV a 0 (o non lo indica) i VV esistenti devono
                // diventare VV = 0 -> a tal scopo li metto in lista per fare la relativa UPDATE
                Boolean vv = jobRoleBean.getVisibilityViolation();
                // Visibility violation is only ever cleared, never set to true. Input null or
                // false combined with a stored null or true sets it to false and queues the unit.
                // For example, input null with a stored true becomes false and the unit is queued;
                // input true changes nothing.
                if ((vv == null || vv.equals(Boolean.FALSE))
                        && (ju.getVisibilityViolation() == null || ju.getVisibilityViolation())) {
                    ju.setVisibilityViolation(Boolean.FALSE);
                    listToUpdate.add(ju);
                }
                // anche la modifica di enabled
                Boolean enabled = jobRoleBean.getEnabled();
                if (enabled != null) {
                    ju.setEnabled(enabled);
                }
            }
        }
        // Runs after every role has been processed, on all units whose visibility violation was
        // cleared.
        updateRoleEscalation(listToUpdate);
        Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
    }

    /* azzera la visibility violation delle Employment collegate ai job unit passati in input */
    private void updateRoleEscalation(List<JobUnit> listToUpdate) {
        JobUnit ju;
        Employment e;
        List list;
        for (int i = 0; i < listToUpdate.size(); i++) {
            ju = (JobUnit) listToUpdate.get(i);
            e = new Employment();
            e.setJobUnit(ju);
            list = cntSQL.cmdHome.findByCriteria(e);
            for (int j = 0; j < list.size(); j++) {
                e = (Employment) list.get(j);
                e.setVisibilityViolation(false);
            }
        }
    }

    /*
     * Imposta come default o non default i JobUnit indicati; se hier = true imposta come default o non
     * default i Job Unit della OU e delle sottostanti
     */
    public void setDefaultRole(BeanList<JobRoleBean> blRole, OrgUnitBean ouBean, boolean def, boolean hier,
            String code_scope) throws Exception {
        // An empty list returns before ouBean is used. All roles are resolved through checkID
        // before the unit, so an unknown role is met before the visibility check.
        if (blRole == null || blRole.size() == 0) {
            return;
        }
        ArrayList<JobRole> hJRList = new ArrayList<JobRole>();
        for (int i = 0; i < blRole.size(); i++) {
            JobRole jr = (JobRole) converter.AB2HB((AbstractBean) blRole.get(i));
            jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);
            hJRList.add(jr);
        }
        OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
        ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");
        // controllo di OU visibili su cui non posso modificare la membership
        isOUVisible(ou.getId() + "", code_scope);
        String hqlSel = null;
        if (hier) {
            createTmpOU(ou.getId() + "");
            // Parameter 0 is bound to the opposite of def, so only links that need to change are
            // loaded. With def = true, rows with defaultOption = false are read and switched to
            // true; parameter 1 is the role id.
            hqlSel = "select ju from JobUnit ju, TmpJoin tj where ju.organizationalUnit = tj.id and ju.defaultOption = ? and ju.jobRole = ? ";
        } else {
            hqlSel = "from JobUnit ju where ju.organizationalUnit = " + ou.getId()
                    + " and ju.defaultOption = ? and " + "ju.jobRole = ? ";
        }
        long t1 = System.currentTimeMillis();
        Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
        for (int i = 0; i < hJRList.size(); i++) {
            q.setBoolean(0, !def);
            q.setLong(1, hJRList.get(i).getId());
            Iterator<?> iter = q.iterate();
            while (iter.hasNext()) {
                JobUnit ju = (JobUnit) iter.next();
                ju.setDefaultOption(def);
                // Each changed JobUnit is saved on its own through saveORupdate while the query
                // iterator is still open.
                cntSQL.cmdHome.saveORupdate(ju);
            }
        }
        Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
    }

    private Date setTime() {
        long l = System.currentTimeMillis();
        Date date, format_date = null;
        date = new Date(l); // make a Date out of it
        // The current time is formatted to seconds precision and parsed back, which drops the
        // milliseconds; 10:15:30.482 becomes 10:15:30.000.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String date_S = formatter.format(date); // now format it

        try {
            // If the parse fails, format_date stays null and null is returned, so the job would be
            // queued without an enqueue time.
            format_date = formatter.parse(date_S); // reverse it to a Date
        } catch (ParseException e) {
            // in caso di errore si ritorna null
        }
        return format_date;
    }
}
