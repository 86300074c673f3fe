/*
 * Management interface whose two methods return activity Info for a realm, one also taking a start
 * time.
 */
package com.jaldefen.profilemanager.backend.business.jmx;

import com.jaldefen.profilemanager.common.bean.jmx.Info;

import java.util.Calendar;

public interface InfoSessionMBean {     

    public Info getInfo(Integer delayTime, String realm) throws Exception;
	public Info getInfo(Calendar startTime, Integer delayTime, String realm) throws Exception;

}
