package com.norterix.ap.common.bean;

import com.jaldefen.profilemanager.common.bean.UserBean;

import java.io.Serializable;

/**
 * What an access request is generated with: the realm, the permission that generates it and the
 * user who asks for it.
 */
public class InitializationParms implements Serializable {

	private static final long serialVersionUID = 1L;

	private String realm;
	private String permission;
	private UserBean user;

	/**
	 * Any argument may be null; RequestDirect treats null params or a null permission as an
	 * administrator's request.
	 */
	public InitializationParms(String realm, String permission, UserBean user) {
		this.realm = realm;
		this.permission = permission;
		this.user = user;
	}

	public String getRealm() {
		return realm;
	}

	public String getPermission() {
		return permission;
	}

	/**
	 * Permission is the only field that can change; realm and user are fixed at construction.
	 */
	public void setPermission(String permission) {
		this.permission = permission;
	}

	public UserBean getUser() {
		return user;
	}
}
