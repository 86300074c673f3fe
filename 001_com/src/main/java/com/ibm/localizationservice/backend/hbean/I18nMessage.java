package com.ibm.localizationservice.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * Text of a localization code (a challenge question, a label of the user data) in a language,
 * optionally for one country.
 */
public class I18nMessage extends Bean implements Serializable {

	private static final long serialVersionUID = -4402816620117760934L;

	private String localizationCode;
	private String languageCode;
	private String languageCountry;
	private String message;

	public I18nMessage() {
	}

	public String getLocalizationCode() {
		return localizationCode;
	}

	public void setLocalizationCode(String localizationCode) {
		this.localizationCode = localizationCode;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getLanguageCountry() {
		return languageCountry;
	}

	public void setLanguageCountry(String languageCountry) {
		this.languageCountry = languageCountry;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
