/*
 * Carries a SCIM entitlement through Jackson. The plain fields are written only when not null,
 * unknown properties are ignored on reading, and the extension object travels under the
 * entitlement extension schema URN.
 */
package com.ibm.scimdefinition.core.resources;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ibm.scimdefinition.igi.resources.agc.ScimEntitlementBean;
import java.io.Serializable;

/**
 * A SCIM entitlement: id, code, name, description, type; the IGI attributes travel in the extension (a ScimEntitlementBean),
 * the attribute named by its schema.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimEntitlement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String code;
	private String name;
	private String description;
	/**
	 * The entitlement type as a Long; when it is null it is left out of the JSON.
	 */
	private Long type;
	/**
	 * Typed as Object, so any bean can be set for writing, but on reading Jackson always builds a
	 * ScimEntitlementBean from this property. A body without the property leaves the field null.
	 */
	@JsonProperty("urn:ibm:params:scim:schemas:extension:bean:agc:2.0:Entitlement")
	@JsonDeserialize(as = ScimEntitlementBean.class)
	private Object extension;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public Object getExtension() {
		return extension;
	}

	public void setExtension(Object extension) {
		this.extension = extension;
	}
}
