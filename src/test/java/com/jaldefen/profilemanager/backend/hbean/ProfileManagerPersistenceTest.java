/*
 * Runs the profile manager's persistent beans through DAO on the program's own Hibernate
 * configuration, registered under the name APPL. The first test stores a hierarchy, org unit,
 * person, application, entitlement and employment in one transactional unit. It then reads them
 * back in a read-only unit by example and by key. The second test links three entitlements, calls
 * the loop check and flat-hierarchy named queries through code, reads the flat rows and rolls
 * everything back. setConnection must be given APPL, the same name CmdHome was configured with.
 */
package com.jaldefen.profilemanager.backend.hbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementHier;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.hibernate.Query;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The profile manager's persistent beans on the program's Hibernate configuration
 * (accessgovernancecore/backend/agc.hiber.cfg.xml), its schema and its named queries, through the
 * data layer as the DAOs use it, on the database of scripts/postgres.sh.
 */
public class ProfileManagerPersistenceTest {

	private static final String DB_USER = "PM";
	/**
	 * The program's configuration registered under a name of its own: SHiberConf keeps the first
	 * configuration registered for an application in the JVM, and the other tests of the data
	 * layer register theirs for ACCESSGOVERNANCECORE.
	 */
	private static final String APPL = "AGC_PERSISTENCE";
	private static final ILogger LOG = Log.getLog(DB_USER, IdeasApplications.ACCESSGOVERNANCECORE);

	@BeforeClass
	public static void database() throws Exception {
		System.setProperty("IDEAS_DB_TYPE", DBType.POSTGRE.getValue());
		System.setProperty("IDEAS_DB_CONNECTION", "jdbc:postgresql://127.0.0.1:" + System.getProperty("PM_DB_PORT", "55432") + "/pm");
		System.setProperty("IDEAS_DB_DRIVER", "org.postgresql.Driver");
		System.setProperty("IDEAS_DB_USER", "pm");
		System.setProperty("IDEAS_DB_PWD", "pm");
		// Registers the configuration under APPL, the name that open later passes to
		// setConnection.
		CmdHome.setCmdHome(new File(ProfileManagerPersistenceTest.class.getResource("/accessgovernancecore/backend/agc.hiber.cfg.xml").toURI()).getPath(),
				APPL);
		Global.initialize();
	}

	/**
	 * Each unit gets an operation code made unique by a random UUID.
	 */
	private static DAO open(boolean transactional) throws Exception {
		DAO dao = new DAO(LOG);
		dao.setConnection(transactional, DB_USER, "tester", "OP-" + UUID.randomUUID(), APPL);
		return dao;
	}

	/**
	 * Returns what saveORupdate returns, and callers keep that result in place of the bean they
	 * passed in.
	 */
	private static <T extends Bean> T save(DAO dao, T bean) throws Exception {
		return dao.getCntSQL().cmdHome.saveORupdate(bean);
	}

	private static Entitlement entitlement(DAO dao, Application app, String name) throws Exception {
		Entitlement e = new Entitlement();
		e.setName(name);
		e.setType(1L);
		e.setApplication(app);
		return save(dao, e);
	}

	@Test
	public void anOrgUnitAUserAndTheUsersEntitlementAreStoredAndReadBack() throws Exception {
		// The first 8 characters of a UUID, used as a suffix that keeps this run's codes and names
		// distinct.
		String tag = UUID.randomUUID().toString().substring(0, 8);
		DAO dao = open(true);
		Hierarchy hierarchy = new Hierarchy();
		hierarchy.setName("H-" + tag);
		// Saved in order of reference: hierarchy before unit, unit before person, and person and
		// entitlement before employment.
		hierarchy = save(dao, hierarchy);
		OrganizationalUnit ou = new OrganizationalUnit();
		ou.setCode("OU-" + tag);
		ou.setName("Unit " + tag);
		ou.setHierarchy(hierarchy);
		ou = save(dao, ou);
		Person person = new Person();
		person.setCode("U-" + tag);
		person.setName("Ann");
		person.setSurname("Smith");
		person.setOrganizationalUnit(ou);
		person = save(dao, person);
		Application app = new Application();
		app.setName("APP-" + tag);
		app = save(dao, app);
		Entitlement role = entitlement(dao, app, "ROLE-" + tag);
		Employment employment = new Employment();
		employment.setPerson(person);
		employment.setEntitlement(role);
		save(dao, employment);
		// Closing the transactional unit is what makes these rows readable from the read-only unit
		// below.
		dao.closeConnection();

		dao = open(false);
		try {
			Person filter = new Person();
			filter.setCode("U-" + tag);
			List<?> found = dao.getCntSQL().cmdHome.findByCriteria(filter);
			assertEquals(1, found.size());
			Person read = (Person) found.get(0);
			assertEquals("Smith", read.getSurname());
			assertEquals("OU-" + tag, read.getOrganizationalUnit().getCode());
			assertEquals("H-" + tag, read.getOrganizationalUnit().getHierarchy().getName());
			// The employment was saved from its own side, yet the person read back lists it in its
			// employments.
			assertEquals(1, read.getEmployments().size());
			Employment readEmployment = read.getEmployments().iterator().next();
			assertEquals("ROLE-" + tag, readEmployment.getEntitlement().getName());
			assertEquals("APP-" + tag, readEmployment.getEntitlement().getApplication().getName());

			// checkID with true looks the row up by this id alone.
			Person byKey = new Person(read.getId());
			assertEquals("U-" + tag, ((Person) dao.getCntSQL().cmdHome.checkID(byKey, true)).getCode());
		} finally {
			dao.closeConnection();
		}
	}

	/**
	 * The named query is DB_USER plus the suffix, so "_check_hierarchy_SP" becomes
	 * "PM_check_hierarchy_SP". params alternate parameter name and value: an odd count runs past
	 * the array on the last name. The first row's number is returned as a long.
	 */
	private static long code(DAO dao, String query, Object... params) {
		Query q = dao.getCntSQL().cmdHome.getSession().getNamedQuery(DB_USER + query);
		for (int i = 0; i < params.length; i += 2)
			q.setParameter((String) params[i], params[i + 1]);
		return ((Number) q.list().get(0)).longValue();
	}

	@Test
	public void theEntitlementHierarchyRefusesLoopsAndKeepsItsFlatForm() throws Exception {
		String tag = UUID.randomUUID().toString().substring(0, 8);
		DAO dao = open(true);
		try {
			Application app = new Application();
			app.setName("APP-" + tag);
			app = save(dao, app);
			Entitlement parent = entitlement(dao, app, "PARENT-" + tag);
			Entitlement child = entitlement(dao, app, "CHILD-" + tag);
			Entitlement grandChild = entitlement(dao, app, "GRANDCHILD-" + tag);
			EntitlementHier link = new EntitlementHier();
			link.setParent(parent);
			link.setChild(child);
			save(dao, link);
			link = new EntitlementHier();
			link.setParent(child);
			link.setChild(grandChild);
			save(dao, link);
			// Flushing sends both links to the database, so the SQL named queries in the same
			// session can see them.
			dao.getCntSQL().cmdHome.getSession().flush();

			// what the entitlement DAO asks before it links two entitlements
			assertEquals(-1, code(dao, "_check_hierarchy_SP", "PARENT_ID", parent.getId(), "CHILD_ID", parent.getId()));
			// -2 when parent and child are already linked directly.
			assertEquals(-2, code(dao, "_check_hierarchy_SP", "PARENT_ID", parent.getId(), "CHILD_ID", child.getId()));
			// -3 when grandChild would become the parent of its own ancestor, closing a loop.
			assertEquals(-3, code(dao, "_check_hierarchy_SP", "PARENT_ID", grandChild.getId(), "CHILD_ID", parent.getId()));
			// 0 for parent and grandChild, which are linked only through child.
			assertEquals(0, code(dao, "_check_hierarchy_SP", "PARENT_ID", parent.getId(), "CHILD_ID", grandChild.getId()));

			assertEquals(1, code(dao, "_entitlement_flat_hier_align_SP", "ENTITLEMENT_ID", parent.getId(), "CREATION_USER", "tester"));
			EntitlementFlatHier flat = new EntitlementFlatHier();
			flat.setParent(parent);
			flat.addOrder("level", Bean.ASC);
			List<?> rows = dao.getCntSQL().cmdHome.findByCriteria(flat);
			// Ordered by level, the rows are the parent itself, then child, then grandChild at
			// level 2.
			assertEquals(3, rows.size());
			assertEquals(parent.getName(), ((EntitlementFlatHier) rows.get(0)).getChild().getName());
			assertEquals("CHILD-" + tag, ((EntitlementFlatHier) rows.get(1)).getChild().getName());
			assertEquals(Long.valueOf(2), ((EntitlementFlatHier) rows.get(2)).getLevel());
			assertTrue(rows.stream().allMatch(r -> ((EntitlementFlatHier) r).getChildApplication().getName().equals("APP-" + tag)));
		} finally {
			// Ends the unit with rollback instead of closeConnection, the call the first test
			// relies on to keep its rows.
			dao.rollback(true);
		}
	}
}
