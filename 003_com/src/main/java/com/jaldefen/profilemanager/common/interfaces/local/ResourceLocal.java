/*
 * Exposes IResource's operations unchanged as an EJB local business interface.
 */
package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IResource;

import javax.ejb.Local;

@Local
public interface ResourceLocal extends IResource {

}
