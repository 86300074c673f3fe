package com.ibm.scimdefinition.igi.resources.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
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

	public String get$Ref() {
		return $ref;
	}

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
