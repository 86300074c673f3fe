package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Family grouping job roles.
 */
public class JobRoleFamily extends Bean implements Serializable {

	private static final long serialVersionUID = 2289307768260769248L;

	public JobRoleFamily() {
	}


}
