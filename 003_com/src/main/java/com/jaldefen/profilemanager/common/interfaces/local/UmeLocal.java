package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IUme;

import javax.ejb.Local;

/**
 * EJB local view of IUme; arguments pass by reference within the same container.
 */
@Local
public interface UmeLocal extends IUme {

}
