/*
 * Sets a new password on an existing target account. execute chooses custom over global parameters
 * and requires the account bean to have an id. It then takes the encrypted password from the
 * event's first attribute and decrypts it with IEncrypterXORImpl only for one specific target
 * name. The result goes to UserAction.changePwd; for any other target the value passed is null.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.encryption.IEncrypterXORImpl;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountPwdChangeParam;

/**
 * E' il flusso di default per la gestione dell'aggiornamento della password di
 * un account
 *
 */

public class AccountPwdChangeDefFlowNew extends AbstractDefFlow
{
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + 
  		"5725-T18\n" + 
  		"(C)Copyright IBM Corp. 2014-2016.\n" + 
  		"US Government Users Restricted Rights - Use, duplication or\n" + 
  		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  /**
   * Holds the parameter set chosen by the most recent execute call; it is instance state, not
   * local to a call.
   */
  private AccountPwdChangeParam flowParams;

  public AccountPwdChangeDefFlowNew( ILogger logger )
  {
    super( logger );
  }

  public void execute( DAO sql, AccountBean accountBean, com.jaldefen.profilemanager.common.bean.event.EventTargetBean event, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountPwdChangeParam globalParams, AccountPwdChangeParam customParams )
      throws Exception
  {

    if( customParams != null )
      flowParams = customParams;
    else
      flowParams = globalParams;

    // A missing id throws before any password handling, so no decryption or write takes place for
    // an unknown account.
    if( accountBean.getId() == null )
    {
      throw new Exception( "Account " + event.getCode() + " not found for target " + event.getTarget() );
    }

    String encryptedPassword = event.getAttr1();
    String password = null;
    // event.getTarget() is dereferenced directly, so a null target raises NullPointerException;
    // the comparison is exact and case-sensitive.
    if( event.getTarget().equals( "AD-DEMO" ) )
    {
       IEncrypterXORImpl Encripter = new IEncrypterXORImpl();
       password = Encripter.decrypt( encryptedPassword );
       logger.debug( "Password decrypted from target " + event.getTarget() );
       logger.info( "Password decrypted from target " + event.getTarget() );

    }

    // changePwd receives the decrypted value from above, or null when the target name did not
    // match.
    UserAction.changePwd( sql, accountBean, password );
    logger.debug( "EVENT TARGET: Set Password STOP" );
    logger.info( "EVENT TARGET: Set Password STOP" );
  }

}
