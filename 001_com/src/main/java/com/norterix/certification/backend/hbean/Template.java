package com.norterix.certification.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * A certification campaign template (TEMPLATE row). Only its id is read so far (IACCustomQuery's
 * org-unit links of a template); its other properties and its mapping come with the certification
 * area.
 */
public class Template extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;
}
