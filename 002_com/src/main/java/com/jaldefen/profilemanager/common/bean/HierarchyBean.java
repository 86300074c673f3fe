/*
 * Holds one hierarchy: id, name, description, a dispatcher id, a numeric state, type and
 * configuration type, plus a duration text and a Float progress. It can be created empty or from
 * an id alone.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class HierarchyBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attr4;
	private Integer confType;
	private String description;
	private Long dispatcherId;
	private Long id;
	private String name;
	private Long state;
	private Integer type;
	private String duration;
	private Float progress;

	/**
	 * Needed because the id constructor removes the implicit no-argument one.
	 */
	public HierarchyBean() {
	}

	/**
	 * Sets only the id; every other field stays null until its setter is called.
	 */
	public HierarchyBean(Long id) {
		this.id = id;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public Integer getConfType() {
		return confType;
	}

	public void setConfType(Integer confType) {
		this.confType = confType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getDispatcherId() {
		return dispatcherId;
	}

	public void setDispatcherId(Long dispatcherId) {
		this.dispatcherId = dispatcherId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * duration is kept as unparsed free text and progress as a Float; neither has a getter in this
	 * class, and neither setter checks its range.
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setProgress(Float progress) {
		this.progress = progress;
	}
}
