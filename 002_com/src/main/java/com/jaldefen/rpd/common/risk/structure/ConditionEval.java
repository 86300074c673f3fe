package com.jaldefen.rpd.common.risk.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class evaluates if the conditions between service permission is
 * verified.<br>
 * 
 * <code>
 * <b>Example 1:</b>
 * 
 * <pre>
 * permissions = perm1, perm2
 * groups = group1, group2
 * condition = AND
 * 
 * the result will be <code>true</code> only if all permissions and groups are evaluated successfull
 * </pre>
 * 
 * 
 * <b>Example 2:</b>
 * 
 * <pre>
 * permissions = perm1, perm2
 * groups = group1, group2
 * condition = OR
 * 
 * the result will be <code>true</code> if only one permission or groups are evaluated successfull
 * but <code>false</code> if none is evaluated successfull
 * </pre>
 * 
 * </code>
 * 
 * @see Group
 */
public class ConditionEval implements Serializable {

	private static final long serialVersionUID = -1819095221419867276L;

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	
	
	private List<Group> groups;
	private List<Permission> permissions;
	/**
	 * OR is the default when no condition is set.
	 */
	private Condition condition = Condition.OR;

	public List<Group> getGroups() {
		return this.groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	public void addGroup(Group group) {
		// Empty groups are dropped so they cannot make an AND evaluation pass vacuously or clutter
		// isEmpty.
		if (group.isEmpty())
			return;

		if (this.groups == null)
			this.groups = new ArrayList<Group>();

		this.groups.add(group);
	}

	public List<Permission> getPermissions() {
		return this.permissions;
	}

	public void setPermissions(List<Permission> permissions) {
		this.permissions = permissions;
	}

	public void addPermissions(Permission permission) {
		if (this.permissions == null)
			this.permissions = new ArrayList<Permission>();

		this.permissions.add(permission);
	}

	public Condition getCondition() {
		return this.condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	/**
	 * @return true if groups and permission list is empty
	 */
	public boolean isEmpty() {
		// True when both lists are null or empty; evaluate relies on this to return false for an
		// unconstrained rule.
		return (this.permissions == null || this.permissions.isEmpty()) && (this.groups == null || this.groups.isEmpty());
	}

	/**
	 * Evaluate permissions and groups conditions
	 * 
	 * @param userPermissions
	 *            User permissions
	 * 
	 * @return true if the conditions between permissions and groups is
	 *         verified, false otherwisee
	 * @see Condition
	 */
	public boolean evaluate(List<Permission> userPermissions) {

		// A rule with neither permissions nor groups is never satisfied, although the AND helpers
		// alone would return true.
		if (this.isEmpty())
			return false;

		switch (this.condition) {
		case AND:
			// Under AND an absent list counts as satisfied, so permissions-only or groups-only
			// rules still work.
			return (this.andPermissionCondition(userPermissions) && this.andGroupCondition(userPermissions));

		case OR:
			// Under OR an absent list counts as unsatisfied, so only the present list decides.
			return (this.orPermissionCondition(userPermissions) || this.orGroupCondition(userPermissions));
		default:
			// Also reached when the condition is null? No: a null condition throws before the
			// switch.
			break;
		}

		return false;
	}

	/**
	 * Verify if one permission in the list has been evaluated successfull
	 * 
	 * @param userPermissions
	 * @return true if one permission in the list has been evaluated successfull
	 * @see Permission
	 * @see evaluate()
	 */
	private boolean orPermissionCondition(List<Permission> userPermissions) {

		// Empty means false here, the opposite of the AND variant, so OR evaluation ignores a
		// missing list.
		if (this.permissions == null || this.permissions.isEmpty())
			return false;

		for (Permission permission : this.permissions) {
			if (permission.evaluate(userPermissions))
				return true;
		}
		return false;
	}

	/**
	 * Verify if all permissions in the list has been evaluated successfull
	 * 
	 * @param userPermissions
	 * @return true if all permission in the list has been evaluated successfull
	 * @see Permission
	 * @see evaluate()
	 */
	private boolean andPermissionCondition(List<Permission> userPermissions) {

		// Empty means true here so a missing list does not block AND evaluation.
		if (this.permissions == null || this.permissions.isEmpty())
			return true;

		for (Permission permission : this.permissions) {
			if (!permission.evaluate(userPermissions))
				return false;
		}

		return true;
	}

	/**
	 * Verify if one group in the list has been evaluated successfull
	 * 
	 * @param userPermissions
	 * @return true if one group in the list has been evaluated successfull
	 * @see Group
	 * @see evaluate()
	 */
	private boolean orGroupCondition(List<Permission> userPermissions) {

		if (this.groups == null || this.groups.isEmpty())
			return false;

		for (Group group : this.groups) {
			if (group.evaluate(userPermissions))
				return true;
		}
		return false;
	}

	/**
	 * Verify if all groups in the list has been evaluated successfull
	 * 
	 * @param userPermissions
	 * @return true if all groups in the list has been evaluated successfull
	 * @see Group
	 * @see evaluate()
	 */
	private boolean andGroupCondition(List<Permission> userPermissions) {

		if (this.groups == null || this.groups.isEmpty())
			return true;

		for (Group group : this.groups) {
			if (!group.evaluate(userPermissions))
				return false;
		}

		return true;
	}

}
