/*
 * Logs the outgoing event at debug level and does nothing more. The constructor hands the logger
 * to AbstractDefFlow, and execute, given a DAO and the event, writes a single debug line through
 * that inherited logger.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

/**
 * Adds no fields to its superclass, so calls to execute on one instance are independent of each
 * other.
 */
public class AddUserRoleDefFlow extends AbstractDefFlow {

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

   public AddUserRoleDefFlow(ILogger logger) {
      // The logger is kept by the superclass, and execute reads it as the inherited logger field.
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
    * @param eventOutBean The outgoing event for which the rule has been invoked.
    *
    * @exception Exception
    *
    */
   public void execute(
         DAO dao,
         EventOutBean eventOutBean) 
      throws Exception {

      // The event's toString is called during concatenation, and a null event gives the text null.
      // The string is assembled before debug decides whether to print it.
      logger.debug("Empty rule - Event: " + eventOutBean);
   }   
   
}
