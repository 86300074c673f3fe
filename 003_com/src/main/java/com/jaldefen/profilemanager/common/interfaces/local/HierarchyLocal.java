package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IHierarchy;

import javax.ejb.Local;

/**
 * EJB local view of IHierarchy; arguments pass by reference within the same container.
 */
@Local
public interface HierarchyLocal extends IHierarchy {

}
