/*
 * Holds an Integer id, a filter string and a String-to-String map behind plain accessors.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.Map;

public class UsrErcBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String genericFilter;
	private Integer id;
	/**
	 * The setter keeps the caller's map, not a copy, so later edits to that map show here.
	 */
	private Map<String,String> mappedColumns;

	public String getGenericFilter() {
		return genericFilter;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setMappedColumns(Map<String,String> mappedColumns) {
		this.mappedColumns = mappedColumns;
	}
}
