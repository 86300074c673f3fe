package com.norterix.certification.backend.job;

import static com.jaldefen.startup.RunningProgram.single;
import static com.jaldefen.startup.RunningProgram.update;
import static org.junit.Assert.assertEquals;

import com.jaldefen.startup.RunningProgram;
import com.norterix.certification.common.enumeration.AttestationTypes;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The risk campaign as the started program's job engine runs it: a review request of the role
 * constructor (the aa_* tables) names two persons, only one of them a person of the realm, and
 * their assignments to two entitlements, the name of one shared by two permissions of the realm;
 * the job copies the matched assignments into the dataset template as PERSON_ENTITLEMENT entities
 * and deletes the request.
 */
public class RiskCampaignTest {

	/**
	 * A suffix unique to each run keeps the names and codes of earlier runs in the same database
	 * from matching this run's lookups.
	 */
	private static final String TAG = "risk" + Long.toString(System.nanoTime(), 36);

	@BeforeClass
	public static void program() throws Exception {
		// The job is run by the started program's own engine, so the program is started once
		// before the test.
		RunningProgram.start();
	}

	@Test
	public void theJobCopiesTheMatchedAssignmentsIntoTheTemplateAndDeletesTheRequest() throws Exception {
		// the realm's side: a person, an application, the dataset template
		long person = single("insert into pm.person (code, name, surname, organizational_unit, state) values (?, 'Ann', ?, 1, 0) returning id", TAG + "ann", TAG);
		long app = single("insert into pm.application (name, state) values (?, 0) returning id", TAG);
		long template = single("insert into pm.template (state, name, campaign) values (0, ?, 0) returning id", TAG);
		// the role constructor's side: the request
		long rcApp = single("insert into pm.aa_application (name) values (?) returning id", TAG);
		// This code has a pm.person row of the realm (inserted above); the ghost's code below has
		// none, so its assignments have no person to match.
		long ann = single("insert into pm.aa_person (code) values (?) returning id", TAG + "ann");
		long ghost = single("insert into pm.aa_person (code) values (?) returning id", TAG + "ghost");
		long review = single("insert into pm.aa_review default values returning id");
		update("insert into pm.aa_review_person (review, person) values (?, ?), (?, ?)", review, ann, review, ghost);
		// the realm's permissions: P0 once, P1 twice (not unique)
		String insert = "insert into pm.entitlement (name, code, int_type, ext_type, application, application_id, published, state) values (?, ?, 1, 0, ?, ?, 1, 0) returning id";
		// Only P0's id is kept: it is the one entitlement whose name is unique, and the only one
		// the copied row may point to.
		long p0 = single(insert, TAG + "P0", TAG + "P0", app, app);
		// P1a and P1b share one name with different codes, so looking up P1 by name finds two
		// permissions and its assignments are skipped.
		single(insert, TAG + "P1", TAG + "P1a", app, app);
		single(insert, TAG + "P1", TAG + "P1b", app, app);
		// Each of the two request entitlements is assigned to both persons: 4 assignments, of
		// which only the realm person on P0 is expected in the template.
		for (String name : new String[] { TAG + "P0", TAG + "P1" }) {
			long rcEnt = single("insert into pm.aa_entitlement (name, entitlement_type, application) values (?, 1, ?) returning id", name, rcApp);
			update("insert into pm.aa_review_entitlement (review, entitlement) values (?, ?)", review, rcEnt);
			update("insert into pm.aa_review_assignment (review, person, entitlement) values (?, ?, ?), (?, ?, ?)", review, ann, rcEnt, review, ghost, rcEnt);
		}
		// Parameters go as strings; RISK_ID_DATASET carries the tag, which is also the name of the
		// template created above.
		long job = RunningProgram.queueJob(RiskCampaign.class.getName(), "RISK_ID_REQUEST", String.valueOf(review), "RISK_ID_DATASET", TAG);
		// The job's final state must be 2; the program's log is the failure message, so a failing
		// run shows what the job did.
		assertEquals("job " + job + " executed:\n" + RunningProgram.log(), 2, RunningProgram.endOfJob(job));
		assertEquals(RunningProgram.log(), Long.valueOf(1), single("select count(*) from pm.template_entity where template = ? and entity = 11 and type = ?"
				+ " and person = ? and entitlement = ?", template, AttestationTypes.PERSON_ENTITLEMENT.getValue(), person, p0));
		// the ghost's assignments and the entitlement that is not unique are skipped
		assertEquals(RunningProgram.log(), Long.valueOf(1), single("select count(*) from pm.template_entity where template = ?", template));
		// Only the review's id is checked, so rows of other runs do not affect these counts.
		assertEquals("the request is deleted", Long.valueOf(0), single("select count(*) from pm.aa_review where id = ?", review));
		assertEquals("with its assignments", Long.valueOf(0), single("select count(*) from pm.aa_review_assignment where review = ?", review));
	}
}
