/*
 * Removes a user's job roles from each application linked to the password configuration that an
 * outgoing event names. execute first picks the parameter set, then builds a search bean from the
 * event's application value and asks ApplicationAction for matching applications. For each match
 * it asks UserAction for the user's job roles in that application and removes them through the
 * same DAO.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.profilemanager.common.ruleengine.action.ApplicationAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.AccountPwdChangeParam;

public class AccountPwdChangeDefFlowNew extends AbstractDefFlow {

	// -------------------------------------------------------------------------
	//
	//   COPYRIGHT
	//
	// -------------------------------------------------------------------------

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM"
			+ "\n"
			+ "5725-T18"
			+ "\n"
			+ "(C)Copyright IBM Corp. 2014-2016."
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
			+ "\n" + "\n";

	// -------------------------------------------------------------------------
	//
	//   ATTRIBUTES
	//
	// -------------------------------------------------------------------------

	/*
	 *   Parameters
	 */
	private AccountPwdChangeParam flowParams;

	// -------------------------------------------------------------------------
	//
	//   CONSTRUCTORS
	//
	// -------------------------------------------------------------------------

	public AccountPwdChangeDefFlowNew(ILogger logger) {
		super(logger);
	}

	// -------------------------------------------------------------------------
	//
	//   DEFAULT RULE EXECUTION
	//
	// -------------------------------------------------------------------------

	/**
	 * Execute the rule engine.
	 * 
	 * @param sql
	 *            DAO
	 * @param event
	 *            The outgoing event for which the rule has been invoked.
	 * @param userBean
	 *            the user bean for which the password should be changed
	 * @param globalFlowParams
	 *            Global application flow, from app configuration
	 * @param scopedFlowParams
	 *            Scoped application flow, from scope configuration
	 * 
	 * @exception Exception
	 * 
	 */
	public void execute(DAO sql, EventOutBean event, UserBean userBean, AccountPwdChangeParam globalFlowParams,
			AccountPwdChangeParam scopedFlowParams) throws Exception {

		// Scoped parameters win over global ones. A null scoped set with global set G leaves
		// flowParams as G, and two null sets leave it null.
		if (scopedFlowParams != null) {
			this.flowParams = scopedFlowParams;
		} else {
			this.flowParams = globalFlowParams;
		}

		// The event's application value is used as a password-configuration name, not as an
		// application name.
		String cfgName = event.getApplication();

		logger.debug("Account cfg: " + cfgName);

		ApplicationBean application = new ApplicationBean();
		// This name is the only field set here on the probe bean, so it is the search criterion
		// passed to find.
		application.setPwdcfg_name(cfgName);

		BeanList applications = ApplicationAction.find(sql, application);

		for (int i = 0; i < applications.size(); i++) {

			// The probe variable is reused to hold each found application in turn.
			application = (ApplicationBean) applications.get(i);

			BeanList roles = UserAction.findJobRolesByApplication(sql, application, userBean);

			// A null or empty role list is skipped. With applications A and B, where the user
			// holds role r1 only under A, r1 is removed and B causes no call to removeRole.
			if (roles != null && !roles.isEmpty()) {

				UserAction.removeRole(sql, userBean, roles);

				logger.debug("Permissions removed: " + roles);

			}
		}

	}

}
