/*
 * Handles realm configuration, repository connections and repository attribute mappings through a
 * stateless bean with bean-managed transactions. Each business method hands its work to one direct
 * implementation, which is looked up once per instance. Every business method follows the same
 * steps: it builds a DAO with the logger for dbUser, opens the connection with the client info,
 * the last-mod user of the read token and the application, passes the DAO to the direct call,
 * closes the connection and returns the result. Most writes then ask Initializer or RealmSetting
 * to reload, using dbUser. getPMInfo is the exception: it runs with no interceptors and only
 * reports version properties and the local host name and address.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.ConfigDAO;
import com.jaldefen.profilemanager.backend.dao.RepositoryDAO;
import com.jaldefen.profilemanager.common.bean.ConfigurationBean;
import com.jaldefen.profilemanager.common.bean.ExternalMappingBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.RepositoryBean;
import com.jaldefen.profilemanager.common.interfaces.IConfigurationDirect;
import com.jaldefen.profilemanager.common.interfaces.local.ConfigurationLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.ConfigurationRemote;
import com.jaldefen.profilemanager.setting.Initializer;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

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
 * EJB implementing {@link ConfigurationLocal} and {@link ConfigurationRemote}.
 */
@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSREQUESTS,
		IdeasApplications.JOB, IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP })
@Interceptors({ Interceptor.class, AuthInterceptor.class })
@Stateless(name = "profilemanager.ConfigurationEJB")
@TransactionManagement(value = TransactionManagementType.BEAN)
public class ConfigurationEJB extends PMEjb implements ConfigurationLocal, ConfigurationRemote {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n"
			+ "5725-T18\n" + "(C)Copyright Acme Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	// Set once in the constructor and used by every business method, whichever DAO type that
	// method builds.
	private IConfigurationDirect configurationDirect;

	public ConfigurationEJB() {
		// The lookup key is the same string as the @Stateless name, so the factory is asked for
		// the implementation registered under this bean's name.
		configurationDirect = (IConfigurationDirect) DirectFactory.getDirectInterface("profilemanager.ConfigurationEJB");
	}

	/**
	 * Find {@link ConfigurationBean} implementation.
	 *
	 * @param configurationBean {@link ConfigurationBean}.
	 * @return {@link ConfigurationBean}
	 * @throws BackendException .
	 */
	@AuthorizedBy(auths = { "*" })
	public ConfigurationBean find(ConfigurationBean configurationBean, String token, String realm) throws BackendException {
		// A new DAO is built on each call, so no connection is shared between calls on this
		// stateless bean.
		ConfigDAO dao = new ConfigDAO(getLogger(dbUser));
		try {
			// The first flag is false here and in the user-data lookups. It is true in every write
			// and in both repository finds. The operation code is null because this method
			// generates none.
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// The direct layer gets a DAO that is already connected, so setConnection must come
			// first. The bean it returns replaces the argument.
			configurationBean = configurationDirect.find(configurationBean, dao);
			// The connection is closed here only on the success path. If an exception occurs, the
			// still-open DAO goes to ExceptionChecker.check instead.
			dao.closeConnection();
			return configurationBean;
		} catch (Exception ex) {
			// The same DAO and logger are passed so that check can act on the connection this call
			// opened.
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			// If check returns normally, this throw still ends the call with a BackendException
			// carrying code 0, so no result is returned after a failure.
			throw new BackendException(0);
		}
	}

	/**
	 * Updates the {@link ConfigurationBean} implementation.
	 *
	 * @param configBean {@link ConfigurationBean}.
	 * @throws BackendException .
	 */
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public void update(ConfigurationBean configBean, String token, String realm) throws BackendException {
		ConfigDAO dao = new ConfigDAO(getLogger(dbUser));
		try {
			// The write passes true as the first flag, and the direct update runs on this
			// connection before it is closed.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			configurationDirect.update(configBean, dao);
			dao.closeConnection();
			// This reinitialisation is reached only if the update and closeConnection both
			// returned without an exception, so a failed update skips it. An exception thrown here
			// is caught below along with the DAO that is already closed.
			Initializer.initializeSingleRealm(dbUser);

		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Finds the all the attributes of repository mapping implementation.
	 *
	 * @param repositoryBean
	 * @return : list of {@link ExternalMappingBean}
	 * @throws BackendException .
	 */
	@AuthorizedBy(auths = { "*" })
	public BeanList<ExternalMappingBean> getAllUserData(RepositoryBean repositoryBean, String token, String realm)
			throws BackendException {
		// From here on, the methods use RepositoryDAO instead of ConfigDAO, but the steps are the
		// same as in find.
		RepositoryDAO dao = new RepositoryDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<ExternalMappingBean> bL = configurationDirect.getAllUserData(repositoryBean, dao);
			dao.closeConnection();
			return bL;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Finds the attributes of repository mapping excluding the mandatory
	 * attributes implementation.
	 *
	 * @param repositoryBean
	 * @return : list of {@link ExternalMappingBean}
	 * @throws BackendException .
	 */
	@AuthorizedBy(auths = { "*" })
	public BeanList<ExternalMappingBean> getSelectedUserData(RepositoryBean repositoryBean, String token, String realm)
			throws BackendException {
		RepositoryDAO dao = new RepositoryDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// This overload takes only the repository. The overload below also passes an
			// ExternalMappingBean to the direct layer.
			BeanList<ExternalMappingBean> bL = configurationDirect.getSelectedUserData(repositoryBean, dao);
			dao.closeConnection();
			return bL;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Finds the attributes of repository mapping excluding the mandatory
	 * attributes implementation.
	 *
	 * @param externalMappingBean
	 * @param repositoryBean
	 * @return : list of {@link ExternalMappingBean}
	 * @throws BackendException .
	 */
	@AuthorizedBy(auths = { "*" })
	public BeanList<ExternalMappingBean> getSelectedUserData(ExternalMappingBean externalMappingBean,
															 RepositoryBean repositoryBean, String token, String realm)
			throws BackendException {
		RepositoryDAO dao = new RepositoryDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// The mapping bean and the repository are passed on together with the connected DAO.
			// What the direct layer does with each is up to that layer.
			BeanList<ExternalMappingBean> bL = configurationDirect.getSelectedUserData(externalMappingBean,
					repositoryBean, dao);
			dao.closeConnection();
			return bL;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Insert a list of attributes in repository mapping.
	 *
	 * @param bL
	 * @param repositoryBean
	 * @throws BackendException .
	 */
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public void insertSelectedUserData(BeanList<ExternalMappingBean> bL, RepositoryBean repositoryBean, String token,
									   String realm)
			throws BackendException {
		RepositoryDAO dao = new RepositoryDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// The whole list goes to the direct layer in one call on a single connection.
			configurationDirect.insertSelectedUserData(bL, repositoryBean, dao);
			dao.closeConnection();
			// The mapping writes, updateRepository and deleteRepository call this after closing
			// the connection. It is skipped whenever the direct call or the close throws.
			RealmSetting.refreshExtDBManager(dbUser);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

	}

	/**
	 * Modify a list of attributes in repository mapping.
	 *
	 * @param bL
	 * @param repositoryBean
	 * @throws BackendException .
	 */
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public void modifySelectedUserData(BeanList<ExternalMappingBean> bL, RepositoryBean repositoryBean, String token,
									   String realm)
			throws BackendException {

		RepositoryDAO dao = new RepositoryDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			configurationDirect.modifySelectedUserData(bL, repositoryBean, dao);
			dao.closeConnection();
			RealmSetting.refreshExtDBManager(dbUser);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Delete a list of attributes in repository mapping.
	 *
	 * @param bL
	 * @param repositoryBean
	 * @throws BackendException .
	 */
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public void deleteSelectedUserData(BeanList<ExternalMappingBean> bL, RepositoryBean repositoryBean, String token,
									   String realm)
			throws BackendException {
		RepositoryDAO dao = new RepositoryDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			configurationDirect.deleteSelectedUserData(bL, repositoryBean, dao);
			dao.closeConnection();
			RealmSetting.refreshExtDBManager(dbUser);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Insert the repository connection.
	 *
	 * @param propertyBeanList
	 * @param repositoryBean
	 * @throws BackendException .
	 */
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public void insertRepository(BeanList<PropertyBean> propertyBeanList, RepositoryBean repositoryBean, String token,
								 String realm)
			throws BackendException {
		RepositoryDAO dao = new RepositoryDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// The property list and the repository bean go to the direct layer together, on a
			// connection opened with true.
			configurationDirect.insertRepository(propertyBeanList, repositoryBean, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Delete the repository connection.
	 *
	 * @param repositoryBean The user repository to delete.
	 * @throws BackendException .
	 */
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public void deleteRepository(RepositoryBean repositoryBean, String token, String realm) throws BackendException {
		RepositoryDAO dao = new RepositoryDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			configurationDirect.deleteRepository(repositoryBean, dao);
			dao.closeConnection();
			RealmSetting.refreshExtDBManager(dbUser);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Update the repository connection.
	 *
	 * @param propertyBeanList
	 * @param repositoryBean
	 * @throws BackendException .
	 */
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public void updateRepository(BeanList<PropertyBean> propertyBeanList, RepositoryBean repositoryBean, String token,
								 String realm)
			throws BackendException {
		RepositoryDAO dao = new RepositoryDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			configurationDirect.updateRepository(propertyBeanList, repositoryBean, dao);
			dao.closeConnection();
			RealmSetting.refreshExtDBManager(dbUser);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Find the repositories.
	 *
	 * @param repositoryBean RepositoryBean used as query parameters.
	 * @param paging         {@link Paging}
	 * @return {@link BeanList}<{@link RepositoryBean}>
	 * @throws BackendException .
	 */
	@AuthorizedBy(auths = { "*" })
	public BeanList<RepositoryBean> findRepository(RepositoryBean repositoryBean, Paging paging, String token,
												   String realm)
			throws BackendException {
		RepositoryDAO dao = new RepositoryDAO(getLogger(dbUser));
		try {
			// Both repository lookups pass true as the first flag. Paging is handed to the direct
			// call as given.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<RepositoryBean> bl = configurationDirect.findRepository(repositoryBean, paging, dao);
			dao.closeConnection();
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Find the properties of a selected realm repository.
	 *
	 * @param repositoryBean RepositoryBean to be selected.
	 * @param paging         {@link Paging}
	 * @return {@link BeanList}<{@link PropertyBean}>
	 * @throws BackendException .
	 */
	@AuthorizedBy(auths = { "*" })
	public BeanList<PropertyBean> findRepositoryAttributes(RepositoryBean repositoryBean, Paging paging, String token,
														   String realm)
			throws BackendException {
		RepositoryDAO dao = new RepositoryDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// The repository bean selects whose properties are fetched, and paging bounds the page
			// that is returned.
			BeanList<PropertyBean> bL = configurationDirect.findRepositoryAttributes(repositoryBean, paging, dao);
			dao.closeConnection();
			return bL;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Together these annotations exclude the class-level Interceptor and AuthInterceptor and any
	// default interceptors. The method therefore carries no @AuthorizedBy and opens no DAO.
	@ExcludeClassInterceptors
	@ExcludeDefaultInterceptors
	public HashMap<String, String> getPMInfo() throws BackendException {
		// The map is filled with the version properties first and the two host entries last. A
		// resource key named HOSTNAME or HOSTADDRESS is therefore overwritten.
		HashMap<String, String> result = new HashMap<String, String>();

		Properties p = new Properties();
		InputStream is = null;

		// The resource is loaded through the context class loader of the current thread. If
		// reading fails, the exception is dropped, and the map may hold none or only part of the
		// properties.
		try {
			is = Thread.currentThread().getContextClassLoader().getResourceAsStream("profilemanager.version");
			// a missing version resource leaves the properties empty
			if (is != null) {
				p.load(is);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		// Each loaded key is copied with its value. Properties.load stores String keys, so the
		// cast holds. Example: a resource holding a=1 and b=2 yields those two entries plus
		// HOSTNAME and HOSTADDRESS, four in all.
		for (Enumeration<Object> en = p.keys(); en.hasMoreElements();) {
			String key = (String) en.nextElement();
			result.put(key, p.getProperty(key));
		}

		// Both values stay null if the local host cannot be resolved, and the map then holds null
		// under both host keys.
		String hostName = null;
		String hostAddress = null;
		try {
			hostName = InetAddress.getLocalHost().getHostName();
			hostAddress = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException h) {
		}
		// Both host keys are put in whether or not the lookup succeeded.
		result.put("HOSTNAME", hostName);
		result.put("HOSTADDRESS", hostAddress);

		// The map is returned even when the resource or the host lookup failed.
		return result;
	}

}
