/*
 * Serializable bean of one parameter, holding NAME, TYPE and VALUE as strings and REQUEST as an
 * Integer, each read and written through getters and setters named after the upper-case fields.
 */
package com.norterix.rolemining.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class RMRequestParam extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String NAME;
	/**
	 * An Integer rather than an int, so it stays null until setREQUEST is called.
	 */
	private Integer REQUEST;
	private String TYPE;
	private String VALUE;

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String name) {
		NAME = name;
	}

	public Integer getREQUEST() {
		return REQUEST;
	}

	public void setREQUEST(Integer request) {
		REQUEST = request;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String type) {
		TYPE = type;
	}

	public String getVALUE() {
		return VALUE;
	}

	public void setVALUE(String value) {
		VALUE = value;
	}
}
