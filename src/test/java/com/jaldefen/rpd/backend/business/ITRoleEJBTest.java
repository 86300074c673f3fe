/*
 * Checks that an IT role written straight into the database, with only the high incompatibility
 * flag set in the working environment, comes back from the remote IT role EJB with those flags.
 * The SQL insert runs first, then the EJB is filtered by the role's unique name.
 */
package com.jaldefen.rpd.backend.business;

import static org.junit.Assert.assertEquals;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.rpd.common.interfaces.remote.ITRoleRemote;
import com.jaldefen.startup.RunningProgram;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.UUID;

import org.junit.Test;

/**
 * The risk analysis of IT roles through the program: the IT role EJB lists the IT roles of the
 * working environment with the risk levels computed for them.
 */
public class ITRoleEJBTest {

	@Test
	public void theIncompatibleITRolesComeWithTheirRiskLevels() throws Exception {
		RunningProgram.start();
		String tag = "I" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/pm", "pm", "pm");
				PreparedStatement ps = c.prepareStatement("with r as (insert into it_role (name, state) values (?, 1) returning id) "
						+ "insert into it_role_incomp (it_role, environment, high, medium, low, computation_time) select r.id, e.id, true, false, false, 1 from r, environment e where e.working = 1")) {
			ps.setString(1, tag);
			// The CTE inserts the role, then one incompatibility row for each environment whose
			// working flag is 1. Expecting one updated row therefore also requires exactly one
			// working environment.
			assertEquals(1, ps.executeUpdate());
		}

		ITRoleRemote ejb = RunningProgram.lookup("rpd.ITRoleEJB/remote");
		ITRoleBean filter = new ITRoleBean();
		filter.setName(tag);
		BeanList<ITRoleBean> found;
		try {
			found = ejb.findIncompITRole(filter, null, new Paging(), RunningProgram.token(), "PM");
		} catch (Exception e) {
			// Attaching the program's log puts any server-side error into the test report.
			throw new AssertionError("the IT roles are not served:\n" + RunningProgram.log(), e);
		}
		assertEquals(1, found.size());
		assertEquals(tag, found.get(0).getName());
		assertEquals(Boolean.TRUE, found.get(0).getIncompHigh());
		assertEquals(Boolean.FALSE, found.get(0).getIncompMedium());
	}
}
