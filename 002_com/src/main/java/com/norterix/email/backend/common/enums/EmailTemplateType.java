/*
 * Lists the email template types, each with a numeric id, a short code and a name, and looks them
 * up by id or by case-insensitive name.
 */
package com.norterix.email.backend.common.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum EmailTemplateType {
	/**
	 * NOOP has no id, so get(Long) skips it and can never return it.
	 */
	NOOP(null, "NOOP", ""), 
	STATIC(1L, "DEF", "Static"), 
	ACCESSREQUEST(2L, "ARM", "ACCESSREQUEST"), 
	ACCESSCERTIFIER(3L, "AC", "ACCESSCERTIFIER"), 
	CROSSREPORT(4L, "RD", "CROSSREPORT"),
	REMINDER(5L, "REMINDER", "REMINDER"),
	NOTIFICATION_PASSWORD(6L, "NOTIFICATION_PASSWORD", "NOTIFICATION_PASSWORD")
	;

	private Long id;
	private String code;
	private String name;

	private EmailTemplateType(Long id, String code, String name) {
		this.id = id;
		this.code = code;
		this.name = name;
	}

	public Long getValue() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	/**
	 * Compares by numeric value, so get(4L) returns CROSSREPORT; a null or unknown id returns
	 * null.
	 */
	public static EmailTemplateType get(Long code) {
		if (code == null) {
			return null;
		}
		EmailTemplateType[] list = EmailTemplateType.values();
		for (int i = 0; i < list.length; i++) {
			if (list[i].getValue() != null) {
				if (code.longValue() == list[i].getValue().longValue()) {
					return list[i];
				}
			}
		}
		return null;
	}

	/**
	 * Matches the name, not the code, ignoring case: get("crossreport") returns CROSSREPORT but
	 * get("RD") returns null. A null argument matches nothing.
	 */
	public static EmailTemplateType get(String name) {
		EmailTemplateType[] list = EmailTemplateType.values();
		for (int i = 0; i < list.length; i++) {
			if (list[i].getName().equalsIgnoreCase(name)) {
				return list[i];
			}
		}
		return null;
	}

	/**
	 * Builds a new modifiable list on each call, so changes by one caller do not reach others.
	 */
	public static ArrayList<EmailTemplateType> getListValues() {
		List<EmailTemplateType> result = Arrays.asList(values());
		ArrayList<EmailTemplateType> copy = new ArrayList<EmailTemplateType>();
		copy.addAll(result);		
		return copy;
	}
	
}
