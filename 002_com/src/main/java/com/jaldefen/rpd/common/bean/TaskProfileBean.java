/*
 * Carries one row linking a task to a profile as a serializable bean: the task by code, name and
 * path, the profile by id, code, name, description and state, plus an application name and an
 * environment id. Values are stored as given and returned unchanged, with no checks.
 */
package com.jaldefen.rpd.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class TaskProfileBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Task and profile data sit flat on one bean under underscored names; by the JavaBeans naming
	 * rule the accessors expose properties spelled exactly so (profile_name, task_code), which
	 * binding code must match.
	 */
	private String profile_name;
	/**
	 * A Long with no range check, null until set.
	 */
	private Long profile_state;
	private String task_code;
	private String application_name;
	private Long environment_id;
	private String profile_code;
	private String profile_description;
	private Long profile_id;
	private String task_name;
	private String task_path;

	public String getProfile_name() {
		return profile_name;
	}

	public void setProfile_name(String profile_name) {
		this.profile_name = profile_name;
	}

	public Long getProfile_state() {
		return profile_state;
	}

	public void setProfile_state(Long profile_state) {
		this.profile_state = profile_state;
	}

	public String getTask_code() {
		return task_code;
	}

	public void setTask_code(String task_code) {
		this.task_code = task_code;
	}

	public void setApplication_name(String application_name) {
		this.application_name = application_name;
	}

	public Long getEnvironment_id() {
		return environment_id;
	}

	public void setEnvironment_id(Long environment_id) {
		this.environment_id = environment_id;
	}

	public String getProfile_code() {
		return profile_code;
	}

	public void setProfile_code(String profile_code) {
		this.profile_code = profile_code;
	}

	public String getProfile_description() {
		return profile_description;
	}

	public void setProfile_description(String profile_description) {
		this.profile_description = profile_description;
	}

	public Long getProfile_id() {
		return profile_id;
	}

	public void setProfile_id(Long profile_id) {
		this.profile_id = profile_id;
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
}
