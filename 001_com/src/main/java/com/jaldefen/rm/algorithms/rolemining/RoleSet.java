package com.jaldefen.rm.algorithms.rolemining;

import com.jaldefen.rm.algorithms.clustering.Cluster;
import com.jaldefen.rm.algorithms.dataset.InputData;
import com.jaldefen.rm.algorithms.dataset.Permission;
import com.jaldefen.rm.algorithms.dataset.User;
import com.norterix.set.pair.Pair;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set of roles over one data set, with what they cover of its assignments: an assignment (user,
 * permission) is covered when a role holds both the user and the permission.
 */
public class RoleSet extends LinkedHashSet<Role> {

	private static final long serialVersionUID = 1L;

	/**
	 * Only getCoveredAssignments and getOutOfRoleAssignments read it.
	 */
	private final InputData data;

	public RoleSet(InputData data) {
		this.data = data;
	}

	/**
	 * The roles of the clusters.
	 *
	 * @param withoutEmpty true leaves out the clusters with no user or no permission.
	 * @param withoutContained true leaves out a role whose users and permissions both lie within
	 *          another role's.
	 */
	public RoleSet(InputData data, Collection<? extends Cluster<User, Permission>> clusters, boolean withoutEmpty, boolean withoutContained) {
		this(data);
		for (Cluster<User, Permission> cluster : clusters) {
			if (withoutEmpty && (cluster.transactions().isEmpty() || cluster.items().isEmpty()))
				continue;
			// Roles with the same users and permissions are equal, so only the first of them is
			// kept.
			add(new Role(cluster, data));
		}
		if (withoutContained) {
			// Only the outer iterator removes, and the inner loop stops right after, so the set is
			// not changed under a live iterator.
			for (Iterator<Role> it = iterator(); it.hasNext();) {
				Role role = it.next();
				for (Role other : this) {
					// Containment is transitive, so removing a role earlier never leaves a role it
					// contained without another container. Equal roles were merged above, so two
					// distinct roles cannot contain each other.
					if (other != role && other.transactions().containsAll(role.transactions()) && other.items().containsAll(role.items())) {
						it.remove();
						break;
					}
				}
			}
		}
	}

	/**
	 * The users that some role holds.
	 */
	public Set<User> getInvolvedUsers() {
		Set<User> users = new HashSet<User>();
		for (Role role : this)
			users.addAll(role.transactions());
		return users;
	}

	/**
	 * The permissions that some role holds.
	 */
	public Set<Permission> getInvolvedPerms() {
		Set<Permission> perms = new HashSet<Permission>();
		for (Role role : this)
			perms.addAll(role.items());
		return perms;
	}

	/**
	 * How many role-to-user links the roles make: the sum of their user counts.
	 */
	public int getRoleToUserAssignmentCount() {
		// A user in several roles counts once for each role.
		int count = 0;
		for (Role role : this)
			count += role.transactionCount();
		return count;
	}

	/**
	 * The assignments of the data that some role covers.
	 */
	public Set<Pair<User, Permission>> getCoveredAssignments() {
		Set<Pair<User, Permission>> covered = new LinkedHashSet<Pair<User, Permission>>();
		// Checks every assignment against roles until one covers it, so the work grows with
		// assignments times roles.
		for (Pair<User, Permission> p : data.getAssignments()) {
			for (Role role : this) {
				if (role.transactions().contains(p.transaction) && role.items().contains(p.item)) {
					covered.add(p);
					break;
				}
			}
		}
		return covered;
	}

	/**
	 * The assignments of the data that no role covers.
	 */
	public Set<Pair<User, Permission>> getOutOfRoleAssignments() {
		Set<Pair<User, Permission>> out = new LinkedHashSet<Pair<User, Permission>>(data.getAssignments());
		// Works through Pair's equals, on the same assignment objects taken from the data.
		out.removeAll(getCoveredAssignments());
		return out;
	}
}
