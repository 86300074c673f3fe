package com.jaldefen.profilemanager.common.ruleengine.action.reorganize;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.IntResDAO;
import com.jaldefen.profilemanager.backend.dao.ResourceDAO;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.ResourceFamilyBean;
import com.jaldefen.profilemanager.common.bean.ResourceTypeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

/**
 * <h1>Resource Action</h1>
 * <p>
 * <ul>
 * Questa categoria di Action permette di cercare, creare, aggiornare
 * o cancellare risorse, tipi di risorsa e famiglie di risorse, e di
 * cercare organizzazioni e utenti legati alle risorse.
 * </ul>
 */
public final class ResourceAction
{

    // ** Attributes **
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5725-T18\n(C)Copyright Acme Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.\n\n";

    /**
     * Find Resource.
     * <p>
     * Looks for all Resources for a certain Search Criteria.<br>
     * The Search Criteria here represented is based on ResourceBean.
     *
     * @param dao          Database access object.
     * @param ab        Resource bean to look for.
     * @param paging    Paging bean.
     * @throws Exception If something was wrong on execution.
     */
    public static BeanList findResource(DAO dao, ResourceBean ab, Paging paging) throws Exception {
        // A null filter becomes an empty ResourceBean, so every resource matches, subject to
        // paging; the raw BeanList is unchecked.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (ab == null)
            ab = new ResourceBean();

        ResourceDAO resDAO = new ResourceDAO(dao.getLogger());
        resDAO.setDAO(dao);
        // Resources, resource types and resource families are all found through the same generic
        // findAB, chosen by the bean type passed.
        return resDAO.findAB(ab, paging);
    }

    /**
     * Insert Resource.
     *
     * @param dao              The Database access object.
     * @param resourceToInsert The resource bean to insert.
     * @throws Exception
     */
    public static ResourceBean insertResource(DAO dao, ResourceBean resourceToInsert) throws Exception {
        // Insert, update and delete in this class require a non-null bean; only the find methods
        // supply defaults.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (resourceToInsert == null)
            throw new Exception("ResourceBean is null");

        ResourceDAO resDAO = new ResourceDAO(dao.getLogger());
        resDAO.setDAO(dao);

        // Returns the bean given back by insertResource.
        return resDAO.insertResource(resourceToInsert);
    }

    /**
     * <h1>Delete Resource.</h1>
     *
     * @param dao          The DAO to use.
     * @param resourceToDel The Bean to erase.
     * @throws Exception
     */
    public static void deleteResource(DAO dao, ResourceBean resourceToDel) throws Exception {
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (resourceToDel == null)
            throw new Exception("ResourceBean is null");

        ResourceDAO resDAO = new ResourceDAO(dao.getLogger());
        resDAO.setDAO(dao);

        // Resources are deleted with deleteResource, while types and families use the generic
        // deleteAB.
        resDAO.deleteResource(resourceToDel);
    }

    /**
     * <h1>Update Resource.</h1>
     *
     * @param dao      The DAO to use.
     * @param resourceToUpdate The bean containing the new values.
     * @throws Exception
     */
    public static ResourceBean updatResource(DAO dao, ResourceBean resourceToUpdate) throws Exception {
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (resourceToUpdate == null)
            throw new Exception("ResourceBean is null");

        ResourceDAO resDAO = new ResourceDAO(dao.getLogger());
        resDAO.setDAO(dao);
        // Returns the bean given back by updateResource.
        return resDAO.updateResource(resourceToUpdate);
    }

    /**
     * Find Resource Type
     * <p>
     * Looks for every Resource Type matching the Bean passed.
     *
     * @param resourceTypeBean It's the target Resource Type Bean for searching.
     * @throws Exception
     */
    public static BeanList findResourceType(DAO dao, ResourceTypeBean resourceTypeBean, Paging paging) throws Exception {
        if (dao == null)
            throw new Exception("DAO parameter is null");
        // A null type filter is replaced with an empty ResourceTypeBean, matching all types.
        if (resourceTypeBean == null)
            resourceTypeBean = new ResourceTypeBean();

        ResourceDAO resDAO = new ResourceDAO(dao.getLogger());
        resDAO.setDAO(dao);
        // Shares findAB with findResource; the bean's class selects what is searched.
        return resDAO.findAB(resourceTypeBean, paging);
    }

    /**
     * Insert Resource Type
     *
     * @param resourceTypeToInsert
     * @see ResourceTypeBean
     */
    public static ResourceTypeBean insertResourceType(DAO dao, ResourceTypeBean resourceTypeToInsert) throws Exception {
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (resourceTypeToInsert == null)
            throw new Exception("ResourceTypeBean is null");

        ResourceDAO resDAO = new ResourceDAO(dao.getLogger());
        resDAO.setDAO(dao);

        // Returns the bean given back by insertResourceType.
        return resDAO.insertResourceType(resourceTypeToInsert);
    }

    /**
     * Delete Resource Type
     *
     * @throws Exception
     */
    public static void deleteResourceType(DAO dao, ResourceTypeBean resourceTypeToDel) throws Exception {
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (resourceTypeToDel == null)
            throw new Exception("ResourceTypeBean is null");

        ResourceDAO resDAO = new ResourceDAO(dao.getLogger());
        resDAO.setDAO(dao);

        // Resource types are deleted through the generic deleteAB.
        resDAO.deleteAB(resourceTypeToDel);
    }

    /**
     * Update Resource Type
     *
     * @param dao
     * @param resourceTypeToUpd
     */
    public static ResourceTypeBean updateResourceType(DAO dao, ResourceTypeBean resourceTypeToUpd) throws Exception {
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (resourceTypeToUpd == null)
            throw new Exception("ResourceTypeBean is null");

        ResourceDAO resDAO = new ResourceDAO(dao.getLogger());
        resDAO.setDAO(dao);

        // Returns the bean given back by updateResourceType.
        return resDAO.updateResourceType(resourceTypeToUpd);
    }

    /**
     * Find Resource Family based on Resource Family Bean Key
     *
     * @throws Exception
     */
    public static BeanList findResourceFamily(DAO dao, ResourceFamilyBean resourceFamilyBean, Paging paging) throws Exception {
        if (dao == null)
            throw new Exception("DAO parameter is null");
        // A null family filter is replaced with an empty ResourceFamilyBean, matching all
        // families.
        if (resourceFamilyBean == null)
            resourceFamilyBean = new ResourceFamilyBean();

        ResourceDAO resDAO = new ResourceDAO(dao.getLogger());
        resDAO.setDAO(dao);
        // Shares findAB with the other find methods; the bean's class selects what is searched.
        return resDAO.findAB(resourceFamilyBean, paging);
    }

    /**
     * Insert Resource Family
     *
     * @param resourceFamilyToInsert
     * @see ResourceFamilyBean
     */
    public static ResourceFamilyBean insertResourceFamily(DAO dao, ResourceFamilyBean resourceFamilyToInsert) throws Exception {
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (resourceFamilyToInsert == null)
            throw new Exception("ResourceFamilyBean is null");

        ResourceDAO resDAO = new ResourceDAO(dao.getLogger());
        resDAO.setDAO(dao);

        // Returns the bean given back by insertResourceFamily.
        return resDAO.insertResourceFamily(resourceFamilyToInsert);
    }

    /**
     * Delete Resource Family
     *
     * @throws Exception
     */
    public static void deleteResourceFamily(DAO dao, ResourceFamilyBean resourceFamilyToDel) throws Exception {
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (resourceFamilyToDel == null)
            throw new Exception("ResourceFamilyBean is null");

        ResourceDAO resDAO = new ResourceDAO(dao.getLogger());
        resDAO.setDAO(dao);

        // Resource families are deleted through the generic deleteAB.
        resDAO.deleteAB(resourceFamilyToDel);
    }

    /**
     * Update Resource Family
     *
     * @param resourceFamilyToUpd
     */
    public static ResourceFamilyBean updateResourceFamily(DAO dao, ResourceFamilyBean resourceFamilyToUpd) throws Exception {
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (resourceFamilyToUpd == null)
            throw new Exception("ResourceFamilyBean is null");

        ResourceDAO resDAO = new ResourceDAO(dao.getLogger());
        resDAO.setDAO(dao);

        // Returns the bean given back by updateResourceFamily.
        return resDAO.updateResourceFamily(resourceFamilyToUpd);
    }

    /**
     * <h1>Find Organizations By Resource</h1>
     * <p>
     * Prende tutte le organizzazioni sotto un certo
     * criterio e per una risorsa, eventualmente paginati.
     * </p>
     *
     * @param oBean     Contiene le informazioni su cui costruire il percorso
     *                  di ricerca dei dati (path).<br>
     *                  Accetta come raggruppamento oggetti di tipo Organization.
     * @param ab       Contiene il criterio sul quale ottenere tali dati.
     * @param paging    Controlla la paginazione.
     * @throws Exception Lancia una eccezione generica.
     */
    public static BeanList<OrgUnitBean> findOrgUnitByResource(DAO dao, OrgUnitBean oBean, ResourceBean ab, Paging paging)
            throws Exception {
        // The resource is mandatory; oBean is passed through unchecked and may be null.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (ab == null)
            throw new Exception("ResourceBean is null");

        ResourceDAO resDAO = new ResourceDAO(dao.getLogger());
        resDAO.setDAO(dao);
        BeanList<OrgUnitBean> orgs;
        // The resource comes before the OU pattern in this call, the reverse of the method's
        // parameter order; the fixed "1" is forwarded unchanged.
        orgs = resDAO.findOU(ab, oBean, "1", paging);
        return orgs;
    }

    /**
     * <h1>Find Users For Resource.</h1>
     * <p>
     * Prende tutti gli utenti sotto un certo criterio,
     * per criterio di entitlement e di struttura, data una risorsa.
     * </p>
     *
     * @param dao              Database access object.
     * @param hierarchy        Hierarchy flag passed to the search.
     * @param delegated        Delegated flag passed to the search.
     * @param patternIOUBean   Contiene le informazioni su cui costruire il
     *                         percorso di ricerca dei dati (path).
     * @param iouBean          Rappresenta la struttura in cui cercare questi utenti.
     * @param ent              L'entitlement da cercare.
     * @param resourceBean     Contiene il criterio sul quale ottenere tali dati.
     * @param paging           Controlla la paginazione.
     * @throws Exception
     * @see UserBean
     * @see EntitlementBean
     * @see OrgUnitBean
     * @see ResourceBean
     */
    public static BeanList findUserByResource(
            DAO dao, boolean hierarchy, boolean delegated, UserBean patternIOUBean, OrgUnitBean iouBean, EntitlementBean ent, AbstractBean resourceBean, Paging paging
    ) throws Exception {
        // Only the resource is checked; the pattern, the OU and the entitlement are passed through
        // unchecked and may be null.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (resourceBean == null)
            throw new Exception("ResourceBean is null");

        IntResDAO ierDAO = new IntResDAO(dao.getLogger());
        ierDAO.setDAO(dao);
        BeanList us;
        // The hierarchy and delegated flags are placed after the beans here, and the fixed "1" is
        // forwarded unchanged.
        us = ierDAO.findUser(patternIOUBean, iouBean, ent, resourceBean, hierarchy, delegated, "1", paging);
        return us;
    }


    /**
     * <h1>Find Users For OU Resource With Entitlement.</h1>
     * <p>
     * Prende tutti gli utenti sotto un certo criterio,
     * per criterio di entitlement e di struttura, data una OU come risorsa.
     * </p>
     *
     * @param dao            Database access object.
     * @param hierarchy      Hierarchy flag passed to the search.
     * @param delegated      Delegated flag passed to the search.
     * @param patternIOUBean Contiene le informazioni su cui costruire il
     *                       percorso di ricerca dei dati (path).
     * @param iouBean        Rappresenta la struttura in cui cercare questi utenti.
     * @param ent            L'entitlement da cercare.
     * @param orgResourceBean The OU Resource used for Filtering.
     * @param paging         Controlla la paginazione.
     */
    public static BeanList findUserByIntOU(
            DAO dao, boolean hierarchy, boolean delegated, UserBean patternIOUBean, OrgUnitBean iouBean, EntitlementBean ent, OrgUnitBean orgResourceBean, Paging paging
    ) throws Exception {
        // The OU resource is mandatory; the other filters are passed through unchecked.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (orgResourceBean == null)
            throw new Exception("OrgUnitBean is null");

        IntResDAO ierDAO = new IntResDAO(dao.getLogger());
        ierDAO.setDAO(dao);
        BeanList us;
        // Same argument layout as findUserByResource, but the resource is an OU and findUserIntOU
        // is called.
        us = ierDAO.findUserIntOU(patternIOUBean, iouBean, ent, orgResourceBean, hierarchy, delegated, "1", paging);
        return us;
    }

    /**
     * <h1>Find Users by Permissions By Resource.</h1>
     * <p>
     * Finds all users matching a certain criteria and a list of
     * entitlements, eventualy paged, given a certain Resource.
     * </p>
     *
     * @param dao              Database access object.
     * @param hierarchy        Hierarchy flag passed to the search.
     * @param delegated        Delegated flag passed to the search.
     * @param patternIOUBean   Contiene le informazioni su cui costruire il
     *                         percorso di ricerca dei dati (path).
     * @param iouBean          Rappresenta la struttura in cui cercare questi utenti.
     * @param blEntitlements   The entitlements to look for; must not be null or empty.
     * @param resourceBean     The Bean Resource used for Filtering.
     * @param paging           Controlla la paginazione.
     */
    public static BeanList<UserBean> findUserByPermission(
            DAO dao, boolean hierarchy, boolean delegated, UserBean patternIOUBean, OrgUnitBean iouBean, BeanList<EntitlementBean> blEntitlements, AbstractBean resourceBean, Paging paging
    ) throws Exception {
        // The resource and a non-empty entitlement list are required; an empty list is rejected
        // before any query runs.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (resourceBean == null)
            throw new Exception("ResourceBean is null");
        if (blEntitlements == null || blEntitlements.isEmpty())
            throw new Exception("List of EntitlementBeans is null or empty");

        IntResDAO ierDAO = new IntResDAO(dao.getLogger());
        ierDAO.setDAO(dao);
        // Here the resource comes before the entitlements, the reverse of the method's parameter
        // order.
        BeanList<UserBean> us = ierDAO.findUserByProfile(patternIOUBean, iouBean, resourceBean, blEntitlements, hierarchy, delegated, "1", paging);
        return us;
    }

    /**
     * <h1>Find Users by Permissions on Organizations By Resource.</h1>
     * <p>
     * Prende tutti gli utenti sotto un certo criterio,
     * per l'insieme di entitlements, data una OU come risorsa.
     * </p>
     *
     * @param dao              Database access object.
     * @param hierarchy        Hierarchy flag passed to the search.
     * @param delegated        Delegated flag passed to the search.
     * @param patternIOUBean   Contiene le informazioni su cui costruire il
     *                         percorso di ricerca dei dati (path).
     * @param iouBean          Rappresenta la struttura in cui cercare questi utenti.
     * @param blEntitlements   The entitlements to look for; must not be null or empty.
     * @param orgResourceBean  The OU Resource used for Filtering.
     * @param paging           Controlla la paginazione.
     * @throws Exception
     * @see UserBean
     * @see EntitlementBean
     * @see OrgUnitBean
     */
    public static BeanList<UserBean> findUserByIntOUAndPermission(
            DAO dao, boolean hierarchy, boolean delegated, UserBean patternIOUBean, OrgUnitBean iouBean, BeanList<EntitlementBean> blEntitlements, OrgUnitBean orgResourceBean, Paging paging
    ) throws Exception {
        // The null message says ResourceBean although the parameter is an OrgUnitBean.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (orgResourceBean == null)
            throw new Exception("ResourceBean is null");
        // An empty entitlement list is rejected along with null.
        if (blEntitlements == null || blEntitlements.isEmpty())
            throw new Exception("List of EntitlementBeans is null or empty");

        IntResDAO ierDAO = new IntResDAO(dao.getLogger());
        ierDAO.setDAO(dao);
        // The OU resource is passed before the entitlement list, as in findUserByPermission.
        BeanList<UserBean> us = ierDAO.findUserIntOUByProfile(patternIOUBean, iouBean, orgResourceBean, blEntitlements, hierarchy, delegated, "1", paging);
        return us;
    }
}
