package com.norterix.certification.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class TemplatePropBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long flowContext_id;
	private Long flowEventType_id;
	private String flowEventType_name;
	private String flow_description;
	private Long flow_id;
	private String flow_name;
	private Long id;
	private String name;
	private Long template_campaign;
	private String template_description;
	private Long template_id;
	private String template_name;
	private String value;

	public TemplatePropBean() {
	}

	public TemplatePropBean(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public Long getFlowContext_id() {
		return flowContext_id;
	}

	public Long getFlowEventType_id() {
		return flowEventType_id;
	}

	public String getFlowEventType_name() {
		return flowEventType_name;
	}

	public String getFlow_description() {
		return flow_description;
	}

	public Long getFlow_id() {
		return flow_id;
	}

	public String getFlow_name() {
		return flow_name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public Long getTemplate_campaign() {
		return template_campaign;
	}

	public String getTemplate_description() {
		return template_description;
	}

	public Long getTemplate_id() {
		return template_id;
	}

	public String getTemplate_name() {
		return template_name;
	}

	public String getValue() {
		return value;
	}
}
