package com.jaldefen.profilemanager.backend.ruleengine;

import static com.jaldefen.startup.RunningProgram.query;
import static com.jaldefen.startup.RunningProgram.single;
import static com.jaldefen.startup.RunningProgram.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaldefen.emanager.common.interfaces.remote.EventInRemote;
import com.jaldefen.emanager.common.interfaces.remote.EventTargetRemote;
import com.jaldefen.event.common.interfaces.remote.ErcRemote;
import com.jaldefen.job.backend.scheduler.JobStatus;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.event.EventInBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.interfaces.remote.OrgUnitRemote;
import com.jaldefen.profilemanager.job.performance.ruleengine.EventInDispatcherJob;
import com.jaldefen.startup.RunningProgram;
import com.jaldefen.toolkit.common.BackendException;

import java.sql.ResultSet;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rule engine on the HR feed, as the program runs it: a user row written to USER_ERC by the
 * event manager (ErcEJB) and its EVENT_IN row (operation 1, user add) are worked by the
 * EventInDispatcherJob on the realm's job engine; with no stored rule for the flow the default Java
 * flow adds the user, in a new org unit under "Demo Inc." when the feed names an unknown one, and
 * the new account goes out on EVENT_OUT (ACCOUNT_CREATE). An event whose feed row is missing ends
 * failed (state 2) with the reason as its trace. A modify event (operation 2, the changed attribute
 * in EXT_ATTR1) changes the user; a remove event (3) after the feed row is deleted deletes him, with
 * his account and group membership.
 */
public class SynchEventInTest {

	private static final long WAIT_MILLIS = 100000;

	@BeforeClass
	public static void start() throws Exception {
		RunningProgram.start();
	}

	@Test
	public void aNewUserOfTheFeedIsAddedAndGoesOut() throws Exception {
		String tag = "" + System.currentTimeMillis();
		// the org unit under which the default flow puts the feed's new org units
		if (single("select count(*) from organizational_unit where code = 'Demo Inc.' and hierarchy = 1") == 0)
			update("insert into organizational_unit (state, last_mod_user, last_mod_time, code, name, hierarchy, parent)"
					+ " values (0, 'test', now(), 'Demo Inc.', 'Demo Inc.', 1, (select id from organizational_unit where code = 'ROOT' and hierarchy = 1))");

		// a rename that fails at its commit (a name PostgreSQL refuses, written by the flush): its pooled
		// connection, which the feed's write takes next, must come back out of that transaction
		OrgUnitBean demo = new OrgUnitBean();
		demo.setId(single("select id from organizational_unit where code = 'Demo Inc.' and hierarchy = 1"));
		demo.setCode("Demo Inc.");
		demo.setName("Demo\u0000Inc.");
		try {
			((OrgUnitRemote) RunningProgram.lookup("profilemanager.OrgUnitEJB/remote")).update(demo, null, RunningProgram.token(), "PM");
		} catch (BackendException refused) {
		}
		ErcRemote erc = RunningProgram.lookup("event.ErcEJB/remote");
		HashMap<String, Object> record = new HashMap<String, Object>();
		record.put("EMAIL", "hr" + tag + "@example.org");
		record.put("OUNAME", "Sales " + tag);
		record.put("DISABLED", 0L);
		HashMap<String, Object> row = erc.insertUser("hr" + tag, "SALES" + tag, "Ada", "Feed", record, "PM");
		assertNotNull("the feed row was not written:\n" + RunningProgram.log(), row);
		long feedId = ((Number) row.get("ID")).longValue();
		assertEquals("the feed row is not committed", 1L, (long) single("select count(*) from user_erc where id = ?", feedId));

		long added = insertEvent(feedId, 1, null);
		long orphan = insertEvent(-feedId, 1, null);
		work(added);
		waitForWork(orphan);

		try (ResultSet rs = query("select p.id, p.name, p.surname, p.email, p.user_erc, ou.code, parent.code from person p"
				+ " join organizational_unit ou on ou.id = p.organizational_unit join organizational_unit parent on parent.id = ou.parent"
				+ " where p.code = ?", "hr" + tag)) {
			assertTrue("no user hr" + tag + ", event: " + trace(added) + "\n" + RunningProgram.log(), rs.next());
			assertEquals("Ada", rs.getString(2));
			assertEquals("Feed", rs.getString(3));
			assertEquals("hr" + tag + "@example.org", rs.getString(4));
			assertEquals(feedId, rs.getLong(5));
			assertEquals("SALES" + tag, rs.getString(6));
			assertEquals("Demo Inc.", rs.getString(7));
			long person = rs.getLong(1);
			assertEquals(1L, (long) single("select count(*) from event_out where person = ? and operation = 8 and user_id = ? and state = 0",
					person, "hr" + tag));
		}
		try (ResultSet rs = query("select state, trace from event_in where id = ?", orphan)) {
			assertTrue(rs.next());
			assertEquals(rs.getString(2), 2L, rs.getLong(1));
			// the reason as the program's BackendException gives it (its code, 0 for a text-only one)
			assertEquals("BackendException: 0", rs.getString(2));
		}
		// the failed event reprocessed (EventInEJB.rielaboraEventi) is pending again
		EventInBean failed = new EventInBean();
		failed.setId(orphan);
		BeanList<AbstractBean> events = new BeanList<AbstractBean>();
		events.add(failed);
		((EventInRemote) RunningProgram.lookup("emanager.EventInEJB/remote")).rielaboraEventi(events, RunningProgram.token(), "PM");
		assertEquals(0L, (long) single("select state from event_in where id = ?", orphan));

		// the HR system changes the surname; the modify event names the changed attribute
		record = new HashMap<String, Object>();
		record.put("ID", feedId);
		erc.updateUser(null, null, null, "Fed", record, "PM");
		long modified = work(insertEvent(feedId, 2, "SURNAME"));
		assertEquals(trace(modified), "Fed", RunningProgram.text("select surname from person where code = ?", "hr" + tag));

		// the HR system removes the user: its feed row goes, then the remove event
		erc.deleteUser(null, null, null, null, record, "PM");
		long removed = work(insertEvent(feedId, 3, null));
		assertEquals(trace(removed), 0L, (long) single("select count(*) from person where code = ?", "hr" + tag));
		// his account and his group membership go with him
		assertEquals(0L, (long) single("select (select count(*) from pwdmanagement m where m.person = o.person)"
				+ " + (select count(*) from group_person g where g.person = o.person) from event_out o where o.user_id = ? and o.operation = 8", "hr" + tag));
	}

	@Test
	public void anAccountConfigurationWithoutTargetsMatchesNoTargetEvent() throws Exception {
		long event = single("insert into event_target (state, last_mod_user, last_mod_time, code, operation, target, date_event)"
				+ " values (0, 'test', now(), 'u', 1, 'T" + System.nanoTime() + "', now()) returning id");
		EventTargetBean filter = new EventTargetBean();
		filter.setPwdcfg_id(single("insert into pwdcfg (state, last_mod_user, last_mod_time, name) values (0, 'test', now(), ?) returning id",
				"NOTARGETS" + System.nanoTime()));
		EventTargetRemote targets = RunningProgram.lookup("emanager.EventTargetEJB/remote");
		assertNull(targets.find(filter, null, null, RunningProgram.token(), "PM"));
		assertEquals(0, targets.deletebyCriteria(filter, null, RunningProgram.token(), "PM"));
		assertEquals(1L, (long) single("select count(*) from event_target where id = ?", event));
	}

	private static long insertEvent(long feedId, long operation, String changedAttribute) throws Exception {
		return single("insert into event_in (state, last_mod_user, last_mod_time, erc, ext_table, operation, ext_attr1, date_event, date_process)"
				+ " values (0, 'HR', now(), 'USER_ERC', ?, ?, ?, now() - interval '1 minute', now() - interval '1 minute') returning id",
				feedId, operation, changedAttribute);
	}

	/** Queues the dispatcher and waits for the event and the job. */
	private static long work(long event) throws Exception {
		long job = RunningProgram.queueJob(EventInDispatcherJob.class.getName());
		waitForWork(event);
		assertEquals("job " + job + ":\n" + RunningProgram.log(), JobStatus.JOB_EXECUTED.getValue().longValue(), RunningProgram.endOfJob(job));
		return event;
	}

	/** Until the event is worked: deleted, or out of state 0. */
	private static void waitForWork(long event) throws Exception {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (System.currentTimeMillis() < end) {
			if (single("select count(*) from event_in where id = ? and state = 0", event) == 0)
				return;
			Thread.sleep(2000);
		}
		throw new AssertionError("event " + event + " was not worked:\n" + RunningProgram.log());
	}

	private static String trace(long event) throws Exception {
		try (ResultSet rs = query("select state, trace from event_in where id = ?", event)) {
			return rs.next() ? rs.getLong(1) + " " + rs.getString(2) : "deleted";
		}
	}
}
