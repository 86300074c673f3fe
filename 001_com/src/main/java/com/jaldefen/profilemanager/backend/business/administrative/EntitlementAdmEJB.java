/*
 * Exposes a stateless EJB facade, layered on EntitlementEJB, for entitlement searches, entitlement
 * insert, adding users to an entitlement and group lookup. The business logic sits in an
 * IEntitlementDirect obtained once in the constructor. Each method builds the DAO suited to its
 * operation, opens the connection, hands the DAO to the matching direct method, closes the
 * connection and returns the result. Insert and addUser pass an operation code from
 * generateCod_Operation(codOper) to setConnection, while searches pass null. Failures go through
 * ExceptionChecker and surface as BackendException with code 0.
 */
package com.jaldefen.profilemanager.backend.business.administrative;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.business.EntitlementEJB;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementPropertyDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.PublishedEntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupDAO;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IEntitlementDirect;
import com.jaldefen.profilemanager.common.interfaces.local.EntitlementAdmLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.EntitlementAdmRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * The EntitlementAdmEJB class is a Facade that expose methods to manage entitlements stored in PM database.
 */

@AuthorizedApplicationsBy(
    applications = {
        IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSRISKCONTROLS,
        IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP,
        IdeasApplications.CROSSREPORT, IdeasApplications.REPORTS, IdeasApplications.PROCESSDESIGNER,
        IdeasApplications.EASYONBOARDING, IdeasApplications.ACCESSREQUESTS
    }
)
@Interceptors({Interceptor.class, AuthInterceptor.class})
@Stateless(name = "profilemanager.administrative.EntitlementAdmEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class EntitlementAdmEJB extends EntitlementEJB implements EntitlementAdmLocal, EntitlementAdmRemote {
    public static final String COPYRIGHT
        = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016."
        + "\nUS Government Users Restricted Rights - Use, duplication or"
        + "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    // Set once in the constructor and shared by every call on this instance; all methods delegate
    // to it along with the DAO they have just connected.
    private final IEntitlementDirect entitlementDirect;

    /**
     * Default Constructor
     */
    public EntitlementAdmEJB() {
        // The lookup key is the same string as the Stateless name on this class. The cast throws
        // at construction if the factory returns an object of another type.
        entitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");
    }

    /**
     * Find the entitlements
     *
     * @param entitlementBean Bean
     * @param paging          Paginazione
     * @return la bean list di entitlements
     * @throws BackendException Errore
     */
    @Override
    @AuthorizedBy(auths = {
        "*"
        })
    public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, Paging paging, boolean includeBusinessRole, String token, String realm)
        throws BackendException {
        // EntitlementDAO serves the plain entitlement searches and the insert,
        // EntitlementPropertyDAO the property search, PublishedEntitlementDAO addUser and GroupDAO
        // the group search.
        EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));

        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());

            // includeBusinessRole is handed straight to the direct layer; the overload below has
            // no such switch and calls the direct method without it.
            BeanList<EntitlementBean> result = entitlementDirect.findEntitlement(entitlementBean, paging, includeBusinessRole, dao);

            dao.closeConnection();

            return result;
        } catch (Exception ex) {
            // The DAO is passed to ExceptionChecker along with the exception. If check returns,
            // BackendException(0) is thrown without the original cause.
            ExceptionChecker.check(ex, dao, getLogger(dbUser));

            throw new BackendException(0);
        }
    }

    // Same flow as the overload above, minus includeBusinessRole, delegating to the three-argument
    // direct findEntitlement.
    @Override
    @AuthorizedBy(auths = {
        "*"
        })
    public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, Paging paging, String token, String realm)
        throws BackendException {
        EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));

        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());

            BeanList<EntitlementBean> result = entitlementDirect.findEntitlement(entitlementBean, paging, dao);

            dao.closeConnection();

            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));

            throw new BackendException(0);
        }
    }

    /**
     * Find entitlements only at the requested level (no entitlement above) and also, if requested, match entitlements found
     * with incompatibility rules.
     *
     * @param entitlementBean Bean
     * @param incompInfo      if true, include incompatibility information
     * @param paging          Paginazione
     * @return la bean list di entitlements (con informazioni sulle incompatibilità se trovate)
     * @throws BackendException Errore
     */
    @Override
    @AuthorizedBy(auths = {
        "*"
        })
    public BeanList<EntitlementBean> findEntitlementNoHier(EntitlementBean entitlementBean,
                                                           boolean incompInfo, Paging paging, String token, String realm)
        throws BackendException {
        EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));

        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());

            // incompInfo passes through untouched; whether incompatibility data is attached to the
            // results is decided by the direct layer.
            BeanList<EntitlementBean> result = entitlementDirect.findEntitlementNoHier(entitlementBean, incompInfo, paging, dao);

            dao.closeConnection();

            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));

            throw new BackendException(0);
        }
    }

// Entitlement
    ///////////////////////////////////////////////
    // Operazioni CUD
    ///////////////////////////////////////////////

    /**
     * Insert a new entitlement
     *
     * @param entitlementBean new entitlement Bean
     * @param codOper         Operation Code for versioning.
     * @return EntitlementBean
     * @throws BackendException If an errors occur
     */
    @Override
    @AuthorizedBy(auths = {
        "FEATURES/MODIFY_ENTITLEMENT"
        })
    public EntitlementBean insertEntitlement(EntitlementBean entitlementBean, String codOper, String token, String realm)
        throws BackendException {
        EntitlementDAO dao = new EntitlementDAO(getLogger(dbUser));

        try {
            // The caller's codOper goes through generateCod_Operation before reaching
            // setConnection, unlike the searches, which pass null.
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(codOper), getApplication());

            // Returns the bean the direct layer gives back rather than the argument.
            EntitlementBean result = entitlementDirect.insertEntitlement(entitlementBean, dao);

            dao.closeConnection();

            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));

            throw new BackendException(0);
        }
    }

    /**
     * Find Entitlement by properties
     *
     * @param entitlementBean Bean
     * @param propertyBean    Bean
     * @param paging          Paginazione
     * @return La bean list
     * @throws BackendException Errore
     */
    @Override
    @AuthorizedBy(auths = {
        "*"
        })
    public BeanList<EntitlementBean> findByProperty(EntitlementBean entitlementBean, PropertyBean propertyBean, Paging paging, String token, String realm)
        throws BackendException {
        // The only method here that opens an EntitlementPropertyDAO; the direct findByProperty
        // receives it as its DAO.
        EntitlementPropertyDAO dao = new EntitlementPropertyDAO(getLogger(dbUser));

        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());

            BeanList<EntitlementBean> result = entitlementDirect.findByProperty(entitlementBean, propertyBean, paging, dao);

            dao.closeConnection();

            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));

            throw new BackendException(0);
        }
    }

    // Returns nothing. The users, the entitlement, the resource list and visibilityViolation go to
    // the direct layer unchanged over a PublishedEntitlementDAO connection that carries a
    // generated operation code, as insert does.
    @Override
    public void addUser(List<UserBean> listUserBean, EntitlementBean entitlementBean, List<AbstractBean> listResources, boolean visibilityViolation, String codOper, String token, String realm)
        throws BackendException {
        PublishedEntitlementDAO dao = new PublishedEntitlementDAO(getLogger(dbUser));

        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(codOper), getApplication());
            entitlementDirect.addUser(listUserBean, entitlementBean, listResources, visibilityViolation, dao);

            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    // Overrides the interface method with a wildcard authorization, like the other searches, and
    // opens a GroupDAO rather than an entitlement DAO.
    @Override
    @AuthorizedBy(auths = {
        "*"
        })
    public BeanList<GroupBean> findGroup(GroupBean groupBean, EntitlementBean entitlementBean, UserBean userBean, Paging paging, String token, String realm)
        throws BackendException {
        GroupDAO dao = new GroupDAO(getLogger(dbUser));

        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());

            // The direct findGroups takes userBean before entitlementBean, the reverse of this
            // method's own parameter order; keep the positions matched when editing either
            // signature.
            BeanList<GroupBean> groupBeans = entitlementDirect.findGroups(groupBean, userBean, entitlementBean, paging, dao);
            dao.closeConnection();

            return groupBeans;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));

            throw new BackendException(0);
        }
    }
}
