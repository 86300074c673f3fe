package com.jaldefen.job.backend.scheduler;

import static com.jaldefen.startup.RunningProgram.query;
import static com.jaldefen.startup.RunningProgram.single;
import static com.jaldefen.startup.RunningProgram.text;
import static com.jaldefen.startup.RunningProgram.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.interfaces.remote.HierarchyRemote;
import com.jaldefen.profilemanager.job.performance.HierarchyDispatcher;
import com.jaldefen.startup.RunningProgram;

import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The job engine as the program runs it: a job queued through IJobDirect.insert (HierarchyEJB's
 * buildHierarchy queues the hierarchy's HierarchyDispatcher) is taken by the realm's PollingJob
 * (every 30 seconds), run, and its JOB row ends executed; a row naming no class, or a hierarchy
 * job naming no hierarchy, ends in error with the reason on the row.
 */
public class JobEngineTest {

	@BeforeClass
	public static void start() throws Exception {
		RunningProgram.start();
	}

	@Test
	public void aQueuedJobRunsAndEndsWithItsState() throws Exception {
		String name = "jobengine-" + System.currentTimeMillis();
		// a hierarchy built on the feed's OU column, as the administrator configures it (SIMPLE, SINGLE)
		update("insert into hierarchy (state, last_mod_user, last_mod_time, name, conf_type, type, column_name, behaviour)"
				+ " values (0, 'test', now(), ?, 0, 0, 'OU', 0)", name);
		// a user of the feed in the org unit of that name
		long feed = single("insert into user_erc (state, last_mod_user, last_mod_time, pm_code, ou) values (0, 'HR', now(), ?, ?) returning id", name, name);
		update("insert into person (state, last_mod_user, last_mod_time, code, user_erc, organizational_unit)"
				+ " values (0, 'test', now(), ?, ?, (select id from organizational_unit where code = 'ROOT' and hierarchy = 1))", name, feed);
		long broken = RunningProgram.queueJob("no.such.JobClass");

		HierarchyRemote hierarchies = RunningProgram.lookup("profilemanager.HierarchyEJB/remote");
		HierarchyBean hierarchy = new HierarchyBean();
		hierarchy.setName(name);
		hierarchies.buildHierarchy(hierarchy, RunningProgram.token(), "PM");

		Long queued = single("select j.id from job j join job_param p on p.job_id = j.id where j.class_name = ? and p.name = ? and p.value = ?",
				HierarchyDispatcher.class.getName(), HierarchyDispatcher.GROUP_SCOPE_NAME, name);
		assertNotNull("buildHierarchy queued no job:\n" + RunningProgram.log(), queued);

		RunningProgram.endOfJob(queued);
		RunningProgram.endOfJob(broken);
		try (ResultSet rs = query("select state, error, start_time, end_time from job where id = ?", queued)) {
			rs.next();
			assertEquals("job " + queued + ": " + rs.getString(2), JobStatus.JOB_EXECUTED.getValue().longValue(), rs.getLong(1));
			assertNull(rs.getString(2));
			assertNotNull(rs.getTimestamp(3));
			assertNotNull(rs.getTimestamp(4));
		}
		// the hierarchy got the feed's group, and the user in it
		assertEquals(name, text("select g.name from group_person gp join organizational_unit g on g.id = gp.organizational_unit"
				+ " join hierarchy h on h.id = gp.hierarchy join person p on p.id = gp.person where h.name = ? and p.code = ?", name, name));
		try (ResultSet rs = query("select state, error from job where id = ?", broken)) {
			rs.next();
			assertEquals(JobStatus.JOB_ERROR.getValue().longValue(), rs.getLong(1));
			assertTrue(rs.getString(2), rs.getString(2).contains("ClassNotFoundException: no.such.JobClass"));
		}
	}

	@Test
	public void aHierarchyJobWithoutItsHierarchyNameEndsInError() throws Exception {
		long job = RunningProgram.queueJob(HierarchyDispatcher.class.getName());

		assertEquals(RunningProgram.log(), JobStatus.JOB_ERROR.getValue().longValue(), RunningProgram.endOfJob(job));
		String error = text("select error from job where id = ?", job);
		assertTrue(error, error.contains(HierarchyDispatcher.GROUP_SCOPE_NAME));
	}
}
