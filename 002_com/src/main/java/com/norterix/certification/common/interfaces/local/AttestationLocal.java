package com.norterix.certification.common.interfaces.local;

import com.norterix.certification.common.interfaces.IAttestation;

import javax.ejb.Local;

/**
 * EJB local view of IAttestation; arguments pass by reference within the same container.
 */
@Local
public interface AttestationLocal extends IAttestation {

}
