package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IPropertyKey;

import javax.ejb.Local;

/**
 * EJB local view of IPropertyKey; arguments pass by reference within the same container.
 */
@Local
public interface PropertyKeyLocal extends IPropertyKey {

}
