package com.norterix.audit.interceptors.annotations;

import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.norterix.audit.common.enums.event.EVENTS;
import com.norterix.audit.interceptors.annotations.enums.AuditSigns;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a business method whose calls are written to the audit log: the event, the application,
 * and which arguments are the target, the object (WHAT) and the other object.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Audit {
	EVENTS EVENT();

	IdeasApplications APPLICATION();

	AuditSigns TARGET();

	AuditSigns WHAT();

	/**
	 * No member has a default, so every use must name all five. RUNTIME retention is what lets the
	 * interceptor read the annotation.
	 */
	AuditSigns OTHER();
}
