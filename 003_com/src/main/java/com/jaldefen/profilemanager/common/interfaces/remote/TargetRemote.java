package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.ITarget;

import javax.ejb.Remote;

/**
 * Exposes the ITarget operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface TargetRemote extends ITarget {

}
