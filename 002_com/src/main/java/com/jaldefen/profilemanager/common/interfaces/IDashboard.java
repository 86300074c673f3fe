/*
 * Declares the dashboard service: finding, inserting, updating and deleting configurations,
 * managing the queries of a configuration, and reading statistics. Every method takes a token and
 * a realm as its last two arguments and may throw PMSecurityException. The finders return untyped
 * BeanList or ArrayList results, except getHomeStatististics.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.dashboard.DashBoardBean;
import com.jaldefen.profilemanager.common.bean.dashboard.DashBoardCfgBean;
import com.jaldefen.profilemanager.common.bean.dashboard.DashBoardQueryBean;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dashboards: configurations with their queries, and the statistics shown on them.
 */
public interface IDashboard {

	public BeanList findDashBoardByCfg(DashBoardCfgBean cfgBean, Paging paging, String token, String realm) throws PMSecurityException;

	public BeanList findCfg(DashBoardCfgBean cfgBean, Paging paging, String token, String realm) throws PMSecurityException;

	/**
	 * Takes the configuration together with a list of queries, while addQuery, removeQuery and
	 * updateQuery each pass one query along with its configuration.
	 */
	public void insertCfg(DashBoardCfgBean cfgBean, BeanList dashQueryList, String token, String realm) throws PMSecurityException;

	public void deleteCfg(DashBoardCfgBean cfgBean, String token, String realm) throws PMSecurityException;

	public void updateCfg(DashBoardCfgBean cfgBean, String token, String realm) throws PMSecurityException;

	public BeanList findQuery(DashBoardCfgBean cfg, String token, String realm) throws PMSecurityException;

	public void addQuery(DashBoardQueryBean dashQueryBean, DashBoardCfgBean cfgBean, String token, String realm) throws PMSecurityException;

	public void removeQuery(DashBoardQueryBean dashQueryBean, DashBoardCfgBean cfgBean, String token, String realm) throws PMSecurityException;

	public void updateQuery(DashBoardQueryBean dashQueryBean, DashBoardCfgBean cfgBean, String token, String realm) throws PMSecurityException;

	/**
	 * The number range arrives as two strings, next to a bare int condition.
	 */
	public BeanList findOuByRoleNumber(String initialNumber, String finalNumber, int condition, Paging paging, String token, String realm) throws PMSecurityException;

	public ArrayList findEventStatistic(String eventType, String timeBefore, String token, String realm) throws PMSecurityException;

	/**
	 * Results come keyed by string, each key mapping to a typed list of DashBoardBean.
	 */
	public HashMap<String, BeanList<DashBoardBean>> getHomeStatististics(String type, String token, String realm) throws PMSecurityException;

}
