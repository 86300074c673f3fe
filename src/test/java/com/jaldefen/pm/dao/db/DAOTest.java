/*
 * Runs DAO against a PostgreSQL database named by system properties, with the Hibernate
 * configuration that CmdHome loads once per class. Each test opens its own DAO and passes a
 * boolean to setConnection that picks a transactional unit of work. A unique cosa value marks that
 * test's rows, and the find helper reads them back in a separate non-transactional unit. The tests
 * cover a commit, a rollback after an error, a read-only unit, an OR criterion and a paged search.
 */
package com.jaldefen.pm.dao.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.EventAccount;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data layer on the PostgreSQL database of scripts/postgres.sh (127.0.0.1:55432, pm/pm/pm):
 * a DAO works in the realm's schema PM through CmdHome, as the EJBs use it.
 */
public class DAOTest {

	/**
	 * Used both as the user given to setConnection and as the logger's name.
	 */
	private static final String DB_USER = "PM";
	private static final ILogger LOG = Log.getLog(DB_USER, IdeasApplications.ACCESSGOVERNANCECORE);

	@BeforeClass
	public static void database() throws Exception {
		// outside the host there is no PM data source: the IDEAS_DB_* settings name the database
		System.setProperty("IDEAS_DB_TYPE", DBType.POSTGRE.getValue());
		// The PM_DB_PORT system property overrides the default port 55432.
		System.setProperty("IDEAS_DB_CONNECTION", "jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/pm");
		System.setProperty("IDEAS_DB_DRIVER", "org.postgresql.Driver");
		System.setProperty("IDEAS_DB_USER", "pm");
		System.setProperty("IDEAS_DB_PWD", "pm");
		// CmdHome must be configured from the test's Hibernate file before Global.initialize runs.
		CmdHome.setCmdHome(new File(DAOTest.class.getResource("/pm/pm-test.hiber.xml").toURI()).getPath(),
				IdeasApplications.ACCESSGOVERNANCECORE.getName());
		Global.initialize();
	}

	/**
	 * Builds an example bean; findByCriteria matches on its set fields, so a filter made here only
	 * finds rows with the same cosa, chi and codoperation.
	 */
	private static EventAccount event(String cosa) {
		EventAccount ea = new EventAccount();
		ea.setEvento("1");
		ea.setCosa(cosa);
		ea.setAchi("user01");
		ea.setChi("tester");
		ea.setCodoperation("OP-" + cosa);
		return ea;
	}

	/**
	 * Opens a non-transactional unit for the search, and the finally block closes it even when the
	 * search throws.
	 */
	private static List<?> find(String cosa) throws BackendException {
		DAO dao = new DAO(LOG);
		dao.setConnection(false, DB_USER, "tester", null, IdeasApplications.ACCESSGOVERNANCECORE);
		try {
			return dao.getCntSQL().cmdHome.findByCriteria(event(cosa));
		} finally {
			dao.closeConnection();
		}
	}

	@Test
	public void writesAndReadsBackARowOfAMappedBean() throws Exception {
		String cosa = UUID.randomUUID().toString();
		DAO dao = new DAO(LOG);
		// A transactional unit with an operation code. The later find expects the row to be
		// visible once closeConnection has run.
		dao.setConnection(true, DB_USER, "tester", "OP-" + cosa, IdeasApplications.ACCESSGOVERNANCECORE);
		dao.getCntSQL().cmdHome.saveORupdate(event(cosa));
		dao.closeConnection();

		List<?> found = find(cosa);
		assertEquals(1, found.size());
		EventAccount ea = (EventAccount) found.get(0);
		// The id is filled in by the database on save, so a stored row has an id above 0.
		assertTrue(ea.getId() > 0);
		assertEquals("user01", ea.getAchi());
		assertEquals("OP-" + cosa, ea.getCodoperation());
		assertNotNull("QUANDO is set by the database", ea.getQuando());

		// by key, in a unit of work of its own
		dao.setConnection(false, DB_USER, "tester", null, IdeasApplications.ACCESSGOVERNANCECORE);
		EventAccount byKey = new EventAccount();
		byKey.setId(ea.getId());
		assertEquals(cosa, ((EventAccount) dao.getCntSQL().cmdHome.checkID(byKey, true)).getCosa());
		dao.closeConnection();
	}

	@Test
	public void rollsBackOnError() throws Exception {
		String cosa = UUID.randomUUID().toString();
		DAO dao = new DAO(LOG);
		try {
			dao.setConnection(true, DB_USER, "tester", "OP-" + cosa, IdeasApplications.ACCESSGOVERNANCECORE);
			dao.getCntSQL().cmdHome.saveORupdate(event(cosa));
			// Flushing sends the insert to the database before the failing call, so there is a
			// written row for the rollback to undo.
			dao.getCntSQL().cmdHome.getSession().flush();
			// a bean that is not stored, required to be: the work fails
			dao.getCntSQL().cmdHome.checkID(event(UUID.randomUUID().toString()), true);
			dao.closeConnection();
			// fail throws AssertionError, which is an Error, so the catch below, which takes only
			// Exception, does not swallow it.
			fail("checkID of a missing bean must fail");
		} catch (Exception ex) {
			try {
				// The test expects ExceptionChecker.check to turn the failure into a DBMSException
				// and ignores it. The assertion below then checks that the flushed row did not
				// survive.
				ExceptionChecker.check(ex, dao, LOG);
			} catch (DBMSException expected) {
			}
		}
		dao.closeConnection();
		assertEquals("the row written before the error is rolled back", 0, find(cosa).size());
	}

	@Test
	public void readOnlyUnitOfWorkDiscardsItsWrites() throws Exception {
		String cosa = UUID.randomUUID().toString();
		DAO dao = new DAO(LOG);
		dao.setConnection(false, DB_USER, "tester", null, IdeasApplications.ACCESSGOVERNANCECORE);
		dao.getCntSQL().cmdHome.saveORupdate(event(cosa));
		// The flush forces the insert into the read-only unit, and the find below expects that
		// write to be gone after closing.
		dao.getCntSQL().cmdHome.getSession().flush();
		dao.closeConnection();
		assertEquals(0, find(cosa).size());
	}

	/**
	 * Saves all the given beans in one transactional unit under the operation code "OP".
	 */
	private static void save(EventAccount... events) throws BackendException {
		DAO dao = new DAO(LOG);
		dao.setConnection(true, DB_USER, "tester", "OP", IdeasApplications.ACCESSGOVERNANCECORE);
		for (EventAccount ea : events)
			dao.getCntSQL().cmdHome.saveORupdate(ea);
		dao.closeConnection();
	}

	@Test
	public void aSingleOrCriterionFilters() throws Exception {
		String cosa = UUID.randomUUID().toString();
		EventAccount other = event(cosa);
		other.setChi("other");
		// Two rows share cosa and differ only in chi: "tester" and "other".
		save(event(cosa), other);

		EventAccount filter = event(cosa);
		// Clearing chi drops it from the example, so only the OR criterion below filters on chi,
		// and only the "other" row matches.
		filter.setChi(null);
		filter.addOrCriteria("chi", "other", 4);
		DAO dao = new DAO(LOG);
		dao.setConnection(false, DB_USER, "tester", null, IdeasApplications.ACCESSGOVERNANCECORE);
		assertEquals(1, dao.getCntSQL().cmdHome.findByCriteria(filter).size());
		dao.closeConnection();
	}

	@Test
	public void anOrderedPageOfAPropertyCountsEveryRow() throws Exception {
		String cosa = UUID.randomUUID().toString();
		save(event(cosa), event(cosa), event(cosa));

		EventAccount filter = event(cosa);
		// Asks for the chi property only, ordered by id, with two rows per page.
		filter.setObjReturn("chi");
		filter.addOrder("id", 0);
		Paging p = new Paging();
		p.setPageSize(2);
		DAO dao = new DAO(LOG);
		dao.setConnection(false, DB_USER, "tester", null, IdeasApplications.ACCESSGOVERNANCECORE);
		List<?> page = dao.getCntSQL().cmdHome.findByCriteria(filter, p);
		dao.closeConnection();
		// The result holds three elements with a page size of 2. In the paged result shown in
		// ABConverterTest, the Paging object sits in front of the rows.
		assertEquals(3, page.size());
		assertEquals("rows of all pages", 3, p.getCount());
	}
}
