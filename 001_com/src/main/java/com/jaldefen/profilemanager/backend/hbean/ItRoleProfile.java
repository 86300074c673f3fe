package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Link between an IT role and a profile.
 */
public class ItRoleProfile extends Bean implements Serializable {

	private static final long serialVersionUID = 3284031262158289706L;

	private ItRole itRole;
	private Profile profile;

	public ItRoleProfile() {
	}

	public ItRole getItRole() {
		return itRole;
	}

	public void setItRole(ItRole itRole) {
		this.itRole = itRole;
	}

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}
}
