package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.ITarget;

import javax.ejb.Local;

/**
 * EJB local view of ITarget; arguments pass by reference within the same container.
 */
@Local
public interface TargetLocal extends ITarget {

}
