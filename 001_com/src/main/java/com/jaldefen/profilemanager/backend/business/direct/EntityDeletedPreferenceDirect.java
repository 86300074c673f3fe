/*
 * Finds, inserts and deletes entity-deleted preference records on a connection the caller
 * provides. Each operation delegates to a fresh EntityDeletedPreferenceDAO bound to that
 * connection with setDAO. Failures go to ExceptionChecker.check together with the connection and
 * its logger and are then rethrown as BackendException with code 0, so no method returns normally
 * after a DAO exception.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.backend.dao.EntityDeletedPreferenceDAO;
import com.jaldefen.profilemanager.common.bean.EntityDeletedPreferenceBean;
import com.jaldefen.profilemanager.common.interfaces.IEntityDeletedPreferenceDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

@Direct(name = "profilemanager.EntityDeletedPreferenceEJB")
public class EntityDeletedPreferenceDirect extends AGCoreDirect implements IEntityDeletedPreferenceDirect {

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n"
        + "5725-T18\n"
        + "(C)Copyright Acme Corp. "
        + "2014-2016."
        + "\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    @Override
    public EntityDeletedPreferenceBean find(EntityDeletedPreferenceBean bean, DAO dao) throws BackendException {
        final EntityDeletedPreferenceDAO aTypeDao = new EntityDeletedPreferenceDAO(dao.getLogger());
        aTypeDao.setDAO(dao);
        try {
            // find yields a single bean rather than a list, taken straight from the DAO. This
            // layer does not check it for null.
            final EntityDeletedPreferenceBean bl = aTypeDao.find(bean);
            return bl;
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, dao.getLogger());
            throw new BackendException(0);
        }
    }

    @Override
    public EntityDeletedPreferenceBean insert(EntityDeletedPreferenceBean EntityDeletedPreferenceBean, DAO dao) throws BackendException {
        final EntityDeletedPreferenceDAO aTypeDao = new EntityDeletedPreferenceDAO(dao.getLogger());
        aTypeDao.setDAO(dao);
        try {
            // The caller gets back the bean returned by the DAO's insert, which need not be the
            // instance passed in.
            return aTypeDao.insert(EntityDeletedPreferenceBean);
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, dao.getLogger());
            throw new BackendException(0);
        }
    }

    @Override
    public void delete(EntityDeletedPreferenceBean bean, DAO dao) throws BackendException {
        final EntityDeletedPreferenceDAO aTypeDao = new EntityDeletedPreferenceDAO(dao.getLogger());
        aTypeDao.setDAO(dao);
        try {
            // Delete receives the whole bean, so the DAO decides which of its fields identify the
            // record to remove.
            aTypeDao.delete(bean);
        } catch (final Exception ex) {
            ExceptionChecker.check(ex, dao, dao.getLogger());
            throw new BackendException(0);
        }
    }
}
