package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Operation code kept for a batch of work.
 */
public class TmpCodOperation extends Bean implements Serializable {

	private static final long serialVersionUID = 2665306537440459906L;

	private String code;

	public TmpCodOperation() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
