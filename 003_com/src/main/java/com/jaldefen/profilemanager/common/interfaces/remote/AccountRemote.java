/*
 * Exposes the IAccount operations to remote EJB clients, adding no methods.
 */
package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IAccount;

import javax.ejb.Remote;

@Remote
public interface AccountRemote extends IAccount {

}
