/*
 * Exposes ICompareEnvironment as an EJB local business interface, adding no methods.
 */
package com.jaldefen.rpd.common.interfaces.local;

import com.jaldefen.rpd.common.interfaces.ICompareEnvironment;

import javax.ejb.Local;

@Local
public interface CompareEnvironmentLocal extends ICompareEnvironment {
}
