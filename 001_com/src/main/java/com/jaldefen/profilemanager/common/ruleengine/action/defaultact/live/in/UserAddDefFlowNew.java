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
import com.jaldefen.profilemanager.common.bean.ExternalInfo;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserErcBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EventInBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.common.ruleengine.action.JobRoleAction;
import com.jaldefen.profilemanager.common.ruleengine.action.OrgUnitAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UtilAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.in.UserAddParam;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.regex.PatternSyntaxException;

public class UserAddDefFlowNew extends AbstractDefFlow {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private UserAddParam flowParams;

	public UserAddDefFlowNew(ILogger logger) {
		super(logger);
	}

	public void execute(DAO sql,
			UserBean userBean, 
			UserErcBean userErcBean, 
			EventInBean event, 
			ExternalInfo extInfoBean, 
			OrgUnitBean orgUnitBean,
			UserAddParam globalParams,
			UserAddParam customParams) 
	throws Exception {

		if (customParams != null)
			this.flowParams = customParams;
		else
			this.flowParams = globalParams;
		
		// A user bean that already has an id ends the flow at once, so nothing is created,
		// assigned or mailed.
		if (userBean.getId()!=null) return;
		
		
		String userId = (String)userErcBean.getAttribute("PM_CODE");

		if (userId==null || userId.equals("")) {
			
			String prefix = "HR";
			
			if (flowParams.getDisableUserIDGeneration()) {
				//no special handling
			}
			
			
			// the generated id is the prefix followed by the ERC sequence id
			if (flowParams.getPrefix()!=null && !flowParams.getPrefix().equals(""))
				prefix = flowParams.getPrefix();
			
			 
			Long ercSequenceId = (Long)userErcBean.getAttribute("ID");
					 
			// For example, prefix HR and ERC ID 42 give the code HR42; a configured non-empty
			// prefix replaces HR.
			userId = prefix + ercSequenceId;
			
			userBean.setCode(userId);
		}

		
		if (orgUnitBean.getId()==null) {
			
			if (flowParams.getDisableOUCreation()) {
				//no special handling
			}
			
			//the OU is created as child of the root OU
			
			String ou = (String)userErcBean.getAttribute("OU");
			String ouName = (String)userErcBean.getAttribute("OUNAME");

			OrgUnitBean root = new OrgUnitBean();
			root.setCode("Demo Inc.");
			
			
			// The root is looked up by its fixed code and the first result is used, so a unit with
			// that code must exist or get(0) fails.
			BeanList<OrgUnitBean> listOURoot =  OrgUnitAction.find(sql, root, null, null, "1");		
			root = listOURoot.get(0);
			
			OrgUnitBean ouCompanyBean = new OrgUnitBean();
			
			if (ouName!=null && !ouName.equals("")) ouCompanyBean.setName(ouName);
			else ouCompanyBean.setName(ou); 
			
			ouCompanyBean.setCode(ou); 
			
			ouCompanyBean.setDescription(flowParams.getDefaultOUDescription());
			
			ouCompanyBean = OrgUnitAction.add(sql, ouCompanyBean, root, true, true);
			logger.debug("Org Unit created: " + ouCompanyBean);
			
			// Copying the new id into the caller's bean makes the user insert and the role grants
			// below attach to the unit just created.
			orgUnitBean.setId(ouCompanyBean.getId());
		} 

		

		try{
			UserAction.add(sql, userBean, orgUnitBean, extInfoBean);
		} catch (DBMSException e) {
			// Only DBMS error 720 is rewrapped into a plain Exception naming the user code; every
			// other DBMS error is rethrown unchanged.
			if (e.getErrorCode()==720) { //Duplicate user code
				throw new Exception ("User already exists with code="+userBean.getCode());
			} else throw e;
		}
		logger.debug("User created " + userBean.getCode());

		
		Long disabled = (Long)userErcBean.getAttribute("DISABLED");
		
		// A password is set only when DISABLED is present and equals 0; a null or any other value
		// leaves the account as created.
		if (disabled!=null && disabled.longValue()==0) {
			
			// Precedence runs from the user code, to a random password when enabled, to a non-null
			// fixed password over both, so random on with fixed set gives the fixed value.
			String pwd = userBean.getCode();

			/* random password */
			if (this.flowParams.getRandomPassword())
				pwd = UtilAction.randomPassword(8, 4);

			if (this.flowParams.getPasswordIsUserID()) {
				// the default password is already the userid
			}				

			if (this.flowParams.getFixedPassword()!=null) 
				pwd = this.flowParams.getFixedPassword();

			if (this.flowParams.getChangePasswordFirstLogin()) {
				// no special handling
			}				

			if (this.flowParams.getDefaultLockCode()!=null) {
				// no special handling
			}
			
			
			AccountBean userAccount = new AccountBean();
			userAccount.setPwdcfg_id(1L);
			
     		BeanList accounts =  UserAction.findAccount(sql, userBean, userAccount);
			
     		// The first account returned for this user with password configuration id 1 is used,
     		// so the query must return at least one.
     		userAccount = (AccountBean)accounts.get(0);
			
			UserAction.changePwd(sql ,userAccount, pwd);
				
			logger.debug("Password set equals to userid.");
		
		}
			
		if (this.flowParams.getRoles()!=null) {
			
			// Roles come from a comma-separated list, and each piece is looked up exactly as
			// split, so A,B gives A and B.
			String[] roles = new String[0];
			
			try {
				roles = this.flowParams.getRoles().split(",");
			} catch (PatternSyntaxException e) {} //do nothing, the roles array will be empty
			
			BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();
			BeanList<EntitlementBean> bl2Create = new BeanList<EntitlementBean>();
			
			for (String name: roles) {
				EntitlementBean entBean = UtilAction.findEntitlementByName(sql, name);
				
				// Found roles go straight to bl, while missing names are queued in bl2Create
				// unless role creation is disabled, in which case they are dropped.
				if (entBean!=null) {
					// The visibility-violation flag is set only when roles will also be granted to
					// the unit and the VV option is on.
					if (!this.flowParams.getDisableRolesToOUAssignment() && this.flowParams.getVVWhenAssigningRolesToOUs()) 
						entBean.setVisibilityViolation(1L); // 1 if sod violations is acceptable
					bl.add(entBean);
				}
				else {
					
					if (!this.flowParams.getDisableRoleCreation()) {
						
						EntitlementBean eBean = new EntitlementBean();
						eBean.setName(name);
						eBean.setType(EntitlementType.BUSINESS_ROLE.getCode());
						
						bl2Create.add(eBean);
					}
				}
			}
			
			if (bl.size()<1 && this.flowParams.getDisableRoleCreation()) {
				//continue
			}
			
			for (EntitlementBean eB: bl2Create) {
				eB = JobRoleAction.insertJobRole(sql, eB);
				if (!this.flowParams.getDisableRolesToOUAssignment() && this.flowParams.getVVWhenAssigningRolesToOUs()) eB.setVisibilityViolation(1L); // 1 if sod violations is acceptable
				bl.add(eB);
			}
			
			
			if (!this.flowParams.getDisableRolesToOUAssignment()) OrgUnitAction.addRoles(sql, orgUnitBean, bl, false);
			// The unit grant runs even with an empty list, while the user grant is skipped when no
			// role was found or created.
			if (bl.size()>0) UserAction.addRole(sql, userBean, orgUnitBean, bl, null, null, false);
				
		}
		
		
		// Mail goes only to the new user's own address, and only when a template is set, mailing
		// the current user is on and an email exists.
		if (this.flowParams.getTemplate()!=null && this.flowParams.getMailToCurrentUser() && userBean.getEmail()!=null){
			
			if (this.flowParams.getMailToManager()){
				UtilAction.sendMail(this.flowParams.getTemplate(), null, userBean.getEmail(), null, null, null, null, 0);
			} else {
				UtilAction.sendMail(this.flowParams.getTemplate(), null, userBean.getEmail(), null, null, null, null, 0);
			}
		}
		
		if (this.flowParams.getDatasetName()!=null) {
			// no special handling
		}	
		
		if(!this.flowParams.getDisableInsertionInCampaign()){
			// Job roles are read after the grants above, so they include the roles just assigned.
			BeanList entitlements = UserAction.findJobRoles(sql, userBean);

			TemplateDAO templateDAO = new TemplateDAO(logger);
			templateDAO.setDAO(sql);

			TemplateBean templateBean = new TemplateBean();
			templateBean.setName("");
			// The template is looked up with an empty name and the first hit is used; an empty
			// result aborts the flow with an exception.
			BeanList blTemplateBean = templateDAO.find(templateBean, new Paging(4));
			if (blTemplateBean.size() == 0)
				throw new Exception("Template does not exists");
			templateBean = (TemplateBean)blTemplateBean.get(0);
			
			
			BeanList listBean = new BeanList();
			for (int i = 0; i < entitlements.size(); i++) {
				// Each entry pairs the user with one entitlement, so n job roles yield n rows, and
				// addEntity is skipped when n is 0.
				AbstractBean element[] = {
						userBean,
						(EntitlementBean) entitlements.get(i)
					};
				listBean.add(element);
			}

			if (listBean.size() > 0){
				templateDAO.addEntity(listBean, 11, templateBean, AttestationTypes.PERSON_ENTITLEMENT.getValue());
            }
		}

	}

}
