package com.ibm.igi.utils;

import com.jaldefen.profilemanager.setting.GlobalSetting;

/**
 * Settings of the risk analytics server (CIA) that CIARestClient calls: the program's parameters
 * CIA_ENABLED (YES or true), CIA_SERVER (its base URL), CIA_USERID and CIA_USERPW (basic
 * authentication). Without CIA_ENABLED the feature is off.
 */
public class CIAProperties {

	private static String get(String name) {
		// Any failure, not only missing settings, makes the parameter read as absent.
		try {
			Object value = GlobalSetting.getParameter(name);
			// Trimmed, so " YES " still enables the feature.
			return value == null ? null : value.toString().trim();
		} catch (Exception e) {
			// settings not loaded yet: the feature counts as off
			return null;
		}
	}

	public static boolean isCiaEnabled() {
		String value = get("CIA_ENABLED");
		// Case is ignored, so "yes" and "TRUE" enable it. Any other value, "1" included, leaves it
		// off.
		return value != null && (value.equalsIgnoreCase("YES") || value.equalsIgnoreCase("true"));
	}

	public static String getCiaServer() {
		return get("CIA_SERVER");
	}

	public static String getCiaUserID() {
		return get("CIA_USERID");
	}

	public static String getCiaUserPW() {
		return get("CIA_USERPW");
	}
}
