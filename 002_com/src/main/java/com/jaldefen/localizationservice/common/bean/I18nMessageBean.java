package com.jaldefen.localizationservice.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class I18nMessageBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String message;
	private String language_code;
	private String language_country;
	private String localization_code;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setLanguage_code(String language_code) {
		this.language_code = language_code;
	}

	public void setLanguage_country(String language_country) {
		this.language_country = language_country;
	}

	public void setLocalization_code(String localization_code) {
		this.localization_code = localization_code;
	}
}
