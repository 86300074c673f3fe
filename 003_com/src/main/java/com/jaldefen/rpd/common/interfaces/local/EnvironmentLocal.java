/*
 * Exposes IEnvironment as an EJB local business interface, adding no methods.
 */
package com.jaldefen.rpd.common.interfaces.local;

import com.jaldefen.rpd.common.interfaces.IEnvironment;

import javax.ejb.Local;

@Local
public interface EnvironmentLocal extends IEnvironment {
}
