/*
 * Manages user type records through PersonDAO: a paged lookup with an optional exclusion filter,
 * insert, update and delete, plus a checkAB override that only adds error wrapping. Insert, update
 * and delete carry @AuthorizedBy with FEATURES/MODIFY_USER, while find and checkAB carry none.
 * Each operation builds its own PersonDAO on the caller's DAO, so the caller supplies and keeps
 * the connection. The mutating methods reject a null bean with DBMSException(310) before touching
 * the DAO.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.common.bean.UserTypeBean;
import com.jaldefen.profilemanager.common.interfaces.IUserTypeDirect;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

@Direct(name="profilemanager.UserTypeEJB")
public class UserTypeDirect extends AGCoreDirect implements IUserTypeDirect
{
	public static final String COPYRIGHT =
            "Licensed Materials - Property of Example Vendor\n" +
            "5725-T18\n" +
            "(C)Copyright Example Vendor Ltd. 2014-2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" + 
            "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n";
            
	@Override
    public AbstractBean checkAB(AbstractBean ab, boolean atLeastOne,
            DAO connDao) throws BackendException {
        try {
            // Delegates to AGCoreDirect's checkAB with the same arguments, atLeastOne included.
            // Any failure goes to ExceptionChecker.check with the caller's DAO and, if that
            // returns, becomes BackendException(0).
            AbstractBean bean = super.checkAB(ab, atLeastOne, connDao);
            return bean;
        }
        catch (Exception ex) {
            ExceptionChecker.check(ex, connDao, connDao.getLogger());
            throw new BackendException(0);
        }
    }
    
    @Override
    @AuthorizedBy(auths = "FEATURES/MODIFY_USER")
    public void delete(UserTypeBean userTypeBean, DAO connDao) throws BackendException {
        if (userTypeBean == null) {
            // The null check sits before the try, so DBMSException(310) reaches the caller
            // directly instead of passing through ExceptionChecker.
            throw new DBMSException(310);
        }
        PersonDAO dao = new PersonDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            // Deletion goes through the generic deleteAB, not a method specific to user types.
            dao.deleteAB(userTypeBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }  
    
    public BeanList<UserTypeBean> find(UserTypeBean userTypeBean, Paging paging, DAO connDao) throws BackendException{
    	// A null notFilter makes the full overload take the findAB branch.
    	return this.find(userTypeBean, null, paging, connDao);
    }

    @Override
	public BeanList<UserTypeBean> find(UserTypeBean userTypeBean, String notFilter, Paging paging, DAO connDao) throws BackendException{
    	   PersonDAO dao = new PersonDAO(connDao.getLogger());
          dao.setDAO(connDao);
    	   try {
    	       // A null filter bean is replaced by a new empty UserTypeBean, so the DAO always
    	       // receives a bean.
    	       if (userTypeBean == null) {
    	        userTypeBean = new UserTypeBean();
    	       }
               // The query depends on notFilter: null calls findAB(bean, paging), and any other
               // value calls findUserTypes with it. For example, find(null, null, p, dao) ends in
               // findAB(new UserTypeBean(), p).
               if (notFilter == null) {
                   BeanList<UserTypeBean> bl = dao.findAB(userTypeBean, paging);
    	    return bl;
               }
               else {
                   BeanList<UserTypeBean> bl = dao.findUserTypes(userTypeBean, notFilter, paging);
    	            return bl;
               }
    	   }
    	   catch (Exception ex) {
    	    ExceptionChecker.check(ex, null, connDao.getLogger());
    	    throw new BackendException(0);
    	   }
    }
    
    @Override
    @AuthorizedBy(auths = "FEATURES/MODIFY_USER")
    public UserTypeBean insert(UserTypeBean userTypeBean, DAO connDao) throws BackendException {
        if (userTypeBean == null) {
            throw new DBMSException(310);
        }
        PersonDAO dao = new PersonDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            // The bean returned by insertUserType replaces the argument, so the caller gets back
            // whatever instance the DAO returns.
            userTypeBean = dao.insertUserType(userTypeBean);
        	return userTypeBean;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }    
    
    @Override
    @AuthorizedBy(auths = "FEATURES/MODIFY_USER")
    public void update(UserTypeBean userTypeBean, DAO connDao) throws BackendException {
        if (userTypeBean == null) {
            throw new DBMSException(310);
        }
        PersonDAO dao = new PersonDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            dao.updateUserType(userTypeBean);
        	return;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, null, connDao.getLogger());
            throw new BackendException(0);
        }
    }      
}
