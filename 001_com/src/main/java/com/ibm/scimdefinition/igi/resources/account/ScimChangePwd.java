/*
 * Carries a password-change request as a Serializable bean that Jackson maps to and from JSON: a
 * list of schema names, the new password and a value under the JSON name IGIPwd. Null fields are
 * left out when it is written, and unknown input properties are ignored.
 */
package com.ibm.scimdefinition.igi.resources.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * A password change: the new password and, for a user changing his own, the current one.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimChangePwd implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null when the input has no schemas, and is then omitted from the output.
	 */
	private List<String> schemas;
	private String newPassword;
	/**
	 * Fixes the JSON name to IGIPwd exactly as written, instead of the lower-cased name Jackson
	 * would derive from the getter getIGIPwd.
	 */
	@JsonProperty("IGIPwd")
	private String IGIPwd;

	public List<String> getSchemas() {
		return schemas;
	}

	public void setSchemas(List<String> schemas) {
		this.schemas = schemas;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getIGIPwd() {
		return IGIPwd;
	}

	public void setIGIPwd(String IGIPwd) {
		this.IGIPwd = IGIPwd;
	}
}
