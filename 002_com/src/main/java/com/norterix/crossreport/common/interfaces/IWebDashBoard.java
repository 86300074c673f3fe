/*
 * Declares the runtime side of dashboards: look up a WebDashboardBean, list the available ones,
 * and execute a dashboard into a DataList. The bean that findWebDashboard returns is the type
 * executeDashboard takes, and unlike IDashboard this interface extends nothing.
 */
package com.norterix.crossreport.common.interfaces;

import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.jaldefen.pm.entity.DataList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;
import java.util.Locale;

public interface IWebDashBoard {
	static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor Inc.\n"
			+ "5725-T18\n" + "(C)Copyright Sample Vendor Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

	public DataList executeDashboard(WebDashboardBean dashboard,
			Paging paging, String nomeApplicazione, String username)
			throws BackendException;

	public WebDashboardBean findWebDashboard(String cdDashboard,
			Locale locale, String cdApplication, String username)
			throws BackendException;

	/**
	 * Differs from the overload above only by a leading webPath String, so the number of arguments
	 * selects it.
	 */
	public WebDashboardBean findWebDashboard(String webPath, String cdDashboard,
			Locale locale, String cdApplication, String username)
			throws BackendException;

	/**
	 * Takes the definition as an XML string rather than a WebDashboardBean.
	 */
	public DataList executeTrialDashboard(String xmlReportDefinition,
			Locale locale, String cdApplication, String username)
			throws BackendException;

	public List<WebDashboardBean> findAvailableDashboards(String path,
			Locale locale, String appName, String username)
			throws BackendException;
}
