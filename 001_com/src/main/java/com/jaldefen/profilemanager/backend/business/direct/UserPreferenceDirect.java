/*
 * Finds, inserts, modifies and deletes preference records by handing a PreferenceBean to a fresh
 * UserPreferenceDAO bound to the caller's DAO. The caller owns the connection, and no method here
 * opens or closes it. All four methods follow the same pattern: any exception from the DAO goes to
 * ExceptionChecker.check and, if that call returns, leaves as BackendException with code 0.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.backend.dao.UserPreferenceDAO;
import com.jaldefen.profilemanager.common.bean.PreferenceBean;
import com.jaldefen.profilemanager.common.interfaces.IPreferencesDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

@Direct(name="profilemanager.UserPreferenceEJB")
public class UserPreferenceDirect extends AGCoreDirect implements IPreferencesDirect {

	public static final String COPYRIGHT =
            "Licensed Materials - Property of Example Vendor\n" +
            "5725-T18\n" +
            "(C)Copyright Example Vendor Ltd. 2014-2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" + 
            "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n";
	   
	@Override
    public PreferenceBean find(PreferenceBean PreferenceBean, DAO dao ) 
        throws BackendException {
        // The DAO is created before the try, so a failure in its constructor or in setDAO reaches
        // the caller without being wrapped.
        UserPreferenceDAO aTypeDao = new UserPreferenceDAO(dao.getLogger());
        aTypeDao.setDAO(dao);
        try {
            PreferenceBean bl = aTypeDao.find(PreferenceBean);
            return bl;
        } 
        catch (Exception ex) {
            // The caller's DAO is passed to ExceptionChecker.check as its second argument, whereas
            // UmeDirect and the mutating and find methods of UserTypeDirect pass null there.
            ExceptionChecker.check(ex, dao, dao.getLogger());
            throw new BackendException(0);
        }
    }    
	
	@Override
    public PreferenceBean insert(PreferenceBean PreferenceBean, DAO dao) throws BackendException {
        UserPreferenceDAO aTypeDao = new UserPreferenceDAO(dao.getLogger());
        aTypeDao.setDAO(dao);
        try {
            return aTypeDao.insert(PreferenceBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, dao.getLogger());
            throw new BackendException(0);
        }	
    }
	
	@Override
    public PreferenceBean modify(PreferenceBean PreferenceBean, DAO dao) throws BackendException {
        UserPreferenceDAO aTypeDao = new UserPreferenceDAO(dao.getLogger());
        aTypeDao.setDAO(dao);
        try {
            return aTypeDao.modify(PreferenceBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, dao.getLogger());
            throw new BackendException(0);
        }
    }
	
	@Override
    public void delete(PreferenceBean bean, DAO dao) throws BackendException {
        UserPreferenceDAO aTypeDao = new UserPreferenceDAO(dao.getLogger());
        aTypeDao.setDAO(dao);
        try {
        	// delete returns nothing, so success is signalled only by the absence of an exception.
        	aTypeDao.delete(bean);
        }
        catch (Exception ex) {
            ExceptionChecker.check(ex, dao, dao.getLogger());
            throw new BackendException(0);
        }	
    }

}
