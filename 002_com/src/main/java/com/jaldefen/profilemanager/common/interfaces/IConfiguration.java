/*
 * Declares the configuration operations: reading and updating a ConfigurationBean, managing a
 * repository's external user-data mappings, and managing repositories with their PropertyBean
 * attributes. It extends IEjb, and every method except getPMInfo takes a language string and an
 * initToken where IConfigurationDirect takes a DAO. Every method except getPMInfo has a same-named
 * match in IConfigurationDirect, while updateDashboardJobRecomputation has none here. Three
 * methods return a raw BeanList where the DAO form is typed.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ConfigurationBean;
import com.jaldefen.profilemanager.common.bean.ExternalMappingBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.RepositoryBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

import java.util.HashMap;

public interface IConfiguration extends IEjb {

	public String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	/**
	 * Returns a ConfigurationBean looked up from the one passed in. update takes the same bean but
	 * returns nothing.
	 */
	public abstract ConfigurationBean find(ConfigurationBean conf, String language, String initToken) throws BackendException;

	public abstract void update(ConfigurationBean conf, String language, String initToken) throws BackendException;

	public abstract BeanList<ExternalMappingBean> getAllUserData(RepositoryBean repository, String language, String initToken)
			throws BackendException;

	/**
	 * Raw BeanList, so elements come back as Object. The IConfigurationDirect form of both
	 * getSelectedUserData overloads returns BeanList<ExternalMappingBean>.
	 */
	public abstract BeanList getSelectedUserData(RepositoryBean repository, String language, String initToken) throws BackendException;

	public abstract BeanList getSelectedUserData(ExternalMappingBean externalMapping, RepositoryBean repository, String language,
			String initToken) throws BackendException;

	public abstract void insertSelectedUserData(BeanList<ExternalMappingBean> externalMappingList, RepositoryBean repository,
			String language, String initToken) throws BackendException;

	public abstract void modifySelectedUserData(BeanList<ExternalMappingBean> externalMappingList, RepositoryBean repository,
			String language, String initToken) throws BackendException;

	public abstract void deleteSelectedUserData(BeanList<ExternalMappingBean> externalMappingList, RepositoryBean repository,
			String language, String initToken) throws BackendException;

	/**
	 * insertRepository and updateRepository both take a list of PropertyBean with the repository.
	 * deleteRepository needs only the repository.
	 */
	public abstract void insertRepository(BeanList<PropertyBean> propertyBean, RepositoryBean repository, String language,
			String initToken) throws BackendException;

	public abstract void deleteRepository(RepositoryBean repositoryBean, String language, String initToken) throws BackendException;

	public abstract void updateRepository(BeanList<PropertyBean> propertyBeanList, RepositoryBean repositoryBean, String language,
			String initToken) throws BackendException;

	/**
	 * Raw BeanList, while the IConfigurationDirect form returns BeanList<RepositoryBean>.
	 * findRepositoryAttributes below keeps its PropertyBean element type.
	 */
	public abstract BeanList findRepository(RepositoryBean repositoryBean, Paging paging, String language, String initToken)
			throws BackendException;

	public abstract BeanList<PropertyBean> findRepositoryAttributes(RepositoryBean repositoryBean, Paging paging, String language,
			String initToken) throws BackendException;

	/**
	 * The only method here that takes neither a language nor an initToken. It returns a plain
	 * String-to-String HashMap.
	 */
	public abstract HashMap<String, String> getPMInfo() throws BackendException;

}
