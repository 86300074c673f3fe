/*
 * Exposes a stateless EJB facade, layered on ApplicationEJB, for administrative applications and
 * their administrative entitlements. Every method except the org-unit search follows the same
 * path. It builds a DAO with the inherited logger and opens its connection with client info and
 * the last-modifying user from the read token. It then forces the administrative flag to 1 on the
 * search or insert bean, delegates to the DAO, closes the connection and returns the result. Any
 * exception goes to ExceptionChecker together with the DAO and is then replaced by a
 * BackendException with code 0. The org-unit search runs no query of its own: it turns the org
 * unit into a group and reuses the group search.
 */
package com.jaldefen.profilemanager.backend.business.administrative;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.ApplicationEJB;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.local.ApplicationAdmLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.ApplicationAdmRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 *  The ApplicationAdmEJB class is a Facade that expose methods to manage administrative Applications stored
 * in PM database.
 */
@Interceptors({Interceptor.class, AuthInterceptor.class})
@AuthorizedApplicationsBy(
    applications = {
        IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSRISKCONTROLS,
        IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP,
        IdeasApplications.CROSSREPORT, IdeasApplications.PROCESSDESIGNER,
        IdeasApplications.ACCOUNTMATCHING, IdeasApplications.EASYONBOARDING,
        IdeasApplications.ACCESSREQUESTS
    }
)
@Stateless(name = "profilemanager.administrative.ApplicationAdmEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class ApplicationAdmEJB extends ApplicationEJB implements ApplicationAdmRemote, ApplicationAdmLocal {
    public static final String COPYRIGHT
        = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016."
        + "\nUS Government Users Restricted Rights - Use, duplication or"
        + "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     *
     * @param appBean
     * @param propertyBean
     * @param paging
     * @return BeanList
     * @throws BackendException
     */
    @Override
    @AuthorizedBy(auths = {
        "*"
        })
    public BeanList<ApplicationBean> find(ApplicationBean appBean, PropertyBean propertyBean, Paging paging, String token, String realm)
        throws BackendException {
        // The DAO is local to the call, so each invocation opens and closes its own connection
        // rather than sharing one across the stateless bean's calls.
        ApplicationDAO dao                     = new ApplicationDAO(getLogger(dbUser));
        BeanList<ApplicationBean>   blAppl = new BeanList<ApplicationBean>();

        try {
            // Searches pass null as the operation code in the fourth position, while insert passes
            // cod_oper there.
            dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());

            // A null filter becomes an empty bean so the administrative flag can still be set; for
            // example find(null, props, paging) searches with only administrative=1 plus the
            // property and paging criteria.
            if (appBean == null) {
                appBean = new ApplicationBean();
            }

            // Overwrites whatever value the caller set, so the DAO always receives
            // administrative=1; a caller that passed 0 still gets 1. A non-null caller bean is
            // modified in place.
            appBean.setAdministrative(1L);

            // The empty BeanList created above is replaced here; it is only what the variable
            // holds before this assignment.
            blAppl = dao.find(appBean, propertyBean, paging);

            dao.closeConnection();

            return blAppl;
        } catch (Exception ex) {
            // If ExceptionChecker.check returns, the original exception is replaced by
            // BackendException(0), which carries only that code and not the cause.
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    /**
     * This method finds the administrative entitlements of an application
     * @param entitlementBean
     * @param appBean
     * @param paging
     * @return the administrative entitlements found
     * @throws BackendException
     */
    @Override
    @AuthorizedBy(auths = {
        "*"
        })
    public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, ApplicationBean appBean, Paging paging, String token, String realm)
        throws BackendException {
        // Fully qualified because the simple name ApplicationDAO already refers to the imported
        // dao.application class; this one comes from the entitlement.pub package and serves the
        // entitlement queries.
        com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO    dao       = new com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO(getLogger(dbUser));
        BeanList<EntitlementBean>   result = new BeanList<EntitlementBean>();

        try {
            dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());

            if (entitlementBean == null) {
                entitlementBean = new EntitlementBean();
            }

            // The flag goes on the entitlement filter only; appBean is passed to the DAO
            // unchanged, with no null substitution.
            entitlementBean.setAdministrative(1L);

            result = dao.findEntitlement(entitlementBean, appBean, paging);
            dao.closeConnection();

            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    /**
     * Metodo che inserisce un applicazione
     *
     * @param appBean.
     * @param cod_oper codice operazione per gestione storico.
     * @return ApplicationBean. L'applicazione inserita
     * @throws BackendException.
     */
    @Override
    @AuthorizedBy(auths = {
        "FEATURES/MODIFY_APPLICATION"
        })
    public ApplicationBean insert(ApplicationBean appBean, String cod_oper, String token, String realm)
        throws BackendException {
        // A missing operation code is generated here, so the connection opened below always
        // receives a non-null code in its fourth argument.
        if (cod_oper == null) {
            cod_oper = generateCod_Operation();
        }

        ApplicationDAO    dao     = new ApplicationDAO(this.getLogger(this.dbUser));
        ApplicationBean applBean = null;

        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());

            // The flag is set on the caller's own bean object, so after the call the caller's
            // instance also holds administrative=1.
            appBean.setAdministrative(1L);
            applBean = dao.insertApplication(appBean);

            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }

        // Returns the bean produced by insertApplication rather than the argument.
        return applBean;
    }

    /**
     * Restituisce gli entitlement amministrativi associati ad un gruppo
     *
     * @param entitlementBean.
     * @param groupBean.
     * @param hierarchyBean
     * @param appBean
     * @param hier
     * @param paging
     *
     * @return BeanList Restituisce gli entitlement trovati
     *
     * @throws BackendException.if errors occurred
     */
    @Override
    @AuthorizedBy(auths = {
        "*"
        })
    public BeanList<EntitlementBean> findEntitlementByGroup(EntitlementBean entitlementBean, GroupBean groupBean, HierarchyBean hierarchyBean, ApplicationBean appBean, boolean hier, Paging paging, String token, String realm)
        throws BackendException {
        com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO    dao              = new com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO(getLogger(dbUser));
        BeanList<EntitlementBean>   blEntitlementBean = new BeanList<EntitlementBean>();

        try {
            // The OU visibility scope for the given realm is read first and handed to the DAO as
            // its last argument; the org-unit search reaches this by forwarding its realm.
            String code_scope = readToken.getOUVis(realm);
            dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());

            if (entitlementBean == null) {
                entitlementBean = new EntitlementBean();
            }

            entitlementBean.setAdministrative(1L);

            blEntitlementBean = dao.findEntitlementByGroup(entitlementBean, groupBean, hierarchyBean, appBean, hier, paging, code_scope);
            dao.closeConnection();

            return blEntitlementBean;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    /**
     * Restituisce gli entitlement amministrativi associati ad un orgUnit
     *
     * @param entitlementBean.
     * @param ouBean.
     * @param appBean
     * @param hier
     * @param paging
     *
     * @return BeanList Restituisce gli entitlement trovati
     *
     * @throws BackendException.if errors occurred
     */
    @Override
    @AuthorizedBy(auths = {
        "*"
        })
    public BeanList<EntitlementBean> findEntitlementByOrgUnit(EntitlementBean entitlementBean, OrgUnitBean ouBean, ApplicationBean appBean, boolean hier, Paging paging, String token, String realm)
        throws BackendException {
        // The org unit is carried into a new GroupBean by ConverterTester.copyClass, and that
        // group, not ouBean, is the filter the group search receives.
        GroupBean     groupBean     = ConverterTester.copyClass(ouBean, new GroupBean());
        HierarchyBean hierarchyBean = new HierarchyBean(Long.valueOf(1)); //Hierarchy for OrganizationalUnit

        // The call goes through this rather than the container proxy, so container interceptors
        // are not run again for findEntitlementByGroup; token and realm are forwarded unchanged.
        return findEntitlementByGroup(entitlementBean, groupBean, hierarchyBean, appBean, hier, paging, token, realm);
    }

    /**
     * Restituisce gli entitlement amministrativi associati ad un tipo di funzionalità
     *
     * @param entitlementBean.
     * @param functBean.
     * @param paging
     *
     * @return BeanList Restituisce gli entitlement trovati
     *
     * @throws BackendException.if errors occurred
     */
    @Override
    @AuthorizedBy(auths = {
        "*"
        })
    public BeanList<EntitlementBean> findEntitlementByFunctType(EntitlementBean entitlementBean, FunctionalityTypeBean functBean, Paging paging, String token, String realm)
        throws BackendException {
        // Uses the imported dao.application ApplicationDAO, whereas findEntitlement and
        // findEntitlementByGroup use the entitlement.pub one.
        ApplicationDAO            dao              = new ApplicationDAO(getLogger(dbUser));
        BeanList<EntitlementBean>   blEntitlementBean = new BeanList<EntitlementBean>();

        try {
            dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());

            if (entitlementBean == null) {
                entitlementBean = new EntitlementBean();
            }

            entitlementBean.setAdministrative(1L);

            // functBean is forwarded as given; only the entitlement filter gets a null
            // substitution and the forced flag.
            blEntitlementBean = dao.findEntitlementByFunctType(entitlementBean, functBean, paging);
            dao.closeConnection();

            return blEntitlementBean;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }
}
