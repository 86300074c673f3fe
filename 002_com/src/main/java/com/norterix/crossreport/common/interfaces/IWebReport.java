/*
 * Declares the runtime side of reports: find a WebReportBean, submit it or run it as a trial,
 * browse AbstractBean nodes and org-unit paths, and build a ReportTreeBean menu from entitlements.
 * The BeanList<EntitlementBean> that findAbstractProfile returns is the type getReportMenu takes.
 * It extends no other interface, and every method ends with an application code or name and a
 * username and declares BackendException.
 */
package com.norterix.crossreport.common.interfaces;

import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.norterix.crossreport.common.bean.webreport.ExecuteReportBean;
import com.norterix.crossreport.common.bean.webreport.WebReportBean;
import com.norterix.crossreport.common.bean.webreport.menu.ReportTreeBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.HashMap;
import java.util.Locale;

public interface IWebReport {
	static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor Inc.\n"
			+ "5725-T18\n" + "(C)Copyright Sample Vendor Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

	public void submitReport(WebReportBean reportBean, String actionSubmitName,
			ExecuteReportBean executeReportBean, String cdApplication, String username)
			throws BackendException;

	public WebReportBean findWebReport(WebReportBean webReport, Locale locale,
			String cdApplication, String username) throws BackendException;

	public WebReportBean findWebReport(String webPath, Locale locale,
			String cdApplication, String username) throws BackendException;

	public WebReportBean findWebReport4Trial(WebReportBean webReport,
			Locale locale, String cdApplication, String username)
			throws BackendException;

	/**
	 * Returns its result as a byte array, while submitReport returns void.
	 */
	public byte[] executeTrialReport(WebReportBean reportHtmlOption,
			ExecuteReportBean executeReportBean, String cdApplication,
			String username) throws BackendException;

	/**
	 * The wildcard return lets an implementation return a list of any AbstractBean subtype;
	 * callers can read items as AbstractBean but can add nothing except null.
	 */
	public BeanList<? extends AbstractBean> findAbstractBean(AbstractBean node,
			boolean onlyLeaf, Paging paging, String cdApplication, String username)
			throws BackendException;

	/**
	 * Declared with the concrete HashMap type rather than Map, so an implementation cannot return
	 * another Map type.
	 */
	public HashMap<String, String> getLocalizedReports(WebDashboardBean dash,
			Locale locale, String applicationName, String username)
			throws BackendException;

	/**
	 * Takes two EntitlementBean arguments, the second named entitlementFilter, besides the Paging
	 * argument.
	 */
	public BeanList<EntitlementBean> findAbstractProfile(EntitlementBean entitlement,
			EntitlementBean entitlementFilter, Paging paging, String cdApplication, String username)
			throws BackendException;

	public ReportTreeBean getReportMenu(BeanList<EntitlementBean> entitlements,
			Locale locale, String cdApplication, String username)
			throws BackendException;

	public BeanList<OrgUnitBean> findPath(AbstractBean node, String cdApplication, String username)
			throws BackendException;
}
