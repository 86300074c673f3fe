/*
 * Declares the DAO-based configuration operations: reading and updating a ConfigurationBean,
 * managing a repository's external user-data mappings, and managing repositories with their
 * PropertyBean attributes. It extends IDirect, and every method takes the DAO last and declares
 * BackendException. IConfiguration has a same-named match for each method except
 * updateDashboardJobRecomputation, and it alone declares getPMInfo.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ConfigurationBean;
import com.jaldefen.profilemanager.common.bean.ExternalMappingBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.RepositoryBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public interface IConfigurationDirect extends IDirect {

	public String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	public abstract ConfigurationBean find(ConfigurationBean conf, DAO dao) throws BackendException;

	public abstract void update(ConfigurationBean conf, DAO dao) throws BackendException;

	public abstract BeanList<ExternalMappingBean> getAllUserData(RepositoryBean repository, DAO dao) throws BackendException;

	/**
	 * Typed as BeanList<ExternalMappingBean>, like the overload below that also takes an
	 * ExternalMappingBean. The matching IConfiguration methods return a raw BeanList.
	 */
	public abstract BeanList<ExternalMappingBean> getSelectedUserData(RepositoryBean repository, DAO dao) throws BackendException;

	public abstract BeanList<ExternalMappingBean> getSelectedUserData(ExternalMappingBean externalMapping, RepositoryBean repository,
			DAO dao) throws BackendException;

	/**
	 * The insert, modify and delete forms each take a whole list of mappings for one repository.
	 */
	public abstract void insertSelectedUserData(BeanList<ExternalMappingBean> externalMappingList, RepositoryBean repository, DAO dao)
			throws BackendException;

	public abstract void modifySelectedUserData(BeanList<ExternalMappingBean> externalMappingList, RepositoryBean repository, DAO dao)
			throws BackendException;

	public abstract void deleteSelectedUserData(BeanList<ExternalMappingBean> externalMappingList, RepositoryBean repository, DAO dao)
			throws BackendException;

	/**
	 * Takes a String type and an int count of minutes, and has no counterpart in IConfiguration.
	 */
	public abstract void updateDashboardJobRecomputation(String type, int minutesDashboard, DAO dao) throws BackendException;

	public abstract void insertRepository(BeanList<PropertyBean> propertyBean, RepositoryBean repository, DAO dao)
			throws BackendException;

	public abstract void deleteRepository(RepositoryBean repositoryBean, DAO dao) throws BackendException;

	public abstract void updateRepository(BeanList<PropertyBean> propertyBeanList, RepositoryBean repositoryBean, DAO dao)
			throws BackendException;

	/**
	 * Typed as BeanList<RepositoryBean>, where the IConfiguration form is raw.
	 */
	public abstract BeanList<RepositoryBean> findRepository(RepositoryBean repositoryBean, Paging paging, DAO dao)
			throws BackendException;

	public abstract BeanList<PropertyBean> findRepositoryAttributes(RepositoryBean repositoryBean, Paging paging, DAO dao)
			throws BackendException;

}
