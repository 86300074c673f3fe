package com.jaldefen.event.common.interfaces.local;

import com.jaldefen.event.common.interfaces.IErc;

import javax.ejb.Local;

/**
 * EJB local view of IErc; arguments pass by reference within the same container.
 */
@Local
public interface ErcLocal extends IErc {

}
