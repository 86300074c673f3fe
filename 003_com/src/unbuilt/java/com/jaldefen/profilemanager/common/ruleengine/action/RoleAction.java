package com.jaldefen.profilemanager.common.ruleengine.action;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.JobRoleDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleFamilyBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;

/**
 * Static facade over JobRoleDAO: each method requires a non-null SQLH and builds a fresh DAO bound
 * to it, so no DAO state is shared between calls.
 */
public class RoleAction {

	//---- JobRole
	/**
	 * Restituisce la lista di <b>JobRoleBean</b> risultato di una operazione
	 * di ricerca, eseguita non in streaming.
	 * @deprecated Utilizzare il metodo che accetta come parametro l'oggetto <b>Paging</b>
	 * @param sql     Oggetto <b>SQLH</b>
	 * @param jobRole Oggetto <b>JobRoleBean</b>
	 * @return        Oggetto <b>BeanList</b>
	 * @throws Exception
	 */
	@Deprecated
	public static BeanList find(SQLH sql, JobRoleBean jobRole) throws Exception {
	  if (sql == null)
			throw new Exception("Oggetto 'SQLH' null");
		
		JobRoleDAO dao = new JobRoleDAO();
		dao.setSQLH(sql);
	  
	  Paging p = new Paging();
	  // Caps the result at 1000 records; callers needing more rows must use the overload that
	  // takes a Paging.
	  p.setPageSize(1000); //Numero massimo record
		
		// jobRole is passed through unchecked, so a null search bean reaches the DAO as is.
		BeanList list = dao.findAB((JobRoleBean)jobRole, p);
		
		return list;
	}
	
	/**
	 * Restituisce la lista di <b>JobRoleBean</b> risultato di una operazione
	 * di ricerca. Il parametro di ingresso <b>Paging</b> può essere passato 
	 * 'nullo' per eseguire la ricerca non in streaming.
	 * @param sql     Oggetto <b>SQLH</b>
	 * @param jobRole Oggetto <b>JobRoleBean</b>
	 * @param p       Oggetto <b>Paging</b>
	 * @return        Oggetto <b>BeanList</b>
	 * @throws Exception
	 */
	public static BeanList find(SQLH sql, JobRoleBean jobRole, Paging p) throws Exception {
	  if (sql == null)
			throw new Exception("Oggetto 'SQLH' null");
		
		JobRoleDAO dao = new JobRoleDAO();
		dao.setSQLH(sql);

		// Unlike the deprecated overload, no page size is imposed here; p goes to the DAO as
		// given, including null.
		BeanList list = dao.findAB((JobRoleBean)jobRole, p);
		
		return list;
	}
	
	//--- JobRole Family
	/**
	 * 
	 * @param sql
	 * @param jrFamBean
	 * @param p
	 * @return
	 * @throws Exception
	 */
	public static BeanList findFamily(SQLH sql, JobRoleFamilyBean jrFamBean, Paging p) throws Exception {
		if (sql == null)
			throw new Exception("Oggetto 'SQLH' null");

		JobRoleDAO dao = new JobRoleDAO();
		dao.setSQLH(sql);
		
		BeanList list = dao.findFamily(jrFamBean, p);
		
		return list;
	}
	
	
	/**
	 * Inserisce una nuova tipologia di JobRole.
	 * @param sql
	 * @param jrFamBean
	 * @return
	 * @throws Exception
	 */
	public static JobRoleFamilyBean insertFamily(SQLH sql, JobRoleFamilyBean jrFamBean) throws Exception {
		if (sql == null)
			throw new Exception("Oggetto 'SQLH' null");
		
		JobRoleDAO dao = new JobRoleDAO();
		dao.setSQLH(sql);
	  
		// The bean returned by the DAO replaces the argument, so callers should use the returned
		// instance rather than the one they passed in.
		jrFamBean = (JobRoleFamilyBean)dao.insertAB(jrFamBean);
	  
	  return jrFamBean;
	}
	
	/**
	 * @param sql
	 * @param propBean
	 * @param jobRole
	 * @param p
	 * @return
	 */
	public static BeanList findProperties(SQLH sql, PropertyBean propBean, JobRoleBean jobRole, Paging p) throws Exception {
	  if (sql == null)
			throw new Exception("Oggetto 'SQLH' null");

		JobRoleDAO dao = new JobRoleDAO();
	  dao.setSQLH(sql);
	  
	  BeanList list = dao.findProperties(propBean, jobRole, p);
	  
	  return list;
	}
	
	/**
	 * @param sql
	 * @param jrBean
	 * @throws Exception
	 */
	public static void modifyRole(SQLH sql, JobRoleBean jrBean) throws Exception{
		if(sql == null)
			throw new Exception("L'oggetto SQLH è nullo");
		if(jrBean == null)
			throw new Exception("L'oggetto JobRoleBean è nullo");	
		
	  String dbUser = sql.getRealmDB();
	  Log.getLog(dbUser, sql.getLogExt()).debug("START ");
	  
		// This DAO is built with the log extension, unlike the other methods in this class, so its
		// own logging follows the same log as the START line.
		JobRoleDAO dao = new JobRoleDAO(sql.getLogExt());
		dao.setSQLH(sql);
		
		dao.updateJobRole(jrBean);
	  
	  // STOP is logged without the log extension, so it may land in a different log than START.
	  Log.getLog(dbUser).debug("STOP ");
	}

}
