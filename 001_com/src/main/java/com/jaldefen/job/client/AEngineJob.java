package com.jaldefen.job.client;

import com.jaldefen.job.performance.Packet;
import com.jaldefen.logger.ILogger;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Properties;

/**
 * Micro engine of a dispatcher: works one packet. The dispatcher names its class in
 * getEngineJobClassName and creates one instance per packet.
 */
public abstract class AEngineJob {

	/**
	 * Not tied to a realm: the logger is made with a null dbUser.
	 */
	protected ILogger logger = Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE);

	/**
	 * @return true when the packet asks for the dispatcher to be run again
	 */
	public abstract boolean execute(Properties workProperties, Packet packet);
}
