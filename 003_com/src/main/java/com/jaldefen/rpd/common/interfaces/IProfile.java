package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;

import common.errorhandling.PMSecurityException;

/**
 * Profile-task and profile-domain operations; every method takes role and claim identifying the
 * caller.
 */
public interface IProfile{

    /**
     * Returns a list of tasks suiting the provided fake task bean (for filtering server side) in the given enviorment and involving the provided profile.<BR>
     * @param task as prototype informations for the filtering server side.
     * @param profile the working profile.
     * @param environment the fake environment, reporting the working environment.
     * @param paging the page of the request.
     * @return BeanList<TaskBean> a list of matching tasks
     * @throws PMSecurityException
     */
    public BeanList<TaskBean> findTask(TaskBean task, ProfileBean profile, EnvironmentBean environment, Paging paging, String role, String claim) throws PMSecurityException;
   
    /**
     * Finds domains associated with the provided profile and suiting the provided filter in the given environment.<br>
     * @param domain as filter informations for the searched dominij
     * @param profile the working profile
     * @param environment the environment to be analyzed
     * @param paging the page to be displayed
     * @return BeanList<DomainBean>  a list of matching domains
     * @throws PMSecurityException
     */
    public BeanList<DomainBean> findDomain(DomainBean domain, ProfileBean profile, EnvironmentBean environment, Paging paging, String role, String claim) throws PMSecurityException;
    
    /**
     * Finds profiles suiting the provided fake profile bean into the given environment 
     * @param p fake Profile Bean, can provides filter informations
     * @param filter provides filters for the server side.
     * @param paging the page of the request.
     * @return BeanList<ProfileBean> a list of matching profiles
     * @throws PMSecurityException
     */
    public BeanList<ProfileBean> find(ProfileBean p, EnvironmentBean environment, Boolean filter, Paging paging, String role, String claim) throws PMSecurityException;
    
    /**
     * Associates the provided tasks to the provided profile.<BR>
     * @param taskList BeanList<TaskBean>  to be associated with the profile
     * @param profile the working profile.
     * @param environment the fake environment, reporting the working environment.
     * @throws PMSecurityException
     */
    public void addTask(BeanList<TaskBean> taskList, ProfileBean profile, EnvironmentBean environment, String role, String claim) throws PMSecurityException;
    
    /**
     * Deassociates the provided tasks from the provided profile.<BR>
     * @param taskList BeanList<TaskBean>  to be deassociated from the profile
     * @param profile the working profile.
     * @param environment the fake environment, reporting the working environment.
     * @throws PMSecurityException
     */
    public void removeTask(BeanList<TaskBean> taskList, ProfileBean profile, EnvironmentBean environment, String role, String claim) throws PMSecurityException;
}
