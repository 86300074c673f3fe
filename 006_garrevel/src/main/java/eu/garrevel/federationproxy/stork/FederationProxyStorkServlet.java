/*
 * Runs one proxy step over a SAML object already held in a ProxyBean. It optionally checks the
 * source signature, requires a success status, builds a new outgoing object for type 1 sources and
 * optionally signs it. It then records or resolves routing state and redirects the object to the
 * configured URL. The route manager is the state shared between steps: types 1 to 3 store the bean
 * under the outgoing object's ID, and a later type 4 source loads that bean through its
 * InResponseTo value, audits the pair and removes it. A non-success status or an unknown type
 * throws before anything is sent.
 */
package eu.garrevel.federationproxy.stork;

import eu.garrevel.commons.SAMLUtil;
import eu.garrevel.federationproxy.FederationProxyServlet;
import eu.garrevel.federationproxy.ProxyBean;
import eu.garrevel.federationproxy.config.FederationProxyConfigurator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.opensaml.common.SAMLObject;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.saml2.core.Conditions;
import org.opensaml.xml.signature.SignableXMLObject;

/**
 * The type Federation proxy stork servlet.
 */
@SuppressWarnings("serial")
public class FederationProxyStorkServlet extends FederationProxyServlet {

    /**
     * Execute proxy proxy bean.
     *
     * @param request   the request
     * @param response  the response
     * @param proxyBean the proxy bean
     * @return the proxy bean
     * @throws Exception the exception
     */
    protected ProxyBean executeProxy(HttpServletRequest request, HttpServletResponse response, ProxyBean proxyBean) throws Exception {
        try {
            logger.debug("[FederationProxyStorkServlet.executeProxy()] Start");

            // ValidateSourceSign
            logger.debug("[FederationProxyStorkServlet.executeProxy()] \t ValidateSourceSign");
            // Signature checking is switched on per bean; when on, the source object is cast to
            // SignableXMLObject, so it must be signable, and it is checked against the certificate
            // file path held in the bean.
            if (proxyBean.getProxyValidateSignFlag()) {
                SignableXMLObject signableXmlObject = (SignableXMLObject) proxyBean.getSourceSamlObject();
                SAMLUtil.validateSign(signableXmlObject, proxyBean.getProxyValidateSignCertFilePath());
                boolean validationAchievedFlag = true;
                logger.debug("[FederationProxyStorkServlet.executeProxy()] \t\t validationAchievedFlag: " + validationAchievedFlag);
                // Set once validateSign has returned, so the bean records that the signature step
                // ran on this source.
                proxyBean.setProxyValidateSignAchievedFlag(true);
                if (!validationAchievedFlag)
                    throw new FederationProxyConfigurator.NotTrustAchievedException();
            }

            // ValidateSourceResponseStatusCode
            logger.debug("[FederationProxyStorkServlet.executeProxy()] \t ValidateSourceResponseStatusCode");
            String sourceResponseStatusCodeValue = federationProxySamlManager.extractSamlResponseStatusCode(proxyBean.getSourceSamlObject());
            boolean sourceSamlResponseStatusSuccessFlag = true;
            logger.debug("[FederationProxyStorkServlet.executeProxy()] \t\t sourceResponseStatusCodeValue: " + sourceResponseStatusCodeValue);
            // A null status code leaves the flag true, so only a present code other than the SAML
            // 2.0 Success URI fails; for example a Requester status code makes the step throw
            // UnSuccessStatusCodeException.
            if (sourceResponseStatusCodeValue != null)
                if (sourceResponseStatusCodeValue.equals("urn:oasis:names:tc:SAML:2.0:status:Success"))
                    sourceSamlResponseStatusSuccessFlag = true;
                else
                    sourceSamlResponseStatusSuccessFlag = false;
            logger.debug("[FederationProxyStorkServlet.executeProxy()] \t\t sourceSamlResponseStatusSuccessFlag: " + sourceSamlResponseStatusSuccessFlag);
            // The flag is written to the bean before the throw, so the bean carries the outcome
            // either way.
            proxyBean.setProxySamlResponseStatusCodeSuccessFlag(sourceSamlResponseStatusSuccessFlag);
            if (!sourceSamlResponseStatusSuccessFlag)
                throw new FederationProxyConfigurator.UnSuccessStatusCodeException();

            // Process Request-Response
            logger.debug("[FederationProxyStorkServlet.executeProxy()] \t Process Request-Response");
            logger.debug("[FederationProxyStorkServlet.executeProxy()] \t\t sourceSamlObjectType: " + federationProxySamlManager.getSamlObjectType(proxyBean.getSourceSamlObject()));
            // Only type 1 sources get a newly built target object; every other type goes on with
            // whatever target object the bean already holds.
            switch (federationProxySamlManager.getSamlObjectType(proxyBean.getSourceSamlObject())) {
                case 1:
                    proxyBean = processAuthenticationRequest(request, response, proxyBean);
                    break;
                default:
                    break;
            }

            // SignTargetSamlObject
            logger.debug("[FederationProxyStorkServlet.executeProxy()] \t SignTargetSamlObject");
            // Read after the switch because processAuthenticationRequest replaces the target
            // object; reading it earlier would sign and send the previous one.
            SAMLObject targetSamlObject = proxyBean.getTargetSamlObject();
            boolean trustSignFlag = proxyBean.getProxySignFlag();
            logger.debug("[FederationProxyStorkServlet.executeProxy()] \t\t trustSignFlag: " + trustSignFlag);
            if (trustSignFlag) {
                // Signing uses the trust manager's PKCS key pair and needs the target to be a
                // SignableXMLObject; it comes before storing and sending, so the redirect carries
                // the signed object.
                federationProxySamlManager.signSamlObject((SignableXMLObject) targetSamlObject, federationProxyTrustManager.getTrustPkcsPublicKey(), federationProxyTrustManager.getTrustPkcsPrivateKey());
                logger.debug("[FederationProxyStorkServlet.executeProxy()] \t\t\t SamlObjectSigned");
                proxyBean.setProxySignAchievedFlag(true);
            }

            // ManageDataManager
            logger.debug("[FederationProxyStorkServlet.executeProxy()] \t ManageDataManager");
            // Types 1 to 3 open a round trip: the bean is kept under the target object's ID so
            // that a later reply can find it.
            switch (federationProxySamlManager.getSamlObjectType(proxyBean.getSourceSamlObject())) {
                case 1:
                case 2:
                case 3:
                    logger.debug("[FederationProxyStorkServlet.executeProxy()] \t\t InitFederationProxyStep");
                    federationProxyRouteManager.storeProxyBean(federationProxySamlManager.extractSamlObjectId(proxyBean.getTargetSamlObject()), proxyBean);
                    logger.debug("[FederationProxyStorkServlet.executeProxy()] \t\t\t proxyBean STORED");
                    break;
                case 4:
                    logger.debug("[FederationProxyStorkServlet.executeProxy()] \t\t CompleteFederationProxyStep");
                    // Load-Remove ProxyBean
                    String proxyBeanKey = federationProxySamlManager.extractSamlInResponseTo(proxyBean.getSourceSamlObject());
                    // Loads the bean stored by the earlier step whose target ID equals this
                    // source's InResponseTo; the audit ID is that stored bean's source object ID,
                    // so the audit pairs the first incoming object with this one.
                    ProxyBean requestProxyBean = federationProxyRouteManager.loadProxyBean(proxyBeanKey);
                    ProxyBean responseProxyBean = proxyBean;
                    // Audit Request-Response
                    String auditId = federationProxySamlManager.extractSamlObjectId(requestProxyBean.getSourceSamlObject());
                    federationProxyAuditManager.audit(auditId, requestProxyBean, responseProxyBean);
                    // Remove Request
                    federationProxyRouteManager.removeProxyBean(proxyBeanKey);
                    logger.debug("[FederationProxyStorkServlet.executeProxy()] \t\t\t proxyBean REMOVED");
                    break;
                default:
                    // Any other type throws here, after signing but before the redirect, so
                    // nothing is sent.
                    throw new FederationProxyConfigurator.UnexpectedSourceSamlObjectTypeException();
            }

            // SendTargetSamlObject
            logger.debug("[FederationProxyStorkServlet.executeProxy()] \t SendTargetSamlObject");
            // URL and relay state come from the bean, the same values processAuthenticationRequest
            // placed in a built AuthnRequest.
            String targetUrl = proxyBean.getProxyUrl();
            String targetRelayState = proxyBean.getProxyRelayState();
            logger.debug("[FederationProxyStorkServlet.executeProxy()] \t\t targetUrl: " + targetUrl);
            logger.debug("[FederationProxyStorkServlet.executeProxy()] \t\t targetRelayState: " + targetRelayState);
            sendRedirectSamlObject(response, targetUrl, targetSamlObject, targetRelayState);

            // Returns the caller's bean, now carrying the target object and the achieved flags.
            return proxyBean;
        } finally {
            logger.debug("[FederationProxyStorkServlet.executeProxy()] End");
        }
    }


    // *********************************************************************************************************************************
    // *** Private methods
    // *********************************************************************************************************************************

    private ProxyBean processAuthenticationRequest(HttpServletRequest request, HttpServletResponse response, ProxyBean proxyBean) throws Exception {
        // Builds a fresh AuthnRequest only from the bean's proxy settings (issuer, destination
        // URL, relay state), then adds the IdP provider extension and the configured conditions;
        // the servlet request and response are not read.
        try {
            logger.debug("[FederationProxyStorkServlet.processAuthenticationRequest()] Start");

            // Target Arguments
            String targetUrl = proxyBean.getProxyUrl();
            String targetRelayState = proxyBean.getProxyRelayState();
            String targetSamlIssuer = proxyBean.getProxySamlIssuer();
            String targetSamlIdpProvider = proxyBean.getProxySamlIdpProvider();
            Conditions targetSamlConditions = proxyBean.getProxySamlConditions();

            // Generate AuthN Request
            logger.debug("[FederationProxyStorkServlet.processAuthenticationRequest()] \t GenerateAuthnRequest");
            logger.debug("[FederationProxyStorkServlet.processAuthenticationRequest()] \t\t targetUrl: " + targetUrl);
            logger.debug("[FederationProxyStorkServlet.processAuthenticationRequest()] \t\t targetRelayState: " + targetRelayState);
            logger.debug("[FederationProxyStorkServlet.processAuthenticationRequest()] \t\t targetSamlIssuer: " + targetSamlIssuer);
            // Arguments go in the order issuer, URL, relay state.
            org.opensaml.saml2.core.AuthnRequest authnRequest = SAMLUtil.createAuthNRequest(targetSamlIssuer, targetUrl, targetRelayState);

            // Insert Stork-IdpProvider extension
            logger.debug("[FederationProxyStorkServlet.processAuthenticationRequest()] \t InsertSamlIdpProviderId");
            logger.debug("[FederationProxyStorkServlet.processAuthenticationRequest()] \t\t targetSamlIdpProvider: " + targetSamlIdpProvider);
            federationProxySamlManager.insertSamlIdpProviderId(authnRequest, targetSamlIdpProvider);

            // Insert Stork-AuthN-Conditions
            logger.debug("[FederationProxyStorkServlet.processAuthenticationRequest()] \t InsertSamlConditions");
            logger.debug("[FederationProxyStorkServlet.processAuthenticationRequest()] \t\t targetSamlOneTimeUseFlag: " + federationProxySamlManager.extractSamlOneTimeUseFlag(targetSamlConditions));
            logger.debug("[FederationProxyStorkServlet.processAuthenticationRequest()] \t\t targetSamlNotOnAfter: " + federationProxySamlManager.extractSamlNotOnAfter(targetSamlConditions));
            logger.debug("[FederationProxyStorkServlet.processAuthenticationRequest()] \t\t targetSamlNotBefore: " + federationProxySamlManager.extractSamlNotBefore(targetSamlConditions));
            logger.debug("[FederationProxyStorkServlet.processAuthenticationRequest()] \t\t targetSamlAudienceRestrictionIdList: " + federationProxySamlManager.extractSamlAudienceRestrictionIdList(targetSamlConditions));
            // The conditions are the bean's configured ones, so the validity window and audience
            // list are the proxy's own values.
            federationProxySamlManager.insertSamlConditions(authnRequest, targetSamlConditions);

            // Stored on the bean, which executeProxy then reads back for signing, storing and
            // sending.
            proxyBean.setTargetSamlObject(authnRequest);

            return proxyBean;
        } finally {
            logger.debug("[FederationProxyStorkServlet.processAuthenticationRequest()] End");
        }
    }
}
