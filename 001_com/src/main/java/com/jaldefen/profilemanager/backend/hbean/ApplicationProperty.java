package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Value of a property key for an application.
 */
public class ApplicationProperty extends Bean implements Serializable {

	private static final long serialVersionUID = 4371257431375131705L;

	private Application application;
	private Long inheritable;
	private String name;
	private PropertyKey propertyKey;
	private String value;

	public ApplicationProperty() {
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public Long getInheritable() {
		return inheritable;
	}

	public void setInheritable(Long inheritable) {
		this.inheritable = inheritable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PropertyKey getPropertyKey() {
		return propertyKey;
	}

	public void setPropertyKey(PropertyKey propertyKey) {
		this.propertyKey = propertyKey;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
