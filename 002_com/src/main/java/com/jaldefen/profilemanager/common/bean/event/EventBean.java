/*
 * Holds the fields shared by EventInBean, EventOutBean and EventTargetBean: an id, the event and
 * process dates, an operation, a state, a trace text and the last change's time and user. Each
 * subclass declares its own dataDal and dataAl, so code that holds only an EventBean cannot reach
 * those.
 */
package com.jaldefen.profilemanager.common.bean.event;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Date;

public class EventBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Dates are stored and returned by reference, so changing a returned Date changes this bean
	 * too.
	 */
	private Date dateEvent;
	private Date dateProcess;
	private Long id;
	private Date lastModTime;
	private String lastModUser;
	private Long operation;
	private Long state;
	private String trace;

	public Date getDateEvent() {
		return dateEvent;
	}

	public void setDateEvent(Date dateEvent) {
		this.dateEvent = dateEvent;
	}

	public Date getDateProcess() {
		return dateProcess;
	}

	public void setDateProcess(Date dateProcess) {
		this.dateProcess = dateProcess;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getLastModTime() {
		return lastModTime;
	}

	public void setLastModTime(Date lastModTime) {
		this.lastModTime = lastModTime;
	}

	public String getLastModUser() {
		return lastModUser;
	}

	public void setLastModUser(String lastModUser) {
		this.lastModUser = lastModUser;
	}

	public Long getOperation() {
		return operation;
	}

	public void setOperation(Long operation) {
		this.operation = operation;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public String getTrace() {
		return trace;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}
}
