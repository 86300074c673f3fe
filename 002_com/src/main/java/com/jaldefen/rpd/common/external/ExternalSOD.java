/*
 * Abstract base for external SoD checkers. It implements IExternalSoD but defines no methods
 * itself, and gives each subclass one protected logger.
 */
package com.jaldefen.rpd.common.external;

import com.jaldefen.logger.ILogger;
import com.jaldefen.logger.Logger;
import com.jaldefen.rpd.common.interfaces.external.IExternalSoD;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

public abstract class ExternalSOD implements IExternalSoD{

	private static final long serialVersionUID = 1L;
public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
        + "5725-T18\n" + "(C)Copyright Example Corp. 2014-2016.\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  /**
   * The logger name joins the fixed "IGA_CORE." prefix to the acronym of the
   * access-governance-core application, and transient keeps the logger out of serialized state.
   */
  protected transient ILogger logger = Logger.getImpl("IGA_CORE."
          + IdeasApplications.ACCESSGOVERNANCECORE.getAcronym());

}
