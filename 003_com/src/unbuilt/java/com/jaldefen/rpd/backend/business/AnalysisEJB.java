/*
 * Stateless EJB that starts, lists and stops analysis requests, each method opening an
 * RpdScheduleDAO with the inherited dbUser and last_mod_usr. Starting records the computation
 * first and then, only when the realm setting ENABLE_SCHEDULER is true, hands it to the scheduler
 * with a job type mapped from the request operation. Stopping likewise picks the scheduler or the
 * plain stop path from that setting. Every failure calls rollBack, is logged, and reaches the
 * caller as a PMSecurityException.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.business.EJB;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.scheduler.RpdScheduleDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RequestBean;
import com.jaldefen.rpd.common.interfaces.local.AnalysisLocal;
import com.jaldefen.rpd.common.interfaces.remote.AnalysisRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * EJB that implements the Analysis interfaces.
 */
@Interceptors(PMInterceptor.class)
@Stateless(name = "rpd." + "AnalysisEJB")
@TransactionManagement(TransactionManagementType.CONTAINER)
public class AnalysisEJB extends EJB implements AnalysisLocal, AnalysisRemote{
	
	@Override
	@AuthorizedBy(auths = "FIND_ANALYSIS")
	public void startAnalysis(RequestBean requestBean, EnvironmentBean envBean, String cod_oper, String token, String realm)throws PMSecurityException{
		// A missing operation code is generated here, so the scheduler always receives one.
		if(cod_oper==null)
			cod_oper=generateCod_Operation();
		
		RpdScheduleDAO dao = new RpdScheduleDAO();
		dao.setConnection(true, dbUser, last_mod_usr);
		try {
			// closeConnection sits inside the try, so a failure while closing also leads to
			// rollBack.
			dao.startComputation(requestBean, envBean);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}

		//modalita di esecuzione			
		boolean isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER", dbUser);

		// With the scheduler disabled, the computation recorded above stays as it is and nothing
		// is queued; only an info line is logged.
		if (isSchedulerEnabled){			
			Long operation = requestBean.getOperation();
			int jobType = 0;
			// A null operation gives job type 0, which the mapping in useScheduler leaves
			// unchanged.
			if(operation!=null)
				jobType = operation.intValue();
			useScheduler(requestBean, envBean, jobType, cod_oper);
		}
		else{
			Log.getLog(dbUser).info("Queue no more supported. Analysis operation not executed");
			return;
		}

	}

	private void useScheduler(RequestBean requestBean, EnvironmentBean enviromentBean,int jobType, String cod_oper)throws PMSecurityException
	{
		RpdScheduleDAO dao = new RpdScheduleDAO();
		dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
		// map the request operation to the scheduler job type
		switch (jobType) {
		case 1:
			jobType = 15;
			break;

		case 2:
			jobType = 16;
			break;

		case 3:
			jobType = 17;
			break;
		case 4:
			jobType = 18;
			break;
		case 5:
			jobType = 160;
			break;
		case 10:
			jobType = 150;
			break;
			
		default:
			break;
		}
		try{
			dao.useScheduler(requestBean, enviromentBean, jobType,cod_oper);
			dao.closeConnection();
		}catch(PMSecurityException ex){
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		}catch(Exception ex){
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}	

	@Override
	@AuthorizedBy(auths = "FIND_ANALYSIS")
	public BeanList<RequestBean> findRequest(RequestBean requestBean, EnvironmentBean envBean, String token, String realm) throws PMSecurityException {
		RpdScheduleDAO dao = new RpdScheduleDAO();
		// findRequest is the only method here that opens the connection with false; a null request
		// is replaced by an empty bean, so the DAO always gets a filter object.
		dao.setConnection(false, dbUser, last_mod_usr);
		try {
			if(requestBean==null)
				requestBean= new RequestBean();
			BeanList<RequestBean> bl = dao.findRequest(requestBean, envBean);
			dao.closeConnection();
			return bl;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	@Override
	@AuthorizedBy(auths = "MODIFY_ANALYSIS")
	public void stopAnaysis(RequestBean requestBean, EnvironmentBean envBean, String cod_operation, String token, String realm) throws PMSecurityException {
		RpdScheduleDAO dao = new RpdScheduleDAO();
		dao.setConnection(true, dbUser, last_mod_usr, cod_operation);
		boolean	isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER", dbUser);
		// With the scheduler enabled, only stopSchedulerComputation runs and the method returns;
		// otherwise stopComputation runs. Both paths use the same DAO opened with cod_operation.
		if(isSchedulerEnabled){
			try {
				dao.stopSchedulerComputation(requestBean, envBean);
				dao.closeConnection();
				return;

			} catch (PMSecurityException ex) {
				dao.rollBack();
				Log.getLog(dbUser).error(ex.toString(), ex);
				throw ex;
			} catch (Exception ex) {
				dao.rollBack();
				Log.getLog(dbUser).error(ex.toString(), ex);
				throw new PMSecurityException(0);
			}}

		try {
			dao.stopComputation(requestBean, envBean);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}

	}

}
