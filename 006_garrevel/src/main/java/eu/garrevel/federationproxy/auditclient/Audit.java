package eu.garrevel.federationproxy.auditclient;

import eu.garrevel.commons.audit.AuditFactory;
import eu.garrevel.commons.audit.Transaction;
import eu.garrevel.federationproxy.config.ConfigBean;
import eu.garrevel.federationproxy.trust.TrustManager;

import javax.servlet.ServletRequest;

import org.apache.log4j.Logger;

/**
 * Wraps the shared audit library for one handler; when inactive, every call is a no-op and nothing
 * is taken from the factory.
 */
public class Audit
{
	protected static Logger								logger								= Logger.getLogger(Audit.class);
	
    /**
     * Request attribute that must hold the Transaction before getTransaction() is used.
     */
    public static final String TRANSACTION_ATTRIBUTE = "AuditTransaction";
	
	/**
	 * Shared by all instances; once set it keeps initAuditFactory() from running the factory
	 * again.
	 */
	private static boolean factoryInitialized = false;
	
	private boolean isActive = false;
	
	private eu.garrevel.commons.audit.Audit audit;
    
    static public enum Level
    {
    	DEBUG, ERROR, INFO, TRACE, WARN
    } 
    
	/**
	 * Entries are passed on by name(), so renaming one changes the event id that is recorded.
	 */
	public static enum EventId
	{
		// Initialization events
		FP_INITIALIZATION_INFO, 
		FP_INITIALIZATION_ERROR,
		FP_CONTEXT_INFO, 
		FP_CONTEXT_ERROR,
		FP_TRUST_INFO, 
		FP_TRUST_ERROR,
		FP_ROUTE_INFO, 
		FP_ROUTE_ERROR,
		FP_TRANSLATION_INFO, 
		FP_TRANSLATION_ERROR,
		FP_PKCS_INFO, 
		FP_PKCS_ERROR, 
		// Infrastructure events 
		TOKEN_PROCESSING_ERROR, 
		SIGNATURE_VALIDATION_INFO, 
		SIGNATURE_VALIDATION_ERROR, 
		INVALID_SIGNATURE,
		// Core events
		REQUEST_PROCESSING_INFO,
		REQUEST_PROCESSING_ERROR,
		RESPONSE_PROCESSING_INFO,
		RESPONSE_PROCESSING_ERROR,
		RESPONSE_GENERATION_ERROR,
		// Subsystem events
		ATTRIBUTE_TRANSLATION_INFO,
		ATTRIBUTE_TRANSLATION_ERROR,
		ID_TRANSLATION_INFO,
		ID_TRANSLATION_ERROR,
		AUTHORIZATION_INFO,
		AUTHORIZATION_ERROR,
		UNAUTHORIZED_REQUEST,
		POLICY_EVALUATION_INFO,
		POLICY_EVALUATION_ERROR,
		INTERNAL_POLICIES_NOT_FOUND, 
		DISCOVERY_INFO,
		USER_ORIGIN_NOT_FOUND,
		DESTINATION_NOT_FOUND,
		WAYF_INFO,
		WAYF_ERROR
	}
	
	/**
	 * Does nothing unless remote audit is enabled in the config. Domain and id are lower-cased, so
	 * "Proxy-A" and "proxy-a" register alike; a null domain or id throws here.
	 */
	public static void initAuditFactory(ConfigBean config, TrustManager t) 
	{
		logger.debug("[AuditClient.init()] Start");
	
		if (factoryInitialized == false && config.getProxyRemoteAuditEnabled())
		{
			AuditFactory.init(
					config.getProxyAuditServerCfgPath(),
					t.getTrustPkcsPrivateKey(),
					config.getProxyDomain().toLowerCase(),
					config.getProxyId().toLowerCase());
		}
		
		logger.debug("[AuditClient.init()] End");
	}
	
	/**
	 * Create a new entity
	 * 
	 * @param handlerName application handler name
	 * @param isActive true if auditing is active for this handler
	 */
	public Audit(String handlerName, boolean isActive) 
	{
		// The instance's active state is fixed here; audit() later relies on it and never checks
		// the factory again.
		this.isActive = isActive;
		
		if (isActive)
			this.audit = AuditFactory.getAudit(handlerName);
	}

	/**
     * Audit Entry
     *  
     * Creates a new audit entry. The string message is used to record free text information.
     * 
     * @param eventId Event identifier, E.g.: EventId.FP_INITIALIZATION_INFO
     * @param level Level event log level. E.g.: Level.INFO 
     * @param msg The audited event description
     */
    public void audit(Level level, Transaction transaction, EventId eventId, String msg)
	{
		if (isActive)
		{
			audit.audit(
					translateLevel(level),
					transaction,
					eventId.name(),
					msg);
		}
	}
    
    /**
     * Audit Entry
     * 
     * Creates a new audit entry for an exception.
     *  
     * @param eventId Event identifier, E.g.: EventId.FP_INITIALIZATION_ERROR
     * @param level Level event log level. E.g.: Level.INFO 
     * @param ex The audited event exception 
     */
    public void audit(Level level, Transaction transaction, EventId eventId, Exception ex)
	{
		if (isActive)
		{
			audit.audit(
					translateLevel(level),
					transaction,
					eventId.name(),
					ex);
		}
	}
	
	/*		
	 * Returns the transaction associated to the servlet request. 
	 */	
	private Transaction getTransaction(ServletRequest request)
	{
		// A missing attribute means the request was not set up for auditing, and that is reported
		// as an illegal state.
		Object transaction = request.getAttribute(TRANSACTION_ATTRIBUTE);
		if (transaction == null)
			throw new IllegalStateException("Request not initialized for auditing");
		
		return (Transaction)transaction;
	}
	
	/**
	 * Maps each local level to the library level of the same name; adding a constant without a
	 * case here would give null.
	 */
	private eu.garrevel.commons.audit.Audit.Level translateLevel(Level level)
	{
		eu.garrevel.commons.audit.Audit.Level newLevel = null;
		
		switch (level)
		{
			case DEBUG:
				newLevel = eu.garrevel.commons.audit.Audit.Level.DEBUG;
				break;
			case ERROR:
				newLevel = eu.garrevel.commons.audit.Audit.Level.ERROR;
				break;
			case INFO:
				newLevel = eu.garrevel.commons.audit.Audit.Level.INFO;
				break;
			case TRACE:
				newLevel = eu.garrevel.commons.audit.Audit.Level.TRACE;
				break;
			case WARN:
				newLevel = eu.garrevel.commons.audit.Audit.Level.WARN;
				break;
			default:
				break;
		}	
		
		return newLevel;
	}
}
