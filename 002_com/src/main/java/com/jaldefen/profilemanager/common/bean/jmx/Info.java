package com.jaldefen.profilemanager.common.bean.jmx;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class Info extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
