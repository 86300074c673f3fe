package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IEntitlementI18n;

import javax.ejb.Remote;

/**
 * Exposes the IEntitlementI18n operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface EntitlementI18nRemote extends IEntitlementI18n {

}
