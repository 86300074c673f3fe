package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IHierarchy;

import javax.ejb.Remote;

/**
 * Exposes the IHierarchy operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface HierarchyRemote extends IHierarchy {

}
