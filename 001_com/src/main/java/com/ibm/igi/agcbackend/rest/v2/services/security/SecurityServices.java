/*
 * Serves the login, token refresh, OAuth-style token and represented-session endpoints of a SCIM
 * REST layer, plus one query for delegated administrative entitlements. Incoming Basic or Bearer
 * headers are split, Base64-decoded and passed to one shared SecurityApiEJB, and the backend
 * tokens it returns are Base64-encoded before they go back to the caller. getToken builds on
 * login: it wraps the token in an AuthAccessTokenBean and reads the expiry from the token's
 * extended area. The entitlement query opens a UserDAO connection, asks the user EJB for delegated
 * entitlements and maps them to SCIM assignments. Backend errors become ScimException or
 * ScimInternalException.
 */
package com.ibm.igi.agcbackend.rest.v2.services.security;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.SecurityApiEJB;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IUserDirect;
import com.jaldefen.rpd.backend.dao.UserDAO;
import com.jaldefen.security.token.ReadToken;
import com.jaldefen.security.xmlwr.Parameter;
import com.jaldefen.security.xmlwr.SimpleNode;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.WarningException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.ibm.scimdefinition.core.ScimError.ScimErrorType;
import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.exceptions.ScimInternalException;
import com.ibm.scimdefinition.igi.resources.ac.ScimAssignment;
import com.ibm.scimdefinition.igi.resources.security.AuthAccessTokenBean;
import com.ibm.scimdefinition.igi.services.security.ISecurityServices;
import com.ibm.scimdefinition.rest.v2.annotations.NoAuthorizatonRequired;
import com.ibm.scimdefinition.rest.v2.mapper.ScimBeanMapper;
import com.ibm.scimdefinition.rest.v2.mapper.ScimFilterUtils;
import com.ibm.scimdefinition.rest.v2.utils.paging.Pagination;

import common.direct.DirectFactory;

import java.util.Base64;
import java.util.List;

import javax.inject.Inject;
import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

public class SecurityServices implements ISecurityServices {

    public static final String COPYRIGHT = //
    "Licensed Materials - Property of Sample Vendor" + "\n" + //
        "5725-T18" + "\n" + //
        "(C)Copyright Sample Vendor 2014-2016." + "\n" + //
        "US Government Users Restricted Rights - Use, duplication or" + "\n" + //
        "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor." + "\n\n";

    /**
     * One static instance serves every request and every SecurityServices instance, so whatever
     * state it keeps is shared across all calls.
     */
    private static final SecurityApiEJB security = new SecurityApiEJB();

    /**
     * Injected per request and read only by the entitlement query, both as the requested page and
     * as the fallback page metadata.
     */
    @Inject
    private Pagination paging;

    private static final String CLIENT_CREDENTIALS = "client_credentials";
    private static final String GRANT_TYPE = "grant_type";
    private static final String TOKEN_TYPE = "Bearer";
    /**
     * Name of the extended-area parameter in a token that holds its timeout in milliseconds.
     */
    private static final String TIME_OUT = "TIMEOUT";

    /**
     * Returns 200 with the encoded session token, or 205 with an encoded token when the backend
     * warns that a reset or update is pending. Missing inputs, a bad header and an unknown user
     * map to 401, and other backend failures become internal errors.
     */
    @NoAuthorizatonRequired
    public Response login(String basicAuthentication, String realm) throws ScimException {
        // controllo se la basic authentication e' corretta
        if (basicAuthentication == null || basicAuthentication.trim().isEmpty()) {
            throw new ScimException(Response.Status.UNAUTHORIZED, ScimErrorType.INVALID_VALUE, "Basic Authentication required.");
        }
        if (realm == null || realm.trim().isEmpty()) {
            throw new ScimException(Response.Status.UNAUTHORIZED, ScimErrorType.INVALID_VALUE, "Attribute \"realm\" is required.");
        }

        String username = null;
        String password = null;

        try {
            // The regex splits on any one letter from the set followed by a space, and element 1
            // is kept, so "Basic xyz" gives ["Basi", "xyz"] and "xyz" is decoded. A header with no
            // such letter-and-space pair has no element 1 and ends in the generic catch.
            String basicAuthenticationSplitted[] = new String(Base64.getDecoder().decode(basicAuthentication.split("[BbAaSsIiCc] ")[1])).split(":", 2);
            // Only the first colon separates username and password, so a password may contain ':'.
            // "user:" gives an empty password, and input without any colon leaves length 1.
            if (basicAuthenticationSplitted.length != 2) {
                throw new Exception();
            }
            username = basicAuthenticationSplitted[0];
            password = basicAuthenticationSplitted[1];

            // effettuo il login
            String token = Base64.getEncoder().encodeToString(security.login(username, password, realm).getBytes());

            // restituisco il token con stato OK
            return Response.status(Response.Status.OK).entity(token).build();
        } catch (WarningException e) {
            // Only the two warning codes below produce a response; any other warning is wrapped as
            // an internal error.
            int warning = e.getErrorCode();
            // reset richiesto oppure update scheduled
            if (warning == 101 || warning == 103) {
                // The token comes from the warning's result rather than from a normal return, so
                // the client still gets a token, with status 205 telling it that follow-up action
                // is needed.
                String token = Base64.getEncoder().encodeToString(e.getResult().getBytes());
                return Response.status(205).entity(token).build();
            }
            throw new ScimInternalException(e);
        } catch (BackendException e) {
            // utente non trovato
            if (e.getErrorCode() == 1) {
                throw new ScimException(Response.Status.UNAUTHORIZED, ScimErrorType.INVALID_VALUE, "User not found. Check the specified realm.");
            }
            throw new ScimInternalException(e);
        } catch (Exception e) {
            // Catches the explicit throw for a missing colon, a missing element 1 after the split,
            // and invalid Base64. A ScimException thrown from the catch blocks above is not caught
            // here.
            throw new ScimException(Response.Status.UNAUTHORIZED, ScimErrorType.INTERNAL_ERROR, "Basic Authentication malformed.");
        }

    }

    /**
     * The Bearer value decodes to an existing backend token, which is exchanged for a session in
     * the given realm. Unlike login, every BackendException becomes an internal error with no
     * mapping of error codes.
     */
    @NoAuthorizatonRequired
    public String loginInternalToken(String bearerAuthentication, String realm) throws ScimException {
        // controllo se l'authenticazione Bearer e' corretta
        if (bearerAuthentication == null || bearerAuthentication.trim().isEmpty()) {
            throw new ScimException(Response.Status.UNAUTHORIZED, ScimErrorType.INVALID_VALUE, "Bearer Authentication required.");
        }

        if (realm == null || realm.trim().isEmpty()) {
            throw new ScimException(Response.Status.UNAUTHORIZED, ScimErrorType.INVALID_VALUE, "Attribute \"realm\" is required.");
        }

        // Same split technique as login: "Bearer xyz" splits on "r " into ["Beare", "xyz"], and
        // element 1 is decoded to the raw token.
        try {
            // effettuo il login
            String token = new String(Base64.getDecoder().decode(bearerAuthentication.split("[BbEeAaRrEeRr] ")[1]));
            return Base64.getEncoder().encodeToString(security.loginInternalToken(token, realm).getBytes());
        } catch (BackendException e) {
            throw new ScimInternalException(e);
        } catch (Exception e) {
            throw new ScimException(Response.Status.UNAUTHORIZED, ScimErrorType.INTERNAL_ERROR, "Bearer Authentication malformed.");
        }
    }

    /**
     * Needs no realm; the backend refreshes the decoded token on its own, and the result is
     * re-encoded.
     */
    @NoAuthorizatonRequired
    public String refresh(String bearerAuthentication) throws ScimException {
        // controllo se l'authenticazione Bearer e' corretta
        if (bearerAuthentication == null || bearerAuthentication.trim().isEmpty()) {
            throw new ScimException(Response.Status.UNAUTHORIZED, ScimErrorType.INVALID_VALUE, "Bearer Authentication required.");

        }

        try {
            // effettuo il refresh
            String token = new String(Base64.getDecoder().decode(bearerAuthentication.split("[BbEeAaRrEeRr] ")[1]));
            return Base64.getEncoder().encodeToString(security.refresh(token).getBytes());
        } catch (BackendException e) {
            // nel caso in cui il token e' invalid o expired
            if (e.getErrorCode() == 11 || e.getErrorCode() == 10) {
                throw new ScimException(Response.Status.UNAUTHORIZED, ScimErrorType.INVALID_VALUE, "Token is invalid or expired.");
            }
            // Stack traces are printed to standard error before wrapping, so these failures appear
            // in the server log as well as in the response.
            e.printStackTrace();
            throw new ScimInternalException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ScimException(Response.Status.UNAUTHORIZED, ScimErrorType.INTERNAL_ERROR, "Bearer Authentication malformed.");
        }
    }

    /**
     * Client-credentials flow: checks the form's grant_type, gets a token through login, and
     * returns it as an access-token bean with type Bearer and, when readable, an expiry in
     * seconds.
     */
    @NoAuthorizatonRequired
    public Response getToken(String basicAuthentication, String realm, MultivaluedMap<String, String> multivaluedMap) throws ScimException {

        List<String> values = multivaluedMap.get(GRANT_TYPE);

        // Exactly one grant_type value is accepted; a missing parameter, a repeated one or any
        // other value gives 400.
        if (values != null && values.size() == 1) {
            String val = values.get(0);

            if (!CLIENT_CREDENTIALS.equals(val)) {
                throw new ScimException(Response.Status.BAD_REQUEST, ScimErrorType.INVALID_VALUE, "Correct Grant-Type has to be spcified.");
            }
        } else {
            throw new ScimException(Response.Status.BAD_REQUEST, ScimErrorType.INVALID_VALUE, "Correct Grant-Type has to be spcified.");
        }

        // richiedo il token
        Response tokenResponse = login(basicAuthentication, realm);

        // prelevo il token
        String token = (String) tokenResponse.getEntity();
        // login returns the token Base64-encoded; access_token keeps that encoded form, and only
        // ReadToken parsing uses the decoded text. The login status is not checked, so a token
        // returned with 205 is wrapped the same way.
        String decodedToken = new String(Base64.getDecoder().decode(token));

        AuthAccessTokenBean tokenBean = null;
        tokenBean = new AuthAccessTokenBean();
        tokenBean.setAccess_token(token);
        tokenBean.setToken_type(TOKEN_TYPE);

        try {
            // con il token convertito in readToken
            ReadToken readToken = new ReadToken(decodedToken, true, null);

            // The cast assumes the extended area is a SimpleNode; any other type throws and falls
            // into the empty catch below.
            SimpleNode sN = (SimpleNode) readToken.getExtendedArea();

            // prelevo il timeout relativo al token
            Parameter tOutPar = sN.getParameter(TIME_OUT);

            // converto il timeout da millisecondi in secondi
            long expires_in = Long.parseLong(tOutPar.getValue());

            // Example: a TIMEOUT of 1800000 ms becomes expires_in 1800. The integer division drops
            // any remainder, so 1500 ms gives 1.
            if (expires_in != 0) {
                expires_in = expires_in / 1000;
            }

            tokenBean.setExpires_in(expires_in);
        } catch (Exception e) {
            // se il timeout non e' leggibile expires_in resta non impostato
        }

        // disabilito la cache della risposta
        CacheControl cacheControl = new CacheControl();
        cacheControl.setNoStore(true);
        Response.ResponseBuilder builder = Response.ok(tokenBean);
        builder.header("Pragma", "no-cache");
        builder.cacheControl(cacheControl);
        return builder.build();
    }

    public String startRepresented(String bearerAuthentication, String realm, String codeRepresented) throws ScimException {
        // controllo se l'authenticazione Bearer e' corretta
        if (bearerAuthentication == null || bearerAuthentication.trim().isEmpty()) {
            throw new ScimException(Response.Status.UNAUTHORIZED, ScimErrorType.INVALID_VALUE, "Bearer Authentication required.");
        }
        if (realm == null || realm.trim().isEmpty()) {
            throw new ScimException(Response.Status.UNAUTHORIZED, ScimErrorType.INVALID_VALUE, "Attribute \"realm\" is required.");
        }

        // Decoding happens outside the try, so a bad header or invalid Base64 raises an unchecked
        // runtime exception here instead of the ScimException for a malformed header that the
        // methods above return.
        String token = new String(Base64.getDecoder().decode(bearerAuthentication.split("[BbEeAaRrEeRr] ")[1]));
        try {
            // ottengo un token di represented che viene usato da utilizzare e ne restituisco uno
            // di internal per la chiamata ulteriore del login
            token = security.startRepresented(token, codeRepresented);
            // The token from startRepresented cannot be used for loginInternalToken directly;
            // getInternalToken converts it first.
            String iToken = security.getInternalToken(token);
            return Base64.getEncoder().encodeToString(security.loginInternalToken(iToken, realm).getBytes());
        } catch (BackendException e) {
            throw new ScimInternalException(e);
        }
    }

    /**
     * Mirror of startRepresented: it ends the represented session and then runs the same
     * internal-token login, so the caller gets a fresh encoded session token.
     */
    public String stopRepresented(String bearerAuthentication, String realm) throws ScimException {
        // controllo se l'authenticazione Bearer e' corretta
        if (bearerAuthentication == null || bearerAuthentication.trim().isEmpty()) {
            throw new ScimException(Response.Status.UNAUTHORIZED, ScimErrorType.INVALID_VALUE, "Bearer Authentication required.");
        }
        if (realm == null || realm.trim().isEmpty()) {
            throw new ScimException(Response.Status.UNAUTHORIZED, ScimErrorType.INVALID_VALUE, "Attribute \"realm\" is required.");
        }

        String token = new String(Base64.getDecoder().decode(bearerAuthentication.split("[BbEeAaRrEeRr] ")[1]));
        try {
            // ottengo un token di represented che viene usato da utilizzare e ne restituisco uno
            // di internal per la chiamata ulteriore del login
            token = security.stopRepresented(token);
            String iToken = security.getInternalToken(token);
            return Base64.getEncoder().encodeToString(security.loginInternalToken(iToken, realm).getBytes());
        } catch (BackendException e) {
            throw new ScimInternalException(e);
        }
    }

    /**
     * Lists entitlements flagged administrative that were delegated, filtered by the user
     * described in the SCIM filters. A non-admin caller is additionally restricted through their
     * own user code. The DB connection is opened here, and it is rolled back on failure and closed
     * in every case.
     */
    public ScimListResponse<ScimAssignment> findDelegatorAdminEntitlementByUser(ScimSearchRequest query, ClientInfo clientInfo) throws ScimException {
        // ricavo il campo isAdministrator dal client info
        boolean isAdmin = clientInfo.isAdmin();

        // creo il represented trasmesso in filter
        UserBean userRepresented = (UserBean) ScimFilterUtils.convertFilters(query.getFilters(), UserBean.class);
        // Filters that do not convert to a user give null; an empty bean is used instead, so the
        // search runs without user criteria.
        if (userRepresented == null) {
            userRepresented = new UserBean();
        }

        UserDAO userDAO = null;
        try {
            // connessione al db
            userDAO = new UserDAO(null);
            // The DAO is passed to the EJB call below, which runs its queries on this connection.
            userDAO.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);

            // direct utilizzato per il metodo transazionale
            IUserDirect direct = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");

            // utente loggato
            UserBean userLogged = new UserBean();
            // Only the code is set, and it is read from the logged-in user's parameters in
            // ClientInfo; this bean is used only for non-admin callers.
            userLogged.setCode(clientInfo.getCurrentUserParam("CODE"));

            // creo un filtro di tipo amministrativo
            EntitlementBean adminEntitlementFilter = new EntitlementBean();
            // Value 1 on the administrative field limits the search to administrative
            // entitlements.
            adminEntitlementFilter.setAdministrative(1L);

            BeanList<EntitlementBean> entitlementDelegated = null;
            // Admins pass null as the logged user, so the search is not limited by who is logged
            // in; other users pass their own bean.
            if (isAdmin) { // l'utente loggato era un admin
                entitlementDelegated = direct.findDelegatedEntitlementInGroup(adminEntitlementFilter, userRepresented, null, null, null, false, paging.getPaging(), userDAO);
            } else { // l'utente loggato era normale
                entitlementDelegated = direct.findDelegatedEntitlementInGroup(adminEntitlementFilter, userRepresented, userLogged, null, null, false, paging.getPaging(), userDAO);
            }

            // se non esiste il paging del metodo filtro passo quello esterno
            Paging pag = (entitlementDelegated.getPaging() != null ? entitlementDelegated.getPaging() : paging.getPaging());

            // creo la risposta
            ScimListResponse<ScimAssignment> scimResponse = new ScimListResponse<ScimAssignment>();
            // pag is the result's own paging when present, otherwise the injected request paging,
            // so these totals may describe the request rather than the result.
            scimResponse.setTotalResults(pag.getCount());
            scimResponse.setTotalPage(pag.getTotNoPages());
            scimResponse.setPage(pag.getCurrentPage());
            scimResponse.setItemsPerPage(pag.getPageSize());

            // Each entitlement maps to one SCIM assignment, in the order the backend returned
            // them.
            for (EntitlementBean entitlementBean : entitlementDelegated) {
                ScimAssignment scimAssignment = ScimBeanMapper.EntitlementBean2ScimAssignment(entitlementBean);
                scimResponse.getResources().add(scimAssignment);
            }
            return scimResponse;
        } catch (BackendException e) {
            // Rollback runs only for BackendException; other exceptions skip it and go straight to
            // the finally block.
            userDAO.rollback(true);
            throw new ScimInternalException(e);
        } finally {
            try {
                // Close failures are only printed, so they neither replace the returned result nor
                // hide an exception already thrown.
                userDAO.closeConnection();
            } catch (BackendException e) {
                e.printStackTrace();
            }
        }
    }
}
