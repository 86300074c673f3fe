/*
 * Looks up the domains and tasks reachable from a job role within one environment and returns them
 * as a paged BeanList of beans. Each finder resolves the environment and the job role, then nests
 * criteria objects: an ItRole filtered on jobRoles, a Profile filtered on itRoles, and a
 * DomainProfile or TaskProfile link row. It asks cntSQL.cmdHome.findByCriteria for ids only. The
 * returned list holds the Paging at index 0 and ids after it, and each id is joined with the
 * environment id into a composite key, resolved through checkID and converted to a bean. Any
 * checkID failure is logged and raised as PMSecurityException 611.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.rpd.backend.dao.procedure.RpdQueries;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.DomainProfile;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskProfile;
import com.jaldefen.rpd.backend.hbean.key.DomainKey;
import com.jaldefen.rpd.backend.hbean.key.TaskKey;
import com.jaldefen.rpd.backend.utility.ConverterRpdABH;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.List;

public class EntityDAO extends RpdQueries {

  public EntityDAO() {
    super();
  }

  public BeanList findDomainByJR(DomainBean domBean, JobRoleBean jrB,
      EnvironmentBean envBean, Paging paging) throws BackendException {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    // The environment is resolved first because it goes into the criteria and into every DomainKey
    // built below.
    Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());

    JobRole jr = (JobRole)ConverterRpdABH.AB2HB(jrB);
    try {
      // Only the resolved job role is used as a criterion; a failure is logged and replaced by
      // code 611, so the caller never sees the original exception.
      jr = (JobRole)cntSQL.cmdHome.checkID(jr, true);
    } catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR ", e);
      throw new PMSecurityException(611);
    }
    Domain dom = (Domain)ConverterRpdABH.AB2HB(domBean);
    // A null domain bean still gets an empty Domain so the environment can be attached to it.
    if (dom == null) {
      dom = new Domain();
    }
    dom.setEnvironment(environment);

    ItRole itR = new ItRole();
    // Criteria nest from the inside out (job role inside IT role inside profile inside the link
    // row), each level passing operator code 4.
    itR.addCriteria("jobRoles", jr, 4);
    Profile p = new Profile();
    p.addCriteria("itRoles", itR, 4);
    DomainProfile dPro = new DomainProfile();
    dPro.setProfile(p);
    dPro.setEnvironment(environment);
    dPro.setDomain(dom);
    
    // Asking for domainid makes the finder return ids rather than entities; its Paging at index 0
    // replaces the caller's paging in the result.
    dPro.setObjReturn("domainid");
    List list = cntSQL.cmdHome.findByCriteria(dPro, paging);
    paging = (Paging)list.get(0);
    BeanList blResult = new BeanList();
    blResult.setPaging(paging);

    // The loop starts at 1 to skip the Paging. Example: [paging, 7L, 9L] yields two beans loaded
    // from keys (7, env id) and (9, env id), in that order.
    for (int iCount = 1; iCount < list.size(); iCount++) {
      Long idDomain = (Long)list.get(iCount);
      DomainKey key = new DomainKey();
      key.setId(idDomain);
      key.setEnvironmentKey(environment.getId());
      Domain tmp = new Domain(key);
      try {
        tmp = (Domain)cntSQL.cmdHome.checkID(tmp, true);
      } catch (Exception e) {
        Log.getLog(dbUser, logExt).error("ERROR ", e);
        throw new PMSecurityException(611);
      }
      DomainBean tmpB = (DomainBean)ConverterRpdABH.HB2AB(tmp);
      blResult.add(tmpB);
    }
    return blResult;
  }


  public BeanList findTaskByJR(TaskBean taskBean, JobRoleBean jrB,
      EnvironmentBean envBean, Paging paging) throws BackendException {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());

    JobRole jr = (JobRole)ConverterRpdABH.AB2HB(jrB);
    try {
      jr = (JobRole)cntSQL.cmdHome.checkID(jr, true);
    } catch (Exception e) {
      Log.getLog(dbUser, logExt).error("ERROR ", e);
      throw new PMSecurityException(611);
    }
    Task task = (Task)ConverterRpdABH.AB2HB(taskBean);
    // Unlike findDomainByJR, a null task bean is not replaced, so setTask receives null.
    if (task  != null) {
			task.setEnvironment(environment);
		}
    ItRole itR = new ItRole();
    itR.addCriteria("jobRoles", jr, 4);
    
    Profile p = new Profile();
    p.addCriteria("itRoles", itR, 4);

    TaskProfile taskPro = new TaskProfile();
    taskPro.setProfile(p);
    taskPro.setEnvironment(environment);
    taskPro.setTask(task);
    // The list comes back as in findDomainByJR: Paging at index 0, then task ids.
    taskPro.setObjReturn("taskid");
    List list = cntSQL.cmdHome.findByCriteria(taskPro, paging);
    paging = (Paging)list.get(0);
    BeanList blResult = new BeanList();
    blResult.setPaging(paging);

    // Each task id becomes a TaskKey with the environment id, is resolved through checkID and is
    // converted to a TaskBean.
    for (int iCount = 1; iCount < list.size(); iCount++) {
      Long idDomain = (Long)list.get(iCount);
      TaskKey key = new TaskKey();
      key.setId(idDomain);
      key.setEnvironmentKey(environment.getId());
      Task tmp = new Task(key);
      try {
        tmp = (Task)cntSQL.cmdHome.checkID(tmp, true);
      } catch (Exception e) {
        Log.getLog(dbUser, logExt).error("ERROR ", e);
        throw new PMSecurityException(611);
      }
      TaskBean tmpB = (TaskBean)ConverterRpdABH.HB2AB(tmp);
      blResult.add(tmpB);
    }
    return blResult;
  }

}
