package com.ibm.igi.ib.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ScimUser extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
