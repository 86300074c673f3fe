package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.AccountModifyParam;

/**
 * Default rule for account modify events: it only picks the parameter set and logs the event, with
 * no change to data.
 */
public class AccountModifyDefFlowNew extends AbstractDefFlow {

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
			+ "\n"
			+ "\n";

	// -------------------------------------------------------------------------
	//
	//   ATTRIBUTES
	//
	// -------------------------------------------------------------------------

	/*
	 *   Parameters
	 */
	private AccountModifyParam flowParams;

	// -------------------------------------------------------------------------
	//
	//   CONSTRUCTORS
	//
	// -------------------------------------------------------------------------

	public AccountModifyDefFlowNew(ILogger logger) {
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
	 * @param dao
	 *            DAO
	 * @param eventOutBean
	 *            The outgoing event for which the rule has been invoked.
	 * @param globalFlowParams
	 *            Global application flow, from app configuration
	 * @param scopedFlowParams
	 *            Scoped application flow, from scope configuration
	 * 
	 * @exception Exception
	 * 
	 */
	public void execute(DAO dao, EventOutBean eventOutBean,
			AccountModifyParam globalFlowParams,
			AccountModifyParam scopedFlowParams) throws Exception {

		// A scoped parameter set always wins over the global one; the global set is used only when
		// the scoped one is null. Both may be null, and then the field is null.
		if (scopedFlowParams != null)
			this.flowParams = scopedFlowParams;
		else
			this.flowParams = globalFlowParams;

		// This runs whichever parameter set was chosen, since the chosen set is not read here.
		logger.debug("Empty rule - Event: " + eventOutBean);
	}

}
