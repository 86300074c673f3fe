/*
 * Declares the two dashboard calls of an IDirect contract, each against a caller-supplied DAO.
 * findAvailableDashboards lists WebDashboardBean entries for a user id, a Locale and a mode
 * string.
 */
package com.norterix.certification.common.interfaces;

import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.DataList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

import java.util.List;
import java.util.Locale;

public interface IDashboardDirect extends IDirect {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n"
		+ "(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - "
		+ "Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Returns a DataList, not a BeanList, for one dashboard, a key string and a Paging.
	 */
	public DataList executeDashboard(WebDashboardBean oDashboard, String sKey, Paging oPaging, DAO dao) throws BackendException;

	public List<WebDashboardBean> findAvailableDashboards(String sIdUser, Locale oLocale, String sMode, DAO dao) throws BackendException;

}
