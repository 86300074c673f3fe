/*
 * Saves certification beans through a DAO on the program's Hibernate configuration, then reads
 * them back with the same criteria and DAO calls that the review screens use. The static setup
 * sets the connection properties, registers the configuration file for ACCESSGOVERNANCECORE and
 * initialises Global, in that order. Each test opens its own DAO, builds its rows with a random
 * tag so names don't clash, flushes so the queries see the pending inserts, and rolls back in a
 * finally block, so none of its rows are kept.
 */
package com.norterix.certification.backend.hbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.norterix.certification.backend.dao.account.AccountReviewDAO;
import com.norterix.certification.backend.dao.ent.EntitlementReviewDAO;
import com.norterix.certification.common.bean.AccountReviewBean;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.EntitlementReviewBean;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.CampaignStatus;
import com.norterix.certification.common.enumeration.SignoffPolicy;
import com.norterix.certification.common.util.EntitlementReviewOption;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The certification beans on the program's Hibernate configuration and the schema of
 * db/40_certification.sql, queried as the review DAOs query them, on the database of
 * scripts/postgres.sh.
 */
public class CertificationPersistenceTest {

	/**
	 * DB_USER is the realm handed to every DAO connection and to the logger.
	 */
	private static final String DB_USER = "PM";
	private static final ILogger LOG = Log.getLog(DB_USER, IdeasApplications.ACCESSCERTIFIER);

	@BeforeClass
	public static void database() throws Exception {
		// The properties are set ahead of setCmdHome and Global.initialize, so both run with the
		// test database's settings already in place.
		System.setProperty("IDEAS_DB_TYPE", DBType.POSTGRE.getValue());
		System.setProperty("IDEAS_DB_CONNECTION", "jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/"
				+ System.getProperty("PM_DB_NAME", "pm"));
		System.setProperty("IDEAS_DB_DRIVER", "org.postgresql.Driver");
		System.setProperty("IDEAS_DB_USER", "pm");
		System.setProperty("IDEAS_DB_PWD", "pm");
		CmdHome.setCmdHome(new File(CertificationPersistenceTest.class.getResource("/accessgovernancecore/backend/agc.hiber.cfg.xml").toURI()).getPath(),
				IdeasApplications.ACCESSGOVERNANCECORE.getName());
		Global.initialize();
	}

	/**
	 * Each call opens a separate connection tagged with a fresh operation id "OP-" plus a UUID;
	 * callers must roll it back themselves.
	 */
	private static DAO open() throws Exception {
		DAO dao = new DAO(LOG);
		dao.setConnection(true, DB_USER, "tester", "OP-" + UUID.randomUUID(), IdeasApplications.ACCESSGOVERNANCECORE);
		return dao;
	}

	/**
	 * Returns the bean that saveORupdate gives back, and callers keep that instance rather than
	 * the argument for later references and ids.
	 */
	private static <T extends Bean> T save(DAO dao, T bean) throws Exception {
		return dao.getCntSQL().cmdHome.saveORupdate(bean);
	}

	/**
	 * The organizational unit may be null; two tests create people without one.
	 */
	private static Person person(DAO dao, OrganizationalUnit ou, String code) throws Exception {
		Person p = new Person();
		p.setCode(code);
		p.setName("N-" + code);
		p.setSurname("S-" + code);
		p.setOrganizationalUnit(ou);
		return save(dao, p);
	}

	@Test
	public void aReviewIsFoundThroughEitherOwnerOfItsReviewers() throws Exception {
		// The first eight characters of a UUID make the codes and names of this run's rows
		// distinct from any rows already in the database.
		String tag = UUID.randomUUID().toString().substring(0, 8);
		DAO dao = open();
		try {
			Hierarchy hierarchy = new Hierarchy();
			hierarchy.setName("H-" + tag);
			hierarchy = save(dao, hierarchy);
			OrganizationalUnit ou = new OrganizationalUnit();
			ou.setCode("OU-" + tag);
			ou.setName("Unit " + tag);
			ou.setHierarchy(hierarchy);
			ou = save(dao, ou);
			Person user = person(dao, ou, "U-" + tag);
			Person manager = person(dao, ou, "M-" + tag);
			Person deputy = person(dao, ou, "D-" + tag);
			Person other = person(dao, ou, "O-" + tag);
			Application app = new Application();
			app.setName("APP-" + tag);
			app = save(dao, app);
			Entitlement role = new Entitlement();
			role.setName("ROLE-" + tag);
			role.setType(1L);
			role.setApplication(app);
			role = save(dao, role);

			// The campaign is of the person-entitlement type; its one review ties the user to the
			// role, with the manager as first owner and the deputy as second owner.
			Attestation campaign = new Attestation();
			campaign.setName("C-" + tag);
			campaign.setType(AttestationTypes.PERSON_ENTITLEMENT.getValue());
			campaign.setStartDate(new Date());
			campaign = save(dao, campaign);
			EmploymentReview review = new EmploymentReview();
			review.setAttestation(campaign);
			review.setPerson(user);
			review.setEntitlement(role);
			review.setReviewState(0);
			review.setSignedOff(0);
			review = save(dao, review);
			EmploymentReviewer reviewer = new EmploymentReviewer();
			reviewer.setEmploymentReview(review);
			reviewer.setCertFirstOwner(manager);
			reviewer.setCertSecondOwner(deputy);
			save(dao, reviewer);
			// The flush writes the pending inserts so the criteria queries find them, and the
			// clear detaches the saved instances so the reads below load the review and its
			// associations from the rows.
			dao.getCntSQL().cmdHome.getSession().flush();
			dao.getCntSQL().cmdHome.getSession().clear();

			// The manager matches as first owner and the deputy as second owner, so each finds the
			// one review; the other person owns nothing and finds none.
			for (Person owner : new Person[] { manager, deputy, other }) {
				// as PersonEntReviewDAO selects the reviews of the logged reviewer
				EmploymentReviewer err = new EmploymentReviewer();
				err.addOrCriteria("certFirstOwner", owner, 4);
				err.addOrCriteria("certSecondOwner", owner, 4);
				EmploymentReview er = new EmploymentReview();
				er.addCriteria("reviewers", err, 4);
				er.setAttestation(campaign);
				List<?> found = dao.getCntSQL().cmdHome.findByCriteria(er);
				assertEquals(owner == other ? 0 : 1, found.size());
				if (owner != other) {
					EmploymentReview read = (EmploymentReview) found.get(0);
					assertEquals("ROLE-" + tag, read.getEntitlement().getName());
					assertEquals("U-" + tag, read.getPerson().getCode());
					// The review carries exactly the one reviewer row saved above.
					assertEquals(1, read.getReviewers().size());
				}
			}

			// as PersonEntReviewDAO selects the entitlements under review for the reviewer
			EmploymentReviewer err = new EmploymentReviewer();
			err.addOrCriteria("certFirstOwner", manager, 4);
			err.addOrCriteria("certSecondOwner", manager, 4);
			EmploymentReview er = new EmploymentReview();
			er.addCriteria("reviewers", err, 4);
			er.setAttestation(campaign);
			Entitlement ent = new Entitlement();
			ent.addCriteria("employmentsReview", er, 4);
			List<?> entitlements = dao.getCntSQL().cmdHome.findByCriteria(ent);
			assertEquals(1, entitlements.size());
			assertEquals("ROLE-" + tag, ((Entitlement) entitlements.get(0)).getName());
		} finally {
			// Rolling back in finally discards every row this test saved, even when an assertion
			// failed.
			dao.rollback(true);
		}
	}

	@Test
	public void aCampaignPropertyIsFoundByNameAndKeepsItsOwnKeyApartFromTheRowKey() throws Exception {
		String tag = UUID.randomUUID().toString().substring(0, 8);
		DAO dao = open();
		try {
			Attestation campaign = new Attestation();
			campaign.setName("C-" + tag);
			campaign.setType(AttestationTypes.ENTITLEMENT.getValue());
			campaign = save(dao, campaign);
			AttestationProp prop = new AttestationProp();
			prop.setAttestation(campaign);
			prop.setName("NOTIFICATION_STARTED_REVIEWER_TEMPLATE");
			prop.setValue("CampaignStarted");
			// The key is set to a value that no row id is expected to share, so the final
			// assertion can tell the two keys apart.
			prop.setKey("7");
			save(dao, prop);
			dao.getCntSQL().cmdHome.getSession().flush();

			// as AttestationDAO and CloseCampaignDAO look a property up
			AttestationProp missing = new AttestationProp();
			missing.setAttestation(campaign);
			missing.setName("HISTORY_AFTER");
			missing = dao.getCntSQL().cmdHome.checkID(missing, false);
			assertNull(missing.getBeanKey());

			AttestationProp found = new AttestationProp();
			found.setAttestation(campaign);
			found.setName("NOTIFICATION_STARTED_REVIEWER_TEMPLATE");
			// The found bean has the row's id as its bean key, while getKey still returns the
			// stored "7".
			found = dao.getCntSQL().cmdHome.checkID(found, true);
			assertNotNull(found.getBeanKey());
			assertEquals("CampaignStarted", found.getValue());
			assertEquals("7", found.getKey());
		} finally {
			dao.rollback(true);
		}
	}

	@Test
	public void anEntitlementReviewSearchWithoutASortOrderFindsTheReviewersReview() throws Exception {
		String tag = UUID.randomUUID().toString().substring(0, 8);
		DAO dao = open();
		try {
			// The reviewer needs no organizational unit here: the search goes only by campaign and
			// reviewer.
			Person reviewer = person(dao, null, "R-" + tag);
			Application app = new Application();
			app.setName("APP-" + tag);
			app = save(dao, app);
			Entitlement role = new Entitlement();
			role.setName("ROLE-" + tag);
			role.setType(1L);
			role.setApplication(app);
			role = save(dao, role);
			Attestation campaign = new Attestation();
			campaign.setName("C-" + tag);
			campaign.setType(AttestationTypes.ENTITLEMENT.getValue());
			campaign.setStartDate(new Date());
			campaign = save(dao, campaign);
			EntitlementReview review = new EntitlementReview();
			review.setAttestation(campaign);
			review.setEntitlement(role);
			review.setReviewState(0);
			review.setSignedOff(0);
			review = save(dao, review);
			EntitlementReviewer owner = new EntitlementReviewer();
			owner.setEntitlementReview(review);
			owner.setCertFirstOwner(reviewer);
			save(dao, owner);
			dao.getCntSQL().cmdHome.getSession().flush();

			// a filter bean whose sort order is unset
			EntitlementReviewBean filter = new EntitlementReviewBean();
			filter.setOrderByClause(null);
			AttestationBean att = new AttestationBean();
			att.setId(campaign.getId());
			UserBean user = new UserBean();
			user.setId(reviewer.getId());
			EntitlementReviewDAO reviews = new EntitlementReviewDAO(LOG);
			reviews.setDAO(dao);
			// The search is for the campaign's reviews whose owner is the given user; it finds the
			// single review saved above, matched by id.
			List<EntitlementReviewBean> found = reviews.findReview(filter, new EntitlementReviewOption(), att, user, null);
			assertEquals(1, found.size());
			assertEquals(Long.valueOf(review.getId()), found.get(0).getId());
		} finally {
			dao.rollback(true);
		}
	}

	@Test
	public void anAccountReviewWithoutItsAccountIsRevokedAndSignedOffAtOnce() throws Exception {
		String tag = UUID.randomUUID().toString().substring(0, 8);
		DAO dao = open();
		try {
			Person reviewer = person(dao, null, "R-" + tag);
			Person user = person(dao, null, "U-" + tag);
			Pwdcfg cfg = new Pwdcfg();
			cfg.setName("CFG-" + tag);
			cfg = save(dao, cfg);
			Attestation campaign = new Attestation();
			campaign.setName("C-" + tag);
			campaign.setType(AttestationTypes.ACCOUNT.getValue());
			campaign.setStartDate(new Date());
			campaign.setState(CampaignStatus.ACTIVE.getCode());
			campaign.setSignOff((int) SignoffPolicy.AUTOMATIC.getCode());
			campaign = save(dao, campaign);
			AttestationProp prop = new AttestationProp();
			prop.setAttestation(campaign);
			prop.setName("NOTE_MANDATORY");
			prop.setValue("0");
			save(dao, prop);
			// the review of an account that has no password management row
			AccountReview review = new AccountReview();
			review.setAttestation(campaign);
			review.setPerson(user);
			review.setPwdcfg(cfg);
			review.setReviewState(0);
			review.setSignedOff(0);
			review = save(dao, review);
			AccountReviewer owner = new AccountReviewer();
			owner.setAccountReview(review);
			owner.setCertFirstOwner(reviewer);
			save(dao, owner);
			dao.getCntSQL().cmdHome.getSession().flush();

			AccountReviewBean bean = new AccountReviewBean();
			bean.setId(review.getId());
			BeanList<AccountReviewBean> revoked = new BeanList<AccountReviewBean>();
			revoked.add(bean);
			UserBean logged = new UserBean();
			logged.setId(reviewer.getId());
			AccountReviewDAO reviews = new AccountReviewDAO(LOG);
			reviews.setDAO(dao);
			// The revoke runs as the reviewer, with a note, on a list that holds only the review
			// id.
			reviews.revoke(revoked, logged, "not needed");
			dao.getCntSQL().cmdHome.getSession().flush();
			dao.getCntSQL().cmdHome.getSession().clear();
			// After the flush and clear, the review is reloaded from its row: state 2 and
			// signed-off 1 are what the revoke left, with no further sign-off step.
			review = dao.getCntSQL().cmdHome.checkID(new AccountReview(review.getId()), true);
			assertEquals(Integer.valueOf(2), review.getReviewState());
			assertEquals(Integer.valueOf(1), review.getSignedOff());
		} finally {
			dao.rollback(true);
		}
	}
}
