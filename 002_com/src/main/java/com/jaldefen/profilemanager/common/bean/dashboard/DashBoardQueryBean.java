/*
 * Carries a DashBoardCfg instance from the backend hbean package; the setter stores the given
 * reference, and no getter is declared here.
 */
package com.jaldefen.profilemanager.common.bean.dashboard;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.hbean.DashBoardCfg;

import java.io.Serializable;

public class DashBoardQueryBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private DashBoardCfg dashBoardCfg;

	public void setDashBoardCfg(DashBoardCfg dashBoardCfg) {
		this.dashBoardCfg = dashBoardCfg;
	}
}
