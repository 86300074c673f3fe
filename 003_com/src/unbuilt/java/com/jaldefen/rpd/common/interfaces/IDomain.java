package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskBean;

import common.errorhandling.PMSecurityException;

/**
 * Domain management within an environment; sessionId and role identify the caller, and failures
 * come back as PMSecurityException.
 */
public interface IDomain{
	
	/**
     * Stores into the repository the provided Domain.<BR>
     * @param d the domain to be stored.
     * @param env the environment
     * @throws PMSecurityException thrown to forward server side exceptions to the client side.
     *
     */
    public DomainBean insert(DomainBean d, EnvironmentBean env, String sourceName, String taskPath, String clientName) throws PMSecurityException;

    /**
     * Updates the provided Domain in the repository.<BR>
     * @param d the domain to be updated.
     * @param env the environment
     * @throws PMSecurityException thrown to forward server side exceptions to the client side.
     *
     */
    public void update(DomainBean d, EnvironmentBean env, String sourceName, String taskPath, String clientName) throws PMSecurityException;
    
    /**
     * Deletes the provided Domain from the repository.
     * @param d the domain to be deleted.
     * @param env the environment
     * @throws PMSecurityException thrown to forward server side exceptions to the client side.
     *
     */
    public void delete(DomainBean d, EnvironmentBean env, String sourceName, String taskPath, String clientName) throws PMSecurityException;
    
    /**
     * Finds the list of Domains requested (according to the provided wildcards) in the repository.<BR>
     * @param domain the domain serverside informations
     * @param environment the fake environment
     * @param paging the paging info
     * @param sessionId the id of the session
     * @return BeanList<DomainBean> the list of Domain
     * @throws PMSecurityException thrown to forward server side exceptions to the client side.
     *
     */
    public BeanList<DomainBean> find(DomainBean domain, EnvironmentBean environment, Paging paging, String sessionId, String role) throws PMSecurityException;
    
    /**
     * Deassociates the provided profile to the provided domain in the repository.<BR>
     * @param paramList2 List<ProfileBean> the list of ProfileBean
     * @param domain the Domain
     * @param environ the environment
     * @throws PMSecurityException thrown to forward server side exceptions to the client side.
     *
     */
    public void removeProfile(BeanList<ProfileBean> paramList2, DomainBean domain, EnvironmentBean environ, String sessionId, String role)  throws PMSecurityException;
    
    /**
     * Associates the provided profiles to the provided domain in repository.<BR>
     * @param paramList2
     * @param domain the domain Server side infos
     * @param environ Environment fake bean (defining the environment)
     * @throws PMSecurityException thrown to forward server side exceptions to the client side.
     *
     */
    public void addProfile(BeanList<ProfileBean> paramList2, DomainBean domain, EnvironmentBean environ, String sessionId, String role)  throws PMSecurityException;
    
    /**
     * Deassociates the provided applications to the provided domain in the repository.<BR>
     * @param paramList2 List<ApplicationBean> the list of ApplicationBean
     * @param domain the Domain
     * @param environ the environment
     * @throws PMSecurityException thrown to forward server side exceptions to the client side.
     *
     */
    public void removeApplication(BeanList<ApplicationBean> paramList2, DomainBean domain, EnvironmentBean environ, String sessionId, String role)  throws PMSecurityException;
    /**
     * Associates the provided applications to the provided domain in repository.<BR>
     * @param paramList2
     * @param domain the domain Server side infos
     * @param environ Environment fake bean (defining the environment)
     * @throws PMSecurityException thrown to forward server side exceptions to the client side.
     *
     */
    public void addApplication(BeanList<ApplicationBean> paramList2, DomainBean domain, EnvironmentBean environ, String sessionId, String role)  throws PMSecurityException;
    
    /**
     * Finds the list of Applications for the provided domain in repository.<BR> 
     * @param app the application filter
     * @param domain the domain
     * @param environment the environment
     * @param paging the paging parameters
     * @param sessionId
     * @param role
     * @return a BeanList<ApplicationBean> with the applications
     * @throws PMSecurityException
     */
    public BeanList<ApplicationBean> findApplication(ApplicationBean app, DomainBean domain, EnvironmentBean environment, Paging paging, String sessionId, String role) throws PMSecurityException;

    /**
     * Finds the list of Tasks for the provided domain in the given environment.<BR>
     * @param task the task filter
     * @param domain the domain
     * @param environment the working fake environment
     * @param paging the paging informations
     * @param sessionId
     * @param role
     * @return BeanList<TaskBean>
     * @throws PMSecurityException
     */
    public BeanList<TaskBean> findTask(TaskBean task, DomainBean domain, EnvironmentBean environment, Paging paging, String sessionId, String role) throws PMSecurityException;
   
    /**
     * Associates the provided remediation beans to the given domain into the prvided environment.<BR>
     * @param paramList2 the BeanList<RemediationBean>
     * @param domain the working domain (server side)
     * @param environment fake environment
     * @param sessionId
     * @param claim the PM claim
     * @throws PMSecurityException thrown in case of failures
     *
     */
    public void addRemediation(BeanList<RemediationBean> paramList2, DomainBean domain, EnvironmentBean environment, String sessionId, String role, String claim)  throws PMSecurityException;
    
    /**
     * Deassociates the provided remediation beans to the given domain in the provided environment.<BR>
     * @param paramList2 the BeanList<RemediationBean>
     * @param domain the working domain (server side)
     * @param environment fake environment
     * @throws PMSecurityException thrown in case of failures
     *
     */
    public void removeRemediation(BeanList<RemediationBean> paramList2, DomainBean domain, EnvironmentBean environment, String sessionId, String role, String claim) throws PMSecurityException;

    /**
     * Finds the list of Remediations associated to the provided domain into the given environment.<BR>
     * @param remediation the serverside bean
     * @param domain the working domain (server side)
     * @param environment fake environment
     * @param paging
     * @param sessionId
     * @param role
     * @return BeanList<RemediationBean> a list of Remediation
     * @throws PMSecurityException thrown in case of failures
     */
    public BeanList<RemediationBean> findRemediation(RemediationBean remediation, DomainBean domain, EnvironmentBean environment, Paging paging, String sessionId, String role) throws PMSecurityException;
    
    /**
     * Finds the list of profile associated to the given domain and the environment.<BR>
     * @param profile
     * @param domain
     * @param environment
     * @param paging
     * @param sessionId
     * @param role
     * @return BeanList<ProfileBean>
     * @throws PMSecurityException
     */
    public BeanList<ProfileBean> findProfile(ProfileBean profile, DomainBean domain, EnvironmentBean environment, Paging paging, String sessionId, String role) throws PMSecurityException;

}
