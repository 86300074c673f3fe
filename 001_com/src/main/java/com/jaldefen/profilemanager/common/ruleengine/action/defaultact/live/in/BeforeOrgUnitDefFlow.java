/*
 * Rewrites an incoming org unit event before it is applied, using operation codes 9 for add and 10
 * for modify. When an add is turned into a modify, the existing org unit first gets the record's
 * ID in attr1 and is saved. After any rewrite, a state of -1 becomes 1. If the final operation is
 * an add, a missing parent named by PARENT is created under the org unit with id 1. The event bean
 * is changed in place, so the caller sees the new operation, extAttr10 and state.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitErcBean;
import com.jaldefen.profilemanager.common.bean.event.EventInBean;
import com.jaldefen.profilemanager.common.ruleengine.action.OrgUnitAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UtilAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

/**
 * 
 * Before OU input transformation
 * Examine org unit code used to create OU:
 * 1. an ADD (9) event for an OU that already exists becomes a MODIFY (10) event
 * 2. a MODIFY (10) event for an OU that does not exist becomes an ADD (9) event
 * For ADD events, a missing parent OU is created under the root OU.
 */

public class BeforeOrgUnitDefFlow extends AbstractDefFlow {

    public static final String COPYRIGHT =
        "Licensed Materials - "
            + "Property of IBM\n" //$NON-NLS-1$
            + "5725-T18\n" //$NON-NLS-1$
            + "(C)Copyright IBM Corp. 2014-2016.\n"  //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$
  
    public BeforeOrgUnitDefFlow( ILogger logger ) {

        super( logger );
    }

    public void execute( DAO sql,
                         EventInBean event,
                         OrgUnitErcBean orgUnitErcBean ) throws Exception {
        
      logger.debug( "OU input transformation, event:" + event );

      EventInBean eventin = event;
      long ADD = 9;
      long MODIFY = 10;
      // The incoming code is kept here, so the MODIFY check below sees the original operation and
      // an add turned into a modify is not turned back.
      long currentOperation = eventin.getOperation();
      String ouCode = (String)orgUnitErcBean.getAttribute("OU");
      // ID is read as a String and stored unchanged in the existing org unit's attr1.
      String ouTableId = (String)orgUnitErcBean.getAttribute("ID");
      
      if (currentOperation == ADD) {
          
          OrgUnitBean ouBean = UtilAction.findOrgUnitByCode( sql,
                                               ouCode );
          
          if (ouBean != null) { 
              
              eventin.setOperation( MODIFY );
              // extAttr10 keeps the original operation code as text, e.g. "9" when an add becomes
              // a modify.
              eventin.setExtAttr10( Long.toString( currentOperation ) );
              ouBean.setAttr1( ouTableId );
              // The attr1 change is saved with a null third argument.
              OrgUnitAction.modifyOrgUnit( sql,
                                           ouBean,
                                           null);                
          }
          
      }

      logger.debug( "OU input transformation, event:" + event );
      
      if (currentOperation == MODIFY) {
          
          // A null code cannot be looked up, so the modify becomes an add without a query.
          if (ouCode == null) {      
              
              eventin.setOperation( ADD );
              eventin.setExtAttr10( Long.toString( currentOperation ) );              
          }
          
          else {

              OrgUnitBean ouBean = UtilAction.findOrgUnitByCode( sql,
                                                                 ouCode );
              
              if (ouBean == null) {      
                  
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

      final int ADD_ORG_UNIT = 9;
      // The operation is read again after the rewrites, so a modify turned into an add also gets
      // its parent checked; e.g. incoming 10 with an unknown code becomes 9 and reaches this
      // block.
      if (event.getOperation().longValue() == ADD_ORG_UNIT) {

          String parentCode = (String) orgUnitErcBean.getAttribute( "PARENT" );
          OrgUnitBean parentBean = UtilAction.findOrgUnitByCode( sql, parentCode );
          
          if (parentBean == null){
              //create parent OU
              OrgUnitBean root = new OrgUnitBean();
              // Only the id is set, so the missing parent goes under org unit 1, with PARENT as
              // both its code and its name and an empty third string.
              root.setId( 1L );
              parentBean  = UtilAction.createOrgUnit( sql,
                                                     parentCode,
                                                     parentCode,
                                                     "",//$NON-NLS-1$
                                                     root,
                                                     false,
                                                     false);
              // Logged only when a parent had to be created.
              logger.debug( "Parent OU created "+ parentCode );
          }
      }
  
    }

}
