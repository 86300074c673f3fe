/*
 * Serves realm configuration, external user-data mappings and repository definitions over a
 * connection the caller passes in, with each method wrapping one ConfigDAO or RepositoryDAO call.
 * A method builds a new DAO from the connection's logger and binds the connection with setDAO. It
 * then calls the DAO inside a try, and on any exception calls ExceptionChecker.check with a null
 * connection argument before throwing BackendException with code 0. The update, user-data and
 * repository methods carry the FEATURES/MODIFY_REALM_SETTINGS authorization annotation, while
 * find, findRepository and findRepositoryAttributes do not. After a successful write, cached realm
 * state is refreshed for the connection's dbUser: update uses Initializer.initializeSingleRealm,
 * and the user-data, updateRepository and deleteRepository methods use
 * RealmSetting.refreshExtDBManager.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.ConfigDAO;
import com.jaldefen.profilemanager.backend.dao.RepositoryDAO;
import com.jaldefen.profilemanager.common.bean.ConfigurationBean;
import com.jaldefen.profilemanager.common.bean.ExternalMappingBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.RepositoryBean;
import com.jaldefen.profilemanager.common.interfaces.IConfigurationDirect;
import com.jaldefen.profilemanager.setting.Initializer;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

@Direct(name = "profilemanager.ConfigurationEJB")
public class ConfigurationDirect extends AGCoreDirect implements IConfigurationDirect {

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n"
        + "5725-T18\n"
        + "(C)Copyright Acme Corp. "
        + "2014-2016."
        + "\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    @Override
    public ConfigurationBean find(ConfigurationBean configurationBean, DAO connDao) throws BackendException {
        ConfigDAO dao = new ConfigDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            // The result replaces the parameter, so the caller gets the bean the DAO built, which
            // need not be the instance passed in.
            configurationBean = dao.findConfiguration(configurationBean);
        } catch (Exception ex) {
            // Every method in this class passes null instead of the connection as the checker's
            // second argument.
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        return configurationBean;
    }

    @Override
    @AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
    public void update(ConfigurationBean configBean, DAO connDao) throws BackendException {
        ConfigDAO dao = new ConfigDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            dao.updateConfiguration(configBean);
            // Reinitialization sits inside the try, so it runs only after updateConfiguration
            // returns. A failure while reinitializing goes through the same checker and
            // BackendException(0) as a failed write. The realm is identified by the dbUser of the
            // connection's SQL context.
            Initializer.initializeSingleRealm(connDao.getCntSQL().dbUser);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }

    }

    public void updateDashboardJobRecomputation(String eleborationStart, int elaborationRepeat, DAO dao) throws BackendException {

    }

    @Override
    @AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
    public BeanList<ExternalMappingBean> getAllUserData(RepositoryBean repositoryBean, DAO connDao) throws BackendException {
        RepositoryDAO dao = new RepositoryDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            // The DAO gets only the repository, with no filter bean, and its list is returned as
            // is.
            BeanList<ExternalMappingBean> bL = dao.getAllUserData(repositoryBean);
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }

    }

    @Override
    @AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
    public BeanList<ExternalMappingBean> getSelectedUserData(RepositoryBean repositoryBean, DAO connDao) throws BackendException {
        RepositoryDAO dao = new RepositoryDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            // Uses findSelectedUserData on the DAO, whereas getAllUserData calls the DAO's
            // getAllUserData; both return the DAO's list unchanged.
            BeanList<ExternalMappingBean> bL = dao.findSelectedUserData(repositoryBean);
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }

    }

    @Override
    @AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
    public BeanList<ExternalMappingBean> getSelectedUserData(ExternalMappingBean externalMappingBean, RepositoryBean repositoryBean, DAO connDao)
        throws BackendException {
        RepositoryDAO dao = new RepositoryDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            BeanList<ExternalMappingBean> bL = dao.findSelectedUserData(externalMappingBean, repositoryBean);
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
    public void insertSelectedUserData(BeanList<ExternalMappingBean> bL, RepositoryBean repositoryBean, DAO connDao) throws BackendException {
        RepositoryDAO dao = new RepositoryDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            // Insert and modify both call insertUpdateSelectedUserData, so at this layer the two
            // entry points do the same work.
            dao.insertUpdateSelectedUserData(bL, repositoryBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        // The refresh comes after the try, so it runs only when the write succeeded. An exception
        // it throws reaches the caller directly, without going through ExceptionChecker or
        // becoming BackendException(0).
        RealmSetting.refreshExtDBManager(connDao.getCntSQL().dbUser);
    }

    @Override
    @AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
    public void modifySelectedUserData(BeanList<ExternalMappingBean> bL, RepositoryBean repositoryBean, DAO connDao) throws BackendException {
        RepositoryDAO dao = new RepositoryDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            dao.insertUpdateSelectedUserData(bL, repositoryBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        RealmSetting.refreshExtDBManager(connDao.getCntSQL().dbUser);
    }

    @Override
    @AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
    public void deleteSelectedUserData(BeanList<ExternalMappingBean> bL, RepositoryBean repositoryBean, DAO connDao) throws BackendException {
        RepositoryDAO dao = new RepositoryDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            dao.deleteSelectedUserData(bL, repositoryBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        // As with insert and modify, the external database manager is refreshed only after the
        // deletion returns.
        RealmSetting.refreshExtDBManager(connDao.getCntSQL().dbUser);
    }

    @Override
    @AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
    public void insertRepository(BeanList<PropertyBean> propertyBeanList, RepositoryBean repositoryBean, DAO connDao) throws BackendException {
        RepositoryDAO dao = new RepositoryDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            // Unlike updateRepository and deleteRepository, no RealmSetting refresh follows this
            // insert.
            dao.insertRepository(propertyBeanList, repositoryBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }

    }

    @Override
    @AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
    public void deleteRepository(RepositoryBean repositoryBean, DAO connDao) throws BackendException {

        // A null bean is rejected before any DAO is created. The DBMSException with code 310 is
        // thrown outside the try, so it bypasses the checker.
        if (repositoryBean == null) {
            throw new DBMSException(310);
        }
        RepositoryDAO dao = new RepositoryDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            // Deletion uses the DAO's generic deleteAB with the whole bean rather than a
            // repository-specific method.
            dao.deleteAB(repositoryBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        RealmSetting.refreshExtDBManager(connDao.getCntSQL().dbUser);

    }

    @Override
    @AuthorizedBy(auths = "FEATURES/MODIFY_REALM_SETTINGS")
    public void updateRepository(BeanList<PropertyBean> propertyBeanList, RepositoryBean repositoryBean, DAO connDao) throws BackendException {
        RepositoryDAO dao = new RepositoryDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            dao.updateRepository(propertyBeanList, repositoryBean);

        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
        RealmSetting.refreshExtDBManager(connDao.getCntSQL().dbUser);

    }

    @Override
    public BeanList<RepositoryBean> findRepository(RepositoryBean repositoryBean, Paging paging, DAO connDao) throws BackendException {
        RepositoryDAO dao = new RepositoryDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            // A null criteria bean is replaced by a new empty RepositoryBean, so findAB never
            // receives null criteria. Paging is passed through as given, including null.
            if (repositoryBean == null) {
                repositoryBean = new RepositoryBean();
            }

            BeanList<RepositoryBean> bl = dao.findAB(repositoryBean, paging);
            return bl;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    @Override
    public BeanList<PropertyBean> findRepositoryAttributes(RepositoryBean repositoryBean, Paging paging, DAO connDao) throws BackendException {
        RepositoryDAO dao = new RepositoryDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            // Unlike findRepository, a null repositoryBean is not replaced here and reaches the
            // DAO unchanged.
            BeanList<PropertyBean> bL = dao.findRepositoryAttributes(repositoryBean, paging);
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }

    }
}
