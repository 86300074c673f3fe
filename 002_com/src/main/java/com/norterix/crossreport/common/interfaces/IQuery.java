/*
 * Declares the backend operations on queries and on the objects built around them: query
 * definitions, scopes, entity keys and custom filters, each with insert, update, delete and find
 * methods, plus XML export, import and validation. Every method takes an application code or name
 * and a username as its last two arguments and declares BackendException. Several names are
 * overloaded on argument type, so the static type of the bean passed decides which lookup runs.
 */
package com.norterix.crossreport.common.interfaces;

import com.norterix.crossreport.common.bean.EntityBean;
import com.norterix.crossreport.common.bean.FilterBean;
import com.norterix.crossreport.common.bean.KeyBean;
import com.norterix.crossreport.common.bean.QueryBean;
import com.norterix.crossreport.common.bean.ReportBean;
import com.norterix.crossreport.common.bean.ReportFilterBean;
import com.norterix.crossreport.common.bean.ScopeBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.toolkit.common.BackendException;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface IQuery extends ICrossReport {
	static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor Inc.\n"
			+ "5725-T18\n" + "(C)Copyright Sample Vendor Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

	public QueryBean insertQuery(QueryBean query, String appCode, String username)
			throws BackendException;

	public QueryBean updateQuery(QueryBean query, String appCode, String username)
			throws BackendException;

	/**
	 * Returns void, so a failing test can reach the caller only as an exception.
	 */
	public void testQuery(QueryBean query, String appCode, String username)
			throws BackendException;

	public BeanList<QueryBean> findQuery(QueryBean query, Paging paging, String appCode, String username)
			throws BackendException;

	public QueryBean findQueryDetails(QueryBean queryDetails, String appCode, String username)
			throws BackendException;

	/**
	 * Paired with the ScopeBean overload at the end: this one starts from a query and returns
	 * ScopeBean items, the other starts from a scope and returns QueryBean items, and the first
	 * argument's static type chooses between them.
	 */
	public BeanList<ScopeBean> findScopeByQuery(QueryBean query,
			Paging paging, String appName, String username)
			throws BackendException;

	public BeanList<EntityBean> findEntity(EntityBean ent, Paging paging, String appCode, String username)
			throws BackendException;

	public BeanList<KeyBean> findKeys(KeyBean filter, Paging paging, String appCode, String username)
			throws BackendException;

	public void deleteKeys(KeyBean key, String appCode, String username)
			throws BackendException;

	public BeanList<ScopeBean> findScopes(ScopeBean scope, Paging paging, String appCode, String username)
			throws BackendException;

	public void deleteQuery(QueryBean query, String appCode, String username)
			throws BackendException;

	public ScopeBean findScopeSQL(ScopeBean scope, String appCode, String username)
			throws BackendException;

	public ScopeBean insertScope(ScopeBean scope, String appCode, String username)
			throws BackendException;

	public ScopeBean updateScope(ScopeBean scope, String appCode, String username)
			throws BackendException;

	public void deleteScope(ScopeBean scope, String appCode, String username)
			throws BackendException;

	/**
	 * Overloaded with the FilterBean form further down; both return reports, and the type of the
	 * second argument, QueryBean here, decides which one is called.
	 */
	public BeanList<ReportBean> findReport(ReportBean report, QueryBean query,
			Paging paging, String appCode, String username) 
				throws BackendException;

	public KeyBean insertEntityKey(KeyBean entText, String appCode, String username)
			throws BackendException;

	public KeyBean updateEntityKey(KeyBean entText, String appCode, String username)
			throws BackendException;

	/**
	 * Takes raw SQL text rather than a QueryBean and returns the column names as plain Strings.
	 */
	public List<String> findQueryColumns(String sql, String appCode, String username)
			throws BackendException;

	public FilterBean insertCustomFilter(FilterBean filter, String appCode, String username)
			throws BackendException;

	public FilterBean updateCustomFilter(FilterBean filter, String appCode, String username)
			throws BackendException;

	public void deleteCustomFilter(FilterBean filter, String appCode, String username)
			throws BackendException;

	public BeanList<FilterBean> findCustomFilters(FilterBean scope, Paging paging, String appCode, String username)
			throws BackendException;

	public FilterBean findCustomFilterSQL(FilterBean filter, String appCode, String username)
			throws BackendException;

	public BeanList<ReportBean> findReport(ReportBean report,
			FilterBean filter, Paging paging, String appName, String username)
			throws BackendException;

	public byte[] exportQuery(QueryBean dataSource, String appCode, String username)
			throws BackendException;

	/**
	 * Has no exclusive flag, unlike the report and dashboard imports, so only the order
	 * checkEntitlements then filtered must be kept.
	 */
	public void importQuery(String filePath, boolean checkEntitlements, boolean filtered, String appCode,
			String username) throws BackendException;

	public void validateXmlQuery(String query, String appCode, String username)
			throws BackendException;

	/**
	 * Stream form of the String overload above; the signature leaves open who closes the stream.
	 */
	public void validateXmlQuery(InputStream query, String appCode, String username)
			throws BackendException;

	/**
	 * Boolean check offered for both a stream and a String, mirroring validateXmlQuery, which can
	 * answer only by throwing.
	 */
	public boolean isQueryXML(InputStream query, String appCode, String username)
			throws BackendException;

	public boolean isQueryXML(String query, String appCode, String username)
			throws BackendException;

	/**
	 * Identifies the query by a code string instead of a bean and takes no Paging argument.
	 */
	public BeanList<ReportFilterBean> findQueryFilters(String cdQuery,
			String appCode, String username) throws BackendException;
	
	public Map<String, byte[]> exportAllQuery(String appName, String username) throws BackendException;

	public BeanList<QueryBean> findScopeByQuery(ScopeBean scope, Paging paging, String appCode, String username) throws BackendException;

}
