package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EventBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.BeforeParam;

/**
 * Parameterised form of the pre-processing rule: the state change is the same, and the chosen
 * parameters do not affect it.
 */
public class BeforeDefFlowNew extends AbstractDefFlow {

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
	 * Parameters
	 */
	private BeforeParam flowParams;

	// -------------------------------------------------------------------------
	//
	//   CONSTRUCTORS
	//
	// -------------------------------------------------------------------------

	public BeforeDefFlowNew(ILogger logger) {
		super(logger);
	}

	// -------------------------------------------------------------------------
	//
	//   DEFAULT RULE EXECUTION
	//
	// -------------------------------------------------------------------------

	/**
	 * Execute the rule
	 * 
	 * @param dao
	 *            DAO
	 * @param eventBean
	 *            the event whose state is checked
	 * @param globalFlowParams
	 *            Global application flow, from app configuration
	 * @param scopedFlowParams
	 *            Scoped application flow, from scope configuration
	 * 
	 * @throws Exception
	 */
	public void execute(DAO dao, EventBean eventBean,
			BeforeParam globalFlowParams, BeforeParam scopedFlowParams)
			throws Exception {

		// The scoped parameter set wins over the global one; the global set is used only when the
		// scoped one is null.
		if (scopedFlowParams != null)
			this.flowParams = scopedFlowParams;
		else
			this.flowParams = globalFlowParams;

		// An event in state -1 is moved to state 1
		if (eventBean.getState().longValue() == -1L) {
			// Only the bean changes here, and nothing is saved. A null state throws at the check
			// above.
			eventBean.setState(1L);
		}

	}

}
