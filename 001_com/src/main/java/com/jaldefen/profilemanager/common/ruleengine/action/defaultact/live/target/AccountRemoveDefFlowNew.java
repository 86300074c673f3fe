/*
 * Removes a target account when it exists. execute chooses custom over global parameters and logs
 * the sync level. It calls UserAction.removeAccount only when the account bean has an id, so an
 * event for an account that is not stored ends without error.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountRemoveParam;

/**
 * E' il flusso di default per la cancellazione di un account
 *
 */

public class AccountRemoveDefFlowNew extends AbstractDefFlow
{
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + 
  		"5725-T18\n" + 
  		"(C)Copyright IBM Corp. 2014-2016.\n" + 
  		"US Government Users Restricted Rights - Use, duplication or\n" + 
  		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private AccountRemoveParam flowParams;

  public AccountRemoveDefFlowNew( ILogger logger )
  {
    super( logger );
  }

  public void execute( DAO sql, com.jaldefen.profilemanager.common.bean.event.EventTargetBean event, AccountBean accountBean, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountRemoveParam globalParams, AccountRemoveParam customParams )
      throws Exception
  {

    if( customParams != null )
      flowParams = customParams;
    else
      flowParams = globalParams;

    int syncLevel = event.getLevel();
    logger.debug( "Sync level: " + syncLevel );

    // USER_NOT_FOUND only logs; unlike the disable and enable flows, an unknown account does not
    // throw here, and the id check below decides whether anything is removed.
    if( syncLevel == EventTargetBean.USER_NOT_FOUND )
    {
      logger.debug( "Removed Account not found" );
    }

    // The removal depends on the bean's id alone, not on the sync level.
    if( accountBean.getId() != null )
    {
      UserAction.removeAccount( sql, accountBean );
      logger.debug( "Account removed " + accountBean.getCode() + ", target " + event.getTarget() );
    }

  }

}
