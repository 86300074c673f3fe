package com.jaldefen.emanager.common.interfaces.remote;

import com.jaldefen.emanager.common.interfaces.IEventIn;

import javax.ejb.Remote;

/**
 * Exposes the IEventIn operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface EventInRemote extends IEventIn {

}
