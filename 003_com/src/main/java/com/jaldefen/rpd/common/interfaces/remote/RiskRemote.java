package com.jaldefen.rpd.common.interfaces.remote;

import com.jaldefen.rpd.common.interfaces.IRisk;

import javax.ejb.Remote;

/**
 * Exposes the IRisk operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface RiskRemote extends IRisk {

}
