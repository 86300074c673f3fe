/*
 * Declares, under IDirect, the same three operations as IEasyOnBoarding: the task profile search,
 * the permission search and the permission count. Each takes a DAO argument where IEasyOnBoarding
 * takes a user id and locale, so the caller chooses which DAO is handed to each call.
 */
package com.jaldefen.easyonboarding.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.PermissionStatus;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskProfileBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

import java.util.HashMap;

public interface IEasyOnBoardingDirect extends IDirect {
    /**
     * Holds the same license notice text as the other interfaces in this package; as an interface
     * field it is implicitly public, static and final.
     */
    String COPYRIGHT =
    "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    public BeanList<TaskProfileBean> findTaskProfile(TaskProfileBean taskProfile, EnvironmentBean environment,
    		BeanList<ApplicationBean> applications, Paging paging, DAO dao) throws BackendException;
    
    public BeanList<EntitlementBean> findPermission(EntitlementBean permission, BeanList<ApplicationBean> applications,
    		Paging paging, DAO dao) throws BackendException;
    
	public HashMap<PermissionStatus, Long> countPermissionInfo(BeanList<ApplicationBean> applications,
			DAO dao) throws BackendException;
}
