/*
 * Creates a permission when needed and assigns it to an org unit and then to a user, driven by the
 * event's sync level as a small state machine. PROFILE_NOT_FOUND makes sure a functionality type
 * exists, inserts the entitlement and moves the level to OU_PROFILE_NOT_FOUND. That level adds the
 * permission to the given OU and moves to USER_PROFILE_NOT_FOUND, which assigns it to the user. So
 * an event arriving at PROFILE_NOT_FOUND passes through all three steps in one call;
 * USER_PROFILE_FOUND only logs, and any other level throws.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.bean.rule.SyncStateBean;
import com.jaldefen.profilemanager.common.ruleengine.action.ApplicationAction;
import com.jaldefen.profilemanager.common.ruleengine.action.EntitlementAction;
import com.jaldefen.profilemanager.common.ruleengine.action.OrgUnitAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.toolkit.common.DBMSException;

/**
 * E' il flusso di default per la creazione di un profilo e
 * l'assegnazione del profilo ad un utente
 *
 */

public class AddPermissionDefFlow extends AbstractDefFlow
{
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + 
      "5725-T18\n" + 
      "(C)Copyright IBM Corp. 2014-2016.\n" + 
      "US Government Users Restricted Rights - Use, duplication or\n" + 
      "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  public AddPermissionDefFlow( ILogger logger )
  {
    super( logger );
  }

  public void execute( DAO sql, UserBean userBean, OrgUnitBean orgUnitBean, EventTargetBean event, SyncStateBean syncBean ) throws Exception
  {

    int syncLevel = event.getLevel();
    logger.debug( "Sync level: " + syncLevel );

    // USER_NOT_FOUND throws at once, before any entitlement or OU write.
    if( syncLevel == EventTargetBean.USER_NOT_FOUND )
    {
      logger.debug( "Account not found" );

      throw new Exception( "Account " + event.getCode() + " does not exist" );
    }

    if( syncLevel == EventTargetBean.PROFILE_NOT_FOUND )
    {
      logger.debug( "Profile not found" );
    }

    if( syncLevel == EventTargetBean.USER_PROFILE_FOUND )
    {
      logger.debug( "The user already has the added profile" );
    }

    // Levels are checked in sequence and each block advances the level, so the blocks cascade
    // rather than being exclusive.
    if( event.getLevel() == EventTargetBean.PROFILE_NOT_FOUND )
    {

      EntitlementBean entBean = syncBean.getProfile();
      // New permissions are stored with the administrative flag set to 0.
      entBean.setAdministrative( 0L );

      // The default functionality type name is the application name with the suffix Type:
      // application HR gives HRType.
      if( entBean.getFunctionalityType_name() == null )
        entBean.setFunctionalityType_name( entBean.getApplication_name() + "Type" );

      // add functionality type
      FunctionalityTypeBean ft = new FunctionalityTypeBean();
      ft.setApplication_id( entBean.getApplication_id() );
      ft.setName( entBean.getFunctionalityType_name() );

      // The type is looked up by application id and name and is added only when none is found, so
      // repeated events do not create duplicates.
      BeanList bl = ApplicationAction.findFunctionalityType( sql, ft );

      if( bl.size() == 0 )
      {
        ApplicationAction.addFunctionalityType( sql, ft );
      }

      try
      {
        entBean = EntitlementAction.insertEntitlement( sql, entBean, true );
      }
      catch( DBMSException e )
      {
        // Only error code 721 is reworded; any other DBMSException propagates unchanged.
        if( e.getErrorCode() == 721 )
          throw new Exception( "Error creating permission, application or permission type not found" );
        else
          throw e;
      }

      logger.debug( "Permission " + entBean.getName() + " created, application " + entBean.getApplication_name() );

      // Set Level to assign the profile to the OU
      event.setLevel( EventTargetBean.OU_PROFILE_NOT_FOUND );
      // Storing the inserted bean makes the OU and user steps below work on the stored
      // entitlement, with its id.
      syncBean.setProfile( entBean );
    }

    if( event.getLevel() == EventTargetBean.OU_PROFILE_NOT_FOUND )
    {
      EntitlementBean entBean = syncBean.getProfile();

      BeanList bl = new BeanList();
      bl.add( entBean );
      // The permission is added to the orgUnitBean passed in, with the final flag false.
      OrgUnitAction.addRoles( sql, orgUnitBean, bl, false );

      logger.debug( "Permission " + entBean.getName() + " assigned to OU " + orgUnitBean.getName() );

      // Set Level to assign the profile to the User
      event.setLevel( EventTargetBean.USER_PROFILE_NOT_FOUND );
    }

    if( event.getLevel() == EventTargetBean.USER_NOT_FOUND )
    {
      throw new Exception( "Account " + event.getCode() + " does not exist" );
    }

    // Read after the cascade, so it is the newly inserted entitlement when one was created above.
    EntitlementBean entBean = syncBean.getProfile();

    if( event.getLevel() == EventTargetBean.USER_PROFILE_NOT_FOUND )
    {
      BeanList bl = new BeanList();
      bl.add( entBean );
      UserAction.addRole( sql, userBean, null, bl, null, null, false );

      logger.debug( "Permission " + entBean.getName() + " assigned to User " + userBean.getCode() );

    }
    else if( event.getLevel() == EventTargetBean.USER_PROFILE_FOUND )
    {
      logger.debug( "Permission " + entBean.getName() + " already assigned to User " + userBean.getCode() );
    }
    else
    {
      // Any level other than the two user-profile levels reaches here and fails the event.
      throw new Exception( "Unexpected sync level: " + event.getLevel() );
    }

  }

}
