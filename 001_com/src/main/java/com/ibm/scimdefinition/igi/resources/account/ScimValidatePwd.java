/*
 * Carries a password-validation request as a Serializable, Jackson-mapped bean. Only the $ref
 * property needs explicit naming; schemas and password take their names from their accessors.
 */
package com.ibm.scimdefinition.igi.resources.account;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * A password to validate against the policy of an account or account configuration ($ref).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimValidatePwd implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> schemas;
	private String $ref;
	private String password;

	public List<String> getSchemas() {
		return schemas;
	}

	public void setSchemas(List<String> schemas) {
		this.schemas = schemas;
	}

	/**
	 * Jackson would derive the name $Ref from this getter, so the annotation sets the written name
	 * to $ref.
	 */
	@JsonProperty("$ref")
	public String get$Ref() {
		return $ref;
	}

	/**
	 * Input is matched under $ref and also under the alias $Ref, so either spelling sets the same
	 * field.
	 */
	@JsonProperty("$ref")
	@JsonAlias("$Ref")
	public void set$Ref(String $ref) {
		this.$ref = $ref;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
