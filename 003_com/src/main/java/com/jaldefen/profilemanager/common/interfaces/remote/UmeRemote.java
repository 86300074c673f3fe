package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IUme;

import javax.ejb.Remote;

/**
 * Exposes the IUme operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface UmeRemote extends IUme {

}
