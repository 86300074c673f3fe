/*
 * Relays SAML messages between federations or domains: it picks the target through a discovery
 * (WAYF) page and keeps the progress of that choice in the session attribute fpWayfStatus. Once a
 * target is chosen, executeServlet runs a fixed pipeline that fills one ProxyBean in order: key
 * checks, source message, trust, route, message content, and then executeProxy, which builds,
 * signs and posts the outbound SAML object. Outbound messages are stored under their own id. The
 * later response, matched by its InResponseTo, is sent back to the original sender, and its stored
 * entry is then removed. Managers inherited from FederationProxyConfigurator supply SAML parsing,
 * trust, routing, policy, translation and audit.
 */
package eu.garrevel.federationproxy;

import eu.garrevel.commons.SAMLAttribute;
import eu.garrevel.commons.SAMLUtil;
import eu.garrevel.commons.audit.Transaction;
import eu.garrevel.federationproxy.auditclient.Audit;
import eu.garrevel.federationproxy.config.FederationProxyConfigurator;
import eu.garrevel.federationproxy.route.RouteBean;
import eu.garrevel.federationproxy.trust.TrustBean;
import eu.garrevel.federationproxy.wayf.WAYFState;
import eu.garrevel.util.file.FileUtil;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.app.VelocityEngine;
import org.opensaml.common.SAMLObject;
import org.opensaml.common.SAMLObjectBuilder;
import org.opensaml.common.binding.BasicSAMLMessageContext;
import org.opensaml.common.binding.decoding.SAMLMessageDecoder;
import org.opensaml.saml2.binding.encoding.HTTPPostEncoder;
import org.opensaml.saml2.common.Extensions;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Attribute;
import org.opensaml.saml2.core.AttributeQuery;
import org.opensaml.saml2.core.AttributeStatement;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.saml2.core.AuthzDecisionQuery;
import org.opensaml.saml2.core.Conditions;
import org.opensaml.saml2.core.EncryptedAssertion;
import org.opensaml.saml2.core.RequestAbstractType;
import org.opensaml.saml2.core.Response;
import org.opensaml.saml2.metadata.AssertionConsumerService;
import org.opensaml.saml2.metadata.Endpoint;
import org.opensaml.ws.transport.http.HttpServletResponseAdapter;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.XMLObjectBuilderFactory;
import org.opensaml.xml.signature.SignableXMLObject;

/**
 * SAML FederationProxyServlet class
 */
@SuppressWarnings("serial")
public class FederationProxyServlet extends FederationProxyConfigurator implements Servlet  {

	/* Attributes */
	public static final String PARAMETERNAME_RELAYSTATE = "RelayState";
	/**
	 * These are parameter names of the SAML HTTP bindings. executeServlet reads RelayState and
	 * SAMLRequest from the request, and it reuses the RelayState name as the key of a request
	 * attribute.
	 */
	public static final String PARAMETERNAME_SAMLREQUEST = "SAMLRequest";
	public static final String PARAMETERNAME_SAMLRESPONSE = "SAMLResponse";
	public static final String PARAMETERNAME_SIGNATURE = "Signature";
	public static final String PARAMETERNAME_SIGALG = "SigAlg";
	public static final String PARAMETERNAME_KEYINFO = "KeyInfo";
	private static Audit audit = null;
	private Transaction initializationTransaction;
	private String OriginWayfRouteBeanKey = "";


	/**
	 * Method executeServlet description
	 * ...
	 *
	 * @param request
	 * @param response
	 *
	 * @throws Exception
	 */
	@Override
	protected void executeServlet( HttpServletRequest request, HttpServletResponse response ) throws Exception {
		
		/* AUDIT */
		Transaction initializationTransaction = new Transaction();
		// A new Transaction is made on each call, so every audit event written while this request
		// is handled shares one transaction and can be grouped with the others.
		fpAuditManager.audit(Audit.Level.INFO, initializationTransaction, Audit.EventId.REQUEST_PROCESSING_INFO, "Request processing started...");

		/* Inits Proxy bean */
		ProxyBean proxyBean = new ProxyBean();

		/* Gets the actual WAYF state */
		WAYFState wayfStatus = (WAYFState) request.getSession().getAttribute("fpWayfStatus");
		// A missing attribute means a fresh or just invalidated session, so the flow starts at
		// discovery. restartWayfService relies on this: after it invalidates the session it
		// forwards back here, and that pass lands in WAYF_INITIATED.
		wayfStatus = (wayfStatus == null)? WAYFState.WAYF_INITIATED : wayfStatus;

		/* Stores the relay state */
		if (request.getParameter(FederationProxyServlet.PARAMETERNAME_RELAYSTATE) != null){
			// Copies the incoming RelayState into a request attribute so that the forwarded JSP
			// pages can read it. retrieveSourceParameters reads the request parameter itself, not
			// this attribute.
			request.setAttribute(FederationProxyServlet.PARAMETERNAME_RELAYSTATE, request.getParameter(FederationProxyServlet.PARAMETERNAME_RELAYSTATE));
		}

		/*-------------
		 * WAYF SERVICE
		 * ------------*/
		switch (wayfStatus){

			/* WAYF must be executed */
			case WAYF_INITIATED:
				
				/* AUDIT */
				fpAuditManager.audit(Audit.Level.INFO, initializationTransaction, Audit.EventId.WAYF_INFO, "WAYF discovery initiated...");			

				/* Builds the WAYF response */
				String encodedSaml = request.getParameter(FederationProxyServlet.PARAMETERNAME_SAMLREQUEST);

				// The incoming message is decoded here only to learn its issuer, which keys the
				// sender's trust entry. getSamlObject turns any decoding failure into
				// InvalidSourceSamlObjectException, so an undecodable first request never reaches
				// the discovery page.
				SAMLObject originSaml = getSamlObject(request);
				String issuer = this.federationProxySamlManager.extractSamlIssuerValue(originSaml);
				TrustBean originTrustBean = this.federationProxyTrustManager.getTrustBean(issuer);
				
				/* Different behavior depending on the source being an FP */
				List<RouteBean> wayfResult = this.federationProxyWAYFManager.getWAYFRouteList(originTrustBean.getTrustType().equals("FP")? "IA" : "FP");
				request.setAttribute("wayfRouteList", wayfResult);
				request.setAttribute("wayfPostAction", request.getRequestURL().toString());
				// The still-encoded SAMLRequest parameter is handed to the page together with this
				// servlet's URL as the post action, so the page has both the destination and the
				// original message.
				request.setAttribute("incomingSaml", encodedSaml);

				request.setAttribute("wayfRoutingType", originTrustBean.getTrustType().equals("FP")? "domain" : "federation");
				// Moving to WAYF_STARTED before forwarding means that the next request of this
				// session, which carries the user's choice, is handled by the second group of
				// cases in the switch.
				request.getSession().setAttribute("fpWayfStatus", WAYFState.WAYF_STARTED);
				this.federationProxyRouteManager.getRouteBean(issuer);

				/* Different behavior depending on the source being an FP */
				if (originTrustBean.getTrustType().equals("FP")){

					/* Some info is needed to trigger a correct flow */
					request.setAttribute("FPFriendlyName", this.federationProxyConfigManager.getProxyFriendlyName());
					// FP origins get the domain page, which also needs the proxy's friendly name.
					// Both pages receive wayfRouteList, wayfPostAction and incomingSaml, set
					// above.
					getServletConfig().getServletContext().getRequestDispatcher("/WEB-INF/WAYF/fp_wayf_domain.jsp").forward(request, response);
				}
				else {
					getServletConfig().getServletContext().getRequestDispatcher("/WEB-INF/WAYF/fp_wayf.jsp").forward(request, response);
				}
				// Nothing more runs for this request. The proxy pipeline starts only once a route
				// has been chosen.
				break;

			/* Every other WAYF state */
			case WAYF_STARTED:
			case WAYF_REDIRECTED_AND_COMPLETED:
			case WAYF_REDIRECTED:
			case NO_WAYF_QUERY:

				/* The user has just selected a destination in the WAYF page */
				if (wayfStatus.equals(WAYFState.WAYF_STARTED) && getWayfRouteBeanKey(request) != null){

					/* AUDIT */
					fpAuditManager.audit(Audit.Level.INFO, initializationTransaction, Audit.EventId.WAYF_INFO, "WAYF discovery completed, destination: " + getWayfRouteBeanKey(request));

					// Saving the key in the session lets later calls of getWayfRouteBeanKey find
					// it, in this request and in the retrieve steps, even when it first arrived as
					// a request parameter. The state then becomes WAYF_REDIRECTED, so the session
					// now waits for a response.
					request.getSession().setAttribute("wayfRouteBeanKey", getWayfRouteBeanKey(request));
					request.getSession().setAttribute("fpWayfStatus", WAYFState.WAYF_REDIRECTED);
				}
				else {

					/* Any state other than redirected restarts the WAYF */
					if (! wayfStatus.equals(WAYFState.WAYF_REDIRECTED)){

						// Every state other than WAYF_REDIRECTED ends here. The session is dropped
						// and the request is forwarded back to this servlet, which then starts
						// discovery afresh. The return keeps the pipeline from running on the old
						// state.
						restartWayfService(request, response);
						return;
					}

					/* After the redirection only a response is expected */
					if (this.federationProxySamlManager.getSamlObjectType(getSamlObject(request)) != 4){

						/* AUDIT */
						fpAuditManager.audit(Audit.Level.ERROR, initializationTransaction, Audit.EventId.WAYF_ERROR, "WAYF discovery error, restarting...");

						/* Restart WAYF */
						restartWayfService(request, response);
						// Reached when a WAYF_REDIRECTED session receives a message whose type is
						// not 4. The rest of this class handles type 4 as a response, matching it
						// through InResponseTo. Any other message restarts discovery, and the
						// return skips the pipeline.
						return;
					}

					/* The user is just returning to the servlet, usually after authenticating in his/her own IdP */
					request.getSession().invalidate();
					// Invalidating the session and then calling getSession creates a new session
					// that holds only the completed state, so the stored wayfRouteBeanKey is gone.
					// From here on, getWayfRouteBeanKey can return only a request parameter or
					// null. A type 4 message does not need the key, because its routing comes from
					// the stored ProxyBean.
					request.getSession().setAttribute("fpWayfStatus", WAYFState.WAYF_REDIRECTED_AND_COMPLETED);
				}
				
				// The steps below must run in this order, because each one reads bean fields
				// written by an earlier one: the source object before trust, and trust and route
				// before executeProxy validates, signs, encrypts and posts. Any exception is
				// logged together with the partly filled bean, audited and rethrown.
				try {

					/* AUDIT */
					fpAuditManager.audit(Audit.Level.INFO, initializationTransaction, Audit.EventId.FP_CONTEXT_INFO, "Proxy processing starting...");
					
					logger.debug("[FederationProxyServlet.executeServlet()] Start ");

					/* 1.- PKCS 						*/
					logger.debug("[FederationProxyServlet.executeServlet()] 1.- retrievePkcsParameters");
					
					/* AUDIT */
					fpAuditManager.audit(Audit.Level.INFO, initializationTransaction, Audit.EventId.FP_PKCS_INFO, "Retrieving PKCS params...");			

					// Fails early when either proxy key is missing. The same keys are later used
					// to decrypt incoming assertions and to sign outbound messages.
					proxyBean = retrievePkcsParameters(request, response, proxyBean);

					/* 2.- SOURCE 						*/
					logger.debug("[FederationProxyServlet.executeServlet()] 2.- retrieveSourceParameters");
					
					/* AUDIT */
					fpAuditManager.audit(Audit.Level.INFO, initializationTransaction, Audit.EventId.FP_CONTEXT_INFO, "Retrieving source params...");			

					// Decodes the message again and stores it as the source object. It also stores
					// the relay state and, for type 2, the origin certificate and issuer.
					proxyBean = retrieveSourceParameters(request, response, proxyBean);

					/* 3.- TRUST 						*/
					logger.debug("[FederationProxyServlet.executeServlet()] 3.- retrieveTrustParameters");
					
					/* AUDIT */
					fpAuditManager.audit(Audit.Level.INFO, initializationTransaction, Audit.EventId.FP_TRUST_INFO, "Retrieving trust params...");			

					// Resolves the sender's trust entry and the receiver's trust entry. Together
					// they decide signature validation, signing and encryption.
					proxyBean = retrieveTrustParameters(request, response, proxyBean);

					/* 5.- ROUTE 						*/
					logger.debug("[FederationProxyServlet.executeServlet()] 5.- retrieveRouteParameters");
					
					/* AUDIT */
					fpAuditManager.audit(Audit.Level.INFO, initializationTransaction, Audit.EventId.FP_ROUTE_INFO, "Retrieving route params...");			

					// Passes the key chosen in discovery. Types 1, 2 and 3 look up their route
					// with it; type 4 ignores it.
					proxyBean = retrieveRouteParameters(request, response, proxyBean, getWayfRouteBeanKey(request));

					/* 6.- MESSAGE 						*/
					logger.debug("[FederationProxyServlet.executeServlet()] 6.- retrieveMessageParameters");
					
					/* AUDIT */
					fpAuditManager.audit(Audit.Level.INFO, initializationTransaction, Audit.EventId.FP_CONTEXT_INFO, "Retrieving message params...");			

					// Collects the message content (IdP provider, conditions, subject, action,
					// resource, assertions) that the process methods copy into the outbound
					// message.
					proxyBean = retrieveMesssageParameters(request, response, proxyBean);

					/* 7.- PROXY 						*/
					logger.debug("[FederationProxyServlet.executeServlet()] 7.- executeProxy");
					
					/* AUDIT */
					fpAuditManager.audit(Audit.Level.INFO, initializationTransaction, Audit.EventId.FP_CONTEXT_INFO, "Executing proxy...");			

					// Builds, signs, stores or releases, and posts the outbound message. The HTTP
					// response is written by the HTTP-POST encoder during this call.
					proxyBean = executeProxy(request, response, proxyBean);
				}
				catch( Exception e ) {

					logger.error("[FederationProxyServlet.executeServlet()] EXCEPTION: " + e.getMessage());
					logger.error("[FederationProxyServlet.executeServlet()] \t exceptionProxyBean: " + proxyBean); 
					this.fpAuditManager.audit(Audit.Level.ERROR, initializationTransaction, Audit.EventId.FP_CONTEXT_ERROR, e); 

					// Rethrowing hands the error to the container. The finally block still runs,
					// so the reset of the completed state below also happens on failure.
					throw e;
				}
				finally {

					logger.debug("[FederationProxyServlet.executeServlet()] End");
					
					/* AUDIT */
					fpAuditManager.audit(Audit.Level.INFO, initializationTransaction, Audit.EventId.FP_CONTEXT_INFO, "Proxy processing finished.");			

					/* Inits the WAYF flow */
					if (request.getSession().getAttribute("fpWayfStatus") == WAYFState.WAYF_REDIRECTED_AND_COMPLETED){
						// A finished response round trip moves the session to NO_WAYF_QUERY. The
						// next request in this session then fails both tests above and restarts
						// discovery. Comparing with == works because enum constants are
						// singletons.
						request.getSession().setAttribute("fpWayfStatus", WAYFState.NO_WAYF_QUERY);
					}

				}
			// The WAYF cases fall through to this default, which only ends the switch.
			default:
				break;
		}
	}


	/**
	 * Method getWayfRouteBeanKey description
	 * ...
	 *
	 * @param req
	 *
	 * @return
	 */
	String getWayfRouteBeanKey(HttpServletRequest req) {

		/* Assumes this is a Federation */
		if (req.getSession().getAttribute("wayfRouteBeanKey") != null){

			// The session value takes priority over a request parameter of the same name, so a
			// choice saved during WAYF_STARTED is used even if a later request carries a different
			// parameter. When neither is present, the result is null; in WAYF_STARTED that sends
			// the user back through restartWayfService.
			return req.getSession().getAttribute("wayfRouteBeanKey").toString();
		}

		/* Not a federation but a domain */
		else if (req.getParameter("wayfRouteBeanKey") != null){

			return req.getParameter("wayfRouteBeanKey");
		}

		return null;
	}


	/**
	 * Method restartWayfService description
	 * ...
	 *
	 * @param req
	 * @param res
	 *
	 * @throws ServletException
	 * @throws IOException
	 */
	void restartWayfService(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

		req.getSession().invalidate();
		// Forwarding to the current servlet path re-enters executeServlet within the same request.
		// getSession() then creates a new session without fpWayfStatus, so that pass takes the
		// WAYF_INITIATED branch and renders the discovery page.
		this.getServletContext().getRequestDispatcher(req.getServletPath()).forward(req, res);
	}

	/**
	 * Method retrievePkcsParameters description
	 * ...
	 *
	 * @param request
	 * @param response
	 * @param proxyBean
	 *
	 * @return
	 *
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked" })
	private ProxyBean retrievePkcsParameters(HttpServletRequest request, HttpServletResponse response, ProxyBean proxyBean) throws Exception {

		try {

			logger.debug("[FederationProxyServlet.retrievePkcsParameters()] Start");

			/* Checks the PKCS Private Key of the Proxy */
			if (this.federationProxyTrustManager.getTrustPkcsPrivateKey() == null) {
				// The private key and then the public key must both be available from the trust
				// manager. retrieveMesssageParameters passes both to decryptAssertion, and
				// executeProxy passes both to signSamlObject.
				throw new NullPkcsPrivateKeyException();
			}

			/* Checks the PKCS Public Key of the Proxy */
			if (this.federationProxyTrustManager.getTrustPkcsPublicKey() == null) {
				throw new NullPkcsPublicKeyException();
			}
		}
		catch (Exception e){

			throw e;
		}
		finally{

			logger.debug("[FederationProxyServlet.retrievePkcsParameters()] End");
		}

		// The bean is returned unchanged; this step only checks configuration.
		return proxyBean;
	}

	/**
	 * Method retrieveSourceParameters description
	 * ...
	 *
	 * @param request
	 * @param response
	 * @param proxyBean
	 *
	 * @return
	 *
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked" })
	private ProxyBean retrieveSourceParameters(HttpServletRequest request, HttpServletResponse response, ProxyBean proxyBean) throws Exception {

		try {

			logger.debug("[FederationProxyServlet.retrieveSourceParameters()] Start");

			/* Gets the source SAML Object */
			SAMLObject sourceSamlObject = getSamlObject(request);
			logger.debug("[FederationProxyServlet.retrieveSourceParameters()] \t sourceSamlObjectId: " + this.federationProxySamlManager.extractSamlObjectId(sourceSamlObject));

			// The source object is stored first. Every later step reads it back from the bean and
			// branches on getSamlObjectType of it.
			proxyBean.setSourceSamlObject(sourceSamlObject);

			/* Checks Source SAML Object */
			if (sourceSamlObject == null){

				new NullSourceSamlObjectException();
			}

			/* Gets the relayState */
			String sourceRelayState = request.getParameter(FederationProxyServlet.PARAMETERNAME_RELAYSTATE);
			logger.debug("[FederationProxyServlet.retrieveSourceParameters()] \t sourceRelayState: " + sourceRelayState);

			// With no RelayState parameter, the URL of this request stands in, as returned by
			// getRequestURL, which does not include the query string.
			if (sourceRelayState == null){
				logger.debug("[FederationProxyServlet.retrieveSourceParameters()] \t\t CaseNullSourceRelayState");
				logger.debug("[FederationProxyServlet.retrieveSourceParameters()] \t\t\t setSourceRelayStateAsRequestURL");

				/* 1.- DefaultSourceRelayState 				*/
				sourceRelayState = request.getRequestURL().toString();
				logger.debug("[FederationProxyServlet.retrieveSourceParameters()] \t\t\t\t defaultSourceRelayState: " + sourceRelayState);
			}

			proxyBean.setSourceRelayState(sourceRelayState);

			/* Checks Source relay state */
			if (sourceRelayState == null){

				throw new NullSourceRelayStateException();
			}

			/* ManageSamlObject */
			switch (this.federationProxySamlManager.getSamlObjectType(proxyBean.getSourceSamlObject())){

				// Only type 2 needs extra source data. Types 1 and 3, and any unknown type, leave
				// the bean as it is here.
				case 1 :
				{
					/* Nothing to do */
				}
				break;					

				case 2 :
				{
					// A type 2 message is read as a RequestAbstractType and must carry Extensions,
					// from which SAMLUtil recovers the originating certificate and issuer.
					// processAttributeQueryRequest later places them in the new query. Without
					// Extensions, the request is rejected with
					// NoOriginIssuerOrCertificateException.
					RequestAbstractType req = (RequestAbstractType) sourceSamlObject;
					Extensions extensions = req.getExtensions();

					if (extensions != null){

						/* Gets the Request origin certificate */
						proxyBean.setProxySamlOriginCertificate(SAMLUtil.recoverX509Certificate(req));

						/* Gets the Request origin issuer */
						proxyBean.setProxySamlOriginIssuer(SAMLUtil.recoverOriginIssuer(extensions));
					}
					else {

						throw new NoOriginIssuerOrCertificateException();
					}
				}
				break;

				case 3 :
				{
					/* Nothing to do */
				}
				break;

				default :
				break;
			}
		}
		catch (Exception e){

			throw e;
		}
		finally{

			logger.debug("[FederationProxyServlet.retrieveSourceParameters()] End");
		}

		return proxyBean;
	}

	/**
	 * Method retrieveTrustParameters description
	 * ...
	 *
	 * @param request
	 * @param response
	 * @param proxyBean
	 *
	 * @return
	 *
	 * @throws Exception
	 */
	private ProxyBean retrieveTrustParameters(HttpServletRequest request, HttpServletResponse response, ProxyBean proxyBean) throws Exception {

		try {

			logger.debug("[FederationProxyServlet.retrieveTrustParameters()] Start");

			System.out.println("source: " + this.federationProxySamlManager.extractSamlIssuerValue(proxyBean.getSourceSamlObject()));
			/* Gets the Source TrustBean */
			String sourceTrustBeanKey = this.federationProxySamlManager.extractSamlIssuerValue(proxyBean.getSourceSamlObject());
			logger.debug("[FederationProxyServlet.retrieveTrustParameters()] \t sourceTrustBeanKey: " + sourceTrustBeanKey);

			// The issuer of the source message is the key of the sender's trust entry. An issuer
			// with no entry ends processing with UndefinedTrustBeanException, before any routing
			// is attempted.
			TrustBean sourceTrustBean = this.federationProxyTrustManager.getTrustBean(sourceTrustBeanKey);

			/* Checks the source TrustBean */
			if (sourceTrustBean == null){

				throw new UndefinedTrustBeanException("sourceTrustBeanKey: " + sourceTrustBeanKey);
			}

			/* Proxy Validate Signature Flag */
			boolean sourceTrustBeanValidateSignFlag = sourceTrustBean.getTrustValidateSignFlag();
			logger.debug("[FederationProxyServlet.retrieveTrustParameters()] \t sourceTrustBeanValidateSignFlag: " + sourceTrustBeanValidateSignFlag);

			// The validate flag and the certificate path come from the sender's entry, because
			// they govern how executeProxy checks the incoming signature.
			proxyBean.setProxyValidateSignFlag(sourceTrustBeanValidateSignFlag);

			/* Proxy Validate Signature Cert File Path */
			String sourceTrustBeanValidateSignCertFilePath = sourceTrustBean.getTrustCertFilePath();
			logger.debug("[FederationProxyServlet.retrieveTrustParameters()] \t sourceTrustBeanValidateSignCertFilePath: " + sourceTrustBeanValidateSignCertFilePath);

			proxyBean.setProxyValidateSignCertFilePath(sourceTrustBeanValidateSignCertFilePath);

			// The certificate file has to exist only when validation is on. With the flag off, a
			// missing path is accepted.
			if (sourceTrustBeanValidateSignFlag && ! FileUtil.isExistentFile(sourceTrustBeanValidateSignCertFilePath)){

				throw new UnexistentTrustCertFilePathException("validateSignCertFilePath: " + sourceTrustBeanValidateSignCertFilePath);				
			}

			/* Trust type */
			String targetTrustBeanKey = null;

			/* 1. Get target trust bean */
			String routeBeanKey = null;
			// The target trust key depends on the message type, and each case below computes it in
			// its own way.
			RouteBean routeBean = null;

			switch (this.federationProxySamlManager.getSamlObjectType(proxyBean.getSourceSamlObject())){

				// Types 1 and 2 take the target from the WAYF choice: the chosen route names its
				// trust entry through getRouteTrustKey. A null key from getWayfRouteBeanKey is
				// passed to getRouteBean as it is.
				case 1 :
				{
					/* Taken from WAYF Selection */
					routeBeanKey = getWayfRouteBeanKey(request);
					logger.debug("[FederationProxyServlet.retrieveTrustParameters()] \t\t routeBeanKey: " + routeBeanKey);

					routeBean = this.federationProxyRouteManager.getRouteBean(routeBeanKey);

					targetTrustBeanKey = routeBean.getRouteTrustKey();
				}
				break;					

				case 2 :
				{
					/* Taken from WAYF Selection */
					routeBeanKey = getWayfRouteBeanKey(request);
					logger.debug("[FederationProxyServlet.retrieveTrustParameters()] \t\t routeBeanKey: " + routeBeanKey);

					routeBean = this.federationProxyRouteManager.getRouteBean(routeBeanKey);

					targetTrustBeanKey = routeBean.getRouteTrustKey();
				}
				break;

				// Type 3 does not use the WAYF choice. It routes on the NameQualifier of the
				// message's subject, so that value must name a configured route.
				case 3 :
				{
					/* Extracts the routeBeanKey */
					routeBeanKey = this.federationProxySamlManager.extractSamlSubjectNameQualifier(proxyBean.getSourceSamlObject());
					logger.debug("[FederationProxyServlet.retrieveTrustParameters()] \t\t routeBeanKey: " + routeBeanKey);

					routeBean = this.federationProxyRouteManager.getRouteBean(routeBeanKey);

					targetTrustBeanKey = routeBean.getRouteTrustKey();
				}
				break;

				// Type 4 answers an earlier request. Its InResponseTo is the id under which
				// executeProxy stored the bean of the outbound request. The issuer of that stored
				// bean's source message becomes the target, so the response goes back to the party
				// that sent the original request.
				case 4 :
				{
					/* Gets the proxyBean stored at initial request */
					String storedMapppingBeanKey = this.federationProxySamlManager.extractSamlInResponseTo(proxyBean.getSourceSamlObject());
					logger.debug("[FederationProxyServlet.retrieveTrustParameters()] \t\t storedMapppingBeanKey: " + storedMapppingBeanKey);

					ProxyBean storedProxyBean = this.federationProxyRouteManager.loadProxyBean(storedMapppingBeanKey);

					/* Extracts the target trust bean key from InitialProxyBean */
					targetTrustBeanKey = this.federationProxySamlManager.extractSamlIssuerValue(storedProxyBean.getSourceSamlObject());
				}
				break;

				default :
				break;
			}


			/* 2.- TrustBean */
			TrustBean targetTrustBean = this.federationProxyTrustManager.getTrustBean(targetTrustBeanKey);

			System.out.println("test: " + targetTrustBeanKey);

			/* Checks the target trust Bean */
			if (targetTrustBean == null){

				/* Signals the undefined target trust bean key */
				throw new UndefinedTrustBeanException("targetTrustBeanKey: " + targetTrustBeanKey);
			}

			/* Proxy Sign Flag */
			boolean targetTrustBeanSignFlag = targetTrustBean.getTrustSignFlag();
			logger.debug("[FederationProxyServlet.retrieveTrustParameters()] \t targetTrustBeanSignFlag: " + targetTrustBeanSignFlag);

			// Signing and encryption follow the receiver's entry, unlike validation above, which
			// follows the sender's.
			proxyBean.setProxySignFlag(targetTrustBeanSignFlag);

			/* Proxy Encrypt Flag */
			boolean targetTrustBeanEncryptFlag = targetTrustBean.getTrustEncryptFlag();
			logger.debug("[FederationProxyServlet.retrieveTrustParameters()] \t targetTrustBeanEncryptFlag: " + targetTrustBeanEncryptFlag);

			proxyBean.setProxyEncryptFlag(targetTrustBeanEncryptFlag);

			/* Proxy Encrypt Cert File Path */
			String targetTrustBeanEncryptCertFilePath = targetTrustBean.getTrustCertFilePath();
			logger.debug("[FederationProxyServlet.retrieveTrustParameters()] \t targetTrustBeanEncryptCertFilePath: " + targetTrustBeanEncryptCertFilePath);

			proxyBean.setProxyEncryptCertFilePath(targetTrustBeanEncryptCertFilePath);

			// The same existence rule as for validation applies: the encryption certificate file
			// is checked only when encryption is enabled, because processResponseImplRequest reads
			// it only then.
			if (targetTrustBeanEncryptFlag && ! FileUtil.isExistentFile(targetTrustBeanEncryptCertFilePath)){

				throw new UnexistentTrustCertFilePathException("targetTrustBeanEncryptCertFilePath: " + targetTrustBeanEncryptCertFilePath);				
			}
		}
		catch (Exception e){

			throw e;
		}
		finally{

			logger.debug("[FederationProxyServlet.retrieveTrustParameters()] End");
		}

		return proxyBean;
	}

	/**
	 * Method retrieveRouteParameters description
	 * ...
	 *
	 * @param request
	 * @param response
	 * @param proxyBean
	 * @param wayfRouteBeanKey
	 *
	 * @return
	 *
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private ProxyBean retrieveRouteParameters(HttpServletRequest request, HttpServletResponse response, ProxyBean proxyBean, String wayfRouteBeanKey) throws Exception {

		try {

			logger.debug("[FederationProxyServlet.retrieveRouteParameters()] Start");

			/* Local variables: Message Parameters */
			String proxyUrl = null;
			// These locals are filled per type below and written to the bean together after the
			// switch. Types 1, 2 and 3 leave InResponseTo null and its type 0.
			String proxyRelayState = null;
			String proxySamlInResponseTo = null;
			int proxySamlInResponseToType = 0;

			/* Local variables: Assisted Objects */
			String routeBeanKey = null;
			RouteBean routeBean = null;

			switch (this.federationProxySamlManager.getSamlObjectType(proxyBean.getSourceSamlObject())){

				case 1 :
				{
					logger.debug("[FederationProxyServlet.retrieveRouteParameters()] \t CaseAuthnRequest");
					
					/* Extracts the routeBeanKey */
					routeBeanKey = this.federationProxySamlManager.extractSamlIdpProviderId(proxyBean.getSourceSamlObject());
					logger.debug("[FederationProxyServlet.retrieveRouteParameters()] \t\t routeBeanKey: " + routeBeanKey);

					// The route is looked up with the WAYF key passed in, not with routeBeanKey
					// taken from the message. routeBeanKey appears only in the log and in the
					// exception text.
					routeBean = this.federationProxyRouteManager.getRouteBean(wayfRouteBeanKey);

					/* Checks RouteBean */
					if (routeBean == null){

						throw new UndefinedRouteBeanException("routeBeanKey: " + routeBeanKey);
					}

					/* ProxyUrl */
					proxyUrl = routeBean.getRouteTargetUrl();

					/* Input RelayState */
					proxyRelayState = this.federationProxyConfigManager.getProxyUrl();

					/* Others */
					proxySamlInResponseTo = null;
					// A new request answers nothing yet, so InResponseTo stays null and its type
					// 0. The relay state set just above is the proxy's own configured URL, not the
					// caller's relay state.
					proxySamlInResponseToType = 0;
				}
				break;					

				case 2 :
				{
					/* Extracts the routeBeanKey */
					routeBeanKey = this.federationProxySamlManager.extractSamlIdpProviderId(proxyBean.getSourceSamlObject());

					// For type 2 the route also decides fromIA: a route of type IA sets false, and
					// any other route type sets true. processAttributeQueryRequest uses this flag
					// to choose between copying attributes as they are and checking them against
					// policy.
					routeBean = this.federationProxyRouteManager.getRouteBean(wayfRouteBeanKey);

					/* Checks RouteBean */
					if (routeBean == null){

						throw new UndefinedRouteBeanException("routeBeanKey: " + routeBeanKey);
					}

					/* Marks whether the query goes towards an IA */
					if (routeBean.getRouteType().equals("IA")){

						proxyBean.setFromIA(false);
					}
					else {

						proxyBean.setFromIA(true);
					}
				}
				// Case 2 has no break, so type 2 continues here. routeBeanKey is replaced by the
				// subject NameQualifier, the same WAYF route is fetched again, and proxyUrl and
				// the relay state are set exactly as for type 3.
				case 3 :
				{
					logger.debug("[FederationProxyServlet.retrieveRouteParameters()] \t CaseSubjectQuery");
					
					/* Extracts the routeBeanKey */
					routeBeanKey = this.federationProxySamlManager.extractSamlSubjectNameQualifier(proxyBean.getSourceSamlObject());
					logger.debug("[FederationProxyServlet.retrieveRouteParameters()] \t\t routeBeanKey: " + routeBeanKey);

					// Type 3 also fetches its route through the WAYF key, even though
					// retrieveTrustParameters chose its target trust entry from the NameQualifier.
					routeBean = this.federationProxyRouteManager.getRouteBean(wayfRouteBeanKey);

					/* Checks RouteBean */
					if (routeBean == null){

						throw new UndefinedRouteBeanException("routeBeanKey: " + routeBeanKey);
					}

					/* ProxyUrl */
					proxyUrl = routeBean.getRouteTargetUrl();

					/* Input RelayState */
					proxyRelayState = this.federationProxyConfigManager.getProxyUrl();

					/* Others */
					proxySamlInResponseTo = null;
					proxySamlInResponseToType = 0;
				}
				break;

				case 4 :
				{
					// A response is sent back along the path of the request it answers, which is
					// found through InResponseTo in the route manager's store.
					// UnstoredProxyBeanException signals that nothing is stored under that key.
					logger.debug("[FederationProxyServlet.retrieveRouteParameters()] \t CaseResponseImpl");
					
					/* Gets the proxyBean stored at initial request */
					String proxyBeanKey = this.federationProxySamlManager.extractSamlInResponseTo(proxyBean.getSourceSamlObject());
					logger.debug("[FederationProxyServlet.retrieveRouteParameters()] \t\t proxyBeanKey: " + proxyBeanKey);

					ProxyBean storedProxyBean = this.federationProxyRouteManager.loadProxyBean(proxyBeanKey);

					/* Checks StoredProxyBean */
					if (storedProxyBean == null){

						throw new UnstoredProxyBeanException("proxyBeanKey: " + proxyBeanKey);
					}

					/* ProxyUrl */
					if (storedProxyBean.getSourceSamlObject() instanceof AuthnRequest){
						// A stored AuthnRequest names where its answer must go, so its
						// AssertionConsumerServiceURL becomes the destination.
						proxyUrl = this.federationProxySamlManager.extractSamlAssertionConsumerServiceUrl(storedProxyBean.getSourceSamlObject());
					}
					else {

						// Any other stored request is answered at the response URL configured in
						// the trust entry of that request's issuer.
						if (request.getSession().getAttribute("fpWayfStatus") == WAYFState.WAYF_REDIRECTED_AND_COMPLETED){
							proxyUrl = this.federationProxyTrustManager.getTrustBean(this.federationProxySamlManager.extractSamlIssuerValue(storedProxyBean.getSourceSamlObject())).getTrustResponseUrl();

						}


						else {
							proxyUrl = this.federationProxyTrustManager.getTrustBean(this.federationProxySamlManager.extractSamlIssuerValue(storedProxyBean.getSourceSamlObject())).getTrustResponseUrl();
						}	
					}

					/* Others */
					proxySamlInResponseTo = this.federationProxySamlManager.extractSamlObjectId(storedProxyBean.getSourceSamlObject());
					// The outbound response answers the original request. That request's id
					// becomes InResponseTo, and its type tells processResponseImplRequest whether
					// attributes need translating, which happens only for type 2. Responses carry
					// no relay state.
					proxySamlInResponseToType = this.federationProxySamlManager.getSamlObjectType(storedProxyBean.getSourceSamlObject());

					proxyRelayState = null;
				}
				break;

				default :
				{
					// Unknown types stop here. After this switch, proxyUrl has been set by one of
					// the four cases, or it is null.
					throw new UnexpectedSourceSamlObjectTypeException();
				}
			}

			/* ProxyUrl */
			logger.debug("[FederationProxyServlet.retrieveRouteParameters()] \t\t proxyUrl: " + proxyUrl);

			proxyBean.setProxyUrl(proxyUrl);

			/* Checks proxy url */
			if (proxyUrl == null){

				// A route without a target URL, or a stored request whose lookup yields none, ends
				// here with NullTargetUrlException before any outbound object is built.
				throw new NullTargetUrlException();
			}

			/* proxyRelayState */
			logger.debug("[FederationProxyServlet.retrieveRouteParameters()] \t\t proxyRelayState: " + proxyRelayState);

			proxyBean.setProxyRelayState(proxyRelayState);

			/* proxySamlInResponseTo */
			logger.debug("[FederationProxyServlet.retrieveRouteParameters()] \t\t proxySamlInResponseTo: " + proxySamlInResponseTo);

			proxyBean.setProxySamlInResponseTo(proxySamlInResponseTo);

			/* proxySamlInResponseToType */
			logger.debug("[FederationProxyServlet.retrieveRouteParameters()] \t\t proxySamlInResponseToType: " + proxySamlInResponseToType);

			proxyBean.setProxySamlInResponseToType(proxySamlInResponseToType);

			/* proxySamlIssuer */
			String proxySamlIssuer = this.federationProxyConfigManager.getProxyId();
			logger.debug("[FederationProxyServlet.retrieveRouteParameters()] \t\t proxySamlIssuer: " + proxySamlIssuer);

			// Every outbound message is issued under the proxy's own configured id, whatever party
			// sent the source.
			proxyBean.setProxySamlIssuer(proxySamlIssuer);
		}
		catch (Exception e){

			throw e;
		}
		finally{

			logger.debug("[FederationProxyServlet.retrieveRouteParameters()] End");
		}

		return proxyBean;
	}

	/**
	 * Method retrieveMesssageParameters description
	 * ...
	 *
	 * @param request
	 * @param response
	 * @param proxyBean
	 *
	 * @return
	 *
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private ProxyBean retrieveMesssageParameters(HttpServletRequest request, HttpServletResponse response, ProxyBean proxyBean) throws Exception {

		try {

			logger.debug("[FederationProxyServlet.retrieveMesssageParameters()] Start");

			/* proxySamlIdpProvider */
			String proxySamlIdpProvider = this.federationProxySamlManager.extractSamlIdpProviderId(proxyBean.getSourceSamlObject());
			logger.debug("[FederationProxyServlet.retrieveMesssageParameters()] \t\t proxySamlIdpProvider: " + proxySamlIdpProvider);

			// Each extract call below is made on every source type, and its result is stored as
			// returned. The process methods pick from these fields only what their message type
			// needs.
			proxyBean.setProxySamlIdpProvider(proxySamlIdpProvider);

			/* proxySamlConditions */
			Conditions proxySamlConditions = this.federationProxySamlManager.extractSamlConditions(proxyBean.getSourceSamlObject());
			logger.debug("[FederationProxyServlet.retrieveMesssageParameters()] \t\t proxySamlConditions: " + proxySamlConditions);

			proxyBean.setProxySamlConditions(proxySamlConditions);

			/* proxySamlSubjectNameId */
			String proxySamlSubjectNameId = this.federationProxySamlManager.extractSamlSubjectNameId(proxyBean.getSourceSamlObject());
			logger.debug("[FederationProxyServlet.retrieveMesssageParameters()] \t\t proxySamlSubjectNameId: " + proxySamlSubjectNameId);

			proxyBean.setProxySamlSubjectNameId(proxySamlSubjectNameId);

			/* proxySamlSubjectNameQualifier */
			String proxySamlSubjectNameQualifier = this.federationProxySamlManager.extractSamlSubjectNameQualifier(proxyBean.getSourceSamlObject());
			logger.debug("[FederationProxyServlet.retrieveMesssageParameters()] \t\t proxySamlSubjectNameQualifier: " + proxySamlSubjectNameQualifier);

			proxyBean.setProxySamlSubjectNameQualifier(proxySamlSubjectNameQualifier);

			/* proxySamlActionId */
			String proxySamlActionId = this.federationProxySamlManager.extractSamlActionId(proxyBean.getSourceSamlObject());
			logger.debug("[FederationProxyServlet.retrieveMesssageParameters()] \t\t proxySamlActionId: " + proxySamlActionId);

			proxyBean.setProxySamlActionId(proxySamlActionId);

			/* proxySamlResourceId */
			String proxySamlResourceId = this.federationProxySamlManager.extractSamlResourceId(proxyBean.getSourceSamlObject());
			logger.debug("[FederationProxyServlet.retrieveMesssageParameters()] \t\t proxySamlResourceId: " + proxySamlResourceId);

			proxyBean.setProxySamlResourceId(proxySamlResourceId);

			/* proxySamlAssertionList [released | encrypted] */
			logger.debug("[FederationProxyServlet.retrieveMesssageParameters()] \t\t proxySamlAssertionList[released + encrypted]: ");

			/* Released Assertions */
			List<Assertion> sourceSamlAssertionList = this.federationProxySamlManager.extractSamlAssertionList(proxyBean.getSourceSamlObject());

			// The sizes default to zero. A source without assertions, for which the extract
			// returns null, still logs 0 and adds nothing to the merged list.
			int sourceSamlAssertionListSize = 0;

			/* Sets the released assertion list */
			if(sourceSamlAssertionList != null){
				sourceSamlAssertionListSize = sourceSamlAssertionList.size();
			}
			logger.debug("[FederationProxyServlet.retrieveMesssageParameters()] \t\t\t assertionList[" + sourceSamlAssertionListSize + "]");

			/* Encrypted Assertions */
			List<EncryptedAssertion> sourceSamlEncryptedAssertionList = this.federationProxySamlManager.extractSamlEncryptedAssertionList(proxyBean.getSourceSamlObject());

			/* Sets the encrypted assertion list */
			int sourceSamlEncryptedAssertionListSize = 0;

			if(sourceSamlEncryptedAssertionList != null){
				sourceSamlEncryptedAssertionListSize = sourceSamlEncryptedAssertionList.size();
			}			
			logger.debug("[FederationProxyServlet.retrieveMesssageParameters()] \t\t\t encryptedAssertionList[" + sourceSamlEncryptedAssertionListSize + "]");

			/* Decrypted Assertions */
			List<Assertion> sourceSamlDecryptedAssertionList = new ArrayList<Assertion>();

			// Each encrypted assertion is decrypted with the proxy's own key pair, so only
			// assertions encrypted for the proxy can be read. An exception from decryptAssertion
			// propagates and aborts the whole request.
			if (sourceSamlEncryptedAssertionListSize > 0){

				Iterator<EncryptedAssertion> sourceSamlEncryptedAssertionListIterator = sourceSamlEncryptedAssertionList.iterator();

				int encryptedAssertionIndex = 0;

				while (sourceSamlEncryptedAssertionListIterator.hasNext()){

					// The index counts from 1 so the log reads, for example, encryptedAssertion[1
					// of 2].
					encryptedAssertionIndex++;

					/* Gets the encrypted assertion */
					EncryptedAssertion encryptedAssertion = sourceSamlEncryptedAssertionListIterator.next();

					/* Decrypts the assertion */
					Assertion decryptedAssertion = this.federationProxySamlManager.decryptAssertion(encryptedAssertion, this.federationProxyTrustManager.getTrustPkcsPublicKey(), this.federationProxyTrustManager.getTrustPkcsPrivateKey());
					logger.debug("[FederationProxyServlet.retrieveMesssageParameters()] \t\t\t\t encryptedAssertion[" + encryptedAssertionIndex + " of " + sourceSamlEncryptedAssertionListSize + "] found and decrypted");

					/* Adds the decrypted assertion to the decrypted assertion list */
					sourceSamlDecryptedAssertionList.add(decryptedAssertion);
				}
			}

			/* Gets the global list: released + decrypted */
			List<Assertion> proxySamlAssertionList = new ArrayList<Assertion>();

			// Released assertions come first, then decrypted ones. For example, two plain
			// assertions and one encrypted assertion give a list of three with the decrypted one
			// last, and the log line below prints Total[2|1].
			if (sourceSamlAssertionList != null){
				proxySamlAssertionList.addAll(sourceSamlAssertionList);
			}

			if (sourceSamlDecryptedAssertionList != null){
				proxySamlAssertionList.addAll(sourceSamlDecryptedAssertionList);
			}
			logger.debug("[FederationProxyServlet.retrieveMesssageParameters()] \t\t\t Total[" + sourceSamlAssertionListSize + "|" + sourceSamlEncryptedAssertionListSize + "]");

			// The merged list is never null here. processAttributeQueryRequest and
			// processAuthorizationQueryRequest insert it into their queries, and
			// processResponseImplRequest translates and encrypts it.
			proxyBean.setProxySamlAssertionList(proxySamlAssertionList);
		}
		catch (Exception e){

			throw e;
		}
		finally{

			logger.debug("[FederationProxyServlet.retrieveMesssageParameters()] End");
		}

		return proxyBean;
	}

	/**
	 * Method executeProxy description
	 * ...
	 *
	 * @param request
	 * @param response
	 * @param proxyBean
	 *
	 * @return
	 *
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	protected ProxyBean executeProxy(HttpServletRequest request, HttpServletResponse response, ProxyBean proxyBean) throws Exception {

		try {

			logger.debug("[FederationProxyServlet.executeProxy()] Start");

			/* 1.- ValidateSourceSign */
			logger.debug("[FederationProxyServlet.executeProxy()] \t ValidateSourceSign");

			// Validation uses the sender's certificate path chosen in retrieveTrustParameters. The
			// source object is cast to SignableXMLObject, so any source validated here must be of
			// a signable type.
			if (proxyBean.getProxyValidateSignFlag()){

				/* Gets the source signable xml object to be validated */
				SignableXMLObject signableXmlObject = (SignableXMLObject) proxyBean.getSourceSamlObject();

				/* Validates signature */
				SAMLUtil.validateSign(signableXmlObject, proxyBean.getProxyValidateSignCertFilePath());
				boolean validationAchievedFlag = true;
				logger.debug("[FederationProxyServlet.executeProxy()] \t\t validationAchievedFlag: " + validationAchievedFlag);

				proxyBean.setProxyValidateSignAchievedFlag(validationAchievedFlag);

				if (! validationAchievedFlag){

					throw new NotTrustAchievedException();
				}
			}		

			/* 2.- Validate source response StatusCode */
			logger.debug("[FederationProxyServlet.executeProxy()] \t ValidateSourceResponseStatusCode");

			// Status code and message are read from every source type. When the code is null, the
			// success flag stays true and the bean's status fields are left unset.
			String sourceResponseStatusCodeValue = this.federationProxySamlManager.extractSamlResponseStatusCode(proxyBean.getSourceSamlObject());
			String sourceResponseStatusCodeMessage = this.federationProxySamlManager.extractSamlResponseStatusMessage(proxyBean.getSourceSamlObject());

			boolean sourceSamlResponseStatusSuccessFlag = true;

			logger.debug("[FederationProxyServlet.executeProxy()] \t\t sourceResponseStatusCodeValue: " + sourceResponseStatusCodeValue);

			if (sourceResponseStatusCodeValue != null){

				proxyBean.setProxyStatusCode(sourceResponseStatusCodeValue);
				proxyBean.setProxyStatusMessage(sourceResponseStatusCodeMessage);

				// RequestDenied counts as success here, so a denial from the far side is passed on
				// rather than treated as a local failure. For example, Success or RequestDenied
				// give true, and any other code gives false.
				if (sourceResponseStatusCodeValue.equals("urn:oasis:names:tc:SAML:2.0:status:Success") || sourceResponseStatusCodeValue.equals("urn:oasis:names:tc:SAML:2.0:status:RequestDenied")){

					sourceSamlResponseStatusSuccessFlag = true;
				}
				else {

					sourceSamlResponseStatusSuccessFlag = false;
				}
			}
			logger.debug("[FederationProxyServlet.executeProxy()] \t\t sourceSamlResponseStatusSuccessFlag: " + sourceSamlResponseStatusSuccessFlag);

			// The flag is kept on the bean. processResponseImplRequest decides between a normal
			// response and an error response by the status code itself, not by this flag.
			proxyBean.setProxySamlResponseStatusCodeSuccessFlag(sourceSamlResponseStatusSuccessFlag);

			/* 3.- Process Request-Response */
			logger.debug("[FederationProxyServlet.executeProxy()] \t Process Request-Response");

			logger.debug("[FederationProxyServlet.executeProxy()] \t\t sourceSamlObjectType: " + this.federationProxySamlManager.getSamlObjectType(proxyBean.getSourceSamlObject()));

			/* 3.1 sourceSamlObjectType */
			switch (this.federationProxySamlManager.getSamlObjectType(proxyBean.getSourceSamlObject())){

				// Each process method sets targetSamlObject on the bean. Signing, storing and
				// sending below all read that object.
				case 1 :
				{
					/* Process Authentication Request */
					proxyBean = processAuthenticationRequest(request, response, proxyBean);
				}
				break;					

				case 2 :
				{
					/* Process Attribute Request */
					proxyBean = processAttributeQueryRequest(request, response, proxyBean);
				}
				break;

				case 3 :
				{
					/* Process Authorization Request */
					proxyBean = processAuthorizationQueryRequest(request, response, proxyBean);
				}
				break;

				case 4 :
				{
					String proxyBeanKey = this.federationProxySamlManager.extractSamlInResponseTo(proxyBean.getSourceSamlObject());
					// retrieveRouteParameters has already thrown if nothing is stored under this
					// key. fromIA is then set to the opposite of the stored request's flag, so
					// attribute translation on the way back runs in the reverse direction of the
					// request.
					ProxyBean requestProxyBean = this.federationProxyRouteManager.loadProxyBean(proxyBeanKey);

					if (requestProxyBean.isFromIA()){

						proxyBean.setFromIA(false);
					}
					else {

						proxyBean.setFromIA(true);
					}

					/* Process Attribute Response */
					proxyBean = processResponseImplRequest(request, response, proxyBean);
				}
				break;

				default :
				{

				}
				break;
			}

			/* 4.- SignTargetSamlObject */
			logger.debug("[FederationProxyServlet.executeProxy()] \t SignTargetSamlObject");

			/* Gets the target Saml Object to be signed */
			SAMLObject targetSamlObject = proxyBean.getTargetSamlObject(); 

			/* Signed Saml Object */
			boolean trustSignFlag = proxyBean.getProxySignFlag();
			logger.debug("[FederationProxyServlet.executeProxy()] \t\t trustSignFlag: " + trustSignFlag);

			// Signing happens after the target object is complete and before it is stored and
			// sent. The signature is made with the proxy's key pair whenever the receiver's trust
			// entry asks for it.
			if (trustSignFlag){

				/* Signs the target signable xml object */
				this.federationProxySamlManager.signSamlObject((SignableXMLObject) targetSamlObject, this.federationProxyTrustManager.getTrustPkcsPublicKey(), this.federationProxyTrustManager.getTrustPkcsPrivateKey());
				logger.debug("[FederationProxyServlet.executeProxy()] \t\t\t SamlObjectSigned");

				proxyBean.setProxySignAchievedFlag(true);
			}

			/* 5.- ManageDataManager */
			logger.debug("[FederationProxyServlet.executeProxy()] \t ManageDataManager");

			switch (this.federationProxySamlManager.getSamlObjectType(proxyBean.getSourceSamlObject())){

				case 1 :
				case 2 :
				case 3 :
				{
					logger.debug("[FederationProxyServlet.executeProxy()] \t\t InitFederationProxyStep");

					// Types 1 to 3, including a deny response produced for a type 2 query, are
					// stored under the id of the outbound object. The matching response must carry
					// that id as InResponseTo, which is how the type 4 branches here and in the
					// retrieve steps find this bean.
					this.federationProxyRouteManager.storeProxyBean(this.federationProxySamlManager.extractSamlObjectId(proxyBean.getTargetSamlObject()), proxyBean);
					logger.debug("[FederationProxyServlet.executeProxy()] \t\t\t proxyBean STORED");
				}
				break;

				case 4 :
				{
					logger.debug("[FederationProxyServlet.executeProxy()] \t\t CompleteFederationProxyStep");

					/* Gets the stored proxyBean */
					String proxyBeanKey = this.federationProxySamlManager.extractSamlInResponseTo(proxyBean.getSourceSamlObject());
					ProxyBean requestProxyBean = this.federationProxyRouteManager.loadProxyBean(proxyBeanKey);

					ProxyBean responseProxyBean = proxyBean;

					String auditId = this.federationProxySamlManager.extractSamlObjectId(requestProxyBean.getSourceSamlObject());
					// Both halves of the exchange are audited under the id of the original
					// incoming request. The entry is then removed, so a second response with the
					// same InResponseTo finds nothing and fails with UnstoredProxyBeanException.
					this.federationProxyAuditManager.audit(auditId, requestProxyBean, responseProxyBean);

					/* Removes the stored proxyBean from store */
					this.federationProxyRouteManager.removeProxyBean(proxyBeanKey);
					logger.debug("[FederationProxyServlet.executeProxy()] \t\t\t proxyBean REMOVED");
				}
				break;

				default :
				{
					// Unknown types are rejected here before anything is sent.
					throw new UnexpectedSourceSamlObjectTypeException();
				}
			}
			logger.debug("[FederationProxyServlet.executeProxy()] \t\t\t proxyBean: " + proxyBean);

			/* 6.- SendTargetSamlObject */
			logger.debug("[FederationProxyServlet.executeProxy()] \t SendTargetSamlObject");

			String targetUrl = proxyBean.getProxyUrl();
			String targetRelayState = proxyBean.getProxyRelayState();

			logger.debug("[FederationProxyServlet.executeProxy()] \t\t targetUrl: " + targetUrl);
			logger.debug("[FederationProxyServlet.executeProxy()] \t\t targetRelayState: " + targetRelayState);

			// Requests carry the proxy URL as relay state, while responses carry null. The signed
			// target object is posted to targetUrl through the HTTP-POST binding.
			sendRedirectSamlObject(response, targetUrl, targetSamlObject, targetRelayState);
		}
		finally{

			logger.debug("[FederationProxyServlet.executeProxy()] End");
		}

		return proxyBean;
	}

	/**
	 * Method processAuthenticationRequest description
	 * ...
	 *
	 * @param request
	 * @param response
	 * @param proxyBean
	 *
	 * @return
	 *
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked" })
	private ProxyBean processAuthenticationRequest(HttpServletRequest request, HttpServletResponse response, ProxyBean proxyBean) throws Exception {

		try {

			logger.debug("[FederationProxyServlet.processAuthenticationRequest()] Start");

			/* Message parameters */
			String targetUrl = proxyBean.getProxyUrl();
			String targetRelayState = proxyBean.getProxyRelayState();
			String targetSamlIssuer = proxyBean.getProxySamlIssuer();
			String targetSamlIdpProvider = proxyBean.getProxySamlIdpProvider();
			Conditions targetSamlConditions = proxyBean.getProxySamlConditions();

			/* 1.- GenerateAuthnRequest */
			logger.debug("[FederationProxyServlet.processAuthenticationRequest()] \t GenerateAuthnRequest");

			logger.debug("[FederationProxyServlet.processAuthenticationRequest()] \t\t targetUrl: " + targetUrl);
			logger.debug("[FederationProxyServlet.processAuthenticationRequest()] \t\t targetRelayState: " + targetRelayState);
			logger.debug("[FederationProxyServlet.processAuthenticationRequest()] \t\t targetSamlIssuer: " + targetSamlIssuer);

			// A fresh AuthnRequest is built under the proxy's issuer, addressed to the route's
			// target URL, with the proxy URL as relay state. The original request's IdP provider
			// id and Conditions are then copied into it.
			AuthnRequest authnRequest = SAMLUtil.createAuthNRequest(targetSamlIssuer, targetUrl, targetRelayState);

			/* 2.- InsertSamlIdpProviderId */
			logger.debug("[FederationProxyServlet.processAuthenticationRequest()] \t InsertSamlIdpProviderId");

			logger.debug("[FederationProxyServlet.processAuthenticationRequest()] \t\t targetSamlIdpProvider: " + targetSamlIdpProvider);

			this.federationProxySamlManager.insertSamlIdpProviderId(authnRequest, targetSamlIdpProvider);

			/* 3.- InsertSamlConditions */
			logger.debug("[FederationProxyServlet.processAuthenticationRequest()] \t InsertSamlConditions");
			// These calls only log fields of the copied Conditions; they do not change them.
			logger.debug("[FederationProxyServlet.processAuthenticationRequest()] \t\t targetSamlOneTimeUseFlag: " + this.federationProxySamlManager.extractSamlOneTimeUseFlag(targetSamlConditions));
			logger.debug("[FederationProxyServlet.processAuthenticationRequest()] \t\t targetSamlNotOnAfter: " + this.federationProxySamlManager.extractSamlNotOnAfter(targetSamlConditions));
			logger.debug("[FederationProxyServlet.processAuthenticationRequest()] \t\t targetSamlNotBefore: " + this.federationProxySamlManager.extractSamlNotBefore(targetSamlConditions));
			logger.debug("[FederationProxyServlet.processAuthenticationRequest()] \t\t targetSamlAudienceRestrictionIdList: " + this.federationProxySamlManager.extractSamlAudienceRestrictionIdList(targetSamlConditions));

			this.federationProxySamlManager.insertSamlConditions(authnRequest, targetSamlConditions);

			/* Sets target SamlObject */
			proxyBean.setTargetSamlObject(authnRequest);
		}
		finally{

			logger.debug("[FederationProxyServlet.processAuthenticationRequest()] End");
		}

		return proxyBean;
	}

	/**
	 * Method processAttributeQueryRequest description
	 * ...
	 *
	 * @param request
	 * @param response
	 * @param proxyBean
	 *
	 * @return
	 *
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked" })
	private ProxyBean processAttributeQueryRequest(HttpServletRequest request, HttpServletResponse response, ProxyBean proxyBean) throws Exception {

		try {

			logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] Start");

			/* 1.- ManageSamlAttributes */
			logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t ManageSamlAttributes");

			// Starts as null and is replaced by a list in one of the two branches below before it
			// is used.
			List<SAMLAttribute> targetSamlQueriedAttributes = null; 

			/* 1.1 - RetrieveSourceSamlQueriedAttributes */
			logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t\t retrieveSourceSamlQueriedAttributes");

			List<SAMLAttribute> sourceSamlQueriedAttributes = federationProxySamlManager.extractSamlQueryAttributes(proxyBean.getSourceSamlObject());
			logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t\t\t  sourceSamlQueriedAttributes: " + sourceSamlQueriedAttributes);
			
			/* 1.2- GenerateTargetSamlQueriedAttributes */
			logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t\t generateTargetSamlQueriedAttributes");
			
			/* For policy result */
			boolean denyRequest = false;
			// denyRequest stops the loops at the first required attribute that policy refuses, and
			// firstDeniedAttribute keeps that attribute's name for the status message.
			String firstDeniedAttribute = "";

			/* 1.2.1 - Translation module disabled */
			if (! this.federationProxyTranslationManager.getTranslationEnabledFlag()){

				logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t\t\t translationModuleDisabled so TargetQueriedAttributes are SourceQueriedAttributes");

				/* Applies proxy policy to source queried attribute list */
				targetSamlQueriedAttributes = new ArrayList<SAMLAttribute>();

				// A null attribute list from the extract leaves the target list empty rather than
				// null.
				if (sourceSamlQueriedAttributes != null){
					
					int sourceSamlQueriedAttributesSize = sourceSamlQueriedAttributes.size();

					String proxyFromAttributeStream = null;

					boolean fromIA = proxyBean.isFromIA();

					// The loop stops as soon as denyRequest is set. Example with fromIA false: A,
					// required and permitted, is kept; B, optional and refused, is dropped; C,
					// required and refused, sets denyRequest; D is never examined.
					for (int i = 0; i < sourceSamlQueriedAttributesSize && ! denyRequest; i++){

						boolean denyAttribute = false;

						// A new SAMLAttribute is made for each source attribute. When policy
						// refuses the attribute, this object keeps its empty name and is either
						// dropped or left behind when the loop ends.
						SAMLAttribute proxyToAttributeStream = new SAMLAttribute("");

						/* Gets attribute */
						proxyFromAttributeStream = sourceSamlQueriedAttributes.get(i).getName();

						/* Checks policy */
						if (fromIA){

							// With fromIA true, the name, friendly name and required flag are
							// copied unchanged, and policy is not consulted.
							proxyToAttributeStream.setName(proxyFromAttributeStream);
							proxyToAttributeStream.setFriendlyName(sourceSamlQueriedAttributes.get(i).getFriendlyName());
							proxyToAttributeStream.setRequired(sourceSamlQueriedAttributes.get(i).isRequired());
						}
						else {

							// Policy is asked about each attribute name with the action any. A
							// true result lets the attribute through with its name, friendly name
							// and required flag copied.
							RequestType xacmlRequest = this.federationProxyPolicyManager.PEPCreateRequest(proxyFromAttributeStream, "any");
							boolean resultPolicy = this.federationProxyPolicyManager.PEPHandleResponse(xacmlRequest);

							if (! resultPolicy){

								/* Checks if it is required */
								if (sourceSamlQueriedAttributes.get(i).isRequired()){

									denyRequest = true;
									firstDeniedAttribute = proxyFromAttributeStream;
								}
								else {

									denyAttribute = true;
								}
							}
							else {

								proxyToAttributeStream.setName(proxyFromAttributeStream);
								proxyToAttributeStream.setFriendlyName(sourceSamlQueriedAttributes.get(i).getFriendlyName());
								proxyToAttributeStream.setRequired(sourceSamlQueriedAttributes.get(i).isRequired());
							}
						}

						/* Adds attribute */
						if (! denyAttribute){

							targetSamlQueriedAttributes.add(proxyToAttributeStream);
						}
					}
				}

				/* If any non-released attributes is disclosed and marked as required, returns DENY! */
				if (denyRequest){

					/* Ends the process and returns a DENY */
					String attributeQueryId = federationProxySamlManager.extractSamlObjectId((AttributeQuery) proxyBean.getSourceSamlObject());
					// A deny answers the source directly. A RequestDenied error response, in
					// response to the query's id, is posted to the response URL in the sender's
					// trust entry. Overwriting proxyUrl changes where executeProxy sends, and the
					// early return skips building the outbound query.
					String targetUrl = this.federationProxyTrustManager.getTrustBean(this.federationProxySamlManager.extractSamlIssuerValue(proxyBean.getSourceSamlObject())).getTrustResponseUrl();
					String targetSamlIssuer = proxyBean.getProxySamlIssuer();
					String targetSamlInResponseTo = attributeQueryId;

					String statusCode = "urn:oasis:names:tc:SAML:2.0:status:RequestDenied";
					// For example, a required attribute named mail that policy refuses gives the
					// message "Request denied because a mandatory attribute: mail cannot be
					// released from the target federation".
					String statusMessage = "Request denied because a mandatory attribute: " + firstDeniedAttribute + " cannot be released from the target federation";

					/* Generates the response */
					Response samlResponse = SAMLUtil.createErrorResponse(targetSamlIssuer, targetSamlInResponseTo, targetUrl, statusCode, statusMessage);

					/* 2.- SaveTargetSamlObject */
					logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t SaveTargetSamlObject");

					/* Sets target SamlObject */
					proxyBean.setTargetSamlObject(samlResponse);

					/* Modifies the proxy url to send the response back to the source */
					proxyBean.setProxyUrl(targetUrl);

					// The bean still holds the source query as its source object. executeProxy
					// therefore stores it under the deny response's id before sending.
					return proxyBean;
				}
			}
			/* 1.2.2 - Translation module enabled */
			else {

				logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t\t\t translationModuleEnabled so TargetQueriedAttributes are TranslatedSourceQueriedAttributes");

				/* 1.2.2.1 - Retrieve Translation Parameters */
				logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t\t\t\t retrieveTranslationParameters");

				// This is the same policy loop as the disabled branch, but names are translated.
				// With fromIA true, names are translated into English without a policy check;
				// otherwise, permitted names are translated into the FP language.
				targetSamlQueriedAttributes = new ArrayList<SAMLAttribute>();

				if(sourceSamlQueriedAttributes != null){
					
					int sourceSamlQueriedAttributesSize = sourceSamlQueriedAttributes.size();

					String proxyFromAttributeStream = null;

					boolean fromIA = proxyBean.isFromIA();

					/* Queries attribute for each request */
					for (int i = 0; i < sourceSamlQueriedAttributesSize && ! denyRequest; i++){

						boolean denyAttribute = false;

						SAMLAttribute proxyToAttributeStream = new SAMLAttribute("");

						/* Gets attribute */
						proxyFromAttributeStream = sourceSamlQueriedAttributes.get(i).getName();

						/* Checks policy */
						if (fromIA){

							/* Translation */
							proxyToAttributeStream.setName(this.federationProxyTranslationManager.translateLabelIntoEnglish(proxyFromAttributeStream));
							
							// A null friendly name stays null, because translateFriendlyName is
							// called only with a value. The boolean gives the direction: true goes
							// with the English translation and false with the FP one.
							if (sourceSamlQueriedAttributes.get(i).getFriendlyName() != null){
								
								proxyToAttributeStream.setFriendlyName(this.federationProxyTranslationManager.translateFriendlyName(sourceSamlQueriedAttributes.get(i).getFriendlyName(), true));
							}
							proxyToAttributeStream.setRequired(sourceSamlQueriedAttributes.get(i).isRequired());
						}
						else {

							RequestType xacmlRequest = this.federationProxyPolicyManager.PEPCreateRequest(proxyFromAttributeStream, "any");
							boolean resultPolicy = this.federationProxyPolicyManager.PEPHandleResponse(xacmlRequest);

							if (! resultPolicy){

								/* Checks if it is required */
								if (sourceSamlQueriedAttributes.get(i).isRequired()){

									denyRequest = true;
									firstDeniedAttribute = proxyFromAttributeStream;
								}
								else {

									denyAttribute = true;
								}
							}
							else {

								proxyToAttributeStream.setName(this.federationProxyTranslationManager.translateLabelIntoFPLanguage(proxyFromAttributeStream));
								
								if (sourceSamlQueriedAttributes.get(i).getFriendlyName() != null){
									
									proxyToAttributeStream.setFriendlyName(this.federationProxyTranslationManager.translateFriendlyName(sourceSamlQueriedAttributes.get(i).getFriendlyName(), false));
								}
								proxyToAttributeStream.setRequired(sourceSamlQueriedAttributes.get(i).isRequired());
							}
						}

						/* Adds attribute */
						if (! denyAttribute){

							targetSamlQueriedAttributes.add(proxyToAttributeStream);
						}
					}
				}

				/* If any non-released attributes is disclosed and marked as required, returns DENY! */
				if (denyRequest){

					/* Ends the process and returns a DENY */
					String attributeQueryId = federationProxySamlManager.extractSamlObjectId((AttributeQuery) proxyBean.getSourceSamlObject());
					String targetUrl = this.federationProxyTrustManager.getTrustBean(this.federationProxySamlManager.extractSamlIssuerValue(proxyBean.getSourceSamlObject())).getTrustResponseUrl();
					String targetSamlIssuer = proxyBean.getProxySamlIssuer();
					String targetSamlInResponseTo = attributeQueryId;

					String statusCode = "urn:oasis:names:tc:SAML:2.0:status:RequestDenied";
					String statusMessage = "Request denied because a mandatory attribute: " + firstDeniedAttribute + " cannot be released from the target federation";

					/* Generates the response */
					Response samlResponse = SAMLUtil.createErrorResponse(targetSamlIssuer, targetSamlInResponseTo, targetUrl, statusCode, statusMessage);

					/* 2.- SaveTargetSamlObject */
					logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t SaveTargetSamlObject");

					/* Sets target SamlObject */
					proxyBean.setTargetSamlObject(samlResponse);

					/* Modifies the proxy url to send the response back to the source */
					proxyBean.setProxyUrl(targetUrl);

					// The deny handling is identical to the disabled branch. It is repeated
					// because each branch returns on its own.
					return proxyBean;
				}
				/* Sets the target queried attributes (comes from policy and translation) */
				logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t\t\t targetSamlQueriedAttributes: " + targetSamlQueriedAttributes);
			}

			/* 2.- ManageSamlSubjectNameId */
			logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t ManageSamlSubjectNameId");

			String targetSamlSubjectNameId = null;

			/* Sets the subjectNameId elements for the attribute query */
			String proxySamlSubjectNameId = proxyBean.getProxySamlSubjectNameId();

			// The subject NameID is passed through unchanged; null stays null.
			if (proxySamlSubjectNameId != null){

				targetSamlSubjectNameId = proxySamlSubjectNameId;
			}		
			logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t\t targetSamlSubjectNameId: " + targetSamlSubjectNameId);

			/* 3.- GenerateAttributeRequest */
			logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t GenerateAttributeRequest");

			AttributeQuery attributeQuery = null;

			/* 3.1.- RetrieveRequestParameters */
			logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t\t retrieveRequestParameters");

			String targetUrl = proxyBean.getProxyUrl();
			String targetRelayState = proxyBean.getProxyRelayState();
			String targetSamlIssuer = proxyBean.getProxySamlIssuer();
			String targetSamlSubjectnameQualifier = proxyBean.getProxySamlSubjectNameQualifier();
			logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t\t\t targetUrl: " + targetUrl);
			logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t\t\t targetRelayState: " + targetRelayState);
			logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t\t\t targetSamlIssuer: " + targetSamlIssuer);
			logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t\t\t targetSamlSubjectnameQualifier: " + targetSamlSubjectnameQualifier);

			/* 3.2.- GenerateAttributeQuery */
			logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t\t generateAttributeQuery");

			X509Certificate targetSamlOriginCertificate = proxyBean.getProxySamlOriginCertificate();
			String targetSamlOriginIssuer = proxyBean.getProxySamlOriginIssuer();

			// The origin certificate and issuer were recovered from the incoming query's
			// Extensions in retrieveSourceParameters. With a certificate present, the
			// seven-argument createAttrQuery carries it into the new query; without one, the
			// six-argument form is used with the stored issuer as it is.
			if (targetSamlOriginCertificate != null){

				if (targetSamlOriginIssuer != null){

					attributeQuery = SAMLUtil.createAttrQuery(targetSamlSubjectNameId, targetSamlSubjectnameQualifier, targetSamlIssuer, targetSamlOriginIssuer, targetUrl, targetSamlQueriedAttributes, targetSamlOriginCertificate);
				}
				else {

					attributeQuery = SAMLUtil.createAttrQuery(targetSamlSubjectNameId, targetSamlSubjectnameQualifier, targetSamlIssuer, "test", targetUrl, targetSamlQueriedAttributes, targetSamlOriginCertificate);
				}
			}
			else {

				attributeQuery = SAMLUtil.createAttrQuery(targetSamlSubjectNameId, targetSamlSubjectnameQualifier, targetSamlIssuer, targetSamlOriginIssuer, targetUrl, targetSamlQueriedAttributes);
			}

			/* 4.- ManageAssertions */
			logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t ManageAssertions");

			List<Assertion> targetSamlAssertionList = proxyBean.getProxySamlAssertionList();
			logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t\t targetSamlAssertionList: " + targetSamlAssertionList);

			/* Inserts the assertion list found in source request into target query request */
			if (targetSamlAssertionList != null){

				// The assertions gathered in retrieveMesssageParameters, decrypted ones included,
				// travel inside the new query.
				SAMLUtil.insertAssertions(attributeQuery, targetSamlAssertionList);
			}

			/* 5.- SaveTargetSamlObject */
			logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t SaveTargetSamlObject");

			/* Sets target SamlObject */
			proxyBean.setTargetSamlObject(attributeQuery);
		}
		finally{

			logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] End");
		}

		return proxyBean;
	}

	/**
	 * Method processAuthorizationQueryRequest description
	 * ...
	 *
	 * @param request
	 * @param response
	 * @param proxyBean
	 *
	 * @return
	 *
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked" })
	private ProxyBean processAuthorizationQueryRequest(HttpServletRequest request, HttpServletResponse response, ProxyBean proxyBean) throws Exception {

		try {

			logger.debug("[FederationProxyServlet.processAuthorizationQueryRequest()] Start");

			/* Message parameters */
			String targetUrl = proxyBean.getProxyUrl();
			String targetRelayState = proxyBean.getProxyRelayState();
			String targetSamlIssuer = proxyBean.getProxySamlIssuer();
			String targetSamlSubjectNameId = proxyBean.getProxySamlSubjectNameId();
			String targetSamlSubjectnameQualifier = proxyBean.getProxySamlSubjectNameQualifier();
			String targetSamlActionId = proxyBean.getProxySamlActionId();
			String targetSamlResourceId = proxyBean.getProxySamlResourceId();
			List<Assertion> targetSamlAssertionList = proxyBean.getProxySamlAssertionList();

			/* 1.- GenerateAttributeRequest */
			logger.debug("[FederationProxyServlet.processAuthorizationQueryRequest()] \t GenerateAttributeRequest");

			logger.debug("[FederationProxyServlet.processAuthorizationQueryRequest()] \t\t targetUrl: " + targetUrl);
			logger.debug("[FederationProxyServlet.processAuthorizationQueryRequest()] \t\t targetRelayState: " + targetRelayState);
			logger.debug("[FederationProxyServlet.processAuthorizationQueryRequest()] \t\t targetSamlIssuer: " + targetSamlIssuer);
			logger.debug("[FederationProxyServlet.processAuthorizationQueryRequest()] \t\t targetSamlSubjectNameId: " + targetSamlSubjectNameId);
			logger.debug("[FederationProxyServlet.processAuthorizationQueryRequest()] \t\t targetSamlSubjectnameQualifier: " + targetSamlSubjectnameQualifier);
			logger.debug("[FederationProxyServlet.processAuthorizationQueryRequest()] \t\t targetSamlActionId: " + targetSamlActionId);
			logger.debug("[FederationProxyServlet.processAuthorizationQueryRequest()] \t\t targetSamlResourceId: " + targetSamlResourceId);

			// The authorization query copies subject, action and resource from the source and is
			// addressed to the route URL under the proxy's issuer. The last argument is passed as
			// null.
			AuthzDecisionQuery authzDecisionQuery = SAMLUtil.createAuthzQuery(targetSamlSubjectNameId, targetSamlSubjectnameQualifier, targetSamlActionId, targetSamlResourceId, targetSamlIssuer, targetUrl, null);

			/* 2.- ManageAssertions */
			logger.debug("[FederationProxyServlet.processAuthorizationQueryRequest()] \t ManageAssertions");

			logger.debug("[FederationProxyServlet.processAuthorizationQueryRequest()] \t\t targetSamlAssertionList: " + targetSamlAssertionList);

			if (targetSamlAssertionList != null){

				// As with attribute queries, the merged assertion list from
				// retrieveMesssageParameters is inserted whenever it is present.
				SAMLUtil.insertAssertions(authzDecisionQuery, targetSamlAssertionList);
			}

			/* 3.- SaveTargetSamlObject */
			proxyBean.setTargetSamlObject(authzDecisionQuery);
		}
		finally{

			logger.debug("[FederationProxyServlet.processAuthorizationQueryRequest()] End");
		}

		return proxyBean;
	}

	/**
	 * Method processResponseImplRequest description
	 * ...
	 *
	 * @param request
	 * @param response
	 * @param proxyBean
	 *
	 * @return
	 *
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked" })
	private ProxyBean processResponseImplRequest(HttpServletRequest request, HttpServletResponse response, ProxyBean proxyBean) throws Exception {

		try {

			logger.debug("[FederationProxyServlet.processResponseImplRequest()] Start");

			/* Source Message Parameters */
			List<Assertion> proxySamlAssertionList = proxyBean.getProxySamlAssertionList();

			/* 1.- GenerateTargetSamlAssertionList */
			logger.debug("[FederationProxyServlet.processResponseImplRequest()] \t GenerateTargetSamlAssertionList");

			/* Gets the InResponseToType which gives us the originType */
			int targetSamlInResponseToType = proxyBean.getProxySamlInResponseToType();

			boolean targetIsAttributeResponseFlag = false;

			// Translation on the way back applies only when the answered request was type 2. For
			// example, a response to a type 1 request keeps its attribute names as they arrived.
			if (targetSamlInResponseToType == 2){

				targetIsAttributeResponseFlag = true;
			}

			/* 1.1.- TranslateAttributes */
			if (targetIsAttributeResponseFlag && this.federationProxyTranslationManager.getTranslationEnabledFlag()){

				logger.debug("[FederationProxyServlet.processResponseImplRequest()] \t\t TranslateAttributes(" + targetIsAttributeResponseFlag + ")");
				logger.debug("[FederationProxyServlet.processAttributeQueryRequest()] \t\t\t retrieveTranslationParameters");

				String proxyFromAttributeKeyStream = null;
				String proxyToAttributeKeyStream = null;
				@SuppressWarnings("unused")
				String proxyFromAttributeValueStream = null;
				@SuppressWarnings("unused")
				String proxyToAttributeValueStream = null;

				/* Processes all targeted assertions according to translation rules */
				Iterator<Assertion> proxySamlAssertionListIterator = proxySamlAssertionList.iterator();

				// Attributes are renamed in place inside the existing assertion objects, so the
				// list held by the bean is changed rather than copied. retrieveMesssageParameters
				// always sets a list here, so iterating it needs no null check.
				while (proxySamlAssertionListIterator.hasNext()){

					/* Gets the assertion */
					Assertion proxySamlAssertion = proxySamlAssertionListIterator.next();

					Iterator<AttributeStatement> proxySamlAssertionAttributeStatementsIterator = proxySamlAssertion.getAttributeStatements().iterator();

					while (proxySamlAssertionAttributeStatementsIterator.hasNext()){

						/* Gets the assertion attribute statement */
						AttributeStatement proxySamlAssertionAttributeStatement = proxySamlAssertionAttributeStatementsIterator.next();

						Iterator<Attribute> proxySamlAssertionAttributeStatementAttributesIterator = (proxySamlAssertionAttributeStatement.getAttributes()).iterator();

						while (proxySamlAssertionAttributeStatementAttributesIterator.hasNext()){

							Attribute proxySamlAssertionAttributeStatementAttribute = proxySamlAssertionAttributeStatementAttributesIterator.next();

							/* Gets the attribute */
							proxyFromAttributeKeyStream = proxySamlAssertionAttributeStatementAttribute.getName();
						
							if (this.federationProxyTranslationManager.getTranslationEnabledFlag()){

								// The direction follows fromIA, which executeProxy set from the
								// stored request. True translates into English and false into the
								// FP language, and friendly names are translated in the same
								// direction when present.
								if (proxyBean.isFromIA()){

									proxyToAttributeKeyStream = this.federationProxyTranslationManager.translateLabelIntoEnglish(proxyFromAttributeKeyStream);
									
									if (proxySamlAssertionAttributeStatementAttribute.getFriendlyName() != null){
										
										proxySamlAssertionAttributeStatementAttribute.setFriendlyName(this.federationProxyTranslationManager.translateFriendlyName(proxySamlAssertionAttributeStatementAttribute.getFriendlyName(), true));
									}
								}
								else {

									proxyToAttributeKeyStream = this.federationProxyTranslationManager.translateLabelIntoFPLanguage(proxyFromAttributeKeyStream);
									
									if (proxySamlAssertionAttributeStatementAttribute.getFriendlyName() != null){
										
										proxySamlAssertionAttributeStatementAttribute.setFriendlyName(this.federationProxyTranslationManager.translateFriendlyName(proxySamlAssertionAttributeStatementAttribute.getFriendlyName(), false));
									}
								}
							}
							
							// The translated name replaces the original name in the assertion that
							// will be sent.
							proxySamlAssertionAttributeStatementAttribute.setName(proxyToAttributeKeyStream);
						}
					}
				}
			}

			/* 2.- EncryptAssertions */
			boolean targetEncryptFlag = proxyBean.getProxyEncryptFlag();
			String targetEncryptCertFilePath = proxyBean.getProxyEncryptCertFilePath();

			logger.debug("[FederationProxyServlet.processResponseImplRequest()] \t\t EncryptAssertions(" + proxyBean.getProxyEncryptFlag() + ")");

			// The list is raw because, depending on the flag, it holds either plain Assertion
			// objects or EncryptedAssertion objects. createResponse receives it in either case.
			List targetSamlAssertionList = null;

			/* 2.1.- CaseNotEncryption */
			if (targetEncryptFlag == false){

				// Without encryption, the plain assertions, possibly translated above, are passed
				// on.
				targetSamlAssertionList = proxySamlAssertionList;
			}
			/* 2.2.- CaseEncryption */
			else {

				List<EncryptedAssertion> proxyEncryptedSamlAssertionList = null;

				/* 2.2.1.- Encrypts assertions */
				if (proxySamlAssertionList != null){

					// Each assertion is encrypted separately with the receiver's certificate file,
					// which retrieveTrustParameters checked for existence. The number of encrypted
					// assertions is then recorded in the bean.
					proxyEncryptedSamlAssertionList = new ArrayList<EncryptedAssertion>();

					Iterator<Assertion> iterator = proxySamlAssertionList.iterator();

					Assertion assertion = null;
					EncryptedAssertion encryptedAssertion = null;

					while (iterator.hasNext()){

						assertion = iterator.next();

						/* 2.2.1.1- Encrypts the assertion */
						encryptedAssertion = SAMLUtil.encryptAssertion(assertion, targetEncryptCertFilePath);

						/* 2.2.1.2- AssertionEncryptedAchieved */
						proxyEncryptedSamlAssertionList.add(encryptedAssertion);
					}
				}

				/* 2.2.2.- Sets the target encrypt achieved assertion number */
				Integer proxyEncryptAchievedAssertionNumber = new Integer(proxyEncryptedSamlAssertionList.size());
				proxyBean.setProxyEncryptAchievedAssertionNumber(proxyEncryptAchievedAssertionNumber);

				targetSamlAssertionList = proxyEncryptedSamlAssertionList;
			}

			/* 3.- GenerateResponse */
			logger.debug("[FederationProxyServlet.processResponseImplRequest()] \t GenerateResponse");

			/* 3.1.- GetResponseParameters */
			String targetUrl = proxyBean.getProxyUrl();
			String targetRelayState = proxyBean.getProxyRelayState();
			String targetSamlIssuer = proxyBean.getProxySamlIssuer();
			String targetSamlInResponseTo = proxyBean.getProxySamlInResponseTo();

			logger.debug("[FederationProxyServlet.processResponseImplRequest()] \t\t targetUrl: " + targetUrl);
			logger.debug("[FederationProxyServlet.processResponseImplRequest()] \t\t targetRelayState: " + targetRelayState);
			logger.debug("[FederationProxyServlet.processResponseImplRequest()] \t\t targetSamlIssuer: " + targetSamlIssuer);
			logger.debug("[FederationProxyServlet.processResponseImplRequest()] \t\t targetSamlInResponseTo: " + targetSamlInResponseTo);
			logger.debug("[FederationProxyServlet.processResponseImplRequest()] \t\t targetSamlInResponseToType: " + targetSamlInResponseToType);
			logger.debug("[FederationProxyServlet.processResponseImplRequest()] \t\t targetEncryptFlag: " + targetEncryptFlag);
			logger.debug("[FederationProxyServlet.processResponseImplRequest()] \t\t targetEncryptCertFilePath: " + targetEncryptCertFilePath);
			logger.debug("[FederationProxyServlet.processResponseImplRequest()] \t\t targetSamlAssertionList: " + targetSamlAssertionList);

			Response samlResponse;
			/* 3.2.- Generates a success or an error response */
			if (proxyBean.getProxyStatusCode().equals("urn:oasis:names:tc:SAML:2.0:status:Success")){

				// Only an exact Success status yields a response with assertions. Any other stored
				// status, RequestDenied included, yields an error response that carries the far
				// side's code and message and no assertions.
				samlResponse = SAMLUtil.createResponse(targetSamlIssuer, targetSamlInResponseTo, targetUrl, targetSamlAssertionList);
			}
			else {

				samlResponse = SAMLUtil.createErrorResponse(targetSamlIssuer, targetSamlInResponseTo, targetUrl, proxyBean.getProxyStatusCode(), proxyBean.getProxyStatusMessage());
			}

			proxyBean.setTargetSamlObject(samlResponse);
		}
		finally{

			logger.debug("[FederationProxyServlet.processResponseImplRequest()] End");
		}

		return proxyBean;
	}

	/**
	 * Method getSamlObject description
	 * ...
	 *
	 * @param request
	 *
	 * @return
	 *
	 * @throws Exception
	 */
	private SAMLObject getSamlObject(HttpServletRequest request) throws Exception {

		// The SAML manager picks the decoder from the HTTP method name, and the message is decoded
		// anew on every call. executeServlet and retrieveSourceParameters each call this method.
		SAMLObject samlObject;

		try {

			/* Gets the method */
			String requestMethod = request.getMethod();

			/* Gets the message decoder instance according to the request type */
			SAMLMessageDecoder samlMessageDecoder = this.federationProxySamlManager.getSamlMessageDecoderInstance(requestMethod);

			/* Gets the saml object */
			samlObject = SAMLUtil.decodeSAML(request, samlMessageDecoder);
		}
		catch (Exception e){

			// Any exception from choosing the decoder or from decoding is reported as
			// InvalidSourceSamlObjectException, so callers cannot tell the cause from the
			// exception type.
			throw new InvalidSourceSamlObjectException();
		}

		return samlObject;
	}

	/**
	 * Method sendRedirectSamlObject description
	 * ...
	 *
	 * @param response
	 * @param postTargetUrl
	 * @param postSamlObject
	 * @param postResponseURL
	 *
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	static public void sendRedirectSamlObject(HttpServletResponse response, String postTargetUrl, SAMLObject postSamlObject, String postResponseURL) throws Exception {

		try {

			// Because the method is static, it can reach only static members. logger and
			// federationProxyConfigManager used here are therefore static fields, shared by all
			// instances.
			logger.debug("[FederationProxyServlet.sendRedirectSamlObject()] Start");

			/* Build the AssertionConsumerService endpoint of the SP */
			XMLObjectBuilderFactory xmlObjectBuilderFactory = Configuration.getBuilderFactory();

			@SuppressWarnings("unchecked")
			SAMLObjectBuilder<Endpoint> samlObjectBuilder = (SAMLObjectBuilder<Endpoint>) xmlObjectBuilderFactory.getBuilder(AssertionConsumerService.DEFAULT_ELEMENT_NAME);
			Endpoint samlEndpoint = samlObjectBuilder.buildObject();
			// The endpoint is built as an AssertionConsumerService element only to carry the
			// destination location for the encoder. Requests and responses are sent the same way.
			samlEndpoint.setLocation(postTargetUrl);

			Cookie cookie = new Cookie("test", "test1"); 
			cookie.setVersion(0);
			response.addCookie(cookie);
			response.addCookie(new Cookie("test2", "test2")); 

			/* Build the HttpServletResponse adapter, which is used by the encoder */
			HttpServletResponseAdapter httpServletResponseAdapter = new HttpServletResponseAdapter(response, false);

			/* The BindingContext knows the current endpoint, as well as the SAMLObject to sent */
			BasicSAMLMessageContext basicSAMLMessageContext = new BasicSAMLMessageContext();
			// The message context ties together the outbound transport, the message, the
			// destination and the relay state. A null relay state, as for responses, is passed
			// through.
			basicSAMLMessageContext.setOutboundMessageTransport(httpServletResponseAdapter);
			basicSAMLMessageContext.setOutboundSAMLMessage(postSamlObject);
			basicSAMLMessageContext.setPeerEntityEndpoint(samlEndpoint);
			basicSAMLMessageContext.setRelayState(postResponseURL);

			/* Initializes the VelocityEngine, required for the HTTPPostEncoder */
			VelocityEngine velocityEngine = new VelocityEngine();
			velocityEngine.setProperty("ISO-8859-1","UTF-8");
			velocityEngine.setProperty("output.encoding","UTF-8");

			velocityEngine.setProperty("resource.loader", "classpath");
			velocityEngine.setProperty("classpath.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");

			// The Velocity engine loads templates from the classpath and must be initialised
			// before the encoder uses it. A new engine is made on every send. The encoder renders
			// the configured template into the response as the HTTP-POST form that carries the
			// message.
			velocityEngine.init();

			/* Constructs the HTTPPostEncoder */
			HTTPPostEncoder encoder = new HTTPPostEncoder(velocityEngine, federationProxyConfigManager.getProxyTemplateResourcePath());

			/* Encodes and sends the message using the HTTP-POST binding */
			encoder.encode(basicSAMLMessageContext);
		}
		finally {

			logger.debug("[FederationProxyServlet.sendRedirectSamlObject()] End");
		}
	} 

	/**
	 * Method processRequest description
	 * ...
	 *
	 * @param request
	 * @param response
	 * @param proxyBean
	 *
	 * @return
	 *
	 * @throws ServletException
	 * @throws IOException
	 */
	protected ProxyBean processRequest(HttpServletRequest request, HttpServletResponse response, ProxyBean proxyBean) throws ServletException, IOException {

		// Returns the bean it is given and does not use the request or the response. Nothing in
		// this class calls it.
		return proxyBean;
	}
}
