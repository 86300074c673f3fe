/*
 * Report definition that extends the dashboard bean with output formats, row and orientation
 * limits, email delivery settings, chart printing options, a role and the list of report fields.
 * The enum-typed properties (formats, selected format, email option) are kept as enum constant
 * names and rebuilt with valueOf in their getters, so a stored name that matches no constant makes
 * the getter throw IllegalArgumentException. The other properties are plain accessors that store
 * and hand back the caller's object itself.
 */
package com.norterix.crossreport.common.bean.webreport;

import com.norterix.crossreport.common.bean.ReportFieldBean;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.norterix.crossreport.common.enums.ReportAttributes;
import com.norterix.crossreport.common.enums.ReportFormatType;
import com.norterix.crossreport.report.parameter.ReportBasicInfo;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

import java.util.ArrayList;
import java.util.List;

public class WebReportBean extends WebDashboardBean {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	/**
	 * Fixes the class version of the serialized form, so this value should be reviewed when the
	 * fields change.
	 */
	private static final long serialVersionUID = 4427663707909364917L;

	/**
	 * Holds ReportFormatType names and may be set to null through setFormats, which getFormats
	 * then reports as null rather than as an empty list.
	 */
	private ArrayList<String> formats = new ArrayList<String>();
	private Long maxRow = null; 
	private Long orientation = null;
	private String emailOption = null;
	private List<String> emailAddress = new ArrayList<String>();
	private String emailTemplateName = null;
	/**
	 * Null means no format has been chosen, which getSelectedFormat reports as PDF.
	 */
	private String selectedFormat;
	
	private Long parentId;
	private boolean printChart = false; // Print chart first page
	private String chartFixedColumn; // Fixed columns for PDF printing
	/**
	 * Public even though it also has accessors, so it can be changed directly.
	 */
	public String reportCategoryName;
	private boolean showAllSheets=true;

	private String code;
	private String description;

	private EntitlementBean roleName;

	public ReportBasicInfo reportBasicInfo = new ReportBasicInfo();

	private BeanList<ReportFieldBean> reportFields = new BeanList<ReportFieldBean>();

	/**
	 * Builds a fresh list on every call and skips null names, so edits to the returned list do not
	 * reach this bean; for stored names PDF and null the result holds only PDF.
	 */
	public ArrayList<ReportFormatType> getFormats() {
		if (formats == null)
			return null;
		BeanList<ReportFormatType> list = new BeanList<ReportFormatType>();
		for (String f : formats) {
			if (f == null)
				continue;
			list.add(ReportFormatType.valueOf(f));
		}

		return list;
	}

	/**
	 * Null clears the stored list to null; null entries are dropped, so a list of PDF and null
	 * stores just the name PDF.
	 */
	public void setFormats(ArrayList<ReportFormatType> formats) {
		if (formats == null) {
			this.formats = null;
			return;
		}

		ArrayList<String> strList = new ArrayList<String>();
		for (ReportFormatType f : formats) {
			if (f == null)
				continue;
			strList.add(f.name());
		}
		this.formats = strList;
	}

	public ReportFormatType getSelectedFormat() {
		if (selectedFormat == null)
			return ReportFormatType.PDF;
		return ReportFormatType.valueOf(selectedFormat);
	}

	public void setSelectedFormat(ReportFormatType selectedFormat) {
		// The format must be non-null because its name is read directly; unlike setEmailOption
		// there is no null case.
		this.selectedFormat = selectedFormat.name();
	}

	public Long getMaxRow() {
		return maxRow;
	}

	public void setMaxRow(Long maxRow) {
		this.maxRow = maxRow;
	}

	public Long getOrientation() {
		return orientation;
	}

	public void setOrientation(Long orientation) {
		this.orientation = orientation;
	}

	public ReportAttributes getEmailOption() {
		// A null stored name maps back to null, so setEmailOption(null) followed by
		// getEmailOption() yields null.
		return emailOption == null?null:ReportAttributes.valueOf(emailOption);
	}

	public void setEmailOption(ReportAttributes emailOption) {
		if (emailOption == null)
			this.emailOption = null;
		else
			this.emailOption = emailOption.name();
	}

	public List<String> getEmailAddress() {
		// Returns the live list, so additions made by callers change this bean.
		return emailAddress;
	}

	public void setEmailAddress(List<String> emailAddress) {
		this.emailAddress = emailAddress;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public boolean isPrintChart() {
		return printChart;
	}

	public void setPrintChart(boolean printChart) {
		this.printChart = printChart;
	}

	public String getChartFixedColumn() {
		return chartFixedColumn;
	}

	public void setChartFixedColumn(String chartFixedColumn) {
		this.chartFixedColumn = chartFixedColumn;
	}

	public String getReportCategoryName() {
		return reportCategoryName;
	}

	public void setReportCategoryName(String reportCategoryName) {
		this.reportCategoryName = reportCategoryName;
	}

	public String getEmailTemplateName() {
		return emailTemplateName;
	}

	public void setEmailTemplateName(String emailTemplateName) {
		this.emailTemplateName = emailTemplateName;
	}
	
	public boolean isShowAllSheets() {
		return showAllSheets;
	}

	public void setShowAllSheets(boolean showAllSheets) {
		this.showAllSheets = showAllSheets;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public EntitlementBean getRoleName() {
		return roleName;
	}

	public void setRoleName(EntitlementBean roleName) {
		this.roleName = roleName;
	}

	public ReportBasicInfo getReportBasicInfo() {
		return reportBasicInfo;
	}

	public void setReportBasicInfo(ReportBasicInfo reportBasicInfo) {
		this.reportBasicInfo = reportBasicInfo;
	}

	public BeanList<ReportFieldBean> getReportFields() {
		return reportFields;
	}

	public void setReportFields(BeanList<ReportFieldBean> reportFields) {
		this.reportFields = reportFields;
	}

}
