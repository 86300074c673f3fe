package com.jaldefen.rpd.common.interfaces.remote;

import com.jaldefen.rpd.common.interfaces.IGroup;

import javax.ejb.Remote;

/**
 * Exposes the IGroup operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface GroupRemote extends IGroup {

}
