package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IExternalErc;

import javax.ejb.Remote;

/**
 * Exposes the IExternalErc operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface RemoteExternalErc extends IExternalErc {

}
