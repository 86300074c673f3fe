package com.norterix.certification.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * A certification campaign (ATTESTATION row). Only its id is read so far (the review queries of
 * IACCustomQuery); its other properties and its mapping come with the certification area.
 */
public class Attestation extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;
}
