package com.norterix.certification.common.util;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class PersonRemediationReviewOption extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer redirected;
	private Integer reviewState;

	public Integer getRedirected() {
		return redirected;
	}

	public Integer getReviewState() {
		return reviewState;
	}

	public void setReviewState(Integer reviewState) {
		this.reviewState = reviewState;
	}
}
