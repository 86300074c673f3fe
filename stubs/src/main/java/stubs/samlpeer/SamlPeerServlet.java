/*
 * Stands in for the SAML 2 peers of the federation proxy (006 FederationProxyServlet): a service
 * provider, a federation proxy of another domain that sends attribute queries, and an identity
 * provider / attribute authority. It signs what it sends with its own PKCS#12 key, checks the
 * proxy's signature on what it receives against the proxy's certificate, and encrypts the
 * assertions that it issues for the proxy. Messages go over the HTTP-POST binding.
 *
 * Init parameters: entityId, keystore, keystorePassword, keyAlias, proxyCert (PEM), proxyUrl (a path
 * alone names the proxy on this peer's own server), subject and attributes ("name=value,name=value",
 * the identity provider's user), permissions ("action=resource,action=resource", what that user may do).
 * stubs/src/main/webapp/WEB-INF/web.xml deploys five of them.
 *
 * Paths:
 *   GET  /login                          sends a signed AuthnRequest to the proxy (service provider)
 *   GET  /query?attribute=N&required=yes sends a signed AttributeQuery to the proxy
 *   GET  /authz?domain=D&action=A&resource=R sends a signed AuthzDecisionQuery to the proxy about its
 *                                        subject, of name qualifier D (the proxy's route of that domain)
 *   POST /acs                            takes the proxy's Response; answers text/plain with its
 *                                        status, issuer, subject, attributes and decisions
 *   POST /sso                            takes the proxy's AuthnRequest, AttributeQuery or
 *                                        AuthzDecisionQuery and answers with a signed Response holding
 *                                        an encrypted assertion; a query's decision is Permit when the
 *                                        queried subject is its user and each action=resource is in
 *                                        permissions, else Deny
 */
package stubs.samlpeer;

import eu.garrevel.commons.SAMLAttribute;
import eu.garrevel.commons.SAMLUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.opensaml.common.SAMLObject;
import org.opensaml.saml2.binding.decoding.HTTPPostDecoder;
import org.opensaml.saml2.core.Action;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Attribute;
import org.opensaml.saml2.core.AttributeQuery;
import org.opensaml.saml2.core.AttributeStatement;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.saml2.core.AuthzDecisionQuery;
import org.opensaml.saml2.core.AuthzDecisionStatement;
import org.opensaml.saml2.core.DecisionTypeEnumeration;
import org.opensaml.saml2.core.EncryptedAssertion;
import org.opensaml.saml2.core.RequestAbstractType;
import org.opensaml.saml2.core.Response;
import org.opensaml.saml2.encryption.Decrypter;
import org.opensaml.saml2.encryption.EncryptedElementTypeEncryptedKeyResolver;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.schema.XSString;
import org.opensaml.xml.security.SecurityHelper;
import org.opensaml.xml.security.keyinfo.StaticKeyInfoCredentialResolver;
import org.opensaml.xml.signature.SignableXMLObject;

@SuppressWarnings("serial")
public class SamlPeerServlet extends HttpServlet {

    private String entityId;
    private String keystore;
    private String keystorePassword;
    private String keyAlias;
    private String proxyCert;
    private String proxyUrl;
    private String subject;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final Set<String> permissions = new HashSet<String>();
    private PrivateKey privateKey;
    private PublicKey publicKey;
    /** IDs of the requests sent by this peer and not answered yet */
    private final Set<String> pendingRequestIds = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void init() throws ServletException {
        try {
            SAMLUtil.startLibrary();
            entityId = getInitParameter("entityId");
            keystore = getInitParameter("keystore");
            keystorePassword = getInitParameter("keystorePassword");
            keyAlias = getInitParameter("keyAlias");
            proxyCert = getInitParameter("proxyCert");
            proxyUrl = getInitParameter("proxyUrl");
            subject = getInitParameter("subject");
            String released = getInitParameter("attributes");
            if (released != null && released.length() > 0) {
                for (String pair : released.split(",")) {
                    attributes.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
            String permitted = getInitParameter("permissions");
            if (permitted != null && permitted.length() > 0) {
                permissions.addAll(Arrays.asList(permitted.split(",")));
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            FileInputStream in = new FileInputStream(keystore);
            try {
                store.load(in, keystorePassword.toCharArray());
            } finally {
                in.close();
            }
            privateKey = (PrivateKey) store.getKey(keyAlias, keystorePassword.toCharArray());
            publicKey = store.getCertificate(keyAlias).getPublicKey();
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    private String ownUrl(HttpServletRequest request, String path) {
        return request.getRequestURL().toString().replaceAll("/[^/]*$", "") + path;
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            String acs = ownUrl(request, "/acs");
            String proxyUrl = this.proxyUrl.startsWith("/")
                    ? request.getRequestURL().toString().replaceAll("^(https?://[^/]+)/.*$", "$1") + this.proxyUrl
                    : this.proxyUrl;
            RequestAbstractType samlRequest;
            if ("/login".equals(request.getPathInfo())) {
                samlRequest = SAMLUtil.createAuthNRequest(entityId, proxyUrl, acs);
            } else if ("/query".equals(request.getPathInfo())) {
                SAMLAttribute attribute = new SAMLAttribute(request.getParameter("attribute"));
                attribute.setRequired("yes".equals(request.getParameter("required")));
                List<SAMLAttribute> queried = new ArrayList<SAMLAttribute>();
                queried.add(attribute);
                samlRequest = SAMLUtil.createAttrQuery(subject, entityId, entityId, entityId, proxyUrl, queried);
            } else if ("/authz".equals(request.getPathInfo())) {
                samlRequest = SAMLUtil.createAuthzQuery(subject, request.getParameter("domain"),
                        request.getParameter("action"), request.getParameter("resource"), entityId, proxyUrl, null);
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            SAMLUtil.signXML(samlRequest, keystore, keystorePassword, keyAlias, keystorePassword);
            pendingRequestIds.add(samlRequest.getID());
            // an AuthnRequest names its AssertionConsumerService; the proxy answers a query at the address
            // that its configuration names for this peer (trustResponseUrl), whatever the RelayState
            SAMLUtil.httpPost(response, proxyUrl, samlRequest, samlRequest instanceof AuthnRequest ? null : acs);
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            SAMLObject received = SAMLUtil.decodeSAML(request, new HTTPPostDecoder());
            SAMLUtil.validateSign((SignableXMLObject) received, proxyCert);
            if ("/acs".equals(request.getPathInfo()) && received instanceof Response) {
                consumeResponse((Response) received, response);
            } else if ("/sso".equals(request.getPathInfo()) && received instanceof RequestAbstractType) {
                answerRequest((RequestAbstractType) received, request, response);
            } else {
                response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unexpected SAML message");
            }
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    /** Service provider: reads the proxy's answer to one of its requests. */
    private void consumeResponse(Response samlResponse, HttpServletResponse response) throws Exception {
        if (!pendingRequestIds.remove(samlResponse.getInResponseTo())) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Response to no request of " + entityId);
            return;
        }
        List<Assertion> assertions = new ArrayList<Assertion>(samlResponse.getAssertions());
        Decrypter decrypter = new Decrypter(null,
                new StaticKeyInfoCredentialResolver(SecurityHelper.getSimpleCredential(publicKey, privateKey)),
                new EncryptedElementTypeEncryptedKeyResolver());
        for (EncryptedAssertion encrypted : samlResponse.getEncryptedAssertions()) {
            assertions.add(decrypter.decrypt(encrypted));
        }
        response.setContentType("text/plain");
        PrintWriter out = response.getWriter();
        out.println("Status: " + samlResponse.getStatus().getStatusCode().getValue());
        out.println("StatusMessage: " + samlResponse.getStatus().getStatusMessage().getMessage());
        out.println("Issuer: " + samlResponse.getIssuer().getValue());
        for (Assertion assertion : assertions) {
            out.println("Subject: " + assertion.getSubject().getNameID().getValue());
            for (AttributeStatement statement : assertion.getAttributeStatements()) {
                for (Attribute attribute : statement.getAttributes()) {
                    for (XMLObject value : attribute.getAttributeValues()) {
                        out.println("Attribute: " + attribute.getName() + "=" + ((XSString) value).getValue());
                    }
                }
            }
            for (AuthzDecisionStatement statement : assertion.getAuthzDecisionStatements()) {
                for (Action action : statement.getActions()) {
                    out.println("Decision: " + statement.getDecision() + " " + action.getAction() + " " + statement.getResource());
                }
            }
        }
    }

    /** Identity provider / attribute authority: answers the proxy with its user's attributes or a decision. */
    private void answerRequest(RequestAbstractType samlRequest, HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        Map<String, String> released = new LinkedHashMap<String, String>();
        String about = subject;
        AuthzDecisionStatement decision = null;
        String destination;
        if (samlRequest instanceof AuthnRequest) {
            released.putAll(attributes);
            destination = ((AuthnRequest) samlRequest).getAssertionConsumerServiceURL();
        } else if (samlRequest instanceof AttributeQuery) {
            for (Attribute queried : ((AttributeQuery) samlRequest).getAttributes()) {
                if (attributes.containsKey(queried.getName())) {
                    released.put(queried.getName(), attributes.get(queried.getName()));
                }
            }
            destination = request.getParameter("RelayState");
        } else if (samlRequest instanceof AuthzDecisionQuery) {
            about = ((AuthzDecisionQuery) samlRequest).getSubject().getNameID().getValue();
            decision = decide((AuthzDecisionQuery) samlRequest, about);
            destination = request.getParameter("RelayState");
        } else {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unexpected SAML request");
            return;
        }
        Assertion assertion = SAMLUtil.createAttributeAssertion(about, released);
        if (decision != null) {
            assertion.getAuthzDecisionStatements().add(decision);
        }
        List<EncryptedAssertion> encrypted = new ArrayList<EncryptedAssertion>();
        encrypted.add(SAMLUtil.encryptAssertion(assertion, proxyCert));
        Response samlResponse = SAMLUtil.createResponse(entityId, samlRequest.getID(), destination, encrypted);
        SAMLUtil.signXML(samlResponse, keystore, keystorePassword, keyAlias, keystorePassword);
        SAMLUtil.httpPost(response, destination, samlResponse, request.getParameter("RelayState"));
    }

    /** Identity provider: Permit when the subject is its user and may do each queried action on the resource. */
    private AuthzDecisionStatement decide(AuthzDecisionQuery query, String about) {
        AuthzDecisionStatement statement = (AuthzDecisionStatement) Configuration.getBuilderFactory()
                .getBuilder(AuthzDecisionStatement.DEFAULT_ELEMENT_NAME).buildObject(AuthzDecisionStatement.DEFAULT_ELEMENT_NAME);
        statement.setResource(query.getResource());
        boolean permit = subject.equals(about) && !query.getActions().isEmpty();
        for (Action queried : query.getActions()) {
            permit &= permissions.contains(queried.getAction() + "=" + query.getResource());
            Action action = (Action) Configuration.getBuilderFactory().getBuilder(Action.DEFAULT_ELEMENT_NAME)
                    .buildObject(Action.DEFAULT_ELEMENT_NAME);
            action.setAction(queried.getAction());
            statement.getActions().add(action);
        }
        statement.setDecision(permit ? DecisionTypeEnumeration.PERMIT : DecisionTypeEnumeration.DENY);
        return statement;
    }
}
