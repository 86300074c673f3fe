package com.jaldefen.pm.entity;

import java.util.Date;

/**
 * Base of every persistent bean: the search criteria of BackendBean plus the columns that every
 * mapped table has (id, state, last modifying user and time).
 */
public class Bean extends BackendBean {

	protected long id;
	protected Long state;
	protected String lastModUser;
	protected Date lastModTime;
	/** Whether the bean's names are lower-cased the Turkish way (Config.IS_TURKISH), set by the beans that have names. */
	protected boolean needTurkishToLower;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public Long getState() {
		return state;
	}
	public void setState(Long state) {
		this.state = state;
	}
	public String getLastModUser() {
		return lastModUser;
	}
	public void setLastModUser(String lastModUser) {
		this.lastModUser = lastModUser;
	}
	public Date getLastModTime() {
		return lastModTime;
	}
	public void setLastModTime(Date lastModTime) {
		this.lastModTime = lastModTime;
	}
}
