/*
 * Exposes rights and rights-lookup operations as a stateless session bean that only wraps a
 * delegate. Each public method builds a fresh DAO and opens its connection with the client info,
 * the read token's last-modifying user, an optional operation code and the calling application. It
 * then hands its arguments and that DAO to the shared rightsDirect object, closes the connection
 * and returns the delegate's result unchanged. Three DAO classes are picked by the kind of target:
 * RightsDAO, EntitlementRightsDAO and AccountRightsDAO. Any exception goes to ExceptionChecker
 * with the DAO and then surfaces as BackendException(0). No state besides the delegate is kept
 * between calls.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.rights.AccountRightsDAO;
import com.jaldefen.profilemanager.backend.dao.rights.EntitlementRightsDAO;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.RightsLookupBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementServiceBean;
import com.jaldefen.profilemanager.common.interfaces.IRightsDirect;
import com.jaldefen.profilemanager.common.interfaces.local.RightsLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.RightsRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * The application allow-list and both interceptors apply to every business method, and the
 * per-method AuthorizedBy annotations are on the finders and checks only. With BEAN transaction
 * management the container starts no transaction around these methods, so any transactional work
 * rests on the connection each method opens through its DAO.
 */
@AuthorizedApplicationsBy(applications = {
        IdeasApplications.ACCESSGOVERNANCECORE,
        IdeasApplications.ACCESSCERTIFIER,
        IdeasApplications.ACCESSREQUESTS,
        IdeasApplications.ACCESSRISKCONTROLS4SAP,
        IdeasApplications.ACCESSRISKCONTROLS,
        IdeasApplications.EASYONBOARDING })
@Interceptors({ Interceptor.class, AuthInterceptor.class })
@Stateless(name = "profilemanager.RightsEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class RightsEJB extends PMEjb implements RightsLocal, RightsRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Corp.\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    // Looked up once per bean instance when the container constructs it, by the same name string
    // as the Stateless annotation, and every method routes its work through this one delegate. If
    // the lookup yields null, each method fails inside its try block with a NullPointerException
    // that is reported as BackendException(0).
    private IRightsDirect rightsDirect = (IRightsDirect) DirectFactory.getDirectInterface("profilemanager.RightsEJB");

    @Override
    public void insertEntitlementRights(EntitlementBean roleBean, BeanList<EntitlementServiceBean> eServList, String token, String realm)
			throws BackendException {
    	// A new DAO is built on each call with the logger for dbUser, a field inherited from
    	// PMEjb, so no DAO or connection is shared between calls or between concurrent requests on
    	// the pool.
    	EntitlementRightsDAO dao = new EntitlementRightsDAO(getLogger(dbUser));
        try {
            // Opens with true and a fresh code from generateCod_Operation; the entitlement, right
            // and user-right writers do the same, while most finders pass null as the code.
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), this.generateCod_Operation(), getApplication());
            rightsDirect.insertEntitlementRights(roleBean, eServList, dao);
            // The close sits on the success path only. On failure the DAO is handed to
            // ExceptionChecker instead, and nothing in this method closes it.
            dao.closeConnection();
        } catch (Exception ex) {
            // ExceptionChecker receives the original exception, the DAO and the logger. If it
            // returns, the caller sees only BackendException(0), because the original exception is
            // not passed to that constructor.
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    // Removes rights for one service attribute under a role, with the same connection setup as the
    // insert above, so each call also gets its own generated operation code.
    @Override
    public void deleteEntitlementRights(ServiceAttributeBean sab, EntitlementBean roleBean, String token, String realm)
			throws BackendException {
        EntitlementRightsDAO dao = new EntitlementRightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), this.generateCod_Operation(), getApplication());
            rightsDirect.deleteEntitlementRights(sab, roleBean, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = "*")
    public BeanList<EntitlementServiceBean> findEntitlementRightsValues(ServiceAttributeBean sab, EntitlementBean roleBean,
			Paging paging, String token, String realm)	throws BackendException {
        EntitlementRightsDAO dao = new EntitlementRightsDAO(getLogger(dbUser));
        // Stays null only when an exception occurs, and then the method throws before reaching the
        // return. A null result therefore reaches the caller only if the delegate itself returns
        // null.
        BeanList<EntitlementServiceBean> bl = null;
        try {
            // Unlike the other finders, this read opens with true and a generated operation code,
            // the same way the entitlement writers do.
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), this.generateCod_Operation(), getApplication());
            bl = rightsDirect.findEntitlementRightsValues(sab, roleBean, paging, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
        return bl;
    }

    @Override
    @AuthorizedBy(auths = "*")
    public BeanList<EntitlementBean> findUserProfiles(EntitlementBean profileBean, UserBean userBean, Paging pag,
			String token, String realm)
			throws BackendException {
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            // The profile and rights finders open with false and no operation code, whereas the
            // check and lookup methods below open with true. The flag goes straight to
            // setConnection, which decides its effect.
            dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            BeanList<EntitlementBean> bL = rightsDirect.findUserProfiles(profileBean, userBean, pag, dao);
            dao.closeConnection();
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = "*")
    public BeanList<ServiceAttributeBean> findProfileRights(ServiceAttributeBean serviceAttributeBean, EntitlementBean profileBean,
			Paging paging, String token, String realm)
			throws BackendException {
        // Both the attribute filter and the profile filter go through with paging; the page the
        // delegate returns is passed back as is.
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            BeanList<ServiceAttributeBean> bL = rightsDirect.findProfileRights(serviceAttributeBean, profileBean, paging, dao);
            dao.closeConnection();
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = "*")
    public BeanList<ServiceAttributeBean> findProfileRights(ServiceAttributeBean serviceAttributeBean,
			EntitlementBean profileBean, EntitlementBean parentRoleBean, Paging paging, String token, String realm) throws BackendException {
        // This overload takes a parent role and uses EntitlementRightsDAO rather than RightsDAO,
        // so the same method name is served by a different data-access class depending on the
        // arguments.
        EntitlementRightsDAO dao = new EntitlementRightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            BeanList<ServiceAttributeBean> bL = rightsDirect.findProfileRights(serviceAttributeBean, profileBean, parentRoleBean, paging, dao);
            dao.closeConnection();
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = "*")
    public BeanList<ServiceAttributeBean> findPersonRights(ServiceAttributeBean serviceAttributeBean, EntitlementBean profileBean, UserBean userBean,
			Paging paging, String token, String realm)
			throws BackendException {
        // User-scoped search: the profile bean travels alongside the user and paging, and the
        // delegate decides how both narrow the result.
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            BeanList<ServiceAttributeBean> bL = rightsDirect.findPersonRights(serviceAttributeBean, profileBean, userBean, paging, dao);
            dao.closeConnection();
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = "*")
    public BeanList<ServiceAttributeBean> findRights(ServiceAttributeBean serviceAttributeBean, Paging paging, String token, String realm)
			throws BackendException {
        // Rights search with no profile or user scope; only the attribute filter and paging reach
        // the delegate.
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            BeanList<ServiceAttributeBean> bL = rightsDirect.findRights(serviceAttributeBean, paging, dao);
            dao.closeConnection();
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = "*")
    public BeanList<ServiceAttributeBean> findPersonRights(ServiceAttributeBean serviceAttributeBean, PwdCfgBean pwdCfgBean, UserBean userBean,
			Paging paging, String token, String realm)
			throws BackendException {
        // This findPersonRights overload is chosen when a PwdCfgBean is passed. It calls
        // findAccountRights on the delegate through an AccountRightsDAO, not findPersonRights
        // through a RightsDAO.
        AccountRightsDAO dao = new AccountRightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            BeanList<ServiceAttributeBean> bL = rightsDirect.findAccountRights(serviceAttributeBean, pwdCfgBean, userBean, paging, dao);
            dao.closeConnection();
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = "*")
    public HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> checkService(UserBean userBean, BeanList<EntitlementBean> entBeanBL,
			String token, String realm)
			throws BackendException {
        // The result maps each entitlement to a list of service attributes as built by the
        // delegate; this layer neither filters nor copies the map.
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> bL = rightsDirect.checkService(userBean, entBeanBL, dao);
            dao.closeConnection();
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = "*")
    public HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> checkService(UserBean userBean, BeanList<EntitlementBean> entBeanBL,
			Map<Long, AccountBean> accountMap, String token, String realm) throws BackendException {
        // Same as the two-argument check, plus a map from Long to AccountBean that is handed
        // through unchanged for the delegate to use.
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> bL = rightsDirect.checkService(userBean, entBeanBL, accountMap, dao);
            dao.closeConnection();
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = "*")
    public HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> checkRightsForAssignment(UserBean userBean, BeanList<EntitlementBean> entBeanBL,
			Map<Long, AccountBean> accountMap, String token, String realm)
			throws BackendException {
        // Opens like checkService and returns the delegate's entitlement-to-attributes map for the
        // given user, entitlements and account map.
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> bL =
                    rightsDirect.checkRightsForAssignment(userBean, entBeanBL, accountMap, dao);
            dao.closeConnection();
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = "*")
    public BeanList<RightsLookupBean> findServiceAttrLookup(ServiceAttributeBean sab, Paging paging, String token, String realm)
			throws BackendException {
        // Lookup reads open with true and no operation code, unlike the profile and rights
        // finders, which open with false.
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            BeanList<RightsLookupBean> bL = rightsDirect.findServiceAttrLookup(sab, paging, dao);
            dao.closeConnection();
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = "*")
    public BeanList<RightsLookupBean> findServiceAttrLookup(String key, Paging paging, String token, String realm)
			throws BackendException {
        // Overload keyed by a plain String instead of a bean, picked by the static type of the
        // first argument. A null literal there would be ambiguous between the two
        // findServiceAttrLookup overloads and would not compile without a cast.
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            BeanList<RightsLookupBean> bL = rightsDirect.findServiceAttrLookup(key, paging, dao);
            dao.closeConnection();
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = "*")
    public BeanList<RightsLookupBean> findServiceAttributeLookup(RightsLookupBean rightsLookupBean, Paging paging, String token, String realm)
			throws BackendException {
        // Same lookup as the overload below, but no language argument reaches the delegate.
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            BeanList<RightsLookupBean> bL = rightsDirect.findServiceAttributeLookup(rightsLookupBean, paging, dao);
            dao.closeConnection();
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = "*")
    public BeanList<RightsLookupBean> findServiceAttributeLookup(String lang, RightsLookupBean rightsLookupBean, Paging paging,
			String token, String realm)
			throws BackendException {
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            // lang comes first in this method's signature but last in the delegate call; keep both
            // positions in step when changing either side.
            BeanList<RightsLookupBean> bL = rightsDirect.findServiceAttributeLookup(rightsLookupBean, paging, dao, lang);
            dao.closeConnection();
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = "*")
    public BeanList<RightsLookupBean> findContentLookup(RightsLookupBean rlBean, Paging paging, String token, String workingRealm)
			throws BackendException {
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            // The whole bean goes to the delegate, whereas insertContentLookup below sends only
            // the bean's content.
            BeanList<RightsLookupBean> bL = rightsDirect.findContentLookup(rlBean, paging, dao);
            dao.closeConnection();
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

	@Override
    public void insertRightsLookup(BeanList<RightsLookupBean> bl, String token, String realm) throws BackendException {
		// Defaults extendedInfo to false, so each bean in the list is inserted from its own
		// content and value.
		insertRightsLookup(bl, false, token, realm);
	}
	
    // With extendedInfo true, the first pass hands the whole list to the direct call once. With
    // false, each pass inserts only the current bean's content and value. The null check runs
    // before the DAO opens, so a null list never opens a connection. An empty list opens and
    // closes a connection and inserts nothing.
    @Override
    public void insertRightsLookup(BeanList<RightsLookupBean> bl, Boolean extendedInfo, String token, String realm)
			throws BackendException {
        // The null check sits outside the try, so this DBMSException reaches the caller as is
        // instead of being turned into BackendException(0).
        if (bl == null) {
            throw new DBMSException(318);
        }
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            for (RightsLookupBean lookupBean : bl) {
            	// extendedInfo is a Boolean and is unboxed here on the first pass. A null value
            	// with a non-empty list raises NullPointerException inside the try and ends as
            	// BackendException(0); with an empty list it is never read.
            	if (extendedInfo) {
            		rightsDirect.insertRightsLookup(bl, dao);
            		break;
            	} else {
            		// Example: a list of three beans gives three separate delegate calls in list
            		// order over one connection. If the second call throws, the first insert has
            		// already run and the third is never attempted.
            		rightsDirect.insertRightsLookup(lookupBean.getContent(), lookupBean.getValue(), dao);
            	}
            }
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public RightsLookupBean insertContentLookup(RightsLookupBean lookupBean, String token, String realm) throws BackendException {
        // As in the list methods, a null bean is rejected before any DAO or connection is created,
        // and the exception is not wrapped.
        if (lookupBean == null) {
            throw new DBMSException(318);
        }
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            // Only the content string is sent. The bean the delegate returns replaces the
            // parameter reference, so the caller gets the delegate's object rather than
            // necessarily the one passed in.
            lookupBean = rightsDirect.insertContentLookup(lookupBean.getContent(), dao);
            dao.closeConnection();
            return lookupBean;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public void deleteRightsLookup(BeanList<RightsLookupBean> bl, String token, String realm) throws BackendException {
        if (bl == null) {
            throw new DBMSException(318);
        }
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            for (RightsLookupBean lookupBean : bl) {
                // Each bean is deleted by its content and value pair, one delegate call per bean,
                // all over the single connection opened above. An empty list opens and closes that
                // connection without deleting anything.
                rightsDirect.deleteRightsLookup(lookupBean.getContent(), lookupBean.getValue(), dao);
            }
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    // Entitlement-scoped write through RightsDAO; the PwdCfgBean overload at the end of the class
    // does the same through AccountRightsDAO.
    @Override
    public void insertOrUpdateRight(BeanList<ServiceAttributeBean> rightsList, EntitlementBean entitlementBean, String token, String realm) throws BackendException {
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), this.generateCod_Operation(), getApplication());
            rightsDirect.insertOrUpdateRight(rightsList, entitlementBean, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public void deleteRights(BeanList<ServiceAttributeBean> rightsList, EntitlementBean entitlementBean, String token, String realm) throws BackendException {
        // Deletes the listed rights for one entitlement, opening with a generated operation code
        // like the other right writers.
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), this.generateCod_Operation(), getApplication());
            rightsDirect.deleteRights(rightsList, entitlementBean, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    // Same delete keyed on a PwdCfgBean through AccountRightsDAO. The overload is chosen by the
    // static type of the second argument, so a null literal there would not compile without a
    // cast.
    @Override
    public void deleteRights(BeanList<ServiceAttributeBean> rightsList, PwdCfgBean pwdCfgBean, String token, String realm) throws BackendException {
        AccountRightsDAO dao = new AccountRightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), this.generateCod_Operation(), getApplication());
            rightsDirect.deleteRights(rightsList, pwdCfgBean, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public void insertOrUpdateUserRight(BeanList<UserRightsBean> rightsList, UserBean userBean, String token, String realm) throws BackendException {
        // Writes user-level rights for one user through RightsDAO with a generated operation code;
        // the list items are UserRightsBean, not ServiceAttributeBean.
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), this.generateCod_Operation(), getApplication());
            rightsDirect.insertOrUpdateUserRight(rightsList, userBean, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    // Same as the overload above, plus an account map keyed by Long that is passed unchanged to
    // the delegate.
    @Override
    public void insertOrUpdateUserRight(BeanList<UserRightsBean> rightsList, UserBean userBean, Map<Long, AccountBean> accountMap, String token, String realm)
			throws BackendException {
        RightsDAO dao = new RightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), this.generateCod_Operation(), getApplication());
            rightsDirect.insertOrUpdateUserRight(rightsList, userBean, accountMap, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    // This overload takes ServiceAttributeBean items and a PwdCfgBean, and it runs through
    // AccountRightsDAO rather than RightsDAO.
    @Override
    public void insertOrUpdateUserRight(BeanList<ServiceAttributeBean> rightsList, PwdCfgBean pwdCfgBean, UserBean userBean, String token, String realm)
			throws BackendException {
        AccountRightsDAO dao = new AccountRightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), this.generateCod_Operation(), getApplication());
            rightsDirect.insertOrUpdateUserRight(rightsList, pwdCfgBean, userBean, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = "*")
    public BeanList<ServiceAttributeBean> findPwdCfgRights(ServiceAttributeBean rightBean, PwdCfgBean pwdCfgBean, Paging paging, String token, String realm)
			throws BackendException {
        // Reads through AccountRightsDAO with false and no operation code, matching the profile
        // and rights finders.
        AccountRightsDAO dao = new AccountRightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
            BeanList<ServiceAttributeBean> bL = rightsDirect.findPwdCfgRights(rightBean, pwdCfgBean, paging, dao);
            dao.closeConnection();
            return bL;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }

    // PwdCfgBean counterpart of the entitlement insertOrUpdateRight; it differs only in the DAO
    // class and in which delegate overload runs.
    @Override
    public void insertOrUpdateRight(BeanList<ServiceAttributeBean> rightsList, PwdCfgBean pwdCfgBean, String token, String realm) throws BackendException {
        AccountRightsDAO dao = new AccountRightsDAO(getLogger(dbUser));
        try {
            dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), this.generateCod_Operation(), getApplication());
            rightsDirect.insertOrUpdateRight(rightsList, pwdCfgBean, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, getLogger(dbUser));
            throw new BackendException(0);
        }
    }
}
