package com.jaldefen.emanager.common.interfaces.local;

import com.jaldefen.emanager.common.interfaces.IEventInternal;

import javax.ejb.Local;

/**
 * EJB local view of IEventInternal; arguments pass by reference within the same container.
 */
@Local
public interface EventInternalLocal extends IEventInternal {

}
