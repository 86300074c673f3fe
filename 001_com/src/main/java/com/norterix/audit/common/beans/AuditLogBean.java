/*
 * Carries one audit entry from AuditInterceptor to IdeasLogger. The interceptor fills it after an
 * audited call returns, and IdeasLogger renders most of its fields into one log line.
 */
package com.norterix.audit.common.beans;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

/**
 * One audit entry: module, event, who did it, on what and to whom.
 */
public class AuditLogBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * AuditInterceptor sets this to the application's acronym in upper case, and sets submodule to
	 * the name of the audited method.
	 */
	private String module;
	private String submodule;
	/**
	 * The interceptor sets auditDate and eventDate to the same Date and sets eventMillis to its
	 * getTime(); IdeasLogger prints only eventDate.
	 */
	private Date auditDate;
	/**
	 * Taken from the annotation's EVENTS constant: SUBMIT_DASHBOARD gives 1 and "Submit
	 * dashboard".
	 */
	private Long eventId;
	private Date eventDate;
	private String eventDesc;
	private Long eventMillis;
	private String severity;
	private String eventDescLong;
	/**
	 * AuditInterceptor does not set operatorCode, codOperation or targetAttr5, which IdeasLogger
	 * prints as operator, operation and realm.
	 */
	private String operatorCode;
	private String operatorKey;
	private String codOperation;
	/**
	 * Holds the WHAT argument, as targetKeyName holds the TARGET one: an AbstractBean gives its
	 * simple class name, another object its String.valueOf, and NONE or a missing argument gives
	 * null.
	 */
	private String obj1KeyName;
	private String targetKeyName;
	private String targetAttr5;

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getSubmodule() {
		return submodule;
	}

	public void setSubmodule(String submodule) {
		this.submodule = submodule;
	}

	public Date getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(Date auditDate) {
		this.auditDate = auditDate;
	}

	public Long getEventId() {
		return eventId;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	public Date getEventDate() {
		return eventDate;
	}

	public void setEventDate(Date eventDate) {
		this.eventDate = eventDate;
	}

	public String getEventDesc() {
		return eventDesc;
	}

	public void setEventDesc(String eventDesc) {
		this.eventDesc = eventDesc;
	}

	public Long getEventMillis() {
		return eventMillis;
	}

	public void setEventMillis(Long eventMillis) {
		this.eventMillis = eventMillis;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public String getEventDescLong() {
		return eventDescLong;
	}

	public void setEventDescLong(String eventDescLong) {
		this.eventDescLong = eventDescLong;
	}

	public String getOperatorCode() {
		return operatorCode;
	}

	public void setOperatorCode(String operatorCode) {
		this.operatorCode = operatorCode;
	}

	public String getOperatorKey() {
		return operatorKey;
	}

	public void setOperatorKey(String operatorKey) {
		this.operatorKey = operatorKey;
	}

	public String getCodOperation() {
		return codOperation;
	}

	public void setCodOperation(String codOperation) {
		this.codOperation = codOperation;
	}

	public String getObj1KeyName() {
		return obj1KeyName;
	}

	public void setObj1KeyName(String obj1KeyName) {
		this.obj1KeyName = obj1KeyName;
	}

	public String getTargetKeyName() {
		return targetKeyName;
	}

	public void setTargetKeyName(String targetKeyName) {
		this.targetKeyName = targetKeyName;
	}

	public String getTargetAttr5() {
		return targetAttr5;
	}

	public void setTargetAttr5(String targetAttr5) {
		this.targetAttr5 = targetAttr5;
	}
}
