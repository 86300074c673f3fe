package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IGroup;

import javax.ejb.Remote;

/**
 * Exposes the IGroup operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface GroupRemote extends IGroup {

}
