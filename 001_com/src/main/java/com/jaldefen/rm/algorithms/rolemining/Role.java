package com.jaldefen.rm.algorithms.rolemining;

import com.jaldefen.rm.algorithms.clustering.Cluster;
import com.jaldefen.rm.algorithms.dataset.Application;
import com.jaldefen.rm.algorithms.dataset.InputData;
import com.jaldefen.rm.algorithms.dataset.OrgUnit;
import com.jaldefen.rm.algorithms.dataset.Permission;
import com.jaldefen.rm.algorithms.dataset.User;
import com.jaldefen.rm.algorithms.utilities.Tree;
import com.norterix.set.extras.interfaces.ExtraSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A role: a cluster of users and the permissions they share, measured against the data it was
 * found in.
 * <ul>
 * <li>support: the share of the data's users (permissions, org units, applications) that the role
 * holds;</li>
 * <li>per org unit of its users: how many of its users work there, the coverage (those users over
 * all the users of the unit) and the farness (the sum of the distances, in the organization tree,
 * from the unit to the role's other units);</li>
 * <li>spread: the largest distance in the organization tree between two units of the role.</li>
 * </ul>
 * Two roles are equal when they have the same users and the same permissions.
 */
public class Role implements Cluster<User, Permission>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The users of a role that work in one organizational unit.
	 */
	public static class RoleOrgUnit implements Serializable {
		private static final long serialVersionUID = 1L;
		private final OrgUnit orgUnit;
		private int userCount;
		private double coverage;
		private double farness;

		RoleOrgUnit(OrgUnit orgUnit) {
			this.orgUnit = orgUnit;
		}

		public OrgUnit getOrgUnit() {
			return orgUnit;
		}

		public int getUserCount() {
			return userCount;
		}

		public double getCoverage() {
			return coverage;
		}

		public double getFarness() {
			return farness;
		}
	}

	private final ExtraSet<User> transactions;
	private final ExtraSet<Permission> items;
	/**
	 * In the order each unit first appears among the role's users.
	 */
	private final List<RoleOrgUnit> orgUnits = new ArrayList<RoleOrgUnit>();
	private final double userSupport;
	private final double permSupport;
	private final double orgUnitSupport;
	private final int applicationCount;
	private final double applicationSupport;
	/**
	 * Not final because the farness loop raises it pair by pair.
	 */
	private double spread;

	public Role(Cluster<User, Permission> cluster, InputData data) {
		transactions = cluster.transactions();
		items = cluster.items();

		// For example, 5 of 200 users gives 0.025. Empty data gives NaN, not an exception, since
		// this is double division.
		userSupport = (double) transactions.size() / data.getAssignments().allTransactions().size();
		permSupport = (double) items.size() / data.getAssignments().allItems().size();

		final Map<User, OrgUnit> userToOrgUnit = data.getUserToOrgUnit();
		final Map<OrgUnit, RoleOrgUnit> byUnit = new LinkedHashMap<OrgUnit, RoleOrgUnit>();
		for (User user : transactions) {
			// A user with no unit in the map is left out of every org unit figure.
			OrgUnit unit = userToOrgUnit.get(user);
			if (unit == null)
				continue;
			RoleOrgUnit o = byUnit.get(unit);
			if (o == null) {
				o = new RoleOrgUnit(unit);
				byUnit.put(unit, o);
			}
			o.userCount++;
		}
		// Counts every user of the data in each unit, not only the role's users.
		final Map<OrgUnit, Integer> population = new LinkedHashMap<OrgUnit, Integer>();
		for (OrgUnit unit : userToOrgUnit.values()) {
			Integer n = population.get(unit);
			population.put(unit, n == null ? 1 : n + 1);
		}
		final Tree<OrgUnit> tree = data.getOrgUnitTree();
		for (RoleOrgUnit o : byUnit.values()) {
			// For example, 3 of a unit's 12 users gives 0.25. The unit came from the same map's
			// values, so its count is never null.
			o.coverage = (double) o.userCount / population.get(o.orgUnit);
			for (RoleOrgUnit other : byUnit.values()) {
				// With no tree, farness and spread stay 0.
				if (other == o || tree == null)
					continue;
				// Each pair is counted from both sides. With A to B at 1 and A to C at 3, A's
				// farness is 4.
				int d = tree.distance(o.orgUnit, other.orgUnit);
				o.farness += d;
				spread = Math.max(spread, d);
			}
			orgUnits.add(o);
		}
		// NaN when no user of the data has a unit.
		orgUnitSupport = (double) orgUnits.size() / data.getOrgUnits().size();

		final Set<Application> applications = new HashSet<Application>();
		for (Permission permission : items) {
			Application application = data.getPermToApplication().get(permission);
			// A permission with no application adds nothing to the count.
			if (application != null)
				applications.add(application);
		}
		applicationCount = applications.size();
		applicationSupport = (double) applicationCount / data.getApplications().size();
	}

	public ExtraSet<User> transactions() {
		return transactions;
	}

	public ExtraSet<Permission> items() {
		return items;
	}

	public int transactionCount() {
		return transactions.size();
	}

	public int itemCount() {
		return items.size();
	}

	public double getUserSupport() {
		return userSupport;
	}

	public double getPermSupport() {
		return permSupport;
	}

	public List<RoleOrgUnit> getOrgUnits() {
		return orgUnits;
	}

	public int getOrgUnitCount() {
		return orgUnits.size();
	}

	public double getOrgUnitSupport() {
		return orgUnitSupport;
	}

	public int getApplicationCount() {
		return applicationCount;
	}

	public double getApplicationSupport() {
		return applicationSupport;
	}

	public double getSpread() {
		return spread;
	}

	public double getMinFarness() {
		double min = 0;
		for (int i = 0; i < orgUnits.size(); i++)
			min = i == 0 ? orgUnits.get(i).farness : Math.min(min, orgUnits.get(i).farness);
		return min;
	}

	public double getAvgFarness() {
		double sum = 0;
		for (RoleOrgUnit o : orgUnits)
			sum += o.farness;
		return orgUnits.isEmpty() ? 0 : sum / orgUnits.size();
	}

	public double getAvgCoverage() {
		double sum = 0;
		for (RoleOrgUnit o : orgUnits)
			sum += o.coverage;
		return orgUnits.isEmpty() ? 0 : sum / orgUnits.size();
	}

	public double getMaxCoverage() {
		double max = 0;
		for (RoleOrgUnit o : orgUnits)
			max = Math.max(max, o.coverage);
		return max;
	}

	@Override
	public int hashCode() {
		// Follows equals on both sets. The sets must not change while the role sits in a hash set.
		return 31 * transactions.hashCode() + items.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof Role) && ((Role) obj).transactions.equals(transactions) && ((Role) obj).items.equals(items);
	}
}
