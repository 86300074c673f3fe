/*
 * Declares the remediation operations that take identity and session strings. These cover CRUD
 * with a language string, paged user lookups, and linking domains and risks to a remediation. They
 * also cover listing and editing properties. IRemediationDirect has the same operations taking a
 * DAO instead of identity, session and language strings, and it adds a name parameter to findUser.
 */
package com.jaldefen.rpd.common.interfaces;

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

public interface IRemediation
{
  public static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
      + "5725-T18\n"
      + "(C)Copyright Example Vendor 2014-2016.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."
      + "\n\n";

  /**
   * Paged lookup; the RemediationBean is passed with an EnvironmentBean.
   */
  public BeanList<RemediationBean> find(RemediationBean remediationBean, EnvironmentBean environmentBean, Paging paging, String identityId, String sessionId) throws BackendException;

  /**
   * Returns a RemediationBean. The language string is taken only by insert, update and delete in
   * this interface.
   */
  public RemediationBean insert(RemediationBean remediationBean, EnvironmentBean environmentBean, String identityId, String sessionId, String language) throws BackendException;

  /**
   * Returns the RemediationBean, whereas IRisk.update returns void.
   */
  public RemediationBean update(RemediationBean remediationBean, EnvironmentBean environmentBean, String identityId, String sessionId, String language) throws BackendException;

  public void delete(RemediationBean remediationBean, EnvironmentBean environmentBean, String identityId, String sessionId, String language) throws BackendException;

  /**
   * Deprecated overload that scopes users by an OrgUnitBean. The overload below scopes them by a
   * GroupBean and a HierarchyBean.
   */
  @Deprecated
  public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean orgUnitBean, RemediationBean remediationBean, boolean recursive, Paging paging, String identityId, String sessionId) throws BackendException;

  /**
   * recursive is a plain boolean beside the group and hierarchy beans; the direct form adds a
   * String name parameter.
   */
  public BeanList<UserBean> findUser(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, RemediationBean remediationBean, boolean recursive, Paging paging, String identityId, String sessionId) throws BackendException;

  /**
   * Domain lookup is scoped by both the remediation and the environment.
   */
  public BeanList<DomainBean> findDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean environmentBean, Paging paging, String identityId, String sessionId) throws BackendException;

  /**
   * addDomain and removeDomain take one DomainBean each, while addRisk and removeRisk below take
   * lists.
   */
  public void addDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean environmentBean, String identityId, String sessionId) throws BackendException;

  public void removeDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean environmentBean, String identityId, String sessionId) throws BackendException;

  /**
   * The filter is a RemediationPropertyBean but the results are PropertyBean, so the query type
   * and the result type differ.
   */
  public BeanList<PropertyBean> findProperties(RemediationPropertyBean remediationPropertyBean, RemediationBean remediationBean, Paging paging, String identityId, String sessionId) throws BackendException;

  /**
   * Returns the PropertyBean.
   */
  public PropertyBean insertProperty(PropertyBean propertyBean, RemediationBean remediationBean, String identityId, String sessionId) throws BackendException;

  /**
   * Takes only the property, with no RemediationBean or EnvironmentBean.
   */
  public void deleteProperty(PropertyBean propertyBean, String identityId, String sessionId) throws BackendException;

  /**
   * Takes a list of properties in one call and no RemediationBean.
   */
  public void modifyProperty(BeanList<PropertyBean> propertyBeans, String identityId, String sessionId) throws BackendException;

  /**
   * Paged lookup of RiskBean scoped by the remediation and the environment.
   */
  public BeanList<RiskBean> findRisk(RiskBean riskBean, RemediationBean remediationBean, EnvironmentBean environmentBean, Paging paging, String identityId, String sessionId) throws BackendException;

  /**
   * Takes a BeanList of risks, so several risks can be linked in one call; removeRisk takes a list
   * the same way.
   */
  public void addRisk(BeanList<RiskBean> riskBeans, RemediationBean remediationBean, EnvironmentBean environmentBean, String identityId, String sessionId) throws BackendException;

  public void removeRisk(BeanList<RiskBean> riskBeans, RemediationBean remediationBean, EnvironmentBean environmentBean, String identityId, String sessionId) throws BackendException;
}
