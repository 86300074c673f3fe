/*
 * Declares report operations that parallel the dashboard ones: insert, find, update and delete of
 * ReportBean definitions, report types as ReportCategoryBean, fields, filters and visibilities,
 * and language and i18n message maintenance. Every method takes an application name, mostly called
 * nomeApplicazione, and a username last, and every method declares BackendException. Reports go
 * out as byte arrays through exportReport and exportAllReport, importReport takes a file path
 * string, and XML checks are offered for String and InputStream input.
 */
package com.norterix.crossreport.common.interfaces;

import com.norterix.crossreport.common.bean.I18nMessageBean;
import com.norterix.crossreport.common.bean.LanguageBean;
import com.norterix.crossreport.common.bean.QueryBean;
import com.norterix.crossreport.common.bean.ReportBean;
import com.norterix.crossreport.common.bean.ReportCategoryBean;
import com.norterix.crossreport.common.bean.ReportFieldBean;
import com.norterix.crossreport.common.bean.ReportFilterBean;
import com.norterix.crossreport.common.bean.ScopeBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.toolkit.common.BackendException;

import java.io.InputStream;
import java.util.Map;

public interface IReport extends ICrossReport {
	static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor Inc.\n"
			+ "5725-T18\n" + "(C)Copyright Sample Vendor Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

	public ReportBean insertReport(ReportBean report,
			String nomeApplicazione, String username) throws BackendException;

	/**
	 * Has the same parameter and return types as find below; the two differ only in name, so the
	 * method called is the one named, not one chosen by argument type.
	 */
	public BeanList<ReportBean> findReport(ReportBean report,
			Paging paging, String nomeApplicazione, String username)
			throws BackendException;

	/**
	 * The parameter is called applicationName here, in the same position the other methods give to
	 * nomeApplicazione.
	 */
	public void deleteReport(ReportBean report,
			String applicationName, String username) throws BackendException;

	/**
	 * Only a QueryBean form exists here, unlike the two initDashboard overloads in IDashboard.
	 */
	public ReportBean initReport(QueryBean query,
			String nomeApplicazione, String username) throws BackendException;

	public ReportBean findReportDetails(ReportBean reportDetails,
			String nomeApplicazione, String username) throws BackendException;

	public BeanList<LanguageBean> findLanguage(LanguageBean lang,
			Paging paging, String nomeApplicazione, String username)
			throws BackendException;

	public BeanList<I18nMessageBean> findI18n(I18nMessageBean msg,
			Paging paging, String nomeApplicazione, String username)
			throws BackendException;

	public ReportBean updateReport(ReportBean dataSource,
			String nomeApplicazione, String username) throws BackendException;

	/**
	 * Takes a whole BeanList of messages in one call rather than a single bean, and returns
	 * nothing.
	 */
	public void saveOrUpdateI18n(BeanList<I18nMessageBean> list,
			String nomeApplicazione, String username) throws BackendException;

	public LanguageBean updateLanguage(LanguageBean lang,
			String nomeApplicazione, String username) throws BackendException;

	public BeanList<I18nMessageBean> findLocalization(I18nMessageBean msg,
			Paging paging, String nomeApplicazione, String username)
			throws BackendException;

	public BeanList<ReportBean> find(ReportBean filter,
			Paging paging, String nomeApplicazione, String username)
			throws BackendException;

	public void deleteI18nCode(I18nMessageBean i18n,
			String nomeApplicazione, String username) throws BackendException;

	public byte[] exportReport(ReportBean dataSource,
			String nomeApplicazione, String username) throws BackendException;

	/**
	 * Only a String form exists for this check, while validateXmlReport comes in both String and
	 * InputStream forms.
	 */
	public boolean isReportXML(String query, String nomeApplicazione,
			String username) throws BackendException;

	public void validateXmlReport(String query, String nomeApplicazione,
			String username) throws BackendException;

	public void validateXmlReport(InputStream query,
			String nomeApplicazione, String username) throws BackendException;

	/**
	 * Boolean flags in the order checkEntitlements, filtered, exclusive, the same order as
	 * importDashboard; since all three are positional, swapped arguments still compile.
	 */
	public void importReport(String filePath, boolean checkEntitlements,
			boolean filtered, boolean exclusive, String nomeApplicazione,
			String username) throws BackendException;

	public BeanList<ReportCategoryBean> findReportTypes(
			ReportCategoryBean reportCategoryBean, Paging paging,
			String nomeApplicazione, String username) throws BackendException;

	public ReportCategoryBean insertReportType(
			ReportCategoryBean reportCategoryBean, String nomeApplicazione,
			String username) throws BackendException;

	public BeanList<ReportFieldBean> findReportFields(ReportBean report,
			Paging paging, String nomeApplicazione, String username)
			throws BackendException;

	public BeanList<ReportFilterBean> findReportFilters(
			ReportBean report, Paging paging, String nomeApplicazione,
			String username) throws BackendException;

	public BeanList<ScopeBean> findReportVisibilities(ReportBean report,
			Paging paging, String nomeApplicazione, String username)
			throws BackendException;

	/**
	 * Takes no ReportBean and returns a Map of byte arrays under String keys, while exportReport
	 * returns one array for one bean.
	 */
	public Map<String, byte[]> exportAllReport(String nomeApplicazione,
			String username) throws BackendException;
}
