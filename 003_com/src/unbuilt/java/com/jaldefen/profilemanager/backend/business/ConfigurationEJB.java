/*
 * Exposes realm configuration, user-data selection, ETL properties, dashboard job scheduling and
 * repository maintenance as stateless session bean calls, plus one info call that bypasses the
 * interceptors. Every business method follows one pattern: create a fresh DAO, open its connection
 * with the inherited dbUser (most also pass last_mod_usr), make a single DAO call, then call
 * closeConnection on success. On failure the DAO is rolled back and the exception is logged under
 * dbUser. The caller then receives a PMSecurityException: the original one if it already was one,
 * otherwise a new one with code 0. No DAO outlives the method that created it.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.ConfigDAO;
import com.jaldefen.profilemanager.backend.dao.DashBoardDAO;
import com.jaldefen.profilemanager.backend.dao.EtlDAO;
import com.jaldefen.profilemanager.backend.dao.RepositoryDAO;
import com.jaldefen.profilemanager.common.bean.ConfigurationBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.RepositoryBean;
import com.jaldefen.profilemanager.common.bean.dashboard.DashBoardCfgBean;
import com.jaldefen.profilemanager.common.interfaces.local.ConfigurationLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.ConfigurationRemote;
import com.jaldefen.profilemanager.setting.RealmSetting;

import common.errorhandling.PMSecurityException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.ExcludeClassInterceptors;
import javax.interceptor.ExcludeDefaultInterceptors;
import javax.interceptor.Interceptors;

/**
 * Container-managed transactions and PMInterceptor apply to every method here except getPMInfo,
 * which opts out of both class and default interceptors. Every other method carries the
 * MODIFY_REALM_SETTINGS authorization annotation.
 */
@Stateless(name = "profilemanager.ConfigurationEJB")
@TransactionManagement(TransactionManagementType.CONTAINER)
@Interceptors(value = { PMInterceptor.class })
public class ConfigurationEJB extends EJB implements ConfigurationLocal, ConfigurationRemote {
	// Looks up the configuration matching the given bean and returns what findConfiguration
	// returns. The parameter variable is overwritten, so the caller gets the DAO's object, not
	// necessarily the one passed in.
	@AuthorizedBy(auths = "MODIFY_REALM_SETTINGS")
	public ConfigurationBean find(ConfigurationBean configurationBean, String sessionId, String realm) throws PMSecurityException {
		ConfigDAO configDAO = new ConfigDAO();
		// The connection is opened before the try, so a failure while connecting is neither logged
		// nor rolled back here and reaches the caller unchanged.
		configDAO.setConnection(false, dbUser);

		try {
			configurationBean = configDAO.findConfiguration(configurationBean);
			// closeConnection runs only when the DAO call succeeded; the error paths go to
			// rollBack instead of this call.
			configDAO.closeConnection();
		} catch (PMSecurityException ex) {
			configDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			configDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		} // try-catch
		return configurationBean;
	} // find

	// Writes the configuration bean and then refreshes the realm settings for dbUser.
	@AuthorizedBy(auths = "MODIFY_REALM_SETTINGS")
	public void update(ConfigurationBean configurationBean, String sessionId, String realm) throws PMSecurityException
	{
    
    
		ConfigDAO configDAO = new ConfigDAO();
		configDAO.setConnection(true, dbUser, last_mod_usr);

		try {
			configDAO.updateConfiguration(configurationBean);
			configDAO.closeConnection();
			// Reached only after updateConfiguration and closeConnection returned without error,
			// so the realm settings are refreshed only when the update went through. An exception
			// thrown here is still handled by the catch blocks below.
			RealmSetting.changeRealmSetting(dbUser);
		} catch (PMSecurityException ex) {
			configDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			configDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		} // try-catch

	}// update

	// Returns every user-data entry for the given repository bean through a read connection opened
	// without last_mod_usr.
	@AuthorizedBy(auths = "MODIFY_REALM_SETTINGS")
	public BeanList getAllUserData(RepositoryBean repositoryBean, String sessionId, String realm) throws PMSecurityException {
		BeanList bL;
		RepositoryDAO repositoryDAO = new RepositoryDAO();
		repositoryDAO.setConnection(false, dbUser);

		try {
			bL = repositoryDAO.getAllUserData(repositoryBean);

			repositoryDAO.closeConnection();
		} catch (PMSecurityException ex) {
			// This method rolls back through rollback(true) on RepositoryDAO, while the other
			// methods use rollBack(). Keep the two distinct if this handler is changed.
			repositoryDAO.rollback(true);
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			repositoryDAO.rollback(true);
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		} // try-catch

		return bL;
	}// getAllUserData

	// Returns the user data currently selected for the repository, via findSelectedUserData.
	@AuthorizedBy(auths = "MODIFY_REALM_SETTINGS")
	public BeanList getSelectedUserData(RepositoryBean repositoryBean, String sessionId, String realm) throws PMSecurityException {
		BeanList bL;
		RepositoryDAO repositoryDAO = new RepositoryDAO();
		repositoryDAO.setConnection(false, dbUser, last_mod_usr);

		try {
			bL = repositoryDAO.findSelectedUserData(repositoryBean);

			repositoryDAO.closeConnection();
		} catch (PMSecurityException ex) {
			repositoryDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			repositoryDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		} // try-catch

		return bL;
	}// getSelectedUserData

	// Stores the selected user data for the repository. It calls the same
	// insertUpdateSelectedUserData as modifySelectedUserData, so at this level the two entry
	// points behave the same.
	@AuthorizedBy(auths = "MODIFY_REALM_SETTINGS")
	public void insertSelectedUserData(BeanList userDataBeanList, RepositoryBean repositoryBean, String sessionId, String realm) throws PMSecurityException {
		RepositoryDAO repositoryDAO = new RepositoryDAO();
		repositoryDAO.setConnection(true, dbUser, last_mod_usr);

		try {
			repositoryDAO.insertUpdateSelectedUserData(userDataBeanList, repositoryBean);
			repositoryDAO.closeConnection();
		} catch (PMSecurityException ex) {
			repositoryDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			repositoryDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		} // try-catch

	}// insertSelectedUserData

	// Updates selected user data through insertUpdateSelectedUserData, which is the same DAO call
	// insertSelectedUserData makes.
	@AuthorizedBy(auths = "MODIFY_REALM_SETTINGS")
	public void modifySelectedUserData(BeanList userDataBeanList, RepositoryBean repositoryBean, String sessionId, String realm) throws PMSecurityException {

		RepositoryDAO repositoryDAO = new RepositoryDAO();
		repositoryDAO.setConnection(true, dbUser, last_mod_usr);

		try {
			repositoryDAO.insertUpdateSelectedUserData(userDataBeanList, repositoryBean);
			repositoryDAO.closeConnection();
		} catch (PMSecurityException ex) {
			repositoryDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			repositoryDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		} // try-catch

	}// modifySelectedUserData

	// Removes the listed user-data entries from the repository's selection. All entries go through
	// one DAO call on one connection.
	@AuthorizedBy(auths = "MODIFY_REALM_SETTINGS")
	public void deleteSelectedUserData(BeanList userDataBeanList, RepositoryBean repositoryBean, String sessionId, String realm) throws PMSecurityException {

		RepositoryDAO repositoryDAO = new RepositoryDAO();
		repositoryDAO.setConnection(true, dbUser, last_mod_usr);

		try {
			repositoryDAO.deleteSelectedUserData(userDataBeanList, repositoryBean);
			repositoryDAO.closeConnection();
		} catch (PMSecurityException ex) {
			repositoryDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			repositoryDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		} // try-catch

	}// deleteSelectedUserData

	// Returns the complete ETL property list. No filter argument is passed to findProperties.
	@AuthorizedBy(auths = "MODIFY_REALM_SETTINGS")
	public BeanList findETLProperties(String sessionId, String realm) throws PMSecurityException {
		BeanList etlCfgBean;
		EtlDAO etlDao = new EtlDAO();
		etlDao.setConnection(false, dbUser, last_mod_usr);

		try {
			etlCfgBean = etlDao.findProperties();
			etlDao.closeConnection();
		} catch (PMSecurityException ex) {
			etlDao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			etlDao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
		return etlCfgBean;
	}

	// Writes the whole ETL property list in one DAO call. If it fails part-way, rollBack is
	// applied to that same connection.
	@AuthorizedBy(auths = "MODIFY_REALM_SETTINGS")
	public void modifyETLProperties(BeanList etlCfgBeanList, String sessionId, String realm) throws PMSecurityException {
		EtlDAO etlDao = new EtlDAO();
		etlDao.setConnection(true, dbUser, last_mod_usr);
		try {
			etlDao.modifyProperties(etlCfgBeanList);
			etlDao.closeConnection();
		} catch (PMSecurityException ex) {
			etlDao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			etlDao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		} // try-catch
	}

	// Passes the recomputation time string and the period straight to
	// updateDashboardJobElaboration. This method does no parsing or range check on either value.
	@AuthorizedBy(auths = "MODIFY_REALM_SETTINGS")
	public void updateDashboardJobRecomputation(String dashboardRecomputationTime, int dashboardRecomputationPeriod, String sessionId, String realm) throws PMSecurityException {
		DashBoardDAO dashBoardDAO = new DashBoardDAO();
		dashBoardDAO.setConnection(true, dbUser, last_mod_usr);

		try {
			dashBoardDAO.updateDashboardJobElaboration(dashboardRecomputationTime, dashboardRecomputationPeriod);
			dashBoardDAO.closeConnection();
		} catch (PMSecurityException ex) {
			dashBoardDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dashBoardDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		} // try-catch

	}// updateDashboardJobRecomputation

	// Starts the dashboard elaboration job described by the configuration bean, using a write-mode
	// connection like the other modifying calls.
	@AuthorizedBy(auths = "MODIFY_REALM_SETTINGS")
	public void startDashboardJobElaboration(DashBoardCfgBean dashboardCfgBean, String sessionId, String realm) throws PMSecurityException {
		DashBoardDAO dashBoardDAO = new DashBoardDAO();
		dashBoardDAO.setConnection(true, dbUser, last_mod_usr);

		try {
			dashBoardDAO.startDashboardJobElaboration(dashboardCfgBean);
			dashBoardDAO.closeConnection();
		} catch (PMSecurityException ex) {
			dashBoardDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dashBoardDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	// Inserts the repository and its attribute list in one DAO call, so both writes share the
	// connection opened here and the rollBack on failure.
	@AuthorizedBy(auths = "MODIFY_REALM_SETTINGS")
	public void insertRepository(RepositoryBean repositoryBean, BeanList repositoryAttributeBeanList, String sessionId, String realm) throws PMSecurityException {
		RepositoryDAO repositoryDAO = new RepositoryDAO();

		repositoryDAO.setConnection(true, dbUser, last_mod_usr);
		try {
			repositoryDAO.insertRepository(repositoryBean, repositoryAttributeBeanList);
			repositoryDAO.closeConnection();
		} catch (PMSecurityException ex) {
			repositoryDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			repositoryDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		} // try-catch

	}

	@AuthorizedBy(auths = "MODIFY_REALM_SETTINGS")
	public void deleteRepository(RepositoryBean repositoryBean, String sessionId, String realm) throws PMSecurityException {

		// A null bean is rejected with code 310 before any DAO is created or connection opened, so
		// there is nothing to roll back on this path.
		if (repositoryBean == null)
			throw new PMSecurityException(310);

		RepositoryDAO repositoryDAO = new RepositoryDAO();
		repositoryDAO.setConnection(true, dbUser, last_mod_usr);

		try {
			// Deletion goes through deleteAB, which receives the repository bean already checked
			// for null above.
			repositoryDAO.deleteAB(repositoryBean);
			repositoryDAO.closeConnection();
		} catch (PMSecurityException ex) {
			repositoryDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			repositoryDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		} // try-catch

	}// deleteRepository

	// Updates the repository and its attribute list in one DAO call, following the same
	// close-on-success and rollBack-on-failure pattern.
	@AuthorizedBy(auths = "MODIFY_REALM_SETTINGS")
	public void updateRepository(RepositoryBean repositoryBean, BeanList repAttrBeanList, String sessionId, String realm) throws PMSecurityException {
		RepositoryDAO repositoryDAO = new RepositoryDAO();
		repositoryDAO.setConnection(true, dbUser, last_mod_usr);

		try {
			repositoryDAO.updateRepository(repositoryBean, repAttrBeanList);
			repositoryDAO.closeConnection();
		} catch (PMSecurityException ex) {
			repositoryDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			repositoryDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		} // try-catch

	}// updateRepository

	// Searches repositories page by page, and opens its connection with true even though it only
	// reads.
	@AuthorizedBy(auths = "MODIFY_REALM_SETTINGS")
	public BeanList findRepository(RepositoryBean repositoryBean, Paging paging, String sessionId, String realm) throws PMSecurityException {
		BeanList bl;
		RepositoryDAO repositoryDAO = new RepositoryDAO();
		repositoryDAO.setConnection(true, dbUser, last_mod_usr);

		try {
			// A null filter becomes an empty RepositoryBean so findAB always receives a bean. The
			// paging object is passed through as given, including when it is null.
			if (repositoryBean == null)
				repositoryBean = new RepositoryBean();
			bl = repositoryDAO.findAB(repositoryBean, paging);
			repositoryDAO.closeConnection();
		} catch (PMSecurityException ex) {
			repositoryDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			repositoryDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		} // try-catch

		return bl;

	}// findRepository

	// Lists attributes of a repository, filtered by the property bean and paged. Neither argument
	// is null-checked here.
	@AuthorizedBy(auths = "MODIFY_REALM_SETTINGS")
	public BeanList findRepositoryAttributes(PropertyBean propertyBean, RepositoryBean repositoryBean, Paging paging, String sessionId, String realm) throws PMSecurityException {
		BeanList bL;
		RepositoryDAO repositoryDAO = new RepositoryDAO();
		repositoryDAO.setConnection(true, dbUser, last_mod_usr);

		try {
			bL = repositoryDAO.findRepositoryAttributes(propertyBean, repositoryBean, paging);
			repositoryDAO.closeConnection();
		} catch (PMSecurityException ex) {
			repositoryDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			repositoryDAO.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		} // try-catch

		return bL;

	}// findRepositoryAttributes

  // Version properties from the classpath plus the local host name and address
  @ExcludeClassInterceptors
  @ExcludeDefaultInterceptors
  public HashMap<String, String> getPMInfo() throws PMSecurityException {
    
    // Built fresh on each call, so callers may change the returned map without affecting later
    // calls.
    HashMap<String,String> result = new HashMap<String, String>();
    
    Properties properties = new Properties();
    InputStream is = null;
    try {
        is = Thread.currentThread().getContextClassLoader().getResourceAsStream("profilemanager.version");
        if (is != null) {
            properties.load(is);
        }
    }catch (FileNotFoundException e) {
    }catch (IOException e) {
    }
    
    // Copies each loaded entry. Properties.load produces String keys, so the cast holds for
    // anything read from the file.
    Enumeration<Object> en = properties.keys();
    while (en.hasMoreElements()) {
        String key = (String)en.nextElement();
        result.put(key , properties.getProperty(key));
    }
    
    // Both values stay null if the local host cannot be resolved. HashMap accepts null values, so
    // HOSTNAME and HOSTADDRESS are still present, mapped to null.
    String hostName =null;
    String hostAddress =null;
    try {
      hostName = InetAddress.getLocalHost().getHostName();
      hostAddress = InetAddress.getLocalHost().getHostAddress();
    } catch (UnknownHostException e) {
    }
    
    // Put after the version properties are copied, so these two entries override any same-named
    // keys from the version file.
    result.put("HOSTNAME", hostName);
    result.put("HOSTADDRESS", hostAddress);
    
    return result;
  }
  
}// ConfigurationEJB
