package com.jaldefen.emanager.common.interfaces.local;

import com.jaldefen.emanager.common.interfaces.IEventOut;

import javax.ejb.Local;

/**
 * EJB local view of IEventOut; arguments pass by reference within the same container.
 */
@Local
public interface EventOutLocal extends IEventOut {

}
