/*
 * Holds a SCIM PATCH body as Jackson reads it: the schemas and the list of operations under
 * Operations, of which only the operations have a getter.
 */
package com.ibm.scimdefinition.core;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ibm.scimdefinition.utils.ScimPatchOperation;

/**
 * A SCIM PATCH request: its operations.
 */
public class ScimPatch implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("schemas")
	private List<String> schemas;

	/**
	 * Stays null when the body has no Operations property.
	 */
	@JsonProperty("Operations")
	private List<ScimPatchOperation> operations;

	public List<ScimPatchOperation> getOperations() {
		return operations;
	}
}
