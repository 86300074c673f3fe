/*
 * Declares three lookups. Each throws BackendException and takes a BeanList of ApplicationBean, a
 * user id and a locale. They are a paged TaskProfileBean search that also takes an
 * EnvironmentBean, a paged EntitlementBean search, and a permission count. IEasyOnBoardingDirect
 * declares the same three with a DAO in place of the user id and locale.
 */
package com.jaldefen.easyonboarding.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.PermissionStatus;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskProfileBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

import java.util.HashMap;

public interface IEasyOnBoarding extends IEjb {
    String COPYRIGHT =
    "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    public BeanList<TaskProfileBean> findTaskProfile(TaskProfileBean taskProfile, EnvironmentBean environment,
    		BeanList<ApplicationBean> applications, Paging paging, String userId, String locale) throws BackendException;
    
    public BeanList<EntitlementBean> findPermission(EntitlementBean permission, BeanList<ApplicationBean> applications,
    		Paging paging, String userId, String locale) throws BackendException;
    
	/**
	 * The declared return type is the concrete HashMap keyed by PermissionStatus with Long values,
	 * so an implementation must return a HashMap or a subclass of it, not some other Map.
	 */
	public HashMap<PermissionStatus, Long> countPermissionInfo(BeanList<ApplicationBean> applications,
			String userId, String locale) throws BackendException;
}
