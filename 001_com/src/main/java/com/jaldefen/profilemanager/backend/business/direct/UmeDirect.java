/*
 * Creates a record from a UserBean through UmeDao, on a connection the caller supplies, and
 * returns the bean the DAO gives back. The shorter overload passes a null GroupBean to the full
 * one, so both share one path and one error handling.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.backend.dao.UmeDao;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.interfaces.IUmeDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

@Direct(name="profilemanager.UmeEJB")
public class UmeDirect extends AGCoreDirect implements IUmeDirect {

	public static final String COPYRIGHT =
            "Licensed Materials - Property of Example Vendor\n" +
            "5725-T18\n" +
            "(C)Copyright Example Vendor Ltd. 2014-2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" + 
            "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n";
    
    public UserBean createUME(UserBean uB, UserBean masterBean, DAO connDao) throws BackendException {
    	return createUME(uB,null, masterBean, connDao);
    }
    
    @Override
	public UserBean createUME(UserBean uB, GroupBean groupBean, UserBean masterBean, DAO connDao) throws BackendException {
        // A new UmeDao is built for each call and bound to the caller's DAO, so it uses that DAO's
        // logger and connection and keeps no state between calls.
        UmeDao dao = new UmeDao(connDao.getLogger());
        dao.setDAO(connDao);
		try {
			UserBean umeBean = dao.createUME(uB, groupBean, masterBean);
			return umeBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
    }
}
