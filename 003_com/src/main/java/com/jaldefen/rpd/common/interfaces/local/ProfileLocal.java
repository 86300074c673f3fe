/*
 * Exposes IProfile as an EJB local business interface, adding no methods.
 */
package com.jaldefen.rpd.common.interfaces.local;

import com.jaldefen.rpd.common.interfaces.IProfile;

import javax.ejb.Local;

@Local
public interface ProfileLocal extends IProfile{
}
