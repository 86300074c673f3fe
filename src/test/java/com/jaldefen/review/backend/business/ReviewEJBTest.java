/*
 * Checks the review EJB's lists and updates against rows built for each test. Each test starts the
 * program and inserts its own org unit, roles, people and links over a direct JDBC connection
 * under a random tag. It then looks up the remote EJB and calls one method with the program's
 * token and 'PM'. Finally it checks the returned list or a database column. A failing call is
 * rethrown with the program log. The person_incomp rows, one per working environment, decide the
 * risk flags the EJB reports and filters on.
 */
package com.jaldefen.review.backend.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.review.common.interfaces.remote.ReviewRemote;
import com.jaldefen.startup.RunningProgram;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;

import org.junit.Test;

/**
 * The review of a user through the program: the review EJB lists the job roles a person holds and
 * the people of an org unit that hold a job role, with their risk levels.
 */
public class ReviewEJBTest {

	@Test
	public void theReviewOfAUserListsItsRolesAndTheUnitsHolders() throws Exception {
		RunningProgram.start();
		// 'R' plus 12 uppercase hex digits of a random UUID, so this run's names do not meet rows
		// of other runs.
		String tag = "R" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
		long ou, role, person;
		try (Connection c = db()) {
			ou = id(c, "insert into organizational_unit (code, name, state) values (?, ?, 1) returning id", tag + "_OU");
			role = id(c, "insert into job_role (name, description, state) values (?, ?, 1) returning id", tag + "_ROLE");
			// Ids go into the SQL as concatenated numbers; only the code and name are bound as
			// parameters.
			person = id(c, "insert into person (code, name, state, organizational_unit) values (?, ?, 1, " + ou + ") returning id", tag + "_USER");
			// No placeholders here, so id is called without names and reads none.
			long unit = id(c, "insert into job_unit (job_role, organizational_unit, skip, enabled, default_option, state) values (" + role + ", " + ou + ", 0, 1, 0, 1) returning id");
			// The employment row links person, role and unit; that link is what makes the person a
			// holder of the role in the org unit.
			id(c, "insert into employment (person, job_role, job_unit, state) values (" + person + ", " + role + ", " + unit + ", 1) returning id");
			// One risk row per environment with working = 1: high 2, medium and low 0, comp_time
			// 1; id returns the person from the first row.
			id(c, "insert into person_incomp (person, environment, high, medium, low, comp_time) select " + person + ", id, 2, 0, 0, 1 from environment where working = 1 returning person");
		}

		ReviewRemote ejb = RunningProgram.lookup("review.ReviewEJB/remote");
		String token = RunningProgram.token();
		UserBean user = new UserBean();
		user.setId(person);
		OrgUnitBean unit = new OrgUnitBean();
		unit.setId(ou);
		JobRoleBean jobRole = new JobRoleBean();
		jobRole.setId(role);
		BeanList<JobRoleBean> roles;
		BeanList<UserBean> holders;
		try {
			// findPersonRole lists the person's roles; findUser lists the holders of the role
			// within the org unit, with the flag false.
			roles = ejb.findPersonRole(null, user, new Paging(), token, "PM");
			holders = ejb.findUser(null, jobRole, unit, false, new Paging(), token, "PM");
		} catch (Exception e) {
			throw new AssertionError("the review is not served:\n" + RunningProgram.log(), e);
		}
		assertEquals(1, roles.size());
		assertEquals(tag + "_ROLE", roles.get(0).getName());
		assertEquals(1, holders.size());
		assertEquals(Long.valueOf(person), holders.get(0).getId());
		// high 2 must read as a true high flag, and low 0 as false.
		assertTrue("the holder's high risk is not read", holders.get(0).getIncompHigh());
		assertEquals(Boolean.FALSE, holders.get(0).getIncompLow());
	}

	/** The review history of a person asked for one role name lists only that role's reviews. */
	@Test
	public void theReviewHistoryOfAPersonByRoleNameListsOnlyThatRole() throws Exception {
		RunningProgram.start();
		String tag = "R" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
		long person;
		try (Connection c = db()) {
			long ou = id(c, "insert into organizational_unit (code, name, state) values (?, ?, 1) returning id", tag + "_OU");
			person = id(c, "insert into person (code, name, state, organizational_unit) values (?, ?, 1, " + ou + ") returning id", tag + "_USER");
			// Two history rows for the same person under different role names; the lookup by _KEPT
			// must drop _OTHER.
			for (String name : new String[] { tag + "_KEPT", tag + "_OTHER" })
				id(c, "insert into employment_history (person, job_role_name, state) values (" + person + ", ?, 1) returning id", name);
		}

		ReviewRemote ejb = RunningProgram.lookup("review.ReviewEJB/remote");
		UserBean user = new UserBean();
		user.setId(person);
		BeanList<JobRoleBean> history;
		try {
			history = ejb.findPersonReviewHistory(tag + "_KEPT", user, new Paging(), RunningProgram.token(), "PM");
		} catch (Exception e) {
			throw new AssertionError("the review history is not served:\n" + RunningProgram.log(), e);
		}
		assertEquals(1, history.size());
		assertEquals(tag + "_KEPT", history.get(0).getName());
	}

	/** A holder whose risk was reset and not computed again (comp_time 0) is not listed as free of risk. */
	@Test
	public void theHoldersWithoutAComputedRiskAreNotListedAsRiskFree() throws Exception {
		RunningProgram.start();
		String tag = "R" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
		long role, computed;
		try (Connection c = db()) {
			long ou = id(c, "insert into organizational_unit (code, name, state) values (?, ?, 1) returning id", tag + "_OU");
			role = id(c, "insert into job_role (name, description, state) values (?, ?, 1) returning id", tag + "_ROLE");
			long unit = id(c, "insert into job_unit (job_role, organizational_unit, skip, enabled, default_option, state) values (" + role + ", " + ou + ", 0, 1, 0, 1) returning id");
			computed = id(c, "insert into person (code, name, state, organizational_unit) values (?, ?, 1, " + ou + ") returning id", tag + "_DONE");
			long reset = id(c, "insert into person (code, name, state, organizational_unit) values (?, ?, 1, " + ou + ") returning id", tag + "_RESET");
			// Both people hold the role with every risk count at 0. Only computed gets comp_time
			// 1, so reset's zeros stand for a risk that was never computed.
			for (long person : new long[] { computed, reset }) {
				id(c, "insert into employment (person, job_role, job_unit, state) values (" + person + ", " + role + ", " + unit + ", 1) returning id");
				id(c, "insert into person_incomp (person, environment, high, medium, low, comp_time) select " + person + ", id, 0, 0, 0, "
						+ (person == computed ? 1 : 0) + " from environment where working = 1 returning person");
			}
		}

		ReviewRemote ejb = RunningProgram.lookup("review.ReviewEJB/remote");
		UserBean noRisk = new UserBean();
		// Asks for the holders without high risk; the test expects this to take in only holders
		// whose risk was computed.
		noRisk.setIncompHigh(false);
		JobRoleBean jobRole = new JobRoleBean();
		jobRole.setId(role);
		BeanList<UserBean> holders;
		try {
			// With the role set and the org unit null, the check below expects the two holders of
			// _ROLE, narrowed to one by the risk filter.
			holders = ejb.findIncompUser(noRisk, jobRole, null, false, null, new Paging(), RunningProgram.token(), "PM");
		} catch (Exception e) {
			throw new AssertionError("the holders are not served:\n" + RunningProgram.log(), e);
		}
		assertEquals(1, holders.size());
		assertEquals(Long.valueOf(computed), holders.get(0).getId());
	}

	/** Updating the review of an org unit's roles for an application, without sub-units, updates its job units and keeps them. */
	@Test
	public void theUpdateOfAnOrgUnitsRolesByApplicationKeepsTheUnits() throws Exception {
		RunningProgram.start();
		String tag = "R" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
		long ou, app, unit;
		try (Connection c = db()) {
			ou = id(c, "insert into organizational_unit (code, name, state) values (?, ?, 1) returning id", tag + "_OU");
			// The role is inserted with state 0; the application reaches it only through the IT
			// role links below.
			long role = id(c, "insert into job_role (name, description, state) values (?, ?, 0) returning id", tag + "_ROLE");
			app = id(c, "insert into application (name, description, state) values (?, ?, 1) returning id", tag + "_APP");
			long profile = id(c, "insert into profile (name, description, state, application) values (?, ?, 1, " + app + ") returning id", tag + "_PROFILE");
			long itRole = id(c, "insert into it_role (name, state, application) values (?, 1, " + app + ") returning id", tag + "_IT");
			id(c, "insert into it_role_profile (it_role, profile, state) values (" + itRole + ", " + profile + ", 1) returning id");
			// Ties the role to the application through the IT role that carries the application's
			// profile.
			id(c, "insert into it_role_job_role (it_role, job_role, application, state) values (" + itRole + ", " + role + ", " + app + ", 1) returning id");
			// review_state 1, with a review window from a day back to a day ahead so that now
			// falls inside it.
			unit = id(c, "insert into job_unit (job_role, organizational_unit, skip, enabled, default_option, state, review_state, reviewable_from, reviewable_to) values ("
					+ role + ", " + ou + ", 0, 1, 0, 1, 1, now() - interval '1 day', now() + interval '1 day') returning id");
		}

		ReviewRemote ejb = RunningProgram.lookup("review.ReviewEJB/remote");
		OrgUnitBean orgUnit = new OrgUnitBean();
		orgUnit.setId(ou);
		ApplicationBean application = new ApplicationBean();
		application.setId(app);
		JobRoleBean review = new JobRoleBean();
		// The review state the update should write into the matching job units.
		review.setReviewState(2);
		try {
			ejb.updateOuRoleByOUAndApplication(orgUnit, application, false, review, null, RunningProgram.token(), "PM");
		} catch (Exception e) {
			throw new AssertionError("the update is not served:\n" + RunningProgram.log(), e);
		}
		// Reading '2' shows both that the update reached the unit and that the job unit row still
		// exists.
		assertEquals("the job unit's review state", "2", RunningProgram.text("select review_state from job_unit where id = ?", unit));
	}

	private static Connection db() throws Exception {
		return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/pm", "pm", "pm");
	}

	/**
	 * Binds the first name to every parameter the statement reports. With no parameters names may
	 * be empty, since names[0] is then never read. Returns the first column of the first row.
	 */
	private static long id(Connection c, String sql, String... names) throws Exception {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 1; i <= ps.getParameterMetaData().getParameterCount(); i++)
				ps.setString(i, names[0]);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getLong(1);
			}
		}
	}
}
