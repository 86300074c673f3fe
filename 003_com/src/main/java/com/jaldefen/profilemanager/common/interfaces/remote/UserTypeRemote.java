/*
 * Exposes the IUserType operations to remote EJB clients, adding no methods.
 */
package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IUserType;

import javax.ejb.Remote;

@Remote
public interface UserTypeRemote extends IUserType {

}
