/*
 * Exposes the IITRole operations to remote EJB clients, adding no methods.
 */
package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IITRole;

import javax.ejb.Remote;

@Remote
public interface ITRoleRemote extends IITRole {

}
