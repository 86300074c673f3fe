/*
 * EJB remote business view of IAttestation, adding no methods.
 */
package com.jaldefen.review.common.interfaces.remote;

import com.jaldefen.review.common.interfaces.IAttestation;

import javax.ejb.Remote;

@Remote
public abstract interface AttestationRemote extends IAttestation
{
}
