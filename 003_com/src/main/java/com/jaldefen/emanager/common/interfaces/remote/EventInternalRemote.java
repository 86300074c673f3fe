package com.jaldefen.emanager.common.interfaces.remote;

import com.jaldefen.emanager.common.interfaces.IEventInternal;

import javax.ejb.Remote;

/**
 * Exposes the IEventInternal operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface EventInternalRemote extends IEventInternal {

}
