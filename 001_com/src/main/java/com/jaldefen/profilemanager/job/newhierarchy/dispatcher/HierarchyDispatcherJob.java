/*
 * Configures the generic dispatcher job for hierarchy refreshes. getDispatchable supplies a new
 * HierarchyDispatchable built from the job's inherited schema user, stop handle and logger, and
 * getInitPropertyList exposes one integer setting, the recovery wait time in minutes.
 */
package com.jaldefen.profilemanager.job.newhierarchy.dispatcher;

import com.jaldefen.job.client.WorkPropType;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.performance.IDispatchable;
import com.jaldefen.profilemanager.job.performance.DispatcherJob;
import com.jaldefen.toolkit.common.cron.FrequencyType;

import java.util.List;

/**
 * Dispatcher job that distributes the refresh of the hierarchies.
 */
public class HierarchyDispatcherJob
  extends DispatcherJob
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd\n" + "5725-T18\n" + "(C)Copyright Acme Ltd. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n" + "\n";
  
  /**
   * Held in milliseconds: the SIX_HOURS frequency value is multiplied by 1000, and
   * getInitPropertyList divides it back into minutes and hours.
   */
  protected static final Long WAIT_TIME_DEFAULT = Long.valueOf(FrequencyType.SIX_HOURS.getValue().longValue() * 1000L);
  
  @Override
  public IDispatchable getDispatchable()
  {
    IDispatchable iDispatchable = new HierarchyDispatchable(this.dbUser, this.stopProcess, this.logger);
    return iDispatchable;
  }
  
  @Override
  public List<WorkPropBean> getInitPropertyList()
  {
    List<WorkPropBean> list = new BeanList();
    // The stored default is in minutes, being the millisecond default divided by one minute in
    // milliseconds, so a 21,600,000 ms default is stored as "360".
    WorkPropBean threadNumberProp = new WorkPropBean(WorkPropType.INT.getValue(), Long.valueOf(0L), WAIT_TIME, ("" + WAIT_TIME_DEFAULT.longValue() / (FrequencyType.ONE_MINUTE.getValue().longValue() * 1000L)).toString());
    
    threadNumberProp.setDescription("Recovery time (in minutes) after which the refresh of all the hierarchies" + " is considered stuck. It is a number greater than zero. Default value: " + WAIT_TIME_DEFAULT.longValue() / 60000L + " (" + WAIT_TIME_DEFAULT.longValue() / (FrequencyType.ONE_HOUR.getValue().longValue() * 1000L) + " hours)");
    
    list.add(threadNumberProp);
    return list;
  }
}
