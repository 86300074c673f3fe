/*
 * Carries one pairing of two tasks as a serializable bean: for the task_ side and the taskIncomp_
 * side each an id, name, description, path and parent, and for the pair its own id, environment
 * id, incompLevel and a critical flag. The two sides are filled through separate setters, and
 * nothing here checks that they differ or share an environment.
 */
package com.jaldefen.rpd.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class TaskIncompBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The taskIncomp_ fields mirror the task_ fields one for one; a field added to one group needs
	 * its twin in the other to keep the pair symmetric.
	 */
	private String taskIncomp_description;
	private Long taskIncomp_id;
	private String taskIncomp_name;
	private String taskIncomp_path;
	private String task_description;
	private Long task_id;
	private String task_name;
	private String task_path;
	/**
	 * A Boolean that stays null until set; code that unboxes it must test for null first.
	 */
	private Boolean critical;
	private Long environment_id;
	private Long id;
	private Long incompLevel;
	/**
	 * The parent fields hold ids (Long), not beans, and a null parent is stored as given.
	 */
	private Long taskIncomp_parent;
	private Long task_parent;

	public String getTaskIncomp_description() {
		return taskIncomp_description;
	}

	public void setTaskIncomp_description(String taskIncomp_description) {
		this.taskIncomp_description = taskIncomp_description;
	}

	public Long getTaskIncomp_id() {
		return taskIncomp_id;
	}

	public void setTaskIncomp_id(Long taskIncomp_id) {
		this.taskIncomp_id = taskIncomp_id;
	}

	public String getTaskIncomp_name() {
		return taskIncomp_name;
	}

	public void setTaskIncomp_name(String taskIncomp_name) {
		this.taskIncomp_name = taskIncomp_name;
	}

	public String getTaskIncomp_path() {
		return taskIncomp_path;
	}

	public void setTaskIncomp_path(String taskIncomp_path) {
		this.taskIncomp_path = taskIncomp_path;
	}

	public String getTask_description() {
		return task_description;
	}

	public void setTask_description(String task_description) {
		this.task_description = task_description;
	}

	public Long getTask_id() {
		return task_id;
	}

	public void setTask_id(Long task_id) {
		this.task_id = task_id;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getTask_path() {
		return task_path;
	}

	public void setTask_path(String task_path) {
		this.task_path = task_path;
	}

	public Boolean getCritical() {
		return critical;
	}

	public void setCritical(Boolean critical) {
		this.critical = critical;
	}

	public Long getEnvironment_id() {
		return environment_id;
	}

	public void setEnvironment_id(Long environment_id) {
		this.environment_id = environment_id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIncompLevel() {
		return incompLevel;
	}

	public void setIncompLevel(Long incompLevel) {
		this.incompLevel = incompLevel;
	}

	public Long getTaskIncomp_parent() {
		return taskIncomp_parent;
	}

	public void setTaskIncomp_parent(Long taskIncomp_parent) {
		this.taskIncomp_parent = taskIncomp_parent;
	}

	public Long getTask_parent() {
		return task_parent;
	}

	public void setTask_parent(Long task_parent) {
		this.task_parent = task_parent;
	}
}
