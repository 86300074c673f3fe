/*
 * Exposes the ISecApi operations to remote EJB clients, adding no methods.
 */
package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.ISecApi;

import javax.ejb.Remote;

@Remote
public interface SecApiRemote extends ISecApi {

}
