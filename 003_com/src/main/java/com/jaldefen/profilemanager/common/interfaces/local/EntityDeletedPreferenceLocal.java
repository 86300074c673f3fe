package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IEntityDeletedPreference;

import javax.ejb.Local;

/**
 * EJB local view of IEntityDeletedPreference; arguments pass by reference within the same container.
 */
@Local
public interface EntityDeletedPreferenceLocal extends IEntityDeletedPreference {

}
