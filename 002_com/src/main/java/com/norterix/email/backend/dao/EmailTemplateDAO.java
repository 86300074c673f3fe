package com.norterix.email.backend.dao;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class EmailTemplateDAO extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
