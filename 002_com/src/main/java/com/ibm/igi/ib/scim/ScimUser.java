package com.ibm.igi.ib.scim;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScimUser extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, Set<String>> attributes;
	private Long id;
	private MetaObject meta;
	private List<String> schemas;
	private String userName;
	private Boolean active;

	public Map<String, Set<String>> getAttributes() {
		return attributes;
	}

	public Long getId() {
		return id;
	}

	public MetaObject getMeta() {
		return meta;
	}

	public List<String> getSchemas() {
		return schemas;
	}

	public String getUserName() {
		return userName;
	}

	public Boolean isActive() {
		return active;
	}
}
