/*
 * Declares no parameters, so its flow reads only the inherited multipleCfgEntity.
 */
package com.jaldefen.ruleengine.common.bean.ruleparam.live.target;

import com.jaldefen.ruleengine.common.bean.DefaultParamsBean;

public class RoleRemoveParam extends DefaultParamsBean {

	private static final long serialVersionUID = 1L;
}
