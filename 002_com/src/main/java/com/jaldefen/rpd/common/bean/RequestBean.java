package com.jaldefen.rpd.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class RequestBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String className;
	private String description;
	private Long environment_id;
	private Long id;
	private Long operation;
	private Long progress;
	private Integer runState;
	private Long total;

	public String getClassName() {
		return className;
	}

	public String getDescription() {
		return description;
	}

	public Long getEnvironment_id() {
		return environment_id;
	}

	public Long getId() {
		return id;
	}

	public Long getOperation() {
		return operation;
	}

	public void setOperation(Long operation) {
		this.operation = operation;
	}

	public void setProgress(Long progress) {
		this.progress = progress;
	}

	public void setRunState(Integer runState) {
		this.runState = runState;
	}

	public void setTotal(Long total) {
		this.total = total;
	}
}
