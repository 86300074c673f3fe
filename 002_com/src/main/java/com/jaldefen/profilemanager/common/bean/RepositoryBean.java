/*
 * Serializable bean that holds only a repository's name and id, both null until set and returned
 * unchanged.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class RepositoryBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Long id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
