package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IPreferences;

import javax.ejb.Remote;

/**
 * Exposes the IPreferences operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface PreferenceRemote extends IPreferences {

}
