/*
 * Handles creating, finding, updating and deleting property keys under
 * profilemanager.PropertyKeyEJB. Each call builds a PropertyKeyDAO on the caller's connection and
 * logger. The delete, insert and update methods require FEATURES/MODIFY_USER and reject a null
 * bean with DBMSException(310) before any DAO exists. The find method has no AuthorizedBy
 * annotation and replaces a null bean with a new one. DAO failures go through
 * ExceptionChecker.check and surface as BackendException(0).
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.PropertyKeyDAO;
import com.jaldefen.profilemanager.common.bean.PropertyKeyBean;
import com.jaldefen.profilemanager.common.interfaces.IPropertyKeyDirect;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

@Direct(name = "profilemanager.PropertyKeyEJB")
public class PropertyKeyDirect extends AGCoreDirect implements IPropertyKeyDirect {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" + "5725-T18\n" + "(C)Copyright Examplesoft Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc." + "\n\n";

	@Override
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER" })
	public void delete(PropertyKeyBean pkBean, DAO connDao) throws BackendException {
		// This null check sits outside the try block, so DBMSException(310) reaches the caller
		// unchanged instead of being turned into BackendException(0).
		if (pkBean == null) {
			throw new DBMSException(310);
		}
		PropertyKeyDAO dao = new PropertyKeyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			// Deletion uses deleteAB, from the same AB-suffixed family as the findAB call that
			// find uses.
			dao.deleteAB(pkBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	public BeanList<PropertyKeyBean> find(PropertyKeyBean pkBean, Paging paging, DAO connDao) throws BackendException {
		PropertyKeyDAO dao = new PropertyKeyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			// A null filter becomes a freshly constructed PropertyKeyBean, so find(null, paging,
			// dao) still hands findAB a non-null bean.
			if (pkBean == null) {
				pkBean = new PropertyKeyBean();
			}
			BeanList<PropertyKeyBean> bl = dao.findAB(pkBean, paging);
			return bl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER" })
	public PropertyKeyBean insert(PropertyKeyBean pkBean, DAO connDao) throws BackendException {
		if (pkBean == null) {
			throw new DBMSException(310);
		}
		PropertyKeyDAO dao = new PropertyKeyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			// The method returns the bean produced by the DAO, which may differ from the one
			// passed in.
			pkBean = dao.insert(pkBean);
			return pkBean;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	@AuthorizedBy(auths = { "FEATURES/MODIFY_USER" })
	public void update(PropertyKeyBean pkBean, DAO connDao) throws BackendException {
		if (pkBean == null) {
			throw new DBMSException(310);
		}
		PropertyKeyDAO dao = new PropertyKeyDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			// Unlike insert, update returns nothing, so callers keep working with their own bean
			// object.
			dao.update(pkBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
}
