/*
 * Inherits BeforeParam unchanged and declares no parameters of its own.
 */
package com.jaldefen.ruleengine.common.bean.ruleparam.live.internal;

public class OrgUnitModifyParam extends BeforeParam {

	private static final long serialVersionUID = 1L;
}
