/*
 * Static variant of the permission flow: it creates a profile, assigns it to an org unit and then
 * to a user, driven by the event's sync level. PROFILE_NOT_FOUND inserts the entitlement and moves
 * to OU_PROFILE_NOT_FOUND. That level flags the profile, adds it to the OU with id 1 and moves to
 * USER_PROFILE_NOT_FOUND, which assigns it to the user. USER_PROFILE_FOUND ends quietly and any
 * other level throws. All logging goes through the DAO's logger.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.bean.rule.SyncStateBean;
import com.jaldefen.profilemanager.common.ruleengine.action.EntitlementAction;
import com.jaldefen.profilemanager.common.ruleengine.action.OrgUnitAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.toolkit.common.DBMSException;

/**
 * E' il flusso di default per la creazione di un profilo e
 * l'assegnazione del profilo ad un utente
 *
 */

public class AddUserProfileDefFlow
{
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + 
      "5725-T18\n" + 
      "(C)Copyright IBM Corp. 2014-2016.\n" + 
      "US Government Users Restricted Rights - Use, duplication or\n" + 
      "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  public static void execute( DAO sql, EventTargetBean eventBean, UserBean userBean, AccountBean accountBean, OrgUnitBean orgUnitBean, SyncStateBean syncBean ) throws Exception
  {

    sql.getLogger().debug("Create profile if it doesn't exist START");
    if( eventBean.getLevel() == EventTargetBean.PROFILE_NOT_FOUND )
    {

      EntitlementBean entBean = syncBean.getProfile();
      
      sql.getLogger().debug("entBean.getFunctionalityType_name() =  " + entBean.getFunctionalityType_name());
      sql.getLogger().debug("entBean.getApplication_name() =  " + entBean.getApplication_name());

      // The default functionality type name is the bare application name, with no suffix, and no
      // functionality type record is looked up or created before insertion.
      if( entBean.getFunctionalityType_name() == null ){
        entBean.setFunctionalityType_name( entBean.getApplication_name() );
        
        sql.getLogger().debug("sono nell'if: " + entBean.getApplication_name());
      }

      try
      {
        entBean = EntitlementAction.insertEntitlement( sql, entBean, true );
      }
      catch( DBMSException e )
      {
        // Only error code 721 is reworded; any other DBMSException propagates unchanged.
        if( e.getErrorCode() == 721 )
          throw new Exception( "Error creating Profile, application or profile type not found" );
        else
          throw e;
      }

      sql.getLogger().debug( "Profile " + entBean.getName() + " created, application " + entBean.getApplication_name() );

      // Set Level to assign the profile to the OU
      eventBean.setLevel( EventTargetBean.OU_PROFILE_NOT_FOUND );
      // Storing the inserted bean lets the OU and user steps below use the stored entitlement.
      syncBean.setProfile( entBean );
    }
    
    sql.getLogger().debug("Create profile if it doesn't exist STOP");

    if( eventBean.getLevel() == EventTargetBean.OU_PROFILE_NOT_FOUND )
    {
      EntitlementBean entBean = syncBean.getProfile();
      // The profile gets visibility violation 1 before it is added to the OU.
      entBean.setVisibilityViolation( 1L );

      BeanList bl = new BeanList();
      bl.add( entBean );
      
      // Profile is assigned to the root OU
      OrgUnitBean root = new OrgUnitBean();
      // The OU with id 1 receives the profile, not the orgUnitBean argument, which appears only in
      // the log line below.
      root.setId(1L);
      
      // The final flag passed here is true, while AddPermissionDefFlow passes false to the same
      // call.
      OrgUnitAction.addRoles( sql, root, bl, true );

      sql.getLogger().debug( "Profile " + entBean.getName() + " assigned to OU " + orgUnitBean.getName() );

      // Set Level to assign the profile to the User
      eventBean.setLevel( EventTargetBean.USER_PROFILE_NOT_FOUND );
    }

    // USER_NOT_FOUND is checked only here, after any profile and OU writes above.
    if( eventBean.getLevel() == EventTargetBean.USER_NOT_FOUND )
    {
      throw new Exception( "Account " + eventBean.getCode() + " does not exist" );
    }

    // Read after the cascade, so it is the inserted entitlement when one was created in this call.
    EntitlementBean entBean = syncBean.getProfile();

    if( eventBean.getLevel() == EventTargetBean.USER_PROFILE_NOT_FOUND )
    {
      BeanList bl = new BeanList();
      bl.add( entBean );
      UserAction.addRole( sql, userBean, null, bl, null, null, false );

      sql.getLogger().debug( "Profile " + entBean.getName() + " assigned to User " + userBean.getCode() );

    }
    else if( eventBean.getLevel() != EventTargetBean.USER_PROFILE_FOUND )
    {
      throw new Exception( "Unable to add Profile " + entBean.getName() + " to User " + userBean.getCode() );
    }

  }

}
