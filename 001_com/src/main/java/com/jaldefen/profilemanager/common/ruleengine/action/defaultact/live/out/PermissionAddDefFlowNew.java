package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out;

import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.PermissionAddParam;

/**
 * Default flow for an outgoing permission-add event. It creates the account when it is not yet
 * stored, then builds a role-add request.
 */
public class PermissionAddDefFlowNew extends AbstractDefFlow {
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	private PermissionAddParam flowParams;
	
	public PermissionAddDefFlowNew (ILogger logger) {
		super (logger);
	}
	
	/**
	 * Execute permission add def rule
	 * 
   * @param sql 
	 * @param accountBean
	 * @param userBean
	 * @param eventOut
	 * @param globalParams
	 * @param customParams
	 * @throws Exception
	 */
	public void execute (DAO sql, AccountBean accountBean, UserBean userBean, EventOutBean eventOut, 
	    PermissionAddParam globalParams, PermissionAddParam customParams) throws Exception {
		/** Use customized rule execution param if given, otherwise the defaults */
		if (customParams != null) this.flowParams = customParams;
		else this.flowParams = globalParams;
		/** Execute default action feature:: AddAccount if not exist yet */
		if (accountBean.getId() != null && accountBean.getId().intValue() > 0) {
		  /** account exist yet */
		  return;
		}
    // Code resolution: the account code is used when present, otherwise the user's code. The
    // chosen value is written back to the account.
    String userID = null;
		if (accountBean != null && accountBean.getCode() != null) {
		  userID = accountBean.getCode();
		} else {
		  userID = userBean.getCode();
		}
		accountBean.setCode(userID);
    // Only the password configuration id is copied into a fresh bean. That id drives how the
    // random password is produced.
    PwdCfgBean pwdCfg = new PwdCfgBean();
    pwdCfg.setId(accountBean.getPwdcfg_id());
	  String pwd = UserAction.getRandomPwd(sql, pwdCfg, userBean, accountBean);
	  accountBean.setPassword(pwd);
	  // The account is stored with the generated password before the operation code is checked. A
	  // bad code therefore still leaves the new account in place.
	  UserAction.addAccount(sql, accountBean);
	  /** Build the permission add request */
	  try {
	    // This parse is a validity check. A null or non-numeric operation code ends the flow
	    // quietly, with no request built.
	    Long.valueOf(eventOut.getCodiceOperazione());
	  } catch (Exception e) {
	    /** Codice operazione is not valid! */
	    return;
	  }
	  SwimRequestBean requestBean = new SwimRequestBean ();
    requestBean.setId(Long.valueOf(eventOut.getCodiceOperazione())); // request id taken from the event's operation code
    requestBean.setNotes("-AddPermission- Rule Engine Originated");
    SwimEntitlementBean swb = new SwimEntitlementBean();
    // Valore1 holds the entitlement name and valore2 the functionality type name. The application
    // is taken from the event.
    swb.setName(eventOut.getValore1()); // entitlementName 
    swb.setFunctionalityType_name(eventOut.getValore2());
    swb.setApplication_name(eventOut.getApplication());
    requestBean.addRoleToAdd(swb);
	}
}
