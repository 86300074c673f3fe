/*
 * Declares job-role lookups over a parent and child relation, each paged and narrowed by an id, an
 * owner or a parent bean. It also declares setAuthState, which takes a job role, a raw list of
 * roles and a user. Every method takes a token and realm and can throw PMSecurityException.
 */
package com.jaldefen.review.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.UserBean;

import common.errorhandling.PMSecurityException;

public abstract interface IJRAuth
{
  public abstract BeanList<JobRoleBean> findParent(JobRoleBean jobRole, Long id, Paging paging, String token, String realm)
    throws PMSecurityException;

  public abstract BeanList<JobRoleBean> findParentByOwner(JobRoleBean jobRole, UserBean owner, Long id, Paging paging, String token, String realm)
    throws PMSecurityException;

  /**
   * Six-argument findParent overload that takes a parent bean as well as the id; the five-argument
   * form takes no parent, so the two never clash on a call.
   */
  public abstract BeanList<JobRoleBean> findParent(JobRoleBean jobRole, JobRoleBean parent, Long id, Paging paging, String token, String realm)
    throws PMSecurityException;

  public abstract BeanList<JobRoleBean> findChild(JobRoleBean jobRole, JobRoleBean parent, Paging paging, String token, String realm)
    throws PMSecurityException;

  public abstract void setAuthState(JobRoleBean jobRole, BeanList roles, UserBean user, String token, String realm)
    throws PMSecurityException;
}
