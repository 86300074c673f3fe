package com.norterix.certification.common.util;

/**
 * Review options of a person remediation review; it adds nothing to ReviewOption's state,
 * redirection and sign-off.
 */
public class PersonRemediationReviewOption extends ReviewOption {

	/**
	 * Kept at 1 so instances serialized earlier still deserialize after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;

}
