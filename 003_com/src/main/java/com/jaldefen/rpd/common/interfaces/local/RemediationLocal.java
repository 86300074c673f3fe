/*
 * Exposes IRemediation as an EJB local business interface, adding no methods.
 */
package com.jaldefen.rpd.common.interfaces.local;

import com.jaldefen.rpd.common.interfaces.IRemediation;

import javax.ejb.Local;

@Local
public interface RemediationLocal extends IRemediation {
}
