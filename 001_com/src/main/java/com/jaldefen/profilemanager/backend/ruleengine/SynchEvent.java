/*
 * Base class for rule-engine synchronisation events, holding the database user, a logger named
 * after that user and a log type, and a converter built on that logger. Subclasses use existsRule
 * to ask whether a rule flow is configured for a process type and isRetry to decide whether a
 * failed attempt should be repeated within MAX_ATTEMPTS.
 */
package com.jaldefen.profilemanager.backend.ruleengine;

import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.ruleengine.converter.AbstractSynchEventConverter;
import com.jaldefen.ruleengine.backend.dao.RuleDAONew;
import com.jaldefen.ruleengine.backend.enumerations.FlowContext;
import com.jaldefen.ruleengine.backend.enumerations.FlowType;
import com.jaldefen.ruleengine.common.bean.FlowBean;
import com.jaldefen.ruleengine.common.bean.FlowRuleBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.RetryException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.List;

public class SynchEvent {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	protected static String RULECLASS = FlowContext.SYSTEM.getName();
	/**
	 * Suffixes formed as "_" plus the flow type name, for appending to flow names.
	 */
	protected static final String AFTER = "_" + FlowType.AFTER.getName(),
			BEFORE = "_" + FlowType.BEFORE.getName();

	/**
	 * Attempt indexes passed to isRetry run from 0 to MAX_ATTEMPTS - 1.
	 */
	public static final int MAX_ATTEMPTS = 3;

	protected ILogger logger;
	protected String dbUser;
	protected AbstractSynchEventConverter reConverter;
	protected boolean isJavaRulesEnabled = true;

	public SynchEvent(String dbUser, String logType, Long cacheTime) {
		this.dbUser = dbUser;
		// Logger name combines the database user and log type, e.g. user "u1" and type "sync" give
		// "u1.sync".
		this.logger = Log.getLog(dbUser + "." + logType,
				IdeasApplications.ACCESSGOVERNANCECORE);
		this.reConverter = new AbstractSynchEventConverter(logger);
	}

	/**
	 * Builds a FlowBean filter from process type, uppercased rule class and flow name, and reports
	 * whether the rule DAO finds at least one matching rule.
	 */
	protected boolean existsRule(SQLH sql, String ruleClass,
			String processType, String flow) throws BackendException {

		RuleDAONew rDao = new RuleDAONew(logger);
		rDao.setDAO(sql);
		FlowBean flowBean = new FlowBean();
		flowBean.setFlowEventType_name(processType);
		flowBean.setFlowContext_id(FlowContext.get(ruleClass.toUpperCase()).getValue());
		flowBean.setName(flow);
		List<FlowRuleBean> list = rDao.findRule(null, flowBean, null);
		return !list.isEmpty();
	}

	/**
	 * With MAX_ATTEMPTS 3, a RetryException on attempt 0 or 1 returns true; on attempt 2 it
	 * returns false.
	 */
	protected boolean isRetry(Throwable e, int i) {
		// the last attempt is never retried
		if (i == MAX_ATTEMPTS - 1)
			return false;
		if (e instanceof RetryException) {
			return true;
		}
		// A batch-update failure is recognised only by this message text, and a null message is
		// checked first to avoid a NullPointerException.
		if (e.getMessage() != null && e.getMessage().contains("Could not execute JDBC batch update"))
			return true;
		return false;
	}

}
