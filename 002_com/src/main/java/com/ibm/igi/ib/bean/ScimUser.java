/*
 * Carries one account returned by IdentityBrokerageClient.getAccount. Jackson fills the id, user
 * name, active flag, schemas and meta from the JSON, and the client then replaces attributes with
 * a flattened map of every field it found.
 */
package com.ibm.igi.ib.bean;

import com.jaldefen.pm.web.bean.AbstractBean;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An account of a target of the identity brokerage server (SCIM user): id, user name, state, schemas, meta data and its attributes by name.
 */
public class ScimUser extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userName;
	/**
	 * False when the JSON carries no active field.
	 */
	private boolean active;
	private List<String> schemas;
	private MetaObject meta;
	/**
	 * Maps each name to its text values, including fields taken from schema extension objects;
	 * meta is kept as one JSON text value rather than flattened.
	 */
	private Map<String, Set<String>> attributes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public List<String> getSchemas() {
		return schemas;
	}

	public void setSchemas(List<String> schemas) {
		this.schemas = schemas;
	}

	public MetaObject getMeta() {
		return meta;
	}

	public void setMeta(MetaObject meta) {
		this.meta = meta;
	}

	public Map<String, Set<String>> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, Set<String>> attributes) {
		this.attributes = attributes;
	}
}
