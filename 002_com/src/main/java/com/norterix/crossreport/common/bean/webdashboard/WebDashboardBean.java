/*
 * Serializable bean that describes one dashboard: its id, name, title, chart type, language and
 * country strings, and a list of ReportFilterBean filters.
 */
package com.norterix.crossreport.common.bean.webdashboard;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.norterix.crossreport.common.bean.ReportFilterBean;
import com.norterix.crossreport.common.enums.ReportChartType;

import java.io.Serializable;
import java.util.List;

public class WebDashboardBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private ReportChartType chartType;
	private String country;
	private Long id;
	private String language;
	private String name;
	/**
	 * getReportFilters returns this list itself rather than a copy, so a caller that changes the
	 * returned list changes the bean.
	 */
	private List<ReportFilterBean> reportFilters;
	private String title;

	public ReportChartType getChartType() {
		return chartType;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * The id is a Long, so it stays null until setId is called.
	 */
	public Long getId() {
		return id;
	}

	public String getLanguage() {
		return language;
	}

	public String getName() {
		return name;
	}

	public List<ReportFilterBean> getReportFilters() {
		return reportFilters;
	}

	public String getTitle() {
		return title;
	}

	public void setChartType(ReportChartType chartType) {
		this.chartType = chartType;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
