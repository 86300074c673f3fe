package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IAccountType;

import javax.ejb.Remote;

/**
 * Exposes the IAccountType operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface AccountTypeRemote extends IAccountType {

}
