package com.jaldefen.emanager.common.interfaces.local;

import com.jaldefen.emanager.common.interfaces.IEventTarget;

import javax.ejb.Local;

/**
 * EJB local view of IEventTarget; arguments pass by reference within the same container.
 */
@Local
public interface EventTargetLocal extends IEventTarget {

}
