package com.jaldefen.rm.algorithms.dataset;

import com.jaldefen.rm.algorithms.utilities.Tree;
import com.norterix.set.extras.PairExtraSet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The data a role mining analysis works on: the user-permission assignments, the organizational
 * unit of each user, the application of each permission and the organization tree.
 */
public class InputData implements Serializable {

	private static final long serialVersionUID = 1L;

	private PairExtraSet<User, Permission> assignments;
	private Tree<OrgUnit> orgUnitTree;
	/**
	 * The maps start empty and the assignments and tree start null, so the two set getters below
	 * give empty sets until the maps are set.
	 */
	private Map<User, OrgUnit> userToOrgUnit = new HashMap<User, OrgUnit>();
	private Map<Permission, Application> permToApplication = new HashMap<Permission, Application>();

	public PairExtraSet<User, Permission> getAssignments() {
		return assignments;
	}

	public void setAssignments(PairExtraSet<User, Permission> assignments) {
		this.assignments = assignments;
	}

	public Tree<OrgUnit> getOrgUnitTree() {
		return orgUnitTree;
	}

	public void setOrgUnitTree(Tree<OrgUnit> orgUnitTree) {
		this.orgUnitTree = orgUnitTree;
	}

	public Map<User, OrgUnit> getUserToOrgUnit() {
		return userToOrgUnit;
	}

	/**
	 * Keeps the map given, not a copy.
	 */
	public void setUsersAndOrgUnits(Map<User, OrgUnit> userToOrgUnit) {
		this.userToOrgUnit = userToOrgUnit;
	}

	public Map<Permission, Application> getPermToApplication() {
		return permToApplication;
	}

	public void setPermsAndApplications(Map<Permission, Application> permToApplication) {
		this.permToApplication = permToApplication;
	}

	/**
	 * The organizational units that the users work in.
	 */
	public Set<OrgUnit> getOrgUnits() {
		// A unit shared by many users counts once. A unit of the tree with no user is left out,
		// and Role divides by the size of this set.
		return new HashSet<OrgUnit>(userToOrgUnit.values());
	}

	/**
	 * The applications that the permissions belong to.
	 */
	public Set<Application> getApplications() {
		return new HashSet<Application>(permToApplication.values());
	}
}
