/*
 * Carries one request as a serializable bean: what it runs (class name, operation, description),
 * its environment by id, name and description, and how far it has got (state, run state, progress,
 * total, three timestamps and an error text). The bean only stores values; no setter checks one or
 * keeps it consistent with another.
 */
package com.jaldefen.rpd.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class RequestBean extends AbstractBean implements Serializable {

	/**
	 * Fixed at 1 so serialized instances stay readable across rebuilds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String error;
	/**
	 * The timestamps are stored and returned as the same Date instances, with no copy in either
	 * direction.
	 */
	private java.util.Date endTime;
	private java.util.Date startTime;
	private java.util.Date enqueueTime;
	/**
	 * state is a Long and runState an Integer; they are separate fields and nothing here ties one
	 * to the other.
	 */
	private Long state;
	/**
	 * The underscored names carry into the accessors (getEnvironment_name), so by the JavaBeans
	 * naming rule the exposed properties are environment_name, environment_description and
	 * environment_id as spelled.
	 */
	private String environment_description;
	private String environment_name;

	private String className;
	private String description;
	private Long environment_id;
	private Long id;
	private Long operation;
	/**
	 * Nothing keeps progress within total or either one non-negative, and both may be null; a
	 * reader that computes a ratio must handle a null or zero total itself.
	 */
	private Long progress;
	private Integer runState;
	private Long total;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getEnvironment_id() {
		return environment_id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getOperation() {
		return operation;
	}

	public void setOperation(Long operation) {
		this.operation = operation;
	}

	public Long getProgress() {
		return progress;
	}

	public void setProgress(Long progress) {
		this.progress = progress;
	}

	public Integer getRunState() {
		return runState;
	}

	public void setRunState(Integer runState) {
		this.runState = runState;
	}

	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}

	public void setEnvironment_id(Long environment_id) {
		this.environment_id = environment_id;
	}

	public String getEnvironment_name() {
		return environment_name;
	}

	public void setEnvironment_name(String environment_name) {
		this.environment_name = environment_name;
	}

	public String getEnvironment_description() {
		return environment_description;
	}

	public void setEnvironment_description(String environment_description) {
		this.environment_description = environment_description;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public java.util.Date getEnqueueTime() {
		return enqueueTime;
	}

	public void setEnqueueTime(java.util.Date enqueueTime) {
		this.enqueueTime = enqueueTime;
	}

	public java.util.Date getStartTime() {
		return startTime;
	}

	public void setStartTime(java.util.Date startTime) {
		this.startTime = startTime;
	}

	public java.util.Date getEndTime() {
		return endTime;
	}

	public void setEndTime(java.util.Date endTime) {
		this.endTime = endTime;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
