/*
 * Job-role queries built on SQLH. findChildren turns the beans into JobRole objects, runs the
 * parent through checkID, wraps parent and filter in a JobRoleAuth criteria object, and maps the
 * paged findByCriteria result back into a BeanList. findFirst hands the filter to the JobRoleDAO
 * class of the parent package instead.
 */
package com.jaldefen.profilemanager.backend.dao.jr;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.jr.JobRoleAuth;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;

import common.errorhandling.PMSecurityException;

import java.util.List;

public class JobRoleDAO extends SQLH
{
  public JobRoleDAO()
  {
    this.logExt = null;
  }
  
  public JobRoleDAO(String logExt)
  {
    super(logExt);
  }
  
  public BeanList findChildren(JobRoleBean jrFilter, JobRoleBean jobRoleBean, Paging paging)
    throws Exception
  {
    String dbUser = this.cntSQL.getRealmDB();
    Log.getLog(dbUser, this.logExt).debug("START ");
    // A null parent is rejected with code 310 before any conversion or query.
    if (jobRoleBean == null) {
      throw new PMSecurityException(310);
    }
    JobRole jobRole = (JobRole)this.converter.AB2HB(jobRoleBean);
    // Later steps use the object checkID returns, not the converted one.
    jobRole = (JobRole)this.cntSQL.cmdHome.checkID(jobRole, true);
    JobRole jobRoleF = (JobRole)this.converter.AB2HB(jrFilter);
    JobRoleAuth jrAuth = new JobRoleAuth();
    jrAuth.setParent(jobRole);
    jrAuth.setChild(jobRoleF);
    jrAuth.setObjReturn("child");
    
    List<?> list = this.cntSQL.cmdHome.findByCriteria(jrAuth, paging);
    BeanList result = this.converter.list2BeanList(list);
    Log.getLog(dbUser, this.logExt).debug("STOP ");
    return result;
  }
  
  public BeanList findFirst(JobRoleBean jrFilter, Paging paging)
    throws Exception
  {
    // The delegate is made with no log extension and then given this SQLH through setSQLH, and it
    // gets null for both middle arguments of findJobRole.
    com.jaldefen.profilemanager.backend.dao.JobRoleDAO dao = new com.jaldefen.profilemanager.backend.dao.JobRoleDAO();
    dao.setSQLH(this);
    BeanList result = dao.findJobRole(jrFilter, null, null, paging);
    return result;
  }
}
