/*
 * Gives access to user extended-information records kept in an external database tied to a named
 * repository, and searches user ERC rows through a DAO supplied by the caller. init looks up the
 * database user for the realm, briefly connects a RepositoryDAO to fetch the repository's
 * IExtDBConn, and closes that DAO connection again. Each external-database method then follows the
 * same order on the returned IExtDBConn: init, openConnection, one operation, commit for writes,
 * closeConnection. On a BackendException each of them logs under the realm's database user, rolls
 * back, closes and rethrows. The two findExternalErc methods instead work on the caller's connDao,
 * so opening, committing and closing that connection stay with the caller.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.RepositoryDAO;
import com.jaldefen.profilemanager.backend.dao.UserErcDAO;
import com.jaldefen.profilemanager.common.bean.RepositoryBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.common.bean.UsrErcBean;
import com.jaldefen.profilemanager.common.external.IExtDBConn;
import com.jaldefen.profilemanager.common.interfaces.IExternalErcDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.hibernate.JDBCException;

/**
 * This class provide to manage external erc data.
 */
@Direct(name="profilemanager.ExternalErcEJB")
public class ExternalErcDirect extends AGCoreDirect implements IExternalErcDirect {
    /**
     * The copyright statement
     */
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Example Company\n" + //$NON-NLS-1$
        "5725-T18\n" + //$NON-NLS-1$
        "(C)Copyright Example Company 2014-2016.\n" + //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
        "disclosure restricted by GSA ADP Schedule Contract with Example Company.\n\n";


    /**
     * Turns a repository name into its external-database connection. A null realm is rejected
     * before any database work. The RepositoryBean carries only the name, which getIExtDb uses for
     * the lookup. On failure the DAO is rolled back and the error is logged. A BackendException is
     * rethrown unchanged, and any other exception is replaced by a generic BackendException(0).
     */
    protected IExtDBConn init(String repository, String realm) throws BackendException {
        // Checks if the realm is set
        if (realm == null) {
            throw new BackendException("Error the realm is null");
        } //if
        String dbUser = Global.getDBUser(realm);
        RepositoryBean repBean = new RepositoryBean();
        repBean.setName(repository);
        RepositoryDAO dao = new RepositoryDAO(null);
        try {
            // Connects as the realm's database user. The IExtDBConn it hands back outlives this
            // DAO connection, so each caller must open that connection itself before using it.
            dao.setConnection(true, dbUser, null, null, "ACCESSGOVERNANCECORE");
            IExtDBConn iExtDBConn = dao.getIExtDb(repBean);
            // Closes DAO's connection
            dao.closeConnection();
            return iExtDBConn;
        } catch (BackendException ex) {
            dao.rollback(true);
            Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollback(true);
            // Hibernate JDBC errors are logged with the wrapped SQLException as the cause, rather
            // than the Hibernate wrapper.
            if (ex instanceof JDBCException) {
                JDBCException jdbcEx = (JDBCException) ex;
                // Prefers the chained exception's message when there is one
                String message = jdbcEx.getSQLException().getNextException() != null
                    ? jdbcEx.getSQLException().getNextException().getMessage()
                    : jdbcEx.getSQLException().getMessage();
                Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(
                    message,
                    jdbcEx.getSQLException());
            } else {
                Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(ex.toString(), ex);
            } //if-else
            // Callers only get the generic code 0; the details of the failure are found in the log
            // written above.
            throw new BackendException(0);
        } //catch
    }


    /**
     * @see com.jaldefen.profilemanager.backend.business.direct.AGCoreDirect#checkAB(AbstractBean,
     *      boolean, DAO)
     */
    @Override
    public AbstractBean checkAB(AbstractBean ab, boolean atLeastOne, DAO connDao)
        throws BackendException {
        // Delegates to the superclass check. If that fails, the exception goes to ExceptionChecker
        // together with connDao and its logger. If ExceptionChecker returns, the method throws
        // BackendException(0).
        try {
            return super.checkAB(ab, atLeastOne, connDao);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, connDao, connDao.getLogger());
            throw new BackendException(0);
        } //catch
    }


    /**
     * @see com.jaldefen.profilemanager.common.interfaces.IExternalErcDirect#
     *      updateExternalErc(java.util.List,
     *      com.jaldefen.profilemanager.common.bean.RepositoryBean, java.lang.String)
     */
    @Override
    public void updateExternalErc(List<UserExtInfoBean> userExtInfoBeanList, RepositoryBean repository, String realm)
        throws BackendException {
        // A null connection from init is treated as a failure, before anything is opened.
        IExtDBConn iExtDBConn = init(repository.getName(), realm);
        if (iExtDBConn == null) throw new BackendException(0);
        try {
            iExtDBConn.openConnection();
            iExtDBConn.update(userExtInfoBeanList);
            // The commit runs only if update returned normally. If update throws a
            // BackendException, the catch rolls the work back and closes the connection instead.
            iExtDBConn.commit();
            iExtDBConn.closeConnection();
        } catch (BackendException pmex) {
            Log.getLog(Global.getDBUser(realm), IdeasApplications.ACCESSGOVERNANCECORE).error(pmex);
            iExtDBConn.rollBack();
            iExtDBConn.closeConnection();
            throw pmex;
        }
    }


    /**
     * @see com.jaldefen.profilemanager.common.interfaces.IExternalErcDirect#insertExternalErc
     *      (java.util.List, com.jaldefen.profilemanager.common.bean.RepositoryBean, java.lang.String)
     */
    @Override
    public UserExtInfoBean insertExternalErc(List<UserExtInfoBean> userExtInfoBeanList, RepositoryBean repository, String realm)
        throws BackendException {
        IExtDBConn iExtDBConn = init(repository.getName(), realm);
        if (iExtDBConn == null) throw new BackendException(0);
        try {
            iExtDBConn.openConnection();
            // The bean the insert returns is handed to the caller only after the commit has
            // succeeded.
            UserExtInfoBean key = iExtDBConn.insert(userExtInfoBeanList);
            iExtDBConn.commit();
            iExtDBConn.closeConnection();
            return key;
        } catch (BackendException pmex) {
            Log.getLog(Global.getDBUser(realm), IdeasApplications.ACCESSGOVERNANCECORE).error(pmex);
            iExtDBConn.rollBack();
            iExtDBConn.closeConnection();
            throw pmex;
        }
    }


    /**
     * @see com.jaldefen.profilemanager.common.interfaces.IExternalErcDirect#deleteExternalErc
     *      (java.lang.String, java.lang.Object,
     *      com.jaldefen.profilemanager.common.bean.RepositoryBean, java.lang.String)
     */
    @Override
    public void deleteExternalErc(String key, Object value, RepositoryBean repository, String realm)
        throws BackendException {
        IExtDBConn iExtDBConn = init(repository.getName(), realm);
        if (iExtDBConn == null) throw new BackendException(0);
        // Builds a single delete criterion: the name is the key and the object value is the value.
        // The string value is set only when the value is a String. For example, key "EMAIL" with
        // value "a@b" sets both values, while value Long 5 sets only the object value.
        UserExtInfoBean userExtInfoBean = new UserExtInfoBean();
        String keyName = key;
        userExtInfoBean.setName(keyName);
        if (value instanceof String) {
            userExtInfoBean.setValue(String.valueOf(value));
        } //if
        userExtInfoBean.setObjectValue(value);
        try {
            iExtDBConn.openConnection();
            iExtDBConn.delete(userExtInfoBean);
            iExtDBConn.commit();
            iExtDBConn.closeConnection();
        } catch (BackendException pmex) {
            Log.getLog(Global.getDBUser(realm), IdeasApplications.ACCESSGOVERNANCECORE).error(pmex);
            iExtDBConn.rollBack();
            iExtDBConn.closeConnection();
            throw pmex;
        }
    }


    /**
     * @see com.jaldefen.profilemanager.common.interfaces.IExternalErcDirect#loadExternalErc
     *      (com.jaldefen.profilemanager.common.bean.UserExtInfoBean,
     *      com.jaldefen.profilemanager.common.bean.RepositoryBean, java.lang.String)
     */
    @Override
    public HashMap<String, Object> loadExternalErc(UserExtInfoBean idUserExtInfoBean, RepositoryBean repository, String realm)
        throws BackendException {
        IExtDBConn iExtDBConn = init(repository.getName(), realm);
        if (iExtDBConn == null) throw new BackendException(0);
        // Reads without committing. Each returned bean becomes one map entry, from its name to its
        // object value. If select returns null, the method returns null rather than an empty map.
        // When two beans share a name, the later one overwrites the earlier.
        List<UserExtInfoBean> returnlist = null;
        try {
            iExtDBConn.openConnection();
            returnlist = iExtDBConn.select(idUserExtInfoBean);
            iExtDBConn.closeConnection();
            HashMap<String, Object> returnMap = null;
            if (returnlist != null) {
                returnMap = new HashMap<String, Object>(returnlist.size());
                for (UserExtInfoBean userExtInfoBean : returnlist) {
                    returnMap.put(userExtInfoBean.getName(), userExtInfoBean.getObjectValue());
                } //for
            } //if
            return returnMap;
        } catch (BackendException pmex) {
            Log.getLog(Global.getDBUser(realm), IdeasApplications.ACCESSGOVERNANCECORE).error(pmex);
            iExtDBConn.rollBack();
            iExtDBConn.closeConnection();
            throw pmex;
        }
    }


    /**
     * Runs getSelectedUserData on the repository's external connection and returns that list
     * unchanged, with no commit because this is a read.
     */
    public List<UserExtInfoBean> findSelectedUserData(UserExtInfoBean filter, RepositoryBean repository, String realm)
        throws BackendException {
        IExtDBConn iExtDBConn = init(repository.getName(), realm);
        if (iExtDBConn == null) throw new BackendException(0);
        try {
            iExtDBConn.openConnection();
            List<UserExtInfoBean> selectedUserData = iExtDBConn.getSelectedUserData();
            iExtDBConn.closeConnection();
            return selectedUserData;
        } catch (BackendException pmex) {
            Log.getLog(Global.getDBUser(realm), IdeasApplications.ACCESSGOVERNANCECORE).error(pmex);
            iExtDBConn.rollBack();
            iExtDBConn.closeConnection();
            throw pmex;
        }
    }


    /**
     * @see com.jaldefen.profilemanager.common.interfaces.IExternalErcDirect#
     *      findSelectedUserData(RepositoryBean repository, String realm)
     */
    @Override
    public List<UserExtInfoBean> findSelectedUserData(RepositoryBean repository, String realm)
        throws BackendException {
        // Same flow as the overload above: open the connection, fetch the selected user data,
        // close, and return the list as the connection gave it.
        IExtDBConn iExtDBConn = init(repository.getName(), realm);
        if (iExtDBConn == null) throw new BackendException(0);
        try {
            iExtDBConn.openConnection();
            List<UserExtInfoBean> selectedUserData = iExtDBConn.getSelectedUserData();
            iExtDBConn.closeConnection();
            return selectedUserData;
        } catch (BackendException pmex) {
            Log.getLog(Global.getDBUser(realm), IdeasApplications.ACCESSGOVERNANCECORE).error(pmex);
            iExtDBConn.rollBack();
            iExtDBConn.closeConnection();
            throw pmex;
        }
    }


    /**
     * Attaches a new UserErcDAO to the caller's connDao, so no connection is opened or closed
     * here. A null search bean is replaced by an empty UsrErcBean, so findUser always receives a
     * non-null filter.
     */
    public BeanList<UsrErcBean> findExternalErc(UsrErcBean userErcBean, RepositoryBean repository, Paging paging, String realm, DAO connDao)
        throws BackendException {
        UserErcDAO dao = new UserErcDAO(connDao.getLogger());
        dao.setDAO(connDao);
        if (userErcBean == null) {
            userErcBean = new UsrErcBean();
        } //if
        try {
            BeanList<UsrErcBean> bl = dao.findUser(userErcBean, paging);
            return bl;
        } catch (Exception ex) {
            // Any failure from findUser goes through ExceptionChecker, which gets no DAO here, and
            // then becomes BackendException(0).
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        } //catch
    }


    /**
     * Works like the other overload, but also passes the group ids and the inHier flag to
     * findUser, so the search can be limited by group.
     */
    public BeanList<UsrErcBean> findExternalErc(UsrErcBean userErcBean, RepositoryBean repository, Set<Long> groupIds, boolean inHier, Paging paging, String realm, DAO connDao)
        throws BackendException {
        UserErcDAO dao = new UserErcDAO(connDao.getLogger());
        dao.setDAO(connDao);
        if (userErcBean == null) {
            userErcBean = new UsrErcBean();
        } //if
        try {
            BeanList<UsrErcBean> bl = dao.findUser(userErcBean, groupIds, inHier, paging);
            return bl;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        } //catch
    }

}
