/*
 * Exposes password/account configuration records as SCIM operations: create, paged find, replace
 * and delete, a merged password policy for a set of configuration ids, and a check of a candidate
 * password for an account not yet created. Each public method opens its own DAO connection and
 * gets a backend interface from DirectFactory by name. It converts between SCIM beans and backend
 * beans with ScimBeanMapper, and on BackendException it rolls back and rethrows as
 * ScimInternalException. Writes open the connection with the first setConnection flag true plus
 * audit values, and reads pass false and nulls. The injected paging holder is the only instance
 * state, used by findAccount.
 */
package com.ibm.igi.agcbackend.rest.v2.services.accountcfg;

import com.jaldefen.passwordservice.common.policies.PasswordPolicy;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.PwdCfgDAO;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.interfaces.IAdminPasswordServiceDirect;
import com.jaldefen.profilemanager.common.interfaces.IChallengeDirect;
import com.jaldefen.profilemanager.common.interfaces.IPwdCfgDirect;
import com.jaldefen.profilemanager.common.interfaces.IUserDirect;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.ibm.passwordservice.backend.dao.AdminPasswordServiceDAO;
import com.ibm.passwordservice.backend.dao.ChallengeDAO;
import com.ibm.scimdefinition.core.ScimError.ScimErrorType;
import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.exceptions.ScimInternalException;
import com.ibm.scimdefinition.igi.resources.account.ScimPasswordPolicy;
import com.ibm.scimdefinition.igi.resources.agc.ScimAccountBean;
import com.ibm.scimdefinition.igi.resources.agc.ScimPwdCfgBean;
import com.ibm.scimdefinition.igi.services.agc.accountcfg.IScimAccountCfgServices;
import com.ibm.scimdefinition.rest.v2.annotations.DisableForceChangePwdException;
import com.ibm.scimdefinition.rest.v2.mapper.ScimBeanMapper;
import com.ibm.scimdefinition.rest.v2.mapper.ScimFilterUtils;
import com.ibm.scimdefinition.rest.v2.utils.paging.Pagination;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

public class ScimAccountCfgServices implements IScimAccountCfgServices {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
            + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n"
            + "\n";

    /**
     * Supplies the Paging sent as the requested page in findAccount and used as the fallback when
     * the backend result has no paging of its own; it is set by injection, so an instance built
     * with plain new would hold null here.
     */
    @Inject
    private Pagination paging;

    @Override
    public ScimPwdCfgBean createAccountConfiguration(ScimPwdCfgBean scimPwdCfg, ClientInfo clientInfo)
            throws ScimException {
        com.jaldefen.profilemanager.common.bean.PwdCfgBean pwdCfgBean = ScimBeanMapper
                .ScimPwdCfgBean2PwdCfgBean(scimPwdCfg);
        // Only "name" is validated before any connection is opened, so a body without it, or one
        // the mapper turns into null, gets 400 INVALID_VALUE.
        if (pwdCfgBean != null && pwdCfgBean.getName() != null) {
            PwdCfgDAO dao = null;
            try {
                dao = new PwdCfgDAO(null);
                // Opened as a write, with the true flag, the last-modifying user and the operation
                // code; the same dao is then passed to insert so the insert runs on this
                // connection.
                dao.setConnection(true, clientInfo, clientInfo.getLastModUser(), clientInfo.getCodeOperation(),
                        IdeasApplications.ACCESSGOVERNANCECORE);
                IPwdCfgDirect direct = (IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");
                // The bean returned by insert replaces the request bean, so the response is built
                // from what the backend hands back rather than from the input.
                pwdCfgBean = direct.insert(pwdCfgBean, dao);
            } catch (BackendException e) {
                // Rollback discards partial work on this connection before the failure is reported
                // to the client as a SCIM internal error.
                dao.rollback(true);
                throw new ScimInternalException(e);
            } finally {
                try {
                    // Close failures are only printed, so they neither replace the value being
                    // returned nor hide an exception already thrown from the try block.
                    dao.closeConnection();
                } catch (BackendException e) {
                    e.printStackTrace();
                }
            }
            return ScimBeanMapper.PwdCfgBean2ScimPwdCfgBean(pwdCfgBean);
        } else {
            throw new ScimException(Response.Status.BAD_REQUEST, ScimErrorType.INVALID_VALUE,
                    "\"name\" is a mandatory field");
        }
    }

    /**
     * Builds one password policy for several configuration ids by asking the password service
     * admin interface to merge them, then maps the merged PasswordPolicy to its SCIM form.
     */
    @Override
    @DisableForceChangePwdException
    @AuthorizedBy(auths = {"*" })
    public ScimPasswordPolicy getPolicy(List<Long> accountId, ClientInfo clientInfo) throws ScimException {
        AdminPasswordServiceDAO dao = null;
        try {
            dao = new AdminPasswordServiceDAO(null);
            // Read-only connection: the false flag and no modifying user or operation code.
            dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
            IAdminPasswordServiceDirect direct = (IAdminPasswordServiceDirect) DirectFactory
                    .getDirectInterface("passwordServiceAdmin");
            List<PwdCfgBean> passwordCfgList = new ArrayList<PwdCfgBean>();
            // Each id becomes a PwdCfgBean that carries only that id; for example ids [3, 7] give
            // two beans whose policies the backend merges into one, and an empty id list is passed
            // on as an empty list.
            for (Long id : accountId) {
                PwdCfgBean pwdCfgBean = new PwdCfgBean();
                pwdCfgBean.setId(id);
                passwordCfgList.add(pwdCfgBean);
            }
            PasswordPolicy passwordPolicy = direct.getMergedPasswordPolicies(passwordCfgList, dao);
            ScimPasswordPolicy scimPP = ScimBeanMapper.PasswordPolicy2ScimPasswordPolicy(passwordPolicy);
            return scimPP;
        } catch (BackendException e) {
            dao.rollback(true);
            throw new ScimInternalException(e);
        } finally {
            try {
                dao.closeConnection();
            } catch (BackendException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @DisableForceChangePwdException
    @AuthorizedBy(auths = {"*" })
    public ScimListResponse<ScimPwdCfgBean> findAccount(ScimSearchRequest query, ClientInfo clientInfo) throws ScimException {
        ScimListResponse<ScimPwdCfgBean> scimResponse = new ScimListResponse<ScimPwdCfgBean>();
        // The SCIM request's filters are converted into a PwdCfgBean that find uses as its search
        // criteria.
        PwdCfgBean pwdCfgBean = (PwdCfgBean) ScimFilterUtils.convertFilters(query.getFilters(), PwdCfgBean.class);
        PwdCfgDAO dao = null;
        try {
            dao = new PwdCfgDAO(null);
            dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
            IPwdCfgDirect direct = (IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");
            BeanList<PwdCfgBean> results = direct.find(pwdCfgBean, paging.getPaging(), dao);

            /* Paging */
            Paging p = (results.getPaging() != null) ? results.getPaging() : paging.getPaging();
            // When the result carries no Paging, the requested paging is reported instead; total
            // count, page count, current page and page size are all read from that one Paging
            // object.
            scimResponse.setTotalResults(p.getCount());
            scimResponse.setTotalPage(p.getTotNoPages());
            scimResponse.setPage(p.getCurrentPage());
            scimResponse.setItemsPerPage(p.getPageSize());

            // Results are mapped and appended in backend order; with no matches Resources stays
            // empty while the paging totals are still filled in.
            for (PwdCfgBean u : results) {
                ScimPwdCfgBean spcb = ScimBeanMapper.PwdCfgBean2ScimPwdCfgBean(u);
                scimResponse.getResources().add(spcb);
            }
        } catch (BackendException e) {
            dao.rollback(true);
            throw new ScimInternalException(e);
        } finally {
            try {
                dao.closeConnection();
            } catch (BackendException e) {
                e.printStackTrace();
            }
        }
        return scimResponse;
    }

    /**
     * Validates a password for an account that does not exist yet. A non-null configuration id and
     * a non-null user id are first checked to exist. The challenge service then validates the
     * password for that user against a one-account list. Any reported policy state is turned into
     * an exception, so a 200 OK with no body means every check passed.
     */
    @Override
    @AuthorizedBy(auths = {"*" })
    public Response checkPwdForNewAccount(ScimAccountBean scimAccountBean, Long accountCfg_id, Long user_id,
            ClientInfo clientInfo) throws ScimException {
        ChallengeDAO challengeDAO = null;
        challengeDAO = new ChallengeDAO(null);
        try {
            // Opened with the true flag and the operation code but without a modifying user.
            challengeDAO.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(),
                    IdeasApplications.ACCESSGOVERNANCECORE);
            AccountBean accountBean = null;
            accountBean = ScimBeanMapper.ScimAccountBean2AccountBean(scimAccountBean);
            // A null accountCfg_id skips the existence check, yet it is still set on the account
            // bean below, so validation then runs with no configuration id.
            if (accountCfg_id != null)
                checkPwdCfgBean(accountCfg_id, challengeDAO);

            // This overrides any configuration id the mapper copied from the SCIM account bean.
            accountBean.setPwdcfg_id(accountCfg_id);

            UserBean userBean = new UserBean();
            userBean.setId(user_id);
            // With a null user_id the bare bean holding a null id goes to validation; otherwise it
            // is replaced by the stored user, or the call fails with 400 "User_id is not valid".
            if (user_id != null)
                userBean = checkUserBean(userBean, challengeDAO);
            BeanList<AccountBean> beanList = new BeanList<AccountBean>();
            beanList.add(accountBean);
            IChallengeDirect challengeDirect = (IChallengeDirect) DirectFactory
                    .getDirectInterface("challengeService");
            // The result maps each failed policy state to a message; null or an empty map means
            // the password satisfies the policy.
            Map<PasswordPolicy.State, String> errorState = challengeDirect.validatePassword(userBean,
                    scimAccountBean.getPassword(), beanList, challengeDAO);
            if (errorState != null && errorState.size() > 0) {
                // throwsException is called once per entry, so if it throws, the first entry in
                // the map's iteration order determines the error the client sees.
                for (PasswordPolicy.State state : errorState.keySet()) {
                    PasswordPolicy.throwsException(state, errorState.get(state));
                }
            }
            return Response.ok().build();
        } catch (BackendException e) {
            challengeDAO.rollback(true);
            throw new ScimInternalException(e);
        } finally {
            try {
                challengeDAO.closeConnection();
            } catch (BackendException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Check if the user with code received exists and return its bean related
     * @param userBean user
     * @param dao data access object
     * @return the user bean
     * @throws ScimException
     * @throws BackendException
     */
    private UserBean checkUserBean(UserBean userBean, DAO dao) throws ScimException, BackendException {
        // A new search bean is filled from the id when it is positive, otherwise from a non-empty
        // code, so the id wins over the code; for example id 0 with code "abc" searches by code.
        // With neither set, the input bean is returned without any lookup.
        UserBean ubean = new UserBean();
        if (userBean.getId() != null && userBean.getId() > 0) {
            ubean.setId(userBean.getId());
        } else if (userBean.getCode() != null && !userBean.getCode().isEmpty()) {
            ubean.setCode(userBean.getCode());
        } else {
            return userBean;
        }
        IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
        BeanList<UserBean> ul = iUserDirect.find(ubean, null, dao);
        // Exactly one match is accepted; no match or several matches both end in the 400 error
        // below.
        if (!ul.isEmpty() && ul.size() == 1) {
            return ul.get(0);
        }
        throw new ScimException(Response.Status.BAD_REQUEST, ScimErrorType.INVALID_VALUE, "User_id is not valid");
    }

    /**
     * Check if the account configuration id received exists
     * @param accountCfg_id account configuration id
     * @param dao data access object
     * @throws ScimException
     * @throws BackendException
     */
    private void checkPwdCfgBean(Long accountCfg_id, DAO dao) throws ScimException, BackendException {
        // Searches by id alone with no paging and returns normally only on exactly one match; zero
        // or several matches give 400 "accountCfg_id is not valid".
        PwdCfgBean pwdCfgBean = new PwdCfgBean();
        pwdCfgBean.setId(accountCfg_id);
        IPwdCfgDirect iPwdCfgDirect = (IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");
        BeanList<PwdCfgBean> ul = iPwdCfgDirect.find(pwdCfgBean, null, dao);
        if (!ul.isEmpty() && ul.size() == 1) {
            return;
        }
        throw new ScimException(Response.Status.BAD_REQUEST, ScimErrorType.INVALID_VALUE,
                "accountCfg_id is not valid");
    }

    @Override
    public Response deleteAccountConfiguration(Long cfgId, ClientInfo clientInfo) throws ScimException {
        // Id 1 is refused with 400 before any connection is opened; a null cfgId passes this check
        // and reaches delete as a bean with a null id.
        if (cfgId != null && cfgId.equals(1L)) {
            throw new ScimException(Response.Status.BAD_REQUEST, ScimErrorType.INVALID_VALUE,
                    "Is not possible to delete the IDEAS Account Configuration.");
        }
        PwdCfgBean pwdCfgBean = new PwdCfgBean();
        pwdCfgBean.setId(cfgId);
        PwdCfgDAO dao = null;
        try {
            dao = new PwdCfgDAO(null);
            dao.setConnection(true, clientInfo, clientInfo.getLastModUser(), clientInfo.getCodeOperation(),
                    IdeasApplications.ACCESSGOVERNANCECORE);
            IPwdCfgDirect direct = (IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");
            // The outcome of delete is not inspected; if no BackendException is thrown the client
            // gets 204 No Content.
            direct.delete(pwdCfgBean, dao);
        } catch (BackendException e) {
            dao.rollback(true);
            throw new ScimInternalException(e);
        } finally {
            try {
                dao.closeConnection();
            } catch (BackendException e) {
                e.printStackTrace();
            }
        }
        return Response.noContent().build();
    }

    @Override
    public ScimPwdCfgBean replaceAccountConfiguration(Long accountConfigurationId, ScimPwdCfgBean scimPwdCfg,
            ClientInfo clientInfo) throws ScimException {
        // The id from the path overrides any id in the body; it is set as a string on the SCIM
        // bean so the mapper carries it into the backend bean used by update.
        scimPwdCfg.setId(accountConfigurationId + "");
        com.jaldefen.profilemanager.common.bean.PwdCfgBean pwdCfgBean = ScimBeanMapper
                .ScimPwdCfgBean2PwdCfgBean(scimPwdCfg);

        // Both name and sync are required, and a missing one gives 400 before any connection is
        // opened.
        if (pwdCfgBean != null && pwdCfgBean.getName() != null && pwdCfgBean.getSync() != null) {
            PwdCfgDAO dao = null;
            Pwdcfg pwdCfg = new Pwdcfg(accountConfigurationId);
            try {
                dao = new PwdCfgDAO(null);
                dao.setConnection(true, clientInfo, clientInfo.getLastModUser(), clientInfo.getCodeOperation(),
                        IdeasApplications.ACCESSGOVERNANCECORE);

                // The record is fetched by id through checkID before the update, on the same
                // connection, and the fetched object replaces pwdCfg.
                pwdCfg = (com.jaldefen.profilemanager.backend.hbean.Pwdcfg) dao.getCntSQL().cmdHome.checkID(pwdCfg,
                        true);
                IPwdCfgDirect directPwdCfg = (IPwdCfgDirect) DirectFactory
                        .getDirectInterface("profilemanager.PwdCfgEJB");
                directPwdCfg.update(pwdCfgBean, dao);

                PmConverterImpl converter = new PmConverterImpl();
                // The record is fetched again after update, so the response is built from the
                // stored state, converted by HB2AB into a PwdCfgBean, rather than from the request
                // body.
                pwdCfg = (com.jaldefen.profilemanager.backend.hbean.Pwdcfg) dao.getCntSQL().cmdHome.checkID(pwdCfg,
                        true);
                pwdCfgBean = (com.jaldefen.profilemanager.common.bean.PwdCfgBean) converter.HB2AB(pwdCfg);
                ScimPwdCfgBean response = ScimBeanMapper.PwdCfgBean2ScimPwdCfgBean(pwdCfgBean);
                return response;
            } catch (BackendException e) {
                dao.rollback(true);
                throw new ScimInternalException(e);
            } finally {
                try {
                    dao.closeConnection();
                } catch (BackendException e) {
                    e.printStackTrace();
                }
            }

        } else {
            throw new ScimException(Response.Status.BAD_REQUEST, ScimErrorType.INVALID_VALUE,
                    "\"name\" and \"sync\" are mandatory field");
        }

    }
}
