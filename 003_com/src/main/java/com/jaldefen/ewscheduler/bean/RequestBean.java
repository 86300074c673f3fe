package com.jaldefen.ewscheduler.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A request to the scheduler to start a task: the task (its context and name), who asks (user,
 * mail, realm) and the parameters handed to the task's jobs. The scheduler sets the id.
 */
public class RequestBean implements Serializable {

	/**
	 * Fixed so that serialized requests stay readable after compatible class changes; altering it
	 * breaks their deserialization.
	 */
	private static final long serialVersionUID = -8227412046386372913L;

	private String id;
	private String taskContext;
	private String taskName;
	private String email;
	private String realm;
	private String userid;
	/**
	 * The map is stored and returned without copying. RequestService reads only its
	 * "ews.global.task.jobs.parameters" entry, and only when that entry is itself a Map.
	 */
	private HashMap requestParameters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskContext() {
		return taskContext;
	}

	public void setTaskContext(String taskContext) {
		this.taskContext = taskContext;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public HashMap getRequestParameters() {
		return requestParameters;
	}

	public void setRequestParameters(HashMap requestParameters) {
		this.requestParameters = requestParameters;
	}
}
