package com.jaldefen.profilemanager.common.ruleengine.action;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.JobRoleDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;

/**
 * Rule Engine
 */
public class JobRoleAction {

	/**
	 * Metodo per assegnare le Proprietà al Ruolo.
	 * 
	 * @param sql
	 *            - oggetto SQLH
	 * @param properties -
	 *            BeanList delle properties da associare al Ruolo
	 * @param jobRoleBean -
	 *            bean dei parametri del Ruolo
	 */
	public static void addProperties(SQLH sql, BeanList properties, JobRoleBean jobRoleBean) throws Exception {
		if (sql == null) throw new Exception("Oggetto 'SQLH' null");
		JobRoleDAO dao = new JobRoleDAO();
		dao.setSQLH(sql);
		// Neither properties nor jobRoleBean is checked, so null handling is left to the DAO.
		dao.addProperties(properties, jobRoleBean);
	}	

	/**
	 * Metodo statico per la ricerca dei ruoli utenti
	 * 
	 * @param sql
	 *            - oggetto SQLH
	 * @param jobRole
	 *            - bean dei parametri di filtro
	 * @return BeanList
	 * @throws Exception
	 */
	public static BeanList find(SQLH sql, JobRoleBean jobRole) throws Exception {
		if (sql == null) throw new Exception("Oggetto 'SQLH' null");
		JobRoleDAO dao = new JobRoleDAO();
		dao.setSQLH(sql);

		Paging p = new Paging();
		p.setPageSize(1000);
		// Results are capped at 1000 rows, like every other search in these actions.
		BeanList list = dao.findAB(jobRole, p);
		return list;
	}
	
	/**
	 * Metodo statico per la ricerca dei ruoli tecnici dei ruoli
	 * 
	 * @param sql -
	 *            oggetto SQLH
	 * @param itRoleBean -
	 *            bean dei parametri di filtro dei ruoli tecnici
	 * @param jobRoleBean -
	 *            bean dei parametri di filtro dei ruoli
	 * @return BeanList - contenente i ruoli tecnici del ruolo
	 * @throws Exception
	 */
	public static BeanList findITRole(SQLH sql, ITRoleBean itRoleBean, JobRoleBean jobRoleBean) throws Exception {
		if (sql == null) throw new Exception("Oggetto 'SQLH' null");
		JobRoleDAO dao = new JobRoleDAO();
		dao.setSQLH(sql);

		Paging p = new Paging();
		p.setPageSize(1000);
		BeanList list = dao.findItRole(itRoleBean, jobRoleBean, p);
		return list;
	}		

	/**
	 * Metodo statico per la ricerca dei ruoli utenti per Applicazione
	 * 
	 * @param sql
	 *            - oggetto SQLH
	 * @param application
	 *            - bean dei parametri di filtro dell'applicazione
	 * @param jobRole
	 *            - bean parametri di filtro del ruolo
	 * @return BeanList
	 * @throws Exception
	 */
	public static BeanList findApplication(SQLH sql,
			ApplicationBean application, JobRoleBean jobRole) throws Exception {
		if (sql == null) throw new Exception("Oggetto 'SQLH' null");
		JobRoleDAO dao = new JobRoleDAO();
		dao.setSQLH(sql);

		Paging p = new Paging();
		p.setPageSize(1000);
		BeanList list = dao.findApplication(application, jobRole, p);
		return list;
	}

	/**
	 * Metodo per l'inserimento di un ruolo
	 * 
	 * @param sql
	 *            - oggetto SQLH
	 * @param jobRoleBean
	 *            - JobRoleBean del ruolo da inserire
	 * @return JobRoleBean 
	 * @throws Exception
	 */
	public static JobRoleBean insertJobRole(SQLH sql, JobRoleBean jobRoleBean)
			throws Exception {
		if (sql == null) throw new Exception("Oggetto 'SQLH' null");
		if (jobRoleBean == null) throw new Exception("Oggetto 'JobRoleBean' null");
		JobRoleDAO dao = new JobRoleDAO();
		dao.setSQLH(sql);

		// The bean returned by the DAO replaces the argument, so callers must use the return
		// value.
		jobRoleBean = dao.insertJobRole(jobRoleBean);
		return jobRoleBean;
	}

	
	/**
	 * Metodo statico per l'associazione di una lista di ruoli tecnici al ruolo.
	 * 
	 * @param sql
	 *            - oggetto SQLH
	 * @param blITRoleBean
	 *            - lista dei ruoli tecnici da associare
	 * @param jobRoleBean
	 *            - ruolo a cui associare i ruoli tecnici
	 * @param checkIllegal
	 *            - flag passato al DAO per il controllo delle associazioni non ammesse
	 * @throws Exception
	 */
	public static void addITRole(SQLH sql, BeanList blITRoleBean, JobRoleBean jobRoleBean, boolean checkIllegal) throws Exception {
		if (sql == null) throw new Exception("Oggetto 'SQLH' null");
		// An empty list is an error here, whereas OrgUnitAction.addRoles silently ignores one.
		if (blITRoleBean == null || blITRoleBean.isEmpty()) throw new Exception("Lista 'ITRole' null o vuota");
		if (jobRoleBean == null) throw  new Exception("Oggetto 'JobRoleBean' null");
		JobRoleDAO dao = new JobRoleDAO();
		dao.setSQLH(sql);
		// checkIllegal is passed straight to the DAO; this method applies no rule of its own.
		dao.addITRole(blITRoleBean, jobRoleBean, checkIllegal);
	}

	/**
	 * Metodo per la modifica di un ruolo
	 * 
	 * @param sql
	 *            - oggetto SQLH
	 * @param jobRole
	 *            - bean del ruolo da modificare
	 * @throws Exception
	 */
	public static void update(SQLH sql, JobRoleBean jobRole) throws Exception {
		if (sql == null) throw new Exception("Oggetto 'SQLH' null");
		JobRoleDAO dao = new JobRoleDAO();
		dao.setSQLH(sql);
		// jobRole is not checked, so a null value reaches the DAO.
		dao.updateJobRole(jobRole);
	}
}
