package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IExternalErc;

import javax.ejb.Local;

/**
 * EJB local view of IExternalErc; arguments pass by reference within the same container.
 */
@Local
public interface LocalExternalErc extends IExternalErc {

}
