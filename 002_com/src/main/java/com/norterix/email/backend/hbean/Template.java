package com.norterix.email.backend.hbean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class Template extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long enableSMS;

	public Long getEnableSMS() {
		return enableSMS;
	}
}
