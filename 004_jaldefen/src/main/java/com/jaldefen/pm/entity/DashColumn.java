/*
 * Plain serializable holder, where every property stays null until it is set and no setter checks
 * its value or how it relates to the others.
 */
package com.jaldefen.pm.entity;

import java.io.Serializable;

/**
 * Column of a dashboard result: its name, title shown, value type and chart axis.
 */
public class DashColumn implements Serializable {

	/**
	 * Fixed version, so that serialized columns stay readable while the fields keep their layout.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String title;
	private DashDataType dataType;
	private Axis axis;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public DashDataType getDataType() {
		return dataType;
	}
	public void setDataType(DashDataType dataType) {
		this.dataType = dataType;
	}
	public Axis getAxis() {
		return axis;
	}
	public void setAxis(Axis axis) {
		this.axis = axis;
	}
}
