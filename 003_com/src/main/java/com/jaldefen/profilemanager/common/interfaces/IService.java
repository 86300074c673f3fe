/*
 * Declares the service operations: create, change, delete and search service records, manage their
 * attributes, list entities under a parent, and link services to or unlink them from other
 * entities. Every method takes the caller's login and a security token and may throw
 * PMSecurityException. Lists go in and out as raw BeanList values, and the search methods that can
 * return many rows take a Paging argument.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.ServiceBean;

import common.errorhandling.PMSecurityException;

public interface IService {
	public void insert(ServiceBean service, String login, String securityToken) throws PMSecurityException;

	public void update(ServiceBean service, String login, String securityToken) throws PMSecurityException;

	/**
	 * delete accepts any AbstractBean, not only a ServiceBean, so the compiler does not restrict
	 * which bean type is passed.
	 */
	public void delete(AbstractBean bean, String login, String securityToken) throws PMSecurityException;

	public BeanList find(ServiceBean service, Paging paging, String login, String securityToken)
			throws PMSecurityException;

	public void addAttributes(BeanList attributes, ServiceBean service, String login, String securityToken)
			throws PMSecurityException;

	/**
	 * modifyAttributes takes no ServiceBean argument, unlike its add and remove counterparts, so
	 * only the BeanList is passed.
	 */
	public void modifyAttributes(BeanList attributes, String login, String securityToken) throws PMSecurityException;

	public void removeAttributes(BeanList attributes, ServiceBean service, String login, String securityToken)
			throws PMSecurityException;

	public BeanList findAttributes(ServiceBean service, String login, String securityToken) throws PMSecurityException;

	/**
	 * findEntity takes a parent bean and a ServiceBean together with Paging, unlike
	 * findAttributes, which takes no paging.
	 */
	public BeanList findEntity(AbstractBean parentEntity, ServiceBean service, Paging paging, String login,
			String securityToken) throws PMSecurityException;

	public void addService(ServiceBean service, BeanList servicedEntitys, String login, String securityToken)
			throws PMSecurityException;

	public void removeService(ServiceBean service, BeanList servicedEntitys, String login, String securityToken)
			throws PMSecurityException;

}
