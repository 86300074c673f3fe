package com.jaldefen.emanager.common.interfaces.remote;

import com.jaldefen.emanager.common.interfaces.IEventTarget;

import javax.ejb.Remote;

/**
 * Exposes the IEventTarget operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface EventTargetRemote extends IEventTarget {

}
