/*
 * Checks the order in which an ADispatcher subclass runs a job. The test Dispatcher serves packets
 * from a queue and dependency packets from a list, and records what setJobProperties, init and end
 * received. Engine is named by getEngineJobClassName and writes each packet it works into the
 * shared worked list. One Engine call can also stop the job through the shared StopProcess. Each
 * test fills a Dispatcher, calls execute once, then checks worked and the recorded fields.
 */
package com.jaldefen.job.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.AEngineJob;
import com.jaldefen.job.client.JobKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/**
 * How a dispatcher job runs: its property rows reach setJobProperties and init, each packet is
 * worked by a new micro engine, then the dependency packets with isDependencyPacket set, then end;
 * a stop request ends the dispatching.
 */
public class ADispatcherTest {

	/** What the micro engines saw, in order: the packet's first element, and the dependency flag. */
	static final List<String> worked = Collections.synchronizedList(new ArrayList<String>());

	/** Stopped by the engine that works the packet "stop", as a user stopping the job would. */
	static StopProcess stop = new StopProcess();

	/**
	 * Records the packet's first element, with "+dep" added when the work properties it got hold
	 * the dependency key. It returns true only for "again", and the second test expects that to
	 * make the dispatcher's execute return true.
	 */
	public static class Engine extends AEngineJob {
		@Override
		public boolean execute(Properties workProperties, Packet packet) {
			worked.add(packet.getElement(0) + (workProperties.containsKey(JobKey.IS_DEPENDENCY_PACKET.getValue()) ? "+dep" : ""));
			if ("stop".equals(packet.getElement(0)))
				stop.setStopped(true);
			return "again".equals(packet.getElement(0));
		}
	}

	static class Dispatcher extends ADispatcher {
		/**
		 * getNextPacket polls this queue, so each packet is handed out once, and the same call
		 * returns null when the queue is empty.
		 */
		LinkedList<Packet> queue = new LinkedList<Packet>();
		List<Packet> dependencies = new ArrayList<Packet>();
		String realm;
		List<JobProperty> properties;
		/**
		 * Set only by end; the tests read it to see that end ran, even after a stop.
		 */
		boolean ended;

		@Override
		public void setJobProperties(List<JobProperty> list) {
			properties = list;
		}

		@Override
		public void init(List<JobProperty> jobProperties, String realm) {
			this.realm = realm;
		}

		@Override
		public int getTotalPacket() {
			// Reports the packets still queued, so the count drops with every getNextPacket call.
			return queue.size();
		}

		@Override
		public Packet getNextPacket() {
			return queue.poll();
		}

		@Override
		public List<Packet> getDependencyPackages() {
			return dependencies;
		}

		@Override
		public void end(List<JobProperty> jobProperties) {
			ended = true;
		}

		@Override
		public String getEngineJobClassName() {
			return Engine.class.getName();
		}
	}

	private Properties work;

	@Before
	public void clear() {
		worked.clear();
		// The StopProcess is static and one test stops it, so each test needs a fresh one;
		// otherwise a stopped state from an earlier test would carry over.
		stop = new StopProcess();
		work = new Properties();
		// The first test expects init to receive this realm, because d.realm ends up "PM".
		work.setProperty(JobKey.REALM.getValue(), "PM");
	}

	private static Packet packet(String first) {
		return new Packet(Arrays.asList(first));
	}

	@Test
	public void packetsThenDependencyPacketsThenEnd() throws Exception {
		Dispatcher d = new Dispatcher();
		d.queue.add(packet("a"));
		d.queue.add(packet("b"));
		d.dependencies.add(packet("final"));
		JobProperty idHier = new JobProperty();
		idHier.setName("idHier");
		idHier.setValue("7");

		// The queue gives "a" then "b", and "final" is the only dependency packet, so the expected
		// trace is a, b, final+dep.
		boolean again = d.execute(Arrays.asList(idHier), work, stop);

		assertEquals(Arrays.asList("a", "b", "final+dep"), worked);
		assertEquals("7", d.properties.get(0).getValue());
		assertEquals("PM", d.realm);
		assertTrue(d.ended);
		assertFalse(again);
		// "final+dep" shows the dependency engine saw the flag, while this check shows the flag
		// was not added to the caller's own Properties.
		assertFalse("the job's own work properties are left as they were", work.containsKey(JobKey.IS_DEPENDENCY_PACKET.getValue()));
	}

	@Test
	public void anEngineAsksForAnotherRun() throws Exception {
		Dispatcher d = new Dispatcher();
		d.queue.add(packet("again"));
		d.queue.add(packet("b"));

		// One engine returning true is enough for execute to return true, even though "b" returned
		// false after it.
		assertTrue(d.execute(new ArrayList<JobProperty>(), work, stop));
		assertEquals(Arrays.asList("again", "b"), worked);
	}

	@Test
	public void aStopRequestEndsTheDispatching() throws Exception {
		Dispatcher d = new Dispatcher();
		d.queue.add(packet("stop"));
		d.queue.add(packet("b"));
		d.dependencies.add(packet("final"));

		d.execute(new ArrayList<JobProperty>(), work, stop);

		// "b" and the dependency packet "final" are never worked once "stop" sets the flag, yet
		// the next assertion expects end to have run.
		assertEquals(Arrays.asList("stop"), worked);
		assertTrue(d.ended);
	}
}
