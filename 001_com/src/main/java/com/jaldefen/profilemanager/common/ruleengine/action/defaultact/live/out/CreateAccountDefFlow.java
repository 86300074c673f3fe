/*
 * Sends an email asking for an account to be created by hand when an account-creation event
 * arrives, rather than creating the account itself. execute builds the subject from the event
 * target and the body from the account code and the user's name and surname. It logs both at debug
 * level, then passes them to UtilAction.sendMail with a fixed sender, recipient, SMTP host and
 * port 25.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.profilemanager.common.ruleengine.action.UtilAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

public class CreateAccountDefFlow extends AbstractDefFlow {
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	public CreateAccountDefFlow (ILogger logger) {
		super (logger);
	}
	
	/**
	 * The DAO argument is not read. Event, userBean and accountBean must be non-null, because
	 * their getters run before the try block.
	 */
	public void execute (DAO sql, UserBean userBean, AccountBean accountBean, EventOutBean event) 
		throws Exception {
		logger.debug ("Empty rule - Event: " + event);
		
		String SMTP = "smtp.example";
		int SMTP_PORT = 25;
		String MAIL_TO = "test@mail.example";
		String MAIL_FROM = "support@vendor.example";
		String MAIL_SUBJECT = "Manual fullfillment application " + event.getTarget();
		// MAIL_MESSAGE
		String message = "Dear application manager,\n\n";
		message = message + "Please create a new account: " + accountBean.getCode() + "\n";
		message = message + "User " + userBean.getName() + " " + userBean.getSurname();
		
		try {
			logger.debug("----------------------");
			logger.debug("MAIL subject: " + MAIL_SUBJECT);
			logger.debug("MAIL message: " + message);
			logger.debug("----------------------");
			
			UtilAction.sendMail(null, MAIL_FROM, MAIL_TO, null, MAIL_SUBJECT, message, SMTP, SMTP_PORT);
		} catch (Exception e) {
			// Only the cause's text goes into the new message, so callers see a plain Exception
			// without the original stack trace.
			throw new Exception("Unable to send email " + e);
		}
	}
}
