package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.List;

public class PropertyBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private Long id;
	private String inheritable;
	private String name;
	private Long propertyKey_id;
	private String propertyKey_name;
	private String state;
	private String value;
	private List<String> values;
	private Boolean local;
	private Boolean propertyKey_multiple;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getInheritable() {
		return inheritable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getPropertyKey_id() {
		return propertyKey_id;
	}

	public String getPropertyKey_name() {
		return propertyKey_name;
	}

	public void setPropertyKey_name(String propertyKey_name) {
		this.propertyKey_name = propertyKey_name;
	}

	public String getState() {
		return state;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<String> getValues() {
		return values;
	}

	public Boolean isLocal() {
		return local;
	}

	public void setLocal(Boolean local) {
		this.local = local;
	}

	public void setPropertyKey_multiple(Boolean propertyKey_multiple) {
		this.propertyKey_multiple = propertyKey_multiple;
	}
}
