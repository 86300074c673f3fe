package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Service (right set) of an application.
 */
public class Service extends Bean implements Serializable {

	private static final long serialVersionUID = 3675015599973729052L;

	private Long type;

	public Service() {
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}
}
