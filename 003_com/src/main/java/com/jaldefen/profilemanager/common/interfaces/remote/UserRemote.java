/*
 * Exposes the IUser operations to remote EJB clients, declaring nothing further.
 */
package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IUser;

import javax.ejb.Remote;

@Remote
public interface UserRemote extends IUser {

}
