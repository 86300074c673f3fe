/*
 * Exposes the IService operations to remote EJB clients without adding methods.
 */
package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IService;

import javax.ejb.Remote;

@Remote
public interface ServiceRemote extends IService {

}
