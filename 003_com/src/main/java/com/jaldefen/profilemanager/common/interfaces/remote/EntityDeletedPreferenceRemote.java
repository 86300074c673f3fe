package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IEntityDeletedPreference;

import javax.ejb.Remote;

/**
 * Exposes the IEntityDeletedPreference operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface EntityDeletedPreferenceRemote extends IEntityDeletedPreference {

}
