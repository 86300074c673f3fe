/*
 * Declares the database-specific operations that the DAO layer runs through a CntSQL: temporary
 * tables, organizational-unit subtrees and ancestry checks, an ETL call, SQL date literals and
 * task subtrees.
 */
package com.jaldefen.profilemanager.backend.dao.db;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.Date;

public interface ICustomQuery {
	/**
	 * Keys passed to createTempTable to choose which temporary table it builds.
	 */
	public static int TABLE_TMP_JOIN=0;
	public static int TABLE_TMP_ROLE=1;
	public static int TABLE_TMP_CODOPERATION=2;
	public abstract void createTempTable(int table, CntSQL cnt) throws PMSecurityException;
	public abstract boolean isOUVisible(Long adminID, Long InstanceID, Long idOU, CntSQL cnt);
	public abstract void populateOUHier(Long idOU, Long ouHier,CntSQL cnt) throws PMSecurityException;
	public abstract void executeEtl(String schema,CntSQL cnt) throws PMSecurityException;
	public abstract String formatDBDate(Date data,boolean completa) throws PMSecurityException;
	public abstract ArrayList<Long> findIdTaskHier(Long idTask, Long envId,CntSQL cnt) throws PMSecurityException;
}
