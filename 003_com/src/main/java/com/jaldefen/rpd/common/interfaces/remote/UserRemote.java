/*
 * Exposes IUser as an EJB remote business interface, adding no methods.
 */
package com.jaldefen.rpd.common.interfaces.remote;

import com.jaldefen.rpd.common.interfaces.IUser;

import javax.ejb.Remote;

@Remote
public interface UserRemote extends IUser {

}
