package com.jaldefen.rpd.backend.dao.risk;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.key.RiskTypeKey;
import com.jaldefen.rpd.backend.hbean.risk.RiskType;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RiskTypeBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.List;

/**
 * Data access for risk types; every operation first converts the incoming bean and attaches the
 * environment returned by checkEnvironment for the caller's environment bean.
 */
public class RiskTypeDAO extends ARpdSQLH {
	public static final String COPYRIGHT="Licensed Materials - Property of IBM\n"+
			"5725-T18\n"+
			"(C)Copyright IBM Corp. 2014-2016.\n"+
			"US Government Users Restricted Rights - Use, duplication or\n"+
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public RiskTypeDAO(ILogger _logger)
    {
        super(_logger);
    }
	

	/**
	 * Deletes a risk type. A null bean raises DBMSException 310; a risk type not found in the
	 * database is only logged as a warning and the method returns without deleting.
	 */
	public void deleteRiskType(RiskTypeBean riskTypeBean, EnvironmentBean envBean)
		throws BackendException
	{
    	String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		if(riskTypeBean ==null) {
			throw new DBMSException(310); 
		}

		RiskType riskType = (RiskType)converter.AB2HB(riskTypeBean); // Converts From Agnostic Bean to Hibernate Bean
		// checks environment and sets the checked environment
		Environment environment= checkEnvironment(envBean, dbUser);				
		riskType.setEnvironment(environment);				

		// checks and retrieves data from the DB
		try{
			// Any exception from checkID, not only "not found", is caught here, logged as a
			// warning and ends the delete quietly.
			riskType=
				(RiskType)cntSQL.cmdHome.checkID(riskType,false);
		} catch(Exception e){
			logger.warn("Risk you intend to delete not present yet",e);
			return;
		}

		// A row is deleted only when a key can be formed; with a null key the method does nothing
		// and still logs STOP.
		if (riskType.getKey()!=null)
			cntSQL.cmdHome.delete(riskType);		
		
		logger.debug("STOP "); 

	}

	/**
	 * Finds risk types matching the bean within the checked environment, honouring paging; a null
	 * bean raises DBMSException 310.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<RiskTypeBean> findRiskType(RiskTypeBean riskTypeBean, EnvironmentBean envBean, Paging paging )
		throws BackendException
	{
    	String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		if(riskTypeBean ==null) {
			throw new DBMSException(310); 
		}

		RiskType riskType = (RiskType)converter.AB2HB(riskTypeBean); // Converts From Agnostic Bean to Hibernate Bean
		// checks environment and sets the checked environment
		Environment environment= checkEnvironment(envBean, dbUser);				
		riskType.setEnvironment(environment);				
	
		// checks and retrieves data from the DB
		List<?> list= findHB(riskType, paging);
		
		logger.debug("STOP "); 
		BeanList<RiskTypeBean> list2BeanList= converter.list2BeanList(list);
		return list2BeanList;
	}

	/**
	 * Inserts a new risk type. The environment is checked before conversion so its id can go into
	 * the composite key.
	 */
	public RiskTypeBean insertRiskType(RiskTypeBean riskTypeBean, EnvironmentBean envBean)
		throws BackendException
	{
    	String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		if(riskTypeBean ==null) {
			throw new DBMSException(310); 
		}
			
		// Environment checks
		Environment environment= this.checkEnvironment(envBean, cntSQL.dbUser);
		RiskType riskType = (RiskType)converter.AB2HB(riskTypeBean); // Converts From Agnostic Bean to Hibernate Bean
		riskType.setEnvironment(environment);
		
		
		// Set Composite Key with the next available key
		riskType.setCompositeKey(new RiskTypeKey(this.generateRiskTypeKey(), environment.getId()));
		riskType= (RiskType) this.insertHB(riskType);
			
		logger.debug("STOP "); 
		return (RiskTypeBean)converter.HB2AB(riskType);
	}

	/**
	 * Updates an existing risk type; a null bean raises DBMSException 310, and checkID with true
	 * runs before saveORupdate so the row is checked first.
	 */
	public void updateRiskType(RiskTypeBean riskTypeBean,	EnvironmentBean envBean)
		throws BackendException
	{
    	String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		if(riskTypeBean ==null) {
			throw new DBMSException(310); 
		}
	
		RiskType riskType = (RiskType)converter.AB2HB(riskTypeBean); // Converts From Agnostic Bean to Hibernate Bean
		// checks environment and sets the checked environment
		Environment environment= checkEnvironment(envBean, dbUser);				
		riskType.setEnvironment(environment);				
	
		// checks and retrieves data from the DB
		cntSQL.cmdHome.checkID(riskType, true);

		// Updates data		
		riskType= cntSQL.cmdHome.saveORupdate(riskType);
	
		logger.debug("STOP "); 
		
	}

}
