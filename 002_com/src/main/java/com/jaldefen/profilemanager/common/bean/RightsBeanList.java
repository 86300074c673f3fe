package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.entity.BeanList;

/**
 * The rights of a user on the permissions of a review, as a list that rides among the rule facts.
 */
public class RightsBeanList extends BeanList<UserRightsBean> {

	/**
	 * Fixed at 1 so serialized lists remain readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

}
