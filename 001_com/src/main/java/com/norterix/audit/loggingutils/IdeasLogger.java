/*
 * Renders each AuditLogBean as one info line on the logger it was built with, which AuditLogger
 * names "AUDIT." plus the application name.
 */
package com.norterix.audit.loggingutils;

import com.jaldefen.logger.ILogger;
import com.norterix.audit.common.beans.AuditLogBean;

/**
 * Writes audit entries of one application to its audit log.
 */
public class IdeasLogger {

	private final ILogger logger;

	public IdeasLogger(ILogger logger) {
		this.logger = logger;
	}

	/**
	 * Concatenation prints a null field as the text null; eventDescLong, operatorKey, auditDate
	 * and eventMillis are not written.
	 */
	public void log(AuditLogBean bean) {
		logger.info("AUDIT module=" + bean.getModule() + " submodule=" + bean.getSubmodule() + " event="
				+ bean.getEventId() + " (" + bean.getEventDesc() + ") date=" + bean.getEventDate() + " severity="
				+ bean.getSeverity() + " operator=" + bean.getOperatorCode() + " operation="
				+ bean.getCodOperation() + " object=" + bean.getObj1KeyName() + " target="
				+ bean.getTargetKeyName() + " realm=" + bean.getTargetAttr5());
	}
}
