package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IPropertyKey;

import javax.ejb.Remote;

/**
 * Exposes the IPropertyKey operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface PropertyKeyRemote extends IPropertyKey {

}
