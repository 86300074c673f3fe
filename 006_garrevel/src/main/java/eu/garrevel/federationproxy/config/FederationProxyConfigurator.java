/*
 * Sets up the shared federation proxy managers once, when the servlet container calls init, and
 * then turns each GET or POST into one call to the abstract executeServlet hook. init finds the
 * configuration file path, deserializes it into a ConfigBean, and starts the logger, trust, route,
 * SAML, translation, audit, policy and WAYF managers in that order, storing each singleton in a
 * static field. Subclasses read those fields inside executeServlet and signal failures by throwing
 * the inner exception types. manageServletExecution maps those exceptions to HTTP 400 or 403
 * responses and wraps any other exception in a ServletException.
 */
package eu.garrevel.federationproxy.config;

import eu.garrevel.commons.audit.Transaction;
import eu.garrevel.federationproxy.audit.AuditManager;
import eu.garrevel.federationproxy.auditclient.Audit;
import eu.garrevel.federationproxy.logger.LoggerManager;
import eu.garrevel.federationproxy.policy.PolicyManager;
import eu.garrevel.federationproxy.route.RouteManager;
import eu.garrevel.federationproxy.saml.SamlManager;
import eu.garrevel.federationproxy.translation.TranslationManager;
import eu.garrevel.federationproxy.trust.TrustManager;
import eu.garrevel.federationproxy.wayf.WAYFManager;
import eu.garrevel.util.string.StringUtil;
import eu.garrevel.util.xstream.XStreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public abstract class FederationProxyConfigurator 
	extends HttpServlet 
	implements Servlet 
{

	/**
	 * Name of the servlet init-param whose value is itself the name of a JVM system property
	 * holding the configuration file path.
	 */
	private static final String CONFIG_PARAMNAME_SERVLETCONFIGFILESYSTEMVARNAME = "configFileSystemVarName";
	/**
	 * Context-relative resource whose text content is the configuration file path; it is read only
	 * when the system property lookup yields nothing.
	 */
	private static final String CONFIG_PARAMNAME_SERVLETCONFIGFILERESOURCECONTEXTPATH = "/WEB-INF/federationProxyServletConfigFilePath.txt";
	public static final String CONFIGKEY_FEDERATIONPROXY_CONFIGFILEPATH = "federationProxy.configfilepath";
	// Name of the request parameter that carries the relay state
	public static final String HTTP_PARAMNAME_RELAYSTATE = "RelayState";
	
	/**
	 * log4j logger used by the request-time methods and destroy; init and the path-loading methods
	 * write to System.out instead.
	 */
	protected static Logger logger =
		Logger.getLogger(FederationProxyConfigurator.class);
	
	/**
	 * These references are static, so the managers stored by one init call are shared by every
	 * instance of every subclass, and each later init call reassigns them.
	 */
	protected static LoggerManager federationProxyLoggerManager = null;
	protected static ConfigBean federationProxyConfigManager = null;
	protected static TrustManager federationProxyTrustManager = null;
	protected static RouteManager federationProxyRouteManager = null;
	protected static SamlManager federationProxySamlManager = null;
	protected static TranslationManager federationProxyTranslationManager = null;
	protected static PolicyManager federationProxyPolicyManager = null;
	protected static AuditManager federationProxyAuditManager = null;
	protected static WAYFManager federationProxyWAYFManager = null;
	
	/**
	 * Per-instance remote audit client, created near the end of init; manageServletExecution uses
	 * it, so it is null until init has reached that point.
	 */
	protected Audit fpAuditManager;
	
	protected boolean isAuditEnabled = false; 
	
	private static Audit audit = null;
	//TODO: esto debe ser algo unico para cada peticion. Se pasa por parametro? O con el ThreadId?
	private Transaction initializationTransaction = new Transaction();
	
	
	public void init() 
		throws ServletException 
	{
		
		// Each step reads its settings from the ConfigBean loaded first, and
		// Audit.initAuditFactory needs the trust manager, so this order must be kept.
		try {
			System.out.println("[FederationProxyConfigurator.init()] Start");
			
			System.out.println("[FederationProxyConfigurator.init()] \t InitFederationProxyConfigmanager");
			String federationProxyConfigFilePath = this.loadConfigFilePath();
			// XStream rebuilds the bean from the XML file; if the file holds another type, the
			// cast throws ClassCastException, which the catch below turns into a ServletException.
			this.federationProxyConfigManager = (ConfigBean) XStreamUtil.loadXmlBeanInstanceFromFilePath(federationProxyConfigFilePath);
			// The same remote-audit flag is passed to the Audit constructor below.
			this.isAuditEnabled = this.federationProxyConfigManager.getProxyRemoteAuditEnabled(); 
			
			System.out.println("[FederationProxyConfigurator.init()] \t InitFederationProxyLoggerManager");
			LoggerManager.init( this.federationProxyConfigManager.getLoggerBean() );
			this.federationProxyLoggerManager = LoggerManager.getInstance();
			
			System.out.println("[FederationProxyConfigurator.init()] \t Init federationProxyTrustManager");
			TrustManager.init( 
					this.federationProxyConfigManager.getTrustBeanArray(),
					this.federationProxyConfigManager.getPkcsBean() );
			this.federationProxyTrustManager = TrustManager.getInstance();
			
			System.out.println("[FederationProxyConfigurator.init()] \t Init federationProxyRouteManager");
			RouteManager.init(
					this.federationProxyConfigManager.getRouteBeanArray() );
			this.federationProxyRouteManager = RouteManager.getInstance();
			
			System.out.println("[FederationProxyConfigurator.init()] \t Init federationProxySamlManager");
			SamlManager.init();
			//Loading the Federation Proxy Saml Manager	
			this.federationProxySamlManager = SamlManager.getInstance();
			
			System.out.println("[FederationProxyConfigurator.init()] \t Init federationProxyTranslationManager");
			TranslationManager.init(
					this.federationProxyConfigManager.getTranslationBean(),
					this.federationProxyConfigManager.getProxyTranslationEnabledFlag() );
			this.federationProxyTranslationManager = TranslationManager.getInstance();
		
			System.out.println("[FederationProxyConfigurator.init()] \t Init federationProxyAuditManager");
			AuditManager.init(
					this.federationProxyConfigManager.getAuditBean(),
					this.federationProxyConfigManager.getProxyAuditEnabledFlag() );
			this.federationProxyAuditManager = AuditManager.getInstance();
			
			System.out.println("[FederationProxyConfigurator.init()] \t Init federationProxyPolicyManager");
			PolicyManager.init(
					this.federationProxyConfigManager.getPolicyBean() );
			this.federationProxyPolicyManager = PolicyManager.getInstance();
			
			System.out.println("[FederationProxyConfigurator.init()] \t Init federationProxyWAYFManager");
			// The WAYF manager is built from the same route bean array as the route manager.
			WAYFManager.init(
					this.federationProxyConfigManager.getRouteBeanArray() );
			this.federationProxyWAYFManager = WAYFManager.getInstance();
			
			System.out.println("[FederationProxyConfigurator.init()] \t RemoteAuditClientManager");
			// The factory takes both the configuration and the trust manager, so it can only run
			// after TrustManager.init.
			Audit.initAuditFactory(this.federationProxyConfigManager, this.federationProxyTrustManager);
			this.fpAuditManager = new Audit(
					FederationProxyConfigurator.class.getName(),
					this.federationProxyConfigManager.getProxyRemoteAuditEnabled());
						
			// This first audit call is still inside the try, so a failure here also fails init.
			this.fpAuditManager.audit( 
					Audit.Level.DEBUG,
					this.initializationTransaction,
					Audit.EventId.FP_INITIALIZATION_INFO,
					"FederationProxy Initialization completed");
			
			System.out.println("[FederationProxyConfigurator.init()] End");
			
		} catch (Exception e) {
			e.printStackTrace();
			// A ServletException from init tells the container the servlet could not start, so it
			// is not put into service.
			throw new ServletException(e);
		}
		
	}
	
	/**
	 * Only logs; the static managers are left in place and are not released here.
	 */
	public void destroy() {
		
		try {			
			System.out.println("[FederationProxyConfigurator.destroy()] Init");
			logger.debug("***************************************************");
			logger.debug("FederationProxyConfigurator.destroy()");
			logger.debug("***************************************************");
			System.out.println("[FederationProxyConfigurator.destroy()] End");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}				
	
	// ****************************************************
	// LOAD CONFIG FILE PATH
	// ****************************************************
	
	private String loadConfigFilePath() {
		
		try {
			System.out.println("[FederationProxyConfigurator.loadConfigFilePath()] Start");
			String configFilePath = null;
			
			// configFilePath is still null here, so this lookup always runs; for example, an
			// init-param value of fp.config with -Dfp.config=/etc/fp.xml set on the JVM gives
			// /etc/fp.xml.
			if (configFilePath == null) {
				System.out.println("[FederationProxyConfigurator.loadConfigFilePath()] 1.- Configure as CONFIG_PARAMNAME_SERVLETCONFIGFILESYSTEMVARNAME");
				String configFileSystemVarName = this.getInitParameter( CONFIG_PARAMNAME_SERVLETCONFIGFILESYSTEMVARNAME );
				System.out.println("[FederationProxyConfigurator.loadConfigFilePath()] \t configDirSystemVarName: " + configFileSystemVarName);
				if (configFileSystemVarName != null) {
					configFilePath = System.getProperty(configFileSystemVarName);
				}
			}
			
			// Fallback for when the init-param is absent or names an unset property; the result is
			// null if the resource is also missing or unreadable.
			if (configFilePath == null) {
				System.out.println("[FederationProxyConfigurator.loadConfigFilePath()] 2.- Configure as CONFIG_PARAMNAME_SERVLETCONFIGFILERESOURCECONTEXTPATH");
				configFilePath = this.loadServletContextResourceFile( CONFIG_PARAMNAME_SERVLETCONFIGFILERESOURCECONTEXTPATH );
			}
			
			// trim drops the trailing newline that a text resource usually ends with; both
			// separator kinds are then mapped to the platform one, so on Unix "C:\conf\fp.xml"
			// becomes "C:/conf/fp.xml".
			if (configFilePath != null) {
				configFilePath = configFilePath.trim();
				configFilePath = StringUtil.replace(configFilePath, "/", File.separator);
				configFilePath = StringUtil.replace(configFilePath, "\\", File.separator);
			}
			
			System.out.println("[FederationProxyConfigurator.loadConfigFilePath()] \t\t configFilePath: " + configFilePath);
			return configFilePath;
		} finally {
			System.out.println("[FederationProxyConfigurator.loadConfigFilePath()] End");
		}
	}
	
	/**
	 * Returns the full text of a web application resource, or null when it does not exist or
	 * reading fails with an IOException.
	 */
	private String loadServletContextResourceFile (String resourceContextPath) {
		
		InputStream byteArrayInputStream = null;
		
		try {
			System.out.println("[FederationProxyConfigurator.loadServletContextResourceFile()] Start");
			URL url = 
				this.getServletContext().getResource(
						resourceContextPath);
	
			// If the resource is missing, getResource returns null and the method returns null.
			if (url == null) {
				return null;
			}
			byteArrayInputStream = url.openStream();
			// The stream is read to its end, and the bytes are decoded with the platform
			// default charset.
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// The stream is copied in chunks of up to 4096 bytes; a 10,000-byte file, for example,
			// typically arrives as reads of 4096, 4096 and 1808 before read returns -1.
			byte[] buff = new byte[4096];
			int length;
			while ((length = byteArrayInputStream.read(buff)) != -1) {
				byteArrayOutputStream.write(buff, 0, length);
			}
			String resourceStream = new String(byteArrayOutputStream.toByteArray());
			return resourceStream;
			
		} catch (IOException ioe) {
			// The error is printed rather than rethrown, so loadConfigFilePath just sees null.
			System.err.println(ioe);
			return null;
		} finally {
			// Closing runs on every path, including the early return for a missing resource, where
			// the stream is still null; a failed close is printed and never replaces the returned
			// value.
			try {
				if (byteArrayInputStream != null) {
					byteArrayInputStream.close();
				}
			} catch (Exception uncatched) {
				System.err.println(uncatched);
			}
			System.out.println("[FederationProxyConfigurator.loadServletContextResourceFile()] End");
		}
		
	}
	
	// ****************************************************
	// EXCEPTIONS
	// ****************************************************
	
	public class InvalidSourceSamlObjectException extends Exception {}
	/**
	 * These exception types carry only what Exception provides; executeServlet implementations
	 * throw them to choose the HTTP error that manageServletExecution sends. Being non-static
	 * inner classes, each instance must be created with an enclosing servlet instance, for example
	 * from inside executeServlet.
	 */
	public class NullSourceSamlObjectException extends Exception {}
	public class NullSourceRelayStateException extends Exception {}
	/**
	 * This type, the two PKCS key types, UnexistentTrustCertFilePathException,
	 * UnstoredProxyBeanException and NullTargetUrlException have no catch clause of their own in
	 * manageServletExecution, so they reach the generic catch and become a ServletException.
	 */
	public class NoOriginIssuerOrCertificateException extends Exception {}
	public class NullPkcsPrivateKeyException extends Exception {}
	public class NullPkcsPublicKeyException extends Exception {}
	public class UndefinedTrustBeanException extends Exception {
		public UndefinedTrustBeanException() {
			super();
		}
		public UndefinedTrustBeanException( String message ) {
			super( message );
		}
	}
	public class UndefinedTranslationBeanException extends Exception {
		public UndefinedTranslationBeanException() {
			super();
		}
		public UndefinedTranslationBeanException( String message ) {
			super( message );
		}
	}
	public class UnexistentTrustCertFilePathException extends Exception {
		public UnexistentTrustCertFilePathException() {
			super();
		}
		public UnexistentTrustCertFilePathException( String message ) {
			super( message );
		}
	}
	public class NotTrustAchievedException extends Exception {}
	public class UndefinedRouteBeanException extends Exception {
		public UndefinedRouteBeanException() {
			super();
		}
		public UndefinedRouteBeanException( String message ) {
			super( message );
		}
	}
	public class UnstoredProxyBeanException extends Exception {
		public UnstoredProxyBeanException() {
			super();
		}
		public UnstoredProxyBeanException( String message ) {
			super( message );
		}
	}
	public class UnexpectedSourceSamlObjectTypeException extends Exception {}
	public class NullTargetUrlException extends Exception {}
	public class UnSuccessStatusCodeException extends Exception {}
	
	
	//FIXME: Que los managers puedan lanzar las excepciones
	
	// ****************************************************
	// DO GET
	// ****************************************************
	
	public void doGet (
		HttpServletRequest request, 
		HttpServletResponse response)
		throws ServletException,IOException {
		
		try {
			logger.debug("[FederationProxyConfigurator.doGet()] Start");
			// GET and POST take the same path, so a subclass handles both methods in a single
			// executeServlet.
			manageServletExecution (request, response);
			
		} finally { 
			logger.debug("[FederationProxyConfigurator.doGet()] End");
		}
	}
	
	// ****************************************************
	// DO POST
	// ****************************************************
	
	public void doPost (HttpServletRequest request, HttpServletResponse response)
		throws ServletException,IOException {
		
		try {
			logger.debug("[FederationProxyConfigurator.doPost()] Start");
			manageServletExecution (request, response);
			
		} finally {
			logger.debug("[FederationProxyConfigurator.doPost()] End");
		}
	}
	
	
	// ****************************************************
	// MANAGE SERVLET EXECUTION
	// ****************************************************
	
	private void manageServletExecution (HttpServletRequest request, HttpServletResponse response)
		throws ServletException,IOException {

		try {
			 logger.debug("[FederationProxyConfigurator.manageServletExecution()] Start");
			// Client-input problems (missing, wrong or unexpected SAML object, missing RelayState,
			// no route, non-success status) get 400, and trust or translation problems get 403.
			// The specific catches must stay above the catch for Exception, which Java would
			// otherwise reject as unreachable.
			this.executeServlet(request, response);
			 
		 }  catch (InvalidSourceSamlObjectException issoe) {
			 logger.error("[FederationProxyConfigurator.manageServletExecution()] \t InvalidSourceSamlObjectException: " + issoe);
			 // sendError commits the response, so executeServlet must not have committed it
			 // already, or the servlet API throws IllegalStateException here; an exception thrown
			 // inside a catch block is not handled by the later catch clauses and propagates after
			 // the finally runs.
			 response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Required parameter SamlObject wrong.");
			 return;
			 
		 } catch (NullSourceSamlObjectException nssoe) {
			 logger.error("[FederationProxyConfigurator.manageServletExecution()] \t NullSourceSamlObjectException: " + nssoe);
			 response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Required parameter SamlObject not found.");
			 // This is the only branch that also records an audit event, tagged with the
			 // instance-wide initialization transaction.
			 this.fpAuditManager.audit(Audit.Level.ERROR, this.initializationTransaction, Audit.EventId.FP_INITIALIZATION_ERROR, nssoe);
			 return;
			 
		 } catch (NullSourceRelayStateException nsrse) {
			 logger.error("[FederationProxyConfigurator.manageServletExecution()] \t NullSourceRelayStateException: " + nsrse);
			 response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Required parameter RelayState not found.");
			 return;
			 
		 } catch (UndefinedTrustBeanException utbe) {
			 logger.error("[FederationProxyConfigurator.manageServletExecution()] \t UndefinedTrustBeanException: " + utbe);
			 // The 403 branches differ only in their message text, which tells the client whether
			 // the request lacked a trust entry, a translation entry, or failed trust validation.
			 response.sendError(HttpServletResponse.SC_FORBIDDEN, "Sorry, your request can not be trusted");
			 return;
			 
		 } catch (UndefinedTranslationBeanException utrabe) {
			 logger.error("[FederationProxyConfigurator.manageServletExecution()] \t UndefinedTranslationBeanException: " + utrabe);
			 response.sendError(HttpServletResponse.SC_FORBIDDEN, "Sorry, your request can not be translated");
			 return;
			 
		 } catch (NotTrustAchievedException ntae) {
			 logger.error("[FederationProxyConfigurator.manageServletExecution()] \t NotTrustAchievedException: " + ntae);
			response.sendError(HttpServletResponse.SC_FORBIDDEN, "Sorry, your request is not trusted valid");
			return;
			
		 } catch (UndefinedRouteBeanException urbe) {
			 logger.error("[FederationProxyConfigurator.manageServletExecution()] \t UndefinedRouteBeanException: " + urbe);
			 response.sendError(HttpServletResponse.SC_BAD_REQUEST, "SAML2 Your request can not be routed");
			 return;
				 
		 } catch (UnexpectedSourceSamlObjectTypeException ussote) {
			 logger.error("[FederationProxyConfigurator.manageServletExecution()] \t UnexpectedSourceSamlObjectTypeException: " + ussote);
			 response.sendError(HttpServletResponse.SC_BAD_REQUEST, "The parameter SamlObject has an unexpected value.");
			return;
				 			
		 } catch (UnSuccessStatusCodeException usce) {
			
			 logger.error("[FederationProxyConfigurator.manageServletExecution()] \t UnSuccessStatusCodeException: " + usce);
			 response.sendError(HttpServletResponse.SC_BAD_REQUEST, "The received SamlObject has not success status code.");
			 return;
		 
		 } catch (Exception e) {
			 // Anything else, including runtime exceptions from the managers, is wrapped so the
			 // container produces its own error response.
			 logger.error("[FederationProxyConfigurator.manageServletExecution()] EXCEPTION: " + e.getMessage());
			 throw new ServletException(e);
				 
		 } finally {
			 logger.debug("[FederationProxyConfigurator.manageServletExecution()] End");
		 }
	}
		
	// ****************************************************
	// EXECUTE SERVLET
	// ****************************************************
	
	protected abstract void executeServlet (HttpServletRequest request, HttpServletResponse response) 
		throws Exception;
	
}
