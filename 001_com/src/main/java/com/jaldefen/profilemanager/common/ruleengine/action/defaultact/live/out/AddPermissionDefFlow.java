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

/**
 * Add-permission rule: it creates the account when it has no positive id, then reads the operation
 * code as a request id.
 */
public class AddPermissionDefFlow extends AbstractDefFlow {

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
   //   CONSTRUCTORS
   //
   // -------------------------------------------------------------------------

   public AddPermissionDefFlow(ILogger logger) {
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
    * @param dao DAO
    * @param accountBean Account bean
    * @param userBean User bean, used when the account has no code
    * @param eventOut EventOut bean
    *
    * @exception Exception
    */
   public void execute(DAO dao, 
	               AccountBean accountBean,
		       UserBean userBean,
                     EventOutBean eventOut) 
      throws Exception {

      // An account with a positive id counts as existing, and the method returns before the
      // request-id step. A null or non-positive id leads to account creation.
      if (accountBean.getId() != null && accountBean.getId().intValue() > 0) {
         
         // The account already exists: nothing to do
         
         return;
      
      } else {

         // Set up the code: taken from the account, else from the user
            String userID = null;
            // The account code takes priority. The user's code is used only when the account code
            // is null, which may set a null code.
            if (accountBean != null && accountBean.getCode() != null) {
              userID = accountBean.getCode();
            } else {
              userID = userBean.getCode();
            }
            accountBean.setCode(userID);
             
         // Create a new account with a random password
         PwdCfgBean pwdCfg = new PwdCfgBean();
         // Only the id of the account's password configuration is set; the random password is
         // produced from that configuration.
         pwdCfg.setId(accountBean.getPwdcfg_id());
         String pwd = UserAction.getRandomPwd(dao, pwdCfg, userBean,
               accountBean);
         accountBean.setPassword(pwd);
         // The account is stored with the generated password already set on the bean.
         UserAction.addAccount(dao, accountBean);
         
      }
      
      // If the operation code is a request id, it's a swim case: continue

      long number;
      try{
         // A non-numeric or null operation code throws, and the method then returns quietly after
         // the account has been created.
         number = Long.valueOf(eventOut.getCodiceOperazione());

      } catch (Exception e){
         // Come back. This is not a swim case
         return;
      }
      // The request bean is only built in memory and is never stored or passed on here.
      SwimRequestBean srb = new SwimRequestBean();
      srb.setId(number);
      srb.setNotes("-AddPermission- Rule Engine Originated");
      SwimEntitlementBean swb = new SwimEntitlementBean();
      // The two event values give the entitlement name and the functionality type.
      swb.setName(eventOut.getValore1());
      swb.setFunctionalityType_name(eventOut.getValore2());
      swb.setApplication_name(eventOut.getApplication());
      srb.addRoleToAdd(swb);    	  
      
   }
   
}
