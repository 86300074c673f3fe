/*
 * Declares the DAO-based remediation operations, each taking a caller-supplied DAO as its last
 * parameter and extending IDirect. The methods match IRemediation but drop the identity, session
 * and language strings. Both findUser overloads take an extra String name, and neither is marked
 * deprecated here.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.RemediationPropertyBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public interface IRemediationDirect extends IDirect
{
  public static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
      + "5725-T18\n"
      + "(C)Copyright Example Vendor 2014-2016.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."
      + "\n\n";

  /**
   * Paged remediation lookup scoped by an EnvironmentBean.
   */
  public BeanList<RemediationBean> find(RemediationBean remediationBean, EnvironmentBean environmentBean, Paging paging, DAO daoInput) throws BackendException;
  /**
   * Returns a RemediationBean and takes no language string, unlike IRemediation.insert.
   */
  public RemediationBean insert(RemediationBean remediationBean, EnvironmentBean environmentBean, DAO daoInput) throws BackendException;
  /**
   * Returns the RemediationBean; there is no language parameter here either.
   */
  public RemediationBean update(RemediationBean remediationBean, EnvironmentBean environmentBean, DAO daoInput) throws BackendException;
  public void delete(RemediationBean remediationBean, EnvironmentBean environmentBean, DAO daoInput) throws BackendException;
  /**
   * This OrgUnitBean overload is not deprecated here, though its IRemediation counterpart is. The
   * String name sits between recursive and paging in the parameter list.
   */
  public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean orgUnitBean, RemediationBean remediationBean, boolean recursive, String name, Paging paging, DAO daoInput) throws BackendException;
  /**
   * Group and hierarchy scoped form; it takes the same extra name string as the overload above.
   */
  public BeanList<UserBean> findUser(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, RemediationBean remediationBean, boolean recursive, String name, Paging paging, DAO daoInput) throws BackendException;
  public BeanList<DomainBean> findDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean environmentBean, Paging paging, DAO daoInput) throws BackendException;
  public void addDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean environmentBean, DAO daoInput) throws BackendException;
  public void removeDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean environmentBean, DAO daoInput) throws BackendException;
  /**
   * The filter is a RemediationPropertyBean and the results are PropertyBean, as in IRemediation.
   */
  public BeanList<PropertyBean> findProperties(RemediationPropertyBean remediationPropertyBean, RemediationBean remediationBean, Paging paging, DAO daoInput) throws BackendException;
  /**
   * Returns the PropertyBean.
   */
  public PropertyBean insertProperty(PropertyBean propertyBean, RemediationBean remediationBean, DAO daoInput) throws BackendException;
  /**
   * Takes only the property and the DAO, with no remediation or environment.
   */
  public void deleteProperty(PropertyBean propertyBean, DAO daoInput) throws BackendException;
  /**
   * Takes a list of properties to modify in one call.
   */
  public void modifyProperty(BeanList<PropertyBean> propertyBeans, DAO daoInput) throws BackendException;
  public BeanList<RiskBean> findRisk(RiskBean riskBean, RemediationBean remediationBean, EnvironmentBean environmentBean, Paging paging, DAO daoInput) throws BackendException;
  /**
   * Takes lists of risks, as removeRisk below also does.
   */
  public void addRisk(BeanList<RiskBean> riskBeans, RemediationBean remediationBean, EnvironmentBean environmentBean, DAO daoInput) throws BackendException;
  public void removeRisk(BeanList<RiskBean> riskBeans, RemediationBean remediationBean, EnvironmentBean environmentBean, DAO daoInput) throws BackendException;
}
