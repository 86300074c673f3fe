/*
 * Starts, stops and lists analysis computations on a connection owned by the caller. Each method
 * wraps the caller's DAO in a RiskScheduleDAO through setDAO, so these methods never open or close
 * a connection themselves. Starting an analysis turns the request's operation into a job type,
 * builds a JobBean through the matching DAO and queues it through the job direct. Failures go
 * through ExceptionChecker and become BackendException code 0.
 */
package com.jaldefen.rpd.backend.business.direct;

import com.jaldefen.job.backend.business.direct.JobDirect;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.rpd.backend.dao.TaskRelationDAO;
import com.jaldefen.rpd.backend.dao.scheduler.RiskScheduleDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RequestBean;
import com.jaldefen.rpd.common.interfaces.IAnalysisDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;
import common.utils.annotation.Direct;

@Direct(name="rpd.AnalysisEJB")
public class AnalysisDirect extends ArcDirect implements IAnalysisDirect{
	
		public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n5725-T18\n"+
		"(C)Copyright Northwind Systems 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n"+
		"disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
		/**
		 * Cast to the concrete JobDirect rather than an interface; it queues every job this class
		 * starts.
		 */
		private JobDirect jobLocal = (JobDirect)DirectFactory.getDirectInterface("job.JobEJB");

		//****************************************************
		//*****************Compute Global*********************
		//****************************************************

		@Override
		public void startAnalysis(RequestBean requestBean, EnvironmentBean envBean,IdeasApplications ideasApplication, DAO connDao)throws BackendException {
			RiskScheduleDAO dao=new RiskScheduleDAO(connDao.getLogger());
			try{
				dao.setDAO(connDao);
				// The caller's envBean is modified in place, so after this call its id is the
				// request's environment id.
				envBean.setId(requestBean.getEnvironment_id());
				Long operation=requestBean.getOperation();
				// A null operation leaves jobType at 0, which falls into the shared branch below.
				int jobType=0;
				if(operation!=null){
					jobType=operation.intValue();
				}
				// job type 45 builds its job through the task relation DAO
				if(jobType==45){
					TaskRelationDAO trDAO=new TaskRelationDAO(connDao.getLogger(),null);
					trDAO.setDAO(connDao);
					// The operation code comes from the RiskScheduleDAO's SQL context even on this
					// path, which builds its bean with a TaskRelationDAO.
					JobBean jBean=trDAO.createJobBean(envBean, jobType, dao.getCntSQL().cod_operation);
					// The second argument is always null from this class.
					jobLocal.insert(jBean, null, ideasApplication, connDao);
				}else {								// parte condivisa per le esecuzioni di Job relativi alle varie tipologie di Analisi
					// Only this branch copies the request's description and class name into the
					// DAO as the SAP system and class names; for example, operation 12 builds its
					// JobBean with them, while 45 ignores them.
					dao.setSapSystemName(requestBean.getDescription());
					dao.setSapClassName(requestBean.getClassName());
					JobBean jBean=dao.createJobBean(envBean, jobType, dao.getCntSQL().cod_operation);
					jobLocal.insert(jBean, null, ideasApplication, connDao);
				}
			}catch(Exception ex){
				ExceptionChecker.check(ex,dao,connDao.getLogger());
				throw new BackendException(0);
			}
		}

		@Override
		public void stopAnaysis(RequestBean requestBean,EnvironmentBean envBean, DAO connDao)throws BackendException {
			RiskScheduleDAO dao=new RiskScheduleDAO(connDao.getLogger());
			// setDAO is called before the try here, so a failure in it leaves the method without
			// passing through ExceptionChecker.
			dao.setDAO(connDao);
			try{
				dao.stopComputation(requestBean, envBean);
			}catch(Exception ex){
				ExceptionChecker.check(ex,dao,connDao.getLogger());
				throw new BackendException(0);
			}
		}
		
		@Override
		public BeanList<RequestBean> findRequest(RequestBean requestBean, EnvironmentBean envBean, IdeasApplications ideasApplication,	DAO connDao) throws BackendException {
	        RiskScheduleDAO dao=new RiskScheduleDAO(connDao.getLogger());
	        dao.setDAO(connDao);
	        try{
	            // The caller's DAO is passed again alongside the wrapper that already holds it.
	            BeanList<RequestBean> bl=dao.findRequest(requestBean, envBean, ideasApplication, connDao);
	            return bl;
	        }catch(Exception ex){
	            ExceptionChecker.check(ex,dao,connDao.getLogger());
	            throw new BackendException(0);
	        }
		}


}
