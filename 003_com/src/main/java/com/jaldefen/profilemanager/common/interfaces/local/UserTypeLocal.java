/*
 * Exposes IUserType's operations unchanged as an EJB local business interface.
 */
package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IUserType;

import javax.ejb.Local;

@Local
public interface UserTypeLocal extends IUserType {

}
