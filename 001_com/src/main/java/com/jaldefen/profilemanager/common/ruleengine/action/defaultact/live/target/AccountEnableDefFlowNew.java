/*
 * Reactivates an existing target account. execute throws when the sync level reports the user as
 * not found or when the account bean has no id. Otherwise it puts a new Block with the TECHNICAL
 * lock set to 0 on the bean and saves it through UserAction.updateAccount.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.Block;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.enumerations.LockType;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountEnableParam;

/**
 * E' il flusso di default per la gestione della riattivazione di un account
 *
 */

public class AccountEnableDefFlowNew extends AbstractDefFlow
{
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + 
  		"5725-T18\n" + 
  		"(C)Copyright IBM Corp. 2014-2016.\n" + 
  		"US Government Users Restricted Rights - Use, duplication or\n" + 
  		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  public AccountEnableDefFlowNew( ILogger logger )
  {
    super( logger );
  }

  public void execute( DAO sql, com.jaldefen.profilemanager.common.bean.event.EventTargetBean event, AccountBean accountBean, AccountEnableParam globalParams, AccountEnableParam customParams )
      throws Exception
  {

    int syncLevel = event.getLevel();
    logger.debug( "Sync level: " + syncLevel );

    // Both checks throw rather than skip, so enabling an unknown account fails the event instead
    // of passing silently.
    if( syncLevel == EventTargetBean.USER_NOT_FOUND )
    {
      throw new Exception( "Account not found" );
    }

    if( accountBean.getId() == null )
    {
      throw new Exception( "Account " + event.getCode() + " not found for target " + event.getTarget() );
    }

    // A fresh Block with TECHNICAL at 0, the counterpart of the 1 written by the disable flow,
    // replaces any block state the bean carried before the update.
    Block blockCode = new Block();
    blockCode.setLock( LockType.TECHNICAL, 0 );
    accountBean.setBlock( blockCode );
    UserAction.updateAccount( sql, accountBean );

  }

}
