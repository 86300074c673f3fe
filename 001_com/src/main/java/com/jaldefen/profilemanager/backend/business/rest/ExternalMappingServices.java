/*
 * Exposes a paged search of external mapping attributes to REST callers. findAttributes builds an
 * ExternalMappingDAO from the ClientInfo's database user and client application and opens its
 * connection with false as the first argument. It hands the filter bean, searchType and Paging to
 * the externalMapping direct and returns the list inside a RestResponse. The connection is closed
 * in finally, after success or failure.
 */
package com.jaldefen.profilemanager.backend.business.rest;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.ExternalMappingDAO;
import com.jaldefen.profilemanager.common.bean.ExternalMappingBean;
import com.jaldefen.profilemanager.common.interfaces.IExternalMappingDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.rest.bean.RestResponse;
import com.jaldefen.toolkit.rest.filters.AutoFillParamsFilter;
import com.ibm.interfaces.IExternalMappingServices;

import common.direct.DirectFactory;

import javax.enterprise.context.Dependent;
import javax.interceptor.Interceptors;

@Interceptors(AutoFillParamsFilter.class) @Dependent
public class ExternalMappingServices implements IExternalMappingServices {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Example Vendor Ltd. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n";

	/**
	 * Looked up once per instance and reused by every call.
	 */
	private IExternalMappingDirect externalMappingDirect = (IExternalMappingDirect) DirectFactory.getDirectInterface("externalMapping");

	public RestResponse<BeanList<ExternalMappingBean>> findAttributes(ExternalMappingBean externalMappingBean, int searchType, Paging paging, String token, ClientInfo clientInfo) throws BackendException {
		ExternalMappingDAO dao = null;
		try {
			dao = new ExternalMappingDAO(Log.getLog(clientInfo.getDbUser(), clientInfo.getClientApplication()));
			dao.setConnection(false, clientInfo.getDbUser(), clientInfo.getLastModUser(), null, clientInfo.getClientApplication());
			// searchType and paging pass through unchanged, and their meaning is decided by the
			// direct and its DAO.
			BeanList<ExternalMappingBean> list = externalMappingDirect.findAttributes(externalMappingBean, searchType, paging, dao);
			return new RestResponse<BeanList<ExternalMappingBean>>(list);
		} finally {
			dao.closeConnection();
		}
	}
}
