package com.jaldefen.profilemanager.job;

import static com.jaldefen.startup.RunningProgram.query;
import static com.jaldefen.startup.RunningProgram.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldefen.job.backend.scheduler.JobStatus;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.interfaces.remote.HierarchyRemote;
import com.jaldefen.profilemanager.job.newhierarchy.util.HierarchyStatus;
import com.jaldefen.startup.RunningProgram;

import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The refresh of an org unit hierarchy as the program runs it: a hierarchy (built on the HR feed's
 * OU column) that the administrator asks to refresh (HierarchyEJB.forceRefresh) is taken by a
 * RefreshHierarchyJob queued for it, which marks it and queues its InitHierADispatcher,
 * which makes a group for each OU value of the feed's users and queues the HierarchyADispatcher
 * that puts the users in their groups; the hierarchy ends refreshed. A hierarchy on a column that
 * the feed's mapping lacks ends in error with the reason as its trace.
 */
public class RefreshHierarchyJobTest {

	/**
	 * The limit of each wait below, in milliseconds.
	 */
	private static final long WAIT_MILLIS = 150000;

	@BeforeClass
	public static void start() throws Exception {
		RunningProgram.start();
	}

	@Test
	public void aHierarchyIsRefreshedFromTheFeed() throws Exception {
		String tag = "" + System.currentTimeMillis();
		// users that the HR feed brought, two in one org unit, one in another
		long ada = feedUser("ada" + tag, "NORTH" + tag);
		// Two users in one unit, to check that both land in the same group.
		long bob = feedUser("bob" + tag, "NORTH" + tag);
		long eve = feedUser("eve" + tag, "SOUTH" + tag);
		// a value of two units for a MULTI hierarchy (type 1) on the same column, split on "/"
		long cy = feedUser("cy" + tag, "NORTH" + tag + "/SOUTH" + tag);
		long ou = hierarchy("ou-" + tag, "OU");
		// type 1 with separator '/' splits cy's value into two units. The other hierarchies use
		// type 0 and keep the whole value.
		long multi = single("insert into hierarchy (state, last_mod_user, last_mod_time, name, conf_type, type, column_name, behaviour, separator)"
				+ " values (?, 'test', now(), ?, 0, 1, 'OU', 0, '/') returning id", HierarchyStatus.MAINTENANCE.getCode(), "multi-" + tag);
		// A column missing from the feed's mapping, so this refresh has to end in ERROR_DEDICATED.
		long broken = hierarchy("nocolumn-" + tag, "NO_SUCH_COLUMN");
		HierarchyRemote hierarchies = RunningProgram.lookup("profilemanager.HierarchyEJB/remote");
		// The refresh is asked for before the jobs that take the hierarchies by name are queued.
		hierarchies.forceRefresh(Arrays.asList(new HierarchyBean(ou), new HierarchyBean(broken), new HierarchyBean(multi)), RunningProgram.token(), "PM");
		// The lowest job id of this run. waitForJobs counts from it, so dispatchers queued later
		// are included as long as job ids grow.
		long first = refresh("ou-" + tag);
		refresh("nocolumn-" + tag);
		refresh("multi-" + tag);

		waitForEnd(ou);
		waitForEnd(broken);
		waitForEnd(multi);
		waitForJobs(first);
		assertEquals(trace(ou), HierarchyStatus.REFRESHED_DEDICATED.getCode(), (long) single("select state from hierarchy where id = ?", ou));
		assertEquals(group(ou, "NORTH" + tag), group(ou, ada));
		assertEquals(group(ou, "NORTH" + tag), group(ou, bob));
		assertEquals(group(ou, "SOUTH" + tag), group(ou, eve));
		// cy is in both units: the prefix and the suffix of his value
		assertEquals(trace(multi), 2L, (long) single("select count(*) from group_person gp join organizational_unit g on g.id = gp.organizational_unit"
				+ " where gp.hierarchy = ? and gp.person = ? and g.name in (?, ?)", multi, cy, "NORTH" + tag, "SOUTH" + tag));
		assertEquals(HierarchyStatus.ERROR_DEDICATED.getCode(), (long) single("select state from hierarchy where id = ?", broken));
		assertTrue(trace(broken), trace(broken).contains("is built on a no longer existing column"));
	}

	/** A USER_ERC row and the person made from it; the person's id. */
	private static long feedUser(String code, String ou) throws Exception {
		// The person starts in ROOT of hierarchy 1. Only the refresh gives him groups in the new
		// hierarchies.
		long feed = single("insert into user_erc (state, last_mod_user, last_mod_time, pm_code, given_name, surname, ou, disabled)"
				+ " values (0, 'HR', now(), ?, ?, 'Feed', ?, 0) returning id", code, code, ou);
		return single("insert into person (state, last_mod_user, last_mod_time, code, name, surname, user_erc, organizational_unit)"
				+ " values (0, 'test', now(), ?, ?, 'Feed', ?, (select id from organizational_unit where code = 'ROOT' and hierarchy = 1)) returning id",
				code, code, feed);
	}

	/** A hierarchy as the administrator configures it: SIMPLE, one level (SINGLE), on a feed column. */
	private static long hierarchy(String name, String column) throws Exception {
		// Starts in MAINTENANCE. The refresh has to move it to REFRESHED_DEDICATED or
		// ERROR_DEDICATED.
		return single("insert into hierarchy (state, last_mod_user, last_mod_time, name, conf_type, type, column_name, behaviour)"
				+ " values (?, 'test', now(), ?, 0, 0, ?, 0) returning id", HierarchyStatus.MAINTENANCE.getCode(), name, column);
	}

	private static long refresh(String hierarchy) throws Exception {
		long job = single("insert into job (name, class_name, state, enqueue_time) values ('test', ?, 0, now()) returning id",
				RefreshHierarchyJob.class.getName());
		single("insert into job_param (job_id, name, value) values (?, ?, ?) returning id", job, JobKey.HIER_NAME.getValue(), hierarchy);
		return job;
	}

	/** Until the jobs from the given one on have ended, the dispatchers that the refresh queued too. */
	private static void waitForJobs(long first) throws Exception {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		// Any pending or running job from first on holds the wait, including jobs that other work
		// queued meanwhile.
		while (single("select count(*) from job where id >= ? and state in (?, ?)", first, JobStatus.JOB_PENDING.getValue(),
				JobStatus.JOB_RUNNING.getValue()) > 0) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the refresh's jobs did not end:\n" + RunningProgram.log());
			Thread.sleep(2000);
		}
	}

	/** Until no dispatcher owns the hierarchy any more and it is in a final state. */
	private static void waitForEnd(long hierarchy) throws Exception {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (System.currentTimeMillis() < end) {
			// Both conditions are needed: a final state with a dispatcher still set means the
			// refresh has not let go of the hierarchy.
			if (single("select count(*) from hierarchy where id = ? and dispatcher_id is null and state in (?, ?)", hierarchy,
					HierarchyStatus.REFRESHED_DEDICATED.getCode(), HierarchyStatus.ERROR_DEDICATED.getCode()) == 1)
				return;
			Thread.sleep(2000);
		}
		throw new AssertionError("hierarchy " + hierarchy + " was not refreshed: " + trace(hierarchy) + "\n" + RunningProgram.log());
	}

	private static Long group(long hierarchy, String name) throws Exception {
		return single("select id from organizational_unit where hierarchy = ? and name = ?", hierarchy, name);
	}

	private static Long group(long hierarchy, long person) throws Exception {
		return single("select organizational_unit from group_person where hierarchy = ? and person = ?", hierarchy, person);
	}

	private static String trace(long hierarchy) throws Exception {
		try (ResultSet rs = query("select state, trace from hierarchy where id = ?", hierarchy)) {
			return rs.next() ? rs.getLong(1) + " " + rs.getString(2) : "none";
		}
	}
}
