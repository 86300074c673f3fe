/*
 * Exposes the IResource operations to remote EJB clients, declaring nothing further.
 */
package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IResource;

import javax.ejb.Remote;

@Remote
public interface ResourceRemote extends IResource {

}
