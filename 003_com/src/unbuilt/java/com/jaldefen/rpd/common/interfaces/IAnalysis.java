package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RequestBean;

import common.errorhandling.PMSecurityException;

/**
 * Contract for starting, stopping and listing analysis requests on an environment; every call can
 * report server failures as PMSecurityException.
 */
public interface IAnalysis {
	
	/**
	 * Start the analysis process to the current Environment
	 * @param reqBean
	 * @param envBean
	 * @param roleType
	 * @param tasksPath
	 * @param sessionID
	 * @throws PMSecurityException
	 */
	public void startAnalysis(RequestBean reqBean, EnvironmentBean envBean, String roleType, String tasksPath, String sessionID) throws PMSecurityException;

	/**
	 * Stop the Not Start Analysis Process
	 * @param reqBean
	 * @param envBean
	 * @param sessionId
	 * @param sessionUserId
	 * @param sessionOrgUnitId
	 * @throws PMSecurityException
	 */
	public void stopAnaysis(RequestBean reqBean, EnvironmentBean envBean, String sessionId, String sessionUserId, String sessionOrgUnitId) throws PMSecurityException;

	/**
	 * Find and Return the beanlist of requests with current status
	 * @param reqBean
	 * @param envBean
	 * @param sessionId
	 * @param sessionLanguage
	 * @return BeanList<RequestBean>
	 * @throws PMSecurityException
	 */
	public BeanList<RequestBean> findRequest(RequestBean reqBean, EnvironmentBean envBean, String sessionId, String sessionLanguage) throws PMSecurityException;

}
