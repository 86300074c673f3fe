package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IEntitlementI18n;

import javax.ejb.Local;

/**
 * EJB local view of IEntitlementI18n; arguments pass by reference within the same container.
 */
@Local
public interface EntitlementI18nLocal extends IEntitlementI18n {

}
