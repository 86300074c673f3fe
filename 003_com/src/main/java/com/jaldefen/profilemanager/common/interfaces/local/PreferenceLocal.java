package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IPreferences;

import javax.ejb.Local;

/**
 * EJB local view of IPreferences; arguments pass by reference within the same container.
 */
@Local
public interface PreferenceLocal extends IPreferences {

}
