package com.ibm.igi.ib.scim;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.List;

public class ScimSchemaObject extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SchemaAttributeObject> attributes;
	private String description;
	private String id;
	private String meta;
	private String name;

	public List<SchemaAttributeObject> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<SchemaAttributeObject> attributes) {
		this.attributes = attributes;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public String getMeta() {
		return meta;
	}

	public String getName() {
		return name;
	}
}
