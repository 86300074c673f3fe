package com.jaldefen.toolkit.interfaces;

/**
 * Looks up the backend's EJBs by name for the tools that run outside the server (setProperties,
 * then getInterface("profilemanager.EntitlementEJB")); the lookup is the profile manager's one.
 */
public class InterfaceFactory extends com.jaldefen.profilemanager.common.InterfaceFactory {
}
