/*
 * Grants a service right to a user for a live target event. After choosing custom or global
 * parameters and rejecting unknown accounts, it builds a ServiceAttributeBean for the event's
 * attribute. RightsDAO inserts that bean only if findProfileRights returns nothing for the
 * profile, and then the attribute value is recorded as a lookup entry and the service is attached
 * to the user. RightsDAO, RightsAction and UserAction all receive the same DAO instance, so every
 * write goes through it.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.bean.rule.SyncStateBean;
import com.jaldefen.profilemanager.common.ruleengine.action.RightsAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.RightAddParam;

public class RightAddDefFlowNew extends AbstractDefFlow {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software\n\n";

	/**
	 * Holds the parameter set picked by the most recent execute call. Each call overwrites it, so
	 * it reflects only the last event.
	 */
	private RightAddParam flowParams;

	public RightAddDefFlowNew(ILogger logger) {
		super(logger);
	}

	public void execute(DAO sql, UserBean userBean, EventTargetBean event, SyncStateBean syncBean, RightAddParam globalParams, RightAddParam customParams)
			throws Exception {

		// Use the custom params when given, otherwise the global ones
		if (customParams != null) {
			flowParams = customParams;
		} else {
			flowParams = globalParams;
		}

		int syncLevel = event.getLevel();
		logger.debug("Sync level: " + syncLevel);

		if (syncLevel == EventTargetBean.USER_NOT_FOUND) {
			logger.debug("Account not found");
			// An unknown account aborts the flow here, before any right, lookup or service is
			// written.
			throw new Exception("Account " + event.getCode() + " does not exist");
		}
		// These two levels only log, and the flow still goes on to create the right and add the
		// service.
		if (syncLevel == EventTargetBean.PROFILE_NOT_FOUND) {
			logger.debug("Profile not found");
		}
		if (syncLevel == EventTargetBean.USER_PROFILE_FOUND) {
			logger.debug("The user already has the added profile");
		}

		EntitlementBean profile = syncBean.getProfile();

		// Add Right
		RightsDAO rightsDao = new RightsDAO(logger);
		rightsDao.setDAO(sql);

		// Create Service_Attribute entity
		ServiceAttributeBean sAB = new ServiceAttributeBean();
		sAB.setName(event.getAttr2());
		sAB.setMultiple(0L);
		// The flags are stored as Long values: single-valued, lookup-backed and optional.
		sAB.setLookup(1L);
		sAB.setRequired(0L);
		// The content key is the application name, an underscore and attr2; for example,
		// application CRM and attr2 region give CRM_region. The lookup insert below builds the
		// same string, so the two must stay in step.
		sAB.setContent(profile.getApplication_name() + "_" + event.getAttr2());

		// Add the Service_Attribute only if it does not already exist
		BeanList result = rightsDao.findProfileRights(sAB, profile, null);
		// When the right already exists it is not inserted again, but the lookup value and
		// the user service are still added.
		if (result.isEmpty()) {
			BeanList rightsList = new BeanList();
			rightsList.add(sAB);
			rightsDao.insertOrUpdateRight(rightsList, profile);
		}

		// The profile is read again from syncBean before building the lookup key, which must use
		// the same application name as the content set on sAB above.
		profile = syncBean.getProfile();
		// Insert service_attr_lookup
		RightsAction.insertServiceAttrLookup(sql, profile.getApplication_name() + "_" + event.getAttr2(), event.getAttr3());
		// Add Service
		UserAction.addService(sql, userBean, profile, event.getAttr2(), event.getAttr3());

	}

}
