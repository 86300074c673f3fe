/*
 * Links a master entitlement to a child profile entitlement. execute first inserts whichever of
 * the two is present but has no valid id, and writes the returned bean back into the EntStateBean.
 * It then adds the parent-child link, but only when the state bean reports that both exist.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EntStateBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.ruleengine.action.EntitlementAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

/**
 * E' il flusso di default per la creazione della connessione fra due nodi di
 * albero autorizzativo
 *
 */

public class AddEntChildDefFlow extends AbstractDefFlow
{

  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + 
      "5725-T18\n" + 
      "(C)Copyright IBM Corp. 2014-2016.\n" + 
      "US Government Users Restricted Rights - Use, duplication or\n" + 
      "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  public AddEntChildDefFlow( ILogger logger )
  {
    super( logger );
  }

  public void execute( DAO sql, EventTargetBean event, EntStateBean entStateBean ) throws Exception
  {
    // Both publish flags are fixed to true and passed on to insertEntitlement.
    boolean publish_itRole = true;
    boolean publish_profile = true;

    EntitlementBean master = entStateBean.getMaster();
    EntitlementBean permission = entStateBean.getProfile();

    if( master != null )
    {
      // An id that is null, 0 or negative counts as not yet stored: id 0 triggers an insert, while
      // id 5 keeps the bean as it is.
      if( master.getId() == null || master.getId().longValue() < 1 )
      {
        master = EntitlementAction.insertEntitlement( sql, master, publish_itRole );
        entStateBean.setMaster( master );
      }
    }
    if( permission != null )
    {
      if( permission.getId() == null || permission.getId().longValue() < 1 )
      {

        // A profile without a functionality type name takes its application name before insertion.
        if( permission.getFunctionalityType_name() == null )
          permission.setFunctionalityType_name( permission.getApplication_name() );

        permission = EntitlementAction.insertEntitlement( sql, permission, publish_profile );
        entStateBean.setProfile( permission );
      }
    }

    // The link reads the beans back from the state bean, which after the inserts above hold the
    // stored versions.
    if( entStateBean.existsMaster() && entStateBean.existsProfile() )
    {
      // Add the profile to the IT Role
      EntitlementAction.addEntitlementChild( sql, entStateBean.getMaster(), entStateBean.getProfile() );
    }

  }

}
