package com.jaldefen.rpd.common.risk.utility;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class LongArrayComparator extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
