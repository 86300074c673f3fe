/*
 * Declares the database-dependent queries of the backend, each run on the CntSQL connection the
 * caller passes in. They build and fill temporary tables for unit and task hierarchies, check
 * whether one node lies under another, and release dispatched work keys and events. They also hand
 * back SQL text for hierarchy recovery. The int constants pick which temporary table or view the
 * create methods build.
 */
package com.jaldefen.profilemanager.backend.dao.db;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.CntSQL;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.UserAttributeBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.Date;
import java.util.List;

public interface ICustomQuery {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Codes for createTempTable; an implementation maps each code to its own table definition, so
	 * the values must stay distinct.
	 */
	public static final int TABLE_TMP_JOIN = 0;
	public static final int TABLE_TMP_JOB_ROLE = 1;
	public static final int TABLE_TMP_CODOPERATION = 2;
	public static final int TABLE_TMP_HIERARCHY = 3;
	public static final int TABLE_TMP_JOIN1 = 4;
	public static final int TABLE_TMP_ENTITLEMENT = 5;
	public static final int TABLE_TMP_RPD2_JOIN = 6;
	public static final int TABLE_TMP_SEQUENCE_GEN = 7;
	public static final int TABLE_TMP_RPD_DOMAIN = 8;
	public static final int TABLE_TMP_RPD_RISK_TYPE = 9;
	public static final int TABLE_TMP_TEMPLATE = 10;
	public static final int TABLE_TMP_ENTITLEMENT_ON_APP = 11;
	public static final int TABLE_TMP_LOCK = 12;
	public static final int TABLE_TMP_JOIN_TASK = 13;
	
	/**
	 * Kept apart from the table codes, which run from 0 to 13, and meant for createTempView.
	 */
	public static final int VIEW_DUAL = 101;
	
	public void createTempTable(int table, CntSQL cnt) throws BackendException;
	public void createTempView(int table, CntSQL cnt) throws BackendException;
	/**
	 * Returns true when id is operator itself or lies beneath it in the unit tree.
	 */
	public boolean isOUVisible(Long operator, Long id, Long code, CntSQL cnt);
	/**
	 * Fills the temporary join table with rootHier and the units below it, each tagged with its
	 * depth; when the flag is false the table is truncated before filling.
	 */
	public void populateOUHier(Long rootHier, boolean cleanData,CntSQL cnt) throws BackendException;

	/**
	 * Runs the ETL of the given schema with the realm's SC_ETL_VALUE ("C" when it is not set).
	 */
	public void executeEtl(String schema, CntSQL cnt) throws BackendException;
	public String formatDBDate(Date date, boolean complete) throws BackendException;
	public List<Long> findIDOUParent(Long idFiglio,CntSQL cnt) throws BackendException;
	public boolean isTaskVisible(Long operator, Long id, Long code, CntSQL cnt) ;
	public void populateTaskHier(Long rootHier, Long envId, boolean cleanData,CntSQL cnt) throws BackendException ;

	public void deleteOldWorkKeys(Long waitTime, CntSQL cntSQL, ILogger logger) ;
	public void deleteWorkKeysByDispatcher(Long dispatcher_id, CntSQL cntSQL, ILogger logger);
	public void clearWorkEventIN(String extTable, Long idExtTable, Long idEvent, Long disp_id, CntSQL cntSQL, ILogger logger);
	public void clearWorkEventINTERNAL(String key, Long disp_id, CntSQL cntSQL, ILogger logger);
	public void clearWorkEventOUT(String target, Long userId, Long idEvent, Long disp_id, CntSQL cntSQL, ILogger logger);
	public void clearWorkEventTARGET(String target, String code, String groupIdentifier, String permissionName, Long idEvent, Long disp_id, CntSQL cntSQL, ILogger logger);
	/**
	 * Returns a string result for the filtered, paged user search; the shown implementation hands
	 * the call on to OracleCustomQuery.
	 */
	public String findUsersAdvancedSearch(Long orgId,boolean cascade,List<UserAttributeBean> userAttributes, String applyFilters, Paging paging,CntSQL cntSQL, ILogger logger);
	/**
	 * Both recovery methods return SQL with ? placeholders for the caller to bind, not query
	 * results.
	 */
	public String recoveryHierarchy(CntSQL cntSQL);
	public String recoveryHierarchyDedicated(CntSQL cntSQL);
	
}
