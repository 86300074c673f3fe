package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Link between an employment (an entitlement assigned to a person) and the account it is granted on.
 */
public class EmploymentPwdmanagement extends Bean implements Serializable {

	private static final long serialVersionUID = 990120612517596918L;

	private Employment employment;
	private Pwdmanagement pwdmanagement;

	public EmploymentPwdmanagement() {
	}

	public Employment getEmployment() {
		return employment;
	}

	public void setEmployment(Employment employment) {
		this.employment = employment;
	}

	public Pwdmanagement getPwdmanagement() {
		return pwdmanagement;
	}

	public void setPwdmanagement(Pwdmanagement pwdmanagement) {
		this.pwdmanagement = pwdmanagement;
	}
}
