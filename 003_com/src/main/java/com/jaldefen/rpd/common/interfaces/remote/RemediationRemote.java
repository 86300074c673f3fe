/*
 * Exposes IRemediation as an EJB remote business interface, adding no methods.
 */
package com.jaldefen.rpd.common.interfaces.remote;

import com.jaldefen.rpd.common.interfaces.IRemediation;

import javax.ejb.Remote;

@Remote
public interface RemediationRemote extends IRemediation {

}
