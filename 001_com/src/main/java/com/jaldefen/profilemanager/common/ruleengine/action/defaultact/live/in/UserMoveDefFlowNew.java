/*
 * Moves a user to the OU named by the event, first creating that unit under a root OU if it has no
 * id, or throwing when creation is disabled. Before the move it can give the user's current job
 * roles to the destination unit, optionally flagged with a visibility violation. After the move it
 * can add the user's job roles to a certification template. The custom parameters take priority
 * over the global ones.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in;

import com.norterix.certification.backend.dao.TemplateDAO;
import com.norterix.certification.common.bean.TemplateBean;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserErcBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.ruleengine.action.OrgUnitAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UtilAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.in.UserMoveParam;

public class UserMoveDefFlowNew extends AbstractDefFlow {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Set at the start of each execute call; the next call overwrites it.
	 */
	private UserMoveParam flowParams;

	public UserMoveDefFlowNew(ILogger logger) {
		super(logger);
	}

	public void execute(DAO dao, final UserBean userBean, final UserErcBean userErcBean, final OrgUnitBean orgUnitBean, final UserMoveParam gFlowParams, final UserMoveParam cFlowParams)
			throws Exception {
		// Set flow params based on priority
		if (cFlowParams != null)
			this.flowParams = cFlowParams;
		else
			this.flowParams = gFlowParams;

		String ou = (String) userErcBean.getAttribute("OU");
		String ouName = (String) userErcBean.getAttribute("OUNAME");

		// An alias of orgUnitBean, not a copy, so the id written into orgUnitBean after creation
		// is the one used for role assignment and the move.
		OrgUnitBean destinationOU = orgUnitBean;

		if (destinationOU.getId() == null) {
			// Throwing here leaves the user and all units unchanged.
			if (flowParams.getDisableOUCreation()) {
				// OU creation is disabled, so the missing OU is not created
				throw new Exception("Org Unit " + ou + " does not exist and OU creation is disabled");
			}

			// Look up the root OU
			OrgUnitBean root = new OrgUnitBean();
			root.setCode("Demo Inc.");
			BeanList<OrgUnitBean> listOURoot = OrgUnitAction.find(dao, root, null, null, "1");
			// The root is looked up by code and the first result becomes the parent of the new
			// unit.
			root = listOURoot.get(0);

			// Create Event OU
			OrgUnitBean ouCompanyBean = new OrgUnitBean();
			// An empty or missing OUNAME falls back to the OU code as the name.
			if (ouName != null && !ouName.equals(""))
				ouCompanyBean.setName(ouName);
			else
				ouCompanyBean.setName(ou);
			ouCompanyBean.setCode(ou);
			ouCompanyBean.setDescription(flowParams.getDefaultOUDescription());
			ouCompanyBean = OrgUnitAction.add(dao, ouCompanyBean, root, true, true);
			logger.debug("Org Unit created: " + ouCompanyBean);

			// These fields fill in destinationOU too, because both names refer to the same bean.
			orgUnitBean.setId(ouCompanyBean.getId());
			orgUnitBean.setName(ouCompanyBean.getName());
			orgUnitBean.setCode(ouCompanyBean.getCode());

		}

		// Roles are read before the move, so the destination receives the roles the user held in
		// the old unit.
		if (flowParams.getAssignRolesToNewOU()) {
			BeanList<EntitlementBean> bl = UserAction.findJobRoles(dao, userBean);
			BeanList<EntitlementBean> bl2Add = new BeanList<EntitlementBean>();
			// Setting the flag changes the beans read from the user's roles, not copies, before
			// they are passed to addRoles.
			if (flowParams.getVVWhenAssigningRolesToOUs()) {
				for (EntitlementBean entitlementBean : bl) {
					entitlementBean.setVisibilityViolation(1L);
					bl2Add.add(entitlementBean);
				}
			} else {
				bl2Add = bl;
			}
			OrgUnitAction.addRoles(dao, destinationOU, bl2Add, false);

		}

		// This runs only after the destination has an id and, if asked, its roles.
		UtilAction.moveUser(dao, userBean, destinationOU);
		logger.debug("User " + userBean.getCode() + " moved to " + destinationOU.getCode());

		if (flowParams.getDatasetName() != null) {
		}

		// Roles are read again after the move for the certification entries.
		if (!flowParams.getDisableInsertionInCampaign()) {
			BeanList<EntitlementBean> entitlements = UserAction.findJobRoles(dao, userBean);

			// Retrieve the certification template
			TemplateDAO templateDAO = new TemplateDAO(logger);
			templateDAO.setDAO(dao);
			TemplateBean templateBean = new TemplateBean();
			templateBean.setName("");
			BeanList<TemplateBean> blTemplateBean = templateDAO.find(templateBean, new Paging(4));
			if (blTemplateBean.size() == 0) {
				// Thrown after the user has already been moved.
				throw new Exception("Template does not exists");
			}

			templateBean = blTemplateBean.get(0);

			BeanList listBean = new BeanList();
			// Each entry is a [user, role] pair, one per job role.
			for (int i = 0; i < entitlements.size(); i++) {
				AbstractBean element[] = new AbstractBean[2];
				element[0] = userBean;
				element[1] = (AbstractBean) entitlements.get(i);
				listBean.add(element);
			}

			// With no job roles, nothing is added to the template.
			if (listBean.size() > 0) {
				templateDAO.addEntity(listBean, 11, templateBean, AttestationTypes.PERSON_ENTITLEMENT.getValue());
			}
		}

	}
}
