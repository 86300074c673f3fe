/*
 * Static entry points that run risk checks for a user, an org unit, one entitlement or a list of
 * entitlements by handing them to CheckRiskDAO. Each method rejects a null DAO with a plain
 * Exception, builds a new CheckRiskDAO from that DAO's logger, attaches the DAO with setDAO and
 * forwards its beans, always with true as the last argument. No state is kept between calls,
 * because every call gets its own CheckRiskDAO.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.reorganize.arc;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.risk.CheckRiskDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.risk.RiskInfo;
import com.jaldefen.rpd.common.risk.RiskInfoFull;

import java.util.List;

public final class CheckRiskAction {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public static RiskInfo checkUser(DAO sql, List<EntitlementBean> blEntitlement2AddBean,
			List<EntitlementBean> blEntitlement2RemBean, BeanList<UserRightsBean> rightsList,
			EnvironmentBean environmentBean, UserBean userBean) throws Exception {

		// The null check has to come first because sql.getLogger() on the next line would
		// otherwise fail with a NullPointerException instead of this message.
		if (sql == null)
			throw new Exception("DAO parameter is null");

		CheckRiskDAO dao = new CheckRiskDAO(sql.getLogger());
		// setDAO runs before the delegated check so that the check works through the caller's DAO.
		dao.setDAO(sql);
		return dao.checkUser(userBean, blEntitlement2AddBean, blEntitlement2RemBean, environmentBean, true);
	}

	/**
	 * Same flow and argument order as checkUser, but it delegates to checkUserFull and returns the
	 * fuller RiskInfoFull result.
	 */
	public static RiskInfoFull checkUserFull(DAO sql, List<EntitlementBean> blEntitlement2AddBean,
			List<EntitlementBean> blEntitlement2RemBean, BeanList<UserRightsBean> rightsList,
			EnvironmentBean environmentBean, UserBean userBean) throws Exception {

		if (sql == null)
			throw new Exception("DAO parameter is null");

		CheckRiskDAO dao = new CheckRiskDAO(sql.getLogger());
		dao.setDAO(sql);
		return dao.checkUserFull(userBean, blEntitlement2AddBean, blEntitlement2RemBean, environmentBean, true);
	}

	/**
	 * The org unit bean goes first in the DAO call, followed by the entitlement list and the
	 * environment.
	 */
	public static RiskInfo checkOU(DAO sql, BeanList<EntitlementBean> blEntitlementBean,
			EnvironmentBean environmentBean, OrgUnitBean orgUnitBean) throws Exception {
		if (sql == null)
			throw new Exception("DAO parameter is null");
		CheckRiskDAO dao = new CheckRiskDAO(sql.getLogger());
		dao.setDAO(sql);
		return dao.checkOU(orgUnitBean, blEntitlementBean, environmentBean, true);
	}

	public static RiskInfo checkEntitlement(DAO sql, BeanList<EntitlementBean> blEntitlementBean,
			EnvironmentBean environmentBean, EntitlementBean entitlementBean) throws Exception {
		if (sql == null)
			throw new Exception("DAO parameter is null");
		CheckRiskDAO dao = new CheckRiskDAO(sql.getLogger());
		dao.setDAO(sql);
		// The single entitlement is checked against blEntitlementBean, and null is passed as the
		// third argument of CheckRiskDAO.checkEntitlement.
		return dao.checkEntitlement(entitlementBean, blEntitlementBean, null, environmentBean, true);
	}

	public static RiskInfo checkEntitlementList(DAO sql, EnvironmentBean environmentBean,
			BeanList<EntitlementBean> blEntitlementsToCheck) throws Exception {
		if (sql == null)
			throw new Exception("DAO parameter is null");
		CheckRiskDAO dao = new CheckRiskDAO(sql.getLogger());
		dao.setDAO(sql);

		return dao.checkEntitlementList(blEntitlementsToCheck, environmentBean, true);
	}
}
