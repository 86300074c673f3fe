/*
 * Moves an event from state -1 to state 1 and leaves any other state unchanged. The change is made
 * only on the EventBean passed in. The DAO is not called here, so nothing is written to the
 * database by this code.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.event.EventBean;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

/**
 * Keeps no state beyond the inherited logger, so the result depends only on the event passed to
 * execute.
 */
public class BeforeDefFlow extends AbstractDefFlow {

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

   public BeforeDefFlow(ILogger logger) {
      // The logger is handed to AbstractDefFlow; this class does not use it.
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
    * @param dao DAO
    * @param eventBean the event whose state is checked
    * @throws Exception
    */
   public void execute(
         DAO dao, 
         EventBean eventBean) 
   throws Exception {
      
      // An event in state -1 is moved to state 1
      if (eventBean.getState().longValue() == -1L) {
        // The event's state must be non-null, since longValue is called on it. For example, state
        // -1 becomes 1, while states 0, 1 or 2 pass through unchanged.
        eventBean.setState(1L);
      }
      
   }
   
}
