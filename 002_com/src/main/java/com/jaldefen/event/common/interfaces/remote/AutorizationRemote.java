package com.jaldefen.event.common.interfaces.remote;

import com.jaldefen.event.common.interfaces.IAutorization;

import javax.ejb.Remote;

/**
 * Exposes the IAutorization operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface AutorizationRemote extends IAutorization {

}
