/*
 * Declares the profile-group operations that take identity and session strings. These cover paged
 * finds, creating groups and entities, adding and removing profiles, removing groups, and changing
 * conditions and names. IProfileGroupDirect takes a DAO instead, and several of its signatures
 * differ, as noted on the methods.
 */
package com.jaldefen.rpd.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.ProfileGroupBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

public interface IProfileGroup
{
  public static final String COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
      + "5725-T18\n"
      + "(C)Copyright Example Vendor 2014-2016.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor."
      + "\n\n";

  /**
   * Returns BeanList of AbstractBean rather than ProfileGroupBean, so the children can be of more
   * than one bean type and callers must check the type of each element.
   */
  public BeanList<AbstractBean> findChild(ProfileGroupBean profileGroupBean, EnvironmentBean environmentBean, Paging paging, String identityId, String sessionId) throws BackendException;
  public BeanList<ProfileGroupBean> find(ProfileGroupBean profileGroupBean, EnvironmentBean environmentBean, Paging paging, String identityId, String sessionId) throws BackendException;
  /**
   * Unlike find, this takes no EnvironmentBean.
   */
  public BeanList<ProfileGroupBean> findProfileGroup4Analisys(ProfileGroupBean profileGroupBean, Paging paging, String identityId, String sessionId) throws BackendException;
  /**
   * Takes a String named nclob together with sessionId but no identityId.
   */
  public ProfileGroupBean createEntity(ProfileGroupBean profileGroupBean, String nclob, String sessionId) throws BackendException;
  /**
   * The environment is passed as a long id here, not as an EnvironmentBean as in most other
   * methods.
   */
  public void addProfile(ProfileGroupBean profileGroupBean, BeanList<EntitlementBean> profileBeans, long environmentId, String identityId, String sessionId) throws BackendException;
  /**
   * Returns nothing; createAndReturnProfileGroup takes the same kinds of arguments but returns the
   * ProfileGroupBean. The direct form names the string parameter nclob instead of ncomp.
   */
  public void createProfileGroup(TaskBean taskBean, EnvironmentBean environmentBean, long groupId, String ncomp, String sessionId) throws BackendException;
  public void removeGroup(ProfileGroupBean profileGroupBean, String identityId, String sessionId) throws BackendException;
  public void modifyCondition(ProfileGroupBean profileGroupBean, String identityId, String sessionId) throws BackendException;
  /**
   * Takes a single EntitlementBean; the direct form takes a list and a deleteEntitlement flag, so
   * the direct form alone lets the caller choose that flag.
   */
  public void removeProfile(EntitlementBean profileBean, TaskBean taskBean, EnvironmentBean environmentBean, String identityId, String sessionId) throws BackendException;
  public ProfileGroupBean createAndReturnProfileGroup(TaskBean taskBean, EnvironmentBean environmentBean, long id, String nclob, String sessionId) throws BackendException;
  public void updateNameGroup(ProfileGroupBean profileGroupBean, String identityId, String sessionId) throws BackendException;
}
