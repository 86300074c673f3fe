package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Dashboard instance bound to its configuration.
 */
public class DashBoard extends Bean implements Serializable {

	private static final long serialVersionUID = 3787459155863482164L;

	private DashBoardCfg dashBoardCfg;

	public DashBoard() {
	}

	public DashBoardCfg getDashBoardCfg() {
		return dashBoardCfg;
	}

	public void setDashBoardCfg(DashBoardCfg dashBoardCfg) {
		this.dashBoardCfg = dashBoardCfg;
	}
}
