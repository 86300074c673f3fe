/*
 * Base class for certification beans that ties PMEjb's logging and application identity to the
 * ACCESSCERTIFIER application.
 */
package com.norterix.certification.backend.business;

import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.business.PMEjb;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

public class CertificationEjb extends PMEjb {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n"
            + "(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - "
            + "Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract "
            + "with Example Corp.\n\n";

    @Override
    public ILogger getLogger(String dbUser) {
        // Each database user gets its logger from Log under ACCESSCERTIFIER, whichever subclass
        // asks for it.
        return Log.getLog(dbUser, IdeasApplications.ACCESSCERTIFIER);
    }

    @Override
    public String getApplicationKey() {
        return IdeasApplications.ACCESSCERTIFIER.getAcronym();
    }
}
