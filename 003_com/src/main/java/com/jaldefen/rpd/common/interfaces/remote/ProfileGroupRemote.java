package com.jaldefen.rpd.common.interfaces.remote;

import com.jaldefen.rpd.common.interfaces.IProfileGroup;

import javax.ejb.Remote;

/**
 * Exposes the IProfileGroup operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface ProfileGroupRemote extends IProfileGroup {

}
