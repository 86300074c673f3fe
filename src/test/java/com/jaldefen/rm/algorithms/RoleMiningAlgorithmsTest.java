/*
 * Exercises the role mining classes on the small data set of the class comment, which data()
 * builds anew before each test. The tests check the assignment set and its indexes, the measures
 * of a Role against users, permissions, applications and the unit tree, the coverage of a RoleSet,
 * and the Tree of units. role() turns user and permission sets into a Role through the
 * assignments' indexes, the same way the role set test builds its cluster.
 */
package com.jaldefen.rm.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jaldefen.rm.algorithms.clustering.Cluster;
import com.jaldefen.rm.algorithms.clustering.SimpleCluster;
import com.jaldefen.rm.algorithms.dataset.Application;
import com.jaldefen.rm.algorithms.dataset.InputData;
import com.jaldefen.rm.algorithms.dataset.OrgUnit;
import com.jaldefen.rm.algorithms.dataset.Permission;
import com.jaldefen.rm.algorithms.dataset.User;
import com.jaldefen.rm.algorithms.rolemining.Role;
import com.jaldefen.rm.algorithms.rolemining.RoleSet;
import com.jaldefen.rm.algorithms.utilities.Tree;
import com.norterix.rolemining.common.bean.mapbean.ApplicationMapBean;
import com.norterix.rolemining.common.bean.mapbean.OrgUnitMapBean;
import com.norterix.rolemining.common.bean.mapbean.PermissionMapBean;
import com.norterix.rolemining.common.bean.mapbean.UserMapBean;
import com.norterix.set.collection.CollectionMap;
import com.norterix.set.extras.IndexedExtraSet;
import com.norterix.set.extras.PairExtraSet;
import com.norterix.set.pair.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * The role mining algorithms as the analytics DAO uses them, on an organization of four users: root
 * 1 holds units A (2) and B (3), A holds A1 (4); u1 and u2 work in A1, u3 and u4 in B. u1 and u3
 * hold READ and WRITE of one application, u2 holds READ, u4 holds AUDIT of another.
 */
public class RoleMiningAlgorithmsTest {

	private final User u1 = new UserMapBean(1), u2 = new UserMapBean(2), u3 = new UserMapBean(3), u4 = new UserMapBean(4);
	private final Permission read = new PermissionMapBean(11), write = new PermissionMapBean(12), audit = new PermissionMapBean(13);
	private final OrgUnit root = new OrgUnitMapBean(1), a = new OrgUnitMapBean(2), b = new OrgUnitMapBean(3), a1 = new OrgUnitMapBean(4);
	private InputData data;

	@Before
	public void data() {
		Map<OrgUnit, OrgUnit> parents = new HashMap<OrgUnit, OrgUnit>();
		parents.put(a, root);
		parents.put(b, root);
		parents.put(a1, a);
		List<Pair<User, Permission>> pairs = new ArrayList<Pair<User, Permission>>();
		pairs.add(new Pair<User, Permission>(u1, read));
		pairs.add(new Pair<User, Permission>(u1, write));
		pairs.add(new Pair<User, Permission>(u2, read));
		pairs.add(new Pair<User, Permission>(u3, read));
		pairs.add(new Pair<User, Permission>(u3, write));
		pairs.add(new Pair<User, Permission>(u4, audit));
		// This pair repeats u1 with READ. The assignments built below keep it once, so their size
		// is 6, not 7.
		pairs.add(new Pair<User, Permission>(u1, read));
		Map<User, OrgUnit> units = new HashMap<User, OrgUnit>();
		units.put(u1, a1);
		units.put(u2, a1);
		units.put(u3, b);
		units.put(u4, b);
		Application office = new ApplicationMapBean(21), control = new ApplicationMapBean(22);
		Map<Permission, Application> applications = new HashMap<Permission, Application>();
		applications.put(read, office);
		applications.put(write, office);
		applications.put(audit, control);
		data = new InputData();
		data.setOrgUnitTree(new Tree<OrgUnit>(root, parents));
		data.setAssignments(new PairExtraSet<User, Permission>(pairs, true));
		data.setUsersAndOrgUnits(units);
		data.setPermsAndApplications(applications);
	}

	private Role role(Set<User> users, Set<Permission> permissions) {
		PairExtraSet<User, Permission> assignments = data.getAssignments();
		return new Role(new SimpleCluster<User, Permission>(assignments.allTransactions().convert(users), assignments.allItems().convert(permissions)), data);
	}

	@Test
	public void theAssignmentsIndexTheirUsersAndPermissionsInOrder() {
		PairExtraSet<User, Permission> assignments = data.getAssignments();
		assertEquals("a pair given twice counts once", 6, assignments.size());
		// Here the order of first appearance in the pairs and the id order agree, u1 to u4 and
		// READ, WRITE, AUDIT, so these lines do not tell the two orders apart.
		assertEquals(List.of(u1, u2, u3, u4), new ArrayList<User>(assignments.allTransactions()));
		assertEquals(List.of(read, write, audit), new ArrayList<Permission>(assignments.allItems()));
		try {
			assignments.add(new Pair<User, Permission>(u2, write));
			fail("the analysed assignments do not change");
		} catch (UnsupportedOperationException expected) {
		}

		// convert keeps the index's order whatever order the given set has, which makes u3 the
		// last of {u3, u1}.
		IndexedExtraSet<User> some = assignments.allTransactions().convert(Set.of(u3, u1));
		assertEquals("in the index's order", List.of(u1, u3), new ArrayList<User>(some));
		assertEquals(u3, some.last());
		assertEquals(u2, assignments.allTransactions().convert(u2).last());
		try {
			// A user outside the index is refused with IllegalArgumentException instead of being
			// added.
			some.add(new UserMapBean(99));
			fail("a user of no assignment is not in the index");
		} catch (IllegalArgumentException expected) {
		}

		// the users of each permission, as the statistics gather them
		CollectionMap<Permission, User, IndexedExtraSet<User>> usersOf = CollectionMap.newCollectionMap(new IndexedExtraSet<User>(assignments.allTransactions(), true));
		for (Pair<User, Permission> p : assignments)
			usersOf.putItem(p.item, p.transaction);
		assertEquals(List.of(u1, u2, u3), new ArrayList<User>(usersOf.get(read)));
		assertEquals(Set.of(u4), usersOf.get(audit));
	}

	@Test
	public void aRoleIsMeasuredAgainstTheUsersPermissionsAndOrganization() {
		// Traced on the data: 2 of the 4 users give user support 0.5, 2 of the 3 permissions give
		// 2/3, and one application of the two gives 0.5. The users sit in A1 and B, the only units
		// holding users, so org unit support is 1.0. Each unit has one of its two users in the
		// role, and A1 to B is three steps through A and the root.
		Role editors = role(Set.of(u1, u3), Set.of(read, write));
		assertEquals(0.5, editors.getUserSupport(), 0.001);
		assertEquals(2.0 / 3, editors.getPermSupport(), 0.001);
		assertEquals(1, editors.getApplicationCount());
		assertEquals(0.5, editors.getApplicationSupport(), 0.001);
		assertEquals("A1 and B, every unit of the data", 2, editors.getOrgUnitCount());
		assertEquals(1.0, editors.getOrgUnitSupport(), 0.001);
		for (Role.RoleOrgUnit o : editors.getOrgUnits()) {
			assertEquals(1, o.getUserCount());
			assertEquals("one of the two users of the unit", 0.5, o.getCoverage(), 0.001);
			assertEquals("A1 to B: up to A and the root, down to B", 3.0, o.getFarness(), 0.001);
		}
		assertEquals(3.0, editors.getSpread(), 0.001);
		assertEquals(3.0, editors.getMinFarness(), 0.001);
		assertEquals(0.5, editors.getMaxCoverage(), 0.001);

		// u1 and u2 both work in A1, so the role has one unit, with full coverage and no distance
		// to any other unit.
		Role readersOfA1 = role(Set.of(u1, u2), Set.of(read));
		Role.RoleOrgUnit only = readersOfA1.getOrgUnits().get(0);
		assertEquals(a1, only.getOrgUnit());
		assertEquals("both users of A1", 1.0, only.getCoverage(), 0.001);
		assertEquals("one unit: nothing is far", 0.0, readersOfA1.getSpread(), 0.001);
		assertEquals(0.0, readersOfA1.getAvgFarness(), 0.001);

		// Equality ignores the order in which the users and permissions are given.
		assertEquals("same users and permissions, same role", editors, role(Set.of(u3, u1), Set.of(write, read)));
	}

	@Test
	public void aRoleSetCoversTheAssignmentsOfItsUsersAndPermissionsOnly() {
		List<Cluster<User, Permission>> clusters = new ArrayList<Cluster<User, Permission>>();
		PairExtraSet<User, Permission> assignments = data.getAssignments();
		// u2 is in the role but does not hold WRITE: that pair is not an assignment, so it is not covered
		clusters.add(new SimpleCluster<User, Permission>(assignments.allTransactions().convert(Set.of(u1, u2, u3)), assignments.allItems().convert(Set.of(read, write))));
		// The cluster spans 3 users × 2 permissions = 6 pairs, of which 5 are assignments. That
		// gives 3 role-to-user assignments, 5 covered pairs, and only u4 with AUDIT left out of
		// any role.
		RoleSet roles = new RoleSet(data, clusters, false, false);

		assertEquals(Set.of(u1, u2, u3), roles.getInvolvedUsers());
		assertEquals(Set.of(read, write), roles.getInvolvedPerms());
		assertEquals("one role given to three users", 3, roles.getRoleToUserAssignmentCount());
		assertEquals(5, roles.getCoveredAssignments().size());
		assertEquals(Set.of(new Pair<User, Permission>(u4, audit)), roles.getOutOfRoleAssignments());
		assertTrue(roles.getCoveredAssignments().contains(new Pair<User, Permission>(u2, read)));
	}

	@Test
	public void theOrganizationTreeKeepsThePathsToTheRoot() {
		Tree<OrgUnit> tree = data.getOrgUnitTree();
		assertEquals(Set.of(root, a, b, a1), tree.nodes());
		// subTree keeps the given unit with every ancestor up to the root, so B is left out.
		assertEquals("A1 with A up to the root", Set.of(root, a, a1), tree.subTree(Set.of(a1)).nodes());
		assertEquals(1, tree.distance(a1, a));
		assertEquals(0, tree.distance(b, b));
		// A and B name each other as parent and neither reaches the root, so the constructor
		// throws IllegalStateException.
		Map<OrgUnit, OrgUnit> loop = new HashMap<OrgUnit, OrgUnit>();
		loop.put(a, b);
		loop.put(b, a);
		try {
			new Tree<OrgUnit>(root, loop);
			fail("a loop is no tree");
		} catch (IllegalStateException expected) {
			assertTrue(expected.getMessage().startsWith("Loop found at node"));
		}
	}
}
