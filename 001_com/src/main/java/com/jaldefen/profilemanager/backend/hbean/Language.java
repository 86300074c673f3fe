package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Language that the realm supports.
 */
public class Language extends Bean implements Serializable {

	private static final long serialVersionUID = 2147209613255897840L;

	private String code;
	private Long status;

	public Language() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}
}
