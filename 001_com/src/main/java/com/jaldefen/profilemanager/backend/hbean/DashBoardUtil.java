package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Row of a dashboard's computed data.
 */
public class DashBoardUtil extends Bean implements Serializable {

	private static final long serialVersionUID = 2687635328174246393L;

	private DashBoardCfg dashBoardCfg;
	private String field3;

	public DashBoardUtil() {
	}

	public DashBoardCfg getDashBoardCfg() {
		return dashBoardCfg;
	}

	public void setDashBoardCfg(DashBoardCfg dashBoardCfg) {
		this.dashBoardCfg = dashBoardCfg;
	}

	public String getField3() {
		return field3;
	}

	public void setField3(String field3) {
		this.field3 = field3;
	}
}
