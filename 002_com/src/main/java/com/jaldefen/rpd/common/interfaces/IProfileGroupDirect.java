/*
 * Declares the DAO-based profile-group operations, each taking a caller-supplied DAO as its last
 * parameter and extending IDirect. Most methods mirror IProfileGroup with the identity and session
 * strings removed. createEntity has no string argument here, and removeProfile takes a list and a
 * flag, so these two cannot be used as one-to-one replacements.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.ProfileGroupBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public interface IProfileGroupDirect extends IDirect
{
  public static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
      + "5725-T18\n"
      + "(C)Copyright Example Vendor 2014-2016.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."
      + "\n\n";

  /**
   * Results are typed as AbstractBean, so the elements can be of different bean subtypes.
   */
  public BeanList<AbstractBean> findChild(ProfileGroupBean profileGroupBean, EnvironmentBean environmentBean, Paging paging, DAO dao) throws BackendException;
  public BeanList<ProfileGroupBean> find(ProfileGroupBean profileGroupBean, EnvironmentBean environmentBean, Paging paging, DAO dao) throws BackendException;
  public BeanList<ProfileGroupBean> findProfileGroup4Analisys(ProfileGroupBean profileGroupBean, Paging paging, DAO dao) throws BackendException;
  /**
   * Unlike IProfileGroup.createEntity, this takes no nclob string, only the bean and the DAO.
   */
  public ProfileGroupBean createEntity(ProfileGroupBean profileGroupBean, DAO dao) throws BackendException;
  /**
   * The environment is given as a long id, matching the non-direct addProfile.
   */
  public void addProfile(ProfileGroupBean profileGroupBean, BeanList<EntitlementBean> profileBeans, long environmentId, DAO dao) throws BackendException;
  public void createProfileGroup(TaskBean taskBean, EnvironmentBean environmentBean, long groupId, String nclob, DAO dao) throws BackendException;
  public void removeGroup(ProfileGroupBean profileGroupBean, DAO dao) throws BackendException;
  public void modifyCondition(ProfileGroupBean profileGroupBean, DAO dao) throws BackendException;
  /**
   * Takes a BeanList of entitlements and a boolean deleteEntitlement. The non-direct removeProfile
   * takes one EntitlementBean and no flag.
   */
  public void removeProfile(BeanList<EntitlementBean> profileBeans, TaskBean taskBean, EnvironmentBean environmentBean, boolean deleteEntitlement, DAO dao) throws BackendException;
  /**
   * Same inputs as createProfileGroup, but the ProfileGroupBean is returned instead of void.
   */
  public ProfileGroupBean createAndReturnProfileGroup(TaskBean taskBean, EnvironmentBean environmentBean, long id, String nclob, DAO dao) throws BackendException;
  public void updateNameGroup(ProfileGroupBean profileGroupBean, DAO dao) throws BackendException;
}
