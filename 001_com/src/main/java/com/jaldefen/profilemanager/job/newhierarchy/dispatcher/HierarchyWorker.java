/*
 * Schedules the refresh of one reserved hierarchy per call. doWork opens its own JobDAO
 * connection, loads the hierarchy whose id is the work key, and inserts a job for the matching
 * refresh class with the hierarchy and dispatcher ids as properties, then commits. A
 * BackendException rolls back and is logged rather than thrown, and the connection is closed in
 * the finally block.
 */
package com.jaldefen.profilemanager.job.newhierarchy.dispatcher;

import com.jaldefen.job.backend.dao.JobDAO;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.performance.Dispatcher;
import com.jaldefen.profilemanager.backend.performance.Worker;
import com.jaldefen.profilemanager.common.enumerations.HierarchyConfType;
import com.jaldefen.profilemanager.job.newhierarchy.advanced.AdvancedHierADispatcher;
import com.jaldefen.profilemanager.job.newhierarchy.inithier.InitHierADispatcher;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

/**
 * Worker that schedules the refresh job of a hierarchy
 * 
 */
public class HierarchyWorker
  extends Worker
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd\n" + "5725-T18\n" + "(C)Copyright Acme Ltd. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n" + "\n";
  
  private String dbUser;
  
  private StopProcess stopProcess;
  
  public HierarchyWorker(String dbUser_p, int idNumber, Dispatcher dispatcher, StopProcess stopProcess_p, ILogger logger_p)
  {
    super(idNumber, dispatcher, logger_p);
    this.dbUser = dbUser_p;
    this.stopProcess = stopProcess_p;
  }
  
  @Override
  public void doWork(String workKey)
  {
    JobDAO dao = null;
    try
    {
      dao = new JobDAO(this.logger);
      // The connection label combines the work key with the current time, e.g. key "42" gives the
      // name "HierWorker_42".
      dao.setConnection(true, this.dbUser, "HierWorker_" + workKey, System.currentTimeMillis() + "", IdeasApplications.ACCESSGOVERNANCECORE);
      
      Hierarchy hierarchy = new Hierarchy();
      // workKey must be a decimal long such as the keys built by reservedWorkAndSelectWorkKeys; a
      // non-numeric key throws NumberFormatException, which the BackendException handler does not
      // catch.
      hierarchy.setId(new Long(workKey));
      
      hierarchy = (Hierarchy)dao.getCntSQL().cmdHome.checkID(hierarchy, true);
      
      JobBean jobBean = new JobBean();
      jobBean.setApplication("ACCESSGOVERNANCECORE");
      jobBean.setDispatcher(Long.valueOf(1L));
      
      int confTypeValue = hierarchy.getConfType();
      if (HierarchyConfType.ADVANCED.getCode() == confTypeValue) {
        jobBean.setClassName(AdvancedHierADispatcher.class.getName());
      } else {
        jobBean.setClassName(InitHierADispatcher.class.getName());
      }
      // attr4 carries the dispatcher id with a "_1" suffix, e.g. dispatcher 7 gives "7_1"; unlike
      // jobs from clearWork, idDisp here is the dispatcher's own id.
      jobBean.setAttr4(this.dispatcher.getDispatcherId().toString() + "_1");
      
      BeanList<PropertyBean> jobPropertyBeanList = new BeanList();
      PropertyBean jobPropertyBean = new PropertyBean();
      jobPropertyBean.setName("idHier");
      jobPropertyBean.setValue(workKey);
      jobPropertyBeanList.add(jobPropertyBean);
      PropertyBean jobPropertyBean2 = new PropertyBean();
      jobPropertyBean2.setName("idDisp");
      jobPropertyBean2.setValue(this.dispatcher.getDispatcherId().toString());
      jobPropertyBeanList.add(jobPropertyBean2);
      
      dao.insert(jobBean, jobPropertyBeanList, IdeasApplications.ACCESSGOVERNANCECORE);
      
      // The commit makes the inserted job durable and is skipped if any earlier step throws.
      dao.commit();
    }
    catch (BackendException e)
    {
      dao.rollback(false);
      this.logger.error(e.toString());
    }
    finally
    {
      try
      {
        // A failure while closing is only logged, so it does not replace an exception already on
        // its way out.
        dao.closeConnection();
      }
      catch (BackendException e)
      {
        this.logger.error(e.toString());
      }
    }
  }
}
