/*
 * Runs role-mining named Hibernate queries for the current realm. Each query name is built from
 * the realm DB user, upper-cased, plus a fixed suffix, so every realm needs its own named-query
 * definitions. Results come back as raw lists, and objectListToLongArrayList turns them into Long
 * lists.
 */
package com.jaldefen.rolemining.backend.dao;

import com.jaldefen.profilemanager.backend.dao.db.SQLH;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class RoleMiningQueries extends SQLH
{
  public ArrayList<Long> initJobRole(Long idJobRole)
    throws PMSecurityException
  {
    String dbUser = this.cntSQL.getRealmDB();
    Session hbSession = this.cntSQL.cmdHome.getSession();
    // For example, a realm DB user of "hr" resolves to the query "HR_RM_init_job_role_SP".
    Query query = hbSession.getNamedQuery(new StringBuilder(String.valueOf(dbUser.toUpperCase())).append("_RM_init_job_role_SP").toString());
    // The name "ID_JR" must match the placeholder in the named query definition.
    query.setParameter("ID_JR", idJobRole);
    ArrayList objResult = objectListToLongArrayList(query.list());
    return objResult;
  }

  public List<Object[]> getPerson(Long profileCount)
    throws PMSecurityException
  {
    String dbUser = this.cntSQL.getRealmDB();
    Session hbSession = this.cntSQL.cmdHome.getSession();
    Query query = hbSession.getNamedQuery(new StringBuilder(String.valueOf(dbUser.toUpperCase())).append("_RM_get_person_SP").toString());
    query.setParameter("PROF_COUNT", profileCount);
    // Returned as raw rows; AssignRole reads index 0 as a person id and index 1 as an org unit id.
    List objResult = query.list();
    return objResult;
  }

  public ArrayList<Long> getRemovableJobRole(Long idJobRole)
    throws PMSecurityException
  {
    String dbUser = this.cntSQL.getRealmDB();
    Session hbSession = this.cntSQL.cmdHome.getSession();
    Query query = hbSession.getNamedQuery(new StringBuilder(String.valueOf(dbUser.toUpperCase())).append("_RM_get_removable_job_roles_SP").toString());
    query.setParameter("ID_JR", idJobRole);
    ArrayList objResult = objectListToLongArrayList(query.list());
    return objResult;
  }

  public ArrayList<Long> objectListToLongArrayList(List<Object> list) {
    ArrayList result = new ArrayList();

    for (int i = 0; i < list.size(); i++) {
      // Any element that is not a Long throws ClassCastException; a null element is kept as null.
      result.add((Long)list.get(i));
    }
    return result;
  }
}
