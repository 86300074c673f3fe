/*
 * Holds one SCIM schema: its id, name, description, meta block and attribute descriptions.
 * IdentityBrokerageClient.getTargetProfileSchema converts each entry of a target profile's schema
 * list into one of these and keys it by id.
 */
package com.ibm.igi.ib.bean;

import com.jaldefen.pm.web.bean.AbstractBean;
import java.io.Serializable;
import java.util.List;

/**
 * A SCIM schema of the identity brokerage server: id, name, description, meta data and attributes.
 */
public class ScimSchemaObject extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;
	private MetaObject meta;
	/**
	 * Holds the top-level attributes only; complex ones carry their children in their own
	 * subAttributes.
	 */
	private List<SchemaAttributeObject> attributes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public MetaObject getMeta() {
		return meta;
	}

	public void setMeta(MetaObject meta) {
		this.meta = meta;
	}

	public List<SchemaAttributeObject> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<SchemaAttributeObject> attributes) {
		this.attributes = attributes;
	}
}
