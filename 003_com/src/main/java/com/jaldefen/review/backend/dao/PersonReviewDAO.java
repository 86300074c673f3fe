package com.jaldefen.review.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.JobDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.EmploymentHistory;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.review.backend.dao.procedure.ArQueries;
import com.jaldefen.review.backend.utility.FilterUtil;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.ErrorTable;
import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * DAO for user/job-role review (attestation): schedules review jobs by org unit, updates the
 * review state of employments and reads review history, using the query helpers of ArQueries.
 */
public class PersonReviewDAO extends ArQueries {
	
	/**
	 * Converts the org unit bean and delegates to the hibernate bean check.
	 * 
	 * @param ouBean
	 * @param code_scope
	 * @param hier
	 * @return
	 * @throws BackendException
	 */
	protected OrganizationalUnit ouTotalCheck(OrgUnitBean ouBean, String code_scope, boolean hier)
			throws BackendException {
		// The bean is only converted here; the overload that takes the hibernate bean performs the
		// actual check.
		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
		return ouTotalCheck(ou, code_scope, hier);
	}
	
	
	/**
	 * Call a schedule task.
	 * Insert a new job task.
	 * 
	 * @param orgUnitBean
	 * @param hier
	 * @param jobRoleParamBean
	 * @param cod_oper
	 * @param operationType
	 * @throws Exception
	 */
	
	public void useSchedulerForReviewUserRoleByOU(OrgUnitBean orgUnitBean, boolean hier, 
			JobRoleBean jobRoleParamBean, String cod_oper, int operationType) throws Exception {

		String dbUser = cntSQL.getRealmDB();

		long t1 = System.currentTimeMillis();

		// A null parameter bean means nothing to review, so no job is scheduled and no error is
		// raised.
		if (jobRoleParamBean == null) {
			Log.getLog(dbUser, logExt).debug("STOP ");
			return;
		}

		JobBean jB = new JobBean();
		jB.setApplication("AR");

		jB.setName("REVIEW_USERROLE_BYOU");
		jB.setAttr5("com.jaldefen.review.backend.job.attestation.user.AttestationByOU");

		List<PropertyBean> parameterList = new ArrayList<PropertyBean>();

		// The review parameters from jobRoleParamBean go first; ORGUNIT, HIER and CODE_OPERATION
		// are appended after them.
		parameterList.addAll(getListParamUserRewiew(jobRoleParamBean));

		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(orgUnitBean);

		/*************************************/
		// CHECK OU EXIST
		/*************************************/
		try {
			// checkID with true replaces the converted bean with the stored one, so the id, name
			// and code used below come from the database; any failure becomes error 611.
			ou = (OrganizationalUnit) cntSQL.cmdHome.checkID(ou, true);
		}
		catch (Exception ex1) {
			// Eccezione 1: Org Unit NON valido
			throw new PMSecurityException(611);
		}

		Log.getLog(dbUser, logExt).debug("START  Tempo: " + t1);
		
		PropertyBean pOUBean = new PropertyBean();
		pOUBean.setName("ORGUNIT");
		// Job parameters are stored as strings, so the id and the flag are turned into text, e.g.
		// hier true gives "true".
		pOUBean.setValue(ou.getId() + "");
		pOUBean.setDescription(ou.getName() + " [" + ou.getCode() + "]");
		parameterList.add(pOUBean);
		
		PropertyBean pOUHBean = new PropertyBean();
		pOUHBean.setName("HIER");
		pOUHBean.setValue(hier + "");
		pOUHBean.setDescription(hier + "");
		parameterList.add(pOUHBean);
		
		PropertyBean codOper = new PropertyBean();
		codOper.setName("CODE_OPERATION");
		codOper.setValue(cod_oper);
		codOper.setDescription(cod_oper);
		parameterList.add(codOper);
		
		JobDAO jDao = new JobDAO();
		jDao.setSQLH(this);
		// Only the job row and its parameters are written here; the review itself runs later in
		// the class named in attr5.
		jDao.insert(jB, parameterList);

		Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
	}
	

	/**
	 * Update userRole.
	 * 
	 * @param blRole
	 * @param jobRoleParamBean
	 * .setNote
	 * .setValidityFrom
	 * .setValidityTo
	 * @throws Exception
	 */
	public void updatePersonRole(BeanList<JobRoleBean> blRole, JobRoleBean jobRoleParamBean) throws Exception {

		// 1) Se la lista di UserRole è vuota, non fa nulla

		if (blRole == null || blRole.size() == 0) {
			return;
		}

		String dbUser = null;

		dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		long t1 = System.currentTimeMillis();

		FilterUtil filterUtil = new FilterUtil();
		filterUtil.setExtInfo(jobRoleParamBean, cntSQL.cmdHome);
		List listResult = null;
		int count = 0;

		// ACCOUNT
		int codeXAccount = generateAccountCode(1, jobRoleParamBean);

		// The filter selects employments currently in the opposite state: requesting 1 selects
		// those in 10, requesting 10 selects those in 1, and any other value also selects those in
		// 1.
		int newReviewState = jobRoleParamBean.getReviewState();
		int currentReviewState = 0;
		switch (newReviewState) {
		case 1:
			currentReviewState = 10;
			break;
		case 10:
			currentReviewState = 1;
			break;
		default:
			currentReviewState = 1;
			break;

		}

		// Each role is checked against the database first, so an unknown role stops the whole
		// update with an exception.
		for (JobRoleBean jobRoleBean:blRole) {

			Paging paging = new Paging();
			JobRole jr = (JobRole) converter.AB2HB(jobRoleBean);
			jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);
			Employment e = new Employment();
			e.setJobRole(jr);
			e = filterUtil.setFilterForReview(e, currentReviewState);

			do {
				// Paging starts before the first page, so it is advanced before every query,
				// including the first.
				paging.incrementPage();
				listResult = cntSQL.cmdHome.findByCriteria(e, paging);
				// findByCriteria returns the Paging object at index 0; removing it leaves only
				// employments in the list.
				paging = (Paging) listResult.remove(0);
				for (Iterator iter = listResult.iterator(); iter.hasNext();) {
					Employment employ = (Employment) iter.next();

					filterUtil.setAttestation(employ.getAttestation());
					employ = filterUtil.addReviewInfoToHB(jobRoleParamBean, employ, cntSQL.cmdHome);
					employ.setReviewDate(Calendar.getInstance().getTime());

					writeToAccount(codeXAccount,
							employ.getJobRole().getName(),
							employ.getPerson().getCode());
					count++;
					// Commits every 100 employments counted across all roles; a remainder under
					// 100 is not committed in this method.
					if (count == 100) {
						cntSQL.cmdHome.commit();
						count = 0;
					}
				}
			} while (paging.hasMorePage());
		}
		Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
	}

	/**
	 * Update All Job Role by Application jobRoleParamBean 1) Check user and
	 * usetype UserBean 2) Select ONLY valid job role 3) Update
	 * 
	 * @param userBean
	 * @param applicationBean
	 * @param jobRoleParamBean
	 * @throws Exception
	 */
	public void updatePersonRoleByApplication(UserBean userBean,
			ApplicationBean applicationBean, JobRoleBean jobRoleParamBean) throws Exception {

		/*************************************/
		// CHECK APPLICATION
		/*************************************/
		if (applicationBean == null) {
			throw new PMSecurityException(310);
		}

		/*************************************/
		// CHECK USER
		/*************************************/
		if (userBean == null) {
			throw new PMSecurityException(310);
		}

		/*************************************/
		// CHECK APPLICATION
		/*************************************/
		Person person = (Person) converter.AB2HB(userBean);
		Application application = (Application) converter.AB2HB(applicationBean);

		// APPLICAITON
		application = (Application) cntSQL.cmdHome.checkID(application, true);

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		long t1 = System.currentTimeMillis();

		Application appl = (Application) converter.AB2HB(applicationBean);

		appl = (Application) cntSQL.cmdHome.checkID(appl, true);

		Profile p = new Profile();
		p.setApplication(appl);

		ItRole itr = new ItRole();
		itr.addCriteria("profiles", p, 4);

		JobRole jr = new JobRole();
		jr.addCriteria("itRoles", itr, 4);

		Employment e = new Employment();
		e.setPerson(person);
		e.setJobRole(jr);

		int newReviewState = jobRoleParamBean.getReviewState();
		int currentReviewState = 0;
		switch (newReviewState) {
		case 1:
			currentReviewState = 10;
			break;
		case 10:
			currentReviewState = 1;
			break;
		default:
			currentReviewState = 1;
			break;
		}

		FilterUtil filterUtil = new FilterUtil();
		filterUtil.setExtInfo(jobRoleParamBean, cntSQL.cmdHome);
		e = filterUtil.setFilterForReview(e, currentReviewState);

		Paging paging = new Paging();
		List listResult = null;

		int count = 0;

		// ACCOUNT
		int codeXAccount = generateAccountCode(1, jobRoleParamBean);

		// Unlike the role loop above, the page is not advanced here, so the query is repeated with
		// the paging returned by the previous call.
		do {
			listResult = cntSQL.cmdHome.findByCriteria(e, paging);
			paging = (Paging) listResult.remove(0);

			for (int i = 0; i < listResult.size(); i++) {
				Employment eTmp = (Employment) listResult.get(i);
				filterUtil.setAttestation(eTmp.getAttestation());
				eTmp = filterUtil.addReviewInfoToHB(jobRoleParamBean, eTmp, cntSQL.cmdHome);
				eTmp.setReviewDate(Calendar.getInstance().getTime());

				writeToAccount(codeXAccount,
						eTmp.getJobRole().getName(),
						eTmp.getPerson().getCode());
				count++;
			}

			// commit when the counter reaches 500 updates
			if (count == 500) {
				this.commit();
				count = 0;
			}
		} while (paging.hasMorePage());
		Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));

	}

	/**
	 * Load review history by person.
	 * 
	 * @param roleName
	 * @param userBean
	 * @param pNew
	 * @return <Lista><JobRoleBean>
	 * @throws Exception
	 */
	public BeanList findPersonReviewHistory(String roleName, UserBean userBean, Paging pNew) throws Exception {

		Person person = (Person) converter.AB2HB(userBean);
		person = (Person) cntSQL.cmdHome.checkID(person, true);

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		EmploymentHistory empHistory = new EmploymentHistory();
		empHistory.setPerson(person);
		// A null role name leaves the history of every role.
		empHistory.setJobRoleName(roleName);

		FilterUtil filterUtil = new FilterUtil();

		// Order by job role name
		empHistory.addOrder("jobRoleName", 1);

		// Element 0 of the result is the Paging, so the rows start at index 1.
		List listResult = cntSQL.cmdHome.findByCriteria(empHistory, pNew);

		// Pull Out the Result
		BeanList bl = new BeanList();
		bl.setPaging((Paging) listResult.get(0));

		for (int i = 1; i < listResult.size(); i++) {
			empHistory = (EmploymentHistory) listResult.get(i);
			roleName = empHistory.getJobRoleName();
			JobRoleBean jrBean = new JobRoleBean();
			jrBean.setName(roleName);
			jrBean.setVisibilityViolation(empHistory.getVisibilityViolation());
			jrBean.setLastModUser(empHistory.getLastModUser());
			jrBean.setAttestation_name(empHistory.getAttestationName());
			jrBean = filterUtil.addReviewHistoryInfoToAB(
					jrBean, empHistory);
			bl.add(jrBean);
		}

		Log.getLog(dbUser, logExt).debug("STOP ");
		return bl;
	}

	/**
	 * Load history for job role.
	 * 
	 * @param filterJRBean
	 * @param userBean
	 * @param pNew
	 * @return
	 * @throws Exception
	 */
	public BeanList findRoleHistory(JobRoleBean filterJRBean, UserBean userBean, Paging pNew)
			throws Exception {

		Person person = (Person) converter.AB2HB(userBean);
		if (filterJRBean == null)
			filterJRBean = new JobRoleBean();

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		JobRole jR = (JobRole) converter.AB2HB(filterJRBean);

		EmploymentHistory empHistory = new EmploymentHistory();
		empHistory.setPerson(person);
		// Last-modification user is kept on the history row, not on the role, so it is cleared
		// from the role filter and copied onto the history below.
		jR.setLastModUser(null); // LastMOD its on Employment
		empHistory.setJobRole(jR);

		if (filterJRBean.getVisibilityViolation() != null) {
			empHistory.setVisibilityViolation(filterJRBean.getVisibilityViolation());
		}
		if (filterJRBean.getLastModUser() != null) {
			empHistory.setLastModUser(filterJRBean.getLastModUser());
		}
		FilterUtil filterUtil = new FilterUtil();

		// Aggiunge al filtro le info sulla review che arrivano come setInfo sull' OULR
		empHistory = filterUtil.addReviewHistoryInfoToHB(
				filterJRBean, empHistory, cntSQL.cmdHome);

		// Order by id
		empHistory.addOrder("id", 1);

		List listResult = cntSQL.cmdHome.findByCriteria(empHistory, pNew);

		// Pull Out the Result
		BeanList bl = new BeanList();
		bl.setPaging((Paging) listResult.get(0));

		for (int i = 1; i < listResult.size(); i++) {
			empHistory = (EmploymentHistory) listResult.get(i);
			JobRoleBean jrBean = (JobRoleBean) converter.HB2AB(empHistory.getJobRole());
			jrBean.setVisibilityViolation(empHistory.getVisibilityViolation());
			jrBean.setLastModUser(empHistory.getLastModUser());
			jrBean = filterUtil.addReviewHistoryInfoToAB(jrBean, empHistory);
			bl.add(jrBean);
		}

		Log.getLog(dbUser, logExt).debug("STOP ");
		return bl;
	}

	/**
	 * Return a list only job role that we can modify for user:
	 * only the job roles of the list that are assigned to the user
	 * and currently reviewable.
	 * 
	 * @param blJobRoleBean
	 * @param userBean
	 * @return
	 * @throws Exception
	 */
	public BeanList<JobRoleBean> checkUpdatablePersonJobRole(
			BeanList<JobRoleBean> blJobRoleBean, UserBean userBean) throws Exception {

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		Person person = (Person) converter.AB2HB(userBean);
		person = (Person) cntSQL.cmdHome.checkID(person, true);
		Employment e = null;
		BeanList<JobRoleBean> result = new BeanList();
		FilterUtil filterUtil = new FilterUtil();

		for (JobRoleBean jobRoleBean:blJobRoleBean) {
			JobRole jR = (JobRole) converter.AB2HB(jobRoleBean);
			e = new Employment();
			e.setPerson(person);
			e.setJobRole(jR);
			
			// controllo la validity
			Calendar currentDate = Calendar.getInstance();
			Date date = currentDate.getTime(); 
			// Keeps only employments whose reviewable window contains the current moment.
			e.addCriteria("reviewableTo", date, 1);
			e.addCriteria("reviewableFrom", date, 2);
			
			// checkID with false does not throw when nothing matches; a missing match is seen as a
			// null key and the role is skipped.
			e = (Employment) cntSQL.cmdHome.checkID(e, false);
			
			if (e.getKey() == null) {
				continue;
			}

			// Rende visibili le info del review
			jobRoleBean = filterUtil.addReviewInfoToAB(jobRoleBean, e);

			result.add(jobRoleBean);
		}

		Log.getLog(dbUser, logExt).debug("STOP ");

		return result;
	}

	/**
	 * Load all job role assigned to user with information on review state.
	 * 
	 * @param jRBean
	 * @param appBean
	 * @param userBean
	 * @param onlyActive
	 * @param pNew
	 * @param code_scope
	 * @return
	 * @throws Exception
	 */
	public BeanList findJobRole(JobRoleBean jRBean, ApplicationBean appBean, UserBean userBean, 
			Boolean onlyActive, Paging pNew, String code_scope) throws Exception {

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		List listResult = findJobRoleSW(jRBean, appBean, userBean, onlyActive, pNew, code_scope);

		// Pull Out the Result (with FILTER active or not)
		BeanList bl = new BeanList();
		// The caller's paging is set, not the one returned by the query, because findJobRoleSW
		// only reassigns its own local copy.
		bl.setPaging(pNew);

		FilterUtil filter = new FilterUtil();
		// Index 0 of the list is the Paging, so employments start at index 1.
		for (int i = 1; i < listResult.size(); i++) {
			Employment e = (Employment) listResult.get(i);
			JobRole jr = e.getJobRole();
			JobRoleBean jrBean = (JobRoleBean) converter.HB2AB(jr);
			
			if (e.getStartDate() != null) {
				jrBean.setStartdate(e.getStartDate());
			}
			if (e.getEndDate() != null) {
				jrBean.setEnddate(e.getEndDate());
			}
			
			jrBean.setVisibilityViolation(e.getVisibilityViolation() == null ? null : e.getVisibilityViolation() != 0);
			jrBean.setState(e.getState());
			jrBean.setLastModUser(e.getLastModUser());
			jrBean.setLastModTime(e.getLastModTime());

			// Rende visibili le info del review
			jrBean = filter.addReviewInfoToAB(jrBean, e);

			bl.add(jrBean);
		}

		Log.getLog(dbUser, logExt).debug("STOP ");

		return bl;
	}

	/**
	 * Returns a list of job role assigned to user with reviewable informatione.
	 * Return a list with :
	 * Paging [Employment]
	 * if there is a application the job roles are looked up first and the
	 * Employment of each JobRole is then loaded.
	 * 
	 * @param jRBean
	 *            JobRoleBean
	 * @param appBean
	 *            ApplicationBean
	 * @param userBean
	 *            UserBean
	 * @param onlyActive
	 *            Boolean
	 * @param pNew
	 *            Paging
	 * @param code_scope
	 * @return List
	 * @throws Exception
	 */
	private List findJobRoleSW(JobRoleBean jRBean,
			ApplicationBean appBean, UserBean userBean, Boolean onlyActive, Paging pNew, 
			String code_scope) throws Exception {

		if (jRBean == null)
			jRBean = new JobRoleBean();

		/*************************************/
		// CHECK USER
		/*************************************/
		if (userBean == null) {
			throw new PMSecurityException(310);
		}

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		Person p = (Person) converter.AB2HB(userBean);
		try {
			p = (Person) cntSQL.cmdHome.checkID(p, true);
		}
		catch (Exception e2) {
			// Eccezione 1: user NON valido
			Log.getLog(dbUser, logExt).error("ERROR ", e2);
			throw new PMSecurityException(611);
		}

		/*************************************/
		// CHECK OU VISIBILITA'
		/*************************************/
		if (p.getOrganizationalUnit() == null)
			throw new PMSecurityException(ErrorTable.OU_NOT_FOUND);
		long ouId = p.getOrganizationalUnit().getId();
		String ou_id = ouId + "";
		// The user's org unit must be visible in code_scope before anything is read.
		isOUVisible(ou_id, code_scope);

		Employment e = new Employment();
		e.setPerson(p);

		if (jRBean.getVisibilityViolation() != null) {
			e.setVisibilityViolation(jRBean.getVisibilityViolation() == null ? null : jRBean.getVisibilityViolation() ? 1L : 0L);
		}

		// LastMod non propagato sul JobRole -> Employment
		if (jRBean.getLastModTime() != null) {
			e.setLastModTime(jRBean.getLastModTime());
			// The field is moved from the role filter to the employment filter, and the caller's
			// bean is changed by this.
			jRBean.setLastModTime(null);
		}

		if (jRBean.getLastModUser() != null) {
			e.setLastModUser(jRBean.getLastModUser());
			jRBean.setLastModUser(null);
		}

		FilterUtil filter = new FilterUtil();
		filter.setExtInfo(jRBean, cntSQL.cmdHome);

		// Aggiunge al filtro le info sulla review che arrivano come setInfo sul comp
		e = filter.addReviewInfoToHB(jRBean, e, cntSQL.cmdHome);
		JobRole jr = (JobRole) converter.AB2HB(jRBean);

		// Filter by fromTO
		if (onlyActive != null) {
			if (onlyActive.booleanValue()) {
				Date currentDate = Calendar.getInstance().getTime();
				e.addCriteria("reviewableFrom", currentDate, 2);
				e.addCriteria("reviewableTo", currentDate, 1);
			}
			else {
				Date currentDate = Calendar.getInstance().getTime();
				e.addOrCriteria("reviewableFrom", currentDate, 11);
				e.addOrCriteria("reviewableTo", currentDate, 12);
			}
		}

		e.setJobRole(jr);

		if (appBean != null) {
			Application application = (Application) converter.AB2HB(appBean);
			application = (Application) cntSQL.cmdHome.checkID(application, true);
			ItRole itRole = new ItRole();
			itRole.setApplication(application);
			jr.addCriteria("itRoles", itRole, 4);
			// With an application the query returns JobRoles, so the employments are loaded one by
			// one below and the list keeps the Paging + Employment layout.
			e.setObjReturn("jobRole"); // si ritornano solo i JobRole
		}

		List listTmp = null;
		try {
			listTmp = cntSQL.cmdHome.findByCriteria(e, pNew);
		}
		catch (Exception e1) {
			Log.getLog(dbUser, logExt).error("ERROR ", e1);
			throw new PMSecurityException(701);
		}

		// Salva il paging; con l'applicazione carica l'Employment di ogni JobRole trovato
		pNew = (Paging) listTmp.get(0);
		List list = null;
		if (appBean != null) {
			list = new ArrayList();
			list.add(pNew);

			for (int i = 1; i < listTmp.size(); i++) {
				jr = (JobRole) listTmp.get(i);
				e = new Employment();
				e.setPerson(p);
				e.setJobRole(jr);
				// checkID with true throws if the person no longer holds this role.
				e = (Employment) cntSQL.cmdHome.checkID(e, true);
				list.add(e);
			}
		}
		else {
			list = listTmp;
		}

		Log.getLog(dbUser, logExt).debug("STOP ");
		return list;
	}

	/**
	 * updatePersonRole:
	 * If blRole is not null or not empty
	 * I update only the OULR in it.
	 * Else
	 * all OULR associated to user.
	 * 
	 * @param blRole
	 * @param userBean
	 * @param jobRoleParamBean
	 * @throws Exception
	 */
	public void updatePersonRole(BeanList<JobRoleBean> blRole, UserBean userBean, JobRoleBean jobRoleParamBean)
			throws Exception {

		if (userBean == null) {
			throw new PMSecurityException(310);
		}

		Person person = (Person) converter.AB2HB(userBean);
		person = (Person) cntSQL.cmdHome.checkID(person, true);

		String dbUser = cntSQL.getRealmDB();

		Log.getLog(dbUser, logExt).debug("START ");

		long t1 = System.currentTimeMillis();

		FilterUtil filterUtil = new FilterUtil();
		filterUtil.setExtInfo(jobRoleParamBean, cntSQL.cmdHome);

		// ACCOUNT
		int codeXAccount = generateAccountCode(1, jobRoleParamBean);

		int newReviewState = jobRoleParamBean.getReviewState();
		int currentReviewState = 0;
		switch (newReviewState) {
		case 1:
			currentReviewState = 10;
			break;
		case 10:
			currentReviewState = 1;
			break;
		default:
			currentReviewState = 1;
			break;

		}
		List listResult = null;
		// A non-empty list updates only the listed roles of this person; null or empty updates
		// every matching employment of the person, page by page.
		if (blRole != null && blRole.size() > 0) {
			for (JobRoleBean jobRoleBean:blRole) {
				Employment e = new Employment();
				e = filterUtil.setFilterForReview(e, currentReviewState);
				e.setPerson(person);

				JobRole jr = (JobRole) converter.AB2HB(jobRoleBean);
				jr = (JobRole) cntSQL.cmdHome.checkID(jr, true);

				e.setJobRole(jr);

				// Roles not assigned to the person, or not in the selected review state, give a
				// null key and are skipped.
				e = (Employment) cntSQL.cmdHome.checkID(e, false);

				if (e.getKey() == null) {
					continue;
				}

				Employment eTmp = new Employment();
				eTmp.setId(e.getId());

				filterUtil.setAttestation(e.getAttestation());
				eTmp = filterUtil.addReviewInfoToHB(jobRoleParamBean, e, cntSQL.cmdHome);
				eTmp.setReviewDate(Calendar.getInstance().getTime());

				writeToAccount(codeXAccount,
						e.getJobRole().getName(),
						e.getPerson().getCode());
			}
		}
		else {
			Employment e = new Employment();
			e = filterUtil.setFilterForReview(e, currentReviewState);

			e.setPerson(person);

			int count = 0;
			Paging paging = new Paging();
			do {
				listResult = cntSQL.cmdHome.findByCriteria(e, paging);
				paging = (Paging) listResult.remove(0);

				for (int i = 0; i < listResult.size(); i++) {
					Employment eTmp = (Employment) listResult.get(i);
					filterUtil.setAttestation(eTmp.getAttestation());
					eTmp = filterUtil.addReviewInfoToHB(jobRoleParamBean, eTmp, cntSQL.cmdHome);
					eTmp.setReviewDate(Calendar.getInstance().getTime());

					writeToAccount(codeXAccount,
							eTmp.getJobRole().getName(),
							eTmp.getPerson().getCode());
					count++;
				}

				// commit when the counter reaches 500 updates
				if (count == 500) {
					commit();
					count = 0;
				}
			} while (paging.hasMorePage());
		}

		Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));

	}

}
