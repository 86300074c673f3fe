/*
 * Manages external roles held as EntitlementBeans: search, insert, update, delete, and
 * parent-child links between roles. Each method builds a fresh ExternalRoleDAO with connDao's
 * logger, attaches connDao, and makes a single DAO call. Any exception is passed to
 * ExceptionChecker with a null DAO and then becomes BackendException(0). Nothing here commits or
 * closes, so the transaction belongs to whoever owns connDao.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.external.ExternalRoleDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IExternalRoleDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

/**
 * This class provide to manage external role data.
 */
@Direct(name="profilemanager.ExternalRoleEJB")
public class ExternalRoleDirect extends AGCoreDirect implements IExternalRoleDirect {
	/**
	 *  The copyright statement
	 */
	public static final String COPYRIGHT =
	    "Licensed Materials - Property of Example Company\n" + //$NON-NLS-1$
	    "5725-T18\n" + //$NON-NLS-1$
	    "(C)Copyright Example Company 2014-2016.\n" + //$NON-NLS-1$
	    "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
	    "disclosure restricted by GSA ADP Schedule Contract with Example Company.\n\n";
	

	/**
	 * @see		com.jaldefen.profilemanager.common.interfaces.IExternalRoleDirect#findExternalRole(com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean, com.jaldefen.profilemanager.common.bean.ApplicationBean, java.lang.Boolean, com.jaldefen.pm.entity.Paging, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
    public BeanList<EntitlementBean> findExternalRole(EntitlementBean entitlementBean,ApplicationBean applicationBean, Boolean isFulFilled, Paging paging, DAO connDao) throws BackendException {
		ExternalRoleDAO dao = new ExternalRoleDAO(connDao.getLogger());
	    BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();
	    try {
            dao.setDAO(connDao);
            // isFulFilled is a Boolean object and is passed on as it is, so a null value reaches
            // findExtRole unchanged.
            result = dao.findExtRole(entitlementBean, applicationBean, isFulFilled, paging);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        } //catch
        return result;
	}


    /**
     * Convenience overload that always calls the three-argument form with safeCreate set to true.
     */
    public EntitlementBean insertExternalRole(EntitlementBean entitlementBean, DAO connDao) throws BackendException {
        return insertExternalRole(entitlementBean, true, connDao);
    }


	public EntitlementBean insertExternalRole(EntitlementBean entitlementBean, boolean safeCreate, DAO connDao) throws BackendException {
        ExternalRoleDAO dao = new ExternalRoleDAO(connDao.getLogger());
        try {
            dao.setDAO(connDao);
            // The bean the DAO returns replaces the argument, so the caller receives the DAO's
            // version rather than the instance it passed in.
            entitlementBean = dao.insertExternalRole(entitlementBean, safeCreate);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        } //catch
        return entitlementBean;
    }


	/**
	 * Passes the bean to deleteExternalRole as it is; this method adds no check of its own.
	 */
	public void deleteExternalRole(EntitlementBean entitlementBean, DAO connDao) throws BackendException {
		ExternalRoleDAO dao = new ExternalRoleDAO(connDao.getLogger());
        try {
            dao.setDAO(connDao);
            dao.deleteExternalRole(entitlementBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        } //catch
	}


	/**
	 * The whole child list is linked to the parent role in one DAO call.
	 */
	public void addExtRoleChild(BeanList<EntitlementBean> entitlementBeanList, EntitlementBean parentExtRole, DAO connDao) throws BackendException {
        ExternalRoleDAO dao = new ExternalRoleDAO(connDao.getLogger());
        try {
            dao.setDAO(connDao);
            dao.addExtRoleChild(entitlementBeanList, parentExtRole);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        } //catch
	}


	/**
	 * Detaches a single child role from its parent through one DAO call.
	 */
	public void removeExtRoleChild(EntitlementBean childEntitlementBean, EntitlementBean parentExtRole, DAO connDao) throws BackendException {
        ExternalRoleDAO dao = new ExternalRoleDAO(connDao.getLogger());
        try {
            dao.setDAO(connDao);
            dao.removeExtRoleChild(childEntitlementBean, parentExtRole);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        } //catch
	}


	/**
	 * @see		com.jaldefen.profilemanager.common.interfaces.IExternalRoleDirect#updateExtRole(com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean, com.jaldefen.pm.dao.db.DAO)
	 */
	@Override
    public EntitlementBean updateExtRole(EntitlementBean entitlementBean, DAO connDao) throws BackendException {
        ExternalRoleDAO dao = new ExternalRoleDAO(connDao.getLogger());
        try {
            dao.setDAO(connDao);
            // Returns whatever bean updateExtRole gives back, not the argument.
            return dao.updateExtRole(entitlementBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        } //catch
    }


	/**
	 * Only attaches connDao to a new ExternalRoleDAO. An exception from setDAO is reported through
	 * ExceptionChecker and turned into BackendException(0).
	 */
	public void checkExternalTarget(DAO connDao) throws BackendException {
		ExternalRoleDAO dao = new ExternalRoleDAO(connDao.getLogger());
        try {
            dao.setDAO(connDao);
        } catch (Exception ex) {
            ExceptionChecker.check(ex,null, connDao.getLogger());
            throw new BackendException(0);
        } //catch
	}
}
