package com.jaldefen.rm.algorithms.visualmining;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class Matrix extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
