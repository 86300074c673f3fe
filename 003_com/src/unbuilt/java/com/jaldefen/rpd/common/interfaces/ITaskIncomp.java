package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.bean.TaskIncompBean;

import common.errorhandling.PMSecurityException;

/**
 * @ejb.interface name="TaskIncomp"
 */
public interface ITaskIncomp {

	/**
	 * Aggiunge al Remediation in input il TaskIncomp specificato.
	 * @param listReme
	 * @param taskIncompPar
	 * @param environment
	 * @param pUserName
	 * @param pIpAddress
	 * @param pIssue
	 * @throws PMSecurityException
	 * @ejb.interface-method view-type="both"
	 */
	public void addRemediation(BeanList<RemediationBean> listReme,TaskIncompBean taskIncompPar,EnvironmentBean environment,
			String pUserName,String pIpAddress,String pIssue)
	throws PMSecurityException;
	
	/**
	 * Rimuove al Remediation in input il TaskIncomp specificato.
	 * @param listReme
	 * @param taskIncompPar
	 * @param environment
	 * @param pUserName
	 * @param pIpAddress
	 * @param pIssue
	 * @throws PMSecurityException
	 * @ejb.interface-method view-type="both"
	 */
	public void removeRemediation(BeanList<RemediationBean> listReme, TaskIncompBean taskIncompPar,EnvironmentBean environment,
			String pUserName,String pIpAddress,String pIssue)
	throws PMSecurityException;
	
	/**
	 * Recupera tutti i remediation che riguardano il TaskIncomp
	 * @param remediation
	 * @param taskIncompPar Il TaskIncomp di cui si vogliono trovare tutti i remediation
	 * @param environment
	 * @param paging
	 * @param pUserName
	 * @param ipAddress
	 * @throws PMSecurityException
	 * @ejb.interface-method view-type="both" 
	 */
	public BeanList<RemediationBean> findRemediation(RemediationBean remediation, TaskIncompBean taskIncompPar,EnvironmentBean environment,
												 Paging paging,String pUserName,String ipAddress )
			throws PMSecurityException;
	
	/**
	 * Ricerca la coppia di task incompatibili
	 * @param taskIncomp Un bean generico di TaskIncomp
	 * @param environmentPar
	 * @param paging
	 * @param pUserName
	 * @param ipAddress
	 * @return
	 * @throws PMSecurityException
	 * @ejb.interface-method view-type="both" 
	 */
	public BeanList<TaskIncompBean> findTaskIncomp(TaskIncompBean taskIncomp,EnvironmentBean environmentPar,
			 Paging paging,String pUserName,String ipAddress)
	throws PMSecurityException;
	
	
	/**
	 * @param taskEpv
	 * @param taskEpvDest
	 * @param codInComp
	 * @param environment
	 * @param pUserName
	 * @param ipAddress
	 * @throws PMSecurityException
	 * @ejb.interface-method view-type="both" 
	 */
	public void modifyTaskIncomp(TaskBean taskEpv, TaskBean taskEpvDest, Long codInComp, EnvironmentBean environment, String pUserName,String ipAddress)
	throws PMSecurityException;
	
	/**
	 * @param domain
	 * @param taskIncomp
	 * @param environment
	 * @param paging
	 * @param pUserName
	 * @param ipAddress
	 * @return beanList<Domain> 
	 * @throws PMSecurityException
	 * @ejb.interface-method view-type="both" 
	 */
	public BeanList<DomainBean> findDomain(DomainBean domain,TaskIncompBean taskIncomp,
			EnvironmentBean environment, Paging paging,String pUserName,String ipAddress) 
		throws PMSecurityException;

}
//fine interfaccia
