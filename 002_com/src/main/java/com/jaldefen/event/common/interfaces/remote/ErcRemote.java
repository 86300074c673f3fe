package com.jaldefen.event.common.interfaces.remote;

import com.jaldefen.event.common.interfaces.IErc;

import javax.ejb.Remote;

/**
 * Exposes the IErc operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface ErcRemote extends IErc {

}
