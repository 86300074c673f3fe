package com.jaldefen.profilemanager.common.ruleengine.action.reorganize;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementPropertyDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.PublishedEntitlementDAO;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

import java.util.List;

/**
 * <h1>Entitlement Action</h1>
 * <p>
 * <ul>
 * Queste e' una categoria di Action che opera sulle entitlements amministrative
 * </ul>
 */
public final class EntitlementAdmAction
{
    // ** Attributes **
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5725-T18\n(C)Copyright Acme Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.\n\n";

    // ** Operations **

    /**
     * <h1>Find Entitlement</h1>
     * <p/>
     * Prende tutte le entitlements amministrative sotto un certo criterio e
     * raggruppamento, eventualmente paginati.
     * <p/>
     * <p>
     * <ul>
     * <li>Raggruppamento: per definire il criterio di raggruppamento
     * <li>Criterio:per definire il precorso dei dati da far tornare e le
     * proprieta' generali.
     * </ul>
     *
     * @param dao The Database access object.
     * @param abFilter Contiene le informazioni su cui raggruppare e su cui costruire
     *  il percorso dei dati da ritornare.
     * @param paging Controlla la paginazione.
     */
    public static BeanList<EntitlementBean> findAdminEntitlement(DAO dao, EntitlementBean abFilter, Paging paging) throws Exception {
        // Null DAO fails fast; a null filter is replaced by an empty EntitlementBean, so the
        // search covers all administrative entitlements.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (abFilter == null)
            abFilter = new EntitlementBean();

        // Mark the filter as administrative
        abFilter.setAdministrative(1L);

        // A new EntitlementDAO per call, bound to the caller's DAO.
        EntitlementDAO entDAO = new EntitlementDAO(dao.getLogger());
        entDAO.setDAO(dao);
        BeanList<EntitlementBean> entitlements;
        // The administrative flag set above stays on the caller's filter bean after this returns.
        entitlements = entDAO.findEntitlement(abFilter, paging);

        return entitlements;
    }

    /**
     * <h1>Find Entitlement By Properties.</h1>
     * <p/>
     * Prende tutte le entitlements amministrative sotto un certo criterio e raggruppamento,
     * eventualmente paginati e filtrate per PropertyBean.
     * The search domain is based on EntitlementBean.
     *
     * @param dao
     * @param pb
     * @param entBean
     * @param paging
     * @throws Exception
     */
    public static BeanList<EntitlementBean> findAdminEntitlementByProperty(DAO dao, PropertyBean pb, EntitlementBean entBean, Paging paging) throws Exception {

        // A null DAO is rejected; pb is not checked and is passed straight to the property search.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        // A null entitlement filter is replaced with an empty bean, leaving the administrative
        // flag as the only entitlement criterion.
        if (entBean == null)
            entBean = new EntitlementBean();

        // Mark the filter as administrative
        entBean.setAdministrative(1L);

        // EntitlementPropertyDAO, not EntitlementDAO, handles the search when a PropertyBean
        // filter is involved.
        EntitlementPropertyDAO entDAO = new EntitlementPropertyDAO(dao.getLogger());
        entDAO.setDAO(dao);
        BeanList<EntitlementBean> entitlements;
        entitlements = entDAO.findEntitlement(entBean, pb, paging);

        return entitlements;
    }

    /**
     * <h1>Find Entitlement By permission.</h1>
     * <p/>
     * Prende tutte le entitlements amministrative sotto un certo criterio e raggruppamento,
     * eventualmente paginati e filtrate per FunctionalityTypeBean.
     * The search domain is based on EntitlementBean.
     *
     * @param dao     The Database access object.
     * @param entBean Specifies the search criteria on Entitlement.
     * @param bt      It's the PermissionTypeBean of Filter.
     * @param paging  Controls the paging.
     * @throws Exception Generic Exception.
     * @see Paging
     * @see DAO
     */
    public static BeanList<EntitlementBean> findAdminEntitlementByPermissionType(
            DAO dao, EntitlementBean entBean, FunctionalityTypeBean bt, Paging paging
    ) throws Exception {

        // The functionality-type filter is mandatory; only the entitlement filter has a default.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        // The message says PermissionTypeBean although the parameter is a FunctionalityTypeBean.
        if (bt == null)
            throw new Exception("PermissionTypeBean is null");
        if (entBean == null)
            entBean = new EntitlementBean();

        // Mark the filter as administrative
        entBean.setAdministrative(1L);

        // The search goes through the application-package ApplicationDAO even though it returns
        // entitlements.
        ApplicationDAO appDAO = new ApplicationDAO(dao.getLogger());
        appDAO.setDAO(dao);
        BeanList<EntitlementBean> entitlements;
        entitlements = appDAO.findEntitlementByFunctType(entBean, bt, paging);

        return entitlements;
    }

    /**
     * <h1>Insert Admin Entitlement.</h1>
     * <p/>
     * Inserisce un'entitlement amministrativa e la ritorna.
     *
     * @throws Exception
     */
    public static EntitlementBean insertAdminEntitlement(
            DAO dao, EntitlementBean entBean
    ) throws Exception {
        // Insertion needs both a DAO and a bean; a null bean is not replaced by a default.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (entBean == null)
            throw new Exception("EntitlementBean is null");

        EntitlementDAO entDAO = new EntitlementDAO(dao.getLogger());
        entDAO.setDAO(dao);

        // Every entitlement inserted here is stored as administrative, whatever flag the caller
        // set.
        entBean.setAdministrative(1L);
        // The method returns the bean given back by insertEntitlement, which may differ from the
        // one passed in.
        entBean = entDAO.insertEntitlement(entBean);
        return entBean;
    }

    /**
     * Adds one or more users to the specified Resources with the given Entitlement.
     *
     * @param dao                 Database access object.
     * @param visibilityViolation Flag on the Resource-User visibility check.
     * @param listResources       Defines the target Resources.
     * @param listUserBean        Defines one or more Users to add; must not be null or empty.
     * @param entitlementBean     Defines the Entitlement of the operation.
     * @throws Exception Generic Exception.
     * @see DAO
     */
    public static void addUser(DAO dao, boolean visibilityViolation, List<AbstractBean> listResources, List<UserBean> listUserBean, EntitlementBean entitlementBean) throws Exception {
        // DAO, entitlement and a non-empty user list are required; listResources is not checked
        // and is passed straight to the DAO.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (entitlementBean == null)
            throw new Exception("EntitlementBean is null");
        // An empty user list is rejected along with null, so addUsers is never called with no
        // users.
        if (listUserBean == null || listUserBean.isEmpty())
            throw new Exception("List of users is null or empty");

        // Users are added through the published-entitlement DAO, bound to the caller's DAO.
        PublishedEntitlementDAO pubEntDAO = new PublishedEntitlementDAO(dao.getLogger());
        pubEntDAO.setDAO(dao);

        pubEntDAO.addUsers(listUserBean, listResources, entitlementBean, visibilityViolation);
    }
}
