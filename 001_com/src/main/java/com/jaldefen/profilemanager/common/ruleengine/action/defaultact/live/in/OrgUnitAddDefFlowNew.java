/*
 * Add step for org unit events in the parameterised rule structure. execute stores customParams in
 * flowParams when they are present, and globalParams otherwise. It then adds the org unit through
 * OrgUnitAction.add with both flags false and logs the bean.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitErcBean;
import com.jaldefen.profilemanager.common.ruleengine.action.OrgUnitAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.in.OrgUnitAddParam;

//new rules structure customization point: Attributes or the base OU flow
public class OrgUnitAddDefFlowNew extends AbstractDefFlow {

    public static final String COPYRIGHT =
        "Licensed Materials - "
            + "Property of IBM\n" //$NON-NLS-1$
            + "5725-T18\n" //$NON-NLS-1$
            + "(C)Copyright IBM Corp. 2014-2016.\n"  //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$
  
    public OrgUnitAddDefFlowNew( ILogger logger ) {

        super( logger );
    }

    /**
     * Replaced on every execute call by the parameter set chosen for that call.
     */
    private OrgUnitAddParam flowParams;
    
    public void execute( DAO sql,
                         OrgUnitBean orgUnit,
                         OrgUnitErcBean orgUnitErcBean,
                         OrgUnitAddParam globalParams,
                         OrgUnitAddParam customParams) throws Exception {

        //this is an example of customization: new rules structure
        if( customParams!= null){
            // Custom parameters take precedence; when they are null the global ones are used,
            // whatever their value.
            flowParams = customParams;
        }
        else{
            flowParams = globalParams;
        }

        // Exceptions propagate, so the log line runs only after a successful add.
        OrgUnitAction.add( sql,
                           orgUnit,
                           false,
                           false );
        logger.debug( "OU created : "+orgUnit );

    }

}
