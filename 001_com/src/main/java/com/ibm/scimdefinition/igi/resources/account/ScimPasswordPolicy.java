/*
 * Describes a password policy as a Serializable, Jackson-mapped bean: a name and a display label
 * plus optional numeric limits. The bean keeps each value as given and checks none of them against
 * another.
 */
package com.ibm.scimdefinition.igi.resources.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.io.Serializable;

/**
 * The password policy that applies to one or more accounts: lengths, history, repetitions.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimPasswordPolicy implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String label;
	/**
	 * The JSON property names come from the accessors as written, minLenght and maxLenght, so
	 * renaming the field or its accessors changes which input property is matched.
	 */
	private Integer minLenght;
	private Integer maxLenght;
	/**
	 * lastNPassword and maxRepeatedChar are Integer, so a limit missing from the JSON stays null
	 * rather than 0 and is left out when the bean is written back.
	 */
	private Integer lastNPassword;
	private Integer maxRepeatedChar;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Integer getMinLenght() {
		return minLenght;
	}

	public void setMinLenght(Integer minLenght) {
		this.minLenght = minLenght;
	}

	public Integer getMaxLenght() {
		return maxLenght;
	}

	public void setMaxLenght(Integer maxLenght) {
		this.maxLenght = maxLenght;
	}

	public Integer getLastNPassword() {
		return lastNPassword;
	}

	public void setLastNPassword(Integer lastNPassword) {
		this.lastNPassword = lastNPassword;
	}

	public Integer getMaxRepeatedChar() {
		return maxRepeatedChar;
	}

	public void setMaxRepeatedChar(Integer maxRepeatedChar) {
		this.maxRepeatedChar = maxRepeatedChar;
	}
}
