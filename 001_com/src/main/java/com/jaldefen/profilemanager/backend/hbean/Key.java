/*
 * Carries a key string together with the user id, represented user and application it was issued
 * for, as a persistent bean that declares no identity methods of its own.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * One-time key issued to a user (optionally representing another user) for an application.
 */
public class Key extends Bean implements Serializable {

	private static final long serialVersionUID = 3584335091510718591L;

	private String application;
	private String key;
	private String represented;
	private String userid;

	public Key() {
	}

	/**
	 * Arguments come in the order key, userid, represented, application, which differs from the
	 * field order, so callers passing them by position must follow this order.
	 */
	public Key(String key, String userid, String represented, String application) {
		this.key = key;
		this.userid = userid;
		this.represented = represented;
		this.application = application;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getRepresented() {
		return represented;
	}

	public void setRepresented(String represented) {
		this.represented = represented;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
