package com.jaldefen.rpd.common.interfaces.local;

import com.jaldefen.rpd.common.interfaces.IEntitlement;

import javax.ejb.Local;

/**
 * EJB local view of IEntitlement; arguments pass by reference within the same container.
 */
@Local
public interface EntitlementLocal extends IEntitlement {

}
