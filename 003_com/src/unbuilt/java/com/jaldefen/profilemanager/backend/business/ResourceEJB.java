/*
 * Stateless EJB that inserts, updates, deletes and searches resources, resource types and resource
 * families, and lists resources by organizational unit or by user assignment. Every method follows
 * one pattern: it fills in missing arguments, opens a fresh DAO connection with the inherited
 * `dbUser` and `last_mod_usr`, delegates the work, and closes the connection on success. On
 * failure it rolls back, logs with the stack trace, and rethrows. A `PMSecurityException` passes
 * through unchanged; any other exception becomes `PMSecurityException(0)`. Each call builds its
 * own DAO, so no DAO state carries over between calls.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.IntResDAO;
import com.jaldefen.profilemanager.backend.dao.ResourceDAO;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.ResourceFamilyBean;
import com.jaldefen.profilemanager.common.bean.ResourceTypeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.interfaces.local.ResourceLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.ResourceRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * `PMInterceptor` wraps each business method of this bean. Transactions are declared
 * container-managed, while the methods below also call `closeConnection` and `rollBack` on their
 * DAOs directly.
 */
@Interceptors({PMInterceptor.class})
@Stateless(name="profilemanager.ResourceEJB")
@TransactionManagement(TransactionManagementType.CONTAINER)
public class ResourceEJB extends EJB implements ResourceLocal, ResourceRemote {
  // Creates a resource and returns the bean the DAO produced, not the argument. When `cod_oper` is
  // null it is generated here, so the DAO connection always gets an operation code.
  @AuthorizedBy(auths={"MODIFY_RESOURCE"})
  public ResourceBean insert(ResourceBean resBean, String cod_oper, String token, String realm) throws PMSecurityException {
    if (cod_oper == null) {
      cod_oper = generateCod_Operation();
    }
    // A null bean is rejected with code 310 before any connection is opened, so there is nothing
    // to roll back on this path.
    if (resBean == null) {
      throw new PMSecurityException(310);
    }
    ResourceDAO dao = new ResourceDAO();
    ResourceBean resourceBean = null;
    // The four-argument `setConnection` passes the operation code; the read methods further down
    // use the three-argument form without it.
    dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_oper);
    try {
      resourceBean = dao.insertResource(resBean);
      // The connection is closed only on the success path; the catch blocks call `rollBack`
      // instead.
      dao.closeConnection();
    }
    catch (PMSecurityException ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw ex;
    }
    catch (Exception ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    }
    return resourceBean;
  }

  // Applies the bean's changes through `updateResource`. It has the same defaults, null check and
  // error handling as `insert`, but returns nothing.
  @AuthorizedBy(auths={"MODIFY_RESOURCE"})
  public void update(ResourceBean resBean, String cod_oper, String token, String realm) throws PMSecurityException {
    if (cod_oper == null) {
      cod_oper = generateCod_Operation();
    }
    if (resBean == null) {
      throw new PMSecurityException(310);
    }
    ResourceDAO dao = new ResourceDAO();
    dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_oper);
    try {
      dao.updateResource(resBean);
      dao.closeConnection();
    }
    catch (PMSecurityException ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw ex;
    }
    catch (Exception ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    }
  }

  // Removes the resource described by the bean through `deleteResource`. A null operation code is
  // generated, and a null bean fails with 310.
  @AuthorizedBy(auths={"MODIFY_RESOURCE"})
  public void delete(ResourceBean resBean, String cod_oper, String token, String realm) throws PMSecurityException {
    if (cod_oper == null) {
      cod_oper = generateCod_Operation();
    }
    if (resBean == null) {
      throw new PMSecurityException(310);
    }
    ResourceDAO dao = new ResourceDAO();
    dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_oper);
    try {
      dao.deleteResource(resBean);
      dao.closeConnection();
    }
    catch (PMSecurityException ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw ex;
    }
    catch (Exception ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    }
  }

  // Searches resources with `resBean` as the filter and applies `paging`. A null filter is not an
  // error: it is replaced by a new, empty `ResourceBean` before the call to `findAB`.
  @AuthorizedBy(auths={"FIND_RESOURCE", "FIND_USER_RESOURCES", "FIND_ORGUNIT_RESOURCE"})
  public BeanList find(ResourceBean resBean, Paging paging, String token, String realm) throws PMSecurityException {
    if (resBean == null) {
      resBean = new ResourceBean();
    }
    ResourceDAO dao = new ResourceDAO();
    BeanList resourceBl = null;
    // No operation code is passed, because this call only reads.
    dao.setConnection(true, this.dbUser, this.last_mod_usr);
    try {
      resourceBl = dao.findAB(resBean, paging);
      dao.closeConnection();
    }
    catch (PMSecurityException ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw ex;
    }
    catch (Exception ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    }
    return resourceBl;
  }

  // Creates a resource type through the type-specific `insertResourceType` and returns the DAO's
  // result. For example, `insertType(bean, null, t, r)` first generates an operation code, then
  // inserts.
  @AuthorizedBy(auths={"MODIFY_RESOURCE"})
  public ResourceTypeBean insertType(ResourceTypeBean resTypeBean, String cod_oper, String token, String realm) throws PMSecurityException {
    if (cod_oper == null) {
      cod_oper = generateCod_Operation();
    }
    if (resTypeBean == null) {
      throw new PMSecurityException(310);
    }
    ResourceDAO dao = new ResourceDAO();
    ResourceTypeBean resourceTypeBean = null;
    dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_oper);
    try {
      resourceTypeBean = dao.insertResourceType(resTypeBean);
      dao.closeConnection();
    }
    catch (PMSecurityException ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw ex;
    }
    catch (Exception ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    }
    return resourceTypeBean;
  }

  // Updates a resource type. It rejects a null bean with 310 and otherwise mirrors `update`.
  @AuthorizedBy(auths={"MODIFY_RESOURCE"})
  public void updateType(ResourceTypeBean resTypeBean, String cod_oper, String token, String realm) throws PMSecurityException {
    if (cod_oper == null) {
      cod_oper = generateCod_Operation();
    }
    if (resTypeBean == null) {
      throw new PMSecurityException(310);
    }
    ResourceDAO dao = new ResourceDAO();
    dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_oper);
    try {
      dao.updateResourceType(resTypeBean);
      dao.closeConnection();
    }
    catch (PMSecurityException ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw ex;
    }
    catch (Exception ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    }
  }

  // Deletion of a type goes through the generic `deleteAB`, not a type-specific DAO method.
  @AuthorizedBy(auths={"MODIFY_RESOURCE"})
  public void deleteType(ResourceTypeBean resTypeBean, String cod_oper, String token, String realm) throws PMSecurityException {
    if (cod_oper == null) {
      cod_oper = generateCod_Operation();
    }
    if (resTypeBean == null) {
      throw new PMSecurityException(310);
    }
    ResourceDAO dao = new ResourceDAO();
    dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_oper);
    try {
      dao.deleteAB(resTypeBean);
      dao.closeConnection();
    }
    catch (PMSecurityException ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw ex;
    }
    catch (Exception ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    }
  }

  // Searches resource types with the same generic `findAB` used for resources. For example,
  // `findType(null, paging, t, r)` searches with an empty `ResourceTypeBean`.
  @AuthorizedBy(auths={"FIND_RESOURCE", "FIND_USER_RESOURCES", "FIND_ORGUNIT_RESOURCE"})
  public BeanList findType(ResourceTypeBean resTypeBean, Paging paging, String token, String realm) throws PMSecurityException {
    if (resTypeBean == null) {
      resTypeBean = new ResourceTypeBean();
    }
    ResourceDAO dao = new ResourceDAO();
    BeanList resTypeBl = null;
    dao.setConnection(true, this.dbUser, this.last_mod_usr);
    try {
      resTypeBl = dao.findAB(resTypeBean, paging);
      dao.closeConnection();
    }
    catch (PMSecurityException ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw ex;
    }
    catch (Exception ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    }
    return resTypeBl;
  }

  // Creates a resource family through the generic `insertAB`, whose result must be cast back to
  // `ResourceFamilyBean`.
  @AuthorizedBy(auths={"MODIFY_RESOURCE"})
  public ResourceFamilyBean insertFamily(ResourceFamilyBean resFamBean, String cod_oper, String token, String realm) throws PMSecurityException {
    if (cod_oper == null) {
      cod_oper = generateCod_Operation();
    }
    if (resFamBean == null) {
      throw new PMSecurityException(310);
    }
    ResourceDAO dao = new ResourceDAO();
    ResourceFamilyBean resourceFamilyBean = null;
    dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_oper);
    try {
      // If `insertAB` returned a bean of another type, the cast's `ClassCastException` would land
      // in the generic catch and reach the caller as `PMSecurityException(0)`.
      resourceFamilyBean = (ResourceFamilyBean)dao.insertAB(resFamBean);
      dao.closeConnection();
    }
    catch (PMSecurityException ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw ex;
    }
    catch (Exception ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    }
    return resourceFamilyBean;
  }

  // Updates a family through `updateResourceFamily`. The null-argument rules match the other
  // modify methods.
  @AuthorizedBy(auths={"MODIFY_RESOURCE"})
  public void updateFamily(ResourceFamilyBean resFamBean, String cod_oper, String token, String realm) throws PMSecurityException {
    if (cod_oper == null) {
      cod_oper = generateCod_Operation();
    }
    if (resFamBean == null) {
      throw new PMSecurityException(310);
    }
    ResourceDAO dao = new ResourceDAO();
    dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_oper);
    try {
      dao.updateResourceFamily(resFamBean);
      dao.closeConnection();
    }
    catch (PMSecurityException ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw ex;
    }
    catch (Exception ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    }
  }

  // Deletes a family through the generic `deleteAB`, the same call `deleteType` uses.
  @AuthorizedBy(auths={"MODIFY_RESOURCE"})
  public void deleteFamily(ResourceFamilyBean resFamBean, String cod_oper, String token, String realm) throws PMSecurityException {
    if (cod_oper == null) {
      cod_oper = generateCod_Operation();
    }
    if (resFamBean == null) {
      throw new PMSecurityException(310);
    }
    ResourceDAO dao = new ResourceDAO();
    dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_oper);
    try {
      dao.deleteAB(resFamBean);
      dao.closeConnection();
    }
    catch (PMSecurityException ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw ex;
    }
    catch (Exception ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    }
  }

  // Searches families. A null filter becomes an empty `ResourceFamilyBean`, as in `find` and
  // `findType`.
  @AuthorizedBy(auths={"FIND_RESOURCE", "FIND_USER_RESOURCES", "FIND_ORGUNIT_RESOURCE"})
  public BeanList findFamily(ResourceFamilyBean resFamBean, Paging paging, String token, String realm) throws PMSecurityException {
    if (resFamBean == null) {
      resFamBean = new ResourceFamilyBean();
    }
    ResourceDAO dao = new ResourceDAO();
    BeanList resFamilyBl = null;
    dao.setConnection(true, this.dbUser, this.last_mod_usr);
    try {
      resFamilyBl = dao.findAB(resFamBean, paging);
      dao.closeConnection();
    }
    catch (PMSecurityException ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw ex;
    }
    catch (Exception ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    }
    return resFamilyBl;
  }

  // Lists resources for an organizational unit. Only `resBean` must be non-null; `ouBean` is
  // passed to `findOU` without a check.
  @AuthorizedBy(auths={"FIND_RESOURCE", "FIND_ORGUNIT_RESOURCE"})
  public BeanList findOrgUnit(OrgUnitBean ouBean, ResourceBean resBean, Paging paging, String token, String realm) throws PMSecurityException {
    if (resBean == null) {
      throw new PMSecurityException(310);
    }
    // The scope comes from the token's "RealmsAdm" parameter for the given realm. It is read
    // before the try block, so a failure here skips the rollback and logging below; no connection
    // has been opened at that point.
    String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
    ResourceDAO dao = new ResourceDAO();
    BeanList resourceBl = null;
    dao.setConnection(true, this.dbUser, this.last_mod_usr);
    try {
      resourceBl = dao.findOU(resBean, ouBean, code_scope, paging);
      dao.closeConnection();
    }
    catch (PMSecurityException ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw ex;
    }
    catch (Exception ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    }
    return resourceBl;
  }

  // Has an empty `auths` list, unlike the other annotated methods. It takes any `AbstractBean` as
  // the resource filter and runs the query through `IntResDAO` rather than `ResourceDAO`.
  @AuthorizedBy(auths={})
  public BeanList findUser(UserBean userBean, OrgUnitBean ouBean, JobRoleBean jrBean, AbstractBean resBean, boolean hier, boolean delegated, Paging paging, String token, String realm) throws PMSecurityException {
    if (resBean == null) {
      throw new PMSecurityException(310);
    }
    // A `ResourceBean` filter is refused: it is logged and answered with code 0 before any scope
    // lookup or connection, so only other `AbstractBean` subtypes reach the DAO.
    if ((resBean instanceof ResourceBean)) {
      Log.getLog(this.dbUser).error("Method must be implemented");
      throw new PMSecurityException(0);
    }
    String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
    IntResDAO dao = new IntResDAO();
    BeanList resourceBl = null;
    dao.setConnection(true, this.dbUser, this.last_mod_usr);
    try {
      // `hier`, `delegated`, the realm scope and `paging` go to the DAO unchanged; `userBean`,
      // `ouBean` and `jrBean` may be null here, since only `resBean` is checked.
      resourceBl = dao.findUser(userBean, ouBean, jrBean, resBean, hier, delegated, code_scope, paging);
      dao.closeConnection();
    }
    catch (PMSecurityException ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw ex;
    }
    catch (Exception ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    }
    return resourceBl;
  }

  // Carries no `AuthorizedBy` annotation, though the class-level interceptor still applies. The
  // resource filter is an org unit, and only that argument is null-checked.
  public BeanList findUserByIntOU(UserBean userBean, OrgUnitBean ouBean, JobRoleBean jrBean, OrgUnitBean resBean, boolean hier, boolean delegated, Paging paging, String token, String realm) throws PMSecurityException {
    if (resBean == null) {
      throw new PMSecurityException(310);
    }
    String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
    IntResDAO dao = new IntResDAO();
    BeanList resourceBl = null;
    dao.setConnection(true, this.dbUser, this.last_mod_usr);
    try {
      // Uses `findUserIntOU` with the same argument order as `findUser`, with the org-unit filter
      // in the resource position.
      resourceBl = dao.findUserIntOU(userBean, ouBean, jrBean, resBean, hier, delegated, code_scope, paging);
      dao.closeConnection();
    }
    catch (PMSecurityException ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw ex;
    }
    catch (Exception ex) {
      dao.rollBack();
      Log.getLog(this.dbUser).error(ex.toString(), ex);
      throw new PMSecurityException(0);
    }
    return resourceBl;
  }
}
