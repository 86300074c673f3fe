/*
 * Drives the attestation EJB through its remote lookup and checks the rows it leaves in the
 * database. The first test builds org units, job roles and job units over a direct JDBC
 * connection. It then starts a direct-job campaign for one org unit and its sub-units, and polls
 * until the scheduled task sets a review state. After that it checks which units changed and the
 * stored review window. The second test checks that a campaign that is not a direct job is stored
 * as a pm_job with an ATTESTATION property.
 */
package com.jaldefen.review.backend.business;

import static org.junit.Assert.assertEquals;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.AttestationBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.review.backend.job.RequireReview;
import com.jaldefen.review.common.interfaces.remote.AttestationRemote;
import com.jaldefen.startup.RunningProgram;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;

import org.junit.Test;

/**
 * A review campaign by org unit, started through the program: the attestation EJB stores the
 * campaign and hands its task, RequireReview, to the Quartz scheduler, which puts every job unit of
 * the org unit back to review.
 */
public class AttestationEJBTest {

	@Test
	public void aCampaignByOrgUnitRunsRequireReviewOnQuartzAndPutsTheUnitsRolesToReview() throws Exception {
		RunningProgram.start();
		// 'T' plus 12 uppercase hex digits of a random UUID, so each run's codes and names get
		// their own prefix.
		String tag = "T" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
		long ou, other, reviewed, untouched, below, skipped;
		try (Connection c = db()) {
			ou = id(c, "insert into organizational_unit (code, name, state) values (?, ?, 1) returning id", tag + "_OU");
			other = id(c, "insert into organizational_unit (code, name, state) values (?, ?, 1) returning id", tag + "_OTHER");
			long role = id(c, "insert into job_role (name, description, state) values (?, ?, 1) returning id", tag + "_ROLE");
			reviewed = unit(c, role, ou);
			untouched = unit(c, role, other);
			// id binds the code to the first two parameters and ou to the third, which makes _SUB
			// a child of _OU.
			long sub = id(c, "insert into organizational_unit (code, name, state, parent) values (?, ?, 1, ?) returning id", tag + "_SUB", ou);
			below = unit(c, role, sub);
			// A unit of a second role in the same org unit, flagged skip afterwards through the
			// program's own update.
			skipped = unit(c, id(c, "insert into job_role (name, description, state) values (?, ?, 1) returning id", tag + "_SKIP"), ou);
			RunningProgram.update("update job_unit set skip = 1 where id = ?", skipped);
		}

		AttestationBean campaign = new AttestationBean();
		campaign.setName(tag);
		campaign.setDirectJob(Boolean.TRUE);
		campaign.setTaskName(RequireReview.class.getName());
		BeanList<PropertyBean> props = new BeanList<PropertyBean>();
		props.add(prop("review_on", "OU"));
		props.add(prop("operation", "OU"));
		props.add(prop("orgunit", tag + "_OU"));
		// hier true takes in units of sub org units; the check on below relies on it.
		props.add(prop("hier", "true"));
		// Given in dd/mm/yyyy; the window check below expects them back as 2030-01-01 and
		// 2030-01-31.
		props.add(prop("start (dd/mm/yyyy)", "01/01/2030"));
		props.add(prop("end (dd/mm/yyyy)", "31/01/2030"));
		AttestationRemote ejb = RunningProgram.lookup("review.AttestationEJB/remote");
		try {
			ejb.insert(campaign, props, null, RunningProgram.token(), "PM");
		} catch (Exception e) {
			throw new AssertionError("the campaign is not started:\n" + RunningProgram.log(), e);
		}

		try (Connection c = db()) {
			// The task runs on the scheduler after insert returns, so this waits up to 60 seconds,
			// checking every 500 ms, for the reviewed unit's state; after the deadline the
			// assertions report the miss.
			long until = System.currentTimeMillis() + 60000;
			while (state(c, reviewed) == null && System.currentTimeMillis() < until)
				Thread.sleep(500);
			assertEquals("the org unit's role is not put to review:\n" + RunningProgram.log(), Integer.valueOf(1), state(c, reviewed));
			// A null state means the unit was never put to review.
			assertEquals("a unit of another org unit was put to review", null, state(c, untouched));
			assertEquals("the role of a unit below the org unit is not put to review", Integer.valueOf(1), state(c, below));
			assertEquals("a skipped role of the org unit was put to review", null, state(c, skipped));
			assertEquals("the campaign's review window", "2030-01-01 2030-01-31", RunningProgram.text(
					"select reviewable_from::date || ' ' || reviewable_to::date from job_unit where id = ?", reviewed));
			try (PreparedStatement ps = c.prepareStatement("select count(*) from attestation where name = ? and direct_job and task_name = ?")) {
				ps.setString(1, tag);
				ps.setString(2, RequireReview.class.getName());
				try (ResultSet rs = ps.executeQuery()) {
					rs.next();
					assertEquals(1, rs.getInt(1));
				}
			}
		}
	}

	/** A campaign that is not a direct job, given without properties, is queued as a job naming the attestation. */
	@Test
	public void aCampaignWithoutPropertiesIsQueuedAsAJob() throws Exception {
		RunningProgram.start();
		String tag = "T" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
		AttestationBean campaign = new AttestationBean();
		campaign.setName(tag);
		campaign.setDirectJob(Boolean.FALSE);
		campaign.setTaskName(RequireReview.class.getName());
		try {
			RunningProgram.<AttestationRemote>lookup("review.AttestationEJB/remote").insert(campaign, null, null, RunningProgram.token(), "PM");
		} catch (Exception e) {
			throw new AssertionError("the campaign is not queued:\n" + RunningProgram.log(), e);
		}
		// The queued job takes the campaign's name; the join counts its ATTESTATION property rows,
		// expected once.
		assertEquals(Long.valueOf(1), RunningProgram.single(
				"select count(*) from pm_job j join job_property p on p.job = j.id where j.name = ? and p.name = 'ATTESTATION'", tag));
	}

	private static PropertyBean prop(String name, String value) {
		PropertyBean p = new PropertyBean();
		p.setName(name);
		p.setValue(value);
		return p;
	}

	private static Connection db() throws Exception {
		// Local PostgreSQL database 'pm' on the port from PM_DB_PORT, or 55432 when that property
		// is unset.
		return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/pm", "pm", "pm");
	}

	/**
	 * Binds name to parameters 1 and 2, since the inserts use it for both code and name. Each
	 * extra long then goes to parameter 3 onward. Returns the first column of the first returned
	 * row.
	 */
	private static long id(Connection c, String sql, String name, long... more) throws Exception {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			ps.setString(1, name);
			ps.setString(2, name);
			for (int i = 0; i < more.length; i++)
				ps.setLong(3 + i, more[i]);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getLong(1);
			}
		}
	}

	private static long unit(Connection c, long role, long ou) throws Exception {
		try (PreparedStatement ps = c.prepareStatement(
				"insert into job_unit (job_role, organizational_unit, skip, enabled, default_option, state) values (?, ?, 0, 1, 0, 1) returning id")) {
			ps.setLong(1, role);
			ps.setLong(2, ou);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getLong(1);
			}
		}
	}

	/**
	 * Turns SQL NULL into null instead of the 0 that getInt gives, so an untouched unit is told
	 * apart from state 0.
	 */
	private static Integer state(Connection c, long unit) throws Exception {
		try (PreparedStatement ps = c.prepareStatement("select review_state from job_unit where id = ?")) {
			ps.setLong(1, unit);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				int s = rs.getInt(1);
				return rs.wasNull() ? null : s;
			}
		}
	}
}
