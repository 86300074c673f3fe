package com.jaldefen.profilemanager.common.ruleengine.action.reorganize;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

/**
 * <h1>Application Action Administrative</h1>
 * <p>
 * <ul>
 * Queste e' una categoria di Action che opera sulle applicazioni
 * e sulle entitlements amministrative.
 * </ul>
 */
public final class ApplicationAdmAction
{
    // ** Attributes **
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5725-T18\n(C)Copyright Acme Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.\n\n";

    // ** Operations **

    /**
     * <h1>Find Administrative Application</h1>
     * <p>
     * Prende tutte le applicazioni amministrative sotto un certo criterio e
     * raggruppamento, eventualmente paginati.
     * 
     * <p>
     * <ul>
     * <li>Raggruppamento: per definire il criterio di raggruppamento
     * <li>Criterio:per definire il precorso dei dati da far tornare e le
     * proprieta' generali.
     * </ul>
     * 
     * @param dao
     *            Il DAO da usare.
     * @param pb
     *            Filtro sulle proprieta'.
     * @param abFilter
     *            Contiene le informazioni su cui raggruppare e su cui costruire
     *            il percorso dei dati da ritornare.
     * @param paging
     *            Controlla la paginazione.
     */
    public static BeanList<ApplicationBean> findAdminApplication(DAO dao, PropertyBean pb, ApplicationBean abFilter,
            Paging paging) throws Exception {
        // A null DAO is rejected up front, so no backend DAO is built without a connection to bind
        // to.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        // A null filter becomes an empty ApplicationBean, so the search still runs and is limited
        // only by the administrative flag set below.
        if (abFilter == null)
            abFilter = new ApplicationBean();

        // Mark the filter as administrative
        abFilter.setAdministrative(1L);

        // A fresh ApplicationDAO is built per call from the caller's logger; setDAO binds it to
        // the caller's DAO, so the query runs on that DAO.
        ApplicationDAO appDAO = new ApplicationDAO(dao.getLogger());
        appDAO.setDAO(dao);
        // The administrative flag is written into the caller's bean before the search, so a
        // passed-in filter comes back with administrative set to 1.
        BeanList<ApplicationBean> applications = appDAO.find(abFilter, pb, paging);

        return applications;
    }

    /**
     * <h1>Find Administrative Entitlement by Application</h1>
     * <p>
     * Prende tutte le entitlements amministrative
     * sotto un certo criterio e
     * raggruppamento, eventualmente paginati.
     * 
     * <p>
     * <ul>
     * <li>Raggruppamento: per definire il criterio di raggruppamento
     * <li>Criterio:per definire il precorso dei dati da far tornare e le
     * proprieta' generali.
     * </ul>
     *
     * @param dao
     * @param entitlement
     * @param application
     * @param paging
     * @throws Exception
     */
    public static BeanList<EntitlementBean> findAdminEntitlementsByApplication(
            DAO dao, EntitlementBean entitlement, ApplicationBean application, Paging paging
    ) throws Exception {
        // Both DAO and application are required here; only the entitlement filter may be omitted.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        // Unlike the filter, the application has no default: the entitlement search is always
        // scoped to one application.
        if (application == null)
            throw new Exception("ApplicationBean is null");
        // A null entitlement filter becomes an empty bean, so only the administrative flag and the
        // application narrow the result.
        if (entitlement == null)
            entitlement = new EntitlementBean();

        // Mark the filter as administrative
        entitlement.setAdministrative(1L);

        // This is the ApplicationDAO from the entitlement.pub package, not the one imported above;
        // the fully qualified name keeps the two apart.
        com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO appDAO = new com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO(dao.getLogger());
        appDAO.setDAO(dao);
        // The caller's entitlement bean is mutated: its administrative flag stays 1 after the
        // call.
        BeanList<EntitlementBean> entitlements = appDAO.findEntitlement(entitlement, application, paging);

        return entitlements;
    }

    /**
     * Find Administrative Entitlement by OU
     *
     * @param dao
     * @param hierarchy
     * @param entitlement
     * @param orgBean
     * @param application
     * @param paging
     * @throws Exception
     */
    public static BeanList<EntitlementBean> findEntitlementByOrgUnit(
            DAO dao, boolean hierarchy, EntitlementBean entitlement, OrgUnitBean orgBean, ApplicationBean application, Paging paging
    ) throws Exception {
        // DAO and application are required; orgBean is passed through unchecked, so its null
        // handling is left to the backend.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (application == null)
            throw new Exception("ApplicationBean is null");
        // A null entitlement filter defaults to an empty bean carrying only the administrative
        // flag.
        if (entitlement == null)
            entitlement = new EntitlementBean();

        // Mark the filter as administrative
        entitlement.setAdministrative(1L);

        // Uses the entitlement.pub ApplicationDAO, as in findAdminEntitlementsByApplication.
        com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO appDAO = new com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO(dao.getLogger());
        appDAO.setDAO(dao);
        // The hierarchy flag and the fixed "1" are forwarded unchanged; the result depends on
        // both.
        BeanList<EntitlementBean> entitlements = appDAO.findEntitlementByOrgUnit(entitlement, orgBean, application, hierarchy, paging, "1");

        return entitlements;
    }

    /**
     * <h1>Insert Admin Application</h1>
     * <p>
     * Inserisce una Application amministrativa.
     *
     * @param dao
     * @param appToInsert    Application To Insert.
     * @return Application Inserted.
     * @throws Exception If there is some errors.
     */
    public static ApplicationBean insertAdminApplication(DAO dao, ApplicationBean appToInsert)
            throws Exception {
        // Insertion needs both a DAO and a bean; there is no default bean, unlike the find
        // methods.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (appToInsert == null)
            throw new Exception("ApplicationBean is null");

        // The backend DAO is bound before the bean is marked, but the flag is set before
        // insertApplication, so every application inserted here is stored as administrative.
        ApplicationDAO appDAO = new ApplicationDAO(dao.getLogger());
        appDAO.setDAO(dao);
        ApplicationBean applications;

        // Mark the application as administrative
        appToInsert.setAdministrative(1L);

        // The returned bean is whatever insertApplication gives back; the caller's bean is also
        // left with administrative set to 1.
        applications = appDAO.insertApplication(appToInsert);

        return (applications);
    }
}
