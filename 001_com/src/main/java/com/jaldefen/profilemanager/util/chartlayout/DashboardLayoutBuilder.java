/*
 * Base class for dashboard chart builders. It keeps the dashboard bean given at construction and
 * offers helpers that read it, while subclasses implement buildChart. getLanguage builds a locale
 * from the bean's language and country, and getAdminRoleName scans the bean's report filters.
 */
package com.jaldefen.profilemanager.util.chartlayout;

import com.norterix.crossreport.common.bean.ReportFilterBean;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.DataList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.Locale;

public abstract class DashboardLayoutBuilder {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor\n\n";

	/**
	 * Shared with subclasses; getLanguage and getAdminRoleName both read it, so it must be
	 * non-null before either is called.
	 */
	protected WebDashboardBean webDashboardBean;

	public DashboardLayoutBuilder(WebDashboardBean input) {
		this.webDashboardBean = input;
	}

	/**
	 * Return the locale of the dashboard
	 */
	public Locale getLanguage() {
		return new Locale(webDashboardBean.getLanguage(), webDashboardBean.getCountry());
	}

	/**
	 * Build Dashboard Layout
	 */
	public abstract DataList buildChart(BeanList<? extends AbstractBean> inputDataList) throws BackendException;

	// ------------------------------------------------------------------------------------------
	// UTILITY METHODS
	// ------------------------------------------------------------------------------------------

	/**
	 * Return Admin Role Name
	 */
	public String getAdminRoleName() {

		// Returns the value of the first filter whose name equals ADMIN_ROLE, ignoring case, or
		// null when no filter matches or the list is empty.
		for (ReportFilterBean filterBean : webDashboardBean.getReportFilters()) {

			String filterName = filterBean.getFilter();

			if (filterName.equalsIgnoreCase("ADMIN_ROLE")) {
				return filterBean.getValue();
			}
		}

		return null;
	}
}
