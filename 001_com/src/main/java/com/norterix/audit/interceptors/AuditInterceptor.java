package com.norterix.audit.interceptors;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.norterix.audit.AuditLogger;
import com.norterix.audit.common.beans.AuditLogBean;
import com.norterix.audit.common.enums.SeverityKeys;
import com.norterix.audit.interceptors.annotations.Audit;

import java.util.Date;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

/**
 * Writes an audit entry for each call of a method annotated with @Audit, once the call returns:
 * the event, the application, and the arguments that the annotation names as target and object.
 */
public class AuditInterceptor {

	@AroundInvoke
	public Object audit(InvocationContext ctx) throws Exception {
		// The call runs first. A call that throws is never audited, and an entry is written only
		// after a successful return.
		Object result = ctx.proceed();
		Audit audit = ctx.getMethod().getAnnotation(Audit.class);
		if (audit == null)
			return result;
		Object[] args = ctx.getParameters();
		Date now = new Date();
		AuditLogBean bean = new AuditLogBean();
		bean.setModule(audit.APPLICATION().getAcronym().toUpperCase());
		bean.setSubmodule(ctx.getMethod().getName());
		bean.setAuditDate(now);
		bean.setEventDate(now);
		bean.setEventMillis(now.getTime());
		bean.setEventId(audit.EVENT().getId());
		bean.setEventDesc(audit.EVENT().getDescription());
		bean.setSeverity(SeverityKeys.INFO.getCode());
		bean.setObj1KeyName(describe(audit.WHAT().pick(args)));
		bean.setTargetKeyName(describe(audit.TARGET().pick(args)));
		// Logged under the application's name, while module above holds its acronym.
		AuditLogger.getAuditInstance(audit.APPLICATION().getName()).log(bean);
		return result;
	}

	/**
	 * A bean appears only by its simple class name, never its contents; a Long 42 appears as "42".
	 */
	private static String describe(Object arg) {
		if (arg == null)
			return null;
		if (arg instanceof AbstractBean)
			return arg.getClass().getSimpleName();
		return String.valueOf(arg);
	}
}
