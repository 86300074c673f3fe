/*
 * Default add step for an incoming org unit event: execute hands the already built org unit bean
 * to OrgUnitAction.add with both boolean flags false, then writes it to the debug log through the
 * logger inherited from AbstractDefFlow.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitErcBean;
import com.jaldefen.profilemanager.common.ruleengine.action.OrgUnitAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

public class AddOrgUnitDefFlow extends AbstractDefFlow {

    /**
     * Fixed licence notice text exposed as a public constant; it takes no part in the flow.
     */
    public static final String COPYRIGHT =
        "Licensed Materials - "
            + "Property of IBM\n" //$NON-NLS-1$
            + "5725-T18\n" //$NON-NLS-1$
            + "(C)Copyright IBM Corp. 2014-2016.\n"  //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$
  
    public AddOrgUnitDefFlow( ILogger logger ) {

        super( logger );
    }

    public void execute( DAO sql,
                         OrgUnitBean orgUnit,
                         OrgUnitErcBean orgUnitErcBean ) throws Exception {

        // Any exception from the add propagates to the caller, so the debug line below runs only
        // after a successful add.
        OrgUnitAction.add( sql,
                           orgUnit,
                           false,
                           false );
        logger.debug( "OU created : "+orgUnit );

    }

}
