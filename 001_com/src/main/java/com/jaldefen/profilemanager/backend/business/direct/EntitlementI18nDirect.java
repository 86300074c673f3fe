/*
 * Reads and writes the per-language texts of entitlements and lists the active languages, each
 * through one EntitlementI18nDAO call on a connection the caller supplies. Every method creates a
 * new DAO from the connection's logger and binds the connection with setDAO. On any exception it
 * passes the error to ExceptionChecker.check with a null connection argument and then throws
 * BackendException with code 0.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementI18nDAO;
import com.jaldefen.profilemanager.common.bean.I18nEntityBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IEntitlementI18nDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasLanguage;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

@Direct(name = "profilemanager.EntitlementI18nEJB")
public class EntitlementI18nDirect extends AGCoreDirect implements IEntitlementI18nDirect {

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n"
        + "5725-T18\n"
        + "(C)Copyright Acme Corp. "
        + "2014-2016."
        + "\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    @Override
    public BeanList<I18nEntityBean<EntitlementBean>> find(I18nEntityBean<EntitlementBean> i18nEntityBean, DAO connDAO) throws BackendException {
        final EntitlementI18nDAO dao = new EntitlementI18nDAO(connDAO.getLogger());
        dao.setDAO(connDAO);
        try {
            // The single bean serves as search criteria, and the DAO's BeanList is returned as is.
            return dao.findEntitlementI18n(i18nEntityBean);
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, null, connDAO.getLogger());
            throw new BackendException(0);
        }
    }

    @Override
    public void modify(BeanList<I18nEntityBean<EntitlementBean>> list, EntitlementBean entitlementBean, DAO connDAO) throws BackendException {
        final EntitlementI18nDAO dao = new EntitlementI18nDAO(connDAO.getLogger());
        dao.setDAO(connDAO);
        try {
            // The whole list goes to the DAO in one call together with the entitlement. Nothing is
            // split per language or checked at this layer.
            dao.updateEntitlementI18n(list, entitlementBean);
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, null, connDAO.getLogger());
            throw new BackendException(0);
        }
    }

    @Override
    public BeanList<IdeasLanguage> findActiveLanguages(DAO connDAO) throws BackendException {
        final EntitlementI18nDAO dao = new EntitlementI18nDAO(connDAO.getLogger());
        dao.setDAO(connDAO);
        try {
            // Takes no criteria, and the IdeasLanguage list comes back exactly as the DAO returns
            // it.
            return dao.findActiveLanguages();
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, null, connDAO.getLogger());
            throw new BackendException(0);
        }
    }
}
