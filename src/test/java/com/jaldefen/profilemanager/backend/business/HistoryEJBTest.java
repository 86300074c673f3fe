/*
 * Runs entity history end to end through the program that RunningProgram starts. It creates an
 * application, a functionality type, a family and three entitlements through the remote EJBs, then
 * updates, links and deletes them. It queues EntityHistoryRefreshJob and waits for it to end, then
 * reads the history rows back through HistoryEJB. Every name carries the same unique suffix, and
 * the realm and token from RunningProgram go with each remote call.
 */
package com.jaldefen.profilemanager.backend.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jaldefen.job.backend.scheduler.JobStatus;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.JobRoleFamilyBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.history.HistoryBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.common.enumerations.HistoryEntityType;
import com.jaldefen.profilemanager.common.enumerations.HistoryOperation;
import com.jaldefen.profilemanager.common.interfaces.remote.ApplicationRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.EntitlementRemote;
import com.jaldefen.profilemanager.common.interfaces.remote.HistoryRemote;
import com.jaldefen.profilemanager.job.EntityHistoryRefreshJob;
import com.jaldefen.startup.RunningProgram;

/**
 * Entity history through the started program: entitlements created, changed and
 * deleted through EntitlementEJB leave history rows (the triggers on entitlement), a queued
 * EntityHistoryRefreshJob run by the job engine completes them, and HistoryEJB reads them back.
 */
public class HistoryEJBTest {

	private static final String REALM = "PM";
	private static String token;
	private static String unique;

	@BeforeClass
	public static void start() throws Exception {
		RunningProgram.start();
		token = RunningProgram.token();
		// The current time in milliseconds written in base 36, for example 1,000,000 gives "lfls".
		// It keeps names from clashing with rows from earlier runs on the same database.
		unique = Long.toString(System.currentTimeMillis(), 36);
	}

	@Test
	public void changesOfAnEntitlementAreReadBackAfterTheRefreshJob() throws Exception {
		ApplicationRemote applications = RunningProgram.lookup("profilemanager.ApplicationEJB/remote");
		ApplicationBean application = new ApplicationBean();
		application.setName("APP_HIST_" + unique);
		// insert returns the stored bean, and its id is needed by the type and entitlements below.
		application = applications.insert(application, null, token, REALM);
		FunctionalityTypeBean type = new FunctionalityTypeBean();
		type.setName("TYPE_HIST_" + unique);
		type.setApplication_id(application.getId());
		applications.insertFuntionalityType(type, null, token, REALM);
		EntitlementRemote entitlements = RunningProgram.lookup("profilemanager.EntitlementEJB/remote");
		// kept is a permission of the type and its application, while role and deleted are IT
		// roles of the application.
		EntitlementBean kept = entitlements.insertEntitlement(permission("PERM_HIST_" + unique, type), null, token, REALM);
		EntitlementBean role = entitlements.insertEntitlement(itRole("ITROLE_HIST_" + unique, application), null, token, REALM);
		EntitlementBean deleted = entitlements.insertEntitlement(itRole("ITROLE_HIST_DEL_" + unique, application), null, token, REALM);

		// the permission gets a family and becomes the child of an IT role, another IT role is deleted
		JobRoleFamilyBean family = new JobRoleFamilyBean();
		family.setName("FAMILY_HIST_" + unique);
		family = entitlements.insertFamily(family, null, token, REALM);
		EntitlementBean filter = new EntitlementBean();
		filter.setId(kept.getId());
		// Reloads kept so the update below starts from the stored entitlement, not the bean
		// returned by the insert.
		kept = entitlements.findEntitlement(filter, null, token, REALM).get(0);
		kept.setEntitlementFamily_id(family.getId());
		entitlements.updateEntitlement(kept, null, token, REALM);
		entitlements.addEntitlementChild(kept, role, null, token, REALM);
		// These three calls give the expected rows: an ENTITLEMENT_FAMILY edit on kept, an
		// ADD_ENTITLEMENT edit on role, and a DELETED row on deleted.
		entitlements.deleteEntitlement(deleted, null, token, REALM);

		HistoryRemote history = RunningProgram.lookup("profilemanager.HistoryEJB/remote");
		assertEquals("rows are read only once the job has completed them", 0, history.find(historyOf(kept), null, token, REALM).size());

		// The job gets the application name as its only property, and endOfJob blocks until it has
		// finished.
		long job = RunningProgram.queueJob(EntityHistoryRefreshJob.class.getName(), JobKey.APPLICATION_NAME.getValue(), "AccessGovernanceCore");
		RunningProgram.endOfJob(job);
		try (ResultSet rs = RunningProgram.query("select state, error from job where id = ?", job)) {
			// The job row exists because queueJob returned its id, so the result of next is not
			// checked.
			rs.next();
			// The message carries the job's error column, so a failed refresh shows why it failed.
			assertEquals("job " + job + ": " + rs.getString(2), JobStatus.JOB_EXECUTED.getValue().longValue(), rs.getLong(1));
		}

		BeanList<HistoryBean> rows = history.find(historyOf(kept), null, token, REALM);
		assertEquals(2, rows.size());
		// newest first
		HistoryBean created = rows.get(1);
		assertEquals(HistoryOperation.INSERT.getValue(), created.getOperation().longValue());
		assertEquals("CREATED", created.getField());
		assertEquals("PERM_HIST_" + unique, created.getEntName());
		assertEquals("APP_HIST_" + unique, created.getEntVal2());
		// Both rows of kept are in revision 0, and findRelease below reports that revision alone.
		assertEquals(Long.valueOf(0), created.getRevision());
		HistoryBean edited = rows.get(0);
		assertEquals(HistoryOperation.EDIT.getValue(), edited.getOperation().longValue());
		assertEquals("ENTITLEMENT_FAMILY", edited.getField());
		// oldVal is null because kept had no family before the update.
		assertNull(edited.getOldVal());
		assertEquals(family.getId().toString(), edited.getNewVal());
		assertEquals("FAMILY_HIST_" + unique, edited.getNewValExt1());
		assertEquals(Long.valueOf(0), edited.getRevision());

		rows = history.find(historyOf(role), null, token, REALM);
		// The two rows of role are its creation and the ADD_ENTITLEMENT edit, and the edit is the
		// newest.
		assertEquals(2, rows.size());
		HistoryBean added = rows.get(0);
		assertEquals(HistoryOperation.EDIT.getValue(), added.getOperation().longValue());
		assertEquals("ADD_ENTITLEMENT", added.getField());
		// The link row names the child: its id in newVal, and in the ext fields its name,
		// application and functionality type.
		assertEquals(kept.getId().toString(), added.getNewVal());
		assertEquals("PERM_HIST_" + unique, added.getNewValExt1());
		assertEquals("APP_HIST_" + unique, added.getNewValExt3());
		assertEquals("TYPE_HIST_" + unique, added.getNewValExt4());
		// undoing the link detaches the child again
		history.undoUnrevisioned(role, token, REALM);
		assertEquals(0, entitlements.findEntitlementChild(null, role, null, token, REALM).size());

		// the deleted one keeps what it is rebuilt from
		rows = history.find(historyOf(deleted), null, token, REALM);
		assertEquals(2, rows.size());
		assertEquals("DELETED", rows.get(1).getField());
		HistoryBean delete = rows.get(0);
		assertEquals(HistoryOperation.DELETE.getValue(), delete.getOperation().longValue());
		assertEquals("DELETED", delete.getField());
		assertEquals("ITROLE_HIST_DEL_" + unique, delete.getEntName());
		// entVal1 holds the IT role type code, and entVal2 the application name.
		assertEquals(EntitlementType.ITROLE.getCode().toString(), delete.getEntVal1());
		assertEquals("APP_HIST_" + unique, delete.getEntVal2());

		Map<Long, String> releases = history.findRelease(historyOf(kept), token, REALM);
		// Maps revision to a value; every row of kept is in revision 0, so there is one key.
		assertEquals(1, releases.size());
		assertTrue(releases.containsKey(0L));
	}

	private static EntitlementBean permission(String name, FunctionalityTypeBean type) {
		EntitlementBean permission = new EntitlementBean();
		permission.setName(name);
		// Type 1 is used as a permission here. FunctionalityType_name must match the inserted
		// type's name.
		permission.setType(1L);
		permission.setApplication_id(type.getApplication_id());
		permission.setFunctionalityType_name(type.getName());
		return permission;
	}

	private static EntitlementBean itRole(String name, ApplicationBean application) {
		EntitlementBean role = new EntitlementBean();
		role.setName(name);
		role.setType(EntitlementType.ITROLE.getCode());
		role.setApplication_id(application.getId());
		return role;
	}

	/**
	 * Matches history rows by entity id and entity type only.
	 */
	private static HistoryBean historyOf(EntitlementBean entitlement) {
		HistoryBean filter = new HistoryBean();
		filter.setEntId(entitlement.getId());
		filter.setEntType(HistoryEntityType.ENTITLEMENT.getValue());
		return filter;
	}
}
