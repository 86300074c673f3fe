/*
 * Implements the audit interface with a completion hook whose body is empty, so calls to it change
 * nothing.
 */
package com.jaldefen.profilemanager.common.audit;

import com.norterix.audit.common.beans.AuditLogBean;
import com.norterix.audit.common.interfaces.IIdeasAudit;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.toolkit.common.BackendException;

public class AGCoreAuditLogger implements IIdeasAudit {

	public static final String COPYRIGHT 		= "Licensed Materials - Property of IBM\n"
	+"5725-T18\n"
	+"(C)Copyright IBM Corp. 2014-2016.\n"
		+"US Government Users Restricted Rights - Use, duplication or\n"
		+"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";


	/**
	 * Fixed serialization version identifier for this class.
	 */
	private static final long serialVersionUID = 3257754473595230457L;

	@Override
	public void complete(AuditLogBean common, AbstractBean target, AbstractBean obj1, AbstractBean obj2)
			throws BackendException {
	}

}
