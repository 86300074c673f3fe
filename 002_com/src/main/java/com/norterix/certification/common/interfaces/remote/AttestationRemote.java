package com.norterix.certification.common.interfaces.remote;

import com.norterix.certification.common.interfaces.IAttestation;

import javax.ejb.Remote;

/**
 * Exposes the IAttestation operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface AttestationRemote extends IAttestation {

}
