/*
 * Holds one event's data: when it happened and when it was processed, its id, its last change time
 * and user, an operation code, a state code and a trace text. The class has getters only.
 */
package com.jaldefen.profilemanager.common.bean.rule;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

public class EventBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date dateEvent;
	private Date dateProcess;
	private Long id;
	private Date lastModTime;
	private String lastModUser;
	/**
	 * Operation and state stay raw Long codes, and nothing here maps them to an enum.
	 */
	private Long operation;
	private Long state;
	private String trace;

	public Date getDateEvent() {
		return dateEvent;
	}

	public Date getDateProcess() {
		return dateProcess;
	}

	public Long getId() {
		return id;
	}

	public Date getLastModTime() {
		return lastModTime;
	}

	public String getLastModUser() {
		return lastModUser;
	}

	public Long getOperation() {
		return operation;
	}

	public Long getState() {
		return state;
	}

	public String getTrace() {
		return trace;
	}
}
