package com.jaldefen.rpd.common.risk.structure;

/**
 * A group of permissions and nested groups of a risk activity, joined by its condition (see
 * ConditionEval). An empty group is dropped when added to its parent.
 */
public class Group extends ConditionEval {

	private static final long serialVersionUID = 1L;

	/**
	 * groupID is a Long and stays null until set; nothing here derives it.
	 */
	private Long groupID;

	public Long getGroupID() {
		return this.groupID;
	}

	public void setGroupID(Long groupID) {
		this.groupID = groupID;
	}

}
