/*
 * Takes an event target through a fixed ladder of levels until a profile is attached to a user:
 * create the profile if it is missing, attach it to the org unit with id 1, then attach it to the
 * user. Each stage ends by writing the next level into the EventTargetBean, so the following
 * checks in the same call pick it up. The created profile is stored back into the SyncStateBean
 * for the later stages. addUserProfile works through the EntitlementAction, OrgUnitAction and
 * UserAction helpers, while addUserProfileDirect does the same steps through EntitlementDAO,
 * OrgUnitJRDAO and PersonJRDAO.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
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

public class EventTargetActionDefault {

	public static final String	COPYRIGHT	=
												"Licensed Materials - Property of Northwind Labs\n" + "5725-T18\n" + "(C)Copyright Northwind Labs 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
														+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

	/**
	 * Level trace: PROFILE_NOT_FOUND creates the profile and moves to OU_PROFILE_NOT_FOUND, which
	 * assigns it to the org unit and moves to USER_PROFILE_NOT_FOUND, which assigns it to the
	 * user. A call starting at USER_PROFILE_FOUND does nothing, USER_NOT_FOUND throws, and any
	 * other level throws at the end.
	 */
	public static void addUserProfile ( DAO sql, EventTargetBean eventBean, UserBean userBean, AccountBean accountBean, OrgUnitBean orgUnitBean, SyncStateBean syncBean )
		throws Exception {
		sql.getLogger ().debug ( "Create profile if it doesn't exist START" );
		if ( eventBean.getLevel () == EventTargetBean.PROFILE_NOT_FOUND ) {
			EntitlementBean entBean = syncBean.getProfile ();
			sql.getLogger ().debug ( "entBean.getFunctionalityType_name() =  " + entBean.getFunctionalityType_name () );
			sql.getLogger ().debug ( "entBean.getApplication_name() =  " + entBean.getApplication_name () );
			// A profile with no functionality type takes its application name as that type before
			// it is inserted.
			if ( entBean.getFunctionalityType_name () == null ) {
				entBean.setFunctionalityType_name ( entBean.getApplication_name () );
				sql.getLogger ().debug ( "sono nell'if: " + entBean.getApplication_name () );
			}
			try {
				entBean = EntitlementAction.insertEntitlement ( sql, entBean, true );
			}
			catch (DBMSException e) {
				// DBMS error 721 is rewrapped into an Exception with a readable message, and every
				// other DBMSException is rethrown unchanged.
				if ( e.getErrorCode () == 721 ) throw new Exception ( "Error creating Profile, application or profile type not found" );
				throw e;
			}
			sql.getLogger ().debug (
				"Profile " + entBean.getName () + " created, application " + entBean.getApplication_name () );
			eventBean.setLevel ( EventTargetBean.OU_PROFILE_NOT_FOUND );
			// The bean returned by insertEntitlement replaces the profile in syncBean, so the
			// stages below work on the stored entitlement.
			syncBean.setProfile ( entBean );
		}
		sql.getLogger ().debug ( "Create profile if it doesn't exist STOP" );
		if ( eventBean.getLevel () == EventTargetBean.OU_PROFILE_NOT_FOUND ) {
			// assign profile to ou
			EntitlementBean entBean = syncBean.getProfile ();
			entBean.setVisibilityViolation ( 1L );
			BeanList bl = new BeanList ();
			bl.add ( entBean );
			// The target org unit is a fresh OrgUnitBean with only id 1 set, and orgUnitBean is
			// read here just for the log text.
			OrgUnitBean root = new OrgUnitBean ();
			root.setId ( 1L );
			OrgUnitAction.addRoles ( sql, root, bl, true );
			sql.getLogger ().debug ( "Profile " + entBean.getName () + " assigned to OU " + orgUnitBean.getName () );
			eventBean.setLevel ( EventTargetBean.USER_PROFILE_NOT_FOUND );
		}
		if ( eventBean.getLevel () == EventTargetBean.USER_NOT_FOUND ) { throw new Exception ( "Account " + eventBean.getCode () + " does not exist" ); }
		// The profile is read again at this point because the first stage may have replaced it in
		// syncBean.
		EntitlementBean entBean = syncBean.getProfile ();
		if ( eventBean.getLevel () == EventTargetBean.USER_PROFILE_NOT_FOUND ) {
			// assign profile to user
			BeanList bl = new BeanList ();
			bl.add ( entBean );
			UserAction.addRole ( sql, userBean, null, bl, null, null, false );
			sql.getLogger ().debug ( "Profile " + entBean.getName () + " assigned to User " + userBean.getCode () );
		}
		else if ( eventBean.getLevel () != EventTargetBean.USER_PROFILE_FOUND )
			throw new Exception ( "Unable to add Profile " + entBean.getName () + " to User " + userBean.getCode () );
	}

	/**
	 * Follows the same ladder as addUserProfile, but entBean is read once at the top. When the
	 * profile already exists, the later stages use that bean as it was passed in. When the profile
	 * is created, the variable is reassigned to the inserted bean.
	 */
	public static void addUserProfileDirect ( DAO sql, EventTargetBean eventBean, UserBean userBean, AccountBean accountBean, OrgUnitBean orgUnitBean, SyncStateBean syncBean )
		throws Exception {
		EntitlementBean entBean = syncBean.getProfile ();
		if ( eventBean.getLevel () == EventTargetBean.PROFILE_NOT_FOUND ) {
			sql.getLogger ().debug ( "entBean.getFunctionalityType_name() =  " + entBean.getFunctionalityType_name () );
			sql.getLogger ().debug ( "entBean.getApplication_name() =  " + entBean.getApplication_name () );
			if ( entBean.getFunctionalityType_name () == null ) {
				entBean.setFunctionalityType_name ( entBean.getApplication_name () );
				sql.getLogger ().debug ( "sono nell'if: " + entBean.getApplication_name () );
			}
			try {
				EntitlementDAO dao = new EntitlementDAO ( sql.getLogger () );
				dao.setDAO ( sql );
				entBean = dao.insertEntitlement ( entBean );
				// The session is flushed so the inserted entitlement is written out before
				// publishEntitlement runs on it.
				dao.getCntSQL ().cmdHome.getSession ().flush ();
				dao.publishEntitlement ( entBean, null );
			}
			catch (DBMSException e) {
				if ( e.getErrorCode () == 721 ) throw new Exception ( "Error creating Profile, application or profile type not found" );
				throw e;
			}
			sql.getLogger ().debug (
				"Profile " + entBean.getName () + " created, application " + entBean.getApplication_name () );
			eventBean.setLevel ( EventTargetBean.OU_PROFILE_NOT_FOUND );
			syncBean.setProfile ( entBean );
		}
		sql.getLogger ().debug ( "Create profile if it doesn't exist STOP" );
		BeanList bl = new BeanList ();
		if ( eventBean.getLevel () == EventTargetBean.OU_PROFILE_NOT_FOUND ) {
			// assign profile to ou
			bl.add ( entBean );
			OrgUnitBean root = new OrgUnitBean ();
			root.setId ( 1L );
			OrgUnitJRDAO dao = new OrgUnitJRDAO ( sql.getLogger () );
			dao.setDAO ( sql );
			// Attaches the one-element list holding the profile to the org unit with id 1.
			dao.addRole ( bl, root, true, "1" );
			sql.getLogger ().debug ( "Profile " + entBean.getName () + " assigned to OU " + orgUnitBean.getName () );
			eventBean.setLevel ( EventTargetBean.USER_PROFILE_NOT_FOUND );
		}
		if ( eventBean.getLevel () == EventTargetBean.USER_NOT_FOUND ) { throw new Exception ( "Account " + eventBean.getCode () + " does not exist" ); }
		if ( eventBean.getLevel () == EventTargetBean.USER_PROFILE_NOT_FOUND ) {
			// assign profile to user
			PersonJRDAO dao = new PersonJRDAO ( sql.getLogger () );
			dao.setDAO ( sql );
			BeanList userList = new BeanList ();
			userList.add ( entBean );
			dao.addEntitlement ( userList, userBean, null, false, "1" );
			sql.getLogger ().debug ( "Profile " + entBean.getName () + " assigned to User " + userBean.getCode () );
		}
		else if ( eventBean.getLevel () != EventTargetBean.USER_PROFILE_FOUND )
			throw new Exception ( "Unable to add Profile " + entBean.getName () + " to User " + userBean.getCode () );
	}

}
