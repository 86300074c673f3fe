package com.jaldefen.profilemanager.common.enumerations;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.TaskBean;

/**
 * Kind of entity that an internal event names (entity1Type / entity2Type), each tied to the bean
 * class that carries it. An account is the account configuration (PwdCfgBean).
 */
public enum EventInternalEntityType {

	/**
	 * getByClass returns the first match in declaration order. A bean class listed twice would
	 * only ever map to the earlier constant.
	 */
	ACCOUNT     (1L, PwdCfgBean.class),
	APPLICATION (2L, ApplicationBean.class),
	ENTITLEMENT (3L, EntitlementBean.class),
	GROUP       (4L, GroupBean.class),
	ORGUNIT     (5L, OrgUnitBean.class),
	TASK        (6L, TaskBean.class),
	USER        (7L, UserBean.class);

	private Long value;
	private Class<? extends AbstractBean> beanClass;

	private EventInternalEntityType(long value, Class<? extends AbstractBean> beanClass) {
		this.value = Long.valueOf(value);
		this.beanClass = beanClass;
	}

	public Long getValue() {
		return value;
	}

	/**
	 * Returns the type whose bean class is the class of the given bean, or null for a bean of
	 * another class (and for null).
	 */
	public static EventInternalEntityType getByClass(AbstractBean bean) {
		if (bean == null)
			return null;
		for (EventInternalEntityType t : values()) {
			// Exact class comparison: a subclass of a listed bean class maps to null, not to its
			// parent's type.
			if (t.beanClass.equals(bean.getClass()))
				return t;
		}
		return null;
	}

}
