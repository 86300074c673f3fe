/*
 * Remote EJB contract for application administration, with the same signatures as
 * ApplicationAdmLocal. As with any remote EJB view, arguments and results are serialized by value,
 * so changes the service makes to a passed bean do not reach the caller's copy. Every method ends
 * with the token and realm and reports failure as BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;

import javax.ejb.Remote;

/**
 * Remote view of the administrative application service.
 */
@Remote
public interface ApplicationAdmRemote {

	/**
	 * Filters applications by an ApplicationBean together with a PropertyBean.
	 */
	public BeanList<ApplicationBean> find(ApplicationBean appBean, PropertyBean propertyBean, Paging paging, String token, String realm) throws BackendException;

	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, ApplicationBean appBean, Paging paging, String token, String realm) throws BackendException;

	public ApplicationBean insert(ApplicationBean appBean, String cod_oper, String token, String realm) throws BackendException;

	/**
	 * This method and findEntitlementByOrgUnit take a boolean hier beside their filters;
	 * findEntitlementByFunctType has neither that flag nor an ApplicationBean.
	 */
	public BeanList<EntitlementBean> findEntitlementByGroup(EntitlementBean entitlementBean, GroupBean groupBean, HierarchyBean hierarchyBean, ApplicationBean appBean, boolean hier, Paging paging, String token, String realm) throws BackendException;

	public BeanList<EntitlementBean> findEntitlementByOrgUnit(EntitlementBean entitlementBean, OrgUnitBean ouBean, ApplicationBean appBean, boolean hier, Paging paging, String token, String realm) throws BackendException;

	public BeanList<EntitlementBean> findEntitlementByFunctType(EntitlementBean entitlementBean, FunctionalityTypeBean functBean, Paging paging, String token, String realm) throws BackendException;

}
