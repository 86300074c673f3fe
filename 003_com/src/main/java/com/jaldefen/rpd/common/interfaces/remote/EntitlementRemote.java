package com.jaldefen.rpd.common.interfaces.remote;

import com.jaldefen.rpd.common.interfaces.IEntitlement;

import javax.ejb.Remote;

/**
 * Exposes the IEntitlement operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface EntitlementRemote extends IEntitlement {

}
