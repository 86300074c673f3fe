package com.jaldefen.emanager.common.interfaces.remote;

import com.jaldefen.emanager.common.interfaces.IEventOut;

import javax.ejb.Remote;

/**
 * Exposes the IEventOut operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface EventOutRemote extends IEventOut {

}
