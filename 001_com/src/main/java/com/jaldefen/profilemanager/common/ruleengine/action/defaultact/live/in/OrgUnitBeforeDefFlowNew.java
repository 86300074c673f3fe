/*
 * Parameterised version of the org unit pre-processing step, with 9 for add, 10 for modify and 99
 * for discarded. After choosing custom or global parameters, an add with a non-null OU code that
 * matches a stored org unit becomes a modify and stores ID in that unit's attr1. A modify becomes
 * discarded when the deletion code parameter is 1; otherwise it becomes an add when its code is
 * null or unknown. The original operation goes into extAttr10 and a state of -1 becomes 1. If the
 * final operation is an add, a missing parent named by PARENT is created under org unit id 1.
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
import com.jaldefen.ruleengine.common.bean.ruleparam.live.in.OrgUnitBeforeParam;

//new rules structure customization point: Attributes or the base OU flow
public class OrgUnitBeforeDefFlowNew extends AbstractDefFlow {

    public static final String COPYRIGHT =
        "Licensed Materials - "
            + "Property of IBM\n" //$NON-NLS-1$
            + "5725-T18\n" //$NON-NLS-1$
            + "(C)Copyright IBM Corp. 2014-2016.\n"  //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$
  
    public OrgUnitBeforeDefFlowNew( ILogger logger ) {

        super( logger );
    }

    private OrgUnitBeforeParam flowParams;

    public void execute( DAO sql,
    		EventInBean event,
                         OrgUnitErcBean orgUnitErcBean,
                         OrgUnitBeforeParam globalParams,
                         OrgUnitBeforeParam customParams ) throws Exception {
        //this is an example of customization: new rules structure
        if( customParams!= null){
            // Custom parameters take precedence; a null custom set falls back to the global one.
            flowParams = customParams;
        }
        else{
            flowParams = globalParams;
        }
        
  
      //BEGIN: OrgUnitBeforeDefFlow
      
    	
        logger.debug( "OU input transformation, event:" + event );

        EventInBean eventin = event;
        long ADD = 9;
        long MODIFY = 10;
        long DISCARDED = 99;
      // The incoming code is kept, so the MODIFY block sees the original operation and not one set
      // by the ADD branch.
      long currentOperation = eventin.getOperation();
      String ouCode = (String)orgUnitErcBean.getAttribute("OU");//$NON-NLS-1$
      String ouTableId = (String)orgUnitErcBean.getAttribute("ID");//$NON-NLS-1$
      
      // A null OU code leaves an add unchanged and skips the lookup.
      if (currentOperation == ADD && ouCode != null) {
          
          // flowParams must not be null from here on, since its getters are called without a
          // check.
          if(flowParams.getDisableTransformation()){
        	  
          }
          
          OrgUnitBean ouBean = UtilAction.findOrgUnitByCode( sql,
                                               ouCode );
          
          if (ouBean != null) { 
              
              eventin.setOperation( MODIFY );
              // extAttr10 keeps the original operation as text, e.g. "9".
              eventin.setExtAttr10( Long.toString( currentOperation ) );
              ouBean.setAttr1( ouTableId );
              // The attr1 change is saved through the two-argument modifyOrgUnit.
              OrgUnitAction.modifyOrgUnit( sql,
                                           ouBean);                
          }
          
      }

      logger.debug( "OU input transformation, event:" + event );
      
      if (currentOperation == MODIFY) {
    	  
    	  // Any deletion code other than 1 keeps the modify-to-add rewrite, e.g. 0 with an unknown
    	  // code turns 10 into 9, while 1 turns 10 into 99 whatever the code.
    	  if(flowParams.getDeletionCode()!= 1){
 
	          if (ouCode == null) {      
	        	  
				  if(flowParams.getDisableTransformation()){
					  
				  } 
	              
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
    	  else{
    		  // Deletion: discard the event
    		  eventin.setOperation( DISCARDED );
              // The original operation is kept as text, e.g. "10" for a discarded modify.
              eventin.setExtAttr10( Long.toString( currentOperation ) );
    	  }
          

         
      }
      
      
      // Set to pending if not specified
      
	  if( event.getState().longValue() == -1L){
		  // A state of -1 counts as not set and is replaced by 1.
		  event.setState( 1L );
	  }	  
      
      //END: OrgUnitBeforeDefFlow

	  
		 int ADD_ORG_UNIT = 9;
	        // The operation is read again after the rewrites, so a discarded event (99) or one
	        // turned into a modify skips the parent check, while a modify turned into an add gets
	        // it.
	        if (event.getOperation().longValue() == ADD_ORG_UNIT) {
	
	            String parentCode = (String) orgUnitErcBean.getAttribute( "PARENT" );
	            OrgUnitBean parentBean = UtilAction.findOrgUnitByCode( sql, parentCode );
	            
	            if (parentBean == null){
	                //create parent OU
	                OrgUnitBean root = new OrgUnitBean();
	                // Only the id is set, so the missing parent goes under org unit 1, with PARENT
	                // as both its code and its name.
	                root.setId( 1L );
	                parentBean  = UtilAction.createOrgUnit( sql,
	                                                       parentCode,
	                                                       parentCode,
	                                                       "",
	                                                       root,
	                                                       false,
	                                                       false);
	                // Logged only when a parent had to be created.
	                logger.debug( "Parent OU created "+ parentCode );
	            
	            }
	        }
 
        
    }

}
