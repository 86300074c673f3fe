/*
 * Runs lookup, query, insert, update and delete operations on change-log records over a connection
 * supplied by the caller. Each operation builds a fresh ChangeLogDAO from the connection's logger,
 * binds the connection with setDAO and delegates one call to it, so the class keeps no state
 * between calls. Any exception from the DAO goes to ExceptionChecker.check with the connection and
 * its logger. If that returns, a BackendException with code 0 is thrown, so no method returns
 * normally after a failure.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.ChangeLogDAO;
import com.jaldefen.profilemanager.common.bean.ChangeLogBean;
import com.jaldefen.profilemanager.common.interfaces.IChangeLogDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

@Direct(name = "changelog")
public class ChangeLogDirect implements IChangeLogDirect {

    public AbstractBean checkAB(@SuppressWarnings("rawtypes") AbstractBean ab, boolean atLeastOne, DAO dao) throws BackendException {
        return null;
    }

    public AbstractBean insertAB(@SuppressWarnings("rawtypes") AbstractBean ab, DAO dao) throws BackendException {
        return null;
    }

    public AbstractBean modifyAB(@SuppressWarnings("rawtypes") AbstractBean ab, DAO dao) throws BackendException {
        return null;
    }

    public void deleteAB(@SuppressWarnings("rawtypes") AbstractBean ab, DAO dao) throws BackendException {
    }

    public DAO openDAO(boolean commit, String dbUser, String lastModUser, String cod_oper, ILogger logger) throws BackendException {
        return null;
    }

    public DAO openDAO(boolean commit, ClientInfo clientInfo, String lastModUser, String cod_oper, ILogger logger) throws BackendException {
        return null;
    }

    @Override
    public ChangeLogBean findById(Long id, DAO extConn) throws BackendException {
        // The DAO's constructor takes only the logger, so the connection has to be bound with
        // setDAO before the query runs.
        final ChangeLogDAO dao = new ChangeLogDAO(extConn.getLogger());
        dao.setDAO(extConn);
        try {
            return dao.findById(id);
        } catch (final Exception e) {
            ExceptionChecker.check(e, extConn, extConn.getLogger());
            // Reached only if the checker returns normally. The rethrow makes the method end
            // exceptionally rather than fall through without a value.
            throw new BackendException(0);
        }
    }

    @Override
    public BeanList<ChangeLogBean> find(ChangeLogBean changeLog, DAO extConn) throws BackendException {
        final ChangeLogDAO dao = new ChangeLogDAO(extConn.getLogger());
        dao.setDAO(extConn);
        try {
            return dao.find(changeLog);
        } catch (final Exception e) {
            ExceptionChecker.check(e, extConn, extConn.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * Returns whatever Long the DAO's insert yields. The bean is passed on without any check at
     * this layer.
     */
    public Long insert(ChangeLogBean changeLog, DAO extConn) throws BackendException {
        final ChangeLogDAO dao = new ChangeLogDAO(extConn.getLogger());
        dao.setDAO(extConn);
        try {
            return dao.insert(changeLog);
        } catch (final Exception e) {
            ExceptionChecker.check(e, extConn, extConn.getLogger());
            throw new BackendException(0);
        }
    }

    /**
     * The Long comes back from the DAO's update unchanged, the same way insert returns its value.
     */
    public Long update(ChangeLogBean changeLog, DAO extConn) throws BackendException {
        final ChangeLogDAO dao = new ChangeLogDAO(extConn.getLogger());
        dao.setDAO(extConn);
        try {
            return dao.update(changeLog);
        } catch (final Exception e) {
            ExceptionChecker.check(e, extConn, extConn.getLogger());
            throw new BackendException(0);
        }
    }

    @Override
    public void deleteById(Long id, DAO extConn) throws BackendException {
        final ChangeLogDAO dao = new ChangeLogDAO(extConn.getLogger());
        dao.setDAO(extConn);
        try {
            // Only the id reaches the DAO's delete. Nothing here checks that the record exists, so
            // the DAO decides what happens with an unknown id.
            dao.delete(id);
        } catch (final Exception e) {
            ExceptionChecker.check(e, extConn, extConn.getLogger());
            throw new BackendException(0);
        }
    }

}
