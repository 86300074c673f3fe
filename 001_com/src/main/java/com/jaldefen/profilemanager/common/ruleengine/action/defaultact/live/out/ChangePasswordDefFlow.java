/*
 * Removes a user's job roles from the applications tied to the password configuration named by an
 * outgoing event. execute looks up those applications through ApplicationAction and, for each one,
 * fetches the user's job roles through UserAction and removes them, all with the DAO passed in.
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

/**
 * Keeps no state beyond the inherited logger, so each execute call works only from its arguments.
 */
public class ChangePasswordDefFlow extends AbstractDefFlow {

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

   public ChangePasswordDefFlow(ILogger logger) {
      // The logger is stored by the superclass and is used below as the inherited logger field.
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
    * @param sql DAO
    * @param event The outgoing event for which the rule has been invoked.
    * @param userBean the user bean for which the password should be changed
    *
    * @exception Exception
    *
    */
   public void execute(
         DAO sql, 
         EventOutBean event,
         UserBean userBean) 
      throws Exception {

      // The event's application value is read as a password-configuration name.
      String cfgName = event.getApplication();
      
      logger.debug("Account cfg: " + cfgName);
      
      ApplicationBean application = new ApplicationBean();
      // This is the only field set here on the probe bean, so find matches applications by it.
      application.setPwdcfg_name(cfgName);
      
      BeanList applications = ApplicationAction.find(sql, application);
      
      // With no matching applications the loop does not run and no roles are removed.
      for(int i = 0; i < applications.size(); i++) {
         
         // The probe variable is replaced by each found application in turn.
         application = (ApplicationBean) applications.get(i);
         
         BeanList roles =
             UserAction.findJobRolesByApplication(sql, application, userBean);
         
         // A null or empty list is skipped. If the user holds role r1 under application A and
         // nothing under B, only r1 is removed.
         if (roles != null && !roles.isEmpty()) {
            
            // Removal happens per application, before the lookup for the next application.
            UserAction.removeRole(sql, userBean, roles);
            
            logger.debug("Permissions removed: " + roles);
            
         }

      }
      
   }   
   
}
