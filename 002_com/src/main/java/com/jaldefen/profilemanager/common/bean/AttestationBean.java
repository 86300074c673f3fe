/*
 * Holds an attestation's name, task name, a Boolean directJob marker and a start and end date; the
 * two dates have getters but no setters in this class.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

public class AttestationBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean directJob;
	private Date endDate;
	private String name;
	private Date startDate;
	private String taskName;

	public Boolean getDirectJob() {
		return directJob;
	}

	public void setDirectJob(Boolean directJob) {
		this.directJob = directJob;
	}

	/**
	 * Returns the stored Date itself, so a caller that mutates it changes this bean's value.
	 */
	public Date getEndDate() {
		return endDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getStartDate() {
		return startDate;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
}
