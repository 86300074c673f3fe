/*
 * Maintains the link between a person and job roles, stored as Employment rows that tie a Person
 * to a JobUnit (a job role within an organizational unit). addRole resolves the person and OU,
 * builds new employments through checkEmpl2Add, lets checkWorkflowAuth hand workflow-enabled roles
 * to rules and rebuilds whatever the rules return, inserts default units, checks
 * incompatibilities, saves, refreshes SOD state and, for a request, merges pending service rows
 * into PersonService. removeRole deletes employments and then prunes PersonService rows no longer
 * reached through the person's remaining roles. findJobRoleSW, findJobRole and findApplication
 * query the person's roles and applications, and updateRole_forScheduler updates employments by
 * date. All methods share the inherited cntSQL session, converter, logExt and the loopCheck marker
 * that blocks addRole while workflow rules run.
 */
package com.jaldefen.profilemanager.backend.dao.person;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.dao.ServiceDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonService;
import com.jaldefen.profilemanager.backend.hbean.PersonServicePending;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.hbean.Service;
import com.jaldefen.profilemanager.backend.hbean.ServiceAuth;
import com.jaldefen.profilemanager.backend.hbean.rule.FProcess;
import com.jaldefen.profilemanager.backend.ruleengine.event.AbstractSynchEvent;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.review.backend.utility.FilterUtil;
import com.jaldefen.rpd.backend.dao.RpdDAO;
import com.jaldefen.rpd.backend.dao.person.PersonRemediationDAO;
import com.jaldefen.rpd.common.incompinfo.IncompInfo;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;

/**
 * DAO to manage JobRole relative to a user.
 */
public class PersonJRDAO extends PersonDAO
{
    /**
     * Constructor.
     */
    public PersonJRDAO()
    {
        // Leaves logExt null, so each Log.getLog(dbUser,logExt) call of this instance passes a
        // null extension.
        super();
        logExt = null;
    }

    /**
     * Constructor
     * @param logExt Log Name Extension
     */
    public PersonJRDAO(String logExt)
    {
        super(logExt);
    }

    /**
     * Add a JobRole list to enabled for a user.
     * @param ouBean Indentify the OU of user.
     * @param userBean User.
     * @param defRole Rif. set or not the default role to the user or not.
     * @param jrBeanList JobRole whom associate at user.
     * @param checkIncomp Check an incompatibility exist.
     *         If true and there's an incompatibility raise an exception.
     *         If false do nothing.
     * @param request Request if the user came from access request.
     * @param code_scope the scope
     * @throws Exception if it generates exception
     */
    public void addRole(UserBean userBean, OrgUnitBean ouBean, BeanList jrBeanList, boolean defRole, boolean checkIncomp, String request, 
              String code_scope) throws Exception
    {
        // A null user is refused with PMSecurityException 310 before any database work.
        if( userBean==null )
            throw new PMSecurityException(310);

        // checkWorkflowAuth puts 1L into loopCheck while rules run with this DAO as argument and
        // takes it out afterwards, so an addRole call made while the marker is present stops here
        // with a plain Exception instead of entering the workflow again.
        if(loopCheck.contains(1l)) { //in a loop
            throw new Exception("Loop");
        }

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).debug("START ");
        // The bean is converted to a Person and resolved through checkID; any lookup failure is
        // logged and turned into PMSecurityException 611, the same pattern used for every checkID
        // call in this class.
        Person p = (Person)converter.AB2HB(userBean);
        try {
            p = (Person)cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e1) {
            Log.getLog(dbUser,logExt).error("ERROR ", e1);
            throw new PMSecurityException(611);
        }

        OrganizationalUnit ou;
        // Without ouBean the person's own OU is used, and a person with none is refused with 300.
        // With ouBean the OU is resolved; a person without an OU gets it assigned and saved right
        // here, before any role is checked, while a person bound to another OU is refused with
        // 317. Either way isOUVisible is then called with the OU id and scope, and no return value
        // of it is read.
        if(ouBean==null)
        {
            // Uso l'OrganizationalUnit di appartenenza
            ou = p.getOrganizationalUnit();
            if(ou==null)
            {
                throw new PMSecurityException(300);
            }
        }
        else
        {   // controllo se e' gia' stato associato un JobRole con stessa OU
            ou = (OrganizationalUnit)converter.AB2HB(ouBean);

            try {
                ou = (OrganizationalUnit)cntSQL.cmdHome.checkID(ou,true);
            } catch (Exception e1) {
                Log.getLog(dbUser,logExt).error("ERROR ", e1);
                throw new PMSecurityException(611);
            }

            if(p.getOrganizationalUnit()==null)
            {
                // se non esiste OU associata al User ora la associa
                p.setOrganizationalUnit(ou);
                cntSQL.cmdHome.saveORupdate(p);
            } else {
                // altrimenti controllo che OU sia uguali
                if(p.getOrganizationalUnit().getId()!=ou.getId())
                    throw new PMSecurityException(317);
            }
        }

            // verifico se le OU associata e' visibile
        isOUVisible(""+ou.getId(), code_scope);

        OrgUnitDAO ouDao = new OrgUnitDAO();
        ouDao.setSQLH(this);

        // se true aggiungo le ut di default
        HashMap hMDefault = new HashMap<Long,JobUnit>();
        // With defRole every JobUnit of the OU flagged as default is loaded into hMDefault keyed
        // by unit id; checkEmpl2Add removes units that are also requested explicitly, and the rest
        // are inserted by the loop below.
        if(defRole)
        {
            JobUnit ju = new JobUnit();
            ju.setOrganizationalUnit(ou);
            ju.setDefaultOption(Boolean.TRUE);
            List juDefault = null;
            try {
                juDefault = cntSQL.cmdHome.findByCriteria(ju);
            } catch (Exception e1) {
                Log.getLog(dbUser,logExt).error("ERROR ", e1);
                throw new PMSecurityException(703);
            }
            for(int i = 0; i < juDefault.size(); i++)
            {
                ju = (JobUnit)juDefault.get(i);
                hMDefault.put(ju.getId(), ju);
            }
        }
        // Order matters: checkEmpl2Add builds employments keyed by role bean, then
        // checkWorkflowAuth removes workflow roles from that same map, so the values copied next
        // hold only roles that need no workflow. Example: roles A and B are requested and only B
        // has an enabled workflow; after checkWorkflowAuth the map holds A, and if B's rule leaves
        // B in its list, B comes back and is rebuilt below.
        HashMap<JobRoleBean,Employment> jrBfProcessToAdd = this.checkEmpl2Add(jrBeanList, hMDefault, p, ou);
        List<JobRoleBean> jrBeanListAfterWorkFlow = this.checkWorkflowAuth(jrBfProcessToAdd, p);
        List<Employment> employmentToAdd = new ArrayList<Employment>();
        employmentToAdd.addAll(jrBfProcessToAdd.values());
        //nella coda c'e' qualcosa
        if(!jrBeanListAfterWorkFlow.isEmpty()) {
        	// The beans returned by the workflow go through checkEmpl2Add a second time but not
        	// through checkWorkflowAuth again, so they are added without further rules.
        	jrBfProcessToAdd = this.checkEmpl2Add(jrBeanListAfterWorkFlow, hMDefault, p, ou);
        	employmentToAdd.addAll(jrBfProcessToAdd.values());
        }
        // aggiungo le ut di default
        Iterator iter = hMDefault.keySet().iterator();
        // Default units still left in hMDefault get an Employment carrying the unit's job role; it
        // is inserted through insertHB only when checkID finds no stored row (id below 1). These
        // inserts happen before the incompatibility check, and their roles are not part of
        // jrToAdd.
        while(iter.hasNext())
        {
            Object key = iter.next();
            JobUnit juTmp =(JobUnit) hMDefault.get(key);
            
            Employment e = new Employment();
            e.setPerson(p);
            e.setJobUnit(juTmp);
            e.setJobRole(juTmp.getJobRole());

            try {
                e = (Employment)cntSQL.cmdHome.checkID(e, false);
            } catch (Exception e1) {
                Log.getLog(dbUser,logExt).error("ERROR ", e1);
                throw new PMSecurityException(611);
            }

            if(e.getId() < 1 )
            {
                e = (Employment)insertHB(e);
                writeToAccount(20, e.getJobRole().getName(),p.getCode());
            }
        }
        // jrToAdd holds only the roles of the employments still to be saved, which is the set
        // handed to the incompatibility check.
        ArrayList<JobRole> jrToAdd = new ArrayList<JobRole>();
        for(Employment e : employmentToAdd) {
        	jrToAdd.add(e.getJobRole());
        }
        //se checkIncomp a true e VERO ALLORA fose e un problema
        if(checkIncomp )
        {
            // When checkIncomp is true, RpdDAO checks the person against the new roles, and any
            // incompatibility count above zero aborts with 751 before any of those employments is
            // saved.
            RpdDAO rpdDao = new RpdDAO();
            rpdDao.setSQLH(this);
            IncompInfo iI = rpdDao.checkExistentUser(p, jrToAdd, null, false);
            if(iI.getNumberIncomp()>0)
            {
                throw new PMSecurityException(751);
            }
        }
        // Each new employment is saved on the session and recorded through writeToAccount with
        // code 20, the same code used for default units; removeRole uses 21.
        for(Employment e : employmentToAdd) {
        	cntSQL.cmdHome.getSession().save(e);
        	writeToAccount(20, e.getJobRole().getName(),p.getCode());
        }
        
        /// aggiorna lo stato dei SOD
        PersonRemediationDAO pDao = new PersonRemediationDAO();
        // SOD state is refreshed only after all employments are written, so it sees the new roles.
        pDao.setSQLH(this);
        pDao.internalRefreshSODState(p);

        // se request e diverso da Null devo fare un merge tra PersonService e Pending
        if(request==null)
        {
        	// Without a request the method ends here; otherwise pending rows recorded for this
        	// person and request are moved into PersonService, first per service and then per
        	// profile.
        	Log.getLog(dbUser,logExt).debug("STOP ");
            return;
        }
        
        // Finds the services of pending rows for this person and request using criteria code 6 on
        // profile; each service is merged with a null profile.
        PersonServicePending psp = new PersonServicePending();
        psp.setPerson(p);
        psp.setRequest(request);
        psp.addCriteria("profile",null , 6);
        psp.setObjReturn("service");
        List listPending =  null;
        try {
            listPending = cntSQL.cmdHome.findByCriteria(psp);
        } catch (Exception e1) {
            Log.getLog(dbUser).error("ERROR ", e1);
            throw new PMSecurityException(703);
        }
        for(int i = 0; i<listPending.size(); i++)
        {
            Service s = (Service) listPending.get(i);
            mergePersonServicePending2PersonService(s,null,p,request);
        }

        // lo stesso per i profili
        psp = new PersonServicePending();
        // Same lookup with criteria code 5 on profile, returning profiles; each is merged with a
        // null service.
        psp.setPerson(p);
        psp.setRequest(request);
        psp.addCriteria("profile",null , 5);
        psp.setObjReturn("profile");
        try {
            listPending = cntSQL.cmdHome.findByCriteria(psp);
        } catch (Exception e1) {
            Log.getLog(dbUser).error("ERROR ", e1);
            throw new PMSecurityException(703);
        }
        for(int i = 0; i<listPending.size(); i++)
        {
            Profile pro = (Profile) listPending.get(i);
            mergePersonServicePending2PersonService(null,pro,p,request);
        }
        Log.getLog(dbUser,logExt).debug("STOP ");
    }

    /**
     * Runs the workflow authorization process of the job roles that require it,
     * removing them from the given map.
     * @param jrBEmploymentToAdd job roles with the employments to add
     * @param p the person
     * @return the job roles left in the workflow lists
     * @throws Exception if it generates exception
     */
    private List<JobRoleBean> checkWorkflowAuth(HashMap<JobRoleBean,Employment> jrBEmploymentToAdd, Person p) throws Exception {
    	// Null or empty input returns an empty list without touching loopCheck.
    	ArrayList<JobRoleBean> result = new ArrayList<JobRoleBean>();
    	if(jrBEmploymentToAdd==null || jrBEmploymentToAdd.isEmpty()) {
    		return result;
    	}
    	// The marker stays in loopCheck for the whole loop, so addRole refuses to start while
    	// rules run; it is taken out on the normal return at the end.
    	loopCheck.add(1l);
	 	// The person is converted back to a UserBean once, and that bean and the event object are
	 	// reused for every role.
	 	UserBean uB = (UserBean) converter.HB2AB(p);
	 	AbstractSynchEvent aSE = new AbstractSynchEvent();
    	Iterator<JobRoleBean> iter = jrBEmploymentToAdd.keySet().iterator();
    	while(iter.hasNext()) {
    		JobRoleBean jrB = iter.next();
        	Employment e = jrBEmploymentToAdd.get(jrB);
        	Integer authStateInt = e.getJobRole().getWorkflowAuthState();
        	// Only roles whose job role has workflow state 1 and a workflow process go to rules; a
        	// role with state 1 but no process, or with any other state, stays in the map and is
        	// added by addRole without rules.
        	if(authStateInt!=null && authStateInt==1) { //enabled
        		FProcess fProc = e.getJobRole().getWorkflowAuth();
        		if(fProc==null) {continue;}
        		// The rules get the role bean, the user bean and a one-element list holding the
        		// role; whatever that list holds after executeDrools is returned, so a list
        		// emptied during the call means the role is not added.
        		BeanList<JobRoleBean> jrBTmp = new BeanList<JobRoleBean>(); 
        		jrBTmp.add(jrB);
        		Serializable[] beans = {jrB,uB,jrBTmp};
        		aSE.executeDrools(fProc.getFprocessType().getName(),fProc.getName(),beans,this);
        		// Removing through the iterator changes the caller's map, which addRole relies on
        		// when it copies the map's values afterwards.
        		iter.remove();
        		result.addAll(jrBTmp);
        	}
        }
    	loopCheck.remove(1l);
		return result;
	}

	/**
	 * For each requested JobRoleBean, resolves the JobUnit of that role in the OU and the person's
	 * Employment on that unit, removes the unit from hMDefault, and fills dates, state and
	 * last-change data. Disabled units and beans whose start date is after their end date are
	 * skipped without error. New employments (id below 1) are returned keyed by bean, after the
	 * bean's id is set to the stored job role id; existing employments are changed on the object
	 * returned by checkID but are not put in the result.
	 */
	private HashMap<JobRoleBean,Employment> checkEmpl2Add(List jrBeanList, HashMap<Long, JobUnit> hMDefault, Person p, OrganizationalUnit ou) throws BackendException {
    	HashMap<JobRoleBean,Employment> result = new HashMap<JobRoleBean,Employment>();    	
    	
        String dbUser = cntSQL.getRealmDB();
        // One timestamp serves the whole batch, for both the state decision and lastModTime.
        Date currC = Calendar.getInstance().getTime();
        List<Employment> employmentToAdd = new ArrayList<Employment>();
        if(jrBeanList==null || jrBeanList.size()==0)
            return result;
        for(int i = 0; i < jrBeanList.size(); i++)
            {
            JobRoleBean jrB = (JobRoleBean)jrBeanList.get(i);
            JobRole jr = (JobRole)converter.AB2HB(jrB);
            JobUnit ju = new JobUnit();
            ju.setOrganizationalUnit(ou);
            ju.setJobRole(jr);

            try {
                ju = (JobUnit)cntSQL.cmdHome.checkID(ju, true);
            } catch (Exception e1) {
                Log.getLog(dbUser,logExt).error("ERROR ", e1);
                throw new PMSecurityException(611);
            }

            // A null enabled flag counts as enabled and is written back on the unit object; only
            // an explicit false skips the role.
            if(ju.getEnabled()==null) ju.setEnabled(true);
            
            if(ju.getEnabled()==false)
                continue;

            // A unit requested explicitly is taken out of the defaults so the default loop in
            // addRole does not add it a second time.
            if(hMDefault.containsKey(ju.getId()))
            {
                hMDefault.remove(ju.getId());
            }
            Employment e = new Employment();
            e.setPerson(p);
            e.setJobUnit(ju);

            try {
                e = (Employment)cntSQL.cmdHome.checkID(e, false);
            } catch (Exception e1) {
                Log.getLog(dbUser,logExt).error("ERROR ", e1);
                throw new PMSecurityException(611);
            }
            e.setVisibilityViolation(ju.getVisibilityViolation());
            e.setJobRole(ju.getJobRole());
            Date dateI = jrB.getStartdate();
            Date dateE = jrB.getEnddate();
            // A start date after the end date skips the role: with start on day 10 and end on day
            // 1, the employment gets nothing beyond the visibility flag and job role set just
            // above.
            if( dateI!=null && dateE!=null && dateI.after(dateE) )
            {
                continue;
            }
            // State is 0 when now lies inside the range or both bounds are null, and 1 when the
            // start is still ahead or the end has passed; with start tomorrow and no end, state is
            // 1 until updateRole_forScheduler switches it to 0 once the start date is reached.
            Long state = 0L;
            if(dateI!=null && currC.before(dateI))
                state = 1L;
            if(dateE!=null && currC.after(dateE))
                state = 1L;

            // Both branches set the same fields; only a new employment is added to the result, so
            // addRole saves only new rows.
            if(e.getId()<1)
            {
                e.setStartDate(dateI);
                e.setEndDate(dateE);
                e.setState(state);
                e.setLastModTime(currC);
                e.setLastModUser(cntSQL.lastModUser);
                employmentToAdd.add(e);
                long idJobRole = ju.getJobRole().getId();
                // The caller's bean is changed in place, taking the id of the job role found
                // through the unit.
                jrB.setId(idJobRole);
                result.put(jrB, e);
            }
            else
            {
                e.setStartDate(dateI);
                e.setEndDate(dateE);
                e.setState(state);
                e.setLastModTime(currC);
                e.setLastModUser(cntSQL.lastModUser);
            }
        }
    	return result;
	}

	/**
	 * Reconciles, for one service (pro null) or one profile (pro set), the person's pending rows
	 * of a request with the current PersonService rows. A pending row whose name and value match a
	 * current row is deleted and that current row kept; remaining pending rows become new
	 * PersonService rows and are deleted from pending; current rows that no pending row matched
	 * are deleted at the end.
	 */
	private void mergePersonServicePending2PersonService(Service s, Profile pro, Person p,
                                                         String request)
    {
        PersonServicePending psp = new PersonServicePending();
        psp.setPerson(p);
        psp.setService(s);
        psp.setRequest(request);
        PersonService pS = new PersonService();
        pS.setPerson(p);
        pS.setService(s);
        // Without a profile, both lookups use criteria code 6 on profile; with a profile, both are
        // restricted to it.
        if(pro==null)
        {
            psp.addCriteria("profile" , null,6);
            pS.addCriteria("profile",null,6);
        }
        else
        {
            psp.setProfile(pro);
            pS.setProfile(pro);
        }

        // Both lists are read before any change, so rows saved in the second loop are absent from
        // listCurrentService and survive its final deletion.
        List listServiceDetailPending = cntSQL.cmdHome.findByCriteria(psp);
        List listCurrentService = cntSQL.cmdHome.findByCriteria(pS);

        // listServiceDetailPending ed listCurrentService contiene la lista dei ServiceDetail
        // da eliminare perche gia' esistenti in PersonService
        for(int j = 0; j< listServiceDetailPending.size(); j++)
        {
            // pS is reused as a probe: the pending row's name and value are set on it, and
            // matching goes through PersonService equality against the loaded rows.
            PersonServicePending pspTmp = (PersonServicePending) listServiceDetailPending.get(j);
            pS.setName(pspTmp.getName());
            pS.setValue(pspTmp.getValue());
            if(listCurrentService.contains(pS))
            {
                listServiceDetailPending.remove(pspTmp);
                cntSQL.cmdHome.remove(pspTmp);
                listCurrentService.remove(pS);
            }
        }

        // Each pending row left is copied into a new PersonService, with the service name and,
        // when present, the profile name, then removed from pending.
        for(int j = 0; j< listServiceDetailPending.size(); j++)
        {
            PersonServicePending pspTmp = (PersonServicePending) listServiceDetailPending.get(j);
            PersonService pSTmp = new PersonService();
            pSTmp.setPerson(p);
            pSTmp.setService(pspTmp.getService());
            pSTmp.setProfile(pspTmp.getProfile());
            pSTmp.setName(pspTmp.getName());
            pSTmp.setValue(pspTmp.getValue());
            pSTmp.setServiceName(pspTmp.getService().getName());
            
            if(pspTmp.getProfile()!=null) pSTmp.setProfileName(pspTmp.getProfile().getName());
            
            cntSQL.cmdHome.getSession().save(pSTmp);
            cntSQL.cmdHome.remove(pspTmp);
        }

        // Current rows still in the list had no matching pending row and are deleted.
        for(int j = 0; j< listCurrentService.size(); j++)
        {
            cntSQL.cmdHome.remove((Bean)listCurrentService.get(j));
        }


    }

    /**
     * Remove a JobRole list for a user.
     * @param user User whom remove the JobRolebean List.
     * @param jRBeanList List of JobRole to remove.
     * @param code_scope the scope
     * @throws BackendException if it generates exception
     */
    public void removeRole(UserBean user, BeanList jRBeanList, String code_scope)throws BackendException
    {
        String dbUser = cntSQL.getRealmDB();
        // A null or empty list returns before any lookup or logging.
        if(jRBeanList==null || jRBeanList.size()==0)
            return;
        Log.getLog(dbUser,logExt).debug("START ");
        Person p = (Person)converter.AB2HB(user);

        try {
            p = (Person)cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e1) {
            Log.getLog(dbUser,logExt).error("ERROR ", e1);
            throw new PMSecurityException(611);
        }

        OrganizationalUnit ou = p.getOrganizationalUnit();
        // Unlike addRole, a person without an OU is not an error here; the method returns with
        // nothing removed, and the OU visibility check runs only when an OU exists.
        if(ou==null)
        { // se non esiste OU associata al User esce
            Log.getLog(dbUser,logExt).debug("STOP ");
            return;
        }
        // verifico se le OU associata e' visibile
        isOUVisible(""+ou.getId(), code_scope);
        List lRoleToRemove = new ArrayList();
        for(int i = 0; i < jRBeanList.size(); i++)
        {
            JobRoleBean jobRoleBean = (JobRoleBean)jRBeanList.get(i);
            // Employments are looked up by job role and person, not by unit, and only those with a
            // stored id above 0 are collected.
            JobRole r = (JobRole)converter.AB2HB(jobRoleBean);
            Employment e = new Employment();
            e.setJobRole(r);
            e.setPerson(p);

            try {
                e = (Employment)cntSQL.cmdHome.checkID(e, false);
            } catch (Exception e1) {
                Log.getLog(dbUser,logExt).error("ERROR ", e1);
                throw new PMSecurityException(611);
            }

            if(e.getId()>0)
            {
                // Se presente nel dataBase aggiungo alla lista da eliminare
                lRoleToRemove.add(e);
            }
        }

        if(lRoleToRemove.size()==0)
        {
            // non esiste nessun Employment da eliminare
            Log.getLog(dbUser,logExt).debug("STOP ");
            return;
        }
        // Each deletion is recorded through writeToAccount with code 21.
        for(int i = 0; i < lRoleToRemove.size(); i++)
        {
            Employment e = (Employment)lRoleToRemove.get(i);
            cntSQL.cmdHome.remove(e);
            writeToAccount(21, e.getJobRole().getName(),p.getCode());
        }

        /// aggiorna lo stato dei SOD
        PersonRemediationDAO pDao = new PersonRemediationDAO();
        // SOD state is refreshed right after the deletions, before PersonService rows are pruned.
        pDao.setSQLH(this);
        pDao.internalRefreshSODState(p);

        // Walks the person's employments, skipping those just removed, and gathers the services
        // and ServiceAuth profiles reached by escalation from each remaining job role; job role id
        // 2 is skipped. findServicesEscalationByRole yields services at index 0 and ServiceAuth
        // entries at index 1.
        Set<Employment> employments = p.getEmployments();
        Iterator<Employment> iterEmpl = employments.iterator();

        ServiceDAO sDao = new ServiceDAO();
        sDao.setSQLH(this);
        ArrayList<Service> serviceList = new ArrayList<Service>();
        ArrayList<Profile> profileList = new ArrayList<Profile>();
        while(iterEmpl.hasNext())
            {
            Employment e = iterEmpl.next();
            if(lRoleToRemove.contains(e))
            {
                continue;
            }
            else
            {
                if(e.getJobRole().getId() == 2)
                    continue;
                Object [] obj = sDao.findServicesEscalationByRole(null,e.getJobRole(),0);
                serviceList.addAll((ArrayList)obj[0]);
                ArrayList<ServiceAuth> tmp = (ArrayList<ServiceAuth>)obj[1];
                for(int i =0; i <tmp.size();i++)
                {
                    ServiceAuth sAuth = tmp.get(i);
                    profileList.add(sAuth.getProfile());
                }
            }
        }
        if(serviceList.isEmpty() && profileList.isEmpty())
        {
            // Non c'e' nessun ServiceEscalation quindi cancello tutti i servizi
            // associati al person passato come parametro
            String sql = "delete PersonService ps where ps.person="+p.getId();
            // With nothing reachable, every PersonService row of the person is deleted in one HQL
            // statement.
            cntSQL.cmdHome.getSession().createQuery(sql).executeUpdate();
            Log.getLog(dbUser).debug("STOP ");
            return;
        }

        // Otherwise rows are pruned in two passes. Example: the remaining roles reach service S1
        // only and the person has rows for S1 and S2; S2 is not in serviceList, so every row of S2
        // for the person is deleted, whatever its profile.
        PersonService ps = new PersonService();
        ps.setPerson(p);
        ps.addCriteria("profile",null , 6);
        ps.setObjReturn("service");
        List list = null;
        try {
            list = cntSQL.cmdHome.findByCriteria(ps);
        } catch (Exception e) {
            Log.getLog(dbUser).error("ERROR ", e);
            throw new PMSecurityException(704);
        }
        // One query object is reused, with parameters bound again for each service to delete.
        String sql = "delete PersonService ps where ps.service= :idService and ps.person= :idPerson";
        Query q = cntSQL.cmdHome.getSession().createQuery(sql);
        for(int i = 0; i < list.size(); i++)
        {
            Service s = (Service) list.get(i);
            if(!serviceList.contains(s))
            {
                q.setLong("idService", s.getId());
                q.setLong("idPerson", p.getId());
                q.executeUpdate();
            }
        }
            // Second pass on profiles found with criteria code 5, deleting the person's rows for
            // each profile not in profileList.
            ps = new PersonService();
            ps.setPerson(p);
            ps.addCriteria("profile",null , 5);
            ps.setObjReturn("profile");
            try {
                list = cntSQL.cmdHome.findByCriteria(ps);
            } catch (Exception e) {
                Log.getLog(dbUser).error("ERROR ", e);
                throw new PMSecurityException(704);
            }
            sql = "delete PersonService ps where ps.person= :idPerson and ps.profile= :idProfile";
            q = cntSQL.cmdHome.getSession().createQuery(sql);
            for(int i = 0; i < list.size(); i++)
            {
                Profile pro = (Profile) list.get(i);
                if(!profileList.contains(pro))
                {
                    q.setLong("idPerson", p.getId());
                    q.setLong("idProfile", pro.getId());
                    q.executeUpdate();
                }
            }
        Log.getLog(dbUser,logExt).debug("STOP ");
    }

    /**
     * Return the BeanList of JobRole of a user.
     * @param jRBean JobRole Bean
     * @param appBean Application Bean.
     * @param userBean User Bean
     * @param pNew Paging
     * @param code_scope the Scope
     * @return BeanList of JobRole.
     * @throws Exception if it generates exception.
     */
    public BeanList findJobRole(JobRoleBean jRBean, ApplicationBean appBean, UserBean userBean, Paging pNew, String code_scope) throws Exception
    {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).debug("START ");

        // findJobRoleSW returns a Paging at index 0 followed by Employment rows, so the loop
        // starts at 1. The BeanList gets the caller's Paging object; the one at index 0 is not
        // read here.
        List<?> list = this.findJobRoleSW(jRBean, appBean, userBean, pNew, code_scope);

        BeanList bl = new BeanList();
        bl.setPaging(pNew);
        FilterUtil filter = new FilterUtil();
        for (int i = 1; i < list.size(); i++)
        {
            Employment e = (Employment)list.get(i);
            JobRole jr = e.getJobRole();
            JobRoleBean jrBean = (JobRoleBean)converter.HB2AB(jr);
            // Employment dates replace the bean's dates only when set; visibility, state and
            // last-change data are always copied.
            if(e.getStartDate() != null)
            jrBean.setStartdate(e.getStartDate());
            if(e.getEndDate() != null)
            jrBean.setEnddate(e.getEndDate());

            jrBean.setVisibilityViolation(e.getVisibilityViolation());
            jrBean.setState(e.getState());
            jrBean.setLastModUser(e.getLastModUser());
            jrBean.setLastModTime(e.getLastModTime());

            // Per la parte di review aggiungo le informazioni relative

            jrBean = (JobRoleBean)filter.addReviewInfoToAB(jrBean,e);

            bl.add(jrBean);
        }
        Log.getLog(dbUser,logExt).debug("STOP ");
        return bl;
    }


    /**
     * Return the BeanList of JobRole of a user.
     * @param jRBean JobRole Bean
     * @param appBean Application Bean.
     * @param userBean User Bean
     * @param pNew Paging
     * @param code_scope the Scope
     * @return BeanList of JobRole.
     * @throws Exception if it generates exception.
     */
    public List<?> findJobRoleSW(JobRoleBean jRBean, ApplicationBean appBean, UserBean userBean, Paging pNew, String code_scope)
    throws Exception {
        // A null filter bean is replaced by an empty one; a null user is refused with 310.
        if(jRBean==null) jRBean = new JobRoleBean();
        if(userBean==null) throw new PMSecurityException(310);
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).debug("START ");
        Person p = (Person)converter.AB2HB(userBean);

        try {
            p = (Person)cntSQL.cmdHome.checkID(p,true);
        } catch (Exception e2) {
            Log.getLog(dbUser,logExt).error("ERROR ", e2);
            throw new PMSecurityException(611);
        }

        // Recupero la OU del person e vedere se e` visibile
        if(p.getOrganizationalUnit()==null)
            throw new PMSecurityException(300);
        // A person without an OU is refused with 300, and the OU is passed to isOUVisible with the
        // scope before searching.
        long ouId = p.getOrganizationalUnit().getId();
        isOUVisible(""+ouId, code_scope);

        Employment e = new Employment();
        e.setPerson(p);

        // Filter fields that belong to the employment move from the bean to the Employment probe.
        // lastModTime and lastModUser are cleared on the caller's bean so that the JobRole
        // criteria built from it afterwards do not carry them too.
        if(jRBean.getVisibilityViolation()!=null)
        {
            e.setVisibilityViolation(jRBean.getVisibilityViolation());
        }
        if(jRBean.getLastModTime()!=null)
        {
            e.setLastModTime(jRBean.getLastModTime());
            jRBean.setLastModTime(null);
        }
        if(jRBean.getLastModUser()!=null)
        {
            e.setLastModUser(jRBean.getLastModUser());
            jRBean.setLastModUser(null);
        }

        // Per la parte di review aggiungo le informazioni relative
        FilterUtil filter = new FilterUtil();
        // Review data from FilterUtil is applied before the bean is converted, matching how
        // findJobRole adds review info to each result.
        filter.setExtInfo(jRBean, cntSQL.cmdHome);
        e = (Employment)filter.addReviewInfoToHB(jRBean,e,cntSQL.cmdHome);

        JobRole jr = (JobRole)converter.AB2HB(jRBean);
        e.setJobRole(jr);

        // With an application, the job role must have an ItRole of that application (criteria code
        // 4) and the search returns JobRole objects, so each is resolved back to the person's
        // Employment below to keep the Paging-then-Employment shape.
        if(appBean != null)
        {
            Application application = (Application)converter.AB2HB(appBean);
            application = (Application)cntSQL.cmdHome.checkID(application, true);

            ItRole itRole = new ItRole();
            itRole.setApplication(application);
            jr.addCriteria("itRoles" , itRole , 4);
            e.setObjReturn("jobRole");
        }
        List listTmp = null;
        try {
            listTmp = cntSQL.cmdHome.findByCriteria(e ,pNew);
        } catch (Exception e1) {
            Log.getLog(dbUser,logExt).error("ERROR ", e1);
            throw new PMSecurityException(701);
        }
        // The paged search puts a Paging at index 0, which stays at the head of the returned list.
        pNew = (Paging)listTmp.get(0);
        List list = null;
        if(appBean != null)
        {
            list = new ArrayList<Object>();
            list.add(pNew);
            for(int i = 1; i < listTmp.size();i++)
            {
                jr = (JobRole)listTmp.get(i);
                e = new Employment();
                e.setPerson(p);
                e.setJobRole(jr);
                e = (Employment)cntSQL.cmdHome.checkID(e,true);
                list.add(e);
            }
        }
        else
            list = listTmp;
        Log.getLog(dbUser,logExt).debug("STOP ");
        return list;
    }

    /**
     * @return int
     * @throws PMSecurityException if there are errors
     */
    public int updateRole_forScheduler() throws PMSecurityException
    {
    	String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).debug("START ");

        // Deletes every employment of every person whose end date is before now, then switches to
        // state 0 the state 1 rows whose start date has been reached. Because deletion comes
        // first, a row in state 1 because its end passed is removed rather than re-enabled.
        String sqlH = "delete Employment e where e.endDate < :currentDate";
        Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
        q.setDate("currentDate", new Date());
        int resultDelete = q.executeUpdate();
        Log.getLog(dbUser,logExt).debug("Eliminati: "+resultDelete+" elementi");  
        sqlH = "update Employment set state = :endState where startDate <= :startDate and state = :currentState "; 
        Log.getLog(dbUser,logExt).debug("Abilita: "+sqlH);      
        q = cntSQL.cmdHome.getSession().createQuery(sqlH);
        q.setLong("endState", Long.valueOf(0).longValue());
        q.setDate("startDate", new Date());
        q.setLong("currentState", Long.valueOf(1).longValue());
        int resultAbilita = q.executeUpdate();
        Log.getLog(dbUser,logExt).debug("Abilitate: "+resultAbilita+" righe.");           
        // The deleted and updated counts go only to the debug log; the method always returns 0.
        return 0;
    }

    /**
     * Find application enable for the user.
     * @param appBean Application Bean
     * @param userBean User Bean
     * @param paging Paging
     * @return BeanList of application for the user.
     * @throws Exception if it generates exception.
     *
     */
    public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, UserBean userBean, Paging paging)
            throws Exception {
        // A null application filter becomes an empty bean and a null user is refused with 310; no
        // OU visibility check is made here, unlike the other lookups.
        if(appBean==null) appBean = new ApplicationBean();
        if(userBean==null) throw new PMSecurityException(310);

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).debug("START ");
        Person p = (Person)converter.AB2HB(userBean);

        try {
            p = (Person)cntSQL.cmdHome.checkID(p, true);
        } catch (Exception e) {
            Log.getLog(dbUser,logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }
        BeanList bl = null;

        //Framework getApplication
        Application app = (Application)converter.AB2HB(appBean);
        // The criteria chain reads outward: employments of the person, job roles having such an
        // employment, then ItRoles linked to those job roles and to the filtered application,
        // returning the applications; the two collection links use criteria code 4.
        Employment e = new Employment();
        e.setPerson(p);
        JobRole jR = new JobRole();
        jR.addCriteria("employments", e, 4);
        ItRole itRole = new ItRole();
        itRole.addCriteria("jobRoles", jR, 4);
        itRole.setApplication(app);
        itRole.setObjReturn("application");
        List<?> hList = cntSQL.cmdHome.findByCriteria(itRole, paging);
        bl = ConverterImplWrapper.List2BeanList(hList);
        Log.getLog(dbUser,logExt).debug("STOP ");
        return bl;
    }
}
