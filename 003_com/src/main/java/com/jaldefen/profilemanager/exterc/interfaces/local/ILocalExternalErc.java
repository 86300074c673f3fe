/*
 * Local EJB view of IExternalErc, adding no methods.
 */
package com.jaldefen.profilemanager.exterc.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IExternalErc;

import javax.ejb.Local;

@Local
public interface ILocalExternalErc extends IExternalErc {

	
}
