package com.norterix.certification.common.enumeration;

public enum ViewType {

	USER_VIEW,
	ENTITLEMENT_VIEW;
}
