package com.norterix.ap.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.toolkit.common.BackendException;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimRequestBean;

/**
 * Access requests ("accessprovisioning.RequestEJB"): generates a request on the caller's
 * connection.
 */
public interface IRequestDirect {

	/**
	 * RequestDirect returns the same request object with its id set, and neither commits nor
	 * closes the DAO's connection.
	 */
	SwimRequestBean generateRequest(SwimRequestBean request, InitializationParms params, DAO dao)
			throws BackendException;
}
