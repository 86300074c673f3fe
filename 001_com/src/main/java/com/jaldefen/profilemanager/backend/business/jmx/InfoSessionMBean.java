/*
 * Management interface that InfoSession implements under the standard MBean naming pattern, so
 * these two getInfo overloads are the operations a JMX client can invoke.
 */
package com.jaldefen.profilemanager.backend.business.jmx;

import com.jaldefen.profilemanager.common.bean.jmx.Info;

import java.util.Calendar;

public interface InfoSessionMBean
{
  public static final String COPYRIGHT =
            "Licensed Materials - Property of Example Vendor\n" +
            "5725-T18\n" +
            "(C)Copyright Example Vendor Ltd. 2014-2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" + 
            "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n";
  public Info getInfo(Integer delayTime, String realm) throws Exception;
  public Info getInfo(Calendar startTime, Integer delayTime, String realm) throws Exception;
}
