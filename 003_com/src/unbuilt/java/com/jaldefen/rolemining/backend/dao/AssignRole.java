/*
 * Spreads one job role to people chosen by the role-mining queries. addRoleToUser asks initJobRole
 * for a profile count. When the count is positive, it gives the role to each distinct org unit in
 * the (person, org unit) rows, then adds the role to each person and removes the removable roles.
 * scheduledAddRoleToUser pages through job roles whose attr1 is "1". For each one it commits attr1
 * as "2", runs addRoleToUser and commits attr1 as cleared.
 */
package com.jaldefen.rolemining.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitJRDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.backend.utility.ConverterRpdABH;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.List;

public class AssignRole extends RoleMiningQueries
{
  public void addRoleToUser(JobRoleBean jrBean)
    throws Exception
  {
    String dbUser = this.cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");
    // The null check comes after the START log, so a null bean logs START but never STOP.
    if (jrBean == null) {
      throw new PMSecurityException(310);
    }
    JobRole jobRole = (JobRole)ConverterRpdABH.AB2HB(jrBean);
    // jobRole is replaced by what checkID returns, and its id drives all three queries.
    jobRole = (JobRole)this.cntSQL.cmdHome.checkID(jobRole, true);

    // Takes the first element as the profile count; an empty result throws
    // IndexOutOfBoundsException.
    Long profileCount = (Long)initJobRole(jobRole.getId()).get(0);
    // A zero or negative count skips all assignment and removal work.
    if (profileCount.longValue() > 0L)
    {
      List<Object[]> perOuIds = getPerson(profileCount);

      ArrayList removableJrIds = getRemovableJobRole(jobRole.getId());

      // The removable ids are wrapped into id-only JobRoleBeans so they can be passed to
      // perDao.removeRole.
      BeanList removableJrBl = new BeanList();
      for (int i = 0; i < removableJrIds.size(); i++) {
        JobRoleBean rmJrBean = new JobRoleBean();
        rmJrBean.setId((Long)removableJrIds.get(i));
        removableJrBl.add(rmJrBean);
      }
      // ouArchive holds the org unit ids that already received the role. For example, rows (p1,
      // ou7) and (p2, ou7) call ouDao.addRole once for 7, but call perDao twice.
      ArrayList ouArchive = new ArrayList();
      BeanList addablejrBl = new BeanList();
      // The list holds the caller's jrBean, not the converted jobRole.
      addablejrBl.add(jrBean);

      OrgUnitJRDAO ouDao = new OrgUnitJRDAO();
      // Both DAOs are handed this object through setSQLH before use.
      ouDao.setSQLH(this);
      PersonJRDAO perDao = new PersonJRDAO();
      perDao.setSQLH(this);
      Long personId;
      Long ouId;
      for (int i = 0; i < perOuIds.size(); i++) {
        Object[] resultSet = (Object[])perOuIds.get(i);
        // Column 0 must be a Long person id and column 1 a Long org unit id, or the cast throws.
        personId = (Long)resultSet[0];
        ouId = (Long)resultSet[1];

        OrgUnitBean ouBean = new OrgUnitBean();
        ouBean.setId(ouId.longValue());
        if (!ouArchive.contains(ouId)) {
          ouDao.addRole(addablejrBl, ouBean, false, "1");
          ouArchive.add(ouId);
        }

        UserBean userBean = new UserBean();
        userBean.setId(personId.longValue());
        perDao.addRole(userBean, ouBean, addablejrBl, false, false, null, "1");
        // For each person the role is added first and the removable roles are removed afterwards.
        perDao.removeRole(userBean, removableJrBl, "1");
      }
    }
    Log.getLog(dbUser, logExt).debug("STOP ");
  }

  public void scheduledAddRoleToUser(JobRoleBean jrBean)
    throws Exception
  {
    String dbUser = this.cntSQL.getRealmDB();
    Log.getLog(dbUser, logExt).debug("START ");

    // This Paging is discarded: each pass of the loop builds a new one.
    Paging p = new Paging();
    p.setPageSize(1000);

    JobRole jr = (JobRole)this.converter.AB2HB(jrBean);
    do {
      // Processed roles leave the "1" filter, so every pass reads the first page again.
      p = new Paging();
      p.setPageSize(1000);
      p.incrementPage();

      // attr1 marks the processing state: "1" pending, "2" in progress, "" done
      jr.setAttr1("1");
      List jrList = this.cntSQL.cmdHome.findByCriteria(jr, p);
      // findByCriteria returns the Paging as element 0; removing it leaves only JobRole rows, and
      // its hasMorePage decides whether the loop runs again.
      p = (Paging)jrList.get(0);
      jrList.remove(0);
      JobRoleBean tmp = null;
      for (int i = 0; i < jrList.size(); i++) {
        JobRole jr1 = (JobRole)jrList.get(i);
        jr1 = (JobRole)this.cntSQL.cmdHome.checkID(jr1, true);

        jr1.setAttr1("2");
        this.cntSQL.cmdHome.getSession().update(jr1);
        // State "2" is committed before the work starts, so if addRoleToUser throws, the row stays
        // at "2". Because "2" is outside the "1" filter, later passes do not pick it up again.
        commit(true);

        tmp = new JobRoleBean();
        tmp.setId(jr1.getId());
        // Only the id is passed, so addRoleToUser works from checkID's lookup rather than the page
        // row.
        addRoleToUser(tmp);

        // jr1 is loaded again through checkID before attr1 is cleared and committed.
        jr1 = (JobRole)this.cntSQL.cmdHome.checkID(jr1, true);
        jr1.setAttr1("");
        this.cntSQL.cmdHome.getSession().update(jr1);
        commit(true);
      }
    }
    while (p.hasMorePage());
    Log.getLog(dbUser, logExt).debug("STOP ");
  }
}
