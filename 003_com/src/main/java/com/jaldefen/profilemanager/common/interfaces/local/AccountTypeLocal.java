package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IAccountType;

import javax.ejb.Local;

/**
 * EJB local view of IAccountType; arguments pass by reference within the same container.
 */
@Local
public interface AccountTypeLocal extends IAccountType {

}
