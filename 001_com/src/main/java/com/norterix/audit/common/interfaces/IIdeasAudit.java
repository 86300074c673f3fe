package com.norterix.audit.common.interfaces;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.toolkit.common.BackendException;
import com.norterix.audit.common.beans.AuditLogBean;

import java.io.Serializable;

/**
 * Hook of an application that completes an audit entry from the call's target and objects.
 */
public interface IIdeasAudit extends Serializable {

	/**
	 * Works on common in place, since nothing is returned; it may throw BackendException.
	 */
	void complete(AuditLogBean common, AbstractBean target, AbstractBean obj1, AbstractBean obj2)
			throws BackendException;
}
