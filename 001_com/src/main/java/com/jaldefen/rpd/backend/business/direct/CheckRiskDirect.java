/*
 * Runs segregation-of-duties style risk checks for users, groups, org units and entitlements, and
 * aligns an environment, by handing each request to a new CheckRiskDAO bound to the caller's
 * connection. Each method follows the same pattern: bind the DAO with setDAO, optionally flush the
 * connection's session, run one CheckRiskDAO call, then pass any failure to ExceptionChecker and
 * throw BackendException(0). Most checks also call rollback(false) in a finally block. checkGroup
 * and alignEnvironment do not, and checkOu reaches the DAO only through checkGroup. No state lives
 * in the class between calls, so the methods can be called in any order.
 */
package com.jaldefen.rpd.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.risk.CheckRiskDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.interfaces.ICheckRiskDirect;
import com.jaldefen.rpd.common.risk.RiskInfo;
import com.jaldefen.rpd.common.risk.RiskInfoFull;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.List;

@Direct(name = "rpd.CheckRiskEJB")
public class CheckRiskDirect extends ArcDirect implements ICheckRiskDirect {
    /**
     * Constant license notice text; no method in this class reads it.
     */
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software\n\n";

    @Override
    public RiskInfoFull checkUserFull(UserBean userBean, List<EntitlementBean> entBeanList2Add, List<EntitlementBean> entBeanList2Rem, BeanList<UserRightsBean> rightsList, EnvironmentBean envBean, DAO connDao) throws BackendException {
        // A fresh DAO per call, bound to connDao below, keeps each check independent of earlier
        // calls on this object.
        CheckRiskDAO dao = new CheckRiskDAO(connDao.getLogger());
        RiskInfoFull riskInfoFull = null;

        try {
            dao.setDAO(connDao);
            // Unlike checkUser, rightsList goes straight to the DAO here, with no RightsDAO update
            // and no session flush first.
            riskInfoFull = dao.checkUserFull(userBean, entBeanList2Add, entBeanList2Rem, rightsList, envBean, true);
        } catch (Exception ex) {
            // ExceptionChecker gets the exception, the DAO and the logger; if it returns, the
            // catch still ends by throwing BackendException(0), so the original exception never
            // leaves this method.
            ExceptionChecker.check(ex, dao, connDao.getLogger());
            throw new BackendException(0);
        } finally {
            // Being in finally, rollback(false) runs both after a successful check (riskInfoFull
            // is already assigned) and after the catch has thrown.
            dao.rollback(false);
        }

        return riskInfoFull;
    }

    @Override
    public RiskInfo checkUser(UserBean userBean, List<EntitlementBean> entBeanList2Add, List<EntitlementBean> entBeanList2Rem, BeanList<UserRightsBean> rightsList, EnvironmentBean envBean, DAO connDao) throws BackendException {
        CheckRiskDAO dao = new CheckRiskDAO(connDao.getLogger());
        RiskInfo riskInfo = null;
        try {
            dao.setDAO(connDao);
            // Rights are written only for a non-null, non-empty list; with null or an empty list,
            // the risk check runs on what is already stored.
            if (rightsList != null && !rightsList.isEmpty()) {
                // The RightsDAO is bound to the check DAO itself (setDAO(dao)), so the rights
                // update and the later check share one connection, and the finally rollback covers
                // both.
                RightsDAO rDao = new RightsDAO(connDao.getLogger());
                rDao.setRefreshInternalSOD(false);
                rDao.setDAO(dao);
                rDao.updateUserRights(rightsList, userBean);
            }
            // The session is flushed after the optional rights update, so those pending writes are
            // sent before checkUser queries.
            dao.getCntSQL().cmdHome.getSession().flush();
            riskInfo = dao.checkUser(userBean, entBeanList2Add, entBeanList2Rem, envBean, true);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, connDao.getLogger());
            throw new BackendException(0);
        } finally {
            dao.rollback(false);
        }

        return riskInfo;
    }

    @Deprecated
    public RiskInfo checkOu(OrgUnitBean ouBean, BeanList<EntitlementBean> entBeanList, EnvironmentBean envBean, DAO connDao) throws BackendException {
        // With a null ouBean the group stays a default GroupBean; otherwise the org unit's fields
        // are copied into a new one.
        GroupBean groupBean = new GroupBean();
        if (ouBean != null) {
            groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
        }

        // Hierarchy id 1 is always set, overriding any value copied from the org unit, before
        // delegating to checkGroup.
        groupBean.setHierarchy_id(1L);
        return this.checkGroup(groupBean, entBeanList, envBean, connDao);
    }

    @Override
    public RiskInfo checkGroup(GroupBean groupBean, BeanList<EntitlementBean> entBeanList, EnvironmentBean envBean, DAO connDao) throws BackendException {
        // Reads the realm flag for the connection's database user; a null result counts as
        // disabled.
        Boolean enablePolicy = RealmSetting.getRealmBooleanValue("ENABLE_ROLE_POLICY", connDao.getCntSQL().dbUser);
        if (enablePolicy != null && enablePolicy) {
            CheckRiskDAO dao = new CheckRiskDAO(connDao.getLogger());
            RiskInfo riskInfo = null;

            try {
                dao.setDAO(connDao);
                // There is no finally here, so checkGroup never calls rollback(false), unlike the
                // user and entitlement checks.
                riskInfo = dao.checkGroup(groupBean, entBeanList, envBean, true);
                return riskInfo;
            } catch (Exception ex) {
                ExceptionChecker.check(ex, dao, connDao.getLogger());
                throw new BackendException(0);
            }
        } else {
            // With the policy off or unset, an empty RiskInfo is returned without creating a DAO
            // or touching the database.
            return new RiskInfo();
        }
    }

    @Override
    public RiskInfo checkEntitlement(EntitlementBean entitlementBean, BeanList<EntitlementBean> entBeanList, EnvironmentBean envBean, DAO connDao) throws BackendException {
        CheckRiskDAO dao = new CheckRiskDAO(connDao.getLogger());
        RiskInfo riskInfo = null;

        try {
            dao.setDAO(connDao);
            dao.getCntSQL().cmdHome.getSession().flush();
            // Passes null as the DAO's third argument; the six-argument overload below fills that
            // slot with the removal list.
            riskInfo = dao.checkEntitlement(entitlementBean, entBeanList, null, envBean, true);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, connDao.getLogger());
            throw new BackendException(0);
        } finally {
            dao.rollback(false);
        }

        return riskInfo;
    }

    @Override
    public RiskInfo checkEntitlementList(BeanList<EntitlementBean> blEntitlementBean, EnvironmentBean envBean, DAO connDao) throws BackendException {
        CheckRiskDAO dao = new CheckRiskDAO(connDao.getLogger());
        RiskInfo riskInfo = null;

        try {
            dao.setDAO(connDao);
            dao.getCntSQL().cmdHome.getSession().flush();
            riskInfo = dao.checkEntitlementList(blEntitlementBean, envBean, true);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, connDao.getLogger());
            throw new BackendException(0);
        } finally {
            dao.rollback(false);
        }

        return riskInfo;
    }

    @Override
    public RiskInfo checkEntitlement(EntitlementBean entitlementBean, List<EntitlementBean> blEntitlement2AddBean, List<EntitlementBean> blEntitlement2RemBean, BeanList<UserRightsBean> rightsList, EnvironmentBean envBean, DAO connDao) throws BackendException {
        CheckRiskDAO dao = new CheckRiskDAO(connDao.getLogger());
        RiskInfo riskInfo = null;

        try {
            dao.setDAO(connDao);
            dao.getCntSQL().cmdHome.getSession().flush();
            riskInfo = dao.checkEntitlement(entitlementBean, blEntitlement2AddBean, blEntitlement2RemBean, envBean, true);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, connDao.getLogger());
            throw new BackendException(0);
        } finally {
            dao.rollback(false);
        }

        return riskInfo;
    }

    @Override
    public void alignEnvironment(EnvironmentBean envBean, DAO connDao) throws BackendException {
        CheckRiskDAO dao = new CheckRiskDAO(connDao.getLogger());

        try {
            dao.setDAO(connDao);
            dao.getCntSQL().cmdHome.getSession().flush();
            // Returns nothing and has no finally, so no rollback(false) follows the alignment.
            dao.alignEnvironment(envBean);
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, connDao.getLogger());
            throw new BackendException(0);
        }
    }
}
