package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.encryption.IEncrypterXORImpl;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

/**
 * This class does the default flow for the ChangePassword event.
 *
 */
public class ChangePasswordDefFlow extends AbstractDefFlow
{
	/** The string containing the copyright statement */
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	/**
	 * Constructor
	 * 
	 * @param logger - the logger
	 */
	public ChangePasswordDefFlow(ILogger logger) 
	{
		super(logger);
	}
	/**
	 * Executes the default flow for the ChangePassword event.
	 * 
	 * @param sql - the connection
	 * @param accountBean - the AccountBean
	 * @param event - the EventTargetBean
	 * 
	 * @throws Exception
	 * 
	 */
	public void execute(DAO sql, AccountBean accountBean, EventTargetBean event) throws Exception
	{
		// An account without an id counts as not found. The error names both the event code and
		// the target.
		if (accountBean.getId() == null)
			throw new Exception("Account " + event.getCode()
					+ " not found for target " + event.getTarget());

		String encryptedPassword = event.getAttr1();
		
		String password = null; 

		// The password is decrypted only for the target named exactly "AD-DEMO"; otherwise
		// password keeps its null value. event.getTarget() must not be null, because equals is
		// called on it.
		if(event.getTarget().equals("AD-DEMO"))
		{
			// create Encrypter
					IEncrypterXORImpl Encripter = new IEncrypterXORImpl();

					// decode password
					
					password = Encripter.decrypt(encryptedPassword);
		logger.debug("Password decrypted from target "+event.getTarget()) ;
		logger.info("Password decrypted from target "+event.getTarget()) ;
		} 
		
		UserAction.changePwd(sql, accountBean, password);
		
		logger.debug("EVENT TARGET: Set Password STOP");
		logger.info("EVENT TARGET: Set Password STOP");
	}
}
