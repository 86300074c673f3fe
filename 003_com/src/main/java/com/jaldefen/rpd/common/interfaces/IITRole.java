package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;

import common.errorhandling.PMSecurityException;

/**
 * Narrows the profile manager's IITRole with environment-aware lookups.
 */
public interface IITRole extends com.jaldefen.profilemanager.common.interfaces.IITRole{
	
    /**
     * Finds tasks as suiting the provided client bean in the given environment<BR>
     * @param tecReq as filter informations for the searched tasks
     * @param itReq the working tecrole
     * @param environment the environment to be analyzed
     * @param paging the page to be displayed
     * @return BeanList<TaskBean>  a list of matching tasks
     * @throws PMSecurityException
     */
    @Override
    public BeanList<TaskBean> findTask(TaskBean tecReq, ITRoleBean itReq, EnvironmentBean environment, Paging paging, String sessionID, String role)  throws PMSecurityException;
 
	/**
	 * Recupero Info sulle incompatibilita'.
	 * Oltre alle informazioni del tecrole vengono letti i dettagli 
	 * inerenti all'entita' (se esiste) che rappresenta l'incompatibilita'.
	 * 
	 * @param itReq
	 * @param environment
	 * @param paging
	 * @return BeanList<ITRoleBean> a beanlist of tecroles
	 * @throws PMSecurityException
	 */
	
	public BeanList<ITRoleBean> findIncompITRole(ITRoleBean itReq, EnvironmentBean environment, Paging paging, String sessionID, String role) throws PMSecurityException;
	
	/**
	 * Ritorna una lista di domini associati
	 * con il tecrole.
	 * 
	 * @param domainReq
	 * @param itReq
	 * @param environment
	 * @param paging
	 * @return BeanList<DomainBean> a beanlist of domain
	 * @throws PMSecurityException
	 */
	public BeanList<DomainBean> findDomain(DomainBean domainReq, ITRoleBean itReq, EnvironmentBean environment, Paging paging, String sessionID, String role) throws PMSecurityException;
}
