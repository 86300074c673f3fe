package com.norterix.audit.interceptors.annotations.enums;

/**
 * Which argument of an audited method an audit field is taken from: none, or the first.
 */
public enum AuditSigns {
	/**
	 * FIRST picks args[0]. NONE's -1 makes pick return null. Any new sign needs its argument's
	 * index.
	 */
	NONE(-1), FIRST(0);

	private final int index;

	private AuditSigns(int index) {
		this.index = index;
	}

	/**
	 * The argument this sign points at, or null for NONE or a missing argument.
	 */
	public Object pick(Object[] args) {
		if (index < 0 || args == null || index >= args.length)
			return null;
		return args[index];
	}
}
