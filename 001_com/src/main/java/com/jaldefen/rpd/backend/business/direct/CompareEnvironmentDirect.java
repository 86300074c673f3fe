/*
 * Exposes environment comparison queries: per-category count maps, paged user and entitlement
 * differences, and the requests recorded for two environments. Most methods are thin wrappers.
 * Each builds a new EnvironmentCompareDAO, binds it to the caller's connection with setDAO,
 * returns one DAO result unchanged, and turns any failure into BackendException(0) after
 * ExceptionChecker has seen it. checkCompareAnalisys instead uses RiskScheduleDAO. It resolves
 * both environments, converts them to beans and looks up requests for each under one chosen
 * application. No call here commits or rolls back.
 */
package com.jaldefen.rpd.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.dashboard.DashBoardBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.EnvironmentCompareDAO;
import com.jaldefen.rpd.backend.dao.scheduler.RiskScheduleDAO;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RequestBean;
import com.jaldefen.rpd.common.interfaces.ICompareEnvironmentDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.HashMap;

@Direct(name = "rpd.CompareEnvironmentEJB")
public class CompareEnvironmentDirect extends ArcDirect implements ICompareEnvironmentDirect {
    /**
     * Constant license notice text; no method in this class reads it.
     */
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software\n\n";

    @Override
    public HashMap<String, BeanList<DashBoardBean>> getCompareCountIncompUser(EnvironmentBean environmentBean,
                                                                              EnvironmentBean compareWithenvironmentBean, OrgUnitBean ouBean, boolean hier, String code_scope, DAO connDao)
            throws BackendException {
        // Each call builds its own DAO, so no comparison state is shared between calls or threads
        // through this object.
        EnvironmentCompareDAO dao = new EnvironmentCompareDAO(connDao.getLogger());
        try {
            dao.setDAO(connDao);
            // The map's keys and lists come from the DAO as is; only environmentBean,
            // compareWithenvironmentBean, ouBean and hier are passed on.
            HashMap<String, BeanList<DashBoardBean>> hm = dao.compareCountIncompUser(environmentBean,
                    compareWithenvironmentBean, ouBean, hier);
            return hm;
        } catch (Exception ex) {
            // If ExceptionChecker returns, BackendException(0) is still thrown, so callers see
            // only that exception type.
            ExceptionChecker.check(ex, dao, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    @Override
    public HashMap<String, BeanList<DashBoardBean>> getCompareCountIncompTask(EnvironmentBean environmentBean,
                                                                              EnvironmentBean compareWithenvironmentBean, DAO connDao) throws BackendException {
        EnvironmentCompareDAO dao = new EnvironmentCompareDAO(connDao.getLogger());
        try {
            dao.setDAO(connDao);
            HashMap<String, BeanList<DashBoardBean>> hm = dao.compareCountIncompTask(environmentBean,
                    compareWithenvironmentBean);
            return hm;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    @Override
    public HashMap<String, BeanList<DashBoardBean>> getCompareCountIncompEntitlement(EnvironmentBean environmentBean,
                                                                                     EnvironmentBean compareWithenvironmentBean, Long type, DAO connDao) throws BackendException {
        EnvironmentCompareDAO dao = new EnvironmentCompareDAO(connDao.getLogger());
        try {
            dao.setDAO(connDao);
            HashMap<String, BeanList<DashBoardBean>> hm = dao.compareCountIncompEntitlement(environmentBean,
                    compareWithenvironmentBean, type);
            return hm;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    @Override
    public BeanList<UserBean> getCompareUser(UserBean userBean, OrgUnitBean ouBean, boolean hier,
                                             EnvironmentBean environmentBean, EnvironmentBean compareWithenvironmentBean, String code_scope, Paging paging, DAO connDao)
            throws BackendException {
        EnvironmentCompareDAO dao = new EnvironmentCompareDAO(connDao.getLogger());
        try {
            dao.setDAO(connDao);
            // Paging is passed through, so page size and position are applied by the DAO query,
            // not here.
            BeanList<UserBean> result = dao.compareUser(userBean, ouBean, hier, environmentBean,
                    compareWithenvironmentBean, code_scope, paging);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    @Override
    public BeanList<EntitlementBean> getCompareEntitlement(EntitlementBean eBean, EnvironmentBean environmentBean,
                                                           EnvironmentBean compareWithenvironmentBean, Paging paging, DAO connDao) throws BackendException {
        EnvironmentCompareDAO dao = new EnvironmentCompareDAO(connDao.getLogger());
        try {
            dao.setDAO(connDao);
            BeanList<EntitlementBean> result = dao.compareEntitlement(eBean, environmentBean,
                    compareWithenvironmentBean, paging);
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, connDao.getLogger());
            throw new BackendException(0);
        }
    }

    @Override
    public HashMap<EnvironmentBean, BeanList<RequestBean>> checkCompareAnalisys(EnvironmentBean environmentBean,
                                                                                EnvironmentBean compareWithenvironmentBean, DAO connDao) throws BackendException {
        // Unlike the other methods, this one uses RiskScheduleDAO, which supplies the environment
        // lookup, the application name and the request search.
        RiskScheduleDAO dao = new RiskScheduleDAO(connDao.getLogger());
        try {
            dao.setDAO(connDao);
            // Both environments are looked up with the connection's database user, so the result
            // reflects what that user can resolve.
            Environment env1 = dao.checkEnvironment(environmentBean, connDao.getCntSQL().dbUser);
            Environment env2 = dao.checkEnvironment(compareWithenvironmentBean, connDao.getCntSQL().dbUser);
            // The parameters are reassigned to the converted beans, so the returned map is keyed
            // by these converted beans, not by the objects the caller passed in.
            environmentBean = (EnvironmentBean) this.getConverter().HB2AB(env1);
            compareWithenvironmentBean = (EnvironmentBean) this.getConverter().HB2AB(env2);
            IdeasApplications ideasApplication = IdeasApplications.ACCESSRISKCONTROLS;
            // The default application is switched to the second constant only when the DAO's
            // application name equals that constant's name, ignoring case; a null name keeps the
            // default.
            if ((dao.getApplicationName() != null)
                    && (dao.getApplicationName().equalsIgnoreCase(IdeasApplications.ACCESSRISKCONTROLS4SAP.getName()))) {
                ideasApplication = IdeasApplications.ACCESSRISKCONTROLS4SAP;
            }
            // The first argument is null and the filter is just the environment and application,
            // so every matching request for each environment is returned.
            BeanList<RequestBean> listReq1 = dao.findRequest(null, environmentBean, ideasApplication, connDao);
            BeanList<RequestBean> listReq2 = dao.findRequest(null, compareWithenvironmentBean, ideasApplication,
                    connDao);
            HashMap<EnvironmentBean, BeanList<RequestBean>> hm = new HashMap<EnvironmentBean, BeanList<RequestBean>>();
            // As a HashMap, if both converted beans are equal by EnvironmentBean.equals, the
            // second put replaces the first, and the map holds one entry with listReq2.
            hm.put(environmentBean, listReq1);
            hm.put(compareWithenvironmentBean, listReq2);
            return hm;
        } catch (Exception ex) {
            // Any failure in lookup, conversion or search ends in BackendException(0) once
            // ExceptionChecker has seen it.
            ExceptionChecker.check(ex, dao, connDao.getLogger());
            throw new BackendException(0);
        }
    }
}
