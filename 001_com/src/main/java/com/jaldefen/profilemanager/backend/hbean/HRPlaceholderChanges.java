package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Account attributes of a person waiting to be refreshed by the account synchronisation.
 */
public class HRPlaceholderChanges extends Bean implements Serializable {

	private static final long serialVersionUID = 2583730650175023673L;

	private Long dispatcherId;
	private Object obj;
	private Long person;

	public HRPlaceholderChanges() {
	}

	public HRPlaceholderChanges(Long id) {
		this.id = id;
	}

	public Long getDispatcherId() {
		return dispatcherId;
	}

	public void setDispatcherId(Long dispatcherId) {
		this.dispatcherId = dispatcherId;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public Long getPerson() {
		return person;
	}

	public void setPerson(Long person) {
		this.person = person;
	}
}
