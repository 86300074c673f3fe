package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IGroup;

import javax.ejb.Local;

/**
 * EJB local view of IGroup; arguments pass by reference within the same container.
 */
@Local
public interface GroupLocal extends IGroup {

}
