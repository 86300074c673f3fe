package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;

import common.errorhandling.PMSecurityException;

/**
 * The constants are section keys; USER maps to "USERS", not "USER", so use the constant and not
 * its name.
 */
public interface IEnvironment {
	public static final String USER			= "USERS";
	public static final String USER_INCOMP	= "USER_INCOMP";
	public static final String TASK			= "TASK";
	public static final String TASK_INCOMP	= "TASK_INCOMP";
	public static final String JOBROLE		= "JOB_ROLE";
	public static final String JOBROLE_INCOMP = "JOBROLE_INCOMP";
	/**
	 * Saves the current environment
	 * @param Environment environment the environment
	 * @param Environment baseline
	 * @param String sessionId the sessionId
	 * @return Environment the assigned environment
	 * @throws PMSecurityException thrown by server in case of failure
	 */
	public EnvironmentBean insert(EnvironmentBean environment, EnvironmentBean baseline, int start, BeanList<TaskBean> allTask, int numUser, BeanList<DomainBean> allDomain, String sessionId, String sessionLanguage) throws PMSecurityException;
	
	/**
	 * Updates the given environment
	 * @param Environment the current environment
	 * @param String sessionId the sessionId
	 * @throws PMSecurityException thrown by server in case of failure
	 */
	public void update(EnvironmentBean environment, String  sessionId, String sessionLanguage) throws PMSecurityException;
	
	/**
	 * Deletes the current environment.
	 * @param Environment the current environment
	 * @param String sessionId the sessionId
	 * @throws PMSecurityException thrown by server in case of failure
	 */
	public void delete(EnvironmentBean environment, String sessionId, String sessionLanguage) throws PMSecurityException;
	
	/**
	 * Find the environments suiting the provided Environment bean
	 * @param Environment the working environment
	 * @param Paging pg the paging information
	 * @return BeanList<?> The list of retrieved environments
	 * @throws PMSecurityException thrown by server in case of failure
	 */
	public BeanList<?> find(EnvironmentBean environment, Paging pg, String  sessionId, String sessionLanguage) throws PMSecurityException;
}
