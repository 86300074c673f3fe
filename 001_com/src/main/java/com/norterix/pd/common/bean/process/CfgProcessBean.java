package com.norterix.pd.common.bean.process;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

/**
 * A request workflow (process) of the process designer, known by its name.
 */
public class CfgProcessBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The only field: nothing about a process but its name travels in this bean.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
