package com.jaldefen.rpd.common.risk.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class manage permissions and relative service atribute with conditions
 * 
 * <code>
 * <b>For example:</b><br>
 * 
 * <pre>
 * 	Long randomPermissionID = 3L;
 * 	Condition condition = Condition.OR;
 * 	KeyValues entityCodeValues = (100L, [10, 20, 30]);
 * 	KeyValues assessorCodeValues = (200L, [1000, 2000]);
 *  List<KeyValues> keyValues = new ArrayList<KeyValues>();
 * 	keyValues.add(entityCodeValues);
 * 	keyValues.add(assessorCodeValues);
 *  
 *	Permission desiderata = new Permission();
 *	desiderata.setPermissionID(randomPermissionID);
 *	desiderata.setCondition(condition);
 *	desiderata.setKeyValues(keyValues);
 * </pre>
 * 
 * in entityCodeValues, 100 is the key and [10, 20, 30] the list of values allowed.
 * in assessorCodeValues, 200 is the key and [1000, 2000] the list of values allowed.
 * With the condition OR, "desiderata" is verified for a user holding the same permissionID
 * if at least one of its service attributes matches one of the user's; with AND, every one must match.
 *
 * </code>
 * 
 * @see KeyValues
 */
public class Permission implements Serializable {

	private static final long serialVersionUID = -5879042756288153871L;
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";	
	
	private Long permissionID;
	/**
	 * Stored as the enum name and converted back on read; setCondition throws on null.
	 */
	private String condition = Condition.OR.name();
	private List<KeyValues> keyValues; // list of privilage attribute

	public Long getPermissionID() {
		return this.permissionID;
	}

	public void setPermissionID(Long permissionID) {
		this.permissionID = permissionID;
	}

	public Condition getCondition() {
		return Condition.valueOf(this.condition);
	}

	public void setCondition(Condition condition) {
		this.condition = condition.name();
	}

	public List<KeyValues> getKeyValues() {
		return this.keyValues;
	}

	public void setKeyValues(List<KeyValues> keyValues) {
		this.keyValues = keyValues;
	}

	public void addKeyValues(KeyValues keyValue) {
		if (this.keyValues == null)
			this.keyValues = new ArrayList<KeyValues>();

		this.keyValues.add(keyValue);
	}

	/**
	 * Evaluate if the permission is equals to the user permission analyzing the
	 * conditions
	 * 
	 * @param listUserPermissions
	 * @return true if the permission is equals to the user permission and the
	 *         relative service atribute are verified
	 */
	public boolean evaluate(List<Permission> listUserPermissions) {

		for (Permission userPermission : listUserPermissions) {
			// A user permission with null ID throws here.
			if (!userPermission.getPermissionID().equals(this.permissionID))
				continue;

			// Only the first user permission with a matching ID is examined; duplicates with the
			// same ID are never reached.
			switch (Condition.valueOf(this.condition)) {
			case AND:
				return this.andCondition(userPermission.getKeyValues());
			case OR:
				return this.orCondition(userPermission.getKeyValues());

			default:
				break;
			}
		}

		// No user permission carries this ID, so the permission is not held.
		return false;
	}

	/**
	 * Verify if there is one element of the list of service attribute in the
	 * user list
	 * 
	 * @param userListKeyValues
	 * @return true if there is one element of the list of service attribute in
	 *         the user list
	 */
	private boolean orCondition(List<KeyValues> userListKeyValues) {

		// A permission with no service attributes is satisfied by holding the ID alone.
		if (this.keyValues == null || this.keyValues.isEmpty())
			return true; // BISOGNA VERIFICARE SU MODELLO DOMINI E PERMISSION

		// Reached only when attributes are required, so a user with none fails.
		if (userListKeyValues == null || userListKeyValues.isEmpty())
			return false;

		for (KeyValues currentKeyValues : this.keyValues) {
			for (KeyValues userKeyValues : userListKeyValues) {
				// Any required attribute matching any user attribute is enough.
				if (currentKeyValues.evaluate(userKeyValues))
					return true;
			}
		}

		return false;
	}

	/**
	 * Verify if there is all element of the list of service attribute in the
	 * user list
	 * 
	 * @param userListKeyValues
	 * @return true if there is all element of the list of service attribute in
	 *         the user list
	 */
	private boolean andCondition(List<KeyValues> userListKeyValues) {

		if (this.keyValues == null || this.keyValues.isEmpty())
			return true; // BISOGNA VERIFICARE SU MODELLO DOMINI E PERMISSION?

		if (userListKeyValues == null || userListKeyValues.isEmpty())
			return false;

		// Each required attribute must be matched by at least one user attribute; e.g. required
		// keys 100 and 200 with user holding only 100 gives false.
		for (KeyValues currentKeyValues : this.keyValues) {
			boolean verifyAND = false;

			for (KeyValues userKeyValues : userListKeyValues) {
				if (currentKeyValues.evaluate(userKeyValues)) {
					verifyAND = true;
					break;
				}
			}

			if (!verifyAND) // one of the result was false
				return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.permissionID == null) ? 0 : this.permissionID.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		Permission other = (Permission) obj;
		if (this.permissionID == null) {
			if (other.permissionID != null)
				return false;
		} else if (!this.permissionID.equals(other.permissionID))
			return false;
		return true;
	}

}
