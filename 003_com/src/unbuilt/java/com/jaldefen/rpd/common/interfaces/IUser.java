package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;

import common.errorhandling.PMSecurityException;

/**
 * @ejb.interface name="User"
 */
public interface IUser {

		 
	/**
	 * Restituisce tutti i Task associati all' Utente in ingresso
	 * @param taskBean Il Task con i dati per la ricerca
	 * @param userBeanPar L'Utente a cui sono associati i Task
	 * @param environment L'Environment
	 * @param paging La pagina
	 * @param pUserName L'user name
	 * @param ipAddress L'indirizzo IP
	 * @return BeanList La lista di Task associati all' Utente
	 * @ejb.interface-method view-type="both"
	 */
	
		public BeanList<TaskBean> findTask(TaskBean taskBean, UserBean userBeanPar, 
			EnvironmentBean environment, Paging paging,String pUserName,String ipAddress) 
				throws PMSecurityException;
	
	/**
	 * Restituisce tutti i Domini associati all' Utente in ingresso
	 * @param domainBean Il Dominio con i dati per la ricerca
	 * @param userBeanPar L'Utente a cui sono associati i Domini
	 * @param environment L'Environment
	 * @param paging La pagina
	 * @param pUserName L'user name
	 * @param ipAddress L'indirizzo IP
	 * @return BeanList La lista di Domini associati all' Utente
	 * @ejb.interface-method view-type="both"
	 */
	public BeanList<DomainBean> findDomain(DomainBean domainBean, UserBean userBeanPar,
		EnvironmentBean environment, Paging paging,String pUserName,String ipAddress) 
			throws PMSecurityException;
	
	
	/**
	 * Trova gli utenti associati all' unitÃ  organizzativa in input sull' incompatibilitÃ 
	 * @param userBeanPar Il bean contenente i dati per la ricerca
	 * @param orgUnitPar L'unitÃ  organizzativa
	 * @param transitive
	 * @param environment
	 * @param paging La Paging
	 * @param pUserName L'utente collegato al sistema
	 * @param ipAddress L'IP del client
	 * @return BeanList La lista contenente oggetti di tipo UserBean
	 * @ejb.interface-method view-type="both"
	 */ 
	public BeanList<UserBean> findIncompUser(UserBean userBeanPar,OrgUnitBean orgUnitPar,
			boolean transitive,EnvironmentBean environment,Paging paging,String pUserName,
			String ipAddress) throws PMSecurityException;
	

}
//fine interfaccia
