package com.jaldefen.profilemanager.common.bean.dashboard;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class DashBoardQueryBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
