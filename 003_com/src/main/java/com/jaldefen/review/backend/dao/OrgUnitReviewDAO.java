package com.jaldefen.review.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.JobDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.JobUnitHistory;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.review.backend.dao.procedure.ArQueries;
import com.jaldefen.review.backend.utility.FilterUtil;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.JobRoleIncomp;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.hibernate.Query;

public class OrgUnitReviewDAO extends ArQueries {

    /**
     * Builds a scheduler job that attests (operationType 27) or de-attests (28) the given roles on
     * an org unit, and hands it to JobDAO. Any other operationType returns without creating a job,
     * and no STOP line is logged in that case.
     */
    public void useSchedulerForRole(BeanList<JobRoleBean> blRole, OrgUnitBean ouBean, boolean hier, 
    		JobRoleBean jobRoleParameterBean, String codOperation, int operationType) throws Exception {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        JobBean jB = new JobBean();
        jB.setApplication("AR");
        long t1 = System.currentTimeMillis();

		switch (operationType) {
		case 27: // revisione
			jB.setName("REVIEW_OUROLE_BYOU");
			jB.setAttr5("com.jaldefen.review.backend.job.attestation.ou.AttestationByOU");
			break;
		case 28: // deattestazione
			jB.setName("REVIEW_REMOVE_ROLE_FROM_OU");
			jB.setAttr5("com.jaldefen.review.backend.job.attestation.ou.AttestationRemByOU");
			break;
		default:
			return;
		}
        
		// Inizializzo i parametri del job
		List<PropertyBean> parameterList = new ArrayList<PropertyBean>();

        // passo le info dell'utente
		parameterList.addAll(getListParamUserRewiew(jobRoleParameterBean));

		// passo le info della ou
		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
		// checkID with true resolves the bean to the stored unit; its id, name and code feed the
		// ORGUNIT parameter below.
		ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
		PropertyBean pOUBean = new PropertyBean();
		pOUBean.setName("ORGUNIT");
		pOUBean.setValue(ou.getId() + "");
		pOUBean.setDescription(ou.getName() + " [" + ou.getCode() + "]");
		parameterList.add(pOUBean);
		
		// passo la gerarchia
		PropertyBean pOUHBean = new PropertyBean();
		pOUHBean.setName("HIER");
		pOUHBean.setValue(hier + "");
		pOUHBean.setDescription(hier + "");
		parameterList.add(pOUHBean);
		
		PropertyBean codOper = new PropertyBean();
		codOper.setName("CODE_OPERATION");
		codOper.setValue(codOperation);
		codOper.setDescription(codOperation);
		parameterList.add(codOper);

		// Adds one JOBROLE parameter per role, so the job gets a list of roles; with an empty list
		// it is still inserted, carrying only the user, unit, HIER and operation parameters.
		for (JobRoleBean jobRoleBean : blRole) {
			JobRole jr = (JobRole) converter.AB2HB(jobRoleBean);
			jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);

			// passo la jobrole
			PropertyBean pJRBean = new PropertyBean();
			pJRBean.setName("JOBROLE");
			pJRBean.setValue(jr.getId() + "");
			pJRBean.setDescription(jr.getName());
			parameterList.add(pJRBean);
			
		}

		JobDAO jDao = new JobDAO();
		jDao.setSQLH(this);
		jDao.insert(jB, parameterList);
        Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
    }
	
	/**
	 * Builds a scheduler job that attests (26) or de-attests (29) roles on an org unit limited to
	 * one application. A null jobRoleParamBean or an unknown operationType returns without
	 * creating a job.
	 */
	public void useSchedulerForReviewOURolesByOUAndApplication(ApplicationBean applicationBean, OrgUnitBean orgUnitBean, boolean hier, 
			JobRoleBean jobRoleParamBean, String cod_oper, int operationType) throws Exception {
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		long t1 = System.currentTimeMillis();
		
		if (jobRoleParamBean == null) {
            Log.getLog(dbUser, logExt).debug("STOP ");
			return;
		}
		
		JobBean jB = new JobBean();
		jB.setApplication("AR");

		switch (operationType) {
		case 26: // revisione
			jB.setName("REVIEW_OUROLE_BYOUANDAPPLICATION");
			jB.setAttr5("com.jaldefen.review.backend.job.attestation.ou.AttestationByApplicationAndOU");
			break;
		case 29: // deattestazione
			jB.setName("REVIEW_REMOVE_ROLE_FROM_OU_BYOUANDAPPLICATION");
			jB.setAttr5("com.jaldefen.review.backend.job.attestation.ou.AttestationRemByApplicationAndOU");
			break;
		default:
			return;
		}

		// Inizializzo i parametri del job
		List<PropertyBean> parameterList = new ArrayList<PropertyBean>();

        // passo le info dell'utente
		parameterList.addAll(getListParamUserRewiew(jobRoleParamBean));
		
		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(orgUnitBean);
		try {
			// A unit that cannot be resolved is reported as PMSecurityException 611, and the
			// original exception is dropped.
			ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
		} catch (Exception ex) {
			throw new PMSecurityException(611);
		}
		// passo le info della ou
		PropertyBean propOUB = new PropertyBean();
		propOUB.setName("ORGUNIT");
		propOUB.setValue(ou.getId() + "");
		propOUB.setDescription(ou.getName() + " [" + ou.getCode() + "]");
		parameterList.add(propOUB);
		
		PropertyBean propOUHB = new PropertyBean();
		propOUHB.setName("HIER");
		propOUHB.setValue(hier + "");
		propOUHB.setDescription(hier + "");
		parameterList.add(propOUHB);
		
		PropertyBean codOper = new PropertyBean();
		codOper.setName("CODE_OPERATION");
		codOper.setValue(cod_oper);
		codOper.setDescription(cod_oper);
		parameterList.add(codOper);		
		
		Application application = (Application) converter.AB2HB(applicationBean);
		try {
			// An application that cannot be resolved also ends in 611, so the caller cannot tell
			// it apart from a failed unit lookup.
			application = (Application) cntSQL.cmdHome.checkID(application, true);
		} catch (Exception ex) {
			throw new PMSecurityException(611);
		}
		PropertyBean propAppl = new PropertyBean();
		propAppl.setName("APPLICATION");
		propAppl.setValue(application.getId() + "");
		propAppl.setDescription(application.getName());
		parameterList.add(propAppl);
		
		// chiamiamo l'operazione asincrona
		JobDAO jDao = new JobDAO();
		jDao.setSQLH(this);
		jDao.insert(jB, parameterList);
		
		Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
	}
	
	/**
	 * Builds a scheduler job that attests (25) or de-attests (30) the listed roles across org
	 * units, with no unit parameter. A null jobRoleParamBean or an unknown operationType returns
	 * without creating a job.
	 */
	public void useSchedulerForReviewOURolesByRole(BeanList<JobRoleBean> jobRoleBean, JobRoleBean jobRoleParamBean, String cod_oper, int operationType) throws Exception {
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		long t1 = System.currentTimeMillis();
		
		if (jobRoleParamBean == null) {
            Log.getLog(dbUser, logExt).debug("STOP ");
			return;
		}
		
		JobBean jB = new JobBean();
		jB.setApplication("AR");
		
		switch (operationType) {
		case 25: // revisione
			jB.setName("REVIEW_OUROLE_BYROLE");
			jB.setAttr5("com.jaldefen.review.backend.job.attestation.ou.AttestationByRoleList");
			break;
		case 30: // deattestazione
			jB.setName("REVIEW_REVIEW_REMOVE_OUROLE_BYROLE");
			jB.setAttr5("com.jaldefen.review.backend.job.attestation.ou.AttestationRemByRoleList");
			break;
		default:
            Log.getLog(dbUser, logExt).debug("STOP ");
			return;
		}
		
		// Inizializzo i parametri del job
		List<PropertyBean> parameterList = new ArrayList<PropertyBean>();
		
        // passo le info dell'utente
		parameterList.addAll(getListParamUserRewiew(jobRoleParamBean));
		PropertyBean codOper = new PropertyBean();
		codOper.setName("CODE_OPERATION");
		codOper.setValue(cod_oper);
		codOper.setDescription(cod_oper);
		parameterList.add(codOper);

        for(JobRoleBean jrBean : jobRoleBean){
        	JobRole jr = (JobRole) converter.AB2HB(jrBean);
    		// checkID is used here only so that an unresolvable role fails; the parameter takes
    		// its id and name from the incoming bean, not from the resolved entity.
    		jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);
    		
    		PropertyBean pBean = new PropertyBean();
    		pBean.setName("JOBROLE");
    		pBean.setValue(jrBean.getId() + "");
    		pBean.setDescription(jrBean.getName());
    		parameterList.add(pBean);        	
        }
		
		// chiamiamo l'operazione asincrona
		JobDAO jDao = new JobDAO();
		jDao.setSQLH(this);
		jDao.insert(jB, parameterList);

		Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
	}

	/**
	 * Aggiornamento della relazione JobUnit con info della revisione
	 * @param blRole
	 * @param ouBean
	 * @param hier
	 * @param jobRoleParameterBean
	 * @param code_scope
	 * @throws Exception
	 */
	public void updateOuRole(BeanList<JobRoleBean> blRole, OrgUnitBean ouBean, boolean hier, JobRoleBean jobRoleParameterBean, String code_scope) throws Exception {
		// A null unit is rejected with code 310, but a null or empty role list returns quietly
		// before any logging or database access.
		if (ouBean == null) {
			throw new PMSecurityException(310);
		}
		if (blRole == null || blRole.size() == 0) {
			return;
		}

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		long t1 = System.currentTimeMillis();

		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
		ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);

		// se utente ha la visibilita' sulla ou
		isOUVisible("" + ou.getId(), code_scope);

		// Effettuare il for sulla lista jobRoles, per ogni jobRole recupero dall'entita' JobUnit l'elenco degli Id
		// delle OrgUnit interessate nella attestazione.    
		String hqlSel = null;
		if(hier){
			// With the hierarchy the units come from TmpJoin, which createTmpOU fills from the
			// chosen unit before the query runs, and a unit is kept only if it has a JobUnit for
			// the current role.
			hqlSel =    "select new OrganizationalUnit(ou.id, ou.name, ou.code) " +
						"from OrganizationalUnit ou, TmpJoin tj " + 
				        "where ou.id = tj.id and " +
					    "exists (select 1 from JobUnit ju where ju.organizationalUnit = ou.id and ju.jobRole = :jr)";
		}else{
			// Without the hierarchy the query is limited to the single unit's id, so it returns at
			// most one row, and only when that unit has a JobUnit for the role.
			hqlSel =    "select new OrganizationalUnit(ou.id, ou.name, ou.code) " +
						"from OrganizationalUnit ou " + 
				        "where ou.id = " + ou.getId() + " and " +
					    "exists (select 1 from JobUnit ju where ju.organizationalUnit = " + ou.getId() + " and ju.jobRole = :jr)";
		}
		// The query is built once and reused for every role; only the :jr parameter changes on
		// each pass.
		Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);

		FilterUtil filterUtil = new FilterUtil();
		filterUtil.setExtInfo(jobRoleParameterBean, cntSQL.cmdHome);
		for (JobRoleBean jrB : blRole) {
			
			//get next value from sequence
			int codeXAccount = generateAccountCode(2, jobRoleParameterBean);
			
			JobRole jr = (JobRole) converter.AB2HB(jrB);
			jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);
			q.setLong("jr", jr.getId());
			
			//Creo la tabella temporanea, solo se ho la gerarchia, se no uso l'id della ou
			if(hier){
				// The temporary table is rebuilt for every role because the hierarchical query
				// joins TmpJoin and the commit after each role's pass is done for it; without this
				// call the query would read an empty or stale set of units.
				createTmpOU(ou.getId() + "");
			}
			
			List<OrganizationalUnit> list_ouID = q.list();
			int i = 0;
			for (OrganizationalUnit ouTmp : list_ouID) {
				// Per ogni iterazione tento di recuperare l'entita' JobUnit (codice attestazione) a partire dall'orgUnit,
				// dal JobRole e dal filtro impostato per la review.
				JobUnit ju = new JobUnit();
				ju.setOrganizationalUnit(ouTmp);
				ju.setJobRole(jr);
				ju = filterUtil.setFilterForReview(ju);
				ju = (JobUnit) cntSQL.cmdHome.checkID(ju, false); // se non c'e', significa che in quell'orgUnit non e' attestato
				// checkID was called with false, so a missing JobUnit comes back without a key
				// instead of throwing; a null key means the role is not attested in this unit and
				// it is skipped with nothing written.
				if (ju.getKey() == null) {
					continue;
				}
				filterUtil.setAttestation(ju.getAttestation());
				ju = filterUtil.addReviewInfoToHB(jobRoleParameterBean, ju, cntSQL.cmdHome);
				// The review date is the server's current time, set when each row is saved, not
				// once for the whole run.
				ju.setReviewDate(Calendar.getInstance().getTime());
				cntSQL.cmdHome.getSession().save(ju);
				writeToAccount(codeXAccount, jr.getName(), ouTmp.getCode());
				
				// Flushes the session every 1001 saved JobUnit rows, so the pending writes for a
				// large hierarchy are pushed to the database in batches instead of piling up until
				// the final commit; the counter resets to 0 after each flush.
				if (++i > 1000) {
					cntSQL.cmdHome.getSession().flush();
					i = 0;
				}
			}
			//Con la gerarchia devo fare il commit della tmp_org_unit
			if(hier){
				// Commits once per role, only in hierarchical mode, so the temporary unit set and
				// the JobUnit updates saved for that role are written before the next role
				// rebuilds the table.
				commit(true);
			}
		}
		Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
	}    

	/**
	 * Lists history rows for a unit and role name, ordered by role name. findByCriteria puts the
	 * Paging object at index 0 and the rows after it, so the loop starts at 1.
	 */
	public BeanList findOuReviewHistory(String roleName, OrgUnitBean ouBean, Paging pNew) throws Exception {

		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		JobUnitHistory jobUnitHistory = new JobUnitHistory();
		jobUnitHistory.setOrganizationalUnit(ou);
		jobUnitHistory.setJobRoleName(roleName);
		FilterUtil filterUtil = new FilterUtil();

		jobUnitHistory.addOrder("jobRoleName", 1);

		List<?> list = cntSQL.cmdHome.findByCriteria(jobUnitHistory, pNew);
		BeanList bl = new BeanList();
		bl.setPaging((Paging) list.get(0));

		for (int i=1; i<list.size(); i++) {

			jobUnitHistory = (JobUnitHistory)list.get(i);
			roleName = jobUnitHistory.getJobRoleName();
			JobRoleBean jrBean = new JobRoleBean();
			jrBean.setName(roleName);
			jrBean.setDefaultOption(jobUnitHistory.getDefaultOption());
			jrBean.setEnabled(jobUnitHistory.getEnabled());
			jrBean.setVisibilityViolation(jobUnitHistory.getVisibilityViolation());
			jrBean.setLastModUser(jobUnitHistory.getLastModUser());
			//Attestation imposto anche il codice della review
			jrBean.setAttestation_name(jobUnitHistory.getAttestationName());

			jrBean = filterUtil.addReviewHistoryInfoToAB(jrBean, jobUnitHistory);

			// The environment does not change between rows, yet it is fetched again on every pass;
			// incompatibility levels are read for that environment.
			Environment environment = RealmSetting.getRpdEnv(dbUser);
			JobRoleIncomp jri = new JobRoleIncomp();
			jri.setJobRole(jobUnitHistory.getJobRole());
			jri.setEnvironment(environment);
			// With false, a role that has no incompatibility row comes back without high, medium
			// or low values instead of throwing.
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
	 * Like findOuReviewHistory, but filters on the full role bean plus optional flags, and orders
	 * by id. A null filter bean becomes an empty one, so every history row for the unit matches.
	 */
	public BeanList findOuRoleHistory(JobRoleBean filterJRBean, OrgUnitBean ouBean, Paging pNew) throws Exception {

		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
		ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
		if (filterJRBean == null) {
			filterJRBean = new JobRoleBean();
		}
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		JobRole jR = (JobRole) converter.AB2HB(filterJRBean);
		JobUnitHistory jobUnitHistory = new JobUnitHistory();
		jobUnitHistory.setOrganizationalUnit(ou);
		// The last-modified user is cleared on the role itself, so that filter applies only to the
		// history row (set just below) and not to the role.
		jR.setLastModUser(null);
		jobUnitHistory.setJobRole(jR);
		if (filterJRBean.getVisibilityViolation() != null) {
			jobUnitHistory.setVisibilityViolation(filterJRBean.getVisibilityViolation());
		}

		if (filterJRBean.getEnabled() != null) {
			jobUnitHistory.setEnabled(filterJRBean.getEnabled());
		}

		if (filterJRBean.getLastModUser() != null) {
			jobUnitHistory.setLastModUser(filterJRBean.getLastModUser());
		}
		// Unlike the flags above, the default option is copied even when it is null.
		jobUnitHistory.setDefaultOption(filterJRBean.getDefaultOption());

		// accedo al filtro per le revisioni
		FilterUtil filterUtil = new FilterUtil();
		jobUnitHistory = filterUtil.addReviewHistoryInfoToHB(filterJRBean, jobUnitHistory, cntSQL.cmdHome);
		jobUnitHistory.addOrder("id", 1);

		List<?> list = cntSQL.cmdHome.findByCriteria(jobUnitHistory, pNew);
		BeanList bl = new BeanList();
		bl.setPaging((Paging) list.get(0));

		for (int i=1; i<list.size(); i++) {

			jobUnitHistory = (JobUnitHistory)list.get(i);
			JobRoleBean jrBean = (JobRoleBean) converter.HB2AB(jobUnitHistory.getJobRole());
			jrBean.setDefaultOption(jobUnitHistory.getDefaultOption());
			jrBean.setEnabled(jobUnitHistory.getEnabled());
			jrBean.setVisibilityViolation(jobUnitHistory.getVisibilityViolation());
			jrBean.setLastModUser(jobUnitHistory.getLastModUser());

			jrBean = filterUtil.addReviewHistoryInfoToAB(jrBean, jobUnitHistory);

			Environment environment = RealmSetting.getRpdEnv(dbUser);
			JobRoleIncomp jri = new JobRoleIncomp();
			jri.setJobRole(jobUnitHistory.getJobRole());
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
	 * Dato un ruolo e una applicazione recuperare le organization unit di conseguenza.
	 * Se non viene passato il ruolo vengono restituite tutte le organizzazioni riferite al ruolo.
	 * Se il ruolo viene passato, ma non viene impostata alcuna organizzazione, la ricerca viene limitata all'applicazione.
	 * La ricerca è limitata al dei ruoli il cui operatore si ha visibilità.
	 * Possibili exception:
	 * PMSecurityException 310, in caso di application bean nullo
	 * PMSecurityException 611, in caso di application bean non trovato
	 * PMSecurityException 311, in caso di parametri errati
	 * PMSecurityException 701, in caso di errore sql
	 * @param jobRoleBean
	 * @param orgUnitBean
	 * @param applicationBean
	 * @param paging
	 * @return
	 * @throws BackendException
	 */
	public BeanList<OrgUnitBean> findByApplication(
			JobRoleBean jobRoleBean, 
			OrgUnitBean orgUnitBean, 
			ApplicationBean applicationBean, 
			Paging paging) throws BackendException {
		return findByApplication(jobRoleBean, orgUnitBean, applicationBean, null, paging);
	}


	/**
	 * Dato un ruolo e una applicazione recuperare le organization unit di conseguenza.
	 * Se non viene passato il ruolo vengono restituite tutte le organizzazioni riferite al ruolo.
	 * Se il ruolo viene passato, ma non viene impostata alcuna organizzazione, la ricerca viene limitata all'applicazione.
	 * La ricerca è limitata al dei ruoli il cui operatore si ha visibilità.
	 * Possibili exception:
	 * PMSecurityException 310, in caso di application bean nullo
	 * PMSecurityException 611, in caso di application bean non trovato
	 * PMSecurityException 311, in caso di parametri errati
	 * PMSecurityException 701, in caso di errore sql
	 * @param jobRoleBean
	 * @param orgUnitBean
	 * @param applicationBean
	 * @param onlyActive
	 * @param paging
	 * @return
	 * @throws BackendException
	 */
	public BeanList<OrgUnitBean> findByApplication(
			JobRoleBean jobRoleBean, 
			OrgUnitBean orgUnitBean, 
			ApplicationBean applicationBean, 
			Boolean onlyActive,
			Paging paging) throws BackendException {
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		if (applicationBean == null) {
			throw new PMSecurityException(310);
		}
		if (orgUnitBean == null) {
			orgUnitBean = new OrgUnitBean();
		}

		Application application = (Application) converter.AB2HB(applicationBean);
		try {
			application = (Application) cntSQL.cmdHome.checkID(application, true);
		}catch (Exception ex){
			throw new PMSecurityException(611);
		}
 		// A null role bean becomes an empty one, so the search covers every role linked to the
 		// application.
 		if (jobRoleBean == null) {
			jobRoleBean = new JobRoleBean();
		}
		JobRole jobRole = new JobRole();
		try {
			jobRole = (JobRole) converter.AB2HB(jobRoleBean);
		} catch (BackendException e) {
			throw new PMSecurityException(311);
		}
		ItRole itRole = new ItRole();
		itRole.setApplication(application);
		jobRole.addCriteria("itRoles", itRole, 4);		

		OrganizationalUnit orgUnit = (OrganizationalUnit) converter.AB2HB(orgUnitBean);
		JobUnit ju = new JobUnit();
		ju.setOrganizationalUnit(orgUnit);
		if (onlyActive != null) {
			if (onlyActive) {
				Date currentDate = Calendar.getInstance().getTime();
				ju.addCriteria("reviewableFrom", currentDate, 2);
				ju.addCriteria("reviewableTo", currentDate, 1);
			} else {
				Date currentDate = Calendar.getInstance().getTime();
				ju.addOrCriteria("reviewableFrom", currentDate, 11);
				ju.addOrCriteria("reviewableTo", currentDate, 12);				
			}
		}
		ju.setJobRole(jobRole);
		// Asks findByCriteria to return the JobUnit's organizationalUnit instead of the JobUnit;
		// the converted list is what the caller receives.
		ju.setObjReturn("organizationalUnit"); // faccio il return dell' orgUnit
		FilterUtil filterUtil = new FilterUtil();
		List<?> list;
		try {
			filterUtil.setExtInfo(jobRoleBean, cntSQL.cmdHome);
			ju = filterUtil.addReviewInfoToHB(jobRoleBean, ju, cntSQL.cmdHome);
			list = cntSQL.cmdHome.findByCriteria(ju, paging);
		}catch (Exception e){
			Log.getLog(dbUser, logExt).error("ERROR "+e.toString(), e);
			throw new PMSecurityException(701);
		}
		// The list still holds the Paging object at index 0 when it is handed to list2BeanList.
		BeanList result = converter.list2BeanList(list);
		Log.getLog(dbUser, logExt).debug("STOP ");
		return result;
	}

	/**
	 * Recupera i ruoli associati all'applicazione, senza filtro sulla organization.
	 * @param jobRoleBean
	 * @param orgUnitBean
	 * @param applicationBean
	 * @param paging
	 * @return
	 * @throws Exception
	 */
	public BeanList<JobRoleBean> findRoleByApplication(JobRoleBean jobRoleBean, 
			OrgUnitBean orgUnitBean, 
			ApplicationBean applicationBean, 
			Paging paging) throws Exception{
		return findJobRole(jobRoleBean, applicationBean, null, paging);
	}

	/**
	 * Recupera i ruoli associati alle ou con le operazioni possibili sul ruolo, 
	 * se l'organizationbean è valorizzato allora non recupero tutti i ruoli ma solo quelli associati 
	 * all'organization passata.
	 * @param jobRoleBean
	 * @param orgUnitBean
	 * @param applicationBean
	 * @param onlyActive
	 * @param paging
	 * @return
	 * @throws Exception
	 */
	public BeanList<JobRoleBean> findRoleByApplication(JobRoleBean jobRoleBean,
			OrgUnitBean orgUnitBean,
			ApplicationBean applicationBean,
			Boolean onlyActive,
			Paging paging) throws Exception {
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		//Check sul parametro tipo appl
		if (applicationBean == null) {
			throw new PMSecurityException(310);
		}
		//Verifico se c'e' la ou oppure no, se e' nulla faccio la call a findJobRole senza la parte di filtri inerenti la ou
		if (orgUnitBean == null) {
			try {
				return findJobRole(jobRoleBean, applicationBean, onlyActive, paging);
			} catch (Exception e) {
				throw e;
			}
		}	

		//Recupero e verifico che esista questa applicazione
		Application application = (Application) converter.AB2HB(applicationBean);
		try {
			application = (Application) cntSQL.cmdHome.checkID(application, true);
		}catch (Exception ex){
			throw new PMSecurityException(611);
		}
		
		//Se non ho il bean del jobrole lo creo perche' potrei comunque dover fare la
		//find indipendentemente dal ruolo
		if (jobRoleBean == null) {
			jobRoleBean = new JobRoleBean();
		}
		JobRole jobRole = new JobRole();
		try {
			jobRole = (JobRole) converter.AB2HB(jobRoleBean);
		} catch (BackendException e) {
			throw new PMSecurityException(311);
		}
		
		//Verifico se il jobrole ha un itrole che e' associato a questa applicazione
		ItRole itRole = new ItRole();
		itRole.setApplication(application);
		jobRole.addCriteria("itRoles", itRole, 4);		

		//Creo l'orgunit e la assegno alla jobunit
		OrganizationalUnit orgUnit = (OrganizationalUnit) converter.AB2HB(orgUnitBean);
		JobUnit ju = new JobUnit();
		ju.setOrganizationalUnit(orgUnit);
		if (onlyActive != null) {
			if (onlyActive) {
				Date currentDate = Calendar.getInstance().getTime();
				ju.addCriteria("reviewableFrom", currentDate, 2);
				ju.addCriteria("reviewableTo", currentDate, 1);
			} else {
				Date currentDate = Calendar.getInstance().getTime();
				ju.addOrCriteria("reviewableFrom", currentDate, 11);
				ju.addOrCriteria("reviewableTo", currentDate, 12);				
			}
		}
		ju.setJobRole(jobRole);
		ju.setObjReturn("jobRole"); // restituisco solo il jobRole

		//Faccio la ricerca
		FilterUtil filterUtil = new FilterUtil();
		List<?> list;
		try {
			filterUtil.setExtInfo(jobRoleBean, cntSQL.cmdHome);
			ju = filterUtil.addReviewInfoToHB(jobRoleBean, ju, cntSQL.cmdHome);
			list = cntSQL.cmdHome.findByCriteria(ju, paging);
		}catch (Exception e){
			Log.getLog(dbUser, logExt).error("ERROR "+e.toString(), e);
			throw new PMSecurityException(701);
		}
		
		//Converto i risultati della ricerca e sistemo l'incompatibilita'
		paging = (Paging) list.get(0);
		list.remove(0); // rimuovo il paging dall' elenco
		Environment environment = RealmSetting.getRpdEnv(dbUser);
		
		//Mantengo l'incompatibilita'
		BeanList<JobRoleBean> bl = new BeanList<JobRoleBean>();
		for (JobRole jobRoleTmp : (List<JobRole>)list) {
			JobRoleIncomp jri = new JobRoleIncomp();
			jri.setJobRole(jobRoleTmp);
			jri.setEnvironment(environment);
			try {
				// A failed incompatibility lookup is logged and reported as 611, which stops the
				// whole listing.
				jri = (JobRoleIncomp) cntSQL.cmdHome.checkID(jri, false);
			} catch (Exception e) {
				Log.getLog(dbUser, logExt).error("ERROR "+e.toString(), e);
				throw new PMSecurityException(611);
			}
			// The bean is built from the role held by the incompatibility record, not from the
			// search result.
			jobRoleTmp = jri.getJobRole();
			JobRoleBean jrB = (JobRoleBean) converter.HB2AB(jobRoleTmp);
			jrB.setIncompHigh(jri.getHigh());
			jrB.setIncompMedium(jri.getMedium());
			jrB.setIncompLow(jri.getLow());
			bl.add(jrB);
		}
		
		bl.setPaging(paging);
		Log.getLog(dbUser, logExt).debug("STOP ");
		return bl;
	}

	/**
	 * Keeps only the roles whose JobUnit in the unit is reviewable now, that is, started and not
	 * yet ended, and adds the review info to each kept bean. Roles without such a JobUnit are left
	 * out, and an empty input gives an empty result.
	 */
	public BeanList<JobRoleBean> checkUpdatableOuJobRole(BeanList<JobRoleBean> blJobRoleBean, OrgUnitBean ouBean) throws Exception{
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		//converto in questo modo perche l'orgunit spesso e' di tipo beansimpleid
		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
		ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
		JobUnit ju = null;
		BeanList<JobRoleBean> result = new BeanList<JobRoleBean>();

		FilterUtil filterUtil = new FilterUtil();
		for (JobRoleBean jobRoleBean : blJobRoleBean) {
			JobRole jR = (JobRole) converter.AB2HB(jobRoleBean);
			ju = new JobUnit();
			ju.setOrganizationalUnit(ou);
			ju.setJobRole(jR);			
			//la data di inizio validita' deve essere inferiore alla data attuale e quella di fine validita' deve essere sempre superiore alla attuale
			Calendar currentDate = Calendar.getInstance();
			Date date = currentDate.getTime(); 
			ju.addCriteria("reviewableTo", date, 1);
			ju.addCriteria("reviewableFrom", date, 2);
			ju = (JobUnit) cntSQL.cmdHome.checkID(ju, false);
			if (ju.getKey() == null) {
				continue;
			}
			jobRoleBean = filterUtil.addReviewInfoToAB(jobRoleBean, ju);
			result.add(jobRoleBean);
		}
		Log.getLog(dbUser, logExt).debug("STOP ");
		return result;
	}

	/**
	 * Recupera i ruoli associati all'applicazione senza filtri inerenti la ou,
	 * con le incompatibilita' del ruolo.
	 * @param jobRoleBean
	 * @param applicationBean
	 * @param onlyActive
	 * @param paging
	 * @return
	 * @throws Exception
	 */
	private BeanList<JobRoleBean> findJobRole(JobRoleBean jobRoleBean,
			ApplicationBean applicationBean,
			Boolean onlyActive,
			Paging paging) throws Exception {
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		if (applicationBean == null) {
			throw new PMSecurityException(310);
		}

		//Recupero e verifico che esista questa applicazione
		Application application = (Application) converter.AB2HB(applicationBean);
		try {
			application = (Application) cntSQL.cmdHome.checkID(application, true);
		}catch (Exception ex){
			throw new PMSecurityException(611);
		}

		if (jobRoleBean == null) {
			jobRoleBean = new JobRoleBean();
		}
		JobRole jobRole = new JobRole();
		try {
			jobRole = (JobRole) converter.AB2HB(jobRoleBean);
		} catch (BackendException e) {
			throw new PMSecurityException(311);
		}

		//Verifico se il jobrole ha un itrole che e' associato a questa applicazione
		ItRole itRole = new ItRole();
		itRole.setApplication(application);
		jobRole.addCriteria("itRoles", itRole, 4);

		JobUnit ju = new JobUnit();
		if (onlyActive != null) {
			if (onlyActive) {
				Date currentDate = Calendar.getInstance().getTime();
				ju.addCriteria("reviewableFrom", currentDate, 12);
				ju.addCriteria("reviewableTo", currentDate, 1);
			} else {
				Date currentDate = Calendar.getInstance().getTime();
				ju.addOrCriteria("reviewableFrom", currentDate, 1);
				ju.addOrCriteria("reviewableTo", currentDate, 12);
			}
		}
		ju.setJobRole(jobRole);
		ju.setObjReturn("jobRole"); // restituisco solo il jobRole

		//Faccio la ricerca
		FilterUtil filterUtil = new FilterUtil();
		List<?> list;
		try {
			filterUtil.setExtInfo(jobRoleBean, cntSQL.cmdHome);
			ju = filterUtil.addReviewInfoToHB(jobRoleBean, ju, cntSQL.cmdHome);
			list = cntSQL.cmdHome.findByCriteria(ju, paging);
		}catch (Exception e){
			Log.getLog(dbUser, logExt).error("ERROR "+e.toString(), e);
			throw new PMSecurityException(701);
		}

		paging = (Paging) list.get(0);
		list.remove(0); // rimuovo il paging dall' elenco
		Environment environment = RealmSetting.getRpdEnv(dbUser);

		//Mantengo l'incompatibilita'
		BeanList<JobRoleBean> bl = new BeanList<JobRoleBean>();
		for (JobRole jobRoleTmp : (List<JobRole>)list) {
			JobRoleIncomp jri = new JobRoleIncomp();
			jri.setJobRole(jobRoleTmp);
			jri.setEnvironment(environment);
			try {
				jri = (JobRoleIncomp) cntSQL.cmdHome.checkID(jri, false);
			} catch (Exception e) {
				Log.getLog(dbUser, logExt).error("ERROR "+e.toString(), e);
				throw new PMSecurityException(611);
			}
			jobRoleTmp = jri.getJobRole();
			JobRoleBean jrB = (JobRoleBean) converter.HB2AB(jobRoleTmp);
			jrB.setIncompHigh(jri.getHigh());
			jrB.setIncompMedium(jri.getMedium());
			jrB.setIncompLow(jri.getLow());
			bl.add(jrB);
		}

		bl.setPaging(paging);
		Log.getLog(dbUser, logExt).debug("STOP ");
		return bl;
	}
}
