/*
 * Default flow for an outbound right-removal event that changes no data: execute picks the custom
 * parameters when given, otherwise the global ones, keeps the choice in flowParams, and writes one
 * debug line carrying the event.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.out;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.out.RightRemoveParam;

public class RightRemoveDefFlowNew extends AbstractDefFlow
{
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + 
  		"5725-T18\n" + 
  		"(C)Copyright IBM Corp. 2014-2016.\n" + 
  		"US Government Users Restricted Rights - Use, duplication or\n" + 
  		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private RightRemoveParam flowParams;

  public RightRemoveDefFlowNew( ILogger logger )
  {
    super( logger );
  }

  public void execute( DAO sql, com.jaldefen.profilemanager.common.bean.event.EventOutBean event, com.jaldefen.ruleengine.common.bean.ruleparam.live.out.RightRemoveParam globalParams, RightRemoveParam customParams )
      throws Exception
  {

    // Custom parameters take precedence over global ones; when both are null, flowParams ends up
    // null.
    if( customParams != null )
      flowParams = customParams;
    else
      flowParams = globalParams;

    logger.debug( "Empty rule - Event: " + event );
  }

}
