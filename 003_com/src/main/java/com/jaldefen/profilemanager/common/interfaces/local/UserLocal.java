/*
 * Exposes IUser's operations unchanged as an EJB local business interface.
 */
package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IUser;

import javax.ejb.Local;

@Local
public interface UserLocal extends IUser {

}
