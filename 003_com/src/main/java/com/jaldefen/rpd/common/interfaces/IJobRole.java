package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;

import common.errorhandling.PMSecurityException;

/**
 * Extends the profile manager's IJobRole; the checkIncomp flag sits inside the environment bean
 * and is not a parameter.
 */
public interface IJobRole extends com.jaldefen.profilemanager.common.interfaces.IJobRole{

   /**
    * Finds tasks as suiting the provided client bean into the given baseline/policy<BR> 
    * The checkIncomp field into the environment bean defines if the tasks returned by the method execution considers dynamic incompatibilities
    * between roles or just their "statical" assignments.<BR>
    * @param tecReq as filter informations for the searched tasks
    * @param reqFun the working jobrole
    * @param environment the environment to be analyzed
    * @param paging the page to be displayed
    * @return BeanList<TaskBean> a list of matching tasks
    * @throws PMSecurityException
    */
   public BeanList<TaskBean> findTask(TaskBean tecReq, JobRoleBean reqFun, EnvironmentBean environment, Paging paging, String sessionId, String sessionLanguage) throws PMSecurityException;
  
   /**
    * Finds domains as suiting the provided client bean into the given baseline/policy<BR> 
    * The checkIncomp field into the environment bean defines if the domains returned by the method execution considers dynamic incompatibilities
    * between roles or just their "statical" assignments.<BR>
    * @param domainReq the domain
    * @param reqFun the working jobrole
    * @param environment the environment to be analyzed
    * @param paging the page to be displayed
    * @return BeanList<DomainBean> a list of matching domains
    * @throws PMSecurityException
    */
   public BeanList<DomainBean> findDomain(DomainBean domainReq, JobRoleBean reqFun, EnvironmentBean environment, Paging paging, String sessionId, String sessionLanguage) throws PMSecurityException;
   
   	/**
	 * Recupero Info sulle incompatibilita'.
	 * Oltre alle informazioni del jobrole vengono letti i dettagli 
	 * inerenti all'entita' (se esiste) che rappresenta l'incompatibilita'.
	 * 
	 * @param jobRole
	 * @param applicationBean
	 * @param environment
	 * @return
	 * @throws PMSecurityException
	 */
	public BeanList<JobRoleBean> find(JobRoleBean jobRole, ApplicationBean applicationBean, EnvironmentBean environment, Paging paging, String sessionId, String role) throws PMSecurityException;
	
	/**
	 * Return job roles belonging to the given organizational unit 
	 * @param jobRole a JobRoleBean, a filter of the wanted job roles
	 * @param orgUnitBean an OrgUnitBean
	 * @param environment a fake EnvironmentBean, used only to know the environment
	 * @param userId the id of the user that performed the login
	 * @param role the role of the user that performed the login
	 * @throws PMSecurityException
	 */
	public BeanList<JobRoleBean> findByOU(JobRoleBean jobRole, ApplicationBean applicationBean, OrgUnitBean orgUnitBean, EnvironmentBean environment, Paging paging, String userId, String role) throws PMSecurityException;
}
