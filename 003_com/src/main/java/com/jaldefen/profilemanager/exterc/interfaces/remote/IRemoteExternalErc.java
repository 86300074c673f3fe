/*
 * Remote EJB view of IExternalErc, adding no methods.
 */
package com.jaldefen.profilemanager.exterc.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IExternalErc;

import javax.ejb.Remote;

@Remote
public interface IRemoteExternalErc extends IExternalErc {

}
