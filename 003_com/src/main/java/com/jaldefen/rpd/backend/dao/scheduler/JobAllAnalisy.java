package com.jaldefen.rpd.backend.dao.scheduler;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Request;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RequestBean;

public class JobAllAnalisy extends RpdScheduleDAO{


	/**
	 * Definizione metodo per l'analisi di tutti gli enviroment con un determinato codice di analisi.
	 * Entity Analysis
	 * @param envB Oggetto bean dell'environment
	 * @param typeAnalysis Codice di analisi; se nullo o minore di 1 vengono avviate tutte le analisi
	 * @throws Exception
	 */
	public void startAllAnalysis(EnvironmentBean envB, Long typeAnalysis) throws Exception{
		
		// Null or a code below 1 means "all analyses": codes 1 to 5 and 10 are started in that
		// order.
		if(typeAnalysis != null && typeAnalysis >=1){
			entityAnalysis(typeAnalysis,  envB);
			
		}else{
			entityAnalysis(1L, envB);
			entityAnalysis(2L, envB);
			entityAnalysis(3L, envB);
			entityAnalysis(4L, envB);
			entityAnalysis(5L, envB);
			entityAnalysis(10L, envB);
		}
	}
	
	/**
	 * Definizione metodo per bloccare l'analisi di tutti gli enviroment con un determinato codice di analisi.
	 * @throws Exception
	 */
	public void  stopAllAnalysis(EnvironmentBean envB,Long typeAnalysis) throws Exception{

			// Null or a code below 1 stops codes 1 to 5 and 10, the same codes started by
			// startAllAnalysis.
			if(typeAnalysis != null && typeAnalysis >=1){
				stopAnalysis(typeAnalysis,  envB);
				
			}else{
				stopAnalysis(1L, envB);
				stopAnalysis(2L, envB);
				stopAnalysis(3L, envB);
				stopAnalysis(4L, envB);
				stopAnalysis(5L, envB);
				stopAnalysis(10L, envB);
			}
			
			
		}
	
	
	/**
	 * Starts every request matching the operation code, committing after the computation starts
	 * and again after the queue update.
	 */
	private void entityAnalysis(Long operationEntity, EnvironmentBean envB) throws Exception {
		RequestBean rB = new RequestBean();
		rB.setOperation(operationEntity);

		BeanList<RequestBean> blReqBean = findRequest(rB, envB);
		for (RequestBean requestBean : blReqBean) {
			Request request = startComputation(requestBean, envB);
			// A request with no key ends the whole method, so requests after it in the list are
			// not started.
			if (request.getKey() == null)
				return;
			commit();
			
			
			// Update del BeanQueue
			startQueueComputation(requestBean.getId(), new Environment(requestBean.getEnvironment_id()));
			commit();

		}
	}

	/**
	 * Stops each matching request and commits after each one, so earlier stops stay committed if a
	 * later one fails.
	 */
	private void stopAnalysis(Long operationEntity, EnvironmentBean envB) throws Exception {
		RequestBean rB = new RequestBean();
		rB.setOperation(operationEntity);

		BeanList<RequestBean> blReqBean = findRequest(rB, envB);
		for (RequestBean requestBean : blReqBean) {
			stopComputation(requestBean, envB);
			commit();

		}
	}


}
