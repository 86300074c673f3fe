package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IRights;

import javax.ejb.Remote;

/**
 * Exposes the IRights operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface RightsRemote extends IRights {

}
