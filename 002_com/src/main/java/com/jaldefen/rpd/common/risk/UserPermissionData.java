package com.jaldefen.rpd.common.risk;

import com.jaldefen.rpd.common.risk.structure.KeyValues;
import com.jaldefen.rpd.common.risk.structure.Permission;

import java.io.Serializable;
import java.util.List;

/**
 * This class contains user information about permissions
 */
public class UserPermissionData implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final long serialVersionUID = 6953007091030046740L;

	/**
	 * List of permissions assigned to the user
	 */
	private List<Permission> permissions;

	public List<Permission> getPermissions() {
		return this.permissions;
	}

	public void setPermissions(List<Permission> permissions) {
		this.permissions = permissions;
	}

	/**
	 * Verify if the user is assigned the permission
	 * 
	 * @param permissionID
	 * @return true if the permissionID is assigned to the user
	 */
	public boolean verifyPermission(Long permissionID) {
		// A null permission list throws here; an empty list makes every check false.
		for (Permission userPermission : this.permissions) {
			// Matches on ID only, so a permission's key-values have no effect on this check.
			if (userPermission.getPermissionID().equals(permissionID))
				return true;
		}
		return false;
	}

	/**
	 * Verify if the service attribute is assigned to user
	 * 
	 * @param serviceAttributeID
	 * @return true if the service attribute is assigned to the user
	 */
	public boolean verifyServiceAttribute(Long serviceAttributeID) {
		for (Permission userPermission : this.permissions) {
			// Permissions with no service attributes are skipped instead of failing the lookup.
			if (userPermission.getKeyValues() == null || userPermission.getKeyValues().isEmpty())
				continue;

			for (KeyValues serviceAttribute : userPermission.getKeyValues()) {
				// Keys are compared with equals, so a Long ID never matches a key stored as
				// another numeric type.
				if (serviceAttribute.getKey().equals(serviceAttributeID))
					return true;
			}
		}
		return false;
	}

	/**
	 * Verify if the service attribute is assigned to user and if the value is present
	 * 
	 * @param serviceAttributeID
	 * @param value
	 * @return true if the service attribute is assigned to the user and value is
	 *         present
	 */
	public boolean verifyServiceAttributeValue(Long serviceAttributeID, Object value) {
		for (Permission userPermission : this.permissions) {
			if (userPermission.getKeyValues() == null || userPermission.getKeyValues().isEmpty())
				continue;

			for (KeyValues serviceAttribute : userPermission.getKeyValues()) {
				if (!serviceAttribute.getKey().equals(serviceAttributeID))
					continue;

				// An attribute entry with no values cannot match, even if the key does; the search
				// moves on to later entries.
				if (serviceAttribute.getValues() == null || serviceAttribute.getValues().isEmpty())
					continue;

				// Match uses the values list's contains, so the value must be equal to an element,
				// not merely similar.
				if (serviceAttribute.getValues().contains(value))
					return true;
			}
		}
		return false;
	}

}
