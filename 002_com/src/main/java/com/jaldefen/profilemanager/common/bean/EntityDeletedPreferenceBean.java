/*
 * Records one entity by a Long id, a String pid and a String type, three plain properties that are
 * each null until set.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class EntityDeletedPreferenceBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * pid is a String separate from the Long id; nothing here relates the two.
	 */
	private String pid;
	private String type;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
