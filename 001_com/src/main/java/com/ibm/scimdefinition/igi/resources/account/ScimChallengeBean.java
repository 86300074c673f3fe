/*
 * Carries a challenge question and its answer for Jackson, together with the question's
 * localization code, locale, status and the attempts left. Null fields are not written and unknown
 * ones are skipped on reading.
 */
package com.ibm.scimdefinition.igi.resources.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.io.Serializable;

/**
 * A challenge question of the forgotten-password service and its answer.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimChallengeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String challenge;
	private String answer;
	private String locale;
	/**
	 * Written and read as localization_code, the name taken from its getter.
	 */
	private String localization_code;
	/**
	 * A Long status; a null value is left out of the JSON.
	 */
	private Long status;
	/**
	 * A primitive long, unlike the other fields, so it is never null: it is always written, and is
	 * 0 when unset or absent from the body.
	 */
	private long remainingAttempts;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChallenge() {
		return challenge;
	}

	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getLocalization_code() {
		return localization_code;
	}

	public void setLocalization_code(String localization_code) {
		this.localization_code = localization_code;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public long getRemainingAttempts() {
		return remainingAttempts;
	}

	public void setRemainingAttempts(long remainingAttempts) {
		this.remainingAttempts = remainingAttempts;
	}
}
