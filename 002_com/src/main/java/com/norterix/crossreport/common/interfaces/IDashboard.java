/*
 * Declares the dashboard operations a backend exposes: insert, find, update, delete, export and
 * import of dashboard definitions carried as ReportBean, plus lookups for languages, i18n
 * messages, dashboard types, fields, filters and visibilities. Every method ends with an
 * application code or name and a username, and every method declares BackendException, so callers
 * pass the same pair through each call and handle one checked exception type. Export hands back
 * bytes, while import, isDashboardXML and validateXmlDashboard all take the definition as a
 * String.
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

import java.util.Map;

public interface IDashboard extends ICrossReport {
	/**
	 * As an interface field it is implicitly public, static and final, so each implementing class
	 * inherits this licence text as a constant.
	 */
	static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor Inc.\n"
			+ "5725-T18\n" + "(C)Copyright Sample Vendor Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

	public ReportBean insertDashboard(ReportBean dashboard, String appCode,
			String username) throws BackendException;

	public BeanList<ReportBean> findDashboard(ReportBean dashboard,
			Paging paging, String appCode, String username)
			throws BackendException;

	public void deleteDashboard(ReportBean dashboard, String appCode,
			String username) throws BackendException;

	/**
	 * Overloaded with the ReportBean form below, and the compiler picks by the first argument's
	 * static type, so a bare null there compiles only if one of the two bean types is a subtype of
	 * the other.
	 */
	public ReportBean initDashboard(QueryBean query, String appCode,
			String username) throws BackendException;

	public ReportBean initDashboard(ReportBean dashboard, String appCode,
			String username) throws BackendException;

	public ReportBean findDashboardDetails(ReportBean dashboard,
			String appCode, String username) throws BackendException;

	public BeanList<LanguageBean> findLanguage(LanguageBean language,
			Paging paging, String appCode, String username)
			throws BackendException;

	public BeanList<I18nMessageBean> findI18n(I18nMessageBean i18n,
			Paging paging, String appCode, String username)
			throws BackendException;

	public ReportBean updateDashboard(ReportBean dashboard, String appCode,
			String username) throws BackendException;

	public void saveOrUpdateI18n(BeanList<I18nMessageBean> list,
			String appCode, String username) throws BackendException;

	public LanguageBean updateLanguage(LanguageBean language, String appCode,
			String username) throws BackendException;

	public BeanList<I18nMessageBean> findLocalization(I18nMessageBean i18n,
			Paging paging, String appCode, String username)
			throws BackendException;

	public void deleteI18nCode(I18nMessageBean i18n, String appCode,
			String username) throws BackendException;

	public byte[] exportDashboard(ReportBean dashboard, String appCode,
			String username) throws BackendException;

	/**
	 * Returns a boolean answer, while validateXmlDashboard returns nothing, so a validation
	 * problem can only reach the caller as a thrown exception.
	 */
	public boolean isDashboardXML(String xml, String appCode, String username)
			throws BackendException;

	public void validateXmlDashboard(String xml, String appCode, String username)
			throws BackendException;

	/**
	 * The three booleans come in the order checkEntitlements, filtered, exclusive; being
	 * positional and of one type, swapped arguments still compile, so callers must keep this
	 * order.
	 */
	public void importDashboard(String xml, boolean checkEntitlements,
			boolean filtered, boolean exclusive, String appCode, String username)
			throws BackendException;

	public BeanList<ReportCategoryBean> findDashboardTypes(
			ReportCategoryBean reportCategory, Paging paging, String appCode,
			String username) throws BackendException;

	public ReportCategoryBean insertDashboardType(
			ReportCategoryBean reportCategory, String appCode, String username)
			throws BackendException;

	public BeanList<ReportFieldBean> findDashboardFields(
			ReportBean dashboard, Paging paging, String appCode,
			String username) throws BackendException;

	public BeanList<ReportFilterBean> findDashboardFilters(
			ReportBean dashboard, Paging paging, String appCode,
			String username) throws BackendException;

	public BeanList<ScopeBean> findDashboardVisibilities(ReportBean dashboard,
			Paging paging, String appCode, String username)
			throws BackendException;

	/**
	 * Takes no ReportBean and returns several byte arrays under String keys, unlike
	 * exportDashboard, which takes one dashboard and returns a single array.
	 */
	public Map<String, byte[]> exportAllDashboard(String appName,
			String username) throws BackendException;
}
