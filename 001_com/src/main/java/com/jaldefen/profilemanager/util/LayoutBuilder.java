/*
 * Chooses a chart builder for a web dashboard and hands the building over to it. Only TABLE and
 * BAR are built. A missing chart type, or any other type, is treated as TABLE. Because of that,
 * the second switch only ever sees TABLE or BAR.
 */
package com.jaldefen.profilemanager.util;

import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.norterix.crossreport.common.enums.ReportChartType;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.DataList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.util.chartlayout.BarLayoutBuilder;
import com.jaldefen.profilemanager.util.chartlayout.DashboardLayoutBuilder;
import com.jaldefen.profilemanager.util.chartlayout.TableLayoutBuilder;
import com.jaldefen.toolkit.common.BackendException;

public class LayoutBuilder {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor\n\n";

	/**
	 * Build the chart of a web dashboard; unsupported chart types fall back to a table.
	 */
	public static DataList buildChart(WebDashboardBean dashboardBean, BeanList<? extends AbstractBean> inputDataList) throws BackendException {

		// A null dashboard is rejected before its chart type is read.
		if (dashboardBean == null) {
			throw new BackendException();
		}

		ReportChartType chartType = dashboardBean.getChartType();

		if (chartType == null) {
			chartType = ReportChartType.TABLE;
		} else {

			switch (chartType) {
			case TABLE:
			case BAR:
				break;
			default:
				chartType = ReportChartType.TABLE;
			}
		}

		DashboardLayoutBuilder dashboardLayoutBuilder = null;

		switch (chartType) {
		case TABLE:
			dashboardLayoutBuilder = new TableLayoutBuilder(dashboardBean);
			break;
		case BAR:
			dashboardLayoutBuilder = new BarLayoutBuilder(dashboardBean);
			break;
		default:
			// Should not be here
			throw new BackendException(325);
		}

		// The input list is passed on unchanged, so the chosen builder decides how null or empty
		// lists are handled.
		return dashboardLayoutBuilder.buildChart(inputDataList);
	}

}
