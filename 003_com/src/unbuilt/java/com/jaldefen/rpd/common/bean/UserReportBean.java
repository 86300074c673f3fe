/*
 * Subclass of UserBean that only adds the same five int codes, 0 to 4, ALL through WORSE.
 */
package com.jaldefen.rpd.common.bean;

import com.jaldefen.profilemanager.common.bean.UserBean;

public class UserReportBean extends UserBean{
	public static final int ALL=0;
	public static final int UNVARIED=1;
	public static final int VARIED=2;
	public static final int BETTER=3;
	public static final int WORSE=4;
}
