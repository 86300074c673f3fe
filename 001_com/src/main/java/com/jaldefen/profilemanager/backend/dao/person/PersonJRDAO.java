/*
 * Assigns entitlements to a person through the job units of a group, stores each assignment as an
 * Employment row linked to the person's accounts (Pwdmanagement), and removes, lists and
 * time-schedules those rows. Adding follows a fixed order: resolve the person and any supplied
 * accounts, make sure the person belongs to the group, build candidate employments, run
 * rule-engine authorisation flows, build the candidates again, check risk, verify accounts, save,
 * then assign default rights and refresh the SOD state. Removal groups employments by account,
 * blocks losing a required attribute-based permission, deletes the rows, then re-adds
 * attribute-based permissions the deletion dropped through the person's group in hierarchy 1. The
 * inherited loopCheck set holds 1L while flows run, and three instance fields steer and report
 * batch runs.
 */
package com.jaldefen.profilemanager.backend.dao.person;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupEntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.EmploymentPwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonProfile;
import com.jaldefen.profilemanager.backend.hbean.PersonProfileService;
import com.jaldefen.profilemanager.backend.hbean.PersonService;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.AssignmentBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PersonProfileBean;
import com.jaldefen.profilemanager.common.bean.PersonProfileServiceBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.AccountConfigurationFulfillmentStatus;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.common.enumerations.LiveEvents;
import com.jaldefen.profilemanager.common.enumerations.OperationType;
import com.jaldefen.profilemanager.common.util.EntitlementStatusOption;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.person.PersonRemediationDAO;
import com.jaldefen.rpd.backend.dao.risk.CheckRiskDAO;
import com.jaldefen.rpd.backend.hbean.EntitlementIncomp;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.common.risk.RiskInfo;
import com.jaldefen.ruleengine.backend.enumerations.FlowContext;
import com.jaldefen.ruleengine.backend.event.AbstractSynchEvent;
import com.jaldefen.ruleengine.backend.hbean.Flow;
import com.jaldefen.ruleengine.common.errorhandling.RuleEngineException;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.review.backend.utility.FilterUtil;
import common.errorhandling.PMSecurityException;
import common.errorhandling.ErrorTable;

import org.hibernate.Query;

/**
 * Works through state inherited from PersonDAO (cntSQL with its cmdHome query helper and session,
 * converter, logger, loopCheck, clientInfo). Helper DAOs built inside the methods receive this
 * instance through setDAO so that they work in the same context.
 */
public class PersonJRDAO extends PersonDAO {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	/**
	 * When true, every add and remove path that changed at least one employment ends with
	 * PersonRemediationDAO.internalRefreshSODState; batch callers can switch it off with
	 * setRefreshInternalSOD.
	 */
	private boolean refreshInternalSOD = true;
	/**
	 * Passed as the last argument to verifyAccount in addEntitlementGroup; when true and
	 * verifyAccount reports false, that user is skipped before anything is saved.
	 */
	private boolean isConsolidation =false;
	/**
	 * Outcome flag for consolidation runs: only addEntitlementGroup sets it to false, and only
	 * setConsolidation sets it back to true, so one skipped user keeps it false for the rest of
	 * the run.
	 */
	private boolean performedAll = true;
	
	/**
	 * The logger is handed to PersonDAO and reused by every helper DAO this class creates.
	 */
	public PersonJRDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Falls back to the toolkit logger from Log.getLog(null, null).
	 */
	public PersonJRDAO() {
		this(Log.getLog(null, null));
	}
	
	public void setRefreshInternalSOD(boolean b){
		this.refreshInternalSOD = b;
	}
	
	/**
	 * Resets performedAll as well, so each consolidation run starts by assuming no user will be
	 * skipped.
	 */
	public void setConsolidation (boolean isConsolidation){
		this.isConsolidation=isConsolidation;
		this.performedAll=true;
	}
	
	/**
	 * Read after a batch of addEntitlementGroup calls to learn whether any user was skipped under
	 * consolidation.
	 */
	public boolean isPerformedAll(){
		return (this.performedAll);
	}
	
	/**
	 * Returns the first group the person belongs to, either within the given group or, when group
	 * is null, anywhere in hierarchy 1. When nothing matches it throws DBMSException(300) if ex is
	 * true and returns null otherwise.
	 */
	private Group check4UserGroup(Person person, Group group, boolean ex) throws BackendException {
		GroupPerson gp = new GroupPerson();
		if (group == null){
			gp.setHierarchy(new Hierarchy(1L));
		}
		else{
			gp.setGroup(group);
		}
		gp.setPerson(person);
		// The "group" return object makes the query yield Group entities rather than GroupPerson
		// rows, which is why the result is typed List<Group>.
		gp.setObjReturn("group");
		List<Group> bl = cntSQL.cmdHome.findByCriteria(gp);
		if (bl.size() == 0){
			if (ex)
				throw new DBMSException(300);
			return null;
		}
		return bl.get(0);
	}
	
	/**
	 * Older add path with no account handling and no consolidation support. It rejects a group in
	 * hierarchy 1 with code 325. It links the user to the group when the two are not yet linked.
	 * With no entitlements it assigns the group's default job units; otherwise it runs the same
	 * candidate, workflow, risk, account and rights pipeline as addEntitlementGroup.
	 */
	@Deprecated
	public void addEntitlementNoDefHierGroup(BeanList<EntitlementBean> entBL, UserBean userBean, GroupBean groupBean, boolean checkIncomp, boolean assignDefaultRights) throws BackendException {
		DBMSException.checkForNotNull(userBean, "userBean");
		DBMSException.checkForNotNull(groupBean, "groupBean");
		
		// loopCheck holds 1L only while checkWorkflowAuth or checkWorkflowAuth2Rem is running
		// flows, so a flow that calls back into an add method fails here instead of recursing.
		if (loopCheck.contains(1L))
			throw new BackendException("Loop");
			
		logger.debug("START ");
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		Group ou = (Group) converter.AB2HB(groupBean);
		ou = (Group) cntSQL.cmdHome.checkID(ou, true);
		if (ou.getHierarchy().getId() == 1L){
			//se è l'ou della gerarchia di default ritorno un errore
			throw new DBMSException(325);
		}
		
		// The lookup is filtered by this very group, so it returns either this group or null.
		Group ouTmp = check4UserGroup(p, ou, false);
		if (ouTmp == null){
			// se l'utente non è già stato associato ad una ou, associo l'utente all'ou passata
			GroupPerson gp = new GroupPerson();
			gp.setGroup(ou);
			gp.setPerson(p);
			gp.setHierarchy(ou.getHierarchy());
			cntSQL.cmdHome.saveORupdate(gp);
		}
		else{
			if (ouTmp.getId() != ou.getId()){
				throw new DBMSException(317);
			}
		}
		// An empty or null list means "use the group's defaults": job units with defaultOption 1
		// are assigned and the method returns early, so no risk check, no default rights and no
		// SOD refresh happen on this path.
		if (entBL == null || entBL.isEmpty()) {
			// nessun entitlement passato: assegno quelli di default dell'ou
			JobUnit ju = new JobUnit();
			ju.setDefaultOption(1L);
			ju.setGroup(ou);
			List<JobUnit> list = cntSQL.cmdHome.findByCriteria(ju);
			// One timestamp is shared by all default assignments created in this call.
			Date currentDate = GregorianCalendar.getInstance().getTime();
			for (JobUnit jobUnit : list) {
				// Account verification runs for every default job unit, including those whose
				// employment already exists and is skipped just below.
				verifyAccount(jobUnit.getEntitlement(), p);
				Employment e = new Employment();
				e.setPerson(p);
				e.setJobUnit(jobUnit);
				e.setHierarchy(jobUnit.getHierarchy());
				e.setEntitlement(jobUnit.getEntitlement());
				// After the lookup, a non-null key means this person already has the assignment,
				// so it is skipped and the method can be repeated without creating duplicates.
				e = (Employment) cntSQL.cmdHome.checkID(e, false);
				if (e.getKey() != null) {
					continue;
				}
				// State 0 is the value the find methods report as enabled; checkEmpl2Add uses 1
				// for assignments outside their date range.
				e.setState(0L);
				e.setLastModUser(cntSQL.lastModUser);
				e.setAttr4(cntSQL.cod_operation);
				e.setLastModTime(currentDate);
				cntSQL.cmdHome.saveORupdate(e);
				
				//event
				notifyInternalEvent(p,e.getEntitlement(),LiveEvents.INTERNAL_ADDUSERROLE);
				// Code 20 is written for every added assignment and code 21 for every removed one,
				// each with the entitlement name and the person code.
				writeToAccount(20, e.getEntitlement().getName(), p.getCode());
			}
			return;
		}
		// Candidates are built twice: the first map feeds the rule-engine flows, and the second is
		// rebuilt from the beans that come back, so the lookups run again after the flows have
		// been given this DAO.
		HashMap<EntitlementBean, Employment> entBfProcessToAdd = checkEmpl2Add(entBL, p, ou);
		List<EntitlementBean> entBeanListAfterWorkFlow = checkWorkflowAuth(entBfProcessToAdd, p);
		List<Employment> employmentToAdd = new ArrayList<Employment>();
		if (!entBeanListAfterWorkFlow.isEmpty() ) {
			entBfProcessToAdd = checkEmpl2Add(entBeanListAfterWorkFlow, p, ou);
			employmentToAdd.addAll(entBfProcessToAdd.values());
		}
		
		ArrayList<Entitlement> entToAdd = new ArrayList<Entitlement>();
		for (Employment e : employmentToAdd) {
			entToAdd.add(e.getEntitlement());
		}
		
		// The risk check runs before any employment is saved, but after the group link above may
		// already have been written; any positive risk count aborts with code 751.
		if (checkIncomp) {
			CheckRiskDAO rpdDao = new CheckRiskDAO(logger);
			rpdDao.setDAO(this);
			RiskInfo iI = rpdDao.checkUser(p, entToAdd, null, null, false);
			if (iI.getRiskNumber() > 0)
				throw new DBMSException(751);
		}
		
		//verifica degli account legati agli entitlement da aggiungere
		verifyAccount(employmentToAdd, p);
		
		for (Employment e : employmentToAdd) {
			e.setLastModUser(cntSQL.lastModUser);
			e.setAttr4(cntSQL.cod_operation);
			e.setHierarchy(ou.getHierarchy());
			cntSQL.cmdHome.getSession().save(e);
			
			//event
			notifyInternalEvent(p,e.getEntitlement(),LiveEvents.INTERNAL_ADDUSERROLE);
			writeToAccount(20, e.getEntitlement().getName(), p.getCode());
		}
		
		// Default rights are only requested for newly added employments: beans carrying just the
		// entitlement id go to RightsDAO.checkService, and each profile returned with its service
		// attributes becomes one UserRightsBean for updateUserRights.
		if (assignDefaultRights && !employmentToAdd.isEmpty()){
			RightsDAO rightsDao = new RightsDAO(logger);
			rightsDao.setDAO(this);
			
			BeanList<EntitlementBean> eList = new BeanList<EntitlementBean>();
			for (Employment employment : employmentToAdd){
				EntitlementBean eBean = new EntitlementBean();
				eBean.setId(employment.getEntitlement().getId());
				eList.add(eBean);
			}
			HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> tmp = rightsDao.checkService(userBean, eList);
						
			if (!tmp.isEmpty()){
				BeanList<UserRightsBean> rightsList = new BeanList<UserRightsBean>();
				
				for (EntitlementBean profile : tmp.keySet()){
					UserRightsBean userRB = new UserRightsBean(profile);
					userRB.setRights(tmp.get(profile));
					rightsList.add(userRB);
				}
				
				rightsDao.updateUserRights(rightsList, userBean);
			}
		}
		if (!employmentToAdd.isEmpty() && refreshInternalSOD) {
			PersonRemediationDAO pDao = new PersonRemediationDAO(logger);
			pDao.setDAO(this);
			pDao.internalRefreshSODState(p);
		}
		logger.debug("STOP ");
	}


	/**
	 * True when the person has any group membership in the given hierarchy, whatever the group.
	 */
	private boolean isUserInAGroup(Person person, Long hier) throws BackendException{
		GroupPerson gp = new GroupPerson();
		gp.setHierarchy(new Hierarchy(hier));
		
		gp.setPerson(person);
		gp.setObjReturn("group");
		List<Group> bl = cntSQL.cmdHome.findByCriteria(gp);
		return !bl.isEmpty();
	}
	
	/**
	 * Same as the full overload with no accounts and the password history check not skipped.
	 */
	public void addEntitlementGroup(List<EntitlementBean> entBL, UserBean userBean, GroupBean groupBean, boolean checkIncomp, boolean assignDefaultRights, String code_scope) throws BackendException{
		addEntitlementGroup(entBL, null, userBean, groupBean, checkIncomp, assignDefaultRights, code_scope);
	}
	
	/**
	 * Same as the full overload with the password history check not skipped.
	 */
	public void addEntitlementGroup(List<EntitlementBean> entBL, Map<Long, AccountBean> accounts, UserBean userBean, GroupBean groupBean, boolean checkIncomp, boolean assignDefaultRights, String code_scope) throws BackendException {
		addEntitlementGroup(entBL, accounts, userBean, groupBean, checkIncomp, assignDefaultRights, false, code_scope);
	}
	
	/**
	 * Main add path. Accounts are keyed by password configuration id; groupBean may be null, in
	 * which case the user's existing group in hierarchy 1 is used. code_scope must parse as a Long
	 * whenever the group is in hierarchy 1. Returns silently, with performedAll set to false, when
	 * consolidation finds the account setup changed.
	 */
	public void addEntitlementGroup(List<EntitlementBean> entBL, Map<Long, AccountBean> accounts, UserBean userBean, GroupBean groupBean, boolean checkIncomp, boolean assignDefaultRights, boolean skipPwdHistoryCheck, String code_scope) throws BackendException {
		DBMSException.checkForNotNull(userBean, "userBean");
		
		// Refuses re-entry while a rule-engine flow started by this DAO is still running.
		if (loopCheck.contains(1L))
			throw new BackendException("Loop");
		
		logger.debug("START ");
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		
		List<Pwdmanagement> accountList = null;
		// Each key must be an existing Pwdcfg id; the AccountBean stored under that key is
		// converted and bound to that configuration. For example, {5 -> account A} yields one
		// Pwdmanagement for A with configuration 5, which checkEmpl2Add later matches against the
		// target configuration of each application.
		if (accounts != null && !accounts.isEmpty()) {
			accountList = new ArrayList<Pwdmanagement>();
			for (Long l : accounts.keySet()) {
				Pwdcfg conf = new Pwdcfg();
				conf.setId(l);
				conf = (Pwdcfg) cntSQL.cmdHome.checkID(conf, true);
				AccountBean a = accounts.get(l);
				Pwdmanagement pwdM = (Pwdmanagement) converter.AB2HB(a);
				pwdM.setPwdcfg(conf);
				accountList.add(pwdM);
			}
		}
		
		Group ou = null;
		// Without a group the user must already be in a group of hierarchy 1, otherwise
		// check4UserGroup throws code 300.
		if ( groupBean == null){
			ou = check4UserGroup(p, null, true);	
		}
		else{
			ou = (Group) converter.AB2HB(groupBean);
			ou = (Group) cntSQL.cmdHome.checkID(ou, true);
			
			Group ouTmp = check4UserGroup(p, ou, false);
			if (ouTmp == null){
				// A user may belong to only one group per hierarchy: already being in a different
				// group of the same hierarchy raises code 317 before any link is written.
				if (isUserInAGroup(p, ou.getHierarchy().getId())){
					throw new DBMSException(317);
				}
				// se l'utente non è già stato associato ad una ou, associo l'utente all'ou passata
				GroupPerson gp = new GroupPerson();
				gp.setGroup(ou);
				gp.setPerson(p);
				gp.setHierarchy(ou.getHierarchy());
				cntSQL.cmdHome.saveORupdate(gp);	
			}
		}
		
		// The visibility check applies only to groups of hierarchy 1; Long.valueOf throws
		// NumberFormatException if code_scope is not numeric.
		if (ou.getHierarchy() != null && ou.getHierarchy().getId() == 1L) {
			isOUVisible(Long.valueOf(ou.getId()),Long.valueOf(code_scope));
		}
		
		HashMap<EntitlementBean, Employment> entBfProcessToAdd = checkEmpl2Add(entBL, accountList, p, ou);
		List<EntitlementBean> entBeanListAfterWorkFlow = checkWorkflowAuth(entBfProcessToAdd, p);
		List<Employment> employmentToAdd = new ArrayList<Employment>();
		if (!entBeanListAfterWorkFlow.isEmpty() ) {
			entBfProcessToAdd = checkEmpl2Add(entBeanListAfterWorkFlow, accountList, p, ou);
			employmentToAdd.addAll(entBfProcessToAdd.values());
		}
		ArrayList<Entitlement> entToAdd = new ArrayList<Entitlement>();
		for (Employment e : employmentToAdd) {
			entToAdd.add(e.getEntitlement());
		}
		
		if (checkIncomp) {
			CheckRiskDAO rpdDao = new CheckRiskDAO(logger);
			rpdDao.setDAO(this);
			RiskInfo iI = rpdDao.checkUser(p, entToAdd, null, null, false);
			if (iI.getRiskNumber() > 0)
				throw new DBMSException(751);
		}
		
		// This local shadows the field; the field changes only in the consolidation branch below.
		boolean performedAll = verifyAccount(employmentToAdd, accountList, p, skipPwdHistoryCheck, this.isConsolidation);

		// Flushes pending writes, such as a new group link, before the consolidation decision and
		// before the save loop queries for existing employments.
		cntSQL.cmdHome.getSession().flush();
		
		// In consolidation mode a user whose accounts no longer match is skipped as a whole: no
		// employment, rights or SOD work is done, but the group link written above stays.
		if (this.isConsolidation && !performedAll) {
			this.performedAll = performedAll;
			logger.warn(" *** SKIPPED OPERATION ***. Skipped User with id = " + p.getId() + " while performing consolidation job: user account configuration has changed compared to the initial conditions.");
			return;
		}
		
		// Starts as a copy of the caller's map. During the save loop, an entry is replaced by the
		// stored account only when its configuration id was already a key, so no new
		// configurations are added.
		Map<Long,AccountBean> accountsUsed=new HashMap<Long,AccountBean>();
		if (accounts!=null)
			accountsUsed.putAll(accounts);
		for (Employment e : employmentToAdd) {
			e.setLastModUser(cntSQL.lastModUser);
			e.setAttr4(cntSQL.cod_operation);
			e.setHierarchy(ou.getHierarchy());
			Set<EmploymentPwdmanagement> empPwds=e.getEmploymentPwdmanagements();
			// An employment with no accounts is saved only when the probe finds no existing
			// employment for the same job unit, person and entitlement under the
			// employmentPwdmanagements criterion.
			if (empPwds==null || empPwds.isEmpty()){
				Employment emptyEntitlementCheck=new Employment();
				emptyEntitlementCheck.setJobUnit(e.getJobUnit());
				emptyEntitlementCheck.setPerson(e.getPerson());
				emptyEntitlementCheck.setEntitlement(e.getEntitlement());
				emptyEntitlementCheck.addCriteria("employmentPwdmanagements", null, 7);
				List<Employment> lCheck=cntSQL.cmdHome.findByCriteria(emptyEntitlementCheck);
				if (lCheck!=null && lCheck.size()>0){
					continue;
				}
			}
			
			// gli account vengono salvati separatamente dopo l'employment
			e.setEmploymentPwdmanagements(null);
			
			
			e=cntSQL.cmdHome.saveORupdate(e);
			cntSQL.cmdHome.getSession().flush();
			for (EmploymentPwdmanagement cEmpPwd: empPwds){
				EmploymentPwdmanagement toSave=new EmploymentPwdmanagement();
				toSave.setEmployment(e);
				toSave.setPwdmanagement(cEmpPwd.getPwdmanagement());
				// An id of 0 after the lookup means no link row exists yet for this employment and
				// account, so only then is one saved, which keeps links unique.
				toSave=(EmploymentPwdmanagement) cntSQL.cmdHome.checkID(toSave, false);
				if (toSave.getId()==0l){
					cntSQL.cmdHome.saveORupdate(toSave);	
				}
				Long pwdcfgId=cEmpPwd.getPwdmanagement().getPwdcfg().getId();
				// Replaces the caller's AccountBean with one converted from the linked account, so
				// checkService below sees the account as actually linked.
				if (accountsUsed.containsKey(pwdcfgId)){
					accountsUsed.put(cEmpPwd.getPwdmanagement().getPwdcfg().getId(), (AccountBean)converter.HB2AB(cEmpPwd.getPwdmanagement()));
				}
			}
			//Reinserisco gli account dell'employment per la NotifyInternalEvent
			e.setEmploymentPwdmanagements(empPwds);
			notifyInternalEvent(p,e.getEntitlement(),LiveEvents.INTERNAL_ADDUSERROLE);
			writeToAccount(20, e.getEntitlement().getName(), p.getCode());
			
		}
		
		//aggiornato con gli account usati
		accounts = accountsUsed;
	
		if (assignDefaultRights && !employmentToAdd.isEmpty()){
			RightsDAO rightsDao = new RightsDAO(logger);
			rightsDao.setDAO(this);
			
			BeanList<EntitlementBean> eList = new BeanList<EntitlementBean>();
			for (Employment employment : employmentToAdd){
				EntitlementBean eBean = new EntitlementBean();
				eBean.setId(employment.getEntitlement().getId());
				// Carrying the employment id lets the rights be tied to this specific assignment
				// rather than to every assignment of the same entitlement.
				eBean.setEmploymentId(employment.getId());
				eList.add(eBean);
			}
			HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> tmp = rightsDao.checkService(userBean, eList, accounts);
						
			if (!tmp.isEmpty()){
				BeanList<UserRightsBean> rightsList = new BeanList<UserRightsBean>();
				
				for (EntitlementBean profile : tmp.keySet()){
					UserRightsBean userRB = new UserRightsBean(profile);
					userRB.setRights(tmp.get(profile));
					rightsList.add(userRB);
				}
				
				rightsDao.updateUserRights(rightsList, userBean);
			}
		}
		
		// SOD state is refreshed only when something was added and refreshInternalSOD is set.
		if (!employmentToAdd.isEmpty() && refreshInternalSOD) {
			PersonRemediationDAO pDao = new PersonRemediationDAO(logger);
			pDao.setDAO(this);
			pDao.internalRefreshSODState(p);
		}
		logger.debug("STOP ");

	}
	
	/**
	 * Copies the OrgUnitBean into a GroupBean and delegates without default rights. It sets the
	 * client application on the shared clientInfo first, and nothing here resets that value
	 * afterwards.
	 */
	public void addEntitlement(List<EntitlementBean> entBL, UserBean userBean, OrgUnitBean ouBean, boolean checkIncomp, String code_scope) throws BackendException{
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());		
		clientInfo.setClientApplication(IdeasApplications.ACCESSGOVERNANCECORE);
		addEntitlementGroup(entBL,userBean, groupBean, checkIncomp, false, code_scope);
	}
	
	/**
	 * Runs the authorisation flow of each candidate whose entitlement has flowAuthState 1 and a
	 * flow attached. Each flow receives the candidate bean, the user, all candidates and ADD_ROLE,
	 * plus this DAO. Every key is returned whatever the flows do, so a flow can stop the addition
	 * only by throwing, which surfaces as RuleEngineException 1000. An empty or null map returns
	 * an empty list without touching loopCheck.
	 */
	private List<EntitlementBean> checkWorkflowAuth(HashMap<EntitlementBean, Employment> entBEmploymentToAdd, Person p) throws BackendException {
		ArrayList<EntitlementBean> result = new ArrayList<EntitlementBean>();
		if (entBEmploymentToAdd == null || entBEmploymentToAdd.isEmpty()) {
			return result;
		}
		
		// Marks the flows as running so that add methods reached from a flow throw "Loop"; the
		// mark is removed after the last flow.
		loopCheck.add(1L);
		UserBean uB = (UserBean) converter.HB2AB(p);
		
		AbstractSynchEvent aSE = new AbstractSynchEvent(Long.valueOf(0),logger);
		
		BeanList<EntitlementBean> entBALL = new BeanList<EntitlementBean>();
		for (EntitlementBean entitlementBean : entBEmploymentToAdd.keySet()) {
			entBALL.add(entitlementBean);
		}
		// Iterates a HashMap, so flows run in no defined order.
		Iterator<EntitlementBean> iter = entBEmploymentToAdd.keySet().iterator();
		while (iter.hasNext()) {
			EntitlementBean entB = iter.next();
			Employment e = entBEmploymentToAdd.get(entB);
			Integer authStateInt=e.getEntitlement().getFlowAuthState();
			if ( authStateInt!= null && authStateInt.intValue()==1){
				Flow fProc=e.getEntitlement().getFlowAuth();
				if ( fProc!=null){
					Serializable beans[] = new Serializable[] {entB, uB, entBALL ,OperationType.ADD_ROLE};
					try {
						aSE.executeDrools(FlowContext.get(fProc.getFlowEventType().getFlowContext_id().longValue()).getName(),fProc.getFlowEventType().getName(),fProc.getName(),beans,this);
					} catch (Exception e1) {
						throw new  RuleEngineException(1000, e1.getCause().getMessage());
					}
				}
				
			}
			result.add(entB);
		}
		loopCheck.remove(1L);
		return result;
	}
	
	private HashMap<EntitlementBean, Employment> checkEmpl2Add(List<EntitlementBean> entBeanList,Person p,Group ou) throws BackendException{
		return checkEmpl2Add(entBeanList,null,p,ou);
	}
	
	/**
	 * Builds one Employment per requested entitlement for person p in group ou, keyed by the
	 * caller's bean; a null list gives an empty map. Reused employments are updated in place and
	 * left out of the result, so callers neither save nor notify them again. Entitlements whose
	 * job unit is disabled, or whose start date falls after their end date, are skipped without
	 * error.
	 */
	private HashMap<EntitlementBean, Employment> checkEmpl2Add(List<EntitlementBean> entBeanList,List<Pwdmanagement> accounts,Person p,Group ou) throws BackendException{
		HashMap<EntitlementBean, Employment> result = new HashMap<EntitlementBean, Employment>();
		
		if (entBeanList == null) {
			return result;
		}
		
		// One current time is used both for the state decision and for lastModTime of every
		// entitlement in this call.
		Date currC = Calendar.getInstance().getTime(); 
		List<Employment> employmentToAdd = new ArrayList<Employment>();
		for (EntitlementBean entB : entBeanList ) {
			Entitlement ent = (Entitlement) converter.AB2HB(entB);
			
			List<Pwdmanagement> pwdMToUse= null;
			
			// recupero gli account appartenenti alle applicazioni target dell'entitlement
			pwdMToUse  = new ArrayList<Pwdmanagement>();
			EntitlementFlatHier efh = new EntitlementFlatHier();
			efh.setParent(ent);
			efh.addCriteria("childApplication", null, 5);
			efh.setObjReturn("childApplication");
			List<Application> listApp = cntSQL.cmdHome.findByCriteria(efh);
			for (Application application : listApp) {
				if (accounts != null && !accounts.isEmpty()) {
					for (Pwdmanagement currentPwdM : accounts) {
						if ( ((Object) application.getTarget().getPwdcfg()).equals(currentPwdM.getPwdcfg())) {
							pwdMToUse.add(currentPwdM);
						}
					}
				}
				else {
					Pwdmanagement pwdDefaults = new Pwdmanagement();
					pwdDefaults.setPerson(p);
					pwdDefaults.setPwdcfg(application.getTarget().getPwdcfg());
					pwdDefaults.setIsDefault(new Long(1));
					List<Pwdmanagement> pList = cntSQL.cmdHome.findByCriteria(pwdDefaults);
					if (pList != null && !pList.isEmpty()) {
						for (Pwdmanagement currentPwdM : pList) {
							if ( !pwdMToUse.contains(currentPwdM))
								pwdMToUse.add(currentPwdM);
						}
					}
				}
				
			}

			JobUnit ju = new JobUnit();
			ju.setGroup(ou);
			ju.setEntitlement(ent);
			// The job unit linking this group and entitlement must exist; a null enabled value
			// counts as enabled, and only an explicit 0 skips the entitlement.
			ju = (JobUnit) cntSQL.cmdHome.checkID(ju, true);
			if (ju.getEnabled() == null) {
				ju.setEnabled(Long.valueOf(1));
			}
			if (ju.getEnabled().longValue() == 0) { 
				//se il risultato della getEnabeld è zero non eseguo l'insert sulla employment
				continue;
			}
			
			Employment e = new Employment();
			e.setPerson(p);
			e.setJobUnit(ju);
			boolean found=true;
			// Looks for existing employments of the person on this job unit using the same parent
			// criterion (6) that findEntitlementSW applies when isDirect is true.
			e.addCriteria("parent",null,6);
			List<Employment> eList=cntSQL.cmdHome.findByCriteria(e);
			if (pwdMToUse!=null&& eList!=null){
				Set<EmploymentPwdmanagement> empPwdMSet=new HashSet<EmploymentPwdmanagement>();
				// An existing employment is reused only if every needed account already has a link
				// row to it; the first one that passes wins and carries those links. With no
				// needed accounts the inner loop does nothing, so the first existing employment is
				// reused with an empty link set.
				for (Employment currentEmp:eList){
					found=true;
					empPwdMSet=new HashSet<EmploymentPwdmanagement>();
					for (Pwdmanagement c: pwdMToUse){
						EmploymentPwdmanagement ep=new EmploymentPwdmanagement();
						ep.setEmployment(currentEmp);
						ep.setPwdmanagement(c);
						List<EmploymentPwdmanagement> ePList=cntSQL.cmdHome.findByCriteria(ep);
						if ( ePList ==null ||ePList.isEmpty()){
							found=false;
							break;
						}
						empPwdMSet.add(ep);
					}
					if (found){
						e=currentEmp;
						e.setEmploymentPwdmanagements(empPwdMSet);
						break;
					}
				}
			}
			
			e.setVisibilityViolation(ju.getVisibilityViolation());
			
			e.setEntitlement(ju.getEntitlement());
			
			// Start dates are moved to 00:00 and end dates to the last instant of their day, both
			// in the server's time zone. For example, a start at 15:30 becomes 00:00 of that day,
			// and an end at 09:10 becomes 23:59:59.999 of its day, since Date keeps only
			// milliseconds.
			Date dateI = entB.getStartdate();
			Date dateE = entB.getEnddate();
			if (dateI !=null) {
				LocalDateTime localDateTime = LocalDateTime.ofInstant(dateI.toInstant(), ZoneId.systemDefault());
				//forza l'ora a inizio giornata
				LocalDateTime startOfDay = localDateTime.with(LocalTime.MIN); 
				dateI = Date.from(startOfDay.atZone(ZoneId.systemDefault()).toInstant());
			}
			if (dateE !=null) {
				LocalDateTime localDateTime = LocalDateTime.ofInstant(dateE.toInstant(), ZoneId.systemDefault());
				//forza l'ora a fine giornata
				LocalDateTime endOfDay = localDateTime.with(LocalTime.MAX); 
				dateE = Date.from(endOfDay.atZone(ZoneId.systemDefault()).toInstant());
			}
			
			if ( dateI != null && dateE  != null ){
				if ( dateI.after(dateE)){
					//salto direttamente al prossimo entitlement
					continue;
				}
			}
			
			// State is 0 when now falls inside the range and 1 when now is before the start or
			// after the end; for instance, a start tomorrow gives 1 until updateRole_forScheduler
			// enables it.
			Long state = 0L ;
			if (dateI != null ){
				if (currC.before(dateI))
					state = 1L;
			}
			
			if (dateE != null ){
				if (currC.after(dateE))
					state = 1L;
			}

			// An id below 1 means no stored employment was reused, so this one is new and goes
			// into the result.
			if (e.getId() < 1L) {
				e.setStartDate(dateI);
				e.setEndDate(dateE);
				e.setState(state);
				e.setLastModTime(currC);
				e.setLastModUser(cntSQL.lastModUser);
				employmentToAdd.add(e);
				result.put(entB, e);
			}
			else {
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
	 * Removes every employment of each entitlement for the user, direct or indirect.
	 */
	@Deprecated
	public void removeEntitlement(UserBean user, List<EntitlementBean> entBL) throws BackendException {
		removeEntitlement(entBL, null, user);
	}
	
	
	/**
	 * directlyAssigned 1 or 0 adds the parent criterion with the codes findEntitlementSW uses for
	 * direct (6) and indirect (5) assignments; null or any other value applies no filter. A
	 * non-zero employment id in a bean narrows the removal to that single row.
	 */
	public void removeEntitlement(List<EntitlementBean> entBL, Integer directlyAssigned, UserBean user) throws BackendException {
		Person p = (Person) converter.AB2HB(user);
		for (EntitlementBean entitlementBean : entBL) {
			// The person is resolved again on each pass, because removeEntitlement(Person, List)
			// can call back into addEntitlementGroup and flush the session.
			p = (Person) cntSQL.cmdHome.checkID(p, true);
			Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);
			Employment e = new Employment();
			if (entitlementBean.getEmploymentId() != null && entitlementBean.getEmploymentId() != 0) {
				e.setId(entitlementBean.getEmploymentId());
			}
			e.setEntitlement(entitlement);
			e.setPerson(p);
			
			if (directlyAssigned != null) {
				if (directlyAssigned.intValue() == 1) {
					e.addCriteria("parent", null, 6);	
				}
				else if (directlyAssigned.intValue() == 0) {
					e.addCriteria("parent", null, 5);	
				}
			}
			List employments = cntSQL.cmdHome.findByCriteria(e);
			removeEntitlement(p, employments);
			// A flush after each entitlement makes the next lookup see the rows already removed.
			cntSQL.cmdHome.getSession().flush();
		}
	}
	
	/**
	 * Refuses groups of hierarchy 1 with code 325, then removes within the group as below.
	 */
	public void removeEntitlementNotDefHier(UserBean user, GroupBean groupBean, BeanList<EntitlementBean> entBL) throws BackendException{
		Group group = (Group) converter.AB2HB(groupBean);
		group = (Group) cntSQL.cmdHome.checkID(group, true);
		if (group.getHierarchy().getId() == 1L){
			//se è l'ou della gerarchia di default ritorno un errore
			throw new DBMSException(325);
		}
		
		removeEntitlement(user, groupBean, entBL);
	}

	/**
	 * Removes the listed entitlements that the user holds through this group. It returns quietly
	 * when the list is empty or the user is not in the group. Each job unit must exist. Beans that
	 * match no stored employment are ignored.
	 */
	public void removeEntitlement(UserBean user, GroupBean groupBean, List<EntitlementBean> entBL) throws BackendException {
		if(entBL==null || entBL.size() == 0) {
			return;
		}
		logger.debug("START ");
		Person p = (Person) converter.AB2HB(user);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		
		Group group = (Group) converter.AB2HB(groupBean);
		group = (Group) cntSQL.cmdHome.checkID(group, true);
		
		boolean isUserInGroup = isUserInGroup(p, group);
		if (!isUserInGroup) {
			logger.debug("STOP ");
			return;
		}
		
		List<Employment> lRoleToRemove = new ArrayList<Employment>(); 
		for (EntitlementBean entBean : entBL) {
			Entitlement ent = (Entitlement) converter.AB2HB(entBean);
			JobUnit ju = new JobUnit();
			ju.setGroup(group);
			ju.setEntitlement(ent);
			ju = (JobUnit) cntSQL.cmdHome.checkID(ju, true);
		
			Employment e = new Employment();
			e.setJobUnit(ju);
			e.setPerson(p);
			if (entBean.getEmploymentId() != null) {
				e.setId(entBean.getEmploymentId());
			}
			
			// An employmentParent_id on the group bean forces every entitlement to be treated as
			// indirect, and this also clears the direct flag on the caller's beans.
			Long entParent = groupBean.getEmploymentParent_id();
			if (entParent != null) {
				e.setParent(new Employment(entParent));
				entBean.setDirect(false);
			}
			
			// Indirect removals match on the represented person taken from the bean and use parent
			// criterion 5; all others use 6.
			if (entBean.isDirect() != null && entBean.isDirect() == false) {
				Person represented = new Person();
				represented.setId(entBean.getRepresented_id());
				represented.setCode(entBean.getRepresented_code());
				e.setRepresented(represented);
				e.addCriteria("parent", null, 5);
			}
			else {
				e.addCriteria("parent", null, 6);
			}
			
			// With a Paging argument the first element of the result is the paging data.
			List<Employment> eList = cntSQL.cmdHome.findByCriteria(e, new Paging());
			if (eList != null && eList.size() > 1) {
				// il primo elemento è il paging; nel caso di assegnamenti multipli prendo il primo
				eList.remove(0);
				e = eList.get(0);
			}
			
			// If nothing was found, the probe stays without a stored id, so the id test below
			// keeps it out of the removal list.
			e = (Employment) cntSQL.cmdHome.checkID(e, false);
			
			if (e.getId() > 0)
				lRoleToRemove.add(e);
		}
		
		removeEntitlement(p, lRoleToRemove);
	}

	/**
	 * Same as the group variant but tries every group the user has in the hierarchy, so one bean
	 * can remove one employment per group.
	 */
	public void removeEntitlement(UserBean user, HierarchyBean hierarchyBean, List<EntitlementBean> entBL) throws BackendException {
		if (entBL == null || entBL.size() == 0)
			return;
			
		logger.debug("START ");
		Person p = (Person) converter.AB2HB(user);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		
		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);
		
		List<Group> groups = findUserGroups(p, hierarchy);
		if (groups.isEmpty()) {
			logger.debug("STOP ");
			return;
		}
		
		
		List<Employment> lRoleToRemove = new ArrayList<Employment>(); 
		for (EntitlementBean entBean : entBL) {
			Entitlement ent = (Entitlement) converter.AB2HB(entBean);
			for (Group group : groups) {
				JobUnit ju = new JobUnit();
				ju.setGroup(group);
				ju.setEntitlement(ent);
				ju = (JobUnit) cntSQL.cmdHome.checkID(ju, true);
				
				Employment e = new Employment();
				e.setJobUnit(ju);
				e.setPerson(p);
				if (entBean.getEmploymentId() != null) {
					e.setId(entBean.getEmploymentId());
				}
				
				if (entBean.isDirect() != null && entBean.isDirect() == false) {
					Person represented = new Person();
					represented.setId(entBean.getRepresented_id());
					represented.setCode(entBean.getRepresented_code());
					e.setRepresented(represented);
					e.addCriteria("parent", null, 5);
				}
				else {
					e.addCriteria("parent", null, 6);
				}
				
				e = (Employment) cntSQL.cmdHome.checkID(e, false);
				
				if (e.getId() > 0)
					lRoleToRemove.add(e);
			}
		}
		
		removeEntitlement(p, lRoleToRemove);
	}
	
	/**
	 * Core removal for one person. Every required attribute-based permission being removed must
	 * also be reachable through another assignment, or the call fails with code 332 before
	 * anything is deleted. After the rows are deleted, each affected account gets its remove flows
	 * run and its dropped attribute-based permissions reassigned, and its person services cleaned.
	 * Employments that have no account links are deleted but take part in no per-account step.
	 */
	public void removeEntitlement(Person p, List<Employment> lRoleToRemove) throws BackendException {
		if (lRoleToRemove.size() == 0) {
			logger.debug("STOP ");
			return;	
		}
		
		// recupero la lista degli account coinvolti dalla rimozione 
		
		Map<Pwdmanagement, List<Employment>> mapPwdm = new HashMap<Pwdmanagement, List<Employment>>(); 
		// Builds account to employments, so one account shared by two removed roles maps to both;
		// keys rely on Pwdmanagement equality.
		for (Employment currEmp : lRoleToRemove) {
			Set<EmploymentPwdmanagement> empPwdm = currEmp.getEmploymentPwdmanagements();
			if (empPwdm != null) {
				for (EmploymentPwdmanagement currEmpPwdm :empPwdm){
					if (! mapPwdm.containsKey(currEmpPwdm.getPwdmanagement())){
						mapPwdm.put(currEmpPwdm.getPwdmanagement(), new ArrayList<Employment>());
					}
					
					List<Employment> empList = mapPwdm.get(currEmpPwdm.getPwdmanagement());
					empList.add(currEmp);
					mapPwdm.put(currEmpPwdm.getPwdmanagement(),empList);
				}
			}
		}
		
		// Probe entitlement that limits permission searches to attribute-based, required
		// permissions.
		Entitlement attrBasedPermFilter = new Entitlement();
		attrBasedPermFilter.setAttributeBased(Long.valueOf("1"));
		attrBasedPermFilter.setRequired(Long.valueOf("1"));
		 
		Map<Pwdmanagement, List<Long>> removableEntIds = new HashMap<Pwdmanagement, List<Long>>();
		Map<Pwdmanagement, List<Entitlement>> userReqFlatListBeforeRemoveMap=new HashMap<Pwdmanagement, List<Entitlement>>();
		
	
		
		for (Pwdmanagement currPwdm :mapPwdm.keySet() ){
			List<Employment> lEmpToRem = mapPwdm.get(currPwdm);
			
			for (Employment employment : lEmpToRem) {
				Entitlement entitlement = employment.getEntitlement();
				// A required attribute-based permission assigned directly is checked against the
				// person's other assignments; without one, code 332 is thrown.
				// updateRole_forScheduler skips employments that fail this way.
				if (entitlement.getType() == EntitlementType.PERMISSION.getCode() &&
						entitlement.getAttributeBased() != null && 
						entitlement.getAttributeBased() >0 && 
						entitlement.getRequired() != null && 
						entitlement.getRequired() > 0) {
					
					if (!hasAlsoIndirectAssignment(entitlement, p, lEmpToRem)) {
						throw new DBMSException(332);
					}
					if ( !removableEntIds.containsKey(currPwdm) )
						removableEntIds.put(currPwdm,new ArrayList<Long>());
					removableEntIds.get(currPwdm).add(entitlement.getId());
				}
			}
				
				//lista dei permessi, relativi all'account, attribute based, assegnati all'utente
				List<Entitlement> userReqFlatListBeforeRemove = findUserFlatPermission(attrBasedPermFilter, lEmpToRem);
				if ( !userReqFlatListBeforeRemoveMap.containsKey(currPwdm) ){
					userReqFlatListBeforeRemoveMap.put(currPwdm,new ArrayList<Entitlement>());
				}
				
				for (Entitlement cE : userReqFlatListBeforeRemove) {
					Pwdcfg pwdCfg = cE.getApplication().getTarget().getPwdcfg();
					if ( pwdCfg.getId() == currPwdm.getPwdcfg().getId()){
						userReqFlatListBeforeRemoveMap.get(currPwdm).add(cE);
						
					}
					
				}
		}
		
		// Rimuovo per ultima la lista degli employment
		for (int i = 0 ; i<lRoleToRemove.size();i++) {
			Employment e = lRoleToRemove.get(i);
			
			//event
			notifyInternalEvent(p,e.getEntitlement(),LiveEvents.INTERNAL_REMOVEUSERROLE);
			cntSQL.cmdHome.remove(e);
			writeToAccount(21, e.getEntitlement().getName(), p.getCode());
		}
		
		if (!lRoleToRemove.isEmpty() && refreshInternalSOD) {
			PersonRemediationDAO pDao = new PersonRemediationDAO(logger);
			pDao.setDAO(this);
			pDao.internalRefreshSODState(p);
		}
		
		
		
		for (Pwdmanagement currPwdm : mapPwdm.keySet()) {
			List<Employment> lRoleToRem = mapPwdm.get(currPwdm);
			// Remove flows run after the rows are gone; the returned list is the same employments
			// in the same order.
			lRoleToRem = checkWorkflowAuth2Rem(lRoleToRem, p);
			
			//cerco dopo la rimozione della relazione i permessi attribute based, relativi all'account, associati all'utente.
			List<Entitlement> userReqFlatListAfterRemove = findUserFlatPermission(attrBasedPermFilter, lRoleToRem);
			
			//mi costruisco la lista delle id dei permessi rimasti associati all'account
			HashSet<Long> afterIds=new HashSet<Long>();
			for (Entitlement e :userReqFlatListAfterRemove){
				afterIds.add(e.getId());
			}
			// Reassigns permissions present before, absent after, and not themselves being
			// removed. For example, before {P1, P2, P3}, after {P1} and removable {P2} give {P3}.
			if (userReqFlatListBeforeRemoveMap.get(currPwdm)!=null && userReqFlatListBeforeRemoveMap.get(currPwdm).size() > 0 && userReqFlatListAfterRemove.size() < userReqFlatListBeforeRemoveMap.get(currPwdm).size() ) {
				BeanList<EntitlementBean> toBeAssigned = new BeanList<EntitlementBean>();
				for (Entitlement presentBefore :userReqFlatListBeforeRemoveMap.get(currPwdm)){//presenti nella lista before
					//non ancora presenti nella after
					if ( !afterIds.contains(presentBefore.getId()) &&
						(removableEntIds.get(currPwdm)==null ||
							//e non fra i permessi attribute based da rimuovere
							 !removableEntIds.get(currPwdm).contains(presentBefore.getId())) ) {
						toBeAssigned.add((EntitlementBean)converter.HB2AB(presentBefore));
					}
				}
				
				// riassegno direttamente i permessi attribute based persi, tramite la OU dell'utente
				PersonDAO personDao = new PersonDAO(logger);
				personDao.setDAO(this);
				UserBean userBean = (UserBean)converter.HB2AB(p);
				BeanList<GroupBean> groupList = personDao.findGroup(null, new HierarchyBean(Long.valueOf(1L)), userBean, "1");
				GroupBean userGroup = null;
				// A user with no group in hierarchy 1 is first placed in the group with id 1 of
				// hierarchy 1, with a warning, so the permissions have a group to come through.
				if (groupList.size()==0){//l'utente non è in alcuna OU lo assegno alla root
					logger.warn("User: "+p.getCode()+" has been assigned to ROOT OU because of Role removal involving attribute based permissions");
					userGroup = new GroupBean(1L, 1L);
					personDao.insertInGroup(userBean, null , userGroup, "1");
				}
				else{
					userGroup=groupList.get(0);
				}
				
				// mi accerto che sulla ou i permessi che l'utente necessita siano assegnati
				EntitlementDAO entitlementDao = new EntitlementDAO(logger);
				entitlementDao.setDAO(this);
				GroupEntitlementDAO grEntDao = new GroupEntitlementDAO(logger);
				grEntDao.setDAO(this);
				// Each permission is published and, when the user's group does not have it yet,
				// added to the group with visibilityViolation set before the user gets it.
				for (EntitlementBean permissionBean: toBeAssigned){
					entitlementDao.publishEntitlement(permissionBean, getLastModUser());
					//verifico che sia assegnato alla OU a cui l'utente appartiene
					BeanList<EntitlementBean> entToOu = grEntDao.findEntitlement(permissionBean, null, userGroup, false,	new Paging(10), "1");
					if (entToOu.size() == 0) {
						EntitlementStatusOption eso = new EntitlementStatusOption();
						eso.setVisibilityViolation(true);
						BeanList<EntitlementBean> blTmp = new BeanList<EntitlementBean>();
						blTmp.add(permissionBean);
						grEntDao.addEntitlement(blTmp, userGroup, eso, false, false, "1");
					}
				}
				
				Map<Long, AccountBean> mapAccount = new HashMap<Long, AccountBean>();
				mapAccount.put(currPwdm.getPwdcfg().getId(), (AccountBean)converter.HB2AB(currPwdm));
				// Re-adds through the group using only this account, with no risk check, no
				// default rights and scope "1"; loopCheck is already clear here, so the call is
				// accepted.
				addEntitlementGroup(toBeAssigned, mapAccount, userBean, userGroup, false, false, "1");
			}
			
			// Person services for this account are cleaned whether or not anything was reassigned.
			removePersonServices(p, currPwdm);
		}
		
		logger.debug("STOP ");
	}
	
	/**
	 * Cleans person services across all the person's accounts.
	 */
	public void removePersonServices(Person p) throws BackendException {
		removePersonServices(p, null);
	}
	
	/**
	 * Deletes the PersonService rows of the person, or of one account when pwdman has a key, whose
	 * profile is no longer a permission reachable from the person's or that account's employments.
	 * A person with no services returns at once. A Person without a key is loaded first.
	 */
	public void removePersonServices(Person p, Pwdmanagement pwdman) throws BackendException {
		
		if (p.getKey() == null)
			p = (Person) cntSQL.cmdHome.checkID(p, true);
	
		if (p.getPersonServices().isEmpty())
			return;
		
		// queryAppend narrows both the update and the delete to the given account; when empty,
		// rows of every account for that profile are affected.
		String queryAppend = "";
		boolean manageAccount = false;
		if (pwdman != null && pwdman.getKey() != null) {
			queryAppend = " and ps.pwdmanagement= :idPwdmanagement";
			manageAccount = true;
		}
		List<Entitlement> accountProfileList = null;
		if (manageAccount) {
			accountProfileList = findFlatUserProfileList(pwdman);
		}
		else {
			accountProfileList = findFlatUserProfileList(p);
		}
		
		PersonService ps = new PersonService();
		ps.setPerson(p);
		ps.setPwdmanagement(pwdman);
		ps.addCriteria("profile",null,5);
		ps.setObjReturn("profile");
		List<Entitlement> listUserProfileService = cntSQL.cmdHome.findByCriteria(ps);
		
		String sql1 = "update com.jaldefen.profilemanager.backend.hbean.PersonService ps set ps.attr1 = :attr1"
			+ " where ps.person= :idPerson and ps.profile= :idProfile"+queryAppend;
		Query q1 = cntSQL.cmdHome.getSession().createQuery(sql1);
		for (Entitlement userProfileService : listUserProfileService) {
			if (accountProfileList.contains(userProfileService)) {
				continue;
			}
			//marca le righe con noEventOUT prima della cancellazione
			q1.setString("attr1", "noEventOUT");
			q1.setLong("idPerson",p.getId());
			
			if (manageAccount)
				 q1.setLong("idPwdmanagement", pwdman.getId());
			q1.setLong("idProfile", userProfileService.getId());
			q1.executeUpdate();
		}
		cntSQL.cmdHome.getSession().flush();
		
		String sql = "delete com.jaldefen.profilemanager.backend.hbean.PersonService ps"
			+ " where ps.person= :idPerson and ps.profile= :idProfile" +queryAppend;
		Query q = cntSQL.cmdHome.getSession().createQuery(sql);
		// The same profiles are skipped as in the marking loop, so only marked rows are deleted.
		for (Entitlement userProfileService : listUserProfileService) {
			if (accountProfileList.contains(userProfileService)) {
				continue;
			}
			
			q.setLong("idPerson",p.getId());
			
			if (manageAccount)
				q.setLong("idPwdmanagement", pwdman.getId()); 
				
			q.setLong("idProfile", userProfileService.getId());
			q.executeUpdate();
		}
		
	}
	
	/**
	 * Concatenates, per employment, the permissions under the entitlement that holds it, filtered
	 * by permissionFilter. Duplicates are kept: two roles that both grant P give P twice, and the
	 * before and after sizes in removeEntitlement count those copies.
	 */
	private List<Entitlement> findUserFlatPermission(Entitlement permissionFilter, List<Employment> lRoleToRemove) throws BackendException { 
		List<Entitlement> userProfileList = new ArrayList<Entitlement>();
		
		for (Employment empl : lRoleToRemove) {
			Entitlement parent = new Entitlement();
			parent.addCriteria("employments",empl,4);
			EntitlementFlatHier efh = new EntitlementFlatHier();
			efh.setParent(parent);
			efh.setChildType(EntitlementType.PERMISSION.getCode());
			efh.setChild(permissionFilter);
			efh.setObjReturn("child");
			List<Entitlement> tmp = cntSQL.cmdHome.findByCriteria(efh);
			userProfileList.addAll(tmp);
		}
		
		return userProfileList;
	}
	
	/**
	 * True when some other entitlement held by the person, meaning not one of those in
	 * lRoleToRemove, has this permission as a flat-hierarchy child matching the parentType and
	 * parentExtType criteria.
	 */
	private boolean hasAlsoIndirectAssignment(Entitlement child, Person p, List<Employment> lRoleToRemove) throws BackendException{
		Employment empl = new Employment();
		empl.setPerson(p);
		
		Entitlement parent = new Entitlement();
		parent.addCriteria("employments",empl,4);
		for (Employment employment : lRoleToRemove) {
			parent.addNotInCriteria("id", employment.getEntitlement().getId());
		}
		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setParent(parent);
		efh.setChild(child);
		efh.addCriteria("parentType",1L,9);
		efh.addCriteria("parentExtType",3L,9);
		List<Entitlement> assignments = cntSQL.cmdHome.findByCriteria(efh);
		return assignments.size() > 0;
	}
	
	/**
	 * All permissions reachable from any entitlement the person holds through an employment.
	 */
	private List<Entitlement> findFlatUserProfileList(Person p) throws BackendException{
		Employment empl = new Employment();
		empl.setPerson(p);
		
		Entitlement ent = new Entitlement();
		ent.addCriteria("employments",empl,4);

		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setParent(ent);
		efh.setChildType(EntitlementType.PERMISSION.getCode());
		efh.setObjReturn("child");
		List<Entitlement> userProfileList = cntSQL.cmdHome.findByCriteria(efh);
		return userProfileList;		
	}
	
	/**
	 * All permissions reachable from entitlements whose employment is linked to this account,
	 * whoever holds them.
	 */
	private List<Entitlement> findFlatUserProfileList(Pwdmanagement p) throws BackendException{
		Employment empl = new Employment();
		EmploymentPwdmanagement empPwdm= new EmploymentPwdmanagement();
		empPwdm.setPwdmanagement(p);
		empl.addCriteria("employmentPwdmanagements", empPwdm, 4);
		
		
		Entitlement ent = new Entitlement();
		ent.addCriteria("employments",empl,4);

		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setParent(ent);
		efh.setChildType(EntitlementType.PERMISSION.getCode());
		efh.setObjReturn("child");
		List<Entitlement> userProfileList = cntSQL.cmdHome.findByCriteria(efh);
		return userProfileList;		
	}

	/**
	 * Removal counterpart of checkWorkflowAuth: flows get each entitlement bean, the user, all
	 * entitlements being removed and REMOVE_ROLE. Every employment is returned in input order, so
	 * only an exception can stop the caller.
	 */
	private List<Employment> checkWorkflowAuth2Rem(List<Employment> employment2Rem, Person p) throws BackendException {
		ArrayList<EntitlementBean> listRole2Rem= new ArrayList<EntitlementBean>();
		for (Employment employment : employment2Rem) {
			EntitlementBean eBean = (EntitlementBean) converter.HB2AB(employment.getEntitlement());
			listRole2Rem.add(eBean);
		}
		loopCheck.add(1L);
		UserBean uB = (UserBean) converter.HB2AB(p);
		
		AbstractSynchEvent aSE = new AbstractSynchEvent(Long.valueOf(0),logger);
		
		List<Employment> result = new ArrayList<Employment>();
		for (Employment employment : employment2Rem) {
			EntitlementBean eBean = (EntitlementBean) converter.HB2AB(employment.getEntitlement());
			Integer authStateInt=employment.getEntitlement().getFlowAuthState();
			if (authStateInt!= null && authStateInt.intValue()==1){
				Flow fProc=employment.getEntitlement().getFlowAuth();
				if (fProc!=null){
					Serializable beans[] = new Serializable[] {eBean, uB, listRole2Rem, OperationType.REMOVE_ROLE};
					try {
						aSE.executeDrools(FlowContext.get(fProc.getFlowEventType().getFlowContext_id().longValue()).getName(),fProc.getFlowEventType().getName(),fProc.getName(),beans,this);
					} catch (Exception e1) {
						throw new  RuleEngineException(1000, e1.getCause().getMessage());
					}
				}
			}
			result.add(employment);
		}
		loopCheck.remove(1L);
		return result;
	}

	
	/**
	 * Uses the user's group in hierarchy 1 as the group filter.
	 */
	@Deprecated
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, ApplicationBean appBean, UserBean userBean, Paging pNew, String code_scope) throws BackendException {
		
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		Group group = findUserGroup(p, new Hierarchy(1L));
		GroupBean groupBean = (GroupBean) converter.HB2AB(group);
		
		return findEntitlement(entBean, appBean, groupBean, userBean, pNew, code_scope);
	}
	
	/**
	 * Turns the employments from findEntitlementSW into entitlement beans enriched with assignment
	 * data. The paging is taken from element 0. Enabled is 1 only for state 0, so a null state
	 * reads as disabled. A parent employment marks the bean indirect and names the represented
	 * person.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, List<Long> entTypes, ApplicationBean appBean, AccountBean accountBean, GroupBean groupBean, UserBean userBean, Paging pNew, String code_scope) throws BackendException {
		logger.debug("START ");
		List<?> list = findEntitlementSW(entBean, entTypes, appBean, accountBean, groupBean, userBean, pNew, code_scope);
		
		BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();
		bl.setPaging((Paging) list.remove(0));
		for (Employment e : (List<Employment>) list ) {
			Entitlement ent = e.getEntitlement();
			EntitlementBean entBeanTmp = (EntitlementBean) translateEntity(ent);
			
			if (e.getStartDate() != null) {
				entBeanTmp.setStartdate(e.getStartDate());
			}
			
			if (e.getEndDate() != null) {
				entBeanTmp.setEnddate(e.getEndDate());
			}
			
			if (e.getLastCertTime() != null){
				entBeanTmp.setLastCertTime(e.getLastCertTime());
			}
			
			entBeanTmp.setVisibilityViolation(e.getVisibilityViolation());
			entBeanTmp.setEnabled( (e.getState() != null && e.getState().equals(Long.valueOf(0))) ? 1L : 0L);
			entBeanTmp.setLastModUser(e.getLastModUser());
			entBeanTmp.setLastModTime(e.getLastModTime());
			entBeanTmp.setCreationDate(e.getCreationDate());
			entBeanTmp.setCreationUser(e.getCreationUser());
			entBeanTmp.setAttr4(e.getCodOperation());
			
			entBeanTmp.setDirect(true);
			entBeanTmp.setEmploymentId(e.getId());
			Set<EmploymentPwdmanagement> empPwdSet=e.getEmploymentPwdmanagements();
			
			// The map goes from configuration name to account code, so two accounts on the same
			// configuration leave only the last one seen; accountId is set only for a permission
			// with exactly one account.
			Map<String, String> accountMap = null;
			if (empPwdSet!=null && !empPwdSet.isEmpty()) {
				if (empPwdSet.size()==1 && entBeanTmp.getType().equals(EntitlementType.PERMISSION.getCode())) {
					entBeanTmp.setAccountId(empPwdSet.iterator().next().getPwdmanagement().getId());
				}
				
				if (accountMap == null)
					accountMap =new HashMap<String, String>();
				
				for (EmploymentPwdmanagement currentEP : empPwdSet) {
					Pwdmanagement pwdManagement=currentEP.getPwdmanagement();
					accountMap.put(pwdManagement.getPwdcfg().getName(), pwdManagement.getCode());
				}
			}
			entBeanTmp.setAccountMap(accountMap);
			
			if (e.getParent() != null) {
				entBeanTmp.setDirect(false);
				Person rep = e.getParent().getPerson();
				entBeanTmp.setRepresented_id(rep.getId());
				entBeanTmp.setRepresented_code(rep.getCode());
				entBeanTmp.setRepresented_name(rep.getName());
				entBeanTmp.setRepresented_surname(rep.getSurname());
			}
			
			// Incompatibility flags come from the risk environment bound to the database user, and
			// each flag is true when its count is above zero.
			String dbUser = cntSQL.dbUser;
			Environment environment = RealmSetting.getRpdEnv(dbUser);
			EntitlementIncomp entIncomp = new EntitlementIncomp();
			entIncomp.setEntitlement(ent);
			entIncomp.setEnvironment(environment);
			entIncomp = (EntitlementIncomp) cntSQL.cmdHome.checkID(entIncomp, false);
			if (entIncomp.getKey() != null) {
				entBeanTmp.setIncompHigh(entIncomp.getHigh() != null && entIncomp.getHigh().intValue() > 0);
				entBeanTmp.setIncompMedium(entIncomp.getMedium() != null && entIncomp.getMedium().intValue() > 0);
				entBeanTmp.setIncompLow(entIncomp.getLow() != null && entIncomp.getLow().intValue() > 0);
			}
			
			// Group and hierarchy fields are filled only when the employment has a job unit.
			JobUnit ju = e.getJobUnit();
			if (ju != null) {
				Group group = ju.getGroup();
				Hierarchy hier = ju.getHierarchy();
				entBeanTmp.setGroup_code(group.getCode());
				entBeanTmp.setGroup_name(group.getName());
				entBeanTmp.setGroup_id(group.getId());
				entBeanTmp.setGroup_description(group.getDescription());
				entBeanTmp.setGroup_owner(group.getPerson() != null ? group.getPerson().getCode() : null);
				entBeanTmp.setHierarchy_name(hier.getName());
				entBeanTmp.setHierarchy_id(hier.getId());
				entBeanTmp.setHierarchy_description(hier.getDescription());
			}
			
			bl.add(entBeanTmp);
		}
		logger.debug("STOP ");
		return bl;
	}
	
	/**
	 * Same as the account-aware overload with no account filter.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, ApplicationBean appBean, GroupBean groupBean, UserBean userBean, Paging pNew, String code_scope) throws BackendException {
		return findEntitlement(entBean, appBean, null, groupBean, userBean, pNew, code_scope);
	}
	
	/**
	 * Same as the full overload with no entitlement type filter.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entBean, ApplicationBean appBean, AccountBean accountBean, GroupBean groupBean, UserBean userBean, Paging pNew, String code_scope) throws BackendException {
		return findEntitlement(entBean, null, appBean, accountBean, groupBean, userBean, pNew, code_scope);
	}
	
	/**
	 * Like findEntitlement, but returns one AssignmentBean per employment with its accounts. With
	 * defaultAccountsOnly, employments without accounts are skipped, and so is any employment with
	 * a linked account whose isDefault is 0. For example, accounts with isDefault 1 and 0 drop the
	 * row, while 1 and 1 keep it.
	 */
	public BeanList<AssignmentBean> findAssignment(EntitlementBean entBean, ApplicationBean appBean, AccountBean accountBean, GroupBean groupBean, UserBean userBean,boolean defaultAccountsOnly, Paging pNew, String code_scope) throws BackendException {
		logger.debug("START ");
		List<?> list = findEntitlementSW(entBean, appBean, accountBean, groupBean, userBean, pNew, code_scope);
		
		BeanList<AssignmentBean> bl = new BeanList<AssignmentBean>();
		bl.setPaging((Paging) list.remove(0));
		for (Employment e : (List<Employment>) list ) {
			if (defaultAccountsOnly) {
				Set<EmploymentPwdmanagement> emppwd = e.getEmploymentPwdmanagements();
				if (emppwd==null || emppwd.isEmpty())continue;
				boolean onlyByDefaultAccounts=false;
				for (EmploymentPwdmanagement currentEmppwd: emppwd) {
					Pwdmanagement pwdM= currentEmppwd.getPwdmanagement();
					if (pwdM.getIsDefault().longValue() == 0 ) {
						onlyByDefaultAccounts = false;
						break;
					}
					else onlyByDefaultAccounts = true;
					
				}
			
				if ( !onlyByDefaultAccounts ) continue;
			}
			
			AssignmentBean assignment = new AssignmentBean();
			assignment.setId(e.getId());
			Entitlement ent = e.getEntitlement();
			
			//Assignment info
			if (e.getStartDate() != null) {
				assignment.setStartDate(e.getStartDate());
			}
			
			if (e.getEndDate() != null) {
				assignment.setEndDate(e.getEndDate());
			}
			
			if (e.getLastCertTime() != null){
				assignment.setLastCertTime(e.getLastCertTime());
			}
			
			assignment.setVisibilityViolation(e.getVisibilityViolation());
			// Entitlement_enabled and state get the same mapping: 1 for state 0, otherwise 0.
			assignment.setEntitlement_enabled( (e.getState() != null && e.getState().equals(Long.valueOf(0))) ? 1L : 0L);
			assignment.setState(e.getState() != null && e.getState().equals(Long.valueOf(0)) ? 1L : 0L);
			assignment.setLastModUser(e.getLastModUser());
			assignment.setLastModTime(e.getLastModTime());
			assignment.setCreationDate(e.getCreationDate());
			assignment.setCreationUser(e.getCreationUser());
			assignment.setAttr4(e.getCodOperation());
			
			assignment.setCodOperation(e.getCodOperation());
			
			//Entitlement Info
			assignment.setEntitlement_type(ent.getType());
			assignment.setEntitlement_description(ent.getDescription());
			assignment.setEntitlement_applicationId(ent.getApplication()!= null ? Long.valueOf(ent.getApplication().getId()) : null);
			assignment.setEntitlement_applicationName(ent.getApplication()!= null ? ent.getApplication().getName() : null);
			
			assignment.setDirect(true);
			
			if (e.getParent() != null) {
				assignment.setDirect(false);
				Person rep = e.getParent().getPerson();
				assignment.setRepresented_id(rep.getId());
				assignment.setRepresented_code(rep.getCode());
				assignment.setRepresented_name(rep.getName());
				assignment.setRepresented_surname(rep.getSurname());
			}
			
			String dbUser = cntSQL.dbUser;
			Environment environment = RealmSetting.getRpdEnv(dbUser);
			EntitlementIncomp entIncomp = new EntitlementIncomp();
			entIncomp.setEntitlement(ent);
			entIncomp.setEnvironment(environment);
			entIncomp = (EntitlementIncomp) cntSQL.cmdHome.checkID(entIncomp, false);
			if (entIncomp.getKey() != null) {
				assignment.setEntitlement_incompHigh(entIncomp.getHigh() != null && entIncomp.getHigh().intValue() > 0);
				assignment.setEntitlement_incompMedium(entIncomp.getMedium() != null && entIncomp.getMedium().intValue() > 0);
				assignment.setEntitlement_incompLow(entIncomp.getLow() != null && entIncomp.getLow().intValue() > 0);
			}
			
			JobUnit ju = e.getJobUnit();
			if (ju != null) {
				Group group = ju.getGroup();
				Hierarchy hier = ju.getHierarchy();
				assignment.setGroup_code(group.getCode());
				assignment.setGroup_name(group.getName());
				assignment.setGroup_id(group.getId());
				assignment.setGroup_description(group.getDescription());
				assignment.setHierarchy_name(hier.getName());
				assignment.setHierarchy_id(hier.getId());
				assignment.setHierarchy_description(hier.getDescription());
			}
			
			Set<EmploymentPwdmanagement> empPwdMSet = e.getEmploymentPwdmanagements();
			// Stays null when the employment has no accounts.
			List<AccountBean> accountList = null;
			if (empPwdMSet != null && !empPwdMSet.isEmpty()) {
				for (EmploymentPwdmanagement current : empPwdMSet) {
					if (accountList == null)
						accountList = new ArrayList<AccountBean>();
					accountList.add((AccountBean) converter.HB2AB(current.getPwdmanagement()));
				}
			}
			assignment.setAccounts(accountList);
			
			bl.add(assignment);
		}
		logger.debug("STOP ");
		return bl;
	}
	
	/**
	 * Same as the account-aware overload with no account filter.
	 */
	public List<?> findEntitlementSW(EntitlementBean entBean, ApplicationBean appBean, GroupBean groupBean, UserBean userBean, Paging pNew, String code_scope) throws BackendException {
		return findEntitlementSW(entBean, appBean, null, groupBean, userBean, pNew, code_scope);
	}
	
	/**
	 * Same as the full overload with no entitlement type filter.
	 */
	public List<?> findEntitlementSW(EntitlementBean entBean, ApplicationBean appBean, AccountBean accountBean, GroupBean groupBean, UserBean userBean, Paging pNew, String code_scope) throws BackendException {
		return findEntitlementSW(entBean, null, appBean , accountBean, groupBean, userBean, pNew, code_scope);
	}
	
	/**
	 * Shared search behind the find methods. It returns a list whose element 0 is the Paging and
	 * whose other elements are fully loaded Employment rows. The user must exist. A given group
	 * must exist and contain the user, or check4UserGroup throws code 300. A given account must
	 * exist.
	 */
	public List<?> findEntitlementSW(EntitlementBean entBean,List<Long> entTypes, ApplicationBean appBean,AccountBean accountBean,  GroupBean groupBean, UserBean userBean, Paging pNew, String code_scope) throws BackendException {
		if (entBean == null) {
			entBean = new EntitlementBean();
		}
		
		// An application name on the entitlement bean acts as an application filter when no
		// ApplicationBean is passed.
		if (appBean == null && entBean.getApplication_name() != null) {
			appBean = new ApplicationBean();
			appBean.setId(entBean.getApplication_id());
			appBean.setName(entBean.getApplication_name());
		}
		
		DBMSException.checkForNotNull(userBean, "userBean");
		logger.debug("START ");
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		
		Employment e = new Employment();
		e.setPerson(p);
		if (accountBean!=null){
			Pwdmanagement pwdm =(Pwdmanagement) converter.AB2HB(accountBean);
			pwdm= (Pwdmanagement) cntSQL.cmdHome.checkID(pwdm, true);
			EmploymentPwdmanagement empPwdm= new EmploymentPwdmanagement();
			empPwdm.setPwdmanagement(pwdm);
			e.addCriteria("employmentPwdmanagements", empPwdm, 4);
		}
		Group group = (Group) converter.AB2HB(groupBean);
		if (group != null) {
			group = (Group) cntSQL.cmdHome.checkID(group, true);
			group = check4UserGroup(p, group, true);
			if ( group.getHierarchy().getId() == 1L ) 
					isOUVisible(Long.valueOf(group.getId()),Long.valueOf(code_scope));
			
			JobUnit ju = new JobUnit();
			ju.setGroup(group);
			e.setJobUnit(ju);
		}
		e.setVisibilityViolation(entBean.getVisibilityViolation());
		// Clears lastModTime and lastModUser on the caller's bean before getFilter builds the
		// entitlement filter, so those values do not restrict the search.
		if (entBean.getLastModTime() != null) {
			entBean.setLastModTime(null);
		}
		if (entBean.getLastModUser() != null) {
			entBean.setLastModUser(null);
		}
		
		if (entBean.isDirect() != null) {
			if (entBean.isDirect()) {
				e.addCriteria("parent", null, 6);
			}
			else {
				e.addCriteria("parent", null, 5);
			}
		}
		
		Entitlement ent = getFilter(entBean);

		// The application filter matches entitlements whose flat hierarchy reaches an application,
		// replacing any filter on the entitlement's own application.
		if (appBean != null) {
			if (ent == null) {
				ent = new Entitlement();
			}
			
			ent.setApplication(null);
			
			Application application = (Application) converter.AB2HB(appBean);
			EntitlementFlatHier efh = new EntitlementFlatHier();
			efh.setChildApplication(application);
			ent.addCriteria("entitlementParentFlatHier", efh, 4);
		}
		
		//Ricerca per entitlement type
		if (entTypes!=null){
			if (entTypes.size()==1){
				ent.setType(entTypes.get(0));
			}else{
				for (Long entType: entTypes){
					if (entType==EntitlementType.PERMISSION.getCode()){
						ent.addOr1Criteria("extType", 3, 4);						
					}else if (entType==EntitlementType.EXTERNAL_ROLE.getCode()){
						ent.addOr1Criteria("extType", 4, 4);
					}else{
						ent.addOr1Criteria("type", entType, 4);
					}
				}
			}
		}
		// PostgreSQL orders a SELECT DISTINCT only by the selected id
		ent.getOrder().clear();
		e.setEntitlement(ent);
		// Only ids are fetched, then each is loaded again with checkID; for example, a page of
		// three ids yields [Paging, E1, E2, E3].
		e.setObjReturn("id");
		List<?> listTmp = cntSQL.cmdHome.findByCriteria(e, pNew);
		
		pNew = (Paging) listTmp.remove(0);
		
		List result = new ArrayList();
		result.add(pNew);
		for (int i = 0; i < listTmp.size(); i++) {
			Employment empTmp = new Employment();
			empTmp.setId((Long) listTmp.get(i));
			empTmp = (Employment) cntSQL.cmdHome.checkID(empTmp, true);
			result.add(empTmp);
		}
		logger.debug("STOP ");
		return result;
	}
	
	/**
	 * Uses the user's group in hierarchy 1 as the group filter.
	 */
	@Deprecated
	public List<?> findEntitlementSW(EntitlementBean entBean,  ApplicationBean appBean, UserBean userBean, Paging pNew, String code_scope) throws BackendException {
		
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		Group group = findUserGroup(p, new Hierarchy(1L));
		GroupBean groupBean = (GroupBean) converter.HB2AB(group);
		
		return findEntitlementSW(entBean, appBean, groupBean, userBean, pNew, code_scope);
	}
	
	/**
	 * Scheduler pass that returns the number of employments removed plus the number enabled. For
	 * example, 5 removed and 3 enabled give 8.
	 */
	public long updateRole_forScheduler() throws BackendException {
		long lastID = 0;
		// rimozione degli employment scaduti
		long removed = 0;
		logger.debug("START ");
		// Removals go through a fresh PersonJRDAO, so they use the default flags (SOD refresh on,
		// no consolidation) whatever this instance is set to.
		PersonJRDAO dao = new PersonJRDAO(logger);
		dao.setDAO(this);
		Paging p = new Paging();
		// Pages of 1000 are read in id order starting after lastID, so rows that fail to be
		// removed do not block later pages.
		do {
			p = new Paging(1000);
			Employment employment = new Employment();
			employment.addCriteria("endDate",new Date(),12);
			employment.addCriteria("id", lastID, 11);
			employment.addOrder("id",1);
			List<?> employments = cntSQL.cmdHome.findByCriteria(employment, p);
			p = (Paging) employments.remove(0);
			for (Employment empl : (List<Employment>) employments) {
				lastID = empl.getId();
				List<Employment> userEmployment = new ArrayList<Employment>();
				userEmployment.add(empl);
				Person per = empl.getPerson();
				try {
					dao.removeEntitlement(per, userEmployment);
					removed++;
				}
				catch (BackendException e) {
					// Code 332 (required attribute-based permission with no other assignment)
					// leaves that employment in place and continues; any other error aborts the
					// pass.
					if (e.getErrorCode() == 332)
						continue;
					throw e;
				}
			}
		}
		while (p.hasMorePage());
		logger.debug("Deleted: "+removed+" employments");
		// Then every employment in state 1 whose start date is not after today moves to state 0;
		// setDate binds only the date part of now.
		String sqlH = "update com.jaldefen.profilemanager.backend.hbean.Employment set state = :endState"
				+ " where startDate <= :startDate and state = :currentState ";
		Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
		q.setLong("endState", 0L);
		q.setDate("startDate", new Date());
		q.setLong("currentState", 1L);
		long resultAbilita = q.executeUpdate();
		logger.debug("Enabled: "+resultAbilita+" employments");
		return resultAbilita + removed;
	}
	
	/**
	 * Applications reached through the flat hierarchy of the entitlements the person holds, paged.
	 * A null appBean means no filter, a null userBean raises code 310, and any failure to find the
	 * person becomes code 720.
	 */
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, UserBean userBean, Paging paging) throws Exception {
		
		if (appBean == null){
			appBean = new ApplicationBean();
		}
		
		if (userBean == null) {
			throw new DBMSException(310);
		}
		
		logger.debug("START ");
		Person p = (Person) converter.AB2HB(userBean);
		try {
			p = (Person) cntSQL.cmdHome.checkID(p, true);
		}
		catch (Exception e) {
			logger.error("ERROR ", e);
			throw new DBMSException(720);
		}
		
		Application app = (Application) converter.AB2HB(appBean);
		
		Employment e = new Employment();
		e.setPerson(p);
		
		Entitlement ent = new Entitlement();
		ent.addCriteria("employments",e,4);
	
		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setParent(ent);
		efh.setChildApplication(app);
		efh.addCriteria("childApplication", null, 5);
		efh.setObjReturn("childApplication");
		List<?> hList = cntSQL.cmdHome.findByCriteria(efh, paging);
				
		BeanList<ApplicationBean> bl = converter.list2BeanList(hList);
		logger.debug("STOP ");
		return bl;
	}
	
	/**
	 * With a role, lists the role's permissions with the sync flag of their password
	 * configuration, adding verification data from PersonProfile when sync is above zero and a row
	 * exists. Without a role, lists the person's PersonProfile entitlements with their
	 * verification data, skipping rows without one. The result is returned as a single page.
	 */
	public BeanList<EntitlementBean> checkPermission(UserBean userBean,EntitlementBean userRole ) throws BackendException{
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		
		List<Entitlement> listProfile = null;
		
		BeanList<EntitlementBean> result  = new BeanList<EntitlementBean>();
		if (userRole != null) {
			Entitlement role = getFilter(userRole);
			role = (Entitlement) cntSQL.cmdHome.checkID(role, true);
		
			EntitlementFlatHier efh = new EntitlementFlatHier();
			efh.setParent(role);
			efh.setChildType(EntitlementType.PERMISSION.getCode());
			efh.setObjReturn("child");
			efh.setExtFulfillmentLimit(0);
			
			listProfile = cntSQL.cmdHome.findByCriteria(efh);
			for (Entitlement profile : listProfile){
				Pwdcfg config = profile.getApplication().getTarget().getPwdcfg();
				EntitlementBean profileB = (EntitlementBean) translateEntity(profile);
				profileB.setPwdCfgSync(config.getSync());
				if (config.getSync() != null && config.getSync() > 0) {
					PersonProfile pp = new PersonProfile();
					pp.setPerson(p);
					pp.setEntitlement(profile);
					pp = (PersonProfile) cntSQL.cmdHome.checkID(pp, false);
					if (pp.getKey() != null) {
						profileB.setVerifiedBy(pp.getVerifiedBy());
						profileB.setVerifiedDate(pp.getVerifiedDate());
						profileB.setVerifiedStatus(pp.getState());
					}
				}
				result.add(profileB);
			}
		}
		else {
			PersonProfile pp = new PersonProfile();
			pp.setPerson(p);
			List list = cntSQL.cmdHome.findByCriteria(pp);
			if (list == null || list.isEmpty()) {
				return result;
			}
			if (!(list.get(0) instanceof PersonProfile) || PersonProfile.class.cast(list.get(0)).getEntitlement() == null) {
				return result;
			}
			for (Object object : list) {
				if (PersonProfile.class.cast(object).getEntitlement() == null) {
					continue;
				}
				Entitlement profile = PersonProfile.class.cast(object).getEntitlement();
				EntitlementBean profileB = (EntitlementBean) translateEntity(profile);
				profileB.setVerifiedBy(PersonProfile.class.cast(object).getVerifiedBy());
				profileB.setVerifiedDate(PersonProfile.class.cast(object).getVerifiedDate());
				profileB.setVerifiedStatus(PersonProfile.class.cast(object).getState());
				result.add(profileB);
			}
		}
		result = setSinglePage(result);
		return result;
		
	}
	
	/**
	 * Lists a person's profile data for the permissions of a role, optionally filtered by a child
	 * entitlement. A null role yields an empty single page.
	 */
	public BeanList<PersonProfileBean> checkPersonProfileByRole(UserBean userBean,EntitlementBean userRole, EntitlementBean filterEntitlementChild, Long status) throws BackendException{
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		
		List<Entitlement> listProfile = null;
		BeanList<PersonProfileBean> result  = new BeanList<PersonProfileBean>();
		if (userRole != null) {
			Entitlement role = getFilter(userRole);
			role = (Entitlement) cntSQL.cmdHome.checkID(role, true);
			
			Entitlement child = getFilter(filterEntitlementChild);
			
			EntitlementFlatHier efh = new EntitlementFlatHier();
			efh.setParent(role);
			efh.setChild(child);
			efh.setChildType(EntitlementType.PERMISSION.getCode());
			efh.setObjReturn("child");
			efh.setExtFulfillmentLimit(0);
				
			listProfile = cntSQL.cmdHome.findByCriteria(efh);
			int counter = 1;
			for (Entitlement profile : listProfile){
				Pwdcfg config = profile.getApplication().getTarget().getPwdcfg();
				PersonProfileBean ppBean = new PersonProfileBean();
				// For synced configurations the first PersonProfile with the requested status is
				// used, and permissions without one are left out.
				if (config.getSync() != null && config.getSync() > 0) {
					PersonProfile pp = new PersonProfile();
					pp.setPerson(p);
					pp.setEntitlement(profile);
					pp.setState(status);
					List<PersonProfile> list = cntSQL.cmdHome.findByCriteria(pp);
					if (list.isEmpty()) {
						continue;
					}
					ppBean = (PersonProfileBean) converter.HB2AB(list.get(0));
					
				}
				else {
					// Unsynced permissions are listed only when status is null or VERIFIED. Their
					// synthetic ids start at 2 because the counter rises before use, so the first
					// is 2 and the next 3.
					if (status != null && !AccountConfigurationFulfillmentStatus.VERIFIED.getCode().equals(status)) {
						continue;
					}
					counter ++;
					ppBean.setId(new Long(counter));
					ppBean.setEntitlement_name(profile.getName());
					ppBean.setEntitlement_code(profile.getCode());
					ppBean.setEntitlement_type(profile.getType());
					ppBean.setApplication_name(profile.getApplication().getName());
					ppBean.setPermissionCode(profile.getExternalRef());
				}
				
				// For administrative roles the sync flag and state are cleared.
				if (role.getAdministrative() == 1) {
					ppBean.setPwdCfgSync(null);
					ppBean.setState(null);
				}
				else {
					ppBean.setPwdCfgSync(config.getSync());
				}
				
				result.add(ppBean);		
			}
		}
		result = setSinglePage(result);
		return result;
	}
	
	/**
	 * Both the person and the profile must exist. Only an existing PersonProfile gets the new
	 * status, date and verifier, and none is created when the lookup finds nothing.
	 */
	public void notifyPersonProfile(UserBean userBean,EntitlementBean profileBean, Long status, String verifiedBy, Date date) throws BackendException {
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
		
		Entitlement profile = (Entitlement) converter.AB2HB(profileBean);
		profile = (Entitlement) cntSQL.cmdHome.checkID(profile, true);
		
		PersonProfile pp = new PersonProfile();
		pp.setPerson(p);
		pp.setEntitlement(profile);
		pp = (PersonProfile) cntSQL.cmdHome.checkID(pp, false);
		if (pp.getId() > 0) {
			pp.setState(status);
			pp.setVerifiedDate(date);
			pp.setVerifiedBy(verifiedBy);
		}
	}
	
	/**
	 * Detaches the user from hierarchy 1.
	 */
	public void detachFromOU(UserBean userBean,String code_scope)throws BackendException{
		detachFromGroup(userBean, new HierarchyBean(Long.valueOf(1L)), code_scope);
	}
	
	/**
	 * Deletes all employments of the person in the hierarchy, then the person's group membership
	 * there; the person must exist and must be in a group of that hierarchy, otherwise nothing
	 * happens. This path calls none of notifyInternalEvent, writeToAccount or the SOD refresh that
	 * removeEntitlement uses.
	 */
	public void detachFromGroup(UserBean userBean,HierarchyBean hierarchyBean, String code_scope)throws BackendException{
		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);
		
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);	
		
		boolean group = isUserInAGroup(p, hierarchy.getId());
		if (!group){
			return;
		}
		
		Employment e = new Employment();
		e.setPerson(p);
		e.setHierarchy(hierarchy);
		cntSQL.cmdHome.deleteByCriteria(e);
		
		GroupPerson gp = new GroupPerson();
		gp.setPerson(p);
		gp.setHierarchy(hierarchy);
				
		cntSQL.cmdHome.deleteByCriteria(gp);
	}
	
	/**
	 * Builds per-service rows for the profiles that RightsDAO.checkService returns for one role.
	 * Profiles not found in the database are skipped. The person is only converted from the bean,
	 * not loaded.
	 */
	public BeanList<PersonProfileServiceBean> checkPersonProfileServiceByRole(UserBean userBean, EntitlementBean userRole, EntitlementBean filterEntitlementChild, Long status) throws BackendException{
		RightsDAO rightDAO = new RightsDAO(getLogger());
		rightDAO.setDAO(this);
		BeanList<EntitlementBean> bList = new BeanList<EntitlementBean>();
		bList.add(userRole);
		HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> serviceMap = rightDAO.checkService(userBean, bList);
		BeanList<PersonProfileServiceBean> toReturn = new BeanList<PersonProfileServiceBean>();

		Person p = (Person) converter.AB2HB(userBean);
		
		for (EntitlementBean current : serviceMap.keySet() ) {
			Entitlement profile = (Entitlement) converter.AB2HB(current);
			profile = (Entitlement) cntSQL.cmdHome.checkID(profile, false);
			if (profile.getKey() == null)
				continue;
			Pwdcfg config = profile.getApplication().getTarget().getPwdcfg();

			// For synced configurations, the stored PersonProfileService rows with the given
			// status are returned, and administrative profiles have their sync flag and state
			// cleared.
			if (config.getSync() != null && config.getSync() > 0) {
				PersonProfile pp = new PersonProfile();
				pp.setPerson(p);
				pp.setEntitlement(profile);
				pp = (PersonProfile) cntSQL.cmdHome.checkID(pp, false);
				if (pp.getKey() == null)
					continue;
				PersonProfileService pps = new PersonProfileService();
				pps.setPersonProfile(pp);
				pps.setState(status);
				
				List<PersonProfileService> serviceList = cntSQL.cmdHome.findByCriteria(pps);
				BeanList<PersonProfileServiceBean> l = converter.list2BeanList(serviceList);
					
				for (PersonProfileServiceBean personProfileServiceBean : l) {
					if (profile.getAdministrative() == 1) {
						personProfileServiceBean.setPersonProfile_pwdCfgSync(null);
						personProfileServiceBean.setState(null);
					}
					else {
						personProfileServiceBean.setPersonProfile_pwdCfgSync(config.getSync());
					}
				}
				
				toReturn.addAll(l);
				continue;
			}
			else {
				// For unsynced configurations, one synthetic row is made per value of each service
				// attribute, only when status is null or VERIFIED. The counter restarts for each
				// profile and rises before use, so an attribute with values [a, b] gives ids 2 and
				// 3, and ids repeat across profiles.
				int counter = 1;
				BeanList<ServiceAttributeBean> currentServiceList = serviceMap.get(current);
				for (ServiceAttributeBean currentService: currentServiceList){
					if (status != null && !AccountConfigurationFulfillmentStatus.VERIFIED.getCode().equals(status)) {
						continue;
					}
					List<String> values = currentService.getValues();
					if (values != null) {
						if (! values.isEmpty()){
							for (String value : values) {
								counter ++;
								PersonProfileServiceBean ppBean = new PersonProfileServiceBean();
								ppBean.setId(new Long(counter));
								ppBean.setName(currentService.getName());
								ppBean.setValue(value);
								ppBean.setEntitlement_id(current.getId());
								ppBean.setEntitlement_name(current.getName());
								ppBean.setEntitlement_code(current.getCode());
								ppBean.setEntitlement_type(current.getType());
								ppBean.setApplication_name(current.getApplication_name());
								ppBean.setPersonProfile_permissionCode(current.getExternalRef());
								if (profile.getAdministrative() == 1) {
									ppBean.setPersonProfile_pwdCfgSync(null);
									ppBean.setState(null);
								}
								else {
									ppBean.setPersonProfile_pwdCfgSync(config.getSync());
								}
								if (ppBean != null && ppBean.getId() != 0)
									toReturn.add(ppBean);
							}
						}
					}
				}
			}
		}
		toReturn = setSinglePage(toReturn);
		return toReturn;
	}
	
	/**
	 * Permessi non amministrativi assegnati all'utente.
	 * 
	 * @param applicationBean 
	 * @param userBean (Mandatory)
	 * @param paging 
	 * @return BeanList permission
	 * @throws BackendException
	 */
	public BeanList<EntitlementBean> findFlatUserProfileList(ApplicationBean applicationBean, UserBean userBean, Paging paging) throws BackendException{
		
		// Any failure to find the person becomes code 720. The administrative 0 filter is applied
		// to the assigned parent entitlements, not to the permission children that are returned.
		DBMSException.checkForNotNull(userBean, "userBean");
		
		Person p = (Person) converter.AB2HB(userBean);
		
		try {
			p = (Person) cntSQL.cmdHome.checkID(p, true);
		}
		catch (Exception e) {
			logger.error("ERROR ", e);
			throw new DBMSException(720);
		}
		
		Employment empl = new Employment();
		empl.setPerson(p);
		
		Entitlement ent = new Entitlement();
		ent.addCriteria("employments",empl,4);
		ent.setAdministrative(Long.valueOf(0));
		
		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setParent(ent);
		Application application = (Application) converter.AB2HB(applicationBean);
		efh.setChildApplication(application);
		efh.setChildType(EntitlementType.PERMISSION.getCode());
		efh.setObjReturn("child");
		List<Entitlement> userProfileList = cntSQL.cmdHome.findByCriteria(efh , paging);
		BeanList<EntitlementBean> bl = converter.list2BeanList(userProfileList);
		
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
    public BeanList findJobRole(JobRoleBean jRBean, ApplicationBean appBean, UserBean userBean, Paging pNew, String code_scope) throws Exception
    {
        logger.debug("START ");

        // Element 0 of the list is paging data, which is why the loop starts at 1; the list's
        // paging is taken from the caller's pNew object.
        List<?> list = this.findJobRoleSW(jRBean, appBean, userBean, pNew, code_scope);

        BeanList bl = new BeanList();
        bl.setPaging(pNew);
        FilterUtil filter = new FilterUtil();
        for (int i = 1; i < list.size(); i++)
        {
            Employment e = (Employment)list.get(i);
            JobRole jr = e.getJobRole();
            JobRoleBean jrBean = (JobRoleBean)converter.HB2AB(jr);
            if(e.getStartDate() != null)
            jrBean.setStartdate(e.getStartDate());
            if(e.getEndDate() != null)
            jrBean.setEnddate(e.getEndDate());

            // The visibility flag is true only for the stored value 1.
            jrBean.setVisibilityViolation(e.getVisibilityViolation() != null && e.getVisibilityViolation().longValue() == 1L);
            jrBean.setState(e.getState());
            jrBean.setLastModUser(e.getLastModUser());
            jrBean.setLastModTime(e.getLastModTime());

            // Per la parte di review aggiungo le informazioni relative

            jrBean = filter.addReviewInfoToAB(jrBean,e);

            bl.add(jrBean);
        }
        logger.debug("STOP ");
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
        // A null job role bean means no filter, and a null user raises AB_NULL. A person lookup
        // failure becomes code 611, and a person without an organizational unit raises
        // OU_NOT_FOUND before the visibility check.
        if(jRBean==null) jRBean = new JobRoleBean();
        if(userBean==null) throw new PMSecurityException(ErrorTable.AB_NULL);
        logger.debug("START ");
        Person p = (Person)converter.AB2HB(userBean);

        try {
            p = (Person)cntSQL.cmdHome.checkID(p,true);
        } catch (Exception e2) {
            logger.error("ERROR ", e2);
            throw new PMSecurityException(611);
        }

        // Recupero la OU del person e vedere se e` visibile
        if(p.getOrganizationalUnit()==null)
            throw new PMSecurityException(ErrorTable.OU_NOT_FOUND);
        long ouId = p.getOrganizationalUnit().getId();
        isOUVisible(""+ouId, code_scope);

        Employment e = new Employment();
        e.setPerson(p);

        if(jRBean.getVisibilityViolation()!=null)
        {
            e.setVisibilityViolation(jRBean.getVisibilityViolation() ? 1L : 0L);
        }
        // Unlike findEntitlementSW, the last-modification values are kept as filters on the
        // employment and then cleared on the caller's bean.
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
        filter.setExtInfo(jRBean, cntSQL.cmdHome);
        e = filter.addReviewInfoToHB(jRBean,e,cntSQL.cmdHome);

        JobRole jr = (JobRole)converter.AB2HB(jRBean);
        e.setJobRole(jr);

        // With an application, the query returns the job roles with an IT role on that
        // application, and each one is then resolved to the person's Employment for it, which must
        // exist.
        if(appBean != null)
        {
            Application application = (Application)converter.AB2HB(appBean);
            application = (Application)cntSQL.cmdHome.checkID(application, true);

            ItRole itRole = new ItRole();
            itRole.setApplication(application);
            jr.addCriteria("itRoles" , itRole , BackendBean.EQUALS);
            e.setObjReturn("jobRole");
        }
        List listTmp = null;
        try {
            listTmp = cntSQL.cmdHome.findByCriteria(e ,pNew);
        } catch (Exception e1) {
            logger.error("ERROR ", e1);
            throw new PMSecurityException(ErrorTable.ENTITY_SELECT);
        }
        // The Paging stays at index 0 of both branches' lists, and findJobRole skips it.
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
        logger.debug("STOP ");
        return list;
    }
}
