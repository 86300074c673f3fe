package com.obvenia.rest;

import static com.jaldefen.startup.RunningProgram.single;
import static com.jaldefen.startup.RunningProgram.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.startup.RunningProgram;
import com.obvenia.ApplicationEntitlement;
import com.obvenia.ObveNiaJob;

import stubs.clouddirectory.CloudDirectoryServer;

/**
 * The cloud directory import reads groups, applications, users, their groups and the
 * applications' assignees from the directory (the stand-in on this machine); the job, queued in
 * the started program, imports the directory's users and groups into the job's realm.
 */
@SuppressWarnings("deprecation")
public class ObveNiaClientTest {

	private CloudDirectoryServer directory;

	@Before
	public void start() throws Exception {
		// as in the host: TomEE's JSON-B provider is off, so Jackson reads the answers
		org.apache.cxf.BusFactory.getDefaultBus().setProperty("org.apache.openejb.server.cxf.rs.johnzon.TomEEJsonbProvider.activated", "false");
		// Port 0 lets the server pick a free port; "t0k" is the only token it accepts. u1 has an
		// e-mail and group g1, u2 neither; application 42 lists a user, a group and a device as
		// assignees, application 7 has birthright access.
		directory = new CloudDirectoryServer(0, "t0k", new ObjectMapper().readTree("{"
				+ "\"users\":[{\"id\":\"u1\",\"userName\":\"ann@x.example\",\"givenName\":\"Ann\",\"familyName\":\"Lee\",\"email\":\"ann.lee@x.example\",\"groups\":[\"g1\"]},"
				+ "{\"id\":\"u2\",\"userName\":\"bob@x.example\",\"givenName\":\"Bob\",\"familyName\":\"Ray\"}],"
				+ "\"groups\":[{\"id\":\"g1\",\"displayName\":\"Sales\"}],"
				+ "\"applications\":[{\"id\":\"42\",\"name\":\"Mail\",\"description\":\"mail\",\"birthRightAccess\":false,"
				+ "\"assignees\":[{\"subjectType\":\"user\",\"subjectId\":\"u2\"},{\"subjectType\":\"group\",\"subjectId\":\"g1\"},{\"subjectType\":\"device\",\"subjectId\":\"d\"}]},"
				+ "{\"id\":\"7\",\"name\":\"Wiki\",\"description\":\"wiki\",\"birthRightAccess\":true}]}"));
	}

	@After
	public void stop() {
		directory.stop();
	}

	@Test
	public void readsTheDirectory() throws Exception {
		// The client gets the same token as the server, so every call here is accepted.
		ObveNiaClient client = new ObveNiaClient("t0k", directory.getUrl());

		BeanList<EntitlementBean> groups = client.findGroups();
		assertEquals(1, groups.size());
		assertEquals("Sales", groups.get(0).getName());
		assertEquals("g1", groups.get(0).getCode());

		BeanList<UserBean> users = client.findUsers();
		assertEquals(2, users.size());
		// Users keep the directory's order: u1 first, u2 second.
		assertEquals("u1", users.get(0).getCode());
		assertEquals("Ann", users.get(0).getName());
		assertEquals("Lee", users.get(0).getSurname());
		// the first e-mail wins over the user name; without e-mails the user name is the e-mail
		assertEquals("ann.lee@x.example", users.get(0).getEmail());
		// u2 has no e-mail, so its user name is used as the e-mail.
		assertEquals("bob@x.example", users.get(1).getEmail());

		assertEquals("Sales", client.findGroup("u1").get(0).getName());
		// A user without groups gives an empty list, not null.
		assertEquals(0, client.findGroup("u2").size());

		List<ApplicationBean> applications = client.findApplications();
		assertEquals(2, applications.size());
		assertEquals("Mail", applications.get(0).getName());
		// The directory's application id is kept in attr5.
		assertEquals("42", applications.get(0).getAttr5());

		// assignees: a user and a group; other subject types are dropped
		List<ApplicationEntitlement> mail = client.getApplicationEntitlements(applications.get(0));
		// The device assignee is dropped: 3 assignees give 2 entries.
		assertEquals(2, mail.size());
		assertEquals("u2", mail.get(0).getUser());
		assertEquals("g1", mail.get(1).getGroup());
		// A group assignment carries the group only, with no user.
		assertNull(mail.get(1).getUser());
		// birthright access: every user of the directory holds the application
		List<ApplicationEntitlement> wiki = client.getApplicationEntitlements(applications.get(1));
		// With birthright access each of the 2 directory users gets one entry; the second entry is
		// u2.
		assertEquals(2, wiki.size());
		assertEquals("Wiki", wiki.get(1).getApplication());
		assertEquals("u2", wiki.get(1).getUser());
	}

	@Test
	public void theJobImportsIntoItsRealm() throws Exception {
		// Started in this test only, because the other two tests need just the directory server.
		RunningProgram.start();
		// the org unit and the application that the job puts the directory's users and permissions in
		if (single("select count(*) from organizational_unit where code = 'ObveNia'") == 0) {
			// These rows are created only on the first run in a database; later runs find the org
			// unit and reuse it.
			update("insert into organizational_unit (state, last_mod_user, last_mod_time, code, name, hierarchy, parent)"
					+ " values (0, 'test', now(), 'ObveNia', 'ObveNia', 1, (select id from organizational_unit where code = 'ROOT' and hierarchy = 1))");
			update("insert into application (state, last_mod_user, last_mod_time, name, description, administrative, target) values (0, 'test', now(), 'ObveNia', 'ObveNia', 0, 1)");
			update("insert into profile_type (state, last_mod_user, last_mod_time, application, name, description)"
					+ " select 0, 'test', now(), id, 'GroupType', 'GroupType' from application where name = 'ObveNia'");
		}
		long job = RunningProgram.queueJob(ObveNiaJob.class.getName(), "URL", directory.getUrl(), "BEARER_TOKEN", "t0k");
		// The end state is not checked; the rows below are what must follow from the import.
		RunningProgram.endOfJob(job);
		assertEquals(RunningProgram.log(), 2L, (long) single("select count(*) from person where code in ('u1', 'u2')"));
		// the group is a business role that its member holds
		assertEquals(RunningProgram.log(), 1L, (long) single("select count(*) from employment m join person p on p.id = m.person join entitlement e on e.id = m.entitlement"
				+ " where p.code = 'u1' and e.code = 'g1' and e.int_type = 3"));
	}

	@Test
	public void refusedTokenIsAnError() throws Exception {
		try {
			// A token the server does not accept; the server's JSON error body becomes the
			// exception message.
			new ObveNiaClient("other", directory.getUrl()).findGroups();
			fail();
		} catch (Exception e) {
			assertEquals("{\"error\":\"invalid_token\"}", e.getMessage());
		}
	}
}
