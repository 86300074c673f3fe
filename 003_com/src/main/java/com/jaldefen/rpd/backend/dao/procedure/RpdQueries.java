/*
 * Runs database procedures, exposed as Hibernate named queries, that initialise, add, align and
 * check incompatibilities for users, organisational units, job roles, IT roles and profiles within
 * an environment. Each procedure method builds its query name by putting the upper-cased realm
 * from cntSQL in front of a fixed suffix, binds named parameters on the session held by
 * cntSQL.cmdHome, and returns either raw rows or, through objectListToLongArrayList, a list of
 * Long ids. getIncompNumber builds on checkIncompLevel to count incompatibilities per level, while
 * updateAllNonIllegal and selectCountFromTable run HQL directly. Only calculateDomainTask flushes
 * the session first and commits afterwards; the other methods leave transaction control to the
 * caller.
 */
package com.jaldefen.rpd.backend.dao.procedure;

import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.Environment;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Helper class that executed queries
 *
 */
public class RpdQueries extends ARpdSQLH {


	// Costanti test utenze / risorse
	public static final int OPER_UNDEFINED = 0;
	/**
	 * Inside this class only OPER_FLAG_ALL_USERS_REM (value 10) is tested, in updateAllNonIllegal,
	 * where it adds the remediation flags to the reset.
	 */
	public static final int OPER_FLAG_ALL_USERS = 1;
	public static final int OPER_FLAG_ALL_USERS_REM = 10; //Remediation
	public static final int OPER_FLAG_ALL_JOBROLE = 2;
	public static final int OPER_FLAG_ALL_ITROLE = 3;
	public static final int OPER_FLAG_ALL_PROFILE = 4;

	/**
	 * The date arrives as a String and is bound without parsing, so its format must match what the
	 * named query expects; each row comes back as an untyped Object[].
	 */
	@SuppressWarnings("unchecked")
	public List<Object[]> getNewRoleByDate(Long idUser,
			String date)
			throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		// The session is fetched on every call rather than kept in a field, so each method uses
		// whatever session cntSQL.cmdHome holds at that moment.
		Session hbSession = cntSQL.cmdHome.getSession();
		// For example, realm "rpd" selects "RPD_check_incomp_level_SP"; Hibernate throws if no
		// named query with that exact name is mapped.
		Query query = hbSession.getNamedQuery(realm.toUpperCase()+ "_check_incomp_level_SP");
		query.setParameter("ID_USER",idUser);
		query.setParameter("EMP_LAST_MOD_TIME",date);

		List<Object[]> list = query.list();
		return list;
	}
	
	
	/**
	 * Returns the ids produced by the procedure; the conversion helper casts each one, so the
	 * query must yield a single Long column.
	 */
	public ArrayList<Long> initUser(
			Long idUser, Long envId)
			throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()+ "_init_user_SP");
		query.setParameter("ID_USER",idUser);
		query.setParameter("ENV_ID",envId);
		ArrayList<Long> list = objectListToLongArrayList(query.list());
		return list;
	}

	/**
	 * Same as initUser, plus the employee last-modification time passed through as a String.
	 */
	public ArrayList<Long> initUserbyEmp(
			Long idUser, Long envId, String date)
			throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()+ "_init_user_by_emp_SP");
		query.setParameter("ID_USER",idUser);
		query.setParameter("ENV_ID",envId);
		query.setParameter("EMP_LAST_MOD_TIME",date);
		ArrayList<Long> list = objectListToLongArrayList(query.list());
		return list;
	}
	
	
	/**
	 * Same pattern as initUser, keyed by organisational unit id instead of user id.
	 */
	public ArrayList<Long> initOu(
			Long idOu, Long envId)
			throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()+ "_init_ou_SP");
		query.setParameter("ID_OU",idOu);
		query.setParameter("ENV_ID",envId);
		ArrayList<Long> list = objectListToLongArrayList(query.list());
		return list;
	}

	public ArrayList<Long> initJobRole(
			Long idJr, Long envId)
			throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()+ "_init_jobrole_SP");
		query.setParameter("ID_JR",idJr);
		query.setParameter("ENV_ID",envId);
		ArrayList<Long> list = objectListToLongArrayList(query.list());
		return list;
	}
	

	/**
	 * The add procedures take only the environment id, with no single entity id to start from.
	 */
	public ArrayList<Long> addJobRole(
			Long envId) throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()+ "_add_jobrole_SP");
		query.setParameter("ENV_ID",envId);
		ArrayList<Long> list = objectListToLongArrayList(query.list());
		return list;
	}

	/**
	 * The id argument, although named idJr, is bound to the ID_ITR parameter.
	 */
	public ArrayList<Long> initItRole(
			Long idJr, Long envId)
			throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()+ "_init_itrole_SP");
		query.setParameter("ID_ITR",idJr);
		query.setParameter("ENV_ID",envId);
		ArrayList<Long> list = objectListToLongArrayList(query.list());
		return list;
	}
	

	public ArrayList<Long> addItRole(
			Long envId) throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()+ "_add_itrole_SP");
		query.setParameter("ENV_ID",envId);
		ArrayList<Long> list = objectListToLongArrayList(query.list());
		return list;
	}

	public ArrayList<Long> initProfile(
			Long idProf, Long envId)
			throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()+ "_init_profile_SP");		
		query.setParameter("ID_PROF",idProf);
		query.setParameter("ENV_ID",envId);
		ArrayList<Long> list = objectListToLongArrayList(query.list());
		return list;
	}

	public ArrayList<Long> addProfile(
			Long envId) throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()+ "_add_profile_SP");		
		query.setParameter("ENV_ID",envId);
		ArrayList<Long> list = objectListToLongArrayList(query.list());
		return list;
	}

	
	
	
	/**
	 * Rows are returned as produced by the procedure, with no conversion or checks on column
	 * types.
	 */
	@SuppressWarnings("unchecked")
	public List<Object[]> checkIncomp(
			Long idDomain, Long envId)
			throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()+ "_check_incomp_SP");
		query.setParameter("ID_DOMAIN",idDomain);
		query.setParameter("ENV_ID",envId);

		List<Object[]> list = query.list();
		return list;
	}
	
	

	/**
	 * getIncompNumber reads these rows expecting column 0 to be the level and column 1 to be the
	 * count, both as Long.
	 */
	@SuppressWarnings("unchecked")
	public List<Object[]> checkIncompLevel(
			Long idDomain, Long envId)
			throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()+ "_check_incomp_level_SP");
		query.setParameter("ID_DOMAIN",idDomain);
		query.setParameter("ENV_ID",envId);

		List<Object[]> list = query.list();
		return list;
	}

	/**
	 * This and the two following name lookups share one shape: task, domain and environment ids
	 * are bound, and raw rows are returned.
	 */
	@SuppressWarnings("unchecked")
	public List<Object[]> getJobRoleNames(Long taskId, Long domId, Long envId)
			throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()
				+ "_get_job_role_names_SP");
		query.setParameter("TASK_ID", taskId);
		query.setParameter("DOM_ID", domId);
		query.setParameter("ENV_ID", envId);

		List<Object[]> list = query.list();
		return list;
	}

	@SuppressWarnings("unchecked")
	public List<Object[]> getItRoleNames(Long taskId, Long domId, Long envId)
			throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()
				+ "_get_it_role_names_SP");
		query.setParameter("TASK_ID", taskId);
		query.setParameter("DOM_ID", domId);
		query.setParameter("ENV_ID", envId);

		List<Object[]> list = query.list();
		return list;
	}

	@SuppressWarnings("unchecked")
	public List<Object[]> getProfileNames(Long taskId, Long domId, Long envId)
			throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()
				+ "_get_profile_names_SP");
		query.setParameter("TASK_ID", taskId);
		query.setParameter("DOM_ID", domId);
		query.setParameter("ENV_ID", envId);

		List<Object[]> list = query.list();
		return list;
	}

	/**
	 * The four align methods take a java.util.Date, so Hibernate infers the parameter type from
	 * the value.
	 */
	public ArrayList<Long> alignPersonIncomp(Long envId, Date modTime) throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()+ "_align_person_incomp_SP");
		query.setParameter("ENV_ID",envId);
		query.setParameter("MOD_TIME", modTime);
		ArrayList<Long> list = objectListToLongArrayList(query.list());
		return list;
	}
	

	public ArrayList<Long> alignJobRoleIncomp(Long envId, Date modTime) throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()
				+ "_align_job_role_incomp_SP");
		query.setParameter("ENV_ID", envId);
		query.setParameter("MOD_TIME", modTime);
		ArrayList<Long> list = objectListToLongArrayList(query.list());
		return list;
	}

	public ArrayList<Long> alignItRoleIncomp(Long envId, Date modTime) throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()
				+ "_align_it_role_incomp_SP");
		query.setParameter("ENV_ID", envId);
		query.setParameter("MOD_TIME", modTime);
		ArrayList<Long> list = objectListToLongArrayList(query.list());
		return list;
	}

	
	public ArrayList<Long> alignProfileIncomp(Long envId, Date modTime) throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()
				+ "_align_profile_incomp_SP");
		query.setParameter("ENV_ID", envId);
		query.setParameter("MOD_TIME", modTime);
		ArrayList<Long> list = objectListToLongArrayList(query.list());
		return list;
	}
	
	
	
	
	
	//TODO: vedere se e' veramente giusto tornare un ArrayList<Long>
	/**
	 * Convert a Object type ArrayList in Long type
	 * @param list: object List
	 * @return Long ArrayList
	 */
	public ArrayList<Long> objectListToLongArrayList(List<Object> list){
		// An empty input gives an empty list; a null element is added as null, while any element
		// that is not a Long throws ClassCastException.
		ArrayList<Long> arrayList = new ArrayList<Long>();
		for(int i =0; i<list.size();i++) arrayList.add((Long) list.get(i));		
		return arrayList;
	}
	
	/**
	 * Update all the non illegal identity flag to false
	 * @param whoUserType
	 * @param type
	 * @param startProcessingDate
	 * @param envId
	 */
	public void updateAllNonIllegal(String whoUserType, int type, Date startProcessingDate, Long envId){
		// whoUserType is inserted into the HQL as the entity name, so it must name a mapped entity
		// that has all the properties used below.
		String hql = "update " + whoUserType
				+ " p set " +
						"p.high = :high, " +
						"p.low = :low, " +
						"p.medium = :medium, " +						
						"p.lastModTime = :lastMod, " +
						"p.computationTime = :compTime";
		// This condition and the matching one before the remediation bindings must stay in step,
		// because binding a parameter that is missing from the HQL fails, and so does leaving a
		// parameter unbound.
		if (type == OPER_FLAG_ALL_USERS_REM)
			hql += ", p.underRemediated = :under, " +
					"p.remediated = :rem, " +
					"p.overRemediated = :over";
		// Only rows last modified before this run's start are reset; a row already touched during
		// the run has lastModTime at or after startProcessingDate and is left alone.
		hql += " where " +
						"p.lastModTime < :lastAnalisys and " +
						"p.environment = :env";
		Session session = cntSQL.cmdHome.getSession();
		Query query = session.createQuery(hql);
		query.setBoolean("high", false);
		query.setBoolean("low", false);
		query.setBoolean("medium", false);
		// The same timestamp serves as the new lastModTime and as the cut-off, so rows reset here
		// fall outside the filter if this runs again with the same start date.
		query.setTimestamp("lastMod", startProcessingDate);
		query.setTimestamp("lastAnalisys", startProcessingDate);
		query.setLong("compTime", 0);
		// setLong takes a primitive, so a null envId throws NullPointerException during unboxing.
		query.setLong("env", envId);		
		if (type == OPER_FLAG_ALL_USERS_REM){
			query.setBoolean("under", false);
			query.setBoolean("rem", false);
			query.setBoolean("over", false);
		}
		// A bulk HQL update goes straight to the database, so entities already loaded into this
		// session keep their old flag values.
		query.executeUpdate();
	}
	
	/**
	 * Return the number of incompatibilities foe every level
	 * @param idDomain
	 * @param environment
	 * @return
	 * @throws PMSecurityException
	 */
	public HashMap<Integer, Long> getIncompNumber(Long idDomain, Environment environment) throws PMSecurityException{		
		
		// Levels 0, 1 and 2 are seeded with zero so that a level with no rows still appears with a
		// count.
		HashMap<Integer, Long> incompNumber = new HashMap<Integer, Long>();
		
		//Inizializzo la mappa
		incompNumber.put(0, 0l);
		incompNumber.put(1, 0l);
		incompNumber.put(2, 0l);
		
		//Eseguo la query e riempio la mappa
		List<Object[]> incompNumberInfo = checkIncompLevel(idDomain, environment.getId());		
		for(int i = 0; i< incompNumberInfo.size(); i++){
			Object[] resultSet = incompNumberInfo.get(i);
			// Each row overwrites its level's seed. For example, rows (1, 5) and (2, 3) produce
			// {0=0, 1=5, 2=3}, and a level outside 0–2 is added as an extra key.
			incompNumber.put( ((Long) resultSet[0]).intValue(),(Long) resultSet[1]);
		}

		//Ritorna la mappa
		return incompNumber;
		
	}
	
	/**
	 * Procedure used to calculate the untrasparent sod
	 * @param envId
	 * @throws PMSecurityException
	 */
	public ArrayList<Long> calculateDomainTask(Long envId) throws PMSecurityException {
		String realm = cntSQL.getRealmDB();
		Session hbSession = cntSQL.cmdHome.getSession();	
		// Flushing first makes pending changes in this session visible to the procedure, which
		// reads from the database and not from the session cache.
		hbSession.flush();
		Query query = hbSession.getNamedQuery(realm.toUpperCase()
				+ "_calculate_domain_task_SP");
		query.setParameter("ENV_ID", envId);
		ArrayList<Long> list = objectListToLongArrayList(query.list());
		// The commit covers the whole transaction held by cmdHome, including any earlier work the
		// caller did in it, and not only this procedure.
		cntSQL.cmdHome.commit();		
		return list;
	} // Fine metodo calculateDomainTask
	
	public int selectCountFromTable (String table, String field) throws PMSecurityException
	{
		// table and field are placed into HQL as entity and property names, not bound as
		// parameters.
		String hql = "select t."+field+" from "+table+" t";
		Session session = cntSQL.cmdHome.getSession();
		Query q = session.createQuery(hql);
		List<?> l = q.list();
		// The count is the number of loaded rows: every value is read into memory and the list
		// size is returned, rather than running an SQL count.
		return l.size();
	}
}
