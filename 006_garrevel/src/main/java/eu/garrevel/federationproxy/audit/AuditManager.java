/*
 * Keeps one process-wide audit writer that, when enabled, dumps the source SAML of a request and
 * the target SAML of a response as XML files in a configured directory. init must run before
 * getInstance or getAuditBasePath return anything but null; it checks the directory through
 * FileUtil and builds the single instance only on its first call. audit then builds two file paths
 * from the base path and an audit id, turns each SAML object into line-broken XML with toXml, and
 * saves each one with FileUtil.save.
 */
package eu.garrevel.federationproxy.audit;

import eu.garrevel.federationproxy.ProxyBean;
import eu.garrevel.util.file.FileUtil;
import eu.garrevel.util.string.StringUtil;

import java.io.File;

import org.apache.log4j.Logger;
import org.opensaml.common.SAMLObject;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.io.Marshaller;
import org.opensaml.xml.io.MarshallerFactory;
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Element;

public class AuditManager
{
	// Log4j handler
	protected static Logger								logger							= Logger.getLogger(AuditManager.class);
	/**
	 * Set only by init and never reset, so it stays null until an init call succeeds.
	 */
	private static AuditManager							auditManagerSingleInstance		= null;
	
	private String										auditBasePath					= null; // Instance specific
	/**
	 * Copied from the init argument; when false, audit writes no files and only logs its start and
	 * end.
	 */
	private boolean										auditEnabledFlag							= false;

	/**
	 * Static so callers need no instance; yields null before init, or after an init whose
	 * constructor threw.
	 */
	public static String getAuditBasePath()
	{
		String auditBasePath = null;
		
		if (auditManagerSingleInstance != null)
			auditBasePath = auditManagerSingleInstance.auditBasePath;
	
		return (auditBasePath);
	}
	
	public boolean getAuditEnabledFlag()
	{
		return (auditEnabledFlag);
	}
	
	public static void init(AuditBean auditBean, boolean auditEnabledFlag) throws Exception
	{
		logger.debug("[AuditManager.init()] Start");
	
		// Later calls are ignored even with a different bean or flag, so the first successful
		// configuration stays in force.
		if (auditManagerSingleInstance == null)
			auditManagerSingleInstance = new AuditManager(auditBean, auditEnabledFlag);
		
		logger.debug("[AuditManager.init()] End");
	}
	
	public static AuditManager getInstance()
	{
		return (auditManagerSingleInstance);
	}
	
	private AuditManager()
	{
	}
	
	// The audit base path must be an existing directory
	private AuditManager(AuditBean auditBean, boolean auditEnabledFlag) throws Exception 
	{
		String paramAuditBasePath = null;
		boolean paramAuditEnabledFlag = false;
		
		if (auditBean != null)
		{
			paramAuditBasePath = auditBean.getAuditBasePath();
			paramAuditEnabledFlag = auditEnabledFlag;
		}
		
		// A null bean leaves the path null, so it fails here too; the exception leaves init
		// without assigning, so the singleton stays null.
		if ((paramAuditBasePath == null) || (FileUtil.isExistentDirectory(paramAuditBasePath) == false))
			throw(new Exception("InvalidAuditBasePath: " + paramAuditBasePath));
		
		this.auditBasePath = paramAuditBasePath;
		this.auditEnabledFlag = paramAuditEnabledFlag;
	}
	
	/* ****************************************************************
	 * XML Serialization of proxy beans: logger and audit
	 * ****************************************************************
	 */
	public void audit(	String auditId
						,ProxyBean requestProxyBean
						,ProxyBean responseProxyBean	) throws Exception
	{
		logger.debug("[AuditManager.audit()] Start(" + getAuditEnabledFlag() + ")" );
		
		if (getAuditEnabledFlag())
		{
			logger.debug("[AuditManager.audit()] \t AuditRequestSaml ");
			
			SAMLObject requestSourceSamlObject = requestProxyBean.getSourceSamlObject();
			// E.g. base path /data/audit and id 42 give /data/audit/42.req.src.xml where the
			// separator is '/'; the response file below differs only by .res.tgt. Reusing an id
			// targets the same two paths again.
			String requestSourceSamlObjectXmlFilePath = auditBasePath + File.separator + auditId + ".req" + ".src" + ".xml";
			logger.debug("[AuditManager.audit()] \t\t requestSourceSamlObjectXmlFilePath: " + requestSourceSamlObjectXmlFilePath);
			FileUtil.save(requestSourceSamlObjectXmlFilePath, toXml(requestSourceSamlObject));
					
			logger.debug("[AuditManager.audit()] \t AuditResponseSaml ");
		
			SAMLObject responseTargetSamlObject = responseProxyBean.getTargetSamlObject();
			String responseTargetSamlObjectXmlFilePath = auditBasePath + File.separator + auditId + ".res" + ".tgt" + ".xml";
			logger.debug("[AuditManager.audit()] \t\t responseTargetSamlObjectXmlFilePath: " + responseTargetSamlObjectXmlFilePath);
			FileUtil.save(responseTargetSamlObjectXmlFilePath, toXml(responseTargetSamlObject));
		}
	
		logger.debug("[AuditManager.audit()] End");
	}
	
	/* ****************************************************************
	 * Implementation
	 * ****************************************************************
	 */
	private String toXml(XMLObject xmlObject)
	{
		String xmlObjectStream = null;
		try
		{
			MarshallerFactory marshallerFactory = Configuration.getMarshallerFactory();
			Marshaller marshaller = marshallerFactory.getMarshaller(xmlObject);
	
			// Uses the marshallers registered in the global OpenSAML configuration, so that
			// configuration must already hold one for this object's type.
			Element subjectElement = marshaller.marshall(xmlObject);			
			xmlObjectStream = XMLHelper.nodeToString(subjectElement);
			// Breaks between adjacent tags so each element starts a new line, e.g. <a><b/></a>
			// becomes <a>, <b/> and </a> on three lines.
			xmlObjectStream = StringUtil.replace(xmlObjectStream, "><", ">\n<");
		}
		catch (Exception e)
		{
			// Any failure becomes a marker string instead of an exception, so audit still saves a
			// file, holding the error message in place of the XML.
			xmlObjectStream = "[ToXmlException: " + e.getMessage() + "]";
		}

		return (xmlObjectStream);			
	}
}
