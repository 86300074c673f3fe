package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class I18nEntityBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
