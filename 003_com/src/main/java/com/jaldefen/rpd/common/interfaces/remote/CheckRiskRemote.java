package com.jaldefen.rpd.common.interfaces.remote;

import com.jaldefen.rpd.common.interfaces.ICheckRisk;

import javax.ejb.Remote;

/**
 * Exposes the ICheckRisk operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface CheckRiskRemote extends ICheckRisk {

}
