/*
 * Rewrites an incoming user event before it is applied, keyed by the erc record's PM_CODE and ID,
 * with 1 for add and 2 for modify. For an add whose code matches a stored user, it also links that
 * user to this erc record, or checks the link, and throws when the user points at another record.
 * A modify is checked by erc id rather than by code. The event is changed in place, and a state of
 * -1 is set to 1 at the end.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserErcBean;
import com.jaldefen.profilemanager.common.bean.event.EventInBean;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UtilAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

/**
 * 
 * Before User input transformation
 * Examine user code used to create user:
 * 1. an ADD (1) event for a user that already exists becomes a MODIFY (2) event;
 *      the user is linked to the users_erc record if not linked yet
 * 2. a MODIFY (2) event for a user not linked to the users_erc record becomes an ADD (1) event
 */

public class BeforeUserDefFlow extends AbstractDefFlow {

    public static final String COPYRIGHT =
        "Licensed Materials - "
            + "Property of IBM\n" //$NON-NLS-1$
            + "5725-T18\n" //$NON-NLS-1$
            + "(C)Copyright IBM Corp. 2014-2016.\n"  //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$
  
    public BeforeUserDefFlow( ILogger logger ) {

        super( logger );
    }

    public void execute( DAO sql,
                         EventInBean event,
                         UserErcBean userErcBean ) throws Exception {
        
      logger.debug( "USERS input transformation, event:" + event );

      EventInBean eventin = event;
      long ADD = 1;
      long MODIFY = 2;
      long DISCARDED = 99;
      // The original operation is kept, so the MODIFY block below does not re-examine an add that
      // was just turned into a modify.
      long currentOperation = eventin.getOperation();
      String userid = (String)userErcBean.getAttribute("PM_CODE");//$NON-NLS-1$
      // ID must hold a Long; it is the value compared with and stored in the user's userErc link.
      Long ercTableId = (Long)userErcBean.getAttribute("ID");//$NON-NLS-1$
      
      if (currentOperation == ADD) {
          
          // A null PM_CODE leaves an add untouched and skips the lookup.
          if (userid == null) {
              
              // Nothing to do
          }
          
          else {

              UserBean userBean = UtilAction.findUserByCode( sql,
                                               userid );
              
              if (userBean != null) { 
                  
                  eventin.setOperation( MODIFY );
                  // extAttr10 keeps the original operation as text, e.g. "1".
                  eventin.setExtAttr10( Long.toString( currentOperation ) );
                  
                  Long realErcTableId = userBean.getUserErc();
                  
                  // An unlinked user is linked to this record and saved, e.g. a stored userErc of
                  // null with a record ID of 42 becomes 42.
                  if (realErcTableId == null) {
                      userBean.setUserErc( ercTableId );
                      UserAction.modifyUser( sql,
                                             userBean,
                                             null);                
                  }

                  else {
                      
                      // Long.equals compares values, so the same id held in two different Long
                      // objects still counts as already linked.
                      if (realErcTableId.equals( ercTableId )) {
                          
                          // Nothing to do
                      }
                      
                      else {

                          // The operation was already set to 2 above, so the event bean stays
                          // changed when this exception is thrown, and the state step below is not
                          // reached.
                          throw new Exception("User " + 
                                              userid +
                                              " already exists and it is loinked to a different user_erc record, id=" +
                                              realErcTableId);
                      }
                  }
              }
          }          
      }

      // Uses the original operation, so only events that arrived as 2 are checked here.
      if (currentOperation == MODIFY) {
          
          if (userid == null) {
              
              // Nothing to do
          }
          
          else {

              // The lookup is by erc record id, so a stored user with this code but no link to
              // this record still turns the modify into an add.
              UserBean userBean = UtilAction.findUserByErcId(sql,
                                                             ercTableId);                  
              if (userBean == null) {      
                  
                  eventin.setOperation( ADD );
                  eventin.setExtAttr10( Long.toString( currentOperation ) );              
              }
          }          

      }
      
      // Set to pending if not specified
      
	  if( event.getState().longValue() == -1L){
		  // A state of -1 counts as not set and is replaced by 1.
		  event.setState( 1L );
	  }	  

    }

}
