package com.jaldefen.job.performance;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.AEngineJob;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.JobKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A job that splits its work into packets: init prepares them, getNextPacket hands them out one at
 * a time (null when none is left), each is worked by a new instance of the micro engine named by
 * getEngineJobClassName; then the dependency packets run the same way with the work property
 * isDependencyPacket set, and end closes the job.
 */
public abstract class ADispatcher extends ASchedulerInt {

	/**
	 * The rows and realm as execute received them; packets must be ready for getNextPacket
	 * afterwards.
	 */
	public abstract void init(List<JobProperty> jobProperties, String realm);

	public abstract int getTotalPacket();

	public abstract Packet getNextPacket();

	public abstract List<Packet> getDependencyPackages();

	public abstract void end(List<JobProperty> jobProperties);

	public abstract String getEngineJobClassName();

	@Override
	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
		// The ISchedulerInt way has no rows, so init gets an empty list.
		return execute(new ArrayList<JobProperty>(), workProperties, stopProcess);
	}

	/**
	 * Runs the dispatcher with the property rows of its queued job.
	 *
	 * @return true when a micro engine asked for another run
	 */
	public boolean execute(List<JobProperty> jobProperties, Properties workProperties, StopProcess stopProcess) throws Exception {
		String realm = workProperties.getProperty(JobKey.REALM.getValue());
		// Before init, so init sees the rows stored.
		setJobProperties(jobProperties);
		init(jobProperties, realm);
		logger.debug(getClass().getName() + ": " + getTotalPacket() + " packets");

		// Resolved once; a bad name throws before any packet runs and before end.
		Class<?> engineClass = Class.forName(getEngineJobClassName());
		boolean again = false;
		Packet packet;
		// Checked before each packet; a packet in progress runs to its end.
		while (!isStopped(stopProcess) && (packet = getNextPacket()) != null)
			again |= ((AEngineJob) engineClass.newInstance()).execute(workProperties, packet);

		List<Packet> dependencies = getDependencyPackages();
		// Null means no dependency packets.
		if (dependencies != null && !isStopped(stopProcess)) {
			// A copy, so "true" for isDependencyPacket never reaches the main packets' properties.
			Properties dependencyProperties = new Properties();
			dependencyProperties.putAll(workProperties);
			dependencyProperties.put(JobKey.IS_DEPENDENCY_PACKET.getValue(), Boolean.TRUE.toString());
			for (Packet dependency : dependencies) {
				if (isStopped(stopProcess))
					break;
				again |= ((AEngineJob) engineClass.newInstance()).execute(dependencyProperties, dependency);
			}
		}
		// Called even after a stop, but not when a packet throws.
		end(jobProperties);
		return again;
	}

	private boolean isStopped(StopProcess stopProcess) {
		return stop || (stopProcess != null && stopProcess.isStopped());
	}
}
