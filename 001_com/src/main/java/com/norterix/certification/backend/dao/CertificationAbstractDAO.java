package com.norterix.certification.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.toolkit.common.BackendException;
import com.norterix.certification.common.converter.CertificationConverterImpl;

/**
 * Base of the certification DAOs: the profile manager's SQLH with the certification converter,
 * which turns the review hbeans into their beans and back.
 */
public abstract class CertificationAbstractDAO extends SQLH {

	public CertificationAbstractDAO(ILogger logger) throws BackendException {
		super(logger);
		converter = new CertificationConverterImpl(logger);
	}

	/**
	 * Event code written to the account log for a review outcome: 200, plus ten times the
	 * attestation type (AttestationTypes), plus the review state.
	 */
	public static int generateAccountCode(int reviewState, int attestationType) {
		return 200 + attestationType * 10 + reviewState;
	}
}
