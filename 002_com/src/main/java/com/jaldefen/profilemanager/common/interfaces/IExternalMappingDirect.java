/*
 * Declares a direct lookup of external mapping attributes that runs on a DAO the caller passes in
 * and may throw BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.ExternalMappingBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

/**
 * Direct access to the external attribute mappings, on the caller's DAO.
 */
public interface IExternalMappingDirect extends IDirect {

	/**
	 * searchType is a bare int code, with no enum attached here.
	 */
	public BeanList<ExternalMappingBean> findAttributes(ExternalMappingBean externalMappingBean, int searchType,
			Paging paging, DAO connDao) throws BackendException;

}
