package com.jaldefen.ruleengine.common.bean.ruleparam.deferred.in;

import com.jaldefen.ruleengine.common.bean.DefaultParamsBean;

public class OrgUnitBeforeParam extends DefaultParamsBean {

	private static final long serialVersionUID = 1L;
}
