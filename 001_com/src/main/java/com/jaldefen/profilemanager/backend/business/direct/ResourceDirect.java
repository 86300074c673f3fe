/*
 * Forwards create, update, delete and paged find requests for resources, resource types and
 * resource families to ResourceDAO, and user lookups tied to a resource or organizational unit to
 * IntResDAO. Each method builds a fresh DAO with the caller's logger, binds it to the caller's DAO
 * connection with setDAO, makes exactly one DAO call and returns that call's result. The class
 * keeps no state between calls; the passed connection is the only thing the methods share. An
 * exception from the DAO call goes to ExceptionChecker.check and is then replaced by a
 * BackendException, so callers see that one exception type.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.IntResDAO;
import com.jaldefen.profilemanager.backend.dao.ResourceDAO;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.ResourceFamilyBean;
import com.jaldefen.profilemanager.common.bean.ResourceTypeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IResourceDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

/**
 * Registered through the Direct annotation under the given name. Every method calls
 * connDao.getLogger() unless its argument check throws first, so connDao must not be null.
 */
@Direct(name = "profilemanager.ResourceEJB")
public class ResourceDirect extends AGCoreDirect implements IResourceDirect {
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    /**
     * The result is whatever insertResource returns, not resBean itself. A null resBean throws
     * DBMSException before any DAO is created.
     */
    @Override
    public ResourceBean insert(ResourceBean resBean, DAO connDao) throws BackendException {
        if (resBean == null) throw new DBMSException(310);
         
        // The DAO is bound to the caller's connection before use; every method repeats these two
        // steps in this order.
        ResourceDAO dao = new ResourceDAO(connDao.getLogger());
        dao.setDAO(connDao);
        ResourceBean resourceBean = null;
        try {
            resourceBean = dao.insertResource(resBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return resourceBean;
    }

    /**
     * Same shape as insert, but nothing is returned. A null bean is rejected before the DAO is
     * built.
     */
    @Override
    public void update(ResourceBean resBean, DAO connDao) throws BackendException {
        if (resBean == null) throw new DBMSException(310);
         
        ResourceDAO dao = new ResourceDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            dao.updateResource(resBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return;
    }

    /**
     * Removes the resource through the resource-specific deleteResource, unlike deleteType and
     * deleteFamily, which use the generic deleteAB.
     */
    @Override
    public void delete(ResourceBean resBean, DAO connDao) throws BackendException {
        if (resBean == null) throw new DBMSException(310);
         
        ResourceDAO dao = new ResourceDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            dao.deleteResource(resBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return;
    }

    /**
     * The DAO is built before the filter is checked, so no argument check comes first and a null
     * connDao fails at once.
     */
    @Override
    public BeanList<ResourceBean> find(ResourceBean resBean, Paging paging, DAO connDao) throws BackendException {
        ResourceDAO dao = new ResourceDAO(connDao.getLogger());
        dao.setDAO(connDao);
        // A null filter is replaced by a newly constructed bean, so findAB always gets a non-null
        // criterion. Paging is passed through as given, null included.
        if (resBean == null) resBean = new ResourceBean();
        BeanList<ResourceBean> resourceBl = null;
        try {
            resourceBl = dao.findAB(resBean, paging);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return resourceBl;
    }

    /**
     * Inserts a resource type and returns the DAO's result; a null bean throws DBMSException
     * before any DAO work.
     */
    @Override
    public ResourceTypeBean insertType(ResourceTypeBean resTypeBean, DAO connDao) throws BackendException {
        if (resTypeBean == null) throw new DBMSException(310);
         
        ResourceDAO dao = new ResourceDAO(connDao.getLogger());
        dao.setDAO(connDao);
        ResourceTypeBean resourceTypeBean = null;
        try {
            resourceTypeBean = dao.insertResourceType(resTypeBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return resourceTypeBean;
    }

    /**
     * Updates a resource type through updateResourceType; nothing is returned.
     */
    @Override
    public void updateType(ResourceTypeBean resTypeBean, DAO connDao) throws BackendException {
        if (resTypeBean == null) throw new DBMSException(310);
         
        ResourceDAO dao = new ResourceDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            dao.updateResourceType(resTypeBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return;
    }

    /**
     * Deletes through the generic deleteAB with the type bean, not through a type-specific DAO
     * method.
     */
    @Override
    public void deleteType(ResourceTypeBean resTypeBean, DAO connDao) throws BackendException {
        if (resTypeBean == null) throw new DBMSException(310);
         
        ResourceDAO dao = new ResourceDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            dao.deleteAB(resTypeBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return;
    }

    /**
     * Same flow as find: a null type filter becomes an empty ResourceTypeBean before the generic
     * findAB runs.
     */
    @Override
    public BeanList<ResourceTypeBean> findType(ResourceTypeBean resTypeBean, Paging paging, DAO connDao) throws BackendException {
        ResourceDAO dao = new ResourceDAO(connDao.getLogger());
        dao.setDAO(connDao);
        if (resTypeBean == null) resTypeBean = new ResourceTypeBean();
        BeanList<ResourceTypeBean> resTypeBl = null;
        try {
            resTypeBl = dao.findAB(resTypeBean, paging);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return resTypeBl;
    }

    /**
     * Inserts a resource family and returns what insertResourceFamily gives back.
     */
    @Override
    public ResourceFamilyBean insertFamily(ResourceFamilyBean resFamBean, DAO connDao) throws BackendException {
        if (resFamBean == null) throw new DBMSException(310);
         
        ResourceDAO dao = new ResourceDAO(connDao.getLogger());
        dao.setDAO(connDao);
        ResourceFamilyBean resourceFamilyBean = null;
        try {
            resourceFamilyBean = dao.insertResourceFamily(resFamBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return resourceFamilyBean;
    }

    /**
     * Updates a family through updateResourceFamily; nothing is returned.
     */
    @Override
    public void updateFamily(ResourceFamilyBean resFamBean, DAO connDao) throws BackendException {
        if (resFamBean == null) throw new DBMSException(310);
         
        ResourceDAO dao = new ResourceDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            dao.updateResourceFamily(resFamBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return;
    }

    /**
     * Like deleteType, relies on the generic deleteAB with the family bean.
     */
    @Override
    public void deleteFamily(ResourceFamilyBean resFamBean, DAO connDao) throws BackendException {
        if (resFamBean == null) throw new DBMSException(310);
         
        ResourceDAO dao = new ResourceDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            dao.deleteAB(resFamBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return;
    }

    /**
     * A null family filter becomes an empty ResourceFamilyBean, so findAB never receives null.
     */
    @Override
    public BeanList<ResourceFamilyBean> findFamily(ResourceFamilyBean resFamBean, Paging paging, DAO connDao) throws BackendException {
        ResourceDAO dao = new ResourceDAO(connDao.getLogger());
        dao.setDAO(connDao);
        if (resFamBean == null) resFamBean = new ResourceFamilyBean();
        BeanList<ResourceFamilyBean> resFamilyBl = null;
        try {
            resFamilyBl = dao.findAB(resFamBean, paging);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return resFamilyBl;
    }

    /**
     * Only resBean is checked for null; ouBean and code_scope are passed through unchecked and may
     * be null.
     */
    @Override
    public BeanList<OrgUnitBean> findOrgUnit(OrgUnitBean ouBean, ResourceBean resBean, String code_scope, Paging paging, DAO connDao) throws BackendException {
        if (resBean == null) {
            throw new DBMSException(310);
        }
         
        ResourceDAO dao = new ResourceDAO(connDao.getLogger());
        dao.setDAO(connDao);
        BeanList<OrgUnitBean> resourceBl = null;
        try {
            // The DAO takes the resource first and the org unit second, the reverse of this
            // method's parameter order.
            resourceBl = dao.findOU(resBean, ouBean, code_scope, paging);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return resourceBl;
    }

    /**
     * Looks up users for a resource target given as any AbstractBean, using IntResDAO instead of
     * ResourceDAO.
     */
    @Override
    public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean ouBean, EntitlementBean entitlementBean, AbstractBean resBean, boolean hier, boolean delegated, String code_scope, Paging paging, DAO connDao) throws BackendException {
        if (resBean == null) {
            throw new DBMSException(310);
        }
         
        // The DAO is created and bound before the type check below, so this work is done even when
        // the request is then rejected.
        IntResDAO dao = new IntResDAO(connDao.getLogger());
        dao.setDAO(connDao);

        // A ResourceBean target is turned away here: the message is logged and BackendException(0)
        // is thrown outside the try block, so ExceptionChecker is not called. Only other
        // AbstractBean subtypes reach the DAO.
        if (resBean instanceof ResourceBean) {
            connDao.getLogger().error("Method must be implemented");
            throw new BackendException(0);
        }

        BeanList<UserBean> resourceBl = null;
        try {
            // All eight filter and scope arguments go to the DAO in the order received; hier and
            // delegated are passed as given and not read here.
            resourceBl = dao.findUser(userBean, ouBean, entitlementBean, resBean, hier, delegated, code_scope, paging);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return resourceBl;
    }

    /**
     * Same as findUser, but the target is an OrgUnitBean, so no subtype check is needed and the
     * call goes to findUserIntOU.
     */
    @Override
    public BeanList<UserBean> findUserByIntOU(UserBean userBean, OrgUnitBean ouBean, EntitlementBean entitlementBean, OrgUnitBean resBean, boolean hier, boolean delegated, String code_scope, Paging paging, DAO connDao) throws BackendException {
        if (resBean == null) {
            throw new DBMSException(310);
        }
         
        IntResDAO dao = new IntResDAO(connDao.getLogger());
        dao.setDAO(connDao);
        BeanList<UserBean> resourceBl = null;
        try {
            // Only resBean was checked; userBean, ouBean and entitlementBean may still be null
            // when they reach the DAO.
            resourceBl = dao.findUserIntOU(userBean, ouBean, entitlementBean, resBean, hier, delegated, code_scope, paging);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return resourceBl;
    }

    /**
     * Like findUser, but filters by a list of entitlements instead of a single one; the list is
     * not checked for null or emptiness.
     */
    @Override
    public BeanList<UserBean> findUserByProfile(UserBean userBean, OrgUnitBean ouBean, AbstractBean resBean, BeanList<EntitlementBean> blEntBean, boolean hier, boolean delegated, String code_scope, Paging paging, DAO connDao) throws BackendException {
        if (resBean == null) {
            throw new DBMSException(310);
        }
         
        IntResDAO dao = new IntResDAO(connDao.getLogger());
        dao.setDAO(connDao);

        // The same ResourceBean rejection as in findUser: logged, then thrown outside the try
        // block.
        if (resBean instanceof ResourceBean) {
            connDao.getLogger().error("Method must be implemented");
            throw new BackendException(0);
        }

        BeanList<UserBean> resourceBl = null;
        try {
            // The DAO method here shares this method's name, and its arguments follow this
            // method's order, with resBean before blEntBean.
            resourceBl = dao.findUserByProfile(userBean, ouBean, resBean, blEntBean, hier, delegated, code_scope, paging);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return resourceBl;
    }

    /**
     * Combines the org-unit target of findUserByIntOU with the entitlement list of
     * findUserByProfile; it needs only a non-null resBean.
     */
    @Override
    public BeanList<UserBean> findUserByIntOUAndProfile(UserBean userBean, OrgUnitBean ouBean, OrgUnitBean resBean, BeanList<EntitlementBean> blEntBean, boolean hier, boolean delegated, String code_scope, Paging paging, DAO connDao) throws BackendException {
        if (resBean == null) {
            throw new DBMSException(310);
        }
         
        IntResDAO dao = new IntResDAO(connDao.getLogger());
        dao.setDAO(connDao);
        BeanList<UserBean> resourceBl = null;
        try {
            // Called as findUserIntOUByProfile; the entitlement list goes through without any
            // check.
            resourceBl = dao.findUserIntOUByProfile(userBean, ouBean, resBean, blEntBean, hier, delegated, code_scope, paging);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return resourceBl;
    }
}
