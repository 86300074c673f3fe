package com.norterix.pd.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.toolkit.common.BackendException;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.pd.common.bean.process.CfgProcessBean;

/**
 * Process designer ("accessprovisioning.ProcessDesignerEJB"): the permission that generates the
 * requests of a workflow.
 */
public interface IProcessDesignerDirect {

	/**
	 * Works with the DAO the caller passes in; failures come back as BackendException.
	 */
	String findGeneratorPermission(CfgProcessBean process, InitializationParms params, DAO dao)
			throws BackendException;
}
