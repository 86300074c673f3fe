/*
 * Compares persons, job roles, IT roles and profiles between a current and a reference
 * environment, and counts their incompatibilities per level in each environment for dashboard
 * charts. The four compare methods share one path: they resolve and validate both environments and
 * wrap the filter bean's Hibernate form in a report view object. They then narrow the query by the
 * requested diff criterion, run findByCriteria, and turn each row back into a bean whose flags
 * come from longToBoolArray and whose diff class comes from incompStatus. The compareCountIncomp
 * methods resolve two environments and map each environment name to a count list built by a
 * per-type builder. All database access goes through the inherited cntSQL, and all bean conversion
 * goes through converter.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.dashboard.DashBoardBean;
import com.jaldefen.rpd.backend.dao.procedure.RpdQueries;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.JobRoleIncomp;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.rpd.backend.hbean.ProfileIncomp;
import com.jaldefen.rpd.backend.hbean.TaskIncomp;
import com.jaldefen.rpd.backend.hbean.view.ItRoleReport;
import com.jaldefen.rpd.backend.hbean.view.JobRoleReport;
import com.jaldefen.rpd.backend.hbean.view.PersonReport;
import com.jaldefen.rpd.backend.hbean.view.ProfileReport;
import com.jaldefen.rpd.common.bean.EnvironmentBean;

import common.errorhandling.PMSecurityException;

import java.util.HashMap;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;

/**
 * Methods for operating on compare between elements into two different
 * environments
 * 
 */
public class EnvironmentCompareDAO extends RpdQueries {
	/**
	 * Boundary value that curStatus and refStatus are compared against, both in the query criteria
	 * and in incompStatus. A status equal to 5000 decodes in longToBoolArray to three false flags,
	 * because the leading 5 is dropped.
	 */
	private final int INCOMP_THRESHOLD = 5000;

	/**
	 * Diff classes stored in incompEnvDiff. Incoming values outside 0 to 4 are treated as ALL, and
	 * incompStatus returns one of UNVARIED to WORSE, or -1.
	 */
	public static final int ALL = 0;
	public static final int UNVARIED = 1;
	public static final int VARIED = 2;
	public static final int BETTER = 3;
	public static final int WORSE = 4;

	/**
	 * Compare users
	 * 
	 * @param userBean
	 * @return BeanList<UserBean>
	 */
	public BeanList<UserBean> compareUser(UserBean userBean,
			OrgUnitBean ouBean, boolean hier, EnvironmentBean envCurBean,
			EnvironmentBean envRefBean, String code_scope, Paging paging)
			throws Exception {

		// Only the current environment bean is null-checked here; both beans then go through
		// checkEnvironment, and the resolved Environment objects are what the query uses.
		if (envCurBean == null)
			throw new PMSecurityException(310);

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		Environment envCur = checkEnvironment(envCurBean, cntSQL.getRealmDB());
		Environment envRef = checkEnvironment(envRefBean, cntSQL.getRealmDB());

		// Comparing an environment with itself is rejected before any query runs.
		if (envCur.getId() == envRef.getId()) {
			throw new PMSecurityException(701);
		}

		// trasformo il bean del utente nella sua versione Hibernate
		if (userBean == null)
			userBean = new UserBean();

		// A null filter bean was replaced by an empty one just above, so the conversion and the
		// later getIncompEnvDiff call always have a bean to work on.
		Person person = (Person) converter.AB2HB(userBean);

		if (ouBean != null) {
			// uguale per l'OU
			OrganizationalUnit orgUnit = (OrganizationalUnit) converter
					.AB2HB(ouBean);
			// The converted OU is replaced by whatever ouTotalCheck returns for the given scope
			// and hierarchy flag, and only that result is attached to the person filter.
			orgUnit = ouTotalCheck(orgUnit, code_scope, hier);
			person.setOrganizationalUnit(orgUnit);
		}

		PersonReport personReport = new PersonReport();

		personReport.setPerson(person);

		// verifico il parametro inviato
		int incompSearchCriterion = userBean.getIncompEnvDiff();
		// Out-of-range criteria, for example 7 or -1, fall back to 0 (ALL), which adds no status
		// criteria and lets the diff class be computed per row instead.
		if (incompSearchCriterion < 0 || incompSearchCriterion > 4)
			incompSearchCriterion = 0;
		// 0=all
		// 1=unvaried
		// 2=varied
		// 3=better
		// 4=worse

		personReport.setEnvCurrent(envCur);
		personReport.setEnvReference(envRef);

		// specializzo la ricerca in caso di uno di questi criteri
		if (incompSearchCriterion == UNVARIED) {
			// Each branch constrains the same fields and threshold that the matching incompStatus
			// branch tests, so rows returned for a specific criterion can be stamped with it
			// directly below. The numeric codes are passed to addCriteria unchanged.
			personReport.addCriteria("refStatus", "curStatus",
					13);
		} else if (incompSearchCriterion == VARIED) {
			// varied ma entrambi sopra la soglia
			personReport.addCriteria("refStatus", "curStatus",
					14);
			// VARIED also compares both statuses against INCOMP_THRESHOLD, in line with
			// incompStatus, which returns VARIED only when both values exceed it.
			personReport.addCriteria("curStatus", Long.valueOf(INCOMP_THRESHOLD), 11);
			personReport.addCriteria("refStatus", Long.valueOf(INCOMP_THRESHOLD), 11);
		} else if (incompSearchCriterion == BETTER) {
			personReport.addCriteria("curStatus", Long.valueOf(INCOMP_THRESHOLD), 4);
		} else if (incompSearchCriterion == WORSE) {
			personReport.addCriteria("refStatus", Long.valueOf(INCOMP_THRESHOLD), 4);
		}

		List<?> list;

		try {
			// The returned list carries the Paging at index 0 and PersonReport rows from index 1
			// on. Any failure is logged and rethrown as PMSecurityException 701.
			list = cntSQL.cmdHome.findByCriteria(personReport, paging);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(701);
		}

		// creo un bean lista di utenti
		BeanList<UserBean> result = new BeanList<UserBean>();
		// setto carrello
		result.setPaging((Paging) list.get(0));

		// popolo la lista a partire dal 1
		for (int i = 1; i < list.size(); i++) {
			PersonReport peRep = (PersonReport) list.get(i);
			// Decodes the current-environment status into flags. Indexes 0 to 2 are read, so the
			// status needs at least four digits; for example, 5101 gives high=true, medium=false,
			// low=true.
			boolean[] currentStatus = longToBoolArray(peRep.getCurStatus());

			UserBean uBean = (UserBean) converter.HB2AB(peRep.getPerson());
			uBean.setIncompHigh(currentStatus[0]);
			uBean.setIncompMedium(currentStatus[1]);
			uBean.setIncompLow(currentStatus[2]);
			// Only in ALL mode is the diff class computed per row, from both statuses; in the
			// other modes the query already limited rows to the requested class.
			if (incompSearchCriterion == ALL) {
				uBean.setIncompEnvDiff(incompStatus(peRep.getCurStatus(),
						peRep.getRefStatus()));
			} else {
				uBean.setIncompEnvDiff(incompSearchCriterion);
			}
			result.add(uBean);
		}
		Log.getLog(dbUser, logExt).debug("STOP ");
		return result;
	}

	/**
	 * Compare job roles
	 * 
	 * @param jobRoleBean
	 * @return BeanList<JobRoleBean>
	 */
	public BeanList<JobRoleBean> compareJobRole(JobRoleBean jobRoleBean,
			EnvironmentBean envCurBean, EnvironmentBean envRefBean, Paging paging)
			throws Exception {

		if (envCurBean == null)
			throw new PMSecurityException(310);

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		Environment envCur = checkEnvironment(envCurBean, cntSQL.getRealmDB());
		Environment envRef = checkEnvironment(envRefBean, cntSQL.getRealmDB());

		// As in compareUser, the same environment on both sides is rejected.
		if (envCur.getId() == envRef.getId()) {
			throw new PMSecurityException(701);
		}
		
		// trasformo il bean del ruolo funzionale nella sua versione Hibernate
		if (jobRoleBean == null)
			jobRoleBean = new JobRoleBean();

		// The job-role filter is embedded in a JobRoleReport, which also carries both environments
		// and the status criteria.
		JobRole jobRole = (JobRole) converter.AB2HB(jobRoleBean);
		JobRoleReport jobRoleReport = new JobRoleReport();
		jobRoleReport.setJobRole(jobRole);

		// verifico il parametro inviato
		int incompSearchCriterion = jobRoleBean.getIncompEnvDiff();
		if (incompSearchCriterion < 0 || incompSearchCriterion > 4)
			incompSearchCriterion = 0;
		// 0=all
		// 1=unvaried
		// 2=varied
		// 3=better
		// 4=worse

		jobRoleReport.setEnvCurrent(envCur);
		jobRoleReport.setEnvReference(envRef);

		// specializzo la ricerca in caso di uno di questi criteri
		if (incompSearchCriterion == UNVARIED) {
			// Same criterion-to-criteria mapping as compareUser, so the stamped diff class below
			// matches the filter.
			jobRoleReport.addCriteria("refStatus", "curStatus",
					13);
		} else if (incompSearchCriterion == VARIED) {
			// varied ma entrambi sopra la soglia
			jobRoleReport.addCriteria("refStatus", "curStatus",
					14);
			jobRoleReport.addCriteria("curStatus", Long.valueOf(INCOMP_THRESHOLD), 11);
			jobRoleReport.addCriteria("refStatus", Long.valueOf(INCOMP_THRESHOLD), 11);
		} else if (incompSearchCriterion == BETTER) {
			jobRoleReport.addCriteria("curStatus", Long.valueOf(INCOMP_THRESHOLD), 4);
		} else if (incompSearchCriterion == WORSE) {
			jobRoleReport.addCriteria("refStatus", Long.valueOf(INCOMP_THRESHOLD), 4);
		}

		List<?> list;

		try {
			// Index 0 of the result is the Paging and the JobRoleReport rows follow; query errors
			// become PMSecurityException 701 after logging.
			list = cntSQL.cmdHome.findByCriteria(jobRoleReport, paging);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(701);
		}

		// creo un bean lista di job roles
		BeanList<JobRoleBean> result = new BeanList<JobRoleBean>();
		//setto carrello
		result.setPaging((Paging) list.get(0));

		// popolo la lista a partire dal 1
		for (int i = 1; i < list.size(); i++) {
			JobRoleReport jrRep = (JobRoleReport) list.get(i);
			// Flags come from the current-environment status only; the reference status is used
			// only for the diff class.
			boolean[] currentStatus = longToBoolArray(jrRep.getCurStatus());

			JobRoleBean jrRepBean = (JobRoleBean) converter.HB2AB(jrRep
					.getJobRole());
			jrRepBean.setIncompHigh(currentStatus[0]);
			jrRepBean.setIncompMedium(currentStatus[1]);
			jrRepBean.setIncompLow(currentStatus[2]);
			if (incompSearchCriterion == ALL) {
				jrRepBean.setIncompEnvDiff(incompStatus(jrRep.getCurStatus(),
						jrRep.getRefStatus()));
			} else {
				jrRepBean.setIncompEnvDiff(incompSearchCriterion);
			}
			result.add(jrRepBean);
		}
		Log.getLog(dbUser, logExt).debug("STOP ");
		return result;
	}

	/**
	 * Compare it roles
	 * 
	 * @param itRoleBean
	 * @return BeanList<ITRoleBean>
	 */
	public BeanList<ITRoleBean> compareItRole(ITRoleBean itRoleBean,
			EnvironmentBean envCurBean, EnvironmentBean envRefBean,
			Paging paging) throws Exception {

		if (envCurBean == null)
			throw new PMSecurityException(310);

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		Environment envCur = checkEnvironment(envCurBean, cntSQL.getRealmDB());
		Environment envRef = checkEnvironment(envRefBean, cntSQL.getRealmDB());

		// Identical resolved ids for both environments abort the comparison.
		if (envCur.getId() == envRef.getId()) {
			throw new PMSecurityException(701);
		}
		
		// trasformo il bean del ruolo tecnologico nella sua versione Hibernate
		if (itRoleBean == null)
			itRoleBean = new ITRoleBean();

		// The IT role example is placed inside an ItRoleReport together with both environments.
		ItRole itRole = (ItRole) converter.AB2HB(itRoleBean);

		ItRoleReport itRoleReport = new ItRoleReport();
		itRoleReport.setItRole(itRole);

		// verifico il parametro inviato
		int incompSearchCriterion = itRoleBean.getIncompEnvDiff();
		if (incompSearchCriterion < 0 || incompSearchCriterion > 4)
			incompSearchCriterion = 0;
		// 0=all
		// 1=unvaried
		// 2=varied
		// 3=better
		// 4=worse

		itRoleReport.setEnvCurrent(envCur);
		itRoleReport.setEnvReference(envRef);

		// specializzo la ricerca in caso di uno di questi criteri
		if (incompSearchCriterion == UNVARIED) {
			// Same filtering rules as the other compare methods, keyed on curStatus and refStatus.
			itRoleReport.addCriteria("refStatus", "curStatus",
					13);
		} else if (incompSearchCriterion == VARIED) {
			// varied ma entrambi sopra la soglia
			itRoleReport.addCriteria("refStatus", "curStatus",
					14);
			itRoleReport.addCriteria("curStatus", Long.valueOf(INCOMP_THRESHOLD), 11);
			itRoleReport.addCriteria("refStatus", Long.valueOf(INCOMP_THRESHOLD), 11);
		} else if (incompSearchCriterion == BETTER) {
			itRoleReport.addCriteria("curStatus", Long.valueOf(INCOMP_THRESHOLD), 4);
		} else if (incompSearchCriterion == WORSE) {
			itRoleReport.addCriteria("refStatus", Long.valueOf(INCOMP_THRESHOLD), 4);
		}

		List<?> list;

		try {
			// The Paging comes back at index 0, and the loop below starts at 1 to skip it.
			list = cntSQL.cmdHome.findByCriteria(itRoleReport, paging);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(701);
		}

		// creo un bean lista di it roles
		BeanList<ITRoleBean> result = new BeanList<ITRoleBean>();
		//setto carrello
		result.setPaging((Paging) list.get(0));

		// popolo la lista a partire dal 1
		for (int i = 1; i < list.size(); i++) {
			ItRoleReport itrRep = (ItRoleReport) list.get(i);
			// Same decoding as the other compare methods: the digits after the first become the
			// high, medium and low flags.
			boolean[] currentStatus = longToBoolArray(itrRep.getCurStatus());

			ITRoleBean itrRepBean = (ITRoleBean) converter.HB2AB(itrRep
					.getItRole());
			itrRepBean.setIncompHigh(currentStatus[0]);
			itrRepBean.setIncompMedium(currentStatus[1]);
			itrRepBean.setIncompLow(currentStatus[2]);
			if (incompSearchCriterion == ALL) {
				itrRepBean.setIncompEnvDiff(incompStatus(itrRep.getCurStatus(),
						itrRep.getRefStatus()));
			} else {
				itrRepBean.setIncompEnvDiff(incompSearchCriterion);
			}
			result.add(itrRepBean);
		}
		Log.getLog(dbUser, logExt).debug("STOP ");
		return result;
	}

	/**
	 * Compare profiles
	 * 
	 * @param profileBean
	 * @return BeanList<ProfileBean>
	 */
	public BeanList<ProfileBean> compareProfile(ProfileBean profileBean,
			EnvironmentBean envCurBean, EnvironmentBean envRefBean, Paging paging)
			throws Exception {

		if (envCurBean == null)
			throw new PMSecurityException(310);

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		Environment envCur = checkEnvironment(envCurBean, cntSQL.getRealmDB());
		Environment envRef = checkEnvironment(envRefBean, cntSQL.getRealmDB());

		// The same environment as both current and reference is rejected.
		if (envCur.getId() == envRef.getId()) {
			throw new PMSecurityException(701);
		}
		
		// trasformo il bean del profilo nella sua versione Hibernate
		if (profileBean == null)
			profileBean = new ProfileBean();

		// The profile filter becomes the Profile example inside a ProfileReport.
		Profile profile = (Profile) converter.AB2HB(profileBean);

		ProfileReport profileReport = new ProfileReport();
		profileReport.setProfile(profile);

		// verifico il parametro inviato
		int incompSearchCriterion = profileBean.getIncompEnvDiff();
		if (incompSearchCriterion < 0 || incompSearchCriterion > 4)
			incompSearchCriterion = 0;
		// 0=all
		// 1=unvaried
		// 2=varied
		// 3=better
		// 4=worse

		profileReport.setEnvCurrent(envCur);
		profileReport.setEnvReference(envRef);

		// specializzo la ricerca in caso di uno di questi criteri
		if (incompSearchCriterion == UNVARIED) {
			// Same criteria mapping as compareUser; ALL adds nothing here.
			profileReport.addCriteria("refStatus", "curStatus",
					13);
		} else if (incompSearchCriterion == VARIED) {
			// varied ma entrambi sopra la soglia
			profileReport.addCriteria("refStatus", "curStatus",
					14);
			profileReport.addCriteria("curStatus", Long.valueOf(INCOMP_THRESHOLD), 11);
			profileReport.addCriteria("refStatus", Long.valueOf(INCOMP_THRESHOLD), 11);
		} else if (incompSearchCriterion == BETTER) {
			profileReport.addCriteria("curStatus", Long.valueOf(INCOMP_THRESHOLD), 4);
		} else if (incompSearchCriterion == WORSE) {
			profileReport.addCriteria("refStatus", Long.valueOf(INCOMP_THRESHOLD), 4);
		}

		List<?> list;

		try {
			// Element 0 is the Paging, which is copied onto the result before the rows are
			// converted.
			list = cntSQL.cmdHome.findByCriteria(profileReport, paging);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(701);
		}

		// creo un bean lista di profili
		BeanList<ProfileBean> result = new BeanList<ProfileBean>();
		//setto carrello
		result.setPaging((Paging) list.get(0));

		// popolo la lista a partire dal 1
		for (int i = 1; i < list.size(); i++) {
			ProfileReport prRep = (ProfileReport) list.get(i);
			// The current status needs at least four digits, since three flags are read from the
			// decoded array.
			boolean[] currentStatus = longToBoolArray(prRep.getCurStatus());

			ProfileBean prRepBean = (ProfileBean) converter.HB2AB(prRep
					.getProfile());
			prRepBean.setIncompHigh(currentStatus[0]);
			prRepBean.setIncompMedium(currentStatus[1]);
			prRepBean.setIncompLow(currentStatus[2]);
			if (incompSearchCriterion == ALL) {
				prRepBean
						.setIncompEnvDiff(incompStatus(prRep.getCurStatus(), prRep
								.getRefStatus()));
			} else {
				prRepBean.setIncompEnvDiff(incompSearchCriterion);
			}
			result.add(prRepBean);
		}
		Log.getLog(dbUser, logExt).debug("STOP ");
		return result;
	}

	/*
	 * ricevo il valore in Long di una incomp
	 * la converto in stringa
	 * scompongo la stringa e tronco il primo carattere
	 * per ogni stringa generata definisco un booleano nell'array
	 * che ritorno
	 */
	private boolean[] longToBoolArray(Long longStr) throws PMSecurityException {
		// Requires a non-null value, since toString is called on it directly. Example: 5011
		// becomes "5011", the leading 5 is skipped, and 0, 1, 1 become false, true, true.
		String str = longStr.toString();
		// One flag per digit after the first, so a single-digit value gives an empty array.
		boolean[] booleans = new boolean[str.length() - 1];
		for (int i = 1, j = 0; i < str.length(); i++, j++) {
			String numStr = Character.toString(str.charAt(i));
			// Any character other than 0 or 1 after the first position aborts with
			// PMSecurityException 701.
			if (numStr.equalsIgnoreCase("0")) {
				booleans[j] = false;
			} else if (numStr.equalsIgnoreCase("1")) {
				booleans[j] = true;
			} else
				throw new PMSecurityException(701); // un carattere qualsiasi?
		}
		return booleans;

	}

	/*
	 * Questo metodo valuta l'andamento delle incomp di un elemento rispetto
	 * alla situazione nell'environment di riferimento i parametri ricevuti
	 * sono i valori Long delle incomp nei due diversi environment i valori
	 * restituiti sono definiti come constanti di classe
	 */
	private int incompStatus(long current, long reference) {
		// Checks run in this order, so equal values are UNVARIED even when both equal
		// INCOMP_THRESHOLD. Examples: (5101, 5101) gives 1, (5110, 5011) gives 2, (5000, 5100)
		// gives 3, and (5100, 5000) gives 4.
		if (current == reference)
			return UNVARIED; // 1
		if (current != reference && current > INCOMP_THRESHOLD && reference > INCOMP_THRESHOLD)
			return VARIED; // 2
		if (current == INCOMP_THRESHOLD)
			return BETTER; // 3
		if (reference == INCOMP_THRESHOLD)
			return WORSE; // 4
		// Any other pair, such as (4000, 5100), returns -1, which matches none of the class
		// constants.
		return -1;
	}

	/**
	 * Conta le criticità dei ruoli funzionali di due environment differenti
	 * 
	 * 
	 * @param environmentBean
	 * @param compareWithEnvironmentBean
	 * @return HashMap<String,BeanList<DashBoardBean>>
	 * @throws Exception
	 */

	public HashMap<String, BeanList<DashBoardBean>> compareCountIncompRole(
			EnvironmentBean environmentBean,
			EnvironmentBean compareWithEnvironmentBean) throws Exception {
		// Both beans must be non-null. The two environments are resolved through cmdHome.checkID,
		// and the returned instances are used.
		if (environmentBean == null)
			throw new PMSecurityException(310);

		if (compareWithEnvironmentBean == null)
			throw new PMSecurityException(310);

		Environment env = (Environment) converter.AB2HB(environmentBean);
		env = (Environment) cntSQL.cmdHome.checkID(env, true);
		Environment compareWithEnv = (Environment) converter
				.AB2HB(compareWithEnvironmentBean);
		compareWithEnv = (Environment) cntSQL.cmdHome.checkID(compareWithEnv,
				true);

		// The map is keyed by environment name, so if both environments share a name, the second
		// put replaces the first entry.
		HashMap<String, BeanList<DashBoardBean>> hm = new HashMap<String, BeanList<DashBoardBean>>();
		hm.put(env.getName(), buildIncompRoleBeanList(env));
		hm.put(compareWithEnv.getName(), buildIncompRoleBeanList(compareWithEnv));

		return hm;
	}

	/**
	 * Counts job-role incompatibilities of one environment per level. It runs the same
	 * JobRoleIncomp example three times with one level flag switched on and reads only getCount
	 * from the Paging at index 0 of each result.
	 */
	public BeanList<DashBoardBean> buildIncompRoleBeanList(Environment env) {
		BeanList<DashBoardBean> result = new BeanList<DashBoardBean>();

		// invocare il countByCriteria delle 3 tipolofie di incomp di ruoli:
		// high - medium - low
		try {
			Paging pg = new Paging();
			// The value used is getCount of the returned Paging, not the fetched rows, so a small
			// page size is enough.
			pg.setPageSize(3);

			JobRoleIncomp jrI = new JobRoleIncomp();
			jrI.setEnvironment(env);

			jrI.setHigh(Boolean.TRUE);
			List l1 = cntSQL.cmdHome.findByCriteria(jrI, pg);
			// The Paging returned by each query replaces pg and is passed into the next query.
			pg = (Paging) l1.get(0);
			DashBoardBean db1 = new DashBoardBean();
			// The x labels run 2, 1, 0 for the high, medium and low counts, and the list keeps
			// that order.
			db1.setVal_x("2");
			db1.setVal_y(pg.getCount() + "");
			result.add(db1);
			// Because the same example object is reused, flags set earlier are reset to FALSE
			// before the next level is switched on.
			jrI.setHigh(Boolean.FALSE);
			jrI.setMedium(Boolean.TRUE);
			l1 = cntSQL.cmdHome.findByCriteria(jrI, pg);
			pg = (Paging) l1.get(0);
			DashBoardBean db2 = new DashBoardBean();
			db2.setVal_x("1");
			db2.setVal_y(pg.getCount() + "");
			result.add(db2);
			jrI.setHigh(Boolean.FALSE);
			jrI.setMedium(Boolean.FALSE);
			jrI.setLow(Boolean.TRUE);
			l1 = cntSQL.cmdHome.findByCriteria(jrI, pg);
			pg = (Paging) l1.get(0);
			DashBoardBean db3 = new DashBoardBean();
			db3.setVal_x("0");
			db3.setVal_y(pg.getCount() + "");
			result.add(db3);
			return result;
		} catch (Exception ex) {
			// On any failure the stack trace is printed, and the list holds only the entries added
			// before the failing query.
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Conta le criticità dei task di due environment differenti
	 * 
	 * 
	 * @param environmentBean
	 * @param compareWithEnvironmentBean
	 * @return HashMap<String,BeanList<DashBoardBean>>
	 * @throws Exception
	 */
	public HashMap<String, BeanList<DashBoardBean>> compareCountIncompTask(
			EnvironmentBean environmentBean,
			EnvironmentBean compareWithEnvironmentBean) throws Exception {
		// Same null checks, environment resolution and name-keyed map as compareCountIncompRole,
		// but built with the task builder.
		if (environmentBean == null)
			throw new PMSecurityException(310);

		if (compareWithEnvironmentBean == null)
			throw new PMSecurityException(310);

		Environment env = (Environment) converter.AB2HB(environmentBean);
		env = (Environment) cntSQL.cmdHome.checkID(env, true);
		Environment compareWithEnv = (Environment) converter
				.AB2HB(compareWithEnvironmentBean);
		compareWithEnv = (Environment) cntSQL.cmdHome.checkID(compareWithEnv,
				true);

		HashMap<String, BeanList<DashBoardBean>> hm = new HashMap<String, BeanList<DashBoardBean>>();
		hm.put(env.getName(), buildIncompTaskBeanList(env));
		hm.put(compareWithEnv.getName(), buildIncompTaskBeanList(compareWithEnv));

		return hm;
	}

	/**
	 * Counts TaskIncomp rows of one environment grouped by incompLevel, using a single Hibernate
	 * projection query instead of three example queries.
	 */
	public BeanList<DashBoardBean> buildIncompTaskBeanList(Environment env) {
		int VALID_STATES = 3;
		try {
			Criteria crit = cntSQL.cmdHome.getSession().createCriteria(
					TaskIncomp.class);

			crit.add(Expression.eq("environment", env));

			ProjectionList projList = Projections.projectionList();
			// Each result row is an Object[] of {row count, incompLevel}, in the order the
			// projections are added here; the loop below relies on that order.
			projList.add(Projections.rowCount());
			projList.add(Projections.groupProperty("incompLevel"));
			crit.setProjection(projList);
			List list2 = crit.list();

			DashBoardBean[] dbArray = new DashBoardBean[VALID_STATES];
			// Pre-filled slots with x = 0, 1, 2 and y = 0 make levels with no rows still appear.
			// Unlike the other builders, this list is ordered 0, 1, 2.
			for (int i = 0; i < VALID_STATES; i++) {
				DashBoardBean db = new DashBoardBean();
				db.setVal_x(new Integer(i).toString());
				db.setVal_y("0");
				dbArray[i] = db;
			}

			for (int i = 0; i < list2.size(); i++) {
				Object[] obj = (Object[]) list2.get(i);
				// incompLevel is cast to Long, so the mapped property must yield Long values.
				Long state = (Long) obj[1];

				int check = state.intValue();

				// Levels 3 and above are dropped. For example, level 1 with 12 rows sets slot 1 to
				// x=1, y=12.
				if (check < VALID_STATES) {
					DashBoardBean db = dbArray[check];
					db.setVal_x(state + "");
					db.setVal_y(obj[0] + "");
					dbArray[check] = db;
				}
			}

			return convertDashboardBeanArray2BeanList(dbArray);
		} catch (HibernateException ex) {}
		// Reached only after a HibernateException, and gives an empty list rather than three zero
		// entries; other exceptions propagate.
		return new BeanList<DashBoardBean>();
	}

	/**
	 * Conta le criticità degli utenti di due environment differenti
	 * 
	 * 
	 * @param environmentBean
	 * @param compareWithEnvironmentBean
	 * @param code_scope
	 * 
	 * @return HashMap<String,BeanList<DashBoardBean>>
	 * @throws Exception
	 */
	public HashMap<String, BeanList<DashBoardBean>> compareCountIncompUser(
			EnvironmentBean environmentBean,
			EnvironmentBean compareWithEnvironmentBean, OrgUnitBean ouBean,
			boolean hier, String code_scope) throws Exception {
		// Both environment beans must be non-null before conversion.
		if (environmentBean == null)
			throw new PMSecurityException(310);

		if (compareWithEnvironmentBean == null)
			throw new PMSecurityException(310);

		Environment env = (Environment) converter.AB2HB(environmentBean);
		env = (Environment) cntSQL.cmdHome.checkID(env, true);
		Environment compareWithEnv = (Environment) converter
				.AB2HB(compareWithEnvironmentBean);
		compareWithEnv = (Environment) cntSQL.cmdHome.checkID(compareWithEnv,
				true);

		// The OU that ouTotalCheck returns, checked with the fixed scope "1", is shared by the
		// builds for both environments.
		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
		ou = ouTotalCheck(ou, "1", hier);

		HashMap<String, BeanList<DashBoardBean>> hm = new HashMap<String, BeanList<DashBoardBean>>();
		hm
				.put(env.getName(), buildIncompUsersBeanList(env, ou, hier,
						code_scope));
		hm.put(compareWithEnv.getName(), buildIncompUsersBeanList(
				compareWithEnv, ou, hier, code_scope));

		return hm;
	}

	private BeanList<DashBoardBean> buildIncompUsersBeanList(Environment env,
			OrganizationalUnit ou, boolean hier, String code_scope) {
		BeanList<DashBoardBean> result = new BeanList<DashBoardBean>();

		// invocare il countByCriteria delle 3 tipolofie di incomp di utenti:
		// high - medium - low
		try {
			// A Person example carrying only the OU is attached when an OU is given; otherwise the
			// PersonIncomp example has a null person.
			Person p = null;
			if (ou != null) {
				p = new Person();
				p.setOrganizationalUnit(ou);
			}
			Paging pg = new Paging();
			pg.setPageSize(3);
			PersonIncomp pI = new PersonIncomp();
			pI.setPerson(p);
			pI.setEnvironment(env);

			// Same three-query pattern as the job-role builder: the high, medium and low counts
			// land under x labels 2, 1 and 0.
			pI.setHigh(Boolean.TRUE);
			List l1 = cntSQL.cmdHome.findByCriteria(pI, pg);
			pg = (Paging) l1.get(0);
			DashBoardBean db1 = new DashBoardBean();
			db1.setVal_x("2");
			db1.setVal_y(pg.getCount() + "");
			result.add(db1);
			pI.setHigh(Boolean.FALSE);
			pI.setMedium(Boolean.TRUE);
			l1 = cntSQL.cmdHome.findByCriteria(pI, pg);
			pg = (Paging) l1.get(0);
			DashBoardBean db2 = new DashBoardBean();
			db2.setVal_x("1");
			db2.setVal_y(pg.getCount() + "");
			result.add(db2);
			pI.setHigh(Boolean.FALSE);
			pI.setMedium(Boolean.FALSE);
			pI.setLow(Boolean.TRUE);
			l1 = cntSQL.cmdHome.findByCriteria(pI, pg);
			pg = (Paging) l1.get(0);
			DashBoardBean db3 = new DashBoardBean();
			db3.setVal_x("0");
			db3.setVal_y(pg.getCount() + "");
			result.add(db3);
			return result;
		} catch (Exception ex) {
			// Failures are printed, and the list keeps only the entries built before the failing
			// query.
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Conta le criticità dei profili di due environment differenti
	 * 
	 * 
	 * @param environmentBean
	 * @param compareWithEnvironmentBean
	 * @return HashMap<String,BeanList<DashBoardBean>>
	 * @throws Exception
	 */
	public HashMap<String, BeanList<DashBoardBean>> compareCountIncompProfile(
			EnvironmentBean environmentBean,
			EnvironmentBean compareWithEnvironmentBean) throws Exception {
		if (environmentBean == null)
			throw new PMSecurityException(310);

		if (compareWithEnvironmentBean == null)
			throw new PMSecurityException(310);

		Environment env = (Environment) converter.AB2HB(environmentBean);
		env = (Environment) cntSQL.cmdHome.checkID(env, true);
		Environment compareWithEnv = (Environment) converter
				.AB2HB(compareWithEnvironmentBean);
		compareWithEnv = (Environment) cntSQL.cmdHome.checkID(compareWithEnv,
				true);

		HashMap<String, BeanList<DashBoardBean>> hm = new HashMap<String, BeanList<DashBoardBean>>();
		hm.put(env.getName(), buildIncompProfileBeanList(env));
		hm.put(compareWithEnv.getName(), buildIncompProfileBeanList(
				compareWithEnv));

		return hm;
	}

	/**
	 * Profile counterpart of buildIncompRoleBeanList, using ProfileIncomp with the same 2, 1, 0
	 * labelling and the same flag resets between queries.
	 */
	public BeanList<DashBoardBean> buildIncompProfileBeanList(Environment env) {
		BeanList<DashBoardBean> result = new BeanList<DashBoardBean>();

		// invocare il countByCriteria delle 3 tipolofie di incomp dei
		// profili:
		// high - medium - low
		try {
			ProfileIncomp pI = new ProfileIncomp();
			pI.setEnvironment(env);
			Paging pg = new Paging();
			pg.setPageSize(3);

			pI.setHigh(Boolean.TRUE);
			List l1 = cntSQL.cmdHome.findByCriteria(pI, pg);
			pg = (Paging) l1.get(0);
			DashBoardBean db1 = new DashBoardBean();
			db1.setVal_x("2");
			db1.setVal_y(pg.getCount() + "");
			result.add(db1);
			pI.setHigh(Boolean.FALSE);
			pI.setMedium(Boolean.TRUE);
			l1 = cntSQL.cmdHome.findByCriteria(pI, pg);
			pg = (Paging) l1.get(0);
			DashBoardBean db2 = new DashBoardBean();
			db2.setVal_x("1");
			db2.setVal_y(pg.getCount() + "");
			result.add(db2);
			pI.setHigh(Boolean.FALSE);
			pI.setMedium(Boolean.FALSE);
			pI.setLow(Boolean.TRUE);
			l1 = cntSQL.cmdHome.findByCriteria(pI, pg);
			pg = (Paging) l1.get(0);
			DashBoardBean db3 = new DashBoardBean();
			db3.setVal_x("0");
			db3.setVal_y(pg.getCount() + "");
			result.add(db3);
			return result;
		} catch (Exception ex) {
			// On error the partial list, with fewer than three entries, is returned below.
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Copies the array into a BeanList in index order, so slot i becomes list element i.
	 */
	private BeanList<DashBoardBean> convertDashboardBeanArray2BeanList(
			DashBoardBean[] dbArray) {
		BeanList<DashBoardBean> result = new BeanList<DashBoardBean>();

		for (int i = 0; i < dbArray.length; i++) {
			result.add(dbArray[i]);
		}

		return result;
	}

}
