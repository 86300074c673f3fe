/*
 * Remote EJB contract for entitlement administration, with the same signatures as
 * EntitlementAdmLocal. Arguments and results cross by value, so the caller sees only what is
 * returned. The finders return a BeanList, and every method ends with the token and realm and
 * fails with BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;

import javax.ejb.Remote;

/**
 * Remote view of the administrative entitlement service.
 */
@Remote
public interface EntitlementAdmRemote {

	/**
	 * Overload that adds an includeBusinessRole flag; the four-argument form below has no such
	 * flag.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, Paging paging, boolean includeBusinessRole, String token, String realm) throws BackendException;

	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, Paging paging, String token, String realm) throws BackendException;

	public BeanList<EntitlementBean> findEntitlementNoHier(EntitlementBean entitlementBean, boolean incompInfo, Paging paging, String token, String realm) throws BackendException;

	public EntitlementBean insertEntitlement(EntitlementBean entitlementBean, String codOper, String token, String realm) throws BackendException;

	public BeanList<EntitlementBean> findByProperty(EntitlementBean entitlementBean, PropertyBean propertyBean, Paging paging, String token, String realm) throws BackendException;

	/**
	 * Returns nothing, so a remote caller learns of failure only through BackendException.
	 */
	public void addUser(List<UserBean> listUserBean, EntitlementBean entitlementBean, List<AbstractBean> listResources, boolean visibilityViolation, String codOper, String token, String realm) throws BackendException;

	public BeanList<GroupBean> findGroup(GroupBean groupBean, EntitlementBean entitlementBean, UserBean userBean, Paging paging, String token, String realm) throws BackendException;

}
