/*
 * Exposes role creation and role removal from users as a named direct service that runs on a DAO
 * the caller already holds. Each method attaches that DAO to a new UploadRole through setDAO and
 * hands the whole operation to it. Any exception goes to ExceptionChecker with the UploadRole and
 * the caller's logger. If the checker returns without throwing, the caller gets a BackendException
 * with code 0.
 */
package com.jaldefen.rolemining.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.business.direct.AGCoreDirect;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rolemining.backend.dao.UploadRole;
import com.jaldefen.rolemining.common.interfaces.IUploadRoleDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.HashMap;
import java.util.List;

@Direct(name="rolemining.uploadRoleDirect")
public class UploadRoleDirect extends AGCoreDirect implements IUploadRoleDirect{

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\n"
    		+"US Government Users Restricted Rights - Use, duplication or\n"
    		+"disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
	
	@Override
	public EntitlementBean createRole(String newRoleName, String familyName,
			List<EntitlementBean> profilesNames,
			HashMap<String, String> roleAttr, boolean publish, boolean consolidate, String creationUser,
			DAO connDao) throws BackendException {
		// The logger is taken from the caller's DAO, so messages from this operation go to the
		// same log as the caller's work.
		UploadRole dao = new UploadRole(connDao.getLogger());
    	dao.setDAO(connDao);
    	try{
    		EntitlementBean result = dao.createRole(newRoleName, familyName, profilesNames, roleAttr, publish, consolidate, creationUser);
    		return result;
    	}catch (Exception ex) {
    		// check may throw on its own; only when it returns does the generic code-0 exception
    		// on the next line reach the caller.
    		ExceptionChecker.check(ex, dao, connDao.getLogger());
    		throw new BackendException(0);
		}
	}
	
	@Override
	public void removeRole2User(BeanList<EntitlementBean> blRole, List<String> userCodeList, DAO connDao)
			throws BackendException {
		UploadRole dao = new UploadRole(connDao.getLogger());
    	dao.setDAO(connDao);
    	try{
    		// Nothing is returned here; the caller learns of a failure only through the exception
    		// below.
    		dao.removeRole2User(blRole, userCodeList);
    	}catch (Exception ex) {
    		ExceptionChecker.check(ex, dao, connDao.getLogger());
    		throw new BackendException(0);
		}
		
	}
}
