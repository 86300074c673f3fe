/*
 * Maps job beans to persistence objects through the inherited converter and runs finds, saves,
 * removals and property and blob lookups through cntSQL.cmdHome. Each method logs START and STOP
 * under the realm database name and the log extension. Query failures in find, insert and
 * findProperties are logged and rethrown as PMSecurityException with a numeric code, while delete
 * quietly skips a missing record. Properties are tied to a job by setting the stored job on each
 * JobProperty before saving or searching, so the job must be persisted or found first.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Job;
import com.jaldefen.profilemanager.backend.hbean.JobBlob;
import com.jaldefen.profilemanager.backend.hbean.JobProperty;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.JobBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.Iterator;
import java.util.List;

public class JobDAO extends SQLH
{
    public JobDAO()
    {
        super();
        // The no-argument constructor clears the log extension explicitly, so logging is keyed
        // only by the database name.
        logExt = null;
    }    
    
    public JobDAO(String sOptionalLogExt)
    {
        super(sOptionalLogExt);
    }    

  /** 
   * @param job2Find
   * @param pag
   * @return BeanList 
   */
  public BeanList<JobBean> find(JobBean job2Find, Paging pag) throws Exception
  {
    String dbName = cntSQL.getRealmDB();
    Log.getLog(dbName,logExt).debug("START ");
    // A null filter becomes an empty bean, so the conversion and the ordering below still run on a
    // non-null object.
    if (job2Find == null) job2Find = new JobBean();
    Job jobH = (Job) converter.AB2HB(job2Find);
    // The criteria object carries an ordering on id into the query.
    jobH.addOrder("id", 1);
    List result = null;
    try
    {
      result = cntSQL.cmdHome.findByCriteria( jobH, pag);
    }
    catch (Exception e)
    {
      Log.getLog(dbName,logExt).error("ERROR " + e.toString(), e);
      // Any query failure reaches the caller only as code 701; the underlying cause is kept in the
      // log.
      throw new PMSecurityException(701);
    }
    BeanList bl = ConverterImplWrapper.List2BeanList(result);
    Log.getLog(dbName,logExt).debug("STOP ");
    return bl;
  }

  /**
   * @param updatedJob
   * @throws Exception
   */
  public void update(JobBean updatedJob) throws Exception
  {
    String dbName = cntSQL.getRealmDB();
    Log.getLog(dbName,logExt).debug("START ");
    Job jobH = (Job) converter.AB2HB(updatedJob);
    cntSQL.cmdHome.saveORupdate(jobH);
    jobH.addOrder("id", 1);
    Log.getLog(dbName,logExt).debug("STOP ");
  }

  /**
   * @param updatedJob
   * @throws BackendException
   */
  public void delete(JobBean updatedJob) throws BackendException
  {
    String dbName = cntSQL.getRealmDB();
    Log.getLog(dbName,logExt).debug("START ");
    Job job = (Job) converter.AB2HB(updatedJob);
    try
    {
      // checkID with true loads the stored job matching the converted bean; if it throws, the job
      // is treated as absent.
      job = (Job) cntSQL.cmdHome.checkID(job,true);
    }
    catch (Exception ex)
    {
      Log.getLog(dbName,logExt).warn("Job you intend to delete not present yet", ex);
      // Returning here makes deleting a missing job a logged no-op rather than an error, and STOP
      // is not logged on this path.
      return;
    }
    cntSQL.cmdHome.remove(job);
    Log.getLog(dbName,logExt).debug("STOP ");
  }

  /**
   * @param newJob
   * @param propBeanLst
   * @throws BackendException
   */
  public void insert( JobBean newJob, List<PropertyBean> propBeanLst) throws BackendException
  {
    String dbName = cntSQL.getRealmDB();
    Log.getLog(dbName,logExt).debug("START ");
    
    Job job = (Job) converter.AB2HB(newJob);
    // The job is stored before its properties so that each property can reference the persisted
    // instance.
    job = (Job) insertHB(job);
  
    try
    {
      // A null property list inserts only the job.
      if (propBeanLst != null)
      {
        Iterator<PropertyBean> propIn = propBeanLst.iterator();
        while ( propIn.hasNext())
        {
          PropertyBean beanIn = propIn.next();
          JobProperty jobprop = propBean2jobProp( beanIn);
          jobprop.setJob(job);
          cntSQL.cmdHome.saveORupdate(jobprop);
        }
      }
    }
    catch (Exception e)
    {
      Log.getLog(dbName,logExt).error("ERROR " + e.toString(), e);
      throw new PMSecurityException(701);
    }
    Log.getLog(dbName,logExt).debug("STOP ");
  }

  /**
   * @param prop2Find
   * @param cpyin job whose properties are searched
   * @param pag
   * @return BeanList
   * @throws BackendException
   */
  public BeanList findProperties(PropertyBean prop2Find,JobBean cpyin, Paging pag) throws BackendException
  {
    
    // A missing job bean is rejected with code 310 before any logging or lookup.
    if (cpyin == null) throw new PMSecurityException(310);
    String dbName = cntSQL.getRealmDB();
    Log.getLog(dbName,logExt).debug("START ");
    Job job = (Job) converter.AB2HB(cpyin);

    try
    {
      job = (Job) cntSQL.cmdHome.checkID(job, true);
    }
    catch (Exception e)
    {
      Log.getLog(dbName,logExt).error("ERROR " + e.toString(), e);
      // An unknown job is reported as code 611, kept apart from the 701 used for query failures.
      throw new PMSecurityException(611);
    }
    if (prop2Find == null) prop2Find = new PropertyBean();
    // The filter carries only the non-null fields of the property bean, and the job link limits
    // the search to that job's properties.
    JobProperty jprop = propBean2jobProp(prop2Find);
    jprop.setJob(job);

    List result = null;
    try
    {
      result = cntSQL.cmdHome.findByCriteria(jprop, pag);
    }
    catch (Exception e)
    {
      Log.getLog(dbName,logExt).error("ERROR " + e.toString(), e);
      throw new PMSecurityException(701);
    }
    BeanList bl = ConverterImplWrapper.List2BeanList(result);
    Log.getLog(dbName,logExt).debug("STOP ");
    return bl;
  }

  /**
   * @param propIn
   * @return com.jaldefen.profilemanager.backend.hbean.JobProperty
   */
  private JobProperty propBean2jobProp(PropertyBean propIn)
  {
    
    JobProperty jobprop = new JobProperty(); 
    // Each field is copied only when non-null, so unset fields keep whatever value JobProperty's
    // constructor gives them.
    if (propIn.getId() != null) jobprop.setId( propIn.getId());
    if (propIn.getName() != null) jobprop.setName( propIn.getName());
    if (propIn.getValue() != null) jobprop.setValue( propIn.getValue());
    if (propIn.getDescription() != null) jobprop.setDescription( propIn.getDescription());
    return jobprop;
  
  }

  /**
   * @param cpyin
   * @return
   * @throws Exception
   */
  public JobBlob getBlob(JobBean cpyin) throws Exception
  {
    
    // Both a null bean and a bean without an id fail with code 0, because the blob lookup needs an
    // existing job.
    if (cpyin == null || cpyin.getId() == null) throw new PMSecurityException(0);
    Job job = (Job) converter.AB2HB(cpyin);
    job = (Job) cntSQL.cmdHome.checkID(job, true);
    JobBlob result = new JobBlob();
    result.setJob(job);
    // The blob is looked up through a JobBlob linked to the loaded job, and lookup exceptions here
    // propagate unchanged instead of being mapped to a code.
    result = (JobBlob) cntSQL.cmdHome.checkID(result, true);
    return result;
  }
}
