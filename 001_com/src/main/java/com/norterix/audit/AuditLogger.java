package com.norterix.audit;

import com.jaldefen.logger.Logger;
import com.norterix.audit.loggingutils.IdeasLogger;

/**
 * Gives each application its audit logger, the logger named "AUDIT.&lt;application&gt;".
 */
public class AuditLogger {

	public static IdeasLogger getAuditInstance(String application) {
		// Builds a new IdeasLogger on every call; a null application gives the logger
		// "AUDIT.null".
		return new IdeasLogger(Logger.getImpl("AUDIT." + application));
	}
}
