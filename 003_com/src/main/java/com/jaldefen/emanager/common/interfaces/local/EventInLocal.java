package com.jaldefen.emanager.common.interfaces.local;

import com.jaldefen.emanager.common.interfaces.IEventIn;

import javax.ejb.Local;

/**
 * EJB local view of IEventIn; arguments pass by reference within the same container.
 */
@Local
public interface EventInLocal extends IEventIn {

}
