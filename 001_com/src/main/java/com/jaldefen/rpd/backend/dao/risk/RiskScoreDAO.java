/*
 * Fetches risk score details from a REST service through CIARestClient rather than from the
 * database. It sets the caller's paging on any non-empty result.
 */
package com.jaldefen.rpd.backend.dao.risk;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.utility.CIARestClient;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.common.bean.CIARiskScoreBean;
import com.jaldefen.toolkit.common.BackendException;

import java.io.FileNotFoundException;
import java.io.IOException;

public class RiskScoreDAO extends ARpdSQLH
{
	/**
	 * Created with each DAO instance and reused by every findRiskScore call on it.
	 */
	private CIARestClient restClient = new CIARestClient();
	
	public static final String COPYRIGHT="Licensed Materials - Property of Example Corp\n"
		+"5725-T18\n"
		+"(C)Copyright Example Corp. 2014-2016.\n"
		+"US Government Users Restricted Rights - Use, duplication or\n"
		+"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public RiskScoreDAO(ILogger logger ) throws FileNotFoundException, IOException {
		super(logger);
	}
	
	/**
	 * Returns whatever getRiskDetails gives, which may be null. Paging is set only when the result
	 * has at least one entry; a null or empty result is returned unchanged.
	 */
	public  BeanList<CIARiskScoreBean> findRiskScore(CIARiskScoreBean riskScoreBean, Paging paging) throws IOException, BackendException {
		
		BeanList<CIARiskScoreBean> blResult = null;
		blResult = restClient.getRiskDetails(riskScoreBean, paging);
		if(blResult != null && blResult.size()>0)
			blResult.setPaging(paging);

		return blResult;
	}
}
