/*
 * Checks, against the running program and its database, that a rule text stored in flow_rule for
 * the user add flow's RUN step decides how HR feed events are worked. The class setup stores the
 * rule and then starts the program. The class teardown deletes the rule row by its kept id. Each
 * test inserts a user_erc row and an event_in row that points at it, queues the event dispatcher
 * job, waits for its end status and checks the rows the rule should have changed. The surname of
 * each feed row picks which salience 1 rule fires before the veto rule.
 */
package com.jaldefen.profilemanager.backend.ruleengine;

import static com.jaldefen.startup.RunningProgram.single;
import static org.junit.Assert.assertEquals;

import com.jaldefen.job.backend.scheduler.JobStatus;
import com.jaldefen.profilemanager.job.performance.ruleengine.EventInDispatcherJob;
import com.jaldefen.ruleengine.backend.enumerations.Flow;
import com.jaldefen.ruleengine.backend.enumerations.FlowType;
import com.jaldefen.startup.RunningProgram;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A rule stored for a flow step (FLOW_RULE, Drools rule language with an MVEL consequence) runs in
 * place of the default Java flow: a RUN rule of the user add flow that vetoes leaves the HR feed's
 * user out, and the event is still worked; rules of a higher salience fire first for feed rows of a
 * marked surname. The rule is stored before the program reads the flow's
 * rules (it keeps them for the job's cacheTime) and taken away at the end.
 */
public class StoredRuleTest {

	/**
	 * The two salience 1 rules match a feed bean by its SURNAME and fire before the third, which
	 * has the default salience and vetoes every feed bean. The Unset rule parses GIVEN_NAME with
	 * Long.valueOf as a property id, so that field must hold a number. The Published rule writes
	 * the count of entitlements found under GIVEN_NAME into the event's trace.
	 */
	private static final String RULE = "package rules\n"
			+ "import com.jaldefen.pm.entity.BeanList;\n"
			+ "import com.jaldefen.profilemanager.common.bean.UserErcBean;\n"
			+ "import com.jaldefen.profilemanager.common.bean.PropertyBean;\n"
			+ "import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;\n"
			+ "import com.jaldefen.profilemanager.common.bean.event.EventInBean;\n"
			+ "import com.jaldefen.profilemanager.common.ruleengine.action.EntitlementAction;\n"
			+ "import com.jaldefen.profilemanager.common.ruleengine.action.UtilAction;\n"
			+ "import com.jaldefen.profilemanager.common.ruleengine.action.reorganize._OrgUnitAction;\n"
			+ "global com.jaldefen.pm.dao.db.DAO sql;\n"
			+ "rule \"the feed takes a property off its org unit\"\n"
			+ "salience 1\n"
			+ "dialect \"mvel\"\n"
			+ "when\n"
			+ "  e : UserErcBean(maps[\"SURNAME\"] == \"Unset\")\n"
			+ "then\n"
			+ "  PropertyBean property = new PropertyBean();\n"
			+ "  property.setId(Long.valueOf(e.getAttribute(\"GIVEN_NAME\")));\n"
			+ "  BeanList properties = new BeanList();\n"
			+ "  properties.add(property);\n"
			+ "  _OrgUnitAction.removeProperties(sql, properties, _OrgUnitAction.findOrgUnitByCode(sql, e.getAttribute(\"OU\")));\n"
			+ "end\n"
			+ "rule \"the event notes the published entitlements of the feed's name\"\n"
			+ "salience 1\n"
			+ "dialect \"mvel\"\n"
			+ "when\n"
			+ "  e : UserErcBean(maps[\"SURNAME\"] == \"Published\")\n"
			+ "  event : EventInBean()\n"
			+ "then\n"
			+ "  EntitlementBean filter = new EntitlementBean();\n"
			+ "  filter.setName(e.getAttribute(\"GIVEN_NAME\"));\n"
			+ "  event.setTrace(\"published: \" + EntitlementAction.find(sql, filter, true).size());\n"
			+ "end\n"
			+ "rule \"no users from the feed\"\n"
			+ "dialect \"mvel\"\n"
			+ "when\n"
			+ "  e : UserErcBean()\n"
			+ "then\n"
			+ "  UtilAction.veto(\"no users from the feed\");\n"
			+ "end\n";

	/**
	 * Id of the stored flow_rule row; it stays 0 if the setup fails before the insert returns, and
	 * the teardown then deletes nothing.
	 */
	private static long rule;

	@BeforeClass
	public static void start() throws Exception {
		// Binds the RUN step name, the rule text and the user add flow's name, in that order; the
		// select copies that flow's id into the row.
		rule = single("insert into flow_rule (flow_id, flow_type, name, rule_text, position)"
				+ " select id, ?, 'veto', ?, 1 from flow where name = ? returning id",
				FlowType.RUN.getName(), RULE, Flow.LIVEEVENTS_IN_USERADD.getName());
		RunningProgram.start();
	}

	@AfterClass
	public static void removeRule() throws Exception {
		if (rule != 0)
			single("delete from flow_rule where id = ? returning id", rule);
	}

	@Test
	public void aStoredRuleReplacesTheDefaultFlow() throws Exception {
		// The time suffix gives each run its own pm_code, so the person count below sees only this
		// run's row.
		String code = "vetoed" + System.currentTimeMillis();
		// Surname 'Feed' matches neither salience 1 rule, so only the veto rule fires for this
		// row.
		long feed = single("insert into user_erc (state, last_mod_user, last_mod_time, pm_code, given_name, surname, ou, disabled)"
				+ " values (0, 'HR', now(), ?, 'Vera', 'Feed', 'ROOT', 0) returning id", code);
		long event = single("insert into event_in (state, last_mod_user, last_mod_time, erc, ext_table, operation, date_event, date_process)"
				+ " values (0, 'HR', now(), 'USER_ERC', ?, 1, now() - interval '1 minute', now() - interval '1 minute') returning id", feed);
		long job = RunningProgram.queueJob(EventInDispatcherJob.class.getName());
		// endOfJob gives the job's final status; the job log goes into the failure message.
		assertEquals("job " + job + ":\n" + RunningProgram.log(), JobStatus.JOB_EXECUTED.getValue().longValue(), RunningProgram.endOfJob(job));
		// No row left in state 0 or 2 means the dispatcher moved the event on even though its user
		// was vetoed.
		assertEquals("the event was not worked", 0L, (long) single("select count(*) from event_in where id = ? and state in (0, 2)", event));
		assertEquals("the default flow ran:\n" + RunningProgram.log(), 0L, (long) single("select count(*) from person where code = ?", code));
	}

	@Test
	public void aStoredRuleTakesAPropertyOffAnOrgUnit() throws Exception {
		long property = single("insert into group_property (state, last_mod_user, last_mod_time, organizational_unit, name, value)"
				+ " select 0, 'HR', now(), id, 'unset', 'x' from organizational_unit where code = 'ROOT' returning id");
		// The property id goes into given_name as text for the rule's Long.valueOf; for id 42 the
		// row gets given_name '42' and pm_code 'unset42'.
		long feed = single("insert into user_erc (state, last_mod_user, last_mod_time, pm_code, given_name, surname, ou, disabled)"
				+ " values (0, 'HR', now(), ?, ?, 'Unset', 'ROOT', 0) returning id", "unset" + property, String.valueOf(property));
		single("insert into event_in (state, last_mod_user, last_mod_time, erc, ext_table, operation, date_event, date_process)"
				+ " values (0, 'HR', now(), 'USER_ERC', ?, 1, now() - interval '1 minute', now() - interval '1 minute') returning id", feed);
		long job = RunningProgram.queueJob(EventInDispatcherJob.class.getName());
		assertEquals("job " + job + ":\n" + RunningProgram.log(), JobStatus.JOB_EXECUTED.getValue().longValue(), RunningProgram.endOfJob(job));
		assertEquals(RunningProgram.log(), 0L, (long) single("select count(*) from group_property where id = ?", property));
	}

	@Test
	public void aStoredRuleFindsOnlyPublishedEntitlements() throws Exception {
		String name = "draft" + System.currentTimeMillis();
		// Unpublished entitlement under a name unique to the run, so no published one shares it.
		single("insert into entitlement (state, last_mod_user, last_mod_time, name, int_type, published) values (0, 'HR', now(), ?, 1, 0) returning id", name);
		long feed = single("insert into user_erc (state, last_mod_user, last_mod_time, pm_code, given_name, surname, ou, disabled)"
				+ " values (0, 'HR', now(), ?, ?, 'Published', 'ROOT', 0) returning id", name, name);
		long event = single("insert into event_in (state, last_mod_user, last_mod_time, erc, ext_table, operation, date_event, date_process)"
				+ " values (0, 'HR', now(), 'USER_ERC', ?, 1, now() - interval '1 minute', now() - interval '1 minute') returning id", feed);
		long job = RunningProgram.queueJob(EventInDispatcherJob.class.getName());
		assertEquals("job " + job + ":\n" + RunningProgram.log(), JobStatus.JOB_EXECUTED.getValue().longValue(), RunningProgram.endOfJob(job));
		// Expects 0 because the only entitlement of that name has published 0, which the lookup
		// passed true must leave out.
		assertEquals(RunningProgram.log(), "published: 0", RunningProgram.text("select trace from event_in where id = ?", event));
	}
}
