/*
 * Holds the forgotten-password configuration as a Serializable bean that Jackson reads from and
 * writes to JSON. Fields absent from the input stay null, unknown JSON properties are skipped, and
 * null fields are left out of the output.
 */
package com.ibm.scimdefinition.igi.resources.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.io.Serializable;

/**
 * The configuration of the forgotten-password service: its mode and the challenge limits.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimForgotPwdCfgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	/**
	 * The limits are Integer rather than int, so a value missing from the input stays null instead
	 * of becoming 0. Callers must check for null before unboxing.
	 */
	private Integer minNumOfChallenges;
	private Integer maxLengthAnswer;
	private Integer minLengthAnswer;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Integer getMinNumOfChallenges() {
		return minNumOfChallenges;
	}

	public void setMinNumOfChallenges(Integer minNumOfChallenges) {
		this.minNumOfChallenges = minNumOfChallenges;
	}

	public Integer getMaxLengthAnswer() {
		return maxLengthAnswer;
	}

	public void setMaxLengthAnswer(Integer maxLengthAnswer) {
		this.maxLengthAnswer = maxLengthAnswer;
	}

	public Integer getMinLengthAnswer() {
		return minLengthAnswer;
	}

	public void setMinLengthAnswer(Integer minLengthAnswer) {
		this.minLengthAnswer = minLengthAnswer;
	}
}
