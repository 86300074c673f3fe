/*
 * Declares the Remediation EJB operations. These find, insert, update and delete remediations
 * within an environment, look up the task-incompatibility pairs, users and domains tied to a
 * remediation, and add or remove its domains. Every method takes the caller's user name and IP
 * address and declares only PMSecurityException. Each lookup takes a Paging and returns a
 * BeanList.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskIncompBean;

import common.errorhandling.PMSecurityException;

/**
 * @ejb.interface name="Remediation"
 */
public interface IRemediation {
	
	// Gestione del remediation
	public BeanList<RemediationBean> find(RemediationBean remediationPar,EnvironmentBean environmentPar,
			Paging paging,String pUserName,String ipAddress) 
		throws PMSecurityException;
	
	/**
	 * Returns a RemediationBean, as update does, while delete returns nothing. Insert, update and
	 * delete also take an issue string that find does not.
	 */
	public RemediationBean insert(RemediationBean remediationPar,EnvironmentBean environmentPar,
			String pUserName,String ipAddress,String issue) 
		throws PMSecurityException;
	
	public RemediationBean update(RemediationBean remediationPar,EnvironmentBean environmentPar,
			String pUserName,String ipAddress,String issue) 
	throws PMSecurityException;
	
	/**
	 * Takes the same arguments as update but returns nothing.
	 */
	public void delete(RemediationBean remediationPar,EnvironmentBean environmentPar,
			String pUserName,String ipAddress,String issue) 
		throws PMSecurityException;
	
	// Gestione remediation-taskincomp
	// per trovare le coppie task-incomp che sono gestite dal remediation
	public BeanList<TaskIncompBean> findTaskIncomp(TaskIncompBean taskIncompPar,RemediationBean remediationPar,
			EnvironmentBean environmentPar,Paging paging,String pUserName,String ipAddress)
	throws PMSecurityException;
	
	/**
	 * This is the only method here that takes no EnvironmentBean; it narrows the search by org
	 * unit and an assign flag instead.
	 */
	public BeanList<UserBean> findUser(UserBean userPar,OrgUnitBean orgUnitPar,RemediationBean remediationPar,
			boolean assign,Paging paging,String pUserName,String ipAddress)
	throws PMSecurityException;
	
	// Gestione domini associati al remediation
	public BeanList<DomainBean> findDomain(DomainBean domainPar,RemediationBean remediationPar,
			EnvironmentBean environmentPar,Paging paging,String pUserName,String ipAddress) 
	throws PMSecurityException;
	
	/**
	 * Returns nothing, unlike findDomain. removeDomain below takes exactly the same arguments.
	 */
	public void addDomain(DomainBean domainPar,RemediationBean remediationPar,
			EnvironmentBean environmentPar,String pUserName,String ipAddress) 
	throws PMSecurityException;
	
	/**
	 * Rimuovi un dominio da un remediation.
	 * @param domainPar
	 * @param remediationPar
	 * @param environmentPar
	 * @param pUserName, l'utente collegato
	 * @param ipAddress, l'ip dell'utente collegato 
	 * @throws PMSecurityException
	 * @ejb.interface-method view-type="both"
	 */
	public void removeDomain(DomainBean domainPar,RemediationBean remediationPar,
			EnvironmentBean environmentPar,String pUserName,String ipAddress) 
	throws PMSecurityException;
}
// fine interfaccia
