/*
 * Moves the employments of the persons in an organizational unit from one review state to the
 * other and stamps each with the current date. The state requested in the parameter bean decides
 * which current state to search for. FilterUtil narrows the query to that state and adds the
 * review info. Each changed record is logged under an account code derived from the same bean.
 */
package com.jaldefen.review.backend.job.dao;

import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.review.backend.dao.procedure.ArQueries;
import com.jaldefen.review.backend.utility.FilterUtil;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.Calendar;
import java.util.List;

public class PersonReviewDAO extends ArQueries {
  
	public void updatePersonRoleByOu(OrgUnitBean orgUnitBean, boolean hier, JobRoleBean jobRoleParamBean, String code_scope)  throws Exception {
  		if (orgUnitBean == null)
			throw new PMSecurityException(310);
		  
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		long t1 = System.currentTimeMillis();
	
		Person person = new Person();

		OrganizationalUnit ou = ouTotalCheck(orgUnitBean, code_scope, hier);
		
		if(ou==null){
			person.addCriteria("organizationalUnit", "", 5);
		} else {
			person.setOrganizationalUnit(ou);
		}
		
		Employment employment = new Employment();
		employment.setPerson(person);
	
		FilterUtil filterUtil = new FilterUtil();
		filterUtil.setExtInfo(jobRoleParamBean, cntSQL.cmdHome);
	
		// devo controllare anche in base allo stato che mi passo
		// e accedere solo se lo stato va aggiornato
		int newReviewState = jobRoleParamBean.getReviewState();
		int currentReviewState = 0;
		// Maps the target state to the state records must hold now: a target of 1 searches state
		// 10, a target of 10 searches state 1, and any other target also searches state 1.
		switch (newReviewState) {
			case 1: {
				currentReviewState = 10;
				break;
			}
			case 10 : {
				currentReviewState = 1 ;
				break;
			}
			default: {
				currentReviewState = 1;
				break;
			}
		}
		employment = filterUtil.setFilterForReview(employment, currentReviewState);

		Paging paging = new Paging();
		List lResult = null;
		int count = 0;
		// Computed once outside the loop because it depends only on the parameter bean; every log
		// entry in this run uses it.
		int codeXAccount = generateAccountCode(1, jobRoleParamBean);
		do{
			lResult = cntSQL.cmdHome.findByCriteria(employment, paging);
			
			paging = ((Paging) lResult.remove(0));

			for(int i=0; i<lResult.size(); i++){
				Employment eTmp = (Employment)lResult.get(i);
	
				// aggiungo lo scope e il resto del filter
				filterUtil.setAttestation(eTmp.getAttestation());
				eTmp = filterUtil.addReviewInfoToHB(jobRoleParamBean, eTmp, cntSQL.cmdHome);
			  
		  		eTmp.setReviewDate(Calendar.getInstance().getTime());
		  		// LOG
		  		writeToAccount(codeXAccount, eTmp.getJobRole().getName(), eTmp.getPerson().getCode());
		  
		  		count++;
			}

		  	if (count==500){
		  		commit();
		  		ou = ouTotalCheck(orgUnitBean, code_scope, hier);
		  		count=0;
		  	}
		  
		} while(paging.hasMorePage());

		Log.getLog(dbUser, logExt).debug("STOP  Tempo: " + (System.currentTimeMillis()-t1));
  	}
  
  	protected OrganizationalUnit ouTotalCheck(OrgUnitBean ouBean, String code_scope, boolean hier) throws BackendException{
    	
		OrganizationalUnit ou = (OrganizationalUnit)converter.AB2HB(ouBean);
		return ouTotalCheck(ou, code_scope, hier);
  	}
  
}
