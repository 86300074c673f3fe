/*
 * Computes incompatibility reports (IncompInfo) within an environment. A report can cover an
 * organizational unit, a user, a job role or an IT role, or bare lists of job roles, IT roles or
 * profiles. Each public check resolves its beans through checkID and falls back to the realm's
 * default environment when none is given. It then gets the entity's domain ids; for proposed
 * additions it first saves and flushes TmpJobRole rows, then calls addJobRole, addItRole or
 * addProfile. getTaskIncomp turns each domain into a set of TaskIncomp pairs, mergeDomain combines
 * the existing and added sets, and checkIllegal builds a basic or detailed report. Database work
 * uses the inherited cntSQL, converter and logExt and the query methods of RpdQueries.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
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
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.procedure.RpdQueries;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskIncomp;
import com.jaldefen.rpd.backend.hbean.TmpJobRole;
import com.jaldefen.rpd.backend.hbean.key.DomainKey;
import com.jaldefen.rpd.backend.hbean.key.TaskKey;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.incompinfo.ActivityIncomp;
import com.jaldefen.rpd.common.incompinfo.ActivityInfo;
import com.jaldefen.rpd.common.incompinfo.CriticalActvtInc;
import com.jaldefen.rpd.common.incompinfo.DomainInfo;
import com.jaldefen.rpd.common.incompinfo.EntityDetail;
import com.jaldefen.rpd.common.incompinfo.IncompInfo;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Declares no fields of its own. The entity-type code passed to checkIllegal picks which kind of
 * names a detailed report lists: 1 job roles, 2 IT roles, 3 profiles. Each check passes the code
 * of the kind of entity that can be added to what it checks.
 */
public class RpdDAO extends RpdQueries {

	/**
	 * Returns the incompatibilities of an existing organizational unit, optionally as if the job
	 * roles in jRoleBeanList were added; details selects the detailed report. A null unit gives
	 * error 310. A unit or environment that checkID cannot resolve is logged and turned into error
	 * 701.
	 */
	public com.jaldefen.rpd.common.incompinfo.IncompInfo checkOU(com.jaldefen.profilemanager.common.bean.OrgUnitBean oUBean,
			com.jaldefen.pm.entity.BeanList<?> jRoleBeanList, com.jaldefen.rpd.common.bean.EnvironmentBean environmentBean, boolean details)
			throws BackendException {

		if (oUBean == null) {
			throw new common.errorhandling.PMSecurityException(310);
		}

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		OrganizationalUnit organizationalUnit = (OrganizationalUnit) converter.AB2HB(oUBean);

		try {
			// The object checkID returns replaces the converted bean, and its id is the one
			// checkExistentOU passes to initOu.
			organizationalUnit = (OrganizationalUnit) cntSQL.cmdHome.checkID(organizationalUnit, true);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR ", e);
			throw new common.errorhandling.PMSecurityException(701);
		}

		Environment environment;
		// A missing environment bean means the realm's default environment, read through
		// RealmSetting for the current realm database.
		if (environmentBean == null) {
			environment = RealmSetting.getRpdEnv(dbUser);
		} else {
			environment = (Environment) converter.AB2HB(environmentBean);

			try {
				environment = (Environment) cntSQL.cmdHome.checkID(environment, true);
			} catch (Exception e) {
				Log.getLog(dbUser, logExt).error("ERROR ", e);
				throw new common.errorhandling.PMSecurityException(701);
			}
		}

		List<?> jrList = null;

		// A non-null but empty list also converts to null, so it is checked exactly like having no
		// added roles.
		if (jRoleBeanList != null) {
			jrList = convertBeanListToList(jRoleBeanList);
		}

		IncompInfo incompInfo = checkExistentOU(organizationalUnit, jrList, environment, details);

		Log.getLog(dbUser, logExt).debug("STOP ");
		return incompInfo;

	}

	/**
	 * Collects the incompatibilities of the unit's own domains. When jrList is given, it adds
	 * those reached through the proposed job roles. The report uses entity type 1, so detailed
	 * output lists job role names.
	 */
	private IncompInfo checkExistentOU(OrganizationalUnit ou, List<?> jrList, Environment environment, boolean details)
			throws BackendException {

		ArrayList<Long> domainList = new ArrayList<Long>();
		HashMap<Long, HashSet<TaskIncomp>> taskIncomp = null;

		// The empty list created above is replaced at once by the domain ids initOu returns for
		// this unit and environment.
		domainList = initOu(ou.getId(), environment.getId());
		taskIncomp = getTaskIncomp(domainList, environment);

		if (jrList != null) {
			/*
			 * Added job roles to OU
			 */
			addListToTmpJobRole(jrList);
			ArrayList<Long> domainListAdded = addJobRole(environment.getId());
			HashMap<Long, HashSet<TaskIncomp>> taskIncompAdded = getTaskIncomp(domainListAdded, environment);
			// mergeDomain keeps only the domains of the added map. After this step the report
			// therefore covers what the added roles bring, minus pairs the unit's own domains
			// already had.
			taskIncomp = mergeDomain(taskIncomp, taskIncompAdded);

		}

		return checkIllegal(environment, taskIncomp, details, 1);
	}

	/**
	 * Same flow as checkOU, for a person: a null bean gives 310, an unresolved person or
	 * environment gives 701, and an empty or null role list means no added job roles.
	 */
	public com.jaldefen.rpd.common.incompinfo.IncompInfo checkUser(com.jaldefen.profilemanager.common.bean.UserBean userBean,
			com.jaldefen.pm.entity.BeanList<?> jRoleBeanList, com.jaldefen.rpd.common.bean.EnvironmentBean environmentBean, boolean details)
			throws BackendException {

		if (userBean == null) {
			throw new common.errorhandling.PMSecurityException(310);
		}

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		// The converted Person is replaced by what checkID returns, and checkExistentUser reads
		// its id for initUser.
		Person person = (Person) converter.AB2HB(userBean);

		try {
			person = (Person) cntSQL.cmdHome.checkID(person, true);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR ", e);
			throw new common.errorhandling.PMSecurityException(701);
		}

		Environment environment;
		if (environmentBean == null) {
			environment = RealmSetting.getRpdEnv(dbUser);
		} else {
			environment = (Environment) converter.AB2HB(environmentBean);

			try {
				environment = (Environment) cntSQL.cmdHome.checkID(environment, true);
			} catch (Exception e) {
				Log.getLog(dbUser, logExt).error("ERROR ", e);
				throw new common.errorhandling.PMSecurityException(701);
			}
		}

		List<?> jrList = null;

		if (jRoleBeanList != null) {
			jrList = convertBeanListToList(jRoleBeanList);
		}

		IncompInfo incompInfo = checkExistentUser(person, jrList, environment, details);

		Log.getLog(dbUser, logExt).debug("STOP ");
		return incompInfo;
	}

	/*
	 * Check user effective
	 */
	public IncompInfo checkExistentUser(Person person, List<?> jrList, Environment environment, boolean details)
			throws PMSecurityException, BackendException {

		// Callable directly with a loaded Person. A null environment falls back to the realm
		// default here, so callers may skip resolving one.
		String dbUser = cntSQL.getRealmDB();

		if (environment == null) {
			environment = RealmSetting.getRpdEnv(dbUser);
		}

		ArrayList<Long> domainList = new ArrayList<Long>();
		HashMap<Long, HashSet<TaskIncomp>> taskIncomp = null;

		// As for a unit, the user's own domains come first, and added job roles only contribute
		// pairs not already found there.
		domainList = initUser(person.getId(), environment.getId());
		taskIncomp = getTaskIncomp(domainList, environment);

		if (jrList != null) {
			addListToTmpJobRole(jrList);
			ArrayList<Long> domainListAdded = addJobRole(environment.getId());
			HashMap<Long, HashSet<TaskIncomp>> taskIncompAdded = getTaskIncomp(domainListAdded, environment);
			taskIncomp = mergeDomain(taskIncomp, taskIncompAdded);
		}

		return checkIllegal(environment, taskIncomp, details, 1);
	}

	/*
	 * Check job roles (non effective)
	 */
	public IncompInfo checkJobRolesIncompInfo(com.jaldefen.pm.entity.BeanList<?> jRolesBeanList,
			com.jaldefen.rpd.common.bean.EnvironmentBean environmentBean, boolean details) throws com.jaldefen.toolkit.common.BackendException {

		// Unlike the single-entity checks, an empty list is rejected with 310 as well as a null
		// one, since the list itself is what gets checked.
		if (jRolesBeanList == null || jRolesBeanList.size() == 0) {
			throw new common.errorhandling.PMSecurityException(310);
		}

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		JobRole jobRole;
		// Each role is only verified here: a role checkID cannot resolve raises 701, and the
		// resolved objects are dropped. The list passed on is converted again from the beans
		// below.
		for (int i = 0; i < jRolesBeanList.size(); i++) {
			jobRole = (JobRole) converter.AB2HB((JobRoleBean) jRolesBeanList.get(i));

			try {
				jobRole = (JobRole) cntSQL.cmdHome.checkID(jobRole, true);
			} catch (Exception e) {
				Log.getLog(dbUser, logExt).error("ERROR ", e);
				throw new common.errorhandling.PMSecurityException(701);
			}
		}

		Environment environment;
		if (environmentBean == null) {
			environment = RealmSetting.getRpdEnv(dbUser);
		} else {
			environment = (Environment) converter.AB2HB(environmentBean);

			try {
				environment = (Environment) cntSQL.cmdHome.checkID(environment, true);
			} catch (Exception e) {
				Log.getLog(dbUser, logExt).error("ERROR ", e);
				throw new common.errorhandling.PMSecurityException(701);
			}
		}

		// The list is non-empty here, so convertBeanListToList returns JobRole objects as long as
		// the first element is a JobRoleBean.
		List<?> jrList = convertBeanListToList(jRolesBeanList);

		IncompInfo incompInfo = checkExistentJobRolesIncompInfo(jrList, environment, details);

		Log.getLog(dbUser, logExt).debug("STOP ");
		return incompInfo;

	}

	/*
	 * Check job roles (non effective)
	 */
	public IncompInfo checkExistentJobRolesIncompInfo(List<?> jrList, Environment environment, boolean details) throws PMSecurityException, BackendException {

		String dbUser = cntSQL.getRealmDB();

		if (environment == null) {
			environment = RealmSetting.getRpdEnv(dbUser);
		}

		// There is no init call, so the report covers only the domains reached through the given
		// job roles, with nothing merged from existing assignments.
		addListToTmpJobRole(jrList);
		ArrayList<Long> domainList = addJobRole(environment.getId());
		HashMap<Long, HashSet<TaskIncomp>> taskIncompAdded = getTaskIncomp(domainList, environment);

		return checkIllegal(environment, taskIncompAdded, details, 1);
	}

	/*
	 * Check itroles (non effective)
	 */
	public IncompInfo checkItRolesIncompInfo(BeanList<?> ITRoleBeanList, EnvironmentBean environmentBean, boolean details)
			throws BackendException {

		// Same validation as checkJobRolesIncompInfo, applied to IT roles; each one must resolve
		// or the call fails with 701.
		if (ITRoleBeanList == null || ITRoleBeanList.size() == 0) {
			throw new common.errorhandling.PMSecurityException(310);
		}

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		ItRole itRole;
		for (int i = 0; i < ITRoleBeanList.size(); i++) {
			itRole = (ItRole) converter.AB2HB((ITRoleBean) ITRoleBeanList.get(i));
			try {
				itRole = (ItRole) cntSQL.cmdHome.checkID(itRole, true);
			} catch (Exception e) {
				Log.getLog(dbUser, logExt).error("ERROR ", e);
				throw new common.errorhandling.PMSecurityException(701);
			}
		}

		Environment environment;
		if (environmentBean == null) {
			environment = RealmSetting.getRpdEnv(dbUser);
		} else {
			environment = (Environment) converter.AB2HB(environmentBean);

			try {
				environment = (Environment) cntSQL.cmdHome.checkID(environment, true);
			} catch (Exception e) {
				Log.getLog(dbUser, logExt).error("ERROR ", e);
				throw new common.errorhandling.PMSecurityException(701);
			}
		}

		// The converted IT roles, not the objects checked in the loop above, are what later become
		// TmpJobRole rows.
		List<?> itrList = convertBeanListToList(ITRoleBeanList);

		IncompInfo incompInfo = checkExistentItRolesIncompInfo(itrList, environment, details);

		Log.getLog(dbUser, logExt).debug("STOP ");
		return incompInfo;
	}

	/*
	 * Check itroles (non effective)
	 */
	public IncompInfo checkExistentItRolesIncompInfo(List<?> itrList, Environment environment, boolean details) throws PMSecurityException, BackendException {

		String dbUser = cntSQL.getRealmDB();

		if (environment == null) {
			environment = RealmSetting.getRpdEnv(dbUser);
		}

		// IT roles go into the same TmpJobRole rows as job roles; addItRole, not addJobRole, turns
		// them into domain ids. Entity type 2 then lists IT role names.
		addListToTmpJobRole(itrList);
		ArrayList<Long> domainList = addItRole(environment.getId());
		HashMap<Long, HashSet<TaskIncomp>> taskIncompAdded = getTaskIncomp(domainList, environment);

		return checkIllegal(environment, taskIncompAdded, details, 2);
	}

	/*
	 * Check Profiles (non effective)
	 */
	public IncompInfo checkProfilesIncompInfo(BeanList<?> profileBeanList, EnvironmentBean environmentBean, boolean details)
			throws BackendException {

		// Same validation as the other list checks, for profiles. The report uses entity type 3,
		// so detailed output lists profile names.
		if (profileBeanList == null || profileBeanList.size() == 0) {
			throw new common.errorhandling.PMSecurityException(310);
		}

		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		Profile profile;
		for (int i = 0; i < profileBeanList.size(); i++) {
			profile = (Profile) converter.AB2HB((ProfileBean) profileBeanList.get(i));
			try {
				profile = (Profile) cntSQL.cmdHome.checkID(profile, true);
			} catch (Exception e) {
				Log.getLog(dbUser, logExt).error("ERROR ", e);
				throw new common.errorhandling.PMSecurityException(701);
			}
		}

		Environment environment;
		if (environmentBean == null) {
			environment = RealmSetting.getRpdEnv(dbUser);
		} else {
			environment = (Environment) converter.AB2HB(environmentBean);

			try {
				environment = (Environment) cntSQL.cmdHome.checkID(environment, true);
			} catch (Exception e) {
				Log.getLog(dbUser, logExt).error("ERROR ", e);
				throw new common.errorhandling.PMSecurityException(701);
			}
		}

		// Converted profiles feed addListToTmpJobRole and then addProfile in
		// checkExistentProfilesIncompInfo.
		List<?> profList = convertBeanListToList(profileBeanList);

		IncompInfo incompInfo = checkExistentProfilesIncompInfo(profList, environment, details);

		Log.getLog(dbUser, logExt).debug("STOP ");
		return incompInfo;
	}

	/*
	 * Check Profiles (non effective)
	 */
	public IncompInfo checkExistentProfilesIncompInfo(List<?> profileList, Environment environment, boolean details)
			throws PMSecurityException, BackendException {

		String dbUser = cntSQL.getRealmDB();

		if (environment == null) {
			environment = RealmSetting.getRpdEnv(dbUser);
		}

		addListToTmpJobRole(profileList);
		ArrayList<Long> domainList = addProfile(environment.getId());
		HashMap<Long, HashSet<TaskIncomp>> taskIncompAdded = getTaskIncomp(domainList, environment);

		return checkIllegal(environment, taskIncompAdded, details, 3);
	}

	/*
	 * Check a job role, optionally with added IT roles
	 */
	public IncompInfo checkJobRole(JobRoleBean jobRoleBean, BeanList<?> itrBeanList, EnvironmentBean environmentBean, boolean details)
			throws BackendException {

		// Checks one existing job role, optionally as if the IT roles in itrBeanList were added to
		// it; null role gives 310, unresolved role or environment gives 701.
		if (jobRoleBean == null) {
			throw new common.errorhandling.PMSecurityException(310);
		}

		String dbUser = cntSQL.getRealmDB();

		Log.getLog(dbUser, logExt).debug("START ");

		JobRole jobRole = (JobRole) converter.AB2HB(jobRoleBean);
		try {
			jobRole = (JobRole) cntSQL.cmdHome.checkID(jobRole, true);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR ", e);
			throw new common.errorhandling.PMSecurityException(701);
		}

		Environment environment;
		if (environmentBean == null) {
			environment = RealmSetting.getRpdEnv(dbUser);
		} else {
			environment = (Environment) converter.AB2HB(environmentBean);

			try {
				environment = (Environment) cntSQL.cmdHome.checkID(environment, true);
			} catch (Exception e) {
				Log.getLog(dbUser, logExt).error("ERROR ", e);
				throw new common.errorhandling.PMSecurityException(701);
			}
		}

		// Stays null when itrBeanList is null or empty, and checkExistentJobRole then reports only
		// the role's own domains.
		List<?> itRList = null;

		if (itrBeanList != null) {
			itRList = convertBeanListToList(itrBeanList);
		}

		IncompInfo incompInfo = checkExistentJobRole(jobRole, itRList, environment, details);

		Log.getLog(dbUser, logExt).debug("STOP ");
		return incompInfo;
	}

	/*
	 * Check an existing job role, optionally with added IT roles
	 */
	public IncompInfo checkExistentJobRole(JobRole jRole, List<?> itrList, Environment environment, boolean details)
			throws PMSecurityException, BackendException {

		String dbUser = cntSQL.getRealmDB();

		if (environment == null) {
			environment = RealmSetting.getRpdEnv(dbUser);
		}

		ArrayList<Long> domainList = new ArrayList<Long>();
		HashMap<Long, HashSet<TaskIncomp>> taskIncomp = null;

		// initJobRole supplies the job role's own domains; added IT roles contribute only pairs
		// absent from those.
		domainList = initJobRole(jRole.getId(), environment.getId());
		taskIncomp = getTaskIncomp(domainList, environment);

		if (itrList != null) {
			addListToTmpJobRole(itrList);
			ArrayList<Long> domainListAdded = addItRole(environment.getId());
			HashMap<Long, HashSet<TaskIncomp>> taskIncompAdded = getTaskIncomp(domainListAdded, environment);
			taskIncomp = mergeDomain(taskIncomp, taskIncompAdded);
		}

		// Entity type 2 means detailed reports list IT role names, the kind of entity that can be
		// added to a job role.
		return checkIllegal(environment, taskIncomp, details, 2);
	}

	/*
	 * Check an IT role, optionally with added profiles
	 */
	public IncompInfo checkITRole(ITRoleBean itRoleBean, BeanList<?> profileBeanList, EnvironmentBean environmentBean, boolean details)
			throws BackendException {

		// Checks one existing IT role, optionally as if the profiles in profileBeanList were
		// added; the error codes follow checkJobRole.
		if (itRoleBean == null) {
			throw new common.errorhandling.PMSecurityException(310);
		}

		String dbUser = cntSQL.getRealmDB();

		Log.getLog(dbUser, logExt).debug("START ");

		ItRole itRole = (ItRole) converter.AB2HB(itRoleBean);
		try {
			itRole = (ItRole) cntSQL.cmdHome.checkID(itRole, true);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR ", e);
			throw new common.errorhandling.PMSecurityException(701);
		}

		Environment environment;
		if (environmentBean == null) {
			environment = RealmSetting.getRpdEnv(dbUser);
		} else {
			environment = (Environment) converter.AB2HB(environmentBean);

			try {
				environment = (Environment) cntSQL.cmdHome.checkID(environment, true);
			} catch (Exception e) {
				Log.getLog(dbUser, logExt).error("ERROR ", e);
				throw new common.errorhandling.PMSecurityException(701);
			}
		}

		List<?> profList = null;

		if (profileBeanList != null) {
			profList = convertBeanListToList(profileBeanList);
		}

		IncompInfo incompInfo = checkExistentItRole(itRole, profList, environment, details);

		Log.getLog(dbUser, logExt).debug("STOP ");
		return incompInfo;

	}

	/*
	 * Check an existing IT role, optionally with added profiles
	 */
	public IncompInfo checkExistentItRole(ItRole itRole, List<?> profList, Environment environment, boolean details)
			throws PMSecurityException, BackendException {

		String dbUser = cntSQL.getRealmDB();

		if (environment == null) {
			environment = RealmSetting.getRpdEnv(dbUser);
		}

		ArrayList<Long> domainList = new ArrayList<Long>();
		HashMap<Long, HashSet<TaskIncomp>> taskIncomp = null;

		// initItRole supplies the IT role's own domains, and added profiles go through addProfile
		// before merging.
		domainList = initItRole(itRole.getId(), environment.getId());
		taskIncomp = getTaskIncomp(domainList, environment);

		if (profList != null) {
			addListToTmpJobRole(profList);
			ArrayList<Long> domainListAdded = addProfile(environment.getId());
			HashMap<Long, HashSet<TaskIncomp>> taskIncompAdded = getTaskIncomp(domainListAdded, environment);
			taskIncomp = mergeDomain(taskIncomp, taskIncompAdded);
		}

		// Entity type 3: detailed reports list profile names for each activity.
		return checkIllegal(environment, taskIncomp, details, 3);
	}

	/**
	 * Runs checkIncomp once per domain id and keys the resulting set by that id. A domain with no
	 * rows still gets an empty set, which checkIllegal later leaves out of the report once its
	 * DomainInfo is empty.
	 */
	protected HashMap<Long, HashSet<TaskIncomp>> getTaskIncomp(ArrayList<Long> domainList, Environment environment)
			throws PMSecurityException {

		HashMap<Long, HashSet<TaskIncomp>> mainTaskIncompHS = new HashMap<Long, HashSet<TaskIncomp>>();

		for (int i = 0; i < domainList.size(); i++) {
			Long domainId = domainList.get(i);
			List<Object[]> taskIllegal = checkIncomp(domainId, environment.getId());

			HashSet<TaskIncomp> taskIncompHS = new HashSet<TaskIncomp>();
			/* Carico TaskIncomp per lo specifico Domain */
			for (int j = 0; j < taskIllegal.size(); j++) {
				// Each row holds the task id at 0, the incompatible task id at 1, the value both
				// TaskKeys share as their second part at 2, and the level at 3. For a row (10, 12,
				// 4, 2), TaskKey(10, 4) is paired with TaskKey(12, 4) at level 2.
				Object[] OAtaskIllegal = taskIllegal.get(j);

				TaskIncomp taskIncomp = new TaskIncomp();

				Task task = new Task();
				task.setCompositeKey(new TaskKey(((Long) OAtaskIllegal[0]).longValue(), ((Long) OAtaskIllegal[2]).longValue()));
				Task taskIncompItem = new Task();
				taskIncompItem.setCompositeKey(new TaskKey(((Long) OAtaskIllegal[1]).longValue(), ((Long) OAtaskIllegal[2]).longValue()));

				taskIncomp.setTask(task);
				taskIncomp.setTaskIncomp(taskIncompItem);

				taskIncomp.setIncompLevel((Long) OAtaskIllegal[3]);

				try {
					// If checkID throws, the assignment does not happen and the locally built
					// TaskIncomp is added as it is.
					taskIncomp = (TaskIncomp) cntSQL.cmdHome.checkID(taskIncomp, false);
				} catch (Exception e) {
				}

				taskIncompHS.add(taskIncomp);
			}
			mainTaskIncompHS.put(domainId, taskIncompHS);
		}

		return mainTaskIncompHS;
	}

	/*
	 * @param entityType ENTITYTYPE (Jobrole(1), Itroles(2), Profiles(3))
	 */
	private HashSet<EntityDetail> findEntityNames(Long taskIdParent, Long domainId, Long environmentId, int entityType)
			throws PMSecurityException {
		// Returns null for an entity type other than 1, 2 or 3, or when the query returns null.
		// Otherwise each row gives id at 0, name at 1 and description at 2, and every detail is
		// tagged with entityType.
		List<Object[]> entityDetailList = null;

		if (entityType == 1) {
			entityDetailList = getJobRoleNames(taskIdParent, domainId, environmentId);
		} else if (entityType == 2) {
			entityDetailList = getItRoleNames(taskIdParent, domainId, environmentId);
		} else if (entityType == 3) {
			entityDetailList = getProfileNames(taskIdParent, domainId, environmentId);
		}

		if (entityDetailList == null) {
			return null;
		}

		HashSet<EntityDetail> entityDetails = new HashSet<EntityDetail>();
		for (int i = 0; i < entityDetailList.size(); i++) {
			Object[] entityDetailRaw = entityDetailList.get(i);

			EntityDetail entityDetail = new EntityDetail();
			entityDetail.setId((Long) entityDetailRaw[0]);
			entityDetail.setName((String) entityDetailRaw[1]);
			entityDetail.setDescription((String) entityDetailRaw[2]);
			entityDetail.setType(entityType);

			entityDetails.add(entityDetail);
		}
		return entityDetails;
	}

	/**
	 * Builds one DomainInfo per domain key; a domain that checkID cannot find raises 611. In basic
	 * mode each pair becomes an ActivityIncomp holding only its id and level. In detailed mode
	 * each pair is reloaded, with failure raising 703, and both tasks are described through
	 * buildActivityInfo. A DomainInfo that ends up empty is left out.
	 */
	protected IncompInfo checkIllegal(Environment environment, HashMap<Long, HashSet<TaskIncomp>> mainTaskIncompHS, boolean details,
			int entityType) throws PMSecurityException {

		String dbUser = cntSQL.getRealmDB();

		IncompInfo incompInfo = new IncompInfo(entityType);
		Iterator<Long> domainIterator = mainTaskIncompHS.keySet().iterator();
		// cnt counts the domains visited; nothing reads it.
		int cnt = 0;
		while (domainIterator.hasNext()) {
			Long domandId = domainIterator.next();

			// Find Domain from DB
			Domain domain = new Domain();
			domain.setCompositeKey(new DomainKey(domandId.longValue(), environment.getId()));
			try {
				domain = (Domain) cntSQL.cmdHome.checkID(domain, true);
			} catch (Exception e) {
				throw new common.errorhandling.PMSecurityException(611);
			}

			// TaskIncomp set of this domain
			HashSet<TaskIncomp> taskIncompHS = mainTaskIncompHS.get(domandId);
			Iterator<TaskIncomp> iterTaskIncomp = taskIncompHS.iterator();
			DomainInfo domainInfo = new DomainInfo();
			domainInfo.setName(domain.getName());

			// BASICO
			if (!details) {
				while (iterTaskIncomp.hasNext()) {
					TaskIncomp taskIncomp = iterTaskIncomp.next();
					ActivityIncomp activityIncomp = new ActivityIncomp(taskIncomp.getId(),
							null, null, taskIncomp.getIncompLevel().intValue());
					activityIncomp.setDetailed(false);
					domainInfo.addActivityIncomp(activityIncomp);
				}

			} else { // COMPLETO
				// The cache is new for each domain and keyed by task id. A task that appears in
				// several pairs of one domain is therefore described, and its entity names
				// queried, only once.
				HashMap<Long, ActivityInfo> actJrCache = new HashMap<Long, ActivityInfo>();
				while (iterTaskIncomp.hasNext()) {
					TaskIncomp taskIncomp = iterTaskIncomp.next();
					try {
						taskIncomp = (TaskIncomp) cntSQL.cmdHome.checkID(taskIncomp, true);
					} catch (Exception e) {
						Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
						throw new common.errorhandling.PMSecurityException(703);
					}

					Task task = taskIncomp.getTask();
					// Only the first part of the composite key is compared and cached; the shared
					// second part is the same for both tasks of a pair.
					long taskId = task.getCompositeKey().getId();
					Task tIncomp = taskIncomp.getTaskIncomp();
					long tIncompId = tIncomp.getCompositeKey().getId();

					ActivityInfo actInfo = null;

					if (!actJrCache.containsKey(taskId)) {

						actInfo = buildActivityInfo(task, domain, environment, entityType);
						actJrCache.put(taskId, actInfo);
					} else {

						actInfo = actJrCache.get(taskId);
					}

					// A pair whose task is incompatible with itself becomes a CriticalActvtInc
					// carrying one ActivityInfo. Any other pair becomes an ActivityIncomp with
					// both sides, its own task first.
					if (taskId == tIncompId) {

						CriticalActvtInc criticatAI = new CriticalActvtInc(taskIncomp.getId(), actInfo, taskIncomp.getIncompLevel()
								.intValue());
						criticatAI.setDetailed(true);
						domainInfo.addActivityIncomp(criticatAI);
					} else {

						ActivityInfo actvIncompInfo = null;
						if (!actJrCache.containsKey(tIncompId)) {
							actvIncompInfo = buildActivityInfo(tIncomp, domain, environment, entityType);
							actJrCache.put(tIncompId, actvIncompInfo);
						} else {
							actvIncompInfo = actJrCache.get(tIncompId);
						}

						ActivityIncomp activtiyIncompInfo = new ActivityIncomp(taskIncomp.getId(), actInfo, actvIncompInfo, taskIncomp
								.getIncompLevel().intValue());
						activtiyIncompInfo.setDetailed(true);
						domainInfo.addActivityIncomp(activtiyIncompInfo);
					}
				}

			}

			if (!domainInfo.isEmpty()) {
				incompInfo.addDomainList(domainInfo);
			}
			cnt++;
		}

		return incompInfo;
	}

	/**
	 * Describes a task for a detailed report: id, name, description, environment id, the entity
	 * names found for the task in this domain, and the names of its ancestors.
	 */
	private ActivityInfo buildActivityInfo(Task task, Domain domain, Environment environment, int entityType)
			throws PMSecurityException {
		long taskId = task.getCompositeKey().getId();
		long domainId = domain.getCompositeKey().getId();
		long envId = environment.getId();

		ActivityInfo actInfo = new ActivityInfo();
		actInfo.setId(taskId);
		actInfo.setName(task.getName());
		actInfo.setDescription(task.getDescription());
		actInfo.setEnvironmentId(envId);

		// May set null when findEntityNames gets an unknown type or a null query result.
		HashSet<EntityDetail> entityDetail = findEntityNames(taskId, domainId, envId, entityType);

		actInfo.setEntityDetails(entityDetail);

		ArrayList<String> pathName = new ArrayList<String>();

		// The path lists ancestors from nearest to farthest: for task C under B under A it is [B,
		// A], and a top-level task gives an empty list.
		Task taskParent = task;
		while (taskParent.getParent() != null) {
			taskParent = taskParent.getParentTask();
			pathName.add(taskParent.getName());
		}

		actInfo.setParent(pathName);

		return actInfo;
	}

	/*
	 * Keeps, per domain of taskIncompHS, only the TaskIncomp not already in mergedDomainHS
	 */
	private HashMap<Long, HashSet<TaskIncomp>> mergeDomain(HashMap<Long, HashSet<TaskIncomp>> mergedDomainHS,
			HashMap<Long, HashSet<TaskIncomp>> taskIncompHS) throws PMSecurityException {

		// Domains present only in mergedDomainHS are not carried into the result. Example:
		// existing {5: {a, b}} and added {5: {b, c}, 7: {d}} give {5: {c}, 7: {d}}. Had the added
		// set for 5 been {b}, domain 5 would be dropped entirely.
		HashMap<Long, HashSet<TaskIncomp>> result = new HashMap<Long, HashSet<TaskIncomp>>();
		Iterator<Long> domainIterator = taskIncompHS.keySet().iterator();
		while (domainIterator.hasNext()) {
			Long domainId = domainIterator.next();

			HashSet<TaskIncomp> oldTaskIncompHS = taskIncompHS.get(domainId);

			if (mergedDomainHS.containsKey(domainId)) {
				HashSet<TaskIncomp> mergeTIHS = mergedDomainHS.get(domainId);
				HashSet<TaskIncomp> mergedDomain = mergeTaskIncomp(mergeTIHS, oldTaskIncompHS);

				if (!mergedDomain.isEmpty()) {
					result.put(domainId, mergedDomain);
				}
			} else {
				result.put(domainId, oldTaskIncompHS);
			}
		}
		return result;
	}

	/**
	 * Set difference, new minus old, decided by the old set's contains; neither input is modified
	 * and a new set is returned.
	 */
	private HashSet<TaskIncomp> mergeTaskIncomp(HashSet<TaskIncomp> oldTaskIncompHS, HashSet<TaskIncomp> newTaskIncompHS) {

		HashSet<TaskIncomp> mergeTaskIncompHS = new HashSet<TaskIncomp>();
		Iterator<TaskIncomp> iterNewTaskIncomp = newTaskIncompHS.iterator();
		while (iterNewTaskIncomp.hasNext()) {
			TaskIncomp taskIcomp = iterNewTaskIncomp.next();
			if (!oldTaskIncompHS.contains(taskIcomp)) {
				mergeTaskIncompHS.add(taskIcomp);
			}
		}
		return mergeTaskIncompHS;
	}

	/**
	 * Drops repeated entries first, comparing with equals through List.contains, so each entity is
	 * saved once. The flush at the end writes the saved rows to the database before this method
	 * returns and the caller's add query runs.
	 */
	protected void addListToTmpJobRole(List<?> entityList) throws PMSecurityException {

		ArrayList al = new ArrayList();
		for (int i = 0; i < entityList.size(); i++) {
			Bean bean = (Bean) entityList.get(i);
			if (!al.contains(bean)) {
				al.add(bean);
			}
		}

		for (int i = 0; i < al.size(); i++) {
			addObjectToTmpJobRole(al.get(i));
		}

		cntSQL.cmdHome.getSession().flush();
	}

	/**
	 * Resolves a JobRole, ItRole or Profile through checkID and stores its id in a new TmpJobRole;
	 * a resolution failure raises 701. For any other type obj stays null, and the row is saved
	 * without an id being set.
	 */
	protected void addObjectToTmpJobRole(Object entity) throws PMSecurityException {

		String dbUser = cntSQL.getRealmDB();

		TmpJobRole tmpJobRole = new TmpJobRole();
		Object obj = null;
		if (entity instanceof JobRole) {
			try {
				obj = cntSQL.cmdHome.checkID((JobRole) entity, true);
			} catch (Exception e) {
				Log.getLog(dbUser, logExt).error("ERROR ", e);
				throw new common.errorhandling.PMSecurityException(701);
			}
		} else if (entity instanceof ItRole) {
			try {
				obj = cntSQL.cmdHome.checkID((ItRole) entity, true);
			} catch (Exception e) {
				Log.getLog(dbUser, logExt).error("ERROR ", e);
				throw new common.errorhandling.PMSecurityException(701);
			}
		} else if (entity instanceof Profile) {
			try {
				obj = cntSQL.cmdHome.checkID((Profile) entity, true);
			} catch (Exception e) {
				Log.getLog(dbUser, logExt).error("ERROR ", e);
				throw new common.errorhandling.PMSecurityException(701);
			}
		}

		if (obj != null) {
			tmpJobRole.setId(((Bean) obj).getId());
		}

		cntSQL.cmdHome.getSession().save(tmpJobRole);
	}

	/**
	 * The type of the first element decides the conversion for the whole list, so every element
	 * must be the same bean type or the cast fails. An empty list, or a list of any other type,
	 * gives null.
	 */
	private List<?> convertBeanListToList(BeanList<?> entityList) throws BackendException {

		List<?> list = null;

		if (entityList.size() == 0) {
			return list;
		}

		// Each branch converts every element through converter.AB2HB and returns at once, so at
		// most one branch runs per call.
		if (entityList.get(0) instanceof JobRoleBean) {
			JobRole jobRole;
			ArrayList<JobRole> jobRoles = new ArrayList<JobRole>();

			for (int i = 0; i < entityList.size(); i++) {
				jobRole = (JobRole) converter.AB2HB((JobRoleBean) entityList.get(i));
				jobRoles.add(jobRole);
			}

			list = jobRoles;
			return list;
		}

		if (entityList.get(0) instanceof ITRoleBean) {
			ItRole itRole;
			ArrayList<ItRole> itRoles = new ArrayList<ItRole>();
			for (int i = 0; i < entityList.size(); i++) {
				itRole = (ItRole) converter.AB2HB((ITRoleBean) entityList.get(i));
				itRoles.add(itRole);
			}
			list = itRoles;
			return list;
		}

		if (entityList.get(0) instanceof ProfileBean) {

			Profile profile;
			ArrayList<Profile> profiles = new ArrayList<Profile>();

			for (int i = 0; i < entityList.size(); i++) {
				profile = (Profile) converter.AB2HB((ProfileBean) entityList.get(i));
				profiles.add(profile);
			}

			list = profiles;
			return list;
		}

		return list;
	}

}
