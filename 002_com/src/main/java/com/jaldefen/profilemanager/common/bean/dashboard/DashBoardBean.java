/*
 * Holds two String values, val_x and val_y, each null until its setter runs; this class declares
 * no getters for them.
 */
package com.jaldefen.profilemanager.common.bean.dashboard;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class DashBoardBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String val_x;
	private String val_y;

	public void setVal_x(String val_x) {
		this.val_x = val_x;
	}

	public void setVal_y(String val_y) {
		this.val_y = val_y;
	}
}
