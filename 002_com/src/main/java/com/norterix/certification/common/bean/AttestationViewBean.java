package com.norterix.certification.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class AttestationViewBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String field;
	private Long position;
	private String view_name;
	private Long visible;

	public String getField() {
		return field;
	}

	public Long getPosition() {
		return position;
	}

	public String getView_name() {
		return view_name;
	}

	public Long getVisible() {
		return visible;
	}
}
