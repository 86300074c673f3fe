package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Dashboard configuration: a name and the query it runs.
 */
public class DashBoardCfg extends Bean implements Serializable {

	private static final long serialVersionUID = 434098205243707436L;

	private String dashBoardQuery;
	private String name;

	public DashBoardCfg() {
	}

	public String getDashBoardQuery() {
		return dashBoardQuery;
	}

	public void setDashBoardQuery(String dashBoardQuery) {
		this.dashBoardQuery = dashBoardQuery;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
