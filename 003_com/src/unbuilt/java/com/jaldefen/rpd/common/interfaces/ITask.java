package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.bean.TaskPropertyBean;

import common.errorhandling.PMSecurityException;

/**
 * @ejb.interface name="Task"
 */
public interface ITask {
	
	/**
	 * Inserisce un nuovo Task 
	 * @param task Bean per popolare il nuovo Task
	 * @param parent il Task genitore o null
	 * @param environment L'Environment nel quale inserire il Task
	 * @param pUserName L'user name
	 * @param ipAddress L'indirizzo IP
	 * @return Task Il bean del Task inserito
	 * @ejb.interface-method view-type="both" 
	 */
	public TaskBean insert(TaskBean task, TaskBean parent, EnvironmentBean environment,String pUserName,String ipAddress,
			String issue) throws PMSecurityException;
	
	/**
	 * Aggiorna il Task
	 * @param task Il <code>TaskBean</code> contenente i nuovi valori del Task con il codice aziendale del Task
	 * @param newParent Il Task genitore
	 * @param environment L'Environment contenente il Task
	 * @param pUserName L'user name
	 * @param ipAddress L'indirizzo IP
	 * @ejb.interface-method view-type="both" 
	 */
	
	public void update(TaskBean task, TaskBean newParent, EnvironmentBean environment,String pUserName,String ipAddress,
			String issue) throws PMSecurityException;
	
	/**
	 * Rimuove il Task, passare <code>true</code> in <code>cascade</code> per
	 * rimuovere anche l' eventuale sottoalbero
	 * @param taskPar il Task da rimuovere
	 * @param environment L'Environment contenente il Task
	 * @param cascade <code>true</code> per cancellare anche tutto 
	 * l' eventuale sottoalbero 
	 * @param pUserName L'user name
	 * @param ipAddress L'indirizzo IP
	 * @ejb.interface-method view-type="both"
	 */
	public void delete(TaskBean taskPar, EnvironmentBean environment, boolean cascade,String pUserName,String ipAddress,
			String issue) throws PMSecurityException;
	
	/**
	 * Restituisce una lista di Task che soddisfa i criteri di ricerca
	 * @param aTaskBean
	 * @param taskparent
	 * @param environmentPar L'Environment contenente il Task
	 * @param paging La pagina
	 * @param pUserName L'user name
	 * @param ipAddress L'indirizzo IP
	 * @return BeanList La lista contenente oggetti di tipo TaskBean
	 * @ejb.interface-method view-type="both"
	 */
	public BeanList<TaskBean> find(TaskBean aTaskBean,TaskBean taskparent, 
			EnvironmentBean environmentPar,Paging paging,String pUserName,String ipAddress) 
			throws PMSecurityException;
	
	/**
	 * metodo specializzato nella ricerca del padre di un Task
	 * @param aTaskBean il Task di cui si richiede la ricerca del padre
	 * @param environmentPar
	 * @param pUserName L'user name
	 * @param ipAddress L'indirizzo IP
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList<TaskBean> findParent(TaskBean aTaskBean,EnvironmentBean environmentPar,
			String pUserName,String ipAddress) 
			throws PMSecurityException;
	
	/**
	 * Trova tutti i Task discendenti dal task passato come argomento
	 * Ã¨ possibile scegliere di estrarre task diretti o task inerediti
	 * @param taskPar
	 * @param environment L'Environment contenente il Task
	 * @param inherited true se vogliamo estrarre i task ereditati
	 * @param paging
	 * @param pUserName L'user name
	 * @param ipAddress L'indirizzo IP
	 * @return BeanList
	 */
	
	public BeanList<TaskBean> findInHier(TaskBean taskPar, 
			EnvironmentBean environment,boolean inherited, Paging paging,String pUserName,String ipAddress) 
			throws PMSecurityException;
	
	/**
	 * Associa al Task i Profili in ingresso.
	 * @param prfList Lista dei Profili da associare al Task
	 * @param task Il Task
	 * @param environment L'Environment contenente il Task
	 * @param inherit <code>true</code> se il ruolo deve essere ereditato
	 * dai figli del ruolo
	 * @param pUserName L'user name
	 * @param ipAddress L'indirizzo IP
	 * @throws PMSecurityException
	 * @ejb.interface-method view-type="both"
	 */
	public void addProfile(BeanList<ProfileBean> prfList, TaskBean task, EnvironmentBean environment,
			boolean inherit,String pUserName,String ipAddress,String issue) 
				throws PMSecurityException;
	
	/**
	 * Rimuove dal Task i Profili in ingresso.
	 * @param prfList La lista dei Profili da rimuovere dal Task
	 * @param task Il Task
	 * @param environment L'Environment contenente il Task
	 * @param inherit <code>true</code> se il ruolo deve essere ereditato
	 * dai figli del ruolo
	 * @param pUserName L'user name
	 * @param ipAddress L'indirizzo IP
	 * @ejb.interface-method view-type="both"
	 **/
	public void removeProfile(BeanList<ProfileBean> prfList, TaskBean task, EnvironmentBean environment,
			boolean inherit,String pUserName,String ipAddress,String issue) 
				throws PMSecurityException;
	
	

	
	/**
	 * Restituisce tutti i Profili associati al Task in ingresso
	 * @param profileBean Il Profilo contenente i valori da ricercare
	 * @param task Il Task
	 * @param environment L'Environment con il quale filtrare i Task 
	 * @param inherit
	 * @param paging La pagina
	 * @param pUserName L'user name
	 * @param ipAddress L'indirizzo IP
	 * @return BeanList
	 * @ejb.interface-method view-type="both"
	 */
	public BeanList<ProfileBean> findProfile(ProfileBean profileBean,TaskBean task, EnvironmentBean environment,
			boolean inherit,Paging paging,String pUserName,String ipAddress) 
				throws PMSecurityException;
	
	
	/**
	 * Aggiunge l' incompatibilita trai due Task del tipo passato
	 *
	 * @param task Il Task a cui aggiungere l' incompatibilitï¿½
	 * @param task2 il Task incompatibile al Task <code>task</code>
	 * @param environment L'Environment contenente i Task
	 * @param codRuleTypePar
	 * @param pUserName L'user name
	 * @param ipAddress L'indirizzo IP
	 * @ejb.interface-method view-type="both"
	 */    
	public void addIncomp(TaskBean task,TaskBean task2,EnvironmentBean environment,
			long codRuleTypePar,String pUserName,String ipAddress)
			throws PMSecurityException;
	
	/**
	 * rimuove l' incompatibilitï¿½trai Task del tipo passato 
	 * @param taskList
	 * @param task Il Task da cui rimuovere l' incompatibilitï¿½
	 * @param environment L'Environment contenente il Task
	 * @param pransitive
	 * @param pUserName L'user name
	 * @param ipAddress L'indirizzo IP
	 * @ejb.interface-method view-type="both"
	 */    
	public void removeIncomp(BeanList<TaskBean> taskList,TaskBean task, EnvironmentBean environment,
			boolean pransitive,String pUserName,String ipAddress)
			throws PMSecurityException;
	
	
	
	/**
	 * Restituisce una lista di Task incompatibili rispetto al Task in ingresso
	 * nel rispetto dei criteri di ricerca del Task taskBean
	 * @param aTaskBean Il Task
	 * @param taskBean Il Task incompatibile del Task <code>aTaskBean<code>
	 * @param environment L'Environment contenente i Task
	 * @param paging La pagina
	 * @param pUserName L'user name
	 * @param ipAddress L'indirizzo IP
	 * @return BeanList la lista di oggetti di tipo TaskBean 
	 * @ejb.interface-method view-type="both"
	 */    
	public BeanList<TaskBean> findIncomp(TaskBean aTaskBean,TaskBean taskBean,EnvironmentBean environment, 
			Paging paging,String pUserName,String ipAddress) 
			throws PMSecurityException;
	
	
	/**
	 * Restituisce tutti i Domini associati al Task in questione
	 * @param aDomainBean Il Dominio che contiene i criteri di ricerca
	 * @param taskPar Il Task contenente il Dominio
	 * @param environment L'Environment contenente il Task
	 * @param paging La pagina
	 * @param pUserName L'user name
	 * @param ipAddress L'indirizzo IP
	 * @return BeanList la lista di oggetti di tipo DomainBean
	 * @ejb.interface-method view-type="both"
	 */
	public BeanList<DomainBean> findDomain(DomainBean aDomainBean,TaskBean taskPar,
			EnvironmentBean environment, Paging paging,String pUserName,String ipAddress) 
			throws PMSecurityException;
	
		
	
	/**
	 * Associa l' Applicazione in ingresso
	 * @param application
	 * @param task
	 * @param environment L'Environment contenente il Task
	 * @param inherit
	 * @param pUserName L'user name
	 * @param ipAddress L'indirizzo IP
	 * @throws PMSecurityException
	 * @ejb.interface-method view-type="both"
	 */
	public void addApplication(ApplicationBean application, TaskBean task,
									 EnvironmentBean environment,boolean inherit,String pUserName,String ipAddress,
									 String issue)
			throws PMSecurityException;
	
	/**
	 * Rimuove l' Applicazione in ingresso
	 * @param application
	 * @param task
	 * @param environment L'Environment contenente il Task
	 * @param inherit
	 * @param pUserName L'user name
	 * @param ipAddress L'indirizzo IP
	 * @throws PMSecurityException
	 * @ejb.interface-method view-type="both"
	 *
	 */
	public void removeApplication(ApplicationBean application, TaskBean task,
									EnvironmentBean environment,boolean inherit,String pUserName,String ipAddress,
									String issue)
			throws PMSecurityException;
	
	
	
	// ***
	// Interfacce sulle Properties
	// ***
	
	/**
	 * Cerca tra le proprietï¿½del Task
	 * @param property La proprietï¿½
	 * @param task Il Task
	 * @param paging Il Paging
	 * @param environment Il environment
	 * @param pUserName
	 * @param ipAddress
	 * @param issue
	 * @return
	 * @throws PMSecurityException
	 * @ejb.interface-method view-type="both" 
	 */
	public BeanList findProperties(TaskPropertyBean property, TaskBean task, Paging paging, 
			EnvironmentBean environment, String pUserName,String ipAddress,String issue)
				throws PMSecurityException;
	
	/**
	 * Aggiunge Proprietï¿½al task 
	 * @param properties Proprietï¿½da aggiungere al Task
	 * @param task Il Task
	 * @param environment
	 * @param pUserName
	 * @param ipAddress
	 * @param issue
	 * @throws PMSecurityException
	 * @ejb.interface-method view-type="both" 
	 */
	public void addProperties(BeanList properties, TaskBean task, EnvironmentBean environment,
			String pUserName,String ipAddress,String issue)
				throws PMSecurityException;
	
	/**
	 * Rimuove Proprietï¿½dal task
	 * @param properties proprietï¿½da rimuovere
	 * @param task
	 * @param environment
	 * @param pUserName
	 * @param ipAddress
	 * @param issue
	 * @throws PMSecurityException
	 * @ejb.interface-method view-type="both"
	 */
	public void removeProperties(BeanList properties, TaskBean task, EnvironmentBean environment,
			String pUserName,String ipAddress,String issue) 
				throws PMSecurityException;
	
	
}
//fine interfaccia --------------------------------------------------------------------------------
