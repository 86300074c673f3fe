package com.jaldefen.rpd.common.interfaces.remote;

import com.jaldefen.rpd.common.interfaces.IRiskType;

import javax.ejb.Remote;

/**
 * Exposes the IRiskType operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface RiskTypeRemote extends IRiskType {

}
