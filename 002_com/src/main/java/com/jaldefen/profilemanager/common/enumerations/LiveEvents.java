/*
 * Catalogues the event kinds passed on four queues (IN, OUT, TARGET and INTERNAL). Each constant
 * pairs a numeric operation code with an event string and the queue it belongs to. The constructor
 * fixes all three values, and the getters only read them back. The enum has no lookup method, so a
 * caller resolving a code or string must search values() and match the queue as well. Each queue
 * has one BEFORE entry whose code (100/101, 200, 300 or 400) sits apart from that queue's ordinary
 * codes.
 */
package com.jaldefen.profilemanager.common.enumerations;

public enum LiveEvents {
	
	/**
	 * IN codes are unique within this queue; the two BEFORE entries use 100 and 101, above the 1
	 * to 12 range of the others.
	 */
	IN_ORGUNITADD      (9L, "ORGUNIT_ADD", EventQueue.IN),
	IN_ORGUNITBEFORE   (100L, "ORGUNIT_BEFORE", EventQueue.IN),
	IN_ORGUNITMODIFY   (10L, "ORGUNIT_MODIFY", EventQueue.IN), 
	IN_ORGUNITREMOVE   (11L, "ORGUNIT_REMOVE", EventQueue.IN),
	IN_USERADD         (1L, "USER_ADD", EventQueue.IN), 
	IN_USERBEFORE      (101L, "USER_BEFORE", EventQueue.IN),
	IN_USERMODIFY      (2L, "USER_MODIFY", EventQueue.IN), 
	IN_USERMOVE        (12L, "USER_MOVE", EventQueue.IN), 
	IN_USERREMOVE      (3L, "USER_REMOVE", EventQueue.IN), 
	/**
	 * OUT_BEFORE uses 200 while the other OUT codes run 1 to 15 and 102 to 103; its event string
	 * BEFORE is shared with TARGET_BEFORE and INTERNAL_BEFORE, so the string alone does not pick
	 * one constant.
	 */
	OUT_BEFORE          (200L, "BEFORE", EventQueue.OUT), 
	OUT_ACCOUNTCREATE   (8L,  "ACCOUNT_CREATE", EventQueue.OUT),
	OUT_ACCOUNTDISABLE  (6L,  "ACCOUNT_DISABLE", EventQueue.OUT),
	OUT_ACCOUNTENABLE   (7L,  "ACCOUNT_ENABLE", EventQueue.OUT),
	OUT_ACCOUNTMODIFY   (10L, "ACCOUNT_MODIFY", EventQueue.OUT),
	OUT_ACCOUNTPWDCHANGE(11L, "ACCOUNT_PWDCHANGE", EventQueue.OUT),
	OUT_ACCOUNTREMOVE   (9L,  "ACCOUNT_REMOVE", EventQueue.OUT),
	OUT_DELEGATIONADD    (4L,  "DELEGATION_ADD", EventQueue.OUT),
	OUT_DELEGATIONREMOVE (5L,  "DELEGATION_REMOVE", EventQueue.OUT),
	OUT_PERMISSIONADD   (1L,  "PERMISSION_ADD", EventQueue.OUT),
	OUT_PERMISSIONREMOVE(2L,  "PERMISSION_REMOVE", EventQueue.OUT),
	OUT_RESOURCEADD     (14L, "RESOURCE_ADD", EventQueue.OUT),
	OUT_RESOURCEREMOVE  (15L, "RESOURCE_REMOVE", EventQueue.OUT),
	OUT_RIGHTADD        (12L, "RIGHT_ADD", EventQueue.OUT),
	OUT_RIGHTREMOVE     (13L, "RIGHT_REMOVE", EventQueue.OUT), 
	OUT_ADDUSERROLE     (102L, "USERROLE_ADD", EventQueue.OUT),
	OUT_REMOVEUSERROLE  (103L, "USERROLE_REMOVE", EventQueue.OUT), 
	/**
	 * TARGET_BEFORE uses 300; the other TARGET codes run 1 to 13 and 25 to 28, each used once in
	 * this queue.
	 */
	TARGET_BEFORE             (300L, "BEFORE", EventQueue.TARGET), 
	TARGET_ACCOUNTCREATE      (10L,  "ACCOUNT_CREATE", EventQueue.TARGET),
	TARGET_ACCOUNTUNMATCHED   (8L,   "ACCOUNT_UNMATCHED", EventQueue.TARGET),
	TARGET_ACCOUNTMODIFY      (9L,   "ACCOUNT_MODIFY", EventQueue.TARGET),
	TARGET_ACCOUNTDISABLE     (6L,   "ACCOUNT_DISABLE", EventQueue.TARGET),
	TARGET_ACCOUNTENABLE      (7L,   "ACCOUNT_ENABLE", EventQueue.TARGET),
	TARGET_ACCOUNTPWDCHANGE   (3L,   "ACCOUNT_PWDCHANGE", EventQueue.TARGET),
	TARGET_ACCOUNTREMOVE      (11L,  "ACCOUNT_REMOVE", EventQueue.TARGET),
	TARGET_PERMISSIONADD      (1L,   "PERMISSION_ADD", EventQueue.TARGET),
	TARGET_PERMISSIONREMOVE   (2L,   "PERMISSION_REMOVE", EventQueue.TARGET),
	TARGET_RIGHTADD           (12L,  "RIGHT_ADD", EventQueue.TARGET),
	TARGET_RIGHTREMOVE        (13L,  "RIGHT_REMOVE", EventQueue.TARGET),
	TARGET_ROLECREATE         (25L,  "ROLE_CREATE", EventQueue.TARGET),
	TARGET_ROLEREMOVE         (26L,  "ROLE_REMOVE", EventQueue.TARGET),
	TARGET_ROLEADDCHILD       (27L,  "ROLE_ADD_CHILD", EventQueue.TARGET),
	TARGET_ROLEREMOVECHILD    (28L,  "ROLE_REMOVE_CHILD", EventQueue.TARGET),
	/**
	 * INTERNAL_BEFORE uses 400; the other INTERNAL codes run 1 to 13 and 100 to 101, each used
	 * once in this queue.
	 */
	INTERNAL_BEFORE                   (400L, "BEFORE", EventQueue.INTERNAL), 
	INTERNAL_APPLICATIONCREATE        (1L,  "APPLICATION_CREATE", EventQueue.INTERNAL),
	INTERNAL_APPLICATIONDELETE        (2L,  "APPLICATION_DELETE", EventQueue.INTERNAL),
	INTERNAL_APPLICATIONMODIFY        (3L,  "APPLICATION_MODIFY", EventQueue.INTERNAL),
	INTERNAL_ENTITLEMENTCREATE        (4L,  "ENTITLEMENT_CREATE", EventQueue.INTERNAL),
	INTERNAL_ENTITLEMENTDELETE        (5L,  "ENTITLEMENT_DELETE", EventQueue.INTERNAL),
	INTERNAL_ENTITLEMENTMODIFY        (6L,  "ENTITLEMENT_MODIFY", EventQueue.INTERNAL),
	INTERNAL_USERCREATE               (7L,  "USER_CREATE", EventQueue.INTERNAL),
	INTERNAL_USERDELETE               (8L,  "USER_DELETE", EventQueue.INTERNAL),
	INTERNAL_USERMODIFY               (9L,  "USER_MODIFY", EventQueue.INTERNAL),
	INTERNAL_SODSTATUSCHANGED         (13L, "SOD_STATUS_CHANGED", EventQueue.INTERNAL),
	INTERNAL_ORGUNITCREATE            (10L, "ORGUNIT_CREATE", EventQueue.INTERNAL),
	INTERNAL_ORGUNITDELETE            (11L, "ORGUNIT_DELETE", EventQueue.INTERNAL),
	INTERNAL_ORGUNITMODIFY            (12L, "ORGUNIT_MODIFY", EventQueue.INTERNAL),
	INTERNAL_ADDUSERROLE              (100L, "ADD_USER_ROLE", EventQueue.INTERNAL),
	INTERNAL_REMOVEUSERROLE           (101L, "REMOVE_USER_ROLE", EventQueue.INTERNAL);

	/**
	 * Unique only within one queue: 10 is IN_ORGUNITMODIFY, OUT_ACCOUNTMODIFY,
	 * TARGET_ACCOUNTCREATE and INTERNAL_ORGUNITCREATE, so a lookup by code must also compare the
	 * queue.
	 */
	private long operation;
	/**
	 * Also not unique across queues, e.g. USER_MODIFY and ORGUNIT_MODIFY appear under both IN and
	 * INTERNAL.
	 */
	private String event;
	/**
	 * Groups the constant with the other events of the same queue; combined with operation it
	 * identifies one constant.
	 */
	private EventQueue queue;
	
	private LiveEvents(long operation, String event, EventQueue queue) {
		this.operation = operation;
		this.event = event;
		this.queue = queue;
	}
	
	public long getOperation() {
		return operation;
	}
	
	public String getEvent() {
		INTERNAL_ENTITLEMENTCREATE.name();
		return event;
	}
	
	public EventQueue getQueue() {
		return queue;
	}
	
}
