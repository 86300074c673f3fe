package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.profilemanager.common.ruleengine.action.UtilAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.AccountCreateParam;

/**
 * Default outgoing-event rule for account creation: it creates nothing itself, only mails a fixed
 * recipient asking for the account to be created by hand.
 */
public class AccountCreateDefFlowNew extends AbstractDefFlow {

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
	//   CONSTRUCTORS
	//
	// -------------------------------------------------------------------------

	public AccountCreateDefFlowNew(ILogger logger) {
		super(logger);
	}

	// -------------------------------------------------------------------------
	//
	//   DEFAULT RULE EXECUTION
	//
	// -------------------------------------------------------------------------

	/**
	 * Execute the rule engine: mails the application manager a request to
	 * create the account by hand.
	 * 
	 * @param dao
	 *            DAO
	 * @param userBean
	 *            UserBean
	 * @param accountBean
	 *            AccountBean
	 * @param eventOutBean
	 *            The outgoing event for which the rule has been invoked.
	 * @param globalFlowParams
	 *            Global application flow, from app configuration
	 * @param scopedFlowParams
	 *            Scoped application flow, from scope configuration
	 * 
	 * @exception Exception
	 *            if the mail cannot be sent
	 */
   public void execute(
         DAO dao,
         UserBean userBean,
         AccountBean accountBean,
         EventOutBean eventOutBean,
         AccountCreateParam globalFlowParams,
         AccountCreateParam scopedFlowParams) 
      throws Exception{

      // This debug line is logged before the mail is built, even though the rule does send a mail.
      logger.debug("Empty rule - Event: " + eventOutBean);    
      
      final String SMTP = "smtp.example";
      final int SMTP_PORT = 25;
      final String MAIL_TO = "manager@recipient.example";
      final String MAIL_FROM = "helpdesk@sender.example";
      // The subject carries the event target, so each mail names the target it concerns.
      final String MAIL_SUBJECT = "Manual fullfillment application " + eventOutBean.getTarget();

      String message = "Dear application manager,\n\n";
      // A null account code is printed as the text "null", because string concatenation does not
      // fail on null.
      message += "Please create a new account: "+accountBean.getCode()+"\n";
      message += "User "+userBean.getName()+" "+userBean.getSurname();      

      try {
         
         logger.debug("----------------------");
         logger.debug("MAIL subject: " + MAIL_SUBJECT);
         logger.debug("MAIL message: " + message);
         logger.debug("----------------------");

         // Both null arguments are passed on to sendMail as they are; the server and port are
         // fixed values, not read from the flow parameters.
         UtilAction.sendMail(null, MAIL_FROM, MAIL_TO, null, MAIL_SUBJECT, message, SMTP, SMTP_PORT);

      } catch (Exception e) {
         // Any failure is rethrown as a plain Exception whose message holds the cause's text, so
         // the original stack trace is lost to callers.
         throw new Exception("Unable to send email " + e);
      }
   }

}
