/*
 * Applies a user-modification event: the custom parameters win over the global ones, and a missing
 * OU named by the event can be created under a root OU. It then either realigns the user's stored
 * OU name or moves the user, saves the user, and sets or clears the technical lock on one account
 * from the DISABLED attribute. When the changed attribute is MANAGER, it finally adds the user's
 * job roles to a certification template. The created OU's id, name and code are copied into the
 * caller's orgUnitBean, so every later step sees the created OU.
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
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.Block;
import com.jaldefen.profilemanager.common.bean.ExternalInfo;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserErcBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EventInBean;
import com.jaldefen.profilemanager.common.enumerations.LockType;
import com.jaldefen.profilemanager.common.ruleengine.action.OrgUnitAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UtilAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.in.UserModifyParam;

public class UserModifyDefFlowNew extends AbstractDefFlow {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Set at the start of each execute call and used by all later steps of that call; the next
	 * call overwrites it.
	 */
	private UserModifyParam flowParams;

	public UserModifyDefFlowNew(ILogger logger) {
		super(logger);
	}

	/**
	 * Covers the raw BeanList of two-element arrays built for the certification template.
	 */
	@SuppressWarnings("unchecked")
	public void execute(DAO dao, final EventInBean event, final UserBean userBean, final ExternalInfo externalInfo, final UserErcBean userErcBean, final OrgUnitBean orgUnitBean, final UserModifyParam gFlowParams, final UserModifyParam cFlowParams)
			throws Exception {
		// Set flow params based on priority
		if (cFlowParams != null)
			this.flowParams = cFlowParams;
		else
			this.flowParams = gFlowParams;

		// OU is the unit's code; OUNAME is an optional display name that falls back to the code.
		String ou = (String) userErcBean.getAttribute("OU");
		String ouName = (String) userErcBean.getAttribute("OUNAME");

		// A null id means the event's OU has no stored record; with creation disabled the flow
		// goes on with the id still null.
		if (orgUnitBean.getId() == null && !flowParams.getDisableOUCreation()) {
			// Organizational Unit not present, and OU creation not disabled

			// Look up the root OU
			OrgUnitBean root = new OrgUnitBean();
			root.setCode("Demo Inc.");
			// The root is looked up by code and the first result becomes the parent of the new
			// unit.
			BeanList<OrgUnitBean> listOURoot = OrgUnitAction.find(dao, root, null, null, "1");
			root = listOURoot.get(0);

			// Create Event OU
			OrgUnitBean ouCompanyBean = new OrgUnitBean();
			// Example: OUNAME "" and OU "SALES" give a unit named and coded "SALES".
			if (ouName != null && !ouName.equals(""))
				ouCompanyBean.setName(ouName);
			else
				ouCompanyBean.setName(ou);
			ouCompanyBean.setCode(ou);
			ouCompanyBean.setDescription(flowParams.getDefaultOUDescription());
			// The bean returned by add is the stored one, which is where the new id comes from.
			ouCompanyBean = OrgUnitAction.add(dao, ouCompanyBean, root, true, true);
			logger.debug("Org Unit created: " + ouCompanyBean);

			// After this copy the user's OU id cannot match a freshly created id, so a user with a
			// new OU always takes the "different OU" branch below.
			orgUnitBean.setId(ouCompanyBean.getId());
			orgUnitBean.setName(ouCompanyBean.getName());
			orgUnitBean.setCode(ouCompanyBean.getCode());

		}

		// Destination Organizational Unit
		// Decide if align user OU

		if (userBean.getOrganizationalunit_id() != null && userBean.getOrganizationalunit_id().equals(orgUnitBean.getId())) {
			// Same OU
			// Check string, decide to realign
			if (!flowParams.getDisableOUNameAlignment()) {
				// Only the user bean is changed here; modifyUser below stores it.
				if (userBean.getOrganizationalunit_name() == null || !(userBean.getOrganizationalunit_name().equals(orgUnitBean.getName()))) {
					// Change name, decide to realign
					userBean.setOrganizationalunit_name(orgUnitBean.getName());
				}
			}

		}

		// Different source OU ----> moving user
		else {

			if (!flowParams.getDisableOUAlignment()) {
				// When CHANGED_ATTR is "OU" the user is left in place; for any other value the
				// user is moved to the OU found by code, and nothing happens if none is found.
				if (externalInfo.getAttribute("CHANGED_ATTR").equals("OU")) {
					// changed organizational unit ----> user moved
					// do nothing
				} else
				// changed organizational unit name
				{
					OrgUnitBean ouBean = UtilAction.findOrgUnitByCode(dao, orgUnitBean.getCode());
					if (ouBean != null)
						UtilAction.moveUser(dao, userBean, ouBean);

				}

			}

		}

		// Runs after any name alignment or move, so it stores the user in its final state.
		UserAction.modifyUser(dao, userBean, externalInfo);
		logger.debug("User updated " + userBean.getCode());

		// User account

		Long disabled = (Long) userErcBean.getAttribute("DISABLED");
		// Without DISABLED the flow ends here, so neither the account update nor campaign
		// insertion happens, even on a manager change.
		if (disabled == null)
			return;

		AccountBean userAccount = new AccountBean();
		// Filters the user's accounts by password configuration id 1 and updates only the first
		// match.
		userAccount.setPwdcfg_id(1L);
		BeanList<AccountBean> accounts = UserAction.findAccount(dao, userBean, userAccount);

		userAccount = accounts.get(0);

		Block blockCode = new Block();
		// DISABLED 1 sets the technical lock and 0 clears it; any other value, such as 2, is
		// logged and ends the flow before the account is touched.
		if (disabled == 1) {
			// account disabled; the default lock code is read but not applied
			flowParams.getDefaultLockCode();
			blockCode.setLock(LockType.TECHNICAL, 1);
		} else if (disabled == 0)
		// account enabled
		{
			blockCode.setLock(LockType.TECHNICAL, 0);
		} else {
			logger.debug("Disabled value not supported: " + disabled);
			return;
		}

		userAccount.setBlock(blockCode);
		
		UserAction.updateAccount(dao, userAccount);

		// Campaign insertion happens only for a manager change.
		if (!externalInfo.getAttribute("CHANGED_ATTR").equals("MANAGER")) {
			return;
		}

		// Manager changed
		if (flowParams.getDatasetName() != null) {
		}

		if (!flowParams.getDisableInsertionInCampaign()) {
			BeanList<EntitlementBean> entitlements = UserAction.findJobRoles(dao, userBean);

			// Retrieve the certification template
			TemplateDAO templateDAO = new TemplateDAO(logger);
			templateDAO.setDAO(dao);
			TemplateBean templateBean = new TemplateBean();
			templateBean.setName("");
			// Only the first template found is used; if none is found, the exception comes after
			// the user and account are already updated.
			BeanList<TemplateBean> blTemplateBean = templateDAO.find(templateBean, new Paging(4));
			if (blTemplateBean.size() == 0) {
				throw new Exception("Template does not exists");
			}

			templateBean = blTemplateBean.get(0);

			BeanList listBean = new BeanList();
			// Each entry pairs the user with one job role, so three roles give three [user, role]
			// pairs.
			for (int i = 0; i < entitlements.size(); i++) {
				AbstractBean element[] = new AbstractBean[2];
				element[0] = userBean;
				element[1] = entitlements.get(i);
				listBean.add(element);
			}

			// A user with no job roles adds nothing to the template.
			if (listBean.size() > 0) {
				templateDAO.addEntity(listBean, 11, templateBean, AttestationTypes.PERSON_ENTITLEMENT.getValue());
			}
		}

	}
}
