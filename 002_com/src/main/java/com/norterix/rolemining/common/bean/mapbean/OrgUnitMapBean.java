package com.norterix.rolemining.common.bean.mapbean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class OrgUnitMapBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	public Integer getId() {
		return id;
	}
}
