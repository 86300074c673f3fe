package com.norterix.certification.common.enumeration;

public enum TemplateEntityOu {

	OU_HIER,
	OU_PUNCTUAL;
}
