/*
 * Holds one name-value pair of a Template together with a rule engine Flow. The link runs from the
 * property to the template only.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.ruleengine.backend.hbean.Flow;
import java.io.Serializable;

/**
 * Property (name, value, rule flow) of a template.
 */
public class TemplateProperty extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Template template;
	private String name;
	/**
	 * Stored as plain text with no check on its form.
	 */
	private String value;
	private Flow flow;

	public TemplateProperty() {
	}

	public TemplateProperty(Long id) {
		// Null keeps the id inherited from Bean.
		if (id != null)
			this.id = id;
	}

	public Template getTemplate() {
		return template;
	}

	public void setTemplate(Template template) {
		this.template = template;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Flow getFlow() {
		return flow;
	}

	public void setFlow(Flow flow) {
		this.flow = flow;
	}

	// ids below 1 mean the bean has not been persisted yet
	public Serializable getKey() {
		// An id below 1, such as 0, gives null; 6 returns 6.
		if (id < 1)
			return null;
		return id;
	}
}
