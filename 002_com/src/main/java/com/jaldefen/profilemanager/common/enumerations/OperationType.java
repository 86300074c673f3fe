/*
 * Names the two role operations, adding and removing a role.
 */
package com.jaldefen.profilemanager.common.enumerations;

public enum OperationType {
    ADD_ROLE,
    REMOVE_ROLE
}
