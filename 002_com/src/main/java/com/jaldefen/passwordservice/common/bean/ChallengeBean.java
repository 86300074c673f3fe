/*
 * Holds one challenge question with its answer, locale, localization code and edit state, plus
 * three enums that map stored Long codes to named states. ResponseStatus and Status each offer a
 * static get that turns a Long back into a constant and throws BackendException(0) when no
 * constant matches. The status field is kept as a raw Long, so callers convert it through
 * Status.get when a named state is needed. ValidateStatus carries only a code and has no lookup.
 */
package com.jaldefen.passwordservice.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.toolkit.common.BackendException;

import java.io.Serializable;

public class ChallengeBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 4372077614156547046L;
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * get depends on NULL staying the first constant, since a null input returns list[0] and the
	 * search skips index 0.
	 */
	public enum ResponseStatus {
		NULL(null), WAITING_FOR_RESPONSE(0L), VALID(1L), INVALID(2L);

		/** @return the value */
		public Long getValue() {
			return value;
		}

		/**
		 * @param value
		 *            the value to get
		 * @return ResponseStatus
		 * @throws BackendException
		 */
		static public ResponseStatus get(Long value) throws BackendException {

			// list[0] is NULL; the loop starts at 1 because NULL's value is null and calling
			// equals on it would throw NullPointerException. For example get(2L) compares 0L, 1L,
			// then 2L and returns INVALID, while get(5L) finds no match and throws.
			ResponseStatus[] list = values();
			if (value == null)
				return list[0];
			for (int i = 1; i < list.length; i++) {
				if (list[i].getValue().equals(value))
					return list[i];
			}
			throw new BackendException(0);
		}

		/** Value */
		private Long value;

		private ResponseStatus(Long value) {
			this.value = value;
		}
	}

	/**
	 * Unlike ResponseStatus, a null input maps to INACTIVE, the first constant, so get(null) and
	 * get(0L) both return INACTIVE; reordering the constants changes that default.
	 */
	public enum Status {
		INACTIVE(0L), ACTIVE(1L), ALL(2L);

		/** @return the value */
		public Long getValue() {
			return value;
		}

		/**
		 * @param value
		 *            the value to get
		 * @return Status
		 * @throws BackendException
		 */
		static public Status get(Long value) throws BackendException {

			Status[] list = values();
			if (value == null)
				return list[0];
			// Matching starts at index 0, so every constant is compared by value.
			for (int i = 0; i < list.length; i++) {
				if (list[i].getValue().equals(value))
					return list[i];
			}
			// Reached for any code outside 0 to 2, such as 3L.
			throw new BackendException(0);
		}

		/** Value */
		private Long value;

		private Status(Long value) {
			this.value = value;
		}
	}

	/**
	 * Result of the validation of a challenge
	 */
	public enum ValidateStatus {
		/**
		 * The codes follow declaration order, from 0 for TOO_SHORT up to 4 for VALID.
		 */
		TOO_SHORT(0L), TOO_LONG(1L), ALREADY_EXISTS(2L), EMPTY(3L), VALID(4L);

		public Long getValue() {
			return this.value;
		}

		private ValidateStatus(Long value) {
			this.value = value;
		}

		Long value;
	}

	// Fields
	private Long id;
	/**
	 * Raw code meant to match a Status value of 0, 1 or 2; nothing here checks that the stored
	 * number is one of them.
	 */
	private Long status;
	private ResponseStatus responseStatus;
	private ValidateStatus validateStatus;
	private String locale;
	private String challenge;
	private String answer;
	private String localization_code;
	/**
	 * Primitive, so it reads 0 until set.
	 */
	private long remainingAttempts;
	private boolean edited;
	private boolean localizationMissing;

	// Properties
	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public ValidateStatus getValidateStatus() {
		return validateStatus;
	}

	public void setValidateStatus(ValidateStatus validateStatus) {
		this.validateStatus = validateStatus;
	}

	/**
	 * @return the status
	 */
	public Long getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(Long status) {
		this.status = status;
	}

	/**
	 * @return ResponseStatus
	 */

	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setResponseStatus(ResponseStatus status) {
		this.responseStatus = status;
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

	public long getRemainingAttempts() {
		return remainingAttempts;
	}

	public void setRemainingAttempts(long remainingAttempts) {
		this.remainingAttempts = remainingAttempts;
	}

	public boolean isEdited() {
		return edited;
	}

	public void setEdited(boolean edited) {
		this.edited = edited;
	}

	public boolean isLocalizationMissing() {
		return localizationMissing;
	}

	public void setLocalizationMissing(boolean localizationMissing) {
		this.localizationMissing = localizationMissing;
	}

	@Override
	public String toString() {
		// Only id, status, localization code and challenge appear; answer, locale, the enums and
		// the flags are left out.
		return "[ID=" + id + ", STATUS=" + status + ", LOCALIZATION_CODE=" + localization_code + ", CHALLENGE=" + challenge + "]";
	}

}
