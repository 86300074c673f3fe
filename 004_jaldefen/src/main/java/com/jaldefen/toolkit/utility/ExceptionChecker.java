package com.jaldefen.toolkit.utility;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.toolkit.common.BackendException;

/**
 * The catch blocks of the EJBs and Direct classes hand their exception here: it is logged, the
 * DAO that owns the connection (if given) is rolled back and closed, and a BackendException
 * (with its code) is thrown on; for any other exception it returns, and the caller throws its
 * generic BackendException(0).
 */
public class ExceptionChecker {

	public static void check(Exception ex, DAO dao, ILogger logger) throws BackendException {
		if (logger != null)
			logger.error(ex.toString(), ex);
		// Rolled back before the rethrow, so the connection is released whatever the exception.
		if (dao != null)
			dao.rollback(true);
		// Other exceptions return normally; the caller must throw after this call.
		if (ex instanceof BackendException)
			throw (BackendException) ex;
	}
}
