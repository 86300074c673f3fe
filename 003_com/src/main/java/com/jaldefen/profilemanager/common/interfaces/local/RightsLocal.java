package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IRights;

import javax.ejb.Local;

/**
 * EJB local view of IRights; arguments pass by reference within the same container.
 */
@Local
public interface RightsLocal extends IRights {

}
