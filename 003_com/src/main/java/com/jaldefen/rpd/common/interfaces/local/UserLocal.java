/*
 * Exposes IUser as an EJB local business interface, adding no methods.
 */
package com.jaldefen.rpd.common.interfaces.local;

import com.jaldefen.rpd.common.interfaces.IUser;

import javax.ejb.Local;

@Local
public interface UserLocal extends IUser {
}
