package com.jaldefen.rpd.common.interfaces.external;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ExternalSodConverter extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
