/*
 * Chooses which parameter set applies to a validity-change call and stores it in flowParams. When
 * the engine passes scoped parameters they are kept, otherwise the global ones are, so scope
 * configuration takes precedence over application configuration. For example, scoped S with global
 * G stores S, a null scoped set with G stores G, and two nulls store null. The field is
 * overwritten on each call, so it always reflects the most recent execute.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.PermissionChangeValidity;

/**
 * The chosen parameters live in an instance field, so successive execute calls on one instance
 * replace each other's choice instead of accumulating.
 */
public class ChangeValidityDefFlowNew extends AbstractDefFlow {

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
	private PermissionChangeValidity flowParams;

	// -------------------------------------------------------------------------
	//
	//   CONSTRUCTORS
	//
	// -------------------------------------------------------------------------

	public ChangeValidityDefFlowNew(ILogger logger) {
		// The logger is passed to AbstractDefFlow, which holds it for subclasses.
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
	 * @param accountBeans
	 *            Account bean
	 * @param userBeans
	 *            User bean
	 * @param eventOut
	 *            EventOut bean
	 * @param globalFlowParams
	 *            Global application flow, from app configuration
	 * @param scopedFlowParams
	 *            Scoped application flow, from scope configuration
	 * 
	 * @exception Exception
	 */

	public void execute(
			DAO dao,
			AccountBean accountBeans,
			UserBean userBeans,
			EventOutBean eventOut, 
			PermissionChangeValidity globalFlowParams,
			PermissionChangeValidity scopedFlowParams) throws Exception {
		
		/*
		 * Switching parameters
		 */
		if (scopedFlowParams != null)
			this.flowParams = scopedFlowParams;
		else
			this.flowParams = globalFlowParams;
	}
}
