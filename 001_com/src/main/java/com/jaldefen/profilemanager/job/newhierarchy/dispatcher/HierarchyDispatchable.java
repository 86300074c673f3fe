/*
 * Hands hierarchy refreshes to the generic dispatcher through the IDispatchable callbacks, using
 * native SQL on the hierarchy table of the schema named by dbUser. Candidate work is any hierarchy
 * in REFRESHED or ERROR state whose dispatcher_id is null. hasNext checks whether any such rows
 * exist. reservedWorkAndSelectWorkKeys returns their ids oldest-run first and sets the dispatcher
 * id on each loaded entity, while selectWorkingDispatchers lists the ids already set on
 * candidates. clearWork releases a dispatcher's claims and reschedules its RUNNING hierarchies as
 * new jobs, and getWorker builds HierarchyWorker instances that share this object's schema, stop
 * handle, logger and injected dispatcher.
 */
package com.jaldefen.profilemanager.job.newhierarchy.dispatcher;

import com.jaldefen.job.backend.dao.JobDAO;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.DispatchedWorkKeysDAO;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.performance.Dispatcher;
import com.jaldefen.profilemanager.backend.performance.IDispatchable;
import com.jaldefen.profilemanager.backend.performance.Worker;
import com.jaldefen.profilemanager.common.enumerations.HierarchyConfType;
import com.jaldefen.profilemanager.job.newhierarchy.advanced.AdvancedHierADispatcher;
import com.jaldefen.profilemanager.job.newhierarchy.inithier.InitHierADispatcher;
import com.jaldefen.profilemanager.job.newhierarchy.util.HierarchyStatus;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * The implementation of the Dispatchable for Hierarchies.<br>
 * 
 */
public class HierarchyDispatchable
  implements IDispatchable
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd\n" + "5725-T18\n" + "(C)Copyright Acme Ltd. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n" + "\n";
  
  private String dbUser;
  
  private StopProcess stopProcess;
  
  private ILogger logger;
  
  /**
   * Set by setDispatcher and handed to every worker from getWorker; until setDispatcher runs it is
   * null, and workers created before then receive null.
   */
  private Dispatcher dispatcher;
  
  public HierarchyDispatchable(String dbUser_p, StopProcess stopProcess_p, ILogger logger_p)
  {
    this.dbUser = dbUser_p;
    this.logger = logger_p;
    this.stopProcess = stopProcess_p;
  }
  
  @Override
  public void setDispatcher(Dispatcher dispatcher_p)
  {
    this.dispatcher = dispatcher_p;
  }
  
  @Override
  public boolean hasNext(DAO conn_t, ILogger logger_p)
    throws Exception
  {
    // Only the size of the result matters: true when at least one unclaimed hierarchy is in
    // REFRESHED or ERROR state, false for an empty or null result.
    final String sql = "select * from " + this.dbUser + ".hierarchy h " + "where (h.state = " + HierarchyStatus.REFRESHED.getCode() + " or " + "h.state = " + HierarchyStatus.ERROR.getCode() + ") and " + "h.dispatcher_id is null";
    SQLQuery query = conn_t.getCntSQL().cmdHome.getSession().createSQLQuery(sql);
    List<Hierarchy> list = query.list();
    if ((list != null) && (list.size() > 0)) return true;
    return false;
  }
  
  @Override
  public LinkedHashSet<String> reservedWorkAndSelectWorkKeys(int row_count, long disp_id, DAO conn_t, ILogger logger_p)
    throws Exception
  {
    Paging pag = new Paging();
    // Same filter as hasNext, ordered by last_exe_time ascending so the hierarchies run longest
    // ago are reserved first; row_count caps each page.
    String sql = "select h.id from " + this.dbUser + ".hierarchy h " + "where (h.state = " + HierarchyStatus.REFRESHED.getCode() + " or " + "h.state = " + HierarchyStatus.ERROR.getCode() + ") and " + "h.dispatcher_id is null" + " order by h.last_exe_time asc";
    
    SQLQuery query = conn_t.getCntSQL().cmdHome.getSession().createSQLQuery(sql);
    
    query.setMaxResults(row_count);
    
    LinkedHashSet<String> res = new LinkedHashSet<String>(row_count);
    do
    {
      pag.incrementPage();
      
      List<?> list = conn_t.getCntSQL().cmdHome.findGenericQuery(query, pag);
      // findGenericQuery returns the updated Paging as the first element; removing it leaves only
      // result rows for the loop and lets hasMorePage decide whether another page is fetched.
      pag = (Paging)list.remove(0);
      
      for (Iterator<?> iterator = list.iterator(); iterator.hasNext();)
      {
        Object obj = iterator.next();
        BigDecimal id = null;
        
        // A row arrives either as the id itself or as a two-element array whose second element
        // holds the id.
        if ((obj instanceof BigDecimal))
        {
          id = (BigDecimal)obj;
        }
        else if (((obj instanceof Object[])) && (((Object[])obj).length == 2))
        {
          id = (BigDecimal)((Object[])obj)[1];
        }
        
        // Ids are kept as decimal strings, e.g. BigDecimal 42 becomes "42"; the LinkedHashSet
        // keeps query order and ignores repeats.
        res.add(String.valueOf(id.longValue()));
        Hierarchy hier = new Hierarchy();
        hier.setId(id.longValue());
        // The hierarchy is loaded by id and its dispatcherId set to disp_id, tying the reserved
        // row to this dispatcher.
        hier = (Hierarchy)conn_t.getCntSQL().cmdHome.checkID(hier, true);
        hier.setDispatcherId(disp_id);
      }
      
    } while (pag.hasMorePage());
    return res;
  }
  
  @Override
  public List<Long> selectWorkingDispatchers(DAO conn_t, ILogger logger_p)
    throws Exception
  {
    List<Long> res = new LinkedList<Long>();
    // Yields one entry per claimed REFRESHED or ERROR row, so a dispatcher holding three
    // hierarchies appears three times; the numeric column is read as BigDecimal.
    String sql = "select h.dispatcher_id from " + this.dbUser + ".hierarchy h " + "where (h.state = " + HierarchyStatus.REFRESHED.getCode() + " or " + "h.state = " + HierarchyStatus.ERROR.getCode() + ") and " + "h.dispatcher_id is not null";
    SQLQuery query = conn_t.getCntSQL().cmdHome.getSession().createSQLQuery(sql);
    
    for (Iterator<?> iterator = query.list().iterator(); iterator.hasNext();)
    {
      BigDecimal disp_id = (BigDecimal)iterator.next();
      res.add(Long.valueOf(disp_id.longValue()));
    }
    
    return res;
  }
  
  @Override
  public void clearWork(List<String> work_keys, long disp_id, DAO conn_t, ILogger logger_p)
    throws Exception
  {
    // This update releases the non-RUNNING hierarchies; the RUNNING rows are selected below.
    String sql = "update " + this.dbUser + ".hierarchy h set dispatcher_id=null " + "where h.state <> " + HierarchyStatus.RUNNING.getCode() + " " + "and h.dispatcher_id = " + disp_id + "";
    SQLQuery query = conn_t.getCntSQL().cmdHome.getSession().createSQLQuery(sql);
    query.executeUpdate();
    
    // Rows of this dispatcher that are still RUNNING after the release are loaded as Hierarchy
    // entities so they can be rescheduled.
    sql = "select * from " + this.dbUser + ".hierarchy h " + "where h.state = " + HierarchyStatus.RUNNING.getCode() + " and " + "h.dispatcher_id = " + disp_id;
    
    query = conn_t.getCntSQL().cmdHome.getSession().createSQLQuery(sql);
    query.addEntity(Hierarchy.class);
    
    List<Hierarchy> list = query.list();
    for (Hierarchy hier : list)
    {
      // Each rescheduled hierarchy moves to FORCEREFRESH with a new dispatcher id taken from the
      // current time, and that id also becomes the job's idDisp property.
      Long newDispId = Long.valueOf(System.currentTimeMillis());
      hier.setState(new Long(HierarchyStatus.FORCEREFRESH.getCode()));
      hier.setDispatcherId(newDispId);
      
      JobBean jobBean = new JobBean();
      jobBean.setApplication("ACCESSGOVERNANCECORE");
      jobBean.setDispatcher(Long.valueOf(1L));
      
      int confTypeValue = hier.getConfType();
      // ADVANCED configurations run AdvancedHierADispatcher and every other conf type runs
      // InitHierADispatcher, the same choice HierarchyWorker.doWork makes.
      if (HierarchyConfType.ADVANCED.getCode() == confTypeValue) {
        jobBean.setClassName(AdvancedHierADispatcher.class.getName());
      } else {
        jobBean.setClassName(InitHierADispatcher.class.getName());
      }
      BeanList<PropertyBean> jobPropertyBeanList = new BeanList();
      PropertyBean jobPropertyBean = new PropertyBean();
      jobPropertyBean.setName("idHier");
      jobPropertyBean.setValue("" + hier.getId());
      jobPropertyBeanList.add(jobPropertyBean);
      PropertyBean jobPropertyBean2 = new PropertyBean();
      jobPropertyBean2.setName("idDisp");
      jobPropertyBean2.setValue("" + newDispId);
      jobPropertyBeanList.add(jobPropertyBean2);
      
      JobDAO dao = new JobDAO(logger_p);
      dao.setDAO(conn_t);
      
      // The job is inserted on the caller's connection conn_t; no commit is issued here.
      dao.insert(jobBean, jobPropertyBeanList, IdeasApplications.ACCESSGOVERNANCECORE);
      
      // Pausing a millisecond means the next hierarchy's timestamp-based dispatcher id is read at
      // least a millisecond later.
      Thread.sleep(1L);
    }
  }
  
  @Override
  public Worker getWorker(int idNumber)
  {
    return new HierarchyWorker(this.dbUser, idNumber, this.dispatcher, this.stopProcess, this.logger);
  }
  
  @Override
  public int resetErrors(Long dispatcherId, DispatchedWorkKeysDAO daoConn_p, ILogger logger_p)
    throws Exception
  {
    return 0;
  }
}
