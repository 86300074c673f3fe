/*
 * A fixed catalogue of the rule flows run for live events. Each constant's name is also the flow's
 * name, and it ties that name to an event type (IN, OUT, TARGET or INTERNAL), an operation code
 * taken from a LiveEvents constant, and the bean class that holds the flow's default parameters.
 * Callers reach a constant from a name through get, or from an event table's operation code and
 * event type through getByOperation. RuleDAONew.findDefaultParameters uses getParamClass to choose
 * which bean to fill with the flow's parameter rows. Both lookups scan the constants in
 * declaration order and return the first match.
 */
package com.jaldefen.ruleengine.backend.enumerations;

import com.jaldefen.profilemanager.common.enumerations.LiveEvents;
import com.jaldefen.ruleengine.common.bean.DefaultParamsBean;

/**
 * The flows that the event workers run, one per operation (LiveEvents) of each event table, with
 * the class of their default parameters; the name of the constant is the flow's name (FLOW.NAME).
 */
public enum Flow {
	/**
	 * Flows of the IN event type cover organisational-unit and user operations, each with its own
	 * parameter class from the live.in package.
	 */
	LIVEEVENTS_IN_ORGUNITADD(FlowEventType.IN, LiveEvents.IN_ORGUNITADD, com.jaldefen.ruleengine.common.bean.ruleparam.live.in.OrgUnitAddParam.class),
	LIVEEVENTS_IN_ORGUNITBEFORE(FlowEventType.IN, LiveEvents.IN_ORGUNITBEFORE, com.jaldefen.ruleengine.common.bean.ruleparam.live.in.OrgUnitBeforeParam.class),
	LIVEEVENTS_IN_ORGUNITMODIFY(FlowEventType.IN, LiveEvents.IN_ORGUNITMODIFY, com.jaldefen.ruleengine.common.bean.ruleparam.live.in.OrgUnitModifyParam.class),
	LIVEEVENTS_IN_ORGUNITREMOVE(FlowEventType.IN, LiveEvents.IN_ORGUNITREMOVE, com.jaldefen.ruleengine.common.bean.ruleparam.live.in.OrgUnitRemoveParam.class),
	LIVEEVENTS_IN_USERADD(FlowEventType.IN, LiveEvents.IN_USERADD, com.jaldefen.ruleengine.common.bean.ruleparam.live.in.UserAddParam.class),
	LIVEEVENTS_IN_USERBEFORE(FlowEventType.IN, LiveEvents.IN_USERBEFORE, com.jaldefen.ruleengine.common.bean.ruleparam.live.in.UserBeforeParam.class),
	LIVEEVENTS_IN_USERMODIFY(FlowEventType.IN, LiveEvents.IN_USERMODIFY, com.jaldefen.ruleengine.common.bean.ruleparam.live.in.UserModifyParam.class),
	LIVEEVENTS_IN_USERMOVE(FlowEventType.IN, LiveEvents.IN_USERMOVE, com.jaldefen.ruleengine.common.bean.ruleparam.live.in.UserMoveParam.class),
	LIVEEVENTS_IN_USERREMOVE(FlowEventType.IN, LiveEvents.IN_USERREMOVE, com.jaldefen.ruleengine.common.bean.ruleparam.live.in.UserRemoveParam.class),
	/**
	 * Flows of the OUT event type take their parameter classes from the live.out package. The
	 * constant name, not the LiveEvents name, is the name get matches.
	 */
	LIVEEVENTS_OUT_ACCOUNTCREATE(FlowEventType.OUT, LiveEvents.OUT_ACCOUNTCREATE, com.jaldefen.ruleengine.common.bean.ruleparam.live.out.AccountCreateParam.class),
	LIVEEVENTS_OUT_ACCOUNTDISABLE(FlowEventType.OUT, LiveEvents.OUT_ACCOUNTDISABLE, com.jaldefen.ruleengine.common.bean.ruleparam.live.out.AccountDisableParam.class),
	LIVEEVENTS_OUT_ACCOUNTENABLE(FlowEventType.OUT, LiveEvents.OUT_ACCOUNTENABLE, com.jaldefen.ruleengine.common.bean.ruleparam.live.out.AccountEnableParam.class),
	LIVEEVENTS_OUT_ACCOUNTMODIFY(FlowEventType.OUT, LiveEvents.OUT_ACCOUNTMODIFY, com.jaldefen.ruleengine.common.bean.ruleparam.live.out.AccountModifyParam.class),
	LIVEEVENTS_OUT_ACCOUNTPWDCHANGE(FlowEventType.OUT, LiveEvents.OUT_ACCOUNTPWDCHANGE, com.jaldefen.ruleengine.common.bean.ruleparam.live.out.AccountPwdChangeParam.class),
	LIVEEVENTS_OUT_ACCOUNTREMOVE(FlowEventType.OUT, LiveEvents.OUT_ACCOUNTREMOVE, com.jaldefen.ruleengine.common.bean.ruleparam.live.out.AccountRemoveParam.class),
	/**
	 * Each event type has its own BEFORE-style constants with their own LiveEvents codes. OUT,
	 * TARGET and INTERNAL have a plain BEFORE, while IN has USERBEFORE and ORGUNITBEFORE instead.
	 */
	LIVEEVENTS_OUT_BEFORE(FlowEventType.OUT, LiveEvents.OUT_BEFORE, com.jaldefen.ruleengine.common.bean.ruleparam.live.out.BeforeParam.class),
	LIVEEVENTS_OUT_DELEGATIONADD(FlowEventType.OUT, LiveEvents.OUT_DELEGATIONADD, com.jaldefen.ruleengine.common.bean.ruleparam.live.out.DelegationAddParam.class),
	LIVEEVENTS_OUT_DELEGATIONREMOVE(FlowEventType.OUT, LiveEvents.OUT_DELEGATIONREMOVE, com.jaldefen.ruleengine.common.bean.ruleparam.live.out.DelegationRemoveParam.class),
	LIVEEVENTS_OUT_PERMISSIONADD(FlowEventType.OUT, LiveEvents.OUT_PERMISSIONADD, com.jaldefen.ruleengine.common.bean.ruleparam.live.out.PermissionAddParam.class),
	LIVEEVENTS_OUT_PERMISSIONREMOVE(FlowEventType.OUT, LiveEvents.OUT_PERMISSIONREMOVE, com.jaldefen.ruleengine.common.bean.ruleparam.live.out.PermissionRemoveParam.class),
	LIVEEVENTS_OUT_RESOURCEADD(FlowEventType.OUT, LiveEvents.OUT_RESOURCEADD, com.jaldefen.ruleengine.common.bean.ruleparam.live.out.ResourceAddParam.class),
	LIVEEVENTS_OUT_RESOURCEREMOVE(FlowEventType.OUT, LiveEvents.OUT_RESOURCEREMOVE, com.jaldefen.ruleengine.common.bean.ruleparam.live.out.ResourceRemoveParam.class),
	LIVEEVENTS_OUT_RIGHTADD(FlowEventType.OUT, LiveEvents.OUT_RIGHTADD, com.jaldefen.ruleengine.common.bean.ruleparam.live.out.RightAddParam.class),
	LIVEEVENTS_OUT_RIGHTREMOVE(FlowEventType.OUT, LiveEvents.OUT_RIGHTREMOVE, com.jaldefen.ruleengine.common.bean.ruleparam.live.out.RightRemoveParam.class),
	/**
	 * These two OUT flows use the base DefaultParamsBean, so their parameter beans carry only the
	 * properties that class has. Their names read USERROLEADD and USERROLEREMOVE, while their
	 * codes come from OUT_ADDUSERROLE and OUT_REMOVEUSERROLE.
	 */
	LIVEEVENTS_OUT_USERROLEADD(FlowEventType.OUT, LiveEvents.OUT_ADDUSERROLE, DefaultParamsBean.class),
	LIVEEVENTS_OUT_USERROLEREMOVE(FlowEventType.OUT, LiveEvents.OUT_REMOVEUSERROLE, DefaultParamsBean.class),
	/**
	 * Flows of the TARGET event type take their parameter classes from the live.target package and
	 * cover accounts, permissions, rights and roles.
	 */
	LIVEEVENTS_TARGET_ACCOUNTCREATE(FlowEventType.TARGET, LiveEvents.TARGET_ACCOUNTCREATE, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountCreateParam.class),
	LIVEEVENTS_TARGET_ACCOUNTDISABLE(FlowEventType.TARGET, LiveEvents.TARGET_ACCOUNTDISABLE, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountDisableParam.class),
	LIVEEVENTS_TARGET_ACCOUNTENABLE(FlowEventType.TARGET, LiveEvents.TARGET_ACCOUNTENABLE, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountEnableParam.class),
	LIVEEVENTS_TARGET_ACCOUNTMODIFY(FlowEventType.TARGET, LiveEvents.TARGET_ACCOUNTMODIFY, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountCreateParam.class),
	LIVEEVENTS_TARGET_ACCOUNTPWDCHANGE(FlowEventType.TARGET, LiveEvents.TARGET_ACCOUNTPWDCHANGE, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountPwdChangeParam.class),
	LIVEEVENTS_TARGET_ACCOUNTREMOVE(FlowEventType.TARGET, LiveEvents.TARGET_ACCOUNTREMOVE, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountRemoveParam.class),
	LIVEEVENTS_TARGET_ACCOUNTUNMATCHED(FlowEventType.TARGET, LiveEvents.TARGET_ACCOUNTUNMATCHED, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountCreateParam.class),
	LIVEEVENTS_TARGET_BEFORE(FlowEventType.TARGET, LiveEvents.TARGET_BEFORE, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.BeforeParam.class),
	LIVEEVENTS_TARGET_PERMISSIONADD(FlowEventType.TARGET, LiveEvents.TARGET_PERMISSIONADD, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.PermissionAddParam.class),
	LIVEEVENTS_TARGET_PERMISSIONREMOVE(FlowEventType.TARGET, LiveEvents.TARGET_PERMISSIONREMOVE, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.PermissionRemoveParam.class),
	LIVEEVENTS_TARGET_RIGHTADD(FlowEventType.TARGET, LiveEvents.TARGET_RIGHTADD, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.RightAddParam.class),
	LIVEEVENTS_TARGET_RIGHTREMOVE(FlowEventType.TARGET, LiveEvents.TARGET_RIGHTREMOVE, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.RightRemoveParam.class),
	LIVEEVENTS_TARGET_ROLEADDCHILD(FlowEventType.TARGET, LiveEvents.TARGET_ROLEADDCHILD, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.RoleAddChildParam.class),
	LIVEEVENTS_TARGET_ROLECREATE(FlowEventType.TARGET, LiveEvents.TARGET_ROLECREATE, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.RoleCreateParam.class),
	LIVEEVENTS_TARGET_ROLEREMOVE(FlowEventType.TARGET, LiveEvents.TARGET_ROLEREMOVE, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.RoleRemoveParam.class),
	LIVEEVENTS_TARGET_ROLEREMOVECHILD(FlowEventType.TARGET, LiveEvents.TARGET_ROLEREMOVECHILD, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.RoleRemoveChildParam.class),
	/**
	 * Flows of the INTERNAL event type take their parameter classes from the live.internal
	 * package.
	 */
	LIVEEVENTS_INTERNAL_ADDUSERROLE(FlowEventType.INTERNAL, LiveEvents.INTERNAL_ADDUSERROLE, com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.BeforeParam.class),
	LIVEEVENTS_INTERNAL_APPLICATIONCREATE(FlowEventType.INTERNAL, LiveEvents.INTERNAL_APPLICATIONCREATE, com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.ApplicationCreateParam.class),
	LIVEEVENTS_INTERNAL_APPLICATIONDELETE(FlowEventType.INTERNAL, LiveEvents.INTERNAL_APPLICATIONDELETE, com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.ApplicationDeleteParam.class),
	LIVEEVENTS_INTERNAL_APPLICATIONMODIFY(FlowEventType.INTERNAL, LiveEvents.INTERNAL_APPLICATIONMODIFY, com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.ApplicationModifyParam.class),
	LIVEEVENTS_INTERNAL_BEFORE(FlowEventType.INTERNAL, LiveEvents.INTERNAL_BEFORE, com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.BeforeParam.class),
	LIVEEVENTS_INTERNAL_ENTITLEMENTCREATE(FlowEventType.INTERNAL, LiveEvents.INTERNAL_ENTITLEMENTCREATE, com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.EntitlementCreateParam.class),
	LIVEEVENTS_INTERNAL_ENTITLEMENTDELETE(FlowEventType.INTERNAL, LiveEvents.INTERNAL_ENTITLEMENTDELETE, com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.EntitlementDeleteParam.class),
	LIVEEVENTS_INTERNAL_ENTITLEMENTMODIFY(FlowEventType.INTERNAL, LiveEvents.INTERNAL_ENTITLEMENTMODIFY, com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.EntitlementModifyParam.class),
	LIVEEVENTS_INTERNAL_ORGUNITCREATE(FlowEventType.INTERNAL, LiveEvents.INTERNAL_ORGUNITCREATE, com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.OrgUnitCreateParam.class),
	LIVEEVENTS_INTERNAL_ORGUNITDELETE(FlowEventType.INTERNAL, LiveEvents.INTERNAL_ORGUNITDELETE, com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.OrgUnitDeleteParam.class),
	LIVEEVENTS_INTERNAL_ORGUNITMODIFY(FlowEventType.INTERNAL, LiveEvents.INTERNAL_ORGUNITMODIFY, com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.OrgUnitModifyParam.class),
	LIVEEVENTS_INTERNAL_REMOVEUSERROLE(FlowEventType.INTERNAL, LiveEvents.INTERNAL_REMOVEUSERROLE, com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.BeforeParam.class),
	LIVEEVENTS_INTERNAL_SODSTATUSCHANGED(FlowEventType.INTERNAL, LiveEvents.INTERNAL_SODSTATUSCHANGED, com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.BeforeParam.class),
	LIVEEVENTS_INTERNAL_USERCREATE(FlowEventType.INTERNAL, LiveEvents.INTERNAL_USERCREATE, com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.UserCreateParam.class),
	LIVEEVENTS_INTERNAL_USERDELETE(FlowEventType.INTERNAL, LiveEvents.INTERNAL_USERDELETE, com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.UserDeleteParam.class),
	/**
	 * The semicolon ends the constants. A new flow goes above it with an event type, a LiveEvents
	 * constant and a parameter class, and its constant name becomes the flow name that get
	 * matches.
	 */
	LIVEEVENTS_INTERNAL_USERMODIFY(FlowEventType.INTERNAL, LiveEvents.INTERNAL_USERMODIFY, com.jaldefen.ruleengine.common.bean.ruleparam.live.internal.UserModifyParam.class);

	/**
	 * The event type this flow belongs to. getByOperation compares it by identity, which is exact
	 * for enum constants.
	 */
	private final FlowEventType flowEventType;
	/**
	 * The source of the operation code; only its getOperation value is read.
	 */
	private final LiveEvents liveEvent;
	/**
	 * findDefaultParameters instantiates this class through Class.newInstance, once for GLOBAL and
	 * once for each further group.
	 */
	private final Class<? extends DefaultParamsBean> paramClass;

	/**
	 * Every constant above passes all three values, and none of them passes null.
	 */
	private Flow(FlowEventType flowEventType, LiveEvents liveEvent, Class<? extends DefaultParamsBean> paramClass) {
		this.flowEventType = flowEventType;
		this.liveEvent = liveEvent;
		this.paramClass = paramClass;
	}

	/**
	 * Returns the constant's own name, for example "LIVEEVENTS_IN_USERADD". Renaming a constant
	 * changes which name get matches, and so which parameter class findDefaultParameters picks for
	 * a stored flow.
	 */
	public String getName() {
		return name();
	}

	/** The event workers' flows all run in the SYSTEM rule class. */
	public FlowContext getFlowContext() {
		return FlowContext.SYSTEM;
	}

	public FlowEventType getFlowEventType() {
		return flowEventType;
	}

	/**
	 * Reads the code from the LiveEvents constant on each call.
	 */
	public long getOperation() {
		return liveEvent.getOperation();
	}

	/**
	 * The class must be a DefaultParamsBean with a public no-argument constructor, or newInstance
	 * fails inside findDefaultParameters.
	 */
	public Class<? extends DefaultParamsBean> getParamClass() {
		return paramClass;
	}

	/**
	 * The flow of that name, ignoring case; null if none.
	 */
	public static Flow get(String name) {
		// Scans linearly in declaration order. equalsIgnoreCase lets "liveevents_in_useradd" find
		// LIVEEVENTS_IN_USERADD, and a null name matches nothing.
		for (Flow f : values())
			if (f.name().equalsIgnoreCase(name))
				return f;
		// Callers must handle null; findDefaultParameters falls back to DefaultParamsBean.
		return null;
	}

	/**
	 * The flow of an event table's operation code; null if none.
	 */
	public static Flow getByOperation(int operation, FlowEventType flowEventType) {
		// Both the event type and the operation must match, so a code is never matched against
		// another event table's flows. The int argument widens to long for the comparison. If two
		// constants of one event type carried the same code, the one declared first would win.
		for (Flow f : values())
			if (f.flowEventType == flowEventType && f.getOperation() == operation)
				return f;
		// Returned when no constant of that event type has the code. EMPTY always ends here,
		// because no constant uses it.
		return null;
	}
}
