package com.jaldefen.toolkit.business.interceptors;

import com.jaldefen.logger.ILogger;
import com.jaldefen.logger.Logger;
import com.jaldefen.toolkit.business.EJB;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

/**
 * First interceptor of the EJBs, whose methods end with (token, realm): sets the database user
 * of the realm on the bean and logs the start and the end of the call.
 */
public class Interceptor {

	@AroundInvoke
	public Object startStop(InvocationContext ctx) throws Exception {
		Object[] params = ctx.getParameters();
		// Anything other than an EJB call whose last argument is a String realm passes through
		// untouched, with no database user set and no logging.
		if (!(ctx.getTarget() instanceof EJB) || params == null || params.length < 2 || !(params[params.length - 1] instanceof String))
			return ctx.proceed();
		String realm = (String) params[params.length - 1];
		EJB ejb = (EJB) ctx.getTarget();
		// The database user must be set first, because init and getLogger both take it.
		ejb.setDbUser(null, realm);
		ejb.init(ejb.getDbUser());
		ILogger logger = ejb.getLogger(ejb.getDbUser());
		// Falls back to the BACKEND logger when the bean gives none, so the start and stop lines
		// are always written.
		if (logger == null)
			logger = Logger.getImpl("BACKEND");
		String method = ctx.getMethod().getDeclaringClass().getSimpleName() + "." + ctx.getMethod().getName();
		logger.debug("[START] " + method);
		try {
			return ctx.proceed();
		} finally {
			logger.debug("[STOP] " + method);
		}
	}
}
